package rallavel;

import java.util.ArrayList;
import java.util.Random;

/**
 * Table state for a four-player escoba game with a 40-card deck. An empty slot is " ", and a
 * played card in imanos becomes "-". imazo and imanos use short names like "7o". dameNumero,
 * dameNumeroPalo and tieneSieteOros read names with a six-character prefix before that.
 */
public  class L_Cartas {
	
	// SIRVEN PARA IDENTIFICAR LAS CARTAS SELECCIONADAS EN LA MANO
	boolean sel0=false;
	boolean sel1=false;
	boolean sel2=false;
	
	public int[] manos=new int[4];
	
	// CARTAS DE LA MANO, CARTAS EN EL TABLERO Y SELECCION DEL TABLERO
	public String[] mano=new String[3];	
	public String[] juego=new String[12];		
	public boolean[] selectJuego=new boolean[12];		
	
	
	/// FUNCIONAN CON INDICES EN VEZ DE RUTAS
	public String[][] imanos; // guarda las manos en orden de los jugadores
	public String[] icartas; // todas las cartas bazajas al inicio
	public String[] imazo; // nombre de cada carta segun su indice
	public ArrayList<ArrayList<String>>ibazas=new ArrayList<ArrayList<String>>();// guarda las cartas que fue ganando cada jugador en su baza

	// SIGUIENTE POSICION DE icartas QUE SE REPARTE
	public int indiceActual=0;
	/**
	 * Only juego and selectJuego are filled here. mano stays null until set, so numeroCartas and
	 * the sorting methods must not run before that.
	 */
	public L_Cartas(){
	
		for (int i=0;i<12;i++) {
			juego[i]=" "; // no hay carta
			selectJuego[i]=false; // no esta seleccionada
		}
	}
	
	
	// DEVUELVE CUAL DE LAS SEL_CARTAS ESTA SELECCIONADA
	public int dameCartaSeleccionada(){
		int res=-1;
		if(sel0)res=0;
		else if(sel1)res=1;
		else if(sel2)res=2;
		return res;
	}
	
	
	// COMPRUEBA SI HAY ALGUNA CARTA SELECCIONADA
	public boolean hayCartaSeleccionada(){
		return (sel0||sel1||sel2);
	}
	// COMPRUEBA CUANTAS CARTAS EXISTEN DE LAS QUE SEL_CARTA ENTRE 1 Y 3
	public int numeroCartas(){
		int res=0;
		for(int i=0;i<3;i++){
			
			if(!mano[i].equals(" "))res++;
			
		}
		
		return res;
	}	
	
	// COMPRUEBA CUANTAS CARTAS EXISTEN EN EL TABLERO
	public int numeroEnJuego(){
		int res=0;
		for(int i=0;i<12;i++){
			
			if(!juego[i].equals(" "))res++;
			
		}
		
		return res;
	}
	
	// COMPRUEBA SI HAY ALGUNA CARTA SELECCIONADA EN EL TABLERO
	public boolean tieneSelEnjuego(){
		return (selectJuego[0]||selectJuego[1]||selectJuego[2]||selectJuego[3]||selectJuego[4]||selectJuego[5]||selectJuego[6]||selectJuego[7]||selectJuego[8]||selectJuego[9]||selectJuego[10]||selectJuego[11]);
	}
	
	public void quitaTodasSelJuego(){
		
		for(int i=0;i<12;i++){
			
			selectJuego[i]=false;
			
		}
		
		
	}
	
	// CUANTO SUMAN LAS SEL JUENTO CON LA CARTA que CALCULA
	public int cuantoSumanSelJuego(String carta_nueva){
		
		// calcula
		int res=traduceNumeroInd(dameNumero(carta_nueva));
		// luego las de enjuego
		for(int i=0;i<12;i++){
			// Values go through traduceNumeroInd, so a 12 counts 10. A 12 played with one selected
			// 5 gives 15.
			if(selectJuego[i])res+=traduceNumeroInd(juego[i].length()>6?dameNumero(juego[i]):Integer.parseInt(juego[i].substring(0,juego[i].length()-1)));
		}
		
		return res;
	}
	
