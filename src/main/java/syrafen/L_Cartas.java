/*
 * Models a 40-card, four-suit deck and the trick rules for four seats. iniciaCartasInd must run
 * first; barajaCartasInd then fills icartas with a random order of deck indices, and reparteCartas
 * deals them into imanos. During a trick, juego holds each seat's card, and quienGanaBaza,
 * puedeTirarCarta and the tieneQueTirar methods judge it, ranking values through traduceNumeroInd.
 * Overloads without a seat apply the same rules to mano, whose cards carry a "carta_" prefix.
 */
package syrafen;

import java.util.ArrayList;
import java.util.Random;

import util.Util;

public class L_Cartas {

	public String[] icartas; // cartas sin repartir ej."27";
	public String[][] imanos; // cartas de cada jugador ej."12e", vacio " ";
	public String[] imazo; //  1[x]:e=0,o=1,b=2,c=3
	boolean sel3;
	boolean sel4;
	boolean sel5;
	boolean sel6;
	boolean sel7;
	boolean sel8;
	boolean sel9;

	public ArrayList<ArrayList<String>> ibazas;
	
	boolean sel0=false;
	boolean sel1=false;
	boolean sel2=false;

	public int[] manos = new int[4];
	public String[] juego=new String[4]; //juego de las 4 cartas de esa mano
	/**
	 * Entries are full names such as "carta_12b", since the overloads below pass them to
	 * dameNumero without a prefix; both " " and "-" mark an empty slot.
	 */
	public String[] mano=new String[10]; //nuestras cartas
	public int indiceActual=0;
	
	
	
	/**
	 * Only ibazas is allocated here; the deck, hands and table arrays come from iniciaCartasInd,
	 * which must run before dealing or any hand query.
	 */
	public L_Cartas(){
		ibazas=new ArrayList<ArrayList<String>>();
	}
	
	
	/**
	 * Each trump in the first total slots counts once and each card ranked above 6 (a 12, 3 or 1)
	 * counts once more, so with trump 2, cards 3b, 5b and 1e give 2+2=4, minus Util.aleatorio(0,
	 * 4). Those slots must hold cards.
	 */
	public int cuantasBazas(int quien, int triunfo, int total){
		int ntriunfo=0;
		int ntochas=0;
		int i;
		
		for(i=0;i<total;i++){
			if(damePalo(imanos[quien][i])==triunfo){
				ntriunfo++;
			}
		}
		for(i=0;i<total;i++){
			if(traduceNumeroInd(dameNumero("carta_"+imanos[quien][i]))>6){
				ntochas++;
			}
		}
		
		return ntriunfo+ntochas-Util.aleatorio(0, ntriunfo+ntochas);
	}
	
	
	/**
	 * Walks juego from seat 0 to 3, keeping the winner's seat, rank and suit: a trump beats any
	 * non-trump or a lower trump, a lead-suit card beats a lower lead card or a winner of another
	 * non-trump suit, and other cards only beat lower ones while the winner is neither. Example
	 * with lead 1, trump 2 and 3o, 1o, 5b, 12o: 1o overtakes 3o, 5b trumps it, 12o cannot beat a
	 * trump, so seat 2 wins.
	 */
	public int quienGanaBaza(int inicial, int triunfo){
		int res=0;
		int max=-1;
		int palo=-1;
		for(int i=0;i<4;i++){
			if(palo==-1){
				max=traduceNumeroInd(dameNumero("carta_"+juego[i])); res=i; palo=damePalo(juego[i]);
			}else if(damePalo(juego[i])==triunfo){
					if(triunfo==palo){
						if((traduceNumeroInd(dameNumero("carta_"+juego[i])))>max){
							max=traduceNumeroInd(dameNumero("carta_"+juego[i]));res=i; palo=damePalo(juego[i]);
						}
					}else{
					max=traduceNumeroInd(dameNumero("carta_"+juego[i]));res=i; palo=damePalo(juego[i]);}
				}else if(damePalo(juego[i])==inicial){
					if(triunfo!=palo){
						if(inicial==palo){
							if((traduceNumeroInd(dameNumero("carta_"+juego[i])))>max){
								max=traduceNumeroInd(dameNumero("carta_"+juego[i]));res=i; palo=damePalo(juego[i]);
							}
						}else{
						max=traduceNumeroInd(dameNumero("carta_"+juego[i]));res=i; palo=damePalo(juego[i]);}
					}
				}else if(triunfo!=palo && inicial!=palo){
					if((traduceNumeroInd(dameNumero("carta_"+juego[i])))>max){
						max=traduceNumeroInd(dameNumero("carta_"+juego[i]));res=i; palo=damePalo(juego[i]);
					}
				}
			
		}
		return res;
	}
	
	
	/**
	 * Returns the first slot holding a trump above the highest trump in juego, or -1 with at most
	 * one card, no trump played or none higher. The scan stops after numeroCartasInd slots, so
	 * cards must sit at the front of the row, as ordenaCartasVacias leaves them.
	 */
	public int tieneQueTirarTriunfo(int quien, int triunfo){
		int res=-1;
		int max=-1;
		int i;
		int pos=-1;
		if(numeroCartasInd(quien)>1){
			for(i=0;i<4;i++){
				if(!juego[i].equals(" ")){
					if(damePalo(juego[i])==triunfo && (traduceNumeroInd(dameNumero("carta_"+juego[i])))>max){
							max=traduceNumeroInd(dameNumero("carta_"+juego[i]));
					}
				}
			}
			if(max!=-1){
				for(i=0;i<numeroCartasInd(quien) && pos==-1;i++){
					if(!imanos[quien][i].equals(" ") && damePalo(imanos[quien][i])==triunfo 
							&& (traduceNumeroInd(dameNumero("carta_"+imanos[quien][i])))>max){
						pos=i;
					}
				}
				if(pos!=-1){
					res=pos;
				}
			}
		}
		return res;
	}
	
