/*
 * Checks L_Cartas's hand rules directly, with no activity or server: pairs and game ("juego") on
 * four-card hands, and sorting a hand that has an empty slot. Each hand is built from short card
 * codes by the mano helper.
 */
package drarorix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hand rules the table shows on its own ("Pares?" / "Juego?" answers, the sorted hand). */
public class ReglasMusTest {

	/**
	 * Builds a hand from the first four codes, each given the same "carta_" prefix that the
	 * drawable names use. Passing fewer than four codes throws an ArrayIndexOutOfBoundsException.
	 */
	static L_Cartas mano(String... cartas) {
		L_Cartas c = new L_Cartas();
		for (int i = 0; i < 4; i++) c.mano[i] = "carta_" + cartas[i];
		return c;
	}

	@Test
	public void paresYJuegoCuentanLosTresComoReyesYLosDosComoAses() {
		assertTrue(mano("3o", "12c", "5e", "7b").tienesPares());
		assertTrue(mano("2o", "1c", "5e", "7b").tienesPares());
		// A 3 and an 11 do not make a pair, and neither do 5, 1 or 3, so the 3 counts as a king
		// only.
		assertFalse(mano("3o", "11c", "5e", "1b").tienesPares());
		assertTrue(mano("12o", "11c", "10e", "1b").tienesJuego());
		assertTrue(mano("3o", "3c", "10e", "2b").tienesJuego());
		assertFalse(mano("12o", "11c", "7e", "2b").tienesJuego());
	}

	@Test
	public void laManoSeOrdenaPorPaloYNumeroDejandoLosHuecosAlFinal() {
		L_Cartas c = mano("12c", "1o", "5e", "7e");
		// A single space marks an empty slot and drops the 1o. The expected array keeps that blank
		// last and orders 5e and 7e before 12c.
		c.mano[1] = " ";
		c.ordenaCartasVacias();
		c.ordenaCartasNumeroPalo();
		assertArrayEquals(new String[] {"carta_5e", "carta_7e", "carta_12c", " "}, c.mano);
	}
}
