package drarorix;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralrevo.club.R;

/**
 * Activity for the table screen. init() wires each view field and gives every button a touch
 * listener that swaps its background while pressed and acts on release.
 */
public class V_Mesa extends Activity {

	private ProgressBar progreso;
	
	private RelativeLayout relequipo1;
	private RelativeLayout relequipo11;
	private RelativeLayout relequipo0;
	private RelativeLayout relequipo01;
	
	private RelativeLayout relhabla;
	private RelativeLayout relhabla1;
	
	
	private RelativeLayout reltermina;
	private RelativeLayout relaccion;
	
	private ListView listaJugs;
	private ListView listaChat;
	private ListView listaRecuento;
	
	private TextView ttoca;
	private TextView tjug;
	private TextView tpunt;
	private TextView tespera;
	private TextView taccion;
	private TextView tresultado;
	private TextView tinfohabla;
	private TextView ttiempohabla;
	private TextView tnombrehabla;
	private TextView tjug1;
	private TextView tjug2;
	private TextView tjug3;
	private TextView tpuntose0;
	private TextView tvacase0;
	private TextView tpuntose1;
	private TextView tvacase1;
	
	private ImageView madero;
	private ImageView ijug1;
	private ImageView ijug2;
	private ImageView ijug3;
	private ImageView mesa;
	private ImageView avatar;
	private ImageView barra;
	private ImageView ihabla;
	
	private ImageView iequipo00;
	private ImageView iequipo01;
	private ImageView iamarraco0;
	private ImageView ivaca0;
	
	private ImageView iequipo10;
	private ImageView iequipo11;
	private ImageView iamarraco1;
	private ImageView ivaca1;


	
	
	private Button bver;
	private Button benvidar;
	private Button bordago;  
	private Button bpasar;
	private Button bdescartar;
	private Button bmus;
	private Button bcortar;
	private Button bseguir;
	private Button bsi;
	private Button bno;
	private Button bchat;
	private Button baccion;
	
	private Button bjug1;
	private Button bjug2;
	private Button bjug3;
	private Button bcerrar;
	private Button bajustes;
	
	
	/**
	 * Game state read by the touch listeners. It must be set before any bjug button is touched,
	 * because their ACTION_DOWN handlers read part.id_jug.
	 */
	private L_Partida part;
	
