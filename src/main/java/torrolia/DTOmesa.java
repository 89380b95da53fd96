/*
 * Plain holder for one table's summary: its number, per-seat name, image and score arrays, bot
 * count, speed setting and admin value. The constructor stores the given arrays themselves, not
 * copies.
 */
package torrolia;

public class DTOmesa {
    public int num_bots;
    public int num_velocidad;
    public int admin;
    public int num;
    public String[] nombres;
    public String[] imas;
    public long[] puntos;

    public DTOmesa(int num, String[] nombres, String[] imas, long[] puntos, int num_bots, int num_velocidad, int admin) {
        this.num_bots = num_bots;
        this.num_velocidad = num_velocidad;
        this.admin = admin;
        this.num = num;
        this.nombres = nombres;
        this.imas = imas;
        this.puntos = puntos;
    }
}
