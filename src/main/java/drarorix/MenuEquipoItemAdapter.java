/*
 * Renders each team in a list as a row showing both players' avatars and names, plus the team's
 * points and vacas, each followed by an icon. getView reuses a recycled row when one is given and
 * otherwise inflates lista_menu_2. It then rebuilds every child's layout parameters in code from
 * the two sizes passed to the constructor; only the two counters keep their width from the XML
 * layout. Avatar strings choose between a bundled robot image, a remote image loaded through
 * Picasso, and a shadow placeholder.
 */
package drarorix;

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

import java.util.ArrayList;

import util.RoundedTransformation;

public class MenuEquipoItemAdapter extends ArrayAdapter<DTOequipo> {
	/**
	 * The same list the superclass adapts; getView reads each row from it by position.
	 */
	private ArrayList<DTOequipo> users;
	private Context context;
	private int myWidth;
	private int myHeight;
	public MenuEquipoItemAdapter(Context context, int textViewResourceId,
												ArrayList<DTOequipo> users, int p_myHeight, int p_myWidth) {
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
			v = vi.inflate(R.layout.lista_menu_2, null);
		}
		// Loaded from the app's assets on every getView call, once per row drawn.
		Typeface type2 = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/BRLNSDB.TTF");

		DTOequipo user = users.get(position);
		// A null entry returns the view untouched, so a recycled row keeps the previous team's
		// content.
		if (user != null) {
			ImageView ijug0 = (ImageView) v.findViewById(R.id.ijug0);
			ImageView ijug1 = (ImageView) v.findViewById(R.id.ijug1);
			ImageView iama = (ImageView) v.findViewById(R.id.iama);
			ImageView ivaca = (ImageView) v.findViewById(R.id.ivaca);
			// The selected state is what lets a TextView whose layout uses marquee ellipsizing
			// scroll long text.
			TextView tjug0 = (TextView) v.findViewById(R.id.tjug0);		tjug0.setSelected(true);
			TextView tjug1 = (TextView) v.findViewById(R.id.tjug1);
			
			TextView tpuntos = (TextView) v.findViewById(R.id.tpuntos);		tpuntos.setSelected(true);
			TextView tvacas = (TextView) v.findViewById(R.id.tvacas);		tvacas.setSelected(true);
			
			// Square avatar a tenth of myWidth on each side (108 px for myWidth 1080), with top
			// and bottom margins of myHeight/140.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/10,myWidth/10);
			params.bottomMargin = myHeight/140;
			params.topMargin = myHeight/140;
			
			ijug0.setLayoutParams(params);
			// Cancels any Picasso load still aimed at this recycled ImageView, so an image
			// requested for an earlier row cannot land here after the new one is set.
			Picasso.with(this.getContext()).cancelRequest(ijug0);
			// ima0 must not be null, since equals is called on it. "AVATAR_BOT" and
			// "AVATAR_BOT_ROJO" map to local drawables, any other non-empty value is loaded as an
			// image address with rounded corners, and an empty string shows the shadow drawable.
			if (user.ima0.equals("AVATAR_BOT")){	ijug0.setImageResource(R.drawable.robot);
			} else if (user.ima0.equals("AVATAR_BOT_ROJO")){	ijug0.setImageResource(R.drawable.robotred);
			} else if (!user.ima0.equals("")){	Picasso.with(this.getContext()).load(user.ima0).transform(new RoundedTransformation(myWidth/9,5)).fit().placeholder(R.drawable.sombra).into(ijug0); 
			} else {	ijug0.setImageResource(R.drawable.sombra);}
			
			// The name column is 55% of myWidth wide; the text size of myWidth*8/200 px gives 43
			// px for myWidth 1080.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth*55/100,myHeight/20);
			params2.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
			params2.topMargin = myHeight/28;
			tjug0.setLayoutParams(params2);
			tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/200);
			tjug0.setText(user.nombre0);
			tjug0.setTypeface(type2);
			
			params = new RelativeLayout.LayoutParams(myWidth/10,myWidth/10);
			// The second avatar sits below the first, and its name below the first name, giving
			// two stacked player lines.
			params.addRule(RelativeLayout.BELOW, ijug0.getId());
			params.bottomMargin = myHeight/140;
			params.topMargin = myHeight/140;
			
			ijug1.setLayoutParams(params);
			Picasso.with(this.getContext()).cancelRequest(ijug1);
			if (user.ima1.equals("AVATAR_BOT")){	ijug1.setImageResource(R.drawable.robot);
			} else if (user.ima1.equals("AVATAR_BOT_ROJO")){	ijug1.setImageResource(R.drawable.robotred);
			} else if (!user.ima1.equals("")){	Picasso.with(this.getContext()).load(user.ima1).transform(new RoundedTransformation(myWidth/9,5)).fit().placeholder(R.drawable.sombra).into(ijug1); 
			} else {	ijug1.setImageResource(R.drawable.sombra);}
			
			params2 = new RelativeLayout.LayoutParams(myWidth*55/100,myHeight/20);
			params2.addRule(RelativeLayout.BELOW, ijug0.getId());
			params2.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
			params2.topMargin = myHeight/28;
			tjug1.setLayoutParams(params2);
			tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/200);
			tjug1.setText(user.nombre1);
			tjug1.setTypeface(type2);
			
			// Keeps the inflated width but shifts the points right by myWidth/5+myWidth/40, which
			// is 243 px for 1080, to clear the name column.
			params2 = new RelativeLayout.LayoutParams(tpuntos.getLayoutParams().width,myHeight/20);
			params2.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
			params2.leftMargin = myWidth/5+myWidth/40;
			params2.topMargin = myHeight/12;
			tpuntos.setLayoutParams(params2);
			tpuntos.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/220);
			tpuntos.setText(user.puntos+"");
			tpuntos.setTypeface(type2);
			
			params = new RelativeLayout.LayoutParams(myHeight/25,myHeight/25);
			// The points icon, the vacas count and the vacas icon chain left to right, each
			// RIGHT_OF the view before it, so their order depends on these ids.
			params.addRule(RelativeLayout.RIGHT_OF, tpuntos.getId());
			params.leftMargin = myWidth/80;
			params.topMargin = myHeight/12;
			
			iama.setLayoutParams(params);
			
			params2 = new RelativeLayout.LayoutParams(tvacas.getLayoutParams().width,myHeight/20);
			params2.addRule(RelativeLayout.RIGHT_OF, iama.getId());
			params2.leftMargin = myWidth/80;
			params2.topMargin = myHeight/12;
			tvacas.setLayoutParams(params2);
			tvacas.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/220);
			tvacas.setText(user.vacas+"");
			tvacas.setTypeface(type2);
			
			params = new RelativeLayout.LayoutParams(myHeight/25,myHeight/25);
			params.addRule(RelativeLayout.RIGHT_OF, tvacas.getId());
			params.leftMargin = myWidth/80;
			params.topMargin = myHeight/12;
			
			ivaca.setLayoutParams(params);
		}
		return v;
	}
}
