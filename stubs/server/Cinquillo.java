package server;

import java.util.ArrayList;
import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): Cinquillo (/cc_cinquillo) and, with cabron,
 * Cinquillo Cabrón (/cc_cabron), which adds "bloqueadas". 40 cards, 10 per seat; the holder of
 * the 5 of oros starts. A card is accepted by the same rules as the client's L_Cartas
 * (galmezo or torrolia); a seat with no playable card passes ("-"). The first seat with no cards
 * left wins (habla -1, gana that seat). In Cabrón blocked cards can never be played: when all four
 * pass in a row, the seat with the fewest cards wins (the lowest seat on a tie). The winner's
 * "puntos" pjug grows by the cards left in the other hands (as L_Cartas.puntosGanaInd counts),
 * summed over the games at the table.
 */
public class Cinquillo implements Juego {

	static final int[] NUMEROS = {1, 2, 3, 4, 5, 6, 7, 10, 11, 12};
	static final String PALOS = "eobc";

	private final boolean cabron;
	private final ArrayList<ArrayList<String>> manos = new ArrayList<ArrayList<String>>();
	/** Lowest and highest slot played per suit (slot 4 is the 5), -1 while the suit is closed. */
	private final int[] min = new int[4], max = new int[4];
	private final boolean[][] jugada = new boolean[4][10];
	private final int[] tanteo = new int[4];
	private int habla = -1, gana = -1, pases = 0;

	public Cinquillo(boolean cabron) {
		this.cabron = cabron;
	}

	static int hueco(int numero) {
		return numero <= 7 ? numero - 1 : numero - 3;
	}

	static int numero(String carta) {
		return Integer.parseInt(carta.substring(0, carta.length() - 1));
	}

	static int palo(String carta) {
		return PALOS.indexOf(carta.charAt(carta.length() - 1));
	}

	@Override
	public void nuevaPartida(Mesa mesa) {
		ArrayList<String> baraja = new ArrayList<String>();
		for (int p = 0; p < 4; p++) for (int n : NUMEROS) baraja.add(n + "" + PALOS.charAt(p));
		Collections.shuffle(baraja, Servidor.azar);
		manos.clear();
		for (int s = 0; s < 4; s++) {
			ArrayList<String> mano = new ArrayList<String>(baraja.subList(s * 10, s * 10 + 10));
			mano.sort((a, b) -> palo(a) != palo(b) ? palo(a) - palo(b) : numero(a) - numero(b));
			manos.add(mano);
			if (mano.contains("5o")) habla = s;
		}
		for (int p = 0; p < 4; p++) {
			min[p] = -1;
			max[p] = -1;
			for (int i = 0; i < 10; i++) jugada[p][i] = false;
		}
		gana = -1;
		pases = 0;
	}

	/** The client's puedeTirarCarta for this hand. */
	boolean puedeTirar(ArrayList<String> mano, String carta) {
		int n = numero(carta), p = palo(carta);
		if (n == 5) return !mano.contains("5o") || p == 1;
		if (cabron) {
			if (min[p] == -1) return false;
			if (n == 1 || n == 12) return true;
			if (n < 5) return min[p] >= n;
			return max[p] <= hueco(n) - 1;
		}
		if (n < 5) return min[p] == n;
		return max[p] == hueco(n) - 1;
	}

	private String primeraJugable(int asiento) {
		for (String carta : manos.get(asiento)) if (puedeTirar(manos.get(asiento), carta)) return carta;
		return null;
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
		if (asiento != habla) return false;
		ArrayList<String> mano = manos.get(asiento);
		if (decision.equals("-")) {
			if (primeraJugable(asiento) != null) return false;
			if (++pases < 4) {
				siguiente();
				return true;
			}
			int menos = 0;
			for (int s = 1; s < 4; s++) if (manos.get(s).size() < manos.get(menos).size()) menos = s;
			gana(menos);
			return true;
		}
		if (!mano.contains(decision) || !puedeTirar(mano, decision)) return false;
		int p = palo(decision), h = hueco(numero(decision));
		mano.remove(decision);
		jugada[p][h] = true;
		min[p] = min[p] == -1 ? h : Math.min(min[p], h);
		max[p] = Math.max(max[p], h);
		pases = 0;
		if (mano.isEmpty()) gana(asiento);
		else siguiente();
		return true;
	}

	private void gana(int asiento) {
		gana = asiento;
		habla = -1;
		for (int s = 0; s < 4; s++) if (s != asiento) tanteo[asiento] += manos.get(s).size();
	}

	private void siguiente() {
		habla = (habla + 1) % 4;
	}

	@Override
	public void mueveSolo(Mesa mesa, int asiento) {
		String carta = primeraJugable(asiento);
		decision(mesa, asiento, carta == null ? "-" : carta, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void escribeEstado(JSONObject r, Mesa mesa, int asiento) {
		JSONArray juego = new JSONArray(), bloqueadas = new JSONArray(), mano = new JSONArray();
		JSONArray cuantas = new JSONArray(), puntos = new JSONArray();
		for (int p = 0; p < 4; p++) {
			JSONObject o = new JSONObject();
			o.put("min", min[p]);
			o.put("max", max[p]);
			juego.add(o);
			JSONArray fila = new JSONArray();
			for (int i = 0; i < 10; i++) {
				JSONObject b = new JSONObject();
				b.put("bloq", min[p] != -1 && i > min[p] && i < max[p] && !jugada[p][i] ? 1 : 0);
				fila.add(b);
			}
			bloqueadas.add(fila);
			JSONObject c = new JSONObject();
			c.put("num", manos.get(p).size());
			cuantas.add(c);
			JSONObject q = new JSONObject();
			q.put("pjug", tanteo[p]);
			puntos.add(q);
		}
		ArrayList<String> propia = manos.get(asiento);
		for (int i = 0; i < 10; i++) {
			JSONObject o = new JSONObject();
			o.put("carta", i < propia.size() ? propia.get(i) : "-");
			mano.add(o);
		}
		r.put("juego", juego);
		if (cabron) r.put("bloqueadas", bloqueadas);
		r.put("mano", mano);
		r.put("manos", cuantas);
		r.put("puntos", puntos);
		r.put("habla", habla);
		r.put("gana", gana);
	}
}
