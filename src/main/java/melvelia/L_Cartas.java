/*
 * Models a four-seat card game on a 40-card deck of ranks 1–7 and 10–12 in suits e, o, b and c.
 * The usual flow is iniciaCartasInd to reset state, then barajaCartasInd to shuffle, then
 * reparteCartas and reparteMasCartas to deal into imanos; play moves cards through juego,
 * quienGanaBaza picks each trick's winner, guardaBazas stores won cards in ibazas, and the
 * counting methods compare ibazas per seat. Deck strings look like "7o", but every method that
 * reads a rank parses from character 6 on, so cards in mano, juego and ibazas carry a
 * six-character prefix, as in "carta_7o".
 */
package melvelia;

import java.util.ArrayList;
import java.util.Random;

public class L_Cartas {
	/**
	 * Shuffle order: 40 deck indices as decimal strings; " " marks a slot not yet filled.
	 */
	public String icartas[];
	/**
	 * Hands per seat, 4 by 3; " " is an empty slot and "-" a played card.
	 */
	public String imanos[][];
	public String imazo[];
	/**
	 * Cards won per seat, one list for each of the four seats.
	 */
	public ArrayList<ArrayList<String>> ibazas = new ArrayList<ArrayList<String>>();
	boolean sel0 = false, sel1 = false, sel2 = false;
	/**
	 * Per-seat counter that reparteMasCartas increments once per call.
	 */
	public int manos[] = new int[4];
	/**
	 * The local three-slot hand, holding prefixed card strings; " " is an empty slot.
	 */
	public String mano[] = new String[3];
	/**
	 * Cards on the table in play order; it starts at four slots and becomes twelve after
	 * actualizaJuegoQuitaBaza.
	 */
	public String juego[] = new String[4];
	/**
	 * Next position in icartas to deal from.
	 */
	public int indiceActual = 0;

	public L_Cartas() {
		for (int i = 0; i < 4; i++)
			juego[i] = " ";
	}

	/**
	 * Returns the lowest selected slot, or -1 when none is selected.
	 */
	public int dameCartaSeleccionada() {
		int res = -1;
		if (this.sel0)
			res = 0;
		else if (this.sel1)
			res = 1;
		else if (this.sel2)
			res = 2;
		return res;
	}

	public boolean hayCartaSeleccionada() {
		return sel0 || sel1 || sel2;
	}

	public int numeroCartas() {
		int res = 0;
		for (int i = 0; i < 3; i++)
			if (!mano[i].equals(" "))
				res++;
		return res;
	}

	/**
	 * Counts table slots that hold a card, skipping both " " and "-".
	 */
	public int numeroEnJuego() {
		int res = 0;
		for (int i = 0; i < 4; i++)
			if (!juego[i].equals(" ") && !juego[i].equals("-"))
				res++;
		return res;
	}

	public void setCartaSeleccionada(int cual, boolean valor) {
		if (cual == 0)
			sel0 = valor;
		else if (cual == 1)
			sel1 = valor;
		else if (cual == 2)
			sel2 = valor;
	}

	public boolean puedeTirarCarta(String carta) {
		return false;
	}

	public boolean puedeTirar() {
		return false;
	}

	/**
	 * Builds a sort key that groups by suit, then rank: the weights 1, 100, 2000 and 30000 exceed
	 * any lower suit's largest key (12). For example, "carta_12o" gives 1200, which is below
	 * "carta_1b" at 2000.
	 */
	public int dameNumeroPalo(String carta) {
		int res = 0;
		if (!carta.equals(" ")) {
			int palo = this.damePalo(carta);
			if (palo == 0)
				palo = 1;
			else if (palo == 1)
				palo = 100;
			else if (palo == 2)
				palo = 2000;
			else if (palo == 3)
				palo = 30000;
			res = Integer.parseInt((String) carta.subSequence(6, carta.length() - 1)) * palo;
		}
		return res;
	}

	/**
	 * A blank " " yields 0; otherwise the text between the six-character prefix and the suit
	 * letter is parsed, so "carta_10c" gives 10.
	 */
	public int dameNumero(String carta) {
		int res = 0;
		if (!carta.equals(" "))
			res = Integer.parseInt((String) carta.subSequence(6, carta.length() - 1));
		return res;
	}

