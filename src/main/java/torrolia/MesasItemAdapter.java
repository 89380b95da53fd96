/*
 * Builds one list row per game table, laying out four seats in two columns with an avatar, a name,
 * a score label and an admin badge for each seat. Every size and margin is worked out in pixels
 * from the myWidth and myHeight given to the constructor, so the row scales with those values
 * instead of fixed dimensions. Seat 0 sits top-left, seat 1 below it, seat 2 to the right of name
 * 0, and seat 3 to the right of name 1. Each view's visibility, colour and image is set on every
 * call because rows are recycled and would otherwise keep the previous table's state.
 */
package torrolia;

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

/**
 * Reads index 0 to 3 of the table's imas, nombres and puntos arrays, so each array needs at least
 * four entries, and imas entries must be non-null because equals is called on them.
 */
public class MesasItemAdapter extends ArrayAdapter<DTOmesa> {

    /**
     * Same list that is handed to ArrayAdapter, so getView reads the rows the adapter counts.
     */
    private ArrayList<DTOmesa> users;
    private Context context;
    /**
     * Pixel sizes that every width, height, margin and text size in getView is divided from.
     */
    private int myWidth, myHeight;

    /**
     * textViewResourceId only reaches the superclass, because getView inflates its own row layout.
     * Note the argument order: height comes before width.
     */
    public MesasItemAdapter(Context context, int textViewResourceId, ArrayList<DTOmesa> users, int p_myHeight, int p_myWidth) {
        super(context, textViewResourceId, users);
        this.users = users;
        this.context = context;
        this.myWidth = p_myWidth;
        this.myHeight = p_myWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one, so only the first rows ever pay for
        // inflation.
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so layout params are replaced piece by piece below rather
            // than read from the layout root.
            v = vi.inflate(R.layout.lista_mesas, null);
        }

        // Loads the font from assets on each call and applies it to every text view in the row.
        Typeface type2 = Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSDB.TTF");

        DTOmesa mesa = users.get(position);
        // A null entry leaves the row as inflated or recycled and returns it unchanged.
        if (mesa != null) {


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

            RelativeLayout.LayoutParams params;

            // The clock icon is a square myWidth/15 on a side. With myWidth 1080 that is 72 px,
            // with a 13 px left margin from 1080/80 in integer division.
            params = new RelativeLayout.LayoutParams(myWidth/15, myWidth/15);
            params.leftMargin = (int)myWidth/80;
            params.topMargin = (int)myHeight/30;
            itiempo.setLayoutParams(params);

            // A speed of 0 shows the normal clock and any other value shows the red one.
            if (mesa.num_velocidad == 0) {
                itiempo.setImageResource(R.drawable.tiempo_normal);
            }
            else {
                itiempo.setImageResource(R.drawable.tiempo_rojo);
            }


            // Keeps the height from the layout XML and only replaces the width, a tenth of
            // myWidth, so the label stays centred under the icon column.
            params = new RelativeLayout.LayoutParams(myWidth/10, ttiempo.getLayoutParams().height);
            params.addRule(RelativeLayout.BELOW, itiempo.getId());
            ttiempo.setLayoutParams(params);
            // Text size is 3% of myWidth in raw pixels, truncated to int. With 1080 that gives
            // 32.4, shown at 32 px.
            ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(myWidth*3/100f));
            // Displays the speed one-based, so num_velocidad 0 reads "x 1" and 2 reads "x 3".
            ttiempo.setText("x " + (mesa.num_velocidad + 1));
            ttiempo.setGravity(Gravity.CENTER);
            ttiempo.setTypeface(type2);


            params = new RelativeLayout.LayoutParams(myWidth/15, myWidth/15);
            params.addRule(RelativeLayout.BELOW, ttiempo.getId());
            params.leftMargin = (int)myWidth/80;
            ibots.setLayoutParams(params);


