/*
 * Runs the lobby screen of an online card game: a list of tables, a chat and a list of connected
 * players, all refreshed from a server by a polling loop. pull() waits TIEMPO_PULL milliseconds
 * and then sends the request chosen by PROX_PETICION (0 status poll, 1 chat message, 2 join table,
 * 3 leave table, 4 leave lobby, 5 report player, -1 stop). Each request goes to P_PullSalon with
 * that same code, and respuestaPull branches on it and ends a handled response with pull(), so
 * requests follow one another rather than running on a fixed timer. The accion* methods called
 * from buttons and dialogs only store their arguments in SharedPreferences and set PROX_PETICION,
 * and the peticion* methods read those preferences back when the next tick fires. When the server
 * reports the player at a table with four players, the seat is stored, V_Mesa opens and polling
 * stops until onResume restarts it.
 */
package torrolia;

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
import android.widget.RelativeLayout.LayoutParams;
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

public class V_Salon extends Activity{

	private ImageView madero, avatar, barra;
	/**
	 * Delay in milliseconds before each tick of the loop. Because actions only run on a tick, it
	 * is also roughly how long a button press waits before its request is sent.
	 */
	static int TIEMPO_PULL=2000;
	private Button bajustes, benviar, bcerrar;
	/**
	 * dialog holds whichever option dialog was opened last, and the touch listeners inside each
	 * dialog cancel it through this field, so every handler cancels before it opens the next
	 * dialog. dialogCargando is the loading dialog opened by the join, leave-table and leave-lobby
	 * actions and cancelled by their response branches.
	 */
	private Dialog dialog, dialogCargando;
	private TextView tjug, tpunt, tinfo;
	private EditText mensaje;
    private Util util;
    private SharedPreferences pref;
    private ListView listaMesas, listaCon, listaChat;
    /**
     * Screen size in pixels, read once in onCreate; every view size, margin and text size on this
     * screen and its dialogs is a fraction of these two values.
     */
    private int myHeight, myWidth;
    /**
     * ID_MESA is the table the server last reported the player at, used as an index into
     * valuesMesa, with -1 meaning no table; ID_JUG is the player's id there, compared with a
     * table's admin value. ERROR_COUNT counts consecutive failed responses and PROX_PETICION picks
     * the next request.
     */
    private int ERROR_COUNT, ID_MESA, ID_JUG,PROX_PETICION;
    /**
     * Stays true from the start of the loop until pull() or its runnable finds the stop code;
     * onResume reads it to decide whether the loop must be started again or is still pending.
     */
    private boolean PULL_ACTIVO;
    /**
     * Last JSON text received for the tables, the chat and the connected players. A section is
     * rebuilt only when its new text differs, so polls that change nothing leave the lists alone;
     * setting one back to empty forces the next response to rebuild that list.
     */
    private String ultimoChat, ultimoMesas, ultimoConectados;
    private ArrayList<DTOmensajes> valuesChat;
    private ArrayList<DTOmesa> valuesMesa;
    private ArrayList<DTOjug> valuesCon;
    private Toast toast;
    /**
     * Bot count being edited in cargaVentanaBots. It is a field because the plus and minus
     * listeners change it, and Java does not let an inner class assign a local variable.
     */
    int sum;
    private EasyTracker easyTracker = null;
    private InterstitialAd interstitial;
    
    /**
     * False until the first onResume, which directly follows onCreate; that first call does
     * nothing, because onCreate has already started polling and filled the header.
     */
    private boolean primeraEjecucion = false;
    
    /**
     * Builds the screen and starts everything once. The order matters: the no-title feature must
     * be requested before setContentView; the screen size must be known before init() and adjust()
     * size the views; and actualizaMuestraChat must run after adjust(), because both set the table
     * list height. The state fields are reset before the first peticionPull, so the loop starts in
     * poll mode with no table.
     */
    @Override 
    public void onCreate(Bundle savedInstanceState) { 
    	super.onCreate(savedInstanceState);
    	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.v_salon);
		
        DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
 
		myHeight = metrics.heightPixels;
		myWidth = metrics.widthPixels;
		
		// Preferences hold both the player's data (userID, nombre, puntos, id_salon) and every
		// value that is handed from an action to its request, such as mensaje, id_mesa, motivo,
		// num_bots and num_velocidad.
		pref = getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
		
		util = new Util(getApplicationContext());
		
    	easyTracker = EasyTracker.getInstance(V_Salon.this);
		
	    init();
	    adjust();
	    actualizaMuestraChat();
	    
	    ID_JUG = -1;
	    ID_MESA = -1;
	    ERROR_COUNT = 0;
	    PULL_ACTIVO = true;
	    PROX_PETICION = 0;
	    ultimoChat = "";
	    ultimoMesas = "";
	    ultimoConectados = "";
	    
