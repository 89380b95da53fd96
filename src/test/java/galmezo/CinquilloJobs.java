/*
 * Runs the shared Cinquillo salon and table scenarios against the test server, for subclasses that
 * supply the home cell, request path, title, rules text, table activity class and seed. Before
 * each test, the server is restarted and Servidor.azar is seeded, and the player's name is set
 * through a system property. The salon is then opened from the app's start and the test waits
 * until it reports who is online. Tests tap lists and dialogs through the helpers below, wait on
 * app time with hasta, and act as a second person, Berta, by posting straight to the server. The
 * table tests first seat the player with sienta. They then play through juega, which presses the
 * action button until the app accepts a move, and read the drawn hand and table back from drawable
 * resource names.
 */
package galmezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.share.widget.AppInviteDialog;
import com.ralrevo.club.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.Servidor;
import util.Util;

/**
 * Salon jobs S1-S10 and table jobs T1-T7 of Cinquillo, run from the app's start against the
 * stand-in server; torrolia's test runs the same jobs for Cinquillo C.
 */
public abstract class CinquilloJobs {
	/**
	 * Home cell index handed to testutil.App.abreSalon to reach this game's salon.
	 */
	private final int celda;
	/**
	 * ruta is the request path Berta posts to; titulo is the title the connecting dialog must
	 * show.
	 */
	private final String ruta, titulo;
	/**
	 * String resource id whose text the rules dialog must show.
	 */
	private final int reglas;
	/**
	 * The class the table activity must have after joining.
	 */
	private final Class<?> mesaClase;
	/**
	 * Seed of the stand-in's deal and names: one where the own seat, always playing its first
	 * allowed card, both plays and passes and then wins the first game (T2, T7).
	 */
	private final long semilla;
	protected Activity salon;
	/**
	 * The app's preference file, named by pref_id, where it keeps id_salon, id_jug, points and
	 * penalty state.
	 */
	protected SharedPreferences pref;

	protected CinquilloJobs(int celda, String ruta, String titulo, int reglas, Class<?> mesaClase, long semilla) {
		this.celda = celda;
		this.mesaClase = mesaClase;
		this.ruta = ruta;
		this.titulo = titulo;
		this.reglas = reglas;
		this.semilla = semilla;
	}

	@Before
	public void abreSalon() {
		// The server is stopped and restarted before the seed is set, so each test's deals and
		// names follow the same sequence from the start.
		servidor().stop();
		reiniciaServidor();
		Servidor.azar = new Random(semilla);
		// The name the app shows for the player; the assertions expect "Ana" throughout.
		System.setProperty("facebook.name", "Ana");
		salon = testutil.App.abreSalon(entra(), celda);
		pref = salon.getSharedPreferences(salon.getString(R.string.pref_id), Context.MODE_PRIVATE);
		// The salon is usable only once its info line ends with "online".
		espera(() -> texto(salon, R.id.tinfo).endsWith("online"));
	}

	@After
	public void limpia() {
		System.clearProperty("facebook.name");
		// The server is restarted only if the test called paraServidor.
		if (parado) reiniciaServidor();
	}

	/** True once a test stopped the server; it is started again for the tests that follow. */
	private boolean parado;

	/**
	 * JUnit 4 builds a fresh instance for each test method, so parado starts false every time. It
	 * is set here before the stop so that limpia restarts the server.
	 */
	private void paraServidor() {
		parado = true;
		servidor().stop();
	}

	// HELPERS