	public int tieneQueTirarInicial(int quien, int inicial){
		int res=-1;
		int pos=-1;
		if(numeroCartasInd(quien)>1){
			for(int i=0;i<numeroCartasInd(quien) && pos==-1;i++){
				if(!imanos[quien][i].equals(" ") && damePalo(imanos[quien][i])==inicial){
					pos=i;
				}
			}
			if(pos!=-1){
				res=pos;
			}
		}
		return res;
	}
	
	/**
	 * With one card left any play is allowed. Otherwise, if a trump lies in juego and the seat
	 * holds a higher one, a card that is not such a trump is refused when the lead is trump or the
	 * seat lacks the lead suit; then a seat holding the lead suit must follow it. Example: lead o,
	 * trump b, 5b on the table, hand 7b and 2e: 2e is refused, 7b allowed.
	 */
	public boolean puedeTirarCarta(String carta, int quien, int inicial, int triunfo){
		boolean res=true;
		int palo=damePalo(carta);
		int numero=traduceNumeroInd(dameNumero("carta_"+carta));
		if(numeroCartasInd(quien)>1){
			int aux=mayorDeTriunfo(triunfo);
				if(aux!=-1){
					int pos=-1;
					for(int i=0;i<numeroCartasInd(quien) && pos==-1;i++){
						if(!imanos[quien][i].equals(" ") && damePalo(imanos[quien][i])==triunfo 
								&& (traduceNumeroInd(dameNumero("carta_"+imanos[quien][i])))>aux){
							pos=i;
						}
					}
					// si no puede seguir un palo inicial que no es triunfo y puede superar el triunfo
					// jugado, debe tirar un triunfo mayor
					if(pos!=-1 && (palo!=triunfo || numero<=aux) && (inicial==triunfo || !tieneDeInicial(quien,inicial))){
						res=false;
					}
					}
			if(res==true){
				if(tieneDeInicial(quien,inicial) && palo!=inicial){
					res=false;
				}
			}
		}
		return res;
	}
	
	
	/**
	 * Same rules on mano; here carta must already carry the "carta_" prefix, while juego cards
	 * stay short.
	 */
	public boolean puedeTirarCarta( String carta, int inicial, int triunfo){
		boolean res=true;
		int palo=damePalo(carta);
		int numero=traduceNumeroInd(dameNumero(carta));
		if(numeroCartas()>1){
			int aux=mayorDeTriunfo(triunfo);
				if(aux!=-1){
					int pos=-1;
					for(int i=0;i<numeroCartas() && pos==-1;i++){
						if(!mano[i].equals(" ") && !mano[i].equals("-") && damePalo(mano[i])==triunfo 
								&&(traduceNumeroInd(dameNumero(mano[i])))>aux){
							pos=i;
						}
					}
					
					// si no puede seguir un palo inicial que no es triunfo y puede superar el triunfo
					// jugado, debe tirar un triunfo mayor
					if (pos != -1 && (palo != triunfo || numero <= aux) && (inicial == triunfo || !tieneDeInicial(inicial))) {
						res = false;
					}
					}
			if(res==true){
				if(tieneDeInicial(inicial) && palo!=inicial){
					res=false;
				}
			}
		}
		return res;
	}
	
