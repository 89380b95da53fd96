package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): Culo (/cc_culo). 40 cards, 10 per seat; the
 * holder of the 2 of oros leads the first round, the culo of the last round leads the next. Cards
 * rank 2, 3, 4, 5, 6, 7, 10, 11, 12, 1. A play is one to four cards of one number ("[5o,5c]"); on a
 * cleared table any, else as many cards as the last play and of a higher number, or of the same
 * number (igualar), which skips the next seat (salto). tipo_reglas 1 and 3 forbid matching aces, 2
 * and 3 take away the salto. A seat may pass ("-") only when there is a play to beat. Once every
 * other seat still holding cards has passed (or been skipped) the table is cleared and the last
 * seat that played leads again (the next one if it has gone out). Seats without cards are skipped;
 * when one seat is left the round is over (habla -1 until the next deal), "resultado" holds the
 * finishing order and each seat adds 3 points for first, 2 for second, 1 for third.
 */
public class Culo implements Juego {

	private final ArrayList<ArrayList<String>> manos = new ArrayList<ArrayList<String>>();
	private final ArrayList<String> jugada = new ArrayList<String>();
	private final ArrayList<Integer> resultado = new ArrayList<Integer>();
	private final int[] puntos = new int[4];
	private int habla = -1, ultimo = -1, pases = 0, culo = -1;

	/** Strength of a card: 2 lowest, ace highest. */
	static int fuerza(String carta) {
		int n = Cinquillo.numero(carta);
		return n == 1 ? 10 : Cinquillo.hueco(n);
	}

	@Override
	public void nuevaPartida(Mesa mesa) {
		ArrayList<String> baraja = new ArrayList<String>();
		for (int p = 0; p < 4; p++) for (int n : Cinquillo.NUMEROS) baraja.add(n + "" + Cinquillo.PALOS.charAt(p));
		Collections.shuffle(baraja, Servidor.azar);
		manos.clear();
		for (int s = 0; s < 4; s++) {
			ArrayList<String> mano = new ArrayList<String>(baraja.subList(s * 10, s * 10 + 10));
			mano.sort((a, b) -> fuerza(a) != fuerza(b) ? fuerza(a) - fuerza(b) : Cinquillo.palo(a) - Cinquillo.palo(b));
			manos.add(mano);
			if (culo == -1 && mano.contains("2o")) habla = s;
		}
		if (culo != -1) habla = culo;
		jugada.clear();
		resultado.clear();
		ultimo = -1;
		pases = 0;
	}

	private boolean enJuego(int asiento) {
		return !resultado.contains(asiento) && !manos.get(asiento).isEmpty();
	}

	private int siguiente(int asiento) {
		for (int i = 1; i <= 4; i++) if (enJuego((asiento + i) % 4)) return (asiento + i) % 4;
		return -1;
	}

	private int enJuego() {
		int n = 0;
		for (int s = 0; s < 4; s++) if (enJuego(s)) n++;
		return n;
	}

	@Override
	public int turno() {
		return habla;
	}

	@Override
	public boolean terminada() {
		return habla == -1;
	}

	/** Whether these cards (held, one number) may go on the table under tipo_reglas. */
	private boolean vale(Mesa mesa, ArrayList<String> mano, ArrayList<String> cartas) {
		if (cartas.isEmpty() || cartas.size() > 4 || !mano.containsAll(cartas)) return false;
		for (String c : cartas) if (Cinquillo.numero(c) != Cinquillo.numero(cartas.get(0)) || Collections.frequency(cartas, c) > 1) return false;
		if (jugada.isEmpty()) return true;
		if (cartas.size() != jugada.size()) return false;
		int f = fuerza(cartas.get(0)), antes = fuerza(jugada.get(0));
		int reglas = mesa.ajuste("tipo_reglas");
		return f > antes || (f == antes && !(antes == 10 && (reglas == 1 || reglas == 3)));
	}

	@Override
	public boolean decision(Mesa mesa, int asiento, String decision, String num) {
		if (asiento != habla) return false;
		ArrayList<String> mano = manos.get(asiento);
		if (decision.equals("-")) {
			if (jugada.isEmpty()) return false;
			pases++;
			pasa(asiento);
			return true;
		}
		ArrayList<String> cartas = new ArrayList<String>(Arrays.asList(decision.replace("[", "").replace("]", "").split(",")));
		if (!vale(mesa, mano, cartas)) return false;
		boolean salto = !jugada.isEmpty() && fuerza(cartas.get(0)) == fuerza(jugada.get(0));
		int reglas = mesa.ajuste("tipo_reglas");
		mano.removeAll(cartas);
		jugada.clear();
		jugada.addAll(cartas);
		ultimo = asiento;
		pases = 0;
		if (mano.isEmpty()) resultado.add(asiento);
		if (enJuego() <= 1) {
			culo = siguiente(asiento);
			habla = -1;
			for (int i = 0; i < resultado.size(); i++) puntos[resultado.get(i)] += 3 - i;
			return true;
		}
		if (salto && reglas != 2 && reglas != 3) {
			pases++;
			asiento = siguiente(asiento);
		}
		pasa(asiento);
		return true;
	}

	/** The turn goes on from asiento; the table is cleared once all the others have passed. */
	private void pasa(int asiento) {
		if (pases >= enJuego() - (enJuego(ultimo) ? 1 : 0)) {
			jugada.clear();
			pases = 0;
			habla = enJuego(ultimo) ? ultimo : siguiente(ultimo);
		} else {
			habla = siguiente(asiento);
		}
	}

	/** The weakest play that is allowed, else a pass. */
	@Override
	public void mueveSolo(Mesa mesa, int asiento) {
		ArrayList<String> mano = manos.get(asiento);
		int cuantas = jugada.isEmpty() ? 1 : jugada.size();
		for (int i = 0; i + cuantas <= mano.size(); i++) {
			ArrayList<String> cartas = new ArrayList<String>(mano.subList(i, i + cuantas));
			if (vale(mesa, mano, cartas)) {
				decision(mesa, asiento, cartas.toString().replace(" ", ""), "" + cuantas);
				return;
			}
		}
		decision(mesa, asiento, "-", "0");
	}

	@Override
	@SuppressWarnings("unchecked")
	public void escribeEstado(JSONObject r, Mesa mesa, int asiento) {
		JSONArray mano = new JSONArray(), cuantas = new JSONArray(), juego = new JSONArray(), orden = new JSONArray(), tanteo = new JSONArray();
		ArrayList<String> propia = manos.get(asiento);
		for (int i = 0; i < 10; i++) {
			JSONObject o = new JSONObject();
			o.put("carta", i < propia.size() ? propia.get(i) : "-");
			mano.add(o);
		}
		for (String carta : jugada) {
			JSONObject o = new JSONObject();
			o.put("sjuego", carta);
			juego.add(o);
		}
		for (int s = 0; s < 4; s++) {
			JSONObject c = new JSONObject();
			c.put("num", manos.get(s).size());
			cuantas.add(c);
			JSONObject j = new JSONObject();
			j.put("jug", s < resultado.size() ? resultado.get(s) : -1);
			orden.add(j);
			JSONObject q = new JSONObject();
			q.put("pjug", puntos[s]);
			tanteo.add(q);
		}
		r.put("habla", habla);
		r.put("gana", habla == -1 && !resultado.isEmpty() ? resultado.get(0) : -1);
		r.put("mano", mano);
		r.put("manos", cuantas);
		r.put("juego", juego);
		r.put("resultado", orden);
		r.put("puntos", tanteo);
	}
}
