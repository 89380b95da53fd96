package drarorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Screen for a table that builds its avatar, chat, summary and settings windows in code. Every
 * size and margin is derived from myWidth and myHeight, so both must be set before any window
 * opens.
 */
public class V_Mesa extends Activity {
	
	private int myHeight;
	private int myWidth;
	private Dialog dialog;
	private Dialog dialogAvatar;
	private L_Partida part;
	private SharedPreferences pref;
	
	private void cargaVentanaAvatar(int quien){
		// The font is loaded from assets again each time this window opens.
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialogAvatar = new Dialog(this,R.style.cust_dialog);
		dialogAvatar.setContentView(R.layout.dialog_avatar_partida_2);
		ImageView fondo = (ImageView) dialogAvatar.findViewById(R.id.fondo);
		// Integer division runs before the multiply: for a width of 1081, 1081/4 = 270 and 270*3 =
		// 810.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/7);
		fondo.setLayoutParams(params);
		ImageView imagenavatar = (ImageView) dialogAvatar.findViewById(R.id.imagenavatar);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(myHeight/9, myHeight/9);
		params1.topMargin = myHeight/80;
		params1.leftMargin = myWidth/60;
		imagenavatar.setLayoutParams(params1);
		
		// The two AVATAR_BOT markers map to bundled robot drawables. Any other value is passed to
		// Picasso as an image location. A null entry throws here.
		if (part.imagenes[quien].equals("AVATAR_BOT")){
			imagenavatar.setImageResource(R.drawable.robot);
		}
		else{
			if (part.imagenes[quien].equals("AVATAR_BOT_ROJO")){
				imagenavatar.setImageResource(R.drawable.robotred);
			}
			else{
				// fit() makes Picasso wait until imagenavatar has a measured size. The size comes
				// from params1 set above.
				Picasso.with(this).load(part.imagenes[quien]).fit().into(imagenavatar);
			}
		}
		
		TextView tnombreavatar = (TextView) dialogAvatar.findViewById(R.id.tnombreavatar);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(tnombreavatar.getLayoutParams());
		params2.topMargin = myHeight/75;
		params2.leftMargin = myWidth/50;
		params2.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
		tnombreavatar.setLayoutParams(params2);
		// Text size is in raw pixels at 7% of screen width, for example 1080 * 7 / 100 = 75 px.
		// Text therefore scales with the screen rather than with the font-size setting.
		tnombreavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth * 7 / 100);
		tnombreavatar.setText(part.nombres[quien]);
		tnombreavatar.setTypeface(type2);
		
		TextView tpuntosavatar = (TextView) dialogAvatar.findViewById(R.id.tpuntosavatar);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
		params3.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		params3.addRule(RelativeLayout.RIGHT_OF, imagenavatar.getId());
		params3.leftMargin = myWidth/50;
		params3.topMargin = myHeight/130;
		tpuntosavatar.setLayoutParams(params3);
		tpuntosavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		// Points and vacas belong to the player's team, looked up through dameEquipo, not to the
		// seat itself.
		tpuntosavatar.setText(""+part.equipos[part.dameEquipo(quien)].puntos+" ");
		tpuntosavatar.setTypeface(type2);
		
