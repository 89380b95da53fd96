/*
 * Renders the connected-users list: each DTOjug row gets a small round avatar loaded from its ima
 * value and the name to its right. Sizes come from the pixel width given to the constructor, so
 * for myWidth 1080 the avatar is 67 px square and the name text is 43 px.
 */
package lista;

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

public class ConectadosItemAdapter extends ArrayAdapter<DTOjug> {
	 
    private Context context;
    private ArrayList<DTOjug> users;
    private int myWidth;
    private int myHeight;


    public ConectadosItemAdapter(Context context, int textViewResourceId,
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
            // Inflates a row only when there is none to reuse. A reused row gets its image, params
            // and text set again below.
            v = vi.inflate(R.layout.lista_conectados, null);	        
        }   
       
        final Typeface type2=Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSD.ttf");
       
        DTOjug user = users.get(position);
 
        if (user != null) {  
        	
        	
        	ImageView ijug0=(ImageView)v.findViewById(R.id.ijug);
        	TextView tjug0=(TextView)v.findViewById(R.id.tjug);
     	    tjug0.setSelected(true);
        	
        	
        	RelativeLayout.LayoutParams relativeParams =new RelativeLayout.LayoutParams(myWidth/16,myWidth/16);
         	relativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
         	relativeParams.addRule(RelativeLayout.CENTER_VERTICAL);         	
        	ijug0.setLayoutParams(relativeParams);
   			// Cancelling first keeps a pending load for the row's earlier position out of this
   			// view. Here ima always goes to Picasso with no bot-marker or empty check, so it must
   			// be a loadable source.
   			Picasso.with(context).cancelRequest(ijug0);	  
   			Picasso.with(context).load(user.ima).transform(new RoundedTransformation( myWidth/16,5)).fit().placeholder(R.drawable.sombra).into(ijug0);	 
        			

          	// The new params start from the name view's current width and height. They then gain
          	// the rule that keeps the name right of the avatar.
          	RelativeLayout.LayoutParams rlp =new RelativeLayout.LayoutParams(tjug0.getLayoutParams());
         	rlp.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
         	rlp.topMargin=myHeight/100;
         	tjug0.setLayoutParams(rlp);	
        	//pongo el tamano    	
        	tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4/100));
        	tjug0.setText(user.nombre);
        	tjug0.setTypeface(type2);
         	         	
 
        }
 
        return v;
 
    }
}
