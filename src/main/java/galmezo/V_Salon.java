/*
 * Runs the lobby screen of an online card game. It polls a server every TIEMPO_PULL milliseconds
 * for the room's tables, chat and connected players, and redraws each list only when its JSON
 * changes. User actions (sending chat, joining or leaving a table, leaving the room, reporting a
 * player) never call the server directly. They store their inputs in SharedPreferences and set
 * PROX_PETICION, and the next tick of pull() sends the matching request. Every reply comes back
 * through respuestaPull, which updates state and schedules the next tick. When the player's table
 * reaches four players, the seat is saved and V_Mesa is started.
 */
package galmezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Typeface;
import android.os.Bundle;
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;

import dto.DTOjug;
import dto.DTOmensajes;

import java.util.ArrayList;
import java.util.HashMap;

import lista.ChatItemAdapter;
import lista.ConectadosItemAdapter;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.RoundedTransformation;
import util.Util;

/**
 * PROX_PETICION works both as the loop's stop flag (-1) and as a one-slot queue of the next
 * request. Only one user action can wait at a time: one chosen before the tick fires replaces the
 * pending one. For example, joining a table while a chat message waits turns 1 into 2, and the
 * message is not sent.
 */
public class V_Salon extends Activity{
	
	
/**
 * Delay in milliseconds between a handled reply and the next request, applied by pull(). It is
 * static and not final, so every instance shares it.
 */
static int TIEMPO_PULL = 2000;
	
	/** RECURSOS COMPARTIDOS **/
	private SharedPreferences pref;
	
	/**
	 * Helper used here for the connectivity check, penalty checks and the server and image URL
	 * constants.
	 */
	private Util util;
	/**
	 * Holds whichever popup was opened last. Every cargaVentana* method except cargaVentanaLoading
	 * overwrites it, and the button listeners inside each popup cancel it through this field.
	 */
	private Dialog dialog;
	/**
	 * Loading popup opened by accionConectarMesa, accionDesconectarMesa and
	 * accionDesconectarSalon. respuestaPull cancels it in the branches for reply types 2, 3 and 4,
	 * and onDestroy dismisses it if still showing.
	 */
	private Dialog dialogCargando;
	/**
	 * The single Toast reused by cargaToast, whose view is replaced on every message. iniciaToast
	 * creates it, and init calls that first of all.
	 */
	private Toast toast;
	
	/**
	 * Rows behind the chat list, replaced wholesale by recargaChat. The chat click listener reads
	 * it by row position.
	 */
	private ArrayList<DTOmensajes> valuesChat;
	/**
	 * Rows behind the tables list, indexed by table position. ID_MESA from the server indexes into
	 * it, and init fills it with ten empty rows so clicks and lookups have data before the first
	 * status reply.
	 */
	private ArrayList<DTOmesa> valuesMesa;
	/**
	 * Rows behind the connected-players list, replaced by recargaConectados and read by position
	 * in the listaCon click listener.
	 */
	private ArrayList<DTOjug> valuesCon;
	
	private TextView tjug;
	private TextView tpunt;
	private TextView tinfo;
	private ImageView madero;
	private ImageView avatar;
	private ImageView barra;
	private Button bcerrar;
	private Button bajustes;
	private Button benviar;
	private EditText mensaje;
	private ListView listaChat;
	private ListView listaMesas;
	private ListView listaCon;
	
	/**
	 * Code of the next request pull() will send: 0 status, 1 send chat, 2 join table, 3 leave
	 * table, 4 leave room, 5 report player. -1 stops the loop. After each action reply the code
	 * falls back to 0.
	 */
	private int PROX_PETICION;
	/**
	 * True while a poll cycle is scheduled or in flight. pull() clears it when it stops, and
	 * onResume reads it to decide whether a new cycle must be started or the running one only
	 * redirected.
	 */
	private boolean PULL_ACTIVO;
	
	/**
	 * Last JSON text drawn for the chat; ultimoMesas and ultimoConectados do the same for tables
	 * and players. A list is rebuilt only when the new text differs. Setting one to "" forces a
	 * redraw on the next reply that carries that list.
	 */
	private String ultimoChat;
	private String ultimoMesas;
	private String ultimoConectados;
	
	/**
	 * Consecutive failed replies while online. It is reset to 0 by any good reply, and at 3 the
	 * lobby closes.
	 */
	private int ERROR_COUNT;
	
	/**
	 * Position in valuesMesa of the table the server has this player at, or -1 when not seated.
	 * The tables list click listener uses it to choose between the join and settings popups.
	 */
	private int ID_MESA;
	/**
	 * This player's seat at the table, taken from the server's id_jug. It is compared with a
	 * table's admin seat to decide who may change table settings.
	 */
	private int ID_JUG;
	
	/**
	 * Screen size in pixels, read once in onCreate. Every layout size, margin and text size in
	 * this activity is a fraction of these two values.
	 */
	private int myWidth;
	private int myHeight;
	/**
	 * Working bot count for the bots popup. It is a field because the anonymous button listeners
	 * there must change it.
	 */
	int sum;
	
	/**
	 * Full-screen ad loaded in onCreate and shown, at most once, by the delayed check there.
	 */
	private InterstitialAd interstitial;
	private EasyTracker easyTracker = null;
	
	/**
	 * Sets up the window and views, starts the first status request, then loads the banner and
	 * interstitial ads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window settings must come before setContentView; Android rejects feature requests
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.v_salon);
        
        // The metrics are read before init and adjust because every size those methods compute
        // divides these pixel counts.
        DisplayMetrics metrics = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        myHeight = metrics.heightPixels;
        myWidth = metrics.widthPixels;
        
        /** RECUPERAMOS DATOS COMPARTIDOS **/
	    pref = getSharedPreferences(getString(R.string.pref_id) , Context.MODE_PRIVATE);
        // Uses the application context, so the helper is not tied to this activity's lifetime.
        util = new Util(getApplicationContext());
        
        easyTracker = EasyTracker.getInstance(this);
        
        /** INICIAMOS COMPONENTES **/
        init();
        
        /** AJUSTAMOS COMPONENTES **/
        adjust();

        /** MOSTRAMOS U OCULTAMOS EL CHAT **/
        actualizaMuestraChat();
        
        /** INICIA PETICIONES **/
        ID_JUG =-1;
        // Polling state must be set before peticionPull below. The ultimo* strings start empty so
        // the first status reply always draws all three lists.
        ID_MESA = -1;
        ERROR_COUNT = 0;
        PULL_ACTIVO = true;
        PROX_PETICION = 0;
        // Empty strings never equal a JSON array's text. Even an empty array, written as [],
        // counts as a change, so every list is drawn once.
        ultimoChat  = "";
    	ultimoMesas = ""; 
    	ultimoConectados = "";
    	
