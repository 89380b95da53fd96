/*
 * Runs one card table screen for a four-seat online game: it polls a game service, redraws the
 * player's hand, the table cards, the opponents' face-down backs, the chat, the scores and the
 * turn timer, and sends the player's moves. A single polling loop carries all traffic: pull()
 * waits TIEMPO_PULL ms and then fires the request chosen by PROX_PETICION, each peticion method
 * gives P_PullMesa a tipo number, and respuestaPull handles the reply for that tipo and calls
 * pull() again. The user actions accionDecision, accionEnviar, accionSalirMesa and accionTermina
 * send nothing themselves; they store data in SharedPreferences and set PROX_PETICION so that the
 * next loop tick sends it. actualizaEstadoMesa compares each JSON section of a reply with the last
 * text seen and redraws only what changed. Seats are numbered 0 to 3 by the server, and the
 * opponent widgets show seat (id_jug + k) mod 4 for k = 1, 2, 3.
 */
package rallavel;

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
import android.widget.RelativeLayout.LayoutParams;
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

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.RoundedTransformation;
import util.Util;

/**
 * All fields are shared by the polling callbacks, the touch listeners and the dialog buttons, so
 * when table state changes is governed by the order rules in pull() and respuestaPull.
 */
public class V_Mesa extends Activity{

	
	/**
	 * ERROR_COUNT counts replies in a row that failed while the device was online. myHeight and
	 * myWidth are the display size in pixels, and every layout below is a fraction of them.
	 * ultimoHabla and ultimaFase hold the turn and phase of the last reply so that a change can be
	 * detected. activa is 1 only while it is this player's turn, which lets onTouchEvent select
	 * cards.
	 */
	private int ERROR_COUNT, myHeight, myWidth, ultimoHabla, ultimaFase, activa;
	private Util util;
	private SharedPreferences pref;
	private Dialog dialog, dialogAvatar;
	private ProgressBar progreso;
	private Toast toast;
	private TextView tjug,tpunt,tjug1,tjug2,tjug3,tespera,tnombrehabla,tresultado;
	private TextView tinfohabla,ttiempohabla;
	private ListView listaJugs, listaChat;
	private CountDownTimer countDown;
	private RelativeLayout reltermina,relhabla,relhabla1;
	private ImageView barra,mesa,madero,avatar, ihabla;
	private ImageView ijug1,ijug2,ijug3;
	private Button bcerrar,bajustes,bno, bsi;
	private Button bchat,baccion;
	private Button bjug1,bjug2,bjug3;
	/**
	 * jugando is false while the end-of-game view is shown, which stops actualizaEnJuego from
	 * drawing table cards. PULL_ACTIVO tells onResume whether the polling loop is still scheduled
	 * or must be started again.
	 */
	private boolean jugando, PULL_ACTIVO;
	/**
	 * PROX_PETICION picks what the next loop tick sends: 0 a state poll, 1 a move, 2 a chat
	 * message, 3 leaving the table, 4 the end-of-game answer. -1, like any other value, stops the
	 * loop.
	 */
	private int PROX_PETICION;
	/**
	 * cartas holds the 12 table slots and manos the 3 hand views; their indexes match carts.juego
	 * and carts.mano.
	 */
	private ImageView[] cartas,manos;
	/**
	 * atras[k][j] is back number j of the opponent drawn in column k, where k = 0 is the right
	 * side, 1 the top and 2 the left, matching the layout in initAtras.
	 */
	private ImageView[][] atras;
	private L_Cartas carts;
	private L_Partida part;
	/**
	 * Text of the last mano, manos, juego, mensajes, jugadores and puntos arrays received;
	 * actualizaEstadoMesa redraws a section only when its new text differs from this cache.
	 */
	private String ultimaMano,ultimaManos,ultimoJuego, ultimoChat, ultimoJugs, ultimoPuntos;
    /**
     * Delay in milliseconds between a reply and the next request, so one loop cycle takes at least
     * two seconds plus the network time.
     */
    static int TIEMPO_PULL = 2000;
    private InterstitialAd interstitial;

			private EasyTracker easyTracker = null;
		    /**
		     * Set on the first onResume, which follows onCreate; onCreate has already started
		     * polling, so that first resume must not start it again.
		     */
		    private boolean primeraEjecucion=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        // The untitled full-screen window has to be requested before setContentView, because
        // window features cannot be changed once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);             
		setContentView(R.layout.v_mesa_3);

		DisplayMetrics metrics = new DisplayMetrics();

		// Every size below comes from these pixel counts; on a 720 x 1280 screen, for example, a
		// table card is 720*16/100 = 115 px wide.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
        activa = 0;
		ERROR_COUNT = 0;
		jugando = true;
		PULL_ACTIVO = true;
		PROX_PETICION = 0;
		// -1 and the empty strings make the first reply differ from the cache, so it redraws every
		// section; the turn block runs unless that reply also reports -1 for both habla and fase.
		ultimoHabla = -1;
		ultimaFase = -1;
		ultimaMano = "";
		ultimaManos = "";
		ultimoJuego = "";
		ultimoChat = "";
		ultimoJugs = "";
		ultimoPuntos = "";
		// init has to run first: it finds the views that adjust resizes and creates the toast that
		// the error paths show. pref and util are created afterwards, which works because the
		// listeners read them only when touched. actualizaAjustes needs both pref and the mesa
		// view, so it comes after both.
		init();
		adjust();
		initCartas();
		initAtras();
        initMano();
		// pref holds the identity values that every request reads (userID, id_mesa, id_salon),
		// plus the pending move, the pending chat message and the display settings.
		pref = getSharedPreferences(getString(R.string.pref_id), 0);
		util = new Util(getApplicationContext());
        easyTracker = EasyTracker.getInstance(this);
		carts = new L_Cartas();
		part = new L_Partida();
        actualizaAjustes();

