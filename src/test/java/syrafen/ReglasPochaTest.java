package syrafen;

import static org.junit.Assert.assertArrayEquals;

import java.util.Arrays;

import org.junit.Test;

/** Which cards of the local hand L_Cartas.puedeTirarCarta lets V_Mesa send, led oros, trump copas. */
public class ReglasPochaTest {

	private static boolean[] puede(String[] juego, String... mano) {
		L_Cartas c = new L_Cartas();
		Arrays.fill(c.mano, " ");
		for (int i = 0; i < mano.length; i++) c.mano[i] = "carta_" + mano[i];
		c.juego = juego;
		boolean[] r = new boolean[mano.length];
		for (int i = 0; i < mano.length; i++) r[i] = c.puedeTirarCarta(c.mano[i], 1, 3);
		return r;
	}

	@Test
	public void conTriunfoEnMesaSeSigueElPaloOSeSuperaElTriunfo() {
		String[] juego = {"4o", "5c", " ", " "};
		// Holding oros and a higher copa: the oros card must be played, not the trump.
		assertArrayEquals(new boolean[] {true, false, false}, puede(juego, "7o", "12c", "2e"));
		// No oros: any copa above the 5 may be played; a lower copa, or another suit of the same
		// number as a higher copa, may not.
		assertArrayEquals(new boolean[] {true, true, false, false}, puede(juego, "10c", "12c", "4c", "12e"));
		// No trump on the table: follow oros when holding it.
		assertArrayEquals(new boolean[] {true, false}, puede(new String[] {"4o", " ", " ", " "}, "2o", "1c"));
	}
}