	/**
	 * Any last character other than e, o or b maps to suit 3, including a blank " ".
	 */
	public int damePalo(String carta) {
		return (carta.charAt(carta.length() - 1) == 'e' ? 0
				: carta.charAt(carta.length() - 1) == 'o' ? 1 : carta.charAt(carta.length() - 1) == 'b' ? 2 : 3);
	}

	/**
	 * Moves blanks to the end but does not keep card order: [" ", A, B] becomes [A, " ", B], then
	 * [B, " ", A], then [B, A, " "].
	 */
	public void ordenaCartasVacias() {
		for (int i = 0; i < 2; i++) {
			int x = i + 1;
			if (mano[i].equals(" ")) {
				while (x < 3) {
					if (!mano[x].equals(" ")) {
						this.intercambiaCartas(mano[i], mano[x], i, x);
					}
					x++;
				}
			}
		}
	}

	/**
	 * An exchange sort over three slots into ascending rank; a blank slot is skipped, and a blank
	 * in slot 0 keeps that slot out of the sort.
	 */
	public void ordenaCartasNumero() {
		for (int i = 0; i < 2; i++) {
			int x = i + 1;
			if (!mano[i].equals(" ")) {
				while (x < 3) {
					if (!mano[x].equals(" ")) {
						if (dameNumero(mano[i]) > dameNumero(mano[x])) {
							this.intercambiaCartas(mano[i], mano[x], i, x);
						}
					}
					x++;
				}
			}
		}
	}

	/**
	 * Sorts the same way as ordenaCartasNumero, but by the suit-then-rank key from dameNumeroPalo.
	 */
	public void ordenaCartasNumeroPalo() {
		for (int i = 0; i < 2; i++) {
			int x = i + 1;
			if (!mano[i].equals(" ")) {
				while (x < 3) {
					if (!mano[x].equals(" ")) {
						if (dameNumeroPalo(mano[i]) > dameNumeroPalo(mano[x])) {
							this.intercambiaCartas(mano[i], mano[x], i, x);
						}
					}
					x++;
				}
			}
		}
	}

	/**
	 * Only the indices drive the swap; cartaMenor must equal mano[numMenor], because that is the
	 * value written into slot numMayor.
	 */
	public void intercambiaCartas(String cartaMenor, String cartaMayor, int numMenor, int numMayor) {
		String aux = cartaMenor;
		mano[numMenor] = mano[numMayor];
		mano[numMayor] = aux;
	}

