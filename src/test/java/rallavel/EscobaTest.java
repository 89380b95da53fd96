/*
 * Tests Escoba's salon (s tests) and table (t tests) from the app's home screen, against a server
 * restarted before each test. salon() opens the salon with 2, and mesa() joins table 0 and follows
 * into V_Mesa. Touches go to the activity through pulsa, and button taps through toca. A second
 * person is played by posting form requests straight to the server as uuid "otro" through otro and
 * pide; their JSON replies both set up the table and check what the screen draws.
 */
package rallavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.widget.AppInviteDialog;
import com.ralrevo.club.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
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
		// Stopping and restarting empties the server, so seats, chat and scores from an earlier
		// test are gone.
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
		// getLeft and getTop give v's position within its parent, so x and y point at v's middle
		// in those coordinates.
		float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** As espera, in bigger steps of app time: a whole game is many 2 s polls. */
	private static void hasta(BooleanSupplier cond) {
		// Bounded by 30 s of real time; each round moves app time by 400 ms and also sleeps 2 ms
		// of real time before checking again.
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

	/** Text of view id in row pos of a list, as its adapter draws it. */
	private static String fila(ListView l, int pos, int id) {
		// Builds the row afresh from the adapter with no view to reuse, so rows that are not laid
		// out can be read too.
		return ((TextView) l.getAdapter().getView(pos, null, l).findViewById(id)).getText().toString();
	}

	/** The salon's own header name (the list rows hold views with the same id). */
	private static String nombre(V_Salon s) {
		// Only the direct children of the list's parent are searched, so the rows' own tjug views
		// are skipped; returns null if the header has none.
		ViewGroup raiz = (ViewGroup) s.findViewById(R.id.listaMesas).getParent();
		for (int i = 0; i < raiz.getChildCount(); i++) if (raiz.getChildAt(i).getId() == R.id.tjug) return ((TextView) raiz.getChildAt(i)).getText().toString();
		return null;
	}

	private static SharedPreferences pref(Activity a) {
		return a.getSharedPreferences(a.getString(R.string.pref_id), 0);
	}

	private static V_Salon salon() {
		return abreSalon(entra(), 2);
	}

	/** Taps the first table, joins it, runs antes once joined, and waits for the table screen. */
	private static V_Mesa mesa(V_Salon s, Runnable antes) {
		ListView lm = (ListView) s.findViewById(R.id.listaMesas);
		// Tapping row 0 opens the table dialog; its bsalir starts the join, and the next dialog is
		// the loading one, which the test waits to see close.
		lm.performItemClick(lm.getChildAt(0), 0, 0);
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		Dialog cargando = ShadowDialog.getLatestDialog();
		espera(() -> !cargando.isShowing());
		// antes runs while already seated but before following into the table screen, so a second
		// person can sit or the admin can change settings first.
		antes.run();
		return sigue(s);
	}

	private static V_Mesa mesa(V_Salon s) {
		return mesa(s, () -> { });
	}

	/** A request of another person ("otro", on another phone) to the Escoba service. */
	private static JSONObject otro(String... campos) {
		return pide(Util.SRV_ESCOBA, "otro", campos);
	}

	/** A request of person uuid to a service of the server, as its phone sends it. */
	private static JSONObject pide(String ruta, String uuid, String... campos) {
		try {
			// Every request names salon 1 and the person "Otro"; campos are name-value pairs, so
			// an odd count throws ArrayIndexOutOfBoundsException. Only the values are URL-encoded.
			StringBuilder b = new StringBuilder("uuid=" + uuid + "&nombre=Otro&id_salon=1");
			for (int i = 0; i < campos.length; i += 2) b.append('&').append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
			HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMINIO + ruta).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(b.toString().getBytes("UTF-8"));
			// The reply must be a JSON object; json-simple returns integers as Long, which the
			// tests rely on when they compare ids and points.
			return (JSONObject) JSONValue.parse(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		} catch (IOException e) {
			// Rethrown unchecked so pide can be called inside espera's lambdas.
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
		// A fresh deal lays four cards on the table, and the local person speaks first with Tirar
		// shown.
		assertEquals(4, cartasEnMesa(m));
		assertTrue(visible(m, R.id.atras00) && visible(m, R.id.atras12) && visible(m, R.id.atras22));
		assertEquals("Habla", texto(m, R.id.tinfohabla));
		assertEquals(pref(m).getString("nombre", ""), texto(m, R.id.tnombrehabla));
		assertTrue(texto(m, R.id.ttiempohabla).startsWith("00:"));
		assertTrue(visible(m, R.id.baccion));
		assertEquals("Tirar", texto(m, R.id.baccion));
	}

	@Test
	public void t2LlevaCartasYMarcaLaEscoba() {
		// Another person sits at the table (on another phone) and later takes the whole table.
		long[] asiento = new long[1];
		// The other person sits at table 0 after the local join; the seat number it gets back is
		// kept to find its label later.
		V_Mesa m = mesa(salon(), () -> asiento[0] = (Long) otro("service", "con_mesa", "id_mesa", "0").get("id_jug"));
		espera(() -> visible(m, R.id.baccion) && visible(m, R.id.mano2));
		pulsa(m, m.findViewById(R.id.mano0));
		// Selecting mano0 and then carta0 before Tirar asks to take carta0 with that hand card;
		// the progress view shows that the request left.
		pulsa(m, m.findViewById(R.id.carta0));
		toca(m.findViewById(R.id.baccion));
		assertTrue(visible(m, R.id.progreso));
		// The capture shows for one poll (hand card added to the table), then the cards go.
		espera(() -> !visible(m, R.id.mano2) && cartasEnMesa(m) == 5);
		// The captured table card and the added hand card are drawn at alpha 0x96, the untouched
		// carta1 at full 0xFF.
		assertEquals(0x96, ((ImageView) m.findViewById(R.id.carta0)).getImageAlpha());
		assertEquals(0x96, ((ImageView) m.findViewById(R.id.carta4)).getImageAlpha());
		assertEquals(0xFF, ((ImageView) m.findViewById(R.id.carta1)).getImageAlpha());
		// Then the two go, leaving 5 - 2 = 3, and the turn passes.
		espera(() -> cartasEnMesa(m) == 3 && !visible(m, R.id.baccion));
		JSONObject[] r = new JSONObject[1];
		// Polls quien_habla as the other person until its seat speaks with fase 0, keeping the
		// last reply in r[0].
		espera(() -> (r[0] = otro("service", "quien_habla", "id_mesa", "0")).get("habla").equals(asiento[0]) && r[0].get("fase").equals(0L));
		ArrayList<Object> d = new ArrayList<Object>();
		d.add(((JSONObject) ((JSONArray) r[0].get("mano")).get(0)).get("carta"));
		// The decision holds the first hand card and every table card that is not blank; hand 3o
		// with table 1c and 2e is sent as [3o,1c,2e] with num 3.
		for (Object o : (JSONArray) r[0].get("juego")) if (!((JSONObject) o).get("sjuego").equals(" ")) d.add(((JSONObject) o).get("sjuego"));
		otro("service", "decision_jug", "id_mesa", "0", "decision", d.toString().replace(" ", ""), "num", d.size() + "");
		// The other's label is tjug plus its seat number, looked up by name.
		int etiqueta = m.getResources().getIdentifier("tjug" + asiento[0], "id", m.getPackageName());
		espera(() -> visible(m, etiqueta));
		assertEquals(0, cartasEnMesa(m));
		assertEquals("¡Escoba!", texto(m, etiqueta));
	}

	@Test
	public void t7FinDePartidaRecuentoYOtra() {
		V_Mesa m = mesa(salon());
		long puntos = pref(m).getLong("puntos", 0);
		// Each turn the local player takes the whole table (the client checks no sum), so wins.
		while (!visible(m, R.id.reltermina)) {
			hasta(() -> visible(m, R.id.baccion) || visible(m, R.id.reltermina));
			// hasta ends on either the local turn or the end view; on the end view no move is
			// made.
			if (!visible(m, R.id.baccion)) break;
			pulsa(m, m.findViewById(R.id.mano0));
			// With n visible table cards, taps slots carta(n-1) down to carta0 after the hand
			// card, then presses Tirar.
			for (int i = cartasEnMesa(m) - 1; i >= 0; i--) pulsa(m, m.findViewById(m.getResources().getIdentifier("carta" + i, "id", m.getPackageName())));
			toca(m.findViewById(R.id.baccion));
		}
		Dialog d = ShadowDialog.getLatestDialog();
		// The end dialog and the screen's list both hold four players, and the saved points rise
		// by one; the server's top_puntos list must start with this person at the new total.
		assertEquals(4, ((ListView) d.findViewById(R.id.listaTermina)).getAdapter().getCount());
		assertEquals("¿Quieres seguir jugando?", texto(m, R.id.tespera));
		assertEquals(4, ((ListView) m.findViewById(R.id.listaJugs)).getAdapter().getCount());
		assertEquals(puntos + 1, pref(m).getLong("puntos", 0));
		JSONObject top = (JSONObject) ((JSONArray) pide(Util.SRV_PUNT_TXL, "", "service", "top_puntos").get("jugadores")).get(0);
		assertEquals(pref(m).getString("userID", ""), top.get("user_id"));
		assertEquals(puntos + 1, top.get("puntos"));
		toca(m.findViewById(R.id.bsi));
		// bsi starts another game; the wait ends when the end view is gone and three hand cards
		// show.
		espera(() -> !visible(m, R.id.reltermina) && visible(m, R.id.mano2));
		// The new deal's table is drawn (mens_mesa with no text reads the state and changes nothing).
		JSONArray juego = (JSONArray) pide(Util.SRV_ESCOBA, pref(m).getString("userID", ""), "service", "mens_mesa", "id_mesa", "0", "mensaje", "").get("juego");
		// Each of the first four table slots must show the drawable named carta_ plus the server's
		// sjuego for that position.
		for (int i = 0; i < 4; i++) {
			ImageView carta = (ImageView) m.findViewById(m.getResources().getIdentifier("carta" + i, "id", m.getPackageName()));
			assertEquals(m.getResources().getIdentifier("carta_" + ((JSONObject) juego.get(i)).get("sjuego"), "drawable", m.getPackageName()), shadowOf(carta.getDrawable()).getCreatedFromResId());
		}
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
		// A one-letter message is refused with a toast; a longer one reaches the table chat on a
		// later poll.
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
		// Pressing bjug1 opens the avatar dialog with a rival's name, not the local one, and an
		// image; lifting the finger closes it.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String nombre = ((TextView) d.findViewById(R.id.tnombreavatar)).getText().toString();
		assertTrue(nombre.length() > 0 && !nombre.equals(pref(m).getString("nombre", "")));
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
		// The blue colour swaps the table's drawable to mesa_azul; the rules button shows the
		// Escoba rules text.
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
		// The table menu lists four entries; its bsalir opens a different dialog, the penalty
		// warning, whose bsalir leaves.
		assertEquals(4, ((ListView) menu.findViewById(R.id.listaMenu)).getAdapter().getCount());
		toca(menu.findViewById(R.id.bsalir));
		Dialog pena = ShadowDialog.getLatestDialog();
		assertTrue(pena != menu && pena.findViewById(R.id.tpenalizacion) != null);
		toca(pena.findViewById(R.id.bsalir));
		espera(m::isFinishing);
		ListView lm = (ListView) s.findViewById(R.id.listaMesas);
		// Back in the salon, joining another table is refused with a toast that starts
		// "Penalizado, espera".
		lm.performItemClick(lm.getChildAt(1), 1, 1);
		assertTrue(toast().startsWith("Penalizado, espera"));
	}

	@Test
	public void s1SalonMuestraMesasChatYConectados() {
		// The other person sits at table 1 and writes in the salon chat before the local person
		// enters, so the salon's first polls carry both.
		otro("service", "con_mesa", "id_mesa", "1");
		otro("service", "mens_salon", "mensaje", "hola salón");
		V_Salon s = salon();
		ListView mesas = (ListView) s.findViewById(R.id.listaMesas), chat = (ListView) s.findViewById(R.id.listaChat);
		// Row 1 shows Otro in the first seat and "-" in the empty second, with bots "x 0" and
		// speed "x 1".
		espera(() -> fila(mesas, 1, R.id.tjug0).equals("Otro"));
		assertEquals("-", fila(mesas, 1, R.id.tjug1));
		assertEquals("x 0", fila(mesas, 1, R.id.tbots));
		assertEquals("x 1", fila(mesas, 1, R.id.ttiempo));
		assertEquals("hola salón", fila(chat, 0, R.id.tmensaje));
		assertEquals(2, ((ListView) s.findViewById(R.id.listaCon)).getAdapter().getCount());
		assertTrue(texto(s, R.id.tinfo).startsWith("Salón ") && texto(s, R.id.tinfo).endsWith(" - 2 online"));
		assertEquals(pref(s).getString("nombre", ""), nombre(s));
		// The header shows this person's name and the points as Util.puntosPretty formats the
		// stored preferences.
		assertEquals(Util.puntosPretty(pref(s)), texto(s, R.id.tpunt));
	}

	@Test
	public void s2ChatDeSalon() {
		V_Salon s = salon();
		EditText mensaje = (EditText) s.findViewById(R.id.mensaje);
		mensaje.setText("x");
		toca(s.findViewById(R.id.benviar));
		assertEquals(s.getString(R.string.m_mensaje_invalido), toast());
		mensaje.setText("hola a todos");
		toca(s.findViewById(R.id.benviar));
		// A valid message clears the input at once; it shows in the chat list after a poll.
		assertEquals("", mensaje.getText().toString());
		ListView chat = (ListView) s.findViewById(R.id.listaChat);
		espera(() -> chat.getAdapter().getCount() == 1);
		assertEquals("hola a todos", fila(chat, 0, R.id.tmensaje));
	}

	@Test
	public void s3UnirseAMesaLaLlenaYAbreLaPartida() {
		V_Salon s = salon();
		ListView lm = (ListView) s.findViewById(R.id.listaMesas);
		lm.performItemClick(lm.getChildAt(0), 0, 0);
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		Dialog cargando = ShadowDialog.getLatestDialog();
		// The loading dialog shows m_conectando_mesa; once the table opens, row 0 has the local
		// name first and no empty seat, and id_mesa 0 is saved.
		assertEquals(s.getString(R.string.m_conectando_mesa), ((TextView) cargando.findViewById(R.id.tinfo)).getText().toString());
		V_Mesa m = sigue(s);
		assertEquals(nombre(s), fila(lm, 0, R.id.tjug0));
		for (int id : new int[] {R.id.tjug1, R.id.tjug2, R.id.tjug3}) assertTrue(!fila(lm, 0, id).equals("-"));
		assertEquals(0, pref(m).getInt("id_mesa", -1));
	}

	@Test
	public void s4AdminCambiaBotsYVelocidad() {
		V_Salon s = salon();
		ListView lm = (ListView) s.findViewById(R.id.listaMesas);
		V_Mesa m = mesa(s, () -> {
			// Runs seated, before the table screen: two bmas presses set 2 bots and brapido sets
			// speed 2, so two of the three other seats become bots.
			lm.performItemClick(lm.getChildAt(0), 0, 0);
			toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcambiarbots));
			Dialog bots = ShadowDialog.getLatestDialog();
			toca(bots.findViewById(R.id.bmas));
			toca(bots.findViewById(R.id.bmas));
			toca(bots.findViewById(R.id.baceptar));
			lm.performItemClick(lm.getChildAt(0), 0, 0);
			toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcambiartiempo));
			toca(ShadowDialog.getLatestDialog().findViewById(R.id.brapido));
		});
		assertEquals("x 2", fila(lm, 0, R.id.tbots));
		assertEquals("x 2", fila(lm, 0, R.id.ttiempo));
		int bots = 0;
		for (int id : new int[] {R.id.tjug1, R.id.tjug2, R.id.tjug3}) if (fila(lm, 0, id).equals("bot")) bots++;
		assertEquals(2, bots);
		espera(() -> visible(m, R.id.ttiempohabla));
		// The times are compared as text; both have the form 00:ss, so the order is that of the
		// seconds.
		assertTrue(texto(m, R.id.ttiempohabla).compareTo("00:15") <= 0);
	}

	@Test
	public void s5SalirDeLaMesaAntesDeEmpezar() {
		V_Salon s = salon();
		ListView lm = (ListView) s.findViewById(R.id.listaMesas);
		lm.performItemClick(lm.getChildAt(0), 0, 0);
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		Dialog con = ShadowDialog.getLatestDialog();
		espera(() -> !con.isShowing());
		// A second tap on row 0 while seated shows bsalir again, now for leaving: its dialog shows
		// m_desconectando_mesa.
		lm.performItemClick(lm.getChildAt(0), 0, 0);
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		Dialog desc = ShadowDialog.getLatestDialog();
		assertEquals(s.getString(R.string.m_desconectando_mesa), ((TextView) desc.findViewById(R.id.tinfo)).getText().toString());
		espera(() -> !desc.isShowing());
		assertEquals("-", fila(lm, 0, R.id.tjug0));
		// After six more seconds of app time, no table screen has started.
		pasa(6000);
		assertEquals(null, shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void s6OcultaChatYFuenteGrande() {
		V_Salon s = salon();
		toca(s.findViewById(R.id.bajustes));
		// borden then bnumero hides both lists; borden then bpalo shows them again.
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.borden));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bnumero));
		assertTrue(!visible(s, R.id.listaChat) && !visible(s, R.id.listaCon));
		toca(s.findViewById(R.id.bajustes));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.borden));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bpalo));
		assertTrue(visible(s, R.id.listaChat) && visible(s, R.id.listaCon));
		ListView chat = (ListView) s.findViewById(R.id.listaChat);
		otro("service", "mens_salon", "mensaje", "uno");
		espera(() -> chat.getAdapter().getCount() == 1);
		// Text size of the first chat row before bvelocidad then bnumero; the row built afterwards
		// must be larger.
		float antes = ((TextView) chat.getAdapter().getView(0, null, chat).findViewById(R.id.tmensaje)).getTextSize();
		toca(s.findViewById(R.id.bajustes));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bvelocidad));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bnumero));
		otro("service", "mens_salon", "mensaje", "dos");
		espera(() -> chat.getAdapter().getCount() == 2);
		assertTrue(((TextView) chat.getAdapter().getView(0, null, chat).findViewById(R.id.tmensaje)).getTextSize() > antes);
	}

	@Test
	public void s7DenunciaAUnJugador() {
		// The other person polls the salon first, so the connected list holds both it and the
		// local person.
		otro("service", "status_salon");
		V_Salon s = salon();
		ListView con = (ListView) s.findViewById(R.id.listaCon);
		espera(() -> con.getAdapter().getCount() == 2);
		// The two rows may come in either order, so the row holding Otro is chosen by name.
		int pos = fila(con, 0, R.id.tjug).equals("Otro") ? 0 : 1;
		con.performItemClick(null, pos, pos);
		// bvelocidad in the person's dialog opens the report form; a one-letter reason is refused,
		// and a longer one gets the thanks toast.
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bvelocidad));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.mensaje)).setText("x");
		toca(d.findViewById(R.id.baceptar));
		assertEquals(s.getString(R.string.m_motivo_invalido), toast());
		((EditText) d.findViewById(R.id.mensaje)).setText("insultos en el chat");
		toca(d.findViewById(R.id.baceptar));
		espera(() -> s.getString(R.string.m_gracias_reporte).equals(toast()));
	}

	@Test
	public void s8CompartirEInvitar() {
		V_Salon s = salon();
		toca(s.findViewById(R.id.bcerrar));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcompartir));
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		// Sharing starts a chooser wrapping a send intent with the shown text; the invite dialog
		// carries Util's app link and preview image.
		Intent envio = i.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("¡Juega conmigo en el Club de Cartas!\nmarket://details?id=com.ralrevo.club", envio.getStringExtra(Intent.EXTRA_TEXT));
		toca(s.findViewById(R.id.bcerrar));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcambiar));
		assertEquals(Util.FB_APP_LINK, AppInviteDialog.getLastShown().getApplinkUrl());
		assertEquals(Util.FB_APP_IMG, AppInviteDialog.getLastShown().getPreviewImageUrl());
	}

	@Test
	public void s9SalirDelSalon() {
		V_Salon s = salon();
		toca(s.findViewById(R.id.bcerrar));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		assertEquals(s.getString(R.string.m_saliendo_salon), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tinfo)).getText().toString());
		espera(s::isFinishing);
	}

	@Test
	public void mesaSeCierraSiElServidorNoResponde() {
		V_Mesa m = mesa(salon());
		espera(() -> visible(m, R.id.tnombrehabla));
		// With the server stopped, the table finishes and toasts m_servidor_off; the server is
		// then started again.
		servidor().stop();
		espera(m::isFinishing);
		assertEquals(m.getString(R.string.m_servidor_off), toast());
		reiniciaServidor();
	}
}
