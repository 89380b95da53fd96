package melvelia;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

/** The cards on the table, kept apart from the table screen. */
public class ReglasBriscaTest {

	@Test
	public void quitarLaBazaDejaLasOtrasCartasAlPrincipio() {
		L_Cartas c = new L_Cartas();
		c.actualizaJuegoInd("1o");
		c.actualizaJuegoInd("3c");
		c.actualizaJuegoQuitaBaza(new ArrayList<String>(Arrays.asList("1o")));
		assertEquals("3c", c.juego[0]);
		assertEquals(1, c.numeroEnJuego());
	}
}
