/*
 * Binds a list of DTOmesa table records to rows inflated from lista_mesas. Each row shows a speed
 * icon with its multiplier, a bot count, a divider line, and four player slots, each with an
 * avatar, name, points and admin badge. getView reuses convertView when one is given, then for a
 * non-null record rebuilds every child's RelativeLayout params from myWidth and myHeight, so row
 * geometry scales with those values rather than the XML. Slot i reads imas[i], nombres[i] and
 * puntos[i] and compares admin with i, so each record's arrays need at least four entries.
 */
package melvelia;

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

import util.Util;

public class MesasItemAdapter extends ArrayAdapter<DTOmesa>{
	/**
	 * The same list handed to the ArrayAdapter superclass; getView indexes it directly by
	 * position.
	 */
	private ArrayList<DTOmesa> users; 
    private Context context;
    /**
     * Base for nearly every size, margin and text size below, all computed with integer division.
     */
    private int myWidth;
    private int myHeight;
    
    /**
     * Takes the height argument before the width argument, which is the reverse of the field
     * order.
     */
    public MesasItemAdapter(Context context, int textViewResourceId, ArrayList<DTOmesa> users,int myHeight,int myWidth) {
            super(context, textViewResourceId, users);
            this.users = users;
            this.context = context;
            this.myWidth = myWidth;
            this.myHeight = myWidth;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;

            // A null convertView means no recycled row is available, so a fresh one is inflated;
            // otherwise the previous row's views are reused and every property set below must
            // overwrite what that row left behind.
            if (v == null) {
	        LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	        v = vi.inflate(R.layout.lista_mesas, null);
            }
            // Loaded from the app's assets on each getView call and applied to every text view in
            // the row.
            Typeface type2 = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");
            DTOmesa mesa = users.get(position);
            // For a null record the view is returned as inflated or recycled, with no fields
            // updated.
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
	        
	        
	        
	        
	        final int num=mesa.num;  
            RelativeLayout.LayoutParams params;
            
            // Square icon one fifteenth of myWidth wide, e.g. 1080/15 = 72 px, with left margin
            // 1080/80 = 13 px after integer truncation.
            params = new RelativeLayout.LayoutParams(myWidth/15,myWidth/15);
            params.leftMargin=(myWidth/80);
            params.topMargin=(myHeight/30);
            itiempo.setLayoutParams(params);
            // A num_velocidad of 0 shows the normal clock, and any other value shows the red one.
            if(mesa.num_velocidad==0){
            	itiempo.setImageResource(R.drawable.tiempo_normal);
            }else{
            	itiempo.setImageResource(R.drawable.tiempo_rojo);
            }
            
            
            // Keeps the XML height and only replaces the width; the BELOW rule stacks the
            // multiplier text under the clock icon.
            params = new RelativeLayout.LayoutParams(myWidth/10,ttiempo.getLayoutParams().height);
            params.addRule(RelativeLayout.BELOW,itiempo.getId());
            ttiempo.setLayoutParams(params);
            // Sizes are in raw pixels, so text scales with myWidth instead of screen density, e.g.
            // 1080*3/100 = 32 px.
            ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*3/100);
            // Displays num_velocidad plus one, so 0 shows "x 1" and 2 shows "x 3".
            ttiempo.setText("x "+(mesa.num_velocidad+1));
            ttiempo.setGravity(Gravity.CENTER_HORIZONTAL|Gravity. CENTER_VERTICAL);
            ttiempo.setTypeface(type2);
           
            // Bot icon goes under the multiplier text, and its count goes under the icon,
            // continuing the narrow left column.
            params = new RelativeLayout.LayoutParams(myWidth/15,myWidth/15);
            params.addRule(RelativeLayout.BELOW,ttiempo.getId());
            params.leftMargin=myWidth/80;
            ibots.setLayoutParams(params);
            
