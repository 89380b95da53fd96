/*
 * Binds each DTOmesa in a list to a grid cell inflated from R.layout.lista_grid_mesas, sizing and
 * placing every child view in code from myWidth and myHeight rather than from the layout's own
 * dimensions. getView reuses a recycled cell when one is passed in, then fills two seat rows
 * (avatar, name, score), a divider, an icon row with counters for speed, bots and punt_vaca, a
 * second divider, and admin badges drawn over the avatars. Only indexes 0 and 1 of the DTOmesa
 * arrays are read, and admin decides which seat is highlighted.
 */
package drarorix;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;

import java.util.ArrayList;

import util.RoundedTransformation;

// --------------------------------
// GridMesasItemAdapter
// --------------------------------
public class GridMesasItemAdapter extends BaseAdapter {
   //-----------------------------------------------------------------------------
   private Context                   context;
   /**
    * The list reference cannot be reassigned, but its contents can change; getCount reads its size
    * on every call.
    */
   private final ArrayList<DTOmesa>  mesa;
   /**
    * Every pixel size, margin and text size in getView is a fraction of myWidth or myHeight, so
    * these set the scale of the whole cell.
    */
   private int                       myWidth;
   private int                       myHeight;
   //-----------------------------------------------------------------------------
   // GridMesasItemAdapter
   //-----------------------------------------------------------------------------
   public GridMesasItemAdapter (Context p_context, ArrayList<DTOmesa> p_mesa, int p_myHeight, int p_myWidth) {
      context  = p_context;
      mesa     = p_mesa;
      myWidth  = p_myWidth;
      myHeight = p_myWidth;
   }
   //-----------------------------------------------------------------------------
   // getView
   //-----------------------------------------------------------------------------
   @Override
   public View getView (int position, View convertView, ViewGroup parent) {
      // A non-null convertView is a previously bound cell; it is rebound in place, which is why
      // every branch below sets both states of visibility, colour and image.
      View gridView = convertView;

      if (gridView == null) {
         LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

         gridView = inflater.inflate(R.layout.lista_grid_mesas, null);
      }
      // type2 is applied to all six text views bound below.
      Typeface type2 = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");

      DTOmesa   mes = mesa.get(position);

      // A null entry skips all binding and the view comes back unchanged.
      if (mes != null) {
         // -----------------------------------------------------------------------------------------------------------------------------
         // linea 1
         // -----------------------------------------------------------------------------------------------------------------------------
         ImageView   ilinea1 = (ImageView) gridView.findViewById(R.id.ilinea1);

         // -----------------------------------------------------------------------------------------------------------------------------
         // Marcador
         // -----------------------------------------------------------------------------------------------------------------------------
         ImageView   ilinea  = (ImageView) gridView.findViewById(R.id.ilinea);
         ImageView   itiempo = (ImageView) gridView.findViewById(R.id.itiempo);
         ImageView   ibots   = (ImageView) gridView.findViewById(R.id.ibots);
         ImageView   ivacas  = (ImageView) gridView.findViewById(R.id.ivacas);

         TextView    ttiempo = (TextView)  gridView.findViewById(R.id.ttiempo);
         TextView    tbots   = (TextView)  gridView.findViewById(R.id.tbots);
         TextView    tvacas  = (TextView)  gridView.findViewById(R.id.tvacas);
         // -----------------------------------------------------------------------------------------------------------------------------
         // admin
         // -----------------------------------------------------------------------------------------------------------------------------
         ImageView iadmin0;
         ImageView iadmin1;
         iadmin0 = (ImageView) gridView.findViewById(R.id.iadmin0);
         iadmin1 = (ImageView) gridView.findViewById(R.id.iadmin1);

         // -----------------------------------------------------------------------------------------------------------------------------
         // Equipo 1
         // -----------------------------------------------------------------------------------------------------------------------------
         ImageView   ijug0;
         ImageView   ijug1;
         TextView    tjug0;
         TextView    tjug1;
         TextView    pjug0;
         TextView    pjug1;

         ijug0 = (ImageView) gridView.findViewById(R.id.ijug0);
         ijug1 = (ImageView) gridView.findViewById(R.id.ijug1);
         tjug0 = (TextView)  gridView.findViewById(R.id.tjug0);
         tjug1 = (TextView)  gridView.findViewById(R.id.tjug1);
         pjug0 = (TextView)  gridView.findViewById(R.id.pjug0);
         pjug1 = (TextView)  gridView.findViewById(R.id.pjug1);

         // Avatar square side is myWidth/9, so a width of 720 gives 80 px with a left margin of
         // 720/90 = 8 px.
         RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
         params.bottomMargin = myHeight/140;
         params.leftMargin   = myWidth/90;
         params.topMargin    = myHeight/140;
         ijug0.setLayoutParams(params);
         // A recycled cell may still have a Picasso load pending from the row it showed before;
         // cancelling it stops that late image from overwriting the one set now.
         Picasso.with(context).cancelRequest(ijug0);
         // Two marker strings map to bundled robot drawables, any other non-empty string is handed
         // to Picasso as the image source, and an empty string shows the sombra drawable; imas[0]
         // must not be null, since equals is called on it.
         if (mes.imas[0].equals("AVATAR_BOT")) {
            ijug0.setImageResource(R.drawable.robot);
         } else if (mes.imas[0].equals("AVATAR_BOT_ROJO")) {
            ijug0.setImageResource(R.drawable.robotred);
         } else if (!mes.imas[0].equals("")) {
            // sombra is shown as the placeholder until the load completes, and fit() scales the
            // result to the avatar's bounds.
            Picasso.with(context).load(mes.imas[0]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug0);
         } else {
            ijug0.setImageResource(R.drawable.sombra);
         }

         RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
         // Stacks the second avatar under the first; unlike the first, it has no bottom margin.
         params1.addRule(RelativeLayout.BELOW, ijug0.getId());
         params1.leftMargin = myWidth/90;
         params1.topMargin  = myHeight/140;
         ijug1.setLayoutParams(params1);
         Picasso.with(context).cancelRequest(ijug1);
         if (mes.imas[1].equals("AVATAR_BOT")) {
            ijug1.setImageResource(R.drawable.robot);
         } else if (mes.imas[1].equals("AVATAR_BOT_ROJO")) {
            ijug1.setImageResource(R.drawable.robotred);
         } else if (!mes.imas[1].equals("")) {
            Picasso.with(context).load(mes.imas[1]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug1);
         } else {
            ijug1.setImageResource(R.drawable.sombra);
         }
         // Integer division happens before the multiply: a width of 730 gives 730/8 = 91, times 3
         // = 273 px. The height is kept from the params already on tjug0, which come from the
         // inflated layout or the previous bind.
         RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/8*3, tjug0.getLayoutParams().height);
         params2.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
         params2.bottomMargin = myHeight/140;
         params2.leftMargin   = myWidth/90;
         params2.topMargin    = myHeight/60;
         tjug0.setLayoutParams(params2);
         tjug0.setGravity(Gravity.CENTER_VERTICAL);
         // Text size is 5% of the width in raw pixels, so 720 gives 36 px.
         tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
         tjug0.setText(mes.nombres[0]);
         // Seat 0's name is gold when admin is 0 and pale otherwise; the same rule applies to seat
         // 1 with admin equal to 1.
         if (mes.admin == 0) {
            tjug0.setTextColor(Color.rgb(247,181,0));
         } else {
            tjug0.setTextColor(Color.rgb(240,251,207));
         }
         tjug0.setTypeface(type2);

         RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/8*3, pjug0.getLayoutParams().height);
         params3.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
         params3.bottomMargin = myHeight/140;
         params3.leftMargin   = myWidth/90;
         // pjug0 sits in the same column as tjug0, to the right of the first avatar, and this
         // larger top margin drops it beneath the name.
         params3.topMargin    = myHeight/14;
         pjug0.setLayoutParams(params3);
         pjug0.setGravity(Gravity.CENTER_VERTICAL);
         pjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4)/100);
         pjug0.setText(mes.puntos[0]+"");
         pjug0.setTypeface(type2);
         // A score of -1 hides the number but keeps its space, because INVISIBLE still takes part
         // in layout.
         if (mes.puntos[0] == -1) {
            pjug0.setVisibility(View.INVISIBLE);
         } else {
            pjug0.setVisibility(View.VISIBLE);
         }

         RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/8*3, tjug1.getLayoutParams().height);
         params4.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
         // tjug1 is positioned below tjug0 as well as to the right of the second avatar, so its
         // top margin counts from the bottom of the first name.
         params4.addRule(RelativeLayout.BELOW, tjug0.getId());
         params4.bottomMargin = myHeight/140;
         params4.leftMargin = myWidth/90;
         params4.topMargin  = myHeight/18;
         tjug1.setLayoutParams(params4);
         tjug1.setGravity(Gravity.CENTER_VERTICAL);
         tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
         tjug1.setText(mes.nombres[1]);
         if (mes.admin == 1) {
            tjug1.setTextColor(Color.rgb(247,181,0));
         } else {
            tjug1.setTextColor(Color.rgb(240,251,207));
         }
         tjug1.setTypeface(type2);

         RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/8*3, pjug1.getLayoutParams().height);
         params5.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
         params5.addRule(RelativeLayout.BELOW, tjug0.getId());
         params5.bottomMargin = myHeight/140;
         params5.leftMargin   = myWidth/90;
         // pjug1 is also anchored below tjug0, and its larger top margin places it under the
         // second name.
         params5.topMargin    = myHeight/9;
         pjug1.setLayoutParams(params5);
         pjug1.setGravity(Gravity.CENTER_VERTICAL);
         pjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4)/100);
         // The long score is turned into text by string concatenation, so -1 would read "-1" if it
         // were visible.
         pjug1.setText(mes.puntos[1]+"");
         pjug1.setTypeface(type2);
         if (mes.puntos[1] == -1) {
            pjug1.setVisibility(View.INVISIBLE);
         } else {
            pjug1.setVisibility(View.VISIBLE);
         }

         // -----------------------------------------------------------------------------------------------------------------------------
         // linea
         // -----------------------------------------------------------------------------------------------------------------------------
         RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth, myHeight/200);
         params6.addRule(RelativeLayout.BELOW, ijug1.getId());
         ilinea.setLayoutParams(params6);

         // -----------------------------------------------------------------------------------------------------------------------------
         // tiempo juego
         // -----------------------------------------------------------------------------------------------------------------------------
         RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(myWidth/25, myWidth/25);
         params7.addRule(RelativeLayout.BELOW, ilinea.getId());
         params7.leftMargin   = myWidth/80;
         itiempo.setLayoutParams(params7);
         // num_velocidad 0 shows the normal clock icon, and any other value shows the red one.
         if (mes.num_velocidad == 0) {
            itiempo.setImageResource(R.drawable.tiempo_normal);
         } else {
            itiempo.setImageResource(R.drawable.tiempo_rojo);
         }

         // Building from the existing params keeps only their width and height, so rules and
         // margins from an earlier bind do not pile up on a recycled view.
         RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
         params8.addRule(RelativeLayout.BELOW, ilinea.getId());
         params8.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
         params8.leftMargin   = myWidth/80;
         ttiempo.setLayoutParams(params8);
         ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*3)/100);
         // The speed counter shows num_velocidad + 1: 0 shows "x 1" and 2 shows "x 3".
         ttiempo.setText("x "+(mes.num_velocidad+1));
         ttiempo.setTypeface(type2);

         // The icon row is a chain: itiempo, ttiempo, ibots, tbots, ivacas, tvacas, each placed
         // RIGHT_OF the one before, so moving one item shifts everything after it.
         RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(myWidth/25, myWidth/25);
         params9.addRule(RelativeLayout.BELOW, ilinea.getId());
         params9.addRule(RelativeLayout.RIGHT_OF, ttiempo.getId());
         params9.leftMargin   = myWidth/80;
         ibots.setLayoutParams(params9);

         RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
         params10.addRule(RelativeLayout.BELOW, ilinea.getId());
         params10.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
         params10.leftMargin   = myWidth/80;
         tbots.setLayoutParams(params10);
         tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*3)/100);
         tbots.setText("x "+mes.num_bots);
         tbots.setTypeface(type2);

         // The punt_vaca icon is a little smaller, myWidth/28, and is nudged down by myHeight/220
         // to line up with the others.
         RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(myWidth/28, myWidth/28);
         params11.addRule(RelativeLayout.BELOW, ilinea.getId());
         params11.addRule(RelativeLayout.RIGHT_OF, tbots.getId());
         params11.leftMargin   = myWidth/80;
         params11.topMargin    = myHeight/220;
         ivacas.setLayoutParams(params11);

         RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(tvacas.getLayoutParams());
         params12.addRule(RelativeLayout.BELOW, ilinea.getId());
         params12.addRule(RelativeLayout.RIGHT_OF, ivacas.getId());
         params12.leftMargin   = myWidth/80;
         tvacas.setLayoutParams(params12);
         tvacas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*3)/100);
         tvacas.setText("x "+mes.punt_vaca);
         tvacas.setTypeface(type2);
         // -----------------------------------------------------------------------------------------------------------------------------
         // linea 1
         // -----------------------------------------------------------------------------------------------------------------------------
         RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(myWidth, myHeight/200);
         params13.addRule(RelativeLayout.BELOW, itiempo.getId());
         ilinea1.setLayoutParams(params13);
         // -----------------------------------------------------------------------------------------------------------------------------
         // admin
         // -----------------------------------------------------------------------------------------------------------------------------
         int tama = myWidth/30;

         RelativeLayout.LayoutParams params14 = new RelativeLayout.LayoutParams(tama,tama);
         params14.bottomMargin = myHeight/140;
         // Offsetting by the avatar side minus the badge side puts the badge in the avatar's
         // bottom-right corner. With a width of 720 the left margin is 7 + (80 - 24) = 63 px, so
         // the badge spans 63 to 87 while the avatar spans 8 to 88.
         params14.leftMargin = myWidth/100 + (myWidth/9-tama);
         params14.topMargin  = myHeight/140 + (myWidth/9-tama);
         iadmin0.setLayoutParams(params14);
         // bringToFront moves the badge to the end of its parent's child order, so it is drawn
         // over the avatar it overlaps.
         iadmin0.bringToFront();
         // Only the seat matching admin shows its badge, and the other badge is hidden, so at most
         // one is visible; the same check is made for seat 1 below.
         if (mes.admin != 0) {
            iadmin0.setVisibility(View.INVISIBLE);
         } else {
            iadmin0.setVisibility(View.VISIBLE);
         }
         RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(tama,tama);
         params15.addRule(RelativeLayout.BELOW, ijug0.getId());
         params15.leftMargin = myWidth/100 + (myWidth/9-tama);
         params15.topMargin  = myHeight/140 + (myWidth/9-tama);
         iadmin1.setLayoutParams(params15);
         iadmin1.bringToFront();
         if (mes.admin != 1) {
            iadmin1.setVisibility(View.INVISIBLE);
         } else {
            iadmin1.setVisibility(View.VISIBLE);
         }
      }
      return gridView;
   }
   //----------------------------------------------------------------------------
   @Override
   public int getCount() {
      // The count follows the live list, so the grid shows one cell per DTOmesa entry, null
      // entries included.
      return mesa.size();
   }
   //----------------------------------------------------------------------------
   @Override
   public Object getItem(int position) {
      return null;
   }
   //----------------------------------------------------------------------------
   @Override
   public long getItemId(int position) {
      return 0;
   }
   //----------------------------------------------------------------------------
}
