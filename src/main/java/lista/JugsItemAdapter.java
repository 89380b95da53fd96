/*
 * Draws player rows from DTOjug: a ready mark, the avatar, the name, the points right-aligned
 * below the name, and a small icon slot at the right edge. Each element is placed with
 * RelativeLayout rules against the one before it, so the ready mark, avatar and name need their
 * ids in the inflated layout. All sizes come from the constructor's pixel width.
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

public class JugsItemAdapter extends ArrayAdapter<DTOjug> {
	 
    private Context context;
    private ArrayList<DTOjug> users;
    private int myWidth;
    private int myHeight;


    public JugsItemAdapter(Context context, int textViewResourceId,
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
            // Inflates a row only when none is offered for reuse. The ready mark, avatar, text and
            // params are all set again on each call.
            v = vi.inflate(R.layout.lista_jugadores, null);	        
        }   
       
        final Typeface type2=Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSDB.TTF");
       
        DTOjug user = users.get(position);
 
        if (user != null) {  
        	
        	
        	ImageView ijug0=(ImageView)v.findViewById(R.id.ijug);
        	
        	ImageView iesc=(ImageView)v.findViewById(R.id.iesc);
        	
        
        	ImageView ilisto=(ImageView)v.findViewById(R.id.ilisto);
        	
        	TextView tjug0=(TextView)v.findViewById(R.id.tjug);
     	    tjug0.setSelected(true);
     	    
         	TextView tpuntos=(TextView)v.findViewById(R.id.tpuntos);
     	    tpuntos.setSelected(true);

        	
        	// For myWidth 1080 the ready mark is 60 px square with a 12 px left margin.
        	RelativeLayout.LayoutParams relativeParams2 =new RelativeLayout.LayoutParams(myWidth/18,myWidth/18);
        	relativeParams2.bottomMargin=myHeight/140;
        	relativeParams2.leftMargin=myWidth/90;
        	relativeParams2.topMargin=myHeight/30;
        	ilisto.setLayoutParams(relativeParams2);
        	   	
        	// A listo of 0 shows the cross; any other value, including negative ones, shows the
        	// check.
        	if(user.listo==0)	ilisto.setImageResource(R.drawable.cross);
        	else	ilisto.setImageResource(R.drawable.check);
        	
        	
        	RelativeLayout.LayoutParams relativeParams =new RelativeLayout.LayoutParams(myWidth/10,myWidth/10);
        	relativeParams.addRule(RelativeLayout.RIGHT_OF, ilisto.getId());
        	relativeParams.bottomMargin=myHeight/140;
        	relativeParams.topMargin=myHeight/140;
        	ijug0.setLayoutParams(relativeParams);
 			// Cancelling first keeps a pending download for the row's earlier position off this
 			// view when a bundled image is set directly.
 			Picasso.with(context).cancelRequest(ijug0);	        	
        	// ima must not be null. The two bot markers pick robot images, an empty string picks
        	// the placeholder, and any other value is loaded with a rounding radius of myWidth/10.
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
        
        	// For myWidth 1080 the name is 594 px wide and its text is 6480/120 = 54 px.
        	RelativeLayout.LayoutParams relativeParams1 =new RelativeLayout.LayoutParams(myWidth*55/100,tjug0.getLayoutParams().height);
        	relativeParams1.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());        	
        	tjug0.setLayoutParams(relativeParams1);
        	//pongo el tamano
        	tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/120));
        	tjug0.setText(user.nombre);
        	tjug0.setTypeface(type2);
        	    	
        	
         	// For myWidth 1080 the points box is 648 px wide with a 36 px right margin, so the
         	// right-aligned text ends inside that margin.
         	RelativeLayout.LayoutParams relativeParams3 =new RelativeLayout.LayoutParams(myWidth*60/100,tpuntos.getLayoutParams().height);
         	relativeParams3.addRule(RelativeLayout.BELOW, tjug0.getId()); 
        	relativeParams3.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
        	relativeParams3.rightMargin=myWidth/30;
         		        	
        	tpuntos.setLayoutParams(relativeParams3);
        	//pongo el tamano
        	tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/120));
        	// The trailing space keeps the last digit off the right edge of the text box.
        	tpuntos.setText(Util.puntosPretty(user.puntos)+" ");
        
        	tpuntos.setGravity(Gravity.RIGHT);

        	tpuntos.setTypeface(type2);
       
        	
        	
        	// iesc is only sized and placed here: below the name and against the right edge. No
        	// image is set on it in this method.
        	RelativeLayout.LayoutParams relativeParams4 =new RelativeLayout.LayoutParams(myHeight/28,myHeight/28);
         	
         	relativeParams4.addRule(RelativeLayout.BELOW, tjug0.getId());         	
         	relativeParams4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        	relativeParams4.topMargin=myHeight/70;
        	iesc.setLayoutParams(relativeParams4);        	
        	
        	
 
        }
 
        return v;
 
    }
}
