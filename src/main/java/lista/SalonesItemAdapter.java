/*
 * Builds one row per DTOsalones entry: a small image slot, the room label "Salón " plus its
 * nombre, and below it the num_con count followed by " jugs", right-aligned. Placement uses
 * RelativeLayout rules anchored to the image slot and the name, with sizes taken as pixel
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

import com.ralrevo.club.R;

import dto.DTOsalones;

import java.util.ArrayList;

public class SalonesItemAdapter extends ArrayAdapter<DTOsalones> {
	 
    private Context context;
    private ArrayList<DTOsalones> users;
    private int myWidth;
    private int myHeight;


    public SalonesItemAdapter(Context context, int textViewResourceId,
            ArrayList<DTOsalones> users, int p_myHeight, int p_myWidth) {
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
            // A row is inflated only when none is given for reuse. A reused row has its params and
            // texts replaced below.
            v = vi.inflate(R.layout.lista_salones, null);	        
        }   
       
        final Typeface type2=Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSDB.TTF");
       
        // The entry must not be null for anything to be set; a null entry returns the row
        // untouched, showing whatever it last held.
        DTOsalones user = users.get(position);
 
        if (user != null) {  
        	
        	
        	
        	ImageView ilisto=(ImageView)v.findViewById(R.id.ilisto);
        	
        	TextView tnombre=(TextView)v.findViewById(R.id.tnombre);
     	    tnombre.setSelected(true);
     	    
         	TextView tpuntos=(TextView)v.findViewById(R.id.tconectados);
     	    tpuntos.setSelected(true);

        	
        	// The image slot is only sized and placed; no image is set here. For myWidth 1080 it
        	// is 60 px square.
        	RelativeLayout.LayoutParams relativeParams2 =new RelativeLayout.LayoutParams(myWidth/18,myWidth/18);
        	relativeParams2.bottomMargin=myHeight/140;
        	relativeParams2.leftMargin=myWidth/90;
        	relativeParams2.topMargin=myHeight/30;
        	ilisto.setLayoutParams(relativeParams2);
         	
         	// For myWidth 1080 the name column is 594 px with a 14 px left margin, and the text is
         	// 5400/100 = 54 px.
         	RelativeLayout.LayoutParams relativeParams1 =new RelativeLayout.LayoutParams(myWidth*55/100,tnombre.getLayoutParams().height);
        	relativeParams1.addRule(RelativeLayout.RIGHT_OF, ilisto.getId());        	
        	relativeParams1.topMargin=myHeight/75;
        	relativeParams1.leftMargin=myWidth/75;
        	tnombre.setLayoutParams(relativeParams1);
        	//pongo el tamano
        	tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5/100));        	
        	tnombre.setText("Salón "+user.nombre);
        	tnombre.setTypeface(type2);
     	
        	
         	// The count box sits under the name: 648 px wide with a 36 px right margin for myWidth
         	// 1080.
         	RelativeLayout.LayoutParams relativeParams3 =new RelativeLayout.LayoutParams(myWidth*60/100,tpuntos.getLayoutParams().height);
         	relativeParams3.addRule(RelativeLayout.BELOW, tnombre.getId()); 
        	relativeParams3.addRule(RelativeLayout.RIGHT_OF, ilisto.getId());
        	relativeParams3.rightMargin=myWidth/30;
         	relativeParams3.topMargin=myHeight/85;

        	tpuntos.setLayoutParams(relativeParams3);
        	//pongo el tamano
        	tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5/100));
        	// num_con is joined as text, so any value, zero included, is shown as is.
        	tpuntos.setText(user.num_con+" jugs");        
        	tpuntos.setGravity(Gravity.RIGHT);

        	tpuntos.setTypeface(type2);
 
        }
 
        return v;
 
    }
}
