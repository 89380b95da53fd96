/*
 * Checks L_Cartas.puedeTirarCarta and puedeTirar on hand and table states built by hand, and runs
 * the shared Cinquillo salon and table jobs it inherits from CinquilloJobs.
 */
package galmezo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralrevo.club.R;

import util.Util;

/** Cinquillo's salon and table jobs (see CinquilloJobs). */
@RunWith(RobolectricTestRunner.class)
public class CinquilloTest extends CinquilloJobs {
	public CinquilloTest() {
		super(0, Util.SRV_CINQ, "Cinquillo", R.string.m_reglas_cinq, V_Mesa.class, 20L);
	}

	/** Cinquillo's rules: the 5 of oros first, then each suit grows one card at a time from its 5. */
	@Test
	public void reglasDeTirar() {
		L_Cartas c = new L_Cartas();
		// Ten hand slots; a single space marks an empty one, which is how the test later takes the
		// 5 of oros out of the hand.
		c.mano = new String[] {"carta_5o", "carta_5e", "carta_3b", "carta_4b", "carta_6b", "carta_7b", "carta_1c", "carta_12c", " ", " "};
		// Each of the four suits starts at {-1, -1}, nothing laid; later {4, 4} in slot 2 admits
		// the 4 and 6 of bastos but not the 3 or the 7.
		for (int p = 0; p < 4; p++) c.juego[p] = new int[] {-1, -1};
		assertTrue(c.puedeTirarCarta("carta_5o"));
		assertFalse(c.puedeTirarCarta("carta_5e"));
		c.mano[0] = " ";
		assertTrue(c.puedeTirarCarta("carta_5e"));
		c.juego[2] = new int[] {4, 4};
		assertTrue(c.puedeTirarCarta("carta_4b"));
		assertFalse(c.puedeTirarCarta("carta_3b"));
		assertTrue(c.puedeTirarCarta("carta_6b"));
		assertFalse(c.puedeTirarCarta("carta_7b"));
		c.juego[3] = new int[] {1, 8};
		assertTrue(c.puedeTirarCarta("carta_1c"));
		assertTrue(c.puedeTirarCarta("carta_12c"));
		// Only the 3 and 7 of bastos are left, and neither is admitted by {4, 4}, so no card can
		// go.
		c.mano = new String[] {"carta_3b", "carta_7b", " ", " ", " ", " ", " ", " ", " ", " "};
		assertFalse(c.puedeTirar());
	}
}
