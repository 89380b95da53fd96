/*
 * Runs the lobby screen ("salon") for a four-seat game table. The screen shows a list of tables, a
 * chat and a list of connected players, and opens dialogs for joining or leaving a table, table
 * settings, salon options and reporting a player. A single timed loop talks to the server: pull()
 * waits TIEMPO_PULL milliseconds, then sends the request chosen by PROX_PETICION, and
 * respuestaPull handles the reply, redraws what changed and calls pull() again. User actions never
 * call the server themselves; each accion method stores its parameters in SharedPreferences and
 * sets PROX_PETICION, and the matching peticion method reads them back on the next tick. When the
 * player's table reaches four players, the table and seat are saved to preferences, V_Mesa is
 * started, and the loop stops by setting PROX_PETICION to -1 until onResume restarts it.
 */
package ixvazo;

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
 * Holds both the views and the poll state in fields. Handler ticks, view listeners and dialog
 * buttons all read and change PROX_PETICION, ID_MESA, ID_JUG and the list models directly, so any
 * new entry point must respect the same codes.
 */
public class V_Salon extends Activity {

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
	
	private ListView listaMesas;
	private ListView listaCon;
	private ListView listaChat;

	/**
	 * Screen size in pixels, read once in onCreate; every size, margin and text size on this
	 * screen and in its dialogs is a fraction of these two values. sum is the working value of the
	 * bots and points-limit counter dialogs. Both dialogs share it, reload it from preferences
	 * when they open, and write it back only from their accept button.
	 */
	private int myHeight, myWidth, sum;

	/**
	 * Delay in milliseconds that pull() waits before sending the next request. It is counted from
	 * the moment a reply has been handled, so one full cycle lasts this long plus the time the
	 * request itself takes.
	 */
	static int TIEMPO_PULL = 2000;

	/**
	 * dialog always holds the last dialog opened by a cargaVentana method, and every button
	 * listener cancels whatever the field holds at that moment. dialogCargando is the loading
	 * dialog that respuestaPull cancels when a join, leave-table or leave-salon reply arrives.
	 */
	private Dialog dialog, dialogCargando;
	private SharedPreferences pref;
	private Util util;
	private Toast toast;
	private EasyTracker easyTracker = null;
	/**
	 * Stays false until the first onResume, which comes right after onCreate. That first call must
	 * not start a second poll loop, because onCreate has already started one.
	 */
	private boolean primeraEjecucion = false;
	private InterstitialAd interstitial;

	/**
	 * Text of the last received mesas, mensajes and conectados arrays; a list is rebuilt only when
	 * the new array's text differs. ultimoChat starts as null and the other two as empty strings,
	 * and neither ever equals an array's text, so the first good status reply fills all three
	 * lists.
	 */
	private String ultimoChat, ultimoConectados, ultimoMesas;
	/**
	 * Models behind the three lists, replaced whole on each reload. A row's position in valuesMesa
	 * is the table number that is sent to the server as id_mesa and received back as estado.
	 */
	private ArrayList<DTOmensajes> valuesChat;
	private ArrayList<DTOjug> valuesCon;
	private ArrayList<DTOmesa> valuesMesa;
	
