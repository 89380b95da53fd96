/*
 * Runs the lobby of a card salon: it lists the tables, the chat and the connected players, and
 * lets the user join or leave a table, chat, change table settings, report a player or leave the
 * salon. All server traffic goes through one self-rescheduling chain. pull() waits TIEMPO_PULL and
 * then sends the request chosen by PROX_PETICION, and the reply handler respuestaPull acts on the
 * reply's kind and calls pull() again. User actions (the accion methods) send nothing themselves:
 * they write their parameters into SharedPreferences and set PROX_PETICION, and the matching
 * peticion method reads those prefs when the next tick fires. Status replies redraw each list only
 * when its JSON text changes, and once the user's table has four players the seat goes into prefs,
 * V_Mesa opens and PROX_PETICION becomes -1 to end the chain.
 */
package rallavel;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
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

public class V_Salon extends Activity{
	
	/**
	 * Wait in milliseconds between a reply and the next request of the chain, so status refreshes
	 * and queued actions go out at best every 2 seconds plus the request's own time.
	 */
	static int TIEMPO_PULL=2*1000; //2 segundos
	
	/**
	 * One Toast object reused by cargaToast. Only its view is replaced for each message, so every
	 * message keeps the top gravity and short duration set once in iniciaToast.
	 */
	private Toast toast;
	/**
	 * dialog holds whichever option dialog is open; every cargaVentana method except the loading
	 * one overwrites it, and the touch listeners close it through this field. dialogCargando is
	 * kept apart so that the replies of kinds 2, 3 and 4 can cancel the loading dialog even after
	 * dialog has been reused.
	 */
	private Dialog dialog,dialogCargando;
	private Util util;
	private SharedPreferences pref;
	private EasyTracker easyTracker = null;
	/**
	 * Stays false until the first onResume, which comes right after onCreate. onCreate already
	 * starts polling, so only later resumes restart or reset the chain.
	 */
	private boolean primeraEjecucion=false;
	private InterstitialAd interstitial;
	
	private TextView tjug,tpunt,tinfo;
	private Button bcerrar,bajustes,benviar;
	private ImageView avatar,barra,madero;
	private EditText mensaje;
	private ListView listaMesas,listaCon,listaChat;
	
	/**
	 * Display size in pixels, read once in onCreate. Every size, margin and text size on this
	 * screen and in its dialogs is a fraction of these two values.
	 */
	private int myWidth,myHeight;
	
	/**
	 * ID_MESA is -1 when the user sits at no table; otherwise it is the table's index in
	 * valuesMesa, which is also its list position. ID_JUG is the id_jug the server sends and is
	 * compared with a table's admin. PROX_PETICION picks what pull() sends next: 0 status, 1 chat
	 * message, 2 join table, 3 leave table, 4 leave salon, 5 report a player, -1 stop. ERROR_COUNT
	 * counts failed replies in a row.
	 */
	private int ID_JUG,ID_MESA,PROX_PETICION,ERROR_COUNT;
	/**
	 * True while the chain of timers and requests is alive. pull() sets it false when it ends the
	 * chain, and that is how onResume knows it has to start a new chain.
	 */
	private boolean PULL_ACTIVO;
	/**
	 * Printed JSON of the last tables, chat and connected arrays that were drawn. A reply whose
	 * array prints the same text is not redrawn, and clearing one of these forces the next reply
	 * to redraw that list.
	 */
	private String ultimoChat,ultimoMesas,ultimoConectados;
	/**
	 * Backing lists of the three adapters. Click handlers index them by list position, and each
	 * recarga method replaces its list with a new one instead of changing it in place.
	 */
	private ArrayList<DTOmensajes> valuesChat;
	private ArrayList<DTOjug> valuesCon;
	private ArrayList<DTOmesa> valuesMesa;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features have to be requested before setContentView, so the no-title and
		// fullscreen setup comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_salon);
		
		// autoajuste coordenadas
		DisplayMetrics metrics = new DisplayMetrics();
		// The metrics are read before init and adjust, because both size every view from myWidth
		// and myHeight.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight=metrics.heightPixels;
		myWidth=metrics.widthPixels;
		
		// Mode 0 is MODE_PRIVATE. This one prefs file carries everything the screen exchanges with
		// the server and with other screens: userID, nombre, puntos, id_salon, id_mesa, id_jug,
		// num_bots, num_velocidad, chat_off, tam_fuente, and the queued mensaje, motivo and
		// reported_user_id.
		pref = getSharedPreferences(getString(R.string.pref_id), 0);
		easyTracker = EasyTracker.getInstance(this);
		util=new Util(getApplicationContext());

		// init has to come first because it finds the views. adjust then sizes them, and
		// actualizaMuestraChat runs after adjust because it replaces the table list height that
		// adjust has just set, depending on the chat_off pref.
		init();
		adjust();
		actualizaMuestraChat();
		
		// The chain state is set before the first request, so the first reply finds PROX_PETICION
		// and ERROR_COUNT at 0 and no drawn JSON to match, which makes the first status reply draw
		// all three lists.
		ID_JUG=-1;
		ID_MESA=-1;
		ERROR_COUNT=0;
		PULL_ACTIVO=true;
		PROX_PETICION=0;
		ultimoChat="";
		ultimoMesas="";
		ultimoConectados="";
		
		//imagen de facebook
		String url = Util.URL_IMA_FB.replace("[user_id]",pref.getString("userID", ""));
		Picasso.with(this).load(url).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(avatar);
		// The header shows the stored name (jug when none is set) and the points as formatted by
		// util.puntosPretty from the prefs.
		tjug.setText(pref.getString("nombre", "jug"));
		tpunt.setText(util.puntosPretty(pref));
		
		// The first status request is sent directly instead of through pull(), so it goes out at
		// once, without the TIEMPO_PULL wait.
		peticionPull();
		
