/*
 * Carries one table's settings and seat data as public fields. The constructor stores the passed
 * arrays by reference, so later changes to them show through here.
 */
package melvelia;

public class DTOmesa {
  public int num, num_bots, num_velocidad, admin;
  public String nombres[];
  public String imas[];
  public long puntos[];

  public DTOmesa(int p_num, String p_nombres[], String p_imas[], long p_puntos[], int p_num_bots,
      int p_num_velocidad, int p_admin) {
    num_bots = p_num_bots;
    num_velocidad = p_num_velocidad;
    admin = p_admin;
    num = p_num;
    nombres = p_nombres;
    imas = p_imas;
    puntos = p_puntos;
  }
}
