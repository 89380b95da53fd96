/*
 * Pairs a display name with a ready Drawable for one GridItemAdapter cell.
 */
package lista;

import android.graphics.drawable.Drawable;

public class JuegosRecord {
    public String nombre;
    public Drawable imagen;               
    public JuegosRecord(String nombre,Drawable imagen) {      
        this.nombre = nombre;
        this.imagen = imagen;  
    }
}
