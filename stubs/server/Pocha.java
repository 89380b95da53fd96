package server;

import java.util.ArrayList;
import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): Pocha (/cc_pocha). A game is RONDAS rounds;
 * each round deals bazas_actual cards a seat (the table's "num_bazas" setting) from the 40-card
 * deck, and the suit of the last card of the deck is the trump (triunfo). Fase 0: from the banca
 * on, each seat bids (predice) 0..bazas_actual tricks; the last bidder may not make the total
 * equal bazas_actual. Fase 1: the banca leads, then the winner of each trick; a card is accepted
 * by the client's L_Cartas.puedeTirarCarta. The trick goes to the highest trump, else the
 * highest card of the led suit; fase 2 shows it (gana) for one poll. After the last trick of a
 * round a seat that made its bid scores 10 + 5 per trick, any other loses 5 per trick of
 * difference. After the last round the game ends: habla -2 and gana the top scorer (the lowest
 * seat on a tie). Bots and simulated players bid 0 or 1 (not the refused last bid) and play their
 * first card the rule accepts.
 */
public class Pocha implements Juego {

	static final int RONDAS = 4;
	/** Card ranks from lowest to highest, as L_Cartas.traduceNumeroInd orders them. */
	static final int[] ORDEN = {2, 4, 5, 6, 7, 10, 11, 12, 3, 1};

	private final ArrayList<ArrayList<String>> manos = new ArrayList<ArrayList<String>>();
	private final String[] juego = new String[4];
	private final int[] bazas = new int[4], predice = new int[4], tanteo = new int[4];
	private int habla = -1, gana = -1, fase = 0, banca = 0, triunfo = 0, inicial = -1;
	private int bazasActual = 5, ronda = 0;
	private boolean fin = false;

	static int rango(String carta) {
		int n = Cinquillo.numero(carta);
		for (int i = 0; i < ORDEN.length; i++) if (ORDEN[i] == n) return i;
		return -1;
	}

	@Override
	public void nuevaPartida(Mesa mesa) {
		for (int s = 0; s < 4; s++) tanteo[s] = 0;
		ronda = 0;
		fin = false;
		banca = Servidor.azar.nextInt(4);
		reparte(mesa);
	}

	private void reparte(Mesa mesa) {
		bazasActual = Math.max(1, Math.min(10, mesa.ajuste("num_bazas")));
		ArrayList<String> baraja = new ArrayList<String>();
		for (int p = 0; p < 4; p++) for (int n : Cinquillo.NUMEROS) baraja.add(n + "" + Cinquillo.PALOS.charAt(p));
		Collections.shuffle(baraja, Servidor.azar);
		triunfo = Cinquillo.palo(baraja.get(39));
		manos.clear();
		for (int s = 0; s < 4; s++) {
			ArrayList<String> mano = new ArrayList<String>(baraja.subList(s * bazasActual, (s + 1) * bazasActual));
			mano.sort((a, b) -> Cinquillo.palo(a) != Cinquillo.palo(b) ? Cinquillo.palo(a) - Cinquillo.palo(b) : rango(a) - rango(b));
			manos.add(mano);
			bazas[s] = 0;
			predice[s] = -1;
			juego[s] = " ";
		}
		fase = 0;
		habla = banca;
		gana = -1;
		inicial = -1;
	}

	/**
	 * The client's puedeTirarCarta: with more than one card, a hand that holds a trump higher than
	 * the highest trump on the table must play a higher trump, unless it can follow a led suit
	 * that is not the trump; a hand that holds the led suit must follow it.
	 */
	boolean puedeTirar(ArrayList<String> mano, String carta) {
		if (mano.size() <= 1) return true;
		int aux = -1;
		for (String j : juego) if (!j.equals(" ") && Cinquillo.palo(j) == triunfo) aux = Math.max(aux, rango(j));
		boolean mayor = false, deInicial = false;
		for (String c : mano) {
			if (Cinquillo.palo(c) == triunfo && rango(c) > aux) mayor = true;
			if (Cinquillo.palo(c) == inicial) deInicial = true;
		}
		int palo = Cinquillo.palo(carta);
		if (aux != -1 && mayor && (palo != triunfo || rango(carta) <= aux) && (inicial == triunfo || !deInicial)) return false;
		return !deInicial || palo == inicial;
	}

	@Override
	public int turno() {
		return fin || fase == 2 ? -1 : habla;
	}

	@Override
	public boolean terminada() {
		return fin;
	}

	private int suma() {
		int n = 0;
		for (int p : predice) if (p != -1) n += p;
		return n;
	}

	@Override
	public boolean decision(Mesa mesa, int asiento, String decision, String num) {
		if (asiento != turno()) return false;
		if (fase == 0) {
			int b;
			try {
				b = Integer.parseInt(decision.trim());
			} catch (NumberFormatException e) {
				return false;
			}
			boolean ultimo = (asiento + 1) % 4 == banca;
			if (b < 0 || b > bazasActual || (ultimo && suma() + b == bazasActual)) return false;
			predice[asiento] = b;
			if (ultimo) fase = 1;
			habla = (asiento + 1) % 4;
			return true;
		}
		ArrayList<String> mano = manos.get(asiento);
		if (!mano.contains(decision) || !puedeTirar(mano, decision)) return false;
		mano.remove(decision);
		juego[asiento] = decision;
		if (inicial == -1) inicial = Cinquillo.palo(decision);
		habla = (asiento + 1) % 4;
		for (String j : juego) if (j.equals(" ")) return true;
		gana = ganaBaza();
		bazas[gana]++;
		fase = 2;
		return true;
	}

	/** Seat of the highest trump on the table, else of the highest card of the led suit. */
	private int ganaBaza() {
		// After the fourth card habla is back at the seat that led.
		int mejor = habla;
		for (int k = 1; k < 4; k++) {
			int s = (habla + k) % 4, p = Cinquillo.palo(juego[s]), pm = Cinquillo.palo(juego[mejor]);
			if (p == pm ? rango(juego[s]) > rango(juego[mejor]) : p == triunfo) mejor = s;
		}
		return mejor;
	}

	/** After the pause of fase 2: the winner leads the next trick, or the round or game ends. */
	@Override
	public boolean avanza(Mesa mesa) {
		if (fase != 2 || fin) return false;
		for (int s = 0; s < 4; s++) juego[s] = " ";
		inicial = -1;
		habla = gana;
		gana = -1;
		fase = 1;
		if (!manos.get(0).isEmpty()) return true;
		for (int s = 0; s < 4; s++) tanteo[s] += bazas[s] == predice[s] ? 10 + 5 * bazas[s] : -5 * Math.abs(bazas[s] - predice[s]);
		if (++ronda < RONDAS) {
			banca = (banca + 1) % 4;
			reparte(mesa);
			return true;
		}
		fin = true;
		habla = -2;
		gana = 0;
		for (int s = 1; s < 4; s++) if (tanteo[s] > tanteo[gana]) gana = s;
		return true;
	}

	@Override
	public void mueveSolo(Mesa mesa, int asiento) {
		if (fase == 0) {
			int b = Servidor.azar.nextInt(2);
			if ((asiento + 1) % 4 == banca && suma() + b == bazasActual) b = 1 - b;
			decision(mesa, asiento, "" + b, null);
			return;
		}
		for (String carta : manos.get(asiento)) {
			if (puedeTirar(manos.get(asiento), carta)) {
				decision(mesa, asiento, carta, null);
				return;
			}
		}
	}

	@SuppressWarnings("unchecked")
	private static JSONArray lista(String clave, Object... valores) {
		JSONArray a = new JSONArray();
		for (Object v : valores) {
			JSONObject o = new JSONObject();
			o.put(clave, v);
			a.add(o);
		}
		return a;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void escribeEstado(JSONObject r, Mesa mesa, int asiento) {
		ArrayList<String> propia = manos.get(asiento);
		Object[] mano = new Object[10], cuantas = new Object[4], puntos = new Object[4];
		Object[] ganadas = new Object[4], dichas = new Object[4];
		for (int i = 0; i < 10; i++) mano[i] = i < propia.size() ? propia.get(i) : "-";
		for (int s = 0; s < 4; s++) {
			cuantas[s] = manos.get(s).size();
			puntos[s] = tanteo[s];
			ganadas[s] = bazas[s];
			dichas[s] = predice[s];
		}
		r.put("mano", lista("carta", mano));
		r.put("juego", lista("carta", (Object[]) juego.clone()));
		r.put("manos", lista("num", cuantas));
		r.put("puntos", lista("pjug", puntos));
		r.put("bazas", lista("pbazas", ganadas));
		r.put("predice", lista("pbazas", dichas));
		// In fase 2 nobody moves, but a negative habla would end the game on the client: the trick's
		// winner is sent, who leads next.
		r.put("habla", fin ? -2 : fase == 2 ? gana : habla);
		r.put("gana", gana);
		r.put("fase", fase);
		r.put("banca", banca);
		r.put("bazas_actual", bazasActual);
		r.put("num_bazas", mesa.ajuste("num_bazas"));
		r.put("inicial", inicial);
		r.put("triunfo", triunfo);
	}
}
