/*
 * Runs the lobby screen of a game: a list of tables, a chat and a list of connected players, all
 * refreshed by polling a server. Polling is a chain in which each handled response calls pull(),
 * which waits TIEMPO_PULL ms and then sends whichever request PROX_PETICION names at that moment.
 * User actions therefore never send anything directly; they only set that code and leave their
 * arguments in SharedPreferences for the matching peticion method to read. respuestaPull branches
 * on the same tipo code each peticion method hands to P_PullSalon, redraws a list only when its
 * raw JSON text changed, and opens V_Mesa once the player's table holds four players. A code of -1
 * ends the chain, PULL_ACTIVO records whether a chain is still alive, and onResume uses it to
 * restart polling when the screen comes back.
 */
package zenlezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.View.OnTouchListener;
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
 * Holds the lobby's state only in instance fields and does not save it in the Bundle, so a
 * recreated screen starts again from the ten placeholder tables built in init until the first
 * status response arrives.
 */
public class V_Salon extends Activity {
	
	// Globales
 	private SharedPreferences pref;
 	/**
 	 * Built on the application context in onCreate; used for the connectivity check that opens
 	 * every peticion method and for the penalty checks when a table is clicked.
 	 */
 	private Util util;	
 	/**
 	 * Assigned in onCreate, while onStart and onStop fetch the tracker again through
 	 * EasyTracker.getInstance rather than reading this field.
 	 */
 	private EasyTracker easyTracker = null;
 	/**
 	 * Stays false until the first onResume, which only flips it, because onCreate has already
 	 * started polling; every later onResume takes the restart path.
 	 */
 	private boolean primeraEjecucion = false;
 	/**
 	 * Created and loaded in onCreate, then shown at most once, by the delayed runnable there, and
 	 * only if loading had finished by then.
 	 */
 	private InterstitialAd interstitial;
 	
 	/**
 	 * Delay in milliseconds that pull() waits between a handled response and the next request, so
 	 * a new request goes out at most every two seconds plus the round trip.
 	 */
 	static int TIEMPO_PULL = 2000;
 	/**
 	 * True while a polling chain is alive. pull() sets it false when it finds -1 or an unknown
 	 * code, and onResume starts a new chain only in that case, which keeps two chains from running
 	 * at once.
 	 */
 	private boolean PULL_ACTIVO;
 	/**
 	 * One-slot queue read by the pending runnable in pull(): 0 status poll, 1 send chat, 2 join
 	 * table, 3 leave table, 4 leave lobby, 5 report player, and -1 stops the chain. An action
 	 * stored before the previous one was sent overwrites it.
 	 */
 	private int PROX_PETICION;
 	/**
 	 * Counts consecutive failed responses in respuestaPull; any good response resets it to 0, and
 	 * the third failure in a row while online closes the screen.
 	 */
 	private int ERROR_COUNT;
 	/**
 	 * Raw JSON text of the last tables, chat and connected arrays. Each new array is compared as a
 	 * string against these, and the list is rebuilt only on a difference; an empty string forces
 	 * the next rebuild.
 	 */
 	private String ultimoMesas;
 	private String ultimoChat;
 	private String ultimoConectados;
 	
 	/**
 	 * Index in valuesMesa of the table the player sits at, or -1 for none. It comes from the
 	 * server's "estado" field and is both compared with the clicked list position and used to
 	 * index valuesMesa.
 	 */
 	private int ID_MESA;
	/**
	 * Player's seat as returned in "id_jug"; it is compared with a table's admin field, which
	 * cargaVentanaConectarMesa also uses as an index into the four seat names.
	 */
	private int ID_JUG;
 	
 	// Controles varios
 	private Button bcerrar;
 	private Button bajustes;
 	private Button benviar;
 	private EditText mensaje;
 	/**
 	 * Tables fill the top of the screen; the chat and connected players sit side by side below
 	 * them. All three get their click handlers in init.
 	 */
 	private ListView listaMesas;
 	private ListView listaChat;
 	private ListView listaCon;
 	private TextView tjug;
 	private TextView tpunt;
 	private TextView tinfo;
 	private ImageView avatar;
 	private ImageView madero;
 	private ImageView barra;
 	
 	/**
 	 * A single Toast created by iniciaToast and reused by cargaToast, which swaps in a fresh view
 	 * each time.
 	 */
 	private Toast toast;
 	/**
 	 * Shared by every menu and settings dialog; each builder overwrites it, and their button
 	 * listeners cancel it through this field, so it always refers to the dialog built last.
 	 */
 	private Dialog dialog;
 	/**
 	 * Loading dialog opened by the join, leave-table and leave-lobby actions; respuestaPull closes
 	 * it for tipo 2, 3 and 4, and onDestroy dismisses it if still showing.
 	 */
 	private Dialog dialogCargando;
 	
 	/**
 	 * Screen size in pixels, read once in onCreate; every layout size, margin and text size in
 	 * this screen is a fraction of these two values.
 	 */
 	private int myHeight;
 	private int myWidth;
 	
 	/**
 	 * Tables backing listaMesas. A list position doubles as the table id, so ID_MESA, click
 	 * positions and the dialogs' id_mesa all index this list directly.
 	 */
 	private ArrayList<DTOmesa> valuesMesa;
 	/**
 	 * Rebuilt by recargaConectados and recargaChat; the click handlers in init index them by list
 	 * position, so each must stay the list behind its current adapter.
 	 */
 	private ArrayList<DTOjug> valuesCon;
 	private ArrayList<DTOmensajes> valuesChat;
 	
	/**
	 * Sets up the full-screen layout, sizes it, starts the polling chain with one immediate status
	 * request and loads the ads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
    	super.onCreate(savedInstanceState); 
    	// Android requires window features to be requested before setContentView, so this and the
    	// full-screen flag come first.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);      
        setContentView(R.layout.v_salon);
        
        // Read before init and adjust, because both size views from myWidth and myHeight.
        DisplayMetrics metrics = new DisplayMetrics();
 		getWindowManager().getDefaultDisplay().getMetrics(metrics);
 		
 		myHeight = metrics.heightPixels;            
 		myWidth = metrics.widthPixels;
 		
 		// The preference file holds the player's profile and lobby settings and also carries
 		// arguments from each action method to the request sent on the next tick.
 		pref = getSharedPreferences(getString(R.string.pref_id),Context.MODE_PRIVATE);
 		util = new Util(getApplicationContext());
 		
 		// Objeto de analytics
        easyTracker = EasyTracker.getInstance(V_Salon.this);
 		
 		// Order matters: init binds the views, adjust sizes them, and actualizaMuestraChat then
 		// overrides the table list height that adjust set if the chat is turned off.
 		init();
 		adjust();
 		actualizaMuestraChat();
 		
 		// Starts with no table and no seat. PULL_ACTIVO is set true because peticionPull below
 		// starts a chain, and the empty cache strings make the first response rebuild all three
 		// lists.
 		ID_JUG = -1;
 		ID_MESA = -1;
 		ERROR_COUNT = 0;
 		PULL_ACTIVO = true;
 		PROX_PETICION = 0;
 		ultimoChat = "";
 		ultimoMesas = "";
 		ultimoConectados = "";
 		
 		// Builds the avatar URL by replacing the "[user_id]" placeholder of URL_IMA_FB with the
 		// stored userID.
 		String url_ima = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""));    	
    	// Picasso loads the avatar in the background, shows the sombra drawable until it arrives
    	// and fits the image to the size adjust gave the avatar view.
    	Picasso.with(V_Salon.this)
			.load(url_ima)
			.transform(new RoundedTransformation(myWidth / 9, 5))
			.fit()
			.placeholder(R.drawable.sombra)
			.into(avatar);
    	tjug.setText(pref.getString("nombre", "jug"));
    	tpunt.setText(Util.puntosPretty(pref));
    	
    	// Sends the first status request at once; every later request waits TIEMPO_PULL ms,
    	// because it is scheduled by pull() after the previous response.
    	peticionPull(); 
    	
    	// Rellenado de banner de ads
    	AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // Fills the banner declared in the layout with a default ad request.
	    adView.loadAd(adRequest);
	    
	    // Intersticial
        interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
	    AdRequest adRequest2 = new AdRequest.Builder().build();
	    // Starts loading the interstitial now so that the runnable below, 2.5 seconds later, can
	    // check whether it is ready.
	    interstitial.loadAd(adRequest2);
	    
	    Handler handler = new Handler();
	    handler.postDelayed(new Runnable() {
	           public void run() {
	        	   
	        	   // Shows the interstitial only if it has loaded and Util.aleatorio(0, f) returns
	        	   // exactly f, where f is the frecuencia_ads preference (default 4). If the ad
	        	   // isn't loaded at that moment it is not retried.
	        	   if(interstitial.isLoaded() && Util.aleatorio(0,pref.getInt("frecuencia_ads", 4))==pref.getInt("frecuencia_ads", 4))
			           interstitial.show();
	         }
	    }, 2500);
    }
    
    /**
     * Reports the screen start to analytics; onStop reports the matching stop.
     */
    @Override
    public void onStart() {
    	super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
    	// Detiene el loop de peticiones
    	PROX_PETICION = -1;
    	// Setting -1 first makes the pending runnable in pull(), or the pull() at the end of an
    	// in-flight response, end the chain and clear PULL_ACTIVO, so onResume knows to start a
    	// new one.
    	super.onStop();
    	EasyTracker.getInstance(this).activityStop(this);
    }
    
    @Override
 	protected void onResume() {
     	// The first resume follows onCreate, which already polls, so it only sets the flag. Later
     	// resumes restart the chain if it ended, or else set the code back to 0.
     	if(primeraEjecucion){
 			
 			if(!PULL_ACTIVO){	    		
	 			PULL_ACTIVO = true;
	    		PROX_PETICION = 0;
	    		peticionPull();	    		
 			}else{
 				// If the runnable scheduled before the stop hasn't fired yet, PULL_ACTIVO is still
 				// true; resetting to 0 lets that same runnable carry on polling instead of ending,
 				// so no second chain is started.
 				PROX_PETICION = 0;
 			}
 			
 			// Actualizamos saldo
 			tjug.setText(pref.getString("nombre", "jug"));
 	    	// Name and points are refreshed from preferences on every later resume, since those
 	    	// values may have changed while this screen was stopped.
 	    	tpunt.setText(Util.puntosPretty(pref));
 			
 		}else
 			primeraEjecucion = true;	
 		super.onResume();
 	}  
 	
