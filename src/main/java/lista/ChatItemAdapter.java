/*
 * Builds each chat row from a DTOmensajes list and sizes every piece in pixels from the width
 * passed to the constructor. getView reuses or inflates the row, picks the avatar source, then
 * places the name and, below it, the message to the right of the avatar. The "tam_fuente"
 * preference chooses between two text scales, and the tipo value chooses a wide or a narrow
 * message column.
 */
package lista;

import android.content.Context;
import android.content.SharedPreferences;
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

import dto.DTOmensajes;

import java.util.ArrayList;

import util.RoundedTransformation;

public class ChatItemAdapter extends ArrayAdapter<DTOmensajes> {
	 
    private Context context;
    private ArrayList<DTOmensajes> users;
    private int TIPO;
    private SharedPreferences pref;
    private int myWidth;
    private int myHeight;
    public ChatItemAdapter(Context context, int textViewResourceId,
            ArrayList<DTOmensajes> users, int p_myHeight, int p_myWidth,int tipo) {
        super(context, textViewResourceId, users);
        this.users = users;
        this.context = context;
        myWidth= p_myWidth;
        myHeight= p_myWidth;
        this.TIPO = tipo;
        // Only the preferences object is kept here; "tam_fuente" is read again on each getView, so
        // a change shows on the next redraw.
        pref = context.getSharedPreferences(context.getString(R.string.pref_id),
				Context.MODE_PRIVATE);
 
    }
 
    public View getView(int position, View convertView, ViewGroup parent) {        
        View v = convertView;
        if (v == null) {	
 			LayoutInflater vi;
            vi = LayoutInflater.from(context);
            // A row is inflated only when none is offered for reuse. A reused row keeps its last
            // position's params and image, so each one is set again below.
            v = vi.inflate(R.layout.lista_chat, null);	        
        }   
       
        final Typeface type2=Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSDB.TTF");   
        final Typeface type3=Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSD.ttf");
       
        
        DTOmensajes user = users.get(position);
 
        if (user != null) {  
        	
        	ImageView ijug=(ImageView)v.findViewById(R.id.ijug);

        	TextView tjug=(TextView)v.findViewById(R.id.tjug);
     	    tjug.setSelected(true);
         	TextView tmensaje=(TextView)v.findViewById(R.id.tmensaje);
         	tmensaje.setSelected(true);

        	
        	
        	RelativeLayout.LayoutParams relativeParams =new RelativeLayout.LayoutParams(myWidth/10,myWidth/10);
        	relativeParams.bottomMargin=myHeight/140;
        	relativeParams.leftMargin=myWidth/90;
        	relativeParams.topMargin=myHeight/140;
        	ijug.setLayoutParams(relativeParams);
 			// Cancelling first stops a pending download for the row's previous position from
 			// landing here after a bot or blank avatar is set directly.
 			Picasso.with(context).cancelRequest(ijug);	
        	// avatar must not be null. Two marker values map to bundled robot images, an empty
        	// string maps to the blank placeholder, and anything else is loaded by Picasso.
        	if(user.avatar.equals("AVATAR_BOT")){
        		ijug.setImageResource(R.drawable.robot);
			}else if(user.avatar.equals("AVATAR_BOT_ROJO")){
        		ijug.setImageResource(R.drawable.robotred);
			}else{
	        	if(!user.avatar.equals("")){
	 				 Picasso.with(context).load(user.avatar).transform(new RoundedTransformation( myWidth/10,5)).fit().placeholder(R.drawable.sombra).into(ijug);	 				 	        		
	        	}else{
	        		ijug.setImageResource(R.drawable.sombra);
	        	}
			}
       	
     	
        	RelativeLayout.LayoutParams relativeParams2 =new RelativeLayout.LayoutParams(myWidth*55/100,myHeight/18);
        	relativeParams2.addRule(RelativeLayout.RIGHT_OF, ijug.getId());
         		        	
        	tjug.setLayoutParams(relativeParams2);
        	// Multiplying before dividing keeps precision: for myWidth 1080 the default gives
        	// 8640/200 = 43 px, and any non-zero preference gives 8640/160 = 54 px.
        	if(pref.getInt("tam_fuente", 0)==0)	tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8/200));
        	else	tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8/160));

         	tjug.setText(user.nombre);
         	tjug.setTypeface(type2);
         	         	
        	
        	
         	RelativeLayout.LayoutParams relativeParams3=null;
         	// The message view keeps its current height. For myWidth 1080 the column is 972 px for
         	// tipo 0 and 648 px for any other tipo.
         	if(TIPO==0) relativeParams3 =new RelativeLayout.LayoutParams(myWidth*90/100,tmensaje.getLayoutParams().height);
         	else  relativeParams3 =new RelativeLayout.LayoutParams(myWidth*60/100,tmensaje.getLayoutParams().height);

         	relativeParams3.addRule(RelativeLayout.BELOW, tjug.getId()); 
        	relativeParams3.addRule(RelativeLayout.RIGHT_OF, ijug.getId()); 

         	
        	tmensaje.setLayoutParams(relativeParams3);
        	// For myWidth 1080 this gives 48 px by default and 61 px otherwise.
        	if(pref.getInt("tam_fuente", 0)==0)	tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8/180));
        	else	tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8/140));
        	tmensaje.setText(user.mensaje);	
        	tmensaje.setTypeface(type3);	
        	
        	
 
        }
 
        return v;
 
    }
}
