/*
 * Shows a full-screen ranking screen: a header with the current player's avatar, name and points
 * from SharedPreferences, a title, and a list filled from a server reply. onCreate measures the
 * display, then init finds the views, adjust sizes them as fractions of the screen, and cargaLista
 * starts an AsyncHttpPost whose reply becomes UserRecord rows in a UserItemAdapter. A loading
 * dialog opens before the request and is closed in onPostExecute on success or failure, with a
 * custom toast reporting errors. A banner and an interstitial ad are requested at startup, and the
 * interstitial may be shown after a short delay.
 */
package ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import lista.UserItemAdapter;
import lista.UserRecord;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import util.RoundedTransformation;
import util.Util;

public class V_Puntos extends Activity{
	
	 private EasyTracker easyTracker = null;
	 /**
	  * Keeps the running request so cargaLista can cancel it before starting another.
	  */
	 private AsyncHttpPost asyncHttpPost;
	 private ListView listaJugs;
	 private ArrayList<UserRecord> values;
	 private UserItemAdapter adapt;
	 
	 private int myWidth;
	 private int myHeight;
	 private SharedPreferences pref;
	 private ImageView barra;
	 private TextView ttipo;
	 private TextView tjug;
	 private TextView tpunt;
	 private ImageView avatar;
	 private Button bcerrar;
	 private Util util;
	 /**
	  * Created by cargaVentanaLoading and dismissed in AsyncHttpPost.onPostExecute, so it must
	  * exist before the task finishes.
	  */
	 private Dialog dialogCargando;
	 private InterstitialAd interstitial;
	 
	 /**
	  * One Toast reused by cargaToast; iniciaToast must create it first, which init does.
	  */
	 private Toast toast;
	 
