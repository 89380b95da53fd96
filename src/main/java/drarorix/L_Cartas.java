/*
 * Deals and evaluates hands for a four-seat game played with a forty-card Spanish deck, keeping
 * all state in public fields that its methods share. A round starts with iniciaCartasInd. Then
 * barajaCartasInd fills icartas with a random permutation of deck indices, and reparteCartas turns
 * the first twenty into four hands in imanos plus four table cards in juego. reparteMasCartas
 * later refills played slots, reshuffling idescartes through barajaDescartes when icartas runs
 * out. One group of methods ranks hands by rank counts, pairs and point totals, setting seats 0
 * and 2 against 1 and 3 and breaking ties by seat order from a starting player; another tracks the
 * table, selections, sums of 15 and captured cards in ibazas.
 */
package drarorix;

import java.util.ArrayList;
import java.util.Random;

/**
 * Card codes appear in two forms: bare, as "11e" in imazo and imanos, and with a six-character
 * "carta_" prefix, as in mano and ibazas. dameNumero and dameNumeroPalo expect the prefixed form,
 * so methods that read imanos prepend "carta_" before calling them.
 */
public class L_Cartas
{
    // Cada carta tiene el siguiente formato
    // [numeropalo, palo] e.g. 11e, 2o

    public String[] icartas;
    /**
     * Discards gathered by insertaDescarte; barajaDescartes copies them into a fresh imazo, deals
     * from them and then replaces this list with an empty one.
     */
    public ArrayList<String> idescartes;
    /**
     * Four hands of four bare card codes, indexed [seat][slot]; " " means not yet dealt and "-"
     * marks a played slot that reparteMasCartas refills. The hand-ranking methods parse every
     * slot, so they need four real codes in each hand.
     */
    public String[][] imanos;
    /**
     * Maps a deck index to a bare card code, and icartas stores indices into this array.
     * iniciaCartasInd fills it in rank-then-suit order, and barajaDescartes rebuilds it from the
     * discards.
     */
    public String[] imazo;
    /**
     * Captured cards, one list for each of the four seats; guardaBazas appends to them and the
     * end-of-round counts read them.
     */
    public ArrayList<ArrayList<String>> ibazas = new ArrayList<>();

    // mano
    boolean sel0=false,sel1=false,sel2=false,sel3=false;

    /**
     * Cards currently held by each seat; reparteMasCartas deals 4 - manos[jug] cards to each seat,
     * so a value of 4 deals none.
     */
    public int[] manos = new int[4];

    /**
     * The local seat's four hand slots in prefixed form, with " " for an empty slot; the selection
     * flags sel0..sel3 refer to these positions.
     */
    public String[] mano = new String[4];
    /**
     * Table slots, kept packed from index 0 with " " after the last card. numeroEnJuego counts the
     * non-blank slots, and actualizaJuegoInd and tieneEscoba use that count as an index bound, so
     * a gap would hide cards.
     */
    public String[] juego = new String[12];
    
    // Vector para saber si se esta potencialmente selecionada una carta del juego para una combinacion 
    public boolean[] selectJuego = new boolean[12];
    
    /**
     * Next position of icartas to deal from; reparteCartas leaves it at 20 and barajaDescartes
     * resets it to 0.
     */
    public int indiceActual=0;
    /**
     * Number of usable positions in icartas: 40 for a fresh deck, or the discard count after
     * barajaDescartes; reparteMasCartas never reads at or past it.
     */
    public int maxActual=40;

    /**
     * Metodo constructor
     */
    public L_Cartas()
    {
	// A blank table and cleared flags make numeroEnJuego start at 0 and tieneSelEnjuego at false;
	// the deck arrays stay null until iniciaCartasInd runs.
	for (int i=0; i<12; i++)
	    {
		juego[i]=" ";
		selectJuego[i]=false;
	    }
    }

    public int dameCartaSeleccionada()
    {
	// Returns the lowest selected hand position, or -1 when no flag is set; if several flags are
	// on, the first in order 0..3 wins.
	int res=-1;

	if (sel0)
	    { res=0; }
	else if (sel1)
	    { res=1; }
	else if (sel2)
	    { res=2; }
	else if (sel3)
	    { res=3; }
	    
	return res;
    }

    public boolean hayCartaSeleccionada()
    { return (sel0 || sel1 || sel2 || sel3); }
    
    public boolean tieneSelEnjuego()
    {
	// True when any of the twelve table slots is marked for a combination.
	return (selectJuego[0] || selectJuego[1] || selectJuego[2] || selectJuego[3] 
		|| selectJuego[4] || selectJuego[5] || selectJuego[6] || selectJuego[7]
		|| selectJuego[8] || selectJuego[9] || selectJuego[10] || selectJuego[11]);
    }
    
    public void quitaTodasSelJuego()
    {
	for (int i=0; i<12; i++)
	    {
		selectJuego[i]=false;
	    }
    }
    
    public int cuantoSumanSelJuego(String carta)
    {
    	// Starts from the point value of the card being played and adds each marked table card,
    	// all through traduceNumeroInd. For example, playing "carta_4o" with marked 7 and 4 gives
    	// 4 + 7 + 4 = 15. A marked blank slot would add -1.
    	int res=traduceNumeroInd(dameNumero(carta));
    	
    	for (int i=0; i<12; i++)
	    {
    		if (selectJuego[i])
    			{ res+=traduceNumeroInd(dameNumero(juego[i])); }
	    }
    	
    	return res;
    }
    
    public int numeroCartas()
    {
	// Counts the non-blank hand slots; every mano entry must be non-null.
	int res=0;

	for (int i=0; i<4; i++)
	    {
		if (!mano[i].equals(" "))
		    { res++; }
	    }

	return res;
    }

    public int numeroEnJuego()
    {
	int res=0;

	for (int i=0; i<12; i++)
	    {
		if (!juego[i].equals(" "))
		    { res++; }
	    }

	return res;
    }

    public void setCartaSeleccionada(int cual,boolean valor)
    {
	// A position other than 0..3 leaves every flag unchanged.
	if (cual==0)
	    { sel0=valor; }
	else if (cual==1)
	    { sel1=valor; }
	else if (cual==2)
	    { sel2=valor; }
	else if (cual==3)
	    { sel3=valor; }
    }

    public boolean getCartaSeleccionada(int cual)
    {
	// A position other than 0..3 reads as unselected.
	return ((cual==0)? sel0 : ((cual==1)? sel1 : ((cual==2)? sel2 : ((cual==3)? sel3 : false))));
    }

    public boolean puedeTirarCarta(String carta)
    {
	boolean res=false;

	return res;
    }

    public boolean puedeTirar()
    {
	return false;
    }

