package ixvazo;

import static ixvazo.MesaJobs.*;
import static testutil.SalonJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.App.*;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ralrevo.club.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.Util;

/** The Chinchón table from the app's start: state, draw and discard, leaving, end of game. */
@RunWith(RobolectricTestRunner.class)
public class MesaTest extends MesaJobs {

	/** Seed 11 deals this person the first turn, and the game ends after two hands. */
	static final long SEMILLA = 11;

	protected String ruta() {
		return Util.SRV_CHIN;
	}

	protected int celda() {
		return 1;
	}

	static String boton(Activity m, int id) {
		return ((Button) m.findViewById(id)).getText().toString();
	}

	@Test
	public void muestraLaMesa() {
		Activity m = mesa(SEMILLA);
		assertEquals(7, cartas(m));
		for (int k = 0; k < 3; k++) assertEquals(7, atras(m, k));
		assertTrue(visible(m, R.id.mazo0) && visible(m, R.id.carta0));
		assertEquals("Puntos: 0   Mazo: 11   Límite: 50", texto(m, R.id.tinfo));
		assertEquals("Habla", texto(m, R.id.tinfohabla));
		assertEquals("jug", texto(m, R.id.tnombrehabla));
		assertTrue(texto(m, R.id.ttiempohabla).startsWith("00:"));
		assertEquals("Robar", boton(m, R.id.baccionCarta));
		assertEquals("Descarte", boton(m, R.id.baccionPlanto));
		for (String t : new String[] {"tjug1", "tjug2", "tjug3"}) assertTrue(((android.widget.TextView) vista(m, t)).getText().toString().endsWith("\n0"));
	}

	@Test
	public void robaIntentaCerrarYDescarta() {
		Activity m = mesa(SEMILLA);
		toca(m.findViewById(R.id.baccionCarta));
		respuesta(m);
		assertEquals(8, cartas(m));
		assertEquals("Puntos: 0   Mazo: 10   Límite: 50", texto(m, R.id.tinfo));
		assertEquals("Tirar", boton(m, R.id.baccionCarta));
		assertEquals("Cerrar", boton(m, R.id.baccionPlanto));
		tocaCarta(m, 0);
		String tirada = carta(m, "mano0");
		// This hand cannot close: the server keeps the state and the buttons come back.
		toca(m.findViewById(R.id.baccionPlanto));
		respuesta(m);
		assertEquals(8, cartas(m));
		assertTrue(visible(m, R.id.baccionCarta));
		toca(m.findViewById(R.id.baccionCarta));
		respuesta(m);
		assertEquals(7, cartas(m));
		assertEquals(tirada, carta(m, "carta0"));
		assertTrue(!"jug".equals(texto(m, R.id.tnombrehabla)));
	}

	@Test
	public void finDePartidaYOtra() {
		Activity m = mesa(SEMILLA);
		// A close first shows the hands (finales) between hands, then the next hand is dealt.
		boolean[] vistas = {false};
		juega(m, () -> {
			vistas[0] |= texto(m, R.id.tinfohabla).equals("Cierra") && vista(m, "final00").getVisibility() == View.VISIBLE;
			return visible(m, R.id.tresultado);
		}, () -> {
			if (boton(m, R.id.baccionCarta).equals("Robar")) {
				toca(m.findViewById(R.id.baccionCarta));
			} else {
				tocaCarta(m, 0);
				toca(m.findViewById(R.id.baccionCarta));
			}
		});
		assertTrue(vistas[0]);
		String gana = texto(m, R.id.tresultado);
		assertTrue(gana, gana.startsWith("Gana ") && !gana.equals("Gana jug"));
		// Standings by points, fewest first: the winner heads them.
		View primero = fila(m, R.id.listaJugs, 0);
		assertEquals(gana.substring(5), texto(primero, R.id.tjug));
		assertEquals(0L, pref(m).getLong("puntos", 0));
		toca(m.findViewById(R.id.bsi));
		juega(m, () -> !visible(m, R.id.tresultado) && cartas(m) == 7, () -> { });
		assertEquals("Puntos: 0   Mazo: 11   Límite: 50", texto(m, R.id.tinfo));
	}
}
