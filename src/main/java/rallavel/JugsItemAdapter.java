/*
 * Builds each row of a player list from a DTOjug entry, reusing the recycled row view or inflating
 * lista_jugadores. It then sets each child's layout params from the width and height given at
 * construction, so every size scales with those two pixel values. It fills in the ready icon, the
 * avatar, the name, the formatted score and a broom icon.
 */
package rallavel;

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


	/**
	 * The same list passed to the superclass; getView reads it by position.
	 */
	private ArrayList<DTOjug> users;
	private Context context;
	private  int myWidth; 
	private  int myHeight;
	
	/**
	 * The constructor takes height before width, the reverse of the field order.
	 */
	public JugsItemAdapter(Context context,
			int textViewResourceId, ArrayList<DTOjug> users
, int p_myHeight, int p_myWidth) 
	{
		
		super(context, textViewResourceId, users);
		this.users = users;
		this.context = context;
		this.myWidth = p_myWidth;
		this.myHeight =p_myHeight;
	}
	public View getView(int position, View convertView, ViewGroup parent) 
    {
        View v = convertView;
        // Inflates only when there is no recycled row; a reused row keeps its views and gets new
        // params below.
        if (v == null) 
        {
            LayoutInflater vi;
            vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lista_jugadores, null);
        }
        
        // The font is loaded from assets on every call.
        Typeface type2 = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF"); 
        DTOjug user = users.get(position);
        // A null entry returns the row unchanged.
        if (user != null) 
        {
            ImageView ijug0=(ImageView)v.findViewById(R.id.ijug);
        	ImageView iesc=(ImageView)v.findViewById(R.id.iesc);
        	ImageView ilisto=(ImageView)v.findViewById(R.id.ilisto);
        	TextView tjug0=(TextView)v.findViewById(R.id.tjug);
        	tjug0.setSelected(true);
          	TextView tpuntos=(TextView)v.findViewById(R.id.tpuntos);
           	tpuntos.setSelected(true); 
           	
        	    // The ready icon is a square of side myWidth/18. For a 720 by 1280 size this gives
        	    // 40 px, a left margin of 8 and a top margin of 42.
        	    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/18,myWidth/18);// anchura, altura
        	    params.bottomMargin=myHeight/140;
        		params.leftMargin=myWidth/90;
            	params.topMargin=myHeight/30;
                	
                ilisto.setLayoutParams(params);
                // Zero shows a cross; any other value shows a check.
                if(user.listo==0)ilisto.setImageResource(R.drawable.cross);
                else ilisto.setImageResource(R.drawable.check);
                
             RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/10,myWidth/10);// anchura, altura
             // The avatar is a square of side myWidth/10, placed right of the ready icon.
             params1.addRule(RelativeLayout.RIGHT_OF,ilisto.getId());
        	 params1.bottomMargin=myHeight/140;
        	 params1.topMargin=myHeight/140;
            
            ijug0.setLayoutParams(params1);

				{
        	 // Cancels any pending load on this recycled ImageView, so an earlier row's image
        	 // cannot arrive later. ima must be non-null, because equals is called on it.
        	 Picasso.with(context)
  			.cancelRequest(ijug0);
        		if (user.ima.equals("AVATAR_BOT")) ijug0.setImageResource(R.drawable.robot);
        		else if (user.ima.equals("AVATAR_BOT_ROJO")) ijug0.setImageResource(R.drawable.robotred);
        		else if (!user.ima.equals(""))Picasso.with(context).load(user.ima).transform(new RoundedTransformation(myWidth/10, 5)).fit().placeholder(R.drawable.sombra).into(ijug0);
        		else ijug0.setImageResource(R.drawable.sombra);
        	
				}
            	
            	// The name takes 55% of the width and keeps its layout height. The text size is
            	// myWidth*6/120, so 36 px at width 720.
            	RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(myWidth*55/100, tjug0.getLayoutParams().height);//anchura ,altura
            
            	params0.addRule(RelativeLayout.RIGHT_OF,ijug0.getId());
            	
            	tjug0.setLayoutParams(params0);
            	tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/120);
            	tjug0.setText(user.nombre);
            	tjug0.setTypeface(type2);
            
                // The score goes below the name and right of the avatar, is right-aligned and ends
                // with a trailing space.
                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth*60/100, tpuntos.getLayoutParams().height);//anchura ,altura
                
                params2.addRule(RelativeLayout.BELOW,tjug0.getId());
                params2.addRule(RelativeLayout.RIGHT_OF,ijug0.getId());
                params2.rightMargin=myWidth/30;
            	tpuntos.setLayoutParams(params2);
            	tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/120);
            	tpuntos.setText(Util.puntosPretty(user.puntos)+" ");
            	tpuntos.setGravity(Gravity.RIGHT);
            	tpuntos.setTypeface(type2);
            	
            	// The broom icon is sized from the height, myHeight/28, which is 45 px at 1280.
            	RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myHeight/28,myHeight/28);// anchura, altura
                params3.addRule(RelativeLayout.BELOW,tjug0.getId());
                params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params3.topMargin=myHeight/70;
      		   
            	iesc.setLayoutParams(params3);
            
            	iesc.setImageResource(R.drawable.escobita);
        	
            	
        }
        return v;
    }
}
