/*
 * Runs a four-seat card-table screen that stays in sync with a remote server by polling it. After
 * peticionPull starts the chain, each reply reaches respuestaPull, which hands the JSON to
 * actualizaEstadoMesa and then calls pull to schedule the next tick; the tipo codes 0–4 passed to
 * P_PullMesa tell respuestaPull which request answered. PROX_PETICION is the shared switch that
 * user actions (play, pass, chat, leave, replay) set. The next tick reads it and sends the
 * matching request, and -1 stops the chain. actualizaEstadoMesa compares each JSON array's text
 * with the copy cached from the previous reply and redraws only what changed. Opponents are drawn
 * relative to the local seat part.id_jug: right is the next seat, top the one after, left the
 * third.
 */
package galmezo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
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
import android.widget.ScrollView;
import android.widget.TextView;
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
import lista.JugsItemAdapter;
import lista.MenuItemAdapter;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.RoundedTransformation;
import util.Util;

public class V_Mesa extends Activity {
	
	//Vistas
	private ProgressBar progreso;
	private RelativeLayout relhabla,relhabla1,reltermina;
	private ImageView avatar, barra, mesa, ihabla, madero, ijug1, ijug2, ijug3;
	private Button bsi,bno,bchat,baccion,bjug1,bjug2,bjug3,bcerrar,bajustes;
	private TextView tjug,tpunt,tespera,tresultado,tinfohabla,ttiempohabla,tnombrehabla,tjug1,tjug2,tjug3;
	private ListView listaJugs,listaChat;
	private Toast toast;
	private Dialog dialog, dialogAvatar;
	private EasyTracker easyTracker = null;
	private int myHeight,myWidth;
	//Otros
	private Util util;
	private SharedPreferences pref;
	/**
	 * The ten hand-card views. Only the first carts.numeroCartas() are shown. A higher index is
	 * drawn on top because ajustaManoPantalla brings the views to front in index order.
	 */
	private ImageView[] manos;
	/**
	 * Table grid of 4 columns by 10 slots. Slot 4 of each column is the centre marker, slots 5..9
	 * stack above it and 0..3 below, as driven by the min/max pairs in actualizaEnJuego.
	 */
	private ImageView[][] cartas;
	/**
	 * Face-down backs for the three opponents: row 0 on the right edge, row 1 along the top, row 2
	 * on the left edge, ten backs each.
	 */
	private ImageView[][] atras;
	private L_Cartas carts;
	private L_Partida part;
	private CountDownTimer countDown;
	/**
	 * Stays false until the first onResume, so that call does not restart polling that onCreate
	 * has already started.
	 */
	private boolean primeraEjecucion = false;
	/**
	 * PROX_PETICION selects the next request: 0 poll, 1 decision, 2 chat message, 3 leave table, 4
	 * end of hand, -1 stop. activa is 0 when the user cannot act, 1 when a card can be played, 2
	 * when only a pass is possible. ERROR_COUNT counts consecutive failed replies.
	 */
	private int ERROR_COUNT,PROX_PETICION,activa,ultimoGana,ultimoHabla;
	/**
	 * jugando is true while a hand is in progress and false while the end-of-hand panel is
	 * showing. PULL_ACTIVO is true while a delayed tick is chained, so onResume knows whether it
	 * must restart polling.
	 */
	private boolean jugando,arrastre,PULL_ACTIVO;
	/**
	 * JSON text of the last received array of each kind. actualizaEstadoMesa compares against
	 * these to skip redraws when nothing changed; all start empty so the first reply redraws
	 * everything.
	 */
	private String ultimaMano,ultimaManos,ultimoJuego,ultimoChat,ultimoJugs,ultimoPuntos;
	//Ads
	private InterstitialAd interstitial;
	
	/**
	 * Delay in milliseconds between one reply and the next request. It is static, so every
	 * instance of this screen shares it.
	 */
	static int TIEMPO_PULL=2000;
	
