/*
 * Holds a match's state in public fields that other code reads and writes directly; the
 * constructor sizes the five per-seat arrays to four, one slot per seat, and leaves finales null.
 */
package zenlezo;

import java.util.ArrayList;

public class L_Partida {
	public int triunfo;
	public int mano;
	public int fase;
	public int habla;
	public int gana;
	public int inicial;
	public String[] nombres;
	public int[] puntos;
	//id_jug: Jugador principal: Jugador manejar por el usuario
	public int id_jug;
	public long[] prestigios;
	public String[] imagenes;
	public int num_velocidad;
	public int[] listos;
	public int ultimoGana;
	public  ArrayList<ArrayList<String>>finales;
	
	public L_Partida() {
		nombres= new String[4];
		puntos= new int[4];
		prestigios=new long[4];
		imagenes=new String[4];
		listos=new int[4];
	}
}
