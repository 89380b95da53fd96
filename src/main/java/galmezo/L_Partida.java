/*
 * Holds per-match state for four players plus scalar game fields; arrays start allocated, ints
 * zero, strings null.
 */
package galmezo;

public class L_Partida {
	public int id_jug;
	public String[] nombres= new String[4];
	public int[] puntos = new int[4];
	public long[] prestigios = new long[4];
	public String[] imagenes = new String[4];
	public int ultimoGana, inicial, habla, gana, fase, triunfo, num_velocidad, mano;
	public int[] listos = new int[4];
	
	public L_Partida(){
		
	}

}
