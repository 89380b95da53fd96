/*
 * Keeps the state of a card game played with a 40-card deck (face values 1 to 7 and 10 to 12 in
 * four suits) and answers its rule checks. Two card spellings are used: mano holds one seat's
 * cards as "carta_" plus value plus suit letter, while imazo and imanos use the bare
 * value-plus-letter form, with "-" for a played slot and " " for an empty one. The dealing methods
 * depend on order: iniciaCartasInd creates the arrays, barajaCartasInd fills icartas with a random
 * order of deck indices, and reparteCartas deals that order into imanos. The play checks and
 * actualizaJuegoInd share juego, the per-suit row bounds, while the counting methods read imanos
 * to find winners and points.
 */
package torrolia;

import java.util.ArrayList;
import java.util.Random;

public class L_Cartas {

    public ArrayList<ArrayList<String>> ibazas = new ArrayList<>();

    /**
     * juego[palo] holds the lowest and highest traduceNumeroInd index laid in that suit's row, and
     * -1 marks a row not started. The constructor starts every bound at -1.
     */
    public int[][] juego;
    /**
     * Indexed by suit and by traduceNumeroInd index; actualizaBloqueadas only ever sets entries to
     * true, and nothing here clears them.
     */
    public boolean[][] bloq;
    /**
     * Shuffle order: forty slots holding imazo indices as decimal strings, " " while unfilled;
     * barajaCartasInd puts each index 0 to 39 in exactly once.
     */
    public String[] icartas;
    /**
     * Four hands of ten slots in the bare spelling, where "-" marks a played card and " " an
     * undealt slot.
     */
    public String[][] imanos;
    public String[] imazo;
    /**
     * Next icartas position for reparteMasCartas; each call advances it by four, and
     * iniciaCartasInd does not reset it.
     */
    public int indiceActual;
    /**
     * Selection flags for mano slots 0 to 9, reached by index through the accessors below; the
     * unassigned ones also start false as Java field defaults.
     */
    boolean sel0 = false;
    boolean sel1 = false;
    boolean sel2 = false;
    boolean sel3;
    boolean sel4;
    boolean sel5;
    boolean sel6;
    boolean sel7;
    boolean sel8;
    boolean sel9;
    /**
     * Per-seat counters that reparteMasCartas raises by one per call.
     */
    public int[] manos = new int[4];

    /**
     * Ten-slot hand in the "carta_" spelling; its slots start null, so every slot must be set
     * before any method here calls equals on it.
     */
    public String[] mano = new String[10];

    public L_Cartas() {
        juego = new int[][]{{-1, -1}, {-1, -1}, {-1, -1}, {-1, -1}};
        bloq = new boolean[4][10];
        indiceActual = 0;
    }

    /**
     * Returns the lowest selected slot, or -1 when none is set; with slots 2 and 5 both selected
     * the answer is 2.
     */
    public int dameCartaSeleccionada() {
        int res = -1;
        if (sel0) {
            res = 0;
        } else if (sel1) {
            res = 1;
        } else if (sel2) {
            res = 2;
        } else if (sel3) {
            res = 3;
        } else if (sel4) {
            res = 4;
        } else if (sel5) {
            res = 5;
        } else if (sel6) {
            res = 6;
        } else if (sel7) {
            res = 7;
        } else if (sel8) {
            res = 8;
        } else if (sel9) {
            res = 9;
        }
        return res;
    }

    public boolean hayCartaSeleccionada() {
        return (sel0 || sel1 || sel2 || sel3 || sel4 || sel5 || sel6 || sel7 || sel8 || sel9);
    }

    public boolean getCartaSeleccionada(int cual) {
        return (cual == 0 ? sel0 : (cual == 1 ? sel1 : (cual == 2 ? sel2 : (cual == 3 ? sel3 : (cual == 4 ? sel4
                : (cual == 5 ? sel5 : (cual == 6 ? sel6 : (cual == 7 ? sel7 : (cual == 8 ? sel8 : (cual == 9 ? sel9 : false))))))))));
    }

    public int numeroCartas() {
        int res = 0;
        for (int i = 0; i < 10; i++) {
            if (!mano[i].equals(" ")) {
                res++;
            }
        }
        return res;
    }

