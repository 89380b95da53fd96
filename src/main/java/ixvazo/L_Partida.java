/*
 * Holds one match's state for four seats in parallel arrays indexed 0 to 3, and derives from
 * points which seats still play; actualizaSiguen must run after puntos or limite_puntos change so
 * that quedanSiguen and numQuedanSiguen count current flags.
 */
package ixvazo;

import java.util.ArrayList;

public class L_Partida {
	
	public String[] nombres = new String[4];
	public int[] puntos = new int[4];
	public long[] prestigios = new long[4];
	public String[] imagenes = new String[4];
	public int[] listos = new int[4];
	public boolean[] siguen = new boolean[4];
	public int num_mazo;
	public int fase;
	public int corta;
	public ArrayList<ArrayList<String>> finales;
	public int id_jug;
	public int mano;
	public int num_desc;
	public int habla;
	public int ultimoGana;
	public int limite_puntos;
	public int num_velocidad;
	
	
	/**
	 * False when one or no seat still plays; e.g. flags true, false, false, false give a count of
	 * 1 and so false.
	 */
	public boolean quedanSiguen() {
		boolean hayMas =  true;
		int cont = 0;
		for (int i = 0; i < 4; i++) {
			if (siguen[i]) cont++;
		}
		if (cont <= 1) hayMas = false;
		return hayMas;
	}
	
	public int numQuedanSiguen() {
		int cont = 0;
		for (int i = 0; i < 4; i++) {
			if (siguen[i]) cont++;
		}
		return cont;
	}
	
	public void actualizaSiguen() {
		for (int i = 0; i < 4; i++) {
			// Strictly greater: with a limit of 100, a seat at 100 keeps playing and one at 101
			// drops out.
			if (puntos[i] > limite_puntos) this.siguen[i] = false;
			else this.siguen[i] = true;
		}
	}
	
}
