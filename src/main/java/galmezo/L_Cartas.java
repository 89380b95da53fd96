/*
 * Card logic for a four-hand, 40-card game in which cards are laid outward from each suit's five.
 * The offline part works on the local hand mano, with codes like "carta_5o" and " " for an empty
 * slot, plus ten selection flags. The online part shuffles deck indexes into icartas, maps them
 * through the ordered deck imazo into the hands imanos as codes like "5o", and marks played cards
 * "-". Both parts judge plays against juego. iniciaCartasInd, barajaCartasInd and reparteCartas
 * must run in that order.
 */
package galmezo;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Random;

public class L_Cartas {

	//OFFLINE
	
	public ArrayList<ArrayList<String>> ibazas = new ArrayList<ArrayList<String>>();
	/**
	 * One flag per mano slot 0 to 9, reached by index through setCartaSeleccionada and
	 * getCartaSeleccionada.
	 */
	boolean sel0 = false;
	boolean sel1 = false;
	boolean sel2 = false;
	boolean sel3, sel4, sel5, sel6, sel7, sel8, sel9;
	public int []manos = new int[4]; //guarda el número de cartas repartidas a cada mano
	
	//ONLINE
	public String[] mano = new String[10]; //guarda las cartas en el orden en el que están, no en el orden de tenerlas
	/**
	 * Per suit (0 e, 1 o, 2 b, 3 c): [0] is the lowest and [1] the highest traduceNumeroInd index
	 * on the table, where 4 is the five; -1 means the suit is not open.
	 */
	public int [][]juego;
	/**
	 * Shuffled deal order as decimal strings of imazo indexes; " " marks an unfilled slot.
	 */
	public String []icartas;
	public String [][]imanos;
	public String []imazo;
	public int indiceActual;
	/**
	 * Closes all four suits. mano's slots stay null until filled elsewhere, and the methods
	 * reading mano call equals on each slot.
	 */
	public L_Cartas(){
		//-1-> no hay niguna carta
		
		juego = new int[4][2];
		for (int i = 0; i < 4; i++) {
			juego[i][0] = -1;
			juego[i][1] = -1;
		}
		indiceActual = 0;
	}
	
	
	//FUNCIONES OFFLINE
	
    //DAME CARTA SELECCIONADA
    public int dameCartaSeleccionada(){
    	int res = -1;
    	if(sel0)
    		res = 0;
    	else if(sel1)
    		res = 1;
    	else if(sel2)
    		res = 2;
    	else if(sel3)
    		res = 3;
    	else if(sel4)
    		res = 4;
    	else if(sel5)
    		res = 5;
    	else if(sel6)
    		res = 6;
    	else if(sel7)
    		res = 7;
    	else if(sel8)
    		res = 8;
    	else if(sel9)
    		res = 9;
    	return res;
    }
    
    public boolean hayCartaSeleccionada() {
    	return sel0 || sel1 || sel2 || sel3 || sel4 || sel5 || sel6 || sel7 || sel8 || sel9;
    }
    
    public boolean getCartaSeleccionada(int cual) {
    	return (cual == 0) ? sel0 : (cual == 1) ? sel1 : (cual == 2) ? sel2 : (cual == 3) ? sel3 : (cual == 4) ? sel4 : (cual == 5) ? sel5 : (cual == 6) ? sel6 : (cual == 7) ? sel7 : (cual == 8) ? sel8 : (cual == 9) ? sel9 : false;
    }
    /**
     * Expects all ten mano slots to hold strings; " " counts as empty.
     */
    public int numeroCartas() {
    	int res = 0;
    	for (int i = 0; i < 10; i++) {
    		if(!mano[i].equals(" "))
    			res++;
    	}
    	return res;
    }
    public void setCartaSeleccionada(int cual, boolean valor) {
    	if(cual == 0)
    		sel0 = valor;
    	else if(cual == 1)
    		sel1 = valor;
    	else if(cual == 2)
    		sel2 = valor;
    	else if(cual == 3)
    		sel3 = valor;
    	else if(cual == 4)
    		sel4 = valor;
    	else if(cual == 5)
    		sel5 = valor;
    	else if(cual == 6)
    		sel6 = valor;
    	else if(cual == 7)
    		sel7 = valor;
    	else if(cual == 8)
    		sel8 = valor;
    	else if(cual == 9)
    		sel9 = valor;
    }
    