	/**
	 * Uses the traduceNumeroInd scale; -1 means no trump has been played.
	 */
	private int mayorDeTriunfo(int triunfo){
			int res=-1;
			for(int i=0;i<4;i++){
				if(!juego[i].equals(" ") && damePalo(juego[i])==triunfo){
					if(traduceNumeroInd(dameNumero("carta_"+juego[i]))>res){
						res=traduceNumeroInd(dameNumero("carta_"+juego[i]));
					}
				}
			}
		
		return res;
	}
	
	private boolean tieneDeInicial(int quien, int inicial){
		boolean res=false;
		for(int i=0;i<numeroCartasInd(quien) && res==false;i++){
			if(!imanos[quien][i].equals(" ") &&  damePalo(imanos[quien][i])==inicial){
				res=true;
			}
		}
		return res;
	}
	
	private boolean tieneDeInicial(int inicial){
		boolean res=false;
		for(int i=0;i<numeroCartas() && res==false;i++){
			if(!mano[i].equals(" ") && !mano[i].equals("-") && damePalo(mano[i])==inicial){
				res=true;
			}
		}
		return res;
	}
	
	
	public int dameCartaSeleccionada(){
		int res=-1;
		if(sel0){res=0;
		}else if(sel1){
			res=1;
		}else if(sel2){
			res=2;
		}else if(sel3){
			res=3;
		}else if(sel4){
			res=4;
		}else if(sel5){
			res=5;
		}else if(sel6){
			res=6;
		}else if(sel7){
			res=7;
		}else if(sel8){
			res=8;
		}else if(sel9){
			res=9;
		}
		return res;
	}
	
	public boolean hayCartaSeleccionada(){
		return sel0||sel1||sel2||sel3||sel4||sel5||sel6||sel7||sel8||sel9;
	}
	
	
	
	public boolean getCartaSeleccionada(int cual){
		return (cual==0)?sel0:(cual==1)?sel1:(cual==2)?sel2:(cual==3)?sel3:(cual==4)?sel4:
			  (cual==5)?sel5:(cual==6)?sel6:(cual==7)?sel7:(cual==8)?sel8:(cual==9)?sel9:false;
	}
	
	public void setCartaSeleccionada(int cual, boolean valor){
		if(cual==0){
			sel0=valor; 
		}else if(cual==1){
			sel1=valor; 
		}else if(cual==2){
			sel2=valor; 
		}else if(cual==3){
			sel3=valor; 
		}else if(cual==4){
			sel4=valor; 
		}else if(cual==5){
			sel5=valor; 
		}else if(cual==6){
			sel6=valor; 
		}else if(cual==7){
			sel7=valor; 
		}else if(cual==8){
			sel8=valor; 
		}else if(cual==9){
			sel9=valor; 
		}
	}

	/**
	 * Characters from index 6 to the one before last are the value, so "carta_12b" gives 12; only
	 * the exact string " " gives 0, which traduceNumeroInd maps to -1.
	 */
	public int dameNumero(String carta){
		return carta.equals(" ")?0:Integer.parseInt((String) carta.subSequence(6, carta.length()-1));
	}
	
	/**
	 * Only the last character is read, so short and prefixed names both work; any letter besides
	 * e, o and b counts as suit 3.
	 */
	public int damePalo(String carta){//carta="carta_12b"
		int res;
		if(carta.charAt(carta.length()-1)=='e'){
			res=0;  
		}else if(carta.charAt(carta.length()-1)=='o'){
			res=1; 
		}else if(carta.charAt(carta.length()-1)=='b'){
			res=2; 
		}else{
			res=3; 
		}
		return res;
	}
	
	/**
	 * Each empty slot is swapped with every later card in turn, so cards move to the front but may
	 * reorder: [" ", A, B] becomes [A, " ", B], then [B, " ", A], then [B, A, " "].
	 */
	public void ordenaCartasVacias(int quien){
		int x;
		for(int i=0;i<9;i++){
			x=i+1;
			if(imanos[quien][i].equals(" ")){
				for(;x<10;x++){
					if(!imanos[quien][x].equals(" ")){
					intercambiaCartas(quien,imanos[quien][i], imanos[quien][x],i,x);
					}
				}
			}
		}
	}

public void ordenaCartasVacias(){
	int x;
	for(int i=0;i<9;i++){
		x=i+1;
		if(mano[i].equals(" ")){
			for(;x<10;x++){
				if(!mano[x].equals(" ")){
				intercambiaCartas(mano[i],mano[x],i,x);
				}
			}
		}
	}
}

	
	/**
	 * The old content of numMenor is taken from cartaMenor, so callers pass that slot's current
	 * value.
	 */
	public void intercambiaCartas(int quien,String cartaMenor, String cartaMayor, int numMenor, int numMayor){
		String aux=cartaMenor;
		imanos[quien][numMenor]=imanos[quien][numMayor];
		imanos[quien][numMayor]=aux;
	}
	
