/*
 * Runs the shared SalonJobs salon tests against the Pocha salon by supplying its hooks, then
 * checks the settings an admin can change from the table row. The test changes speed, bazas and
 * bots through one dialog each, reopened from the row every time, then polls the row until all
 * three show and opens the table to see the new deal size.
 */
package syrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import util.Util;

/** The Pocha salon: the shared salon jobs, and the admin's bazas, bots and speed. */
@RunWith(RobolectricTestRunner.class)
public class SalonPochaTest extends SalonJobs {

	/**
	 * Hooks the inherited SalonJobs tests read to reach, name and check this salon.
	 */
	protected int celda() {
		return 7;
	}

	protected String ruta() {
		return Util.SRV_POCHA;
	}

	protected String titulo() {
		return "Pocha";
	}

	protected Class<?> mesa() {
		return V_Mesa.class;
	}

	protected void ajustesPorDefecto(View fila) {
		assertEquals("5 bazas", texto(fila, R.id.tbazas));
	}

	@Test
	public void elAdminCambiaBazasBotsYVelocidad() {
		// Sitting first is what lets a tap on row 0 open the settings dialog rather than join.
		Activity s = salon();
		sienta(s);
		tocaFila(s, R.id.listaMesas, 0);
		Dialog ajustes = dialogo();
		assertEquals(View.VISIBLE, ajustes.findViewById(R.id.bcambiarbaza).getVisibility());
		toca(ajustes.findViewById(R.id.bcambiartiempo));
		toca(dialogo().findViewById(R.id.brapido));
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bcambiarbaza));
		Dialog bazas = dialogo();
		// Six presses from the default 5 are expected to still read 10.
		for (int i = 0; i < 6; i++) toca(bazas.findViewById(R.id.bmas));
		assertEquals("10", ((TextView) bazas.findViewById(R.id.tnum)).getText().toString());
		toca(bazas.findViewById(R.id.baceptar));
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bcambiarbots));
		Dialog bots = dialogo();
		toca(bots.findViewById(R.id.bmas));
		toca(bots.findViewById(R.id.baceptar));
		// The next status poll carries the settings; a bot and the simulated players fill the table.
		espera(() -> texto(fila(s, R.id.listaMesas, 0), R.id.tbots).equals("x 1"));
		View mesa0 = fila(s, R.id.listaMesas, 0);
		assertEquals("x 2", texto(mesa0, R.id.ttiempo));
		assertEquals("10 bazas", texto(mesa0, R.id.tbazas));
		assertTrue(texto(mesa0, R.id.tjug1).equals("bot") || texto(mesa0, R.id.tjug2).equals("bot") || texto(mesa0, R.id.tjug3).equals("bot"));
		// The table deals ten cards a seat.
		V_Mesa m = sigue(s);
		// mano9 is the tenth hand card, so it shows only with a ten-card deal.
		espera(() -> m.findViewById(R.id.mano9).getVisibility() == View.VISIBLE);
	}
}
