/*
 * Mutable holder of one match's state: four-slot name, point, prestige, image and ready arrays
 * plus scalar turn and phase fields.
 */
package torrolia;

public class L_Partida {

    public String[] nombres = new String[4];
    public int[] puntos = new int[4];
    public long[] prestigios = new long[4];
    public String[] imagenes = new String[4];
    public int gana;
    public int num_velocidad;
    public int mano;
    public int fase;
    public int habla;
    public int id_jug;
    public int[] listos = new int[4];
    public int triunfo;
    public int ultimoGana;
    public int inicial;

}