    public void setCartaSeleccionada(int cual, boolean valor) {
        if (cual == 0) {
            sel0 = valor;
        } else if (cual == 1) {
            sel1 = valor;
        } else if (cual == 2) {
            sel2 = valor;
        } else if (cual == 3) {
            sel3 = valor;
        } else if (cual == 4) {
            sel4 = valor;
        } else if (cual == 5) {
            sel5 = valor;
        } else if (cual == 6) {
            sel6 = valor;
        } else if (cual == 7) {
            sel7 = valor;
        } else if (cual == 8) {
            sel8 = valor;
        } else if (cual == 9) {
            sel9 = valor;
        }

    }

    /**
     * Finds the five of oros in the "carta_" spelling and returns its first slot, or -1.
     */
    public int tieneCincoOros() {
        int res = -1;
        for (int i = 0; i < 10 && res == -1; i++) {
            if (mano[i].equals("carta_5o")) {
                res = i;
            }
        }
        return res;
    }

    /**
     * A 5 is allowed freely unless the hand holds the five of oros, in which case only that 5
     * (suit code 1) is allowed; any other value is judged against its suit's row by
     * puedeTirarFilaC.
     */
    public boolean puedeTirarCarta(String carta) {
        boolean res = false;
        if (dameNumero(carta) == 5) {
            if (tieneCincoOros() != -1) {
                if (damePalo(carta) == 1) {
                    res = true;
                }
            } else {
                res = true;
            }
        } else if (puedeTirarFilaC(dameNumero(carta), damePalo(carta))) {
            res = true;
        }
        return res;
    }

    /**
     * Unlike puedeTirarCarta, every 5 counts as playable here, even when the hand also holds the
     * five of oros.
     */
    public boolean puedeTirar() {
        boolean res = false;
        for (int i = 0; i < 10 && !res; i++) {
            if (!mano[i].equals(" ")) {
                String carta = mano[i];
                if (dameNumero(carta) == 5) {
                    res = true;
                } else {
                    if (puedeTirarFilaC(dameNumero(carta), damePalo(carta))) {
                        res = true;
                    }
                }
            }
        }
        return res;

    }

    /**
     * Takes a face value but compares it with bounds stored as traduceNumeroInd indices, and
     * answers false for a row not yet started; with bounds {4,4} a 4 passes since 4 >= 4 and a 6
     * passes since 4 <= 4. Values 5, 8 and 9 match no branch.
     */
    public boolean puedeTirarFilaC(int numero, int palo) {
        boolean enc = false;
        if (juego[palo][0] != -1) {
            if (numero == 1 || numero == 12) {
                enc = true;
            } else if (numero == 2 && juego[palo][0] >= 2) {
                enc = true;
            } else if (numero == 3 && juego[palo][0] >= 3) {
                enc = true;
            } else if (numero == 4 && juego[palo][0] >= 4) {
                enc = true;
            } else if (numero == 6 && juego[palo][1] <= 4) {
                enc = true;
            } else if (numero == 7 && juego[palo][1] <= 5) {
                enc = true;
            } else if (numero == 10 && juego[palo][1] <= 6) {
                enc = true;
            } else if (numero == 11 && juego[palo][1] <= 7) {
                enc = true;
            }
        }
        return enc;
    }

    /**
     * Sort key that weights the face value by suit (e 1, o 100, b 2000, c 30000); since the
     * highest value is 12, each suit's keys stay below the next suit's, e.g. "carta_12o" gives
     * 1200 and "carta_1b" gives 2000. " " gives 0.
     */
    public int dameNumeroPalo(String carta) {
        int i;
        if (carta.equals(" ")) {
            i = 0;
        } else {
            int palo = damePalo(carta);
            if (palo == 0) {
                palo = 1;
            } else if (palo == 1) {
                palo = 100;
            } else if (palo == 2) {
                palo = 2000;
            } else if (palo == 3) {
                palo = 30000;
            }
            i = Integer.parseInt((String) carta.subSequence(6, carta.length() - 1)) * palo;
        }
        return i;
    }

    /**
     * The value is the text between the six-character "carta_" prefix and the final suit letter,
     * so "carta_10e" yields 10.
     */
    public int dameNumero(String carta) {
        return (carta.equals(" ") ? 0 : (Integer.parseInt((String) carta.subSequence(6, carta.length() - 1))));
    }

