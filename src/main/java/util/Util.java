/*
 * Shared helpers for the card-game client: MD5 hex hashing, e-mail and random-number utilities, a
 * network check, second- and millisecond-based timestamps, and a timed penalty with a points
 * balance, both kept in SharedPreferences. penaliza sets the penalty flag and timestamp that
 * penalizado and minutosPenalizacion later read. actualizaPuntuacionActual adds to the stored
 * points and sends the new total to the server through AsyncHttpPost, cancelling any earlier send
 * that is still running. The server address and the per-game service paths are exposed as static
 * strings.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.apache.http.util.EntityUtils;

public class Util {
	
	private Context context;
	
	public Util(Context p_context) {
		context = p_context;
	}
	
	/**
	 * Read once from the club.ip system property, falling back to the default when the property is
	 * unset.
	 */
	public static String ip = System.getProperty("club.ip", "203.0.113.10");
	/**
	 * Built from ip only when the class initialises, so assigning ip later does not change
	 * DOMINIO.
	 */
	public static String DOMINIO 	    = "http://"+ip+":8080";
	
	public static String SRV_PUNT_TXL   = "/punt_txl_club";
	public static String SRV_TXL   		= "/txl_club";
	public static String SRV_CINQ	    = "/cc_cinquillo";
	public static String SRV_CHIN	    = "/cc_chinchon";
	public static String SRV_CABRON	    = "/cc_cabron";
	public static String SRV_ESCOBA	    = "/cc_escoba";
	public static String SRV_SIETE	    = "/cc_siete";
	public static String SRV_BRISCA	    = "/cc_brisca";
	public static String SRV_POCHA	    = "/cc_pocha";
	public static String SRV_CULO	    = "/cc_culo";
	public static String SRV_MUS	    = "/cc_mus";
	
	/**
	 * Contains the literal token [user_id], so it is a template and not usable as a URL as it
	 * stands.
	 */
	public static String URL_IMA_FB		= "https://graph.facebook.com/[user_id]/picture?type=large&width=200&height=200";
	
	public static int TIEMPO_VERSION = 30;
	public static int VERSION_CODE = 1;
	
	public static String URL_PLAY_TXL = "market://search?q=pub:AcmeStudio";
	public static String URL_AMAZON_TXL = "http://www.amazon.com/gp/mas/dl/android?s=Acme%20Studio";
	public static String FB_APP_LINK = "https://fb.me/FB_APP_LINK_ID";
	public static String FB_APP_IMG = "http://www.acmestudio.example/facebook-app/1200X628.png";
	
	private AsyncHttpPost asyncHttpPost;
	
	public static enum juegos {
			CINQUILLO,
			CHINCHON,
			CCABRON,
			ESCOBA,
			SIETE,
			BRISCA,
			POCHA,
			CULO,
			MUS
	}
	
	/**
	 * Penalty length in seconds (300), compared against the gap between two getTimestamp values.
	 */
	private int TIEMPO_BANNED = 60*5;

	public String md5(String s){
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input hashes as that
            // charset's bytes; each byte becomes two lowercase hex digits, giving 32 characters in
            // all.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();
 
            StringBuffer hexString = new StringBuffer();
            for (int i=0; i<messageDigest.length; i++)
                hexString.append(String.format("%02x", 0xFF & messageDigest[i]));
            return hexString.toString();
 
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
	
	public boolean mailCorrecto(String Email) {	
		String pttn = "^.+@.+\\.[a-zA-Z]+";
		Pattern p = Pattern.compile(pttn);
		Matcher m = p.matcher(Email);		
		return m.matches();
	}
	
	public static int aleatorio(int min,int max) {
		Random r=new Random();
		// The bounds are inclusive: for min=1 and max=6, nextInt(6) gives 0..5, shifted to 1..6.
		// If max is less than min, the bound is not positive and nextInt throws.
		int alea=r.nextInt(max-min+1)+min;		 
		return alea;			 
	}
	
	public boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // A network that is still connecting already counts as online; with no active network,
	    // getActiveNetworkInfo returns null and the method returns false.
	    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
	        return true;
	    }
	    return false;
	}
	
	
	public static Long getTimestampLong() {
		return System.currentTimeMillis();
	}
	
	public static String getTimestamp() {
		// Whole seconds, unlike getTimestampLong, which returns milliseconds; the penalty logic
		// stores and compares this form.
		Long tsLong = System.currentTimeMillis()/1000;
		return tsLong.toString();
	}
	
	public String generaCadena(ArrayList<String> selects) {
		// An empty list throws at get(0); the list a, b gives [a,b].
		String res = "[" + selects.get(0);
		for (int i=1;i<selects.size();i++) {
			res+= ","+selects.get(i);
		}
		res+="]";
		return res;
	}
	
	public String generaCadena(String[] selects) {
		String res = "[" + selects[0];
		// Always reads indices 0 to 3, so the array must have at least four elements; later
		// entries are ignored.
		for (int i=1;i<4;i++) {
			res+= ","+selects[i];
		}
		res+="]";
		return res;
	}
	
	public boolean penalizado(SharedPreferences pref) {
		boolean res = false;
		if (pref.getInt("penalizado", 0)==1) {
			String actual = getTimestamp();
			String banned = pref.getString("time_banned", "");
			// time_banned must hold the number penaliza wrote, or Long.valueOf throws. Once more
			// than 300 seconds have passed, the flag is cleared and false is returned.
			if (Long.valueOf(actual)-Long.valueOf(banned)>TIEMPO_BANNED) {
				SharedPreferences.Editor editor = pref.edit();
				editor.putInt("penalizado", 0);
				editor.commit();
			} else {
				res = true;
			}
		}
		return res;
	}
	
	public void penaliza(SharedPreferences pref) {
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("penalizado", 1);
		editor.putString("time_banned", getTimestamp());
		// The decrement is skipped at zero, so a penalty never drives the points below zero.
		if (pref.getLong("puntos", 0)>0) {
			editor.putLong("puntos", pref.getLong("puntos", 0)-1);
		}
		editor.commit();
	}
	
	public int minutosPenalizacion(SharedPreferences pref) {
		// Example: 130 seconds after the penalty, (300-130)/60 = 2; integer division truncates, so
		// the last 59 seconds report 0.
		int tiempo = (int) (Long.valueOf(getTimestamp())-Long.valueOf(pref.getString("time_banned", "")));
		return (TIEMPO_BANNED-tiempo)/60;
	}
	
	public static String puntosPretty(long puntos) {
		String res = "";
		if (puntos<1000) {
			res = ""+puntos;
		} else if ((puntos/1000)<1000) {
			// 1500 gives 1.5 K and 2500000 gives 2.5 M; String.format follows the default locale,
			// so the decimal separator can be a comma. From 1000000000 upward no branch matches
			// and the result is an empty string.
			res = String.format("%.1f", (float) (puntos/1000f))+" K";
		} else if ((puntos/(1000*1000))<1000) {
			res = String.format("%.1f", (float) (puntos/(1000f*1000f)))+" M";
		}
		
		return res;
	}
	
	/**
	 * Same formatting as puntosPretty(long), applied to the stored points.
	 */
	public static String puntosPretty(SharedPreferences pref) {
		long puntos = pref.getLong("puntos", 0);
		String res = "";
		if (puntos<1000) {
			res = ""+puntos;
		} else if ((puntos/1000)<1000) {
			res = String.format("%.1f", (float) (puntos/1000f))+" K";
		} else if ((puntos/(1000*1000))<1000) {
			res = String.format("%.1f", (float) (puntos/(1000f*1000f)))+" M";
		}
		
		return res;
	}
	
	public long puntuacionActual(SharedPreferences pref) {
		return pref.getLong("puntos", 0);
	}
	
	public void actualizaPuntuacionActual(SharedPreferences pref ,long puntos) {
		long res = pref.getLong("puntos", 0)+puntos;
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong("puntos", res);
		editor.commit();
		// Every change is sent to the server right after the local commit.
		enviaPuntuacion(pref);
	}
	
	private void enviaPuntuacion(SharedPreferences pref) {
		HashMap<String, String> data = new HashMap<String, String>();
    	data.put("service","guarda_puntos");
    	data.put("user_id", pref.getString("userID", ""));
    	data.put("nombre", pref.getString("nombre", "jug"));
    	data.put("puntos", ""+pref.getLong("puntos", 0));

    	if (asyncHttpPost!=null) {
    		// Cancelling the previous task keeps at most one send running from this Util; the
    		// newest total replaces an older one that has not finished.
    		asyncHttpPost.cancel(true);
    	}
    	asyncHttpPost = new AsyncHttpPost(data, 0, pref);
		asyncHttpPost.execute(DOMINIO+Util.SRV_PUNT_TXL);
	}
	
	/**
	 * An inner class, so each task holds a reference to its enclosing Util; tipo and pref are
	 * stored but not read in this class.
	 */
	public class AsyncHttpPost extends AsyncTask<String, String, String> {
		private HashMap<String, String> mData = null;
		protected boolean error = false;
		protected int tipo;
		SharedPreferences pref;
	    
		public AsyncHttpPost(HashMap<String, String> data, int p_tipo, SharedPreferences p_pref) {
	        mData = data;
	        error = false;
	        tipo = p_tipo;
	        pref = p_pref;
	    }
	    
	    @Override
		protected String doInBackground(String... params) {
	    	String result = "";
	    	 
			HttpParams httpParameters = new BasicHttpParams();
			// Set the timeout in milliseconds until a connection is established.
			int timeoutConnection = 5000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			// Set the default socket timeout (SO_TIMEOUT) 
			// in milliseconds which is the timeout for waiting for data.
			int timeoutSocket = 5000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			HttpClient client = new DefaultHttpClient(httpParameters);
			// params[0] is the full URL; the map entries are sent as a UTF-8 form body.
			HttpPost post = new HttpPost(params[0]);
			
			ArrayList<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(); 
			Iterator<String> it = mData.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				nameValuePair.add(new BasicNameValuePair(key, mData.get(key)));
			}
			
			try {
				post.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
				try {
					HttpResponse response = client.execute(post);
					HttpEntity httpEntity = response.getEntity();
					result = EntityUtils.toString(httpEntity);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Any failure sets error and leaves the result empty; the calling thread gets
					// no exception.
					error=true;
				} catch (IOException e) {
					e.printStackTrace();
					error=true;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				error=true;
			}
			// The connection manager is shut down after every request, since each call builds its
			// own client.
			client.getConnectionManager().shutdown();
			
			return result;
	    }
	    
	    @Override
		protected void onPostExecute(String result) {
	    }
	}
	
}