	// SETEA EL VALOR DE SEL_CARTA[CUAL] EN VALOR
	public void setCartaSeleccionada(int cual,boolean valor){
		
		if(cual==0)sel0=valor;
		else if(cual==1)sel1=valor;
		else if(cual==2)sel2=valor;
		
		
		
	}
	// DICE SI LA CARTA CARTA PUEDE SER TIRADA
	public boolean puedeTirarCarta(String carta){
		
		boolean res=false;
		
		return res;
		
	}
	
	// DICE SI CUALQUIERA DE LAS SEL_CARTAS PUEDE SER TIRADA
	public boolean puedeTirar(){
		
		boolean res=false;
	
		
		return res;
		
	}
	
	// DEVUELVE EL NUMERO DE LA CARTA MULTIPLICADO POR UN PESO SEGUN SU PALO
	public int dameNumeroPalo(String carta){
		// The suit weights outgrow any number times the weight below (12*1=12 < 100, 12*100=1200 <
		// 2000, 12*2000=24000 < 30000), so ordering by this value groups by suit first, then by
		// number.
		int res;
		if(carta.equals(" "))res=0;
		else{
			int palo=damePalo(carta);
			if(palo==0)palo=1;
			else if(palo==1)palo=100;
			else if(palo==2)palo=2000;
			else if(palo==3)palo=30000;
			int valor=Integer.parseInt((String) carta.subSequence(6,carta.length()-1));
			res=valor*palo;}
		
		return res;
	}
	
	
	
	
	
	// DEVUELVE UN NUMERO ENTE 1-12
	public int dameNumero(String carta){
		int res=0;
		if(carta.equals(" "))res=0;
		else 
		res=Integer.parseInt((String) carta.subSequence(6,carta.length()-1));
		return res;
	}
	
	// DEVUELVE UN NUMERO ENTE 0-3 SEGUN PALO ESPADAS,OROS,BASTOS,COPAS
	public int damePalo(String carta){
		// Any last letter other than e, o or b counts as copas (3).
		return carta.charAt(carta.length()-1)=='e'?0:carta.charAt(carta.length()-1)=='o'?1:carta.charAt(carta.length()-1)=='b'?2:3;
	}
	
	
	// FUNCIONES PARA ORDENAR LAS CARTAS
	public void ordenaCartasVacias(){
		// Moves empty slots to the back, but the cards may trade places: " ", A, B becomes B, A, "
		// ".
		for(int i=0;i<2;i++){
			int x=i+1;
			if(mano[i].equals(" ")){
				while(x<3){
					if(!mano[x].equals(" ")){intercambiaCartas(mano[i],mano[x],i,x);}
					x++;}
			}
		}
	}
	
	// ORDENA MANO[] ASCENDENTE EN NUMERO
	public void ordenaCartasNumero(){
		// Exchange sort over three slots. Empty slots are skipped and stay where they are.
		for(int i=0;i<2;i++){
			int x=i+1;
			if(!mano[i].equals(" ")){
				while(x<3){
					if(!mano[x].equals(" ")){
					if(dameNumero(mano[i])>dameNumero(mano[x])){intercambiaCartas(mano[i],mano[x],i,x);}}
					x++;}
			}
		}
	}
	
	
	// ORDENA MANO[] ASCENDENTE EN NUMERO Y LUEGO POR PALOS
	public void ordenaCartasNumeroPalo(){
		for(int i=0;i<2;i++){
			int x=i+1;
			if(!mano[i].equals(" ")){
				while(x<3){
					if(!mano[x].equals(" ")){
						if(dameNumeroPalo(mano[i])>dameNumeroPalo(mano[x])){intercambiaCartas(mano[i],mano[x],i,x);}}
					x++;
				}
			}
		}
	}
	
