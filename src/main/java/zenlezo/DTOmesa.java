/*
 * Holds one table's data in public fields, all set by the constructor: a number, per-seat name,
 * image and point arrays, and three integer settings.
 */
package zenlezo;

	public class DTOmesa {
		public int num;
		public String[] nombres;
		public String[] imas;
		public long[] puntos;
		public int num_bots;
		public int num_velocidad;
		public int admin;
		
		public DTOmesa(int p_num,String[] p_nombres,String[] p_imas,long[] p_puntos,int p_num_bots,int  p_num_velocidad,int p_admin) {
			num_bots=p_num_bots;
			num_velocidad=p_num_velocidad;
			admin=p_admin;
			num=p_num;
			nombres=p_nombres;
			imas=p_imas;
			puntos=p_puntos;
		}
	}
