/*
 * Runs every shared Cinquillo salon and table test for Cinquillo C, through grid cell 4, service
 * Util.SRV_CABRON, title "Cinquillo C.", its rules text and this package's V_Mesa. It adds one
 * unit check of L_Cartas' play rules.
 */
package torrolia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralrevo.club.R;

import galmezo.CinquilloJobs;
import util.Util;

/** Cinquillo C's salon and table jobs (see galmezo.CinquilloJobs). */
@RunWith(RobolectricTestRunner.class)
public class CinquilloCTest extends CinquilloJobs {
	public CinquilloCTest() {
		super(4, Util.SRV_CABRON, "Cinquillo C.", R.string.m_reglas_cabron, V_Mesa.class, 2L);
	}

	/** Cinquillo C's rules: once a suit is open, its 1 and 12 go at any time and gaps are allowed. */
	@Test
	public void reglasDeTirar() {
		L_Cartas c = new L_Cartas();
		c.mano = new String[] {"carta_5o", "carta_5e", "carta_1b", "carta_12b", "carta_2b", "carta_4b", "carta_11b", "carta_1c", " ", " "};
		// Every entry of juego starts as {-1, -1}. With that start, only carta_5o of this hand can
		// be played.
		for (int p = 0; p < 4; p++) c.juego[p] = new int[] {-1, -1};
		assertTrue(c.puedeTirarCarta("carta_5o"));
		assertFalse(c.puedeTirarCarta("carta_5e"));
		assertFalse(c.puedeTirarCarta("carta_1c"));
		c.juego[2] = new int[] {4, 4};
		assertTrue(c.puedeTirarCarta("carta_1b"));
		assertTrue(c.puedeTirarCarta("carta_12b"));
		assertTrue(c.puedeTirarCarta("carta_2b"));
		assertTrue(c.puedeTirarCarta("carta_11b"));
		c.juego[2] = new int[] {2, 8};
		assertFalse(c.puedeTirarCarta("carta_4b"));
		assertTrue(c.puedeTirarCarta("carta_2b"));
		assertFalse(c.puedeTirarCarta("carta_11b"));
		// With juego[2] still {2, 8}, a hand of 4b, 11b, 1c and blanks has no legal card, so
		// puedeTirar is false.
		c.mano = new String[] {"carta_4b", "carta_11b", "carta_1c", " ", " ", " ", " ", " ", " ", " "};
		assertFalse(c.puedeTirar());
	}
}
