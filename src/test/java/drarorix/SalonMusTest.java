/*
 * Drives the Mus salon as a player would, using MusApp's helpers on top of testutil.App. Each test
 * starts from salon(), which opens the salon and waits for the first salon reply. It then taps
 * grid cells, chat rows and dialog buttons, and checks the cells, lists, preferences, toasts and
 * started intents that result. Some tests also post as a second client with MusApp.envia, to put a
 * chat line in the same salon or to read the salon status. That second client uses the salon id
 * the app stored in its preferences.
 */
package drarorix;

import static drarorix.MusApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.share.widget.AppInviteDialog;
import com.ralrevo.club.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.Util;

/** The Mus salon (S1-S9): tables as team cells, chat, joining a team, the admin's settings. */
@RunWith(RobolectricTestRunner.class)
public class SalonMusTest {

	@Test
	public void muestraMesasPorEquiposChatYConectados() {
		V_Salon s = salon();
		// There are two cells per table, one per team, so 20 cells are ten tables; mesaLibre steps
		// through them in pairs.
		assertEquals(20, grid(s).getAdapter().getCount());
		View c = celda(s, mesaLibre(s));
		assertEquals("-", texto(c, R.id.tjug0));
		assertEquals("x 30", texto(c, R.id.tvacas));
		assertEquals("x 0", texto(c, R.id.tbots));
		assertEquals("x 1", texto(c, R.id.ttiempo));
		// The header shows the player's own name and zero points, formatted with
		// Util.puntosPretty. The loop then looks for that name in any row of the connected list.
		assertEquals("jug", texto(s, R.id.tjug));
		assertEquals(Util.puntosPretty(0L), texto(s, R.id.tpunt));
		ListView con = (ListView) s.findViewById(R.id.listaCon);
		boolean yo = false;
		for (int i = 0; i < con.getAdapter().getCount(); i++) {
			yo |= "jug".equals(texto(con.getAdapter().getView(i, null, con), R.id.tjug));
		}
		assertTrue(yo);
	}

	@Test
	public void enviaUnaLineaAlChat() {
		V_Salon s = salon();
		EditText m = (EditText) s.findViewById(R.id.mensaje);
		m.setText("a");
		toca(s.findViewById(R.id.benviar));
		// A one-character line is refused with a toast, and nothing is sent.
		assertEquals(s.getString(R.string.m_mensaje_invalido), toast());
		m.setText("Hola, ¿echamos un mus?");
		toca(s.findViewById(R.id.benviar));
		ListView chat = (ListView) s.findViewById(R.id.listaChat);
		// The line shows up only after a later reply, so the check waits until the last chat row
		// reads it.
		espera(() -> chat.getAdapter().getCount() > 0
				&& texto(chat.getAdapter().getView(chat.getAdapter().getCount() - 1, null, chat), R.id.tmensaje).equals("Hola, ¿echamos un mus?"));
	}

	@Test
	public void seUneAlEquipoDeUnaCeldaYSeAbreLaMesa() {
		V_Salon s = salon();
		// Team 1 of the first free table.
		int pos = mesaLibre(s) + 1;
		tocaCelda(s, pos);
		// In the join dialog, bsalir is the button that joins.
		toca(dialogo().findViewById(R.id.bsalir));
		assertEquals(s.getString(R.string.m_conectando_mesa), texto(dialogo().getWindow().getDecorView(), R.id.tinfo));
		espera(() -> nombres(s, pos).startsWith("jug/"));
		V_Mesa m = sigue(s);
		// The stored seat and team both come out as 1 for team 1 of a free table.
		assertEquals(1, pref(m).getInt("id_jug", -1));
		assertEquals(1, pref(m).getInt("id_equipo", -1));
		espera(() -> texto(m, R.id.tpuntose1).length() > 0);
		// Once the table is open, neither team's cell shows a "-" seat.
		assertTrue(!nombres(s, pos).contains("-") && !nombres(s, pos - 1).contains("-"));
	}

	@Test
	public void elAdminCambiaVacasBotsYVelocidad() {
		V_Salon s = salon();
		int pos = une(s, 0);
		espera(() -> nombres(s, pos).startsWith("jug/"));
		// Tapping the own cell again opens the table's settings, because the player is seated.
		tocaCelda(s, pos);
		toca(dialogo().findViewById(R.id.bcambiarvacas));
		toca(dialogo().findViewById(R.id.bcuarenta));
		tocaCelda(s, pos);
		toca(dialogo().findViewById(R.id.bcambiarbots));
		toca(dialogo().findViewById(R.id.bmas));
		toca(dialogo().findViewById(R.id.bmas));
		toca(dialogo().findViewById(R.id.baceptar));
		tocaCelda(s, pos);
		toca(dialogo().findViewById(R.id.bcambiartiempo));
		toca(dialogo().findViewById(R.id.brapido));
		V_Mesa m = sigue(s);
		View c = celda(s, pos);
		assertEquals("x 40", texto(c, R.id.tvacas));
		assertEquals("x 2", texto(c, R.id.tbots));
		assertEquals("x 2", texto(c, R.id.ttiempo));
		// Counts occurrences of "bot" in both cells. The limit -1 keeps trailing empty pieces, so
		// "jug/botbot/x" splits into 3 pieces, giving 3 - 1 = 2.
		assertEquals(2, (nombres(s, pos) + nombres(s, pos + 1)).split("bot", -1).length - 1);
		espera(() -> texto(m, R.id.ttiempohabla).length() > 0);
		// Both strings are zero-padded "mm:ss", so comparing them as strings orders them like
		// times.
		assertTrue(texto(m, R.id.ttiempohabla).compareTo("00:15") <= 0);
	}

