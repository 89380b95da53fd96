package drarorix;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.squareup.picasso.Picasso;
import com.ralrevo.club.R;

import dto.DTOjug;
import dto.DTOmensajes;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import lista.ChatItemAdapter;
import lista.JugsItemAdapter;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import util.RoundedTransformation;

/**
 * Table screen for a four-seat game, drawn from the local player's seat (part.id_jug). The other
 * three seats always appear in turn order id_jug+1, id_jug+2, id_jug+3 (mod 4) as slots 0, 1 and
 * 2.
 */
@SuppressWarnings("rawtypes")
public class V_Mesa extends Activity
{
	private ImageView[][] atras;	// imagenes de las cartas de espaldas de los otros jugadores
	private ImageView[] manos;		// imagenes de las cartas de mi mano
	
	private L_Partida part;
	private L_Cartas carts;
	
	private TextView ttoca;

	private TextView tnombrehabla, ttiempohabla, tinfohabla;
	private ImageView ihabla;
	private Button bjug1,bjug2,bjug3;
	private ImageView ijug1, ijug2, ijug3;
	
	private ImageView avatar;
	
	private ListView listaChat;
	private ListView listaJugs;
	
	private RelativeLayout relaccion;
	private TextView taccion;
	private Button bordago, bmus, bchat, bcortar, benvidar, bdescartar, bpasar, bver;
	private Button baccion;
	
	/**
	 * Becomes true the first time a speaker (habla != -1) arrives. recargaJugadores only shows the
	 * seat buttons and icons while this is set.
	 */
	private boolean jugando;
	
	private int myHeight;
	private int myWidth;
	
	private int activa = 0; //para controlar si la mesa está activa o no 0: no 1: activa
	
