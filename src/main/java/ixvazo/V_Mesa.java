package ixvazo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;

import dto.DTOjug;
import dto.DTOmensajes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import lista.ChatItemAdapter;
import lista.JugsItemAdapter;
import lista.MenuItemAdapter;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.RoundedTransformation;
import util.Util;

/**
 * Chinchón table. It polls the server every TIEMPO_PULL ms like the other tables and shows each
 * snapshot; the server deals, judges every move and counts the points. Table, room, seat and
 * point limit come from the preferences the salon wrote (id_mesa, id_salon, id_jug,
 * limite_puntos).
 *
 * Snapshot: the reply of quien_habla (also of decision_jug, mens_mesa and termina_partida):
 *   exito          "true"; anything else closes the table
 *   id_jugador     own seat, 0..3
 *   habla          seat to move; -1 after a close (pause between hands) and when the game is over
 *   gana           winner of the game, -1 while it runs
 *   fase           0: the one to move draws (pile or discard); 1: discards or closes
 *   corta          seat that closed the last hand, -1 while a hand is played
 *   num_mazo       cards left in the draw pile
 *   num_velocidad  1 or more; a turn lasts 30/num_velocidad s
 *   tiempo,tserver turn start and server time, in seconds
 *   mano           [{carta}] own cards, as "12b" (number and suit e/o/b/c); "-" is an empty slot
 *   manos          [4 x {num}] cards held by each seat
 *   juego          [{sjuego}] top card of the discard pile, "-" when it is empty
 *   puntos         [4 x {pjug}] points of each seat in this game; above limite_puntos a seat is out
 *   finales        [4 x [{carta}]] the hands shown after a close; empty arrays while a hand runs
 *   jugadores      [4 x {nombre, ima, puntos, listo}]
 *   mensajes       [{nombre, ima, mensaje}]
 * The game is over when habla is -1 and at most one seat is still under limite_puntos.
 *
 * decision_jug sends uuid, id_mesa, id_salon, decision and num:
 *   draw from the pile   decision "mazo"      num 0
 *   take the discard     decision "descarte"  num 0
 *   discard a card       decision card code   num 1
 *   close with a card    decision card code   num 2 (the server judges it under cortar_con)
 * A refused move is answered with exito true and the unchanged state. mens_mesa sends mensaje,
 * termina_partida sends otra, desc_mesa leaves the table.
 */
public class V_Mesa extends Activity {

	//Vistas
	private ProgressBar progreso;
	private RelativeLayout relhabla, relhabla1, reltermina;
	private ImageView avatar, barra, mesa, madero, ihabla, mazo, descarte;
	private Button bsi, bno, bchat, bcerrar, baccionCarta, baccionPlanto;
	private TextView tjug, tpunt, tinfo, tespera, tresultado, tinfohabla, ttiempohabla, tnombrehabla;
	private ListView listaJugs, listaChat;
	/** Opponent slots: 0 right, 1 top, 2 left; slot k shows seat (id_jug+1+k)%4. */
	private ImageView[] ijugs = new ImageView[3];
	private TextView[] tjugs = new TextView[3];
	private ImageView[][] atras = new ImageView[3][10];
	private ImageView[][] cfinal = new ImageView[3][10];
	private ImageView[] manos = new ImageView[10];
	private Toast toast;
	private Dialog dialog;
	private Typeface type2;
	private int myHeight, myWidth;
	//Otros
	private Util util;
	private SharedPreferences pref;
	private L_Partida part;
	private CountDownTimer countDown;
	/** Own cards as drawable names ("carta_12b"), numMano of them; select is the raised one or -1. */
	private String[] mano = new String[10];
	private int numMano, select;
	private String cartaDescarte;
	/**
	 * PROX_PETICION is the next request (the tipo of P_PullMesa), -1 stops polling. activa is 1
	 * while this player may move.
	 */
	private int ERROR_COUNT, PROX_PETICION, activa, gana, ultimoHabla, ultimoGana, ultimaFase;
	private boolean jugando, PULL_ACTIVO, primeraEjecucion = false;
	private String ultimaMano, ultimaManos, ultimoJuego, ultimosFinales, ultimoChat, ultimoJugs, ultimoPuntos;

