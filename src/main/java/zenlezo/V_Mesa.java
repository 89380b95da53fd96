/*
 * Runs the four-seat card table screen: it polls a game server through P_PullMesa, compares each
 * JSON state with the last one received and redraws only the parts that changed. Requests form a
 * single chain. pull() schedules the request named by PROX_PETICION after a fixed delay,
 * respuestaPull() applies the reply and calls pull() again, and user actions only change
 * PROX_PETICION so they go out on the next tick. Server seats are absolute (0 to 3) but views are
 * indexed relative to the local player: seat i is drawn at slot (i - id_jug + 4) % 4, and the
 * three opponent rows of atras and cfinal use that slot minus one. Game data is held in L_Partida
 * and L_Cartas, while the user id, table ids and settings come from SharedPreferences.
 */
package zenlezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;

import dto.DTOjug;
import dto.DTOmensajes;

import java.lang.reflect.Array;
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
 * Lifecycle drives the chain. onCreate starts it, onStop and onDestroy set the stop code -1, and
 * onResume starts a new chain if the old one has already ended.
 */
public class V_Mesa extends Activity {

	/**
	 * Delay in milliseconds between a reply and the next request in the chain, so every queued
	 * action waits at least this long before it is sent.
	 */
	static int TIEMPO_PULL = 2000; // ms

	// preferencias de la aplicación
	private SharedPreferences pref;
	// servicios de utilidades
	private Util util;
	private EasyTracker easyTracker = null;

	/**
	 * Consecutive failed replies while the device is online. It goes back to 0 on any successful
	 * reply, and the third failure in a row closes the screen.
	 */
	private int	ERROR_COUNT;

	/**
	 * True while a chain is scheduled or in flight. pull() sets it false when it meets a stop
	 * code, so onResume can tell whether it must start a new chain or only reset the code.
	 */
	private boolean	PULL_ACTIVO;
	/**
	 * Code of the next request pull() sends: 0 state poll, 1 decision, 2 chat message, 3 leave
	 * table, 4 end-of-game answer, -1 stop. Any other value also ends the chain when the scheduled
	 * Runnable runs.
	 */
	private int	PROX_PETICION;
	/**
	 * True while a chat message is waiting for a request to carry it.
	 */
	private boolean mensajeNuevo;
	/**
	 * True while a game is shown as running. It is false from the finished state (habla -1) until
	 * a state with a speaker arrives again, and during that time the results panel is up.
	 */
	private boolean jugando;
	/**
	 * False until the first onResume, which follows onCreate. It lets onResume skip starting a
	 * second chain, since onCreate has already started one.
	 */
	private boolean primeraEjecucion;

	/**
	 * Screen size in pixels, read once in onCreate. Nearly every view size, margin and text size
	 * in this class is an integer fraction of these two values.
	 */
	private int myHeight;
	private int myWidth;

	private TextView tjug;
	private TextView tpunt;
	private TextView tespera;
	private TextView tresultado;
	private TextView tinfo;
	private TextView tinfohabla;
	private TextView tnombrehabla;
	private TextView ttiempohabla;
	/**
	 * Floating labels beside the three opponent avatars. The same views carry the short carta! and
	 * me planto! notices, and the methods that show them re-lay them out each time.
	 */
	private TextView tjug1;
	private TextView tjug2;
	private TextView tjug3;

	private ImageView avatar;
	private ImageView madero;
	private ImageView mesa;
	private ImageView barra;
	private ImageView ihabla;
	/**
	 * Avatars of relative slots 1, 2 and 3. bjug1..3 are placed over them with the same margins
	 * and act as their touch areas.
	 */
	private ImageView ijug1;
	private ImageView ijug2;
	private ImageView ijug3;

	private RelativeLayout relhabla;
	private RelativeLayout relhabla1;
	/**
	 * Panel holding the yes/no buttons asked at the end of a game. It is hidden again as soon as
	 * either button is released.
	 */
	private RelativeLayout reltermina;

	private ListView listaChat;
	/**
	 * Ranking list, shown only on the end-of-game panel and rebuilt from part whenever the players
	 * section changes while that panel is up.
	 */
	private ListView listaJugs;

	/**
	 * Ask-for-card and stand buttons. They are visible only while the local player speaks in phase
	 * 0, and hidden again as soon as one is released.
	 */
	private Button baccionCarta;
	private Button baccionPlanto;
	private Button bajustes;
	private Button bcerrar;
	private Button bchat;
	private Button bjug1;
	private Button bjug2;
	private Button bjug3;
	private Button bsi;
	private Button bno;

	/**
	 * Single slot shared by the chat, menu, options, colour, rules and penalty dialogs. Opening
	 * one replaces the reference, and onDestroy dismisses only the dialog held here at that
	 * moment.
	 */
	private Dialog dialog;
	/**
	 * Player summary popup. It is created on touch-down over an opponent avatar and cancelled on
	 * touch-up, so it shows only while the finger stays down.
	 */
	private Dialog dialogAvatar;

	/**
	 * Spinner shown from a queued user action until its reply arrives. The decision, leave and
	 * end-of-game replies hide it again.
	 */
	private ProgressBar progreso;

	/**
	 * Turn countdown. iniciaTimer cancels the previous timer before starting a new one, so only
	 * one timer writes to ttiempohabla at a time, and onDestroy cancels the last one.
	 */
	private CountDownTimer countDown;

	/**
	 * Game state copied from each reply: local seat, banker, speaker, winner, phase, speed, names,
	 * images, points and revealed final cards, all indexed by absolute seat.
	 */
	private L_Partida part;
	/**
	 * Card state: own hand as drawable names, the played card of each seat, card counts per seat
	 * and which hand slot is raised.
	 */
	private L_Cartas carts;

	/**
	 * Face-down backs of the opponents' hands, 3 rows of 10. Row r shows relative slot r + 1, so
	 * row 0 is the right edge, row 1 across and row 2 the left edge.
	 */
	private ImageView[][] atras;
	/**
	 * Revealed final cards of the opponents, with the same 3 by 10 shape and the same row-to-slot
	 * mapping as atras.
	 */
	private ImageView[][] cfinal;
	/**
	 * Played card of each seat, indexed by relative slot, with 0 for the local player; slots 1 and
	 * 3 are drawn rotated.
	 */
	private ImageView[] cartas;
	/**
	 * Ten views for the local player's hand. ajustaManoPantalla positions them once the number of
	 * cards is known.
	 */
	private ImageView[] manos;
	/**
	 * Deck marker by relative slot. Only the banker's marker is visible, and it turns red while
	 * the banker is the speaker.
	 */
	private ImageView[] mazos;

	/**
	 * One Toast for the whole screen. cargaToast swaps in a freshly inflated view for every
	 * message.
	 */
	private Toast toast;
	
	/**
	 * Full-screen ad loaded in onCreate. It is shown only on the way out after a leave or rejected
	 * reply, and then only when the random check passes.
	 */
	private InterstitialAd interstitial;

	// variables de control para comprobar el cambio de estado
	private int activa;
	/**
	 * Speaker and winner from the previous state, both starting at -1. A change in either one
	 * triggers the speaker refresh in actualizaEstadoMesa.
	 */
	private int ultimoHabla;
	private int ultimoGana;
	/**
	 * Phase from the previous state. The start value -1 makes the first state run actualizaHabla.
	 */
	private int ultimaFase;
	/**
	 * JSON text of each section from the previous reply. A section is rebuilt only when its text
	 * differs, and the start values make the first reply rebuild every section.
	 */
	private String ultimaMano;
	private String ultimaManos;
	private String ultimoJuego;
	private String ultimoChat;
	private String ultimoJugs;
	private String ultimoPuntos;
	private String ultimoFinales;

	/**
	 * Per absolute seat, true once that seat's final cards have been drawn in the current game. It
	 * stops actualizaFinales from shifting the same column twice, and it is cleared whenever a new
	 * game starts.
	 */
	private boolean[] est_final=new boolean[4];

	// metodo para incializar todas las variables necesarias según la pantalla del dispositivo.

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, as the platform requires,
		// so the title bar and fullscreen flags are set first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_mesa_4);

		// tamaño de la pantalla
		DisplayMetrics metrics = new DisplayMetrics();
		// Metrics are read only here. Every later layout computation uses these cached numbers.
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels;
		myWidth  = metrics.widthPixels;

		// variables
		activa = 0;
		ERROR_COUNT=0;
		primeraEjecucion=false;
		jugando=true;

		PULL_ACTIVO = true;
		PROX_PETICION = 0;

		ultimoHabla = -1;
		ultimoGana = -1;
		ultimaFase = -1;
		ultimaMano = "";
		ultimaManos = "";
		ultimoJuego = "";
		ultimoChat = "";
		ultimoJugs = "";
		ultimoPuntos = "";
		ultimoFinales = "";
		for (int i = 0; i < 4; i++) {
			est_final[i] = false;
		}
		
		// inicializar componentes
		init();
		// init() above must already have bound every view before adjust sizes them. initCartas
		// runs before initMazos because the deck params refer to the ids of cartas[0] and
		// cartas[2].
		adjust();
		initCartas();
		initAtras();
		initMazos();
		initFinal();
		initMano();

		// instancias de utilidades
		pref = getSharedPreferences(getString(R.string.pref_id),
				Context.MODE_PRIVATE);
		util = new Util(getApplicationContext());

		// para estadisticas
		easyTracker = EasyTracker.getInstance(this);

		// instancias de las clases
		carts = new L_Cartas();
		part = new L_Partida();

		// actualizaAjustes reads the color_mesa preference, so it has to run after pref is opened
		// above.
		actualizaAjustes();

