package valbero;

import android.app.Activity;

/** Placeholder until the table screen is written. */
public class V_Mesa extends Activity {
	public void respuestaPull(String result, boolean error, int tipo) {
	}
}
