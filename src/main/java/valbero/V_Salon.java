/*
 * Runs the lobby of a four-seat game: a list of tables, a chat and the players online, all
 * refreshed by polling a server in a chain where each reply schedules the next request. A single
 * int, PROX_PETICION, picks what the next request will be. User actions only store their arguments
 * in SharedPreferences and set that int, and pull() fires the chosen peticion* method TIEMPO_PULL
 * ms later. Each request is a P_PullSalon task whose reply comes back to respuestaPull, which
 * updates the lists and calls pull() again, until PROX_PETICION becomes -1. When the player's own
 * table reports four players, the screen stores the table and seat and opens V_Mesa.
 */
package valbero;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
 * Lifecycle and polling are tied together. onCreate starts the request chain, onStop and onDestroy
 * set PROX_PETICION to -1 so the chain ends at its next step, and onResume restarts the chain or
 * keeps it going. Every dialog method builds its layout from the screen size read in onCreate.
 */
public class V_Salon extends Activity {

	private EasyTracker easyTracker = null;
	
	private Util util;
	/**
	 * Holds user settings, and also acts as a one-slot mailbox between the accion* methods and the
	 * peticion* methods. Keys such as "mensaje", "id_mesa", "motivo" and "reported_user_id" are
	 * written when the user acts and read up to TIEMPO_PULL ms later, when the request is actually
	 * built. A second action of the same kind before then overwrites the first.
	 */
	private SharedPreferences pref = null;
	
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
	private ListView listaCon;
	private ListView listaMesas;
	
	/**
	 * One Toast instance, created by iniciaToast and reused by every cargaToast call; only its
	 * view is replaced each time.
	 */
	private Toast toast;
    /**
     * The options dialog that is currently open. Each cargaVentana* method replaces it, and the
     * touch listeners call dialog.cancel() on whatever the field holds at the time of the tap. The
     * dialogs chain by cancelling the current one before the next is built, so the field always
     * points at the visible one.
     */
    private Dialog dialog;
    /**
     * Progress dialog opened by accionConectarMesa, accionDesconectarMesa and
     * accionDesconectarSalon, and cancelled in respuestaPull when the matching reply (tipo 2, 3 or
     * 4) arrives.
     */
    private Dialog dialogCargando;
    private InterstitialAd interstitial;
    
    /**
     * Stays false until the first onResume. That resume follows onCreate directly, and onCreate
     * has already started the poll, so onResume skips restarting it on that call and only sets
     * this flag.
     */
    private boolean primeraEjecucion = false;
    
  	/**
  	 * Rows of the tables list in server order. A row's position is used as the table id
  	 * everywhere: the click listener passes it to the dialogs, accionConectarMesa sends it, and
  	 * ID_MESA from the server indexes this list directly. recargaMesas replaces the whole list.
  	 */
  	private ArrayList<DTOmesa> valuesMesa;
  	/**
  	 * Each list mirrors what its ListView shows. The click listeners read user_id and nombre from
  	 * it by row position, so the list and the adapter must be replaced together.
  	 */
  	private ArrayList<DTOmensajes> valuesChat;
  	private ArrayList<DTOjug> valuesCon;
    
	/**
	 * Screen size in pixels, read once in onCreate. Every width, height, margin and text size in
	 * this class is a fraction of these two values.
	 */
	private int myHeight;
	private int myWidth;

	// Control de peticiones al servidor
	private boolean PULL_ACTIVO;  // usado para continuar el polling
	private int PROX_PETICION; // 0-pull_salon 1-enviar mensaje 2-conectar mesa 3-desconectar mesa 4-desconectar salon 5-denunciar, -1 detener
	/**
	 * Index into valuesMesa of the table the player sits at, or -1 when the player is not seated.
	 * It comes from the server's "estado" field and decides what a tap on the tables list does.
	 */
	private int ID_MESA;
	/**
	 * The player's seat at the current table, taken from the server's "id_jug". It is compared
	 * with a table's admin to decide who may change the table's speed, rules and bots.
	 */
	private int ID_JUG;
	/**
	 * Counts consecutive failed replies while the device is online. Any successful reply resets it
	 * to 0, and the third failure in a row closes the screen.
	 */
	private int ERROR_COUNT; 
	/**
	 * Delay between receiving a reply and sending the next request. The time the request itself
	 * takes comes on top, so one cycle lasts 2 s plus network time.
	 */
	static int TIEMPO_PULL = 2000;// milisegundos
	
	/**
	 * Raw JSON text of the last tables, chat and online arrays that were shown. A reply whose
	 * array text matches is skipped, so the ListView keeps its adapter and its scroll. Setting one
	 * of them to "" forces the next reply to rebuild that list.
	 */
	private String ultimoChat;
	private String ultimoMesas;
	private String ultimoConectados;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, or Android throws, so these window
		// flags come first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_salon);
		
		// The metrics must be read before init and adjust, because adjust and every dialog size
		// views from myWidth and myHeight.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		myHeight = dm.heightPixels;
		myWidth = dm.widthPixels;
		
		pref = getSharedPreferences(getString(R.string.pref_id), 0);
		
		util = new Util(getApplicationContext());
		easyTracker = EasyTracker.getInstance(this);
		
		// The order matters. init binds the views and creates the toast, adjust sizes the views
		// that init found, and actualizaMuestraChat then overrides the tables list height that
		// adjust set, according to the stored "chat_off" choice.
		init();
		adjust();
		actualizaMuestraChat();
		
		// The polling state is set up before peticionPull on the first request, and every cache
		// starts empty so that the first reply fills all three lists.
		ID_JUG = -1;
		ID_MESA = -1;
		ERROR_COUNT = 0;
		PULL_ACTIVO = true;
		PROX_PETICION = 0;  
		ultimoChat = "";
		ultimoMesas = "";
		ultimoConectados = "";
		
		// The avatar URL is a template in which "[user_id]" is replaced by the stored "userID". If
		// no id is stored, the placeholder is replaced by an empty string.
		String url = Util.URL_IMA_FB;
		url = url.replace("[user_id]", pref.getString("userID", ""));
		
		// Picasso loads the avatar asynchronously, shows the sombra drawable until it arrives, and
		// rounds it with a radius of myWidth/9, which is 120 px on a 1080 px wide screen.
		Picasso.with(this).load(url).transform(new RoundedTransformation(myWidth/9, 5)).fit().placeholder(R.drawable.sombra).into(avatar);
		tjug.setText(pref.getString("nombre", "jug"));
		tpunt.setText(Util.puntosPretty(pref));
		// Starts the request chain. Each reply calls pull(), so this single call keeps the lobby
		// refreshing.
		peticionPull();


		// Banner
		AdView mAdView = (AdView) findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    mAdView.loadAd(adRequest);
	    
	    // TELON AL ENTRAR EN EL SALON
	    interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
        