            params = new RelativeLayout.LayoutParams(myWidth/10,tbots.getLayoutParams().height);
            params.addRule(RelativeLayout.BELOW,ibots.getId());
            tbots.setLayoutParams(params);
            tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*3/100);
            tbots.setText("x "+mesa.num_bots);
            tbots.setGravity(Gravity.CENTER_HORIZONTAL|Gravity. CENTER_VERTICAL);
            tbots.setTypeface(type2);
            

            // Thin vertical divider, e.g. 1080/200 = 5 px wide, placed at myWidth/10, which is
            // also where the first avatar column starts.
            params = new RelativeLayout.LayoutParams(myWidth/200,ilinea.getLayoutParams().height);
            params.leftMargin=(myWidth/10);
            ilinea.setLayoutParams(params);
            
            // Slot 0 avatar is a square of myWidth/9, e.g. 120 px at width 1080, at the top of the
            // first player column.
            params = new RelativeLayout.LayoutParams(myWidth/9,myWidth/9);
            params.bottomMargin=(myHeight/140);
            params.leftMargin=(myWidth/10);
            params.topMargin=myHeight/140;
            ijug0.setLayoutParams(params);
            // Cancels any Picasso load still pending for this recycled ImageView, so an earlier
            // row's image cannot arrive later and overwrite this slot.
            Picasso.with(context).cancelRequest(ijug0);
            
            // imas entries are sentinel strings or an image URL: the two bot markers pick a
            // bundled robot drawable, an empty string shows the sombra shadow, and anything else
            // is loaded by Picasso with sombra as placeholder. Each entry must be non-null because
            // equals is called on it.
            if(mesa.imas[0].equals("AVATAR_BOT")){
            	ijug0.setImageResource(R.drawable.robot);
            }else if(mesa.imas[0].equals("AVATAR_BOT_ROJO")){
            	ijug0.setImageResource(R.drawable.robotred);
            }else if(!mesa.imas[0].equals("")){
	        Picasso.with(context)
	        .load(mesa.imas[0])
            .transform(new util.RoundedTransformation(myWidth/9,5))
    	    .fit()
    	    .placeholder(R.drawable.sombra)
    	    .into(ijug0);
            }else{
            	ijug0.setImageResource(R.drawable.sombra);
            }
            				
            // Slot 1 avatar stacks directly under slot 0 with the same size and left margin.
            params = new RelativeLayout.LayoutParams(myWidth/9,myWidth/9);
            params.addRule(RelativeLayout.BELOW,ijug0.getId());
            params.leftMargin=(myWidth/10);
            params.topMargin=myHeight/140;
            ijug1.setLayoutParams(params);
            Picasso.with(context).cancelRequest(ijug1);
            if(mesa.imas[1].equals("AVATAR_BOT")){
            	ijug1.setImageResource(R.drawable.robot);
            }else if(mesa.imas[1].equals("AVATAR_BOT_ROJO")){
            	ijug1.setImageResource(R.drawable.robotred);
            }else if(!mesa.imas[1].equals("")){
	   	      Picasso.with(context)
	   	      .load(mesa.imas[1])
	   	      .transform(new util.RoundedTransformation(myWidth/9,5))
	   	      .fit()
	   	      .placeholder(R.drawable.sombra)
	   	      .into(ijug1);
            }else{
            	ijug1.setImageResource(R.drawable.sombra);
            }
            
            // Width myWidth/10*3 truncates before multiplying, e.g. 1080/10*3 = 324, but 1085 also
            // gives 324.
            params = new RelativeLayout.LayoutParams(myWidth/10*3,myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF,ijug0.getId());
            params.bottomMargin=(myHeight/140);
            params.leftMargin=(myWidth/90);
            tjug0.setLayoutParams(params);
            tjug0.setGravity(Gravity.CENTER_VERTICAL);
            tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
            tjug0.setText(mesa.nombres[0]);
            // The slot whose index equals admin gets the gold colour and every other slot the pale
            // one; an admin value outside 0..3 leaves all names pale. Both branches are needed
            // because a recycled row keeps its old colour otherwise.
            if(mesa.admin==0){
            	tjug0.setTextColor(Color.rgb(247, 181, 0));
            }else{
            	tjug0.setTextColor(Color.rgb(240, 251, 207));
            }
            tjug0.setTypeface(type2);
            
            
            // Slot 1 name sits right of the slot 1 avatar and below the slot 0 name, pushed down
            // by an extra myHeight/60.
            params = new RelativeLayout.LayoutParams(myWidth/10*3,myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF,ijug1.getId());
            params.addRule(RelativeLayout.BELOW,tjug0.getId());
            params.bottomMargin=(myHeight/140);
            params.leftMargin=(myWidth/90);
            params.topMargin=myHeight/60;
            tjug1.setLayoutParams(params);
            tjug1.setGravity(Gravity.CENTER_VERTICAL);   
            tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
            tjug1.setText(mesa.nombres[1]);
            if(mesa.admin==1){
            	tjug1.setTextColor(Color.rgb(247, 181, 0));
            }else{
            	tjug1.setTextColor(Color.rgb(240, 251, 207));
            }
            tjug1.setTypeface(type2);
            
            // Slot 0 points share the name's column and use a larger top margin, myHeight/24, to
            // sit beneath the name.
            params = new RelativeLayout.LayoutParams(myWidth/10*3,myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF,ijug0.getId());
            params.bottomMargin=(myHeight/140);
            params.leftMargin=(myWidth/90);
            params.topMargin=myHeight/24;
            pjug0.setLayoutParams(params);
            pjug0.setGravity(Gravity.CENTER_VERTICAL);
            pjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
            pjug0.setText(Util.puntosPretty(mesa.puntos[0]));
            pjug0.setTypeface(type2);
            // puntos of -1 hides the value; INVISIBLE rather than GONE keeps its space, so the
            // RIGHT_OF and BELOW rules of other views still resolve.
            if(mesa.puntos[0]==-1){
	        pjug0.setVisibility(View.INVISIBLE);
            }else{
	        pjug0.setVisibility(View.VISIBLE);
            }
            
            
            // Slot 1 points use topMargin myHeight/16, below the slot 1 name, which itself has
            // only myHeight/60.
            params = new RelativeLayout.LayoutParams(myWidth/10*3,myHeight/10);
            params.addRule(RelativeLayout.RIGHT_OF,ijug1.getId());
            params.addRule(RelativeLayout.BELOW,tjug0.getId());
            params.bottomMargin=(myHeight/140);
            params.leftMargin=(myWidth/90);
            params.topMargin=myHeight/16;
            pjug1.setLayoutParams(params);
            pjug1.setGravity(Gravity.CENTER_VERTICAL);
            pjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
            pjug1.setText(Util.puntosPretty(mesa.puntos[1]));
            pjug1.setTypeface(type2);
          
            if(mesa.puntos[1]==-1){
	        pjug1.setVisibility(View.INVISIBLE);
            }else{
	        pjug1.setVisibility(View.VISIBLE);
            }
                      
	    // The second player column starts right of the slot 0 name, and slots 2 and 3 mirror slots
	    // 0 and 1 there.
	    params = new RelativeLayout.LayoutParams(myWidth/9,myWidth/9);
	    params.addRule(RelativeLayout.RIGHT_OF,tjug0.getId());
	    params.bottomMargin=(myHeight/140);
	    params.leftMargin=(myWidth/90);
	    params.topMargin=myHeight/140;
	    ijug2.setLayoutParams(params);
	    Picasso.with(context).cancelRequest(ijug2);
	    if(mesa.imas[2].equals("AVATAR_BOT")){
	    	ijug2.setImageResource(R.drawable.robot);
	    }else if(mesa.imas[2].equals("AVATAR_BOT_ROJO")){
	    	ijug2.setImageResource(R.drawable.robotred);
	    }else if(!mesa.imas[2].equals("")){
		Picasso.with(context)
		.load(mesa.imas[2])
		.transform(new util.RoundedTransformation(myWidth/9,5))
	    .fit()
	    .placeholder(R.drawable.sombra)
	    .into(ijug2);
	    }else{
	    	ijug2.setImageResource(R.drawable.sombra);
	    }
	   
	    // Below slot 0's avatar and right of slot 1's name, so slot 3 lines up under slot 2.
	    params = new RelativeLayout.LayoutParams(myWidth/9,myWidth/9);
	    params.addRule(RelativeLayout.BELOW,ijug0.getId());
	    params.addRule(RelativeLayout.RIGHT_OF,tjug1.getId());
	    params.leftMargin=(myWidth/90);
	    params.topMargin=(myHeight/140);
	    ijug3.setLayoutParams(params);
	    Picasso.with(context).cancelRequest(ijug3);
	    if(mesa.imas[3].equals("AVATAR_BOT")){
	    	ijug3.setImageResource(R.drawable.robot);
	    }else if(mesa.imas[3].equals("AVATAR_BOT_ROJO")){
	    	ijug3.setImageResource(R.drawable.robotred);
	    }else if(!mesa.imas[3].equals("")){
		 	Picasso.with(context)
		   	      .load(mesa.imas[3])
		   	      .transform(new util.RoundedTransformation(myWidth/9,5))
		   	      .fit()
		   	      .placeholder(R.drawable.sombra)
		   	      .into(ijug3);
		}else{
	      	ijug3.setImageResource(R.drawable.sombra);
	    }
	    
	    // Slot 2 name is anchored to the slot 2 avatar the same way slot 0's name is anchored to
	    // slot 0's avatar.
	    params = new RelativeLayout.LayoutParams(myWidth/10*3,myHeight/10);
	    params.addRule(RelativeLayout.RIGHT_OF,ijug2.getId());
	    params.bottomMargin=(myHeight/140);
	    params.leftMargin=(myWidth/90);
	    tjug2.setLayoutParams(params);
	    tjug2.setGravity(Gravity.CENTER_VERTICAL);
	    tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
	    tjug2.setText(mesa.nombres[2]);
	    if(mesa.admin==2){
	    	tjug2.setTextColor(Color.rgb(247, 181, 0));
	    }else{
	    	tjug2.setTextColor(Color.rgb(240, 251, 207));
	    }
	    tjug2.setTypeface(type2);
	    
	    
	    // Slot 3 name sits right of the slot 3 avatar, below the slot 2 name, with the same extra
	    // myHeight/60 drop used for slot 1.
	    params = new RelativeLayout.LayoutParams(myWidth/10*3,myHeight/10);
	    params.addRule(RelativeLayout.RIGHT_OF,ijug3.getId());
	    params.addRule(RelativeLayout.BELOW,tjug2.getId());
	    params.leftMargin=(myWidth/90);
	    params.topMargin=(myHeight/60);
	    tjug3.setLayoutParams(params);
	    tjug3.setGravity(Gravity.CENTER_VERTICAL);   
	    tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
	    tjug3.setText(mesa.nombres[3]);
	    if(mesa.admin==3){
	    	tjug3.setTextColor(Color.rgb(247, 181, 0));
	    }else{
	      	tjug3.setTextColor(Color.rgb(240, 251, 207));
	    }
	    tjug3.setTypeface(type2);
	    
	    // Slot 2 points reuse the slot 0 offsets, topMargin myHeight/24 in the second column.
	    params = new RelativeLayout.LayoutParams(myWidth/10*3,myHeight/10);
	    params.addRule(RelativeLayout.RIGHT_OF,ijug2.getId());
	    params.bottomMargin=(myHeight/140);
	    params.leftMargin=(myWidth/90);
	    params.topMargin=myHeight/24;
	    pjug2.setLayoutParams(params);
	    pjug2.setGravity(Gravity.CENTER_VERTICAL);
	    pjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
	    pjug2.setText(Util.puntosPretty(mesa.puntos[2]));
	    pjug2.setTypeface(type2);
	    if(mesa.puntos[2]==-1){
	      pjug2.setVisibility(View.INVISIBLE);
	    }else{
	      pjug2.setVisibility(View.VISIBLE);
	    }
	    
	    
	    // Slot 3 points reuse the slot 1 offset, myHeight/16.
	    params = new RelativeLayout.LayoutParams(myWidth/10*3,myHeight/10);
	    params.addRule(RelativeLayout.RIGHT_OF,ijug3.getId());
	    params.addRule(RelativeLayout.BELOW,tjug2.getId());
	    params.leftMargin=(myWidth/90);
	    params.topMargin=myHeight/16;
	    pjug3.setLayoutParams(params);
	    pjug3.setGravity(Gravity.CENTER_VERTICAL);
	    pjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
	    pjug3.setText(Util.puntosPretty(mesa.puntos[3]));
	    pjug3.setTypeface(type2);
	    if(mesa.puntos[3]==-1){
	      pjug3.setVisibility(View.INVISIBLE);
	    }else{
	      pjug3.setVisibility(View.VISIBLE);
	    }
	    
	    // admin badge sits in the lower-right corner of the player's avatar
	    final int tca = myWidth/30;
	    // Badge is a square one thirtieth of myWidth, e.g. 1080/30 = 36 px.
	    params = new RelativeLayout.LayoutParams(tca,tca);
	    params.bottomMargin=(myHeight/140);
	    // The left margin is the avatar's left edge plus avatar width minus badge width, so the
	    // right edges match: at 1080, 108 + (120 - 36) = 192 and 192 + 36 = 228 = 108 + 120. The
	    // top margin applies the same offset vertically.
	    params.leftMargin=(myWidth/10+(myWidth/9-tca));
	    params.topMargin=myHeight/140+(myWidth/9-tca);
	    iadmin0.setLayoutParams(params);
	    // The badge overlaps the avatar, so it is raised to draw after it in the RelativeLayout.
	    iadmin0.bringToFront();
	    // Exactly one badge is shown when admin is 0..3, matching the gold name; the INVISIBLE
	    // branch clears a badge left over from a recycled row.
	    if(mesa.admin==0){
	    	iadmin0.setVisibility(View.VISIBLE);
	    }else{
	    	iadmin0.setVisibility(View.INVISIBLE);
	    }
	    
	    
	    // Slot 1 badge uses the slot 0 offsets, measured from below the slot 0 avatar.
	    params = new RelativeLayout.LayoutParams(tca,tca);
	    params.addRule(RelativeLayout.BELOW,ijug0.getId());
	    params.leftMargin=(myWidth/10+(myWidth/9-tca));
	    params.topMargin=myHeight/140+(myWidth/9-tca);
	    iadmin1.setLayoutParams(params);
	    iadmin1.bringToFront();
	    if(mesa.admin==1){
	    	iadmin1.setVisibility(View.VISIBLE);
	    }else{
	    	iadmin1.setVisibility(View.INVISIBLE);
	    }
	    
	    
	    params = new RelativeLayout.LayoutParams(tca,tca);
	    params.addRule(RelativeLayout.RIGHT_OF,tjug0.getId());
	    params.bottomMargin=(myHeight/140);
	    // Second-column badges start from the name's right edge, so the avatar's myWidth/90 margin
	    // replaces myWidth/10 in the offset.
	    params.leftMargin=(myWidth/90+(myWidth/9-tca));
	    params.topMargin=myHeight/140+(myWidth/9-tca);
	    iadmin2.setLayoutParams(params);
	    iadmin2.bringToFront();
	    if(mesa.admin==2){
	    	iadmin2.setVisibility(View.VISIBLE);
	    }else{
	    	iadmin2.setVisibility(View.INVISIBLE);
	    }
	    
	    
	    // Uses the same BELOW and RIGHT_OF anchors as the slot 3 avatar, so the badge tracks that
	    // avatar's corner.
	    params = new RelativeLayout.LayoutParams(tca,tca);
	    params.addRule(RelativeLayout.BELOW,ijug0.getId());
	    params.addRule(RelativeLayout.RIGHT_OF,tjug1.getId());
	    params.leftMargin=(myWidth/90+(myWidth/9-tca));
	    params.topMargin=myHeight/140+(myWidth/9-tca);
	    iadmin3.setLayoutParams(params);
	    iadmin3.bringToFront();
	    if(mesa.admin==3){
	    	iadmin3.setVisibility(View.VISIBLE);
	    }else{
	    	iadmin3.setVisibility(View.INVISIBLE);
	    }
	    
		
            }

            // Returns the same view for both null and non-null records; ListView reuses it as
            // convertView for later positions.
            return v;
    }
    
    
    
    

}
