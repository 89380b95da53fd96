package drarorix;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;

import java.util.ArrayList;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import util.RoundedTransformation;
import util.Util;

public class V_Mesa extends Activity {
	
	private boolean actualiza_vacas_partida = true; // Para no cargar el valor en cada actualizacion del 
													// metodo recargaEquipos(JSONArray p_equipo)
	private int myWidth;
	private int myHeight;
	
	private RelativeLayout relequipo0;
	private RelativeLayout relequipo1;
	
	private SharedPreferences pref;
	
	private ImageView mesa;	
	private ImageView iequipo00;
	private ImageView iequipo01;
	private TextView tpuntose0;
	private TextView tvacase0;
	
	private ImageView iequipo10;
	private ImageView iequipo11;
	private TextView tpuntose1;
	private TextView tvacase1;
	
	private Button bseguir;
	
	private TextView taccion;
	private TextView tpunt;
	private TextView ttoca;
	
	/**
	 * manos holds the four hand slots. atras is indexed [seat][card] with seats right, top, left,
	 * and cfinal has the same [row][card] shape.
	 */
	private ImageView manos[];
	private ImageView atras[][];
	private ImageView mazos[];
	private ImageView cfinal[][];
	private L_Partida part;
	private L_Cartas carts;

	private ListView listaRecuento;
	
	private Util util_2;

