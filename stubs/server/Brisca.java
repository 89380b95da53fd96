package server;

import java.util.ArrayList;
import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): Brisca (/cc_brisca). 40 cards, 3 per seat;
 * the next card is turned up and its suit is "triunfo", and it is the last card drawn. The seat
 * after the last game's first seat leads. Each seat plays one card; when four are down the trick
 * goes to the highest trump, else to the highest card of the led suit (1, 3, 12, 11, 10, 7 ... 2),
 * its card points (1: 11, 3: 10, 12: 4, 11: 3, 10: 2) go to that seat, each seat draws a card
 * starting with the winner, and the winner leads. Once the deck is out it is "arrastre": a seat
 * holding the led suit must play it (as the client's V_Mesa checks). When every card is played
 * the game ends: habla -1, gana the seat with most points (the lowest seat on a tie).
 */
public class Brisca implements Juego {

	static final int[] NUMEROS = {1, 2, 3, 4, 5, 6, 7, 10, 11, 12};
	static final String PALOS = "eobc";

	private final ArrayList<ArrayList<String>> manos = new ArrayList<ArrayList<String>>();
	private final ArrayList<String> mazo = new ArrayList<String>();
	/** Cards of the trick in play order; the first was played by seat sale. */
	private final ArrayList<String> juego = new ArrayList<String>();
	private final int[] tanteo = new int[4];
	/** gana is the last trick's winner while playing; empieza 3 makes seat 0 lead the first game. */
	private int habla = -1, gana = -1, sale = 0, empieza = 3, triunfo = -1;

	static int numero(String carta) {
		return Integer.parseInt(carta.substring(0, carta.length() - 1));
	}

	static int palo(String carta) {
		return PALOS.indexOf(carta.charAt(carta.length() - 1));
	}

	/** Order within a suit: 1 highest, then 3, 12, 11, 10, 7 down to 2. */
	static int fuerza(String carta) {
		int n = numero(carta);
		return n == 1 ? 20 : n == 3 ? 19 : n;
	}

	static int valor(String carta) {
		switch (numero(carta)) {
			case 1: return 11;
			case 3: return 10;
			case 12: return 4;
			case 11: return 3;
			case 10: return 2;
			default: return 0;
		}
	}

	@Override
	public void nuevaPartida(Mesa mesa) {
		mazo.clear();
		for (int p = 0; p < 4; p++) for (int n : NUMEROS) mazo.add(n + "" + PALOS.charAt(p));
		Collections.shuffle(mazo, Servidor.azar);
		manos.clear();
		for (int s = 0; s < 4; s++) {
			manos.add(new ArrayList<String>(mazo.subList(0, 3)));
			mazo.subList(0, 3).clear();
			tanteo[s] = 0;
		}
		// The turned-up card goes under the deck, so it is the last one drawn.
		String vista = mazo.remove(0);
		mazo.add(vista);
		triunfo = palo(vista);
		juego.clear();
		empieza = (empieza + 1) % 4;
		sale = empieza;
		habla = empieza;
		gana = -1;
	}

	int inicial() {
		return juego.isEmpty() ? -1 : palo(juego.get(0));
	}

	boolean arrastre() {
		return mazo.isEmpty();
	}

	/** The client's check under arrastre: holding the led suit, only that suit may be played. */
	boolean puedeTirar(ArrayList<String> mano, String carta) {
		if (!mano.contains(carta)) return false;
		if (!arrastre() || inicial() == -1 || palo(carta) == inicial()) return true;
		for (String c : mano) if (palo(c) == inicial()) return false;
		return true;
	}

	@Override
	public int turno() {
		return habla;
	}

	@Override
	public boolean terminada() {
		return habla == -1 && gana != -1;
	}

	@Override
	public boolean decision(Mesa mesa, int asiento, String decision, String num) {
		if (asiento != habla || decision == null) return false;
		// The client sends "[7o]"; a bare "7o" is taken as well.
		String carta = decision.replace("[", "").replace("]", "").trim();
		ArrayList<String> mano = manos.get(asiento);
		if (!puedeTirar(mano, carta)) return false;
		mano.remove(carta);
		juego.add(carta);
		if (juego.size() < 4) habla = (habla + 1) % 4;
		else cierraBaza();
		return true;
	}

	private void cierraBaza() {
		int max = 0;
		for (int i = 1; i < 4; i++) {
			String c = juego.get(i), m = juego.get(max);
			if (palo(c) == palo(m) ? fuerza(c) > fuerza(m) : palo(c) == triunfo) max = i;
		}
		int ganador = (sale + max) % 4;
		for (String c : juego) tanteo[ganador] += valor(c);
		juego.clear();
		for (int i = 0; i < 4 && !mazo.isEmpty(); i++) manos.get((ganador + i) % 4).add(mazo.remove(0));
		gana = ganador;
		if (manos.get(ganador).isEmpty()) {
			habla = -1;
			gana = 0;
			for (int s = 1; s < 4; s++) if (tanteo[s] > tanteo[gana]) gana = s;
		}
		else {
			habla = ganador;
			sale = ganador;
		}
	}

	@Override
	public void mueveSolo(Mesa mesa, int asiento) {
		ArrayList<String> mano = manos.get(asiento);
		for (String carta : mano) {
			if (puedeTirar(mano, carta)) {
				decision(mesa, asiento, carta, "1");
				return;
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void escribeEstado(JSONObject r, Mesa mesa, int asiento) {
		JSONArray mano = new JSONArray(), mesaJuego = new JSONArray(), cuantas = new JSONArray(), puntos = new JSONArray();
		ArrayList<String> propia = manos.get(asiento);
		for (int i = 0; i < 3; i++) {
			JSONObject o = new JSONObject();
			o.put("carta", i < propia.size() ? propia.get(i) : "-");
			mano.add(o);
		}
		for (int i = 0; i < 4; i++) {
			JSONObject o = new JSONObject();
			o.put("sjuego", i < juego.size() ? juego.get(i) : " ");
			mesaJuego.add(o);
			JSONObject c = new JSONObject();
			c.put("num", manos.get(i).size());
			cuantas.add(c);
			JSONObject q = new JSONObject();
			q.put("pjug", tanteo[i]);
			puntos.add(q);
		}
		r.put("mano", mano);
		r.put("juego", mesaJuego);
		r.put("manos", cuantas);
		r.put("puntos", puntos);
		r.put("habla", habla);
		r.put("gana", gana);
		r.put("inicial", inicial());
		r.put("triunfo", triunfo);
		r.put("arrastre", arrastre());
	}
}