	// INTERCAMBIA DOS CARTAS DE POSICION
	public void intercambiaCartas(String cartaMenor,String cartaMayor,int numMenor,int numMayor){
		// Only the indexes decide the swap. cartaMayor is never read, and cartaMenor must be
		// mano[numMenor].
		String aux=cartaMenor;
		mano[numMenor]=mano[numMayor];
		mano[numMayor]=aux;

	}
	
	// INICIA EL MAZO Y DEJA VACIAS LAS CARTAS BARAJADAS Y LAS MANOS
	public void iniciaCartasInd(){
		ibazas=new ArrayList<ArrayList<String>>();// guarda las cartas que fue ganando cada jugador
		ibazas.add(new ArrayList<String>());
		ibazas.add(new ArrayList<String>());
		ibazas.add(new ArrayList<String>());
		ibazas.add(new ArrayList<String>());
		
		// This must run before barajaCartasInd, which fills the " " slots of icartas.
		icartas=new String[40];// todas las cartas bazajas al inicio
		imazo =new String[40];
		imanos=new String[4][3]; // guarda las manos en orden de los jugadores
		
		imazo[0]="1e";imazo[1]="1o";imazo[2]="1b";imazo[3]="1c";
		imazo[4]="2e";imazo[5]="2o";imazo[6]="2b";imazo[7]="2c";
		imazo[8]="3e";imazo[9]="3o";imazo[10]="3b";imazo[11]="3c";
		imazo[12]="4e";imazo[13]="4o";imazo[14]="4b";imazo[15]="4c";
		imazo[16]="5e";imazo[17]="5o";imazo[18]="5b";imazo[19]="5c";
		imazo[20]="6e";imazo[21]="6o";imazo[22]="6b";imazo[23]="6c";
		imazo[24]="7e";imazo[25]="7o";imazo[26]="7b";imazo[27]="7c";
		imazo[28]="10e";imazo[29]="10o";imazo[30]="10b";imazo[31]="10c";
		imazo[32]="11e";imazo[33]="11o";imazo[34]="11b";imazo[35]="11c";
		imazo[36]="12e";imazo[37]="12o";imazo[38]="12b";imazo[39]="12c";
		
		
		icartas[0]=" ";icartas[1]=" ";icartas[2]=" ";icartas[3]=" ";
		icartas[4]=" ";icartas[5]=" ";icartas[6]=" ";icartas[7]=" ";
		icartas[8]=" ";icartas[9]=" ";icartas[10]=" ";icartas[11]=" ";
		icartas[12]=" ";icartas[13]=" ";icartas[14]=" ";icartas[15]=" ";
		icartas[16]=" ";icartas[17]=" ";icartas[18]=" ";icartas[19]=" ";
		icartas[20]=" ";icartas[21]=" ";icartas[22]=" ";icartas[23]=" ";
		icartas[24]=" ";icartas[25]=" ";icartas[26]=" ";icartas[27]=" ";
		icartas[28]=" ";icartas[29]=" ";icartas[30]=" ";icartas[31]=" ";
		icartas[32]=" ";icartas[33]=" ";icartas[34]=" ";icartas[35]=" ";
		icartas[36]=" ";icartas[37]=" ";icartas[38]=" ";icartas[39]=" ";
		for (int i=0;i<4;i++)
		 for(int j=0;j<3;j++)
			 imanos[i][j]=" ";

	}
	