	/**
	 * Places the three other seats' face-down cards and decks: row 0 on the right, 1 at the top, 2
	 * on the left. Sizes are percentages of myWidth and myHeight, so these must be set first or
	 * every view gets size 0. All views start invisible.
	 */
	private void initAtras() {		
		atras = new ImageView[3][4];
		mazos = new ImageView[3];

		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 4; ++j) {
				// Views are found by name, atras00 to atras23 and mazo0 to mazo2. A layout lacking
				// one of these names fails when that view is used.
				atras[i][j] = (ImageView) findViewById(getResources().getIdentifier("atras" + i + j, "id", getPackageName()));
			}
		}
		for (int i = 0; i < 3; ++i) {
			mazos[i] = (ImageView) findViewById(getResources().getIdentifier("mazo" + i, "id", getPackageName()));
		}
		
		// Colocar cartas a la derecha - 4 tapadas
		for (int i = 0, aux = 0; i < 4; ++i) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 6) / 100, (myHeight * 7) / 100);
			// Each card is raised by a third of 11% of the height, so the stack grows upward. With
			// myHeight 1000 the tops are 350, 314, 278 and 242.
			params.topMargin = ((myHeight * 35) / 100) - aux;
			// Width minus the card width keeps the card flush with the right edge.
			params.leftMargin = myWidth - ((myWidth * 6) / 100);
			atras[0][i].setLayoutParams(params);
			aux += ((myHeight * 11) / 100) / 3;
			atras[0][i].setVisibility(View.INVISIBLE);
			
		}	
		//Mazo tapado
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 6) / 100, (myHeight * 7) / 100);
		params.topMargin = ((myHeight * 45) / 100);
		params.leftMargin = myWidth - ((myWidth * 6) / 100);
		mazos[0].setLayoutParams(params);
		mazos[0].setVisibility(View.INVISIBLE);
		
		// Colocar cartas arriba - 4 tapadas
		for (int i = 0, aux = 0; i < 4; ++i) {
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((myWidth * 12) / 100, (myHeight * 4) / 100);
			params1.topMargin = ((myHeight * 6) / 100);
			// With myWidth 1000 the left edges are 500, 437, 374 and 311. The deck at 68% sits to
			// their right.
			params1.leftMargin = ((myWidth * 50) / 100) - aux;
			atras[1][i].setLayoutParams(params1);
			aux += ((myWidth * 19) / 100) / 3;
			atras[1][i].setVisibility(View.INVISIBLE);
		}	
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((myWidth * 12) / 100, (myHeight * 4) / 100);
		params1.topMargin = ((myHeight * 6) / 100);
		params1.leftMargin = ((myWidth * 68) / 100) ;
		mazos[1].setLayoutParams(params1);
		mazos[1].setVisibility(View.INVISIBLE);		
		
		// Colocar cartas a la izquierda - 4 tapadas
		for (int i = 0, aux = 0; i < 4; ++i) {
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myWidth * 6) / 100, (myHeight * 7) / 100);
			// No leftMargin is set, so this stack and its deck sit at the left edge.
			params2.topMargin = ((myHeight * 35) / 100) - aux;
			atras[2][i].setLayoutParams(params2);
			aux += ((myHeight * 11) / 100) / 3;
			atras[2][i].setVisibility(View.INVISIBLE);
			
		}	
		//Mazo tapado
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myWidth * 6) / 100, (myHeight * 7) / 100);
		params2.topMargin = ((myHeight * 14) / 100);
		mazos[2].setLayoutParams(params2);
		mazos[2].setVisibility(View.INVISIBLE);		
	}

	private void initMano() {
		manos = new ImageView[4];

		for (int i = 0; i < 4; ++i) {
			manos[i] = (ImageView) findViewById(getResources().getIdentifier("mano" + i, "id", getPackageName()));
		}
		
	}
	
	/**
	 * Lays out the first cuantas hand views and hides the rest. It never makes a view visible, so
	 * recargaMano does that first. Values outside 0..4 change nothing.
	 */
	private void ajustaManoPantalla(int cuantas) {
		if (cuantas == 4) { // 4 Cartas
			// Each layout starts at half the free width and steps by a third of the spread. With
			// myWidth 1000 and four cards the left edges are 130, 313, 496 and 679, each card 200
			// wide. A single card sits at 400, centred.
			int aux = ((myWidth * 26) / 100) / 2;
			for (int i = 0; i < cuantas; ++i ) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 20) / 100, (myHeight * 17) / 100); 
				params.topMargin = ((myHeight * 60 ) / 100);
				params.leftMargin = aux;
				manos[i].setLayoutParams(params);
				aux += ((myWidth * 55) / 100) / 3;
				// Neighbouring cards overlap (step 183 against width 200), so each later card is
				// brought above the one before it.
				manos[i].bringToFront();
			}
		}
		else if (cuantas == 3) { // 3 cartas
			int aux = ((myWidth * 42) / 100) / 2;
			for (int i = 0; i < cuantas; ++i ) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 20) / 100, (myHeight * 17) / 100); 
				params.topMargin = ((myHeight * 60 ) / 100);
				params.leftMargin = aux;
				manos[i].setLayoutParams(params);
				aux += ((myWidth * 55) / 100) / 3;
				manos[i].bringToFront();
			}
			manos[3].setVisibility(View.INVISIBLE);
		}
		else if (cuantas == 2) { // 2 cartas
			int aux = ((myWidth * 58) / 100) / 2;
			for (int i = 0; i < cuantas; ++i ) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 20) / 100, (myHeight * 17) / 100); 
				params.topMargin = ((myHeight * 60 ) / 100);
				params.leftMargin = aux;
				manos[i].setLayoutParams(params);
				aux += ((myWidth * 58) / 100) / 3;
				manos[i].bringToFront();
			}
			manos[3].setVisibility(View.INVISIBLE);
			manos[2].setVisibility(View.INVISIBLE);
		}
		else if (cuantas == 1) { // 1 cartas
			int aux = ((myWidth * 80) / 100) / 2;
			for (int i = 0; i < cuantas; ++i ) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 20) / 100, (myHeight * 17) / 100); 
				params.topMargin = ((myHeight * 60 ) / 100);
				params.leftMargin = aux;
				manos[i].setLayoutParams(params);
				aux += ((myWidth * 40) / 100) / 3;
				manos[i].bringToFront();
			}
			manos[3].setVisibility(View.INVISIBLE);
			manos[2].setVisibility(View.INVISIBLE);
			manos[1].setVisibility(View.INVISIBLE);
		}
		else if (cuantas == 0) { // ninguna carta
			manos[3].setVisibility(View.INVISIBLE);
			manos[2].setVisibility(View.INVISIBLE);
			manos[1].setVisibility(View.INVISIBLE);
			manos[0].setVisibility(View.INVISIBLE);
		}		
	}
	
	/**
	 * Shows the recuento list and the other players' last cards, hides decks, turn text and
	 * buttons, and shows bseguir. ocultaTerminaPartida undoes only the list, the cards and
	 * bseguir.
	 */
	private void terminaPartida(JSONArray recuento) {
		
		Log.d("LOG", part.finales.toString());
		
		listaRecuento.setVisibility(View.VISIBLE);
		RecuentoItemAdapter adpt = new RecuentoItemAdapter(V_Mesa.this, R.layout.lista_recuento, part.recuento, myHeight, myWidth);
		listaRecuento.setAdapter(adpt);
		
		for (int i = 0; i < 4; ++i) { // Muestra las cartas finales de los demas jugadores
			cfinal[0][i].setVisibility(View.VISIBLE);
			cfinal[1][i].setVisibility(View.VISIBLE);
			cfinal[2][i].setVisibility(View.VISIBLE);
			// For id_jug k, row 0 shows player (k+1)%4, row 1 player (k+2)%4 and row 2 player
			// (k+3)%4, so finales must hold four entries indexed by player id. With id_jug 2 the
			// rows show players 3, 0 and 1. An id_jug outside 0..3 makes the views visible without
			// setting an image.
			if (part.id_jug == 0) {
				cfinal[0][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(1)[i], "drawable", getPackageName())));
				cfinal[1][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(2)[i], "drawable", getPackageName())));
				cfinal[2][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(3)[i], "drawable", getPackageName())));

				// giraCarta replaces the drawable just set with a rotated bitmap. The angle index
				// equals the row, so row 0 turns -90, row 1 -180 and row 2 90 degrees.
				giraCarta(cfinal[0][i], 0, "carta_" + part.finales.get(1)[i]);
				giraCarta(cfinal[1][i], 1, "carta_" + part.finales.get(2)[i]);
				giraCarta(cfinal[2][i], 2, "carta_" + part.finales.get(3)[i]);
			}
			else if (part.id_jug == 1) {
				cfinal[0][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(2)[i], "drawable", getPackageName())));
				cfinal[1][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(3)[i], "drawable", getPackageName())));
				cfinal[2][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(0)[i], "drawable", getPackageName())));
				
				giraCarta(cfinal[0][i], 0, "carta_" + part.finales.get(2)[i]);
				giraCarta(cfinal[1][i], 1, "carta_" + part.finales.get(3)[i]);
				giraCarta(cfinal[2][i], 2, "carta_" + part.finales.get(0)[i]);
			}
			else if (part.id_jug == 2) {
				cfinal[0][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(3)[i], "drawable", getPackageName())));
				cfinal[1][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(0)[i], "drawable", getPackageName())));
				cfinal[2][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(1)[i], "drawable", getPackageName())));				

				giraCarta(cfinal[0][i], 0, "carta_" + part.finales.get(3)[i]);
				giraCarta(cfinal[1][i], 1, "carta_" + part.finales.get(0)[i]);
				giraCarta(cfinal[2][i], 2, "carta_" + part.finales.get(1)[i]);				
			}
			else if (part.id_jug == 3) {
				cfinal[0][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(0)[i], "drawable", getPackageName())));
				cfinal[1][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(1)[i], "drawable", getPackageName())));
				cfinal[2][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(2)[i], "drawable", getPackageName())));
				
				giraCarta(cfinal[0][i], 0, "carta_" + part.finales.get(0)[i]);
				giraCarta(cfinal[1][i], 1, "carta_" + part.finales.get(1)[i]);
				giraCarta(cfinal[2][i], 2, "carta_" + part.finales.get(2)[i]);				
			}
		
		}
		
		for (int i = 0; i < 3; ++i) {
			mazos[i].setVisibility(View.GONE);
		}
		ttoca.setVisibility(View.GONE);
		taccion.setVisibility(View.GONE);
		ocultaBotones();	
		
		bseguir.setVisibility(View.VISIBLE);
		bseguir.bringToFront();
		
		// Si el equipo del jugador ha ganado vacas, se guardan y se actualiza la puntuacion
		if (part.equipos[part.dameEquipo(part.id_jug)].vacas > pref.getInt("vacasPartida", 0)) {
			// Raising the baseline to the new total keeps the same gain from being counted twice.
			// Each detected gain adds 1 to the score, however many vacas were won.
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("vacasPartida", part.equipos[part.dameEquipo(part.id_jug)].vacas); 
			editor.commit();
			util_2.actualizaPuntuacionActual(pref, 1L);
			tpunt.setText(Util.puntosPretty(pref));	
		}
		
	}
	
	private void ocultaTerminaPartida() {
		bseguir.setVisibility(View.GONE);
		listaRecuento.setVisibility(View.GONE);
		
		for (int i = 0; i < 4; ++i) {
			cfinal[0][i].setVisibility(View.GONE);
			cfinal[1][i].setVisibility(View.GONE);
			cfinal[2][i].setVisibility(View.GONE);
		}
	}

	/**
	 * angulo 0, 1 and 2 map to -90, -180 and 90 degrees, and any other value uses -90. The rotated
	 * copy is built from the drawable named carta, not from what ima currently shows.
	 */
	public void giraCarta(ImageView ima, int angulo, String carta) {
        int ang = -90;
        if (angulo == 0) {
        	ang = -90;
        }
        else if (angulo == 1) {
        	ang = -180;
        }
        else if (angulo == 2) {
        	ang = 90;
        }
        Bitmap bMap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(carta, "drawable", getPackageName()));

        Matrix xMatrix = new Matrix();
        xMatrix.reset();
        xMatrix.postRotate(ang, ima.getWidth(),ima.getHeight());
        Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), xMatrix, true);
        ima.setImageBitmap(bMapRotate);
    }	
	
	private void actualizaAjustes() {
		// color_mesa 0, which is also the value when unset, selects mesa. Any other value selects
		// mesa_azul.
		if (pref.getInt("color_mesa", 0) == 0) {
			mesa.setImageResource(R.drawable.mesa);
		}
		else {
			mesa.setImageResource(R.drawable.mesa_azul);
		}
		
	}
	
	private void recargaFinales(JSONArray p_finales) {
		// The list is rebuilt on every call. Entry i becomes finales.get(i), which terminaPartida
		// reads by player id.
		part.finales = new ArrayList<String[]>();
		for (int i = 0; i < p_finales.size(); ++i) {
			JSONObject obj = (JSONObject) p_finales.get(i);
			String[] aux = new String[4];
			aux[0] = obj.get("carta0").toString();
			aux[1] = obj.get("carta1").toString();
			aux[2] = obj.get("carta2").toString();
			aux[3] = obj.get("carta3").toString();
			
			part.finales.add(aux);
		}
		
	}

	private void recargaRecuento(JSONArray p_recuento) {
		// terminaPartida builds its adapter from part.recuento, so this must run before it.
		part.recuento = new ArrayList<DTOrecuento>();
		for (int i = 0; i < p_recuento.size(); ++i) {
			JSONObject obj = (JSONObject) p_recuento.get(i);
			
			DTOrecuento dto = new DTOrecuento(part.nombres,
					                          Integer.valueOf(obj.get("tipo").toString()),
					                          obj.get("res0").toString(),
					                          obj.get("res1").toString());
			part.recuento.add(dto);
		}
	}
	
	private void recargaApuestas(JSONArray p_apuestas) {
		for (int i = 0; i < p_apuestas.size(); ++i) {
			JSONObject obj = (JSONObject) p_apuestas.get(i);
			// Entry i fills column i, so p_apuestas may be no longer than the second dimension of
			// apuestas.
			part.apuestas[0][i] = Integer.valueOf(obj.get("pequipo0").toString());
			part.apuestas[1][i] = Integer.valueOf(obj.get("pequipo1").toString());
		}
	}	
	
	private void recargaMano(JSONArray p_mano) {	
		for (int i = 0; i < p_mano.size(); ++i) {
			JSONObject obj = (JSONObject) p_mano.get(i);
			
			// "-" marks an empty slot, which is stored as a single space instead of a carta_ name.
			if (!obj.get("carta").toString().equals("-")) {
				carts.mano[i] = "carta_"+obj.get("carta").toString();
			}
			else {
				carts.mano[i] = " ";
			}
		}
		
		if (carts.numeroCartas() > 0 ) {
			carts.ordenaCartasVacias();
		}
		// tipo_orden 0, which is also the value when unset, sorts by number and suit. Any other
		// value sorts by number only.
		int orden_c = pref.getInt("tipo_orden", 0);
		if (orden_c == 0) 
			carts.ordenaCartasNumeroPalo();
		else
			carts.ordenaCartasNumero();		
		
		// Only the first numeroCartas() slots get an image and are shown, so after sorting the
		// real cards must occupy those leading slots.
		for (int i = 0; i < carts.numeroCartas(); ++i) {	
			manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i], "drawable", getPackageName())));
			manos[i].setVisibility(View.VISIBLE);		
		}
		ajustaManoPantalla(carts.numeroCartas());	
	}	
	
	/**
	 * Entry i fills equipos[i]. actualizaEquipos reads both equipos[0] and equipos[1], so the
	 * array must carry both teams. A missing key throws on toString, and pequipo and vequipo must
	 * be integer text.
	 */
	private void recargaEquipos(JSONArray p_equipo) {
		for (int i = 0; i < p_equipo.size(); ++i) {
			JSONObject obj = (JSONObject) p_equipo.get(i);
			DTOequipo aux = new DTOequipo(obj.get("nombre0").toString(),
										  obj.get("ima0").toString(),
										  obj.get("nombre1").toString(),
									      obj.get("ima1").toString(),
									      Integer.valueOf(obj.get("pequipo").toString()),
									      Integer.valueOf(obj.get("vequipo").toString()));
			part.equipos[i] = aux;
		}
		
		//Guarda en las preferencias las vacas de la partida solo la primera vez
		if (actualiza_vacas_partida) {
			// The first team update stores the player's team vacas as the baseline. terminaPartida
			// later compares against it to detect a newly won vaca.
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("vacasPartida", part.equipos[part.dameEquipo(part.id_jug)].vacas); 
			editor.commit();
			actualiza_vacas_partida = false;
		}
		
		actualizaEquipos();
	}

	/**
	 * "AVATAR_BOT" and "AVATAR_BOT_ROJO" map to bundled robot images and "" maps to sombra. Any
	 * other value is loaded by Picasso with sombra as placeholder. The "" check must come first,
	 * since Picasso rejects an empty path.
	 */
	private void actualizaEquipos() {
		if (part.equipos[0].ima0.equals("AVATAR_BOT")) {
			iequipo00.setImageResource(R.drawable.robot);
		}
		else if (part.equipos[0].ima0.equals("AVATAR_BOT_ROJO")) {
			iequipo00.setImageResource(R.drawable.robotred);
		}
		else if (part.equipos[0].ima0.equals("")) {
			iequipo00.setImageResource(R.drawable.sombra);
		}
		else {
			Picasso
				.with(this)
				.load(part.equipos[0].ima0)
				.transform(new RoundedTransformation(myWidth / 8, 5))
			 	.fit()
			 	.placeholder(R.drawable.sombra)
				.into(iequipo00);
		}

		if (part.equipos[0].ima1.equals("AVATAR_BOT")) {
			iequipo01.setImageResource(R.drawable.robot);
		}
		else if (part.equipos[0].ima1.equals("AVATAR_BOT_ROJO")) {
			iequipo01.setImageResource(R.drawable.robotred);
		}
		else if (part.equipos[0].ima1.equals("")) {
			iequipo01.setImageResource(R.drawable.sombra);
		}
		else {
			Picasso
				.with(this)
				.load(part.equipos[0].ima1)
				.transform(new RoundedTransformation(myWidth / 8, 5))
		        .fit()
		        .placeholder(R.drawable.sombra)
			    .into(iequipo01);
		}
		
		if (part.equipos[1].ima0.equals("AVATAR_BOT")) {
			iequipo10.setImageResource(R.drawable.robot);
		}
		else if (part.equipos[1].ima0.equals("AVATAR_BOT_ROJO")) {
			iequipo10.setImageResource(R.drawable.robotred);
		}
		else if (part.equipos[1].ima0.equals("")) {
			iequipo10.setImageResource(R.drawable.sombra);
		}
		else {
			Picasso
				.with(this)
				.load(part.equipos[1].ima0)
				.transform(new RoundedTransformation(myWidth / 8, 5))
			 	.fit()
			 	.placeholder(R.drawable.sombra)
				.into(iequipo10);
		}
		
		if (part.equipos[1].ima1.equals("AVATAR_BOT")) {
			iequipo11.setImageResource(R.drawable.robot);
		}
		else if (part.equipos[1].ima1.equals("AVATAR_BOT_ROJO")) {
			iequipo11.setImageResource(R.drawable.robotred);
		}
		else if (part.equipos[1].ima1.equals("")) {
			iequipo11.setImageResource(R.drawable.sombra);
		}
		else {
			Picasso
				.with(this)
				.load(part.equipos[1].ima1)
				.transform(new RoundedTransformation(myWidth / 8, 5))
		        .fit()
		        .placeholder(R.drawable.sombra)
			    .into(iequipo11);
		}
		
		//Actualiza puntos
		tpuntose0.setText(""+part.equipos[0].puntos);
		// Concatenating with "" makes these setText(CharSequence) calls. An int alone would select
		// the resource-id overload.
		tpuntose1.setText(""+part.equipos[1].puntos);
		tvacase0.setText(""+part.equipos[0].vacas);
		tvacase1.setText(""+part.equipos[1].vacas);
		
		relequipo0.setVisibility(View.VISIBLE);
		relequipo1.setVisibility(View.VISIBLE);	
	}

}
