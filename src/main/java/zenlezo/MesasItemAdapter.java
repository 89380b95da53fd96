/*
 * Fills each row of a list of game tables from DTOmesa objects, drawing four seats per row: an
 * avatar, a name, a points line and an admin badge for each seat, plus a side column with a speed
 * icon and a bot count. ArrayAdapter calls getView for each visible row, and getView reads the
 * row's DTOmesa from the list given to the constructor. Every size, margin and text size is
 * computed from the two integers passed at construction, so the layout scales with them rather
 * than with the XML. Seats 0 and 1 form the first column and seats 2 and 3 the second.
 */
package zenlezo;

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
 * Adapter over DTOmesa items; sizing is done in code on every getView call, so the lista_mesas
 * layout only supplies the views and their IDs.
 */
public class MesasItemAdapter extends ArrayAdapter<DTOmesa> {
	
	/**
	 * Same list handed to the superclass, so getView reads rows from the list the adapter counts.
	 */
	private ArrayList<DTOmesa> users;
	/**
	 * Used to inflate rows, load the font asset and start Picasso requests.
	 */
	private Context context;
	/**
	 * Pixel sizes that every dimension in getView is divided from.
	 */
	private int myHeight, myWidth;
	
	/**
	 * textViewResourceId only goes to ArrayAdapter; getView always inflates R.layout.lista_mesas
	 * itself.
	 */
	public MesasItemAdapter(Context context, int textViewResourceId, ArrayList<DTOmesa> users, int p_myHeight, int p_myWidth) {
		super(context, textViewResourceId, users);
		this.users = users;
		this.context = context;
		myWidth =p_myWidth;
		myHeight = p_myWidth;
	}
	

	/**
	 * A non-null convertView is reused, so every visibility, image and colour below is set on both
	 * branches; otherwise a recycled row would keep the previous table's state.
	 */
	@Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View v = convertView;
        // Inflated with a null parent, so the root's XML layout params are not applied and the
        // list assigns its own.
        if (v == null) {
            LayoutInflater vi;
            vi = LayoutInflater.from(this.context);
            v = vi.inflate(R.layout.lista_mesas, null);
        }
        
        // The typeface is rebuilt from the asset on each call and shared by all text views in the
        // row.
        Typeface type2= Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");
	
		// position comes from the ListView and must be inside users, or get throws.
		final DTOmesa mesa = users.get(position);
		
        // A null entry returns the view as it was, recycled content included.
        if (mesa != null) {
        	
        	final ImageView ilinea = (ImageView) v.findViewById(R.id.ilinea);
        	final ImageView itiempo = (ImageView) v.findViewById(R.id.itiempo);
        	final ImageView ibots = (ImageView) v.findViewById(R.id.ibots);
        	final TextView ttiempo = (TextView) v.findViewById(R.id.ttiempo);
        	final TextView tbots = (TextView) v.findViewById(R.id.tbots);
        	final ImageView iadmin0 = (ImageView) v.findViewById(R.id.iadmin0);
        	final ImageView iadmin1 = (ImageView) v.findViewById(R.id.iadmin1);
        	final ImageView iadmin2 = (ImageView) v.findViewById(R.id.iadmin2);
        	final ImageView iadmin3 = (ImageView) v.findViewById(R.id.iadmin3);

        	final ImageView ijug0 = (ImageView) v.findViewById(R.id.ijug0);
        	final ImageView ijug1 = (ImageView) v.findViewById(R.id.ijug1);
        	final ImageView ijug2 = (ImageView) v.findViewById(R.id.ijug2);
        	final ImageView ijug3 = (ImageView) v.findViewById(R.id.ijug3); 
        	final TextView tjug0 = (TextView) v.findViewById(R.id.tjug0);
        	final TextView tjug1 = (TextView) v.findViewById(R.id.tjug1);
        	final TextView tjug2 = (TextView) v.findViewById(R.id.tjug2);
        	final TextView tjug3 = (TextView) v.findViewById(R.id.tjug3); 
        	final TextView pjug0 = (TextView) v.findViewById(R.id.pjug0);
        	final TextView pjug1 = (TextView) v.findViewById(R.id.pjug1);
        	final TextView pjug2 = (TextView) v.findViewById(R.id.pjug2);
        	final TextView pjug3 = (TextView) v.findViewById(R.id.pjug3);

        	
        	int num = mesa.num;
        	
        	// Square icon of width/15, for example 72 px when myWidth is 1080, with a 13 px left
        	// margin (1080/80 = 13 by integer division).
        	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/15, myWidth/15);
        	params.leftMargin = myWidth/80;
        	params.topMargin = (myHeight)/30;
        	itiempo.setLayoutParams(params);
        	// A speed of 0 gets the normal icon; any other value, negative included, gets the red
        	// one.
        	if(mesa.num_velocidad == 0) itiempo.setImageResource(R.drawable.tiempo_normal);
        	else itiempo.setImageResource(R.drawable.tiempo_rojo);
        	