  //DEVUELVE LA POSICIÓN DONDE ESTÁ EL 5 DE OROS, SINO LO TIENE RETORNA -1
    public int tieneCincoOros(){
    	int res = -1;
    	for (int i = 0; i < 10 && res == -1; i++) {
			if(mano[i].equals("carta_5o"))
				res = i;
		}
    	return res;
    }
    
    //SABER SI PUEDO O NO TIRAR UNA CARTA, RETURN: TRUE -> TIRAR, FALSE -> NO TIRAR
    public boolean puedeTirarCarta(String carta){
    	boolean res = false;
    	if(dameNumero(carta)==5)//SI TIENE EL 5 DE OROS SOLO PUEDE TIRAR ESE CINCO, SI NO PUEDE TIRAR CUALQUIER CINCO
    		if(tieneCincoOros()!=-1){
    			if(damePalo(carta)==1)
    				res = true;
    		}else
    			res=true;
    	else if(puedeTirarFilaC(dameNumero(carta), damePalo(carta)))
    		res = true;
    	return res;
    }
    
	//SABER SI PUEDO O NO TIRAR, RETURN: TRUE -> TIRAR, FALSE -> PASAR
	public boolean puedeTirar(){
		boolean res = false;
		for (int i = 0; i < 10 && !res; i++) {
			if(!mano[i].equals(" ")){
				String carta = mano[i];
				if(dameNumero(carta)==5)//CUALQUIER CINCO SE PUEDE TIRAR
					res = true;
				else if(puedeTirarFilaC(dameNumero(carta), damePalo(carta)))
					res = true;
			}
		}
		return res;
	}
    
	/**
	 * A card fits when its index is one past the suit's end on its side of the five. Example:
	 * juego[palo] = {3, 5} (4 to 6 laid): a 3 (index 2) needs [0]==3 and passes, and a 7 (index 6)
	 * needs [1]==5 and passes. Fives always give false here.
	 */
	public boolean puedeTirarFilaC (int numero, int palo){
		boolean enc = false;
		if(numero==1 && juego[palo][0]==1)
			enc = true;
		else if(numero==2 && juego[palo][0]==2)
			enc = true;
		else if(numero==3 && juego[palo][0]==3)
			enc = true;
		else if(numero==4 && juego[palo][0]==4)
			enc = true;
		else if(numero==6 && juego[palo][1]==4)
			enc = true;
		else if(numero==7 && juego[palo][1]==5)
			enc = true;
		else if(numero==10 && juego[palo][1]==6)
			enc = true;
		else if(numero==11 && juego[palo][1]==7)
			enc = true;
		else if(numero==12 && juego[palo][1]==8)
			enc = true;
		return enc;
	}
	
   //DAME EL NÚMERO Y EL PALO DE UNA CARTA
    public int dameNumeroPalo(String carta){
    	// Sort key: the rank times a suit weight (e 1, o 100, b 2000, c 30000), so the suits'
    	// ranges never overlap. "carta_12o" gives 1200 and "carta_1b" gives 2000; an empty slot
    	// gives 0.
    	int res = 0;
    	if(!carta.equals(" ")){
	    	int palo = damePalo(carta);
	    	if(palo == 0)
	    		palo = 1;
	    	else if(palo == 1)
	    		palo = 100;
	    	else if(palo == 2)
	    		palo = 2000;
	    	else if(palo == 3)
	    		palo = 30000;
	    	res = Integer.parseInt(((String)carta.subSequence(6, carta.length()-1)))*palo;
    	}
    	return res;
    }
    
    /**
     * Drops the six-character prefix and the suit letter: "carta_10c" gives 10, and " " gives 0.
     */
    public int dameNumero(String carta){
    	int res;
    	if(carta.equals(" "))
    		res = 0;
    	else
    		res = Integer.parseInt(((String)carta.subSequence(6, carta.length()-1)));
    	return res;
    }
    
    //DAME EL PALO DE UNA CARTA
    public int damePalo(String carta){
    	// Any last character other than e, o or b, including the blank of an empty slot, gives 3.
    	int palo;
    	if(carta.charAt(carta.length()-1)=='e')
    		palo = 0;
    	else if(carta.charAt(carta.length()-1)=='o')
    		palo = 1;
    	else if(carta.charAt(carta.length()-1)=='b')
    		palo = 2;
    	else
    		palo = 3;
    	return palo;
    }
    