		// cargar todos los componentes visuales
		String url = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""));
		// Picasso loads the profile picture asynchronously into the header avatar, rounds it with
		// a radius of myWidth/9 and shows a placeholder until it arrives.
		Picasso.with(this).load(url)
			.transform(new RoundedTransformation(myWidth/9,5))
			.fit()
			.placeholder(R.drawable.sombra)
			.into(avatar);
		tjug.setText(pref.getString("nombre", "jug"));
		// The header is filled from preferences before the first poll. peticionPull below then
		// sends tipo 0, and its reply chains every later request through pull().
		tpunt.setText(Util.puntosPretty(pref));

		// inicia el primer pull que se instancia en otro hilo de ejecucion
		peticionPull();
		
		// crear el intersticial
		interstitial = new InterstitialAd(this);
		// The ad is requested while the table loads, so it can be ready by the time respuestaPull
		// closes the screen.
		interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
		// Crear la petición para el interstitial
		AdRequest adRequest = new AdRequest.Builder().build();
		// carga el intersticial
		interstitial.loadAd(adRequest);
	} // onCreate

	@Override
	public void onStart() {
		// Analytics tracking is tied to start and stop. The network chain is handled separately
		// through PROX_PETICION.
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);  // para estadisticas
	}

	@Override
	public void onStop() {

		// With -1 set, the next pull() or the Runnable already waiting in a Handler ends the chain
		// instead of sending, so nothing polls while the screen is hidden.
		PROX_PETICION = -1;
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);  // para estadisticas
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent m) {
		// Returns false only for the menu key, leaving it to default handling. Back opens the
		// leave menu instead of closing the screen, and every other key is reported as handled.
		boolean sup = true;

		// menu key
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			sup = false;
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK) {
			cargaVentanaMenu();
		} // back press

		return sup;
	}

	@Override
	protected void onResume() {

		// The first call comes straight after onCreate, which has already started polling, so it
		// only sets the flag. Later calls start a new chain if the old one ended, or otherwise
		// reset the code to a plain poll, which replaces any action still queued.
		if(primeraEjecucion){

			if(!PULL_ACTIVO){

				PULL_ACTIVO = true;
				PROX_PETICION = 0;		
				peticionPull();
			}else{
				PROX_PETICION = 0;		
			}

			tjug.setText(pref.getString("nombre", "jug"));

		}else{
			primeraEjecucion = true;
		}

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Stops the countdown and closes any open dialogs before the activity goes, so neither one
		// refers to a destroyed window.
		if(countDown != null){
			countDown.cancel();
		}	

		if(dialog != null && dialog.isShowing()){
			dialog.dismiss();
		}
		if(dialogAvatar != null && dialogAvatar.isShowing()){
			dialogAvatar.dismiss();
		}

		// A Runnable still waiting in its Handler reads this -1 when it fires and ends the chain
		// instead of sending a request.
		PROX_PETICION = -1;
		super.onDestroy();		
	} //onDestroy

	@Override
	public boolean onTouchEvent(MotionEvent m) {

		// Taps act only while activa is 1, which actualizaHabla sets on the local player's turn in
		// phase 0. Tapping the raised card lowers it. Tapping another hand view lowers the raised
		// one first, so at most one card is up. The loop checks hand views 0, 1 and 2, and the
		// method always returns false.
		if(activa==1){
			if(m.getAction() == MotionEvent.ACTION_DOWN){
				boolean enc = false;
				int select=carts.dameCartaSeleccionada();
				for (int i=0;i<3 && !enc;i++){
					if(select!=i && m.getY()>manos[i].getTop() && m.getY()<manos[i].getBottom() && m.getX()>manos[i].getLeft() && m.getX()<manos[i].getRight()){
						// carta que se pulsa. Comprobar si hay otra carta a bajar
						if(carts.hayCartaSeleccionada()){
							bajaCarta(select);
						}
						subeCarta(i);
						enc = true;
					} else if(select==i && m.getY()>manos[i].getTop() && m.getY()<manos[i].getBottom() && m.getX()>manos[i].getLeft() && m.getX()<manos[i].getRight()){
						bajaCarta(select);
						enc = true;
					}
				}
			}
		}
		return false;
	} //onTouchEvent

	// global handler
	public void pull(){

		// Each reply calls this once, so there is a single chain. The code is read when the
		// Runnable runs, not when it is posted, so an action queued during the delay is the one
		// sent. Code 2 clears mensajeNuevo just before sending, which lets a message queued while
		// this one is in flight set the flag again.
		if(PROX_PETICION != -1){

			Handler handler = new Handler();
			handler.postDelayed(new Runnable(){
				public void run(){

					if(PROX_PETICION == 0){
						peticionPull();
					} else if(PROX_PETICION == 1){
						peticionDecision();
					} else if(PROX_PETICION == 2){
						mensajeNuevo = false;
						peticionEnviar();
					} else if(PROX_PETICION == 3){
						peticionSalirMesa();
					} else if(PROX_PETICION == 4){
						peticionTermina();
					}
					else{ 
						// An unknown code ends the chain the same way -1 does, marking it inactive
						// for onResume.
						PULL_ACTIVO = false;
					}
				}

			}, TIEMPO_PULL);
		}else{
			// Stop was requested before scheduling, so the chain is marked ended and onResume
			// knows to start a new one.
			PULL_ACTIVO = false;
		}
	}// pull

	// peticion pull de la mesa
	public void peticionPull(){

		// Without a connection the screen shows a message, closes and stops the chain. Otherwise
		// it posts the table poll with the user id and the stored table and room ids (0 when
		// unset), and P_PullMesa reports back to respuestaPull with tipo 0.
		if(util.isOnline()){
			Log.d("XXX", "peticionPullSalon");

			// url a consultar
			final String url = Util.DOMINIO+Util.SRV_SIETE;

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service","quien_habla");
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			data.put("id_salon", pref.getInt("id_salon", 0)+"");

			// instancia objeto peticion
			P_PullMesa peticion = new P_PullMesa(data,this,0);
			peticion.execute(url);

		}else{
			cargaToast(getString(R.string.m_conexion));
			V_Mesa.this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}//peticionPull

	//respuesta pull de la mesa
	public void respuestaPull(String result,boolean error,int tipo){
		// tipo names the request being answered, using the same codes 0 to 4 as PROX_PETICION. A
		// non-empty reply whose exito field reads true is applied. A parsed reply without it
		// closes the table, and an empty or failed reply counts toward the error limit.
		Log.d("XXX","respuestaPullMesa ");

		if(!error && result != null && !"".equals(result)) {

			// no hay error, se resetea el contador de fallos
			ERROR_COUNT=0;

			Log.d("XXX", result);

			//parsear json
			JSONObject obj = (JSONObject)JSONValue.parse(result);
			// comprobar si se se pudo enviar la decision. si no hay error, true ,false si no pudo guardar

			if(obj != null && obj.get("exito").toString().equals("true")){

				// A plain poll applies the state and leaves PROX_PETICION as it is, so an action
				// queued during the request goes out on the next tick. A reply that fails to parse
				// (null) takes the closing branch below.
				if(tipo == 0){

					actualizaEstadoMesa(obj);

				}else if(tipo==1){

					progreso.setVisibility(View.GONE);
					// Polling resumes unless another request or a stop (-1) was queued while this
					// request was in flight.
					if(PROX_PETICION == 1)
						PROX_PETICION = 0;

					actualizaEstadoMesa(obj);

				} else if(tipo==2){

					// The message code falls back to polling only if no newer message was queued
					// while this one was in flight. Otherwise code 2 stays, and pull() sends the
					// text stored most recently.
					if(PROX_PETICION == 2 && !mensajeNuevo)
						PROX_PETICION = 0;

					actualizaEstadoMesa(obj);

				}else if(tipo==3){

					// The leave is confirmed, so the screen closes, may show the ad and stops the
					// chain. The pull() call after this block then only marks the chain inactive.
					progreso.setVisibility(View.GONE);
					V_Mesa.this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					// The ad shows only when it has finished loading and Util.aleatorio, called
					// with 0 and the stored frequency (default 4), returns exactly that frequency.
					if(interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads", 4)) == pref.getInt("frecuencia_ads", 4))
						interstitial.show();
					PROX_PETICION = -1;

				}else if(tipo==4){

					// The play-again answer went through, so polling resumes with jugando false
					// and a waiting text. The next state that has a speaker then restores the
					// board for the new game.
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION == 4)
						PROX_PETICION = 0;

					jugando = false;
					tespera.setText("Esperando jugadores..");
					actualizaEstadoMesa(obj);
				}

			}else{

				// A reply with exito other than true, or one that failed to parse, leaves the
				// table the same way a confirmed leave does.
				progreso.setVisibility(View.GONE);
				V_Mesa.this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				if(interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads", 4)) == pref.getInt("frecuencia_ads", 4))
					interstitial.show();
				PROX_PETICION = -1;
			}

			// se liga otro pull
			pull();

		} else{
			// For a failed or empty reply while online, pull() retries the same code after the
			// usual delay, so a decision or message is resent. The third consecutive failure
			// closes the screen, and one success in between resets the count.
			if(util.isOnline()){
				ERROR_COUNT++;
				if(ERROR_COUNT > 2){
					cargaToast(getString(R.string.m_servidor_off));
					V_Mesa.this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}else{
					pull();
				}
			}else{
				// Losing the connection closes the screen at once, with no retries.
				cargaToast(getString(R.string.m_conexion));
				V_Mesa.this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				PROX_PETICION = -1;
			}
		}
	}//respuestaPull

	//para la decision
	public void accionDecision(int decision){

		// The decision is stored in preferences and sent on the next tick by peticionDecision,
		// which reads it back. Hiding both buttons and setting activa to 0 locks the hand until
		// the reply arrives.
		SharedPreferences.Editor editarPref = pref.edit();
		editarPref.putString("decision",decision +"");
		editarPref.commit();

		// Replaces whatever code was queued, so a decision takes priority over a pending poll or
		// message.
		PROX_PETICION = 1;

		baccionCarta.setVisibility(View.GONE);
		baccionPlanto.setVisibility(View.GONE);
		progreso.setVisibility(View.VISIBLE);
		activa=0;

	}//accionDecision

	// peticion del carta o se me planto
	public void peticionDecision(){

		// Sends the stored decision (1 for a card, 0 to stand, from the button handlers) with the
		// stored num_decision value and the table ids. The reply comes back as tipo 1.
		if(util.isOnline()){
			Log.d("XXX", "peticionDecision");

			// url a consultar
			final String url = Util.DOMINIO+Util.SRV_SIETE;

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service","decision_jug");
			data.put("uuid",pref.getString("userID", ""));
			data.put("decision", pref.getString("decision", ""));
			data.put("num", pref.getInt("num_decision", 0)+"");
			data.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			data.put("id_salon", pref.getInt("id_salon", 0)+"");

			// instancia objeto peticion
			P_PullMesa peticion = new P_PullMesa(data,this,1);
			peticion.execute(url);
		}else{
			cargaToast(getString(R.string.m_conexion));
			V_Mesa.this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);

			finish();
			PROX_PETICION = -1; //finaliza el pull
		}
	}//peticionDecision

	//para la accion de enviar el mensaje
	public void accionEnviar(String mensaje){

		// Text of one character or less is rejected with a toast, so "ok" is accepted and "k" is
		// not. Accepted text is stored, and peticionEnviar sends whatever text is stored when the
		// next tick fires.
		if(mensaje.length()>1){
			SharedPreferences.Editor editarPref = pref.edit();
			editarPref.putString("mensaje",mensaje);
			editarPref.commit();

			PROX_PETICION = 2;
			mensajeNuevo = true;
		}else{
			cargaToast(getString(R.string.m_mensaje_invalido));
		}

	}//accionEnviar

	/**
	 * Posts the stored message to the table. Its tipo 2 reply decides whether code 2 stays for a
	 * newer message.
	 */
	public void peticionEnviar(){

		if(util.isOnline()){
			Log.d("XXX", "peticionEnviar");

			// url a consultar
			final String url = Util.DOMINIO+Util.SRV_SIETE;

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service","mens_mesa");
			data.put("uuid",pref.getString("userID", ""));
			data.put("mensaje", pref.getString("mensaje", ""));
			data.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			data.put("id_salon", pref.getInt("id_salon", 0)+"");


			// instancia objeto peticion
			P_PullMesa peticion = new P_PullMesa(data,this,2);
			peticion.execute(url);
		}else{
			cargaToast(getString(R.string.m_conexion));
			V_Mesa.this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);

			finish();
			PROX_PETICION = -1; //finaliza el pull
		}
	}//peticionEnviar

	// acciones sobre la mesa

	//para la accion de salir de la mesa
	public void accionSalirMesa(){

		// The leave is queued, not sent. The spinner stays up until the tipo 3 reply closes the
		// screen.
		progreso.setVisibility(View.VISIBLE);
		PROX_PETICION = 3;
	}//accionSalirMesa

	// peticion de salir de la mesa
	public void peticionSalirMesa(){

		// Asks the server to remove the user from the table. Any successful reply to it closes the
		// screen.
		if(util.isOnline()){
			Log.d("XXX", "peticionSalirMesa");

			// url a consultar
			final String url = Util.DOMINIO+Util.SRV_SIETE;

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service","desc_mesa");
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			data.put("id_salon", pref.getInt("id_salon", 0)+"");

			// instancia objeto peticion
			P_PullMesa peticion = new P_PullMesa(data,this,3);
			peticion.execute(url);
		}else{
			cargaToast(getString(R.string.m_conexion));
			V_Mesa.this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);

			finish();
			PROX_PETICION = -1; //finaliza el pull
		}
	}//peticionSalirMesa

	// accion de si o no
	public void accionTermina(int otra){
		// otra 0 queues the leave request (3), and any other value queues the end-of-game answer
		// (4). The panel is hidden at once, so the choice cannot be made twice.
		progreso.setVisibility(View.VISIBLE);
		reltermina.setVisibility(View.GONE);

		if(otra == 0)
			PROX_PETICION = 3; // no otra, se sale de la mesa
		else
			PROX_PETICION = 4;
	}//accionTermina

	// peticion al final de partida si se desea o no continuar jugando
	public void peticionTermina(){

		// Sends the end-of-game answer. The otra value comes from preferences with default 1, not
		// from the accionTermina argument.
		if(util.isOnline()){
			Log.d("XXX", "peticionTermina");

			// url a consultar
			final String url = Util.DOMINIO+Util.SRV_SIETE;

			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service","termina_partida");
			data.put("uuid",pref.getString("userID", ""));
			// This is read from preferences, so the value sent is whatever was stored under otra,
			// or 1 if nothing was stored.
			data.put("otra", pref.getInt("otra", 1)+"");
			data.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			data.put("id_salon", pref.getInt("id_salon", 0)+"");

			// instancia objeto peticion
			P_PullMesa peticion = new P_PullMesa(data,this,4);
			peticion.execute(url);
		}else{
			cargaToast(getString(R.string.m_conexion));
			V_Mesa.this.overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1; //finaliza el pull
		}
	}//peticionTermina

	/********************  Métodos privados *******************/

	private void initCartas()
	{		 	
		// cartas centrales
		cartas = new ImageView[4];
		// 0->tu, 1->derecha, 2->enfrente, 3->izquierda
		for (int i=0;i<4;i++)
		{			
			// Views are found by the names carta0 to carta3, so the layout file must define those
			// ids. Each index is a relative slot.
			cartas[i] = (ImageView) findViewById(this.getResources().getIdentifier("carta"+i, "id", this.getPackageName()));
		}
		// tu
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*16/100,myHeight*12/100);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=myHeight/3+myHeight/17;
		cartas[0].setLayoutParams(params);
		cartas[0].setVisibility(ImageView.INVISIBLE);
		cartas[0].setAlpha(255);
		cartas[0].setBackgroundColor(Color.TRANSPARENT);

		// derecha (tu izquierda)
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myHeight*12/100,myWidth*16/100);
		params1.topMargin=myHeight/5+myHeight/11;
		params1.leftMargin=myWidth/5+myWidth/50;
		cartas[3].setLayoutParams(params1);
		cartas[3].setVisibility(ImageView.INVISIBLE);
		cartas[3].setAlpha(255);
		cartas[3].setBackgroundColor(Color.TRANSPARENT);
		// Slot 3 sits a fifth of the width from the left with angle code 2 (90 degrees). Slot 2
		// across uses code 1 (-180) and slot 1, right of centre, uses code 0 (-90).
		giraCarta(cartas[3],2,"carta_1o");

		// enfrente
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth*16/100,myHeight*12/100);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.topMargin=myHeight/6;
		cartas[2].setLayoutParams(params2);
		cartas[2].setVisibility(ImageView.INVISIBLE);
		cartas[2].setAlpha(255);
		cartas[2].setBackgroundColor(Color.TRANSPARENT);
		giraCarta(cartas[2],1,"carta_1o");

		// izquierda (tu derecha)
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myHeight*12/100,myWidth*16/100);
		params3.topMargin=myHeight/5+myHeight/11;
		params3.leftMargin=myWidth/2+myWidth/12;
		cartas[1].setLayoutParams(params3);
		cartas[1].setVisibility(ImageView.INVISIBLE);
		cartas[1].setAlpha(255);
		cartas[1].setBackgroundColor(Color.TRANSPARENT);
		giraCarta(cartas[1],0,"carta_1o");
	}//initCartas

	/**
	 * Binds the 30 back views named atras00 to atras29 by row and column, then stacks each row so
	 * the cards overlap. All sizes are fractions of the screen.
	 */
	private void initAtras()
	{

		// cartas supericores
		// derecha, enfrente, izquierda
		atras = (ImageView[][])Array.newInstance(ImageView.class,3,10);
		// Array.newInstance with the lengths 3 and 10 builds the same two-dimensional array as new
		// ImageView[3][10].
		for (int i=0;i<3;i++)
			for (int j=0;j<10;j++)
			{			
				atras[i][j] = (ImageView) findViewById(this.getResources().getIdentifier("atras"+i+j, "id", this.getPackageName()));
			}
		// derecha (tu izquierda)
		int sumador = 0;
		// The right row (slot 1) has cards 6% wide at the right edge, each a third of 11% of the
		// height above the previous one. On a 1920 px height the first top is 864 and the step is
		// 211/3 = 70, so card 9 sits at 234.
		for (int i=0;i<10;i++){
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*6/100,myHeight*7/100);
			params.topMargin = ((myHeight*45/100)-sumador);
			params.leftMargin = myWidth-myWidth*6/100;
			atras[0][i].setLayoutParams(params);
			
			// inc el sumador
			sumador+=((myHeight*11/100)/3);
		}

		// enfrente
		sumador = 0;
		// The row across (slot 2) starts at 70% of the width and steps left by a third of 19% of
		// the width: 1080 px gives start 756 and step 68.
		for (int i=0;i<10;i++)
		{
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth*12/100,myHeight*4/100);
			params1.topMargin = myHeight*6/100;
			params1.leftMargin = ((myWidth*70/100)-sumador);
			atras[1][i].setLayoutParams(params1);
			
			// inc el sumador
			sumador+=((myWidth*19/100)/3);
		}

		// izquierda (tu derecha)
		sumador = 0;
		// The left row (slot 3) has no left margin, so it sits at the left edge and climbs by the
		// same step as the right row.
		for (int i=0;i<10;i++){
			
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth*6/100,myHeight*7/100);
			params2.topMargin = ((myHeight*45/100)-sumador);
			atras[2][i].setLayoutParams(params2);
			
			// inc el sumador
			sumador+=(((myHeight*11)/100)/3);
		}
	}//initAtras

	/**
	 * Only binds the ten hand views and resets their alpha and background. Their position and
	 * visibility come later from ajustaManoPantalla.
	 */
	private void initMano()
	{
		manos = new ImageView[10];
		for (int j=0;j<10;j++)
		{
			manos[j] = (ImageView) findViewById(this.getResources().getIdentifier("mano"+j, "id", this.getPackageName()));
			manos[j].setAlpha(255);
			manos[j].setBackgroundColor(Color.TRANSPARENT);
		}
	}// initMano

	/**
	 * Decks sit beside the played cards. The own deck is LEFT_OF cartas[0], the one across is
	 * RIGHT_OF cartas[2], and each side deck is offset by one card length (16% of the width) above
	 * or below its slot's card.
	 */
	private void initMazos()
	{
		// cartas de los mazos
		mazos = new ImageView[4];
		// Views are found by the names mazo0 to mazo3, one per relative slot.
		for (int i=0;i<4;i++)
		{			
			mazos[i] = (ImageView) findViewById(this.getResources().getIdentifier("mazo"+i, "id", this.getPackageName()));
		}
		// tu
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*16/100,myHeight*12/100);
		// This rule uses the id of cartas[0], so initCartas must have run before this method.
		params.addRule(RelativeLayout.LEFT_OF,cartas[0].getId());
		params.topMargin=myHeight/3+myHeight/17;
		mazos[0].setLayoutParams(params);
		mazos[0].setVisibility(ImageView.INVISIBLE);

		// derecha (tu izquierda)
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myHeight*12/100,myWidth*16/100);
		params1.topMargin=myHeight/5+myHeight/11-myWidth*16/100;
		params1.leftMargin=myWidth/5+myWidth/50;
		mazos[3].setLayoutParams(params1);
		mazos[3].setVisibility(ImageView.INVISIBLE);
		// Deck angle codes: slot 3 gets 0, slot 2 gets 1 and slot 1 gets 2, the same codes
		// actualizaEnJuego uses when it redraws the visible deck.
		giraCarta(mazos[3],0,"mazo_0");

		// enfrente
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth*16/100,myHeight*12/100);
		params2.addRule(RelativeLayout.RIGHT_OF,cartas[2].getId());
		params2.topMargin=myHeight/6;
		mazos[2].setLayoutParams(params2);
		mazos[2].setVisibility(ImageView.INVISIBLE);
		giraCarta(mazos[2],1,"mazo_0");

		// izquierda (tu derecha)
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myHeight*12/100,myWidth*16/100);
		params3.topMargin=myHeight/5+myHeight/11+myWidth*16/100;
		params3.leftMargin=myWidth/2+myWidth/12;
		mazos[1].setLayoutParams(params3);
		mazos[1].setVisibility(ImageView.INVISIBLE);
		giraCarta(mazos[1],2,"mazo_0");
	}//initMazos

	/**
	 * Builds the revealed-card grid the way initAtras builds the backs, but with larger cards. It
	 * also resets every view to hidden, opaque and untinted with the rotated carta_1o image.
	 * actualizaEstadoMesa calls it again at each new game to undo the previous game's shifts and
	 * tints.
	 */
	private void initFinal()
	{
		// cartas supericores
		// derecha, enfrente, izquierda
		cfinal = (ImageView[][])Array.newInstance(ImageView.class,3,10);
		for (int i=0;i<3;i++)
			for (int j=0;j<10;j++)
			{			
				cfinal[i][j] = (ImageView) findViewById(this.getResources().getIdentifier("final"+i+j, "id", this.getPackageName()));
			}
		// derecha (tu izquierda)
		int sumador = 0;
		for (int i=0;i<10;i++){
			
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*18/100,myHeight*8/100);
			// Side columns start at half the height, lower than the backs, and climb by the same
			// third-of-11% step.
			params.topMargin = ((myHeight*50/100)-sumador);
			params.leftMargin = myWidth-myWidth*18/100;
			cfinal[0][i].setLayoutParams(params);
			
			// inc el sumador
			sumador+=((myHeight*11/100)/3);
			
			cfinal[0][i].setVisibility(ImageView.INVISIBLE);
			cfinal[0][i].setAlpha(255);
			cfinal[0][i].setBackgroundColor(Color.TRANSPARENT);
			giraCarta(cfinal[0][i],0,"carta_1o");
		}

		// enfrente
		sumador = 0;
		for (int i=0;i<10;i++)
		{
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth*12/100,myHeight*10/100);
			params1.topMargin = myHeight*6/100;
			// The row across starts at 71% of the width and steps left by a third of 19% of the
			// width.
			params1.leftMargin = ((myWidth*71/100)-sumador);
			cfinal[1][i].setLayoutParams(params1);
			
			// inc el sumador
			sumador+=((myWidth*19/100)/3);
			
			cfinal[1][i].setVisibility(ImageView.INVISIBLE);
			cfinal[1][i].setAlpha(255);
			cfinal[1][i].setBackgroundColor(Color.TRANSPARENT);
			giraCarta(cfinal[1][i],1,"carta_1o");
		}

		// izquierda (tu derecha)
		sumador = 0;
		for (int i=0;i<10;i++){
			
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth*18/100,myHeight*8/100);
			params2.topMargin = ((myHeight*50/100)-sumador);
			cfinal[2][i].setLayoutParams(params2);
			
			// inc el sumador
			sumador+=((myHeight*11/100)/3);
			cfinal[2][i].setVisibility(ImageView.INVISIBLE);
			cfinal[2][i].setAlpha(255);
			cfinal[2][i].setBackgroundColor(Color.TRANSPARENT);
			giraCarta(cfinal[2][i],2,"carta_1o");
			cfinal[2][i].bringToFront(); // traer al frente
		}
		
		// The left row is raised in order 0 to 9 inside the loop and then again from 9 down to 0,
		// so index 0 ends on top of the pile.
		for (int i=9;i>=0;i--){
			cfinal[2][i].bringToFront(); // traer al frente
		}
	}//initFinal


	/**
	 * Lays out the first cuantas hand views in an overlapping row at 60% of the height, each 20%
	 * wide and 17% tall, and hides the rest. Fewer cards get a wider step, and from five cards
	 * down also a starting offset. Example on a 1000 px width with 5 cards: start 60, step 520/3 =
	 * 173, lefts 60, 233, 406, 579 and 752. A count outside 0 to 10 changes nothing.
	 */
	private void ajustaManoPantalla(int cuantas)
	{
		if(cuantas==10)
		{
			// Ten cards: the step is 270/3 = 90 on a 1000 px width, so the lefts run 0, 90, 180 up
			// to 810.
			int sumador=0;
			for (int i=0;i<cuantas;i++)
			{
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params4.topMargin=myHeight*60/100;
				params4.leftMargin=sumador;
				manos[i].setLayoutParams(params4);
				sumador+=(myWidth*27/100)/3;
				// Raising each card in turn makes every card draw over the one to its left.
				manos[i].bringToFront(); // traer al frente
				manos[i].setVisibility(ImageView.VISIBLE);
			}
		}else if(cuantas==9)
		{
			int sumador=0;
			for (int i=0;i<cuantas;i++)
			{
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params4.topMargin=myHeight*60/100;
				params4.leftMargin=sumador;
				manos[i].setLayoutParams(params4);
				sumador+=(myWidth*30/100)/3;
				manos[i].bringToFront(); // traer al frente
				manos[i].setVisibility(ImageView.VISIBLE);
			}
			for (int i=9;i<10;i++)
			{
				manos[i].setVisibility(ImageView.INVISIBLE);
			}
		}else if(cuantas==8)
		{
			int sumador=0;
			for (int i=0;i<cuantas;i++)
			{
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params4.topMargin=myHeight*60/100;
				params4.leftMargin=sumador;
				manos[i].setLayoutParams(params4);
				sumador+=(myWidth*35/100)/3;
				manos[i].bringToFront(); // traer al frente
				manos[i].setVisibility(ImageView.VISIBLE);
			}
			for (int i=8;i<10;i++)
			{
				manos[i].setVisibility(ImageView.INVISIBLE);
			}
		}else if(cuantas==7)
		{
			int sumador=0;
			for (int i=0;i<cuantas;i++){
				
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params4.topMargin=myHeight*60/100;
				params4.leftMargin=sumador;
				manos[i].setLayoutParams(params4);
				sumador+=(myWidth*40/100)/3;
				manos[i].bringToFront(); // traer al frente
				manos[i].setVisibility(ImageView.VISIBLE);
			}
			for (int i=7;i<10;i++)
			{
				manos[i].setVisibility(ImageView.INVISIBLE);
			}
		}else if(cuantas==6)
		{
			int sumador=0;
			for (int i=0;i<cuantas;i++)
			{
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params4.topMargin=myHeight*60/100;
				params4.leftMargin=sumador;
				manos[i].setLayoutParams(params4);
				sumador+=(myWidth*48/100)/3;
				manos[i].bringToFront(); // traer al frente
				manos[i].setVisibility(ImageView.VISIBLE);
			}
			for (int i=6;i<10;i++)
			{
				manos[i].setVisibility(ImageView.INVISIBLE);
			}
		}else if(cuantas==5)
		{
			// From five cards down the row starts at half of a growing width share (12%, 26%, 42%,
			// 58%, 80%), so a single card on 1000 px starts at 400.
			int sumador=myWidth*12/100/2;
			for (int i=0;i<cuantas;i++)
			{
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params4.topMargin=myHeight*60/100;
				params4.leftMargin=sumador;
				manos[i].setLayoutParams(params4);
				sumador+=(myWidth*52/100)/3;
				manos[i].bringToFront(); // traer al frente
				manos[i].setVisibility(ImageView.VISIBLE);
			}
			for (int i=5;i<10;i++)
			{
				manos[i].setVisibility(ImageView.INVISIBLE);
			}
		}else if(cuantas==4)
		{
			int sumador=myWidth*26/100/2;
			for (int i=0;i<cuantas;i++)
			{
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params4.topMargin=myHeight*60/100;
				params4.leftMargin=sumador;
				manos[i].setLayoutParams(params4);
				sumador+=(myWidth*55/100)/3;
				manos[i].bringToFront(); // traer al frente
				manos[i].setVisibility(ImageView.VISIBLE);
			}
			for (int i=4;i<10;i++)
			{
				manos[i].setVisibility(ImageView.INVISIBLE);
			}
		}else if(cuantas==3)
		{
			int sumador=myWidth*42/100/2;
			for (int i=0;i<cuantas;i++)
			{
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params4.topMargin=myHeight*60/100;
				params4.leftMargin=sumador;
				manos[i].setLayoutParams(params4);
				sumador+=(myWidth*55/100)/3;
				manos[i].bringToFront(); // traer al frente
				manos[i].setVisibility(ImageView.VISIBLE);
			}
			for (int i=3;i<10;i++)
			{
				manos[i].setVisibility(ImageView.INVISIBLE);
			}
		}else if(cuantas==2)
		{
			int sumador=myWidth*58/100/2;
			for (int i=0;i<cuantas;i++)
			{
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params4.topMargin=myHeight*60/100;
				params4.leftMargin=sumador;
				manos[i].setLayoutParams(params4);
				sumador+=(myWidth*58/100)/3;
				manos[i].bringToFront(); // traer al frente
				manos[i].setVisibility(ImageView.VISIBLE);
			}
			for (int i=2;i<10;i++)
			{
				manos[i].setVisibility(ImageView.INVISIBLE);
			}
		}else if(cuantas==1)
		{
			int sumador=myWidth*80/100/2;
			for (int i=0;i<cuantas;i++)
			{
				RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params4.topMargin=myHeight*60/100;
				params4.leftMargin=sumador;
				manos[i].setLayoutParams(params4);
				sumador+=(myWidth*40/100)/3;
				manos[i].bringToFront(); // traer al frente
				manos[i].setVisibility(ImageView.VISIBLE);
			}
			for (int i=1;i<10;i++)
			{
				manos[i].setVisibility(ImageView.INVISIBLE);
			}
		}else if(cuantas==0)
		{
			// An empty hand hides all ten views and leaves their layout as it was.
			for (int i=0;i<10;i++)
			{
				manos[i].setVisibility(ImageView.INVISIBLE);
			}
		}
	}//ajustaManoPantalla


	/**
	 * Clears the board and shows the end-of-game panel with the ranking and the yes/no choice. It
	 * runs 4.5 s after the finished state, posted from actualizaEstadoMesa, so the winner's green
	 * tint is visible first. Hand views are set GONE here, and ajustaManoPantalla makes them
	 * visible again.
	 */
	private void terminaPartida(){
		tinfo.setVisibility(View.GONE);
		for (int i=0;i<10;i++)
		{
			manos[i].setVisibility(ImageView.GONE);
			manos[i].setAlpha(255);
			manos[i].setBackgroundColor(Color.TRANSPARENT);
		}

		// Backs are removed (GONE), while revealed cards are only made invisible and untinted so
		// initFinal can reuse them.
		for (int i=0;i<3;i++)
			for (int j=0;j<10;j++)
			{			
				atras[i][j].setVisibility(ImageView.GONE);
				cfinal[i][j].setVisibility(View.INVISIBLE);
				cfinal[i][j].setAlpha(255);
				cfinal[i][j].setBackgroundColor(Color.TRANSPARENT);
			}

		for (int i=0;i<4;i++)
		{
			mazos[i].setVisibility(ImageView.GONE);
			cartas[i].setVisibility(ImageView.GONE);
			cartas[i].setAlpha(255);
			cartas[i].setBackgroundColor(Color.TRANSPARENT);
		}

		bjug1.setVisibility(View.GONE);
		bjug2.setVisibility(View.GONE);
		bjug3.setVisibility(View.GONE);
		ijug1.setVisibility(View.GONE);
		ijug2.setVisibility(View.GONE);
		ijug3.setVisibility(View.GONE);
		bsi.setVisibility(View.VISIBLE);
		bno.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.VISIBLE);

		tresultado.setVisibility(View.VISIBLE);
		tespera.setVisibility(View.VISIBLE);
		tespera.setText("¿Quieres seguir jugando?");

		reltermina.setVisibility(View.VISIBLE);

		recargaJugadoresTermina();

		// The local player counts as a winner when no other seat has strictly more points, so a
		// tie also wins. With points 12, 12, 8 and 5 and id_jug 0 the point is awarded. Util adds
		// 1 to the stored score and the header is refreshed.
		boolean enc = true;
		for (int i=0; i<4 && enc; i++){
			if(part.id_jug!=i){
				if(part.puntos[part.id_jug]<part.puntos[i]){
					enc = false;
				}
			}
		}

		if(enc){
			util.actualizaPuntuacionActual(pref, 1L);
			tpunt.setText(Util.puntosPretty(pref));
		}
	}

	/**
	 * Reverses the panel part of terminaPartida: opponent avatars come back, and the ranking,
	 * texts and yes/no panel are hidden. Board pieces are not touched here, and the refresh
	 * methods redraw them.
	 */
	private void ocultaTerminaPartida(){

		bjug1.setVisibility(View.VISIBLE);
		bjug2.setVisibility(View.VISIBLE);
		bjug3.setVisibility(View.VISIBLE);
		ijug1.setVisibility(View.VISIBLE);
		ijug2.setVisibility(View.VISIBLE);
		ijug3.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.GONE);

		tresultado.setVisibility(View.GONE);
		tespera.setVisibility(View.GONE);
		tresultado.setVisibility(View.GONE);

		listaJugs.setVisibility(View.GONE);
		reltermina.setVisibility(View.GONE);

	}//ocultaTerminaPartida

	/**
	 * Decodes the drawable named by carta, rotates it and sets the result on ima, replacing any
	 * image the view had, so a drawable set just before this call is overwritten. Angle codes: 0
	 * is -90 degrees, 1 is -180, 2 is 90, and any other value keeps -90.
	 */
	public void giraCarta(ImageView ima, int angulo, String carta) {

		int ang=-90;
		if(angulo==0)
			ang=-90;
		else if(angulo==1)
			ang=-180;
		else if(angulo==2)
			ang=90;

		Bitmap bMap = BitmapFactory.decodeResource(getResources(), getResources()
				.getIdentifier(carta, "drawable", this.getPackageName()));
		Matrix xMatrix = new Matrix();
		xMatrix.reset();

		xMatrix.postRotate(ang,ima.getWidth(),ima.getHeight());

		// createBitmap with the matrix returns a new bitmap sized to the rotated image, with
		// filtering on.
		Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(),xMatrix, true);

		ima.setImageBitmap(bMapRotate);
	}//giraCarta

	/**
	 * Colour 0, the default, selects the mesa image, and any other stored value selects mesa_azul.
	 * The colour dialog stores 0 or 1 and then calls this again.
	 */
	private void actualizaAjustes(){		

		// color de la mesa
		if(pref.getInt("color_mesa", 0) == 0)
			mesa.setImageResource(R.drawable.mesa);
		else
			mesa.setImageResource(R.drawable.mesa_azul);

	}//actualizaAjustes

	// función para comprobar la cantidad de jugadores reales en mesa
	public int numeroJugadoresReales(){

		// Counts seats whose name is not exactly bot, so the names A, bot, B and bot give 2. The
		// leave menu uses the result to decide whether to show the penalty warning.
		int cont=0;

		for (int i = 0; i<4; i++){
			if(!part.nombres[i].equals("bot"))
				cont++;
		}

		return cont;
	}

	// metodos para actualizar el estado de la mesa. Recargar.

	private void recargaMano(JSONArray p_mano){

		// Each entry's carta field becomes a drawable name carta_<value>, while a dash or a space
		// becomes a single space for an empty slot. Indexes beyond the reply keep the values they
		// had before.
		for (int i=0;i<p_mano.size();i++)
		{

			JSONObject obj = (JSONObject)p_mano.get(i);

			// The space written here is the value the card helpers treat as an empty slot, so both
			// markers from the server end up the same.
			if(obj.get("carta").toString().equals("-") || obj.get("carta").toString().equals(" "))
				carts.mano[i] = " "; // hueco vacio
			else
				carts.mano[i] = "carta_" + obj.get("carta").toString();
		}
		// ordenaCartasVacias is called only when numeroCartas() is positive. The sort after it
		// follows the tipo_orden preference, 0 by default.
		if(carts.numeroCartas()>0)
			carts.ordenaCartasVacias();
		if(pref.getInt("tipo_orden", 0) == 0)
			carts.ordenaCartasNumeroPalo();
		else
			carts.ordenaCartasNumero();

		// Index 0 of carts.mano is not drawn: entries 1 to n-1 fill hand views 0 to n-2, and the
		// layout is given n-1. With numeroCartas() at 4, three views show, and at 1 or less the
		// hand is hidden.
		if(carts.numeroCartas()>1){

			for (int i=1, x=0;i<carts.numeroCartas();i++,x++)
			{

				manos[x].setImageDrawable(getResources()
						.getDrawable(getResources().getIdentifier(carts.mano[i], "drawable", this.getPackageName())));
				manos[x].setVisibility(ImageView.VISIBLE);
			}
			ajustaManoPantalla(carts.numeroCartas()-1);
		}else{
			ajustaManoPantalla(0);
		}
	}//recargaMano


	/**
	 * Copies each pjug value into part.puntos in reply order, which is absolute seat order.
	 * Integer.valueOf throws if the text is not a whole number.
	 */
	private void recargaPuntos(JSONArray p_puntos){

		for (int i=0;i<p_puntos.size();i++)	{

			JSONObject obj = (JSONObject)p_puntos.get(i);

			part.puntos[i] = Integer.valueOf(obj.get("pjug").toString());
		}
	}//recargaPuntos

	/**
	 * Rebuilds part.finales from scratch as one list of card codes per seat, in reply order, then
	 * draws any column not drawn yet.
	 */
	private void recargaFinales(JSONArray p_finales){

		part.finales = new ArrayList<ArrayList<String>>();
		ArrayList<String> aux;

		for (int i=0;i<p_finales.size();i++)	{

			aux = new ArrayList<String>();
			JSONArray arr = (JSONArray)p_finales.get(i);

			for (int j=0;j<arr.size();j++)	{
				aux.add(((JSONObject)arr.get(j)).get("carta").toString());
			}

			part.finales.add(aux);
		}

		actualizaFinales();
	}//recargaFinales

	/**
	 * Draws the final cards of each seat whose list is non-empty and whose est_final flag is still
	 * false. For the local seat only the hand and played card turn red at alpha 180. For any other
	 * seat the matching cfinal row is filled, rotated, compressed to the card count and tinted red
	 * while the game goes on.
	 */
	private void actualizaFinales(){

		int quien;
		for (int i=0;i<part.finales.size();i++){

			if(part.finales.get(i).size()>0 && !est_final[i]){

				// si soy yo, lo pongo en mis cartas y ya esta
				if(i == part.id_jug){

					est_final[i] = true;

					for(int j=0;j<10;j++){ 
						manos[j].setAlpha(180);
						manos[j].setBackgroundColor(Color.RED);	
					}

					cartas[0].setAlpha(180);
					cartas[0].setBackgroundColor(Color.RED);
				}// si no soy yo, le saco hueco 
				else{

					// Relative slot = (i - id_jug + 4) % 4, written out as tables. For example
					// id_jug 2 and i 1 give slot 3, so row cfinal[2], the left edge, is used. With
					// id_jug 0 the slot equals i.
					quien = i; // posicion relativa a la mia
					if(part.id_jug == 1){
						if(i==0)
							quien = 3;
						else if( i==1)
							quien = 0;
						else if( i==2)
							quien = 1;
						else if( i==3)
							quien = 2;
					} else if(part.id_jug == 2){
						if(i==0)
							quien = 2;
						else if( i==1)
							quien = 3;
						else if( i==2)
							quien = 0;
						else if( i==3)
							quien = 1;
					} else if(part.id_jug == 3){
						if(i==0)
							quien = 1;
						else if( i==1)
							quien = 2;
						else if( i==2)
							quien = 3;
						else if( i==3)
							quien = 0;
					}

					// hago visible todos
					for(int j=0;j<10;j++){ 
						cfinal[quien-1][j].setVisibility(View.VISIBLE);
					}

					//las vuelvo a poner transparantes
					for(int j=0;j<10;j++){ 
						cfinal[quien-1][j].setVisibility(View.VISIBLE);
						cfinal[quien-1][j].setAlpha(255);
						cfinal[quien-1][j].setBackgroundColor(Color.TRANSPARENT);
					}

					// recargo todos los finales
					for (int j=0, x=0; j<part.finales.get(i).size();j++, x++){
						// The drawable set here is replaced at once by the rotated bitmap from
						// giraCarta, and the row index doubles as the angle code: 0 for the right
						// row, 1 across, 2 left.
						cfinal[quien-1][x].setImageDrawable(getResources()
								.getDrawable(getResources().getIdentifier("carta_" + part.finales.get(i).get(j), "drawable", this.getPackageName())));
						giraCarta(cfinal[quien-1][x],quien-1,"carta_" + part.finales.get(i).get(j));
						cfinal[quien-1][x].setVisibility(View.VISIBLE);						
					}
					
					// Must run only once per column, since it shifts margins from their current
					// values. est_final is set right after so the shift is not repeated.
					actualizaNumeroFinal(quien-1,part.finales.get(i).size());
					
					est_final[i] = true;	
					// While play continues (habla not -1) a revealed column is tinted red. At the
					// end actualizaHabla paints the winner green over it.
					if(part.habla!=-1){
						for(int j=0;j<10;j++){ // pongo la del portador en rojo
							cfinal[quien-1][j].setAlpha(180);
							cfinal[quien-1][j].setBackgroundColor(Color.RED);
						}
						cartas[quien].setAlpha(180);
						cartas[quien].setBackgroundColor(Color.RED);
					}
				}
			}
		}

	}//actualizaFinales
	
	/**
	 * Hides slots from cuantas up to 9 and shifts the row by the space the missing cards leave.
	 * Side rows move up a third of a card height per missing card, and the row across moves left a
	 * quarter of a card width. Example: 3 cards 153 px tall leave 7 missing, so the right row
	 * moves 51 * 7 = 357 px up.
	 */
	private void actualizaNumeroFinal(int quien, int cuantas){
		
		int quita = 10-cuantas;
		
		// oculta las cartas que no hay
		for(int i=9;i>=cuantas;i--){
			cfinal[quien][i].setVisibility(View.INVISIBLE);
		}
		
		if(quien==0){
		
			for(int i=0;i<10;i++){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cfinal[0][i].getLayoutParams();
				params.topMargin -= (cfinal[0][i].getLayoutParams().height/3)*quita;
				cfinal[0][i].setLayoutParams(params);
			}
			
		}else if(quien==1){
			
			for(int i=0;i<10;i++){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cfinal[1][i].getLayoutParams();
				params.leftMargin -= (cfinal[1][i].getLayoutParams().width/4)*quita;
				cfinal[1][i].setLayoutParams(params);
			}
			
		}else if(quien==2){
			
			for(int i=0;i<10;i++){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cfinal[2][i].getLayoutParams();
				params.topMargin -= (cfinal[2][i].getLayoutParams().height/3)*quita;
				cfinal[2][i].setLayoutParams(params);
			}
			
		}
	}//actualizaNumeroFinal

	/**
	 * Reads exactly four sjuego entries into carts.juego by absolute seat, then redraws the centre
	 * of the table.
	 */
	private void recargaJuego(JSONArray p_juego){

		for (int i=0; i<4;i++){
			JSONObject obj = (JSONObject)p_juego.get(i);
			carts.juego[i] = obj.get("sjuego").toString();
		}
		actualizaEnJuego();
	}//recargaJuego

	/**
	 * Redraws the banker's deck and the four played cards. Each id_jug branch maps seats to slots
	 * with the same (seat - id_jug + 4) % 4 rule and then does the same work. The deck goes at the
	 * banker's slot and is red while the banker speaks. The banker's card lies face down (atras_0)
	 * unless the banker is the speaker, and the others lie face up.
	 */
	private void actualizaEnJuego(){

		// poner todos a invisibles
		for (int x = 0; x < 4; x++) {
			// All decks are hidden first, because only the banker's is shown and the banker may
			// have moved to another seat.
			mazos[x].setVisibility(ImageView.INVISIBLE);
		}

		if(part.id_jug==0){
			// oriento el mazo con misma orientacion que cartas respecto a mi pos.
			mazos[part.mano].setVisibility(ImageView.VISIBLE);

			// Slot 0 belongs to the local player, so its deck is drawn without rotation.
			if(part.mano==0){ // soy yo, no giro

				// si es la manora, rojo.
				if(part.mano == part.habla){
					mazos[part.mano].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_rojo", "drawable", this.getPackageName())));
				}else{ // noramal, sin mas
					mazos[part.mano].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_0", "drawable", this.getPackageName())));
				}

			}else {

				// Deck angle codes by slot: slot 1 gets 2, slot 2 gets 1 and slot 3 gets 0.
				int angulo=0;
				if(part.mano==1)
					angulo = 2; // izquierda
				else if(part.mano==2)
					angulo = 1; // enfrente
				else if(part.mano==3)
					angulo = 0; // derecha

				// si es la manora, rojo.
				if(part.mano == part.habla){
					mazos[part.mano].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_rojo", "drawable", this.getPackageName())));
					giraCarta(mazos[part.mano],angulo,"mazo_rojo");
				}else{ // noramal, sin mas
					mazos[part.mano].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_0", "drawable", this.getPackageName())));
					giraCarta(mazos[part.mano],angulo,"mazo_0");
				}
			}

			// pongo las cartas
			for(int i=0; i<4; i++){

				// pongo la manora boca abajo, las demas a la vista
				if (part.mano == i && part.habla!=i)
				{

					// The banker's card is face down. Once the banker is the speaker (habla equals
					// mano), the else branch shows it face up instead.
					cartas[i].setImageDrawable(getResources()
							.getDrawable(getResources().getIdentifier("atras_0", "drawable", this.getPackageName())));
					cartas[i].setVisibility(ImageView.VISIBLE);

					if(i==1)
						giraCarta(cartas[1],0,"atras_0");
					else if(i==2)
						giraCarta(cartas[2],1,"atras_0");
					else if(i==3)
						giraCarta(cartas[3],2,"atras_0");

				}else{

					// The face-up drawable name is carta_ plus the code in carts.juego, and slot 0
					// stays unrotated.
					cartas[i].setImageDrawable(getResources()
							.getDrawable(getResources().getIdentifier("carta_" + carts.juego[i], "drawable", this.getPackageName())));
					cartas[i].setVisibility(ImageView.VISIBLE);

					if(i==1)
						giraCarta(cartas[1],0,"carta_" + carts.juego[i]);
					else if(i==2)
						giraCarta(cartas[2],1,"carta_" + carts.juego[i]);
					else if(i==3)
						giraCarta(cartas[3],2,"carta_" + carts.juego[i]);
				}
			}

		} else if(part.id_jug==1){

			// dono los postes y me los oriento respecto al mio
			int aux=0;
			// Same mapping as actualizaFinales: with id_jug 1, seat 0 is slot 3 and seat 1 is slot
			// 0.
			if(part.mano==0)
				aux = 3;
			else if(part.mano==1)
				aux = 0;
			else if(part.mano==2)
				aux = 1;
			else if(part.mano==3)
				aux = 2;

			// oriento el mazo con misma orientacion que cartas respecto a mi pos.
			mazos[aux].setVisibility(ImageView.VISIBLE);

			if(aux==0){ // es visible de frente, no giro

				// si es la manora, rojo.
				if(part.mano == part.habla){
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_rojo", "drawable", this.getPackageName())));
				}else{ // noramal, sin mas
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_0", "drawable", this.getPackageName())));
				}

			}else {

				int angulo=0;
				if(aux==1)
					angulo = 2; // izquierda
				else if(aux==2)
					angulo = 1; // enfrente
				else if(aux==3)
					angulo = 0; // derecha

				// si es la manora, rojo.
				if(part.mano == part.habla){
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_rojo", "drawable", this.getPackageName())));
					giraCarta(mazos[aux],angulo,"mazo_rojo");
				}else{ // noramal, sin mas
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_0", "drawable", this.getPackageName())));
					giraCarta(mazos[aux],angulo,"mazo_0");
				}
			}

			// pongo las cartas
			for(int i=0; i<4; i++){

				if(i==0)
					aux = 3;
				else if(i==1)
					aux = 0;
				else if(i==2)
					aux = 1;
				else if(i==3)
					aux = 2;

				// pongo la manora boca abajo, las demas a la vista
				if (part.mano == i && part.habla!=i)
				{   					
					cartas[aux].setImageDrawable(getResources()
							.getDrawable(getResources().getIdentifier("atras_0", "drawable", this.getPackageName())));
					cartas[aux].setVisibility(ImageView.VISIBLE);

					if(aux==1)
						giraCarta(cartas[1],0,"atras_0");
					else if(aux==2)
						giraCarta(cartas[2],1,"atras_0");
					else if(aux==3)
						giraCarta(cartas[3],2,"atras_0");

				}else{
					cartas[aux].setImageDrawable(getResources()
							.getDrawable(getResources().getIdentifier("carta_" + carts.juego[i], "drawable", this.getPackageName())));
					cartas[aux].setVisibility(ImageView.VISIBLE);

					if(aux==1)
						giraCarta(cartas[1],0,"carta_" + carts.juego[i]);
					else if(aux==2)
						giraCarta(cartas[2],1,"carta_" + carts.juego[i]);
					else if(aux==3)
						giraCarta(cartas[3],2,"carta_" + carts.juego[i]);
				}
			}
		}else if(part.id_jug==2){

			// dono los postes y me los oriento respecto al mio
			int aux=0;
			// With id_jug 2, seat and slot differ by two, so 0 and 2 swap places and 1 and 3 swap
			// places.
			if(part.mano==0)
				aux = 2;
			else if(part.mano==1)
				aux = 3;
			else if(part.mano==2)
				aux = 0;
			else if(part.mano==3)
				aux = 1;

			// oriento el mazo con misma orientacion que cartas respecto a mi pos.
			mazos[aux].setVisibility(ImageView.VISIBLE);
			if(aux==0){ // es visible de frente, no giro

				// si es la manora, rojo.
				if(part.mano == part.habla){
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_rojo", "drawable", this.getPackageName())));
				}else{ // noramal, sin mas
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_0", "drawable", this.getPackageName())));
				}

			}else {

				int angulo=0;
				if(aux==1)
					angulo = 2; // izquierda
				else if(aux==2)
					angulo = 1; // enfrente
				else if(aux==3)
					angulo = 0; // derecha

				// si es la manora, rojo.
				if(part.mano == part.habla){
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_rojo", "drawable", this.getPackageName())));
					giraCarta(mazos[aux],angulo,"mazo_rojo");
				}else{ // noramal, sin mas
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_0", "drawable", this.getPackageName())));
					giraCarta(mazos[aux],angulo,"mazo_0");
				}
			}

			// pongo las cartas
			for(int i=0; i<4; i++){

				if(i==0)
					aux = 2;
				else if(i==1)
					aux = 3;
				else if(i==2)
					aux = 0;
				else if(i==3)
					aux = 1;


				if (part.mano == i && part.habla!=i)
				{
					cartas[aux].setImageDrawable(getResources()
							.getDrawable(getResources().getIdentifier("atras_0", "drawable", this.getPackageName())));
					cartas[aux].setVisibility(ImageView.VISIBLE);

					if(aux==1)
						giraCarta(cartas[1],0,"atras_0");
					else if(aux==2)
						giraCarta(cartas[2],1,"atras_0");
					else if(aux==3)
						giraCarta(cartas[3],2,"atras_0");

				}else{
					cartas[aux].setImageDrawable(getResources()
							.getDrawable(getResources().getIdentifier("carta_" + carts.juego[i], "drawable", this.getPackageName())));
					cartas[aux].setVisibility(ImageView.VISIBLE);

					if(aux==1)
						giraCarta(cartas[1],0,"carta_" + carts.juego[i]);
					else if(aux==2)
						giraCarta(cartas[2],1,"carta_" + carts.juego[i]);
					else if(aux==3)
						giraCarta(cartas[3],2,"carta_" + carts.juego[i]);
				}
			}

		} else if(part.id_jug==3){

			// dono los postes y me los oriento respecto al mio
			int aux=0;
			// With id_jug 3, every seat moves up one slot, from seat 0 to slot 1 through seat 3 to
			// slot 0.
			if(part.mano==0)
				aux = 1;
			else if(part.mano==1)
				aux = 2;
			else if(part.mano==2)
				aux = 3;
			else if(part.mano==3)
				aux = 0;

			// oriento el mazo con misma orientacion que cartas respecto a mi pos.
			mazos[aux].setVisibility(ImageView.VISIBLE);

			if(aux==0){ // es visible de frente, no giro

				// si es la manora, rojo.
				if(part.mano == part.habla){
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_rojo", "drawable", this.getPackageName())));
				}else{ // noramal, sin mas
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_0", "drawable", this.getPackageName())));
				}

			}else {

				int angulo=0;
				if(aux==1)
					angulo = 2; // izquierda
				else if(aux==2)
					angulo = 1; // enfrente
				else if(aux==3)
					angulo = 0; // derecha

				// si es la manora, rojo.
				if(part.mano == part.habla){
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_rojo", "drawable", this.getPackageName())));
					giraCarta(mazos[aux],angulo,"mazo_rojo");
				}else{ // noramal, sin mas
					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_0", "drawable", this.getPackageName())));
					giraCarta(mazos[aux],angulo,"mazo_0");
				}
			}

			// pongo las cartas
			for(int i=0; i<4; i++){

				if(i==0)
					aux = 1;
				else if(i==1)
					aux = 2;
				else if(i==2)
					aux = 3;
				else if(i==3)
					aux = 0;

				if (part.mano == i && part.habla!=i)
				{
					cartas[aux].setImageDrawable(getResources()
							.getDrawable(getResources().getIdentifier("atras_0", "drawable", this.getPackageName())));
					cartas[aux].setVisibility(ImageView.VISIBLE);

					if(aux==1)
						giraCarta(cartas[1],0,"atras_0");
					else if(aux==2)
						giraCarta(cartas[2],1,"atras_0");
					else if(aux==3)
						giraCarta(cartas[3],2,"atras_0");

				}else{
					cartas[aux].setImageDrawable(getResources()
							.getDrawable(getResources().getIdentifier("carta_" + carts.juego[i], "drawable", this.getPackageName())));
					cartas[aux].setVisibility(ImageView.VISIBLE);

					if(aux==1)
						giraCarta(cartas[1],0,"carta_" + carts.juego[i]);
					else if(aux==2)
						giraCarta(cartas[2],1,"carta_" + carts.juego[i]);
					else if(aux==3)
						giraCarta(cartas[3],2,"carta_" + carts.juego[i]);
				}
			}
		}


	}//actualizaEnJuego

	/**
	 * Stores each seat's card count from the num fields, then rebuilds the three back rows. All
	 * views are shown with the plain back, each row is cut down to its count, and a whole row is
	 * removed once that seat has final cards. Last, the speaker's row switches to the highlighted
	 * back. With id_jug 1, row 0 shows seat 2, row 1 seat 3 and row 2 seat 0.
	 */
	private void recargaAtras(JSONArray p_manos){

		for (int i=0;i<p_manos.size();i++)
		{
			JSONObject obj = (JSONObject)p_manos.get(i);
			carts.manos[i] = Integer.valueOf(obj.get("num").toString());
		}
		Log.d("XXX","carts.manos[i]: "+carts.manos[0]);
		//cargar a las cartas
		for(int i=0;i<3;i++){
			for(int j=0;j<10;j++){
				atras[i][j].setVisibility(ImageView.VISIBLE);
			}
		}
		
		// Visibility is reset on all 30 views before the counts are applied, since
		// actualizaNumeroAtras only ever hides views.
		for(int j=0;j<10;j++){
			
			atras[0][j].setVisibility(ImageView.VISIBLE);
			atras[1][j].setVisibility(ImageView.VISIBLE);
			atras[2][j].setVisibility(ImageView.VISIBLE);
			// ponerle su dorso por defecto
			atras[0][j].setImageResource(R.drawable.atras0_d);
			atras[1][j].setImageResource(R.drawable.atras0_f);
			atras[2][j].setImageResource(R.drawable.atras0_i);
		}

		// ocultar de mas hacia 0
		if(part.id_jug==0){

			// Each row is passed the count minus one, so a seat with 5 cards shows 4 backs and 6
			// of the 10 are hidden.
			actualizaNumeroAtras(0,carts.manos[1]-1);
			actualizaNumeroAtras(1,carts.manos[2]-1);
			actualizaNumeroAtras(2,carts.manos[3]-1);

			// Reads part.finales for all four seats, which is why actualizaEstadoMesa handles
			// finales before manos.
			if(part.finales.get(1).size()>0){
				// oculto el de derecha
				for(int j=0;j<10;j++){
					atras[0][j].setVisibility(ImageView.GONE);
				}
			}
			if(part.finales.get(2).size()>0){
				// oculto el de enfrente
				for(int j=0;j<10;j++){
					atras[1][j].setVisibility(ImageView.GONE);
				}
			}
			if(part.finales.get(3).size()>0){
				// oculto el de izquierda
				for(int j=0;j<10;j++){
					atras[2][j].setVisibility(ImageView.GONE);
				}
			}

		}else if(part.id_jug==1){

			//ponerlos en el orden correcto
			actualizaNumeroAtras(0,carts.manos[2]-1);
			actualizaNumeroAtras(1,carts.manos[3]-1);
			actualizaNumeroAtras(2,carts.manos[0]-1);

			if(part.finales.get(2).size()>0){
				for(int j=0;j<10;j++){
					atras[0][j].setVisibility(ImageView.GONE);
				}
			}
			if(part.finales.get(3).size()>0){
				for(int j=0;j<10;j++){
					atras[1][j].setVisibility(ImageView.GONE);
				}
			}
			if(part.finales.get(0).size()>0){
				for(int j=0;j<10;j++){
					atras[2][j].setVisibility(ImageView.GONE);
				}
			}

		}else if(part.id_jug==2){

			//ponerlos en el orden correcto
			actualizaNumeroAtras(0,carts.manos[3]-1);
			actualizaNumeroAtras(1,carts.manos[0]-1);
			actualizaNumeroAtras(2,carts.manos[1]-1);

			if(part.finales.get(3).size()>0){
				for(int j=0;j<10;j++){
					atras[0][j].setVisibility(ImageView.GONE);
				}
			}
			if(part.finales.get(0).size()>0){
				for(int j=0;j<10;j++){
					atras[1][j].setVisibility(ImageView.GONE);
				}
			}
			if(part.finales.get(1).size()>0){
				for(int j=0;j<10;j++){
					atras[2][j].setVisibility(ImageView.GONE);
				}
			}

		}else if(part.id_jug==3){

			//ponerlos en el orden correcto
			actualizaNumeroAtras(0,carts.manos[0]-1);
			actualizaNumeroAtras(1,carts.manos[1]-1);
			actualizaNumeroAtras(2,carts.manos[2]-1);



			if(part.finales.get(0).size()>0){
				for(int j=0;j<10;j++){
					atras[0][j].setVisibility(ImageView.GONE);
				}
			}
			if(part.finales.get(1).size()>0){
				for(int j=0;j<10;j++){
					atras[1][j].setVisibility(ImageView.GONE);
				}
			}
			if(part.finales.get(2).size()>0){
				for(int j=0;j<10;j++){
					atras[2][j].setVisibility(ImageView.GONE);
				}
			}

		}

		// marcar el dorso del que habla
		if(part.habla!=part.id_jug){

			// The speaker's row gets the highlighted backs (atras1_d, atras1_f, atras1_i), picked
			// by the speaker's relative slot. Nothing is highlighted while the local player
			// speaks.
			if(part.id_jug==0){

				if(part.habla==1){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla==2){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla==3){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}

			}else if(part.id_jug==1){

				if(part.habla==2){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla==3){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla==0){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}


			}else if(part.id_jug==2){

				if(part.habla==3){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla==0){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla==1){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}


			}else if(part.id_jug==3){

				if(part.habla==0){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}else if(part.habla==1){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}else if(part.habla==2){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}			
			}
		}
	}//recargaAtras

	// ocultar alernativamente el num de cartas
	private void actualizaNumeroAtras(int quien, int cuantas){

		// Hides 10 - cuantas backs alternately from the left and right ends, so the ones left stay
		// centred. Example: cuantas 6 gives quita 4, which hides indexes 0, 9, 1 and 8 and leaves
		// 2 to 7. cuantas 10 hides none and cuantas 0 hides all ten.
		int quita = 10-cuantas;
		int izq=0;
		int der=9;
		
		for(int i=0;i<quita;i++){
			if(i%2==0){
				atras[quien][izq].setVisibility(ImageView.INVISIBLE);
				izq++;
			} else{
				atras[quien][der].setVisibility(ImageView.INVISIBLE);
				der--;
			}
		}
		
	}//actualizaNumeroAtras
	
	/**
	 * Rebuilds the chat list on every change, making one DTOmensajes per entry from its nombre,
	 * ima and mensaje fields. A new adapter replaces the old one.
	 */
	private void recargaChat(JSONArray p_mensajes){

		ArrayList<DTOmensajes> values = new ArrayList<DTOmensajes>();

		for (int i = 0; i < p_mensajes.size(); i++)
		{
			JSONObject obj = (JSONObject) p_mensajes.get(i);

			obj.get("avatar");
			obj.get("nombre");
			obj.get("mensaje");

			values.add(new DTOmensajes(obj.get("nombre").toString(),obj.get("ima").toString(),obj.get("mensaje").toString(),""));
		}

		ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, values, myHeight, myWidth, 1);
		listaChat.setAdapter(adpt);
	}// recargaChat

	/**
	 * Copies names, image addresses, prestige points and ready flags by absolute seat, and shows
	 * the opponent avatars while a game runs. ijug1..3 get seats (id_jug + 1), (id_jug + 2) and
	 * (id_jug + 3) modulo 4. AVATAR_BOT and AVATAR_BOT_ROJO pick the built-in robot images, an
	 * empty value picks the placeholder, and anything else is loaded as an address through
	 * Picasso.
	 */
	private void recargaJugadores(JSONArray p_jugs){

		for (int i = 0; i < p_jugs.size(); i++)
		{
			JSONObject obj = (JSONObject) p_jugs.get(i);
			part.nombres[i] = obj.get("nombre").toString();
			part.imagenes[i] = obj.get("ima").toString();
			part.prestigios[i] = Long.valueOf(obj.get("puntos").toString());
			part.listos[i] = Integer.valueOf(obj.get("listo").toString());
		}

		if(jugando){
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
		}

		// recargar imagenes segun mi posicion en la mesa
		if(part.id_jug==0){
			if(part.imagenes[1].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if(part.imagenes[1].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if(part.imagenes[1].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[1])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug1);

			if(part.imagenes[2].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if(part.imagenes[2].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if(part.imagenes[2].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[2])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug2);

			if(part.imagenes[3].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if(part.imagenes[3].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if(part.imagenes[3].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[3])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug3);

		} else if(part.id_jug==1){
			// For id_jug 1 the three avatars show seats 2, 3 and 0 in that order.
			if(part.imagenes[2].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if(part.imagenes[2].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if(part.imagenes[2].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[2])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug1);

			if(part.imagenes[3].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if(part.imagenes[3].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if(part.imagenes[3].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[3])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug2);

			if(part.imagenes[0].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if(part.imagenes[0].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if(part.imagenes[0].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[0])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug3);

		} else if(part.id_jug==2){
			if(part.imagenes[3].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if(part.imagenes[3].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if(part.imagenes[3].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[3])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug1);

			if(part.imagenes[0].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if(part.imagenes[0].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if(part.imagenes[0].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[0])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug2);

			if(part.imagenes[1].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if(part.imagenes[1].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if(part.imagenes[1].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[1])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug3);

		} else if(part.id_jug==3){
			if(part.imagenes[0].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if(part.imagenes[0].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if(part.imagenes[0].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[0])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug1);

			if(part.imagenes[1].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if(part.imagenes[1].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if(part.imagenes[1].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[1])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug2);

			if(part.imagenes[2].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if(part.imagenes[2].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if(part.imagenes[2].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this).load(part.imagenes[2])
				.transform(new RoundedTransformation(myWidth/8,5))
				.fit()
				.placeholder(R.drawable.sombra).into(ijug3);
		}

	}//recargaJugadores

	/**
	 * Builds the end-of-game ranking from the four seats sorted by points, highest first. The
	 * comparator returns -(p1 - p2), so 12 comes before 8.
	 */
	private void recargaJugadoresTermina(){

		ArrayList<DTOjug> values = new ArrayList<DTOjug>();

		for (int i = 0; i < 4; i++){
			values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i],""));
		}

		// ordena según los puntos
		Collections.sort(values, new Comparator<DTOjug>() {

			@Override
			public int compare(DTOjug o1, DTOjug o2) {

				int p1 = o1.puntos;
				int p2 = o2.puntos;

				return -(p1-p2);
			}
		});

		JugsItemAdapter adpt = new JugsItemAdapter(this, R.layout.lista_jugadores, values, myHeight, myWidth);
		listaJugs.setAdapter(adpt);

	}//recargaJugadoresTermina

	/********************  Acciones de los botones ***************************/

	// acción de la habla
	private void actualizaHabla(int habla, int gana, String tiempo, String tserver){

		// Shows the speaker box, starts the countdown and enables or locks the turn controls.
		// actualizaEstadoMesa calls it from several branches, and each call replaces the running
		// timer.
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ttiempohabla.setVisibility(View.VISIBLE);

		Long secs;
		// Elapsed seconds are server time minus state time, both parsed from text. For example
		// tserver 1005 and tiempo 1000 give secs 5.
		secs = Long.valueOf(tserver)-Long.valueOf(tiempo);

		// si se ha terminado la partida
		if(habla==-1){
			// marcar en verde al ganador
			if(part.gana!=4){
				// habla -1 means the game is over. The winner is tinted green, unless gana is 4 or
				// -1, in which case no one is marked.
				if(part.gana!=part.id_jug){
					if(part.gana!=-1){
						// recargar el ganador en verde
						int quien = part.gana; // posicion relativa a la mia

						if(part.id_jug == 1){
							if(part.gana==0)
								quien = 3;
							else if( part.gana==1)
								quien = 0;
							else if( part.gana==2)
								quien = 1;
							else if( part.gana==3)
								quien = 2;
						} else if(part.id_jug == 2){
							if(part.gana==0)
								quien = 2;
							else if( part.gana==1)
								quien = 3;
							else if( part.gana==2)
								quien = 0;
							else if( part.gana==3)
								quien = 1;
						} else if(part.id_jug == 3){
							if(part.gana==0)
								quien = 1;
							else if( part.gana==1)
								quien = 2;
							else if( part.gana==2)
								quien = 3;
							else if( part.gana==3)
								quien = 0;
						}


						// Uses the same relative mapping as elsewhere. The winner's column and
						// played card turn green, over any red tint from actualizaFinales.
						for(int j=0;j<10;j++){ 
							cfinal[quien-1][j].setAlpha(180);
							cfinal[quien-1][j].setBackgroundColor(Color.GREEN);
						}

						cartas[quien].setAlpha(180);
						cartas[quien].setBackgroundColor(Color.GREEN);
					}
				}else{ // gano yo, lo pongo en mis cartas y ya esta
					if(part.gana==part.id_jug){

						for(int j=0;j<10;j++){ 
							manos[j].setAlpha(180);
							manos[j].setBackgroundColor(Color.GREEN);
						}

						cartas[0].setAlpha(180);
						cartas[0].setBackgroundColor(Color.GREEN);
					}
				}
			}

			// Once the game is over, neither decision button is offered, whatever the phase.
			baccionCarta.setVisibility(View.GONE);
			baccionPlanto.setVisibility(View.GONE);
			tinfo.setVisibility(View.GONE);
			tinfohabla.setText("Gana");

			// ordeno jugadores segun su puntuacion
			ArrayList<DTOjug> values = new ArrayList<DTOjug>();
			for (int i = 0; i < 4; i++){
				values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i],""));
			}
			// ordena según los puntos
			Collections.sort(values, new Comparator<DTOjug>() {

				@Override
				public int compare(DTOjug o1, DTOjug o2) {

					int p1 = o1.puntos;
					int p2 = o2.puntos;

					return -(p1-p2);
				}
			});
			// The top scorer's name goes into tnombrehabla, and the speaker box is then hidden so
			// only the countdown remains.
			tnombrehabla.setText(values.get(0).nombre);

			tinfohabla.setVisibility(View.INVISIBLE);
			tnombrehabla.setVisibility(View.INVISIBLE);
			ihabla.setVisibility(View.INVISIBLE);

			// Text shown before the first tick. For example num_velocidad 3 and secs 5 give 45/3 -
			// 5 = 10, shown as 00:10.
			ttiempohabla.setText("00:"+(45/part.num_velocidad-secs.intValue()));
			iniciaTimer(secs.intValue(), 45/part.num_velocidad);

		} else{
			// A state with a speaker after a finished game starts a new one. The panel is hidden,
			// est_final is cleared and the final rows are rebuilt, so reveals in the new game
			// start from clean positions.
			if(!jugando){
				jugando = true;
				// oculta las ventanas dialog
				ocultaTerminaPartida();
				// inicializo los finales
				for (int i = 0; i < 4; i++) {
					est_final[i] = false;
				}
				initFinal();
			}

			tinfohabla.setText("Habla");
			tnombrehabla.setText(part.nombres[habla]);
			if(habla>=0){
				// The speaker's avatar follows the same rules as the opponent avatars, rounded
				// with a radius of myWidth/10.
				String avatar = part.imagenes[habla];
				if(avatar != null){
					if(avatar.equals("AVATAR_BOT"))
						ihabla.setImageResource(R.drawable.robot);
					else if(avatar.equals("AVATAR_BOT_ROJO"))
						ihabla.setImageResource(R.drawable.robotred);
					else if(avatar.equals(""))
						ihabla.setImageResource(R.drawable.sombra);
					else{
						Picasso.with(this).load(avatar)
						.transform(new RoundedTransformation(myWidth/10,5))
						.fit()
						.placeholder(R.drawable.sombra).into(ihabla);
					}
				}
			}

			// The turn limit is 30 seconds divided by num_velocidad, minus the elapsed time.
			// num_velocidad 2 and secs 4 give 15 - 4 = 11.
			ttiempohabla.setText("00:"+(30/part.num_velocidad-secs.intValue()));
			iniciaTimer(secs.intValue(), 30/part.num_velocidad);
		}

		// Only on the local player's turn in phase 0 do the hand and decision buttons work, and
		// chat is locked then. Otherwise the raised-card flag in carts is cleared, chat is
		// re-enabled and the buttons are hidden.
		if(habla==part.id_jug && part.fase==0){
			bchat.setEnabled(false);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
			activa=1;
			baccionCarta.setVisibility(View.VISIBLE);
			baccionPlanto.setVisibility(View.VISIBLE);
			tinfo.setVisibility(View.VISIBLE);
			tinfo.setText("¿Quieres carta?");
		}else{
			if(carts.hayCartaSeleccionada()){
				carts.setCartaSeleccionada(carts.dameCartaSeleccionada(), false);
			}
			bchat.setEnabled(true);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect);
			activa=0;
			baccionCarta.setVisibility(View.GONE);
			baccionPlanto.setVisibility(View.GONE);
			tinfo.setVisibility(View.GONE);
		}
	}//actualizaHabla

	/**
	 * Puts a hand card back at the row's top margin (60% of the height) and clears its selection.
	 * Negative indexes are ignored.
	 */
	public void bajaCarta(int cual){

		if(cual>-1){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();

			params.setMargins(params.leftMargin, 
					myHeight*60/100,
					params.rightMargin, params.bottomMargin);

			manos[cual].setLayoutParams(params);
			carts.setCartaSeleccionada(cual, false);
		}
	}

	/**
	 * Raises a hand card 7% of the height above the row and marks it selected. On a 1920 px screen
	 * its top goes from 1152 to 1018.
	 */
	public void subeCarta(int cual){

		if(cual>-1){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();

			params.setMargins(params.leftMargin, 
					(myHeight*60/100)-(myHeight*7/100),
					params.rightMargin, params.bottomMargin);

			manos[cual].setLayoutParams(params);
			carts.setCartaSeleccionada(cual, true);
		}
	}

	/**
	 * Applies one full state reply. Scalar fields go into part first because every redraw reads
	 * them. Then each array section is compared with the text cached from the last reply, and only
	 * changed sections are redrawn. Finales come first because recargaAtras and compruebaSePlanta
	 * read part.finales, and speaker, phase and end-of-game changes come last, once all data is
	 * current.
	 */
	public void actualizaEstadoMesa(JSONObject obj){

		// recibir un json con todo el estado de juego
		JSONArray mensajes = (JSONArray) obj.get("mensajes");
		JSONArray juego = (JSONArray) obj.get("juego");
		JSONArray mano = (JSONArray) obj.get("mano");
		JSONArray manos = (JSONArray) obj.get("manos");
		JSONArray jugadores = (JSONArray) obj.get("jugadores");
		JSONArray finales = (JSONArray) obj.get("finales");
		JSONArray puntos = (JSONArray) obj.get("puntos");
		// tiempo and tserver stay as text here and are parsed as longs in actualizaHabla.
		String tiempo = obj.get("tiempo").toString();
		String tserver = obj.get("tserver").toString();

		// generales
		part.id_jug = Integer.valueOf(obj.get("id_jugador").toString());
		// num_velocidad divides the 30 and 45 second limits in actualizaHabla, so a larger value
		// gives shorter turns.
		part.num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
		// partida
		part.mano = Integer.valueOf(obj.get("banca").toString());
		// The banca field above is stored as part.mano, the banker seat used by the deck and
		// face-down card logic. habla is the speaker's seat, or -1 once the game is over.
		part.habla = Integer.valueOf(obj.get("habla").toString());
		part.gana = Integer.valueOf(obj.get("gana").toString());
		part.fase = Integer.valueOf(obj.get("fase").toString());

		// comprobar cada dato con su versión actual y lanzar como la funcion de recarga como corresponda

		// primero los finales
		if(!finales.toString().equals(ultimoFinales)){

			// guardo el json
			ultimoFinales = finales.toString();
			recargaFinales(finales);
		}// fin if finales

		// mis cartas
		if(!mano.toString().equals(ultimaMano)){

			// guardo el json
			ultimaMano = mano.toString();
			recargaMano(mano);
		}// fin if mano

		// si han cambiado las manos sin cambiar habla ni gana, se relanza si se pide carta
		if(!manos.toString().equals(ultimaManos)){

			// The cache is updated before redrawing so a later branch can compare against this
			// reply.
			ultimaManos = manos.toString();
			recargaAtras(manos);
			// lanzar si se pide carta
			if(part.habla != -1){
				// compruebaPideCarta reads the counts recargaAtras stored just above, so the order
				// matters. The step is skipped once habla is -1.
				compruebaPideCarta(part.habla);
				actualizaHabla(part.habla, part.gana, tiempo, tserver);
			}
		}// fin if manos

		// puntos
		if(!puntos.toString().equals(ultimoPuntos)){

			// guardo el json
			ultimoPuntos = puntos.toString();

			recargaPuntos(puntos);
		}// fin if puntos

		// cartas del juego
		if(!juego.toString().equals(ultimoJuego)){

			// guardo el json
			ultimoJuego = juego.toString();

			recargaJuego(juego);
		}// fin if juego

		// chat
		if(!mensajes.toString().equals(ultimoChat)){

			// guardo el json
			ultimoChat = mensajes.toString();

			recargaChat(mensajes);
		}// fin if chat

		// jugadores
		if(!jugadores.toString().equals(ultimoJugs)){

			// guardo el json
			ultimoJugs = jugadores.toString();

			// While the results panel is up, the ranking list is rebuilt too, so names and images
			// there stay current.
			recargaJugadores(jugadores);

			if(!jugando){
				recargaJugadoresTermina();
			}

		}// fin if jugadores

		// cambio de fase
		if(ultimaFase != part.fase){

			// guardo el json
			ultimaFase = part.fase;
			// A phase change alone refreshes the speaker box and controls, since whether the turn
			// buttons show depends on fase.
			actualizaHabla(part.habla, part.gana, tiempo, tserver);
		}

		// actualizar el que habla
		if(ultimoHabla != part.habla  || ultimoGana != part.gana){
			// si no es el principio (ultimoHabla!=-1) comprobar si se planta.
			if(ultimoHabla != -1 && ultimoHabla != part.habla){
				// When the turn passes, the previous speaker gets the me planto! label if it has
				// no final cards. This is skipped for the first state and when only gana changed.
				compruebaSePlanta(ultimoHabla);

				// si ahora habla la mano, actualizar en juego
				if(part.habla == part.mano)
					actualizaEnJuego();
			}
			
			// Stored before redrawing so the next reply is compared with this one.
			ultimoHabla = part.habla;
			ultimoGana = part.gana;
			actualizaHabla(part.habla, part.gana, tiempo, tserver);

			// recargar tambien las manos
			ultimaManos = manos.toString();
			// The backs are redrawn on every speaker change so the highlighted row follows the new
			// speaker, even when no count changed.
			recargaAtras(manos);

			// When the turn reaches the banker, its deck turns red at its relative slot, and the
			// slot 0 deck stays unrotated.
			if(part.habla == part.mano){

				// dono los postes y me los oriento respecto al mio
				int aux=part.mano;
				if(part.id_jug==1){
					if(part.mano==0)
						aux = 3;
					else if(part.mano==1)
						aux = 0;
					else if(part.mano==2)
						aux = 1;
					else if(part.mano==3)
						aux = 2;
				} else if(part.id_jug==2){
					if(part.mano==0)
						aux = 2;
					else if(part.mano==1)
						aux = 3;
					else if(part.mano==2)
						aux = 0;
					else if(part.mano==3)
						aux = 1;
				} else if(part.id_jug==3){
					if(part.mano==0)
						aux = 1;
					else if(part.mano==1)
						aux = 2;
					else if(part.mano==2)
						aux = 3;
					else if(part.mano==3)
						aux = 0;
				}

				// si es la manora, rojo.
				mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
						.getIdentifier("mazo_rojo", "drawable", this.getPackageName())));

				if(aux!=0){ // el mio no se gira

					int angulo=0;
					if(aux==1)
						angulo = 2; // izquierda
					else if(aux==2)
						angulo = 1; // enfrente
					else if(aux==3)
						angulo = 0; // derecha

					mazos[aux].setImageDrawable(getResources().getDrawable(getResources()
							.getIdentifier("mazo_rojo", "drawable", this.getPackageName())));
					giraCarta(mazos[aux],angulo,"mazo_rojo");
				}
			}

		}// ultimoHabla

		// si termina la partida, retraso las operacione visuales para
		// ver bien quienes han ganado
		if(jugando && part.habla == -1 ){

			// jugando flips only once, so the delayed terminaPartida is posted only on the first
			// finished state, and later polls with habla -1 post nothing.
			jugando = false;

			// The Handler is created on the UI thread, so terminaPartida runs there after 4.5 s.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					terminaPartida();
				}
			}, 4500); // retrasa 4,5 segundos para que se vea el resultado

			actualizaHabla(part.habla, part.gana, tiempo, tserver);
		}else if(!jugando && part.habla != -1){
			// A new game has begun after a finished one, for example after the play-again reply
			// set jugando false. actualizaHabla has the same reset, and whichever runs first flips
			// jugando, so the reset happens once.
			jugando = true;
			// oculta las ventanas dialog
			ocultaTerminaPartida();
			// inicializo los finales
			for (int i = 0; i < 4; i++) {
				est_final[i] = false;
			}
			initFinal();
		}

	}//actualizaEstadoMesa

	/**
	 * When the speaker holds more than one card, its relative label shows carta! for 1.5 s. Labels
	 * are re-laid out each time because compruebaSePlanta gives the same views a wider size.
	 * Nothing shows when the local player speaks, since no label maps to slot 0.
	 */
	private void compruebaPideCarta(int habla){

		if(carts.manos[habla]>1){

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4,myWidth/8);
			params.addRule(RelativeLayout.BELOW, barra.getId());
			params.leftMargin = myWidth-(myWidth/4+myWidth/8);
			params.topMargin=myHeight/12;
			tjug1.setLayoutParams(params);	
			tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tjug1.setGravity(Gravity.CENTER);	
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/4,myWidth/8);
			params1.addRule(RelativeLayout.BELOW, barra.getId());
			params1.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
			tjug2.setLayoutParams(params1);
			tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tjug2.setGravity(Gravity.CENTER);	
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/4,myWidth/8);
			params2.addRule(RelativeLayout.BELOW, barra.getId());
			params2.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
			params2.topMargin=myHeight/3+myWidth/40;
			tjug3.setLayoutParams(params2);
			tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tjug3.setGravity(Gravity.CENTER);	

			tjug1.setText("carta!");
			tjug2.setText("carta!");
			tjug3.setText("carta!");

			// Same seat-to-label mapping as the avatars: label k shows seat (id_jug + k) % 4.
			if(part.id_jug==0){
				if(habla==1)
					tjug1.setVisibility(View.VISIBLE);
				else if(habla==2)
					tjug2.setVisibility(View.VISIBLE);
				else if(habla==3)
					tjug3.setVisibility(View.VISIBLE);
			} else if(part.id_jug==1){
				if(habla==2)
					tjug1.setVisibility(View.VISIBLE);
				else if(habla==3)
					tjug2.setVisibility(View.VISIBLE);
				else if(habla==0)
					tjug3.setVisibility(View.VISIBLE);
			} else if(part.id_jug==2){
				if(habla==3)
					tjug1.setVisibility(View.VISIBLE);
				else if(habla==0)
					tjug2.setVisibility(View.VISIBLE);
				else if(habla==1)
					tjug3.setVisibility(View.VISIBLE);
			} else if(part.id_jug==3){
				if(habla==0)
					tjug1.setVisibility(View.VISIBLE);
				else if(habla==1)
					tjug2.setVisibility(View.VISIBLE);
				else if(habla==2)
					tjug3.setVisibility(View.VISIBLE);
			}


			// All three labels are hidden 1.5 s later, not only the one that was shown.
			new Handler().postDelayed(new Runnable(){
				public void run() {
					tjug1.setVisibility(View.GONE);
					tjug2.setVisibility(View.GONE);
					tjug3.setVisibility(View.GONE);
				}
			}, 1500);
		}
	}//compruebaPideCarta

	/**
	 * Called with the previous speaker when the turn moves on. If that seat has no final cards,
	 * its label shows me planto! for 1.5 s. Labels are a third of the width here, against a
	 * quarter in compruebaPideCarta.
	 */
	private void compruebaSePlanta(int habla){

		if(part.finales.get(habla).size() == 0){

			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3,myWidth/8);
			params.addRule(RelativeLayout.BELOW, barra.getId());
			params.leftMargin = myWidth-(myWidth/3+myWidth/8);
			params.topMargin=myHeight/12;
			tjug1.setLayoutParams(params);	
			tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tjug1.setGravity(Gravity.CENTER);	
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/3,myWidth/8);
			params1.addRule(RelativeLayout.BELOW, barra.getId());
			params1.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
			tjug2.setLayoutParams(params1);
			tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tjug2.setGravity(Gravity.CENTER);	
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/3,myWidth/8);
			params2.addRule(RelativeLayout.BELOW, barra.getId());
			params2.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
			params2.topMargin=myHeight/3+myWidth/40;
			tjug3.setLayoutParams(params2);
			tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tjug3.setGravity(Gravity.CENTER);	

			tjug1.setText("me planto!");
			tjug2.setText("me planto!");
			tjug3.setText("me planto!");

			if(part.id_jug==0){
				if(habla==1)
					tjug1.setVisibility(View.VISIBLE);
				else if(habla==2)
					tjug2.setVisibility(View.VISIBLE);
				else if(habla==3)
					tjug3.setVisibility(View.VISIBLE);
			} else if(part.id_jug==1){
				if(habla==2)
					tjug1.setVisibility(View.VISIBLE);
				else if(habla==3)
					tjug2.setVisibility(View.VISIBLE);
				else if(habla==0)
					tjug3.setVisibility(View.VISIBLE);
			} else if(part.id_jug==2){
				if(habla==3)
					tjug1.setVisibility(View.VISIBLE);
				else if(habla==0)
					tjug2.setVisibility(View.VISIBLE);
				else if(habla==1)
					tjug3.setVisibility(View.VISIBLE);
			} else if(part.id_jug==3){
				if(habla==0)
					tjug1.setVisibility(View.VISIBLE);
				else if(habla==1)
					tjug2.setVisibility(View.VISIBLE);
				else if(habla==2)
					tjug3.setVisibility(View.VISIBLE);
			}

			new Handler().postDelayed(new Runnable(){
				public void run() {
					tjug1.setVisibility(View.GONE);
					tjug2.setVisibility(View.GONE);
					tjug3.setVisibility(View.GONE);
				}
			}, 1500);

		}
	}//compruebaSePlanta

	/**
	 * Starts a countdown of tiempo - secs seconds with one-second ticks and formats each remaining
	 * value as mm:ss. onFinish does nothing, so the last tick's text stays on screen.
	 */
	private void iniciaTimer(int secs, int tiempo){

		// si existe se cancela
		if(countDown != null){
			countDown.cancel();
		}

		// count is in seconds, while CountDownTimer takes milliseconds, hence the factor of 1000.
		int count = tiempo-secs;

		// cuento el tiempo que queda
		countDown = new CountDownTimer((count*1000), 1000){

			public void onFinish(){
			}

			public void onTick(long millisUntilFinished){

				// Each part is padded to two digits: 75 seconds left shows 01:15 and 7 shows
				// 00:07.
				long res = millisUntilFinished / 1000;

				if (res >= 0){
					if(res%60<10)
						if(res/60<10)
							ttiempohabla.setText("0"+res/60+":0"+res%60);
						else
							ttiempohabla.setText(res/60+":0"+res%60);
					else
						if(res/60<10)
							ttiempohabla.setText("0"+res/60+":"+res%60);
						else
							ttiempohabla.setText(res/60+":"+res%60);
				}
			}
		}.start();	
	}//iniciaTimer

	/******************* inicio prefijados *********************/

	// iniciar componentes
	private void init(){

		// The toast is created first so cargaToast works as soon as init returns. Every view
		// lookup here has to finish before adjust and the init* layout methods run.
		iniciaToast();

		// cargar los obj imagenes
		progreso = (ProgressBar) findViewById(R.id.progreso);
		
		relhabla = (RelativeLayout) findViewById(R.id.relhabla);
		relhabla1 = (RelativeLayout) findViewById(R.id.relhabla1);
		reltermina = (RelativeLayout) findViewById(R.id.reltermina);

		listaJugs = (ListView) findViewById(R.id.listaJugs);
		listaChat = (ListView) findViewById(R.id.listaChat);

		tjug = (TextView) findViewById(R.id.tjug);
		tpunt = (TextView) findViewById(R.id.tpunt);
		tespera = (TextView) findViewById(R.id.tespera);
		tresultado = (TextView) findViewById(R.id.tresultado);
		tinfohabla = (TextView) findViewById(R.id.tinfohabla);
		ttiempohabla = (TextView) findViewById(R.id.ttiempohabla);
		tnombrehabla = (TextView) findViewById(R.id.tnombrehabla);
		tjug1 = (TextView) findViewById(R.id.tjug1);
		tjug2 = (TextView) findViewById(R.id.tjug2);
		tjug3 = (TextView) findViewById(R.id.tjug3);
		tinfo = (TextView) findViewById(R.id.tinfo);

		madero = (ImageView) findViewById(R.id.madero);
		ijug1 = (ImageView) findViewById(R.id.ijug1);
		ijug2 = (ImageView) findViewById(R.id.ijug2);
		ijug3 = (ImageView) findViewById(R.id.ijug3);
		mesa = (ImageView) findViewById(R.id.mesa);
		avatar = (ImageView) findViewById(R.id.avatar);
		barra = (ImageView) findViewById(R.id.barra);
		ihabla = (ImageView) findViewById(R.id.ihabla);

		bsi = (Button) findViewById(R.id.bsi);
		// Each button swaps its background on touch-down and touch-up and acts on touch-up.
		// Returning false lets the view's normal touch handling carry on.
		bsi.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){
				
				if(m.getAction() == MotionEvent.ACTION_DOWN)
					bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bsi.setBackgroundResource(R.drawable.boton_verde_rect);
					// 1 means play again, which accionTermina queues as request 4.
					accionTermina(1); // otra
				}
				
				return false;
			}});
		
		bno = (Button) findViewById(R.id.bno);
		bno.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){

				if(m.getAction() == MotionEvent.ACTION_DOWN)
					bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bno.setBackgroundResource(R.drawable.boton_rojo_rect);
					accionTermina(0); // no otra
				}

				return false;
			}});

		bchat = (Button) findViewById(R.id.bchat);
		bchat.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){

				if(m.getAction() == MotionEvent.ACTION_DOWN)
					bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bchat.setBackgroundResource(R.drawable.boton_azul_rect);
					cargaVentanaChat();
				}

				return false;
			}});

		baccionCarta = (Button) findViewById(R.id.baccionCarta);
		baccionCarta.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){
				
				if(m.getAction() == MotionEvent.ACTION_DOWN)
					baccionCarta.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(m.getAction() == MotionEvent.ACTION_UP){
					baccionCarta.setBackgroundResource(R.drawable.boton_verde_rect);
					// 1 asks for a card and 0 stands. The value is stored and sent on the next
					// tick.
					accionDecision(1); // si carta
				}
				
				return false;
			}});
		// Both decision buttons start hidden and appear only on the local player's turn.
		baccionCarta.setVisibility(View.GONE);

		baccionPlanto = (Button) findViewById(R.id.baccionPlanto);
		baccionPlanto.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){
				
				if(m.getAction() == MotionEvent.ACTION_DOWN)
					baccionPlanto.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				else if(m.getAction() == MotionEvent.ACTION_UP){
					baccionPlanto.setBackgroundResource(R.drawable.boton_rojo_rect);
					accionDecision(0); // me planto
				}
				
				return false;
			}});
		baccionPlanto.setVisibility(View.GONE);

		bjug1 = (Button) findViewById(R.id.bjug1);
		// Touch-down opens the summary of slot 1, seat (id_jug + 1) % 4, and touch-up cancels it.
		// A new dialog is built on every press.
		bjug1.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){
				
				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bjug1.setBackgroundResource(R.drawable.customshapedark_press);
					if(part.id_jug==0){
						cargaVentanaAvatar(1);
					} else if(part.id_jug==1){
						cargaVentanaAvatar(2);
					} else if(part.id_jug==2){
						cargaVentanaAvatar(3);
					} else if(part.id_jug==3){
						cargaVentanaAvatar(0);
					}
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bjug1.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				
				
				
				return false;
			}});

		bjug2 = (Button) findViewById(R.id.bjug2);
		// Same as bjug1 for slot 2, seat (id_jug + 2) % 4.
		bjug2.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){
				
				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bjug2.setBackgroundResource(R.drawable.customshapedark_press);
					if(part.id_jug==0){
						cargaVentanaAvatar(2);
					} else if(part.id_jug==1){
						cargaVentanaAvatar(3);
					} else if(part.id_jug==2){
						cargaVentanaAvatar(0);
					} else if(part.id_jug==3){
						cargaVentanaAvatar(1);
					}
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bjug2.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				
				return false;
			}});

		bjug3 = (Button) findViewById(R.id.bjug3);
		// Same as bjug1 for slot 3, seat (id_jug + 3) % 4.
		bjug3.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){
				
				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bjug3.setBackgroundResource(R.drawable.customshapedark_press);
					if(part.id_jug==0){
						cargaVentanaAvatar(3);
					} else if(part.id_jug==1){
						cargaVentanaAvatar(0);
					} else if(part.id_jug==2){
						cargaVentanaAvatar(1);
					} else if(part.id_jug==3){
						cargaVentanaAvatar(2);
					}
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bjug3.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				
				return false;
			}});

		bcerrar = (Button) findViewById(R.id.bcerrar);
		// The close button opens the leave menu, just like the back key in onKeyUp.
		bcerrar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){
				
				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					cargaVentanaMenu();
				}
				return false;
			}});

		bajustes = (Button) findViewById(R.id.bajustes);
		// Opens the settings dialog, from which the colour and rules dialogs are reached.
		bajustes.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){
				
				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}
				
				return false;
			}});
	}//init

	// ajustar los objetos según la pantalla
	private void adjust(){

		// font
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");

		// Sizes are screen fractions, here an avatar a ninth of the width by a fourteenth of the
		// height. Text sizes are raw pixels (COMPLEX_UNIT_PX), so 6% of a 1080 px width gives 64
		// px text.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/9,myHeight/14);
		avatar.setLayoutParams(params);

		// Views whose size comes from the layout file copy their existing params and only get new
		// rules and margins.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(tjug .getLayoutParams());
		params1.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		params1.leftMargin = myWidth/50; params1.topMargin = myHeight/80;
		tjug.setLayoutParams(params1);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug.setTypeface(tf);

		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		params2.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		params2.leftMargin = myWidth/50; params2.topMargin = myHeight/80;
		tpunt.setLayoutParams(params2);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tpunt.setTypeface(tf);

		RelativeLayout.LayoutParams params33 = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		params33.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params33.topMargin=myHeight/140;
		params33.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params33);

		RelativeLayout.LayoutParams params333 = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		// The settings button sits two button slots from the right edge: width - 2 * (width/12 +
		// width/100), which on 1080 px is 1080 - 2 * (90 + 10) = 880.
		params333.leftMargin = myWidth-(((myWidth/12)+(myWidth/100))*2);
		params333.topMargin=myHeight/140;
		params333.rightMargin = myWidth/100;
		bajustes.setLayoutParams(params333);

		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth,myHeight/14);
		barra.setLayoutParams(params3);

		// The table image fills the width and two thirds of the height plus a thirtieth, below the
		// bar, and the wood strip under it takes a third of the height.
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth,myHeight-myHeight/3+myHeight/30);
		params4.addRule(RelativeLayout.BELOW, barra.getId());
		mesa.setLayoutParams(params4);

		RelativeLayout.LayoutParams params44 = new RelativeLayout.LayoutParams(myWidth,myHeight/3);
		params44.addRule(RelativeLayout.BELOW, mesa.getId());
		madero.setLayoutParams(params44);

		RelativeLayout.LayoutParams params444 = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
		params444.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params444.addRule(RelativeLayout.BELOW, listaJugs.getId());
		params444.topMargin=myHeight/40;
		tespera.setLayoutParams(params444);
		tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tespera.setTypeface(tf);
		
		RelativeLayout.LayoutParams params4444 = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
		params4444.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params4444.addRule(RelativeLayout.BELOW, barra.getId());
		params4444.topMargin=myHeight/30;
		tresultado.setLayoutParams(params4444);
		tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tresultado.setTypeface(tf);

		RelativeLayout.LayoutParams params445 = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
		params445.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params445.addRule(RelativeLayout.BELOW, barra.getId());
		params445.topMargin=myHeight/2-(myHeight/20);
		tinfo.setLayoutParams(params445);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tinfo.setTypeface(tf);
		
		// The ranking list is two thirds of the width, centred below the bar, and the waiting text
		// is placed below it.
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/4+myHeight/30);
		params5.addRule(RelativeLayout.BELOW, barra.getId());
		params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params5.topMargin=myHeight/8;
		listaJugs.setLayoutParams(params5);

		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/4);
		params6.addRule(RelativeLayout.BELOW, mesa.getId());
		params6.topMargin=myHeight/250;
		params6.rightMargin=myWidth/150;
		listaChat.setLayoutParams(params6);

		RelativeLayout.LayoutParams params6666 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/8);
		params6666.leftMargin=myWidth/3*2;
		params6666.addRule(RelativeLayout.BELOW, mesa.getId());
		relhabla.setLayoutParams(params6666);
		
		RelativeLayout.LayoutParams params66665 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/8);
		relhabla1.setLayoutParams(params66665);

		RelativeLayout.LayoutParams params666 = new RelativeLayout.LayoutParams(myWidth/10,myWidth/10);
		params666.leftMargin=myWidth/60; params666.topMargin=myHeight/80;
		ihabla.setLayoutParams(params666);
		ihabla.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams params6661 = new RelativeLayout.LayoutParams(myWidth/3,tinfohabla.getLayoutParams().height);
		params6661.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		params6661.leftMargin=myWidth/60;
		tinfohabla.setLayoutParams(params6661);
		tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tinfohabla.setVisibility(View.INVISIBLE);
		tinfohabla.setTypeface(tf);

		RelativeLayout.LayoutParams params66611 = new RelativeLayout.LayoutParams(myWidth/3,ttiempohabla.getLayoutParams().height);
		params66611.addRule(RelativeLayout.BELOW, tinfohabla.getId());
		params66611.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		params66611.leftMargin=myWidth/60;params66611.topMargin=myHeight/80;
		ttiempohabla.setLayoutParams(params66611);
		ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		ttiempohabla.setVisibility(View.INVISIBLE);
		ttiempohabla.setTypeface(tf);

		RelativeLayout.LayoutParams params66612 = new RelativeLayout.LayoutParams(myWidth/3,tnombrehabla.getLayoutParams().height);
		params66612.addRule(RelativeLayout.BELOW, ihabla.getId());
		params66612.leftMargin=myWidth/60;
		tnombrehabla.setLayoutParams(params66612);
		tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tnombrehabla.setVisibility(View.INVISIBLE);
		tnombrehabla.setTypeface(tf);

		RelativeLayout.LayoutParams params666666 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params666666.addRule(RelativeLayout.BELOW, relhabla.getId());
		params666666.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params666666.topMargin=myHeight/250;
		bchat.setLayoutParams(params666666);
		bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		bchat.setPadding(0, 0, 0, myHeight/60);
		bchat.setTypeface(tf);

		// The two decision buttons each take a third of the width below the table, the same area
		// the chat list uses.
		RelativeLayout.LayoutParams params6667 = new RelativeLayout.LayoutParams(myWidth/3*2/2,myHeight/8);
		params6667.addRule(RelativeLayout.BELOW, mesa.getId());
		baccionCarta.setLayoutParams(params6667);
		baccionCarta.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		baccionCarta.setPadding(0, 0, 0, myHeight/60);
		baccionCarta.setTypeface(tf);
		
		RelativeLayout.LayoutParams params6668 = new RelativeLayout.LayoutParams(myWidth/3*2/2,myHeight/8);
		params6668.addRule(RelativeLayout.BELOW, mesa.getId());
		params6668.addRule(RelativeLayout.RIGHT_OF, baccionCarta.getId());
		baccionPlanto.setLayoutParams(params6668);
		baccionPlanto.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		baccionPlanto.setPadding(0, 0, 0, myHeight/60);
		baccionPlanto.setTypeface(tf);

		RelativeLayout.LayoutParams params66 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		params66.addRule(RelativeLayout.BELOW, barra.getId());
		// bjug1 and ijug1 get the same size and margins, so the button lies over the avatar as its
		// touch area.
		params66.topMargin=myHeight/12; params66.leftMargin=myWidth-myWidth/8;
		bjug1.setLayoutParams(params66);

		RelativeLayout.LayoutParams params661 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		params661.addRule(RelativeLayout.BELOW, barra.getId());
		params661.topMargin=myHeight/12; params661.leftMargin=myWidth-myWidth/8;
		ijug1.setLayoutParams(params661);

		RelativeLayout.LayoutParams params662 = new RelativeLayout.LayoutParams(myWidth/4,myWidth/8);
		params662.addRule(RelativeLayout.BELOW, barra.getId());
		params662.leftMargin=myWidth-(myWidth/4+myWidth/8);
		params662.topMargin=myHeight/12;
		tjug1.setLayoutParams(params662);
		tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug1.setGravity(Gravity.CENTER);
		tjug1.setTypeface(tf);

		RelativeLayout.LayoutParams params663 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		params663.addRule(RelativeLayout.BELOW, barra.getId());
		params663.leftMargin=myWidth/8;
		bjug2.setLayoutParams(params663);

		RelativeLayout.LayoutParams params664 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		params664.addRule(RelativeLayout.BELOW, barra.getId());
		params664.leftMargin=myWidth/8;
		ijug2.setLayoutParams(params664);

		RelativeLayout.LayoutParams params665 = new RelativeLayout.LayoutParams(myWidth/4,myWidth/8);
		params665.addRule(RelativeLayout.BELOW, barra.getId());
		params665.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
		tjug2.setLayoutParams(params665);
		tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug2.setGravity(Gravity.CENTER);
		tjug2.setTypeface(tf);

		RelativeLayout.LayoutParams params667 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		params667.addRule(RelativeLayout.BELOW, barra.getId());
		params667.topMargin=myHeight/3+myWidth/40;
		bjug3.setLayoutParams(params667);
		
		RelativeLayout.LayoutParams params668 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		params668.addRule(RelativeLayout.BELOW, barra.getId());
		params668.topMargin=myHeight/3+myWidth/40;
		ijug3.setLayoutParams(params668);

		RelativeLayout.LayoutParams params669 = new RelativeLayout.LayoutParams(myWidth/4,myWidth/8);
		params669.addRule(RelativeLayout.BELOW, barra.getId());
		params669.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
		params669.topMargin=myHeight/3+myWidth/10;
		tjug3.setLayoutParams(params669);
		tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug3.setGravity(Gravity.CENTER);
		tjug3.setTypeface(tf);
		
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(myWidth/14,myWidth/14);
		params7.addRule(RelativeLayout.BELOW, barra.getId());
		params7.leftMargin=myWidth/40;
		params7.topMargin=myWidth/40;
		progreso.setLayoutParams(params7);
		progreso.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/4);
		params8.addRule(RelativeLayout.BELOW, tespera.getId());
		params8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params8.topMargin=myWidth/40;
		reltermina.setLayoutParams(params8);
		reltermina.setVisibility(View.GONE);

		RelativeLayout.LayoutParams params81 = new RelativeLayout.LayoutParams((myWidth/3)-myWidth/50,myHeight/10);
		bsi.setLayoutParams(params81);
		bsi.setPadding(0, 0, 0, myHeight/60);
		bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsi.setTypeface(tf);

		RelativeLayout.LayoutParams params82 = new RelativeLayout.LayoutParams((myWidth/3)-myWidth/50,myHeight/10);
		params82.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
		params82.leftMargin=myWidth/25;
		bno.setLayoutParams(params82);
		bno.setPadding(0, 0, 0, myHeight/60);
		bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bno.setTypeface(tf);

		// The header bar and its contents are raised over their siblings so nothing laid out later
		// covers them.
		barra.bringToFront();
		avatar.bringToFront();
		tjug.bringToFront();
		tpunt.bringToFront();
		avatar.bringToFront();
		bcerrar.bringToFront();
		bajustes.bringToFront();

	}//adjust

	// dialog para ver el avatar y resumen del jugador clickado
	private void cargaVentanaAvatar(int quien) {

		// font
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");

		// Builds a new summary dialog for absolute seat quien on each call. The avatar follows the
		// same image rules as recargaJugadores without rounding, and the points come from
		// part.puntos for that seat.
		dialogAvatar = new Dialog(this,R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida);

		ImageView fondo = (ImageView) dialogAvatar.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/7);
		fondo.setLayoutParams(params);

		ImageView imagenavatar = (ImageView) dialogAvatar.findViewById(R.id.imagenavatar);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myHeight/9,myHeight/9);
		params1.topMargin=myHeight/80;
		params1.leftMargin=myWidth/60;
		imagenavatar.setLayoutParams(params1);
		// The two bot markers and the empty value use built-in images, and anything else is loaded
		// as an address.
		if(part.imagenes[quien].equals("AVATAR_BOT"))
			imagenavatar.setImageResource(R.drawable.robot);
		else if(part.imagenes[quien].equals("AVATAR_BOT_ROJO"))
			imagenavatar.setImageResource(R.drawable.robotred);
		else if(part.imagenes[quien].equals(""))
			imagenavatar.setImageResource(R.drawable.sombra);
		else
			Picasso.with(this).load(part.imagenes[quien]).fit().into(imagenavatar);

		TextView tnombreavatar = (TextView) dialogAvatar.findViewById(R.id.tnombreavatar);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(tnombreavatar.getLayoutParams());
		params2.topMargin=myHeight/75;params2.leftMargin=myWidth/50;
		params2.addRule(RelativeLayout.RIGHT_OF,imagenavatar.getId());
		tnombreavatar.setLayoutParams(params2);
		tnombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		tnombreavatar.setText(part.nombres[quien]);
		tnombreavatar.setTypeface(tf);

		TextView tpuntosavatar = (TextView) dialogAvatar.findViewById(R.id.tpuntosavatar);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
		params3.addRule(RelativeLayout.BELOW,tnombreavatar.getId());
		params3.addRule(RelativeLayout.RIGHT_OF,imagenavatar.getId());
		params3.leftMargin=myWidth/50;params3.topMargin=myHeight/100;
		tpuntosavatar.setLayoutParams(params3);
		tpuntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tpuntosavatar.setText(Util.puntosPretty(part.puntos[quien]));
		tpuntosavatar.setTypeface(tf);

		ImageView amarraco = (ImageView) dialogAvatar.findViewById(R.id.amarraco);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/32,myHeight/32);
		params4.addRule(RelativeLayout.BELOW,tnombreavatar.getId());
		params4.addRule(RelativeLayout.RIGHT_OF,tpuntosavatar.getId());
		params4.topMargin=myHeight/60;
		amarraco.setLayoutParams(params4);

		dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialogAvatar.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});

		dialogAvatar.show();
	}//cargaVentanaAvatar

	private void cargaVentanaChat(){

		// font
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface tf2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");

		// The chat dialog replaces whatever dialog was held in the shared field. Accept cancels it
		// and passes the text to accionEnviar, which checks the minimum length.
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_chat_partida);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/3-myHeight/9);
		fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin=myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf);
		ttitulo.setText("Enviar mensaje");

		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/12);
		params11.topMargin=myHeight/12;
		params11.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params11);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		mensaje.setTypeface(tf2);

		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params15 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params15.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params15.addRule(RelativeLayout.BELOW, mensaje.getId());
		params15.topMargin=myHeight/50;
		rel0.setLayoutParams(params15);

		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myWidth/4)-myWidth/100,myHeight/13);
		baceptar.setLayoutParams(params2);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		baceptar.setTypeface(tf);

		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((myWidth/4)-myWidth/100,myHeight/13);
		params3.leftMargin=myWidth/50;
		params3.addRule(RelativeLayout.RIGHT_OF,baceptar.getId());
		bcancelar.setLayoutParams(params3);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(tf);

		baceptar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){
				
				if(m.getAction() == MotionEvent.ACTION_DOWN){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					// enviar mensaje
					accionEnviar(mensaje.getText().toString());
				}
				return false;
			}});

		bcancelar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){

				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
				}
				return false;
			}});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});

		// ocultar el teclado con enter y limitar a 100 caracteres el mensaje
		mensaje.setLongClickable(false);
		mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {

				// Only key events with an Enter key code hide the keyboard. Editor actions that
				// arrive without an event fall through and return false.
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){

					InputMethodManager imm = (InputMethodManager)getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);

					return true;
				}

				return false;
			}
		});
		// LengthFilter stops input at 100 characters, so longer text never reaches accionEnviar.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);

		dialog.show();
	}//cargaVentanaChat

	private void cargaVentanaMenu(){

		// font
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");

		// Menu dialog showing the current ranking, with the same descending sort as the end panel,
		// and a leave button.
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/2+myHeight/75);
		fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin=myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf);
		ttitulo.setText("Resumen partida");

		ListView listaMenu = (ListView) dialog.findViewById(R.id.listaMenu);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/4+myHeight/30);
		params3.topMargin=myHeight/12;
		params3.leftMargin=myWidth/11;
		listaMenu.setLayoutParams(params3);

		final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params6.addRule(RelativeLayout.BELOW,listaMenu.getId());
		params6.topMargin=myHeight/60;
		bsesion.setLayoutParams(params6);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(tf);

		bsesion.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){

				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);

					// The menu is cancelled first, so the penalty dialog can take the shared
					// dialog field.
					dialog.cancel();

					// si hay mas jugadores reales y la partida sigue, se avisa de la penalizacion
					if(numeroJugadoresReales()>1 && part.habla != -1){
						cargaVentanaPenalizacion();
					}else{
						accionSalirMesa();
					}
				}
				return false;
			}});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
			}
		});

		// ordeno jugadores segun su puntuacion
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		for (int i = 0; i < 4; i++){
			values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i],""));
		}
		// ordena según los puntos
		Collections.sort(values, new Comparator<DTOjug>() {

			@Override
			public int compare(DTOjug o1, DTOjug o2) {

				int p1 = o1.puntos;
				int p2 = o2.puntos;

				return -(p1-p2);
			}
		});

		// carga el listado
		MenuItemAdapter adpt = new MenuItemAdapter(this, R.layout.lista_menu, values, myHeight, myWidth);
		listaMenu.setAdapter(adpt);

		dialog.show();
	}//cargaVentanaMenu

	private void cargaVentanaOpciones(){

		// font
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");

		// Settings dialog with two entries. Each one closes this dialog before opening the colour
		// or rules dialog in the same field.
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa_multi_2);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/3);
		fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin=myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf);
		ttitulo.setText("Ajustes partida");

		ImageView icolor = (ImageView) dialog.findViewById(R.id.icolor);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
		params3.topMargin=myHeight/12;
		params3.leftMargin=myWidth/11;
		icolor.setLayoutParams(params3);
		// The swatch follows the same rule as actualizaAjustes: 0 shows color_verde and any other
		// value color_azul.
		if(pref.getInt("color_mesa", 0) == 0)
			icolor.setImageResource(R.drawable.color_verde);
		else
			icolor.setImageResource(R.drawable.color_azul);

		Button bcolor = (Button) dialog.findViewById(R.id.bcolor);
		RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params13.addRule(RelativeLayout.RIGHT_OF,icolor.getId());
		params13.topMargin=myHeight/12;
		params13.leftMargin=myWidth/70;
		bcolor.setLayoutParams(params13);
		bcolor.setPadding(0, 0, 0, myHeight/60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcolor.setTypeface(tf);

		ImageView ireglas = (ImageView) dialog.findViewById(R.id.ireglas);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
		params5.addRule(RelativeLayout.BELOW,bcolor.getId());
		params5.topMargin=myHeight/60;
		params5.leftMargin=myWidth/11;
		ireglas.setLayoutParams(params5);

		Button breglas = (Button) dialog.findViewById(R.id.breglas);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params6.addRule(RelativeLayout.BELOW,bcolor.getId());
		params6.addRule(RelativeLayout.RIGHT_OF,ireglas.getId());
		params6.topMargin=myHeight/60;
		params6.leftMargin=myWidth/70;
		breglas.setLayoutParams(params6);
		breglas.setPadding(0, 0, 0, myHeight/60);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		breglas.setTypeface(tf);

		bcolor.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){

				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
					// The settings dialog is closed before the colour dialog reuses the shared
					// field.
					dialog.cancel();
					cargaVentanaColor();
				}
				return false;
			}});

		breglas.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){

				if(m.getAction() == MotionEvent.ACTION_DOWN){
					breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					breglas.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaReglas();
				}
				return false;
			}});

		dialog.show();
	}//cargaVentanaOpciones

	private void cargaVentanaColor(){

		// font
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/3);
		fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin=myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(tf);
		ttitulo.setText("Color mesa");

		ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
		params3.topMargin=myHeight/12;
		params3.leftMargin=myWidth/11;
		iverde.setLayoutParams(params3);

		Button bverde = (Button) dialog.findViewById(R.id.bverde);
		RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params13.addRule(RelativeLayout.RIGHT_OF,iverde.getId());
		params13.topMargin=myHeight/12;
		params13.leftMargin=myWidth/70;
		bverde.setLayoutParams(params13);
		bverde.setPadding(0, 0, 0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bverde.setTypeface(tf);

		ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
		params5.addRule(RelativeLayout.BELOW,iverde.getId());
		params5.topMargin=myHeight/60;
		params5.leftMargin=myWidth/11;
		iazul.setLayoutParams(params5);

		Button bazul = (Button) dialog.findViewById(R.id.bazul);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params6.addRule(RelativeLayout.BELOW,iverde.getId());
		params6.addRule(RelativeLayout.RIGHT_OF,iazul.getId());
		params6.topMargin=myHeight/60;
		params6.leftMargin=myWidth/70;
		bazul.setLayoutParams(params6);
		bazul.setPadding(0, 0, 0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bazul.setTypeface(tf);

		bverde.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){

				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bverde.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editarPref = pref.edit();
					// Stores 0 and applies it at once through actualizaAjustes. The other button
					// stores 1.
					editarPref.putInt("color_mesa",0);
					editarPref.commit();
					actualizaAjustes();
				}
				return false;
			}});

		bazul.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){

				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bazul.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editarPref = pref.edit();
					editarPref.putInt("color_mesa",1);
					editarPref.commit();
					actualizaAjustes();
				}
				return false;
			}});

		dialog.show();
	}//cargaVentanaColor

	private void cargaVentanaReglas(){

		// font
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");

		// Rules dialog with the text from m_reglas_siete in a scroll view sized to the screen.
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2);
		fondo.setLayoutParams(params);

		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2-myHeight/15);
		params1.topMargin=myHeight/30;params1.leftMargin=myWidth/15;
		scroll.setLayoutParams(params1);

		TextView treglas = (TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		treglas.setTypeface(tf);
		// The rules text comes from string resources, so it follows the app's resource
		// configuration.
		treglas.setText(getString(R.string.m_reglas_siete));

		dialog.show();
	}// cargaVentanaReglas

	private void cargaVentanaPenalizacion(){

		// font
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface tf2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");

		// Penalty warning shown when other real players remain and the game is running. Leaving
		// from here applies the penalty first, and cancelling keeps the player at the table.
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_penalizacion);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2-myHeight/15);
		fondo.setLayoutParams(params);

		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/3-myHeight/15);
		params1.topMargin=myHeight/30;params1.leftMargin=myWidth/15;
		scroll.setLayoutParams(params1);

		TextView tpenalizacion = (TextView) dialog.findViewById(R.id.tpenalizacion);
		tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tpenalizacion.setTypeface(tf2);

		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.addRule(RelativeLayout.BELOW, scroll.getId());
		params2.topMargin=myHeight/50;
		rel0.setLayoutParams(params2);

		final Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params22 = new RelativeLayout.LayoutParams((myWidth/4)-myWidth/100,myHeight/13);
		bsalir.setLayoutParams(params22);
		bsalir.setPadding(0, 0, 0, myHeight/60);
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bsalir.setTypeface(tf);

		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((myWidth/4)-myWidth/100,myHeight/13);
		params3.leftMargin=myWidth/50;
		params3.addRule(RelativeLayout.RIGHT_OF,bsalir.getId());
		bcancelar.setLayoutParams(params3);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(tf);

		dialog.show();

		bsalir.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){

				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();

					// aplicar la penalizacion por abandono
					util.penaliza(pref);

					// The penalty is applied through Util before the leave request is queued, and
					// the spinner appears until the tipo 3 reply closes the screen.
					accionSalirMesa();
				}
				return false;
			}});

		bcancelar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent m){

				if(m.getAction() == MotionEvent.ACTION_DOWN){
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(m.getAction() == MotionEvent.ACTION_UP){
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
				}
				return false;
			}});

	}//cargaVentanaPenalizacion

	private void cargaToast(String mensaje){

		// font
		Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");

		LayoutInflater inflater = getLayoutInflater();
		// Inflates a fresh custom toast view on every call and sets it on the shared Toast. The
		// text spans the full screen width.
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));

		// ajustar el texto
		TextView text = (TextView) layout.findViewById(R.id.text);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,myHeight/12);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER);
		text.setText(mensaje); 
		text.setTypeface(tf);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);

		toast.setView(layout);
		toast.show();
	}//cargaToast

	private void iniciaToast(){

		// One Toast for the whole screen, shown at the top with the short duration.
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}//iniciaToast

}//v_mesa