	 @Override
	 public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);
	        // Window features must be requested before setContentView, which is why this comes
	        // first.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
			 getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
			 WindowManager.LayoutParams.FLAG_FULLSCREEN);

	        setContentView(R.layout.v_puntos);
	        
	        // Obtenemos el ancho y el alto de la pantalla, para calcular
	  		// los elementos de forma dinamica
			DisplayMetrics metrics = new DisplayMetrics();
	    	getWindowManager().getDefaultDisplay().getMetrics(metrics);
	    	myHeight = metrics.heightPixels;
	    	myWidth = metrics.widthPixels;
	    	
	    	pref = getSharedPreferences(getString(R.string.pref_id),MODE_PRIVATE);  
	    	easyTracker = EasyTracker.getInstance(V_Puntos.this);
	    	util = new Util(getApplicationContext());
	        
	    	// init must run before adjust and the header setup below, since they use the views it
	    	// looks up.
	    	init();
	    	adjust();
	    	// Builds the player's own avatar URL from the stored userID in the same way UserRecord
	    	// does.
	    	String url_avatar = Util.URL_IMA_FB.replace("[user_id]", pref.getString("userID", ""));
	    	// The header avatar is rounded with a radius of one ninth of the width, matching the
	    	// width adjust gives it.
	    	int mWidth = myWidth/9;
	    	Picasso.with(V_Puntos.this)
            .load(url_avatar)
            .transform(new RoundedTransformation(mWidth,5))
            .placeholder(R.drawable.sombra)
            .fit()
            .into(avatar);
	    	
	    	tjug.setText(pref.getString("nombre", "jug"));
	    	ttipo.setText("TOP 100 Socios");
	    	tpunt.setText(Util.puntosPretty(pref));
	    	
	    	// Starts the network load; the list stays empty until onPostExecute attaches an
	    	// adapter.
	    	cargaLista();
	    	
	    	AdView adView = (AdView)this.findViewById(R.id.adView);
	        AdRequest adRequest = new AdRequest.Builder().build();
	        adView.loadAd(adRequest);
	        
	     // Prepara intersticial
			interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getString(R.string.banner_tocho_id));
			AdRequest adRequest2 = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest2);
			final Handler handler_intersticial = new Handler();
			// After 2.5 seconds, shows the interstitial only if it has loaded and
			// Util.aleatorio(0, n) returns n, where n is the frecuencia_ads preference with 4 as
			// the default.
			handler_intersticial.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(interstitial.isLoaded()&& Util.aleatorio(0,pref.getInt("frecuencia_ads", 4))==pref.getInt("frecuencia_ads", 4)){
						interstitial.show();
					}
				}
			}, 2500);
	    	
	 }
	 
	 @Override
	 public void onStart() {
	    super.onStart();
	    // Paired with activityStop in onStop so analytics can tell when the screen is visible.
	    EasyTracker.getInstance(this).activityStart(this);
	 }

	 @Override
	 public void onStop() {
	    super.onStop();
	    EasyTracker.getInstance(this).activityStop(this);
	 }
	 
	 @Override
	 public boolean onKeyUp(int keyCode, KeyEvent event){
		 boolean ret = true;
		 // Returning false for MENU passes that key on to default handling; every other key is
		 // reported as consumed.
		 if(keyCode == KeyEvent.KEYCODE_MENU){
			 ret = false;
		 }else if(keyCode == KeyEvent.KEYCODE_BACK){
			 // Back closes the screen with a fade instead of the default transition.
			 finish();
			 overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
		 }
		 
		 return ret;
		 
	 }
	 
	 /********************************************************************/
	 /**************************** FUNCIONALIDAD *************************/
	 /********************************************************************/
	 
	 private void init(){
		 //Configura el toast
		 iniciaToast();
		 
		 // All of these come from v_puntos, so setContentView must already have run.
		 listaJugs = (ListView)findViewById(R.id.listaJugs);
		 ttipo = (TextView)findViewById(R.id.ttipo);
		 tpunt = (TextView)findViewById(R.id.tpunt);
		 tjug = (TextView)findViewById(R.id.tjug);
		 avatar = (ImageView)findViewById(R.id.avatar);
		 barra = (ImageView)findViewById(R.id.barra);
		 bcerrar = (Button)findViewById(R.id.bcerrar);
		 
		 bcerrar.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					// Shows the pressed image on touch down and restores it on release, closing
					// the screen on release; returning false leaves the event to the button's own
					// handling.
					if(event.getAction()==MotionEvent.ACTION_DOWN){
						bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
					}else if(event.getAction()==MotionEvent.ACTION_UP){
						bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
						finish();
						overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
					}
				return false;
				}
				});
	 }
	 
	 private void adjust(){
		 // Fuentes
			
		 Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
			
		 
		 //inicializa el avatar
		 RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/9,myHeight/14);
		 // The avatar box is one ninth of the width by one fourteenth of the height, e.g. 120x137
		 // px on 1080x1920.
		 avatar.setLayoutParams(params);
		 //Nombre del jugador
		 RelativeLayout.LayoutParams params_t2 = new RelativeLayout.LayoutParams(tjug.getLayoutParams());
		 params_t2.addRule(RelativeLayout.RIGHT_OF, avatar.getId());
		 params_t2.leftMargin=myWidth/50;
		 params_t2.topMargin=myHeight/80;
		 tjug.setLayoutParams(params_t2);
		 tjug.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		 tjug.setTypeface(type2);
		 
		 //Puntos del jugador
		 RelativeLayout.LayoutParams params_t = new RelativeLayout.LayoutParams(tpunt.getLayoutParams());
		 // The points follow the name on the same header row, each placed right of the view before
		 // it.
		 params_t.addRule(RelativeLayout.RIGHT_OF, tjug.getId());
		 params_t.leftMargin=myWidth/50;
		 params_t.topMargin=myHeight/80;
		 tpunt.setLayoutParams(params_t);
		 tpunt.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		 tpunt.setTypeface(type2);
		 
		 //Boton cerrar
		 RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/12,myHeight/18);
		 // Pins the close button to the right edge at one twelfth of the width by one eighteenth
		 // of the height.
		 params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		 params2.topMargin=myHeight/140;
		 params2.rightMargin=myWidth/100;
		 bcerrar.setLayoutParams(params2);
		 
		 //Barra
		 RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth, myHeight/14);
		 // The bar spans the full width at the avatar's height, forming the header strip behind
		 // it.
		 barra.setLayoutParams(params3);
		 
		 //Tipo de lista
		 RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ttipo.getLayoutParams());
		 params4.addRule(RelativeLayout.BELOW, barra.getId());
		 params4.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 params4.topMargin=myHeight/20;
		 ttipo.setLayoutParams(params4);
		 ttipo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6)/100);
		 ttipo.setTypeface(type2);
		 
		 //Lista
		 RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams((myWidth/8)*7, (myHeight/2)+(myHeight/15));
		 params5.addRule(RelativeLayout.BELOW, ttipo.getId());
		 params5.addRule(RelativeLayout.CENTER_HORIZONTAL);
		 params5.topMargin=myHeight/20;
		 listaJugs.setLayoutParams(params5);
		 
		// Raises the bar first and then the header views, so the avatar, texts and close button
		// draw on top of the bar.
		barra.bringToFront();
 		avatar.bringToFront();
 		tjug.bringToFront();
 		tpunt.bringToFront();
 		avatar.bringToFront();
 		bcerrar.bringToFront();
		 
		 
	 }
	 
	 public void cargaLista(){
			// Opens the loading dialog before the request, so the task always has one to dismiss.
			cargaVentanaLoading(getString(R.string.app_name),"Cargando TOP Socios");
				
			HashMap<String,String> data = new HashMap<String,String>();
			data.put("service","top_puntos");
				
			// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so an earlier
			// request will not replace the list.
			if(asyncHttpPost!=null){
				asyncHttpPost.cancel(true);
			}
			
			asyncHttpPost = new AsyncHttpPost(data);
			// The only POST field is service=top_puntos, sent to the URL built from Util.DOMINIO
			// and Util.SRV_PUNT_TXL.
			asyncHttpPost.execute(Util.DOMINIO+Util.SRV_PUNT_TXL);
		}
	 
	 public class AsyncHttpPost extends AsyncTask<String, String, String> {
			private HashMap<String,String> mData = null;// post data
			/**
			 * Set in doInBackground when the request fails, and read in onPostExecute on the UI
			 * thread after the task ends.
			 */
			private boolean error = false;
			
			/** constructor */
			public AsyncHttpPost(HashMap<String,String> data) {
				mData = data;
				error = false;
			}

			/**
			 * background
			 */
			@Override
			protected String doInBackground(String... params) {
				
				// Stays empty when the request fails, which onPostExecute also treats as an error.
				String result = "";
				
				// Creamos un objeto HTTPParams con time-outs de conexion y de socket
				HttpParams httpParameters = new BasicHttpParams();
				// The connect and read timeouts are both five seconds; exceeding either raises an
				// IOException, which is caught below.
				int timeoutConnection = 5000;
				HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
				int timeoutSocket = 5000;
				HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
				
				HttpClient client = new DefaultHttpClient(httpParameters);
				HttpPost post = new HttpPost(params[0]);

				ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				
				// busca el post data
				NameValuePair nParam;
				// Every entry in mData becomes a form field, encoded as UTF-8 below.
				for (String key : mData.keySet()) {
					nParam = new BasicNameValuePair(key, mData.get(key));
					nameValuePair.add(nParam);
				}

				try {
					post.setEntity(new UrlEncodedFormEntity(nameValuePair,HTTP.UTF_8));
					try {
						HttpResponse response = client.execute(post);
						HttpEntity httpEntity = response.getEntity();
						result = EntityUtils.toString(httpEntity);
						
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						error = true;
						
					} catch (IOException e) {
						e.printStackTrace();
						error = true;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					error = true;
				} finally {
					// Releases the client's connections whether or not the request succeeded.
					client.getConnectionManager().shutdown();
				}

				return result;
			}

			/**
			 * on post
			 */
			@Override
			protected void onPostExecute(String result) {
				// Comprueba si ha habido algun error en la comunicacion.
				if(!error && result!=null && !"".equals(result)){
					
					// Closes the dialog before parsing, so it is gone even when the reply turns
					// out to be malformed.
					dialogCargando.dismiss();
					
					Object parsed = JSONValue.parse(result);
					// A reply that is not a JSON object gets the same error toast as a failed
					// request.
					if(!(parsed instanceof JSONObject)){
						cargaToast(getString(R.string.m_error_cargando));
						return;
					}
					JSONObject parseResult = (JSONObject)parsed;
					JSONArray jugadores = (JSONArray)parseResult.get("jugadores");
					
					// A fresh list is built on each reply and wrapped in a new adapter, replacing
					// any earlier one.
					values = new ArrayList<UserRecord>();
					 
					for(int i=0;i<jugadores.size();i++){
						JSONObject aux = (JSONObject)jugadores.get(i);
						// Rank is the 1-based array index, so the server's order decides
						// positions, e.g. the third entry gets posicion "3"; points are stored
						// already formatted by Util.puntosPretty.
						UserRecord rec = new UserRecord(
								aux.get("nombre").toString(),
								(i+1)+"",
								aux.get("user_id").toString(),
								Util.puntosPretty(Long.valueOf(aux.get("puntos").toString())));
						values.add(rec);
					}
					
					adapt = new UserItemAdapter(V_Puntos.this,R.layout.lista_puntuaciones,values,myWidth,myHeight);
					listaJugs.setAdapter(adapt);
				}else{
					dialogCargando.dismiss();
					cargaToast(getString(R.string.m_error_cargando));
				}
			}
		}
	
	 
	 /**
	  * Builds a new dialog from dialog_loading on each call, sizes it to the screen and shows it;
	  * setCancelable(true) lets Back dismiss it while the load continues.
	  */
	 private void cargaVentanaLoading(String titulo,String mensaje){
		 	
			//Se cargan las fuentes
			Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
			Typeface type4 = Typeface.createFromAsset(getAssets(), "fonts/MAIANB.TTF");
			
			dialogCargando = new Dialog(V_Puntos.this,R.style.cust_dialog);
			dialogCargando.setContentView(R.layout.dialog_loading);
			
			dialogCargando.setCancelable(true);
			
			// Setea las propiedades

			//contenedor
			ImageView fondo = (ImageView)dialogCargando.findViewById(R.id.fondo);
			// The background is three quarters of the width by one fifth of the height, e.g.
			// 810x384 px on 1080x1920.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((myWidth/4)*3, (myHeight/10)*2);
			fondo.setLayoutParams(params);
			
			//titulo
			TextView ttitulo = (TextView) dialogCargando.findViewById(R.id.ttitulo);
			RelativeLayout.LayoutParams params_t = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
			params_t.topMargin=myHeight/50;
			params_t.addRule(RelativeLayout.CENTER_HORIZONTAL);
			ttitulo.setLayoutParams(params_t);
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*8)/100);
			ttitulo.setTypeface(type4);
			ttitulo.setText(titulo);
			
			//progreso
			ProgressBar progreso = (ProgressBar)dialogCargando.findViewById(R.id.progreso);
			RelativeLayout.LayoutParams params_i = new RelativeLayout.LayoutParams(myWidth/8,myWidth/8);
			params_i.addRule(RelativeLayout.BELOW, ttitulo.getId());
			params_i.topMargin=myHeight/100;
			params_i.leftMargin=(myWidth/60);
			progreso.setLayoutParams(params_i);
			progreso.setVisibility(View.VISIBLE);
			
			//mensaje
			TextView tmensaje = (TextView)dialogCargando.findViewById(R.id.tinfo);
			RelativeLayout.LayoutParams params_i_t = new RelativeLayout.LayoutParams(tmensaje.getLayoutParams());
			// The message sits below the title and right of the spinner, so the dialog shows a
			// title row above a spinner-and-text row.
			params_i_t.addRule(RelativeLayout.BELOW, ttitulo.getId());
			params_i_t.addRule(RelativeLayout.RIGHT_OF, progreso.getId());
			params_i_t.topMargin=myHeight/40;
			params_i_t.leftMargin=myWidth/20;
			tmensaje.setLayoutParams(params_i_t);
			tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*4)/100);
			tmensaje.setTypeface(type4);
			tmensaje.setText(mensaje);
			
			
			dialogCargando.show();
			
		}
	 
	 	/**
	 	 * Gives the shared toast a new view on each call; the text is a full-width band one
	 	 * twelfth of the screen high, sized at 5% of the width.
	 	 */
	 	private void cargaToast(String mensaje){
	 		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
	 		
		    // Custom Toast Layout
		    final LayoutInflater inflater = getLayoutInflater();
		    View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast));
		 
		    // Contenido
		    TextView text = (TextView) layout.findViewById(R.id.text);
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth,myHeight/12);
		    text.setLayoutParams(params);
		    text.setGravity(Gravity.CENTER);

		    text.setText(mensaje);
		    text.setTypeface(type2);
		    text.setTextSize(TypedValue.COMPLEX_UNIT_PX,(myWidth*5)/100);
		    
		    toast.setView(layout);
			toast.show();
	    }
	 	
	 	private void iniciaToast(){
	 		// Top gravity with zero offsets places the toast at the top edge, and the short
	 		// duration applies to every message.
	 		toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.setDuration(Toast.LENGTH_SHORT);
	 	}
	 
}