    //LLENA LOS HUECOS DE LA MANO
    public void ordenaCartasVacias(){
    	// Each later card is swapped into an empty slot in turn, so all cards end up before all
    	// empties, but their order changes: [" ", A, B] becomes [B, A, " "].
    	for (int i = 0; i < 9 ; i++) {
    		int x = i + 1;
    		if(mano[i].equals(" ")){
    			while(x < 10){
    				if(!mano[x].equals(" "))
    					intercambiaCartas(mano[i], mano[x], i, x);
    				x++;
    			}
    		}
    	}
    }

    //ORDENA LAS CARTAS
    public void ordenaCartasNumero(){
    	// Exchange sort, ascending by rank, over occupied slots only; empty slots keep their
    	// places.
    	for (int i = 0; i < 9 ; i++) {
    		int x = i + 1;
    		if(!mano[i].equals(" ")){
	    		while(x < 10){
	    			if(!mano[x].equals(" "))
		    			if(dameNumero(mano[i]) > dameNumero(mano[x]))
		    				intercambiaCartas(mano[i], mano[x], i, x);
	    			x++;
	    		}	
    		}
    	}
    }
    
    //ORDENA LAS CARTAS
    public void ordenaCartasNumeroPalo(){
    	for (int i = 0; i < 9 ; i++) {
    		int x = i + 1;
    		if(!mano[i].equals(" ")){
	    		while(x < 10){
	    			if(!mano[x].equals(" "))
		    			if(dameNumeroPalo(mano[i]) > dameNumeroPalo(mano[x]))
		    				intercambiaCartas(mano[i], mano[x], i, x);
	    			x++;
	    		}	
    		}
    	}
    }
    
    //INTERCAMBIA DOS CARTAS DE POSICIÖN
    public void intercambiaCartas(String cartaMenor, String cartaMayor, int numMenor, int numMayor){
    	// The first argument, not a fresh read of mano, lands in numMayor, so callers pass
    	// mano[numMenor].
    	String aux = cartaMenor;
    	mano[numMenor] = mano[numMayor];
    	mano[numMayor] = aux;
    }
    
	/**
	 * Rank to position in a deck with no 8 or 9: 1 to 7 give 0 to 6, 10 gives 7, 11 gives 8, 0
	 * gives -1, and anything else, 12 included, gives 9. The five sits at 4.
	 */
	public static int traduceNumeroInd(int cual){
		int i;
		if(cual == 0)
			i = -1;
		else if(cual == 1)
			i = 0;
		else if(cual == 2)
			i = 1;
		else if(cual == 3)
    		i = 2;
		else if(cual == 4)
    		i = 3;
		else if(cual == 5)
    		i = 4;
    	else if(cual == 6)
    		i = 5;
    	else if(cual == 7)
    		i = 6;
    	else if(cual == 10)
    		i = 7;
    	else if(cual == 11)
    		i = 8;
    	else
    		i = 9;
		return i;
    }
	
	public boolean puedeTirarInd(int id_jug){
		// True at the first card, neither "-" nor " ", that passes puedeTirarCartaInd.
		boolean res = false;
		for (int i = 0; i < 10 && !res; i++) {
			String carta = imanos[id_jug][i];
			if(!carta.equals("-") && !carta.equals(" ") && puedeTirarCartaInd(id_jug, carta))
					res = true;
		}
		return res;
	}
	
	public boolean puedeTirarCartaInd(int id_jug, String carta){
		// The five of oros always passes. Other cards need oros open; then any five passes, and
		// other ranks pass only in an open suit, one index past its end. Example: juego[2] = {3,
		// 5}: "7b" (index 6) passes and "10b" (index 7) fails.
		boolean res = false;
		int palo = damePalo(carta);
		int numero = traduceNumeroInd(Integer.valueOf(carta.substring(0, carta.length()-1)));
		if(numero==4 && palo == 1)//carta es el 5 de oros
			res = true;
		else
			if(juego[1][1]!=-1)//ya se ha abierto el palo de oros
				if(numero==4)
					res = true;
				else if(juego[palo][1]!=-1){//se ha tirado alguna carta de ese palo
					//puede subir o bajar?
					int min = juego[palo][0], max = juego[palo][1];
					if (numero > 4){
						if(numero == max + 1)
							res = true;
					}else if(numero < 4){
						if(numero == min -1)
							res = true;
					}
				}
		return res;
	}
	
