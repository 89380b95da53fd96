/*
 * Plain data holder for a result entry: a names array, an int tipo and two result strings, res0
 * and res1. All fields are public and are set once by the constructor with no validation.
 */
package drarorix;

// ---------------------------------------------------------------------------------------
// DTOrecuento
// ---------------------------------------------------------------------------------------
public class DTOrecuento {
   //-------------------------------------------------------------------------------------
   public String  nombres[];
   public int     tipo;
   //-------------------------------------------------------------------------------------
   public String  res0;
   public String  res1;
   //-------------------------------------------------------------------------------------
   // DTOrecuento
   //------------------------------------------------------------------------------------
   public DTOrecuento (String p_nombres[], int p_tipo, String p_res0, String p_res1) {
     // Assignment keeps the caller's array itself, so changes made to it afterwards are visible
     // through nombres.
     nombres    = p_nombres;
     tipo       = p_tipo;
     res0       = p_res0;
     res1       = p_res1;
   }
   //------------------------------------------------------------------------------------
}
