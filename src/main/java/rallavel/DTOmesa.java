/*
 * Holds one table's data: its number, player names, image strings, scores, bot count, speed
 * setting and admin value. The constructor keeps the passed arrays as they are.
 */
package rallavel;

public class DTOmesa {
	public int num_bots;
	public int num_velocidad;
	public int admin;
	public int num;
	public String[] nombres;
	public String[] imas;
	public long[] puntos;

	    public DTOmesa(int p_num,String[] p_nombres,String[] p_imas,long[] p_puntos,int p_num_bots,int p_num_velocidad, int p_admin){
	    	
	    	num_bots=p_num_bots;
	    	num_velocidad=p_num_velocidad;
	    	admin=p_admin;
	    	num=p_num;
	    
	    	nombres= p_nombres;
	    	imas=p_imas;
	    	puntos=p_puntos;

	    }    	


	
}
