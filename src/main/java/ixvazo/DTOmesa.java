/*
 * Carries one table's settings and four per-seat arrays (names, image keys, points) to
 * MesasItemAdapter, which reads indexes 0 to 3 of each array.
 */
package ixvazo;

public class DTOmesa {
	public int num_bots;
	public int num_velocidad;
	public int admin;
	public int cortar_con;
	public int limite_puntos;
	public int num;
	public String[] nombres;
	public String[] imas;
	public long[] puntos;
	
	/**
	 * Keeps the array references as passed, so later changes to the caller's arrays show through
	 * this object.
	 */
	public DTOmesa(int p_num, String[] p_nombres, String[] p_imas, long[] p_puntos, int p_num_bots, int p_num_velocidad,
			int p_admin, int p_cortar_con, int p_limite_puntos) {
		this.num_bots = p_num_bots;
		this.num_velocidad = p_num_velocidad;
		this.admin = p_admin;
		this.cortar_con = p_cortar_con;
		this.limite_puntos = p_limite_puntos;
		this.num = p_num;
		this.nombres = p_nombres;
		this.imas = p_imas;
		this.puntos = p_puntos;
	}
	
	
}
