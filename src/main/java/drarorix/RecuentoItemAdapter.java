/*
 * Renders a score-breakdown list. Position 0 is a header with four player names, and every other
 * position shows a round label and two result columns. Both kinds of row share the lista_recuento
 * layout. Each branch sizes and fills its own views, hides the other kind's views and shows its
 * own, so a recycled view can switch from one kind to the other. All sizes derive from the two
 * values given to the constructor.
 */
package drarorix;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrevo.club.R;

import java.util.ArrayList;

public class RecuentoItemAdapter extends ArrayAdapter<DTOrecuento> {

	/**
	 * Rows are read from here by position; the first entry must carry nombres, since the header
	 * reads them.
	 */
	private ArrayList<DTOrecuento> users;
	private Context context;
	private int myWidth;
	private int myHeight;

	public RecuentoItemAdapter(Context context, int textViewResourceId,
												ArrayList<DTOrecuento> users, int p_myHeight, int p_myWidth) {
		super(context, textViewResourceId, users);
		this.users = users;
		this.context = context;
		this.myWidth = p_myWidth;
		this.myHeight = p_myWidth;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi;
			vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lista_recuento, null);
		}
		// Read from the app's assets on every call, once per row drawn.
		Typeface type2 = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/BRLNSDB.TTF");
		DTOrecuento user = users.get(position);
		// A null entry returns the view as it was, recycled content included.
		if (user != null) {
			TextView tjug0 = (TextView) v.findViewById(R.id.tjug0);
			TextView tjug1 = (TextView) v.findViewById(R.id.tjug1);
			TextView tjug2 = (TextView) v.findViewById(R.id.tjug2);
			TextView tjug3 = (TextView) v.findViewById(R.id.tjug3);
			TextView ttipo = (TextView) v.findViewById(R.id.ttipo);
			TextView tres0 = (TextView) v.findViewById(R.id.tres0);
			TextView tres1 = (TextView) v.findViewById(R.id.tres1);
			
			// Header row: the label cell is left without text, so the name columns line up with
			// the result columns of later rows.
			if(position==0){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/10,myHeight/15);
				
				ttipo.setLayoutParams(params);
				ttipo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/200);
				ttipo.setText("");
				ttipo.setGravity(Gravity.CENTER);
				ttipo.setTypeface(type2);
				
				// The names form a 2×2 grid. tjug0 shows nombres[0] with tjug1 (nombres[2]) below
				// it, and tjug2 (nombres[1]) sits to their right with tjug3 (nombres[3]) below it.
				// Seats 0 and 2 therefore share the first column and seats 1 and 3 the second. The
				// text size of myWidth*6/200 gives 32 px for 1080.
				params = new RelativeLayout.LayoutParams(myWidth/4,tjug0.getLayoutParams().height);
				params.addRule(RelativeLayout.RIGHT_OF, ttipo.getId());
				tjug0.setLayoutParams(params);
				tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/200);
				tjug0.setText(user.nombres[0]);
				tjug0.setGravity(Gravity.CENTER);
				tjug0.setTypeface(type2);
				
				params = new RelativeLayout.LayoutParams(myWidth/4,tjug1.getLayoutParams().height);
				params.addRule(RelativeLayout.RIGHT_OF, ttipo.getId());
				params.addRule(RelativeLayout.BELOW, tjug0.getId());
				tjug1.setLayoutParams(params);
				tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/200);
				tjug1.setText(user.nombres[2]);
				tjug1.setGravity(Gravity.CENTER);
				tjug1.setTypeface(type2);
				
				params = new RelativeLayout.LayoutParams(myWidth/4,tjug2.getLayoutParams().height);
				params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
				tjug2.setLayoutParams(params);
				tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/200);
				tjug2.setText(user.nombres[1]);
				tjug2.setGravity(Gravity.CENTER);
				tjug2.setTypeface(type2);
				
				params = new RelativeLayout.LayoutParams(myWidth/4,tjug1.getLayoutParams().height);
				params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
				params.addRule(RelativeLayout.BELOW, tjug2.getId());
				tjug3.setLayoutParams(params);
				tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/200);
				tjug3.setText(user.nombres[3]);
				tjug3.setGravity(Gravity.CENTER);
				tjug3.setTypeface(type2);
				
				// Both kinds of views get an explicit visibility in each branch, because the same
				// inflated view may have shown the other kind of row before.
				tres0.setVisibility(View.GONE);
				tres1.setVisibility(View.GONE);
				tjug0.setVisibility(View.VISIBLE);
				tjug1.setVisibility(View.VISIBLE);
				tjug2.setVisibility(View.VISIBLE);
				tjug3.setVisibility(View.VISIBLE);
			} else {
				// Data-row cells are myHeight/13 tall, against myHeight/15 for the header's label
				// cell.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/10,myHeight/13);
				
				ttipo.setLayoutParams(params);
				ttipo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/200);
				// tipo 1 to 7 picks the label. Any other value sets no text, so a recycled row
				// keeps whatever label it had.
				int tipo = user.tipo;
				if (tipo==1){ttipo.setText("grande");
				} else if(tipo==2){ ttipo.setText("chica");
				} else if(tipo==3){ ttipo.setText("pares");
				} else if(tipo==4){ ttipo.setText("juego");
				} else if(tipo==5){ ttipo.setText("punto");
				} else if(tipo==6){ ttipo.setText("total");
				} else if(tipo==7){ ttipo.setText("vacas");}
				ttipo.setGravity(Gravity.CENTER);
				ttipo.setTypeface(type2);
				
				// Two result columns, each a quarter of myWidth wide: tres0 sits right of the
				// label and tres1 right of tres0, matching the header's name columns. The text
				// size of myWidth*8/200 gives 43 px for 1080.
				params = new RelativeLayout.LayoutParams(myWidth/4,myHeight/13);
				params.addRule(RelativeLayout.RIGHT_OF, ttipo.getId());
				tres0.setLayoutParams(params);
				tres0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/200);
				tres0.setText(user.res0);
				tres0.setGravity(Gravity.CENTER);
				tres0.setTypeface(type2);
				
				params = new RelativeLayout.LayoutParams(myWidth/4,myHeight/13);
				params.addRule(RelativeLayout.RIGHT_OF, tres0.getId());
				tres1.setLayoutParams(params);
				tres1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/200);
				tres1.setText(user.res1);
				tres1.setGravity(Gravity.CENTER);
				tres1.setTypeface(type2);
				
				tjug0.setVisibility(View.GONE);
				tjug1.setVisibility(View.GONE);
				tjug2.setVisibility(View.GONE);
				tjug3.setVisibility(View.GONE);
				tres0.setVisibility(View.VISIBLE);
				tres1.setVisibility(View.VISIBLE);
			}
		}
		return v;
	}
}