	/**
	 * Resets all deal state, so it must run before barajaCartasInd, which needs icartas filled
	 * with " ".
	 */
	public void iniciaCartasInd() {
		this.ibazas = new ArrayList<ArrayList<String>>();
		this.ibazas.add(new ArrayList<String>());
		this.ibazas.add(new ArrayList<String>());
		this.ibazas.add(new ArrayList<String>());
		this.ibazas.add(new ArrayList<String>());
		this.icartas = new String[40];
		this.imazo = new String[40];
		this.imanos = new String[4][3];
		this.imazo[0] = "1e";
		this.imazo[1] = "1o";
		this.imazo[2] = "1b";
		this.imazo[3] = "1c";
		this.imazo[4] = "2e";
		this.imazo[5] = "2o";
		this.imazo[6] = "2b";
		this.imazo[7] = "2c";
		this.imazo[8] = "3e";
		this.imazo[9] = "3o";
		this.imazo[10] = "3b";
		this.imazo[11] = "3c";
		this.imazo[12] = "4e";
		this.imazo[13] = "4o";
		this.imazo[14] = "4b";
		this.imazo[15] = "4c";
		this.imazo[16] = "5e";
		this.imazo[17] = "5o";
		this.imazo[18] = "5b";
		this.imazo[19] = "5c";
		this.imazo[20] = "6e";
		this.imazo[21] = "6o";
		this.imazo[22] = "6b";
		this.imazo[23] = "6c";
		this.imazo[24] = "7e";
		this.imazo[25] = "7o";
		this.imazo[26] = "7b";
		this.imazo[27] = "7c";
		this.imazo[28] = "10e";
		this.imazo[29] = "10o";
		this.imazo[30] = "10b";
		this.imazo[31] = "10c";
		this.imazo[32] = "11e";
		this.imazo[33] = "11o";
		this.imazo[34] = "11b";
		this.imazo[35] = "11c";
		this.imazo[36] = "12e";
		this.imazo[37] = "12o";
		this.imazo[38] = "12b";
		this.imazo[39] = "12c";
		this.icartas[0] = " ";
		this.icartas[1] = " ";
		this.icartas[2] = " ";
		this.icartas[3] = " ";
		this.icartas[4] = " ";
		this.icartas[5] = " ";
		this.icartas[6] = " ";
		this.icartas[7] = " ";
		this.icartas[8] = " ";
		this.icartas[9] = " ";
		this.icartas[10] = " ";
		this.icartas[11] = " ";
		this.icartas[12] = " ";
		this.icartas[13] = " ";
		this.icartas[14] = " ";
		this.icartas[15] = " ";
		this.icartas[16] = " ";
		this.icartas[17] = " ";
		this.icartas[18] = " ";
		this.icartas[19] = " ";
		this.icartas[20] = " ";
		this.icartas[21] = " ";
		this.icartas[22] = " ";
		this.icartas[23] = " ";
		this.icartas[24] = " ";
		this.icartas[25] = " ";
		this.icartas[26] = " ";
		this.icartas[27] = " ";
		this.icartas[28] = " ";
		this.icartas[29] = " ";
		this.icartas[30] = " ";
		this.icartas[31] = " ";
		this.icartas[32] = " ";
		this.icartas[33] = " ";
		this.icartas[34] = " ";
		this.icartas[35] = " ";
		this.icartas[36] = " ";
		this.icartas[37] = " ";
		this.icartas[38] = " ";
		this.icartas[39] = " ";
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 3; j++)
				this.imanos[i][j] = " ";
	}

	/**
	 * Rejection sampling draws indices 0–39 and keeps only unseen ones until no " " slot is left,
	 * so icartas ends as a permutation of the deck indices.
	 */
	public void barajaCartasInd() {
		int alea = 0;
		int min = 0;
		while (this.quedanHuecosInd()) {
			alea = min + new Random().nextInt(40);
			if (!this.yaEstaCartaInd(alea))
				this.insertaCartaInd(alea);
		}
	}

	/**
	 * Seat p receives shuffled positions 3p to 3p+2; indiceActual then points past the twelve
	 * cards dealt.
	 */
	public void reparteCartas() {
		int i = 0, x = 0;
		for (i = 0; i < 3; i++) {
			this.imanos[0][i] = this.imazo[Integer.parseInt(this.icartas[i])];
		}
		i = 3;
		x = 0;
		while (i < 6) {
			this.imanos[1][x] = this.imazo[Integer.parseInt(this.icartas[i])];
			i++;
			x++;
		}
		i = 6;
		x = 0;
		while (i < 9) {
			this.imanos[2][x] = this.imazo[Integer.parseInt(this.icartas[i])];
			i++;
			x++;
		}
		i = 9;
		x = 0;
		while (i < 12) {
			this.imanos[3][x] = this.imazo[Integer.parseInt(this.icartas[i])];
			i++;
			x++;
		}
		this.indiceActual = 12;
	}

	/**
	 * Each seat in order 0 to 3 refills its first "-" slot from the next shuffled card.
	 * indiceActual and manos advance even when a seat has no "-" slot, so that card is skipped.
	 * After the first deal, (40 − 12) / 4 = 7 calls fit before icartas runs out.
	 */
	public void reparteMasCartas() {
		boolean enc = false;
		int i = 0;
		for (i = 0; i < 3 && !enc; i++) {
			if (this.imanos[0][i].equals("-")) {
				this.imanos[0][i] = this.imazo[Integer.parseInt(this.icartas[this.indiceActual])];
				enc = true;
			}
		}
		this.manos[0]++;
		this.indiceActual++;
		enc = false;
		for (i = 0; i < 3 && !enc; i++) {
			if (this.imanos[1][i].equals("-")) {
				this.imanos[1][i] = this.imazo[Integer.parseInt(this.icartas[this.indiceActual])];
				enc = true;
			}
		}
		this.manos[1]++;
		this.indiceActual++;
		enc = false;
		for (i = 0; i < 3 && !enc; i++) {
			if (this.imanos[2][i].equals("-")) {
				this.imanos[2][i] = this.imazo[Integer.parseInt(this.icartas[this.indiceActual])];
				enc = true;
			}
		}
		this.manos[2]++;
		this.indiceActual++;
		enc = false;
		for (i = 0; i < 3 && !enc; i++) {
			if (this.imanos[3][i].equals("-")) {
				this.imanos[3][i] = this.imazo[Integer.parseInt(this.icartas[this.indiceActual])];
				enc = true;
			}
		}
		this.manos[3]++;
		this.indiceActual++;
	}

	/**
	 * Writes into the first " " slot; setting i to 40 stops the loop. When icartas is full,
	 * nothing is written.
	 */
	public void insertaCartaInd(int carta) {
		for (int i = 0; i < 40; i++) {
			if (this.icartas[i].equals(" ")) {
				this.icartas[i] = ("" + carta);
				i = 40;
			}
		}
	}

	public boolean yaEstaCartaInd(int carta) {
		boolean res = false;
		for (int i = 0; i < 40 && !res; i++)
			if (this.icartas[i].equals("" + carta))
				res = true;
		return res;
	}

	public boolean quedanHuecosInd() {
		boolean res = false;
		for (int i = 0; i < 40 && !res; i++)
			if (this.icartas[i].equals(" "))
				res = true;
		return res;
	}

	public int posicionCincoOrosInd(String mano[]) {
		int res = -1;
		for (int i = 0; i < mano.length && res == -1; i++) {
			if (mano[i].equals("5o")) {
				res = i;
			}
		}
		return res;
	}

	/**
	 * Returns the first seat whose imanos hand holds "5o", or -1 when none does, as when hands are
	 * all blank before dealing.
	 */
	public int quienEmpiezaInd() {
		int res = -1;
		for (int i = 0; i < 4 && res == -1; i++) {
			if (this.posicionCincoOrosInd(imanos[i]) != -1)
				res = i;
		}
		return res;
	}

	/**
	 * juego[0..3] holds the trick in play order, starting from seat mano. A trump beats a
	 * non-trump, a card of the led suit inicial beats an off-suit card, and within the same class
	 * a higher traduceNumeroInd rank wins. Because the comparison is strict, ties keep the earlier
	 * card. Two off-suit non-trumps leave max unchanged.
	 */
	public int quienGanaBaza(int mano, int triunfo, int inicial) {
		int max = 0;
		for (int i = 1; i < 4; i++) {
			if (this.damePalo(juego[i]) == triunfo && this.damePalo(juego[max]) == triunfo) {
				if (traduceNumeroInd(dameNumero(juego[i])) > traduceNumeroInd(dameNumero(juego[max])))
					max = i;
			} else if (this.damePalo(juego[i]) != triunfo && this.damePalo(juego[max]) != triunfo) {
				if (this.damePalo(juego[i]) == inicial && this.damePalo(juego[max]) == inicial) {
					if (traduceNumeroInd(dameNumero(juego[i])) > traduceNumeroInd(dameNumero(juego[max])))
						max = i;
				} else if (this.damePalo(juego[i]) == inicial || this.damePalo(juego[max]) == inicial) {
					if (this.damePalo(juego[i]) == inicial)
						max = i;
				}
			} else if (this.damePalo(juego[i]) == triunfo) {
				max = i;
			}
		}
		// Converts a play position into a seat: with mano 2 and winning position 3, the winner is
		// seat (2 + 3) % 4 = 1.
		return (mano + max) % 4;
	}

	public void quitaTodasJuego() {
		for (int i = 0; i < 4; i++)
			this.juego[i] = " ";
	}

	/**
	 * A palo of -1 returns false at once; otherwise any real card (not " " or "-") of that suit in
	 * the seat's hand counts.
	 */
	public boolean tieneDePaloInd(int palo, int quien) {
		boolean res = false;
		if (palo == -1)
			return res;
		for (int i = 0; i < 3; i++) {
			if (!this.imanos[quien][i].equals(" ") && !this.imanos[quien][i].equals("-")
					&& this.damePalo(this.imanos[quien][i]) == palo)
				res = true;
		}
		return res;
	}

	/**
	 * Returns the last matching slot, or 0 when none matches, which cannot be told apart from a
	 * match in slot 0, so check tieneDePaloInd first.
	 */
	public int dameDePaloInd(int palo, int quien) {
		int res = 0;
		for (int i = 0; i < 3; i++) {
			if (!this.imanos[quien][i].equals(" ") && !this.imanos[quien][i].equals("-")
					&& this.damePalo(this.imanos[quien][i]) == palo)
				res = i;
		}
		return res;
	}

	/**
	 * Same test as tieneDePaloInd, but it scans the local mano array.
	 */
	public boolean tieneDePalo(int palo, int quien) {
		boolean res = false;
		if (palo == -1)
			return res;
		for (int i = 0; i < 3; i++) {
			if (!this.mano[i].equals(" ") && !this.mano[i].equals("-") && this.damePalo(this.mano[i]) == palo)
				res = true;
		}
		return res;
	}

	public int dameDePalo(int palo, int quien) {
		int res = 0;
		for (int i = 0; i < 3; i++) {
			if (!this.mano[i].equals(" ") && !this.mano[i].equals("-") && this.damePalo(this.mano[i]) == palo)
				res = i;
		}
		return res;
	}

	/**
	 * Maps a card rank to trick strength, giving 2<4<5<6<7<10<11<12<3<1. For example, 1 gives 10
	 * and 3 gives 9; any rank outside the listed cases gives 8, and 0 gives -1.
	 */
	public static int traduceNumeroInd(int cual) {
		int i = 1;
		if (cual == 0)
			i = -1;
		else if (cual == 1)
			i = 10;
		else if (cual == 2)
			i = 1;
		else if (cual == 3)
			i = 9;
		else if (cual == 4)
			i = 2;
		else if (cual == 5)
			i = 3;
		else if (cual == 6)
			i = 4;
		else if (cual == 7)
			i = 5;
		else if (cual == 10)
			i = 6;
		else if (cual == 11)
			i = 7;
		else
			i = 8;
		return i;
	}

	/**
	 * The count of real cards is used as the next slot, so cards must be packed from slot 0.
	 */
	public void actualizaJuegoInd(String carta) {
		juego[this.numeroEnJuego()] = carta;
	}

	/**
	 * imanos holds bare strings such as "7o" and is matched directly; for seat 0, the prefixed
	 * mano entries are also blanked when their text after character 6 equals carta.
	 */
	public void actualizaManoInd(String carta, int id_jug) {
		int i = 0;
		for (i = 0; i < 3; i++) {
			if (imanos[id_jug][i].equals(carta))
				imanos[id_jug][i] = "-";
		}
		if (id_jug == 0) {
			for (i = 0; i < 3; i++) {
				if (!mano[i].equals(" ")) {
					if (mano[i].substring(6).equals(carta))
						mano[i] = " ";
				}
			}
		}
	}

	/**
	 * Keeps the cards not in cartasBaza, packed from slot 0 and padded with " ". juego becomes a
	 * new 12-slot array.
	 */
	public void actualizaJuegoQuitaBaza(ArrayList<String> cartasBaza) {
		String aux[] = new String[12];
		int i = 0;
		for (i = 0; i < 12; i++)
			aux[i] = " ";
		int cont = 0;
		// A "-" entry is kept, because only " " is skipped; more than twelve kept cards would
		// overflow aux.
		for (i = 0; i < juego.length; i++) {
			if (!juego[i].equals(" ")) {
				if (!estaEnBaza(juego[i], cartasBaza)) {
					aux[cont] = juego[i];
					cont++;
				}
			}
		}
		juego = aux;
	}

	public boolean estaEnBaza(String carta, ArrayList<String> cartasBaza) {
		boolean res = false;
		for (int j = 0; j < cartasBaza.size() && !res; j++) {
			if (cartasBaza.get(j).equals(carta))
				res = true;
		}
		return res;
	}

	public int numeroCartasInd(int id_jug) {
		int res = 0;
		for (int i = 0; i < 3; i++) {
			if (!this.imanos[id_jug][i].equals("-") && !this.imanos[id_jug][i].equals(" "))
				res++;
		}
		return res;
	}

	/**
	 * Sums the real cards still held by the other three seats; for example, if they hold 2, 1 and
	 * 0 cards, the result is 3.
	 */
	public int puntosGanaInd(int id_jug) {
		int cont = 0;
		for (int i = 0; i < 4; i++)
			if (i != id_jug)
				cont += this.numeroCartasInd(i);
		return cont;
	}

	/**
	 * Counts won cards, leaving out "-" entries.
	 */
	public int numeroBazasInd(int id_jug) {
		int res = 0;
		for (int i = 0; i < ibazas.get(id_jug).size(); i++)
			if (!ibazas.get(id_jug).get(i).equals("-"))
				res++;
		return res;
	}

	public void guardaBazas(ArrayList<String> cartasBaza, int id_jug) {
		ArrayList<String> baza = this.ibazas.get(id_jug);
		for (int i = 0; i < cartasBaza.size(); i++)
			baza.add(cartasBaza.get(i));
		this.ibazas.set(id_jug, baza);
	}

	/**
	 * Backtracking subset sum over valor_cartas that looks for picks reaching 15 together with
	 * acumulado. select is a parallel list of 0/1 flags that stops reuse, and on success it marks
	 * the chosen cards. The cap of 15 is checked on suma alone. Each recursive call restarts at
	 * position 0. At least one value is needed, since get(0) runs before the size check. For
	 * example, [7,5,3] with acumulado 0 picks 7, then 5, then 3, reaching 15 with select [1,1,1].
	 */
	public boolean combinaBaza(ArrayList<Integer> valor_cartas, ArrayList<Integer> select, int suma, boolean exito,
			int acumulado) {
		int pos = 0;
		do {
			if (valor_cartas.get(pos) + suma <= 15 && select.get(pos) != 1) {
				suma += valor_cartas.get(pos);
				select.set(pos, 1);
				if (suma + acumulado == 15) {
					exito = true;
					System.out.println("EXITO");
					return exito;
				}
				// On failure, the pick is undone so later positions can try other combinations.
				exito = this.combinaBaza(valor_cartas, select, suma, exito, acumulado);
				if (!exito) {
					suma -= valor_cartas.get(pos);
					select.set(pos, 0);
				}
			}
			pos++;
		} while (!exito && pos < valor_cartas.size());
		return exito;
	}

	/**
	 * Sums the traduceNumeroInd strengths of the cards on the table; for example, "carta_1e" (10)
	 * plus "carta_7o" (5) makes 15, so the result is true.
	 */
	public boolean tieneEscoba() {
		int num = this.numeroEnJuego();
		int cont = 0;
		for (int i = 0; i < num; i++)
			cont += traduceNumeroInd(dameNumero(juego[i]));
		return cont == 15;
	}

	/**
	 * Finds the largest pile size held by the first seat to reach it, then returns that size if
	 * another seat matches it, else -1. When every pile is empty, max stays 0 and the other seats
	 * match it, so the result is 0, not -1.
	 */
	public int empatanBazasNumCartas() {
		int enc = -1;
		int max = 0;
		int aux = 0;
		int i = 0;
		for (i = 0; i < 4; i++) {
			if (ibazas.get(i).size() > max) {
				aux = i;
				max = ibazas.get(i).size();
			}
		}
		for (i = 0; i < 4; i++) {
			if (aux != i) {
				if (ibazas.get(i).size() == max)
					enc = max;
			}
		}
		return enc;
	}

	/**
	 * Same tie test as empatanBazasNumCartas, applied to the count of sevens.
	 */
	public int empatanBazasNumSietes() {
		int enc = -1;
		int max = 0;
		int aux = 0;
		int i = 0;
		for (i = 0; i < 4; i++) {
			if (numeroDeSietes(i) > max) {
				aux = i;
				max = numeroDeSietes(i);
			}
		}
		for (i = 0; i < 4; i++) {
			if (aux != i) {
				if (numeroDeSietes(i) == max)
					enc = max;
			}
		}
		return enc;
	}

	/**
	 * Counts won cards of rank 7, reading ranks in the prefixed format.
	 */
	public int numeroDeSietes(int id_jug) {
		int res = 0;
		for (int i = 0; i < this.ibazas.get(id_jug).size(); i++) {
			if (this.dameNumero(this.ibazas.get(id_jug).get(i)) == 7)
				res++;
		}
		return res;
	}

	/**
	 * Same tie test, applied to the count of suit-o cards.
	 */
	public int empatanBazasNumOros() {
		int enc = -1;
		int max = 0;
		int aux = 0;
		int i = 0;
		for (i = 0; i < 4; i++) {
			if (numeroDeOros(i) > max) {
				aux = i;
				max = numeroDeOros(i);
			}
		}
		for (i = 0; i < 4; i++) {
			if (aux != i) {
				if (numeroDeOros(i) == max)
					enc = max;
			}
		}
		return enc;
	}

	/**
	 * Counts won cards whose suit letter is 'o' (suit 1).
	 */
	public int numeroDeOros(int id_jug) {
		int res = 0;
		for (int i = 0; i < this.ibazas.get(id_jug).size(); i++) {
			if (this.damePalo(this.ibazas.get(id_jug).get(i)) == 1)
				res++;
		}
		return res;
	}

	/**
	 * Lists every seat whose pile size equals max, in seat order.
	 */
	public ArrayList<Integer> quienesEmpatanNumCartas(int max) {
		ArrayList<Integer> res = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			if (this.ibazas.get(i).size() == max)
				res.add(i);
		}
		return res;
	}

	public ArrayList<Integer> quienesEmpatanNumSietes(int max) {
		ArrayList<Integer> res = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			if (this.numeroDeSietes(i) == max)
				res.add(i);
		}
		return res;
	}

	public ArrayList<Integer> quienesEmpatanNumOros(int max) {
		ArrayList<Integer> res = new ArrayList<Integer>();
		for (int i = 0; i < 4; i++) {
			if (this.numeroDeOros(i) == max)
				res.add(i);
		}
		return res;
	}

	/**
	 * Returns the first seat with the strictly largest pile, so ties go to the lower seat; when
	 * all piles are empty, it returns -1.
	 */
	public int quieneGanaNumCartas() {
		int enc = -1;
		int max = 0;
		for (int i = 0; i < 4; i++) {
			if (ibazas.get(i).size() > max) {
				enc = i;
				max = ibazas.get(i).size();
			}
		}
		return enc;
	}

	public int quieneGanaNumSietes() {
		int enc = -1;
		int max = 0;
		for (int i = 0; i < 4; i++) {
			if (this.numeroDeSietes(i) > max) {
				enc = i;
				max = this.numeroDeSietes(i);
			}
		}
		return enc;
	}

	public int quieneGanaNumOros() {
		int enc = -1;
		int max = 0;
		for (int i = 0; i < 4; i++) {
			if (this.numeroDeOros(i) > max) {
				enc = i;
				max = this.numeroDeOros(i);
			}
		}
		return enc;
	}

	/**
	 * Returns the last seat whose won cards include "carta_7o", or -1 when no seat has it.
	 */
	public int quieneGanaSieteOros() {
		int enc = -1;
		for (int i = 0; i < 4; i++) {
			if (this.tieneSieteOros(i))
				enc = i;
		}
		return enc;
	}

	public boolean tieneSieteOros(int id_jug) {
		boolean res = false;
		for (int i = 0; i < this.ibazas.get(id_jug).size(); i++)
			if (this.ibazas.get(id_jug).get(i).equals("carta_7o"))
				res = true;
		return res;
	}
}
