package drarorix;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ralrevo.club.R;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Table screen of the game. It keeps the last text form of each part of the server state, so each
 * state update redraws only the parts that changed.
 */
public class V_Mesa extends Activity{
	
    // Main objects
	private L_Partida part;
	private L_Cartas carts;
	
	// Views and layouts
	private ImageView[] mazos;
	private ImageView[] manos;
	private Button baccion;
	private Button bpasar;
	private Button bordago;
	private Button benvidar;
	private Button bver;
	private TextView tjug1;
	private TextView tjug2;
	private TextView tjug3;
	private TextView ttiempohabla;
	
	// Internal control variables
	private int activa;
	private int myWidth;
	private int myHeight;
	private String ultimoRecuento;
	private String ultimaApuestas;
	private String ultimaMano;
	private String ultimoEquipo;
	private String ultimoChat;
	private String ultimoJugs;
	private String ultimoFinales;
	private int ultimoHabla;
	private int ultimaFase;
	
	// Indicates if the game is still running, so the end of game is shown accordingly (terminaPartida() etc)
	private boolean jugando;

	private CountDownTimer countDown;
	
    /**
     * Shows the card pile next to the dealer, with a different image when the dealer is the one speaking
     * 
     */
	private void actualizaMazo(){
		// Every pile is hidden first, so at most one is visible after the call. When the user is
		// the dealer, none is shown.
		for(int i=0; i<3; i++){
			mazos[i].setVisibility(View.GONE); // reset of all represented packs
		}

		// The pile slot is the dealer's seat relative to the user, (mano - id_jug + 4) % 4.
		// Relative seat 1 is slot 0 (right), 2 is slot 1 (front) and 3 is slot 2 (left). For
		// example, id_jug=2 and mano=0 gives 2, the front pile.
		if (part.mano!=part.id_jug){ // if the user isn't the dealer
			if (part.id_jug==0){
				if (part.mano==1){ 	// if it is placed to the right, the pack will be shown there
					int aux = 0;
					mazos[aux].setVisibility(View.VISIBLE);
					// The "mazo1" images mark a dealer who is also the speaker. The "mazo0" images
					// are used otherwise.
					if(part.habla==part.mano){ // if the dealer is speaking, different card resource is used
						mazos[aux].setImageResource(R.drawable.mazo1_d);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_d);}
				}else if(part.mano==2){ // if it is in front, we select that pack
					int aux = 1;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_f);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_f);}

				}else if(part.mano==3){ // and its location is to the left
					int aux = 2;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_i);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_i);	}
				}
			}
			else if (part.id_jug==1){	// if the user is in the 2nd position...
				if (part.mano==2){	// and the dealer is in the 3rd...
					int aux = 0;	// it goes to the right
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_d);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_d);}
				}else if(part.mano==3){	// if the dealer is to the 4th, then it goes in front
					int aux = 1;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_f);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_f);}

				}else if(part.mano==0){	// and to the left in other case
					int aux = 2;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_i);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_i);}

				}
			}
			else if (part.id_jug==2){	// if the user sits on the 3rd...
				if (part.mano==3){	// with the dealer in the 4th...
					int aux = 0;	// then it occupies the right
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_d);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_d);}
				}else if(part.mano==0){ // if the dealer is the 1st, then he has the front
					int aux = 1;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_f);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_f);}

				}else if(part.mano==1){	// in other case, it occupies the left
					int aux = 2;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_i);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_i);}

				}				
			}
			else if (part.id_jug==3){	// and when the user sits on the 4th position
				if (part.mano==0){ 	// with the dealer in the 1st,
					int aux = 0;	// the pack goes to the right
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_d);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_d);}
				}else if(part.mano==1){	// and if the dealer sits on the 2nd, then it is in front
					int aux = 1;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_f);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_f);}

				}else if(part.mano==2){ // and the left if the dealer is the 3rd
					int aux = 2;
					mazos[aux].setVisibility(View.VISIBLE);
					if(part.habla==part.mano){
						mazos[aux].setImageResource(R.drawable.mazo1_i);}
					else{
						mazos[aux].setImageResource(R.drawable.mazo0_i);}

				}
			}
		}
	}
	
    /**
     * Lowers a card in hand back to its resting position and marks it as not selected
     * 
     */
	public void bajaCarta(int cual){
		// A negative index means no card and is ignored. Otherwise cual must be a valid index into
		// manos.
		if(cual>-1){
			RelativeLayout.LayoutParams lp = null;
			lp = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			// The resting top margin is 60% of the screen height. Multiplying before dividing
			// keeps the precision, so myHeight=1000 gives 600.
			lp.setMargins(lp.leftMargin, (myHeight*60/100), lp.rightMargin, lp.bottomMargin);
			manos[cual].setLayoutParams(lp);
			carts.setCartaSeleccionada(cual,false);
		}
	}

    /**
     * Raises a card in hand and marks it as selected
     * 
     */
	public void subeCarta(int cual){
		if(cual>-1){
			RelativeLayout.LayoutParams lp = null;
			lp = (RelativeLayout.LayoutParams) manos[cual].getLayoutParams();
			// A raised card sits 7% of the height above its rest position. For myHeight=1000 that
			// is 600-70=530.
			lp.setMargins(lp.leftMargin, (myHeight*60/100)-(myHeight*7/100), lp.rightMargin, lp.bottomMargin);
			manos[cual].setLayoutParams(lp);
			carts.setCartaSeleccionada(cual,true);
		}
	}

    /**
     * When a server table state is received, JSON data is processed and compared with the stored last value.
     * Only the parts that changed are reloaded. The speaker or phase changing, and the game ending or
     * restarting, update the rest of the table.
     * 
     */
	public void actualizaEstadoMesa(JSONObject obj){
		// JSON data retrieval
		JSONArray mensajes=(JSONArray)obj.get("mensajes"); // chat messages
		JSONArray equipos=(JSONArray)obj.get("equipos"); // teams
		JSONArray mano=(JSONArray)obj.get("mano"); // hand array to refresh on UI
		JSONArray apuestas=(JSONArray)obj.get("apuestas"); // betting array to refresh on UI
		JSONArray manos=(JSONArray)obj.get("manos"); // hands of the players
		JSONArray recuento=(JSONArray)obj.get("recuento"); // points count
		JSONArray finales=(JSONArray)obj.get("finales"); // final results
		JSONArray jugadores=(JSONArray)obj.get("jugadores"); // players
		// A key missing from obj makes get return null, and toString then throws, so every key
		// read here must be sent by the server.
		String tiempo = obj.get("tiempo").toString();
		String tserver = obj.get("tserver").toString();
		part.id_jug = Integer.valueOf(obj.get("id_jugador").toString()); // id of player
		part.num_velocidad = Integer.valueOf(obj.get("num_velocidad").toString()); // speed index
		part.fase = Integer.valueOf(obj.get("fase").toString());	// game phase
		part.toca = Integer.valueOf(obj.get("toca").toString());
		part.habla = Integer.valueOf(obj.get("habla").toString()); // speaker
		part.gana = Integer.valueOf(obj.get("gana").toString());	// winner, -1 while the game goes on
		part.mano = Integer.valueOf(obj.get("banca").toString()); // dealer
		part.decision = Integer.valueOf(obj.get("decision").toString()); // last decision
		part.decision_fase = Integer.valueOf(obj.get("decision_fase").toString()); // phase of the last decision
		part.decision_quien = Integer.valueOf(obj.get("decision_quien").toString()); // player who took the last decision
		part.decision_toca = Integer.valueOf(obj.get("decision_toca").toString());

		// If any field data changes, the last value is stored and that part of the UI is reloaded
		// * the finals data
		if(!finales.toString().equals(ultimoFinales)){
			ultimoFinales = finales.toString();
			recargaFinales(finales);
		}

		// * the points count
		if(!recuento.toString().equals(ultimoRecuento)){
			ultimoRecuento = recuento.toString();
			recargaRecuento(recuento);
		}

		// * the betting data
		if(!apuestas.toString().equals(ultimaApuestas)){
			ultimaApuestas=apuestas.toString();
			recargaApuestas(apuestas);
		}

		// * the hand data
		if(!mano.toString().equals(ultimaMano)){
			ultimaMano=mano.toString();
			recargaMano(mano);
		}

		// * the teams data
		if(!equipos.toString().equals(ultimoEquipo)){
			ultimoEquipo=equipos.toString();
			recargaEquipos(equipos);
		}

		// * the chat data
		if(!mensajes.toString().equals(ultimoChat)){
			ultimoChat=mensajes.toString();
			recargaChat(mensajes);
		}

		// * the players data
		if(!jugadores.toString().equals(ultimoJugs)){
			ultimoJugs=jugadores.toString();
			recargaJugadores(jugadores);
			// Once the game has ended, a change in the player list also refreshes the end-of-game
			// player view.
			if(!jugando){
				recargaJugadoresTermina();
			}
		}
		
		if(ultimoHabla!=part.habla || ultimaFase!=part.fase){	// if the speaker or the phase changes, the last decision, the pack and the speaker are updated
			// This must run before ultimoHabla is updated. It gets the previous speaker, the one
			// who took the decision being announced.
			compruebaCarteles(ultimoHabla);
			ultimoHabla=part.habla;
			ultimaFase=part.fase;
			actualizaMazo();
			actualizaHabla(part.habla, part.gana, tiempo, tserver);	// the speaker data needs to be represented too
			recargaAtras(manos);
			if(part.fase==1){	// on phase 1 the action button is hidden
				baccion.setVisibility(View.GONE);
				activa=0;
			}
		}
		
		// jugando flips only on the edges of gana. The end screen is built once when a winner
		// appears and hidden once when gana returns to -1.
		if(jugando && part.gana!=-1){ // if someone wins while the game was running, the end of game is shown
			jugando=false;
			actualizaHabla(part.habla, part.gana, tiempo, tserver);
			terminaPartida(recuento);
		}
		else if(!jugando && part.gana==-1){ // and if a new game starts, the end of game is hidden
			jugando=true;
			ocultaTerminaPartida();
		}
	}
	
    /**
     * Shows for a short time the last decision taken by another player, next to that player's seat.
     * 
     */
	private void compruebaCarteles(int habla){
		// Nothing is shown while toca or habla is -1.
		if(part.toca!=-1 && part.habla!=-1){
			if(part.decision_fase==-3){ // on -3 a yes/no answer is shown
				if(part.decision==0){
					tjug1.setText("No");
					tjug2.setText("No");
					tjug3.setText("No");
				}else{
					tjug1.setText("Si");
					tjug2.setText("Si");
					tjug3.setText("Si");
				}
			}else if(part.decision_fase==-1){ // if it is -1, the number of cards discarded will be displayed
				tjug1.setText("Tiro "+part.decision);
				tjug2.setText("Tiro "+part.decision);
				tjug3.setText("Tiro "+part.decision);
			}else if(part.decision_fase==0){ // on phase 0, it is shown if "Mus" or "Corto" are launched
				if(part.decision==0){
					tjug1.setText("Mus!");
					tjug2.setText("Mus!");
					tjug3.setText("Mus!");
				}else{
					tjug1.setText("Corto!");
					tjug2.setText("Corto!");
					tjug3.setText("Corto!");
				}
			}else if(part.decision_fase==1){	// on phase 1, "Veo", "Órdago", "Paso", "Envido x" or "Subo x" is shown
				// toca is mapped to the column of the bets array
				int equipo=part.dameEquipo(habla);
				// toca values 3, 5 and 6 map to columns 2, 3 and 4. Any other value is used as the
				// column unchanged.
				int toca=part.toca;
				if(part.toca==3) toca=2;
				else if(part.toca==5) toca=3;
				else if(part.toca==6) toca=4;
				if(part.decision==-2){
					// A bet of 1000 is an Órdago, the same value the decision==1000 branch shows.
					if(part.apuestas[(equipo+1)%2][toca]==1000){ // if someone calls to see a 1000 bet, another word other than "see" is used
						tjug1.setText("Lo veo");
						tjug2.setText("Lo veo");
						tjug3.setText("Lo veo");}
					else{
						tjug1.setText("Veo"); // in other cases "see" is displayed
						tjug2.setText("Veo");
						tjug3.setText("Veo");}
				}
				else if(part.decision==1000){
					tjug1.setText("Órdago");
					tjug2.setText("Órdago");
					tjug3.setText("Órdago");
				}
				else if(part.decision==0){
					tjug1.setText("Paso");
					tjug2.setText("Paso");
					tjug3.setText("Paso");
				}
				else if(part.decision>0){
					if(part.apuestas[(equipo+1)%2][toca]==0){
						tjug1.setText("Envido "+part.decision);
						tjug2.setText("Envido "+part.decision);
						tjug3.setText("Envido "+part.decision);}
					else{
						tjug1.setText("Subo "+part.decision);
						tjug2.setText("Subo "+part.decision);
						tjug3.setText("Subo "+part.decision);}
				}

			}
			// finally, the texts are brought to the layout front, and the text
			// label of the player that took the decision is shown
			tjug1.bringToFront();
			tjug2.bringToFront();
			tjug3.bringToFront();
			if(part.id_jug==0){
				if(part.decision_quien==1){		// the label depends on where that player sits relative to the user
					tjug1.setVisibility(View.VISIBLE);
				}else if(part.decision_quien==2){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(part.decision_quien==3){
					tjug3.setVisibility(View.VISIBLE);
				}
			}else if(part.id_jug==1){
				if(part.decision_quien==2){
					tjug1.setVisibility(View.VISIBLE);
				}else if(part.decision_quien==3){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(part.decision_quien==0){
					tjug3.setVisibility(View.VISIBLE);
				}
			}else if(part.id_jug==2){
				if(part.decision_quien==3){
					tjug1.setVisibility(View.VISIBLE);
				}else if(part.decision_quien==0){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(part.decision_quien==1){
					tjug3.setVisibility(View.VISIBLE);
				}
			}else if(part.id_jug==3){
				if(part.decision_quien==0){
					tjug1.setVisibility(View.VISIBLE);
				}else if(part.decision_quien==1){
					tjug2.setVisibility(View.VISIBLE);
				}
				else if(part.decision_quien==2){
					tjug3.setVisibility(View.VISIBLE);
				}
			}
			// once the interface has changed, we need to wait a while to hide that
			// text
			new Handler().postDelayed(new Runnable(){
				public void run() {
					tjug1.setVisibility(View.GONE);
					tjug2.setVisibility(View.GONE);
					tjug3.setVisibility(View.GONE);
				}
			}, 1500);
		}	
	}

    /**
     * Lays out and shows the betting buttons, depending on what the other team has bet.
     * 
     */
	private void actualizaBotones(){
		// The font is loaded from the assets on every call.
		Typeface type2 = Typeface.createFromAsset(getAssets(),"fonts/BRLNSDB.TTF"); // used font
		int equipo=part.dameEquipo(part.habla); // team of the speaker
		// This uses the same column mapping as compruebaCarteles: 3→2, 5→3, 6→4.
		int toca=part.toca; // mapped below to the column of the bets array
		if(part.toca==3) toca=2;
		else if(part.toca==5) toca=3;
		else if(part.toca==6) toca=4;
		// toca is checked first so the array is never indexed with -1. When toca is -1, no button
		// is laid out or shown.
		if(part.toca!=-1 && part.apuestas[(equipo+1)%2][toca]==0){ // if the other team has bet nothing, "Envido", "Órdago" and "Paso" (underneath) are shown
			// Each half-width button is a third of the width minus a fiftieth. For myWidth=1080
			// that is 360-21=339 px, placed 43 px apart (1080/25), with text of 64 px (1080*6/100
			// = 64.8, truncated).
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10);
			benvidar.setLayoutParams(lp);
			benvidar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			benvidar.setVisibility(View.VISIBLE);
			benvidar.setText("Envido");
			benvidar.setPadding(0, 0, 0, myHeight/60);
			benvidar.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10); 
			lp.addRule(RelativeLayout.RIGHT_OF, benvidar.getId());
			lp.leftMargin=myWidth/25;
			bordago.setLayoutParams(lp);
			bordago.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bordago.setVisibility(View.VISIBLE);
			bordago.setPadding(0, 0, 0, myHeight/60);
			bordago.setTypeface(type2);
			// Paso is centred under the first row and two thirds of the width wide, 720 px when
			// myWidth=1080.
			lp = new RelativeLayout.LayoutParams((myWidth/3*2), myHeight/10);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.BELOW, benvidar.getId());
			lp.topMargin=myWidth/20;
			bpasar.setLayoutParams(lp);
			bpasar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bpasar.setVisibility(View.VISIBLE);
			bpasar.setPadding(0, 0, 0, myHeight/60);
			bpasar.setTypeface(type2);
		}else if(part.toca!=-1 && part.apuestas[(equipo+1)%2][toca]==1000){	// if someone launches an "Órdago"...
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth/3*2), myHeight/10);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			bver.setLayoutParams(lp);
			bver.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bver.setVisibility(View.VISIBLE);
			bver.setPadding(0, 0, 0, myHeight/60);
			bver.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3*2), myHeight/10);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			lp.addRule(RelativeLayout.BELOW, bver.getId());
			lp.topMargin=myWidth/20;
			bpasar.setLayoutParams(lp);
			bpasar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bpasar.setVisibility(View.VISIBLE);
			bpasar.setPadding(0, 0, 0, myHeight/60);
			bpasar.setTypeface(type2);
		}else if(part.toca!=-1){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10);
			benvidar.setLayoutParams(lp);
			benvidar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			benvidar.setVisibility(View.VISIBLE);
			benvidar.setText("Subo");
			benvidar.setPadding(0, 0, 0, myHeight/60);
			benvidar.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10);
			lp.addRule(RelativeLayout.RIGHT_OF, benvidar.getId());
			lp.leftMargin=myWidth/25;
			bordago.setLayoutParams(lp);
			bordago.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bordago.setVisibility(View.VISIBLE);
			bordago.setPadding(0, 0, 0, myHeight/60);
			bordago.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10);
			lp.addRule(RelativeLayout.BELOW, benvidar.getId());
			lp.topMargin=myWidth/20;
			bver.setLayoutParams(lp);
			bver.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bver.setVisibility(View.VISIBLE);
			bver.setPadding(0, 0, 0, myHeight/60);
			bver.setTypeface(type2);
			lp = new RelativeLayout.LayoutParams((myWidth/3-(myWidth/50)), myHeight/10);
			lp.addRule(RelativeLayout.RIGHT_OF, benvidar.getId());
			lp.addRule(RelativeLayout.BELOW, benvidar.getId());
			lp.topMargin=myWidth/20;
			lp.leftMargin=myWidth/25;
			bpasar.setLayoutParams(lp);
			bpasar.setTextSize(TypedValue.COMPLEX_UNIT_PX, (myWidth*6/100));
			bpasar.setVisibility(View.VISIBLE);
			bpasar.setPadding(0, 0, 0, myHeight/60);
			bpasar.setTypeface(type2);
		}

	}
	
    /**
     * Hides the betting buttons
     * 
     */
	private void ocultaBotones(){
		benvidar.setVisibility(View.GONE);
		bordago.setVisibility(View.GONE);
		bpasar.setVisibility(View.GONE);
		bver.setVisibility(View.GONE);
	}
	
    /**
     * Returns the number of players whose name is not "bot"
     * 
     */
	public int numeroJugadoresReales(){
		// This expects nombres to hold four non-null names. The comparison with "bot" is
		// case-sensitive.
		int cont=0;
		for(int i=0;i<4;i++){
			if(!part.nombres[i].equals("bot")) cont++;
		}
		return cont;
	}
	
    /**
     * Restarts the speaker countdown, cancelling the previous one, and shows the remaining time as mm:ss
     * 
     */
	private void iniciaTimer(int secs, int tiempo){
		// Only one countdown may write to ttiempohabla, so the previous one is stopped first.
		if(countDown!=null) countDown.cancel();
		
		// The duration is tiempo minus secs, in seconds. For tiempo=90 and secs=15 it runs 75 s,
		// and the first tick shows "01:15". When secs ≥ tiempo, the timer finishes at once without
		// ticking, and the label keeps its old text.
		countDown = new CountDownTimer((tiempo-secs)*1000, 1000) {	// unit is counted on seconds

			public void onTick(long millisUntilFinished) {
				long res = millisUntilFinished/1000;
				if(res>=0){	// seconds below 10 need a leading zero
					if(res%60<10){	// and for the remaining minutes, zeroes matter too
						// Minutes are padded to two digits only below 10, so 600 s or more prints
						// as "10:00" and upward.
						if(res/60<10){
							ttiempohabla.setText("0"+(res/60)+":0"+(res%60));
						}else{
							ttiempohabla.setText((res/60)+":0"+(res%60));}
					}else{
						if(res/60<10){
							ttiempohabla.setText("0"+(res/60)+":"+(res%60));
						}else{
							ttiempohabla.setText((res/60)+":"+(res%60));}
					}
				}
			}	

			public void onFinish() {
			}
		}.start();
	}
}