        	// Width is replaced while the height from the inflated XML is kept.
        	params = new RelativeLayout.LayoutParams(myWidth/10, ttiempo.getLayoutParams().height);
        	params.addRule(RelativeLayout.BELOW, itiempo.getId());        	
        	ttiempo.setLayoutParams(params);
        	ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*3/100);
        	// The count shown is one above the stored value, so num_velocidad 0 reads "x 1".
        	ttiempo.setText("x "+(mesa.num_velocidad+1));
        	ttiempo.setGravity(Gravity.CENTER);
        	ttiempo.setTypeface(type2);
        	
        	params = new RelativeLayout.LayoutParams(myWidth/15, myWidth/15);
        	params.addRule(RelativeLayout.BELOW, ttiempo.getId());
        	params.leftMargin = myWidth/80;
        	ibots.setLayoutParams(params);
        	
        	params = new RelativeLayout.LayoutParams(myWidth/10, tbots.getLayoutParams().height);
        	params.addRule(RelativeLayout.BELOW, ibots.getId());        	
        	tbots.setLayoutParams(params);
        	tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*3/100);
        	tbots.setText("x "+mesa.num_bots);
        	tbots.setGravity(Gravity.CENTER);
        	tbots.setTypeface(type2);

        	
        	// Thin vertical divider at x = myWidth/10, which is also the left margin of the seat 0
        	// and 1 avatars, so those avatars begin at the divider.
        	params = new RelativeLayout.LayoutParams(myWidth/200, ilinea.getLayoutParams().height);
        	params.leftMargin = myWidth/10;
        	ilinea.setLayoutParams(params);
        	
        	
        	// Avatars are myWidth/9 squares, 120 px for a width of 1080; the same value is the
        	// rounding size given to RoundedTransformation.
        	params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
        	params.bottomMargin = myHeight/140;
        	params.leftMargin = myWidth/10;
        	params.topMargin = myHeight/140;
        	ijug0.setLayoutParams(params);
        	// Cancels any Picasso load still pending for this recycled ImageView, so a late
        	// download for the previous row cannot replace the image set below.
        	Picasso.with(context).cancelRequest(ijug0);
        	// Two marker strings choose bundled robot images; any other non-empty string is loaded
        	// by Picasso as an image address, and an empty string shows the shadow placeholder.
        	// imas must hold at least four entries, none of them null, or these calls throw.
        	if(mesa.imas[0].equals("AVATAR_BOT")) ijug0.setImageResource(R.drawable.robot);
        	else if(mesa.imas[0].equals("AVATAR_BOT_ROJO")) ijug0.setImageResource(R.drawable.robotred);
        	else if(!mesa.imas[0].equals("")) Picasso.with(context).load(mesa.imas[0]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug0);
        	else ijug0.setImageResource(R.drawable.sombra);
        	
        	
        	
        	// Seat 1 sits under seat 0, so the first column stacks two avatars.
        	params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
        	params.addRule(RelativeLayout.BELOW, ijug0.getId());
        	params.leftMargin = myWidth/10;
        	params.topMargin = myHeight/140;
        	ijug1.setLayoutParams(params);
        	Picasso.with(context).cancelRequest(ijug1);
        	if(mesa.imas[1].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
        	else if(mesa.imas[1].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
        	else if(!mesa.imas[1].equals("")) Picasso.with(context).load(mesa.imas[1]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug1);
        	else ijug1.setImageResource(R.drawable.sombra);
        	

        	// Width is myWidth/10*3 with the division done first, so 1085 gives 108*3 = 324 px,
        	// not 325.
        	params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
        	params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
        	params.bottomMargin = myHeight/140;
        	params.leftMargin = myWidth/90;  	        	
        	tjug0.setLayoutParams(params);
        	tjug0.setGravity(Gravity.CENTER_VERTICAL);
        	tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);        	
        	tjug0.setText(mesa.nombres[0]);
        	// The admin seat's name is drawn in amber and the others in a pale colour; admin holds
        	// a seat index from 0 to 3.
        	if(mesa.admin==0) tjug0.setTextColor(Color.rgb(247, 181, 0));
    		else tjug0.setTextColor(Color.rgb(240, 251, 207));
        	tjug0.setTypeface(type2);
        	
        	params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
        	params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
        	params.addRule(RelativeLayout.BELOW, tjug0.getId());
        	params.bottomMargin = myHeight/140;
        	params.leftMargin = myWidth/90;  	        	
        	params.topMargin = myHeight/60;
        	tjug1.setLayoutParams(params);
        	tjug1.setGravity(Gravity.CENTER_VERTICAL);
        	tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);        	
        	tjug1.setText(mesa.nombres[1]);
        	if(mesa.admin==1) tjug1.setTextColor(Color.rgb(247, 181, 0));
    		else tjug1.setTextColor(Color.rgb(240, 251, 207));
        	tjug1.setTypeface(type2);
        	
        	// Points line for seat 0 shares the name's column and is pushed lower by the top
        	// margin of myHeight/24, so it shows under the name.
        	params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
        	params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
        	params.bottomMargin = myHeight/140;
        	params.leftMargin = myWidth/90;
        	params.topMargin = myHeight/24;
        	pjug0.setLayoutParams(params);
        	pjug0.setGravity(Gravity.CENTER_VERTICAL);
        	pjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        	pjug0.setText(Util.puntosPretty(mesa.puntos[0]));
        	pjug0.setTypeface(type2);
        	// -1 marks a seat with no points; the view is hidden with INVISIBLE rather than GONE,
        	// so it keeps its space, and visibility is reset both ways for recycled rows.
        	if(mesa.puntos[0]==-1){
        		pjug0.setVisibility(View.INVISIBLE);
        	}
        	else{
        		pjug0.setVisibility(View.VISIBLE);
        	}
        	
        	params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
        	params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
        	params.addRule(RelativeLayout.BELOW, tjug0.getId());
        	params.bottomMargin = myHeight/140;
        	params.leftMargin = myWidth/90;
        	params.topMargin = myHeight/16;
        	pjug1.setLayoutParams(params);
        	pjug1.setGravity(Gravity.CENTER_VERTICAL);
        	pjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        	pjug1.setText(Util.puntosPretty(mesa.puntos[1]));
        	pjug1.setTypeface(type2);
        	if(mesa.puntos[1]==-1){
        		pjug1.setVisibility(View.INVISIBLE);
        	}
        	else{
        		pjug1.setVisibility(View.VISIBLE);
        	}
        	

        	// Seat 2 starts the second column, placed right of seat 0's name block.
        	params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
        	params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
        	params.bottomMargin = myHeight/140;
        	params.leftMargin = myWidth/90;
        	params.topMargin = myHeight/140;
        	ijug2.setLayoutParams(params);
        	Picasso.with(context).cancelRequest(ijug2);
        	if(mesa.imas[2].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
        	else if(mesa.imas[2].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
        	else if(!mesa.imas[2].equals("")) Picasso.with(context).load(mesa.imas[2]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug2);
        	else ijug2.setImageResource(R.drawable.sombra);
        	
        	
        	// Seat 3 is below seat 0's row and right of seat 1's name, mirroring seat 1 in the
        	// second column.
        	params = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
        	params.addRule(RelativeLayout.BELOW, ijug0.getId());
        	params.addRule(RelativeLayout.RIGHT_OF, tjug1.getId());
        	params.leftMargin = myWidth/90;
        	params.topMargin = myHeight/140;
        	ijug3.setLayoutParams(params);
        	Picasso.with(context).cancelRequest(ijug3);
        	if(mesa.imas[3].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
        	else if(mesa.imas[3].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
        	else if(!mesa.imas[3].equals("")) Picasso.with(context).load(mesa.imas[3]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug3);
        	else ijug3.setImageResource(R.drawable.sombra);
        	 
        	
        	// Seat 2's name goes right of seat 2's avatar, with the same sizes and colours as seat
        	// 0.
        	params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
        	params.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
        	params.bottomMargin = myHeight/140;
        	params.leftMargin = myWidth/90;  	        	
        	tjug2.setLayoutParams(params);
        	tjug2.setGravity(Gravity.CENTER_VERTICAL);
        	tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);        	
        	tjug2.setText(mesa.nombres[2]);
        	if(mesa.admin==2) tjug2.setTextColor(Color.rgb(247, 181, 0));
    		else tjug2.setTextColor(Color.rgb(240, 251, 207));
        	tjug2.setTypeface(type2);
        	
        	// Seat 3's name sits under seat 2's name and right of seat 3's avatar.
        	params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
        	params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
        	params.addRule(RelativeLayout.BELOW, tjug2.getId());
        	params.leftMargin = myWidth/90;  	        	
        	params.topMargin = myHeight/60;
        	tjug3.setLayoutParams(params);
        	tjug3.setGravity(Gravity.CENTER_VERTICAL);
        	tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);        	
        	tjug3.setText(mesa.nombres[3]);
        	if(mesa.admin==3) tjug3.setTextColor(Color.rgb(247, 181, 0));
    		else tjug3.setTextColor(Color.rgb(240, 251, 207));
        	tjug3.setTypeface(type2);
        	
        	// Seat 2's points use the same offsets as seat 0's: top margin myHeight/24.
        	params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
        	params.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
        	params.bottomMargin = myHeight/140;
        	params.leftMargin = myWidth/90;
        	params.topMargin = myHeight/24;
        	pjug2.setLayoutParams(params);
        	pjug2.setGravity(Gravity.CENTER_VERTICAL);
        	pjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        	pjug2.setText(Util.puntosPretty(mesa.puntos[2]));
         	pjug2.setTypeface(type2);
        	if(mesa.puntos[2]==-1){
        		pjug2.setVisibility(View.INVISIBLE);
        	}
        	else{
        		pjug2.setVisibility(View.VISIBLE);
        	}
        	
        	// Seat 3's points line up under seat 3's name, with the same rule for -1.
        	params = new RelativeLayout.LayoutParams(myWidth/10*3, myHeight/10);
        	params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
        	params.addRule(RelativeLayout.BELOW, tjug2.getId());
         	params.leftMargin = myWidth/90;
        	params.topMargin = myHeight/16;
        	pjug3.setLayoutParams(params);
        	pjug3.setGravity(Gravity.CENTER_VERTICAL);
        	pjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        	pjug3.setText(Util.puntosPretty(mesa.puntos[3]));
        	pjug3.setTypeface(type2);
        	if(mesa.puntos[3]==-1){
        		pjug3.setVisibility(View.INVISIBLE);
        	}
        	else{
        		pjug3.setVisibility(View.VISIBLE);
        	}
        	
        	
        	// admin badges sit in the bottom-right corner of each avatar
        	int tama = myWidth/30;
        	// tama is myWidth/30; for 1080 that gives 36 px.
        	params = new RelativeLayout.LayoutParams(tama, tama);
        	params.bottomMargin = myHeight/140;
        	// Left margin is the avatar's left edge plus (avatar size − badge size), so the
        	// badge's right edge meets the avatar's right edge: 108 + (120 − 36) = 192, ending at
        	// 228 = 108 + 120.
        	params.leftMargin = myWidth/10+(myWidth/9-tama);
    		// The top margin adds the same difference, which moves the badge into the avatar's
    		// lower corner.
    		params.topMargin = myHeight/140+(myWidth/9-tama);
        	iadmin0.setLayoutParams(params);
        	// Raises the badge above the avatar it overlaps in the RelativeLayout's drawing order.
        	iadmin0.bringToFront();
        	// Only the seat whose index equals admin shows its badge; an admin value outside 0 to
        	// 3 hides all four.
        	if(mesa.admin!=0) iadmin0.setVisibility(View.INVISIBLE);
        	else iadmin0.setVisibility(View.VISIBLE); 	
        	
        	// Seat 1's badge is positioned under seat 0's avatar, with the same corner offsets.
        	params = new RelativeLayout.LayoutParams(tama, tama);
        	params.addRule(RelativeLayout.BELOW, ijug0.getId());
        	params.leftMargin = myWidth/10+(myWidth/9-tama);
    		params.topMargin = myHeight/140+(myWidth/9-tama);
        	iadmin1.setLayoutParams(params);
        	iadmin1.bringToFront();
        	if(mesa.admin!=1) iadmin1.setVisibility(View.INVISIBLE);
        	else iadmin1.setVisibility(View.VISIBLE);
        	
        	// Seat 2's badge uses the myWidth/90 avatar margin of the second column in place of
        	// myWidth/10.
        	params = new RelativeLayout.LayoutParams(tama, tama);
        	params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
        	params.bottomMargin = myHeight/140;
        	params.leftMargin = myWidth/90+(myWidth/9-tama);
    		params.topMargin = myHeight/140+(myWidth/9-tama);
        	iadmin2.setLayoutParams(params);
        	iadmin2.bringToFront();
        	if(mesa.admin!=2) iadmin2.setVisibility(View.INVISIBLE);
        	else iadmin2.setVisibility(View.VISIBLE);
        	
        	// Seat 3's badge follows the same rules as seat 3's avatar.
        	params = new RelativeLayout.LayoutParams(tama, tama);
        	params.addRule(RelativeLayout.BELOW, ijug0.getId());
        	params.addRule(RelativeLayout.RIGHT_OF, tjug1.getId());
        	params.leftMargin = myWidth/90+(myWidth/9-tama);
    		params.topMargin = myHeight/140+(myWidth/9-tama);
        	iadmin3.setLayoutParams(params);
        	iadmin3.bringToFront();
        	if(mesa.admin!=3) iadmin3.setVisibility(View.INVISIBLE);
        	else iadmin3.setVisibility(View.VISIBLE);     

        }
        // The same View object is returned whether it was reused or newly inflated.
        return v;
    }

}
