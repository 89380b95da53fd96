package rallavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevo.club.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.function.BooleanSupplier;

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

	/** As espera, in bigger steps of app time: a whole game is many 2 s polls. */
	private static void hasta(BooleanSupplier cond) {
		long fin = System.currentTimeMillis() + 30000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < fin);
			pasa(400);
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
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

	@Test
	public void t7FinDePartidaRecuentoYOtra() {
		V_Mesa m = mesa(salon());
		long puntos = m.getSharedPreferences(m.getString(R.string.pref_id), 0).getLong("puntos", 0);
		// Each turn the local player takes the whole table (the client checks no sum), so wins.
		while (!visible(m, R.id.reltermina)) {
			hasta(() -> visible(m, R.id.baccion) || visible(m, R.id.reltermina));
			if (!visible(m, R.id.baccion)) break;
			pulsa(m, m.findViewById(R.id.mano0));
			for (int i = cartasEnMesa(m) - 1; i >= 0; i--) pulsa(m, m.findViewById(m.getResources().getIdentifier("carta" + i, "id", m.getPackageName())));
			toca(m.findViewById(R.id.baccion));
		}
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(4, ((ListView) d.findViewById(R.id.listaTermina)).getAdapter().getCount());
		assertEquals("¿Quieres seguir jugando?", texto(m, R.id.tespera));
		assertEquals(4, ((ListView) m.findViewById(R.id.listaJugs)).getAdapter().getCount());
		assertEquals(puntos + 1, m.getSharedPreferences(m.getString(R.string.pref_id), 0).getLong("puntos", 0));
		toca(m.findViewById(R.id.bsi));
		espera(() -> !visible(m, R.id.reltermina) && visible(m, R.id.mano2));
	}

	/** Drops the first hand card on the local turn and waits until another seat speaks. */
	private static void tiraUna(V_Mesa m) {
		espera(() -> visible(m, R.id.baccion) && visible(m, R.id.mano2));
		pulsa(m, m.findViewById(R.id.mano0));
		toca(m.findViewById(R.id.baccion));
		espera(() -> m.findViewById(R.id.bchat).isEnabled());
	}

	@Test
	public void t3ChatDeMesa() {
		V_Mesa m = mesa(salon());
		tiraUna(m);
		toca(m.findViewById(R.id.bchat));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.mensaje)).setText("x");
		toca(d.findViewById(R.id.baceptar));
		assertEquals(m.getString(R.string.m_mensaje_invalido), toast());
		toca(m.findViewById(R.id.bchat));
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.mensaje)).setText("buena mano");
		toca(d.findViewById(R.id.baceptar));
		ListView chat = (ListView) m.findViewById(R.id.listaChat);
		espera(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
		View fila = chat.getAdapter().getView(0, null, chat);
		assertEquals("buena mano", ((TextView) fila.findViewById(R.id.tmensaje)).getText().toString());
	}

	@Test
	public void t4AvatarDeUnRivalMientrasSePulsa() {
		V_Mesa m = mesa(salon());
		espera(() -> visible(m, R.id.tnombrehabla));
		View b = m.findViewById(R.id.bjug1);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String nombre = ((TextView) d.findViewById(R.id.tnombreavatar)).getText().toString();
		assertTrue(nombre.length() > 0 && !nombre.equals(texto(m, R.id.tjug)));
		assertNotNull(((ImageView) d.findViewById(R.id.amarraco)).getDrawable());
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(!d.isShowing());
	}

	@Test
	public void t5ColorDeMesaYReglas() {
		V_Mesa m = mesa(salon());
		toca(m.findViewById(R.id.bajustes));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcolor));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bazul));
		ImageView mesa = (ImageView) m.findViewById(R.id.mesa);
		assertEquals(R.drawable.mesa_azul, shadowOf(mesa.getDrawable()).getCreatedFromResId());
		toca(m.findViewById(R.id.bajustes));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.breglas));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(m.getString(R.string.m_reglas_escoba), ((TextView) d.findViewById(R.id.treglas)).getText().toString());
	}

	@Test
	public void t6SalirConPenalizacionYS10MesaBloqueada() {
		V_Salon s = salon();
		V_Mesa m = mesa(s);
		espera(() -> visible(m, R.id.tnombrehabla));
		toca(m.findViewById(R.id.bcerrar));
		Dialog menu = ShadowDialog.getLatestDialog();
		assertEquals(4, ((ListView) menu.findViewById(R.id.listaMenu)).getAdapter().getCount());
		toca(menu.findViewById(R.id.bsalir));
		Dialog pena = ShadowDialog.getLatestDialog();
		assertTrue(pena != menu && pena.findViewById(R.id.tpenalizacion) != null);
		toca(pena.findViewById(R.id.bsalir));
		espera(m::isFinishing);
		ListView lm = (ListView) s.findViewById(R.id.listaMesas);
		lm.performItemClick(lm.getChildAt(1), 1, 1);
		assertTrue(toast().startsWith("Penalizado, espera"));
	}
}
