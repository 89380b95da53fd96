/*
 * Runs a lobby screen that polls a game server and shows its four-seat tables, a chat and the list
 * of connected players, then opens V_Mesa once the player's table is full. One polling loop does
 * all the network work. pull() waits TIEMPO_PULL milliseconds, then dispatches on PROX_PETICION to
 * one peticion* method, which starts a P_PullSalon request tagged with the type code that
 * respuestaPull branches on. respuestaPull updates state and calls pull() again. User actions (the
 * accion* methods) never send anything themselves: they store their arguments in SharedPreferences
 * and set PROX_PETICION, so the next tick sends them. Setting PROX_PETICION to -1 ends the loop,
 * and PULL_ACTIVO records whether it still runs so onResume can restart it.
 */
package melvelia;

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

public class V_Salon extends Activity {
	
	/**
	 * Loaded in onCreate and shown at most once, from the delayed check 2.5 seconds later, and
	 * only if it has finished loading by then.
	 */
	private InterstitialAd interstitial;
	private EasyTracker easyTracker = null;
	/**
	 * Stays false until the first onResume, which Android runs right after onCreate; onResume uses
	 * it to skip restarting the poll that onCreate has already started.
	 */
	private boolean primeraEjecucion = false;	

	private ImageView avatar,madero,barra;
	private Dialog dialog,dialogCargando;
	private ListView listaMesas,listaCon,listaChat;
	private TextView tinfo,tjug,tpunt;
    private SharedPreferences pref;
    private Button bcerrar,bajustes,benviar;
    private EditText mensaje;
    private Toast toast;   
    /**
     * -1 while the player has no seat. Otherwise it is compared with a table's admin, and admin
     * also indexes that table's four names, so it holds a seat position.
     */
    private int ID_JUG;
    /**
     * -1 while the player has no seat; otherwise it is the list index in valuesMesa of the
     * player's table, used directly with valuesMesa.get.
     */
    private int ID_MESA;
    /**
     * Counts consecutive failed replies while the device is online; any good reply resets it to 0,
     * and a third failure in a row closes the screen.
     */
    private int ERROR_COUNT;
    /**
     * Tells the next poll tick which request to send: 0 status, 1 chat message, 2 join a table, 3
     * leave a table, 4 leave the lobby, 5 report a player. -1 stops the loop, and so does any
     * other value, through the else branch in pull.
     */
    private int PROX_PETICION;
    /**
     * True while a tick is scheduled or a request is out. pull sets it false when it stops the
     * loop, and onResume reads it to decide whether a new loop must be started.
     */
    private boolean PULL_ACTIVO;
    /**
     * The bot count being edited in cargaVentanaBots; it is a field rather than a local because
     * the anonymous touch listeners change it.
     */
    int sum;
    private int myWidth;
    private int myHeight;
    /**
     * String forms of the last mesas, mensajes and conectados arrays; a list is rebuilt only when
     * the new text differs. Starting at "" forces a rebuild on the first reply, since a parsed
     * array prints at least "[]". Clearing ultimoChat forces the next chat rebuild.
     */
    private String ultimoChat,ultimoMesas,ultimoConectados;
    private Util util;    
    /**
     * Delay in milliseconds between handling one reply and sending the next request; static and
     * not final, so all instances share one value.
     */
    static int TIEMPO_PULL=2000; 
    
    /**
     * The tables as last received. A table's position in this list is also the id sent as id_mesa
     * and the value compared with ID_MESA.
     */
    private ArrayList<DTOmesa> valuesMesa;
    /**
     * Back the chat and connected-player lists; the click handlers index them by row position, so
     * each must be the list that the matching adapter was built from.
     */
    private ArrayList<DTOmensajes> valuesChat;
    private ArrayList<DTOjug> valuesCon;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, so the no-title and
		// fullscreen setup comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);		

		setContentView(R.layout.v_salon);
		// The screen size in pixels is read once here. Every layout size below and in the dialogs
		// is a fraction of myWidth and myHeight.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		myHeight = displayMetrics.heightPixels;
		myWidth = displayMetrics.widthPixels;
		// pref holds the player's profile, the screen settings and the parameters that queued
		// requests read when their tick comes.
		pref = getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
		util = new Util(this.getApplicationContext());
		
		easyTracker = EasyTracker.getInstance(this); 

		// init must run first because it finds the views that adjust, actualizaMuestraChat and the
		// avatar load use. actualizaMuestraChat runs after adjust because it replaces the table
		// list's layout set there.
		init();
		adjust();
		actualizaMuestraChat();

		// State is reset before the first poll: no seat, no errors, the loop marked active, the
		// first tick a status poll, and empty last-seen strings so the first reply fills every
		// list.
		this.ID_JUG = -1;
		this.ID_MESA = -1;
		this.ERROR_COUNT = 0;
		this.PULL_ACTIVO = true;
		this.PROX_PETICION = 0;
		this.ultimoChat="";
		this.ultimoMesas="";
		this.ultimoConectados="";

