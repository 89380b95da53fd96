/*
 * Binds a list of DTOjug items to rows inflated from lista_menu, each showing an avatar, a name,
 * the formatted points and a fixed icon. All sizes and margins are computed in code from the width
 * and height stored at construction, so rows scale with the dimensions the caller passes rather
 * than with the XML layout. Because ListView recycles rows, getView resets the image and layout
 * params on every call instead of relying on what the inflated view already holds.
 */
package rallavel;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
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
import util.Util;

public class MenuItemAdapter extends ArrayAdapter<DTOjug>
{
    /**
     * The same list handed to the superclass, so getView indexes exactly the items the adapter
     * reports.
     */
    private ArrayList<DTOjug> users;
    private Context context;
    private int myWidth;
    private int myHeight;


    public MenuItemAdapter(Context context, int textViewResourceId, ArrayList<DTOjug> users, int p_myHeight, int p_myWidth)
    {
        super(context, textViewResourceId, users);
        this.users = users;
        this.context = context;
        myWidth = p_myWidth;
        myHeight = p_myWidth;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A recycled row is reused as is and only a missing one is inflated, so every property set
        // below must be set again on each call or stale values from another user would show.
        View v = convertView;
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lista_menu, null);
        }

        Typeface type2;
        // The font is loaded from the assets on every getView call, not cached in a field.
        type2 = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");


        DTOjug user = users.get(position);
        // A null entry returns the row untouched, so a recycled view keeps whatever the previous
        // user left in it.
        if (user != null)
        {
			ImageView ijug0 = (ImageView) v.findViewById(R.id.ijug);
            ImageView iesc = (ImageView) v.findViewById(R.id.iesc);
            TextView tjug0 = (TextView) v.findViewById(R.id.tjug);
            tjug0.setSelected(true);//para que se deslice el nombre
            TextView tpuntos = (TextView) v.findViewById(R.id.tpuntos);
            tpuntos.setSelected(true);//para que se deslice los puntos


            //poner foto del jugador
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
            // The avatar is a square of side myWidth/10, for example 108 px when myWidth is 1080,
            // with equal top and bottom margins of myHeight/140.
            params.bottomMargin = myHeight/140;
            params.topMargin = myHeight/140;
            ijug0.setLayoutParams(params);

            // Cancelling any pending Picasso load stops an image requested for an earlier user of
            // this recycled view from arriving after this row is bound.
            Picasso.with(context).cancelRequest(ijug0);
            // ima is compared with equals, so it must not be null; the two bot markers pick
            // bundled robot drawables, any other non-empty string is handed to Picasso, and an
            // empty string shows the shadow image.
            if (user.ima.equals("AVATAR_BOT"))
            {
                ijug0.setImageResource(R.drawable.robot);
            }
            else if (user.ima.equals("AVATAR_BOT_ROJO"))
            {
                ijug0.setImageResource(R.drawable.robotred);
            }
            else if (!user.ima.equals(""))
            {
                // The radius passed to RoundedTransformation matches the avatar side, and the
                // shadow drawable stays visible until the download finishes.
                Picasso.with(context).load(user.ima).transform(new RoundedTransformation(myWidth/10, 5)).fit().placeholder(R.drawable.sombra).into(ijug0);
            }
            else
            {
                ijug0.setImageResource(R.drawable.sombra);
            }

            //nombre
            params = new RelativeLayout.LayoutParams(myWidth*55/100, tjug0.getLayoutParams().height);
            // The name sits right of the avatar and is 55 percent of myWidth wide, 594 px for a
            // width of 1080, keeping the height from the inflated layout.
            params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
            tjug0.setLayoutParams(params);
			// Text size in raw pixels is myWidth*6/120, that is one twentieth of the width, so 54
			// px for 1080.
			tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/120);
            tjug0.setTypeface(type2);
            tjug0.setText(user.nombre);

            //puntos
            params = new RelativeLayout.LayoutParams(myWidth*60/100, tpuntos.getLayoutParams().height);
            // The points line goes under the name and also right of the avatar, 60 percent of the
            // width, with a right margin of myWidth/30 to keep the text off the edge.
            params.addRule(RelativeLayout.BELOW, tjug0.getId());
            params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
            params.rightMargin = myWidth/30;
            tpuntos.setLayoutParams(params);
			tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/120);
            tpuntos.setTypeface(type2);
            tpuntos.setGravity(5);//right
            tpuntos.setText(Util.puntosPretty(user.puntos) + " ");//pongo un espacio final para que el marquee funcione bien

            //escobita
            params = new RelativeLayout.LayoutParams(myHeight/28, myHeight/28);
            // The icon is a square of side myHeight/28, placed under the name and pinned to the
            // row's right edge.
            params.addRule(RelativeLayout.BELOW, tjug0.getId());
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.topMargin = myHeight/80;
            iesc.setLayoutParams(params);
            iesc.setImageResource(R.drawable.escobita);
        }

        return v;
    }
}