            params = new RelativeLayout.LayoutParams(myWidth/10, tbots.getLayoutParams().height);
            params.addRule(RelativeLayout.BELOW, ibots.getId());
            tbots.setLayoutParams(params);
            tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(myWidth*3/100f));
            tbots.setText("x " + mesa.num_bots);
            tbots.setGravity(Gravity.CENTER);
            tbots.setTypeface(type2);


            // Vertical divider myWidth/200 wide (5 px at 1080), placed at myWidth/10, the same
            // left margin the seat 0 and seat 1 avatars use.
            params = new RelativeLayout.LayoutParams(myWidth/200, ilinea.getLayoutParams().height);
            params.leftMargin = (int)myWidth/10;
            ilinea.setLayoutParams(params);


            // Seat 0 avatar is a square of myWidth/9 (120 px at 1080) anchored to the row's
            // top-left by margins only.
            params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
            params.bottomMargin = (int)myHeight/140;
            params.leftMargin = (int)myWidth/10;
            params.topMargin = (int)myHeight/140;
            ijug0.setLayoutParams(params);

            // Cancels any Picasso load still pending for this recycled view, so an image requested
            // for an earlier row cannot land here later.
            Picasso.with(context).cancelRequest(ijug0);

            // The two bot markers are tested before the empty check. An empty entry shows the
            // sombra drawable and anything else is handed to Picasso as the image to load.
            if (mesa.imas[0].equals("AVATAR_BOT")) {
                ijug0.setImageResource(R.drawable.robot);
            } else if (mesa.imas[0].equals("AVATAR_BOT_ROJO")) {
                ijug0.setImageResource(R.drawable.robotred);
            } else if (!mesa.imas[0].equals("")) {
                // fit() scales the image to the view bounds, and the rounded transform takes the
                // avatar side as its first argument. sombra shows while the load is pending.
                Picasso.with(context).load(mesa.imas[0]).transform(new RoundedTransformation(myWidth / 9, 5)).fit().placeholder(R.drawable.sombra).into(ijug0);
            } else {
                ijug0.setImageResource(R.drawable.sombra);
            }

            // Seat 1 avatar goes below seat 0 with the same left margin, forming the left column.
            params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
            params.addRule(RelativeLayout.BELOW, ijug0.getId());
            params.leftMargin = (int)myWidth/10;
            params.topMargin = (int)myHeight/140;
            ijug1.setLayoutParams(params);

            Picasso.with(context).cancelRequest(ijug1);

            if (mesa.imas[1].equals("AVATAR_BOT")) {
                ijug1.setImageResource(R.drawable.robot);
            } else if (mesa.imas[1].equals("AVATAR_BOT_ROJO")) {
                ijug1.setImageResource(R.drawable.robotred);
            } else if (!mesa.imas[1].equals("")) {
                Picasso.with(context).load(mesa.imas[1]).transform(new RoundedTransformation(myWidth / 9, 5)).fit().placeholder(R.drawable.sombra).into(ijug1);
            } else {
                ijug1.setImageResource(R.drawable.sombra);
            }


            // Name box is myWidth/10*3 wide. Integer division first gives 108*3 = 324 px at 1080.
            // It sits right of the seat 0 avatar.
            params = new RelativeLayout.LayoutParams(myWidth/10*3, (int)myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
            params.bottomMargin = (int)myHeight/140;
            params.leftMargin = (int)myWidth/90;
            tjug0.setLayoutParams(params);
            tjug0.setGravity(Gravity.CENTER_VERTICAL);
            tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(myWidth*5/100f));
            tjug0.setText(mesa.nombres[0]);
            // The name at the admin's seat index is drawn in gold and the others in the pale
            // colour. An admin value outside 0 to 3 leaves every name pale.
            if (mesa.admin == 0) {
                tjug0.setTextColor(Color.rgb(247,181,0));
            }
            else {
                tjug0.setTextColor(Color.rgb(240,251,207));
            }
            tjug0.setTypeface(type2);


            // Placed both right of avatar 1 and below name 0, so the second name row follows the
            // first one's height.
            params = new RelativeLayout.LayoutParams(myWidth/10*3, (int)myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
            params.addRule(RelativeLayout.BELOW, tjug0.getId());
            params.bottomMargin = (int)myHeight/140;
            params.leftMargin = (int)myWidth/90;
            params.topMargin = (int)myHeight/60;
            tjug1.setLayoutParams(params);
            tjug1.setGravity(Gravity.CENTER_VERTICAL);
            tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(myWidth*5/100f));
            tjug1.setText(mesa.nombres[1]);
            if (mesa.admin == 1) {
                tjug1.setTextColor(Color.rgb(247,181,0));
            }
            else {
                tjug1.setTextColor(Color.rgb(240,251,207));
            }
            tjug1.setTypeface(type2);


            // Score label shares name 0's anchor but a larger top margin, myHeight/24, pushing it
            // beneath the name text inside the same column.
            params = new RelativeLayout.LayoutParams(myWidth/10*3, (int)myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
            params.bottomMargin = (int)myHeight/140;
            params.leftMargin = (int)myWidth/90;
            params.topMargin = (int)myHeight/24;
            pjug0.setLayoutParams(params);
            pjug0.setGravity(Gravity.CENTER_VERTICAL);
            // Score text is 4% of myWidth, 43 px at 1080, a step smaller than the 5% names.
            pjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (myWidth * 4 / 100f));
            // The raw score is formatted by Util.puntosPretty before display.
            pjug0.setText(Util.puntosPretty(mesa.puntos[0]));
            pjug0.setTypeface(type2);
            // A score of -1 hides the label with INVISIBLE rather than GONE, so it still holds its
            // space and the rules of other views do not shift.
            if (mesa.puntos[0] == -1){
                pjug0.setVisibility(View.INVISIBLE);
            }
            else{
                pjug0.setVisibility(View.VISIBLE);
            }


            // Second score label, below name 0 and offset by myHeight/16 so it falls under name 1.
            params = new RelativeLayout.LayoutParams(myWidth/10*3, (int)myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
            params.addRule(RelativeLayout.BELOW, tjug0.getId());
            params.bottomMargin = (int)myHeight/140;
            params.leftMargin = (int)myWidth/90;
            params.topMargin = (int)myHeight/16;
            pjug1.setLayoutParams(params);
            pjug1.setGravity(Gravity.CENTER_VERTICAL);
            pjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(myWidth*4/100f));
            pjug1.setText(Util.puntosPretty(mesa.puntos[1]));
            pjug1.setTypeface(type2);
            if (mesa.puntos[1] == -1){
                pjug1.setVisibility(View.INVISIBLE);
            }
            else{
                pjug1.setVisibility(View.VISIBLE);
            }


            // Seat 2 avatar starts the right column, placed right of name 0 with a small
            // myWidth/90 gap.
            params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
            params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
            params.bottomMargin = (int)myHeight/140;
            params.leftMargin = (int)myWidth/90;
            params.topMargin = (int)myHeight/140;
            ijug2.setLayoutParams(params);

            Picasso.with(context).cancelRequest(ijug2);

            if (mesa.imas[2].equals("AVATAR_BOT")) {
                ijug2.setImageResource(R.drawable.robot);
            } else if (mesa.imas[2].equals("AVATAR_BOT_ROJO")) {
                ijug2.setImageResource(R.drawable.robotred);
            } else if (!mesa.imas[2].equals("")) {
                Picasso.with(context).load(mesa.imas[2]).transform(new RoundedTransformation(myWidth / 9, 5)).fit().placeholder(R.drawable.sombra).into(ijug2);
            } else {
                ijug2.setImageResource(R.drawable.sombra);
            }

            // Seat 3 needs both rules: below avatar 0 for its row and right of name 1 for its
            // column.
            params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
            params.addRule(RelativeLayout.BELOW, ijug0.getId());
            params.addRule(RelativeLayout.RIGHT_OF, tjug1.getId());
            params.leftMargin = (int)myWidth/90;
            params.topMargin = (int)myHeight/140;
            ijug3.setLayoutParams(params);

            Picasso.with(context).cancelRequest(ijug3);

            if (mesa.imas[3].equals("AVATAR_BOT")) {
                ijug3.setImageResource(R.drawable.robot);
            } else if (mesa.imas[3].equals("AVATAR_BOT_ROJO")) {
                ijug3.setImageResource(R.drawable.robotred);
            } else if (!mesa.imas[3].equals("")) {
                Picasso.with(context).load(mesa.imas[3]).transform(new RoundedTransformation(myWidth / 9, 5)).fit().placeholder(R.drawable.sombra).into(ijug3);
            } else {
                ijug3.setImageResource(R.drawable.sombra);
            }


            // Name for seat 2 lies right of its avatar, mirroring the seat 0 layout one column
            // over.
            params = new RelativeLayout.LayoutParams(myWidth/10*3, (int)myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
            params.bottomMargin = (int)myHeight/140;
            params.leftMargin = (int)myWidth/90;
            tjug2.setLayoutParams(params);
            tjug2.setGravity(Gravity.CENTER_VERTICAL);
            tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(myWidth*5/100f));
            tjug2.setText(mesa.nombres[2]);
            if (mesa.admin == 2) {
                tjug2.setTextColor(Color.rgb(247, 181, 0));
            }
            else {
                tjug2.setTextColor(Color.rgb(240,251,207));
            }
            tjug2.setTypeface(type2);


            params = new RelativeLayout.LayoutParams(myWidth/10*3, (int)myHeight/10);
            // Right of avatar 3 and below name 2. The same colour rule as the other names applies
            // with index 3.
            params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
            params.addRule(RelativeLayout.BELOW, tjug2.getId());
            params.leftMargin = (int)myWidth/90;
            params.topMargin = (int)myHeight/60;
            tjug3.setLayoutParams(params);
            tjug3.setGravity(Gravity.CENTER_VERTICAL);
            tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(myWidth*5/100f));
            tjug3.setText(mesa.nombres[3]);
            if (mesa.admin == 3){
                tjug3.setTextColor(Color.rgb(247, 181, 0));
            }
            else {
                tjug3.setTextColor(Color.rgb(240,251,207));
            }
            tjug3.setTypeface(type2);


            // Seat 2 score, anchored like name 2 and dropped by myHeight/24 beneath it.
            params = new RelativeLayout.LayoutParams(myWidth/10*3, (int)myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
            params.bottomMargin = (int)myHeight/140;
            params.leftMargin = (int)myWidth/90;
            params.topMargin = (int)myHeight/24;
            pjug2.setLayoutParams(params);
            pjug2.setGravity(Gravity.CENTER_VERTICAL);
            pjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) (myWidth * 4 / 100f));
            pjug2.setText(Util.puntosPretty(mesa.puntos[2]));
            pjug2.setTypeface(type2);
            if (mesa.puntos[2] == -1){
                pjug2.setVisibility(View.INVISIBLE);
            }
            else{
                pjug2.setVisibility(View.VISIBLE);
            }


            // Seat 3 score, below name 2 with the larger myHeight/16 offset so it falls under name
            // 3.
            params = new RelativeLayout.LayoutParams(myWidth/10*3, (int)myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
            params.addRule(RelativeLayout.BELOW, tjug2.getId());
            params.leftMargin = (int)myWidth/90;
            params.topMargin = (int)myHeight/16;
            pjug3.setLayoutParams(params);
            pjug3.setGravity(Gravity.CENTER_VERTICAL);
            pjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)(myWidth*4/100f));
            pjug3.setText(Util.puntosPretty(mesa.puntos[3]));
            pjug3.setTypeface(type2);
            if (mesa.puntos[3] == -1){
                pjug3.setVisibility(View.INVISIBLE);
            }
            else{
                pjug3.setVisibility(View.VISIBLE);
            }


            // Admin badges sit in the bottom-right corner of each avatar
            int adminTam = (int)myWidth/30;

            params = new RelativeLayout.LayoutParams(adminTam, adminTam);
            params.bottomMargin = (int)myHeight/140;
            // Left margin is the avatar's own left offset plus the avatar side minus the badge
            // side, so the badge's right edge meets the avatar's right edge. At 1080 that is 108 +
            // (120 - 36) = 192.
            params.leftMargin = (int)(myWidth/10+(myWidth/9-adminTam));
            // The top offset uses the same sum with myWidth/9, the avatar's side, so the badge's
            // bottom edge lines up with the avatar's bottom.
            params.topMargin = (int) (myHeight / 140 + (myWidth / 9 - adminTam));
            iadmin0.setLayoutParams(params);
            // Raised above the overlapping avatar so the badge is drawn on top of it.
            iadmin0.bringToFront();
            // Only the badge whose index equals admin is shown. Each branch sets visibility
            // explicitly so a recycled row drops a stale badge.
            if (mesa.admin != 0) {
                iadmin0.setVisibility(View.INVISIBLE);
            }
            else{
                iadmin0.setVisibility(View.VISIBLE);
            }


            params = new RelativeLayout.LayoutParams(adminTam, adminTam);
            // Below avatar 0, with the same corner arithmetic as badge 0, puts this badge on seat
            // 1's avatar.
            params.addRule(RelativeLayout.BELOW, ijug0.getId());
            params.leftMargin = (int)(myWidth/10+(myWidth/9-adminTam));
            params.topMargin = (int) (myHeight / 140 + (myWidth / 9 - adminTam));
            iadmin1.setLayoutParams(params);
            iadmin1.bringToFront();
            if (mesa.admin != 1) {
                iadmin1.setVisibility(View.INVISIBLE);
            }
            else{
                iadmin1.setVisibility(View.VISIBLE);
            }

            params = new RelativeLayout.LayoutParams(adminTam, adminTam);
            params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
            params.bottomMargin = (int)myHeight/140;
            // In the right column the base offset is the myWidth/90 gap after name 0 rather than
            // myWidth/10, again plus the avatar-minus-badge difference.
            params.leftMargin = (int)(myWidth/90+(myWidth/9-adminTam));
            params.topMargin = (int) (myHeight / 140 + (myWidth / 9 - adminTam));
            iadmin2.setLayoutParams(params);
            iadmin2.bringToFront();
            if (mesa.admin != 2) {
                iadmin2.setVisibility(View.INVISIBLE);
            }
            else{
                iadmin2.setVisibility(View.VISIBLE);
            }


            params = new RelativeLayout.LayoutParams(adminTam, adminTam);
            // Combines the below-avatar-0 and right-of-name-1 rules used by avatar 3 so the badge
            // lands on seat 3's corner.
            params.addRule(RelativeLayout.BELOW, ijug0.getId());
            params.addRule(RelativeLayout.RIGHT_OF, tjug1.getId());
            params.leftMargin = (int) (myWidth / 90 + (myWidth / 9 - adminTam));
            params.topMargin = (int) (myHeight / 140 + (myWidth / 9 - adminTam));
            iadmin3.setLayoutParams(params);
            iadmin3.bringToFront();
            if (mesa.admin != 3) {
                iadmin3.setVisibility(View.INVISIBLE);
            }
            else{
                iadmin3.setVisibility(View.VISIBLE);
            }
        }
        // Returns the row whether it was newly inflated or reused, filled in or left as it was for
        // a null entry.
        return v;
    }

}
