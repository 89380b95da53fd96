/*
 * Runs one table screen of a four-seat online card game. It polls a server every TIEMPO_PULL
 * milliseconds, redraws the hand, played cards, opponents' card backs, scores, chat and turn timer
 * from each JSON reply, and turns taps into requests. Polling is a single self-rescheduling chain:
 * pull() posts a delayed task that reads PROX_PETICION to pick the next request (0 poll, 1 play a
 * card, 2 chat, 3 leave, 4 new game), and respuestaPull() handles the reply and calls pull()
 * again. User actions never call the server directly; they store their payload in
 * SharedPreferences and set PROX_PETICION, so the next tick sends it, and -1 ends the chain.
 * actualizaEstadoMesa() redraws only the JSON sections whose text changed, and the other seats are
 * drawn rotated relative to part.id_jug.
 */
package melvelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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

public class V_Mesa extends Activity {
	private Dialog dialog, dialogAvatar;
	/**
	 * View references filled by init(), initCartas(), initAtras() and initMano(). cartas holds the
	 * four played-card slots, manos the three cards of the local hand, and atras a 3×3 grid of
	 * card backs whose first index is the screen position (0 right edge, 1 top, 2 left edge, going
	 * by the margins set in initAtras) and whose second index is the card within that position.
	 */
	private ImageView barra, mesa, avatar, ihabla, iinicial, itriunfo, ijug1, ijug2, ijug3, manos[], madero, cartas[], atras[][];
	private Button bjug1, bjug2, bjug3, bsi, bno, bchat, baccion, bcerrar, bajustes;
	private TextView tjug, tpunt, tespera, tresultado, tinfohabla, ttiempohabla, tnombrehabla, tinfo, tjug1, tjug2, tjug3, tinicial, ttriunfo;
	private RelativeLayout relhabla, relhabla1, reltermina;
	private ProgressBar progreso;
	
	private L_Cartas carts;
	private L_Partida part;
	private InterstitialAd interstitial;
	private Util util;
	private SharedPreferences pref;
	private ListView listaJugs, listaChat;
	private EasyTracker easyTracker = null;
	private Toast toast;
	/**
	 * jugando is true while a hand is played and false while the end-of-game panel is up; arrastre
	 * mirrors the server's "arrastre" flag and gates the suit check in accionDecision; PULL_ACTIVO
	 * records whether a polling task is pending, so onResume knows whether the chain must be
	 * restarted.
	 */
	private boolean primeraEjecucion = false, jugando, arrastre, PULL_ACTIVO;
	/**
	 * Delay in milliseconds between a reply and the next request; static, so every instance shares
	 * it.
	 */
	static int TIEMPO_PULL = 2000;
	/**
	 * activa is 1 only on the local player's turn and enables card taps; ERROR_COUNT counts
	 * consecutive failed replies; myHeight and myWidth are screen pixels that every layout is
	 * computed from; PROX_PETICION selects the next request (see pull); ultimoHabla and ultimoGana
	 * hold the last turn values drawn and start at -1.
	 */
	private int activa, ERROR_COUNT, myHeight, myWidth, PROX_PETICION, ultimoHabla, ultimoGana;
	private CountDownTimer countDown;
	/**
	 * Text of the last JSON array drawn for each section of the reply, compared in
	 * actualizaEstadoMesa to skip unchanged redraws. Starting them empty means the first reply's
	 * array text differs, so every section is drawn once.
	 */
	private String ultimaMano, ultimaManos, ultimoJuego, ultimoChat, ultimoJugs, ultimoPuntos;

	/**
	 * Order matters here: screen metrics are read first because init, adjust and the init* helpers
	 * size everything from them, and init must find the views before adjust positions them. pref,
	 * util and the game models are created before actualizaAjustes and peticionPull, which read
	 * them; peticionPull starts the polling chain that pull() then keeps alive.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_mesa_5);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		
		// Initial state: no turn (activa 0), a hand assumed in progress, polling marked active
		// since peticionPull below starts it, and PROX_PETICION 0 so the first scheduled tick is a
		// plain poll.
		activa = 0; ERROR_COUNT = 0; jugando = true; arrastre = false; PULL_ACTIVO = true;
		PROX_PETICION = 0; ultimoHabla = -1; ultimoGana= -1;
		ultimaMano = ""; ultimaManos = ""; ultimoJuego =""; ultimoChat= ""; ultimoJugs = ""; ultimoPuntos = "";
		
		init();
		adjust();
		initCartas();
		initAtras();
		initMano();
		
		pref = this.getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
		util = new Util(getApplicationContext());
		easyTracker = EasyTracker.getInstance(this);
		carts = new L_Cartas();
		part = new L_Partida();
		
		actualizaAjustes();
		// Avatar URL is Util.URL_IMA_FB with its "[user_id]" placeholder replaced by the stored
		// userID; Picasso rounds it and shows R.drawable.sombra until the image arrives.
		String url = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID",""));
		Picasso.with(this).load(url).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(avatar);
		tjug.setText(pref.getString("nombre","jug"));
		tpunt.setText(util.puntosPretty(pref));
		peticionPull();
		
		// The interstitial is requested now so it may already be loaded when respuestaPull closes
		// the table, which is the only place it is shown.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop() {
		// Setting -1 stops the chain: the next pull() call, or a task already posted, sees it and
		// clears PULL_ACTIVO instead of sending another request.
		PROX_PETICION = -1;
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// Returns true, consuming the key, for every key except code 82, which returns false. Code
		// 4 opens the table menu instead of letting the activity close, so leaving from the back
		// key goes through cargaVentanaMenu and its penalty check.
		boolean salida = true;
		if (keyCode == 82) {// MENU
			salida = false;
		}
		else if (keyCode == 4) { //BACK
			cargaVentanaMenu();
		}
		return (salida);
	}
	
	@Override
	protected void onResume() {
		// The first onResume follows onCreate, which already started polling, so it only sets
		// primeraEjecucion. Later resumes restart the chain if onStop let it end (PULL_ACTIVO
		// false); if a task is still pending they set PROX_PETICION back to 0 so that task polls
		// instead of stopping. The player name is re-read from preferences on each later resume.
		if(primeraEjecucion) {
			if(!PULL_ACTIVO) {
				PULL_ACTIVO = true;
				PROX_PETICION = 0;
				peticionPull();
			}
			else PROX_PETICION = 0;
			tjug.setText(pref.getString("nombre","jug"));
		}
		else primeraEjecucion = true;
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Cancels the countdown and closes any open dialog so none outlives the activity, then
		// sets -1 so the polling chain ends at its next step.
		if(countDown != null) countDown.cancel();
		if (dialog!=null && dialog.isShowing()) dialog.dismiss();
		if (dialogAvatar!=null && dialogAvatar.isShowing()) dialogAvatar.dismiss();
		PROX_PETICION = -1;
		super.onDestroy();
	}
	
	/**
	 * Card selection works only while activa is 1. On ACTION_DOWN the touch is hit-tested against
	 * each visible hand card's bounds, stopping at the first hit: tapping an unselected card
	 * lowers any raised one and raises the tapped one, and tapping the raised card lowers it, so
	 * at most one card is raised. Returns false in every case, so the event is not consumed.
	 */
	public boolean onTouchEvent(MotionEvent event){
		if(activa==1) {
			if(event.getAction() == MotionEvent.ACTION_DOWN) {
				int select = carts.dameCartaSeleccionada();
				boolean enc = false;
				for (int i = 0; i < 3 && !enc; i++) {
					if (manos[i].getVisibility() != View.VISIBLE) continue;
					if (select != i && event.getY() > manos[i].getTop() && event.getY() < manos[i].getBottom() && event.getX() > manos[i].getLeft() && event.getX() < manos[i].getRight()) {
						if(carts.hayCartaSeleccionada()) bajaCarta(select);
						subeCarta(i);
						enc = true;
					}
					else if (select == i && event.getY() > manos[i].getTop() && event.getY() < manos[i].getBottom() && event.getX() > manos[i].getLeft() && event.getX() < manos[i].getRight()) {
						bajaCarta(select);
						enc = true;
					}	
				}
			}
		}
		return false; 
	}
	
	/**
	 * Schedules the next request TIEMPO_PULL ms later. PROX_PETICION is read when the task runs,
	 * not now, so an action taken during the wait replaces the plain poll. Any value outside 0..4,
	 * such as -1, lets the chain end and clears PULL_ACTIVO. Each branch sends one request, and
	 * respuestaPull schedules the next.
	 */
	public void pull() {
		if(PROX_PETICION != -1) {
			new Handler().postDelayed(new Runnable(){
		    	@Override
		    	public void run() {		   
		    		if(PROX_PETICION == 0) peticionPull();
		    		else if(PROX_PETICION == 1) peticionDecision();
		    		else if(PROX_PETICION == 2) peticionEnviar();
		    		else if(PROX_PETICION == 3) peticionSalirMesa();
		    		else if(PROX_PETICION == 4) peticionTermina();
		    		else PULL_ACTIVO = false;
		    	}
			}, TIEMPO_PULL);
		}
		else PULL_ACTIVO = false;
	}
	
