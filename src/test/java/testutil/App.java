package testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.ralrevo.club.R;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Servidor;
import ui.V_Home;
import ui.V_Splash;

/** Walks the app as a person does, against the stand-in server started in-process. */
public final class App {
	private static Servidor servidor;

	private App() {
	}

	/** The stand-in server on Util.ip:8080, started once. */
	public static synchronized Servidor servidor() {
		if (servidor == null) {
			try {
				servidor = Servidor.start(8080);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return servidor;
	}

	/** A new stand-in server in place of the stopped one. */
	public static synchronized Servidor reiniciaServidor() {
		servidor = null;
		return servidor();
	}

	/** Runs the main looper for ms milliseconds of app time (postDelayed loops move on). */
	public static void pasa(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until cond holds, letting background requests finish; fails after 15 s. */
	public static void espera(BooleanSupplier cond) {
		long fin = System.currentTimeMillis() + 15000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < fin);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Starts the activity that from asked to start, as the system would, and returns it. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T sigue(Activity from) {
		Intent[] siguiente = new Intent[1];
		espera(() -> (siguiente[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			Class<T> clase = (Class<T>) Class.forName(siguiente[0].getComponent().getClassName());
			return Robolectric.buildActivity(clase, siguiente[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A finger on v and off again (the app's buttons act on OnTouchListener's DOWN or UP). */
	public static void toca(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
	}

	/** The text of the last custom toast shown, or null. */
	public static String toast() {
		Toast t = ShadowToast.getLatestToast();
		return t == null ? null : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
	}

	/** The app's start: the launcher intent opens V_Splash. */
	public static V_Splash arranca() {
		servidor();
		Intent i = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(V_Splash.class, i).setup().get();
	}

	/** From the start, signed out, a tap on the login button: V_Home once its news arrived. */
	public static V_Home entra() {
		if (AccessToken.getCurrentAccessToken() != null) {
			AccessToken.signOut();
		}
		V_Splash splash = arranca();
		splash.findViewById(R.id.login_button).performClick();
		V_Home home = sigue(splash);
		espera(() -> ((TextView) home.findViewById(R.id.tnovedades)).getText().length() > 0);
		return home;
	}

	/**
	 * Taps a cell of the home grid and returns the salon that opens. Cells: 0 Cinquillo, 1 Chinchón,
	 * 2 Escoba, 3 Mus, 4 Cinquillo C, 5 Siete y Media, 6 Culo, 7 Pocha, 8 Brisca.
	 */
	public static <T extends Activity> T abreSalon(V_Home home, int celda) {
		GridView grid = (GridView) home.findViewById(R.id.grid);
		View v = grid.getAdapter().getView(celda, null, grid);
		grid.performItemClick(v, celda, grid.getAdapter().getItemId(celda));
		return sigue(home);
	}
}
