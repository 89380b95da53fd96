/*
 * Runs the shared SalonJobs tests against the Chinchón service and adds one admin test. The hooks
 * give the shared jobs the value that opens this salon from home, the service route, the title,
 * the table screen class and the check of a fresh table row. The added test sits, walks the row's
 * settings dialogs one after another, and then checks what the next status poll shows.
 */
package ixvazo;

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
import util.Util;

/** The Chinchón salon: the shared salon jobs, and the admin's cortar con and límite de puntos. */
@RunWith(RobolectricTestRunner.class)
public class SalonTest extends SalonJobs {

	protected int celda() {
		return 1;
	}

	protected String ruta() {
		return Util.SRV_CHIN;
	}

	protected String titulo() {
		return "Chinchón";
	}

	protected Class<?> mesa() {
		return V_Mesa.class;
	}

	/**
	 * A fresh row's rule and limit texts, checked by the shared jobs.
	 */
	protected void ajustesPorDefecto(View fila) {
		assertEquals("x Todas -1", texto(fila, R.id.treglas));
		assertEquals("x 50", texto(fila, R.id.tlimite));
	}

	@Test
	public void elAdminCambiaVelocidadCortarLimiteYBots() {
		Activity s = salon();
		sienta(s);
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bcambiartiempo));
		toca(dialogo().findViewById(R.id.brapido));
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bcambiarcortar));
		toca(dialogo().findViewById(R.id.btodas));
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bcambiarlimite));
		Dialog limite = dialogo();
		// Two presses take the limit from the default 50 to 150, so each press adds 50.
		toca(limite.findViewById(R.id.bmas));
		toca(limite.findViewById(R.id.bmas));
		assertEquals("150", ((TextView) limite.findViewById(R.id.tnum)).getText().toString());
		toca(limite.findViewById(R.id.baceptar));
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
		assertEquals("x Todas", texto(mesa0, R.id.treglas));
		assertEquals("x 150", texto(mesa0, R.id.tlimite));
		assertEquals("bot", texto(mesa0, R.id.tjug1));
		// The filled table opens V_Mesa with no further tap, and the chosen limit is kept in the
		// preferences as 150.
		assertEquals(V_Mesa.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		assertEquals(150, pref(s).getInt("limite_puntos", 0));
	}
}
