/*
 * Binds each DTOmesa in a list to a row inflated from R.layout.lista_mesas, sizing every child
 * view in pixels from the width passed to the constructor instead of relying on the layout's own
 * dimensions. The left strip shows a timer icon with a speed multiplier and a bot count, followed
 * by a thin divider. Four seats, indices 0 to 3, fill a two-by-two grid, each with an avatar, a
 * name, a score and an admin badge. Picasso loads remote avatars. Every property is reset on every
 * call because ListView hands back recycled rows.
 */
package galmezo;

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
 * Rows are built entirely in getView; the textViewResourceId passed to super is never used for
 * inflation here.
 */
public class MesasItemAdapter extends ArrayAdapter<DTOmesa> {

	/**
	 * The same list handed to the ArrayAdapter superclass, so changes made through the adapter are
	 * seen by getView when it indexes by position.
	 */
	private ArrayList<DTOmesa> users;

	/**
	 * Pixel base for every size and margin below; a value of 0 would collapse all computed sizes
	 * to zero.
	 */
	private int myWidth=0;
	private int myHeight=0;

	private Context context;

	/**
	 * width drives the geometry of every row; callers should pass the list's on-screen width in
	 * pixels.
	 */
	public MesasItemAdapter(Context context, int textViewResourceId,
			ArrayList<DTOmesa> users, int height, int width) {
		super(context, textViewResourceId, users);
		this.users = users;
		this.context = context;
		this.myWidth = width;
		this.myHeight = width;
	}

