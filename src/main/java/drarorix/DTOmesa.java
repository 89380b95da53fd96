/*
 * Plain data holder for one table shown as a grid cell by GridMesasItemAdapter: parallel arrays of
 * names, image strings and scores per seat, plus integer settings such as num_bots, num_velocidad,
 * admin and punt_vaca. The constructor sets every field and nothing is validated.
 */
package drarorix;

// --------------------------------
// DTOmesa
// --------------------------------
public class DTOmesa {
   //----------------------------------------------------------------------------
   public String  nombres[];
   public String  imas[];
   /**
    * Read at indexes 0 and 1 by GridMesasItemAdapter, where a value of -1 hides that seat's score,
    * so each of the three arrays needs at least two entries.
    */
   public long    puntos[];
   //----------------------------------------------------------------------------
   public int     num;
   public int     equipo;
   public int     pos;
   public int     num_bots;
   public int     num_velocidad;
   /**
    * The adapter compares this with 0 and 1 to choose which seat gets the gold name and the badge;
    * any other value marks neither seat.
    */
   public int     admin;
   public int     admin_real;
   public int     punt_vaca;
   //----------------------------------------------------------------------------
   // DTOmesa
   //----------------------------------------------------------------------------
   public DTOmesa (int p_num, int p_equipo, int p_pos, String p_nombres[], String p_imas[], long p_puntos[], int p_num_bots, int p_num_velocidad,
                   int p_admin, int p_admin_real, int p_punt_vaca) {
     // The three arrays are stored by reference, not copied, so later changes to the caller's
     // arrays show up here.
     num         = p_num;
     nombres     = p_nombres;
     imas        = p_imas;
     puntos      = p_puntos;
     equipo      = p_equipo;
     pos         = p_pos;
     num_bots    = p_num_bots;
     num_velocidad    = p_num_velocidad;
     admin       = p_admin;
     admin_real  = p_admin_real;
     punt_vaca   = p_punt_vaca;
   }
   //----------------------------------------------------------------------------
}