	/**
	 * The call order matters: the window feature is requested before the content view, and the
	 * screen size is read before init, adjust and the card setup, which size every view from it.
	 * pref and util are created before actualizaAjustes and peticionPull, which both use them.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.v_mesa);
		// Every size and margin on this screen is a fraction of these pixel dimensions. On a
		// 720×1280 screen, for example, a table card is 720*16/100 = 115 px wide and 1280*12/100 =
		// 153 px tall.
		DisplayMetrics metrics = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metrics);
		myHeight=metrics.heightPixels;
		myWidth=metrics.widthPixels;
		activa=0;
		ERROR_COUNT=0;
		jugando=true;
		arrastre=false; 
		PULL_ACTIVO=true;
		PROX_PETICION=0;
		ultimoHabla=-1;
		ultimoGana=-1;
		ultimaMano="";
		ultimaManos="";
		ultimoJuego="";
		ultimoChat="";
		ultimoJugs="";
		ultimoPuntos="";
		init();
		adjust();
		initCartas();
		initAtras();
		initMano();
		pref=getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
		util=new Util(getApplicationContext());
		easyTracker = EasyTracker.getInstance(this);
		carts = new L_Cartas();
		part = new L_Partida();
		actualizaAjustes();
		// The user's picture URL is built by replacing the [user_id] placeholder in
		// Util.URL_IMA_FB with the stored userID, then cropped round with radius myWidth/9.
		String url=Util.URL_IMA_FB.replace("[user_id]",pref.getString("userID", ""));
		Picasso.with(this)
		.load(url)
		.transform(new RoundedTransformation(myWidth / 9, 5))
		.fit()
		.placeholder(R.drawable.sombra)
		.into(avatar);
		tjug.setText(pref.getString("nombre", "jug"));
		tpunt.setText(Util.puntosPretty(pref));
		//Inicia PULL
		peticionPull();
		// The interstitial is requested now so it may already be loaded when respuestaPull closes
		// the screen after leaving.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
		AdRequest adRequest2 = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest2);
	}
	@Override
	public void onStart() {
		super.onStart(); 
		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override 
	public void onStop() {
		// Setting -1 makes the next scheduled tick, or the next reply, end the chain instead of
		// sending a request. onResume restarts it.
		PROX_PETICION=-1;
		super.onStop(); 
		EasyTracker.getInstance(this).activityStop(this);
	}
	/**
	 * The menu key returns false so the system handles it. Back opens the game menu dialog instead
	 * of closing the screen. Every other key is reported as consumed.
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        boolean consumido = false;
        if(keyCode == KeyEvent.KEYCODE_MENU){
            consumido=false;
        }else if(keyCode == KeyEvent.KEYCODE_BACK){
        	//sal aqui
        	cargaVentanaMenu();
        	consumido=true;
        }else{
            consumido=true;
        }
        return consumido;
    } 
	@Override
	protected void onResume(){
		// On later resumes, a stopped chain is restarted with a direct request. If a tick is still
		// pending, PROX_PETICION is set to 0 so that tick polls; a queued action that was not sent
		// yet is replaced by a plain poll.
		if(primeraEjecucion){
			if(!PULL_ACTIVO){
				PULL_ACTIVO=true;
				PROX_PETICION=0;			
				peticionPull();	
			}else{
				PROX_PETICION=0;
			}
			tjug.setText(pref.getString("nombre", "jug"));
		}else{
			primeraEjecucion=true;	
		}
		super.onResume();
	}
	@Override
	protected void onDestroy(){
		// Cancelling the timer stops it writing to the countdown label after the screen is gone.
		// Dismissing open dialogs avoids leaking their windows, and -1 stops the polling chain.
		if(countDown!=null){
			countDown.cancel();
		}
		if (dialog!=null && dialog.isShowing()) dialog.dismiss();
		if (dialogAvatar!=null && dialogAvatar.isShowing()) dialogAvatar.dismiss();
		PROX_PETICION=-1;
		super.onDestroy();
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (activa==1){
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				int select=carts.dameCartaSeleccionada();
				boolean enc=false;
				for (int i=carts.numeroCartas()-1;i>=0 && !enc;i--){
					// A hit on a different card lowers any selected card and raises the one hit. A
					// hit on the selected card lowers it again, so a second tap deselects.
					if (select!=i && event.getY()>manos[i].getTop() && event.getY()<manos[i].getBottom() && event.getX()>manos[i].getLeft() && event.getX()<manos[i].getRight()){
						if (carts.hayCartaSeleccionada()){
							bajaCarta(select);	
						}
						subeCarta(i);
						enc=true;
					}else if(select==i && event.getY()>manos[i].getTop() && event.getY()<manos[i].getBottom() && event.getX()>manos[i].getLeft() && event.getX()<manos[i].getRight()){
						bajaCarta(select);
						enc=true;
					}
				}
			}
		}
		// Returns false so the activity does not claim the event; the selection above is a side
		// effect only.
		return false;
	}
	//Peticiones y respuestas al servidor
	public void pull(){
		if (PROX_PETICION!=-1){
	        new Handler().postDelayed(new Runnable() { 
	        	@Override 
	        	public void run() {
	        		if (PROX_PETICION==0){
	        			peticionPull();
	        		}else if (PROX_PETICION==1){
	        			peticionDecision();
	        		}else if (PROX_PETICION==2){
	        			peticionEnviar();
	        		}else if (PROX_PETICION==3){
	        			peticionSalirMesa();
	        		}else if (PROX_PETICION==4){
	        			peticionTermina();
	        		}else{
	        			PULL_ACTIVO=false;
	        		}
	        	} 
	        }, TIEMPO_PULL); 
		}else{
			PULL_ACTIVO=false;
		}
	}
	/**
	 * Polls the table state with service quien_habla, sending the user id, table id and room id as
	 * text; a missing int preference is sent as "0". Without a connection the screen shows a
	 * message, closes and stops polling.
	 */
	public void peticionPull(){
		if (util.isOnline()){
			Log.d("XXX", "peticionPullSalon");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "quien_habla");
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_mesa",""+pref.getInt("id_mesa", 0));
			data.put("id_salon",""+pref.getInt("id_salon", 0));
			P_PullMesa peticion = new P_PullMesa(data,this,0);
			peticion.execute(Util.DOMINIO+Util.SRV_CINQ);	
		}else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}	
	}
	/**
	 * On a good reply ERROR_COUNT returns to 0 and tipo decides the follow-up. On a bad reply
	 * while online the screen retries up to twice: the first and second consecutive failures poll
	 * again, and the third closes the screen. Offline, it closes at once.
	 */
	public void respuestaPull(String result,boolean error,int tipo){
		Log.d("XXX", "respuestaPullMesa ");
		if (!error && result!=null && !"".equals(result)){
			ERROR_COUNT=0;
			// A body that is not a JSON object whose exito field is the text true is treated as
			// being off the table and closes the screen.
			Object parsed = JSONValue.parse(result);
			JSONObject obj = (parsed instanceof JSONObject) ? (JSONObject)parsed : null;
			if (obj!=null && "true".equals(String.valueOf(obj.get("exito")))){
				// A plain poll only redraws the table.
				if(tipo==0){
					actualizaEstadoMesa(obj);
				}else if (tipo==1){
					progreso.setVisibility(View.GONE);
					// After a sent action, go back to polling unless a stop (-1) or another action
					// came in the meantime.
					if(PROX_PETICION == tipo){						
						PROX_PETICION=0;
					}
					actualizaEstadoMesa(obj);
				}else if (tipo==2){
					if(PROX_PETICION == tipo){
						PROX_PETICION=0;
					}
					actualizaEstadoMesa(obj);
				}else if (tipo==3){
					progreso.setVisibility(View.GONE);
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					if (interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads",4))==pref.getInt("frecuencia_ads",4)){
						interstitial.show();
					}
					// -1 makes the pull() call below end the chain instead of scheduling another
					// request.
					PROX_PETICION=-1;
				}else if (tipo==4){
					progreso.setVisibility(View.GONE);
					if(PROX_PETICION == tipo){
						PROX_PETICION=0;
					}
					jugando=false;
					tespera.setText("Esperando jugadores..");
					actualizaEstadoMesa(obj);
				}
			}else{
				progreso.setVisibility(View.GONE);
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				if (interstitial.isLoaded() && Util.aleatorio(0, pref.getInt("frecuencia_ads",4))==pref.getInt("frecuencia_ads",4)){
					interstitial.show();
				}
				PROX_PETICION=-1;
			}
			// Reached after every parsed reply, including the branches that close the screen;
			// there PROX_PETICION is -1, so pull only clears PULL_ACTIVO.
			pull();	
		}else{
			if (util.isOnline()){
				ERROR_COUNT++;
				// The count only grows on consecutive failures, because any good reply resets it.
				// Failures 1 and 2 retry, and failure 3 gives up.
				if (ERROR_COUNT>2){
					cargaToast(getString(R.string.m_servidor_off));
					overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					finish();
					PROX_PETICION=-1;
				}else{
					pull();	
				}
			}else{
				cargaToast(getString(R.string.m_conexion));
				overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
				finish();
				PROX_PETICION=-1;
			}
		}
	}
	
	/**
	 * Queues the player's move for the next tick. The choice goes into preferences because
	 * peticionDecision reads it from there. Resetting activa to 0 blocks more taps and button
	 * actions until actualizaHabla grants the turn again.
	 */
	public void accionDecision(){
		if (activa==1){
			if (carts.hayCartaSeleccionada()){
				// A selected card that carts.puedeTirarCarta rejects is just lowered back into the
				// hand, and nothing is sent.
				if (carts.puedeTirarCarta(carts.mano[carts.dameCartaSeleccionada()])){
					// recargaMano stores cards as "carta_" plus the server's code. That prefix is
					// six characters, so substring(6) gives back the server code.
					String card = carts.mano[carts.dameCartaSeleccionada()].substring(6);
					SharedPreferences.Editor editor = pref.edit();
					editor.putString("decision",card);
					editor.commit();
					PROX_PETICION=1;
					baccion.setVisibility(View.GONE);
					progreso.setVisibility(View.VISIBLE);
					activa=0;
				}else{
					bajaCarta(carts.dameCartaSeleccionada());
				}
			}
		}else if (activa==2){
			// With no playable card, "-" is sent as the decision, which the pass button stands
			// for.
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("decision","-");
			editor.commit();
			PROX_PETICION=1;
			baccion.setVisibility(View.GONE);
			progreso.setVisibility(View.VISIBLE);
			activa=0;
		}
	}
	/**
	 * Sends the queued decision with service decision_jug. Its reply comes back as tipo 1 and
	 * switches polling back to 0 unless another action was queued meanwhile.
	 */
	public void peticionDecision(){
		if (util.isOnline()){
			Log.d("XXX", "peticionDecision");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "decision_jug");
			data.put("uuid",pref.getString("userID", ""));
			data.put("decision",pref.getString("decision", ""));
			data.put("id_mesa",""+pref.getInt("id_mesa", 0));
			data.put("id_salon",""+pref.getInt("id_salon", 0));
			P_PullMesa peticion = new P_PullMesa(data,this,1);
			peticion.execute(Util.DOMINIO+Util.SRV_CINQ);
		}else {
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}
	/**
	 * Only messages of two or more characters are queued; the chat dialog already caps input at
	 * 100 characters. The text is stored in preferences for peticionEnviar, and any other pending
	 * action code is overwritten.
	 */
	public void accionEnviar(String mensaje){
		if (mensaje.length()>1){
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("mensaje",mensaje);
			editor.commit();
			PROX_PETICION=2;	
		}else{
			cargaToast(getString(R.string.m_mensaje_invalido));
		}
	}
	/**
	 * Sends the stored chat text with service mens_mesa. The reply, tipo 2, carries the table
	 * state that shows the new message.
	 */
	public void peticionEnviar(){
		if (util.isOnline()){
			Log.d("XXX", "peticionEnviar");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "mens_mesa");
			data.put("uuid",pref.getString("userID", ""));
			data.put("mensaje",pref.getString("mensaje", ""));
			data.put("id_mesa",""+pref.getInt("id_mesa", 0));
			data.put("id_salon",""+pref.getInt("id_salon", 0));
			P_PullMesa peticion = new P_PullMesa(data,this,2);
			peticion.execute(Util.DOMINIO+Util.SRV_CINQ);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}
	/**
	 * Shows the spinner and queues the leave request. The screen closes only after the server
	 * confirms, in respuestaPull's tipo 3 branch.
	 */
	public void accionSalirMesa(){
		progreso.setVisibility(View.VISIBLE);
		PROX_PETICION=3;
	}
	/**
	 * Asks the server to remove the player from the table with service desc_mesa.
	 */
	public void peticionSalirMesa(){
		if (util.isOnline()){
			Log.d("XXX", "peticionSalirMesa");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "desc_mesa");
			data.put("uuid",pref.getString("userID", ""));
			data.put("id_mesa",""+pref.getInt("id_mesa", 0));
			data.put("id_salon",""+pref.getInt("id_salon", 0));
			P_PullMesa peticion = new P_PullMesa(data,this,3);
			peticion.execute(Util.DOMINIO+Util.SRV_CINQ);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}
	/**
	 * Answers the end-of-hand question: 0 (the no button) queues leaving the table, and any other
	 * value queues the termina_partida request. The end panel is hidden at once while the spinner
	 * shows progress.
	 */
	public void accionTermina(int otra){
		progreso.setVisibility(View.VISIBLE);
		reltermina.setVisibility(View.GONE);
		if (otra==0){
			PROX_PETICION=3;	
		}else{
			PROX_PETICION=4;
		}
	}
	/**
	 * The otra field comes from the stored preference, which defaults to 1; no method in this
	 * class writes that key, so the value passed to accionTermina only chooses which request is
	 * queued.
	 */
	public void peticionTermina(){
		if (util.isOnline()){
			Log.d("XXX", "peticionTermina");
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service", "termina_partida");
			data.put("uuid",pref.getString("userID", ""));
			data.put("otra",""+pref.getInt("otra", 1));
			data.put("id_mesa",""+pref.getInt("id_mesa", 0));
			data.put("id_salon",""+pref.getInt("id_salon", 0));
			P_PullMesa peticion = new P_PullMesa(data,this,4);
			peticion.execute(Util.DOMINIO+Util.SRV_CINQ);
		}else{
			cargaToast(getString(R.string.m_conexion));
			overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
			finish();
			PROX_PETICION=-1;
		}
	}
	//Inicia componentes pantalla
	private void initCartas(){
		int[] dimensiones = {4,10};
		cartas=(ImageView[][])Array.newInstance(ImageView.class,dimensiones);
		int top;
		for (int i=0;i<4;i++){
			top=0;
			for (int j=0;j<10;j++){
				cartas[i][j]=(ImageView) findViewById(getResources().getIdentifier("carta"+i+""+j, "id", getPackageName()));
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*16/100, myHeight*12/100);
				params.topMargin = (myHeight*45/100)-top;
				if (i==0){
					params.leftMargin=myWidth*16/100;
				}else{
					// All slots in a column line up with that column's slot 0, so one horizontal
					// gap of myWidth/55 separates the columns.
					params.addRule(RelativeLayout.RIGHT_OF,cartas[i-1][0].getId());
					params.leftMargin=myWidth/55;		
				}
				cartas[i][j].setLayoutParams(params);
				cartas[i][j].setVisibility(View.INVISIBLE);				
				top=top+(((myHeight*13/112)/3));
			}
		}
		// The centre slots start as faint placeholders. The int setAlpha on ImageView uses 0..255,
		// so 100 is partly transparent and 255, set later, is opaque.
		for (int i=0;i<4;i++){
			cartas[i][4].setAlpha(100);
			cartas[i][4].setVisibility(View.VISIBLE);
		}
		// Views brought to front later are drawn on top. Going from slot 9 down to 0 leaves the
		// lower slots covering the ones above them.
		for (int j=9;j>=0;j--){
			cartas[0][j].bringToFront();
			cartas[1][j].bringToFront();
			cartas[2][j].bringToFront();
			cartas[3][j].bringToFront();
		}
	}
	/**
	 * Lays out the opponents' backs. The right column is flush with the right edge and rises from
	 * 45% height by (myHeight*11/100)/3 per back. The top row starts at 70% of the width and moves
	 * left by (myWidth*19/100)/3; at a width of 720 that is 45 px, from 504 down to 99. The left
	 * column mirrors the right at x 0.
	 */
	private void initAtras(){
		int[] dimensiones = {3,10};
		atras=(ImageView[][])Array.newInstance(ImageView.class,dimensiones);
		for (int i=0;i<3;i++){
			for (int j=0;j<10;j++){
				atras[i][j]=(ImageView) findViewById(getResources().getIdentifier("atras"+i+""+j, "id", getPackageName()));
			}
		}
		//derecha
		int top=0;
		for (int i=0;i<10;i++){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*6/100, myHeight*7/100);
			params.topMargin = (myHeight*45/100)-top;
			params.leftMargin=myWidth-(myWidth*6/100);
			atras[0][i].setLayoutParams(params);	    		
			top=top+((myHeight*11/100)/3);
			atras[0][i].setVisibility(View.VISIBLE);
		}
		//arriba
		int left=0;
		for (int i=0;i<10;i++){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*12/100, myHeight*4/100);
			params.topMargin = myHeight*6/100;
			params.leftMargin=(myWidth*70/100)-left;
			atras[1][i].setLayoutParams(params);	    		
			left=left+((myWidth*19/100)/3);
			atras[1][i].setVisibility(View.VISIBLE);
		}
		//izquierda
		top=0;
		for (int i=0;i<10;i++){
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*6/100, myHeight*7/100);
			params.topMargin = (myHeight*45/100)-top;
			atras[2][i].setLayoutParams(params);	    		
			top=top+((myHeight*11/100)/3);
			atras[2][i].setVisibility(View.VISIBLE);
		}	
	}
	/**
	 * Resolves the hand views by name, mano0 to mano9; their positions are set later by
	 * ajustaManoPantalla.
	 */
	private void initMano(){
    	manos=new ImageView[10];
    	for (int j=0;j<10;j++){
			manos[j]=(ImageView) findViewById(getResources().getIdentifier("mano"+j, "id", getPackageName()));
		}
    }
	/**
	 * Places the first cuantas hand cards in a row at 60% height, each 20% of the width, and hides
	 * the rest. Fewer cards get a larger step and, from five down, a starting offset so the row
	 * stays centred. At a width of 720, ten cards step 64 px and the last ends at 576+144 = 720.
	 * Five cards start at 43 and step 124, so the last ends at 683. A count outside 0..10 changes
	 * nothing.
	 */
	private void ajustaManoPantalla(int cuantas){
		if (cuantas==10){
			int left=0;
			for (int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin=left;				
				manos[i].setLayoutParams(params);
				left=left+(((myWidth*27/100)/3));
				// Bringing each card to front in index order stacks later cards over earlier ones,
				// which is the overlap order onTouchEvent expects when it scans from the end.
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
		}else if (cuantas==9){
			int left=0;
			for (int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin=left;	
				manos[i].setLayoutParams(params);
				left=left+(((myWidth*30/100)/3));
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for (int i=9;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if (cuantas==8){
			int left=0;
			for (int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin=left;				
				manos[i].setLayoutParams(params);
				left=left+(((myWidth*34/100)/3));
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for (int i=8;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if (cuantas==7){
			int left=0;
			for (int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin=left;				
				manos[i].setLayoutParams(params);
				left=left+(((myWidth*40/100)/3));
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for (int i=7;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if (cuantas==6){
			int left=0;
			for (int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin=left;				
				manos[i].setLayoutParams(params);
				left=left+(((myWidth*48/100)/3));
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for (int i=6;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if (cuantas==5){
			int left=myWidth*12/100/2;
			for (int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin=left;				
				manos[i].setLayoutParams(params);
				left=left+(((myWidth*52/100)/3));
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for (int i=5;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if (cuantas==4){
			int left=myWidth*26/100/2;
			for (int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin=left;				
				manos[i].setLayoutParams(params);
				left=left+(((myWidth*55/100)/3));
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for (int i=4;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if (cuantas==3){
			int left=myWidth*42/100/2;
			for (int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin=left;				
				manos[i].setLayoutParams(params);
				left=left+(((myWidth*55/100)/3));
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for (int i=3;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if (cuantas==2){
			int left=myWidth*58/100/2;
			for (int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin=left;				
				manos[i].setLayoutParams(params);
				left=left+(((myWidth*58/100)/3));
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for (int i=2;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if (cuantas==1){
			int left=myWidth*80/100/2;
			for (int i=0;i<cuantas;i++){
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth*20/100, myHeight*17/100);
				params.topMargin = myHeight*60/100;
				params.leftMargin=left;				
				manos[i].setLayoutParams(params);
				left=left+(((myWidth*40/100)/3));
				manos[i].bringToFront();
				manos[i].setVisibility(View.VISIBLE);
			}
			for (int i=1;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}else if (cuantas==0){
			for (int i=0;i<10;i++){
				manos[i].setVisibility(View.INVISIBLE);
			}
		}		
	}
	/**
	 * Switches to the end-of-hand panel: every card is hidden, the seat avatars are replaced by
	 * the ranked player list and the continue question appears. If the local seat won, one point
	 * is added to the stored score through util and the header is refreshed. actualizaEstadoMesa
	 * calls this only when jugando flips from true to false, so the point is added once per hand.
	 */
	private void terminaPartida(){
		for (int j=0;j<10;j++){
			manos[j].setVisibility(View.INVISIBLE);
			atras[0][j].setVisibility(View.INVISIBLE);
			atras[1][j].setVisibility(View.INVISIBLE);
			atras[2][j].setVisibility(View.INVISIBLE);
			cartas[0][j].setVisibility(View.INVISIBLE);
			cartas[1][j].setVisibility(View.INVISIBLE);
			cartas[2][j].setVisibility(View.INVISIBLE);
			cartas[3][j].setVisibility(View.INVISIBLE);
		}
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
		if (part.gana==part.id_jug){
			util.actualizaPuntuacionActual(pref,1L);
			tpunt.setText(Util.puntosPretty(pref));
		}
	}
	/**
	 * Undoes terminaPartida's panel and restores the four faint centre markers. Callers then run
	 * actualizaEnJuego, or let the next table update redraw the played cards.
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
		for (int i=0;i<4;i++){
			cartas[i][4].setVisibility(View.VISIBLE);
			cartas[i][4].setAlpha(100);
		}
	}
	//Objetos UI
	private void recargaMano(JSONArray p_mano){
		for(int i=0; i<p_mano.size();i++){
			JSONObject obj = (JSONObject)p_mano.get(i);
			if (!obj.get("carta").toString().equals("-")){	
				carts.mano[i]="carta_"+obj.get("carta").toString();
			}else{
				carts.mano[i]=" ";
			}
		}
		if (carts.hayCartaSeleccionada()){
			bajaCarta(carts.dameCartaSeleccionada());
		}    	
    	if (carts.numeroCartas()>0){
    		carts.ordenaCartasVacias();
    	}
    	// tipo_orden 0, the default, sorts by number and suit; any other value sorts by number
    	// alone. The same preference is written by the order dialog.
    	if (pref.getInt("tipo_orden", 0)==0){
    		carts.ordenaCartasNumeroPalo();
    	}else{
    		carts.ordenaCartasNumero();
    	}
    	// The first numeroCartas() entries are read as drawable names, so this relies on the
    	// sorting calls above leaving the real cards first. A code with no matching drawable makes
    	// getIdentifier return 0, and getDrawable then throws.
    	for (int i=0;i<carts.numeroCartas();i++){
    		manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i], "drawable", getPackageName())));
    		manos[i].setVisibility(View.VISIBLE);
    	}
    	ajustaManoPantalla(carts.numeroCartas());
	}
	/**
	 * Stores each seat's pjug score in server order. The ranked lists and the avatar dialog read
	 * these values.
	 */
	private void recargaPuntos(JSONArray p_puntos){
		for(int i=0; i<p_puntos.size();i++){
			JSONObject obj = (JSONObject)p_puntos.get(i);
			part.puntos[i]=Integer.valueOf(obj.get("pjug").toString());
		}   	
	}
	/**
	 * Each entry gives the lowest and highest occupied slot of one table column; a min of -1 means
	 * the column is empty.
	 */
	private void recargaJuego(JSONArray p_juego){
		for(int i=0; i<p_juego.size();i++){
			JSONObject obj = (JSONObject)p_juego.get(i);
			carts.juego[i][0]=Integer.valueOf(obj.get("min").toString());
			carts.juego[i][1]=Integer.valueOf(obj.get("max").toString());
		}   
		actualizaEnJuego();
	}
	/**
	 * Only reveals slots, never hides them; clearing happens in terminaPartida. For min 2 and max
	 * 6, slots 2 through 6 become visible and the centre slot 4 becomes opaque. For min -1 only
	 * the faint centre stays.
	 */
	private void actualizaEnJuego(){
		if (jugando){
			for(int i=0;i<4;i++){
				int min=carts.juego[i][0];
				int max=carts.juego[i][1];
				if (min==-1){
					cartas[i][4].setVisibility(View.VISIBLE);
					cartas[i][4].setAlpha(100);
				}else{
					cartas[i][4].setVisibility(View.VISIBLE);
					cartas[i][4].setAlpha(255);
					if (max>4){
						for(int j=5;j<=max;j++){
							cartas[i][j].setVisibility(View.VISIBLE);
						}
					}
					if (min<4){
						for(int j=3;j>=min;j--){
							cartas[i][j].setVisibility(View.VISIBLE);
						}
					}
				}		
			}
		}
	}
	/**
	 * Stores each seat's card count from the num field, then resets all 30 backs to visible with
	 * the plain images. The counts are then applied relative to the local seat: for id_jug 2, the
	 * right side shows seat 3, the top seat 0 and the left seat 1.
	 */
	private void recargaAtras(JSONArray p_manos){
		for(int i=0; i<p_manos.size();i++){
			JSONObject obj = (JSONObject)p_manos.get(i);
			carts.manos[i]=Integer.valueOf(obj.get("num").toString());
		}
		for(int i=0;i<3;i++){
			for(int j=0;j<10;j++){
				atras[i][j].setVisibility(View.VISIBLE);
			}
		}
		for(int j=0;j<10;j++){
			atras[0][j].setVisibility(View.VISIBLE);
			atras[1][j].setVisibility(View.VISIBLE);
			atras[2][j].setVisibility(View.VISIBLE);
			atras[0][j].setImageResource(R.drawable.atras0_d);
			atras[1][j].setImageResource(R.drawable.atras0_f);
			atras[2][j].setImageResource(R.drawable.atras0_i);
		}
		if (part.id_jug==0){
			actualizaNumeroAtras(0,carts.manos[1]);
			actualizaNumeroAtras(1,carts.manos[2]);
			actualizaNumeroAtras(2,carts.manos[3]);
		}else if (part.id_jug==1){
			actualizaNumeroAtras(0,carts.manos[2]);
			actualizaNumeroAtras(1,carts.manos[3]);
			actualizaNumeroAtras(2,carts.manos[0]);
		}else if (part.id_jug==2){
			actualizaNumeroAtras(0,carts.manos[3]);
			actualizaNumeroAtras(1,carts.manos[0]);
			actualizaNumeroAtras(2,carts.manos[1]);
		}else if (part.id_jug==3){
			actualizaNumeroAtras(0,carts.manos[0]);
			actualizaNumeroAtras(1,carts.manos[1]);
			actualizaNumeroAtras(2,carts.manos[2]);
		}
		// If another seat is to play, that seat's backs switch to the highlighted images. The seat
		// is found with the same rotation used for the counts above.
		if (part.habla!=part.id_jug){
			if (part.id_jug==0){
				if (part.habla==1){
					for(int j=0;j<10;j++){
						atras[0][j].setImageResource(R.drawable.atras1_d);
					}
				}else if (part.habla==2){
					for(int j=0;j<10;j++){
						atras[1][j].setImageResource(R.drawable.atras1_f);
					}
				}else if (part.habla==3){
					for(int j=0;j<10;j++){
						atras[2][j].setImageResource(R.drawable.atras1_i);
					}
				}
			}else if (part.id_jug==1){
				if (part.habla==2){
					for(int j=0;j<10;j++){
						atras[0][j].setImageResource(R.drawable.atras1_d);
					}
				}else if (part.habla==3){
					for(int j=0;j<10;j++){
						atras[1][j].setImageResource(R.drawable.atras1_f);
					}
				}else if (part.habla==0){
					for(int j=0;j<10;j++){
						atras[2][j].setImageResource(R.drawable.atras1_i);
					}
				}
			}else if (part.id_jug==2){
				if (part.habla==3){
					for(int j=0;j<10;j++){
						atras[0][j].setImageResource(R.drawable.atras1_d);
					}
				}else if (part.habla==0){
					for(int j=0;j<10;j++){
						atras[1][j].setImageResource(R.drawable.atras1_f);
					}
				}else if (part.habla==1){
					for(int j=0;j<10;j++){
						atras[2][j].setImageResource(R.drawable.atras1_i);
					}
				}
			}else if (part.id_jug==3){
				if (part.habla==0){
					for(int j=0;j<10;j++){
						atras[0][j].setImageResource(R.drawable.atras1_d);
					}
				}else if (part.habla==1){
					for(int j=0;j<10;j++){
						atras[1][j].setImageResource(R.drawable.atras1_f);
					}
				}else if (part.habla==2){
					for(int j=0;j<10;j++){
						atras[2][j].setImageResource(R.drawable.atras1_i);
					}
				}
			}
		}
	}
	/**
	 * Redraws the hand images after a re-sort without reading server data. It needs the same
	 * real-cards-first order as recargaMano.
	 */
	private void actualizaCartasMano(){
    	for (int i=0;i<carts.numeroCartas();i++){
    		manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i], "drawable", getPackageName())));
    		manos[i].setVisibility(View.VISIBLE);
    	}
	}
	/**
	 * Hides 10-cuantas backs, alternating from the left and right ends so the remaining ones stay
	 * centred. For cuantas 7, three are hidden: index 0, then 9, then 1, which leaves 2 through 8.
	 * It expects cuantas from 0 to 10; with a count above 10 nothing is hidden.
	 */
	private void actualizaNumeroAtras(int quien, int cuantas){
		int quita=10-cuantas;
		int izq=0;
		int der=9;
		for (int i=0;i<quita;i++){
			if (i%2==0){
				atras[quien][izq].setVisibility(View.INVISIBLE);
				izq++;
			}else{
				atras[quien][der].setVisibility(View.INVISIBLE);
				der--;
			}
		}
	}
	/**
	 * Rebuilds the whole chat list from nombre, ima and mensaje each time the message array's text
	 * changes. A new adapter replaces the old one rather than updating it.
	 */
	private void recargaChat(JSONArray p_mensajes){
		ArrayList<DTOmensajes> values = new ArrayList<DTOmensajes>();
		for(int i=0;i<p_mensajes.size();i++){
			JSONObject obj = (JSONObject)p_mensajes.get(i);
			obj.get("avatar");
			obj.get("nombre");
			obj.get("mensaje");
			values.add(new DTOmensajes(obj.get("nombre").toString(),obj.get("ima").toString(),obj.get("mensaje").toString(),""));
		}
	    ChatItemAdapter adpt = new ChatItemAdapter(this, R.layout.lista_chat, values,myHeight,myWidth,1);
	    listaChat.setAdapter(adpt);
	}
	/**
	 * Copies name, picture, score and ready flag for each seat in server order. The three seat
	 * pictures then follow the same rotation as the backs: ijug1 right, ijug2 top, ijug3 left. A
	 * picture value of AVATAR_BOT, AVATAR_BOT_ROJO or empty maps to a bundled drawable; anything
	 * else is loaded as a URL.
	 */
	private void recargaJugadores(JSONArray p_jugs){
		for (int i=0;i<p_jugs.size();i++){
			JSONObject obj=(JSONObject)p_jugs.get(i);
			part.nombres[i]=obj.get("nombre").toString();
			part.imagenes[i]=obj.get("ima").toString();
			part.prestigios[i]=Long.valueOf(obj.get("puntos").toString());
			part.listos[i]=Integer.valueOf(obj.get("listo").toString());
		}
		// While the end panel is up the seat buttons stay hidden, so they are only shown again
		// during a hand.
		if (jugando){
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
		}
		// Seat 0 sees seat 1 on the right, 2 on top and 3 on the left.
		if (part.id_jug==0){
			if (part.imagenes[1].equals("AVATAR_BOT")){
				ijug1.setImageResource(R.drawable.robot);
			}else if (part.imagenes[1].equals("AVATAR_BOT_ROJO")){
				ijug1.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[1].equals("")){
				ijug1.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[1])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug1);
			}
			if (part.imagenes[2].equals("AVATAR_BOT")){
				ijug2.setImageResource(R.drawable.robot);
			}else if (part.imagenes[2].equals("AVATAR_BOT_ROJO")){
				ijug2.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[2].equals("")){
				ijug2.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[2])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug2);
			}
			if (part.imagenes[3].equals("AVATAR_BOT")){
				ijug3.setImageResource(R.drawable.robot);
			}else if (part.imagenes[3].equals("AVATAR_BOT_ROJO")){
				ijug3.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[3].equals("")){
				ijug3.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[3])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug3);
			}
		}else if (part.id_jug==1){
			if (part.imagenes[2].equals("AVATAR_BOT")){
				ijug1.setImageResource(R.drawable.robot);
			}else if (part.imagenes[2].equals("AVATAR_BOT_ROJO")){
				ijug1.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[2].equals("")){
				ijug1.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[2])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug1);
			}
			if (part.imagenes[3].equals("AVATAR_BOT")){
				ijug2.setImageResource(R.drawable.robot);
			}else if (part.imagenes[3].equals("AVATAR_BOT_ROJO")){
				ijug2.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[3].equals("")){
				ijug2.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[3])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug2);
			}
			if (part.imagenes[0].equals("AVATAR_BOT")){
				ijug3.setImageResource(R.drawable.robot);
			}else if (part.imagenes[0].equals("AVATAR_BOT_ROJO")){
				ijug3.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[0].equals("")){
				ijug3.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[0])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug3);
			}
		}else if (part.id_jug==2){
			if (part.imagenes[3].equals("AVATAR_BOT")){
				ijug1.setImageResource(R.drawable.robot);
			}else if (part.imagenes[3].equals("AVATAR_BOT_ROJO")){
				ijug1.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[3].equals("")){
				ijug1.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[3])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug1);
			}
			if (part.imagenes[0].equals("AVATAR_BOT")){
				ijug2.setImageResource(R.drawable.robot);
			}else if (part.imagenes[0].equals("AVATAR_BOT_ROJO")){
				ijug2.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[0].equals("")){
				ijug2.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[0])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug2);
			}
			if (part.imagenes[1].equals("AVATAR_BOT")){
				ijug3.setImageResource(R.drawable.robot);
			}else if (part.imagenes[1].equals("AVATAR_BOT_ROJO")){
				ijug3.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[1].equals("")){
				ijug3.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[1])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug3);
			}
		}else if (part.id_jug==3){
			if (part.imagenes[0].equals("AVATAR_BOT")){
				ijug1.setImageResource(R.drawable.robot);
			}else if (part.imagenes[0].equals("AVATAR_BOT_ROJO")){
				ijug1.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[0].equals("")){
				ijug1.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[0])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug1);
			}
			if (part.imagenes[1].equals("AVATAR_BOT")){
				ijug2.setImageResource(R.drawable.robot);
			}else if (part.imagenes[1].equals("AVATAR_BOT_ROJO")){
				ijug2.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[1].equals("")){
				ijug2.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[1])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug2);
			}
			if (part.imagenes[2].equals("AVATAR_BOT")){
				ijug3.setImageResource(R.drawable.robot);
			}else if (part.imagenes[2].equals("AVATAR_BOT_ROJO")){
				ijug3.setImageResource(R.drawable.robotred);
			}else if (part.imagenes[2].equals("")){
				ijug3.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(part.imagenes[2])
				.transform(new RoundedTransformation(myWidth / 8, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ijug3);
			}
		}
	}
	/**
	 * Builds the end-of-hand ranking from all four seats' stored data, sorted by points with the
	 * highest first.
	 */
	private void recargaJugadoresTermina(){
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		for (int i=0;i<4;i++){
			values.add(new DTOjug(part.nombres[i],part.imagenes[i],"",part.listos[i],part.puntos[i],""));
		}
		// -(p1-p2) puts larger scores first: for 12 and 30 it returns 18, so 30 comes before 12.
		// Collections.sort is stable, so equal scores keep seat order.
		Collections.sort(values, new Comparator<DTOjug>() {
			@Override
			public int compare(DTOjug o1, DTOjug o2) {
				int p1 = o1.puntos;
				int p2 = o2.puntos;
				return -(p1-p2);
			}
		});
	    JugsItemAdapter adpt = new JugsItemAdapter(this, R.layout.lista_jugadores, values,myHeight,myWidth);
	    listaJugs.setAdapter(adpt);
	}
	/**
	 * Fills the bottom panel with either the seat to play or the winner, and starts the countdown.
	 * secs is how long ago the turn started, as server time minus turn time. Buttons are then set
	 * for the local seat: its own turn disables chat and shows play (activa 1) or pass (activa 2),
	 * depending on carts.puedeTirar.
	 */
	private void actualizaHabla(int habla, int gana, String tiempo, String tserver){
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ttiempohabla.setVisibility(View.VISIBLE);
		Long secs=Long.valueOf(tserver)-Long.valueOf(tiempo);
		// Receiving a speaker while the end panel is up means a new hand started, so the game view
		// is restored here.
		if (habla!=-1){
			if (!jugando){
				jugando=true;
	    		ocultaTerminaPartida();
			}
			tinfohabla.setText("Habla");
			tnombrehabla.setText(part.nombres[habla]);
			String avatar=part.imagenes[habla];			
			if (avatar.equals("AVATAR_BOT")){
				ihabla.setImageResource(R.drawable.robot);
			}else if (avatar.equals("AVATAR_BOT_ROJO")){
				ihabla.setImageResource(R.drawable.robotred);
			}else if (avatar.equals("")){
				ihabla.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(avatar)
				.transform(new RoundedTransformation(myWidth / 10, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ihabla);
			}
			// A turn lasts 30/num_velocidad seconds by integer division. With num_velocidad 2 and
			// 5 seconds already passed, the label shows 15-5 = 10 and the timer counts 10 seconds.
			// A speed of 4 gives 30/4 = 7 seconds.
			ttiempohabla.setText("00:"+((30/part.num_velocidad)-secs.intValue()));
			iniciaTimer(secs.intValue(),(30/part.num_velocidad));
		}else{
			tinfohabla.setText("Gana");
			tnombrehabla.setText(part.nombres[gana]);
			String avatar=part.imagenes[gana];			
			if (avatar.equals("AVATAR_BOT")){
				ihabla.setImageResource(R.drawable.robot);
			}else if (avatar.equals("AVATAR_BOT_ROJO")){
				ihabla.setImageResource(R.drawable.robotred);
			}else if (avatar.equals("")){
				ihabla.setImageResource(R.drawable.sombra);
			}else{
				Picasso.with(this)
				.load(avatar)
				.transform(new RoundedTransformation(myWidth / 10, 5))
				.fit()
				.placeholder(R.drawable.sombra)
				.into(ihabla);
			}
			// Between hands the winner is shown for 45/num_velocidad seconds, computed the same
			// way as the turn length.
			ttiempohabla.setText("00:"+((45/part.num_velocidad)-secs.intValue()));
			iniciaTimer(secs.intValue(),(45/part.num_velocidad));
		}
		if (habla == part.id_jug){
			bchat.setEnabled(false);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
			if (carts.puedeTirar()){
				activa=1;
				baccion.setVisibility(View.VISIBLE);
				baccion.setBackgroundResource(R.drawable.boton_verde_rect);
				baccion.setText(getString(R.string.l_tirar));
			}else{
				activa=2;
				baccion.setVisibility(View.VISIBLE);
				baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
				baccion.setText(getString(R.string.l_pasar));	
			}
		}else{
			// Off turn, only the selection flag is cleared.
			if (carts.hayCartaSeleccionada()){
				carts.setCartaSeleccionada(carts.dameCartaSeleccionada(), false);
			}
			bchat.setEnabled(true);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect);
			activa=0;
			baccion.setVisibility(View.GONE);
		}	
	}
	/**
	 * Returns a card to the hand baseline at 60% of the height and clears its selection flag. A
	 * negative index is ignored, so callers can pass the current selection without checking it
	 * first.
	 */
	public void bajaCarta(int cual){
		if (cual>-1){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			params.setMargins(params.leftMargin, myHeight*60/100, params.rightMargin, params.bottomMargin);
			manos[cual].setLayoutParams(params);	
			carts.setCartaSeleccionada(cual, false);
		}
	}
	/**
	 * Lifts a card 7% of the height above the baseline to mark it selected. At a height of 1280
	 * that moves the top from 768 to 679.
	 */
	public void subeCarta(int cual){
		if (cual>-1){
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			params.setMargins(params.leftMargin, (myHeight*60/100)-(myHeight*7/100), params.rightMargin, params.bottomMargin);
			manos[cual].setLayoutParams(params);	
			carts.setCartaSeleccionada(cual, true);
		}
	}
	//Actualiza estado mesa general
	public void actualizaEstadoMesa(JSONObject obj){
		JSONArray mensajes=(JSONArray)obj.get("mensajes");
		JSONArray juego=(JSONArray)obj.get("juego");
		JSONArray mano=(JSONArray)obj.get("mano");
		JSONArray manos=(JSONArray)obj.get("manos");
		JSONArray jugadores=(JSONArray)obj.get("jugadores");
		JSONArray puntos=(JSONArray)obj.get("puntos");
		String tiempo=obj.get("tiempo").toString();
		String tserver=obj.get("tserver").toString();
		part.id_jug= Integer.valueOf(obj.get("id_jugador").toString());
		part.num_velocidad= Integer.valueOf(obj.get("num_velocidad").toString());
		part.habla=Integer.valueOf(obj.get("habla").toString());
		part.gana=Integer.valueOf(obj.get("gana").toString());
		if (!mano.toString().equals(ultimaMano)){
			ultimaMano=mano.toString();
			recargaMano(mano);
		}
		if (!manos.toString().equals(ultimaManos)){
			ultimaManos=manos.toString();
			recargaAtras(manos);
		}		
		if (!puntos.toString().equals(ultimoPuntos)){
			ultimoPuntos=puntos.toString();
			recargaPuntos(puntos);
		}		
		if (!juego.toString().equals(ultimoJuego)){
			ultimoJuego=juego.toString();
			recargaJuego(juego);
		}else{
			if (ultimoHabla!=part.habla){
				compruebaPaso(juego.toString(),ultimoHabla);
			}
		}
		if (!mensajes.toString().equals(ultimoChat)){
			ultimoChat=mensajes.toString();
			recargaChat(mensajes);
		}
		if (!jugadores.toString().equals(ultimoJugs)){
			ultimoJugs=jugadores.toString();
			recargaJugadores(jugadores);
			if(!jugando){
				recargaJugadoresTermina();
			}
		}
		// A new speaker or winner restarts the countdown and resets the action buttons.
		if (ultimoHabla!=part.habla || ultimoGana!=part.gana){
			ultimoHabla=part.habla;
			ultimoGana=part.gana;
			actualizaHabla(part.habla,part.gana,tiempo,tserver);	
		}		
		// The hand ends when the speaker becomes -1. actualizaHabla runs again after
		// terminaPartida so the winner banner and end countdown are set even if the speaker check
		// above did not fire.
		if (jugando && part.habla==-1){
			jugando=false;
			terminaPartida();	
			actualizaHabla(part.habla,part.gana,tiempo,tserver);
		}else if (!jugando && part.habla!=-1){
			jugando=true;
    		ocultaTerminaPartida();
    		actualizaEnJuego();
		}
	}
	/**
	 * Flashes "paso!" for 1500 ms over the seat label of the player who passed, using the same
	 * right/top/left rotation as the avatars. A habla of -1 shows nothing.
	 */
	private void compruebaPaso(String juego,int habla){
		if (ultimoJuego.equals(juego)  && habla!=-1){
			tjug1.setText("paso!");
			tjug2.setText("paso!");
			tjug3.setText("paso!");
			tjug1.bringToFront();
			tjug2.bringToFront();
			tjug3.bringToFront();
			if (part.id_jug==0){
				if (habla==1){
					tjug1.setVisibility(View.VISIBLE);
				}else if (habla==2){
					tjug2.setVisibility(View.VISIBLE);
				}else if (habla==3){
					tjug3.setVisibility(View.VISIBLE);
				}
			}else if (part.id_jug==1){
				if (habla==2){
					tjug1.setVisibility(View.VISIBLE);
				}else if (habla==3){
					tjug2.setVisibility(View.VISIBLE);
				}else if (habla==0){
					tjug3.setVisibility(View.VISIBLE);
				}
			}else if (part.id_jug==2){
				if (habla==3){
					tjug1.setVisibility(View.VISIBLE);
				}else if (habla==0){
					tjug2.setVisibility(View.VISIBLE);
				}else if (habla==1){
					tjug3.setVisibility(View.VISIBLE);
				}
			}else if (part.id_jug==3){
				if (habla==0){
					tjug1.setVisibility(View.VISIBLE);
				}else if (habla==1){
					tjug2.setVisibility(View.VISIBLE);
				}else if (habla==2){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run() {
					tjug1.setVisibility(View.GONE);
					tjug2.setVisibility(View.GONE);
					tjug3.setVisibility(View.GONE);
				}
			},1500);	
		}	
	}
	//Extras del menu
	private void actualizaAjustes(){
		if(pref.getInt("color_mesa", 0)==0){
			mesa.setImageResource(R.drawable.mesa);	
		}else{
			mesa.setImageResource(R.drawable.mesa_azul);
		}
	}
	/**
	 * Counts seats whose name is not exactly "bot", the local player included. With the player and
	 * three bots the result is 1, so the leave button in the menu skips the penalty warning.
	 */
	public int numeroJugadoresReales(){
		int cont=0;
		for (int i=0;i<4;i++){
			if (!part.nombres[i].equals("bot")){
				cont++;
			}
		}
		return cont;
	}
	/**
	 * Replaces any running countdown with one of tiempo-secs seconds. Each tick writes the
	 * remaining time as mm:ss with zero padding: 75 seconds shows "01:15" and 7 shows "00:07". If
	 * the count is zero or less, CountDownTimer finishes without ticking.
	 */
	private void iniciaTimer(int secs,int tiempo){
		if (countDown!=null){
			countDown.cancel();
		}
		int count=tiempo-secs;
		countDown = new CountDownTimer(count*1000,1000) {
			@Override
		    public void onTick(long millisUntilFinished) {
		    	long res = (long)millisUntilFinished / 1000;
		    	if (res>=0){
		    		if (res%60<10){
		    			if ((res/60)<10){
					    	ttiempohabla.setText("0"+res/60+":0"+res%60);	    				
		    			}else{
							ttiempohabla.setText(res/60+":0"+res%60);	    				
		    			}
		    		}else{
		    			if ((res/60)<10){
					    	ttiempohabla.setText("0"+res/60+":"+res%60);	    				
		    			}else{
							ttiempohabla.setText(res/60+":"+res%60);	    				
		    			}		    			
		    		}
		    	}
		    }
			@Override
		    public void onFinish() {
		    }
		};
		countDown.start();
	}
	//Inicia componentes.
	private void init(){
		iniciaToast();
		progreso=(ProgressBar) this.findViewById(R.id.progreso);
		relhabla=(RelativeLayout) this.findViewById(R.id.relhabla);
		relhabla1=(RelativeLayout) this.findViewById(R.id.relhabla1);
		reltermina=(RelativeLayout) this.findViewById(R.id.reltermina);
		listaJugs=(ListView) this.findViewById(R.id.listaJugs);
		listaChat=(ListView) this.findViewById(R.id.listaChat);
		tjug=(TextView) this.findViewById(R.id.tjug);
		tpunt=(TextView) this.findViewById(R.id.tpunt);
		tespera=(TextView) this.findViewById(R.id.tespera);
		tresultado=(TextView) this.findViewById(R.id.tresultado);
		tinfohabla=(TextView) this.findViewById(R.id.tinfohabla);
		ttiempohabla=(TextView) this.findViewById(R.id.ttiempohabla);
		tnombrehabla=(TextView) this.findViewById(R.id.tnombrehabla);
		tjug1=(TextView) this.findViewById(R.id.tjug1);
		tjug2=(TextView) this.findViewById(R.id.tjug2);
		tjug3=(TextView) this.findViewById(R.id.tjug3);
		madero=(ImageView) this.findViewById(R.id.madero);
		ijug1=(ImageView) this.findViewById(R.id.ijug1);
		ijug2=(ImageView) this.findViewById(R.id.ijug2);
		ijug3=(ImageView) this.findViewById(R.id.ijug3);
		mesa=(ImageView) this.findViewById(R.id.mesa);
		avatar=(ImageView) this.findViewById(R.id.avatar);
		barra=(ImageView) this.findViewById(R.id.barra);
		ihabla=(ImageView) this.findViewById(R.id.ihabla);
		bsi=(Button) this.findViewById(R.id.bsi);
		// The yes button answers the end-of-hand question with 1, which queues the end-of-hand
		// request.
		bsi.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN){
					bsi.setBackgroundResource(R.drawable.boton_verde_rect_press); 
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect);
					accionTermina(1);
				}
				return false;
			}
	    });
		// The no button answers with 0, which queues leaving the table.
		bno=(Button) this.findViewById(R.id.bno);
		bno.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect_press); 
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect);
					accionTermina(0);
				}
				return false;
			}
	    });
		bchat=(Button) this.findViewById(R.id.bchat);
		bchat.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bchat.setBackgroundResource(R.drawable.boton_azul_rect_press); 
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bchat.setBackgroundResource(R.drawable.boton_azul_rect);
					cargaVentanaChat();
				}
				return false;
			}
	    });
		baccion=(Button) this.findViewById(R.id.baccion);
		// The background colour follows activa: green for play, red for pass. On release
		// accionDecision acts on the current activa.
		baccion.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (activa==1){
						baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
					}else{
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
					}
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					if (activa==1){
						baccion.setBackgroundResource(R.drawable.boton_verde_rect);
					}else{
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
					}
					accionDecision();
				}
				return false;
			}
	    });
		baccion.setVisibility(View.GONE);
		bjug1=(Button) this.findViewById(R.id.bjug1);
		// The avatar dialog opens while the button is held and closes on release. The button on
		// the right maps to the next seat after id_jug.
		bjug1.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bjug1.setBackgroundResource(R.drawable.customshapedark_press); 
					if (part.id_jug==0){
						cargaVentanaAvatar(1);
					}else if (part.id_jug==1){
						cargaVentanaAvatar(2);
					}else if (part.id_jug==2){
						cargaVentanaAvatar(3);
					}else if (part.id_jug==3){
						cargaVentanaAvatar(0);
					}
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bjug1.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
	    });
		// The top button maps to the seat two after id_jug.
		bjug2=(Button) this.findViewById(R.id.bjug2);
		bjug2.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bjug2.setBackgroundResource(R.drawable.customshapedark_press);
					if (part.id_jug==0){
						cargaVentanaAvatar(2);
					}else if (part.id_jug==1){
						cargaVentanaAvatar(3);
					}else if (part.id_jug==2){
						cargaVentanaAvatar(0);
					}else if (part.id_jug==3){
						cargaVentanaAvatar(1);
					}
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bjug2.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
	    });
		// The left button maps to the seat three after id_jug.
		bjug3=(Button) this.findViewById(R.id.bjug3);
		bjug3.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bjug3.setBackgroundResource(R.drawable.customshapedark_press);
					if (part.id_jug==0){
						cargaVentanaAvatar(3);
					}else if (part.id_jug==1){
						cargaVentanaAvatar(0);
					}else if (part.id_jug==2){
						cargaVentanaAvatar(1);
					}else if (part.id_jug==3){
						cargaVentanaAvatar(2);
					}
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bjug3.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
	    });
		bcerrar=(Button) this.findViewById(R.id.bcerrar);
		bcerrar.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press); 
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					cargaVentanaMenu();
				}
				return false;
			}
	    });
		bajustes=(Button) this.findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press); 
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}
				return false;
			}
	    });
	}
	/**
	 * Sizes and places the fixed views from the screen metrics and applies the bundled font. Each
	 * seat button gets the same rectangle as its avatar image so it catches touches over the
	 * picture.
	 */
	private void adjust(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),
         	   "fonts/BRLNSDB.TTF"); 
		RelativeLayout.LayoutParams params;
		//sup
		params = new RelativeLayout.LayoutParams(
				myWidth/9, myHeight/14);
		avatar.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tjug.setLayoutParams(params);
		tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		tjug.setTypeface(type2);
		params = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = myHeight/80;
		tpunt.setLayoutParams(params);
		tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		tpunt.setTypeface(type2);	
		params = new RelativeLayout.LayoutParams(
				myWidth/12, myHeight/18);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bcerrar.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth/12, myHeight/18);
		// Places the settings button just left of the close button. At a width of 720, (60+7)*2 =
		// 134 gives a left edge of 586; the close button, aligned right with a 7 px margin, spans
		// 653 to 713.
		params.leftMargin = myWidth-((myWidth/12+myWidth/100)*2);
		params.topMargin = myHeight/140;
		params.rightMargin = myWidth/100;
		bajustes.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth, myHeight/14);
		barra.setLayoutParams(params);
		//centro
		params = new RelativeLayout.LayoutParams(myWidth,(myHeight-myHeight/3)+myHeight/30);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		mesa.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(myWidth,myHeight/3);
		params.addRule(RelativeLayout.BELOW,mesa.getId());
		madero.setLayoutParams(params);
		//centro-sup
		params = new RelativeLayout.LayoutParams(tespera.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,listaJugs.getId());
		params.topMargin = myHeight/40;
		tespera.setLayoutParams(params);
		tespera.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		tespera.setTypeface(type2);
		params = new RelativeLayout.LayoutParams(tresultado.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.topMargin = myHeight/20;
		tresultado.setLayoutParams(params);
		tresultado.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		tresultado.setTypeface(type2);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3)*2, (myHeight/4)+(myHeight/30));
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myHeight/8;
		listaJugs.setLayoutParams(params);
		//centro-inf
		params = new RelativeLayout.LayoutParams(
				(myWidth/3)*2, (myHeight/4));
		params.addRule(RelativeLayout.BELOW,mesa.getId());
		params.topMargin = myHeight/250;
		params.rightMargin = myWidth/150;
		listaChat.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth/3, (myHeight/8));
		params.addRule(RelativeLayout.RIGHT_OF,listaChat.getId());
		params.addRule(RelativeLayout.BELOW,mesa.getId());
		relhabla.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth/3, (myHeight/8));
		relhabla1.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth/10, myWidth/10);
		params.leftMargin = myWidth/60;
		params.topMargin = myHeight/80;
		ihabla.setLayoutParams(params);
		ihabla.setVisibility(View.INVISIBLE);
		params = new RelativeLayout.LayoutParams(
				myWidth/3, tinfohabla.getLayoutParams().height);
		params.addRule(RelativeLayout.RIGHT_OF,ihabla.getId());
		params.leftMargin = myWidth/60;
		tinfohabla.setLayoutParams(params);
		tinfohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
		tinfohabla.setVisibility(View.INVISIBLE);
		tinfohabla.setTypeface(type2);
		params = new RelativeLayout.LayoutParams(
				myWidth/3, ttiempohabla.getLayoutParams().height);
		params.addRule(RelativeLayout.BELOW,tinfohabla.getId());
		params.addRule(RelativeLayout.RIGHT_OF,ihabla.getId());
		params.leftMargin = myWidth/60;
		params.topMargin = myHeight/80;
		ttiempohabla.setLayoutParams(params);
		ttiempohabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
		ttiempohabla.setVisibility(View.INVISIBLE);
		ttiempohabla.setTypeface(type2);
		params = new RelativeLayout.LayoutParams(
				myWidth/3, tnombrehabla.getLayoutParams().height);
		params.addRule(RelativeLayout.BELOW,ihabla.getId());
		params.leftMargin = myWidth/60;
		tnombrehabla.setLayoutParams(params);
		tnombrehabla.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
		tnombrehabla.setVisibility(View.INVISIBLE);
		tnombrehabla.setTypeface(type2);
		params = new RelativeLayout.LayoutParams(
				myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW,relhabla.getId());
		params.addRule(RelativeLayout.RIGHT_OF,listaChat.getId());
		params.topMargin = myHeight/250;
		bchat.setLayoutParams(params);
		bchat.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bchat.setPadding(0, 0, 0, myHeight/60);
		bchat.setTypeface(type2);
		// The action button gets the same rectangle as bchat, so while visible it occupies the
		// chat button's slot.
		params = new RelativeLayout.LayoutParams(
				myWidth/3, myHeight/10);
		params.addRule(RelativeLayout.BELOW,relhabla.getId());
		params.addRule(RelativeLayout.RIGHT_OF,listaChat.getId());
		params.topMargin = myHeight/250;
		baccion.setLayoutParams(params);
		baccion.setPadding(0, 0, 0, myHeight/60);
		baccion.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*7/100);
		baccion.setTypeface(type2);
		//Eti der
		params = new RelativeLayout.LayoutParams(
				myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth-(myWidth/8);
		bjug1.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth-(myWidth/8);
		ijug1.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth/4, myWidth/8);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.leftMargin = myWidth-((myWidth/4)+(myWidth/8));
		params.topMargin = myHeight/12;
		tjug1.setLayoutParams(params);
		tjug1.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		tjug1.setGravity(Gravity.CENTER);
		tjug1.setTypeface(type2);
		//Eti arr
		params = new RelativeLayout.LayoutParams(
				myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.leftMargin = myWidth/8;
		bjug2.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.leftMargin = myWidth/8;
		ijug2.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth/4, myWidth/8);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.addRule(RelativeLayout.RIGHT_OF,bjug2.getId());
		tjug2.setLayoutParams(params);
		tjug2.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		tjug2.setGravity(Gravity.CENTER);
		tjug2.setTypeface(type2);
		//Eti izq
		params = new RelativeLayout.LayoutParams(
				myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.topMargin = (myHeight/3)+(myWidth/40);
		bjug3.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth/8, myWidth/8);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.topMargin = (myHeight/3)+(myWidth/40);
		ijug3.setLayoutParams(params);
		params = new RelativeLayout.LayoutParams(
				myWidth/4, myWidth/8);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.addRule(RelativeLayout.RIGHT_OF,bjug3.getId());
		params.topMargin = (myHeight/3)+(myWidth/40);
		tjug3.setLayoutParams(params);
		tjug3.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		tjug3.setGravity(Gravity.CENTER);
		tjug3.setTypeface(type2);
		params = new RelativeLayout.LayoutParams(
				myWidth/14, myWidth/14);
		params.addRule(RelativeLayout.BELOW,barra.getId());
		params.leftMargin = myWidth/40;
		params.topMargin = myWidth/40;
		progreso.setLayoutParams(params);
		progreso.setVisibility(View.GONE);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3)*2, myHeight/4);
		params.addRule(RelativeLayout.BELOW,tespera.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin = myWidth/40;
		reltermina.setLayoutParams(params);
		reltermina.setVisibility(View.GONE);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3)-(myWidth/50), myHeight/10);
		bsi.setLayoutParams(params);
		bsi.setPadding(0, 0, 0, myHeight/60);
		bsi.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bsi.setTypeface(type2);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3)-(myWidth/50), myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,bsi.getId());
		params.leftMargin = myWidth/25;
		bno.setLayoutParams(params);
		bno.setPadding(0, 0, 0, myHeight/60);
		bno.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bno.setTypeface(type2);
		// The top bar and its contents are raised last so the table and card views placed earlier
		// do not cover them.
		barra.bringToFront();
		avatar.bringToFront();
		tjug.bringToFront();
		tpunt.bringToFront();
		avatar.bringToFront();
		bcerrar.bringToFront();
		bajustes.bringToFront();
	}
	/**
	 * quien is an absolute seat index. Each call builds a new dialog and replaces the dialogAvatar
	 * field, which the seat buttons cancel on release.
	 */
	private void cargaVentanaAvatar(int quien){
		Typeface type2 = Typeface.createFromAsset(getAssets(),
         	   "fonts/BRLNSDB.TTF"); 
		dialogAvatar = new Dialog(this,R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida);
		ImageView fondo = (ImageView)dialogAvatar.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(myWidth/4)*3, (myHeight/7));
		fondo.setLayoutParams(params);	
		ImageView imagenavatar = (ImageView)dialogAvatar.findViewById(R.id.imagenavatar);
		params = new RelativeLayout.LayoutParams(
				(myHeight/9), (myHeight/9));
		params.topMargin = myHeight/80;
		params.leftMargin = myWidth/60;
		imagenavatar.setLayoutParams(params);	
		if (part.imagenes[quien].equals("AVATAR_BOT")){
			imagenavatar.setImageResource(R.drawable.robot);
		}else if (part.imagenes[quien].equals("AVATAR_BOT_ROJO")){
			imagenavatar.setImageResource(R.drawable.robotred);
		}else if (part.imagenes[quien].equals("")){
			imagenavatar.setImageResource(R.drawable.sombra);
		}else{
			// Unlike the seat images, this picture is loaded without the rounded transformation or
			// a placeholder.
			Picasso.with(this).load(part.imagenes[quien]).fit().into(imagenavatar);
		}
		TextView tnombreavatar = (TextView)dialogAvatar.findViewById(R.id.tnombreavatar);
		params = new RelativeLayout.LayoutParams(tnombreavatar.getLayoutParams());
		params.topMargin = (myHeight/75);
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,imagenavatar.getId());
		tnombreavatar.setLayoutParams(params);	
		tnombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*7/100);
		tnombreavatar.setText(part.nombres[quien]);
		tnombreavatar.setTypeface(type2);
		TextView tpuntosavatar = (TextView)dialogAvatar.findViewById(R.id.tpuntosavatar);
		params = new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
		params.addRule(RelativeLayout.BELOW,tnombreavatar.getId());
		params.addRule(RelativeLayout.RIGHT_OF,imagenavatar.getId());
		params.leftMargin = myWidth/50;
		params.topMargin = (myHeight/100);
		tpuntosavatar.setLayoutParams(params);	
		tpuntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		tpuntosavatar.setText(part.puntos[quien]+" ");
		tpuntosavatar.setTypeface(type2);
		ImageView amarraco = (ImageView)dialogAvatar.findViewById(R.id.amarraco);	
		params = new RelativeLayout.LayoutParams(
				myHeight/30, myHeight/30);
		params.addRule(RelativeLayout.BELOW,tnombreavatar.getId());
		params.addRule(RelativeLayout.RIGHT_OF,tpuntosavatar.getId());
		params.topMargin = (myHeight/60);
		amarraco.setLayoutParams(params);	
		dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener(){
	    	@Override
			public void onDismiss(DialogInterface ventana) {
	            //que hacer aqui
	        }});
	    dialogAvatar.setOnCancelListener(new DialogInterface.OnCancelListener(){
	    	@Override
			public void onCancel(DialogInterface ventana) {
	            //que hacer aqui
	        }});
		dialogAvatar.show();
	}
	/**
	 * Each option button cancels this dialog before opening its sub-dialog. The sub-dialog then
	 * takes over the shared dialog field, so onDestroy only dismisses the newest one.
	 */
	private void cargaVentanaOpciones(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),
         	   "fonts/BRLNSDB.TTF"); 
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa_multi);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(myWidth/3)*2, (myHeight/2-myHeight/15));
		fondo.setLayoutParams(params);	
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);	
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes partida");
		ImageView iorden = (ImageView)dialog.findViewById(R.id.iorden);	
		params = new RelativeLayout.LayoutParams(
				(myHeight/10-myHeight/100), (myHeight/10-myHeight/100));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		iorden.setLayoutParams(params);	
		if (pref.getInt("tipo_orden", 0)==0){
			iorden.setImageResource(R.drawable.orden_palo);
		}else{
			iorden.setImageResource(R.drawable.orden_numero);
		}
		final Button borden = (Button)dialog.findViewById(R.id.borden);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3), (myHeight/10));
		params.addRule(RelativeLayout.RIGHT_OF,iorden.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		borden.setLayoutParams(params);	
		borden.setPadding(0, 0, 0, myHeight/60);
		borden.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		borden.setTypeface(type2);
		ImageView icolor = (ImageView)dialog.findViewById(R.id.icolor);	
		params = new RelativeLayout.LayoutParams(
				(myHeight/10-myHeight/100), (myHeight/10-myHeight/100));
		params.addRule(RelativeLayout.BELOW,borden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		icolor.setLayoutParams(params);	
		if (pref.getInt("color_mesa", 0)==0){
			icolor.setImageResource(R.drawable.color_verde);
		}else{
			icolor.setImageResource(R.drawable.color_azul);	
		}
		final Button bcolor = (Button)dialog.findViewById(R.id.bcolor);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3), (myHeight/10));
		params.addRule(RelativeLayout.BELOW,borden.getId());
		params.addRule(RelativeLayout.RIGHT_OF,icolor.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bcolor.setLayoutParams(params);	
		bcolor.setPadding(0, 0, 0, myHeight/60);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bcolor.setTypeface(type2);
		ImageView ireglas = (ImageView)dialog.findViewById(R.id.ireglas);	
		params = new RelativeLayout.LayoutParams(
				(myHeight/10-myHeight/100), (myHeight/10-myHeight/100));
		params.addRule(RelativeLayout.BELOW,bcolor.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		ireglas.setLayoutParams(params);	
		final Button breglas = (Button)dialog.findViewById(R.id.breglas);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3), (myHeight/10));
		params.addRule(RelativeLayout.BELOW,bcolor.getId());
		params.addRule(RelativeLayout.RIGHT_OF,ireglas.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		breglas.setLayoutParams(params);	
		breglas.setPadding(0, 0, 0, myHeight/60);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		breglas.setTypeface(type2);
		borden.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					borden.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					borden.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					cargaVentanaOrden();
				}
				return false;
			}
	    });
		bcolor.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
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
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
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
	 * Both choices write color_mesa (0 green, 1 blue) and apply it immediately through
	 * actualizaAjustes.
	 */
	private void cargaVentanaColor(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),
         	   "fonts/BRLNSDB.TTF"); 
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(myWidth/3)*2, (myHeight/3));
		fondo.setLayoutParams(params);	
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);	
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Color mesa");
		ImageView iverde = (ImageView)dialog.findViewById(R.id.iverde);	
		params = new RelativeLayout.LayoutParams(
				(myHeight/10-myHeight/100), (myHeight/10-myHeight/100));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		iverde.setLayoutParams(params);		
		final Button bverde = (Button)dialog.findViewById(R.id.bverde);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3), (myHeight/10));
		params.addRule(RelativeLayout.RIGHT_OF,iverde.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bverde.setLayoutParams(params);	
		bverde.setPadding(0, 0, 0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bverde.setTypeface(type2);
		ImageView iazul = (ImageView)dialog.findViewById(R.id.iazul);	
		params = new RelativeLayout.LayoutParams(
				(myHeight/10-myHeight/100), (myHeight/10-myHeight/100));
		params.addRule(RelativeLayout.BELOW,iverde.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		iazul.setLayoutParams(params);	
		final Button bazul = (Button)dialog.findViewById(R.id.bazul);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3), (myHeight/10));
		params.addRule(RelativeLayout.BELOW,iverde.getId());
		params.addRule(RelativeLayout.RIGHT_OF,iazul.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bazul.setLayoutParams(params);	
		bazul.setPadding(0, 0, 0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bazul.setTypeface(type2);
		bverde.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bverde.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("color_mesa",0);
					editor.commit();
					actualizaAjustes();
				}
				return false;
			}
	    });
		bazul.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bazul.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("color_mesa",1);
					editor.commit();
					actualizaAjustes();
				}
				return false;
			}
	    });
		dialog.show();
	}
	/**
	 * Shows the rules text from resources in a scroll view sized to half the screen height.
	 */
	private void cargaVentanaReglas(){
		Typeface type = Typeface.createFromAsset(getAssets(),
         	"fonts/BRLNSD.ttf"); 
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(myWidth/4)*3, (myHeight/2));
		fondo.setLayoutParams(params);
		ScrollView scroll = (ScrollView)dialog.findViewById(R.id.scroll);
		params = new RelativeLayout.LayoutParams(
				(myWidth/4)*3, (myHeight/2-myHeight/15));
		params.topMargin = myHeight/30;
		params.leftMargin = myWidth/15;
		scroll.setLayoutParams(params);
		TextView treglas = (TextView)dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		treglas.setTypeface(type);
		treglas.setText(getString(R.string.m_reglas_cinq));
		dialog.show();
	}
	/**
	 * Both buttons save tipo_orden. The hand is re-sorted at once only if a speaker has been seen
	 * (ultimoHabla above -1); otherwise the next recargaMano applies the new order.
	 */
	private void cargaVentanaOrden(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),
         	   "fonts/BRLNSDB.TTF"); 
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_orden);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(myWidth/3)*2, (myHeight/3));
		fondo.setLayoutParams(params);	
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);	
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ordenar cartas");
		ImageView imagen = (ImageView)dialog.findViewById(R.id.imagen);	
		params = new RelativeLayout.LayoutParams(
				(myHeight/10-myHeight/100), (myHeight/10-myHeight/100));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		imagen.setLayoutParams(params);		
		final Button bpalo = (Button)dialog.findViewById(R.id.bpalo);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3), (myHeight/10));
		params.addRule(RelativeLayout.RIGHT_OF,imagen.getId());
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/70;
		bpalo.setLayoutParams(params);	
		bpalo.setPadding(0, 0, 0, myHeight/60);
		bpalo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bpalo.setTypeface(type2);
		ImageView orden = (ImageView)dialog.findViewById(R.id.orden);	
		params = new RelativeLayout.LayoutParams(
				(myHeight/10-myHeight/100), (myHeight/10-myHeight/100));
		params.addRule(RelativeLayout.BELOW,imagen.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/11;
		orden.setLayoutParams(params);	
		final Button bnumero = (Button)dialog.findViewById(R.id.bnumero);
		params = new RelativeLayout.LayoutParams(
				(myWidth/3), (myHeight/10));
		params.addRule(RelativeLayout.BELOW,imagen.getId());
		params.addRule(RelativeLayout.RIGHT_OF,orden.getId());
		params.topMargin = myHeight/60;
		params.leftMargin = myWidth/70;
		bnumero.setLayoutParams(params);	
		bnumero.setPadding(0, 0, 0, myHeight/60);
		bnumero.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bnumero.setTypeface(type2);
		bpalo.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bpalo.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tipo_orden",0);
					editor.commit();
					// Repeats recargaMano's sequence without new server data: lower the selection,
					// compact empty positions, sort, redraw the images and lay the row out again.
					if (ultimoHabla>-1){
						if (carts.hayCartaSeleccionada()){
							bajaCarta(carts.dameCartaSeleccionada());
						}    	
						if (carts.numeroCartas()>0){
							carts.ordenaCartasVacias();
						}
						carts.ordenaCartasNumeroPalo();
						actualizaCartasMano();
						ajustaManoPantalla(carts.numeroCartas());
					}
				}
				return false;
			}
	    });
		bnumero.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bnumero.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("tipo_orden",1);
					editor.commit();
					if (ultimoHabla>-1){
						if (carts.hayCartaSeleccionada()){
							bajaCarta(carts.dameCartaSeleccionada());
						}    	
						if (carts.numeroCartas()>0){
							carts.ordenaCartasVacias();
						}
						carts.ordenaCartasNumero();
						actualizaCartasMano();
						ajustaManoPantalla(carts.numeroCartas());
					}
				}
				return false;
			}
	    });
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	    	@Override
			public void onDismiss(DialogInterface ventana) {
	            //que hacer aqui
	        }});
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	    	@Override
			public void onCancel(DialogInterface ventana) {
	            //que hacer aqui
	        }});
		dialog.show();
	}
	/**
	 * accionEnviar only stores the text and queues it, so the message is sent on the next polling
	 * tick.
	 */
	private void cargaVentanaChat(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),
         	   "fonts/BRLNSDB.TTF"); 
		Typeface type3 = Typeface.createFromAsset(getAssets(),
          	   "fonts/BRLNSD.ttf");
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_chat_partida);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(myWidth/4)*3, (myHeight/3)-(myHeight/9));
		fondo.setLayoutParams(params);	
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);	
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Enviar mensaje");
		final EditText mensaje = (EditText)dialog.findViewById(R.id.mensaje);	
		params = new RelativeLayout.LayoutParams(
				(myWidth/3)*2, (myHeight/12));
		params.topMargin = myHeight/12;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params);		
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		mensaje.setTypeface(type3);
		RelativeLayout rel0 = (RelativeLayout)dialog.findViewById(R.id.rel0);
		params = new RelativeLayout.LayoutParams(
				(myWidth/2), (myHeight/10));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,mensaje.getId());
		params.topMargin = myHeight/50;
		rel0.setLayoutParams(params);		
		final Button baceptar = (Button)dialog.findViewById(R.id.baceptar);
		params = new RelativeLayout.LayoutParams(
				(myWidth/4)-(myWidth/100), (myHeight/13));
		baceptar.setLayoutParams(params);	
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		baceptar.setTypeface(type2);
		final Button bcancelar = (Button)dialog.findViewById(R.id.bcancelar);
		params = new RelativeLayout.LayoutParams(
				(myWidth/4)-(myWidth/100), (myHeight/13));
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF ,baceptar.getId());
		bcancelar.setLayoutParams(params);	
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bcancelar.setTypeface(type2);
		baceptar.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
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
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
				}
				return false;
			}
	    });
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	    	@Override
			public void onDismiss(DialogInterface ventana) {
	            //que hacer aqui
	        }});
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	    	@Override
			public void onCancel(DialogInterface ventana) {
	            //que hacer aqui
	        }});
		mensaje.setLongClickable(false);
		mensaje.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			      // Editor actions from the soft keyboard can arrive with a null event, so only a
			      // real Enter key hides the keyboard and consumes the action.
			      if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
			        return true;
			      }
			      return false;
			    }
		    });
		//Limitado a 100 letras
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
		dialog.show();
	}
	/**
	 * Lists all four seats ranked by points, in the same order as the end-of-hand list. Leaving
	 * asks for a penalty confirmation only when more than one real player is seated and a hand is
	 * in progress.
	 */
	private void cargaVentanaMenu(){	
		Typeface type2 = Typeface.createFromAsset(getAssets(),
         	   "fonts/BRLNSDB.TTF"); 
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(myWidth/3)*2, (myHeight/2)+(myHeight/75));
		fondo.setLayoutParams(params);	
		TextView ttitulo = (TextView)dialog.findViewById(R.id.ttitulo);
		params = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params.topMargin = myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);	
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Resumen partida");
		ListView listaMenu = (ListView) dialog.findViewById(R.id.listaMenu);
		params = new RelativeLayout.LayoutParams(
				(myWidth/2), (myHeight/4)+(myHeight/30));
		params.topMargin = myHeight/12;
		params.leftMargin = myWidth/11;
		listaMenu.setLayoutParams(params);	
		final Button bsesion = (Button)dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(
				(myWidth/2), (myHeight/10));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,listaMenu.getId());
		params.topMargin = myHeight/60;
		bsesion.setLayoutParams(params);	
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*6/100);
		bsesion.setTypeface(type2);
		bsesion.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					if(numeroJugadoresReales()>1 && part.habla!=-1){
						cargaVentanaPenalizacion();
					}else{
						accionSalirMesa();	
					}
				}	
				return false;
			}
	    });
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
	    	@Override
			public void onDismiss(DialogInterface ventana) {
	            //que hacer aqui
	        }});
	    dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
	    	@Override
			public void onCancel(DialogInterface ventana) {
	            //que hacer aqui
	        }});	    
	    ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		for (int i=0;i<4;i++){
			values.add(new DTOjug(part.nombres[i],part.imagenes[i],"",part.listos[i],part.puntos[i],""));
		}
		Collections.sort(values, new Comparator<DTOjug>() {
			@Override
			public int compare(DTOjug o1, DTOjug o2) {
				int p1 = o1.puntos;
				int p2 = o2.puntos;
				return -(p1-p2);
			}
		});	    
		MenuItemAdapter adpt = new MenuItemAdapter(this, R.layout.lista_menu, values,myHeight,myWidth);
	    listaMenu.setAdapter(adpt);
		dialog.show();
	}
	/**
	 * Confirming calls util.penaliza on the stored preferences and then queues leaving the table.
	 * Cancelling only closes the dialog.
	 */
	private void cargaVentanaPenalizacion(){
		Typeface type2 = Typeface.createFromAsset(getAssets(),
         	   "fonts/BRLNSDB.TTF"); 
		Typeface type3 = Typeface.createFromAsset(getAssets(),
          	   "fonts/BRLNSD.ttf");
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_penalizacion);
		ImageView fondo = (ImageView)dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				(myWidth/4)*3, (myHeight/2-myHeight/15));
		fondo.setLayoutParams(params);
		ScrollView scroll = (ScrollView)dialog.findViewById(R.id.scroll);
		params = new RelativeLayout.LayoutParams(
				(myWidth/4)*3, (myHeight/3-myHeight/15));
		params.topMargin = myHeight/30;
		params.leftMargin = myWidth/15;
		scroll.setLayoutParams(params);
		TextView tpenalizacion = (TextView)dialog.findViewById(R.id.tpenalizacion);
		tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*4/100);
		tpenalizacion.setTypeface(type3);
		RelativeLayout rel0 = (RelativeLayout)dialog.findViewById(R.id.rel0);
		params = new RelativeLayout.LayoutParams(
				(myWidth/2), (myHeight/10));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,scroll.getId());
		params.topMargin = myHeight/50;
		rel0.setLayoutParams(params);		
		final Button bsalir = (Button)dialog.findViewById(R.id.bsalir);
		params = new RelativeLayout.LayoutParams(
				(myWidth/4)-(myWidth/100), (myHeight/13));
		bsalir.setLayoutParams(params);	
		bsalir.setPadding(0, 0, 0, myHeight/60);
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bsalir.setTypeface(type2);
		final Button bcancelar = (Button)dialog.findViewById(R.id.bcancelar);
		params = new RelativeLayout.LayoutParams(
				(myWidth/4)-(myWidth/100), (myHeight/13));
		params.leftMargin = myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF ,bsalir.getId());
		bcancelar.setLayoutParams(params);	
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		bcancelar.setTypeface(type2);
		dialog.show();
		bsalir.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
					dialog.cancel();
					util.penaliza(pref);
					accionSalirMesa();
				}
				return false;
			}
	    });
		bcancelar.setOnTouchListener(new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else if(event.getAction() == MotionEvent.ACTION_UP) {
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
					dialog.cancel();
				}
				return false;
			}
	    });
	}
	/**
	 * Builds a fresh custom layout for each message and puts it into the single Toast created by
	 * iniciaToast, so a new message replaces the previous view.
	 */
	private void cargaToast(String mensaje){
		Typeface type2 = Typeface.createFromAsset(getAssets(),
         	   "fonts/BRLNSDB.TTF");
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));
		TextView text = (TextView) layout.findViewById(R.id.text);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				myWidth, (myHeight/12));
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER);
		text.setText(mensaje);
		text.setTypeface(type2);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth*5/100);
		toast.setView(layout);
		toast.show();
	}
	/**
	 * Creates the one Toast this screen reuses, anchored to the top of the screen with a short
	 * duration.
	 */
	private void iniciaToast(){
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}
}
