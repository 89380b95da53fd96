/*
 * Runs the lobby of an online card room. The screen shows a list of tables, a chat and a list of
 * connected players, and it refreshes them by polling a server. peticionPull and the other
 * peticion methods send a P_PullSalon request tagged with a tipo code. respuestaPull handles each
 * result by that same code and then calls pull, which waits TIEMPO_PULL milliseconds and runs
 * whichever request PROX_PETICION names. User actions do not call the server directly: the accion
 * methods store their arguments in SharedPreferences and set PROX_PETICION, so the next tick sends
 * them. A table reaching four players hands control to V_Mesa.
 */
package syrafen;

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
import android.widget.AdapterView.OnItemClickListener;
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
 * State lives in plain fields. The poll loop, the list click handlers and the dialogs all read
 * ID_MESA, ID_JUG and valuesMesa, so a change to how one of them is set affects all three paths.
 */
public class V_Salon extends Activity {
	
	private EasyTracker easyTracker = null;
	/**
	 * Created and loaded once in onCreate, and only shown by the delayed check posted there; if it
	 * has not loaded when that check runs, it is never shown on this screen.
	 */
	private InterstitialAd interstitial;
	
	private Util util;
	/**
	 * Screen size in pixels, read once in onCreate. Every size, margin and text size in adjust and
	 * in the dialogs is an integer fraction of these two values.
	 */
	private int myWidth, myHeight;
	
	private ListView listaMesas, listaChat, listaCon;
	
	/**
	 * Indexed by list position, and that position is also the table id: ID_MESA, the id_mesa pref
	 * and the click positions all index this list. recargaMesas replaces it wholesale; until the
	 * first response it holds ten placeholder tables built in init.
	 */
	private ArrayList<DTOmesa> valuesMesa;
	/**
	 * Stays null until the first response that carries messages; the chat click handler indexes it
	 * by the clicked position.
	 */
	private ArrayList<DTOmensajes> valuesChat;
	/**
	 * Filled by recargaConectados; the connected-list click handler reads nombre and user_id from
	 * it by position.
	 */
	private ArrayList<DTOjug> valuesCon;
	
	private ImageView madero, avatar, barra;
	private TextView tjug, tpunt, tinfo;
	private Button bajustes, bcerrar, benviar;
	private EditText mensaje;
	
	/**
	 * False until the first onResume. That first resume follows onCreate, which has already
	 * started the poll loop, so onResume uses this flag to skip restarting it.
	 */
	private boolean primeraEjecucion = false;
	
	private Dialog dialog, dialogCargando;
	private Toast toast;
	
	private SharedPreferences pref;
	
	/**
	 * PROX_PETICION picks the next tick: -1 stops, 0 polls status, 1 sends chat, 2 joins a table,
	 * 3 leaves the table, 4 leaves the room, 5 reports a user; pull treats any other value as
	 * stop. ID_MESA is -1 when not seated, else a valuesMesa position; ID_JUG is compared with a
	 * table's admin seat. ERROR_COUNT counts failed responses in a row.
	 */
	private int ERROR_COUNT, ID_MESA, ID_JUG, PROX_PETICION;
	/**
	 * Raw JSON text of the last tables, messages and connected arrays. When a new response has
	 * identical text, the matching list is not rebuilt, which keeps its adapter and scroll.
	 * Setting one to "" forces the next response to rebuild that list, as the font dialog does for
	 * the chat.
	 */
	private String ultimoMesas, ultimoChat, ultimoConectados;
	/**
	 * True while the loop is alive, meaning a tick is scheduled or a response is awaited. pull
	 * sets it false when it stops, and onResume checks it to decide whether to start a new status
	 * request.
	 */
	private boolean PULL_ACTIVO;
	
	/**
	 * Delay in milliseconds between handling a response and sending the next request. It is static
	 * and not final, so one value is shared by every instance and any change affects all later
	 * ticks.
	 */
	static int TIEMPO_PULL = 2000;
	
	/**
	 * Counters for the bots and bazas pickers. They are fields because the anonymous touch
	 * listeners cannot assign to local variables of the method that builds the dialog; each picker
	 * reloads its counter from prefs when it opens.
	 */
	int sum, sumBazas;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The title feature must be requested before setContentView, or the platform throws, so
        // these window calls come first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                 		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        setContentView(R.layout.v_salon);
        
        DisplayMetrics metrics = new DisplayMetrics();
		// Metrics come from the default display of the window manager; on this screen's fullscreen
		// window they give the size every layout below is scaled from.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight = metrics.heightPixels; 
		myWidth = metrics.widthPixels;
		
		// Private prefs file named by the pref_id resource. It holds the player identity (userID,
		// nombre, puntos), the room (id_salon, nombre_salon), table settings and the values queued
		// for the next request.
		pref = this.getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
		
		util = new Util(getApplicationContext());
		
		easyTracker = EasyTracker.getInstance(this);
		
		// init must run before adjust because adjust resizes the views that init looks up.
		// actualizaMuestraChat runs after adjust and sets the table list height again according to
		// the chat_off pref.
		init();
		adjust();
		
		actualizaMuestraChat();
		
		// Starts from "not seated" with no errors and polling as the next step. The empty
		// snapshots make the first response rebuild all three lists.
		ID_JUG = -1;
		ID_MESA = -1;
		ERROR_COUNT = 0;		
		PULL_ACTIVO = true;
		PROX_PETICION = 0;
		ultimoChat = "";
		ultimoMesas = "";
		ultimoConectados = "";
		