     @Override
 	protected void onDestroy() {
     	// Detiene el loop de peticiones
     	PROX_PETICION = -1;
     	// A dialog still showing when its activity is destroyed leaks its window, so the loading
     	// dialog is dismissed here before the activity goes away.
     	if(dialogCargando!=null && dialogCargando.isShowing())
     		dialogCargando.dismiss();
 		super.onDestroy();
 	}
 	
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		// Returning false leaves the menu key unhandled by this screen.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return false;
		} 
		// Back opens the lobby menu rather than closing the screen; leaving goes through that
		// menu's exit button, which queues a leave-lobby request.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			cargaVentanaMenu();
			
		}
		// Every other key release is reported as consumed.
		return true;
	}
    
    // Pull para pedir cambios.
 	public void pull(){
 		
 		// Schedules the next step of the chain unless it was stopped. Each scheduled runnable
 		// sends exactly one request, and the chain continues only when that request's response
 		// reaches respuestaPull, which calls pull() again.
 		if(PROX_PETICION!=-1){
 			Handler handler = new Handler();
 		    // The runnable reads PROX_PETICION when it fires, not when it is scheduled, so an
 		    // action set during the two-second wait (for example accionEnviar setting 1) is the
 		    // request that goes out.
 		    handler.postDelayed(new Runnable() {
 		           public void run() {
 		        	   
 		        	   if(PROX_PETICION==0){
 		        		   peticionPull();
 		        	   }else if(PROX_PETICION==1){		        		   
 		        		   peticionEnviar();
 		        	   }else if(PROX_PETICION==2){	
 		        		   peticionConectarMesa();
 		        	   }else if(PROX_PETICION==3){		        		   
 		        		   peticionDesconectarMesa();
 		        	   }else if(PROX_PETICION==4){		        		   
 		        		   peticionDesconectarSalon();
 		        	   }else if(PROX_PETICION==5){	        		   
 		        		   peticionDenunciarJugador();
 		        	   }else{
 		        		   // Any code outside 0 to 5, in practice -1 set by onStop, onDestroy or a
 		        		   // screen exit during the wait, ends the chain here.
 		        		   PULL_ACTIVO = false;
 		        	   }		
 		         }
 		    }, TIEMPO_PULL);	
 		}else{
 			// Already stopped when pull() was called, so nothing is scheduled and the chain is
 			// marked dead for onResume.
 			PULL_ACTIVO = false;
 		}
 	}
	
	// Pide el estado del salón al servidor
 	public void peticionPull(){	
 		
 		// Asks for the lobby status. When offline, it shows a message, closes the screen and stops
 		// the chain instead.
 		if(util.isOnline()){			
 			
 			Log.d("XXX", "peticionPullSalon");
 			
 			// The player's name, points and stored bots and speed settings go with every status
 			// poll, so a change made in the bots or speed dialogs reaches the server on the next
 			// poll.
 			HashMap<String, String> data = new HashMap<String, String>();
 			data.put("service", "status_salon");
 			data.put("nombre", pref.getString("nombre", "jug"));
 			data.put("uuid", pref.getString("userID", ""));
 			data.put("puntos", ""+pref.getLong("puntos",0));
 			data.put("id_salon", ""+pref.getInt("id_salon",0));
 			data.put("bots", ""+pref.getInt("num_bots",0));
 			data.put("velocidad", ""+pref.getInt("num_velocidad",0));
 			
 			// Tipo 0 tells respuestaPull to treat the reply as a full status with tables, chat and
 			// connected players.
 			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,0);
 			peticion.execute(Util.DOMINIO+Util.SRV_SIETE);
 		}else{
 			// When offline, polling stops for good: the screen closes and -1 makes any later
 			// pull() end the chain.
 			cargaToast(getString(R.string.m_conexion));
 			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
 			V_Salon.this.finish();
 			PROX_PETICION = -1;
 		}
 	}
 	 
 	// Respuesta del servidor a las peticiones del salón
 	public void respuestaPull(String result, boolean error, int tipo) {
 		
 		// Handles every reply by its tipo code. A missing or failed reply goes through the retry
 		// path first; a good reply updates lists and state, then ends in pull() to continue the
 		// chain.
 		Log.d("XXX", "respuestaPullSalon ");
 		// An empty string or null counts as a failure just like the error flag.
 		if(error || result==null || "".equals(result)){
 				
 			if(util.isOnline()){
 				
 				ERROR_COUNT++;
 				// Failures are consecutive: the first and second retry through pull(), and the
 				// third (ERROR_COUNT 3) shows the server-off message and closes the screen.
 				if(ERROR_COUNT > 2){
 					
 					cargaToast(getString(R.string.m_servidor_off));
 					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
 					V_Salon.this.finish();
 					PROX_PETICION = -1;
 				}else{
 					
 					// The retry re-sends whatever PROX_PETICION still holds, so a failed chat send
 					// or join is attempted again rather than dropped.
 					pull();
 				}
 			}else{
 				
 				cargaToast(getString(R.string.m_conexion));
 				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
 				V_Salon.this.finish();
 				PROX_PETICION = -1;
 			}
 			
 			// Returns so the pull() at the end isn't called a second time on the failure path.
 			return;
 		}else{
 			
 			// Any good reply clears the failure streak.
 			ERROR_COUNT = 0;
 		}
 		
 		// Status reply: rebuilds whatever changed, then follows the player into a game when their
 		// table fills.
 		if(tipo==0){
 			
 			JSONObject obj = (JSONObject) JSONValue.parse(result);
 			// The "exito" value is compared through its string form, so both a JSON boolean true
 			// and the string "true" pass.
 			String exito = obj.get("exito").toString();
			
			if(exito.equals("true")){
				
				// Comparing the array's JSON text avoids rebuilding the adapter, and losing the
				// scroll position, on every two-second poll when nothing changed.
				JSONArray array = (JSONArray) obj.get("mesas");
				// Si las mesas han cambiado, actualización global de mesas
				if(!array.toString().equals(ultimoMesas)){
					
					ultimoMesas = array.toString();
					recargaMesas(array);
				}
				
				JSONArray array2 = (JSONArray) obj.get("mensajes"); 
				// Si las chat han cambiado, actualización global de chat
				if(!array2.toString().equals(ultimoChat)){
					
					ultimoChat = array2.toString();
					recargaChat(array2);
				}
				
				JSONArray array3 = (JSONArray) obj.get("conectados"); 
				// Si los conectados han cambiado, actualización global de conectados
				if(!array3.toString().equals(ultimoConectados)){
									
					ultimoConectados = array3.toString();
					recargaConectados(array3);
				}
				
				// "estado" is the index of the player's table or -1, and "id_jug" is the player's
				// seat; both replace the local values on every status poll.
				int id_mesa = Integer.valueOf(obj.get("estado").toString());
				int id_jug = Integer.valueOf(obj.get("id_jug").toString());
				
				ID_MESA = id_mesa;
				ID_JUG = id_jug;
				
				// The block below only runs for a seated player; it indexes valuesMesa with
				// ID_MESA.
				if(ID_MESA!=-1){
					
					// Actualización tiempo y número de bots
					SharedPreferences.Editor ed = pref.edit();
					// Copies the table's bots and speed into preferences, and peticionPull sends
					// them back as "bots" and "velocidad", except for the table's admin, whose own
					// choice is kept. This lookup needs valuesMesa to hold at least ID_MESA + 1
					// tables. Before the first reload, the 10 placeholders from init() cover indices
					// 0 to 9.
					if (valuesMesa.get(ID_MESA).admin != ID_JUG) {
						ed.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
						ed.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
						ed.commit();
					}
					
					// A count of 4 means the table is full, so the game screen opens with the
					// table and seat stored in preferences for it to read.
					if(valuesMesa.get(ID_MESA).num==4){
						
						SharedPreferences.Editor ed2 = pref.edit();
						ed2.putInt("id_mesa", ID_MESA);
						ed2.putInt("id_jug", ID_JUG);
						ed2.commit();
						
						Intent i = new Intent(getApplicationContext(),V_Mesa.class);
						startActivity(i);
						overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
						// This screen is not finished, so it stays behind the game screen;
						// stopping the chain here lets onResume start a new one when the player
						// returns.
						PROX_PETICION = -1;					
					}
				}
				
			}else{				
				
				// A reply without success closes the lobby and stops polling.
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				V_Salon.this.finish();
				PROX_PETICION = -1;
			}
 		}else if(tipo==1){
 			
 			// Keeps -1 if the screen is stopping, and keeps any other action queued meanwhile.
 			// Otherwise polling resumes after the chat send.
 			if(PROX_PETICION==1){
				PROX_PETICION = 0;
			}
 			
 			// Chat send reply: only the chat is refreshed, from the message list it carries.
 			JSONObject obj = (JSONObject) JSONValue.parse(result);
 			String exito = obj.get("exito").toString();
			int numError = Integer.valueOf(obj.get("error").toString());
			
			if(exito.equals("true")){
				
				JSONArray array = (JSONArray) obj.get("mensajes");				
				if(!array.toString().equals(ultimoChat)){					
					
					ultimoChat = array.toString();
					recargaChat(array);
				}
				
				
			}else{
				
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				V_Salon.this.finish();
				PROX_PETICION = -1;
			}
			
 		}else if(tipo==2){	
 			
 			// Join reply: the loading dialog opened by accionConectarMesa is closed first,
 			// whatever the outcome.
 			dialogCargando.cancel();
 			
 			// Only a still-pending join code is cleared; -1 from a stop and any newer action
 			// queued during the request are kept.
 			if(PROX_PETICION == 2){
				PROX_PETICION = 0;
			}
 			
 			JSONObject obj = (JSONObject) JSONValue.parse(result);
 			String exito = obj.get("exito").toString();
			int numError = Integer.valueOf(obj.get("error").toString());
			
			// Loaded from preferences first, then overwritten from the response on success; on
			// failure the screen closes right after.
			ID_MESA = pref.getInt("id_mesa", 0);
			ID_JUG = pref.getInt("id_jug", 0);
			
			if(exito.equals("true")){			
				
				JSONArray array = (JSONArray) obj.get("mesas");	
				// Si las mesas han cambiado, actualización global de mesas
				if(!array.toString().equals(ultimoMesas)){
					
					ultimoMesas = array.toString();
					recargaMesas(array);
				}
							
				int id_mesa = Integer.valueOf(obj.get("estado").toString());
				int id_jug = Integer.valueOf(obj.get("id_jug").toString());
				
				ID_MESA = id_mesa;
				ID_JUG = id_jug;
				
				if(ID_MESA!=-1){
					
					// Actualización tiempo y número de bots
					SharedPreferences.Editor ed = pref.edit();
					// Unlike the status reply, this copies the table's bots and speed into
					// preferences without checking whether the player is the table's admin.
					ed.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
					ed.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
					ed.commit();
					
					// Same full-table check as in the status reply: joining the fourth seat starts
					// the game at once.
					if(valuesMesa.get(ID_MESA).num==4){
						
						SharedPreferences.Editor ed2 = pref.edit();
						ed2.putInt("id_mesa", ID_MESA);
						ed2.putInt("id_jug", ID_JUG);
						ed2.commit();
						
						Intent i = new Intent(getApplicationContext(),V_Mesa.class);
						startActivity(i);
						overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
						PROX_PETICION = -1;					
					}
				}
				
			}else{				
				
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				V_Salon.this.finish();
				PROX_PETICION = -1;
			}
 		}else if(tipo==3){	
 			
 			// Leave-table reply: the loading dialog opened by accionDesconectarMesa is closed
 			// first.
 			dialogCargando.cancel();
 			
 			if(PROX_PETICION == 3){
				PROX_PETICION = 0;
			}
 			
 			JSONObject obj = (JSONObject) JSONValue.parse(result);
 			String exito = obj.get("exito").toString();
			int numError = Integer.valueOf(obj.get("error").toString());
			
			// The player is treated as seated nowhere, whether or not the server reported success.
			ID_MESA = -1;
			ID_JUG = -1;
			
			if(exito.equals("true")){				
				
				ID_MESA = -1;
				ID_JUG = -1;
				
				// On success only the tables are refreshed, so the freed seat shows up without
				// waiting for the next status poll.
				JSONArray array = (JSONArray) obj.get("mesas");	
				// Si las mesas han cambiado, actualización global de mesas
				if(!array.toString().equals(ultimoMesas)){
					
					ultimoMesas = array.toString();
					recargaMesas(array);
				}
				
			}else{				
				
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				V_Salon.this.finish();
				PROX_PETICION = -1;
			}
 		}else if(tipo==4){	
 			
 			// Leave-lobby reply: both outcomes close the screen; only the failure branch also sets
 			// -1.
 			dialogCargando.cancel();
 			
 			if(PROX_PETICION == 4){
				PROX_PETICION = 0;
			}
 			
 			JSONObject obj = (JSONObject) JSONValue.parse(result);
 			String exito = obj.get("exito").toString();
			int numError = Integer.valueOf(obj.get("error").toString());
			
			ID_MESA = -1;
			
			if(exito.equals("true")){				
				
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				V_Salon.this.finish();
				
			}else{				
				
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				V_Salon.this.finish();
				PROX_PETICION = -1;
			}
 		}else if(tipo==5){	
 			
 			// Report reply: the pending report code is cleared and a thank-you message is shown
 			// whatever the reply contains.
 			if(PROX_PETICION == 5){
				PROX_PETICION = 0;
			}
 			
 			cargaToast(getString(R.string.m_gracias_reporte));
 		}
 		
 		// Seguimos con el loop de peticiones (si no es -1)
 		pull();
 	}
 	
 	// Acción cuando se clica el botón enviar
 	public void accionEnviar(){
 		
 		// Hides the keyboard first, whatever the outcome.
 		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		
		if(PROX_PETICION == 1){
			// A previous message is still waiting to be sent; the text stays in the box.
			cargaToast("Enviando mensaje, espera unos segundos");
		}else if(mensaje.length()>1){
			
			// The text goes to preferences because peticionEnviar reads it from there when the
			// next tick sends it.
			SharedPreferences.Editor ed = pref.edit();
			ed.putString("mensaje", mensaje.getText().toString());
			ed.commit();				
			
			// Queues the send and replaces any other pending action, such as a join not yet sent.
			PROX_PETICION = 1;
			// The box is cleared as soon as the message is queued, before it is actually sent.
			mensaje.setText("");
			
		}else{
			
			// Reached for texts of one character, since the send button calls this only for
			// non-empty text and the check above needs at least two.
			cargaToast(getString(R.string.m_mensaje_invalido));
		}
 	}
 	
	// Envía al servidor un mensaje del chat
 	public void peticionEnviar(){	
 		
 		if(util.isOnline()){			
 			
 			Log.d("XXX", "peticionEnviar");
 			
 			// Sends the queued chat text for this lobby; the reply comes back as tipo 1 with the
 			// updated message list.
 			HashMap<String, String> data = new HashMap<String, String>();
 			data.put("service", "mens_salon");
 			data.put("mensaje", pref.getString("mensaje", ""));
 			data.put("uuid", pref.getString("userID", ""));
 			data.put("id_salon", ""+pref.getInt("id_salon",0));
 			
 			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,1);
 			peticion.execute(Util.DOMINIO+Util.SRV_SIETE);
 		}else{
 			
 			cargaToast(getString(R.string.m_conexion));
 			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
 			V_Salon.this.finish();
 			PROX_PETICION = -1;
 		}
 	}
 	
 	// Petición de conexión a esta mesa (desde pulsar mesa y luego conectar)
 	public void accionConectarMesa(int id_mesa){

 		// The loading dialog opens at once and stays up through the wait for the next tick and the
 		// reply, until respuestaPull closes it for tipo 2.
 		cargaVentanaLoading("Siete y Media", getString(R.string.m_conectando_mesa));
 		
 		// The table index travels through preferences to peticionConectarMesa, which reads
 		// "id_mesa" when the next tick fires.
 		SharedPreferences.Editor ed = pref.edit();
		ed.putInt("id_mesa", id_mesa);
		ed.commit();
		
 		// Queues the join and replaces any other pending action.
 		PROX_PETICION = 2;
 	}
 	
	// Pide al servidor la conexión a una mesa
 	public void peticionConectarMesa(){	
 		
 		if(util.isOnline()){			
 			
 			Log.d("XXX", "peticionConectarMesa");
 			
 			// Asks to sit at the table stored in "id_mesa"; the reply comes back as tipo 2.
 			HashMap<String, String> data = new HashMap<String, String>();
 			data.put("service", "con_mesa");
 			data.put("id_mesa", ""+pref.getInt("id_mesa",0));
 			data.put("uuid", pref.getString("userID", ""));
 			data.put("id_salon", ""+pref.getInt("id_salon",0));
 			
 			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,2);
 			peticion.execute(Util.DOMINIO+Util.SRV_SIETE);
 		}else{			
 			cargaToast(getString(R.string.m_conexion));
 			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
 			V_Salon.this.finish();
 			PROX_PETICION = -1;
 		}
 	}
 	
 	// Petición de desconexión de la mesa
 	public void accionDesconectarMesa(int id_mesa){

 		// The request reads the table from the "id_mesa" preference, set here from the argument.
 		cargaVentanaLoading("Siete y Media", getString(R.string.m_desconectando_mesa));
 		
 		// Stored for peticionDesconectarMesa, then the leave request is queued as code 3,
 		// replacing any other pending action.
 		SharedPreferences.Editor editor = pref.edit();
 		editor.putInt("id_mesa", id_mesa);
 		editor.commit();
 		PROX_PETICION = 3;
 	}
 	
	// Pide al servidor la desconexión de la mesa
 	public void peticionDesconectarMesa(){	
 		
 		if(util.isOnline()){			
 			
 			Log.d("XXX", "peticionConectarMesa");
 			
 			// Asks to leave the table stored in "id_mesa"; the reply comes back as tipo 3.
 			HashMap<String, String> data = new HashMap<String, String>();
 			data.put("service", "desc_mesa");
 			data.put("id_mesa", ""+pref.getInt("id_mesa",0));
 			data.put("uuid", pref.getString("userID", ""));
 			data.put("id_salon", ""+pref.getInt("id_salon",0));
 			
 			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,3);
 			peticion.execute(Util.DOMINIO+Util.SRV_SIETE);
 		}else{
 			
 			cargaToast(getString(R.string.m_conexion));
 			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
 			V_Salon.this.finish();
 			PROX_PETICION = -1;
 		}
 	}
 	
 	// Petición de desconexión desde el salón
 	public void accionDesconectarSalon(){

 		// Same loading dialog as for the table actions; respuestaPull closes it for tipo 4.
 		cargaVentanaLoading("Siete y Media", getString(R.string.m_saliendo_salon));
 		
 		// Needs no stored argument, because the leave-lobby request carries only the player id and
 		// the lobby id.
 		PROX_PETICION = 4;
 	}
 	
	// Pide al servidor la desconexión del salón
 	public void peticionDesconectarSalon(){	
 		
 		if(util.isOnline()){			
 			
 			Log.d("XXX", "peticionDesconectarSalon");
 			
 			// Asks to leave this lobby; the reply comes back as tipo 4 and closes the screen
 			// either way.
 			HashMap<String, String> data = new HashMap<String, String>();
 			data.put("service", "desc_salon");
 			data.put("uuid", pref.getString("userID", ""));
 			data.put("id_salon", ""+pref.getInt("id_salon",0));
 			
 			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,4);
 			peticion.execute(Util.DOMINIO+Util.SRV_SIETE);
 		}else{			
 			
 			cargaToast(getString(R.string.m_conexion));
 			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
 			V_Salon.this.finish();
 			PROX_PETICION = -1;
 		}
 	}
 	 
 	// Opción denunciar de un jugador
 	public void accionDenunciar(String motivo, String user_id){
 		
 		// A reason needs at least two characters; shorter text shows a message and queues nothing.
 		if(motivo.length()>1){
			
			// The reason and the reported player's id go through preferences to
			// peticionDenunciarJugador on the next tick.
			SharedPreferences.Editor ed = pref.edit();
			ed.putString("motivo", motivo);
			ed.putString("reported_user_id", user_id);
			ed.commit();				
			
			// Queues the report and replaces any other pending action.
			PROX_PETICION = 5;
			
		}else{
			
			cargaToast(getString(R.string.m_motivo_invalido));
		}
 	}
 	
	// Envía al servidor la denuncia de un jugador
 	public void peticionDenunciarJugador(){	
 		
 		if(util.isOnline()){			
 			
 			Log.d("XXX", "peticionDenunciarJugador");
 			
 			// The report goes to a different endpoint (SRV_TXL) from the lobby requests.
 			HashMap<String, String> data = new HashMap<String, String>();
 			data.put("service", "denunciar_user");
 			data.put("motivo", pref.getString("motivo", ""));
 			// "user_id" here is the reporting player's own id, and "reported_user_id" is the one
 			// chosen from the lists.
 			data.put("user_id", pref.getString("userID", ""));
 			data.put("reported_user_id", pref.getString("reported_user_id", ""));
 			
 			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,5);
 			peticion.execute(Util.DOMINIO+Util.SRV_TXL);
 		}else{
 			cargaToast(getString(R.string.m_conexion));
 			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
 			V_Salon.this.finish();
 			PROX_PETICION = -1;
 		}
 	}
 	
 	// Recarga valores de las mesas
 	private void recargaMesas(JSONArray mesas){
 		
 		// Replaces the whole list, so the ten placeholders from init disappear on the first call;
 		// the server's order decides which index ID_MESA and click positions refer to.
 		valuesMesa = new ArrayList<DTOmesa>();
			
		for(int i=0;i<mesas.size();i++){
					
			JSONObject obj = (JSONObject) mesas.get(i);			
			JSONArray array = (JSONArray) obj.get("jugadores");
			
			// Seat count, bots, speed and admin of each table are parsed from their string form,
			// so numbers sent as JSON numbers or numeric strings both work.
			int num = Integer.valueOf(obj.get("num").toString());
			int num_bots = Integer.valueOf(obj.get("num_bots").toString());
			int num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
			int admin = Integer.valueOf(obj.get("admin").toString());
			
			String[] nombres = new String[4];
			String[] imas = new String[4];
			long[] puntos = new long[4];
			
			// Reads exactly four seat entries per table; a "jugadores" array shorter than four
			// makes get(j) throw.
			for(int j=0; j<4; j++){
				
				JSONObject aux = (JSONObject) array.get(j);
				nombres[j] = aux.get("nombre").toString();
				imas[j] = aux.get("ima").toString();
				puntos[j] = Long.valueOf(aux.get("puntos").toString());
			}
			
			valuesMesa.add(new DTOmesa(num, nombres, imas, puntos,num_bots,num_velocidad,admin));
		}
		
		// setAdapter resets the scroll, so the first visible row is saved before the swap and
		// restored after it.
		int position = listaMesas.getFirstVisiblePosition();	
		MesasItemAdapter adpt = new MesasItemAdapter(V_Salon.this, R.layout.lista_mesas, valuesMesa,myHeight,myWidth);
	    listaMesas.setAdapter(adpt);
	    listaMesas.setSelection(position);
 	}
 	
 	// Recarga valores de los mensajes del chat
 	private void recargaChat(JSONArray mensajes){
 		
 		// Rebuilt as a new list on each change; unlike the other two lists, the scroll position is
 		// not restored afterwards.
 		valuesChat = new ArrayList<DTOmensajes>();
			
		for(int i=0;i<mensajes.size();i++){
					
			JSONObject obj = (JSONObject) mensajes.get(i);
			
			valuesChat.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(), obj.get("user_id").toString()));
		}
		
		// The adapter gets the screen size so it can size its rows, in the same way as the table
		// and player lists.
		ChatItemAdapter adpt = new ChatItemAdapter(V_Salon.this, R.layout.lista_chat, valuesChat,myHeight,myWidth,0);
	    	listaChat.setAdapter(adpt);
 	}
 	
 	// Recarga valores de los conectados al salón
 	private void recargaConectados(JSONArray conectados){
 		
 		// Rebuilt only when the JSON text of the connected list changed since the last reply.
 		valuesCon = new ArrayList<DTOjug>();
			
		for(int i=0;i<conectados.size();i++){
					
			JSONObject obj = (JSONObject) conectados.get(i);
			// Only name, image and user id come from the server; the other DTOjug fields are
			// filled with an empty string and zeros.
			valuesCon.add(new DTOjug(obj.get("nombre").toString(), obj.get("ima").toString(),"",0,0, obj.get("user_id").toString()));
		}
		
		// Scroll position is kept across the adapter swap as in recargaMesas.
		int position = listaCon.getFirstVisiblePosition();	
		ConectadosItemAdapter adpt = new ConectadosItemAdapter(V_Salon.this, R.layout.lista_chat, valuesCon,myHeight,myWidth);
	    listaCon.setAdapter(adpt);
	    listaCon.setSelection(position);
	    // The header also shows the count of connected players, taken from the array size.
	    tinfo.setText("Salón "+pref.getString("nombre_salon", "")+" - "+conectados.size()+" online");
 	}
 	
 	/**
 	 * Binds the views, installs all touch, click and editor listeners and shows ten empty tables
 	 * until the first status reply.
 	 */
 	private void init(){			
 		
 		// The shared Toast must exist before any cargaToast call, including the ones made by
 		// offline checks.
 		iniciaToast();	
 		
 		tjug = (TextView)findViewById(R.id.tjug);
 		tpunt = (TextView)findViewById(R.id.tpunt);
 		tinfo = (TextView)findViewById(R.id.tinfo);
 		madero = (ImageView)findViewById(R.id.madero);
 		
 		avatar = (ImageView)findViewById(R.id.avatar);
 		barra = (ImageView)findViewById(R.id.barra);
 		
 		bcerrar = (Button)findViewById(R.id.bcerrar);
 		// Each button swaps its pressed background on down and acts on up; because ACTION_UP
 		// reaches the view that got the down event, the action also runs if the finger is lifted
 		// outside the button. Returning false lets the button keep its own touch handling.
 		bcerrar.setOnTouchListener(new OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {				
 				
 				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
 					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
                	cargaVentanaMenu();                 	
                }
 				return false;
 			}
 		});	
 		bajustes = (Button)findViewById(R.id.bajustes);
 		bajustes.setOnTouchListener(new OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {				
 				
 				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
 					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
                	cargaVentanaOpciones();                 	
                }
 				return false;
 			}
 		});	
 		benviar = (Button)findViewById(R.id.benviar);
 		benviar.setOnTouchListener(new OnTouchListener() {
 			
 			@Override
 			public boolean onTouch(View v, MotionEvent event) {				
 				
 				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
 					benviar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) {
                	
                	benviar.setBackgroundResource(R.drawable.boton_azul_rect);
                	// Only non-empty text reaches accionEnviar; an empty box does nothing at all,
                	// not even a message.
                	if(mensaje.getText().toString().length()>0) 
                		accionEnviar();      	
                }
 				return false;
 			}
 		});	
 		
 		mensaje = (EditText)findViewById(R.id.mensaje);
 		mensaje.setLongClickable(false);
		// Enter only hides the keyboard and consumes the key; it does not send the message.
		mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	
		    	boolean ret = false;
		        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		        	
		        	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		    		
		    		ret = true;
		        }
		        return ret;
		    }
		});
		// Chat input is capped at 100 characters.
		InputFilter[] FilterArray = new InputFilter[1];  
		FilterArray[0] = new InputFilter.LengthFilter(100); 
		mensaje.setFilters(FilterArray);
 		
 		listaMesas = (ListView)findViewById(R.id.listaMesas);
 		// A click on a table row: a penalized player gets a waiting message; an unseated player
 		// gets the join dialog for a table with free seats; a seated player gets the settings of
 		// their own table and nothing for other tables.
 		listaMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	if(!util.penalizado(pref)){
            		
            		// Tables with four players don't open the join dialog, because respuestaPull
            		// moves seated players of a full table to the game.
            		if(ID_MESA==-1){
                		
                		// Cargamos una ventana para seleccionar si se quiere conectar a la mesa.
                		if(valuesMesa.get(position).num < 4)
                			cargaVentanaConectarMesa(position);
                	}else if(ID_MESA==position){
                		
                		// Cargamos ventana con ajustes de esta mesa
                		cargaVentanaAjustesMesa(position);
                	}
            	}else{
            		
            		// Picks the wording from the remaining minutes: below 1 shows "espera unos
            		// segundos", exactly 1 the singular form, and for example 3 gives "espera 3
            		// minutos".
            		int resta = util.minutosPenalizacion(pref);
            		if(resta < 1)
            			cargaToast("Penalizado, espera unos segundos");
            		else if(resta == 1)
            			cargaToast("Penalizado, espera "+resta+" minuto");
            		else
            			cargaToast("Penalizado, espera "+resta+" minutos");
            	}
 				
            }
        });
 		
 		listaCon = (ListView)findViewById(R.id.listaCon);
 		// Clicking a connected player other than oneself opens that player's options; one's own
 		// row is recognised by comparing user ids and ignored.
 		listaCon.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	if(!valuesCon.get(position).user_id.equals(pref.getString("userID", ""))){
            		
            		cargaVentanaUsuario(valuesCon.get(position).nombre,valuesCon.get(position).user_id);
            	}		
            }
        });
 		
 		listaChat = (ListView)findViewById(R.id.listaChat);
 		// Same rule for chat rows: a message's author opens the user dialog unless it is the
 		// player.
 		listaChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	
            	if(!valuesChat.get(position).user_id.equals(pref.getString("userID", ""))){
            		
            		cargaVentanaUsuario(valuesChat.get(position).nombre,valuesChat.get(position).user_id);
            	}		
            }
        });
 		
 		// Cargar mesas vacías
 		valuesMesa = new ArrayList<DTOmesa>();
 		// One set of arrays with "-" names, empty images and -1 points is shared by all ten
 		// placeholder tables.
 		String[] nom = new String[4];
 		String[] imas = new String[4];
 		long[] puntos = new long[4];
 		for(int i=0; i<4; i++){
 			nom[i] =  "-";
 			imas[i] =  "";
 			puntos[i] = -1;
 		}
 		// Ten tables with zero seats, bots and speed, and admin -1, which the dialogs show as "-".
 		// They let the index lookups in respuestaPull work before the first real table list
 		// arrives.
 		for(int i=0; i<10; i++){			
 			valuesMesa.add(new DTOmesa(0, nom, imas, puntos,0,0,-1));
 		}
 		
 		// Same adapter setup as recargaMesas, so placeholders and real tables are drawn alike.
 		int position = listaMesas.getFirstVisiblePosition();	
		MesasItemAdapter adpt = new MesasItemAdapter(V_Salon.this, R.layout.lista_mesas, valuesMesa,myHeight,myWidth);
	    listaMesas.setAdapter(adpt);
	    listaMesas.setSelection(position);
 	}
 	
 	/**
 	 * Sizes every view of the main layout from the screen size. On a 1080x1920 screen, for
 	 * example, headline text is 64 px (6% of width) and the table list is 832 px high.
 	 */
 	@SuppressWarnings("deprecation")
	private void adjust(){  		
 		
 		// Typefaces are loaded from the app's assets; the bold one is used for labels and buttons,
 		// the regular one for the chat input.
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	    
	    final Typeface tipoRegular = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
	    
	    // The avatar is a ninth of the width and a fourteenth of the height, 120x137 px on a
	    // 1080x1920 screen; onCreate's rounding uses the same width/9.
	    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
 		avatar.setLayoutParams(lp);
 		
 		// Etiquetas de info del jugador (saldo, nombre)
		lp = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		lp.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		lp.leftMargin = (myWidth) / 50;
		lp.topMargin = (myHeight) / 80;
		tjug.setLayoutParams(lp);
		// Text sizes are given in pixels as a share of the width, so they scale with the screen
		// rather than with the user's font setting.
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		tjug.setTypeface(tipoNegrita);
		
		lp = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		lp.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		lp.leftMargin = (myWidth) / 50;
		lp.topMargin = (myHeight) / 80;
		tpunt.setLayoutParams(lp);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		tpunt.setTypeface(tipoNegrita);
		
		lp = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.topMargin = (myHeight) / 140;
		lp.rightMargin = (myWidth) / 100;
		bcerrar.setLayoutParams(lp);
		
		lp = new RelativeLayout.LayoutParams(myWidth / 12, myHeight / 18);
		// Places the settings button just left of the close button: with width 1080 the buttons
		// are 90 px wide with 10 px gaps, so the close button spans 980 to 1070 and this one
		// starts at 1080 - (90 + 10) * 2 = 880.
		lp.leftMargin = (myWidth) - (((int)(myWidth / 12) + (myWidth) / 100) * 2);
		lp.topMargin = (myHeight) / 140;
		lp.rightMargin = (myWidth) / 100;
		bajustes.setLayoutParams(lp);

		// The top bar spans the full width and a fourteenth of the height, the same height as the
		// avatar.
		int alt = myHeight / 14;
		lp = new RelativeLayout.LayoutParams(myWidth, alt);
		barra.setLayoutParams(lp);
		
		lp = new RelativeLayout.LayoutParams(myWidth, myHeight / 20);
		lp.addRule(RelativeLayout.BELOW, barra.getId());
		tinfo.setLayoutParams(lp);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		tinfo.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		// Shows the lobby name until the first connected-player reply replaces this text with the
		// name and the online count.
		tinfo.setText("Salon "+pref.getString("nombre_salon", "Salon"));
		tinfo.setTypeface(tipoNegrita);
		
		// Default table list height with the chat shown: a third plus a tenth of the height, 640 +
		// 192 = 832 px on a 1920 px screen. actualizaMuestraChat repeats it.
		lp = new RelativeLayout.LayoutParams(myWidth, myHeight / 3 + myHeight / 10);
		lp.addRule(RelativeLayout.BELOW, tinfo.getId());
		listaMesas.setLayoutParams(lp);
		
		lp = new RelativeLayout.LayoutParams(myWidth, myHeight / 2);
		lp.addRule(RelativeLayout.BELOW, listaMesas.getId());
		madero.setLayoutParams(lp);
		
		// The chat takes two thirds of the width; the connected list gets the last third minus a
		// twenty-fifth, leaving room for the margins.
		lp = new RelativeLayout.LayoutParams((myWidth / 3) * 2, myHeight / 3 - myHeight / 18);
		lp.addRule(RelativeLayout.BELOW, listaMesas.getId());
		lp.topMargin = (myHeight / 200);
		lp.leftMargin = (myWidth / 80);
		listaChat.setLayoutParams(lp);		
		
		lp = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 25, myHeight / 3 - myHeight / 18);
		lp.addRule(RelativeLayout.BELOW, listaMesas.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		lp.topMargin = (myHeight / 200);
		lp.leftMargin = (myWidth / 80);
		listaCon.setLayoutParams(lp);			
		
		// The input box lines up under the chat with the chat's width, and the send button under
		// the connected list with that list's width.
		lp = new RelativeLayout.LayoutParams((myWidth / 3) * 2, myHeight / 13);
		lp.addRule(RelativeLayout.BELOW, listaChat.getId());
		lp.topMargin = (myHeight / 200);
		lp.leftMargin = (myWidth / 80);
		mensaje.setLayoutParams(lp);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		mensaje.setTypeface(tipoRegular);
		
		lp = new RelativeLayout.LayoutParams(myWidth / 3 - myWidth / 25, myHeight / 13);
		lp.addRule(RelativeLayout.BELOW, listaChat.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, mensaje.getId());
		lp.topMargin = (myHeight / 200);
		lp.leftMargin = (myWidth / 80);
		benviar.setLayoutParams(lp);
		benviar.setPadding(0,0,0,myHeight/80);
		benviar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		benviar.setTypeface(tipoNegrita);
 	}
 	
 	// //////////////////////////////////////////////////////////////////
 	// Se utiliza una ventana con el menú del salón
 	// //////////////////////////////////////////////////////////////////
 	private void cargaVentanaMenu(){
		
 		// Builds the lobby menu opened by back and the close button: Facebook invite, system share
 		// and leave lobby.
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	        		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_menu_salon);
		
		// Fondo
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 3) * 2, myHeight / 2 - myHeight / 18);
		fondo.setLayoutParams(lp); 
		
		// Título
		final TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.topMargin = (myHeight) / 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(tipoNegrita);
		ttitulo.setText("Salón "+pref.getString("nombre_salon", ""));
		
		final ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 11;
		imagen.setLayoutParams(lp); 
		
		// Botón cambiar
		final Button bcambiar = (Button)dialog.findViewById(R.id.bcambiar);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 70;
		bcambiar.setLayoutParams(lp);
		bcambiar.setPadding(0,0,0,myHeight/60);
		bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bcambiar.setTypeface(tipoNegrita);
		
		final ImageView imagen2 = (ImageView)dialog.findViewById(R.id.imagen2);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);
		lp.addRule(RelativeLayout.BELOW,imagen.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 11;
		imagen2.setLayoutParams(lp); 
		
		// Botón compartir
		final Button bcompartir = (Button)dialog.findViewById(R.id.bcompartir);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.RIGHT_OF, imagen2.getId());
		lp.addRule(RelativeLayout.BELOW,imagen.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 70;
		bcompartir.setLayoutParams(lp);
		bcompartir.setPadding(0,0,0,myHeight/60);
		bcompartir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bcompartir.setTypeface(tipoNegrita);
		
		// Botón salir
		final Button bsesion = (Button)dialog.findViewById(R.id.bsalir);
		lp = new RelativeLayout.LayoutParams(myWidth / 2, myHeight / 10);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW,bcompartir.getId());
		lp.topMargin = (myHeight) / 60;
		bsesion.setLayoutParams(lp);
		bsesion.setPadding(0,0,0,myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bsesion.setTypeface(tipoNegrita);
		
		// This button runs invitarFB; the one below opens the system share chooser instead.
		bcambiar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
                	dialog.cancel();
                	// The menu is cancelled before the invite so only one dialog is on screen.
                	invitarFB();
                	
                }
				return false;
			}
		});
		
		bcompartir.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bcompartir.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bcompartir.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	cargaVentanaInvitar();
                	
                }
				return false;
			}
		});
		
		bsesion.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
                	dialog.cancel();
                	// Queues the leave-lobby request; the screen closes only when its reply
                	// arrives.
                	accionDesconectarSalon();
                	
                }
				return false;
			}
		});
		
		dialog.setOnDismissListener(new Dialog.OnDismissListener() { 
		 @Override 
		 public void onDismiss(DialogInterface dialog) { 
			 
		 } 
		});
		
		dialog.setOnCancelListener (new Dialog.OnCancelListener() {
			
	         public void onCancel(DialogInterface dialog) { 
			
	        	 
	         }
		});
		dialog.show();
	}
 	
 	// //////////////////////////////////////////////////////////////////
 	// LOADING para esperar a que el servidor responda
 	// //////////////////////////////////////////////////////////////////
 	private void cargaVentanaLoading(String titulo, String mensaje){
		
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
 		final Typeface tipoTitulo = Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF");	        		
 		// Kept in a field so respuestaPull and onDestroy can close it later.
 		dialogCargando = new Dialog(V_Salon.this,R.style.cust_dialog);		
 		dialogCargando.setContentView(R.layout.dialog_loading);
		// Cancellable with back, but cancelling only hides it; the queued request is still sent.
		dialogCargando.setCancelable(true);
		
		// Fondo
		final ImageView fondo = (ImageView)dialogCargando.findViewById(R.id.fondo);
		// The box is three quarters of the width and a fifth of the height.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 4) * 3, (myHeight / 10) *2);
		fondo.setLayoutParams(lp); 
		
		// Título
		final TextView ttitulo = (TextView)dialogCargando.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.topMargin = (myHeight) / 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 8 / 100);
		ttitulo.setTypeface(tipoTitulo);
		ttitulo.setText(titulo);
		
		// Progreso
		final ProgressBar progreso = (ProgressBar)dialogCargando.findViewById(R.id.progreso);
		lp = new RelativeLayout.LayoutParams(myWidth / 8, myWidth / 8);
		lp.addRule(RelativeLayout.BELOW, ttitulo.getId());
		lp.topMargin = (myHeight) / 100;
		lp.leftMargin = (myWidth) / 60;
		progreso.setLayoutParams(lp); 
		progreso.setVisibility(View.VISIBLE);
		
		// Mensaje 
		final TextView tmensaje = (TextView)dialogCargando.findViewById(R.id.tinfo);
		lp = new RelativeLayout.LayoutParams(tmensaje.getLayoutParams());
		lp.addRule(RelativeLayout.BELOW, ttitulo.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
		lp.topMargin = (myHeight) / 40;
		lp.leftMargin = (myWidth) / 20;
		tmensaje.setLayoutParams(lp);
		tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
		tmensaje.setTypeface(tipoTitulo);
		// Inside this method mensaje is the String parameter, which hides the chat EditText field
		// of the same name.
		tmensaje.setText(mensaje);
		
	    dialogCargando.show();	 
	}
 	
 	/**
 	 * Shows a message at the top of the screen in the shared Toast with a freshly inflated custom
 	 * view.
 	 */
 	private void cargaToast(String mensaje) {

 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	 		
 		LayoutInflater inflater = getLayoutInflater();
 		// The custom view is inflated on each call so the text and size reflect the current
 		// message.
 		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));
 		TextView text = (TextView) layout.findViewById(R.id.text);
 		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(myWidth, myHeight / 12);
 		text.setLayoutParams(lp); 	
 		text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
 		text.setText(mensaje);
 		text.setTypeface(tipoNegrita);
 		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);		
 		
 		// Reusing one Toast instance means a new message replaces the view of the one before.
 		toast.setView(layout);
 		toast.show();
 	}
 	
 	// Utiliza la interfaz de invitación de android
 	private void cargaVentanaInvitar(){
		
		// Invitation text and the app URL are joined with no separator, so any spacing must
		// already be in the string resources.
		String shareBody = getString(R.string.m_invitacion) + getString(R.string.app_url);
		
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invitacion de "+pref.getString("nombre", "jug")+" desde "+getString(R.string.app_name)+" app");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		// Lets the player pick the app that sends the invitation.
		startActivity(Intent.createChooser(shareIntent, "Invitar via"));   		
	}  

 	// //////////////////////////////////////////////////////////////////
 	// Se utiliza una ventana para conectar a una mesa en concreto
 	// //////////////////////////////////////////////////////////////////
 	private void cargaVentanaConectarMesa(final int id_mesa){
		
 		// Read-only table info with a button to sit down; id_mesa is the clicked position in
 		// valuesMesa.
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	        		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_con_mesa);
		
		// Fondo
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 2) + myWidth / 20, (myHeight / 3) + myHeight / 9);
		fondo.setLayoutParams(lp); 
		
		// Título
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.topMargin = (myHeight) / 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(tipoNegrita);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView)dialog.findViewById(R.id.iadmin);
		lp = new RelativeLayout.LayoutParams(myHeight / 15, myHeight / 15);
		lp.addRule(RelativeLayout.BELOW, ttitulo.getId());
		lp.topMargin = myHeight/40;
		lp.leftMargin = myWidth/15;
		iadmin.setLayoutParams(lp);			
		
		TextView tadmin = (TextView)dialog.findViewById(R.id.tadmin);
		lp = new RelativeLayout.LayoutParams((myWidth/2) - myHeight / 15, tadmin.getLayoutParams().height);
		lp.addRule(RelativeLayout.BELOW, ttitulo.getId());
		lp.topMargin = (myHeight)/32;
		lp.leftMargin = myWidth/50;
		lp.addRule(RelativeLayout.RIGHT_OF,iadmin.getId());
		tadmin.setLayoutParams(lp); 
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		// The admin value is used as a seat index into the four names, with -1 meaning no admin
		// and shown as "-".
		if(valuesMesa.get(id_mesa).admin!=-1)
			tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		else
			tadmin.setText("-");
		tadmin.setTypeface(tipoNegrita);
		
		// Velocidad partida
		ImageView itiempo = (ImageView)dialog.findViewById(R.id.itiempo);
		lp = new RelativeLayout.LayoutParams(myHeight / 15, myHeight / 15);
		lp.addRule(RelativeLayout.BELOW, iadmin.getId());
		lp.topMargin = myHeight/60;
		lp.leftMargin = myWidth/15;
		itiempo.setLayoutParams(lp);
		
		// Speed 0 shows the normal clock and "Normal"; any other value shows the red clock and
		// "Rápido".
		if(valuesMesa.get(id_mesa).num_velocidad==0)
			itiempo.setImageResource(R.drawable.tiempo_normal);
		else
			itiempo.setImageResource(R.drawable.tiempo_rojo);			
		
		TextView ttiempo = (TextView)dialog.findViewById(R.id.ttiempo);
		lp = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		lp.addRule(RelativeLayout.BELOW, iadmin.getId());
		lp.topMargin = (myHeight)/35;
		lp.leftMargin = myWidth/50;
		lp.addRule(RelativeLayout.RIGHT_OF,itiempo.getId());
		ttiempo.setLayoutParams(lp); 
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		if(valuesMesa.get(id_mesa).num_velocidad==0)
			ttiempo.setText("Normal");
		else
			ttiempo.setText("Rápido");
		ttiempo.setTypeface(tipoNegrita);
		
		// Número bots
		ImageView ibots = (ImageView)dialog.findViewById(R.id.ibots);
		lp = new RelativeLayout.LayoutParams(myHeight / 15, myHeight / 15);
		lp.addRule(RelativeLayout.BELOW, itiempo.getId());
		lp.topMargin = myHeight/70;
		lp.leftMargin = myWidth/15;
		ibots.setLayoutParams(lp);
		
		TextView tbots = (TextView)dialog.findViewById(R.id.tbots);
		lp = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		lp.addRule(RelativeLayout.BELOW, itiempo.getId());
		lp.topMargin = (myHeight)/35;
		lp.leftMargin = myWidth/50;
		lp.addRule(RelativeLayout.RIGHT_OF,ibots.getId());
		tbots.setLayoutParams(lp); 
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
		tbots.setTypeface(tipoNegrita);
		
		// Botón conectar
		final Button bsesion = (Button)dialog.findViewById(R.id.bsalir);
		lp = new RelativeLayout.LayoutParams(myWidth / 2, myHeight / 10);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, ibots.getId());
		lp.topMargin = (myHeight) / 55;
		bsesion.setLayoutParams(lp);
		bsesion.setPadding(0,0,0,myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bsesion.setTypeface(tipoNegrita);
		
		// The layout's bsalir button serves here as the join button.
		bsesion.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bsesion.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bsesion.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	// The dialog closes before the join is queued and the loading dialog replaces
                	// it.
                	accionConectarMesa(id_mesa);
                	
                }
				return false;
			}
		});
		
		dialog.show();
	}
 	
 	// //////////////////////////////////////////////////////////////////
 	// Se utiliza una ventana con los ajustes de la mesa (tiempo, bots, salir)
 	// //////////////////////////////////////////////////////////////////
 	private void cargaVentanaAjustesMesa(final int id_mesa){
		
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	        		
		// The player is the table's admin when their seat equals the table's admin seat. The admin
		// sees the change-speed and change-bots buttons; others see the read-only info.
		boolean admin = false;
		if(valuesMesa.get(id_mesa).admin==ID_JUG)
			admin=true;
		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_ajustes_mesa);
		
		// Fondo
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 2) + myWidth / 20, (myHeight / 3) + myHeight / 10);
		fondo.setLayoutParams(lp); 
		
		// Título
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.topMargin = (myHeight) / 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(tipoNegrita);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView)dialog.findViewById(R.id.iadmin);
		lp = new RelativeLayout.LayoutParams(myHeight / 15, myHeight / 15);
		lp.addRule(RelativeLayout.BELOW, ttitulo.getId());
		lp.topMargin = myHeight/40;
		lp.leftMargin = myWidth/15;
		iadmin.setLayoutParams(lp);
		// INVISIBLE rather than GONE keeps each view's space, so the RelativeLayout rules that
		// place other views below these still work.
		if(admin)
			iadmin.setVisibility(View.INVISIBLE);
		
		TextView tadmin = (TextView)dialog.findViewById(R.id.tadmin);
		lp = new RelativeLayout.LayoutParams((myWidth/2) - myHeight / 15, tadmin.getLayoutParams().height);
		lp.addRule(RelativeLayout.BELOW, ttitulo.getId());
		lp.topMargin = (myHeight)/32;
		lp.leftMargin = myWidth/50;
		lp.addRule(RelativeLayout.RIGHT_OF,iadmin.getId());
		tadmin.setLayoutParams(lp); 
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		if(valuesMesa.get(id_mesa).admin!=-1)
			tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		else
			tadmin.setText("-");
		if(admin)
			tadmin.setVisibility(View.INVISIBLE);
		tadmin.setTypeface(tipoNegrita);
		
		// Velocidad partida
		ImageView itiempo = (ImageView)dialog.findViewById(R.id.itiempo);
		lp = new RelativeLayout.LayoutParams(myHeight / 15, myHeight / 15);
		lp.addRule(RelativeLayout.BELOW, iadmin.getId());
		lp.topMargin = myHeight/60;
		lp.leftMargin = myWidth/15;
		itiempo.setLayoutParams(lp);
		if(admin)
			itiempo.setVisibility(View.INVISIBLE);
		
		if(valuesMesa.get(id_mesa).num_velocidad==0)
			itiempo.setImageResource(R.drawable.tiempo_normal);
		else
			itiempo.setImageResource(R.drawable.tiempo_rojo);			
		
		TextView ttiempo = (TextView)dialog.findViewById(R.id.ttiempo);
		lp = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		lp.addRule(RelativeLayout.BELOW, iadmin.getId());
		lp.topMargin = (myHeight)/35;
		lp.leftMargin = myWidth/50;
		lp.addRule(RelativeLayout.RIGHT_OF,itiempo.getId());
		ttiempo.setLayoutParams(lp); 
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		if(valuesMesa.get(id_mesa).num_velocidad==0)
			ttiempo.setText("Normal");
		else
			ttiempo.setText("Rápido");
		if(admin)
			ttiempo.setVisibility(View.INVISIBLE);
		ttiempo.setTypeface(tipoNegrita);
		
		// Número bots
		ImageView ibots = (ImageView)dialog.findViewById(R.id.ibots);
		lp = new RelativeLayout.LayoutParams(myHeight / 15, myHeight / 15);
		lp.addRule(RelativeLayout.BELOW, itiempo.getId());
		lp.topMargin = myHeight/70;
		lp.leftMargin = myWidth/15;
		ibots.setLayoutParams(lp);
		if(admin)
			ibots.setVisibility(View.INVISIBLE);
		
		TextView tbots = (TextView)dialog.findViewById(R.id.tbots);
		lp = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		lp.addRule(RelativeLayout.BELOW, itiempo.getId());
		lp.topMargin = (myHeight)/35;
		lp.leftMargin = myWidth/50;
		lp.addRule(RelativeLayout.RIGHT_OF,ibots.getId());
		tbots.setLayoutParams(lp); 
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
		if(admin)
			tbots.setVisibility(View.INVISIBLE);
		tbots.setTypeface(tipoNegrita);
		
		// Ajustes opcionales para el admin
		// Para admin, imagen del reloj velocidad
		final ImageView imagentiempo = (ImageView)dialog.findViewById(R.id.imagentiempo);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);			
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 28;
		imagentiempo.setLayoutParams(lp);
		// The admin's speed image uses the same 0-normal, otherwise-fast choice as the read-only
		// one.
		if(!admin)
			imagentiempo.setVisibility(View.INVISIBLE);
		
		if(valuesMesa.get(id_mesa).num_velocidad==0)
			imagentiempo.setImageResource(R.drawable.tiempo_normal);
		else
			imagentiempo.setImageResource(R.drawable.tiempo_rojo);	
		
		// Botón cambiar tiempo
		final Button bcambiartiempo = (Button)dialog.findViewById(R.id.bcambiartiempo);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.RIGHT_OF, imagentiempo.getId());
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 70;
		bcambiartiempo.setLayoutParams(lp);
		bcambiartiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		if(!admin)
			bcambiartiempo.setVisibility(View.INVISIBLE);
		bcambiartiempo.setTypeface(tipoNegrita);
		bcambiartiempo.setPadding(0,0,0,myHeight/60);
		
		// Para admin, imagen de los bots
		final ImageView imagenbots = (ImageView)dialog.findViewById(R.id.imagenbots);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);
		lp.addRule(RelativeLayout.BELOW,imagentiempo.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 28;
		imagenbots.setLayoutParams(lp); 
		if(!admin)
			imagenbots.setVisibility(View.INVISIBLE);
		
		final Button bcambiarbots = (Button)dialog.findViewById(R.id.bcambiarbots);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.RIGHT_OF, imagenbots.getId());
		lp.addRule(RelativeLayout.BELOW,imagentiempo.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 70;
		bcambiarbots.setLayoutParams(lp);
		bcambiarbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		if(!admin)
			bcambiarbots.setVisibility(View.INVISIBLE);
		bcambiarbots.setTypeface(tipoNegrita);
		bcambiarbots.setPadding(0,0,0,myHeight/60);
		
		// Botón salir
		final Button bsesion = (Button)dialog.findViewById(R.id.bsalir);
		lp = new RelativeLayout.LayoutParams(myWidth / 2, myHeight / 10);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW, ibots.getId());
		lp.topMargin = (myHeight) / 120;
		bsesion.setLayoutParams(lp);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bsesion.setTypeface(tipoNegrita);
		bsesion.setPadding(0,0,0,myHeight/60);
		
		// Both admin buttons only open dialogs that save preferences; the new values reach the
		// server through the next status poll.
		bcambiartiempo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	cargaVentanaVelocidad();
                	
                }
				return false;
			}
		});
		
		bcambiarbots.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	cargaVentanaBots();
                	
                }
				return false;
			}
		});
		
		bsesion.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
                	dialog.cancel();
                	// Leaving passes the table index through accionDesconectarMesa, which stores
                	// it and queues code 3.
                	accionDesconectarMesa(id_mesa);
                	
                }
				return false;
			}
		});
		
		dialog.show();
	}
 	
 	// //////////////////////////////////////////////////////////////////
 	// Se utiliza una ventana para cambiar la velocidad
 	// //////////////////////////////////////////////////////////////////
 	private void cargaVentanaVelocidad(){
		
 		// Two buttons choose the game speed: normal stores 0 and fast stores 1 in "num_velocidad".
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	        		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_velocidad);
		
		// Fondo
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 3) * 2, myHeight / 3);
		fondo.setLayoutParams(lp); 
		
		// Título
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.topMargin = (myHeight) / 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(tipoNegrita);
		ttitulo.setText("Velocidad juego");
		
		// Imagen botón 1
		ImageView inormal = (ImageView)dialog.findViewById(R.id.inormal);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);			
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 11;
		inormal.setLayoutParams(lp);
		
		// Botón 1
		final Button bnormal = (Button)dialog.findViewById(R.id.bnormal);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.RIGHT_OF, inormal.getId());
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 70;
		bnormal.setLayoutParams(lp);
		bnormal.setPadding(0,0,0,myHeight/60);
		bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bnormal.setTypeface(tipoNegrita);
		
		// Imagen botón 2
		ImageView irapido = (ImageView)dialog.findViewById(R.id.irapido);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);		
		lp.addRule(RelativeLayout.BELOW,inormal.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 11;
		irapido.setLayoutParams(lp);
		
		// Botón 2
		final Button brapido = (Button)dialog.findViewById(R.id.brapido);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.BELOW,inormal.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, irapido.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 70;
		brapido.setLayoutParams(lp);
		brapido.setPadding(0,0,0,myHeight/60);
		brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		brapido.setTypeface(tipoNegrita);
		
		bnormal.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
    	        	// Nothing is sent here; peticionPull puts this value in the "velocidad" field
    	        	// of the next poll.
    	        	SharedPreferences.Editor ed = pref.edit();
    	    		ed.putInt("num_velocidad", 0);
    	    		ed.commit();
                	
                }
				return false;
			}
		});
		
		brapido.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	brapido.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
    	        	SharedPreferences.Editor ed = pref.edit();
    	    		// Value 1 is what the table dialogs show as "Rápido".
    	    		ed.putInt("num_velocidad", 1);
    	    		ed.commit();
                	
                }
				return false;
			}
		});
		
		dialog.show();
	}
 	
	// //////////////////////////////////////////////////////////////////
 	// Se utiliza una ventana para cambiar el número de bots
 	// //////////////////////////////////////////////////////////////////
 	int sum;
 	/**
 	 * Lets the player pick 0 to 2 bots. sum is a field because the anonymous listeners must change
 	 * it, and a captured local would have to be final.
 	 */
 	private void cargaVentanaBots(){
		
 		// Starts from the stored value; nothing is saved until the accept button is pressed.
 		sum = pref.getInt("num_bots", 0);
 		
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
 		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_num_bots);
		
		// Fondo
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 4) + myHeight / 28);
		fondo.setLayoutParams(lp); 
		
		// Título
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.topMargin = (myHeight) / 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(tipoNegrita);
		ttitulo.setText("Número de bots");
		
		// Contenedor de los botones menos / más
		RelativeLayout rel0 = (RelativeLayout)dialog.findViewById(R.id.rel0);
		lp = new RelativeLayout.LayoutParams(rel0.getLayoutParams());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = (myHeight) / 16;
		rel0.setLayoutParams(lp);
		
		// Botón menos
		final Button bmenos = (Button)dialog.findViewById(R.id.bmenos);
		lp = new RelativeLayout.LayoutParams(myWidth / 8, myWidth / 8);
		lp.topMargin = (myHeight) / 70;
		bmenos.setLayoutParams(lp);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 10 / 100);
		bmenos.setTypeface(tipoNegrita);
		bmenos.setPadding(0,0,0,myHeight/60);
		
		// Número de bots
		final TextView tnum = (TextView)dialog.findViewById(R.id.tnum);
		lp = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
		lp.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		lp.topMargin = (myHeight) / 70;
		lp.leftMargin = myWidth/15;
		lp.rightMargin = myWidth/15;
		tnum.setLayoutParams(lp);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 10 / 100);
		tnum.setTypeface(tipoNegrita);
		tnum.setText(""+sum);
		
		// Botón más
		final Button bmas = (Button)dialog.findViewById(R.id.bmas);
		lp = new RelativeLayout.LayoutParams(myWidth / 8, myWidth / 8);
		lp.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
		lp.topMargin = (myHeight) / 70;
		bmas.setLayoutParams(lp);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 10 / 100);
		bmas.setTypeface(tipoNegrita);
		bmas.setPadding(0,0,0,myHeight/60);
		
		// Botón aceptar
		final Button baceptar = (Button)dialog.findViewById(R.id.baceptar);
		lp = new RelativeLayout.LayoutParams((myWidth / 3) - (myWidth / 50), myHeight / 11);
		lp.addRule(RelativeLayout.BELOW, rel0.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = (myHeight) / 70;
		baceptar.setLayoutParams(lp);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		baceptar.setTypeface(tipoNegrita);
		baceptar.setPadding(0,0,0,myHeight/60);
		
		bmenos.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
                	// Minus stops at 0.
                	if(sum>0){
    	        		sum--;
    	        		tnum.setText(""+sum);
    	        	}
                }
				return false;
			}
		});
		
		bmas.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bmas.setBackgroundResource(R.drawable.boton_verde_rect);
                	// Plus stops at 2: from 2, a tap does nothing. A stored value above 2 can only
                	// go down.
                	if(sum<2){
            			sum++;
            			tnum.setText(""+sum);
            		}	
                }
				return false;
			}
		});
		
		baceptar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
                	// The chosen count is saved and sent on the next status poll; closing the
                	// dialog any other way discards it.
                	dialog.cancel();
		        	SharedPreferences.Editor ed = pref.edit();
		    		ed.putInt("num_bots", sum);
		    		ed.commit();
                }
				return false;
			}
		});
		
		dialog.show();
	}
 	
 	// //////////////////////////////////////////////////////////////////
 	// Se utiliza una ventana con opciones
 	// //////////////////////////////////////////////////////////////////
 	private void cargaVentanaOpciones(){
		
 		// Lobby settings: one button opens the show-chat dialog and the other the chat font
 		// dialog, each with an icon showing its current value.
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	        		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_opciones_salon);
		
		// Fondo
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 3) * 2, myHeight / 3);
		fondo.setLayoutParams(lp); 
		
		// Título
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.topMargin = (myHeight) / 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(tipoNegrita);
		ttitulo.setText("Ajustes salón");
		
		ImageView iorden = (ImageView)dialog.findViewById(R.id.iorden);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);			
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 11;
		iorden.setLayoutParams(lp);
		
		// The icon reflects "chat_off": 0 shows the check, any other value the cross.
		if(pref.getInt("chat_off", 0)==0)
			iorden.setImageResource(R.drawable.chat_check);
		else
			iorden.setImageResource(R.drawable.chat_cross);
		
		// Botón 1
		final Button borden = (Button)dialog.findViewById(R.id.borden);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.RIGHT_OF, iorden.getId());
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 70;
		borden.setLayoutParams(lp);
		borden.setPadding(0,0,0,myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		borden.setTypeface(tipoNegrita);
		
		ImageView ivelocidad = (ImageView)dialog.findViewById(R.id.ivelocidad);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);		
		lp.addRule(RelativeLayout.BELOW,borden.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 11;
		ivelocidad.setLayoutParams(lp);
		
		// The icon reflects "tam_fuente": 0 shows the smaller font image, any other value the
		// larger one.
		if(pref.getInt("tam_fuente", 0)==0)
			ivelocidad.setImageResource(R.drawable.fuente_menos);
		else
			ivelocidad.setImageResource(R.drawable.fuente_mas);
		
		// Botón 2
		final Button bvelocidad = (Button)dialog.findViewById(R.id.bvelocidad);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.BELOW,borden.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 70;
		bvelocidad.setLayoutParams(lp);
		bvelocidad.setPadding(0,0,0,myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bvelocidad.setTypeface(tipoNegrita);
		
		borden.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	borden.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	// The menu closes before the next dialog opens, keeping a single dialog in the
                	// shared field.
                	cargaVentanaMostrarChat();
                	
                }
				return false;
			}
		});
		
		bvelocidad.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	cargaVentanaFuente();
                	
                }
				return false;
			}
		});
		
		dialog.show();
	}
 	
 	// //////////////////////////////////////////////////////////////////
 	// Se utiliza una ventana para elegir el tamaño de fuente del chat
 	// //////////////////////////////////////////////////////////////////
 	private void cargaVentanaFuente(){
		
 		// Two buttons store 0 or 1 in "tam_fuente", the chat font size choice.
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	        		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_fuente);
		
		// Fondo
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 3) * 2, myHeight / 3);
		fondo.setLayoutParams(lp); 
		
		// Título
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.topMargin = (myHeight) / 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(tipoNegrita);
		ttitulo.setText("Fuente del chat");
		
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);			
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 11;
		imagen.setLayoutParams(lp);
		
		// Botón 1
		final Button bpalo = (Button)dialog.findViewById(R.id.bpalo);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 70;
		bpalo.setLayoutParams(lp);
		bpalo.setPadding(0,0,0,myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bpalo.setTypeface(tipoNegrita);
		
		ImageView orden = (ImageView)dialog.findViewById(R.id.orden);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);		
		lp.addRule(RelativeLayout.BELOW,bpalo.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 11;
		orden.setLayoutParams(lp);		
		
		// Botón 2
		final Button bnumero = (Button)dialog.findViewById(R.id.bnumero);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.BELOW,bpalo.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 70;
		bnumero.setLayoutParams(lp);
		bnumero.setPadding(0,0,0,myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bnumero.setTypeface(tipoNegrita);
		
		bpalo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	// Saved at once; the chat shows it after the rebuild forced by clearing the
                	// cache below.
                	SharedPreferences.Editor ed = pref.edit();
    	            ed.putInt("tam_fuente", 0);
    	            ed.commit();
    	            // Fuerza la recarga del chat en la siguiente respuesta
    	            ultimoChat = "";
                	
                }
				return false;
			}
		});
		
		bnumero.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor ed = pref.edit();
    	            ed.putInt("tam_fuente", 1);
    	            ed.commit();
    	            // Fuerza la recarga del chat en la siguiente respuesta
    	            ultimoChat = "";
                	
                }
				return false;
			}
		});
		
 		dialog.setOnDismissListener(new Dialog.OnDismissListener() { 
 		 @Override 
 		 public void onDismiss(DialogInterface dialog) { 
 			 
 		 } 
 		});
 		 
 		dialog.setOnCancelListener (new Dialog.OnCancelListener() {
 			
 	         public void onCancel(DialogInterface dialog) { 
			
	        	 
	         }
		});
 		dialog.show();
	}
 	
	// //////////////////////////////////////////////////////////////////
 	// Se utiliza una ventana para mostrar u ocultar el chat
 	// //////////////////////////////////////////////////////////////////
 	private void cargaVentanaMostrarChat(){
		
 		// Two buttons set "chat_off" to 0 (show) or 1 (hide) and apply the layout change
 		// immediately.
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	        		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_mostrar_chat);
		
		// Fondo
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 3) * 2, myHeight / 3);
		fondo.setLayoutParams(lp); 
		
		// Título
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.topMargin = (myHeight) / 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(tipoNegrita);
		ttitulo.setText("Mostrar chat");
		
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);			
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 11;
		imagen.setLayoutParams(lp);
		
		// Botón 1
		final Button bpalo = (Button)dialog.findViewById(R.id.bpalo);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		lp.topMargin = (myHeight) / 12;
		lp.leftMargin = (myWidth) / 70;
		bpalo.setLayoutParams(lp);
		bpalo.setPadding(0,0,0,myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bpalo.setTypeface(tipoNegrita);
		
		ImageView orden = (ImageView)dialog.findViewById(R.id.orden);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);		
		lp.addRule(RelativeLayout.BELOW,bpalo.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 11;
		orden.setLayoutParams(lp);		
		
		// Botón 2
		final Button bnumero = (Button)dialog.findViewById(R.id.bnumero);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.BELOW,bpalo.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		lp.topMargin = (myHeight) / 60;
		lp.leftMargin = (myWidth) / 70;
		bnumero.setLayoutParams(lp);
		bnumero.setPadding(0,0,0,myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bnumero.setTypeface(tipoNegrita);
		
		bpalo.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	// Unlike the font dialog, this applies the change right away through
                	// actualizaMuestraChat instead of waiting for a reply.
                	SharedPreferences.Editor ed = pref.edit();
    	            ed.putInt("chat_off", 0);
    	            ed.commit();    	           
    	            actualizaMuestraChat();
                	
                }
				return false;
			}
		});
		
		bnumero.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
                	dialog.cancel();
                	SharedPreferences.Editor ed = pref.edit();
    	            // Hiding the chat changes only the layout; status polls still fetch and
    	            // rebuild the chat list.
    	            ed.putInt("chat_off", 1);
    	            ed.commit();    	            
    	            actualizaMuestraChat();    	            
                }
				return false;
			}
		});
		
 		dialog.setOnDismissListener(new Dialog.OnDismissListener() { 
 		 @Override 
 		 public void onDismiss(DialogInterface dialog) { 
 			 
 		 } 
 		});
 		 
 		dialog.setOnCancelListener (new Dialog.OnCancelListener() {
 			
 	         public void onCancel(DialogInterface dialog) { 
			
 	        	 
	         }
		});
 		
 		dialog.show();
	}
 	
 	/**
 	 * Applies the "chat_off" preference to the layout; called from onCreate after adjust and from
 	 * the show-chat dialog.
 	 */
 	private void actualizaMuestraChat(){
 		
 		// With the chat on, the tables get a third plus a tenth of the height (832 px on a 1920 px
 		// screen) and both lower lists are visible.
 		if(pref.getInt("chat_off", 0)==0){
 			
 			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(myWidth, myHeight / 3 + myHeight / 10);
			lp.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(lp);
			listaCon.setVisibility(View.VISIBLE);
			listaChat.setVisibility(View.VISIBLE);
 		}else{
 			
 			// With the chat off, the tables take four fifths of the height (1536 px on a 1920 px
 			// screen), and the chat and player lists become invisible.
 			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(myWidth, (myHeight / 5)*4);
			lp.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(lp);
			listaCon.setVisibility(View.INVISIBLE);
			listaChat.setVisibility(View.INVISIBLE);
 		}
 	}
	
	// //////////////////////////////////////////////////////////////////
 	// Se utiliza una ventana con las opciones de usuario
 	// //////////////////////////////////////////////////////////////////
 	private void cargaVentanaUsuario(final String nombre, final String user_id){
		
 		// Shows another player's picture and name with a button that opens the report dialog for
 		// them.
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	        		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_opciones_usuario);
		
		// Fondo
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 3) * 2, (myHeight / 3) - myHeight / 18);
		fondo.setLayoutParams(lp); 
		
		final ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
		lp = new RelativeLayout.LayoutParams(myWidth / 7, myWidth / 7);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.topMargin = (myHeight) / 50;
		imagen.setLayoutParams(lp);
		
		// Same URL template as the player's own avatar, filled with the clicked player's id.
		String url_ima = Util.URL_IMA_FB.replace("[user_id]", user_id);		    	
		Picasso.with(V_Salon.this)
			.load(url_ima)
			.transform(new RoundedTransformation(myWidth / 7, 5))
			.placeholder(R.drawable.sombra)
			.fit()
			.into(imagen);	
		
		// Título
		final TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.addRule(RelativeLayout.BELOW, imagen.getId());
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(tipoNegrita);
		ttitulo.setText(nombre);
		
		ImageView ivelocidad = (ImageView)dialog.findViewById(R.id.ivelocidad);
		lp = new RelativeLayout.LayoutParams(myHeight / 10 - myHeight / 100, myHeight / 10 - myHeight / 100);		
		lp.addRule(RelativeLayout.BELOW,ttitulo.getId());
		lp.leftMargin = (myWidth) / 11;
		lp.topMargin = (myHeight) / 50;
		ivelocidad.setLayoutParams(lp);
		
		// Botón reportar
		final Button bvelocidad = (Button)dialog.findViewById(R.id.bvelocidad);
		lp = new RelativeLayout.LayoutParams(myWidth / 3, myHeight / 10);
		lp.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		lp.addRule(RelativeLayout.BELOW,ttitulo.getId());
		lp.leftMargin = (myWidth) / 70;
		lp.topMargin = (myHeight) / 48;
		bvelocidad.setLayoutParams(lp);
		bvelocidad.setPadding(0,0,0,myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bvelocidad.setTypeface(tipoNegrita);
		
		// The bvelocidad button of this layout is the report button.
		bvelocidad.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect);
                	dialog.cancel();
                	cargaVentanaDenunciar(nombre,user_id);
                	
                }
				return false;
			}
		});
		
		dialog.show();
	}
 	
 	// //////////////////////////////////////////////////////////////////
 	// Se utiliza una ventana para denunciar
 	// //////////////////////////////////////////////////////////////////
 	private void cargaVentanaDenunciar(String nombre, final String user_id){
		
 		// Asks for a report reason and queues the report on accept; cancel just closes it.
 		final Typeface tipoNegrita = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");	
 		final Typeface tipoRegular = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
 		
		dialog = new Dialog(V_Salon.this, R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_reportar_usuario);
		
		// Fondo
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth / 4) * 3, (myHeight / 3) - myHeight / 9);
		fondo.setLayoutParams(lp); 
		
		// Título
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		lp = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		lp.topMargin = (myHeight) / 50;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(lp);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(tipoNegrita);
		ttitulo.setText("Reportar "+nombre);
		
		// This local EditText hides the chat input field of the same name, so the listeners below
		// act on the reason box.
		final EditText mensaje = (EditText)dialog.findViewById(R.id.mensaje);
		lp = new RelativeLayout.LayoutParams((myWidth / 3) * 2, myHeight / 12);
		lp.topMargin = (myHeight) / 12;
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(lp);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		mensaje.setTypeface(tipoRegular);
		
		RelativeLayout rel0 = (RelativeLayout)dialog.findViewById(R.id.rel0);
		lp = new RelativeLayout.LayoutParams(myWidth / 2, myHeight / 10);
		lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp.addRule(RelativeLayout.BELOW,mensaje.getId());
		lp.topMargin = (myHeight) / 50;
		rel0.setLayoutParams(lp);
		
		// Botón 1
		final Button baceptar = (Button)dialog.findViewById(R.id.baceptar);
		lp = new RelativeLayout.LayoutParams((myWidth / 4) - myWidth / 100, myHeight / 13);
		baceptar.setLayoutParams(lp);
		baceptar.setPadding(0,0,0,myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		baceptar.setTypeface(tipoNegrita);
		
		final Button bcancelar = (Button)dialog.findViewById(R.id.bcancelar);
		lp = new RelativeLayout.LayoutParams((myWidth / 4) - myWidth / 100, myHeight / 13);
		lp.leftMargin = (myWidth) / 50;
		lp.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
		bcancelar.setLayoutParams(lp);
		bcancelar.setPadding(0,0,0,myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bcancelar.setTypeface(tipoNegrita);
		
		baceptar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
                	dialog.cancel();
                	// accionDenunciar checks the length; a reason under two characters shows a
                	// message and queues nothing, after this dialog has already closed.
                	accionDenunciar(mensaje.getText().toString(),user_id);
                	
                }
				return false;
			}
		});
		
		bcancelar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {				
				
				if ( event.getAction() == MotionEvent.ACTION_DOWN ) 
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
                else if ( event.getAction() == MotionEvent.ACTION_UP ) { 
                	bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
                	dialog.cancel();
                	
                }
				return false;
			}
		});
		
		dialog.setOnDismissListener(new Dialog.OnDismissListener() { 
		 @Override 
		 public void onDismiss(DialogInterface dialog) { 
			 
		 } 
		});
		 
		dialog.setOnCancelListener (new Dialog.OnCancelListener() {
			
	         public void onCancel(DialogInterface dialog) { 
			
	         }
		});
		
		mensaje.setLongClickable(false);
		mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		    	
		    	boolean ret = false;
		        if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
		        	
		        	InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		    		imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		    		
		    		ret = true;
		        }
		        return ret;
		    }
		});
		// Reasons are capped at 100 characters, the same limit as chat messages.
		InputFilter[] FilterArray = new InputFilter[1];  
		FilterArray[0] = new InputFilter.LengthFilter(100); 
		mensaje.setFilters(FilterArray);
		
		dialog.show();
	}
 	
	// Invitación con el SDK
	private void invitarFB(){
		
		// URL del app link para la invitación
		String appLinkUrl = Util.FB_APP_LINK; 
		// Imagen para la invitación
		String previewImageUrl = Util.FB_APP_IMG; 

		// When the invite dialog can't be shown, this does nothing and shows no message.
		if (AppInviteDialog.canShow()) {
		    AppInviteContent content = new AppInviteContent.Builder()
		        .setApplinkUrl(appLinkUrl)
		        .setPreviewImageUrl(previewImageUrl)
		        .build();
		    AppInviteDialog.show(V_Salon.this, content);
		}
	}
 	
 	/**
 	 * Creates the single Toast used by cargaToast; init calls it before any view setup.
 	 */
 	private void iniciaToast(){		
		
		// Built on the application context, and given a view only later by cargaToast.
		toast = new Toast(getApplicationContext());		
		// Messages appear at the top of the screen for the short duration.
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);		
	}
}