	static int TIEMPO_PULL = 2000;
	static final int WRAP = RelativeLayout.LayoutParams.WRAP_CONTENT;
	static final String[] SERVICIOS = {"quien_habla", "decision_jug", "mens_mesa", "desc_mesa", "termina_partida"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_mesa_4);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		pref = getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
		util = new Util(getApplicationContext());
		part = new L_Partida();
		part.id_jug = pref.getInt("id_jug", 0);
		part.limite_puntos = pref.getInt("limite_puntos", 50);
		part.num_velocidad = 1;
		part.corta = -1;
		part.finales = new ArrayList<ArrayList<String>>();
		activa = 0;
		ERROR_COUNT = 0;
		PROX_PETICION = 0;
		PULL_ACTIVO = true;
		jugando = true;
		numMano = 0;
		select = -1;
		gana = -1;
		ultimoHabla = -1;
		ultimoGana = -1;
		ultimaFase = -1;
		cartaDescarte = "-";
		ultimoChat = "";
		ultimoJugs = "";
		ultimoPuntos = "";
		borraUltimos();
		init();
		adjust();
		if (pref.getInt("color_mesa", 0) == 0) {
			mesa.setImageResource(R.drawable.mesa);
		} else {
			mesa.setImageResource(R.drawable.mesa_azul);
		}
		cargaAvatar(avatar, Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", "")), myWidth/9);
		tjug.setText(pref.getString("nombre", "jug"));
		tpunt.setText(Util.puntosPretty(pref));
		//Inicia PULL
		peticion(0);
	}
	@Override
	public void onStop() {
		PROX_PETICION = -1;
		super.onStop();
	}
	@Override
	protected void onResume() {
		if (primeraEjecucion) {
			if (!PULL_ACTIVO) {
				PULL_ACTIVO = true;
				PROX_PETICION = 0;
				peticion(0);
			} else {
				PROX_PETICION = 0;
			}
		} else {
			primeraEjecucion = true;
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
		if (countDown != null) {
			countDown.cancel();
		}
		if (dialog!=null && dialog.isShowing()) dialog.dismiss();
		PROX_PETICION = -1;
		super.onDestroy();
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cargaVentanaMenu();
		}
		return keyCode != KeyEvent.KEYCODE_MENU;
	}
	/**
	 * While this player may move, a tap on a card raises it, and a tap on the raised card or on
	 * another one lowers it. The last card is drawn on top, so the scan goes from the last.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (activa == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
			boolean enc = false;
			for (int i = numMano-1; i >= 0 && !enc; i--) {
				if (event.getY() > manos[i].getTop() && event.getY() < manos[i].getBottom() && event.getX() > manos[i].getLeft() && event.getX() < manos[i].getRight()) {
					int antes = select;
					bajaCarta(select);
					if (antes != i) {
						subeCarta(i);
					}
					enc = true;
				}
			}
		}
		return false;
	}

	//Peticiones y respuestas al servidor
	public void pull() {
		if (PROX_PETICION != -1) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// The code is read when the delay ends, so an action chosen meanwhile is sent.
					if (PROX_PETICION >= 0 && PROX_PETICION <= 4) {
						peticion(PROX_PETICION);
					} else {
						PULL_ACTIVO = false;
					}
				}
			}, TIEMPO_PULL);
		} else {
			PULL_ACTIVO = false;
		}
	}
	/**
	 * Sends request tipo (0 poll, 1 decision, 2 chat, 3 leave, 4 play again) with the values the
	 * actions left in the preferences.
	 */
	public void peticion(int tipo) {
		if (util.isOnline()) {
			Log.d("XXX", "peticion " + SERVICIOS[tipo]);
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", SERVICIOS[tipo]);
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_mesa", "" + pref.getInt("id_mesa", 0));
			data.put("id_salon", "" + pref.getInt("id_salon", 0));
			if (tipo == 1) {
				data.put("decision", pref.getString("decision", ""));
				data.put("num", "" + pref.getInt("num_decision", 0));
			} else if (tipo == 2) {
				data.put("mensaje", pref.getString("mensaje", ""));
			} else if (tipo == 4) {
				data.put("otra", "" + pref.getInt("otra", 1));
			}
			P_PullMesa peticion = new P_PullMesa(data, this, tipo);
			peticion.execute(Util.DOMINIO + Util.SRV_CHIN);
		} else {
			cierra(getString(R.string.m_conexion));
		}
	}
	public void respuestaPull(String result, boolean error, int tipo) {
		Log.d("XXX", "respuestaPullMesa ");
		if (!error && result != null && !"".equals(result)) {
			ERROR_COUNT = 0;
			JSONObject obj = (JSONObject) JSONValue.parse(result);
			if (tipo != 0) {
				progreso.setVisibility(View.GONE);
			}
			if (obj == null || !obj.get("exito").toString().equals("true") || tipo == 3) {
				cierra(null);
			} else {
				// After an action the loop goes back to polling, unless a stop or another action came meanwhile.
				if (tipo != 0 && PROX_PETICION == tipo) {
					PROX_PETICION = 0;
				}
				if (tipo == 1) {
					// The buttons come back even when the server refused the move.
					ultimoHabla = -2;
				} else if (tipo == 4) {
					jugando = false;
					tespera.setText("Esperando jugadores..");
				}
				actualizaEstadoMesa(obj);
			}
			pull();
		} else if (util.isOnline()) {
			ERROR_COUNT++;
			if (ERROR_COUNT > 2) {
				cierra(getString(R.string.m_servidor_off));
			} else {
				pull();
			}
		} else {
			cierra(getString(R.string.m_conexion));
		}
	}
	private void cierra(String mensaje) {
		if (mensaje != null) {
			cargaToast(mensaje);
		}
		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
		finish();
		PROX_PETICION = -1;
	}
	/**
	 * boton 0 is baccionCarta (draw from the pile, or discard the raised card), boton 1 is
	 * baccionPlanto (take the discard, or close with the raised card). Discarding and closing need
	 * a raised card.
	 */
	public void accionDecision(int boton) {
		if (activa == 1 && (part.fase == 0 || select != -1)) {
			SharedPreferences.Editor editor = pref.edit();
			if (part.fase == 0) {
				editor.putString("decision", boton == 0 ? "mazo" : "descarte");
				editor.putInt("num_decision", 0);
			} else {
				editor.putString("decision", mano[select].substring(6));
				editor.putInt("num_decision", boton == 0 ? 1 : 2);
			}
			editor.commit();
			PROX_PETICION = 1;
			baccionCarta.setVisibility(View.GONE);
			baccionPlanto.setVisibility(View.GONE);
			progreso.setVisibility(View.VISIBLE);
			activa = 0;
		}
	}
	public void accionEnviar(String mensaje) {
		if (mensaje.length() > 1) {
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("mensaje", mensaje);
			editor.commit();
			PROX_PETICION = 2;
		} else {
			cargaToast(getString(R.string.m_mensaje_invalido));
		}
	}
	public void accionSalirMesa() {
		progreso.setVisibility(View.VISIBLE);
		PROX_PETICION = 3;
	}
	/** otra 0 leaves the table, any other value asks for another game. */
	public void accionTermina(int otra) {
		progreso.setVisibility(View.VISIBLE);
		muestra(View.GONE, reltermina, bsi, bno);
		PROX_PETICION = otra == 0 ? 3 : 4;
	}

