package rallavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testutil.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevo.club.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import util.Util;

/** Escoba: the salon and table jobs, from the app's start against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class EscobaTest {

	@Before
	public void servidorNuevo() {
		servidor().stop();
		reiniciaServidor();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** A finger down and up on the screen at the middle of v (the table reads Activity touches). */
	private static void pulsa(Activity a, View v) {
		pasa(50);
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	private static V_Salon salon() {
		return abreSalon(entra(), 2);
	}

	/** Taps the first table, joins it, runs antes once joined, and waits for the table screen. */
	private static V_Mesa mesa(V_Salon s, Runnable antes) {
		ListView lm = (ListView) s.findViewById(R.id.listaMesas);
		lm.performItemClick(lm.getChildAt(0), 0, 0);
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		Dialog cargando = ShadowDialog.getLatestDialog();
		espera(() -> !cargando.isShowing());
		antes.run();
		return sigue(s);
	}

	private static V_Mesa mesa(V_Salon s) {
		return mesa(s, () -> { });
	}

	/** A request of another person ("otro", on another phone) to the Escoba service. */
	private static JSONObject otro(String... campos) {
		try {
			StringBuilder b = new StringBuilder("uuid=otro&nombre=Otro&id_mesa=0&id_salon=1");
			for (int i = 0; i < campos.length; i += 2) b.append('&').append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMINIO + Util.SRV_ESCOBA).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(b.toString().getBytes("UTF-8"));
			return (JSONObject) JSONValue.parse(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static int cartasEnMesa(V_Mesa m) {
		int n = 0;
		for (int i = 0; i < 12; i++) if (visible(m, m.getResources().getIdentifier("carta" + i, "id", m.getPackageName()))) n++;
		return n;
	}

	@Test
	public void t1MesaMuestraElEstado() {
		V_Mesa m = mesa(salon());
		espera(() -> visible(m, R.id.mano2) && visible(m, R.id.tnombrehabla));
		assertNotNull(((ImageView) m.findViewById(R.id.mano0)).getDrawable());
		assertEquals(4, cartasEnMesa(m));
		assertTrue(visible(m, R.id.atras00) && visible(m, R.id.atras12) && visible(m, R.id.atras22));
		assertEquals("Habla", texto(m, R.id.tinfohabla));
		assertEquals(texto(m, R.id.tjug), texto(m, R.id.tnombrehabla));
		assertTrue(texto(m, R.id.ttiempohabla).startsWith("00:"));
		assertTrue(visible(m, R.id.baccion));
		assertEquals("Tirar", texto(m, R.id.baccion));
	}

	@Test
	public void t2LlevaCartasYMarcaLaEscoba() {
		// Another person sits next (seat 1, on the right) and later takes the whole table.
		V_Mesa m = mesa(salon(), () -> assertEquals(0L, otro("service", "con_mesa").get("error")));
		espera(() -> visible(m, R.id.baccion) && visible(m, R.id.mano2));
		pulsa(m, m.findViewById(R.id.mano0));
		pulsa(m, m.findViewById(R.id.carta0));
		toca(m.findViewById(R.id.baccion));
		assertTrue(visible(m, R.id.progreso));
		espera(() -> !visible(m, R.id.mano2) && cartasEnMesa(m) == 5);
		espera(() -> cartasEnMesa(m) == 3 && !visible(m, R.id.baccion));
		JSONObject[] r = new JSONObject[1];
		espera(() -> (r[0] = otro("service", "quien_habla")).get("habla").equals(1L) && r[0].get("fase").equals(0L));
		StringBuilder d = new StringBuilder("[" + ((JSONObject) ((JSONArray) r[0].get("mano")).get(0)).get("carta"));
		for (Object o : (JSONArray) r[0].get("juego")) if (!((JSONObject) o).get("sjuego").equals(" ")) d.append(',').append(((JSONObject) o).get("sjuego"));
		otro("service", "decision_jug", "decision", d + "]", "num", "4");
		espera(() -> visible(m, R.id.tjug1));
		assertEquals(0, cartasEnMesa(m));
		assertEquals("¡Escoba!", texto(m, R.id.tjug1));
	}
}