        // 2.5 s after entry the interstitial is shown only if it has finished loading and
        // Util.aleatorio(0, n) returns n, where n is the "frecuencia_ads" preference, default 4.
        // Otherwise nothing is shown on this visit, because the check runs once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads", 4)) == pref.getInt("frecuencia_ads", 4)) {
                    interstitial.show();          
                }
            }
        }, 2500);
	}

	/**
	 * Analytics activity tracking: activityStart here is paired with activityStop in onStop.
	 */
	@Override public void onStart(){
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}
	
	@Override
	public void onStop(){
	    // Setting -1 ends the chain without cancelling anything. A request that is still running
	    // completes and is handled, then its pull() sees -1. A runnable that is already posted
	    // falls into its else branch. In both cases PULL_ACTIVO becomes false, which onResume uses
	    // to know it must restart.
	    PROX_PETICION = -1;
		super.onStop();
	    
	  EasyTracker.getInstance(this).activityStop(this); 
	}  
	
    @Override
    protected void onResume() {
    	// After the first resume, there are two cases. If the chain has already ended, PULL_ACTIVO
    	// is false and a new poll starts it. If the chain is still alive because onStop's -1 has
    	// not yet been seen, setting 0 lets it continue, and no second chain is started beside it.
    	if ( primeraEjecucion ) {
            if (!PULL_ACTIVO) {
                PULL_ACTIVO = true;
                PROX_PETICION = 0;
                peticionPull();
            } else {
                PROX_PETICION = 0;
            }
    		// Name and points are re-read in case they changed in preferences while another screen
    		// was in front.
    		tjug.setText(pref.getString("nombre", "jug"));
    		tpunt.setText(Util.puntosPretty(pref));
		} else {
			primeraEjecucion = true;
		}
        super.onResume();
    }
    
    @Override
	protected void onDestroy() {
		// Stops the chain, and dismisses a loading dialog that is still showing so that no dialog
		// window outlives the activity.
		PROX_PETICION = -1;
		if(dialogCargando != null && dialogCargando.isShowing())
			dialogCargando.dismiss();
		super.onDestroy();
	}

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)  {
        // Back does not leave the lobby. It opens the menu dialog, whose exit button sends the
        // desc_salon request first. The menu key returns false so the system handles it, and every
        // other key is reported as consumed.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            handled = false;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            cargaVentanaMenu();
        }
        return handled;
    }

	
	/**
	 * Schedules the next step of the chain. PROX_PETICION is read when the runnable runs, not when
	 * it is posted, so an action chosen during the 2 s wait is the one sent. For example, if a
	 * poll reply arrives, pull() posts, and the user taps send, then 2 s later PROX_PETICION is 1
	 * and peticionEnviar runs instead of peticionPull.
	 */
	public void pull() {
		if ( PROX_PETICION!=-1 ) { // SIGUIENTE PETICION
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if ( PROX_PETICION==0) {
						peticionPull();
					} else if ( PROX_PETICION==1) {
						peticionEnviar();
					} else if ( PROX_PETICION==2) {
						peticionConectarMesa();
					} else if ( PROX_PETICION==3) {
						peticionDesconectarMesa();
					} else if ( PROX_PETICION==4) {
						peticionDesconectarSalon();
					} else if ( PROX_PETICION==5) {
						peticionDenunciarJugador();
					} else {
						PULL_ACTIVO = false;
					}
				}
			}, TIEMPO_PULL);
		} else {
			PULL_ACTIVO = false;
		}
	}
    
	  /**
	   * Builds the status_salon request. Besides identity and points it sends the stored bots,
	   * speed and rules preferences, so choices made in the pickers reach the server only through
	   * this poll. Without a connection the screen closes instead of retrying.
	   */
	  public void peticionPull() { 
		  
		  if ( util.isOnline() ) {
			  
			  Log.d("XXX","peticionPullSalon");
			  
			  HashMap<String, String> data = new HashMap<String, String>();
			  data.put("service", "status_salon");
			  data.put("nombre",pref.getString("nombre", "jug"));
			  data.put("uuid",pref.getString("userID",""));
			  data.put("puntos",""+pref.getLong("puntos", 0));
			  data.put("id_salon", ""+pref.getInt("id_salon", 0));
			  data.put("bots", ""+pref.getInt("num_bots", 0));
			  data.put("velocidad", ""+pref.getInt("num_velocidad", 0));
			  data.put("reglas", ""+pref.getInt("tipo_reglas", 0));
	
			  // The last argument is the tipo that P_PullSalon hands back to respuestaPull, so the
			  // reply is routed to the matching branch.
			  P_PullSalon peticion = new P_PullSalon(data, this, 0);
			  peticion.execute(Util.DOMINIO+Util.SRV_CULO);
		  } else {
			  // PROX_PETICION is set to -1 after finish() so that no further requests are
			  // scheduled while the activity is closing.
			  cargaToast(getString(R.string.m_conexion));
			  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			  finish();
			  PROX_PETICION = -1;
		  }
	  }
	  
      // 0 - Pull  1-Enviar mensaje 2-conectar mesa 3-Desconectar mesa 4-Desconectar salon 5-Denunciar jugador
	  public void respuestaPull(String result, boolean error, int tipo) {
		  // Every reply goes through here. tipo is the tag given to P_PullSalon: 0 poll, 1
		  // message, 2 join table, 3 leave table, 4 leave lobby, 5 report. A null or empty result
		  // counts as a failure. On success each branch updates state, and the shared pull() at
		  // the end schedules the next request, except where a branch has set -1.
		  Log.d("XXX","respuestaPullSalon ");
		// Tratar error de conexion
		  if ( error || result == null || "".equals(result) ) {
			  // Failures are retried only while the device reports it is online. Worked count: the
			  // first failure makes ERROR_COUNT 1 and retries 2 s later, the second makes it 2 and
			  // retries, and the third makes it 3, which is greater than 2, so the screen closes.
			  // When offline, it closes on the first failure.
			  if ( util.isOnline() ) {
				  ERROR_COUNT++;
				  if ( ERROR_COUNT>2 ) {
					  cargaToast(getString(R.string.m_servidor_off));
					  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					  finish();
					  PROX_PETICION = -1;
				  } else {
					  pull();
				  }
			  } else {
				  cargaToast(getString(R.string.m_conexion));
				  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
				  finish();
				  PROX_PETICION = -1;
			  }
		  } else {
			  ERROR_COUNT=0;
			// PETICION PULL - //
			  if ( tipo == 0 ) {
				  // "exito" is compared through toString, so both a JSON boolean true and the
				  // string "true" pass. Any other value closes the screen.
				  JSONObject obj=(JSONObject)JSONValue.parse(result);
				  String exito = obj.get("exito").toString();
				  if ( exito.equals("true") ) {
                      JSONArray array=(JSONArray)obj.get("mesas");
                      // Each array is compared as text with the last one shown. Only a changed
                      // array rebuilds its list, so an unchanged table list keeps the user's
                      // scroll and row state between polls.
                      if ( !array.toString().equals(ultimoMesas)) {
                          ultimoMesas = array.toString();
                          recargaMesas(array);
                      }

                      JSONArray array1=(JSONArray)obj.get("mensajes");
                      if ( !array1.toString().equals(ultimoChat)) {
                          ultimoChat = array1.toString();
                          recargaChat(array1);
                      }

                      JSONArray array2=(JSONArray)obj.get("conectados");
                      if ( !array2.toString().equals(ultimoConectados)) {
                          ultimoConectados = array2.toString();
                          recargaConectados(array2);
                      }

                      // The server reports the player's table index in "estado" (-1 when not
                      // seated) and the seat in "id_jug". Both are refreshed on every poll.
                      ID_MESA=Integer.valueOf(obj.get("estado").toString());
                      ID_JUG=Integer.valueOf(obj.get("id_jug").toString());

                      // While seated, the table's bots, speed and rules are copied into
                      // preferences, so the next poll reports the table's actual settings and the
                      // dialogs show them. The table admin's own choice is kept.
                      if ( ID_MESA!=-1 ) {
                          SharedPreferences.Editor editor = pref.edit();
                          if (valuesMesa.get(ID_MESA).admin != ID_JUG) {
                              editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots );
                              editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad );
                              editor.putInt("tipo_reglas", valuesMesa.get(ID_MESA).tipo_reglas );
                              editor.commit();
                          }

                          // A table with four players starts the game. Table and seat are stored
                          // in preferences, V_Mesa is opened with a fade, and polling stops so the
                          // lobby does not keep requesting behind the game screen.
                          if ( valuesMesa.get(ID_MESA).num==4 ){
                              editor = pref.edit();
                              editor.putInt("id_mesa", ID_MESA);
                              editor.putInt("id_jug", ID_JUG);
                              editor.commit();

                              Intent i = new Intent(getApplicationContext(), V_Mesa.class);
                              startActivity(i);
                              overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);

                              PROX_PETICION = -1;
                          }
                      }
				  } else {
					  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					  finish();
					  PROX_PETICION = -1;
				  }
			  // PETICION ENVIAR MENSAJE - //	
			  } else if ( tipo == 1 ) {
					// The action flag is reset to polling only if it still holds this request's
					// tipo. If the user queued another action while this request ran, that action
					// is kept. Example: a message (1) is in flight and the user taps join, setting
					// 2. This reply leaves 2 in place, and the next tick sends con_mesa.
					if ( PROX_PETICION == tipo) {
						PROX_PETICION=0;
					}
				  JSONObject obj=(JSONObject)JSONValue.parse(result);
				  String exito = obj.get("exito").toString();
				  Integer.valueOf(obj.get("error").toString());
				  if ( exito.equals("true") ) {
					  // The send reply carries the updated message list, so the chat shows the new
					  // message without waiting for the next poll.
					  JSONArray array=(JSONArray)obj.get("mensajes");
                      if ( !array.toString().equals(ultimoChat)) {
                          ultimoChat = array.toString();
                          recargaChat(array);
                      }
				  } else {
					  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					  finish();
					  PROX_PETICION = -1;
				  }
			// PETICION CONECTAR MESA - //
			  } else if ( tipo == 2 ) {
				  // Tipos 2, 3 and 4 only come from requests queued by accion* methods, and each
				  // of those opens dialogCargando first, so it is set when these branches run.
				  dialogCargando.cancel();
					if ( PROX_PETICION == tipo) {
						PROX_PETICION=0;
					}
				  JSONObject obj=(JSONObject)JSONValue.parse(result);
				  String exito = obj.get("exito").toString();
				  Integer.valueOf(obj.get("error").toString());
				  
				  // Until the reply's own values replace them below, the seat state falls back to
				  // what is stored in preferences.
				  ID_MESA = pref.getInt("id_mesa", 0);
				  ID_JUG = pref.getInt("id_jug", 0);
				  
				  if ( exito.equals("true") ) {
					  JSONArray array=(JSONArray)obj.get("mesas");
                      if ( !array.toString().equals(ultimoMesas)) {
                          ultimoMesas = array.toString();
                          recargaMesas(array);
                      }

                      ID_MESA=Integer.valueOf(obj.get("estado").toString());
                      ID_JUG=Integer.valueOf(obj.get("id_jug").toString());

                      // After joining, the table's speed, bots and rules are copied into
                      // preferences for every player, including the admin. This differs from the
                      // poll branch, which keeps the admin's own choice.
                      if ( ID_MESA!=-1 ) {
                          SharedPreferences.Editor editor = pref.edit();
                          editor.putInt("num_bots", valuesMesa.get(ID_MESA).num_bots );
                          editor.putInt("num_velocidad", valuesMesa.get(ID_MESA).num_velocidad );
                          editor.putInt("tipo_reglas", valuesMesa.get(ID_MESA).tipo_reglas );
                          editor.commit();

                          // The player may have filled the last free seat, so the same four-player
                          // check as in the poll branch runs immediately after joining.
                          if ( valuesMesa.get(ID_MESA).num==4 ){
                              editor = pref.edit();
                              editor.putInt("id_mesa", ID_MESA);
                              editor.putInt("id_jug", ID_JUG);
                              editor.commit();

                              Intent i = new Intent(getApplicationContext(), V_Mesa.class);
                              startActivity(i);
                              overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);

                              PROX_PETICION = -1;
                          }
                      }
				  } else {
					  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					  finish();
					  PROX_PETICION = -1;
				  }
			  // PETICION DESCONECTAR MESA - //
			  } else if ( tipo == 3 ) {
				  dialogCargando.cancel();
					if ( PROX_PETICION == tipo) {
						PROX_PETICION=0;
					}
				  JSONObject obj=(JSONObject)JSONValue.parse(result);
				  String exito = obj.get("exito").toString();
				  Integer.valueOf(obj.get("error").toString());
				  // Leaving clears the seat locally before the outcome is checked. A failed reply
				  // closes the screen anyway.
				  ID_MESA = -1;
				  ID_JUG = -1;
				  if ( exito.equals("true") ) {
					  ID_MESA = -1;
					  ID_JUG = -1;
					  JSONArray array=(JSONArray)obj.get("mesas");
					    if ( !array.toString().equals(ultimoMesas)) {
							  ultimoMesas = array.toString();
							recargaMesas(array);
						} 
					  
				  } else {
					  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					  finish();
					  PROX_PETICION = -1;
				  }
			  // PETICION DESCONECTAR SALON - //
			  } else if ( tipo == 4 ) {
				  dialogCargando.cancel();
					if ( PROX_PETICION == tipo) {
						PROX_PETICION=0;
					}
				  JSONObject obj=(JSONObject)JSONValue.parse(result);
				  String exito = obj.get("exito").toString();
				  Integer.valueOf(obj.get("error").toString());
				  ID_MESA = -1;
				  // Both outcomes close the lobby. On success PROX_PETICION is not set to -1 here.
				  if ( exito.equals("true") ) {
					  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					  finish();
				  } else {
					  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
					  finish();
					  PROX_PETICION = -1;
				  }
			  // PETICION DENUNCIAR JUGADOR - //
			  } else if ( tipo == 5 ) {
					// Only a thank-you toast is shown. The report reply is not parsed.
					if ( PROX_PETICION == tipo) {
						PROX_PETICION=0;
					}
				  cargaToast(getString(R.string.m_gracias_reporte));
			  }
			  
			  // Continues the chain after every successful reply, whatever its tipo. If a branch
			  // above set -1, this call only marks the chain inactive.
			  pull();
		  }
	  }

	  /**
	   * Queues a chat message. It hides the keyboard, refuses a new message while one is still
	   * queued, and requires more than one character: "a" is rejected with a toast, "ok" is
	   * accepted. The text is stored in preferences and the box is cleared only when the message
	   * is queued.
	   */
	  public void accionEnviar() {
		  InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	      imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
		  if ( PROX_PETICION == 1 ) {
		  	// A previous message is still waiting to be sent; the text stays in the box.
		  	cargaToast("Enviando mensaje, espera unos segundos");
		  }else if ( mensaje.length()>1 ) {
			  // The text goes through preferences because peticionEnviar builds the request up to
			  // TIEMPO_PULL ms later, after the box has already been cleared.
			  SharedPreferences.Editor editor = pref.edit();
			  editor.putString("mensaje", mensaje.getText().toString());
			  editor.commit();
			  PROX_PETICION = 1;
			  mensaje.setText("");
		  } else {
			  // Mensaje invalido
			  cargaToast(getString(R.string.m_mensaje_invalido));
		  }
	  }
	  
	  /**
	   * Sends the stored text as mens_salon with the player's uuid and lobby id. Offline closes
	   * the screen like the other requests.
	   */
	  public void peticionEnviar() {
		  if ( util.isOnline() ) {
			  Log.d("XXX","peticionEnviar");
			  
			  HashMap<String, String> data = new HashMap<String, String>();
			  data.put("service", "mens_salon");
			  data.put("mensaje", pref.getString("mensaje", ""));
			  data.put("uuid",pref.getString("userID",""));
			  data.put("id_salon",""+pref.getInt("id_salon", 0));
			  
			  P_PullSalon peticion = new P_PullSalon(data, this, 1);
			  peticion.execute(Util.DOMINIO+Util.SRV_CULO);
		  } else {
			  cargaToast(getString(R.string.m_conexion));
			  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			  finish();
			  PROX_PETICION = -1;
		  }
	  }
	  
	  /**
	   * Shows the progress dialog now and queues the join; the request itself goes out on the next
	   * tick of the chain. The table index (the list position) is stored under "id_mesa" for
	   * peticionConectarMesa to send.
	   */
	  public void accionConectarMesa(int id_mesa) {
		  cargaVentanaLoading("Culo", getString(R.string.m_conectando_mesa));
		  SharedPreferences.Editor editor = pref.edit();
		  editor.putInt("id_mesa", id_mesa);
		  editor.commit();
		  PROX_PETICION = 2;
	  }
	  
	  /**
	   * Builds the con_mesa request from the stored table index, the player's uuid and the lobby
	   * id.
	   */
	  public void peticionConectarMesa() {
		  if ( util.isOnline() ) {
			  Log.d("XXX","peticionConectarMesa");
			  
			  HashMap<String, String> data = new HashMap<String, String>();
			  data.put("service", "con_mesa");
			  data.put("id_mesa", ""+pref.getInt("id_mesa", 0));
			  data.put("uuid",pref.getString("userID",""));
			  data.put("id_salon", ""+pref.getInt("id_salon", 0));
			  
			  P_PullSalon peticion = new P_PullSalon(data, this, 2);
			  peticion.execute(Util.DOMINIO+Util.SRV_CULO);
		  } else {
			  cargaToast(getString(R.string.m_conexion));
			  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			  finish();
			  PROX_PETICION = -1;
		  }
	  }
	  
	  /**
	   * The request sends the table stored under "id_mesa" in preferences, saved here.
	   */
	  public void accionDesconectarMesa(int id_mesa) {
		  cargaVentanaLoading("Culo", getString(R.string.m_desconectando_mesa));
		  SharedPreferences.Editor editor = pref.edit();
		  editor.putInt("id_mesa", id_mesa);
		  editor.commit();
		  PROX_PETICION = 3;
	  }
	  
	  /**
	   * Builds the desc_mesa request for the stored table index.
	   */
	  public void peticionDesconectarMesa() {
		  if ( util.isOnline() ) {
			  Log.d("XXX","peticionConectarMesa");
			  
			  HashMap<String, String> data = new HashMap<String, String>();
			  data.put("service", "desc_mesa");
			  data.put("id_mesa", ""+pref.getInt("id_mesa", 0));
			  data.put("uuid",pref.getString("userID",""));
			  data.put("id_salon", ""+pref.getInt("id_salon", 0));
			  
			  P_PullSalon peticion = new P_PullSalon(data, this, 3);
			  peticion.execute(Util.DOMINIO+Util.SRV_CULO);
		  } else {
			  cargaToast(getString(R.string.m_conexion));
			  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			  finish();
			  PROX_PETICION = -1;
		  }
	  }
	  
	  
	  /**
	   * Leaving the lobby needs no arguments beyond the uuid and lobby id that are already in
	   * preferences, so only the flag is set.
	   */
	  public void accionDesconectarSalon() {
		  cargaVentanaLoading("Culo", getString(R.string.m_saliendo_salon));
		  PROX_PETICION = 4;
	  }
	  
	  /**
	   * Builds the desc_salon request. Its reply (tipo 4) closes the screen.
	   */
	  public void peticionDesconectarSalon() {
		  if ( util.isOnline() ) {
			  Log.d("XXX","peticionDesconectarSalon");
			  
			  HashMap<String, String> data = new HashMap<String, String>();
			  data.put("service", "desc_salon");
			  data.put("uuid",pref.getString("userID",""));
			  data.put("id_salon", ""+pref.getInt("id_salon", 0));
			  
			  P_PullSalon peticion = new P_PullSalon(data, this, 4);
			  peticion.execute(Util.DOMINIO+Util.SRV_CULO);
		  } else {
			  cargaToast(getString(R.string.m_conexion));
			  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
			  finish();
			  PROX_PETICION = -1;
		  }
	  }
	  
	  /**
	   * Queues a report. The reason must have at least two characters. The reason and the reported
	   * user's id are stored for peticionDenunciarJugador, which reads them on the next tick.
	   */
	  public void accionDenunciar( String motivo, String user_id ) {
		  if ( motivo.length()>1 ) {
			  SharedPreferences.Editor editor = pref.edit();
			  editor.putString("motivo", motivo);
			  editor.putString("reported_user_id", user_id);
			  editor.commit();
			  PROX_PETICION = 5;
		  } else {
			  // Mensaje invalido
			  cargaToast(getString(R.string.m_motivo_invalido));
		  }
	  }
		  
      /**
       * Unlike the lobby requests, this one goes to the SRV_TXL endpoint and sends the reporter's
       * id under "user_id" rather than "uuid".
       */
      public void peticionDenunciarJugador() {
	  	    if ( util.isOnline() ) {
	  	    	Log.d("XXX","peticionDenunciarJugador");
	  	  	
		      HashMap<String, String> data = new HashMap<String, String>();
		      data.put("service", "denunciar_user");
		      data.put("motivo", pref.getString("motivo", ""));
		      data.put("user_id",pref.getString("userID",""));
		      data.put("reported_user_id",pref.getString("reported_user_id",""));
		      
		      P_PullSalon peticion = new P_PullSalon(data, this, 5);
		      peticion.execute(Util.DOMINIO+Util.SRV_TXL);
	  	    } else {
	  		  cargaToast(getString(R.string.m_conexion));
	  		  overridePendingTransition(R.drawable.fadein,R.drawable.fadeout);
	  		  finish();
	  		  PROX_PETICION = -1;
  	    }
      }
	  
	  
	  //////////////////////////////////////////////////////////
	  //////////////////////////////////////////////////////////
	  
	  @SuppressWarnings("unchecked")
	  private void recargaMesas(JSONArray mesas) {
		  // Rebuilds the table rows from the server array. Each table object must carry num,
		  // num_bots, num_velocidad, admin, tipo_reglas and a "jugadores" array with at least four
		  // entries. Numbers are parsed through toString, so JSON numbers and numeric strings both
		  // work, and a missing key throws.
		  Log.d("YYY",mesas.toString());
		// SACO LOS DATOS LOS PROCESO Y CONFECCIONO LOS ITENS DE LA LISTA
			valuesMesa = new ArrayList<DTOmesa>();
		    for (int i = 0; i < mesas.size(); i++) {
		    	JSONObject obj=(JSONObject)mesas.get(i);
		    	JSONArray array=(JSONArray)obj.get("jugadores");
		    	int num = Integer.valueOf(obj.get("num").toString());
		    	int num_bots = Integer.valueOf(obj.get("num_bots").toString());
		    	int num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString());
		    	int admin = Integer.valueOf(obj.get("admin").toString()); 
		    	int tipo_reglas = Integer.valueOf(obj.get("tipo_reglas").toString()); 
		    	String[] nombres = new String[4];
		    	String[] imas = new String[4];
		      	long[] puntos = new long[4];

		    	// Exactly four seats are read per table, matching the four-slot arrays given to
		    	// DTOmesa.
		    	for (int j = 0; j < 4; j++) {
		    		JSONObject aux=(JSONObject)array.get(j);
		    		nombres[j] = aux.get("nombre").toString();
		    		imas[j] = aux.get("ima").toString();
		      		puntos[j] = Long.valueOf(aux.get("puntos").toString());
		    	}
		    	
		    	valuesMesa.add(new DTOmesa(num,nombres,imas,puntos,num_bots,num_velocidad,tipo_reglas,admin));
		    }
		    
		    // The first visible row is saved before the adapter is replaced and restored
		    // afterwards, so a refresh does not jump the list back to the top.
		    int position = listaMesas.getFirstVisiblePosition();
		    MesasItemAdapter adpt = new MesasItemAdapter(this, R.layout.lista_mesas, valuesMesa, myHeight, myWidth);
		    listaMesas.setAdapter(adpt);
		    listaMesas.setSelection(position);
	  }
    
	  @SuppressWarnings("unchecked")
	  private void recargaChat(JSONArray mensajes) {
	
		  // Rebuilds the chat rows. Unlike the other two lists, the scroll position is not saved
		  // and restored here.
		  valuesChat = new ArrayList<DTOmensajes>();
		    for (int i = 0; i < mensajes.size(); i++) {
		    	JSONObject obj=(JSONObject)mensajes.get(i);
		  		valuesChat.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(), obj.get("user_id").toString()));
		    }
		    
		    ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, valuesChat, myHeight, myWidth, 0);
		    listaChat.setAdapter(adpt);
	  }
          
	  @SuppressWarnings("unchecked")
	  private void recargaConectados(JSONArray conectados) {
	
		  valuesCon = new ArrayList<DTOjug>();
		    for (int i = 0; i < conectados.size(); i++) {
		    	JSONObject obj=(JSONObject)conectados.get(i);
		    	// Online players only have a name, image and id from the server, so the other
		    	// DTOjug fields are filled with "" and zeros.
		    	valuesCon.add(new DTOjug(obj.get("nombre").toString(), obj.get("ima").toString(), "", 0, 0, obj.get("user_id").toString()));
		    }
		    
		    int position = listaCon.getFirstVisiblePosition();
			  ConectadosItemAdapter adpt = new ConectadosItemAdapter(this, R.layout.lista_chat, valuesCon, myHeight, myWidth);
			  listaCon.setAdapter(adpt);
		      listaCon.setSelection(position);
		      // The header shows the lobby name and the array size. For example, three entries
		      // give "Salón <nombre_salon> - 3 online".
		      tinfo.setText("Salón "+pref.getString("nombre_salon", "") +" - "+conectados.size()+" online");
	  }
    
  //////////////////////////////////////////////////////////
  //////////////////////////////////////////////////////////	  
	  
	private void init() {
		// The toast is created first, because later steps can already call cargaToast.
		iniciaToast();
		
		tjug = (TextView) findViewById(R.id.tjug);
		
		tpunt = (TextView) findViewById(R.id.tpunt);
		
		tinfo = (TextView) findViewById(R.id.tinfo);
		
		madero = (ImageView) findViewById(R.id.madero);
		
		avatar = (ImageView) findViewById(R.id.avatar);
		
		barra = (ImageView) findViewById(R.id.barra);
		
		bcerrar = (Button) findViewById(R.id.bcerrar);
		// Every button in this class uses this pattern: a pressed background on ACTION_DOWN, then
		// the normal background and the action on ACTION_UP. Returning false leaves the event to
		// the Button's own handling as well.
		bcerrar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	                bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					cargaVentanaMenu();
	            }
				return false;
			}
		});
		
		bajustes = (Button) findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
	            }
				return false;
			}
		});
		
		benviar = (Button) findViewById(R.id.benviar);
		benviar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	benviar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	benviar.setBackgroundResource(R.drawable.boton_azul_rect);
	            	// The button sends only non-empty text. accionEnviar then applies the stricter
	            	// rule of more than one character.
	            	if ( mensaje.getText().toString().length()>0 ) {
						accionEnviar();
	            	}
	            }
				return false;
			}
		});
		
		mensaje = (EditText) findViewById(R.id.mensaje);
		mensaje.setLongClickable(false);
		// The Enter key only hides the keyboard and reports the event handled. Sending happens
		// only through benviar.
		mensaje.setOnEditorActionListener(new OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
	        	boolean ret = false;
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				      imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
					ret = true;
				}
				return ret;
			}
		});  
		// Caps chat input at 100 characters.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
	 
		
		listaMesas = (ListView) findViewById(R.id.listaMesas);
		// What a tap on a table does depends on the player's state. When not seated, a table with
		// a free seat opens the join dialog. When seated, only the player's own table opens its
		// settings. All other taps are ignored. A penalized player gets a toast instead.
		listaMesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> listAdapter, View v, int position, long id) {
	        	if ( !util.penalizado(pref) ) {
		        	if ( ID_MESA == -1 ) {
		        		if ( valuesMesa.get(position).num<4 ) {
		            		cargaVentanaConectarMesa(position);
		        		}
		        	} else {
		        		if ( ID_MESA==position ) {
		            		cargaVentanaAjustesMesa(position);
		        		}
		        	}
	        	} else {
	        		// The remaining penalty picks the message. Below one minute it shows seconds,
	        		// exactly 1 uses the singular and, for example, 3 gives "espera 3 minutos".
	        		int resta = util.minutosPenalizacion(pref);
	        		if ( resta<1 ) {
	            		cargaToast("Penalizado, espera unos segundos");	        			
	        		} else {
		        		if ( resta==1 ) {
		            		cargaToast("Penalizado, espera "+resta+" minuto");
		        		} else {
		            		cargaToast("Penalizado, espera "+resta+" minutos");
		        		}
	        		}
	        	}
	        }
		});
		
		listaCon = (ListView) findViewById(R.id.listaCon);
		listaCon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> listAdapter, View v, int position, long id) {
	        	// The player's own entry is ignored, so the user dialog and the report option only
	        	// open for other players.
	        	if ( !valuesCon.get(position).user_id.equals(pref.getString("userID", "")) ) {
	    			cargaVentanaUsuario(valuesCon.get(position).nombre,valuesCon.get(position).user_id); 
	        	}
	        }
		});
		
		listaChat = (ListView) findViewById(R.id.listaChat);
		listaChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> listAdapter, View v, int position, long id) {
	        	if ( !valuesChat.get(position).user_id.equals(pref.getString("userID", "")) ){
	    			cargaVentanaUsuario(valuesChat.get(position).nombre,valuesChat.get(position).user_id); 
	        	}
	        }
		});
		
		// Before the first poll the list shows ten empty tables: num 0, names "-", points -1 and
		// admin -1, so the join dialog can show "-" for the admin. The first reply replaces them
		// through recargaMesas.
		valuesMesa = new ArrayList<DTOmesa>();
	  	String[] nom = new String[4];
	  	String[] imas = new String[4];
	  	long[] puntos = new long[4];
	  	for ( int i=0; i<4; i++){
	  		nom[i]="-";
	  		imas[i]="";
	  		puntos[i]=-1;
	  	}
  		for ( int i=0; i<10; i++){
	  		valuesMesa.add(new DTOmesa(0,nom,imas,puntos,0,0,0,-1));
  		}
  		
  		int position = listaMesas.getFirstVisiblePosition();
		MesasItemAdapter adpt = new MesasItemAdapter(this, R.layout.lista_mesas, valuesMesa, myHeight, myWidth);
		listaMesas.setAdapter(adpt);  
	    listaMesas.setSelection(position); 
		 
	}
	  
	/**
	 * Sizes every main view as a fraction of the screen. For a 1080x1920 screen, the avatar is
	 * 120x137 px (myWidth/9 by myHeight/14) and text sizes of myWidth*5/100 come to 54 px.
	 */
	private void adjust() {
		
		//Instantiate the Typeface
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		
		LayoutParams params = new LayoutParams(myWidth/9, myHeight/14);
		avatar.setLayoutParams(params);  
		
		params = new LayoutParams(tjug.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF,avatar.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tjug.setLayoutParams(params);  
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tjug.setTypeface(type2);
		
		params = new LayoutParams(tpunt.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF,tjug.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tpunt.setLayoutParams(params);  
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tpunt.setTypeface(type2);
		
		params = new LayoutParams(myWidth/12,myHeight/18);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params);  
		
		params = new LayoutParams(myWidth/12,myHeight/18);
		// Puts bajustes just left of bcerrar, which is aligned right, myWidth/12 wide and has a
		// myWidth/100 margin. On 1080 px: 1080-((90+10)*2) = 880 px from the left.
		params.leftMargin = myWidth-((myWidth/12+myWidth/100)*2);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bajustes.setLayoutParams(params);  
		
		params = new LayoutParams(myWidth,myHeight/14);
		barra.setLayoutParams(params);  

		params = new LayoutParams(myWidth,myHeight/20);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		tinfo.setLayoutParams(params);  
		tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tinfo.setGravity(Gravity.CENTER);
		tinfo.setText("Salon "+pref.getString("nombre_salon", "Salon"));
		tinfo.setTypeface(type2);
		
		// This height assumes the chat is shown. actualizaMuestraChat sets it again afterwards. On
		// 1920 px it is 640+192 = 832 px.
		params = new LayoutParams(myWidth,(myHeight/3)+(myHeight/10));
		params.addRule(RelativeLayout.BELOW,tinfo.getId());
		listaMesas.setLayoutParams(params);  
		
		params = new LayoutParams(myWidth,myHeight/2);
		params.addRule(RelativeLayout.BELOW,listaMesas.getId());
		madero.setLayoutParams(params);  
		
		// The chat takes two thirds of the width and the online list the rest minus a gap. On 1080
		// px that is 720 px and 360-43 = 317 px, with 13 px margins added.
		params = new LayoutParams((myWidth/3)*2,(myHeight/3)-myHeight/18);
		params.addRule(RelativeLayout.BELOW,listaMesas.getId());
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		listaChat.setLayoutParams(params);  
		
		params = new LayoutParams((myWidth/3)-(myWidth/25),(myHeight/3)-myHeight/18);
		params.addRule(RelativeLayout.BELOW,listaMesas.getId());
		params.addRule(RelativeLayout.RIGHT_OF,listaChat.getId());
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		listaCon.setLayoutParams(params); 
		
		params = new LayoutParams((myWidth/3)*2,myHeight/13);
		params.addRule(RelativeLayout.BELOW,listaChat.getId());
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		mensaje.setLayoutParams(params);  
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		mensaje.setTypeface(type3);
		
		params = new LayoutParams((myWidth/3)-(myWidth/25),myHeight/13);
		params.addRule(RelativeLayout.BELOW,listaChat.getId());
		params.addRule(RelativeLayout.RIGHT_OF,mensaje.getId());
		params.topMargin = myHeight/200;
		params.leftMargin = myWidth/80;
		benviar.setLayoutParams(params); 
		benviar.setPadding(0, 0, 0, myHeight/80);
		benviar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		benviar.setTypeface(type2);
		
		
	}
	
	/**
	 * Lobby menu with three actions. bcambiar closes it and opens the app invite dialog,
	 * bcompartir opens the system share sheet, and bsalir queues leaving the lobby. Back opens it
	 * as well.
	 */
	private void cargaVentanaMenu() {

		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_salon);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/3)*2, (myHeight/2)-(myHeight/18));
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Salón "+pref.getString("nombre_salon", ""));
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);
		
		final Button bcambiar = (Button) dialog.findViewById(R.id.bcambiar);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bcambiar.setLayoutParams(params);
		bcambiar.setPadding(0, 0, 0, myHeight/60);
		bcambiar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bcambiar.setTypeface(type2);
		
		ImageView imagen2 = (ImageView) dialog.findViewById(R.id.imagen2); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,imagen.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		imagen2.setLayoutParams(params);
		
		final Button bcompartir = (Button) dialog.findViewById(R.id.bcompartir);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagen2.getId());
		params.addRule(RelativeLayout.BELOW,imagen.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcompartir.setLayoutParams(params);
		bcompartir.setPadding(0, 0, 0, myHeight/60);
		bcompartir.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bcompartir.setTypeface(type2);
		
		final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,bcompartir.getId());
		params.topMargin = myHeight/60;
		bsesion.setLayoutParams(params);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bsesion.setTypeface(type2);
		
		bcambiar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	        		bcambiar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	        		bcambiar.setBackgroundResource(R.drawable.boton_azul_rect);
	            	dialog.cancel();
		    		invitarFB();
	            }
				return false;
			}
		});
		
		bcompartir.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	        		bcompartir.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	        		bcompartir.setBackgroundResource(R.drawable.boton_verde_rect);
	            	dialog.cancel();
		    		cargaVentanaInvitar();
	            }
				return false;
			}
		});
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
	            	dialog.cancel();
		    		accionDesconectarSalon();
	            }
				return false;
			}
		});
		
		// The dismiss and cancel listeners are empty, so closing the menu only hides it.
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		}); 
		
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {

			}
		});
		
			dialog.show();

	}
	
	/**
	 * Progress dialog for queued table and lobby requests. It is cancelable, so the user may close
	 * it; the queued request is still sent and its reply still cancels the field.
	 */
	private void cargaVentanaLoading(String titulo, String mensaje) {

		//Instantiate the Typeface
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface type4 = Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF");
		
		dialogCargando = new Dialog(this,R.style.cust_dialog);
		dialogCargando.setContentView(R.layout.dialog_loading);
		dialogCargando.setCancelable(true);
		
		ImageView fondo = (ImageView) dialogCargando.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/4)*3, (myHeight/10)*2);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialogCargando.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*8/100);
		ttitulo.setTypeface(type4);
		ttitulo.setText(titulo);
		
		ProgressBar progreso = (ProgressBar) dialogCargando.findViewById(R.id.progreso); 
		params = new LayoutParams(myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin = myHeight/100;
		params.leftMargin = myWidth/60;
		progreso.setLayoutParams(params);
		progreso.setVisibility(View.VISIBLE);
		
		TextView tmensaje = (TextView) dialogCargando.findViewById(R.id.tinfo); 
		params = new LayoutParams(tmensaje.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.addRule(RelativeLayout.RIGHT_OF,progreso.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/20;
		tmensaje.setLayoutParams(params);
		tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
		tmensaje.setTypeface(type2);
		tmensaje.setText(mensaje);
		
		dialogCargando.show();

	}
	
	/**
	 * Join dialog for a table with a free seat. It shows the table's admin name, its speed (0
	 * Normal, any other value Rápido) and its bot count, and confirming queues accionConectarMesa
	 * with the table index.
	 */
	private void cargaVentanaConectarMesa(final int id_mesa) {

		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_con_mesa);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/2)+(myWidth/20), (myHeight/3)+(myHeight/9));
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin); 
		params = new LayoutParams((myHeight/15), (myHeight/15));
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/15;
		iadmin.setLayoutParams(params);
		
		TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin); 
		params = new LayoutParams((myWidth/2)-(myHeight/15), tadmin.getLayoutParams().height);
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin = (myHeight/32);
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,iadmin.getId());
		tadmin.setLayoutParams(params);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		// admin is used as an index into the four player names, so it is a seat position, and -1
		// means the table has none.
		if ( valuesMesa.get(id_mesa).admin!=-1 ){
			tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		} else {
			tadmin.setText("-");
		}
		tadmin.setTypeface(type2);
		
		
		ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo); 
		params = new LayoutParams((myHeight/15), (myHeight/15));
		params.addRule(RelativeLayout.BELOW,iadmin.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/15;
		itiempo.setLayoutParams(params);
		if ( valuesMesa.get(id_mesa).num_velocidad==0 ) {
			itiempo.setImageResource(R.drawable.tiempo_normal);
		} else {
			itiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo); 
		params = new LayoutParams(ttiempo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,iadmin.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,itiempo.getId());
		ttiempo.setLayoutParams(params);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		if ( valuesMesa.get(id_mesa).num_velocidad==0 ) {
			ttiempo.setText("Normal");
		} else {
			ttiempo.setText("Rápido");
		}
		ttiempo.setTypeface(type2);
		
		ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots); 
		params = new LayoutParams((myHeight/15), (myHeight/15));
		params.addRule(RelativeLayout.BELOW,itiempo.getId());
		params.topMargin = myHeight/70;
		params.leftMargin = myWidth/15;
		ibots.setLayoutParams(params);
		
		TextView tbots = (TextView) dialog.findViewById(R.id.tbots); 
		params = new LayoutParams(tbots.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,itiempo.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,ibots.getId());
		tbots.setLayoutParams(params);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
	
		tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
	
		tbots.setTypeface(type2);
		
		final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,ibots.getId());
		params.topMargin = myHeight/55;
		bsesion.setLayoutParams(params);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bsesion.setTypeface(type2);
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bsesion.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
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
	 * Settings dialog for the player's own table. The player is admin when the table's admin seat
	 * equals ID_JUG. The admin sees the three change buttons, and other players see the read-only
	 * admin, speed and bots rows. INVISIBLE rather than GONE keeps every view's space, so the
	 * RelativeLayout rules still line up.
	 */
	private void cargaVentanaAjustesMesa(final int id_mesa) {

		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		boolean admin=false;
		if ( valuesMesa.get(id_mesa).admin==ID_JUG ) {
			admin=true;
		}

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_ajustes_mesa_4);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params;
		// The background is sized for whichever set of rows is visible, taller for the admin's
		// buttons.
		if ( !admin ) {
			params = new LayoutParams((myWidth/2)+(myWidth/20), (myHeight/2)-(myHeight/20));
		} else {
			params = new LayoutParams((myWidth/2)+(myWidth/20), (myHeight/3)+(myHeight/6)+(myHeight/60));
		}
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes mesa");
		
		ImageView iadmin = (ImageView) dialog.findViewById(R.id.iadmin); 
		params = new LayoutParams((myHeight/15), (myHeight/15));
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/15;
		iadmin.setLayoutParams(params);
		if ( admin ) {
			iadmin.setVisibility(View.INVISIBLE);
		}
			
		TextView tadmin = (TextView) dialog.findViewById(R.id.tadmin); 
		params = new LayoutParams((myWidth/2)-(myHeight/15), tadmin.getLayoutParams().height);
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin = (myHeight/28);
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,iadmin.getId());
		tadmin.setLayoutParams(params);
		tadmin.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		
		if ( valuesMesa.get(id_mesa).admin!=-1 ){
			tadmin.setText(valuesMesa.get(id_mesa).nombres[valuesMesa.get(id_mesa).admin]);
		} else {
			tadmin.setText("-");
		}
		if ( admin ) {
			tadmin.setVisibility(View.INVISIBLE);
		}
		tadmin.setTypeface(type2);
		
		
		ImageView itiempo = (ImageView) dialog.findViewById(R.id.itiempo); 
		params = new LayoutParams((myHeight/15), (myHeight/15));
		params.addRule(RelativeLayout.BELOW,iadmin.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/15;
		itiempo.setLayoutParams(params);
		if ( admin ) {
			itiempo.setVisibility(View.INVISIBLE);
		}
		if ( valuesMesa.get(id_mesa).num_velocidad==0 ) {
			itiempo.setImageResource(R.drawable.tiempo_normal);
		} else {
			itiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		TextView ttiempo = (TextView) dialog.findViewById(R.id.ttiempo); 
		params = new LayoutParams(ttiempo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,iadmin.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,itiempo.getId());
		ttiempo.setLayoutParams(params);
		ttiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		if ( valuesMesa.get(id_mesa).num_velocidad==0 ) {
			ttiempo.setText("Normal");
		} else {
			ttiempo.setText("Rápido");
		}
		if ( admin ) {
		ttiempo.setVisibility(View.INVISIBLE);
		}
		ttiempo.setTypeface(type2);
		
		
		ImageView ibots = (ImageView) dialog.findViewById(R.id.ibots); 
		params = new LayoutParams((myHeight/15), (myHeight/15));
		params.addRule(RelativeLayout.BELOW,itiempo.getId());
		params.topMargin = myHeight/70;
		params.leftMargin = myWidth/15;
		ibots.setLayoutParams(params);
		if ( admin ) {
			ibots.setVisibility(View.INVISIBLE);
		}
		
		TextView tbots = (TextView) dialog.findViewById(R.id.tbots); 
		params = new LayoutParams(tbots.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,itiempo.getId());
		params.topMargin = myHeight/35;
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,ibots.getId());
		tbots.setLayoutParams(params);
		tbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
	
		tbots.setText("x "+valuesMesa.get(id_mesa).num_bots);
		if ( admin ) {
			tbots.setVisibility(View.INVISIBLE);
		}
	
		tbots.setTypeface(type2);
		
		ImageView imagentiempo = (ImageView) dialog.findViewById(R.id.imagentiempo); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.topMargin = myHeight/14;
		params.leftMargin = myWidth/28;
		imagentiempo.setLayoutParams(params);
		if ( !admin ) {
			imagentiempo.setVisibility(View.INVISIBLE);
		}
		if ( valuesMesa.get(id_mesa).num_velocidad==0 ) {
			imagentiempo.setImageResource(R.drawable.tiempo_normal);
		} else {
			imagentiempo.setImageResource(R.drawable.tiempo_rojo);
		}
		
		final Button bcambiartiempo = (Button) dialog.findViewById(R.id.bcambiartiempo);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagentiempo.getId());
		params.topMargin = myHeight/14;
		params.leftMargin = myWidth/70;
		bcambiartiempo.setLayoutParams(params);
		bcambiartiempo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		if ( !admin ) {
			bcambiartiempo.setVisibility(View.INVISIBLE);
		}
		bcambiartiempo.setTypeface(type2);
		bcambiartiempo.setPadding(0, 0, 0, myHeight/60);
		
		
		ImageView imagenreglas = (ImageView) dialog.findViewById(R.id.imagenreglas); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,imagentiempo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/28;
		imagenreglas.setLayoutParams(params);
		if ( !admin ) {
			imagenreglas.setVisibility(View.INVISIBLE);
		}
		// Rule types 0 to 3 each have an icon. Any other value leaves the layout's default image.
		if ( valuesMesa.get(id_mesa).tipo_reglas==0 ) {
			imagenreglas.setImageResource(R.drawable.clasico);
		} else if ( valuesMesa.get(id_mesa).tipo_reglas==1 ) {
			imagenreglas.setImageResource(R.drawable.igualar);
		} else if ( valuesMesa.get(id_mesa).tipo_reglas==2 ) {
			imagenreglas.setImageResource(R.drawable.saltoo);
		} else if ( valuesMesa.get(id_mesa).tipo_reglas==3 ) {
			imagenreglas.setImageResource(R.drawable.igualarsalto);
		}
		
		final Button bcambiarreglas = (Button) dialog.findViewById(R.id.bcambiarreglas);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagenreglas.getId());
		params.addRule(RelativeLayout.BELOW,imagentiempo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcambiarreglas.setLayoutParams(params);
		bcambiarreglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		if ( !admin ) {
			bcambiarreglas.setVisibility(View.INVISIBLE);
		}
		bcambiarreglas.setTypeface(type2);
		bcambiarreglas.setPadding(0, 0, 0, myHeight/60);
		
		
		ImageView imagenbots = (ImageView) dialog.findViewById(R.id.imagenbots); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,imagenreglas.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/28;
		imagenbots.setLayoutParams(params);
		if ( !admin ) {
			imagenbots.setVisibility(View.INVISIBLE);
		}
		
		final Button bcambiarbots = (Button) dialog.findViewById(R.id.bcambiarbots);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagenbots.getId());
		params.addRule(RelativeLayout.BELOW,imagenreglas.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcambiarbots.setLayoutParams(params);
		bcambiarbots.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		if ( !admin ) {
			bcambiarbots.setVisibility(View.INVISIBLE);
		}
		bcambiarbots.setTypeface(type2);
		bcambiarbots.setPadding(0, 0, 0, myHeight/60);
		
		final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		params = new LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,ibots.getId());
		// The leave button sits below the bots row and is pushed further down for the admin,
		// clearing the change buttons.
		if ( !admin ) {
			params.topMargin = myHeight/55;
		} else {
			params.topMargin = myHeight/12;
		}
		bsesion.setLayoutParams(params);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		
		bsesion.setTypeface(type2);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		
		
		bcambiartiempo.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bcambiartiempo.setBackgroundResource(R.drawable.boton_verde_rect);
	            	// Each change button closes this dialog and opens its picker. The choice is
	            	// saved to preferences and reaches the server in the next status_salon poll.
	            	dialog.cancel();
	            	cargaVentanaVelocidad();
	            }
				return false;
			}
		});
		
		bcambiarreglas.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bcambiarreglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bcambiarreglas.setBackgroundResource(R.drawable.boton_verde_rect);
	            	dialog.cancel();
	            	cargaVentanaReglas();
	            }
				return false;
			}
		});
		
		bcambiarbots.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bcambiarbots.setBackgroundResource(R.drawable.boton_verde_rect);
	            	dialog.cancel();
	            	cargaVentanaBots();
	            }
				return false;
			}
		});
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
	            	dialog.cancel();
		    		// Leaving sends this table's index through accionDesconectarMesa.
		    		accionDesconectarMesa(id_mesa);
	            }
				return false;
			}
		});
		

		dialog.show();

	}
	
	/**
	 * Opens the system chooser with a plain-text invitation made of two string resources. The
	 * subject includes the player's stored name.
	 */
	private void cargaVentanaInvitar() {
        String shareBody = getString(R.string.m_invitacion)+getString(R.string.app_url);
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Invitacion de "+pref.getString("nombre", "jug")+" desde "+getString(R.string.app_name)+" app");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(shareIntent, "Invitar via"));
	}
	
	/**
	 * Speed picker. Normal stores 0 and the other button stores 1 under "num_velocidad", which the
	 * next poll sends as "velocidad".
	 */
	private void cargaVentanaVelocidad() {

		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_velocidad);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/3)*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Velocidad juego");
		
		ImageView inormal = (ImageView) dialog.findViewById(R.id.inormal); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		inormal.setLayoutParams(params);
		
		final Button bnormal = (Button) dialog.findViewById(R.id.bnormal);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,inormal.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bnormal.setLayoutParams(params);
		bnormal.setPadding(0, 0, 0, myHeight/60);
		bnormal.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bnormal.setTypeface(type2);
		
		ImageView irapido = (ImageView) dialog.findViewById(R.id.irapido); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,inormal.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		irapido.setLayoutParams(params);
		
		final Button brapido = (Button) dialog.findViewById(R.id.brapido);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW,inormal.getId());
		params.addRule(RelativeLayout.RIGHT_OF,irapido.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		brapido.setLayoutParams(params);
		brapido.setPadding(0, 0, 0, myHeight/60);
		brapido.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		brapido.setTypeface(type2);
		
		bnormal.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bnormal.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bnormal.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("num_velocidad", 0 );
					editor.commit();
	            }
				return false;
			}
		});
		
		brapido.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	brapido.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	brapido.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("num_velocidad", 1 );
					editor.commit();
	            }
				return false;
			}
		});
		
		dialog.show();

	}
	

	/**
	 * Working bot count for the bots dialog. It is a field because the anonymous listeners change
	 * it, and a captured local would have to be final. It starts from the stored value and is
	 * saved only on accept.
	 */
	int sum;
	private void cargaVentanaBots() {

		sum = pref.getInt("num_bots", 0);
		
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_num_bots);

		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/3)*2, (myHeight/4)+(myHeight/28));
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Número de bots");
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0); 
		params = new LayoutParams(rel0.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/16;
		rel0.setLayoutParams(params);
		
		final Button bmenos = (Button) dialog.findViewById(R.id.bmenos);
		params = new LayoutParams(myWidth/8, myWidth/8);
		params.topMargin = myHeight/70;
		bmenos.setLayoutParams(params);
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*10/100);
		bmenos.setTypeface(type2);
		bmenos.setPadding(0, 0, 0, myHeight/60);
		
		final TextView tnum = (TextView) dialog.findViewById(R.id.tnum);
		params = new LayoutParams(tnum.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF,bmenos.getId());
		params.topMargin = myHeight/70;
		params.leftMargin = myWidth/15;
		params.rightMargin = myWidth/15;
		tnum.setLayoutParams(params);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*10/100);
		tnum.setTypeface(type2);
		tnum.setText(""+sum);
		
		final Button bmas = (Button) dialog.findViewById(R.id.bmas);
		params = new LayoutParams(myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.RIGHT_OF,tnum.getId());
		params.topMargin = myHeight/70;
		bmas.setLayoutParams(params);
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*10/100);
		bmas.setTypeface(type2);
		bmas.setPadding(0, 0, 0, myHeight/60);
		
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		params = new LayoutParams((myWidth/3)-(myWidth/50), myHeight/11);
		params.addRule(RelativeLayout.BELOW,rel0.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/70;
		baceptar.setLayoutParams(params);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		baceptar.setTypeface(type2);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		
		
		bmenos.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bmenos.setBackgroundResource(R.drawable.boton_verde_rect);
					// The lower bound is 0, so tapping minus at 0 changes nothing.
					if ( sum>0 ) {
						sum--;
						tnum.setText(""+sum);
					}
	            }
				return false;
			}
		});
		
		bmas.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bmas.setBackgroundResource(R.drawable.boton_verde_rect);
					// The upper bound is 2. Example: from a stored 1, plus gives 2, and a second
					// plus leaves 2.
					if ( sum<2 ) {
						sum++;
						tnum.setText(""+sum);
					}
	            }
				return false;
			}
		});
		
		baceptar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					// Only accept stores the count. Closing the dialog any other way discards the
					// changes.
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
	 * Rules picker. The four buttons store tipo_reglas 0 to 3, the same values the settings dialog
	 * maps to its four icons.
	 */
	private void cargaVentanaReglas() {

		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_conf_reglas_multi);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/3)*2, (myHeight/2)+(myHeight/25));
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Reglas juego");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/14;
		imagen.setLayoutParams(params);
		
		final Button bclasico = (Button) dialog.findViewById(R.id.bclasico);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.topMargin = myHeight/40;
		params.leftMargin = myWidth/70;
		bclasico.setLayoutParams(params);
		bclasico.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bclasico.setTypeface(type2);
		bclasico.setPadding(0, 0, 0, myHeight/60);
		
		ImageView imagen1 = (ImageView) dialog.findViewById(R.id.imagen1); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,imagen.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/14;
		imagen1.setLayoutParams(params);
		
		final Button bigualar = (Button) dialog.findViewById(R.id.bigualar);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW,imagen.getId());
		params.addRule(RelativeLayout.RIGHT_OF,imagen1.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bigualar.setLayoutParams(params);
		bigualar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bigualar.setTypeface(type2);
		bigualar.setPadding(0, 0, 0, myHeight/60);
		
		ImageView imagen2 = (ImageView) dialog.findViewById(R.id.imagen2); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,imagen1.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/14;
		imagen2.setLayoutParams(params);
		
		final Button bsaltos = (Button) dialog.findViewById(R.id.bsaltos);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW,imagen1.getId());
		params.addRule(RelativeLayout.RIGHT_OF,imagen2.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bsaltos.setLayoutParams(params);
		bsaltos.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bsaltos.setTypeface(type2);
		bsaltos.setPadding(0, 0, 0, myHeight/60);
		
		ImageView imagen3 = (ImageView) dialog.findViewById(R.id.imagen3); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,imagen2.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/14;
		imagen3.setLayoutParams(params);

		final Button bigualarsalto = (Button) dialog.findViewById(R.id.bigualarsalto);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW,imagen2.getId());
		params.addRule(RelativeLayout.RIGHT_OF,imagen3.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bigualarsalto.setLayoutParams(params);
		bigualarsalto.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bigualarsalto.setTypeface(type2);
		bigualarsalto.setPadding(0, 0, 0, myHeight/60);
		
		bclasico.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bclasico.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bclasico.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tipo_reglas", 0 );
					editor.commit();
	            }
				return false;
			}
		});
		
		bigualar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bigualar.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bigualar.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tipo_reglas", 1 );
					editor.commit();
	            }
				return false;
			}
		});
		
		bsaltos.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bsaltos.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bsaltos.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tipo_reglas", 2 );
					editor.commit();
	            }
				return false;
			}
		});
		
		bigualarsalto.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bigualarsalto.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bigualarsalto.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tipo_reglas", 3 );
					editor.commit();
	            }
				return false;
			}
		});
		
		dialog.show();

	}
	

	/**
	 * Lobby options. The icons reflect "chat_off" and "tam_fuente". borden opens the show-chat
	 * picker, and bvelocidad opens the chat font picker.
	 */
	private void cargaVentanaOpciones() {

		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_salon);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/3)*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes salón");
		
		ImageView iorden = (ImageView) dialog.findViewById(R.id.iorden); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		iorden.setLayoutParams(params);
		
		if ( pref.getInt("chat_off", 0)==0 ) {
			iorden.setImageResource(R.drawable.chat_check);
		} else {
			iorden.setImageResource(R.drawable.chat_cross);
		}
		
		final Button borden = (Button) dialog.findViewById(R.id.borden);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,iorden.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		borden.setLayoutParams(params);
		borden.setPadding(0, 0, 0, myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		borden.setTypeface(type2);
		
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,borden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		ivelocidad.setLayoutParams(params);
		
		if ( pref.getInt("tam_fuente", 0)==0 ) {
			ivelocidad.setImageResource(R.drawable.fuente_menos);
		} else {
			ivelocidad.setImageResource(R.drawable.fuente_mas);
		}
		
		final Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW,borden.getId());
		params.addRule(RelativeLayout.RIGHT_OF,ivelocidad.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bvelocidad.setLayoutParams(params);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bvelocidad.setTypeface(type2);
		
		borden.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	borden.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaMostrarChat();
	            }
				return false;
			}
		});
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bvelocidad.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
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
	 * Chat font picker storing "tam_fuente" as 0 or 1.
	 */
	private void cargaVentanaFuente() {

		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_fuente);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/3)*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Fuente del chat");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);
		
		final Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bpalo.setLayoutParams(params);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bpalo.setTypeface(type2);
		
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,bpalo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		orden.setLayoutParams(params);
		
		final Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW,bpalo.getId());
		params.addRule(RelativeLayout.RIGHT_OF,orden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bnumero.setTypeface(type2);
		
		bpalo.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 0 );
					editor.commit();
					// Clearing the cached chat text makes the next poll treat the messages as
					// changed and rebuild the chat list.
					ultimoChat = "";
	            }
				return false;
			}
		});
		
		bnumero.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tam_fuente", 1 );
					editor.commit();
					ultimoChat = "";
	            }
				return false;
			}
		});
		
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		}); 
		
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {

			}
		});
		
		dialog.show();

	}
	
	/**
	 * Show-chat picker. It stores "chat_off" as 0 (show) or 1 (hide) and applies the layout at
	 * once through actualizaMuestraChat.
	 */
	private void cargaVentanaMostrarChat() {

		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_mostrar_chat);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/3)*2, myHeight/3);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Mostrar chat");
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);
		
		final Button bpalo = (Button) dialog.findViewById(R.id.bpalo);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bpalo.setLayoutParams(params);
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bpalo.setTypeface(type2);
		
		ImageView orden = (ImageView) dialog.findViewById(R.id.orden); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,bpalo.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		orden.setLayoutParams(params);
		
		final Button bnumero = (Button) dialog.findViewById(R.id.bnumero);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW,bpalo.getId());
		params.addRule(RelativeLayout.RIGHT_OF,orden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params);
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bnumero.setTypeface(type2);
		
		bpalo.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("chat_off", 0 );
					editor.commit();
					actualizaMuestraChat();
	            }
				return false;
			}
		});
		
		bnumero.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("chat_off", 1 );
					editor.commit();
					actualizaMuestraChat();
	            }
				return false;
			}
		});
		
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		}); 
		
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {

			}
		});
		
		dialog.show();

	}
	
	/**
	 * With the chat shown, the tables list is myHeight/3 + myHeight/10 tall (832 px on 1920) and
	 * both side lists are visible. With it hidden, the list grows to four fifths (1536 px) and the
	 * chat and online lists become INVISIBLE.
	 */
	private void actualizaMuestraChat() {
		if ( pref.getInt("chat_off", 0)==0) {
			LayoutParams params = new LayoutParams(myWidth,(myHeight/3)+(myHeight/10));
			params.addRule(RelativeLayout.BELOW,tinfo.getId());
			listaMesas.setLayoutParams(params); 
			listaCon.setVisibility(View.VISIBLE);
			listaChat.setVisibility(View.VISIBLE);
		} else {
			LayoutParams params = new LayoutParams(myWidth,(myHeight/5)*4);
			params.addRule(RelativeLayout.BELOW,tinfo.getId());
			listaMesas.setLayoutParams(params); 
			listaCon.setVisibility(View.INVISIBLE);
			listaChat.setVisibility(View.INVISIBLE);
		}
		
	}
	
	/**
	 * Dialog for another player, opened from the chat or online list, with their avatar from the
	 * same URL template as the player's own. Its only button closes it and opens the report dialog
	 * for that player.
	 */
	private void cargaVentanaUsuario(final String nombre, final String user_id) {
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_usuario);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/3)*2, (myHeight/3)-(myHeight/18));
		fondo.setLayoutParams(params);
		
		ImageView imagen = (ImageView) dialog.findViewById(R.id.imagen); 
		params = new LayoutParams((myWidth/7), (myWidth/7));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/50;
		imagen.setLayoutParams(params);
		
		String url = Util.URL_IMA_FB;
		url = url.replace("[user_id]", user_id);
		
		Picasso.with(this).load(url).transform(new RoundedTransformation(myWidth/7, 5)).placeholder(R.drawable.sombra).fit().into(imagen);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,imagen.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText(nombre);
		
		ImageView ivelocidad = (ImageView) dialog.findViewById(R.id.ivelocidad); 
		params = new LayoutParams((myHeight/10)-(myHeight/100), (myHeight/10)-(myHeight/100));
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.leftMargin = myWidth/11;
		params.topMargin = myHeight/50;
		ivelocidad.setLayoutParams(params);
		
		final Button bvelocidad = (Button) dialog.findViewById(R.id.bvelocidad);
		params = new LayoutParams(myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,ivelocidad.getId());
		params.addRule(RelativeLayout.BELOW,ttitulo.getId());
		params.leftMargin = myWidth/70;
		params.topMargin = (myHeight/48);
		bvelocidad.setLayoutParams(params);
		bvelocidad.setPadding(0, 0, 0, myHeight/60);
		bvelocidad.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bvelocidad.setTypeface(type2);
		
		bvelocidad.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bvelocidad.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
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
	 * Report dialog. Accept closes it and passes the typed reason to accionDenunciar, which checks
	 * its length. Cancel only closes it.
	 */
	private void cargaVentanaDenunciar(String nombre, final String user_id) {
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");
		
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reportar_usuario);
		
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo); 
		LayoutParams params = new LayoutParams((myWidth/4)*3, (myHeight/3)-(myHeight/9));
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo); 
		params = new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Reportar "+nombre);
		
		// This local EditText hides the chat field of the same name. The listeners below and the
		// accept button read this one.
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		params = new LayoutParams((myWidth/3)*2, (myHeight/12));
		params.topMargin = myHeight/12;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		mensaje.setTypeface(type3);
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0); 
		params = new LayoutParams(myWidth/2, myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,mensaje.getId());
		params.topMargin = myHeight/50;
		rel0.setLayoutParams(params);
		
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		params = new LayoutParams((myWidth/4)-(myWidth/100), myHeight/13);
		baceptar.setLayoutParams(params);
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		baceptar.setTypeface(type2);
		
		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		params = new LayoutParams((myWidth/4)-(myWidth/100), myHeight/13);
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,baceptar.getId());
		bcancelar.setLayoutParams(params);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bcancelar.setTypeface(type2);
		
		baceptar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
	            }
	            else if(arg1.getAction() == MotionEvent.ACTION_UP) {
	            	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
					dialog.cancel();
		    		accionDenunciar( mensaje.getText().toString(), user_id  );
	            }
				return false;
			}
		});
		

		bcancelar.setOnTouchListener(new View.OnTouchListener() {
	        @Override
	        public boolean onTouch(View arg0, MotionEvent arg1) {
	            
	            if(arg1.getAction() == MotionEvent.ACTION_DOWN) {
	            	bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
	            }
	            else if (arg1.getAction() == MotionEvent.ACTION_UP) {
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
	            }
				return false;
			}
		});
		
		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {

			}
		}); 
		
		dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface arg0) {

			}
		});
		
		mensaje.setLongClickable(false);
		mensaje.setOnEditorActionListener(new OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
	        	boolean ret = false;
				if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				      imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
					ret = true;
				}
				return ret;
			}
		});  
		// The report reason is capped at 100 characters, like chat messages.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
	 
		
		dialog.show();

	}
	
	/**
	 * Shows the app invite dialog with the app link and preview image from Util. When
	 * AppInviteDialog.canShow() is false, nothing happens.
	 */
	private void invitarFB() {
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
	 * Inflates the custom toast layout on each call, fills it with the text in the bold font at 5%
	 * of the screen width, and sets it on the shared Toast. Calls made in quick succession reuse
	 * that one Toast.
	 */
	private void cargaToast(String mensaje) {
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		LayoutInflater inflater = getLayoutInflater();
	    View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));

	    TextView text = (TextView) layout.findViewById(R.id.text);
	    LayoutParams params = new LayoutParams(myWidth, (myHeight/12));
	    text.setLayoutParams(params);
	    text.setGravity(Gravity.CENTER);
	    text.setText(mensaje);
		text.setTypeface(type2);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		toast.setView(layout);
	    toast.show();
	}

	/**
	 * Must run before any cargaToast call. It fixes the position at the top of the screen and the
	 * short duration for every later toast.
	 */
	private void iniciaToast() {
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
	

}
