/*
 * Home screen of a card-game app. It shows the player's name, points and picture, a grid of nine
 * games, a news line loaded from the server, and buttons for scores, more apps, Facebook and
 * Twitter. Tapping a game stores its type in GO_TIPO and starts a chain of server steps: an
 * app-version and ban check that runs at most once per Util.TIEMPO_VERSION, then a per-game
 * version check that also yields a room, then a connection to that room that opens the game's
 * V_Salon screen. Each peticion method shows the loading dialog and hands its form data to a net
 * task, and the matching respuesta method closes that dialog and either moves on or shows a toast
 * or dialog. The private preferences file holds the state all steps share: player name, points,
 * user id, last check time and chosen room. Every view is sized in code from the screen's pixel
 * size, so onCreate must read the display metrics and find the login button before init and adjust
 * run.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.widget.LoginButton;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.widget.GameRequestDialog;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;

import dto.DTOsalones;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import lista.GridItemAdapter;
import lista.JuegosRecord;
import lista.SalonesItemAdapter;

import net.Net_Conectar_Salon;
import net.Net_Version;
import net.Net_Version_Juego;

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

public class V_Home extends FragmentActivity {

	// VARIABLES-------------------------------------------------------------------

	private View vcuadro;
	private TextView ttitulo;
	private TextView texto;
	private TextView texto2;
	private TextView tnovedades;
	private ImageView imagen;
	private GridView gridJuegos;
	private Button btop;
	private Button bmas;
	private Button bfb;
	private Button btw;
	/**
	 * Single toast built by iniciaToast and reused by cargaToast, so each new message replaces the
	 * view of the same toast rather than creating another one.
	 */
	private Toast toast;
	private TextView txl;
	private SharedPreferences pref;
	/**
	 * Holds whichever of the name, rooms, version or banned dialogs was opened last; the handlers
	 * inside those dialogs close it through this field, so opening a new one redirects them.
	 */
	private Dialog dialog;
	/**
	 * Loading dialog opened by each peticion step and cancelled at the start of the matching
	 * respuesta method; every call to cargaVentanaLoading replaces it with a new dialog.
	 */
	private Dialog dialogCargando;
	/**
	 * Game picked in the grid. Every later step of the connection chain reads it to choose the
	 * loading title, the server path and the V_Salon class, so it must be set before accionVersion
	 * runs.
	 */
	private Util.juegos GO_TIPO;
	/**
	 * News request currently running, if any; cargaNovedades cancels it before starting another so
	 * an older reply cannot overwrite a newer one.
	 */
	private AsyncHttpPost asyncHttpPost;
		
	// UTIL---------------------------------------------------------------------
	
	private Util util;
	
	// DISPLAY-------------------------------------------------------------------

	private int myHeight;
	/**
	 * Screen size in pixels, read once in onCreate; all sizes, margins and text sizes in adjust
	 * and in the dialogs are integer fractions of these two values.
	 */
	private int myWidth;
		
	// FACEBOOK------------------------------------------------------------------
	
	private LoginButton loginButton;
	/**
	 * Receives every activity result forwarded from onActivityResult.
	 */
	CallbackManager callbackManager;
	AccessToken accessToken;
	/**
	 * Sends the app back to V_Splash whenever the Facebook access token changes; stopped in
	 * onDestroy.
	 */
	AccessTokenTracker accessTokenTracker;
	CallbackManager callbackManager2;
	GameRequestDialog requestDialog;
	
	// ANALYTICS---------------------------------------------------------------
	private EasyTracker easyTracker = null;
	
	// --------------------------------------------------------------------------------------
	// OVERRIDE--------------------------------------------------------------
	// --------------------------------------------------------------------------------------
		
		@Override
		public void onCreate( Bundle savedInstanceState ) {
			super.onCreate( savedInstanceState );
			
			// The title bar must be dropped before setContentView, because Android rejects window
			// features requested after content has been added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			this.setContentView( R.layout.v_home );

			// Name, points, userID, check time and room all come from and go to this one private
			// preferences file.
			pref = getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
			easyTracker = EasyTracker.getInstance(this);
			
			// Metrics are read before init and adjust because both size views from myWidth and
			// myHeight; a 1080×1920 portrait screen gives myWidth 1080 and myHeight 1920, the
			// figures used in the examples below.
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			myHeight = metrics.heightPixels;
			myWidth = metrics.widthPixels;
			
			// Found before init and adjust run, since adjust sets this button's layout, text size
			// and font.
			loginButton = (LoginButton) findViewById(R.id.login_button);
			
			init();
			adjust();
			
			// util is created after init. The touch listeners set up in init only call it when
			// touched, so it is not null by then.
			util = new Util(getApplicationContext());
			
			// Made before any other screen can return a result, because onActivityResult forwards
			// to it without a null check.
			callbackManager = CallbackManager.Factory.create();			
			
			// Asks for the public profile and the friend list when the user logs in through this
			// button.
			loginButton.setReadPermissions("public_profile","user_friends");
			
			
			// Any token change, login or logout alike, hides the button and restarts at V_Splash
			// in a cleared task; finish closes this screen so back cannot return to it.
			accessTokenTracker = new AccessTokenTracker() {
				@Override
				protected void onCurrentAccessTokenChanged( AccessToken oldAccessToken, AccessToken currentAccessToken ) { 
					
					Log.d( "XXX", "onCurrentAccessTokenChanged" );
		        	loginButton.setVisibility( View.INVISIBLE );
		        	Intent i = new Intent( getApplicationContext(), V_Splash.class );
		        	i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK );
		        	startActivity( i );
		        	overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );     
		        	finish();
		        	
				}
			};
			
			// With a loaded Facebook profile, the full name is shown and saved under "name", which
			// the block below uses as the source of the short display name.
			Profile profile = Profile.getCurrentProfile();
		    if(profile != null) {
		    	texto.setText( profile.getName() );
	    		
		    	SharedPreferences.Editor editor = pref.edit();
	    		editor.putString( "name", profile.getName() );
	    		editor.commit();
		    }
		    
		    // "nombre" is only derived while it is missing or still the default "jug", so a name
		    // the player set in the name dialog survives. It keeps at most 12 characters of
		    // "name", turns upper-case accented vowels into plain ones and Ñ into ñ;
		    // "Ábcdefghijklmno" becomes "Ábcdefghijkl" and then "Abcdefghijkl". With no "name"
		    // stored either, "nombre" is saved as "jug".
		    if( pref.getString( "nombre", "jug" ).equals("jug") ) {
		    	SharedPreferences.Editor editor = pref.edit();
	    		
		    	String nom = pref.getString( "name", "jug" );
		    	if( nom.length() > 12 ) 
		    		nom = nom.substring( 0, 12 );
	    		nom = nom.replace( "Ñ", "ñ" );
	    		nom = nom.replace( "Á", "A" );
	    		nom = nom.replace( "É", "E" );
	    		nom = nom.replace( "Í", "I" );
	    		nom = nom.replace( "Ó", "O" );
	    		nom = nom.replace( "Ú", "U" );
	    		editor.putString( "nombre", nom );
	    		editor.commit();
		    }
    		
		    // The short name replaces the full profile name set above, so this is what stays on
		    // screen.
		    texto.setText( pref.getString( "nombre", "" ) );
		    // Points text is built by Util from the stored preferences.
		    texto2.setText( Util.puntosPretty( pref ) );
		    
		    // The stored userID fills the [user_id] slot of Util.URL_IMA_FB; an empty id leaves
		    // the slot empty and the placeholder image stays.
		    String url = Util.URL_IMA_FB.replace( "[user_id]", pref.getString( "userID", "" ) );
		    // RoundedTransformation gets myWidth/7, the same value adjust uses for the picture's
		    // width and height, e.g. 154 on a 1080-wide screen.
		    Picasso.with( this ).load( url ).transform( new RoundedTransformation( myWidth/7, 5 )).placeholder( R.drawable.sombra ).fit().into( imagen );
		    
		    Log.d( "WAKA", pref.getString( "userID", "" ) );
			// Starts the news request; its reply fills tnovedades later on the UI thread.
			cargaNovedades();
		    
		}
		
		/**
		 * Sends a Facebook game request with a fixed message through requestDialog, which has to
		 * be built before this is called.
		 */
		private void onClickRequestButton() {
	        GameRequestContent content = new GameRequestContent.Builder()
	                .setMessage("Come play this level with me")
	                .build();
	        requestDialog.show(content);
	    }
		
		@Override
		protected void onActivityResult( int requestCode, int resultCode, Intent data ) {
			super.onActivityResult( requestCode, resultCode, data );
		    // Forwards every result to the Facebook callback manager so SDK flows started from
		    // this screen get their outcome; the second manager only receives it once one has been
		    // created.
		    callbackManager.onActivityResult( requestCode, resultCode, data );
		    if( callbackManager2 != null )
		    	callbackManager2.onActivityResult( requestCode, resultCode, data );
		}
		
		@Override
		public void onStart()
		{
			super.onStart();
			// Analytics tracking starts and stops in step with the activity's visible lifetime.
			EasyTracker.getInstance(this).activityStart(this);
		}
		
		@Override
		public void onStop()
		{
			super.onStop();
			EasyTracker.getInstance(this).activityStop(this);
		}
		
		/**
		 * False only until the first onResume, which lets that call skip the refresh onCreate has
		 * just done.
		 */
		private boolean primeraEjecucion = false;
		
		@Override
		protected void onResume() {
			// Later resumes, after coming back from a room, the scores screen or elsewhere, reload
			// the name and points from preferences so the labels match what is stored at that
			// moment.
			if( primeraEjecucion ) {

		    	texto.setText( pref.getString( "nombre", "" ) );
		    	texto2.setText( Util.puntosPretty( pref ) );
				
			} else primeraEjecucion = true;


			super.onResume();
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the token tracker so a token change can no longer restart the app after this
			// screen is gone.
			accessTokenTracker.stopTracking();
		}

		@Override
		public boolean onKeyUp(int keyCode, KeyEvent event) {
			// Menu is left unhandled, back closes the activity, and every other key release is
			// reported as handled.
			if (keyCode == KeyEvent.KEYCODE_MENU) {
				return false;
			} else {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					finish();
				}
				return true;
			}
		}


	// INIT------------------------------------------------------------------------
	
	private void init() {
		
		// The toast must exist before any touch handler below can call cargaToast.
		iniciaToast();
		
		vcuadro = findViewById( R.id.vcuadro );
		// Touching the name box opens the name dialog; returning false lets the touch continue to
		// other listeners.
		vcuadro.setOnTouchListener( new View.OnTouchListener() {
			 @Override
	            public boolean onTouch( View v, MotionEvent event ) {
	                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
	                	cargaVentanaChat();
	                }
	                return false;
	            }
		});
		
		ttitulo = ( TextView ) findViewById( R.id.ttitulo );
		texto = ( TextView ) findViewById( R.id.texto );
		txl = ( TextView ) findViewById( R.id.txl );
		texto2 = ( TextView ) findViewById( R.id.texto2 );
		tnovedades = ( TextView ) findViewById( R.id.tnovedades );
		imagen = ( ImageView ) findViewById( R.id.imagen );
		
		gridJuegos = ( GridView ) findViewById( R.id.grid );
		 
		// The order of this list fixes the positions the click handler below maps to game types,
		// so any change here must be matched there.
		ArrayList<JuegosRecord> ava = new ArrayList<JuegosRecord>();
		ava.add( new JuegosRecord( "Cinquillo", getResources().getDrawable( R.drawable.icono_cinquillo ) ) );
		ava.add( new JuegosRecord( "Chinchón", getResources().getDrawable( R.drawable.icono_chinchon ) ) );
		ava.add( new JuegosRecord( "Escoba", getResources().getDrawable( R.drawable.icono_escoba ) ) );
		ava.add( new JuegosRecord( "Mus", getResources().getDrawable( R.drawable.icono_mus ) ) );
		ava.add( new JuegosRecord( "Cinquillo C", getResources().getDrawable( R.drawable.icono_cinquillo_cabron ) ) );
		ava.add( new JuegosRecord( "Siete y Media", getResources().getDrawable( R.drawable.icono_siete ) ) );
		ava.add( new JuegosRecord( "Culo", getResources().getDrawable( R.drawable.icono_culo ) ) );
		ava.add( new JuegosRecord( "Pocha", getResources().getDrawable( R.drawable.icono_pocha ) ) );
		ava.add( new JuegosRecord( "Brisca", getResources().getDrawable( R.drawable.icono_brisca ) ) );
		// The adapter is given the screen size along with the game names and icons.
		gridJuegos.setAdapter( new GridItemAdapter( this, ava, myHeight, myWidth ) );
		
		gridJuegos.setOnItemClickListener( new OnItemClickListener()
	      {
	          @Override
	          public void onItemClick( AdapterView<?> parent, View v, int position, long id)
	          {
	        	  // Positions 0 to 8 follow the list above, e.g. position 4, "Cinquillo C",
	        	  // becomes CCABRON; any other position does nothing. Every match runs the same
	        	  // chain through accionVersion.
	        	  if( position == 0 ) {
	        		  GO_TIPO = Util.juegos.CINQUILLO;
	        		  accionVersion();
	        	  } else if( position == 1 ) {
	        		  GO_TIPO = Util.juegos.CHINCHON;
	        		  accionVersion();
	        	  } else if( position == 2 ) {
	        		  GO_TIPO = Util.juegos.ESCOBA;
	        		  accionVersion();
	        	  } else if( position == 3 ) {
	        		  GO_TIPO = Util.juegos.MUS;
	        		  accionVersion();
	        	  } else if( position == 4 ) {
	        		  GO_TIPO = Util.juegos.CCABRON;
	        		  accionVersion();
	        	  } else if( position == 5 ) {
	        		  GO_TIPO = Util.juegos.SIETE;
	        		  accionVersion();
	        	  } else if( position == 6 ) {
	        		  GO_TIPO = Util.juegos.CULO;
	        		  accionVersion();
	        	  } else if( position == 7 ) {
	        		  GO_TIPO = Util.juegos.POCHA;
	        		  accionVersion();
	        	  } else if( position == 8 ) {
	        		  GO_TIPO = Util.juegos.BRISCA;
	        		  accionVersion();
	        	  }      	  
	          }
	      });
		    
		gridJuegos.setVisibility( View.VISIBLE );
		
		btop = ( Button ) findViewById( R.id.btop );
		btop.setOnTouchListener( new View.OnTouchListener() {
			 @Override
	            public boolean onTouch( View v, MotionEvent event ) {
	                // Acts on touch down rather than on release. The scores screen opens only when
	                // util reports a connection; otherwise the connection toast appears.
	                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
	                	// The scores screen only opens when util reports a connection. Otherwise
	                	// the connection toast is shown.
	                	if( util.isOnline() ) {	                		
	                		Intent i = new Intent( getApplicationContext(), V_Puntos.class );
							startActivity( i );
							overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
		                } else cargaToast( getString( R.string.m_conexion ) );
	                }
	                return false;
	            }
		});
		
		bmas = ( Button ) findViewById( R.id.bmas );
		bmas.setOnTouchListener( new View.OnTouchListener() {
			 @Override
	            public boolean onTouch( View v, MotionEvent event ) {
	                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
	                	// Opens Util.URL_PLAY_TXL in whatever app handles that link.
	                	Intent intent = new Intent(Intent.ACTION_VIEW);
	        			intent.setData(Uri.parse( Util.URL_PLAY_TXL ));
	        			startActivity(intent);
	                }
	                return false;
	            }
		});
		
		bfb = ( Button ) findViewById( R.id.bfb );
		bfb.setOnTouchListener( new View.OnTouchListener() {
			 @Override
	            public boolean onTouch( View v, MotionEvent event ) {
	                // Shows the pressed image on touch down; on release restores the normal image
	                // and opens the Facebook page.
	                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
	                	bfb.setBackgroundResource( R.drawable.boton_fb_press );
	                } else if ( event.getAction() == MotionEvent.ACTION_UP ) {
	                	bfb.setBackgroundResource( R.drawable.boton_fb );
	                	abreFacebook();
	                }
	                return false;
	            }
		});
		
		btw = ( Button ) findViewById( R.id.btw );
		btw.setOnTouchListener( new View.OnTouchListener() {
			 @Override
	            public boolean onTouch( View v, MotionEvent event ) {
	                // Same press and release handling as the Facebook button, opening the Twitter
	                // profile on release.
	                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
	                	btw.setBackgroundResource( R.drawable.boton_tw_press );
	                } else if ( event.getAction() == MotionEvent.ACTION_UP ) {
	                	btw.setBackgroundResource( R.drawable.boton_tw );
	                	abreTwitter();
	                }
	                return false;
	            }
		});
		
	} // --------------------------------------------------------------------------
	
	
	// ADJUST----------------------------------------------------------------------
	
	private void adjust() {
		
		// Fonts are loaded from the app's assets for the labels and buttons below.
		Typeface type2 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSDB.TTF" );
		Typeface type3 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSD.ttf" );
		Typeface type4 = Typeface.createFromAsset( getAssets(), "fonts/MAIANB.TTF" );
		
		// Animation played once on the title when the screen opens.
		Animation dissolve1 = AnimationUtils.loadAnimation( this, R.drawable.dissolve1 );
		
		// Each block copies a view's current params or sets a size, adds RelativeLayout rules and
		// margins as fractions of the screen, and applies them; all divisions are integer, so
		// results round down.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( ttitulo.getLayoutParams() );
		params.addRule( RelativeLayout.CENTER_HORIZONTAL );
		// For 1920 high, the top margin is 1920/75 = 25 (25.6 rounded down); for 1080 wide, the
		// title text is 1080*8/50 = 172 pixels.
		params.topMargin = myHeight * 1 / 75;
		ttitulo.setLayoutParams( params );
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 8 / 50 );
		ttitulo.setTypeface( type4 );
		ttitulo.startAnimation( dissolve1 );
		
		// Name box is half the width plus a sixtieth, and a sixth of the width high: 540 + 18 =
		// 558 by 180 pixels on a 1080-wide screen.
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams( myWidth / 2 + myWidth / 60, myWidth / 6 );
		params0.addRule( RelativeLayout.CENTER_HORIZONTAL );
		params0.addRule( RelativeLayout.BELOW, ttitulo.getId() );
		params0.topMargin = myHeight * 1 / 80;
		vcuadro.setLayoutParams( params0 );
		
		// Square picture of width/7 below the title; on 1080×1920 it is 154 pixels, with left
		// margin 270 + 7 = 277 and top margin 24 + 12 = 36.
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( myWidth / 7, myWidth / 7 );
		params1.addRule( RelativeLayout.BELOW, ttitulo.getId() );
		params1.leftMargin = myWidth / 4 + myWidth / 150;
		params1.topMargin = myHeight * 1 / 80 + myHeight / 150;
		imagen.setLayoutParams( params1 );
		
		// Name and points sit right of the picture, points below the name, both at 5% of the
		// width, 54 pixels on a 1080-wide screen.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( texto.getLayoutParams() );
		params2.addRule( RelativeLayout.RIGHT_OF, imagen.getId() );
		params2.addRule( RelativeLayout.BELOW, ttitulo.getId() );
		params2.leftMargin = myWidth / 30;
		params2.topMargin = myHeight * 1 / 80 + myHeight / 70;
		texto.setLayoutParams( params2 );
		texto.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100 );
		texto.setTypeface( type2 );
		
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams( texto2.getLayoutParams() );
		params3.addRule( RelativeLayout.RIGHT_OF, imagen.getId() );
		params3.addRule( RelativeLayout.BELOW, texto.getId() );
		params3.leftMargin = myWidth / 30;
		texto2.setLayoutParams( params3 );
		texto2.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100 );
		texto2.setTypeface( type2 );
		
		// News label is the width less a twentieth and a twelfth of the height: 1026 by 160 on
		// 1080×1920.
		RelativeLayout.LayoutParams paramsNov = new RelativeLayout.LayoutParams( myWidth - myWidth / 20, myHeight * 1 / 12 );
		paramsNov.addRule( RelativeLayout.BELOW, vcuadro.getId() );
		paramsNov.addRule( RelativeLayout.CENTER_HORIZONTAL );
		paramsNov.topMargin = myHeight * 1 / 45;
		tnovedades.setLayoutParams( paramsNov );
		tnovedades.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100 );
		tnovedades.setTypeface( type2 );
		tnovedades.setGravity( Gravity.CENTER );
		
		// Grid height is half the screen less a fifteenth, a twelfth and a sixtieth; for 1920 high
		// that is 960 − 128 − 160 − 32 = 640 pixels.
		RelativeLayout.LayoutParams paramsGrid = new RelativeLayout.LayoutParams( myWidth - myWidth / 20, myHeight / 2 - myHeight / 15 - myHeight / 12 - myHeight/60 );
		paramsGrid.addRule( RelativeLayout.BELOW, tnovedades.getId() );
		paramsGrid.addRule( RelativeLayout.CENTER_HORIZONTAL );
		paramsGrid.topMargin = myHeight * 1 / 60;
		gridJuegos.setLayoutParams( paramsGrid );
		
		// Bottom row chains by id: bmas, then the text and the two social icons right of it, then
		// btop right of btw. The large buttons are height/8 (240 for 1920) and the icons height/18
		// (106).
		RelativeLayout.LayoutParams paramsBmas = new RelativeLayout.LayoutParams( myHeight / 8, myHeight / 8 );
		paramsBmas.addRule( RelativeLayout.BELOW, gridJuegos.getId() );
		paramsBmas.leftMargin = myWidth * 1 / 9;
		paramsBmas.topMargin = myHeight * 1 / 40;
		bmas.setLayoutParams( paramsBmas );
		
		RelativeLayout.LayoutParams paramsTxl = new RelativeLayout.LayoutParams( txl.getLayoutParams() );
		paramsTxl.addRule( RelativeLayout.RIGHT_OF, bmas.getId() );
		paramsTxl.addRule( RelativeLayout.BELOW, gridJuegos.getId() );
		paramsTxl.topMargin = myHeight * 1 / 60;
		paramsTxl.leftMargin = myWidth * 1 / 15;
		txl.setLayoutParams( paramsTxl );
		txl.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100 );
		txl.setTypeface( type2 );
		// Footer text is set here in code, replacing whatever the layout holds.
		txl.setText( "ExampleStudio - 2016" );
		
		RelativeLayout.LayoutParams paramsFb = new RelativeLayout.LayoutParams( myHeight / 18, myHeight / 18 );
		paramsFb.addRule( RelativeLayout.RIGHT_OF, bmas.getId() );
		paramsFb.addRule( RelativeLayout.BELOW, txl.getId() );
		paramsFb.topMargin = myHeight * 1 / 90;
		paramsFb.leftMargin = myWidth * 1 / 12;
		bfb.setLayoutParams( paramsFb );
		
		RelativeLayout.LayoutParams paramsTw = new RelativeLayout.LayoutParams( myHeight / 18, myHeight / 18 );
		paramsTw.addRule( RelativeLayout.RIGHT_OF, bfb.getId() );
		paramsTw.addRule( RelativeLayout.BELOW, txl.getId() );
		paramsTw.topMargin = myHeight * 1 / 90;
		paramsTw.leftMargin = myWidth * 1 / 65;
		btw.setLayoutParams( paramsTw );
		
		RelativeLayout.LayoutParams paramsTop = new RelativeLayout.LayoutParams( myHeight / 8, myHeight / 8 );
		paramsTop.addRule( RelativeLayout.BELOW, gridJuegos.getId() );
		paramsTop.addRule( RelativeLayout.RIGHT_OF, btw.getId() );
		paramsTop.leftMargin = myWidth * 1 / 12;
		paramsTop.topMargin = myHeight * 1 / 40;
		btop.setLayoutParams( paramsTop );
		
		
		// FACEBOOK--------------------------------------------------------------------------------------------------------------------------------
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams( myWidth / 3, myHeight / 3 );
		// Login button goes below the scores button and is centred, a third of the width by a
		// third of the height.
		params5.addRule( RelativeLayout.BELOW, btop.getId() );
		params5.addRule( RelativeLayout.CENTER_HORIZONTAL );
		params5.topMargin = myHeight / 50;
		
		loginButton.setLayoutParams( params5 );
		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 3 / 100 );
		loginButton.setTypeface( type2 );
		
	} // --------------------------------------------------------------------------

	
	
	// --------------------------------------------------------------------------------------
	// JUEGOS--------------------------------------------------------------------
	// --------------------------------------------------------------------------------------
		
		public void accionVersion() {
			// Offline goes straight to the connection toast. Util.getTimestamp values are parsed
			// as long. When no check is stored, or more than Util.TIEMPO_VERSION has passed, the
			// app version is requested again; otherwise the game check runs directly. With a last
			// check at T, a tap at T + TIEMPO_VERSION still skips the request, and one at T +
			// TIEMPO_VERSION + 1 makes it.
			if( util.isOnline() ) {
				String actual = Util.getTimestamp();	        
				String ultimo = pref.getString( "ultimo_check", "" );
				
				if( ultimo.equals( "" ) ) peticionVersion();
				else {
					if( ( Long.valueOf( actual ) - Long.valueOf( ultimo ) ) > Util.TIEMPO_VERSION ) peticionVersion();
					else accionVersionJuego();
				}
			} else cargaToast( getString( R.string.m_conexion ) );
		}
		
		/**
		 * Stores the check time before anything is sent, so the interval counts from this attempt
		 * whatever the reply turns out to be.
		 */
		public void peticionVersion() {
			
			SharedPreferences.Editor editor = pref.edit();
	        editor.putString( "ultimo_check", Util.getTimestamp() );
	        editor.commit();
			
	        Log.d( "XXX", "peticionVersion" );
			cargaVentanaLoading( getString( R.string.app_name ), getString( R.string.m_comprobando_estado ) );
			
			// Posts service "version_code" and the stored userID to Util.DOMINIO + Util.SRV_TXL.
			HashMap <String, String> data = new HashMap<String, String>();
			data.put( "service", "version_code" );
			data.put( "user_id", pref.getString( "userID", "" ) );
			
			Net_Version peticion = new Net_Version( data, this );
			peticion.execute( Util.DOMINIO + Util.SRV_TXL );
		}
		
		public void respuestaVersion( String result, boolean error ) {
			// Receives the reply text and an error flag, and closes the loading dialog from
			// peticionVersion before any outcome is shown.
			dialogCargando.cancel();
			if( !error && result != null && !"".equals( result ) ) {
				
				JSONObject obj = (JSONObject) JSONValue.parse( result );
				// Checks run in order. A version_code different from Util.VERSION_CODE shows the
				// update dialog and stops. Otherwise banned == 1 shows the banned dialog and
				// stops. Otherwise frecuencia_ads and puntos are stored and the game check
				// follows. An "exito" other than "true" is handled like a failed request.
				if( obj.get( "exito" ).toString().equals( "true" ) ) {
					int version_code = Integer.valueOf( obj.get( "version_code" ).toString() );
					int banned = Integer.valueOf( obj.get( "banned" ).toString() );
					int frecuencia_ads = Integer.valueOf( obj.get( "frecuencia_ads" ).toString() );
					long puntos = Long.valueOf( obj.get( "puntos" ).toString() );
					
					if( version_code != Util.VERSION_CODE )
						cargaVentanaVersion();
					else {
						
						if( banned == 1 )
							cargaVentanaBanned();
						else {
							SharedPreferences.Editor editor = pref.edit();				        
					        editor.putInt( "frecuencia_ads", frecuencia_ads );		
					        editor.putLong( "puntos", puntos );
					        editor.commit();
					        
					        accionVersionJuego();
						}
					}
						
				} else {
					
					// On any failure, util.isOnline picks the message: server unavailable when the
					// device is online, connection message when it is not.
					if( util.isOnline() )
		    			cargaToast( getString( R.string.m_servidor_off ) );
		    		else cargaToast( getString( R.string.m_conexion ) );
					
				} 
				
			} else {
				
				if( util.isOnline() )
	    			cargaToast( getString( R.string.m_servidor_off ) );
	    		else cargaToast( getString( R.string.m_conexion ) );
				
			}
		}
		
		public void accionVersionJuego() {
			// Only connectivity is checked here; no time limit applies to the per-game check, so
			// it runs on every game tap.
			if( util.isOnline() ) {        
				peticionVersionJuego();
			} else cargaToast( getString( R.string.m_conexion ) );
		}
		
		public void peticionVersionJuego() {
			
			Log.d( "XXX", "peticionVersionJuego" );
			// Loading title uses the same display name as the grid for the chosen game.
			if( GO_TIPO == Util.juegos.CINQUILLO )
				cargaVentanaLoading( "Cinquillo", getString( R.string.m_comprobando_estado ) );
			else if( GO_TIPO == Util.juegos.CHINCHON )
				cargaVentanaLoading( "Chinchón", getString( R.string.m_comprobando_estado ) );
			else if( GO_TIPO == Util.juegos.CCABRON )
				cargaVentanaLoading( "Cinquillo C", getString( R.string.m_comprobando_estado ) );
			else if( GO_TIPO == Util.juegos.ESCOBA )
				cargaVentanaLoading( "Escoba", getString( R.string.m_comprobando_estado ) );
			else if( GO_TIPO == Util.juegos.SIETE )
				cargaVentanaLoading( "Siete y Media", getString( R.string.m_comprobando_estado ) );
			else if( GO_TIPO == Util.juegos.BRISCA )
				cargaVentanaLoading( "Brisca", getString( R.string.m_comprobando_estado ) );
			else if( GO_TIPO == Util.juegos.POCHA )
				cargaVentanaLoading( "Pocha", getString( R.string.m_comprobando_estado ) );
			else if( GO_TIPO == Util.juegos.CULO )
				cargaVentanaLoading( "Culo", getString( R.string.m_comprobando_estado ) );
			else if( GO_TIPO == Util.juegos.MUS )
				cargaVentanaLoading( "Mus", getString( R.string.m_comprobando_estado ) );
			
			// Sends only the service field; the server path comes from the Util.SRV_* constant for
			// GO_TIPO.
			HashMap <String, String> data = new HashMap<String, String>();
			data.put( "service", "version_code" );
			
			Net_Version_Juego peticion = new Net_Version_Juego( data, this );
			if( GO_TIPO == Util.juegos.CINQUILLO )
				peticion.execute( Util.DOMINIO + Util.SRV_CINQ );
			else if( GO_TIPO == Util.juegos.CHINCHON )
				peticion.execute( Util.DOMINIO + Util.SRV_CHIN );
			else if( GO_TIPO == Util.juegos.CCABRON )
				peticion.execute( Util.DOMINIO + Util.SRV_CABRON );
			else if( GO_TIPO == Util.juegos.ESCOBA )
				peticion.execute( Util.DOMINIO + Util.SRV_ESCOBA );
			else if( GO_TIPO == Util.juegos.SIETE )
				peticion.execute( Util.DOMINIO + Util.SRV_SIETE );
			else if( GO_TIPO == Util.juegos.BRISCA )
				peticion.execute( Util.DOMINIO + Util.SRV_BRISCA );
			else if( GO_TIPO == Util.juegos.POCHA )
				peticion.execute( Util.DOMINIO + Util.SRV_POCHA );
			else if( GO_TIPO == Util.juegos.CULO )
				peticion.execute( Util.DOMINIO + Util.SRV_CULO );
			else if( GO_TIPO == Util.juegos.MUS )
				peticion.execute( Util.DOMINIO + Util.SRV_MUS );
		}
		
		public void respuestaVersionJuego( String result, boolean error ) {
			// Closes the loading dialog from peticionVersionJuego, then reads the game server's
			// reply.
			dialogCargando.cancel();
			if( !error && result != null && !"".equals( result ) ) {
				
				JSONObject obj = (JSONObject) JSONValue.parse( result );
				if( obj.get( "exito" ).toString().equals( "true" ) ) {
					int version_code = Integer.valueOf( obj.get( "version_code" ).toString() );
					
					if( version_code != Util.VERSION_CODE )
						cargaVentanaVersion();
					else {	
						// Takes the first entry of "salones", so the server's order decides the
						// room; its name is stored as "nombre_salon" and its id_salon is passed to
						// peticionConectar.
						JSONArray salones = (JSONArray) obj.get("salones");
						JSONObject obj2 = (JSONObject) salones.get( 0 );
						
						SharedPreferences.Editor editor = pref.edit();
				        editor.putString( "nombre_salon", obj2.get("nombre").toString() );
				        editor.commit();				        
					
				        peticionConectar( Integer.valueOf( obj2.get( "id_salon" ).toString() ) );
				    }
						
				} else {
					
					if( util.isOnline() )
		    			cargaToast( getString( R.string.m_servidor_off ) );
		    		else cargaToast( getString( R.string.m_conexion ) );
					
				} 
				
			} else {
				
				if( util.isOnline() )
	    			cargaToast( getString( R.string.m_servidor_off ) );
	    		else cargaToast( getString( R.string.m_conexion ) );
				
			}
		}
		
		public void peticionConectar( int id_salon ) {
			Log.d( "XXX", "peticionConectar" );
			// Same title choice as in peticionVersionJuego, with the connecting-room message.
			if( GO_TIPO == Util.juegos.CINQUILLO )
				cargaVentanaLoading( "Cinquillo", getString( R.string.m_conectando_salon ) );
			else if( GO_TIPO == Util.juegos.CHINCHON )
				cargaVentanaLoading( "Chinchón", getString( R.string.m_conectando_salon ) );
			else if( GO_TIPO == Util.juegos.CCABRON )
				cargaVentanaLoading( "Cinquillo C", getString( R.string.m_conectando_salon ) );
			else if( GO_TIPO == Util.juegos.ESCOBA )
				cargaVentanaLoading( "Escoba", getString( R.string.m_conectando_salon ) );
			else if( GO_TIPO == Util.juegos.SIETE )
				cargaVentanaLoading( "Siete y Media", getString( R.string.m_conectando_salon ) );
			else if( GO_TIPO == Util.juegos.BRISCA )
				cargaVentanaLoading( "Brisca", getString( R.string.m_conectando_salon ) );
			else if( GO_TIPO == Util.juegos.POCHA )
				cargaVentanaLoading( "Pocha", getString( R.string.m_conectando_salon ) );
			else if( GO_TIPO == Util.juegos.CULO )
				cargaVentanaLoading( "Culo", getString( R.string.m_conectando_salon ) );
			else if( GO_TIPO == Util.juegos.MUS )
				cargaVentanaLoading( "Mus", getString( R.string.m_conectando_salon ) );
					
			// Connect form: service "con_id_salon", the display name (default "jug"), the points
			// as decimal text (1500 becomes "1500", "0" when none are stored), the stored userID
			// sent under the key "uuid", and the room id.
			HashMap <String, String> data = new HashMap<String, String>();
			data.put( "service", "con_id_salon" );
			data.put( "nombre", pref.getString( "nombre", "jug" ) );
			data.put( "puntos", "" + pref.getLong( "puntos", 0 ) );
			data.put( "uuid", pref.getString( "userID", "" ) );
			data.put( "id_salon", id_salon + "" );
			
			// Posted to the same per-game server path used by the version check.
			Net_Conectar_Salon peticion = new Net_Conectar_Salon( data, this );
			if( GO_TIPO == Util.juegos.CINQUILLO )
				peticion.execute( Util.DOMINIO + Util.SRV_CINQ );
			else if( GO_TIPO == Util.juegos.CHINCHON )
				peticion.execute( Util.DOMINIO + Util.SRV_CHIN );
			else if( GO_TIPO == Util.juegos.CCABRON )
				peticion.execute( Util.DOMINIO + Util.SRV_CABRON );
			else if( GO_TIPO == Util.juegos.ESCOBA )
				peticion.execute( Util.DOMINIO + Util.SRV_ESCOBA );
			else if( GO_TIPO == Util.juegos.SIETE )
				peticion.execute( Util.DOMINIO + Util.SRV_SIETE );
			else if( GO_TIPO == Util.juegos.BRISCA )
				peticion.execute( Util.DOMINIO + Util.SRV_BRISCA );
			else if( GO_TIPO == Util.juegos.POCHA )
				peticion.execute( Util.DOMINIO + Util.SRV_POCHA );
			else if( GO_TIPO == Util.juegos.CULO )
				peticion.execute( Util.DOMINIO + Util.SRV_CULO );
			else if( GO_TIPO == Util.juegos.MUS )
				peticion.execute( Util.DOMINIO + Util.SRV_MUS );
		}
		
		/**
		 * On success the returned uuid and room id are stored, and the matching game's V_Salon
		 * opens on top of this screen. The error flag and an empty reply are checked before parsing.
		 */
		public void respuestaConectar( String result, boolean error ) {
	       
			dialogCargando.cancel();
			
			if( !error && result != null && !"".equals( result ) ) {
				
				JSONObject obj = (JSONObject) JSONValue.parse( result );
				// A reply that does not parse to an object gives null here and falls through to
				// the error toast.
				if( obj != null && obj.get( "exito" ).toString().equals( "true" ) ) {
					
					String uuid = obj.get( "uuid" ).toString();	
					int id_salon = Integer.valueOf( obj.get( "id_salon" ).toString() );
					SharedPreferences.Editor editor = pref.edit();
					// The server's uuid is stored under "uuid", next to the room id; both reach
					// the room screen only through preferences, since the intent carries no
					// extras.
					editor.putString( "uuid", uuid );
					editor.putInt( "id_salon", id_salon );
                    editor.commit();
					
					Intent i;
			        // Room screen is picked by game; MUS, the only grid value not listed, reaches
			        // the final branch.
			        if( GO_TIPO == Util.juegos.CINQUILLO )
			        	i = new Intent( getApplicationContext(), galmezo.V_Salon.class );
			        else if( GO_TIPO == Util.juegos.CHINCHON )
			        	i = new Intent( getApplicationContext(), ixvazo.V_Salon.class );
			        else if( GO_TIPO == Util.juegos.CCABRON )
			        	i = new Intent( getApplicationContext(), torrolia.V_Salon.class );
			        else if( GO_TIPO == Util.juegos.ESCOBA )
			        	i = new Intent( getApplicationContext(), rallavel.V_Salon.class );
			        else if( GO_TIPO == Util.juegos.SIETE )
			        	i = new Intent( getApplicationContext(), zenlezo.V_Salon.class );
			        else if( GO_TIPO == Util.juegos.BRISCA )
			        	i = new Intent( getApplicationContext(), melvelia.V_Salon.class );
			        else if( GO_TIPO == Util.juegos.POCHA )
			        	i = new Intent( getApplicationContext(), syrafen.V_Salon.class );
			        else if( GO_TIPO == Util.juegos.CULO )
			        	i = new Intent( getApplicationContext(), valbero.V_Salon.class );
			        else i = new Intent( getApplicationContext(), drarorix.V_Salon.class );
						
					startActivity( i );
		        	// Fade transition; this screen stays below the room screen, so back returns
		        	// here and onResume refreshes the labels.
		        	overridePendingTransition( R.drawable.fadein, R.drawable.fadeout );
					
				} else {
					
					if( util.isOnline() )
		    			cargaToast( getString( R.string.m_servidor_off ) );
		    		else cargaToast( getString( R.string.m_conexion ) );
					
				} 
				
			} else {
				
				if( util.isOnline() )
	    			cargaToast( getString( R.string.m_servidor_off ) );
	    		else cargaToast( getString( R.string.m_conexion ) );
				
			}		
		}
		
		
	// --------------------------------------------------------------------------------------
	// ASYNCRONOS----------------------------------------------------------------------
	// --------------------------------------------------------------------------------------
		
		public void cargaNovedades() {
			
			// News request posts only service "novedades", to the Util.SRV_TXL path with a
			// trailing slash.
			HashMap <String, String> data = new HashMap<String, String>();
			data.put( "service", "novedades" );
			
			// A cancelled AsyncTask does not run onPostExecute, so the old reply never reaches the
			// label.
			if( asyncHttpPost != null )
				asyncHttpPost.cancel( true );
			
			asyncHttpPost = new AsyncHttpPost( data );
			asyncHttpPost.execute( Util.DOMINIO + Util.SRV_TXL + "/" );
			
		}


		
	// --------------------------------------------------------------------------------------
	// COSAS DIALOG----------------------------------------------------------------------
	// --------------------------------------------------------------------------------------
		
		private void cargaVentanaLoading( String titulo, String mensaje ) {
			
			Typeface type2 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSDB.TTF" );
			Typeface type4 = Typeface.createFromAsset( getAssets(), "fonts/MAIANB.TTF" );
			
			// A new dialog replaces dialogCargando on every call; callers depend on the respuesta
			// methods cancelling the previous one first. Being cancelable, back closes it without
			// stopping the request.
			dialogCargando = new Dialog( this, R.style.cust_dialog );			
			dialogCargando.setContentView( R.layout.dialog_loading );
			dialogCargando.setCancelable( true );
			
			// ImageView
			ImageView fondo2 = ( ImageView ) dialogCargando.findViewById( R.id.fondo );
			// Background is three quarters of the width by a fifth of the height: 810 by 384 on
			// 1080×1920.
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams( myWidth/4*3, myHeight/10*2 );
			fondo2.setLayoutParams( params7 );

			// TextView
			TextView ttitulo = ( TextView ) dialogCargando.findViewById( R.id.ttitulo );
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams( ttitulo.getLayoutParams() );
			params5.topMargin = myHeight * 1 / 50;
			params5.addRule( RelativeLayout.CENTER_HORIZONTAL );
			ttitulo.setLayoutParams( params5 );
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 8 / 100 );
			ttitulo.setTypeface( type4 );
			ttitulo.setText( titulo );	

			ProgressBar progreso = ( ProgressBar ) dialogCargando.findViewById( R.id.progreso );
			// Spinner is a square an eighth of the width, below the title; the message text sits
			// to its right.
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams( myWidth / 8, myWidth / 8);
			params2.addRule( RelativeLayout.BELOW, ttitulo.getId() );
			params2.topMargin = myHeight * 1 / 100;
			params2.leftMargin = myWidth / 60;
			progreso.setLayoutParams( params2 );
			
			progreso.setVisibility( View.VISIBLE );
			
			// TextView
			TextView tmensaje = ( TextView ) dialogCargando.findViewById( R.id.tinfo );
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( tmensaje.getLayoutParams() );
			params.addRule( RelativeLayout.BELOW, ttitulo.getId() );
			params.addRule( RelativeLayout.RIGHT_OF, progreso.getId() );
			params.topMargin = myHeight * 1 / 40;
			params.leftMargin = myWidth / 20;
			tmensaje.setLayoutParams( params );
			tmensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 4 / 100 );
			tmensaje.setTypeface( type4 );
			tmensaje.setText( mensaje );	
			
			dialogCargando.show();
		
	    }
		
		private void cargaToast( String mensaje ) { 
			
			Typeface type2 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSDB.TTF" );
			
			LayoutInflater inflater = getLayoutInflater();
		    // The custom toast layout is inflated again on each call and becomes the shared
		    // toast's view; its text takes the full width and a twelfth of the height.
		    View layout = inflater.inflate( R.layout.custom_toast, (ViewGroup) findViewById( R.id.custom_toast ) );

		    TextView text = (TextView) layout.findViewById( R.id.text );		    
		    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( myWidth, myHeight / 12 );
			text.setLayoutParams( params );	
			
			text.setGravity( Gravity.CENTER );
			text.setText( mensaje );
			text.setTypeface( type2 );
			text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100 );
		    
		    // Showing the same toast object again replaces the message on screen instead of
		    // queueing a second toast.
		    toast.setView( layout );
		    toast.show();
		    
		}
		
		private void cargaVentanaChat() {
			
			Typeface type2 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSDB.TTF" );
			Typeface type3 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSD.ttf" );
		
			// Name dialog, opened from the name box; the field starts with the current "nombre".
			dialog = new Dialog( this, R.style.cust_dialog );
			dialog.setContentView( R.layout.dialog_nombre_partida );
		    
		    // ImageView
			ImageView fondo = ( ImageView ) dialog.findViewById( R.id.fondo );
			// Background is 810 by 480 + 87 = 567 pixels on 1080×1920.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( myWidth / 4 * 3, myHeight / 4 + myHeight / 22 );
			fondo.setLayoutParams( params );
			
			// TextView
			TextView tinfo = ( TextView ) dialog.findViewById( R.id.tinfo );
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( tinfo.getLayoutParams() );
			params1.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params1.topMargin = myHeight * 1 / 50;
			tinfo.setLayoutParams( params1 );
			tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100 );
			tinfo.setTypeface( type2 );
			
			// EditText
			final EditText nombre = ( EditText ) dialog.findViewById( R.id.nombre );
			RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams( myWidth / 3 * 2, myHeight / 12 );
			params0.topMargin = myHeight * 1 / 50;
			params0.addRule( RelativeLayout.BELOW, tinfo.getId() );
			params0.addRule( RelativeLayout.CENTER_HORIZONTAL );
			nombre.setLayoutParams( params0 );
			nombre.setTextSize( TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100 );
			nombre.setText( pref.getString( "nombre", "jug" ) );
			nombre.setTypeface( type3 );
			
			// Button
			final Button bcerrar = ( Button ) dialog.findViewById( R.id.bcerrar );
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams( myWidth / 3 + myWidth / 10, myHeight / 10 );
			params3.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params3.addRule( RelativeLayout.BELOW, nombre.getId() );
			params3.topMargin = myHeight * 1 / 50;
			bcerrar.setLayoutParams( params3 );
			bcerrar.setPadding( 0, 0, 0, myHeight / 80 );
			bcerrar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100 );
			bcerrar.setTypeface( type2 );
			
			bcerrar.setOnTouchListener(new View.OnTouchListener() {			
	            @Override
	            public boolean onTouch( View v, MotionEvent event ) {
	            	
	                // Pressed image on touch down; on release the dialog closes and the typed name
	                // is checked.
	                if ( event.getAction() == MotionEvent.ACTION_DOWN ) {
	                	
	                	bcerrar.setBackgroundResource( R.drawable.boton_azul_rect_press );
	                	
	                } else if ( event.getAction() == MotionEvent.ACTION_UP ) {
	                	
	                	bcerrar.setBackgroundResource( R.drawable.boton_azul_rect );
	                	dialog.cancel();
	                	
	                	// Only names of 3 or more characters are saved and shown; shorter input
	                	// closes the dialog with nothing changed.
	                	if( nombre.getText().toString().length() > 2 ) {
	                		texto.setText( nombre.getText().toString() );
	            			SharedPreferences.Editor editor = pref.edit();
	            			editor.putString( "nombre", nombre.getText().toString() );
	            			editor.commit();
	                	}
	                	
	                }
			       return false;
			    }
			});
			
			dialog.setOnDismissListener( new OnDismissListener() {
	        	@Override
	        	public void onDismiss( DialogInterface dialog ) {
	        		
	        	}
	        });
			dialog.setOnCancelListener( new OnCancelListener() {
	        	public void onCancel( DialogInterface dialog ) {
	        		
	        	}
	        });
			
			// Long press is turned off so text cannot be pasted through the context menu.
			nombre.setLongClickable( false );
			nombre.setOnEditorActionListener( new EditText.OnEditorActionListener() {
	            @Override
	            public boolean onEditorAction( TextView v, int actionId, KeyEvent event ) {
	               boolean handled = false;
	               // Enter hides the keyboard only; the name is saved solely through the button.
	               if( event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER ) {
	            	   InputMethodManager imm = ( InputMethodManager ) getSystemService( INPUT_METHOD_SERVICE );
	            	   imm.hideSoftInputFromWindow( nombre.getWindowToken(), 0 );
	            	   handled = true;
	               }
	               return handled;
	            }
	        });
			
			// Caps typed names at 12 characters, the same limit onCreate applies to the profile
			// name.
			InputFilter[] FilterArray = new InputFilter[ 1 ];
			FilterArray[ 0 ] = new InputFilter.LengthFilter( 12 );
			nombre.setFilters( FilterArray );
							
			dialog.show();
			
		}
		
		private void cargaVentanaSalones( JSONArray p_salones ) {
			
			Typeface type2 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSDB.TTF" );
			
			// Room list dialog built from a JSON array of rooms.
			dialog = new Dialog( this, R.style.cust_dialog );
			dialog.setContentView( R.layout.dialog_salones );
		    
		    // ImageView
			ImageView fondo = ( ImageView ) dialog.findViewById( R.id.fondo );
			// Background is 810 by 960 − 34 = 926 pixels on 1080×1920.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams( myWidth / 4 * 3 , myHeight / 2 - myHeight / 55 );
			fondo.setLayoutParams( params );
			
			// TextView
			TextView ttitulo = ( TextView ) dialog.findViewById( R.id.ttitulo );
			RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams( ttitulo.getLayoutParams() );
			params0.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params0.topMargin = myHeight * 1 / 60;
			ttitulo.setLayoutParams( params0 );
			ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100 );
			ttitulo.setTypeface( type2 );
			ttitulo.setText( "Elige salón" );
			
			// ListView
			ListView listaSalones = ( ListView ) dialog.findViewById( R.id.listaSalones );
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams( myWidth / 3 * 2, myHeight / 3 + myHeight / 95 );
			params1.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params1.addRule( RelativeLayout.BELOW, ttitulo.getId() );
			params1.topMargin = myHeight * 1 / 60;
			listaSalones.setLayoutParams( params1 );
			
			// One DTOsalones per JSON entry, built from its nombre, id_salon and num_con.
			final ArrayList<DTOsalones> values = new ArrayList<DTOsalones>();
	  		for( int i = 0; i < p_salones.size(); i++ ) {
	  			JSONObject obj = (JSONObject) p_salones.get( i );
	  			values.add( new DTOsalones( obj.get( "nombre" ).toString(), Integer.valueOf(  obj.get( "id_salon" ).toString() ), Integer.valueOf( obj.get( "num_con" ).toString() ) ) );
	  		}
	  		// most connected rooms first
	  		Collections.sort( values, new Comparator<DTOsalones>() {
                @Override
                public int compare( DTOsalones o1, DTOsalones o2 ) {
                    int p1 = o1.num_con;
                    int p2 = o2.num_con;
                    // Negating the difference sorts in descending order: for rooms with 5 and 12
                    // connections, −(5 − 12) = 7 is positive, so the room with 12 comes first.
                    return -( p1 - p2 );
                }
	  		});
	  		SalonesItemAdapter adpt = new SalonesItemAdapter( this, R.layout.lista_salones, values, myHeight, myWidth );
	  		listaSalones.setAdapter( adpt );
	  		listaSalones.setOnItemClickListener( new OnItemClickListener()
			      {
			          @Override
			          public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			          {
			        	  // Picking a room closes the list, stores its name as "nombre_salon" and
			        	  // connects exactly as the automatic path in respuestaVersionJuego does.
			        	  dialog.cancel();
			        	  
			        	  SharedPreferences.Editor editor = pref.edit();
			        	  editor.putString( "nombre_salon", values.get( position ).nombre );
			        	  editor.commit();
			        	  
			        	  peticionConectar( values.get( position ).id_salon );
			          }
			      });
			
			dialog.show();
			
		}

		/**
		 * Update dialog shown when the server's version_code differs from Util.VERSION_CODE; the
		 * connection chain ends here.
		 */
		private void cargaVentanaVersion() {
			
			Typeface type2 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSDB.TTF" );
			Typeface type3 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSD.ttf" );
			
			dialog = new Dialog( this, R.style.cust_dialog );			
			dialog.setContentView( R.layout.dialog_version );
			dialog.setCancelable( true );
			
			// ImageView
			ImageView fondo2 = ( ImageView ) dialog.findViewById( R.id.fondo );
			// Background is two thirds of the width by a third plus a twelfth of the height: 720
			// by 640 + 160 = 800 on 1080×1920.
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams( myWidth/3*2, myHeight/3 + myHeight/12 );
			fondo2.setLayoutParams( params7 );

			// ImageView
			ImageView imagen = ( ImageView ) dialog.findViewById( R.id.imagen );
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams( myHeight / 9, myHeight / 9 );
			params6.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params6.topMargin = myHeight / 80;
			imagen.setLayoutParams( params6 );
		
			
			// TextView
			TextView tinfo = ( TextView ) dialog.findViewById( R.id.tinfo );
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams( myWidth/3*2, tinfo.getLayoutParams().height );
			params5.addRule( RelativeLayout.BELOW, imagen.getId() );
			params5.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params5.topMargin = myHeight * 1 / 100;
			params5.leftMargin = myWidth / 50;
			tinfo.setLayoutParams( params5 );
			tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100 );
			tinfo.setTypeface( type3 );
			tinfo.setGravity( Gravity.CENTER );
			
			
			// Button
			final Button baceptar = ( Button ) dialog.findViewById( R.id.baceptar );
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams( myWidth / 3, myHeight / 12 );
			params3.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params3.addRule( RelativeLayout.BELOW, tinfo.getId() );
			params3.topMargin = myHeight * 1 / 50;
			baceptar.setLayoutParams( params3 );
			baceptar.setPadding( 0, 0, 0, myHeight / 80 );
			baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100 );
			baceptar.setTypeface( type2 );
			
			
			// The dialog is shown before the button's listener is attached; it can also be closed
			// with back, in which case no link opens.
			dialog.show();
			
			baceptar.setOnTouchListener( new View.OnTouchListener() {			
		            @Override
		            public boolean onTouch( View v, MotionEvent event ) {
		            	
		                if( event.getAction() == MotionEvent.ACTION_DOWN ) {
		                	
		                	baceptar.setBackgroundResource( R.drawable.boton_azul_rect_press );
		                	
		                } else if( event.getAction() == MotionEvent.ACTION_UP ) {
		                	
		                	baceptar.setBackgroundResource( R.drawable.boton_azul_rect );
		                	// Release closes the dialog and opens R.string.app_url in whatever app
		                	// handles it.
		                	dialog.cancel();
		                	
		                	Intent i = new Intent( Intent.ACTION_VIEW );
				    		i.setData( Uri.parse( getString( R.string.app_url ) ) );
				    		startActivity( i );
		                	
		                }
				       return false;
				    }
			});
			
		}
		
		/**
		 * Banned dialog, built like the update dialog; the chain ends here and nothing from the
		 * reply is stored.
		 */
		private void cargaVentanaBanned() {
			
			Typeface type2 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSDB.TTF" );
			Typeface type3 = Typeface.createFromAsset( getAssets(), "fonts/BRLNSD.ttf" );
			
			dialog = new Dialog( this, R.style.cust_dialog );			
			dialog.setContentView( R.layout.dialog_banned );
			dialog.setCancelable( true );
			
			// ImageView
			ImageView fondo2 = ( ImageView ) dialog.findViewById( R.id.fondo );
			RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams( myWidth/3*2, myHeight/3 + myHeight/12 );
			fondo2.setLayoutParams( params7 );

			// ImageView
			ImageView imagen = ( ImageView ) dialog.findViewById( R.id.imagen );
			RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams( myHeight / 9, myHeight / 9 );
			params6.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params6.topMargin = myHeight / 80;
			imagen.setLayoutParams( params6 );
		
			
			// TextView
			TextView tinfo = ( TextView ) dialog.findViewById( R.id.tinfo );
			RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams( myWidth/3*2, tinfo.getLayoutParams().height );
			params5.addRule( RelativeLayout.BELOW, imagen.getId() );
			params5.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params5.topMargin = myHeight * 1 / 100;
			params5.leftMargin = myWidth / 50;
			tinfo.setLayoutParams( params5 );
			tinfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100 );
			tinfo.setTypeface( type3 );
			tinfo.setGravity( Gravity.CENTER );
			
			
			// Button
			final Button baceptar = ( Button ) dialog.findViewById( R.id.baceptar );
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams( myWidth / 3, myHeight / 12 );
			params3.addRule( RelativeLayout.CENTER_HORIZONTAL );
			params3.addRule( RelativeLayout.BELOW, tinfo.getId() );
			params3.topMargin = myHeight * 1 / 50;
			baceptar.setLayoutParams( params3 );
			baceptar.setPadding( 0, 0, 0, myHeight / 80 );
			baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100 );
			baceptar.setTypeface( type2 );
			
			
			dialog.show();
			
			baceptar.setOnTouchListener( new View.OnTouchListener() {			
		            @Override
		            public boolean onTouch( View v, MotionEvent event ) {
		            	
		                if( event.getAction() == MotionEvent.ACTION_DOWN ) {
		                	
		                	baceptar.setBackgroundResource( R.drawable.boton_azul_rect_press );
		                	
		                } else if( event.getAction() == MotionEvent.ACTION_UP ) {
		                	
		                	baceptar.setBackgroundResource( R.drawable.boton_azul_rect );
		                	// Release only closes the dialog.
		                	dialog.cancel();
		                	
		                }
				       return false;
				    }
			});
			
		}

		
	// --------------------------------------------------------------------------------------
	// COSAS TOAST----------------------------------------------------------------------
	// --------------------------------------------------------------------------------------
		
		private void iniciaToast() {
	    	// Built on the application context, placed at the top of the screen and shown briefly;
	    	// cargaToast supplies its view later.
	    	toast = new Toast( getApplicationContext() );
	    	toast.setGravity( Gravity.TOP, 0, 0 );
	    	toast.setDuration( Toast.LENGTH_SHORT );
	    }
		
		
	// --------------------------------------------------------------------------------------
	// SOCIAL----------------------------------------------------------------------
	// --------------------------------------------------------------------------------------
		
		private void abreFacebook() {
			Intent intent = new Intent( Intent.ACTION_VIEW );
			intent.setData( Uri.parse( "fb://page/000000000000000" ) );
			// Lists the activities able to handle that link; with none, the same page is opened
			// through its web address instead.
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(
					intent, PackageManager.MATCH_DEFAULT_ONLY);
			// no Facebook app installed: open the page in the browser
			if (list.size() == 0) {
			    intent.setData(Uri.parse( "http://www.facebook.com/pages/ExampleStudio/000000000000000" ) );
			}
			startActivity( intent );
		}
		
		private void abreTwitter() {
			// Profile link opened in whatever app handles https links.
			String url = "https://twitter.com/ExampleStudio";
			Intent i = new Intent( Intent.ACTION_VIEW );
			i.setData( Uri.parse( url ) );
			startActivity( i );
		}
		
	
	// --------------------------------------------------------------------------------------
	// ASYNCHRONOS----------------------------------------------------------------------
	// --------------------------------------------------------------------------------------

		public class AsyncHttpPost extends AsyncTask<String, String, String> {
			
			/**
			 * Form fields to post; each entry becomes one name/value pair, in the HashMap's
			 * iteration order.
			 */
			private HashMap<String, String> mData = null;// post data
			/**
			 * Written on the worker thread in doInBackground and read in onPostExecute, which only
			 * runs after doInBackground has returned.
			 */
			private boolean error = false;
			 
			public AsyncHttpPost( HashMap<String, String> data ) {
			    
				mData = data;
			    error = false;
			   
			}
			 
			@Override
			protected String doInBackground( String... params ) {
			    
			    String str = "";
			   
			    HttpParams httpParameters = new BasicHttpParams();
			    // 5000 ms to connect and 5000 ms waiting for data, so a silent server fails after
			    // a few seconds instead of leaving the task hanging.
			    int timeoutConnection = 5000;
			    HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			    int timeoutSocket = 5000;
			    HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			    HttpClient client = new DefaultHttpClient(httpParameters);
			    
			    // Only the first URL passed to execute is used.
			    HttpPost post = new HttpPost(params[0]);  // in this case, params[0] is URL
			    ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			   
			    // Copies every entry of mData into the form body.
			    Set<String> keys = mData.keySet();
			    for (Iterator i = keys.iterator(); i.hasNext();) {
			    	String key = (String) i.next();
			    	String value = mData.get(key);
			    	nameValuePair.add(new BasicNameValuePair(key, value));
			    }
			     
			    try {
			    	// UTF-8 form encoding lets names with ñ or accents reach the server intact.
			    	post.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			        try {
			        	HttpResponse response = client.execute(post);
				        
				        HttpEntity httpEntity =  response.getEntity();
				        str = EntityUtils.toString(httpEntity);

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
			    }
			    // Outside the try blocks, so the connection manager is shut down after success and
			    // failure alike.
			    client.getConnectionManager().shutdown();
			   
			    // On failure str is still "" and error is true; onPostExecute ignores either case.
			    return str;
			    
			}
			 
			/**
			 * called after doInBackground method.
			 */
			@Override
			protected void onPostExecute( String result ) {
			    
				// Only a successful, non-empty reply changes the label; the "novedades" field is
				// shown as it arrives.
				if( !error && result != null && !"".equals( result ) ) {
					
					JSONObject obj = (JSONObject) JSONValue.parse( result );
	    			String news = obj.get( "novedades" ).toString();
	    			tnovedades.setText( news );
					
				} 
				
			}
			
		}
		
	// --------------------------------------------------------------------------------------
		
						
}