	// BARAJA LAS CARTAS
	public void barajaCartasInd(){
		int alea;
		int min=0;
		// Draws indexes 0-39 and discards repeats, ending only when all 40 slots hold distinct
		// indexes stored as decimal strings.
		while (quedanHuecosInd()){
			alea =new Random().nextInt(40) + min;
			if(!yaEstaCartaInd(alea))insertaCartaInd(alea);
		}
		
		

	}
	// REPARTE LAS POSICIONES DEL VECTOR CARTAS EN LOS VECTORES DE CADA USUARIO Y LA BAZA
	public void reparteCartas(){
		// Slots 0-11 of icartas go three to each player and 12-15 to table slots 0-3. Dealing
		// resumes at 16. Table slots 4-11 are not touched.
		int i=0;
		int x=0;
		// user 0
		while(i<3){imanos[0][x]=imazo[Integer.parseInt(icartas[i])];i++;x++;

		}
		// user 1
		i=3;x=0;
		while(i<6){imanos[1][x]=imazo[Integer.parseInt(icartas[i])]; i++;x++;

		}
		// user 2
		i=6;x=0;
		while(i<9){imanos[2][x]=imazo[Integer.parseInt(icartas[i])]; i++;x++;

		}
		// user 3
		i=9;x=0;
		while(i<12){imanos[3][x]=imazo[Integer.parseInt(icartas[i])]; i++;x++;

		}
		// Baza
		i=12;x=0;
		while(i<16){juego[x]=imazo[Integer.parseInt(icartas[i])]; i++;x++;
		}
		
		indiceActual=16;
		
		
	}
	
	/**
	 * Each call deals the next 12 cards: indiceActual goes 16 to 28, then 28 to 40. A third call
	 * would read past the deck and throw.
	 */
	public void reparteMasCartas(){
		int i=0;
		int x;
		// user 0
		i=indiceActual;x=0;
		while(i<indiceActual+3){imanos[0][x]=imazo[Integer.parseInt(icartas[i])];i++;x++;

		}
		indiceActual+=3;
		// user 1
		i=indiceActual;x=0;
		while(i<indiceActual+3){imanos[1][x]=imazo[Integer.parseInt(icartas[i])];i++;x++;

		}
		indiceActual+=3;
		// user 2
		i=indiceActual;x=0;
		while(i<indiceActual+3){imanos[2][x]=imazo[Integer.parseInt(icartas[i])];i++;x++;

		}
		indiceActual+=3;
		// user 3
		i=indiceActual;x=0;
		while(i<indiceActual+3){imanos[3][x]=imazo[Integer.parseInt(icartas[i])];i++;x++;

		}
		indiceActual+=3;		
	}
	
	// INSERTA LA CARTA EN EL PRIMER LUGAR DE CARTAS VACIO
	public void insertaCartaInd(int carta){
		for(int i=0;i<40;i++){
			// Setting i to 40 ends the loop, so only the first empty slot is filled.
			if(icartas[i].equals(" ")){icartas[i]=carta+"";i=40;}
		}
		
		
	}
	
	// SI YA EL VECTOR DE CARTAS TIENE ESE INTEGER
	public boolean yaEstaCartaInd(int carta){
		boolean res=false;
		for(int i=0;i<40&&!res;i++){
			if(icartas[i].equals(carta+""))res=true;
		}
		
		return res;
		
	}
	
	// SI AUN EL VECTOR DE CARTAS TIENE ALGUN LUWGAR VACIO DEVUELVE TRUE
	public boolean quedanHuecosInd(){
		boolean res=false;
		for(int i=0;i<40&&!res;i++){
			if(icartas[i].equals(" "))res=true;
		}
		
		return res;
		
	}


	// RETORNA LA POSICION DE LA CARTA 5ORO EN LA CARTAS DEL USUARIO
	public int posicionCincoOrosInd(String[] mano){
		int res=-1;	
		for(int i=0;i<mano.length&&res==-1;i++){if(mano[i].equals("5o"))res=i;}
	return res;
	}
	
	// RETORNA EL JUGADOR QUE TIENE EL 5 OROS
	public int quienEmpiezaInd(){
		int res=-1;	
		// Gives -1 when no hand holds "5o", for example when it lies on the table or is still in
		// the deck.
		for(int i=0;i<4&&res==-1;i++){if(posicionCincoOrosInd(imanos[i])!=-1)res=i;}
	return res;
	}
	
