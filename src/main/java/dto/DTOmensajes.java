/*
 * Holds one chat line: sender name, avatar source, message text and user id, read by
 * ChatItemAdapter.
 */
package dto;

public class DTOmensajes {
	public String nombre;
	public String avatar;
	public String mensaje;	
	public String  user_id; 
	public DTOmensajes (String p_nombre, String p_avatar, String p_mensaje,String p_user_id){
		nombre=p_nombre;
		avatar=p_avatar;
		mensaje=p_mensaje;	
		user_id=p_user_id;
		}
}
