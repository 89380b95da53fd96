/*
 * Builds each row of a table list from a DTOmesa and returns it as an Android view. getView reuses
 * the recycled row if there is one and inflates lista_mesas_4 if not. It then lays out the row
 * through RelativeLayout rules, with every size, margin and text size divided from myWidth and
 * myHeight. The top part is two columns of two avatars each, with the player's name and points
 * beside each avatar. Below it sit a divider line and a footer with speed, bot count and rule
 * icons and text. The admin seat index picks both the gold name colour and which crown overlay is
 * shown.
 */
package valbero;

import android.content.Context;
import android.graphics.Color;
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

import java.util.ArrayList;

import util.RoundedTransformation;
import util.Util;

public class MesasItemAdapter extends ArrayAdapter<DTOmesa> {
	private Context context;
	/**
	 * The same list handed to ArrayAdapter; getView reads the entry for each position from it
	 * directly.
	 */
	private ArrayList<DTOmesa> users;
	/**
	 * Pixel sizes that every child dimension, margin and text size in getView is computed from by
	 * integer division.
	 */
	private int myWidth, myHeight;

	/**
	 * textViewResourceId only reaches ArrayAdapter; getView always inflates lista_mesas_4 itself.
	 */
	public MesasItemAdapter(Context context, int textViewResourceId,
							ArrayList<DTOmesa> users, int p_myHeight, int p_myWidth) {
		super(context, textViewResourceId, users);
		this.users = users;
		this.context = context;
		myWidth = p_myWidth;
		myHeight = p_myWidth;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null convertView is a row that already showed another table. This is why every
		// image, colour and visibility below is set in both branches of its condition.
		View v = convertView;
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lista_mesas_4, null);
		}
		// The font is loaded from assets on each call and applied to every text view in the row.
		final Typeface type2 = Typeface.createFromAsset(context.getAssets(),
				"fonts/BRLNSDB.TTF");

		DTOmesa mesa = users.get(position);
		// A null entry returns the view untouched, so a recycled row would keep its previous
		// table's content.
		if (mesa != null) {
			ImageView ilinea, itiempo, ibots, ireglas, iadmin0, iadmin1, iadmin2, iadmin3, ijug0, ijug1, ijug2, ijug3;
			TextView tjug0, tjug1, tjug2, tjug3, pjug0, pjug1, pjug2, pjug3, ttiempo, tbots, treglas;

			// Ponemos colores y formas!
			ilinea = (ImageView) v.findViewById(R.id.ilinea);
			itiempo = (ImageView) v.findViewById(R.id.itiempo);
			ibots = (ImageView) v.findViewById(R.id.ibots);
			ireglas = (ImageView) v.findViewById(R.id.ireglas);
			ttiempo = (TextView) v.findViewById(R.id.ttiempo);
			tbots = (TextView) v.findViewById(R.id.tbots);
			treglas = (TextView) v.findViewById(R.id.treglas);

			iadmin0 = (ImageView) v.findViewById(R.id.iadmin0);
			iadmin1 = (ImageView) v.findViewById(R.id.iadmin1);
			iadmin2 = (ImageView) v.findViewById(R.id.iadmin2);
			iadmin3 = (ImageView) v.findViewById(R.id.iadmin3);
			ijug0 = (ImageView) v.findViewById(R.id.ijug0);
			ijug1 = (ImageView) v.findViewById(R.id.ijug1);
			ijug2 = (ImageView) v.findViewById(R.id.ijug2);
			ijug3 = (ImageView) v.findViewById(R.id.ijug3);
			tjug0 = (TextView) v.findViewById(R.id.tjug0);
			tjug1 = (TextView) v.findViewById(R.id.tjug1);
			tjug2 = (TextView) v.findViewById(R.id.tjug2);
			tjug3 = (TextView) v.findViewById(R.id.tjug3);
			pjug0 = (TextView) v.findViewById(R.id.pjug0);
			pjug1 = (TextView) v.findViewById(R.id.pjug1);
			pjug2 = (TextView) v.findViewById(R.id.pjug2);
			pjug3 = (TextView) v.findViewById(R.id.pjug3);

			int num = mesa.num;

			// Primera columna de la mesa
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					myWidth / 9, myWidth / 9);
			// Avatars are squares of myWidth/9. For example, with myWidth 900 each avatar is 100
			// px wide with a 10 px left margin.
			params.bottomMargin = (myHeight / 140);
			params.leftMargin = (myWidth / 90);
			params.topMargin = (myHeight / 140);
			ijug0.setLayoutParams(params);
			// A recycled ImageView may still have a Picasso load pending from an earlier position,
			// and cancelling it stops that image from arriving later over this row's avatar. The
			// checks below run in order: the two bot markers first, then any other non-empty
			// string is loaded as a remote image with the sombra placeholder, and only an empty
			// string shows sombra directly.
			Picasso.with(context).cancelRequest(ijug0);
			// Metemos las imagenes de los avatares...
			if (mesa.imas[0].equals("AVATAR_BOT")) {// es un bot y se
				// muestra el robot
				ijug0.setImageResource((R.drawable.robot));
			} else if (mesa.imas[0].equals("AVATAR_BOT_ROJO")) {// se tiene
				// imagen roja
				// y se muestra
				ijug0.setImageResource((R.drawable.robotred));
			} else if (!mesa.imas[0].equals("")) {// se tiene imagen de
				// facebook y se muestra
				Picasso.with(context).load(mesa.imas[0])
						.transform(new RoundedTransformation(myWidth / 9, 5))
						.fit().placeholder(R.drawable.sombra).into(ijug0);
			} else {// no hay imagen y la ponemos como ausente
				ijug0.setImageResource((R.drawable.sombra));
			}

			// The second avatar of the first column sits below the first one and has no bottom
			// margin.
			params = new RelativeLayout.LayoutParams(myWidth / 9, myWidth / 9);
			params.addRule(RelativeLayout.BELOW, ijug0.getId());
			params.leftMargin = (myWidth / 90);
			params.topMargin = (myHeight / 140);
			ijug1.setLayoutParams(params);
			Picasso.with(context).cancelRequest(ijug1);

			// Metemos las imagenes de los avatares...
			if (mesa.imas[1].equals("AVATAR_BOT")) {// es un bot y se
				// muestra el robot
				ijug1.setImageResource((R.drawable.robot));
			} else if (mesa.imas[1].equals("AVATAR_BOT_ROJO")) {// se tiene
				// imagen roja
				// y se muestra
				ijug1.setImageResource((R.drawable.robotred));
			} else if (!mesa.imas[1].equals("")) {// se tiene imagen de
				// facebook y se muestra
				Picasso.with(context).load(mesa.imas[1])
						.transform(new RoundedTransformation(myWidth / 9, 5))
						.fit().placeholder(R.drawable.sombra).into(ijug1);
			} else {// no hay imagen y la ponemos como ausente
				ijug1.setImageResource((R.drawable.sombra));
			}

			// myWidth/9*3 divides before multiplying. A width of 900 gives 300, while 1000 gives
			// 333 rather than 333.3.
			params = new RelativeLayout.LayoutParams(myWidth / 9 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
			params.bottomMargin = (myHeight / 140);
			params.leftMargin = (myWidth / 90);
			tjug0.setLayoutParams(params);
			tjug0.setGravity(Gravity.CENTER_VERTICAL);
			tjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
			tjug0.setText(mesa.nombres[0]);
			// Only the name at the admin seat is drawn gold; all others are pale. An admin value
			// outside 0–3 leaves all four names pale.
			if (mesa.admin == 0) {
				tjug0.setTextColor(Color.rgb(247, 181, 0));
			} else {
				tjug0.setTextColor(Color.rgb(240, 251, 207));
			}
			tjug0.setTypeface(type2);

			params = new RelativeLayout.LayoutParams(myWidth / 9 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
			// Being right of ijug1 and below tjug0 puts the second name on the lower avatar's
			// line.
			params.addRule(RelativeLayout.BELOW, tjug0.getId());
			params.bottomMargin = (myHeight / 140);
			params.leftMargin = (myWidth / 90);
			params.topMargin = (myHeight / 140);
			tjug1.setLayoutParams(params);
			tjug1.setGravity(Gravity.CENTER_VERTICAL);
			tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
			tjug1.setText(mesa.nombres[1]);
			if (mesa.admin == 1) {
				tjug1.setTextColor(Color.rgb(247, 181, 0));
			} else {
				tjug1.setTextColor(Color.rgb(240, 251, 207));
			}
			tjug1.setTypeface(type2);

			params = new RelativeLayout.LayoutParams(myWidth / 9 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug0.getId());
			params.bottomMargin = (myHeight / 140);
			params.leftMargin = (myWidth / 90);
			// pjug0 uses the same horizontal rule as tjug0 and no vertical rule, so both start at
			// the top. The myHeight/24 top margin drops the points text below the name inside the
			// same band.
			params.topMargin = (myHeight / 24);
			pjug0.setLayoutParams(params);
			pjug0.setGravity(Gravity.CENTER_VERTICAL);
			pjug0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
			pjug0.setText(Util.puntosPretty(mesa.puntos[0]));
			pjug0.setTypeface(type2);
			// A points value of -1 hides the label. INVISIBLE keeps its space, so neighbouring
			// rules still resolve. The VISIBLE branch restores a label hidden on a recycled row.
			if (mesa.puntos[0] == -1) {
				pjug0.setVisibility(android.view.View.INVISIBLE);
			} else
				pjug0.setVisibility(android.view.View.VISIBLE);

			params = new RelativeLayout.LayoutParams(myWidth / 9 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug1.getId());
			params.addRule(RelativeLayout.BELOW, tjug0.getId());
			params.bottomMargin = (myHeight / 140);
			params.leftMargin = (myWidth / 90);
			// This offset is larger than pjug0's because pjug1 is also placed below tjug0.
			params.topMargin = (myHeight / 20);
			pjug1.setLayoutParams(params);
			pjug1.setGravity(Gravity.CENTER_VERTICAL);
			pjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
			pjug1.setText(Util.puntosPretty(mesa.puntos[1]));
			pjug1.setTypeface(type2);
			if (mesa.puntos[1] == -1) {
				pjug1.setVisibility(android.view.View.INVISIBLE);
			} else
				pjug1.setVisibility(android.view.View.VISIBLE);

			// Segunda columna de la mesa

			params = new RelativeLayout.LayoutParams(myWidth / 9, myWidth / 9);
			// The second column starts to the right of the first column's name label, so its x
			// position depends on tjug0's width.
			params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
			params.bottomMargin = (myHeight / 140);
			params.leftMargin = (myWidth / 90);
			params.topMargin = (myHeight / 140);
			ijug2.setLayoutParams(params);
			Picasso.with(context).cancelRequest(ijug2);
			// Metemos las imagenes de los avatares...
			if (mesa.imas[2].equals("AVATAR_BOT")) {// es un bot y se
				// muestra el robot
				ijug2.setImageResource((R.drawable.robot));
			} else if (mesa.imas[2].equals("AVATAR_BOT_ROJO")) {// se tiene
				// imagen roja
				// y se muestra
				ijug2.setImageResource((R.drawable.robotred));
			} else if (!mesa.imas[2].equals("")) {// se tiene imagen de
				// facebook y se muestra
				Picasso.with(context).load(mesa.imas[2])
						.transform(new RoundedTransformation(myWidth / 9, 5))
						.fit().placeholder(R.drawable.sombra).into(ijug2);
			} else {// no hay imagen y la ponemos como ausente
				ijug2.setImageResource((R.drawable.sombra));
			}

			// ijug3 mirrors ijug1: it sits below the first avatar row and to the right of the
			// lower name label.
			params = new RelativeLayout.LayoutParams(myWidth / 9, myWidth / 9);
			params.addRule(RelativeLayout.BELOW, ijug0.getId());
			params.addRule(RelativeLayout.RIGHT_OF, tjug1.getId());
			params.leftMargin = (myWidth / 90);
			params.topMargin = (myHeight / 140);
			ijug3.setLayoutParams(params);
			Picasso.with(context).cancelRequest(ijug3);
			// Metemos las imagenes de los avatares...
			if (mesa.imas[3].equals("AVATAR_BOT")) {// es un bot y se
				// muestra el robot
				ijug3.setImageResource((R.drawable.robot));
			} else if (mesa.imas[3].equals("AVATAR_BOT_ROJO")) {// se tiene
				// imagen roja
				// y se muestra
				ijug3.setImageResource((R.drawable.robotred));
			} else if (!mesa.imas[3].equals("")) {// se tiene imagen de
				// facebook y se muestra
				Picasso.with(context).load(mesa.imas[3])
						.transform(new RoundedTransformation(myWidth / 9, 5))
						.fit().placeholder(R.drawable.sombra).into(ijug3);
			} else {// no hay imagen y la ponemos como ausente
				ijug3.setImageResource((R.drawable.sombra));
			}

			params = new RelativeLayout.LayoutParams(myWidth / 9 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
			params.bottomMargin = (myHeight / 140);
			params.leftMargin = (myWidth / 90);
			tjug2.setLayoutParams(params);
			tjug2.setGravity(Gravity.CENTER_VERTICAL);
			tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
			tjug2.setText(mesa.nombres[2]);
			if (mesa.admin == 2) {
				tjug2.setTextColor(Color.rgb(247, 181, 0));
			} else {
				tjug2.setTextColor(Color.rgb(240, 251, 207));
			}
			tjug2.setTypeface(type2);

			params = new RelativeLayout.LayoutParams(myWidth / 9 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
			params.addRule(RelativeLayout.BELOW, tjug2.getId());
			params.leftMargin = (myWidth / 90);
			params.topMargin = (myHeight / 140);
			tjug3.setLayoutParams(params);
			tjug3.setGravity(Gravity.CENTER_VERTICAL);
			tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
			tjug3.setText(mesa.nombres[3]);
			if (mesa.admin == 3) {
				tjug3.setTextColor(Color.rgb(247, 181, 0));
			} else
				tjug3.setTextColor(Color.rgb(240, 251, 207));
			tjug3.setTypeface(type2);

			params = new RelativeLayout.LayoutParams(myWidth / 10 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug2.getId());
			params.bottomMargin = (myHeight / 140);
			params.leftMargin = (myWidth / 90);
			params.topMargin = (myHeight / 24);
			pjug2.setLayoutParams(params);
			pjug2.setGravity(Gravity.CENTER_VERTICAL);
			pjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
			pjug2.setText(Util.puntosPretty(mesa.puntos[2]));
			pjug2.setTypeface(type2);
			if (mesa.puntos[2] == -1) {
				pjug2.setVisibility(android.view.View.INVISIBLE);
			} else
				pjug2.setVisibility(android.view.View.VISIBLE);

			params = new RelativeLayout.LayoutParams(myWidth / 10 * 3,
					myHeight / 10);
			params.addRule(RelativeLayout.RIGHT_OF, ijug3.getId());
			params.addRule(RelativeLayout.BELOW, tjug2.getId());
			params.leftMargin = (myWidth / 90);
			params.topMargin = (myHeight / 20);
			pjug3.setLayoutParams(params);
			pjug3.setGravity(Gravity.CENTER_VERTICAL);
			pjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
			pjug3.setText(Util.puntosPretty(mesa.puntos[3]));
			pjug3.setTypeface(type2);
			if (mesa.puntos[3] == -1) {
				pjug3.setVisibility(android.view.View.INVISIBLE);
			} else
				pjug3.setVisibility(android.view.View.VISIBLE);

			// A full-width strip myHeight/300 tall under the lower left avatar. The footer icons
			// are placed below it.
			params = new RelativeLayout.LayoutParams(myWidth, myHeight / 300);
			params.addRule(RelativeLayout.BELOW, ijug1.getId());
			ilinea.setLayoutParams(params);

			// ROMBOS
			params = new RelativeLayout.LayoutParams(myWidth / 20, myWidth / 20);
			params.addRule(RelativeLayout.BELOW, ilinea.getId());
			// Footer icons are myWidth/20 squares, which is 45 px for a width of 900.
			params.leftMargin = (myWidth / 20);
			params.topMargin = (myHeight / 300);
			itiempo.setLayoutParams(params);
			// Speed 0 shows the normal clock icon; any other value shows the red one.
			if (mesa.num_velocidad == 0) {
				itiempo.setImageResource((R.drawable.tiempo_normal));
			} else {
				itiempo.setImageResource((R.drawable.tiempo_rojo));
			}

			// Copying the existing params keeps the width and height from the layout file but no
			// rules. That is why BELOW and RIGHT_OF are added again on each call.
			params = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
			params.addRule(RelativeLayout.BELOW, ilinea.getId());
			params.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
			params.leftMargin = (myWidth / 80);
			ttiempo.setLayoutParams(params);
			ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
			// The shown multiplier is num_velocidad plus one, so 0 reads "x 1" and 1 reads "x 2".
			ttiempo.setText("x " + (mesa.num_velocidad + 1));
			ttiempo.setTypeface(type2);

			params = new RelativeLayout.LayoutParams(myWidth / 20, myWidth / 20);
			params.addRule(RelativeLayout.BELOW, ilinea.getId());
			params.addRule(RelativeLayout.RIGHT_OF, ttiempo.getId());
			params.leftMargin = (myWidth / 20);
			// The bot icon's image is not set here; it keeps whatever the inflated layout gives
			// it.
			ibots.setLayoutParams(params);

			params = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
			params.addRule(RelativeLayout.BELOW, ilinea.getId());
			params.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
			params.leftMargin = (myWidth / 80);
			tbots.setLayoutParams(params);
			tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
			// The bot count is shown as stored, so 0 reads "x 0".
			tbots.setText("x " + mesa.num_bots);
			tbots.setTypeface(type2);

			// The rules icon is slightly smaller, myWidth/21, which is 42 px for a width of 900.
			params = new RelativeLayout.LayoutParams(myWidth / 21, myWidth / 21);
			params.addRule(RelativeLayout.BELOW, ilinea.getId());
			params.addRule(RelativeLayout.RIGHT_OF, tbots.getId());
			params.leftMargin = (myWidth / 20);
			params.topMargin = (myHeight / 300);
			ireglas.setLayoutParams(params);
			// Values 0 to 3 each pick an icon. Any other value sets nothing, and the view keeps
			// the image it already had.
			if (mesa.tipo_reglas == 0) {
				ireglas.setImageResource((R.drawable.clasico));
			} else if (mesa.tipo_reglas == 1) {
				ireglas.setImageResource((R.drawable.igualar));
			} else if (mesa.tipo_reglas == 2) {
				ireglas.setImageResource((R.drawable.saltoo));
			} else if (mesa.tipo_reglas == 3) {
				ireglas.setImageResource((R.drawable.igualarsalto));
			}

			params = new RelativeLayout.LayoutParams(treglas.getLayoutParams());
			params.addRule(RelativeLayout.BELOW, ilinea.getId());
			params.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
			params.leftMargin = (myWidth / 80);
			treglas.setLayoutParams(params);
			treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
			treglas.setTypeface(type2);
			// The label follows the same four cases as the icon. For other values the text is left
			// as it was.
			if (mesa.tipo_reglas == 0)
				treglas.setText("x Clásico");
			else if (mesa.tipo_reglas == 1)
				treglas.setText("x Sin igualar As");
			else if (mesa.tipo_reglas == 2)
				treglas.setText("x Sin saltos");
			else if (mesa.tipo_reglas == 3)
				treglas.setText("x Sin igualar As ni saltos");

			// Corona del administrador en las imagenes
			// ADMIN!
			int dim = myWidth / 30;
			// The crown is a myWidth/30 square shifted by the avatar side minus its own side,
			// which pins it to the avatar's bottom-right corner. For example, with myWidth 900,
			// dim is 30 and the left margin is 10 + (100 − 30) = 80. Its right edge then lands at
			// 110, the same as the avatar's.
			params = new RelativeLayout.LayoutParams(dim, dim);
			params.bottomMargin = (myHeight / 140);
			params.leftMargin = (myWidth / 90 + (myWidth / 9 - dim));
			params.topMargin = (myHeight / 140 + (myWidth / 9 - dim));
			iadmin0.setLayoutParams(params);
			// Brought to the front so the crown draws over the avatar image instead of under it.
			iadmin0.bringToFront();
			// Each crown is visible only when admin equals its seat index, so at most one crown
			// shows per row.
			if (mesa.admin != 0) {
				iadmin0.setVisibility(android.view.View.INVISIBLE);
			} else
				iadmin0.setVisibility(android.view.View.VISIBLE);

			params = new RelativeLayout.LayoutParams(dim, dim);
			// Placed below ijug0 with the same extra top offset, so it lands on the corner of
			// ijug1, which is also below ijug0.
			params.addRule(RelativeLayout.BELOW, ijug0.getId());
			params.leftMargin = (myWidth / 90 + (myWidth / 9 - dim));
			params.topMargin = (myHeight / 140 + (myWidth / 9 - dim));
			iadmin1.setLayoutParams(params);
			iadmin1.bringToFront();
			if (mesa.admin != 1) {
				iadmin1.setVisibility(android.view.View.INVISIBLE);
			} else
				iadmin1.setVisibility(android.view.View.VISIBLE);

			params = new RelativeLayout.LayoutParams(dim, dim);
			// Uses the same right-of-tjug0 rule as ijug2, so it tracks that avatar's position.
			params.addRule(RelativeLayout.RIGHT_OF, tjug0.getId());
			params.bottomMargin = (myHeight / 140);
			params.leftMargin = (myWidth / 90 + (myWidth / 9 - dim));
			params.topMargin = (myHeight / 140 + (myWidth / 9 - dim));
			iadmin2.setLayoutParams(params);
			iadmin2.bringToFront();
			if (mesa.admin != 2) {
				iadmin2.setVisibility(android.view.View.INVISIBLE);
			} else
				iadmin2.setVisibility(android.view.View.VISIBLE);

			params = new RelativeLayout.LayoutParams(dim, dim);
			// Combines the rules of ijug3, below ijug0 and right of tjug1, so it lands on that
			// avatar's corner.
			params.addRule(RelativeLayout.BELOW, ijug0.getId());
			params.addRule(RelativeLayout.RIGHT_OF, tjug1.getId());
			params.leftMargin = (myWidth / 90 + (myWidth / 9 - dim));
			params.topMargin = (myHeight / 140 + (myWidth / 9 - dim));
			iadmin3.setLayoutParams(params);
			iadmin3.bringToFront();
			if (mesa.admin != 3) {
				iadmin3.setVisibility(android.view.View.INVISIBLE);
			} else
				iadmin3.setVisibility(android.view.View.VISIBLE);

		}

		// The same view object is returned whether it was reused or newly inflated.
		return v;
	}

}
