/*
 * Binds each UserRecord in the list to a row inflated from lista_puntuaciones, sizing everything
 * from the screen width and height handed to the constructor. Within a row the views are chained
 * left to right with RIGHT_OF rules: position text, then a square avatar, then the name, then the
 * points. Margins and text sizes are fractions of those dimensions, so the same row layout scales
 * with the display. Avatars are loaded asynchronously with Picasso into the row's ImageView, with
 * a placeholder shown until the image arrives.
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

import java.util.ArrayList;

import util.RoundedTransformation;

public class UserItemAdapter extends ArrayAdapter<UserRecord> {
	
	/**
	 * The same list passed to the superclass; getView reads entries from it by position.
	 */
	private ArrayList<UserRecord> users;
	private Context context;
	/**
	 * Screen width and height in pixels; every size and margin in a row is derived from them.
	 */
	private int myWidth;
	private int myHeight;
	
	public UserItemAdapter(Context context, int textViewResourceId, ArrayList<UserRecord> users,int width,int height) {
		super(context, textViewResourceId, users);
		this.users = users;
		this.context=context;
		this.myWidth=width;
		this.myHeight=height;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		
		// Reuses a recycled row when the ListView supplies one, and inflates only when convertView
		// is null.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lista_puntuaciones, null);
		}
		
		Typeface type2 = Typeface.createFromAsset(context.getAssets(), "fonts/BRLNSDB.TTF");
		
		UserRecord user = users.get(position);
		if (user != null) {
			TextView nombre = (TextView) v.findViewById(R.id.lnombre);
			TextView posicion = (TextView) v.findViewById(R.id.lposicion);
			TextView puntuacion = (TextView) v.findViewById(R.id.lpuntuacion);
			ImageView avatar = (ImageView) v.findViewById(R.id.iavatar);
			
			if (posicion != null) {
				posicion.setText(user.posicion+" ");
				// Copies the row layout's own params so only the margins change, e.g. on a
				// 1080x1920 screen the top margin is 1920/50 = 38 px and the left margin is
				// 1080/80 = 13 px.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(posicion.getLayoutParams());
				params.topMargin=myHeight/50;
				params.leftMargin=myWidth/80;
				posicion.setLayoutParams(params);
				// Size is in raw pixels at 6% of the width, e.g. 1080*6/100 = 64 px.
				posicion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
				posicion.setTypeface(type2);
				
			}

			if(avatar!=null){
				// The square avatar is one eighth of the width, e.g. 135 px on a 1080-wide screen,
				// placed right of the position text.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
				params.addRule(RelativeLayout.RIGHT_OF, posicion.getId());
				avatar.setLayoutParams(params);
            
				// Cancels any pending load aimed at this recycled ImageView, so an image requested
				// for an earlier row cannot land here after the new request.
				Picasso.with(context).cancelRequest(avatar);
				Picasso.with(context)
                       .load(user.avatar)
                       .transform(new RoundedTransformation(myWidth/8,5))
                       .fit()
                       .placeholder(R.drawable.sombra).into(avatar);
			}
			
			if (nombre != null) {
				nombre.setText(" "+user.nombre);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(nombre.getLayoutParams());
				// The name sits right of the avatar, and the points view is placed right of the
				// name in turn.
				params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
				params.topMargin=myHeight/50;
				nombre.setLayoutParams(params);
				
				nombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
				nombre.setTypeface(type2);
			}
			
			if(puntuacion!=null){
				puntuacion.setText(" "+user.puntos);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(puntuacion.getLayoutParams());
				params.addRule(RelativeLayout.RIGHT_OF, nombre.getId());
				params.topMargin=myHeight/50;
				params.rightMargin=myWidth/80;
				puntuacion.setLayoutParams(params);
				puntuacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
				puntuacion.setTypeface(type2);
			}
		}
		return v;
	}
}