    /**
     * Reads only the last letter: e is 0, o is 1, b is 2 and anything else is 3, so the method
     * works for both spellings.
     */
    public int damePalo(String carta) {
        return (carta.charAt(carta.length() - 1) == 'e' ? 0
                : (carta.charAt(carta.length() - 1) == 'o' ? 1 : (carta.charAt(carta.length() - 1) == 'b' ? 2 : 3)));
    }

    /**
     * Pushes empty slots to the end without keeping card order: for [" ", A, B] the first slot
     * swaps with A and then with B, giving [B, " ", A], and the next pass gives [B, A, " "].
     */
    public void ordenaCartasVacias() {
        for (int i = 0; i < 9; i++) {
            int x = i + 1;
            if (mano[i].equals(" ")) {
                for (; x < 10; x++) {
                    if (!mano[x].equals(" ")) {
                        intercambiaCartas(mano[i], mano[x], i, x);
                    }
                }
            }
        }

    }

    /**
     * Exchange sort ascending by face value; empty slots are neither moved nor compared, so the
     * result is fully ordered only when empties already sit at the end.
     */
    public void ordenaCartasNumero() {
        for (int i = 0; i < 9; i++) {
            int x = i + 1;
            if (!mano[i].equals(" ")) {
                while (x < 10) {

                    if (!mano[x].equals(" ") && dameNumero(mano[i]) > dameNumero(mano[x])) {
                        intercambiaCartas(mano[i], mano[x], i, x);
                    }
                    x = x + 1;
                }

            }
        }
    }

    /**
     * Same exchange pass with the dameNumeroPalo key, which groups the cards by suit and orders
     * them by value within each suit.
     */
    public void ordenaCartasNumeroPalo() {
        for (int i = 0; i < 9; i++) {
            int x = i + 1;
            if (!mano[i].equals(" ")) {
                while (x < 10) {
                    if (!mano[x].equals(" ") && dameNumeroPalo(mano[i]) > dameNumeroPalo(mano[x])) {
                        intercambiaCartas(mano[i], mano[x], i, x);
                    }
                    x = x + 1;
                }
            }
        }
    }

    /**
     * Swaps two mano slots; the first argument must be the current content of mano[numMenor],
     * since that is what gets written to numMayor.
     */
    public void intercambiaCartas(String cartaMenor, String cartaMayor, int numMenor, int numMayor) {

        String aux = cartaMenor;
        mano[numMenor] = mano[numMayor];
        mano[numMayor] = aux;
    }

    public boolean puedeTirarInd(int id_jug) {
        boolean res = false;
        for (int i = 0; i < 10 && !res; i++) {
            String carta = imanos[id_jug][i];
            if (!carta.equals("-") && !carta.equals(" ")) {
                if (puedeTirarCartaInd(id_jug, carta)) {
                    res = true;
                }
            }
        }
        return res;
    }

    /**
     * Converts the value to its row index; the five of oros (index 4, suit 1) can always be
     * played, nothing else can be played until the oros row has a bound, after that any 5 can be
     * played, and any other card needs its own suit's row started and must pass puedeTirarFilaC.
     */
    public boolean puedeTirarCartaInd(int id_jug, String carta) {
        boolean res = false;
        int palo = damePalo(carta);
        int numero = L_Cartas.traduceNumeroInd(Integer.valueOf(carta.substring(0, carta.length() - 1)));
        if (numero == 4 && palo == 1) {
            res = true;
        } else if (juego[1][1] == -1) {
        } else {
            if (numero == 4) {
                res = true;
            } else if (juego[palo][1] != -1) {
                // Adding the prefix lets dameNumero parse the bare spelling, so the face value,
                // not the index, is passed on.
                res = puedeTirarFilaC(dameNumero("carta_" + carta), palo);
            }
        }
        return res;
    }

    /**
     * The first card of a row sets both bounds to 4, the 5's index, whatever the card is, which
     * relies on puedeTirarCartaInd letting only 5s into unstarted rows. After that, a higher index
     * raises the max and a lower one lowers the min: a "7e" on {4,4} gives {4,6}.
     */
    public void actualizaJuegoInd(String carta) {
        int palo = damePalo(carta);
        int numero = L_Cartas.traduceNumeroInd(Integer.valueOf(carta.substring(0, carta.length() - 1)));
        int min = Integer.valueOf(juego[palo][0]);
        int max = Integer.valueOf(juego[palo][1]);
        if (min == -1) {
            min = 4;
            max = 4;
        } else if (numero > 4) {
            max = numero;
        } else if (numero < 4) {
            min = numero;
        }
        juego[palo][0] = min;
        juego[palo][1] = max;
    }