    public int dameNumeroPalo(String carta)
    {
	// Builds a sort key that orders by suit first and number second: the suit multiplier 1, 100,
	// 2000 or 30000 times the number. For example, "carta_12e" gives 12 and "carta_1o" gives 100,
	// and the highest bastos key, 12 × 2000 = 24000, stays below the lowest copas key, 30000, so
	// suits never overlap. A blank slot gives 0.
	int res=-1;

	if (carta.equals(" "))
	    { res=0; }
	else
	    {
		int palo=damePalo(carta);
		
		if (palo==0) 
		    { palo =1; }
		else if (palo==1) 
		    { palo=100; }
		else if (palo==2) 
		    { palo=2000; }
		else if (palo==3) 
		    { palo=30000; }
		
		// Index 6 skips the "carta_" prefix and the end index drops the suit letter, so
		// "carta_11e" yields 11.
		int num=Integer.parseInt((String)carta.subSequence(6,carta.length()-1));

		res=num*palo;
	    }

	return res;
    }

    public int dameNumero(String carta)
    {
	// Returns the card number, or 0 for a blank slot; a string without the six-character prefix,
	// such as a bare code or "-", makes the substring or the parse throw.
	int res=-1;

	if (carta.equals(" "))
	    { res=0; }
	else
	    { res=Integer.parseInt((String)carta.subSequence(6,carta.length()-1)); }

	return res;
    }

    /**
     * 0 -> espadas
     * 1 -> oros
     * 2 -> bastos
     * 3 -> copas
     */
    public int damePalo(String carta)
    {
	int res=-1;

	// Only the last character is read, so prefixed and bare codes both work; any letter other than
	// e, o or b counts as suit 3.
	res=(carta.charAt(carta.length()-1)=='e')?0:((carta.charAt(carta.length()-1)=='o')?1:((carta.charAt(carta.length()-1)=='b')?2:3));

	return res;
    }

    public void ordenaCartasVacias()
    {
	// Fills each blank slot by swapping it with every later non-blank slot in turn. This packs the
	// cards to the front but does not keep their order: [" ", A, B, " "] becomes [A, " ", B, " "],
	// then [B, " ", A, " "], and finally [B, A, " ", " "].
	int i,x;

	for (i=0; i<3; i++)
	    {
		x=i+1;
		if (mano[i].equals(" "))
		    {
			for(; x<4; x++)
			    {
				if (!mano[x].equals(" "))
				    { intercambiaCartas(mano[i],mano[x],i,x); }
			    }
		    }
	    }
    }

    public void ordenaCartasNumero()
    {
	// For each non-blank slot i, swaps in any later card with a smaller number, so slot i ends
	// with the minimum of the cards from i onward. A blank slot in the middle is left in place, so
	// packing first with ordenaCartasVacias gives a fully ascending hand. Numbers are raw, so 12
	// sorts after 1.
	int i,x;

	for (i=0; i<3; i++)
	    {
		x=i+1;
		if (!mano[i].equals(" "))
		    {
			for(; x<4; x++)
			    {
				if (!mano[x].equals(" "))
				    {
					if (dameNumero(mano[i])>dameNumero(mano[x]))
					    {
						intercambiaCartas(mano[i],mano[x],i,x);
					    }
				    }
			    }
		    }
	    }
    }
    
    public void ordenaCartasNumeroPalo()
    {
	// Uses the same exchange sort as ordenaCartasNumero but keyed by dameNumeroPalo, giving
	// espadas, oros, bastos and copas, each ascending by number.
	int i,x;

	for (i=0; i<3; i++)
	    {
		x=i+1;
		if (!mano[i].equals(" "))
		    {
			for(; x<4; x++)
			    {
				if (!mano[x].equals(" "))
				    {
					if (dameNumeroPalo(mano[i]) > dameNumeroPalo(mano[x]))
					    {
						intercambiaCartas(mano[i],mano[x],i,x);
					    }
				    }
			    }
		    }
	    }
    }
    
    public void intercambiaCartas(String cartaMenor,String cartaMayor,int numMenor, int numMayor)
    {
	// Only cartaMenor is used as the saved value, so callers pass the card currently at
	// mano[numMenor].
	String aux=cartaMenor;

	mano[numMenor]=mano[numMayor];
	mano[numMayor]=aux;
    }

    public void iniciaCartasInd()
    {
    // Must run before barajaCartasInd: it allocates fresh arrays and lists and blanks icartas, and
    // the shuffle treats blank positions as free.
    ibazas = new ArrayList<>();
    ibazas.add(new ArrayList<String>());
    ibazas.add(new ArrayList<String>());
    ibazas.add(new ArrayList<String>());
    ibazas.add(new ArrayList<String>());
	icartas = new String[40];
	idescartes=new ArrayList<>();
    imazo = new String[40];
    imanos = new String[4][4];

	 // Index = 4 × rank position + suit position, with suits in the order e, o, b, c; for example,
	 // index 17 is "5o" and index 39 is "12c".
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
  
	 // Hands start blank until reparteCartas fills them.
	 for (int i=0; i<4; i++)
	 	{
	 	for (int j=0; j<4; j++)
	     		{
			 imanos[i][j]=" ";
	     		}
	 	}	
    }

    public void barajaCartasInd()
    {
    	// Uses rejection sampling: draws indices 0..39 and appends each one not yet in icartas
    	// until no blank remains, leaving a permutation of 0..39 stored as decimal strings. Late
    	// draws mostly repeat, so the loop runs many more than 40 times.
    	int min=0;
    	int max=39;
		
    	while (quedanHuecosInd())
	    {		
    		int alea = new Random().nextInt(max - min + 1) + min;

    		if (!yaEstaCartaInd(alea))
    			{ insertaCartaInd(alea); }
	    }
    }

    public void reparteCartas()
    {
	// Needs a completed shuffle, since Integer.parseInt on a blank position throws
	// NumberFormatException. Positions 0-3 go to seat 0, 4-7 to seat 1, 8-11 to seat 2, 12-15 to
	// seat 3, and 16-19 to table slots 0-3.
	int i;
    	for (i=0; i<4; i++)
	    { imanos[0][i]=imazo[Integer.parseInt(icartas[i])]; }
    	
	int x=0;
    	for (i=4; i<8; i++)
	    { 
		imanos[1][x]=imazo[Integer.parseInt(icartas[i])]; 
		x++; 
	    }
    	
	x=0;
    	for (i=8; i<12; i++)
	    {
		imanos[2][x]=imazo[Integer.parseInt(icartas[i])]; 
		x++;
	    }
    	
	x=0;
    	for (i=12; i<16; i++)
	    {
		imanos[3][x]=imazo[Integer.parseInt(icartas[i])];
		x++;
	    }
    	
	x=0;
    	for(i=16;i<20;i++)
	    {
		juego[x]=imazo[Integer.parseInt(icartas[i])];
		x++;
	    }
    	
    	// The next card that reparteMasCartas deals is position 20.
    	indiceActual=20;
    }