		// The avatar URL is the Util.URL_IMA_FB template with "[user_id]" replaced by the stored
		// userID. Picasso shows the sombra placeholder until the image loads, then rounds it with
		// RoundedTransformation sized from myWidth/9.
		String url = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""));
		Picasso.with(this).
			load(url).				
			transform(new RoundedTransformation(myWidth/9,5)).	
			fit().
			placeholder(R.drawable.sombra).
			into(avatar);
		
		// Name and points come from prefs here; onResume reads them again on every later resume.
		tjug.setText(pref.getString("nombre", "jug"));
		tpunt.setText(Util.puntosPretty(pref));
				
		// Starts the poll loop. From here on, each response calls pull, and pull schedules the
		// next request.
		peticionPull();
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		// Banner ad in the layout, loaded with a default request.
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
	    // SE MUESTRA TRAS 2,5 SEGUNDOS		
		interstitial = new InterstitialAd(this);	
		interstitial.setAdUnitId(getString(R.string.banner_tocho_id));	  
		AdRequest adRequestTocho = new AdRequest.Builder().build();	  
		interstitial.loadAd(adRequestTocho);
		
		// The Runnable runs on the main thread's looper after the delay.
		new Handler().postDelayed(new Runnable() {			   
			@Override
			public void run() {
				if(interstitial.isLoaded()) {					
					// The interstitial is shown only if it has loaded and the draw from
					// Util.aleatorio(0, n) equals n, where n is the frecuencia_ads pref (default
					// 4). With the default, it shows only when the draw returns 4.
					if (Util.aleatorio(0, pref.getInt("frecuencia_ads",4))==pref.getInt("frecuencia_ads",4)) {
						interstitial.show();
					}	    			
				}
			}
		}, 2500);
	}
	
	@Override
    public void onStart() {
        super.onStart();
        // Analytics session start, paired with activityStop in onStop.
        EasyTracker.getInstance(V_Salon.this).activityStart(V_Salon.this);
    }
    
	@Override
    public void onStop() {
		// Setting -1 before super ends the loop on the next check: a tick already scheduled finds
		// -1 and marks PULL_ACTIVO false. This also stops lobby polling while V_Mesa is on top.
		PROX_PETICION = -1;
        super.onStop();
        EasyTracker.getInstance(V_Salon.this).activityStop(V_Salon.this);
    }
	
	@Override
    protected void onResume() {
		// Only later resumes reach this branch. If the loop has ended, a fresh status request
		// starts it. If it is still alive, PROX_PETICION is set to 0, so a -1 set by onStop while
		// a request was pending turns back into polling; any queued action code is also replaced
		// by 0.
		if (primeraEjecucion) {
			if (!PULL_ACTIVO) {
				PULL_ACTIVO = true;
				PROX_PETICION = 0;
				peticionPull();
			} else PROX_PETICION = 0;			
			
			tjug.setText(pref.getString("nombre", "jug"));
			tpunt.setText(Util.puntosPretty(pref));			
			
		} else primeraEjecucion = true; 
        super.onResume();
    }
	
	@Override
    protected void onDestroy() {
		// Stops the loop and closes the loading dialog if one is showing, so the dialog does not
		// outlive the activity's window.
		PROX_PETICION = -1;
		if(dialogCargando != null && dialogCargando.isShowing())
			dialogCargando.dismiss();
        super.onDestroy();
    }
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // Menu key returns false, so it is left unhandled. Back opens the menu dialog instead of
	    // closing the screen; leaving the room goes through that dialog's exit button. Every other
	    // key is reported as handled.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	    	return false;
	    } else if (keyCode == KeyEvent.KEYCODE_BACK) {	        
	        cargaVentanaMenu();
	    }
	    return true;
	}
	
	// ********************************* LOGICA *****************************************
	
	public void pull() {
		// pull is the only place that continues the loop. PROX_PETICION is read when the delay
		// ends, not now. Example: a response arrives, and 500 ms later the user taps send and
		// PROX_PETICION becomes 1; at 2000 ms the runnable calls peticionEnviar instead of
		// peticionPull.
		if (PROX_PETICION != -1) {
			// new Handler() binds to the looper of the thread that calls pull, so the runnable
			// runs on that same thread.
			new Handler().postDelayed(new Runnable() {			   
		        @Override
		        public void run() {
		        	if (PROX_PETICION == 0) peticionPull();
		        	else if (PROX_PETICION == 1) peticionEnviar();
		        	else if (PROX_PETICION == 2) peticionConectarMesa();
		        	else if (PROX_PETICION == 3) peticionDesconectarMesa();
		        	else if (PROX_PETICION == 4) peticionDesconectarSalon();
		        	else if (PROX_PETICION == 5) peticionDenunciarJugador();
		        	else PULL_ACTIVO = false;
		        }
		    }, TIEMPO_PULL);
		} else PULL_ACTIVO = false;
	}
	
	public void peticionPull() {
		// Every request checks connectivity first; being offline closes the screen rather than
		// retrying.
		if (util.isOnline()) {
			Log.d("XXX","peticionPullSalon");
			
			// The status request reports the player and room, plus the table settings held in
			// prefs. Those settings come from the picker dialogs or are copied from the seated
			// table by respuestaPull; the bazas value defaults to 5.
			HashMap<String,String> data = new HashMap<String,String>(); 
			data.put("service","status_salon"); 
			data.put("nombre", pref.getString("nombre", "jug"));
			data.put("uuid",pref.getString("userID", ""));
			data.put("puntos",""+pref.getLong("puntos", 0));
			data.put("id_salon",""+pref.getInt("id_salon", 0)); 
			data.put("bots",""+pref.getInt("num_bots", 0));
			data.put("velocidad",""+pref.getInt("num_velocidad", 0));
			data.put("bazas",""+pref.getInt("num_bazas_online", 5));
				
			// Tipo 0 routes the answer to the status branch of respuestaPull.
			P_PullSalon peticion = new P_PullSalon(data ,V_Salon.this, 0);
			peticion.execute(Util.DOMINIO + Util.SRV_POCHA);			
			
		} else {
			// finish does not stop this method, so the lines after it still run. Setting -1 keeps
			// a scheduled tick from sending further requests.
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
			finish();
			
			PROX_PETICION = -1;
		}
	}
	
	public void respuestaPull(String result, boolean error, int tipo) {
		Log.d("XXX","respuestaPullSalon ");
		// A response counts as good only if it is not flagged as an error and is non-empty.
		// Resetting ERROR_COUNT here means only failures in a row add up to the limit below.
		if (!error && result!=null && !"".equals(result)) {
			ERROR_COUNT = 0;
			
			if (tipo == 0) {
				// The "exito" field is compared as the text "true". Any other value means the
				// server refused the status request, and the screen closes. A missing key makes
				// get return null, so toString throws.
				JSONObject obj=(JSONObject)JSONValue.parse(result);					
				if(obj.get("exito").toString().equals("true")) {					
					JSONArray array = (JSONArray)obj.get("mesas");
					// Compares the new array's text with the last one; identical text skips
					// rebuilding the adapter.
					if (!array.toString().equals(ultimoMesas)) {
						ultimoMesas = array.toString();
						recargaMesas(array);
					}
					
					JSONArray array1 = (JSONArray)obj.get("mensajes");
					if (!array1.toString().equals(ultimoChat)) {
						ultimoChat = array1.toString();
						recargaChat(array1);
					}
					
					JSONArray array2 = (JSONArray)obj.get("conectados");
					if (!array2.toString().equals(ultimoConectados)) {
						ultimoConectados = array2.toString();
						recargaConectados(array2);
					}
					
					// estado is -1 when the player is not seated, otherwise a position in
					// valuesMesa. recargaMesas runs above, so when the tables changed, this index
					// reads the list from this same response.
					ID_MESA = Integer.valueOf(obj.get("estado").toString());
					ID_JUG =  Integer.valueOf(obj.get("id_jug").toString());
					
					// Copies the seated table's settings into prefs, except for the table's admin,
					// whose own choice is kept. The next status request sends these values, and the
					// settings dialogs open with them.
					if (ID_MESA != -1) {
						SharedPreferences.Editor editor = pref.edit();
						if (valuesMesa.get(ID_MESA).admin != ID_JUG) {
							editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
							editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
							editor.putInt("num_bazas_online", valuesMesa.get(ID_MESA).num_bazas);
							editor.commit();
						}
						
						// A table with four players starts the game. The table position and seat
						// are saved in prefs, V_Mesa is opened, and -1 stops lobby polling. This
						// activity is not finished, so returning to it resumes here, and onResume
						// restarts the loop because pull will have set PULL_ACTIVO false.
						if (valuesMesa.get(ID_MESA).num == 4) {
							editor = pref.edit();
							editor.putInt("id_mesa", ID_MESA);
							editor.putInt("id_jug", ID_JUG);
							editor.commit();							
							
							Intent i = new Intent(getApplicationContext(), V_Mesa.class);
							startActivity(i);
							overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
							
							PROX_PETICION = -1;
						}
					}			
				} else {					
					overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
					finish();							
					PROX_PETICION = -1;
				}
				
			} else if (tipo == 1) {
				// The action has been answered, so the next tick goes back to status polling,
				// unless a stop or another action came in the meantime.
				if (PROX_PETICION == tipo) PROX_PETICION = 0;
				
				// The chat response carries the updated message list, so the player's own message
				// appears without waiting for the next status poll.
				JSONObject obj=(JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();
				Integer.valueOf(obj.get("error").toString());
				
				if(exito.equals("true")) {
					JSONArray array1 = (JSONArray)obj.get("mensajes");
					if (!array1.toString().equals(ultimoChat)) {
						ultimoChat = array1.toString();
						recargaChat(array1);
					}
				} else {
					overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
					finish();							
					PROX_PETICION = -1;
				}
			} else if (tipo == 2) {
				// Closes the loading dialog that accionConectarMesa opened, whether or not the
				// join succeeded.
				dialogCargando.cancel();
				
				if (PROX_PETICION == tipo) PROX_PETICION = 0;
				
				JSONObject obj=(JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();
				Integer.valueOf(obj.get("error").toString());
				
				// The id_mesa pref holds the position that accionConectarMesa stored. On success
				// both values are replaced by what the server returns; on failure the screen
				// closes anyway.
				ID_MESA = pref.getInt("id_mesa", 0);
				ID_JUG =  pref.getInt("id_jug", 0);
				
				if(exito.equals("true")) {					
					JSONArray array = (JSONArray)obj.get("mesas");
					if (!array.toString().equals(ultimoMesas)) {
						ultimoMesas = array.toString();
						recargaMesas(array);
					}
					
					ID_MESA = Integer.valueOf(obj.get("estado").toString());
					ID_JUG =  Integer.valueOf(obj.get("id_jug").toString());
					
					if (ID_MESA != -1) {
						SharedPreferences.Editor editor = pref.edit();
						// Unlike the status branch, this copies the table settings into prefs even
						// when the player is the table's admin.
						editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
						editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
						editor.putInt("num_bazas_online", valuesMesa.get(ID_MESA).num_bazas);
						editor.commit();
						
						// Same handoff as in the status branch: a full table stores the position
						// and seat, opens V_Mesa and stops the loop.
						if (valuesMesa.get(ID_MESA).num == 4) {								
							
							editor = pref.edit();
							editor.putInt("id_mesa", ID_MESA);
							editor.putInt("id_jug", ID_JUG);
							editor.commit();
							
							Intent i = new Intent(getApplicationContext(), V_Mesa.class);
							startActivity(i);
							overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
							
							PROX_PETICION = -1;
						}
					}
				} else {
					overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
					finish();							
					PROX_PETICION = -1;
				}
				
			} else if (tipo == 3) {
				// Closes the leaving dialog opened by accionDesconectarMesa on either result.
				dialogCargando.cancel();
				
				if (PROX_PETICION == tipo) PROX_PETICION = 0;
				
				JSONObject obj=(JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();
				Integer.valueOf(obj.get("error").toString());
				
				// The player counts as unseated whatever the server answers; on failure the screen
				// closes anyway.
				ID_MESA = -1;
				ID_JUG =  -1;
				
				if(exito.equals("true")) {
					
					ID_MESA = -1;
					ID_JUG =  -1;
					
					// Refreshes the tables so the seat just left shows as free without waiting for
					// the next poll.
					JSONArray array = (JSONArray)obj.get("mesas");
					if (!array.toString().equals(ultimoMesas)) {
						ultimoMesas = array.toString();
						recargaMesas(array);
					}					
				} else {
					overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
					finish();							
					PROX_PETICION = -1;
				}
				
			} else if (tipo == 4) {
				// Closes the leaving dialog opened by accionDesconectarSalon.
				dialogCargando.cancel();
				
				if (PROX_PETICION == tipo) PROX_PETICION = 0;
				
				JSONObject obj=(JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();
				Integer.valueOf(obj.get("error").toString());
				
				ID_MESA = -1;	
				
				// The screen closes on either result. Only the failure branch sets -1 here. On
				// success PROX_PETICION keeps the value from the reset above, so pull still
				// schedules a tick; onStop and onDestroy set -1 as the activity closes.
				if(exito.equals("true")) {
					overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
					finish();
				} else {
					overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
					finish();							
					PROX_PETICION = -1;
				}
			} else if (tipo == 5) {
				// The report body is not parsed; the player only gets a thank-you toast.
				if (PROX_PETICION == tipo) PROX_PETICION = 0;
				cargaToast(getString(R.string.m_gracias_reporte));
			}
			
			// Every branch above calls pull, including those that finished the screen or set -1;
			// with -1, pull only marks PULL_ACTIVO false.
			pull();
			
		} else {
			// A failure while connected is treated as server trouble and retried: the first and
			// second failures in a row retry, and the third (count 3 > 2) closes the screen.
			// PROX_PETICION is not reset on failure, so a queued action repeats its request on the
			// retry.
			if (util.isOnline()) {
				ERROR_COUNT++;
				if (ERROR_COUNT>2) {
					cargaToast(getString(R.string.m_servidor_off));
					overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
					finish();							
					PROX_PETICION = -1;
				} else {
					pull();
				}
			} else {
				// A failure while offline closes the screen at once, with no retries.
				cargaToast(getString(R.string.m_conexion));
				overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
				finish();
				PROX_PETICION = -1;
			}
		}
	}
	
	public void accionEnviar() {
		// Hides the soft keyboard first, whatever the outcome below.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
	    
	    if (PROX_PETICION == 1) {
	    	// A previous message is still waiting to be sent; the text stays in the box.
	    	cargaToast("Enviando mensaje, espera unos segundos");
	    }else if (mensaje.length()>1) {
	    	// The text goes into a pref because peticionEnviar builds its request later, on the
	    	// tick, and reads it from there. Clearing the box right after shows the player that
	    	// the message was taken.
	    	SharedPreferences.Editor editor = pref.edit();
			editor.putString("mensaje", mensaje.getText().toString());
			editor.commit();
			
			// Queued, not sent: the message goes out when the current wait ends, up to TIEMPO_PULL
			// milliseconds later.
			PROX_PETICION = 1;
			
			mensaje.setText("");	    
	    } else cargaToast(getString(R.string.m_mensaje_invalido));
	}
	
	public void peticionEnviar() {
		// Sends the stored message with the player and room ids; tipo 1 sends the answer to the
		// chat branch.
		if (util.isOnline()) {
			Log.d("XXX","peticionEnviar");
			
			HashMap<String,String> data = new HashMap<String,String>(); 
			data.put("service","mens_salon");
			data.put("mensaje", pref.getString("mensaje",""));
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_salon",""+pref.getInt("id_salon", 0)); 
			
			P_PullSalon peticion = new P_PullSalon(data ,V_Salon.this, 1);
			peticion.execute(Util.DOMINIO + Util.SRV_POCHA);
			
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
			finish();
			PROX_PETICION = -1;
		}
	}
	
	public void accionConectarMesa(int id_mesa) {
		// The loading dialog stays up until respuestaPull handles the tipo 2 answer. id_mesa is
		// the clicked list position.
		cargaVentanaLoading("Pocha", getString(R.string.m_conectando_mesa));
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		
		// The join request goes out on the next tick.
		PROX_PETICION = 2;
	}
	
	public void peticionConectarMesa() {
		// Builds the join request from the stored position, player and room; tipo 2 routes the
		// answer.
		if (util.isOnline()) {
			Log.d("XXX","peticionConectarMesa");
			
			HashMap<String,String> data = new HashMap<String,String>(); 
			data.put("service","con_mesa");
			data.put("id_mesa",""+pref.getInt("id_mesa", 0));
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_salon",""+pref.getInt("id_salon", 0)); 
			
			P_PullSalon peticion = new P_PullSalon(data ,V_Salon.this, 2);
			peticion.execute(Util.DOMINIO + Util.SRV_POCHA);	
			
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Queues leaving the table. The list position is stored as the id_mesa pref, which the
	 * request sends on the next tick.
	 */
	public void accionDesconectarMesa(int id_mesa) {
		cargaVentanaLoading("Pocha", getString(R.string.m_desconectando_mesa));
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		
		PROX_PETICION = 3;
	}
	
	public void peticionDesconectarMesa() {
		// Builds the leave request from the stored position, player and room; tipo 3 routes the
		// answer.
		if (util.isOnline()) {
			Log.d("XXX","peticionConectarMesa");
			
			HashMap<String,String> data = new HashMap<String,String>(); 
			data.put("service","desc_mesa");
			data.put("id_mesa",""+pref.getInt("id_mesa", 0));
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_salon",""+pref.getInt("id_salon", 0)); 
			
			P_PullSalon peticion = new P_PullSalon(data ,V_Salon.this, 3);
			peticion.execute(Util.DOMINIO + Util.SRV_POCHA);	
			
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
			finish();
			PROX_PETICION = -1;
		}
	}
	
	public void accionDesconectarSalon() {
		// Nothing is stored in prefs because the leave-room request needs only userID and
		// id_salon, which are already there.
		cargaVentanaLoading("Pocha", getString(R.string.m_saliendo_salon));
		
		PROX_PETICION = 4;
	}
	
	public void peticionDesconectarSalon() {
		// Builds the leave-room request; tipo 4 routes the answer to the branch that closes the
		// screen.
		if (util.isOnline()) {
			Log.d("XXX","peticionDesconectarSalon");
			
			HashMap<String,String> data = new HashMap<String,String>(); 
			data.put("service","desc_salon");
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_salon",""+pref.getInt("id_salon", 0)); 
			
			P_PullSalon peticion = new P_PullSalon(data ,V_Salon.this, 4);
			peticion.execute(Util.DOMINIO + Util.SRV_POCHA);	
			
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
			finish();
			PROX_PETICION = -1;
		}
	}
	
	public void accionDenunciar(String motivo, String user_id) {
		// The reason must have at least two characters. The reason and the reported id are stored
		// in prefs because the request is built on the next tick.
		if (motivo.length()>1) {
	    	SharedPreferences.Editor editor = pref.edit();
			editor.putString("motivo", motivo);
			editor.putString("reported_user_id", user_id);
			editor.commit();
			
			PROX_PETICION = 5;		    
	    } else cargaToast(getString(R.string.m_motivo_invalido));
	}
	
	public void peticionDenunciarJugador() {
		// Reports go to Util.SRV_TXL rather than the game endpoint. user_id is the reporting
		// player's own id, and reported_user_id is the one stored by accionDenunciar. Tipo 5
		// routes the answer.
		if (util.isOnline()) {
			Log.d("XXX","peticionDenunciarJugador");
			
			HashMap<String,String> data = new HashMap<String,String>(); 
			data.put("service","denunciar_user");
			data.put("motivo",pref.getString("motivo",""));
			data.put("user_id",pref.getString("userID",""));
			data.put("reported_user_id",pref.getString("reported_user_id", ""));
			
			P_PullSalon peticion = new P_PullSalon(data ,V_Salon.this, 5);
			peticion.execute(Util.DOMINIO + Util.SRV_TXL);
			
		} else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
			finish();
			PROX_PETICION = -1;
		}
	}
	
	// ********************************* AUX *****************************************
	
	private void recargaMesas(JSONArray mesas) {
		// Each table object needs num, num_bots, num_velocidad, num_bazas, admin and a jugadores
		// array with at least four entries. A missing key makes get return null, and the following
		// toString throws.
		valuesMesa = new ArrayList<DTOmesa>();		
		for(int i=0; i<mesas.size(); i++) {
			JSONObject obj = (JSONObject)mesas.get(i);
			JSONArray array = (JSONArray)obj.get("jugadores");
			
			int num = Integer.valueOf(obj.get("num").toString());
			int num_bots = Integer.valueOf(obj.get("num_bots").toString());
			int num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
			int num_bazas = Integer.valueOf(obj.get("num_bazas").toString());
			int admin = Integer.valueOf(obj.get("admin").toString());
				
			String[] nombres = new String[4];
			String[] imas = new String[4];
			long[] puntos = new long[4];
			
			// Seats are read by index 0 to 3. That is why admin, a seat number, can index nombres
			// in the table dialogs.
			for (int j=0;j<4;j++) {
				JSONObject obj1 = (JSONObject)array.get(j);
				nombres[j] = obj1.get("nombre").toString();
				imas[j] = obj1.get("ima").toString();
				puntos[j] = Long.valueOf(obj1.get("puntos").toString());			
			}
			
			// Argument order: player count, names, images, points, bots, speed, bazas, admin seat.
			valuesMesa.add(new DTOmesa(num,nombres,imas,puntos, num_bots, num_velocidad, num_bazas, admin));
		}
		
		// The first visible row is read before the adapter is replaced and restored with
		// setSelection, so a refresh does not scroll the list back to the top.
		int position = listaMesas.getFirstVisiblePosition();
		
		Log.d("XXX","bazas: "+valuesMesa.get(0).num_bazas);
		
		// Real tables use the lista_mesas row layout; the placeholders built in init use
		// lista_mesas_3.
		MesasItemAdapter adpt = new MesasItemAdapter(this, R.layout.lista_mesas, valuesMesa, myHeight, myWidth);
		listaMesas.setAdapter(adpt);
		listaMesas.setSelection(position);
	}
	
	/**
	 * Each message needs nombre, ima, mensaje and user_id. Unlike the other two lists, the chat
	 * does not restore its scroll position after a rebuild.
	 */
	private void recargaChat(JSONArray mensajes) {
		valuesChat = new ArrayList<DTOmensajes>();
		
		for(int i=0; i<mensajes.size(); i++) {
			JSONObject obj = (JSONObject)mensajes.get(i);
			valuesChat.add(new DTOmensajes(obj.get("nombre").toString() , obj.get("ima").toString(), obj.get("mensaje").toString(), obj.get("user_id").toString() ) );
		}
						
		ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, valuesChat, myHeight, myWidth,0);
		listaChat.setAdapter(adpt);
	}
	
	private void recargaConectados(JSONArray conectados) {
		valuesCon = new ArrayList<DTOjug>();
		
		for(int i=0; i<conectados.size(); i++) {
			JSONObject obj = (JSONObject)conectados.get(i);
			// Connected entries carry only name, image and user_id; the other DTOjug fields are
			// filled with an empty string and zeros.
			valuesCon.add(new DTOjug(obj.get("nombre").toString(), obj.get("ima").toString(), "", 0, 0, obj.get("user_id").toString()));
		}
		
		int position = listaCon.getFirstVisiblePosition();
				
		// The connected list reuses the chat row layout.
		ConectadosItemAdapter adpt = new ConectadosItemAdapter(this, R.layout.lista_chat, valuesCon, myHeight, myWidth);
		listaCon.setAdapter(adpt);
		listaCon.setSelection(position);		
		// Replaces the header text set in adjust with the room name and a count. For seven entries
		// it reads "Salón <name> - 7 online".
		tinfo.setText("Sal\u00f3n "+pref.getString("nombre_salon", "")+" - " + conectados.size() + " online");
	}
	
	// ********************************* INICIALIZA *****************************************
	
	private void init() {
		// The toast must exist before any cargaToast call, and error paths can call cargaToast
		// early, so it is built first.
		iniciaToast();
						
		tjug = (TextView) findViewById(R.id.tjug);
		tpunt = (TextView) findViewById(R.id.tpunt);
		tinfo = (TextView) findViewById(R.id.tinfo);			
				
		madero = (ImageView) findViewById(R.id.madero);
		avatar = (ImageView) findViewById(R.id.avatar);
		barra = (ImageView) findViewById(R.id.barra);
		
		bcerrar = (Button) findViewById(R.id.bcerrar);
		// Touch pattern used for every button here: ACTION_DOWN swaps in the pressed drawable, and
		// ACTION_UP restores it and runs the action. ACTION_UP reaches the view that got the DOWN
		// even when the finger lifts elsewhere. Returning false leaves normal button handling in
		// place.
		bcerrar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					cargaVentanaMenu();
				}
				return false;
			}
		});
		
		bajustes = (Button) findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {	
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}
				return false;
			}
		});
		
		benviar = (Button) findViewById(R.id.benviar);
		benviar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					benviar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					benviar.setBackgroundResource(R.drawable.boton_azul_rect);
					// Only non-empty text is passed on; accionEnviar applies the two-character
					// rule.
					if (mensaje.getText().toString().length()>0) accionEnviar();		    	 
				}
				return false;
			}
		});
		
		mensaje = (EditText) findViewById(R.id.mensaje);		
		mensaje.setLongClickable(false);
		// Enter only hides the keyboard and marks the event handled; messages are sent only by the
		// send button.
		mensaje.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
		     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		         boolean handled = false;
		         if (event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
		        	 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	 imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		             handled = true;
		         }
		         return handled;
		     }
	    });
		InputFilter[] FilterArray = new InputFilter[1];
		// Chat messages are capped at 100 characters as they are typed.
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);	
		
		listaMesas = (ListView) findViewById(R.id.listaMesas);
		listaMesas.setOnItemClickListener(new OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are ignored while util.penalizado reports a penalty; a toast shows the
				// remaining wait instead.
				if (!util.penalizado(pref)) {
					// When not seated, only a table with fewer than four players opens the join
					// dialog. When seated, only the player's own table (position equal to ID_MESA)
					// opens its settings, and other tables do nothing.
					if (ID_MESA == -1) {
						if (valuesMesa.get(position).num<4) cargaVentanaConectarMesa(position);
					} else {
						if (ID_MESA == position) cargaVentanaAjustesMesa(position);
					}				
				} else {
                	int resta = util.minutosPenalizacion(pref);
                	// Under one minute the toast says to wait a few seconds; exactly one uses the
                	// singular form, and two or more the plural.
                	if (resta<1) cargaToast("Penalizado, espera unos segundos");
                	else if (resta==1) cargaToast("Penalizado, espera "+resta+" minuto");
                	else cargaToast("Penalizado, espera "+resta+" minutos");                	
                }
			}
		});
		
		listaCon = (ListView) findViewById(R.id.listaCon);
		listaCon.setOnItemClickListener(new OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click on the player's own entry, matched by userID, does nothing; any other
				// entry opens that user's dialog.
				if (!(valuesCon.get(position).user_id).equals(pref.getString("userID", ""))) cargaVentanaUsuario(valuesCon.get(position).nombre, valuesCon.get(position).user_id);
			}
		});
		
		listaChat = (ListView) findViewById(R.id.listaChat);
		listaChat.setOnItemClickListener(new OnItemClickListener() {
			@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!(valuesChat.get(position).user_id).equals(pref.getString("userID", ""))) cargaVentanaUsuario(valuesChat.get(position).nombre, valuesChat.get(position).user_id);
			}
		});
		
		// PARA RELLENAR MESAS CUANDO AUN NO SE TIENEN DATOS
		valuesMesa = new ArrayList<DTOmesa>();
		// All ten placeholder entries share these three arrays. recargaMesas replaces the whole
		// list instead of editing the entries.
		String[] nom = new String[4];
		String[] imas = new String[4];
		long[] puntos = new long[4];
		for (int i=0;i<4;i++) { 
			nom[i] = "-";
			imas[i] = "";
			puntos[i] = -1; 
		}
		// The placeholders have num 0, so they count as not full and can be clicked to join. admin
		// -1 makes the table dialogs show "-" as admin.
		for (int i=0;i<10;i++) valuesMesa.add(new DTOmesa(0,nom,imas,puntos,0,0,2,-1));
		
		int position = listaMesas.getFirstVisiblePosition();		
		MesasItemAdapter adpt = new MesasItemAdapter(this, R.layout.lista_mesas_3, valuesMesa, myHeight, myWidth);
		listaMesas.setAdapter(adpt);
		listaMesas.setSelection(position);		
	}
	
	// ********************************* AJUSTA TAM *****************************************	
	
	private void adjust() {			
		// Both fonts are read from assets here. Every dialog method creates its own Typeface
		// again, so each font is reloaded each time a dialog opens.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
			
		// ************* PANEL ************
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/9,myHeight/14);		 
		// The avatar is W/9 by H/14, the same height as the top bar. On a 1080x1920 screen that is
		// 120 by 137 pixels.
		avatar.setLayoutParams(params);
			  
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		params1.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		params1.leftMargin = myWidth/50;
		params1.topMargin = myHeight/80;
		tjug.setLayoutParams(params1);
		// Text sizes are set in pixels as a share of the width: 6% of 1080 is 64 after integer
		// division of 64800 by 100.
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug.setTypeface(type2);	
		
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		params2.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		params2.leftMargin = myWidth/50;
		params2.topMargin = myHeight/80;
		tpunt.setLayoutParams(params2);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tpunt.setTypeface(type2);
		
		// The close button is W/12 by H/18, aligned to the right edge with a W/100 margin.
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params3.topMargin = myHeight/140;
		params3.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params3);
		
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		// The settings button sits just left of the close button. With a width of 1080: W/12 is 90
		// and W/100 is 10, so the margin is 1080 - 200 = 880. It covers 880 to 970, the close
		// button covers 980 to 1070, and 10 pixels separate them.
		params4.leftMargin = myWidth - (myWidth/12 + myWidth/100)*2;
		params4.topMargin = myHeight/140;
		params4.rightMargin = myWidth/100;
		bajustes.setLayoutParams(params4);
		
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth,myHeight/14);
		barra.setLayoutParams(params5);
		
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth,myHeight/20);
		params6.addRule(RelativeLayout.BELOW, barra.getId());
		tinfo.setLayoutParams(params6);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tinfo.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
		// Placeholder header; recargaConectados replaces it once the first connected list arrives.
		tinfo.setText("Salon "+pref.getString("nombre_salon", "Salon"));
		tinfo.setTypeface(type2);		
		
		// ************* AREA MESAS ************
		
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(myWidth,myHeight/3+myHeight/10);
		params7.addRule(RelativeLayout.BELOW, tinfo.getId());
		listaMesas.setLayoutParams(params7);
		
		// The background image fills half the screen height below the table list, behind the chat
		// area.
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(myWidth,myHeight/2);		
		params8.addRule(RelativeLayout.BELOW,listaMesas.getId());
		madero.setLayoutParams(params8);	
		
		// ************* AREA DE CHAT ************
		
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/3-myHeight/18);
		params9.addRule(RelativeLayout.BELOW, listaMesas.getId());
		params9.topMargin = myHeight/200;
		params9.leftMargin = myWidth/80;
		listaChat.setLayoutParams(params9);
		
		// The connected list sits right of the chat, W/3 - W/25 wide: 360 - 43 = 317 pixels on a
		// 1080-pixel screen.
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/25,myHeight/3-myHeight/18);
		params10.addRule(RelativeLayout.BELOW, listaMesas.getId());
		params10.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		params10.topMargin = myHeight/200;
		params10.leftMargin = myWidth/80;
		listaCon.setLayoutParams(params10);
		
		// Input row under the chat; the send button beside it has the same width as the connected
		// list.
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(myWidth/3*2,myHeight/13);
		params11.addRule(RelativeLayout.BELOW, listaChat.getId());
		params11.topMargin = myHeight/200;
		params11.leftMargin = myWidth/80;
		mensaje.setLayoutParams(params11);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		mensaje.setTypeface(type3);
		
		RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/25,myHeight/13);
		params12.addRule(RelativeLayout.BELOW, listaChat.getId());
		params12.addRule(RelativeLayout.RIGHT_OF, mensaje.getId());
		params12.topMargin = myHeight/200;
		params12.leftMargin = myWidth/80;
		benviar.setLayoutParams(params12);
		benviar.setPadding(0, 0, 0, myHeight/80);
		benviar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);	
		benviar.setTypeface(type2);
	}
	
	// ********************************* VENTANAS AJUSTES **********************************
	
	private void cargaVentanaMenu() {
		// Menu with three actions: bcambiar opens the Facebook invite, bcompartir opens the share
		// chooser, and bsalir queues leaving the room. Each cancels the dialog before acting.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		// Every dialog method assigns this same field. The listeners call dialog.cancel() on the
		// field when touched, which closes the most recently assigned dialog, the one on screen.
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_salon);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/2)-myHeight/18);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Sal\u00f3n "+pref.getString("nombre_salon", ""));
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		imagen.setLayoutParams(params2);
		
		Button bcambiar = (Button) dialog.findViewById(R.id.bcambiar);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);		
		params3.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/70;
		bcambiar.setLayoutParams(params3);
		bcambiar.setPadding(0, 0, 0, myHeight/60);
		bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		bcambiar.setTypeface(type2);
		
		ImageView imagen2 = (ImageView) dialog.findViewById(R.id.imagen2);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params4.addRule(RelativeLayout.BELOW, imagen.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		imagen2.setLayoutParams(params4);
		
		Button bcompartir = (Button) dialog.findViewById(R.id.bcompartir);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params5.addRule(RelativeLayout.RIGHT_OF, imagen2.getId());
		params5.addRule(RelativeLayout.BELOW, imagen.getId());
		params5.topMargin = myHeight/60;		
		params5.leftMargin = myWidth/70;
		bcompartir.setLayoutParams(params5);
		bcompartir.setPadding(0, 0, 0, myHeight/60);
		bcompartir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		bcompartir.setTypeface(type2);
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params6.addRule(RelativeLayout.BELOW, bcompartir.getId());		
		params6.topMargin = myHeight/60;
		bsesion.setLayoutParams(params6);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);		
		bsesion.setTypeface(type2);
		
		bcambiar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					invitarFB();
				}
				return false;
			}
		});	
		
		bcompartir.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcompartir.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcompartir.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaInvitar();
				}
				return false;
			}
		});	
		
		bsesion.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					// Leaving goes through the loop: a loading dialog shows now, and the request
					// is sent on the next tick.
					accionDesconectarSalon();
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
			public void onCancel(DialogInterface dialogInterface) {
				
			}
		});
		
		dialog.show();
	}
	
	private void cargaVentanaLoading(String titulo, String mensaje) {
		Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type4 = Typeface.createFromAsset(getAssets(),"fonts/MAIANB.TTF");
		
		// Kept apart from the dialog field so respuestaPull can close the loading dialog even if
		// another dialog was opened meanwhile. It is cancelable, so back can close it, but the
		// queued request is still sent.
		dialogCargando = new Dialog(this, R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
		dialogCargando.setCancelable(true);
		
		ImageView fondo = (ImageView) dialogCargando.findViewById(R.id.fondo);
		// W/4*3 is (W/4)*3 and H/10*2 is (H/10)*2: 810 by 384 pixels on a 1080x1920 screen.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/4*3), (myHeight/10*2));
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialogCargando.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
		ttitulo.setTypeface(type4);
		ttitulo.setText(titulo);
		
		ProgressBar progreso = (ProgressBar) dialogCargando.findViewById(R.id.progreso);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		params2.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params2.topMargin = myHeight/100;
		params2.leftMargin = myWidth/60;
		progreso.setLayoutParams(params2);
		progreso.setVisibility(View.VISIBLE);
		
		TextView tmensaje = (TextView) dialogCargando.findViewById(R.id.tinfo);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(tmensaje.getLayoutParams());
		params3.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params3.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
		params3.topMargin = myHeight/40;
		params3.leftMargin = myWidth/20;
		tmensaje.setLayoutParams(params3);
		tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tmensaje.setTypeface(type4);
		tmensaje.setText(mensaje);		
		
		dialogCargando.show();
	}
	
	private void cargaVentanaInvitar() {
		// The body is the invitation text followed by the app URL, both from resources; the
		// subject adds the player name and app name.
		String shareBody = getString(R.string.m_invitacion) + getString(R.string.app_url);    
		
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Invitacion de "+pref.getString("nombre", "jug")+" desde "+getString(R.string.app_name)+" app");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		// The chooser lets the player pick any app that accepts plain text.
		startActivity(Intent.createChooser(shareIntent, "Invitar via"));	
	}
	
	private void cargaVentanaConectarMesa(int id_mesa) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		// Join dialog: shows the admin name, speed and bot count of the chosen table, and its
		// button queues the join.
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_con_mesa);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/2)+myWidth/20, (myHeight/3)+myHeight/9);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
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
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		// admin -1 shows "-"; any other value indexes nombres, so it must be a seat from 0 to 3.
		if (valuesMesa.get(id_mesa).admin != -1) tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		else tadmin.setText("-");
		tadmin.setTypeface(type2);
		
		ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		params4.addRule(RelativeLayout.BELOW, iadmin.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/15;
		itiempo.setLayoutParams(params4);
		// Speed 0 shows the normal clock icon and text; any other value shows the fast ones.
		if (valuesMesa.get(id_mesa).num_velocidad == 0) itiempo.setImageResource(R.drawable.tiempo_normal);
		else itiempo.setImageResource(R.drawable.tiempo_rojo);
		
		TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		params5.addRule(RelativeLayout.BELOW, iadmin.getId());
		params5.topMargin = myHeight/35;
		params5.leftMargin = myWidth/50;
		params5.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
		ttiempo.setLayoutParams(params5);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if (valuesMesa.get(id_mesa).num_velocidad == 0) ttiempo.setText("Normal");
		else ttiempo.setText("R\u00e1pido");
		ttiempo.setTypeface(type2);
		
		ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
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
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
		tbots.setTypeface(type2);		
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params8.addRule(RelativeLayout.BELOW, ibots.getId());
		params8.topMargin = myHeight/55;
		bsesion.setLayoutParams(params8);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);		
		bsesion.setTypeface(type2);
		
		bsesion.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsesion.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bsesion.setBackgroundResource(R.drawable.boton_verde_rect);					
					dialog.cancel();					
					// Queues the join with the list position that was clicked.
					accionConectarMesa(id_mesa);
				}
				return false;
			}
		});
		
		dialog.show();	
	}
	
	private void cargaVentanaAjustesMesa(int id_mesa) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		boolean admin = false;	
		// The player is admin when the table's admin seat equals the player's own seat from the
		// last response.
		if(valuesMesa.get(id_mesa).admin == ID_JUG) admin = true;	
		
		dialog = new Dialog(this, R.style.cust_dialog);
		// The admin sees the three change buttons; other players see the read-only info, and both
		// see the leave button. Views are hidden with INVISIBLE, which keeps their space, so
		// siblings placed BELOW them keep their positions.
		dialog.setContentView(R.layout.dialog_ajustes_mesa_3);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params;
		// Each role gets a background tall enough for the rows it can see.
		if (!admin) params = new RelativeLayout.LayoutParams((myWidth/2)+myWidth/20, (myHeight/2)-myHeight/20);
		else params = new RelativeLayout.LayoutParams((myWidth/2)+myWidth/20, (myHeight/3)+(myHeight/6)+myHeight/60);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		params2.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params2.topMargin = myHeight/40;
		params2.leftMargin = myWidth/15;
		iadmin.setLayoutParams(params2);		
		if (admin) iadmin.setVisibility(View.INVISIBLE);
		
		TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((myWidth/2)-(myHeight/15), tadmin.getLayoutParams().height);
		params3.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params3.topMargin = myHeight/32;
		params3.leftMargin = myWidth/50;
		params3.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
		tadmin.setLayoutParams(params3);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		if (valuesMesa.get(id_mesa).admin != -1) tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		else tadmin.setText("-");		
		if (admin) tadmin.setVisibility(View.INVISIBLE);		
		tadmin.setTypeface(type2);
		
		ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		params4.addRule(RelativeLayout.BELOW, iadmin.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/15;
		itiempo.setLayoutParams(params4);		
		if (admin) itiempo.setVisibility(View.INVISIBLE);		
		if (valuesMesa.get(id_mesa).num_velocidad == 0) itiempo.setImageResource(R.drawable.tiempo_normal);
		else itiempo.setImageResource(R.drawable.tiempo_rojo);
		
		TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		params5.addRule(RelativeLayout.BELOW, iadmin.getId());
		params5.topMargin = myHeight/35;
		params5.leftMargin = myWidth/50;
		params5.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
		ttiempo.setLayoutParams(params5);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if (valuesMesa.get(id_mesa).num_velocidad == 0) ttiempo.setText("Normal");
		else ttiempo.setText("R\u00e1pido");	
		if (admin) ttiempo.setVisibility(View.INVISIBLE);
		ttiempo.setTypeface(type2);
		
		ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		params6.addRule(RelativeLayout.BELOW, itiempo.getId());
		params6.topMargin = myHeight/70;
		params6.leftMargin = myWidth/15;
		ibots.setLayoutParams(params6);
		if (admin) ibots.setVisibility(View.INVISIBLE);
		
		TextView tbots = (TextView) dialog.findViewById(R.id.tbots);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		params7.addRule(RelativeLayout.BELOW, itiempo.getId());
		params7.topMargin = myHeight/35;
		params7.leftMargin = myWidth/50;
		params7.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
		tbots.setLayoutParams(params7);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
		if (admin) tbots.setVisibility(View.INVISIBLE);
		tbots.setTypeface(type2);
		
		ImageView imagentiempo = (ImageView) dialog.findViewById(R.id.imagentiempo);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params8.topMargin = myHeight/12;
		params8.leftMargin = myWidth/28;
		imagentiempo.setLayoutParams(params8);
		if (!admin) imagentiempo.setVisibility(View.INVISIBLE);
		if (valuesMesa.get(id_mesa).num_velocidad == 0) imagentiempo.setImageResource(R.drawable.tiempo_normal);
		else imagentiempo.setImageResource(R.drawable.tiempo_rojo);
		
		Button bcambiartiempo = (Button) dialog.findViewById(R.id.bcambiartiempo);
		RelativeLayout.LayoutParams params9 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);		
		params9.addRule(RelativeLayout.RIGHT_OF, imagentiempo.getId());
		params9.topMargin = myHeight/12;
		params9.leftMargin = myWidth/70;
		bcambiartiempo.setLayoutParams(params9);
		bcambiartiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		if (!admin) bcambiartiempo.setVisibility(View.INVISIBLE);
		bcambiartiempo.setTypeface(type2);
		bcambiartiempo.setPadding(0, 0, 0, myHeight/60);
		
		ImageView imagenbazas = (ImageView) dialog.findViewById(R.id.imagenbazas);
		RelativeLayout.LayoutParams params10 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params10.addRule(RelativeLayout.BELOW, imagentiempo.getId());
		params10.topMargin = myHeight/60;
		params10.leftMargin = myWidth/28;
		imagenbazas.setLayoutParams(params10);
		if (!admin) imagenbazas.setVisibility(View.INVISIBLE);
		
		Button bcambiarbaza = (Button) dialog.findViewById(R.id.bcambiarbaza);
		RelativeLayout.LayoutParams params11 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);		
		params11.addRule(RelativeLayout.RIGHT_OF, imagenbazas.getId());
		params11.addRule(RelativeLayout.BELOW, imagentiempo.getId());
		params11.topMargin = myHeight/60;
		params11.leftMargin = myWidth/70;
		bcambiarbaza.setLayoutParams(params11);
		bcambiarbaza.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		if (!admin) bcambiarbaza.setVisibility(View.INVISIBLE);
		bcambiarbaza.setTypeface(type2);
		bcambiarbaza.setPadding(0, 0, 0, myHeight/60);
		
		ImageView imagenbots = (ImageView) dialog.findViewById(R.id.imagenbots);
		RelativeLayout.LayoutParams params12 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params12.addRule(RelativeLayout.BELOW, imagenbazas.getId());
		params12.topMargin = myHeight/60;
		params12.leftMargin = myWidth/28;
		imagenbots.setLayoutParams(params12);
		if (!admin) imagenbots.setVisibility(View.INVISIBLE);
		
		Button bcambiarbots = (Button) dialog.findViewById(R.id.bcambiarbots);
		RelativeLayout.LayoutParams params13 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);		
		params13.addRule(RelativeLayout.RIGHT_OF, imagenbots.getId());
		params13.addRule(RelativeLayout.BELOW, imagenbazas.getId());
		params13.topMargin = myHeight/60;
		params13.leftMargin = myWidth/70;
		bcambiarbots.setLayoutParams(params13);
		bcambiarbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		if (!admin) bcambiarbots.setVisibility(View.INVISIBLE);
		bcambiarbots.setTypeface(type2);
		bcambiarbots.setPadding(0, 0, 0, myHeight/60);
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW, ibots.getId());
		// The leave button needs a larger top margin for the admin, whose rows are laid out
		// differently.
		if (!admin) params.topMargin = myHeight/55;
		else params.topMargin = myHeight/12;
		bsesion.setLayoutParams(params);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		bsesion.setTypeface(type2);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		
		bcambiartiempo.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect);
					// Each change button closes this dialog and opens its picker. The pickers only
					// write prefs, and the new values reach the server as velocidad, bots and
					// bazas in the next status request.
					dialog.cancel();
					cargaVentanaVelocidad();
				}
				return false;
			}
		});	
		
		bcambiarbaza.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcambiarbaza.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcambiarbaza.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaBazas();
				}
				return false;
			}
		});	
		
		bcambiarbots.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaBots();
				}
				return false;
			}
		});
		
		bsesion.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					// Queues leaving the table, using the position of the player's own table.
					accionDesconectarMesa(id_mesa);
				}
				return false;
			}
		});
		
		dialog.show();	
	}
	
	private void cargaVentanaVelocidad() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		// Speed picker: one button stores 0 in num_velocidad and the other stores 1, and each
		// closes the dialog.
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_velocidad);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Velocidad juego");
		
		ImageView inormal = (ImageView) dialog.findViewById(R.id.inormal);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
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
		bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);		
		bnormal.setTypeface(type2);
		
		ImageView irapido = (ImageView) dialog.findViewById(R.id.irapido);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params4.addRule(RelativeLayout.BELOW, inormal.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		irapido.setLayoutParams(params4);
		
		Button brapido = (Button) dialog.findViewById(R.id.brapido);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params5.addRule(RelativeLayout.BELOW, inormal.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, irapido.getId());
		params5.topMargin = myHeight/60;		
		params5.leftMargin = myWidth/70;
		brapido.setLayoutParams(params5);
		brapido.setPadding(0, 0, 0, myHeight/60);
		brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);		
		brapido.setTypeface(type2);
		
		bnormal.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("num_velocidad", 0);
					editor.commit();					
				}
				return false;
			}
		});	
		
		brapido.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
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
	
	private void cargaVentanaBots() {
		// Starts from the stored value. The minus and plus buttons keep it between 0 and 2, and
		// only accept writes it back, so closing the dialog another way leaves the pref unchanged.
		// From 2, minus twice gives 0, and a third minus changes nothing.
		sum = pref.getInt("num_bots", 0);		
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/4+myHeight/28);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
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
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);		
		bmenos.setTypeface(type2);
		bmenos.setPadding(0, 0, 0, myHeight/60);
		
		final TextView tnum = (TextView) dialog.findViewById(R.id.tnum);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
		params4.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		params4.topMargin = myHeight/70;
		params4.leftMargin = myWidth/15;
		params4.rightMargin = myWidth/15;
		tnum.setLayoutParams(params4);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		tnum.setTypeface(type2);
		tnum.setText(""+sum);
		
		Button bmas = (Button) dialog.findViewById(R.id.bmas);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params5.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
		params5.topMargin = myHeight/70;
		bmas.setLayoutParams(params5);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);		
		bmas.setTypeface(type2);
		bmas.setPadding(0, 0, 0, myHeight/60);		
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/50,myHeight/11);
		params6.addRule(RelativeLayout.BELOW, rel0.getId());
		params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params6.topMargin = myHeight/70;
		baceptar.setLayoutParams(params6);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);		
		baceptar.setTypeface(type2);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		
		bmenos.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
					if (sum>0) {
						sum--;
						tnum.setText(sum+"");				
					}
				}
				return false;
			}
		});	
		
		bmas.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bmas.setBackgroundResource(R.drawable.boton_verde_rect);
					// The upper bound of 2 bots is enforced only here, when the value is raised.
					if (sum<2) {
						sum++;
						tnum.setText(sum+"");				
					}
				}
				return false;
			}
		});	
		
		baceptar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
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
	
	private void cargaVentanaBazas() {
		// Bazas picker: reuses the bots layout with a 2 to 10 range and a default of 5. At 10,
		// plus changes nothing; at 2, minus changes nothing.
		sumBazas = pref.getInt("num_bazas_online", 5);		
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/4+myHeight/28);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("N\u00famero de bazas");
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(rel0.getLayoutParams());		
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.topMargin = myHeight/16;
		rel0.setLayoutParams(params2);
		
		Button bmenos = (Button) dialog.findViewById(R.id.bmenos);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params3.topMargin = myHeight/70;
		bmenos.setLayoutParams(params3);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);		
		bmenos.setTypeface(type2);
		bmenos.setPadding(0, 0, 0, myHeight/60);
		
		final TextView tnum = (TextView) dialog.findViewById(R.id.tnum);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
		params4.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		params4.topMargin = myHeight/70;
		params4.leftMargin = myWidth/15;
		params4.rightMargin = myWidth/15;
		tnum.setLayoutParams(params4);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		tnum.setTypeface(type2);
		tnum.setText(""+sumBazas);
		
		Button bmas = (Button) dialog.findViewById(R.id.bmas);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
		params5.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
		params5.topMargin = myHeight/70;
		bmas.setLayoutParams(params5);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);		
		bmas.setTypeface(type2);
		bmas.setPadding(0, 0, 0, myHeight/60);		
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myWidth/3-myWidth/50,myHeight/11);
		params6.addRule(RelativeLayout.BELOW, rel0.getId());
		params6.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params6.topMargin = myHeight/70;
		baceptar.setLayoutParams(params6);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);		
		baceptar.setTypeface(type2);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		
		bmenos.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
					if (sumBazas>2) {
						sumBazas--;
						tnum.setText(sumBazas+"");				
					}
				}
				return false;
			}
		});	
		
		bmas.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bmas.setBackgroundResource(R.drawable.boton_verde_rect);
					if (sumBazas<10) {
						sumBazas++;
						tnum.setText(sumBazas+"");				
					}
				}
				return false;
			}
		});	
		
		baceptar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("num_bazas_online", sumBazas);
					editor.commit();
				}
				return false;
			}
		});
		
		dialog.show();	
	}
		
	private void cargaVentanaOpciones() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		// Room options: one button leads to chat visibility and the other to chat font size. The
		// icon beside each reflects the current chat_off or tam_fuente pref.
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_salon);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes sal\u00f3n");
		
		ImageView iorden = (ImageView) dialog.findViewById(R.id.iorden);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		iorden.setLayoutParams(params2);
		if (pref.getInt("chat_off",0)==0) iorden.setImageResource(R.drawable.chat_check);
		else iorden.setImageResource(R.drawable.chat_cross);
		
		Button borden = (Button) dialog.findViewById(R.id.borden);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);		
		params3.addRule(RelativeLayout.RIGHT_OF, iorden.getId());
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/70;
		borden.setLayoutParams(params3);
		borden.setPadding(0, 0, 0, myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		borden.setTypeface(type2);
		
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params4.addRule(RelativeLayout.BELOW, borden.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		ivelocidad.setLayoutParams(params4);
		if (pref.getInt("tam_fuente",0)==0) ivelocidad.setImageResource(R.drawable.fuente_menos);
		else ivelocidad.setImageResource(R.drawable.fuente_mas);
		
		Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params5.addRule(RelativeLayout.BELOW, borden.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		params5.topMargin = myHeight/60;		
		params5.leftMargin = myWidth/70;
		bvelocidad.setLayoutParams(params5);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		bvelocidad.setTypeface(type2);
		
		borden.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					borden.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaMostrarChat();					
				}
				return false;
			}
		});	
		
		bvelocidad.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaFuente();
				}
				return false;
			}
		});
		
		dialog.show();	
	}
	
	private void cargaVentanaFuente() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		// Font picker: stores 0 or 1 in tam_fuente.
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_fuente);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Fuente del chat");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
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
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		bpalo.setTypeface(type2);
		
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params4.addRule(RelativeLayout.BELOW, bpalo.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		orden.setLayoutParams(params4);
		
		Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params5.addRule(RelativeLayout.BELOW, bpalo.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		params5.topMargin = myHeight/60;		
		params5.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params5);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);		
		bnumero.setTypeface(type2);
		
		bpalo.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 0);
					editor.commit(); 
					// Clearing the chat snapshot makes the next response that carries messages
					// rebuild the chat list even if the messages are unchanged.
					ultimoChat = "";
				}
				return false;
			}
		});	
		
		bnumero.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 1);
					editor.commit();					
					ultimoChat  = "";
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
			public void onCancel(DialogInterface dialogInterface) {
				
			}
		});
		
		dialog.show();	
	}
	
	private void cargaVentanaMostrarChat() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		// Chat visibility picker: stores 0 (show) or 1 (hide) in chat_off and applies it at once
		// through actualizaMuestraChat.
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_mostrar_chat);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Mostrar chat");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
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
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		bpalo.setTypeface(type2);
		
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params4.addRule(RelativeLayout.BELOW, bpalo.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		orden.setLayoutParams(params4);
		
		Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params5.addRule(RelativeLayout.BELOW, bpalo.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		params5.topMargin = myHeight/60;		
		params5.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params5);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		bnumero.setTypeface(type2);
		
		bpalo.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("chat_off", 0);
					editor.commit(); 
					actualizaMuestraChat();
				}
				return false;
			}
		});	
		
		bnumero.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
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
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				
			}
		});
		
		dialog.show();	
	}
	
	private void actualizaMuestraChat() {
		// With chat_off 0, the table list keeps its normal height and both side lists show.
		// Otherwise the table list grows to (H/5)*4, which is 1536 pixels on a 1920-pixel screen,
		// and both lists become invisible. Polling keeps updating them either way.
		if (pref.getInt("chat_off",0)==0) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,myHeight/3+myHeight/10);
			params.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(params);
			
			listaCon.setVisibility(View.VISIBLE);
			listaChat.setVisibility(View.VISIBLE);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,myHeight/5*4);
			params.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(params);
			
			listaCon.setVisibility(View.INVISIBLE);
			listaChat.setVisibility(View.INVISIBLE);
		}
	}
	
	private void cargaVentanaUsuario(String nombre, String user_id) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		// User dialog: shows the user's photo and name, and one button that leads to the report
		// dialog.
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_usuario);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((myWidth/3)*2), myHeight/3-myHeight/18);
		fondo.setLayoutParams(params);
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params1.topMargin = myHeight/50;
		imagen.setLayoutParams(params1);
		
		// Same URL template as the player's avatar, with the clicked user's id inserted.
		String url = Util.URL_IMA_FB.replace("[user_id]", user_id);
		Picasso.with(this).
			load(url).			
			transform(new RoundedTransformation(myWidth/7, 5)).
			placeholder(R.drawable.sombra).
			fit().
    		into(imagen);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params2.addRule(RelativeLayout.BELOW, imagen.getId());
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText(nombre);
		
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams((myHeight/10)-myHeight/100, myHeight/10-myHeight/100);
		params3.addRule(RelativeLayout.BELOW, ttitulo.getId());
		params3.leftMargin = myWidth/11;
		params3.topMargin = myHeight/50;
		ivelocidad.setLayoutParams(params3);
		
		Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params4.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		params4.addRule(RelativeLayout.BELOW, ttitulo.getId());		
		params4.leftMargin = myWidth/70;
		params4.topMargin = myHeight/48;
		bvelocidad.setLayoutParams(params4);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		bvelocidad.setTypeface(type2);
		
		bvelocidad.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					// Closes this dialog and opens the report dialog for the same user.
					cargaVentanaDenunciar(nombre, user_id);					
				}
				return false;
			}
		});
		
		dialog.show();	
	}
	
	private void cargaVentanaDenunciar(String nombre, final String user_id) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		// Report dialog: accept passes the typed reason to accionDenunciar, which checks its
		// length and queues the report; cancel only closes the dialog.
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
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Reportar "+nombre);
		
		// This local EditText hides the chat box field of the same name inside this method; it is
		// final so the listeners below can read it.
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/12));
		params2.topMargin = myHeight/12;
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params2);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		mensaje.setTypeface(type3);
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW, mensaje.getId());
		params3.topMargin = myHeight/50;
		rel0.setLayoutParams(params3);
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);
		baceptar.setLayoutParams(params4);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		baceptar.setTypeface(type2);
		
		Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/4-myWidth/100,myHeight/13);		
		params5.leftMargin = myWidth/50;
		params5.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
		bcancelar.setLayoutParams(params5);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);		
		bcancelar.setTypeface(type2);
		
		baceptar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
					accionDenunciar(mensaje.getText().toString(), user_id);					
				}
				return false;
			}
		});
		
		bcancelar.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {				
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
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				
			}
		});
		
		mensaje.setLongClickable(false);		
		mensaje.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
		     public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		         boolean handled = false;
		         if (event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
		        	 InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		        	 imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		             handled = true;
		         }
		         return handled;
		     }
	    });
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		// The report reason is capped at 100 characters, the same as chat messages.
		mensaje.setFilters(FilterArray);	
		
		dialog.show();	
	}

	// *************************** INVITAR FB ***************************
	
	private void invitarFB() {
		// The invite uses the app link and preview image set in Util. When AppInviteDialog.canShow
		// returns false, nothing happens and the player sees no message.
		String appLinkUrl = Util.FB_APP_LINK;
		String previewImageUrl = Util.FB_APP_IMG;
		
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).setPreviewImageUrl(previewImageUrl).build();
			AppInviteDialog.show(this, content);	    
		}
	}
	
	// ********************************* AUX DIALOGOS *****************************************
	
	private void cargaToast(String mensaje) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		LayoutInflater inflater = getLayoutInflater();
        // A fresh layout is inflated on each call and set on the single Toast built by
        // iniciaToast, so each message replaces the previous view.
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast));
        
		TextView text = (TextView) layout.findViewById(R.id.text);		
		// The text row spans the full width and is H/12 tall, with text at 5% of the width.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight/12);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER);
        text.setText(mensaje);
        text.setTypeface(type2);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
        
        toast.setView(layout);
        toast.show();
	}
	
	private void iniciaToast() {
		// Shown at the top of the screen for the short duration. Because cargaToast only sets the
		// view, this setup must run first, which init does.
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);	
	}
}
