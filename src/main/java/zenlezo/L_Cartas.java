package zenlezo;

import java.util.ArrayList;
import java.util.Random;

import util.Util;

	/**
	 * Card state for a four-player game. Cards appear as "7o" in imazo and imanos, and as
	 * "carta_7o" in mano and the bazas. A blank " " is an empty slot and "-" is a played one.
	 */
	public class L_Cartas {
		public String[][] imanos;
		public String []imazo;
		public ArrayList<ArrayList<String>>ibazas;
		public String[] icartas;
		boolean sel0=false,sel1=false,sel2=false;
		public int[] manos;
		 
		public String[] mano;
		public String[] juego;
		public int indiceActual=0;
		
		public L_Cartas() {
			ibazas = new ArrayList<ArrayList<String>>();
			manos = new int[4];
			// mano starts with null entries. numeroCartas and the sort methods need all 11 entries
			// assigned before use.
			mano=new String[11];
			// Four table slots until actualizaJuegoQuitaBaza swaps in a 12-slot array.
			juego=new String[4];
			
			for(int i=0; i<4; i++) {
				juego[i]=" ";
			}
		}
	/**
	 * Returns the lowest selected slot (0, 1 or 2), or -1 when none is selected.
	 */
	public int dameCartaSeleccionada() {
		int res=-1;
		if(sel0) 			res=0;
		else if(sel1)		res=1;
		else if(sel2)		res=2;
		return res;
	}
	public boolean hayCartaSeleccionada() {
		return sel0||sel1||sel2;
	}
		public int numeroCartas() {
			int res=0;
			for(int i=0; i<11; i++) {
				if(!mano[i].equals(" ")&&!mano[i].equals("-")) {
					res=res+1;
				}
			}
			return res;
		}
		
		public int numeroEnJuego() {
			int res=0;
			for(int i=0; i<juego.length; i++) {
				if(!juego[i].equals(" ")&&!juego[i].equals("-")) {
					res=res+1;
				}
			}
			return res;
		}
		public void setCartaSeleccionada(int cual,boolean valor) {
			if(cual==0) 			sel0=valor;
			else if(cual==1)		sel1=valor;
			else if(cual==2)		sel2=valor;
		}
		public  boolean puedeTirarCarta(String carta) {
			boolean puede_tirar=false;
		
		return puede_tirar;
	}
	public boolean puedeTirar() {
			
		boolean puede_tirar=false;
		
		
		return puede_tirar;
	}
	/*
	 * Carta en formato: "carta_XX"
	 * Devuelve el numero con el palo realizando operaciones matematicas
	 * */
	public  int dameNumeroPalo(String carta) {
		int i;
		
		if(!carta.equals(" ")) {
			
			// Suit weights keep suits apart when sorting. The largest number is 12, so 12*1 <
			// 1*100, 12*100 < 1*2000 and 12*2000 < 1*30000. "carta_12o" gives 1200.
			int palo=damePalo(carta);
			if(palo==0)				palo=1;
			else if(palo==1)		palo=100;
			else if(palo==2)		palo=2000;
			else if(palo==3)		palo=30000;
			// Characters from index 6 up to the last one are the number after the "carta_" prefix;
			// the last character is the suit.
			i= Integer.parseInt(carta.subSequence(6, carta.length()-1).toString())*palo;
		}else {
			i=0;
		}
		return i;
	}
	/**
	 * Nos devuelve el numero de la carta: 
	 * Carta en formato: "carta_XX"
	 */
	public  int dameNumero(String carta) {
		int i;
		
		// A blank yields 0, which traduceNumero maps to 0.5.
		if(!carta.equals(" ")) {
			i= Integer.parseInt(carta.subSequence(6, carta.length()-1).toString());
		}else {
			i=0;
		}
		return i;
	}
	/**
	 * Nos devuelve el palo de la carta: 
	 * Carta en formato: "carta_XX"
	 */
	public  int damePalo(String carta) {
		// 'e' gives 0, 'o' 1, 'b' 2, and any other last character 3.
		return (carta.charAt(carta.length()-1)=='e'?0:(carta.charAt(carta.length()-1)=='o'?1:(carta.charAt(carta.length()-1)=='b'?2:3)));
		
	}
	
	/**
	 * Ordena "mano" en funcion de objetos vacios.
	 */
	public void ordenaCartasVacias(){
		// Starts at 1, so mano[0] is never moved. Only non-empty slots are swapped, so empty slots
		// keep their places.
		for(int i=1; i<10; i++) {
			int x=i+1;
			if(!mano[i].equals(" ")&&!mano[i].equals("-")) {
				for(; x<11; x++) {
					if(!mano[x].equals(" ")&&!mano[x].equals("-")) {
						intercambiaCartas(mano[i],mano[x],i,x);
					}
				}
			}
		}
	}
	
	/**
	 * Ordena "mano" en funcion de su numero.
	 */
	public void ordenaCartasNumero(){
		// Exchange sort from slot 1 on, ascending by number among non-empty slots. Slot 0 and
		// empty slots keep their places.
		for(int i=1; i<10; i++) {
			int x=i+1;
			if(!mano[i].equals(" ")&&!mano[i].equals("-")) {
				for(; x<11; x++) {
					if(!mano[x].equals(" ")&&!mano[x].equals("-")) {
						if(dameNumero(mano[i])>dameNumero(mano[x])) {
							intercambiaCartas(mano[i],mano[x],i,x);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Ordena "mano" en funcion de su palo y su numero.
	 */
	public void ordenaCartasNumeroPalo(){
		// Same ordering by dameNumeroPalo. It groups by suit (e, o, b, then any other) and ascends
		// by number within each suit.
		for(int i=1; i<10; i++) {
			int x=i+1;
			if(!mano[i].equals(" ")&&!mano[i].equals("-")) {
				for(; x<11; x++) {
					if(!mano[x].equals(" ")&&!mano[x].equals("-")) {
						if(dameNumeroPalo(mano[i])>dameNumeroPalo(mano[x])) {
							intercambiaCartas(mano[i],mano[x],i,x);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Intercambia dos cartas de una array.
	 * @param cartaMenor: Carta menor.
	 * @param cartaMayor: Carta mayor.
	 * @param numMenor: Posicion de la carta menor.
	 * @param numMayor: Posicion de la carta mayor.
	 */
	public void intercambiaCartas(String cartaMenor,String cartaMayor,int numMenor, int numMayor) {
		// cartaMenor must equal mano[numMenor]. Its value, not the array entry, is what lands in
		// numMayor.
		String aux=cartaMenor;
		mano[numMenor]=mano[numMayor];
		mano[numMayor]=aux;
	}
	
	public float valorMano(int quien) {
		float cont=0;
		for(int i=0; i<11; i++) {
			// imanos holds names without the prefix, so "carta_" is added for dameNumero. "7o" and
			// "12b" add up to 7 + 0.5 = 7.5.
			if(!imanos[quien][i].equals(" ") && !imanos[quien][i].equals("-") ) {
				cont=cont+traduceNumero(dameNumero("carta_"+imanos[quien][i]));
			}
		}
		return cont;
	}
	
	public void iniciaCartasInd() {
		
		
		ibazas = new ArrayList<ArrayList<String>>();
		ibazas.add(new ArrayList<String>());
		ibazas.add(new ArrayList<String>());
		ibazas.add(new ArrayList<String>());
		ibazas.add(new ArrayList<String>());
		
		// icartas holds the shuffle. Each slot gets an imazo index as text, and " " marks a slot
		// not yet filled.
		icartas = new String[40];
		imazo = new String[40];
		imanos = new String[4][11];
		// 40 cards: numbers 1 to 7 and 10 to 12, each in suits e, o, b and c.
		imazo[0]="1e";
		imazo[1]="1o";
		imazo[2]="1b";
		imazo[3]="1c";
		imazo[4]="2e";
		imazo[5]="2o";
		imazo[6]="2b";
		imazo[7]="2c";
		imazo[8]="3e";
		imazo[9]="3o";
		imazo[10]="3b";
		imazo[11]="3c";
		imazo[12]="4e";
		imazo[13]="4o";
		imazo[14]="4b";
		imazo[15]="4c";
		imazo[16]="5e";
		imazo[17]="5o";
		imazo[18]="5b";
		imazo[19]="5c";
		imazo[20]="6e";
		imazo[21]="6o";
		imazo[22]="6b";
		imazo[23]="6c";
		imazo[24]="7e";
		imazo[25]="7o";
		imazo[26]="7b";
		imazo[27]="7c";
		imazo[28]="10e";
		imazo[29]="10o";
		imazo[30]="10b";
		imazo[31]="10c";
		imazo[32]="11e";
		imazo[33]="11o";
		imazo[34]="11b";
		imazo[35]="11c";
		imazo[36]="12e";
		imazo[37]="12o";
		imazo[38]="12b";
		imazo[39]="12c";
		icartas[0]=" ";
		icartas[1]=" ";
		icartas[2]=" ";
		icartas[3]=" ";
		icartas[4]=" ";
		icartas[5]=" ";
		icartas[6]=" ";
		icartas[7]=" ";
		icartas[8]=" ";
		icartas[9]=" ";
		icartas[10]=" ";
		icartas[11]=" ";
		icartas[12]=" ";
		icartas[13]=" ";
		icartas[14]=" ";
		icartas[15]=" ";
		icartas[16]=" ";
		icartas[17]=" ";
		icartas[18]=" ";
		icartas[19]=" ";
		icartas[20]=" ";
		icartas[21]=" ";
		icartas[22]=" ";
		icartas[23]=" ";
		icartas[24]=" ";
		icartas[25]=" ";
		icartas[26]=" ";
		icartas[27]=" ";
		icartas[28]=" ";
		icartas[29]=" ";
		icartas[30]=" ";
		icartas[31]=" ";
		icartas[32]=" ";
		icartas[33]=" ";
		icartas[34]=" ";
		icartas[35]=" ";
		icartas[36]=" ";
		icartas[37]=" ";
		icartas[38]=" ";
		icartas[39]=" ";
		for(int i=0; i<4; i++) {
			for(int j=0; j<11; j++) {
			imanos[i][j]=" ";
			}
		}
	}
	
	public void barajaCartasInd() {
		int alea;
		int max=40;
		int min=0;
		// Draws 0-39 until every slot is filled. Repeats are rejected, so icartas ends as a
		// permutation of 0-39.
		while(quedanHuecosInd()) {
			alea=new Random().nextInt(max)+min;
			if(!yaEstaCartaInd(alea)) {
				insertaCartaInd(alea);
			}
		}
		
	}
	
	public void reparteCartasInicial() {
		// The first four shuffle positions go to slot 0 of each player; the next card to deal is
		// icartas[4].
		imanos[0][0]=imazo[Integer.parseInt(icartas[0])];
		imanos[1][0]=imazo[Integer.parseInt(icartas[1])];
		imanos[2][0]=imazo[Integer.parseInt(icartas[2])];
		imanos[3][0]=imazo[Integer.parseInt(icartas[3])];
		indiceActual=4;
	}
	
	public void reparteCarta(int quien) {
		boolean enc=false;
		// The card goes into the first blank or played slot. manos and indiceActual advance even
		// if no slot was free.
		for(int i=0; i<11&&!enc; i++) {
			if(imanos[quien][i].equals("-") || imanos[quien][i].equals(" ")) {
				imanos[quien][i]=imazo[Integer.parseInt(icartas[indiceActual])];
				enc=true;
			}
		}
		this.manos[quien]=this.manos[quien]+1;
		indiceActual++;
	}
	
	
	
	public void reparteCartas() {
		int x=0;
		for(int i=0; i<3; i++) {
			// Three cards each: shuffle positions 0-2 go to player 0, 3-5 to player 1, 6-8 to
			// player 2 and 9-11 to player 3.
			imanos[0][i]=imazo[Integer.parseInt(icartas[i])];
		}
		x=0;
		for(int i=3; i<6; i++) {
			imanos[1][x]=imazo[Integer.parseInt(icartas[i])];
			x=x+1;
		}
		x=0;
		for(int i=6; i<9; i++) {
			imanos[2][x]=imazo[Integer.parseInt(icartas[i])];
			x=x+1;
		}
		x=0;
		for(int i=9; i<12; i++) {
			imanos[3][x]=imazo[Integer.parseInt(icartas[i])];
			x=x+1;
		}
		indiceActual=12;
		
	}
	
	public void reparteMasCartas() {
		boolean enc=false;
		int i;
		///JUGADOR PRINCIPAL
		for( i=0; i<3&&!enc; i++) {
			if(imanos[0][i].equals("-")) {
				imanos[0][i]=imazo[Integer.parseInt(icartas[indiceActual])];
				enc=true;
			}
		}
		
		///Incremento numero cartas en mano
		this.manos[0]=this.manos[0]+1;
		//Incremento puntero de cartas del mazo
		indiceActual++;
			
		enc=false;
		for(i=0; i<3&&!enc; i++) {
			if(imanos[1][i].equals("-")) {
				imanos[1][i]=imazo[Integer.parseInt(icartas[indiceActual])];
				enc=true;
			}
		}
		
		///Incremento numero cartas en mano
		this.manos[1]=this.manos[1]+1;
		//Incremento puntero de cartas del mazo
		indiceActual++;
			
			
			
		enc=false;
		for( i=0; i<3&&!enc; i++) {
						
			if(imanos[2][i].equals("-")) {
				imanos[2][i]=imazo[Integer.parseInt(icartas[indiceActual])];
				enc=true;
			}
		}
								
		///Incremento numero cartas en mano
		this.manos[2]=this.manos[2]+1;
		//Incremento puntero de cartas del mazo
		indiceActual++;			
				
				
		enc=false;
		for(i=0; i<3&&!enc; i++) {
					
			if(imanos[3][i].equals("-")) {
				imanos[3][i]=imazo[Integer.parseInt(icartas[indiceActual])];
				enc=true;
			}
		}
					
		///Incremento numero cartas en mano
		this.manos[3]=this.manos[3]+1;
		//Incremento puntero de cartas del mazo
		indiceActual++;
				
	}
	
	
	public void insertaCartaInd(int carta) {
		for(int i=0; i<40; i++) {
			if(icartas[i].equals(" ")) {
				icartas[i]=""+carta;
				// Setting i to 40 ends the loop once the first blank slot is filled.
				i=40;
			}
		}
	}
	public boolean yaEstaCartaInd(int carta) {
		boolean res=false;
		for(int i=0; i<40&&!res; i++) {
			// Matching is on text, so the index is compared as its decimal string.
			if(icartas[i].equals(""+carta)) {
				res=true;
			}
		}
		return res;
	}
	
	public boolean quedanHuecosInd() {
		boolean res=false;
		for(int i=0; i<40&&!res; i++) {
			if(icartas[i].equals(" ")) {
				res=true;
			}
		}
		return res;
	}

	public int posicionCincoOrosInd(String[] mano) {
		int res=-1;
		// Only positions 0-9 are searched.
		for(int i=0; i<10&&res==-1; i++) {
			if(mano[i].equals("5o")) {
				res=i;
			}
		}
		return res;
	}

	public int quienEmpiezaInd() {
		int res=-1;
		// Lowest-numbered player holding "5o", or -1 if no one has it.
		for(int i=0; i<4&&res==-1; i++) {
			if(posicionCincoOrosInd(imanos[i])!=-1) {
				res=i;
			}
		}
		
		return res;
	}
	
	public void quitaTodasJuego() {
		for(int i=0; i<juego.length; i++) {
			juego[i]=" ";
		}
	}

	public boolean tieneDePaloInd(int palo, int quien) {
		boolean res=false;
		// Only the first three slots count; palo -1 always gives false.
		if(palo!=-1) {
			for(int i=0; i<3; i++) {
				if(!imanos[quien][i].equals(" ")&&!imanos[quien][i].equals("-")) {
					if(damePalo(imanos[quien][i])==palo)
						res=true;		
				}
			}
		return res;		
		}else {
		return res;
		}
	}
	public int dameDePaloInd(int palo, int quien) {
		int res=0;
		//TODO vigilar la logica de esta funcion
		for(int i=0; i<3; i++) {
			if(!imanos[quien][i].equals(" ")&&!imanos[quien][i].equals("-")) {
				if(damePalo(imanos[quien][i])==palo)
					res=i;			
			}
		}
		
		return res;
	}
	public boolean tieneDePalo(int palo, int quien) {
		boolean res=false;
		if(palo!=-1) {
		// Same check as tieneDePaloInd, over the first three entries of mano.
		for(int i=0; i<3; i++) {
			if(!mano[i].equals(" ")&&!mano[i].equals("-")) {
				if(damePalo(mano[i])==palo)
					res=true;		
			}
		}
		return res;		
		}else {
		return res;
		}
	}
	public int dameDePalo(int palo, int quien) {
		int res=0;
		//TODO vigilar la logica de esta funcion
		for(int i=0; i<3; i++) {
			if(!mano[i].equals(" ")&&!mano[i].equals("-")) {
				if(damePalo(mano[i])==palo)
					res=i;			
			}
		}
		
		return res;
	}

	public static float traduceNumero(int cual) {
		// 1 to 7 count their face value. Any other number (10, 11, 12, and 0 for a blank) counts
		// 0.5.
		return (cual==1?1:(cual==2?2:(cual==3?3:(cual==4?4:(cual==5?5:(cual==6?6:(cual==7?7:(0.5F))))))));
	}

	public void actualizaJuegoInd(String carta) {
		// Appends after the filled entries. This relies on them being contiguous from index 0,
		// which actualizaJuegoQuitaBaza keeps.
		juego[numeroEnJuego()]=carta;
		
	}

	public void actualizaManoInd(String carta, int id_jug) {
		// imanos entries are unprefixed and mano entries carry "carta_", hence substring(6) for
		// player 0.
		for(int i=0; i<3; i++) {
			if(imanos[id_jug][i].equals(carta)) {
				imanos[id_jug][i]="-";
			}
		}
		if(id_jug==0) {
			
			for(int i=0; i<3; i++) {
				if(!mano[i].equals(" ")&&(mano[i].substring(6).equals(carta))) {
					mano[i]=" ";
				}
			}
		}
		
	}

	public void actualizaJuegoQuitaBaza(ArrayList<String> cartasBaza) {
		// Cards not taken are packed to the front of a fresh 12-slot array padded with " ".
		String[] aux= new String[12];
		for(int i=0; i<12; i++) {
			aux[i]=" ";
		}
		int cont=0;
		for(int i=0; i<juego.length; i++) {
			if(!juego[i].equals(" ")&&!estaEnBaza(juego[i],cartasBaza)) {
				aux[cont]=juego[i];
				cont++;
			}
		}
		juego=aux;
	}
	
	public boolean estaEnBaza(String carta, ArrayList<String> cartasBaza) {
		boolean res=false;
		for(int j=0;j<cartasBaza.size() && !res; j++) {
			if(cartasBaza.get(j).equals(carta)) {
				res=true;
			}
		}
		return res;
	}
	
	public int numeroCartasInd(int id_jug) {
		int res=0;

		// Only the first three hand slots count.
		for(int i=0; i<3; i++) {
			if(!imanos[id_jug][i].equals("-")&&!imanos[id_jug][i].equals(" ")) {
				res=res+1;
			}
		}			
		return res;
	}

public int puntosGanaInd(int id_jug) {
	int cont=0;
	// The result is the number of cards left in the first three slots of the other three hands.
	for(int i=0; i<4; i++) {
		if(i!=id_jug) {
			cont=cont+numeroCartasInd(i);
		}
	}
	return cont;
}

public int numeroBazasInd(int id_jug) {
	int res=0;
	for(int i=0; i<ibazas.get(id_jug).size(); i++) {
		// Entries equal to "-" are not counted.
		if(!ibazas.get(id_jug).get(i).equals("-")) {
			res=res+1;
		}
	}
	
	return res;
}

public void guardaBazas(ArrayList<String> cartasBaza, int id_jug) {
	ArrayList<String> baza = ibazas.get(id_jug);
	
	// Cards are appended to the player's existing list; set stores that same list back.
	for(int i=0; i<cartasBaza.size();i++) {
		baza.add(cartasBaza.get(i));
	}
	ibazas.set(id_jug, baza);
}

/*RETORNA: true si el bot jugador quiere pedir carta, false en caso contrario

0->	No pide con 7,5, ni si es la mano y su valor ya iguala o supera la carta mas alta en juego,
	ni si los demas se han pasado. En otro caso pide.

1->	Ademas pide si su valor es menor que la carta mas alta en juego; no pide si solo queda
	la mano y su valor supera 3, ni con un 7.

2->	Como 1, pero con un valor mayor que 4 puede no pedir segun un numero aleatorio.

*/
public boolean quierePedir(int quien,int mano, int dificultad) {
	
	// Exact float comparison holds because hand values are sums of whole numbers and 0.5, which
	// float stores exactly. A dificultad other than 0, 1 or 2 returns false.
	boolean enc=false;
	
	if(dificultad==0) {
		int alea= Util.aleatorio(0, 7);
		float valor=valorMano(quien);
		//Si el valor de su mano es 7,5, no quiere pedir. 
		if(valor==7.5) {
			enc=false;
		}
		// Si es la mano y su valor ya iguala o supera la carta mas alta en juego, no quiere pedir. 
		else if(mano==quien && valor >= cartaMasAltaEnJuego(quien)) {
			enc=false;
		}
		// Si los demas se han pasado, no quiere pedir. 
		else if(seHanSalidoTodos(quien)) {
			enc=false;
		}
		else if(valor<7 && alea<6) {
			enc=true;
		}else {
			enc=true;
		}
	}
	
	
	
	else if(dificultad==1) {
		int alea= Util.aleatorio(0, 7);
		float valor=valorMano(quien);
		/// + Comprueba el valor de la mano y si es un 7,5, no quiere pedir. 
		if(valor==7.5) {
			enc=false;
		}
		///  + Si es la mano y su valor ya iguala o supera la carta mas alta en juego, no quiere pedir. 
		else if(mano==quien && valor >= cartaMasAltaEnJuego(quien)) {
			enc=false;
		}
		// + Si su valor es menor que la carta mas alta en juego, pide. 
		else if(valor<cartaMasAltaEnJuego(quien)) {
			enc=true;	
		// + Si los demas se han pasado, no quiere pedir.
		}
		else if(seHanSalidoTodos(quien)) {
			enc=false;
		// + Si solo queda la mano y su valor supera 3, no quiere pedir.
		}else if(soloEstaMano(quien,mano) && valor > 3) {
			enc=false;
		}
		/* + Con un 7 no quiere pedir. */
		else if(valor==7){
			enc=false;
		}else {
			enc=true;
		}
	}

	else if(dificultad==2) {
		int alea= Util.aleatorio(0, 7);
		float valor=valorMano(quien);
		///Si el valor de su mano es 7,5, no quiere pedir. 
		if(valor==7.5) {
			enc=false;
		}
		// Si es la mano y su valor ya iguala o supera la carta mas alta en juego, no quiere pedir. 
		else if(mano==quien && valor >= cartaMasAltaEnJuego(quien)) {
			enc=false;
		}
		// Si su valor es menor que la carta mas alta en juego, pide.
		else if(valor<cartaMasAltaEnJuego(quien)) {
			
			enc=true;	
		}
		// Si los demas se han pasado, no quiere pedir.
		else if(seHanSalidoTodos(quien)) {
			enc=false;
		// Si solo queda la mano y su valor supera 3, no quiere pedir.
		}else if(soloEstaMano(quien,mano) && valor > 3) {
			enc=false;
		// Con un 7 no quiere pedir.
		}else if(valor==7){
			enc=false;
		}else if(valor>4 &&alea<6) {
			enc=false;
		}else {
			enc=true;
		}
	} 
	return enc;
}
public boolean soloEstaMano(int quien,int mano) {
	boolean enc=true;
	for(int i=0; i<4; i++) {
		// True when every player other than quien and mano is over 7.5.
		if(i!=quien&&valorMano(i)<=7.5&&i!=mano) {
			enc=false;
		}
	}
		
	return enc;
}
public boolean seHanSalidoTodos(int quien) {
	boolean enc=true;
	for(int i=0; i<4; i++) {
		// True when every player other than quien is over 7.5.
		if(i!=quien&&valorMano(i)<=7.5) {
			enc=false;
		}
	}
		
	return enc;
}
public float cartaMasAltaEnJuego(int quien) {
	float cont=0;
	for(int i=0; i<4; i++) {
		// Only slot 0 of each rival still at or under 7.5 is considered; the result is 0 when none
		// qualifies.
		if(i!=quien&&traduceNumero(dameNumero("carta_"+imanos[i][0]))>cont&&valorMano(i)<=7.5) {
			cont=traduceNumero(dameNumero("carta_"+imanos[i][0]));
		}
	}
		
	return cont;
}
/*
 * Busca recursivamente una combinacion de cartas cuya suma, junto con "acumulado", sea 15.
 * Devuelve true si la encuentra; las cartas elegidas quedan marcadas con 1 en "select".
 */

public boolean combinaBaza(ArrayList<Integer> valor_cartas, ArrayList<Integer> select, int suma, boolean exito, int acumulado) {
	//valor_cartas son los valores de las cartas en juego, 
	//select marca las cartas ya elegidas, suma es la suma de las cartas elegidas
	//acumulado es el valor que se suma aparte para llegar a 15
	int pos=0;	
	// The do-while reads index 0 before checking size, so valor_cartas must not be empty. select
	// must be the same size and start with 0s. Example: values [10,3,2] with acumulado 0 pick 10,
	// then 3, then 2 to reach 15.
	do {
		// Cards already marked 1 are skipped, so each card is used once even though every
		// recursive call rescans from position 0.
		if(valor_cartas.get(pos)+suma<=15 && select.get(pos)!=1) {
			suma = suma + valor_cartas.get(pos);
			select.set(pos,1);
			if(suma + acumulado==15) {
				exito=true;
				System.out.println("EXITO");
			}else {
				exito=combinaBaza(valor_cartas,select,suma,exito,acumulado);
				// The pick is undone on failure so a later position can be tried.
				if(!exito) {
					suma=suma-valor_cartas.get(pos);
					select.set(pos, 0);
				}
				
			}
		}
		pos++;
	}while(exito==false&&pos<valor_cartas.size());
	return exito;
	
}

public int empatanBazasNumCartas() {
	int enc=-1;
	int max=0;
	int aux=0;
	// Returns the top baza count if a second player shares it, else -1. Sizes [5,8,8,2] give 8; if
	// all are empty the result is 0.
	for(int i=0; i<4; i++) {
		if(ibazas.get(i).size()>max) {
			aux=i;
			max=ibazas.get(i).size();
		}
	}
	for(int i=0; i<4; i++) {
		if(aux!=i&&ibazas.get(i).size()==max) {
			enc=max;
		}
	}
		
	return enc;
}
public int empatanBazasNumSietes() {
	int enc=-1;
	int max=0;
	int aux=0;
	
	// Same tie test on the number of sevens taken.
	for(int i=0; i<4; i++) {
		if(numeroDeSietes(i)>max) {
			aux=i;
			max=numeroDeSietes(i);
		}
	}
	for(int i=0; i<4; i++) {
		if(aux!=i&&numeroDeSietes(i)==max) {
			enc=max;
			
		}
	}
	return enc;
}
public int numeroDeSietes(int id_jug) {
	int res=0;
	for(int i=0; i<ibazas.get(id_jug).size(); i++) {
		// Baza entries carry the "carta_" prefix, as dameNumero expects.
		if(dameNumero(ibazas.get(id_jug).get(i))==7) {
			res=res+1;
		}
	}
	return res;
}
public int empatanBazasNumOros() {
	int enc=-1;
	int max=0;
	int aux=0;
	
	// Same tie test on oros (palo 1) taken.
	for(int i=0; i<4; i++) {
		if(numeroDeOros(i)>max) {
			aux=i;
			max=numeroDeOros(i);
		}
	}
	for(int i=0; i<4; i++) {
		if(aux!=i&&numeroDeOros(i)==max) {
			enc=max;
		}
	}
	return enc;
}
public int numeroDeOros(int id_jug) {
	int res=0;
	for(int i=0; i<ibazas.get(id_jug).size(); i++) {
		if(damePalo(ibazas.get(id_jug).get(i))==1) {
			res=res+1;
		}
	}
	return res;
}
public ArrayList<Integer> quienesEmpatanNumCartas(int max) {
	ArrayList<Integer> res = new ArrayList<Integer>();
	
	// Every player whose count equals max, in player order.
	for(int i=0; i<4; i++) {
		if(ibazas.get(i).size()==max) {
			res.add(i);
		}
	}
	
	return res;
}
public ArrayList<Integer> quienesEmpatanNumSietes(int max) {
	ArrayList<Integer> res = new ArrayList<Integer>();
	for(int i=0; i<4; i++) {
		if(numeroDeSietes(i)==max) {
			res.add(i);
		}
	}
	return res;
}
public ArrayList<Integer> quienesEmpatanNumOros(int max) {
	ArrayList<Integer> res = new ArrayList<Integer>();
	for(int i=0; i<4; i++) {
		if(numeroDeOros(i)==max) {
			res.add(i);
		}
	}
	return res;
}
public int quieneGanaNumCartas() {
	int enc=-1;
	int max=0;
	
	// First player with the strictly greatest count; -1 when all counts are 0.
	for(int i=0; i<4; i++) {
		if(ibazas.get(i).size()>max) {
			enc=i;
			max=ibazas.get(i).size();
		}
	}
	return enc;
}
public int quieneGanaNumSietes() {
	int enc=-1;
	int max=0;
	// First player with the most sevens; -1 when no one has any.
	for(int i=0; i<4; i++) {
		if(numeroDeSietes(i)>max) {
			enc=i;
			max=numeroDeSietes(i);
		}
	}
	return enc;
}
public int quieneGanaNumOros() {
	int enc=-1;
	int max=0;
	// First player with the most oros; -1 when no one has any.
	for(int i=0; i<4; i++) {
		if(numeroDeOros(i)>max) {
			enc=i;
			max=numeroDeOros(i);
		}
	}
	return enc;
}
public int quieneGanaSieteOros() {
	int enc=-1;
	// Last player whose bazas hold "carta_7o", or -1 if none do.
	for(int i=0; i<4; i++) {
		if(tieneSieteOros(i)) {
			enc=i;
		}
	}
	
	return enc;
}
public boolean tieneSieteOros(int id_jug) {
	boolean res=false;
	for(int i=0; i<ibazas.get(id_jug).size(); i++) {
		if(ibazas.get(id_jug).get(i).equals("carta_7o")) {
			res=true;
		}
	}
	return res;
}
}