	    // The avatar URL is a template whose [user_id] placeholder is replaced with the stored
	    // user id; Picasso shows the sombra drawable until the picture arrives.
	    String url = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""));
     	Picasso.with(V_Salon.this)
        .load(url)
        .transform(new RoundedTransformation(myWidth/9, 5))
        .fit()
        .placeholder(R.drawable.sombra)
        .into(avatar);
     	
     	// The header shows the stored name, or "jug" if there is none, and the points as formatted
     	// by Util.puntosPretty. onResume repeats both lines, so values written while the screen
     	// was in the background show up.
     	tjug.setText(pref.getString("nombre","jug"));
  	    tpunt.setText(Util.puntosPretty(pref));
     	
     	//PETICION 0 ES PULL
    	peticionPull();
    	
		// SETUP ADS  
		// Look up the AdView as a resource and load a request.
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// The full-screen ad is loaded now and offered 2.5 seconds later. It is shown only if
		// loading has finished by then and Util.aleatorio(0, f) returns exactly f, where f is the
		// frecuencia_ads preference with a default of 4.
		interstitial = new InterstitialAd(V_Salon.this);
		interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
		new Handler().postDelayed(new Runnable(){ 
	        public void run() { 
	        	if(interstitial.isLoaded()){
	        		 if(Util.aleatorio(0,pref.getInt("frecuencia_ads", 4))== pref.getInt("frecuencia_ads", 4)){
	     	        	interstitial.show();
	        		 }
        		}
	       } 
	    }, 2500L); 
    }
    
    /**
     * Analytics tracking is paired: activityStart here and activityStop in onStop.
     */
    @Override 
    public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);  
	}
    
    /**
     * Setting PROX_PETICION to -1 stops the loop at its next step: the pending runnable, or the
     * next response through pull(), sees -1 and clears PULL_ACTIVO instead of sending anything.
     * onResume turns polling back on.
     */
    @Override 
    public void onStop() {
		PROX_PETICION = -1;
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);  
	}
    
    /**
     * After the first resume there are two cases. If the loop has already stopped, it is restarted
     * with an immediate status poll. If it is still pending, with a runnable posted but not yet
     * fired or a request waiting for its response, setting PROX_PETICION back to 0 undoes the stop
     * that onStop asked for, and the existing chain goes on without a second one being started.
     */
    @Override 
    protected void onResume() {
    	
    	if(primeraEjecucion){
    		if(!PULL_ACTIVO){
    			PULL_ACTIVO = true;
    			PROX_PETICION = 0;
    			peticionPull();
    		} else {
    			PROX_PETICION = 0;
    		}
    		
    		tjug.setText(pref.getString("nombre","jug"));
      	    tpunt.setText(Util.puntosPretty(pref));
    	} else {
    		primeraEjecucion = true;
    	}

    	super.onResume();
    }
    
    /**
     * Stops the loop and dismisses the loading dialog if it is still showing, because a dialog
     * left open when its activity is destroyed leaks its window.
     */
    @Override 
    protected void onDestroy() {
    	
    	PROX_PETICION = -1;
    	if(dialogCargando != null && dialogCargando.isShowing())
    		dialogCargando.dismiss();
    	super.onDestroy();

    }
    
    /**
     * Back opens the lobby menu instead of the default finish, so leaving goes through the menu's
     * leave-lobby request. Menu returns false so that key is not consumed; every other key, back
     * included, returns true.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
		
    	boolean ret = true;

    	//Vemos de que tecla se trata
	    switch (keyCode) {
	    
	        case KeyEvent.KEYCODE_MENU:

	        	ret=false;
	        	break; 
	        	
	        case KeyEvent.KEYCODE_BACK:

	        	cargaVentanaMenu();
	        	break; 
	        	
	    }
	    
	    
	    return ret;

    }
    
    /**
     * Schedules one tick of the loop. The runnable reads PROX_PETICION when it fires, not when it
     * is posted, so an action chosen during the wait is sent on that tick. Example: the user taps
     * join 1 second into the 2-second wait, accionConectarMesa sets 2, and one second later
     * peticionConectarMesa runs instead of the status poll. Any value outside 0 to 5, normally -1,
     * ends the loop.
     */
    public void pull(){

    	// Checked here as well as in the runnable, so a loop already told to stop does not post
    	// another tick.
    	if(PROX_PETICION != -1){
	    	//Handler de 2 segundos para consultar el estado del salón y enviar mensajes chat
			new Handler().postDelayed(new Runnable(){ 
		        public void run() { 
		        	if(PROX_PETICION == 0){
		    			peticionPull();
	        		} else if(PROX_PETICION == 1){
	        			peticionEnviar();
	        		} else if(PROX_PETICION == 2){
	        			peticionConectarMesa();
	        		} else if(PROX_PETICION == 3){
	        			peticionDesconectarMesa();
	        		} else if(PROX_PETICION == 4){
	        			peticionDesconectarSalon();
	        		} else if(PROX_PETICION == 5){
	        			peticionDenunciarJugador();
        			} else {
	        			PULL_ACTIVO = false;
	        		}
		       } 
		    }, TIEMPO_PULL);
	    } else  {
	    	PULL_ACTIVO = false;
	    }
		
    }
    
    /**
     * Sends the status poll (tipo 0). Besides identifying the player and the lobby, it sends the
     * current points and the num_bots and num_velocidad preferences, so values picked in the bots
     * and speed dialogs reach the server on the next poll. When the device is offline the screen
     * closes and the loop is told to stop, with no retry.
     */
    public void peticionPull(){
    	
	    if(util.isOnline()){
	    	Log.d("XXX", "peticionPullSalon");
		    HashMap<String, String> data = new HashMap<String, String>();
		    data.put("service", "status_salon");
		    data.put("nombre", pref.getString("nombre","jug"));
		    data.put("uuid", pref.getString("userID", ""));
		    // The long points value and the int settings are sent as text; a key that has never
		    // been stored is sent as 0.
		    data.put("puntos", pref.getLong("puntos", 0) + "");
		    data.put("id_salon",  pref.getInt("id_salon", 0) + "");
		    data.put("bots",  pref.getInt("num_bots", 0) + "");
		    data.put("velocidad",  pref.getInt("num_velocidad", 0) + "");
		    // The last argument is the type code that selects the matching branch of
		    // respuestaPull.
		    P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 0);
		    peticion.execute(Util.DOMINIO + Util.SRV_CABRON);
	    }else{
		
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;

	    }
    }
    
    /**
     * Handles the result of every request type, where tipo is the code the request was created
     * with. A null, empty or failed result goes to the error handling; any other result resets
     * ERROR_COUNT, runs the branch for its type and then calls pull() for the next tick. Branches
     * that close the screen or open V_Mesa set PROX_PETICION to -1 first, so that final pull()
     * only marks the loop inactive.
     */
    public void respuestaPull(String result, boolean error, int tipo) {
        //ATENCION ES RESPUESTA A UN REQUEST, NO DEBEMOS LANZAR OTRO
	    //EL PROCESO SEGUIRÁ HASTA EL FINAL
    	Log.d("XXX", "respuestaPullSalon " );
        // "".equals(result) is false for null, so this order of checks never throws before the
        // null test is reached.
        if ("".equals(result) || result == null || error) {
	    	
        	//El servidor no está disponible, comprobar conexión?
        	if(util.isOnline()){
	    		// While the device is online, errors are retried: the first and second consecutive
	    		// failures call pull(), which leaves PROX_PETICION unchanged and sends the same
	    		// request again, and the third (ERROR_COUNT 3) closes the screen. Any successful
	    		// response in between resets the count to 0.
	    		ERROR_COUNT ++;
	    		if(ERROR_COUNT > 2){
	    			
	    			cargaToast(getString(R.string.m_servidor_off));
	    			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
	    			finish();
	    			PROX_PETICION = -1;
	    		} else {
	    			pull();
	    		}

	    	}else{
	    		
	    		cargaToast(getString(R.string.m_conexion));
    			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
    			finish();
    			PROX_PETICION = -1;
	    	}
	    	
		} else {
			
			ERROR_COUNT = 0;
			
			// Status poll: a response with exito true carries the mesas, mensajes and conectados
			// arrays, plus estado (the index of the table the player is at, or -1) and id_jug.
			// Each array is compared as text with the last one received, and only the sections
			// that changed are rebuilt.
			if(tipo == 0){

				JSONObject obj = (JSONObject) JSONValue.parse(result);
				
				// exito is compared as text, so both a JSON boolean true and the string "true"
				// count as success; anything else closes the lobby.
				String exito = obj.get("exito").toString();
				
				if(exito.equals("true")){
					JSONArray array = (JSONArray) obj.get("mesas");
					if(!array.toString().equals(ultimoMesas)){
						ultimoMesas = array.toString();
						recargaMesas(array);
					}
					
					array = (JSONArray) obj.get("mensajes");
					if(!array.toString().equals(ultimoChat)){
						ultimoChat = array.toString();
			 			recargaChat(array);
			 		}
					
					array = (JSONArray) obj.get("conectados");
					if(!array.toString().equals(ultimoConectados)){
						ultimoConectados = array.toString();
						recargaConectados(array);
					}
					
					//Comprobar si se trata de Juego nuevo lanzado desde la mesa
					ID_MESA = Integer.valueOf(obj.get("estado").toString());
					ID_JUG = Integer.valueOf(obj.get("id_jug").toString());
					
					// With -1 the player sits at no table, and the poll ends here, apart from
					// scheduling the next tick.
					if(ID_MESA != -1){
						
						SharedPreferences.Editor editor = pref.edit();
						// The table's bots and speed are copied into preferences, and peticionPull
						// sends them back with every status_salon poll. A value changed in the
						// bots or speed dialogs is therefore sent and then comes back from the
						// table here. The table admin's own choice is not rewritten.
						if (valuesMesa.get(ID_MESA).admin != ID_JUG) {
							editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
							editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
							editor.commit();
						}
						// num is the table's player count; the table click handler only lets a
						// player join tables with num below 4. At 4 the seat is stored under
						// id_mesa and id_jug, V_Mesa is opened, and -1 stops polling here until
						// onResume restarts it. Below 4, the seated player keeps waiting in the
						// lobby.
						if(valuesMesa.get(ID_MESA).num == 4){
							
							editor = pref.edit();
							editor.putInt("id_mesa", ID_MESA);
							editor.putInt("id_jug", ID_JUG);
							editor.commit();
							
							Intent i = new Intent(getApplicationContext(), V_Mesa.class);
							startActivity(i);
							overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
							PROX_PETICION = -1;
						}
						
					}
					
				} else {
					// A status response with exito other than true closes the lobby and stops the
					// loop.
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}

			} else if(tipo == 1){
				// *******************  TIPO 1: ENVIAR CHAT *******************
				//Viene aquí porque estamos enviando un mensaje al chat, el proceso es el mismo, reiniciar el pull
				if(PROX_PETICION == tipo){
    				// Only the code that was just sent is cleared. If the user queued another
    				// action while this request was in flight, PROX_PETICION no longer equals
    				// tipo, and that action stays queued for the next tick.
    				PROX_PETICION = 0;
    			}
				// The chat-send response carries only the mensajes array, which is refreshed with
				// the same change check as in the status poll.
				JSONObject obj = (JSONObject) JSONValue.parse(result);
				
				String exito = obj.get("exito").toString();
				Integer error2 = Integer.valueOf(obj.get("error").toString());
				
				if(exito.equals("true")){
		 			JSONArray array = (JSONArray) obj.get("mensajes");
					if(!array.toString().equals(ultimoChat)){
						ultimoChat = array.toString();
			 			recargaChat(array);
			 		}
				} else {
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}

			} else if(tipo == 2){
				// *******************  TIPO 2: CONECTAR MESA *******************
				dialogCargando.cancel();
				if(PROX_PETICION == tipo){
    				PROX_PETICION = 0;
    			}
				JSONObject obj = (JSONObject) JSONValue.parse(result);
				
				String exito = obj.get("exito").toString();
				Integer error2 = Integer.valueOf(obj.get("error").toString());
				
				// Before the response is read, ID_MESA and ID_JUG take the stored id_mesa (the
				// table just asked for) and id_jug, each 0 if unset. On success both are replaced
				// by the server's estado and id_jug, so the stored values remain only on the
				// failure path, which closes the screen.
				ID_MESA = pref.getInt("id_mesa", 0);
				ID_JUG = pref.getInt("id_jug", 0);
				
				if(exito.equals("true")){
					
					JSONArray array = (JSONArray) obj.get("mesas");
					if(!array.toString().equals(ultimoMesas)){
						ultimoMesas = array.toString();
						recargaMesas(array);
					}
					
					//Comprobar si se trata de Juego nuevo lanzado desde la mesa

					ID_MESA = Integer.valueOf(obj.get("estado").toString());
					ID_JUG = Integer.valueOf(obj.get("id_jug").toString());
					
					if(ID_MESA != -1){
						
						// Unlike the status-poll branch, the table's bots and speed are copied
						// into preferences here for every player, the admin included.
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
						editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
						editor.commit();
						// Taking the fourth seat fills the table, so the join response itself can
						// open V_Mesa without waiting for the next poll.
						if(valuesMesa.get(ID_MESA).num == 4){
							
							editor = pref.edit();
							editor.putInt("id_mesa", ID_MESA);
							editor.putInt("id_jug", ID_JUG);
							editor.commit();
							
							Intent i = new Intent(getApplicationContext(), V_Mesa.class);
							startActivity(i);
							overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
							PROX_PETICION = -1;
						}
						
					}

				} else {
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}

			} else if(tipo == 3){
				// *******************  TIPO 3: DESCONECTAR MESA *******************
				dialogCargando.cancel();
				if(PROX_PETICION == tipo){
    				PROX_PETICION = 0;
    			}
				JSONObject obj = (JSONObject) JSONValue.parse(result);
				
				String exito = obj.get("exito").toString();
				Integer error2 = Integer.valueOf(obj.get("error").toString());
				
				// Leaving a table clears both ids before exito is checked, so the lobby treats the
				// player as being at no table and table clicks open the join dialog again. On
				// success the refreshed table list is applied.
				ID_MESA = -1;
				ID_JUG = -1;
				
				if(exito.equals("true")){
					
					ID_MESA = -1;
					ID_JUG = -1;
					
					JSONArray array = (JSONArray) obj.get("mesas");
					if(!array.toString().equals(ultimoMesas)){
						ultimoMesas = array.toString();
						recargaMesas(array);
					}

				} else {
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}

			} else if(tipo == 4){
				// *******************  TIPO 4: DESCONECTAR SALON *******************
				dialogCargando.cancel();
				if(PROX_PETICION == tipo){
    				PROX_PETICION = 0;
    			}
				JSONObject obj = (JSONObject) JSONValue.parse(result);
				
				String exito = obj.get("exito").toString();
				Integer error2 = Integer.valueOf(obj.get("error").toString());
				
				// Leaving the lobby closes the screen whether or not exito is true; only ID_MESA
				// is cleared.
				ID_MESA = -1;
				
				if(exito.equals("true")){

					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					
				} else {
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}

			} else if(tipo == 5){
				// *******************  TIPO 5: DENUNCIAR *******************
				if(PROX_PETICION == tipo){
    				PROX_PETICION = 0;
    			}
				// The report response is not parsed: any result that is not an error shows the
				// thank-you toast.
				cargaToast(getString(R.string.m_gracias_reporte));

			}
			
			// Runs after every type branch and is the only place a successful response continues
			// the loop.
			pull();
		} 
    }
    
    /**
     * Queues a chat message instead of sending it: the text is stored in the mensaje preference,
     * PROX_PETICION becomes 1, and peticionEnviar reads the text on the next tick. The keyboard is
     * hidden in every case. A message needs at least two characters: "ok" is queued and "a" gets
     * the invalid-message toast. The box is cleared only when the message is queued.
     */
    public void accionEnviar(){
    	
    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
    	if(PROX_PETICION == 1){
    		// A previous message is still waiting to be sent; the text stays in the box.
    		cargaToast("Enviando mensaje, espera unos segundos");
    	}else if(mensaje.length()>1){

    		SharedPreferences.Editor editor = pref.edit();
			editor.putString("mensaje", mensaje.getText().toString());
			editor.commit();
    		PROX_PETICION = 1;
    		mensaje.setText("");
    		
    	}else{
			cargaToast(getString(R.string.m_mensaje_invalido));
		}
		
    }
    
    /**
     * Sends the queued chat message (tipo 1) with the user id and the lobby id; offline it closes
     * the screen, like the other requests.
     */
    public void peticionEnviar(){

	    if(util.isOnline()){
		    //ENVIAR MENSAJE AL SERVIDOR
	    	Log.d("XXX", "peticionEnviar");
		    HashMap<String, String> data = new HashMap<String, String>();
		    data.put("service", "mens_salon");
		    data.put("mensaje", pref.getString("mensaje", ""));
		    data.put("uuid", pref.getString("userID", ""));
		    data.put("id_salon", pref.getInt("id_salon", 0) + "");
		    P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 1);
		    peticion.execute(Util.DOMINIO + Util.SRV_CABRON);
	    }else{
	    	
	    	cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
	    }
		        
    }
    
    /**
     * Shows the loading dialog, stores the chosen list position as id_mesa and queues a join (tipo
     * 2). The dialog stays up until the join branch of respuestaPull cancels it or the user
     * dismisses it.
     */
    public void accionConectarMesa(int id_mesa){
    	
    	cargaVentanaLoading("Cinquillo C.", getString(R.string.m_conectando_mesa));
    	
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		
		PROX_PETICION = 2;		
    }
    
    /**
     * Sends con_mesa for the stored table; the join response brings back the refreshed table list
     * and the player's seat.
     */
    public void peticionConectarMesa(){
    	
	    if(util.isOnline()){
		    //ENVIAR MENSAJE AL SERVIDOR
	    	Log.d("XXX", "peticionConectarMesa");
		    HashMap<String, String> data = new HashMap<String, String>();
		    data.put("service", "con_mesa");
		    data.put("id_mesa", pref.getInt("id_mesa", 0) + "");
		    data.put("uuid", pref.getString("userID", ""));
		    data.put("id_salon", pref.getInt("id_salon", 0) + "");
		    P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 2);
		    peticion.execute(Util.DOMINIO + Util.SRV_CABRON);
	    }else{
	    	
	    	cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
	    }
    }
    
    /**
     * The table is stored in preferences as id_mesa, which peticionDesconectarMesa sends.
     */
    public void accionDesconectarMesa(int id_mesa){
    	
    	// Queued as tipo 3; the leave-table branch of respuestaPull cancels this loading dialog.
    	cargaVentanaLoading("Cinquillo C.", getString(R.string.m_desconectando_mesa));
    	
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		PROX_PETICION = 3;		
    }
    
    /**
     * Sends desc_mesa for the table stored by accionDesconectarMesa, together with the user and
     * lobby ids.
     */
    public void peticionDesconectarMesa(){
    	
	    if(util.isOnline()){
		    //DESCONECTAR JUGADOR DE LA MESA ACTUAL
	    	Log.d("XXX", "peticionConectarMesa");
		    HashMap<String, String> data = new HashMap<String, String>();
		    data.put("service", "desc_mesa");
		    data.put("id_mesa", pref.getInt("id_mesa", 0) + "");
		    data.put("uuid", pref.getString("userID", ""));
		    data.put("id_salon", pref.getInt("id_salon", 0) + "");
		    P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 3);
		    peticion.execute(Util.DOMINIO + Util.SRV_CABRON);
	    }else{
	    	
	    	cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
	    }
    }
    
    /**
     * Takes no data of its own: the leave request uses only the user id and the id_salon already
     * in preferences.
     */
    public void accionDesconectarSalon(){
    	
    	cargaVentanaLoading("Cinquillo C.", getString(R.string.m_saliendo_salon));
    	
		PROX_PETICION = 4;		
    }
    
    /**
     * Sends desc_salon; its response branch closes the screen whatever the server answers.
     */
    public void peticionDesconectarSalon(){
    	
	    if(util.isOnline()){
		    //DESCONECTAR JUGADOR DEL SALON ACTUAL
	    	Log.d("XXX", "peticionDesconectarSalon");
		    HashMap<String, String> data = new HashMap<String, String>();
		    data.put("service", "desc_salon");
		    data.put("uuid", pref.getString("userID", ""));
		    data.put("id_salon", pref.getInt("id_salon", 0) + "");
		    P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 4);
		    peticion.execute(Util.DOMINIO + Util.SRV_CABRON);
	    }else{
	    	
	    	cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
	    }
    }
    
    /**
     * Stores the reason and the reported user's id and queues a report (tipo 5). The reason needs
     * at least two characters; a shorter one shows the invalid-reason toast and nothing is queued.
     */
    public void accionDenunciar(String motivo, String user_id){
    	
 		if(motivo.length()>1){
 			
			SharedPreferences.Editor editor = pref.edit();
			
			editor.putString("motivo", motivo);
			editor.putString("reported_user_id", user_id);
			editor.commit();
			
			PROX_PETICION = 5;
				
    	} else {
    		
			cargaToast(getString(R.string.m_motivo_invalido));
		}
    }
    
    /**
     * Sends denunciar_user to Util.SRV_TXL, a different path from every other request here, with
     * the reporter's own id as user_id and the stored target as reported_user_id.
     */
    public void peticionDenunciarJugador(){
    	
	    if(util.isOnline()){
		    //ENVIAR MENSAJE AL SERVIDOR
	    	Log.d("XXX", "peticionDenunciarJugador");
		    HashMap<String, String> data = new HashMap<String, String>();
		    data.put("service", "denunciar_user");
		    data.put("motivo", pref.getString("motivo", ""));
		    data.put("user_id", pref.getString("userID", ""));
		    data.put("reported_user_id", pref.getString("reported_user_id", ""));
		    P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 5);
		    peticion.execute(Util.DOMINIO + Util.SRV_TXL);
	    }else{
	    	
	    	cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
	    }
		        
    }
    
	/**
	 * Rebuilds the table list from the server array. A table's position in the list is its index,
	 * and both ID_MESA and click positions use that index to address valuesMesa. The first visible
	 * row is saved before setAdapter and restored after it, so a refresh does not jump the list
	 * back to the top.
	 */
	private void recargaMesas(JSONArray mesas){
		
		valuesMesa = new ArrayList<DTOmesa>();
		
		for(int i = 0; i < mesas.size(); i++){
			JSONObject obj = (JSONObject) mesas.get(i);
	        JSONArray array = (JSONArray) obj.get("jugadores");
	        
	        // Numbers go through toString and are parsed again because json-simple returns whole
	        // numbers as Long; parsing the text works for both the int fields and the long points.
	        int num	= Integer.valueOf(obj.get("num").toString());
	        int num_bots = Integer.valueOf(obj.get("num_bots").toString());
	        int num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
	        int admin = Integer.valueOf(obj.get("admin").toString());
	        
	        JSONObject aux;
	        String[] nombres = new String[4];
	        String[] imas = new String[4];
	        long[] puntos = new long[4];
	        
	        // Exactly four seats are read for every table, so each jugadores array must list four
	        // entries, empty seats included, each with nombre, ima and puntos.
	        for(int j = 0; j < 4; j++){
	        	aux = (JSONObject) array.get(j);
	        	nombres[j] = aux.get("nombre").toString();
	        	imas[j] = aux.get("ima").toString();
	        	puntos[j] = Long.valueOf(aux.get("puntos").toString());
	        }
			valuesMesa.add(new DTOmesa(num, nombres, imas, puntos, num_bots, num_velocidad, admin));
	   }
		
	   int position = listaMesas.getFirstVisiblePosition();
	   MesasItemAdapter adpt = new MesasItemAdapter(V_Salon.this, R.layout.lista_mesas, valuesMesa, myHeight, myWidth);
	   listaMesas.setAdapter(adpt);
	   listaMesas.setSelection(position);

	}
	
	/**
	 * Replaces the chat list with the messages in the order the server sent them. Unlike the table
	 * and connected lists, it does not restore the scroll position.
	 */
	private void recargaChat(JSONArray mensajes){
		valuesChat = new ArrayList<DTOmensajes>();
		
		for(int i = 0; i < mensajes.size(); i++){
			JSONObject obj = (JSONObject) mensajes.get(i);
			valuesChat.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(), obj.get("user_id").toString()));
		}
		
		ChatItemAdapter adpt = new ChatItemAdapter(V_Salon.this, R.layout.lista_chat, valuesChat, myHeight, myWidth, 0);
		listaChat.setAdapter(adpt);
	}
	
	/**
	 * Rebuilds the connected-players list. Each DTOjug gets only a name, an image and a user id,
	 * with an empty string and zeros for the other fields. The info line then shows the lobby name
	 * and the number of entries; for example, 12 entries end in "- 12 online".
	 */
	private void recargaConectados(JSONArray conectados){
		valuesCon = new ArrayList<DTOjug>();
		
		for(int i = 0; i < conectados.size(); i++){
			JSONObject obj = (JSONObject) conectados.get(i);
			valuesCon.add(new DTOjug(obj.get("nombre").toString(), obj.get("ima").toString(), "", 0, 0, obj.get("user_id").toString()));
		}
		
		int position = listaCon.getFirstVisiblePosition();
	    ConectadosItemAdapter adpt = new ConectadosItemAdapter(V_Salon.this, R.layout.lista_chat, valuesCon, myHeight, myWidth);
	    listaCon.setAdapter(adpt);
	    listaCon.setSelection(position);
	    tinfo.setText("Salón " + pref.getString("nombre_salon", "") + " - " + conectados.size() + " online");
	}
   
    /**
     * Finds the views, wires their listeners, then fills the table list with placeholders. The
     * toast is created first because cargaToast reuses it. Each button uses a touch listener that
     * switches to the pressed background on ACTION_DOWN and restores it and acts on ACTION_UP; it
     * returns false so the touch still reaches the button's own handling.
     */
    private void init() {

    	iniciaToast();
    	
    	tjug = (TextView) findViewById(R.id.tjug);
    	tpunt = (TextView) findViewById(R.id.tpunt);
    	tinfo = (TextView) findViewById(R.id.tinfo);
    	madero = (ImageView) findViewById(R.id.madero);
    	avatar = (ImageView) findViewById(R.id.avatar);
    	barra = (ImageView) findViewById(R.id.barra);
    	bcerrar = (Button) findViewById(R.id.bcerrar);
    	bcerrar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					cargaVentanaMenu();
				}

				return false;
			}
		});
    	bajustes = (Button) findViewById(R.id.bajustes);
    	bajustes.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}

				return false;
			}
		});

    	benviar = (Button) findViewById(R.id.benviar);
    	benviar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					benviar.setBackgroundResource(R.drawable.boton_azul_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					benviar.setBackgroundResource(R.drawable.boton_azul_rect);
					// An empty box is ignored without a message; accionEnviar then rejects
					// one-character text with a toast.
					if(mensaje.getText().toString().length() > 0){
						accionEnviar();
					}
				}

				return false;
			}
		});
    	
    	mensaje = (EditText) findViewById(R.id.mensaje);
    	mensaje.setLongClickable(false);
    	// Enter only hides the keyboard and reports the action as handled; it never sends, so
    	// sending needs the button. Editor actions can arrive with a null event, which is checked
    	// first, and then false lets the default handling run.
    	mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		
    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    			
    			boolean handled = false;
    			if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
        		
    			
    		        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    		        imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
    		        handled = true;
    			}
    	        return handled;
    	    }
    	});
    	
    	// Chat input is capped at 100 characters.
    	InputFilter[] FilterArray = new InputFilter[1];
    	FilterArray[0] = new InputFilter.LengthFilter(100);
    	mensaje.setFilters(FilterArray);
    	
    	listaMesas = (ListView) findViewById(R.id.listaMesas);
    	// A penalised player only gets a toast with the time left. A player at no table (ID_MESA
    	// -1) can open the join dialog for tables with fewer than 4 players. A seated player can
    	// open only their own table's settings, and clicks on any other table do nothing.
    	listaMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(!util.penalizado(pref)){
					if(ID_MESA == -1){
						if(valuesMesa.get(position).num < 4){
							cargaVentanaConectarMesa(position);
						}
					} else {
						if(ID_MESA == position){
							cargaVentanaAjustesMesa(position);
						}
					}
				} else {
					
					// Example: minutosPenalizacion below 1 asks to wait a few seconds, 1 uses the
					// singular minute, and 3 gives "espera 3 minutos".
					int resta = util.minutosPenalizacion(pref);
					if(resta < 1){
						cargaToast("Penalizado, espera unos segundos");
					} else if(resta == 1){
						cargaToast("Penalizado, espera " + resta + " minuto");
					} else {
						cargaToast("Penalizado, espera " + resta + " minutos");
					}
				}
				

			}           
        });
    	
    	listaCon = (ListView) findViewById(R.id.listaCon);
    	// Taps on the player's own entry, matched by userID, are ignored; any other entry in this
    	// list or the chat opens the user dialog, from which that player can be reported.
    	listaCon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(!valuesCon.get(position).user_id.equals(pref.getString("userID", ""))){
					cargaVentanaUsuario(valuesCon.get(position).nombre, valuesCon.get(position).user_id);
				}

			}           
        });
    	
    	listaChat = (ListView) findViewById(R.id.listaChat);
    	listaChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				if(!valuesChat.get(position).user_id.equals(pref.getString("userID", ""))){
					cargaVentanaUsuario(valuesChat.get(position).nombre, valuesChat.get(position).user_id);
				}

			}           
        });
    	
        // Until the first poll answers, the list shows 10 placeholder tables with "-" names,
        // points -1 and admin -1; all ten share the same three arrays.
        valuesMesa = new ArrayList<DTOmesa>();
        
        String[] nom = new String[4];
        String[] imas = new String[4];
        long[] puntos = new long[4];
        
        for(int i = 0; i < 4; i ++){
        	nom[i] = "-";
        	imas[i] = "";
        	puntos[i] = -1;
        }
        
        for(int i = 0; i < 10; i ++){
       		valuesMesa.add(new DTOmesa(0, nom, imas, puntos, 0, 0, -1));
        }
        
        int position = listaMesas.getFirstVisiblePosition();
        MesasItemAdapter adpt = new MesasItemAdapter(V_Salon.this, R.layout.lista_mesas, valuesMesa, myHeight, myWidth);
	    listaMesas.setAdapter(adpt);
	    listaMesas.setSelection(position);

    }
    
    /**
     * Sizes and places every main view as a fraction of the screen, replacing the sizes from the
     * layout file. Integer division rounds each value down: on a 1080 by 1920 screen the avatar is
     * 1080/9 = 120 by 1920/14 = 137 pixels, and the name and points text is 1080*6/100 = 64
     * pixels.
     */
    private void adjust(){
    	
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
    	
    	LayoutParams params = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
    	avatar.setLayoutParams(params);
    	
    	params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
    	params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
    	params.leftMargin = myWidth/50;
    	params.topMargin = myHeight/80;
    	tjug.setLayoutParams(params);
    	tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
    	tjug.setTypeface(type2);
    	
    	params = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
    	params.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
    	params.leftMargin = myWidth/50;
    	params.topMargin = myHeight/80;
    	tpunt.setLayoutParams(params);
    	tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
    	tpunt.setTypeface(type2);
    	
    	params = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
    	params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
    	bcerrar.setLayoutParams(params);
    	
    	// bajustes sits one button-plus-margin to the left of bcerrar, which is aligned right.
    	// With a width of 1080 each button is 1080/12 = 90 wide with a 1080/100 = 10 margin, so
    	// the left margin is 1080 - (90+10)*2 = 880.
    	params = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
    	params.leftMargin = myWidth-((myWidth/12+myWidth/100)*2);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
    	bajustes.setLayoutParams(params);
    	
    	params = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
    	barra.setLayoutParams(params);
    	
    	params = new RelativeLayout.LayoutParams(myWidth, myHeight/20);
    	params.addRule(RelativeLayout.BELOW, barra.getId());
    	tinfo.setLayoutParams(params);
    	tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
    	tinfo.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
    	// Until the first connected-players list arrives, the info line shows only the lobby name,
    	// with "Salon" as the default; recargaConectados then adds the online count.
    	tinfo.setText("Salon " + pref.getString("nombre_salon", "Salon"));
    	tinfo.setTypeface(type2);
    	
    	// This table list height of one third plus one tenth of the screen is the height used
    	// while the chat is shown; actualizaMuestraChat sets it again, or a taller one when the
    	// chat is off.
    	params = new RelativeLayout.LayoutParams(myWidth, myHeight/3 + myHeight/10);
    	params.addRule(RelativeLayout.BELOW, tinfo.getId());
    	listaMesas.setLayoutParams(params);
    	
    	params = new RelativeLayout.LayoutParams(myWidth, myHeight/2);
    	params.addRule(RelativeLayout.BELOW, listaMesas.getId());
    	madero.setLayoutParams(params);
    	
    	// The chat takes two thirds of the width and the connected list the rest minus a
    	// twenty-fifth, both under the table list: 720 and 360 - 43 = 317 pixels on a 1080-wide
    	// screen. The message box and send button repeat the same split under the chat.
    	params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3 - myHeight/18);
    	params.addRule(RelativeLayout.BELOW, listaMesas.getId());
    	params.topMargin = myHeight/200;
    	params.leftMargin = myWidth/80;
    	listaChat.setLayoutParams(params);
    	
    	params = new RelativeLayout.LayoutParams(myWidth/3 - myWidth/25, myHeight/3 - myHeight/18);
    	params.addRule(RelativeLayout.BELOW, listaMesas.getId());
    	params.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
    	params.topMargin = myHeight/200;
    	params.leftMargin = myWidth/80;
    	listaCon.setLayoutParams(params);
    	
    	params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/13);
    	params.addRule(RelativeLayout.BELOW, listaChat.getId());
    	params.topMargin = myHeight/200;
    	params.leftMargin = myWidth/80;
    	mensaje.setLayoutParams(params);
    	mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
    	mensaje.setTypeface(type3);
    	
    	params = new RelativeLayout.LayoutParams(myWidth/3 - myWidth/25, myHeight/13);
    	params.addRule(RelativeLayout.BELOW, listaChat.getId());
    	params.addRule(RelativeLayout.RIGHT_OF, mensaje.getId());
    	params.topMargin = myHeight/200;
    	params.leftMargin = myWidth/80;
    	benviar.setLayoutParams(params);
    	benviar.setPadding(0,0,0, myHeight/80);
    	benviar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
    	benviar.setTypeface(type2);

    }
    	
    /**
     * Lobby menu, opened by back and by the close button. bcambiar opens the app invite through
     * invitarFB, bcompartir opens the system share sheet, and bsalir queues leaving the lobby;
     * each one cancels the menu before acting.
     */
    private void cargaVentanaMenu(){

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
    	dialog=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_salon);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/2 - myHeight/18);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Salón " + pref.getString("nombre_salon", ""));
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);
		
		Button bcambiar = (Button) dialog.findViewById(R.id.bcambiar);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bcambiar.setLayoutParams(params);
		bcambiar.setPadding(0, 0, 0, myHeight/60);
		bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcambiar.setTypeface(type2);
		
		ImageView imagen2 = (ImageView) dialog.findViewById(R.id.imagen2);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100,myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, imagen.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		imagen2.setLayoutParams(params);
		
		Button bcompartir = (Button) dialog.findViewById(R.id.bcompartir);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagen2.getId());
		params.addRule(RelativeLayout.BELOW, imagen.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcompartir.setLayoutParams(params);
		bcompartir.setPadding(0, 0, 0, myHeight/60);
		bcompartir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcompartir.setTypeface(type2);
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, bcompartir.getId());
		params.topMargin = myHeight/60;
		bsesion.setLayoutParams(params);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(type2);
		
		bcambiar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					invitarFB();
				}

				return false;
			}
		});
		
		bcompartir.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bcompartir.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bcompartir.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaInvitar();
				}

				return false;
			}
		});
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					accionDesconectarSalon();
				}

				return false;
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	        public void onDismiss(DialogInterface dialog){
	        }
	   });

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	        public void onCancel(DialogInterface dialog){
	        }
	   });

		dialog.show();
    }
    
    /**
     * Builds a new loading dialog with a title, a spinner and a message, and keeps it in
     * dialogCargando so the matching response branch can cancel it. It is cancelable, so back
     * closes it without removing the request that is already queued.
     */
    private void cargaVentanaLoading(String titulo, String mensaje){
		
    	Typeface type1 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	Typeface type4 = Typeface.createFromAsset(getAssets(),"fonts/MAIANB.TTF");
    	
    	dialogCargando=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
		dialogCargando.setCancelable(true);
		
		ImageView fondo = (ImageView) dialogCargando.findViewById(R.id.fondo);
		// Three quarters of the width by two tenths of the height: 810 by 384 pixels on a 1080 by
		// 1920 screen.
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3,myHeight/10*2);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialogCargando.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
		ttitulo.setTypeface(type4);
		ttitulo.setText(titulo);
		
		ProgressBar progreso = (ProgressBar) dialogCargando.findViewById(R.id.progreso);
		params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/100;
		params.leftMargin = myWidth/60;
		progreso.setLayoutParams(params);
		progreso.setVisibility(View.VISIBLE);
		
		TextView tmensaje = (TextView) dialogCargando.findViewById(R.id.tinfo);
		params = new RelativeLayout.LayoutParams(tmensaje.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/20;
		tmensaje.setLayoutParams(params);
		tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tmensaje.setTypeface(type4);
		tmensaje.setText(mensaje);
	
		dialogCargando.show();
		
	}
    
    /**
     * Shares the invite text, the invitation message followed by the app URL, through the system
     * chooser; the subject names the player and the app.
     */
    private void cargaVentanaInvitar(){
		 String shareBody = getString(R.string.m_invitacion) + getString(R.string.app_url);
		    Intent shareIntent = new Intent(Intent.ACTION_SEND);
		    shareIntent.setType("text/plain");
		    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Invitacion de "+pref.getString("nombre","jug")+" desde "+ getString(R.string.app_name) + " app");
		    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		    startActivity(Intent.createChooser(shareIntent, "Invitar via"));

	 }
    
    /**
     * Join dialog for a table the player is not at. It shows the table's admin, speed and bot
     * count from valuesMesa, and its button cancels the dialog and queues the join. id_mesa is the
     * list position, which is also the table index.
     */
    private void cargaVentanaConectarMesa(int id_mesa){

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
    	dialog=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_con_mesa);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/2 + myWidth/20, myHeight/3 + myHeight/9);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/15;
		iadmin.setLayoutParams(params);
		
		TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin);
		params = new RelativeLayout.LayoutParams(myWidth/2 - myHeight/15,tadmin.getLayoutParams().height);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/32;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
		tadmin.setLayoutParams(params);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		
		// admin is a seat index into nombres, so admin 2 shows nombres[2]; -1, the value the
		// placeholder tables carry, shows "-".
		if(valuesMesa.get(id_mesa).admin != -1){
			tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		} else {
			tadmin.setText("-");
		}
		
		tadmin.setTypeface(type2);
		
		ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, iadmin.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/15;
		itiempo.setLayoutParams(params);
		
		// num_velocidad 0 shows the normal-speed icon and text; any other value shows the fast
		// ones, here and in the settings dialog.
		if(valuesMesa.get(id_mesa).num_velocidad == 0){
			itiempo.setImageResource(R.drawable.tiempo_normal);
		} else {
			itiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo);
		params = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, iadmin.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
		ttiempo.setLayoutParams(params);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		
		if(valuesMesa.get(id_mesa).num_velocidad == 0){
			ttiempo.setText("Normal");
		} else {
			ttiempo.setText("Rápido");
		}
		
		ttiempo.setTypeface(type2);
		
		ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, itiempo.getId());
		params.topMargin = myHeight/70;
		params.leftMargin = myWidth/15;
		ibots.setLayoutParams(params);
		
		
		TextView tbots = (TextView) dialog.findViewById(R.id.tbots);
		params = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, itiempo.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
		tbots.setLayoutParams(params);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tbots.setText("x " + valuesMesa.get(id_mesa).num_bots);
		tbots.setTypeface(type2);
		
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, ibots.getId());
		params.topMargin = myHeight/55;
		bsesion.setLayoutParams(params);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(type2);
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bsesion.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bsesion.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					// Joins the table that was clicked, passed on as its list position.
					accionConectarMesa(id_mesa);
				}

				return false;
			}
		});
		
		dialog.show();
    }
    
    /**
     * Settings dialog for the player's own table. The admin, meaning admin equals ID_JUG, sees the
     * buttons that change speed and bots and not the read-only rows; everyone else sees only the
     * read-only rows. Hidden views use INVISIBLE, so both sets keep their space in the layout. The
     * bottom button leaves the table.
     */
    private void cargaVentanaAjustesMesa(int id_mesa){

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		boolean admin = false;
		
		// ID_JUG comes from the last response's id_jug; for example, a table with admin 0 and a
		// player with id_jug 0 makes this player the admin.
		if(valuesMesa.get(id_mesa).admin == ID_JUG){
			admin = true;
		}
    	dialog=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_ajustes_mesa);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/2 + myWidth/20, myHeight/3 + myHeight/10);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/15;
		iadmin.setLayoutParams(params);
		
		if(admin){
			iadmin.setVisibility(View.INVISIBLE);
		}
		
		TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin);
		params = new RelativeLayout.LayoutParams(myWidth/2 - myHeight/15,tadmin.getLayoutParams().height);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.topMargin = myHeight/32;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
		tadmin.setLayoutParams(params);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		
		
		if(valuesMesa.get(id_mesa).admin != -1){
			tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		} else {
			tadmin.setText("-");
		}
		
		if(admin){
			tadmin.setVisibility(View.INVISIBLE);
		}
		
		tadmin.setTypeface(type2);
		
		ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, iadmin.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/15;
		itiempo.setLayoutParams(params);
		
		if(admin){
			itiempo.setVisibility(View.INVISIBLE);
		}
		
		if(valuesMesa.get(id_mesa).num_velocidad == 0){
			itiempo.setImageResource(R.drawable.tiempo_normal);
		} else {
			itiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo);
		params = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, iadmin.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
		ttiempo.setLayoutParams(params);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		
		if(valuesMesa.get(id_mesa).num_velocidad == 0){
			ttiempo.setText("Normal");
		} else {
			ttiempo.setText("Rápido");
		}
		
		if(admin){
			ttiempo.setVisibility(View.INVISIBLE);
		}
		
		ttiempo.setTypeface(type2);
		
		ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots);
		params = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
		params.addRule(RelativeLayout.BELOW, itiempo.getId());
		params.topMargin = myHeight/70;
		params.leftMargin = myWidth/15;
		ibots.setLayoutParams(params);
		
		if(admin){
			ibots.setVisibility(View.INVISIBLE);
		}
		
		
		TextView tbots = (TextView) dialog.findViewById(R.id.tbots);
		params = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, itiempo.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
		tbots.setLayoutParams(params);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tbots.setText("x " + valuesMesa.get(id_mesa).num_bots);
		
		if(admin){
			tbots.setVisibility(View.INVISIBLE);
		}
		
		tbots.setTypeface(type2);
		
		ImageView imagentiempo = (ImageView) dialog.findViewById(R.id.imagentiempo);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/28;
		imagentiempo.setLayoutParams(params);
		
		if(!admin){
			imagentiempo.setVisibility(View.INVISIBLE);
		}
		
		if(valuesMesa.get(id_mesa).num_velocidad == 0){
			imagentiempo.setImageResource(R.drawable.tiempo_normal);
		} else {
			imagentiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		Button bcambiartiempo = (Button) dialog.findViewById(R.id.bcambiartiempo);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagentiempo.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bcambiartiempo.setLayoutParams(params);
		bcambiartiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		
		if(!admin){
			bcambiartiempo.setVisibility(View.INVISIBLE);
		}
		
		bcambiartiempo.setTypeface(type2);
		bcambiartiempo.setPadding(0,0,0, myHeight/60);
		
		ImageView imagenbots = (ImageView) dialog.findViewById(R.id.imagenbots);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, imagentiempo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/28;
		imagenbots.setLayoutParams(params);
		
		if(!admin){
			imagenbots.setVisibility(View.INVISIBLE);
		}
		
		Button bcambiarbots = (Button) dialog.findViewById(R.id.bcambiarbots);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagenbots.getId());
		params.addRule(RelativeLayout.BELOW, imagentiempo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcambiarbots.setLayoutParams(params);
		bcambiarbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		
		if(!admin){
			bcambiarbots.setVisibility(View.INVISIBLE);
		}
		
		bcambiarbots.setTypeface(type2);
		bcambiarbots.setPadding(0,0,0, myHeight/60);
		
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, ibots.getId());
		params.topMargin = myHeight/120;
		bsesion.setLayoutParams(params);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(type2);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		
		// The change buttons close this dialog and open their editors, which save the choice to
		// preferences; peticionPull sends it with the next poll.
		bcambiartiempo.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaVelocidad();
				}

				return false;
			}
		});
		
		bcambiarbots.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaBots();
				}

				return false;
			}
		});
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					// Leaves the table given by its list position, the same index this dialog was
					// opened for.
					accionDesconectarMesa(id_mesa);
				}

				return false;
			}
		});
		
		dialog.show();
    }
    
    /**
     * Stores num_velocidad as 0 (normal) or 1 (fast). Nothing is sent from here; the next status
     * poll carries the value.
     */
    private void cargaVentanaVelocidad(){

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
    	dialog=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_velocidad);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Velocidad juego");
		
		ImageView inormal = (ImageView) dialog.findViewById(R.id.inormal);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		inormal.setLayoutParams(params);
		
		Button bnormal = (Button) dialog.findViewById(R.id.bnormal);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, inormal.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bnormal.setLayoutParams(params);
		bnormal.setPadding(0, 0, 0, myHeight/60);
		bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bnormal.setTypeface(type2);
		
		ImageView irapido = (ImageView) dialog.findViewById(R.id.irapido);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100,myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, inormal.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		irapido.setLayoutParams(params);
		
		Button brapido = (Button) dialog.findViewById(R.id.brapido);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, inormal.getId());
		params.addRule(RelativeLayout.RIGHT_OF, irapido.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		brapido.setLayoutParams(params);
		brapido.setPadding(0, 0, 0, myHeight/60);
		brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		brapido.setTypeface(type2);
		
		bnormal.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					
					// Written immediately, since this dialog has no confirm step.
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("num_velocidad", 0);
					editor.commit();
				}

				return false;
			}
		});
		
		brapido.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					brapido.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("num_velocidad", 1);
					editor.commit();
				}

				return false;
			}
		});
		dialog.show();
    }
    
    /**
     * Edits the bot count in the range 0 to 2, starting from the stored num_bots: minus stops at 0
     * and plus stops at 2. The edited value is saved to num_bots only when accept is pressed;
     * closing the dialog any other way drops the edit.
     */
    private void cargaVentanaBots(){

		sum = pref.getInt("num_bots", 0);
		
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
    	dialog=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/4 + myHeight/28);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Número de bots");
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		params = new RelativeLayout.LayoutParams(rel0.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/16;
		rel0.setLayoutParams(params);
		
		Button bmenos = (Button) dialog.findViewById(R.id.bmenos);
		params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params.topMargin = myHeight/70;
		bmenos.setLayoutParams(params);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmenos.setTypeface(type2);
		bmenos.setPadding(0, 0, 0, myHeight/60);
		
		final TextView tnum = (TextView) dialog.findViewById(R.id.tnum);
		params = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		params.topMargin = myHeight/70;
		params.leftMargin = myWidth/15;
		params.rightMargin = myWidth/15;
		tnum.setLayoutParams(params);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		tnum.setTypeface(type2);
		tnum.setText(sum + "");
		
		Button bmas = (Button) dialog.findViewById(R.id.bmas);
		params = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
		params.topMargin = myHeight/70;
		bmas.setLayoutParams(params);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmas.setTypeface(type2);
		bmas.setPadding(0, 0, 0, myHeight/60);
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		params = new RelativeLayout.LayoutParams(myWidth/3 - myWidth/50,myHeight/11);
		params.addRule(RelativeLayout.BELOW, rel0.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/70;
		baceptar.setLayoutParams(params);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		baceptar.setTypeface(type2);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		
		
		bmenos.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
					if(sum > 0){
						sum --;
						tnum.setText(sum + "");
					}
				}

				return false;
			}
		});
		
		bmas.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bmas.setBackgroundResource(R.drawable.boton_verde_rect);
					
					// Example: from 1, plus gives 2, and a second plus leaves 2.
					if(sum < 2){
						sum ++;
						tnum.setText(sum + "");
					}
				}

				return false;
			}
		});
		
		baceptar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("num_bots", sum);
					editor.commit();
				}

				return false;
			}
		});
		dialog.show();
    }
    
    /**
     * Lobby settings. The first icon shows chat_check when chat_off is 0 and chat_cross otherwise;
     * the second shows fuente_menos when tam_fuente is 0 and fuente_mas otherwise. The two buttons
     * open the show-chat and font dialogs.
     */
    private void cargaVentanaOpciones(){

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
    	dialog=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_salon);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes salón");
		
		ImageView iorden = (ImageView) dialog.findViewById(R.id.iorden);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		iorden.setLayoutParams(params);
		
		if(pref.getInt("chat_off", 0) == 0){
			iorden.setImageResource(R.drawable.chat_check);
		} else {
			iorden.setImageResource(R.drawable.chat_cross);
		}
		
		Button borden = (Button) dialog.findViewById(R.id.borden);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, iorden.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		borden.setLayoutParams(params);
		borden.setPadding(0, 0, 0, myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		borden.setTypeface(type2);
		
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100,myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, borden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		ivelocidad.setLayoutParams(params);
		
		if(pref.getInt("tam_fuente", 0) == 0){
			ivelocidad.setImageResource(R.drawable.fuente_menos);
		} else {
			ivelocidad.setImageResource(R.drawable.fuente_mas);
		}
		
		Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, borden.getId());
		params.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bvelocidad.setLayoutParams(params);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bvelocidad.setTypeface(type2);
		
		borden.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					borden.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					borden.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaMostrarChat();
				}

				return false;
			}
		});
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaFuente();
				}

				return false;
			}
		});
		dialog.show();
    }
    
    /**
     * Stores tam_fuente as 0 or 1 from the two buttons and clears the cached chat text.
     */
    private void cargaVentanaFuente(){

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
    	dialog=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_fuente);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Fuente del chat");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);
		
		Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bpalo.setLayoutParams(params);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bpalo.setTypeface(type2);
		
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100,myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, bpalo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		orden.setLayoutParams(params);
		
		Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, bpalo.getId());
		params.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bnumero.setTypeface(type2);
		
		bpalo.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 0);
					editor.commit();
					
					// With ultimoChat empty, the next response that contains a mensajes array
					// fails the comparison, so recargaChat rebuilds the chat list even when no new
					// message has arrived.
					ultimoChat = "";
				}

				return false;
			}
		});
		
		bnumero.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 1);
					editor.commit();
					
					ultimoChat = "";
				}

				return false;
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	        public void onDismiss(DialogInterface dialog){
	        }
	   });

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	        public void onCancel(DialogInterface dialog){
	        }
	   });

		dialog.show();
    }
    
    /**
     * Stores chat_off as 0 (show) or 1 (hide) and applies it straight away.
     */
    private void cargaVentanaMostrarChat(){

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
    	dialog=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_mostrar_chat);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Mostrar chat");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);
		
		Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bpalo.setLayoutParams(params);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bpalo.setTypeface(type2);
		
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100,myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, bpalo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		orden.setLayoutParams(params);
		
		Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW, bpalo.getId());
		params.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bnumero.setTypeface(type2);
		
		bpalo.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();

					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("chat_off", 0);
					editor.commit();
					
					// Applied locally at once; no server request is involved.
					actualizaMuestraChat();
				}

				return false;
			}
		});
		
		bnumero.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();

					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("chat_off", 1);
					editor.commit();
					
					actualizaMuestraChat();

				}

				return false;
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	        public void onDismiss(DialogInterface dialog){
	        }
	   });

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	        public void onCancel(DialogInterface dialog){
	        }
	   });

		dialog.show();
    }
    
    /**
     * Switches the lower part of the screen between the chat and a taller table list. With chat
     * shown, the table list is one third plus one tenth of the height and both lists are visible;
     * with chat off it grows to four fifths and both become invisible. For a height of 1920 that
     * is 640 + 192 = 832 against 384*4 = 1536 pixels. The message box and send button are not
     * changed.
     */
    private void actualizaMuestraChat(){
    	
    	if(pref.getInt("chat_off", 0) == 0){
    		LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight/3 + myHeight/10);
        	params.addRule(RelativeLayout.BELOW, tinfo.getId());
        	listaMesas.setLayoutParams(params);
 			listaCon.setVisibility(View.VISIBLE);
 			listaChat.setVisibility(View.VISIBLE);
 		} else {
 			
 			LayoutParams params = new RelativeLayout.LayoutParams(myWidth, (myHeight/5)*4);
        	params.addRule(RelativeLayout.BELOW, tinfo.getId());
        	listaMesas.setLayoutParams(params);
 			listaCon.setVisibility(View.INVISIBLE);
 			listaChat.setVisibility(View.INVISIBLE);
 		}
    }
    
    /**
     * Profile dialog for another player, reached from the chat or connected lists. It shows that
     * player's picture and name, and its single button, bvelocidad, cancels the dialog and opens
     * the report dialog for that user id.
     */
    private void cargaVentanaUsuario(final String nombre, final String user_id){

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
    	dialog=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_usuario);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3 - myHeight/18);
		fondo.setLayoutParams(params);
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/50;
		imagen.setLayoutParams(params);
		
     	// Same picture URL template as the header avatar, filled with the tapped player's id.
     	String url = Util.URL_IMA_FB.replace("[user_id]", user_id);
     	Picasso.with(V_Salon.this)
        .load(url)
        .transform(new RoundedTransformation(myWidth/7, 5))
        .placeholder(R.drawable.sombra)
        .fit()
        .into(imagen);
     	
     	TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW, imagen.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText(nombre);
		
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
		params = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100,myHeight/10 - myHeight/100);
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.leftMargin = myWidth/11;
		params.topMargin = myHeight/50;
		ivelocidad.setLayoutParams(params);
		
		Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		params = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		params.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params.leftMargin = myWidth/70;
		params.topMargin = myHeight/48;
		bvelocidad.setLayoutParams(params);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bvelocidad.setTypeface(type2);
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					cargaVentanaDenunciar(nombre, user_id);
				}

				return false;
			}
		});
		dialog.show();
    }
    
    /**
     * Report dialog. The local mensaje hides the chat box field, so the listeners read the reason
     * typed here. Accept cancels the dialog and passes the reason to accionDenunciar, which checks
     * its length; cancel only closes it. As in the chat box, input is capped at 100 characters and
     * Enter only hides the keyboard.
     */
    private void cargaVentanaDenunciar(String nombre, final String user_id){

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
    	dialog=new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reportar_usuario);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3 - myHeight/9);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Reportar " + nombre);
		
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/12);
		params.topMargin = myHeight/12;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		mensaje.setTypeface(type3);
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		params = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, mensaje.getId());
		params.topMargin = myHeight/50;
		rel0.setLayoutParams(params);
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		params = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100,myHeight/13);
		baceptar.setLayoutParams(params);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		baceptar.setTypeface(type2);
		
		Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		params = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100,myHeight/13);
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
		bcancelar.setLayoutParams(params);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(type2);
		
		baceptar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					accionDenunciar(mensaje.getText().toString(), user_id);
				}

				return false;
			}
		});
		
		bcancelar.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);

				}else if (event.getAction() == MotionEvent.ACTION_UP) {
					
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
				}

				return false;
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	        public void onDismiss(DialogInterface dialog){
	        }
	   });

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	        public void onCancel(DialogInterface dialog){
	        }
	   });
		
		mensaje.setLongClickable(false);
    	mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() {
    		
    		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    			
    			boolean handled = false;
    			if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
        		
    			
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
    
    /**
     * Opens the Facebook app invite dialog with the app link and preview image from Util, only
     * when AppInviteDialog.canShow() allows it; otherwise the tap does nothing more than close the
     * menu.
     */
    private void invitarFB(){
    	String appLinkUrl, previewImageUrl;

    	appLinkUrl = Util.FB_APP_LINK;
    	previewImageUrl = Util.FB_APP_IMG;

    	if (AppInviteDialog.canShow()) {
    	  AppInviteContent content = new AppInviteContent.Builder()
    	          .setApplinkUrl(appLinkUrl)
    	          .setPreviewImageUrl(previewImageUrl)
    	          .build();
    	  AppInviteDialog.show(V_Salon.this, content);
    	}
    }
    
    /**
     * Shows a message in the custom toast layout, sized to the full width and one twelfth of the
     * height. It reuses the single Toast and replaces its view each time, so it must not run
     * before init() has called iniciaToast.
     */
    private void cargaToast(String mensaje){
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast)); 
		TextView text = (TextView)layout.findViewById(R.id.text);
		LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight/12);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		text.setText(mensaje);
		text.setTypeface(type2);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		toast.setView(layout);
		toast.show();
	}
    
    /**
     * Creates the one Toast that cargaToast reuses, pinned to the top of the screen with the short
     * duration.
     */
    private void iniciaToast(){
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
}
