package drarorix;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import com.ralrevo.club.R;
import util.Util;

@SuppressWarnings("deprecation")
public class V_Mesa extends Activity {

	private int myWidth;
	private int myHeight;

	/**
	 * The touch listeners close whichever dialog these fields point to when the finger lifts, not
	 * the one they were built in. Opening another window through the dialog field changes which
	 * one they close, so the bet window keeps its own field.
	 */
	private Dialog dialog,dialogEnvidar;

	private ImageView mesa;

	private SharedPreferences pref;
	
	private int sum;

	private Toast toast;

	private Util util_2;

		
	/**
	 * Opens the table colour picker. Each button stores its choice in color_mesa, closes the
	 * window and reapplies the settings.
	 */
	private void cargaVentanaColor(){
		Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");		

		dialog=new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_color_mesa);

		ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
		// The integer division runs before the multiply. With myWidth 1000 this gives 333 * 2 =
		// 666 px, and with myHeight 1200 the height is 400 px.
		LayoutParams params=new LayoutParams(myWidth/3*2,myHeight/3);
		fondo.setLayoutParams(params);

		TextView ttitulo=(TextView) dialog.findViewById(R.id.ttitulo);
		// The copy constructor used here takes the width and height from the XML but not its
		// rules, so centring has to be added again in code.
		params=new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		// The text size is in raw pixels scaled to the screen width, not sp. With myWidth 720, 6%
		// gives 43 px, and the user's font scale has no effect.
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(typeBold);
		ttitulo.setText("Color mesa");		

		final ImageView iverde=(ImageView) dialog.findViewById(R.id.iverde);
		// The square icon is a little shorter than the button beside it: with myHeight 1280 it is
		// 128 - 12 = 116 px against 128 px.
		params=new LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/11;
		iverde.setLayoutParams(params);