	//Actualiza estado mesa
	public void actualizaEstadoMesa(JSONObject obj) {
		part.id_jug = Integer.valueOf(obj.get("id_jugador").toString());
		part.num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
		part.habla = Integer.valueOf(obj.get("habla").toString());
		part.fase = Integer.valueOf(obj.get("fase").toString());
		part.corta = Integer.valueOf(obj.get("corta").toString());
		part.num_mazo = Integer.valueOf(obj.get("num_mazo").toString());
		gana = Integer.valueOf(obj.get("gana").toString());
		if (!jugando && part.habla != -1) {
			jugando = true;
			ocultaTerminaPartida();
		}
		JSONArray jugadores = (JSONArray) obj.get("jugadores");
		if (!jugadores.toString().equals(ultimoJugs)) {
			ultimoJugs = jugadores.toString();
			recargaJugadores(jugadores);
		}
		JSONArray puntos = (JSONArray) obj.get("puntos");
		if (!puntos.toString().equals(ultimoPuntos)) {
			ultimoPuntos = puntos.toString();
			for (int i = 0; i < puntos.size(); i++) {
				part.puntos[i] = Integer.valueOf(((JSONObject) puntos.get(i)).get("pjug").toString());
			}
			part.actualizaSiguen();
		}
		actualizaEtiquetas();
		if (jugando) {
			JSONArray mano = (JSONArray) obj.get("mano");
			if (!mano.toString().equals(ultimaMano)) {
				ultimaMano = mano.toString();
				recargaMano(mano);
			}
			JSONArray manos = (JSONArray) obj.get("manos");
			if (!manos.toString().equals(ultimaManos)) {
				ultimaManos = manos.toString();
				recargaAtras(manos);
			}
			JSONArray juego = (JSONArray) obj.get("juego");
			if (!juego.toString().equals(ultimoJuego)) {
				ultimoJuego = juego.toString();
				cartaDescarte = juego.size() > 0 ? ((JSONObject) juego.get(0)).get("sjuego").toString() : "-";
			}
			JSONArray finales = (JSONArray) obj.get("finales");
			if (!finales.toString().equals(ultimosFinales)) {
				ultimosFinales = finales.toString();
				part.finales = new ArrayList<ArrayList<String>>();
				for (int i = 0; i < finales.size(); i++) {
					ArrayList<String> aux = new ArrayList<String>();
					JSONArray arr = (JSONArray) finales.get(i);
					for (int j = 0; j < arr.size(); j++) {
						aux.add(((JSONObject) arr.get(j)).get("carta").toString());
					}
					part.finales.add(aux);
				}
			}
			actualizaCentro();
		}
		JSONArray mensajes = (JSONArray) obj.get("mensajes");
		if (!mensajes.toString().equals(ultimoChat)) {
			ultimoChat = mensajes.toString();
			recargaChat(mensajes);
		}
		// The game is over once at most one seat is still under the limit.
		if (jugando && part.habla == -1 && !part.quedanSiguen()) {
			jugando = false;
			terminaPartida();
		}
		if (ultimoHabla != part.habla || ultimoGana != gana || ultimaFase != part.fase) {
			ultimoHabla = part.habla;
			ultimoGana = gana;
			ultimaFase = part.fase;
			actualizaHabla(obj.get("tiempo").toString(), obj.get("tserver").toString());
		}
	}
	private void borraUltimos() {
		ultimaMano = "";
		ultimaManos = "";
		ultimoJuego = "";
		ultimosFinales = "";
	}
	private int asiento(int hueco) {
		return (part.id_jug + 1 + hueco) % 4;
	}
	private void recargaJugadores(JSONArray p_jugs) {
		for (int i = 0; i < p_jugs.size(); i++) {
			JSONObject obj = (JSONObject) p_jugs.get(i);
			part.nombres[i] = obj.get("nombre").toString();
			part.imagenes[i] = obj.get("ima").toString();
			part.prestigios[i] = Long.valueOf(obj.get("puntos").toString());
			part.listos[i] = Integer.valueOf(obj.get("listo").toString());
		}
		for (int k = 0; k < 3; k++) {
			cargaAvatar(ijugs[k], part.imagenes[asiento(k)], myWidth/8);
		}
		if (!jugando) {
			recargaJugadoresTermina();
		}
	}
	/** Name and game points of each opponent; "fuera" once over the limit. */
	private void actualizaEtiquetas() {
		for (int k = 0; k < 3; k++) {
			int s = asiento(k);
			tjugs[k].setText(part.nombres[s] + "\n" + part.puntos[s] + (part.siguen[s] ? "" : " fuera"));
		}
	}
	private void recargaMano(JSONArray p_mano) {
		bajaCarta(select);
		numMano = 0;
		for (int i = 0; i < p_mano.size() && numMano < 10; i++) {
			String carta = ((JSONObject) p_mano.get(i)).get("carta").toString();
			if (!carta.equals("-")) {
				mano[numMano] = "carta_" + carta;
				numMano++;
			}
		}
		// tipo_orden 0 sorts by suit then number, anything else by number then suit.
		for (int i = 1; i < numMano; i++) {
			for (int j = i; j > 0 && orden(mano[j-1]) > orden(mano[j]); j--) {
				String aux = mano[j];
				mano[j] = mano[j-1];
				mano[j-1] = aux;
			}
		}
		int ancho = myWidth*20/100;
		int paso = numMano > 1 ? Math.min(ancho, (myWidth-ancho)/(numMano-1)) : 0;
		int left = (myWidth-(paso*(numMano-1)+ancho))/2;
		for (int i = 0; i < 10; i++) {
			if (i < numMano) {
				manos[i].setImageResource(getResources().getIdentifier(mano[i], "drawable", getPackageName()));
				pon(manos[i], ancho, myHeight*17/100, left+paso*i, myHeight*60/100);
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			} else {
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	private int orden(String carta) {
		int numero = Integer.parseInt(carta.substring(6, carta.length()-1));
		int palo = "eobc".indexOf(carta.charAt(carta.length()-1));
		return pref.getInt("tipo_orden", 0) == 0 ? palo*100+numero : numero*10+palo;
	}
	private void recargaAtras(JSONArray p_manos) {
		for (int k = 0; k < 3; k++) {
			int num = Integer.valueOf(((JSONObject) p_manos.get(asiento(k))).get("num").toString());
			for (int j = 0; j < 10; j++) {
				atras[k][j].setVisibility(j < num ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}
	/**
	 * Draw pile and discard top while a hand runs; after a close, the opponents' shown hands
	 * instead.
	 */
	private void actualizaCentro() {
		boolean muestra = part.habla == -1 && part.corta != -1;
		mazo.setVisibility(muestra ? View.INVISIBLE : View.VISIBLE);
		if (!muestra && !cartaDescarte.equals("-")) {
			descarte.setImageResource(getResources().getIdentifier("carta_" + cartaDescarte, "drawable", getPackageName()));
			descarte.setVisibility(View.VISIBLE);
		} else {
			descarte.setVisibility(View.INVISIBLE);
		}
		tinfo.setText("Puntos: " + part.puntos[part.id_jug] + "   Mazo: " + part.num_mazo + "   Límite: " + part.limite_puntos);
		for (int k = 0; k < 3; k++) {
			int s = asiento(k);
			ArrayList<String> cartas = s < part.finales.size() ? part.finales.get(s) : new ArrayList<String>();
			for (int j = 0; j < 10; j++) {
				if (muestra && j < cartas.size()) {
					cfinal[k][j].setImageResource(getResources().getIdentifier("carta_" + cartas.get(j), "drawable", getPackageName()));
					cfinal[k][j].setVisibility(View.VISIBLE);
				} else {
					cfinal[k][j].setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	private void recargaChat(JSONArray p_mensajes) {
		ArrayList<DTOmensajes> values = new ArrayList<DTOmensajes>();
		for (int i = 0; i < p_mensajes.size(); i++) {
			JSONObject obj = (JSONObject) p_mensajes.get(i);
			values.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(), ""));
		}
		ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, values, myHeight, myWidth, 1);
		listaChat.setAdapter(adpt);
	}
	/**
	 * Turn panel: who moves and the time left, or who closed the hand, or who won the game. On
	 * this player's turn the two buttons offer the moves of the phase.
	 */
	private void actualizaHabla(String tiempo, String tserver) {
		int secs = (int) (Long.valueOf(tserver) - Long.valueOf(tiempo));
		int quien = part.habla;
		int dura = 30/part.num_velocidad;
		if (part.habla != -1) {
			tinfohabla.setText("Habla");
		} else if (gana != -1) {
			tinfohabla.setText("Gana");
			quien = gana;
			dura = 45/part.num_velocidad;
		} else if (part.corta != -1) {
			tinfohabla.setText("Cierra");
			quien = part.corta;
			dura = 45/part.num_velocidad;
		}
		if (quien == -1) {
			muestra(View.INVISIBLE, relhabla, relhabla1, ihabla, tinfohabla, ttiempohabla, tnombrehabla);
		} else {
			muestra(View.VISIBLE, relhabla, relhabla1, ihabla, tinfohabla, ttiempohabla, tnombrehabla);
			tnombrehabla.setText(part.nombres[quien]);
			cargaAvatar(ihabla, part.imagenes[quien], myWidth/10);
			iniciaTimer(secs, dura);
		}
		if (jugando && part.habla == part.id_jug) {
			activa = 1;
			if (part.fase == 0) {
				baccionCarta.setText("Robar");
				baccionPlanto.setText("Descarte");
				baccionPlanto.setVisibility(cartaDescarte.equals("-") ? View.GONE : View.VISIBLE);
			} else {
				baccionCarta.setText(getString(R.string.l_tirar));
				baccionPlanto.setText("Cerrar");
				baccionPlanto.setVisibility(View.VISIBLE);
			}
			baccionCarta.setVisibility(View.VISIBLE);
		} else {
			activa = 0;
			bajaCarta(select);
			baccionCarta.setVisibility(View.GONE);
			baccionPlanto.setVisibility(View.GONE);
		}
	}
	private void iniciaTimer(int secs, int tiempo) {
		if (countDown != null) {
			countDown.cancel();
		}
		ttiempohabla.setText(String.format("%02d:%02d", Math.max(tiempo-secs, 0)/60, Math.max(tiempo-secs, 0)%60));
		countDown = new CountDownTimer(Math.max(tiempo-secs, 0)*1000L, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				long res = millisUntilFinished/1000;
				ttiempohabla.setText(String.format("%02d:%02d", res/60, res%60));
			}
			@Override
			public void onFinish() {
			}
		};
		countDown.start();
	}
	public void bajaCarta(int cual) {
		if (cual > -1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			params.topMargin = myHeight*60/100;
			manos[cual].setLayoutParams(params);
			select = -1;
		}
	}
	public void subeCarta(int cual) {
		if (cual > -1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			params.topMargin = myHeight*60/100 - myHeight*7/100;
			manos[cual].setLayoutParams(params);
			select = cual;
		}
	}
	/** Hides the table and shows the standings. A won game adds a point. */
	private void terminaPartida() {
		for (int j = 0; j < 10; j++) {
			manos[j].setVisibility(View.INVISIBLE);
			for (int k = 0; k < 3; k++) {
				atras[k][j].setVisibility(View.INVISIBLE);
				cfinal[k][j].setVisibility(View.INVISIBLE);
			}
		}
		for (int k = 0; k < 3; k++) {
			ijugs[k].setVisibility(View.INVISIBLE);
			tjugs[k].setVisibility(View.INVISIBLE);
		}
		mazo.setVisibility(View.INVISIBLE);
		descarte.setVisibility(View.INVISIBLE);
		tinfo.setVisibility(View.INVISIBLE);
		listaJugs.setVisibility(View.VISIBLE);
		tresultado.setVisibility(View.VISIBLE);
		tresultado.setText(gana != -1 ? "Gana " + part.nombres[gana] : "Fin de la partida");
		tespera.setVisibility(View.VISIBLE);
		tespera.setText("¿Quieres seguir jugando?");
		muestra(View.VISIBLE, reltermina, bsi, bno);
		recargaJugadoresTermina();
		if (gana == part.id_jug) {
			util.actualizaPuntuacionActual(pref, 1L);
			tpunt.setText(Util.puntosPretty(pref));
		}
	}
	/** Back to the table for a new game; the next reloads redraw it. */
	private void ocultaTerminaPartida() {
		listaJugs.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);
		tespera.setVisibility(View.GONE);
		muestra(View.GONE, reltermina, bsi, bno);
		tinfo.setVisibility(View.VISIBLE);
		for (int k = 0; k < 3; k++) {
			ijugs[k].setVisibility(View.VISIBLE);
			tjugs[k].setVisibility(View.VISIBLE);
		}
		borraUltimos();
	}
	/** Players by game points, fewest first. */
	private ArrayList<DTOjug> clasificacion() {
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		for (int i = 0; i < 4; i++) {
			values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i], ""));
		}
		Collections.sort(values, new Comparator<DTOjug>() {
			@Override
			public int compare(DTOjug o1, DTOjug o2) {
				return o1.puntos - o2.puntos;
			}
		});
		return values;
	}
	private void recargaJugadoresTermina() {
		JugsItemAdapter adpt = new JugsItemAdapter(this, R.layout.lista_jugadores, clasificacion(), myHeight, myWidth);
		listaJugs.setAdapter(adpt);
	}
	/** Counts seats whose name is not "bot", this player included. */
	public int numeroJugadoresReales() {
		int cont = 0;
		for (int i = 0; i < 4; i++) {
			if (!"bot".equals(part.nombres[i])) {
				cont++;
			}
		}
		return cont;
	}
	private void cargaAvatar(ImageView ima, String avatar, int tam) {
		if (avatar == null || avatar.equals("")) {
			ima.setImageResource(R.drawable.sombra);
		} else if (avatar.equals("AVATAR_BOT")) {
			ima.setImageResource(R.drawable.robot);
		} else if (avatar.equals("AVATAR_BOT_ROJO")) {
			ima.setImageResource(R.drawable.robotred);
		} else {
			Picasso.with(this)
			.load(avatar)
			.transform(new RoundedTransformation(tam, 5))
			.fit()
			.placeholder(R.drawable.sombra)
			.into(ima);
		}
	}

	//Inicia componentes
	private void init() {
		iniciaToast();
		type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		progreso = (ProgressBar) findViewById(R.id.progreso);
		relhabla = (RelativeLayout) findViewById(R.id.relhabla);
		relhabla1 = (RelativeLayout) findViewById(R.id.relhabla1);
		reltermina = (RelativeLayout) findViewById(R.id.reltermina);
		listaJugs = (ListView) findViewById(R.id.listaJugs);
		listaChat = (ListView) findViewById(R.id.listaChat);
		tjug = (TextView) findViewById(R.id.tjug);
		tpunt = (TextView) findViewById(R.id.tpunt);
		tinfo = (TextView) findViewById(R.id.tinfo);
		tespera = (TextView) findViewById(R.id.tespera);
		tresultado = (TextView) findViewById(R.id.tresultado);
		tinfohabla = (TextView) findViewById(R.id.tinfohabla);
		ttiempohabla = (TextView) findViewById(R.id.ttiempohabla);
		tnombrehabla = (TextView) findViewById(R.id.tnombrehabla);
		madero = (ImageView) findViewById(R.id.madero);
		mesa = (ImageView) findViewById(R.id.mesa);
		avatar = (ImageView) findViewById(R.id.avatar);
		barra = (ImageView) findViewById(R.id.barra);
		ihabla = (ImageView) findViewById(R.id.ihabla);
		for (int k = 0; k < 3; k++) {
			ijugs[k] = (ImageView) findViewById(getResources().getIdentifier("ijug" + (k+1), "id", getPackageName()));
			tjugs[k] = (TextView) findViewById(getResources().getIdentifier("tjug" + (k+1), "id", getPackageName()));
			findViewById(getResources().getIdentifier("bjug" + (k+1), "id", getPackageName())).setVisibility(View.GONE);
			for (int j = 0; j < 10; j++) {
				atras[k][j] = (ImageView) findViewById(getResources().getIdentifier("atras" + k + j, "id", getPackageName()));
				cfinal[k][j] = (ImageView) findViewById(getResources().getIdentifier("final" + k + j, "id", getPackageName()));
			}
		}
		for (int j = 0; j < 10; j++) {
			manos[j] = (ImageView) findViewById(getResources().getIdentifier("mano" + j, "id", getPackageName()));
		}
		// The draw pile is mazo0 and the discard carta0; the other centre slots stay hidden.
		mazo = (ImageView) findViewById(R.id.mazo0);
		descarte = (ImageView) findViewById(R.id.carta0);
		for (int i = 1; i < 4; i++) {
			findViewById(getResources().getIdentifier("mazo" + i, "id", getPackageName())).setVisibility(View.GONE);
			findViewById(getResources().getIdentifier("carta" + i, "id", getPackageName())).setVisibility(View.GONE);
		}
		findViewById(R.id.bajustes).setVisibility(View.GONE);
		bsi = (Button) findViewById(R.id.bsi);
		boton(bsi, R.drawable.boton_verde_rect, R.drawable.boton_verde_rect_press, new Runnable() {
			@Override
			public void run() {
				accionTermina(1);
			}
		});
		bno = (Button) findViewById(R.id.bno);
		boton(bno, R.drawable.boton_rojo_rect, R.drawable.boton_rojo_rect_press, new Runnable() {
			@Override
			public void run() {
				accionTermina(0);
			}
		});
		bchat = (Button) findViewById(R.id.bchat);
		boton(bchat, R.drawable.boton_azul_rect, R.drawable.boton_azul_rect_press, new Runnable() {
			@Override
			public void run() {
				cargaVentanaChat();
			}
		});
		bcerrar = (Button) findViewById(R.id.bcerrar);
		boton(bcerrar, R.drawable.boton_cerrar, R.drawable.boton_cerrar_press, new Runnable() {
			@Override
			public void run() {
				cargaVentanaMenu();
			}
		});
		baccionCarta = (Button) findViewById(R.id.baccionCarta);
		boton(baccionCarta, R.drawable.boton_verde_rect, R.drawable.boton_verde_rect_press, new Runnable() {
			@Override
			public void run() {
				accionDecision(0);
			}
		});
		baccionPlanto = (Button) findViewById(R.id.baccionPlanto);
		boton(baccionPlanto, R.drawable.boton_rojo_rect, R.drawable.boton_rojo_rect_press, new Runnable() {
			@Override
			public void run() {
				accionDecision(1);
			}
		});
	}
	/** Pressed look while held; the action runs on release. */
	private void boton(final Button b, final int fondo, final int fondoPress, final Runnable accion) {
		b.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					b.setBackgroundResource(fondoPress);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					b.setBackgroundResource(fondo);
					accion.run();
				}
				return false;
			}
		});
	}
	/** Places v at izq,arriba (izq -1 centres it across its parent). */
	private RelativeLayout.LayoutParams pon(View v, int ancho, int alto, int izq, int arriba) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ancho, alto);
		if (izq < 0) {
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		} else {
			params.leftMargin = izq;
		}
		params.topMargin = arriba;
		v.setLayoutParams(params);
		return params;
	}
	private void muestra(int visibilidad, View... vistas) {
		for (View v : vistas) {
			v.setVisibility(visibilidad);
		}
	}
	private void letra(TextView t, int porc) {
		t.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*porc/100);
		t.setTypeface(type2);
	}
	/** All sizes are fractions of the screen. */
	private void adjust() {
		int sup = myHeight/14;
		int inf = sup + myHeight*2/3 + myHeight/30;
		pon(barra, myWidth, sup, 0, 0);
		pon(avatar, myWidth/9, sup, 0, 0);
		pon(tjug, WRAP, WRAP, myWidth/9+myWidth/50, myHeight/80);
		letra(tjug, 6);
		pon(tpunt, WRAP, WRAP, myWidth/50, myHeight/80).addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		letra(tpunt, 6);
		pon(bcerrar, myWidth/12, myHeight/18, myWidth-myWidth/12-myWidth/100, myHeight/140);
		pon(mesa, myWidth, inf-sup, 0, sup);
		pon(madero, myWidth, myHeight/3, 0, inf);
		pon(progreso, myWidth/14, myWidth/14, myWidth/40, sup+myWidth/40);
		progreso.setVisibility(View.GONE);
		//Rivales: derecha, arriba, izquierda
		pon(ijugs[0], myWidth/8, myWidth/8, myWidth-myWidth/8, sup+myHeight/12);
		pon(tjugs[0], myWidth/4, myWidth/8, myWidth-myWidth/8-myWidth/4, sup+myHeight/12);
		pon(ijugs[1], myWidth/8, myWidth/8, myWidth/8, sup);
		pon(tjugs[1], myWidth/4, myWidth/8, myWidth/4, sup);
		pon(ijugs[2], myWidth/8, myWidth/8, 0, sup+myHeight/3+myWidth/40);
		pon(tjugs[2], myWidth/4, myWidth/8, myWidth/8, sup+myHeight/3+myWidth/40);
		for (int k = 0; k < 3; k++) {
			letra(tjugs[k], 4);
			tjugs[k].setVisibility(View.VISIBLE);
			tjugs[k].setGravity(Gravity.CENTER);
		}
		for (int j = 0; j < 10; j++) {
			pon(atras[0][j], myWidth*6/100, myHeight*7/100, myWidth-myWidth*6/100, myHeight*45/100-j*((myHeight*11/100)/3));
			pon(atras[1][j], myWidth*12/100, myHeight*4/100, myWidth*70/100-j*((myWidth*19/100)/3), myHeight*6/100);
			pon(atras[2][j], myWidth*6/100, myHeight*7/100, 0, myHeight*45/100-j*((myHeight*11/100)/3));
			atras[0][j].setImageResource(R.drawable.atras0_d);
			atras[1][j].setImageResource(R.drawable.atras0_f);
			atras[2][j].setImageResource(R.drawable.atras0_i);
			for (int k = 0; k < 3; k++) {
				atras[k][j].setVisibility(View.INVISIBLE);
				pon(cfinal[k][j], myWidth*8/100, myHeight*8/100, myWidth*7/100+j*(myWidth*17/200), myHeight*(15+9*k)/100);
				cfinal[k][j].setVisibility(View.INVISIBLE);
			}
			manos[j].setVisibility(View.INVISIBLE);
		}
		//Centro: mazo, descarte y botones de jugada
		pon(mazo, myWidth*16/100, myHeight*12/100, myWidth*30/100, myHeight*25/100);
		mazo.setImageResource(getResources().getIdentifier("mazo_0", "drawable", getPackageName()));
		mazo.setVisibility(View.INVISIBLE);
		pon(descarte, myWidth*16/100, myHeight*12/100, myWidth*54/100, myHeight*25/100);
		descarte.setVisibility(View.INVISIBLE);
		pon(tinfo, WRAP, WRAP, -1, myHeight*38/100);
		letra(tinfo, 5);
		pon(baccionCarta, myWidth*26/100, myHeight/12, myWidth*38/100, myHeight*45/100);
		pon(baccionPlanto, myWidth*26/100, myHeight/12, myWidth*66/100, myHeight*45/100);
		letra(baccionCarta, 4);
		letra(baccionPlanto, 4);
		baccionCarta.setVisibility(View.GONE);
		baccionPlanto.setVisibility(View.GONE);
		//Abajo: chat, turno (the turn views sit inside relhabla, bsi and bno inside reltermina)
		pon(listaChat, myWidth*2/3, myHeight/4, 0, inf+myHeight/250);
		int der = myWidth*2/3;
		pon(relhabla, myWidth/3, myHeight/8, der, inf);
		pon(relhabla1, myWidth/3, myHeight/8, der, inf);
		pon(ihabla, myWidth/10, myWidth/10, myWidth/60, myHeight/80);
		pon(tinfohabla, myWidth/5, WRAP, myWidth*2/15, myHeight/80);
		pon(ttiempohabla, myWidth/5, WRAP, myWidth*2/15, myHeight/80+myHeight/30);
		pon(tnombrehabla, myWidth/3, WRAP, myWidth/60, myHeight/80+myWidth/10);
		muestra(View.INVISIBLE, relhabla, relhabla1, ihabla, tinfohabla, ttiempohabla, tnombrehabla);
		letra(tinfohabla, 4);
		letra(ttiempohabla, 4);
		letra(tnombrehabla, 4);
		pon(bchat, myWidth/3, myHeight/10, der, inf+myHeight/8+myHeight/250);
		letra(bchat, 6);
		//Fin de partida
		pon(tresultado, WRAP, WRAP, -1, sup+myHeight/20);
		letra(tresultado, 6);
		pon(listaJugs, myWidth*2/3, myHeight/4+myHeight/30, -1, sup+myHeight/8);
		pon(tespera, WRAP, WRAP, -1, sup+myHeight/8+myHeight/4+myHeight/30+myHeight/40);
		letra(tespera, 6);
		int termina = sup+myHeight/8+myHeight/4+myHeight/30+myHeight/10;
		pon(reltermina, myWidth*2/3, myHeight/4, myWidth/6, termina);
		pon(bsi, myWidth/3-myWidth/50, myHeight/10, 0, 0);
		pon(bno, myWidth/3-myWidth/50, myHeight/10, myWidth/3-myWidth/50+myWidth/25, 0);
		letra(bsi, 6);
		letra(bno, 6);
		muestra(View.GONE, listaJugs, tresultado, tespera, reltermina, bsi, bno);
		barra.bringToFront();
		avatar.bringToFront();
		tjug.bringToFront();
		tpunt.bringToFront();
		bcerrar.bringToFront();
	}

	//Dialogos
	/** A new dialog with its background sized and, when titulo is given, its title. */
	private void cargaDialogo(int layout, int ancho, int alto, String titulo) {
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(layout);
		pon(dialog.findViewById(R.id.fondo), ancho, alto, 0, 0);
		if (titulo != null) {
			TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			pon(ttitulo, WRAP, WRAP, -1, myHeight/50);
			letra(ttitulo, 6);
			ttitulo.setText(titulo);
		}
	}
	/** Two buttons side by side in rel0, below the view debajo, centred on a dialog ancho wide. */
	private void ponBotones(int ancho, View debajo, Button b1, Button b2) {
		int izq = (ancho-myWidth/2)/2;
		pon(dialog.findViewById(R.id.rel0), myWidth/2, myHeight/10, izq, myHeight/50).addRule(RelativeLayout.BELOW, debajo.getId());
		pon(b1, myWidth/4-myWidth/100, myHeight/13, izq, myHeight/50).addRule(RelativeLayout.BELOW, debajo.getId());
		pon(b2, myWidth/4-myWidth/100, myHeight/13, izq+myWidth/4-myWidth/100+myWidth/50, myHeight/50).addRule(RelativeLayout.BELOW, debajo.getId());
		letra(b1, 5);
		letra(b2, 5);
	}
	private void cargaVentanaChat() {
		cargaDialogo(R.layout.dialog_chat_partida, myWidth*3/4, myHeight/3-myHeight/9, "Enviar mensaje");
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		pon(mensaje, myWidth*2/3, myHeight/12, myWidth/24, myHeight/12);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		mensaje.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		ponBotones(myWidth*3/4, mensaje, baceptar, bcancelar);
		boton(baceptar, R.drawable.boton_azul_rect, R.drawable.boton_azul_rect_press, new Runnable() {
			@Override
			public void run() {
				dialog.cancel();
				accionEnviar(mensaje.getText().toString());
			}
		});
		boton(bcancelar, R.drawable.boton_rojo_rect, R.drawable.boton_rojo_rect_press, new Runnable() {
			@Override
			public void run() {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	/**
	 * Game summary and the leave button. Leaving a running game with another real player seated
	 * goes through the penalty dialog.
	 */
	private void cargaVentanaMenu() {
		cargaDialogo(R.layout.dialog_menu_mesa, myWidth*2/3, myHeight/2+myHeight/75, "Resumen partida");
		ListView listaMenu = (ListView) dialog.findViewById(R.id.listaMenu);
		pon(listaMenu, myWidth/2, myHeight/4+myHeight/30, myWidth/11, myHeight/12);
		listaMenu.setAdapter(new MenuItemAdapter(this, R.layout.lista_menu, clasificacion(), myHeight, myWidth));
		Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
		pon(bsalir, myWidth/2, myHeight/10, myWidth/12, myHeight/60).addRule(RelativeLayout.BELOW, listaMenu.getId());
		letra(bsalir, 6);
		boton(bsalir, R.drawable.boton_rojo_rect, R.drawable.boton_rojo_rect_press, new Runnable() {
			@Override
			public void run() {
				dialog.cancel();
				if (numeroJugadoresReales() > 1 && jugando) {
					cargaVentanaPenalizacion();
				} else {
					accionSalirMesa();
				}
			}
		});
		dialog.show();
	}
	private void cargaVentanaPenalizacion() {
		cargaDialogo(R.layout.dialog_penalizacion, myWidth*3/4, myHeight/2-myHeight/15, null);
		View scroll = dialog.findViewById(R.id.scroll);
		pon(scroll, myWidth*3/4, myHeight/3-myHeight/15, myWidth/15, myHeight/30);
		TextView tpenalizacion = (TextView) dialog.findViewById(R.id.tpenalizacion);
		pon(tpenalizacion, myWidth*3/4-myWidth/15, myHeight/3-myHeight/15, myWidth/15, myHeight/30);
		letra(tpenalizacion, 4);
		Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
		Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		ponBotones(myWidth*3/4, scroll, bsalir, bcancelar);
		boton(bsalir, R.drawable.boton_rojo_rect, R.drawable.boton_rojo_rect_press, new Runnable() {
			@Override
			public void run() {
				dialog.cancel();
				util.penaliza(pref);
				accionSalirMesa();
			}
		});
		boton(bcancelar, R.drawable.boton_verde_rect, R.drawable.boton_verde_rect_press, new Runnable() {
			@Override
			public void run() {
				dialog.cancel();
			}
		});
		dialog.show();
	}
	private void cargaToast(String mensaje) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		text.setLayoutParams(new RelativeLayout.LayoutParams(myWidth, myHeight/12));
		text.setGravity(Gravity.CENTER);
		text.setText(mensaje);
		letra(text, 5);
		toast.setView(layout);
		toast.show();
	}
	private void iniciaToast() {
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
}