	/**
	 * ID_MESA is the table the player sits at, or -1. ID_JUG is the player's seat there; it is
	 * compared with a table's admin field, which also indexes that table's four seat names.
	 * PROX_PETICION picks the next request: 0 status, 1 send chat message, 2 join table, 3 leave
	 * table, 4 leave salon, 5 report player, -1 stop. ERROR_COUNT counts failed replies in a row.
	 */
	private int ID_JUG, ID_MESA, PROX_PETICION, ERROR_COUNT;
	/**
	 * True while the loop has a tick scheduled or a request out. It turns false only when pull()
	 * or a tick finds PROX_PETICION outside 0 to 5, and onResume uses it to decide whether the
	 * loop must be started again.
	 */
	private boolean PULL_ACTIVO; 
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title window feature has to be requested before setContentView, which is why it
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_salon);
		// Real pixel size of the default display. For example, a 1080x1920 screen gives the avatar
		// 1080/9 = 120 by 1920/14 = 137 pixels in adjust().
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		myHeight = dm.heightPixels;
		myWidth = dm.widthPixels;
		pref = this.getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
		util = new Util(getApplicationContext());
		easyTracker= EasyTracker.getInstance(this);
		// init() finds the views and must run first, because adjust() and actualizaMuestraChat()
		// change the layout of the views it assigns. It also prepares the toast and the ten
		// placeholder tables.
		init();
		adjust();
		
		// Applies the stored chat_off choice on top of the layout adjust() has just set, so the
		// table list has its final height before the first reply arrives.
		actualizaMuestraChat();
		// The player starts seated nowhere, with no errors counted. PULL_ACTIVO true and
		// PROX_PETICION 0 mark the loop as running with a status poll next, and peticionPull below
		// sends the first request at once rather than waiting one TIEMPO_PULL.
		ID_JUG = -1;
		ID_MESA = -1;
		ERROR_COUNT = 0;
		PULL_ACTIVO = true;
		PROX_PETICION = 0;
		ultimoMesas = "";
		ultimoConectados = "";
		
		// Builds the avatar URL by putting the stored userID in place of the [user_id] marker. The
		// same myWidth/9 that adjust() gives the avatar view as its width is passed to
		// RoundedTransformation.
		String ima_fb = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""));
		Picasso.with(this).load(ima_fb).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(avatar);			
		// Name and points come from preferences, the name defaulting to "jug"; onResume reads both
		// again after each return to this screen.
		tjug.setText(pref.getString("nombre", "jug"));
		tpunt.setText(Util.puntosPretty(pref));
		peticionPull();
		
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		//Interstitial
		interstitial = new InterstitialAd(V_Salon.this);
		// The full-screen ad is requested at once and checked once, 2500 ms later. An ad that has
		// not loaded by then is not shown by this screen.
		interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
		new Handler().postDelayed(new Runnable(){
            public void run() {
	            // f is the stored frecuencia_ads, or 4 when none is stored. The ad is shown only
	            // when Util.aleatorio(0, f) returns f itself.
	            if (interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads", 4)) == pref.getInt("frecuencia_ads", 4)){
	             	interstitial.show();
	            }
            }
		}, 2500);
    }
    
    @Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		// Setting -1 lets the loop end on its own: the tick already scheduled, or pull() after the
		// reply still in flight, sees -1 and clears PULL_ACTIVO. That flag is how onResume later
		// knows the loop must be restarted.
		PROX_PETICION = -1;
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
	
    @Override
    protected void onResume(){
    	// The first call comes right after onCreate, whose poll is already running, so it only
    	// sets primeraEjecucion.
    	if (primeraEjecucion){
			// After a stop the loop may already have ended (PULL_ACTIVO false), so it is restarted
			// with an immediate status request. If a tick is still pending, setting 0 is enough,
			// because a tick reads PROX_PETICION only when it runs. In both cases any pending
			// action is replaced by a status poll.
			if (!PULL_ACTIVO){
				PULL_ACTIVO = true;
				PROX_PETICION = 0;
				peticionPull();
			}else{
				PROX_PETICION = 0;
			}
	    	tjug.setText(pref.getString("nombre", "jug"));
			tpunt.setText(Util.puntosPretty(pref));
		}else{
			primeraEjecucion = true;
		}
		super.onResume();
    }
    
    @Override
	protected void onDestroy() {
    	// Stops the loop as onStop does and closes the loading dialog if it is still up; a dialog
    	// left showing after its activity is destroyed leaks its window.
    	PROX_PETICION = -1;
    	if(dialogCargando != null && dialogCargando.isShowing())
    		dialogCargando.dismiss();
		super.onDestroy();
	}
	// ----------------------------------------------------------------------
	// ------- Manejo de botones de cel
	// ----------------------------------------------------------------------
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
    // MENU returns false, so that key is not consumed here. BACK opens the salon menu instead of
    // closing the screen and is reported as handled, as is every other key.
    boolean out = true;
            if (keyCode == KeyEvent.KEYCODE_MENU){
            	out = false;
            }
            else if (keyCode == KeyEvent.KEYCODE_BACK){
            	cargaVentanaMenu();
            }
            return out;
    }
	
	/**
	 * Schedules the next tick with a Handler on the calling thread's Looper. pull() is called only
	 * from respuestaPull, once per handled reply, so requests go out one after another rather than
	 * overlapping.
	 */
	public void pull(){
		if (PROX_PETICION != -1){
			new Handler().postDelayed(new Runnable(){
				public void run() {
					// The request is chosen when the Runnable runs, not when it was posted. An
					// action set during the TIEMPO_PULL wait is therefore the one sent, and any
					// value outside 0 to 5, -1 included, ends the loop without sending anything.
					if (PROX_PETICION == 0) peticionPull();
					else if (PROX_PETICION == 1) peticionEnviar();
					else if (PROX_PETICION == 2) peticionConectarMesa();
					else if (PROX_PETICION == 3) peticionDesconectarMesa();
					else if (PROX_PETICION == 4) peticionDesconectarSalon();
					else if (PROX_PETICION == 5) peticionDenunciarJugador();
					else PULL_ACTIVO = false;  // Nuevas acciones al servidor habria que agregar acá
				}
			}, TIEMPO_PULL);
		}else{
			// PROX_PETICION was already -1 when pull() was called, so no tick is posted and the
			// loop ends here.
			PULL_ACTIVO = false;
		}
	}

	// --------------------------- Estado ---------------------------------------------
	public void peticionPull(){
		// Each status poll sends the player's name, id, points, salon and the four locally stored
		// table settings; the defaults are 0, except limite_puntos, which defaults to 50. When the
		// device is offline, this and every other peticion method close the screen at once and
		// stop the loop, with no retry.
		if (util.isOnline()){
			Log.d("XXX", "peticionPullSalon");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "status_salon");
			data.put("nombre", pref.getString("nombre", "jug"));
			data.put("uuid", pref.getString("userID", ""));
			data.put("puntos", ""+pref.getLong("puntos", 0));
			data.put("id_salon", ""+pref.getInt("id_salon", 0));
			data.put("bots", ""+pref.getInt("num_bots", 0));
			data.put("velocidad", ""+pref.getInt("num_velocidad", 0));
			data.put("cortar_con", ""+pref.getInt("cortar_con", 0));
			data.put("limite_puntos", ""+pref.getInt("limite_puntos", 50));
			// Built with tipo 0, so the reply comes back to the status branch of respuestaPull.
			P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 0);
			peticion.execute(new String[]{Util.DOMINIO+Util.SRV_CHIN});
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	/**
	 * Handles the reply of every request; tipo is the number each peticion method passed to
	 * P_PullSalon. A reply counts as good when error is false and result is neither null nor
	 * empty. Good replies reset ERROR_COUNT and end with pull(), which schedules the next tick.
	 */
	@SuppressWarnings("unchecked")
	public void respuestaPull(String result, boolean error, int tipo){
		Log.d("XXX", "respuestaPullSalon ");
		
		if (!error && result != null && !"".equals(result)){
			ERROR_COUNT = 0;
			
			if (tipo == 0){
				JSONObject obj = (JSONObject)JSONValue.parse(result);
				// Any exito other than "true" closes the salon screen. The lists are compared by
				// their JSON text so that unchanged lists are not rebuilt on every two-second
				// poll, which would also throw away the table list's scroll position.
				if (obj.get("exito").toString().equals("true")){
					JSONArray array = (JSONArray)obj.get("mesas");
					if (!array.toString().equals(ultimoMesas)){ // Si cambio el estado recargo
						ultimoMesas = array.toString(); 
						recargaMesas(array);
					}
					array = (JSONArray)obj.get("mensajes");
					if (!array.toString().equals(ultimoChat)){  // Si cambio el estado recargo
						ultimoChat = array.toString();
						recargaChat(array);
					}
					array = (JSONArray)obj.get("conectados");
					if (!array.toString().equals(ultimoConectados)){  // Si cambio el estado recargo
						ultimoConectados = array.toString();
						recargaConectados(array);
					}
					// The server's estado is used directly as a position in valuesMesa, so it must
					// be below the number of tables received. id_jug is the seat that gets
					// compared with that table's admin.
					ID_MESA = Integer.valueOf(obj.get("estado").toString());
					ID_JUG = Integer.valueOf(obj.get("id_jug").toString());
					if (ID_MESA != -1){// Estoy conectado en una mesa
						// While seated, the table's own settings overwrite the local ones on every
						// status reply, except for the table's admin, whose own choice the polls
						// carry to the table.
						SharedPreferences.Editor editor = pref.edit();
						if (valuesMesa.get(ID_MESA).admin != ID_JUG) {
							editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
							editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
							editor.putInt("cortar_con", valuesMesa.get(ID_MESA).cortar_con);
							editor.putInt("limite_puntos", valuesMesa.get(ID_MESA).limite_puntos);
							editor.commit();
						}
						if (valuesMesa.get(ID_MESA).num == 4){ // Son 4, paso al juego
							// Saving id_mesa and id_jug before starting V_Mesa hands the table and
							// seat over through preferences. PROX_PETICION -1 then makes pull()
							// below end the loop. This activity is not finished, so coming back to
							// it runs onResume, which restarts polling because PULL_ACTIVO is
							// false by then.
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
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}
			}else if (tipo == 1){ // Cargo de respuesta del envio de mensaje
				// Action replies put the loop back on status polling, unless the loop was stopped
				// or another action was chosen in the meantime.
				if (PROX_PETICION == 1) PROX_PETICION = 0;
				JSONObject obj = (JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();
				Integer.valueOf(obj.get("error").toString());
				// On success the reply carries the chat, so the player's message can appear
				// without waiting for the next status poll. Any other exito closes the screen.
				if (exito.equals("true")){
					JSONArray array = (JSONArray)obj.get("mensajes");
					if (!array.toString().equals(ultimoChat)){
						ultimoChat = array.toString();
						recargaChat(array);
					}
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}
			}else if (tipo == 2){ // Cargo de respuesta del request de conectarme a una mesa
				// Closes the loading dialog that accionConectarMesa opened. ID_MESA and ID_JUG
				// first take the values stored in preferences, the table just asked for and the
				// last stored seat (default 0). They are replaced by the server's estado and
				// id_jug only when exito is "true".
				dialogCargando.cancel();
				if (PROX_PETICION == 2) PROX_PETICION = 0;
				JSONObject obj = (JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();
				Integer.valueOf(obj.get("error").toString());
				ID_MESA = pref.getInt("id_mesa", 0);
				ID_JUG = pref.getInt("id_jug", 0);
				if (exito.equals("true")){
					JSONArray array = (JSONArray)obj.get("mesas");
					if (!array.toString().equals(ultimoMesas)){ // Si cambio el estado, actualizo
						ultimoMesas = array.toString(); 
						recargaMesas(array);
					}
					ID_MESA = Integer.valueOf(obj.get("estado").toString());
					ID_JUG = Integer.valueOf(obj.get("id_jug").toString());
					if (ID_MESA != -1){// Estoy conectado en una mesa
						// Unlike the status branch, the joined table's four settings are copied to
						// preferences for every player, the admin included, so local settings
						// start from the table's own.
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
						editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
						editor.putInt("cortar_con", valuesMesa.get(ID_MESA).cortar_con);
						editor.putInt("limite_puntos", valuesMesa.get(ID_MESA).limite_puntos);
						editor.commit();
						// A join that fills the fourth seat goes straight to V_Mesa with the same
						// preference hand-over and loop stop as the status branch.
						if (valuesMesa.get(ID_MESA).num == 4){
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
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}
			}else if (tipo == 3){ // Cargo de respuesta del request de desconectar mesa
				// The player is treated as seated nowhere whatever exito says. With exito "true"
				// only the table list is refreshed; otherwise the screen closes and the loop
				// stops.
				dialogCargando.cancel();
				if (PROX_PETICION == 3) PROX_PETICION = 0;
				JSONObject obj = (JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();
				Integer.valueOf(obj.get("error").toString());
				ID_MESA = -1;
				ID_JUG = -1;
				if (exito.equals("true")){
					ID_MESA = -1;
					ID_JUG = -1;
					JSONArray array = (JSONArray)obj.get("mesas");
					if (!array.toString().equals(ultimoMesas)){ // Si cambio el estado, actualizo
						ultimoMesas = array.toString(); 
						recargaMesas(array);
					}
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}
			}else if (tipo == 4){ // Cargo de respuesta del request de desconectar salon
				// ID_MESA is cleared and the screen closes in both outcomes. Only the failure
				// branch sets -1 here; on success PROX_PETICION stays 0 until onStop or onDestroy
				// set it to -1.
				dialogCargando.cancel();
				if (PROX_PETICION == 4) PROX_PETICION = 0;
				JSONObject obj = (JSONObject)JSONValue.parse(result);
				String exito = obj.get("exito").toString();
				Integer.valueOf(obj.get("error").toString());
				ID_MESA = -1;
				if (exito.equals("true")){ // Me desconecto del salon sin problemas
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish(); // Vuelvo a la pantalla anterior
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION = -1;
				}
				
			}else if (tipo == 5){ // Cargo de respuesta del request de denuncia
				// The report reply is not parsed; any good reply simply thanks the player with a
				// toast.
				if (PROX_PETICION == 5) PROX_PETICION = 0;
				cargaToast(getString(R.string.m_gracias_reporte));
			}
			// Reached after every good reply, including those that set -1, in which case pull()
			// only clears PULL_ACTIVO.
			pull();
		}else{
			// A failed reply while online is retried by pull() with PROX_PETICION unchanged, so
			// the same request, an action included, is sent again and a loading dialog stays up
			// meanwhile. ERROR_COUNT goes 1, 2, then 3 > 2, so the third failure in a row closes
			// the screen; any good reply in between resets the count. Offline, the screen closes
			// at once.
			if (util.isOnline()){
				ERROR_COUNT++;
				if (ERROR_COUNT > 2){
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
		}
	}
	
	// --------------------------- Enviar ---------------------------------------------
	public void accionEnviar(){
		// The keyboard is hidden first, whatever the outcome below.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		// PROX_PETICION 1 means an earlier message is still stored under mensaje and has not been
		// sent yet; taking a new one now would overwrite it in preferences.
		if (PROX_PETICION == 1){
			// A previous message is still waiting to be sent; the text stays in the box.
			cargaToast("Enviando mensaje, espera unos segundos");
		}else if (mensaje.length() > 1){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("mensaje", mensaje.getText().toString());
			editor.commit();
			
			PROX_PETICION = 1;
			mensaje.setText("");
		}else{
			cargaToast(getString(R.string.m_mensaje_invalido));	
		}
	}
	
	public void peticionEnviar(){
		// Sends the text accionEnviar stored under mensaje together with the player id and salon;
		// tipo 1 routes the reply to the branch that reloads the chat from it.
		if (util.isOnline()){
			Log.d("XXX", "peticionEnviar");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "mens_salon");
			data.put("mensaje", pref.getString("mensaje", ""));
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", ""+pref.getInt("id_salon", 0));
			P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 1);
			peticion.execute(new String[]{Util.DOMINIO+Util.SRV_CHIN});
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	
	// --------------------------- Conectar Mesa ---------------------------------------------
	public void accionConectarMesa(int id_mesa){
		// Opens the loading dialog, stores the table position under id_mesa and leaves the request
		// to the next tick. The dialog stays up until the join reply arrives, and cancelling it
		// does not withdraw the request.
		cargaVentanaLoading("Chinchón", getString(R.string.m_conectando_mesa));
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		
		PROX_PETICION = 2;
	}
	
	public void peticionConectarMesa(){
		// Sends the table position stored by accionConectarMesa, or 0 if nothing is stored.
		if (util.isOnline()){
			Log.d("XXX", "peticionConectarMesa");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "con_mesa");
			data.put("id_mesa", ""+pref.getInt("id_mesa", 0));
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", ""+pref.getInt("id_salon", 0));
			P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 2);
			peticion.execute(new String[]{Util.DOMINIO+Util.SRV_CHIN});
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	// --------------------------- Desconectar Mesa ---------------------------------------------
	public void accionDesconectarMesa(int id_mesa){
		// The table index is stored in preferences, where the request takes it from.
		cargaVentanaLoading("Chinchon", getString(R.string.m_desconectando_mesa));
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		// The next tick sends the leave request; its reply, tipo 3, closes the loading dialog and
		// clears ID_MESA and ID_JUG.
		PROX_PETICION = 3;
	}
	
	/**
	 * The id_mesa sent is the one accionDesconectarMesa saved in preferences.
	 */
	public void peticionDesconectarMesa(){
		// The id_mesa preference is shared with the join path and with the hand-over to V_Mesa, so
		// this request sends whichever table was stored last.
		if (util.isOnline()){
			Log.d("XXX", "peticionConectarMesa");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "desc_mesa");
			data.put("id_mesa", ""+pref.getInt("id_mesa", 0));
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", ""+pref.getInt("id_salon", 0));
			P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 3);
			peticion.execute(new String[]{Util.DOMINIO+Util.SRV_CHIN});
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	// --------------------------- Desconectar Salon ---------------------------------------------
	public void accionDesconectarSalon(){
		
		// No parameters are needed, because the request carries only the player id and salon. The
		// loading dialog stays up until the reply, after which the screen closes whatever the
		// outcome.
		cargaVentanaLoading("Chinchón", getString(R.string.m_saliendo_salon));
		PROX_PETICION = 4;
	}
	
	public void peticionDesconectarSalon(){
		if (util.isOnline()){
			Log.d("XXX", "peticionDesconectarSalon");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "desc_salon");
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", ""+pref.getInt("id_salon", 0));
			P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 4);
			peticion.execute(new String[]{Util.DOMINIO+Util.SRV_CHIN});
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	// --------------------------- Denunciar ---------------------------------------------
	public void accionDenunciar(String motivo, String user_id){
		// A reason of zero or one character is rejected with a toast and nothing is stored.
		// Otherwise the reason and the reported player's id wait in preferences, and PROX_PETICION
		// 5 replaces any other pending action.
		if (motivo.length() > 1){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("motivo", motivo);
			editor.putString("reported_user_id", user_id);
			editor.commit();
			
			PROX_PETICION = 5;
		}else{
			cargaToast(getString(R.string.m_motivo_invalido));	
		}
	}
	
	public void peticionDenunciarJugador(){
		// The report goes to Util.SRV_TXL instead of the Util.SRV_CHIN address used by every other
		// request on this screen. user_id is the reporter's own id; reported_user_id is the other
		// player's.
		if (util.isOnline()){
			Log.d("XXX", "peticionDenunciarJugador");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "denunciar_user");
			data.put("motivo", pref.getString("motivo", ""));
			data.put("user_id", pref.getString("userID", ""));
			data.put("reported_user_id", pref.getString("reported_user_id", ""));
			P_PullSalon peticion = new P_PullSalon(data, V_Salon.this, 5);
			peticion.execute(new String[]{Util.DOMINIO+Util.SRV_TXL});
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION = -1;
		}
	}
	
	
 //-----------------------------------------------------------------------------------
 //---  Carga de datos
 //-----------------------------------------------------------------------------------	
	
	private void recargaMesas(JSONArray mesas){
		// Rebuilds the table list from the server's mesas array. The parsing has no fallbacks:
		// every table must carry num, num_bots, num_velocidad, admin, cortar_con and limite_puntos
		// as numbers, plus at least four jugadores entries, and only the first four are read into
		// the seat arrays.
		valuesMesa = new ArrayList<DTOmesa>();
		for (int i=0; i<mesas.size(); i++){
			JSONObject obj = (JSONObject)mesas.get(i);
			JSONArray array = (JSONArray)obj.get("jugadores");
			int num = Integer.valueOf(obj.get("num").toString());
			int num_bots = Integer.valueOf(obj.get("num_bots").toString());
			int num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
			num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
			int admin = Integer.valueOf(obj.get("admin").toString());
			int cortar_con = Integer.valueOf(obj.get("cortar_con").toString());
			int limite_puntos = Integer.valueOf(obj.get("limite_puntos").toString());
			
			String[] nombres = new String[4];
			String[] imas = new String[4];
			long[] puntos = new long[4];
			
			for (int j=0; j<4; j++){
				obj = (JSONObject)array.get(j);
				nombres[j] = obj.get("nombre").toString();
				imas[j] = obj.get("ima").toString();
				puntos[j] = Long.valueOf(obj.get("puntos").toString());
			}
			// Each table gets its own fresh seat arrays here, unlike the placeholders built in
			// init().
			valuesMesa.add(new DTOmesa(num, nombres, imas, puntos, num_bots, num_velocidad, admin, cortar_con, limite_puntos));
		}
		
		// setAdapter starts the list again from the top, so the first visible row is saved before
		// the new adapter is set and restored after. This keeps the player's place whenever a
		// table changes.
		int position = listaMesas.getFirstVisiblePosition();
		MesasItemAdapter adpt = new MesasItemAdapter(this, R.layout.lista_mesas_2, valuesMesa, myHeight, myWidth);
		listaMesas.setAdapter(adpt);
		listaMesas.setSelection(position);
	}
	
	/**
	 * Rebuilds the chat from the mensajes array; each item needs nombre, ima, mensaje and user_id.
	 * Unlike the other two lists, no scroll position is saved and restored here.
	 */
	private void recargaChat(JSONArray mensajes){
		valuesChat = new ArrayList<DTOmensajes>();
		for (int i=0; i<mensajes.size(); i++){
			JSONObject obj = (JSONObject)mensajes.get(i);
			valuesChat.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(), obj.get("user_id").toString()));
		}
		ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, valuesChat, myHeight, myWidth, 0);
		listaChat.setAdapter(adpt);
	}
	
	/**
	 * Rebuilds the connected-players list, keeping its scroll position. The user_id kept in each
	 * entry is what the row click compares with the player's own id.
	 */
	private void recargaConectados(JSONArray conectados){
		valuesCon = new ArrayList<DTOjug>();
		for (int i=0; i<conectados.size(); i++){
			JSONObject obj = (JSONObject)conectados.get(i);
			valuesCon.add(new DTOjug(obj.get("nombre").toString(), obj.get("ima").toString(), "", 0, 0, obj.get("user_id").toString()));
		}
		int position = listaCon.getFirstVisiblePosition();
		ConectadosItemAdapter adpt = new ConectadosItemAdapter(this, R.layout.lista_conectados, valuesCon, myHeight, myWidth);
		listaCon.setAdapter(adpt);
		listaCon.setSelection(position);
		// The header shows the salon name and the number of entries received; a three-entry array,
		// for example, gives "Salon <name> - 3 online".
		tinfo.setText("Salon "+pref.getString("nombre_salon", "")+" - "+conectados.size()+" online");
	}
	
 //-----------------------------------------------------------------------------------
 // --- Inicializo objetos UI
 //-----------------------------------------------------------------------------------
	private void init(){
		// iniciaToast must run before anything can call cargaToast, which fills the Toast created
		// there.
		iniciaToast();
		tjug = (TextView)findViewById(R.id.tjug);
		tpunt = (TextView)findViewById(R.id.tpunt);
		tinfo = (TextView)findViewById(R.id.tinfo);
		madero = (ImageView)findViewById(R.id.madero);
		avatar = (ImageView)findViewById(R.id.avatar);
		barra = (ImageView)findViewById(R.id.barra);
		
		bcerrar = (Button)findViewById(R.id.bcerrar);
		// This listener pattern is used by every button on the screen and in its dialogs.
		// ACTION_DOWN shows the pressed background, ACTION_UP restores it and performs the action,
		// and returning false lets the view's normal touch handling carry on. ACTION_UP is
		// delivered even when the finger has slid off the button, so the action runs then too.
		bcerrar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);	
					cargaVentanaMenu();
				}
				return false;
			}
		});
		
		bajustes = (Button)findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);	
					cargaVentanaOpciones();
				}
				return false;
			}
		});
		
		benviar = (Button)findViewById(R.id.benviar);
		benviar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					benviar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					benviar.setBackgroundResource(R.drawable.boton_azul_rect);	
					// Empty text is ignored here without any message; accionEnviar applies the
					// stricter two-character rule.
					if (mensaje.getText().toString().length()> 0){
						accionEnviar();
					}
				}
				return false;
			}
		});
		
		mensaje = (EditText)findViewById(R.id.mensaje);
		mensaje.setLongClickable(false);
		mensaje.setOnEditorActionListener(new OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            // The enter key only hides the keyboard and is consumed; it does not send, since
	            // sending happens from the button alone. event can be null for editor actions that
	            // come without a key event, hence the check.
	            if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
					handled = true;
				}
	            return handled;
	        }
	    });
		// Caps typed chat messages at 100 characters.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
		
		listaMesas = (ListView)findViewById(R.id.listaMesas);
		// The clicked row's position is the table number. A penalized player can neither join nor
		// open settings and gets the remaining time instead. When seated nowhere, only a table
		// with fewer than four players opens the join dialog; when seated, only the player's own
		// table opens its settings; any other click does nothing.
		listaMesas.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id){
				if (!util.penalizado(pref)){
					if (ID_MESA == -1){ // Me conecto solo a la mesa que no este full
						if (valuesMesa.get(position).num < 4){
							cargaVentanaConectarMesa(position);
						}
					}else if (ID_MESA == position){ // Si estoy en esta mesa voy a los ajustes
						cargaVentanaAjustesMesa(position);
					}
				}else{ // Penalizado
					// The wording depends on the remaining minutes: below 1 speaks of seconds,
					// exactly 1 uses the singular minute, and for example 3 gives "espera 3
					// minutos".
					int resta = util.minutosPenalizacion(pref);
					if (resta < 1){
						cargaToast("Penalizado, espera unos segundos");
					}else if (resta == 1){
						cargaToast("Penalizado, espera "+resta+" minuto");
					}else{
						cargaToast("Penalizado, espera "+resta+" minutos");
					}
				}
			}
		});
		
		listaCon = (ListView)findViewById(R.id.listaCon);
		listaCon.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id){
				// Tapping one's own entry does nothing; any other entry opens the player dialog
				// with the report option.
				if (!valuesCon.get(position).user_id.equals(pref.getString("userID", ""))){ // Si no soy yo mismo
					cargaVentanaUsuario(valuesCon.get(position).nombre, valuesCon.get(position).user_id);
				}
			}
		});
		
		listaChat = (ListView)findViewById(R.id.listaChat);
		listaChat.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id){
				// Chat messages follow the same rule: tapping a message opens its author's dialog
				// unless the author is the player.
				if (!valuesChat.get(position).user_id.equals(pref.getString("userID", ""))){ // Si no soy yo mismo
					cargaVentanaUsuario(valuesChat.get(position).nombre, valuesChat.get(position).user_id);
				}
			}
		});

		// Until the first reply, the list shows ten placeholder tables: seats named "-", no
		// images, points -1, no admin (-1), cortar_con 1 and limite_puntos 50, all ten sharing the
		// same three seat arrays. Their num of 0 keeps them joinable, so a click before the first
		// reply can already start a join for positions 0 to 9.
		valuesMesa = new ArrayList<DTOmesa>();
		String[] nom = new String[4]; String[] imas = new String[4]; long[] puntos = new long[4];
		for (int i=0; i<4; i++){
			nom[i] = "-"; imas[i] = ""; puntos[i] = -1;
		}
		for (int i=0; i<10; i++){
			valuesMesa.add(new DTOmesa(0, nom, imas, puntos, 0, 0, -1, 1, 50));
		}
		int position = listaMesas.getFirstVisiblePosition();
		MesasItemAdapter adpt = new MesasItemAdapter(this, R.layout.lista_mesas_2, valuesMesa, myHeight, myWidth);
		listaMesas.setAdapter(adpt);
		listaMesas.setSelection(position);
	}

