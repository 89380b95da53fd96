package melvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ui.V_Home;
import util.Util;

/** The Brisca salon, opened from home against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SalonTest {

	@Before
	public void servidorNuevo() {
		servidor().stop();
		reiniciaServidor();
	}

	static V_Salon salon(V_Home home) {
		V_Salon s = abreSalon(home, 8);
		espera(() -> texto(s, R.id.tinfo).endsWith("online"));
		return s;
	}

	static String texto(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String texto(View fila, int id) {
		return ((TextView) fila.findViewById(id)).getText().toString();
	}

	/** The header's name (list rows reuse the id tjug). */
	static TextView cabecera(android.app.Activity s) {
		ViewGroup raiz = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < raiz.getChildCount(); i++) if (raiz.getChildAt(i).getId() == R.id.tjug) return (TextView) raiz.getChildAt(i);
		return null;
	}

	static View fila(android.app.Activity s, int lista, int i) {
		ListView l = (ListView) s.findViewById(lista);
		return l.getAdapter().getView(i, null, l);
	}

	static void tocaFila(V_Salon s, int lista, int i) {
		ListView l = (ListView) s.findViewById(lista);
		l.performItemClick(fila(s, lista, i), i, i);
	}

	static Dialog dialogo() {
		return ShadowDialog.getLatestDialog();
	}

	static SharedPreferences pref(Context c) {
		return c.getSharedPreferences(c.getString(R.string.pref_id), Context.MODE_PRIVATE);
	}

	/** Another person in the salon: a POST to the stand-in, as a second app would send. */
	static String otro(String... campos) throws Exception {
		return post(Util.SRV_BRISCA, campos);
	}

	static String post(String ruta, String... campos) throws Exception {
		StringBuilder b = new StringBuilder("id_salon=1");
		for (int i = 0; i < campos.length; i += 2) b.append('&').append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMINIO + ruta).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(b.toString().getBytes(StandardCharsets.UTF_8));
		}
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	/** Taps free table 0 and joins it; returns once seated (the table still waits for players). */
	static void sienta(V_Salon s) {
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bsalir));
		Dialog cargando = dialogo();
		assertEquals("Brisca", ((TextView) cargando.findViewById(R.id.ttitulo)).getText().toString());
		espera(() -> !cargando.isShowing());
	}

	@Test
	public void muestraMesasChatYConectados() throws Exception {
		otro("service", "status_salon", "uuid", "u2", "nombre", "Berta", "puntos", "7");
		otro("service", "con_mesa", "uuid", "u2", "id_mesa", "1");
		otro("service", "mens_salon", "uuid", "u2", "mensaje", "hola");
		V_Home home = entra();
		V_Salon s = salon(home);
		assertEquals("jug", cabecera(s).getText().toString());
		assertEquals("0", texto(s, R.id.tpunt));
		assertEquals("Salón Norte - 2 online", texto(s, R.id.tinfo));
		assertEquals(10, ((ListView) s.findViewById(R.id.listaMesas)).getAdapter().getCount());
		View mesa1 = fila(s, R.id.listaMesas, 1);
		assertEquals("Berta", texto(mesa1, R.id.tjug0));
		assertEquals("7", texto(mesa1, R.id.pjug0));
		assertEquals("x 0", texto(mesa1, R.id.tbots));
		assertEquals("hola", texto(fila(s, R.id.listaChat, 0), R.id.tmensaje));
		assertEquals("Berta", texto(fila(s, R.id.listaCon, 0), R.id.tjug));
	}

	@Test
	public void enviaUnaLineaDeChat() {
		V_Salon s = salon(entra());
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
		V_Salon s = salon(entra());
		sienta(s);
		assertEquals("jug", texto(fila(s, R.id.listaMesas, 0), R.id.tjug0));
		V_Mesa m = sigue(s);
		assertEquals(0, pref(m).getInt("id_mesa", -1));
		View mesa0 = fila(s, R.id.listaMesas, 0);
		for (int id : new int[] {R.id.tjug1, R.id.tjug2, R.id.tjug3}) assertTrue(!texto(mesa0, id).equals("-"));
	}

	@Test
	public void elAdminCambiaBotsYVelocidad() {
		V_Salon s = salon(entra());
		sienta(s);
		tocaFila(s, R.id.listaMesas, 0);
		Dialog ajustes = dialogo();
		assertEquals(View.VISIBLE, ajustes.findViewById(R.id.bcambiarbots).getVisibility());
		toca(ajustes.findViewById(R.id.bcambiartiempo));
		toca(dialogo().findViewById(R.id.brapido));
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bcambiarbots));
		Dialog bots = dialogo();
		toca(bots.findViewById(R.id.bmas));
		toca(bots.findViewById(R.id.bmas));
		toca(bots.findViewById(R.id.bmas));
		assertEquals("2", ((TextView) bots.findViewById(R.id.tnum)).getText().toString());
		toca(bots.findViewById(R.id.baceptar));
		// The next status poll carries the settings; two bots and one simulated player fill the table.
		espera(() -> texto(fila(s, R.id.listaMesas, 0), R.id.tbots).equals("x 2"));
		View mesa0 = fila(s, R.id.listaMesas, 0);
		assertEquals("x 2", texto(mesa0, R.id.ttiempo));
		assertEquals("bot", texto(mesa0, R.id.tjug1));
		assertEquals(V_Mesa.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dejaLaMesaAntesDeEmpezar() {
		V_Salon s = salon(entra());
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
		V_Home home = entra();
		V_Salon s = salon(home);
		toca(s.findViewById(R.id.bajustes));
		toca(dialogo().findViewById(R.id.borden));
		toca(dialogo().findViewById(R.id.bnumero));
		assertEquals(View.INVISIBLE, s.findViewById(R.id.listaChat).getVisibility());
		toca(s.findViewById(R.id.bajustes));
		toca(dialogo().findViewById(R.id.bvelocidad));
		toca(dialogo().findViewById(R.id.bnumero));
		assertEquals(1, pref(s).getInt("tam_fuente", 0));
		// A stored chat_off applies when the salon opens again.
		V_Salon otra = salon(home);
		assertEquals(View.INVISIBLE, otra.findViewById(R.id.listaChat).getVisibility());
		assertEquals(View.INVISIBLE, otra.findViewById(R.id.listaCon).getVisibility());
	}

	@Test
	public void denunciaAUnJugadorDelChat() throws Exception {
		otro("service", "mens_salon", "uuid", "u2", "nombre", "Berta", "mensaje", "hola");
		V_Salon s = salon(entra());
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
		V_Salon s = salon(entra());
		toca(s.findViewById(R.id.bcerrar));
		toca(dialogo().findViewById(R.id.bcompartir));
		Intent elige = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, elige.getAction());
		Intent envia = elige.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(s.getString(R.string.m_invitacion) + s.getString(R.string.app_url), envia.getStringExtra(Intent.EXTRA_TEXT));
		toca(s.findViewById(R.id.bcerrar));
		toca(dialogo().findViewById(R.id.bcambiar));
		assertEquals(Util.FB_APP_LINK, AppInviteDialog.getLastShown().getApplinkUrl());
		assertEquals(Util.FB_APP_IMG, AppInviteDialog.getLastShown().getPreviewImageUrl());
	}

	@Test
	public void saleDelSalonDesdeElMenu() {
		V_Salon s = salon(entra());
		toca(s.findViewById(R.id.bcerrar));
		toca(dialogo().findViewById(R.id.bsalir));
		assertEquals(s.getString(R.string.m_saliendo_salon), ((TextView) dialogo().findViewById(R.id.tinfo)).getText().toString());
		espera(s::isFinishing);
	}

	@Test
	public void penalizadoNoPuedeSentarse() {
		V_Salon s = salon(entra());
		new Util(s).penaliza(pref(s));
		tocaFila(s, R.id.listaMesas, 0);
		assertTrue(toast().matches("Penalizado, espera [45] minutos"));
		assertTrue(dialogo() == null || !dialogo().isShowing());
	}
}