	/**
	 * Each seat block repeats one pattern: layout params, image or text, then colour or visibility
	 * set in both branches. mesa.imas, nombres and puntos must each hold at least four entries,
	 * and imas entries must be non-null, or this throws.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuse the recycled row when ListView supplies one; otherwise inflate a fresh one without
		// attaching it to the parent.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lista_mesas, null);
		}
		// The font is loaded from assets on every call, including for recycled rows, and applied
		// to every text view below.
		Typeface type2 = Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSDB.TTF");

		DTOmesa mesa = users.get(position);
		// A null item returns the row untouched, so a recycled row keeps the previous table's
		// content.
		if (mesa != null) {

			ImageView ilinea=(ImageView)v.findViewById(R.id.ilinea);

			ImageView itiempo=(ImageView)v.findViewById(R.id.itiempo);
			ImageView ibots=(ImageView)v.findViewById(R.id.ibots);

			TextView ttiempo=(TextView)v.findViewById(R.id.ttiempo);
			TextView tbots=(TextView)v.findViewById(R.id.tbots);

			ImageView iadmin0=(ImageView)v.findViewById(R.id.iadmin0);
			ImageView iadmin1=(ImageView)v.findViewById(R.id.iadmin1);
			ImageView iadmin2=(ImageView)v.findViewById(R.id.iadmin2);
			ImageView iadmin3=(ImageView)v.findViewById(R.id.iadmin3);

			ImageView ijug0=(ImageView)v.findViewById(R.id.ijug0);
			ImageView ijug1=(ImageView)v.findViewById(R.id.ijug1);
			ImageView ijug2=(ImageView)v.findViewById(R.id.ijug2);
			ImageView ijug3=(ImageView)v.findViewById(R.id.ijug3);

			TextView tjug0=(TextView)v.findViewById(R.id.tjug0);
			TextView tjug1=(TextView)v.findViewById(R.id.tjug1);
			TextView tjug2=(TextView)v.findViewById(R.id.tjug2);
			TextView tjug3=(TextView)v.findViewById(R.id.tjug3);

			TextView pjug0=(TextView)v.findViewById(R.id.pjug0);
			TextView pjug1=(TextView)v.findViewById(R.id.pjug1);
			TextView pjug2=(TextView)v.findViewById(R.id.pjug2);
			TextView pjug3=(TextView)v.findViewById(R.id.pjug3);

			int num=mesa.num;

			// Icons are myWidth/15 square; for example, a width of 900 gives 60-pixel icons with a
			// 11-pixel left margin.
			RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams(myWidth/15, myWidth/15);
			p1.leftMargin=myWidth/(80);
			p1.topMargin=myHeight/(30);
			itiempo.setLayoutParams(p1);
			// Speed 0 gets the normal timer icon and any other value the red one; the label shows
			// speed + 1, so 0 reads "x 1" and 2 reads "x 3".
			if (mesa.num_velocidad==0){

				itiempo.setImageResource(R.drawable.tiempo_normal);
			}else{

				itiempo.setImageResource(R.drawable.tiempo_rojo);
			}
			// Keeps the inflated height of the label and only replaces its width, placing it under
			// the timer icon; myWidth*3/100 multiplies first, so 900 gives a text size of 27 px.
			RelativeLayout.LayoutParams p4 = new RelativeLayout.LayoutParams(myWidth/(10), ttiempo.getLayoutParams().height);
			p4.addRule(RelativeLayout.BELOW,itiempo.getId());
			ttiempo.setLayoutParams(p4);
			ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*3/100);
			ttiempo.setText("x "+(mesa.num_velocidad+1));
			ttiempo.setGravity(Gravity.CENTER);
			ttiempo.setTypeface(type2);

			// The bot icon chains below the speed label, so the left strip stacks icon, label,
			// icon, label from top to bottom.
			RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(myWidth/15, myWidth/15);
			p2.addRule(RelativeLayout.BELOW,ttiempo.getId());
			p2.leftMargin=myWidth/(80);
			ibots.setLayoutParams(p2);
			RelativeLayout.LayoutParams p5 = new RelativeLayout.LayoutParams(myWidth/(10), tbots.getLayoutParams().height);
			p5.addRule(RelativeLayout.BELOW,ibots.getId());
			tbots.setLayoutParams(p5);
			tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*3/100);
			tbots.setText("x "+mesa.num_bots);
			tbots.setGravity(Gravity.CENTER);
			tbots.setTypeface(type2);
			// The divider is myWidth/200 wide and starts at myWidth/10, which is the same left
			// margin used by the seat-0 and seat-1 avatars.
			RelativeLayout.LayoutParams p9 = new RelativeLayout.LayoutParams(myWidth/200, ilinea.getLayoutParams().height);
			p9.leftMargin=myWidth/10;
			ilinea.setLayoutParams(p9);
			// Avatars are myWidth/9 square; at width 900 that gives 100 px, starting at x = 90.
			RelativeLayout.LayoutParams p3 = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
			p3.bottomMargin=myHeight/140;
			p3.leftMargin=myWidth/10;
			p3.topMargin=myHeight/140;
			ijug0.setLayoutParams(p3);
			// A recycled ImageView may still have a Picasso load in flight for an earlier item;
			// cancelling first stops that load from landing on this row.
			Picasso.with(context).cancelRequest(ijug0);
			// The two bot markers map to local drawables; an empty string means an empty seat and
			// shows the shadow drawable; anything else is loaded as an image address.
			if (mesa.imas[0].equals("AVATAR_BOT")){
				ijug0.setImageResource(R.drawable.robot);
			}else if (mesa.imas[0].equals("AVATAR_BOT_ROJO")){
				ijug0.setImageResource(R.drawable.robotred);
			}else if(!mesa.imas[0].equals("")){
				// Picasso shows the shadow placeholder while loading, then scales the image to fit
				// the view and applies the rounded transformation.
				Picasso.with(context).load(mesa.imas[0]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder (R.drawable.sombra).into(ijug0);
			}else{
				ijug0.setImageResource(R.drawable.sombra);
			}
			RelativeLayout.LayoutParams p6 = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
			p6.addRule(RelativeLayout.BELOW,ijug0.getId());
			p6.leftMargin=myWidth/10;
			p6.topMargin=myHeight/140;
			ijug1.setLayoutParams(p6);
			Picasso.with(context).cancelRequest(ijug1);
			if (mesa.imas[1].equals("AVATAR_BOT")){
				ijug1.setImageResource(R.drawable.robot);
			}else if (mesa.imas[1].equals("AVATAR_BOT_ROJO")){
				ijug1.setImageResource(R.drawable.robotred);
			}else if(!mesa.imas[1].equals("")){
				Picasso.with(context).load(mesa.imas[1]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder (R.drawable.sombra).into(ijug1);
			}else{
				ijug1.setImageResource(R.drawable.sombra);
			}
			// myWidth/(10)*3 divides before multiplying, so 905 yields 90*3 = 270, not 271; the
			// name sits right of the seat-0 avatar.
			RelativeLayout.LayoutParams p7 = new RelativeLayout.LayoutParams(myWidth/(10)*3, myHeight/(10));
			p7.addRule(RelativeLayout.RIGHT_OF,ijug0.getId());
			p7.bottomMargin=myHeight/140;
			p7.leftMargin=myWidth/90;
			tjug0.setLayoutParams(p7);
			tjug0.setGravity(Gravity.CENTER_VERTICAL);
			tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
			tjug0.setText(mesa.nombres[0]);
			// The seat whose index equals mesa.admin gets a gold name and every other seat a pale
			// one; both branches set a colour because a recycled row may have been gold.
			if (mesa.admin==0){
				tjug0.setTextColor(Color.rgb(247, 181, 0));
			}else{
				tjug0.setTextColor(Color.rgb(240, 251, 207));
			}
			tjug0.setTypeface(type2);
			RelativeLayout.LayoutParams p8 = new RelativeLayout.LayoutParams(myWidth/(10)*3, myHeight/(10));
			p8.addRule(RelativeLayout.RIGHT_OF,ijug1.getId());
			p8.addRule(RelativeLayout.BELOW,tjug0.getId());
			p8.bottomMargin=myHeight/140;
			p8.leftMargin=myWidth/90;
			p8.topMargin=myHeight/60;
			tjug1.setLayoutParams(p8);
			tjug1.setGravity(Gravity.CENTER_VERTICAL);
			tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
			tjug1.setText(mesa.nombres[1]);
			if (mesa.admin==1){
				tjug1.setTextColor(Color.rgb(247, 181, 0));
			}else{
				tjug1.setTextColor(Color.rgb(240, 251, 207));
			}
			tjug1.setTypeface(type2);
			// The score shares the name's column but has a larger top margin, so it sits under the
			// name inside the same band.
			RelativeLayout.LayoutParams p12 = new RelativeLayout.LayoutParams(myWidth/(10)*3, myHeight/(10));
			p12.addRule(RelativeLayout.RIGHT_OF,ijug0.getId());
			p12.bottomMargin=myHeight/140;
			p12.leftMargin=myWidth/90;
			p12.topMargin=myHeight/24;
			pjug0.setLayoutParams(p12);
			pjug0.setGravity(Gravity.CENTER_VERTICAL);
			pjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
			pjug0.setText(Util.puntosPretty(mesa.puntos[0]));
			pjug0.setTypeface(type2);
			// A score of -1 hides the field with INVISIBLE, so it still takes up its space and the
			// grid does not shift.
			if (mesa.puntos[0]==-1){
				pjug0.setVisibility(View.INVISIBLE);
			}else{
				pjug0.setVisibility(View.VISIBLE);

			}
			RelativeLayout.LayoutParams p13 = new RelativeLayout.LayoutParams(myWidth/(10)*3, myHeight/(10));
			p13.addRule(RelativeLayout.RIGHT_OF,ijug1.getId());
			p13.addRule(RelativeLayout.BELOW,tjug0.getId());
			p13.bottomMargin=myHeight/140;
			p13.leftMargin=myWidth/90;
			p13.topMargin=myHeight/16;
			pjug1.setLayoutParams(p13);
			pjug1.setGravity(Gravity.CENTER_VERTICAL);
			pjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
			pjug1.setText(Util.puntosPretty(mesa.puntos[1]));
			pjug1.setTypeface(type2);
			if (mesa.puntos[1]==-1){
				pjug1.setVisibility(View.INVISIBLE);
			}else{
				pjug1.setVisibility(View.VISIBLE);

			}
			// Seat 2 starts right of the seat-0 name, which makes seats 2 and 3 a second column.
			RelativeLayout.LayoutParams p10 = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
			p10.addRule(RelativeLayout.RIGHT_OF,tjug0.getId());
			p10.bottomMargin=myHeight/140;
			p10.leftMargin=myWidth/90;
			p10.topMargin=myHeight/140;
			ijug2.setLayoutParams(p10);
			Picasso.with(context).cancelRequest(ijug2);
			if (mesa.imas[2].equals("AVATAR_BOT")){
				ijug2.setImageResource(R.drawable.robot);
			}else if (mesa.imas[2].equals("AVATAR_BOT_ROJO")){
				ijug2.setImageResource(R.drawable.robotred);
			}else if(!mesa.imas[2].equals("")){
				Picasso.with(context).load(mesa.imas[2]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder (R.drawable.sombra).into(ijug2);
			}else{
				ijug2.setImageResource(R.drawable.sombra);
			}

			// Seat 3 sits below the seat-0 avatar and right of the seat-1 name, which completes
			// the bottom-right cell.
			RelativeLayout.LayoutParams p11 = new RelativeLayout.LayoutParams(myWidth/9, myWidth/9);
			p11.addRule(RelativeLayout.BELOW,ijug0.getId());
			p11.addRule(RelativeLayout.RIGHT_OF,tjug1.getId());
			p11.leftMargin=myWidth/90;
			p11.topMargin=myHeight/140;
			ijug3.setLayoutParams(p11);
			Picasso.with(context).cancelRequest(ijug3);
			if (mesa.imas[3].equals("AVATAR_BOT")){
				ijug3.setImageResource(R.drawable.robot);
			}else if (mesa.imas[3].equals("AVATAR_BOT_ROJO")){
				ijug3.setImageResource(R.drawable.robotred);
			}else if(!mesa.imas[3].equals("")){
				Picasso.with(context).load(mesa.imas[3]).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder (R.drawable.sombra).into(ijug3);
			}else{
				ijug3.setImageResource(R.drawable.sombra);
			}
			RelativeLayout.LayoutParams p14 = new RelativeLayout.LayoutParams(myWidth/(10)*3, myHeight/(10));
			p14.addRule(RelativeLayout.RIGHT_OF,ijug2.getId());
			p14.bottomMargin=myHeight/140;
			p14.leftMargin=myWidth/90;
			tjug2.setLayoutParams(p14);
			tjug2.setGravity(Gravity.CENTER_VERTICAL);
			tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
			tjug2.setText(mesa.nombres[2]);
			if (mesa.admin==2){
				tjug2.setTextColor(Color.rgb(247, 181, 0));
			}else{
				tjug2.setTextColor(Color.rgb(240, 251, 207));
			}
			tjug2.setTypeface(type2);
			RelativeLayout.LayoutParams p15 = new RelativeLayout.LayoutParams(myWidth/(10)*3, myHeight/(10));
			p15.addRule(RelativeLayout.RIGHT_OF,ijug3.getId());
			p15.addRule(RelativeLayout.BELOW,tjug2.getId());
			p15.leftMargin=myWidth/90;
			p15.topMargin=myHeight/60;
			tjug3.setLayoutParams(p15);
			tjug3.setGravity(Gravity.CENTER_VERTICAL);
			tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
			tjug3.setText(mesa.nombres[3]);
			if (mesa.admin==3){
				tjug3.setTextColor(Color.rgb(247, 181, 0));
			}else{
				tjug3.setTextColor(Color.rgb(240, 251, 207));
			}
			tjug3.setTypeface(type2);
			RelativeLayout.LayoutParams p16 = new RelativeLayout.LayoutParams(myWidth/(10)*3, myHeight/(10));
			p16.addRule(RelativeLayout.RIGHT_OF,ijug2.getId());
			p16.bottomMargin=myHeight/140;
			p16.leftMargin=myWidth/90;
			p16.topMargin=myHeight/24;
			pjug2.setLayoutParams(p16);
			pjug2.setGravity(Gravity.CENTER_VERTICAL);
			pjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
			pjug2.setText(Util.puntosPretty(mesa.puntos[2]));
			pjug2.setTypeface(type2);
			if (mesa.puntos[2]==-1){
				pjug2.setVisibility(View.INVISIBLE);
			}else{
				pjug2.setVisibility(View.VISIBLE);

			}
			RelativeLayout.LayoutParams p17 = new RelativeLayout.LayoutParams(myWidth/(10)*3, myHeight/(10));
			p17.addRule(RelativeLayout.RIGHT_OF,ijug3.getId());
			p17.addRule(RelativeLayout.BELOW,tjug2.getId());
			p17.leftMargin=myWidth/90;
			p17.topMargin=myHeight/16;
			pjug3.setLayoutParams(p17);
			pjug3.setGravity(Gravity.CENTER_VERTICAL);
			pjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
			pjug3.setText(Util.puntosPretty(mesa.puntos[3]));
			pjug3.setTypeface(type2);
			if (mesa.puntos[3]==-1){
				pjug3.setVisibility(View.INVISIBLE);
			}else{
				pjug3.setVisibility(View.VISIBLE);

			}
			// Admin badges are myWidth/30 square; at width 900 that gives 30 px.
			int taniadmin=myWidth/30;
			RelativeLayout.LayoutParams p18 = new RelativeLayout.LayoutParams(taniadmin, taniadmin);
			p18.bottomMargin=myHeight/140;
			// Adding the avatar size minus the badge size to both margins pins the badge to the
			// avatar's bottom-right corner; with width 900 the left margin is 90 + 70 = 160, so
			// the badge spans 160 to 190, ending where the 100-px avatar ends.
			p18.leftMargin=myWidth/(10)+(myWidth/9-taniadmin);
			p18.topMargin=myHeight/140+(myWidth/9-taniadmin);
			iadmin0.setLayoutParams(p18);
			// Raises the badge above the avatar in the RelativeLayout's drawing order so the
			// avatar cannot cover it.
			iadmin0.bringToFront();
			// Only the seat matching mesa.admin shows its badge; a value outside 0 to 3 hides all
			// four badges and leaves every name pale.
			if (mesa.admin!=0){
				iadmin0.setVisibility(View.INVISIBLE);
			}else{
				iadmin0.setVisibility(View.VISIBLE);


			}
			RelativeLayout.LayoutParams p19 = new RelativeLayout.LayoutParams(taniadmin, taniadmin);
			p19.addRule(RelativeLayout.BELOW,ijug0.getId());
			p19.leftMargin=myWidth/(10)+(myWidth/9-taniadmin);
			p19.topMargin=myHeight/140+(myWidth/9-taniadmin);
			iadmin1.setLayoutParams(p19);
			iadmin1.bringToFront();
			if (mesa.admin!=1){
				iadmin1.setVisibility(View.INVISIBLE);
			}else{
				iadmin1.setVisibility(View.VISIBLE);


			}
			RelativeLayout.LayoutParams p20 = new RelativeLayout.LayoutParams(taniadmin,taniadmin);
			p20.addRule(RelativeLayout.RIGHT_OF,tjug0.getId());
			p20.bottomMargin=myHeight/140;
			p20.leftMargin=myWidth/90+(myWidth/9-taniadmin);
			p20.topMargin=myHeight/140+(myWidth/9-taniadmin);
			iadmin2.setLayoutParams(p20);
			iadmin2.bringToFront();
			if (mesa.admin!=2){
				iadmin2.setVisibility(View.INVISIBLE);
			}else{
				iadmin2.setVisibility(View.VISIBLE);


			}
			RelativeLayout.LayoutParams p21 = new RelativeLayout.LayoutParams(taniadmin, taniadmin);
			p21.addRule(RelativeLayout.RIGHT_OF,tjug1.getId());
			p21.addRule(RelativeLayout.BELOW,ijug0.getId());
			p21.leftMargin=myWidth/90+(myWidth/9-taniadmin);
			p21.topMargin=myHeight/140+(myWidth/9-taniadmin);
			iadmin3.setLayoutParams(p21);
			iadmin3.bringToFront();
			if (mesa.admin!=3){
				iadmin3.setVisibility(View.INVISIBLE);
			}else{
				iadmin3.setVisibility(View.VISIBLE);


			}


		}
		// Returns the same view that was filled in, recycled or new, so ListView can reuse it for
		// later positions.
		return v;
	}

}
