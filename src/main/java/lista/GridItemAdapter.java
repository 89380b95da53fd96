/*
 * Fills a grid with one cell per JuegosRecord: a centered square image taken straight from the
 * record's Drawable, with its name centered below. The cell count follows the list size. Sizes
 * come from the constructor's pixel width, so for myWidth 1080 the image is 216 px square and the
 * label text is 43 px.
 */
package lista;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevo.club.R;

import java.util.ArrayList;

public class GridItemAdapter extends BaseAdapter {     
    private Context context;        
    private final ArrayList<JuegosRecord> avatares;  
    private int myWidth;
    private int myHeight;
    public GridItemAdapter(Context context,ArrayList<JuegosRecord> p_avatares, int p_myHeight, int p_myWidth) {
        this.context = context;
        avatares = p_avatares;
        myWidth= p_myWidth;
        myHeight= p_myWidth;
    }

    public int getCount() {
        // The count reads the shared list directly, so entries added to it appear once the grid
        // redraws.
        return  avatares.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {        
        View gridView = convertView;
         if (gridView == null) {	
 			LayoutInflater vi;
            vi = LayoutInflater.from(context);
            // Inflates a cell only when none is offered for reuse. A reused cell gets its image
            // and label replaced below.
            gridView = vi.inflate(R.layout.lista_grid, null);	        
        }
        
        Typeface type2=Typeface.createFromAsset(context.getAssets(),"fonts/BRLNSDB.TTF");  
        
        JuegosRecord ava =  avatares.get(position);
        
         if(ava != null){
         	ImageView ijug=(ImageView)gridView.findViewById(R.id.ijug);

             TextView tnombre=(TextView)gridView.findViewById(R.id.tnombre);
             
             
         	RelativeLayout.LayoutParams relativeParams =new RelativeLayout.LayoutParams(myWidth/5,myWidth/5);
 		    relativeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);	 
		    ijug.setLayoutParams(relativeParams);
		    ijug.setImageDrawable(ava.imagen);
		    
          
        	// The label keeps its current width but gets the height myHeight/18. Both rules
        	// together center it under the image.
        	RelativeLayout.LayoutParams relativeParams1 =new RelativeLayout.LayoutParams(tnombre.getLayoutParams().width,myHeight/18);
        	relativeParams1.addRule(RelativeLayout.CENTER_HORIZONTAL);	      	
        	relativeParams1.addRule(RelativeLayout.BELOW,ijug.getId()); 
        	tnombre.setLayoutParams(relativeParams1);
        	tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4/100));
        	tnombre.setText(ava.nombre);	
        	tnombre.setTypeface(type2);
           
         }	       
         return gridView;
    }
}