	public void actualizaJuegoInd(String carta){
		// A closed suit opens as {4, 4} whatever card is given. Otherwise the card's index becomes
		// the new max or min, and a five changes nothing. Example: {4, 4} plus "6e" (index 5)
		// gives {4, 5}.
		int palo = damePalo(carta);
		int numero = traduceNumeroInd(Integer.valueOf(carta.substring(0, carta.length()-1)));
		int min = Integer.valueOf(juego[palo][0]), max = Integer.valueOf(juego[palo][1]);
		if(min == -1){
			min = 4;
			max = 4;
		}else if(numero > 4){
			max = numero;
		}else if(numero < 4){
			min = numero;
		}
		juego[palo][0] = min;
		juego[palo][1] = max;
	}
	
	public int posicionCartaTiraInd(int id_jug){
		// First slot whose card passes puedeTirarCartaInd, or -1; slots holding "-" are skipped.
		int res = -1;
		for (int i = 0; i < 10 && res == -1; i++) {
			String carta = imanos[id_jug][i];
			if(!carta.equals("-") && !carta.equals("-"))
				if(puedeTirarCartaInd(id_jug, carta))
					res = i;
		}
		return res;
	}

	public int posicionCartaTiraDistancia(int id_jug){
		// Keeps the playable card farthest from the five, and the earlier slot wins ties: playable
		// "4o" (distance 1) and "12o" (distance 5) give the slot of "12o".
		int res = -1;
		for (int i = 0; i < 10; i++) {
			String carta = imanos[id_jug][i];
			if(!carta.equals("-") && !carta.equals("-")){
				if(puedeTirarCartaInd(id_jug, carta)){
					if(res!=-1){
						String cartaActual = imanos[id_jug][res];
						int aux = traduceNumeroInd(Integer.valueOf(cartaActual.substring(0, cartaActual.length()-1)));
						int aux1 = traduceNumeroInd(Integer.valueOf(carta.substring(0, carta.length()-1)));
						if(distanciaAlCinco(aux1) > distanciaAlCinco(aux)){
							res = i;
						}
					}else{
						res = i;
					}
				}
			}
		}
		return res;
	}
	