	static String texto(Object donde, int id) {
		// Accepts an Activity, a Dialog or a View; any other object fails the cast.
		View v = donde instanceof Activity ? ((Activity) donde).findViewById(id) : donde instanceof Dialog ? ((Dialog) donde).findViewById(id) : ((View) donde).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static Dialog dialogo() {
		return ShadowDialog.getLatestDialog();
	}

	static void toca(Dialog d, int id) {
		testutil.App.toca(d.findViewById(id));
	}

	/** Row pos of a list as its adapter draws it now. */
	static View fila(Activity a, int lista, int pos) {
		ListView l = a.findViewById(lista);
		// A null convertView makes the adapter build a new row from its current data, rather than
		// reuse one that is on screen.
		return l.getAdapter().getView(pos, null, l);
	}

	/** Position of the row whose tjug reads nombre, or -1. */
	static int posicion(Activity a, int lista, String nombre) {
		// Returns the first matching row, scanning every item the list reports.
		for (int i = 0; i < ((ListView) a.findViewById(lista)).getCount(); i++) if (texto(fila(a, lista, i), R.id.tjug).equals(nombre)) return i;
		return -1;
	}

	static void pulsaFila(Activity a, int lista, int pos) {
		ListView l = a.findViewById(lista);
		// Passes pos as both the position and the id.
		l.performItemClick(fila(a, lista, pos), pos, pos);
	}

	/** Like espera, in longer steps of app time (the table polls every 2 s). */
	static void hasta(BooleanSupplier cond) {
		// Gives up after 20 s of real time. Each pass moves the main looper 250 ms of app time and
		// sleeps 2 ms, so one 2 s table poll takes 8 passes.
		long fin = System.currentTimeMillis() + 20000;
		while (!cond.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < fin);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A request to this game's salon from another person, Berta (uuid "berta"). */
	void berta(String... campos) throws IOException {
		// Every request carries Berta's uuid and name and the salon id from the preferences (0 if
		// none is stored). The extra fields come in key, value pairs, URL-encoded as UTF-8, so an
		// odd count throws.
		StringBuilder b = new StringBuilder("uuid=berta&nombre=Berta&id_salon=" + pref.getInt("id_salon", 0));
		for (int i = 0; i < campos.length; i += 2) b.append('&').append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
		post(ruta, b.toString());
	}

	static String post(String ruta, String cuerpo) throws IOException {
		// setDoOutput makes HttpURLConnection send a POST with the body; the reply body is read
		// back as UTF-8.
		HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMINIO + ruta).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(cuerpo.getBytes(StandardCharsets.UTF_8));
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** The points guarda_puntos saved for a user, as top_puntos lists them; -1 if not listed. */
	static long puntosEnServidor(String userID) {
		try {
			// The top_puntos reply is a JSON object whose "jugadores" array holds objects with
			// user_id and puntos. puntos is parsed from its string form.
			JSONObject r = (JSONObject) JSONValue.parse(post(Util.SRV_PUNT_TXL, "service=top_puntos"));
			for (Object o : (JSONArray) r.get("jugadores")) {
				if (((JSONObject) o).get("user_id").equals(userID)) return Long.parseLong(((JSONObject) o).get("puntos").toString());
			}
			return -1;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Taps free table 0, joins it; returns the V_Mesa that opens once the table is full. */
	Activity sienta() {
		// Taps table 0 and joins it from the dialog, then follows the activity that starts. The
		// test waits until the speaker's name is visible, which shows that the game is under way.
		pulsaFila(salon, R.id.listaMesas, 0);
		toca(dialogo(), R.id.bsalir);
		Activity mesa = sigue(salon);
		hasta(() -> mesa.findViewById(R.id.tnombrehabla).getVisibility() == View.VISIBLE);
		return mesa;
	}

	/** The names of table 0's seats, as the salon list drew them when the table filled. */
	String[] nombres() {
		// Reads the four seat names of table 0 from a freshly drawn row.
		View f = fila(salon, R.id.listaMesas, 0);
		return new String[] {texto(f, R.id.tjug0), texto(f, R.id.tjug1), texto(f, R.id.tjug2), texto(f, R.id.tjug3)};
	}

	static View vista(Activity a, String nombre) {
		// Looks up a view id from its name, for the numbered views mano0–9, atrasNN and cartaSN.
		return a.findViewById(a.getResources().getIdentifier(nombre, "id", a.getPackageName()));
	}

	/** The hand as drawn: resource names ("carta_5o") of the visible cards, left to right. */
	static String[] mano(Activity m) {
		int n = 0;
		while (n < 10 && vista(m, "mano" + n).getVisibility() == View.VISIBLE) n++;
		String[] r = new String[n];
		// The drawable's source resource id gives names such as "carta_5o".
		for (int i = 0; i < n; i++) r[i] = m.getResources().getResourceEntryName(shadowOf(((ImageView) vista(m, "mano" + i)).getDrawable()).getCreatedFromResId());
		return r;
	}

	static boolean miTurno(Activity m) {
		// The tests treat a visible action button as meaning it is the player's turn.
		return m.findViewById(R.id.baccion).getVisibility() == View.VISIBLE;
	}

	static boolean terminada(Activity m) {
		return m.findViewById(R.id.reltermina).getVisibility() == View.VISIBLE;
	}

	/** The table view of a card code ("5o" is carta14: suit o = 1, slot 4). */
	static ImageView enMesa(Activity m, String carta) {
		int n = Integer.parseInt(carta.substring(0, carta.length() - 1));
		// The suit letter indexes "eobc", and numbers above 7 move down by 3. For "5o", 'o' is 1
		// and 5 gives 4, so carta14; for "12c", 'c' is 3 and 12 gives 9, so carta39.
		return (ImageView) vista(m, "carta" + "eobc".indexOf(carta.charAt(carta.length() - 1)) + (n <= 7 ? n - 1 : n - 3));
	}

	/**
	 * On the own turn, does what the action button offers: "Pasar" passes; "Tirar" raises the
	 * cards one by one from the left and presses the button until the app lets one go. Returns the
	 * card played, or "-", once the server's reply is drawn.
	 */
	static String juega(Activity m) {
		Button baccion = m.findViewById(R.id.baccion);
		String jugada = "-";
		if (baccion.getText().toString().equals(m.getString(R.string.l_tirar))) {
			String[] mano = mano(m);
			// Tries each card from the left until the button disappears, which happens once a play
			// is accepted.
			for (int i = 0; i < mano.length && baccion.getVisibility() == View.VISIBLE; i++) {
				View carta = vista(m, "mano" + i);
				int abajo = ((RelativeLayout.LayoutParams) carta.getLayoutParams()).topMargin;
				// The press lands two pixels inside the card's left edge, halfway down, and must
				// raise the card by lowering its top margin.
				m.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, carta.getLeft() + 2, (carta.getTop() + carta.getBottom()) / 2, 0));
				assertTrue(((RelativeLayout.LayoutParams) carta.getLayoutParams()).topMargin < abajo);
				testutil.App.toca(baccion);
				// Drops the "carta_" prefix. If no card is ever accepted, the GONE check below
				// fails.
				jugada = mano[i].substring(6);
				if (baccion.getVisibility() == View.VISIBLE) {
					// Not allowed: the card drops back and nothing is sent.
					assertEquals(abajo, ((RelativeLayout.LayoutParams) carta.getLayoutParams()).topMargin);
					// Runs the rejected attempt's pending work before the next card is tried.
					shadowOf(Looper.getMainLooper()).idle();
				}
			}
		} else {
			// When the button does not offer to play, it must offer to pass.
			assertEquals(m.getString(R.string.l_pasar), baccion.getText().toString());
			testutil.App.toca(baccion);
		}
		assertEquals(View.GONE, baccion.getVisibility());
		// The move is finished only when the progress indicator is gone again, that is, once the
		// reply has been drawn.
		hasta(() -> m.findViewById(R.id.progreso).getVisibility() == View.GONE);
		return jugada;
	}

	// SALON

	@Test
	public void s1_veMesasChatYJugadores() throws IOException {
		// Berta sits at table 1 and writes in the chat, so the salon shows two people online.
		berta("service", "con_mesa", "id_mesa", "1");
		berta("service", "mens_salon", "mensaje", "Hola a todos");
		hasta(() -> texto(salon, R.id.tinfo).contains("2 online"));
		assertEquals("Salón Norte - 2 online", texto(salon, R.id.tinfo));
		// The header's own tjug, not one of the list rows' (findViewById would find a row first).
		android.view.ViewGroup raiz = (android.view.ViewGroup) salon.findViewById(R.id.listaMesas).getParent();
		for (int i = 0; i < raiz.getChildCount(); i++) if (raiz.getChildAt(i).getId() == R.id.tjug) assertEquals("Ana", texto(raiz.getChildAt(i), R.id.tjug));
		assertEquals("0", texto(salon, R.id.tpunt));
		assertEquals(10, ((ListView) salon.findViewById(R.id.listaMesas)).getCount());
		// Row 1 is table id 1, where Berta took seat 0.
		View mesa1 = fila(salon, R.id.listaMesas, 1);
		assertEquals("Berta", texto(mesa1, R.id.tjug0));
		assertEquals("-", texto(mesa1, R.id.tjug1));
		assertEquals("x 0", texto(mesa1, R.id.tbots));
		assertEquals("x 1", texto(mesa1, R.id.ttiempo));
		assertEquals("Hola a todos", texto(fila(salon, R.id.listaChat, 0), R.id.tmensaje));
		assertEquals("Berta", texto(fila(salon, R.id.listaChat, 0), R.id.tjug));
		assertNotEquals(-1, posicion(salon, R.id.listaCon, "Ana"));
		assertNotEquals(-1, posicion(salon, R.id.listaCon, "Berta"));
	}

	@Test
	public void s2_enviaUnaLineaAlChat() {
		EditText mensaje = salon.findViewById(R.id.mensaje);
		mensaje.setText("a");
		testutil.App.toca(salon.findViewById(R.id.benviar));
		assertEquals(salon.getString(R.string.m_mensaje_invalido), toast());
		mensaje.setText("Buenas tardes");
		testutil.App.toca(salon.findViewById(R.id.benviar));
		// The input is cleared at once, before the reply brings the line back.
		assertEquals("", mensaje.getText().toString());
		hasta(() -> ((ListView) salon.findViewById(R.id.listaChat)).getCount() == 1);
		assertEquals("Buenas tardes", texto(fila(salon, R.id.listaChat, 0), R.id.tmensaje));
		assertEquals("Ana", texto(fila(salon, R.id.listaChat, 0), R.id.tjug));
	}

	@Test
	public void s3_seSientaYSeAbreLaMesa() {
		pulsaFila(salon, R.id.listaMesas, 0);
		Dialog d = dialogo();
		// An empty table has no admin ("-") and the normal speed.
		assertEquals("-", texto(d, R.id.tadmin));
		assertEquals("Normal", texto(d, R.id.ttiempo));
		toca(d, R.id.bsalir);
		Dialog cargando = dialogo();
		assertEquals(titulo, texto(cargando, R.id.ttitulo));
		assertEquals(salon.getString(R.string.m_conectando_mesa), texto(cargando, R.id.tinfo));
		Activity mesa = sigue(salon);
		// The connecting dialog is already closed when the table activity starts.
		assertFalse(cargando.isShowing());
		assertEquals(mesaClase, mesa.getClass());
		// id_jug indexes the seat names, so the player's own seat shows "Ana".
		assertEquals("Ana", nombres()[pref.getInt("id_jug", -1)]);
		for (String n : nombres()) assertNotEquals("-", n);
	}

	@Test
	public void s4_elAdminCambiaVelocidadYBots() {
		pulsaFila(salon, R.id.listaMesas, 0);
		toca(dialogo(), R.id.bsalir);
		// Waits for the join to finish, so that the next tap opens the admin settings.
		espera(() -> !dialogo().isShowing());
		pulsaFila(salon, R.id.listaMesas, 0);
		Dialog ajustes = dialogo();
		assertEquals("Ana", texto(ajustes, R.id.tadmin));
		assertEquals(View.VISIBLE, ajustes.findViewById(R.id.bcambiartiempo).getVisibility());
		toca(ajustes, R.id.bcambiartiempo);
		toca(dialogo(), R.id.brapido);
		pulsaFila(salon, R.id.listaMesas, 0);
		toca(dialogo(), R.id.bcambiarbots);
		Dialog bots = dialogo();
		toca(bots, R.id.bmas);
		toca(bots, R.id.bmas);
		// A third bmas leaves the count at 2, and a bmenos followed by a bmas brings it back to 2.
		toca(bots, R.id.bmas);
		assertEquals("2", texto(bots, R.id.tnum));
		toca(bots, R.id.bmenos);
		toca(bots, R.id.bmas);
		toca(bots, R.id.baceptar);
		// The next status_salon carries the settings; two bots fill the table with one simulated player.
		hasta(() -> texto(fila(salon, R.id.listaMesas, 0), R.id.tbots).equals("x 2"));
		View f = fila(salon, R.id.listaMesas, 0);
		assertEquals("x 2", texto(f, R.id.ttiempo));
		int bot = 0;
		// Counts the seats of table 0 whose name is exactly "bot".
		for (String n : nombres()) if (n.equals("bot")) bot++;
		assertEquals(2, bot);
	}

	@Test
	public void s5_dejaLaMesaAntesDeEmpezar() {
		pulsaFila(salon, R.id.listaMesas, 0);
		toca(dialogo(), R.id.bsalir);
		espera(() -> !dialogo().isShowing());
		assertEquals("Ana", texto(fila(salon, R.id.listaMesas, 0), R.id.tjug0));
		pulsaFila(salon, R.id.listaMesas, 0);
		// Now that the player is seated, the same button leaves the table and shows the
		// disconnecting text.
		toca(dialogo(), R.id.bsalir);
		Dialog cargando = dialogo();
		assertEquals(salon.getString(R.string.m_desconectando_mesa), texto(cargando, R.id.tinfo));
		espera(() -> !cargando.isShowing());
		assertEquals("-", texto(fila(salon, R.id.listaMesas, 0), R.id.tjug0));
		// Not seated any more: the next tap offers to join again.
		pulsaFila(salon, R.id.listaMesas, 0);
		// Once the seat is free, the dialog's button reads "Unirse" again.
		assertEquals("Unirse", ((Button) dialogo().findViewById(R.id.bsalir)).getText().toString());
	}

	@Test
	public void s6_ocultaElChatYAgrandaLaFuente() {
		testutil.App.toca(salon.findViewById(R.id.bajustes));
		toca(dialogo(), R.id.borden);
		// Turning the chat off hides both the chat list and the connected list.
		toca(dialogo(), R.id.bnumero);
		assertEquals(1, pref.getInt("chat_off", 0));
		assertEquals(View.INVISIBLE, salon.findViewById(R.id.listaChat).getVisibility());
		assertEquals(View.INVISIBLE, salon.findViewById(R.id.listaCon).getVisibility());
		testutil.App.toca(salon.findViewById(R.id.bajustes));
		toca(dialogo(), R.id.borden);
		toca(dialogo(), R.id.bpalo);
		assertEquals(View.VISIBLE, salon.findViewById(R.id.listaChat).getVisibility());

		// Text size of a list row before the font setting, used to compare with the chat row drawn
		// after it.
		float pequena = ((TextView) fila(salon, R.id.listaCon, 0).findViewById(R.id.tjug)).getTextSize();
		testutil.App.toca(salon.findViewById(R.id.bajustes));
		toca(dialogo(), R.id.bvelocidad);
		toca(dialogo(), R.id.bnumero);
		assertEquals(1, pref.getInt("tam_fuente", 0));
		((EditText) salon.findViewById(R.id.mensaje)).setText("Hola");
		testutil.App.toca(salon.findViewById(R.id.benviar));
		hasta(() -> ((ListView) salon.findViewById(R.id.listaChat)).getCount() == 1);
		assertTrue(((TextView) fila(salon, R.id.listaChat, 0).findViewById(R.id.tmensaje)).getTextSize() > pequena);
	}

	@Test
	public void s7_reportaAUnJugador() throws IOException {
		berta("service", "mens_salon", "mensaje", "Hola");
		hasta(() -> ((ListView) salon.findViewById(R.id.listaChat)).getCount() == 1);
		pulsaFila(salon, R.id.listaChat, 0);
		// A chat row opens a dialog titled with the writer's name; bvelocidad there turns it into
		// the report dialog.
		assertEquals("Berta", texto(dialogo(), R.id.ttitulo));
		toca(dialogo(), R.id.bvelocidad);
		assertEquals("Reportar Berta", texto(dialogo(), R.id.ttitulo));
		((EditText) dialogo().findViewById(R.id.mensaje)).setText("x");
		toca(dialogo(), R.id.baceptar);
		assertEquals(salon.getString(R.string.m_motivo_invalido), toast());
		// The own entry of the players list does nothing; Berta's opens the same dialog.
		Dialog antes = dialogo();
		pulsaFila(salon, R.id.listaCon, posicion(salon, R.id.listaCon, "Ana"));
		// The same Dialog object means no new dialog was opened for the player's own row.
		assertEquals(antes, dialogo());
		pulsaFila(salon, R.id.listaCon, posicion(salon, R.id.listaCon, "Berta"));
		toca(dialogo(), R.id.bvelocidad);
		((EditText) dialogo().findViewById(R.id.mensaje)).setText("Insulta");
		toca(dialogo(), R.id.baceptar);
		hasta(() -> salon.getString(R.string.m_gracias_reporte).equals(toast()));
	}

	@Test
	public void s8_comparteEInvita() {
		testutil.App.toca(salon.findViewById(R.id.bcerrar));
		toca(dialogo(), R.id.bcompartir);
		Intent chooser = shadowOf(salon).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		// The subject uses the player's name and the app name; the text gives the store link.
		assertEquals("Invitacion de Ana desde " + salon.getString(R.string.app_name) + " app", envio.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("¡Juega conmigo en el Club de Cartas!\nmarket://details?id=com.ralrevo.club", envio.getStringExtra(Intent.EXTRA_TEXT));
		testutil.App.toca(salon.findViewById(R.id.bcerrar));
		toca(dialogo(), R.id.bcambiar);
		assertEquals(Util.FB_APP_LINK, AppInviteDialog.getLastShown().getApplinkUrl());
		assertEquals(Util.FB_APP_IMG, AppInviteDialog.getLastShown().getPreviewImageUrl());
	}

	@Test
	public void s9_saleDelSalon() {
		testutil.App.toca(salon.findViewById(R.id.bcerrar));
		assertEquals("Salón Norte", texto(dialogo(), R.id.ttitulo));
		toca(dialogo(), R.id.bsalir);
		// Leaving shows the leaving message until the salon finishes.
		assertEquals(salon.getString(R.string.m_saliendo_salon), texto(dialogo(), R.id.tinfo));
		hasta(salon::isFinishing);
	}

	@Test
	public void s10_penalizadoNoPuedeSentarse() {
		// Marks the player as penalized in the preferences before the tap.
		new Util(salon).penaliza(pref);
		pulsaFila(salon, R.id.listaMesas, 0);
		assertEquals("Penalizado, espera 5 minutos", toast());
		// No join dialog may open, and none may be showing.
		assertTrue(dialogo() == null || !dialogo().isShowing());
	}

	@Test
	public void sinServidorElSalonSeCierraAlTercerFallo() {
		paraServidor();
		hasta(salon::isFinishing);
		// When the server stays down, the salon closes and shows the server-off toast.
		assertEquals(salon.getString(R.string.m_servidor_off), toast());
	}

	// TABLE

	@Test
	public void t1_laMesaMuestraElEstado() {
		Activity m = sienta();
		String[] nombres = nombres();
		int yo = pref.getInt("id_jug", -1);
		// A fresh deal puts ten cards in the hand.
		assertEquals(10, mano(m).length);
		for (String c : mano(m)) assertTrue(c, c.startsWith("carta_"));
		int atras = 0;
		// The views are named atras00 to atras29, from i / 10 and i % 10; for example, i = 17
		// gives atras17.
		for (int i = 0; i < 30; i++) if (vista(m, "atras" + i / 10 + i % 10).getVisibility() == View.VISIBLE) atras++;
		// At least 29 of the 30 face-down cards are visible.
		assertTrue(atras >= 29);
		// Slot 4 is the 5 of each suit, as in enMesa, so all four 5s are drawn.
		for (int p = 0; p < 4; p++) assertEquals(View.VISIBLE, vista(m, "carta" + p + "4").getVisibility());
		assertEquals("Habla", texto(m, R.id.tinfohabla));
		assertTrue(java.util.Arrays.asList(nombres).contains(texto(m, R.id.tnombrehabla)));
		// The action button is shown exactly when the speaker's name is the player's own seat
		// name.
		assertEquals(texto(m, R.id.tnombrehabla).equals(nombres[yo]), miTurno(m));
		// The speaking timer reads between 00:00 and 00:39.
		assertTrue(texto(m, R.id.ttiempohabla).matches("00:[0-3]\\d"));
		assertEquals("Ana", texto(m, R.id.tjug));
		assertEquals("0", texto(m, R.id.tpunt));
		// The first card on the table is the 5 of oros, whoever holds it.
		hasta(() -> enMesa(m, "5o").getImageAlpha() == 255);
	}

	@Test
	public void t2_tiraUnaCartaOPasa() {
		Activity m = sienta();
		boolean tiro = false, paso = false;
		// The most "paso!" labels seen at once: one, at the opponent who passed.
		int[] pasos = {0};
		while (!tiro || !paso) {
			hasta(() -> {
				int n = 0;
				// Seats 1–3 carry a label that is visible while they show a pass; they are counted
				// on every wait step.
				for (int id : new int[] {R.id.tjug1, R.id.tjug2, R.id.tjug3}) if (m.findViewById(id).getVisibility() == View.VISIBLE) n++;
				pasos[0] = Math.max(pasos[0], n);
				return miTurno(m) || terminada(m);
			});
			assertFalse("game ended before both moves", terminada(m));
			int antes = mano(m).length;
			String jugada = juega(m);
			// "-" means the player passed, so the hand size stays the same; a played card leaves
			// the hand and appears on the table.
			if (jugada.equals("-")) {
				paso = true;
				assertEquals(antes, mano(m).length);
			} else {
				tiro = true;
				assertEquals(antes - 1, mano(m).length);
				assertFalse(java.util.Arrays.asList(mano(m)).contains("carta_" + jugada));
				assertEquals(View.VISIBLE, enMesa(m, jugada).getVisibility());
			}
			// After the player's move, the turn has moved on.
			assertNotEquals("Ana", texto(m, R.id.tnombrehabla));
		}
		assertEquals(1, pasos[0]);
	}

	@Test
	public void t3_chatDeLaMesa() {
		Activity m = sienta();
		hasta(() -> miTurno(m));
		// The chat button is disabled on the player's turn and enabled again after the move.
		assertFalse(m.findViewById(R.id.bchat).isEnabled());
		juega(m);
		assertTrue(m.findViewById(R.id.bchat).isEnabled());
		testutil.App.toca(m.findViewById(R.id.bchat));
		Dialog d = dialogo();
		((EditText) d.findViewById(R.id.mensaje)).setText("Suerte");
		toca(d, R.id.baceptar);
		hasta(() -> ((ListView) m.findViewById(R.id.listaChat)).getCount() == 1);
		assertEquals("Suerte", texto(fila(m, R.id.listaChat, 0), R.id.tmensaje));
	}

	@Test
	public void t4_mantieneElBotonDeUnRival() {
		Activity m = sienta();
		String[] nombres = nombres();
		int yo = pref.getInt("id_jug", -1);
		Button bjug2 = m.findViewById(R.id.bjug2);
		// Pressing on bjug2 shows the avatar of the seat opposite. For example, with the player in
		// seat 1, that is seat (1 + 2) % 4 = 3. Lifting the finger closes it.
		bjug2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog d = dialogo();
		assertTrue(d.isShowing());
		assertEquals(nombres[(yo + 2) % 4], texto(d, R.id.tnombreavatar));
		assertEquals("0 ", texto(d, R.id.tpuntosavatar));
		bjug2.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(d.isShowing());
	}

	@Test
	public void t5_colorReglasYOrden() {
		Activity m = sienta();
		testutil.App.toca(m.findViewById(R.id.bajustes));
		toca(dialogo(), R.id.bcolor);
		toca(dialogo(), R.id.bazul);
		// The table background becomes the blue drawable.
		assertEquals(R.drawable.mesa_azul, shadowOf(((ImageView) m.findViewById(R.id.mesa)).getDrawable()).getCreatedFromResId());
		testutil.App.toca(m.findViewById(R.id.bajustes));
		toca(dialogo(), R.id.breglas);
		assertEquals(m.getString(reglas), texto(dialogo(), R.id.treglas));
		testutil.App.toca(m.findViewById(R.id.bajustes));
		toca(dialogo(), R.id.borden);
		// Sorting by number must leave the numbers non-decreasing from left to right.
		toca(dialogo(), R.id.bnumero);
		String[] mano = mano(m);
		for (int i = 1; i < mano.length; i++) assertTrue(numero(mano[i - 1]) <= numero(mano[i]));
		testutil.App.toca(m.findViewById(R.id.bajustes));
		toca(dialogo(), R.id.borden);
		toca(dialogo(), R.id.bpalo);
		mano = mano(m);
		// Sorting by suit must follow the order e, o, b, c.
		for (int i = 1; i < mano.length; i++) assertTrue("eobc".indexOf(palo(mano[i - 1])) <= "eobc".indexOf(palo(mano[i])));
	}

	private static int numero(String carta) {
		// Strips "carta_" and the suit letter, so "carta_12c" gives 12.
		return Integer.parseInt(carta.substring(6, carta.length() - 1));
	}

	private static char palo(String carta) {
		return carta.charAt(carta.length() - 1);
	}

	@Test
	public void t6_saleDeLaMesaConPenalizacion() {
		Activity m = sienta();
		testutil.App.toca(m.findViewById(R.id.bcerrar));
		// The table menu has four entries.
		assertEquals(4, ((ListView) dialogo().findViewById(R.id.listaMenu)).getCount());
		toca(dialogo(), R.id.bsalir);
		// Simulated players are real players: leaving a running game asks first.
		Dialog aviso = dialogo();
		assertTrue(aviso.isShowing());
		// Leaving a game in progress first shows a warning; cancelling closes it and leaves the
		// player seated.
		toca(aviso, R.id.bcancelar);
		assertFalse(aviso.isShowing());
		testutil.App.toca(m.findViewById(R.id.bcerrar));
		toca(dialogo(), R.id.bsalir);
		// The second bsalir confirms the warning. The app then stores penalizado = 1 and closes
		// the table.
		toca(dialogo(), R.id.bsalir);
		assertEquals(1, pref.getInt("penalizado", 0));
		hasta(m::isFinishing);
		// Back in the salon, the seat is gone and the penalty holds.
		pulsaFila(salon, R.id.listaMesas, 0);
		// Back in the salon, joining is refused with 4 or 5 minutes left.
		assertTrue(toast(), toast().matches("Penalizado, espera [45] minutos"));
	}

	@Test
	public void sinServidorLaMesaSeCierraAlTercerFallo() {
		Activity m = sienta();
		paraServidor();
		hasta(m::isFinishing);
		// When the server stays down, the table closes and shows the same server-off toast as the
		// salon.
		assertEquals(m.getString(R.string.m_servidor_off), toast());
	}

	@Test
	public void t7_finDePartidaYOtra() throws IOException {
		Activity m = sienta();
		// Plays every turn until the end panel appears.
		while (!terminada(m)) {
			hasta(() -> miTurno(m) || terminada(m));
			if (!terminada(m)) juega(m);
		}
		assertEquals("¿Quieres seguir jugando?", texto(m, R.id.tespera));
		assertEquals("Gana", texto(m, R.id.tinfohabla));
		assertEquals("Ana", texto(m, R.id.tnombrehabla));
		assertEquals(View.VISIBLE, m.findViewById(R.id.listaJugs).getVisibility());
		assertEquals("Ana", texto(fila(m, R.id.listaJugs, 0), R.id.tjug));
		// The win adds one point both to the preferences and to the header.
		assertEquals(1, pref.getLong("puntos", 0));
		assertEquals("1", texto(m, R.id.tpunt));
		// Waits until the server's ranking lists the same single point for the stored userID.
		hasta(() -> puntosEnServidor(pref.getString("userID", "")) == 1);
		// bsi hides the end panel at once.
		testutil.App.toca(m.findViewById(R.id.bsi));
		assertEquals(View.GONE, m.findViewById(R.id.reltermina).getVisibility());
		// The reply to termina_partida ("Esperando jugadores..") already brings the new deal.
		hasta(() -> texto(m, R.id.tespera).equals("Esperando jugadores.."));
		// The new deal has arrived when the waiting text is gone and the hand holds ten cards
		// again.
		hasta(() -> m.findViewById(R.id.tespera).getVisibility() == View.GONE && mano(m).length == 10);
		assertEquals(View.GONE, m.findViewById(R.id.listaJugs).getVisibility());
	}
}
