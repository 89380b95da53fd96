/*
 * Drives a game salon the way a player does, for any salon whose screen matches this layout.
 * Before each test the server is replaced; a test then signs in through the splash, opens the
 * subclass's cell on the home grid and waits for the salon's first state. The subclass supplies
 * the cell, the service path, the loading dialog's title, the expected table activity and a check
 * of its default settings. Other players are faked by form POSTs sent straight to the server
 * before or during a test, so they appear in the salon's tables, chat and connected lists. The
 * static helpers are public so other tests can use them without subclassing.
 */
package testutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.widget.AppInviteDialog;
import com.ralrevo.club.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import ui.V_Home;
import util.Util;

/**
 * Salon jobs S1-S10 shared by the salons whose screens are alike (opened from home against the
 * stand-in server); each subclass names its grid cell, service and title, and checks its own
 * settings (S4).
 */
public abstract class SalonJobs {

	/** Grid cell on home, service path, title of the loading dialog, the game's table class. */
	protected abstract int celda();

	protected abstract String ruta();

	protected abstract String titulo();

	protected abstract Class<?> mesa();

	/** S1: what the row of a table shows of the game's own settings at their defaults. */
	protected abstract void ajustesPorDefecto(View fila);

	/**
	 * The old server is stopped before the new one starts, because App.servidor starts every
	 * server on the same port 8080. Each test therefore sees only what it posts itself.
	 */
	@Before
	public void servidorNuevo() {
		servidor().stop();
		reiniciaServidor();
	}

	/**
	 * Signs in from scratch through App.entra on every call, so each call gives a new home and a
	 * new salon.
	 */
	protected Activity salon() {
		return salon(entra(), celda());
	}

	/** The salon of a home grid cell, once its first state shows. */
	public static <T extends Activity> T salon(V_Home home, int celda) {
		// The salon counts as loaded once tinfo ends with "online"; a loaded salon shows, for
		// example, "... Norte - 2 online".
		T s = abreSalon(home, celda);
		espera(() -> texto(s, R.id.tinfo).endsWith("online"));
		return s;
	}

	public static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String texto(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The header's name (list rows reuse the id tjug). */
	public static TextView cabecera(Activity s) {
		// The row views of the lists also use the id tjug, so only the direct children of the
		// layout root are searched. The layout root is the first child of android.R.id.content.
		// Returns null when no direct child has that id.
		ViewGroup raiz = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < raiz.getChildCount(); i++) if (raiz.getChildAt(i).getId() == R.id.tjug) return (TextView) raiz.getChildAt(i);
		return null;
	}

	public static View fila(Activity s, int lista, int i) {
		// The row is built from the adapter with no view to reuse, so it shows the adapter's data
		// at the time of the call and not whatever row is on screen.
		ListView l = (ListView) s.findViewById(lista);
		return l.getAdapter().getView(i, null, l);
	}

	public static void tocaFila(Activity s, int lista, int i) {
		ListView l = (ListView) s.findViewById(lista);
		// Passes i as both the position and the id of the clicked row.
		l.performItemClick(fila(s, lista, i), i, i);
	}

	public static Dialog dialogo() {
		// May be null when no dialog has been shown; penalizadoNoPuedeSentarse allows for that.
		return ShadowDialog.getLatestDialog();
	}

	public static SharedPreferences pref(Context c) {
		// These are the same private preferences the app reads, named by R.string.pref_id.
		return c.getSharedPreferences(c.getString(R.string.pref_id), Context.MODE_PRIVATE);
	}

	/** Another person in the salon: a POST to the stand-in, as a second app would send. */
	protected void otro(String... campos) throws Exception {
		// Posts to this salon's own service path, so the fake player counts as one more person in
		// salon 1.
		post(ruta(), campos);
	}

	/** A POST of form fields (id_salon 1) to a service of the stand-in; its reply. */
	public static String post(String ruta, String... campos) throws Exception {
		// campos holds name and value pairs. An odd count throws on campos[i + 1]. Only the values
		// are URL-encoded. For example, ("service", "mens_salon", "mensaje", "buenas tardes")
		// gives the body id_salon=1&service=mens_salon&mensaje=buenas+tardes.
		StringBuilder b = new StringBuilder("id_salon=1");
		for (int i = 0; i < campos.length; i += 2) b.append('&').append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMINIO + ruta).openConnection();
		// With output enabled, HttpURLConnection sends the body as a POST.
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		// Reading the input stream sends the request and blocks until the reply arrives; an HTTP
		// error status throws here instead.
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Taps free table 0 and joins it; returns once seated (the table still waits for players). */
	protected void sienta(Activity s) {
		sienta(s, titulo());
	}