		//anuncios
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// The interstitial starts loading now and is checked once, 2.5 seconds later; if it has
		// not finished loading by then, it is not shown on this screen.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
		
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		  @Override
		  public void run() {
			  // Shown only when util.aleatorio(0, n) returns n itself, where n is the
			  // frecuencia_ads pref (default 4). The pref is read once for the range and once for
			  // the value to match.
			  if (interstitial.isLoaded() && util.aleatorio(0, pref.getInt("frecuencia_ads", 4))==pref.getInt("frecuencia_ads", 4)) {
			    interstitial.show();
			  }
		  }
		}, 2500);
	}
	
	@Override
	protected void onResume() {
		// The first resume follows onCreate, which already polls, so it only flips the flag. On a
		// later resume, if onStop's -1 has already ended the chain (PULL_ACTIVO false), a new
		// chain starts with a status request. If a timer or reply is still pending, setting 0 lets
		// that chain carry on before it sees the -1. In both cases the next step is a status
		// request, replacing any action queued before the stop.
		if(!primeraEjecucion){
			primeraEjecucion=true;
		}else{
			if(!PULL_ACTIVO){
				PULL_ACTIVO=true;
				PROX_PETICION=0;
				peticionPull();
			}else{
				PROX_PETICION=0;
			}
			
			// Name and points are read from prefs again on every later resume, so values written
			// while this screen was hidden appear in the header.
			tjug.setText(pref.getString("nombre", "jug"));
			tpunt.setText(util.puntosPretty(pref));
		}
	    super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// -1 makes any pending timer or reply end the chain instead of sending another request.
		// The loading dialog is dismissed if it is still showing, because a dialog must not
		// outlive the window of its activity.
		PROX_PETICION=-1;
		if(dialogCargando != null && dialogCargando.isShowing())
			dialogCargando.dismiss();
		super.onDestroy();
	}
	    
	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop()
	{
		// Stopping here means no requests go out while the screen is hidden, including after
		// V_Mesa has been opened over it; onResume restarts the chain.
		PROX_PETICION=-1;
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}
    
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
		boolean resulto;
		// Returning false for Menu lets the system handle that key. Back opens the salon menu
		// instead of closing the screen, so leaving goes through its leave button and the
		// desc_salon request. Every other key is reported as handled.
		if(keyCode==KeyEvent.KEYCODE_MENU)
		{
			resulto=false;
		}
		else{
			if (keyCode==KeyEvent.KEYCODE_BACK){
				cargaVentanaMenu();
			}
			resulto=true;
		}
		return resulto;
    }
	
	/**
	 * Schedules one step of the chain. The request is chosen when the timer fires, not when it is
	 * scheduled, so an accion method that sets PROX_PETICION during the wait is served on this
	 * tick. A value matching no branch, -1 among them, ends the chain and clears PULL_ACTIVO, and
	 * so does -1 at scheduling time. respuestaPull calls this again after each reply.
	 */
	public void pull(){
		if(PROX_PETICION!=-1){
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
			  @Override
			  public void run() {
				  if(PROX_PETICION==0)
				  {
					  peticionPull();
				  }
				  else if(PROX_PETICION==1)
				  {
					  peticionEnviar();
				  }
				  else if(PROX_PETICION==2)
				  {
					  peticionConectarMesa();
				  }
				  else if(PROX_PETICION==3)
				  {
					  peticionDesconectarMesa();
				  }
				  else if(PROX_PETICION==4)
				  {
					  peticionDesconectarSalon();
				  }
				  else if(PROX_PETICION==5)
				  {
					  peticionDenunciarJugador();
				  }
				  
				  else{
					  PULL_ACTIVO=false;
				  }
			  }
			}, TIEMPO_PULL);
		}else{
			PULL_ACTIVO=false;
		}
	}
	
	/**
	 * Sends the status request (service status_salon) with the player's name, id, points and
	 * salon, plus the num_bots and num_velocidad prefs as bots and velocidad; those two carry the
	 * table settings chosen in the bots and speed dialogs. When offline, the screen closes with
	 * the connection toast and -1, so no later tick fires.
	 */
	public void peticionPull(){
		if(util.isOnline()){
			Log.d("XXX", "peticionPullSalon");
			// creamos el mapa de parametros
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "status_salon");
			data.put("nombre", pref.getString("nombre", "jug"));
			data.put("uuid", pref.getString("userID", ""));
			// Every value travels as a string; adding an empty string turns the long and the ints
			// into their decimal text, for example 1500 becomes "1500".
			data.put("puntos", pref.getLong("puntos", 0)+"");
			data.put("id_salon", pref.getInt("id_salon", 0)+"");
			data.put("bots", pref.getInt("num_bots", 0)+"");
			data.put("velocidad", pref.getInt("num_velocidad", 0)+"");
			// solicitamos Peticion especificando como parametros el mapa y la clase que sera el listener de la respuesta
			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,0);
			peticion.execute(new String[] { Util.DOMINIO+Util.SRV_ESCOBA });
		}else{
			cargaToast(getString(R.string.m_conexion));  
			overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
			V_Salon.this.finish();
			PROX_PETICION=-1;
		}
	}
	
	/**
	 * Handles the replies of the chain; tipo says which request a reply answers, with the same
	 * numbers as PROX_PETICION. Failed or empty replies never reach the kind branches. Each
	 * successful reply ends with pull() to schedule the next step, and branches that close the
	 * screen set -1 so that this call ends the chain.
	 */
	public void respuestaPull(String result,boolean error, int tipo) {	
		Log.d("XXX", "respuestaPullSalon ");
		JSONObject obj;
		// A reply counts as failed when it is flagged, null or empty. While online, a failure is
		// retried through pull(), which resends whatever PROX_PETICION still holds, so a failed
		// chat message or join is sent again. Failures 1 and 2 in a row retry; the third exceeds 2
		// and closes the screen. Offline closes the screen at once, whatever the count.
		if (error || result==null || "".equals(result)) {
			if(util.isOnline()){
				ERROR_COUNT++;
				if(ERROR_COUNT>2){
					cargaToast(getString(R.string.m_servidor_off)); 
					overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
					V_Salon.this.finish();
					PROX_PETICION=-1;
				}else{
					pull();
				}
			}else{
				cargaToast(getString(R.string.m_conexion));  
				overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
				V_Salon.this.finish();
				PROX_PETICION=-1;
			}
		}else{
			// Any good reply resets the streak, so two failures, one success and two more failures
			// still leave the screen open.
			ERROR_COUNT=0;
			if(tipo==0)
    		{
    			// The status reply carries exito as the text true on success, the mesas, mensajes
    			// and conectados arrays, estado (the user's table index or -1) and id_jug.
    			obj = (JSONObject) JSONValue.parse(result);
    			String exito=obj.get("exito").toString();
    			if(exito.equals("true"))
    			{
    				JSONArray array=(JSONArray) obj.get("mesas");//CARGA MESAS
    				
    				// Comparing the printed JSON skips building a new adapter when the tables are
    				// unchanged between two polls, which is the usual case every 2 seconds.
    				if(!array.toString().equals(ultimoMesas))
    				{
    					ultimoMesas=array.toString();
    					recargaMesas(array);
    				}
    			
    				array=(JSONArray) obj.get("mensajes");//CARGA MENSAJES
    				
    				if(!array.toString().equals(ultimoChat))
    				{
    					ultimoChat=array.toString();
    					recargaChat(array);
    				}
    				
    				array=(JSONArray) obj.get("conectados");//CARGA CONECTADOS
    				
    				if(!array.toString().equals(ultimoConectados))
    				{
    					ultimoConectados=array.toString();
    					recargaConectados(array);
    				}
    				
    				// estado and id_jug are read after the tables are reloaded, so the valuesMesa
    				// lookups below index the list built from this same reply; estado has to be -1
    				// or a valid index into its mesas array.
    				ID_MESA=Integer.valueOf(obj.get("estado").toString());//COMPRUEBA SI HAY MESA
    				ID_JUG=Integer.valueOf(obj.get("id_jug").toString());
    				if(ID_MESA!=-1){
    					// While seated, the table's bot count and speed are copied into prefs.
    					// peticionPull sends these as bots and velocidad on every poll, so prefs
    					// follow the table. The table admin's own choice is kept, since the polls
    					// carry it to the table.
    					SharedPreferences.Editor editor = pref.edit();
						if (valuesMesa.get(ID_MESA).admin != ID_JUG) {
							editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
							editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
							editor.commit();//guardamos
						}
						
		    			// A table with num 4 is full. The seat is written to the id_mesa and
		    			// id_jug prefs before V_Mesa is started, and -1 makes the pull() at the
		    			// end of this method end the chain; onStop follows when V_Mesa covers this
		    			// screen.
		    			if(valuesMesa.get(ID_MESA).num==4){
		    	        	editor = pref.edit();
		    				editor.putInt("id_mesa", ID_MESA);
		    	        	editor.putInt("id_jug", ID_JUG);
		    	        	editor.commit();//guardamos
		    	        	Intent i=new Intent(getApplicationContext(),V_Mesa.class);
							startActivity(i);
		    	        	overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
		    	        	PROX_PETICION=-1;
		    			}
    				}
    			}else{
    				// exito other than true closes the salon screen and stops the chain.
    				overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
					V_Salon.this.finish();
					PROX_PETICION=-1;
    			}
    		}else if(tipo==1)
    		{
    			// After a one-off request the chain falls back to status polling. -1 must survive,
    			// because the pull() at the end of this method relies on it to stop. An action
    			// queued while this request was in flight is kept and sent on the next tick.
    			if(PROX_PETICION==1){
    				PROX_PETICION=0;
    			}
    			// A chat reply carries the salon's messages, so the chat is redrawn straight away
    			// instead of waiting for the next status poll.
    			obj = (JSONObject) JSONValue.parse(result);
    			String exito=obj.get("exito").toString();
    			Integer.valueOf(obj.get("error").toString());
    			if(exito.equals("true")){
    				JSONArray array=(JSONArray) obj.get("mensajes");//CARGA MENSAJES
    				
    				if(!array.toString().equals(ultimoChat))
    				{
    					ultimoChat=array.toString();
    					recargaChat(array);
    				}
    			}else{
    				overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
					V_Salon.this.finish();
					PROX_PETICION=-1;
    			}
    		}else if(tipo==2)
    		{
    			// The loading dialog from accionConectarMesa is closed as soon as a join reply
    			// gets here, whether it reports success or not.
    			dialogCargando.cancel();
    			
    			// Only a pending 2 is lowered to 0, for the same reason as with chat replies: -1,
    			// or an action queued while the join was in flight, has to survive.
    			if(PROX_PETICION == 2){
    				PROX_PETICION=0;
    			}
    			obj = (JSONObject) JSONValue.parse(result);
    			String exito=obj.get("exito").toString();
    			Integer.valueOf(obj.get("error").toString());
    			// ID_MESA first takes the table this join asked for, written to the id_mesa pref
    			// by accionConectarMesa, and ID_JUG the stored id_jug; on success the server's
    			// estado and id_jug replace both.
    			ID_MESA=pref.getInt("id_mesa", 0);
    			ID_JUG=pref.getInt("id_jug", 0);
    			if(exito.equals("true"))
    			{
    				JSONArray array=(JSONArray) obj.get("mesas");//CARGA MESAS
    				
    				if(!array.toString().equals(ultimoMesas))
    				{
    					ultimoMesas=array.toString();
    					recargaMesas(array);
    				}
    			
    				ID_MESA=Integer.valueOf(obj.get("estado").toString());
    				ID_JUG=Integer.valueOf(obj.get("id_jug").toString());
    				if(ID_MESA!=-1){
    					// Unlike the status branch, a join copies the table's bots and speed into
    					// prefs whatever the seat, so the joining player's next polls send the
    					// table's current settings.
    					SharedPreferences.Editor editor = pref.edit();
						editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots);
						editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad);
						editor.commit();//guardamos
						
		    			// If this join fills the table, the game opens straight from the join
		    			// reply, without waiting for a status poll.
		    			if(valuesMesa.get(ID_MESA).num==4){
		    	        	editor = pref.edit();
		    				editor.putInt("id_mesa", ID_MESA);
		    	        	editor.putInt("id_jug", ID_JUG);
		    	        	editor.commit();//guardamos
		    	        	Intent i=new Intent(getApplicationContext(),V_Mesa.class);
							startActivity(i);
		    	        	overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
		    	        	PROX_PETICION=-1;
		    			}
    				}
    			}else{
    				overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
					V_Salon.this.finish();
					PROX_PETICION=-1;
    			}
    			
    		}else if(tipo==3)
    		{
    			dialogCargando.cancel();
    			
    			if(PROX_PETICION == 3){
    				PROX_PETICION=0;
    			}
    			obj = (JSONObject) JSONValue.parse(result);
    			String exito=obj.get("exito").toString();
    			Integer.valueOf(obj.get("error").toString());
    			// Leaving clears both ids before the reply is checked, so from now on no row
    			// counts as the user's table and free tables can be joined again.
    			ID_MESA=-1;
    			ID_JUG=-1;
    			if(exito.equals("true"))
    			{
    				ID_MESA=-1;
	    			ID_JUG=-1;
    				JSONArray array=(JSONArray) obj.get("mesas");//CARGA MESAS
    				
    				if(!array.toString().equals(ultimoMesas))
    				{
    					ultimoMesas=array.toString();
    					recargaMesas(array);
    				}
    			}else{
    				overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
					V_Salon.this.finish();
					PROX_PETICION=-1;
    			}
    		}else if(tipo==4)
    		{
    			// A salon-leave reply closes the screen whether or not the server reports success.
    			dialogCargando.cancel();
    			
    			if(PROX_PETICION == 4){
    				PROX_PETICION=0;
    			}
    			obj = (JSONObject) JSONValue.parse(result);
    			String exito=obj.get("exito").toString();
    			Integer.valueOf(obj.get("error").toString());
    			ID_MESA=-1;
    			if(exito.equals("true"))
    			{
    				overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
					V_Salon.this.finish();
    			}else{
    				overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
					V_Salon.this.finish();
					PROX_PETICION=-1;
    			}
    		}else if(tipo==5)
    		{		
    			// Here only the request kind matters: the reply body is not parsed, and any
    			// non-empty reply that is not flagged as an error shows the thank-you toast.
    			if(PROX_PETICION == 5){
    				PROX_PETICION=0;
    			}
    			cargaToast(getString(R.string.m_gracias_reporte));
    		}
			pull();
		}
	}
	
	/**
	 * Queues a chat message for the next tick. The text goes into the mensaje pref, where
	 * peticionEnviar reads it, and the box is cleared. While 1 is still set the previous message
	 * has not been answered, so a second send is refused, because PROX_PETICION holds one action
	 * at a time. A message needs at least two characters; benviar already requires one, so a
	 * single character such as "a" gets the invalid-message toast.
	 */
	public void accionEnviar(){
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		if(PROX_PETICION == 1){
			// A previous message is still waiting to be sent; the text stays in the box.
			cargaToast("Enviando mensaje, espera unos segundos");
		}else if(mensaje.length()>1){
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
	 * Sends the queued chat text (service mens_salon) for this salon as kind 1. The text stays in
	 * the pref, so a retry after a failed reply sends the same message again.
	 */
	public void peticionEnviar(){
		if(util.isOnline()){
			Log.d("XXX", "peticionEnviar");
			// creamos el mapa de parametros
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "mens_salon");
			data.put("mensaje", pref.getString("mensaje", ""));
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", pref.getInt("id_salon", 0)+"");
			// solicitamos Peticion especificando como parametros el mapa y la clase que sera el listener de la respuesta
			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,1);
			peticion.execute(new String[] { Util.DOMINIO+Util.SRV_ESCOBA });
		}else{
			cargaToast(getString(R.string.m_conexion));  
			overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
			V_Salon.this.finish();
			PROX_PETICION=-1;
		}
	}
	
	/**
	 * Shows the loading dialog and queues the join. The table index travels through the id_mesa
	 * pref, which peticionConectarMesa sends and the join reply reads back.
	 */
	public void accionConectarMesa(int id_mesa){
		cargaVentanaLoading("Escoba", getString(R.string.m_conectando_mesa));
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		PROX_PETICION=2;
	}
	
	/**
	 * Sends con_mesa with the table, the user and the salon. As kind 2, its reply also closes the
	 * loading dialog and may open the game if the table is now full.
	 */
	public void peticionConectarMesa(){
		if(util.isOnline()){
			Log.d("XXX", "peticionConectarMesa");
			// creamos el mapa de parametros
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "con_mesa");
			data.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", pref.getInt("id_salon", 0)+"");
			// solicitamos Peticion especificando como parametros el mapa y la clase que sera el listener de la respuesta
			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,2);
			peticion.execute(new String[] { Util.DOMINIO+Util.SRV_ESCOBA });
		}else{
			cargaToast(getString(R.string.m_conexion));  
			overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
			V_Salon.this.finish();
			PROX_PETICION=-1;
		}
	}
	
	/**
	 * The table is stored in the id_mesa pref, where peticionDesconectarMesa takes it from.
	 */
	public void accionDesconectarMesa(int id_mesa){
		cargaVentanaLoading("Escoba", getString(R.string.m_desconectando_mesa));
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("id_mesa", id_mesa);
		editor.commit();
		PROX_PETICION=3;
	}
	
	/**
	 * The table sent is the id_mesa pref, written by accionDesconectarMesa.
	 */
	public void peticionDesconectarMesa(){
		// Sent as kind 3; its reply clears ID_MESA and ID_JUG, closes the loading dialog and
		// redraws the tables.
		if(util.isOnline()){
			Log.d("XXX", "peticionConectarMesa");
			// creamos el mapa de parametros
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "desc_mesa");
			data.put("id_mesa", pref.getInt("id_mesa", 0)+"");
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", pref.getInt("id_salon", 0)+"");
			// solicitamos Peticion especificando como parametros el mapa y la clase que sera el listener de la respuesta
			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,3);
			peticion.execute(new String[] { Util.DOMINIO+Util.SRV_ESCOBA });
		}else{
			cargaToast(getString(R.string.m_conexion));  
			overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
			V_Salon.this.finish();
			PROX_PETICION=-1;
		}
	}
	
	/**
	 * Nothing is sent until the next tick. The loading dialog stays up until the kind 4 reply
	 * closes the screen.
	 */
	public void accionDesconectarSalon(){
		cargaVentanaLoading("Escoba", getString(R.string.m_saliendo_salon));
		PROX_PETICION=4;
	}
	
	public void peticionDesconectarSalon(){
		// desc_salon needs only the user and salon ids; the reply closes the screen either way.
		if(util.isOnline()){
			Log.d("XXX", "peticionDesconectarSalon");
			// creamos el mapa de parametros
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "desc_salon");
			data.put("uuid", pref.getString("userID", ""));
			data.put("id_salon", pref.getInt("id_salon", 0)+"");
			// solicitamos Peticion especificando como parametros el mapa y la clase que sera el listener de la respuesta
			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,4);
			peticion.execute(new String[] { Util.DOMINIO+Util.SRV_ESCOBA });
		}else{
			cargaToast(getString(R.string.m_conexion));  
			overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
			V_Salon.this.finish();
			PROX_PETICION=-1;
		}
	}
	
	/**
	 * Queues a report. The reason and the reported player's id go into prefs for
	 * peticionDenunciarJugador. A reason shorter than two characters queues nothing and shows the
	 * invalid-reason toast.
	 */
	public void accionDenunciar(String motivo,String user_id){
		if(motivo.length()>1){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("motivo", motivo);
			editor.putString("reported_user_id", user_id);
			editor.commit();
			PROX_PETICION=5;
		}else{
			cargaToast(getString(R.string.m_motivo_invalido));  
		}
	}
	
	/**
	 * Unlike the other requests, this one goes to SRV_TXL instead of SRV_ESCOBA, and names the
	 * reporter through the userID pref sent as user_id. Its kind 5 reply only shows a thank-you
	 * toast.
	 */
	public void peticionDenunciarJugador(){
		if(util.isOnline()){
			Log.d("XXX", "peticionDenunciarJugador");
			// creamos el mapa de parametros
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("service", "denunciar_user");
			data.put("motivo", pref.getString("motivo", ""));
			data.put("user_id", pref.getString("userID", ""));
			data.put("reported_user_id", pref.getString("reported_user_id", ""));
			// solicitamos Peticion especificando como parametros el mapa y la clase que sera el listener de la respuesta
			P_PullSalon peticion = new P_PullSalon(data,V_Salon.this,5);
			peticion.execute(new String[] { Util.DOMINIO+Util.SRV_TXL });
		}else{
			cargaToast(getString(R.string.m_conexion));  
			overridePendingTransition (R.drawable.fadein,R.drawable.fadeout);
			V_Salon.this.finish();
			PROX_PETICION=-1;
		}
	}
	
	/**
	 * Rebuilds valuesMesa from the reply and swaps in a new adapter. Each table needs num,
	 * num_bots, num_velocidad, admin and a jugadores array with at least four entries, read in
	 * seat order 0 to 3 into fixed arrays of four.
	 */
	private void recargaMesas(JSONArray mesas) {//CARGA LOS DATOS PARA PINTAR LAS MESAS
		valuesMesa = new ArrayList<DTOmesa>();
		for (int i = 0; i < mesas.size(); i++) {
			JSONObject obj = (JSONObject) mesas.get(i);//MESA EN POSICION "i" DEL ARRAY
			JSONArray array=(JSONArray) obj.get("jugadores");//ARRAY DE JUGADORES EN LA MESA
			// Values arrive as JSON of unknown type, so each one is printed and parsed back; a
			// number 3 and a string "3" both give 3.
			int num=Integer.valueOf(obj.get("num").toString());//NUM JUG EN LA MESA
			int num_bots=Integer.valueOf(obj.get("num_bots").toString());//NUM BOTS EN LA MESA
			int num_velocidad=Integer.valueOf(obj.get("num_velocidad").toString());//NUM VELOCIDAD EN LA MESA
			int admin=Integer.valueOf(obj.get("admin").toString());//ADMIN EN LA MESA
			
			String[] nombres=new String[4];
			String[] imas=new String[4];
			long[] puntos=new long[4];
			
			JSONObject aux;
			for(int j=0;j<4;j++){//RECORRE TODOS LOS JUGADORES Y LOS INSERTA ORDENADOS
				aux=(JSONObject) array.get(j);
				nombres[j]=aux.get("nombre").toString();
				imas[j]=aux.get("ima").toString();
				puntos[j]=Long.valueOf(aux.get("puntos").toString());
			}
			
			valuesMesa.add(new DTOmesa(num,nombres,imas,puntos,num_bots,num_velocidad,admin));
		}
		
		//se refresca
		int position = listaMesas.getFirstVisiblePosition();
		MesasItemAdapter adpt = new MesasItemAdapter(V_Salon.this, R.layout.lista_mesas, valuesMesa,myHeight,myWidth);
		listaMesas.setAdapter(adpt);
		listaMesas.setSelection(position);
	}
	
	/**
	 * Rebuilds the chat from mensajes. Each entry keeps its user_id, so a tap can open that
	 * player's options.
	 */
	private void recargaChat(JSONArray mensajes) {//CARGA LOS DATOS PARA PINTAR EL CHAT
		valuesChat = new ArrayList<DTOmensajes>();
		for (int i = 0; i < mensajes.size(); i++) {
			JSONObject obj = (JSONObject) mensajes.get(i);//MENSAJE EN POSICION "i" DEL ARRAY
			valuesChat.add(new DTOmensajes(obj.get("nombre").toString(),obj.get("ima").toString(),obj.get("mensaje").toString(),obj.get("user_id").toString()));
		}
		//se refresca
		ChatItemAdapter adpt = new ChatItemAdapter(V_Salon.this, R.layout.lista_chat, valuesChat,myHeight,myWidth,0);//tipo salon=0
		listaChat.setAdapter(adpt);
	}
	
	/**
	 * Connected players keep only name, image and user_id; the other DTOjug fields get empty text
	 * and zeros. The info line then shows the salon name and the count, so 12 entries give "Salón"
	 * plus nombre_salon plus " - 12 online".
	 */
	private void recargaConectados(JSONArray conectados) {//CARGA LOS DATOS PARA PINTAR LOS CONECTADOS
		valuesCon = new ArrayList<DTOjug>();
		for (int i = 0; i < conectados.size(); i++) {
			JSONObject obj = (JSONObject) conectados.get(i);//JUGADOR EN POSICION "i" DEL ARRAY
			valuesCon.add(new DTOjug(obj.get("nombre").toString(), obj.get("ima").toString(), "", 0, 0,obj.get("user_id").toString()));
		}

		//se refresca
		int position = listaCon.getFirstVisiblePosition();
		ConectadosItemAdapter adpt = new ConectadosItemAdapter(V_Salon.this, R.layout.lista_chat, valuesCon,myHeight,myWidth);
		listaCon.setAdapter(adpt);
		listaCon.setSelection(position);
		
		tinfo.setText("Salón "+pref.getString("nombre_salon","")+" - "+conectados.size()+" online");
	}
	
	/**
	 * Finds every view and installs its listeners, then fills the table list with ten placeholder
	 * tables so it has rows before the first status reply. It runs before adjust and before
	 * onCreate sets the chain state.
	 */
	private void init() { 
		iniciaToast();
		
		tjug=(TextView)findViewById(R.id.tjug);
		tpunt=(TextView)findViewById(R.id.tpunt);
		tinfo=(TextView)findViewById(R.id.tinfo);
		madero=(ImageView)findViewById(R.id.madero);
		
		avatar=(ImageView)findViewById(R.id.avatar);
		barra=(ImageView)findViewById(R.id.barra);
		
		bcerrar=(Button)findViewById(R.id.bcerrar);
		// Each button on this screen swaps to its pressed image on ACTION_DOWN and back on
		// ACTION_UP, where it also acts. Returning false leaves the event to the button's own
		// handling. The close button opens the same menu as Back.
		bcerrar.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	                bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	                bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
	            	//AL HACER CLICK SOLO EN FALSO
	                cargaVentanaMenu();
	            }
	            return false;
	        }
	    });
	    
	    bajustes=(Button)findViewById(R.id.bajustes);
	    // The options button opens the salon settings dialog for chat visibility and chat font
	    // size.
	    bajustes.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	                bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	                bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	cargaVentanaOpciones();
	            }
	            return false;
	        }
	    });
	    
	    benviar=(Button)findViewById(R.id.benviar);
	    benviar.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	benviar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	benviar.setBackgroundResource(R.drawable.boton_azul_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	if(mensaje.getText().toString().length()>0){
	        			accionEnviar();
	        		}
	            }
	            return false;
	        }
	    });
	    
	    mensaje=(EditText)findViewById(R.id.mensaje);
	    mensaje.setLongClickable(false);//control de cursor
	    // Only a hardware Enter key event, which has a non-null event, hides the keyboard and is
	    // consumed. Soft-keyboard actions arrive with a null event and return false, so their
	    // default action runs. Enter does not send the message; only benviar does.
	    mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			@Override
	        public boolean onEditorAction(TextView v, 
	        		int actionId, KeyEvent event) { 
	        	boolean resulto=false;
	            // If the event is a hard kb keypress event of ENTER
	            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
	                resulto = true;
	            }
	            return resulto;
	        }
	    });
	    //limita el numero de caracteres del mensaje
	    InputFilter[] FilterArray = new InputFilter[1];
	    // Caps a chat line at 100 characters.
	    FilterArray[0] = new InputFilter.LengthFilter(100);
	    mensaje.setFilters(FilterArray);
	    
	    listaMesas=(ListView)findViewById(R.id.listaMesas);
	    listaMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
	        	// A penalised player can't open any table dialog. With no seat, only a table with
	        	// fewer than four players opens the join dialog. With a seat, only the user's own
	        	// row, where ID_MESA equals the position, opens table settings; every other row
	        	// does nothing.
	        	if(!util.penalizado(pref)){//si no estas penalizado
	        		if(ID_MESA==-1){//si no estas conectado en una mesa
		        		if(valuesMesa.get(position).num<4)//si no esta completa la mesa
		        		{
		        			cargaVentanaConectarMesa(position);
		        		}
	        		}else if(ID_MESA==position){//si es tu mesa
		        		cargaVentanaAjustesMesa(position);
		        	}
	        	}else{
	        		// util.minutosPenalizacion gives the minutes left. Under 1 the toast asks for
	        		// seconds, 1 uses the singular, and 5 gives "espera 5 minutos".
	        		int resta=util.minutosPenalizacion(pref);
	        		if(resta<1){
	        			cargaToast("Penalizado, espera unos segundos");
	        		}else{
	        			if(resta==1){
	        				cargaToast("Penalizado, espera "+resta+" minuto");
	        			}else{
	        				cargaToast("Penalizado, espera "+resta+" minutos");
	        			}
	        		}
	        	}
		    }
	    });
	    
	    listaCon=(ListView)findViewById(R.id.listaCon);
	    listaCon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
	        	// Taps on the user's own entry, matched by user_id against the userID pref, are
	        	// ignored; any other entry opens the player options dialog. The chat list below
	        	// follows the same rule.
	        	if(!valuesCon.get(position).user_id.equals(pref.getString("userID", ""))){//no eres tu
	        		cargaVentanaUsuario(valuesCon.get(position).nombre,valuesCon.get(position).user_id);
	        	}
		    }
	    });
	    
	    listaChat=(ListView)findViewById(R.id.listaChat);
	    listaChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> parent, View view,
	            int position, long id) {
	        	if(!valuesChat.get(position).user_id.equals(pref.getString("userID", ""))){//no eres tu
	        		cargaVentanaUsuario(valuesChat.get(position).nombre,valuesChat.get(position).user_id);
	        	}
		    }
	    });

	    //crea 10 mesas vacias para q vaya cargando
	    valuesMesa = new ArrayList<DTOmesa>();
		
		// All ten placeholders share these three arrays and have num 0 and admin -1, so they show
		// dashes and empty pictures until the first status reply replaces the list.
		String[] nom={"-","-","-","-"};//nombres
		String[] imas={"","","",""};//imagenes
		long[] puntos={-1,-1,-1,-1};//puntos
		for (int i = 0; i < 10; i++) {
			valuesMesa.add(new DTOmesa(0,nom,imas,puntos,0,0,-1));
		}
		
		//se refresca
		int position = listaMesas.getFirstVisiblePosition();
		MesasItemAdapter adpt = new MesasItemAdapter(V_Salon.this, R.layout.lista_mesas, valuesMesa,myHeight,myWidth);
		listaMesas.setAdapter(adpt);
		listaMesas.setSelection(position);
	}
	
	/**
	 * Sizes and places the header, the table list, the chat area and the message row from the
	 * screen size. For a 1080 x 1920 screen: avatar 120 x 137, header text 64 px, top buttons 90 x
	 * 106.
	 */
	private void adjust() {
		Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface fuenteNormal=Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(this.myWidth/9,this.myHeight/14);
		avatar.setLayoutParams(params);
		
		// Building params from the old ones keeps only the width and height; rules and margins
		// from the layout file are replaced by those set here.
		params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF,avatar.getId());
		params.leftMargin=myWidth/50;
		params.topMargin=myHeight/80;
		tjug.setLayoutParams(params);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tjug.setTypeface(fuenteNegrita);
		
		params = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF,tjug.getId());
		params.leftMargin=myWidth/50;
		params.topMargin=myHeight/80;
		tpunt.setLayoutParams(params);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tpunt.setTypeface(fuenteNegrita);
		
		params = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin=myHeight/140;
		params.rightMargin=myWidth/100;
		bcerrar.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		// bajustes is placed by a left margin instead of a rule: two button widths plus two right
		// margins in from the right edge, leaving room for bcerrar. At 1080 wide: 1080 - (90 + 10)
		// * 2 = 880.
		params.leftMargin=myWidth-(((myWidth/12)+(myWidth/100))*2);//de derecha a izq -> bot_opc,bot_cruz,bot_marg_der
		params.topMargin=myHeight/140;
		params.rightMargin=myWidth/100;
		bajustes.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(myWidth,myHeight/14);
		barra.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(myWidth,myHeight/20);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		tinfo.setLayoutParams(params);
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		tinfo.setGravity(Gravity.CENTER);
		// Placeholder text until the first connected-players reply rewrites it with the online
		// count.
		tinfo.setText("Salon "+pref.getString("nombre_salon", "Salon"));
		tinfo.setTypeface(fuenteNegrita);
		
		// Table list height H/3 + H/10, that is 640 + 192 = 832 px at 1920 high;
		// actualizaMuestraChat sets the same value when chat is on and H*4/5 when it is off.
		params = new RelativeLayout.LayoutParams(myWidth,(myHeight/3)+(myHeight/10));
		params.addRule(RelativeLayout.BELOW,tinfo.getId());
		listaMesas.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams(myWidth,myHeight/2);
		params.addRule(RelativeLayout.BELOW,listaMesas.getId());
		madero.setLayoutParams(params);
		
		// The chat takes two thirds of the width and the connected list the rest minus W/25, side
		// by side below the tables. The message box and the send button repeat that split below
		// the chat.
		params = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3)-(myHeight/18));
		params.addRule(RelativeLayout.BELOW,listaMesas.getId());
		params.topMargin=myHeight/200;
		params.leftMargin=myWidth/80;
		listaChat.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/25),(myHeight/3)-(myHeight/18));
		params.addRule(RelativeLayout.BELOW,listaMesas.getId());
		params.addRule(RelativeLayout.RIGHT_OF,listaChat.getId());
		params.topMargin=myHeight/200;
		params.leftMargin=myWidth/80;
		listaCon.setLayoutParams(params);
		
		params = new RelativeLayout.LayoutParams((myWidth/3)*2,myHeight/13);
		params.addRule(RelativeLayout.BELOW,listaChat.getId());
		params.topMargin=myHeight/200;
		params.leftMargin=myWidth/80;
		mensaje.setLayoutParams(params);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		mensaje.setTypeface(fuenteNormal);
		
		params = new RelativeLayout.LayoutParams((myWidth/3)-(myWidth/25),myHeight/13);
		params.addRule(RelativeLayout.BELOW,listaChat.getId());
		params.addRule(RelativeLayout.RIGHT_OF,mensaje.getId());
		params.topMargin=myHeight/200;
		params.leftMargin=myWidth/80;
		benviar.setLayoutParams(params);
		benviar.setPadding(0,0,0,myHeight/80);
		benviar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		benviar.setTypeface(fuenteNegrita);
	}
	
	/**
	 * Builds the salon menu: bcambiar opens the Facebook invite, bcompartir the system share sheet
	 * and bsalir leaves the salon. Each button closes the menu before acting, so the next dialog
	 * or request starts with this one gone.
	 */
	private void cargaVentanaMenu(){
		Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_salon);
		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/2)-(myHeight/18));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(fuenteNegrita);
		ttitulo.setText("Salón "+pref.getString("nombre_salon", ""));
		
		ImageView imagen=(ImageView)dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/11;
		imagen.setLayoutParams(params);
		
		Button bcambiar=(Button)dialog.findViewById(R.id.bcambiar);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/70;
		bcambiar.setLayoutParams(params);
		bcambiar.setPadding(0,0,0,myHeight/60);
		bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcambiar.setTypeface(fuenteNegrita);
		
		ImageView imagen2=(ImageView)dialog.findViewById(R.id.imagen2);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,imagen.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/11;
		imagen2.setLayoutParams(params);
		
		Button bcompartir=(Button)dialog.findViewById(R.id.bcompartir);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagen2.getId());
		params.addRule(RelativeLayout.BELOW,imagen.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/70;
		bcompartir.setLayoutParams(params);
		bcompartir.setPadding(0,0,0,myHeight/60);
		bcompartir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcompartir.setTypeface(fuenteNegrita);
		
		Button bsesion=(Button)dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,bcompartir.getId());
		params.topMargin=myHeight/60;
		bsesion.setLayoutParams(params);
		bsesion.setPadding(0,0,0,myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(fuenteNegrita);
		
		bcambiar.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	invitarFB();//invita por fb
	            }
	            return false;
	        }
	    });
		
		bcompartir.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bcompartir.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bcompartir.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	cargaVentanaInvitar();
	            }
	            return false;
	        }
	    });
		
		bsesion.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	// Leaving goes through accionDesconectarSalon, so the screen closes only once
	            	// the desc_salon reply arrives.
	            	accionDesconectarSalon();
	            }
	            return false;
	        }
	    });
		
		dialog.setOnDismissListener(new OnDismissListener() {
	        public void onDismiss(DialogInterface arg0) {
	        }
	    });
	
		dialog.setOnCancelListener(new OnCancelListener() {
	        public void onCancel(DialogInterface arg0) {
	        }
	    });
		
		dialog.show();
	}
	
	/**
	 * Creates a new loading dialog in dialogCargando each time, with the given title and message;
	 * replies of kinds 2, 3 and 4 cancel it. It can be cancelled, so Back hides it, but the queued
	 * request still goes out.
	 */
	private void cargaVentanaLoading(String titulo, String mensaje){
		Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface fuenteMaian=Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF");
		dialogCargando = new Dialog(this,R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
		dialogCargando.setCancelable(true);
		
		ImageView fondo=(ImageView)dialogCargando.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/10)*2);
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialogCargando.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/100);
		ttitulo.setTypeface(fuenteMaian);
		ttitulo.setText(titulo);
		
		ProgressBar progreso=(ProgressBar)dialogCargando.findViewById(R.id.progreso);
		// The spinner is a square of W/8 on both sides, placed left of the message text.
		params = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin=myHeight/100;
		params.leftMargin=myWidth/60;
		progreso.setLayoutParams(params);
		progreso.setVisibility(ProgressBar.VISIBLE);
		
		TextView tmensaje=(TextView)dialogCargando.findViewById(R.id.tinfo);
		params = new RelativeLayout.LayoutParams(tmensaje.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.addRule(RelativeLayout.RIGHT_OF,progreso.getId());
		params.topMargin=myHeight/40;
		params.leftMargin=myWidth/20;
		tmensaje.setLayoutParams(params);
		tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tmensaje.setTypeface(fuenteMaian);
		tmensaje.setText(mensaje);
		
		dialogCargando.show();
	}
	
    /**
     * Inflates custom_toast, sizes its text to the full width and a twelfth of the height, and
     * sets it as the view of the shared Toast, so each new message replaces the view of that same
     * Toast.
     */
    private void cargaToast(String mensaje) {
    	Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
    	
    	LayoutInflater inflater = getLayoutInflater();
    	View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));
    	TextView text = (TextView) layout.findViewById(R.id.text);
	
    	RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth, myHeight/12);
    	text.setLayoutParams(params);
    	text.setGravity(Gravity.CENTER);
    	text.setText(mensaje);
    	text.setTypeface(fuenteNegrita);
    	text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
    	
    	toast.setView(layout);
    	toast.show();
    }
    
    /**
     * Uses the system chooser with a plain-text ACTION_SEND. The body is the invitation string
     * followed by the app URL, and the subject names the player from the nombre pref.
     */
    private void cargaVentanaInvitar(){
    	String shareBody =getString(R.string.m_invitacion)+getString(R.string.app_url);
    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
    	shareIntent.setType("text/plain");
    	shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Invitacion de "+pref.getString("nombre", "jug")+ " desde "+getString(R.string.app_name)+" app");
    	shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
    	startActivity(Intent.createChooser(shareIntent, "Invitar via"));
    }
    
    /**
     * Shows the settings of table id_mesa (its valuesMesa index) before joining: admin, speed and
     * bots. admin indexes the table's four names, and -1 means none and shows a dash.
     * num_velocidad 0 shows Normal with its icon, any other value Rápido. The button joins through
     * accionConectarMesa.
     */
    private void cargaVentanaConectarMesa(int id_mesa){
    	Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_con_mesa);

		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/2)+(myWidth/20),(myHeight/3)+(myHeight/9));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(fuenteNegrita);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin=(ImageView)dialog.findViewById(R.id.iadmin);
		params = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin=myHeight/40;
		params.leftMargin=myWidth/15;
		iadmin.setLayoutParams(params);
		
		TextView tadmin=(TextView)dialog.findViewById(R.id.tadmin);
		params = new RelativeLayout.LayoutParams((myWidth/2)-(myHeight/15),tadmin.getLayoutParams().height);
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin=myHeight/32;
		params.leftMargin=myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,iadmin.getId());
		tadmin.setLayoutParams(params);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		if(valuesMesa.get(id_mesa).admin!=-1){
			// admin is used as an index into the four names here and compared with ID_JUG
			// elsewhere, so both share the same seat numbering from 0 to 3.
			tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		}else{
			tadmin.setText("-");
		}
		tadmin.setTypeface(fuenteNegrita);
		
		ImageView itiempo=(ImageView)dialog.findViewById(R.id.itiempo);
		params = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		params.addRule(RelativeLayout.BELOW,iadmin.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/15;
		itiempo.setLayoutParams(params);
		if(valuesMesa.get(id_mesa).num_velocidad==0){
			itiempo.setImageResource(R.drawable.tiempo_normal);
		}else {
			itiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		TextView ttiempo=(TextView)dialog.findViewById(R.id.ttiempo);
		params = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,iadmin.getId());
		params.topMargin=myHeight/35;
		params.leftMargin=myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,itiempo.getId());
		ttiempo.setLayoutParams(params);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if(valuesMesa.get(id_mesa).num_velocidad==0){
			ttiempo.setText("Normal");
		}else {
			ttiempo.setText("Rápido");
		}
		ttiempo.setTypeface(fuenteNegrita);
		
		ImageView ibots=(ImageView)dialog.findViewById(R.id.ibots);
		params = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		params.addRule(RelativeLayout.BELOW,itiempo.getId());
		params.topMargin=myHeight/70;
		params.leftMargin=myWidth/15;
		ibots.setLayoutParams(params);
		
		TextView tbots=(TextView)dialog.findViewById(R.id.tbots);
		params = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,itiempo.getId());
		params.topMargin=myHeight/35;
		params.leftMargin=myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,ibots.getId());
		tbots.setLayoutParams(params);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
		tbots.setTypeface(fuenteNegrita);
		
		Button bsesion=(Button)dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,ibots.getId());
		params.topMargin=myHeight/55;
		bsesion.setLayoutParams(params);
		bsesion.setPadding(0,0,0,myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(fuenteNegrita);
		
		bsesion.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bsesion.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bsesion.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	accionConectarMesa(id_mesa);
	            }
	            return false;
	        }
	    });
		
		dialog.show();
	}
    
    /**
     * Table settings for the user's own table. The admin, matched when the table's admin equals
     * ID_JUG, sees the speed and bots change buttons and not the read-only rows; every other
     * player sees the rows and not the buttons. Both sets are laid out in the same dialog, and
     * every player sees the leave button, which queues the leave through accionDesconectarMesa.
     */
    private void cargaVentanaAjustesMesa(int id_mesa){
    	Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
    	boolean admin=false;
    	if(valuesMesa.get(id_mesa).admin==ID_JUG){
    		admin=true;
    	}
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_ajustes_mesa);
		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/2)+(myWidth/20),(myHeight/3)+(myHeight/10));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(fuenteNegrita);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin=(ImageView)dialog.findViewById(R.id.iadmin);
		params = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin=myHeight/40;
		params.leftMargin=myWidth/15;
		iadmin.setLayoutParams(params);
		// INVISIBLE keeps a hidden view's space, so the leave button, placed below ibots, sits in
		// the same spot for both roles.
		if(admin){iadmin.setVisibility(View.INVISIBLE);}
		
		TextView tadmin=(TextView)dialog.findViewById(R.id.tadmin);
		params = new RelativeLayout.LayoutParams((myWidth/2)-(myHeight/15),tadmin.getLayoutParams().height);
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin=myHeight/32;
		params.leftMargin=myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,iadmin.getId());
		tadmin.setLayoutParams(params);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		if(valuesMesa.get(id_mesa).admin!=-1){
			tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		}else{
			tadmin.setText("-");
		}
		if(admin){tadmin.setVisibility(View.INVISIBLE);}
		tadmin.setTypeface(fuenteNegrita);
		
		ImageView itiempo=(ImageView)dialog.findViewById(R.id.itiempo);
		params = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		params.addRule(RelativeLayout.BELOW,iadmin.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/15;
		itiempo.setLayoutParams(params);
		if(admin){itiempo.setVisibility(View.INVISIBLE);}
		if(valuesMesa.get(id_mesa).num_velocidad==0){
			itiempo.setImageResource(R.drawable.tiempo_normal);
		}else {
			itiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		TextView ttiempo=(TextView)dialog.findViewById(R.id.ttiempo);
		params = new RelativeLayout.LayoutParams(ttiempo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,iadmin.getId());
		params.topMargin=myHeight/35;
		params.leftMargin=myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,itiempo.getId());
		ttiempo.setLayoutParams(params);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if(valuesMesa.get(id_mesa).num_velocidad==0){
			ttiempo.setText("Normal");
		}else {
			ttiempo.setText("Rápido");
		}
		if(admin){ttiempo.setVisibility(View.INVISIBLE);}
		ttiempo.setTypeface(fuenteNegrita);
		
		ImageView ibots=(ImageView)dialog.findViewById(R.id.ibots);
		params = new RelativeLayout.LayoutParams(myHeight/15,myHeight/15);
		params.addRule(RelativeLayout.BELOW,itiempo.getId());
		params.topMargin=myHeight/70;
		params.leftMargin=myWidth/15;
		ibots.setLayoutParams(params);
		if(admin){ibots.setVisibility(View.INVISIBLE);}
		
		TextView tbots=(TextView)dialog.findViewById(R.id.tbots);
		params = new RelativeLayout.LayoutParams(tbots.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,itiempo.getId());
		params.topMargin=myHeight/35;
		params.leftMargin=myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,ibots.getId());
		tbots.setLayoutParams(params);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
		if(admin){tbots.setVisibility(View.INVISIBLE);}
		tbots.setTypeface(fuenteNegrita);
		
		ImageView imagentiempo=(ImageView)dialog.findViewById(R.id.imagentiempo);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/28;
		imagentiempo.setLayoutParams(params);
		if(!admin){imagentiempo.setVisibility(View.INVISIBLE);}
		if(valuesMesa.get(id_mesa).num_velocidad==0){
			imagentiempo.setImageResource(R.drawable.tiempo_normal);
		}else {
			imagentiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		Button bcambiartiempo=(Button)dialog.findViewById(R.id.bcambiartiempo);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagentiempo.getId());
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/70;
		bcambiartiempo.setLayoutParams(params);
		bcambiartiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if(!admin){bcambiartiempo.setVisibility(View.INVISIBLE);}
		bcambiartiempo.setTypeface(fuenteNegrita);
		bcambiartiempo.setPadding(0,0,0,myHeight/60);
		
		ImageView imagenbots=(ImageView)dialog.findViewById(R.id.imagenbots);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,imagentiempo.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/28;
		imagenbots.setLayoutParams(params);
		if(!admin){imagenbots.setVisibility(View.INVISIBLE);}
		
		
		Button bcambiarbots=(Button)dialog.findViewById(R.id.bcambiarbots);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagenbots.getId());
		params.addRule(RelativeLayout.BELOW,imagentiempo.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/70;
		bcambiarbots.setLayoutParams(params);
		bcambiarbots.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		if(!admin){bcambiarbots.setVisibility(View.INVISIBLE);}
		bcambiarbots.setTypeface(fuenteNegrita);
		bcambiarbots.setPadding(0,0,0,myHeight/60);
		
		Button bsesion=(Button)dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,ibots.getId());
		params.topMargin=myHeight/120;
		bsesion.setLayoutParams(params);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bsesion.setTypeface(fuenteNegrita);
		bsesion.setPadding(0,0,0,myHeight/60);
	
		bcambiartiempo.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	// These dialogs don't contact the server; they only write prefs, and the next
	            	// status poll carries them as velocidad and bots.
	            	cargaVentanaVelocidad();
	            }
	            return false;
	        }
	    });

		bcambiarbots.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	cargaVentanaBots();
	            }
	            return false;
	        }
	    });
		
		bsesion.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	accionDesconectarMesa(id_mesa);
	            }
	            return false;
	        }
	    });
		
		dialog.show();
	}
    
    /**
     * Writes num_velocidad 0 for normal or 1 for fast. The server learns of it through the next
     * status request, which sends the pref as velocidad. Closing the dialog without a choice keeps
     * the old value.
     */
    private void cargaVentanaVelocidad(){
    	Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_velocidad);
		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(fuenteNegrita);
		ttitulo.setText("Velocidad juego");
		
		ImageView inormal=(ImageView)dialog.findViewById(R.id.inormal);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/11;
		inormal.setLayoutParams(params);
		
		Button bnormal=(Button)dialog.findViewById(R.id.bnormal);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,inormal.getId());
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/70;
		bnormal.setLayoutParams(params);
		bnormal.setPadding(0,0,0,myHeight/60);
		bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bnormal.setTypeface(fuenteNegrita);
		
		ImageView irapido=(ImageView)dialog.findViewById(R.id.irapido);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,inormal.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/11;
		irapido.setLayoutParams(params);
		
		
		Button brapido=(Button)dialog.findViewById(R.id.brapido);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.BELOW,inormal.getId());
		params.addRule(RelativeLayout.RIGHT_OF,irapido.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/70;
		brapido.setLayoutParams(params);
		brapido.setPadding(0,0,0,myHeight/60);
		brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		brapido.setTypeface(fuenteNegrita);
		
		bnormal.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	SharedPreferences.Editor editor = pref.edit();
	    			editor.putInt("num_velocidad", 0);
	            	editor.commit();
	            }
	            return false;
	        }
	    });
		
		brapido.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	brapido.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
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
     * Bot count being edited in the bots dialog. It is a field so the anonymous touch listeners
     * can change it, which they couldn't do with a local variable.
     */
    int sum=0;
    
    private void cargaVentanaBots(){//no hay cancelar
		// Starts from the num_bots pref, lets the player step between 0 and 2 with minus and plus,
		// and writes the value only on accept; the next status request sends it as bots.
		sum=pref.getInt("num_bots", 0);//se cargan los datos
		Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);
		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/4)+(myHeight/28));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(fuenteNegrita);
		ttitulo.setText("Número de bots");
		
		RelativeLayout rel0=(RelativeLayout)dialog.findViewById(R.id.rel0);
		params = new RelativeLayout.LayoutParams(rel0.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=myHeight/16;
		rel0.setLayoutParams(params);
		
		Button bmenos=(Button)dialog.findViewById(R.id.bmenos);
		params = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		params.topMargin=myHeight/70;
		bmenos.setLayoutParams(params);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmenos.setTypeface(fuenteNegrita);
		bmenos.setPadding(0,0,0,myHeight/60);
		
		final TextView tnum=(TextView)dialog.findViewById(R.id.tnum);
		params = new RelativeLayout.LayoutParams(tnum.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF,bmenos.getId());
		params.topMargin=myHeight/70;
		params.leftMargin=myWidth/15;
		params.rightMargin=myWidth/15;
		tnum.setLayoutParams(params);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		tnum.setTypeface(fuenteNegrita);
		tnum.setText(""+sum);
		
		Button bmas=(Button)dialog.findViewById(R.id.bmas);
		params = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
		params.addRule(RelativeLayout.RIGHT_OF,tnum.getId());
		params.topMargin=myHeight/70;
		bmas.setLayoutParams(params);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmas.setTypeface(fuenteNegrita);
		bmas.setPadding(0,0,0,myHeight/60);
		
		Button baceptar=(Button)dialog.findViewById(R.id.baceptar);
		params = new RelativeLayout.LayoutParams(myWidth/3-(myWidth/50),myHeight/11);
		params.addRule(RelativeLayout.BELOW,rel0.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=myHeight/70;
		baceptar.setLayoutParams(params);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		baceptar.setTypeface(fuenteNegrita);
		baceptar.setPadding(0,0,0,myHeight/60);
		
		bmenos.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	if(sum>0){
	    	    		sum--;
	    		    	tnum.setText(""+sum);
	    	    	}
	            }
	            return false;
	        }
	    });
		
		bmas.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bmas.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	if(sum<2){
	    	    		sum++;
	    		    	tnum.setText(""+sum);
	    	    	}
	            }
	            return false;
	        }
	    });
		
		baceptar.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	// Closing by Back or outside tap skips this, so the pref keeps its old value.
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
     * Salon settings. The first row's icon shows chat_off as 0 (check) or anything else (cross)
     * and its button opens the show-chat dialog; the second row's icon shows tam_fuente 0 or not
     * and its button opens the chat font dialog.
     */
    private void cargaVentanaOpciones(){
    	Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_salon);
		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(fuenteNegrita);
		ttitulo.setText("Ajustes salón");
		
		ImageView iorden=(ImageView)dialog.findViewById(R.id.iorden);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/11;
		iorden.setLayoutParams(params);
		if(pref.getInt("chat_off", 0)==0){
			iorden.setImageResource(
					R.drawable.chat_check
					);
		}else {
			iorden.setImageResource(
					R.drawable.chat_cross
					);
		}
		
		Button borden=(Button)dialog.findViewById(R.id.borden);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,iorden.getId());
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/70;
		borden.setLayoutParams(params);
		borden.setPadding(0,0,0,myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		borden.setTypeface(fuenteNegrita);
		
		ImageView ivelocidad=(ImageView)dialog.findViewById(R.id.ivelocidad);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,borden.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/11;
		ivelocidad.setLayoutParams(params);
		if(pref.getInt("tam_fuente", 0)==0){
			ivelocidad.setImageResource(
					R.drawable.fuente_menos
					);
		}else {
			ivelocidad.setImageResource(
					R.drawable.fuente_mas
					);
		}
		
		Button bvelocidad=(Button)dialog.findViewById(R.id.bvelocidad);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.BELOW,borden.getId());
		params.addRule(RelativeLayout.RIGHT_OF,ivelocidad.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/70;
		bvelocidad.setLayoutParams(params);
		bvelocidad.setPadding(0,0,0,myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bvelocidad.setTypeface(fuenteNegrita);
		
		borden.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	borden.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	cargaVentanaMostrarChat();
	            }
	            return false;
	        }
	    });
		
		bvelocidad.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	cargaVentanaFuente();
	            }
	            return false;
	        }
	    });
		
		dialog.show();
	}
    
    /**
     * bpalo stores tam_fuente 0 and bnumero stores 1. Clearing ultimoChat makes the next reply
     * that carries messages rebuild the chat even if the messages are unchanged.
     */
    private void cargaVentanaFuente(){
    	Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_fuente);
		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(fuenteNegrita);
		ttitulo.setText("Fuente del chat");
		
		ImageView imagen=(ImageView)dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/11;
		imagen.setLayoutParams(params);
		
		Button bfuente=(Button)dialog.findViewById(R.id.bpalo);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/70;
		bfuente.setLayoutParams(params);
		bfuente.setPadding(0,0,0,myHeight/60);
		bfuente.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bfuente.setTypeface(fuenteNegrita);
		
		ImageView orden=(ImageView)dialog.findViewById(R.id.orden);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,bfuente.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/11;
		orden.setLayoutParams(params);
		
		
		Button bnumero=(Button)dialog.findViewById(R.id.bnumero);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.BELOW,bfuente.getId());
		params.addRule(RelativeLayout.RIGHT_OF,orden.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/70;
		bnumero.setLayoutParams(params);
		bnumero.setPadding(0,0,0,myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bnumero.setTypeface(fuenteNegrita);
		
		bfuente.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bfuente.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bfuente.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 0);
	            	editor.commit();
	            	ultimoChat="";//fuerza a recargar el chat
	            }
	            return false;
	        }
	    });
		
		bnumero.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 1);
	            	editor.commit();
	            	ultimoChat="";//fuerza a recargar el chat
	            }
	            return false;
	        }
	    });
	
		dialog.setOnDismissListener(new OnDismissListener() {
	        public void onDismiss(DialogInterface arg0) {
	        }
	    });
	
		dialog.setOnCancelListener(new OnCancelListener() {
	        public void onCancel(DialogInterface arg0) {
	        }
	    });
		
		dialog.show();
	}
    
    /**
     * bpalo stores chat_off 0 and shows the chat, bnumero stores 1 and hides it.
     * actualizaMuestraChat applies the choice at once instead of waiting for a poll.
     */
    private void cargaVentanaMostrarChat(){
    	Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_mostrar_chat);
		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(fuenteNegrita);
		ttitulo.setText("Mostrar chat");
		
		ImageView imagen=(ImageView)dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/11;
		imagen.setLayoutParams(params);
		
		Button bfuente=(Button)dialog.findViewById(R.id.bpalo);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/70;
		bfuente.setLayoutParams(params);
		bfuente.setPadding(0,0,0,myHeight/60);
		bfuente.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bfuente.setTypeface(fuenteNegrita);
		
		ImageView orden=(ImageView)dialog.findViewById(R.id.orden);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,bfuente.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/11;
		orden.setLayoutParams(params);
		
		
		Button bnumero=(Button)dialog.findViewById(R.id.bnumero);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.BELOW,bfuente.getId());
		params.addRule(RelativeLayout.RIGHT_OF,orden.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/70;
		bnumero.setLayoutParams(params);
		bnumero.setPadding(0,0,0,myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bnumero.setTypeface(fuenteNegrita);
		
		bfuente.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bfuente.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bfuente.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	SharedPreferences.Editor editor = pref.edit();
					editor.putInt("chat_off", 0);
	            	editor.commit();
	            	actualizaMuestraChat();
	            }
	            return false;
	        }
	    });
		
		bnumero.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	SharedPreferences.Editor editor = pref.edit();
					editor.putInt("chat_off", 1);
	            	editor.commit();
	            	actualizaMuestraChat();
	            }
	            return false;
	        }
	    });
	
		dialog.setOnDismissListener(new OnDismissListener() {
	        public void onDismiss(DialogInterface arg0) {
	        }
	    });
	
		dialog.setOnCancelListener(new OnCancelListener() {
	        public void onCancel(DialogInterface arg0) {
	        }
	    });
		
		dialog.show();
	}
    
    /**
     * With chat shown, the tables take H/3 + H/10 and the chat and connected lists are visible
     * below them. With chat hidden, the tables take four fifths of the height, 1536 px at 1920,
     * and both lists turn INVISIBLE, which keeps their layout space but stops drawing them and
     * passing them taps.
     */
    private void actualizaMuestraChat(){
    	if(pref.getInt("chat_off", 0)==0){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,(myHeight/3)+(myHeight/10));
			params.addRule(RelativeLayout.BELOW,tinfo.getId());
			listaMesas.setLayoutParams(params);
			
			listaCon.setVisibility(View.VISIBLE);
			listaChat.setVisibility(View.VISIBLE);
		}else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,(myHeight/5)*4);
			params.addRule(RelativeLayout.BELOW,tinfo.getId());
			listaMesas.setLayoutParams(params);
			
			listaCon.setVisibility(View.INVISIBLE);
			listaChat.setVisibility(View.INVISIBLE);
		}
    }
    
    /**
     * Options for another player, opened from the chat or the connected list: that player's avatar
     * from URL_IMA_FB with their user_id, their name, and a button that opens the report dialog
     * with the same name and id.
     */
    private void cargaVentanaUsuario(final String nombre, final String user_id){
    	Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_usuario);
		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/3)*2,(myHeight/3)-(myHeight/18));
		fondo.setLayoutParams(params);
		
		ImageView imagen=(ImageView)dialog.findViewById(R.id.imagen);
		params = new RelativeLayout.LayoutParams(myWidth/7,myWidth/7);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=myHeight/50;
		imagen.setLayoutParams(params);
		String url = Util.URL_IMA_FB.replace("[user_id]",user_id);
		Picasso.with(this).load(url).transform(new RoundedTransformation(myWidth/7, 5)).placeholder(R.drawable.sombra).fit().into(imagen);
        
        TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,imagen.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(fuenteNegrita);
		ttitulo.setText(nombre);
		
		ImageView ivelocidad=(ImageView)dialog.findViewById(R.id.ivelocidad);
		params = new RelativeLayout.LayoutParams((myHeight/10)-(myHeight/100),(myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.leftMargin=myWidth/11;
		params.topMargin=myHeight/50;
		ivelocidad.setLayoutParams(params);
		
		
		Button bvelocidad=(Button)dialog.findViewById(R.id.bvelocidad);
		params = new RelativeLayout.LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,ivelocidad.getId());
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.leftMargin=myWidth/70;
		params.topMargin=myHeight/48;
		bvelocidad.setLayoutParams(params);
		bvelocidad.setPadding(0,0,0,myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bvelocidad.setTypeface(fuenteNegrita);
		
		bvelocidad.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	cargaVentanaDenunciar(nombre,user_id);
	            }
	            return false;
	        }
	    });
		
		dialog.show();
    }
    
    /**
     * Report dialog. Its local EditText named mensaje hides the chat box field of the same name
     * inside this method and its listeners. Accept closes the dialog and hands the reason and the
     * reported id to accionDenunciar; cancel just closes it.
     */
    private void cargaVentanaDenunciar(String nombre, final String user_id){
    	Typeface fuenteNegrita=Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
    	Typeface fuenteNormal=Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reportar_usuario);
		
		ImageView fondo=(ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/4)*3,(myHeight/3)-(myHeight/9));
		fondo.setLayoutParams(params);
		
		TextView ttitulo=(TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(fuenteNegrita);
		ttitulo.setText("Reportar "+nombre);
		
		final EditText mensaje=(EditText)dialog.findViewById(R.id.mensaje);
		params = new RelativeLayout.LayoutParams((myWidth/3)*2,myHeight/12);
		params.topMargin=myHeight/12;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		mensaje.setTypeface(fuenteNormal);
		
		RelativeLayout rel0=(RelativeLayout)dialog.findViewById(R.id.rel0);
		params = new RelativeLayout.LayoutParams(myWidth/2,myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,mensaje.getId());
		params.topMargin=myHeight/50;
		rel0.setLayoutParams(params);
				
		Button baceptar=(Button)dialog.findViewById(R.id.baceptar);
		params = new RelativeLayout.LayoutParams(myWidth/4-(myWidth/100),myHeight/13);
		baceptar.setLayoutParams(params);
		baceptar.setPadding(0,0,0,myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		baceptar.setTypeface(fuenteNegrita);
		
		Button bcancelar=(Button)dialog.findViewById(R.id.bcancelar);
		params = new RelativeLayout.LayoutParams(myWidth/4-(myWidth/100),myHeight/13);
		params.leftMargin=myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,baceptar.getId());
		bcancelar.setLayoutParams(params);
		bcancelar.setPadding(0,0,0,myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(fuenteNegrita);
		
		baceptar.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            	accionDenunciar(mensaje.getText().toString(),user_id);
	            }
	            return false;
	        }
	    });
		
		bcancelar.setOnTouchListener(new OnTouchListener()
	    {
	        public boolean onTouch(View v, MotionEvent event) 
	        {
	            if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
	            	bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	            }
	            else if(event.getAction() == MotionEvent.ACTION_UP)
	            {
	            	bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
	            	//AL HACER CLICK SOLO EN FALSO
	            	dialog.cancel();
	            }
	            return false;
	        }
	    });
	    
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        public void onDismiss(DialogInterface arg0) {
	        }
	    });
	
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        public void onCancel(DialogInterface arg0) {
	        }
	    });
		
		//control de teclado para cuando se le da intro
		mensaje.setLongClickable(false);//control de cursor
	    mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			@Override
	        public boolean onEditorAction(TextView v, 
	        		int actionId, KeyEvent event) { 
	        	boolean resulto=false;
	            // If the event is a hard kb keypress event of ENTER
	            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
	            	InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            	imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
	                resulto = true;
	            }
	            return resulto;
	        }
	    });
	    //limita el numero de caracteres del motivo
	    InputFilter[] FilterArray = new InputFilter[1];
	    // Caps the reason at 100 characters, the same limit as a chat line.
	    FilterArray[0] = new InputFilter.LengthFilter(100);
	    mensaje.setFilters(FilterArray);
		
		dialog.show();
    }
    
    /**
     * Opens the Facebook app invite with the app link and the preview image from Util, only when
     * AppInviteDialog.canShow() allows it; otherwise the tap does nothing.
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
     * Builds the single Toast once, anchored at the top with a short duration; cargaToast supplies
     * only the view for each message.
     */
    private void iniciaToast() {
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);  
		toast.setDuration(Toast.LENGTH_SHORT);
	}

}