	/**
	 * tiempo and tserver must be decimal strings, or Long.valueOf throws NumberFormatException.
	 * habla is a seat index, or -1 while waiting.
	 */
	private void actualizaHabla(int habla, int gana, String tiempo,
			String tserver) {
		
		tinfohabla.setVisibility(View.VISIBLE);
		tnombrehabla.setVisibility(View.VISIBLE);
		ihabla.setVisibility(View.VISIBLE);
		ttiempohabla.setVisibility(View.VISIBLE);
		
		
		// Seconds already used on this turn, measured by the server clock.
		Long secs = Long.valueOf(tserver)-Long.valueOf(tiempo);
		
		if (habla!=-1)
		{	
			// The first turn with a speaker hides the end-of-game view exactly once.
			if (!jugando)
			{
				jugando=true;
				ocultaTerminaPartida();
			}
			tinfohabla.setText("Habla");
			tnombrehabla.setText(part.nombres[habla]);
			
			String avatar = part.imagenes[habla];
			// Two sentinel strings pick bundled robot drawables. Any other non-empty value is
			// loaded with Picasso, using rounding myWidth/10.
			if (avatar.equals("AVATAR_BOT"))
				ihabla.setImageResource(R.drawable.robot);
			else if (avatar.equals("AVATAR_BOT_ROJO"))
				ihabla.setImageResource(R.drawable.robotred);
			else if (avatar.equals(""))
				ihabla.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(avatar)
							.transform(new RoundedTransformation(myWidth/10, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ihabla);
			
			
			// Turn length is 30 s divided by the speed factor in integer seconds. With
			// num_velocidad=2 and secs=5 this shows "00:10" and starts a 15 s timer.
			ttiempohabla.setText("00:"+(30/part.num_velocidad-secs.intValue()));
			iniciaTimer(secs.intValue(),30/part.num_velocidad);
		}
		else
		{
			tinfohabla.setText("Espera");
			tnombrehabla.setVisibility(View.INVISIBLE);
			ihabla.setVisibility(View.INVISIBLE);
			// Waiting periods get 45 s divided by the speed factor instead, e.g. 45/3 = 15 s.
			ttiempohabla.setText("00:"+(45/part.num_velocidad-secs.intValue()));
			iniciaTimer(secs.intValue(),45/part.num_velocidad);
		}
		
		
		// All of the following only applies when it is the local player's turn. Chat stays locked
		// for the whole turn.
		if (habla == part.id_jug) //si soy yo
		{
			//bloqueo el chat
			bchat.setEnabled(false);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect_press);
			
			// fase -1 is the discard, fase 0 the mus question and fase 1 the betting rounds.
			// activa is 1 during discard and betting, 0 during the mus question.
			if (part.fase==-1) //DESCARTE de cartas
			{
				activa=1;
				taccion.setVisibility(View.VISIBLE);
				taccion.setText("Descarta cartas");
				relaccion.setVisibility(View.VISIBLE);
				bdescartar.setVisibility(View.VISIBLE);
				bmus.setVisibility(View.GONE);
				bcortar.setVisibility(View.GONE);
				bver.setVisibility(View.GONE);
				bpasar.setVisibility(View.GONE);
				bordago.setVisibility(View.GONE);
				benvidar.setVisibility(View.GONE);
			}
			else if (part.fase==0) //Pregunta MUS
			{	
				activa=0;
				relaccion.setVisibility(View.VISIBLE);
				taccion.setVisibility(View.VISIBLE);
				taccion.setText("Mus?");
				bmus.setVisibility(View.VISIBLE);
				bcortar.setVisibility(View.VISIBLE);
				bdescartar.setVisibility(View.GONE);
				bver.setVisibility(View.GONE);
				bpasar.setVisibility(View.GONE);
				bordago.setVisibility(View.GONE);
				benvidar.setVisibility(View.GONE);
			}
			else if (part.fase==1) //hablan
			{
				activa=1;
				ttoca.setVisibility(View.VISIBLE);
				taccion.setVisibility(View.VISIBLE);
				relaccion.setVisibility(View.VISIBLE);
				bmus.setVisibility(View.GONE);
				bcortar.setVisibility(View.GONE);
				bdescartar.setVisibility(View.GONE);
				actualizaBotones();
				int equipo = (part.dameEquipo(part.habla));
				// Maps toca to a column of apuestas. Bet columns 0..4 are Grande, Chica, Pares,
				// Juego and Punto, so toca 3, 5 and 6 become 2, 3 and 4. toca 2 and 4 are the
				// yes/no declarations and never index apuestas.
				int toca = part.toca;
				if (toca == 3)
					toca = 2; //PARES
				else if (toca == 5)
					toca=3; //JUEGO
				else if (toca == 6)
					toca=4; //PUNTO
				// apuestas[(equipo+1)%2] is the rival team's current bet. With equipo 0 that is
				// row 1. A value of 0 means no bet yet, 1000 means órdago, and anything else is
				// shown as the amount.
				if (part.toca == 0)
				{
					ttoca.setText("Grande");
					if(part.apuestas[(equipo+1)%2][toca]==0)
						taccion.setText("Hablas");
					else if (part.apuestas[(equipo+1)%2][toca]==1000)
						taccion.setText("Órdago");
					else
						taccion.setText("Envidan, van " + part.apuestas[(equipo+1)%2][toca]);
				}
				else if (part.toca == 1)
				{
					ttoca.setText("Chica");
					if(part.apuestas[(equipo+1)%2][toca]==0)
						taccion.setText("Hablas");
					else if (part.apuestas[(equipo+1)%2][toca]==1000)
						taccion.setText("Órdago");
					else
						taccion.setText("Envidan, van " + part.apuestas[(equipo+1)%2][toca]);
				}
				else if (part.toca == 2)
				{
					// Declaration step: betting buttons are hidden and the answer comes from the
					// player's own hand.
					ocultaBotones();
					ttoca.setText("Pares?");
					if(carts.tienesPares())
						taccion.setText("Si");
					else
						taccion.setText("No");
				}
				else if (part.toca == 3)
				{
					ttoca.setText("Pares");
					if(part.apuestas[(equipo+1)%2][toca]==0)
						taccion.setText("Hablas");
					else if (part.apuestas[(equipo+1)%2][toca]==1000)
						taccion.setText("Órdago");
					else
						taccion.setText("Envidan, van " + part.apuestas[(equipo+1)%2][toca]);
				}
				else if (part.toca == 4)
				{
					ocultaBotones();
					ttoca.setText("Juego?");
					if(carts.tienesJuego())
						taccion.setText("Si");
					else
						taccion.setText("No");
				}
				else if (part.toca == 5)
				{
					ttoca.setText("Juego");
					if(part.apuestas[(equipo+1)%2][toca]==0)
						taccion.setText("Hablas");
					else if (part.apuestas[(equipo+1)%2][toca]==1000)
						taccion.setText("Órdago");
					else
						taccion.setText("Envidan, van " + part.apuestas[(equipo+1)%2][toca]);
				}
				else if (part.toca == 6)
				{
					ttoca.setText("Punto");
					if(part.apuestas[(equipo+1)%2][toca]==0)
						taccion.setText("Hablas");
					else if (part.apuestas[(equipo+1)%2][toca]==1000)
						taccion.setText("Órdago");
					else
						taccion.setText("Envidan, van " + part.apuestas[(equipo+1)%2][toca]);
				}
			}
		}
		else
		{
			// Off turn, any raised card is lowered so no selection carries over into someone
			// else's turn.
			if (carts.hayCartaSeleccionada())
			{	
				carts.setCartaSeleccionada(carts.dameCartaSeleccionada(),false);
			}
					
			//desbloqueo el chat
			bchat.setEnabled(true);
			bchat.setBackgroundResource(R.drawable.boton_azul_rect);

			// Hides the whole action panel. Only the phase label (and toca during betting) stays
			// visible.
			activa=0;
			baccion.setVisibility(View.GONE);
			relaccion.setVisibility(View.GONE);
			taccion.setVisibility(View.GONE);
			bmus.setVisibility(View.GONE);
			bcortar.setVisibility(View.GONE);
			bdescartar.setVisibility(View.GONE);

			if (part.fase==-1) //DESCARTE de cartas
			{
				ttoca.setVisibility(View.GONE);
				taccion.setVisibility(View.VISIBLE);
				taccion.setText("Descarte");
			}
			else if (part.fase==0) //Pregunta MUS
			{
				ttoca.setVisibility(View.GONE);
				taccion.setVisibility(View.VISIBLE);
				taccion.setText("Mus?");
			}
			else if (part.fase==1) //hablan
			{	
				ttoca.setVisibility(View.VISIBLE);
				if (part.toca == 0)
				{
					ttoca.setText("Grande");
				}
				else if (part.toca == 1)
				{
					ttoca.setText("Chica");
				}
				else if (part.toca == 2)
				{
					ttoca.setText("Pares?");
				}
				else if (part.toca == 3)
				{
					ttoca.setText("Pares");
				}
				else if (part.toca == 4)
				{
					ttoca.setText("Juego?");
				}
				else if (part.toca == 5)
				{
					ttoca.setText("Juego");
				}
				else if (part.toca == 6)
				{
					ttoca.setText("Punto");
				}
			}
		}
		
	}
	
