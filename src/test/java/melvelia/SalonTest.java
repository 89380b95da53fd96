/*
 * Runs the shared SalonJobs tests against the Brisca service and adds two more. In the first, the
 * seated admin sets speed and bots through the row's dialogs, and the next status poll shows them.
 * In the second, hiding the chat from the order settings survives reopening the salon from the
 * same home screen.
 */
package melvelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ralrevo.club.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testutil.SalonJobs;
import ui.V_Home;
import util.Util;

/** The Brisca salon: the shared salon jobs, the admin's bots and speed, and a stored chat-off. */
@RunWith(RobolectricTestRunner.class)
public class SalonTest extends SalonJobs {

	protected int celda() {
		return 8;
	}

	protected String ruta() {
		return Util.SRV_BRISCA;
	}

	protected String titulo() {
		return "Brisca";
	}

	protected Class<?> mesa() {
		return V_Mesa.class;
	}

	/**
	 * Brisca rows have no extra default settings to check, so the hook is empty.
	 */
	protected void ajustesPorDefecto(View fila) {
	}

	@Test
	public void elAdminCambiaBotsYVelocidad() {
		Activity s = salon();
		sienta(s);
		tocaFila(s, R.id.listaMesas, 0);
		Dialog ajustes = dialogo();
		// The bots button shows in the row's dialog for the admin.
		assertEquals(View.VISIBLE, ajustes.findViewById(R.id.bcambiarbots).getVisibility());
		toca(ajustes.findViewById(R.id.bcambiartiempo));
		toca(dialogo().findViewById(R.id.brapido));
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bcambiarbots));
		Dialog bots = dialogo();
		for (int i = 0; i < 3; i++) toca(bots.findViewById(R.id.bmas));
		assertEquals("2", ((TextView) bots.findViewById(R.id.tnum)).getText().toString());
		toca(bots.findViewById(R.id.baceptar));
		// The next status poll carries the settings; two bots and one simulated player fill the table.
		espera(() -> texto(fila(s, R.id.listaMesas, 0), R.id.tbots).equals("x 2"));
		View mesa0 = fila(s, R.id.listaMesas, 0);
		assertEquals("x 2", texto(mesa0, R.id.ttiempo));
		assertEquals("bot", texto(mesa0, R.id.tjug1));
		// A full table opens V_Mesa without another tap.
		assertEquals(V_Mesa.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unChatApagadoSigueApagadoAlVolver() {
		V_Home home = entra();
		Activity s = salon(home, celda());
		toca(s.findViewById(R.id.bajustes));
		// borden then bnumero hides the chat and the connected list.
		toca(dialogo().findViewById(R.id.borden));
		toca(dialogo().findViewById(R.id.bnumero));
		// A stored chat_off applies when the salon opens again.
		Activity otra = salon(home, celda());
		// Both lists start invisible in the second salon opened from the same home screen.
		assertEquals(View.INVISIBLE, otra.findViewById(R.id.listaChat).getVisibility());
		assertEquals(View.INVISIBLE, otra.findViewById(R.id.listaCon).getVisibility());
	}
}
