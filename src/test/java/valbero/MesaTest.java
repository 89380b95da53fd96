/*
 * Drives the Culo table through helpers inherited from ixvazo.MesaJobs, with ruta() and celda()
 * overridden to give the Culo route and cell 6. Every test opens the table with SEMILLA, so the
 * deal and the turn order repeat from run to run. The tests check the first state of the table,
 * that a pass with nothing on the table is refused before a card is thrown, and a whole round.
 * That round is played with turno() until a result shows; its point is then checked in
 * preferences, on screen and in the server's top list, and a new round is dealt.
 */
package valbero;

import static ixvazo.MesaJobs.*;
import static testutil.SalonJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testutil.App.*;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.ralrevo.club.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import util.Util;

/** The Culo table from the app's start: state, a refused pass and a play, leaving, end of round. */
@RunWith(RobolectricTestRunner.class)
public class MesaTest extends ixvazo.MesaJobs {

	/** Seed 5 gives this person the 2 of oros (the first turn), and the first place. */
	static final long SEMILLA = 5;

	protected String ruta() {
		return Util.SRV_CULO;
	}

	protected int celda() {
		return 6;
	}

	@Test
	public void muestraLaMesa() {
		Activity m = mesa(SEMILLA);
		// Ten cards in hand, ten backs for each of the three rivals, and none of the four centre
		// slots shown yet.
		assertEquals(10, cartas(m));
		for (int k = 0; k < 3; k++) assertEquals(10, atras(m, k));
		for (int i = 0; i < 4; i++) assertTrue(vista(m, "carta" + i).getVisibility() != android.view.View.VISIBLE);
		assertEquals("Habla", texto(m, R.id.tinfohabla));
		assertEquals("jug", texto(m, R.id.tnombrehabla));
		// The turn timer starts with "00:", so under a minute is left.
		assertTrue(texto(m, R.id.ttiempohabla).startsWith("00:"));
		assertEquals("Tirar", ((Button) m.findViewById(R.id.baccionCarta)).getText().toString());
		assertEquals("Pasar", ((Button) m.findViewById(R.id.baccionPlanto)).getText().toString());
		// Each rival label ends with a newline and a score of 0.
		for (String t : new String[] {"tjug1", "tjug2", "tjug3"}) assertTrue(((TextView) vista(m, t)).getText().toString().endsWith("\n0"));
	}

	@Test
	public void pasarSinJugadaNoValeYTiraUnaCarta() {
		Activity m = mesa(SEMILLA);
		// Nothing on the table to pass on: the server keeps the state and the buttons come back.
		toca(m.findViewById(R.id.baccionPlanto));
		// With the pass refused the hand still holds 10 and the throw button is shown again, so a
		// card can be played next.
		respuesta(m);
		assertEquals(10, cartas(m));
		assertTrue(visible(m, R.id.baccionCarta));
		tocaCarta(m, 0);
		// The selected card is read before the throw so it can be compared with centre slot carta0
		// afterwards.
		String tirada = carta(m, "mano0");
		toca(m.findViewById(R.id.baccionCarta));
		respuesta(m);
		assertEquals(9, cartas(m));
		assertEquals(tirada, carta(m, "carta0"));
		// A taken card moves the turn away from this person.
		assertTrue(!"jug".equals(texto(m, R.id.tnombrehabla)));
	}

	/** The first single card the server takes, else a pass. */
	static void turno(Activity m) {
		// Tries each card in hand in order and stops at the first the server takes, which shows as
		// a smaller hand.
		int antes = cartas(m);
		for (int i = 0; i < antes; i++) {
			tocaCarta(m, i);
			toca(m.findViewById(R.id.baccionCarta));
			respuesta(m);
			if (cartas(m) < antes) return;
			// A refused card is touched again so only the next card is selected on the next try.
			tocaCarta(m, i);
		}
		// Reached only when no single card was taken.
		toca(m.findViewById(R.id.baccionPlanto));
		respuesta(m);
	}

	@Test
	public void ganaLaRondaSumaUnPuntoYOtra() throws Exception {
		Activity m = mesa(SEMILLA);
		// Plays turns until the result text shows; the seed makes this person the winner.
		juega(m, () -> visible(m, R.id.tresultado), () -> turno(m));
		assertEquals("Gana jug", texto(m, R.id.tresultado));
		assertEquals("jug", texto(fila(m, R.id.listaJugs, 0), R.id.tjug));
		assertEquals(1L, pref(m).getLong("puntos", 0));
		assertEquals("1", texto(m, R.id.tpunt));
		// The top list is asked for straight from the server with a form POST, as another client
		// would.
		HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMINIO + Util.SRV_PUNT_TXL).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write("service=top_puntos".getBytes(StandardCharsets.UTF_8));
		}
		espera(() -> true);
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"puntos\":1,"));
		// Accepting another round must hide the result and deal a full hand of 10 again, with no
		// moves needed in between.
		toca(m.findViewById(R.id.bsi));
		juega(m, () -> !visible(m, R.id.tresultado) && cartas(m) == 10, () -> { });
	}
}
