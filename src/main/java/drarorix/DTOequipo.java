/*
 * Plain data holder for two entries, each a name (nombre0, nombre1) with an image string (ima0,
 * ima1), plus two integer counts, puntos and vacas. The fields are public and mutable, set once by
 * the constructor and read or written directly afterwards, with no checks on null strings or on
 * the range of the counts.
 */
package drarorix;

// ---------------------------------------------------------------------------------------
// DTOequipo
// ---------------------------------------------------------------------------------------
public class DTOequipo {
   //-------------------------------------------------------------------------------------
   public String  nombre0;
   public String  nombre1;
   //-------------------------------------------------------------------------------------
   public String  ima0;
   public String  ima1;
   //-------------------------------------------------------------------------------------
   public int     puntos;
   public int     vacas;
   //------------------------------------------------------------------------------------
   // DTOequipo
   //------------------------------------------------------------------------------------
   public DTOequipo (String p_nombre0, String p_ima0, String p_nombre1, String p_ima1, int p_puntos, int p_vacas) {
     // Arguments arrive interleaved per entry (name, then image, twice), unlike the grouping of
     // the fields, so callers must pass p_nombre0, p_ima0, p_nombre1, p_ima1 in that order.
     nombre0    = p_nombre0;
     nombre1    = p_nombre1;
     ima0       = p_ima0;
     ima1       = p_ima1;
     puntos     = p_puntos;
     vacas      = p_vacas;
   }
   //------------------------------------------------------------------------------------
}
