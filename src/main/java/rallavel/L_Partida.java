/*
 * Holds one game's state as plain public fields; the constructor sizes the five per-seat arrays at
 * four entries each, and the int fields start at zero.
 */
package rallavel;

public class L_Partida
{
    public String[] nombres;
    public String[] imagenes;
    public int[] listos;
    public int[] puntos;
    public long[] prestigios;
    public int fase;
    public int gana;
    public int ultimoGana;
    public int id_jug;
    public int habla;
    public int mano;

    public int num_velocidad;


    public L_Partida()
    {
        nombres = new String[4];
        puntos = new int[4];
        prestigios = new long[4];
        imagenes = new String[4];
        listos = new int[4];
    }
}
