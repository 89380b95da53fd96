package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): Escoba (/cc_escoba). 40 cards; 3 to each seat
 * and 4 to the table, 3 more to each seat whenever all hands are empty, and the game ends when the
 * deck is out and the hands are empty. A move is the client's decision "[hand card,table
 * cards...]" with num the count: num 1 drops the hand card on the table, a larger num takes the
 * chosen table cards with it (the client checks no sum of 15, and neither does this stand-in).
 * A capture is shown for one poll (fase 1, habla the seat that took, baza the cards taken) before
 * the cards leave the table; one that leaves the table empty is an escoba. Bots, simulated players
 * and late persons drop their first card, or take the whole table when it already holds 12 cards
 * (the client draws no more). At the end the last seat that took gets what is left on the table,
 * and each seat scores its escobas plus one point for the most cards, the most oros, the most
 * sevens (none on a tie) and the 7 of oros; gana is the seat with most points (the lowest on a
 * tie), and recuento tells each seat's count.
 */
public class Escoba implements Juego {

	private final ArrayList<String> mazo = new ArrayList<String>(), mesa = new ArrayList<String>();
	private final ArrayList<ArrayList<String>> manos = new ArrayList<ArrayList<String>>();
	private final ArrayList<ArrayList<String>> bazas = new ArrayList<ArrayList<String>>();
	/** Cards of the capture on show (fase 1), hand card first. */
	private final ArrayList<String> baza = new ArrayList<String>();
	private final int[] escobas = new int[4], tanteo = new int[4];
	private final String[] recuento = new String[4];
	private int habla = -1, gana = -1, fase = 0, salida = 0, ultimoLleva = -1;

	@Override
	public void nuevaPartida(Mesa m) {
		mazo.clear();
		for (int p = 0; p < 4; p++) for (int n : Cinquillo.NUMEROS) mazo.add(n + "" + Cinquillo.PALOS.charAt(p));
		Collections.shuffle(mazo, Servidor.azar);
		manos.clear();
		bazas.clear();
		for (int s = 0; s < 4; s++) {
			manos.add(new ArrayList<String>());
			bazas.add(new ArrayList<String>());
			escobas[s] = 0;
			tanteo[s] = 0;
		}
		reparte();
		mesa.clear();
		for (int i = 0; i < 4; i++) mesa.add(mazo.remove(0));
		baza.clear();
		habla = salida;
		salida = (salida + 1) % 4;
		gana = -1;
		fase = 0;
		ultimoLleva = -1;
	}

	private void reparte() {
		for (int s = 0; s < 4; s++) for (int i = 0; i < 3; i++) manos.get(s).add(mazo.remove(0));
	}

	@Override
	public int turno() {
		return fase == 1 ? -1 : habla;
	}

	@Override
	public boolean terminada() {
		return gana != -1;
	}

	@Override
	public boolean decision(Mesa m, int asiento, String decision, String num) {
		if (asiento != habla || fase != 0) return false;
		String texto = decision.trim();
		if (texto.startsWith("[")) texto = texto.substring(1);
		if (texto.endsWith("]")) texto = texto.substring(0, texto.length() - 1);
		ArrayList<String> cartas = new ArrayList<String>();
		for (String c : texto.split(",")) if (!c.trim().isEmpty()) cartas.add(c.trim());
		if (cartas.isEmpty() || !manos.get(asiento).contains(cartas.get(0))) return false;
		if (num != null && !num.trim().equals(cartas.size() + "")) return false;
		if (new HashSet<String>(cartas).size() != cartas.size()) return false;
		if (!mesa.containsAll(cartas.subList(1, cartas.size()))) return false;
		manos.get(asiento).remove(cartas.get(0));
		mesa.add(cartas.get(0));
		if (cartas.size() == 1) {
			siguiente();
		} else {
			baza.addAll(cartas);
			fase = 1;
		}
		return true;
	}

