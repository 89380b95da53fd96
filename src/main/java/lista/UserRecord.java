/*
 * Holds one ranking row's display strings; the constructor turns the given user id into an avatar
 * URL by substituting it for [user_id] in Util.URL_IMA_FB.
 */
package lista;

import util.Util;

public class UserRecord {
	public String nombre;
	public String posicion;
	public String avatar;
	public String puntos;
	
	public UserRecord(String nombre, String posicion, String avatar,String puntos) {
		super();
		this.nombre = nombre;
		this.posicion = posicion;
		this.avatar = Util.URL_IMA_FB.replace("[user_id]", avatar);
		this.puntos = puntos;
	}
}