	@Test
	public void dejaLaMesaAntesDeEmpezar() {
		V_Salon s = salon();
		int pos = une(s, 0);
		espera(() -> nombres(s, pos).startsWith("jug/"));
		tocaCelda(s, pos);
		// For a seated player, bsalir in the cell dialog leaves the table.
		toca(dialogo().findViewById(R.id.bsalir));
		espera(() -> nombres(s, pos).equals("-/-"));
		tocaCelda(s, pos);
		// Not seated any more: the tap opens the join dialog, not the table's settings.
		assertNull(dialogo().findViewById(R.id.bcambiarvacas));
	}

	@Test
	public void opcionesApaganElChatYCambianLaFuente() {
		V_Salon s = salon();
		toca(s.findViewById(R.id.bajustes));
		// The settings dialog reuses borden and bnumero; this pair turns the chat off and stores
		// chat_off = 1.
		toca(dialogo().findViewById(R.id.borden));
		toca(dialogo().findViewById(R.id.bnumero));
		assertEquals(View.INVISIBLE, s.findViewById(R.id.listaChat).getVisibility());
		assertEquals(1, pref(s).getInt("chat_off", 0));
		toca(s.findViewById(R.id.bajustes));
		// bvelocidad followed by bnumero stores tam_fuente = 1.
		toca(dialogo().findViewById(R.id.bvelocidad));
		toca(dialogo().findViewById(R.id.bnumero));
		assertEquals(1, pref(s).getInt("tam_fuente", 0));
		toca(s.findViewById(R.id.bajustes));
		// borden followed by bpalo turns the chat back on.
		toca(dialogo().findViewById(R.id.borden));
		toca(dialogo().findViewById(R.id.bpalo));
		assertEquals(View.VISIBLE, s.findViewById(R.id.listaChat).getVisibility());
	}

	@Test
	public void denunciaAOtroJugadorDelChat() {
		V_Salon s = salon();
		// Another client, with uuid otro-1 and name Pepe, posts a chat line to the salon whose id
		// is in the app's preferences.
		envia("/cc_mus", "service", "mens_salon", "id_salon", "" + pref(s).getInt("id_salon", 0), "uuid", "otro-1", "nombre", "Pepe", "mensaje", "Sois muy lentos");
		ListView chat = (ListView) s.findViewById(R.id.listaChat);
		espera(() -> chat.getAdapter().getCount() > 0);
		int i = chat.getAdapter().getCount() - 1;
		// Tapping the newest chat row opens that player's dialog. Its bvelocidad button opens the
		// report dialog titled with Pepe's name.
		chat.performItemClick(chat.getAdapter().getView(i, null, chat), i, i);
		toca(dialogo().findViewById(R.id.bvelocidad));
		assertEquals("Reportar Pepe", texto(dialogo().getWindow().getDecorView(), R.id.ttitulo));
		((EditText) dialogo().findViewById(R.id.mensaje)).setText("x");
		toca(dialogo().findViewById(R.id.baceptar));
		// A one-character reason is refused with a toast.
		assertEquals(s.getString(R.string.m_motivo_invalido), toast());
		// The row dialog is opened again for a second report with a longer reason.
		chat.performItemClick(chat.getAdapter().getView(i, null, chat), i, i);
		toca(dialogo().findViewById(R.id.bvelocidad));
		((EditText) dialogo().findViewById(R.id.mensaje)).setText("Insulta en el chat");
		toca(dialogo().findViewById(R.id.baceptar));
		espera(() -> s.getString(R.string.m_gracias_reporte).equals(toast()));
	}

	@Test
	public void compartePorElSistemaEInvitaPorFacebook() {
		V_Salon s = salon();
		toca(s.findViewById(R.id.bcerrar));
		// bcompartir starts a chooser wrapping an ACTION_SEND intent, and bcambiar shows the app
		// invite dialog with Util.FB_APP_LINK.
		toca(dialogo().findViewById(R.id.bcompartir));
		Intent i = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, i.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) i.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		toca(s.findViewById(R.id.bcerrar));
		toca(dialogo().findViewById(R.id.bcambiar));
		assertNotNull(AppInviteDialog.getLastShown());
		assertEquals(Util.FB_APP_LINK, AppInviteDialog.getLastShown().getApplinkUrl());
	}

	@Test
	public void saleDelSalonDesdeElMenu() {
		V_Salon s = salon();
		toca(s.findViewById(R.id.bcerrar));
		// bsalir in the menu leaves the salon.
		toca(dialogo().findViewById(R.id.bsalir));
		espera(s::isFinishing);
		// A status_salon request from a different uuid must no longer contain the player's stored
		// userID anywhere in its reply.
		assertTrue(envia("/cc_mus", "service", "status_salon", "id_salon", "" + pref(s).getInt("id_salon", 0), "uuid", "otro-2")
				.indexOf(pref(s).getString("userID", "?")) < 0);
	}
}