	public int distanciaAlCinco(int cual){
		// Gives |cual - 4| for 0 to 9; any other input gives 4.
		return (cual == 9) ? 5 : (cual == 8) ? 4 : (cual == 7) ? 3 : (cual == 6) ? 2 : (cual == 5) ? 1 : (cual == 4) ? 0 : (cual == 3) ? 1 : (cual == 2) ? 2 : (cual == 1) ? 3 : 4;
	}
	//FUNCIONES ONLINE
	//INDIVIDUAL
  	public void iniciaCartasInd(){
		// Builds fresh arrays and the ordered deck and puts " " in every shuffle and hand slot;
		// juego and indiceActual are not reset.
		icartas = new String[40];
		imazo = new String[40];
		imanos = new String[4][10];
		
		imazo[0] = "1e";
		imazo[1] = "1o";
		imazo[2] = "1b";
		imazo[3] = "1c";
		imazo[4] = "2e";
		imazo[5] = "2o";
		imazo[6] = "2b";
		imazo[7] = "2c";
		imazo[8] = "3e";
		imazo[9] = "3o";
		imazo[10] = "3b";
		imazo[11] = "3c";
		imazo[12] = "4e";
		imazo[13] = "4o";
		imazo[14] = "4b";
		imazo[15] = "4c";
		imazo[16] = "5e";
		imazo[17] = "5o";
		imazo[18] = "5b";
		imazo[19] = "5c";
		imazo[20] = "6e";
		imazo[21] = "6o";
		imazo[22] = "6b";
		imazo[23] = "6c";
		imazo[24] = "7e";
		imazo[25] = "7o";
		imazo[26] = "7b";
		imazo[27] = "7c";
		imazo[28] = "10e";
		imazo[29] = "10o";
		imazo[30] = "10b";
		imazo[31] = "10c";
		imazo[32] = "11e";
		imazo[33] = "11o";
		imazo[34] = "11b";
		imazo[35] = "11c";
		imazo[36] = "12e";
		imazo[37] = "12o";
		imazo[38] = "12b";
		imazo[39] = "12c";
		
		icartas[0] = " ";
		icartas[1] = " ";
		icartas[2] = " ";
		icartas[3] = " ";
		icartas[4] = " ";
		icartas[5] = " ";
		icartas[6] = " ";
		icartas[7] = " ";
		icartas[8] = " ";
		icartas[9] = " ";
		icartas[10] = " ";
		icartas[11] = " ";
		icartas[12] = " ";
		icartas[13] = " ";
		icartas[14] = " ";
		icartas[15] = " ";
		icartas[16] = " ";
		icartas[17] = " ";
		icartas[18] = " ";
		icartas[19] = " ";
		icartas[20] = " ";
		icartas[21] = " ";
		icartas[22] = " ";
		icartas[23] = " ";
		icartas[24] = " ";
		icartas[25] = " ";
		icartas[26] = " ";
		icartas[27] = " ";
		icartas[28] = " ";
		icartas[29] = " ";
		icartas[30] = " ";
		icartas[31] = " ";
		icartas[32] = " ";
		icartas[33] = " ";
		icartas[34] = " ";
		icartas[35] = " ";
		icartas[36] = " ";
		icartas[37] = " ";
		icartas[38] = " ";
		icartas[39] = " ";
		for(int i = 0; i < 4; i++){
			for(int j = 0; j < 10; j++){
				imanos[i][j] = " ";
			}
		}
  	}
	public void barajaCartasInd(){
		// Rejection sampling: random indexes 0 to 39 are kept only if absent, until no " "
		// remains, which leaves a permutation of "0" to "39". Needs iniciaCartasInd first.
		int min=0, max=39;
		while(quedanHuecosInd()){
			int alea = new Random().nextInt((max - min) + 1) + min;
			if(!yaEstaCartaInd(alea)){
				insertaCartaInd(alea);
			}
		}
	}
	public void reparteCartas(){
		// Player p gets imazo[icartas[10p + x]] in slot x; parseInt fails on an unshuffled " ".
		for(int i = 0; i < 10; i++)
			imanos[0][i] = imazo[Integer.parseInt(icartas[i])];
		for(int i = 10, x = 0; i < 20; i++, x++)
			imanos[1][x] = imazo[Integer.parseInt(icartas[i])];
		for(int i = 20, x = 0; i < 30; i++, x++)
			imanos[2][x] = imazo[Integer.parseInt(icartas[i])];
		for(int i = 30, x = 0; i < 40; i++, x++)
			imanos[3][x] = imazo[Integer.parseInt(icartas[i])];
	}
	
	public void reparteMasCartas(){
		// Each hand in turn gets icartas[indiceActual] in its first "-" among slots 0 to 2.
		// manos[p] and indiceActual rise even when no "-" is found, so that card is passed over,
		// and each call uses four entries.
		boolean enc = false;
		for(int i = 0; i < 3 && !enc; i++){
			if(imanos[0][i].equals("-")){
				imanos[0][i] = imazo[Integer.parseInt(icartas[indiceActual])];
				enc = true;
			}
		}
		manos[0]++;
		indiceActual++;
		enc = false;
		for(int i = 0; i < 3 && !enc; i++){
			if(imanos[1][i].equals("-")){
				imanos[1][i] = imazo[Integer.parseInt(icartas[indiceActual])];
				enc = true;
			}
		}
		manos[1]++;
		indiceActual++;
		enc = false;
		for(int i = 0; i < 3 && !enc; i++){
			if(imanos[2][i].equals("-")){
				imanos[2][i] = imazo[Integer.parseInt(icartas[indiceActual])];
				enc = true;
			}
		}
		manos[2]++;
		indiceActual++;
		enc = false;
		for(int i = 0; i < 3 && !enc; i++){
			if(imanos[3][i].equals("-")){
				imanos[3][i] = imazo[Integer.parseInt(icartas[indiceActual])];
				enc = true;
			}
		}
		manos[3]++;
		indiceActual++;
	}
	
