/*
 * Binds each DTOjug in a list to a row inflated from R.layout.lista_termina, showing an avatar, a
 * name line and a second line with user_id. As in the grid adapter, sizes and text sizes are
 * computed in code from myWidth and myHeight, recycled rows are rebound in place, and any pending
 * Picasso load on the avatar is cancelled before the new image is set.
 */
package rallavel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;

import dto.DTOjug;

import java.util.ArrayList;

import util.RoundedTransformation;

// --------------------------------
// TerminaItemAdapter
// --------------------------------
public class TerminaItemAdapter extends ArrayAdapter<DTOjug> {
   //----------------------------------------------------------------------------
   private ArrayList<DTOjug> users;
   private Context             context;
   //----------------------------------------------------------------------------
   private int    myWidth;
   private int    myHeight;
   //----------------------------------------------------------------------------
   // TerminaItemAdapter
   //----------------------------------------------------------------------------
   public TerminaItemAdapter(Context context, int textViewResourceId, ArrayList<DTOjug> users, int p_myHeight, int p_myWidth) {
      // The same list is passed to ArrayAdapter, which keeps that reference, so changes made
      // through the adapter's own methods also show up in users.
      super(context, textViewResourceId, users);
      this.users = users;
      this.context = context;
      myWidth  = p_myWidth;
      myHeight = p_myWidth;
   }
   //----------------------------------------------------------------------------
   // getView
   //----------------------------------------------------------------------------
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      // A non-null convertView is a row bound earlier and is reused; only a missing one is
      // inflated.
      View v = convertView;

      if (v == null) {
         LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         v = vi.inflate(R.layout.lista_termina, null);
      }
      Typeface type2 = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");

      // A null element skips binding and the row comes back unchanged.
      DTOjug user = users.get(position);
      if (user != null) {
         //----------------------------------------------------------------------------
         // Termina juego
         //----------------------------------------------------------------------------
         ImageView ijug0;
         TextView  tjug0;
         TextView  tpuntos;

         ijug0 = (ImageView) v.findViewById(R.id.ijug);
         tjug0 = (TextView)  v.findViewById(R.id.tjug);
         // Selection is what a TextView needs to run marquee scrolling; whether the text actually
         // scrolls depends on the layout's ellipsize setting.
         tjug0.setSelected(true);
         tpuntos = (TextView) v.findViewById(R.id.tpuntos);
         tpuntos.setSelected(true);
         // Avatar side is myWidth/10, so a width of 720 gives 72 px; unlike the grid cell, there
         // is no left margin.
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
         params.bottomMargin = myHeight/140;
         params.topMargin    = myHeight/140;
         ijug0.setLayoutParams(params);
         // Cancels any load still pending from the row this view showed before, so that late image
         // cannot replace the one set below.
         Picasso.with(context).cancelRequest(ijug0);
         // Same image choice as the grid: two marker strings select robot drawables, any other
         // non-empty string is loaded by Picasso, and an empty one shows sombra. user.ima must not
         // be null.
         if (user.ima.equals("AVATAR_BOT")) {
            ijug0.setImageResource(R.drawable.robot);
         } else if (user.ima.equals("AVATAR_BOT_ROJO")) {
            ijug0.setImageResource(R.drawable.robotred);
         } else if (!user.ima.equals("")) {
            Picasso.with(context).load(user.ima).transform(new RoundedTransformation(myWidth/10, 5)).fit().placeholder(R.drawable.sombra).into(ijug0);
         } else {
            ijug0.setImageResource(R.drawable.sombra);
         }

         // The name takes 55% of the width, so 720 gives 396 px, and it is myHeight/20 tall,
         // beside the avatar.
         RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth*55/100, myHeight/20);
         params1.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
         tjug0.setLayoutParams(params1);
         // The multiply happens before the divide, so 720 gives 720*6/120 = 36 px, which equals
         // myWidth/20.
         tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/120);
         tjug0.setTypeface(type2);
         tjug0.setText(user.nombre);

         // The second line is slightly wider, 60% of the width, and sits below the name in the
         // same column right of the avatar.
         RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth*60/100, myHeight/20);
         params2.addRule(RelativeLayout.BELOW, tjug0.getId());
         params2.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
         tpuntos.setLayoutParams(params2);
         tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/120);
         tpuntos.setTypeface(type2);

         // Right gravity aligns user.user_id to the right end of the 60%-wide line.
         tpuntos.setGravity(Gravity.RIGHT);
         tpuntos.setText(user.user_id);
      }
      return v;
   }
   //----------------------------------------------------------------------------
}