	/** After a capture shown for one poll: the cards leave the table and play goes on. */
	@Override
	public boolean avanza(Mesa m) {
		if (fase != 1) return false;
		mesa.removeAll(baza);
		bazas.get(habla).addAll(baza);
		if (mesa.isEmpty()) escobas[habla]++;
		ultimoLleva = habla;
		baza.clear();
		fase = 0;
		siguiente();
		return true;
	}

	/** Next seat; deals again when every hand is empty, or ends the game when the deck is out too. */
	private void siguiente() {
		habla = (habla + 1) % 4;
		boolean vacias = true;
		for (ArrayList<String> mano : manos) if (!mano.isEmpty()) vacias = false;
		if (!vacias) return;
		if (!mazo.isEmpty()) reparte();
		else termina();
	}

	private void termina() {
		if (ultimoLleva != -1) bazas.get(ultimoLleva).addAll(mesa);
		mesa.clear();
		int[] cartas = new int[4], oros = new int[4], sietes = new int[4];
		for (int s = 0; s < 4; s++) {
			for (String c : bazas.get(s)) {
				cartas[s]++;
				if (c.endsWith("o")) oros[s]++;
				if (c.startsWith("7")) sietes[s]++;
			}
			tanteo[s] = escobas[s] + (bazas.get(s).contains("7o") ? 1 : 0);
		}
		for (int[] cuenta : new int[][] {cartas, oros, sietes}) {
			int max = Arrays.stream(cuenta).max().getAsInt(), cuantos = 0, quien = 0;
			for (int s = 0; s < 4; s++) if (cuenta[s] == max) { cuantos++; quien = s; }
			if (max > 0 && cuantos == 1) tanteo[quien]++;
		}
		gana = 0;
		for (int s = 0; s < 4; s++) {
			if (tanteo[s] > tanteo[gana]) gana = s;
			recuento[s] = escobas[s] + " esc, " + cartas[s] + " cartas, " + oros[s] + " oros, " + sietes[s] + " sietes"
				+ (bazas.get(s).contains("7o") ? ", 7 oros" : "");
		}
		habla = -1;
	}

	@Override
	public void mueveSolo(Mesa m, int asiento) {
		ArrayList<String> cartas = new ArrayList<String>();
		cartas.add(manos.get(asiento).get(0));
		if (mesa.size() >= 12) cartas.addAll(mesa);
		decision(m, asiento, "[" + String.join(",", cartas) + "]", null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void escribeEstado(JSONObject r, Mesa m, int asiento) {
		JSONArray mano = new JSONArray(), juego = new JSONArray(), cuantas = new JSONArray(), puntos = new JSONArray();
		JSONArray js = new JSONArray(), rs = new JSONArray();
		ArrayList<String> propia = manos.get(asiento);
		for (int i = 0; i < 3; i++) {
			JSONObject o = new JSONObject();
			o.put("carta", i < propia.size() ? propia.get(i) : "-");
			mano.add(o);
		}
		for (int i = 0; i < 12; i++) {
			JSONObject o = new JSONObject();
			o.put("sjuego", i < mesa.size() ? mesa.get(i) : " ");
			juego.add(o);
		}
		for (int s = 0; s < 4; s++) {
			JSONObject c = new JSONObject();
			c.put("num", manos.get(s).size());
			cuantas.add(c);
			JSONObject p = new JSONObject();
			p.put("pjug", gana == -1 ? escobas[s] : tanteo[s]);
			puntos.add(p);
			if (gana != -1) {
				JSONObject o = new JSONObject();
				o.put("nombre", m.nombre(s));
				o.put("ima", m.ima(s, m.base));
				o.put("texto", recuento[s]);
				rs.add(o);
			}
		}
		for (String c : baza) {
			JSONObject o = new JSONObject();
			o.put("sbaza", c);
			js.add(o);
		}
		r.put("mano", mano);
		r.put("juego", juego);
		r.put("manos", cuantas);
		r.put("puntos", puntos);
		r.put("baza", js);
		r.put("recuento", rs);
		r.put("fase", fase);
		r.put("habla", habla);
		r.put("gana", gana);
	}
}