        // Replaces the "[user_id]" placeholder in Util.URL_IMA_FB with the stored userID to build
        // the player's own avatar address; Picasso rounds the image and shows the sombra drawable
        // until it loads.
        String url = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""));
        Picasso.with(this).load(url)
        .transform(new RoundedTransformation(myWidth/9, 5))
        .fit().placeholder(R.drawable.sombra).into(avatar);
        tjug.setText(pref.getString("nombre", "jug"));
        tpunt.setText(Util.puntosPretty(pref));
        // Starts the polling loop; from here on, each reply schedules the next request through
        // pull().
        peticionPull();
        
       
        // The full-screen ad is loaded now so it can be ready when the player leaves;
        // respuestaPull shows it only if isLoaded() returns true.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest2);
       
	}


	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Every key except MENU is reported as consumed, so BACK never closes the activity
		// directly; it opens the leave menu, which decides whether a penalty warning is needed.
		boolean consumido = true;
		if (keyCode == KeyEvent.KEYCODE_MENU) { 
			consumido = false;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			cargaVentanaMenu();
		}
		return consumido;
	}

	@Override
	protected void onResume() {
		// onStop sets PROX_PETICION to -1, which ends the loop at its next tick and clears
		// PULL_ACTIVO. If that has already happened, the loop is started again here. If a request
		// or a delayed tick is still pending, setting PROX_PETICION back to 0 lets it continue the
		// loop instead of ending it.
		if(this.primeraEjecucion){
			if(!PULL_ACTIVO){
				PULL_ACTIVO = true;
				PROX_PETICION = 0;
				peticionPull();
			}
			else{
				PROX_PETICION = 0;
			}
            // Re-reads the stored display name each time the screen comes back.
            tjug.setText(pref.getString("nombre", "jug"));
		}
		else{
			this.primeraEjecucion=true;
		}
		super.onResume();
		
	}

	@Override
	protected void onDestroy() {
		// Stops the turn countdown so that its onTick no longer writes to views of a destroyed
		// activity.
		if(countDown!=null){
			countDown.cancel();
		}
		// Only the last dialog stored in the dialog field is dismissed, because every dialog
		// method reuses that field.
		if (dialog!=null && dialog.isShowing()) dialog.dismiss();
		if (dialogAvatar!=null && dialogAvatar.isShowing()) dialogAvatar.dismiss();
		// -1 makes any pending tick or reply end the loop instead of sending another request.
		PROX_PETICION = -1;
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		// Stops polling while the screen is not visible; onResume starts it again.
		PROX_PETICION = -1;
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}

	 @Override
	 public boolean onTouchEvent(MotionEvent event) {
        // Card taps count only on the player's turn. activa is 0 otherwise, including after a move
        // has been queued by accionDecision.
        if(activa==1){ 
        	
        	// Hit test on press: the touch point is checked against the bounds of each hand view
        	// first. A hit lowers any card that was raised and raises the tapped one; tapping the
        	// raised card lowers it, so at most one hand card is selected.
        	if (event.getAction() == MotionEvent.ACTION_DOWN) {
        		int select = carts.dameCartaSeleccionada();
        		boolean enc = false;
        		for(int i=0;i<carts.numeroCartas() && !enc;i++){
        			if(select!=i && event.getY()>manos[i].getTop() && event.getY()<manos[i].getBottom() && event.getX()>manos[i].getLeft() && event.getX()<manos[i].getRight()){
        				if(carts.hayCartaSeleccionada()){bajaCarta(select);}
        				subeCarta(i);
        				enc = true;
        			}
        			else if(select==i && event.getY()>manos[i].getTop() && event.getY()<manos[i].getBottom() && event.getX()>manos[i].getLeft() && event.getX()<manos[i].getRight()){
        				bajaCarta(select);        				
        				enc = true;
        			}
        		}
        		// The table cards are tested only when no hand card was hit. Each hit toggles that
        		// slot in carts.selectJuego and its highlight, so several table cards can be
        		// chosen for one move.
        		if(!enc){
        			for(int i=0;i<carts.numeroEnJuego();i++){
        			  	if(!carts.selectJuego[i] && event.getY()>cartas[i].getTop() && event.getY()<cartas[i].getBottom() && event.getX()>cartas[i].getLeft() && event.getX()<cartas[i].getRight()){
        			  		carts.selectJuego[i]=true;
        			  		cartas[i].setAlpha(0x96);
        			  		cartas[i].setBackgroundColor(Color.rgb(0xB5, 0xE6, 0x1D));
        		        }
        		        else if(carts.selectJuego[i]==true && event.getY()>cartas[i].getTop() && event.getY()<cartas[i].getBottom() && event.getX()>cartas[i].getLeft() && event.getX()<cartas[i].getRight()){
        		        	carts.selectJuego[i]=false;
        		        	cartas[i].setAlpha(0xFF);
        		        	cartas[i].setBackgroundColor(0x00000000);
        		        }
        			}
        		}
        		
        	}
        	
        }
    	
		// Returning false leaves the event to the default handling.
		return false;
	}


	/**
	 * Schedules the next loop step TIEMPO_PULL ms later. The runnable reads PROX_PETICION when it
	 * runs, not when it is posted, so an action queued during the wait is what gets sent.
	 * PULL_ACTIVO is cleared whenever the loop ends here, which is how onResume knows it must
	 * start it again.
	 */
	public void pull(){
		
		if(PROX_PETICION!=-1){
			Handler h = new Handler(); 
			h.postDelayed(new Runnable(){
				
				// Lanza la siguiente petición pendiente según PROX_PETICION
			   public void run() {
				   	if(PROX_PETICION == 0){
						peticionPull();
					}
					else if(PROX_PETICION == 1){
						peticionDecision();
					}
					else if(PROX_PETICION == 2){
						peticionEnviar();
					}
					else if(PROX_PETICION == 3){
						peticionSalirMesa();
					}
					else if(PROX_PETICION == 4){
						peticionTermina();
					}
					else{
						PULL_ACTIVO = false;
					}
			   }
			}, TIEMPO_PULL);
		}
		else{ PULL_ACTIVO = false;}
	}
	
	public void peticionPull(){
		
		// Offline: the message is shown and the screen closes, and -1 makes a pending tick stop
		// the loop.
		if(util.isOnline()){
			Log.d("XXX","peticionPullSalon");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "quien_habla");
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("id_salon", pref.getInt("id_salon",0)+"");

			
			// The 0 passed here is the tipo value that respuestaPull handles as a plain state
			// poll.
			P_PullMesa peticion = new P_PullMesa(data,this,0);
			peticion.execute(new String[]{ Util.DOMINIO+Util.SRV_ESCOBA });	
			
		}
		else {cargaToast(getString(R.string.m_conexion));  
			 overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			 this.finish();
			 PROX_PETICION = -1;
		}
		 
	}
	
	/**
	 * Handles the reply to one request; tipo uses the numbers 0 to 4 that the peticion methods
	 * pass to P_PullMesa. A good reply resets ERROR_COUNT and redraws the table, and tipo 3 closes
	 * the screen. Every path ends by calling pull(), by finishing with PROX_PETICION at -1, or
	 * both.
	 */
	public void respuestaPull(String result, boolean error, int tipo){		
		Log.d("XXX","respuestaPullMesa ");
		if (!error && result != null && !"".equals(result)) {
			
			ERROR_COUNT = 0;
            JSONObject obj = (JSONObject) JSONValue.parse(result);
			// A reply that is not a JSON object, or whose "exito" is other than "true", closes the
			// screen, whatever tipo was sent.
			if (obj != null && obj.get("exito").toString().equals("true")){
				
				// A poll reply leaves PROX_PETICION alone, so an action queued while the poll was
				// in flight is sent on the next tick.
				if(tipo==0){  
					actualizaEstadoMesa(obj);
				}
				else if(tipo==1){
					progreso.setVisibility(View.GONE);
                    // PROX_PETICION goes back to 0 only if it still equals this tipo. This keeps a
                    // newer action from being dropped, for example a chat message queued (2) while
                    // the move (1) was in flight.
                    if (PROX_PETICION == tipo) PROX_PETICION = 0;
					actualizaEstadoMesa(obj);
				}
				else if(tipo==2){
                    if (PROX_PETICION == tipo) PROX_PETICION = 0;
					actualizaEstadoMesa(obj); 
				}
				else if(tipo==3){
					// The server confirmed the leave, so the screen closes and the loop is
					// stopped.
					progreso.setVisibility(View.GONE);
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					 this.finish();
					 // The ad is shown only when Util.aleatorio(0, f) returns f itself, where f is
					 // the frecuencia_ads preference with 4 as its default.
					 if(interstitial.isLoaded()){
			     		  if(Util.aleatorio(0, pref.getInt("frecuencia_ads", 4))==pref.getInt("frecuencia_ads", 4))interstitial.show();
			     	  }
					 PROX_PETICION = -1;
				}
				else if(tipo==4){
					// Answer to the end-of-game question: jugando false keeps the end state, and
					// tespera now tells the player to wait for others. actualizaEstadoMesa brings
					// the game view back once a reply reports gana as -1 or names a speaker.
					progreso.setVisibility(View.GONE);
                    if (PROX_PETICION == tipo) PROX_PETICION = 0;
					jugando = false;
					tespera.setText("Esperando jugadores..");
					actualizaEstadoMesa(obj); 
				}
			}
			else{
				progreso.setVisibility(View.GONE);
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				 this.finish();
				 if(interstitial.isLoaded()){
		     		  if(Util.aleatorio(0, pref.getInt("frecuencia_ads", 4))==pref.getInt("frecuencia_ads", 4))interstitial.show();
		     	  }
				 PROX_PETICION = -1;
			}
			// After a leave or a reply without "exito" true, PROX_PETICION is -1, so this call
			// only clears PULL_ACTIVO.
			pull();
		}
		else{
			if(util.isOnline()){
				ERROR_COUNT++;
				// Three failures in a row close the screen: counts 1 and 2 retry through pull(),
				// and the third (3 > 2) shows the server message. Any good reply in between resets
				// the count to 0.
				if(ERROR_COUNT>2){
					cargaToast(getString(R.string.m_servidor_off));
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					this.finish();
					 PROX_PETICION = -1;
				}
				else{pull();}
			}
			else{
				cargaToast(getString(R.string.m_conexion));  
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				this.finish();
				PROX_PETICION = -1;
			}
		}
	}
	

	/**
	 * Queues the player's move from the raised hand card plus any selected table cards. Nothing is
	 * sent until the next loop tick runs peticionDecision, which reads the stored values. With no
	 * raised hand card the press does nothing.
	 */
	public void accionDecision(){

		if(carts.hayCartaSeleccionada()){
		
			// mano entries are stored as "carta_" followed by the card code (see recargaMano), so
			// substring(6) drops that six-character prefix and keeps the code the server sent.
			String card = carts.mano[carts.dameCartaSeleccionada()].substring(6);
			if(carts.tieneSelEnjuego()){
				quitaMarcaCartasJuego();
				// The hand card goes first and the selected table codes follow in slot order. For
				// example, slots 2 and 5 selected give [hand, juego[2], juego[5]] and num_decision
				// 3.
				ArrayList<String> aux = new ArrayList<String>();
				aux.add(card);
				for(int i=0; i<12; i++){
					if(carts.selectJuego[i]==true){
						aux.add(carts.juego[i]);
					}
				}
				String decision = util.generaCadena(aux);
				
				SharedPreferences.Editor editor = pref.edit();
				editor.putString("decision", decision);
				editor.putInt("num_decision", aux.size());
				editor.commit();
				// Hides the button, shows progress and sets activa to 0, so no more cards can be
				// picked while the move waits to be sent.
				PROX_PETICION = 1;
				baccion.setVisibility(View.GONE);
				progreso.setVisibility(View.VISIBLE);
				activa = 0;
				// Clears the table selections; the hand card's selection flag stays set until
				// actualizaHabla passes the turn to another seat.
				carts.quitaTodasSelJuego();
			}
			else{
				// Without table cards the move is the hand card alone, with num_decision 1.
				ArrayList<String> aux = new ArrayList<String>();
				aux.add(card);
				String decision = util.generaCadena(aux);
				SharedPreferences.Editor editor = pref.edit();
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
	 * Sends the move stored by accionDecision: "decision" is the string built by util.generaCadena
	 * and "num" is the number of cards in it. The tipo 1 reply hides the progress bar and redraws
	 * the table.
	 */
	public void peticionDecision(){
		if(util.isOnline()){
			Log.d("XXX","peticionDecision");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "decision_jug");
			data.put("uuid", pref.getString("userID", ""));
			data.put("decision", pref.getString("decision", ""));
			data.put("num", pref.getInt("num_decision", 0)+"");
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("id_salon", pref.getInt("id_salon",0)+"");

			
			P_PullMesa peticion = new P_PullMesa(data,this,1);
			peticion.execute(new String[]{ Util.DOMINIO+Util.SRV_ESCOBA });	
		}
		else {cargaToast(getString(R.string.m_conexion));  
			 overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			 this.finish();
			 PROX_PETICION = -1;
		}
	}
	
	
	/**
	 * A message must be at least two characters long: "a" is rejected with a toast and "ok" is
	 * queued. It stays in preferences until peticionEnviar reads it on the next tick.
	 */
	public void accionEnviar(String mensaje){
		if(mensaje.length()>1){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("mensaje", mensaje);
			editor.commit();
			PROX_PETICION = 2;
		}
		else{
			cargaToast(getString(R.string.m_mensaje_invalido));
		}
		
	}
	
	/**
	 * Posts the stored chat text with service mens_mesa; the tipo 2 reply redraws the table,
	 * including the new chat list.
	 */
	public void peticionEnviar(){
		if(util.isOnline()){
			Log.d("XXX","peticionEnviar");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "mens_mesa");
			data.put("uuid", pref.getString("userID", ""));
			data.put("mensaje", pref.getString("mensaje", ""));
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("id_salon", pref.getInt("id_salon",0)+"");

			
			P_PullMesa peticion = new P_PullMesa(data,this,2);
			peticion.execute(new String[]{ Util.DOMINIO+Util.SRV_ESCOBA });	
		}
		else {cargaToast(getString(R.string.m_conexion));  
			 overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			 this.finish();
			 PROX_PETICION = -1;
		}	
	}
	
	/**
	 * Only queues the leave request. The screen closes when its tipo 3 reply arrives, or sooner if
	 * the device is offline when the tick runs.
	 */
	public void accionSalirMesa(){
		progreso.setVisibility(View.VISIBLE);
		PROX_PETICION = 3;
	}
	
	/**
	 * Sends service desc_mesa for the stored table and room; the tipo 3 reply closes the screen
	 * and may show the ad.
	 */
	public void peticionSalirMesa(){
		if(util.isOnline()){
			Log.d("XXX","peticionSalirMesa");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "desc_mesa");
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("id_salon", pref.getInt("id_salon",0)+"");

			
			P_PullMesa peticion = new P_PullMesa(data,this,3);
			peticion.execute(new String[]{ Util.DOMINIO+Util.SRV_ESCOBA });	
		}
		else {cargaToast(getString(R.string.m_conexion));  
			 overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			 this.finish();
			 PROX_PETICION = -1;
		}	
	}
	

	/**
	 * Called from the yes and no buttons of the end panel. otra 0 queues the same leave request as
	 * the menu (3); any other value queues the end-of-game answer (4).
	 */
	public void accionTermina(int otra){
		progreso.setVisibility(View.VISIBLE);
		reltermina.setVisibility(View.GONE);
		if(otra==0){ PROX_PETICION = 3;
		}
		else{ PROX_PETICION = 4;
		}
	}
	
	
	/**
	 * Sends service termina_partida with the stored "otra" preference, read with 1 as its default,
	 * and the table and room ids; the reply comes back as tipo 4.
	 */
	public void peticionTermina(){
		if(util.isOnline()){
			Log.d("XXX","peticionTermina");
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "termina_partida");
			data.put("uuid", pref.getString("userID", ""));
			data.put("otra", pref.getInt("otra", 1)+"");
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("id_salon", pref.getInt("id_salon",0)+"");
			
			P_PullMesa peticion = new P_PullMesa(data,this,4);
			peticion.execute(new String[]{ Util.DOMINIO+Util.SRV_ESCOBA });	
		}
		else {cargaToast(getString(R.string.m_conexion));  
			 overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			 this.finish();
			 PROX_PETICION = -1;
		}	
	}
	
	/**
	 * Lays the 12 table slots out as three rows of four with RelativeLayout rules and hides them
	 * all; ajustaJuegoPantalla later redoes this for each card count. Each slot is 16% of the
	 * width by 12% of the height. On a 720 px wide screen that is 115 px wide, the row starts
	 * 720/8 = 90 px in, and the gaps are 720/25 = 28 px.
	 */
	private void initCartas() {
		cartas = new ImageView[12];
		
        for(int i=0 ; i<12; i++){
        	cartas[i] = (ImageView) findViewById(getResources().getIdentifier("carta"+ i, "id",
                getPackageName()));
        }
        
        // The first row starts at a fifth of the screen height from the top of the layout.
        LayoutParams params=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	params.topMargin=myHeight/5;
    	params.leftMargin = myWidth/8 ;
    	cartas[0].setLayoutParams(params);
    	cartas[0].setVisibility(View.INVISIBLE);
    	
    	LayoutParams params1=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	params1.addRule(RelativeLayout.RIGHT_OF, cartas[0].getId());
    	params1.topMargin=myHeight/5;
    	params1.leftMargin = myWidth/25 ;
    	cartas[1].setLayoutParams(params1);
    	cartas[1].setVisibility(View.INVISIBLE);

    	LayoutParams params2=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	params2.addRule(RelativeLayout.RIGHT_OF, cartas[1].getId());
    	params2.topMargin=myHeight/5;
    	params2.leftMargin = myWidth/25 ;
    	cartas[2].setLayoutParams(params2);
    	cartas[2].setVisibility(View.INVISIBLE);
    	
    	LayoutParams params3=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	params3.addRule(RelativeLayout.RIGHT_OF, cartas[2].getId());
    	params3.topMargin=myHeight/5;
    	params3.leftMargin = myWidth/25 ;
    	cartas[3].setLayoutParams(params3);
    	cartas[3].setVisibility(View.INVISIBLE);
    	
    	LayoutParams params4=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	// Second row: each card sits BELOW card 0 and RIGHT_OF its left neighbour, with a smaller
    	// top gap of height/40.
    	params4.addRule(RelativeLayout.BELOW, cartas[0].getId());
    	params4.topMargin=myHeight/40;
    	params4.leftMargin = myWidth/8 ;
    	cartas[4].setLayoutParams(params4);
    	cartas[4].setVisibility(View.INVISIBLE);
    	
    	LayoutParams params5=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	params5.addRule(RelativeLayout.BELOW, cartas[0].getId());
    	params5.addRule(RelativeLayout.RIGHT_OF, cartas[4].getId());
    	params5.topMargin=myHeight/40;
    	params5.leftMargin = myWidth/25 ;
    	cartas[5].setLayoutParams(params5);
    	cartas[5].setVisibility(View.INVISIBLE);
    	
    	LayoutParams params6=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	params6.addRule(RelativeLayout.BELOW, cartas[0].getId());
    	params6.addRule(RelativeLayout.RIGHT_OF, cartas[5].getId());
    	params6.topMargin=myHeight/40;
    	params6.leftMargin = myWidth/25 ;
    	cartas[6].setLayoutParams(params6);
    	cartas[6].setVisibility(View.INVISIBLE);
    	
    	LayoutParams params7=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	params7.addRule(RelativeLayout.BELOW, cartas[0].getId());
    	params7.addRule(RelativeLayout.RIGHT_OF, cartas[6].getId());
    	params7.topMargin=myHeight/40;
    	params7.leftMargin = myWidth/25 ;
    	cartas[7].setLayoutParams(params7);
    	cartas[7].setVisibility(View.INVISIBLE);
    	
    	LayoutParams params8=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	// Card 8 is anchored below card 7 and cards 9 to 11 below card 4. Both anchors are
    	// second-row cards, so the third row lines up under the second.
    	params8.addRule(RelativeLayout.BELOW, cartas[7].getId());
    	params8.topMargin=myHeight/40;
    	params8.leftMargin = myWidth/8 ;
    	cartas[8].setLayoutParams(params8);
    	cartas[8].setVisibility(View.INVISIBLE);
    	
    	LayoutParams params9=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	params9.addRule(RelativeLayout.BELOW, cartas[4].getId());
    	params9.addRule(RelativeLayout.RIGHT_OF, cartas[8].getId());
    	params9.topMargin=myHeight/40;
    	params9.leftMargin = myWidth/25 ;
    	cartas[9].setLayoutParams(params9);
    	cartas[9].setVisibility(View.INVISIBLE);
    	
    	LayoutParams params10=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	params10.addRule(RelativeLayout.BELOW, cartas[4].getId());
    	params10.addRule(RelativeLayout.RIGHT_OF, cartas[9].getId());
    	params10.topMargin=myHeight/40;
    	params10.leftMargin = myWidth/25 ;
    	cartas[10].setLayoutParams(params10);
    	cartas[10].setVisibility(View.INVISIBLE);
    	
    	LayoutParams params11=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	params11.addRule(RelativeLayout.BELOW, cartas[4].getId());
    	params11.addRule(RelativeLayout.RIGHT_OF, cartas[10].getId());
    	params11.topMargin=myHeight/40;
    	params11.leftMargin = myWidth/25 ;
    	cartas[11].setLayoutParams(params11);
    	cartas[11].setVisibility(View.INVISIBLE);
        	    	   
	}

    /**
     * Creates a 3 x 3 grid of back views and places one column per opponent: stacked upward on the
     * right edge, spreading leftward along the top, and stacked upward on the left edge.
     */
    private void initAtras() {
        int[] dimensiones = {3,3};
        // Array.newInstance with dimensions {3, 3} builds the same array as new ImageView[3][3].
        atras = (ImageView[][])Array.newInstance(ImageView.class, dimensiones);
       
        for(int i=0 ; i<3; i++){
        	for(int j=0 ; j<3; j++){
        		atras[i][j] = (ImageView) findViewById(getResources().getIdentifier("atras"+i+j, "id",
        				getPackageName()));
        	}
        }
        
        // Right column: each back is placed higher by (height*11/100)/3. With height 1280 that is
        // 140/3 = 46 px, so the tops are 448, 402 and 356 px.
        int top = 0;
        for(int i=0 ; i<3; i++){
	        LayoutParams params=new RelativeLayout.LayoutParams(myWidth*6/100, myHeight*7/100);
			params.topMargin=myHeight*35/100 - top;
			// Subtracting 6% of the width from the full width puts these narrow backs against the
			// right edge.
			params.leftMargin = myWidth-myWidth*6/100 ;
			atras[0][i].setLayoutParams(params);
			top += (myHeight*11/100)/3;
			atras[0][i].setVisibility(View.VISIBLE);
        }
        
        // Top row: the horizontal backs start at the middle of the screen and step left by
        // (width*19/100)/3. A width of 720 gives 136/3 = 45 px, so the left margins are 360, 315
        // and 270.
        int left = 0;
        for(int i=0 ; i<3; i++){
	        LayoutParams params=new RelativeLayout.LayoutParams(myWidth*12/100, myHeight*4/100);
			params.topMargin=myHeight*6/100;
			params.leftMargin = myWidth*50/100 - left ;
			atras[1][i].setLayoutParams(params);
			left += (myWidth*19/100)/3;
			atras[1][i].setVisibility(View.VISIBLE);
        }
        
        top = 0;
        // The left column uses the same heights as the right column but keeps the default left
        // margin of 0.
        for(int i=0 ; i<3; i++){
	        LayoutParams params=new RelativeLayout.LayoutParams(myWidth*6/100, myHeight*7/100);
			params.topMargin=myHeight*35/100 - top;
			atras[2][i].setLayoutParams(params);
			top += (myHeight*11/100)/3;
			atras[2][i].setVisibility(View.VISIBLE);
        }
        
       	    	    	    	   
	}
    
    /**
     * Finds the three hand views, mano0 to mano2, by building their id names.
     */
    private void initMano(){
    	manos = new ImageView[3];
		
        for(int j=0 ; j<3; j++){
        	manos[j] = (ImageView) findViewById(getResources().getIdentifier("mano"+ j, "id",
                getPackageName()));
        }
    }
    
    /**
     * Spreads the hand views along a line at 60% of the height, with a start and step chosen for
     * each count so the group stays near the middle, and hides unused views. On a 720 px wide
     * screen, 3 cards start at 151 px with 132 px steps (151, 283, 415), 2 start at 208 px with
     * 139 px steps, and 1 sits at 288 px. Counts above 3 change nothing.
     */
    private void ajustaManoPantalla(int cuantas){
    	if(cuantas==3){
	    	int left = myWidth*42/100/2;
	    	for(int i=0; i<cuantas; i++){
	    		// The new params put every card back at the lowered height, so a card raised by
	    		// subeCarta drops here while carts keeps its own selection flag.
	    		LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
	    		params.topMargin = myHeight*60/100;
	    		params.leftMargin = left ;
	    		manos[i].setLayoutParams(params);
	    		left += (myWidth*55/100)/3;
	    		manos[i].bringToFront();
	    	}
    	}
    	else if(cuantas==2){
    		int left = myWidth*58/100/2;
	    	for(int i=0; i<cuantas; i++){
	    		LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
	    		params.topMargin = myHeight*60/100;
	    		params.leftMargin = left ;
	    		manos[i].setLayoutParams(params);
	    		left += (myWidth*58/100)/3;
	    		manos[i].bringToFront();
	    	}
	    	manos[2].setVisibility(View.INVISIBLE);
    	}
    	else if(cuantas==1){
    		int left = myWidth*80/100/2;
	    	for(int i=0; i<cuantas; i++){
	    		LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
	    		params.topMargin = myHeight*60/100;
	    		params.leftMargin = left ;
	    		manos[i].setLayoutParams(params);
	    		left += (myWidth*40/100)/3;
	    		manos[i].bringToFront();
	    	}
	    	manos[2].setVisibility(View.INVISIBLE);
	    	manos[1].setVisibility(View.INVISIBLE);
    	}
    	else if(cuantas == 0){
    		manos[2].setVisibility(View.INVISIBLE);
	    	manos[1].setVisibility(View.INVISIBLE);
	    	manos[0].setVisibility(View.INVISIBLE);
    	}
    	
    }
    
    /**
     * Rebuilds the table grid for the number of cards shown: up to 4 in one row at height/4, up to
     * 8 in two rows starting at height/5, and more in three rows starting at height/7, so fewer
     * cards sit lower on the table. Every slot is hidden first, and the loop at the end reveals
     * the first cuantas.
     */
    private void ajustaJuegoPantalla(int cuantas){
    	if(cuantas<=4){
    		LayoutParams params=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params.topMargin=myHeight/4;
        	params.leftMargin = myWidth/8 ;
        	cartas[0].setLayoutParams(params);
        	cartas[0].setVisibility(View.INVISIBLE);
        	
        	LayoutParams params1=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params1.addRule(RelativeLayout.RIGHT_OF, cartas[0].getId());
        	params1.topMargin=myHeight/4;
        	params1.leftMargin = myWidth/25 ;
        	cartas[1].setLayoutParams(params1);
        	cartas[1].setVisibility(View.INVISIBLE);

        	LayoutParams params2=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params2.addRule(RelativeLayout.RIGHT_OF, cartas[1].getId());
        	params2.topMargin=myHeight/4;
        	params2.leftMargin = myWidth/25 ;
        	cartas[2].setLayoutParams(params2);
        	cartas[2].setVisibility(View.INVISIBLE);
        	
        	LayoutParams params3=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params3.addRule(RelativeLayout.RIGHT_OF, cartas[2].getId());
        	params3.topMargin=myHeight/4;
        	params3.leftMargin = myWidth/25 ;
        	cartas[3].setLayoutParams(params3);
        	cartas[3].setVisibility(View.INVISIBLE);
        	
        	cartas[4].setVisibility(View.INVISIBLE);
        	cartas[5].setVisibility(View.INVISIBLE);
        	cartas[6].setVisibility(View.INVISIBLE);
        	cartas[7].setVisibility(View.INVISIBLE);
        	cartas[8].setVisibility(View.INVISIBLE);
        	cartas[9].setVisibility(View.INVISIBLE);
        	cartas[10].setVisibility(View.INVISIBLE);
        	cartas[11].setVisibility(View.INVISIBLE);
    	}
    	else if(cuantas<=8){
    		LayoutParams params=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params.topMargin=myHeight/5;
        	params.leftMargin = myWidth/8 ;
        	cartas[0].setLayoutParams(params);
        	cartas[0].setVisibility(View.INVISIBLE);
        	
        	LayoutParams params1=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params1.addRule(RelativeLayout.RIGHT_OF, cartas[0].getId());
        	params1.topMargin=myHeight/5;
        	params1.leftMargin = myWidth/25 ;
        	cartas[1].setLayoutParams(params1);
        	cartas[1].setVisibility(View.INVISIBLE);

        	LayoutParams params2=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params2.addRule(RelativeLayout.RIGHT_OF, cartas[1].getId());
        	params2.topMargin=myHeight/5;
        	params2.leftMargin = myWidth/25 ;
        	cartas[2].setLayoutParams(params2);
        	cartas[2].setVisibility(View.INVISIBLE);
        	
        	LayoutParams params3=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params3.addRule(RelativeLayout.RIGHT_OF, cartas[2].getId());
        	params3.topMargin=myHeight/5;
        	params3.leftMargin = myWidth/25 ;
        	cartas[3].setLayoutParams(params3);
        	cartas[3].setVisibility(View.INVISIBLE);
        	
        	LayoutParams params4=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params4.addRule(RelativeLayout.BELOW, cartas[0].getId());
        	params4.topMargin=myHeight/40;
        	params4.leftMargin = myWidth/8 ;
        	cartas[4].setLayoutParams(params4);
        	cartas[4].setVisibility(View.INVISIBLE);
        	
        	LayoutParams params5=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params5.addRule(RelativeLayout.BELOW, cartas[0].getId());
        	params5.addRule(RelativeLayout.RIGHT_OF, cartas[4].getId());
        	params5.topMargin=myHeight/40;
        	params5.leftMargin = myWidth/25 ;
        	cartas[5].setLayoutParams(params5);
        	cartas[5].setVisibility(View.INVISIBLE);
        	
        	LayoutParams params6=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params6.addRule(RelativeLayout.BELOW, cartas[0].getId());
        	params6.addRule(RelativeLayout.RIGHT_OF, cartas[5].getId());
        	params6.topMargin=myHeight/40;
        	params6.leftMargin = myWidth/25 ;
        	cartas[6].setLayoutParams(params6);
        	cartas[6].setVisibility(View.INVISIBLE);
        	
        	LayoutParams params7=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
        	params7.addRule(RelativeLayout.BELOW, cartas[0].getId());
        	params7.addRule(RelativeLayout.RIGHT_OF, cartas[6].getId());
        	params7.topMargin=myHeight/40;
        	params7.leftMargin = myWidth/25 ;
        	cartas[7].setLayoutParams(params7);
        	cartas[7].setVisibility(View.INVISIBLE);
        	
        	cartas[8].setVisibility(View.INVISIBLE);
        	cartas[9].setVisibility(View.INVISIBLE);
        	cartas[10].setVisibility(View.INVISIBLE);
        	cartas[11].setVisibility(View.INVISIBLE);
    		
    	}
    	else{
    		 LayoutParams params=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params.topMargin=myHeight/7;
    	    	params.leftMargin = myWidth/8 ;
    	    	cartas[0].setLayoutParams(params);
    	    	cartas[0].setVisibility(View.INVISIBLE);
    	    	
    	    	LayoutParams params1=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params1.addRule(RelativeLayout.RIGHT_OF, cartas[0].getId());
    	    	params1.topMargin=myHeight/7;
    	    	params1.leftMargin = myWidth/25 ;
    	    	cartas[1].setLayoutParams(params1);
    	    	cartas[1].setVisibility(View.INVISIBLE);

    	    	LayoutParams params2=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params2.addRule(RelativeLayout.RIGHT_OF, cartas[1].getId());
    	    	params2.topMargin=myHeight/7;
    	    	params2.leftMargin = myWidth/25 ;
    	    	cartas[2].setLayoutParams(params2);
    	    	cartas[2].setVisibility(View.INVISIBLE);
    	    	
    	    	LayoutParams params3=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params3.addRule(RelativeLayout.RIGHT_OF, cartas[2].getId());
    	    	params3.topMargin=myHeight/7;
    	    	params3.leftMargin = myWidth/25 ;
    	    	cartas[3].setLayoutParams(params3);
    	    	cartas[3].setVisibility(View.INVISIBLE);
    	    	
    	    	LayoutParams params4=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params4.addRule(RelativeLayout.BELOW, cartas[0].getId());
    	    	params4.topMargin=myHeight/40;
    	    	params4.leftMargin = myWidth/8 ;
    	    	cartas[4].setLayoutParams(params4);
    	    	cartas[4].setVisibility(View.INVISIBLE);
    	    	
    	    	LayoutParams params5=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params5.addRule(RelativeLayout.BELOW, cartas[0].getId());
    	    	params5.addRule(RelativeLayout.RIGHT_OF, cartas[4].getId());
    	    	params5.topMargin=myHeight/40;
    	    	params5.leftMargin = myWidth/25 ;
    	    	cartas[5].setLayoutParams(params5);
    	    	cartas[5].setVisibility(View.INVISIBLE);
    	    	
    	    	LayoutParams params6=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params6.addRule(RelativeLayout.BELOW, cartas[0].getId());
    	    	params6.addRule(RelativeLayout.RIGHT_OF, cartas[5].getId());
    	    	params6.topMargin=myHeight/40;
    	    	params6.leftMargin = myWidth/25 ;
    	    	cartas[6].setLayoutParams(params6);
    	    	cartas[6].setVisibility(View.INVISIBLE);
    	    	
    	    	LayoutParams params7=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params7.addRule(RelativeLayout.BELOW, cartas[0].getId());
    	    	params7.addRule(RelativeLayout.RIGHT_OF, cartas[6].getId());
    	    	params7.topMargin=myHeight/40;
    	    	params7.leftMargin = myWidth/25 ;
    	    	cartas[7].setLayoutParams(params7);
    	    	cartas[7].setVisibility(View.INVISIBLE);
    	    	
    	    	LayoutParams params8=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params8.addRule(RelativeLayout.BELOW, cartas[7].getId());
    	    	params8.topMargin=myHeight/40;
    	    	params8.leftMargin = myWidth/8 ;
    	    	cartas[8].setLayoutParams(params8);
    	    	cartas[8].setVisibility(View.INVISIBLE);
    	    	
    	    	LayoutParams params9=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params9.addRule(RelativeLayout.BELOW, cartas[4].getId());
    	    	params9.addRule(RelativeLayout.RIGHT_OF, cartas[8].getId());
    	    	params9.topMargin=myHeight/40;
    	    	params9.leftMargin = myWidth/25 ;
    	    	cartas[9].setLayoutParams(params9);
    	    	cartas[9].setVisibility(View.INVISIBLE);
    	    	
    	    	LayoutParams params10=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params10.addRule(RelativeLayout.BELOW, cartas[4].getId());
    	    	params10.addRule(RelativeLayout.RIGHT_OF, cartas[9].getId());
    	    	params10.topMargin=myHeight/40;
    	    	params10.leftMargin = myWidth/25 ;
    	    	cartas[10].setLayoutParams(params10);
    	    	cartas[10].setVisibility(View.INVISIBLE);
    	    	
    	    	LayoutParams params11=new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
    	    	params11.addRule(RelativeLayout.BELOW, cartas[4].getId());
    	    	params11.addRule(RelativeLayout.RIGHT_OF, cartas[10].getId());
    	    	params11.topMargin=myHeight/40;
    	    	params11.leftMargin = myWidth/25 ;
    	    	cartas[11].setLayoutParams(params11);
    	    	cartas[11].setVisibility(View.INVISIBLE);
    		
    	}
    	// Only the first cuantas slots become visible; for example, 6 cards use the two-row layout
    	// and show slots 0 to 5, four in the first row and two in the second.
    	for(int i=0;i<cuantas;i++){
			cartas[i].setVisibility(View.VISIBLE);
		}
    	
    }
    
    /**
     * Switches to the end-of-game view. It builds the result dialog from the recuento entries
     * (nombre, ima, texto), hides the opponent buttons and avatars, shows the ranked player list
     * with the yes and no panel, and credits the local player when no seat has more points.
     */
    private void terminaPartida(JSONArray recuento){
    	ArrayList<DTOjug> values = new ArrayList<DTOjug>();
    	for(int i=0;i<recuento.size();i++){
    		JSONObject obj = (JSONObject)recuento.get(i);
    		DTOjug djug = new DTOjug(obj.get("nombre").toString(),obj.get("ima").toString(), "", 0, 0, obj.get("texto").toString());
    		values.add(djug);
    	}
    	cargaVentanaTermina(values);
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
    	boolean enc = true;
    	// enc stays true only if no other seat has strictly more points, so a tie for first still
    	// counts. For example, puntos {12, 15, 9, 15} gives true for seats 1 and 3 and false for
    	// seat 0.
    	for(int i=0;i<4 && enc;i++){
    		if(part.id_jug != i){
    			if(part.puntos[part.id_jug] < part.puntos[i]) enc = false;
    		}
    	}
    	if(enc){
    		// Adds 1 through util.actualizaPuntuacionActual and then refreshes the score label
    		// from the stored value.
    		util.actualizaPuntuacionActual(pref, 1L);
    		tpunt.setText(Util.puntosPretty(pref));
    	}
    }
    
    /**
     * Undoes the end view and draws the table cards, which actualizaEnJuego skipped while the end
     * view was up. Both callers set jugando back to true first.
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
    	actualizaEnJuego();
    }
	
	/**
	 * Counts the seats whose name is not exactly "bot"; the leave menu uses this count to decide
	 * whether leaving needs the penalty warning.
	 */
	public int numeroJugadoresReales(){
		int cont = 0;
		for(int i=0;i<4;i++){
			if(!part.nombres[i].equals("bot")) cont++;
		}
		return cont;
	}
	
	
   
    /**
     * Rebuilds carts.mano from the server list: a "-" entry is an empty slot stored as a single
     * space, and any other code becomes the drawable name "carta_" plus the code. The hand is then
     * sorted by the tipo_orden setting (0 uses ordenaCartasNumeroPalo, any other value
     * ordenaCartasNumero) before the first numeroCartas() views get their images.
     */
    private void recargaMano(JSONArray mano){
    	
    	for(int i=0; i<mano.size(); i++){
    		JSONObject obj = (JSONObject)mano.get(i);
    		if(!obj.get("carta").toString().equals("-")){
    			carts.mano[i] = "carta_" + obj.get("carta").toString();
    		}
    		else{
    			carts.mano[i] = " ";
    		}
    	}
    	// ordenaCartasVacias runs only when numeroCartas() is above 0.
    	if(carts.numeroCartas()>0){
    		carts.ordenaCartasVacias();
    	}
    	if(pref.getInt("tipo_orden", 0)==0){
    		carts.ordenaCartasNumeroPalo();
    	}
    	else{
    		carts.ordenaCartasNumero();
    	}
    	for(int i=0; i<carts.numeroCartas();i++){
            // The drawable is looked up by name, so each shown mano entry must name an existing
            // drawable resource.
            manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i], "drawable",
                    getPackageName())));
            manos[i].setVisibility(View.VISIBLE);
    	}
       	// The layout runs after the images are set, and the card count decides which views it
       	// hides.
       	ajustaManoPantalla(carts.numeroCartas());
    }
    
    /**
     * Scores are stored by list position, so entry i is taken as seat i.
     */
    private void recargaPuntos(JSONArray puntos){
    	for(int i=0;i<puntos.size();i++){
            JSONObject obj = (JSONObject)puntos.get(i);
    		part.puntos[i] = Integer.valueOf(obj.get("pjug").toString());
    	}
    }
    
    
    /**
     * Reads exactly 12 "sjuego" entries into carts.juego, so the reply must carry at least 12
     * table slots; drawing is left to actualizaEnJuego.
     */
    private void recargaJuego(JSONArray juego){
    	for(int i=0; i<12; i++){
    		JSONObject obj = (JSONObject)juego.get(i);
    		carts.juego[i] = obj.get("sjuego").toString();
    	}
    	actualizaEnJuego();
    }
    
    /**
     * Draws the first numeroEnJuego() table cards from the drawables named "carta_" plus the code,
     * then lays the grid out. While jugando is false nothing is drawn, and ocultaTerminaPartida
     * calls this again to catch up.
     */
    private void actualizaEnJuego(){
    	if(jugando){
	    	int total = carts.numeroEnJuego();
	    	for(int i=0;i<total;i++){
				cartas[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier("carta_"+carts.juego[i], "drawable",
		                getPackageName())));
		        cartas[i].setVisibility(View.VISIBLE);
			}
			ajustaJuegoPantalla(total);
    	}
    }
    
    /**
     * Stores each seat's card count from "num" and resets all nine backs to visible with the plain
     * image of their column. It then hides backs to match each opponent's count and swaps in the
     * atras1 images for the column of the seat whose turn it is.
     */
    private void recargaAtras(JSONArray datosManos){
    	for(int i=0;i<datosManos.size();i++){
    		JSONObject obj = (JSONObject)datosManos.get(i);
    		carts.manos[i] = Integer.valueOf(obj.get("num").toString());
    	}
    	for(int i=0; i<3; i++){
			for(int j=0; j<3; j++){
				atras[i][j].setVisibility(View.VISIBLE);
			}
    	}
    	for(int j=0; j<3; j++){
    		atras[0][j].setVisibility(View.VISIBLE);
			atras[1][j].setVisibility(View.VISIBLE);
			atras[2][j].setVisibility(View.VISIBLE);
			atras[0][j].setImageResource(R.drawable.atras0_d);
			atras[1][j].setImageResource(R.drawable.atras0_f);
			atras[2][j].setImageResource(R.drawable.atras0_i);
		}
    	
    	
    	// Column k shows seat (id_jug + k + 1) mod 4. For example, id_jug 2 draws seat 3 on the
    	// right, seat 0 on top and seat 1 on the left, the same order as the opponent avatars.
    	if(part.id_jug== 0){
    		actualizaNumeroAtras(0,carts.manos[1]);
    		actualizaNumeroAtras(1,carts.manos[2]);
    		actualizaNumeroAtras(2,carts.manos[3]);
    	}
    	else if(part.id_jug== 1){
    		actualizaNumeroAtras(0,carts.manos[2]);
    		actualizaNumeroAtras(1,carts.manos[3]);
    		actualizaNumeroAtras(2,carts.manos[0]);
    	}
    	else if(part.id_jug== 2){
    		actualizaNumeroAtras(0,carts.manos[3]);
    		actualizaNumeroAtras(1,carts.manos[0]);
    		actualizaNumeroAtras(2,carts.manos[1]);
    	}
    	else if(part.id_jug== 3){
    		actualizaNumeroAtras(0,carts.manos[0]);
    		actualizaNumeroAtras(1,carts.manos[1]);
    		actualizaNumeroAtras(2,carts.manos[2]);
    	}
    	
    	// When it is the player's own turn no column is marked; otherwise the same rotation picks
    	// the column of part.habla.
    	if(part.habla != part.id_jug){
    		if(part.id_jug==0){
        		if(part.habla==1) {for(int i=0; i<3; i++){atras[0][i].setImageResource(R.drawable.atras1_d);}}
    			else if(part.habla==2) {for(int i=0; i<3; i++){atras[1][i].setImageResource(R.drawable.atras1_f);}}
    			else if(part.habla==3) {for(int i=0; i<3; i++){atras[2][i].setImageResource(R.drawable.atras1_i);}}
        	}
        	else if(part.id_jug==1){
        		if(part.habla==2) {for(int i=0; i<3; i++){atras[0][i].setImageResource(R.drawable.atras1_d);}}
    			else if(part.habla==3) {for(int i=0; i<3; i++){atras[1][i].setImageResource(R.drawable.atras1_f);}}
    			else if(part.habla==0) {for(int i=0; i<3; i++){atras[2][i].setImageResource(R.drawable.atras1_i);}}
        	}
        	else if(part.id_jug==2){
        		if(part.habla==3) {for(int i=0; i<3; i++){atras[0][i].setImageResource(R.drawable.atras1_d);}}
    			else if(part.habla==0) {for(int i=0; i<3; i++){atras[1][i].setImageResource(R.drawable.atras1_f);}}
    			else if(part.habla==1) {for(int i=0; i<3; i++){atras[2][i].setImageResource(R.drawable.atras1_i);}}
        	}
        	else if(part.id_jug==3){
        		if(part.habla==0) {for(int i=0; i<3; i++){atras[0][i].setImageResource(R.drawable.atras1_d);}}
    			else if(part.habla==1) {for(int i=0; i<3; i++){atras[1][i].setImageResource(R.drawable.atras1_f);}}
    			else if(part.habla==2) {for(int i=0; i<3; i++){atras[2][i].setImageResource(R.drawable.atras1_i);}}
        	}
    	}
    	
    }
    
    /**
     * Hides 3 - cuantas backs, alternating between the left and right ends so the backs left in
     * view stay centred. 2 cards hide index 0; 1 card hides 0 and 2, leaving the middle one; 0
     * cards hide 0, 2 and then 1. A count above 3 hides nothing.
     */
    private void actualizaNumeroAtras(int quien , int cuantas){
    	int quita = 3-cuantas, izq=0, der=2;
    	for(int i=0; i<quita;i++){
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
    
    /**
     * Replaces the chat list adapter with a new one built from each message's nombre, ima and
     * mensaje, so the whole list is redrawn whenever the chat text changes.
     */
    private void recargaChat(JSONArray mensajes){
        ArrayList<DTOmensajes> values = new ArrayList<DTOmensajes>();
        for(int i=0; i<mensajes.size(); i++){
            JSONObject obj = (JSONObject)mensajes.get(i);
        	obj.get("avatar");
        	obj.get("nombre");
        	obj.get("mensaje");
            values.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(),""));
        }

        ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, values, myHeight, myWidth, 1);
        listaChat.setAdapter(adpt);
    }
    

    
    /**
     * Copies the name, image, "puntos" and "listo" of each seat by position, shows the opponent
     * widgets while the game view is up, and loads each opponent avatar in the same seat rotation
     * as the backs.
     */
    private void recargaJugadores(JSONArray jugadores){
    	for(int i=0;i<jugadores.size();i++){
    		JSONObject obj = (JSONObject)jugadores.get(i);
    		part.nombres[i] = obj.get("nombre").toString();
    		part.imagenes[i] = obj.get("ima").toString();
    		// The "puntos" value here goes to prestigios as a long and is kept apart from the game
    		// points that recargaPuntos puts in part.puntos.
    		part.prestigios[i] = Long.valueOf(obj.get("puntos").toString());
    		part.listos[i] = Integer.valueOf(obj.get("listo").toString());
    	}
    	// While the end view is up the opponent widgets stay hidden; ocultaTerminaPartida shows
    	// them again.
    	if(jugando){
    		bjug1.setVisibility(View.VISIBLE);
    		ijug1.setVisibility(View.VISIBLE);
    		bjug2.setVisibility(View.VISIBLE);
    		ijug2.setVisibility(View.VISIBLE);
    		bjug3.setVisibility(View.VISIBLE);
    		ijug3.setVisibility(View.VISIBLE);
    	}
    	if(part.id_jug==0){
    		// "AVATAR_BOT" and "AVATAR_BOT_ROJO" map to local robot drawables and an empty string
    		// maps to sombra; anything else is treated as an image address for Picasso.
    		if(part.imagenes[1].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
            else if(part.imagenes[1].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[1].equals(""))ijug1.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[1])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug1);
    		}
    		
    		if(part.imagenes[2].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
            else if(part.imagenes[2].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[2].equals("")) ijug2.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[2])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug2);
    		}
    		
    		if(part.imagenes[3].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
            else if(part.imagenes[3].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[3].equals("")) ijug3.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[3])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug3);
    		}
    	}
    	else if(part.id_jug==1){
    		if(part.imagenes[2].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
            else if(part.imagenes[2].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[2].equals("")) ijug1.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[2])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug1);
    		}
    		
    		if(part.imagenes[3].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
            else if(part.imagenes[3].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[3].equals("")) ijug2.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[3])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug2);
    		}
    		
    		if(part.imagenes[0].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
            else if(part.imagenes[0].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[0].equals("")) ijug3.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[0])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug3);
    		}
    	}
    	else if(part.id_jug==2){
    		if(part.imagenes[3].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
            else if(part.imagenes[3].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[3].equals("")) ijug1.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[3])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug1);
    		}
    		
    		if(part.imagenes[0].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
            else if(part.imagenes[0].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[0].equals("")) ijug2.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[0])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug2);
    		}
    		
    		if(part.imagenes[1].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
            else if(part.imagenes[1].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[1].equals("")) ijug3.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[1])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug3);
    		}
    	}
    	else if(part.id_jug==3){
    		if(part.imagenes[0].equals("AVATAR_BOT")) ijug1.setImageResource(R.drawable.robot);
            else if(part.imagenes[0].equals("AVATAR_BOT_ROJO")) ijug1.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[0].equals("")) ijug1.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[0])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug1);
    		}
    		
    		if(part.imagenes[1].equals("AVATAR_BOT")) ijug2.setImageResource(R.drawable.robot);
            else if(part.imagenes[1].equals("AVATAR_BOT_ROJO")) ijug2.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[1].equals("")) ijug2.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[1])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug2);
    		}
    		
    		if(part.imagenes[2].equals("AVATAR_BOT")) ijug3.setImageResource(R.drawable.robot);
            else if(part.imagenes[2].equals("AVATAR_BOT_ROJO")) ijug3.setImageResource(R.drawable.robotred);
    		else if(part.imagenes[2].equals("")) ijug3.setImageResource(R.drawable.sombra);
    		else{
    			Picasso.with(this).load(part.imagenes[2])
                .transform(new RoundedTransformation(myWidth / 8, 5))
                .fit().placeholder(R.drawable.sombra).into(ijug3);
    		}
    	}
    }
    
    /**
     * Fills the end-view list with all four seats, ordered by game points from highest to lowest.
     */
    private void recargaJugadoresTermina(){
    	ArrayList<DTOjug> values = new ArrayList<DTOjug>();
    	for(int i=0;i<4;i++){
    		values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i],""));
    	}
    	Collections.sort(values, new Comparator<DTOjug>() {
            @Override
            public int compare(DTOjug o1, DTOjug o2) {
            	 int p1 = o1.puntos;
            	 int p2 = o2.puntos;
            	 // The negated difference gives descending order: 12 against 15 returns 3, so the
            	 // 15-point seat comes first.
            	 return -(p1-p2);
            } 
        }); 
    	JugsItemAdapter adpt = new JugsItemAdapter(this, R.layout.lista_jugadores, values, myHeight, myWidth);
        listaJugs.setAdapter(adpt);
    }
    
    /**
     * Updates the turn box and the countdown. secs = tserver - tiempo is how long the current
     * state has lasted by the server's clock. With habla set, it shows that seat and a limit of
     * 30/num_velocidad seconds; with habla -1, it shows the winner gana and a limit of
     * 45/num_velocidad. For example, num_velocidad 2 and secs 4 give 15 - 4, shown as "00:11".
     */
    private void actualizaHabla(int habla, int gana, String tiempo, String tserver){
    	
    	tinfohabla.setVisibility(View.VISIBLE);
        tnombrehabla.setVisibility(View.VISIBLE);
        ihabla.setVisibility(View.VISIBLE);
        ttiempohabla.setVisibility(View.VISIBLE);
        Long secs = Long.valueOf(tserver)-Long.valueOf(tiempo);
    	if(habla!=-1){
    		
    		// A speaker means a game is under way, so an end view that is still up is closed
    		// first.
    		if(!jugando){
    			jugando = true;
    			ocultaTerminaPartida();
    		}
    		tinfohabla.setText("Habla");
    		tnombrehabla.setText(part.nombres[habla]);
    		// The speaker's avatar follows the same rules as the opponent images, with a rounding
    		// radius of width/10.
    		String avatar = part.imagenes[habla];
            if(avatar.equals("AVATAR_BOT")) ihabla.setImageResource(R.drawable.robot);
            else if(avatar.equals("AVATAR_BOT_ROJO")) ihabla.setImageResource(R.drawable.robotred);
            else if(avatar.equals("")) ihabla.setImageResource(R.drawable.sombra);
            else{
                Picasso.with(this).load(avatar)
                .transform(new RoundedTransformation(myWidth / 10, 5))
                .fit().placeholder(R.drawable.sombra).into(ihabla);
            }
            // The label is written here so it shows a value before the first timer tick.
            ttiempohabla.setText("00:"+(30/part.num_velocidad-secs.intValue()));
            iniciaTimer(secs.intValue(),30/part.num_velocidad);
    	}
    	else{
    		
    		tinfohabla.setText("Gana");
    		tnombrehabla.setText(part.nombres[gana]);
    		String avatar = part.imagenes[gana];
            if(avatar.equals("AVATAR_BOT")) ihabla.setImageResource(R.drawable.robot);
            else if(avatar.equals("AVATAR_BOT_ROJO")) ihabla.setImageResource(R.drawable.robotred);
            else if(avatar.equals("")) ihabla.setImageResource(R.drawable.sombra);
            else{
                Picasso.with(this).load(avatar)
                .transform(new RoundedTransformation(myWidth / 10, 5))
                .fit().placeholder(R.drawable.sombra).into(ihabla);
            }
            ttiempohabla.setText("00:"+(45/part.num_velocidad-secs.intValue()));
            iniciaTimer(secs.intValue(),45/part.num_velocidad);
    	}
    	// On the player's own turn, chat is disabled, card taps are enabled (activa 1) and the
    	// action button appears. On other turns the hand card's selection flag is cleared and the
    	// button is hidden.
    	if(habla==part.id_jug){
    		bchat.setEnabled(false);	
			bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
			activa = 1;
			baccion.setVisibility(View.VISIBLE);
			baccion.setBackgroundResource(R.drawable.boton_verde_rect);
			baccion.setText(getString(R.string.l_tirar));
    	}
    	else{
    		// Only the flag in carts is cleared here; the hand view keeps its raised position
    		// until the hand is laid out again.
    		if(carts.hayCartaSeleccionada())carts.setCartaSeleccionada(carts.dameCartaSeleccionada(), false);
    		bchat.setEnabled(true);	
			bchat.setBackgroundResource(R.drawable.boton_azul_rect);
			activa = 0;
			baccion.setVisibility(View.GONE);
    	}
    }
    
    /**
     * Selection is shown by height: a lowered card sits at 60% of the height and a raised one 7%
     * of the height above that. With height 1280 that is 768 px against 768 - 89 = 679 px.
     * Negative indexes are ignored.
     */
    public void bajaCarta(int cual){
    	if(cual>-1){
		    LayoutParams params = (LayoutParams) manos[cual].getLayoutParams();
		    params.setMargins( params.leftMargin, myHeight*60/100, params.rightMargin, params.bottomMargin);
		    manos[cual].setLayoutParams(params);
		    carts.setCartaSeleccionada(cual, false);
    	}
	}

	public void subeCarta(int cual){
		if(cual>-1){
		    LayoutParams params = (LayoutParams) manos[cual].getLayoutParams();
		    params.setMargins( params.leftMargin, myHeight*60/100 - myHeight*7/100, params.rightMargin, params.bottomMargin);
		    manos[cual].setLayoutParams(params);
		    carts.setCartaSeleccionada(cual, true);
		}
	}
	
    /**
     * Applies one full state reply. It reads the ids, phase and turn, redraws each section whose
     * JSON text differs from the cached one, runs the turn-change work when habla or fase changed,
     * and finally switches between the game view and the end view using gana.
     */
    public void actualizaEstadoMesa(JSONObject obj){
    	JSONArray mensajes = (JSONArray)obj.get("mensajes");
    	JSONArray juego = (JSONArray)obj.get("juego");
    	JSONArray mano = (JSONArray)obj.get("mano");
    	// Inside this method, manos names the JSON array of card counts, not the hand-view field
    	// of the same name.
    	JSONArray manos = (JSONArray)obj.get("manos");
    	JSONArray jugadores = (JSONArray)obj.get("jugadores");
    	JSONArray puntos = (JSONArray)obj.get("puntos");
    	JSONArray recuento = (JSONArray)obj.get("recuento");
    	JSONArray baza = (JSONArray)obj.get("baza");
    	
    	// tiempo and tserver are kept as text and passed to actualizaHabla, which turns them into
    	// a count of seconds.
    	String tiempo = obj.get("tiempo").toString();
    	String tserver = obj.get("tserver").toString();
    	// id_jug is read again from every reply, so the seat rotation of all opponent widgets
    	// follows the server's value.
    	part.id_jug = Integer.valueOf(obj.get("id_jugador").toString());
    	part.num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
    	part.fase = Integer.valueOf(obj.get("fase").toString());
    	part.habla = Integer.valueOf(obj.get("habla").toString());
    	part.gana = Integer.valueOf(obj.get("gana").toString());
    	
    	if(!mano.toString().equals(ultimaMano)) {
    		ultimaMano=mano.toString();
    		recargaMano(mano);
    	}
    	// Scores are reloaded before the players block because recargaJugadoresTermina, called
    	// there, sorts by part.puntos.
    	if(!puntos.toString().equals(ultimoPuntos)){
    		ultimoPuntos = puntos.toString();
    		recargaPuntos(puntos);
    	}
		if(!juego.toString().equals(ultimoJuego)) {
			ultimoJuego=juego.toString();
			recargaJuego(juego);
    	}
    	// Comparing the text first avoids rebuilding the chat adapter on every poll.
    	if(!mensajes.toString().equals(ultimoChat)){
    		ultimoChat = mensajes.toString();
    		recargaChat(mensajes);
    	}
    	if(!jugadores.toString().equals(ultimoJugs)) {
    		ultimoJugs=jugadores.toString();
    		recargaJugadores(jugadores);
    		// A change of players while the end view is up also refreshes the ranked list shown
    		// there.
    		if(!jugando){
    			recargaJugadoresTermina();
    		}
    	}
    	// compruebaEscoba needs the previous speaker, so it runs before ultimoHabla is
    	// overwritten. The marks are cleared before the baza cards are highlighted again.
    	if(ultimoHabla!=part.habla || ultimaFase!=part.fase) {
    		compruebaEscoba(ultimoHabla, part.habla);
    		ultimoHabla = part.habla;
    		quitaMarcaCartasJuego();
    		actualizaHabla(part.habla, part.gana, tiempo, tserver);
    		ultimaFase = part.fase;
    		// Table slots whose code matches a "sbaza" entry are highlighted.
    		if(baza.size()>0){
                ArrayList<String> cartasBaza = new ArrayList<String>();
                for(int i=0;i<baza.size();i++){
                    cartasBaza.add(((JSONObject)baza.get(i)).get("sbaza").toString());
                }
                marcaCartasJuego(cartasBaza);
    		}
    		ultimaManos = manos.toString();
    		// The backs are redrawn only on a turn or phase change, not whenever only the card
    		// counts change.
    		recargaAtras(manos);
    		// In fase 1 the action button stays hidden and taps stay off, even on the player's
    		// turn, because this runs after actualizaHabla.
    		if(part.fase==1){
    			baccion.setVisibility(View.GONE);
    			activa = 0;
    		}
    	}

    	// A gana value other than -1 opens the end view. It opens once per game because jugando
    	// turns false here; actualizaHabla then refreshes the turn box and the timer.
    	if(jugando && part.gana!=-1){
   			jugando = false;
   			terminaPartida(recuento);
   			actualizaHabla(part.habla, part.gana, tiempo, tserver);
   		}
    	else if(!jugando && part.gana==-1){
   			jugando = true;
   			ocultaTerminaPartida();
   		}
    }
    
    /**
     * When the table is empty after a turn change to a seat other than -1, shows the label of the
     * seat that just played (the previous habla), using the same rotation as the avatars; the
     * player's own seat has no label. Every call posts a task that hides all three labels 1.5 s
     * later.
     */
    private void compruebaEscoba(int habla, int nuevo){
    	if(carts.numeroEnJuego()==0 && nuevo!=-1){
    		if(part.id_jug== 0){
            	if(habla==1) tjug1.setVisibility(View.VISIBLE);
        		else if(habla==2) tjug2.setVisibility(View.VISIBLE);
        		else if(habla==3) tjug3.setVisibility(View.VISIBLE);
        	}
        	else if(part.id_jug== 1){
            	if(habla==2) tjug1.setVisibility(View.VISIBLE);
        		else if(habla==3) tjug2.setVisibility(View.VISIBLE);
        		else if(habla==0) tjug3.setVisibility(View.VISIBLE);
        	}
        	else if(part.id_jug== 2){
            	if(habla==3) tjug1.setVisibility(View.VISIBLE);
        		else if(habla==0) tjug2.setVisibility(View.VISIBLE);
        		else if(habla==1) tjug3.setVisibility(View.VISIBLE);
        	}
        	else if(part.id_jug== 3){
            	if(habla==0) tjug1.setVisibility(View.VISIBLE);
        		else if(habla==1) tjug2.setVisibility(View.VISIBLE);
        		else if(habla==2) tjug3.setVisibility(View.VISIBLE);
        	}
    	}
    	Handler h = new Handler(); 
		h.postDelayed(new Runnable(){
				
			   public void run() {
				   tjug1.setVisibility(View.GONE);
				   tjug2.setVisibility(View.GONE);
				   tjug3.setVisibility(View.GONE);
			   }
		}, 1500);	
    }
    
    /**
     * Every table slot whose code matches a baza entry is highlighted, not just the first one
     * found.
     */
    private void marcaCartasJuego(ArrayList<String> cartasBaza){
    	for(int i=0; i<cartasBaza.size(); i++){
    		boolean enc = false;
    		for(int j=0; j<carts.numeroEnJuego() && !enc; j++){
    			if(cartasBaza.get(i).equals(carts.juego[j])){
    				cartas[j].setAlpha(0x96);
        			cartas[j].setBackgroundColor(Color.rgb(0xB5, 0xE6, 0x1D));
    			}
    		}
    	}
    }
    
    /**
     * Resets all 12 slots to full opacity and no background; carts.selectJuego is left unchanged.
     */
    private void quitaMarcaCartasJuego(){
    	for(int i=0; i<12; i++){
    			cartas[i].setAlpha(0xFF);
    			cartas[i].setBackgroundColor(0x00000000);
    	}
    }
    
    /**
     * color_mesa 0 gives the default table image, and any other value the mesa_azul image.
     */
    private void actualizaAjustes(){
    	if(pref.getInt("color_mesa", 0)==0){
    		mesa.setImageResource(R.drawable.mesa);
    	}
    	else{
    		mesa.setImageResource(R.drawable.mesa_azul);
    	}
    }
    
    /**
     * Cancels the previous countdown so only one timer writes the label, then counts tiempo - secs
     * seconds in 1 s ticks. Each tick prints minutes and seconds with two digits each: 75 s left
     * prints "01:15" and 7 s prints "00:07". If the count is zero or less there is nothing to
     * tick, so the label keeps the text actualizaHabla set.
     */
    private void iniciaTimer(int secs, int tiempo){
    	if(countDown!=null) countDown.cancel();
    	// count is the time left; for example, a limit of 15 with 4 seconds elapsed runs an
    	// 11-second countdown.
    	int count = tiempo-secs;
    	countDown = new CountDownTimer(count*1000, 1000) {

    	     public void onTick(long millisUntilFinished) {
         		long res = millisUntilFinished/1000;
            	if(res>=0){
            		if(res%60<10){
            			if(res/60<10){
            				ttiempohabla.setText("0"+res/60+":0"+res%60);
            			}
            			else{
            				ttiempohabla.setText(res/60+":0"+res%60);
            			}
            		}
            		else{
            			if(res/60<10){
            				ttiempohabla.setText("0"+res/60+":"+res%60);
            			}
            			else{
            				ttiempohabla.setText(res/60+":"+res%60);
            			}
            		}
            	}
     	     }  

     	     public void onFinish() {
     	     
     	     }
     	  }.start();	
    	
    }
    
    /**
     * Finds the views of the layout and attaches the touch listeners. Each listener returns false,
     * so the buttons still get their normal handling after the background swap.
     */
    private void init() {
		iniciaToast();
		
    	progreso = (ProgressBar)findViewById(R.id. progreso);
    	relhabla = (RelativeLayout)findViewById(R.id.relhabla);
    	relhabla1 = (RelativeLayout)findViewById(R.id.relhabla1);
    	reltermina = (RelativeLayout)findViewById(R.id.reltermina);
        listaJugs = (ListView)findViewById(R.id.listaJugs);
        listaChat = (ListView)findViewById(R.id.listaChat);
	    tjug = (TextView)findViewById(R.id.tjug);
        tpunt = (TextView)findViewById(R.id.tpunt);
	    tespera = (TextView)findViewById(R.id.tespera);
	    tresultado = (TextView)findViewById(R.id.tresultado);
	    tinfohabla = (TextView)findViewById(R.id.tinfohabla);
	    ttiempohabla = (TextView)findViewById(R.id.ttiempohabla);
	    tnombrehabla = (TextView)findViewById(R.id.tnombrehabla);
	    tjug1 = (TextView)findViewById(R.id.tjug1);
	    tjug2 = (TextView)findViewById(R.id.tjug2);
	    tjug3 = (TextView)findViewById(R.id.tjug3);
	    madero = (ImageView)findViewById(R.id.madero);
	    ijug1 = (ImageView)findViewById(R.id.ijug1);
	    ijug2 = (ImageView)findViewById(R.id.ijug2);
	    ijug3 = (ImageView)findViewById(R.id.ijug3);
	    mesa = (ImageView) findViewById(R.id.mesa);
	    avatar = (ImageView) findViewById(R.id.avatar);
	    barra = (ImageView) findViewById(R.id.barra);
	    ihabla = (ImageView) findViewById(R.id.ihabla);
	    
	    bsi = (Button)findViewById(R.id.bsi);
        bsi.setOnTouchListener(new OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect);
					// Yes to continuing: accionTermina(1) queues request 4. The no button below
					// uses accionTermina(0), which queues the leave request.
					accionTermina(1);
				}
				return false;
			}
 		});
	    bno = (Button)findViewById(R.id.bno);
        bno.setOnTouchListener(new OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect);
					accionTermina(0);
				}
				return false;
			}
 		});
        bchat = (Button)findViewById(R.id.bchat);
        bchat.setOnTouchListener(new OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bchat.setBackgroundResource(R.drawable.boton_azul_rect);
					cargaVentanaChat();
				}
				return false;
			}
 		});
        baccion = (Button)findViewById(R.id.baccion);
        baccion.setOnTouchListener(new OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					// The pressed colour shows whether it is the player's turn; accionDecision
					// itself does nothing without a raised hand card.
					if(activa==1){
						baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
					}
					else{
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
					}
				}
				else if (event.getAction() == event.ACTION_UP) {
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
        baccion.setVisibility(View.GONE);
        bjug1 = (Button)findViewById(R.id.bjug1);
        bjug1.setOnTouchListener(new OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bjug1.setBackgroundResource(R.drawable.customshapedark_press);
					// Holding an opponent button shows that seat's profile and releasing it
					// cancels the dialog. bjug1 maps to seat (id_jug + 1) mod 4, matching ijug1.
					if(part.id_jug==0){cargaVentanaAvatar(1);}
					else if(part.id_jug==1){cargaVentanaAvatar(2);}
					else if(part.id_jug==2){cargaVentanaAvatar(3);}
					else if(part.id_jug==3){cargaVentanaAvatar(0);}
				}
				else if (event.getAction() == event.ACTION_UP) {
					bjug1.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
 		});
        bjug2 = (Button)findViewById(R.id.bjug2);
        bjug2.setOnTouchListener(new OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bjug2.setBackgroundResource(R.drawable.customshapedark_press);
					if(part.id_jug==0){cargaVentanaAvatar(2);}
					else if(part.id_jug==1){cargaVentanaAvatar(3);}
					else if(part.id_jug==2){cargaVentanaAvatar(0);}
					else if(part.id_jug==3){cargaVentanaAvatar(1);}
				}
				else if (event.getAction() == event.ACTION_UP) {
					bjug2.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
 		});
        bjug3 = (Button)findViewById(R.id.bjug3);
        bjug3.setOnTouchListener(new OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bjug3.setBackgroundResource(R.drawable.customshapedark_press);
					if(part.id_jug==0){cargaVentanaAvatar(3);}
					else if(part.id_jug==1){cargaVentanaAvatar(0);}
					else if(part.id_jug==2){cargaVentanaAvatar(1);}
					else if(part.id_jug==3){cargaVentanaAvatar(2);}
				}
				else if (event.getAction() == event.ACTION_UP) {
					bjug3.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
 		});
        bcerrar = (Button)findViewById(R.id.bcerrar);
        bcerrar.setOnTouchListener(new OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					// The close button goes through the same menu as BACK.
					cargaVentanaMenu();
				}
				return false;
			}
 		});
        bajustes = (Button)findViewById(R.id.bajustes);
        bajustes.setOnTouchListener(new OnTouchListener() {
 			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}
				return false;
			}
 		});
	}
    
	/**
	 * Sizes and places the fixed widgets as fractions of the screen and applies the bundled font.
	 * Text sizes are set in raw pixels so they scale with the width; for example, 6% of 720 px is
	 * 43 px.
	 */
	private void adjust() {
		
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF"); 

		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
		avatar.setLayoutParams(params);
		
		LayoutParams params1 = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		params1.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		params1.leftMargin = myWidth/50;
        params1.topMargin = myHeight/80;
		tjug.setLayoutParams(params1);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tjug.setTypeface(type2);
	    
        LayoutParams params2 = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		params2.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		params2.leftMargin = myWidth/50;
        params2.topMargin = myHeight/80;
		tpunt.setLayoutParams(params2);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tpunt.setTypeface(type2);

		LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params3.topMargin = myHeight/140;
		params3.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params3);
		
		LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		// Puts the settings button one button width plus one margin to the left of the close
		// button. A width of 720 gives 720 - (60 + 7) * 2 = 586 px, while the close button ends 7
		// px from the right edge.
		params4.leftMargin = myWidth-(myWidth/12+myWidth/100)*2;
		params4.topMargin = myHeight/140;
		params4.rightMargin = myWidth/100;
		bajustes.setLayoutParams(params4);
		
        LayoutParams params5= new RelativeLayout.LayoutParams(myWidth, myHeight/14);
		barra.setLayoutParams(params5);

        // The table takes height - height/3 + height/30 below the bar, and the wooden strip below
        // the table takes height/3.
        LayoutParams params6= new RelativeLayout.LayoutParams(myWidth, myHeight-myHeight/3+myHeight/30);
        params6.addRule(RelativeLayout.BELOW, barra.getId());
		mesa.setLayoutParams(params6);
		
		LayoutParams params7= new RelativeLayout.LayoutParams(myWidth, myHeight/3);
        params7.addRule(RelativeLayout.BELOW, mesa.getId());
		madero.setLayoutParams(params7);
		
		LayoutParams params8= new RelativeLayout.LayoutParams(tespera.getLayoutParams());
		params8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params8.addRule(RelativeLayout.BELOW, listaJugs.getId());
        params8.topMargin=myHeight/40;
		tespera.setLayoutParams(params8);
		tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tespera.setTypeface(type2);
		
        LayoutParams params9= new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
		params9.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params9.addRule(RelativeLayout.BELOW, barra.getId());
        params9.topMargin=myHeight/30;
		tresultado.setLayoutParams(params9);
		tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tresultado.setTypeface(type2);
		
		// Player list for the end view; it stays hidden until terminaPartida shows it.
		LayoutParams params10= new RelativeLayout.LayoutParams(2*(myWidth/3), myHeight/4+myHeight/30);
		params10.addRule(RelativeLayout.BELOW, barra.getId());
		params10.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params10.topMargin = myHeight/8;
		listaJugs.setLayoutParams(params10);
		
		LayoutParams params11= new RelativeLayout.LayoutParams(2*(myWidth/3), myHeight/4);
		params11.addRule(RelativeLayout.BELOW, mesa.getId());
        params11.topMargin=myHeight/250;
        params11.rightMargin=myWidth/150;
		listaChat.setLayoutParams(params11);
		
		LayoutParams params12= new RelativeLayout.LayoutParams(myWidth/3, myHeight/8);
		params12.addRule(RelativeLayout.BELOW, mesa.getId());
		params12.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		relhabla.setLayoutParams(params12);
		
		LayoutParams params13= new RelativeLayout.LayoutParams( myWidth/3, myHeight/8);
		relhabla1.setLayoutParams(params13);
		
		LayoutParams params14= new RelativeLayout.LayoutParams(myWidth/10, myWidth/10);
		params14.leftMargin = myWidth/60;
		params14.topMargin = myHeight/80;
		ihabla.setLayoutParams(params14);
		ihabla.setVisibility(View.INVISIBLE);
		
        LayoutParams params15= new RelativeLayout.LayoutParams(myWidth/3, tinfohabla.getLayoutParams().height);
        params15.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        params15.leftMargin = myWidth/60;
        tinfohabla.setLayoutParams(params15);
        tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        tinfohabla.setVisibility(View.INVISIBLE);
        tinfohabla.setTypeface(type2);
        
        LayoutParams params16= new RelativeLayout.LayoutParams(myWidth/3, ttiempohabla.getLayoutParams().height);
        params16.addRule(RelativeLayout.BELOW, tinfohabla.getId());
        params16.addRule(RelativeLayout.RIGHT_OF, ihabla.getId());
        params16.leftMargin = myWidth/60;
        params16.topMargin = myHeight/80;
        ttiempohabla.setLayoutParams(params16);
        ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        ttiempohabla.setVisibility(View.INVISIBLE);
        ttiempohabla.setTypeface(type2);
        
        LayoutParams params17= new RelativeLayout.LayoutParams(myWidth/3, tnombrehabla.getLayoutParams().height);
        params17.addRule(RelativeLayout.BELOW, ihabla.getId());
        params17.leftMargin = myWidth/60;
        tnombrehabla.setLayoutParams(params17);
        tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
        tnombrehabla.setVisibility(View.INVISIBLE);
        tnombrehabla.setTypeface(type2);
        
		LayoutParams params18= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params18.addRule(RelativeLayout.BELOW, relhabla.getId());
		params18.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        params18.topMargin=myHeight/250;
		bchat.setLayoutParams(params18);
		bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bchat.setPadding(0, 0, 0, myHeight/60);
        bchat.setTypeface(type2);
		
		// baccion uses the same rectangle as bchat; actualizaHabla shows it only on the player's
		// turn.
		LayoutParams params19= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params19.addRule(RelativeLayout.BELOW, relhabla.getId());
		params19.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
        params19.topMargin=myHeight/250;
		baccion.setLayoutParams(params19);
		baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		baccion.setPadding(0, 0, 0, myHeight/60);
        baccion.setTypeface(type2);
		
		
		// Each opponent button and its avatar image share one square of width/8 in the same place.
		LayoutParams params20= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params20.addRule(RelativeLayout.BELOW, barra.getId());
		params20.topMargin=myHeight/12;
		params20.leftMargin = myWidth-myWidth/8 ;
		bjug1.setLayoutParams(params20);
		
		LayoutParams params21= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params21.addRule(RelativeLayout.BELOW, barra.getId());
		params21.topMargin=myHeight/12;
		params21.leftMargin = myWidth-myWidth/8 ;
		ijug1.setLayoutParams(params21);

		LayoutParams params22= new RelativeLayout.LayoutParams( myWidth/4, myWidth/8);
		params22.addRule(RelativeLayout.BELOW, barra.getId());
		params22.leftMargin = myWidth-(myWidth/4+myWidth/8);
		params22.topMargin=myHeight/12;
		tjug1.setLayoutParams(params22);
		tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug1.setGravity(Gravity.CENTER);
        tjug1.setTypeface(type2);
	    
	    LayoutParams params23= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params23.addRule(RelativeLayout.BELOW, barra.getId());
		params23.leftMargin = myWidth/8 ;
		bjug2.setLayoutParams(params23);
		
		LayoutParams params24= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params24.addRule(RelativeLayout.BELOW, barra.getId());
		params24.leftMargin = myWidth/8 ;
		ijug2.setLayoutParams(params24);

		LayoutParams params25= new RelativeLayout.LayoutParams( myWidth/4, myWidth/8);
		params25.addRule(RelativeLayout.BELOW, barra.getId());
		params25.addRule(RelativeLayout.RIGHT_OF, bjug2.getId());
		tjug2.setLayoutParams(params25);
		tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug2.setGravity(Gravity.CENTER);
        tjug2.setTypeface(type2);
	    
	    LayoutParams params26= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params26.addRule(RelativeLayout.BELOW, barra.getId());
		params26.topMargin=(myHeight/3)+myWidth/40;
		bjug3.setLayoutParams(params26);
		
		LayoutParams params27= new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params27.addRule(RelativeLayout.BELOW, barra.getId());
		params27.topMargin=(myHeight/3)+myWidth/40;
		ijug3.setLayoutParams(params27);

		LayoutParams params28= new RelativeLayout.LayoutParams( myWidth/4, myWidth/8);
		params28.addRule(RelativeLayout.BELOW, barra.getId());
		params28.addRule(RelativeLayout.RIGHT_OF, bjug3.getId());
		params28.topMargin=(myHeight/3)+myWidth/10;
		tjug3.setLayoutParams(params28);
		tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug3.setGravity(Gravity.CENTER);
        tjug3.setTypeface(type2);
		
        LayoutParams params29= new RelativeLayout.LayoutParams(myWidth/14, myWidth/14);
        params29.addRule(RelativeLayout.BELOW, barra.getId());
        params29.leftMargin = myWidth/40 ;
        params29.topMargin = myWidth/40 ;
        progreso.setLayoutParams(params29);
        progreso.setVisibility(View.GONE);
        
        LayoutParams params30 = new RelativeLayout.LayoutParams(2*(myWidth/3), myHeight/4);
        params30.addRule(RelativeLayout.BELOW, tespera.getId());
        params30.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params30.topMargin= myWidth/40;
		reltermina.setLayoutParams(params30);
		reltermina.setVisibility(View.GONE);
		
		LayoutParams params31 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/50, myHeight/10);
        bsi.setLayoutParams(params31);
        bsi.setPadding(0, 0, 0, myHeight/60);
        bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bsi.setTypeface(type2);
        
        LayoutParams params32 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/50, myHeight/10);
        params32.addRule(RelativeLayout.RIGHT_OF, bsi.getId());
        params32.leftMargin = myWidth/25;
        bno.setLayoutParams(params32);
        bno.setPadding(0, 0, 0, myHeight/60);
        bno.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        bno.setTypeface(type2);

        // Keeps the top bar and its contents above the table views in the same layout.
        barra.bringToFront();
        avatar.bringToFront();
        tjug.bringToFront();
        tpunt.bringToFront();
        avatar.bringToFront();
        bcerrar.bringToFront();
        bajustes.bringToFront();
        
	}
	
	/**
	 * Builds a profile dialog for seat quien with its avatar, name and game points (from
	 * part.puntos, not prestigios); each call replaces dialogAvatar.
	 */
	private void cargaVentanaAvatar(int quien) {
        Typeface type2 = Typeface.createFromAsset(getAssets(),
				"fonts/BRLNSDB.TTF");
        
        dialogAvatar = new Dialog(this, R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida);
		
		ImageView fondo = (ImageView) dialogAvatar.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/7);
		fondo.setLayoutParams(params);
		
		ImageView imagenavatar = (ImageView) dialogAvatar.findViewById(R.id.imagenavatar);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myHeight/9,myHeight/9);
		params1.topMargin = myHeight/80;
		params1.leftMargin = myWidth/60;
		imagenavatar.setLayoutParams(params1);

        // Uses the same avatar rules as recargaJugadores, without the rounded transform.
        if(part.imagenes[quien].equals("AVATAR_BOT")) imagenavatar.setImageResource(R.drawable.robot);
        else if(part.imagenes[quien].equals("AVATAR_BOT_ROJO")) imagenavatar.setImageResource(R.drawable.robotred);
        else if(part.imagenes[quien].equals("")) imagenavatar.setImageResource(R.drawable.sombra);
        else{
            Picasso picasso = Picasso.with(this);
            picasso.load(part.imagenes[quien]).fit().into(imagenavatar);
        }
        
        TextView tnombreavatar = (TextView) dialogAvatar.findViewById(R.id.tnombreavatar);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(tnombreavatar.getLayoutParams());
        params2.topMargin = myHeight/75;
        params2.leftMargin = myWidth/50;
        params2.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
        tnombreavatar.setLayoutParams(params2);
        tnombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*7/100);
        tnombreavatar.setText(part.nombres[quien]);
        tnombreavatar.setTypeface(type2);
        
        TextView tpuntosavatar = (TextView) dialogAvatar.findViewById(R.id.tpuntosavatar);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
        params3.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
        params3.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
        params3.leftMargin = myWidth/50;
        params3.topMargin = myHeight/100;
        tpuntosavatar.setLayoutParams(params3); 
        tpuntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
        tpuntosavatar.setText(Util.puntosPretty(part.puntos[quien]));
        tpuntosavatar.setTypeface(type2);
        
        ImageView amarraco = (ImageView) dialogAvatar.findViewById(R.id.amarraco);
        RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/32,myHeight/32);
        params4.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
        params4.addRule(RelativeLayout.RIGHT_OF, tpuntosavatar.getId());
        params4.topMargin = myHeight/60;
        amarraco.setLayoutParams(params4);
        amarraco.setImageResource(R.drawable.escobita);
		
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
	
	/**
	 * Opens the message dialog; accepting closes it and hands the text to accionEnviar, which
	 * queues it for the next loop tick.
	 */
	private void cargaVentanaChat(){
		
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_chat_partida);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/3-myHeight/9);
		fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin=myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Enviar mensaje");
		
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		LayoutParams params2= new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/12);
		params2.topMargin=myHeight/12;
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params2);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		mensaje.setTypeface(type3);
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		LayoutParams params3= new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW, mensaje.getId());
		params3.topMargin=myHeight/50;
		rel0.setLayoutParams(params3);
		
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		LayoutParams params4= new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);
		baceptar.setLayoutParams(params4);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		baceptar.setTypeface(type2);
		
		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		LayoutParams params5= new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);
		params5.leftMargin = myWidth/50;
		params5.addRule(RelativeLayout.RIGHT_OF,baceptar.getId());
		bcancelar.setLayoutParams(params5);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(type2);

		baceptar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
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
				if (event.getAction() == event.ACTION_DOWN) {
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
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
		
		mensaje.setLongClickable(false);
		// Enter hides the keyboard and is consumed; the text is sent only through the accept
		// button.
		mensaje.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean consumido = false;
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
					consumido = true;
				}
				return consumido;
			}
		});
		
		// Messages are capped at 100 characters while typing.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);

		dialog.show();
	}
	
	/**
	 * Shows the match summary sorted by points, with a leave button. Leaving with more than one
	 * seat not named "bot" while a turn is running (habla not -1) goes through the penalty
	 * warning; otherwise the leave request is queued at once.
	 */
	private void cargaVentanaMenu(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);
		

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/2+myHeight/75);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        LayoutParams params1= new RelativeLayout.LayoutParams(ttitulo.getLayoutParams()); 
		params1.topMargin=myHeight/50;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Resumen partida");
		
		ListView listaMenu= (ListView) dialog.findViewById(R.id.listaMenu);
		RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(myWidth/2,myHeight/4+myHeight/30);
		params2.topMargin=myHeight/12;
		params2.leftMargin=myWidth/11;
		listaMenu.setLayoutParams(params2);	
		
		final Button bsesion= (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params3.addRule(RelativeLayout.BELOW,listaMenu.getId());
        params3.topMargin=myHeight/60;
		bsesion.setLayoutParams(params3);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(type2);
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					// The dialog is cancelled before any new dialog opens, because the next one
					// reuses the same field and cancel() would otherwise close the new dialog.
					dialog.cancel();
					if(numeroJugadoresReales()>1 && part.habla != -1){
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
    		public void onDismiss(DialogInterface dialog) {
    			
    		}
        });
        
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
    		@Override
    		public void onCancel(DialogInterface dialog) {
    			
    		}
        });
		
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
    	for(int i=0;i<4;i++){
    		values.add(new DTOjug(part.nombres[i], part.imagenes[i], "", part.listos[i], part.puntos[i],""));
    	}
    	// Same descending order by points as recargaJugadoresTermina.
    	Collections.sort(values, new Comparator<DTOjug>() {
            @Override
            public int compare(DTOjug o1, DTOjug o2) {
            	 int p1 = o1.puntos;
            	 int p2 = o2.puntos;
            	 return -(p1-p2);
            } 
        }); 
    	MenuItemAdapter adpt = new MenuItemAdapter(this, R.layout.lista_menu, values, myHeight, myWidth);
        listaMenu.setAdapter(adpt);

		dialog.show();
	}
	
	/**
	 * Settings dialog with two entries, table colour and rules; each one closes this dialog and
	 * then opens its own, reusing the dialog field.
	 */
	private void cargaVentanaOpciones(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa_multi_2);
		

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        LayoutParams params1= new RelativeLayout.LayoutParams(ttitulo.getLayoutParams()); 
		params1.topMargin=myHeight/50;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes partida");
		
		ImageView icolor= (ImageView) dialog.findViewById(R.id.icolor);
		RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params2.topMargin=myHeight/12;
		params2.leftMargin=myWidth/11;
		icolor.setLayoutParams(params2);
		
		// The icon shows the colour currently stored in color_mesa.
		if(pref.getInt("color_mesa", 0)==0){
			icolor.setImageResource(R.drawable.color_verde);
		}
		else{
			icolor.setImageResource(R.drawable.color_azul);
		}
		
		final Button bcolor= (Button) dialog.findViewById(R.id.bcolor);
		RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
		params3.topMargin=myHeight/12;
		params3.leftMargin=myWidth/70;
		bcolor.setLayoutParams(params3);
		bcolor.setPadding(0, 0, 0, myHeight/60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcolor.setTypeface(type2);
		
		ImageView ireglas= (ImageView) dialog.findViewById(R.id.ireglas);
		RelativeLayout.LayoutParams params4= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params4.addRule(RelativeLayout.BELOW,bcolor.getId());
		params4.topMargin=myHeight/60;
		params4.leftMargin=myWidth/11;
		ireglas.setLayoutParams(params4);
		
		final Button breglas= (Button) dialog.findViewById(R.id.breglas);
		RelativeLayout.LayoutParams params5= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params5.addRule(RelativeLayout.BELOW,bcolor.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
		params5.topMargin=myHeight/60;
		params5.leftMargin=myWidth/70;
		breglas.setLayoutParams(params5);
		breglas.setPadding(0, 0, 0, myHeight/60);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		breglas.setTypeface(type2);
		
		bcolor.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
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
				if (event.getAction() == event.ACTION_DOWN) {
					breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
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
	 * bverde stores color_mesa 0 and bazul stores 1; each commits the value and applies it at once
	 * through actualizaAjustes, and the value stays in preferences for later visits to this
	 * screen.
	 */
	private void cargaVentanaColor(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
		

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        LayoutParams params1= new RelativeLayout.LayoutParams(ttitulo.getLayoutParams()); 
		params1.topMargin=myHeight/50;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Color mesa");
		
		ImageView iverde= (ImageView) dialog.findViewById(R.id.iverde);
		RelativeLayout.LayoutParams params2= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params2.topMargin=myHeight/12;
		params2.leftMargin=myWidth/11;
		iverde.setLayoutParams(params2);
		
		final Button bverde= (Button) dialog.findViewById(R.id.bverde);
		RelativeLayout.LayoutParams params3= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF, iverde.getId());
		params3.topMargin=myHeight/12;
		params3.leftMargin=myWidth/70;
		bverde.setLayoutParams(params3);
		bverde.setPadding(0, 0, 0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bverde.setTypeface(type2);
		
		ImageView iazul= (ImageView) dialog.findViewById(R.id.iazul);
		RelativeLayout.LayoutParams params4= new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
		params4.addRule(RelativeLayout.BELOW,iverde.getId());
		params4.topMargin=myHeight/60;
		params4.leftMargin=myWidth/11;
		iazul.setLayoutParams(params4);
		
		final Button bazul= (Button) dialog.findViewById(R.id.bazul);
		RelativeLayout.LayoutParams params5= new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params5.addRule(RelativeLayout.BELOW,iverde.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, iazul.getId());
		params5.topMargin=myHeight/60;
		params5.leftMargin=myWidth/70;
		bazul.setLayoutParams(params5);
		bazul.setPadding(0, 0, 0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bazul.setTypeface(type2);
		
		bverde.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("color_mesa", 0);
					editor.commit();
					actualizaAjustes();
				}
				return false;
			}
		});

		bazul.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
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
	 * Shows the rules text from the m_reglas_escoba string in a scrolling box sized to half the
	 * screen height.
	 */
	private void cargaVentanaReglas(){
		
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");

		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);
		

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2);
		fondo.setLayoutParams(params);

		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2-myHeight/15);
		params1.topMargin=myHeight/30;
		params1.leftMargin=myWidth/15;
		scroll.setLayoutParams(params1);
		
		TextView treglas= (TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		treglas.setTypeface(type2);
		treglas.setText(getString(R.string.m_reglas_escoba));
		
		dialog.show();
	}
	
	/**
	 * Warning shown before leaving a running game that has other people in it: bsalir penalizes
	 * and leaves, and bcancelar only closes the dialog.
	 */
	private void cargaVentanaPenalizacion(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_penalizacion);
		

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2-myHeight/15);
		fondo.setLayoutParams(params);

		ScrollView scroll = (ScrollView) dialog.findViewById(R.id.scroll);
		LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/3-myHeight/15);
		params1.topMargin=myHeight/30;
		params1.leftMargin=myWidth/15;
		scroll.setLayoutParams(params1);
		
		TextView tpenalizacion= (TextView) dialog.findViewById(R.id.tpenalizacion);
		tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tpenalizacion.setTypeface(type3);
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		LayoutParams params2= new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.addRule(RelativeLayout.BELOW, scroll.getId());
		params2.topMargin=myHeight/50;
		rel0.setLayoutParams(params2);
		
		final Button bsalir = (Button) dialog.findViewById(R.id.bsalir);
		LayoutParams params3= new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);
		bsalir.setLayoutParams(params3);
		bsalir.setPadding(0, 0, 0, myHeight/60);
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bsalir.setTypeface(type2);
		
		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		LayoutParams params4= new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);
		params4.leftMargin = myWidth/50;
		params4.addRule(RelativeLayout.RIGHT_OF,bsalir.getId());
		bcancelar.setLayoutParams(params4);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(type2);
		
		dialog.show();

		bsalir.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					// The penalty is applied through util before the leave request is queued, so
					// it counts even if that request later fails.
					util.penaliza(pref);
					accionSalirMesa();
				}
				return false;
			}
		});
		
		bcancelar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
				}
				return false;
			}
		});

	}
	
	/**
	 * Result dialog listing the recuento rows that terminaPartida built, drawn through
	 * TerminaItemAdapter.
	 */
	private void cargaVentanaTermina(ArrayList<DTOjug> values){
		
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
	
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_termina);
		

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/2+myHeight/20);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
        LayoutParams params1= new RelativeLayout.LayoutParams(ttitulo.getLayoutParams()); 
		params1.topMargin=myHeight/60;
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Recuento partida");
		
		ListView listaTermina= (ListView) dialog.findViewById(R.id.listaTermina);
		LayoutParams params2= new RelativeLayout.LayoutParams(myWidth/2+myWidth/8, myHeight/3);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.topMargin=myHeight/12;
		listaTermina.setLayoutParams(params2);	
		
		final Button bcerrar= (Button) dialog.findViewById(R.id.bcerrar);
		LayoutParams params3= new RelativeLayout.LayoutParams(myWidth/3+myWidth/10,myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW,listaTermina.getId());
		params3.topMargin=myHeight/50;
		bcerrar.setLayoutParams(params3);
		bcerrar.setPadding(0, 0, 0, myHeight/60);
		bcerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bcerrar.setTypeface(type2);

		bcerrar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == event.ACTION_DOWN) {
					bcerrar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if (event.getAction() == event.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_azul_rect);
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
        
        TerminaItemAdapter adpt = new TerminaItemAdapter(this, R.layout.lista_termina, values, myHeight, myWidth);
        listaTermina.setAdapter(adpt);

		dialog.show();
	}
	
	/**
	 * Inflates a fresh custom view for each message and sets it on the single Toast created by
	 * iniciaToast, so every call reuses one toast object.
	 */
	private void cargaToast(String mensaje) {

		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));
        
        TextView text = (TextView) layout.findViewById(R.id.text);
        LayoutParams params=new RelativeLayout.LayoutParams(myWidth, myHeight/12);
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER);
        text.setText(mensaje);
        text.setTypeface(type2);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
	    toast.setView(layout);
	    toast.show();

	}
	
	/**
	 * A short toast pinned to the top, created at the start of init before any error path can show
	 * it.
	 */
	private void iniciaToast(){
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

}