	/**
	 * Plain poll ("quien_habla") with the user id and the table and room ids from preferences, 0
	 * when missing. The tipo 0 given to P_PullMesa is the code respuestaPull branches on. With no
	 * connection it shows a toast, closes the screen and sets -1 so no further task fires.
	 */
	public void peticionPull() {
		if(util.isOnline()) {
			Log.d("XXX", "peticionPullSalon");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "quien_habla");
			data.put("uuid", pref.getString("userID",""));
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("id_salon", pref.getInt("id_salon",0)+"");
			P_PullMesa peticion = new P_PullMesa(data, V_Mesa.this, 0);
			peticion.execute(Util.DOMINIO+Util.SRV_BRISCA);
		}
		else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Single handler for every reply. A null, empty or error reply while online counts toward
	 * ERROR_COUNT: the first two in a row retry through pull(), the third closes the screen (1
	 * retry, 2 retry, 3 exit); offline it exits at once. Any non-empty reply resets the count. A
	 * reply that does not parse as JSON, or whose "exito" is not "true", also closes the screen.
	 */
	public void respuestaPull(String result, boolean error, int tipo) {
		Log.d("XXX", "respuestaPullMesa ");
		if(error || result == null || "".equals(result)) { 
			if(util.isOnline()) {
				ERROR_COUNT++;
				if(ERROR_COUNT > 2) {
					cargaToast(getString(R.string.m_servidor_off));
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}
				else pull();
			}
			else {
				cargaToast(getString(R.string.m_conexion));
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				PROX_PETICION = -1;
			}
		}
		else {
			ERROR_COUNT = 0;
			JSONObject obj = (JSONObject) JSONValue.parse(result);
			if(obj != null && obj.get("exito").toString().equals("true")) {
				if(tipo == 0) {  //quien habla
					actualizaEstadoMesa(obj);
				}
				else if(tipo == 1) {  //decision jug
					progreso.setVisibility(View.GONE);
					// Types 1, 2 and 4 reset PROX_PETICION to 0 only if it still holds their own
					// type, so an action the user queued while this request was in flight is kept.
					if(PROX_PETICION == tipo) PROX_PETICION = 0;
					actualizaEstadoMesa(obj);
				}
				else if(tipo == 2) {  //mensaje
					if(PROX_PETICION == tipo) PROX_PETICION = 0;
					actualizaEstadoMesa(obj);
				}
				else if(tipo == 3) {  //salir mesa
					progreso.setVisibility(View.GONE);
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					// The interstitial shows only if already loaded and util.aleatorio(0,
					// frecuencia_ads) returns exactly frecuencia_ads, default 4.
					if(interstitial.isLoaded()) {
						if(util.aleatorio(0,pref.getInt("frecuencia_ads",4)) == pref.getInt("frecuencia_ads",4)) interstitial.show();
					}
					PROX_PETICION = -1;
				}
				else if(tipo == 4) {  //termina partida
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION == tipo) PROX_PETICION = 0;
					jugando = false;
					// The waiting text replaces the end-panel question until the next hand starts.
					tespera.setText("Esperando jugadores..");
					actualizaEstadoMesa(obj);
				}
			}
			else {
				// Refused or unparseable reply: the table closes the same way as a deliberate
				// exit, including the chance of an interstitial.
				progreso.setVisibility(View.GONE);
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				if(interstitial.isLoaded()) {
					if(util.aleatorio(0,pref.getInt("frecuencia_ads",4)) == pref.getInt("frecuencia_ads",4)) interstitial.show();
				}
				PROX_PETICION = -1;
			}
			// Runs after every non-empty reply; after the exit branches PROX_PETICION is -1, so
			// this call only clears PULL_ACTIVO.
			pull();
		}
	}
	
	/**
	 * Plays the raised card; with none raised nothing happens. Hand entries are stored as "carta_"
	 * plus the server card code (see recargaMano), so substring(6) strips that six-character
	 * prefix. When arrastre is on and carts.tieneDePalo(part.inicial, part.habla) is true, a card
	 * whose carts.damePalo differs from part.inicial is refused by lowering it; in every other
	 * case any card is sent.
	 */
	public void accionDecision() {
		if(carts.hayCartaSeleccionada()) {
			if(arrastre && carts.tieneDePalo(part.inicial,part.habla)) {
				String card = carts.mano[carts.dameCartaSeleccionada()];
				card = card.substring(6);
				if(carts.damePalo(card) == part.inicial) {
					// The payload is built by util.generaCadena from a one-card list and stored
					// with its count, 1; peticionDecision reads both back on the next tick.
					ArrayList<String> aux = new ArrayList<String>(); aux.add(card);
					String decision = util.generaCadena(aux);
					Editor editor = pref.edit();
					editor.putString("decision", decision);
					editor.putInt("num_decision", aux.size());
					editor.commit();
					
					// Queues request 1, hides the play button, shows the spinner and sets activa
					// to 0 so no other card can be raised while the play is pending.
					PROX_PETICION = 1;
					baccion.setVisibility(View.GONE);
					progreso.setVisibility(View.VISIBLE);
					activa = 0;
				}
				else bajaCarta(carts.dameCartaSeleccionada());
			}
			else {
				String card = carts.mano[carts.dameCartaSeleccionada()];
				card = card.substring(6);
				ArrayList<String> aux = new ArrayList<String>(); aux.add(card);
				String decision = util.generaCadena(aux);
				Editor editor = pref.edit();
				editor.putString("decision", decision);
				editor.putInt("num_decision", aux.size());
				editor.commit();
				
				PROX_PETICION = 1;
				baccion.setVisibility(View.GONE);
				progreso.setVisibility(View.VISIBLE);
				activa = 0;
			}
		}
	}
	
	/**
	 * Sends "decision_jug" with the decision and num stored by accionDecision. It runs from the
	 * polling task, so the play leaves up to TIEMPO_PULL ms after the tap. Offline it closes the
	 * screen like every other request.
	 */
	public void peticionDecision() {
		if(util.isOnline()) {
			Log.d("XXX", "peticionDecision");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "decision_jug");
			data.put("uuid", pref.getString("userID",""));
			data.put("decision", pref.getString("decision",""));
			data.put("num", pref.getInt("num_decision",0)+"");
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("id_salon", pref.getInt("id_salon",0)+"");
			P_PullMesa peticion = new P_PullMesa(data, V_Mesa.this, 1);
			peticion.execute(Util.DOMINIO+Util.SRV_BRISCA);
		}
		else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Chat text needs at least two characters (length > 1): "a" is refused with a toast, "ok" is
	 * queued. The text is stored in preferences and request 2 runs on the next tick; the dialog's
	 * filter already caps it at 100 characters.
	 */
	public void accionEnviar(String mensaje) {
		if(mensaje.length() > 1) {
			Editor editor = pref.edit();
			editor.putString("mensaje", mensaje);
			editor.commit();
			
			PROX_PETICION = 2;
		}
		else cargaToast(getString(R.string.m_mensaje_invalido));
	}
	
	/**
	 * Sends "mens_mesa" with the stored message; the reply is a full table state, so the new line
	 * appears through recargaChat.
	 */
	public void peticionEnviar() {
		if(util.isOnline()) {
			Log.d("XXX", "peticionEnviar");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "mens_mesa");
			data.put("uuid", pref.getString("userID",""));
			data.put("mensaje", pref.getString("mensaje",""));
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("id_salon", pref.getInt("id_salon",0)+"");
			P_PullMesa peticion = new P_PullMesa(data, V_Mesa.this, 2);
			peticion.execute(Util.DOMINIO+Util.SRV_BRISCA);
		}
		else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Leaving is queued too: the spinner shows and request 3 ("desc_mesa") goes out on the next
	 * tick; its reply finishes the activity.
	 */
	public void accionSalirMesa() {
		progreso.setVisibility(View.VISIBLE);
		PROX_PETICION = 3;
	}
	
	public void peticionSalirMesa() {
		if(util.isOnline()) {
			Log.d("XXX", "peticionSalirMesa");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "desc_mesa");
			data.put("uuid", pref.getString("userID",""));
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("id_salon", pref.getInt("id_salon",0)+"");
			P_PullMesa peticion = new P_PullMesa(data, V_Mesa.this, 3);
			peticion.execute(Util.DOMINIO+Util.SRV_BRISCA);
		}
		else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Called from the end panel: otra 0 (bno) leaves the table through request 3, any other value
	 * (bsi) queues request 4 to stay for another game. The panel is hidden at once either way.
	 */
	public void accionTermina(int otra) {
		progreso.setVisibility(View.VISIBLE);
		reltermina.setVisibility(View.GONE);
		if(otra == 0) PROX_PETICION = 3;
		else PROX_PETICION = 4;
	}
	
	/**
	 * Sends "termina_partida" with the "otra" value read from preferences, 1 when unset; the reply
	 * sets jugando to false and redraws the table.
	 */
	public void peticionTermina() {
		if(util.isOnline()) {
			Log.d("XXX", "peticionTermina");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "termina_partida");
			data.put("uuid", pref.getString("userID",""));
			data.put("otra", pref.getInt("otra",1)+"");
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("id_salon", pref.getInt("id_salon",0)+"");
			P_PullMesa peticion = new P_PullMesa(data, V_Mesa.this, 4);
			peticion.execute(Util.DOMINIO+Util.SRV_BRISCA);
		}
		else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Four played-card slots of 16% width by 12% height, the first at width/8 from the left and
	 * height/5 from the top, each later one chained RIGHT_OF the previous with a width/25 gap. On
	 * 720×1280: 115×153 px cards, first at left 90, top 256, gaps of 28. All start hidden.
	 */
	private void initCartas() {
		cartas = new ImageView[4];
		for(int i=0; i<cartas.length; i++)
			cartas[i] = (ImageView) findViewById(getResources().getIdentifier("carta"+i, "id", getPackageName()));
		
		RelativeLayout.LayoutParams parms5 = new RelativeLayout.LayoutParams((myWidth*16)/100, (myHeight*12)/100);
	  	parms5.topMargin = ((myHeight)/5);
	  	parms5.leftMargin = myWidth/8;
	  	cartas[0].setLayoutParams(parms5);
	  	cartas[0].setVisibility(View.INVISIBLE);
	  	
	  	RelativeLayout.LayoutParams parms6 = new RelativeLayout.LayoutParams((myWidth*16)/100, (myHeight*12)/100);
	  	parms6.addRule(RelativeLayout.RIGHT_OF, cartas[0].getId());	
 		parms6.topMargin=(myHeight)/5;
 		parms6.leftMargin=myWidth/25;
 		cartas[1].setLayoutParams(parms6);
 		cartas[1].setVisibility(View.INVISIBLE);
 		
 		RelativeLayout.LayoutParams parms7 = new RelativeLayout.LayoutParams((myWidth*16)/100, (myHeight*12)/100);
	  	parms7.addRule(RelativeLayout.RIGHT_OF, cartas[1].getId());	
 		parms7.topMargin=(myHeight)/5;
 		parms7.leftMargin=myWidth/25;
 		cartas[2].setLayoutParams(parms7);
 		cartas[2].setVisibility(View.INVISIBLE);
 		
 		RelativeLayout.LayoutParams parms8 = new RelativeLayout.LayoutParams((myWidth*16)/100, (myHeight*12)/100);
	  	parms8.addRule(RelativeLayout.RIGHT_OF, cartas[2].getId());	
 		parms8.topMargin=(myHeight)/5;
 		parms8.leftMargin=myWidth/25;
 		cartas[3].setLayoutParams(parms8);
 		cartas[3].setVisibility(View.INVISIBLE);
	}
	
	private void initAtras() {
		int [] dims = {3, 3};
		// Array.newInstance with dims {3, 3} builds an ImageView[3][3]; views are found by the
		// names "atras"+i+j, so the layout needs atras00 to atras22.
		atras = (ImageView[][]) Array.newInstance(ImageView.class, dims);
		for(int i=0; i<3; i++) {
		  	for(int j=0; j<3; j++) {
		  		atras[i][j] = (ImageView) findViewById(getResources().getIdentifier("atras"+i+j, "id", getPackageName()));
		  	}
	  	}
		
		// Row 0 sits at the right edge (left margin is width minus its own 6% width) and stacks
		// upward, each top margin dropping by (11% of height)/3. Height 1280: 140/3 = 46, so tops
		// 448, 402, 356.
		int top = 0;
		for(int i=0; i<3; i++) {
	  		RelativeLayout.LayoutParams parms0 = new RelativeLayout.LayoutParams((myWidth*6)/100, (myHeight*7)/100);
		  	parms0.topMargin = (((myHeight*35)/100) - top);
		  	parms0.leftMargin = myWidth - ((myWidth*6)/100);
		  	atras[0][i].setLayoutParams(parms0);
		  	top += (((myHeight*11)/100)/3);
		  	atras[0][i].setVisibility(View.VISIBLE);
	  	}
		
	  	// Row 1 runs across the top at 6% of height, stepping left from mid-screen by (19% of
	  	// width)/3; width 720 gives 136/3 = 45, so lefts 360, 315, 270.
	  	int left = 0;
		for(int i=0; i<3; i++) {
	  		RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams((myWidth*12)/100, (myHeight*4)/100);
		  	parms1.topMargin = ((myHeight*6)/100);
		  	parms1.leftMargin = ((myWidth*50)/100) - left;
		  	atras[1][i].setLayoutParams(parms1);
		  	left += (((myWidth*19)/100)/3);
		  	atras[1][i].setVisibility(View.VISIBLE);
	  	}
		
		// Row 2 repeats row 0's vertical stack with no left margin, so it sits at the left edge.
		top = 0;
		for(int i=0; i<3; i++) {
	  		RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams((myWidth*6)/100, (myHeight*7)/100);
		  	parms2.topMargin = (((myHeight*35)/100) - top);
		  	atras[2][i].setLayoutParams(parms2);
		  	top += (((myHeight*11)/100)/3);
		  	atras[2][i].setVisibility(View.VISIBLE);
	  	}
	}
	
	/**
	 * Only looks up mano0 to mano2; positions come later from ajustaManoPantalla once the card
	 * count is known.
	 */
	private void initMano() {
	  	manos = new ImageView[3];
	  	for(int j=0; j<3; j++) {
	  		manos[j] = (ImageView) findViewById(getResources().getIdentifier("mano"+j, "id", getPackageName()));
	  		
	  	}
	}
	  
	/**
	 * Centers 1 to 3 hand cards (20% width by 17% height, top at 60% height) with a start offset
	 * and step per count, hiding unused slots. Width 720: three cards start at 302/2 = 151 with
	 * step 396/3 = 132 (151, 283, 415); two start at 417/2 = 208, step 139; one sits at 576/2 =
	 * 288. It never makes a card visible, so recargaMano does that first; counts outside 0..3
	 * change nothing.
	 */
	private void ajustaManoPantalla(int cuantas) {
		if(cuantas == 3) {
			int left = ((myWidth*42)/100)/2;
			for(int i=0; i<cuantas; i++) {
		  		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
			  	parms.topMargin = ((myHeight*60)/100);
			  	parms.leftMargin = left;
			  	manos[i].setLayoutParams(parms);
			  	left += (((myWidth*55)/100)/3);
			  	// bringToFront moves each card to the top of its parent's drawing order, over the
			  	// table images.
			  	manos[i].bringToFront();
		  	}
		}
		else if(cuantas == 2) {
			int left = ((myWidth*58)/100)/2;
			for(int i=0; i<cuantas; i++) {
		  		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
			  	parms.topMargin = ((myHeight*60)/100);
			  	parms.leftMargin = left;
			  	manos[i].setLayoutParams(parms);
			  	left += (((myWidth*58)/100)/3);
			  	manos[i].bringToFront();
		  	}
			manos[2].setVisibility(View.INVISIBLE);
		}
		else if(cuantas == 1) {
			int left = ((myWidth*80)/100)/2;
			for(int i=0; i<cuantas; i++) {
		  		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams((myWidth*20)/100, (myHeight*17)/100);
			  	parms.topMargin = ((myHeight*60)/100);
			  	parms.leftMargin = left;
			  	manos[i].setLayoutParams(parms);
			  	left += (((myWidth*40)/100)/3);
			  	manos[i].bringToFront();
		  	}
			manos[2].setVisibility(View.INVISIBLE);
			manos[1].setVisibility(View.INVISIBLE);
		}
		else if(cuantas == 0) {
			manos[2].setVisibility(View.INVISIBLE);
			manos[1].setVisibility(View.INVISIBLE);
			manos[0].setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Same slot layout as initCartas but with top margin height/4 instead of height/5. All four
	 * slots are hidden and the first cuantas shown again, so a count of 2 leaves only slots 0 and
	 * 1 visible.
	 */
	private void ajustaJuegoPantalla(int cuantas) {
		RelativeLayout.LayoutParams parms5 = new RelativeLayout.LayoutParams((myWidth*16)/100, (myHeight*12)/100);
	  	parms5.topMargin = (myHeight/4);
	  	parms5.leftMargin = myWidth/8;
	  	cartas[0].setLayoutParams(parms5);
	  	cartas[0].setVisibility(View.INVISIBLE);
	  	
	  	RelativeLayout.LayoutParams parms6 = new RelativeLayout.LayoutParams((myWidth*16)/100, (myHeight*12)/100);
	  	parms6.addRule(RelativeLayout.RIGHT_OF, cartas[0].getId());	
 		parms6.topMargin=(myHeight/4);
 		parms6.leftMargin=myWidth/25;
 		cartas[1].setLayoutParams(parms6);
 		cartas[1].setVisibility(View.INVISIBLE);
 		
 		RelativeLayout.LayoutParams parms7 = new RelativeLayout.LayoutParams((myWidth*16)/100, (myHeight*12)/100);
	  	parms7.addRule(RelativeLayout.RIGHT_OF, cartas[1].getId());	
 		parms7.topMargin=(myHeight/4);
 		parms7.leftMargin=myWidth/25;
 		cartas[2].setLayoutParams(parms7);
 		cartas[2].setVisibility(View.INVISIBLE);
 		
 		RelativeLayout.LayoutParams parms8 = new RelativeLayout.LayoutParams((myWidth*16)/100, (myHeight*12)/100);
	  	parms8.addRule(RelativeLayout.RIGHT_OF, cartas[2].getId());	
 		parms8.topMargin=(myHeight/4);
 		parms8.leftMargin=myWidth/25;
 		cartas[3].setLayoutParams(parms8);
 		cartas[3].setVisibility(View.INVISIBLE);
 		
		for(int i=0; i<cuantas; i++) cartas[i].setVisibility(View.VISIBLE);
	}
	
	@SuppressWarnings("deprecation")
	private void terminaPartida() {
		tinfo.setVisibility(View.GONE);
		tinicial.setVisibility(View.INVISIBLE);
		iinicial.setVisibility(View.INVISIBLE);
		ttriunfo.setVisibility(View.INVISIBLE);
		itriunfo.setVisibility(View.INVISIBLE);
		bjug1.setVisibility(View.GONE);
		bjug2.setVisibility(View.GONE);
		bjug3.setVisibility(View.GONE);
		ijug1.setVisibility(View.GONE);
		ijug2.setVisibility(View.GONE);
		ijug3.setVisibility(View.GONE );
		bsi.setVisibility(View.VISIBLE);
		bno.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.VISIBLE);
		tresultado.setVisibility(View.VISIBLE);
		tespera.setVisibility(View.VISIBLE);
		tespera.setText("¿Quieres seguir jugando?");
		reltermina.setVisibility(View.VISIBLE);
		recargaJugadoresTermina();
		boolean enc = true;
		for(int i=0; i<4 && enc; i++) {
			if(part.id_jug != i && part.puntos[part.id_jug] < part.puntos[i]) enc = false;
		}
		if (enc) {
			util.actualizaPuntuacionActual(pref, 1L);
			tpunt.setText(util.puntosPretty(pref));
		}
	}
	
	/**
	 * Reverses terminaPartida: seat buttons and avatars return, panel, list and text hide, and
	 * actualizaTriunfo re-shows the trump icon terminaPartida hid. The lead-suit icon waits for
	 * the next recargaJuego.
	 */
	private void ocultaTerminaPartida() {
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
		actualizaTriunfo();
	}
	
	/**
	 * Table image from preference color_mesa: 0, the default, draws R.drawable.mesa, any other
	 * value mesa_azul. cargaVentanaColor writes 0 or 1 and calls this again.
	 */
	private void actualizaAjustes() {
		if(pref.getInt("color_mesa",0) == 0) mesa.setImageResource(R.drawable.mesa);
		else mesa.setImageResource(R.drawable.mesa_azul);
	}
	
	/**
	 * Counts seats whose name is not exactly "bot"; cargaVentanaMenu penalizes leaving mid-game
	 * only when this is above 1. part.nombres must hold four entries.
	 */
	public int numeroJugadoresReales() {
		int cont = 0;
		for(int i=0; i<4; i++) {
			if(!part.nombres[i].equals("bot")) cont++;
		}
		return cont;
	}
	
	/**
	 * Each entry's "carta" becomes the drawable name "carta_"+code, and "-" becomes a single space
	 * for an empty slot. After the carts sorting calls (ordenaCartasVacias when any card is held,
	 * then by tipo_orden: 0 ordenaCartasNumeroPalo, default 1 ordenaCartasNumero), slots 0 to
	 * numeroCartas()-1 get their drawables by name and are made visible before ajustaManoPantalla
	 * places them.
	 */
	private void recargaMano(JSONArray p_mano) {
		for(int i=0; i<p_mano.size(); i++) {
			JSONObject obj = (JSONObject)p_mano.get(i);
			if(!obj.get("carta").toString().equals("-")) {
				carts.mano[i] = "carta_"+obj.get("carta").toString();
			}
			else carts.mano[i] = " ";
		}
		int sizeMano = carts.numeroCartas();
		if(sizeMano > 0) carts.ordenaCartasVacias();
		if(pref.getInt("tipo_orden", 1) == 0) carts.ordenaCartasNumeroPalo();
		else carts.ordenaCartasNumero();
		for(int i=0; i<carts.numeroCartas(); i++) {
			manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i], "drawable", getPackageName())));
			manos[i].setVisibility(View.VISIBLE);
		}
		ajustaManoPantalla(carts.numeroCartas());
	}
	
	/**
	 * Copies each seat's "pjug" into part.puntos by index; terminaPartida, the avatar dialog and
	 * the ranked lists read these.
	 */
	private void recargaPuntos(JSONArray p_puntos) {
		for(int i=0; i<p_puntos.size(); i++) {
			JSONObject obj = (JSONObject)p_puntos.get(i);
			part.puntos[i] = Integer.valueOf(obj.get("pjug").toString());
		}
	}
	
	/**
	 * Reads exactly four "sjuego" entries into carts.juego whatever the array size, draws them,
	 * then shows the lead-suit icon for part.inicial: 0 espadas, 1 oros, 2 bastos, 3 copas
	 * drawables, while -1 hides it.
	 */
	private void recargaJuego(JSONArray p_juego) {
		for(int i=0; i<4; i++) {
			JSONObject obj = (JSONObject)p_juego.get(i);
			carts.juego[i] = obj.get("sjuego").toString();
		}
		actualizaEnJuego();
		Log.d("XXX", "part.inicial: "+ part.inicial);
		if(part.inicial == -1) {
			iinicial.setVisibility(View.INVISIBLE);
	  		tinicial.setVisibility(View.INVISIBLE);
		}
		else {
			if(part.inicial == 0) iinicial.setImageResource(R.drawable.espadas);
			else if(part.inicial == 1) iinicial.setImageResource(R.drawable.oros);
			else if(part.inicial == 2) iinicial.setImageResource(R.drawable.bastos);
			else if(part.inicial == 3) iinicial.setImageResource(R.drawable.copas);
			tinicial.setVisibility(View.VISIBLE);
			iinicial.setVisibility(View.VISIBLE);
		}
		actualizaTriunfo();
	}

	/**
	 * Shows the trump of part.triunfo, or hides it at -1.
	 */
	private void actualizaTriunfo() {
		if(part.triunfo == -1) {
			itriunfo.setVisibility(View.INVISIBLE);
	  		ttriunfo.setVisibility(View.INVISIBLE);
		}
		else {
			// Same suit code mapping as the lead-suit icon in recargaJuego.
			if(part.triunfo == 0) itriunfo.setImageResource(R.drawable.espadas);
			else if(part.triunfo == 1) itriunfo.setImageResource(R.drawable.oros);
			else if(part.triunfo == 2) itriunfo.setImageResource(R.drawable.bastos);
			else if(part.triunfo == 3) itriunfo.setImageResource(R.drawable.copas);
			itriunfo.setVisibility(View.VISIBLE);
			ttriunfo.setVisibility(View.VISIBLE);
		}
	}

	@SuppressWarnings("deprecation")
	private void actualizaEnJuego() {
		if(!jugando) return;
		else {
			int total = carts.numeroEnJuego();
			for(int i=0; i<total; i++) {
				cartas[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_"+carts.juego[i], "drawable", getPackageName())));
				cartas[i].setVisibility(View.VISIBLE);
			}
			
			ajustaJuegoPantalla(total);
		}
		
	}
	
	@SuppressWarnings("deprecation")
	private void recargaAtras(JSONArray p_manos) {
		for(int i=0; i<p_manos.size(); i++) {
			JSONObject obj = (JSONObject)p_manos.get(i);
			carts.manos[i] = Integer.valueOf(obj.get("num").toString());
		}
		Log.d("XXX", "carts.manos[i]: " + carts.manos[0]);
		
		for(int i=0; i<3; i++) {
	  		for(int j=0; j<3; j++) {
	  			atras[i][j].setVisibility(View.VISIBLE);
	  		}
		}
		
		for(int j=0; j<3; j++) {
  			atras[0][j].setVisibility(View.VISIBLE);
  			atras[1][j].setVisibility(View.VISIBLE);
  			atras[2][j].setVisibility(View.VISIBLE);
  			
  			atras[0][j].setImageResource(R.drawable.atras0_d);
  			atras[1][j].setImageResource(R.drawable.atras0_f);
  			atras[2][j].setImageResource(R.drawable.atras0_i);
		}
		if(part.id_jug == 0) {
			actualizaNumeroAtras(0,carts.manos[1]);
			actualizaNumeroAtras(1,carts.manos[2]);
			actualizaNumeroAtras(2,carts.manos[3]);
		}
		else if(part.id_jug == 1) {
			actualizaNumeroAtras(0,carts.manos[2]);
			actualizaNumeroAtras(1,carts.manos[3]);
			actualizaNumeroAtras(2,carts.manos[0]);
		}
		else if(part.id_jug == 2) {
			actualizaNumeroAtras(0,carts.manos[3]);
			actualizaNumeroAtras(1,carts.manos[0]);
			actualizaNumeroAtras(2,carts.manos[1]);
		}
		else if(part.id_jug == 3) {
			actualizaNumeroAtras(0,carts.manos[0]);
			actualizaNumeroAtras(1,carts.manos[1]);
			actualizaNumeroAtras(2,carts.manos[2]);
		}
		
		// When another seat holds the turn, that seat's row switches to the atras1_* images,
		// marking whose turn it is; on the local turn every row keeps atras0_*.
		if(part.habla != part.id_jug) {
			if(part.id_jug == 0) {
				if(part.habla == 1) {
					for(int i=0; i<3; i++) {
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}
				else if(part.habla == 2) {
					for(int i=0; i<3; i++) {
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}
				else if(part.habla == 3) {
					for(int i=0; i<3; i++) {
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}
			else if(part.id_jug == 1) {
				if(part.habla == 2) {
					for(int i=0; i<3; i++) {
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}
				else if(part.habla == 3) {
					for(int i=0; i<3; i++) {
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}
				else if(part.habla == 0) {
					for(int i=0; i<3; i++) {
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}
			else if(part.id_jug == 2) {
				if(part.habla == 3) {
					for(int i=0; i<3; i++) {
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}
				else if(part.habla == 0) {
					for(int i=0; i<3; i++) {
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}
				else if(part.habla == 1) {
					for(int i=0; i<3; i++) {
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}
			else if(part.id_jug == 3) {
				if(part.habla == 0) {
					for(int i=0; i<3; i++) {
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}
				else if(part.habla == 1) {
					for(int i=0; i<3; i++) {
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}
				else if(part.habla == 2) {
					for(int i=0; i<3; i++) {
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}
		}
	}
	
	/**
	 * Hides 3 − cuantas backs in row quien, alternating from the ends inward: even steps take the
	 * next left index, odd steps the next right one. cuantas 2 hides index 0; 1 hides 0 and 2,
	 * leaving the middle; 0 hides 0, 2, then 1. A count of 3 or more hides nothing. It only hides,
	 * so recargaAtras resets visibility first.
	 */
	private void actualizaNumeroAtras(int quien, int cuantas) {
		int quita = 3 - cuantas;
		int izq = 0; int der = 2;
		for(int i=0; i<quita; i++) {
			if(i%2 == 0) {
				atras[quien][izq].setVisibility(View.INVISIBLE);
				izq++;
			}
			else {
				atras[quien][der].setVisibility(View.INVISIBLE);
				der--;
			}
		}
	}
	
	/**
	 * Rebuilds the whole chat list with a new ChatItemAdapter each time the messages text changes;
	 * the fourth DTOmensajes argument is passed as an empty string.
	 */
	private void recargaChat(JSONArray p_mensajes) {
		final ArrayList<DTOmensajes> values = new ArrayList<DTOmensajes>();
		for(int i=0; i<p_mensajes.size(); i++) {
			JSONObject obj = (JSONObject)p_mensajes.get(i);
			values.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(), ""));
		}
		final ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, values, myHeight, myWidth, 1);
		listaChat.setAdapter(adpt);
	}
	
	@SuppressWarnings("deprecation")
	private void recargaJugadores(JSONArray p_jugs) {
		for(int i=0; i<p_jugs.size(); i++) {
			JSONObject obj = (JSONObject)p_jugs.get(i);
			part.nombres[i] = obj.get("nombre").toString();
			part.imagenes[i] = obj.get("ima").toString();
			part.prestigios[i] = Long.valueOf(obj.get("puntos").toString());
			part.listos[i] = Integer.valueOf(obj.get("listo").toString());
		}
		if(jugando) {
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
		}
		if(part.id_jug == 0) {
			// Avatar codes: "AVATAR_BOT" and "AVATAR_BOT_ROJO" pick the bundled robot images, an
			// empty value the placeholder, and anything else is loaded as an image URL by Picasso
			// with rounded corners. The same chain repeats for each seat and in actualizaHabla and
			// cargaVentanaAvatar.
			if(part.imagenes[1].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
			else if(part.imagenes[1].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
			else if(part.imagenes[1].equals("")) ijug1.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[1]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug1);
			
			if(part.imagenes[2].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
			else if(part.imagenes[2].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
			else if(part.imagenes[2].equals("")) ijug2.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[2]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug2);
			
			if(part.imagenes[3].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
			else if(part.imagenes[3].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
			else if(part.imagenes[3].equals("")) ijug3.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[3]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug3);
		}
		else if(part.id_jug == 1) {
			if(part.imagenes[2].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
			else if(part.imagenes[2].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
			else if(part.imagenes[2].equals("")) ijug1.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[2]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug1);
			
			if(part.imagenes[3].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
			else if(part.imagenes[3].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
			else if(part.imagenes[3].equals("")) ijug2.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[3]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug2);
			
			if(part.imagenes[0].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
			else if(part.imagenes[0].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
			else if(part.imagenes[0].equals("")) ijug3.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[0]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug3);
		}
		else if(part.id_jug == 2) {
			if(part.imagenes[3].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
			else if(part.imagenes[3].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
			else if(part.imagenes[3].equals("")) ijug1.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[3]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug1);
			
			if(part.imagenes[0].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
			else if(part.imagenes[0].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
			else if(part.imagenes[0].equals("")) ijug2.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[0]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug2);
			
			if(part.imagenes[1].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
			else if(part.imagenes[1].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
			else if(part.imagenes[1].equals("")) ijug3.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[1]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug3);
		}
		else if(part.id_jug == 3) {
			if(part.imagenes[0].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
			else if(part.imagenes[0].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
			else if(part.imagenes[0].equals("")) ijug1.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[0]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug1);
			
			if(part.imagenes[1].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
			else if(part.imagenes[1].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
			else if(part.imagenes[1].equals("")) ijug2.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[1]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug2);
			
			if(part.imagenes[2].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
			else if(part.imagenes[2].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
			else if(part.imagenes[2].equals("")) ijug3.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(part.imagenes[2]).transform(new RoundedTransformation(myWidth/8, 5)).fit().placeholder(R.drawable.sombra).into(ijug3);
		}
	}
	
	/**
	 * Ranks the four seats by part.puntos, highest first: the comparator returns -(p1 - p2), so
	 * comparing 40 with 70 gives 30, positive, and 70 sorts ahead of 40.
	 */
	private void recargaJugadoresTermina() {
		final ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		for(int i=0; i<4; i++) {
			values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i], ""));
		}
		Collections.sort(values, new Comparator<DTOjug>() {
		    public int compare(DTOjug o1, DTOjug o2) {
		        int p1 = o1.puntos;
		        int p2 = o2.puntos;
		        return -(p1 - p2);
		    }
		});
		final JugsItemAdapter adpt = new JugsItemAdapter(this, R.layout.lista_jugadores, values, myHeight, myWidth);
		listaJugs.setAdapter(adpt);
	}
	
	/**
	 * secs is the time already spent on the current turn, tserver minus tiempo from the reply.
	 * With a speaker the window is 30/num_velocidad seconds, otherwise 45/num_velocidad, both
	 * integer division; num_velocidad 2 with secs 5 gives 15 − 5 = 10 left, shown as "00:10" and
	 * passed to iniciaTimer. num_velocidad must be non-zero.
	 */
	private void actualizaHabla(int habla, int gana, String tiempo, String tserver) {
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ttiempohabla.setVisibility(View.VISIBLE);
		Long secs = Long.valueOf(tserver) - Long.valueOf(tiempo);
		// A speaker while the end panel is up means a new hand began, so the panel closes here as
		// well as in actualizaEstadoMesa.
		if(habla != -1) {
			if(!jugando) {
				jugando = true;
				ocultaTerminaPartida();
			}
			tinfohabla.setText("Habla");
			tinfohabla.setVisibility(View.VISIBLE);
			tnombrehabla.setText(part.nombres[habla]);
			tnombrehabla.setVisibility(View.VISIBLE);
			
			String avatar = part.imagenes[habla];
			if(avatar.equals("AVATAR_BOT")) ihabla.setImageResource(R.drawable.robot);
			else if(avatar.equals("AVATAR_BOT_ROJO")) ihabla.setImageResource(R.drawable.robotred);
			else if(avatar.equals("")) ihabla.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(avatar).transform(new RoundedTransformation(myWidth/10, 5)).fit().placeholder(R.drawable.sombra).into(ihabla);
			ihabla.setVisibility(View.VISIBLE);
			
			ttiempohabla.setText("00:"+((30/part.num_velocidad) - secs.intValue()));
			iniciaTimer(secs.intValue(), (30/part.num_velocidad));
		}
		else {
			// No speaker: gana must be a valid seat index because its name and avatar are loaded,
			// but the labels and avatar are then hidden, leaving only the timer on screen.
			tinfohabla.setText("Gana");
			tinfohabla.setVisibility(View.INVISIBLE);
			tnombrehabla.setText(part.nombres[gana]);
			tnombrehabla.setVisibility(View.INVISIBLE);
			
			String avatar = part.imagenes[gana];
			if(avatar.equals("AVATAR_BOT")) ihabla.setImageResource(R.drawable.robot);
			else if(avatar.equals("AVATAR_BOT_ROJO")) ihabla.setImageResource(R.drawable.robotred);
			else if(avatar.equals("")) ihabla.setImageResource(R.drawable.sombra);
			else Picasso.with(this).load(avatar).transform(new RoundedTransformation(myWidth/10, 5)).fit().placeholder(R.drawable.sombra).into(ihabla);
			ihabla.setVisibility(View.INVISIBLE);
			
			ttiempohabla.setText("00:"+((45/part.num_velocidad) - secs.intValue()));
			iniciaTimer(secs.intValue(), (45/part.num_velocidad));
		}
		// Only the local turn enables play: chat is disabled, activa is set to 1 for onTouchEvent
		// and the play button appears. On any other turn the carts selection flag is cleared, chat
		// re-enabled and play hidden.
		if(habla == part.id_jug) {
			bchat.setEnabled(false);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
			activa = 1;
			baccion.setVisibility(View.VISIBLE);
			baccion.setBackgroundResource(R.drawable.boton_verde_rect);
			baccion.setText(getString(R.string.l_tirar));
			tinfo.setVisibility(View.VISIBLE);
		}
		else {
			if(carts.hayCartaSeleccionada()) carts.setCartaSeleccionada(carts.dameCartaSeleccionada(), false);
			bchat.setEnabled(true);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect);
			activa = 0;
			baccion.setVisibility(View.GONE);
			tinfo.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Moves hand card cual back to the resting top margin at 60% of height and clears its
	 * selection flag; a negative index, as when nothing is raised, is ignored.
	 */
	public void bajaCarta(int cual) {
		if(cual > -1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			params.setMargins(params.leftMargin, (myHeight*60)/100, params.rightMargin, params.bottomMargin);
			manos[cual].setLayoutParams(params);
			carts.setCartaSeleccionada(cual, false);
		}
	}
	
	/**
	 * Raises card cual by 7% of height above the resting line and marks it selected: height 1280
	 * gives 768 − 89 = 679. The other margins are kept.
	 */
	public void subeCarta(int cual) {
		if(cual > -1) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			params.setMargins(params.leftMargin, (myHeight*60)/100-(myHeight*7)/100, params.rightMargin, params.bottomMargin);
			manos[cual].setLayoutParams(params);
			carts.setCartaSeleccionada(cual, true);
		}
	}

	/**
	 * Applies one server reply. Scalar turn fields go into part first because every redraw below
	 * reads them, and each array section is redrawn only when its text differs from the cached
	 * copy. Order matters: puntos is refreshed before terminaPartida compares scores, and
	 * jugadores before actualizaHabla reads names and avatars.
	 */
	public void actualizaEstadoMesa(JSONObject obj) {
		JSONArray mensajes = (JSONArray)obj.get("mensajes");
        JSONArray juego = (JSONArray)obj.get("juego");
        JSONArray mano = (JSONArray)obj.get("mano");
        JSONArray manos = (JSONArray)obj.get("manos");
        JSONArray jugadores = (JSONArray)obj.get("jugadores");
        JSONArray puntos = (JSONArray)obj.get("puntos");
        String tiempo = obj.get("tiempo").toString(); 
        String tserver = obj.get("tserver").toString();
        
        part.id_jug = Integer.valueOf(obj.get("id_jugador").toString());
        part.num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
        // The toast fires only on the change from no arrastre to arrastre, not on every reply
        // while it stays on.
        if(!arrastre && Boolean.valueOf(obj.get("arrastre").toString())) cargaToast("Arrastre!");
        arrastre = Boolean.valueOf(obj.get("arrastre").toString()); 
        part.habla = Integer.valueOf(obj.get("habla").toString());
        part.gana = Integer.valueOf(obj.get("gana").toString());
        part.inicial = Integer.valueOf(obj.get("inicial").toString());
        part.triunfo = Integer.valueOf(obj.get("triunfo").toString());
        
        if(!mano.toString().equals(ultimaMano)) {
        	ultimaMano = mano.toString();
        	recargaMano(mano);
        }
        
    	if(!manos.toString().equals(ultimaManos)) {
    		ultimaManos = manos.toString();
    		recargaAtras(manos);
        }

    	if(!puntos.toString().equals(ultimoPuntos)) {
    		ultimoPuntos = puntos.toString();
    		recargaPuntos(puntos);
		}
        
        if(!juego.toString().equals(ultimoJuego)) {
        	ultimoJuego = juego.toString();
        	recargaJuego(juego);
        	// The trick banner is checked only while someone holds the turn; compruebaBaza also
        	// needs an empty table.
        	if(part.habla != -1) compruebaBaza(part.gana);
        }
        
        if(!mensajes.toString().equals(ultimoChat)) {
			ultimoChat = mensajes.toString();
			recargaChat(mensajes);
        }
        
        if(!jugadores.toString().equals(ultimoJugs)) {
        	ultimoJugs = jugadores.toString();
        	recargaJugadores(jugadores);
        	if(!jugando) recargaJugadoresTermina();
        }
        
        // A change of speaker or winner restarts the timer and redraws the backs even when the
        // counts are unchanged, because the highlighted row depends on part.habla; the cache is
        // updated to match.
        if(ultimoHabla != part.habla || ultimoGana != part.gana) {
        	ultimoHabla = part.habla;
        	ultimoGana = part.gana;
        	actualizaHabla(part.habla, part.gana, tiempo, tserver);
        	ultimaManos = manos.toString();
    		recargaAtras(manos);
        }
    
        // habla -1 during play ends the game: the end panel goes up and actualizaHabla runs again
        // so the longer no-speaker window shows. The opposite change closes the panel.
        if(jugando && part.habla == -1) { //termina jugada
        	jugando = false;
        	terminaPartida();
        	actualizaHabla(part.habla, part.gana, tiempo, tserver);
        }
        else if(!jugando && part.habla != -1)  { //comienza la jugada
        	jugando = true;
        	ocultaTerminaPartida();
        }
	}
	
	/**
	 * The parameter receives part.gana. With an empty table and a winner, "baza!" appears over
	 * that opponent's seat by the usual rotation and all three labels hide 1500 ms later. A winner
	 * equal to id_jug matches no branch, so no label shows for the local player.
	 */
	private void compruebaBaza(int habla) {
		if(carts.numeroEnJuego() != 0 || habla == -1) return;
		else {
			tjug1.setText("baza!");
			tjug2.setText("baza!");
			tjug3.setText("baza!");
			if(part.id_jug == 0) {
				if(habla == 1) tjug1.setVisibility(View.VISIBLE);
				else if(habla == 2) tjug2.setVisibility(View.VISIBLE);
				else if(habla == 3) tjug3.setVisibility(View.VISIBLE);
			}
			else if(part.id_jug == 1) {
				if(habla == 2) tjug1.setVisibility(View.VISIBLE);
				else if(habla == 3) tjug2.setVisibility(View.VISIBLE);
				else if(habla == 0) tjug3.setVisibility(View.VISIBLE);
			}
			else if(part.id_jug == 2) {
				if(habla == 3) tjug1.setVisibility(View.VISIBLE);
				else if(habla == 0) tjug2.setVisibility(View.VISIBLE);
				else if(habla == 1) tjug3.setVisibility(View.VISIBLE);
			}
			else if(part.id_jug == 3) {
				if(habla == 0) tjug1.setVisibility(View.VISIBLE);
				else if(habla == 1) tjug2.setVisibility(View.VISIBLE);
				else if(habla == 2) tjug3.setVisibility(View.VISIBLE);
			}
			new Handler().postDelayed(new Runnable(){
		    	@Override
		    	public void run() {		 
		    		tjug1.setVisibility(View.GONE); tjug2.setVisibility(View.GONE); tjug3.setVisibility(View.GONE);
		    	}
	    	}, 1500);
		}
	}
	
	/**
	 * Cancels any running countdown, then ticks once a second over tiempo − secs seconds, writing
	 * mm:ss with zero padding: 75 s left shows "01:15", 7 s shows "00:07". Only one timer runs at
	 * a time, held in countDown so onDestroy can cancel it.
	 */
	private void iniciaTimer(int secs, int tiempo) {
		if(countDown != null) countDown.cancel();
		int count = tiempo - secs;
		countDown = new CountDownTimer(count*1000, 1000) {
			public void onTick(final long millisUntilFinished_) {
				final long res = (millisUntilFinished_ / 1000);
				if(res < 0) {

				}
				else {
					if ((res % 60) < 10) {
						if ((res / 60) < 10) ttiempohabla.setText("0" + res / 60 + ":0" + res % 60);
						else ttiempohabla.setText(res / 60 + ":0" + res % 60);
					} 
					else {
						if ((res / 60) < 10) ttiempohabla.setText("0" + res / 60 + ":" + res % 60);
						else ttiempohabla.setText(res / 60 + ":" + res % 60);
					}
				}
			}
			public void onFinish() {
				
			}
		}.start();
	}
	
	/**
	 * Must run after setContentView and before adjust. iniciaToast comes first so cargaToast has a
	 * Toast to reuse. Every button listener swaps to the pressed background on ACTION_DOWN and
	 * acts on ACTION_UP, returning false so the touch is not consumed.
	 */
	private void init() {
		iniciaToast();
		progreso = (ProgressBar) findViewById(R.id.progreso);
		relhabla = (RelativeLayout) findViewById(R.id.relhabla);
		relhabla1 = (RelativeLayout) findViewById(R.id.relhabla1);
		reltermina = (RelativeLayout) findViewById(R.id.reltermina);
		listaJugs = (ListView)findViewById(R.id.listaJugs);
		listaChat = (ListView)findViewById(R.id.listaChat);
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
		tinicial = (TextView) findViewById(R.id.tinicial);
		ttriunfo = (TextView) findViewById(R.id.ttriunfo);
		tinfo = (TextView) findViewById(R.id.tinfo);
		madero = (ImageView) findViewById(R.id.madero);
		ijug1 = (ImageView) findViewById(R.id.ijug1);
	  	ijug2 = (ImageView) findViewById(R.id.ijug2);
	  	ijug3 = (ImageView) findViewById(R.id.ijug3);
	  	mesa = (ImageView) findViewById(R.id.mesa);
	  	avatar = (ImageView) findViewById(R.id.avatar);
	  	barra = (ImageView) findViewById(R.id.barra);
	  	ihabla = (ImageView) findViewById(R.id.ihabla);
	  	iinicial = (ImageView) findViewById(R.id.iinicial);
	  	itriunfo = (ImageView) findViewById(R.id.itriunfo);
	  	bsi = (Button) findViewById(R.id.bsi);
	  	bsi.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bsi.setBackgroundResource(R.drawable.boton_verde_rect);
	  				accionTermina(1);
	  			}
	  			return false;
	  		}
	  	});
	  	bno = (Button) findViewById(R.id.bno);
	  	bno.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bno.setBackgroundResource(R.drawable.boton_rojo_rect);
	  				accionTermina(0);
	  			}
	  			return false;
	  		}
	  	});
	  	bchat = (Button) findViewById(R.id.bchat);
	  	bchat.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bchat.setBackgroundResource(R.drawable.boton_azul_rect);
	  				cargaVentanaChat();
	  			}
	  			return false;
	  		}
	  	});
	  	baccion = (Button) findViewById(R.id.baccion);
	  	baccion.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			// The pressed color follows activa: green on the local turn, red otherwise; the
	  			// action is accionDecision, which ignores the tap when no card is raised.
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				if(activa == 1) baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
	  				else baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				if(activa == 1) baccion.setBackgroundResource(R.drawable.boton_verde_rect);
	  				else baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
	  				accionDecision();
	  			}
	  			return false;
	  		}
	  	});
	  	// Stays hidden until actualizaHabla shows it on the local turn.
	  	baccion.setVisibility(View.GONE);
	  	bjug1 = (Button) findViewById(R.id.bjug1);
	  	bjug1.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			// The avatar preview opens on press and closes on release, so it shows only while
	  			// held; the seat index follows the recargaAtras rotation (bjug1 shows id_jug+1 mod
	  			// 4, bjug2 +2, bjug3 +3).
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bjug1.setBackgroundResource(R.drawable.customshapedark_press);
	  				if(part.id_jug == 0) cargaVentanaAvatar(1);
	  				else if(part.id_jug == 1) cargaVentanaAvatar(2);
	  				else if(part.id_jug == 2) cargaVentanaAvatar(3);
	  				else if(part.id_jug == 3) cargaVentanaAvatar(0);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bjug1.setBackgroundResource(R.drawable.customshapedark);
	  				dialogAvatar.cancel();
	  			}
	  			return false;
	  		}
	  	});
	  	bjug2 = (Button) findViewById(R.id.bjug2);
	  	bjug2.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bjug2.setBackgroundResource(R.drawable.customshapedark_press);
	  				if(part.id_jug == 0) cargaVentanaAvatar(2);
	  				else if(part.id_jug == 1) cargaVentanaAvatar(3);
	  				else if(part.id_jug == 2) cargaVentanaAvatar(0);
	  				else if(part.id_jug == 3) cargaVentanaAvatar(1);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bjug2.setBackgroundResource(R.drawable.customshapedark);
	  				dialogAvatar.cancel();
	  			}
	  			return false;
	  		}
	  	});
	  	bjug3 = (Button) findViewById(R.id.bjug3);
	  	bjug3.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bjug3.setBackgroundResource(R.drawable.customshapedark_press);
	  				if(part.id_jug == 0) cargaVentanaAvatar(3);
	  				else if(part.id_jug == 1) cargaVentanaAvatar(0);
	  				else if(part.id_jug == 2) cargaVentanaAvatar(1);
	  				else if(part.id_jug == 3) cargaVentanaAvatar(2);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bjug3.setBackgroundResource(R.drawable.customshapedark);
	  				dialogAvatar.cancel();
	  			}
	  			return false;
	  		}
	  	});
	  	bcerrar = (Button) findViewById(R.id.bcerrar);
	  	bcerrar.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
	  				cargaVentanaMenu();
	  			}
	  			return false;
	  		}
	  	});
	  	bajustes = (Button) findViewById(R.id.bajustes);
	  	bajustes.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
	  				cargaVentanaOpciones();
	  			}
	  			return false;
	  		}
	  	});
	}
	
	/**
	 * Sizes and places every fixed view from myWidth and myHeight, with text sizes in pixels as a
	 * share of width (6% of 720 is 43 px). bajustes sits left of bcerrar: its left margin is width
	 * − 2 × (width/12 + width/100), so 720 − 2 × 67 = 586.
	 */
	private void adjust() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		RelativeLayout.LayoutParams parms0 = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
	  	avatar.setLayoutParams(parms0);
		
	  	RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
	  	parms1.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
	  	parms1.leftMargin = myWidth/50;
	  	parms1.topMargin = myHeight/80;
	  	tjug.setLayoutParams(parms1);
	  	tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	tjug.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
	  	parms2.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
	  	parms2.leftMargin = myWidth/50;
	  	parms2.topMargin = myHeight/80;
	  	tpunt.setLayoutParams(parms2);
	  	tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	tpunt.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parms3 = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
	  	parms3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
	  	parms3.topMargin = myHeight/140;
	  	parms3.rightMargin = myWidth/100;
	  	bcerrar.setLayoutParams(parms3);
	  	
	  	RelativeLayout.LayoutParams parms4 = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
	  	parms4.leftMargin = myWidth-(((myWidth/12)+(myWidth/100))*2);
	  	parms4.topMargin = myHeight/140;
	  	parms4.rightMargin = myWidth/100;
	  	bajustes.setLayoutParams(parms4);
	  	
	  	RelativeLayout.LayoutParams parms5 = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
	  	barra.setLayoutParams(parms5);
	  	
	  	RelativeLayout.LayoutParams parms6 = new RelativeLayout.LayoutParams(myWidth, (myHeight-(myHeight/3)+(myHeight/30)));
	  	parms6.addRule(RelativeLayout.BELOW, barra.getId());
	  	mesa.setLayoutParams(parms6);
	  	
	  	RelativeLayout.LayoutParams parms7 = new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);
	  	parms7.topMargin = (myHeight/2)-(myHeight/15);
	  	parms7.leftMargin = myWidth/4;
	  	iinicial.setLayoutParams(parms7);
	  	iinicial.setVisibility(View.INVISIBLE);
	  	
	  	RelativeLayout.LayoutParams parms8 = new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);
	  	parms8.addRule(RelativeLayout.RIGHT_OF, iinicial.getId());	
 		parms8.topMargin=(myHeight/2)-(myHeight/15);
 		parms8.leftMargin=(myWidth/6)+(myWidth/20);
	  	itriunfo.setLayoutParams(parms8);
	  	itriunfo.setVisibility(View.INVISIBLE);
	  	
	  	RelativeLayout.LayoutParams parmsa = new RelativeLayout.LayoutParams(tinicial.getLayoutParams());
	  	parmsa.topMargin = (myHeight/2)-(myHeight/9);
	  	parmsa.leftMargin = myWidth/4;
	  	tinicial.setLayoutParams(parmsa);
	  	tinicial.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
	  	tinicial.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmsb = new RelativeLayout.LayoutParams(ttriunfo.getLayoutParams());
	  	parmsb.addRule(RelativeLayout.RIGHT_OF, tinicial.getId());
	  	parmsb.topMargin = (myHeight/2)-(myHeight/9);
 		parmsb.leftMargin = (myWidth/6)+(myWidth/20);
	  	ttriunfo.setLayoutParams(parmsb);
	  	ttriunfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
	  	ttriunfo.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parms9 = new RelativeLayout.LayoutParams(myWidth, myHeight/3);
	  	parms9.addRule(RelativeLayout.BELOW, mesa.getId());
	  	madero.setLayoutParams(parms9);
	  	
	  	RelativeLayout.LayoutParams parmsc = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
	  	parmsc.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	parmsc.addRule(RelativeLayout.BELOW, listaJugs.getId());
	  	parmsc.topMargin = myHeight/40;
	  	tespera.setLayoutParams(parmsc);
	  	tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	tespera.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmsd = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
	  	parmsd.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	parmsd.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmsd.topMargin = myHeight/30;
	  	tresultado.setLayoutParams(parmsd);
	  	tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	tresultado.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmse = new RelativeLayout.LayoutParams(tinfo.getLayoutParams());
	  	parmse.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	parmse.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmse.topMargin = myHeight/12;
	  	tinfo.setLayoutParams(parmse);
	  	tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	tinfo.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmsf = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/4)+(myHeight/30));
	  	parmsf.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmsf.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	parmsf.topMargin = myHeight/8;
		listaJugs.setLayoutParams(parmsf);
		
		RelativeLayout.LayoutParams parmsg = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/4);
	  	parmsg.addRule(RelativeLayout.BELOW, mesa.getId());
	  	parmsg.topMargin = myHeight/250;
	  	parmsg.rightMargin = myWidth/150;
	  	listaChat.setLayoutParams(parmsg);
	  	
	  	RelativeLayout.LayoutParams parmsh = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/8));
	  	parmsh.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
	  	parmsh.addRule(RelativeLayout.BELOW, mesa.getId());
		relhabla.setLayoutParams(parmsh);
		
		RelativeLayout.LayoutParams parmsi = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/8));
		relhabla1.setLayoutParams(parmsi);
		
		RelativeLayout.LayoutParams parmsj = new RelativeLayout.LayoutParams((myWidth/10), (myWidth/10));
		parmsj.leftMargin = myWidth/60;
		parmsj.topMargin = myHeight/80;
		ihabla.setLayoutParams(parmsj);
		ihabla.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams parmsk = new RelativeLayout.LayoutParams((myWidth/3), tinfohabla.getLayoutParams().height);
		parmsk.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		parmsk.leftMargin = myWidth/60;
		tinfohabla.setLayoutParams(parmsk);
		tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*4)/100);
		tinfohabla.setVisibility(View.INVISIBLE);
	  	tinfohabla.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmsl = new RelativeLayout.LayoutParams((myWidth/3), ttiempohabla.getLayoutParams().height);
		parmsl.addRule(RelativeLayout.BELOW, tinfohabla.getId());
		parmsl.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		parmsl.leftMargin = myWidth/60;
		parmsl.topMargin = myHeight/80;
		ttiempohabla.setLayoutParams(parmsl);
		ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*4)/100);
		ttiempohabla.setVisibility(View.INVISIBLE);
	  	ttiempohabla.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmsm = new RelativeLayout.LayoutParams((myWidth/3), tnombrehabla.getLayoutParams().height);
		parmsm.addRule(RelativeLayout.BELOW, ihabla.getId());
		parmsm.leftMargin = myWidth/60;
		tnombrehabla.setLayoutParams(parmsm);
		tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*4)/100);
		tnombrehabla.setVisibility(View.INVISIBLE);
	  	tnombrehabla.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmsn = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
	  	parmsn.addRule(RelativeLayout.BELOW, relhabla.getId());
	  	parmsn.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
	  	parmsn.topMargin = myHeight/250;
	  	bchat.setLayoutParams(parmsn);
	  	bchat.setPadding(0,0,0,myHeight/60);
	  	bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*7)/100);
	  	bchat.setTypeface(type2);
	  	
	  	// baccion gets the same size and rules as bchat, so the two overlap; on the local turn
	  	// actualizaHabla shows baccion and disables bchat.
	  	RelativeLayout.LayoutParams parmsn1 = new RelativeLayout.LayoutParams((myWidth/3), (myHeight/10));
	  	parmsn1.addRule(RelativeLayout.BELOW, relhabla.getId());
	  	parmsn1.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
	  	parmsn1.topMargin = myHeight/250;
	  	baccion.setLayoutParams(parmsn1);
	  	baccion.setPadding(0,0,0,myHeight/60);
	  	baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*7)/100);
	  	baccion.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmso = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
	  	parmso.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmso.topMargin = myHeight/12;
	  	parmso.leftMargin = myWidth-(myWidth/8);
	  	bjug1.setLayoutParams(parmso);
	  	
	  	RelativeLayout.LayoutParams parmsp = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
	  	parmsp.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmsp.topMargin = myHeight/12;
	  	parmsp.leftMargin = myWidth-(myWidth/8);
	  	ijug1.setLayoutParams(parmsp);
	  	
	  	RelativeLayout.LayoutParams parmsq = new RelativeLayout.LayoutParams(myWidth/4, (myWidth/8));
	  	parmsq.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmsq.leftMargin = myWidth-((myWidth/4)+(myWidth/8));
	  	parmsq.topMargin = myHeight/12;
	  	tjug1.setLayoutParams(parmsq);
	  	tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	tjug1.setGravity(Gravity.CENTER);
	  	tjug1.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmsr = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
	  	parmsr.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmsr.leftMargin = myWidth/8;
	  	bjug2.setLayoutParams(parmsr);
	  	
	  	RelativeLayout.LayoutParams parmss = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
	  	parmss.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmss.leftMargin = myWidth/8;
	  	ijug2.setLayoutParams(parmss);
	  	
	  	RelativeLayout.LayoutParams parmst = new RelativeLayout.LayoutParams(myWidth/4, (myWidth/8));
	  	parmst.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmst.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
	  	tjug2.setLayoutParams(parmst);
	  	tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	tjug2.setGravity(Gravity.CENTER);
	  	tjug2.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmsu = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
	  	parmsu.addRule(RelativeLayout.BELOW, barra.getId());
		parmsu.topMargin = (myHeight/3)+(myWidth/40);
	  	bjug3.setLayoutParams(parmsu);
	  	
	  	RelativeLayout.LayoutParams parmsv = new RelativeLayout.LayoutParams((myWidth/8), (myWidth/8));
	  	parmsv.addRule(RelativeLayout.BELOW, barra.getId());
		parmsv.topMargin = (myHeight/3)+(myWidth/40);
	  	ijug3.setLayoutParams(parmsv);
	  	
	  	RelativeLayout.LayoutParams parmsw = new RelativeLayout.LayoutParams(myWidth/4, (myWidth/8));
	  	parmsw.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmsw.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
	  	parmsw.topMargin = (myHeight/3)+(myWidth/40);
	  	tjug3.setLayoutParams(parmsw);
	  	tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	tjug3.setGravity(Gravity.CENTER);
	  	tjug3.setTypeface(type2);
	  	
	  	RelativeLayout.LayoutParams parmsx = new RelativeLayout.LayoutParams((myWidth/14), (myWidth/14));
	  	parmsx.addRule(RelativeLayout.BELOW, barra.getId());
	  	parmsx.leftMargin = myWidth/40;
	  	parmsx.topMargin = myWidth/40;
	  	progreso.setLayoutParams(parmsx);
	  	progreso.setVisibility(View.GONE);
	  	
	  	RelativeLayout.LayoutParams parmsz = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/4));
		parmsz.addRule(RelativeLayout.BELOW, tespera.getId());
		parmsz.addRule(RelativeLayout.CENTER_HORIZONTAL);
		parmsz.topMargin = myWidth/40;
		reltermina.setLayoutParams(parmsz);
		reltermina.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams parmsz1 = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/50), (myHeight/10));
		bsi.setLayoutParams(parmsz1);
		bsi.setPadding(0,0,0,myHeight/60);
		bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
		bsi.setTypeface(type2);
		
		RelativeLayout.LayoutParams parmsz2 = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/50), (myHeight/10));
		parmsz2.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
		parmsz2.leftMargin = myWidth/25;
		bno.setLayoutParams(parmsz2);
		bno.setPadding(0,0,0,myHeight/60);
		bno.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
		bno.setTypeface(type2);
		
		// Later bringToFront calls end up on top, so the top bar and its controls are drawn over
		// the table images placed earlier.
		barra.bringToFront(); avatar.bringToFront(); tjug.bringToFront();
		tpunt.bringToFront(); avatar.bringToFront(); bcerrar.bringToFront();
		bajustes.bringToFront();
	}
	
	/**
	 * Builds a new dialog each call and keeps it in dialogAvatar, which the bjug release handlers
	 * cancel. It shows the seat's avatar through the usual code chain, unrounded here, its name
	 * and its part.puntos formatted by util.puntosPretty; the dismiss and cancel listeners do
	 * nothing.
	 */
	private void cargaVentanaAvatar(int quien) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialogAvatar = new Dialog(this, R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida);
		
		ImageView fondo = (ImageView)dialogAvatar.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/7));
		fondo.setLayoutParams(parms1);
		
		ImageView imagenavatar = (ImageView)dialogAvatar.findViewById(R.id.imagenavatar);
		RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams(myHeight/9, myHeight/9);
		parms2.topMargin = myHeight/80;
		parms2.leftMargin = myWidth/60;
		imagenavatar.setLayoutParams(parms2);
		if(part.imagenes[quien].equals("AVATAR_BOT")) imagenavatar.setImageResource(R.drawable.robot);
		else if(part.imagenes[quien].equals("AVATAR_BOT_ROJO")) imagenavatar.setImageResource(R.drawable.robotred);
		else if(part.imagenes[quien].equals("")) imagenavatar.setImageResource(R.drawable.sombra);
		else Picasso.with(this).load(part.imagenes[quien]).fit().into(imagenavatar);
		
		TextView tnombreavatar = (TextView)dialogAvatar.findViewById(R.id.tnombreavatar);
		RelativeLayout.LayoutParams parms3 = new RelativeLayout.LayoutParams(tnombreavatar.getLayoutParams());
		parms3.topMargin = myHeight/75;
		parms3.leftMargin = myWidth/50;
		parms3.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
		tnombreavatar.setLayoutParams(parms3);
		tnombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*7)/100);
		tnombreavatar.setText(part.nombres[quien]);
		tnombreavatar.setTypeface(type2);
		
		TextView tpuntosavatar = (TextView)dialogAvatar.findViewById(R.id.tpuntosavatar);
		RelativeLayout.LayoutParams parms4 = new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
		parms4.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		parms4.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
		parms4.leftMargin = myWidth/50;
		parms4.topMargin = myHeight/100;
		tpuntosavatar.setLayoutParams(parms4);
		tpuntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
		tpuntosavatar.setText(util.puntosPretty(part.puntos[quien]));
		tpuntosavatar.setTypeface(type2);
		
		ImageView amarraco = (ImageView)dialogAvatar.findViewById(R.id.amarraco);
		RelativeLayout.LayoutParams parms5 = new RelativeLayout.LayoutParams(myHeight/32, myHeight/32);
		parms5.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		parms5.addRule(RelativeLayout.RIGHT_OF, tpuntosavatar.getId());
		parms5.topMargin = myHeight/60;
		amarraco.setLayoutParams(parms5);
		
		dialogAvatar.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialogAvatar.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		dialogAvatar.show();
	}
	
	/**
	 * Dialog for one chat line. Accept closes the dialog and hands the text to accionEnviar, which
	 * checks and queues it. Long-click is off, and the editor listener hides the keyboard and
	 * consumes the event only when a key event with code 66 arrives; other editor actions are not
	 * consumed.
	 */
	private void cargaVentanaChat() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_chat_partida);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams parmstit = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/3)-(myHeight/9));
		fondo.setLayoutParams(parmstit);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
	  	RelativeLayout.LayoutParams parmst11 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
	  	parmst11.topMargin = myHeight/50;
	  	parmst11.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	ttitulo.setLayoutParams(parmst11);
	  	ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	ttitulo.setTypeface(type2);
	  	ttitulo.setText("Enviar mensaje");
	  	
	  	final EditText mensaje = (EditText)dialog.findViewById(R.id.mensaje);
	  	RelativeLayout.LayoutParams parmst21 = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/12));
	  	parmst21.topMargin = myHeight/12;
	  	parmst21.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	mensaje.setLayoutParams(parmst21);
	  	mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	mensaje.setTypeface(type3);
	  	
	  	RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
	  	RelativeLayout.LayoutParams parmsrel1 = new RelativeLayout.LayoutParams((int)(myWidth/2), (int)(myHeight/10));
	  	parmsrel1.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	parmsrel1.addRule(RelativeLayout.BELOW, mensaje.getId());
	  	parmsrel1.topMargin = (int)(myHeight/50);
	  	rel0.setLayoutParams(parmsrel1);
	  	
	  	final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
	  	RelativeLayout.LayoutParams parmst2 = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100), myHeight/13);
	  	baceptar.setLayoutParams(parmst2);
	  	baceptar.setPadding(0,0,0,myHeight/60);
	  	baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
	  	baceptar.setTypeface(type2);
	  	
	  	final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
	  	RelativeLayout.LayoutParams parmst3 = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100), myHeight/13);
	  	parmst3.leftMargin = myWidth/50;
	  	parmst3.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
	  	bcancelar.setLayoutParams(parmst3);
	  	bcancelar.setPadding(0,0,0,myHeight/60);
	  	bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
	  	bcancelar.setTypeface(type2);
	  	
	  	baceptar.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
	  				dialog.cancel();
	  				accionEnviar(mensaje.getText().toString());
	  			}
	  			return false;
	  		}
	  	});
	  	bcancelar.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
	  				dialog.cancel();
	  			}
	  			return false;
	  		}
	  	});
	  	
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		mensaje.setLongClickable(false);
	  	mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	  		@Override
	  		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	  			boolean z = false;
	  			if(event != null && event.getKeyCode() == 66) {
	  				InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
	  				imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
	  				z = true;
	  			}
	  			return z;
	  		}
	  	});
	  	
	  	// LengthFilter(100) stops input at 100 characters while typing.
	  	InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
	  	
		dialog.show();
	}
	
	/**
	 * Opened by the back key and by bcerrar: a ranked summary of the four seats, sorted with the
	 * same descending comparator as recargaJugadoresTermina, and an exit button. Exit opens the
	 * penalty dialog only when more than one non-bot seat is present and a hand is in progress
	 * (part.habla != -1); otherwise it queues the leave request at once.
	 */
	private void cargaVentanaMenu() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams parmstit = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/2)+(myHeight/75));
		fondo.setLayoutParams(parmstit);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
	  	RelativeLayout.LayoutParams parmst11 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
	  	parmst11.topMargin = myHeight/50;
	  	parmst11.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	ttitulo.setLayoutParams(parmst11);
	  	ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	ttitulo.setTypeface(type2);
	  	ttitulo.setText("Resumen partida");
		
		ListView listaMenu = (ListView)dialog.findViewById(R.id.listaMenu);
		RelativeLayout.LayoutParams parmsl = new RelativeLayout.LayoutParams((myWidth/2), (myHeight/4)+(myHeight/30));
		parmsl.topMargin = myHeight/12;
		parmsl.leftMargin = myWidth/11;
		listaMenu.setLayoutParams(parmsl);
	  	
	  	Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
	  	RelativeLayout.LayoutParams parmst2 = new RelativeLayout.LayoutParams((myWidth/2), myHeight/10);
	  	parmst2.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	parmst2.addRule(RelativeLayout.BELOW, listaMenu.getId());
	  	parmst2.topMargin = myHeight/60;
	  	bsesion.setLayoutParams(parmst2);
	  	bsesion.setPadding(0,0,0,myHeight/60);
	  	bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	bsesion.setTypeface(type2);
	  	bsesion.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
	  				dialog.cancel();
	  				if(numeroJugadoresReales() > 1 && part.habla != -1) cargaVentanaPenalizacion();
	  				else accionSalirMesa();
	  			}
	  			return false;
	  		}
	  	});
	  	dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		for(int i=0; i<4; i++) {
			values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i],""));
		}
		Collections.sort(values, new Comparator<DTOjug>() {
		    @Override
		    public int compare(DTOjug o1, DTOjug o2) {
		        int p1 = o1.puntos;
		        int p2 = o2.puntos;
		        return -(p1 - p2);
		    }
		});
		final MenuItemAdapter adpt = new MenuItemAdapter(this, R.layout.lista_menu, values, myHeight, myWidth);
		listaMenu.setAdapter(adpt);
		
		dialog.show();
		
	}
	
	/**
	 * Settings dialog with two entries; each closes this dialog before opening the next, which
	 * then replaces the shared dialog reference. The color icon reflects the current color_mesa.
	 */
	private void cargaVentanaOpciones() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa_multi_2);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams parmstit = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3));
		fondo.setLayoutParams(parmstit);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
	  	RelativeLayout.LayoutParams parmst11 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
	  	parmst11.topMargin = myHeight/50;
	  	parmst11.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	ttitulo.setLayoutParams(parmst11);
	  	ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	ttitulo.setTypeface(type2);
	  	ttitulo.setText("Ajustes partida");
	  	
	  	ImageView icolor = (ImageView)dialog.findViewById(R.id.icolor);
	  	RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		parms2.topMargin = myHeight/12;
		parms2.leftMargin = myWidth/11;
		icolor.setLayoutParams(parms2);
		if(pref.getInt("color_mesa",0) == 0) icolor.setImageResource(R.drawable.color_verde);
		else icolor.setImageResource(R.drawable.color_azul);
		
		Button bcolor = (Button) dialog.findViewById(R.id.bcolor);
	  	RelativeLayout.LayoutParams parmst3 = new RelativeLayout.LayoutParams((myWidth/3), myHeight/10);
	  	parmst3.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
	  	parmst3.topMargin = myHeight/12;
	  	parmst3.leftMargin = myWidth/70;
	  	bcolor.setLayoutParams(parmst3);
	  	bcolor.setPadding(0,0,0,myHeight/60);
	  	bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
	  	bcolor.setTypeface(type2);
	  	
	  	ImageView ireglas = (ImageView)dialog.findViewById(R.id.ireglas);
	  	RelativeLayout.LayoutParams parms3 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
	  	parms3.addRule(RelativeLayout.BELOW, bcolor.getId());
		parms3.topMargin = myHeight/60;
		parms3.leftMargin = myWidth/11;
		ireglas.setLayoutParams(parms3);
		
		Button breglas = (Button) dialog.findViewById(R.id.breglas);
	  	RelativeLayout.LayoutParams parmst4 = new RelativeLayout.LayoutParams((myWidth/3), myHeight/10);
	  	parmst4.addRule(RelativeLayout.BELOW, bcolor.getId());
	  	parmst4.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
	  	parmst4.topMargin = myHeight/60;
	  	parmst4.leftMargin = myWidth/70;
	  	breglas.setLayoutParams(parmst4);
	  	breglas.setPadding(0,0,0,myHeight/60);
	  	breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
	  	breglas.setTypeface(type2);
	  	
	  	bcolor.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
	  				dialog.cancel();
	  				cargaVentanaColor();
	  			}
	  			return false;
	  		}
	  	});
	  	breglas.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				breglas.setBackgroundResource(R.drawable.boton_verde_rect);
	  				dialog.cancel();
	  				cargaVentanaReglas();
	  			}
	  			return false;
	  		}
	  	});
	  	
		dialog.show();
		
	}
	
	/**
	 * Each button stores color_mesa (0 or 1) with commit and calls actualizaAjustes so the table
	 * image changes at once.
	 */
	private void cargaVentanaColor() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams parmstit = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3));
		fondo.setLayoutParams(parmstit);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
	  	RelativeLayout.LayoutParams parmst11 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
	  	parmst11.topMargin = myHeight/50;
	  	parmst11.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	ttitulo.setLayoutParams(parmst11);
	  	ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	ttitulo.setTypeface(type2);
	  	ttitulo.setText("Color mesa");
	  	
	  	ImageView iverde = (ImageView)dialog.findViewById(R.id.iverde);
	  	RelativeLayout.LayoutParams parms2 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		parms2.topMargin = myHeight/12;
		parms2.leftMargin = myWidth/11;
		iverde.setLayoutParams(parms2);
		
		Button bverde = (Button) dialog.findViewById(R.id.bverde);
	  	RelativeLayout.LayoutParams parmst3 = new RelativeLayout.LayoutParams((myWidth/3), myHeight/10);
	  	parmst3.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
	  	parmst3.topMargin = myHeight/12;
	  	parmst3.leftMargin = myWidth/70;
	  	bverde.setLayoutParams(parmst3);
	  	bverde.setPadding(0,0,0,myHeight/60);
	  	bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	bverde.setTypeface(type2);
	  	
	  	ImageView iazul = (ImageView)dialog.findViewById(R.id.iazul);
	  	RelativeLayout.LayoutParams parms3 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
	  	parms3.addRule(RelativeLayout.BELOW, iverde.getId());
		parms3.topMargin = myHeight/60;
		parms3.leftMargin = myWidth/11;
		iazul.setLayoutParams(parms3);
		
		Button bazul = (Button) dialog.findViewById(R.id.bazul);
	  	RelativeLayout.LayoutParams parmst4 = new RelativeLayout.LayoutParams((myWidth/3), myHeight/10);
	  	parmst4.addRule(RelativeLayout.BELOW, iverde.getId());
	  	parmst4.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
	  	parmst4.topMargin = myHeight/60;
	  	parmst4.leftMargin = myWidth/70;
	  	bazul.setLayoutParams(parmst4);
	  	bazul.setPadding(0,0,0,myHeight/60);
	  	bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
	  	bazul.setTypeface(type2);
	  	
	  	bverde.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bverde.setBackgroundResource(R.drawable.boton_verde_rect);
	  				dialog.cancel();
	  				Editor editor = pref.edit();
					editor.putInt("color_mesa", 0);
					editor.commit();
					actualizaAjustes();
	  			}
	  			return false;
	  		}
	  	});
	  	bazul.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bazul.setBackgroundResource(R.drawable.boton_verde_rect);
	  				dialog.cancel();
	  				Editor editor = pref.edit();
					editor.putInt("color_mesa", 1);
					editor.commit();
					actualizaAjustes();
	  			}
	  			return false;
	  		}
	  	});
	  	
		dialog.show();
		
	}
	
	/**
	 * Read-only dialog that shows the m_reglas_brisca string in a scroll view; it has no buttons
	 * of its own.
	 */
	private void cargaVentanaReglas() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams parmstit = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/2));
		fondo.setLayoutParams(parmstit);
		
		ScrollView scroll = (ScrollView)dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/2)-(myHeight/15));
		parms1.topMargin = myHeight/30;
		parms1.leftMargin = myWidth/15;
		scroll.setLayoutParams(parms1);
		
		TextView treglas =(TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
		treglas.setTypeface(type2);
		treglas.setText(getString(R.string.m_reglas_brisca));
		
		dialog.show();
		
	}
	
	/**
	 * Confirms leaving mid-game. The listeners are set after show() and still get every tap, since
	 * touches arrive as later events on the main thread. Exit applies util.penaliza(pref) before
	 * queuing the leave request; cancel only closes the dialog.
	 */
	private void cargaVentanaPenalizacion() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_penalizacion);
		
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/2)-(myHeight/15));
		fondo.setLayoutParams(parms1);
		
		ScrollView scroll = (ScrollView)dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams parms11 = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/3)-(myHeight/15));
		parms11.topMargin = myHeight/30;
		parms11.leftMargin = myWidth/15;
		scroll.setLayoutParams(parms11);
		
		TextView tpenalizacion = (TextView) dialog.findViewById(R.id.tpenalizacion);
		tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*4)/100);
		tpenalizacion.setTypeface(type3);
	  	
	  	RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
	  	RelativeLayout.LayoutParams parmsrel1 = new RelativeLayout.LayoutParams((int)(myWidth/2), (int)(myHeight/10));
	  	parmsrel1.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	parmsrel1.addRule(RelativeLayout.BELOW, scroll.getId());
	  	parmsrel1.topMargin = (int)(myHeight/50);
	  	rel0.setLayoutParams(parmsrel1);
	  	
	  	Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
	  	RelativeLayout.LayoutParams parmst2 = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100), myHeight/13);
	  	bsalir.setLayoutParams(parmst2);
	  	bsalir.setPadding(0,0,0,myHeight/60);
	  	bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
	  	bsalir.setTypeface(type2);
	  	
	  	Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
	  	RelativeLayout.LayoutParams parmst3 = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100), myHeight/13);
	  	parmst3.leftMargin = myWidth/50;
	  	parmst3.addRule(RelativeLayout.RIGHT_OF, bsalir.getId());
	  	bcancelar.setLayoutParams(parmst3);
	  	bcancelar.setPadding(0,0,0,myHeight/60);
	  	bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
	  	bcancelar.setTypeface(type2);
	  	
	  	dialog.show();
	  	
		bsalir.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
	  				dialog.cancel();
	  				util.penaliza(pref);
	  				accionSalirMesa();
	  			}
	  			return false;
	  		}
	  	});
		bcancelar.setOnTouchListener(new View.OnTouchListener(){
	  		@Override
	  		public boolean onTouch(View v, MotionEvent event) {
	  			if (event.getAction() == MotionEvent.ACTION_DOWN) {
	  				bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
	  			}
	  			else if (event.getAction() == MotionEvent.ACTION_UP) {
	  				bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
	  				dialog.cancel();
	  			}
	  			return false;
	  		}
	  	});
		
	}
	
	/**
	 * Inflates the custom layout on each call and sets it on the single Toast from iniciaToast, so
	 * each message reuses that Toast; the text box spans the full width and height/12.
	 */
	private void cargaToast(String mensaje) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		RelativeLayout.LayoutParams parms1 = new RelativeLayout.LayoutParams(myWidth, (myHeight/12));
		text.setLayoutParams(parms1);
		text.setGravity(Gravity.CENTER);
		text.setText(mensaje);
		text.setTypeface(type2);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
		toast.setView(layout);
		toast.show();
	}
	
	/**
	 * One short Toast pinned to the top edge, created once from init and reused by cargaToast.
	 */
	private void iniciaToast() {
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
}