		final Button bverde=(Button) dialog.findViewById(R.id.bverde);
		params=new LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.RIGHT_OF,iverde.getId());
		params.topMargin=myHeight/12;
		params.leftMargin=myWidth/70;
		bverde.setLayoutParams(params);
		bverde.setPadding(0,0,0, myHeight/60);
		bverde.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bverde.setTypeface(typeBold);	

		final ImageView iazul=(ImageView) dialog.findViewById(R.id.iazul);
		params=new LayoutParams(myHeight/10-myHeight/100,myHeight/10-myHeight/100);
		params.addRule(RelativeLayout.BELOW,iverde.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/11;
		iazul.setLayoutParams(params);

		final Button bazul=(Button) dialog.findViewById(R.id.bazul);
		params=new LayoutParams(myWidth/3,myHeight/10);
		params.addRule(RelativeLayout.BELOW,iverde.getId());
		// The button sits below the first row and to the right of its own icon, which lines it up
		// with the row above.
		params.addRule(RelativeLayout.RIGHT_OF,iazul.getId());
		params.topMargin=myHeight/60;
		params.leftMargin=myWidth/70;	
		bazul.setLayoutParams(params);
		bazul.setPadding(0,0,0, myHeight/60);
		bazul.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		bazul.setTypeface(typeBold);		

		bverde.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bverde.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bverde.setBackgroundResource(R.drawable.boton_verde_rect);

						dialog.cancel();

						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("color_mesa", 0);
						// commit writes synchronously and returns only after the write, so
						// actualizaAjustes runs after the new colour is stored. 0 stands for the
						// green choice and 1 for the blue.
						editor.commit();
						
						actualizaAjustes();

					}				
				}	    

				// Returning false leaves the event to the Button's own handling, which takes the
				// gesture and so lets the later ACTION_UP reach this listener.
				return false;
			}
		});

		bazul.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {		    	

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bazul.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bazul.setBackgroundResource(R.drawable.boton_verde_rect);

						dialog.cancel();

						SharedPreferences.Editor editor = pref.edit();
						editor.putInt("color_mesa", 1);
						editor.commit();		    		  

						actualizaAjustes();

					}				
				}	    

				return false;
			}
		});	

		dialog.show();		

	}	

	private void cargaVentanaReglas(){
		Typeface typeRegular = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		dialog=new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_reglas);

		ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params=new LayoutParams(myWidth/4*3,myHeight/2);
		fondo.setLayoutParams(params);

		ScrollView scroll=(ScrollView) dialog.findViewById(R.id.scroll);
		// The scroll area is shorter than the background by myHeight/15. With myHeight 1200 it is
		// 600 - 80 = 520 px, placed 40 px down.
		params=new LayoutParams(myWidth/4*3,myHeight/2-myHeight/15);
		params.topMargin=myHeight/30;
		params.leftMargin=myWidth/15;		
		scroll.setLayoutParams(params);

		TextView treglas=(TextView) dialog.findViewById(R.id.treglas);
		treglas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		treglas.setTypeface(typeRegular);
		treglas.setText(getString(R.string.m_reglas_mus));

		dialog.show();		

	}

	/**
	 * Asks before leaving the table. bsalir penalises and leaves, while bcancelar only closes the
	 * window.
	 */
	private void cargaVentanaPenalizacion(){
		Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");
		Typeface typeRegular = Typeface.createFromAsset(getAssets(), "fonts/BRLNSD.ttf");

		dialog=new Dialog(this,R.style.cust_dialog);
		dialog.setContentView(R.layout.dialog_penalizacion);

		ImageView fondo=(ImageView) dialog.findViewById(R.id.fondo);
		LayoutParams params=new LayoutParams(myWidth/4*3,myHeight/2-myHeight/15);
		fondo.setLayoutParams(params);

		ScrollView scroll=(ScrollView) dialog.findViewById(R.id.scroll);
		// The scroll area is kept well short of the background so the button row below it fits.
		// With myHeight 1200 the background is 520 px, the scroll area 320 px and the row 120 px
		// after a 24 px gap.
		params=new LayoutParams(myWidth/4*3,myHeight/3-myHeight/15);
		params.topMargin=myHeight/30;
		params.leftMargin=myWidth/15;		
		scroll.setLayoutParams(params);

		TextView tpenalizacion=(TextView) dialog.findViewById(R.id.tpenalizacion);
		tpenalizacion.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*4/100);
		tpenalizacion.setTypeface(typeRegular);

		RelativeLayout rel0=(RelativeLayout) dialog.findViewById(R.id.rel0);
		params=new LayoutParams(myWidth/2,myHeight/10);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.BELOW,scroll.getId());
		params.topMargin=myHeight/50;
		rel0.setLayoutParams(params);

		final Button bsalir=(Button) dialog.findViewById(R.id.bsalir);
		params=new LayoutParams(myWidth/4-myWidth/100,myHeight/13);
		bsalir.setLayoutParams(params);		
		bsalir.setPadding(0,0,0, myHeight/60);		
		bsalir.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bsalir.setTypeface(typeBold);

		final Button bcancelar=(Button) dialog.findViewById(R.id.bcancelar);
		params=new LayoutParams(myWidth/4-myWidth/100,myHeight/13);
		params.leftMargin=myWidth/50;
		params.addRule(RelativeLayout.RIGHT_OF,bsalir.getId());
		bcancelar.setLayoutParams(params);		
		bcancelar.setPadding(0,0,0, myHeight/60);		
		bcancelar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);
		bcancelar.setTypeface(typeBold);

		// The window is shown before its listeners are set. That is fine because both steps run on
		// the UI thread before any touch can be delivered.
		dialog.show();			

		bsalir.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bsalir.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bsalir.setBackgroundResource(R.drawable.boton_rojo_rect);
						
						dialog.cancel();
						
						// The penalty is applied before accionSalirMesa runs, so it is recorded
						// before the table is left.
						util_2.penaliza(pref);
						
						accionSalirMesa();
					}				
				}	    

				return false;
			}
		});

		bcancelar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bcancelar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bcancelar.setBackgroundResource(R.drawable.boton_verde_rect);
						
						dialog.cancel();	
					}				
				}	    

				return false;
			}
		});		
	}

	/**
	 * Opens the bet picker, which holds a value from 2 to 20, and passes the chosen value to
	 * hablaEnvida on accept.
	 */
	private void cargaVentanaEnvidar(){
		// Each opening restarts the bet at 2, the lowest value bmenos allows, whatever was chosen
		// last time.
		sum=2;

		Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");		

		dialogEnvidar=new Dialog(this,R.style.cust_dialog);
		dialogEnvidar.setContentView(R.layout.dialog_envidar);

		ImageView fondo=(ImageView) dialogEnvidar.findViewById(R.id.fondo);
		LayoutParams params=new LayoutParams(myWidth/3*2,myHeight/4+myHeight/28);
		fondo.setLayoutParams(params);

		TextView ttitulo=(TextView) dialogEnvidar.findViewById(R.id.ttitulo);
		params=new LayoutParams(ttitulo.getLayoutParams());
		params.topMargin=myHeight/50;
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		ttitulo.setLayoutParams(params);
		ttitulo.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		ttitulo.setTypeface(typeBold);
		ttitulo.setText("Cuanto");		

		RelativeLayout rel0=(RelativeLayout) dialogEnvidar.findViewById(R.id.rel0);
		params=new LayoutParams(rel0.getLayoutParams());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=myHeight/16;
		rel0.setLayoutParams(params);

		final Button bmenos=(Button) dialogEnvidar.findViewById(R.id.bmenos);
		params=new LayoutParams(myWidth/8,myWidth/8);
		params.topMargin=myHeight/70;	
		bmenos.setLayoutParams(params);											
		bmenos.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmenos.setTypeface(typeBold);	
		bmenos.setPadding(0,0,0, myHeight/60);
		
		final TextView tnum=(TextView) dialogEnvidar.findViewById(R.id.tnum);
		params=new LayoutParams(tnum.getLayoutParams());
		params.addRule(RelativeLayout.RIGHT_OF,bmenos.getId());
		params.topMargin=myHeight/70;
		params.leftMargin=myWidth/15;	
		params.rightMargin=myWidth/15;	
		tnum.setLayoutParams(params);
		tnum.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		tnum.setTypeface(typeBold);		
		tnum.setText(""+sum);

		final Button bmas=(Button) dialogEnvidar.findViewById(R.id.bmas);
		params=new LayoutParams(myWidth/8,myWidth/8);
		params.addRule(RelativeLayout.RIGHT_OF,tnum.getId());
		params.topMargin=myHeight/70;	
		bmas.setLayoutParams(params);											
		bmas.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*10/100);
		bmas.setTypeface(typeBold);	
		bmas.setPadding(0,0,0, myHeight/60);

		final Button baceptar=(Button) dialogEnvidar.findViewById(R.id.baceptar);
		params=new LayoutParams(myWidth/3-myWidth/50,myHeight/11);
		params.addRule(RelativeLayout.BELOW,rel0.getId());
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.topMargin=myHeight/70;	
		baceptar.setLayoutParams(params);											
		baceptar.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*6/100);
		baceptar.setTypeface(typeBold);	
		baceptar.setPadding(0,0,0, myHeight/60);

		bmenos.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bmenos.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bmenos.setBackgroundResource(R.drawable.boton_verde_rect);

						// the bet never goes below 2
						if(sum>2){

							sum--;

							tnum.setText(""+sum);

						}

					}				
				}	    

				return false;
			}
		});

		bmas.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					bmas.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						bmas.setBackgroundResource(R.drawable.boton_verde_rect);
						
						// the bet never goes above 20
						if(sum < 20){
							
							sum++;

							tnum.setText(""+sum);
							
						}
					}				
				}	    

				return false;
			}
		});

		baceptar.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				if(event.getAction()==MotionEvent.ACTION_DOWN){
					baceptar.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}else{
					if(event.getAction()==MotionEvent.ACTION_UP){
						baceptar.setBackgroundResource(R.drawable.boton_azul_rect);

						dialogEnvidar.cancel();

						hablaEnvida(sum);							
					}				
				}	    

				return false;
			}
		});

		dialogEnvidar.show();		

	}

	/**
	 * Reuses the single Toast made by iniciaToast, so iniciaToast must run first. Each call
	 * replaces the view and shows it again.
	 */
	private void cargaToast(String mensaje){		
		Typeface typeBold = Typeface.createFromAsset(getAssets(), "fonts/BRLNSDB.TTF");

		LayoutInflater inflater = getLayoutInflater();

		View layout = inflater.inflate(R.layout.custom_toast,(ViewGroup) findViewById(R.id.custom_toast));

		TextView text = (TextView) layout.findViewById(R.id.text);
		LayoutParams params=new LayoutParams(myWidth,myHeight/12);
		text.setLayoutParams(params);
		text.setGravity(Gravity.CENTER);
		text.setText(mensaje);
		text.setTypeface(typeBold);
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, myWidth*5/100);	

		toast.setView(layout);

		toast.show();	
	}	

	private void iniciaToast(){
		toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
	}

}
