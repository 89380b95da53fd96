package drarorix;

import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevo.club.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;

import util.Util;

/** The Mus salon and table as a person walks them, for the tests of this package. */
final class MusApp {

	private MusApp() {
	}

	/** From the app's start: home, then the Mus cell, once the first salon reply is shown. */
	static V_Salon salon() {
		V_Salon s = abreSalon(entra(), 3);
		espera(() -> texto(s, R.id.tinfo).contains("online"));
		return s;
	}

	static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static SharedPreferences pref(Activity a) {
		return a.getSharedPreferences(a.getString(R.string.pref_id), 0);
	}

	static GridView grid(V_Salon s) {
		return (GridView) s.findViewById(R.id.listaMesas);
	}

	/** The cell the grid shows at pos (one team of one table). */
	static View celda(V_Salon s, int pos) {
		return grid(s).getAdapter().getView(pos, null, grid(s));
	}

	/** The two names of a cell, "seat0/seat1" of that team. */
	static String nombres(V_Salon s, int pos) {
		return texto(celda(s, pos), R.id.tjug0) + "/" + texto(celda(s, pos), R.id.tjug1);
	}

	/** Grid position of team 0 of the first table with its four seats free. */
	static int mesaLibre(V_Salon s) {
		for (int i = 0; i < grid(s).getAdapter().getCount(); i += 2) {
			if ((nombres(s, i) + nombres(s, i + 1)).equals("-/--/-")) return i;
		}
		throw new AssertionError("no free table");
	}

	static void tocaCelda(V_Salon s, int pos) {
		GridView g = grid(s);
		g.performItemClick(g.getAdapter().getView(pos, null, g), pos, pos);
	}

	/** Taps the cell of that team at a free table and joins from the dialog; returns the grid position. */
	static int une(V_Salon s, int equipo) {
		int pos = mesaLibre(s) + equipo;
		tocaCelda(s, pos);
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		return pos;
	}

	/** Joins a free table's team and follows to the table once its first state is shown. */
	static V_Mesa mesa(V_Salon s, int equipo) {
		une(s, equipo);
		V_Mesa m = sigue(s);
		espera(() -> texto(m, R.id.tpuntose0).length() > 0);
		return m;
	}

	static Dialog dialogo() {
		return ShadowDialog.getLatestDialog();
	}

	static boolean visto(Activity a, int id) {
		return a.findViewById(id).isShown();
	}

	/** Waits until the view is shown (the table polls every 2 s, one automatic move a poll). */
	static void esperaVer(Activity a, int id) {
		espera(() -> visto(a, id));
	}

	/** The card code a hand slot shows ("12o"), from the drawable it was given. */
	static String carta(V_Mesa m, int i) {
		ImageView v = (ImageView) m.findViewById(m.getResources().getIdentifier("mano" + i, "id", m.getPackageName()));
		int id = shadowOf(v.getDrawable()).getCreatedFromResId();
		return m.getResources().getResourceEntryName(id).substring(6);
	}

	/** A finger on the middle of hand slot i (the table takes card taps in onTouchEvent). */
	static void tocaCarta(V_Mesa m, int i) {
		View v = m.findViewById(m.getResources().getIdentifier("mano" + i, "id", m.getPackageName()));
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		m.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		m.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Another client's POST to the stand-in server (form fields k1, v1, k2, v2...); the reply body. */
	static String envia(String ruta, String... campos) {
		try {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < campos.length; i += 2) {
				b.append(i == 0 ? "" : "&").append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], StandardCharsets.UTF_8));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMINIO + ruta).openConnection();
			c.setDoOutput(true);
			try (OutputStream o = c.getOutputStream()) {
				o.write(b.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
