/*
 * Fills one list row per table: each row shows four seats as avatar, name and points, then a strip
 * of table settings below a divider. getView takes the DTOmesa at a position, reuses the recycled
 * row view when one is given, and sizes every child in pixels from the two dimensions handed to
 * the constructor, so rows scale with those numbers rather than with the layout's own sizes.
 * Because rows are recycled, each bind sets images, colours and visibility in both branches, and
 * pending Picasso loads are cancelled before a new avatar is set.
 */
package ixvazo;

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
 * Keeps its own reference to the list given to ArrayAdapter and reads items from it directly by
 * position.
 */
public class MesasItemAdapter extends ArrayAdapter<DTOmesa>{
    
    private ArrayList<DTOmesa> users;
    private Context context;
    /**
     * Base pixel sizes that every size, margin and text size in getView is divided from; set once
     * in the constructor.
     */
    private int myWidth;
    private int myHeight;

    /**
     * textViewResourceId goes only to ArrayAdapter; getView inflates its own row layout instead.
     */
    public MesasItemAdapter(Context context, int textViewResourceId,ArrayList<DTOmesa> users,int p_myHeight, int p_myWidth) {
           super(context, textViewResourceId, users);
           this.users = users;
           this.context = context;
           this.myWidth = p_myWidth;
           this.myHeight = p_myWidth;
    }

