/*
 * Runs the salon tests shared in testutil.SalonJobs against the Culo salon, by giving them its
 * cell, server route, title, table activity and the rules text a new table row shows. It adds one
 * test in which the person who sits first, as admin, changes the table's speed, rules and bots,
 * then checks the row, the next activity and the saved rules.
 */
package valbero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralrevo.club.R;

import testutil.SalonJobs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.Util;

/** The Culo salon: the shared salon jobs, and the admin's reglas. */
@RunWith(RobolectricTestRunner.class)
public class SalonTest extends SalonJobs {

	protected int celda() {
		return 6;
	}

	protected String ruta() {
		return Util.SRV_CULO;
	}

	protected String titulo() {
		return "Culo";
	}

	protected Class<?> mesa() {
		return V_Mesa.class;
	}

	protected void ajustesPorDefecto(View fila) {
		// A new table's row shows the classic rules.
		assertEquals("x Clásico", texto(fila, R.id.treglas));
	}

	@Test
	public void elAdminCambiaVelocidadReglasYBots() {
		Activity s = salon();
		sienta(s);
		// After sienta this person sits at table 0, so tapping that row opens its settings dialog.
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bcambiartiempo));
		toca(dialogo().findViewById(R.id.brapido));
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bcambiarreglas));
		Button igualarSalto = dialogo().findViewById(R.id.bigualarsalto);
		assertEquals("Sin igualar As ni saltos", igualarSalto.getText().toString());
		// Tapping the button picks the rules its text names.
		toca(igualarSalto);
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bcambiarbots));
		Dialog bots = dialogo();
		// Three taps on plus leave the count at 2.
		for (int i = 0; i < 3; i++) toca(bots.findViewById(R.id.bmas));
		assertEquals("2", ((TextView) bots.findViewById(R.id.tnum)).getText().toString());
		toca(bots.findViewById(R.id.baceptar));
		// The row changes only after the server's next state, so the test waits for the bots count
		// before reading the other fields.
		espera(() -> texto(fila(s, R.id.listaMesas, 0), R.id.tbots).equals("x 2"));
		View mesa0 = fila(s, R.id.listaMesas, 0);
		assertEquals("x 2", texto(mesa0, R.id.ttiempo));
		assertEquals("x Sin igualar As ni saltos", texto(mesa0, R.id.treglas));
		assertEquals("bot", texto(mesa0, R.id.tjug1));
		// The table activity was started by sienta.
		assertEquals(V_Mesa.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
		// The chosen rules are kept in preferences as tipo_reglas 3.
		assertEquals(3, pref(s).getInt("tipo_reglas", 0));
	}
}
