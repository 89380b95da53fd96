/*
 * Turns a list of DTOmesa entries into list rows. Each row shows four seats in a two-by-two grid,
 * with an avatar, a name and a points label per seat, plus an admin badge, a divider and a footer
 * with the speed, bot count and bazas count. getView reuses or inflates the row layout, then sizes
 * and positions every child in code from the width and height given to the constructor, so the
 * whole row scales with those two numbers. Seat index i always reads imas[i], nombres[i] and
 * puntos[i], and is compared with admin.
 */
package syrafen;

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
 * ArrayAdapter whose rows are built field by field in getView. It does not rely on the default
 * text binding, so the resource id passed to super is only stored by the base class.
 */
public class MesasItemAdapter extends ArrayAdapter<DTOmesa> {
  /**
   * The same list handed to super, so getView's users.get(position) sees exactly the items the
   * base adapter counts.
   */
  private ArrayList<DTOmesa> users;
  private Context context;
  /**
   * Pixel width that avatar sizes, horizontal margins and every text size are derived from; for
   * example, 1080 gives 120 px avatars and 54 px names.
   */
  private int myWidth;
  /**
   * Pixel height used for vertical margins, name-box height and the divider thickness; for
   * example, 1920 gives 13 px margins and 192 px name boxes.
   */
  private int myHeight;
  
  /**
   * The parameters arrive height first, then width, which is the reverse of the field order, so
   * callers must pass them in that order.
   */
  public MesasItemAdapter(Context context, int textViewResourceId,
      ArrayList<DTOmesa> users,int p_myHeight,int p_myWidth) {
	  
         super(context, textViewResourceId, users);
         this.users = users;
         this.context = context;
         this.myWidth=p_myWidth;
         this.myHeight=p_myHeight;
         
 }
  