	// RETORNA EL VALOR ABSOLUTO DE CADA NUMERO DE CARTA PARA SUMAR 15
	public static int traduceNumeroInd(int cual){
		// Points toward 15: 1-7 keep their value, 10, 11 and 12 become 8, 9 and 10, and 0 (an
		// empty slot) gives -1. Any other number also gives 10.
		int res=1;
		if(cual==0)res=-1;
		else if(cual==1)res=1;
		else if(cual==2)res=2;
		else if(cual==3)res=3;
		else if(cual==4)res=4;
		else if(cual==5)res=5;
		else if(cual==6)res=6;
		else if(cual==7)res=7;
		else if(cual==10)res=8;
		else if(cual==11)res=9;
		else res=10;
		
		return res;
	}

	
	// COLOCA LA CARTA QUE SE LE PASA EN LA PRIMERA POSICION LIBRE DE JUEGO
	public void actualizaJuegoInd(String carta){
		// Relies on the cards being packed at the front of juego. With all 12 slots taken, this
		// throws.
		juego[numeroEnJuego()]=carta;

		
	}
	
	// PASA A - LA CARTA TIRADA POR UN JUGADOR EN SU MANO
	public void actualizaManoInd(String carta,int id_jug){
		
		// imanos holds short names and is marked "-". For player 0, the local mano holds prefixed
		// names, compared after their first six characters.
		for(int i=0;i<3;i++)if(imanos[id_jug][i].equals(carta))imanos[id_jug][i]="-";
		
		if(id_jug==0){for(int i=0;i<3;i++)if(!mano[i].equals(" "))if(mano[i].substring(6)
				.equals(carta)){mano[i]=" ";}}
		
		
		
		
		
	}
	
	// QUITA DE JUEGO LAS CARTAS DE LA BAZA
	
	public void actualizaJuegoQuitaBaza(ArrayList<String> cartasBaza){
			
			
			// Rebuilds juego packed at the front in the same order, so numeroEnJuego gives the
			// next free slot and tieneEscoba can stop there.
			String[] aux=new String[12];
			for(int i=0;i<12;i++) aux[i]=" ";
			int cont=0;// el contador para la posicion de las cartas en aux
			for(int i=0;i<12;i++){
			// mientras no sea una carta vacia y no este en cartasBaza
				if(!juego[i].equals(" ")&& !estaEnBaza(juego[i],cartasBaza)){
					// aniadir a aux y sumar un contador de posicion para aux
					aux[cont]=juego[i];cont++;
				}
			
		}
			juego=aux;
		
	}
	
	
	// RETORNA SI UNA CARTA EXISTE EN CARTAS BAZA
	public boolean estaEnBaza(String carta,ArrayList<String> cartasBaza){
		boolean res=false;
		for(int j=0;j<cartasBaza.size()&&!res;j++)if(cartasBaza.get(j).equals(carta))res=true;
		
		
	
		return res;
	}
	
	public  int numeroCartasInd(int id_jug){
		int res=0;
		for(int i=0;i<3;i++){
			// Both "-" (played) and " " (never dealt) count as no card.
			if(!imanos[id_jug][i].equals("-")&&!imanos[id_jug][i].equals(" "))res++;
			
		}
		return res;
	}
	
	// RETORNA LA SUMA DE LAS CARTAS EN MANO DE LOS OTROS JUGADORES
	public  int puntosGanaInd(int id_jug){
		int cont=0;
		for(int i=0;i<4;i++){
			if(i!=id_jug)cont=cont+numeroCartasInd(i);
			
		}
		return cont;
	}
	
	
	// RETORNA EL NUMERO DE CARTAS EN LA BAZA DE UN JUGADOR
	public  int numeroBazasInd(int id_jug){
		int res=0;
		for(int i=0;i<ibazas.get(id_jug).size();i++){
			if(!ibazas.get(id_jug).get(i).equals("-"))res++;
			
		}
		return res;
	}
	

