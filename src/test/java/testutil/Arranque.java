package testutil;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher does (ui.V_Splash) under Robolectric, with the stand-in server
 * up, and prints what the screen shows. Run: mvn test -Dtest=Arranque
 */
@RunWith(RobolectricTestRunner.class)
public class Arranque {
	@Test
	public void arranca() {
		Activity splash = App.arranca();
		System.out.println("== " + splash.getClass().getName() + " (servidor en " + util.Util.DOMINIO + ")");
		muestra(splash.getWindow().getDecorView());
	}

	private static void muestra(View v) {
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) muestra(((ViewGroup) v).getChildAt(i));
		}
	}
}