    /**
     * Marks a card blocked when it cannot be played, its row has started, and the row bound on its
     * side already lies past it. A 7 (index 6) facing a max of 7 fails puedeTirarFilaC because 7
     * <= 5 is false, and 7 > 6, so its bloq entry is set. Hands must hold no " " slots, since
     * Integer.valueOf("") would throw.
     */
    public void actualizaBloqueadas() {
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                String carta = imanos[i][j];
                if (!carta.equals("-")) {
                    if (!carta.equals("-")) {
                        if (!puedeTirarCartaInd(i, carta) && juego[damePalo(carta)][0] != -1) {
                            int numero = L_Cartas.traduceNumeroInd(Integer.valueOf(carta.substring(0, carta.length() - 1)));
                            if (numero > 4) {
                                if (juego[damePalo(carta)][1] > numero) {
                                    bloq[damePalo(carta)][numero] = true;
                                }
                            } else {
                                if (juego[damePalo(carta)][0] < numero) {
                                    bloq[damePalo(carta)][numero] = true;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the first playable slot, or -1; like actualizaBloqueadas, it needs hands free of " "
     * slots.
     */
    public int posicionCartaTiraInd(int id_jug) {
        int res = -1;
        for (int i = 0; i < 10 && res == -1; i++) {
            String carta = imanos[id_jug][i];
            if (!carta.equals("-")) {
                if (!carta.equals("-")) {
                    if (puedeTirarCartaInd(id_jug, carta)) {
                        res = i;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Picks the playable card whose index lies farthest from the 5, keeping the earlier slot on
     * ties; a 12 (index 9, distance 5) wins over a 6 (index 5, distance 1).
     */
    public int posicionCartaTiraDistancia(int id_jug) {
        int res = -1;
        for (int i = 0; i < 10; i++) {//recorre mano
            String carta = imanos[id_jug][i];
            if (!carta.equals("-")) {
                if (!carta.equals("-")) {
                    if (puedeTirarCartaInd(id_jug, carta)) {
                        if (res != -1) {
                            int aux = L_Cartas.traduceNumeroInd(Integer.valueOf(imanos[id_jug][res].substring(0, imanos[id_jug][res].length() - 1)));
                            int aux1 = L_Cartas.traduceNumeroInd(Integer.valueOf(carta.substring(0, carta.length() - 1)));
                            if (distanciaAlCinco(aux1) > distanciaAlCinco(aux)) {
                                res = i;
                            }
                        } else {
                            res = i;
                        }
                    }
                }
            }
        }
        return res;
    }

    /**
     * Equals the absolute difference from 4 for indices 0 to 9, and gives 4 for anything else,
     * including -1.
     */
    public int distanciaAlCinco(int cual) {
        return (cual == 9 ? 5 : (cual == 8 ? 4 : (cual == 7 ? 3 : (cual == 6 ? 2 : (cual == 5 ? 1 : (cual == 4 ? 0 : (cual == 3 ? 1 : ((cual == 2 ? 2 : (cual == 1 ? 3 : 4))))))))));
    }

    /**
     * True while some suit row is not complete from index 0 to 9; an unstarted row, with bounds of
     * -1, also counts as open.
     */
    public boolean quedanEnJuego() {
        boolean enc = false;
        for (int cont = 0; !enc && cont < 4; cont++) {
            if (juego[cont][0] != 0) {
                enc = true;
            }
            if (juego[cont][1] != 9) {
                enc = true;
            }
        }
        return enc;
    }

    /**
     * Builds the deck in value order, with the suits e, o, b, c within each value, blanks the
     * shuffle order, and empties the four hands; the other dealing methods need these arrays to
     * exist.
     */
    public void iniciaCartasInd() {
        icartas = new String[40];
        imazo = new String[40];
        imanos = new String[4][10];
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

        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 10; j++) {
                imanos[i][j] = " ";
            }
        }
    }

    /**
     * Rejection sampling: draws 0 to 39 until every icartas slot holds a distinct index, so about
     * 40 times the 40th harmonic number, roughly 171 draws, are needed on average.
     */
    public void barajaCartasInd() {
        int min = 0;
        while (quedanHuecosInd()) {
            Random random = new Random();
            int alea = random.nextInt(40) + min;
            if (!yaEstaCartaInd(alea)) {
                insertaCartaInd(alea);
            }
        }
    }

    /**
     * Deals the whole shuffle in blocks of ten, icartas 0 to 9 to seat 0 up to 30 to 39 to seat 3,
     * so every hand gets ten cards and no slot stays " ".
     */
    public void reparteCartas() {
        int i;
        for (i = 0; i < 10; i++) {
            imanos[0][i] = imazo[Integer.parseInt(icartas[i])];
        }
        i = 10;
        int x = 0;
        while (i < 20) {
            imanos[1][x] = imazo[Integer.parseInt(icartas[i])];
            i++;
            x++;
        }
        i = 20;
        x = 0;
        while (i < 30) {
            imanos[2][x] = imazo[Integer.parseInt(icartas[i])];
            i++;
            x++;
        }
        i = 30;
        x = 0;
        while (i < 40) {
            imanos[3][x] = imazo[Integer.parseInt(icartas[i])];
            i++;
            x++;
        }
    }

    /**
     * Refills only the first "-" among slots 0 to 2 of each seat, in seat order, from
     * icartas[indiceActual]; indiceActual must be at most 36 on entry or the array index
     * overflows.
     */
    public void reparteMasCartas() {
        int i;
        boolean enc = false;
        for (i = 0; i < 3 && !enc; i++) {
            if (imanos[0][i].equals("-")) {
                imanos[0][i] = imazo[Integer.parseInt(icartas[indiceActual])];
                enc = true;
            }
        }
        // The counter and indiceActual advance even when no "-" slot was found, so that seat's
        // card is skipped.
        manos[0] += 1;
        indiceActual++;
        enc = false;
        for (i = 0; i < 3 && !enc; i++) {
            if (imanos[1][i].equals("-")) {
                imanos[1][i] = imazo[Integer.parseInt(icartas[indiceActual])];
                enc = true;
            }
        }
        manos[1] += 1;
        indiceActual++;
        enc = false;
        for (i = 0; i < 3 && !enc; i++) {
            if (imanos[2][i].equals("-")) {
                imanos[2][i] = imazo[Integer.parseInt(icartas[indiceActual])];
                enc = true;
            }
        }
        manos[2] += 1;
        indiceActual++;
        enc = false;
        for (i = 0; i < 3 && !enc; i++) {
            if (imanos[3][i].equals("-")) {
                imanos[3][i] = imazo[Integer.parseInt(icartas[indiceActual])];
                enc = true;
            }
        }
        manos[3] += 1;
        indiceActual++;
    }

    /**
     * Writes into the first " " slot and ends the loop by setting i to 40; when no slot is free
     * nothing changes.
     */
    public void insertaCartaInd(int carta) {
        for (int i = 0; i < 40; i++) {
            if (icartas[i].equals(" ")) {
                icartas[i] = "" + carta;
                i = 40;
            }
        }
    }

    public boolean yaEstaCartaInd(int carta) {
        boolean res = false;
        for (int i = 0; i < 40 && !res; i++) {
            if (icartas[i].equals("" + carta)) {
                res = true;
            }
        }
        return res;

    }

    public boolean quedanHuecosInd() {
        boolean res = false;;
        for (int i = 0; i < 40 && !res; i++) {
            if (icartas[i].equals(" ")) {
                res = true;
            }
        }
        return res;
    }

    public int posicionCincoOrosInd(String[] mano) {
        int res = -1;
        for (int i = 0; i < 10 && res == -1; i++) {
            if (mano[i].equals("5o")) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns the first seat holding the five of oros; after reparteCartas all forty cards are in
     * hands, so exactly one seat matches.
     */
    public int quienEmpiezaInd() {
        int res = -1;
        for (int i = 0; i < 4 && res == -1; i++) {
            if (posicionCincoOrosInd(imanos[i]) != -1) {
                res = i;
            }
        }
        return res;
    }

    /**
     * True when two or more seats share the lowest card count.
     */
    public boolean hayEmpate() {
        int cont = 0;
        int min = menosCartas();
        for (int i = 0; i < 4; i++) {
            if (numeroCartasInd(i) == min) {
                cont++;
            }
        }
        return cont > 1;
    }

    /**
     * Every seat tied at the minimum counts as winning.
     */
    public boolean ganaPartida(int id_jug) {
        return numeroCartasInd(id_jug) == menosCartas();
    }

    public int cuantosGanan() {
        int cont = 0;
        int min = menosCartas();
        for (int i = 0; i < 4; i++) {
            if (numeroCartasInd(i) == min) {
                cont++;
            }
        }
        return cont;
    }

    /**
     * Starts from 10, the hand size, so the result lies between 0 and 10.
     */
    public int menosCartas() {
        int min = 10;
        for (int i = 0; i < 4; i++) {
            if (numeroCartasInd(i) < min) {
                min = numeroCartasInd(i);
            }
        }
        return min;
    }

    /**
     * Looks only at slots 0 to 2 and answers false for suit -1.
     */
    public boolean tieneDePaloInd(int palo, int quien) {
        boolean res = false;
        if (palo != -1) {
            for (int i = 0; i < 3; i++) {
                if (!imanos[quien][i].equals(" ")) {
                    if (!imanos[quien][i].equals("-")) {
                        if (damePalo(imanos[quien][i]) == palo) {
                            res = true;
                        }
                    }
                }
            }
            return res;
        }
        return res;
    }

    /**
     * Returns the last of slots 0 to 2 holding the suit, or 0 when none does, which looks the same
     * as slot 0, so check tieneDePaloInd first.
     */
    public int dameDePaloInd(int palo, int quien) {
        int res = 0;
        for (int i = 0; i < 3; i++) {
            if (!imanos[quien][i].equals(" ")) {
                if (!imanos[quien][i].equals("-")) {
                    if (damePalo(imanos[quien][i]) == palo) {
                        res = i;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Same check over mano's first three slots; quien plays no part.
     */
    public boolean tieneDePalo(int palo, int quien) {
        boolean res = false;
        if (palo != -1) {
            for (int i = 0; i < 3; i++) {
                if (!mano[i].equals(" ")) {
                    if (!mano[i].equals("-")) {
                        if (damePalo(mano[i]) == palo) {
                            res = true;
                        }
                    }
                }
            }
            return res;
        }
        return res;
    }

    public int dameDePalo(int palo, int quien) {
        int res = 0;
        for (int i = 0; i < 3; i++) {
            if (!mano[i].equals(" ")) {
                if (!mano[i].equals("-")) {
                    if (damePalo(mano[i]) == palo) {
                        res = i;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Maps face values to contiguous row indices: 1 to 7 become 0 to 6, 10 becomes 7, 11 becomes
     * 8, 0 becomes -1, and any other value, 12 included, becomes 9.
     */
    public static int traduceNumeroInd(int cual) {
        int i;
        if (cual == 0) {
            i = -1;
        } else if (cual == 1) {
            i = 0;
        } else if (cual == 2) {
            i = 1;
        } else if (cual == 3) {
            i = 2;
        } else if (cual == 4) {
            i = 3;
        } else if (cual == 5) {
            i = 4;
        } else if (cual == 6) {
            i = 5;
        } else if (cual == 7) {
            i = 6;
        } else {
            i = cual == 10 ? 7 : (cual == 11 ? 8 : 9);
        }
        return i;
    }

    /**
     * Marks every matching slot in imanos as "-"; for seat 0 it also blanks, with " ", the mano
     * card whose text after "carta_" matches.
     */
    public void actualizaManoInd(String carta, int id_jug) {
        int i;
        for (i = 0; i < 10; i++) {
            if (imanos[id_jug][i].equals(carta)) {
                imanos[id_jug][i] = "-";
            }
        }
        if (id_jug == 0) {
            for (i = 0; i < 10; i++) {
                if (!mano[i].equals(" ")) {
                    if (mano[i].substring(6).equals(carta)) {
                        mano[i] = " ";
                    }
                }
            }
        }
    }

    /**
     * Counts slots that are neither played nor empty.
     */
    public int numeroCartasInd(int id_jug) {
        int res = 0;
        for (int i = 0; i < 10; i++) {
            if (imanos[id_jug][i].equals("-")) {
            } else {
                if (!imanos[id_jug][i].equals(" ")) {
                    res++;
                }
            }
        }
        return res;
    }

    /**
     * Points are the cards the other three seats still hold; with 3, 0 and 5 left the result is 8.
     */
    public int puntosGanaInd(int id_jug) {
        int cont = 0;
        for (int i = 0; i < 4; i++) {
            if (i != id_jug) {
                cont += numeroCartasInd(i);
            }
        }
        return cont;
    }

}
