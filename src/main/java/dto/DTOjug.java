/*
 * Holds one player's data for the list adapters: name, image source, info, ready flag, points and
 * user id.
 */
package dto;

public class DTOjug {
	public String nombre;
	public String ima;
	public String info;
	public int    listo;
	public int	  puntos;
	public String user_id;
	public DTOjug (String p_nombre, String p_ima, String p_info,int p_listo,int p_puntos,String p_user_id){
		nombre=p_nombre;
		ima=p_ima;
		info=p_info;
		listo=p_listo;		
		puntos=p_puntos;
		user_id=p_user_id;
	}
}