	/**
	 * Picks the colour of baccion: 1 gives the green drawables, any other value the red ones.
	 */
	private int activa;
	/**
	 * Set by cargaVentanaAvatar and cancelled by the bjug listeners on ACTION_UP, so an avatar
	 * dialog stays up only while its button is held.
	 */
	private Dialog dialogAvatar;
	
	
	/**
	 * Every findViewById here needs the content view to be set first. Without it the lookups
	 * return null and the first setOnTouchListener call throws.
	 */
	private void init() {
		iniciaToast();
		
		progreso = (ProgressBar) findViewById(R.id.progreso);
		
		relequipo1 = (RelativeLayout) findViewById(R.id.relequipo1);
		relequipo11 = (RelativeLayout) findViewById(R.id.relequipo11);
		relequipo0 = (RelativeLayout) findViewById(R.id.relequipo0);
		relequipo01 = (RelativeLayout) findViewById(R.id.relequipo01);
		
		relhabla = (RelativeLayout) findViewById(R.id.relhabla);
		relhabla1 = (RelativeLayout) findViewById(R.id.relhabla1);
		
		
		reltermina = (RelativeLayout) findViewById(R.id.reltermina);
		relaccion = (RelativeLayout) findViewById(R.id.relaccion);
		
		listaJugs = (ListView) findViewById(R.id.listaJugs);
		listaChat = (ListView) findViewById(R.id.listaChat);
		listaRecuento = (ListView) findViewById(R.id.listaRecuento);
		
		ttoca = (TextView) findViewById(R.id.ttoca);
		tjug = (TextView) findViewById(R.id.tjug);
		tpunt = (TextView) findViewById(R.id.tpunt);
		tespera = (TextView) findViewById(R.id.tespera);
		taccion = (TextView) findViewById(R.id.taccion);
		tresultado = (TextView) findViewById(R.id.tresultado);
		tinfohabla = (TextView) findViewById(R.id.tinfohabla);
		ttiempohabla = (TextView) findViewById(R.id.ttiempohabla);
		tnombrehabla = (TextView) findViewById(R.id.tnombrehabla);
		tjug1 = (TextView) findViewById(R.id.tjug1);
		tjug2 = (TextView) findViewById(R.id.tjug2);
		tjug3 = (TextView) findViewById(R.id.tjug3);
		tpuntose0 = (TextView) findViewById(R.id.tpuntose0);
		tvacase0 = (TextView) findViewById(R.id.tvacase0);
		tpuntose1 = (TextView) findViewById(R.id.tpuntose1);
		tvacase1 = (TextView) findViewById(R.id.tvacase1);
		
		madero = (ImageView) findViewById(R.id.madero);
		ijug1 = (ImageView) findViewById(R.id.ijug1);
		ijug2 = (ImageView) findViewById(R.id.ijug2);
		ijug3 = (ImageView) findViewById(R.id.ijug3);
		mesa = (ImageView) findViewById(R.id.mesa);
		avatar = (ImageView) findViewById(R.id.avatar);
		barra = (ImageView) findViewById(R.id.barra);
		ihabla = (ImageView) findViewById(R.id.ihabla);
		
		iequipo00 = (ImageView) findViewById(R.id.iequipo00);
		iequipo01 = (ImageView) findViewById(R.id.iequipo01);
		iamarraco0 = (ImageView) findViewById(R.id.iamarraco0);
		ivaca0 = (ImageView) findViewById(R.id.ivaca0);

		iequipo10 = (ImageView) findViewById(R.id.iequipo10);
		iequipo11 = (ImageView) findViewById(R.id.iequipo11);
		iamarraco1 = (ImageView) findViewById(R.id.iamarraco1);
		ivaca1 = (ImageView) findViewById(R.id.ivaca1);
		
		

		bver = (Button) findViewById(R.id.bver);
		// All buttons follow the same pattern: the pressed drawable on ACTION_DOWN, then the
		// normal drawable and the action on ACTION_UP. Other actions, such as ACTION_MOVE, change
		// nothing.
		bver.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {				
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					bver.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (event.getAction() == MotionEvent.ACTION_UP) {
					bver.setBackgroundResource(R.drawable.boton_verde_rect);
					hablaVeo();
				}
				// Returning false leaves the event unconsumed, so the Button's own touch handling
				// still runs. Because the button is clickable, it goes on receiving the gesture
				// and ACTION_UP still reaches this listener.
				return false;
			}
		});
		
		
		benvidar = (Button) findViewById(R.id.benvidar);
		benvidar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					benvidar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					benvidar.setBackgroundResource(R.drawable.boton_verde_rect);
					cargaVentanaEnvidar();
				}
				return false;
			}
		});
		
	
		
		bordago = (Button) findViewById(R.id.bordago); 
		bordago.setOnTouchListener(new View.OnTouchListener () {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bordago.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bordago.setBackgroundResource(R.drawable.boton_verde_rect);
					hablaOrdago();
				}
				return false;
			}
		});
		
		
		
		bpasar = (Button) findViewById(R.id.bpasar);
		bpasar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bpasar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bpasar.setBackgroundResource(R.drawable.boton_rojo_rect);
					hablaPasa();
				}
				return false;
			}
		});
		
		
		
		bdescartar = (Button) findViewById(R.id.bdescartar);
		bdescartar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bdescartar.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bdescartar.setBackgroundResource(R.drawable.boton_verde_rect);
					descartaCartas();
				}
				return false;
			}
		});
		
		
		bmus = (Button) findViewById(R.id.bmus);
		bmus.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bmus.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bmus.setBackgroundResource(R.drawable.boton_verde_rect);
					hablaMus();
				}
				return false;
			}
		});
		
		
		bcortar = (Button) findViewById(R.id.bcortar);
		bcortar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bcortar.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bcortar.setBackgroundResource(R.drawable.boton_rojo_rect);
					hablaCorta();
				}
				return false;
			}
		});
		
		
		bseguir = (Button) findViewById(R.id.bseguir);
		bseguir.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bseguir.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bseguir.setBackgroundResource(R.drawable.boton_verde_rect);
					// Same outcome as bsi: both send accionTermina(1).
					accionTermina(1);
				}
				return false;
			}
		});
		
		
		bsi = (Button) findViewById(R.id.bsi);
		bsi.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bsi.setBackgroundResource(R.drawable.boton_verde_rect);
					accionTermina(1);
				}
				return false;
			}
		});
		
		
		bno = (Button) findViewById(R.id.bno);
		bno.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bno.setBackgroundResource(R.drawable.boton_rojo_rect);
					// bno is the only button that sends accionTermina(0).
					accionTermina(0);
				}
				return false;
			}
		});
		
			
		bchat = (Button) findViewById(R.id.bchat);
		bchat.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bchat.setBackgroundResource(R.drawable.boton_azul_rect);
					cargaVentanaChat();
				}
				return false;
			}
		});
		
		
		
		baccion = (Button) findViewById(R.id.baccion);
		baccion.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					// The same activa test is made on press and on release, so the pressed and
					// released drawables share a colour. If activa changes mid-press, the two
					// colours can differ.
					if (activa==1)
						baccion.setBackgroundResource(R.drawable.boton_verde_rect_press);
					else 
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					if (activa==1)
						baccion.setBackgroundResource(R.drawable.boton_verde_rect);
					else 
						baccion.setBackgroundResource(R.drawable.boton_rojo_rect);
					// The background is reset before accionDecision runs, so it reflects activa as
					// it was on release.
					accionDecision();
				}
				return false;
			}
		});
		// Hidden once wiring is done. The listener is in place, but the button takes no touches
		// until something makes it visible.
		baccion.setVisibility(View.GONE);
		
	
		
		bjug1 = (Button) findViewById(R.id.bjug1);
		bjug1.setOnTouchListener(new View.OnTouchListener() {	
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bjug1.setBackgroundResource(R.drawable.customshapedark_press);
					// The seat shown is counted from the local player: bjug1 is (id_jug + 1) % 4,
					// bjug2 is (id_jug + 2) % 4 and bjug3 is (id_jug + 3) % 4. For example, with
					// id_jug = 2, bjug1 opens seat 3, bjug2 seat 0 and bjug3 seat 1. An id_jug
					// outside 0..3 opens no dialog.
					if (part.id_jug==0)	cargaVentanaAvatar(1);
					else if (part.id_jug==1) cargaVentanaAvatar(2);
					else if (part.id_jug==2) cargaVentanaAvatar(3);
					else if (part.id_jug==3) cargaVentanaAvatar(0);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bjug1.setBackgroundResource(R.drawable.customshapedark);
					// This cancels whatever dialog dialogAvatar holds, which is normally the one
					// opened on ACTION_DOWN of this press.
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		
		bjug2 = (Button) findViewById(R.id.bjug2);
		bjug2.setOnTouchListener(new View.OnTouchListener() {	
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bjug2.setBackgroundResource(R.drawable.customshapedark_press);
					// Two seats from the local player, so this is the one across the table,
					// wrapping at 4. For example, id_jug 3 gives seat 1.
					if (part.id_jug==0)	cargaVentanaAvatar(2);
					else if (part.id_jug==1) cargaVentanaAvatar(3);
					else if (part.id_jug==2) cargaVentanaAvatar(0);
					else if (part.id_jug==3) cargaVentanaAvatar(1);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bjug2.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		
		bjug3 = (Button) findViewById(R.id.bjug3);
		bjug3.setOnTouchListener(new View.OnTouchListener() {	
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bjug3.setBackgroundResource(R.drawable.customshapedark_press);
					// Three seats on from the local player, which is the seat just before it,
					// wrapping at 4. For example, id_jug 0 gives seat 3.
					if (part.id_jug==0)	cargaVentanaAvatar(3);
					else if (part.id_jug==1) cargaVentanaAvatar(0);
					else if (part.id_jug==2) cargaVentanaAvatar(1);
					else if (part.id_jug==3) cargaVentanaAvatar(2);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bjug3.setBackgroundResource(R.drawable.customshapedark);
					dialogAvatar.cancel();
				}
				return false;
			}
		});
		
		
		bcerrar = (Button) findViewById(R.id.bcerrar);
		bcerrar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bcerrar.setBackgroundResource(R.drawable.boton_cerrar);
					// The close button opens the menu window through cargaVentanaMenu rather than
					// finishing the Activity here.
					cargaVentanaMenu();
				}
				return false;
			}
		});
				

		bajustes = (Button) findViewById(R.id.bajustes);
		bajustes.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect_press);
				}
				else if (ev.getAction() == MotionEvent.ACTION_UP) {
					bajustes.setBackgroundResource(R.drawable.boton_opciones_rect);
					cargaVentanaOpciones();
				}
				return false;
			}
		});
		

		
	}

}
