/*
 * Holds one game's state as public fields, with four-slot per-seat arrays nombres, puntos,
 * prestigios, imagenes and listos.
 */
package melvelia;

public class L_Partida {
	public int fase;
	public int mano;
	public int id_jug;
	public int triunfo;
	public int inicial;
	public int gana;
	public int ultimoGana;
	public int habla;
	public int num_velocidad;
	public String nombres[] = new String[4];
	public int puntos[] = new int[4];
	public long prestigios[] = new long[4];
	public String imagenes[] = new String[4];
	public int listos[] = new int[4];
}
