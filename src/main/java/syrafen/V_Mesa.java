/*
 * Runs one four-seat card table as an Android screen and keeps it in step with a game server by
 * polling. A single self-rescheduling loop drives all traffic: pull() waits TIEMPO_PULL ms and
 * then sends one request chosen by PROX_PETICION (0 poll, 1 decision, 2 chat, 3 leave, 4
 * end-of-match answer). User actions never send anything themselves; they store their payload in
 * SharedPreferences and set that code, and respuestaPull applies the reply and calls pull() again.
 * Successful replies go to actualizaEstadoMesa, which compares each JSON section with the last
 * text seen and redraws only what changed. Server seats are rotated so the local player sits in
 * the bottom slot, and setting PROX_PETICION to -1 ends the loop.
 */
package syrafen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
import android.view.View.OnTouchListener;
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
 * Server seats are absolute, 0 to 3, while screen slots are relative to the local player: slot =
 * (seat − id_jug + 4) % 4, where slot 0 is the bottom, 1 the right, 2 the top and 3 the left. The
 * per-slot arrays below and the rotation branches in the drawing methods all follow this rule.
 */
public class V_Mesa extends Activity {

	/**
	 * Holds the match state that actualizaEstadoMesa fills in from each successful reply. It
	 * includes the local seat id_jug, the speaking seat habla, the winning seat gana, the phase
	 * fase, the dealer mano, the lead suit inicial, the trump triunfo and the per-seat arrays.
	 * Nearly every drawing method reads it, so it must be updated before they run.
	 */
	private L_Partida part;
	/**
	 * Holds the card state. mano is the local hand as drawable names ("carta_" plus the server
	 * code, or " " for an empty slot), and juego holds the raw codes of the cards on the table by
	 * seat. manos holds every seat's hand size, and the object also tracks which hand index is
	 * raised.
	 */
	private L_Cartas carts;
	
	/**
	 * Sets the delay in milliseconds that pull() waits after a reply is handled before sending the
	 * next request of any kind. With 2000, a poll answered at once is followed by the next poll
	 * about two seconds later.
	 */
	static int TIEMPO_PULL = 2000;
	/**
	 * PROX_PETICION picks what pull() sends next: 0 poll, 1 decision, 2 chat message, 3 leave the
	 * table, 4 end-of-match answer, while -1 makes the loop stop. ERROR_COUNT counts consecutive
	 * failed replies while the device is online and is reset by any non-empty reply.
	 */
	private int PROX_PETICION, ERROR_COUNT;
	/**
	 * BAZAS_ACTUAL is the trick count of the current round as sent by the server. It caps the bid
	 * stepper and feeds the colour rule for the last bidder.
	 */
	private int NUM_BAZAS, BAZAS_ACTUAL;
	/**
	 * NUM_APUESTA is the bid shown in the stepper, kept between 0 and BAZAS_ACTUAL by the plus and
	 * minus buttons. activa is 1 only while the local player may pick a card to play; at 0,
	 * onTouchEvent ignores the hand.
	 */
	private int NUM_APUESTA, NUM_RONDA, RONDA, activa;
	private Util util;
	
	private EasyTracker easyTracker = null;
	/**
	 * primeraEjecucion stays false until the first onResume, so that resume, which follows
	 * onCreate, does not start a second loop. jugando is true while the table is shown and false
	 * while the end-of-match screen is up. PULL_ACTIVO is cleared when the loop stops, which tells
	 * onResume it must restart it.
	 */
	private boolean primeraEjecucion = false, jugando, arrastre, PULL_ACTIVO;
	private InterstitialAd interstitial;
	
	/**
	 * Holds the single turn countdown. iniciaTimer cancels the previous one before starting
	 * another, so only one timer writes the time label.
	 */
	private CountDownTimer countDown;
	/**
	 * Runs the delayed end-of-match redraw that actualizaEstadoMesa posts. onDestroy clears its
	 * callbacks, so that redraw cannot run after the activity is gone.
	 */
	private Handler handlerFin = new Handler();
    
    /**
     * Keep the last speaker, winner, phase and JSON texts seen for each part of the table.
     * actualizaEstadoMesa compares each reply with them and redraws only the parts that changed.
     * The strings start empty, which no JSON array's text equals, so the first reply redraws every
     * array section.
     */
    private int ultimoHabla, ultimoGana, ultimaFase;
    private String ultimaMano, ultimaManos, ultimoJuego, ultimoChat, ultimoJugs, ultimoPuntos;
    
	private SharedPreferences pref;
	
	/**
	 * Screen size in pixels, read once in onCreate. Every size, margin and text size in the
	 * activity is a fraction of these two values.
	 */
	private int myHeight, myWidth;
	
	private Button bmenos, bmas, baceptar, bsi, bno, bchat, baccion, bjug1, bjug2, bjug3, bcerrar, bajustes;
	
	private TextView tnumapuesta, tapuesta, tinicial, ttriunfo, tjug, tpunt, tresultado, tespera;
	private TextView tinfohabla, ttiempohabla, tnombrehabla, tjug1, tjug2, tjug3;
	/**
	 * Trick labels indexed by screen slot: 0 bottom for the local player, 1 right, 2 top, 3 left.
	 */
	private TextView[] bazas;
	
	private ImageView mesa, madero, ijug1, ijug2, ijug3, fondoApuesta, iinicial, itriunfo, avatar, barra, ihabla;
	/**
	 * Face-down card backs of the three other players, ten per row. The row index is the screen
	 * slot minus one (0 right, 1 top, 2 left), and each row shows as many backs as that player
	 * holds.
	 */
	private ImageView[][] atras;
	/**
	 * cartas holds the card each seat has on the table, indexed by screen slot. manos holds up to
	 * ten images of the local hand, indexed like carts.mano.
	 */
	private ImageView[] cartas, manos;
	private ListView listaJugs, listaChat;
	private ProgressBar progreso;

	private RelativeLayout relhabla, reltermina, relhabla1;
	private RelativeLayout relapuesta;

	/**
	 * dialog is shared by every popup except the seat-avatar one, so opening a popup replaces the
	 * reference held there. onDestroy dismisses whichever is still showing.
	 */
	private Dialog dialog, dialogAvatar;

