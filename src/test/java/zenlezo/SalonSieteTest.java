/*
 * Tests the Siete y Media salon with a new server for every test: each test signs in as Ana, opens
 * the salon with abreSalon(home, 5) and waits until the info line ends in "online". Another
 * person, Berta, is played by posting forms straight to the Siete y Media route through
 * MesaSieteTest.pide, and the salon shows her seat, chat and presence once it next reads its
 * state. Helpers build list rows from the adapter, tap rows through performItemClick and take the
 * newest dialog from ShadowDialog, so each step acts on the dialog the previous tap opened.
 */
package zenlezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;
import static zenlezo.MesaSieteTest.pide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.share.widget.AppInviteDialog;
import com.ralrevo.club.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ui.V_Home;
import util.Util;

/** The Siete y Media salon (zenlezo.V_Salon), opened from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SalonSieteTest {
	private V_Home home;
	private V_Salon salon;
	/**
	 * The app's preferences file named by pref_id, read for the table id saved on joining.
	 */
	private SharedPreferences pref;

	@Before
	public void abreSalon() {
		// Stopping and restarting the server clears seats, chat and players left by an earlier
		// test.
		servidor().stop();
		reiniciaServidor();
		// Set before sign-in so this person's name is Ana in chat, seats and invitations; cleared
		// after each test.
		System.setProperty("facebook.name", "Ana");
		home = entra();
		salon = testutil.App.abreSalon(home, 5);
		pref = salon.getSharedPreferences(salon.getString(R.string.pref_id), Context.MODE_PRIVATE);
		espera(() -> texto(salon.findViewById(R.id.tinfo)).endsWith("online"));
	}

	@After
	public void limpia() {
		System.clearProperty("facebook.name");
	}

	static String texto(View v) {
		return ((TextView) v).getText().toString();
	}

	static String texto(View fila, int id) {
		return texto(fila.findViewById(id));
	}

	static Dialog dialogo() {
		return ShadowDialog.getLatestDialog();
	}

	static void toca(Dialog d, int id) {
		testutil.App.toca(d.findViewById(id));
	}

	/**
	 * Builds a fresh view from the adapter with no view to reuse, so it reflects the adapter's
	 * data even for a row not laid out on screen.
	 */
	View fila(int lista, int pos) {
		ListView l = salon.findViewById(lista);
		return l.getAdapter().getView(pos, null, l);
	}

	int filas(int lista) {
		return ((ListView) salon.findViewById(lista)).getCount();
	}

	void pulsa(int lista, int pos) {
		ListView l = salon.findViewById(lista);
		// The position is passed as the row id too.
		l.performItemClick(fila(lista, pos), pos, pos);
	}

	/** A request to this salon from another person, Berta. */
	static void berta(String... campos) {
		// Prepends Berta's uuid, name and salon 1 as name/value pairs, so the fields given must
		// come in pairs too: berta("service", "mens_salon", "mensaje", "Hola") sends 10 strings,
		// five fields.
		String[] todo = new String[campos.length + 6];
		System.arraycopy(new String[] {"uuid", "berta", "nombre", "Berta", "id_salon", "1"}, 0, todo, 0, 6);
		System.arraycopy(campos, 0, todo, 6, campos.length);
		pide(Util.SRV_SIETE, todo);
	}

	/** Joins free table 0; the join dialog and the loading dialog close. */
	void seSienta() {
		pulsa(R.id.listaMesas, 0);
		toca(dialogo(), R.id.bsalir);
		// The join dialog is followed by the loading dialog; the wait ends when the newest dialog
		// is hidden.
		espera(() -> !dialogo().isShowing());
	}

	@Test
	public void veMesasChatYJugadores() {
		berta("service", "con_mesa", "id_mesa", "1");
		berta("service", "mens_salon", "mensaje", "Hola a todos");
		// Two online, Ana and Berta; salon 1 is titled Salón Norte.
		espera(() -> texto(salon.findViewById(R.id.tinfo)).equals("Salón Norte - 2 online"));
		assertEquals("0", texto(salon.findViewById(R.id.tpunt)));
		// Ten tables; Berta's join fills seat 0 of table 1 and leaves the other seats as "-".
		assertEquals(10, filas(R.id.listaMesas));
		View mesa1 = fila(R.id.listaMesas, 1);
		assertEquals("Berta", texto(mesa1, R.id.tjug0));
		assertEquals("-", texto(mesa1, R.id.tjug1));
		assertEquals("x 0", texto(mesa1, R.id.tbots));
		assertEquals("x 1", texto(mesa1, R.id.ttiempo));
		assertEquals("Hola a todos", texto(fila(R.id.listaChat, 0), R.id.tmensaje));
		assertEquals("Berta", texto(fila(R.id.listaChat, 0), R.id.tjug));
		// One entry in the players list for each of the two people.
		assertEquals(2, filas(R.id.listaCon));
	}

	@Test
	public void enviaUnaLineaAlChat() {
		EditText mensaje = salon.findViewById(R.id.mensaje);
		mensaje.setText("a");
		testutil.App.toca(salon.findViewById(R.id.benviar));
		// A one-letter message is refused with a toast; a valid one empties the field once sent.
		assertEquals(salon.getString(R.string.m_mensaje_invalido), toast());
		mensaje.setText("Buenas tardes");
		testutil.App.toca(salon.findViewById(R.id.benviar));
		assertEquals("", mensaje.getText().toString());
		espera(() -> filas(R.id.listaChat) == 1);
		assertEquals("Buenas tardes", texto(fila(R.id.listaChat, 0), R.id.tmensaje));
		assertEquals("Ana", texto(fila(R.id.listaChat, 0), R.id.tjug));
	}

	@Test
	public void seSientaYSeAbreLaMesa() {
		pulsa(R.id.listaMesas, 0);
		// A new table's join dialog shows Normal speed.
		assertEquals("Normal", texto(dialogo().findViewById(R.id.ttiempo)));
		toca(dialogo(), R.id.bsalir);
		Dialog cargando = dialogo();
		assertEquals("Siete y Media", texto(cargando.findViewById(R.id.ttitulo)));
		assertEquals(salon.getString(R.string.m_conectando_mesa), texto(cargando.findViewById(R.id.tinfo)));
		// Three simulated players fill the table, one a poll, and the table opens.
		V_Mesa mesa = sigue(salon);
		// Joining saves the table id 0 in preferences.
		assertEquals(0, pref.getInt("id_mesa", -1));
		View f = fila(R.id.listaMesas, 0);
		assertEquals("Ana", texto(f, R.id.tjug0));
		for (int id : new int[] {R.id.tjug1, R.id.tjug2, R.id.tjug3}) assertNotEquals("-", texto(f, id));
		espera(() -> mesa.findViewById(R.id.carta0).getVisibility() == View.VISIBLE);
	}

	@Test
	public void elAdminCambiaVelocidadYBots() {
		seSienta();
		pulsa(R.id.listaMesas, 0);
		Dialog ajustes = dialogo();
		// Ana sat first, so she is the admin of table 0.
		assertEquals("Ana", texto(ajustes.findViewById(R.id.tadmin)));
		toca(ajustes, R.id.bcambiartiempo);
		toca(dialogo(), R.id.brapido);
		// The row is tapped again to reach the bots button.
		pulsa(R.id.listaMesas, 0);
		toca(dialogo(), R.id.bcambiarbots);
		Dialog bots = dialogo();
		toca(bots, R.id.bmas);
		toca(bots, R.id.bmas);
		toca(bots, R.id.bmas);
		// As in the Culo salon, three taps on plus show 2.
		assertEquals("2", texto(bots.findViewById(R.id.tnum)));
		toca(bots, R.id.baceptar);
		// The next status_salon carries them; the table row shows both.
		espera(() -> texto(fila(R.id.listaMesas, 0), R.id.tbots).equals("x 2"));
		assertEquals("x 2", texto(fila(R.id.listaMesas, 0), R.id.ttiempo));
		assertEquals("bot", texto(fila(R.id.listaMesas, 0), R.id.tjug1));
	}

	@Test
	public void dejaLaMesaAntesDeEmpezar() {
		seSienta();
		assertEquals("Ana", texto(fila(R.id.listaMesas, 0), R.id.tjug0));
		pulsa(R.id.listaMesas, 0);
		toca(dialogo(), R.id.bsalir);
		Dialog cargando = dialogo();
		// Leaving the table shows the disconnecting text in the loading dialog, and the seat goes
		// back to "-" once it closes.
		assertEquals(salon.getString(R.string.m_desconectando_mesa), texto(cargando.findViewById(R.id.tinfo)));
		espera(() -> !cargando.isShowing());
		assertEquals("-", texto(fila(R.id.listaMesas, 0), R.id.tjug0));
	}

	@Test
	public void ocultaElChatYAgrandaLaFuente() {
		testutil.App.toca(salon.findViewById(R.id.bajustes));
		toca(dialogo(), R.id.borden);
		toca(dialogo(), R.id.bnumero);
		// These choices under borden leave both the chat and the players list invisible; bpalo
		// brings the chat back.
		assertEquals(View.INVISIBLE, salon.findViewById(R.id.listaChat).getVisibility());
		assertEquals(View.INVISIBLE, salon.findViewById(R.id.listaCon).getVisibility());
		testutil.App.toca(salon.findViewById(R.id.bajustes));
		toca(dialogo(), R.id.borden);
		toca(dialogo(), R.id.bpalo);
		assertEquals(View.VISIBLE, salon.findViewById(R.id.listaChat).getVisibility());

		// The size is read before the bvelocidad choice, and the line sent afterwards must be
		// drawn larger than it.
		float antes = ((TextView) fila(R.id.listaCon, 0).findViewById(R.id.tjug)).getTextSize();
		testutil.App.toca(salon.findViewById(R.id.bajustes));
		toca(dialogo(), R.id.bvelocidad);
		toca(dialogo(), R.id.bnumero);
		((EditText) salon.findViewById(R.id.mensaje)).setText("Hola");
		testutil.App.toca(salon.findViewById(R.id.benviar));
		espera(() -> filas(R.id.listaChat) == 1);
		assertTrue(((TextView) fila(R.id.listaChat, 0).findViewById(R.id.tmensaje)).getTextSize() > antes);
	}

	@Test
	public void reportaAUnJugador() {
		berta("service", "mens_salon", "mensaje", "Hola");
		espera(() -> filas(R.id.listaChat) == 1);
		pulsa(R.id.listaChat, 0);
		toca(dialogo(), R.id.bvelocidad);
		((EditText) dialogo().findViewById(R.id.mensaje)).setText("x");
		toca(dialogo(), R.id.baceptar);
		// Tapping Berta's chat line opens the report flow, and a one-letter reason is refused with
		// a toast.
		assertEquals(salon.getString(R.string.m_motivo_invalido), toast());
		// Again from the players list: Berta's entry (the own one does nothing).
		int berta = texto(fila(R.id.listaCon, 0), R.id.tjug).equals("Berta") ? 0 : 1;
		Dialog antes = dialogo();
		pulsa(R.id.listaCon, 1 - berta);
		// Tapping one's own entry opens no dialog, so the newest dialog is still the earlier one.
		assertEquals(antes, dialogo());
		pulsa(R.id.listaCon, berta);
		toca(dialogo(), R.id.bvelocidad);
		((EditText) dialogo().findViewById(R.id.mensaje)).setText("Insulta");
		toca(dialogo(), R.id.baceptar);
		// A valid reason brings the thanks toast once the server has replied.
		espera(() -> salon.getString(R.string.m_gracias_reporte).equals(toast()));
	}

	@Test
	public void comparteEInvita() {
		testutil.App.toca(salon.findViewById(R.id.bcerrar));
		toca(dialogo(), R.id.bcompartir);
		Intent chooser = shadowOf(salon).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Sharing starts a chooser around a send intent whose subject carries Ana's name and the
		// app name.
		assertEquals("Invitacion de Ana desde " + salon.getString(R.string.app_name) + " app", envio.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("¡Juega conmigo en el Club de Cartas!\nmarket://details?id=com.ralrevo.club", envio.getStringExtra(Intent.EXTRA_TEXT));
		testutil.App.toca(salon.findViewById(R.id.bcerrar));
		toca(dialogo(), R.id.bcambiar);
		// bcambiar opens the Facebook app invite with the link and preview image from Util.
		assertEquals(Util.FB_APP_LINK, AppInviteDialog.getLastShown().getApplinkUrl());
		assertEquals(Util.FB_APP_IMG, AppInviteDialog.getLastShown().getPreviewImageUrl());
	}

	@Test
	public void saleDelSalon() {
		seSienta();
		testutil.App.toca(salon.findViewById(R.id.bcerrar));
		toca(dialogo(), R.id.bsalir);
		// Leaving the salon shows the leaving text; the salon finishes while home stays open.
		assertEquals(salon.getString(R.string.m_saliendo_salon), texto(dialogo().findViewById(R.id.tinfo)));
		espera(() -> salon.isFinishing());
		assertTrue(!home.isFinishing());
	}
}