  /**
   * Builds one row in a single pass: find the views, then for each seat set size, rules, margins
   * and content, then lay out the footer, then place the admin badges. Seats 2 and 3 and the
   * badges refer to views positioned earlier by id, so those views must keep their ids in the
   * layout.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
         View v = convertView;
         // A recycled row keeps whatever the previous item set. That is why every image, colour
         // and visibility below is set in both branches rather than only when it differs from the
         // XML default.
         if (v == null) {
             LayoutInflater vi;
             vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             v= vi.inflate(R.layout.lista_mesas_3, null);
             
         }
         
         // Loaded from the asset font on every call and applied to every text view in the row; the
         // path must exist in assets or createFromAsset fails.
         Typeface type2 = Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSDB.TTF");
         
         DTOmesa mesa = users.get(position);
         // A null entry skips all binding, so the returned row (possibly recycled) still shows the
         // previous item's content.
         if (mesa != null) {
        	 
        	 	ImageView ilinea=(ImageView)v.findViewById(R.id.ilinea);
        		
        		ImageView itiempo=(ImageView)v.findViewById(R.id.itiempo);
        		ImageView ibots=(ImageView)v.findViewById(R.id.ibots);
        		ImageView ibazas=(ImageView)v.findViewById(R.id.ibazas);
        		TextView ttiempo=(TextView)v.findViewById(R.id.ttiempo);
        		TextView tbots=(TextView)v.findViewById(R.id.tbots);
        		TextView tbazas=(TextView)v.findViewById(R.id.tbazas);
        		
        		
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
        			
        			// Avatar squares are width/9 on both sides so they stay square; at 1080x1920
        			// that is 120x120 with a 12 px left margin and 13 px top and bottom margins
        			// (integer division truncates 13.7).
        			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(this.myWidth/9,this.myWidth/9);
        			params.bottomMargin=this.myHeight/140;
        			params.leftMargin=this.myWidth/90;
        			params.topMargin=this.myHeight/140;
        			
        			ijug0.setLayoutParams(params);
        			
	        			
						// Pending Picasso requests for this view are cancelled first, so a slow
						// download started for the row's previous item cannot overwrite the image
						// chosen below. The chain then uses a local robot drawable for
						// "AVATAR_BOT", a red one for "AVATAR_BOT_ROJO", loads any other non-empty
						// string as a URL, and shows the sombra drawable for "". Entries of imas
						// must not be null because equals is called on them.
						Picasso.with(context)
						.cancelRequest(ijug0);
						if (mesa.imas[0].equals("AVATAR_BOT")) {
							ijug0.setImageResource(R.drawable.robot);
						}
						else if (mesa.imas[0].equals("AVATAR_BOT_ROJO")) {
							ijug0.setImageResource(R.drawable.robotred);
						}
						else if (!mesa.imas[0].equals("")) {
				 			// The rounded transform receives the avatar side in pixels, and fit()
				 			// scales the download to the view's measured size; sombra stands in
				 			// until the image arrives.
				 			Picasso.with(context).load(mesa.imas[0])
							.transform(new RoundedTransformation(this.myWidth/9, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug0);
        	 			}
						else
							
							ijug0.setImageResource(R.drawable.sombra);
        	 		
        	 		
        			
        			// Seat 1 goes in the left column below seat 0. It has no bottom margin, unlike
        			// seat 0.
        			RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(this.myWidth/9,this.myWidth/9);
        			params1.addRule(RelativeLayout.BELOW,ijug0.getId());
        			params1.leftMargin=this.myWidth/90;
        			params1.topMargin=this.myHeight/140;
        			
        			ijug1.setLayoutParams(params1);
        			
        			Picasso.with(context)
					.cancelRequest(ijug1);
					if (mesa.imas[1].equals("AVATAR_BOT")) {
						ijug1.setImageResource(R.drawable.robot);
					}
					else if (mesa.imas[1].equals("AVATAR_BOT_ROJO")) {
						ijug1.setImageResource(R.drawable.robotred);
					}
					else if (!mesa.imas[1].equals("")) {
						Picasso.with(context).load(mesa.imas[1])
						.transform(new RoundedTransformation(this.myWidth/9, 5))
						.fit()
						.placeholder(R.drawable.sombra)
						.into(ijug1);
	 			}
					else
						ijug1.setImageResource(R.drawable.sombra);
			
        			
        			// Name boxes are three avatars wide and a tenth of the height tall: 360x192 at
        			// 1080x1920, placed to the right of seat 0's avatar.
        			RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/10);
        			params2.addRule(RelativeLayout.RIGHT_OF,ijug0.getId());
        			params2.bottomMargin=this.myHeight/140;
        			params2.leftMargin=this.myWidth/90;
        			
        			tjug0.setLayoutParams(params2);
        			tjug0.setGravity(Gravity.CENTER_VERTICAL);
        			// The size is in raw pixels, not sp, so it tracks myWidth rather than the font
        			// scale setting: 5% of 1080 gives 54 px.
        			tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*5)/100));
        			tjug0.setText(mesa.nombres[0]);
        			// The name of the seat whose index equals admin is gold, and the others are
        			// pale; the same rule repeats for seats 1 to 3.
        			if (mesa.admin==0)
        				tjug0.setTextColor(Color.rgb(247,181,0));
        			else
            			tjug0.setTextColor(Color.rgb(240,251,207));
        			tjug0.setTypeface(type2);
        			
        			
        		
        			// Tied both to the avatar beside it and to the name above it, so the second
        			// row of text follows the first row's box height.
        			RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/10);
        			params3.addRule(RelativeLayout.RIGHT_OF,ijug1.getId());
        			params3.addRule(RelativeLayout.BELOW,tjug0.getId());
        			params3.bottomMargin=this.myHeight/140;
        			params3.leftMargin=this.myWidth/90;
        			params3.topMargin=this.myHeight/140;
        			
        			tjug1.setLayoutParams(params3);
        			tjug1.setGravity(Gravity.CENTER_VERTICAL);
        			tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*5)/100));
        			tjug1.setText(mesa.nombres[1]);
        			
        			if (mesa.admin==1)
        				tjug1.setTextColor(Color.rgb(247,181,0));
        			else
            			tjug1.setTextColor(Color.rgb(240,251,207));
        			
        			tjug1.setTypeface(type2);
        			
        			
        			
        			// The points label shares the column of the seat-0 name but is pushed down by
        			// height/24 (80 px at 1920), so it sits inside the name box under the name
        			// text.
        			RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/10);
        			params4.addRule(RelativeLayout.RIGHT_OF,ijug0.getId());
        			params4.bottomMargin=this.myHeight/140;
        			params4.leftMargin=this.myWidth/90;
        			params4.topMargin=this.myHeight/24;
        			
        			pjug0.setLayoutParams(params4);
        			pjug0.setGravity(Gravity.CENTER_VERTICAL);
        			pjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*4)/100));
        			pjug0.setText(Util.puntosPretty(mesa.puntos[0]));
        			pjug0.setTypeface(type2);
        			// -1 marks an empty seat without points
        			if ( mesa.puntos[0]==-1L ) pjug0.setVisibility(View.INVISIBLE);
        			else pjug0.setVisibility(View.VISIBLE);
        			
        			
        			
        			// The second-row points label uses a top margin of height/20 (96 px at 1920)
        			// instead of height/24.
        			RelativeLayout.LayoutParams params5=new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/10);
        			params5.addRule(RelativeLayout.RIGHT_OF,ijug1.getId());
        			params5.addRule(RelativeLayout.BELOW,tjug0.getId());
        			params5.bottomMargin=this.myHeight/140;
        			params5.leftMargin=this.myWidth/90;
        			params5.topMargin=this.myHeight/20;
        			
        			pjug1.setLayoutParams(params5);
        			pjug1.setGravity(Gravity.CENTER_VERTICAL);
        			pjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*4)/100));
        			pjug1.setText(Util.puntosPretty(mesa.puntos[1]));
        			pjug1.setTypeface(type2);
        			if ( mesa.puntos[1]==-1L ) pjug1.setVisibility(View.INVISIBLE);
        			else pjug1.setVisibility(View.VISIBLE);
        			
        			
        			// Seat 2 starts the right half of the grid, to the right of seat 0's name box,
        			// with the same size and margins as seat 0.
        			RelativeLayout.LayoutParams params6=new RelativeLayout.LayoutParams(this.myWidth/9,this.myWidth/9);
        			params6.addRule(RelativeLayout.RIGHT_OF,tjug0.getId());
        			params6.bottomMargin=this.myHeight/140;
        			params6.leftMargin=this.myWidth/90;
        			params6.topMargin=this.myHeight/140;
        			
        			ijug2.setLayoutParams(params6);
        			Picasso.with(context)
					.cancelRequest(ijug2);
					if (mesa.imas[2].equals("AVATAR_BOT")) {
						ijug2.setImageResource(R.drawable.robot);
					}
					else if (mesa.imas[2].equals("AVATAR_BOT_ROJO")) {
						ijug2.setImageResource(R.drawable.robotred);
					}
					else if (!mesa.imas[2].equals("")) {
						Picasso.with(context).load(mesa.imas[2])
						.transform(new RoundedTransformation(this.myWidth/9, 5))
						.fit()
						.placeholder(R.drawable.sombra)
						.into(ijug2);
	 			}
					else
						ijug2.setImageResource(R.drawable.sombra);
			
        			
        			// Seat 3 is below seat 0 and to the right of seat 1's name, mirroring seat 1's
        			// placement in the left half.
        			RelativeLayout.LayoutParams params7=new RelativeLayout.LayoutParams(this.myWidth/9,this.myWidth/9);
        			params7.addRule(RelativeLayout.BELOW,ijug0.getId());
        			params7.addRule(RelativeLayout.RIGHT_OF,tjug1.getId());
        			params7.leftMargin=this.myWidth/90;
        			params7.topMargin=this.myHeight/140;
        			
        			ijug3.setLayoutParams(params7);
        			Picasso.with(context)
					.cancelRequest(ijug3);
					if (mesa.imas[3].equals("AVATAR_BOT")) {
						ijug3.setImageResource(R.drawable.robot);
					}
					else if (mesa.imas[3].equals("AVATAR_BOT_ROJO")) {
						ijug3.setImageResource(R.drawable.robotred);
					}
					else if (!mesa.imas[3].equals("")) {
						Picasso.with(context).load(mesa.imas[3])
						.transform(new RoundedTransformation(this.myWidth/9, 5))
						.fit()
						.placeholder(R.drawable.sombra)
						.into(ijug3);
	 			}
					else
						ijug3.setImageResource(R.drawable.sombra);
			
        			
        			// Seat 2's name is anchored to seat 2's avatar, and the remaining setup
        			// follows the same size, gravity, colour and font steps as seat 0.
        			RelativeLayout.LayoutParams params8=new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/10);
        			params8.addRule(RelativeLayout.RIGHT_OF,ijug2.getId());
        			params8.bottomMargin=this.myHeight/140;
        			params8.leftMargin=this.myWidth/90;
        			tjug2.setLayoutParams(params8);
        			tjug2.setGravity(Gravity.CENTER_VERTICAL);
        			tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*5)/100));
        			tjug2.setText(mesa.nombres[2]);
        			if (mesa.admin==2)
        				tjug2.setTextColor(Color.rgb(247,181,0));
        			else
            			tjug2.setTextColor(Color.rgb(240,251,207));
        			
        			tjug2.setTypeface(type2);
        			
        			// Placed below seat 2's name and right of seat 3's avatar; it has no bottom
        			// margin, like seat 1's avatar.
        			RelativeLayout.LayoutParams params9=new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/10);
        			params9.addRule(RelativeLayout.RIGHT_OF,ijug3.getId());
        			params9.addRule(RelativeLayout.BELOW,tjug2.getId());
        			params9.leftMargin=this.myWidth/90;
        			params9.topMargin=this.myHeight/140;
        			tjug3.setLayoutParams(params9);
        			tjug3.setGravity(Gravity.CENTER_VERTICAL);
        			tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*5)/100));
        			tjug3.setText(mesa.nombres[3]);
        			if (mesa.admin==3)
        				tjug3.setTextColor(Color.rgb(247,181,0));
        			else
            			tjug3.setTextColor(Color.rgb(240,251,207));
        			
        			tjug3.setTypeface(type2);
        			
        			// The points labels for seats 2 and 3 repeat the offsets used for seats 0 and
        			// 1 (height/24 and height/20), anchored to the right-hand avatars.
        			RelativeLayout.LayoutParams params10=new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/10);
        			params10.addRule(RelativeLayout.RIGHT_OF,ijug2.getId());
        			params10.bottomMargin=this.myHeight/140;
        			params10.leftMargin=this.myWidth/90;
        			params10.topMargin=this.myHeight/24;
        			pjug2.setLayoutParams(params10);
        			pjug2.setGravity(Gravity.CENTER_VERTICAL);
        			pjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*4)/100));
        			pjug2.setText(Util.puntosPretty(mesa.puntos[2]));
        			pjug2.setTypeface(type2);
        			if ( mesa.puntos[2]==-1L ) pjug2.setVisibility(View.INVISIBLE);
        			else pjug2.setVisibility(View.VISIBLE);
        			
        			RelativeLayout.LayoutParams params11=new RelativeLayout.LayoutParams(this.myWidth/9*3,this.myHeight/10);
        			params11.addRule(RelativeLayout.RIGHT_OF,ijug3.getId());
        			params11.addRule(RelativeLayout.BELOW,tjug2.getId());
        			params11.leftMargin=this.myWidth/90;
        			params11.topMargin=this.myHeight/20;
        			pjug3.setLayoutParams(params11);
        			pjug3.setGravity(Gravity.CENTER_VERTICAL);
        			pjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*4)/100));
        			pjug3.setText(Util.puntosPretty(mesa.puntos[3]));
        			pjug3.setTypeface(type2);
        			if ( mesa.puntos[3]==-1L ) pjug3.setVisibility(View.INVISIBLE);
        			else pjug3.setVisibility(View.VISIBLE);
        			
        			
        			// A full-width divider height/300 thick (6 px at 1920) under the second grid
        			// row; the footer views below all anchor to it.
        			RelativeLayout.LayoutParams params12=new RelativeLayout.LayoutParams(this.myWidth,this.myHeight/300);
        			params12.addRule(RelativeLayout.BELOW,ijug1.getId());
        			ilinea.setLayoutParams(params12);
        			
        			
        			// The footer icons are width/20 squares (54 px at 1080), spaced by the same
        			// width/20 margin.
        			RelativeLayout.LayoutParams params13=new RelativeLayout.LayoutParams(this.myWidth/20,this.myWidth/20);
        			params13.addRule(RelativeLayout.BELOW,ilinea.getId());
        			params13.leftMargin=this.myWidth/20;
        			params13.topMargin=this.myHeight/300;
        			
        			itiempo.setLayoutParams(params13);
        			// Any non-zero num_velocidad switches to the red timer icon.
        			if (mesa.num_velocidad==0)
        				itiempo.setImageResource(R.drawable.tiempo_normal);
        			else
        				itiempo.setImageResource(R.drawable.tiempo_rojo);
        				
        		
        			
        			// Built from the view's current params so it keeps the size the view already
        			// has, while the rules and margin are replaced for this row.
        			RelativeLayout.LayoutParams params14=new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
        			params14.addRule(RelativeLayout.BELOW,ilinea.getId());
        			params14.addRule(RelativeLayout.RIGHT_OF,itiempo.getId());
        			params14.leftMargin=this.myWidth/80;
        			ttiempo.setLayoutParams(params14);
        			ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*4)/100));
        			// The speed is shown one-based: num_velocidad 0 reads "x 1" and 2 reads "x 3".
        			ttiempo.setText("x "+(mesa.num_velocidad+1));
        			ttiempo.setTypeface(type2);
        			
        			
        			RelativeLayout.LayoutParams params15=new RelativeLayout.LayoutParams(this.myWidth/20,this.myWidth/20);
        			params15.addRule(RelativeLayout.BELOW,ilinea.getId());
        			params15.addRule(RelativeLayout.RIGHT_OF,ttiempo.getId());
        			params15.leftMargin=this.myWidth/20;
        			
        			// Only the bot icon's position is set here; its image is left as the layout
        			// provides it.
        			ibots.setLayoutParams(params15);
        				
        			
        			
        			RelativeLayout.LayoutParams params16=new RelativeLayout.LayoutParams(tbots.getLayoutParams());
        			params16.addRule(RelativeLayout.BELOW,ilinea.getId());
        			params16.addRule(RelativeLayout.RIGHT_OF,ibots.getId());
        			params16.leftMargin=this.myWidth/80;
        			tbots.setLayoutParams(params16);
        			tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*4)/100));
        			tbots.setText("x "+mesa.num_bots);
        			tbots.setTypeface(type2);
        			
        			
        			
        			// The bazas icon is width/21 (51 px at 1080), slightly smaller than the other
        			// two icons, and gets the same small top offset as the timer icon.
        			RelativeLayout.LayoutParams params17=new RelativeLayout.LayoutParams(this.myWidth/21,this.myWidth/21);
        			params17.addRule(RelativeLayout.BELOW,ilinea.getId());
        			params17.addRule(RelativeLayout.RIGHT_OF,tbots.getId());
        			params17.leftMargin=this.myWidth/20;
        			params17.topMargin=this.myHeight/300;
        			ibazas.setLayoutParams(params17);

        			
        			RelativeLayout.LayoutParams params18=new RelativeLayout.LayoutParams(tbazas.getLayoutParams());
        			params18.addRule(RelativeLayout.BELOW,ilinea.getId());
        			params18.addRule(RelativeLayout.RIGHT_OF,ibazas.getId());
        			params18.leftMargin=this.myWidth/80;
        			tbazas.setLayoutParams(params18);
        			tbazas.setTextSize(TypedValue.COMPLEX_UNIT_PX,((this.myWidth*4)/100));
        			tbazas.setTypeface(type2);
                	
        			
                	tbazas.setText(mesa.num_bazas+" bazas");
                	
                	
                	
                	// The side of the admin badge is width/30, which is 36 px at 1080.
                	int lado=this.myWidth/30;
                	
                	// admin badges sit in the bottom-right corner of each avatar
                	RelativeLayout.LayoutParams params19=new RelativeLayout.LayoutParams(lado,lado);
        			params19.bottomMargin=this.myHeight/140;
        			// The left margin is the avatar's left margin plus the avatar side minus the
        			// badge side, so the badge's right edge meets the avatar's right edge: 12 +
        			// 120 - 36 = 96. The top margin does the same vertically, using width/9
        			// because the avatar side comes from the width: 13 + 120 - 36 = 97.
        			params19.leftMargin=myWidth/90+(this.myWidth/9)-lado;
        			params19.topMargin=myHeight/140+(this.myWidth/9)-lado;
        			
        			iadmin0.setLayoutParams(params19);
        			// RelativeLayout draws children in list order, and bringToFront moves the
        			// badge to the end so it draws over the avatar.
        			iadmin0.bringToFront();
	        			
		        		// Only the badge whose index equals admin is shown. Any admin value
		        		// outside 0 to 3 hides all four badges and leaves all four names pale.
		        		if (mesa.admin!=0)
		        		iadmin0.setVisibility(View.INVISIBLE);
		        		else 
		        			iadmin0.setVisibility(View.VISIBLE);
		        		
		        		// Anchored below seat 0's avatar, like seat 1 itself, so the corner
		        		// offsets are measured from the second row.
		        		RelativeLayout.LayoutParams params20=new RelativeLayout.LayoutParams(lado,lado);
		        			params20.addRule(RelativeLayout.BELOW,ijug0.getId());
		        			params20.leftMargin=myWidth/90+(this.myWidth/9)-lado;
		        			params20.topMargin=myHeight/140+(this.myWidth/9)-lado;
		        			iadmin1.setLayoutParams(params20);
		        			iadmin1.bringToFront();
		        		
		        		if (mesa.admin!=1)
		        		iadmin1.setVisibility(View.INVISIBLE);
		        		else 
		        			iadmin1.setVisibility(View.VISIBLE);
		        		
	        		
	        		// Anchored right of seat 0's name, as seat 2's avatar is, so the same margin
	        		// formula lands the badge on that avatar's bottom-right corner.
	        		RelativeLayout.LayoutParams params21=new RelativeLayout.LayoutParams(lado,lado);
	        			params21.addRule(RelativeLayout.RIGHT_OF,tjug0.getId());
	        			params21.bottomMargin=this.myHeight/140;
	        			params21.leftMargin=myWidth/90+(this.myWidth/9)-lado;
	        			params21.topMargin=myHeight/140+(this.myWidth/9)-lado;
	
	        			iadmin2.setLayoutParams(params21);
	        			iadmin2.bringToFront();
		        		
		        		if (mesa.admin!=2)
		        		iadmin2.setVisibility(View.INVISIBLE);
		        		else 
		        			iadmin2.setVisibility(View.VISIBLE);
		        		
		        		// Uses the same two anchors as seat 3's avatar, placing the badge on its
		        		// corner.
		        		RelativeLayout.LayoutParams params22=new RelativeLayout.LayoutParams(lado,lado);
		        			params22.addRule(RelativeLayout.BELOW,ijug0.getId());
		        			params22.addRule(RelativeLayout.RIGHT_OF,tjug1.getId());
		        			params22.leftMargin=myWidth/90+(this.myWidth/9)-lado;
		        			params22.topMargin=myHeight/140+(this.myWidth/9)-lado;
		        			iadmin3.setLayoutParams(params22);
		        			iadmin3.bringToFront();
		        		
		        		if (mesa.admin!=3)
		        		iadmin3.setVisibility(View.INVISIBLE);
		        		else 
		        			iadmin3.setVisibility(View.VISIBLE);
		        		
        		}
         
         // The row is returned whether or not the entry was bound.
         return v;
 }
}
