/*
 * Runs one table screen of a four-seat card game. It lays out the local hand, three rows of
 * face-down cards for the opponents and a four-column play area, all sized as fractions of the
 * screen, and keeps them in step with a server by polling. A single delayed loop (pull) sends one
 * request per tick, chosen by PROX_PETICION: a state poll, a play or pass, a chat message,
 * leaving, or ending the game. User actions only set that code and store any payload in
 * SharedPreferences for the next tick. Every parsed reply goes through respuestaPull into
 * actualizaEstadoMesa, which compares each JSON section with its last string form and rebuilds
 * only the parts that changed. Seats are drawn relative to the local player (rows and avatars show
 * players id_jug+1, +2 and +3 modulo 4), and activa gates both hand touches and what the action
 * button does.
 */
package torrolia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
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
import android.widget.TextView.OnEditorActionListener;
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
 * Pantalla partida Cabron.
 */
public class V_Mesa extends Activity{
	
	/** Layout principal */
	private ImageView madero;
	private ImageView avatar;
	private ImageView barra;
	private RelativeLayout relhabla1;
	private RelativeLayout relhabla;
	private RelativeLayout reltermina;
	private ImageView ihabla;
	private TextView tjug;
	private TextView tpunt;
	private TextView tespera;
	private TextView tresultado;
	private Button bchat;
	private Button baccion;
	private Button bsi;
	private Button bno;
	private Button bjug1;
	private Button bjug2;
	private Button bjug3;
	private Button bcerrar;
	private Button bajustes;
	private ImageView mesa;
	
	private ListView listaJugs;
	private ListView listaChat;
	
	private ImageView ijug1;
	private ImageView ijug2;
	private ImageView ijug3;
	private TextView tjug1;
	private TextView tjug2;
	private TextView tjug3;
	
	private TextView tinfohabla;
	/**
	 * Play area as 4 columns by 10 slots, filled by initCartas from views named
	 * carta<column><slot>. Slot 4 is the middle slot and stays visible as a faded marker;
	 * actualizaEnJuego grows each column up to its max and down to its min around it.
	 */
	private ImageView[][] cartas;
	/**
	 * Face-down cards for the three opponents, 3 rows of 10 (atras<row><slot>). Row 0 sits at the
	 * right edge, row 1 along the top and row 2 at the left edge, and actualizaNumeroAtras hides
	 * slots to match each opponent's card count.
	 */
	private ImageView[][] atras;
	/**
	 * Views for the local hand, index-aligned with carts.mano; ajustaManoPantalla places them and
	 * onTouchEvent hit-tests them.
	 */
	private ImageView[] manos;
	private TextView ttiempohabla;
	private TextView tnombrehabla;
	/**
	 * Shared by every popup except the avatar card. Each cargaVentana* call replaces the
	 * reference, so onDestroy can dismiss only the most recently opened one.
	 */
	private Dialog dialog;
	/**
	 * Avatar popup, opened on ACTION_DOWN of a seat button and cancelled on its ACTION_UP, so it
	 * is visible only while the seat is held.
	 */
	private Dialog dialogAvatar;
	
	/**
	 * Delay in milliseconds that pull waits before sending each request, including retries after a
	 * failed reply.
	 */
	static int TIEMPO_PULL=2000;
	private int myHeight;
	private int myWidth;
	/**
	 * Hand, play-area ranges, blocked flags and opponents' card counts; created before the first
	 * peticionPull call and filled only from server JSON.
	 */
	private L_Cartas carts;
	/**
	 * Seat data in server order (names, images, points, ready flags) plus the local seat, speed,
	 * speaker and winner of the latest reply.
	 */
	private L_Partida part; 
	private int activa; // 0:nada; 1: tirando; 2: pasando
	/**
	 * Speaker and winner from the previous reply, -1 before the first one. actualizaEstadoMesa
	 * reruns actualizaHabla only when either changes, and compruebaPaso reads the old speaker
	 * before it is overwritten.
	 */
	private int ultimoHabla;
	private int ultimoGana;
	/**
	 * Last string form of each JSON section (hand, opponents' counts, play area, chat, players,
	 * points). Starting as empty strings makes the first reply rebuild everything; afterwards an
	 * unchanged section is skipped.
	 */
	private String ultimaMano;
	private String ultimaManos;
	private String ultimoJuego;
	private String ultimoChat;
	private String ultimoJugs;
	private String ultimoPuntos;
	/**
	 * True while a game is running. It flips to false when the server reports habla -1 and back to
	 * true when a speaker reappears, which is what swaps between the table and the end-of-game
	 * panel.
	 */
	private boolean jugando;
	private boolean arrastre;
	/**
	 * Consecutive failed or empty replies while online; the third one closes the screen, and any
	 * non-empty reply resets it to 0.
	 */
	private int ERROR_COUNT;
	/**
	 * Whether the pull chain is still alive. pull clears it when it stops rescheduling, and
	 * onResume uses it to decide whether a new chain must be started.
	 */
	private boolean PULL_ACTIVO;
	/**
	 * Next request the loop sends: 0 state poll, 1 play or pass, 2 chat message, 3 leave table, 4
	 * end game, -1 stop. Actions only set this code; the loop performs it on its next tick.
	 */
	private int PROX_PETICION;
	/** Utils */
	private EasyTracker easyTracker = null;
	private Toast toast;
	private SharedPreferences pref;
	private ProgressBar progreso;
	private Util util;
	/**
	 * Turn countdown shown in ttiempohabla. iniciaTimer cancels the previous one before starting
	 * another, and onDestroy cancels the last.
	 */
	private CountDownTimer countDown;
	/**
	 * Full-screen ad loaded in onCreate. It may be shown only when a reply closes the screen,
	 * either after a leave or when exito is not true.
	 */
	private InterstitialAd interstitial;
	