	// RECARGA CARTAS DE TODOS
	private void recargaAtras(JSONArray p_manos) {
		
		int i,j;
		for (i=0; i<p_manos.size(); i++)
		{
			JSONObject obj = (JSONObject)p_manos.get(i);

			carts.manos[i] = Integer.valueOf(obj.get("num").toString());
		}
		
		//muestro de nuevo todas las cartas de las posiciones 0,1,2
		for (i=0; i<3; i++)
			for (j=0; j<4; j++)
			{
				atras[i][j].setVisibility(View.VISIBLE);
			}
		for (j=0; j<4; j++)
		{
			atras[0][j].setVisibility(View.VISIBLE);
			atras[1][j].setVisibility(View.VISIBLE);
			atras[2][j].setVisibility(View.VISIBLE);
			
			atras[0][j].setImageResource(R.drawable.atras0_d);
			atras[1][j].setImageResource(R.drawable.atras0_f);
			atras[2][j].setImageResource(R.drawable.atras0_i);
		}
		
		//NUMERO DE CARTAS DE LOS DEMAS, EMPEZANDO POR id_jug+1
		if (part.id_jug==0)
		{	
			actualizaNumeroAtras(0,carts.manos[1]);
			actualizaNumeroAtras(1,carts.manos[2]);
			actualizaNumeroAtras(2,carts.manos[3]);
		}
		else if (part.id_jug==1)
		{
			actualizaNumeroAtras(0,carts.manos[2]);
			actualizaNumeroAtras(1,carts.manos[3]);
			actualizaNumeroAtras(2,carts.manos[0]);
		}
		else if (part.id_jug==2)
		{	
			actualizaNumeroAtras(0,carts.manos[3]);
			actualizaNumeroAtras(1,carts.manos[0]);
			actualizaNumeroAtras(2,carts.manos[1]);
		}
		else if (part.id_jug==3)
		{	
			actualizaNumeroAtras(0,carts.manos[0]);
			actualizaNumeroAtras(1,carts.manos[1]);
			actualizaNumeroAtras(2,carts.manos[2]);
		}
		
		
		//COLOREO SI ALGUIEN HABLA
		if (part.habla != part.id_jug) //NO SOY YO EL QUE HABLA
		{
			if (part.id_jug == 0)
			{
				if (part.habla == 1)
				{
					for (i=0; i<4; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla == 2)
				{
					for (i=0; i<4; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla == 3)
				{
					for (i=0; i<4; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
			else if (part.id_jug == 1)
			{
				if (part.habla == 2)
				{
					for (i=0; i<4; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla == 3)
				{
					for (i=0; i<4; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla == 0)
				{
					for (i=0; i<4; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
			else if (part.id_jug == 2)
			{
				if (part.habla == 3)
				{
					for (i=0; i<4; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla == 0)
				{
					for (i=0; i<4; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla == 1)
				{
					for (i=0; i<4; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
			else if (part.id_jug == 3)
			{
				if (part.habla == 0)
				{
					for (i=0; i<4; i++)
						atras[0][i].setImageResource(R.drawable.atras1_d);
				}
				else if (part.habla == 1)
				{
					for (i=0; i<4; i++)
						atras[1][i].setImageResource(R.drawable.atras1_f);
				}
				else if (part.habla == 2)
				{
					for (i=0; i<4; i++)
						atras[2][i].setImageResource(R.drawable.atras1_i);
				}
			}
		}
	}
	
	/**
	 * Each carts.mano entry must match a drawable name. Otherwise getIdentifier returns 0 and
	 * getDrawable throws Resources.NotFoundException.
	 */
	private void actualizaCartasMano() {

		for (int i=0; i<carts.numeroCartas();i++)
		{
			manos[i].setImageDrawable(getResources().getDrawable(getResources().getIdentifier(carts.mano[i],"drawable",getPackageName())));
			manos[i].setVisibility(View.VISIBLE);
		}
	}

	// oculta cartas alternando por la izquierda y por la derecha
	private void actualizaNumeroAtras(int quien, int cuantas) {
		
		// Cards are hidden from the outside in, alternating left and right. With cuantas=1,
		// indices 0, 3 and 1 are hidden, leaving index 2 shown.
		int quita =4-cuantas;
		int i, izq=0, der=3;
		for (i=0; i<quita; i++)
		{
			if (i%2==0)
			{
				atras[quien][izq].setVisibility(View.INVISIBLE);
				izq++;
			}
			else
			{
				atras[quien][der].setVisibility(View.INVISIBLE);
				der--;
			}

		}
	}
	
	/**
	 * The chat list is rebuilt from the full array on each call. Every message needs non-null
	 * "nombre", "ima" and "mensaje", or toString throws.
	 */
	private void recargaChat(JSONArray p_mensajes){
		
		ArrayList<DTOmensajes> values = new ArrayList<DTOmensajes>();
		 
		for (int i=0; i<p_mensajes.size(); i++)
		{
			JSONObject obj = (JSONObject)p_mensajes.get(i);

			obj.get("avatar");
			obj.get("nombre");
			obj.get("mensaje");
			
			// The avatar is read from "ima".
			values.add(new DTOmensajes(obj.get("nombre").toString(), obj.get("ima").toString(), obj.get("mensaje").toString(),""));
		}
		
		ChatItemAdapter adpt = new ChatItemAdapter(V_Mesa.this, R.layout.lista_chat, values, myHeight, myWidth,1);
		listaChat.setAdapter(adpt);
	}
	
	/**
	 * Copies seat data by index into part. "puntos" is stored in prestigios, and "listo" must be
	 * an integer string.
	 */
	private void recargaJugadores(JSONArray p_jugs){
		
		//Recorro el array y lo paso a la partida;
		for (int i=0; i<p_jugs.size(); i++)
		{			
			JSONObject obj = (JSONObject)p_jugs.get(i);
			
			part.nombres[i] = obj.get("nombre").toString();
			part.imagenes[i] = obj.get("ima").toString();
			part.prestigios[i] = Long.valueOf(obj.get("puntos").toString());
			part.listos[i] = Integer.valueOf(obj.get("listo").toString());

		}
		
		if (jugando)
		{
			bjug1.setVisibility(View.VISIBLE);
			ijug1.setVisibility(View.VISIBLE);
			bjug2.setVisibility(View.VISIBLE);
			ijug2.setVisibility(View.VISIBLE);
			bjug3.setVisibility(View.VISIBLE);
			ijug3.setVisibility(View.VISIBLE);
		}
		
		//Relleno con imagen
		if (part.id_jug==0)
		{
			if (part.imagenes[1].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[1].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[1].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[1])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug1);
			
			if (part.imagenes[2].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[2].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[2].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[2])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug2);
			
			if (part.imagenes[3].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[3].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[3].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[3])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug3);
			
		}
		else if (part.id_jug==1)
		{
			if (part.imagenes[2].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[2].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[2].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[2])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug1);
			
			if (part.imagenes[3].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[3].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[3].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[3])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug2);
			
			if (part.imagenes[0].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[0].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[0].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[0])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug3);
		}
		else if (part.id_jug==2)
		{
			if (part.imagenes[3].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[3].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[3].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[3])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug1);
			
			if (part.imagenes[0].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[0].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[0].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[0])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug2);
			
			if (part.imagenes[1].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[1].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[1].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[1])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug3);
		}
		else if (part.id_jug==3)
		{
			if (part.imagenes[0].equals("AVATAR_BOT"))
				ijug1.setImageResource(R.drawable.robot);
			else if (part.imagenes[0].equals("AVATAR_BOT_ROJO"))
				ijug1.setImageResource(R.drawable.robotred);
			else if (part.imagenes[0].equals(""))
				ijug1.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[0])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug1);
			
			if (part.imagenes[1].equals("AVATAR_BOT"))
				ijug2.setImageResource(R.drawable.robot);
			else if (part.imagenes[1].equals("AVATAR_BOT_ROJO"))
				ijug2.setImageResource(R.drawable.robotred);
			else if (part.imagenes[1].equals(""))
				ijug2.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[1])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug2);
			
			if (part.imagenes[2].equals("AVATAR_BOT"))
				ijug3.setImageResource(R.drawable.robot);
			else if (part.imagenes[2].equals("AVATAR_BOT_ROJO"))
				ijug3.setImageResource(R.drawable.robotred);
			else if (part.imagenes[2].equals(""))
				ijug3.setImageResource(R.drawable.sombra);
			else
				Picasso.with(this)
							.load(part.imagenes[2])
							.transform(new RoundedTransformation(myWidth/8, 5))
							.fit()
							.placeholder(R.drawable.sombra)
							.into(ijug3);
		}
	}
	
	/**
	 * Final standings list for all four seats, built from part.puntos rather than prestigios.
	 */
	private void recargaJugadoresTermina(){
		
		ArrayList<DTOjug> values = new ArrayList<DTOjug>();
		
		for (int i=0; i<4; i++)
			values.add(new DTOjug(part.nombres[i],part.imagenes[i],"",part.listos[i],part.puntos[i],""));
		
		// orden descendente por puntos
		Collections.sort(values, new Comparator<DTOjug>()
	    {
	        @Override
	        public int compare(DTOjug lhs, DTOjug rhs)
	        {
	        	int p1 = lhs.puntos;
	        	int p2 = rhs.puntos;
	        		
	        	// Negating the difference sorts by points from highest to lowest.
	        	return -(p1 - p2);
	        }
	    });
		
		JugsItemAdapter adpt = new JugsItemAdapter(V_Mesa.this, R.layout.lista_jugadores, values, myHeight,myWidth);
		listaJugs.setAdapter(adpt);
	}
}