	/**
	 * The single Toast, created by iniciaToast and reused by cargaToast, which only swaps its view
	 * before showing it.
	 */
	private Toast toast;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Setup runs in a fixed order. Screen metrics come first, because init and adjust size
		// every view from them, and init runs before adjust, because adjust lays out the views
		// init finds. pref is created before actualizaAjustes and the avatar load, which both read
		// it. The first request goes out at the end, once every view its reply redraws exists.
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.v_mesa_6);


		// Reads the full display size once; everything placed later depends on these two numbers,
		// so they must be set before init and adjust.
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		
		// Resets the loop state: no card selectable, no errors yet, the table mode on, the loop
		// marked active and the first queued code a plain poll.
		activa=0;
		ERROR_COUNT=0;
		jugando=true;
		arrastre=false;
		PULL_ACTIVO = true;
		PROX_PETICION=0;
		
		ultimoHabla=-1;
    	ultimoGana=-1;
    	ultimaFase=-1;
    	ultimaMano="";
    	ultimaManos="";
    	ultimoJuego="";
    	ultimoChat="";
    	ultimoJugs="";
    	ultimoPuntos="";
		
		// init also creates the Toast that cargaToast needs and the bazas array that adjust lays
		// out, so it must come first. The three card methods then place the table cards, the backs
		// and the hand views.
		init();
		adjust();
		initCartas();
		initAtras();
		initMano();
		
		// pref holds the session values that every request sends (uuid, id_mesa, id_salon) and the
		// payloads that the action methods queue for the loop.
		pref = getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
		util = new Util(getApplicationContext());
		easyTracker = EasyTracker.getInstance(this);
		
		carts = new L_Cartas();
		part = new L_Partida();
		
		actualizaAjustes();
		
		// Builds the avatar URL from the Util.URL_IMA_FB template by replacing its [user_id]
		// marker with the stored userID. The placeholder image shows until Picasso finishes
		// loading.
		String url = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID",""));
		Picasso.with(this).load(url)
        		.transform(new RoundedTransformation(myWidth/9, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(avatar);
        
        tjug.setText(pref.getString("nombre","jug"));
        tpunt.setText(Util.puntosPretty(pref));
        
        
        // Sends the first poll at once instead of through pull(), so the table does not wait a
        // full delay at start. Each reply then schedules the next request itself.
        peticionPull();
        
        // Loads the interstitial here, but respuestaPull shows it only when the table is left, and
        // only if loading has finished by then.
        interstitial = new InterstitialAd(this);
  	  	interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
  	  	
  	  	AdRequest adRequest = new AdRequest.Builder().build();
  	  	interstitial.loadAd(adRequest);
		
	}

	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		// Setting -1 ends the loop while the activity is hidden. The pending runnable or the next
		// pull() sees -1, sends nothing and clears PULL_ACTIVO, and onResume restarts polling.
		PROX_PETICION = -1;
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	@Override
    public boolean onKeyUp (int keyCode, KeyEvent event){
        // Returns false only for the menu key, so the system still handles it; every other key is
        // consumed. Back opens the table menu instead of closing the activity, so leaving goes
        // through the menu's leave flow.
        boolean ret=true;
        if (keyCode==KeyEvent.KEYCODE_MENU) ret=false;
        else{
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	cargaVentanaMenu();
                break;
            }
        }
        return ret;
    }
	
	@Override
	protected void onResume(){
		// The first resume follows onCreate, which has already started polling, so it only sets
		// the flag. On a later resume, a stopped loop is restarted with an immediate poll. A loop
		// whose runnable is still pending only gets its code reset to 0, which also replaces any
		// request queued before the pause; the runnable then polls when it fires.
		if (primeraEjecucion){
			if (!PULL_ACTIVO){
				PULL_ACTIVO = true;
				PROX_PETICION=0;
				peticionPull();				
			}
			else PROX_PETICION=0;
			
			// Re-reads the stored player name on each later resume.
			tjug.setText(pref.getString("nombre","jug"));
		}
		else{
			primeraEjecucion=true;
		}
		super.onResume();		
	}
	
	@Override
	protected void onDestroy() {
		// Stops everything that could touch views after destruction: the countdown, the delayed
		// end-of-match runnable and any open popup, whose window would otherwise leak. Setting -1
		// ends the polling loop.
		if (countDown!=null) countDown.cancel();
		handlerFin.removeCallbacksAndMessages(null);
		if (dialog!=null && dialog.isShowing()) dialog.dismiss();
		if (dialogAvatar!=null && dialogAvatar.isShowing()) dialogAvatar.dismiss();
		PROX_PETICION = -1;
		super.onDestroy();
	}
	
	
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {  
        // Only touches that no button consumed reach here, and they are ignored unless activa is
        // 1. The hand is scanned from the last card down, because ajustaManoPantalla brings cards
        // to front in index order. Where cards overlap, the highest index is the one on top.
        if (activa==1 && event.getAction()==MotionEvent.ACTION_DOWN){
        	int select = carts.dameCartaSeleccionada();
        	int i=carts.numeroCartas()-1;
        	boolean enc=false;
        	// Touching a card other than the raised one lowers the old card and raises the new
        	// one. Touching the raised card lowers it, and the first hit ends the scan.
        	while (i>=0 && !enc){
        		if (select != i && event.getY() > manos[i].getTop() && event.getY() < manos[i].getBottom() && event.getX() > manos[i].getLeft() && event.getX() < manos[i].getRight() ){
        			if (carts.hayCartaSeleccionada()) bajaCarta(select);
        			subeCarta(i);
        			enc = true;
        		}
        		else if (select == i && event.getY() > manos[i].getTop() && event.getY() < manos[i].getBottom() && event.getX() > manos[i].getLeft() && event.getX() < manos[i].getRight()){
        			bajaCarta(select);
        			enc = true;
        		}
        		i--;
        	}
        }
    	// Returns false, so the activity never marks the touch as handled.
    	return false;
    }
	
	
	
	public void pull(){
    	// Schedules exactly one request TIEMPO_PULL ms ahead on a Handler for the calling thread's
    	// looper. PROX_PETICION is read when the runnable fires, not when it is posted, so an
    	// action taken during the wait changes what goes out. For example, tapping accept sets 1,
    	// the next tick calls peticionDecision, and its reply sets the code back to 0. A code of
    	// -1, or any unknown code, ends the loop by clearing PULL_ACTIVO.
    	if (PROX_PETICION!=-1)
    		(new Handler()).postDelayed(new Runnable(){
            	public void run() {         
            		if (PROX_PETICION==0) peticionPull();
            		else if (PROX_PETICION==1) peticionDecision();
            		else if (PROX_PETICION==2) peticionEnviar();
            		else if (PROX_PETICION==3) peticionSalirMesa();
            		else if (PROX_PETICION==4) peticionTermina();
            		else PULL_ACTIVO=false;
	            }
    	    }, TIEMPO_PULL);
    	else PULL_ACTIVO=false;
	}
	
	public void peticionPull(){
		// Sends the poll request: the service name plus the session's uuid, table id and room id
		// from preferences. Tag 0 marks it as a poll, the same code respuestaPull branches on.
		// Without a connection the activity shows a toast, closes and sets -1, so nothing more is
		// scheduled.
		if (util.isOnline()){
			Log.d("XXX" , "peticionPullSalon");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","quien_habla" );
			data.put("uuid",pref.getString("uuid", ""));
			data.put("id_mesa",""+pref.getInt("id_mesa", 0));
			data.put("id_salon",""+pref.getInt("id_salon", 0));
			P_PullMesa peticion = new P_PullMesa(data,this,0);
			
			peticion.execute( Util.DOMINIO + Util.SRV_POCHA );
		}
		else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}
	
	
	public void respuestaPull(String result , boolean error, int tipo){ 
		// Handles the replies of every request kind, tagged by tipo with the same codes as
		// PROX_PETICION. Any non-empty reply resets ERROR_COUNT. A reply whose exito is "true" is
		// applied, and any other reply closes the table. Both cases end in pull(), which schedules
		// the next request or, after -1, ends the loop.
		Log.d("XXX" , "respuestaPullMesa "   );
	    if (!error && result != null && !("").equals(result)){
	    	ERROR_COUNT=0;
	    	JSONObject obj = (JSONObject) JSONValue.parse( result );
	    	if (obj != null && obj.get("exito").toString().equals("true")){
	    		// A poll reply leaves PROX_PETICION untouched, so an action queued while the poll
	    		// was in flight is still sent on the next tick.
	    		if (tipo==0){
	    			actualizaEstadoMesa(obj);
	    		}
	    		else if (tipo==1){
	    			progreso.setVisibility(View.GONE);
	    			// The code returns to 0 only if it still names this request, so an action
	    			// queued while this one was in flight is kept. If a chat message set 2 while a
	    			// decision was pending, the decision reply leaves 2 in place and the message
	    			// goes next.
	    			if (PROX_PETICION == tipo) PROX_PETICION=0;
	    			actualizaEstadoMesa(obj);
	    		}
	    		else if (tipo==2){
	    			if (PROX_PETICION == tipo) PROX_PETICION=0;
	    			actualizaEstadoMesa(obj);
	    		}
	    		else if (tipo==3){
	    			// The leave is confirmed, so the activity closes. It shows the interstitial
	    			// only if the ad has loaded and Util.aleatorio(0, f) returns f itself, where f
	    			// is the stored frecuencia_ads (default 4).
	    			progreso.setVisibility(View.GONE);
	    			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
	    			finish();
	    			if (interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads", 4))== pref.getInt("frecuencia_ads", 4) ) 
	    				interstitial.show();
					
					PROX_PETICION=-1;
	    		}
	    		else if (tipo==4){
	    			// The end-of-match answer was accepted. The screen now waits for players, and
	    			// jugando stays false until a poll reports a speaking seat again.
	    			progreso.setVisibility(View.GONE);
	    			if (PROX_PETICION == tipo) PROX_PETICION=0;
	    			jugando=false;
	    			tespera.setText("Esperando jugadores..");
	    			actualizaEstadoMesa(obj);
	    		}
	    	}
	    	else{
	    		// A reply the server marks as unsuccessful closes the table the same way a
	    		// confirmed leave does, interstitial chance included.
	    		progreso.setVisibility(View.GONE);
	    		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
	    		finish();
	    		if (interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads", 4))== pref.getInt("frecuencia_ads", 4) ) 
    				interstitial.show();
	    		
	    		PROX_PETICION=-1;
	    	}
	    	pull();
	    }
	    else{
	    	// Empty or failed replies are retried while online, up to two in a row. The first and
	    	// second failures each schedule the next tick, and the third closes the table with a
	    	// server-off toast. Without a connection the table closes at once.
	    	if (util.isOnline()){
	    		ERROR_COUNT++;
	    		if (ERROR_COUNT>2){
	    			cargaToast(getString(R.string.m_servidor_off));
	    			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
	    			finish();
	    			PROX_PETICION=-1;
	    		}
	    		else{
	    			pull(); 	
	    		}
	    	}
	    	else{
	    		cargaToast(getString(R.string.m_conexion));
	    		overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
	    		finish();
	    		PROX_PETICION=-1;
	    	}
	    }
	}
	
	public void accionDecision(){
		// Queues the local player's move by storing it in preferences and setting code 1, and
		// peticionDecision sends it on the next tick. In phase 1, the raised card is queued only
		// if carts.puedeTirarCarta accepts it against the lead suit and trump; otherwise it is
		// lowered again. In any other phase, the bid is queued.
		if (part.fase==1){
			if (carts.hayCartaSeleccionada()){
				if ( carts.puedeTirarCarta(carts.mano[carts.dameCartaSeleccionada()], part.inicial, part.triunfo) ){
					// substring(6) strips the six-character "carta_" prefix that recargaMano
					// added, giving back the server's card code.
					String card = (carts.mano[carts.dameCartaSeleccionada()]).substring(6);
					Editor editor = pref.edit();
					editor.putString("decision" , card);
					editor.commit();
					PROX_PETICION=1;
					// Hides the play button and clears activa, so no second card can be chosen
					// while the first waits to be sent.
					baccion.setVisibility(View.GONE);
					progreso.setVisibility(View.VISIBLE);
					activa=0;
				}
				else{
					bajaCarta( carts.dameCartaSeleccionada() );
				}
			}
		}
		else{
			// The accept button wrote the bid into predice[habla] just before this call, so the
			// stored decision is that number as text.
			Editor editor = pref.edit();
			editor.putString("decision",""+part.predice[part.habla]);
			editor.commit();
			PROX_PETICION=1;
			progreso.setVisibility(View.VISIBLE);
			ocultaApuesta();			
		}		
	}
	
	public void peticionDecision(){
		// Sends the stored decision, a card code or a bid, under tag 1. On success the reply is
		// applied like a poll and the code returns to 0.
		if (util.isOnline()){
			Log.d("XXX" , "peticionDecision");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","decision_jug" );
			data.put( "uuid" , pref.getString("uuid", ""));
			data.put( "decision" , pref.getString("decision",""));
			data.put( "id_mesa" , ""+pref.getInt("id_mesa",0));
			data.put( "id_salon" , ""+pref.getInt("id_salon",0));
			P_PullMesa peticion = new P_PullMesa(data,this,1);
			
			peticion.execute( Util.DOMINIO + Util.SRV_POCHA );
		}
		else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}
	
	public void accionEnviar(String mensaje){
		// Refuses messages shorter than two characters with a toast: "a" is rejected and "ok" is
		// queued. The chat dialog's filter already caps input at 100 characters. The text waits in
		// preferences until the next tick sends it.
		if (mensaje.length()>1){
			Editor editor = pref.edit();
			editor.putString("mensaje",mensaje);
			editor.commit();
			PROX_PETICION=2;
		}
		else cargaToast(getString(R.string.m_mensaje_invalido));
	}
	
	public void peticionEnviar(){
		// Sends the chat request under tag 2. The reply carries the whole table state and is
		// applied like a poll.
		if (util.isOnline()){
			Log.d("XXX" , "peticionEnviar");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","mens_mesa" );
			data.put("uuid",pref.getString("uuid", ""));
			data.put("mensaje",pref.getString("mensaje",""));
			data.put("id_mesa",""+pref.getInt("id_mesa",0));
			data.put("id_salon",""+pref.getInt("id_salon",0));
			P_PullMesa peticion = new P_PullMesa(data,this,2);
			
			peticion.execute( Util.DOMINIO + Util.SRV_POCHA );
		}
		else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
    		finish();
			PROX_PETICION=-1;
		}
	}

	public void accionSalirMesa(){
		// Only queues the leave. The activity closes once the server answers the leave request, in
		// respuestaPull.
		progreso.setVisibility(View.VISIBLE);
		PROX_PETICION=3;
	}
	
	public void peticionSalirMesa(){
		// Sends the leave request under tag 3, which closes the activity on any reply carrying
		// content.
		if (util.isOnline()){
			Log.d("XXX" , "peticionSalirMesa");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","desc_mesa" );
			data.put("uuid", pref.getString("uuid", "") );
			data.put("id_mesa", ""+pref.getInt("id_mesa",0));
			data.put("id_salon", ""+pref.getInt("id_salon",0));
			P_PullMesa peticion = new P_PullMesa(data,this,3);
			
			peticion.execute( Util.DOMINIO + Util.SRV_POCHA );
		}
		else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}
	
	public void accionTermina(int otra){
		// Answers the keep-playing question. An argument of 0, from the no button, queues a leave;
		// any other value queues request 4 to stay for another match. The question panel is hidden
		// and progress shows until the reply arrives.
		progreso.setVisibility(View.VISIBLE);
		reltermina.setVisibility(View.GONE);
		if (otra==0) PROX_PETICION=3;
		else PROX_PETICION=4;
	}
	
	public void peticionTermina(){
		// Sends the end-of-match request under tag 4. The otra value is read from preferences with
		// default 1.
		if (util.isOnline()){
			Log.d("XXX" , "peticionTermina");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","termina_partida" );
			data.put("uuid", pref.getString("uuid", ""));
			data.put("otra", ""+pref.getInt("otra",1));
			data.put("id_mesa", ""+pref.getInt("id_mesa",0));
			data.put("id_salon", ""+pref.getInt("id_salon",0));
			P_PullMesa peticion = new P_PullMesa(data,this,4);
			
			peticion.execute( Util.DOMINIO + Util.SRV_POCHA );
		}
		else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}

	private void initCartas(){
		// Finds the four table-card views by resource name ("carta0" to "carta3") and places them
		// around the centre by screen slot. Bottom and top slots are 16% of the width by 12% of
		// the height. The side slots swap the two, because their cards are drawn rotated: on a
		// 1080 by 1920 screen that is 172 by 230 pixels for the bottom and top slots and 230 by
		// 172 on the sides.
		cartas = new ImageView[4];
		for (int i = 0 ; i < 4 ; i++) 
			cartas[i] = (ImageView) findViewById(getResources().getIdentifier("carta" + i, "id", getPackageName()) );
		
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
		params0.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params0.topMargin = myHeight/3+myHeight/17;
		cartas[0].setLayoutParams(params0);
		cartas[0].setVisibility(View.INVISIBLE);
		cartas[0].setAlpha(255);
		cartas[0].setBackgroundColor(Color.TRANSPARENT);
		
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myHeight*12/100, myWidth*16/100);
		params3.topMargin = myHeight/5+myHeight/11;
		params3.leftMargin = myWidth/5+myWidth/50;
		cartas[3].setLayoutParams(params3);
		cartas[3].setVisibility(View.INVISIBLE);
		cartas[3].setAlpha(255);
		cartas[3].setBackgroundColor(Color.TRANSPARENT);
		// Each non-bottom slot gets a rotated placeholder bitmap straight away. The angle code is
		// the slot minus one, as actualizaEnJuego uses later.
		giraCarta(cartas[3],2, "carta_1o");
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.topMargin = myHeight/6;
		cartas[2].setLayoutParams(params2);
		cartas[2].setVisibility(View.INVISIBLE);
		cartas[2].setAlpha(255);
		cartas[2].setBackgroundColor(Color.TRANSPARENT);
		giraCarta(cartas[2],1, "carta_1o");
		
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myHeight*12/100, myWidth*16/100);
		params1.topMargin= myHeight/5+myHeight/11;
		params1.leftMargin = myWidth/2+myWidth/12;
		cartas[1].setLayoutParams(params1);
		cartas[1].setVisibility(View.INVISIBLE);
		cartas[1].setAlpha(255);
		cartas[1].setBackgroundColor(Color.TRANSPARENT);
		giraCarta(cartas[1],0, "carta_1o");		
	}
	
	
	private void initAtras(){
		// Array.newInstance with dimensions {3, 10} yields an ImageView[3][10] array. Its cells
		// are then found by names such as "atras09", row digit first.
		int[] nums = new int[] {3,10};
		atras = (ImageView[][]) Array.newInstance(ImageView.class, nums);
	
		int i,j;
		for (i=0 ; i < 3 ; i++)
			for (j = 0 ; j < 10 ; j++)
				atras[i][j] = (ImageView) findViewById(getResources().getIdentifier("atras" + i + j , "id", getPackageName()) );
		
		
		// Side rows stack upward from 45% of the height in steps of a third of 11% of it: on a
		// 1920-pixel screen, 864 down to 864 − 9·70 = 234. The top row runs leftward from 70% of
		// the width in steps of a third of 19% of it. The left column gets no left margin and sits
		// at the screen's edge.
		int desplaza = 0;
		for (i = 0 ; i < 10 ; i++){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*6/100, myHeight*7/100);
			params.topMargin = myHeight*45/100-desplaza;
			params.leftMargin = myWidth-myWidth*6/100;
			atras[0][i].setLayoutParams(params);
			desplaza += (myHeight*11/100/3);
			atras[0][i].setVisibility(View.INVISIBLE);
		}
		desplaza = 0;
		for (i = 0 ; i < 10 ; i++){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*12/100, myHeight*4/100);
			params.topMargin = myHeight*6/100;
			params.leftMargin = myWidth*70/100-desplaza;
			atras[1][i].setLayoutParams(params);
			desplaza += (myWidth*19/100/3);
			atras[1][i].setVisibility(View.INVISIBLE);
		}
		desplaza = 0;
		for (i = 0 ; i < 10 ; i++){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*6/100, myHeight*7/100);
			params.topMargin = myHeight*45/100-desplaza;
			atras[2][i].setLayoutParams(params);
			desplaza += (myHeight*11/100/3);
			atras[2][i].setVisibility(View.INVISIBLE);
		}
	}
	
	private void initMano(){
		// Looks up the ten hand views "mano0" to "mano9". Their size and position are set later by
		// ajustaManoPantalla.
		manos = new ImageView[10];
		for (int i = 0 ; i < 10 ; i++) 
			manos[i] = (ImageView) findViewById(getResources().getIdentifier("mano" + i, "id", getPackageName()) );
	}
	
	
	private void ajustaManoPantalla(int cuantas){
		// Lays out the first cuantas hand cards in one overlapping row at 60% of the height, each
		// 20% of the width, and hides the others. The step between cards and the left start grow
		// as the count falls, so small hands spread out and move toward the centre. Counts outside
		// 0 to 10 change nothing.
		int desplaza, i;
		// With ten cards on a 1080-pixel width, the step is 1080·27/100/3 = 97. The last card
		// starts at 873 and ends at 873 + 216 = 1089, at the right edge.
		if (cuantas == 10){ //10
			desplaza = 0;
			for (i = 0 ; i < cuantas ; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin = desplaza;
				manos[i].setLayoutParams(params);
				desplaza += ( (myWidth*27/100) / 3);
				// Bringing each card to front in index order puts later cards over earlier ones,
				// which onTouchEvent relies on when it scans from the end.
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
		}
		else if (cuantas==9){ //9
			desplaza = 0;
			for (i = 0 ; i < cuantas ; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin = desplaza;
				manos[i].setLayoutParams(params);
				desplaza += ((myWidth*30/100)/3);
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}			
			for (i = 9 ; i < 10 ; i++) manos[i].setVisibility(View.INVISIBLE);
		}
		else if (cuantas==8){ //8
			desplaza = 0;
			for (i = 0 ; i < cuantas ; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin = desplaza;
				manos[i].setLayoutParams(params);
				desplaza += ((myWidth*34/100)/3);
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}			
			for (i = 8 ; i < 10 ; i++) manos[i].setVisibility(View.INVISIBLE);

		}
		else if (cuantas==7){ //7
			desplaza = 0;
			for (i = 0 ; i < cuantas ; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin = desplaza;
				manos[i].setLayoutParams(params);
				desplaza += ((myWidth*40/100)/3);
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}			
			for (i = 7 ; i < 10 ; i++) manos[i].setVisibility(View.INVISIBLE);
		}
		else if (cuantas==6){ //6
			desplaza = 0;
			for (i = 0 ; i < cuantas ; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin = desplaza;
				manos[i].setLayoutParams(params);
				desplaza += ((myWidth*48/100)/3);
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}			
			for (i = 6 ; i < 10 ; i++) manos[i].setVisibility(View.INVISIBLE);
		}
		else if (cuantas==5){ //5
			// From five cards down the row starts inset. With five cards on 1080 pixels the start
			// is 64 and the step 187, so cards begin at 64, 251, 438, 625 and 812.
			desplaza = (myWidth*12/100)/2;
			for (i = 0 ; i < cuantas ; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin = desplaza;
				manos[i].setLayoutParams(params);
				desplaza += ((myWidth*52/100)/3);
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}			
			for (i = 5 ; i < 10 ; i++) manos[i].setVisibility(View.INVISIBLE);
		}
		else if (cuantas==4){ //4
			desplaza = (myWidth*26/100)/2;
			for (i = 0 ; i < cuantas ; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin = desplaza;
				manos[i].setLayoutParams(params);
				desplaza += ((myWidth*55/100)/3);
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}			
			for (i = 4 ; i < 10 ; i++) manos[i].setVisibility(View.INVISIBLE);
		}
		else if (cuantas==3){ //3
			desplaza = (myWidth*42/100)/2;
			for (i = 0 ; i < cuantas ; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin = desplaza;
				manos[i].setLayoutParams(params);
				desplaza += ((myWidth*55/100)/3);
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}			
			for (i = 3 ; i < 10 ; i++) manos[i].setVisibility(View.INVISIBLE);
		}
		else if (cuantas==2){ //2
			desplaza = (myWidth*58/100)/2;
			for (i = 0 ; i < cuantas ; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin = desplaza;
				manos[i].setLayoutParams(params);
				desplaza += ((myWidth*58/100)/3);
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}			
			for (i = 2 ; i < 10 ; i++) manos[i].setVisibility(View.INVISIBLE);
		}
		else if (cuantas==1){ //1
			desplaza = (myWidth*80/100)/2;
			for (i = 0 ; i < cuantas ; i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin = desplaza;
				manos[i].setLayoutParams(params);
				desplaza += ((myWidth*40/100)/3);
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}			
			for (i = 1 ; i < 10 ; i++) manos[i].setVisibility(View.INVISIBLE);
		}
		else if (cuantas==0){
			for (i = 0 ; i < 10 ; i++) manos[i].setVisibility(View.INVISIBLE);
		}
	}
	
	private void terminaPartida(){
		// Swaps the table for the end-of-match screen. It hides hands, backs, played cards, trick
		// labels, seat avatars and suit icons, then shows the ranking list and the keep-playing
		// question with its yes and no buttons.
		int i;
		
		for(i = 0 ; i < 10 ; i++){
			manos[i].setVisibility(View.INVISIBLE);
			atras[0][i].setVisibility(View.INVISIBLE);
			atras[1][i].setVisibility(View.INVISIBLE);
			atras[2][i].setVisibility(View.INVISIBLE);
		}
		
		
		for (i = 0 ; i < 4 ; i++){
			cartas[i].setVisibility(View.INVISIBLE);
			bazas[i].setVisibility(View.INVISIBLE);
		}
		
		bjug1.setVisibility(View.GONE);
		bjug2.setVisibility(View.GONE);
		bjug3.setVisibility(View.GONE);
		ijug1.setVisibility(View.GONE);
		ijug2.setVisibility(View.GONE);
		ijug3.setVisibility(View.GONE);
		
		tinicial.setVisibility(View.INVISIBLE);
		iinicial.setVisibility(View.INVISIBLE);
		ttriunfo.setVisibility(View.INVISIBLE);
		itriunfo.setVisibility(View.INVISIBLE);
		
		bsi.setVisibility(View.VISIBLE);
		bno.setVisibility(View.VISIBLE);
		listaJugs.setVisibility(View.VISIBLE);
		tresultado.setVisibility(View.VISIBLE);
		tespera.setVisibility(View.VISIBLE);
		tespera.setText("\u00bfQuieres seguir jugando?");
		reltermina.setVisibility(View.VISIBLE);
		
		// fin is true here, so recargaJugadoresTermina may open the winner popup when habla is -2.
		recargaJugadoresTermina(true);
		
		// The local player scores one point if no other seat has strictly more points, so ties
		// count. With points 40, 40, 35, 20 and id_jug 0 the point is given. The loop stops at the
		// first seat found with more.
		boolean enc = true;
		for (i = 0 ; i < 4 && enc ; i++){
			if (part.id_jug != i && part.puntos[part.id_jug]<part.puntos[i]) enc=false;
		}
		if (enc){
			util.actualizaPuntuacionActual(pref, 1L);
			tpunt.setText(Util.puntosPretty(pref));
		}
	}
	
	private void ocultaTerminaPartida(){
		
		// Undoes terminaPartida's overlay: the seat avatars come back, and the ranking list,
		// result and wait texts and the question panel are hidden.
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
	}
	
	private void recargaMano(JSONArray p_mano){
		int i;
		
		// Rebuilds the local hand from the server list. "-" or " " marks an empty slot, stored as
		// " ", and anything else becomes the drawable name "carta_" plus the code.
		for (i = 0 ; i < p_mano.size() ; i++){
			JSONObject obj = (JSONObject) p_mano.get(i);
			if (obj.get("carta").toString().equals("-") || obj.get("carta").toString().equals(" "))
				carts.mano[i]=" ";
			else carts.mano[i] = "carta_" + obj.get("carta").toString();
		}
		
		// Lowers the raised card first, because after the reload its index would point at a
		// different card.
		if (carts.hayCartaSeleccionada() ) bajaCarta(carts.dameCartaSeleccionada());
		
		// carts.ordenaCartasVacias runs before drawing, and only the first numeroCartas() entries
		// get images before the row is laid out for that count.
		if (carts.numeroCartas()>0) carts.ordenaCartasVacias();
		
		for ( int j = 0 ; j < carts.numeroCartas(); j++){
			manos[j].setImageDrawable(getResources().getDrawable( getResources().getIdentifier(carts.mano[j], "drawable", getPackageName())  ));
			manos[j].setVisibility(View.VISIBLE);
		}
		
		ajustaManoPantalla(carts.numeroCartas());
		
	}
	
	
	private void recargaPuntos(JSONArray p_puntos){
		// Fills points per seat, in server seat order, from the pjug field.
		for (int i = 0 ; i < p_puntos.size() ; i++){
			JSONObject obj = (JSONObject) p_puntos.get(i);
			
			part.puntos[i] = Integer.valueOf(obj.get("pjug").toString()).intValue();
		}
	}
	
	private void recargaJuego(JSONArray p_juego){
		// Stores the raw card code of each seat's played card, without the "carta_" prefix, then
		// redraws the table cards.
		for (int i = 0 ; i < p_juego.size() ; i++){
			JSONObject obj = (JSONObject) p_juego.get(i);
			carts.juego[i] = obj.get("carta").toString();
		}
		
		actualizaEnJuego();
	}
	
	private void actualizaEnJuego(){
		// Draws each seat's played card in its screen slot. The branches compute slot = (seat −
		// id_jug + 4) % 4: with id_jug 2, seat 0 goes to slot 2 at the top and seat 3 to slot 1 on
		// the right. A code of " " or "-" hides the slot.
		int i;
    	for (int j = 0 ; j < 4 ; j++){
    		i=j;
    		if (part.id_jug==1){
    			if (j==0) i=3;
    			if (j==1) i=0;
    			if (j==2) i=1;
    			if (j==3) i=2;
    		}
    		else if (part.id_jug==2){
    			if (j==0) i=2;
    			if (j==1) i=3;
    			if (j==2) i=0;
    			if (j==3) i=1;
    		}
    		else if (part.id_jug==3){
    			if (j==0) i=1;
    			if (j==1) i=2;
    			if (j==2) i=3;
    			if (j==3) i=0;
    		}
    		
    		// Resets alpha and background first to clear the winner highlight that actualizaGana
    		// set on the previous trick.
    		cartas[i].setAlpha(255);
    		cartas[i].setBackgroundColor(Color.TRANSPARENT);
    		
    		if (carts.juego[j].equals(" ") || carts.juego[j].equals("-"))
    			cartas[i].setVisibility(View.INVISIBLE);
    		else{
    			cartas[i].setVisibility(View.VISIBLE);
    			// Non-bottom slots get a rotated bitmap with angle code slot − 1, and the bottom
    			// card is drawn upright from its drawable.
    			if (i!=0) giraCarta(cartas[i], i-1, "carta_" + carts.juego[j]);
    			else cartas[i].setImageDrawable(getResources().getDrawable( getResources().getIdentifier("carta_" + carts.juego[j], "drawable", getPackageName())  ));
    		}
    	}
	}
	
	private void recargaBazas(JSONArray p_bazas,JSONArray p_predice){
		// Both arrays carry their count under "pbazas": the first gives tricks taken and the
		// second each seat's bid. p_predice is read at the same indices, so it must be at least as
		// long as p_bazas.
		for (int i = 0 ; i < p_bazas.size() ; i++){
			JSONObject obj = (JSONObject) p_bazas.get(i);
			JSONObject obj2 = (JSONObject) p_predice.get(i);
			part.num_bazas[i] = Integer.valueOf( obj.get("pbazas").toString()).intValue();
			part.predice[i] = Integer.valueOf( obj2.get("pbazas").toString()).intValue();
		}
		
		actualizaBazas();
	}
	
	private void actualizaBazas(){
		// Shows "taken/bid B" only for seats that have bid (bid not -1), in the rotated slot. The
		// text is green when taken equals bid and red otherwise, so "1/3 B" is red and "3/3 B"
		// green.
		int i, j;
		
		for (int x = 0 ; x < 4 ; x++){
			bazas[x].setVisibility(View.GONE);
		}
		
		for (j = 0 ; j < 4 ; j++){
			i=j;
    		if (part.id_jug==1){
    			if (j==0) i=3;
    			if (j==1) i=0;
    			if (j==2) i=1;
    			if (j==3) i=2;
    		}
    		else if (part.id_jug==2){
    			if (j==0) i=2;
    			if (j==1) i=3;
    			if (j==2) i=0;
    			if (j==3) i=1;
    		}
    		else if (part.id_jug==3){
    			if (j==0) i=1;
    			if (j==1) i=2;
    			if (j==2) i=3;
    			if (j==3) i=0;
    		}
    		if (part.predice[j]!=-1){	
				bazas[i].setText(part.num_bazas[j] + "/" + part.predice[j] + " B");
				bazas[i].setVisibility(View.VISIBLE);
				if (part.num_bazas[j]==part.predice[j])
					bazas[i].setTextColor(getResources().getColor(R.color.color_verde));
				else
					bazas[i].setTextColor(getResources().getColor(R.color.color_rojo));
    		}
		}			
	
	}
	
	private void recargaAtras(JSONArray p_manos){
		// Stores each seat's hand size, resets all thirty backs to the neutral images, then trims
		// each row to its player's count. Row r shows seat (id_jug + r + 1) % 4: with id_jug 1,
		// rows 0, 1 and 2 show seats 2, 3 and 0.
		int i, j;

		for (i = 0 ; i < p_manos.size() ; i++){
			JSONObject obj = (JSONObject) p_manos.get(i);
			carts.manos[i] = Integer.valueOf(obj.get("num").toString()).intValue();
		}
		
		
		for (i = 0 ; i < 3 ; i++)
			for (j = 0 ; j < 10 ; j++)
				atras[i][j].setVisibility(View.VISIBLE);
		
		for (j = 0 ; j < 10 ; j++){
			atras[0][j].setVisibility(View.VISIBLE);
			atras[1][j].setVisibility(View.VISIBLE);
			atras[2][j].setVisibility(View.VISIBLE);
			atras[0][j].setImageResource(R.drawable.atras0_d);
			atras[1][j].setImageResource(R.drawable.atras0_f);
			atras[2][j].setImageResource(R.drawable.atras0_i);
		}
		
		if (part.id_jug==0){
			actualizaNumeroAtras(0,carts.manos[1]);
			actualizaNumeroAtras(1,carts.manos[2]);
			actualizaNumeroAtras(2,carts.manos[3]);
		}
		else if (part.id_jug==1){
			actualizaNumeroAtras(0,carts.manos[2]);
			actualizaNumeroAtras(1,carts.manos[3]);
			actualizaNumeroAtras(2,carts.manos[0]);
		}
		else if (part.id_jug==2){
			actualizaNumeroAtras(0,carts.manos[3]);
			actualizaNumeroAtras(1,carts.manos[0]);
			actualizaNumeroAtras(2,carts.manos[1]);
		}
		else if (part.id_jug==3){
			actualizaNumeroAtras(0,carts.manos[0]);
			actualizaNumeroAtras(1,carts.manos[1]);
			actualizaNumeroAtras(2,carts.manos[2]);
		}
		
		// Gives the highlighted back images to the row of the seat whose turn it is. Nothing is
		// highlighted when the local player speaks or habla is negative, since no branch matches
		// then.
		if (part.habla!=part.id_jug){
			if (part.id_jug==0){
				if (part.habla==1){   //Habla Derecha
					for (i = 0 ; i < 10 ; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla==2){ //Habla Frente
					for (i = 0 ; i < 10 ; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla==3){ //Habla Izquierda
					for (i = 0 ; i < 10 ; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
			else if (part.id_jug==1){
				if (part.habla==2){
					for (i = 0 ; i < 10 ; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla==3){
					for (i = 0 ; i < 10 ; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla==0){
					for (i = 0 ; i < 10 ; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
			else if (part.id_jug==2){
				if (part.habla==3){
					for (i = 0 ; i < 10 ; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla==0){
					for (i = 0 ; i < 10 ; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla==1){
					for (i = 0 ; i < 10 ; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
			else if (part.id_jug==3){
				if (part.habla==0){
					for (i = 0 ; i < 10 ; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla==1){
					for (i = 0 ; i < 10 ; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla==2){
					for (i = 0 ; i < 10 ; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}			
		}		

	}

	private void actualizaCartasMano(){
		
	}
	
	private void actualizaNumeroAtras(int quien , int cuantas){
		// Hides 10 − cuantas backs, taking them alternately from the left end and the right end so
		// the rest stay centred. For 7 cards it hides indices 0, 9 and 1 and shows 2 to 8. For 10
		// or more nothing is hidden.
		int i,quita, izq, der;
		izq = 0;
		der = 9;
		quita=10-cuantas;
		for (i=0 ; i<quita ; i++)
			if (i%2==0){
				atras[quien][izq].setVisibility(View.INVISIBLE);
				izq++;
			}	
			else{
				atras[quien][der].setVisibility(View.INVISIBLE);
				der--;
			}	
	}
	
	
	private void recargaChat(JSONArray p_mensajes){
		// Rebuilds the chat list from scratch whenever the message array changes, using each
		// message's nombre, ima and mensaje fields.
		ArrayList<DTOmensajes> values = new ArrayList<DTOmensajes>();
		for (int i = 0 ; i < p_mensajes.size() ; i++){
			JSONObject obj = (JSONObject) p_mensajes.get(i);
			obj.get("avatar");
			obj.get("nombre");
			obj.get("mensaje");
			values.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(), ""));
		}
		
		ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, values, myHeight, myWidth, 1 );
	    listaChat.setAdapter(adpt);
	}

	
	private void recargaJugadores(JSONArray p_jugs){
		// Copies each seat's name, image key, long points value into prestigios and ready flag. It
		// then shows the seat buttons while a match is on and loads the three opponents' avatars.
		for (int i = 0 ; i < p_jugs.size() ; i++){
			JSONObject obj = (JSONObject) p_jugs.get(i);
			part.nombres[i] = obj.get("nombre").toString();
			part.imagenes[i] = obj.get("ima").toString();
			// These points go into prestigios as longs, separate from the match points that
			// recargaPuntos fills.
			part.prestigios[i] = Long.valueOf(obj.get("puntos").toString()).longValue();
			part.listos[i] = Integer.valueOf(obj.get("listo").toString()).intValue();
		}
		
		if (jugando){
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
		}
		
		// Opponent avatar slots follow the seat rotation: ijug1 on the right shows seat id_jug +
		// 1, ijug2 at the top seat id_jug + 2, and ijug3 on the left seat id_jug + 3, all modulo
		// 4. "AVATAR_BOT" and "AVATAR_BOT_ROJO" pick the robot drawables and an empty string the
		// placeholder; anything else is loaded as an image URL with rounded corners.
		if (part.id_jug==0){
			if (part.imagenes[1].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[1].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[1].equals("")) ijug1.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[1])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug1);
			}
			

			if (part.imagenes[2].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[2].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[2].equals("")) ijug2.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[2])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug2);		
			}
			

			if (part.imagenes[3].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[3].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[3].equals("")) ijug3.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[3])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug3);		
			}
			
		}
		else if (part.id_jug==1){
			// With local seat 1, the right, top and left slots show seats 2, 3 and 0.
			if (part.imagenes[2].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[2].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[2].equals("")) ijug1.setImageResource(R.drawable.sombra);
			else {
				Picasso.with(this).load(part.imagenes[2])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug1);			
			}
			
			if (part.imagenes[3].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[3].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[3].equals("")) ijug2.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[3])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug2);	
			}
			
			if (part.imagenes[0].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[0].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[0].equals("")) ijug3.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[0])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug3);	
			}
			
		}
		else if (part.id_jug==2){
			// With local seat 2, the right, top and left slots show seats 3, 0 and 1.
			if (part.imagenes[3].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[3].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[3].equals("")) ijug1.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[3])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug1);			
			}
			
			if (part.imagenes[0].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[0].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[0].equals("")) ijug2.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[0])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug2);	
			}
			
			if (part.imagenes[1].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[1].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[1].equals("")) ijug3.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[1])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug3);	
			}
			
		}
		else if (part.id_jug==3){
			// With local seat 3, the right, top and left slots show seats 0, 1 and 2.
			if (part.imagenes[0].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[0].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[0].equals("")) ijug1.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[0])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug1);		
			}
			
			if (part.imagenes[1].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[1].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[1].equals("")) ijug2.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[1])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug2);	
			}
			
			if (part.imagenes[2].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[2].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[2].equals("")) ijug3.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(part.imagenes[2])
        		.transform(new RoundedTransformation(myWidth/8, 5))
        		.fit()
        		.placeholder(R.drawable.sombra)
        		.into(ijug3);	
			}			
		}
	}
	
	private void recargaJugadoresTermina(boolean fin){
		
		// Fills the ranking list with all four seats sorted by points, highest first. The
		// comparator returns −(p1 − p2), so 40 against 25 gives −15 and 40 comes first.
		// Collections.sort is stable, so tied seats keep their seat order.
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		for (int i = 0 ; i < 4 ; i++)
			values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i], ""));

		Collections.sort(values, new Comparator<DTOjug>() {
		    public int compare(DTOjug o1, DTOjug o2) {
		        int p1 = o1.puntos;
		        int p2 = o2.puntos;
		        return -(p1 - p2);
		    }
		});
		
		JugsItemAdapter adpt = new JugsItemAdapter(this, R.layout.lista_jugadores, values , myHeight, myWidth);
	    listaJugs.setAdapter(adpt);		
	    
	    // Only when the match is over (habla -2) and fin is true does the top entry of the sorted
	    // list appear in the winner popup.
	    if (part.habla==-2 && fin)
	    	cargaVentanaFinal(values.get(0).nombre, values.get(0).ima);
	}
	
	private void actualizaGana(){
		// Applies the seat rotation to the winning seat and marks its table card with a green
		// background at alpha 180.
		int i=part.gana;
		if (part.id_jug==1){
			if (part.gana==0) i=3;
			if (part.gana==1) i=0;
			if (part.gana==2) i=1;
			if (part.gana==3) i=2;
		}
		else if (part.id_jug==2){
			if (part.gana==0) i=2;
			if (part.gana==1) i=3;
			if (part.gana==2) i=0;
			if (part.gana==3) i=1;
		}
		else if (part.id_jug==3){
			if (part.gana==0) i=1;
			if (part.gana==1) i=2;
			if (part.gana==2) i=3;
			if (part.gana==3) i=0;
		}
		
		cartas[i].setAlpha(180);
		cartas[i].setBackgroundColor(Color.GREEN);
	}
	
	private void actualizaHabla(int habla, int gana, String tiempo, String tserver){
		
		// Shows whose turn it is, or the winner when habla is negative, with a countdown, and sets
		// the local controls.
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ttiempohabla.setVisibility(View.VISIBLE);
		
		// Both times arrive as whole-number strings, and their difference is used as elapsed
		// seconds since the turn started.
		Long secs = Long.valueOf(tserver) - Long.valueOf(tiempo);
		
		// A speaking seat while the end screen is up means a new match began, so the table view
		// comes back first.
		if (habla>-1){
			if (!jugando){
				jugando=true;
				ocultaTerminaPartida();
			}
			
			tinfohabla.setText("Habla");
			tnombrehabla.setText(part.nombres[habla]);
			String avatar = part.imagenes[habla];
			if (avatar.equals("AVATAR_BOT")) ihabla.setImageResource(R.drawable.robot);
			else if (avatar.equals("AVATAR_BOT_ROJO")) ihabla.setImageResource(R.drawable.robotred);
			else if (avatar.equals("")) ihabla.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(avatar)
	        		.transform(new RoundedTransformation(myWidth/10, 5))
	        		.fit()
	        		.placeholder(R.drawable.sombra)
	        		.into(ihabla);	
			}
			
			// A turn lasts 30/num_velocidad seconds and the winner display 45/num_velocidad, both
			// as integer divisions. With num_velocidad 2 and 5 seconds elapsed, the label reads
			// "00:10" and the timer runs 10 seconds; num_velocidad 4 gives a 7-second turn.
			ttiempohabla.setText("00:" + ( (30/part.num_velocidad) - secs.intValue() ) );
			
			iniciaTimer(secs.intValue(), 30/part.num_velocidad);
		}
		else{
			tinfohabla.setText("Gana");
			tnombrehabla.setText(part.nombres[gana]);
			String avatar = part.imagenes[gana];
			if (avatar.equals("AVATAR_BOT")) ihabla.setImageResource(R.drawable.robot);
			else if (avatar.equals("AVATAR_BOT_ROJO")) ihabla.setImageResource(R.drawable.robotred);
			else if (avatar.equals("")) ihabla.setImageResource(R.drawable.sombra);
			else{
				Picasso.with(this).load(avatar)
	        		.transform(new RoundedTransformation(myWidth/10, 5))
	        		.fit()
	        		.placeholder(R.drawable.sombra)
	        		.into(ihabla);		
			}
			
			ttiempohabla.setText("00:" + ( (45/part.num_velocidad) - secs.intValue() ) );
			
			iniciaTimer(secs.intValue(), 45/part.num_velocidad);
		}
		
		// On the local turn chat is disabled. Phase 0 opens the bid panel, and any other phase
		// allows choosing a card (activa 1) and shows the play button.
		if (habla==part.id_jug){
			bchat.setEnabled(false);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
			if (part.fase==0){
				muestraApuesta();
				activa=0;
				baccion.setVisibility(View.INVISIBLE);
			}
			else{
				ocultaApuesta();
				activa=1;
				baccion.setVisibility(View.VISIBLE);
			}
		}
		else{
			// On other turns the selection flag in carts is cleared and the play button and bid
			// panel are hidden.
			if (carts.hayCartaSeleccionada()) carts.setCartaSeleccionada(carts.dameCartaSeleccionada(), false);	
			bchat.setEnabled(true);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect);
			activa=0;	
			baccion.setVisibility(View.GONE);
			ocultaApuesta();
		}
	}
	
	
	private void actualizaPalos(){
		
		
		// Suit codes 0 to 3 select the espadas, oros, bastos and copas icons. A lead suit of -1
		// hides its icon and label.
		if (part.triunfo==0) itriunfo.setImageResource(R.drawable.espadas);
		else if (part.triunfo==1) itriunfo.setImageResource(R.drawable.oros);
		else if (part.triunfo==2) itriunfo.setImageResource(R.drawable.bastos);
		else if (part.triunfo==3) itriunfo.setImageResource(R.drawable.copas);
		itriunfo.setVisibility(View.VISIBLE);
		ttriunfo.setVisibility(View.VISIBLE);
		
		if (part.inicial!=-1){
			if (part.inicial==0) iinicial.setImageResource(R.drawable.espadas);
			else if (part.inicial==1) iinicial.setImageResource(R.drawable.oros);
			else if (part.inicial==2) iinicial.setImageResource(R.drawable.bastos);
			else if (part.inicial==3) iinicial.setImageResource(R.drawable.copas);
			iinicial.setVisibility(View.VISIBLE);
			tinicial.setVisibility(View.VISIBLE);
		}
		else{
			iinicial.setVisibility(View.INVISIBLE);
			tinicial.setVisibility(View.INVISIBLE);
		}
	}
	
	
	public void bajaCarta(int cual){
		// Puts hand card cual back on the row at 60% of the height. Negative indexes are ignored,
		// so it can be called with "no selection".
		if (cual>-1){
			RelativeLayout.LayoutParams  params=(RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			params.setMargins(params.leftMargin, myHeight*60/100, params.rightMargin, params.bottomMargin);
			manos[cual].setLayoutParams(params);	
			carts.setCartaSeleccionada(cual, false);
		}
	}
	
	public void subeCarta(int cual){
		// Raises hand card cual by 7% of the screen height: on 1920 pixels its top goes from 1152
		// to 1018.
		if (cual>-1){
			RelativeLayout.LayoutParams  params=(RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			params.setMargins(params.leftMargin, myHeight*60/100-myHeight*7/100, params.rightMargin, params.bottomMargin);
			manos[cual].setLayoutParams(params);	
			carts.setCartaSeleccionada(cual, true);
		}
	}

	public void giraCarta(ImageView ima, int angulo, String carta){
		// Loads the card drawable by name and sets a rotated copy on the view. Code 0 turns it −90
		// degrees, 1 turns it −180 and 2 turns it +90; any other code falls back to −90.
		int ang=-90;
		if (angulo==0) ang=-90; 
		else if (angulo==1) ang=-180;
		else if (angulo==2) ang=90;
		Bitmap bMap= BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(carta, "drawable", getPackageName()));
		Matrix xMatrix = new Matrix();
		xMatrix.reset(); // hard reset
		xMatrix.postRotate(ang,ima.getWidth(),ima.getHeight());
		Bitmap  bMapRotate = Bitmap.createBitmap( bMap,0,0,bMap.getWidth(),bMap.getHeight(),xMatrix,true);
		//Set the image of ImageView.
		ima.setImageBitmap(bMapRotate);
	}
	
	public void muestraApuesta(){
		// Opens the bid panel with the bid reset to 0 and colours the number. The check applies
		// only to the speaker seated just before part.mano. For that speaker, red marks a bid for
		// which numeroPredice() plus the bid equals BAZAS_ACTUAL. With BAZAS_ACTUAL 5 and
		// numeroPredice() 4, a bid of 1 is red, while 0 or 2 is green.
		itriunfo.setVisibility(View.VISIBLE);
		ttriunfo.setVisibility(View.VISIBLE);
		relapuesta.setVisibility(View.VISIBLE);
		fondoApuesta.setVisibility(View.VISIBLE);
		baceptar.setVisibility(View.VISIBLE);
		tapuesta.setVisibility(View.VISIBLE);
		activa=0;
		NUM_APUESTA=0;
		tnumapuesta.setText(""+NUM_APUESTA);
		if ( (part.habla+1)%4 == part.mano ){
			if (part.numeroPredice()+NUM_APUESTA != BAZAS_ACTUAL) tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
			else tnumapuesta.setTextColor(getResources().getColor(R.color.color_rojo));
		}
		else tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
	}
	
	public void ocultaApuesta(){
		relapuesta.setVisibility(View.INVISIBLE);
		fondoApuesta.setVisibility(View.INVISIBLE);
		baceptar.setVisibility(View.INVISIBLE);
		tapuesta.setVisibility(View.INVISIBLE);
	}
	
	public void actualizaEstadoMesa( JSONObject obj){
		// Applies one full state reply. The scalars go into part first, because every redraw below
		// rotates by id_jug and reads habla, gana and fase. Suits, backs, trick labels and the
		// turn display are redrawn together whenever the speaker, winner or phase changes.
		JSONArray mensajes = (JSONArray) obj.get("mensajes");
		JSONArray juego = (JSONArray) obj.get("juego");
		JSONArray predice = (JSONArray) obj.get("predice");
		JSONArray bazas = (JSONArray) obj.get("bazas");
		JSONArray mano = (JSONArray) obj.get("mano");
		JSONArray manos = (JSONArray) obj.get("manos");
		JSONArray jugadores = (JSONArray) obj.get("jugadores");
		JSONArray puntos = (JSONArray) obj.get("puntos");
		// Keeps the turn start and server time as final strings, so the delayed end-of-match
		// runnable can still pass them to actualizaHabla.
		final String tiempo = obj.get("tiempo").toString();
		final String tserver = obj.get("tserver").toString();
		
		part.id_jug = Integer.valueOf(obj.get("id_jugador").toString()).intValue();
		part.num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString()).intValue();
		NUM_BAZAS = Integer.valueOf(obj.get("num_bazas").toString()).intValue();
		BAZAS_ACTUAL = Integer.valueOf(obj.get("bazas_actual").toString()).intValue();
		
		// habla is the speaking seat. Negative values mean no turn, and -2 marks a finished match
		// in the checks below.
		part.habla = Integer.valueOf(obj.get("habla").toString()).intValue();
		part.mano = Integer.valueOf(obj.get("banca").toString()).intValue();
		part.gana = Integer.valueOf(obj.get("gana").toString()).intValue();
		part.fase = Integer.valueOf(obj.get("fase").toString()).intValue();
		part.inicial = Integer.valueOf(obj.get("inicial").toString()).intValue();
		part.triunfo = Integer.valueOf(obj.get("triunfo").toString()).intValue();
		
		// Compares each section by its whole JSON text, so any change inside an array redraws that
		// whole section.
		if (!mano.toString().equals(ultimaMano)){
			ultimaMano = mano.toString();
			recargaMano(mano);
		}
		
		if (!puntos.toString().equals(ultimoPuntos)){
			ultimoPuntos = puntos.toString();
			recargaPuntos(puntos);
		}
		
		if (!juego.toString().equals(ultimoJuego)){
			ultimoJuego = juego.toString();
			recargaJuego(juego);
		}
		
		if (!mensajes.toString().equals(ultimoChat)){
			ultimoChat = mensajes.toString();
			recargaChat(mensajes);
		}
		
		if (!jugadores.toString().equals(ultimoJugs)){
			ultimoJugs = jugadores.toString();
			recargaJugadores(jugadores);
			// While the end screen is up, player changes also refresh the ranking list, with fin
			// false so the winner popup does not reopen.
			if (!jugando) recargaJugadoresTermina(false);
		}

		
		if (ultimoHabla!=part.habla || ultimoGana!=part.gana || part.fase!=ultimaFase){
			
			ultimoHabla = part.habla;
			ultimoGana = part.gana;
			ultimaFase = part.fase;
			
			actualizaPalos();
			recargaAtras(manos);
			recargaBazas(bazas, predice);
			// habla -2 skips the turn display, and in phase 2 the winning card is marked instead.
			if (part.habla!=-2 && part.fase!=2) actualizaHabla(part.habla, part.gana, tiempo, tserver);
			else if (part.fase==2) actualizaGana();
		}
		
		// A negative speaker during play ends the match: the winning card is marked at once and
		// the end screen follows 1500 ms later, so the last trick stays visible meanwhile. A
		// non-negative speaker on the end screen means a new match, so the table comes back and
		// its cards are redrawn.
		if (jugando && (part.habla<0)){
			jugando=false;
			actualizaGana();
			handlerFin.postDelayed(new Runnable(){
            	public void run() {         
            		terminaPartida();
            		actualizaHabla(part.habla, part.gana, tiempo, tserver);
	            }
    	    }, 1500);
		}
		else if (!jugando && (part.habla>-1)){
			jugando=true;
			ocultaTerminaPartida();
			actualizaEnJuego();
		}
	}	
	
	//Auxiliares
	
	private void actualizaAjustes(){
		// color_mesa 0, the default, shows the green table image, and any other value shows the
		// blue one.
		if (pref.getInt("color_mesa", 0)==0) mesa.setImageResource(R.drawable.mesa);
		else mesa.setImageResource(R.drawable.mesa_azul);
	}

	//Cuenta los jugadores de la mesa que no son bots
	public int numeroJugadoresReales(){
		// The menu's leave button uses this count: with more than one real player during a match,
		// it asks for the penalty confirmation first.
		int i, cont=0;
		for (i = 0 ; i < 4 ; i++)
			if (!part.nombres[i].equals("bot")) cont++;
		return cont;
	}
	
	
	private void iniciaTimer(int secs, int tiempo){
		// Counts down tiempo − secs seconds, ticking once a second, and writes the remaining time
		// as mm:ss with zero padding. 65 seconds left shows "01:05" and 9 shows "00:09".
		if (countDown!=null) countDown.cancel();
		
		int count = tiempo-secs;
		countDown = new CountDownTimer(count*1000, 1000) {
			 public void onTick(long millisUntilFinished) {
				 long res = millisUntilFinished/1000;
				 if (res>=0){
					 if ((res % 60)<10){
						 if ((res / 60)<10) ttiempohabla.setText( "0" + (res / 60) + ":0" + (res % 60) );
						 else ttiempohabla.setText( (res / 60) + ":0" + (res % 60) );
					 }
					 else{
						 if ((res / 60)<10) ttiempohabla.setText( "0" + (res / 60) + ":" + (res % 60) );
						 else ttiempohabla.setText( (res / 60) + ":" + (res % 60) );
					 }
				 }
			 }
			 public void onFinish() {
				 
			 }
	     }.start();
	}
	
	private void init(){
		
		// Finds the views and wires the buttons. Each button listener swaps to the pressed
		// background on ACTION_DOWN, then restores it and acts on ACTION_UP. It returns false, so
		// the button's own touch handling still runs. iniciaToast comes first so that later toasts
		// have an instance.
		iniciaToast();
		
		progreso = (ProgressBar) findViewById(R.id.progreso);
		
		relhabla = (RelativeLayout) findViewById(R.id.relhabla);
		relhabla1 = (RelativeLayout) findViewById(R.id.relhabla1);
		reltermina = (RelativeLayout) findViewById(R.id.reltermina);
		relapuesta =  (RelativeLayout) findViewById(R.id.relapuesta);
		
		listaJugs = (ListView) findViewById(R.id.listaJugs);
		listaChat = (ListView) findViewById(R.id.listaChat);
		
		bazas = new TextView[4];	
		bazas[0] = (TextView) findViewById(R.id.tbazas0);
		bazas[1] = (TextView) findViewById(R.id.tbazas1);
		bazas[2] = (TextView) findViewById(R.id.tbazas2);
		bazas[3] = (TextView) findViewById(R.id.tbazas3);
	
		tnumapuesta = (TextView) findViewById(R.id.tnumapuesta);
		tapuesta  = (TextView) findViewById(R.id.tapuesta);
		tinicial = (TextView) findViewById(R.id.tinicial);
		ttriunfo = (TextView) findViewById(R.id.ttriunfo);
		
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
		
		fondoApuesta = (ImageView) findViewById(R.id.fondoApuesta);
		
		iinicial = (ImageView) findViewById(R.id.iinicial);
		itriunfo = (ImageView) findViewById(R.id.itriunfo);
		madero = (ImageView) findViewById(R.id.madero);
		ijug1 = (ImageView) findViewById(R.id.ijug1);
		ijug2 = (ImageView) findViewById(R.id.ijug2);
		ijug3 = (ImageView) findViewById(R.id.ijug3);
			
		mesa = (ImageView) findViewById(R.id.mesa);
		avatar = (ImageView) findViewById(R.id.avatar);
		barra = (ImageView) findViewById(R.id.barra);
		
		ihabla = (ImageView) findViewById(R.id.ihabla);
		
		bmenos = (Button) findViewById(R.id.bmenos);
		bmenos.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) { 	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
                	// Minus stops at 0 and recolours the number with the same rule muestraApuesta
                	// uses.
                	if (NUM_APUESTA>0){
                		NUM_APUESTA--;
                    	tnumapuesta.setText(""+NUM_APUESTA);
                    	if ( (part.habla+1)%4 == part.mano ){
                    		if (part.numeroPredice()+NUM_APUESTA != BAZAS_ACTUAL) tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
                    		else tnumapuesta.setTextColor(getResources().getColor(R.color.color_rojo));
                    	}
                    	else tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
                    }
                }
                return false;
          } 
        });	
		
		
		bmas = (Button) findViewById(R.id.bmas);
		bmas.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {    	   	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	bmas.setBackgroundResource(R.drawable.boton_verde_rect);
                	// Plus stops at BAZAS_ACTUAL, the number of tricks in the round, and applies
                	// the same colour rule.
                	if (NUM_APUESTA<BAZAS_ACTUAL){
                		NUM_APUESTA++;
                    	tnumapuesta.setText(""+NUM_APUESTA);
                    	if ( (part.habla+1)%4 == part.mano ){
                    		if (part.numeroPredice()+NUM_APUESTA != BAZAS_ACTUAL) tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
                    		else tnumapuesta.setTextColor(getResources().getColor(R.color.color_rojo));
                    	}
                    	else tnumapuesta.setTextColor(getResources().getColor(R.color.color_verde));
                    }
                }
                return false;
          } 
        });

		baceptar = (Button) findViewById(R.id.baceptar);
		baceptar.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {    	   	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
                	// Accept acts only in the bid phase. It writes NUM_APUESTA into the speaker's
                	// predice entry so that accionDecision can queue it.
                	if (part.fase==0){
	                	int antes=part.predice[part.habla];
	                	part.predice[part.habla]=NUM_APUESTA;
	                	// The same rule blocks sending. Here predice[habla] already holds the bid,
	                	// so numeroPredice() is compared alone; a last bid equal to BAZAS_ACTUAL is
	                	// not sent and predice[habla] goes back to what it was.
	                	if ( (part.habla+1)%4 == part.mano ){
	                		if (part.numeroPredice() != BAZAS_ACTUAL) accionDecision();
	                		else part.predice[part.habla]=antes;
	                	}
	                	else accionDecision();
                	}
                }
                return false;
          } 
        });
		
		bsi = (Button) findViewById(R.id.bsi);
		bsi.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) { 	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	bsi.setBackgroundResource(R.drawable.boton_verde_rect);
                	// Yes answers the keep-playing question with a request to stay.
                	accionTermina(1);
                }
                return false;
          } 
        });	
		
		bno = (Button) findViewById(R.id.bno);
		bno.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) { 	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	bno.setBackgroundResource(R.drawable.boton_rojo_rect);
                	// No answers the keep-playing question with a leave request.
                	accionTermina(0);
                }
                return false;
          } 
        });	
		
		bchat = (Button) findViewById(R.id.bchat);
		bchat.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) { 	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	bchat.setBackgroundResource(R.drawable.boton_azul_rect);
                	cargaVentanaChat();
                }
                return false;
          } 
        });	
		
		baccion = (Button) findViewById(R.id.baccion);
		baccion.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) { 	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	// The button looks active (green) only while activa is 1, but accionDecision
                	// runs either way and makes its own checks.
                	if (activa==1)	baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
                	else baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	if (activa==1) baccion.setBackgroundResource(R.drawable.boton_verde_rect);
                	else baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
                	accionDecision();
                	
                }
                return false;
          } 
        });
		baccion.setVisibility(View.GONE);
		
		bjug1 = (Button) findViewById(R.id.bjug1);
		bjug1.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) { 	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bjug1.setBackgroundResource(R.drawable.customshapedark_press);
                	// Pressing a seat button shows that seat's details while the finger is down,
                	// and releasing cancels the popup. bjug1 maps to seat (id_jug + 1) % 4, bjug2
                	// to +2 and bjug3 to +3, matching recargaJugadores.
                	if (part.id_jug==0) cargaVentanaAvatar(1);
                	else if (part.id_jug==1) cargaVentanaAvatar(2);
                	else if (part.id_jug==2) cargaVentanaAvatar(3);
                	else if (part.id_jug==3) cargaVentanaAvatar(0);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	bjug1.setBackgroundResource(R.drawable.customshapedark);
                	dialogAvatar.cancel();
                }
                return false;
          } 
        });
		
		bjug2 = (Button) findViewById(R.id.bjug2);
		bjug2.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) { 	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bjug2.setBackgroundResource(R.drawable.customshapedark_press);
                	if (part.id_jug==0)  cargaVentanaAvatar(2);
                	else if (part.id_jug==1)  cargaVentanaAvatar(3);
                	else if (part.id_jug==2)  cargaVentanaAvatar(0);
                	else if (part.id_jug==3)  cargaVentanaAvatar(1);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	bjug2.setBackgroundResource(R.drawable.customshapedark);
                	dialogAvatar.cancel();
                }
                return false;
          } 
        });
		
		bjug3 = (Button) findViewById(R.id.bjug3);
		bjug3.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) { 	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bjug3.setBackgroundResource(R.drawable.customshapedark_press);
                	if (part.id_jug==0)  cargaVentanaAvatar(3);
                	else if (part.id_jug==1)  cargaVentanaAvatar(0);
                	else if (part.id_jug==2)  cargaVentanaAvatar(1);
                	else if (part.id_jug==3)  cargaVentanaAvatar(2);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	bjug3.setBackgroundResource(R.drawable.customshapedark);
                	dialogAvatar.cancel();
                }
                return false;
          } 
        });
		
		bcerrar = (Button) findViewById(R.id.bcerrar);
		bcerrar.setOnTouchListener(new OnTouchListener() {
	        public boolean onTouch(View v, MotionEvent event) {    	   	  
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
                	// Close opens the same menu as the back key.
                	cargaVentanaMenu();
                }
                return false;
          } 
        });
		
		bajustes = (Button) findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new OnTouchListener() {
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
	
	private void adjust(){
		
		// Sizes and places the fixed views as fractions of the screen and applies the bundled bold
		// font. Layouts chain with RIGHT_OF and BELOW, so each rule refers to the id of a view
		// placed earlier.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
		avatar.setLayoutParams(params);
		
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		params2.addRule(RelativeLayout.RIGHT_OF,avatar.getId());
		params2.leftMargin = myWidth/50;
		params2.topMargin= myHeight/80;
		tjug.setLayoutParams(params2);				
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug.setTypeface(type2);
		
		RelativeLayout.LayoutParams params4=new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		params4.addRule(RelativeLayout.RIGHT_OF,tjug.getId());
		params4.leftMargin = myWidth/50;
		params4.topMargin= myHeight/80;
		tpunt.setLayoutParams(params4);				
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tpunt.setTypeface(type2);
		
		RelativeLayout.LayoutParams params5=new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params5.topMargin=myHeight/140;
		params5.rightMargin=myWidth/100;
		bcerrar.setLayoutParams(params5);
		
		RelativeLayout.LayoutParams params6=new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		// Puts the settings button just left of the close button. On 1080 pixels each is 90 wide
		// with a 10-pixel gap, so settings starts at 1080 − 2·100 = 880 and close at 980.
		params6.leftMargin=myWidth-(myWidth/12+myWidth/100)*2;
		params6.topMargin=myHeight/140;
		params6.rightMargin=myWidth/100;
		bajustes.setLayoutParams(params6);

		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(myWidth, myHeight/14);
		barra.setLayoutParams(params3);
		
		RelativeLayout.LayoutParams params15 =new RelativeLayout.LayoutParams(myWidth, myHeight-myHeight/3+myHeight/30);
		params15.addRule(RelativeLayout.BELOW,barra.getId());
		mesa.setLayoutParams(params15);
		
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);
		params7.topMargin= myHeight/2-myHeight/15;
		params7.leftMargin= myWidth/5;
		iinicial.setLayoutParams(params7);
		
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);
		params8.addRule(RelativeLayout.RIGHT_OF,iinicial.getId());
		params8.topMargin= myHeight/2-myHeight/15;
		params8.leftMargin= myWidth/4+myWidth/14;
		itriunfo.setLayoutParams(params8);
		
		RelativeLayout.LayoutParams params9=new RelativeLayout.LayoutParams(tinicial.getLayoutParams());
		params9.topMargin= myHeight/2-myHeight/10;
		params9.leftMargin= myWidth/5;
		tinicial.setLayoutParams(params9);
		tinicial.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tinicial.setTypeface(type2);
		
		RelativeLayout.LayoutParams params10=new RelativeLayout.LayoutParams(ttriunfo.getLayoutParams());
		params10.addRule(RelativeLayout.RIGHT_OF,tinicial.getId());
		params10.topMargin= myHeight/2-myHeight/10;
		params10.leftMargin= myWidth/4+myWidth/14;
		ttriunfo.setLayoutParams(params10);
		ttriunfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		ttriunfo.setTypeface(type2);
		
		RelativeLayout.LayoutParams params11=new RelativeLayout.LayoutParams(bazas[0].getLayoutParams());
		params11.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params11.topMargin= myHeight/3*2-myHeight/7;
		bazas[0].setLayoutParams(params11);
		bazas[0].setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bazas[0].setTypeface(type2);
		// "0/3 B" is only a starting text. actualizaBazas replaces it, or hides the label, on the
		// first turn change.
		bazas[0].setText("0/3 B");
				
		RelativeLayout.LayoutParams params12=new RelativeLayout.LayoutParams(bazas[1].getLayoutParams());
		params12.leftMargin= myWidth/5*4;
		params12.topMargin= myHeight/2-myHeight/5+myHeight/40;
		bazas[1].setLayoutParams(params12);
		bazas[1].setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bazas[1].setTypeface(type2);
		bazas[1].setText("0/3 B");
		
		RelativeLayout.LayoutParams params13=new RelativeLayout.LayoutParams(bazas[2].getLayoutParams());
		params13.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params13.addRule(RelativeLayout.BELOW, barra.getId());
		params13.topMargin= myHeight/20;
		bazas[2].setLayoutParams(params13);
		bazas[2].setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bazas[2].setTypeface(type2);
		bazas[2].setText("0/3 B");
		
		RelativeLayout.LayoutParams params14=new RelativeLayout.LayoutParams(bazas[3].getLayoutParams());
		params14.leftMargin= myWidth/14;
		params14.topMargin= myHeight/2-myHeight/5+myHeight/40;
		bazas[3].setLayoutParams(params14);
		bazas[3].setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bazas[3].setTypeface(type2);
		bazas[3].setText("0/3 B");

		RelativeLayout.LayoutParams params16= new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/4);
		params16.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params16.addRule(RelativeLayout.BELOW, barra.getId());
		params16.topMargin= myHeight/12;
		fondoApuesta.setLayoutParams(params16);
		
		RelativeLayout.LayoutParams params17 =new RelativeLayout.LayoutParams(tapuesta.getLayoutParams());
		params17.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params17.addRule(RelativeLayout.BELOW, barra.getId());
		params17.topMargin = myHeight/11;
		tapuesta.setLayoutParams(params17);
		tapuesta.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tapuesta.setTypeface(type2);
		tapuesta.setText("\u00bfCuantas bazas puedes hacer?");	
		
		RelativeLayout.LayoutParams params27=new RelativeLayout.LayoutParams(relapuesta.getLayoutParams());
		params27.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params27.addRule(RelativeLayout.BELOW,tapuesta.getId());
		params27.topMargin = myHeight/660;
		relapuesta.setLayoutParams(params27);

		RelativeLayout.LayoutParams params18= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params18.topMargin= myHeight/70;
		bmenos.setLayoutParams(params18);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmenos.setTypeface(type2);
		bmenos.setPadding(0, 0, 0, myHeight/80);
		
		RelativeLayout.LayoutParams params19=new RelativeLayout.LayoutParams(tnumapuesta.getLayoutParams());
		params19.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		params19.topMargin = myHeight/70;
		params19.leftMargin = myWidth/15;
		params19.rightMargin = myWidth/15;
		tnumapuesta.setLayoutParams(params19);
		tnumapuesta.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		tnumapuesta.setTypeface(type2);
		tnumapuesta.setText("0");
		
		RelativeLayout.LayoutParams params20= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params20.addRule(RelativeLayout.RIGHT_OF, tnumapuesta.getId());
		params20.topMargin = myHeight/70;
		bmas.setLayoutParams(params20);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmas.setTypeface(type2);
		bmas.setPadding(0, 0, 0, myHeight/80);
		
		RelativeLayout.LayoutParams params21=new RelativeLayout.LayoutParams(myWidth/3, myHeight/11);
		params21.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params21.addRule(RelativeLayout.BELOW,relapuesta.getId());
		params21.topMargin = myHeight/70;
		baceptar.setLayoutParams(params21);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		baceptar.setTypeface(type2);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		
		RelativeLayout.LayoutParams params26=new RelativeLayout.LayoutParams(myWidth, myHeight/3);
		params26.addRule(RelativeLayout.BELOW,mesa.getId());
		madero.setLayoutParams(params26);
		
		RelativeLayout.LayoutParams params35=new RelativeLayout.LayoutParams(tespera.getLayoutParams());
		params35.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params35.addRule(RelativeLayout.BELOW, listaJugs.getId());
		params35.topMargin = myHeight/40;
		tespera.setLayoutParams(params35);
		tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tespera.setTypeface(type2);
		
		RelativeLayout.LayoutParams params33=new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
		params33.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params33.addRule(RelativeLayout.BELOW, barra.getId());
		params33.topMargin = myHeight/20;
		tresultado.setLayoutParams(params33);
		tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tresultado.setTypeface(type2);
		
		RelativeLayout.LayoutParams params34 =new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4 + myHeight/30);
		params34.addRule(RelativeLayout.BELOW, barra.getId());
		params34.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params34.topMargin = myHeight/8;
		listaJugs.setLayoutParams(params34);

		RelativeLayout.LayoutParams params28 =new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4 );
		params28.addRule(RelativeLayout.BELOW, mesa.getId());
		params28.topMargin = myHeight/250;
		params28.rightMargin = myWidth/150;
		listaChat.setLayoutParams(params28);
		
		RelativeLayout.LayoutParams params25 =new RelativeLayout.LayoutParams(myWidth/3, myHeight/8);
		params25.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params25.addRule(RelativeLayout.BELOW, mesa.getId());
		relhabla.setLayoutParams(params25);

		RelativeLayout.LayoutParams params29 =new RelativeLayout.LayoutParams(myWidth/3, myHeight/8);
		relhabla1.setLayoutParams(params29);
		
		RelativeLayout.LayoutParams params29h =new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
		params29h.leftMargin= myWidth/60;
		params29h.topMargin= myHeight/80;
		ihabla.setLayoutParams(params29h);
		ihabla.setVisibility(View.INVISIBLE);
		
		RelativeLayout.LayoutParams params30 =new RelativeLayout.LayoutParams(myWidth/3, tinfohabla.getLayoutParams().height);
		params30.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		params30.leftMargin = myWidth/60;
		tinfohabla.setLayoutParams(params30);
		tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tinfohabla.setVisibility(View.INVISIBLE);
		tinfohabla.setTypeface(type2);
		
		RelativeLayout.LayoutParams params32 =new RelativeLayout.LayoutParams(myWidth/3, ttiempohabla.getLayoutParams().height);
		params32.addRule(RelativeLayout.BELOW, tinfohabla.getId());
		params32.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
		params32.leftMargin = myWidth/60;
		params32.topMargin = myHeight/80;
		ttiempohabla.setLayoutParams(params32);
		ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		ttiempohabla.setVisibility(View.INVISIBLE);
		ttiempohabla.setTypeface(type2);
		
		RelativeLayout.LayoutParams params31 =new RelativeLayout.LayoutParams(myWidth/3, tnombrehabla.getLayoutParams().height);
		params31.addRule(RelativeLayout.BELOW, ihabla.getId());
		params31.leftMargin = myWidth/60;
		tnombrehabla.setLayoutParams(params31);
		tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tnombrehabla.setVisibility(View.INVISIBLE);
		tnombrehabla.setTypeface(type2);

		RelativeLayout.LayoutParams params22 =new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params22.addRule(RelativeLayout.BELOW, relhabla.getId());
		params22.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params22.topMargin = myHeight/250;
		bchat.setLayoutParams(params22);
		bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bchat.setPadding(0, 0, 0, myHeight/60);
		bchat.setTypeface(type2);
		
		RelativeLayout.LayoutParams params23 =new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params23.addRule(RelativeLayout.BELOW, relhabla.getId());
		params23.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params23.topMargin = myHeight/250;
		baccion.setLayoutParams(params23);
		baccion.setPadding(0, 0, 0, myHeight/60);
		baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		baccion.setTypeface(type2);
		
		RelativeLayout.LayoutParams param47 =new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		param47.addRule(RelativeLayout.BELOW,barra.getId());
		param47.topMargin = myHeight/12;
		param47.leftMargin = myWidth-myWidth/8;
		bjug1.setLayoutParams(param47);
		
		RelativeLayout.LayoutParams param48 =new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		param48.addRule(RelativeLayout.BELOW,barra.getId());
		param48.topMargin = myHeight/12;
		param48.leftMargin = myWidth-myWidth/8;
		ijug1.setLayoutParams(param48);
		
		RelativeLayout.LayoutParams param49 =new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
		param49.addRule(RelativeLayout.BELOW,barra.getId());
		param49.leftMargin = myWidth-(myWidth/4+myWidth/8);
		param49.topMargin = myHeight/12;
		tjug1.setLayoutParams(param49);
		tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug1.setGravity(Gravity.CENTER);
		tjug1.setTypeface(type2);
		
		RelativeLayout.LayoutParams param50 =new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		param50.addRule(RelativeLayout.BELOW,barra.getId());
		param50.leftMargin = myWidth/8;
		bjug2.setLayoutParams(param50);
		
		RelativeLayout.LayoutParams param51 =new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		param51.addRule(RelativeLayout.BELOW,barra.getId());
		param51.leftMargin = myWidth/8;
		ijug2.setLayoutParams(param51);
		
		RelativeLayout.LayoutParams param52 =new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
		param52.addRule(RelativeLayout.BELOW,barra.getId());
		param52.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
		tjug2.setLayoutParams(param52);
		tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug2.setGravity(Gravity.CENTER);
		tjug2.setTypeface(type2);
		
		RelativeLayout.LayoutParams param53 =new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		param53.addRule(RelativeLayout.BELOW,barra.getId());
		param53.topMargin = myHeight/3+myWidth/40;
		bjug3.setLayoutParams(param53);
		
		RelativeLayout.LayoutParams param54 =new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		param54.addRule(RelativeLayout.BELOW,barra.getId());
		param54.topMargin = myHeight/3+myWidth/40;
		ijug3.setLayoutParams(param54);
		
		RelativeLayout.LayoutParams param55 =new RelativeLayout.LayoutParams(myWidth/4, myWidth/8);
		param55.addRule(RelativeLayout.BELOW,barra.getId());
		param55.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
		param55.topMargin = myHeight/3+myWidth/40;
		tjug3.setLayoutParams(param55);
		tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug3.setGravity(Gravity.CENTER);
		tjug3.setTypeface(type2);
		
		RelativeLayout.LayoutParams param56 =new RelativeLayout.LayoutParams(myWidth/14, myWidth/14);
		param56.addRule(RelativeLayout.BELOW,barra.getId());
		param56.leftMargin = myWidth/40;
		param56.topMargin = myWidth/40;
		progreso.setLayoutParams(param56);
		progreso.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams param60 =new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4);
		param60.addRule(RelativeLayout.BELOW,tespera.getId());
		param60.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param60.topMargin = myWidth/40;
		reltermina.setLayoutParams(param60);
		reltermina.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams param70 =new RelativeLayout.LayoutParams(myWidth/3 - myWidth/50, myHeight/10);
		bsi.setLayoutParams(param70);
		bsi.setPadding(0, 0, 0, myHeight/60);
		bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsi.setTypeface(type2);
		
		RelativeLayout.LayoutParams param80 =new RelativeLayout.LayoutParams(myWidth/3 - myWidth/50, myHeight/10 );
		param80.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
		param80.leftMargin = myWidth/25;
		bno.setLayoutParams(param80);
		bno.setPadding(0, 0, 0, myHeight/60);
		bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bno.setTypeface(type2);
		
		// Brings the header bar, the player's avatar, name and points, and the two header buttons
		// in front of any overlapping views.
		barra.bringToFront();
		avatar.bringToFront();
		tjug.bringToFront();
		tpunt.bringToFront();
		avatar.bringToFront();
		
		bcerrar.bringToFront();
		bajustes.bringToFront();
		
	}
	
	
	private void cargaVentanaAvatar(int quien){
		
		// Opens the popup with one seat's avatar, name and match points. It is stored in
		// dialogAvatar because the seat button's release handler cancels it.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialogAvatar = new Dialog(this, R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida);
		
		ImageView fondo = (ImageView) dialogAvatar.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/7);
		fondo.setLayoutParams(params);
		
		ImageView imagenavatar = (ImageView) dialogAvatar.findViewById(R.id.imagenavatar);	
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myHeight/9, myHeight/9);
		params1.topMargin = myHeight/80;
		params1.leftMargin= myWidth/60;
		imagenavatar.setLayoutParams(params1);
		
		// As with the table avatars, an empty image string shows the placeholder.
		if (part.imagenes[quien].equals("AVATAR_BOT")) imagenavatar.setImageResource(R.drawable.robot);
		else if (part.imagenes[quien].equals("AVATAR_BOT_ROJO")) imagenavatar.setImageResource(R.drawable.robotred);
		else if (part.imagenes[quien].equals("")) imagenavatar.setImageResource(R.drawable.sombra);
		else Picasso.with(this).load(part.imagenes[quien]).fit().into(imagenavatar);
        		
		TextView tnombreavatar=(TextView) dialogAvatar.findViewById(R.id.tnombreavatar);
		
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(tnombreavatar.getLayoutParams());
		params2.topMargin = myHeight/75;
		params2.leftMargin = myWidth/50;
		params2.addRule(RelativeLayout.RIGHT_OF,imagenavatar.getId());
		tnombreavatar.setLayoutParams(params2);				
		tnombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		tnombreavatar.setText(part.nombres[quien]);
		tnombreavatar.setTypeface(type2);

		TextView tpuntosavatar=(TextView) dialogAvatar.findViewById(R.id.tpuntosavatar);
		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
		params3.addRule(RelativeLayout.BELOW,tnombreavatar.getId());
		params3.addRule(RelativeLayout.RIGHT_OF,imagenavatar.getId());
		params3.leftMargin = myWidth/50;
		params3.topMargin = myHeight/100;
		tpuntosavatar.setLayoutParams(params3);				
		tpuntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tpuntosavatar.setText( part.puntos[quien] + " ");
		tpuntosavatar.setTypeface(type2);
		
		ImageView amarraco = (ImageView) dialogAvatar.findViewById(R.id.amarraco);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/30, myHeight/30);
		params4.addRule(RelativeLayout.BELOW,tnombreavatar.getId());
		params4.addRule(RelativeLayout.RIGHT_OF,tpuntosavatar.getId());
		params4.topMargin = myHeight/60;
		amarraco.setLayoutParams(params4);
		
		dialogAvatar.setOnDismissListener(new OnDismissListener() {
			public void onDismiss (DialogInterface dialog){
				
			}
		});
		
		dialogAvatar.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		
		dialogAvatar.show();
	}

	private void cargaVentanaOpciones(){
		
		// Opens the settings popup. Each button closes it and opens the next popup in the shared
		// dialog field.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa_multi_2);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3+myHeight/45);
		fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);				
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes partida");
		
		ImageView icolor = (ImageView) dialog.findViewById(R.id.icolor);	
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		icolor.setLayoutParams(params2);	
		if (pref.getInt("color_mesa", 0)==0) icolor.setImageResource(R.drawable.color_verde);
		else icolor.setImageResource(R.drawable.color_azul);
		
		final Button bcolor = (Button) dialog.findViewById(R.id.bcolor);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/70;
		bcolor.setLayoutParams(params3);
		bcolor.setPadding(0, 0, 0, myHeight/60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcolor.setTypeface(type2);
		
		ImageView ireglas = (ImageView) dialog.findViewById(R.id.ireglas);	
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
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
		breglas.setPadding(0, 0, 0, myHeight/60);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		breglas.setTypeface(type2);
			
		bcolor.setOnTouchListener(new OnTouchListener(){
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
        
		breglas.setOnTouchListener(new OnTouchListener(){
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
	
	
	private void cargaVentanaColor(){
		
		// Opens the table colour popup. Each choice stores color_mesa (0 green, 1 blue) and
		// applies it at once through actualizaAjustes.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
		fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);				
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Color mesa");
		
		ImageView iverde = (ImageView) dialog.findViewById(R.id.iverde);	
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		iverde.setLayoutParams(params2);	
		
		final Button bverde = (Button) dialog.findViewById(R.id.bverde);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/70;
		bverde.setLayoutParams(params3);
		bverde.setPadding(0, 0, 0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bverde.setTypeface(type2);
		
		ImageView iazul = (ImageView) dialog.findViewById(R.id.iazul);	
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params4.addRule(RelativeLayout.BELOW, iverde.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		iazul.setLayoutParams(params4);	
		
		final Button bazul = (Button) dialog.findViewById(R.id.bazul);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params5.addRule(RelativeLayout.BELOW, iverde.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
		params5.topMargin = myHeight/60;
		params5.leftMargin = myWidth/70;
		bazul.setLayoutParams(params5);
		bazul.setPadding(0, 0, 0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bazul.setTypeface(type2);
		
		
		bverde.setOnTouchListener(new OnTouchListener(){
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
        
		bazul.setOnTouchListener(new OnTouchListener(){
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
	
	
	private void cargaVentanaReglas(){
		
		// Opens the rules popup, showing the rules string in a scroll view with the regular font
		// file rather than the bold one.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2);
		fondo.setLayoutParams(params);

		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2-myHeight/15);
		params1.topMargin = myHeight/30;
		params1.leftMargin = myWidth/15;
		scroll.setLayoutParams(params1);
	
		TextView treglas=(TextView) dialog.findViewById(R.id.treglas);				
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		treglas.setTypeface(type2);
		treglas.setText(getString(R.string.m_reglas_pocha));
		
		dialog.show();
		
	}
	
	private void cargaVentanaChat(){
		
		// Opens the chat popup. Accept closes it and passes the text to accionEnviar, which queues
		// it for the next tick.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_chat_partida);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3-myHeight/9);
		fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);				
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Enviar mensaje");
		
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);	
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/12);
		params2.topMargin = myHeight/12;
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params2);	
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		mensaje.setTypeface(type3);
		
		
		RelativeLayout rel0=(RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params3=new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW,mensaje.getId());
		params3.topMargin = myHeight/50;
		rel0.setLayoutParams(params3);
		
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);	
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/4-myWidth/100, myHeight/13);
		baceptar.setLayoutParams(params4);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		baceptar.setTypeface(type2);
        
		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/4-myWidth/100, myHeight/13);
		params5.leftMargin = myWidth/50;
		params5.addRule(RelativeLayout.RIGHT_OF,baceptar.getId());
		bcancelar.setLayoutParams(params5);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(type2);

        
        baceptar.setOnTouchListener(new OnTouchListener(){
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
        
        bcancelar.setOnTouchListener(new OnTouchListener(){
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
			public void onDismiss (DialogInterface dialog){
	
			}
		});
		
		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		
        
		// Disables long press on the text field. The Enter key from a hardware keyboard hides the
		// soft keyboard and is consumed.
		mensaje.setLongClickable(false);
		
		mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        		boolean ret = false;
	        		// event es null cuando la accion viene del boton del teclado en pantalla
	        		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
	        		{
	        			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        			imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
	        			ret = true;
	        		}
	        		return ret;
	        }
	    });

		InputFilter[] FilterArray = new InputFilter[1]; 
		// Caps the message at 100 characters.
		FilterArray[0] = new InputFilter.LengthFilter(100); 
		mensaje.setFilters(FilterArray); 
		
        dialog.show();
	}
	
	
	private void cargaVentanaMenu(){
		
		// Opens the menu popup with the match summary, ranked like the end screen, and a leave
		// button.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/2+myHeight/75);
		fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);				
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Resumen partida");
		
		ListView listaMenu = (ListView) dialog.findViewById(R.id.listaMenu);	
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/4+myHeight/30);
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		listaMenu.setLayoutParams(params2);	
		
		final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params10.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params10.addRule(RelativeLayout.BELOW, listaMenu.getId());
		params10.topMargin = myHeight/60;
		bsesion.setLayoutParams(params10);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(type2);
		
		bsesion.setOnTouchListener(new OnTouchListener(){
        	public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
                	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
                	dialog.cancel();
                	// Leaving mid-match with more than one real player asks for the penalty
                	// confirmation first; otherwise the leave is queued directly.
                	if (numeroJugadoresReales()>1 && part.habla>-1) cargaVentanaPenalizacion();
                	else accionSalirMesa();
        		}
                return false;
           } 
		});
		
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss (DialogInterface dialog){
	
			}
		});
		
		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		
	
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		for (int i = 0 ; i < 4 ; i++)
			values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i], ""));

		Collections.sort(values, new Comparator<DTOjug>() {
		    public int compare(DTOjug o1, DTOjug o2) {
		        int p1 = o1.puntos;
		        int p2 = o2.puntos;
		        return -(p1 - p2);
		    }
		});
		
	    MenuItemAdapter adpt = new MenuItemAdapter(this, R.layout.lista_menu, values , myHeight, myWidth);
	    listaMenu.setAdapter(adpt);		
	    
		dialog.show();
	}
	
	private void cargaVentanaPenalizacion(){

		// Opens the penalty confirmation. Confirming applies util.penaliza to the stored player
		// data and then queues the leave, while cancel just closes the popup.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_penalizacion);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/2-myHeight/15);
		fondo.setLayoutParams(params);
		
		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3-myHeight/15);
		params1.topMargin = myHeight/30;
		params1.leftMargin = myWidth/15;
		scroll.setLayoutParams(params1);
	
		TextView tpenalizacion=(TextView) dialog.findViewById(R.id.tpenalizacion);				
		tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tpenalizacion.setTypeface(type3);
		
		RelativeLayout rel0=(RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params2=new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.addRule(RelativeLayout.BELOW,scroll.getId());
		params2.topMargin = myHeight/50;
		rel0.setLayoutParams(params2);
			
		final Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/4-myWidth/100, myHeight/13);
		bsalir.setLayoutParams(params3);
		bsalir.setPadding(0, 0, 0, myHeight/60);
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bsalir.setTypeface(type2);	
		
		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/4-myWidth/100, myHeight/13);
		params4.leftMargin = myWidth/50;
		params4.addRule(RelativeLayout.RIGHT_OF,bsalir.getId());
		bcancelar.setLayoutParams(params4);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(type2);	
		
		dialog.show();
		
		
		bsalir.setOnTouchListener(new OnTouchListener(){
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
		
		bcancelar.setOnTouchListener(new OnTouchListener(){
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
	
	
	private void cargaVentanaFinal(String nombre, String ima){

		// Opens the winner popup, which recargaJugadoresTermina fills with the top-ranked player.
		// setCancelable(false) keeps back from closing it, so only its accept button does.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_final);
		dialog.setCancelable(false);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3+myHeight/10);
		fondo.setLayoutParams(params);
		
		TextView tinfo0=(TextView) dialog.findViewById(R.id.tinfo0);
		RelativeLayout.LayoutParams params1=new RelativeLayout.LayoutParams(tinfo0.getLayoutParams());
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);	
		params1.topMargin = myHeight/80;
		tinfo0.setLayoutParams(params1);
		tinfo0.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		tinfo0.setTypeface(type2);
		
		ImageView avatar = (ImageView) dialog.findViewById(R.id.avatar);
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(myHeight/12, myHeight/12);
		params11.addRule(RelativeLayout.BELOW,tinfo0.getId());
		params11.topMargin = myHeight/80;
		params11.leftMargin= myWidth/40;
		avatar.setLayoutParams(params11);
		
		if (ima.equals("AVATAR_BOT")) avatar.setImageResource(R.drawable.robot);
		else if (ima.equals("AVATAR_BOT_ROJO")) avatar.setImageResource(R.drawable.robotred);
		else if (ima.equals("")) avatar.setImageResource(R.drawable.sombra);
		else Picasso.with(this).load(ima).fit().into(avatar);
		
		TextView tnombre=(TextView) dialog.findViewById(R.id.tnombre);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/2, tnombre.getLayoutParams().height);
		params2.addRule(RelativeLayout.BELOW,tinfo0.getId());
		params2.addRule(RelativeLayout.RIGHT_OF,avatar.getId());
		params2.topMargin = myHeight/55;
		tnombre.setLayoutParams(params2);
		tnombre.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		tnombre.setText(nombre);
		tnombre.setTypeface(type2);
		tnombre.setGravity(Gravity.CENTER);
		
		ImageView palo0=(ImageView) dialog.findViewById(R.id.palo0);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/18, myHeight/18);
		params4.addRule(RelativeLayout.BELOW,avatar.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/5;
		palo0.setLayoutParams(params4);
		
		ImageView palo1=(ImageView) dialog.findViewById(R.id.palo1);		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myHeight/18, myHeight/18);
		params5.addRule(RelativeLayout.BELOW,avatar.getId());
		params5.addRule(RelativeLayout.RIGHT_OF,palo0.getId());
		params5.topMargin = myHeight/60;
		palo1.setLayoutParams(params5);

		ImageView palo2=(ImageView) dialog.findViewById(R.id.palo2);		
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myHeight/18, myHeight/18);
		params6.addRule(RelativeLayout.BELOW,avatar.getId());
		params6.addRule(RelativeLayout.RIGHT_OF,palo1.getId());
		params6.topMargin = myHeight/60;
		palo2.setLayoutParams(params6);
		
		ImageView palo3=(ImageView) dialog.findViewById(R.id.palo3);		
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(myHeight/18, myHeight/18);
		params7.addRule(RelativeLayout.BELOW,avatar.getId());
		params7.addRule(RelativeLayout.RIGHT_OF,palo2.getId());
		params7.topMargin = myHeight/60;
		palo3.setLayoutParams(params7);
		
		TextView tinfo1=(TextView) dialog.findViewById(R.id.tinfo1);
		RelativeLayout.LayoutParams params8=new RelativeLayout.LayoutParams(tinfo1.getLayoutParams());
		params8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params8.addRule(RelativeLayout.BELOW,palo3.getId());
		params8.topMargin = myHeight/60;
		tinfo1.setLayoutParams(params8);				
		tinfo1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
		tinfo1.setTypeface(type2);
		
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);	
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(myWidth/2-myHeight/20, myHeight/10);
		params9.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params9.addRule(RelativeLayout.BELOW,tinfo1.getId());
		params9.topMargin = myHeight/60;
		baceptar.setLayoutParams(params9);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		baceptar.setTypeface(type2);	
		
		baceptar.setOnTouchListener(new OnTouchListener(){
        	public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                	baceptar.setBackgroundResource(R.drawable.boton_verde_rect_press);
                }
                else if (event.getAction() == MotionEvent.ACTION_UP) {   
	               	baceptar.setBackgroundResource(R.drawable.boton_verde_rect);
	               dialog.cancel();
        		}
                return false;
           } 
  		});	
		
		dialog.setOnDismissListener(new OnDismissListener() {
			public void onDismiss (DialogInterface dialog){
	
			}
		});
		
		dialog.setOnCancelListener(new OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				
			}
		});
		
		
		dialog.show();
	}
	
	
	
	private void cargaToast(String mensaje){
		
		// Shows the message in the shared toast, using a freshly inflated custom view that spans
		// the full width.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,
		                               (ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		RelativeLayout.LayoutParams  params3 = new RelativeLayout.LayoutParams(myWidth, myHeight/12);
		text.setLayoutParams(params3);
		text.setGravity(Gravity.CENTER);
		text.setText(mensaje);
		text.setTypeface(type2);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		
		toast.setView(layout);
		toast.show();
	}
	
	private void iniciaToast(){
		// Creates the reused toast at the top of the screen with a short duration.
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
	
}