    public void reparteMasCartas()
    {
	// For each seat, deals 4 - manos[jug] cards into slots marked "-", reading icartas from
	// indiceActual but never at or past maxActual.
	int num,cont,faltan;

	for (int jug=0; jug<4; jug++)
	    {
		num=4-manos[jug];
		cont=0;

		// Each card goes into the first "-" slot; setting j to 4 ends the slot search so that one
		// card fills one slot.
		for (int i=indiceActual; (i<indiceActual+num) && (i<maxActual); i++)
		    {
			for (int j=0; j<4; j++)
			    {
				if (imanos[jug][j].equals("-"))
				    {
					imanos[jug][j]=imazo[Integer.parseInt(icartas[i])];
					j=4;
					// cont counts the cards actually placed, so it reaches num only when the deck
					// had enough cards and the hand had enough "-" slots.
					cont++;
				    }
			    }
		    }

		// No hay cartas suficientes
		if (cont!=num)
		    {
			// Baraja los descartes	
			barajaDescartes();

			// barajaDescartes has reset indiceActual to 0, so the remainder comes from the start
			// of the new deck. For example, with indiceActual 38, maxActual 40 and num 3,
			// positions 38 and 39 are dealt and cont is 2; after the reshuffle faltan is 1,
			// icartas[0] is dealt and indiceActual becomes 1.
			faltan=num-cont;

			// Reparte las nuevas
			for (int i=indiceActual; (i<indiceActual+faltan) && (i<maxActual); i++)
			    {
				for (int j=0; j<4; j++)
				    {
					if (imanos[jug][j].equals("-"))
					    {
						imanos[jug][j]=imazo[Integer.parseInt(icartas[i])];
						j=4;
					    }
				    }
			    }

			indiceActual+=faltan;
		    }
		else
		    { indiceActual+=num; }
	    }
    }

    public void insertaCartaInd(int carta)
    {
    	// Writes into the first blank position only; with no blank left the call does nothing.
    	// Setting i to 40 stops the scan.
    	for (int i=0; i<40; i++)
	    {
    		if (icartas[i].equals(" "))
	    	    {
    			icartas[i]=""+carta;
    			i=40;
	    	    }
	    }
    }

    public boolean yaEstaCartaInd(int carta)
    {
    	boolean res=false;

    	// Compares decimal strings, so 3 matches "3" but not "13".
    	for (int i=0; i<40 && !res; i++)
	    {
    		if (icartas[i].equals(""+carta))
	    	    { res=true; } 
	    }

    	return res;    	
    }

    public boolean quedanHuecosInd()
    {
    	boolean res=false;

    	for (int i=0; i<40 && !res; i++)
	    {
    		if (icartas[i].equals(" "))
	    	    { res=true; }
	    }

    	return res;
    }

    public int posicionCincoOrosInd(String[] mano)
    {
    	int res=-1;

    	// Compares against the bare code "5o", so it applies to imanos rows; returns -1 if the
    	// card is absent.
    	for (int i=0; i<mano.length && res==-1; i++)
	    {
    		if (mano[i].equals("5o"))
	    	    { res=i; }
	    }

    	return res;    	
    }

    public int quienEmpiezaInd()
    {
    	int res=-1;

    	// Returns the lowest seat whose hand holds "5o", or -1 when no hand does, for example when
    	// it was dealt to the table.
    	for (int i=0; i<4 && res==-1; i++)
	    {
    		if (posicionCincoOrosInd(imanos[i])!=-1)
	    	    { res=i; }
	    }

    	return res;    	
    }