	/**
	 * Appends to the player's existing list, so set puts back the same list.
	 */
	public void guardaBazas(ArrayList<String> cartasBaza, int id_jug){
		 ArrayList<String> baza=ibazas.get(id_jug);
		 for(int i=0;i<cartasBaza.size();i++)baza.add(cartasBaza.get(i));
		 ibazas.set(id_jug, baza);
	};
	
	// BUSCA UNA COMBINACION DE valor_cartas QUE JUNTO CON acumulado SUME 15
	// select marca las cartas que forman la combinacion
	public boolean combinaBaza(ArrayList<Integer> valor_cartas,ArrayList<Integer> select,int suma,boolean exito,int acumulado){
		// Backtracking: each level tries every unmarked card and skips any that would push suma
		// past 15. The cut-off ignores acumulado. Marks stay on success and are undone on failure.
		// valor_cartas must be non-empty and select equally long. For example, acumulado 5 with
		// values [3, 7, 4] ends with select [1, 1, 0].
		int pos=0;
		do{
			if(valor_cartas.get(pos)+suma<=15){
			if(select.get(pos)!=1){
				suma=suma+valor_cartas.get(pos);select.set(pos, 1);
				if(suma+acumulado==15){exito=true;System.out.println("EXITO");}
				else {exito=combinaBaza(valor_cartas,select,suma,exito,acumulado);			
				if(!exito){suma=suma-valor_cartas.get(pos);select.set(pos, 0);
			}}}}pos++;}
		while(!exito&& pos<valor_cartas.size());
		return exito;
		
	}
	// COMPRUEBA SI EL JUGADOR REALMENTE SE LLEVO UNA ESCOBA
	public boolean tieneEscoba(){
		
		int num=numeroEnJuego();
		int cont=0;
		// Stops at numeroEnJuego(), so the cards must be packed at the front of juego.
		for(int i=0;i<num;i++) cont=cont+traduceNumeroInd(dameNumero(juego[i]));
		
		
		return  (cont==15);
		
	}
	
		
	
	// COMPRUEBA SI HAY DOS JUGADORES CON EL MISMO MAXIMO NUMERO DE CARTAS EN SUS BAZA
	// Y RETORNA EL MAX O -1 SI NO HAY 2 CON EL MISMO
	public int empatanBazasNumCartas(){
		// The first player with the largest count wins, and a tie needs another player with the
		// same count. If every baza is empty, max stays 0 and the others match it, so this returns
		// 0, not -1.
		int enc=-1,max=0,aux=0;
		for(int i=0;i<4;i++)if(ibazas.get(i).size()>max){aux=i;max=ibazas.get(i).size();}
		for(int i=0;i<4;i++)if(aux!=i&&ibazas.get(i).size()==max)enc=max;
		return enc;
		
	}
	
	// COMPRUEBA SI HAY DOS JUGADORES CON EL MISMO MAXIMO NUMERO DE 7 EN SUS BAZA
	// Y RETORNA EL MAX O -1 SI NO HAY 2 CON EL MISMO
	public int empatanBazasNumSietes(){
		int enc=-1,max=0,aux=0;
		for(int i=0;i<4;i++)if(numeroDeSietes(i)>max){aux=i;max=numeroDeSietes(i);}
		for(int i=0;i<4;i++)if(aux!=i&&numeroDeSietes(i)==max)enc=max;
		return enc;
		
	}
	
	// RETORNA EL NUMERO DE 7 DE UN JUGADOR EN SU BAZA
	public int numeroDeSietes(int id_jug){
	
		int res=0;
		for(int i=0;i<ibazas.get(id_jug).size();i++)if(dameNumero(ibazas.get(id_jug).get(i))==7)res++;
	
		return res;
	}

