/*
 * Runs the lobby screen of a game room: a grid of tables with two team slots each, a chat list, a
 * list of connected players and a message box, all refreshed by a polling loop against the game
 * server. The field PROX_PETICION chooses what each tick of pull sends: a status pull by default,
 * or one queued user action (send a message, join or leave a table, leave the room, report a
 * player). Each action's inputs travel through SharedPreferences from the accion method that
 * queues it to the peticion method that sends it. respuestaPull handles replies by the same type
 * numbers, rebuilds only the lists whose JSON changed, and opens V_Mesa once the player's table
 * reports num 4. Layout and text sizes are fractions of the screen's pixel size, and the settings
 * dialogs write preferences that the next status pull sends to the server.
 */
package drarorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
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
 * Lifecycle hooks start and stop the polling loop; everything else runs on the main thread, either
 * in touch listeners or in the Handler ticks posted by pull.
 */
public class V_Salon extends Activity {
	
	/**
	 * False until the first onResume, which comes right after onCreate. That first call only sets
	 * the flag, because onCreate has already started the loop and filled the header.
	 */
	private boolean primeraEjecucion = false;
	
	private TextView tjug,tpunt,tinfo;
	private ImageView avatar,madero,barra;
	private Button bcerrar,bajustes,benviar;
	private EditText mensaje;
	private GridView listaMesas;
	private ListView listaCon,listaChat;
	
	/**
	 * Besides user data and settings, these preferences carry each queued action's inputs
	 * (mensaje, id_mesa, id_equipo, motivo, reported_user_id) from the accion method that stores
	 * them to the peticion method that reads them when the tick fires.
	 */
	private SharedPreferences pref;
	/**
	 * Screen size in pixels, read once in onCreate; every layout size, margin and text size in
	 * this class is a fraction of these two.
	 */
	private int myHeight,myWidth;
	
	private ArrayList<DTOmensajes> valuesChat;
	private ArrayList<DTOjug> valuesCon;
	/**
	 * Two entries per table, team 0 then team 1, so table i of the server array sits at list
	 * positions 2i and 2i+1. The grid adapter is built on this same list, which is why grid click
	 * positions index it directly.
	 */
	private ArrayList<DTOmesa> valuesMesa;
	
    /**
     * Printed JSON of the last tables, messages and connected arrays shown; a reply whose array
     * prints the same text skips the rebuild. Setting one to the empty string forces a rebuild on
     * the next reply that carries that array.
     */
    private String ultimoChat,ultimoMesas,ultimoConectados;
    /**
     * ID_MESA is the table the server says the player sits at, -1 for none; ID_JUG is the player's
     * id from the reply; ID_EQUIPO is the team chosen when joining. All start at -1 and are
     * cleared again on leaving a table.
     */
    private int ID_JUG,ID_MESA,ID_EQUIPO;
    
    private Util util;
	/**
	 * One Toast reused for every message; cargaToast replaces its view on each call.
	 */
	private Toast toast;
	/**
	 * dialog always points at the ordinary dialog created last, and its button listeners cancel
	 * through this field. dialogCargando is the progress dialog that the replies to types 2, 3 and
	 * 4 cancel.
	 */
	private Dialog dialog,dialogCargando;
	
	/**
	 * ERROR_COUNT counts consecutive failed replies and resets on any good one. PROX_PETICION
	 * picks the next request: -1 stops the loop, 0 status pull, 1 chat message, 2 join table, 3
	 * leave table, 4 leave room, 5 report player; any other value also ends the loop.
	 */
	private int ERROR_COUNT,PROX_PETICION;
	/**
	 * Milliseconds between handling a reply and sending the next request; a queued user action
	 * therefore waits up to this long before it goes out.
	 */
	static int TIEMPO_PULL = 2000;
	/**
	 * True while a tick is scheduled or a request is in flight; onResume restarts the loop only
	 * when it is false, so two loops never run at once.
	 */
	private boolean PULL_ACTIVO;
	
