package dto;

/**
 * Salon of a game: its name, id and number of connected players.
 */
public class DTOsalones {
	public String nombre;
	public int id_salon;
	public int num_con;
	public DTOsalones (String p_nombre, int p_id_salon, int p_num_con){
		nombre=p_nombre;
		id_salon=p_id_salon;
		num_con=p_num_con;
		}
}
