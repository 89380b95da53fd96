/*
 * Holds one table's data for the list: four players' names, avatar strings and points, plus bots,
 * speed, rule type, admin seat and number, stored as given.
 */
package valbero;

public class DTOmesa {
	public int num_bots, num_velocidad, tipo_reglas, admin, num;
	public String[] imas;
	public String[] nombres;
	public long[] puntos;

	public DTOmesa(int p_num, String[] p_nombres, String[] p_imas,
			long[] p_puntos, int p_num_bots, int p_num_velocidad,
			int p_tipo_reglas, int p_admin) {
		num_bots = p_num_bots;
		num_velocidad = p_num_velocidad;
		tipo_reglas = p_tipo_reglas;
		admin = p_admin;
		num =p_num;
		nombres = p_nombres;
		imas = p_imas;
		puntos = p_puntos;

	}
}