	// COMPRUEBA SI HAY DOS JUGADORES CON EL MISMO MAXIMO NUMERO DE OROS EN SUS BAZA
	// Y RETORNA EL MAX O -1 SI NO HAY 2 CON EL MISMO
	public int empatanBazasNumOros(){
		int enc=-1,max=0,aux=0;
		for(int i=0;i<4;i++)if(numeroDeOros(i)>max){aux=i;max=numeroDeOros(i);}
		for(int i=0;i<4;i++)if(aux!=i&&numeroDeOros(i)==max)enc=max;
		return enc;
		
	}
	
	// RETORNA EL NUMERO DE OROS DE UN JUGADOR EN SU BAZA
	public int numeroDeOros(int id_jug){
		
		int res=0;
		for(int i=0;i<ibazas.get(id_jug).size();i++)if(damePalo(ibazas.get(id_jug).get(i))==1)res++;
	
		return res;
	}
	
	// RETORNA UN VECTOR DE ENTEROS COMO LOS JUGADORES EMPATA CON EL NUM DE CARTAS max
	public ArrayList<Integer> quienesEmpatanNumCartas(int max){
		ArrayList<Integer> res=new ArrayList<Integer>();
		
		for(int i=0;i<4;i++)
			if(ibazas.get(i).size()==max)res.add(i);
		
		
		return res;		
	}
	
	// RETORNA UN VECTOR DE ENTEROS COMO LOS JUGADORES EMPATAN CON EL NUM DE 7 max
	public ArrayList<Integer> quienesEmpatanNumSietes(int max){
		ArrayList<Integer> res=new ArrayList<Integer>();
		
		for(int i=0;i<4;i++)
			if(numeroDeSietes(i)==max)res.add(i);
		
		
		return res;		
	}
	
	// RETORNA UN VECTOR DE ENTEROS COMO LOS JUGADORES EMPATAN CON EL NUM DE OROS max
	public ArrayList<Integer> quienesEmpatanNumOros(int max){
		ArrayList<Integer> res=new ArrayList<Integer>();
		
		for(int i=0;i<4;i++)
			if(numeroDeOros(i)==max)res.add(i);
		
		
		return res;		
	}
	
	
	
	// RETORNA EL JUGADOR QUE TIENE MAS CARTAS EN SU BAZA 
	public int quieneGanaNumCartas(){
		// Strict > keeps the first player on a tie and gives -1 when every count is 0.
		int enc=-1,max=-0;
		for(int i=0;i<4;i++)
			if(ibazas.get(i).size()>max){enc=i;max=ibazas.get(i).size();}
		
		return enc;
	}
	
	// RETORNA EL JUGADOR QUE TIENE MAS 7 EN SU BAZA 
	public int quieneGanaNumSietes(){
		int enc=-1,max=-0;
		for(int i=0;i<4;i++)
			if(numeroDeSietes(i)>max){enc=i;max=numeroDeSietes(i);}
		
		return enc;
	}
	
	// RETORNA EL JUGADOR QUE TIENE MAS OROS EN SU BAZA 
	public int quieneGanaNumOros(){
		int enc=-1,max=-0;
		for(int i=0;i<4;i++)
			if(numeroDeOros(i)>max){enc=i;max=numeroDeOros(i);}
		
		return enc;
	}

	// RETORNA EL JUGADOR QUE TIENE EL 7 DE OROS EN SU BAZA O -1
	public int quieneGanaSieteOros(){
		// Keeps the last matching player.
		int enc=-1;
		for(int i=0;i<4;i++)
			if(tieneSieteOros(i))
				enc=i;
		
		return enc;		
	}
	
	// COMPRUEBA SI UN JUGADOR TIENE EL 7 OROS
	public boolean tieneSieteOros(int id_jug){
		
		boolean res=false;
		for(int i=0;i<ibazas.get(id_jug).size();i++)
			if(ibazas.get(id_jug).get(i).equals("carta_7o"))res=true;
		
		
		return res;
		
		
	}
	
	
	
	

}