//-----------------------------------------------------------------------------------
//--- Acomodo objetos UI de la clase segun tamano de pantalla
//-----------------------------------------------------------------------------------
	private void adjust(){
		// Sizes and places the main views as fractions of the screen. On a 1080x1920 screen, for
		// example, headline text is 1080*6/100 = 64 px and the table list is 1920/3 + 1920/10 =
		// 640 + 192 = 832 px tall.
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		
		RelativeLayout.LayoutParams paramAvatar = new RelativeLayout.LayoutParams(myWidth/9, myHeight/14);
		avatar.setLayoutParams(paramAvatar);
		RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
			param1.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
			param1.leftMargin = myWidth/50;
			param1.topMargin = myHeight/80;
			tjug.setLayoutParams(param1);
			tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tjug.setTypeface(fontBold);
		
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
			param2.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
			param2.leftMargin = myWidth/50;
			param2.topMargin = myHeight/80;
			tpunt.setLayoutParams(param2);
			tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			tpunt.setTypeface(fontBold);
			
		// The close button is myWidth/12 wide and sits against the right edge with a myWidth/100
		// margin.
		RelativeLayout.LayoutParams paramCerrar = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		paramCerrar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		paramCerrar.topMargin = myHeight/140;
		paramCerrar.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(paramCerrar);
		
		RelativeLayout.LayoutParams paramOpciones = new RelativeLayout.LayoutParams(myWidth/12, myHeight/18);
		// The options button is placed one button-plus-margin slot to the left of the close button
		// through its left margin. With 1080 px: 1080 - (90 + 10) * 2 = 880.
		paramOpciones.leftMargin = myWidth - (myWidth/12 + myWidth/100)*2;
		paramOpciones.topMargin = myHeight/140;
		paramOpciones.rightMargin = myWidth/100;
		bajustes.setLayoutParams(paramOpciones);
		
		RelativeLayout.LayoutParams paramBarra = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
		barra.setLayoutParams(paramBarra);
		
		RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(myWidth, myHeight/20);
		param6.addRule(RelativeLayout.BELOW, barra.getId());
		tinfo.setLayoutParams(param6);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tinfo.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		tinfo.setText("Salon "+pref.getString("nombre_salon", "Salon"));
		tinfo.setTypeface(fontBold);
		
		// This is the height used when the chat is shown; actualizaMuestraChat sets the same
		// value, or 4/5 of the screen when the chat is off.
		RelativeLayout.LayoutParams paramLista = new RelativeLayout.LayoutParams(myWidth, myHeight/3+myHeight/10);
		paramLista.addRule(RelativeLayout.BELOW, tinfo.getId());
		listaMesas.setLayoutParams(paramLista);
		
		RelativeLayout.LayoutParams paramMadero = new RelativeLayout.LayoutParams(myWidth, myHeight/2);
		paramMadero.addRule(RelativeLayout.BELOW, listaMesas.getId());
		madero.setLayoutParams(paramMadero);
		
		// The chat and connected lists share the row below the table list, at two thirds and one
		// third of the width less margins. Both are h/3 - h/18 tall; on 1080x1920 that is 720 and
		// 360 - 43 = 317 px wide and 640 - 106 = 534 px tall.
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams((myWidth/3)*2, ((myHeight/3)-(myHeight/18)));
		param3.addRule(RelativeLayout.BELOW, listaMesas.getId());
		param3.topMargin = myHeight/200;
		param3.leftMargin = myWidth/80;
		listaChat.setLayoutParams(param3);
		
		RelativeLayout.LayoutParams param6C = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/25), ((myHeight/3)-(myHeight/18)));
		param6C.addRule(RelativeLayout.BELOW, listaMesas.getId());
		param6C.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		param6C.topMargin = myHeight/200;
		param6C.leftMargin = myWidth/80;
		listaCon.setLayoutParams(param6C);
		
		// The message box and send button sit in the row below the chat, with the same widths as
		// the chat and connected lists above them so the columns line up.
		RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/13);
		param4.addRule(RelativeLayout.BELOW, listaChat.getId());
		param4.topMargin = myHeight/200;
		param4.leftMargin = myWidth/80;
		mensaje.setLayoutParams(param4);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		mensaje.setTypeface(fontRegular);
		
		RelativeLayout.LayoutParams param5C = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/25), myHeight/13);
		param5C.addRule(RelativeLayout.BELOW, listaChat.getId());
		param5C.addRule(RelativeLayout.RIGHT_OF, mensaje.getId());
		param5C.topMargin = myHeight/200;
		param5C.leftMargin = myWidth/80;
		benviar.setLayoutParams(param5C);
		benviar.setPadding(0, 0, 0, myHeight/80);
		benviar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		benviar.setTypeface(fontBold);
	}

