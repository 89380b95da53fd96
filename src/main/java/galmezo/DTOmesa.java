/*
 * Carries one table's state: its number, player names, images, points, bot and speed counts and
 * admin value; the constructor keeps the given array references.
 */
package galmezo;

public class DTOmesa {

	public int num_bots;
	public int num_velocidad;
	public int admin;
	public int num;
	public String nombres[];
	public String[] imas;
	public long puntos[];
	

	public DTOmesa(int p_num, String p_nombres[], String[] p_imas, long p_puntos[], int p_num_bots, int p_num_velocidad, int p_admin){
		this.num_bots = p_num_bots;
		this.num_velocidad = p_num_velocidad;
		this.admin = p_admin;
		this.num = p_num;
		this.nombres = p_nombres;
		this.imas = p_imas;
		this.puntos = p_puntos;
	}
	
}
