/*
 * Runs one four-player card table screen: it polls a web service on a fixed delay, turns each JSON
 * table state into card, bet, chat, team and timer views, and queues the user's moves for the next
 * poll. Control loops through pull(), which waits TIEMPO_PULL milliseconds and then sends the
 * request named by PROX_PETICION. The reply comes back to respuestaPull, which hands it to
 * actualizaEstadoMesa and schedules the next pull. The button handlers shown here do not call the
 * service themselves: they store the move in SharedPreferences and set PROX_PETICION, and the
 * matching peticion method reads it back. Seats are drawn relative to the user's own index id_jug,
 * so the right, top and left seats show players id_jug+1, +2 and +3 modulo 4, and all sizes are
 * fractions of the screen size measured in onCreate.
 */
package drarorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;

import java.util.ArrayList;
import java.util.HashMap;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.RoundedTransformation;
import util.Util;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import org.json.simple.JSONArray;
import dto.DTOjug;
import dto.DTOmensajes;
import java.util.Collections;
import java.util.Comparator;
import lista.ChatItemAdapter;
import lista.JugsItemAdapter;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;

/**
 * Most fields below are view references bound once in init or in the init* layout methods; the
 * others hold game data, polling state and the last-seen reply pieces, which the lifecycle
 * callbacks, touch listeners and respuestaPull share through this one instance.
 */
public class V_Mesa extends Activity{
	
	/**
	 * Settings store for this screen: it supplies userID, id_mesa and id_salon for every request,
	 * holds the move waiting to be sent under decision, num_decision and mensaje, and keeps
	 * color_mesa, tipo_orden, frecuencia_ads and the vacasPartida baseline.
	 */
	private SharedPreferences pref;
	private Util util;
	private EasyTracker easyTracker = null;
	
	/**
	 * Hand state: mano holds the user's four card drawable names with a selection flag per slot,
	 * and manos holds the card count of each player index; recargaMano and recargaAtras fill them
	 * from the replies.
	 */
	private L_Cartas carts;
	/**
	 * Table state copied from each reply by actualizaEstadoMesa and the recarga methods: the
	 * user's own index, speaker, dealer, phase, bets, teams, names and avatars. Every seat mapping
	 * in this class reads part.id_jug.
	 */
	private L_Partida part;
	
	/**
	 * Stays false until the first onResume, which only flips it: onCreate has already started
	 * polling, so only later resumes need to restart or re-enable the loop.
	 */
	private boolean primeraEjecucion = false;
	
	/**
	 * Screen size in pixels, measured once in onCreate; every size, margin and text size in this
	 * class is computed as a fraction of these two values.
	 */
	private int myHeight;
	private int myWidth;
	
	/**
	 * manos holds the user's four hand slots; atras and cfinal are indexed [seat][card] with seat
	 * 0 right, 1 top and 2 left of the user, for the card backs during play and the revealed hands
	 * at the end; mazos holds one deck image per seat.
	 */
	private ImageView[] manos;
	private ImageView[][] atras;
	private ImageView[][] cfinal;
	private ImageView[] mazos;
	private ImageView avatar;
	private ImageView barra;
	private ImageView madero;
	private ImageView mesa;
	private ImageView iamarraco0;
	private ImageView iamarraco1;
	private ImageView iequipo00;
	private ImageView iequipo01;
	private ImageView iequipo10;
	private ImageView iequipo11;
	private ImageView ijug1;
	private ImageView ijug2;
	private ImageView ijug3;
	private RelativeLayout relequipo0;
	private RelativeLayout relequipo01;
	private RelativeLayout relequipo1;
	private RelativeLayout relequipo11;
	private TextView tpuntose0;
	private TextView tpuntose1;
	private ImageView ivaca0;
	private ImageView ivaca1;
	private TextView tvacase0;
	private TextView tvacase1;
	private RelativeLayout relhabla;
	private RelativeLayout relhabla1;
	private RelativeLayout reltermina;
	private ImageView ihabla;
	private TextView tinfohabla;
	private TextView ttiempohabla;
	private TextView tnombrehabla;
	private RelativeLayout relaccion;
	private TextView taccion;
	private TextView tespera;
	private TextView tjug;
	private TextView tjug1;
	private TextView tjug2;
	private TextView tjug3;
	private TextView tpunt;
	private TextView tresultado;
	private TextView ttoca;
	private ListView listaChat;
	private ListView listaJugs;
	private ListView listaRecuento;
	
	private Button baccion;
	private Button bajustes;
	private Button bcerrar;
	private Button bchat;
	private Button bcortar;
	private Button bdescartar;
	private Button benvidar;
	private Button bjug1;
	private Button bjug2;
	private Button bjug3;
	private Button bmus;
	private Button bno;
	private Button bordago;
	private Button bpasar;
	private Button bseguir;
	private Button bsi;
	private Button bver;
	
	private Dialog dialog;
	private Dialog dialogAvatar;
	private Dialog dialogEnvidar;
	
	private Toast toast;
	
	/**
	 * Bet amount of the open bet dialog: cargaVentanaEnvidar resets it to 2 on each opening, the
	 * plus and minus buttons change it, and the accept button passes it to hablaEnvida.
	 */
	private int sum;
	/**
	 * Card-pick switch read by onTouchEvent and by baccion's colour: actualizaHabla sets it to 1
	 * when the user must discard or bet, and each move handler sets it back to 0 so cards cannot
	 * be toggled while the move waits to be sent.
	 */
	private int activa;
	/**
	 * Count of consecutive failed or empty replies while the device is online; respuestaPull
	 * resets it on any non-empty reply and closes the table when it reaches 3.
	 */
	private int ERROR_COUNT;
	/**
	 * Delay in milliseconds between a reply and the next request; it is static, so a change
	 * applies to every instance of this screen.
	 */
	static int TIEMPO_PULL = 2000;
	/**
	 * True while a hand is being played; cleared when the end-of-game view is shown or an
	 * end-of-game answer arrives, and set again once a reply reports a speaker or a gana of -1.
	 */
	private boolean jugando;
	/**
	 * True while a poll cycle is pending, either as a delayed runnable or as a request in flight;
	 * it is cleared only when the loop stops, which tells onResume to start a new one.
	 */
	private boolean PULL_ACTIVO;
	/**
	 * Next request to send when the delay ends: 0 table state, 1 decision, 2 chat message, 3 leave
	 * the table, 4 end-of-game answer; -1 stops the loop. Move handlers set it, and respuestaPull
	 * puts it back to 0 after the matching reply.
	 */
	private int PROX_PETICION;
	
	/**
	 * Spinner shown from a move until its reply arrives; respuestaPull hides it for decision,
	 * leave and end-of-game replies and on a failed exito.
	 */
	private ProgressBar progreso;

	/**
	 * Speaker countdown; iniciaTimer replaces it on each turn change, and onDestroy cancels it so
	 * no tick writes to views after the screen is gone.
	 */
	private CountDownTimer countDown;
	
	
	/**
	 * Last seen speaker and phase. actualizaEstadoMesa redraws the speaker panel, deck and card
	 * backs only when either differs from the reply, and the -1 start values make the first reply
	 * differ unless it also carries -1 for both.
	 */
	private int ultimoHabla;
	private int ultimaFase;
	/**
	 * Last seen JSON text of each reply array; comparing the toString output lets
	 * actualizaEstadoMesa skip rebuilding a part whose array is unchanged. They start as empty
	 * strings, which no JSON array text equals, so the first reply reloads every part.
	 */
	private String ultimaMano;
	private String ultimaApuestas;
	private String ultimoEquipo;
	private String ultimoChat;
	private String ultimoJugs;
	private String ultimoRecuento;
	private String ultimoFinales;
		
	
	/**
	 * True until recargaEquipos first runs; that first run stores the user's team vacas as the
	 * vacasPartida baseline that terminaPartida compares against.
	 */
	private boolean actualiza_vacas_partida = true;
	
	/**
	 * Full-screen ad loaded in onCreate and shown, when already loaded, only as the screen closes
	 * after leaving the table or after a reply without success.
	 */
	private InterstitialAd interstitial;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	// Window features must be requested before setContentView, otherwise Android throws; the
    	// title bar is removed and the window made fullscreen before the layout is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_mesa_8);
		
		// Real pixel size of the default display; adjust and the init* layout methods use these
		// numbers, so this must run before them.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		
		// Fresh polling state: card picking off, no failures, a hand in progress, the loop marked
		// active and the first request set to a table-state poll.
		activa = 0;
		ERROR_COUNT = 0;
		jugando = true;
		PULL_ACTIVO = true;
		PROX_PETICION = 0;
		/** ultimas respuestas */
		ultimoHabla = -1;
		ultimaFase = -1;
		ultimaMano = "";
		ultimaApuestas = "";
		ultimoEquipo = "";
		ultimoChat = "";
		ultimoJugs = "";
		ultimoRecuento = "";
		ultimoFinales = "";
		
		// Order matters: init binds the views and listeners that adjust then sizes, and initFinal,
		// initAtras and initMano bind the card views by composed resource names and place them;
		// the arrays they fill are used by every later reply.
		init();
		adjust();
		initFinal();
		initAtras();
		initMano();
		
		// Mode 0 is Context.MODE_PRIVATE; the file name comes from the pref_id string resource.
		pref = getSharedPreferences(getString(R.string.pref_id), 0);
		
		util = new Util(getApplicationContext());
		easyTracker = EasyTracker.getInstance(this);
		
		// Created after the views are bound; the touch listeners set up in init only read part and
		// carts when touched, which happens after this point.
		carts = new L_Cartas();
		part = new L_Partida();
		
		// Needs both pref and the mesa view, so it runs after both exist; the colour dialog calls
		// it again after a change.
		actualizaAjustes();
		
		/** CARGA LA IMAGEN DEL USUARIO DESDE FACEBOOK */
		