//-----------------------------------------------------------------------------------
//---  Carga ventana  -------------------------------------------------
//-----------------------------------------------------------------------------------	
	private void cargaVentanaMenu(){
		// Builds the salon menu into the shared dialog field. Its buttons offer an invite through
		// Facebook, an invite text shared through any app, or leaving the salon. Each button
		// cancels the menu before acting.
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_salon);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/2)-(myHeight/18));
			fondo.setLayoutParams(param1);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
			// The title shows the stored salon name, or nothing after "Salón " when none is
			// stored.
			ttitulo.setText("Salón "+pref.getString("nombre_salon", ""));
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param5.topMargin = myHeight/12;
			param5.leftMargin = myWidth/11;
			imagen.setLayoutParams(param5);
		
		Button bcambiar = (Button) dialog.findViewById(R.id.bcambiar);
			RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param6.addRule(RelativeLayout.RIGHT_OF, imagen.getId());;
			param6.topMargin = myHeight/12;
			param6.leftMargin = myWidth/70;
			bcambiar.setLayoutParams(param6);
			bcambiar.setPadding(0, 0, 0, myHeight/60);
			bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			bcambiar.setTypeface(fontBold);
		
		ImageView imagen2 = (ImageView) dialog.findViewById(R.id.imagen2);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param7.addRule(RelativeLayout.BELOW, imagen.getId());
			param7.topMargin = myHeight/60;
			param7.leftMargin = myWidth/11;
			imagen2.setLayoutParams(param7);
		
		Button bcompartir = (Button) dialog.findViewById(R.id.bcompartir);
			RelativeLayout.LayoutParams param7S = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param7S.addRule(RelativeLayout.RIGHT_OF, imagen2.getId());;
			param7S.addRule(RelativeLayout.BELOW, imagen.getId());
			param7S.topMargin = myHeight/60;
			param7S.leftMargin = myWidth/70;
			bcompartir.setLayoutParams(param7S);
			bcompartir.setPadding(0, 0, 0, myHeight/60);
			bcompartir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			bcompartir.setTypeface(fontBold);
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams param10 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		param10.addRule(RelativeLayout.CENTER_HORIZONTAL);
		param10.addRule(RelativeLayout.BELOW, bcompartir.getId());
		param10.topMargin = myHeight/60;
		bsesion.setLayoutParams(param10);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(fontBold);
		
		bcambiar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);	
					dialog.cancel();
					invitarFB();
				}
				return false;
			}
		});
		
		bcompartir.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bcompartir.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bcompartir.setBackgroundResource(R.drawable.boton_verde_rect);	
					dialog.cancel();
					cargaVentanaInvitar();
				}
				return false;
			}
		});
		
		bsesion.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);	
					dialog.cancel();
					// Leaving goes through the loop like every other action, so the loading dialog
					// is shown and the request waits for the next tick.
					accionDesconectarSalon();
				}
				return false;
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
            }
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
            }
		});
		
		dialog.show();
	}
	
	/**
	 * Shows a progress dialog with the given title and text in dialogCargando. It is cancelable,
	 * but cancelling only hides it: the pending request still goes out, and its reply still calls
	 * cancel on it.
	 */
	private void cargaVentanaLoading(String titulo, String mensaje){
		Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface fontTitle = Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF");
		dialogCargando = new Dialog(this, R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
		dialogCargando.setCancelable(true);
		
		ImageView fondo = (ImageView) dialogCargando.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/10)*2);
			fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialogCargando.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
			ttitulo.setTypeface(fontTitle);
			ttitulo.setText(titulo);
			
		ProgressBar progreso = (ProgressBar) dialogCargando.findViewById(R.id.progreso);
			RelativeLayout.LayoutParams paramProg = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
			paramProg.addRule(RelativeLayout.BELOW, ttitulo.getId());
			paramProg.topMargin = myHeight/100;
			paramProg.leftMargin = myWidth/60;
			progreso.setLayoutParams(paramProg);
			progreso.setVisibility(View.VISIBLE);
			
		TextView tmensaje = (TextView) dialogCargando.findViewById(R.id.tinfo);
			RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(tmensaje.getLayoutParams());
			param3.addRule(RelativeLayout.BELOW, ttitulo.getId());
			param3.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
			param3.topMargin = myHeight/40;
			param3.leftMargin = myWidth/20;
			tmensaje.setLayoutParams(param3);
			tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
			tmensaje.setTypeface(fontTitle);
			tmensaje.setText(mensaje);
		
		dialogCargando.show();
	}
	
	/**
	 * Opens the system chooser to share an invite. The text is the m_invitacion string followed by
	 * the app_url string, and the subject names the player and the app.
	 */
	private void cargaVentanaInvitar(){
		String shareBody = getString(R.string.m_invitacion) + getString(R.string.app_url);
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Invitacion de "+pref.getString("nombre", "jug")+" desde "+getString(R.string.app_name)+" app");
		shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(shareIntent, "Invitar via"));
	}
	
	/**
	 * Read-only summary of the table at this position before joining: its admin's seat name,
	 * normal or fast speed and the number of bots, all taken from valuesMesa as last received. The
	 * join button passes the same position on to accionConectarMesa.
	 */
	private void cargaVentanaConectarMesa(final int id_mesa){
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_con_mesa);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((myWidth/2+myWidth/20), myHeight/3+myHeight/9);
			fondo.setLayoutParams(param1);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin);
			RelativeLayout.LayoutParams correo = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
			correo.addRule(RelativeLayout.BELOW, ttitulo.getId());
			correo.topMargin = myHeight/40;
			correo.leftMargin = myWidth/15;
			iadmin.setLayoutParams(correo);
		
		TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin);
			RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(myWidth/2-myHeight/15, tadmin.getLayoutParams().height);
			param4.addRule(RelativeLayout.BELOW, ttitulo.getId());
			param4.topMargin = myHeight/32;
			param4.leftMargin = myWidth/50;
			param4.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
			tadmin.setLayoutParams(param4);
			tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			// admin is a seat index into nombres, or -1 when the table has no admin; admin 2, for
			// example, shows the third seat's name.
			if (valuesMesa.get(id_mesa).admin != -1)	tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
			else				tadmin.setText("-");
			tadmin.setTypeface(fontBold);
			
		ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
			param5.addRule(RelativeLayout.BELOW, iadmin.getId());
			param5.topMargin = myHeight/60;
			param5.leftMargin = myWidth/15;
			itiempo.setLayoutParams(param5);
			// num_velocidad 0 is shown as normal speed and any other value as fast, both here and
			// in the settings dialog.
			if (valuesMesa.get(id_mesa).num_velocidad == 0){
				itiempo.setImageResource(R.drawable.tiempo_normal);
			}else{
				itiempo.setImageResource(R.drawable.tiempo_rojo);
			}
			
		TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo);
			RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
			param6.addRule(RelativeLayout.BELOW, iadmin.getId());
			param6.topMargin = myHeight/35;
			param6.leftMargin = myWidth/50;
			param6.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
			ttiempo.setLayoutParams(param6);
			ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			if (valuesMesa.get(id_mesa).num_velocidad == 0){
				ttiempo.setText("Normal");
			}else{
				ttiempo.setText("Rápido");
			}
			ttiempo.setTypeface(fontBold);
		
		ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots);
			RelativeLayout.LayoutParams paramIbots = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
			paramIbots.addRule(RelativeLayout.BELOW, itiempo.getId());
			paramIbots.topMargin = myHeight/70;
			paramIbots.leftMargin = myWidth/15;
			ibots.setLayoutParams(paramIbots);
		
		TextView tbots = (TextView) dialog.findViewById(R.id.tbots);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
			param7.addRule(RelativeLayout.BELOW, itiempo.getId());
			param7.topMargin = myHeight/35;
			param7.leftMargin = myWidth/50;
			param7.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
			tbots.setLayoutParams(param7);
			tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
			tbots.setTypeface(fontBold);
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
			RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
			param9.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param9.addRule(RelativeLayout.BELOW, ibots.getId());
			param9.topMargin = myHeight/55;
			bsesion.setLayoutParams(param9);
			bsesion.setPadding(0, 0, 0, myHeight/60);
			bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			bsesion.setTypeface(fontBold);
		
		bsesion.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bsesion.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bsesion.setBackgroundResource(R.drawable.boton_verde_rect);	
					dialog.cancel();
					accionConectarMesa(id_mesa);
				}
				return false;
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Settings dialog of the table the player sits at; whether the player is its admin decides the
	 * layout. Other players see the table's admin, speed and bots read-only. The admin sees change
	 * buttons for speed, bots, cut rule and points limit instead. Both see the leave button.
	 */
	private void cargaVentanaAjustesMesa(final int id_mesa){
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		boolean admin = false;
		if (valuesMesa.get(id_mesa).admin == ID_JUG) admin = true;
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_ajustes_mesa_2);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams param1;
			// The admin's background is taller so it can hold the four change rows.
			if (!admin) 	param1 = new RelativeLayout.LayoutParams((myWidth/2+myWidth/20), myHeight/3+myHeight/9);
			else			param1 = new RelativeLayout.LayoutParams((myWidth/2+myWidth/20), myHeight/2+myHeight/7);
			fondo.setLayoutParams(param1);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin);
			RelativeLayout.LayoutParams correo = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
			correo.addRule(RelativeLayout.BELOW, ttitulo.getId());
			correo.topMargin = myHeight/40;
			correo.leftMargin = myWidth/15;
			iadmin.setLayoutParams(correo);
			// For the admin, the read-only rows become INVISIBLE rather than GONE. They keep their
			// space, which matters because the leave button is placed BELOW ibots.
			if (admin) iadmin.setVisibility(View.INVISIBLE);
		
		TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin);
			RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(myWidth/2-myHeight/15, tadmin.getLayoutParams().height);
			param4.addRule(RelativeLayout.BELOW, ttitulo.getId());
			param4.topMargin = myHeight/32;
			param4.leftMargin = myWidth/50;
			param4.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
			tadmin.setLayoutParams(param4);
			tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			if (valuesMesa.get(id_mesa).admin != -1)	tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
			else				tadmin.setText("-");
			if (admin) tadmin.setVisibility(View.INVISIBLE);
			tadmin.setTypeface(fontBold);
		
		ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
			param5.addRule(RelativeLayout.BELOW, iadmin.getId());
			param5.topMargin = myHeight/60;
			param5.leftMargin = myWidth/15;
			itiempo.setLayoutParams(param5);
			if (admin) itiempo.setVisibility(View.INVISIBLE);
			if (valuesMesa.get(id_mesa).num_velocidad == 0){
				itiempo.setImageResource(R.drawable.tiempo_normal);
			}else{
				itiempo.setImageResource(R.drawable.tiempo_rojo);
			}
			
		TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo);
			RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
			param6.addRule(RelativeLayout.BELOW, iadmin.getId());
			param6.topMargin = myHeight/35;
			param6.leftMargin = myWidth/50;
			param6.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
			ttiempo.setLayoutParams(param6);
			ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			if (valuesMesa.get(id_mesa).num_velocidad == 0){
				ttiempo.setText("Normal");
			}else{
				ttiempo.setText("Rápido");
			}
			if (admin) ttiempo.setVisibility(View.INVISIBLE);
			ttiempo.setTypeface(fontBold);
		
		ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots);
			RelativeLayout.LayoutParams paramIbots = new RelativeLayout.LayoutParams(myHeight/15, myHeight/15);
			paramIbots.addRule(RelativeLayout.BELOW, itiempo.getId());
			paramIbots.topMargin = myHeight/70;
			paramIbots.leftMargin = myWidth/15;
			ibots.setLayoutParams(paramIbots);
			if (admin) ibots.setVisibility(View.INVISIBLE);
		
		TextView tbots = (TextView) dialog.findViewById(R.id.tbots);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
			param7.addRule(RelativeLayout.BELOW, itiempo.getId());
			param7.topMargin = myHeight/35;
			param7.leftMargin = myWidth/50;
			param7.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
			tbots.setLayoutParams(param7);
			tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
			if (admin) tbots.setVisibility(View.INVISIBLE);
			tbots.setTypeface(fontBold);
		
		ImageView imagentiempo = (ImageView) dialog.findViewById(R.id.imagentiempo);
			RelativeLayout.LayoutParams param5I = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param5I.topMargin = myHeight/12;
			param5I.leftMargin = myWidth/28;
			imagentiempo.setLayoutParams(param5I);
			// For non-admins the change rows are hidden: the speed and bots rows with INVISIBLE,
			// the cut and limit rows with GONE.
			if (!admin) imagentiempo.setVisibility(View.INVISIBLE);
			if (valuesMesa.get(id_mesa).num_velocidad == 0){
				imagentiempo.setImageResource(R.drawable.tiempo_normal);
			}else{
				imagentiempo.setImageResource(R.drawable.tiempo_rojo);
			}
		
		Button bcambiartiempo = (Button) dialog.findViewById(R.id.bcambiartiempo);
			RelativeLayout.LayoutParams param6C = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param6C.addRule(RelativeLayout.RIGHT_OF, imagentiempo.getId());;
			param6C.topMargin = myHeight/12;
			param6C.leftMargin = myWidth/70;
			bcambiartiempo.setLayoutParams(param6C);
			bcambiartiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			if (!admin) bcambiartiempo.setVisibility(View.INVISIBLE);
			bcambiartiempo.setTypeface(fontBold);
			bcambiartiempo.setPadding(0, 0, 0, myHeight/60);
		
		ImageView imagenbots = (ImageView) dialog.findViewById(R.id.imagenbots);
			RelativeLayout.LayoutParams paramImagenBots = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			paramImagenBots.addRule(RelativeLayout.BELOW, imagentiempo.getId());
			paramImagenBots.topMargin = myHeight/60;
			paramImagenBots.leftMargin = myWidth/28;
			imagenbots.setLayoutParams(paramImagenBots);
			if (!admin) imagenbots.setVisibility(View.INVISIBLE);
		
		Button bcambiarbots = (Button) dialog.findViewById(R.id.bcambiarbots);
			RelativeLayout.LayoutParams paramCambiarBots = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			paramCambiarBots.addRule(RelativeLayout.RIGHT_OF, imagenbots.getId());
			paramCambiarBots.addRule(RelativeLayout.BELOW, imagentiempo.getId());
			paramCambiarBots.topMargin = myHeight/60;
			paramCambiarBots.leftMargin = myWidth/70;
			bcambiarbots.setLayoutParams(paramCambiarBots);
			bcambiarbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			if (!admin) bcambiarbots.setVisibility(View.INVISIBLE);
			bcambiarbots.setTypeface(fontBold);
			bcambiarbots.setPadding(0, 0, 0, myHeight/60);
			
		ImageView imagencortar = (ImageView) dialog.findViewById(R.id.imagencortar);
			RelativeLayout.LayoutParams paramImagenCortar = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			paramImagenCortar.addRule(RelativeLayout.BELOW, imagenbots.getId());
			paramImagenCortar.topMargin = myHeight/60;
			paramImagenCortar.leftMargin = myWidth/28;
			imagencortar.setLayoutParams(paramImagenCortar);
			if (!admin) imagencortar.setVisibility(View.GONE);
			if (valuesMesa.get(id_mesa).cortar_con == 0){
				imagencortar.setImageResource(R.drawable.cortar_6);
			}else{
				imagencortar.setImageResource(R.drawable.cortar_7);
			}
		
		Button bcambiarcortar = (Button) dialog.findViewById(R.id.bcambiarcortar);
			RelativeLayout.LayoutParams paramCambiarCortar = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			paramCambiarCortar.addRule(RelativeLayout.RIGHT_OF, imagencortar.getId());
			paramCambiarCortar.addRule(RelativeLayout.BELOW, imagenbots.getId());
			paramCambiarCortar.topMargin = myHeight/60;
			paramCambiarCortar.leftMargin = myWidth/70;
			bcambiarcortar.setLayoutParams(paramCambiarCortar);
			bcambiarcortar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			if (!admin) bcambiarcortar.setVisibility(View.GONE);
			bcambiarcortar.setTypeface(fontBold);
			bcambiarcortar.setPadding(0, 0, 0, myHeight/60);
		
		ImageView imagenlimite = (ImageView) dialog.findViewById(R.id.imagenlimite);
			RelativeLayout.LayoutParams paramImagenLimite = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			paramImagenLimite.addRule(RelativeLayout.BELOW, imagencortar.getId());
			paramImagenLimite.topMargin = myHeight/60;
			paramImagenLimite.leftMargin = myWidth/28;
			imagenlimite.setLayoutParams(paramImagenLimite);
			if (!admin) imagenlimite.setVisibility(View.GONE);
		
		Button bcambiarlimite = (Button) dialog.findViewById(R.id.bcambiarlimite);
			RelativeLayout.LayoutParams paramCambiarLimite = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			paramCambiarLimite.addRule(RelativeLayout.RIGHT_OF, imagenlimite.getId());
			paramCambiarLimite.addRule(RelativeLayout.BELOW, imagencortar.getId());
			paramCambiarLimite.topMargin = myHeight/60;
			paramCambiarLimite.leftMargin = myWidth/70;
			bcambiarlimite.setLayoutParams(paramCambiarLimite);
			bcambiarlimite.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			if (!admin) bcambiarlimite.setVisibility(View.GONE);
			bcambiarlimite.setTypeface(fontBold);
			bcambiarlimite.setPadding(0, 0, 0, myHeight/60);
		
		Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
			param1 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
			param1.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param1.addRule(RelativeLayout.BELOW, ibots.getId());
			// For the admin, the leave button gets an extra h/5 below ibots to clear the change
			// rows. On a 1920 px screen that is a margin of 384 + 34 = 418 px instead of 34.
			if (!admin) param1.topMargin = myHeight/55;
			else		param1.topMargin = myHeight/5+myHeight/55;
			bsesion.setLayoutParams(param1);
			bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			bsesion.setTypeface(fontBold);
			bsesion.setPadding(0, 0, 0, myHeight/60);
		
		bcambiartiempo.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect);	
					// dialog.cancel() has to come before opening the next dialog. The next one is
					// stored in the same field, so cancelling afterwards would close the new
					// dialog instead of this one.
					dialog.cancel();
					cargaVentanaVelocidad();
				}
				return false;
			}
		});
		
		bcambiarbots.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect);	
					dialog.cancel();
					cargaVentanaBots();
				}
				return false;
			}
		});
		
		bcambiarcortar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bcambiarcortar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bcambiarcortar.setBackgroundResource(R.drawable.boton_verde_rect);	
					dialog.cancel();
					cargaVentanaCortarCon();
				}
				return false;
			}
		});
		
		bcambiarlimite.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bcambiarlimite.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bcambiarlimite.setBackgroundResource(R.drawable.boton_verde_rect);	
					dialog.cancel();
					cargaVentanaLimite();
				}
				return false;
			}
		});
		
		bsesion.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);	
					dialog.cancel();
					// Leaving passes on the same table position this dialog was opened for.
					accionDesconectarMesa(id_mesa);
				}
				return false;
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Lets the admin pick normal (0) or fast (1) speed. The choice is only written to
	 * num_velocidad; nothing is sent from this dialog.
	 */
	private void cargaVentanaVelocidad(){
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_velocidad);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/3);
			fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
			ttitulo.setText("Velocidad juego");
			
		ImageView inormal = (ImageView) dialog.findViewById(R.id.inormal);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param5.topMargin = myHeight/12;
			param5.leftMargin = myWidth/11;
			inormal.setLayoutParams(param5);
		
		Button bnormal = (Button) dialog.findViewById(R.id.bnormal);
			RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param6.addRule(RelativeLayout.RIGHT_OF, inormal.getId());;
			param6.topMargin = myHeight/12;
			param6.leftMargin = myWidth/70;
			bnormal.setLayoutParams(param6);
			bnormal.setPadding(0, 0, 0, myHeight/60);
			bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			bnormal.setTypeface(fontBold);
		
		ImageView irapido = (ImageView) dialog.findViewById(R.id.irapido);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param7.addRule(RelativeLayout.BELOW, inormal.getId());
			param7.topMargin = myHeight/60;
			param7.leftMargin = myWidth/11;
			irapido.setLayoutParams(param7);
		
		Button brapido = (Button) dialog.findViewById(R.id.brapido);
			RelativeLayout.LayoutParams param7S = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param7S.addRule(RelativeLayout.BELOW, inormal.getId());
			param7S.addRule(RelativeLayout.RIGHT_OF, irapido.getId());
			param7S.topMargin = myHeight/60;
			param7S.leftMargin = myWidth/70;
			brapido.setLayoutParams(param7S);
			brapido.setPadding(0, 0, 0, myHeight/60);
			brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			brapido.setTypeface(fontBold);
		
		bnormal.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("num_velocidad", 0);
					editor.commit();
				}
				return false;
			}
		});
		
		brapido.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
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
	 * Counter dialog for the bot count. sum starts from the stored num_bots, the minus and plus
	 * buttons keep it between 0 and 2, and only the accept button writes it back, so closing the
	 * dialog any other way drops the change. From 2, for example, plus does nothing and minus
	 * gives 1.
	 */
	private void cargaVentanaBots(){
		this.sum = pref.getInt("num_bots", 0);
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/4)+myHeight/28);
			fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
			ttitulo.setText("Número de bots");
			
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
			RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(rel0.getLayoutParams());
			param3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param3.topMargin = myHeight/16;
			rel0.setLayoutParams(param3);
		
		Button bmenos = (Button) dialog.findViewById(R.id.bmenos);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
			param5.topMargin = myHeight/70;
			bmenos.setLayoutParams(param5);
			bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
			bmenos.setTypeface(fontBold);
			bmenos.setPadding(0, 0, 0, myHeight/60);
		
		final TextView tnum = (TextView) dialog.findViewById(R.id.tnum);
			RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
			param6.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
			param6.topMargin = myHeight/70;
			param6.leftMargin = myWidth/15;
			param6.rightMargin = myWidth/15;
			tnum.setLayoutParams(param6);
			tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
			tnum.setTypeface(fontBold);
			tnum.setText(""+sum);
		
		Button bmas = (Button) dialog.findViewById(R.id.bmas);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
			param7.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
			param7.topMargin = myHeight/70;
			bmas.setLayoutParams(param7);
			bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
			bmas.setTypeface(fontBold);
			bmas.setPadding(0, 0, 0, myHeight/60);
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
			RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(myWidth/3-(myWidth/50), myHeight/11);
			param9.addRule(RelativeLayout.BELOW, rel0.getId());
			param9.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param9.topMargin = myHeight/70;
			baceptar.setLayoutParams(param9);
			baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			baceptar.setTypeface(fontBold);
			baceptar.setPadding(0, 0, 0, myHeight/60);
		
		bmenos.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
					if (sum > 0){
						sum--;
						tnum.setText(sum+"");
					}
				}
				return false;
			}
		});
		
		bmas.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bmas.setBackgroundResource(R.drawable.boton_verde_rect);	
					if (sum < 2){
						sum++;
						tnum.setText(sum+"");
					}
				}
				return false;
			}
		});
		
		baceptar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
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
	 * Reuses the bot counter layout for the points limit in steps of 50. Minus works only above 50
	 * and plus only below 2000, so from the default 50 the value runs 100, 150 and so on up to
	 * 2000. For example, 1950 plus gives 2000, and a further plus changes nothing.
	 */
	private void cargaVentanaLimite(){
		this.sum = pref.getInt("limite_puntos", 50);
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/4)+myHeight/28);
			fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
			ttitulo.setText("Límite de puntos");
			
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
			RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(rel0.getLayoutParams());
			param3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param3.topMargin = myHeight/16;
			rel0.setLayoutParams(param3);
		
		Button bmenos = (Button) dialog.findViewById(R.id.bmenos);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
			param5.topMargin = myHeight/70;
			bmenos.setLayoutParams(param5);
			bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
			bmenos.setTypeface(fontBold);
			bmenos.setPadding(0, 0, 0, myHeight/60);
		
		final TextView tnum = (TextView) dialog.findViewById(R.id.tnum);
			RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
			param6.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
			param6.topMargin = myHeight/70;
			param6.leftMargin = myWidth/15;
			param6.rightMargin = myWidth/15;
			tnum.setLayoutParams(param6);
			tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
			tnum.setTypeface(fontBold);
			tnum.setText(""+sum);
		
		Button bmas = (Button) dialog.findViewById(R.id.bmas);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(myWidth/8, myWidth/8);
			param7.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
			param7.topMargin = myHeight/70;
			bmas.setLayoutParams(param7);
			bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
			bmas.setTypeface(fontBold);
			bmas.setPadding(0, 0, 0, myHeight/60);
		
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
			RelativeLayout.LayoutParams param9 = new RelativeLayout.LayoutParams(myWidth/3-(myWidth/50), myHeight/11);
			param9.addRule(RelativeLayout.BELOW, rel0.getId());
			param9.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param9.topMargin = myHeight/70;
			baceptar.setLayoutParams(param9);
			baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			baceptar.setTypeface(fontBold);
			baceptar.setPadding(0, 0, 0, myHeight/60);
		
		bmenos.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
					if (sum > 50){
						sum -= 50;
						tnum.setText(sum+"");
					}
				}
				return false;
			}
		});
		
		bmas.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bmas.setBackgroundResource(R.drawable.boton_verde_rect);	
					if (sum < 2000){
						sum += 50;
						tnum.setText(sum+"");
					}
				}
				return false;
			}
		});
		
		baceptar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);	
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("limite_puntos", sum);
					editor.commit();
				}
				return false;
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Stores cortar_con as 1 for the btodas button and 0 for btodasmenos. Like the other settings
	 * dialogs, it only writes the preference.
	 */
	private void cargaVentanaCortarCon(){
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_cortar_con);
		dialog.setCancelable(true);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/3);
			fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
			ttitulo.setText("Cortar con");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param5.topMargin = myHeight/12;
			param5.leftMargin = myWidth/11;
			imagen.setLayoutParams(param5);
		
		Button btodas = (Button) dialog.findViewById(R.id.btodas);
			RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param6.addRule(RelativeLayout.RIGHT_OF, imagen.getId());;
			param6.topMargin = myHeight/12;
			param6.leftMargin = myWidth/70;
			btodas.setLayoutParams(param6);
			btodas.setPadding(0, 0, 0, myHeight/60);
			btodas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			btodas.setTypeface(fontBold);
		
		ImageView imagen1 = (ImageView) dialog.findViewById(R.id.imagen1);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param7.addRule(RelativeLayout.BELOW, btodas.getId());
			param7.topMargin = myHeight/60;
			param7.leftMargin = myWidth/11;
			imagen1.setLayoutParams(param7);
		
		Button btodasmenos = (Button) dialog.findViewById(R.id.btodasmenos);
			RelativeLayout.LayoutParams param7S = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param7S.addRule(RelativeLayout.RIGHT_OF, imagen.getId());;
			param7S.addRule(RelativeLayout.BELOW, btodas.getId());
			param7S.topMargin = myHeight/60;
			param7S.leftMargin = myWidth/70;
			btodasmenos.setLayoutParams(param7S);
			btodasmenos.setPadding(0, 0, 0, myHeight/60);
			btodasmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			btodasmenos.setTypeface(fontBold);
		
		btodas.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					btodas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					btodas.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("cortar_con", 1);
					editor.commit();
				}
				return false;
			}
		});
		
		btodasmenos.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					btodasmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					btodasmenos.setBackgroundResource(R.drawable.boton_verde_rect);	
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("cortar_con", 0);
					editor.commit();
				}
				return false;
			}
		});
		
		dialog.show();
	}
	
	/**
	 * Salon options menu. Its icons show the current chat_off and tam_fuente values, and its two
	 * buttons open the chat-visibility and chat-font dialogs.
	 */
	private void cargaVentanaOpciones(){
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_salon);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/3);
			fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
			ttitulo.setText("Ajustes salón");
		
		ImageView iorden = (ImageView) dialog.findViewById(R.id.iorden);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param5.topMargin = myHeight/12;
			param5.leftMargin = myWidth/11;
			iorden.setLayoutParams(param5);
			if (pref.getInt("chat_off", 0) == 0){
				iorden.setImageResource(R.drawable.chat_check);
			}else{
				iorden.setImageResource(R.drawable.chat_cross);
			}
			
		
		Button borden = (Button) dialog.findViewById(R.id.borden);
			RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param6.addRule(RelativeLayout.RIGHT_OF, iorden.getId());;
			param6.topMargin = myHeight/12;
			param6.leftMargin = myWidth/70;
			borden.setLayoutParams(param6);
			borden.setPadding(0, 0, 0, myHeight/60);
			borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			borden.setTypeface(fontBold);
		
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param7.addRule(RelativeLayout.BELOW, borden.getId());
			param7.topMargin = myHeight/60;
			param7.leftMargin = myWidth/11;
			ivelocidad.setLayoutParams(param7);
			if (pref.getInt("tam_fuente", 0) == 0){
				ivelocidad.setImageResource(R.drawable.fuente_menos);
			}else{
				ivelocidad.setImageResource(R.drawable.fuente_mas);
			}
			
		
		Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
			RelativeLayout.LayoutParams param7S = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param7S.addRule(RelativeLayout.BELOW, borden.getId());
			param7S.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
			param7S.topMargin = myHeight/60;
			param7S.leftMargin = myWidth/70;
			bvelocidad.setLayoutParams(param7S);
			bvelocidad.setPadding(0, 0, 0, myHeight/60);
			bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			bvelocidad.setTypeface(fontBold);
		
		borden.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					borden.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaMostrarChat();
				}
				return false;
			}
		});
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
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
	 * Stores tam_fuente as 0 or 1. Clearing ultimoChat makes the next status or message reply
	 * rebuild the chat list with a new ChatItemAdapter even when no message has changed.
	 */
	private void cargaVentanaFuente(){
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_fuente);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/3);
			fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
			ttitulo.setText("Fuente del chat");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param5.topMargin = myHeight/12;
			param5.leftMargin = myWidth/11;
			imagen.setLayoutParams(param5);
		
		Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
			RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param6.addRule(RelativeLayout.RIGHT_OF, imagen.getId());;
			param6.topMargin = myHeight/12;
			param6.leftMargin = myWidth/70;
			bpalo.setLayoutParams(param6);
			bpalo.setPadding(0, 0, 0, myHeight/60);
			bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			bpalo.setTypeface(fontBold);
		
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param7.addRule(RelativeLayout.BELOW, bpalo.getId());
			param7.topMargin = myHeight/60;
			param7.leftMargin = myWidth/11;
			orden.setLayoutParams(param7);
		
		Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
			RelativeLayout.LayoutParams param7S = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param7S.addRule(RelativeLayout.BELOW, bpalo.getId());
			param7S.addRule(RelativeLayout.RIGHT_OF, orden.getId());
			param7S.topMargin = myHeight/60;
			param7S.leftMargin = myWidth/70;
			bnumero.setLayoutParams(param7S);
			bnumero.setPadding(0, 0, 0, myHeight/60);
			bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			bnumero.setTypeface(fontBold);
		
		bpalo.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 0);
					editor.commit();
					ultimoChat = ""; // Fuerzo a recargar el chat en la proxima respuesta
				}
				return false;
			}
		});
		
		bnumero.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect);	
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 1);
					editor.commit();
					ultimoChat = ""; // Fuerzo a recargar el chat en la proxima respuesta
				}
				return false;
			}
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
            }
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
            }
		});
		dialog.show();
	}
	
	/**
	 * Stores chat_off (0 shows the chat, 1 hides it) and applies it at once through
	 * actualizaMuestraChat, without waiting for a reply.
	 */
	private void cargaVentanaMostrarChat(){
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_mostrar_chat);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2, myHeight/3);
			fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
			ttitulo.setText("Mostrar chat");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param5.topMargin = myHeight/12;
			param5.leftMargin = myWidth/11;
			imagen.setLayoutParams(param5);
		
		Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
			RelativeLayout.LayoutParams param6 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param6.addRule(RelativeLayout.RIGHT_OF, imagen.getId());;
			param6.topMargin = myHeight/12;
			param6.leftMargin = myWidth/70;
			bpalo.setLayoutParams(param6);
			bpalo.setPadding(0, 0, 0, myHeight/60);
			bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			bpalo.setTypeface(fontBold);
		
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param7.addRule(RelativeLayout.BELOW, bpalo.getId());
			param7.topMargin = myHeight/60;
			param7.leftMargin = myWidth/11;
			orden.setLayoutParams(param7);
		
		Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
			RelativeLayout.LayoutParams param7S = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param7S.addRule(RelativeLayout.BELOW, bpalo.getId());
			param7S.addRule(RelativeLayout.RIGHT_OF, orden.getId());
			param7S.topMargin = myHeight/60;
			param7S.leftMargin = myWidth/70;
			bnumero.setLayoutParams(param7S);
			bnumero.setPadding(0, 0, 0, myHeight/60);
			bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			bnumero.setTypeface(fontBold);
		
		bpalo.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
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
		
		bnumero.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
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
			public void onDismiss(DialogInterface dialog) {
            }
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
            }
		});
		dialog.show();
	}
	
	/**
	 * With chat_off 0, the table list gets its normal h/3 + h/10 height and both side lists are
	 * shown. Otherwise the table list grows to 4/5 of the screen (1536 px of 1920) and the chat
	 * and connected lists become INVISIBLE. Only these two lists are hidden; the message box and
	 * send button are not touched here.
	 */
	private void actualizaMuestraChat(){
		if (pref.getInt("chat_off", 0) == 0){
			RelativeLayout.LayoutParams paramLista = new RelativeLayout.LayoutParams(myWidth, myHeight/3+myHeight/10);
			paramLista.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(paramLista);
			listaCon.setVisibility(View.VISIBLE);
			listaChat.setVisibility(View.VISIBLE);
		}else{
			RelativeLayout.LayoutParams paramLista = new RelativeLayout.LayoutParams(myWidth, (myHeight/5)*4);
			paramLista.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(paramLista);
			listaCon.setVisibility(View.INVISIBLE);
			listaChat.setVisibility(View.INVISIBLE);
		}	
	}
	
	/**
	 * Dialog for another player: an avatar built from the same URL pattern as the player's own,
	 * the name, and a report button that passes name and id on to the report dialog.
	 */
	private void cargaVentanaUsuario(final String nombre, final String user_id){
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_usuario);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/3)-(myHeight/18));
			fondo.setLayoutParams(param1);
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams(myWidth/7, myWidth/7);
			param5.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param5.topMargin = myHeight/50;
			imagen.setLayoutParams(param5);
			String ima_fb = Util.URL_IMA_FB.replace("[user_id]", user_id);
			Picasso.with(this).load(ima_fb).transform(new RoundedTransformation(myWidth/7, 5)).placeholder(R.drawable.sombra).fit().into(imagen);			
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.addRule(RelativeLayout.BELOW, imagen.getId());
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
			ttitulo.setText(nombre);
		
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad);
			RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(myHeight/10-myHeight/100, myHeight/10-myHeight/100);
			param3.addRule(RelativeLayout.BELOW, ttitulo.getId());
			param3.leftMargin = myWidth/11;
			param3.topMargin = myHeight/50;
			ivelocidad.setLayoutParams(param3);
			
		
		Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
			RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
			param4.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
			param4.addRule(RelativeLayout.BELOW, ttitulo.getId());
			param4.leftMargin = myWidth/70;
			param4.topMargin = myHeight/48;
			bvelocidad.setLayoutParams(param4);
			bvelocidad.setPadding(0, 0, 0, myHeight/60);
			bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			bvelocidad.setTypeface(fontBold);
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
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
	 * The local mensaje shadows the activity's message box, so every use of mensaje in this method
	 * means the dialog's own text field. Its text, capped at 100 characters, becomes the report
	 * reason passed to accionDenunciar together with the reported player's id.
	 */
	private void cargaVentanaDenunciar(String nombre, final String user_id){
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface fontRegular = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this, R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reportar_usuario);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
			RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/3)-(myHeight/9));
			fondo.setLayoutParams(param1);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			param2.topMargin = myHeight/50;
			param2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(param2);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			ttitulo.setTypeface(fontBold);
			ttitulo.setText("Reportar "+nombre);
		
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
			RelativeLayout.LayoutParams param4 = new RelativeLayout.LayoutParams((myWidth/3)*2, (myHeight/12));
			param4.topMargin = myHeight/12;
			param4.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mensaje.setLayoutParams(param4);
			mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
			mensaje.setTypeface(fontRegular);
			
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
			RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
			param3.addRule(RelativeLayout.CENTER_HORIZONTAL);
			param3.addRule(RelativeLayout.BELOW, mensaje.getId());
			param3.topMargin = myHeight/50;
			rel0.setLayoutParams(param3);
			
		Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
			RelativeLayout.LayoutParams param5 = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100), (myHeight/13));
			baceptar.setLayoutParams(param5);
			baceptar.setPadding(0, 0, 0, myHeight/60);
			baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			baceptar.setTypeface(fontBold);
			
		Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
			RelativeLayout.LayoutParams param7 = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100), (myHeight/13));
			param7.leftMargin = myWidth/50;
			param7.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
			bcancelar.setLayoutParams(param7);
			bcancelar.setPadding(0, 0, 0, myHeight/60);
			bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
			bcancelar.setTypeface(fontBold);
		
		baceptar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect);	
					// The dialog closes before the reason is checked, so a reason that is too
					// short only gets a toast and has to be typed again.
					dialog.cancel();
					accionDenunciar(mensaje.getText().toString(), user_id);
				}
				return false;
			}
		});
		
		bcancelar.setOnTouchListener(new View.OnTouchListener(){
			public boolean onTouch(View v, MotionEvent e){
				if (e.getAction() == MotionEvent.ACTION_DOWN){
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}else if (e.getAction() == MotionEvent.ACTION_UP){
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);	
					dialog.cancel();
				}
				return false;
			}
		});
		
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
            }
		});
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
            }
		});
		
		mensaje.setLongClickable(false);
		mensaje.setOnEditorActionListener(new OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            boolean handled = false;
	            if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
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
	 * Shows the Facebook app invite with the app link and preview image from Util. When
	 * AppInviteDialog.canShow() is false, nothing happens and no message is shown.
	 */
	private void invitarFB(){
    	String appLinkUrl = Util.FB_APP_LINK;
    	String previewImageUrl = Util.FB_APP_IMG;
    	if (AppInviteDialog.canShow()) {
    		AppInviteContent content = new AppInviteContent.Builder().setApplinkUrl(appLinkUrl).setPreviewImageUrl(previewImageUrl).build();
    		AppInviteDialog.show(this, content);
    	}
    }
	
//-----------------------------------------------------------------------------------
//HELPERS  -------------------------------------------------
//-----------------------------------------------------------------------------------
	// Carga un mensaje en un toast
	private void cargaToast(String mensaje){
		// Inflates a fresh custom view for each message, sized to the full screen width and h/12,
		// and puts it into the single Toast from iniciaToast. Every message therefore shares that
		// toast's top position and short duration.
		Typeface fontBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(myWidth, myHeight/12);
		text.setLayoutParams(parms);
		text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		text.setText(mensaje);
		text.setTypeface(fontBold);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		toast.setView(layout);
		toast.show();
	}

	// Inicializa el toast para mostrarse en la parte superior
	private void iniciaToast(){
		// Created once with the application context; cargaToast gives it a new view before each
		// show().
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}		
}