		public void insertaCartaInd(int carta){
			// Setting i to 40 ends the loop once the first " " is filled; a full array stays
			// unchanged.
			for(int i =0; i<40; i++){
				if(icartas[i].equals(" ")){
					icartas[i] = carta + "";
					i = 40;
				}
			}
		}
		
		public boolean yaEstaCartaInd(int carta){
			boolean res=false;
			for(int i =0; i<40 && !res; i++){
				if(icartas[i].equals(carta + "")){
					res = true;
				}
			}
			return res;
		}
		
		public boolean quedanHuecosInd(){
			boolean res = false;
			for(int i =0; i<40 && !res; i++){
				if(icartas[i].equals(" ")){
					res = true;
				}
			}
			return res;
		}
	
		public int posicionCincoOrosInd(String mano[]){
	    	int res = -1;
	    	for (int i = 0; i < 10 && res == -1; i++) {
				if(mano[i].equals("5o"))
					res = i;
			}
	    	return res;
	    }
	    
	    public int quienEmpiezaInd(){
	    	// Lowest player index holding "5o", or -1.
	    	int res = -1;
	    	for (int i = 0; i < 4 && res == -1; i++)
				if(posicionCincoOrosInd(imanos[i]) != -1)
					res = i;
			return res;
	    }
	    
	    
	    public boolean tieneDePaloInd(int palo, int quien){
	    	// Checks only slots 0 to 2, skipping " " and "-"; palo -1 gives false.
	    	boolean res = false;
	    	if(palo!=-1){
		    	for (int i = 0; i < 3; i++) {
		    		if(!imanos[quien][i].equals(" ")&&!imanos[quien][i].equals("-"))
		    			if(damePalo(imanos[quien][i]) == palo)
		    				res = true;
		    	}
	    	}
	    	return res;
	    }
	    
	    public int dameDePaloInd(int palo, int quien){
	    	// Last matching slot among 0 to 2. No match also gives 0, so check tieneDePaloInd
	    	// first.
	    	int res = 0;
	    	for (int i = 0; i < 3; i++) {
	    		if(!imanos[quien][i].equals(" ")&&!imanos[quien][i].equals("-"))
	    			if(damePalo(imanos[quien][i]) == palo)
	    				res = i;
	    	}
	    	return res;
	    }
	    
	    public boolean tieneDePalo(int palo, int quien){
	    	// Same check as tieneDePaloInd, over slots 0 to 2 of mano.
	    	boolean res = false;
	    	if(palo!=-1){
		    	for (int i = 0; i < 3; i++) {
		    		if(!mano[i].equals(" ")&&!mano[i].equals("-"))
		    			if(damePalo(mano[i]) == palo)
		    				res = true;
		    	}
	    	}
	    	return res;
	    }
	    
	    public int dameDePalo(int palo, int quien){
	    	int res = 0;
	    	for (int i = 0; i < 3; i++) {
	    		if(!mano[i].equals(" ")&&!mano[i].equals("-"))
	    			if(damePalo(mano[i]) == palo)
	    				res = i;
	    	}
	    	return res;
	    }
	    
		public void actualizaManoInd(String carta, int id_jug){
			// Marks matching online slots "-". For player 0 it also blanks the mano card whose
			// code after the six-character prefix equals carta, keeping both hands in step.
			for(int i = 0; i < 10; i++)
				if(imanos[id_jug][i].equals(carta))
					imanos[id_jug][i] = "-";
			if(id_jug == 0){
				for(int i = 0; i < 10; i++)
					if(!mano[i].equals(" ") && mano[i].substring(6).equals(carta))
						mano[i] = " ";
			}
		}
	    
	    public int numeroCartasInd(int id_jug){
	    	int res = 0;
    		for (int i = 0; i < 10; i++) {
    			if(!imanos[id_jug][i].equals("-") && !imanos[id_jug][i].equals(" "))
    				res++;
    		}
	    	return res;
	    }
	    
	    public int puntosGanaInd(int id_jug){
	    	// Cards still held by the other three players: holding 2, 0 and 5 gives 7.
	    	int cont = 0;
	    	for(int i = 0; i < 4; i++)
	    		if(i != id_jug)
	    			cont += numeroCartasInd(i);
	    	return cont;
	    }
}