	/** The same for the salon of the game titulo. */
	public static void sienta(Activity s, String titulo) {
		// Row 0 is a free table in a fresh salon. bsalir is the confirm button of the dialog that
		// the row tap opens.
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bsalir));
		// The dialog is taken right after the confirm tap, so the wait below tracks this loading
		// dialog. It closes once the join reply has come back.
		Dialog cargando = dialogo();
		assertEquals(titulo, ((TextView) cargando.findViewById(R.id.ttitulo)).getText().toString());
		espera(() -> !cargando.isShowing());
	}

	@Test
	public void muestraMesasChatYConectados() throws Exception {
		// Before the salon opens, Berta gets 7 points, a seat at table 1 and one chat line. The
		// salon's first load then shows her: "2 online" counts her and this player, and seat 1 of
		// that table stays "-".
		otro("service", "status_salon", "uuid", "u2", "nombre", "Berta", "puntos", "7");
		otro("service", "con_mesa", "uuid", "u2", "id_mesa", "1");
		otro("service", "mens_salon", "uuid", "u2", "mensaje", "hola");
		Activity s = salon();
		assertEquals("jug", cabecera(s).getText().toString());
		assertEquals("0", texto(s, R.id.tpunt));
		assertTrue(texto(s, R.id.tinfo).endsWith(" Norte - 2 online"));
		assertEquals(10, ((ListView) s.findViewById(R.id.listaMesas)).getAdapter().getCount());
		View mesa1 = fila(s, R.id.listaMesas, 1);
		assertEquals("Berta", texto(mesa1, R.id.tjug0));
		assertEquals("7", texto(mesa1, R.id.pjug0));
		assertEquals("-", texto(mesa1, R.id.tjug1));
		assertEquals("x 0", texto(mesa1, R.id.tbots));
		assertEquals("x 1", texto(mesa1, R.id.ttiempo));
		ajustesPorDefecto(mesa1);
		assertEquals("hola", texto(fila(s, R.id.listaChat, 0), R.id.tmensaje));
		assertEquals("Berta", texto(fila(s, R.id.listaCon, 0), R.id.tjug));
	}

	@Test
	public void enviaUnaLineaDeChat() {
		Activity s = salon();
		EditText mensaje = (EditText) s.findViewById(R.id.mensaje);
		mensaje.setText("a");
		toca(s.findViewById(R.id.benviar));
		assertEquals(s.getString(R.string.m_mensaje_invalido), toast());
		mensaje.setText("buenas tardes");
		toca(s.findViewById(R.id.benviar));
		assertEquals("", mensaje.getText().toString());
		ListView chat = (ListView) s.findViewById(R.id.listaChat);
		espera(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
		assertEquals("buenas tardes", texto(fila(s, R.id.listaChat, 0), R.id.tmensaje));
	}

	@Test
	public void seSientaYLaMesaSeLlenaYAbreLaPartida() {
		Activity s = salon();
		sienta(s);
		assertEquals("jug", texto(fila(s, R.id.listaMesas, 0), R.id.tjug0));
		Activity m = sigue(s);
		assertEquals(mesa(), m.getClass());
		assertEquals(0, pref(m).getInt("id_mesa", -1));
		assertEquals(0, pref(m).getInt("id_jug", -1));
		View mesa0 = fila(s, R.id.listaMesas, 0);
		for (int id : new int[] {R.id.tjug1, R.id.tjug2, R.id.tjug3}) assertTrue(!texto(mesa0, id).equals("-"));
	}

	/** S3 after S2: a join chosen while the chat line's request is still out is sent after its reply. */
	@Test
	public void seSientaAunqueElChatNoHayaVuelto() throws Exception {
		Activity s = salon();
		List<Runnable> enCola = new ArrayList<>();
		// The AsyncTask executor is replaced by a list, so the chat request is queued and does not
		// run. Restoring the executor before the table tap lets the join's own task run normally
		// and not land in enCola.
		ShadowPausedAsyncTask.overrideExecutor(enCola::add);
		((EditText) s.findViewById(R.id.mensaje)).setText("buenas tardes");
		toca(s.findViewById(R.id.benviar));
		espera(() -> !enCola.isEmpty());
		ShadowPausedAsyncTask.overrideExecutor(null);
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bsalir));
		Dialog cargando = dialogo();
		// The queued chat task runs on its own thread and is awaited, so the join can only finish
		// after the chat reply.
		Thread chat = new Thread(enCola.get(0));
		chat.start();
		chat.join();
		espera(() -> !cargando.isShowing());
		assertEquals("jug", texto(fila(s, R.id.listaMesas, 0), R.id.tjug0));
	}

	@Test
	public void dejaLaMesaAntesDeEmpezar() {
		Activity s = salon();
		sienta(s);
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bsalir));
		Dialog cargando = dialogo();
		assertEquals(s.getString(R.string.m_desconectando_mesa), ((TextView) cargando.findViewById(R.id.tinfo)).getText().toString());
		espera(() -> !cargando.isShowing());
		assertEquals("-", texto(fila(s, R.id.listaMesas, 0), R.id.tjug0));
		pasa(10000);
		assertEquals(null, shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void ocultaElChatYCambiaLaFuente() {
		Activity s = salon();
		toca(s.findViewById(R.id.bajustes));
		toca(dialogo().findViewById(R.id.borden));
		toca(dialogo().findViewById(R.id.bnumero));
		assertEquals(View.INVISIBLE, s.findViewById(R.id.listaChat).getVisibility());
		assertEquals(1, pref(s).getInt("chat_off", 0));
		toca(s.findViewById(R.id.bajustes));
		toca(dialogo().findViewById(R.id.bvelocidad));
		toca(dialogo().findViewById(R.id.bnumero));
		assertEquals(1, pref(s).getInt("tam_fuente", 0));
	}

	@Test
	public void denunciaAUnJugadorDelChat() throws Exception {
		otro("service", "mens_salon", "uuid", "u2", "nombre", "Berta", "mensaje", "hola");
		Activity s = salon();
		tocaFila(s, R.id.listaChat, 0);
		assertEquals("Berta", ((TextView) dialogo().findViewById(R.id.ttitulo)).getText().toString());
		toca(dialogo().findViewById(R.id.bvelocidad));
		Dialog denuncia = dialogo();
		((EditText) denuncia.findViewById(R.id.mensaje)).setText("x");
		toca(denuncia.findViewById(R.id.baceptar));
		assertEquals(s.getString(R.string.m_motivo_invalido), toast());
		((EditText) denuncia.findViewById(R.id.mensaje)).setText("insultos");
		toca(denuncia.findViewById(R.id.baceptar));
		espera(() -> s.getString(R.string.m_gracias_reporte).equals(toast()));
	}

	@Test
	public void compartirEInvitar() {
		Activity s = salon();
		toca(s.findViewById(R.id.bcerrar));
		toca(dialogo().findViewById(R.id.bcompartir));
		Intent elige = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elige.getAction());
		Intent envia = elige.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("¡Juega conmigo en el Club de Cartas!\nmarket://details?id=com.ralrevo.club", envia.getStringExtra(Intent.EXTRA_TEXT));
		toca(s.findViewById(R.id.bcerrar));
		toca(dialogo().findViewById(R.id.bcambiar));
		assertEquals(Util.FB_APP_LINK, AppInviteDialog.getLastShown().getApplinkUrl());
		assertEquals(Util.FB_APP_IMG, AppInviteDialog.getLastShown().getPreviewImageUrl());
	}

	@Test
	public void saleDelSalonDesdeElMenu() {
		// From the bcerrar menu, bsalir shows the m_saliendo_salon message and the salon finishes
		// once the server replies.
		Activity s = salon();
		toca(s.findViewById(R.id.bcerrar));
		toca(dialogo().findViewById(R.id.bsalir));
		assertEquals(s.getString(R.string.m_saliendo_salon), ((TextView) dialogo().findViewById(R.id.tinfo)).getText().toString());
		espera(s::isFinishing);
	}

	@Test
	public void penalizadoNoPuedeSentarse() {
		// A penalty stored in preferences stops the row tap before any seat dialog opens; only the
		// toast appears.
		Activity s = salon();
		new Util(s).penaliza(pref(s));
		tocaFila(s, R.id.listaMesas, 0);
		// Five minutes, or four once a second has passed since the penalty.
		assertTrue(toast().matches("Penalizado, espera [45] minutos"));
		assertTrue(dialogo() == null || !dialogo().isShowing());
	}
}
