/*
 * Binds a list of DTOmesa tables to rows inflated from lista_mesas, each summarising one four-seat
 * table. A left strip shows a speed icon with its multiplier and a bot icon with the bot count,
 * followed by a thin separator. The seats form a two-by-two grid: seats 0 and 1 are stacked in the
 * left column, seats 2 and 3 in a right column anchored to the right of the seat 0 and 1 names,
 * each with avatar, name and points. The admin seat index both colours that name and shows a small
 * badge on that avatar. Every size is computed from myWidth and myHeight with RelativeLayout
 * rules, and imas, nombres and puntos are read at indices 0 to 3.
 */
package rallavel;

import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;

import util.RoundedTransformation;
import util.Util;

public class MesasItemAdapter extends ArrayAdapter<DTOmesa>
{
    /**
     * The same list handed to the superclass, so getView reads the items the adapter reports.
     */
    private ArrayList<DTOmesa> users;
    private Context context;
    private int myWidth;
    private int myHeight;


    public MesasItemAdapter(Context context, int textViewResourceId, ArrayList<DTOmesa> users, int p_myHeight, int p_myWidth)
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
        // A recycled row is reused and only a missing one is inflated, so visibility, images and
        // colours are set explicitly in both branches below to clear what a previous table left.
        View v = convertView;
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lista_mesas, null);
        }

        Typeface type2;
        // The font is created from the assets on every call, not cached.
        type2 = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");


        DTOmesa mesa = users.get(position);
        // A null table returns the row unchanged, possibly still showing another table's data.
        if (mesa != null)
        {
			ImageView ilinea = (ImageView) v.findViewById(R.id.ilinea);

			ImageView itiempo = (ImageView) v.findViewById(R.id.itiempo);
            ImageView ibots = (ImageView) v.findViewById(R.id.ibots);
            TextView ttiempo = (TextView) v.findViewById(R.id.ttiempo);
            TextView tbots = (TextView) v.findViewById(R.id.tbots);

            ImageView iadmin0 = (ImageView) v.findViewById(R.id.iadmin0);
            ImageView iadmin1 = (ImageView) v.findViewById(R.id.iadmin1);
            ImageView iadmin2 = (ImageView) v.findViewById(R.id.iadmin2);
            ImageView iadmin3 = (ImageView) v.findViewById(R.id.iadmin3);

			ImageView ijug0 = (ImageView) v.findViewById(R.id.ijug0);
			ImageView ijug1 = (ImageView) v.findViewById(R.id.ijug1);
			ImageView ijug2 = (ImageView) v.findViewById(R.id.ijug2);
			ImageView ijug3 = (ImageView) v.findViewById(R.id.ijug3);

            TextView tjug0 = (TextView) v.findViewById(R.id.tjug0);
            TextView tjug1 = (TextView) v.findViewById(R.id.tjug1);
            TextView tjug2 = (TextView) v.findViewById(R.id.tjug2);
            TextView tjug3 = (TextView) v.findViewById(R.id.tjug3);

            TextView pjug0 = (TextView) v.findViewById(R.id.pjug0);
            TextView pjug1 = (TextView) v.findViewById(R.id.pjug1);
            TextView pjug2 = (TextView) v.findViewById(R.id.pjug2);
            TextView pjug3 = (TextView) v.findViewById(R.id.pjug3);


			int num = mesa.num;



            //tiempo
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/15, myWidth/15);
            // The speed icon is a square of side myWidth/15, 72 px for a width of 1080, inset from
            // the top-left corner by myWidth/80 and myHeight/30.
            params.leftMargin = myWidth/80;
            params.topMargin = myHeight/30;
            itiempo.setLayoutParams(params);
            // Only a speed of 0 uses the normal icon; any other value, including negatives, shows
            // the red one.
            if (mesa.num_velocidad == 0)
            {
                itiempo.setImageResource(R.drawable.tiempo_normal);
            }
            else
            {
                itiempo.setImageResource(R.drawable.tiempo_rojo);
            }
            //texto velocidad
            params = new RelativeLayout.LayoutParams(myWidth/10, ttiempo.getLayoutParams().height);
            // The speed label sits under the icon, myWidth/10 wide so it spans the whole left
            // strip.
            params.addRule(RelativeLayout.BELOW, itiempo.getId());
            ttiempo.setLayoutParams(params);
			ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*3/100);
            // The label shows the speed plus one, so 0 reads "x 1" and 1 reads "x 2".
            ttiempo.setText("x " + (mesa.num_velocidad + 1));
            ttiempo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            ttiempo.setTypeface(type2);

            //bot
            params = new RelativeLayout.LayoutParams(myWidth/15, myWidth/15);
            // The bot icon has the same size and left inset as the speed icon and stacks under the
            // speed label.
            params.addRule(RelativeLayout.BELOW, ttiempo.getId());
            params.leftMargin = myWidth/80;
            ibots.setLayoutParams(params);
            //texto bots
            params = new RelativeLayout.LayoutParams(myWidth/10, tbots.getLayoutParams().height);
            params.addRule(RelativeLayout.BELOW, ibots.getId());
            tbots.setLayoutParams(params);
			tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*3/100);
            // Unlike the speed, the bot count is shown as stored, so 0 reads "x 0".
            tbots.setText("x " + mesa.num_bots);
            tbots.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            tbots.setTypeface(type2);

            //separador
            params = new RelativeLayout.LayoutParams(myWidth/200, ilinea.getLayoutParams().height);
            // The separator is myWidth/200 wide, 5 px for 1080, with the same myWidth/10 left
            // margin that the seat 0 and 1 avatars use, so it lines up with the left edge of the
            // avatar column.
            params.leftMargin = myWidth/10;
            ilinea.setLayoutParams(params);



            //poner fotos de jugadores
            //JUGADOR 0
            params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
            // The seat 0 avatar anchors the whole grid at the top: a square of side myWidth/9, 120
            // px for a width of 1080, which the other seats and badges position against.
            params.bottomMargin = myHeight/140;
            params.leftMargin = myWidth/10;
            params.topMargin = myHeight/140;
            ijug0.setLayoutParams(params);

            // Cancelling any pending load keeps an image requested for this view's previous table
            // from landing on the new one.
            Picasso.with(context).cancelRequest(ijug0);
            // Each imas entry must be non-null because equals is called on it; the two bot markers
            // choose bundled robot drawables, a non-empty string is loaded through Picasso, and an
            // empty one shows the shadow.
            if (mesa.imas[0].equals("AVATAR_BOT"))
            {
                ijug0.setImageResource(R.drawable.robot);
            }
            else if (mesa.imas[0].equals("AVATAR_BOT_ROJO"))
            {
                ijug0.setImageResource(R.drawable.robotred);
            }
            else if (!mesa.imas[0].equals(""))
            {
                // The rounding radius equals the avatar side myWidth/9, and the shadow drawable is
                // shown while the image downloads.
                Picasso.with(context).load(mesa.imas[0]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug0);
            }
            else
            {
                ijug0.setImageResource(R.drawable.sombra);
            }

            //JUGADOR 1
            params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
            // Seat 1 stacks under seat 0 with the same left margin, forming the left column.
            params.addRule(RelativeLayout.BELOW, ijug0.getId());
            params.leftMargin = myWidth/10;
            params.topMargin = myHeight/140;
            ijug1.setLayoutParams(params);

            Picasso.with(context).cancelRequest(ijug1);
            if (mesa.imas[1].equals("AVATAR_BOT"))
            {
                ijug1.setImageResource(R.drawable.robot);
            }
            else if (mesa.imas[1].equals("AVATAR_BOT_ROJO"))
            {
                ijug1.setImageResource(R.drawable.robotred);
            }
            else if (!mesa.imas[1].equals(""))
            {
                Picasso.with(context).load(mesa.imas[1]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug1);
            }
            else
            {
                ijug1.setImageResource(R.drawable.sombra);
            }


            //poner nombres y puntos de los jugadores
            //NOMBRE jugador 0
            params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
            // The name box is right of avatar 0, myWidth/10*3 wide with the division done first,
            // so a width of 1085 gives 108*3 = 324 px, and myHeight/10 tall.
            params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
            params.bottomMargin = myHeight/140;
            params.leftMargin = myWidth/90;
            tjug0.setLayoutParams(params);
            tjug0.setGravity(Gravity.CENTER_VERTICAL);
			tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
            tjug0.setText(mesa.nombres[0]);
            // The admin index picks which single name is drawn in gold; every other name gets the
            // light colour, which also clears a gold colour left on a recycled row.
            if (mesa.admin == 0)
            {
                tjug0.setTextColor(Color.rgb(247, 181, 0));//resaltamos al admin
            }
            else
            {
                tjug0.setTextColor(Color.rgb(240, 251, 207));
            }
            tjug0.setTypeface(type2);

            //NOMBRE jugador 1
            params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
            // Name 1 is anchored under name 0 and right of avatar 1, with an extra myHeight/60 top
            // gap.
            params.addRule(RelativeLayout.BELOW, tjug0.getId());
            params.bottomMargin = myHeight/140;
            params.leftMargin = myWidth/90;
            params.topMargin = myHeight/60;
            tjug1.setLayoutParams(params);
            tjug1.setGravity(Gravity.CENTER_VERTICAL);
			tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
            tjug1.setText(mesa.nombres[1]);
            if (mesa.admin == 1)
            {
                tjug1.setTextColor(Color.rgb(247, 181, 0));//resaltamos al admin
            }
            else
            {
                tjug1.setTextColor(Color.rgb(240, 251, 207));
            }
            tjug1.setTypeface(type2);

            //PUNTOS jugador 0
            params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
            // The points box uses the same horizontal rules as name 0 but no BELOW rule; only the
            // myHeight/24 top margin pushes it down, so it overlaps the lower part of the name's
            // myHeight/10 box.
            params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
            params.bottomMargin = myHeight/140;
            params.leftMargin = myWidth/90;
            params.topMargin = myHeight/24;
            pjug0.setLayoutParams(params);
            pjug0.setGravity(Gravity.CENTER_VERTICAL);
			pjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
            pjug0.setText(Util.puntosPretty(mesa.puntos[0]));
            pjug0.setTypeface(type2);
            // A value of -1 hides the points with INVISIBLE, which keeps the view's space, so the
            // siblings anchored to it keep their place; the formatted text is still set
            // beforehand.
            if (mesa.puntos[0] == -1)
            {
                pjug0.setVisibility(View.INVISIBLE);
            }
            else
            {
                pjug0.setVisibility(View.VISIBLE);
            }

            //PUNTOS jugador 1
            params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
            // Points 1 is placed under name 0 with a myHeight/16 top margin, which puts it inside
            // the band of name 1.
            params.addRule(RelativeLayout.BELOW, tjug0.getId());
            params.bottomMargin = myHeight/140;
            params.leftMargin = myWidth/90;
            params.topMargin = myHeight/16;
            pjug1.setLayoutParams(params);
            pjug1.setGravity(Gravity.CENTER_VERTICAL);
			pjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
            pjug1.setText(Util.puntosPretty(mesa.puntos[1]));
            pjug1.setTypeface(type2);
            if (mesa.puntos[1] == -1)
            {
                pjug1.setVisibility(View.INVISIBLE);
            }
            else
            {
                pjug1.setVisibility(View.VISIBLE);
            }


            //poner fotos de jugadores
            //JUGADOR 2
            params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
            // Seat 2 starts the right column by anchoring to the right of name 0, so its x
            // position depends on the name box width, with a smaller myWidth/90 gap.
            params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
            params.bottomMargin = myHeight/140;
            params.leftMargin = myWidth/90;
            params.topMargin = myHeight/140;
            ijug2.setLayoutParams(params);

            Picasso.with(context).cancelRequest(ijug2);
            if (mesa.imas[2].equals("AVATAR_BOT"))
            {
                ijug2.setImageResource(R.drawable.robot);
            }
            else if (mesa.imas[2].equals("AVATAR_BOT_ROJO"))
            {
                ijug2.setImageResource(R.drawable.robotred);
            }
            else if (!mesa.imas[2].equals(""))
            {
                Picasso.with(context).load(mesa.imas[2]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug2);
            }
            else
            {
                ijug2.setImageResource(R.drawable.sombra);
            }

            //JUGADOR 3
            params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
            // Seat 3 stacks under avatar 0 vertically and right of name 1 horizontally, mirroring
            // how seat 1 sits under seat 0.
            params.addRule(RelativeLayout.BELOW, ijug0.getId());
            params.addRule(RelativeLayout.RIGHT_OF, tjug1.getId());
            params.leftMargin = myWidth/90;
            params.topMargin = myHeight/140;
            ijug3.setLayoutParams(params);

            Picasso.with(context).cancelRequest(ijug3);
            if (mesa.imas[3].equals("AVATAR_BOT"))
            {
                ijug3.setImageResource(R.drawable.robot);
            }
            else if (mesa.imas[3].equals("AVATAR_BOT_ROJO"))
            {
                ijug3.setImageResource(R.drawable.robotred);
            }
            else if (!mesa.imas[3].equals(""))
            {
                Picasso.with(context).load(mesa.imas[3]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug3);
            }
            else
            {
                ijug3.setImageResource(R.drawable.sombra);
            }



            //poner nombres y puntos de los jugadores
            //NOMBRE jugador 2
            params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
            // Name 2 follows the same box size and margins as name 0, but right of avatar 2.
            params.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
            params.bottomMargin = myHeight/140;
            params.leftMargin = myWidth/90;
            tjug2.setLayoutParams(params);
            tjug2.setGravity(Gravity.CENTER_VERTICAL);
			tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
            tjug2.setText(mesa.nombres[2]);
            if (mesa.admin == 2)
            {
                tjug2.setTextColor(Color.rgb(247, 181, 0));//resaltamos al admin
            }
            else
            {
                tjug2.setTextColor(Color.rgb(240, 251, 207));
            }
            tjug2.setTypeface(type2);

            //NOMBRE jugador 3
            params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
            // Name 3 goes under name 2 and right of avatar 3, with the same myHeight/60 top gap
            // used for name 1.
            params.addRule(RelativeLayout.BELOW, tjug2.getId());
            params.leftMargin = myWidth/90;
            params.topMargin = myHeight/60;
            tjug3.setLayoutParams(params);
            tjug3.setGravity(Gravity.CENTER_VERTICAL);
			tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
            tjug3.setText(mesa.nombres[3]);
            if (mesa.admin == 3)
            {
                tjug3.setTextColor(Color.rgb(247, 181, 0));//resaltamos al admin
            }
            else
            {
                tjug3.setTextColor(Color.rgb(240, 251, 207));
            }
            tjug3.setTypeface(type2);

            //PUNTOS jugador 2
            params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
            // Points 2 repeats the points 0 pattern against avatar 2, relying on the myHeight/24
            // top margin alone.
            params.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
            params.bottomMargin = myHeight/140;
            params.leftMargin = myWidth/90;
            params.topMargin = myHeight/24;
            pjug2.setLayoutParams(params);
            pjug2.setGravity(Gravity.CENTER_VERTICAL);
			pjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
            pjug2.setText(Util.puntosPretty(mesa.puntos[2]));
            pjug2.setTypeface(type2);
            if (mesa.puntos[2] == -1)
            {
                pjug2.setVisibility(View.INVISIBLE);
            }
            else
            {
                pjug2.setVisibility(View.VISIBLE);
            }

            //PUNTOS jugador 3
            params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
            // Points 3 repeats the points 1 pattern, placed under name 2 with a myHeight/16 top
            // margin.
            params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
            params.addRule(RelativeLayout.BELOW, tjug2.getId());
            params.leftMargin = myWidth/90;
            params.topMargin = myHeight/16;
            pjug3.setLayoutParams(params);
            pjug3.setGravity(Gravity.CENTER_VERTICAL);
			pjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
            pjug3.setText(Util.puntosPretty(mesa.puntos[3]));
            pjug3.setTypeface(type2);
            if (mesa.puntos[3] == -1)
            {
                pjug3.setVisibility(View.INVISIBLE);
            }
            else
            {
                pjug3.setVisibility(View.VISIBLE);
            }


            //icono de <ADMIN>
            int dim = myWidth/30;

            // Each badge is a square of side dim = myWidth/30, and both margins add myWidth/9 -
            // dim so it lands in the bottom-right corner of its avatar: for a width of 1080, dim
            // is 36 and the offset is 84, so the left margin is 108 + 84 = 192 and the badge ends
            // at 228, the avatar's right edge.
            params = new RelativeLayout.LayoutParams(dim, dim);
            params.bottomMargin = myHeight/140;
            params.leftMargin = myWidth/10 + (myWidth/9 - dim);
            params.topMargin = myHeight/140 + (myWidth/9 - dim);
            iadmin0.setLayoutParams(params);
            // Bringing the badge to the front draws it above the avatar it overlaps instead of
            // underneath.
            iadmin0.bringToFront();
            // Only the badge whose seat equals admin is made visible; an admin value outside 0 to
            // 3 hides all four.
            if (mesa.admin != 0)
            {
                iadmin0.setVisibility(View.INVISIBLE);
            }
            else
            {
                iadmin0.setVisibility(View.VISIBLE);
            }

            params = new RelativeLayout.LayoutParams(dim, dim);
            // Badge 1 copies avatar 1's rules, under avatar 0 with the myWidth/10 left margin, so
            // the corner offset matches that avatar.
            params.addRule(RelativeLayout.BELOW, ijug0.getId());
            params.leftMargin = myWidth/10 + (myWidth/9 - dim);
            params.topMargin = myHeight/140 + (myWidth/9 - dim);
            iadmin1.setLayoutParams(params);
            iadmin1.bringToFront();
            if (mesa.admin != 1)
            {
                iadmin1.setVisibility(View.INVISIBLE);
            }
            else
            {
                iadmin1.setVisibility(View.VISIBLE);
            }

            params = new RelativeLayout.LayoutParams(dim, dim);
            // Badge 2 copies avatar 2's rules, right of name 0 with the myWidth/90 gap, before
            // adding the corner offset.
            params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
            params.bottomMargin = myHeight/140;
            params.leftMargin = myWidth/90 + (myWidth/9 - dim);
            params.topMargin = myHeight/140 + (myWidth/9 - dim);
            iadmin2.setLayoutParams(params);
            iadmin2.bringToFront();
            if (mesa.admin != 2)
            {
                iadmin2.setVisibility(View.INVISIBLE);
            }
            else
            {
                iadmin2.setVisibility(View.VISIBLE);
            }

            params = new RelativeLayout.LayoutParams(dim, dim);
            // Badge 3 copies avatar 3's two anchors, under avatar 0 and right of name 1, so it
            // follows that avatar if either anchor moves.
            params.addRule(RelativeLayout.BELOW, ijug0.getId());
            params.addRule(RelativeLayout.RIGHT_OF, tjug1.getId());
            params.leftMargin = myWidth/90 + (myWidth/9 - dim);
            params.topMargin = myHeight/140 + (myWidth/9 - dim);
            iadmin3.setLayoutParams(params);
            iadmin3.bringToFront();
            if (mesa.admin != 3)
            {
                iadmin3.setVisibility(View.INVISIBLE);
            }
            else
            {
                iadmin3.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }
}
