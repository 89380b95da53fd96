/*
 * Builds rows for a player menu list from DTOjug, with the avatar at the row's start, the name to
 * its right, the points right-aligned below the name and an icon slot at the right edge. Unlike
 * JugsItemAdapter there is no ready mark, so the avatar has no horizontal rule. Sizes are pixel
 * fractions of the constructor's width.
 */
package lista;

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
import util.Util;

public class MenuItemAdapter extends ArrayAdapter<DTOjug> {
	 
    private Context context;
    private ArrayList<DTOjug> users;
    private int myWidth;
    private int myHeight;


    public MenuItemAdapter(Context context, int textViewResourceId,
            ArrayList<DTOjug> users, int p_myHeight, int p_myWidth) {
        super(context, textViewResourceId, users);
        this.users = users;
        this.context = context;
        myWidth= p_myWidth;
        myHeight= p_myWidth;
 
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {        
        View v = convertView;
        if (v == null) {	
 			LayoutInflater vi;
            vi = LayoutInflater.from(context);
            // A row is inflated only when there is none to reuse. Everything shown is set again so
            // that recycled rows lose their earlier content.
            v = vi.inflate(R.layout.lista_menu, null);	        
        }   
       
        final Typeface type2=Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSDB.TTF");
       
        DTOjug user = users.get(position);
 
        if (user != null) {  
        	
        	
        	ImageView ijug0=(ImageView)v.findViewById(R.id.ijug);
        	
        	ImageView iesc=(ImageView)v.findViewById(R.id.iesc);
           	
         	TextView tjug0=(TextView)v.findViewById(R.id.tjug);
     	    tjug0.setSelected(true);
     	    
         	TextView tpuntos=(TextView)v.findViewById(R.id.tpuntos);
     	    tpuntos.setSelected(true);

        	
        	
        	RelativeLayout.LayoutParams relativeParams =new RelativeLayout.LayoutParams(myWidth/10,myWidth/10);
        	relativeParams.bottomMargin=myHeight/140;
        	relativeParams.topMargin=myHeight/140;
        	ijug0.setLayoutParams(relativeParams);
 			// Cancelling any pending Picasso load first keeps an image meant for a previous
 			// position from replacing a bundled one set below.
 			Picasso.with(context).cancelRequest(ijug0);	        	
        	// ima must not be null. Marker values map to robot drawables, an empty string maps to
        	// the placeholder, and any other value goes to Picasso.
        	if(user.ima.equals("AVATAR_BOT")){
        		ijug0.setImageResource(R.drawable.robot);
			}else if(user.ima.equals("AVATAR_BOT_ROJO")){
        		ijug0.setImageResource(R.drawable.robotred);
			}else{
	        	if(!user.ima.equals("")){
	 				 Picasso.with(context).load(user.ima).transform(new RoundedTransformation( myWidth/10,5)).fit().placeholder(R.drawable.sombra).into(ijug0);	 				 	        		
	        	}else{
	        		ijug0.setImageResource(R.drawable.sombra);
	        	}
			}
        
        	// For myWidth 1080 the name column is 594 px and its text is 54 px; the name keeps the
        	// height it already has.
        	RelativeLayout.LayoutParams relativeParams1 =new RelativeLayout.LayoutParams(myWidth*55/100,tjug0.getLayoutParams().height);
        	relativeParams1.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());        	
        	tjug0.setLayoutParams(relativeParams1);
        	//pongo el tamano
        	tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/120));
        	tjug0.setTypeface(type2);
        	tjug0.setText(user.nombre);
        	    	
        	
         	// For myWidth 1080 the points box is 648 px wide with a 36 px right margin, and it
         	// sits under the name.
         	RelativeLayout.LayoutParams relativeParams3 =new RelativeLayout.LayoutParams(myWidth*60/100,tpuntos.getLayoutParams().height);
         	relativeParams3.addRule(RelativeLayout.BELOW, tjug0.getId()); 
        	relativeParams3.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
        	relativeParams3.rightMargin=myWidth/30;
         		        	
        	tpuntos.setLayoutParams(relativeParams3);
        	//pongo el tamano
        	tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/120));
        	tpuntos.setTypeface(type2);
        	tpuntos.setGravity(Gravity.RIGHT);

        	// The formatted points are followed by a space that pads them from the right edge.
        	tpuntos.setText(Util.puntosPretty(user.puntos)+" ");
        
       
        	
        	
        	// The icon slot is only sized and placed here, with a slightly smaller top margin
        	// (myHeight/80) than in JugsItemAdapter.
        	RelativeLayout.LayoutParams relativeParams4 =new RelativeLayout.LayoutParams(myHeight/28,myHeight/28);
         	relativeParams4.addRule(RelativeLayout.BELOW,tjug0.getId());
         	relativeParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	relativeParams4.topMargin=myHeight/80;
        	iesc.setLayoutParams(relativeParams4);
   
 
        }
 
        return v;
 
    }
}