		// The avatar URL is Util.URL_IMA_FB with "[user_id]" replaced by the stored userID.
		// Picasso loads it asynchronously, rounds it and shows the sombra placeholder until it
		// arrives.
		String url=Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""));
		Picasso.with(this).load(url).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(avatar);
		tjug.setText(pref.getString("nombre", "jug"));
		tpunt.setText(Util.puntosPretty(pref));

		// The first status request goes out at once instead of waiting a tick; the loop continues
		// from its reply.
		peticionPull();

		//BANNER
		AdView adView = (AdView) this.findViewById(R.id.adView);
	    // The banner ad at the bottom loads with a default request and no further handling.
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);	    

		//BANNER TOCHO
	    interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
	    AdRequest adRequest2 = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest2);
		// After 2500 ms the interstitial is shown only if it has loaded and Util.aleatorio(0, f)
		// returns f, where f is the stored frecuencia_ads (default 4). No other code on this
		// screen shows it.
		new Handler().postDelayed(new Runnable(){
			public void run(){
				if (interstitial.isLoaded()) {
					if (Util.aleatorio(0, pref.getInt("frecuencia_ads", 4))==pref.getInt("frecuencia_ads", 4)){
						interstitial.show();
					}
		        } 
		    }
		}, 2500);		
	}
	
    /**
     * Starts the analytics activity session, paired with activityStop in onStop.
     */
    @Override
    public void onStart() {
    	super.onStart();
    	EasyTracker.getInstance(this).activityStart(this);
    }
    
    @Override
    public void onStop() {
    	// Setting -1 makes the next pull call end the loop and mark it inactive instead of polling
    	// while the screen is hidden. A request already sent is not cancelled here.
    	PROX_PETICION=-1;
    	super.onStop();
    	EasyTracker.getInstance(this).activityStop(this);
    }	
    
    @Override
    protected void onResume() {
        // The first call only sets the flag, because onCreate already polls. Later calls restart a
        // stopped loop with a status poll. If the loop still runs, for example a reply was pending
        // when onStop set -1, resetting to 0 keeps it going. Name and points are re-read from
        // preferences.
        if (primeraEjecucion) {
            if (!PULL_ACTIVO){
    			PULL_ACTIVO = true;
    			PROX_PETICION=0;
    			peticionPull();
            }else{
    			PROX_PETICION=0;
            }
    		tjug.setText(pref.getString("nombre", "jug"));
    		tpunt.setText(Util.puntosPretty(pref));
        } else {
            primeraEjecucion = true;
        }
       super.onResume();
    }      
	
    @Override
    protected void onDestroy() {
    	// Stops the loop the same way as onStop, and dismisses the loading dialog so it does not
    	// outlive the activity's window.
    	PROX_PETICION=-1;
    	if (dialogCargando!=null) {
    		dialogCargando.dismiss();
    	}
    	super.onDestroy();
    }	
    
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    // The menu key returns false so it is not consumed. Back opens the lobby menu instead of
	    // closing the screen. Any other key is reported as handled.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	        return false;
	    }
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
			cargaVentanaMenu();
	    }
	    return true;
	}

	
    /** 
     *   
     *     POLLING
     *   
     */
    public void pull(){
		// Schedules one tick TIEMPO_PULL ms ahead and reads PROX_PETICION when the tick fires, not
		// now, so an action queued during the wait goes out on that tick. Example: a chat queued
		// 500 ms after a reply is sent about 1500 ms later, and its reply sets the code back to 0.
		// A -1 at call time ends the loop at once.
		if (this.PROX_PETICION!=-1){
	        Handler h = new Handler();
	        h.postDelayed(new Runnable(){
	            public void run (){
					 // Each tick sends exactly one request; the next tick is scheduled only when
					 // its reply reaches respuestaPull.
					 if (PROX_PETICION==0) {
						 peticionPull(); 
					 }else if (PROX_PETICION==1) { 
						 peticionEnviar(); 
					 }else if (PROX_PETICION==2) { 
						 peticionConectarMesa(); 
					 }else if (PROX_PETICION==3) { 
						 peticionDesconectarMesa(); 
					 }else if (PROX_PETICION==4) { 
						 peticionDesconectarSalon(); 
					 }else if (PROX_PETICION==5) { 
						 peticionDenunciarJugador(); 
					 }else{
						 PULL_ACTIVO=false; 
					 }
	            }
	        }, TIEMPO_PULL);
		}else{
			this.PULL_ACTIVO=false;
		}
    }
    
    /**
     * Status poll. It sends the player's name, uuid and points and the lobby, bot and speed
     * settings, all read fresh from preferences each time, so changes made in the settings dialogs
     * reach the server on the next poll. Without a connection it shows m_conexion, closes the
     * screen and stops the loop.
     */
    public void peticionPull(){
    	if (util.isOnline()){
    		
	    	Log.d("XXX", "peticionPullSalon");
	    	
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "status_salon");
			data.put("nombre",pref.getString("nombre", "jug"));		
			data.put("uuid",pref.getString("userID", ""));
			data.put("puntos",pref.getLong("puntos", 0)+"");
			data.put("id_salon",pref.getInt("id_salon", 0)+"");
			data.put("bots",pref.getInt("num_bots", 0)+"");
			data.put("velocidad",pref.getInt("num_velocidad", 0)+"");
			
			// Type 0 selects the status branch of respuestaPull; the request goes to Util.DOMINIO
			// plus Util.SRV_BRISCA.
			P_PullSalon peticion = new P_PullSalon(data, this, 0);
			peticion.execute(Util.DOMINIO+Util.SRV_BRISCA);	
			
    	}else{
    		cargaToast(getString(R.string.m_conexion));
    	    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
	    	this.PROX_PETICION=-1;
    	}
   }
    
    /**
     * Handles every reply. A reply counts as good when error is false and res is neither null nor
     * empty: ERROR_COUNT is reset, the reply is parsed as a JSON object, the TIPO branch runs, and
     * pull() then schedules the next tick. In most branches an exito other than "true" closes the
     * screen and stops the loop.
     */
    public void respuestaPull(String res,boolean error,int TIPO) {

    	Log.d("XXX", "respuestaPullSalon ");
    	
		if (error==false && res!=null && !"".equals(res)){
			this.ERROR_COUNT=0;
			if (TIPO==0){
				// The status reply is expected to carry exito, mesas, mensajes, conectados, estado
				// and id_jug, each read without a null check.
				JSONObject obj = (JSONObject)JSONValue.parse(res);
				String exito=obj.get("exito").toString();
				if (exito.equals("true")) {
					
					JSONArray mesas=(JSONArray)obj.get("mesas");
					// A list is rebuilt only when its array text changed since the last reply, so
					// an idle lobby does not recreate three adapters every two seconds or lose
					// scroll positions.
					if (!mesas.toString().equals(this.ultimoMesas)) {
						this.ultimoMesas=mesas.toString();
						recargaMesas(mesas);
					}
					
					JSONArray mensajes=(JSONArray)obj.get("mensajes");
					if (!mensajes.toString().equals(this.ultimoChat)) {
						this.ultimoChat=mensajes.toString();
						recargaChat(mensajes);
					}
					
					JSONArray conectados=(JSONArray)obj.get("conectados");
					if (!conectados.toString().equals(this.ultimoConectados)) {
						this.ultimoConectados=conectados.toString();
						recargaConectados(conectados);
					}
					
					// estado becomes ID_MESA, the list index of the player's table or -1. id_jug
					// becomes the seat compared with each table's admin. Both are read after
					// recargaMesas, so the get calls below use the freshly built list.
					this.ID_MESA=Integer.valueOf(obj.get("estado").toString());
					this.ID_JUG=Integer.valueOf(obj.get("id_jug").toString());
					
					//con la mesa completa se pasa a V_Mesa
					if (this.ID_MESA!=-1){
						// The table's bots and speed are copied into preferences, so later status
						// polls report the table's values rather than old local ones. The table
						// admin's own stored choice is kept, since the polls carry it to the table.
						SharedPreferences.Editor editor = pref.edit();
						if (valuesMesa.get(this.ID_MESA).admin!=this.ID_JUG){
							editor.putInt("num_bots", valuesMesa.get(this.ID_MESA).num_bots);
					        editor.putInt("num_velocidad", valuesMesa.get(this.ID_MESA).num_velocidad);
					        editor.commit();
						}
						// A table whose num equals 4 is full. Its index and the seat are saved
						// under id_mesa and id_jug before V_Mesa starts, and the loop is stopped
						// so this screen stops polling underneath it; onResume restarts it when
						// the player comes back.
						if (valuesMesa.get(this.ID_MESA).num==4){
					        editor = pref.edit();
					        editor.putInt("id_mesa", this.ID_MESA);
							editor.putInt("id_jug", this.ID_JUG);
							editor.commit();							
					        Intent i = new Intent(getApplicationContext(), V_Mesa.class);
					        startActivity(i);
					        overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
							this.PROX_PETICION=-1;
						}
					}

				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					this.PROX_PETICION=-1;
				}				
			}else if (TIPO==1){

				// Reply to an action request: the loop goes back to plain status polling, unless
				// it was stopped or another request was queued meanwhile.
				if (this.PROX_PETICION==1) {
					this.PROX_PETICION = 0;
				}
				
				// A send reply refreshes only the chat; tables and players wait for the next
				// status poll.
				JSONObject obj = (JSONObject)JSONValue.parse(res);
				String exito=obj.get("exito").toString();
				int error2=Integer.valueOf(obj.get("error").toString());
				if (exito.equals("true")) {
					JSONArray mensajes=(JSONArray)obj.get("mensajes");
					if (!mensajes.toString().equals(this.ultimoChat)) {
						this.ultimoChat=mensajes.toString();
						recargaChat(mensajes);
					}
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					this.PROX_PETICION=-1;
				}				
			}else if (TIPO==2){

				// Closes the loading dialog opened by accionConectarMesa. ID_MESA and ID_JUG first
				// take the stored id_mesa and id_jug, and a successful reply's estado and id_jug
				// replace them. Unlike the status branch, the table's bots and speed are copied
				// into preferences even when this player is the table's admin.
				this.dialogCargando.cancel();
				
				if (this.PROX_PETICION==2) {
					this.PROX_PETICION = 0;
				}
				
				JSONObject obj = (JSONObject)JSONValue.parse(res);
				String exito=obj.get("exito").toString();
				int error2=Integer.valueOf(obj.get("error").toString());
				this.ID_MESA=pref.getInt("id_mesa", 0);
				this.ID_JUG=pref.getInt("id_jug", 0);

				if (exito.equals("true")) {
					JSONArray mesas=(JSONArray)obj.get("mesas");
					if (!mesas.toString().equals(this.ultimoMesas)) {
						this.ultimoMesas=mesas.toString();
						recargaMesas(mesas);
					}
					this.ID_MESA=Integer.valueOf(obj.get("estado").toString());
					this.ID_JUG=Integer.valueOf(obj.get("id_jug").toString());
					//con la mesa completa se pasa a V_Mesa
					if (this.ID_MESA!=-1){
						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("num_bots", valuesMesa.get(this.ID_MESA).num_bots);
				        editor.putInt("num_velocidad", valuesMesa.get(this.ID_MESA).num_velocidad);
				        editor.commit();						
						if (valuesMesa.get(this.ID_MESA).num==4){
					        editor = pref.edit();
					        editor.putInt("id_mesa", this.ID_MESA);
							editor.putInt("id_jug", this.ID_JUG);
							editor.commit();
					        Intent i = new Intent(getApplicationContext(), V_Mesa.class);
					        startActivity(i);
					        overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
							this.PROX_PETICION=-1;
						}
					}
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					this.PROX_PETICION=-1;
				}				
				
			}else if (TIPO==3){
				
				// Leave-table reply: both ids become -1 whatever the outcome. On success only the
				// table list is refreshed, and the lobby stays open.
				this.dialogCargando.cancel();
				
				if (this.PROX_PETICION==3) {
					this.PROX_PETICION = 0;
				}
				
				JSONObject obj = (JSONObject)JSONValue.parse(res);
				String exito=obj.get("exito").toString();
				int error2=Integer.valueOf(obj.get("error").toString());

				this.ID_MESA=-1;
				this.ID_JUG=-1;

				if (exito.equals("true")) {
					this.ID_MESA=-1;
					this.ID_JUG=-1;
					JSONArray mesas=(JSONArray)obj.get("mesas");
					if (!mesas.toString().equals(this.ultimoMesas)) {
						this.ultimoMesas=mesas.toString();
						recargaMesas(mesas);	
					}
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					this.PROX_PETICION=-1;
				}		
			}else if (TIPO==4){

				// Leave-lobby reply: the screen closes whether exito is "true" or not, and only
				// the failure path also sets PROX_PETICION to -1.
				this.dialogCargando.cancel();
				
				if (this.PROX_PETICION==4) {
					this.PROX_PETICION = 0;
				}
				
				JSONObject obj = (JSONObject)JSONValue.parse(res);
				String exito=obj.get("exito").toString();
				int error2=Integer.valueOf(obj.get("error").toString());

				this.ID_MESA=-1;
				if (exito.equals("true")){
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					this.PROX_PETICION=-1;
				}				
			}else if (TIPO==5){

				// The report reply is not parsed; any non-empty reply without error shows the
				// thanks toast.
				if (this.PROX_PETICION==5) {
					this.PROX_PETICION = 0;
				}
				
				cargaToast(getString(R.string.m_gracias_reporte));
			}
			pull();
		}else{
			// Failures while online are retried through pull(). Example: the first and second
			// failures in a row raise ERROR_COUNT to 1 and 2 and poll again. The third makes it 3,
			// which is greater than 2, so m_servidor_off is shown and the screen closes. With no
			// connection it closes on the first failure.
			if (util.isOnline()){
				this.ERROR_COUNT++;
				if (this.ERROR_COUNT>2){
					cargaToast(getString(R.string.m_servidor_off));
			    	overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					this.PROX_PETICION=-1;
				}else{
					pull();
				}
			}else{
				cargaToast(getString(R.string.m_conexion));
		    	overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				this.PROX_PETICION=-1;
			}
		}
	}
    
	/**
	 * Hides the keyboard, then queues the typed text. The text must be at least two characters
	 * (length greater than 1): "ok" is queued, while "k" only shows m_mensaje_invalido. The text
	 * travels to peticionEnviar through the "mensaje" preference, and the box is cleared once the
	 * message is queued.
	 */
	public void accionEnviar(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		if (PROX_PETICION == 1){
			// A previous message is still waiting to be sent; the text stays in the box.
			cargaToast("Enviando mensaje, espera unos segundos");
		}else if (mensaje.length()>1){
			SharedPreferences.Editor editor = pref.edit();
	        editor.putString("mensaje", mensaje.getText().toString());
			editor.commit();
			PROX_PETICION=1;
			mensaje.setText("");
		}else{
			cargaToast(getString(R.string.m_mensaje_invalido));
		}		
	}
	
	/**
	 * Sends the queued chat text as type 1. Its reply carries the updated message list that the
	 * type 1 branch shows.
	 */
	public void peticionEnviar(){
    	if (util.isOnline()){
			Log.d("XXX", "peticionEnviar");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "mens_salon");
			data.put("mensaje",pref.getString("mensaje", ""));
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_salon",pref.getInt("id_salon", 0)+"");
			P_PullSalon peticion = new P_PullSalon(data, this,1);
			peticion.execute(Util.DOMINIO+Util.SRV_BRISCA);	
    	}else{
    		cargaToast(getString(R.string.m_conexion));
    	    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
	    	this.PROX_PETICION=-1;
    	}
	}
	
	/**
	 * The loading dialog appears at once, though the join request goes out only on the next tick.
	 * The table index passes to peticionConectarMesa through the id_mesa preference, and the type
	 * 2 branch of respuestaPull closes the dialog.
	 */
	public void accionConectarMesa(int id_mesa){
		cargaVentanaLoading("Brisca",getString(R.string.m_conectando_mesa));
		SharedPreferences.Editor editor = pref.edit();
        editor.putInt("id_mesa", id_mesa);
		editor.commit();
		PROX_PETICION=2;
	}
	
	public void peticionConectarMesa(){
    	if (util.isOnline()){
			Log.d("XXX", "peticionConectarMesa");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "con_mesa");
			// id_mesa defaults to 0 when nothing has been stored; accionConectarMesa always stores
			// it before setting code 2.
			data.put("id_mesa",pref.getInt("id_mesa", 0)+"");
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_salon",pref.getInt("id_salon", 0)+"");

			P_PullSalon peticion = new P_PullSalon(data, this,2);
			peticion.execute(Util.DOMINIO+Util.SRV_BRISCA);					
    	}else{
    		cargaToast(getString(R.string.m_conexion));
    	    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
	    	this.PROX_PETICION=-1;
    	}
	}

	/**
	 * The table is stored in preferences as id_mesa, which peticionDesconectarMesa sends.
	 */
	public void accionDesconectarMesa(int id_mesa){
		// The loading dialog stays until the type 3 branch of respuestaPull cancels it; code 3 is
		// sent on the next tick.
		cargaVentanaLoading("Brisca",getString(R.string.m_desconectando_mesa));
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		PROX_PETICION=3;
	}
	
	public void peticionDesconectarMesa(){
    	if (util.isOnline()){
			Log.d("XXX", "peticionConectarMesa");
			HashMap<String,String> data = new HashMap<String,String>();
			// Uses the same id_mesa, uuid and id_salon fields as the join request, with the
			// desc_mesa service.
			data.put("service", "desc_mesa");
			data.put("id_mesa",pref.getInt("id_mesa", 0)+"");
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_salon",pref.getInt("id_salon", 0)+"");
	
			P_PullSalon peticion = new P_PullSalon(data, this,3);
			peticion.execute(Util.DOMINIO+Util.SRV_BRISCA);					
    	}else{
    		cargaToast(getString(R.string.m_conexion));
    	    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
	    	this.PROX_PETICION=-1;
    	}
	}	
    
	/**
	 * Stores nothing, because desc_salon needs only uuid and id_salon, which are already in
	 * preferences. The type 4 reply closes the screen.
	 */
	public void accionDesconectarSalon(){
		cargaVentanaLoading("Brisca",getString(R.string.m_saliendo_salon));
		PROX_PETICION=4;
	}
	
	public void peticionDesconectarSalon(){
    	if (util.isOnline()){
			Log.d("XXX", "peticionDesconectarSalon");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "desc_salon");
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_salon",pref.getInt("id_salon", 0)+"");
			
			P_PullSalon peticion = new P_PullSalon(data, this,4);
			peticion.execute(Util.DOMINIO+Util.SRV_BRISCA);					
    	}else{
    		cargaToast(getString(R.string.m_conexion));
    	    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
	    	this.PROX_PETICION=-1;
    	}		
	}
	
	/**
	 * The reason must be at least two characters. The reason and the reported id pass to
	 * peticionDenunciarJugador through the "motivo" and "reported_user_id" preferences. No loading
	 * dialog is shown; the result arrives as a toast.
	 */
	public void accionDenunciar(String motivo,String user_id) {
		if (motivo.length()>1){
			SharedPreferences.Editor editor = pref.edit();
	        editor.putString("motivo", motivo);
	        editor.putString("reported_user_id", user_id);
			editor.commit();
			PROX_PETICION=5;
		}else{
			cargaToast(getString(R.string.m_motivo_invalido));
		}
	}

	public void peticionDenunciarJugador(){
    	if (util.isOnline()){
			Log.d("XXX", "peticionDenunciarJugador");
			
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "denunciar_user");
			data.put("motivo",pref.getString("motivo", ""));
			data.put("user_id",pref.getString("userID", ""));
			data.put("reported_user_id",pref.getString("reported_user_id", ""));
			
			P_PullSalon peticion = new P_PullSalon(data, this,5);
			// Reports go to Util.SRV_TXL rather than the SRV_BRISCA used by every other request,
			// and the reporter is identified by the stored userID under "user_id".
			peticion.execute(Util.DOMINIO+Util.SRV_TXL);	
    	}else{
    		cargaToast(getString(R.string.m_conexion));
    	    overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
	    	this.PROX_PETICION=-1;
    	}
	}
	
    /** 
     *   
     *     RECARGAS LISTAS
     *   
     */

    private void recargaMesas(JSONArray mesas){
    	// Rebuilds the whole table list from the reply. Each table is read with its num, bots,
    	// speed and admin, plus at least four jugadores entries, one per seat, taken in order. num
    	// is what the code compares with 4 to decide whether a table is full or can be joined.
    	valuesMesa = new ArrayList<DTOmesa>();
		
    	for (int i=0;i<mesas.size();i++){
			JSONObject obj = (JSONObject)mesas.get(i);
			JSONArray jugadores=(JSONArray)obj.get("jugadores");
			int num=Integer.valueOf(obj.get("num").toString());
			int num_bots=Integer.valueOf(obj.get("num_bots").toString());
			int num_velocidad=Integer.valueOf(obj.get("num_velocidad").toString());

			int admin=Integer.valueOf(obj.get("admin").toString());
			String nombres[]=new String[4];
			String imas[]=new String[4];
			long puntos[]=new long[4];
			JSONObject aux;
			for (int j=0;j<4;j++){
				aux=(JSONObject)jugadores.get(j);
				nombres[j]=aux.get("nombre").toString();
				imas[j]=aux.get("ima").toString();
				puntos[j]=Long.valueOf(aux.get("puntos").toString());
	    	}
			valuesMesa.add(new DTOmesa(num,nombres,imas,puntos,num_bots,num_velocidad,admin));
		}

		// Setting a new adapter sends the list back to its top, so the first visible row is saved
		// and restored and the view keeps its place when tables change.
		int position = listaMesas.getFirstVisiblePosition();
		MesasItemAdapter adpt = new MesasItemAdapter(this, R.layout.lista_mesas, valuesMesa,myHeight,myWidth);
		listaMesas.setAdapter(adpt);
		listaMesas.setSelection(position);
    }
    
    private void recargaChat(JSONArray mensajes){

		// Each message needs nombre, ima, mensaje and user_id. user_id lets the click handler skip
		// the player's own messages. The scroll position is not restored here, unlike the other
		// two lists.
		valuesChat = new ArrayList<DTOmensajes>();
		for (int i=0;i<mensajes.size();i++){
			JSONObject obj = (JSONObject)mensajes.get(i);
			valuesChat.add(new DTOmensajes(obj.get("nombre").toString(),obj.get("ima").toString(),obj.get("mensaje").toString(),obj.get("user_id").toString()));
		}
		
    	ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, valuesChat,myHeight,myWidth,0);
    	listaChat.setAdapter(adpt);
    }
    
    private void recargaConectados(JSONArray conectados){
		valuesCon = new ArrayList<DTOjug>();
		
		for (int i=0;i<conectados.size();i++){
			JSONObject obj = (JSONObject)conectados.get(i);
			// Connected players carry only name, picture and id; the remaining DTOjug arguments
			// are filled with "", 0 and 0.
			valuesCon.add(new DTOjug(obj.get("nombre").toString(),obj.get("ima").toString(),"",0,0,obj.get("user_id").toString()));
		}

		int position = listaCon.getFirstVisiblePosition();
		ConectadosItemAdapter adpt = new ConectadosItemAdapter(this, R.layout.lista_chat, valuesCon,myHeight,myWidth);
		listaCon.setAdapter(adpt);
		listaCon.setSelection(position);		
		// Replaces the header text set in adjust with the player count. Example: with nombre_salon
		// "Centro" and three entries, it reads "Salón Centro - 3 online".
		tinfo.setText("Salón "+pref.getString("nombre_salon", "")+" - "+conectados.size()+" online");
    }

    
    /** 
     *   
     *     INICIALIZACION
     *   
     */

    private void init(){

    	// The shared toast has to exist before any cargaToast call, including the offline path of
    	// the first poll.
    	this.iniciaToast();
    	
    	tinfo=(TextView)findViewById(R.id.tinfo);
    	tjug=(TextView)findViewById(R.id.tjug);
    	tpunt=(TextView)findViewById(R.id.tpunt);

    	madero=(ImageView)findViewById(R.id.madero);
    	avatar=(ImageView)findViewById(R.id.avatar);
    	barra=(ImageView)findViewById(R.id.barra);
    	
    	bcerrar=(Button)findViewById(R.id.bcerrar);
    	// Like every button in this class, it swaps to the pressed background on ACTION_DOWN and
    	// acts on ACTION_UP. Returning false lets the button's own touch handling also receive the
    	// events.
    	bcerrar.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					cargaVentanaMenu();
	    		}
	    		return false;
	    	}
    	});     

    	bajustes=(Button)findViewById(R.id.bajustes);
    	bajustes.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
	    			cargaVentanaOpciones();
	    		}
	    		return false;
	    	}
    	});  
    	
    	benviar=(Button)findViewById(R.id.benviar);
    	benviar.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			benviar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			benviar.setBackgroundResource(R.drawable.boton_azul_rect);
	    			// An empty box does nothing; accionEnviar applies the two-character rule to
	    			// anything longer.
	    			if (mensaje.getText().toString().length()>0){
	    				accionEnviar();
	    			}
	    		}
	    		return false;
	    	}
    	});  

    	mensaje=(EditText)findViewById(R.id.mensaje);
    	mensaje.setLongClickable(false);
    	// Enter only hides the keyboard and does not send; sending needs the benviar button.
    	mensaje.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
			    if (event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
			        handled = true;
			    }
			    return handled;
			}
		});	
	    // Chat input is capped at 100 characters as typed.
	    InputFilter[] FilterArray = new InputFilter[1];
	    FilterArray[0] = new InputFilter.LengthFilter(100);
	    mensaje.setFilters(FilterArray); 			
		
		listaMesas=(ListView) findViewById(R.id.listaMesas);
		// While Util.penalizado reports a penalty, taps only show the remaining minutes: under 1
		// gives the seconds text, exactly 1 the singular, and 3 gives "espera 3 minutos".
		// Otherwise a seatless player can open the join dialog for a table with num under 4. A
		// seated player can open only their own table's settings, and other taps do nothing.
		listaMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (!util.penalizado(pref)){
					if (ID_MESA==-1){
						if (valuesMesa.get(position).num<4){
							cargaVentanaConectarMesa(position);
						}
					}else if (ID_MESA==position){
						cargaVentanaAjustesMesa(position);
					}
				}else{
					int resta=util.minutosPenalizacion(pref);
					if (resta < 1) {
						cargaToast("Penalizado, espera unos segundos");
					} else {
						if (resta==1){
							cargaToast("Penalizado, espera "+resta+" minuto");
						}else{
							cargaToast("Penalizado, espera "+resta+" minutos");
						}
					}
				}
			}
		});	    
    
    	listaCon=(ListView) findViewById(R.id.listaCon);
    	listaCon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Tapping the player's own entry does nothing; any other player opens the player
				// dialog.
				if (!valuesCon.get(position).user_id.equals(pref.getString("userID", ""))){
					cargaVentanaUsuario(valuesCon.get(position).nombre,valuesCon.get(position).user_id);
				}
			}
		});	
		
		listaChat=(ListView) findViewById(R.id.listaChat);
		listaChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				if (!valuesChat.get(position).user_id.equals(pref.getString("userID", ""))){
					cargaVentanaUsuario(valuesChat.get(position).nombre,valuesChat.get(position).user_id);
				}
			}
		});

		// Until the first reply, the list shows ten empty tables: names "-", no pictures, points
		// -1, num 0 and admin -1. Because num is 0, tapping one while seatless opens the join
		// dialog for that index. All ten entries receive the same three arrays.
		valuesMesa = new ArrayList<DTOmesa>();
		String nom[]=new String[4];
		String imas[]=new String[4];
		long puntos[]=new long[4];
		for (int i=0;i<4;i++){
			nom[i]="-";
			imas[i]="";
			puntos[i]=-1;
		}
		for (int i=0;i<10;i++){
			valuesMesa.add(new DTOmesa(0,nom,imas,puntos,0,0,-1));
		}
		int position = listaMesas.getFirstVisiblePosition();
		MesasItemAdapter adpt = new MesasItemAdapter(this, R.layout.lista_mesas, valuesMesa,myHeight,myWidth);
		listaMesas.setAdapter(adpt);
		listaMesas.setSelection(position);
	}	
    
    /**
     * Sizes every main-screen view from the screen size. Text sizes are set in pixels as a
     * percentage of the width, so 6 percent of 1080 gives 64 px after integer division.
     */
    private void adjust(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");

    	Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		// Example on a 1080x1920 screen: the avatar is 1080/9 = 120 px wide and 1920/14 = 137 px
		// tall, the same height as barra below.
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(myWidth/9,myHeight/14);
		avatar.setLayoutParams(rlp);

		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		rlp2.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		rlp2.leftMargin=myWidth/50;
		rlp2.topMargin=myHeight/80;
		tjug.setLayoutParams(rlp2);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		tjug.setTypeface(type2);
		
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		rlp3.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		rlp3.leftMargin=myWidth/50;
		rlp3.topMargin=myHeight/80;
		tpunt.setLayoutParams(rlp3);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		tpunt.setTypeface(type2);
		
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		rlp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		rlp4.topMargin=myHeight/140;
		rlp4.rightMargin=myWidth/100;
		bcerrar.setLayoutParams(rlp4);		
		
		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		// bajustes sits just left of bcerrar by computing its left margin. With width 1080, each
		// button is 1080/12 = 90 px and the gap is 1080/100 = 10 px. The margin is 1080 - (90 +
		// 10) * 2 = 880, so bajustes spans 880 to 970. bcerrar, aligned right with a 10 px margin,
		// spans 980 to 1070.
		rlp6.leftMargin=myWidth-(((myWidth/12)+myWidth/100)*2);
		rlp6.topMargin=myHeight/140;
		rlp6.rightMargin=myWidth/100;
		bajustes.setLayoutParams(rlp6);	
		
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(myWidth,myHeight/14);
		barra.setLayoutParams(rlp5);

		RelativeLayout.LayoutParams rlp8 = new RelativeLayout.LayoutParams(myWidth,myHeight/20);
		rlp8.addRule(RelativeLayout.BELOW, barra.getId());
		tinfo.setLayoutParams(rlp8);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		tinfo.setGravity(Gravity.CENTER);
		tinfo.setText("Salon "+pref.getString("nombre_salon", "Salon"));
		tinfo.setTypeface(type2);		
		
		// At 1920 px high the table list is 640 + 192 = 832 px. actualizaMuestraChat sets this
		// again right after, taller when the chat is hidden.
		RelativeLayout.LayoutParams rlp9 = new RelativeLayout.LayoutParams(myWidth,myHeight/3+myHeight/10);
		rlp9.addRule(RelativeLayout.BELOW, tinfo.getId());
		listaMesas.setLayoutParams(rlp9);	
		
		RelativeLayout.LayoutParams rlp10 = new RelativeLayout.LayoutParams(myWidth,myHeight/2);
		rlp10.addRule(RelativeLayout.BELOW, listaMesas.getId());
		madero.setLayoutParams(rlp10);	
		
		// The chat takes two thirds of the width and the player list the last third minus
		// width/25. At 1080 px that is 720 and 360 - 43 = 317, each with a width/80 left margin.
		RelativeLayout.LayoutParams rlp11 = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3)-(myHeight/18));
		rlp11.addRule(RelativeLayout.BELOW, listaMesas.getId());
		rlp11.topMargin=myHeight/200;
		rlp11.leftMargin=myWidth/80;
		listaChat.setLayoutParams(rlp11);	

		RelativeLayout.LayoutParams rlp14 = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/25),(myHeight/3)-(myHeight/18));
		rlp14.addRule(RelativeLayout.BELOW, listaMesas.getId());
		rlp14.addRule(RelativeLayout.RIGHT_OF, listaChat.getId());
		rlp14.topMargin=myHeight/200;
		rlp14.leftMargin=myWidth/80;
		listaCon.setLayoutParams(rlp14);	
		
		// The message box and send button repeat the chat and player-list split in the row beneath
		// the chat list.
		RelativeLayout.LayoutParams rlp12 = new RelativeLayout.LayoutParams((myWidth/3)*2,myHeight/13);
		rlp12.addRule(RelativeLayout.BELOW, listaChat.getId());
		rlp12.topMargin=myHeight/200;
		rlp12.leftMargin=myWidth/80;
		mensaje.setLayoutParams(rlp12);	
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		mensaje.setTypeface(type3);	
		
		RelativeLayout.LayoutParams rlp13 = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/25),myHeight/13);
		rlp13.addRule(RelativeLayout.BELOW, listaChat.getId());
		rlp13.addRule(RelativeLayout.RIGHT_OF, mensaje.getId());
		rlp13.topMargin=myHeight/200;
		rlp13.leftMargin=myWidth/80;
		benviar.setLayoutParams(rlp13);
		benviar.setPadding(0, 0, 0, myHeight/80);
		benviar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		benviar.setTypeface(type2);
    }
    
    /** 
     *   
     *     VENTANAS
     *   
     */
	private void cargaVentanaMenu() {
		// Builds the lobby menu into the shared dialog field, which its button listeners cancel
		// before acting. bcambiar opens the Facebook invite, bcompartir the system share sheet,
		// and bsalir queues the leave-lobby request.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		dialog = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_salon);

		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/2)-(myHeight/18));
		fondo.setLayoutParams(rlp);

		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.topMargin=myHeight/50;
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Salón "+pref.getString("nombre_salon", ""));
		
		ImageView imagen=(ImageView)dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp3.topMargin=myHeight/12;
		rlp3.leftMargin=myWidth/11;
		imagen.setLayoutParams(rlp3);		
		
		Button bcambiar=(Button)dialog.findViewById(R.id.bcambiar);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp4.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		rlp4.topMargin=myHeight/12;
		rlp4.leftMargin = myWidth/70;
		bcambiar.setLayoutParams(rlp4);
		bcambiar.setPadding(0, 0, 0, myHeight/60);
		bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bcambiar.setTypeface(type2);		

		ImageView imagen2=(ImageView)dialog.findViewById(R.id.imagen2);
		RelativeLayout.LayoutParams rlp7 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp7.addRule(RelativeLayout.BELOW, imagen.getId());
		rlp7.topMargin=myHeight/60;
		rlp7.leftMargin=myWidth/11;
		imagen2.setLayoutParams(rlp7);
		
		Button bcompartir=(Button)dialog.findViewById(R.id.bcompartir);
		RelativeLayout.LayoutParams rlp8 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp8.addRule(RelativeLayout.RIGHT_OF, imagen2.getId());
		rlp8.addRule(RelativeLayout.BELOW, imagen.getId());
		rlp8.topMargin=myHeight/60;
		rlp8.leftMargin = myWidth/70;
		bcompartir.setLayoutParams(rlp8);
		bcompartir.setPadding(0, 0, 0, myHeight/60);
		bcompartir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bcompartir.setTypeface(type2);			
		
		Button bsesion=(Button)dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		rlp5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp5.addRule(RelativeLayout.BELOW, bcompartir.getId());
		rlp5.topMargin=myHeight/60;
		bsesion.setLayoutParams(rlp5);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bsesion.setTypeface(type2);			
		
		bcambiar.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
	    			dialog.cancel();
	    			invitarFB();
	    		}
	    		return false;
	    	}
    	});   		
		
		bcompartir.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bcompartir.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bcompartir.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
	    			cargaVentanaInvitar();
	    		}
	    		return false;
	    	}
    	});  
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
	    			dialog.cancel();
					accionDesconectarSalon();
	    		}
	    		return false;
	    	}
    	});    
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
		    @Override
		    public void onDismiss(DialogInterface arg0) {	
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
	 * Builds the progress dialog into dialogCargando. respuestaPull cancels it for types 2, 3 and
	 * 4, and onDestroy dismisses it. Being cancelable, the back key can close it early, but the
	 * queued request is still sent because PROX_PETICION stays set.
	 */
	private void cargaVentanaLoading(String titulo,String mensaje) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface type4 = Typeface.createFromAsset(getAssets(),"fonts/MAIANB.TTF");
		
		dialogCargando = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
		dialogCargando.setCancelable(true);
		
		ImageView fondo=(ImageView)dialogCargando.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/10)*2);
		fondo.setLayoutParams(rlp);		

		TextView ttitulo=(TextView)dialogCargando.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.topMargin=myHeight/50;
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 8 / 100);
		ttitulo.setTypeface(type4);
		ttitulo.setText(titulo);

		ProgressBar progreso=(ProgressBar)dialogCargando.findViewById(R.id.progreso);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams((myWidth/8),(myWidth/8));
		rlp4.addRule(RelativeLayout.BELOW, ttitulo.getId());
		rlp4.topMargin=myHeight/100;
		rlp4.leftMargin = myWidth/60;
		progreso.setLayoutParams(rlp4);
		progreso.setVisibility(View.VISIBLE);
		
		TextView tmensaje=(TextView)dialogCargando.findViewById(R.id.tinfo);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(tmensaje.getLayoutParams());
		rlp5.addRule(RelativeLayout.BELOW, ttitulo.getId());
		rlp5.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
		rlp5.topMargin=myHeight/40;
		rlp5.leftMargin = myWidth/20;
		tmensaje.setLayoutParams(rlp5);
		tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100);
		tmensaje.setTypeface(type4);
		tmensaje.setText(mensaje);
		
		dialogCargando.show();
	}
	
	/**
	 * Reuses the single toast from iniciaToast and swaps in a freshly inflated view on each call.
	 * The text spans the full width at one twelfth of the height, with a size of 5 percent of the
	 * width.
	 */
	private void cargaToast(String mensaje) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
        
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));

		TextView text = (TextView) layout.findViewById(R.id.text);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(myWidth,myHeight/12);
		text.setLayoutParams(rlp2);	
		text.setGravity(Gravity.CENTER);
		text.setText(mensaje);
		text.setTypeface(type2);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		toast.setView(layout);
		toast.show();
	}

	/**
	 * Opens the system chooser for a plain-text ACTION_SEND. The body is the invitation text plus
	 * the app URL, and the subject names the player and the app.
	 */
	private void cargaVentanaInvitar() {
		String shareBody=getString(R.string.m_invitacion)+getString(R.string.app_url);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invitacion de "+pref.getString("nombre", "jug")+" desde "+getString(R.string.app_name)+" app");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(shareIntent, "Invitar via"));		
	}
	
	/**
	 * Read-only summary of the table at list position id_mesa before joining: admin name, speed
	 * and bot count. The index is final so the button listener can pass it to accionConectarMesa,
	 * which queues code 2.
	 */
	private void cargaVentanaConectarMesa(final int id_mesa) {

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
        
		dialog = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_con_mesa);
		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/2)+(myWidth/20),(myHeight/3)+(myHeight/9));
		fondo.setLayoutParams(rlp);

		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.topMargin=myHeight/50;
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin=(ImageView)dialog.findViewById(R.id.iadmin);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		rlp3.addRule(RelativeLayout.BELOW, ttitulo.getId());
		rlp3.topMargin=myHeight/40;
		rlp3.leftMargin = myWidth/15;
		iadmin.setLayoutParams(rlp3);

		TextView tadmin=(TextView)dialog.findViewById(R.id.tadmin);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams((myWidth/2)-(myHeight/15),tadmin.getLayoutParams().height);
		rlp4.addRule(RelativeLayout.BELOW, ttitulo.getId());
		rlp4.topMargin=myHeight/32;
		rlp4.leftMargin = myWidth/50;
		rlp4.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
		tadmin.setLayoutParams(rlp4);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		// admin -1 shows "-". Any other value indexes the table's four-entry name array, so it
		// must be a seat from 0 to 3.
		if (valuesMesa.get(id_mesa).admin!=-1){
			tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		}else{
			tadmin.setText("-");
		}
		tadmin.setTypeface(type2);
	
		ImageView itiempo=(ImageView)dialog.findViewById(R.id.itiempo);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		rlp5.addRule(RelativeLayout.BELOW, iadmin.getId());
		rlp5.topMargin=myHeight/60;
		rlp5.leftMargin = myWidth/15;
		itiempo.setLayoutParams(rlp5);
		// num_velocidad 0 shows the normal clock and the text "Normal"; any other value shows the
		// red clock and "Rápido".
		if (valuesMesa.get(id_mesa).num_velocidad==0){
			itiempo.setImageResource(R.drawable.tiempo_normal);
		}else{
			itiempo.setImageResource(R.drawable.tiempo_rojo);
		}		
		
		TextView ttiempo=(TextView)dialog.findViewById(R.id.ttiempo);
		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		rlp6.addRule(RelativeLayout.BELOW, iadmin.getId());
		rlp6.topMargin=myHeight/35;
		rlp6.leftMargin = myWidth/50;
		rlp6.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
		ttiempo.setLayoutParams(rlp6);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		if (valuesMesa.get(id_mesa).num_velocidad==0){
			ttiempo.setText("Normal");
		}else{
			ttiempo.setText("Rápido");
		}
		ttiempo.setTypeface(type2);

		ImageView ibots=(ImageView)dialog.findViewById(R.id.ibots);
		RelativeLayout.LayoutParams rlp7 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		rlp7.addRule(RelativeLayout.BELOW, itiempo.getId());
		rlp7.topMargin=myHeight/70;
		rlp7.leftMargin = myWidth/15;
		ibots.setLayoutParams(rlp7);
		
		TextView tbots=(TextView)dialog.findViewById(R.id.tbots);
		RelativeLayout.LayoutParams rlp8 = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		rlp8.addRule(RelativeLayout.BELOW, itiempo.getId());
		rlp8.topMargin=myHeight/35;
		rlp8.leftMargin = myWidth/50;
		rlp8.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
		tbots.setLayoutParams(rlp8);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
		tbots.setTypeface(type2);
		
		Button bsesion=(Button)dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams rlp9 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		rlp9.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp9.addRule(RelativeLayout.BELOW, ibots.getId());
		rlp9.topMargin=myHeight/55;
		bsesion.setLayoutParams(rlp9);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bsesion.setTypeface(type2);	
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bsesion.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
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
	 * One layout serves every seated player, with visibility switched on admin. The table's admin
	 * sees the speed and bot buttons with their icons, and everyone else sees the read-only admin,
	 * speed and bot rows in the same space. Both see the leave button, which queues code 3 for
	 * this table.
	 */
	private void cargaVentanaAjustesMesa(int id_mesa) {

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		// admin is decided against ID_JUG from the last reply, so a change of admin shows only
		// after a status poll updates both.
		boolean admin=false;
		if (valuesMesa.get(id_mesa).admin==ID_JUG){
			admin=true;
		}
		dialog = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_ajustes_mesa);

		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/2)+(myWidth/20),(myHeight/3)+(myHeight/10));
		fondo.setLayoutParams(rlp);

		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.topMargin=myHeight/50;
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin=(ImageView)dialog.findViewById(R.id.iadmin);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		rlp3.addRule(RelativeLayout.BELOW, ttitulo.getId());
		rlp3.topMargin=myHeight/40;
		rlp3.leftMargin = myWidth/15;
		iadmin.setLayoutParams(rlp3);
		if (admin){
			iadmin.setVisibility(View.INVISIBLE);
		}

		TextView tadmin=(TextView)dialog.findViewById(R.id.tadmin);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams((myWidth/2)-(myHeight/15),tadmin.getLayoutParams().height);
		rlp4.addRule(RelativeLayout.BELOW, ttitulo.getId());
		rlp4.topMargin=myHeight/32;
		rlp4.leftMargin = myWidth/50;
		rlp4.addRule(RelativeLayout.RIGHT_OF, iadmin.getId());
		tadmin.setLayoutParams(rlp4);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		if (valuesMesa.get(id_mesa).admin!=-1){
			tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		}else{
			tadmin.setText("-");
		}
		if (admin){
			tadmin.setVisibility(View.INVISIBLE);
		}
		tadmin.setTypeface(type2);
	
		ImageView itiempo=(ImageView)dialog.findViewById(R.id.itiempo);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		rlp5.addRule(RelativeLayout.BELOW, iadmin.getId());
		rlp5.topMargin=myHeight/60;
		rlp5.leftMargin = myWidth/15;
		itiempo.setLayoutParams(rlp5);
		if (admin){
			itiempo.setVisibility(View.INVISIBLE);
		}
		if (valuesMesa.get(id_mesa).num_velocidad==0){
			itiempo.setImageResource(R.drawable.tiempo_normal);
		}else{
			itiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		TextView ttiempo=(TextView)dialog.findViewById(R.id.ttiempo);
		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		rlp6.addRule(RelativeLayout.BELOW, iadmin.getId());
		rlp6.topMargin=myHeight/35;
		rlp6.leftMargin = myWidth/50;
		rlp6.addRule(RelativeLayout.RIGHT_OF, itiempo.getId());
		ttiempo.setLayoutParams(rlp6);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		if (valuesMesa.get(id_mesa).num_velocidad==0){
			ttiempo.setText("Normal");
		}else{
			ttiempo.setText("Rápido");
		}
		if (admin){
			ttiempo.setVisibility(View.INVISIBLE);
		}
		ttiempo.setTypeface(type2);

		ImageView ibots=(ImageView)dialog.findViewById(R.id.ibots);
		RelativeLayout.LayoutParams rlp7 = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		rlp7.addRule(RelativeLayout.BELOW, itiempo.getId());
		rlp7.topMargin=myHeight/70;
		rlp7.leftMargin = myWidth/15;
		ibots.setLayoutParams(rlp7);
		if (admin){
			ibots.setVisibility(View.INVISIBLE);
		}
		
		TextView tbots=(TextView)dialog.findViewById(R.id.tbots);
		RelativeLayout.LayoutParams rlp8 = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		rlp8.addRule(RelativeLayout.BELOW, itiempo.getId());
		rlp8.topMargin=myHeight/35;
		rlp8.leftMargin = myWidth/50;
		rlp8.addRule(RelativeLayout.RIGHT_OF, ibots.getId());
		tbots.setLayoutParams(rlp8);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
		if (admin){
			tbots.setVisibility(View.INVISIBLE);
		}
		tbots.setTypeface(type2);
			
		ImageView imagentiempo=(ImageView)dialog.findViewById(R.id.imagentiempo);
		RelativeLayout.LayoutParams rlp13 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp13.topMargin=myHeight/12;
		rlp13.leftMargin=myWidth/28;
		imagentiempo.setLayoutParams(rlp13);
		if (!admin){
			imagentiempo.setVisibility(View.INVISIBLE);
		}
		if (valuesMesa.get(id_mesa).num_velocidad==0){
			imagentiempo.setImageResource(R.drawable.tiempo_normal);
		}else{
			imagentiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		Button bcambiartiempo=(Button)dialog.findViewById(R.id.bcambiartiempo);
		RelativeLayout.LayoutParams rlp14 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp14.addRule(RelativeLayout.RIGHT_OF, imagentiempo.getId());
		rlp14.topMargin=myHeight/12;
		rlp14.leftMargin = myWidth/70;
		bcambiartiempo.setLayoutParams(rlp14);
		bcambiartiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		if (!admin){
			bcambiartiempo.setVisibility(View.INVISIBLE);
		}
		bcambiartiempo.setTypeface(type2);
		bcambiartiempo.setPadding(0, 0, 0, myHeight/60);

		ImageView imagenbots=(ImageView)dialog.findViewById(R.id.imagenbots);
		RelativeLayout.LayoutParams rlp15 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp15.addRule(RelativeLayout.BELOW, imagentiempo.getId());
		rlp15.topMargin=myHeight/60;
		rlp15.leftMargin=myWidth/28;
		imagenbots.setLayoutParams(rlp15);
		if (!admin){
			imagenbots.setVisibility(View.INVISIBLE);
		}
		
		Button bcambiarbots=(Button)dialog.findViewById(R.id.bcambiarbots);
		RelativeLayout.LayoutParams rlp16 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp16.addRule(RelativeLayout.RIGHT_OF, imagenbots.getId());
		rlp16.addRule(RelativeLayout.BELOW, imagentiempo.getId());
		rlp16.topMargin=myHeight/60;
		rlp16.leftMargin = myWidth/70;
		bcambiarbots.setLayoutParams(rlp16);
		bcambiarbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		if (!admin){
			bcambiarbots.setVisibility(View.INVISIBLE);
		}
		bcambiarbots.setTypeface(type2);
		bcambiarbots.setPadding(0, 0, 0, myHeight/60);
		
		Button bsesion=(Button)dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams rlp12 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		rlp12.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp12.addRule(RelativeLayout.BELOW, ibots.getId());
		rlp12.topMargin=myHeight/120;
		bsesion.setLayoutParams(rlp12);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bsesion.setTypeface(type2);	
		bsesion.setPadding(0, 0, 0, myHeight/60);
		
		// Both change buttons only open dialogs that write preferences; the new values reach the
		// server as velocidad and bots on the next status poll.
		bcambiartiempo.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
	    			cargaVentanaVelocidad();
	    		}
	    		return false;
	    	}
    	});   
		
		bcambiarbots.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
	    			cargaVentanaBots();
	    		}
	    		return false;
	    	}
    	});   		
		
	
		bsesion.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
	    			dialog.cancel();
	    			accionDesconectarMesa(id_mesa);
	    		}
	    		return false;
	    	}
    	});    		
		
		dialog.show();
	}
	
	/**
	 * Writes num_velocidad as 0 for normal or 1 for fast and changes nothing else. The next
	 * peticionPull sends the value.
	 */
	private void cargaVentanaVelocidad() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
        
		dialog = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_velocidad);

		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/3)*2,myHeight/3);
		fondo.setLayoutParams(rlp);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.topMargin=myHeight/50;
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(type2);	
		ttitulo.setText("Velocidad juego");

		ImageView inormal=(ImageView)dialog.findViewById(R.id.inormal);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp3.topMargin=myHeight/12;
		rlp3.leftMargin=myWidth/11;
		inormal.setLayoutParams(rlp3);

		Button bnormal=(Button)dialog.findViewById(R.id.bnormal);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp4.addRule(RelativeLayout.RIGHT_OF, inormal.getId());
		rlp4.topMargin=myHeight/12;
		rlp4.leftMargin = myWidth/70;
		bnormal.setLayoutParams(rlp4);
		bnormal.setPadding(0, 0, 0, myHeight/60);
		bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bnormal.setTypeface(type2);
		
		ImageView irapido=(ImageView)dialog.findViewById(R.id.irapido);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp5.addRule(RelativeLayout.BELOW, inormal.getId());
		rlp5.topMargin=myHeight/60;
		rlp5.leftMargin=myWidth/11;
		irapido.setLayoutParams(rlp5);
		
		Button brapido=(Button)dialog.findViewById(R.id.brapido);
		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp6.addRule(RelativeLayout.BELOW, inormal.getId());
		rlp6.addRule(RelativeLayout.RIGHT_OF, irapido.getId());
		rlp6.topMargin=myHeight/60;
		rlp6.leftMargin = myWidth/70;
		brapido.setLayoutParams(rlp6);
		brapido.setPadding(0, 0, 0, myHeight/60);
		brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		brapido.setTypeface(type2);
		
		bnormal.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
	    			SharedPreferences.Editor editor = pref.edit();
			        editor.putInt("num_velocidad", 0);
					editor.commit();
	    		}
	    		return false;
	    	}
    	});   		
		
		brapido.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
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
	 * Edits a bot count that starts from the stored num_bots, moves within 0 to 2, and is saved
	 * only by baceptar. Example: from 1, plus gives 2, plus again stays 2, and minus twice gives
	 * 0. Closing the dialog with back leaves the stored 1.
	 */
	private void cargaVentanaBots() {

		sum=pref.getInt("num_bots", 0);
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
        
		dialog = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);

		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/4)+(myHeight/28));
		fondo.setLayoutParams(rlp);		
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.topMargin=myHeight/50;
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(type2);	
		ttitulo.setText("Número de bots");
		
		RelativeLayout rel0=(RelativeLayout)dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams rlp8 = new RelativeLayout.LayoutParams(rel0.getLayoutParams());
		rlp8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp8.topMargin=myHeight/16;
		rel0.setLayoutParams(rlp8);
		
		Button bmenos=(Button)dialog.findViewById(R.id.bmenos);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		rlp3.topMargin=myHeight/70;
		bmenos.setLayoutParams(rlp3);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 10 / 100);
		bmenos.setTypeface(type2);
		bmenos.setPadding(0, 0, 0, myHeight/60);
		
		final TextView tnum=(TextView)dialog.findViewById(R.id.tnum);
		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
		rlp6.addRule(RelativeLayout.RIGHT_OF, bmenos.getId());
		rlp6.topMargin=myHeight/70;
		rlp6.leftMargin = myWidth/15;
		rlp6.rightMargin = myWidth/15;
		tnum.setLayoutParams(rlp6);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 10 / 100);
		tnum.setTypeface(type2);
		tnum.setText(""+sum);
		
		Button bmas=(Button)dialog.findViewById(R.id.bmas);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		rlp5.addRule(RelativeLayout.RIGHT_OF, tnum.getId());
		rlp5.topMargin=myHeight/70;
		bmas.setLayoutParams(rlp5);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 10 / 100);
		bmas.setTypeface(type2);
		bmas.setPadding(0, 0, 0, myHeight/60);
		
		Button baceptar=(Button)dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(myWidth/3-(myWidth/50),myHeight/11);
		rlp4.addRule(RelativeLayout.BELOW, rel0.getId());
		rlp4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp4.topMargin = myHeight/70;
		baceptar.setLayoutParams(rlp4);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		baceptar.setTypeface(type2);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		
		bmenos.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
	    			if (sum>0){
	    				sum--;
	    				tnum.setText(""+sum);
	    			}
	    		}
	    		return false;
	    	}
    	});   
		
		bmas.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bmas.setBackgroundResource(R.drawable.boton_verde_rect);
	    			// The upper limit is 2; a stored value already above 2 can only be lowered
	    			// here.
	    			if (sum<2){
	    				sum++;
	    				tnum.setText(""+sum);
	    			}
	    		}
	    		return false;
	    	}
    	});   		
		
		baceptar.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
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
     * The settings icons show the current choices: chat_off 0 shows chat_check, and tam_fuente 0
     * shows fuente_menos. borden opens the show-chat dialog and bvelocidad the chat font dialog.
     */
    private void cargaVentanaOpciones(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
        
		dialog = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_salon);

		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3));
		fondo.setLayoutParams(rlp);		
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.topMargin=myHeight/50;
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(type2);	
		ttitulo.setText("Ajustes salón");
		
		ImageView iorden=(ImageView)dialog.findViewById(R.id.iorden);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp3.topMargin=myHeight/12;
		rlp3.leftMargin=myWidth/11;
		iorden.setLayoutParams(rlp3);
		if (pref.getInt("chat_off", 0)==0){
			iorden.setImageResource(R.drawable.chat_check);
		}else{
			iorden.setImageResource(R.drawable.chat_cross);
		}
		
		Button borden=(Button)dialog.findViewById(R.id.borden);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp4.addRule(RelativeLayout.RIGHT_OF, iorden.getId());
		rlp4.topMargin=myHeight/12;
		rlp4.leftMargin = myWidth/70;
		borden.setLayoutParams(rlp4);
		borden.setPadding(0, 0, 0, myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		borden.setTypeface(type2);
		
		ImageView ivelocidad=(ImageView)dialog.findViewById(R.id.ivelocidad);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp5.addRule(RelativeLayout.BELOW, borden.getId());
		rlp5.topMargin=myHeight/60;
		rlp5.leftMargin=myWidth/11;
		ivelocidad.setLayoutParams(rlp5);
		if (pref.getInt("tam_fuente", 0)==0){
			ivelocidad.setImageResource(R.drawable.fuente_menos);
		}else{
			ivelocidad.setImageResource(R.drawable.fuente_mas);
		}
		
		Button bvelocidad=(Button)dialog.findViewById(R.id.bvelocidad);
		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp6.addRule(RelativeLayout.BELOW, borden.getId());
		rlp6.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		rlp6.topMargin=myHeight/60;
		rlp6.leftMargin = myWidth/70;
		bvelocidad.setLayoutParams(rlp6);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bvelocidad.setTypeface(type2);
		
		borden.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			borden.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaMostrarChat();
	    		}
	    		return false;
	    	}
    	});   	
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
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
     * Stores tam_fuente as 0 or 1. Clearing ultimoChat makes the next status reply rebuild the
     * chat list even when the messages are unchanged, so the new setting shows within one poll.
     */
    private void cargaVentanaFuente(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
     
		dialog = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_fuente);

		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3));
		fondo.setLayoutParams(rlp);		
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.topMargin=myHeight/50;
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(type2);	
		ttitulo.setText("Fuente del chat");
		
		ImageView imagen=(ImageView)dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp3.topMargin=myHeight/12;
		rlp3.leftMargin=myWidth/11;
		imagen.setLayoutParams(rlp3);
		
		Button bpalo=(Button)dialog.findViewById(R.id.bpalo);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp4.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		rlp4.topMargin=myHeight/12;
		rlp4.leftMargin = myWidth/70;
		bpalo.setLayoutParams(rlp4);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bpalo.setTypeface(type2);
		
		ImageView orden=(ImageView)dialog.findViewById(R.id.orden);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp5.addRule(RelativeLayout.BELOW, bpalo.getId());
		rlp5.topMargin=myHeight/60;
		rlp5.leftMargin=myWidth/11;
		orden.setLayoutParams(rlp5);
		
		Button bnumero=(Button)dialog.findViewById(R.id.bnumero);
		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp6.addRule(RelativeLayout.BELOW, bpalo.getId());
		rlp6.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		rlp6.topMargin=myHeight/60;
		rlp6.leftMargin = myWidth/70;
		bnumero.setLayoutParams(rlp6);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bnumero.setTypeface(type2);
		
		bpalo.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
	    			dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 0);
					editor.commit();
					ultimoChat="";
	    		}
	    		return false;
	    	}
    	});   	
		
		bnumero.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 1);
					editor.commit();
					ultimoChat="";
	    		}
	    		return false;
	    	}
    	});   		  
		
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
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
	 * Stores chat_off as 0 to show the chat or 1 to hide it, and applies it at once through
	 * actualizaMuestraChat instead of waiting for a poll.
	 */
	private void cargaVentanaMostrarChat() {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
        
		dialog = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_mostrar_chat);

		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3));
		fondo.setLayoutParams(rlp);		
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.topMargin=myHeight/50;
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(type2);	
		ttitulo.setText("Mostrar chat");
		
		ImageView imagen=(ImageView)dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp3.topMargin=myHeight/12;
		rlp3.leftMargin=myWidth/11;
		imagen.setLayoutParams(rlp3);
		
		Button bpalo=(Button)dialog.findViewById(R.id.bpalo);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp4.addRule(RelativeLayout.RIGHT_OF, imagen.getId());
		rlp4.topMargin=myHeight/12;
		rlp4.leftMargin = myWidth/70;
		bpalo.setLayoutParams(rlp4);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bpalo.setTypeface(type2);
		
		ImageView orden=(ImageView)dialog.findViewById(R.id.orden);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp5.addRule(RelativeLayout.BELOW, bpalo.getId());
		rlp5.topMargin=myHeight/60;
		rlp5.leftMargin=myWidth/11;
		orden.setLayoutParams(rlp5);
		
		Button bnumero=(Button)dialog.findViewById(R.id.bnumero);
		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp6.addRule(RelativeLayout.BELOW, bpalo.getId());
		rlp6.addRule(RelativeLayout.RIGHT_OF, orden.getId());
		rlp6.topMargin=myHeight/60;
		rlp6.leftMargin = myWidth/70;
		bnumero.setLayoutParams(rlp6);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bnumero.setTypeface(type2);
		
		bpalo.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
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
		
		bnumero.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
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
            public void onDismiss(DialogInterface arg0) {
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
	 * With the chat on, the table list is h/3 + h/10 tall (832 px at 1920) and both side lists are
	 * visible. With it off, the list grows to four fifths (1536 px) and both lists turn INVISIBLE,
	 * keeping their layout slots. The message box and send button are not hidden here.
	 */
	private void actualizaMuestraChat(){
		
		if (pref.getInt("chat_off", 0)==0){
			RelativeLayout.LayoutParams rlp9 = new RelativeLayout.LayoutParams(myWidth,myHeight/3+myHeight/10);
			rlp9.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(rlp9);	
			listaCon.setVisibility(View.VISIBLE);
			listaChat.setVisibility(View.VISIBLE);			
		}else{
			RelativeLayout.LayoutParams rlp9 = new RelativeLayout.LayoutParams(myWidth,(myHeight/5)*4);
			rlp9.addRule(RelativeLayout.BELOW, tinfo.getId());
			listaMesas.setLayoutParams(rlp9);	
			listaCon.setVisibility(View.INVISIBLE);
			listaChat.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Shows another player's picture and name with a single button that opens the report dialog.
	 * The player's own entries never reach here, because both list click handlers skip the stored
	 * userID.
	 */
	private void cargaVentanaUsuario(final String nombre,final String user_id) {
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
        
		dialog = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_usuario);

		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3)-(myHeight/18));
		fondo.setLayoutParams(rlp);
		
		ImageView imagen=(ImageView)dialog.findViewById(R.id.imagen);
		RelativeLayout.LayoutParams rlp10 = new RelativeLayout.LayoutParams((myWidth/7),(myWidth/7));
		rlp10.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp10.topMargin=myHeight/50;
		imagen.setLayoutParams(rlp10);		
		
		String url=Util.URL_IMA_FB.replace("[user_id]", user_id);
		Picasso.with(this).load(url).transform(new RoundedTransformation(myWidth/7, 5)).placeholder(R.drawable.sombra).fit().into(imagen);

		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.addRule(RelativeLayout.BELOW, imagen.getId());
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(type2);
		ttitulo.setText(nombre);
		
		ImageView ivelocidad=(ImageView)dialog.findViewById(R.id.ivelocidad);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		rlp5.addRule(RelativeLayout.BELOW, ttitulo.getId());
		rlp5.leftMargin=myWidth/11;
		rlp5.topMargin=myHeight/50;
		ivelocidad.setLayoutParams(rlp5);

		
		Button bvelocidad=(Button)dialog.findViewById(R.id.bvelocidad);
		RelativeLayout.LayoutParams rlp6 = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		rlp6.addRule(RelativeLayout.RIGHT_OF, ivelocidad.getId());
		rlp6.addRule(RelativeLayout.BELOW, ttitulo.getId());
		rlp6.leftMargin = myWidth/70;
		rlp6.topMargin=myHeight/48;
		bvelocidad.setLayoutParams(rlp6);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bvelocidad.setTypeface(type2);
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect);
	    			dialog.cancel();
					cargaVentanaDenunciar(nombre,user_id);
	    		}
	    		return false;
	    	}
    	});   		
		
		dialog.show();		
	}	
	
	/**
	 * The local mensaje shadows the chat box field, and it is final so the accept listener can
	 * read its text. Accept passes the text and user_id to accionDenunciar, which applies the
	 * two-character rule. Cancel only closes the dialog.
	 */
	private void cargaVentanaDenunciar(String nombre,final String user_id) {

		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
	    Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		
		dialog = new Dialog(V_Salon.this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reportar_usuario);

		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/3)-(myHeight/9));
		fondo.setLayoutParams(rlp);		
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		rlp2.topMargin=myHeight/50;
		rlp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(rlp2);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		ttitulo.setTypeface(type2);	
		ttitulo.setText("Reportar "+nombre);
		
		final EditText mensaje=(EditText)dialog.findViewById(R.id.mensaje);
		RelativeLayout.LayoutParams rlp8 = new RelativeLayout.LayoutParams((myWidth/3)*2,myHeight/12);
		rlp8.topMargin=myHeight/12;
		rlp8.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(rlp8);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		mensaje.setTypeface(type3);
		
		RelativeLayout rel0=(RelativeLayout)dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams rlp3 = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		rlp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlp3.addRule(RelativeLayout.BELOW, mensaje.getId());
		rlp3.topMargin=myHeight/50;
		rel0.setLayoutParams(rlp3);		
		
		Button baceptar=(Button)dialog.findViewById(R.id.baceptar);
		RelativeLayout.LayoutParams rlp4 = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100),myHeight/13);
		baceptar.setLayoutParams(rlp4);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		baceptar.setTypeface(type2);
		
		Button bcancelar=(Button)dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams rlp5 = new RelativeLayout.LayoutParams((myWidth/4)-(myWidth/100),myHeight/13);
		rlp5.leftMargin=myWidth/50;
		rlp5.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
		bcancelar.setLayoutParams(rlp5);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bcancelar.setTypeface(type2);
		
		baceptar.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
	    			dialog.cancel();
	    			accionDenunciar(mensaje.getText().toString(),user_id);
	    		}
	    		return false;
	    	}
    	});   		
		
		bcancelar.setOnTouchListener(new View.OnTouchListener() {
	    	public boolean onTouch(View v, MotionEvent event) {
	    		if ((event.getAction()) == MotionEvent.ACTION_DOWN) {
	    			bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	    		} else if ((event.getAction()) == MotionEvent.ACTION_UP) {
	    			bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
	    			dialog.cancel();
	    		}
	    		return false;
	    	}
    	});  
		
		
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface arg0) {
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
           @Override
           public void onCancel(DialogInterface dialog) {			 	 
           }
        });	    
        
    	mensaje.setLongClickable(false);
    	mensaje.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
			    if (event != null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
			        handled = true;
			    }
			    return handled;
			}
		});	
        
	    // The report reason is capped at 100 characters, the same limit as chat messages.
	    InputFilter[] FilterArray2 = new InputFilter[1];
	    FilterArray2[0] = new InputFilter.LengthFilter(100);
	    mensaje.setFilters(FilterArray2);   
		
		dialog.show();		
	}	
	
    /**
     * Shows the Facebook app invite with the app link and preview image from Util. When
     * AppInviteDialog.canShow() is false, nothing is shown and no message is given.
     */
    private void invitarFB(){
        String appLinkUrl = Util.FB_APP_LINK;
        String previewImageUrl = Util.FB_APP_IMG;
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(appLinkUrl)
                    .setPreviewImageUrl(previewImageUrl)
                    .build();
            AppInviteDialog.show(this, content);
        }
    }
    
    /** 
     *   
     *     TOAST
     *   
     */    
	private void iniciaToast(){
		// Creates the one Toast that cargaToast reuses, placed at the top of the screen with short
		// duration; its view is supplied on each cargaToast call.
		toast=new Toast(getApplicationContext());
	    toast.setGravity(Gravity.TOP, 0, 0);
	    toast.setDuration(Toast.LENGTH_SHORT);		
	}	
}