		String url = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""));
		// The avatar address is Util.URL_IMA_FB with [user_id] replaced by the stored userID; the
		// sombra image shows while Picasso loads it.
		Picasso.with(this).load(url)
		.transform(new RoundedTransformation((myWidth/9), 5))
		.fit()
		.placeholder(R.drawable.sombra)
		.into(avatar);
		
		/** nombre jugador */
		this.tjug.setText(pref.getString("nombre", "jug"));
		
		/** puntos jugador */
		tpunt.setText(Util.puntosPretty(pref));
		
		// First table-state request; its reply reaches respuestaPull, which schedules the next
		// request, so this single call starts the whole polling loop.
		peticionPull();
		
    	// The interstitial is requested now so it may already be loaded when the user leaves;
    	// isLoaded guards each show in respuestaPull.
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
		// Marking the loop stopped keeps it from sending requests while the screen is hidden: a
		// pending runnable or the next reply meets -1, clears PULL_ACTIVO and schedules nothing,
		// and onResume later restarts polling.
		PROX_PETICION = -1;
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning true marks the key handled: the back key opens the table menu instead of
		// closing the activity, and the menu key returns false so the default handling runs.
		boolean procesado = true;
		if(keyCode == KeyEvent.KEYCODE_MENU){
			procesado = false;
		} else if(keyCode == KeyEvent.KEYCODE_BACK){
			cargaVentanaMenu();
		}
		return procesado;
	}
	
	@Override
	protected void onResume() {
		// Skipped on the first resume, which follows onCreate's own start of polling. Later: if
		// the loop had ended, a new state request starts it; if a runnable or reply is still
		// pending, setting 0 replaces the -1 left by onStop so that pending step continues with a
		// state poll.
		if(primeraEjecucion){
			if(!PULL_ACTIVO){
				PULL_ACTIVO = true;
				PROX_PETICION = 0;
				peticionPull();
			}else{
				PROX_PETICION = 0;
			}
			/** nombre jugador */
			this.tjug.setText(pref.getString("nombre", "jug"));
		}else{
			primeraEjecucion = true;
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Cancelling the timer stops ticks on views that are going away, and open dialogs are
		// dismissed because Android reports a leaked window when an activity is destroyed with a
		// dialog still showing; the -1 ends the polling loop at its next step.
		if(countDown!=null){countDown.cancel();}
		if (dialog!=null && dialog.isShowing()) dialog.dismiss();
		if (dialogAvatar!=null && dialogAvatar.isShowing()) dialogAvatar.dismiss();
		if (dialogEnvidar!=null && dialogEnvidar.isShowing()) dialogEnvidar.dismiss();
		PROX_PETICION = -1;
		super.onDestroy();
	}
	
	/** 
	 * Método que permite la interacción del usuario
	 * con las cartas
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Taps on the hand count only while activa is 1. Only ACTION_DOWN is handled, and the
		// first slot whose current bounds contain the point is toggled: an unselected card rises
		// and a selected one drops. Bounds are read from the views' laid-out positions, so a
		// raised card is hit at its raised place. Returning false leaves the event unconsumed.
		if(activa==1){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				boolean enc = false;
				// enc stops the loop after the first hit, so where two cards overlap only the
				// lower-indexed slot toggles.
				for(int i = 0; i < 4 && !enc; i++){
					if(!carts.getCartaSeleccionada(i) && (event.getY() > manos[i].getTop() && event.getY() < manos[i].getBottom()) && (event.getX() > manos[i].getLeft() && event.getX() < manos[i].getRight())){
						subeCarta(i);
						enc = true;
					} else if(carts.getCartaSeleccionada(i) && (event.getY() > manos[i].getTop() && event.getY() < manos[i].getBottom()) && (event.getX() > manos[i].getLeft() && event.getX() < manos[i].getRight())){
						bajaCarta(i);
						enc = true;
					}
				} 
			}
		}
		return false;
	}
	
	/** 
	 * Método que llama al servicio web cada tiempo definido en el
	 * TIEMPO_PULL
	 */
	public void pull(){
		// Schedules one step of the loop: a new Handler posts the runnable after TIEMPO_PULL ms,
		// and the request type is read when it runs, not now. Example: the user discards one
		// second after a reply; the runnable fires a second later, sees 1 and sends
		// peticionDecision instead of a state poll.
		if(PROX_PETICION!=-1){
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if(PROX_PETICION == 0){
						peticionPull();	
					}else if(PROX_PETICION == 1){
						peticionDecision();	
					}else if(PROX_PETICION == 2){
						peticionEnviar();	
					}else if(PROX_PETICION == 3){
						peticionSalirMesa();	
					}else if(PROX_PETICION == 4){
						peticionTermina();	
					}else{
						// Reached when PROX_PETICION became -1 during the wait, for example
						// through onStop; no request is sent and the loop ends here.
						PULL_ACTIVO = false;	
					}
				}
			}, TIEMPO_PULL);
		}else{
			// The loop ends without scheduling a runnable, so only onResume's restart can start it
			// again.
			PULL_ACTIVO = false;
		}
	}
	
	/**
	 * Realiza la petición para obtener la información
	 * de la partida que se está jugando
	 */
	public void peticionPull(){
		// util.isOnline is checked before every request; when offline the screen closes at once
		// with a connection message and the loop is stopped.
		if(util.isOnline()){
			Log.d("XXX", "peticionPullSalon");
			// Every request carries the service name plus uuid, id_mesa and id_salon from
			// preferences; missing table ids are sent as 0.
			HashMap<String, String> data = new HashMap<String, String>();
	        data.put("service", "quien_habla");
	        data.put("uuid", pref.getString("userID", ""));
	        data.put("id_mesa", pref.getInt("id_mesa", 0) + "");
	        data.put("id_salon", pref.getInt("id_salon", 0) + "");
	        // The third argument, 0 here, matches respuestaPull's tipo branch for a plain state
	        // reply, which leaves PROX_PETICION as it is.
	        P_PullMesa peticion = new P_PullMesa(data, this, 0);
	        peticion.execute(Util.DOMINIO + Util.SRV_MUS);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Recibe la respuesta a la llamada al servicio
	 * @param result respuesta recibida como String
	 * @param error indica si ocurrió algún error en la llamada al servicio
	 * @param tipo indica el tipo de llamada que se ha producido
	 */
	public void respuestaPull(String result, boolean error, int tipo){
		Log.d("XXX", "respuestaPullMesa ");
		// A failed call or an empty body counts as a failure. While still online the request step
		// is retried through pull until three failures in a row, then the screen closes; offline
		// closes it at once. Example: fail, fail, success resets the count to 0, while fail, fail,
		// fail brings ERROR_COUNT to 3 and finishes.
		if(error || result ==null || "".equals(result)){
			if(util.isOnline()){
				ERROR_COUNT++;
				if(ERROR_COUNT>2){
					cargaToast(getString(R.string.m_servidor_off));
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}else{
					pull();
				}
			}else{
				cargaToast(getString(R.string.m_conexion));
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				PROX_PETICION = -1;
			}
		}else{
			// Any non-empty reply resets the failure count, even one that then closes the table.
			ERROR_COUNT = 0;
			JSONObject obj = (JSONObject) JSONValue.parse(result);
			// A reply that is not JSON, or whose "exito" is not "true", closes the table, whatever
			// the request type.
			if(obj != null && obj.get("exito").toString().equals("true")){
				// Each tipo names the request that produced the reply: 0 state poll, 1 decision, 2
				// chat, 3 leave, 4 end-of-game answer. Every type except 3 ends by handling the
				// reply as a full table state in actualizaEstadoMesa.
				if(tipo == 0){
					actualizaEstadoMesa(obj);
				}else if(tipo == 1){
					progreso.setVisibility(View.GONE);
					// PROX_PETICION is reset only if it still names this request; if the user
					// queued another move while this one was in flight, that move stays queued for
					// the next step instead of being replaced by a state poll.
					if(PROX_PETICION == tipo){
						PROX_PETICION = 0;
					}
					actualizaEstadoMesa(obj);
				}else if(tipo == 2){
					if(PROX_PETICION == tipo){
						PROX_PETICION = 0;
					}
					actualizaEstadoMesa(obj);	
				}else if(tipo == 3){
					progreso.setVisibility(View.GONE);
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					// The ad is shown only when already loaded and when Util.aleatorio(0, f)
					// returns f itself, f being the stored frecuencia_ads with a default of 4.
					if(interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads", 4)) == pref.getInt("frecuencia_ads", 4)){
					   interstitial.show();
				    }
					// -1 makes the pull call at the end of this method end the loop instead of
					// sending another request.
					PROX_PETICION = -1;
				}else if(tipo == 4){
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION == tipo){
						PROX_PETICION = 0;
					}
					// The end-of-game answer puts the screen into waiting mode. With jugando
					// false, the following actualizaEstadoMesa refreshes the standings if the
					// player list changed, and if the reply already reports gana -1 or a speaker
					// it sets jugando back and hides the end-of-game view.
					jugando = false;
					tespera.setText("Esperando jugadores..");
					actualizaEstadoMesa(obj);	
				}
			}else{
				progreso.setVisibility(View.GONE);
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				if(interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads", 4)) == pref.getInt("frecuencia_ads", 4)){
				   interstitial.show();
			    }
				PROX_PETICION = -1;
			}
			// Reached after every non-empty reply, including the closing ones, so the loop either
			// schedules its next step or, with PROX_PETICION at -1, marks itself stopped.
			pull();
		}
	}
	
	/** 
	 * Disparador del evento botón de 
	 * realización de la decisión
	 */
	public void accionDecision(){
		// Nothing happens without a selected card. The selected slots are collected in slot order
		// as full drawable names, carta_ prefix included, joined by util.generaCadena and stored
		// with their count; the request itself is sent by the next loop step through
		// peticionDecision.
		if(carts.hayCartaSeleccionada()){
			ArrayList<String> aux = new ArrayList<String>();
			for(int i = 0; i < 4; i++){
				if(carts.getCartaSeleccionada(i)){
					String carta = carts.mano[i];
					aux.add(carta);
				}
			}
			String decision = util.generaCadena(aux);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("decision",decision );
			editor.putInt("num_decision", aux.size());
			editor.commit();
			
			// Queues the decision request, hides the action button, shows the spinner and turns
			// card taps off until a new turn enables them.
			PROX_PETICION = 1;
			baccion.setVisibility(View.GONE);
	    	progreso.setVisibility(View.VISIBLE);
			activa = 0;
		}
	}

	/** 
	 * Disparador del evento botón de 
	 * hablar veo
	 */
	private void hablaVeo(){
		ocultaBotones();
		taccion.setVisibility(View.GONE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("decision","" );
    	// -2 is the code this screen uses for seeing a bet: compruebaCarteles labels a phase 1
    	// decision of -2 as Veo, or Lo veo against a 1000 bet. The decision string stays empty,
    	// leaving only the number to describe the move.
    	editor.putInt("num_decision", -2);
    	editor.commit();

    	PROX_PETICION = 1;
    	baccion.setVisibility(View.GONE);
    	progreso.setVisibility(View.VISIBLE);
    	activa = 0;
	}
	
	/** 
	 * Disparador del evento botón de 
	 * hablar órdago
	 */
	private void hablaOrdago(){
		ocultaBotones();
		taccion.setVisibility(View.GONE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("decision","" );
    	// 1000 is the all-in code; the same value in part.apuestas is shown as Órdago by
    	// actualizaHabla and compruebaCarteles and switches actualizaBotones to the see-or-pass
    	// layout.
    	editor.putInt("num_decision", 1000);
    	editor.commit();

    	PROX_PETICION = 1;
    	baccion.setVisibility(View.GONE);
    	progreso.setVisibility(View.VISIBLE);
    	activa = 0;
	}
	
	/** 
	 * Disparador del evento botón de 
	 * hablar pasa
	 */
	private void hablaPasa(){
		ocultaBotones();
		taccion.setVisibility(View.GONE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("decision","" );
    	// 0 is a pass in the betting phase; compruebaCarteles labels a phase 1 decision of 0 as
    	// Paso.
    	editor.putInt("num_decision", 0);
    	editor.commit();

    	PROX_PETICION = 1;
    	baccion.setVisibility(View.GONE);
    	progreso.setVisibility(View.VISIBLE);
    	activa = 0;
	}
	
	/** 
	 * Disparador del evento botón de 
	 * hablar envida
	 */
	private void hablaEnvida(int envite){
		ocultaBotones();
		taccion.setVisibility(View.GONE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("decision","" );
    	// The bet amount goes out directly as the code; cargaVentanaEnvidar keeps it within 2 to
    	// 20, apart from the 0, -2 and 1000 codes, and compruebaCarteles shows it as Envido n or
    	// Subo n.
    	editor.putInt("num_decision", envite);
    	editor.commit();

    	PROX_PETICION = 1;
    	baccion.setVisibility(View.GONE);
    	progreso.setVisibility(View.VISIBLE);
    	activa = 0;
	}
	
	/** 
	 * Disparador del evento bóton de 
	 * hablar mus
	 */
	private void hablaMus(){
		// Only the mus and cut buttons are hidden here, since in phase 0 those are the buttons
		// actualizaHabla shows.
		bmus.setVisibility(View.GONE);
		bcortar.setVisibility(View.GONE);
		taccion.setVisibility(View.GONE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("decision","" );
    	// In phase 0 a decision of 0 means mus and any other value means cut, as compruebaCarteles
    	// shows, and hablaCorta sends 1; the betting phase reads 0 as a pass instead, so the phase
    	// gives the number its meaning.
    	editor.putInt("num_decision", 0);
    	editor.commit();

    	PROX_PETICION = 1;
    	baccion.setVisibility(View.GONE);
    	progreso.setVisibility(View.VISIBLE);
    	activa = 0;
	}
	
	/** 
	 * Disparador del evento bóton de 
	 * hablar corta
	 */
	private void hablaCorta(){
		bmus.setVisibility(View.GONE);
		bcortar.setVisibility(View.GONE);
		taccion.setVisibility(View.GONE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("decision","" );
    	editor.putInt("num_decision", 1);
    	editor.commit();

    	PROX_PETICION = 1;
    	baccion.setVisibility(View.GONE);
    	progreso.setVisibility(View.VISIBLE);
    	activa = 0;
	}
	
	/** 
	 * Disparador del evento botón de 
	 * realización de la descarte
	 */
	public void descartaCartas(){
		// Runs only when at least one card is picked. Unlike accionDecision, each name drops its
		// first six characters, the carta_ prefix added by recargaMano, so only card codes are
		// sent; the stored count is the number of cards thrown, which compruebaCarteles later
		// shows as Tiro n. Example: picking two cards stores their two codes joined by
		// util.generaCadena and num_decision 2.
		if(carts.hayCartaSeleccionada()){
			ArrayList<String> aux = new ArrayList<String>();
			for(int i = 0; i < 4; i++){
				if(carts.getCartaSeleccionada(i)){
					String carta = carts.mano[i].substring(6);
					aux.add(carta);
				}
			}
			bdescartar.setVisibility(View.GONE);
			taccion.setVisibility(View.GONE);
			String decision = util.generaCadena(aux);
			Log.d("XXX", "decision: " + decision);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("decision",decision );
			editor.putInt("num_decision", aux.size());
			editor.commit();

			PROX_PETICION = 1;
			baccion.setVisibility(View.GONE);
	    	progreso.setVisibility(View.VISIBLE);
			activa = 0;
		}
	}
	
	/**
	 * Realiza la llamada al servicio web con la 
	 * decisión realizada por el usuario
	 */
	public void peticionDecision(){
		if(util.isOnline()){
			Log.d("XXX", "peticionDecision");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "decision_jug");
	        data.put("uuid", pref.getString("userID", ""));
	        // decision and num_decision are read back from preferences, where the move handlers
	        // left them; the defaults are an empty string and 0.
	        data.put("decision", pref.getString("decision",""));
	        data.put("num", pref.getInt("num_decision", 0) + "");
	        data.put("id_mesa", pref.getInt("id_mesa",0) + "");
	        data.put("id_salon", pref.getInt("id_salon",0) + "");
	        // Type 1 makes respuestaPull hide the spinner and reset PROX_PETICION to 0 if it still
	        // holds 1.
	        P_PullMesa peticion = new P_PullMesa(data, this, 1);
	        peticion.execute(Util.DOMINIO + Util.SRV_MUS);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/** 
	 * Disparador del evento botón de 
	 * envío del mensaje
	 * @param mensaje mensaje que se va a enviar a la mesa
	 */
	public void accionEnviar(String mensaje){
		// Messages shorter than two characters are refused with a toast and nothing is queued; an
		// accepted message waits in preferences under mensaje until the next loop step sends it. A
		// second message accepted before the first is sent overwrites it, since both use the same
		// key.
		if(mensaje.length()>1){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("mensaje", mensaje);
			editor.commit();
			
			PROX_PETICION = 2;
		}else{
			cargaToast(getString(R.string.m_mensaje_invalido));
		}
	}
	
	/**
	 * Realiza la llamada al servicio web con el 
	 * mensaje enviado por el usuario
	 */
	public void peticionEnviar(){
		if(util.isOnline()){
			Log.d("XXX", "peticionEnviar");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "mens_mesa");
	        data.put("uuid", pref.getString("userID", ""));
	        // The reply, type 2, is handled as a full table state, so the sent message appears
	        // once the chat array in a reply changes.
	        data.put("mensaje", pref.getString("mensaje",""));
	        data.put("id_mesa", pref.getInt("id_mesa",0) + "");
	        data.put("id_salon", pref.getInt("id_salon",0) + "");
	        P_PullMesa peticion = new P_PullMesa(data, this, 2);
	        peticion.execute(Util.DOMINIO + Util.SRV_MUS);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/** 
	 * Disparador del evento botón de 
	 * salir de la mesa
	 */
	public void accionSalirMesa(){
		progreso.setVisibility(View.VISIBLE);
		// Only queues the leave request; the spinner stays until the reply, which finishes the
		// activity whether or not exito is true.
		PROX_PETICION = 3;
	}
	
	/**
	 * Realiza la llamada al servicio web con el 
	 * motivo de salir de la mesa
	 */
	public void peticionSalirMesa(){
		if(util.isOnline()){
			Log.d("XXX", "peticionSalirMesa");
			HashMap<String, String> data = new HashMap<String, String>();
	        data.put("service", "desc_mesa");
	        data.put("uuid", pref.getString("userID", ""));
	        data.put("id_mesa", pref.getInt("id_mesa",0) + "");
	        data.put("id_salon", pref.getInt("id_salon",0) + "");
	        P_PullMesa peticion = new P_PullMesa(data, this, 3);
	        peticion.execute(Util.DOMINIO + Util.SRV_MUS);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/** 
	 * Disparador del evento de fin de partida:
	 * salir de la mesa (otra == 0) o jugar otra
	 */
	public void accionTermina(int otra){
		progreso.setVisibility(View.VISIBLE);
		bseguir.setVisibility(View.GONE);
		reltermina.setVisibility(View.GONE);
		// otra 0 leaves the table through the same leave request as the menu, any other value
		// queues the end-of-game request; the continue button and the end-of-game panel are hidden
		// at once.
		if(otra == 0){
			PROX_PETICION = 3;
		}else{
			PROX_PETICION = 4;
		}
	}
	
	/**
	 * Realiza la llamada al servicio web al
	 * terminar la partida
	 */
	public void peticionTermina(){
		if(util.isOnline()){
			Log.d("XXX", "peticionTermina");
			HashMap<String, String> data = new HashMap<String, String>();
	        data.put("service", "termina_partida");
	        data.put("uuid", pref.getString("userID", ""));
	        // otra comes from preferences with a default of 1, not from accionTermina's argument,
	        // which only picks between this request and the leave request.
	        data.put("otra", pref.getInt("otra", 1) + "");
	        data.put("id_mesa", pref.getInt("id_mesa",0) + "");
	        data.put("id_salon", pref.getInt("id_salon",0) + "");
	        P_PullMesa peticion = new P_PullMesa(data, this, 4);
	        peticion.execute(Util.DOMINIO + Util.SRV_MUS);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/** 
	 * Coloca las imágenes de las cartas de los bordes, que se usarán
	 * para mostrar las cartas finales, del tamaño correcto
	 */
	private void initFinal() {
		// Views are looked up by composed resource names final00 to final23, first digit seat and
		// second digit card, so the layout must define all twelve ids.
		cfinal = new ImageView[3][4];
		for(int i = 0; i < 3; i++){ // 0-1o, 1-2o, 2-3o
			for(int j = 0; j < 4; j++){
				cfinal[i][j] = (ImageView) findViewById(getResources().getIdentifier("final" + i + j, "id",getPackageName()));
			}
		}
		int top = 0;
		int left = 0;
		/** lado derecho */
		int i = 0;
		for(int j = 0; j < 4; j++){
			// Right seat: 18% by 9% of the screen, against the right edge, first card at 38% of
			// the height and each next one a third of 18% of the height higher. Example at 1080 by
			// 1920: size 194 by 172, tops 729, 614, 499 and 384.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 18) / 100, (myHeight * 9) / 100);
    		params.topMargin =  (myHeight * 38) / 100 - top;
    		params.leftMargin = myWidth - (myWidth * 18) / 100;
    		cfinal[i][j].setLayoutParams(params);    		
    		top = top + (((myHeight * 18) / 100) / 3);
    		cfinal[i][j].setVisibility(View.INVISIBLE);
    		// Each card starts as the carta_1o image turned to face its seat; terminaPartida later
    		// swaps in the real cards with the same angle codes.
    		giraCarta(cfinal[i][j], i, "carta_1o");
		}
		// top is reset because the left seat reuses it; the top row advances with left instead.
		top = 0;
		/** parte superior */
		i = 1;
		for(int j = 0; j < 4; j++){
			// Top seat: 15% by 12% of the screen, at 6% of the height, first card at 58% of the
			// width and each next one a tenth of the width further left.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 15) / 100, (myHeight * 12) / 100);
    		params.topMargin = (myHeight * 6) / 100;
    		params.leftMargin = (myWidth * 58) / 100 - left;
    		cfinal[i][j].setLayoutParams(params);    		
    		left = left + (((myWidth * 30) / 100) / 3);
    		cfinal[i][j].setVisibility(View.INVISIBLE);
    		giraCarta(cfinal[i][j], i, "carta_1o");
		}
		/** lado izquierdo */
		i = 2;
		for(int j = 0; j < 4; j++){
			// The left seat mirrors the right one with no left margin, so it sits against the left
			// edge.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 18) / 100, (myHeight * 9) / 100);
    		params.topMargin = (myHeight * 38) / 100 - top;
    		cfinal[i][j].setLayoutParams(params);    		
    		top = top + (((myHeight * 18) / 100) / 3);
    		cfinal[i][j].setVisibility(View.INVISIBLE);
    		giraCarta(cfinal[i][j], i, "carta_1o");
		}
		
		// Bringing cards 3 down to 0 to the front leaves card 0 drawn on top of the left column.
		for(int j = 3; j >=0; j--){
			cfinal[2][j].bringToFront();
		}
	}


	private void initAtras() {		
		// Binds atras00 to atras23 and mazo0 to mazo2 by composed resource names, then places the
		// card backs and decks for the three other seats; all start invisible until recargaAtras
		// and actualizaMazo show them.
		atras = new ImageView[3][4];
		mazos = new ImageView[3];

		for (int i = 0; i < 3; ++i) {
			for (int j = 0; j < 4; ++j) {
				atras[i][j] = (ImageView) findViewById(getResources().getIdentifier("atras" + i + j, "id", getPackageName()));
			}
		}
		for (int i = 0; i < 3; ++i) {
			mazos[i] = (ImageView) findViewById(getResources().getIdentifier("mazo" + i, "id", getPackageName()));
		}
		
		// Colocar cartas a la derecha - 4 tapadas
		for (int i = 0, aux = 0; i < 4; ++i) {
			// Right seat backs: 6% by 7% of the screen, first at 35% of the height and each next
			// one a third of 11% of the height higher. Example at 1920 high: tops 672, 602, 532
			// and 462.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 6) / 100, (myHeight * 7) / 100);
			params.topMargin = ((myHeight * 35) / 100) - aux;
			params.leftMargin = myWidth - ((myWidth * 6) / 100);
			atras[0][i].setLayoutParams(params);
			aux += ((myHeight * 11) / 100) / 3;
			atras[0][i].setVisibility(View.INVISIBLE);
			
		}	
		//Mazo tapado
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 6) / 100, (myHeight * 7) / 100);
		// The right deck sits below those backs at 45% of the height.
		params.topMargin = ((myHeight * 45) / 100);
		params.leftMargin = myWidth - ((myWidth * 6) / 100);
		mazos[0].setLayoutParams(params);
		mazos[0].setVisibility(View.INVISIBLE);
		
		// Colocar cartas arriba - 4 tapadas
		for (int i = 0, aux = 0; i < 4; ++i) {
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams((myWidth * 12) / 100, (myHeight * 4) / 100);
			params1.topMargin = ((myHeight * 6) / 100);
			// Top seat backs run right to left from half the width, each step a third of 19% of
			// the width; the top deck is placed to their right at 68% of the width.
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
			// Left seat backs copy the right seat's tops with no left margin; its deck goes above
			// them at 14% of the height.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myWidth * 6) / 100, (myHeight * 7) / 100);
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
			// Binds mano0 to mano3; ajustaManoPantalla sets their size and place once the hand is
			// known.
			manos[i] = (ImageView) findViewById(getResources().getIdentifier("mano" + i, "id", getPackageName()));
		}
		
	}
	
	private void ajustaManoPantalla(int cuantas) {
		// Centres the hand by card count: every card is 20% of the width by 17% of the height at
		// 60% of the height, and the start margin grows as fewer cards show. Example for four
		// cards at 1080 wide: start 140, step 198, so lefts 140, 338, 536 and 734. Slots past the
		// count are made invisible, while the shown slots keep the visibility recargaMano gave
		// them.
		if (cuantas == 4) { // 4 Cartas
			int aux = ((myWidth * 26) / 100) / 2;
			for (int i = 0; i < cuantas; ++i ) {
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 20) / 100, (myHeight * 17) / 100); 
				params.topMargin = ((myHeight * 60 ) / 100);
				params.leftMargin = aux;
				manos[i].setLayoutParams(params);
				aux += ((myWidth * 55) / 100) / 3;
				// bringToFront in slot order puts higher slots over lower ones where they overlap.
				manos[i].bringToFront();
			}
		}
		else if (cuantas == 3) { // 3 cartas
			// Three cards start about 21% of the width in with the same step, and slot 3 is
			// hidden.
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
			// Two cards start at 29% of the width and use a wider step of a third of 58%.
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
			// One card starts at 40% of the width, which with its 20% width puts it in the middle.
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
	
	private void terminaPartida(JSONArray recuento) {
		
		Log.d("LOG", part.finales.toString());
		
		// Shows the round results list built from part.recuento, which recargaRecuento fills.
		listaRecuento.setVisibility(View.VISIBLE);
		RecuentoItemAdapter adpt = new RecuentoItemAdapter(V_Mesa.this, R.layout.lista_recuento, part.recuento, myHeight, myWidth);
		listaRecuento.setAdapter(adpt);
		
		// Reveals the three other hands. finales is indexed by player, so each seat shows player
		// id_jug+1, +2 and +3 modulo 4. Example: id_jug 1 shows finales 2 on the right, 3 on top
		// and 0 on the left. giraCarta then sets a rotated bitmap, replacing the image set just
		// before it.
		for (int i = 0; i < 4; ++i) { // Muestra las cartas finales de los demas jugadores
			cfinal[0][i].setVisibility(View.VISIBLE);
			cfinal[1][i].setVisibility(View.VISIBLE);
			cfinal[2][i].setVisibility(View.VISIBLE);
			if (part.id_jug == 0) {
				cfinal[0][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(1)[i], "drawable", getPackageName())));
				cfinal[1][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(2)[i], "drawable", getPackageName())));
				cfinal[2][i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_" + part.finales.get(3)[i], "drawable", getPackageName())));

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
		
		// Decks, round text and betting buttons go away; the continue button is shown on top.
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
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("vacasPartida", part.equipos[part.dameEquipo(part.id_jug)].vacas); 
			editor.commit();
			util.actualizaPuntuacionActual(pref, 1L);
			tpunt.setText(Util.puntosPretty(pref));	
		}
		
	}
	
	/**
	 * Undoes the end-of-game view: continue button, results list and revealed cards all become
	 * GONE; called when a new hand starts.
	 */
	private void ocultaTerminaPartida() {
		bseguir.setVisibility(View.GONE);
		listaRecuento.setVisibility(View.GONE);
		
		for (int i = 0; i < 4; ++i) {
			cfinal[0][i].setVisibility(View.GONE);
			cfinal[1][i].setVisibility(View.GONE);
			cfinal[2][i].setVisibility(View.GONE);
		}
	}

	public void giraCarta(ImageView ima, int angulo, String carta) {
        // Angle code 0 turns the card -90 degrees for the right seat, 1 turns it 180 for the top
        // seat and 2 turns it 90 for the left seat; any other code falls back to -90.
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
        // Decodes the full drawable by name on every call, then shows a rotated copy.
        Bitmap bMap = BitmapFactory.decodeResource(getResources(),getResources().getIdentifier(carta, "drawable", getPackageName()));

        Matrix xMatrix = new Matrix();
        xMatrix.reset();
        // createBitmap moves the rotated bounds back to the origin, so the pivot, here the view's
        // size, does not change the resulting image.
        xMatrix.postRotate(ang, ima.getWidth(),ima.getHeight());
        Bitmap bMapRotate = Bitmap.createBitmap(bMap, 0, 0, bMap.getWidth(), bMap.getHeight(), xMatrix, true);
        ima.setImageBitmap(bMapRotate);
    }	
	
	private void actualizaAjustes() {
		// color_mesa 0, the default, picks the green table image and any other value the blue one.
		if (pref.getInt("color_mesa", 0) == 0) {
			mesa.setImageResource(R.drawable.mesa);
		}
		else {
			mesa.setImageResource(R.drawable.mesa_azul);
		}
		
	}
	
	private void recargaFinales(JSONArray p_finales) {
		// Rebuilds the list from scratch; entry i holds the four card codes carta0 to carta3 of
		// player i, without the carta_ prefix that terminaPartida adds.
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
		// Each entry gets the player names as part.nombres holds them when this runs, its numeric
		// tipo and the two result strings.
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
		// Element i of the array fills column i of both team rows, so the array length must not
		// exceed the columns of part.apuestas. Columns are 0 and 1 for the first two rounds, then
		// pares, juego and punto at 2, 3 and 4, the mapping actualizaHabla and actualizaBotones
		// apply to toca.
		for (int i = 0; i < p_apuestas.size(); ++i) {
			JSONObject obj = (JSONObject) p_apuestas.get(i);
			part.apuestas[0][i] = Integer.valueOf(obj.get("pequipo0").toString());
			part.apuestas[1][i] = Integer.valueOf(obj.get("pequipo1").toString());
		}
	}	
	
	private void recargaMano(JSONArray p_mano) {	
		// A card code of - marks an empty slot and becomes a single space; any other code gets the
		// carta_ prefix so it can be looked up as a drawable name.
		for (int i = 0; i < p_mano.size(); ++i) {
			JSONObject obj = (JSONObject) p_mano.get(i);
			
			if (!obj.get("carta").toString().equals("-")) {
				carts.mano[i] = "carta_"+obj.get("carta").toString();
			}
			else {
				carts.mano[i] = " ";
			}
		}
		
		// Slots are reordered before display: ordenaCartasVacias first when any cards remain, then
		// the order stored under tipo_orden, where the default 0 uses ordenaCartasNumeroPalo and
		// any other value ordenaCartasNumero.
		if (carts.numeroCartas() > 0 ) {
			carts.ordenaCartasVacias();
		}
		int orden_c = pref.getInt("tipo_orden", 0);
		if (orden_c == 0) 
			carts.ordenaCartasNumeroPalo();
		else
			carts.ordenaCartasNumero();		
		
		// Only the first numeroCartas() slots get images, so the sorting above must leave the real
		// cards at the front; ajustaManoPantalla then lays them out and hides the rest.
		for (int i = 0; i < carts.numeroCartas(); ++i) {	
			manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i], "drawable", getPackageName())));
			manos[i].setVisibility(View.VISIBLE);		
		}
		ajustaManoPantalla(carts.numeroCartas());	
	}	
	
	private void recargaEquipos(JSONArray p_equipo) {
		// Element i becomes team i, read from nombre0, ima0, nombre1, ima1, pequipo for points and
		// vequipo for vacas.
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
			// The first team update after the screen opens fixes the baseline terminaPartida
			// compares against; actualizaEstadoMesa has already set part.id_jug before this runs.
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt("vacasPartida", part.equipos[part.dameEquipo(part.id_jug)].vacas); 
			editor.commit();
			actualiza_vacas_partida = false;
		}
		
		actualizaEquipos();
	}

	private void actualizaEquipos() {
		// Each team's two avatars follow the rule used throughout: AVATAR_BOT and AVATAR_BOT_ROJO
		// pick the bundled robot images, an empty string the sombra image, and anything else is
		// loaded by Picasso as an image address with rounded corners.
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
		tpuntose1.setText(""+part.equipos[1].puntos);
		tvacase0.setText(""+part.equipos[0].vacas);
		tvacase1.setText(""+part.equipos[1].vacas);
		
		// The team panels start INVISIBLE in adjust and appear with the first team data.
		relequipo0.setVisibility(View.VISIBLE);
		relequipo1.setVisibility(View.VISIBLE);	
	}
 //para controlar si la mesa está activa o no 0: no 1: activa
	
	private void actualizaHabla(int habla, int gana, String tiempo,
			String tserver) {
		
		// The speaker panel is shown on every call; the waiting branch below hides the name and
		// avatar again.
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ttiempohabla.setVisibility(View.VISIBLE);
		
		
		// Seconds already used in the current turn: the server clock in tserver minus the turn
		// start in tiempo, both parsed as longs.
		Long secs = Long.valueOf(tserver)-Long.valueOf(tiempo);
		
		if (habla!=-1)
		{	
			// Any speaker means a hand is running, so a lingering end-of-game view is cleared here
			// as well.
			if (!jugando)
			{
				jugando=true;
				ocultaTerminaPartida();
			}
			tinfohabla.setText("Habla");
			tnombrehabla.setText(part.nombres[habla]);
			
			String avatar = part.imagenes[habla];
			if (avatar.equals("AVATAR_BOT"))
				ihabla.setImageResource(R.drawable.robot);
			else if (avatar.equals("AVATAR_BOT_ROJO"))
				ihabla.setImageResource(R.drawable.robotred);
			else if (avatar.equals(""))
				ihabla.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(avatar)
							.transform(new RoundedTransformation(myWidth/10, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ihabla);
			
			
			// A turn lasts 30 seconds divided by num_velocidad with integer division. Example:
			// num_velocidad 2 with 4 seconds used gives 15 - 4 = 11, shown as 00:11 with an
			// 11-second countdown; num_velocidad 4 gives 30 / 4 = 7.
			ttiempohabla.setText("00:"+(30/part.num_velocidad-secs.intValue()));
			iniciaTimer(secs.intValue(),30/part.num_velocidad);
		}
		else
		{
			tinfohabla.setText("Espera");
			tnombrehabla.setVisibility(View.INVISIBLE);
			ihabla.setVisibility(View.INVISIBLE);
			// habla -1 means nobody speaks; the panel shows Espera with the 45-second base and no
			// name or avatar.
			ttiempohabla.setText("00:"+(45/part.num_velocidad-secs.intValue()));
			iniciaTimer(secs.intValue(),45/part.num_velocidad);
		}
		
		
		// The user's own turn: chat is disabled and shown with its pressed image until another
		// player speaks, and what appears next depends on part.fase.
		if (habla == part.id_jug) //si soy yo
		{
			//bloqueo el chat
			bchat.setEnabled(false);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
			
			// Phase -1 is the discard: card taps are enabled and only the discard button is
			// offered.
			if (part.fase==-1) //DESCARTE de cartas
			{
				activa=1;
				taccion.setVisibility(View.VISIBLE);
				taccion.setText("Descarta cartas");
				relaccion.setVisibility(View.VISIBLE);
				bdescartar.setVisibility(View.VISIBLE);
				bmus.setVisibility(View.GONE);
				bcortar.setVisibility(View.GONE);
				bver.setVisibility(View.GONE);
				bpasar.setVisibility(View.GONE);
				bordago.setVisibility(View.GONE);
				benvidar.setVisibility(View.GONE);
			}
			else if (part.fase==0) //Pregunta MUS
			{	
				// Phase 0 asks mus or cut: card taps stay off and only the mus and cut buttons
				// show.
				activa=0;
				relaccion.setVisibility(View.VISIBLE);
				taccion.setVisibility(View.VISIBLE);
				taccion.setText("Mus?");
				bmus.setVisibility(View.VISIBLE);
				bcortar.setVisibility(View.VISIBLE);
				bdescartar.setVisibility(View.GONE);
				bver.setVisibility(View.GONE);
				bpasar.setVisibility(View.GONE);
				bordago.setVisibility(View.GONE);
				benvidar.setVisibility(View.GONE);
			}
			else if (part.fase==1) //hablan
			{
				// Phase 1 is betting: card taps are enabled, actualizaBotones lays out the buttons
				// for the current bet, and ttoca names the round.
				activa=1;
				ttoca.setVisibility(View.VISIBLE);
				taccion.setVisibility(View.VISIBLE);
				relaccion.setVisibility(View.VISIBLE);
				bmus.setVisibility(View.GONE);
				bcortar.setVisibility(View.GONE);
				bdescartar.setVisibility(View.GONE);
				actualizaBotones();
				// equipo is the speaker's team and (equipo+1)%2 the other team, whose bet the user
				// must answer. toca is mapped to a bet column: 3 to 2, 5 to 3, 6 to 4, while 0 and
				// 1 keep their value. Example: a speaker on team 0 in Juego, toca 5, reads
				// apuestas[1][3].
				int equipo = (part.dameEquipo(part.habla));
				int toca = part.toca;
				if (toca == 3)
					toca = 2; //PARES
				else if (toca == 5)
					toca=3; //JUEGO
				else if (toca == 6)
					toca=4; //PUNTO
				if (part.toca == 0)
				{
					ttoca.setText("Grande");
					// A bet of 0 means the other team has not bet, 1000 is an all-in, and any
					// other value is the amount to answer.
					if(part.apuestas[(equipo+1)%2][toca]==0)
						taccion.setText("Hablas");
					else if (part.apuestas[(equipo+1)%2][toca]==1000)
						taccion.setText("Órdago");
					else
						taccion.setText("Envidan, van " + part.apuestas[(equipo+1)%2][toca]);
				}
				else if (part.toca == 1)
				{
					ttoca.setText("Chica");
					if(part.apuestas[(equipo+1)%2][toca]==0)
						taccion.setText("Hablas");
					else if (part.apuestas[(equipo+1)%2][toca]==1000)
						taccion.setText("Órdago");
					else
						taccion.setText("Envidan, van " + part.apuestas[(equipo+1)%2][toca]);
				}
				else if (part.toca == 2)
				{
					// toca 2 and 4 are yes or no questions about holding pares or juego; the
					// answer comes from the user's own hand, and the buttons actualizaBotones just
					// laid out are hidden again.
					ocultaBotones();
					ttoca.setText("Pares?");
					if(carts.tienesPares())
						taccion.setText("Si");
					else
						taccion.setText("No");
				}
				else if (part.toca == 3)
				{
					ttoca.setText("Pares");
					if(part.apuestas[(equipo+1)%2][toca]==0)
						taccion.setText("Hablas");
					else if (part.apuestas[(equipo+1)%2][toca]==1000)
						taccion.setText("Órdago");
					else
						taccion.setText("Envidan, van " + part.apuestas[(equipo+1)%2][toca]);
				}
				else if (part.toca == 4)
				{
					ocultaBotones();
					ttoca.setText("Juego?");
					if(carts.tienesJuego())
						taccion.setText("Si");
					else
						taccion.setText("No");
				}
				else if (part.toca == 5)
				{
					ttoca.setText("Juego");
					if(part.apuestas[(equipo+1)%2][toca]==0)
						taccion.setText("Hablas");
					else if (part.apuestas[(equipo+1)%2][toca]==1000)
						taccion.setText("Órdago");
					else
						taccion.setText("Envidan, van " + part.apuestas[(equipo+1)%2][toca]);
				}
				else if (part.toca == 6)
				{
					ttoca.setText("Punto");
					if(part.apuestas[(equipo+1)%2][toca]==0)
						taccion.setText("Hablas");
					else if (part.apuestas[(equipo+1)%2][toca]==1000)
						taccion.setText("Órdago");
					else
						taccion.setText("Envidan, van " + part.apuestas[(equipo+1)%2][toca]);
				}
			}
		}
		else
		{
			// Someone else speaks or the table waits: picked cards drop back, chat is enabled and
			// all move controls hide, leaving only the phase and round texts.
			for (int i = 0; i < 4; i++)
			{	
				if (carts.getCartaSeleccionada(i)) bajaCarta(i);
			}
					
			//desbloqueo el chat
			bchat.setEnabled(true);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect);

			activa=0;
			baccion.setVisibility(View.GONE);
			relaccion.setVisibility(View.GONE);
			taccion.setVisibility(View.GONE);
			bmus.setVisibility(View.GONE);
			bcortar.setVisibility(View.GONE);
			bdescartar.setVisibility(View.GONE);

			if (part.fase==-1) //DESCARTE de cartas
			{
				ttoca.setVisibility(View.GONE);
				taccion.setVisibility(View.VISIBLE);
				taccion.setText("Descarte");
			}
			else if (part.fase==0) //Pregunta MUS
			{
				ttoca.setVisibility(View.GONE);
				taccion.setVisibility(View.VISIBLE);
				taccion.setText("Mus?");
			}
			else if (part.fase==1) //hablan
			{	
				ttoca.setVisibility(View.VISIBLE);
				if (part.toca == 0)
				{
					ttoca.setText("Grande");
				}
				else if (part.toca == 1)
				{
					ttoca.setText("Chica");
				}
				else if (part.toca == 2)
				{
					ttoca.setText("Pares?");
				}
				else if (part.toca == 3)
				{
					ttoca.setText("Pares");
				}
				else if (part.toca == 4)
				{
					ttoca.setText("Juego?");
				}
				else if (part.toca == 5)
				{
					ttoca.setText("Juego");
				}
				else if (part.toca == 6)
				{
					ttoca.setText("Punto");
				}
			}
		}
		
	}
	
	// RECARGA CARTAS DE TODOS
	private void recargaAtras(JSONArray p_manos) {
		
		int i,j;
		// Stores the card count of each player index from the num field of each element.
		for (i=0; i<p_manos.size(); i++)
		{
			JSONObject obj = (JSONObject)p_manos.get(i);

			carts.manos[i] = Integer.valueOf(obj.get("num").toString());
		}
		
		//muestro de nuevo todas las cartas de las posiciones 0,1,2
		for (i=0; i<3; i++)
			for (j=0; j<4; j++)
			{
				atras[i][j].setVisibility(View.VISIBLE);
			}
		// Each seat first shows all four backs in the plain image; then actualizaNumeroAtras hides
		// the missing ones and the speaker's seat gets the highlighted image.
		for (j=0; j<4; j++)
		{
			atras[0][j].setVisibility(View.VISIBLE);
			atras[1][j].setVisibility(View.VISIBLE);
			atras[2][j].setVisibility(View.VISIBLE);
			
			atras[0][j].setImageResource(R.drawable.atras0_d);
			atras[1][j].setImageResource(R.drawable.atras0_f);
			atras[2][j].setImageResource(R.drawable.atras0_i);
		}
		
		//NUMERO DE CARTAS DE LOS DEMAS, EMPEZANDO POR id_jug+1
		if (part.id_jug==0)
		{	
			// Seats are filled starting from the player after the user: right is id_jug+1, top
			// id_jug+2 and left id_jug+3, modulo 4.
			actualizaNumeroAtras(0,carts.manos[1]);
			actualizaNumeroAtras(1,carts.manos[2]);
			actualizaNumeroAtras(2,carts.manos[3]);
		}
		else if (part.id_jug==1)
		{
			actualizaNumeroAtras(0,carts.manos[2]);
			actualizaNumeroAtras(1,carts.manos[3]);
			actualizaNumeroAtras(2,carts.manos[0]);
		}
		else if (part.id_jug==2)
		{	
			actualizaNumeroAtras(0,carts.manos[3]);
			actualizaNumeroAtras(1,carts.manos[0]);
			actualizaNumeroAtras(2,carts.manos[1]);
		}
		else if (part.id_jug==3)
		{	
			actualizaNumeroAtras(0,carts.manos[0]);
			actualizaNumeroAtras(1,carts.manos[1]);
			actualizaNumeroAtras(2,carts.manos[2]);
		}
		
		
		//COLOREO SI ALGUIEN HABLA
		if (part.habla != part.id_jug) //NO SOY YO EL QUE HABLA
		{
			// Highlights the speaker's seat with the atras1 images; with habla -1 no case matches
			// and every seat stays plain.
			if (part.id_jug == 0)
			{
				if (part.habla == 1)
				{
					for (i=0; i<4; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla == 2)
				{
					for (i=0; i<4; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla == 3)
				{
					for (i=0; i<4; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
			else if (part.id_jug == 1)
			{
				if (part.habla == 2)
				{
					for (i=0; i<4; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla == 3)
				{
					for (i=0; i<4; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla == 0)
				{
					for (i=0; i<4; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
			else if (part.id_jug == 2)
			{
				if (part.habla == 3)
				{
					for (i=0; i<4; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla == 0)
				{
					for (i=0; i<4; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla == 1)
				{
					for (i=0; i<4; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
			else if (part.id_jug == 3)
			{
				if (part.habla == 0)
				{
					for (i=0; i<4; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla == 1)
				{
					for (i=0; i<4; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla == 2)
				{
					for (i=0; i<4; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
		}
	}
	
	private void actualizaCartasMano() {

		// Redraws the first numeroCartas() hand slots from carts.mano without changing their
		// layout.
		for (int i=0; i<carts.numeroCartas();i++)
		{
			manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i],"drawable",getPackageName())));
			manos[i].setVisibility(View.VISIBLE);
		}
	}

	// oculta cartas alternando por la izquierda y por la derecha
	private void actualizaNumeroAtras(int quien, int cuantas) {
		
		// Example: cuantas 1 gives quita 3 and hides slots 0, 3 and 1, leaving slot 2; cuantas 4
		// hides none; cuantas 0 hides all four. The loop only hides, so it relies on recargaAtras
		// having made all four visible first.
		int quita =4-cuantas;
		int i, izq=0, der=3;
		for (i=0; i<quita; i++)
		{
			if (i%2==0)
			{
				atras[quien][izq].setVisibility(View.INVISIBLE);
				izq++;
			}
			else
			{
				atras[quien][der].setVisibility(View.INVISIBLE);
				der--;
			}

		}
	}
	
	private void recargaChat(JSONArray p_mensajes){
		
		// The chat list is rebuilt from the whole message array each time it changes; each row
		// takes nombre, ima and mensaje, with an empty fourth field.
		ArrayList<DTOmensajes> values = new ArrayList<DTOmensajes>();
		 
		for (int i=0; i<p_mensajes.size(); i++)
		{
			JSONObject obj = (JSONObject)p_mensajes.get(i);

			obj.get("avatar");
			obj.get("nombre");
			obj.get("mensaje");
			
			values.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(),""));
		}
		
		// A new adapter replaces the old one, so the list shows exactly the messages of this
		// reply.
		ChatItemAdapter adpt = new ChatItemAdapter(V_Mesa.this, R.layout.lista_chat, values, myHeight, myWidth,1);
		listaChat.setAdapter(adpt);
	}
	
	private void recargaJugadores(JSONArray p_jugs){
		
		//Recorro el array y lo paso a la partida;
		for (int i=0; i<p_jugs.size(); i++)
		{			
			JSONObject obj = (JSONObject)p_jugs.get(i);
			
			// Element i fills index i of the name, avatar, prestigios (from puntos) and listos
			// arrays; these indexes are the ones id_jug, habla, mano and decision_quien refer to.
			part.nombres[i] = obj.get("nombre").toString();
			part.imagenes[i] = obj.get("ima").toString();
			part.prestigios[i] = Long.valueOf(obj.get("puntos").toString());
			part.listos[i] = Integer.valueOf(obj.get("listo").toString());

		}
		
		// The three seat buttons and avatars are made visible only while a hand is running;
		// nothing here hides them when it is not.
		if (jugando)
		{
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
		}
		
		//Relleno con imagen
		if (part.id_jug==0)
		{
			// ijug1, ijug2 and ijug3 are the right, top and left seats, so each id_jug branch
			// picks players id_jug+1, +2 and +3 modulo 4, using the same avatar rule as the team
			// panels.
			if (part.imagenes[1].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[1].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[1].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[1])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug1);
			
			if (part.imagenes[2].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[2].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[2].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[2])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug2);
			
			if (part.imagenes[3].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[3].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[3].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[3])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug3);
			
		}
		else if (part.id_jug==1)
		{
			if (part.imagenes[2].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[2].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[2].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[2])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug1);
			
			if (part.imagenes[3].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[3].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[3].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[3])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug2);
			
			if (part.imagenes[0].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[0].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[0].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[0])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug3);
		}
		else if (part.id_jug==2)
		{
			if (part.imagenes[3].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[3].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[3].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[3])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug1);
			
			if (part.imagenes[0].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[0].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[0].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[0])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug2);
			
			if (part.imagenes[1].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[1].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[1].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[1])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug3);
		}
		else if (part.id_jug==3)
		{
			if (part.imagenes[0].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[0].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[0].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[0])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug1);
			
			if (part.imagenes[1].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[1].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[1].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[1])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug2);
			
			if (part.imagenes[2].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[2].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[2].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[2])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug3);
		}
	}
	
	private void recargaJugadoresTermina(){
		
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		
		// Builds the end-of-game player list for all four indexes from names, avatars, listos and
		// part.puntos.
		for (int i=0; i<4; i++)
			values.add(new DTOjug(part.nombres[i],part.imagenes[i],"",part.listos[i],part.puntos[i],""));
		
		// orden descendente por puntos
		Collections.sort(values, new Comparator<DTOjug>()
	    {
	        @Override
	        public int compare(DTOjug lhs, DTOjug rhs)
	        {
	        	int p1 = lhs.puntos;
	        	int p2 = rhs.puntos;
	        		
	        	// Negating the difference sorts from most to fewest points. Example: lhs 10 and
	        	// rhs 30 give 20, so lhs goes after rhs.
	        	return -(p1 - p2);
	        }
	    });
		
		JugsItemAdapter adpt = new JugsItemAdapter(V_Mesa.this, R.layout.lista_jugadores, values, myHeight,myWidth);
		listaJugs.setAdapter(adpt);
	}

	
    /**
     * Shows the card pile next to the dealer, with a different image when the dealer is the one speaking
     * 
     */
	private void actualizaMazo(){
		for(int i=0; i<3; i++){
			mazos[i].setVisibility(View.GONE); // reset of all represented packs
		}

		if (part.mano!=part.id_jug){ // if the user isn't the dealer
			// Worked case: the user at index 1 with the dealer at 3 puts the deck on the top seat,
			// mazos[1], with the mazo1 image when the dealer is also speaking and mazo0 otherwise.
			// When the user is the dealer every deck stays hidden.
			if (part.id_jug==0){
				if (part.mano==1){ 	// if it is placed to the right, the pack will be shown there
					int aux = 0;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){ // if the dealer is speaking, different card resource is used
						mazos[aux].setImageResource(R.drawable.mazo1_d);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_d);}
				}else if(part.mano==2){ // if it is in front, we select that pack
					int aux = 1;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_f);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_f);}

				}else if(part.mano==3){ // and its location is to the left
					int aux = 2;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_i);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_i);	}
				}
			}
			else if (part.id_jug==1){	// if the user is in the 2nd position...
				if (part.mano==2){	// and the dealer is in the 3rd...
					int aux = 0;	// it goes to the right
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_d);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_d);}
				}else if(part.mano==3){	// if the dealer is to the 4th, then it goes in front
					int aux = 1;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_f);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_f);}

				}else if(part.mano==0){	// and to the left in other case
					int aux = 2;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_i);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_i);}

				}
			}
			else if (part.id_jug==2){	// if the user sits on the 3rd...
				if (part.mano==3){	// with the dealer in the 4th...
					int aux = 0;	// then it occupies the right
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_d);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_d);}
				}else if(part.mano==0){ // if the dealer is the 1st, then he has the front
					int aux = 1;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_f);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_f);}

				}else if(part.mano==1){	// in other case, it occupies the left
					int aux = 2;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_i);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_i);}

				}				
			}
			else if (part.id_jug==3){	// and when the user sits on the 4th position
				if (part.mano==0){ 	// with the dealer in the 1st,
					int aux = 0;	// the pack goes to the right
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_d);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_d);}
				}else if(part.mano==1){	// and if the dealer sits on the 2nd, then it is in front
					int aux = 1;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_f);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_f);}

				}else if(part.mano==2){ // and the left if the dealer is the 3rd
					int aux = 2;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_i);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_i);}

				}
			}
		}
	}
	
    /**
     * Lowers a card in hand back to its resting position and marks it as not selected
     * 
     */
	public void bajaCarta(int cual){
		// A negative slot is ignored.
		if(cual>-1){
			RelativeLayout.LayoutParams lp = null;
			lp = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			// Only the top margin changes, back to the 60% line where ajustaManoPantalla places
			// the hand; the left margin keeps the card in its slot.
			lp.setMargins(lp.leftMargin, (myHeight*60/100), lp.rightMargin, lp.bottomMargin);
			manos[cual].setLayoutParams(lp);
			carts.setCartaSeleccionada(cual,false);
		}
	}

    /**
     * Raises a card in hand and marks it as selected
     * 
     */
	public void subeCarta(int cual){
		if(cual>-1){
			RelativeLayout.LayoutParams lp = null;
			lp = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			// Raises the card by 7% of the height above the hand line. Example at 1920 high: top
			// 1152 becomes 1152 - 134 = 1018. The selection flag set here is what accionDecision
			// and descartaCartas read.
			lp.setMargins(lp.leftMargin, (myHeight*60/100)-(myHeight*7/100), lp.rightMargin, lp.bottomMargin);
			manos[cual].setLayoutParams(lp);
			carts.setCartaSeleccionada(cual,true);
		}
	}

    /**
     * When a server table state is received, JSON data is processed and compared with the stored last value.
     * Only the parts that changed are reloaded. The speaker or phase changing, and the game ending or
     * restarting, update the rest of the table.
     * 
     */
	public void actualizaEstadoMesa(JSONObject obj){
		// JSON data retrieval
		JSONArray mensajes=(JSONArray)obj.get("mensajes"); // chat messages
		JSONArray equipos=(JSONArray)obj.get("equipos"); // teams
		JSONArray mano=(JSONArray)obj.get("mano"); // hand array to refresh on UI
		JSONArray apuestas=(JSONArray)obj.get("apuestas"); // betting array to refresh on UI
		JSONArray manos=(JSONArray)obj.get("manos"); // hands of the players
		JSONArray recuento=(JSONArray)obj.get("recuento"); // points count
		JSONArray finales=(JSONArray)obj.get("finales"); // final results
		JSONArray jugadores=(JSONArray)obj.get("jugadores"); // players
		// tiempo and tserver are only passed on to actualizaHabla, which parses them as longs.
		String tiempo = obj.get("tiempo").toString();
		String tserver = obj.get("tserver").toString();
		// The scalar fields are copied into part before any redraw, so every recarga method and
		// seat mapping below sees this reply's user index, phase, speaker and dealer; the dealer
		// comes from the banca key.
		part.id_jug = Integer.valueOf(obj.get("id_jugador").toString()); // id of player
		part.num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString()); // speed index
		part.fase = Integer.valueOf(obj.get("fase").toString());	// game phase
		part.toca = Integer.valueOf(obj.get("toca").toString());
		part.habla = Integer.valueOf(obj.get("habla").toString()); // speaker
		part.gana = Integer.valueOf(obj.get("gana").toString());	// winner, -1 while the game goes on
		part.mano = Integer.valueOf(obj.get("banca").toString()); // dealer
		part.decision = Integer.valueOf(obj.get("decision").toString()); // last decision
		part.decision_fase = Integer.valueOf(obj.get("decision_fase").toString()); // phase of the last decision
		part.decision_quien = Integer.valueOf(obj.get("decision_quien").toString()); // player who took the last decision
		part.decision_toca = Integer.valueOf(obj.get("decision_toca").toString());

		// If any field data changes, the last value is stored and that part of the UI is reloaded
		// * the finals data
		if(!finales.toString().equals(ultimoFinales)){
			// Each block compares the array's JSON text with its cache, updates the cache, then
			// rebuilds that part. Bets and players are reloaded before the speaker block, so the
			// buttons and labels drawn there use this reply's data.
			ultimoFinales = finales.toString();
			recargaFinales(finales);
		}

		// * the points count
		if(!recuento.toString().equals(ultimoRecuento)){
			ultimoRecuento = recuento.toString();
			recargaRecuento(recuento);
		}

		// * the betting data
		if(!apuestas.toString().equals(ultimaApuestas)){
			ultimaApuestas=apuestas.toString();
			recargaApuestas(apuestas);
		}

		// * the hand data
		if(!mano.toString().equals(ultimaMano)){
			ultimaMano=mano.toString();
			recargaMano(mano);
		}

		// * the teams data
		if(!equipos.toString().equals(ultimoEquipo)){
			ultimoEquipo=equipos.toString();
			recargaEquipos(equipos);
		}

		// * the chat data
		if(!mensajes.toString().equals(ultimoChat)){
			ultimoChat=mensajes.toString();
			recargaChat(mensajes);
		}

		// * the players data
		if(!jugadores.toString().equals(ultimoJugs)){
			ultimoJugs=jugadores.toString();
			recargaJugadores(jugadores);
			// When no hand is running, a changed player list also refreshes the end-of-game
			// standings.
			if(!jugando){
				recargaJugadoresTermina();
			}
		}
		
		if(ultimoHabla!=part.habla || ultimaFase!=part.fase){	// if the speaker or the phase changes, the last decision, the pack and the speaker are updated
			// compruebaCarteles receives the previous speaker, whose team decides between Envido
			// and Subo there, before ultimoHabla is overwritten; then the deck, speaker panel and
			// card backs are redrawn. A reply with the same speaker and phase redraws none of
			// these.
			compruebaCarteles(ultimoHabla);
			ultimoHabla=part.habla;
			ultimaFase=part.fase;
			actualizaMazo();
			actualizaHabla(part.habla, part.gana, tiempo, tserver);	// the speaker data needs to be represented too
			recargaAtras(manos);
			if(part.fase==1){	// on phase 1 the action button is hidden
				baccion.setVisibility(View.GONE);
				activa=0;
			}
		}
		
		// A winner reported while a hand runs triggers the end-of-game view once, since jugando is
		// cleared; the speaker panel is refreshed first.
		if(jugando && part.gana!=-1){ // if someone wins while the game was running, the end of game is shown
			actualizaHabla(part.habla, part.gana, tiempo, tserver);
			jugando=false;
			terminaPartida(recuento);
		}
		else if(!jugando && part.gana==-1){ // and if a new game starts, the end of game is hidden
			// gana back at -1 after an end of game means a new hand, so the end-of-game view is
			// hidden.
			jugando=true;
			ocultaTerminaPartida();
		}
	}
	
    /**
     * Shows for a short time the last decision taken by another player, next to that player's seat.
     * 
     */
	private void compruebaCarteles(int habla){
		// Nothing is shown without a round or a speaker. The label text comes from decision_fase
		// and decision, the same codes the move handlers send: -3 yes or no, -1 cards thrown, 0
		// mus or cut, 1 a betting move.
		if(part.toca!=-1 && part.habla!=-1){
			if(part.decision_fase==-3){ // on -3 a yes/no answer is shown
				if(part.decision==0){
					tjug1.setText("No");
					tjug2.setText("No");
					tjug3.setText("No");
				}else{
					tjug1.setText("Si");
					tjug2.setText("Si");
					tjug3.setText("Si");
				}
			}else if(part.decision_fase==-1){ // if it is -1, the number of cards discarded will be displayed
				tjug1.setText("Tiro "+part.decision);
				tjug2.setText("Tiro "+part.decision);
				tjug3.setText("Tiro "+part.decision);
			}else if(part.decision_fase==0){ // on phase 0, it is shown if "Mus" or "Corto" are launched
				if(part.decision==0){
					tjug1.setText("Mus!");
					tjug2.setText("Mus!");
					tjug3.setText("Mus!");
				}else{
					tjug1.setText("Corto!");
					tjug2.setText("Corto!");
					tjug3.setText("Corto!");
				}
			}else if(part.decision_fase==1){	// on phase 1, "Veo", "Órdago", "Paso", "Envido x" or "Subo x" is shown
				// toca is mapped to the column of the bets array
				int equipo=part.dameEquipo(habla);
				int toca=part.toca;
				if(part.toca==3) toca=2;
				else if(part.toca==5) toca=3;
				else if(part.toca==6) toca=4;
				// Against an all-in, -2 reads Lo veo; a positive amount reads Envido if the other
				// team had not bet yet and Subo otherwise. The bets compared here are this
				// reply's, reloaded earlier in actualizaEstadoMesa.
				if(part.decision==-2){
					if(part.apuestas[(equipo+1)%2][toca]==1000){ // if someone calls to see a 1000 bet, another word other than "see" is used
						tjug1.setText("Lo veo");
						tjug2.setText("Lo veo");
						tjug3.setText("Lo veo");}
					else{
						tjug1.setText("Veo"); // in other cases "see" is displayed
						tjug2.setText("Veo");
						tjug3.setText("Veo");}
				}
				else if(part.decision==1000){
					tjug1.setText("Órdago");
					tjug2.setText("Órdago");
					tjug3.setText("Órdago");
				}
				else if(part.decision==0){
					tjug1.setText("Paso");
					tjug2.setText("Paso");
					tjug3.setText("Paso");
				}
				else if(part.decision>0){
					if(part.apuestas[(equipo+1)%2][toca]==0){
						tjug1.setText("Envido "+part.decision);
						tjug2.setText("Envido "+part.decision);
						tjug3.setText("Envido "+part.decision);}
					else{
						tjug1.setText("Subo "+part.decision);
						tjug2.setText("Subo "+part.decision);
						tjug3.setText("Subo "+part.decision);}
				}

			}
			// finally, the texts are brought to the layout front, and the text
			// label of the player that took the decision is shown
			tjug1.bringToFront();
			tjug2.bringToFront();
			tjug3.bringToFront();
			// All three labels get the same text, but only the one at decision_quien's seat is
			// made visible: right for id_jug+1, top for +2, left for +3. A decision by the user
			// matches no case and shows nothing.
			if(part.id_jug==0){
				if(part.decision_quien==1){		// the label depends on where that player sits relative to the user
					tjug1.setVisibility(View.VISIBLE);
				}else if(part.decision_quien==2){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(part.decision_quien==3){
					tjug3.setVisibility(View.VISIBLE);
				}
			}else if(part.id_jug==1){
				if(part.decision_quien==2){
					tjug1.setVisibility(View.VISIBLE);
				}else if(part.decision_quien==3){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(part.decision_quien==0){
					tjug3.setVisibility(View.VISIBLE);
				}
			}else if(part.id_jug==2){
				if(part.decision_quien==3){
					tjug1.setVisibility(View.VISIBLE);
				}else if(part.decision_quien==0){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(part.decision_quien==1){
					tjug3.setVisibility(View.VISIBLE);
				}
			}else if(part.id_jug==3){
				if(part.decision_quien==0){
					tjug1.setVisibility(View.VISIBLE);
				}else if(part.decision_quien==1){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(part.decision_quien==2){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			// once the interface has changed, we need to wait a while to hide that
			// text
			new Handler().postDelayed(new Runnable(){
				public void run() {
					// Runs 1.5 seconds later and hides all three labels, whichever was shown.
					tjug1.setVisibility(View.GONE);
					tjug2.setVisibility(View.GONE);
					tjug3.setVisibility(View.GONE);
				}
			}, 1500);
		}	
	}

    /**
     * Lays out and shows the betting buttons, depending on what the other team has bet.
     * 
     */
	private void actualizaBotones(){
		// Lays out benvidar, bordago, bpasar and bver inside relaccion from the other team's bet
		// in the current column; every branch requires toca other than -1, so with toca -1 nothing
		// is laid out.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF"); // used font
		int equipo=part.dameEquipo(part.habla); // team of the speaker
		int toca=part.toca; // mapped below to the column of the bets array
		if(part.toca==3) toca=2;
		else if(part.toca==5) toca=3;
		else if(part.toca==6) toca=4;
		// No bet yet: Envido and Órdago side by side, each a third of the width less a fiftieth,
		// with Pasar under them spanning two thirds.
		if(part.toca!=-1 && part.apuestas[(equipo+1)%2][toca]==0){ // if the other team has bet nothing, "Envido", "Órdago" and "Paso" (underneath) are shown
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10);
			benvidar.setLayoutParams(lp);
			benvidar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			benvidar.setVisibility(View.VISIBLE);
			benvidar.setText("Envido");
			benvidar.setPadding(0, 0, 0, myHeight/60);
			benvidar.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10); 
			lp.addRule(RelativeLayout.RIGHT_OF, benvidar.getId());
			lp.leftMargin=myWidth/25;
			bordago.setLayoutParams(lp);
			bordago.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bordago.setVisibility(View.VISIBLE);
			bordago.setPadding(0, 0, 0, myHeight/60);
			bordago.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3*2), myHeight/10);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.BELOW, benvidar.getId());
			lp.topMargin=myWidth/20;
			bpasar.setLayoutParams(lp);
			bpasar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bpasar.setVisibility(View.VISIBLE);
			bpasar.setPadding(0, 0, 0, myHeight/60);
			bpasar.setTypeface(type2);
		}else if(part.toca!=-1 && part.apuestas[(equipo+1)%2][toca]==1000){	// if someone launches an "Órdago"...
			// An all-in can only be seen or passed: Ver on top and Pasar under it, both two thirds
			// wide.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth/3*2), myHeight/10);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bver.setLayoutParams(lp);
			bver.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bver.setVisibility(View.VISIBLE);
			bver.setPadding(0, 0, 0, myHeight/60);
			bver.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3*2), myHeight/10);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.BELOW, bver.getId());
			lp.topMargin=myWidth/20;
			bpasar.setLayoutParams(lp);
			bpasar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bpasar.setVisibility(View.VISIBLE);
			bpasar.setPadding(0, 0, 0, myHeight/60);
			bpasar.setTypeface(type2);
		}else if(part.toca!=-1){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10);
			benvidar.setLayoutParams(lp);
			benvidar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			benvidar.setVisibility(View.VISIBLE);
			benvidar.setText("Subo");
			benvidar.setPadding(0, 0, 0, myHeight/60);
			benvidar.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10);
			lp.addRule(RelativeLayout.RIGHT_OF, benvidar.getId());
			lp.leftMargin=myWidth/25;
			bordago.setLayoutParams(lp);
			bordago.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bordago.setVisibility(View.VISIBLE);
			bordago.setPadding(0, 0, 0, myHeight/60);
			bordago.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10);
			lp.addRule(RelativeLayout.BELOW, benvidar.getId());
			lp.topMargin=myWidth/20;
			bver.setLayoutParams(lp);
			bver.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bver.setVisibility(View.VISIBLE);
			bver.setPadding(0, 0, 0, myHeight/60);
			bver.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10);
			lp.addRule(RelativeLayout.RIGHT_OF, benvidar.getId());
			lp.addRule(RelativeLayout.BELOW, benvidar.getId());
			lp.topMargin=myWidth/20;
			lp.leftMargin=myWidth/25;
			bpasar.setLayoutParams(lp);
			bpasar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bpasar.setVisibility(View.VISIBLE);
			bpasar.setPadding(0, 0, 0, myHeight/60);
			bpasar.setTypeface(type2);
		}

	}
	
    /**
     * Hides the betting buttons
     * 
     */
	private void ocultaBotones(){
		// Hides the four betting buttons only; mus, cut and discard have their own visibility
		// calls.
		benvidar.setVisibility(View.GONE);
		bordago.setVisibility(View.GONE);
		bpasar.setVisibility(View.GONE);
		bver.setVisibility(View.GONE);
	}
	
    /**
     * Returns the number of players whose name is not "bot"
     * 
     */
	public int numeroJugadoresReales(){
		// Used by the menu: leaving while someone speaks and more than one name differs from bot
		// goes through the penalty dialog.
		int cont=0;
		for(int i=0;i<4;i++){
			if(!part.nombres[i].equals("bot")) cont++;
		}
		return cont;
	}
	
    /**
     * Restarts the speaker countdown, cancelling the previous one, and shows the remaining time as mm:ss
     * 
     */
	private void iniciaTimer(int secs, int tiempo){
		if(countDown!=null) countDown.cancel();
		
		// Runs for the remaining seconds, tiempo minus secs, with a tick every second; onFinish
		// does nothing, so the text stays at the last tick.
		countDown = new CountDownTimer((tiempo-secs)*1000, 1000) {	// unit is counted on seconds

			public void onTick(long millisUntilFinished) {
				// Example: 75 remaining seconds give 01:15 and 7 give 00:07.
				long res = millisUntilFinished/1000;
				if(res>=0){	// seconds below 10 need a leading zero
					if(res%60<10){	// and for the remaining minutes, zeroes matter too
						if(res/60<10){
							ttiempohabla.setText("0"+(res/60)+":0"+(res%60));
						}else{
							ttiempohabla.setText((res/60)+":0"+(res%60));}
					}else{
						if(res/60<10){
							ttiempohabla.setText("0"+(res/60)+":"+(res%60));
						}else{
							ttiempohabla.setText((res/60)+":"+(res%60));}
					}
				}
			}	

			public void onFinish() {
			}
		}.start();
	}

	
	
	private void init() {
		// The toast is created before anything can call cargaToast, which reuses this single
		// instance.
		iniciaToast();
		
		progreso = (ProgressBar) findViewById(R.id.progreso);
		
		relequipo1 = (RelativeLayout) findViewById(R.id.relequipo1);
		relequipo11 = (RelativeLayout) findViewById(R.id.relequipo11);
		relequipo0 = (RelativeLayout) findViewById(R.id.relequipo0);
		relequipo01 = (RelativeLayout) findViewById(R.id.relequipo01);
		
		relhabla = (RelativeLayout) findViewById(R.id.relhabla);
		relhabla1 = (RelativeLayout) findViewById(R.id.relhabla1);
		
		
		reltermina = (RelativeLayout) findViewById(R.id.reltermina);
		relaccion = (RelativeLayout) findViewById(R.id.relaccion);
		
		listaJugs = (ListView) findViewById(R.id.listaJugs);
		listaChat = (ListView) findViewById(R.id.listaChat);
		listaRecuento = (ListView) findViewById(R.id.listaRecuento);
		
		ttoca = (TextView) findViewById(R.id.ttoca);
		tjug = (TextView) findViewById(R.id.tjug);
		tpunt = (TextView) findViewById(R.id.tpunt);
		tespera = (TextView) findViewById(R.id.tespera);
		taccion = (TextView) findViewById(R.id.taccion);
		tresultado = (TextView) findViewById(R.id.tresultado);
		tinfohabla = (TextView) findViewById(R.id.tinfohabla);
		ttiempohabla = (TextView) findViewById(R.id.ttiempohabla);
		tnombrehabla = (TextView) findViewById(R.id.tnombrehabla);
		tjug1 = (TextView) findViewById(R.id.tjug1);
		tjug2 = (TextView) findViewById(R.id.tjug2);
		tjug3 = (TextView) findViewById(R.id.tjug3);
		tpuntose0 = (TextView) findViewById(R.id.tpuntose0);
		tvacase0 = (TextView) findViewById(R.id.tvacase0);
		tpuntose1 = (TextView) findViewById(R.id.tpuntose1);
		tvacase1 = (TextView) findViewById(R.id.tvacase1);
		
		madero = (ImageView) findViewById(R.id.madero);
		ijug1 = (ImageView) findViewById(R.id.ijug1);
		ijug2 = (ImageView) findViewById(R.id.ijug2);
		ijug3 = (ImageView) findViewById(R.id.ijug3);
		mesa = (ImageView) findViewById(R.id.mesa);
		avatar = (ImageView) findViewById(R.id.avatar);
		barra = (ImageView) findViewById(R.id.barra);
		ihabla = (ImageView) findViewById(R.id.ihabla);
		
		iequipo00 = (ImageView) findViewById(R.id.iequipo00);
		iequipo01 = (ImageView) findViewById(R.id.iequipo01);
		iamarraco0 = (ImageView) findViewById(R.id.iamarraco0);
		ivaca0 = (ImageView) findViewById(R.id.ivaca0);

		iequipo10 = (ImageView) findViewById(R.id.iequipo10);
		iequipo11 = (ImageView) findViewById(R.id.iequipo11);
		iamarraco1 = (ImageView) findViewById(R.id.iamarraco1);
		ivaca1 = (ImageView) findViewById(R.id.ivaca1);
		
		

		bver = (Button) findViewById(R.id.bver);
		// Most buttons here swap to the pressed image on ACTION_DOWN and back on ACTION_UP,
		// running their action on ACTION_UP. Returning false leaves the event to the button's own
		// handling, which, as the button is clickable, keeps the gesture so ACTION_UP still
		// arrives.
		bver.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bver.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					bver.setBackgroundResource(R.drawable.boton_verde_rect);
					hablaVeo();
				}
				return false;
			}
		});
		
		
		benvidar = (Button) findViewById(R.id.benvidar);
		benvidar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					benvidar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					benvidar.setBackgroundResource(R.drawable.boton_verde_rect);
					// Envido and Subo both open the amount dialog; the bet itself is sent from its
					// accept button.
					cargaVentanaEnvidar();
				}
				return false;
			}
		});
		
	
		
		bordago = (Button) findViewById(R.id.bordago); 
		bordago.setOnTouchListener(new View.OnTouchListener () {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bordago.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bordago.setBackgroundResource(R.drawable.boton_verde_rect);
					hablaOrdago();
				}
				return false;
			}
		});
		
		
		
		bpasar = (Button) findViewById(R.id.bpasar);
		bpasar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bpasar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bpasar.setBackgroundResource(R.drawable.boton_rojo_rect);
					hablaPasa();
				}
				return false;
			}
		});
		
		
		
		bdescartar = (Button) findViewById(R.id.bdescartar);
		bdescartar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bdescartar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bdescartar.setBackgroundResource(R.drawable.boton_verde_rect);
					descartaCartas();
				}
				return false;
			}
		});
		
		
		bmus = (Button) findViewById(R.id.bmus);
		bmus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bmus.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bmus.setBackgroundResource(R.drawable.boton_verde_rect);
					hablaMus();
				}
				return false;
			}
		});
		
		
		bcortar = (Button) findViewById(R.id.bcortar);
		bcortar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bcortar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bcortar.setBackgroundResource(R.drawable.boton_rojo_rect);
					hablaCorta();
				}
				return false;
			}
		});
		
		
		bseguir = (Button) findViewById(R.id.bseguir);
		bseguir.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bseguir.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bseguir.setBackgroundResource(R.drawable.boton_verde_rect);
					// Continue after a hand queues the end-of-game request, the same path as the
					// yes button below.
					accionTermina(1);
				}
				return false;
			}
		});
		
		
		bsi = (Button) findViewById(R.id.bsi);
		bsi.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect);
					accionTermina(1);
				}
				return false;
			}
		});
		
		
		bno = (Button) findViewById(R.id.bno);
		bno.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect);
					// No after a hand leaves the table through the leave request instead.
					accionTermina(0);
				}
				return false;
			}
		});
		
			
		bchat = (Button) findViewById(R.id.bchat);
		bchat.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bchat.setBackgroundResource(R.drawable.boton_azul_rect);
					cargaVentanaChat();
				}
				return false;
			}
		});
		
		
		
		baccion = (Button) findViewById(R.id.baccion);
		baccion.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					// The pressed colour shows whether card picking is on: green when activa is 1,
					// red otherwise; accionDecision does nothing without a picked card.
					if (activa==1)
						baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
					else 
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (activa==1)
						baccion.setBackgroundResource(R.drawable.boton_verde_rect);
					else 
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
					accionDecision();
				}
				return false;
			}
		});
		baccion.setVisibility(View.GONE);
		
	
		
		bjug1 = (Button) findViewById(R.id.bjug1);
		bjug1.setOnTouchListener(new View.OnTouchListener() {	
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bjug1.setBackgroundResource(R.drawable.customshapedark_press);
					// Holding a seat shows that player's card: seat 1 is id_jug+1, seat 2 id_jug+2
					// and seat 3 id_jug+3, modulo 4; lifting the finger closes it again.
					if (part.id_jug==0)	cargaVentanaAvatar(1);
					else if (part.id_jug==1) cargaVentanaAvatar(2);
					else if (part.id_jug==2) cargaVentanaAvatar(3);
					else if (part.id_jug==3) cargaVentanaAvatar(0);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bjug1.setBackgroundResource(R.drawable.customshapedark);
					// cancel acts on the dialog opened by this gesture's ACTION_DOWN.
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		
		bjug2 = (Button) findViewById(R.id.bjug2);
		bjug2.setOnTouchListener(new View.OnTouchListener() {	
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bjug2.setBackgroundResource(R.drawable.customshapedark_press);
					if (part.id_jug==0)	cargaVentanaAvatar(2);
					else if (part.id_jug==1) cargaVentanaAvatar(3);
					else if (part.id_jug==2) cargaVentanaAvatar(0);
					else if (part.id_jug==3) cargaVentanaAvatar(1);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bjug2.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		
		bjug3 = (Button) findViewById(R.id.bjug3);
		bjug3.setOnTouchListener(new View.OnTouchListener() {	
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bjug3.setBackgroundResource(R.drawable.customshapedark_press);
					if (part.id_jug==0)	cargaVentanaAvatar(3);
					else if (part.id_jug==1) cargaVentanaAvatar(0);
					else if (part.id_jug==2) cargaVentanaAvatar(1);
					else if (part.id_jug==3) cargaVentanaAvatar(2);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bjug3.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		
		
		bcerrar = (Button) findViewById(R.id.bcerrar);
		bcerrar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					// The close button opens the same table menu as the back key.
					cargaVentanaMenu();
				}
				return false;
			}
		});
				

		bajustes = (Button) findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}
				return false;
			}
		});
		

		
	}




    // Sizes and places every view of the table relative to the screen size
    private void adjust() {
        int altoBarra;
        // All text sizes below are set in raw pixels as fractions of the screen width, so text
        // scales with the screen rather than with the system font size.
        Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        RelativeLayout.LayoutParams params;

        // avatar
        params = new RelativeLayout.LayoutParams(myWidth / 9, myHeight / 14);
        avatar.setLayoutParams(params);

        //  nombre
        params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
        params.leftMargin = myWidth / 50;
        params.topMargin = myHeight / 80;
        tjug.setLayoutParams(params);
        tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
        tjug.setTypeface(type2);

        //  tpunt
        params = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
        params.leftMargin = myWidth / 50;
        params.topMargin = myHeight / 80;
        tpunt.setLayoutParams(params);
        tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
        tpunt.setTypeface(type2);

        // cerrar
        params = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.topMargin = myHeight / 140;
        params.rightMargin = myWidth / 100;
        bcerrar.setLayoutParams(params);

        // ajustes
        params = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
        // Places settings just left of close. Example at 1080 wide: close is 90 wide with a margin
        // of 10 from the right edge, spanning 980 to 1070, and settings starts at 1080 - 2 * (90 +
        // 10) = 880.
        params.leftMargin = myWidth -(myWidth / 12 +myWidth / 100)*2;
        params.topMargin = myHeight / 140;
        params.rightMargin = myWidth / 100;
        bajustes.setLayoutParams(params);

        //  barra
        altoBarra= myHeight / 14;
        params = new RelativeLayout.LayoutParams(myWidth, altoBarra);
        barra.setLayoutParams(params);

        //  mesa
        params = new RelativeLayout.LayoutParams(myWidth, myHeight - myHeight / 3 + myHeight / 30);
        // The table image is the height less a third plus a thirtieth: at 1920 high, 1920 - 640 +
        // 64 = 1344; the wooden strip under it takes a third of the height.
        params.addRule(RelativeLayout.BELOW, barra.getId());
        mesa.setLayoutParams(params);

        //  madero
        params = new RelativeLayout.LayoutParams(myWidth, myHeight / 3);
        params.addRule(RelativeLayout.BELOW, mesa.getId());
        madero.setLayoutParams(params);


        // a esperar
        params = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
        // The waiting text sits under the player list, which the end-of-game view uses.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, listaJugs.getId());
        params.topMargin=myHeight/40;
        tespera.setLayoutParams(params);
        tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tespera.setTypeface(type2);

        // toca
        params = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight / 15;
        ttoca.setLayoutParams(params);
        ttoca.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        ttoca.setTypeface(type2);

        // accion
        params = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight / 7;
        taccion.setLayoutParams(params);
        taccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        taccion.setTypeface(type2);

        // resultado
        params = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight / 30;
        tresultado.setLayoutParams(params);
        tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tresultado.setTypeface(type2);

        //  listaJugs
        params = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4 + myHeight / 50);
        // The player list and the results list both sit under the bar at an eighth of the height,
        // centred.
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=myHeight/8;
        listaJugs.setLayoutParams(params);

        //  lista recuento
        params = new RelativeLayout.LayoutParams(myWidth / 2 + myWidth / 15, myHeight / 3 + myHeight / 20);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=myHeight/8;
        listaRecuento.setLayoutParams(params);

        //  relequipo0
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 15);
        params.addRule(RelativeLayout.BELOW, mesa.getId());
        relequipo0.setLayoutParams(params);
        // Team panels start hidden; actualizaEquipos shows them with the first team data.
        relequipo0.setVisibility(View.INVISIBLE);

        //  relequipo01
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 15);
        relequipo01.setLayoutParams(params);

        //  iequipo00
        params = new RelativeLayout.LayoutParams(myWidth / 22, myWidth / 22);
        params.topMargin = myHeight / 250;
        params.leftMargin = myWidth / 200;
        iequipo00.setLayoutParams(params);

        //  iequipo01
        params = new RelativeLayout.LayoutParams(myWidth / 22, myWidth / 22);
        params.topMargin = myHeight / 350;
        params.leftMargin = myWidth / 200;
        params.addRule(RelativeLayout.BELOW, iequipo00.getId());
        iequipo01.setLayoutParams(params);

        //  tpuntose0
        params = new RelativeLayout.LayoutParams(tpuntose0.getLayoutParams());
        params.topMargin = myHeight / 70;
        params.leftMargin = myWidth / 14;
        tpuntose0.setLayoutParams(params);
        tpuntose0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tpuntose0.setTypeface(type2);

        //  iamarraco0
        params = new RelativeLayout.LayoutParams(myWidth / 25, myWidth / 25);
        params.addRule(RelativeLayout.RIGHT_OF, tpuntose0.getId());
        params.topMargin = myHeight / 50;
        params.leftMargin = myWidth / 80;
        iamarraco0.setLayoutParams(params);

        //  tvacase0
        params = new RelativeLayout.LayoutParams(tvacase0.getLayoutParams());
        params.topMargin = myHeight / 70;
        params.leftMargin = myWidth / 30;
        params.addRule(RelativeLayout.RIGHT_OF, iamarraco0.getId());
        tvacase0.setLayoutParams(params);
        tvacase0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tvacase0.setTypeface(type2);

        //  ivaca0
        params = new RelativeLayout.LayoutParams(myWidth / 25, myWidth / 25);
        params.addRule(RelativeLayout.RIGHT_OF, tvacase0.getId());
        params.topMargin = myHeight / 50;
        params.leftMargin = myWidth / 80;
        ivaca0.setLayoutParams(params);

        //  relequipo1
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 15);
        params.addRule(RelativeLayout.BELOW, mesa.getId());
        params.addRule(RelativeLayout.RIGHT_OF, relequipo0.getId());
        relequipo1.setLayoutParams(params);
        relequipo1.setVisibility(View.INVISIBLE);

        //  relequipo11
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 15);
        relequipo11.setLayoutParams(params);

        //  iequipo10
        params = new RelativeLayout.LayoutParams(myWidth / 22, myWidth / 22);
        params.topMargin = myHeight / 250;
        params.leftMargin = myWidth / 200;
        iequipo10.setLayoutParams(params);

        //  iequipo11
        params = new RelativeLayout.LayoutParams(myWidth / 22, myWidth / 22);
        params.topMargin = myHeight / 350;
        params.leftMargin = myWidth / 200;
        params.addRule(RelativeLayout.BELOW, iequipo10.getId());
        iequipo11.setLayoutParams(params);

        //  tpuntose1
        params = new RelativeLayout.LayoutParams(tpuntose1.getLayoutParams());
        params.topMargin = myHeight / 70;
        params.leftMargin = myWidth / 14;
        tpuntose1.setLayoutParams(params);
        tpuntose1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tpuntose1.setTypeface(type2);

        //  iamarraco1
        params = new RelativeLayout.LayoutParams(myWidth / 25, myWidth / 25);
        params.addRule(RelativeLayout.RIGHT_OF, tpuntose1.getId());
        params.topMargin = myHeight / 50;
        params.leftMargin = myWidth / 80;
        iamarraco1.setLayoutParams(params);

        //  tvacase1
        params = new RelativeLayout.LayoutParams(tvacase1.getLayoutParams());
        params.topMargin = myHeight / 70;
        params.leftMargin = myWidth / 30;
        params.addRule(RelativeLayout.RIGHT_OF, iamarraco1.getId());
        tvacase1.setLayoutParams(params);
        tvacase1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tvacase1.setTypeface(type2);

        //  ivaca1
        params = new RelativeLayout.LayoutParams(myWidth / 25, myWidth / 25);
        params.addRule(RelativeLayout.RIGHT_OF, tvacase1.getId());
        params.topMargin = myHeight / 50;
        params.leftMargin = myWidth / 80;
        ivaca1.setLayoutParams(params);

        //  listaChat
        params = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4 - myHeight / 15);
        params.addRule(RelativeLayout.BELOW, relequipo0.getId());
        params.topMargin = myHeight / 350;
        params.rightMargin= myWidth / 150;
        listaChat.setLayoutParams(params);

        //  relhabla
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 8);
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        params.addRule(RelativeLayout.BELOW, mesa.getId());
        relhabla.setLayoutParams(params);

        //  relhabla1
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 8);
        relhabla1.setLayoutParams(params);

        //  ihabla
        params = new RelativeLayout.LayoutParams(myWidth / 10, myWidth / 10);
        params.leftMargin=myWidth/60;
        params.topMargin=myHeight/80;
        ihabla.setLayoutParams(params);
        ihabla.setVisibility(View.INVISIBLE);

        //  tinfohabla
        params = new RelativeLayout.LayoutParams(myWidth / 3, tinfohabla.getLayoutParams().height);
        params.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        params.leftMargin=myWidth/60;
        tinfohabla.setLayoutParams(params);
        tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tinfohabla.setVisibility(View.INVISIBLE);
        tinfohabla.setTypeface(type2);

        //  ttiempohabla
        params = new RelativeLayout.LayoutParams(myWidth / 3, ttiempohabla.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, tinfohabla.getId());
        params.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        params.leftMargin=myWidth/60;
        params.topMargin=myHeight/80;
        ttiempohabla.setLayoutParams(params);
        ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        ttiempohabla.setVisibility(View.INVISIBLE);
        ttiempohabla.setTypeface(type2);

        //  tnombre
        params = new RelativeLayout.LayoutParams(myWidth / 3, tnombrehabla.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW, ihabla.getId());
        params.leftMargin=myWidth/60;
        tnombrehabla.setLayoutParams(params);
        tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
        tnombrehabla.setVisibility(View.INVISIBLE);
        tnombrehabla.setTypeface(type2);

        // bseguir
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
        params.addRule(RelativeLayout.BELOW, relhabla.getId());
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        params.topMargin=myHeight / 250;
        bseguir.setLayoutParams(params);
        bseguir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bseguir.setPadding(0, 0, 0, myHeight / 60);
        bseguir.setTypeface(type2);

        // bchat
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
        params.addRule(RelativeLayout.BELOW, relhabla.getId());
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        params.topMargin=myHeight / 250;
        bchat.setLayoutParams(params);
        bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bchat.setPadding(0, 0, 0, myHeight / 60);
        bchat.setTypeface(type2);

        // baccion
        params = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
        // bseguir, bchat and baccion get identical places under the speaker panel, so they stack
        // on one spot and the visibility calls elsewhere decide which one is seen.
        params.addRule(RelativeLayout.BELOW, relhabla.getId());
        params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        params.topMargin=myHeight / 250;
        baccion.setLayoutParams(params);
        baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        baccion.setPadding(0, 0, 0, myHeight / 60);
        baccion.setTypeface(type2);

        // bjug1
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight/12;
        // Seat 1 controls sit at the right edge: bjug1 and ijug1 share one square an eighth of the
        // width wide, and tjug1 sits to their left to show that player's last decision.
        params.leftMargin=myWidth-myWidth/8;
        bjug1.setLayoutParams(params);

        // ijug1
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight/12;
        params.leftMargin=myWidth-myWidth/8;
        ijug1.setLayoutParams(params);

        // tjug1
        params = new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.leftMargin=myWidth-(myWidth/4+myWidth/8);
        params.topMargin=myHeight/12;
        tjug1.setLayoutParams(params);
        tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tjug1.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tjug1.setTypeface(type2);

        // bjug2
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        // Seat 2 controls sit at the top, an eighth of the width from the left, with the decision
        // label to their right.
        params.leftMargin=myWidth/8;
        bjug2.setLayoutParams(params);

        // ijug2
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.leftMargin=myWidth/8;
        ijug2.setLayoutParams(params);

        // tjug2
        params = new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
        tjug2.setLayoutParams(params);
        tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tjug2.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tjug2.setTypeface(type2);

        // bjug3
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        // Seat 3 controls sit on the left edge, a third of the height down, with the decision
        // label to their right.
        params.topMargin=myHeight/3+myWidth/40;
        bjug3.setLayoutParams(params);

        // ijug3
        params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.topMargin=myHeight/3+myWidth/40;
        ijug3.setLayoutParams(params);

        // tjug3
        params = new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
        params.topMargin=myHeight/3+myWidth/40;
        tjug3.setLayoutParams(params);
        tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        tjug3.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        tjug3.setTypeface(type2);

        // progreso
        params = new RelativeLayout.LayoutParams(myWidth / 14, myWidth / 14);
        params.addRule(RelativeLayout.BELOW, barra.getId());
        params.leftMargin=myWidth/40;
        params.topMargin=myWidth/40;
        progreso.setLayoutParams(params);
        // The spinner starts hidden and is shown by the move handlers.
        progreso.setVisibility(View.GONE);

        // reltermina
        params = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4);
        params.addRule(RelativeLayout.BELOW, tespera.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=myWidth/40;
        reltermina.setLayoutParams(params);
        reltermina.setVisibility(View.GONE);

        // bsi
        params = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 50, myHeight / 10);
        bsi.setLayoutParams(params);
        bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bsi.setPadding(0, 0, 0, myHeight / 60);
        bsi.setTypeface(type2);

        // bno
        params = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 50, myHeight / 10);
        params.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
        params.leftMargin=myWidth/25;
        bno.setLayoutParams(params);
        bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bno.setPadding(0, 0, 0, myHeight / 60);
        bno.setTypeface(type2);

        // relaccion
        params = new RelativeLayout.LayoutParams(myWidth / 3 * 2, myHeight / 4);
        params.addRule(RelativeLayout.BELOW, taccion.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin=myWidth/20;
        relaccion.setLayoutParams(params);
        // The action area and its betting buttons start hidden; actualizaHabla and
        // actualizaBotones reveal them.
        relaccion.setVisibility(View.GONE);
        benvidar.setVisibility(View.GONE);
        bordago.setVisibility(View.GONE);
        bpasar.setVisibility(View.GONE);
        bver.setVisibility(View.GONE);

        // bdescartar
        params = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 50, myHeight / 10);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bdescartar.setLayoutParams(params);
        bdescartar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bdescartar.setVisibility(View.GONE);
        bdescartar.setPadding(0, 0, 0, myHeight / 60);
        bdescartar.setTypeface(type2);

        // bmus
        params = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 50, myHeight / 10);
        bmus.setLayoutParams(params);
        bmus.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bmus.setVisibility(View.GONE);
        bmus.setPadding(0, 0, 0, myHeight / 60);
        bmus.setTypeface(type2);

        // bcortar
        params = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 50, myHeight / 10);
        params.addRule(RelativeLayout.RIGHT_OF, bmus.getId());
        params.leftMargin=myWidth/25;
        bcortar.setLayoutParams(params);
        bcortar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
        bcortar.setVisibility(View.GONE);
        bcortar.setPadding(0, 0, 0, myHeight / 60);
        bcortar.setTypeface(type2);




        // Keeps the top bar and its contents above the table and the cards placed later.
        barra.bringToFront();
        avatar.bringToFront();
        tjug.bringToFront();
        tpunt.bringToFront();
        avatar.bringToFront();
        bcerrar.bringToFront();
        bajustes.bringToFront();


    }

	
	private void cargaVentanaAvatar(int quien){
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		// Each call builds a new dialog into dialogAvatar, replacing the reference to any earlier
		// one; the seat listeners close it on ACTION_UP.
		dialogAvatar = new Dialog(this,R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida_2);
		ImageView fondo = (ImageView) dialogAvatar.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/7);
		fondo.setLayoutParams(params);
		ImageView imagenavatar = (ImageView) dialogAvatar.findViewById(R.id.imagenavatar);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myHeight/9, myHeight/9);
		params1.topMargin = myHeight/80;
		params1.leftMargin = myWidth/60;
		imagenavatar.setLayoutParams(params1);
		
		// The two AVATAR_BOT markers map to bundled robot drawables and "" maps to sombra. Any
		// other value is passed to Picasso as an image location. A null entry throws here.
		if (part.imagenes[quien].equals("AVATAR_BOT")){
			imagenavatar.setImageResource(R.drawable.robot);
		}
		else{
			if (part.imagenes[quien].equals("AVATAR_BOT_ROJO")){
				imagenavatar.setImageResource(R.drawable.robotred);
			}
			else if (part.imagenes[quien].equals("")){
				imagenavatar.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[quien]).fit().into(imagenavatar);
			}
		}
		
		TextView tnombreavatar = (TextView) dialogAvatar.findViewById(R.id.tnombreavatar);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(tnombreavatar.getLayoutParams());
		params2.topMargin = myHeight/75;
		params2.leftMargin = myWidth/50;
		params2.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
		tnombreavatar.setLayoutParams(params2);
		tnombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth * 7 / 100);
		tnombreavatar.setText(part.nombres[quien]);
		tnombreavatar.setTypeface(type2);
		
		TextView tpuntosavatar = (TextView) dialogAvatar.findViewById(R.id.tpuntosavatar);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
		params3.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		params3.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
		params3.leftMargin = myWidth/50;
		params3.topMargin = myHeight/130;
		tpuntosavatar.setLayoutParams(params3);
		tpuntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		// Points and vacas shown are the totals of the player's team, found through
		// part.dameEquipo of that player index.
		tpuntosavatar.setText(""+part.equipos[part.dameEquipo(quien)].puntos+" ");
		tpuntosavatar.setTypeface(type2);
		
		ImageView amarraco = (ImageView) dialogAvatar.findViewById(R.id.amarraco);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/30, myHeight/30);
		params4.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		params4.addRule(RelativeLayout.RIGHT_OF, tpuntosavatar.getId());
		params4.topMargin = myHeight/120;
		amarraco.setLayoutParams(params4);
		
		TextView tvacasavatar = (TextView) dialogAvatar.findViewById(R.id.tvacasavatar);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
		params5.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, amarraco.getId());
		params5.leftMargin = myWidth/25;
		params5.topMargin = myHeight/130;
		tvacasavatar.setLayoutParams(params5);
		tvacasavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		tvacasavatar.setText("" + part.equipos[part.dameEquipo(quien)].vacas + " ");
		tvacasavatar.setTypeface(type2);
		
		ImageView vaca = (ImageView) dialogAvatar.findViewById(R.id.vaca);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myHeight/30, myHeight/30);
		params6.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		params6.addRule(RelativeLayout.RIGHT_OF, tvacasavatar.getId());
		params6.topMargin = myHeight/120;
		vaca.setLayoutParams(params6);
		dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(final DialogInterface dialog) {
	        }
	    });
		dialogAvatar.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	        public void onCancel(final DialogInterface dialog) {
	        }
	    });
		dialogAvatar.show();
	}
	
	private void cargaVentanaChat(){
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		// The dialog field is shared by the chat, menu, settings, colour, rules and penalty
		// dialogs; each opening replaces it, so onDestroy dismisses only the most recent.
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_chat_partida);
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3 - myHeight/9);
		fondo.setLayoutParams(params);
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth * 6 / 100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Enviar mensaje");
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/12);
		params2.topMargin = myHeight/12;
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params2);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth * 6 / 100);
		mensaje.setTypeface(type3);
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW, mensaje.getId());
		params3.topMargin = myHeight/50;
		rel0.setLayoutParams(params3);
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100, myHeight/13);
		baceptar.setLayoutParams(params4);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		baceptar.setTypeface(type2);
		
		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100, myHeight/13);
		params5.leftMargin = myWidth/50;
		params5.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
		bcancelar.setLayoutParams(params5);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bcancelar.setTypeface(type2);
		
		baceptar.setOnTouchListener(new View.OnTouchListener() {
			    
		    public boolean onTouch(View v, MotionEvent event) {
		    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	// The dialog closes before the text is checked, so a refused message leaves
		        	// only the toast.
		        	dialog.cancel();
		        	accionEnviar(mensaje.getText().toString());
		        }
		        return false;
		    }
		});
		
		bcancelar.setOnTouchListener(new View.OnTouchListener() {
		    
		    public boolean onTouch(View v, MotionEvent event) {
		    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
		        	dialog.cancel();
		        }
		        return false;
		    }
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(final DialogInterface dialog) {
	        }
	    });
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	        public void onCancel(final DialogInterface dialog) {
	        }
	    });
		
		// Turning off long-click blocks the selection and paste menu in this field.
		mensaje.setLongClickable(false);
		
		mensaje.setOnEditorActionListener(
			      new TextView.OnEditorActionListener(){
			            
			             @Override
			             public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			                 boolean handled = false;
			                 // The Enter key hides the keyboard and is marked handled; other
			                 // editor actions, or a null event, fall through.
			                 if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			                	 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			                     imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
			                     handled = true;
			                 }
			                 return handled;
			             }
			         
			        });

		InputFilter[] FilterArray = new InputFilter[1];
		// LengthFilter caps typed or pasted text at 100 characters.
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
		dialog.show();
	}
	
	private void cargaVentanaMenu(){
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		// Shows a summary with one row per team and a leave button.
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/2 - myHeight/25);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/120;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth * 6 / 100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Resumen partida");
		
		ListView listaMenu = (ListView) dialog.findViewById(R.id.listaMenu);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/4+myHeight/60);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.topMargin = myHeight/15;
		listaMenu.setLayoutParams(params2);
		
		
		final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW, listaMenu.getId());
		params3.topMargin = myHeight/60;
		bsesion.setLayoutParams(params3);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bsesion.setTypeface(type2);
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
		    
		    public boolean onTouch(View v, MotionEvent event) {
		    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
		        	dialog.cancel();
		        	// Leaving while a turn is in progress with more than one non-bot player opens
		        	// the penalty dialog; otherwise the leave request is queued at once.
		        	if ((numeroJugadoresReales() > 1) && (part.habla != -1)){
		        		cargaVentanaPenalizacion();
		        	}
		        	else{
		        		accionSalirMesa();
		        	}
		        }
		        return false;
		    }
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(final DialogInterface dialog) {
	        }
	    });
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	        public void onCancel(final DialogInterface dialog) {
	        }
	    });
		
		ArrayList<DTOequipo> values = new ArrayList<DTOequipo>();
		// Team 0 pairs players 0 and 2 and team 1 pairs players 1 and 3; the rows are then sorted
		// by vacas, most first.
		values.add(new DTOequipo(part.nombres[0],part.imagenes[0],part.nombres[2],part.imagenes[2],part.equipos[0].puntos,part.equipos[0].vacas));
		values.add(new DTOequipo(part.nombres[1],part.imagenes[1],part.nombres[3],part.imagenes[3],part.equipos[1].puntos,part.equipos[1].vacas));
		
		// Equipos ordenados por vacas, de mayor a menor
		Collections.sort(values, new Comparator<DTOequipo>(){
            @Override
            public int compare(DTOequipo o1, DTOequipo o2) {
                int p1=o1.vacas;
                int p2=o2.vacas;
                return -(p1-p2);
            }
        });
		MenuEquipoItemAdapter adpt = new MenuEquipoItemAdapter(this, R.layout.lista_menu, values, myHeight, myWidth);
		listaMenu.setAdapter(adpt);
		
		dialog.show();
	}
	
	private void cargaVentanaOpciones(){
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		// Offers the table colour and the rules; each button closes this dialog and opens the next
		// one in the shared dialog field.
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa_multi_2);
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
		fondo.setLayoutParams(params);
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth * 6 / 100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes partida");
		
		ImageView icolor = (ImageView) dialog.findViewById(R.id.icolor);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		icolor.setLayoutParams(params2);
		// The swatch shows the stored colour: 0 green, anything else blue, as in actualizaAjustes.
		if(pref.getInt("color_mesa", 0) == 0){
			icolor.setImageResource(R.drawable.color_verde);
		}
		else{
			icolor.setImageResource(R.drawable.color_azul);
		}
		
		final Button bcolor = (Button) dialog.findViewById(R.id.bcolor);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/70;
		bcolor.setLayoutParams(params3);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bcolor.setTypeface(type2);
		bcolor.setPadding(0, 0, 0, myHeight/60);
		
		ImageView ireglas = (ImageView) dialog.findViewById(R.id.ireglas);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params4.addRule(RelativeLayout.BELOW, bcolor.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		ireglas.setLayoutParams(params4);
		
		final Button breglas = (Button) dialog.findViewById(R.id.breglas);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params5.addRule(RelativeLayout.BELOW, bcolor.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
		params5.topMargin = myHeight/60;
		params5.leftMargin = myWidth/70;
		breglas.setLayoutParams(params5);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		breglas.setTypeface(type2);
		breglas.setPadding(0, 0, 0, myHeight/60);
		
		bcolor.setOnTouchListener(new View.OnTouchListener() {
		    
		    public boolean onTouch(View v, MotionEvent event) {	    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
		        	dialog.cancel();
		        	cargaVentanaColor();
		        }
		        return false;
		    }
		});
		
		breglas.setOnTouchListener(new View.OnTouchListener() {
		    
		    public boolean onTouch(View v, MotionEvent event) {	    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	breglas.setBackgroundResource(R.drawable.boton_verde_rect);
		        	dialog.cancel();
		        	cargaVentanaReglas();
		        }
		        return false;
		    }
		});
		
		dialog.show();
	}


		
	private void cargaVentanaColor(){
		Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");		

		dialog=new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);

		ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params=new LayoutParams(myWidth/3*2,myHeight/3);
		fondo.setLayoutParams(params);

		TextView ttitulo=(TextView) dialog.findViewById(R.id.ttitulo);
		params=new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(typeBold);
		ttitulo.setText("Color mesa");		

		final ImageView iverde=(ImageView) dialog.findViewById(R.id.iverde);
		params=new LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/11;
		iverde.setLayoutParams(params);

		final Button bverde=(Button) dialog.findViewById(R.id.bverde);
		params=new LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,iverde.getId());
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/70;
		bverde.setLayoutParams(params);
		bverde.setPadding(0,0,0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bverde.setTypeface(typeBold);	

		final ImageView iazul=(ImageView) dialog.findViewById(R.id.iazul);
		params=new LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
		params.addRule(RelativeLayout.BELOW,iverde.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/11;
		iazul.setLayoutParams(params);

		final Button bazul=(Button) dialog.findViewById(R.id.bazul);
		params=new LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.BELOW,iverde.getId());
		params.addRule(RelativeLayout.RIGHT_OF,iazul.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/70;	
		bazul.setLayoutParams(params);
		bazul.setPadding(0,0,0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bazul.setTypeface(typeBold);		

		bverde.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bverde.setBackgroundResource(R.drawable.boton_verde_rect);

						dialog.cancel();

						SharedPreferences.Editor editor = pref.edit();
						// The choice is committed before actualizaAjustes reads it back, so the
						// table changes at once and the choice is kept for later openings.
						editor.putInt("color_mesa", 0);
						editor.commit();
						
						actualizaAjustes();

					}				
				}	    

				return false;
			}
		});

		bazul.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {		    	

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bazul.setBackgroundResource(R.drawable.boton_verde_rect);

						dialog.cancel();

						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("color_mesa", 1);
						editor.commit();		    		  

						actualizaAjustes();

					}				
				}	    

				return false;
			}
		});	

		dialog.show();		

	}	

	private void cargaVentanaReglas(){
		Typeface typeRegular = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		dialog=new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);

		ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params=new LayoutParams(myWidth/4*3,myHeight/2);
		fondo.setLayoutParams(params);

		ScrollView scroll=(ScrollView) dialog.findViewById(R.id.scroll);
		params=new LayoutParams(myWidth/4*3,myHeight/2-myHeight/15);
		params.topMargin=myHeight/30;
		params.leftMargin=myWidth/15;		
		scroll.setLayoutParams(params);

		TextView treglas=(TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		treglas.setTypeface(typeRegular);
		// The rules text is the m_reglas_mus string resource inside a scroll view.
		treglas.setText(getString(R.string.m_reglas_mus));

		dialog.show();		

	}

	private void cargaVentanaPenalizacion(){
		Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface typeRegular = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		// Warns before leaving a running game; the warning text itself comes from the layout.
		dialog=new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_penalizacion);

		ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params=new LayoutParams(myWidth/4*3,myHeight/2-myHeight/15);
		fondo.setLayoutParams(params);

		ScrollView scroll=(ScrollView) dialog.findViewById(R.id.scroll);
		params=new LayoutParams(myWidth/4*3,myHeight/3-myHeight/15);
		params.topMargin=myHeight/30;
		params.leftMargin=myWidth/15;		
		scroll.setLayoutParams(params);

		TextView tpenalizacion=(TextView) dialog.findViewById(R.id.tpenalizacion);
		tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tpenalizacion.setTypeface(typeRegular);

		RelativeLayout rel0=(RelativeLayout) dialog.findViewById(R.id.rel0);
		params=new LayoutParams(myWidth/2,myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,scroll.getId());
		params.topMargin=myHeight/50;
		rel0.setLayoutParams(params);

		final Button bsalir=(Button) dialog.findViewById(R.id.bsalir);
		params=new LayoutParams(myWidth/4-myWidth/100,myHeight/13);
		bsalir.setLayoutParams(params);		
		bsalir.setPadding(0,0,0, myHeight/60);		
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bsalir.setTypeface(typeBold);

		final Button bcancelar=(Button) dialog.findViewById(R.id.bcancelar);
		params=new LayoutParams(myWidth/4-myWidth/100,myHeight/13);
		params.leftMargin=myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,bsalir.getId());
		bcancelar.setLayoutParams(params);		
		bcancelar.setPadding(0,0,0, myHeight/60);		
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(typeBold);

		dialog.show();			

		bsalir.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
						
						dialog.cancel();
						
						// Leaving here first applies util.penaliza to the stored data, then queues
						// the same leave request as the menu; the cancel button only closes the
						// dialog.
						util.penaliza(pref);
						
						accionSalirMesa();
					}				
				}	    

				return false;
			}
		});

		bcancelar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
						
						dialog.cancel();	
					}				
				}	    

				return false;
			}
		});		
	}

	private void cargaVentanaEnvidar(){
		// Each opening starts the amount at 2.
		sum=2;

		Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");		

		dialogEnvidar=new Dialog(this,R.style.cust_dialog);
		dialogEnvidar.setContentView(R.layout.dialog_envidar);

		ImageView fondo=(ImageView) dialogEnvidar.findViewById(R.id.fondo);
		LayoutParams params=new LayoutParams(myWidth/3*2,myHeight/4+myHeight/28);
		fondo.setLayoutParams(params);

		TextView ttitulo=(TextView) dialogEnvidar.findViewById(R.id.ttitulo);
		params=new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(typeBold);
		ttitulo.setText("Cuanto");		

		RelativeLayout rel0=(RelativeLayout) dialogEnvidar.findViewById(R.id.rel0);
		params=new LayoutParams(rel0.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=myHeight/16;
		rel0.setLayoutParams(params);

		final Button bmenos=(Button) dialogEnvidar.findViewById(R.id.bmenos);
		params=new LayoutParams(myWidth/8,myWidth/8);
		params.topMargin=myHeight/70;	
		bmenos.setLayoutParams(params);											
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmenos.setTypeface(typeBold);	
		bmenos.setPadding(0,0,0, myHeight/60);
		
		final TextView tnum=(TextView) dialogEnvidar.findViewById(R.id.tnum);
		params=new LayoutParams(tnum.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF,bmenos.getId());
		params.topMargin=myHeight/70;
		params.leftMargin=myWidth/15;	
		params.rightMargin=myWidth/15;	
		tnum.setLayoutParams(params);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		tnum.setTypeface(typeBold);		
		tnum.setText(""+sum);

		final Button bmas=(Button) dialogEnvidar.findViewById(R.id.bmas);
		params=new LayoutParams(myWidth/8,myWidth/8);
		params.addRule(RelativeLayout.RIGHT_OF,tnum.getId());
		params.topMargin=myHeight/70;	
		bmas.setLayoutParams(params);											
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmas.setTypeface(typeBold);	
		bmas.setPadding(0,0,0, myHeight/60);

		final Button baceptar=(Button) dialogEnvidar.findViewById(R.id.baceptar);
		params=new LayoutParams(myWidth/3-myWidth/50,myHeight/11);
		params.addRule(RelativeLayout.BELOW,rel0.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=myHeight/70;	
		baceptar.setLayoutParams(params);											
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		baceptar.setTypeface(typeBold);	
		baceptar.setPadding(0,0,0, myHeight/60);

		bmenos.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bmenos.setBackgroundResource(R.drawable.boton_verde_rect);

						// the bet never goes below 2
						if(sum>2){

							sum--;

							tnum.setText(""+sum);

						}

					}				
				}	    

				return false;
			}
		});

		bmas.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bmas.setBackgroundResource(R.drawable.boton_verde_rect);
						
						// the bet never goes above 20
						if(sum < 20){
							
							sum++;

							tnum.setText(""+sum);
							
						}
					}				
				}	    

				return false;
			}
		});

		baceptar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						baceptar.setBackgroundResource(R.drawable.boton_azul_rect);

						dialogEnvidar.cancel();

						// The dialog closes and the amount goes out through hablaEnvida as the
						// decision code.
						hablaEnvida(sum);							
					}				
				}	    

				return false;
			}
		});

		dialogEnvidar.show();		

	}

	private void cargaToast(String mensaje){		
		Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		LayoutInflater inflater = getLayoutInflater();

		// Inflates the custom toast layout, sized to the full width and a twelfth of the height,
		// and puts it into the single shared toast.
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));

		TextView text = (TextView) layout.findViewById(R.id.text);
		LayoutParams params=new LayoutParams(myWidth,myHeight/12);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER);
		text.setText(mensaje);
		text.setTypeface(typeBold);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);	

		// iniciaToast must have run first, or toast is null here; init calls it before anything
		// else.
		toast.setView(layout);

		toast.show();	
	}	

	private void iniciaToast(){
		// Short toasts at the top of the screen; cargaToast sets a new view for every message.
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
}
