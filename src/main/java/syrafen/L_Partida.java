/*
 * Holds a match's state as public fields: four-entry arrays, one entry per seat, plus single game
 * values; numeroPredice totals the seats' predictions.
 */
package syrafen;

public class L_Partida {
	public String[] nombres=new String[4];
	public int[] puntos = new int[4];
	public long[] prestigios = new long[4];
	public String[] imagenes=new String[4];
	public int[] listos= new int[4];
	public int[] predice = new int[4];
	public int[] num_bazas= new int[4];
	public int fase;
	public int triunfo;
	public int inicial;
	public int id_jug;
	public int gana;
	public int mano;
	public int habla;
	public int num_velocidad;
	public int ultimoGana;
	
/**
 * -1 marks a seat with no prediction and is skipped, so predice {2, -1, 0, 3} gives 5.
 */
public int numeroPredice(){
	int res=0;
	
	for(int i=0;i<4;i++){
		if(predice[i]!=-1){
			res+=predice[i];
		}
	}
	
	return res;
}
}
