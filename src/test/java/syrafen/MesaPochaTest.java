package syrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.SalonJobs.*;
import static testutil.App.*;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevo.club.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servidor;
import ui.V_Home;
import util.Util;

/** The Pocha table, reached from the app's start through the salon, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MesaPochaTest {

	private V_Salon salon;

	@Before
	public void servidorNuevo() {
		servidor().stop();
		reiniciaServidor();
	}

	/** Signs in, joins table 0 of the Pocha salon and waits for the first state. */
	private V_Mesa mesa() {
		V_Home home = entra();
		salon = salon(home, 7);
		sienta(salon, "Pocha");
		V_Mesa m = sigue(salon);
		espera(() -> texto(m, R.id.tinfohabla).length() > 0);
		return m;
	}

	/** Lets the table poll (app time runs faster than espera's) until cond holds; fails after 30 s. */
	private static void hasta(BooleanSupplier cond) {
		long fin = System.currentTimeMillis() + 30000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < fin);
			pasa(500);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static boolean visible(V_Mesa m, int id) {
		return m.findViewById(id).isShown();
	}

	private static View vista(V_Mesa m, String nombre) {
		return m.findViewById(m.getResources().getIdentifier(nombre, "id", m.getPackageName()));
	}

	private static int cuantas(V_Mesa m, String prefijo, int n) {
		int r = 0;
		for (int i = 0; i < n; i++) if (vista(m, prefijo + i).isShown()) r++;
		return r;
	}

	private static boolean rojo(V_Mesa m) {
		return ((TextView) m.findViewById(R.id.tnumapuesta)).getCurrentTextColor() == m.getResources().getColor(R.color.color_rojo);
	}

	/** Waits for the local turn (bid panel or "Tirar") or the end view. */
	private static void esperaTurno(V_Mesa m) {
		hasta(() -> visible(m, R.id.relapuesta) || visible(m, R.id.baccion) || visible(m, R.id.reltermina));
	}

	/** A finger on hand card i (where the next card does not cover it), then "Tirar"; true if sent. */
	private static boolean tira(V_Mesa m, int i) {
		View c = vista(m, "mano" + i);
		long t = SystemClock.uptimeMillis();
		m.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.getLeft() + 2, c.getTop() + 10, 0));
		toca(m.findViewById(R.id.baccion));
		return !visible(m, R.id.baccion);
	}

	/** The local move: bid 1 (2 if 1 is forbidden), or the first card the rules let go. */
	private static void juega(V_Mesa m) {
		if (visible(m, R.id.relapuesta)) {
			toca(m.findViewById(R.id.bmas));
			if (rojo(m)) toca(m.findViewById(R.id.bmas));
			toca(m.findViewById(R.id.baceptar));
		} else if (visible(m, R.id.baccion)) {
			for (int i = 0; !tira(m, i); i++);
		}
	}

	@Test
	public void muestraManoDorsosTriunfoYTurno() {
		V_Mesa m = mesa();
		assertEquals(5, cuantas(m, "mano", 10));
		for (int fila = 0; fila < 3; fila++) assertEquals(5, cuantas(m, "atras" + fila, 10));
		assertTrue(visible(m, R.id.itriunfo));
		assertEquals("Habla", texto(m, R.id.tinfohabla));
		assertTrue(texto(m, R.id.ttiempohabla).matches("\\d\\d:\\d\\d"));
		assertEquals("jug", cabecera(m).getText().toString());
		assertEquals("0", texto(m, R.id.tpunt));
		// The bids of the seats that have bid show as "won/bid B"; then the first trick's cards.
		while (cuantas(m, "carta", 4) == 0) {
			juega(m);
			pasa(2000);
			hasta(() -> cuantas(m, "carta", 4) > 0 || visible(m, R.id.relapuesta) || visible(m, R.id.baccion));
		}
		assertTrue(texto(m, R.id.tbazas0).matches("0/\\d B"));
		assertTrue(visible(m, R.id.iinicial));
	}

	@Test
	public void apuestaConMasYMenosYTiraUnaCarta() {
		V_Mesa m = mesa();
		boolean rehusada = false, tirada = false;
		// Each game has a round where the local seat bids last.
		while ((!rehusada || !tirada) && !visible(m, R.id.reltermina)) {
			esperaTurno(m);
			if (visible(m, R.id.relapuesta)) {
				// Step up with "+"; a red value (the last bid making the total equal the cards) is refused.
				TextView num = (TextView) m.findViewById(R.id.tnumapuesta);
				for (int i = 0; i < 5 && !rojo(m); i++) toca(m.findViewById(R.id.bmas));
				if (rojo(m)) {
					toca(m.findViewById(R.id.baceptar));
					assertTrue(visible(m, R.id.relapuesta));
					boolean sube = num.getText().toString().equals("0");
					toca(m.findViewById(sube ? R.id.bmas : R.id.bmenos));
					assertFalse(rojo(m));
					// Back on the refused number, which is red again; then away from it.
					toca(m.findViewById(sube ? R.id.bmenos : R.id.bmas));
					assertTrue(rojo(m));
					toca(m.findViewById(sube ? R.id.bmas : R.id.bmenos));
					rehusada = true;
				}
				String apuesta = num.getText().toString();
				toca(m.findViewById(R.id.baceptar));
				assertFalse(visible(m, R.id.relapuesta));
				hasta(() -> texto(m, R.id.tbazas0).equals("0/" + apuesta + " B"));
			} else if (visible(m, R.id.baccion)) {
				int antes = cuantas(m, "mano", 10);
				for (int i = 0; !tira(m, i); i++);
				assertTrue(visible(m, R.id.progreso));
				hasta(() -> cuantas(m, "mano", 10) == antes - 1 && visible(m, R.id.carta0));
				tirada = true;
			}
		}
		assertTrue(rehusada && tirada);
	}

	@Test
	public void chatDeLaMesa() {
		V_Mesa m = mesa();
		// The chat button is off on the local turn.
		hasta(() -> {
			juega(m);
			return m.findViewById(R.id.bchat).isEnabled();
		});
		toca(m.findViewById(R.id.bchat));
		Dialog d = dialogo();
		((EditText) d.findViewById(R.id.mensaje)).setText("x");
		toca(d.findViewById(R.id.baceptar));
		assertEquals(m.getString(R.string.m_mensaje_invalido), toast());
		toca(m.findViewById(R.id.bchat));
		((EditText) dialogo().findViewById(R.id.mensaje)).setText("suerte a todos");
		toca(dialogo().findViewById(R.id.baceptar));
		ListView chat = (ListView) m.findViewById(R.id.listaChat);
		hasta(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
		assertEquals("suerte a todos", texto(fila(m, R.id.listaChat, 0), R.id.tmensaje));
	}

	@Test
	public void mantenerUnRivalMuestraSuAvatar() {
		V_Mesa m = mesa();
		View b = m.findViewById(R.id.bjug1);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog d = dialogo();
		assertTrue(d.isShowing());
		// bjug1 is the seat to the right: the next seat after the local one.
		int derecha = (pref(m).getInt("id_jug", 0) + 1) % 4;
		String nombre = texto(fila(salon, R.id.listaMesas, 0), new int[] {R.id.tjug0, R.id.tjug1, R.id.tjug2, R.id.tjug3}[derecha]);
		assertEquals(nombre, ((TextView) d.findViewById(R.id.tnombreavatar)).getText().toString());
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(d.isShowing());
	}

	@Test
	public void colorDeMesaYReglas() {
		V_Mesa m = mesa();
		toca(m.findViewById(R.id.bajustes));
		toca(dialogo().findViewById(R.id.bcolor));
		toca(dialogo().findViewById(R.id.bazul));
		assertEquals(1, pref(m).getInt("color_mesa", 0));
		assertEquals(R.drawable.mesa_azul, shadowOf(((android.widget.ImageView) m.findViewById(R.id.mesa)).getDrawable()).getCreatedFromResId());
		toca(m.findViewById(R.id.bajustes));
		toca(dialogo().findViewById(R.id.breglas));
		assertEquals(m.getString(R.string.m_reglas_pocha), ((TextView) dialogo().findViewById(R.id.treglas)).getText().toString());
	}

	@Test
	public void dejarLaPartidaPenaliza() {
		V_Mesa m = mesa();
		toca(m.findViewById(R.id.bcerrar));
		assertEquals(4, ((ListView) dialogo().findViewById(R.id.listaMenu)).getAdapter().getCount());
		toca(dialogo().findViewById(R.id.bsalir));
		// The simulated players count as real ones: the penalty dialog comes first.
		Dialog pena = dialogo();
		assertTrue(pena.findViewById(R.id.tpenalizacion).isShown());
		toca(pena.findViewById(R.id.bsalir));
		assertEquals(1, pref(m).getInt("penalizado", 0));
		espera(m::isFinishing);
		// Back in the salon a simulated player holds the seat and the table does not open again.
		salon.onResume();
		espera(() -> !texto(fila(salon, R.id.listaMesas, 0), R.id.tjug0).equals("jug"));
		pasa(4000);
		assertEquals(null, shadowOf(salon).getNextStartedActivity());
	}

	/** The first entry of the stand-in's top scores, as V_Puntos asks for it. */
	private static String top() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMINIO + Util.SRV_PUNT_TXL).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write("service=top_puntos".getBytes());
			JSONArray js = (JSONArray) ((JSONObject) JSONValue.parse(new String(c.getInputStream().readAllBytes()))).get("jugadores");
			JSONObject o = js.isEmpty() ? new JSONObject() : (JSONObject) js.get(0);
			return "{\"nombre\":\"" + o.get("nombre") + "\",\"user_id\":\"" + o.get("user_id") + "\",\"puntos\":" + o.get("puntos") + "}";
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void finDePartidaClasificacionYOtraPartida() {
		// Seed 16: shuffles and bots' bids with which juega()'s moves end the game on top, so the won
		// game's point is seen too (if the stand-in's use of azar changes, pick another seed).
		Servidor.azar = new Random(16);
		// Two cards a round, as the salon's bazas dialog stores it.
		pref(org.robolectric.RuntimeEnvironment.getApplication()).edit().putInt("num_bazas_online", 2).commit();
		V_Mesa m = mesa();
		while (!visible(m, R.id.reltermina)) {
			esperaTurno(m);
			juega(m);
		}
		ListView clasif = (ListView) m.findViewById(R.id.listaJugs);
		assertEquals(4, clasif.getAdapter().getCount());
		String primero = texto(clasif.getAdapter().getView(0, null, clasif), R.id.tjug);
		assertEquals(primero, ((TextView) dialogo().findViewById(R.id.tnombre)).getText().toString());
		// The winner's prestige grows by one and is saved with guarda_puntos.
		assertEquals("jug", primero);
		assertEquals("1", texto(m, R.id.tpunt));
		String id = pref(m).getString("userID", "");
		espera(() -> top().equals("{\"nombre\":\"jug\",\"user_id\":\"" + id + "\",\"puntos\":1}"));
		toca(m.findViewById(R.id.bsi));
		hasta(() -> !visible(m, R.id.reltermina) && cuantas(m, "mano", 10) == 2);
	}
}