    public boolean tienePares(int id_jug)
    {
	boolean res=false;

	// Compares every pair of the four slots after traduceNumeroIndReal, so 3 pairs with 12 and 2
	// pairs with 1; for example, "3o" and "12c" form a pair.
	for (int i=0; i<3 && !res; i++)	    
	    {
		for (int x=i+1; x<4 && !res; x++)
		    {
			if (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][i]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][x])))
			    { res=true; }
		    }
	    }

	return res;
    }

    /**
     * Miramos si el juego es superior a 30 puntos
     */
    public boolean tieneJuego(int id_jug)
    {
	// Sums the point values through traduceNumeroInd and requires more than 30; for example, 12,
	// 11, 10 and 1 give 10 + 10 + 10 + 1 = 31.
	int count=0;

	for (int i=0; i<4; i++)
	    { 
		count+=traduceNumeroInd(dameNumero("carta_"+imanos[id_jug][i])); 
	    }

	return (count>30);
    }

    public boolean tienesPares()
    {
	// Applies the same pair test as tienePares to the prefixed mano; two blank slots both map to
	// -1 and so compare equal.
	boolean res=false;

	for (int i=0; i<3 && !res; i++)	    
	    {
		for (int x=i+1; x<4 && !res; x++)
		    {
			if (traduceNumeroIndReal(dameNumero(mano[i]))==traduceNumeroIndReal(dameNumero(mano[x])))
			    { res=true; }
		    }
	    }

	return res;
    }

    /**
     * Miramos si el juego es superior a 30 puntos
     */
    public boolean tienesJuego()
    {
	// Computes the same total as tieneJuego over mano; each blank slot adds -1.
	int count=0;

	for (int i=0; i<4; i++)
	    { 
		count+=traduceNumeroInd(dameNumero(mano[i])); 
	    }

	return (count>30);
    }

    /**
     * Miramos si ambos equipos tienen pares
     */
    public boolean apuestasPares()
    {
	// Seats 0 and 2 form one team and seats 1 and 3 the other; true only when each team has at
	// least one seat with a pair.
	boolean res1=false;
	boolean res2=false;

	for (int i=0; i<4; i++)
	    {
		if (tienePares(i))
		    {
			if ((i==0) || (i==2))
			    { res1=true; }
			else 
			    { res2=true; }
		    }
	    }

	return (res1 && res2);
    }

    /**
     * Miramos si ambos equipos tienen juego
     */
    public boolean apuestasJuego()
    {
	// True only when each team has at least one seat over 30.
	boolean res1=false;
	boolean res2=false;

	for (int i=0; i<4; i++)
	    {
		if (tieneJuego(i))
		    {
			if ((i==0) || (i==2))
			    { res1=true; }
			else 
			    { res2=true; }
		    }
	    }

	return (res1 && res2);
    }

    /**
     * Miramos si alguien tiene juego
     */
    public boolean alguienJuego()
    {
	// True when any seat is over 30, since the two team flags are merged with OR.
	boolean res1=false;
	boolean res2=false;

	for (int i=0; i<4; i++)
	    {
		if (tieneJuego(i))
		    {
			if ((i==0) || (i==2))
			    { res1=true; }
			else 
			    { res2=true; }
		    }
	    }

	return (res1 || res2);
    }

    /**
     * Miramos si alguien tiene pares
     */
    public boolean alguienPares()
    {
	// True when any seat has a pair.
	boolean res1=false;
	boolean res2=false;

	for (int i=0; i<4; i++)
	    {
		if (tienePares(i))
		    {
			if ((i==0) || (i==2))
			    { res1=true; }
			else 
			    { res2=true; }
		    }
	    }

	return (res1 || res2);
    }

    public int equipoGanaGrande(int mano_jug)
    {
	// Team 0 wins only when one of its seats beats both opposing seats head to head; otherwise
	// team 1 wins. For example, if seat 0 beats 1 but loses to 3, and seat 2 beats 3 but loses to
	// 1, the result is 1. Teammates are never compared.
	int res=-1;

	// Equipo 1 - 0 y 2
	// Equipo 2 - 1 y 3
	
	// Miramos enfrentamientos

	// Gana el equipo 1
	if ((quienGanaGrande(0,1,mano_jug)==0) && (quienGanaGrande(0,3,mano_jug)==0))
	    { res=0; }
	else if ((quienGanaGrande(2,1,mano_jug)==0) && (quienGanaGrande(2,3,mano_jug)==0))
	    { res=0; }
	else
	    { res=1; }

	return res;
    }

    public int equipoGanaChica(int mano_jug)
    {
	// Applies the same head-to-head rule as equipoGanaGrande, using quienGanaChica.
	int res=-1;

	// Equipo 1 - 0 y 2
	// Equipo 2 - 1 y 3
	
	// Miramos enfrentamientos

	// Gana el equipo 1
	if ((quienGanaChica(0,1,mano_jug)==0) && (quienGanaChica(0,3,mano_jug)==0))
	    { res=0; }
	else if ((quienGanaChica(2,1,mano_jug)==0) && (quienGanaChica(2,3,mano_jug)==0))
	    { res=0; }
	else
	    { res=1; }

	return res;
    }

    public int equipoGanaPares(int mano_jug)
    {
	// Applies the same head-to-head rule, using quienGanaPares; a match where neither seat has a
	// pair returns -1 there, so it never counts as a win for team 0.
	int res=-1;

	// Equipo 1 - 0 y 2
	// Equipo 2 - 1 y 3
	
	// Miramos enfrentamientos

	// Gana el equipo 1
	if ((quienGanaPares(0,1,mano_jug)==0) && (quienGanaPares(0,3,mano_jug)==0))
	    { res=0; }
	else if ((quienGanaPares(2,1,mano_jug)==0) && (quienGanaPares(2,3,mano_jug)==0))
	    { res=0; }
	else
	    { res=1; }
	
	return res;
    }

    public int equipoGanaJuego(int mano_jug)
    {
	// Applies the same head-to-head rule, using quienGanaJuego; a match where neither seat is over
	// 30 returns -1 and does not count for team 0.
	int res=-1;

	// Equipo 1 - 0 y 2
	// Equipo 2 - 1 y 3
	
	// Miramos enfrentamientos

	// Gana el equipo 1
	if ((quienGanaJuego(0,1,mano_jug)==0) && (quienGanaJuego(0,3,mano_jug)==0))
	    { res=0; }
	else if ((quienGanaJuego(2,1,mano_jug)==0) && (quienGanaJuego(2,3,mano_jug)==0))
	    { res=0; }
	else
	    { res=1; }

	return res;
    }

    public int equipoGanaPunto(int mano_jug)
    {
	// Applies the same head-to-head rule, using quienGanaPunto.
	int res=-1;

	// Equipo 1 - 0 y 2
	// Equipo 2 - 1 y 3
	
	// Miramos enfrentamientos

	// Gana el equipo 1
	if ((quienGanaPunto(0,1,mano_jug)==0) && (quienGanaPunto(0,3,mano_jug)==0))
	    { res=0; }
	else if ((quienGanaPunto(2,1,mano_jug)==0) && (quienGanaPunto(2,3,mano_jug)==0))
	    { res=0; }
	else
	    { res=1; }
	
	return res;
    }

    public int quienGanaGrande(int id_jug0, int id_jug1, int mano)
    {
      // Returns 0 if id_jug0 wins and 1 if id_jug1 wins. Compares how many cards of each mapped
      // rank both seats hold, from 12 down to 1, and the first rank with different counts decides.
      // For example, 12, 12, 5, 4 against 12, 11, 11, 10 is two kings against one, so 0 wins.
      // Threes count as 12 and twos as 1 through numeroCartasDe.
      int res = -1;

	// Miramos numero de cartas

	if (numeroCartasDe(12,id_jug0)>numeroCartasDe(12,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(12,id_jug0)<numeroCartasDe(12,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(11,id_jug0)>numeroCartasDe(11,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(11,id_jug0)<numeroCartasDe(11,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(10,id_jug0)>numeroCartasDe(10,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(10,id_jug0)<numeroCartasDe(10,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(7,id_jug0)>numeroCartasDe(7,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(7,id_jug0)<numeroCartasDe(7,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(6,id_jug0)>numeroCartasDe(6,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(6,id_jug0)<numeroCartasDe(6,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(5,id_jug0)>numeroCartasDe(5,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(5,id_jug0)<numeroCartasDe(5,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(4,id_jug0)>numeroCartasDe(4,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(4,id_jug0)<numeroCartasDe(4,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(1,id_jug0)>numeroCartasDe(1,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(1,id_jug0)<numeroCartasDe(1,id_jug1))
	    { res=1; }
	else // Lo mas cercano a la mano
	    {
		// On a full tie the winner is whichever seat comes first when counting forward from mano
		// modulo 4. For example, mano 3 with seats 1 and 0 visits 3 and then 0, so seat 0 wins.
		// Both ids and mano must be seats 0..3, or the walk never stops.
		int manoaux=mano;

		while(manoaux!=id_jug0 && manoaux !=id_jug1)
		    { manoaux = (manoaux+1)%4;}

		if (manoaux==id_jug0)
		    { res=0; }
		else
		    { res=1; }
	    }

	return res;
    }

    public int quienGanaChica(int id_jug0, int id_jug1, int mano)
    {
      // Mirrors quienGanaGrande: counts are compared from rank 1 upward, so more low cards wins,
      // with the same seat-order tie-break.
      int res = -1;

	// Miramos numero de cartas

	if (numeroCartasDe(1,id_jug0)>numeroCartasDe(1,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(1,id_jug0)<numeroCartasDe(1,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(4,id_jug0)>numeroCartasDe(4,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(4,id_jug0)<numeroCartasDe(4,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(5,id_jug0)>numeroCartasDe(5,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(5,id_jug0)<numeroCartasDe(5,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(6,id_jug0)>numeroCartasDe(6,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(6,id_jug0)<numeroCartasDe(6,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(7,id_jug0)>numeroCartasDe(7,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(7,id_jug0)<numeroCartasDe(7,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(10,id_jug0)>numeroCartasDe(10,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(10,id_jug0)<numeroCartasDe(10,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(11,id_jug0)>numeroCartasDe(11,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(11,id_jug0)<numeroCartasDe(11,id_jug1))
	    { res=1; }
	else if (numeroCartasDe(12,id_jug0)>numeroCartasDe(12,id_jug1))
	    { res=0; }
	else if (numeroCartasDe(12,id_jug0)<numeroCartasDe(12,id_jug1))
	    { res=1; }
	else // Lo mas cercano a la mano
	    {
		int manoaux=mano;

		while(manoaux!=id_jug0 && manoaux !=id_jug1)
		    { manoaux = (manoaux+1)%4;}

		if (manoaux==id_jug0)
		    { res=0; }
		else
		    { res=1; }
	    }

	return res;
    }

    public int quienGanaPares(int id_jug0, int id_jug1, int mano)
    {
      // Ranks the categories as two pairs, then three of a kind, then one pair; the first category
      // where only one player qualifies decides. Returns -1 when neither player has any pair. Four
      // equal ranks pass tieneDuplex and so count as two pairs.
      int res = -1;

	// Miramos si tienen duplex
	if (tieneDuplex(id_jug0) && !tieneDuplex(id_jug1))
	    { res=0; }
	else if (!tieneDuplex(id_jug0) && tieneDuplex(id_jug1))
	    { res=1; }
	else if(tieneDuplex(id_jug0) && tieneDuplex(id_jug1))
	    {
		int[] res0 = valorDuplex(id_jug0);
		int[] res1 = valorDuplex(id_jug1);
		int max0,min0,max1,min1;

		// Orders the two pair values so that the higher pairs are compared first; for example,
		// pairs 12 and 4 against 11 and 11 give a max of 12 against 11, so 0 wins.
		if (res0[0]>res0[1]) 
		    { max0=res0[0];	min0=res0[1]; }
		else if (res0[0]<res0[1]) 
		    { max0=res0[1];	min0=res0[0]; }
		else
		    { max0=res0[0];	min0=res0[1]; }

		if (res1[0]>res1[1]) 
		    { max1=res1[0];	min1=res1[1]; }
		else if (res1[0]<res1[1]) 
		    { max1=res1[1];	min1=res1[0]; }
		else
		    { max1=res1[0];	min1=res1[1]; }

		if (max0>max1)
		    { res=0; }
		else if (max0<max1)
		    { res=1; }
		else if (min0>min1)
		    { res=0; }
		else if (min0<min1)
		    { res=1; }
		else
		    {
			int manoaux=mano;

			while(manoaux!=id_jug0 && manoaux !=id_jug1)
			    { manoaux = (manoaux+1)%4;}

			if (manoaux==id_jug0)
			    { res=0; }
			else
			    { res=1; }
		    }
	    }
	else if (tieneTrio(id_jug0) && !tieneTrio(id_jug1))
	    { res=0; }
	else if (!tieneTrio(id_jug0) && tieneTrio(id_jug1))
	    { res=1; }
	else if (tieneTrio(id_jug0) && tieneTrio(id_jug1))
	    {
		// When both seats have a trio, the higher trio rank wins and seat order settles equal
		// ranks.
		int max0 = valorTrio(id_jug0);
		int max1 = valorTrio(id_jug1);

		if (max0>max1)
		    { res=0; }
		else if (max0<max1)
		    { res=1; }
		else
		    {
			int manoaux=mano;

			while(manoaux!=id_jug0 && manoaux !=id_jug1)
			    { manoaux = (manoaux+1)%4;}

			if (manoaux==id_jug0)
			    { res=0; }
			else
			    { res=1; }
		    }
	    }
	else if (tienePares(id_jug0) && !tienePares(id_jug1))
	    { res=0; }
	else if (!tienePares(id_jug0) && tienePares(id_jug1))
	    { res=1; }
	else if(tienePares(id_jug0) && tienePares(id_jug1))
	    {
		// At this point each seat holds exactly one pair, since two pairs and trios were handled
		// above, so valorPar returns that pair's rank.
		int max0 = valorPar(id_jug0);
		int max1 = valorPar(id_jug1);
 
		if (max0>max1)
		    { res=0; }
		else if (max0<max1)
		    { res=1; }
		else
		    {
			int manoaux=mano;

			while(manoaux!=id_jug0 && manoaux !=id_jug1)
			    { manoaux = (manoaux+1)%4;}

			if (manoaux==id_jug0)
			    { res=0; }
			else
			    { res=1; }
		    }
	    }

	return res;
    }

    public int quienGanaJuego(int id_jug0, int id_jug1, int mano)
    {
	// Returns -1 when neither total exceeds 30. Among totals over 30, 31 beats everything, 32
	// beats everything else, and the rest are compared by size; for example, 31 beats 40, 32 beats
	// 40, and 37 beats 35. Equal totals go to seat order from mano.
	int res = -1;

	// Ambos se pasan de 30
	if ((valorJuego(id_jug0)>30) && (valorJuego(id_jug1)>30))
	    {
		// 31
		if ((valorJuego(id_jug0)==31) && (valorJuego(id_jug1)==31))
		    {
			int manoaux=mano;

			while(manoaux!=id_jug0 && manoaux !=id_jug1)
			    { manoaux = (manoaux+1)%4;}

			if (manoaux==id_jug0)
			    { res=0; }
			else
			    { res=1; }
		    }
		// Ninguno tiene 31
		else if ((valorJuego(id_jug0)!=31) && (valorJuego(id_jug1)!=31))
		    {
			// 32
			if ((valorJuego(id_jug0)==32) && (valorJuego(id_jug1)==32))
			    {
				int manoaux=mano;

				while(manoaux!=id_jug0 && manoaux !=id_jug1)
				    { manoaux = (manoaux+1)%4;}

				if (manoaux==id_jug0)
				    { res=0; }
				else
				    { res=1; }
			    }
			// Ninguno tiene 32
			else if ((valorJuego(id_jug0)!=32) && (valorJuego(id_jug1)!=32))
			    {
				// mismo valor
				if (valorJuego(id_jug0)==valorJuego(id_jug1))
				    {
					int manoaux=mano;

					while(manoaux!=id_jug0 && manoaux !=id_jug1)
					    { manoaux = (manoaux+1)%4;}

					if (manoaux==id_jug0)
					    { res=0; }
					else
					    { res=1; }
				    }
				// Uno sobre el otro
				else 
				    { 
					if (valorJuego(id_jug0)>valorJuego(id_jug1)) 
					    {res=0; }
					else
					    { res=1; }
				    }
			    }
			// alguno tiene 32
			else
			    {
				// 0 tiene 32
				if (valorJuego(id_jug0)==32)
				    { res=0; } 
				else
				    { res=1; }
			    }
		    }
		// alguno tiene 31
		else
		    {
			// 0 tiene 31
			if (valorJuego(id_jug0)==31)
			    { res=0; } 
			else
			    { res=1; }
		    }
	    }
	// Solo uno se pasa
	else if (valorJuego(id_jug0)>30)
	    { res=0; }
	else if (valorJuego(id_jug1)>30)
	    { res=1; }

	return res;
    }

    public int quienGanaPunto(int id_jug0, int id_jug1, int mano)
    {
	// A total of 30 beats any other total; otherwise the higher total wins and equal totals go to
	// seat order. The totals are not checked against 30 here, so callers decide when this
	// comparison applies.
	int res = -1;

	// Ambos tienen 30
	if ((valorJuego(id_jug0)==30) && (valorJuego(id_jug1)==30))
	    {
		int manoaux=mano;

		while(manoaux!=id_jug0 && manoaux !=id_jug1)
		    { manoaux = (manoaux+1)%4;}

		if (manoaux==id_jug0)
		    { res=0; }
		else
		    { res=1; }
	    }
	// Ninguno tiene 30
	else if ((valorJuego(id_jug0)!=30) && (valorJuego(id_jug1)!=30))
	    {
		// mismo valor
		if (valorJuego(id_jug0)==valorJuego(id_jug1))
		    {
			int manoaux=mano;

			while(manoaux!=id_jug0 && manoaux !=id_jug1)
			    { manoaux = (manoaux+1)%4;}

			if (manoaux==id_jug0)
			    { res=0; }
			else
			    { res=1; }
		    }
		// Uno sobre el otro
		else 
		    { 
			if (valorJuego(id_jug0)>valorJuego(id_jug1)) 
			    {res=0; }
			else
			    { res=1; }
		    }
	    }
	// Solo uno tiene 30
	else  
	    {
		// Gana 0
		if (valorJuego(id_jug0)==30)
		    { res=0; } 
		else
		    { res=1; }
	    }

	return res;
    }

    public int valorJuego(int id_jug)
    {
    // Sums the point values of all four slots, giving a total from 4 to 40.
    int res=0;

    for (int i=0; i<4; i++)
	    { 
		res+=traduceNumeroInd(dameNumero("carta_"+imanos[id_jug][i])); 
	    }

	return res;
    }

    public int valorPar(int id_jug)
    {
	// Returns the rank of the first matching pair in slot order, or 0 if there is none; ranks go
	// through traduceNumeroIndReal.
	int res=0;
	boolean enc=false;

	for (int i=0; i<3 && !enc; i++)	    
	    {
		for (int x=i+1; x<4 && !enc; x++)
		    {
			if (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][i]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][x])))
			    { 
				enc=true;  
				res=traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][i])); 
			    }
		    }
	    }

	return res;
    }

    public int valorTrio(int id_jug)
    {
	// Finds the first pair, then checks whether either of the other two cards shares its rank;
	// returns that rank, or 0 when there is no trio.
	int res=0;
	boolean res1=false;
	int enc0=0,enc1=0;

	// Primero el par
	for (int i=0; i<3 && !res1; i++)	    
	    {
		for (int x=i+1; x<4 && !res1; x++)
		    {
			if (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][i]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][x])))
			    { 
				res1=true; 
				enc0=i; 
				enc1=x; 
			    }
		    }
	    }

	if (res1)
	    {
		// Tercera carta
		int aux0=0,aux1=0;

		// aux0 ends as the higher index outside the pair and aux1 as the lower; for example, a
		// pair in slots 1 and 2 gives aux0 3 and aux1 0.
		for (int i=0; i<4; i++)
		    {
			if ((i!=enc0) && (i!=enc1))
			    { aux0=i; }
		    }

		// Primera carta
		for (int i=0; i<4; i++)
		    {
			if ((i!=enc0) && (i!=enc1) && (i!=aux0))
			    { aux1=i; }
		    }

		if ((traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][aux0]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][enc0]))) 
		    || (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][aux1]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][enc0]))))
		    { res=traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][enc0])); }
	    }

	return res;
    }

    public int[] valorDuplex(int id_jug)
    {
	// res[0] is the first pair's rank, and res[1] is the rank of the other two cards when they
	// match each other, else 0; four equal cards give the same rank twice.
	int[] res = new int[2];
	boolean res1=false;
	int enc0=0,enc1=0;

	// Primero el par
	for (int i=0; i<3 && !res1; i++)	    
	    {
		for (int x=i+1; x<4 && !res1; x++)
		    {
			if (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][i]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][x])))
			    { 
				res1=true; 
				enc0=i; 
				enc1=x; 
				res[0]=traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][i]));
			    }
		    }
	    }

	if (res1)
	    {
		// Tercera carta
		int aux0=0,aux1=0;

		for (int i=0; i<4; i++)
		    {
			if ((i!=enc0) && (i!=enc1))
			    { aux0=i; }
		    }

		// Primera carta
		for (int i=0; i<4; i++)
		    {
			if ((i!=enc0) && (i!=enc1) && (i!=aux0))
			    { aux1=i; }
		    }

		if (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][aux0]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][aux1]))) 
		    { res[1]=traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][aux0]));  }
	    }

	return res;
    }

    public boolean tieneTrio(int id_jug)
    {
	// Four cards of one rank also count as a trio, since the remaining cards match the pair.
	boolean res1=false;
	boolean res2=false;
	int enc0=0,enc1=0;

	// Primero el par
	for (int i=0; i<3 && !res1; i++)	    
	    {
		for (int x=i+1; x<4 && !res1; x++)
		    {
			if (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][i]))==(traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][x]))))
			    { 
				res1=true; 
				enc0=i; 
				enc1=x; 
			    }
		    }
	    }

	if (res1)
	    {
		// Tercera carta
		int aux0=0,aux1=0;

		for (int i=0; i<4; i++)
		    {
			if ((i!=enc0) && (i!=enc1))
			    { aux0=i; }
		    }

		// Primera carta
		for (int i=0; i<4; i++)
		    {
			if ((i!=enc0) && (i!=enc1) && (i!=aux0))
			    { aux1=i; }
		    }

		if ((traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][aux0]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][enc0]))) 
		    || (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][aux1]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][enc0]))))
		    { res2=true; }
	    }

	return (res1 && res2);
    }

    public boolean tieneDuplex(int id_jug)
    {
	// True when the first pair found and the other two cards each form a pair, including four
	// equal cards.
	boolean res1=false;
	boolean res2=false;
	int enc0=0,enc1=0;

	// Primero el par
	for (int i=0; i<3 && !res1; i++)	    
	    {
		for (int x=i+1; x<4 && !res1; x++)
		    {
			if (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][i]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][x])))
			    { 
				res1=true;
				enc0=i; 
				enc1=x; 
			    }
		    }
	    }

	if (res1)
	    {
		// Tercera carta
		int aux0=0,aux1=0;

		for (int i=0; i<4; i++)
		    {
			if ((i!=enc0) && (i!=enc1))
			    { aux0=i; }
		    }

		// Primera carta
		for (int i=0; i<4; i++)
		    {
			if ((i!=enc0) && (i!=enc1) && (i!=aux0))
			    { aux1=i; }
		    }

		if (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][aux0]))==traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][aux1])))
		    { res2=true; }
	    }

	return (res1 && res2);
    }

    public int numeroCartasDe(int numero, int id_jug)
    {
	// numero is compared with mapped ranks, so asking for 12 also counts threes, and asking for 3
	// or 2 always gives 0.
	int res=0;

	for (int i=0; i<4; i++)
	    { 
		if (traduceNumeroIndReal(dameNumero("carta_"+imanos[id_jug][i]))==numero) 
		    { res=res+1; }
	    }

	return res;
    }

    public int cuantoSumaJuego(int id_jug)
    {
	// Scores 3 for a total of 31, 2 for any other total over 30, and 0 otherwise.
	int res=0;

	if (tieneJuego(id_jug)) 
	    { 
		if (valorJuego(id_jug)==31) 
		    { res=3; } 
		else 
		    { res=2; } 
	    }

	return res;
    }

    public int cuantoSumaPares(int id_jug)
    {
	// Two pairs score 3, a trio 2, a single pair 1 and no pair 0. Two pairs are tested first
	// because four equal cards also pass tieneTrio.
	int res=0;

	if (tienePares(id_jug)) 
	    { 
		if (tieneDuplex(id_jug)) 
		    { res=3; } 
		else
		    {
			if (tieneTrio(id_jug)) 
			    { res=2; }
			else
			    { res=1; }
		    }
	    }

	return res;
    }
	

     public void insertaDescarte(String carta)
    {
	idescartes.add(carta);
    }

     public void barajaDescartes()
    {
	// Builds a new deck whose first positions hold the discards in order and whose remaining
	// positions hold " "; more than 40 discards would overflow it.
	imazo = new String[40];   	

	imazo[0] =" ";
	imazo[1] =" ";
	imazo[2] =" ";
	imazo[3] =" ";

	imazo[4]=" ";
	imazo[5]=" ";
	imazo[6]=" ";
	imazo[7]=" ";
		
	imazo[8]=" ";
	imazo[9]=" ";
	imazo[10]=" ";
	imazo[11]=" ";
		
	imazo[12]=" ";
	imazo[13]=" ";
	imazo[14]=" ";
	imazo[15]=" ";
		
	imazo[16]=" ";
	imazo[17]=" ";
	imazo[18]=" ";
	imazo[19]=" ";
		
	imazo[20]=" ";
	imazo[21]=" ";
	imazo[22]=" ";
	imazo[23]=" ";
		
	imazo[24]=" ";
	imazo[25]=" ";
	imazo[26]=" ";
	imazo[27]=" ";
		
	imazo[28]=" ";
	imazo[29]=" ";
	imazo[30]=" ";
	imazo[31]=" ";
		
	imazo[32]=" ";
	imazo[33]=" ";
	imazo[34]=" ";
	imazo[35]=" ";
		
	imazo[36]=" ";
	imazo[37]=" ";
	imazo[38]=" ";
	imazo[39]=" ";
	
	for (int i=0; i<idescartes.size(); i++)
	    { imazo[i] =idescartes.get(i); }

	icartas = new String[40];   	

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
  
	// Shuffles indices 0..size-1 into icartas by rejection sampling, and positions from size
	// onward stay blank. With no discards the loop never runs.
	int cont=0;
	int min=0;
	int max=idescartes.size()-1;
		
	while (cont < idescartes.size())
	    {		
		Random r = new Random();
		int alea = r.nextInt((max - min) + 1) + min;

		if (!yaEstaCartaInd(alea))
		    {
			insertaCartaInd(alea);
			cont++;
		    }
	    }

	// Dealing restarts at position 0 and stops at the discard count, and the discard pile starts
	// empty again.
	indiceActual=0;
	maxActual=idescartes.size();

	idescartes = new ArrayList<>();
    }

    public static int traduceNumeroIndReal(int cual)
    {
	// Gives the rank used for ordering and matching: 3 becomes 12, 2 becomes 1, and blank (0)
	// becomes -1. Ranks 1, 4-7, 10 and 11 stay as they are, and any other number becomes 12.
	int i=1;

	if (cual==0) 
	    { i=-1; }
	else if ((cual==1) || (cual==2)) 
	    { i=1; }
	else if (cual==3)	   
	    { i=12; }
	else if (cual==4)
	    { i=4; }
	else if (cual==5)
	    { i=5; }
	else if (cual==6)
	    { i=6; }
	else if (cual==7)
	    { i=7; }
	else if (cual==10)
	    { i=10; }
	else if (cual==11)
	    { i=11; }
	else  
	    { i=12; }

	return i;
    }

    public static int traduceNumeroInd(int cual)
    {
	// Gives the point value: 1 and 2 are worth 1, 4 to 7 their face value, 3, 10, 11 and 12 are
	// worth 10, and blank (0) is -1. For example, 7, 5 and 3 total 22.
	int i=1;

	if (cual==0) 
	    { i=-1; }
	else if ((cual==1) || (cual==2)) 
	    { i=1; }
	else if (cual==3)	   
	    { i=10; }
	else if (cual==4)
	    { i=4; }
	else if (cual==5)
	    { i=5; }
	else if (cual==6)
	    { i=6; }
	else if (cual==7)
	    { i=7; }
	else if (cual==10)
	    { i=10; }
	else if (cual==11)
	    { i=10; }
	else  
	    { i=10; }

	return i;
    }

    /**
     * Appends at index numeroEnJuego(), which is the first blank slot only while juego stays
     * packed; with twelve cards on the table the write falls outside the array.
     */
    public void actualizaJuegoInd(String carta)
    {
	// Buscamos la primera posicion vacia
	juego[numeroEnJuego()]=carta;
    }

    public void actualizaManoInd(String carta,int id_jug)
    {
	// carta is the bare code; matching imanos slots become "-" so that reparteMasCartas refills
	// them.
	for (int i=0; i<4; i++)
	    { 
		if (imanos[id_jug][i].equals(carta)) 
		    { imanos[id_jug][i]="-"; } 
	    }

	// For seat 0 the local hand is cleared too, comparing each slot after its six-character
	// prefix.
	if (id_jug==0)
		{
		for (int i=0; i<4; i++)
		    { 
			if (!mano[i].equals(" ") && mano[i].substring(6).equals(carta)) 
			    { mano[i]=" "; } 
		    }
     		}
    }

    public void actualizaJuegoQuitaBaza(ArrayList<String> cartasBaza)
    {
	// Copies the table cards not in cartasBaza into a new packed array in their original order,
	// keeping the layout that numeroEnJuego relies on.
	String[] aux=new String[12];
	int cont=0;

	for (int i=0; i<12; i++)
	    { aux[i]=" "; }

	for (int i=0; i<12; i++)
	    {
		if ((!juego[i].equals(" ")) && (!estaEnBaza(juego[i],cartasBaza)))
		    { 
			aux[cont]=juego[i];
			cont++;
		    }
	    }

	juego=aux;
    }

    public boolean estaEnBaza(String carta, ArrayList<String> cartasBaza)
    {
	boolean res=false;

	// Uses an exact string match, so a prefixed code and a bare code never match each other.
	for (int j=0; j<cartasBaza.size() && !res; j++)
	    { 
		if (cartasBaza.get(j).equals(carta))
		    { res=true; } 
	    }

	return res;
    }

    public int numeroCartasInd(int id_jug)
    {
	int res=0;

	// Counts the slots that hold a card, skipping played "-" and undealt " " slots.
	for (int i=0; i<4; i++)
	    {
		if (!imanos[id_jug][i].equals("-") && !imanos[id_jug][i].equals(" "))
		    { res++; }
	    }

	return res;
    }

    public int puntosGanaInd(int id_jug)
    {
    int cont=0;

    // Totals the cards still held by the three other seats; for example, holdings of 2, 1 and 0
    // give 3.
    for (int i=0; i<4; i++)
	{ if (i!=id_jug) cont+=numeroCartasInd(i);}

    return cont;
    }

    public int numeroBazasInd(int id_jug)
    {
	int res=0;

	// Counts the captured entries other than "-".
	for (int i=0; i<ibazas.get(id_jug).size(); i++)
	    { if (!ibazas.get(id_jug).get(i).equals("-")) { res++; } }

	return res;
    }

    public void guardaBazas(ArrayList<String> cartasBaza, int id_jug)
    {
	// The list is changed in place, so the set call stores the same list back.
	ArrayList<String> baza = ibazas.get(id_jug);

	for (int i=0; i<cartasBaza.size(); i++)
	    { baza.add(cartasBaza.get(i)); }

	ibazas.set(id_jug,baza);
    }

    public boolean combinaBaza(ArrayList<Integer> valor_cartas, ArrayList<Integer> select, int suma, boolean exito, int acumulado)
    {
	// Runs a depth-first search for a subset of valor_cartas whose sum plus acumulado is 15;
	// select marks chosen positions with 1, and they stay marked on success for the caller to
	// read. Each level restarts from position 0, skipping positions already chosen and values that
	// would push suma past 15, and unmarks a position when the deeper search fails. valor_cartas
	// must be non-empty, since the do loop reads position 0 first.
	int pos=0;

	do
	    {
		if (((valor_cartas.get(pos) + suma) <= 15) && (select.get(pos)!=1))
		    {
			suma += valor_cartas.get(pos);
			select.set(pos,1);

			// Hemos encontrado la combinacion
			if ((suma + acumulado)==15)
			    {
				exito=true;
				System.out.println("EXITO");
				break;
			    }

			// For example, with acumulado 7 and values [4, 8]: 4 gives 11, the deeper call tries 8
			// for 19, fails, and 4 is unmarked; then 8 alone gives 15, and select ends as [0, 1].
			exito=combinaBaza(valor_cartas,select,suma,exito,acumulado);

			if (!exito)
			    {
				suma -= valor_cartas.get(pos);
				select.set(pos,0);
			    }
		    }

		pos++;
	    }
	while (!exito && pos<valor_cartas.size());

	return exito;
    }

    public boolean tieneEscoba()
    {
	// Sums only the first numeroEnJuego() slots, so it relies on juego being packed; true when the
	// point values total exactly 15.
	int num=numeroEnJuego();
	int cont=0;

	for (int i=0; i<num; i++)
	    {
		cont+=traduceNumeroInd(dameNumero(juego[i]));
	    }

	return (cont==15);
    }

    // Devuelve el maximo de cartas acumuladas si otro jugador lo iguala, -1 si no hay empate
    public int empatanBazasNumCartas()
    {
	// Picks the first seat with the strictly largest capture count, then returns that count if
	// another seat has the same one. When nobody has captured anything the maximum stays 0 and
	// seats 1-3 tie with seat 0, so the result is 0, not -1.
	int enc=-1;
	int max=0;
	int aux=0;

	for (int i=0; i<4; i++)
	    { 
		if (ibazas.get(i).size()>max) 
		    { 
			aux=i; 
			max=ibazas.get(i).size(); 
		    } 
	    }

	for (int i=0; i<4; i++)
	    { 
		if ((aux!=i) && (ibazas.get(i).size()==max)) 
		    { enc=max; }
	    }

	return enc;
    }

    public int empatanBazasNumSietes()
    {
	// Applies the same tie test to the number of sevens captured.
	int enc=-1;
	int max=0;
	int aux=0;

	for (int i=0; i<4; i++)
	    { 
		if (numeroDeSietes(i)>max) 
		    { 
			aux=i; 
			max=numeroDeSietes(i); 
		    }
	    }

	for (int i=0; i<4; i++)
	    { 
		if ((aux!=i) && (numeroDeSietes(i)==max)) 
		    { enc=max; }
	    }

	return enc;
    }

    public int numeroDeSietes(int id_jug)
    {
	// Reads captured entries with dameNumero, so they must be in prefixed form.
	int res=0;

	for (int i=0; i<ibazas.get(id_jug).size(); i++)
	    {
		if (dameNumero(ibazas.get(id_jug).get(i))==7) 
		    { res++; }
	    }

	return res;
    }

    public int empatanBazasNumOros()
    {
	// Applies the same tie test to the number of oros captured.
	int enc=-1;
	int max=0;
	int aux=0;

	for (int i=0; i<4; i++)
	    { 
		if (numeroDeOros(i)>max)
		    { 
			aux=i; 
			max=numeroDeOros(i); 
		    }
	    }

	for (int i=0; i<4; i++)
	    { 
		if ((aux!=i) && (numeroDeOros(i)==max)) 
		    { enc=max; }
	    }

	return enc;
    }

    public int numeroDeOros(int id_jug)
    {
	// The suit comes from the last character, so the form of the entry does not matter.
	int res=0;

	for (int i=0; i<ibazas.get(id_jug).size(); i++)
	    {
		if (damePalo(ibazas.get(id_jug).get(i))==1) 
		    { res++; }
	    }

	return res;
    }

    public ArrayList<Integer> quienesEmpatanNumCartas(int max)
    {
	// Lists every seat whose capture count equals max, in seat order.
	ArrayList<Integer> res=new ArrayList<>();

	for (int i=0; i<4; i++)
	    {
		if (ibazas.get(i).size()==max)
		    { res.add(i); }
	    }

	return res;
    }

    public ArrayList<Integer> quienesEmpatanNumSietes(int max)
    {
	// Lists every seat whose count of sevens equals max.
	ArrayList<Integer> res=new ArrayList<>();

	for (int i=0; i<4; i++)
	    {
		if (numeroDeSietes(i)==max)
		    { res.add(i); }
	    }

	return res;
    }

    public ArrayList<Integer> quienesEmpatanNumOros(int max)
    {
	// Lists every seat whose count of oros equals max.
	ArrayList<Integer> res=new ArrayList<>();

	for (int i=0; i<4; i++)
	    {
		if (numeroDeOros(i)==max)
		    { res.add(i); }
	    }

	return res;
    }

    public int quieneGanaNumCartas()
    {
	// Returns the first seat with the strictly largest count, so ties go to the lowest seat;
	// returns -1 when no seat captured anything.
	int enc=-1;
	int max=0;

	for (int i=0; i<4; i++)
	    { if (ibazas.get(i).size()>max) { enc=i; max=ibazas.get(i).size(); } }

	return enc;
    }

    public int quieneGanaNumSietes()
    {
	// Applies the same rule to sevens: the lowest seat with the most wins, or -1 when none were
	// captured.
	int enc=-1;
	int max=0;

	for (int i=0; i<4; i++)
	    { if (numeroDeSietes(i)>max) { enc=i; max=numeroDeSietes(i); } }

	return enc;
    }

    public int quieneGanaNumOros()
    {
	// Applies the same rule to oros.
	int enc=-1;
	int max=0;

	for (int i=0; i<4; i++)
	    { if (numeroDeOros(i)>max) { enc=i; max=numeroDeOros(i); } }

	return enc;
    }

    public int quieneGanaSieteOros()
    {
	// Returns the last seat whose captures include "carta_7o", or -1 if no seat has it.
	int enc=-1;

	for (int i=0; i<4; i++)
	    { if (tieneSieteOros(i)) { enc=i; } }

	return enc;
    }

    public boolean tieneSieteOros(int id_jug)
    {
	boolean res=false;

	// Uses an exact match on the prefixed code, so a bare "7o" is not found.
	for (int i=0; i<ibazas.get(id_jug).size(); i++)
	    { if (ibazas.get(id_jug).get(i).equals("carta_7o")) { res=true; }}

	return res;
    }
}