    	// The avatar URL is Util.URL_IMA_FB with its "[user_id]" marker replaced by the stored
    	// userID. Picasso loads it asynchronously and shows the sombra drawable until it arrives.
    	Picasso.with(this).load(Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""))).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(avatar);
         
        /** ESCRIBIMOS DATOS USUARIOS **/
    	tjug.setText(pref.getString("nombre", "jug"));
        // Points are formatted by Util.puntosPretty straight from prefs; onResume repeats this so
        // a return from a game shows the updated score.
        tpunt.setText(Util.puntosPretty(pref));
      
        /** COMENZAMOS PETICIONES PULL **/
        peticionPull();
        
        // The banner is loaded once per activity creation and refreshes on its own schedule.
        AdView mAdView = (AdView) findViewById(R.id.adView);	
		AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        // The interstitial is only loaded here; the delayed task below decides whether to show it.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
		
		// Waits 2500 ms so the ad has a chance to load before it is checked. If it is not loaded
		// by then, it is not shown on this screen at all.
		new Handler().postDelayed(new Runnable() {
	         public void run() {
	        	 if(interstitial.isLoaded()){
	        		 // The ad shows only when the random draw from Util.aleatorio over
	        		 // 0..frecuencia_ads lands on the top value. With the default frecuencia_ads
	        		 // of 4, the draw must return exactly 4.
	        		 if(Util.aleatorio(0, pref.getInt("frecuencia_ads", 4)) == pref.getInt("frecuencia_ads", 4)){
	        			 interstitial.show();
	        		 }
	        	 }
	         } 
		}, 2500);
	}
	
	/**
	 * Starts the analytics session for this screen; onStop ends it.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this); 
	}
	
	/**
	 * Setting -1 makes the next pull() stop the loop instead of scheduling another request. A
	 * request already in flight still delivers its reply, but that reply schedules nothing.
	 */
	@Override
	public void onStop() {
		PROX_PETICION =-1;
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
	/**
	 * onResume also runs right after onCreate, when polling has already started. This flag lets
	 * that first call do nothing except set itself.
	 */
	private boolean primeraEjecucion = false;
	@Override
	protected void onResume(){
		// On later resumes, such as a return from V_Mesa or from the background, the loop is
		// restarted if it had stopped. If a cycle is still in flight, it is only redirected to a
		// status request.
		if(primeraEjecucion){
			// When PULL_ACTIVO is still true, a reply from before onStop has not yet reached
			// pull(). Setting 0 lets that reply keep the loop going instead of stopping it.
			if(!PULL_ACTIVO){
				PULL_ACTIVO = true;
				PROX_PETICION = 0;
				peticionPull();
			}else
				PROX_PETICION = 0;
			// Name and points may have changed while another screen was in front, so they are
			// rewritten from prefs.
			tjug.setText(pref.getString("nombre", "jug"));
	        tpunt.setText(Util.puntosPretty(pref));
		}else
			primeraEjecucion = true;
        super.onResume();
	}
	
	/**
	 * -1 ends the poll loop at its next pull(). The loading popup is dismissed so it is not left
	 * attached to a destroyed activity.
	 */
	@Override
    protected void onDestroy() {
		PROX_PETICION =-1;
		if(dialogCargando != null && dialogCargando.isShowing())
			dialogCargando.dismiss();
	    super.onDestroy();
	}
	
	/** CONTROLAMOS ATRAS PARA MOSTRAR EL MENU **/
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returning false leaves the menu key to the system. Back opens the lobby menu instead of
		// closing the screen, and every other key-up is consumed by returning true.
		if(keyCode == KeyEvent.KEYCODE_MENU)
			return false;

		// Leaving the lobby therefore always goes through the menu's exit button, which sends the
		// leave-room request.
		if(keyCode == KeyEvent.KEYCODE_BACK)
			cargaVentanaMenu();
		
		// Returning true for every other key marks it as handled, so no default key-up handling
		// runs for those keys.
		return true;
	}
	
	/**___________________ COMUNICACIONES _______________________________**/
	/** _________________________________________________________________**/
	
	/** PULL SALON**/
	public void pull(){
		// Schedules the next request TIEMPO_PULL ms after a reply. It is called at the end of
		// respuestaPull, so only one request is in flight at a time. When PROX_PETICION is -1,
		// nothing is scheduled and PULL_ACTIVO drops to false so onResume knows to start a new
		// cycle.
		if(PROX_PETICION != -1){
			// PROX_PETICION is read when the delay expires, not when it starts. An action the user
			// picks during the 2000 ms wait is sent on this tick.
			new Handler().postDelayed(new Runnable() {
		         public void run() {
		        	 
		        	// Dispatches on the code stored by the accion* methods. Any code outside 0..5,
		        	// including a -1 set during the wait, ends the loop by clearing PULL_ACTIVO
		        	// without sending.
		        	if(PROX_PETICION == 0) // ESTADO SALON
		        		peticionPull();
		        	else if(PROX_PETICION == 1) // ENVIAR
		        		peticionEnviar();
		        	else if(PROX_PETICION == 2) // CONECTAR MESA
		        		peticionConectarMesa();
					else if(PROX_PETICION == 3) // DESCONECTAR MESA
		        		peticionDesconectarMesa();
		        	else if(PROX_PETICION == 4) // DESCONECTAR SALON
		        		peticionDesconectarSalon();
		        	else if(PROX_PETICION == 5) // DENUNCIAR JUGADOR
		        		peticionDenunciarJugador();
		        	else
		        		PULL_ACTIVO = false;
			        	 
		         } 
			}, TIEMPO_PULL);
		}else
			PULL_ACTIVO =false;
	}
	
	/**
	 * Sends the periodic lobby status request. Its reply is handled by respuestaPull with tipo 0,
	 * which redraws the lists and detects when the player's table has filled.
	 */
	public void peticionPull() {
		// With no connectivity before sending, the lobby closes at once. Only failures while
		// online are retried, in respuestaPull.
		if (util.isOnline() == true) {
			Log.d("XXX","peticionPullSalon");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "status_salon");
			data.put("nombre",pref.getString("nombre", "jug"));
			data.put("uuid", pref.getString("userID", ""));
			// Numbers are sent as decimal strings. The map carries only string values, so puntos
			// and the ids are concatenated onto "".
			data.put("puntos", ""+ pref.getLong("puntos", 0));
			data.put("id_salon", ""+ pref.getInt("id_salon", 0));
			// Of the requests built here, only this one sends the num_bots and num_velocidad
			// prefs. Choices made in cargaVentanaBots and cargaVentanaVelocidad reach the server
			// with the next status poll.
			data.put("bots",""+ pref.getInt("num_bots", 0));
			data.put("velocidad",""+ pref.getInt("num_velocidad", 0));
	
			// The 0 passed here matches the status branch of respuestaPull. Each peticion* method
			// passes the code of its own branch.
			P_PullSalon peticion = new P_PullSalon(data, this, 0);
			// All lobby requests go to Util.DOMINIO plus Util.SRV_CINQ; only the report request
			// uses a different endpoint constant.
			peticion.execute(Util.DOMINIO+Util.SRV_CINQ);
			
		} else {
			// The toast is shown before finish() so the reason is visible as the screen closes.
			// Setting -1 keeps any pending tick from sending.
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			finish();
			PROX_PETICION =-1;
		}
	}

	/**
	 * Handles every server reply; tipo says which request it answers, with the same codes as
	 * PROX_PETICION. A good reply updates state and ends by calling pull(). A bad one is retried
	 * or closes the lobby.
	 */
	@SuppressWarnings({ "unchecked" })
	public void respuestaPull(String result, boolean error, int tipo) {
		Log.d("XXX","respuestaPullSalon " );
		
		// A reply counts as good only when the request reported no error and the body is
		// non-empty. Anything else goes to the failure branch at the bottom.
		if (error==false && result!=null && !"".equals(result)) {
			
			// Only consecutive failures count toward the limit. For example, fail, fail, succeed,
			// fail gives counts 1, 2, 0, 1, and the lobby stays open.
			ERROR_COUNT=0;
			
			// Status reply: it carries exito, the mesas, mensajes and conectados arrays, estado
			// and id_jug.
			if (tipo==0) {// RESPUESTA ESTADO SALON
				// The reply is cast to a JSON object and its fields are read with toString(), so
				// each expected key must be present.
				JSONObject obj = (JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();				
				
				if(exito.equals("true")) {
					
					JSONArray array = (JSONArray) obj.get("mesas");
					// Tables are handled first because the estado index read below looks rows up
					// in valuesMesa. Each list is rebuilt only when its JSON text differs from the
					// last one drawn, which avoids replacing adapters on every tick.
					if(!array.toString().equals(ultimoMesas)){// PINTAMOS MESAS
						ultimoMesas = array.toString();
						recargaMesas(array);
					}
					
					array = (JSONArray) obj.get("mensajes");
					if(!array.toString().equals(ultimoChat)){// PINTAMOS CHAT
						ultimoChat = array.toString();
						recargaChat(array);
					}
					
					array = (JSONArray) obj.get("conectados");
					if(!array.toString().equals(ultimoConectados)){// PINTAMOS CONECTADOS
						ultimoConectados = array.toString();
						recargaConectados(array);
					}
						
					// estado is the position of the table the server has this player at, or -1.
					// id_jug is the player's seat there. Both are parsed from their text form with
					// Integer.valueOf.
					ID_MESA = Integer.valueOf(obj.get("estado").toString());
					ID_JUG = Integer.valueOf(obj.get("id_jug").toString());
					
					if(ID_MESA!=-1){/** NOS INCORPORAMOS A LA MESA **/
						
						// Copies the table's bot count and speed into prefs, because peticionPull
						// sends "bots" and "velocidad" from prefs on every status request. The
						// table admin's own choice is kept, since the polls carry it to the table.
						Editor editor = pref.edit();
						if (valuesMesa.get(ID_MESA).admin != ID_JUG) {
							editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
							editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
							editor.commit();
						}
	 					
	 					// num is the table's player count. At 4 the table is full: the seat is
	 					// saved in prefs under id_mesa and id_jug, V_Mesa is started, and the
	 					// lobby loop stops. This activity is not finished, so onResume restarts
	 					// polling on return.
	 					if(valuesMesa.get(ID_MESA).num == 4){
	 						editor = pref.edit();
							editor.putInt("id_mesa", ID_MESA);
							editor.putInt("id_jug", ID_JUG);
							editor.commit();
					 		
					 		Intent i = new Intent(getApplicationContext(), V_Mesa.class);
							startActivity(i);
							overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
							// Without -1, the pull() at the end of this method would keep polling
							// the lobby behind the game screen.
							PROX_PETICION =-1;
	 					}
					}
				}else {
					// exito other than "true" closes the lobby for every reply type except
					// reporting, and stops the loop.
					overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					finish();
					PROX_PETICION =-1;
				}
			}else if (tipo==1) {// RESPUESTA ENVIAR MENSAJE
				
				// Set back to status polling unless something already ordered a stop. An action
				// chosen while this request was in flight is kept for the next tick.
				if(PROX_PETICION == tipo)
            		PROX_PETICION =0;
				
				// Send reply: it carries the chat array, so the new message can appear without
				// waiting for the next status poll.
				JSONObject obj = (JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();				
				int error2= Integer.valueOf(obj.get("error").toString());
				if(exito.equals("true")){
					
					JSONArray array = (JSONArray) obj.get("mensajes");
					if(!array.toString().equals(ultimoChat)){// PINTAMOS CHAT
						ultimoChat = array.toString();
						recargaChat(array);
					}
					
				}else {
					overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					finish();
					PROX_PETICION =-1;
				}
			}else if (tipo==2) {// RESPUESTA CONECTAR MESA
				
				// The loading popup opened by accionConectarMesa is closed whatever the outcome.
				dialogCargando.cancel();
				
				if(PROX_PETICION == tipo)
            		PROX_PETICION =0;
				
				JSONObject obj = (JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();				
				int error2= Integer.valueOf(obj.get("error").toString());
				// Seat values from prefs are loaded first and replaced from the reply on success.
				// On failure the screen closes anyway.
				ID_MESA = pref.getInt("id_mesa", 0);
				ID_JUG = pref.getInt("id_jug", 0);
				
				if(exito.equals("true")){
					
					JSONArray array = (JSONArray) obj.get("mesas");
					if(!array.toString().equals(ultimoMesas)){// PINTAMOS MESAS
						ultimoMesas = array.toString();
						recargaMesas(array);
					}
						
					// Same join handling as the status branch: estado and id_jug locate the
					// player, and the freshly drawn valuesMesa must hold that index.
					ID_MESA = Integer.valueOf(obj.get("estado").toString());
					ID_JUG = Integer.valueOf(obj.get("id_jug").toString());
					
					if(ID_MESA!=-1){/** NOS INCORPORAMOS A LA MESA **/
						
						Editor editor = pref.edit();
						// Unlike the status branch, the joined table's bot count and speed are
						// copied into prefs whoever its admin is.
						editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
						editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
						editor.commit();
						
	 					
	 					// Joining as the fourth player fills the table, so the game screen opens
	 					// straight from the join reply. For example, num going from 3 to 4 starts
	 					// V_Mesa here.
	 					if(valuesMesa.get(ID_MESA).num == 4){
	 						editor = pref.edit();
							editor.putInt("id_mesa", ID_MESA);
							editor.putInt("id_jug", ID_JUG);
							editor.commit();
					 		
					 		Intent i = new Intent(getApplicationContext(), V_Mesa.class);
							startActivity(i);
							overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
							// Stops the lobby loop, exactly as in the status branch.
							PROX_PETICION =-1;
	 					}
					}
	 				
				}else {
					overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					finish();
					PROX_PETICION =-1;
				}
				
			}else if (tipo==3) {// RESPUESTA DESCONECTAR MESA
				
				// Closes the popup from accionDesconectarMesa before the reply is examined.
				dialogCargando.cancel();
				
				if(PROX_PETICION == tipo)
            		PROX_PETICION =0;
				
				JSONObject obj = (JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();				
				int error2= Integer.valueOf(obj.get("error").toString());
				// The player is treated as unseated whether or not the server reports success, so
				// table clicks offer joining again.
				ID_MESA = -1;
				ID_JUG = -1;
				
				if(exito.equals("true")){
					ID_MESA = -1;
					ID_JUG = -1;
					// Only the tables array is redrawn. Chat and players update on the next status
					// poll.
					JSONArray array = (JSONArray) obj.get("mesas");
					if(!array.toString().equals(ultimoMesas)){// PINTAMOS MESAS
						ultimoMesas = array.toString();
						recargaMesas(array);
					}
				}else {
					overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					finish();
					PROX_PETICION =-1;
				}
				
			}else if (tipo==4) {// RESPUESTA DESCONECTAR SALON
				
				// Closes the "leaving the room" popup opened by accionDesconectarSalon.
				dialogCargando.cancel();
				
				if(PROX_PETICION == tipo)
            		PROX_PETICION =0;
				
				JSONObject obj = (JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();				
				int error2= Integer.valueOf(obj.get("error").toString());
				// Both outcomes close the screen, so only the seat index is cleared before
				// finish().
				ID_MESA = -1;
				
				// On success the loop is not stopped here. The pull() below still schedules a
				// tick, and onDestroy's -1 ends the loop if it runs before that tick fires.
				if(exito.equals("true")){
					overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					finish();
				}else {
					overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					finish();
					PROX_PETICION =-1;
				}
				
			}else if (tipo==5) {// RESPUESTA DENUNCIAR JUGADOR
				if(PROX_PETICION == tipo)
            		PROX_PETICION =0;
				// A report reply is not parsed; any good reply shows the thanks message.
				cargaToast(getString(R.string.m_gracias_reporte));
			}
	
			// Scheduling the next tick here keeps the loop alive. While replies keep arriving,
			// exactly one request is in flight or pending.
			pull();
		}else{
			// util.isOnline separates a server failure, which is retried, from a lost connection,
			// which closes the lobby at once.
			if(util.isOnline()==true){// FALLA LA CONEXION CON EL SERVIDOR
				ERROR_COUNT++;
				// The code in PROX_PETICION is unchanged on failure, so the same request is
				// repeated on the next tick. For example, a failed join is sent again. The third
				// consecutive failure closes the screen.
				if(ERROR_COUNT > 2){
					cargaToast(getString(R.string.m_servidor_off));
					
					overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					finish();
					PROX_PETICION =-1;
				}else
					pull();
			}else{// FALLA LA CONEXION A INTERNET
				// Lost connection: same exit as the offline check in the peticion* methods.
				cargaToast(getString(R.string.m_conexion));
				overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
				finish();
				PROX_PETICION =-1;
			}
		}
	}
	
	/** ENVIAR MENSAJE **/
	
	public void accionEnviar(){
		// Hides the soft keyboard first, so it closes even when the message is rejected.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		
		if(PROX_PETICION == 1){
			// A previous message is still waiting to be sent; the text stays in the box.
			cargaToast("Enviando mensaje, espera unos segundos");
		}else if(mensaje.length() > 1){
			// The text is kept in prefs because the request is built later, in peticionEnviar on
			// the next tick, after the box has been cleared.
			Editor editor = pref.edit();
			editor.putString("mensaje", mensaje.getText().toString());
			editor.commit();
			
			// Queues the send, replacing any other pending action. The box is cleared at once, so
			// the same text cannot be queued twice.
			PROX_PETICION =1;
			mensaje.setText("");
		}else
			cargaToast(getString(R.string.m_mensaje_invalido));
	}
	
	/**
	 * Sends the chat text saved by accionEnviar. Its reply, tipo 1, redraws the chat and returns
	 * the loop to status polling.
	 */
	public void peticionEnviar() {
		if (util.isOnline() == true) {
			Log.d("XXX","peticionEnviar");
			
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "mens_salon");
			data.put("mensaje", pref.getString("mensaje", ""));
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", ""+ pref.getInt("id_salon", 0));
	
			P_PullSalon peticion = new P_PullSalon(data, this, 1);
			peticion.execute(Util.DOMINIO+Util.SRV_CINQ);
			
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			finish();
			PROX_PETICION =-1;
		}
	}
	
	/** PETICION CONECTAR MESA **/
	
	public void accionConectarMesa(int id_mesa){
		// The loading popup stays up until respuestaPull handles the join reply and cancels it.
		cargaVentanaLoading("Cinquillo", getString(R.string.m_conectando_mesa));
		Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		
		// The join is sent on the next tick. Meanwhile the table position waits in prefs under
		// id_mesa, which peticionConectarMesa reads.
		PROX_PETICION =2;
	}
	
	/**
	 * Asks the server to seat the player at the table saved in prefs. The reply, tipo 2, may start
	 * the game directly if the table fills.
	 */
	public void peticionConectarMesa() {
		if (util.isOnline() == true) {
			Log.d("XXX","peticionConectarMesa");
			
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "con_mesa");
			data.put("id_mesa",""+ pref.getInt("id_mesa", 0));
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", ""+ pref.getInt("id_salon", 0));
	
			P_PullSalon peticion = new P_PullSalon(data, this, 2);
			peticion.execute(Util.DOMINIO+Util.SRV_CINQ);
			
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			finish();
			PROX_PETICION =-1;
		}
	}
	
	/** PETICION DESCONECTAR MESA **/
	
	public void accionDesconectarMesa(int id_mesa){
		// The table is stored in prefs, where peticionDesconectarMesa takes it from.
		cargaVentanaLoading("Cinquillo", getString(R.string.m_desconectando_mesa));
		Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		// Queues the leave-table request for the next tick.
		PROX_PETICION =3;
	}
	
	/**
	 * Sends the leave request for the table stored by accionDesconectarMesa. Its reply, tipo 3,
	 * clears the seat and redraws the tables.
	 */
	public void peticionDesconectarMesa() {
		if (util.isOnline() == true) {
			Log.d("XXX","peticionConectarMesa");
			
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "desc_mesa");
			data.put("id_mesa",""+ pref.getInt("id_mesa", 0));
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", ""+ pref.getInt("id_salon", 0));
	
			P_PullSalon peticion = new P_PullSalon(data, this, 3);
			peticion.execute(Util.DOMINIO+Util.SRV_CINQ);
			
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			finish();
			PROX_PETICION =-1;
		}
	}
	
	/** PETICION DESCONECTAR SALON **/
	
	public void accionDesconectarSalon(){
		// Queues the leave-room request. Its reply closes the screen whatever the outcome.
		cargaVentanaLoading("Cinquillo", getString(R.string.m_saliendo_salon));
		PROX_PETICION =4;
	}
	
	/**
	 * Tells the server the player leaves this room. Only the user id and the room id are needed.
	 */
	public void peticionDesconectarSalon() {
		if (util.isOnline() == true) {
			Log.d("XXX","peticionDesconectarSalon");
			
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "desc_salon");
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", ""+ pref.getInt("id_salon", 0));
	
			P_PullSalon peticion = new P_PullSalon(data, this, 4);
			peticion.execute(Util.DOMINIO+Util.SRV_CINQ);
			
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			finish();
			PROX_PETICION =-1;
		}
	}
	
	/** PETICION DENUNCIAR USUARIO **/
	
	public void accionDenunciar(String motivo, String user_id){
		// A reason needs at least two characters; a single character only shows the invalid-reason
		// toast. Both values wait in prefs for peticionDenunciarJugador.
		if(motivo.length() > 1){
			Editor editor = pref.edit();
			editor.putString("motivo", motivo);
			editor.putString("reported_user_id", user_id);
			editor.commit();
			
			PROX_PETICION =5;
		}else
			cargaToast(getString(R.string.m_motivo_invalido));
	}
	
	/**
	 * Sends a report about another player. Its reply, tipo 5, only shows a thanks toast and sets
	 * the loop back to status polling.
	 */
	public void peticionDenunciarJugador() {
		if (util.isOnline() == true) {
			Log.d("XXX","peticionDenunciarJugador");
			
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "denunciar_user");
			data.put("motivo", pref.getString("motivo", ""));
			// This request names the sender user_id rather than uuid and adds reported_user_id,
			// and it carries no room id.
			data.put("user_id", pref.getString("userID", ""));
			data.put("reported_user_id", pref.getString("reported_user_id", ""));
	
			P_PullSalon peticion = new P_PullSalon(data, this, 5);
			// Posts to Util.DOMINIO plus Util.SRV_TXL, a different endpoint from the other lobby
			// requests.
			peticion.execute(Util.DOMINIO+Util.SRV_TXL);
			
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			finish();
			PROX_PETICION =-1;
		}
	}
	
	/** RECARGA DE LISTAS **/
	
	@SuppressWarnings("unchecked")
	private void recargaMesas(JSONArray mesas){
		
		// Builds a fresh list instead of editing the old one, so the adapter built below never
		// sees a half-filled list.
		valuesMesa = new ArrayList<DTOmesa>();
		
		for(int i=0; i<mesas.size() ;i++){
			JSONObject obj = (JSONObject)mesas.get(i);
			JSONArray array = (JSONArray)obj.get("jugadores");
			int num = Integer.valueOf(obj.get("num").toString());
			int num_bots = Integer.valueOf(obj.get("num_bots").toString());
			int num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
			int admin = Integer.valueOf(obj.get("admin").toString());
			String[] nombres = new String[4];
			String[] imas = new String[4];
			long[] puntos = new long[4];
			
			// Exactly four player entries are read per table, one per seat, whatever num says.
			// Each table in the reply must list all four seats.
			for(int j =0; j<4; j++){
				JSONObject aux = (JSONObject)array.get(j);
				
				nombres[j] = aux.get("nombre").toString();
				imas[j] = aux.get("ima").toString();
				puntos[j] = Long.valueOf(aux.get("puntos").toString());
			}
			
			// admin is the admin's seat position (or -1). The settings popups use it to index
			// nombres and compare it with ID_JUG.
			valuesMesa.add(new DTOmesa(num, nombres, imas, puntos, num_bots, num_velocidad, admin));
		}
		
		// Setting a new adapter would put the list back at the top, so the first visible row is
		// saved and restored to keep the user's scroll position across redraws.
		int position = listaMesas.getFirstVisiblePosition();
		MesasItemAdapter adpt = new MesasItemAdapter(this, R.layout.lista_mesas, valuesMesa, myHeight, myWidth);
	    listaMesas.setAdapter(adpt);
	    listaMesas.setSelection(position);
	}
	
	@SuppressWarnings("unchecked")
	private void recargaChat(JSONArray mensajes){
		
		// Each entry needs nombre, ima, mensaje and user_id. user_id is what lets a tap open that
		// author's options popup.
		valuesChat = new ArrayList<DTOmensajes>();
		
		for(int i=0; i<mensajes.size() ;i++){
			JSONObject obj = (JSONObject)mensajes.get(i);
			
			valuesChat.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(), obj.get("user_id").toString() ));
		}
		
		// The chat list gets a new adapter without restoring its scroll position, unlike the
		// tables and players lists.
		ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, valuesChat, myHeight, myWidth, 0);
	    listaChat.setAdapter(adpt);
	}
	
	@SuppressWarnings("unchecked")
	private void recargaConectados(JSONArray conectados){
		
		// Players arrive in server order and keep it; the list is not sorted here.
		valuesCon = new ArrayList<DTOjug>();
		
		for(int i=0; i<conectados.size() ;i++){
			JSONObject obj = (JSONObject)conectados.get(i);
			
			// Only name, image and user_id come from the server; the other DTOjug arguments are
			// filled with "" and zeros.
			valuesCon.add(new DTOjug(obj.get("nombre").toString(), obj.get("ima").toString(), "", 0, 0, obj.get("user_id").toString()));
		}
		
		// Scroll position is kept across redraws, as in recargaMesas.
		int position = listaCon.getFirstVisiblePosition();
		ConectadosItemAdapter adpt = new ConectadosItemAdapter(this, R.layout.lista_chat, valuesCon, myHeight, myWidth);
	    listaCon.setAdapter(adpt);
	    listaCon.setSelection(position);		
	  
	    // The header counts the entries in this reply. For example, 12 players gives "Salón <room
	    // name> - 12 online".
	    tinfo.setText("Sal\u00f3n "+ pref.getString("nombre_salon", "") + " - "+ conectados.size() + " online");
	}
	
	/** METODO INICIALIZADOR DE COMPONENTES **/
	
	@SuppressWarnings("unchecked")
	private void init(){
		
		// The toast must exist before any listener can call cargaToast, so it is created first.
		iniciaToast();

		tjug = (TextView)findViewById(R.id.tjug);
		tpunt = (TextView)findViewById(R.id.tpunt);
		tinfo = (TextView)findViewById(R.id.tinfo);
		madero = (ImageView)findViewById(R.id.madero);
		avatar = (ImageView)findViewById(R.id.avatar);
		barra = (ImageView)findViewById(R.id.barra);
		
		bcerrar = (Button)findViewById(R.id.bcerrar);
		// Close button: it opens the lobby menu, the same as the back key.
		bcerrar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// The pressed image is shown on ACTION_DOWN and the action runs on ACTION_UP.
				// Returning false leaves the event unconsumed. The other buttons in this activity
				// use the same pattern.
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					
					cargaVentanaMenu();
				}
				// The action runs on any ACTION_UP, including one that ends outside the button.
				return false;
			}
	    });
		
		bajustes = (Button)findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					
					cargaVentanaOpciones();
				}
				return false;
			}
	    });
		
		benviar = (Button)findViewById(R.id.benviar);
		benviar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					benviar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					benviar.setBackgroundResource(R.drawable.boton_azul_rect);

					// Empty text is ignored here without a message. Single characters still reach
					// accionEnviar, which rejects them with a toast.
					if(mensaje.getText().toString().length() > 0)
						accionEnviar();
				}
				return false;
			}
	    });
		
		mensaje = (EditText)findViewById(R.id.mensaje);
		// Long press is disabled on the chat box; typed input is capped at 100 characters by the
		// filter below.
		mensaje.setLongClickable(false);
		mensaje.setOnEditorActionListener(new OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	boolean handled = false;
		        // Enter only hides the keyboard; it does not send. Sending happens only from
		        // benviar.
		        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	        imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
			        
		            handled = true;
		        }
		        return handled;
		    }
		});
		// Input beyond 100 characters is dropped as it is typed.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
		
		listaMesas = (ListView)findViewById(R.id.listaMesas);
		listaMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	// A penalized player cannot open either table popup; only the remaining penalty
		    	// time is shown.
		    	if(!util.penalizado(pref)){
			    	// When not seated, only tables with fewer than 4 players open the join popup.
			    	// When seated, only the player's own table opens its settings. For example,
			    	// seated at 3: tapping row 3 opens settings, and tapping row 5 does nothing.
			    	if(ID_MESA == -1){
			    		if(valuesMesa.get(position).num <4)
			    			cargaVentanaConectarMesa(position);
			    	}else if(ID_MESA == position)
			    		cargaVentanaAjustesMesa(position);
		    	}else{
		    		int resta = util.minutosPenalizacion(pref);
		    		
		    		// Chooses the wording from util.minutosPenalizacion. Below 1 the wait is given
		    		// in seconds, 1 uses the singular "minuto", and for example 7 gives "espera 7
		    		// minutos".
		    		if(resta<1){
		    			cargaToast("Penalizado, espera unos segundos");
		    		}else if(resta==1){
		    			cargaToast("Penalizado, espera "+resta+" minuto");
		    		}else{
		    			cargaToast("Penalizado, espera "+resta+" minutos");
		    		}
		    	}
		    }
		});
		
		listaCon = (ListView)findViewById(R.id.listaCon);
		listaCon.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		    	// Tapping your own entry does nothing, so you cannot open the report popup for
		    	// yourself.
		    	if(!valuesCon.get(position).user_id.equals(pref.getString("userID", ""))){
			    	cargaVentanaUsuario(valuesCon.get(position).nombre, valuesCon.get(position).user_id);
		    	}
		    }
		});
		
		listaChat = (ListView)findViewById(R.id.listaChat);
		listaChat.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
		    @Override
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		    	// Same self-check as in the players list, applied to the author of a chat line.
		    	if(!valuesChat.get(position).user_id.equals(pref.getString("userID", ""))){
			    	cargaVentanaUsuario(valuesChat.get(position).nombre, valuesChat.get(position).user_id);
		    	}
		    }
		});
		
		// Ten empty tables, with "-" names, no images, -1 points and admin -1, fill the list
		// before the first status reply. All ten share the same three arrays.
		valuesMesa = new ArrayList<DTOmesa>();
		String[] nom = new String[4];
		String[] imas = new String[4];
		long[] puntos = new long[4];
		for(int i=0; i<4 ;i++){
			nom[i] = "-";
			imas[i] = "";
			puntos[i] = -1;
		}
		
		// Admin -1 means the settings popups show "-" instead of reading nombres[admin].
		for(int i=0; i<10 ;i++)
			valuesMesa.add(new DTOmesa(0, nom, imas, puntos, 0, 0, -1));
		
		// This first adapter is replaced by recargaMesas once a status reply brings real tables.
		int position = listaMesas.getFirstVisiblePosition();
		MesasItemAdapter adpt = new MesasItemAdapter(this, R.layout.lista_mesas, valuesMesa, myHeight, myWidth);
	    listaMesas.setAdapter(adpt);
	    listaMesas.setSelection(position);
	}
	
	/** METODO ADAPTADOR DE COMPONENTES **/

	private void adjust(){
		// Sizes every lobby view from the screen size. On a 1080x1920 screen the avatar is 120x137
		// px and the name and points text is 1080*6/100 = 64 px.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		/** Imagen DEL USUARIO **/
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
		// Width and height use different fractions, so the avatar's shape follows the screen's
		// aspect ratio.
		avatar.setLayoutParams(params1);
	
		/** NOMBRE Y PUNTOS **/
		RelativeLayout.LayoutParams params2 = new  RelativeLayout.LayoutParams(tjug.getLayoutParams());
		params2.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		params2.leftMargin = myWidth/50;
		params2.topMargin = myHeight/80;
		tjug.setLayoutParams(params2);
		// TypedValue.COMPLEX_UNIT_PX sets the text size in raw pixels, so fonts scale with screen
		// width and ignore the user's font-size setting.
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		tjug.setTypeface(type2);
		
		RelativeLayout.LayoutParams params3 = new  RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		params3.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		params3.leftMargin = myWidth/50;
		params3.topMargin = myHeight/80;
		tpunt.setLayoutParams(params3);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		tpunt.setTypeface(type2);
		
		/** PARTE SUPERIOR DERECHA **/
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params4.topMargin = myHeight/140;
		params4.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params4);
		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		// Places the settings button just left of the close button. At 1080 px wide: 1080 - (90 +
		// 10) * 2 = 880 px, while the close button sits at 1080 - 10 - 90 = 980 px.
		params5.leftMargin = myWidth - (((myWidth/12) + myWidth/100)*2);
		params5.topMargin = myHeight/140;
		params5.rightMargin = myWidth/100;
		bajustes.setLayoutParams(params5);
		
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
		barra.setLayoutParams(params7);
		
		// The room header sits under the top bar. Its text is replaced with the online count by
		// recargaConectados.
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth, myHeight/20);
		params6.addRule(RelativeLayout.BELOW, barra.getId());
		tinfo.setLayoutParams(params6);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		tinfo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tinfo.setText("Salon " + pref.getString("nombre_salon", "Salon"));
		tinfo.setTypeface(type2);
		
		/** LISTA DE MESAS **/
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(myWidth, (myHeight/3)+(myHeight/10));
		// These table-list params are replaced by actualizaMuestraChat, which onCreate calls right
		// after this method; its size depends on the chat setting.
		params8.addRule(RelativeLayout.BELOW, tinfo.getId());
		listaMesas.setLayoutParams(params8);
		
		/** MADERO CENTRAL **/
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(myWidth, myHeight/2);
		params9.addRule(RelativeLayout.BELOW, listaMesas.getId());
		madero.setLayoutParams(params9);

		/** LISTAS CHAT Y CONECTADOS **/
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams((myWidth/3)*2, ((myHeight/3) - (myHeight/18)));
		// Chat takes two thirds of the width under the tables. At 1080x1920 it is 720 x (640 -
		// 106) = 534 px.
		params10.addRule(RelativeLayout.BELOW, listaMesas.getId());
		params10.topMargin = myHeight/200;
		params10.leftMargin = myWidth/80;
		listaChat.setLayoutParams(params10);
		
		// The players list fills the remaining third. At 1080 px it is 360 - 43 = 317 px wide, so
		// 13 + 720 + 13 + 317 = 1063 px fits the width.
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/25), ((myHeight/3) - (myHeight/18)));
		params11.addRule(RelativeLayout.BELOW, listaMesas.getId());
		params11.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params11.topMargin = myHeight/200;
		params11.leftMargin = myWidth/80;
		listaCon.setLayoutParams(params11);
		
		/** CAJA DE TEXTO Y BOTON ENVIAR **/
		RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/13);
		params12.addRule(RelativeLayout.BELOW, listaChat.getId());
		params12.topMargin = myHeight/200;
		params12.leftMargin = myWidth/80;
		mensaje.setLayoutParams(params12);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		mensaje.setTypeface(type3);
		
		RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/25), myHeight/13);
		params13.addRule(RelativeLayout.BELOW, listaChat.getId());
		params13.addRule(RelativeLayout.RIGHT_OF, mensaje.getId());
		params13.topMargin = myHeight/200;
		params13.leftMargin = myWidth/80;
		benviar.setLayoutParams(params13);
		benviar.setPadding(0, 0, 0, myHeight/80);
		benviar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		benviar.setTypeface(type2);
	}
	
	/**______________________ VENTANAS EMERGENTES __________________________________**/
	/** ____________________________________________________________________________**/
	
	/** MENU **/
	
	private void cargaVentanaMenu() {
		
		// Lobby menu with three choices: a Facebook invite, a share chooser, and leaving the room.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		// The new popup replaces the dialog field, so its listeners cancel this popup.
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_salon);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/2) - (myHeight/18));	
        fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		ttitulo.setTypeface(type2);
		ttitulo.setText("Sal\u00f3n "+pref.getString("nombre_salon", ""));

		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/11;
		imagen.setLayoutParams(params3);
		
		Button bcambiar = (Button) dialog.findViewById(R.id.bcambiar);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params4.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params4.topMargin = myHeight/12;
		params4.leftMargin = myWidth/70;
		bcambiar.setLayoutParams(params4);
		bcambiar.setPadding(0, 0, 0, myHeight/60);
		bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		bcambiar.setTypeface(type2);	

		ImageView imagen2 = (ImageView) dialog.findViewById(R.id.imagen2);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params5.addRule(RelativeLayout.BELOW, imagen.getId());
		params5.topMargin = myHeight/60;
		params5.leftMargin = myWidth/11;
		imagen2.setLayoutParams(params5);
		
		Button bcompartir = (Button) dialog.findViewById(R.id.bcompartir);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params6.addRule(RelativeLayout.RIGHT_OF, imagen2.getId());
		params6.addRule(RelativeLayout.BELOW, imagen.getId());
		params6.topMargin = myHeight/60;
		params6.leftMargin = myWidth/70;
		bcompartir.setLayoutParams(params6);
		bcompartir.setPadding(0, 0, 0, myHeight/60);
		bcompartir.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		bcompartir.setTypeface(type2);	

		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(myWidth/2, (myHeight/10));
		params7.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params7.addRule(RelativeLayout.BELOW, bcompartir.getId());
		params7.topMargin = myHeight/60;
		bsesion.setLayoutParams(params7);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		bsesion.setTypeface(type2);
		
		bcambiar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
					// Each menu button cancels the menu before opening the next screen or queuing
					// its action.
					dialog.cancel();
					invitarFB();
				}
				return false;
			}
	    });
		
		bcompartir.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcompartir.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bcompartir.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaInvitar();
				}
				return false;
			}
	    });
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					// Leaving goes through the server request; the screen closes when its reply
					// arrives.
					accionDesconectarSalon();
				}
				return false;
			}
	    });
		
		// Empty dismiss and cancel listeners: closing the menu has no side effect.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
	    {
	      @Override
	      public void onDismiss(DialogInterface dialog)
	      {
	    	 
	      }
	    });
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    {
	      @Override
	      public void onCancel(DialogInterface dialog)
	      {
	    	  
	      }
	    });
		
		dialog.show();
	}
	
	/**
	 * Shows a cancellable progress popup with a title and message. It is kept in dialogCargando so
	 * respuestaPull can close it when the queued request's reply arrives.
	 */
	private void cargaVentanaLoading(String titulo, String mensaje) {
		
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type4 = Typeface.createFromAsset(getAssets(),"fonts/MAIANB.TTF");
		
		dialogCargando = new Dialog(this, R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
		// The user may cancel the popup with back; this does not withdraw the queued request.
		dialogCargando.setCancelable(true);
		
		ImageView fondo = (ImageView) dialogCargando.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/10)*2);	
        fondo.setLayoutParams(params);

		TextView ttitulo = (TextView) dialogCargando.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params2.topMargin = myHeight/50;
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*8/100));
		ttitulo.setTypeface(type4);
		ttitulo.setText(titulo);
		
		ProgressBar progreso = (ProgressBar) dialogCargando.findViewById(R.id.progreso);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params3.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params3.topMargin = myHeight/100;
		params3.leftMargin = myWidth/60;
		progreso.setLayoutParams(params3);
		progreso.setVisibility(View.VISIBLE);
		
		TextView tmensaje = (TextView) dialogCargando.findViewById(R.id.tinfo);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(tmensaje.getLayoutParams());
		params4.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params4.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
		params4.topMargin = myHeight/40;
		params4.leftMargin = myWidth/20;
		tmensaje.setLayoutParams(params4);
		tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*4/100));
		tmensaje.setTypeface(type4);
		tmensaje.setText(mensaje);
		
		dialogCargando.show();
	}
	
	/**
	 * Opens the system share chooser with the invitation text followed by the app's link.
	 */
	private void cargaVentanaInvitar(){
		String shareBody = getString(R.string.m_invitacion)+getString(R.string.app_url);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		// The subject carries the player's name from prefs and the app name.
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invitacion de "+pref.getString("nombre", "jug")+" desde "+getString(R.string.app_name)+" app");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

		startActivity(Intent.createChooser(shareIntent, "Invitar via"));
	}
	
	/** CONECTAR MESA **/
	
	private void cargaVentanaConectarMesa(final int id_mesa){
		
		// Read-only summary of a table before joining: admin, speed and bots. Its button queues
		// the join request.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_con_mesa);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/2)+(myWidth/20), (myHeight/3)+myHeight/9);	
        fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/15), (myHeight/15));	
		params2.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params2.topMargin = myHeight/40;
		params2.leftMargin = myWidth/15;
        iadmin.setLayoutParams(params2);
        
        TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((myWidth/2)-(myHeight/15), tadmin.getLayoutParams().height);	
        params3.addRule(RelativeLayout.BELOW, ttitulo.getId());
        params3.topMargin = myHeight/32;
        params3.leftMargin = myWidth/50;
        params3.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
        tadmin.setLayoutParams(params3);
        tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        
        // admin is used as a seat position into nombres. -1, which init's empty tables carry,
        // shows "-".
        if(valuesMesa.get(id_mesa).admin != -1)
        	tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
        else
        	tadmin.setText("-");
        
        tadmin.setTypeface(type2);
		
		ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/15), (myHeight/15));	
		params4.addRule(RelativeLayout.BELOW, iadmin.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/15;
        itiempo.setLayoutParams(params4);
        
        // num_velocidad 0 means normal speed; any other value shows the fast icon and "Rápido".
        if (valuesMesa.get(id_mesa).num_velocidad ==0)
        	itiempo.setImageResource(R.drawable.tiempo_normal);
        else
        	itiempo.setImageResource(R.drawable.tiempo_rojo);
        
        TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());	
        params5.addRule(RelativeLayout.BELOW, iadmin.getId());
        params5.topMargin = myHeight/35;
        params5.leftMargin = myWidth/50;
        params5.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
        ttiempo.setLayoutParams(params5);
        ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
        
        if(valuesMesa.get(id_mesa).num_velocidad == 0)
        	ttiempo.setText("Normal");
        else
        	ttiempo.setText("R\u00e1pido");
        
        ttiempo.setTypeface(type2);
        
        ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams((myHeight/15), (myHeight/15));	
		params6.addRule(RelativeLayout.BELOW, itiempo.getId());
		params6.topMargin = myHeight/70;
		params6.leftMargin = myWidth/15;
        ibots.setLayoutParams(params6);
        
        TextView tbots = (TextView) dialog.findViewById(R.id.tbots);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(tbots.getLayoutParams());	
        params7.addRule(RelativeLayout.BELOW, itiempo.getId());
        params7.topMargin = myHeight/35;
        params7.leftMargin = myWidth/50;
        params7.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
        tbots.setLayoutParams(params7);
        tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
        
        tbots.setText("x " + valuesMesa.get(id_mesa).num_bots);
        tbots.setTypeface(type2);
        
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(myWidth/2, (myHeight/10));
		params8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params8.addRule(RelativeLayout.BELOW, ibots.getId());
		params8.topMargin = myHeight/55;
		bsesion.setLayoutParams(params8);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		bsesion.setTypeface(type2);	
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bsesion.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bsesion.setBackgroundResource(R.drawable.boton_verde_rect);
					
					dialog.cancel();
					
					// The popup is cancelled first, then the loading popup opens through
					// accionConectarMesa.
					accionConectarMesa(id_mesa);
				}
				return false;
			}
	    });
		
		dialog.show();
	}
	
	/** AJUSTAR MESA **/

	private void cargaVentanaAjustesMesa(final int id_mesa){
		
		// Settings of the player's own table. The table admin sees buttons to change speed and
		// bots; other players see the current values; everyone gets the leave button.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		// Both values are seat positions. For example, a table with admin 2 gives this player edit
		// rights only when ID_JUG is 2.
		boolean admin = false;
		if(valuesMesa.get(id_mesa).admin == ID_JUG)
			admin = true;
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_ajustes_mesa);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/2)+(myWidth/20), (myHeight/3)+(myHeight/10));	
        fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/15), (myHeight/15));	
		params2.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params2.topMargin = myHeight/40;
		params2.leftMargin = myWidth/15;
        iadmin.setLayoutParams(params2);
        // Each read-only row is hidden for the admin. The edit rows below use the opposite test,
        // so each player sees one of the two sets.
        if(admin)
        	iadmin.setVisibility(View.INVISIBLE);

        TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((myWidth/2)-(myHeight/15), tadmin.getLayoutParams().height);	
        params3.addRule(RelativeLayout.BELOW, ttitulo.getId());
        params3.topMargin = myHeight/32;
        params3.leftMargin = myWidth/50;
        params3.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
        tadmin.setLayoutParams(params3);
        tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        
        if(valuesMesa.get(id_mesa).admin != -1)
        	tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
        else
        	tadmin.setText("-");
        
        if(admin)
        	tadmin.setVisibility(View.INVISIBLE);
        
        tadmin.setTypeface(type2);
		
		ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/15), (myHeight/15));	
		params4.addRule(RelativeLayout.BELOW, iadmin.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/15;
        itiempo.setLayoutParams(params4);
        if(admin)
        	itiempo.setVisibility(View.INVISIBLE);
        
        if (valuesMesa.get(id_mesa).num_velocidad ==0)
        	itiempo.setImageResource(R.drawable.tiempo_normal);
        else
        	itiempo.setImageResource(R.drawable.tiempo_rojo);
        
        TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());	
        params5.addRule(RelativeLayout.BELOW, iadmin.getId());
        params5.topMargin = myHeight/35;
        params5.leftMargin = myWidth/50;
        params5.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
        ttiempo.setLayoutParams(params5);
        ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
        
        if(valuesMesa.get(id_mesa).num_velocidad == 0)
        	ttiempo.setText("Normal");
        else
        	ttiempo.setText("R\u00e1pido");
        
        if(admin)
        	ttiempo.setVisibility(View.INVISIBLE);
        
        ttiempo.setTypeface(type2);
        
        ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams((myHeight/15), (myHeight/15));	
		params6.addRule(RelativeLayout.BELOW, itiempo.getId());
		params6.topMargin = myHeight/70;
		params6.leftMargin = myWidth/15;
        ibots.setLayoutParams(params6);
        if(admin)
        	ibots.setVisibility(View.INVISIBLE);
        
        TextView tbots = (TextView) dialog.findViewById(R.id.tbots);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(tbots.getLayoutParams());	
        params7.addRule(RelativeLayout.BELOW, itiempo.getId());
        params7.topMargin = myHeight/35;
        params7.leftMargin = myWidth/50;
        params7.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
        tbots.setLayoutParams(params7);
        tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
        
        tbots.setText("x " + valuesMesa.get(id_mesa).num_bots);
        if(admin)
        	tbots.setVisibility(View.INVISIBLE);
        tbots.setTypeface(type2);
        
        ImageView imagentiempo = (ImageView) dialog.findViewById(R.id.imagentiempo);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params8.topMargin = myHeight/12;
		params8.leftMargin = myWidth/28;
		imagentiempo.setLayoutParams(params8);
		// The edit rows are hidden for non-admins and shown to the admin.
		if(!admin)
			imagentiempo.setVisibility(View.INVISIBLE);
		
		if (valuesMesa.get(id_mesa).num_velocidad ==0)
	        imagentiempo.setImageResource(R.drawable.tiempo_normal);
	    else
	        imagentiempo.setImageResource(R.drawable.tiempo_rojo);
        
		Button bcambiartiempo = (Button) dialog.findViewById(R.id.bcambiartiempo);
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params9.addRule(RelativeLayout.RIGHT_OF, imagentiempo.getId());
		params9.topMargin = myHeight/12;
		params9.leftMargin = myWidth/70;
		bcambiartiempo.setLayoutParams(params9);
		bcambiartiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		if(!admin)
			bcambiartiempo.setVisibility(View.INVISIBLE);
		bcambiartiempo.setTypeface(type2);	
		bcambiartiempo.setPadding(0, 0, 0, myHeight/60);
		
		ImageView imagenbots = (ImageView) dialog.findViewById(R.id.imagenbots);
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params10.addRule(RelativeLayout.BELOW, imagentiempo.getId());
		params10.topMargin = myHeight/60;
		params10.leftMargin = myWidth/28;
		imagenbots.setLayoutParams(params10);
		if(!admin)
			imagenbots.setVisibility(View.INVISIBLE);
		
		Button bcambiarbots = (Button) dialog.findViewById(R.id.bcambiarbots);
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params11.addRule(RelativeLayout.RIGHT_OF, imagenbots.getId());
		params11.addRule(RelativeLayout.BELOW, imagentiempo.getId());
		params11.topMargin = myHeight/60;
		params11.leftMargin = myWidth/70;
		bcambiarbots.setLayoutParams(params11);
		bcambiarbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		if(!admin)
			bcambiarbots.setVisibility(View.INVISIBLE);
		bcambiarbots.setTypeface(type2);
		bcambiarbots.setPadding(0, 0, 0, myHeight/60);
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(myWidth/2, (myHeight/10));
		params12.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params12.addRule(RelativeLayout.BELOW, ibots.getId());
		params12.topMargin = myHeight/120;
		bsesion.setLayoutParams(params12);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		bsesion.setTypeface(type2);	
		bsesion.setPadding(0, 0, 0, myHeight/60);
		
		bcambiartiempo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					// The new speed is only stored in prefs; it reaches the server with the next
					// status poll.
					cargaVentanaVelocidad();
				}
				return false;
			}
	    });
		
		bcambiarbots.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect);
					
					dialog.cancel();
					cargaVentanaBots();
				}
				return false;
			}
	    });
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					
					dialog.cancel();
					// Leaving passes the table position on, and accionDesconectarMesa stores it
					// for the request.
					accionDesconectarMesa(id_mesa);
				}
				return false;
			}
	    });
		
		dialog.show();
	}
	
	/** VELOCIDAD **/
	
	private void cargaVentanaVelocidad(){
		// Choosing a speed writes num_velocidad to prefs: 0 for normal, 1 for fast. peticionPull
		// sends it on the next tick.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_velocidad);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3));	
        fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		ttitulo.setTypeface(type2);
		ttitulo.setText("Velocidad juego");
		
		ImageView inormal = (ImageView) dialog.findViewById(R.id.inormal);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		inormal.setLayoutParams(params2);
		
		Button bnormal = (Button) dialog.findViewById(R.id.bnormal);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF, inormal.getId());
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/70;
		bnormal.setLayoutParams(params3);
		bnormal.setPadding(0, 0, 0, myHeight/60);
		bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		bnormal.setTypeface(type2);	
		
		ImageView irapido = (ImageView) dialog.findViewById(R.id.irapido);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params4.addRule(RelativeLayout.BELOW, inormal.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		irapido.setLayoutParams(params4);
		
		Button brapido = (Button) dialog.findViewById(R.id.brapido);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params5.addRule(RelativeLayout.BELOW, inormal.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, irapido.getId());
		params5.topMargin = myHeight/60;
		params5.leftMargin = myWidth/70;
		brapido.setLayoutParams(params5);
		brapido.setPadding(0, 0, 0, myHeight/60);
		brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		brapido.setTypeface(type2);	
		
		bnormal.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					
					// Only prefs change here; the table popup shows the server's value until a
					// status reply reports the new one.
					Editor editor = pref.edit();
					editor.putInt("num_velocidad", 0);
					editor.commit();
				}
				return false;
			}
	    });
		
		brapido.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					brapido.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					
					Editor editor = pref.edit();
					editor.putInt("num_velocidad", 1);
					editor.commit();
				}
				return false;
			}
	    });
		
		dialog.show();
	}
	
	/** BOTS **/
	
	private void cargaVentanaBots(){
		
		// Starts from the stored bot count. The minus and plus buttons change only this field and
		// the label until Accept saves it.
		sum  = pref.getInt("num_bots", 0);

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/4)+(myHeight/28));
        fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		ttitulo.setTypeface(type2);
		ttitulo.setText("N\u00famero de bots");
	
        RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(rel0.getLayoutParams());
        params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params2.topMargin = myHeight/16;
        rel0.setLayoutParams(params2);
		
		Button bmenos = (Button) dialog.findViewById(R.id.bmenos);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params3.topMargin = myHeight/70;
		bmenos.setLayoutParams(params3);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*10/100));
		bmenos.setTypeface(type2);	
		bmenos.setPadding(0, 0, 0, myHeight/60);
		
		final TextView tnum = (TextView) dialog.findViewById(R.id.tnum);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
		params4.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		params4.topMargin = myHeight/70;
		params4.leftMargin = myWidth/15;
		params4.rightMargin = myWidth/15;
		tnum.setLayoutParams(params4);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*10/100));
		tnum.setTypeface(type2);	
		tnum.setText(""+sum);
		
		Button bmas = (Button) dialog.findViewById(R.id.bmas);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params5.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
		params5.topMargin = myHeight/70;
		bmas.setLayoutParams(params5);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*10/100));
		bmas.setTypeface(type2);	
		bmas.setPadding(0, 0, 0, myHeight/60);
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth/3 - myWidth/50, myHeight/11);	
		params6.addRule(RelativeLayout.BELOW, rel0.getId());
		params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params6.topMargin = myHeight/70;
        baceptar.setLayoutParams(params6);
        baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
        baceptar.setTypeface(type2);
        baceptar.setPadding(0, 0, 0, myHeight/60);
        
        bmenos.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
					
					// Lower bound 0: from 0 the minus button changes nothing.
					if(sum > 0){
						sum--;
						tnum.setText(""+sum);
					}
				}
				return false;
			}
	    });
		
		bmas.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bmas.setBackgroundResource(R.drawable.boton_verde_rect);
					
					// Upper bound 2: from 2 the plus button changes nothing, so the stored count
					// is always 0, 1 or 2.
					if(sum < 2){
						sum++;
						tnum.setText(""+sum);
					}
				}
				return false;
			}
	    });
		
		baceptar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					
					dialog.cancel();
					// Only Accept commits the count. Closing the popup any other way discards the
					// changes.
					Editor editor = pref.edit();
					editor.putInt("num_bots", sum);
					editor.commit();
				}
				return false;
			}
	    });
        
		dialog.show();
	}

	/** OPCIONES **/
	
	private void cargaVentanaOpciones(){
		
		// Room options: showing or hiding the chat, and the chat font size. The icons reflect the
		// current prefs.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_salon);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3));	
        fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes sal\u00f3n");
		
		ImageView iorden = (ImageView) dialog.findViewById(R.id.iorden);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		iorden.setLayoutParams(params2);
		// chat_off 0 means the chat is shown, and the icon is the check.
		if(pref.getInt("chat_off", 0) == 0)
			iorden.setImageResource(R.drawable.chat_check);
		else
			iorden.setImageResource(R.drawable.chat_cross);
		
		Button borden = (Button) dialog.findViewById(R.id.borden);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF, iorden.getId());
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/70;
		borden.setLayoutParams(params3);
		borden.setPadding(0, 0, 0, myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		borden.setTypeface(type2);
		
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params4.addRule(RelativeLayout.BELOW, borden.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		ivelocidad.setLayoutParams(params4);
		// tam_fuente 0 shows the smaller font icon; any other value shows the larger one.
		if(pref.getInt("tam_fuente", 0) == 0)
			ivelocidad.setImageResource(R.drawable.fuente_menos);
		else
			ivelocidad.setImageResource(R.drawable.fuente_mas);
		
		Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params5.addRule(RelativeLayout.BELOW, borden.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		params5.topMargin = myHeight/60;
		params5.leftMargin = myWidth/70;
		bvelocidad.setLayoutParams(params5);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		bvelocidad.setTypeface(type2);	
		
		borden.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					borden.setBackgroundResource(R.drawable.boton_verde_rect);
					
					dialog.cancel();
					cargaVentanaMostrarChat();
				}
				return false;
			}
	    });
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect);
					
					dialog.cancel();
					cargaVentanaFuente();
				}
				return false;
			}
	    });
		
		dialog.show();
	}
	
	/** FUENTE CHAT **/
	
	private void cargaVentanaFuente(){
		
		// Stores the chat font choice in tam_fuente: 0 for one button, 1 for the other.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_fuente);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3));	
        fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		ttitulo.setTypeface(type2);
		ttitulo.setText("Fuente del chat");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		imagen.setLayoutParams(params2);
		
		Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/70;
		bpalo.setLayoutParams(params3);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		bpalo.setTypeface(type2);
		
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params4.addRule(RelativeLayout.BELOW, bpalo.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		orden.setLayoutParams(params4);
		
		Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params5.addRule(RelativeLayout.BELOW, bpalo.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		params5.topMargin = myHeight/60;
		params5.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params5);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		bnumero.setTypeface(type2);	
		
		bpalo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					
					Editor editor = pref.edit();
					editor.putInt("tam_fuente", 0);
					editor.commit();
					
					// Clearing ultimoChat makes the next reply with messages rebuild the chat
					// list, so the new font setting takes effect without waiting for a new
					// message.
					ultimoChat = "";
				}
				return false;
			}
	    });
		
		bnumero.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					
					Editor editor = pref.edit();
					editor.putInt("tam_fuente", 1);
					editor.commit();
					
					ultimoChat = "";
				}
				return false;
			}
	    });
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
	    {
	      @Override
	      public void onDismiss(DialogInterface dialog)
	      {
	    	 
	      }
	    });
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    {
	      @Override
	      public void onCancel(DialogInterface dialog)
	      {
	    	  
	      }
	    });
		
		dialog.show();
	}

	/** MOSTRAR CHAT **/
	
	private void cargaVentanaMostrarChat(){
		// Stores chat_off, 0 to show or 1 to hide, and applies it at once through
		// actualizaMuestraChat.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_mostrar_chat);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3));	
        fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		ttitulo.setTypeface(type2);
		ttitulo.setText("Mostrar chat");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		imagen.setLayoutParams(params2);
		
		Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/70;
		bpalo.setLayoutParams(params3);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		bpalo.setTypeface(type2);
		
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params4.addRule(RelativeLayout.BELOW, bpalo.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		orden.setLayoutParams(params4);
		
		Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params5.addRule(RelativeLayout.BELOW, bpalo.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		params5.topMargin = myHeight/60;
		params5.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params5);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		bnumero.setTypeface(type2);	
		
		bpalo.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					
					Editor editor = pref.edit();
					editor.putInt("chat_off", 0);
					editor.commit();

					// Applying right away means the layout changes without waiting for a poll.
					actualizaMuestraChat();
				}
				return false;
			}
	    });
		
		bnumero.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					
					Editor editor = pref.edit();
					editor.putInt("chat_off", 1);
					editor.commit();

					actualizaMuestraChat();
				}
				return false;
			}
	    });
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
	    {
	      @Override
	      public void onDismiss(DialogInterface dialog)
	      {
	    	 
	      }
	    });
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    {
	      @Override
	      public void onCancel(DialogInterface dialog)
	      {
	    	  
	      }
	    });
		
		dialog.show();
	}
	
	/**
	 * Lays out the lobby for the chat setting. onCreate calls it after adjust, so these params
	 * replace the table-list size set there.
	 */
	private void actualizaMuestraChat(){
		
		// With chat shown, tables take h/3 + h/10, for example 640 + 192 = 832 px at 1920 px high.
		if(pref.getInt("chat_off", 0) == 0){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, (myHeight/3)+(myHeight/10));
			params.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(params);
			listaCon.setVisibility(View.VISIBLE);
			listaChat.setVisibility(View.VISIBLE);
		}else{
			// With chat hidden, tables take 4/5 of the height (1536 px at 1920). The chat and
			// players lists become INVISIBLE, which keeps their space in the layout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,(myHeight/5)*4);
			params.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(params);
			listaCon.setVisibility(View.INVISIBLE);
			listaChat.setVisibility(View.INVISIBLE);
		}
	}
	
	/** USUARIO **/

	private void cargaVentanaUsuario(final String nombre, final String user_id){
		// Options for another player, reached from the chat or players list. It shows their
		// picture and name, and its one button opens the report popup.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_usuario);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3)-(myHeight/18));	
        fondo.setLayoutParams(params);
		
        ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);	
        params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params1.topMargin = myHeight/50;
        imagen.setLayoutParams(params1);
        // The picture URL is built like the player's own avatar, with the tapped user's id in
        // place of "[user_id]".
        Picasso.with(this).load(Util.URL_IMA_FB.replace("[user_id]", user_id)).transform(new RoundedTransformation(myWidth/7, 5)).placeholder(R.drawable.sombra).fit().into(imagen);
        
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params2.addRule(RelativeLayout.BELOW, imagen.getId());
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		ttitulo.setTypeface(type2);
		ttitulo.setText(nombre);
		
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((myHeight/10) -(myHeight/100), (myHeight/10) -(myHeight/100));
		params3.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params3.leftMargin = myWidth/11;
		params3.topMargin = myHeight/50;
		ivelocidad.setLayoutParams(params3);
		
		Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params4.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		params4.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params4.leftMargin = myWidth/70;
		params4.topMargin = myHeight/48;
		bvelocidad.setLayoutParams(params4);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		bvelocidad.setTypeface(type2);
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					// Name and id are passed on so the report names the right user.
					cargaVentanaDenunciar(nombre, user_id);
				}
				return false;
			}
	    });
		
		dialog.show();
	}

	/**
	 * Report popup with a reason box limited to 100 characters. Accept hands the text to
	 * accionDenunciar, which validates it and queues the request.
	 */
	private void cargaVentanaDenunciar(final String nombre, final String user_id) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reportar_usuario);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/3)-(myHeight/9));	
        fondo.setLayoutParams(params);
		
        TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		ttitulo.setTypeface(type2);
		ttitulo.setText("Reportar "+nombre);

		// This local box shadows the chat field of the same name, so the listeners below work on
		// the report text, not the chat text.
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/12);
		params9.topMargin = myHeight/12;
		params9.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params9);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6/100));
		mensaje.setTypeface(type3);
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(myWidth/2, (myHeight/10));
		params11.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params11.addRule(RelativeLayout.BELOW, mensaje.getId());
		params11.topMargin = myHeight/50;
		rel0.setLayoutParams(params11);
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100, myHeight/13);
		baceptar.setLayoutParams(params7);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
		baceptar.setTypeface(type2);
        
		Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100, myHeight/13);
		params8.leftMargin = myWidth/50;
		params8.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
        bcancelar.setLayoutParams(params8);
        bcancelar.setPadding(0, 0, 0, myHeight/60);
        bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
        bcancelar.setTypeface(type2);	

        baceptar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					
					dialog.cancel();
					// The popup closes before validation, so a too-short reason shows the toast
					// with the popup already gone.
					accionDenunciar(mensaje.getText().toString(), user_id);
				}
				return false;
			}
	    });
        
        bcancelar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN)
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				else if(event.getAction() == MotionEvent.ACTION_UP){
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
					
					dialog.cancel();
				}
				return false;
			}
	    });
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
	    {
	      @Override
	      public void onDismiss(DialogInterface dialog)
	      {
	    	 
	      }
	    });
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	    {
	      @Override
	      public void onCancel(DialogInterface dialog)
	      {
	    	  
	      }
	    });
        
        // Same input rules as the chat box: no long press, Enter only hides the keyboard, 100
        // characters at most.
        mensaje.setLongClickable(false);
        mensaje.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	boolean handled = false;
		    	
		    	if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		    		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	        imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
			        
		            handled = true;
		        }
		        return handled;
		    }
		});
        InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
		
        dialog.show();
	}
	
	/**___________________ MISC _______________________________**/
	/** _________________________________________________________________**/
	
	private void invitarFB() {
		// Both the app link and preview image come from Util constants.
		String appLinkUrl = Util.FB_APP_LINK;
		String previewImageUrl = Util.FB_APP_IMG;

		// When the invite dialog cannot be shown, the button does nothing and gives no message.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(appLinkUrl)
					.setPreviewImageUrl(previewImageUrl)
					.build();
			
			AppInviteDialog.show(this, content);
		} 
	}
	
	/**
	 * Shows a message in the custom toast layout at the top of the screen. The shared Toast gets a
	 * new view each time, so a new message replaces the one showing.
	 */
	private void cargaToast(String mensaje){
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		LayoutInflater inflater = getLayoutInflater();
        // The inflated layout is only used as the toast's view.
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast));
        
        TextView text = (TextView) layout.findViewById(R.id.text);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,myHeight/12);	
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        text.setText(mensaje);
        text.setTypeface(type2);	
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5/100));
        // Calling show on the same Toast again replaces its content rather than queueing a second
        // toast.
        toast.setView(layout);
        toast.show();
    }
	
	private void iniciaToast(){
		// Created with the application context and set to the top of the screen with short
		// duration; cargaToast only changes its view.
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
    }
}