	/**
	 * Full-screen ad, loaded in onCreate and shown at most once, by the delayed check there.
	 */
	private InterstitialAd interstitial;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {				
		super.onCreate(savedInstanceState);
		requestWindowFeature(1);       
        getWindow().setFlags(1024,1024);
        setContentView(R.layout.v_salon_2);
        
        // The pixel size is read before init and adjust, since both build adapters or layout sizes
        // from it.
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        myHeight = metrics.heightPixels;
        myWidth = metrics.widthPixels;
        
        // pref and util must exist before init, whose grid click handler uses them, and before
        // adjust, which reads the room name.
        pref = getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
        util = new Util(getApplicationContext());
        
        // init finds the views and shows a placeholder grid; adjust sizes everything;
        // actualizaMuestraChat then resets the grid height to match the saved chat setting,
        // overriding the height adjust gave it.
        init();
        adjust();
        actualizaMuestraChat();
        
        // Loop state at start: not seated, no failures, loop active with status pulls as the
        // default request.
        ID_JUG = -1;
        ID_EQUIPO = -1;
        ID_MESA = -1;
        ERROR_COUNT = 0;
        PULL_ACTIVO = true;
        PROX_PETICION = 0;
        
        // The printed JSON of an array always starts with a bracket, so it never equals these
        // empty strings and the first good reply rebuilds every list it carries.
        ultimoChat = "";
        ultimoMesas = "";        
        ultimoConectados = "";
        
        // The avatar URL is the util template with the stored user id in place of [user_id];
        // Picasso fits it to the view with rounded corners and shows the placeholder until it
        // loads.
        String url = util.URL_IMA_FB.replace("[user_id]",pref.getString("userID", ""));
		Picasso.with(this)
			.load(url)
			.transform(new RoundedTransformation(myWidth/9, 5))
			.fit()
			.placeholder(R.drawable.sombra)
			.into(avatar);
		
        tjug.setText(pref.getString("nombre", "jug"));
        tpunt.setText(util.puntosPretty(pref));
        
        // Starts the polling loop; every later request is scheduled through pull from the reply
        // handler.
        peticionPull();
        
        //ADS
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // Banner ad request, independent of the interstitial below.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // The interstitial loads now and the check below runs once after 2500 ms; if the ad has
        // not finished loading by then, it is never shown on this screen.
        interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.banner_tocho_id));        
        AdRequest adRequest2 = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest2);
        
		new Handler().postDelayed(new Runnable(){
			public void run() {	
				if (interstitial.isLoaded()) {										
					// Shown only when util.aleatorio, given 0 and frecuencia_ads (default 4),
					// returns exactly that upper value; both reads use the same key and default,
					// so they always agree.
					if (util.aleatorio(0,pref.getInt("frecuencia_ads",4))==pref.getInt("frecuencia_ads",4)){
						interstitial.show();
					}			
				}									
			}
		}, 2500);
		//FIN ADS		
	}
	
	@Override
	public void onStart() {
	    super.onStart();
	    // Analytics session start, paired with activityStop in onStop.
	    EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		// Stops the loop: the pending tick, or the reply of a request in flight, sees -1 and
		// clears PULL_ACTIVO, which lets onResume restart it. Any action queued but not yet sent
		// is dropped, because onResume resets the value to 0.
		PROX_PETICION = -1;
	    super.onStop();	    
	    EasyTracker.getInstance(this).activityStop(this);

	}	
		
	@Override
	protected void onResume() {
		// On later resumes a loop that died while stopped is restarted; if a tick is still
		// pending, setting 0 is enough for it to carry on as a status pull.
		if (primeraEjecucion){ 
			if (!PULL_ACTIVO){
				PULL_ACTIVO = true;
				PROX_PETICION = 0;
				peticionPull();
			}else{
				PROX_PETICION = 0;
			}
			// Header is reread from preferences so name and points saved while this screen was
			// hidden show up.
			tjug.setText(pref.getString("nombre", "jug"));
		    tpunt.setText(util.puntosPretty(pref));
		}else{			
			primeraEjecucion = true;
		}		
		super.onResume();
	}	
	
	@Override
	protected void onDestroy() {
		// Stops the loop and closes the progress dialog before the activity goes away.
		PROX_PETICION = -1;
		if(dialogCargando != null && dialogCargando.isShowing())
			dialogCargando.dismiss();
		super.onDestroy();
	}	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event){
		// MENU returns false so the key is not consumed; BACK opens the room menu instead of
		// leaving the screen, and every other key is reported as handled.
		boolean aux = true;
		if (keyCode == 82){ //MENU
			aux = false;
		} else if (keyCode == 4){ //BACK 
			cargaVentanaMenu();
		}
		return aux;
	}
	
	
	
	/**
	 * One tick of the loop: after TIEMPO_PULL ms it sends the request chosen by PROX_PETICION at
	 * that moment, not when the tick was posted, so an action queued meanwhile goes out in place
	 * of the status pull. Only one request runs at a time because the next tick is posted from the
	 * reply handler.
	 */
	public void pull(){
		// With -1 no tick is posted and the loop is marked dead at once.
		if (PROX_PETICION != -1){
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {	
					// Each branch starts one asynchronous request; its reply comes back through
					// respuestaPull, which calls pull again.
					if (PROX_PETICION == 0){
						peticionPull();
					}else if (PROX_PETICION == 1){
						peticionEnviar();
					}else if (PROX_PETICION == 2){
						peticionConectarMesa();
					}else if (PROX_PETICION == 3){
						peticionDesconectarMesa();
					}else if (PROX_PETICION == 4){
						peticionDesconectarSalon();
					}else if (PROX_PETICION == 5){
						peticionDenunciarJugador();
					}else{
						PULL_ACTIVO = false;
					}										
				}
			}, TIEMPO_PULL);
		}
		else{			
			PULL_ACTIVO = false;
		}
	}
	
	//PULL SALON
	public void peticionPull(){		
		// Sends type 0, the status pull. Along with identity and score it sends the stored bots,
		// speed and points-per-cow values; these are what the admin dialogs below write, and for
		// non-admins the reply overwrites them. Offline closes the screen and stops the loop.
		if (util.isOnline()){
			Log.d("XXX","peticionPullSalon");
			
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "status_salon");
			data.put("nombre", pref.getString("nombre", "jug"));
			data.put("uuid", pref.getString("userID", ""));
			// Numbers go out as decimal strings, e.g. 1500 points becomes "1500"; punt_vaca
			// defaults to 30 when never stored.
			data.put("puntos", pref.getLong("puntos",0) + "");
			data.put("id_salon", pref.getInt("id_salon",0)+"");
			data.put("bots", pref.getInt("num_bots",0)+"");
			data.put("velocidad", pref.getInt("num_velocidad",0)+"");
			data.put("punt_vaca", pref.getInt("punt_vaca",30)+"");
				    
			P_PullSalon peticion = new P_PullSalon(data,this,0);		
			peticion.execute(util.DOMINIO + util.SRV_MUS);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
		    finish();
		    // The loop is stopped as well as the screen closed; finish alone does not cancel ticks
		    // already posted to the Handler.
		    PROX_PETICION = -1;
		}	
	}

	//RESPUESTA PULL
	public void respuestaPull(String result,boolean error,int tipo) {
		Log.d("XXX","respuestaPullSalon " );
		// A failed, null or empty reply all count as one error.
		if (error || result == null || result.equals("")){ 
			if (util.isOnline()){
				// Retries leave PROX_PETICION unchanged, so the same request is sent again. Two
				// failures in a row are retried; the third closes the screen. Example: fail (1),
				// fail (2), fail (3, above 2) leaves.
				ERROR_COUNT++;
				if (ERROR_COUNT > 2){				
					cargaToast(getString(R.string.m_servidor_off));
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
				    finish();
				    PROX_PETICION = -1;
				}else{
					pull();
				}
			}else{//NO ONLINE
				cargaToast(getString(R.string.m_conexion));
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
			    finish();
			    PROX_PETICION = -1;
			}		
		}else{//OK						
			// Any good reply ends the failure streak.
			ERROR_COUNT = 0;
			if (tipo == 0){ //PULL
				// The reply must be a JSON object; a missing exito key, or exito other than
				// "true", closes the room screen.
				JSONObject obj = (JSONObject)JSONValue.parse(result);    						
				if (obj.get("exito")!=null){    					
					if (obj.get("exito").toString().equals("true")){
						
						// Each array is compared by its printed JSON with the last one shown and
						// rebuilt only on change; the comparison expects mesas, mensajes and
						// conectados all present.
						JSONArray array = (JSONArray)obj.get("mesas");
						if (!array.toString().equals(ultimoMesas)){
							ultimoMesas = array.toString();
							recargaMesas(array);
						}

						array = (JSONArray)obj.get("mensajes");
						if (!array.toString().equals(ultimoChat)){
							ultimoChat = array.toString();
							recargaChat(array);
						}    						
						
						array = (JSONArray)obj.get("conectados");
						if (!array.toString().equals(ultimoConectados)){
							ultimoConectados = array.toString();
							recargaConectados(array);
						}
						
						// estado is the table the server has the player at, -1 for none; it
						// decides whether the block below runs and what a grid tap opens.
						ID_MESA = Integer.valueOf(obj.get("estado").toString());
						ID_JUG = Integer.valueOf(obj.get("id_jug").toString());
						
						// While seated, the table's own bots, speed and cow-points values
						// overwrite the stored ones. The server's settings win over local choices
						// on every pull, except the table admin's own, which the pulls carry.
						if (ID_MESA!=-1){
							// ID_EQUIPO stays -1 unless this session joined through type 2; then
							// no entry matches the team and the lookup settles on the table's team
							// 0 entry, which carries the same table settings.
							DTOmesa aux = dameMesaEquipo(ID_MESA,ID_EQUIPO);								
							SharedPreferences.Editor editor = pref.edit();
							if (aux.admin_real != ID_JUG) {
								editor.putInt("num_bots", aux.num_bots);
								editor.putInt("num_velocidad", aux.num_velocidad);
								editor.putInt("punt_vaca", aux.punt_vaca);
								editor.commit();
							}
							
							// With num 4 on the player's table, the table and player ids are saved
							// for V_Mesa, the game screen opens and the loop stops; onResume
							// restarts it when the player comes back.
							if (aux.num == 4){// PILLAMOS MESA Y VOLAMOS							
								editor = pref.edit();
								editor.putInt("id_mesa",ID_MESA);
								editor.putInt("id_jug", ID_JUG);								
								editor.commit();
								
								Intent i = new Intent(getApplicationContext(),V_Mesa.class);
								startActivity(i);
								overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
								PROX_PETICION = -1;
							}
						}
					}else{//SALON INVALIDO
						overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
					    finish();
					    PROX_PETICION = -1;
					}
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
				    finish();
				    PROX_PETICION = -1;
				}
			}else if (tipo == 1){ //ENVIAR MENSAJE				
				// The one-shot action has been sent, so the loop falls back to status pulls unless
				// another action was queued meanwhile or it has been told to stop.
				if (PROX_PETICION == tipo)PROX_PETICION = 0;
				JSONObject obj = (JSONObject)JSONValue.parse(result);    						
				String exito = obj.get("exito").toString();						
				Integer.valueOf(obj.get("error").toString());
				
				if (exito.equals("true")){//OK					
					// A good send reply carries the message list, so the chat updates without
					// waiting for the next status pull.
					JSONArray array = (JSONArray)obj.get("mensajes");
					if (!array.toString().equals(ultimoChat)){
						ultimoChat = array.toString();
						recargaChat(array);
					}						
				}else{//SALON INVALIDO
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
				    finish();
				    PROX_PETICION = -1;
				}
			}else if (tipo == 2){ //CONECTAR MESA
				// The progress dialog opened by accionConectarMesa is closed first, whatever the
				// outcome.
				dialogCargando.cancel();				
				if (PROX_PETICION == tipo){PROX_PETICION = 0;}
				JSONObject obj = (JSONObject)JSONValue.parse(result);    					
				String exito = obj.get("exito").toString();						
				Integer.valueOf(obj.get("error").toString());
				// Until the reply says otherwise, ID_MESA is the table asked for; on success
				// estado replaces it, and the team is the one stored when the join was queued.
				ID_MESA = pref.getInt("id_mesa",0);
				if (exito.equals("true")){//OK
					JSONArray array = (JSONArray)obj.get("mesas");
					if (!array.toString().equals(ultimoMesas)){
						ultimoMesas = array.toString();
						recargaMesas(array);
					}						
					
					ID_MESA = Integer.valueOf(obj.get("estado").toString());
					ID_EQUIPO = pref.getInt("id_equipo",0);
					ID_JUG = Integer.valueOf(obj.get("id_jug").toString());
					
					if (ID_MESA!=-1){//EN ESA POSICION PONEMOS EL VALOR REAL PARA EL DIALOG
						DTOmesa aux = dameMesaEquipo(ID_MESA,ID_EQUIPO);
						SharedPreferences.Editor editor = pref.edit();
						// No admin check here, unlike type 0: whoever joins copies the table's
						// bots, speed and points per cow into preferences.
						editor.putInt("num_bots", aux.num_bots);
						editor.putInt("num_velocidad", aux.num_velocidad);
						editor.putInt("punt_vaca", aux.punt_vaca);
						editor.commit();
						
						// num 4 here also saves the ids, opens V_Mesa and stops the loop, the same
						// as in the status branch.
						if (aux.num == 4){// PILLAMOS MESA Y VOLAMOS
							editor = pref.edit();
							editor.putInt("id_mesa",ID_MESA);
							editor.putInt("id_jug", ID_JUG);								
							editor.commit();
							
							Intent i = new Intent(getApplicationContext(),V_Mesa.class);
							startActivity(i);
							overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);	
							PROX_PETICION = -1;
						}
					}
				}else{//SALON INVALIDO
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
				    finish();
				    PROX_PETICION = -1;
				}
			}else if (tipo == 3){ //DESCONECTAR MESA
				// Closes the progress dialog from accionDesconectarMesa. The ids are cleared
				// before exito is checked, so the player counts as unseated even when the reply
				// then closes the screen.
				dialogCargando.cancel();
				if (PROX_PETICION == tipo)PROX_PETICION = 0;
				
				JSONObject obj = (JSONObject)JSONValue.parse(result);    						
				String exito = obj.get("exito").toString();						
				Integer.valueOf(obj.get("error").toString());
				
				ID_MESA = -1;
				ID_EQUIPO = -1;
				ID_JUG = -1;
				
				if (exito.equals("true")){//OK
					
					ID_MESA = -1;
					ID_EQUIPO = -1;
					ID_JUG = -1;
					
					JSONArray array = (JSONArray)obj.get("mesas");
					if (!array.toString().equals(ultimoMesas)){
						ultimoMesas = array.toString();
						recargaMesas(array);
					}						
				}else{//SALON INVALIDO
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
				    finish();
				    PROX_PETICION = -1;
				}
			}else if (tipo == 4){ //DESCONECTAR SALON
				
				// Leaving the room closes the screen on success and on failure; only failure also
				// stops the loop here, and onDestroy stops it otherwise.
				dialogCargando.cancel();
				if (PROX_PETICION == tipo)PROX_PETICION = 0;
				
				JSONObject obj = (JSONObject)JSONValue.parse(result);    					
				String exito = obj.get("exito").toString();						
				Integer.valueOf(obj.get("error").toString());
				
				ID_MESA = -1;
				ID_EQUIPO = -1;
				
				if (exito.equals("true")){//OK
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				    finish();    	
				}else{
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				    finish();	
				    PROX_PETICION = -1;
				}
			}else if (tipo == 5){//DENUNCIAR JUGADOR
				// The report reply carries no data to show; the toast only thanks the user.
				if (PROX_PETICION == tipo)PROX_PETICION = 0;
												
				cargaToast(getString(R.string.m_gracias_reporte));    						
			}									
			
			// Posts the next tick for every good reply, including those that just called finish;
			// PROX_PETICION decides whether that tick sends anything.
			pull();
		}
	}
	

	/**
	 * Queues a chat message as type 1. Hiding the keyboard comes first so it closes even when the
	 * message is rejected. The send button already ignores an empty box; here a single character
	 * is also rejected.
	 */
	public void accionEnviar(){
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
	    
	    
		if (PROX_PETICION == 1){
			// A previous message is still waiting to be sent; the text stays in the box.
			cargaToast("Enviando mensaje, espera unos segundos");
		}else if (mensaje.length() > 1){
			// The text goes to preferences, where peticionEnviar reads it when the tick fires, so
			// the box can be cleared right away.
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
	 * Sends type 1 with the text stored by accionEnviar and the current room id.
	 */
	public void peticionEnviar(){				
		if (util.isOnline()){
			Log.d("XXX","peticionEnviar");
			
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "mens_salon");
			data.put("mensaje", pref.getString("mensaje", ""));
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", pref.getInt("id_salon",0)+"");

			P_PullSalon peticion = new P_PullSalon(data,this,1);		
			peticion.execute(util.DOMINIO + util.SRV_MUS);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
		    finish();
		    PROX_PETICION = -1;		
		}
	}
	
	/**
	 * Queues type 2 after showing the progress dialog its reply cancels. Table and team go through
	 * preferences so both peticionConectarMesa and the reply branch can read them.
	 */
	public void accionConectarMesa(int id_mesa,int id_equipo){
		cargaVentanaLoading("Mus",getString(R.string.m_conectando_mesa));
		
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.putInt("id_equipo", id_equipo);
		editor.commit();
		
		PROX_PETICION = 2;	
	}
	
	
	/**
	 * Sends type 2 for the stored table and team in the current room.
	 */
	public void peticionConectarMesa(){				
		if (util.isOnline()){
			Log.d("XXX","peticionConectarMesa");
			
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "con_mesa");
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", pref.getInt("id_salon",0)+"");	
			data.put("id_equipo", pref.getInt("id_equipo",0)+"");

			P_PullSalon peticion = new P_PullSalon(data,this,2);		
			peticion.execute(util.DOMINIO + util.SRV_MUS);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
		    finish();
		    PROX_PETICION = -1;		
		}
	}
	

	
	/**
	 * Queues request type 3. The table sent is the one in preferences, set here from the parameter.
	 */
	public void accionDesconectarMesa(int id_mesa){
		cargaVentanaLoading("Mus",getString(R.string.m_desconectando_mesa));
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		PROX_PETICION = 3;	
	}
	
	/**
	 * Sends type 3 for the table stored by accionDesconectarMesa in the current room.
	 */
	public void peticionDesconectarMesa(){				
		if (util.isOnline()){
			Log.d("XXX","peticionConectarMesa");
			
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "desc_mesa");
			data.put("id_mesa", pref.getInt("id_mesa",0)+"");
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", pref.getInt("id_salon",0)+"");		

			P_PullSalon peticion = new P_PullSalon(data,this,3);		
			peticion.execute(util.DOMINIO + util.SRV_MUS);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
		    finish();
		    PROX_PETICION = -1;		
		}
	}	
	

	
	/**
	 * Queues type 4 behind a progress dialog; nothing is stored since the room id is already in
	 * preferences.
	 */
	public void accionDesconectarSalon(){
		cargaVentanaLoading("Mus",getString(R.string.m_saliendo_salon));
		PROX_PETICION = 4;	
	}
	
	//Desconectar del salón
	public void peticionDesconectarSalon(){				
		// Sends type 4; its reply closes the screen whatever the outcome.
		if (util.isOnline()){
			Log.d("XXX","peticionDesconectarSalon");
			
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "desc_salon");
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", pref.getInt("id_salon",0)+"");	
		
			P_PullSalon peticion = new P_PullSalon(data,this,4);		
			peticion.execute(util.DOMINIO + util.SRV_MUS);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
		    finish();
		    PROX_PETICION = -1;		
		}
	}
		
	
	//Denunciar al jugador
	public void accionDenunciar(String motivo,String user_id){
		// Queues type 5 only for a reason of two characters or more, storing reason and target for
		// peticionDenunciarJugador. It sets PROX_PETICION without checking it, so it takes the
		// place of any action still waiting.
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
	

	/**
	 * Sends type 5 to the SRV_TXL path instead of SRV_MUS, with the reporter's own id as user_id
	 * and the reported player's id beside it.
	 */
	public void peticionDenunciarJugador(){				
		if (util.isOnline()){
			Log.d("XXX","peticionDenunciarJugador");
			
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "denunciar_user");
			data.put("motivo", pref.getString("motivo", ""));
			data.put("user_id", pref.getString("userID", ""));
			data.put("reported_user_id", pref.getString("reported_user_id", ""));
		
			P_PullSalon peticion = new P_PullSalon(data,this,5);		
			peticion.execute(util.DOMINIO + util.SRV_TXL);			
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);					
		    finish();
		    PROX_PETICION = -1;		
		}
	}
	
	
	
	
	//UTILS
	private DTOmesa dameMesaEquipo(int id_mesa,int id_equipo){
		// Finds the grid entry whose pos equals id_mesa and whose team equals id_equipo. When no
		// entry of that table has that team, the first one (team 0) is returned.
		// Returns null when no entry has that pos.
		DTOmesa aux = null;
		// Example for a table whose pos is 3 and team 1: its team 0 entry comes first and is kept,
		// then its team 1 entry matches and ends the search. With team -1 neither matches, so the
		// team 0 entry is what comes back.
		boolean enc = false;
		for (int i=0;i<valuesMesa.size() && !enc;i++){
			Log.d("XXX","valuesMesa.get(i).pos: "+valuesMesa.get(i).pos);
			Log.d("XXX","id_mesa "+id_mesa);
			if (valuesMesa.get(i).pos == id_mesa){
				enc = valuesMesa.get(i).equipo == id_equipo;
				if (aux == null || enc)aux = valuesMesa.get(i);
			}
		}		
		return aux;		
	}

    /**
     * Rebuilds valuesMesa from the server array. Each table must carry num, num_bots,
     * num_velocidad, admin and punt_vaca as numbers, plus a jugadores array of at least four
     * players with nombre, ima and puntos. The grid gets a new adapter built on the new list.
     */
    private void recargaMesas(JSONArray mesas){
    	Log.d("XXX",mesas.toString());
    	valuesMesa = new ArrayList<DTOmesa>();
    	for (int i=0;i<mesas.size();i++){
    		JSONObject obj = (JSONObject)mesas.get(i);    		
    		JSONArray array = (JSONArray)obj.get("jugadores");
    		int num = Integer.valueOf(obj.get("num").toString());
    		int num_bots = Integer.valueOf(obj.get("num_bots").toString());
    		int num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
    		int admin = Integer.valueOf(obj.get("admin").toString());
    		int punt_vaca = Integer.valueOf(obj.get("punt_vaca").toString());
    		
    		Log.d("YYY"," num_velocidad "+ num_velocidad);
    		
			// Two-slot arrays per team, filled by seat: seats 0 and 2 go to team 0, seats 1 and 3
			// to team 1.
			String[] nombres0 = new String[2];
			String[] imas0 = new String[2];
			long[] puntos0 = new long[2];
			
			String[] nombres1 = new String[2];
			String[] imas1 = new String[2];
			long[] puntos1 = new long[2];
    		    		
    		// Only the first four players are read; a shorter array throws on get.
    		for (int j=0;j<4;j++){
    			JSONObject aux = (JSONObject)array.get(j);
				if (j == 0){
					nombres0[0] = aux.get("nombre").toString();
					imas0[0] = aux.get("ima").toString();
					puntos0[0] = Long.valueOf(aux.get("puntos").toString());
				}else if (j == 2){
					nombres0[1] = aux.get("nombre").toString();
					imas0[1] = aux.get("ima").toString();
					puntos0[1] = Long.valueOf(aux.get("puntos").toString());
				}else if (j == 1){
					nombres1[0] = aux.get("nombre").toString();
					imas1[0] = aux.get("ima").toString();
					puntos1[0] = Long.valueOf(aux.get("puntos").toString());
				}else if (j == 3){
					nombres1[1] = aux.get("nombre").toString();
					imas1[1] = aux.get("ima").toString();
					puntos1[1] = Long.valueOf(aux.get("puntos").toString());
				}
    		}
    		
    		// admin is a seat from 0 to 3; help turns it into this team's slot, or -1 when the
    		// admin sits on the other team. Example: admin 3 gives -1 for team 0 and 1 for team 1,
    		// so the dialogs show team 1's nombres[1] as admin.
    		int help = -1;
    		if (admin==0)help = 0;else if (admin==2)help = 1; 
    		valuesMesa.add(new DTOmesa(num,0,i,nombres0,imas0,puntos0,num_bots,num_velocidad,help,admin,punt_vaca));
    		help = -1;
    		if (admin==1)help = 0;else if (admin==3)help = 1;
    		valuesMesa.add(new DTOmesa(num,1,i,nombres1,imas1,puntos1,num_bots,num_velocidad,help,admin,punt_vaca));
    	}
    	
		// The first visible item is read before the adapter is replaced and restored after, so a
		// refresh does not scroll the grid back to the top.
		int position = listaMesas.getFirstVisiblePosition();	
		GridMesasItemAdapter adpt = new GridMesasItemAdapter(this,valuesMesa,myHeight,myWidth);
		listaMesas.setAdapter(adpt);
		listaMesas.setSelection(position);   		
    }
    
    
    /**
     * Rebuilds the chat from nombre, ima, mensaje and user_id of each entry. Unlike the other two
     * lists, it sets a new adapter without restoring the scroll position.
     */
    private void recargaChat(JSONArray mensajes){
    	valuesChat = new ArrayList<DTOmensajes>();
    	for (int i=0;i<mensajes.size();i++){
    		JSONObject obj = (JSONObject)mensajes.get(i);    				
    		valuesChat.add(new DTOmensajes(obj.get("nombre").toString(),obj.get("ima").toString(),obj.get("mensaje").toString(),obj.get("user_id").toString()));
    	}
    	
		ChatItemAdapter adpt = new ChatItemAdapter(this,R.layout.lista_chat,valuesChat,myHeight,myWidth,0);
		listaChat.setAdapter(adpt);
    }
    
    /**
     * Rebuilds the connected players list, keeping its scroll position as the grid does. The
     * fields DTOjug needs but the reply lacks get an empty string and zeros.
     */
    private void recargaConectados(JSONArray conectados){
    	valuesCon = new ArrayList<DTOjug>();
    	for (int i=0;i<conectados.size();i++){
    		JSONObject obj = (JSONObject)conectados.get(i);    				
    		valuesCon.add(new DTOjug(obj.get("nombre").toString(),obj.get("ima").toString(),"",0,0,obj.get("user_id").toString()));
    	}

		int position = listaCon.getFirstVisiblePosition();	
		ConectadosItemAdapter adpt = new ConectadosItemAdapter(this,R.layout.lista_chat,valuesCon,myHeight,myWidth);		
		listaCon.setAdapter(adpt);
		listaCon.setSelection(position);   
		
		// The info bar shows the room name and the array size, e.g. 7 entries give "Salón <name> -
		// 7 online".
		tinfo.setText("Salón "+pref.getString("nombre_salon", "")+" - "+conectados.size()+" online");
    }   
    
    
    
    
    /**
     * Finds the views, wires the touch handlers and fills the grid with placeholders so it has
     * items before the first reply. Needs pref, util and the screen size already set.
     */
    private void init(){    	
		iniciaToast();
		
		tjug = (TextView)findViewById(R.id.tjug);
		tpunt = (TextView)findViewById(R.id.tpunt);
		tinfo = (TextView)findViewById(R.id.tinfo);
		
		madero = (ImageView)findViewById(R.id.madero);
		avatar = (ImageView)findViewById(R.id.avatar);
		barra = (ImageView)findViewById(R.id.barra);
		
		bcerrar = (Button)findViewById(R.id.bcerrar);
		// Every button in this class uses this pattern: pressed image on ACTION_DOWN, normal image
		// and the action on ACTION_UP. Returning false leaves the event to the view's own
		// handling.
		bcerrar.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
		    		cargaVentanaMenu();
		    	}
		    	return false;
		    }
		});
		
		bajustes = (Button)findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
		    		cargaVentanaOpciones();
		    	}
		    	return false;
		    }
		});
		
		
		benviar = (Button)findViewById(R.id.benviar);
		benviar.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		benviar.setBackgroundResource(R.drawable.boton_azul_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		benviar.setBackgroundResource(R.drawable.boton_azul_rect);
		    		// Only a non-empty box is sent; accionEnviar applies the stricter
		    		// one-character check.
		    		if (mensaje.getText().toString().length() > 0){
		    			accionEnviar();
		    		}
		    	}
		    	return false;
		    }
		});

		mensaje = (EditText)findViewById(R.id.mensaje);
		mensaje.setLongClickable(false);
		// Enter only hides the keyboard; it does not send the message.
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
		
		// Caps the chat text at 100 characters.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
    	
    	
		listaMesas = (GridView)findViewById(R.id.listaMesas);
		listaMesas.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A player under penalty gets only a toast with the minutes left, worded for under
				// one, exactly one, or more minutes.
				if (!util.penalizado(pref)){
					// Not seated: a team slot opens the join dialog only if one of its two names
					// is "-", which marks a free seat, as in the placeholders below.
					if (ID_MESA == -1){
						//COMPROBAR ENLACE MESA Y EQUIPO QUE HEMOS APRETADO						
						if (valuesMesa.get(position).nombres[0].equals("-") || valuesMesa.get(position).nombres[1].equals("-")){							
							cargaVentanaConectarMesa(valuesMesa.get(position).pos, valuesMesa.get(position).equipo);											
						}
						
					}else{//estoy en una mesa
						//SE LA HE TOCADO A MI?
						if (ID_MESA == valuesMesa.get(position).pos){
							cargaVentanaAjustesMesa(valuesMesa.get(position).pos);
						}
					}
				}else{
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
    	listaCon.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Tapping oneself does nothing; any other player opens the user dialog, and the
				// chat list below does the same.
				if (!valuesCon.get(position).user_id.equals(pref.getString("userID", ""))){
					cargaVentanaUsuario(valuesCon.get(position).nombre,valuesCon.get(position).user_id);
				}
			}
		});
		
		listaChat = (ListView)findViewById(R.id.listaChat);   
		listaChat.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (!valuesChat.get(position).user_id.equals(pref.getString("userID", ""))){
					cargaVentanaUsuario(valuesChat.get(position).nombre,valuesChat.get(position).user_id);
				}
			}
		});	
		
		// Ten placeholder tables, two entries each, all sharing the same arrays of "-" names,
		// empty images and -1 points; the third argument is the table index, as in recargaMesas.
		valuesMesa = new ArrayList<DTOmesa>();		
		String[] nom = new String[2];
		String[] imas = new String[2];
		long[] puntos = new long[2];
		for (int i=0;i<2;i++){
			nom[i] = "-";
			imas[i] = "";
			puntos[i] = -1;
		}
			
		for (int i=0;i<10;i++){
			valuesMesa.add(new DTOmesa(i,0,i,nom,imas,puntos,0,0,-1,-1,30));
			valuesMesa.add(new DTOmesa(i,1,i,nom,imas,puntos,0,0,-1,-1,30));
		}
		
		int position = listaMesas.getFirstVisiblePosition();	
		GridMesasItemAdapter adpt = new GridMesasItemAdapter(this,valuesMesa,myHeight,myWidth);
		listaMesas.setAdapter(adpt);
		listaMesas.setSelection(position);   	
	}
	
    @SuppressWarnings("deprecation")
	private void adjust(){
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
    	
		LayoutParams params = new LayoutParams(myWidth/9,myHeight/14);
		avatar.setLayoutParams(params);
		
		params = new LayoutParams(tjug.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF,avatar.getId());	
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tjug.setLayoutParams(params);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
		tjug.setTypeface(type2);
			
		params = new LayoutParams(tpunt.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF,tjug.getId());	
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tpunt.setLayoutParams(params);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
		tpunt.setTypeface(type2);
		
		params = new LayoutParams(myWidth/12,myHeight/18);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params);

		params = new LayoutParams(myWidth/12,myHeight/18);
		// bajustes has no parent-right rule, so its left margin places it by hand at W - 2*(W/12 +
		// W/100). For W = 1080 that is 1080 - 2*(90 + 10) = 880, leaving room for bcerrar's 90 px
		// plus its 10 px right margin.
		params.leftMargin = myWidth-(((myWidth/12)+(myWidth/100))*2);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bajustes.setLayoutParams(params);

		params = new LayoutParams(myWidth,myHeight/14);
		barra.setLayoutParams(params);
		
		params = new LayoutParams(myWidth,myHeight/20);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		tinfo.setLayoutParams(params);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		tinfo.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		tinfo.setText("Salon "+pref.getString("nombre_salon", "Salon"));
		tinfo.setTypeface(type2);
		
		// Same height actualizaMuestraChat uses with chat on: for H = 1920, 640 + 192 = 832 px.
		params = new LayoutParams(myWidth,(myHeight/3)+(myHeight/10));
		params.addRule(RelativeLayout.BELOW,tinfo.getId());	
		listaMesas.setLayoutParams(params);
		
		params = new LayoutParams(myWidth,myHeight/2);
		params.addRule(RelativeLayout.BELOW,listaMesas.getId());	
		madero.setLayoutParams(params);

		// Chat takes two thirds of the width and the connected list the rest minus W/25; for W =
		// 1080 these are 720 and 360 - 43 = 317 px, before margins.
		params = new LayoutParams((myWidth/3)*2,(myHeight/3)-(myHeight/18));
		params.addRule(RelativeLayout.BELOW,listaMesas.getId());	
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		listaChat.setLayoutParams(params);

		params = new LayoutParams((myWidth/3)-(myWidth/25),(myHeight/3)-(myHeight/18));
		params.addRule(RelativeLayout.BELOW,listaMesas.getId());	
		params.addRule(RelativeLayout.RIGHT_OF,listaChat.getId());	
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		listaCon.setLayoutParams(params);
		
		// The message box and send button repeat the chat and connected widths, so each sits under
		// its list.
		params = new LayoutParams((myWidth/3)*2,myHeight/13);
		params.addRule(RelativeLayout.BELOW,listaChat.getId());	
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		mensaje.setLayoutParams(params);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		mensaje.setTypeface(type3);
		
		params = new LayoutParams((myWidth/3)-(myWidth/25),myHeight/13);
		params.addRule(RelativeLayout.BELOW,listaChat.getId());	
		params.addRule(RelativeLayout.RIGHT_OF,mensaje.getId());
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		benviar.setLayoutParams(params);
		benviar.setPadding(0, 0, 0,myHeight/80);
		benviar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*5)/100);
		benviar.setTypeface(type2);
    }
    
	/**
	 * Room menu, opened by the close button and by BACK. One button starts the app invite, one
	 * opens the system share chooser, one queues leaving the room. The empty dismiss and cancel
	 * listeners do nothing.
	 */
	private void cargaVentanaMenu(){
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_salon);
	  	
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/3)*2,(myHeight/2)-(myHeight/18));
    	fondo.setLayoutParams(params);
    	
        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText("Salón "+pref.getString("nombre_salon", ""));
        
        ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.topMargin = myHeight/12;
        params.leftMargin = myWidth/11;
        imagen.setLayoutParams(params);    	

        Button bcambiar = (Button)dialog.findViewById(R.id.bcambiar);        
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
        params.topMargin = myHeight/12;
    	params.leftMargin = myWidth/70;
        bcambiar.setLayoutParams(params);        
        bcambiar.setPadding(0, 0, 0,myHeight/60);
        bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        bcambiar.setTypeface(type2);
        
        ImageView imagen2 = (ImageView)dialog.findViewById(R.id.imagen2);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
        params.addRule(RelativeLayout.BELOW,imagen.getId());
        params.topMargin = myHeight/60;
    	params.leftMargin = myWidth/11;
        imagen2.setLayoutParams(params);       
        
        Button bcompartir = (Button)dialog.findViewById(R.id.bcompartir);        
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,imagen2.getId());
        params.addRule(RelativeLayout.BELOW,imagen.getId());
        params.topMargin = myHeight/60;
    	params.leftMargin = myWidth/70;
        bcompartir.setLayoutParams(params);        
        bcompartir.setPadding(0, 0, 0,myHeight/60);
        bcompartir.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        bcompartir.setTypeface(type2);
        
        
        Button bsesion = (Button)dialog.findViewById(R.id.bsalir);
        params = new LayoutParams(myWidth/2,myHeight/10);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW,bcompartir.getId());
        params.topMargin = myHeight/60;
        bsesion.setLayoutParams(params);
        bsesion.setPadding(0, 0, 0,myHeight/60);
        bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        bsesion.setTypeface(type2);
        
        bcambiar.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){		    		
		    		bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
		    		// Listeners cancel through the dialog field, which every cargaVentana method
		    		// reassigns; cancelling before opening the next dialog keeps the field
		    		// pointing at the one on screen.
		    		dialog.cancel();
		    		invitarFB();
		    		
		    	}
		    	return false;
		    }
		});        
        
        bcompartir.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bcompartir.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		bcompartir.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();		    		
		    		cargaVentanaInvitar();
		    	}
		    	return false;
		    }
		});
        
        bsesion.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){		    		
		    		bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
		    		dialog.cancel();
		    		accionDesconectarSalon();
		    		
		    	}
		    	return false;
		    }
		});       

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {			
			}            
        });
        
        dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {				
			}	
        });
        
        dialog.show();
	}
    
	/**
	 * Progress dialog for join, leave-table and leave-room, kept in dialogCargando so their
	 * replies and onDestroy can close it.
	 */
	private void cargaVentanaLoading(String titulo,String mensaje){
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	Typeface type4 = Typeface.createFromAsset(getAssets(),"fonts/MAIANB.TTF");    	
    	
		dialogCargando = new Dialog(this,R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
    	// Cancelable, but cancelling only closes the dialog: the queued request still goes out on
    	// the next tick.
    	dialogCargando.setCancelable(true);

        ImageView fondo = (ImageView)dialogCargando.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/4)*3,(myHeight/10)*2);
    	fondo.setLayoutParams(params);

        TextView ttitulo = (TextView)dialogCargando.findViewById(R.id.ttitulo);
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*8)/100);
        ttitulo.setTypeface(type4);
        ttitulo.setText(titulo);
        
		ProgressBar progreso = (ProgressBar)dialogCargando.findViewById(R.id.progreso);
		params = new LayoutParams(myWidth/8,myWidth/8);
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin = myHeight/100;
		params.leftMargin = myWidth/60;
		progreso.setLayoutParams(params);
		progreso.setVisibility(ProgressBar.VISIBLE);
		
        TextView tmensaje = (TextView)dialogCargando.findViewById(R.id.tinfo);
        params = new LayoutParams(tmensaje.getLayoutParams());
        params.addRule(RelativeLayout.BELOW,ttitulo.getId());
        params.addRule(RelativeLayout.RIGHT_OF,progreso.getId());
        params.topMargin = myHeight/40;
        params.leftMargin = myWidth/20;
        tmensaje.setLayoutParams(params);        
        tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*4)/100);
        tmensaje.setTypeface(type2);
        tmensaje.setText(mensaje);
        
        dialogCargando.show();
	}
	
	/**
	 * Opens the system share chooser with the invite text followed by the app URL from resources;
	 * the subject includes the stored player name.
	 */
	private void cargaVentanaInvitar(){		
		String shareBody = getString(R.string.m_invitacion)+getString(R.string.app_url);
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invitacion de "+pref.getString("nombre","jug")+" desde "+getString(R.string.app_name)+" app");
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
		startActivity(Intent.createChooser(shareIntent, "Invitar via"));
	}
	
	/**
	 * Join dialog for a free slot: shows the table's admin name, speed and bot count, and its one
	 * button queues the join for this table and team.
	 */
	private void cargaVentanaConectarMesa(int id_mesa,int id_equipo){
		
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	
    	// Looked up by table and team. Both entries of a table carry the same settings.
    	DTOmesa mesa = dameMesaEquipo(id_mesa,id_equipo);
    	
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_con_mesa);
	  	
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/2)+(myWidth/20),(myHeight/3)+(myHeight/9));
    	fondo.setLayoutParams(params);
    	
        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText("Ajustes mesa");
        
        ImageView iadmin = (ImageView)dialog.findViewById(R.id.iadmin);
        params = new LayoutParams((myHeight/15),(myHeight/15));
    	params.addRule(RelativeLayout.BELOW,ttitulo.getId());
        params.topMargin = myHeight/40;
        params.leftMargin = myWidth/15;
        iadmin.setLayoutParams(params);    	
        
        TextView tadmin = (TextView)dialog.findViewById(R.id.tadmin);
        params = new LayoutParams((myWidth/2)-(myHeight/15),tadmin.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW,ttitulo.getId());
    	params.topMargin = (myHeight/32);
        params.leftMargin = myWidth/50;
        params.addRule(RelativeLayout.RIGHT_OF,iadmin.getId());
        tadmin.setLayoutParams(params);        
        tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        // admin -1, as on placeholders or when the admin sits on the other team, shows a dash.
        if (mesa.admin != -1){
        	tadmin.setText(mesa.nombres[mesa.admin]);
        }else{
        	tadmin.setText("-");
        }
        tadmin.setTypeface(type2);

        ImageView itiempo = (ImageView)dialog.findViewById(R.id.itiempo);
        params = new LayoutParams((myHeight/15),(myHeight/15));
        params.addRule(RelativeLayout.BELOW,iadmin.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/15;
        itiempo.setLayoutParams(params);
        
        // Speed 0 shows as normal, any other value as fast.
        if (mesa.num_velocidad == 0){
        	itiempo.setImageResource(R.drawable.tiempo_normal);
        }else{
        	itiempo.setImageResource(R.drawable.tiempo_rojo);
        }
        TextView ttiempo = (TextView)dialog.findViewById(R.id.ttiempo);
        params = new LayoutParams(ttiempo.getLayoutParams());
        params.addRule(RelativeLayout.BELOW,iadmin.getId());
        params.topMargin = (myHeight/35);
        params.leftMargin = myWidth/50;
        params.addRule(RelativeLayout.RIGHT_OF,itiempo.getId());
        ttiempo.setLayoutParams(params);        
        ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        if (mesa.num_velocidad == 0){
        	ttiempo.setText("Normal");        	
        }else{
        	ttiempo.setText("Rápido");     
        }
        ttiempo.setTypeface(type2);
        
        ImageView ibots = (ImageView)dialog.findViewById(R.id.ibots);
        params = new LayoutParams((myHeight/15),(myHeight/15));
        params.addRule(RelativeLayout.BELOW,itiempo.getId());
        params.topMargin = myHeight/70;
        params.leftMargin = myWidth/15;
        ibots.setLayoutParams(params);
        
        TextView tbots = (TextView)dialog.findViewById(R.id.tbots);
        params = new LayoutParams(tbots.getLayoutParams());
        params.addRule(RelativeLayout.BELOW,itiempo.getId());
        params.topMargin = myHeight/35;
        params.leftMargin = myWidth/50;
        params.addRule(RelativeLayout.RIGHT_OF,ibots.getId());
        tbots.setLayoutParams(params);        
        tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        tbots.setText("x "+mesa.num_bots);
        tbots.setTypeface(type2);
        
        Button bsesion = (Button)dialog.findViewById(R.id.bsalir);
        params = new LayoutParams(myWidth/2,myHeight/10);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW,ibots.getId());
        params.topMargin = myHeight/55;
        bsesion.setLayoutParams(params);
        bsesion.setPadding(0, 0, 0,myHeight/60);
        bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        bsesion.setTypeface(type2);
        

        bsesion.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bsesion.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){		    		
		    		bsesion.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		// The table and team are this method's parameters, captured by the listener,
		    		// not the fields.
		    		accionConectarMesa(id_mesa,id_equipo);
		    	}
		    	return false;
		    }
		});       

        
        dialog.show();
	}
	
	/**
	 * Settings of the player's own table. If its admin_real equals ID_JUG, the read-only rows are
	 * hidden and three admin buttons shown (speed, points per cow, bots), each opening a dialog
	 * that writes preferences; otherwise only the read-only rows show. The red button queues
	 * leaving this table.
	 */
	private void cargaVentanaAjustesMesa(int id_mesa){
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	
    	boolean admin = false;
    	// Looked up with the team the player joined; with -1 the team 0 entry is used, which
    	// carries the same table settings.
    	DTOmesa mesa = dameMesaEquipo(id_mesa,ID_EQUIPO);
    	if (mesa.admin_real == ID_JUG)admin = true;    	
    	
		dialog = new Dialog(this,R.style.cust_dialog);

		dialog.setContentView(R.layout.dialog_ajustes_mesa_5);
	  	
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params;
        if (!admin){
        	// Admins get a taller background, H/2 against H/2 - H/11, to fit the button rows.
        	params = new LayoutParams((myWidth/2)+(myWidth/20),(myHeight/2)-(myHeight/11));
        }else{
        	params = new LayoutParams((myWidth/2)+(myWidth/20),(myHeight/2));
        }
    	fondo.setLayoutParams(params);
    	
        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText("Ajustes mesa");
        
        ImageView iadmin = (ImageView)dialog.findViewById(R.id.iadmin);
        params = new LayoutParams((myHeight/15),(myHeight/15));
    	params.addRule(RelativeLayout.BELOW,ttitulo.getId());
        params.topMargin = myHeight/40;
        params.leftMargin = myWidth/15;
        iadmin.setLayoutParams(params);    	
    	// Each read-only row is hidden for the admin and each admin row hidden for others;
    	// INVISIBLE keeps their space, so the rows below keep their places.
    	if (admin){
    		iadmin.setVisibility(ImageView.INVISIBLE);
    	}
        
        TextView tadmin = (TextView)dialog.findViewById(R.id.tadmin);
        params = new LayoutParams((myWidth/2)-(myHeight/15),tadmin.getLayoutParams().height);
        params.addRule(RelativeLayout.BELOW,ttitulo.getId());
    	params.topMargin = (myHeight/28);
        params.leftMargin = myWidth/50;
        params.addRule(RelativeLayout.RIGHT_OF,iadmin.getId());
        tadmin.setLayoutParams(params);        
        tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        if (mesa.admin != -1){
        	tadmin.setText(mesa.nombres[mesa.admin]);        	
        }else{
        	tadmin.setText("-");
        }
    	if (admin){
    		tadmin.setVisibility(TextView.INVISIBLE);
    	}
        tadmin.setTypeface(type2);

        ImageView itiempo = (ImageView)dialog.findViewById(R.id.itiempo);
        params = new LayoutParams((myHeight/15),(myHeight/15));
        params.addRule(RelativeLayout.BELOW,iadmin.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/15;
        itiempo.setLayoutParams(params);
     	if (admin){
    		itiempo.setVisibility(ImageView.INVISIBLE);
    	}
        if (mesa.num_velocidad == 0){
        	itiempo.setImageResource(R.drawable.tiempo_normal);
        }else{
        	itiempo.setImageResource(R.drawable.tiempo_rojo);
        }
        TextView ttiempo = (TextView)dialog.findViewById(R.id.ttiempo);
        params = new LayoutParams(ttiempo.getLayoutParams());
        params.addRule(RelativeLayout.BELOW,iadmin.getId());
        params.topMargin = (myHeight/35);
        params.leftMargin = myWidth/50;
        params.addRule(RelativeLayout.RIGHT_OF,itiempo.getId());
        ttiempo.setLayoutParams(params);        
        ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        if (mesa.num_velocidad == 0){
        	ttiempo.setText("Normal");        	
        }else{
        	ttiempo.setText("Rápido");     
        }
    	if (admin){
    		ttiempo.setVisibility(TextView.INVISIBLE);
    	}
        ttiempo.setTypeface(type2);
        
        ImageView ibots = (ImageView)dialog.findViewById(R.id.ibots);
        params = new LayoutParams((myHeight/15),(myHeight/15));
        params.addRule(RelativeLayout.BELOW,itiempo.getId());
        params.topMargin = myHeight/70;
        params.leftMargin = myWidth/15;
        ibots.setLayoutParams(params);
     	if (admin){
    		ibots.setVisibility(ImageView.INVISIBLE);
    	}
        
        TextView tbots = (TextView)dialog.findViewById(R.id.tbots);
        params = new LayoutParams(tbots.getLayoutParams());
        params.addRule(RelativeLayout.BELOW,itiempo.getId());
        params.topMargin = myHeight/35;
        params.leftMargin = myWidth/50;
        params.addRule(RelativeLayout.RIGHT_OF,ibots.getId());
        tbots.setLayoutParams(params);        
        tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        tbots.setText("x "+mesa.num_bots);
     	if (admin){
    		tbots.setVisibility(TextView.INVISIBLE);
    	}
        tbots.setTypeface(type2);
        
        
        //PARTE DE ADMIN
        ImageView imagentiempo = (ImageView)dialog.findViewById(R.id.imagentiempo);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.topMargin = myHeight/14;
        params.leftMargin = myWidth/28;
        imagentiempo.setLayoutParams(params);  
     	if (!admin){
     		imagentiempo.setVisibility(ImageView.INVISIBLE);
     	}
        if (mesa.num_velocidad == 0){
        	imagentiempo.setImageResource(R.drawable.tiempo_normal);
        }else{
        	imagentiempo.setImageResource(R.drawable.tiempo_rojo);
        }

        Button bcambiartiempo = (Button)dialog.findViewById(R.id.bcambiartiempo);        
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,imagentiempo.getId());
        params.topMargin = myHeight/14;
    	params.leftMargin = myWidth/70;
        bcambiartiempo.setLayoutParams(params);        
        bcambiartiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
     	if (!admin){
     		bcambiartiempo.setVisibility(Button.INVISIBLE);
     	}
        bcambiartiempo.setTypeface(type2);
        bcambiartiempo.setPadding(0, 0, 0,myHeight/60);
        
        //PUNTOS POR VACA
        ImageView imagenvacas = (ImageView)dialog.findViewById(R.id.imagenvacas);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
        params.addRule(RelativeLayout.BELOW,imagentiempo.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/28;
        imagenvacas.setLayoutParams(params);  
     	if (!admin){
     		imagenvacas.setVisibility(ImageView.INVISIBLE);
     	}
     	// Any value other than 30 shows the forty image.
     	if (mesa.punt_vaca == 30){
     		imagenvacas.setImageResource(R.drawable.treinta);
     	}else{
     		imagenvacas.setImageResource(R.drawable.cuarenta);
     	}

        Button bcambiarvacas = (Button)dialog.findViewById(R.id.bcambiarvacas);        
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,imagenvacas.getId());
        params.addRule(RelativeLayout.BELOW,imagentiempo.getId());
        params.topMargin = myHeight/60;
    	params.leftMargin = myWidth/70;
        bcambiarvacas.setLayoutParams(params);        
        bcambiarvacas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
     	if (!admin){
     		bcambiarvacas.setVisibility(Button.INVISIBLE);
     	}
        bcambiarvacas.setTypeface(type2);
        bcambiarvacas.setPadding(0, 0, 0,myHeight/60);
                
        
        //NUMERO DE BOTS
        ImageView imagenbots = (ImageView)dialog.findViewById(R.id.imagenbots);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
        params.addRule(RelativeLayout.BELOW,imagenvacas.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/28;
        imagenbots.setLayoutParams(params);  
     	if (!admin){
     		imagenbots.setVisibility(ImageView.INVISIBLE);
     	}

        Button bcambiarbots = (Button)dialog.findViewById(R.id.bcambiarbots);        
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,imagenbots.getId());
        params.addRule(RelativeLayout.BELOW,imagenvacas.getId());
        params.topMargin = myHeight/60;
    	params.leftMargin = myWidth/70;
        bcambiarbots.setLayoutParams(params);        
        bcambiarbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
     	if (!admin){
     		bcambiarbots.setVisibility(Button.INVISIBLE);
     	}
        bcambiarbots.setTypeface(type2);
        bcambiarbots.setPadding(0, 0, 0,myHeight/60);
        
        Button bsesion = (Button)dialog.findViewById(R.id.bsalir);
        params = new LayoutParams(myWidth/2,myHeight/10);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW,ibots.getId());
        // The leave button sits lower for admins to clear the extra rows.
        if (!admin){
        	params.topMargin = myHeight/55;
        }else{
        	params.topMargin = myHeight/12;
        }
        bsesion.setLayoutParams(params);
        bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        bsesion.setTypeface(type2);
        bsesion.setPadding(0, 0, 0,myHeight/60);

        bcambiartiempo.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){		    		
		    		bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		cargaVentanaVelocidad();
		    	}
		    	return false;
		    }
		});
        
        bcambiarvacas.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bcambiarvacas.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){		    		
		    		bcambiarvacas.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		cargaVentanaPuntVaca();
		    	}
		    	return false;
		    }
		});
        
        bcambiarbots.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){		    		
		    		bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		cargaVentanaBots();
		    	}
		    	return false;
		    }
		});
        

        bsesion.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){		    		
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
	 * Bot count edited in cargaVentanaBots; a field because its anonymous listeners change it,
	 * which Java does not allow for a local variable.
	 */
	int sum;
	/**
	 * Points per cow, 30 or 40, saved to preferences only; the next status pull sends it. For a
	 * non-admin each status reply overwrites it with the table's value.
	 */
	private void cargaVentanaPuntVaca(){		
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	
		dialog = new Dialog(this,R.style.cust_dialog);		
		
		dialog.setContentView(R.layout.dialog_puntos_vaca);
	  	dialog.setCancelable(true);
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/3)*2,(myHeight/3));
    	fondo.setLayoutParams(params);
    	
        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText("Puntos por vaca");
        
        ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.topMargin = myHeight/12;
        params.leftMargin = myWidth/11;
        imagen.setLayoutParams(params);    	

        Button btreinta = (Button)dialog.findViewById(R.id.btreinta);
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
        params.topMargin = myHeight/12;
    	params.leftMargin = myWidth/70;
        btreinta.setLayoutParams(params);        
        btreinta.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        btreinta.setPadding(0, 0, 0,myHeight/80);
        btreinta.setTypeface(type2);
        
        ImageView imagen2 = (ImageView)dialog.findViewById(R.id.imagen2);
        LayoutParams params2  = new LayoutParams((myHeight/10),(myHeight/10));
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.addRule(RelativeLayout.BELOW,btreinta.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/11;
        imagen2.setLayoutParams(params);    	
        
        Button bcuarenta = (Button)dialog.findViewById(R.id.bcuarenta);
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
    	params.addRule(RelativeLayout.BELOW,btreinta.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/70;
        bcuarenta.setLayoutParams(params);        
        bcuarenta.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        bcuarenta.setPadding(0, 0, 0,myHeight/80);
        bcuarenta.setTypeface(type2);
        
        btreinta.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		btreinta.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		btreinta.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		SharedPreferences.Editor editor = pref.edit();
		    		editor.putInt("punt_vaca", 30);
		    		editor.commit();
		    	}
		    	return false;
		    }
		});
        
        bcuarenta.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bcuarenta.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		bcuarenta.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		SharedPreferences.Editor editor = pref.edit();
		    		editor.putInt("punt_vaca", 40);
		    		editor.commit();
		    	}
		    	return false;
		    }
		});        
             
        dialog.show();
	}
	
	/**
	 * Game speed: 0 normal, 1 fast, saved to preferences for the next status pull to send.
	 */
	private void cargaVentanaVelocidad(){		
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	
		dialog = new Dialog(this,R.style.cust_dialog);		
		
		dialog.setContentView(R.layout.dialog_velocidad);
	  	
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/3)*2,(myHeight/3));
    	fondo.setLayoutParams(params);
    	
        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText("Velocidad juego");
        
        ImageView inormal = (ImageView)dialog.findViewById(R.id.inormal);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.topMargin = myHeight/12;
        params.leftMargin = myWidth/11;
        inormal.setLayoutParams(params);    	

        Button bnormal = (Button)dialog.findViewById(R.id.bnormal);
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,inormal.getId());
        params.topMargin = myHeight/12;
    	params.leftMargin = myWidth/70;
        bnormal.setLayoutParams(params);        
        bnormal.setPadding(0, 0, 0,myHeight/60);
        bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        bnormal.setTypeface(type2);
        
        ImageView irapido = (ImageView)dialog.findViewById(R.id.irapido);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.addRule(RelativeLayout.BELOW,inormal.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/11;
        irapido.setLayoutParams(params);    	
        
        Button brapido = (Button)dialog.findViewById(R.id.brapido);
        params = new LayoutParams(myWidth/3,myHeight/10);
    	params.addRule(RelativeLayout.BELOW,inormal.getId());
    	params.addRule(RelativeLayout.RIGHT_OF,irapido.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/70;
        brapido.setLayoutParams(params);        
        brapido.setPadding(0, 0, 0,myHeight/60);
        brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        brapido.setTypeface(type2);
        
        bnormal.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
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
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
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
	 * Bot picker starting from the stored value and kept between 0 and 2 by its buttons; only
	 * Accept saves it, so closing the dialog otherwise keeps the old count.
	 */
	private void cargaVentanaBots(){		
		sum = pref.getInt("num_bots", 0);
		
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	
		dialog = new Dialog(this,R.style.cust_dialog);		
		
		dialog.setContentView(R.layout.dialog_num_bots);
	  	
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/3)*2,(myHeight/4)+(myHeight/28));
    	fondo.setLayoutParams(params);
    	
        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText("Número de bots");		
		
		RelativeLayout rel0 = (RelativeLayout)dialog.findViewById(R.id.rel0);
		params = new LayoutParams(rel0.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);        
        params.topMargin = myHeight/16;
        rel0.setLayoutParams(params); 
		
	      
        Button bmenos = (Button)dialog.findViewById(R.id.bmenos);
        params = new LayoutParams(myWidth/8,myWidth/8);
        params.topMargin = myHeight/70;
        bmenos.setLayoutParams(params);        
        bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*10)/100);
        bmenos.setTypeface(type2);
        bmenos.setPadding(0, 0, 0,myHeight/60);
        
        final TextView tnum = (TextView)dialog.findViewById(R.id.tnum);        
        params = new LayoutParams(tnum.getLayoutParams());
        params.addRule(RelativeLayout.RIGHT_OF,bmenos.getId());
        params.topMargin = myHeight/70;
        params.leftMargin = myWidth/15;
        params.rightMargin = myWidth/15;
        tnum.setLayoutParams(params);        
        tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*10)/100);
        tnum.setTypeface(type2);
        tnum.setText(sum+"");
        

        Button bmas = (Button)dialog.findViewById(R.id.bmas);
        params = new LayoutParams(myWidth/8,myWidth/8);
        params.addRule(RelativeLayout.RIGHT_OF,tnum.getId());
        params.topMargin = myHeight/70;
        bmas.setLayoutParams(params);        
        bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*10)/100);
        bmas.setTypeface(type2);        
        bmas.setPadding(0, 0, 0,myHeight/60);
		
        
        Button baceptar = (Button)dialog.findViewById(R.id.baceptar);
        params = new LayoutParams(myWidth/3-(myWidth/50),(myHeight/11));
    	params.addRule(RelativeLayout.BELOW,rel0.getId());
    	params.addRule(RelativeLayout.CENTER_HORIZONTAL);        
        params.topMargin = myHeight/70;        
        baceptar.setLayoutParams(params);        
        baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        baceptar.setTypeface(type2);
        baceptar.setPadding(0, 0, 0,myHeight/60);
        
        bmenos.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		bmenos.setBackgroundResource(R.drawable.boton_verde_rect);		    		
		    		if (sum>0){
		    			sum--;
		    			tnum.setText(sum+"");
		    		}		    		
		    		
		    	}
		    	return false;
		    }
		});
        
        bmas.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		bmas.setBackgroundResource(R.drawable.boton_verde_rect);
		    		// Upper bound 2; the lower bound 0 is kept by the minus button.
		    		if (sum<2){			    			
		    			sum++;
		    			tnum.setText(sum+"");
		    		}		    		
		    	}
		    	return false;
		    }
		});
        
        baceptar.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){		    		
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
	 * Room options: chat visibility and chat font size. The icons show the current chat_off and
	 * tam_fuente values, and each button opens the matching dialog.
	 */
	private void cargaVentanaOpciones(){		
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	
		dialog = new Dialog(this,R.style.cust_dialog);		
		
		dialog.setContentView(R.layout.dialog_opciones_salon);
	  	
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/3)*2,(myHeight/3));
    	fondo.setLayoutParams(params);
    	
        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText("Ajustes salón");
        
        ImageView iorden = (ImageView)dialog.findViewById(R.id.iorden);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.topMargin = myHeight/12;
        params.leftMargin = myWidth/11;
        iorden.setLayoutParams(params);    	
      
        if (pref.getInt("chat_off",0) == 0){
        	iorden.setImageResource(R.drawable.chat_check);
        }else{
        	iorden.setImageResource(R.drawable.chat_cross);
        }
        
        Button borden = (Button)dialog.findViewById(R.id.borden);        
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,iorden.getId());
        params.topMargin = myHeight/12;
    	params.leftMargin = myWidth/70;
        borden.setLayoutParams(params);        
        borden.setPadding(0, 0, 0,myHeight/60);
        borden.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        borden.setTypeface(type2);        
        
        ImageView ivelocidad = (ImageView)dialog.findViewById(R.id.ivelocidad);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.addRule(RelativeLayout.BELOW,borden.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/11;
        ivelocidad.setLayoutParams(params);    
        
        if (pref.getInt("tam_fuente",0) == 0){
        	ivelocidad.setImageResource(R.drawable.fuente_menos);
        }else{
        	ivelocidad.setImageResource(R.drawable.fuente_mas);
        }
        
        
        Button bvelocidad = (Button)dialog.findViewById(R.id.bvelocidad);
        params = new LayoutParams(myWidth/3,myHeight/10);
    	params.addRule(RelativeLayout.BELOW,borden.getId());
    	params.addRule(RelativeLayout.RIGHT_OF,ivelocidad.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/70;
        bvelocidad.setLayoutParams(params);        
        bvelocidad.setPadding(0, 0, 0,myHeight/60);
        bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        bvelocidad.setTypeface(type2);
        
        borden.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		borden.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		borden.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		cargaVentanaMostrarChat();
		    	}
		    	return false;
		    }
		});
        
        bvelocidad.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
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
	 * Chat font: stores tam_fuente 0 or 1 and empties ultimoChat, so the next reply with messages
	 * rebuilds the chat list even if its messages are the same.
	 */
	private void cargaVentanaFuente(){		
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	
		dialog = new Dialog(this,R.style.cust_dialog);		
		
		dialog.setContentView(R.layout.dialog_fuente);
	  	
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/3)*2,(myHeight/3));
    	fondo.setLayoutParams(params);
    	
        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText("Fuente del chat");
        
        ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.topMargin = myHeight/12;
        params.leftMargin = myWidth/11;
        imagen.setLayoutParams(params);    	

        Button bpalo = (Button)dialog.findViewById(R.id.bpalo);        
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
        params.topMargin = myHeight/12;
    	params.leftMargin = myWidth/70;
        bpalo.setLayoutParams(params);        
        bpalo.setPadding(0, 0, 0,myHeight/60);
        bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        bpalo.setTypeface(type2);
        
        ImageView orden = (ImageView)dialog.findViewById(R.id.orden);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.addRule(RelativeLayout.BELOW,bpalo.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/11;
        orden.setLayoutParams(params);    	
        
        Button bnumero = (Button)dialog.findViewById(R.id.bnumero);
        params = new LayoutParams(myWidth/3,myHeight/10);        
    	params.addRule(RelativeLayout.BELOW,bpalo.getId());
    	params.addRule(RelativeLayout.RIGHT_OF,orden.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/70;
        bnumero.setLayoutParams(params);        
        bnumero.setPadding(0, 0, 0,myHeight/60);
        bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        bnumero.setTypeface(type2);
        
        
        bpalo.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		SharedPreferences.Editor editor = pref.edit();
		    		editor.putInt("tam_fuente",0);
		    		editor.commit();
		    		// Without this reset an unchanged message list would be skipped and keep its
		    		// old rows.
		    		ultimoChat = "";
		    	}	   
		    	return false;
		    }
		});
        
        bnumero.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		SharedPreferences.Editor editor = pref.edit();
		    		editor.putInt("tam_fuente",1);
		    		editor.commit();
		    		ultimoChat = "";
		    	}	   
		    	return false;
		    }
		});              
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {			
			}            
        });
        
        dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {				
			}	
        });

        
        dialog.show();
	}
	
	/**
	 * Chat visibility: chat_off 0 shows the chat, 1 hides it; applied at once through
	 * actualizaMuestraChat.
	 */
	private void cargaVentanaMostrarChat(){		
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	
		dialog = new Dialog(this,R.style.cust_dialog);		
		
		dialog.setContentView(R.layout.dialog_mostrar_chat);
	  	
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/3)*2,(myHeight/3));
    	fondo.setLayoutParams(params);
    	
        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText("Mostrar chat");
        
        ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.topMargin = myHeight/12;
        params.leftMargin = myWidth/11;
        imagen.setLayoutParams(params);    	

        Button bpalo = (Button)dialog.findViewById(R.id.bpalo);        
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
        params.topMargin = myHeight/12;
    	params.leftMargin = myWidth/70;
        bpalo.setLayoutParams(params);        
        bpalo.setPadding(0, 0, 0,myHeight/60);
        bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        bpalo.setTypeface(type2);
        
        ImageView orden = (ImageView)dialog.findViewById(R.id.orden);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.addRule(RelativeLayout.BELOW,bpalo.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/11;
        orden.setLayoutParams(params);    	
        
        Button bnumero = (Button)dialog.findViewById(R.id.bnumero);
        params = new LayoutParams(myWidth/3,myHeight/10);        
    	params.addRule(RelativeLayout.BELOW,bpalo.getId());
    	params.addRule(RelativeLayout.RIGHT_OF,orden.getId());
        params.topMargin = myHeight/60;
        params.leftMargin = myWidth/70;
        bnumero.setLayoutParams(params);        
        bnumero.setPadding(0, 0, 0,myHeight/60);
        bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        bnumero.setTypeface(type2);
        
        
        bpalo.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		SharedPreferences.Editor editor = pref.edit();
		    		editor.putInt("chat_off",0); //SI
		    		editor.commit();
		    		actualizaMuestraChat();
		    	}	   
		    	return false;
		    }
		});
        
        bnumero.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
		    		bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
		    		dialog.cancel();
		    		SharedPreferences.Editor editor = pref.edit();
		    		editor.putInt("chat_off",1);
		    		editor.commit();
		    		actualizaMuestraChat();
		    	}	   
		    	return false;
		    }
		});              
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {			
			}            
        });
        
        dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {				
			}	
        });

        
        dialog.show();
	}
	
	
	/**
	 * chat_off 0 gives the grid its normal height with both lists visible; any other value grows
	 * the grid to four fifths of the height and makes both lists invisible. For H = 1920 that is
	 * 832 px against 1536 px.
	 */
	private void actualizaMuestraChat(){
		if (pref.getInt("chat_off", 0) == 0){
			LayoutParams params = new LayoutParams(myWidth,(myHeight/3)+(myHeight/10));
			params.addRule(RelativeLayout.BELOW,tinfo.getId());	
			listaMesas.setLayoutParams(params);
			listaCon.setVisibility(ListView.VISIBLE);
			listaChat.setVisibility(ListView.VISIBLE);			
			
		}else{			
			LayoutParams params = new LayoutParams(myWidth,(myHeight/5)*4);
			params.addRule(RelativeLayout.BELOW,tinfo.getId());	
			listaMesas.setLayoutParams(params);
			listaCon.setVisibility(ListView.INVISIBLE);
			listaChat.setVisibility(ListView.INVISIBLE);
		}
	}
	
	/**
	 * Dialog for another player from the chat or connected list: their avatar from the same URL
	 * template as the header, their name, and one button that opens the report dialog.
	 */
	private void cargaVentanaUsuario(String nombre,String user_id){
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	
		dialog = new Dialog(this,R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_opciones_usuario);
	  	
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/3)*2,(myHeight/3)-(myHeight/18));
    	fondo.setLayoutParams(params);

        ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);
        params = new LayoutParams(myWidth/7,myWidth/7);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    	params.topMargin = myHeight/50;
        imagen.setLayoutParams(params);        
        
		String url = util.URL_IMA_FB.replace("[user_id]",user_id);
		Picasso.with(this)
			.load(url)
			.transform(new RoundedTransformation(myWidth/7, 5))
			.placeholder(R.drawable.sombra)
			.fit()
			.into(imagen);
        
        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.addRule(RelativeLayout.BELOW,imagen.getId());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText(nombre);
        
        ImageView ivelocidad = (ImageView)dialog.findViewById(R.id.ivelocidad);
        params = new LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
    	params.addRule(RelativeLayout.BELOW,ttitulo.getId());
        params.leftMargin = myWidth/11;
        params.topMargin = myHeight/50;
        ivelocidad.setLayoutParams(params);    	

        Button bvelocidad = (Button)dialog.findViewById(R.id.bvelocidad);        
        params = new LayoutParams(myWidth/3,myHeight/10);
        params.addRule(RelativeLayout.RIGHT_OF,ivelocidad.getId());
        params.addRule(RelativeLayout.BELOW,ttitulo.getId());
    	params.leftMargin = myWidth/70;
    	params.topMargin = myHeight/48;
        bvelocidad.setLayoutParams(params);        
        bvelocidad.setPadding(0, 0, 0,myHeight/60);
        bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        bvelocidad.setTypeface(type2);
        
        bvelocidad.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){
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
	 * Report dialog. The local mensaje shadows the chat box field, so its listeners and the Accept
	 * button read this dialog's own text box. Accept hands the text to accionDenunciar, which
	 * queues it only with two characters or more.
	 */
	private void cargaVentanaDenunciar(String nombre,String user_id){
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
    	Typeface type3 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
    	
		dialog = new Dialog(this,R.style.cust_dialog);		
		dialog.setContentView(R.layout.dialog_reportar_usuario);
	  	
        ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
        LayoutParams params = new LayoutParams((myWidth/4)*3,(myHeight/3)-(myHeight/9));
    	fondo.setLayoutParams(params);        

        TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);        
        params = new LayoutParams(ttitulo.getLayoutParams());
        params.topMargin = myHeight/50;        
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ttitulo.setLayoutParams(params);        
        ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*6)/100);
        ttitulo.setTypeface(type2);
        ttitulo.setText("Reportar "+nombre);
        
        EditText mensaje = (EditText)dialog.findViewById(R.id.mensaje);
        params = new LayoutParams((myWidth/3)*2,myHeight/12);
        params.topMargin = myHeight/12;        
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mensaje.setLayoutParams(params);
        mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
        mensaje.setTypeface(type3);
        
        RelativeLayout rel0 = (RelativeLayout)dialog.findViewById(R.id.rel0);
        params = new LayoutParams(myWidth/2,myHeight/10);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW,mensaje.getId());
        params.topMargin = myHeight/50;        
        rel0.setLayoutParams(params);
        
        Button baceptar = (Button)dialog.findViewById(R.id.baceptar);
        params = new LayoutParams(myWidth/4-(myWidth/100),myHeight/13);
        baceptar.setLayoutParams(params);        
        baceptar.setPadding(0, 0, 0,myHeight/60);
        baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        baceptar.setTypeface(type2);
        
        Button bcancelar = (Button)dialog.findViewById(R.id.bcancelar);    
        params = new LayoutParams(myWidth/4-(myWidth/100),myHeight/13);
        params.leftMargin = myWidth/50;        
        params.addRule(RelativeLayout.RIGHT_OF,baceptar.getId());
        bcancelar.setLayoutParams(params);        
        bcancelar.setPadding(0, 0, 0,myHeight/60);
        bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
        bcancelar.setTypeface(type2);
        
        baceptar.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){		    		
		    		baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
		    		dialog.cancel();
		    		accionDenunciar(mensaje.getText().toString(), user_id);
		    	}
		    	return false;
		    }
		});	
        
        bcancelar.setOnTouchListener(new OnTouchListener() {
		    public boolean onTouch(View v, MotionEvent event) {
		    	if (event.getAction()==MotionEvent.ACTION_DOWN ){
		    		bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);		    	
		    	}else if (event.getAction()==MotionEvent.ACTION_UP){		    		
		    		bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
		    		dialog.cancel();
		    	}
		    	return false;
		    }
		});
        
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {			
			}            
        });
        
        dialog.setOnCancelListener(new OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {				
			}	
        });
        
		// Same input rules as the chat box: no long-press menu, Enter only hides the keyboard, 100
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
	
	/**
	 * Shows the app invite dialog with the link and preview image from util, only when
	 * AppInviteDialog.canShow() allows it; otherwise the tap does nothing.
	 */
	private void invitarFB(){
		String appLinkUrl = util.FB_APP_LINK;
	    String previewImageUrl = util.FB_APP_IMG;

	    if (AppInviteDialog.canShow()) {
	    	AppInviteContent content = new AppInviteContent.Builder()
	                .setApplinkUrl(appLinkUrl)
	                .setPreviewImageUrl(previewImageUrl)
	                .build();
	    	AppInviteDialog.show(this, content);
	    }		
	}
	
	/**
	 * Inflates the toast layout, sizes its text to the full width and H/12, and shows it through
	 * the shared Toast; each call replaces the view of the one before.
	 */
	private void cargaToast(String mensaje){
    	Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));

		TextView text = (TextView) layout.findViewById(R.id.text);
		
		LayoutParams params = new LayoutParams(myWidth,myHeight/12);
		text.setLayoutParams(params);	
		text.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		text.setText(mensaje);
		text.setTypeface(type2);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
		toast.setView(layout);		
		toast.show();
	}
	
	/**
	 * Called first in init, before anything can call cargaToast; top gravity and short duration
	 * apply to every toast this screen shows.
	 */
	private void iniciaToast(){
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP,0,0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}	
}
