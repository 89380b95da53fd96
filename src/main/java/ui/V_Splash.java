/*
 * Runs the start screen: it goes full-screen, sets up the Facebook SDK and analytics, then either
 * forwards a user who already has a login token straight to V_Home or shows the Facebook login
 * button. When the SDK reports a new token after login, the AccessTokenTracker takes the same
 * path: saveUserIdAndGo stores the user ID in the app preferences, then goHome replaces this
 * activity. init and adjust then bind the views and size every one of them in pixels from the
 * screen metrics. Two image buttons open the studio's Facebook and Twitter pages.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.widget.LoginButton;
import com.google.analytics.tracking.android.EasyTracker;
import com.ralrevo.club.R;

import java.util.List;

import util.Util;

public class V_Splash extends Activity {
	
	  /**
	   * Cached in onCreate, but onStart and onStop call EasyTracker.getInstance again instead of
	   * reading this field.
	   */
	  private EasyTracker easyTracker = null;
	  
	  private TextView ttitulo, tinicial, tfinal, tpie;
	  private ImageView palo0, palo1, palo2, palo3;
	  private Button bfb, btw;
	  
	  /**
	   * Screen size in pixels, filled in onCreate before adjust runs; every size and margin in
	   * adjust is derived from these two values.
	   */
	  private int myWidth, myHeight;
	  
	  private SharedPreferences pref;
	  
	  private Util util;
	  
	  /**
	   * Created in onCreate and stopped in onDestroy; it reacts only to token changes that happen
	   * while this activity is alive.
	   */
	  AccessTokenTracker accessTokenTracker; 
	  AccessToken accessToken;

	  CallbackManager callbackManager; 
	  private LoginButton loginButton;
	  
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	   super.onCreate(savedInstanceState);
	   // requestWindowFeature has to be called before setContentView, or Android throws an
	   // AndroidRuntimeException.
	   requestWindowFeature(Window.FEATURE_NO_TITLE);
	   getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	   WindowManager.LayoutParams.FLAG_FULLSCREEN);
	   // The SDK is initialised before setContentView, because inflating the layout creates the
	   // LoginButton widget, which relies on the SDK.
	   FacebookSdk.sdkInitialize(getApplicationContext());
	   
	   setContentView(R.layout.v_splash);
	   
	   pref = getSharedPreferences(getString(R.string.pref_id), Context.MODE_PRIVATE);
	   
	   easyTracker = EasyTracker.getInstance(this);
	   
	   DisplayMetrics metrics = new DisplayMetrics();
	   getWindowManager().getDefaultDisplay().getMetrics(metrics);
	   myHeight = metrics.heightPixels;
	   myWidth  = metrics.widthPixels;
	   
	   util = new Util(getApplicationContext());
	   
	   callbackManager = CallbackManager.Factory.create();

	   // Starts hidden so a returning user with a saved token never sees it; the else branch below
	   // makes it visible only when no token exists.
	   loginButton = (LoginButton) findViewById(R.id.login_button);
	   loginButton.setVisibility(View.INVISIBLE);
	   
	   loginButton.setReadPermissions("public_profile","user_friends");
	   
	   
	   // The callback fires when login finishes and the SDK sets a new current token; a null
	   // token, as on logout, is ignored.
	   accessTokenTracker = new AccessTokenTracker() {
	    @Override
	    protected void onCurrentAccessTokenChanged(
	    		AccessToken oldAccessToken, 
	    		AccessToken currentAccessToken) {
	     
	    	if (currentAccessToken != null) {
	    		saveUserIdAndGo(currentAccessToken.getUserId());
	    	}
	    	
	    }
	   };
	   // A token kept from an earlier session skips login entirely; init and adjust still run on
	   // this activity even though it is already finishing.
	   accessToken = AccessToken.getCurrentAccessToken();
	   if( accessToken != null ) {
		   saveUserIdAndGo(accessToken.getUserId());
	   } else {
		   loginButton.setVisibility(View.VISIBLE);
	   }
	   
	   
	   // init must come first, because adjust reads the view fields that init assigns and would
	   // throw a NullPointerException on them otherwise.
	   init();
	   adjust();
	   
	  }

	  @Override
	  protected void onActivityResult(
	    int requestCode, 
	    int resultCode, 
	    Intent data) {
	      
	   super.onActivityResult(requestCode, resultCode, data);
	    
	   // Passes the login activity's result to the SDK, which is how a login started from
	   // loginButton completes and updates the token the tracker watches.
	   callbackManager.onActivityResult(
	     requestCode, 
	     resultCode, 
	     data);
	  }
	  
	  @Override
	  public void onStart() {
	   super.onStart();

	   // Paired with activityStop in onStop so analytics counts only the time this screen is
	   // visible.
	   EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
      super.onStop();

      EasyTracker.getInstance(this).activityStop(this);
    }
    
    @Override
    public void onDestroy() {
		 super.onDestroy();
		 // Stops the tracker so it does not keep receiving token broadcasts after the activity is
		 // gone.
		 accessTokenTracker.stopTracking();
	}
    
  	private void saveUserIdAndGo(String user_id) {
  		// commit writes synchronously, so userID is already stored when V_Home starts and reads
  		// the preferences.
  		SharedPreferences.Editor editor = pref.edit();
		editor.putString("userID", user_id);
		editor.commit();

		goHome();
  	}
	
  	private void goHome(){
    	Intent intent = new Intent(getApplicationContext(),V_Home.class);
    	// CLEAR_TASK together with NEW_TASK empties the back stack, so pressing Back on V_Home
    	// cannot return to this screen.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	startActivity(intent);
    	// overridePendingTransition only takes effect when called right after startActivity; both
    	// fade animations live under drawable resources.
    	overridePendingTransition(R.drawable.fadein, R.drawable.fadeout);
    	finish();
    }
    
    private void init() {
    	ttitulo  = (TextView) this.findViewById(R.id.ttitulo);
    	tinicial = (TextView) this.findViewById(R.id.tinicial);
    	tfinal   = (TextView) this.findViewById(R.id.tfinal);
    	tpie   = (TextView) this.findViewById(R.id.tpie);
    
    	palo0 = (ImageView) this.findViewById(R.id.palo0);
    	palo1 = (ImageView) this.findViewById(R.id.palo1);
    	palo2 = (ImageView) this.findViewById(R.id.palo2);
    	palo3 = (ImageView) this.findViewById(R.id.palo3);
    	
        bfb  = (Button) this.findViewById(R.id.bfb);
        // Swaps in the pressed image on DOWN and restores it on UP before opening the page;
        // returning false lets the button's normal touch handling continue.
        bfb.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					bfb.setBackgroundResource(R.drawable.boton_fb_press);
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					bfb.setBackgroundResource(R.drawable.boton_fb);
					abreFacebook();
				}
				return false;
			}
		});
        	
        btw = (Button) this.findViewById(R.id.btw);
        btw.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					btw.setBackgroundResource(R.drawable.boton_tw_press);
				} else if(event.getAction() == MotionEvent.ACTION_UP){
					btw.setBackgroundResource(R.drawable.boton_tw);
					abreTwitter();
				}
				return false;
			}
		});
        
    }
    
	private void adjust() {	
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF");
		Typeface.createFromAsset(getAssets(),"fonts/BRLNSD.ttf");
		Typeface type4 = Typeface.createFromAsset(getAssets(),"fonts/MAIANB.TTF");
		
		// The dissolve animation is applied only to the title.
		Animation dissolve1 = AnimationUtils.loadAnimation(V_Splash.this, R.drawable.dissolve1);
		
		RelativeLayout.LayoutParams UIparams = new RelativeLayout.LayoutParams(
    			ttitulo.getLayoutParams());
		UIparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// Example on a 1080x1920 screen: top margin 1920/75 = 25 px and title text 1080*8/50 = 172
		// px.
		UIparams.topMargin = myHeight/75;
		ttitulo.setLayoutParams(UIparams);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*8/50);
		ttitulo.setTypeface(type4);
		ttitulo.startAnimation(dissolve1);
		
		// Four square images, each 18% of the width; the first is indented 12% and the others sit
		// 2% apart in a row under the title, so the row ends at 12+4*18+3*2 = 90% of the width.
		UIparams = new RelativeLayout.LayoutParams(
				myWidth*18/100, 
				myWidth*18/100);
		UIparams.addRule(RelativeLayout.BELOW, ttitulo.getId());
		UIparams.leftMargin= 	myWidth*12/100;
        UIparams.topMargin= 	myHeight/120;
		palo0.setLayoutParams(UIparams);
		
		UIparams = new RelativeLayout.LayoutParams(
				myWidth*18/100, 
				myWidth*18/100);
		UIparams.addRule(RelativeLayout.BELOW, ttitulo.getId());
		UIparams.addRule(RelativeLayout.RIGHT_OF, palo0.getId());
		UIparams.leftMargin= 	myWidth*2/100;
		UIparams.topMargin= 	myHeight/120;
		palo1.setLayoutParams(UIparams);
		
		UIparams = new RelativeLayout.LayoutParams(
				myWidth*18/100, 
				myWidth*18/100);
		UIparams.addRule(RelativeLayout.BELOW, ttitulo.getId());
		UIparams.addRule(RelativeLayout.RIGHT_OF, palo1.getId());
		UIparams.leftMargin= 	myWidth*2/100;
		UIparams.topMargin= 	myHeight/120;
		palo2.setLayoutParams(UIparams);
		
		UIparams = new RelativeLayout.LayoutParams(
				myWidth*18/100, 
				myWidth*18/100);
		UIparams.addRule(RelativeLayout.BELOW, ttitulo.getId());
		UIparams.addRule(RelativeLayout.RIGHT_OF, palo2.getId());
		UIparams.leftMargin= 	myWidth*2/100;
		UIparams.topMargin= 	myHeight/120;
		palo3.setLayoutParams(UIparams);
		
		
		
		UIparams = new RelativeLayout.LayoutParams(
    			tinicial.getLayoutParams());
		UIparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		UIparams.addRule(RelativeLayout.BELOW, palo3.getId());
		// The greeting is centred one twelfth of the screen height below the row of images.
		UIparams.topMargin = myHeight/12;
        tinicial.setLayoutParams(UIparams);
		tinicial.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		tinicial.setTypeface(type2);
		tinicial.setText("Bienvenido!");
				
		// Keeps the width from the XML but forces the height to half the screen and centres the
		// button in both directions; its text is 6% of the width.
		UIparams = new RelativeLayout.LayoutParams(
    			loginButton.getLayoutParams().width, 
    			myHeight/2);
		UIparams.addRule(RelativeLayout.CENTER_VERTICAL);
		UIparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		loginButton.setLayoutParams(UIparams);
		loginButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		loginButton.setTypeface(type2);
		
		
		UIparams = new RelativeLayout.LayoutParams(
    			tfinal.getLayoutParams());
		UIparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The notice is anchored below the login button, so moving the button also moves this text
		// and the two buttons under it.
		UIparams.addRule(RelativeLayout.BELOW, loginButton.getId());
		UIparams.topMargin = myHeight/40;
		tfinal.setLayoutParams(UIparams);
		tfinal.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tfinal.setTypeface(type2);
		tfinal.setText("No publicaremos nada en tu nombre"); 	
		
		
		
		// Square buttons of height/18 each. The left margin width/2 - height/18 puts this button's
		// right edge on the centre line. On 1080x1920 that gives a 106 px side, a left edge at 434
		// and a right edge at 540, with the Twitter button starting at 540 + 1080/65 = 556.
		UIparams = new RelativeLayout.LayoutParams(
				myHeight/18, 
				myHeight/18);
		UIparams.addRule(RelativeLayout.BELOW, tfinal.getId());
		// Pushes the pair down by a third of the screen minus one button height, measured from the
		// bottom of tfinal.
		UIparams.topMargin = myHeight/3-myHeight/18;
		UIparams.leftMargin = myWidth/2-myHeight/18;
		bfb.setLayoutParams(UIparams);
		
		UIparams = new RelativeLayout.LayoutParams(
				myHeight/18, 
				myHeight/18);
		UIparams.addRule(RelativeLayout.RIGHT_OF, bfb.getId());
		UIparams.addRule(RelativeLayout.BELOW, tfinal.getId());
		UIparams.topMargin = myHeight/3-myHeight/18;
		UIparams.leftMargin = myWidth/65;
		btw.setLayoutParams(UIparams);
		
		
		
		UIparams = new RelativeLayout.LayoutParams(
    			tpie.getLayoutParams());
		UIparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// There is no BELOW rule, so this margin is measured from the parent's top; on a 1920 px
		// screen the footer starts at 1920 - 128 = 1792, within the last fifteenth of the screen.
		UIparams.topMargin = myHeight - myHeight/15;
		tpie.setLayoutParams(UIparams);
		tpie.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tpie.setTypeface(type2);
		tpie.setText("Acme Studio"); 		
	}	
	
	private void abreFacebook() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("fb://page/100000000000001"));
        List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        // No app handles the fb:// link, so open the web page instead
        if (list.size() == 0) {
            intent.setData(Uri.parse("http://www.facebook.com/pages/AcmeStudio/100000000000001")); 
        }
        startActivity(intent);
	}
	
	private void abreTwitter() {
		// Unlike abreFacebook, there is no handler check here; the https link goes to whichever
		// app handles web URLs.
		String url = "https://twitter.com/AcmeStudio";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
		
	}
	
	
}