		ImageView amarraco = (ImageView) dialogAvatar.findViewById(R.id.amarraco);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/30, myHeight/30);
		params4.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		params4.addRule(RelativeLayout.RIGHT_OF, tpuntosavatar.getId());
		params4.topMargin = myHeight/120;
		amarraco.setLayoutParams(params4);
		
		TextView tvacasavatar = (TextView) dialogAvatar.findViewById(R.id.tvacasavatar);
		// The copy takes only the width and height of the points label's params, because
		// getLayoutParams() is typed as ViewGroup.LayoutParams. The BELOW and RIGHT_OF rules are
		// therefore set again below.
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(tpuntosavatar.getLayoutParams());
		params5.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, amarraco.getId());
		params5.leftMargin = myWidth/25;
		params5.topMargin = myHeight/130;
		tvacasavatar.setLayoutParams(params5);
		tvacasavatar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		tvacasavatar.setText("" + part.equipos[part.dameEquipo(quien)].vacas + " ");
		tvacasavatar.setTypeface(type2);
		
		ImageView vaca = (ImageView) dialogAvatar.findViewById(R.id.vaca);
		RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(myHeight/30, myHeight/30);
		params6.addRule(RelativeLayout.BELOW, tnombreavatar.getId());
		params6.addRule(RelativeLayout.RIGHT_OF, tvacasavatar.getId());
		params6.topMargin = myHeight/120;
		vaca.setLayoutParams(params6);
		dialogAvatar.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(final DialogInterface dialog) {
	        }
	    });
		dialogAvatar.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	        public void onCancel(final DialogInterface dialog) {
	        }
	    });
		dialogAvatar.show();
	}
	
	private void cargaVentanaChat(){
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface type3 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_chat_partida);
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		// For a height of 1920 the background is 640 - 213 = 427 px tall.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/4*3, myHeight/3 - myHeight/9);
		fondo.setLayoutParams(params);
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth * 6 / 100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Enviar mensaje");
		final EditText mensaje = (EditText) dialog.findViewById(R.id.mensaje);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/12);
		params2.topMargin = myHeight/12;
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mensaje.setLayoutParams(params2);
		mensaje.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth * 6 / 100);
		mensaje.setTypeface(type3);
		
		RelativeLayout rel0 = (RelativeLayout) dialog.findViewById(R.id.rel0);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW, mensaje.getId());
		params3.topMargin = myHeight/50;
		rel0.setLayoutParams(params3);
		final Button baceptar = (Button) dialog.findViewById(R.id.baceptar);
		// For a width of 1080 the two buttons are 270 - 10 = 260 px each. With the 21 px gap they
		// fit the 540 px row.
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100, myHeight/13);
		baceptar.setLayoutParams(params4);
		// Bottom padding lifts the label inside the button background.
		baceptar.setPadding(0, 0, 0, myHeight/60);
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		baceptar.setTypeface(type2);
		
		final Button bcancelar = (Button) dialog.findViewById(R.id.bcancelar);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/4 - myWidth/100, myHeight/13);
		params5.leftMargin = myWidth/50;
		params5.addRule(RelativeLayout.RIGHT_OF, baceptar.getId());
		bcancelar.setLayoutParams(params5);
		bcancelar.setPadding(0, 0, 0, myHeight/60);
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bcancelar.setTypeface(type2);
		
		// The action runs on any ACTION_UP this button receives, even one released off the button.
		// Returning false lets the Button's own touch handling continue.
		baceptar.setOnTouchListener(new View.OnTouchListener() {
			    
		    public boolean onTouch(View v, MotionEvent event) {
		    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	baceptar.setBackgroundResource(R.drawable.boton_azul_rect);
		        	dialog.cancel();
		        	// The text is read after cancel(). The EditText object still holds its content
		        	// once the dialog window is gone.
		        	accionEnviar(mensaje.getText().toString());
		        }
		        return false;
		    }
		});
		
		bcancelar.setOnTouchListener(new View.OnTouchListener() {
		    
		    public boolean onTouch(View v, MotionEvent event) {
		    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	bcancelar.setBackgroundResource(R.drawable.boton_rojo_rect);
		        	dialog.cancel();
		        }
		        return false;
		    }
		});
		
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(final DialogInterface dialog) {
	        }
	    });
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	        public void onCancel(final DialogInterface dialog) {
	        }
	    });
		
		// Turning off long-click blocks the long-press text menu. Text reaches the field only by
		// typing, within the length cap below.
		mensaje.setLongClickable(false);
		
		mensaje.setOnEditorActionListener(
			      new TextView.OnEditorActionListener(){
			            
			             @Override
			             public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			                 boolean handled = false;
			                 // Soft-keyboard IME actions can arrive with a null event, so only a
			                 // real Enter key event hides the keyboard here. Returning false for
			                 // everything else keeps the default editor-action handling.
			                 if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			                	 InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			                     imm.hideSoftInputFromWindow(mensaje.getWindowToken(), 0);
			                     handled = true;
			                 }
			                 return handled;
			             }
			         
			        });

		// Messages are capped at 100 characters. setFilters replaces any filters the layout
		// declared on this field.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(100);
		mensaje.setFilters(FilterArray);
		dialog.show();
	}
	
	private void cargaVentanaMenu(){
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		
		// The shared dialog field is overwritten by every window. The touch handlers call cancel()
		// on whatever the field holds at the time they run.
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_menu_mesa);
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/2 - myHeight/25);
		fondo.setLayoutParams(params);
		
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/120;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth * 6 / 100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Resumen partida");
		
		ListView listaMenu = (ListView) dialog.findViewById(R.id.listaMenu);
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/4+myHeight/60);
		params2.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params2.topMargin = myHeight/15;
		listaMenu.setLayoutParams(params2);
		
		
		// The menu's exit button is looked up under the bsalir id.
		final Button bsesion = (Button) dialog.findViewById(R.id.bsalir);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/2, myHeight/10);
		params3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params3.addRule(RelativeLayout.BELOW, listaMenu.getId());
		params3.topMargin = myHeight/60;
		bsesion.setLayoutParams(params3);
		bsesion.setPadding(0, 0, 0, myHeight/60);
		bsesion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 6 / 100);
		bsesion.setTypeface(type2);
		
		bsesion.setOnTouchListener(new View.OnTouchListener() {
		    
		    public boolean onTouch(View v, MotionEvent event) {
		    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	bsesion.setBackgroundResource(R.drawable.boton_rojo_rect);
		        	dialog.cancel();
		        	// A player leaving goes through cargaVentanaPenalizacion only when more than
		        	// one real player is seated and part.habla is not -1. Otherwise the player
		        	// leaves the table at once.
		        	if ((numeroJugadoresReales() > 1) && (part.habla != -1)){
		        		cargaVentanaPenalizacion();
		        	}
		        	else{
		        		accionSalirMesa();
		        	}
		        }
		        return false;
		    }
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	        @Override
	        public void onDismiss(final DialogInterface dialog) {
	        }
	    });
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	        @Override
	        public void onCancel(final DialogInterface dialog) {
	        }
	    });
		
		ArrayList<DTOequipo> values = new ArrayList<DTOequipo>();
		// Seats 0 and 2 form team 0 and seats 1 and 3 form team 1. part.nombres and part.imagenes
		// need at least four entries and part.equipos at least two.
		values.add(new DTOequipo(part.nombres[0],part.imagenes[0],part.nombres[2],part.imagenes[2],part.equipos[0].puntos,part.equipos[0].vacas));
		values.add(new DTOequipo(part.nombres[1],part.imagenes[1],part.nombres[3],part.imagenes[3],part.equipos[1].puntos,part.equipos[1].vacas));
		
		// Equipos ordenados por vacas, de mayor a menor
		Collections.sort(values, new Comparator<DTOequipo>(){
            @Override
            public int compare(DTOequipo o1, DTOequipo o2) {
                int p1=o1.vacas;
                int p2=o2.vacas;
                return -(p1-p2);
            }
        });
		MenuEquipoItemAdapter adpt = new MenuEquipoItemAdapter(this, R.layout.lista_menu, values, myHeight, myWidth);
		listaMenu.setAdapter(adpt);
		
		dialog.show();
	}
	
	private void cargaVentanaOpciones(){
		Typeface type2 = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		dialog = new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_opciones_mesa_multi_2);
		ImageView fondo = (ImageView) dialog.findViewById(R.id.fondo);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(myWidth/3*2, myHeight/3);
		fondo.setLayoutParams(params);
		TextView ttitulo = (TextView) dialog.findViewById(R.id.ttitulo);
		RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(ttitulo.getLayoutParams());
		params1.topMargin = myHeight/50;
		params1.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params1);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX,myWidth * 6 / 100);
		ttitulo.setTypeface(type2);
		ttitulo.setText("Ajustes partida");
		
		ImageView icolor = (ImageView) dialog.findViewById(R.id.icolor);
		// Icons are square, just under a tenth of the height: for 1920 that is 192 - 19 = 173 px.
		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params2.topMargin = myHeight/12;
		params2.leftMargin = myWidth/11;
		icolor.setLayoutParams(params2);
		// A missing color_mesa reads as 0 and shows green. Any non-zero value shows blue.
		if(pref.getInt("color_mesa", 0) == 0){
			icolor.setImageResource(R.drawable.color_verde);
		}
		else{
			icolor.setImageResource(R.drawable.color_azul);
		}
		
		final Button bcolor = (Button) dialog.findViewById(R.id.bcolor);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params3.addRule(RelativeLayout.RIGHT_OF, icolor.getId());
		params3.topMargin = myHeight/12;
		params3.leftMargin = myWidth/70;
		bcolor.setLayoutParams(params3);
		bcolor.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		bcolor.setTypeface(type2);
		bcolor.setPadding(0, 0, 0, myHeight/60);
		
		ImageView ireglas = (ImageView) dialog.findViewById(R.id.ireglas);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(myHeight/10 - myHeight/100, myHeight/10 - myHeight/100);
		params4.addRule(RelativeLayout.BELOW, bcolor.getId());
		params4.topMargin = myHeight/60;
		params4.leftMargin = myWidth/11;
		ireglas.setLayoutParams(params4);
		
		final Button breglas = (Button) dialog.findViewById(R.id.breglas);
		RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(myWidth/3, myHeight/10);
		params5.addRule(RelativeLayout.BELOW, bcolor.getId());
		params5.addRule(RelativeLayout.RIGHT_OF, ireglas.getId());
		params5.topMargin = myHeight/60;
		params5.leftMargin = myWidth/70;
		breglas.setLayoutParams(params5);
		breglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth * 5 / 100);
		breglas.setTypeface(type2);
		breglas.setPadding(0, 0, 0, myHeight/60);
		
		bcolor.setOnTouchListener(new View.OnTouchListener() {
		    
		    public boolean onTouch(View v, MotionEvent event) {	    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	bcolor.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	bcolor.setBackgroundResource(R.drawable.boton_verde_rect);
		        	// Cancelling first lets cargaVentanaColor assign a new Dialog to the shared
		        	// field without leaving this one open.
		        	dialog.cancel();
		        	cargaVentanaColor();
		        }
		        return false;
		    }
		});
		
		breglas.setOnTouchListener(new View.OnTouchListener() {
		    
		    public boolean onTouch(View v, MotionEvent event) {	    	
		        if (event.getAction() == MotionEvent.ACTION_DOWN) {
		        	breglas.setBackgroundResource(R.drawable.boton_verde_rect_press);
		        } else if (event.getAction() == MotionEvent.ACTION_UP) {
		        	breglas.setBackgroundResource(R.drawable.boton_verde_rect);
		        	dialog.cancel();
		        	cargaVentanaReglas();
		        }
		        return false;
		    }
		});
		
		dialog.show();
	}
}