    /**
     * Binds table posicion to a row. Each child gets fresh RelativeLayout params whose rules point
     * at sibling ids, so the views must keep the ids they have in the inflated layout; nombres,
     * imas and puntos need at least four entries, and imas entries must be non-null since equals
     * is called on them.
     */
    @Override
    public View getView(int posicion, View convertView, ViewGroup parent) {
           View v = convertView;
           // Inflates a new row only when no recycled view is passed; a recycled view still
           // carries the previous table's state, which the code below overwrites.
           if (v == null) {
               LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
               v = vi.inflate(R.layout.lista_mesas_2, null);
           }
           
			// The font is loaded from the app assets on each call and applied to every text view
			// of the row.
			Typeface type2 = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");

           DTOmesa mesa = users.get(posicion);
           // A null item leaves the row as inflated or recycled, without binding.
           if (mesa != null) {
        	   ImageView ilinea = (ImageView) v.findViewById(R.id.ilinea);
        	   ImageView itiempo = (ImageView) v.findViewById(R.id.itiempo);
        	   ImageView ibots = (ImageView) v.findViewById(R.id.ibots);
        	   ImageView ireglas = (ImageView) v.findViewById(R.id.ireglas);
        	   ImageView ilimite = (ImageView) v.findViewById(R.id.ilimite);
        	   TextView ttiempo = (TextView) v.findViewById(R.id.ttiempo);
        	   TextView tbots = (TextView) v.findViewById(R.id.tbots);
        	   TextView treglas = (TextView) v.findViewById(R.id.treglas);
        	   TextView tlimite = (TextView) v.findViewById(R.id.tlimite);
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
        	   
               {
 				  // Seat 0 avatar: a square myWidth/9 pixels wide, e.g. 100 px for a width of 900,
 				  // with a left margin of myWidth/90 (10 px); the other seat views are placed
 				  // against it.
 				  RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9,this.myWidth/9);
 				  params.bottomMargin = myHeight/140;
 				  params.leftMargin = myWidth/90;
 				  params.topMargin = myHeight/140;
 				  ijug0.setLayoutParams(params);
 	              // Cancels any Picasso load still pending for this recycled view so an earlier
 	              // row's image cannot arrive after the new one is set.
 	              Picasso.with(context).cancelRequest(ijug0);
 				  // Two key strings select bundled robot images, any other non-empty string is
 				  // loaded as an image address rounded to the avatar size, and an empty string
 				  // shows the shadow image, which is also the placeholder while loading.
 				  if (mesa.imas[0].equals("AVATAR_BOT")) ijug0.setImageResource(R.drawable.robot);
 				  else if (mesa.imas[0].equals("AVATAR_BOT_ROJO")) ijug0.setImageResource(R.drawable.robotred);
 				  else if (!mesa.imas[0].equals("")) Picasso.with(context).load(mesa.imas[0]).transform(new RoundedTransformation(this.myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug0);
 				  else ijug0.setImageResource(R.drawable.sombra);
               }
 			 {
 				 // Seat 1 avatar sits directly below seat 0 with the same size and margins and the
 				 // same image rules.
 				 RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9,this.myWidth/9);
 				 params.addRule(RelativeLayout.BELOW,ijug0.getId());
 				 params.leftMargin = myWidth/90;
 				 params.topMargin = myHeight/140;
 				 ijug1.setLayoutParams(params);
 	              Picasso.with(context).cancelRequest(ijug1);
 				 if (mesa.imas[1].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
				  else if (mesa.imas[1].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
 				 else if (!mesa.imas[1].equals("")) Picasso.with(context).load(mesa.imas[1]).transform(new RoundedTransformation(this.myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug1);
 				 else ijug1.setImageResource(R.drawable.sombra);
 			}
 			{
  			   // Seat 0 name box, right of its avatar, three avatar widths wide: myWidth/9*3
  			   // truncates before multiplying, so 900 gives 300 and 905 gives 100*3 = 300.
  			   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/11);
  			   params.addRule(RelativeLayout.RIGHT_OF,ijug0.getId());
  			   params.bottomMargin = myHeight/140;
  			   params.leftMargin = myWidth/90;
  			   tjug0.setLayoutParams(params);
  				tjug0.setGravity(Gravity.CENTER_VERTICAL);
  			   // Text size is set in pixels, not scaled units, at 5% of myWidth, e.g. 45 px for
  			   // 900.
  			   tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*5/100);
  			   tjug0.setText(mesa.nombres[0]);
  			   // The admin's seat name gets the gold colour and others the light one; both
  			   // branches set a colour because a recycled view keeps its last one.
  			   if (mesa.admin == 0) {
  			   tjug0.setTextColor(Color.rgb(247, 181, 00));
  			   }
  			   else  tjug0.setTextColor(Color.rgb(240, 251, 207));
  				tjug0.setTypeface(type2);
  		}
 			{
 			   // Seat 1 name box: right of seat 1's avatar and below seat 0's name, with an extra
 			   // top margin of myHeight/45.
 			   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/11);
 			   params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
 			   params.addRule(RelativeLayout.BELOW, tjug0.getId());
 			   params.bottomMargin = myHeight/140;
 			   params.leftMargin = myWidth/90;
 			   params.topMargin = myHeight/45;
 			   tjug1.setLayoutParams(params);
 			   tjug1.setGravity(Gravity.CENTER_VERTICAL);
 			   tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*5/100);
 			   tjug1.setText(mesa.nombres[1]);
 			   if (mesa.admin == 1) {
 			   tjug1.setTextColor(Color.rgb(247, 181, 00));
 			   }
  			   else  tjug1.setTextColor(Color.rgb(240, 251, 207));
 				tjug1.setTypeface(type2);
 			}
 			{
 			   // Seat 0 points: same anchor as its name, in the same column, offset downward only
 			   // by a top margin of myHeight/24; text at 4% of myWidth.
 			   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/11);
 			   params.addRule(RelativeLayout.RIGHT_OF,ijug0.getId());
 			   params.bottomMargin = myHeight/140;
 			   params.leftMargin = myWidth/90;
 			   params.topMargin = myHeight/24;
 			   pjug0.setLayoutParams(params);
 				pjug0.setGravity(Gravity.CENTER_VERTICAL);
 			   pjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*4/100);
 			   // Util.puntosPretty formats the value for display; a value of -1 hides the label
 			   // below.
 			   pjug0.setText(Util.puntosPretty(mesa.puntos[0]));
 				pjug0.setTypeface(type2);
 				 // INVISIBLE keeps the label's space in the layout; the VISIBLE branch undoes a
 				 // hide left over from a recycled row.
 				 if (mesa.puntos[0] == -1) pjug0.setVisibility(View.INVISIBLE);
 				 else pjug0.setVisibility(View.VISIBLE);
 			}
 			{
 			   // Seat 1 points: right of seat 1's avatar, below seat 0's name, with a top margin
 			   // of myHeight/16.
 			   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/11);
 			   params.addRule(RelativeLayout.RIGHT_OF,ijug1.getId());
 			   params.addRule(RelativeLayout.BELOW,tjug0.getId());
 			   params.bottomMargin = myHeight/140;
 			   params.leftMargin = myWidth/90;
 			   params.topMargin = myHeight/16;
 			   pjug1.setLayoutParams(params);
 				pjug1.setGravity(Gravity.CENTER_VERTICAL);
 			   pjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*4/100);
 			   pjug1.setText(Util.puntosPretty(mesa.puntos[1]));
 				pjug1.setTypeface(type2);
 				 if (mesa.puntos[1] == -1) pjug1.setVisibility(View.INVISIBLE);
 				 else pjug1.setVisibility(View.VISIBLE);
 			}
 			
 			
 			
 			
 		   {
 			  // Seat 2 avatar starts the right half of the row, placed right of seat 0's name box,
 			  // with the same image rules as seat 0.
 			  RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9,this.myWidth/9);
 			  params.addRule(RelativeLayout.RIGHT_OF,tjug0.getId());
 			  params.bottomMargin = myHeight/140;
 			  params.leftMargin = myWidth/90;
 			  params.topMargin = myHeight/140;
 			  ijug2.setLayoutParams(params);
 	          Picasso.with(context).cancelRequest(ijug2);
 			  if (mesa.imas[2].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
 			  else if (mesa.imas[2].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
 			  else if (!mesa.imas[2].equals("")) Picasso.with(context).load(mesa.imas[2]).transform(new RoundedTransformation(this.myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug2);
 			  else ijug2.setImageResource(R.drawable.sombra);
 		   }
 		   {
 				 // Seat 3 avatar: below seat 0's avatar and right of seat 1's name box, mirroring
 				 // seat 1 on the right half.
 				 RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9,this.myWidth/9);
 				 params.addRule(RelativeLayout.BELOW,ijug0.getId());
 				 params.addRule(RelativeLayout.RIGHT_OF,tjug1.getId());
 				 params.leftMargin = myWidth/90;
 				 params.topMargin = myHeight/140;
 				 ijug3.setLayoutParams(params);
 	              Picasso.with(context).cancelRequest(ijug3);
 				 if (mesa.imas[3].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
 				  else if (mesa.imas[3].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
 				 else if (!mesa.imas[3].equals("")) Picasso.with(context).load(mesa.imas[3]).transform(new RoundedTransformation(this.myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(ijug3);
 				 else ijug3.setImageResource(R.drawable.sombra);
 			}
 			{
 			   // Seat 2 name, right of seat 2's avatar, gold when admin is 2.
 			   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/11);
 			   params.addRule(RelativeLayout.RIGHT_OF,ijug2.getId());
 			   params.bottomMargin = myHeight/140;
 			   params.leftMargin = myWidth/90;
 			   tjug2.setLayoutParams(params);
 				tjug2.setGravity(Gravity.CENTER_VERTICAL);
 			   tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*5/100);
 			   tjug2.setText(mesa.nombres[2]);
 			   if (mesa.admin == 2) {
 			   tjug2.setTextColor(Color.rgb(247, 181, 00));
 			   }
  			   else  tjug2.setTextColor(Color.rgb(240, 251, 207));
 				tjug2.setTypeface(type2);
 		}
 			{
 			   // Seat 3 name, right of seat 3's avatar and below seat 2's name, gold when admin is
 			   // 3.
 			   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/11);
 			   params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
 			   params.addRule(RelativeLayout.BELOW, tjug2.getId());
 			   params.leftMargin = myWidth/90;
 			   params.topMargin = myHeight/140;
 			   params.topMargin = myHeight/45;
 			   tjug3.setLayoutParams(params);
 			   tjug3.setGravity(Gravity.CENTER_VERTICAL);
 			   tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*5/100);
 			   tjug3.setText(mesa.nombres[3]);
 			   if (mesa.admin == 3) {
 				   tjug3.setTextColor(Color.rgb(247, 181, 00));
 			   }
  			   else  tjug3.setTextColor(Color.rgb(240, 251, 207));
 				tjug3.setTypeface(type2);
 			}
 			{
 			   // Seat 2 points, in the same column as seat 2's name and offset down by myHeight/24
 			   // as for seat 0; -1 hides it.
 			   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/11);
 			   params.addRule(RelativeLayout.RIGHT_OF,ijug2.getId());
 			   params.bottomMargin = myHeight/140;
 			   params.leftMargin = myWidth/90;
 			   params.topMargin = myHeight/24;
 			   pjug2.setLayoutParams(params);
 				pjug2.setGravity(Gravity.CENTER_VERTICAL);
 			   pjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*4/100);
 			   pjug2.setText(Util.puntosPretty(mesa.puntos[2]));
 				pjug2.setTypeface(type2);
 				 if (mesa.puntos[2] == -1) pjug2.setVisibility(View.INVISIBLE);
 				 else pjug2.setVisibility(View.VISIBLE);
 			}
 			{
 			   // Seat 3 points, right of seat 3's avatar and below seat 2's name; -1 hides it.
 			   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/11);
 			   params.addRule(RelativeLayout.RIGHT_OF,ijug3.getId());
 			   params.addRule(RelativeLayout.BELOW,tjug2.getId());
 			   params.leftMargin = myWidth/90;
 			   params.topMargin = myHeight/140;
 			   params.topMargin = myHeight/16;
 			   pjug3.setLayoutParams(params);
 				pjug3.setGravity(Gravity.CENTER_VERTICAL);
 			   pjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*4/100);
 			   pjug3.setText(Util.puntosPretty(mesa.puntos[3]));
 				pjug3.setTypeface(type2);
 				 if (mesa.puntos[3] == -1) pjug3.setVisibility(View.INVISIBLE);
 				 else pjug3.setVisibility(View.VISIBLE);
 			}
 			
            {
 				// Divider spans the full myWidth and is myHeight/300 high, placed below seat 1's
 				// avatar; every settings icon and label after it is anchored BELOW it.
 				RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(myWidth,myHeight/300);
 				params.addRule(RelativeLayout.BELOW,ijug1.getId());
 				ilinea.setLayoutParams(params);
 			}		
 				
			{
				   // The settings strip starts with the speed icon, a square myWidth/20 wide with
				   // a left margin of myWidth/20.
				   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/20,this.myWidth/20);
				   params.addRule(RelativeLayout.BELOW,ilinea.getId());
				   params.leftMargin = myWidth/20;
				   params.topMargin = myHeight/300;
				   itiempo.setLayoutParams(params);
				   // A num_velocidad of 0 shows the normal clock, any other value the red one.
				   if (mesa.num_velocidad == 0) itiempo.setImageResource(R.drawable.tiempo_normal);
				   else itiempo.setImageResource(R.drawable.tiempo_rojo);
			}			
			{
					   // Builds params from the view's current ones; since getLayoutParams is
					   // typed as plain ViewGroup.LayoutParams, only width and height are copied,
					   // so rules and margins are set afresh on each bind and do not pile up on a
					   // recycled row.
					   RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
					   params.addRule(RelativeLayout.BELOW,ilinea.getId());
					   params.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
					   params.leftMargin = myWidth/80;
					   ttiempo.setLayoutParams(params);
					   ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*4/100);
					   // Shows the speed one-based: num_velocidad 0 reads x 1 and 1 reads x 2.
					   ttiempo.setText("x " + (mesa.num_velocidad+1));
					   ttiempo.setTypeface(type2);
			}
			{
				   // Bots icon follows the speed label in the same strip; only its size and
				   // position are set here.
				   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/20,this.myWidth/20);
				   params.addRule(RelativeLayout.BELOW,ilinea.getId());
				   params.addRule(RelativeLayout.RIGHT_OF, ttiempo.getId());
				   params.leftMargin = myWidth/20;
				   ibots.setLayoutParams(params);
				   
			}
			{
				   // Bot count label, right of the bots icon, showing num_bots as is, e.g. x 2.
				   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
				   params.addRule(RelativeLayout.BELOW,ilinea.getId());
				   params.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
				   params.leftMargin = myWidth/80;
				   tbots.setLayoutParams(params);
				   tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*4/100);
				   tbots.setText("x " + mesa.num_bots);
				   tbots.setTypeface(type2);
			}
			{
				   // Rules icon, slightly smaller at myWidth/21, follows the bot count.
				   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/21,this.myWidth/21);
				   params.addRule(RelativeLayout.BELOW,ilinea.getId());
				   params.addRule(RelativeLayout.RIGHT_OF, tbots.getId());
				   params.leftMargin = myWidth/20;
				   params.topMargin = myHeight/300;
				   ireglas.setLayoutParams(params);
				   // cortar_con 0 selects the cortar_6 image and 1 the cortar_7 image, matching
				   // the labels set below.
				   if (mesa.cortar_con == 0) ireglas.setImageResource(R.drawable.cortar_6);
				   else if (mesa.cortar_con == 1) ireglas.setImageResource(R.drawable.cortar_7);
			}
			{
				   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(treglas.getLayoutParams());
				   params.addRule(RelativeLayout.BELOW,ilinea.getId());
				   params.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
				   params.leftMargin = myWidth/80;
				   treglas.setLayoutParams(params);
				   treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*4/100);
				   // Label for the same two cortar_con values: 0 gives x Todas -1 and 1 gives x
				   // Todas.
				   if (mesa.cortar_con == 0) treglas.setText("x Todas -1");
				   else if (mesa.cortar_con == 1) treglas.setText("x Todas");
				   treglas.setTypeface(type2);
			}

			{
				   // Limit icon, myWidth/21 square, follows the rules label; only its placement is
				   // set here.
				   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(this.myWidth/21,this.myWidth/21);
				   params.addRule(RelativeLayout.BELOW,ilinea.getId());
				   params.addRule(RelativeLayout.RIGHT_OF, treglas.getId());
				   params.leftMargin = myWidth/20;
				   params.topMargin = myHeight/300;
				   ilimite.setLayoutParams(params);
			}
			{
				   RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(tlimite.getLayoutParams());
				   params.addRule(RelativeLayout.BELOW,ilinea.getId());
				   params.addRule(RelativeLayout.RIGHT_OF, ilimite.getId());
				   params.leftMargin = myWidth/80;
				   tlimite.setLayoutParams(params);
				   tlimite.setTextSize(TypedValue.COMPLEX_UNIT_PX,this.myWidth*4/100);
				   // Shows limite_puntos as is, e.g. x 100 for a limit of 100.
				   tlimite.setText("x " + mesa.limite_puntos);
				   tlimite.setTypeface(type2);
			}
			

			{

				// Admin badge for seat 0: a square of myWidth/30 pushed by its margins into the
				// bottom-right corner of the seat 0 avatar.
				int dim = myWidth/30;
				  RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(dim,dim);
				  params.bottomMargin = myHeight/140;
				 // Adding the avatar size minus the badge size to the avatar's margin aligns the
				 // right edges: for width 900, dim is 30, the avatar spans 10 to 110 and the badge
				 // 80 to 110.
				 params.leftMargin = myWidth/90 + (this.myWidth/9-dim);
				 // Same offset vertically, so the badge's bottom edge meets the avatar's bottom
				 // edge at myHeight/140 + myWidth/9.
				 params.topMargin = myHeight/140 + (this.myWidth/9-dim);
				 iadmin0.setLayoutParams(params);
				 // Raises the badge so it is drawn above the avatar it overlaps.
				 iadmin0.bringToFront();
				 // Only the badge whose index equals admin is visible; an admin value outside 0 to
				 // 3 hides all four badges and leaves every name in the light colour.
				 if (mesa.admin != 0) iadmin0.setVisibility(View.INVISIBLE);
				 else iadmin0.setVisibility(View.VISIBLE);
			}
			{
				// Seat 1 badge, anchored below seat 0's avatar with the same corner offsets,
				// matching seat 1's avatar.
				int dim = myWidth/30;
				  RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(dim,dim);
				 params.addRule(RelativeLayout.BELOW,ijug0.getId());
				 params.leftMargin = myWidth/90 + (this.myWidth/9-dim);
				 params.topMargin = myHeight/140+ (this.myWidth/9-dim);
				 iadmin1.setLayoutParams(params);
				 iadmin1.bringToFront();
				 if (mesa.admin != 1) iadmin1.setVisibility(View.INVISIBLE);
				 else iadmin1.setVisibility(View.VISIBLE);
			}
			{
				// Seat 2 badge, right of seat 0's name box like the seat 2 avatar.
				int dim = myWidth/30;
				  RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(dim,dim);
				 params.addRule(RelativeLayout.RIGHT_OF,tjug0.getId());
				 params.bottomMargin = myHeight/140;
				 params.leftMargin = myWidth/90 + (this.myWidth/9-dim);
				 params.topMargin = myHeight/140+ (this.myWidth/9-dim);
				 iadmin2.setLayoutParams(params);
				 iadmin2.bringToFront();
				 if (mesa.admin != 2) iadmin2.setVisibility(View.INVISIBLE);
				 else iadmin2.setVisibility(View.VISIBLE);
			}
			{
				// Seat 3 badge, below seat 0's avatar and right of seat 1's name box like the seat
				// 3 avatar.
				int dim = myWidth/30;

				  RelativeLayout.LayoutParams params  = new RelativeLayout.LayoutParams(dim,dim);
				 params.addRule(RelativeLayout.BELOW,ijug0.getId());
				 params.addRule(RelativeLayout.RIGHT_OF,tjug1.getId());
				 params.leftMargin = myWidth/90 + (this.myWidth/9-dim);
				 params.topMargin = myHeight/140+ (this.myWidth/9-dim);
				 iadmin3.setLayoutParams(params);
				 iadmin3.bringToFront();
				 if (mesa.admin != 3) iadmin3.setVisibility(View.INVISIBLE);
				 else iadmin3.setVisibility(View.VISIBLE);
			}
			


           }
           // Returns the recycled view itself when one was passed, so ListView keeps reusing it
           // for later rows.
           return v;
    }
}