	public void intercambiaCartas(String cartaMenor, String cartaMayor, int numMenor, int numMayor){
		String aux=cartaMenor;
		mano[numMenor]=mano[numMayor];
		mano[numMayor]=aux;
	}
	
	public int numeroCartas(){
		int res=0;
		for(int i=0;i< 10;i++){
			if(!mano[i].equals("-") && !mano[i].equals(" ")){
				res++;
			}
		}
		return res;
	}
	
	public void actualizaJuegoInd(String carta, int quien){
			juego[quien]=carta;
	}
	
	/**
	 * imazo lists values 1–7, 10, 11, 12, each in suits e, o, b, c, so index 28 is "10e"; all
	 * other slots are set to " ", which shuffling and dealing depend on.
	 */
	public void iniciaCartasInd(){
		icartas=new String[40];
		imazo=new String[40];
		imanos=new String[4][10];
		juego=new String[4];
		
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
		
		for(int i=0;i<4;i++){
			juego[i]=" ";
			for(int j=0;j<10;j++){		
				imanos[i][j]=" ";
			}
		}
	}
	
	/**
	 * Keeps drawing indices 0–39 and stores those not yet present until no " " slot is left,
	 * giving a permutation of "0" to "39"; late draws often repeat before hitting the few indices
	 * still missing.
	 */
	public void barajaCartasInd(){
		int alea;
		int min=0;
		while(quedanHuecosInd()){
			alea=new Random().nextInt(40)+min;
			if(yaEstaCartaInd(alea)==false){
				insertaCartaInd(alea);
			}
		}
	}
	
	/**
	 * Seat s gets icartas[s*num] through icartas[s*num+num-1] in slots 0 to num-1; num must be at
	 * most 10 to fit the rows, and 10 deals the whole deck.
	 */
	public void reparteCartas(int num){
		int i;
		int x=0;
		for(i=0;i<num;i++){
			imanos[0][i]=imazo[Integer.parseInt(icartas[i])];
		}
		x=0;
		for(i=num;i<num*2;i++,x++){
			imanos[1][x]=imazo[Integer.parseInt(icartas[i])];
		}
		x=0;
		for(i=num*2;i<num*3;i++,x++){
			imanos[2][x]=imazo[Integer.parseInt(icartas[i])];
		}
		x=0;
		for(i=num*3;i<num*4;i++,x++){
			imanos[3][x]=imazo[Integer.parseInt(icartas[i])];
		}
	}
	
	/**
	 * Setting i to 40 stops after the first free slot; a full icartas is left unchanged.
	 */
	public void insertaCartaInd(int carta){
		for(int i=0;i<40;i++){
			if(icartas[i].equals(" ")){
				icartas[i]=carta+"";
				i=40;
			}
		}
	}
	
	public boolean yaEstaCartaInd(int carta){
		boolean res=false;
		for(int i=0;i<40 && res==false;i++){
			if(icartas[i].equals(""+carta)){
				res=true;
			}
		}
		return res;
	}
	
	
	public boolean quedanHuecosInd(){
		boolean res=false;
		for(int i=0;i<40 && res==false;i++){
			if(icartas[i].equals(" ")){
				res=true;
			}
		}
		return res;
	}
	
	/**
	 * Values 2, 4, 5, 6, 7, 10, 11, 12 become 0 to 7, 3 becomes 8 and any other value, in the deck
	 * only 1, becomes 9, so 1 beats 3 and 3 beats 12.
	 */
	public static int traduceNumeroInd(int cual){
		int i;
		if(cual==0){
			i= -1;
		}else if(cual==2){
			i= 0;
		}else if(cual==4){
			i= 1;
		}else{if(cual==5){i= 2;
		}else if(cual==6){i= 3;
		}else if(cual==7){i= 4;
		}else if(cual==10){i= 5;
		}else if(cual==11){i= 6;
		}else if(cual==12){i= 7;
		}else if(cual==3){i= 8;
		}else i= 9;}
		return i;
	}
	
	/**
	 * Blanks every slot equal to carta, given in short form such as "12e"; the gap stays until
	 * ordenaCartasVacias compacts the row.
	 */
	public void actualizaManoInd(String carta, int id_jug){
		for(int i=0;i<10;i++){
			if(imanos[id_jug][i].equals(carta)){
					imanos[id_jug][i]=" ";
			}
			
		}
	}
	
	public int numeroCartasInd(int id_jug){
		int res=0;
		for(int i=0;i< 10;i++){
			if(!imanos[id_jug][i].equals("-") && !imanos[id_jug][i].equals(" ")){
				res++;
			}
		}
		return res;
	}
}