	@Override
	public void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_mesa);
		
		// Screen pixel size drives every size and margin set later, so it must be read before
		// init, adjust and the card setups run.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		// Starts in the idle turn state with polling enabled. ultimoHabla and ultimoGana at -1 and
		// the empty cached strings force the first reply to redraw everything.
		activa=0;
		ERROR_COUNT=0;
		jugando=true;
		arrastre=false;
		PULL_ACTIVO=true;
		PROX_PETICION=0;
		ultimoHabla=-1;
		ultimoGana=-1;
		ultimaMano="";
		ultimaManos="";
		ultimoJuego="";
		ultimoChat="";
		ultimoJugs="";
		ultimoPuntos="";
		// init must run before adjust because adjust reads the views init looks up. initCartas and
		// initAtras then set their own layouts, and initMano only collects the hand views, which
		// ajustaManoPantalla places once a hand arrives.
		init();
		adjust();
		initCartas();
		initAtras();
		initMano();
		
		// pref holds the player's id, table and salon ids, display preferences and the payloads
		// queued for the next request.
		pref=getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
		util=new Util(getApplicationContext());
		easyTracker = EasyTracker.getInstance(this);
		carts=new L_Cartas();
		part=new L_Partida();
		// actualizaAjustes needs both pref and the mesa view, so it has to come after init and the
		// preference lookup.
		actualizaAjustes();
		
		// Own avatar URL is built by putting the stored userID in place of [user_id] in
		// Util.URL_IMA_FB.
		String u = Util.URL_IMA_FB.replace("[user_id]",pref.getString("userID", ""));
		Picasso.with(this).load(u).transform(new RoundedTransformation(myWidth/9,5)).fit().placeholder(R.drawable.sombra).into(avatar);
		tjug.setText(pref.getString("nombre","jug"));
		tpunt.setText(Util.puntosPretty(pref));
		// Inicia actualizaciones mesa.
		peticionPull();

		// Created after the first request is sent; the replies that close the screen check
		// isLoaded before showing it.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
	}
	@Override
	public void onStart(){
		super.onStart();
		// Analytics session starts here and stops in onStop, following the visible lifecycle of
		// this screen.
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop(){
		// Setting -1 stops the loop at its next tick: pull sees -1 and clears PULL_ACTIVO instead
		// of rescheduling.
		PROX_PETICION=-1;
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	   public boolean onKeyUp(int keyCode, KeyEvent event)
	   {
	      // Back opens the game-summary menu instead of leaving, so exiting goes through that
	      // menu's leave path. Menu is passed on as not consumed; every other key is reported as
	      // consumed.
	      boolean consumido=true;
	      
	      if (keyCode==KeyEvent.KEYCODE_MENU){
	         consumido=false;
	      }
	      else if (keyCode==KeyEvent.KEYCODE_BACK){
	         cargaVentanaMenu();
	         consumido=true;
	      }
	      
	      return consumido;
	   }
	
	/**
	 * Lets onResume skip its first call, which follows onCreate, where peticionPull has already
	 * started the loop.
	 */
	private boolean primeraEjecucion=false;
	@Override
	protected void onResume() {
		// On later resumes, a stopped loop is restarted with a fresh poll. If the loop is still
		// pending (stop and resume came within one TIEMPO_PULL), setting 0 undoes the -1 that
		// onStop set, so the pending tick polls instead of stopping. Either way any action queued
		// before the stop is dropped, and the name is re-read from preferences.
		if(primeraEjecucion){
		   if(!PULL_ACTIVO){
			   PULL_ACTIVO=true;
			   PROX_PETICION=0;
			   peticionPull();
		   }
		   else{
			   PROX_PETICION=0;
		   }
		   tjug.setText(pref.getString("nombre","jug"));
		}
		else{
			primeraEjecucion=true;
		}
      	super.onResume();
   	}
	
	@Override 
	protected void onDestroy() {
		// Cancels the countdown, dismisses the last stored dialogs and sets -1 so a tick already
		// posted stops instead of sending another request.
		if(countDown!=null){
			countDown.cancel();
		}
		if (dialog!=null && dialog.isShowing()) dialog.dismiss();
		if (dialogAvatar!=null && dialogAvatar.isShowing()) dialogAvatar.dismiss();
		PROX_PETICION=-1;
		super.onDestroy();
	}
	
	/** Eventos botones mano de mesa */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Hand touches count only in activa 1, the state in which the local player may throw.
		// select is the raised card's index; bajaCarta ignores indexes below 0, so calls made when
		// nothing is raised do nothing.
		if(activa==1){
			if(event.getAction()==MotionEvent.ACTION_DOWN){
				int select=carts.dameCartaSeleccionada();
				boolean enc=false;
				// Scans from the last index down because ajustaManoPantalla brings cards to front
				// in index order, so higher indexes are drawn over the lower ones they overlap and
				// the first hit is the visible card. Touching another card lowers the raised one
				// and raises the touched one; touching the raised card lowers it.
				for(int i=carts.numeroCartas()-1;i>=0 && !enc;i--){
					if(select!=i && event.getY()>manos[i].getTop() && event.getY()<manos[i].getBottom()
							&& event.getX()>manos[i].getLeft() && event.getX()<manos[i].getRight()){
						if(carts.hayCartaSeleccionada()){
							bajaCarta(select);
						}
						subeCarta(i);
						enc=true;
					}
					else if(select==i && event.getY()>manos[i].getTop() && event.getY()<manos[i].getBottom()
							&& event.getX()>manos[i].getLeft() && event.getX()<manos[i].getRight()){
						bajaCarta(select);
						enc=true;
					}
				}
			}
		}
		// Returning false leaves the touch unconsumed in every case.
		return false;
	}
	
	
	
	/** Peticion pull al servidor */
	public void pull(){
		// Sends whatever PROX_PETICION names after TIEMPO_PULL milliseconds. The code is read when
		// the delay ends, not when it is posted, so an action queued during the wait goes out on
		// that tick. Each reply that is parsed or retried calls pull again, keeping one chain
		// going.
		if(PROX_PETICION!=-1){
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() { 
				if(PROX_PETICION==0){
					peticionPull();
				}
				else if(PROX_PETICION==1){
					peticionDecision();
				}
				else if(PROX_PETICION==2){
					peticionEnviar();
				}
				else if(PROX_PETICION==3){
					peticionSalirMesa();
				}
				else if(PROX_PETICION==4){
					peticionTermina();
				}
				else{
					// Any other code, including a -1 set after the tick was posted, ends the chain
					// and marks it inactive so onResume can restart it.
					PULL_ACTIVO=false;
				}
			}
		}, TIEMPO_PULL);
		}
		else{
			PULL_ACTIVO=false;
		}
	}
	public void peticionPull(){
		// State poll (service quien_habla) for the stored table and salon; the trailing 0 passed
		// to P_PullMesa makes respuestaPull treat the reply as a plain status update. Without a
		// connection the screen closes and the loop is stopped.
		if(util.isOnline()){
			Log.d("XXX", "peticionPullSalon");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","quien_habla");
			data.put("uuid", pref.getString("userID",""));
			data.put("id_mesa",""+pref.getInt("id_mesa",0));
			data.put("id_salon",""+pref.getInt("id_salon",0));
			P_PullMesa peticion=new P_PullMesa(data,this,0);
			peticion.execute(Util.DOMINIO+Util.SRV_CABRON);
		}
		else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
	        finish();
	        PROX_PETICION=-1;
		}
	}
	public void respuestaPull(String result,boolean error,int tipo){
		Log.d("XXX", "respuestaPullMesa ");
		// A failed, null or empty reply while online retries the same queued request after the
		// delay, at most twice in a row; the third failure closes the screen. Offline closes it at
		// once.
		if(error || result== null || "".equals(result)){
			if(util.isOnline()){
				ERROR_COUNT++;
				if(ERROR_COUNT>2){
					cargaToast(getString(R.string.m_servidor_off));
					overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
			        finish();
			        PROX_PETICION=-1;
				}
				else{
					pull();
				}
			}
			else{
				cargaToast(getString(R.string.m_conexion));
				overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
				finish();
				PROX_PETICION=-1;
			}
		}
		else{
			// Any non-empty reply resets the failure count, even one whose exito is not true.
			ERROR_COUNT=0;
			JSONObject obj=(JSONObject)JSONValue.parse(result);
			// tipo is the number the sending request passed to P_PullMesa: 0 poll, 1 decision, 2
			// message, 3 leave, 4 end game. A reply without exito true falls to the else branch
			// and closes the screen.
			if(obj != null && obj.get("exito").toString().equals("true")){
				if(tipo==0){ // quien habla
					// Actualiza estado mesa
					actualizaEstadoMesa(obj);
				}
				else if(tipo==1){ // decision
					progreso.setVisibility(View.GONE);
					// Returns to polling only if the code still names this request; if the user
					// queued another action while this one was in flight, that newer code is kept.
					if(PROX_PETICION == tipo){
						PROX_PETICION=0;
					}
					actualizaEstadoMesa(obj);
				}
				else if(tipo==2){ // mensaje
					if(PROX_PETICION == tipo){
						PROX_PETICION=0;
					}
					actualizaEstadoMesa(obj);
				}
				else if(tipo==3){ // salir partida
					// Leave confirmed: the screen closes and the loop is stopped.
					progreso.setVisibility(View.GONE);
					// cerrar actividad
					overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
			        finish();
			        if(interstitial.isLoaded()){
						// The ad shows only when Util.aleatorio(0, f) returns f itself, f being
						// the stored frecuencia_ads (default 4).
						if(Util.aleatorio(0, pref.getInt("frecuencia_ads", 4))==pref.getInt("frecuencia_ads", 4)){
							interstitial.show();
							}
						}
			        PROX_PETICION=-1;
				}
				else if(tipo==4){// termina partida
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION == tipo){
						PROX_PETICION=0;
					}
					// New game requested: jugando goes false so the next reply with a speaker
					// brings the table back through ocultaTerminaPartida.
					jugando=false;
					tespera.setText("Esperando jugadores..");
					actualizaEstadoMesa(obj);
				}
			}
			else{

				// cerrar actividad
				progreso.setVisibility(View.GONE);
				// A reply whose exito is not true closes the screen the same way as a leave, with
				// the same ad check.
				overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
		        finish();
				if(interstitial.isLoaded()){
					if(Util.aleatorio(0, pref.getInt("frecuencia_ads", 4))==pref.getInt("frecuencia_ads", 4)){
						interstitial.show();
					}
				}
		        PROX_PETICION=-1;
			}
			// Reschedules after every parsed reply; after a close PROX_PETICION is -1, so this
			// call only marks the loop inactive.
			pull();
		}
	}
	
	/** Envío decisión tirar/pasar */	
	public void accionDecision(){
		// Turns an action-button press into a queued decision. In activa 1 a raised card is
		// required and must pass carts.puedeTirarCarta; in activa 2 the decision is a pass.
		if(activa==1){
			if(carts.hayCartaSeleccionada()){
				if(carts.puedeTirarCarta(carts.mano[carts.dameCartaSeleccionada()]))
				{
					// Hand entries are stored as carta_ plus the server's card code (see
					// recargaMano); substring(6) strips that six-character prefix, so carta_X is
					// sent back as X.
					String card = carts.mano[carts.dameCartaSeleccionada()].substring(6);
					
					//mado la carta seleccionada al ws.
					//levanto los botones y el progress.
					SharedPreferences.Editor editor=pref.edit();
					editor.putString("decision", card);
					editor.commit();
					// Code 1 hands the decision to the loop. Hiding the button and setting activa
					// 0 block a second submission and further hand touches until actualizaHabla
					// runs again.
					PROX_PETICION=1;
					baccion.setVisibility(View.GONE);
					progreso.setVisibility(View.VISIBLE);
					activa=0;
				}
				else{
					// A card the rules refuse is only lowered again; nothing is sent.
					bajaCarta(carts.dameCartaSeleccionada());
				}
			}
		}
		else if(activa==2){
			//mado PASO al ws.
			//levanto los botones y el progress.
			SharedPreferences.Editor editor=pref.edit();
			// The same "-" that recargaMano reads as an empty hand slot is sent as the decision
			// when passing.
			editor.putString("decision", "-");
			editor.commit();
			PROX_PETICION=1;
			baccion.setVisibility(View.GONE);
			progreso.setVisibility(View.VISIBLE);
			activa=0;
		}
	}
	/**
	 * Reads the decision stored by accionDecision because the loop calls this later with no
	 * arguments; its reply comes back as tipo 1.
	 */
	public void peticionDecision(){
		if(util.isOnline()){
			Log.d("XXX", "peticionDecision");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","decision_jug");
			data.put("uuid", pref.getString("userID",""));
			data.put("decision", pref.getString("decision",""));
			data.put("id_mesa",""+pref.getInt("id_mesa",0));
			data.put("id_salon",""+pref.getInt("id_salon",0));
			P_PullMesa peticion=new P_PullMesa(data,this,1);
			peticion.execute(Util.DOMINIO+Util.SRV_CABRON);
		}
		else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
	        finish();
	        PROX_PETICION=-1;
		}
	}
	
	/** Envío mensaje al chat */
	public void accionEnviar(String mensaje){
		// Messages of 0 or 1 characters are rejected with a toast. A valid one is stored in
		// preferences, and code 2 makes the loop send it on its next tick.
		if(mensaje.length()>1){
			SharedPreferences.Editor editor=pref.edit();
			editor.putString("mensaje", mensaje);
			editor.commit();
			PROX_PETICION=2;
		}
		else{
			cargaToast(getString(R.string.m_mensaje_invalido));
		}
	}
	public void peticionEnviar(){
		// Sends the stored message; the tipo 2 reply refreshes the table like a poll.
		if(util.isOnline()){
			Log.d("XXX", "peticionEnviar");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","mens_mesa");
			data.put("uuid", pref.getString("userID",""));
			data.put("mensaje", pref.getString("mensaje",""));
			data.put("id_mesa",""+pref.getInt("id_mesa",0));
			data.put("id_salon",""+pref.getInt("id_salon",0));
			P_PullMesa peticion=new P_PullMesa(data,this,2);
			peticion.execute(Util.DOMINIO+Util.SRV_CABRON);
		}
		else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
	        finish();
	        PROX_PETICION=-1;
		}
	}
	
	/** Salir de la mesa */
	public void accionSalirMesa(){
		// Shows the spinner and queues code 3; the loop then sends desc_mesa, and its tipo 3 reply
		// closes the screen.
		progreso.setVisibility(View.VISIBLE);
		PROX_PETICION=3;
	}
	public void peticionSalirMesa(){
		if(util.isOnline()){
			Log.d("XXX", "peticionSalirMesa");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","desc_mesa");
			data.put("uuid", pref.getString("userID",""));
			data.put("id_mesa",""+pref.getInt("id_mesa",0));
			data.put("id_salon",""+pref.getInt("id_salon",0));
			P_PullMesa peticion=new P_PullMesa(data,this,3);
			peticion.execute(Util.DOMINIO+Util.SRV_CABRON);
		}
		else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
	        finish();
	        PROX_PETICION=-1;
		}
	}
	
	/** Nueva partida */
	public void accionTermina(int otra){
		// Yes (otra 1) queues code 4, termina_partida; no (otra 0) queues code 3 and leaves the
		// table. Hiding reltermina removes the buttons so a second answer cannot be given.
		progreso.setVisibility(View.VISIBLE);
		reltermina.setVisibility(View.GONE);
		if(otra==0){
			PROX_PETICION=3;
		}
		else{
			PROX_PETICION=4;
		}
	}
	public void peticionTermina(){
		if(util.isOnline()){
			Log.d("XXX", "peticionTermina");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","termina_partida");
			data.put("uuid", pref.getString("userID",""));
			// The otra field is read from preferences with default 1, not from accionTermina's
			// argument.
			data.put("otra",""+pref.getInt("otra",1));
			data.put("id_mesa",""+pref.getInt("id_mesa",0));
			data.put("id_salon",""+pref.getInt("id_salon",0));
			P_PullMesa peticion=new P_PullMesa(data,this,4);
			peticion.execute(Util.DOMINIO+Util.SRV_CABRON);
		}
		else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
	        finish();
	        PROX_PETICION=-1;
		}
	}
	
	
	private void initCartas(){
		// Array.newInstance with {4,10} builds a 4 by 10 ImageView array, the same as new
		// ImageView[4][10].
		int[] dimensiones= {4,10};
		cartas=(ImageView[][]) Array.newInstance(ImageView.class, dimensiones);
		
		for(int i=0;i<4;i++){
			int top=0;
			for(int j=0;j<10;j++){
				// View ids are looked up by name, carta followed by column i and slot j, for
				// example carta37 for column 3, slot 7.
				cartas[i][j]=(ImageView)findViewById(getResources().getIdentifier("carta"+i+j,"id", getPackageName()));
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*16/100,myHeight*12/100);
				// Slots stack upward from 45% of the screen height. On a 1120-pixel-high screen
				// the step is 1120*13/112/3 = 43, so slot 0 gets top margin 504, slot 4 gets 332
				// and slot 9 gets 117.
				params.topMargin=myHeight*45/100-top;
				if(i==0){
					params.leftMargin=myWidth*16/100;
				}
				else{
					// Columns 1 to 3 sit right of the previous column's slot 0 with a width/55
					// gap; column 0 starts at 16% of the width. Each card is 16% of the width by
					// 12% of the height.
					params.addRule(RelativeLayout.RIGHT_OF, cartas[i-1][0].getId());
					params.leftMargin=myWidth/55;
				}
				cartas[i][j].setLayoutParams(params);
				
				cartas[i][j].setVisibility(View.INVISIBLE);
				
				top=top+myHeight*13/112/3;
			}
		}
		// Only the middle slot 4 of each column starts shown, at alpha 100 out of 255, as a faded
		// marker for an empty column.
		for(int i=0;i<4;i++){
			cartas[i][4].setAlpha(100);
			cartas[i][4].setVisibility(View.VISIBLE);
		}
		
		// Bringing slots to front from 9 down to 0 leaves lower slots on top, so each card
		// overlaps the one stacked above it.
		for(int i=9;i>=0;i--){
			cartas[0][i].bringToFront();
			cartas[1][i].bringToFront();
			cartas[2][i].bringToFront();
			cartas[3][i].bringToFront();
		}
		
	}
	
	private void initAtras(){
		int[] dimensiones= {3,10};
		atras=(ImageView[][]) Array.newInstance(ImageView.class, dimensiones);
		
		for(int i=0;i<3;i++){
			for(int j=0;j<10;j++){
				// Ids follow the pattern atras<row><slot>, row 0 to 2 and slot 0 to 9.
				atras[i][j]=(ImageView)findViewById(getResources().getIdentifier("atras"+i+j,"id", getPackageName()));
			}
		}
		
		//coloco los atras
		int top=0;
		// Row 0 is a vertical stack against the right edge (left margin is the width minus one
		// card width), rising from 45% of the height in steps of height*11/100/3.
		for(int i=0;i<10;i++){
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*6/100,myHeight*7/100);
			params.topMargin=myHeight*45/100-top;
			params.leftMargin=myWidth-myWidth*6/100;
			
			atras[0][i].setLayoutParams(params);
			
			top=top+myHeight*11/100/3;
			atras[0][i].setVisibility(View.VISIBLE);
		}
		
		int left=0;
		// Row 1 is a horizontal line at 6% of the height, starting at 70% of the width and moving
		// left one step per slot; on a 1080-pixel-wide screen the step is 1080*19/100/3 = 68.
		for(int i=0;i<10;i++){
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*12/100,myHeight*4/100);
			params.topMargin=myHeight*6/100;
			params.leftMargin=myWidth*70/100-left;
			
			atras[1][i].setLayoutParams(params);
			
			left=left+myWidth*19/100/3;;
			atras[1][i].setVisibility(View.VISIBLE);
		}
		
		top=0;
		// Row 2 is the same vertical stack as row 0 but with no left margin, so it lies against
		// the left edge.
		for(int i=0;i<10;i++){
			RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*6/100,myHeight*7/100);
			params.topMargin=myHeight*45/100-top;
			
			atras[2][i].setLayoutParams(params);
			
			top=top+myHeight*11/100/3;
			atras[2][i].setVisibility(View.VISIBLE);
		}
		
		
		
	}
	
	private void initMano(){
		// Only collects the ten hand views; their positions are set later by ajustaManoPantalla
		// once the hand size is known.
		manos=new ImageView[10];
		
		for(int j=0;j<10;j++){
			manos[j]=(ImageView)findViewById(getResources().getIdentifier("mano"+j,"id", getPackageName()));
		}
		
	}
	/**
	 * Lays out the first cuantas hand cards in one row at 60% of the screen height, each 20% of
	 * the width by 17% of the height, and hides the rest. The step between cards is width*K/100/3,
	 * with K growing as fewer cards remain. From 5 cards down the row starts with a left offset
	 * that keeps it near the centre. Counts outside 0 to 10 change nothing.
	 */
	private void ajustaManoPantalla(int cuantas){
		// reparte las cartas de la mano según cuántas quedan
		
		if(cuantas==10){
			// Ten cards: on a 1080-pixel-wide screen the step is 1080*27/100/3 = 97 pixels, so the
			// last card starts at 873.
			int left=0;
			for(int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params.topMargin=myHeight*60/100;
				params.leftMargin=left;
				manos[i].setLayoutParams(params);
				
				left=left+myWidth*27/100/3;
				// Bringing each card to front in index order puts higher indexes on top, which
				// onTouchEvent relies on when it scans from the end.
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
		}
		else if(cuantas==9){
			int left=0;
			for(int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params.topMargin=myHeight*60/100;
				params.leftMargin=left;
				manos[i].setLayoutParams(params);
				
				left=left+myWidth*30/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=9;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(cuantas==8){
			int left=0;
			for(int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params.topMargin=myHeight*60/100;
				params.leftMargin=left;
				manos[i].setLayoutParams(params);
				
				left=left+myWidth*34/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=8;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(cuantas==7){
			int left=0;
			for(int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params.topMargin=myHeight*60/100;
				params.leftMargin=left;
				manos[i].setLayoutParams(params);
				
				left=left+myWidth*40/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=7;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(cuantas==6){
			int left=0;
			for(int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params.topMargin=myHeight*60/100;
				params.leftMargin=left;
				manos[i].setLayoutParams(params);
				
				left=left+myWidth*48/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=6;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(cuantas==5){
			// Five cards: on a 1080-pixel-wide screen the row starts at 1080*12/100/2 = 64 and
			// steps 1080*52/100/3 = 187, giving left edges 64, 251, 438, 625 and 812.
			int left=myWidth*12/100/2;
			for(int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params.topMargin=myHeight*60/100;
				params.leftMargin=left;
				manos[i].setLayoutParams(params);
				
				left=left+myWidth*52/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=5;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(cuantas==4){
			int left=myWidth*26/100/2;
			for(int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params.topMargin=myHeight*60/100;
				params.leftMargin=left;
				manos[i].setLayoutParams(params);
				
				left=left+myWidth*55/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=4;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(cuantas==3){
			int left=myWidth*42/100/2;
			for(int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params.topMargin=myHeight*60/100;
				params.leftMargin=left;
				manos[i].setLayoutParams(params);
				
				left=left+myWidth*55/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=3;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(cuantas==2){
			int left=myWidth*58/100/2;
			for(int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params.topMargin=myHeight*60/100;
				params.leftMargin=left;
				manos[i].setLayoutParams(params);
				
				left=left+myWidth*58/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=2;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(cuantas==1){
			int left=myWidth*80/100/2;
			for(int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth*20/100,myHeight*17/100);
				params.topMargin=myHeight*60/100;
				params.leftMargin=left;
				manos[i].setLayoutParams(params);
				
				left=left+myWidth*40/100/3;
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for(int i=1;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
		else if(cuantas==0){
			// No cards: every hand view is hidden.
			for(int i=0;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private void terminaPartida(){
		// Called only from actualizaEstadoMesa when habla turns -1 while jugando is true. It
		// clears all cards and swaps the opponent avatars for the ranked list, the result text and
		// the yes/no buttons.
		for(int i=0;i<10;i++){
			manos[i].setVisibility(View.INVISIBLE);
			atras[0][i].setVisibility(View.INVISIBLE);
			atras[1][i].setVisibility(View.INVISIBLE);
			atras[2][i].setVisibility(View.INVISIBLE);
			cartas[0][i].setVisibility(View.INVISIBLE);
			cartas[1][i].setVisibility(View.INVISIBLE);
			cartas[2][i].setVisibility(View.INVISIBLE);
			cartas[3][i].setVisibility(View.INVISIBLE);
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
		boolean enc=true;
		for(int i=0;i<4 && enc;i++){
			if(part.id_jug!=i){
				if(part.puntos[part.id_jug]<part.puntos[i]){
					enc=false;
				}
			}
		}
		// The local winner's stored score goes up by one and the header score is redrawn. Because
		// this method runs only on the jugando true-to-false transition, the increment happens
		// once per game end that this screen sees.
		if(part.gana==part.id_jug){
			// actualizo puntuacion
			util.actualizaPuntuacionActual(pref, 1L);
			tpunt.setText(Util.puntosPretty(pref));
		}
		
	}
	/**
	 * Reverses terminaPartida when a new game starts: the opponents return, the end panel goes
	 * away and the four middle slots come back as faded markers. The hand and play area are
	 * redrawn by the state updates that follow, not here.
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
		for(int i=0;i<4;i++){
			cartas[i][4].setVisibility(View.VISIBLE);	
			cartas[i][4].setAlpha(100);
		}
	}
	
	private void recargaMano(JSONArray p_mano){
		// Copies the server hand into carts.mano, one slot per JSON entry. A card code becomes the
		// drawable name carta_<code>, and "-" becomes a single space.
		for(int i=0;i<p_mano.size();i++){
			JSONObject obj=(JSONObject)p_mano.get(i);
			if(!obj.get("carta").toString().equals("-")){
				carts.mano[i]="carta_"+obj.get("carta").toString();
			}
			else{
				carts.mano[i]=" ";
			}
		}
		
		// hay carta seleccionada?
		if(carts.hayCartaSeleccionada()){
			// The raised card is lowered before sorting because sorting reorders the slots, and
			// the raised view would then stand for a different card.
			bajaCarta(carts.dameCartaSeleccionada());
		}
		// primero ordeno cartas vacias
		if(carts.numeroCartas()>0){
			// Blank slots are sorted first, then the preferred order is applied; the drawing loop
			// below reads only the first numeroCartas() entries as drawable names.
			carts.ordenaCartasVacias();
		}
		// despues ordeno por palo o numero segun preferencias
		if(pref.getInt("tipo_orden",0)==0){
			// tipo_orden 0 sorts with ordenaCartasNumeroPalo and any other value with
			// ordenaCartasNumero; cargaVentanaOrden writes this preference.
			carts.ordenaCartasNumeroPalo();
		}
		else{
			carts.ordenaCartasNumero();
		}
		for(int i=0;i<carts.numeroCartas();i++){
			// Each name is resolved at run time. A name with no matching drawable gives id 0, and
			// getDrawable then throws Resources.NotFoundException.
			manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i],"drawable", getPackageName())));
			manos[i].setVisibility(View.VISIBLE);
		}
		// Positions are set after the images so the layout matches the new count.
		ajustaManoPantalla(carts.numeroCartas());
	}
	private void recargaPuntos(JSONArray p_puntos){
		// Round points per seat in server order; they drive the end ranking and the avatar popup.
		// A non-numeric pjug throws NumberFormatException.
		for(int i=0;i<p_puntos.size();i++){
			JSONObject obj=(JSONObject)p_puntos.get(i);
			part.puntos[i]=Integer.valueOf(obj.get("pjug").toString());
		}
	}
	private void recargaJuego(JSONArray p_juego){
		for(int i=0;i<p_juego.size();i++){
			JSONObject obj=(JSONObject)p_juego.get(i);
			// Each play-area column gets its lowest and highest occupied slot; min -1 marks an
			// empty column (see actualizaEnJuego).
			carts.juego[i][0]=Integer.valueOf(obj.get("min").toString());
			carts.juego[i][1]=Integer.valueOf(obj.get("max").toString());
		}
		// The redraw happens here, so the blocked flags must already be loaded;
		// actualizaEstadoMesa calls recargaBloqueadas first for that reason.
		actualizaEnJuego();
	}
	private void recargaBloqueadas(JSONArray p_bloqueadas){
		// Blocked flags per column and slot: bloq 0 becomes false and every other value true.
		for(int i=0;i<p_bloqueadas.size();i++){
			JSONArray array=(JSONArray)p_bloqueadas.get(i);
			for(int j=0;j<array.size();j++){
				JSONObject obb=(JSONObject)array.get(j);
				if(Integer.valueOf(obb.get("bloq").toString())==0){
					carts.bloq[i][j]=false;
				}
				else{
					carts.bloq[i][j]=true;
				}
			}
		}
	}
	private void actualizaEnJuego(){
		// Draws the play area from carts.juego and carts.bloq, and only while a game runs. Slots
		// outside min..max are not hidden here; terminaPartida hides them all at game end.
		if(jugando){
			for(int i=0;i<4;i++){
				int min=carts.juego[i][0];
				int max=carts.juego[i][1];
				
				// Empty column: only the faded middle marker shows.
				if(min==-1){
					cartas[i][4].setVisibility(View.VISIBLE);	
					cartas[i][4].setBackgroundColor(0);
					cartas[i][4].setAlpha(100);
				}
				else{
					cartas[i][4].setVisibility(View.VISIBLE);	
					cartas[i][4].setBackgroundColor(0);
					cartas[i][4].setAlpha(255);
					
					// Occupied column: with min 2 and max 6, slot 4 is shown fully opaque, slots 5
					// and 6 by this loop and slots 3 and 2 by the next one. Blocked slots get a
					// red background at alpha 180.
					if(max>4){
						for(int j=5;j<=max;j++){
							cartas[i][j].setVisibility(View.VISIBLE);	
							cartas[i][j].setBackgroundColor(0);
							cartas[i][j].setAlpha(255);
							if(carts.bloq[i][j]){
								cartas[i][j].setBackgroundColor(Color.RED);
								cartas[i][j].setAlpha(180);	
							}
						}
					}
					if(min<4){
						for(int j=3;j>=min;j--){
							cartas[i][j].setVisibility(View.VISIBLE);	
							cartas[i][j].setBackgroundColor(0);
							cartas[i][j].setAlpha(255);	
							// si están bloqueadas las pongo así
							if(carts.bloq[i][j]){
								cartas[i][j].setBackgroundColor(Color.RED);
								cartas[i][j].setAlpha(180);								
							}
						}
					}
				}	
			}
		}
	}
	private void recargaAtras(JSONArray p_manos){
		// Stores each seat's card count, resets all three rows to ten visible cards with the base
		// images, trims each row to its player's count and then swaps in the alternate image on
		// the row of the current speaker.
		for(int i=0;i<p_manos.size();i++){
			JSONObject obj=(JSONObject)p_manos.get(i);
			carts.manos[i]=Integer.valueOf(obj.get("num").toString());
		}
		for(int i=0;i<3;i++){
			for(int j=0;j<10;j++){
				atras[i][j].setVisibility(View.VISIBLE);	
			}
		}
		for(int j=0;j<10;j++){
			atras[0][j].setVisibility(View.VISIBLE);
			atras[1][j].setVisibility(View.VISIBLE);
			atras[2][j].setVisibility(View.VISIBLE);
			atras[0][j].setImageResource(R.drawable.atras0_d);
			atras[1][j].setImageResource(R.drawable.atras0_f);
			atras[2][j].setImageResource(R.drawable.atras0_i);
		}
		
		//reparto segun yo
		if(part.id_jug==0){
			// Seat mapping relative to the local player: row 0 shows player id_jug+1, row 1
			// id_jug+2 and row 2 id_jug+3, all modulo 4. For example, id_jug 2 shows players 3, 0
			// and 1.
			actualizaNumeroAtras(0,carts.manos[1]);
			actualizaNumeroAtras(1,carts.manos[2]);
			actualizaNumeroAtras(2,carts.manos[3]);
		}
		else if(part.id_jug==1){
			actualizaNumeroAtras(0,carts.manos[2]);
			actualizaNumeroAtras(1,carts.manos[3]);
			actualizaNumeroAtras(2,carts.manos[0]);
		}
		else if(part.id_jug==2){
			actualizaNumeroAtras(0,carts.manos[3]);
			actualizaNumeroAtras(1,carts.manos[0]);
			actualizaNumeroAtras(2,carts.manos[1]);
		}
		else if(part.id_jug==3){
			actualizaNumeroAtras(0,carts.manos[0]);
			actualizaNumeroAtras(1,carts.manos[1]);
			actualizaNumeroAtras(2,carts.manos[2]);
		}
		
		// compruebo quien habla!!
		if(part.habla!=part.id_jug){
			// The same modulo-4 mapping picks the row that marks the speaker; when the local
			// player speaks, no row changes.
			if(part.id_jug==0){
				if(part.habla==1){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}
				else if(part.habla==2){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}
				else if(part.habla==3){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}
			else if(part.id_jug==1){
				if(part.habla==2){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}
				else if(part.habla==3){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}
				else if(part.habla==0){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}
			else if(part.id_jug==2){
				if(part.habla==3){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}
				else if(part.habla==0){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}
				else if(part.habla==1){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}
			else if(part.id_jug==3){
				if(part.habla==0){
					for(int i=0;i<10;i++){
						atras[0][i].setImageResource(R.drawable.atras1_d);
					}
				}
				else if(part.habla==1){
					for(int i=0;i<10;i++){
						atras[1][i].setImageResource(R.drawable.atras1_f);
					}
				}
				else if(part.habla==2){
					for(int i=0;i<10;i++){
						atras[2][i].setImageResource(R.drawable.atras1_i);
					}
				}
			}
			
		}
	}
	
	private void actualizaCartasMano(){
		// Redraws the hand images after a local re-sort without touching carts.mano or the server
		// state.
		for(int i=0;i<carts.numeroCartas();i++){
			manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i],"drawable", getPackageName())));
			manos[i].setVisibility(View.VISIBLE);
		}
	}
	private void actualizaNumeroAtras(int quien,int cuantas){
		// Hides 10 - cuantas cards, alternating between the left and right ends so the rest stay
		// centred. For 7 cards it hides slots 0, 9 and 1, leaving 2 to 8. A count of 10 or more
		// hides nothing; 0 hides all ten.
		int quita=10-cuantas;
		int izq=0;
		int der=9;
		for(int i=0;i<quita;i++){
			if(i%2==0){
				atras[quien][izq].setVisibility(View.INVISIBLE);
				izq++;
			}
			else{
				atras[quien][der].setVisibility(View.INVISIBLE);
				der--;
			}
		}
	}
	
	private void recargaChat(JSONArray p_mensajes){
		// Rebuilds the whole chat list from the reply. Each message supplies nombre, ima and
		// mensaje, and a new adapter replaces the old one.
		ArrayList<DTOmensajes> values = new ArrayList<DTOmensajes>();
		for(int i=0;i<p_mensajes.size();i++){
			JSONObject obj=(JSONObject)p_mensajes.get(i);
			obj.get("avatar");
			obj.get("nombre");
			obj.get("mensaje");
			values.add(new DTOmensajes(obj.get("nombre").toString(),obj.get("ima").toString(),obj.get("mensaje").toString(),""));
		}
		// The trailing 1 and the screen size are passed to ChatItemAdapter for its own layout.
		ChatItemAdapter adpt=new ChatItemAdapter(this,R.layout.lista_chat,values,myHeight,myWidth,1);
		listaChat.setAdapter(adpt);
	}
	private void recargaJugadores(JSONArray p_jugs){
		// Copies each seat's name, image, puntos (stored as prestigios) and listo flag in server
		// order, then redraws the three opponent avatars.
		for(int i=0;i<p_jugs.size();i++){
			JSONObject obj=(JSONObject)p_jugs.get(i);
			part.nombres[i]=obj.get("nombre").toString();
			part.imagenes[i]=obj.get("ima").toString();
			part.prestigios[i]= Long.valueOf(obj.get("puntos").toString());
			part.listos[i]= Integer.valueOf(obj.get("listo").toString());
		}
		
		// Avatars are shown again only during a game; at the end terminaPartida keeps them hidden.
		if(jugando){
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
		}
		// Seat views use the same modulo-4 mapping as the card rows: ijug1 shows player id_jug+1,
		// ijug2 id_jug+2 and ijug3 id_jug+3.
		if(part.id_jug==0){
			// Avatar rule used for every seat: AVATAR_BOT and AVATAR_BOT_ROJO pick the built-in
			// robot images, an empty string the placeholder, and anything else is loaded by
			// Picasso as a URL and rounded.
			if(part.imagenes[1].equals("AVATAR_BOT")){
				ijug1.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[1].equals("AVATAR_BOT_ROJO")){
				ijug1.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[1].equals("")){
				ijug1.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[1]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug1);
			}
			if(part.imagenes[2].equals("AVATAR_BOT")){
				ijug2.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[2].equals("AVATAR_BOT_ROJO")){
				ijug2.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[2].equals("")){
				ijug2.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[2]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug2);
			}
			if(part.imagenes[3].equals("AVATAR_BOT")){
				ijug3.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[3].equals("AVATAR_BOT_ROJO")){
				ijug3.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[3].equals("")){
				ijug3.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[3]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug3);
			}
		}
		else if(part.id_jug==1){
			if(part.imagenes[2].equals("AVATAR_BOT")){
				ijug1.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[2].equals("AVATAR_BOT_ROJO")){
				ijug1.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[2].equals("")){
				ijug1.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[2]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug1);
			}
			if(part.imagenes[3].equals("AVATAR_BOT")){
				ijug2.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[3].equals("AVATAR_BOT_ROJO")){
				ijug2.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[3].equals("")){
				ijug2.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[3]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug2);
			}
			if(part.imagenes[0].equals("AVATAR_BOT")){
				ijug3.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[0].equals("AVATAR_BOT_ROJO")){
				ijug3.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[0].equals("")){
				ijug3.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[0]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug3);
			}
		}
		else if(part.id_jug==2){
			if(part.imagenes[3].equals("AVATAR_BOT")){
				ijug1.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[3].equals("AVATAR_BOT_ROJO")){
				ijug1.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[3].equals("")){
				ijug1.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[3]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug1);
			}
			if(part.imagenes[0].equals("AVATAR_BOT")){
				ijug2.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[0].equals("AVATAR_BOT_ROJO")){
				ijug2.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[0].equals("")){
				ijug2.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[0]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug2);
			}
			if(part.imagenes[1].equals("AVATAR_BOT")){
				ijug3.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[1].equals("AVATAR_BOT_ROJO")){
				ijug3.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[1].equals("")){
				ijug3.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[1]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug3);
			}
		}
		else if(part.id_jug==3){
			if(part.imagenes[0].equals("AVATAR_BOT")){
				ijug1.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[0].equals("AVATAR_BOT_ROJO")){
				ijug1.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[0].equals("")){
				ijug1.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[0]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug1);
			}
			if(part.imagenes[1].equals("AVATAR_BOT")){
				ijug2.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[1].equals("AVATAR_BOT_ROJO")){
				ijug2.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[1].equals("")){
				ijug2.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[1]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug2);
			}
			if(part.imagenes[2].equals("AVATAR_BOT")){
				ijug3.setImageResource(R.drawable.robot);
			}
			else if(part.imagenes[2].equals("AVATAR_BOT_ROJO")){
				ijug3.setImageResource(R.drawable.robotred);
			}
			else if(part.imagenes[2].equals("")){
				ijug3.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(part.imagenes[2]).transform(new RoundedTransformation(myWidth/8,5)).fit().placeholder(R.drawable.sombra).into(ijug3);
			}
		}
	}
	private void recargaJugadoresTermina(){
		// Ranks the four seats for the end panel by round points, highest first.
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		for(int i=0;i<4;i++){
			values.add(new DTOjug(part.nombres[i],part.imagenes[i],"",part.listos[i],part.puntos[i],""));
		}
		// -(p1-p2) reverses the usual order: for 30 against 12 it returns -18, so 30 comes first.
		// Equal points keep seat order because Collections.sort is stable.
		Collections.sort(values, new Comparator<DTOjug>() {
		    @Override
		    public int compare(DTOjug o1, DTOjug o2) {
		        int p1=o1.puntos;
		        int p2=o2.puntos;
		        return -(p1-p2);
		    }
		});
		JugsItemAdapter adpt=new JugsItemAdapter(this,R.layout.lista_jugadores,values,myHeight,myWidth);
		listaJugs.setAdapter(adpt);
	}
	
	
	private void actualizaHabla(int habla, int gana, String tiempo, String tserver){
		// Updates the speaker panel and the local controls for a new speaker or winner.
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ttiempohabla.setVisibility(View.VISIBLE);
		// secs is how long the turn has run on the server clock, tserver minus tiempo.
		Long secs=Long.valueOf(tserver)-Long.valueOf(tiempo);
		if(habla!=-1){
			// A speaker while the end panel shows means a new game has started.
			if(!jugando)
			{
				jugando=true;
				ocultaTerminaPartida();
			}
			tinfohabla.setText("Habla");
			tnombrehabla.setText(part.nombres[habla]);
			String avatar=part.imagenes[habla];
			if(avatar.equals("AVATAR_BOT")){
				ihabla.setImageResource(R.drawable.robot);
			}
			else if(avatar.equals("AVATAR_BOT_ROJO")){
				ihabla.setImageResource(R.drawable.robotred);
			}
			else if(avatar.equals("")){
				ihabla.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(avatar).transform(new RoundedTransformation(myWidth/10,5)).fit().placeholder(R.drawable.sombra).into(ihabla);
			}
			// Turn budget is 30/num_velocidad seconds. With num_velocidad 2 and 5 seconds gone,
			// the label starts at 15 - 5 = 10, shown as 00:10; iniciaTimer then counts down the
			// same remainder and its ticks rewrite the label as mm:ss.
			ttiempohabla.setText("00:"+((30/part.num_velocidad)-secs.intValue()));
			// temporizador en base a los segundos
			iniciaTimer(secs.intValue(),30/part.num_velocidad);
		}
		else{
			// habla -1: the panel names the winner gana, with a pause budget of 45/num_velocidad
			// seconds instead of a turn.
			tinfohabla.setText("Gana");
			tnombrehabla.setText(part.nombres[gana]);
			String avatar=part.imagenes[gana];
			if(avatar.equals("AVATAR_BOT")){
				ihabla.setImageResource(R.drawable.robot);
			}
			else if(avatar.equals("AVATAR_BOT_ROJO")){
				ihabla.setImageResource(R.drawable.robotred);
			}
			else if(avatar.equals("")){
				ihabla.setImageResource(R.drawable.sombra);
			}
			else{
				Picasso.with(this).load(avatar).transform(new RoundedTransformation(myWidth/10,5)).fit().placeholder(R.drawable.sombra).into(ihabla);
			}
			ttiempohabla.setText("00:"+((45/part.num_velocidad)-secs.intValue()));
			// temporizador en base a los segundos
			iniciaTimer(secs.intValue(),45/part.num_velocidad);
		}
		
		// Local turn: chat is disabled and the action button, placed over it by adjust, offers
		// throw (activa 1) when carts.puedeTirar() is true, otherwise pass (activa 2).
		if(habla==part.id_jug){
			bchat.setEnabled(false);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
			if(carts.puedeTirar()){
				activa=1;
				baccion.setVisibility(View.VISIBLE);
				baccion.setBackgroundResource(R.drawable.boton_verde_rect);
				baccion.setText(getString(R.string.l_tirar));
			}
			else{
				activa=2;
				baccion.setVisibility(View.VISIBLE);
				baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
				baccion.setText(getString(R.string.l_pasar));
			}
		}
		else{
			// Not the local turn: the selection flag is cleared, the action button hidden and hand
			// touches ignored (activa 0).
			if(carts.hayCartaSeleccionada())
				{carts.setCartaSeleccionada(carts.dameCartaSeleccionada(), false);
			}
			bchat.setEnabled(true);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect);
			activa=0;
			baccion.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Baja la carta a la mano
	 * @param cual
	 */
	public void bajaCarta(int cual){
		// Moves the card back to the hand row at 60% of the height and clears its selection flag;
		// negative indexes, which mean no selection, are ignored.
		if(cual>-1){
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			params.setMargins(params.leftMargin, myHeight*60/100,params.rightMargin,params.bottomMargin);
			manos[cual].setLayoutParams(params);
			carts.setCartaSeleccionada(cual, false);
		}
	}
	/**
	 * Sube la carta de la mano
	 * @param cual
	 */
	public void subeCarta(int cual){
		// Raises the card by 7% of the screen height (to 53%) and marks it selected. onTouchEvent
		// lowers any previously raised card first, so touches keep a single raised card.
		if(cual>-1){
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			params.setMargins(params.leftMargin, myHeight*60/100-(myHeight*7/100),params.rightMargin,params.bottomMargin);
			manos[cual].setLayoutParams(params);
			carts.setCartaSeleccionada(cual, true);
		}
	}
	
	public void actualizaEstadoMesa(JSONObject obj){
		// Applies one server reply. Each section is compared with the string cached from the last
		// reply and only changed sections are rebuilt; the speaker and game-end transitions come
		// last, after the data they display is loaded.
		JSONArray mensajes=(JSONArray) obj.get("mensajes");
		JSONArray juego=(JSONArray) obj.get("juego");
		JSONArray bloqueadas=(JSONArray) obj.get("bloqueadas");
		JSONArray mano=(JSONArray) obj.get("mano");
		JSONArray manos=(JSONArray) obj.get("manos");
		JSONArray jugadores=(JSONArray) obj.get("jugadores");
		JSONArray puntos=(JSONArray) obj.get("puntos");
		String tiempo=obj.get("tiempo").toString();
		String tserver=obj.get("tserver").toString();
		// Seat, speed, speaker and winner are stored before any redraw because recargaAtras, the
		// avatar mapping and actualizaHabla all read them.
		part.id_jug=Integer.valueOf(obj.get("id_jugador").toString());
		part.num_velocidad=Integer.valueOf(obj.get("num_velocidad").toString());
		part.habla=Integer.valueOf(obj.get("habla").toString());
		part.gana=Integer.valueOf(obj.get("gana").toString());
		
		// compruebo que la mano haya cambiado
		if(!mano.toString().equals(ultimaMano)){
			// A changed hand redraws the local cards. An identical string skips the work, which
			// also keeps a raised card raised between polls.
			ultimaMano=mano.toString(); 
			// recargar cartas de la mano
			recargaMano(mano);
		}
		
		// Changed opponent card counts redraw the face-down rows.
		if(!manos.toString().equals(ultimaManos)){
			ultimaManos=manos.toString(); 
			// recargar numero cartas de la mano
			recargaAtras(manos);
		}
		
		if(!puntos.toString().equals(ultimoPuntos)){
			// Points are only stored here; they appear in the end ranking, the menu and the avatar
			// popup.
			ultimoPuntos=puntos.toString(); 
			// recargar puntos jugadores
			recargaPuntos(puntos);
		}
		
		// compruebo que juego haya cambiado
		if(!juego.toString().equals(ultimoJuego)){
			// When the play area changes, blocked flags load before the redraw. When it is
			// unchanged but the speaker moved, the previous speaker (ultimoHabla, still the old
			// value here) is taken as having passed, and compruebaPaso flags that seat.
			ultimoJuego=juego.toString(); 
			// recargar juego
			recargaBloqueadas(bloqueadas);
			recargaJuego(juego);
		}
		else if(ultimoHabla!=part.habla){
			// si no ha cambiado mostar el paso del jug si lo hubiera
			compruebaPaso(juego.toString(),ultimoHabla);
		}
		
		if(!mensajes.toString().equals(ultimoChat)){
			// The chat list is rebuilt only when the messages array differs.
			ultimoChat=mensajes.toString(); 
			// recargar mensajes
			recargaChat(mensajes);
		}
		
		if(!jugadores.toString().equals(ultimoJugs)){
			ultimoJugs=jugadores.toString(); 
			// recargar jugadores
			recargaJugadores(jugadores);
			// While the end panel shows, player changes such as a new listo flag also refresh the
			// ranked list.
			if(!jugando){
				recargaJugadoresTermina();
			}
		}
		
		// actualizaHabla runs when the speaker or winner differs from the last reply, which
		// restarts the countdown; the new pair is cached first.
		if(!(ultimoHabla==part.habla && ultimoGana==part.gana)){
			ultimoHabla=part.habla;
			ultimoGana=part.gana;
			actualizaHabla(part.habla,part.gana,tiempo,tserver);
		}
		
		// Game end and restart are detected from habla alone. -1 while playing ends the game and
		// redraws the winner panel; a speaker while not playing restores the table and redraws the
		// play area, which actualizaEnJuego skipped while jugando was false.
		if(jugando && part.habla==-1){
			jugando=false;
			terminaPartida();
			actualizaHabla(part.habla,part.gana,tiempo,tserver);
		}
		else if((!jugando) && part.habla!=-1){
			jugando=true;
			ocultaTerminaPartida();
			actualizaEnJuego();
		}
		
	}
	
	private void compruebaPaso(String juego,int habla){
		// Shows paso! over the seat of the player who spoke last, using the same modulo-4 seat
		// mapping. All three labels get the text but only one becomes visible, and nothing happens
		// when that speaker is -1.
		if(ultimoJuego.equals(juego) && habla!=-1){
			tjug1.setText("paso!");
			tjug2.setText("paso!");
			tjug3.setText("paso!");
			tjug1.bringToFront();
			tjug2.bringToFront();
			tjug3.bringToFront();
			if(part.id_jug==0){
				if(habla==1){
					tjug1.setVisibility(View.VISIBLE);
				}
				else if(habla==2){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(habla==3){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			else if(part.id_jug==1){
				if(habla==2){
					tjug1.setVisibility(View.VISIBLE);
				}
				else if(habla==3){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(habla==0){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			else if(part.id_jug==2){
				if(habla==3){
					tjug1.setVisibility(View.VISIBLE);
				}
				else if(habla==0){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(habla==1){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			else if(part.id_jug==3){
				if(habla==0){
					tjug1.setVisibility(View.VISIBLE);
				}
				else if(habla==1){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(habla==2){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			// All three labels are hidden 1.5 seconds later, whichever one was shown.
			new Handler().postDelayed(new Runnable(){
			@Override
			public void run() { 
				tjug1.setVisibility(View.GONE);
				tjug2.setVisibility(View.GONE);
				tjug3.setVisibility(View.GONE);
			}
		  }, 1500);
			
		}
	}
	
	/** Aplica el color de mesa guardado */
	private void actualizaAjustes() {
		// color_mesa 0 selects the default table image; any other value selects the blue one.
		if(pref.getInt("color_mesa",0)==0){
			mesa.setImageResource(R.drawable.mesa);
		}
		else{
			mesa.setImageResource(R.drawable.mesa_azul);
		}
	}
	public int numeroJugadoresReales(){
		// Counts seats whose name is not exactly bot; the menu treats a count above one as other
		// people being at the table.
		int cont=0;
		for(int i=0;i<4;i++){
			if(!part.nombres[i].equals("bot")){
				cont++;
			}
		}
		return cont;
	}
	
	private void iniciaTimer(int secs,int tiempo){
		// Replaces any running countdown.
		if(countDown!=null){
			countDown.cancel();
		}
		// count is the remaining seconds, tiempo - secs; for 15 - 5 = 10 the timer runs 10 000 ms
		// with 1-second ticks. A count of 0 or less finishes at once, and because onFinish is
		// empty the label keeps the text actualizaHabla set.
		int count=tiempo-secs;
		countDown=new CountDownTimer(count*1000, 1000) {

		     @Override
		     public void onTick(long millisUntilFinished) {
		        // Used for formatting digit to be in 2 digits only
		    	 long res=millisUntilFinished/1000;
		    	 // Formats the remaining seconds as mm:ss with zero padding: 65 gives 01:05, 9
		    	 // gives 00:09 and 600 gives 10:00.
		    	 if(res>=0){
			    	 if((res%60)<10){
			    		 if((res/60)<10){
			    			 ttiempohabla.setText("0"+(res/60)+ ":0"+(res%60));
				    	 }
			    		 else{
			    			 ttiempohabla.setText((res/60)+ ":0"+(res%60));
			    		 }
			    	 }
			    	 else{
			    		 if((res/60)<10){
			    			 ttiempohabla.setText("0"+(res/60)+ ":"+(res%60));
				    	 }
			    		 else{
			    			 ttiempohabla.setText((res/60)+ ":"+(res%60));
				    	 } 
			    	 } 
		    	 }
		     }

		     @Override
		     public void onFinish() {
		     }
		  }.start();
	}
	
	private void init()	{
		
		// The toast must exist before anything calls cargaToast, including the offline path of the
		// first poll.
		iniciaToast();
		
		progreso=(ProgressBar)findViewById(R.id.progreso);
		relhabla=(RelativeLayout)findViewById(R.id.relhabla);
		relhabla1=(RelativeLayout)findViewById(R.id.relhabla1);
		reltermina=(RelativeLayout)findViewById(R.id.reltermina);
		listaJugs=(ListView)findViewById(R.id.listaJugs);
		listaChat=(ListView)findViewById(R.id.listaChat);
		tjug=(TextView)findViewById(R.id.tjug);
		tpunt=(TextView)findViewById(R.id.tpunt);
		tespera=(TextView)findViewById(R.id.tespera);
		tresultado=(TextView)findViewById(R.id.tresultado);
		tinfohabla=(TextView)findViewById(R.id.tinfohabla);
		ttiempohabla=(TextView)findViewById(R.id.ttiempohabla);
		tnombrehabla=(TextView)findViewById(R.id.tnombrehabla);
		tjug1=(TextView)findViewById(R.id.tjug1);
		tjug2=(TextView)findViewById(R.id.tjug2);
		tjug3=(TextView)findViewById(R.id.tjug3);
		madero=(ImageView)findViewById(R.id.madero);
		ijug1=(ImageView)findViewById(R.id.ijug1);
		ijug2=(ImageView)findViewById(R.id.ijug2);
		ijug3=(ImageView)findViewById(R.id.ijug3);
		mesa=(ImageView)findViewById(R.id.mesa);
		avatar=(ImageView)findViewById(R.id.avatar);
		barra=(ImageView)findViewById(R.id.barra);
		ihabla=(ImageView)findViewById(R.id.ihabla);
		bsi=(Button)findViewById(R.id.bsi);
		// Button pattern used throughout: ACTION_DOWN swaps in the pressed background, and
		// ACTION_UP restores it and performs the action. The listener returns false, so the button
		// still receives the events itself.
		bsi.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bsi.setBackgroundResource(R.drawable.boton_verde_rect);
					// Yes on the end panel asks for another game with accionTermina(1); the no
					// button below leaves the table with accionTermina(0).
					accionTermina(1);
				}
				return false;
	        } 
		});
		bno=(Button)findViewById(R.id.bno);
		bno.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bno.setBackgroundResource(R.drawable.boton_rojo_rect);
					accionTermina(0);
				}
				return false;
	        } 
		});
		bchat=(Button)findViewById(R.id.bchat);
		bchat.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bchat.setBackgroundResource(R.drawable.boton_azul_rect);
					cargaVentanaChat();
				}
				return false;
	        } 
		});
		baccion=(Button)findViewById(R.id.baccion);
		// The pressed colour follows the turn state (green for throw, red otherwise), and release
		// calls accionDecision, which does nothing in activa 0.
		baccion.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					if(activa==1){
						baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
					}
					else{
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
					}
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					if(activa==1){
						baccion.setBackgroundResource(R.drawable.boton_verde_rect);
					}
					else{
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
					}
					accionDecision();
				}
				return false;
	        } 
		});
		// Hidden until actualizaHabla gives the local player a turn.
		baccion.setVisibility(View.GONE);
		bjug1=(Button)findViewById(R.id.bjug1);
		// Each seat button opens the popup for the player shown there, using the modulo-4 mapping:
		// bjug1 shows id_jug+1, bjug2 id_jug+2 and bjug3 id_jug+3.
		bjug1.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bjug1.setBackgroundResource(R.drawable.customshapedark_press);
					
					if(part.id_jug==0){
						cargaVentanaAvatar(1);
					}
					else if(part.id_jug==1){
						cargaVentanaAvatar(2);
					}
					else if(part.id_jug==2){
						cargaVentanaAvatar(3);
					}
					else if(part.id_jug==3){
						cargaVentanaAvatar(0);
					}
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bjug1.setBackgroundResource(R.drawable.customshapedark);
					// Release cancels the popup opened on press.
					dialogAvatar.cancel();
				}
				return false;
	        }
		});
		bjug2=(Button)findViewById(R.id.bjug2);
		bjug2.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bjug2.setBackgroundResource(R.drawable.customshapedark_press);
					
					if(part.id_jug==0){
						cargaVentanaAvatar(2);
					}
					else if(part.id_jug==1){
						cargaVentanaAvatar(3);
					}
					else if(part.id_jug==2){
						cargaVentanaAvatar(0);
					}
					else if(part.id_jug==3){
						cargaVentanaAvatar(1);
					}
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bjug2.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
	        } 
		});
		bjug3=(Button)findViewById(R.id.bjug3);
		bjug3.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bjug3.setBackgroundResource(R.drawable.customshapedark_press);
					
					if(part.id_jug==0){
						cargaVentanaAvatar(3);
					}
					else if(part.id_jug==1){
						cargaVentanaAvatar(0);
					}
					else if(part.id_jug==2){
						cargaVentanaAvatar(1);
					}
					else if(part.id_jug==3){
						cargaVentanaAvatar(2);
					}
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bjug3.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
	        } 
		});
		
		// The close button opens the same summary menu as the Back key.
		bcerrar=(Button)findViewById(R.id.bcerrar);
		bcerrar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					cargaVentanaMenu();
				}
				return false;
	        }
		});
		
		bajustes=(Button)findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}
				return false;
	        } 
		});
		
	}
	
	/** Ajusta el layout al tamaño de pantalla */
	private void adjust(){
		// Sizes and positions the fixed views as fractions of the screen size read in onCreate.
		// Text sizes are in pixels (COMPLEX_UNIT_PX); for example, myWidth*6/100 is 64 pixels on a
		// 1080-wide screen.
		Typeface type2=Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");

		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
		avatar.setLayoutParams(params);

		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		params1.addRule(RelativeLayout.RIGHT_OF,avatar.getId());
		params1.leftMargin=myWidth/50;
		params1.topMargin=myHeight/80;
		tjug.setLayoutParams(params1);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug.setTypeface(type2);

		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		params2.addRule(RelativeLayout.RIGHT_OF,tjug.getId());
		params2.leftMargin=myWidth/50;
		params2.topMargin=myHeight/80;
		tpunt.setLayoutParams(params2);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tpunt.setTypeface(type2);

		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params3.topMargin=myHeight/140;
		params3.rightMargin=myWidth/100;
		bcerrar.setLayoutParams(params3);

		RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		// Settings sits left of the close button. On a 1080-pixel-wide screen each is 90 wide with
		// a 10-pixel margin, so its left margin is 1080 - (90 + 10) * 2 = 880, while close ends 10
		// pixels from the right edge.
		params4.leftMargin=myWidth-(myWidth/12+myWidth/100)*2;
		params4.topMargin=myHeight/140;
		params4.rightMargin=myWidth/100;
		bajustes.setLayoutParams(params4);

		RelativeLayout.LayoutParams params5=new RelativeLayout.LayoutParams(myWidth,myHeight/14);
		barra.setLayoutParams(params5);

		// The table image spans the height minus a third plus a thirtieth, so 1920 - 640 + 64 =
		// 1344 on a 1920-pixel screen, and madero, a third of the height, goes below it.
		RelativeLayout.LayoutParams params6=new RelativeLayout.LayoutParams(myWidth,myHeight-(myHeight/3)+(myHeight/30));
		params6.addRule(RelativeLayout.BELOW,barra.getId());
		mesa.setLayoutParams(params6);

		RelativeLayout.LayoutParams params7=new RelativeLayout.LayoutParams(myWidth,myHeight/3);
		params7.addRule(RelativeLayout.BELOW,mesa.getId());
		madero.setLayoutParams(params7);

		RelativeLayout.LayoutParams params8=new RelativeLayout.LayoutParams(tespera.getLayoutParams());
		params8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params8.addRule(RelativeLayout.BELOW,listaJugs.getId());
		params8.topMargin=myHeight/40;
		tespera.setLayoutParams(params8);
		tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tespera.setTypeface(type2);
		
		RelativeLayout.LayoutParams params9=new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
		params9.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params9.addRule(RelativeLayout.BELOW,barra.getId());
		params9.topMargin=myHeight/20;
		tresultado.setLayoutParams(params9);
		tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tresultado.setTypeface(type2);

		RelativeLayout.LayoutParams params10=new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/4)+(myHeight/30));
		params10.addRule(RelativeLayout.BELOW,barra.getId());
		params10.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params10.topMargin=myHeight/8;
		listaJugs.setLayoutParams(params10);

		RelativeLayout.LayoutParams params11=new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/4));
		params11.addRule(RelativeLayout.BELOW,mesa.getId());
		params11.topMargin=myHeight/250;
		params11.rightMargin=myWidth/150;
		listaChat.setLayoutParams(params11);

		RelativeLayout.LayoutParams params12=new RelativeLayout.LayoutParams((myWidth/3),(myHeight/8));
		params12.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params12.addRule(RelativeLayout.BELOW,mesa.getId());
		relhabla.setLayoutParams(params12);
		
		RelativeLayout.LayoutParams params13=new RelativeLayout.LayoutParams((myWidth/3),(myHeight/8));
		relhabla1.setLayoutParams(params13);
		
		RelativeLayout.LayoutParams params14=new RelativeLayout.LayoutParams((myWidth/10), (myWidth/10));
		params14.leftMargin=myWidth/60;
		params14.topMargin=myHeight/80;
		ihabla.setLayoutParams(params14);
		ihabla.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams params15=new RelativeLayout.LayoutParams((myWidth/3),tinfohabla.getLayoutParams().height);
		params15.addRule(RelativeLayout.RIGHT_OF,ihabla.getId());
		params15.leftMargin=myWidth/60;
		tinfohabla.setLayoutParams(params15);
		tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tinfohabla.setVisibility(View.INVISIBLE);
		tinfohabla.setTypeface(type2);
		
		RelativeLayout.LayoutParams params16=new RelativeLayout.LayoutParams((myWidth/3),ttiempohabla.getLayoutParams().height);
		params16.addRule(RelativeLayout.BELOW,tinfohabla.getId());
		params16.addRule(RelativeLayout.RIGHT_OF,ihabla.getId());
		params16.leftMargin=myWidth/60;
		params16.topMargin=myHeight/80;
		ttiempohabla.setLayoutParams(params16);
		ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		ttiempohabla.setVisibility(View.INVISIBLE);
		ttiempohabla.setTypeface(type2);
		
		RelativeLayout.LayoutParams params17=new RelativeLayout.LayoutParams((myWidth/3),tnombrehabla.getLayoutParams().height);
		params17.addRule(RelativeLayout.BELOW,ihabla.getId());
		params17.leftMargin=myWidth/60;
		tnombrehabla.setLayoutParams(params17);
		tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tnombrehabla.setVisibility(View.INVISIBLE);
		tnombrehabla.setTypeface(type2);
		
		RelativeLayout.LayoutParams params18=new RelativeLayout.LayoutParams((myWidth/3),myHeight/10);
		params18.addRule(RelativeLayout.BELOW, relhabla.getId());
		params18.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params18.topMargin=myHeight/250;
		bchat.setLayoutParams(params18);
		bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bchat.setPadding(0,0,0,myHeight/60);
		bchat.setTypeface(type2);
		
		// Same size and rules as bchat, so the action button occupies the chat button's spot;
		// actualizaHabla shows it and disables chat on the local turn.
		RelativeLayout.LayoutParams params19=new RelativeLayout.LayoutParams((myWidth/3),myHeight/10);
		params19.addRule(RelativeLayout.BELOW, relhabla.getId());
		params19.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params19.topMargin=myHeight/250;
		baccion.setLayoutParams(params19);
		baccion.setPadding(0,0,0,myHeight/60);
		baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		baccion.setTypeface(type2);
		
		// Opponent seats: seat 1 at the right edge, seat 2 at the top left and seat 3 lower left,
		// a third of the height down. Each button and avatar share one square of width/8, with the
		// paso! label beside it.
		RelativeLayout.LayoutParams params20=new RelativeLayout.LayoutParams((myWidth/8),(myWidth/8));
		params20.addRule(RelativeLayout.BELOW,barra.getId());
		params20.topMargin=myHeight/12;
		params20.leftMargin=myWidth-myWidth/8;
		bjug1.setLayoutParams(params20);
		
		RelativeLayout.LayoutParams params21=new RelativeLayout.LayoutParams((myWidth/8),(myWidth/8));
		params21.addRule(RelativeLayout.BELOW,barra.getId());
		params21.topMargin=myHeight/12;
		params21.leftMargin=myWidth-myWidth/8;
		ijug1.setLayoutParams(params21);
		
		RelativeLayout.LayoutParams params22=new RelativeLayout.LayoutParams((myWidth/4),(myWidth/8));
		params22.addRule(RelativeLayout.BELOW,barra.getId());
		params22.leftMargin=myWidth-(myWidth/4+myWidth/8);
		params22.topMargin=myHeight/12;
		tjug1.setLayoutParams(params22);
		tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug1.setGravity(Gravity.CENTER);
		tjug1.setTypeface(type2);
		
		RelativeLayout.LayoutParams params23=new RelativeLayout.LayoutParams((myWidth/8),(myWidth/8));
		params23.addRule(RelativeLayout.BELOW,barra.getId());
		params23.leftMargin=myWidth/8;
		bjug2.setLayoutParams(params23);
		
		RelativeLayout.LayoutParams params24=new RelativeLayout.LayoutParams((myWidth/8),(myWidth/8));
		params24.addRule(RelativeLayout.BELOW,barra.getId());
		params24.leftMargin=myWidth/8;
		ijug2.setLayoutParams(params24);
		
		RelativeLayout.LayoutParams params25=new RelativeLayout.LayoutParams((myWidth/4),(myWidth/8));
		params25.addRule(RelativeLayout.BELOW,barra.getId());
		params25.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
		tjug2.setLayoutParams(params25);
		tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug2.setGravity(Gravity.CENTER);
		tjug2.setTypeface(type2);
		
		RelativeLayout.LayoutParams params26=new RelativeLayout.LayoutParams((myWidth/8),(myWidth/8));
		params26.addRule(RelativeLayout.BELOW,barra.getId());
		params26.topMargin=myHeight/3+myWidth/40;
		bjug3.setLayoutParams(params26);
		
		RelativeLayout.LayoutParams params27=new RelativeLayout.LayoutParams((myWidth/8),(myWidth/8));
		params27.addRule(RelativeLayout.BELOW,barra.getId());
		params27.topMargin=myHeight/3+myWidth/40;
		ijug3.setLayoutParams(params27);
		
		RelativeLayout.LayoutParams params28=new RelativeLayout.LayoutParams((myWidth/4),(myWidth/8));
		params28.addRule(RelativeLayout.BELOW,barra.getId());
		params28.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
		params28.topMargin=myHeight/3+myWidth/40;
		tjug3.setLayoutParams(params28);
		tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug3.setGravity(Gravity.CENTER);
		tjug3.setTypeface(type2);
		
		RelativeLayout.LayoutParams params29=new RelativeLayout.LayoutParams((myWidth/14),(myWidth/14));
		params29.addRule(RelativeLayout.BELOW,barra.getId());
		params29.leftMargin=myWidth/40;
		params29.topMargin=myWidth/40;
		progreso.setLayoutParams(params29);
		progreso.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams params30=new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/4));
		params30.addRule(RelativeLayout.BELOW, tespera.getId());
		params30.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params30.topMargin=myWidth/40;
		reltermina.setLayoutParams(params30);
		reltermina.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams params31=new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/50),(myHeight/10));
		bsi.setLayoutParams(params31);
		bsi.setPadding(0,0,0,myHeight/60);
		bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsi.setTypeface(type2);
		
		RelativeLayout.LayoutParams params32=new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/50),(myHeight/10));
		params32.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
		params32.leftMargin=myWidth/25;
		bno.setLayoutParams(params32);
		bno.setPadding(0,0,0,myHeight/60);
		bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bno.setTypeface(type2);
		
		// Raises the header bar, the player's avatar, name, score and the two header buttons above
		// the views positioned earlier in this method.
		barra.bringToFront();
		avatar.bringToFront();
		tjug.bringToFront();
		tpunt.bringToFront();
		avatar.bringToFront();
		bcerrar.bringToFront();
		bajustes.bringToFront();
		
	}
	
	/**
	 * Builds a new popup each time for player quien (0 to 3, server order), showing image, name
	 * and round points; the seat button's release cancels it.
	 */
	private void cargaVentanaAvatar(int quien){
		Typeface type2=Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialogAvatar= new Dialog(this,R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida);
		ImageView fondo=(ImageView)dialogAvatar.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((myWidth/4)*3,myHeight/7);
		fondo.setLayoutParams(params);
		
		ImageView imagenavatar=(ImageView)dialogAvatar.findViewById(R.id.imagenavatar);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(myHeight/9,myHeight/9);
		params1.topMargin=myHeight/80;
		params1.leftMargin=myWidth/60;
		imagenavatar.setLayoutParams(params1);
		
		// As with the seat avatars, an empty image string shows the placeholder.
		if(part.imagenes[quien].equals("AVATAR_BOT")){
			imagenavatar.setImageResource(R.drawable.robot);
		}
		else if(part.imagenes[quien].equals("AVATAR_BOT_ROJO")){
			imagenavatar.setImageResource(R.drawable.robotred);
		}
		else if(part.imagenes[quien].equals("")){
			imagenavatar.setImageResource(R.drawable.sombra);
		}
		else{
			Picasso.with(this).load(part.imagenes[quien]).fit().into(imagenavatar);
		}
		
		TextView tnombreavatar=(TextView)dialogAvatar.findViewById(R.id.tnombreavatar);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(tnombreavatar.getLayoutParams());
		params2.topMargin=myHeight/75;
		params2.leftMargin=myWidth/50;
		params2.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
		tnombreavatar.setLayoutParams(params2);
		tnombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		tnombreavatar.setText(part.nombres[quien]);
		tnombreavatar.setTypeface(type2);
		
		TextView tpuntosavatar=(TextView)dialogAvatar.findViewById(R.id.tpuntosavatar);
		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
		params3.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		params3.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
		params3.leftMargin=myWidth/50;
		params3.topMargin=myHeight/100;
		tpuntosavatar.setLayoutParams(params3);
		tpuntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		// Shows round points from the puntos section, not the players section's puntos kept in
		// prestigios.
		tpuntosavatar.setText(part.puntos[quien]+" ");
		tpuntosavatar.setTypeface(type2);
		
		ImageView amarraco=(ImageView)dialogAvatar.findViewById(R.id.amarraco);
		RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams(myHeight/30,myHeight/30);
		params4.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		params4.addRule(RelativeLayout.RIGHT_OF, tpuntosavatar.getId());
		params4.topMargin=myHeight/60;
		amarraco.setLayoutParams(params4);
		
		// The dismiss and cancel listeners do nothing.
		dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
		dialogAvatar.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
			}
		});
		
		dialogAvatar.show();
		
	}
	
	private void cargaVentanaOpciones(){
		Typeface type2=Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		// Settings menu with three entries. Each one cancels this dialog and opens its own,
		// reusing the shared dialog field.
		dialog= new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa_multi);
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/2)-(myHeight/15));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin=myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes partida");
		
		ImageView iorden=(ImageView) dialog.findViewById(R.id.iorden);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params2.topMargin=myHeight/12;
		params2.leftMargin=myWidth/11;
		iorden.setLayoutParams(params2);
		// The icons reflect the stored tipo_orden and color_mesa values, using the same 0-or-other
		// rule as recargaMano and actualizaAjustes.
		if(pref.getInt("tipo_orden",0)==0){
			iorden.setImageResource(R.drawable.orden_palo);
		}
		else{
			iorden.setImageResource(R.drawable.orden_numero);
		}
		
		final Button borden=(Button)dialog.findViewById(R.id.borden);
		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF,iorden.getId());
		params3.topMargin=myHeight/12;
		params3.leftMargin=myWidth/70;
		borden.setLayoutParams(params3);
		borden.setPadding(0,0,0,myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		borden.setTypeface(type2);

		ImageView icolor=(ImageView) dialog.findViewById(R.id.icolor);
		RelativeLayout.LayoutParams params9=new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params9.addRule(RelativeLayout.BELOW, borden.getId());
		params9.topMargin=myHeight/60;
		params9.leftMargin=myWidth/11;
		icolor.setLayoutParams(params9);
		if(pref.getInt("color_mesa",0)==0){
			icolor.setImageResource(R.drawable.color_verde);
		}
		else{
			icolor.setImageResource(R.drawable.color_azul);
		}
		
		final Button bcolor=(Button)dialog.findViewById(R.id.bcolor);
		RelativeLayout.LayoutParams params10=new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params10.addRule(RelativeLayout.BELOW, borden.getId());
		params10.addRule(RelativeLayout.RIGHT_OF,icolor.getId());
		params10.topMargin=myHeight/60;
		params10.leftMargin=myWidth/70;
		bcolor.setLayoutParams(params10);
		bcolor.setPadding(0,0,0,myHeight/60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcolor.setTypeface(type2);
		
		ImageView ireglas=(ImageView) dialog.findViewById(R.id.ireglas);
		RelativeLayout.LayoutParams params11=new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params11.addRule(RelativeLayout.BELOW, bcolor.getId());
		params11.topMargin=myHeight/60;
		params11.leftMargin=myWidth/11;
		ireglas.setLayoutParams(params11);
		
		final Button breglas=(Button)dialog.findViewById(R.id.breglas);
		RelativeLayout.LayoutParams params12=new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params12.addRule(RelativeLayout.BELOW, bcolor.getId());
		params12.addRule(RelativeLayout.RIGHT_OF,ireglas.getId());
		params12.topMargin=myHeight/60;
		params12.leftMargin=myWidth/70;
		breglas.setLayoutParams(params12);
		breglas.setPadding(0,0,0,myHeight/60);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		breglas.setTypeface(type2);
		
		borden.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					borden.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaOrden();
				}
				return false;
	        } 
		});
		bcolor.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaColor();
				}
				return false;
	        } 
		});
		breglas.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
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
	 * Table colour picker: each choice stores color_mesa (0 or 1), closes the dialog and applies
	 * the colour at once through actualizaAjustes.
	 */
	private void cargaVentanaColor(){
		Typeface type2=Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog= new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin=myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Color mesa");
		
		ImageView iverde=(ImageView) dialog.findViewById(R.id.iverde);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params2.topMargin=myHeight/12;
		params2.leftMargin=myWidth/11;
		iverde.setLayoutParams(params2);
		
		final Button bverde=(Button)dialog.findViewById(R.id.bverde);
		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF,iverde.getId());
		params3.topMargin=myHeight/12;
		params3.leftMargin=myWidth/70;
		bverde.setLayoutParams(params3);
		bverde.setPadding(0,0,0,myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bverde.setTypeface(type2);

		ImageView iazul=(ImageView) dialog.findViewById(R.id.iazul);
		RelativeLayout.LayoutParams params9=new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params9.addRule(RelativeLayout.BELOW, iverde.getId());
		params9.topMargin=myHeight/60;
		params9.leftMargin=myWidth/11;
		iazul.setLayoutParams(params9);
		
		final Button bazul=(Button)dialog.findViewById(R.id.bazul);
		RelativeLayout.LayoutParams params10=new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params10.addRule(RelativeLayout.BELOW, iverde.getId());
		params10.addRule(RelativeLayout.RIGHT_OF,iazul.getId());
		params10.topMargin=myHeight/60;
		params10.leftMargin=myWidth/70;
		bazul.setLayoutParams(params10);
		bazul.setPadding(0,0,0,myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bazul.setTypeface(type2);
		
		bverde.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bverde.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor=pref.edit();
					editor.putInt("color_mesa",0);
					editor.commit();
					V_Mesa.this.actualizaAjustes();
				}
				return false;
	        } 
		});
		bazul.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bazul.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor=pref.edit();
					editor.putInt("color_mesa",1);
					editor.commit();
					V_Mesa.this.actualizaAjustes();
				}
				return false;
	        } 
		});
		
		dialog.show();
	}
	private void cargaVentanaReglas(){
		// The rules text uses the second font file, BRLNSD.ttf, which the chat input also uses;
		// the text sits in a scroll view.
		Typeface type2=Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog= new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/2));
		fondo.setLayoutParams(params);
		
		ScrollView scroll=(ScrollView)dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/2)-(myHeight/15));
		params1.topMargin=myHeight/30;
		params1.leftMargin=myWidth/15;
		scroll.setLayoutParams(params1);
		
		TextView treglas=(TextView)dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		treglas.setTypeface(type2);
		treglas.setText(getString(R.string.m_reglas_cabron));
		dialog.show();
	}
	/**
	 * Sort-order picker: bpalo stores tipo_orden 0 and bnumero stores 1.
	 */
	private void cargaVentanaOrden(){
		Typeface type2=Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog= new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_orden);
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin=myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ordenar cartas");
		
		ImageView imagen=(ImageView) dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params2.topMargin=myHeight/12;
		params2.leftMargin=myWidth/11;
		imagen.setLayoutParams(params2);
		
		final Button bpalo=(Button)dialog.findViewById(R.id.bpalo);
		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params3.topMargin=myHeight/12;
		params3.leftMargin=myWidth/70;
		bpalo.setLayoutParams(params3);
		bpalo.setPadding(0,0,0,myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bpalo.setTypeface(type2);

		ImageView orden=(ImageView) dialog.findViewById(R.id.orden);
		RelativeLayout.LayoutParams params9=new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params9.addRule(RelativeLayout.BELOW, imagen.getId());
		params9.topMargin=myHeight/60;
		params9.leftMargin=myWidth/11;
		orden.setLayoutParams(params9);
		
		final Button bnumero=(Button)dialog.findViewById(R.id.bnumero);
		RelativeLayout.LayoutParams params10=new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params10.addRule(RelativeLayout.BELOW, imagen.getId());
		params10.addRule(RelativeLayout.RIGHT_OF,orden.getId());
		params10.topMargin=myHeight/60;
		params10.leftMargin=myWidth/70;
		bnumero.setLayoutParams(params10);
		bnumero.setPadding(0,0,0,myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bnumero.setTypeface(type2);
		
		bpalo.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor=pref.edit();
					editor.putInt("tipo_orden",0);
					editor.commit();
					// The hand is re-sorted at once only after some reply has named a speaker
					// (ultimoHabla above -1); before that, the next recargaMano picks up the
					// preference. The steps match recargaMano: lower the raised card, sort the
					// blanks, apply the order, redraw and lay out.
					if(ultimoHabla>-1){
						// hay carta seleccionada?
						if(carts.hayCartaSeleccionada()){
							bajaCarta(carts.dameCartaSeleccionada());
						}
						// primero ordeno cartas vacias
						if(carts.numeroCartas()>0){
							carts.ordenaCartasVacias();
						}
						// despues ordeno por palo
						carts.ordenaCartasNumeroPalo();
						actualizaCartasMano();
						ajustaManoPantalla(carts.numeroCartas());
					}
				}
				return false;
	        } 
		});
		bnumero.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor=pref.edit();
					editor.putInt("tipo_orden",1);
					editor.commit();
					// Same immediate re-sort, with the number order.
					if(ultimoHabla>-1){
						// hay carta seleccionada?
						if(carts.hayCartaSeleccionada()){
							bajaCarta(carts.dameCartaSeleccionada());
						}
						// primero ordeno cartas vacias
						if(carts.numeroCartas()>0){
							carts.ordenaCartasVacias();
						}
						// despues ordeno por numero
						carts.ordenaCartasNumero();
						actualizaCartasMano();
						ajustaManoPantalla(carts.numeroCartas());
					}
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
		
		dialog.show();
	}
	
	/**
	 * Chat entry dialog: baceptar cancels the dialog and passes the text to accionEnviar, which
	 * checks the length and queues the message.
	 */
	private void cargaVentanaChat(){
		Typeface type2=Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3=Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog= new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_chat_partida);
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/3)-(myHeight/9));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin=myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Enviar mensaje");
		
		final EditText mensaje=(EditText)dialog.findViewById(R.id.mensaje);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/12));
		params2.topMargin=myHeight/12;
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params2);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		mensaje.setTypeface(type3);
		
		RelativeLayout rel0=(RelativeLayout)dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW, mensaje.getId());
		params3.topMargin=myHeight/50;
		rel0.setLayoutParams(params3);

		final Button baceptar=(Button)dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100),(myHeight/13));
		baceptar.setLayoutParams(params4);
		baceptar.setPadding(0,0,0,myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		baceptar.setTypeface(type2);
		
		final Button bcancelar=(Button)dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params5=new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100),(myHeight/13));
		params5.leftMargin=myWidth/50;
		params5.addRule(RelativeLayout.RIGHT_OF,baceptar.getId());
		bcancelar.setLayoutParams(params5);
		bcancelar.setPadding(0,0,0,myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(type2);
		
		baceptar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					accionEnviar(mensaje.getText().toString());	
				}
				return false;
	        } 
		});
		bcancelar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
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
		
		// Long press is disabled, and Enter only hides the keyboard and does not send.
		mensaje.setLongClickable(false);
		mensaje.setOnEditorActionListener(new OnEditorActionListener() {    
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean cerrar=false;
	        	if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){ 
	        		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); 
	        		  imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
	        		cerrar=true;
	            }
	            return cerrar;
	        }
		}); 
		InputFilter[] FilterArray = new InputFilter[1];
		// Input is capped at 100 characters.
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
		dialog.show();
	}
	/**
	 * Summary menu, opened by Back and by the close button, with a ranking by round points and one
	 * exit button.
	 */
	private void cargaVentanaMenu(){
		Typeface type2=Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog= new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/2)+(myHeight/75));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin=myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Resumen partida");
		
		final ListView listaMenu=(ListView)dialog.findViewById(R.id.listaMenu);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(myWidth/2,(myHeight/4)+(myHeight/30));
		params2.topMargin=myHeight/12;
		params2.leftMargin=myWidth/11;
		listaMenu.setLayoutParams(params2);
		
		final Button bsesion=(Button)dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW,listaMenu.getId());
		params3.topMargin=myHeight/60;
		bsesion.setLayoutParams(params3);
		bsesion.setPadding(0,0,0,myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(type2);
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					// salir a mitad de partida con otros jugadores reales se penaliza
					if(numeroJugadoresReales()>1 && part.habla!=-1){
						cargaVentanaPenalizacion();
					}
					else{
						// Otherwise the table is left directly, with no penalty.
						accionSalirMesa();
					}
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
		
		// Same descending-by-points ranking as recargaJugadoresTermina, built from the data cached
		// in part.
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		for(int i=0;i<4;i++){
			values.add(new DTOjug(part.nombres[i],part.imagenes[i],"",part.listos[i],part.puntos[i],""));
		}
		Collections.sort(values, new Comparator<DTOjug>() {
		    @Override
		    public int compare(DTOjug o1, DTOjug o2) {
		        int p1=o1.puntos;
		        int p2=o2.puntos;
		        return -(p1-p2);
		    }
		});
		MenuItemAdapter adpt=new MenuItemAdapter(this,R.layout.lista_menu,values,myHeight,myWidth);
		listaMenu.setAdapter(adpt);
		
		dialog.show();
	}
	/**
	 * Confirmation before an exit that carries a penalty: bsalir applies util.penaliza to the
	 * stored profile and then queues the leave; bcancelar only closes.
	 */
	private void cargaVentanaPenalizacion(){
		Typeface type2=Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3=Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog= new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_penalizacion);
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/2)-(myHeight/15));
		fondo.setLayoutParams(params);
		
		ScrollView scroll=(ScrollView)dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/3)-(myHeight/15));
		params1.topMargin=myHeight/30;
		params1.leftMargin=myWidth/15;
		scroll.setLayoutParams(params1);
		
		TextView tpenalizacion=(TextView)dialog.findViewById(R.id.tpenalizacion);
		tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tpenalizacion.setTypeface(type3);

		RelativeLayout rel0=(RelativeLayout)dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.addRule(RelativeLayout.BELOW, scroll.getId());
		params2.topMargin=myHeight/50;
		rel0.setLayoutParams(params2);
		
		final Button bsalir=(Button)dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100),(myHeight/13));
		bsalir.setLayoutParams(params3);
		bsalir.setPadding(0,0,0,myHeight/60);
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bsalir.setTypeface(type2);
		
		final Button bcancelar=(Button)dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100),(myHeight/13));
		params4.leftMargin=myWidth/50;
		params4.addRule(RelativeLayout.RIGHT_OF,bsalir.getId());
		bcancelar.setLayoutParams(params4);
		bcancelar.setPadding(0,0,0,myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(type2);
		
		dialog.show();
		
		bsalir.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					util.penaliza(pref);
					accionSalirMesa();
				}
				return false;
	        } 
		});
		bcancelar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if(event.getAction()==MotionEvent.ACTION_UP){
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
				}
				return false;
	        } 
		});
	}
	
	
	/**
	 * Toast
	 * @param mensaje
	 */
	private void cargaToast(String mensaje) {
		// Inflates the custom toast layout on each call and places it in the single Toast made by
		// iniciaToast, so a new message replaces the previous one's view.
		Typeface type2=Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		RelativeLayout.LayoutParams params =new RelativeLayout.LayoutParams(myWidth, myHeight/12);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER);
		text.setText(mensaje);
		text.setTypeface(type2);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		toast.setView(layout);
		toast.show();
	}
	
	private void iniciaToast(){
		// Created once in init with the application context and shown at the top for the short
		// duration.
		toast=new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP,0,0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
}
