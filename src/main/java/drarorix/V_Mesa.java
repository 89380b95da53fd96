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

public class V_Mesa extends Activity{
	
	private SharedPreferences pref;
	private Util util_2;
	private EasyTracker easyTracker = null;
	
	private L_Cartas carts;
	private L_Partida part;
	
	private boolean primeraEjecucion = false;
	
	private int myHeight;
	private int myWidth;
	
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
	
	private int sum;
	private int activa;
	private int ERROR_COUNT;
	static int TIEMPO_PULL = 2000;
	private boolean jugando;
	private boolean PULL_ACTIVO;
	private int PROX_PETICION;
	
	private ProgressBar progreso;

	private CountDownTimer countDown;
	
	
	private int ultimoHabla;
	private int ultimaFase;
	private String ultimaMano;
	private String ultimaApuestas;
	private String ultimoEquipo;
	private String ultimoChat;
	private String ultimoJugs;
	private String ultimoRecuento;
	private String ultimoFinales;
		
	
	private boolean actualiza_vacas_partida = true;
	
	private InterstitialAd interstitial;
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_mesa_8);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		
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
		
		// The screen size must be read before these calls, because the layout sizes are
		// percentages of myWidth and myHeight.
		init();
		adjust();
		initFinal();
		initAtras();
		initMano();
		
		pref = getSharedPreferences(getString(R.string.pref_id), 0);
		
		util_2 = new Util(getApplicationContext());
		easyTracker = EasyTracker.getInstance(this);
		
		carts = new L_Cartas();
		part = new L_Partida();
		
		actualizaAjustes();
		
		/** CARGA LA IMAGEN DEL USUARIO DESDE FACEBOOK */
		
		String url = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""));
		// The corner radius is a ninth of the screen width, for example 120 px at 1080 wide.
		Picasso.with(this).load(url)
		.transform(new RoundedTransformation((myWidth/9), 5))
		.fit()
		.placeholder(R.drawable.sombra)
		.into(avatar);
		
		/** nombre jugador */
		this.tjug.setText(pref.getString("nombre", "jug"));
		
		/** puntos jugador */
		tpunt.setText(Util.puntosPretty(pref));
		
		peticionPull();
		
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
		// -1 makes the pending tick end the loop instead of sending, so a stopped activity stops
		// polling.
		PROX_PETICION = -1;
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	  }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean procesado = true;
		// Returning false for MENU lets the system handle that key. BACK opens the menu and is
		// consumed, so it never finishes the activity directly.
		if(keyCode == KeyEvent.KEYCODE_MENU){
			procesado = false;
		} else if(keyCode == KeyEvent.KEYCODE_BACK){
			cargaVentanaMenu();
		}
		return procesado;
	}
	
	@Override
	protected void onResume() {
		// onCreate already starts polling, so the first resume does nothing. Later resumes restart
		// the loop only if it stopped, for example after onStop set -1; otherwise they just return
		// it to plain polling.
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
		// Cancelling the timer stops its callbacks from reaching views that are being destroyed.
		if(countDown!=null){countDown.cancel();}
		PROX_PETICION = -1;
		super.onDestroy();
	}
	
	/** 
	 * Método que permite la interacción del usuario
	 * con las cartas
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Cards react only while activa is 1. Each touch toggles at most one card, the first whose
		// view bounds strictly contain the point. The event is never consumed.
		if(activa==1){
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				boolean enc = false;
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
		// PROX_PETICION picks what the next tick sends: 0 polls the table, 1 sends the decision, 2
		// the chat message, 3 leaves the table, 4 ends the game, and -1 stops the loop. Any other
		// value also stops it by clearing PULL_ACTIVO. The next tick is scheduled only from
		// respuestaPull, so at most one request is in flight, TIEMPO_PULL ms after the last reply.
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
						// Clearing PULL_ACTIVO is what lets onResume see that the loop died and
						// start it again.
						PULL_ACTIVO = false;	
					}
				}
			}, TIEMPO_PULL);
		}else{
			PULL_ACTIVO = false;
		}
	}
	
	/**
	 * Realiza la petición para obtener la información
	 * de la partida que se está jugando
	 */
	public void peticionPull(){
		if(util_2.isOnline()){
			Log.d("XXX", "peticionPullSalon");
			HashMap<String, String> data = new HashMap<String, String>();
	        data.put("service", "quien_habla");
	        data.put("uuid", pref.getString("userID", ""));
	        data.put("id_mesa", pref.getInt("id_mesa", 0) + "");
	        data.put("id_salon", pref.getInt("id_salon", 0) + "");
	        P_PullMesa peticion = new P_PullMesa(data, this, 0);
	        peticion.execute(Util.DOMINIO + Util.SRV_MUS);
		}else{
			// With no connection the table closes and polling stops instead of retrying.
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
		if(error || result ==null || "".equals(result)){
			if(util_2.isOnline()){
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
			ERROR_COUNT = 0;
			JSONObject obj = (JSONObject) JSONValue.parse(result);
			// Any reply whose "exito" is not "true" closes the table, whatever the request type.
			if(obj.get("exito").toString().equals("true")){
				if(tipo == 0){
					actualizaEstadoMesa(obj);
				}else if(tipo == 1){
					progreso.setVisibility(View.GONE);
					// The -1 check keeps a stop requested during the call, from onStop or
					// onDestroy, from being turned back into polling.
					if(PROX_PETICION!=-1){
						PROX_PETICION = 0;
					}
					actualizaEstadoMesa(obj);
				}else if(tipo == 2){
					if(PROX_PETICION!=-1){
						PROX_PETICION = 0;
					}
					actualizaEstadoMesa(obj);	
				}else if(tipo == 3){
					progreso.setVisibility(View.GONE);
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					// The interstitial shows only if it has loaded and the random value equals the
					// upper bound "frecuencia_ads" (default 4). It runs after finish(), so it
					// appears over whatever screen comes next.
					if(interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads", 4)) == pref.getInt("frecuencia_ads", 4)){
					   interstitial.show();
				    }
					PROX_PETICION = -1;
				}else if(tipo == 4){
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION!=-1){
						PROX_PETICION = 0;
					}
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
			pull();
		}
	}
	
	/** 
	 * Disparador del evento botón de 
	 * realización de la decisión
	 */
	public void accionDecision(){
		if(carts.hayCartaSeleccionada()){
			ArrayList<String> aux = new ArrayList<String>();
			for(int i = 0; i < 4; i++){
				if(carts.getCartaSeleccionada(i)){
					String carta = carts.mano[i];
					aux.add(carta);
				}
			}
			String decision = util_2.generaCadena(aux);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("decision",decision );
			editor.putInt("num_decision", aux.size());
			editor.commit();
			
			// The request goes out on the next tick, up to TIEMPO_PULL ms later. Setting activa to
			// 0 blocks taps on the cards until the table state enables them again.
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
    	// num_decision tells the server what was said: -2 veo, 1000 órdago, 0 pasa, an amount for
    	// envida, and the number of cards for a card decision. These codes must match the server.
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
		bmus.setVisibility(View.GONE);
		bcortar.setVisibility(View.GONE);
		taccion.setVisibility(View.GONE);
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("decision","" );
    	// mus sends 0, the same code as pasa, and corta sends 1. Only the mus and cortar buttons
    	// are hidden here.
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
		if(carts.hayCartaSeleccionada()){
			ArrayList<String> aux = new ArrayList<String>();
			for(int i = 0; i < 4; i++){
				if(carts.getCartaSeleccionada(i)){
					// Only the part of each card name after its first six characters is sent, so
					// every name must be at least six characters long. accionDecision sends the
					// full names instead.
					String carta = carts.mano[i].substring(6);
					aux.add(carta);
				}
			}
			bdescartar.setVisibility(View.GONE);
			taccion.setVisibility(View.GONE);
			String decision = util_2.generaCadena(aux);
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
		if(util_2.isOnline()){
			Log.d("XXX", "peticionDecision");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "decision_jug");
	        data.put("uuid", pref.getString("userID", ""));
	        data.put("decision", pref.getString("decision",""));
	        data.put("num", pref.getInt("num_decision", 0) + "");
	        data.put("id_mesa", pref.getInt("id_mesa",0) + "");
	        data.put("id_salon", pref.getInt("id_salon",0) + "");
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
		// A message must have at least two characters; a single character only shows a toast and
		// sends nothing.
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
		if(util_2.isOnline()){
			Log.d("XXX", "peticionEnviar");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "mens_mesa");
	        data.put("uuid", pref.getString("userID", ""));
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
		PROX_PETICION = 3;
	}
	
	/**
	 * Realiza la llamada al servicio web con el 
	 * motivo de salir de la mesa
	 */
	public void peticionSalirMesa(){
		if(util_2.isOnline()){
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
		// otra == 0 leaves the table through the same request as the exit button (3). Any other
		// value asks to end the game and wait for players (4).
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
		if(util_2.isOnline()){
			Log.d("XXX", "peticionTermina");
			HashMap<String, String> data = new HashMap<String, String>();
	        data.put("service", "termina_partida");
	        data.put("uuid", pref.getString("userID", ""));
	        // The value sent is the stored "otra" preference (default 1), not the argument passed
	        // to accionTermina.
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
		cfinal = new ImageView[3][4];
		for(int i = 0; i < 3; i++){ // 0-1o, 1-2o, 2-3o
			for(int j = 0; j < 4; j++){
				// The views "final00" to "final23" must exist in the layout: row 0 is the right
				// side, 1 the top and 2 the left.
				cfinal[i][j] = (ImageView) findViewById(getResources().getIdentifier("final" + i + j, "id",getPackageName()));
			}
		}
		int top = 0;
		int left = 0;
		/** lado derecho */
		int i = 0;
		for(int j = 0; j < 4; j++){
			// Right-side cards sit flush with the right edge and climb upward. At 1080x1920 each
			// card is 194x172, the left margin is 1080-194=886, and the tops are 729, 614, 499 and
			// 384. The step of 345/3=115 is less than the height of 172, so the cards overlap.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 18) / 100, (myHeight * 9) / 100);
    		params.topMargin =  (myHeight * 38) / 100 - top;
    		params.leftMargin = myWidth - (myWidth * 18) / 100;
    		cfinal[i][j].setLayoutParams(params);    		
    		top = top + (((myHeight * 18) / 100) / 3);
    		cfinal[i][j].setVisibility(View.INVISIBLE);
    		giraCarta(cfinal[i][j], i, "carta_1o");
		}
		// Only the top row changes "left", so "top" must be reset here for the left side to start
		// again from 729.
		top = 0;
		/** parte superior */
		i = 1;
		for(int j = 0; j < 4; j++){
			// At 1080x1920 the top cards are 162x230 at top margin 115, with left margins 626,
			// 518, 410 and 302. The step of 324/3=108 is less than the width, so they overlap.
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
			// No left margin is set, so left-side cards are flush with the left edge and use the
			// same vertical steps as the right side.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth * 18) / 100, (myHeight * 9) / 100);
    		params.topMargin = (myHeight * 38) / 100 - top;
    		cfinal[i][j].setLayoutParams(params);    		
    		top = top + (((myHeight * 18) / 100) / 3);
    		cfinal[i][j].setVisibility(View.INVISIBLE);
    		giraCarta(cfinal[i][j], i, "carta_1o");
		}
		
		// Bringing the cards forward from 3 down to 0 leaves card 0, the lowest on screen, drawn
		// on top of the others.
		for(int j = 3; j >=0; j--){
			cfinal[2][j].bringToFront();
		}
	}
}
