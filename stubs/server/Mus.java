package server;

import java.util.ArrayList;
import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): Mus (/cc_mus), teams of seats 0+2 and 1+3.
 * 40 cards, 4 per seat. Each hand: the "Mus?" question from the mano ("banca") on (fase 0, num 0
 * Mus, 1 Corto); when all four say Mus, each discards "[cards]" and gets as many new ones (fase -1);
 * after a Corto the lances (fase 1): toca 0 Grande, 1 Chica, 2 Pares? and 4 Juego? (each seat's
 * yes/no, said by the server one seat a poll), 3 Pares, 5 Juego or 6 Punto. Bets: num 0 paso,
 * n envido (or "subo" n over the rival's bet), 1000 órdago, -2 veo. The apuestas of both teams are
 * kept per lance and counted at the end of the hand: equal bets go to the lance's winner, unequal
 * ones give the higher bettor the lower bet (at least 1), no bets give 1 in Grande, Chica and
 * Punto; Pares and Juego add their value to the winner. An accepted órdago wins the vaca at once.
 * A team reaching punt_vaca (30 or 40) wins the vaca: gana is set and finales shows the hands.
 * Rule of the automatic seats: Mus, discard the lowest card, Paso; they answer the first envite of
 * a lance with "subo 2" and an órdago with "veo". A person who lets the time run out says Corto
 * and Paso.
 */
public class Mus implements Juego {

	static final int[] NUMEROS = {1, 2, 3, 4, 5, 6, 7, 10, 11, 12};
	static final String PALOS = "oceb";

	private final String[][] manos = new String[4][4];
	private final ArrayList<String> mazo = new ArrayList<String>(), descartes = new ArrayList<String>();
	private final int[][] apuestas = new int[5][2];
	private final int[][] tanteo = new int[5][2];
	private final int[] puntos = new int[2], vacas = new int[2];
	/** Seats still to speak in the lance, in order. */
	private final ArrayList<Integer> cola = new ArrayList<Integer>();
	private int banca = 3, fase, toca, habla, gana = -1, envites;
	private int decision = 0, decisionFase = -2, decisionQuien = -1, decisionToca = -1;
	/** A turn shown as habla -1 for one poll, so the client sees the turn move on. */
	private boolean pausa;
	private boolean hayFinales;
	/** Points of a vaca: the table's punt_vaca, 30 or 40. */
	private int vaca;

	@Override
	public void nuevaPartida(Mesa mesa) {
		vaca = mesa.ajuste("punt_vaca") == 40 ? 40 : 30;
		puntos[0] = puntos[1] = 0;
		for (int[] t : tanteo) t[0] = t[1] = 0;
		gana = -1;
		hayFinales = false;
		nuevaMano();
	}

	private void nuevaMano() {
		mazo.clear();
		descartes.clear();
		for (int p = 0; p < 4; p++) for (int n : NUMEROS) mazo.add(n + "" + PALOS.charAt(p));
		Collections.shuffle(mazo, Servidor.azar);
		for (int s = 0; s < 4; s++) for (int i = 0; i < 4; i++) manos[s][i] = roba();
		for (int[] a : apuestas) a[0] = a[1] = 0;
		banca = (banca + 1) % 4;
		fase = 0;
		toca = 0;
		habla = banca;
		pausa = false;
	}

	private String roba() {
		if (mazo.isEmpty()) {
			mazo.addAll(descartes);
			descartes.clear();
			Collections.shuffle(mazo, Servidor.azar);
		}
		return mazo.remove(0);
	}

	@Override
	public int turno() {
		return gana != -1 || pausa || toca == 2 || toca == 4 ? -1 : habla;
	}

	@Override
	public boolean terminada() {
		return gana != -1;
	}

	private void dice(int asiento, int num) {
		decision = num;
		decisionFase = fase;
		decisionQuien = asiento;
		decisionToca = toca;
	}

	@Override
	public boolean decision(Mesa mesa, int asiento, String texto, String num) {
		if (turno() != asiento) return false;
		int n;
		try {
			n = Integer.parseInt(num.trim());
		} catch (RuntimeException e) {
			return false;
		}
		if (fase == 0) {
			if (n != 0 && n != 1) return false;
			dice(asiento, n);
			if (n == 1) empiezaLance(0);
			else if (asiento == (banca + 3) % 4) {
				fase = -1;
				habla = banca;
			} else habla = (asiento + 1) % 4;
		} else if (fase == -1) {
			String[] cartas = texto.replace("[", "").replace("]", "").split(",");
			ArrayList<Integer> huecos = new ArrayList<Integer>();
			for (String c : cartas) {
				for (int i = 0; i < 4; i++) if (manos[asiento][i].equals(c.trim()) && !huecos.contains(i)) huecos.add(i);
			}
			if (huecos.size() != cartas.length || huecos.size() != n) return false;
			ArrayList<String> tiradas = new ArrayList<String>();
			for (int i : huecos) {
				tiradas.add(manos[asiento][i]);
				manos[asiento][i] = roba();
			}
			descartes.addAll(tiradas);
			dice(asiento, n);
			if (asiento == (banca + 3) % 4) fase = 0;
			habla = (asiento + 1) % 4;
		} else {
			int e = asiento % 2, r = 1 - e, l = columna();
			int[] a = apuestas[l];
			if (n == -2) {
				if (a[r] <= a[e]) return false;
				dice(asiento, n);
				a[e] = a[r];
				cierraLance();
			} else if (n == 0) {
				dice(asiento, n);
				cola.remove(0);
				if (cola.isEmpty()) cierraLance();
				else habla = cola.get(0);
			} else if (n > 0 && a[r] < 1000 && (n == 1000 || n < 1000 - a[r])) {
				dice(asiento, n);
				a[e] = n == 1000 ? 1000 : a[r] + n;
				envites++;
				cola.clear();
				for (int k = 1; k < 4; k++) {
					int s = (asiento + k) % 4;
					if (s % 2 == r && habla(s)) cola.add(s);
				}
				habla = cola.get(0);
			} else return false;
		}
		if (habla == asiento && gana == -1) pausa = true;
		return true;
	}

	@Override
	public void mueveSolo(Mesa mesa, int asiento) {
		boolean bot = mesa.automatico(asiento);
		if (fase == 0) {
			decision(mesa, asiento, "", bot ? "0" : "1");
		} else if (fase == -1) {
			int menor = 0;
			for (int i = 1; i < 4; i++) if (rango(manos[asiento][i]) < rango(manos[asiento][menor])) menor = i;
			decision(mesa, asiento, "[" + manos[asiento][menor] + "]", "1");
		} else {
			int[] a = apuestas[columna()];
			int e = asiento % 2;
			if (bot && a[1 - e] == 1000) decision(mesa, asiento, "", "-2");
			else if (bot && envites == 1 && a[e] == 0 && a[1 - e] > 0) decision(mesa, asiento, "", "2");
			else decision(mesa, asiento, "", "0");
		}
	}

	/** The pause, or one seat's "Pares?" / "Juego?" answer (decision_fase -3). */
	@Override
	public boolean avanza(Mesa mesa) {
		if (pausa) {
			pausa = false;
			return true;
		}
		if (gana != -1 || (toca != 2 && toca != 4)) return false;
		int antes = habla;
		decision = toca == 2 ? (pares(manos[habla]) > 0 ? 1 : 0) : (juego(manos[habla]) > 0 ? 1 : 0);
		decisionFase = -3;
		decisionQuien = habla;
		decisionToca = toca;
		if (habla == (banca + 3) % 4) {
			if (toca == 2) empiezaLance(3);
			else empiezaLance(5);
		} else habla = (habla + 1) % 4;
		if (habla == antes && gana == -1) pausa = true;
		return true;
	}

	/** Column of apuestas for the lance being bet: toca 3 → 2, 5 → 3, 6 → 4. */
	private int columna() {
		return toca == 3 ? 2 : toca == 5 ? 3 : toca == 6 ? 4 : toca;
	}

	/** May seat s speak in this lance (in Pares and Juego only who has them). */
	private boolean habla(int s) {
		if (toca == 3) return pares(manos[s]) > 0;
		if (toca == 5) return juego(manos[s]) > 0;
		return true;
	}

	/**
	 * Starts lance t (0, 1, 3 Pares, 5 Juego; 2 and 4 are the declarations before them). Pares and
	 * Juego are bet only when both teams have them; with none Juego becomes Punto; when the hand
	 * has no lance left it is counted.
	 */
	private void empiezaLance(int t) {
		fase = 1;
		toca = t;
		if (t == 2 || t == 4) {
			habla = banca;
			return;
		}
		if (t == 5 && !tienen(0, 5) && !tienen(1, 5)) toca = 6;
		if ((toca == 3 || toca == 5) && !(tienen(0, toca) && tienen(1, toca))) {
			siguiente();
			return;
		}
		envites = 0;
		cola.clear();
		for (int k = 0; k < 4; k++) if (habla((banca + k) % 4)) cola.add((banca + k) % 4);
		habla = cola.get(0);
	}

	private boolean tienen(int equipo, int t) {
		for (int s = equipo; s < 4; s += 2) if (t == 3 ? pares(manos[s]) > 0 : juego(manos[s]) > 0) return true;
		return false;
	}

	private void cierraLance() {
		int[] a = apuestas[columna()];
		if (a[0] == 1000 && a[1] == 1000) {
			int g = ganador(columna());
			tanteo[columna()][g] += Math.max(0, vaca - puntos[g]);
			puntos[g] = Math.max(puntos[g], vaca);
			fin(g);
			return;
		}
		siguiente();
	}

	private void siguiente() {
		if (toca == 0) empiezaLance(1);
		else if (toca == 1) empiezaLance(2);
		else if (toca == 3) empiezaLance(4);
		else cuenta();
	}

	/** End of the hand: every lance is counted, then the vaca or a new hand. */
	private void cuenta() {
		boolean juegoHay = tienen(0, 5) || tienen(1, 5);
		for (int l = 0; l < 5; l++) {
			if (l == 2 && !tienen(0, 3) && !tienen(1, 3)) continue;
			if ((l == 3 && !juegoHay) || (l == 4 && juegoHay)) continue;
			int g = ganador(l);
			int[] a = apuestas[l];
			int p = 0, q = 0;
			if (a[0] == a[1] && a[0] > 0) p = a[0];
			else if (a[0] != a[1]) {
				q = Math.max(1, Math.min(a[0], a[1]));
				tanteo[l][a[0] > a[1] ? 0 : 1] += q;
			} else if (l != 2 && l != 3) p = 1;
			for (int s = g; s < 4; s += 2) p += l == 2 ? pares(manos[s]) : l == 3 ? (juego(manos[s]) == 8 ? 3 : juego(manos[s]) > 0 ? 2 : 0) : 0;
			tanteo[l][g] += p;
		}
		for (int e = 0; e < 2; e++) {
			puntos[e] = 0;
			for (int l = 0; l < 5; l++) puntos[e] += tanteo[l][e];
		}
		int g = puntos[0] >= vaca && puntos[0] >= puntos[1] ? 0 : puntos[1] >= vaca ? 1 : -1;
		if (g != -1) fin(g);
		else nuevaMano();
	}

	private void fin(int g) {
		gana = g;
		vacas[g]++;
		hayFinales = true;
		habla = -1;
		pausa = false;
	}

	/** Team that wins lance l with the cards on the table; on a tie the seat nearer the mano. */
	private int ganador(int l) {
		int mejor = -1;
		for (int k = 0; k < 4; k++) {
			int s = (banca + k) % 4;
			if (mejor == -1 || compara(l, manos[s], manos[mejor]) > 0) mejor = s;
		}
		return mejor % 2;
	}

	static int rango(String c) {
		int n = Integer.parseInt(c.substring(0, c.length() - 1));
		return n == 2 ? 1 : n == 3 ? 12 : n;
	}

	static int valor(String c) {
		int n = rango(c);
		return n >= 10 ? 10 : n;
	}

	private static int[] ordenados(String[] m, boolean bajando) {
		int[] r = new int[4];
		for (int i = 0; i < 4; i++) r[i] = rango(m[i]);
		java.util.Arrays.sort(r);
		if (bajando) for (int i = 0; i < 2; i++) { int t = r[i]; r[i] = r[3 - i]; r[3 - i] = t; }
		return r;
	}

	/** Pares value: 0 none, 1 par, 2 medias, 3 duples. */
	static int pares(String[] m) {
		int[] r = ordenados(m, true);
		int iguales = 0;
		for (int i = 0; i < 3; i++) for (int j = i + 1; j < 4; j++) if (r[i] == r[j]) iguales++;
		return iguales == 1 ? 1 : iguales == 3 ? 2 : iguales >= 2 ? 3 : 0;
	}

	static int suma(String[] m) {
		int s = 0;
		for (String c : m) s += valor(c);
		return s;
	}

	/** Juego order: 8 for 31, 7 for 32, 6 for 40, then 37 down to 33; 0 without juego. */
	static int juego(String[] m) {
		int s = suma(m);
		return s == 31 ? 8 : s == 32 ? 7 : s == 40 ? 6 : s > 32 && s < 38 ? s - 32 : 0;
	}

	/** Greater than 0 when hand x beats hand y in lance l. */
	static int compara(int l, String[] x, String[] y) {
		if (l == 2 && pares(x) != pares(y)) return pares(x) - pares(y);
		if (l == 3) return juego(x) - juego(y);
		if (l == 4) return suma(x) - suma(y);
		int[] a = ordenados(x, l != 1), b = ordenados(y, l != 1);
		if (l == 2) {
			a = claves(a);
			b = claves(b);
		}
		for (int i = 0; i < 4; i++) if (a[i] != b[i]) return l == 1 ? b[i] - a[i] : a[i] - b[i];
		return 0;
	}

	/** The ranks that make the pares first (highest pair first), then the rest. */
	private static int[] claves(int[] r) {
		int[] c = new int[4];
		int k = 0;
		for (int i = 0; i < 4; i++) {
			int n = 0;
			for (int j = 0; j < 4; j++) if (r[j] == r[i]) n++;
			if (n > 1) c[k++] = r[i];
		}
		return c;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void escribeEstado(JSONObject r, Mesa mesa, int asiento) {
		r.put("habla", pausa ? -1 : habla);
		r.put("gana", gana);
		r.put("fase", fase);
		r.put("toca", gana != -1 ? -1 : toca);
		r.put("banca", banca);
		r.put("decision", decision);
		r.put("decision_fase", decisionFase);
		r.put("decision_quien", decisionQuien);
		r.put("decision_toca", decisionToca);
		JSONArray jugadores = (JSONArray) r.get("jugadores");
		JSONArray equipos = new JSONArray();
		for (int e = 0; e < 2; e++) {
			JSONObject o = new JSONObject();
			for (int k = 0; k < 2; k++) {
				o.put("nombre" + k, mesa.nombre(e + 2 * k));
				o.put("ima" + k, jugadores == null ? "" : ((JSONObject) jugadores.get(e + 2 * k)).get("ima"));
			}
			o.put("pequipo", puntos[e]);
			o.put("vequipo", vacas[e]);
			equipos.add(o);
		}
		r.put("equipos", equipos);
		JSONArray mano = new JSONArray(), num = new JSONArray(), finales = new JSONArray();
		for (int i = 0; i < 4; i++) {
			JSONObject o = new JSONObject();
			o.put("carta", manos[asiento][i]);
			mano.add(o);
			o = new JSONObject();
			o.put("num", 4);
			num.add(o);
			if (hayFinales) {
				o = new JSONObject();
				for (int k = 0; k < 4; k++) o.put("carta" + k, manos[i][k]);
				finales.add(o);
			}
		}
		r.put("mano", mano);
		r.put("manos", num);
		r.put("finales", finales);
		JSONArray aps = new JSONArray();
		for (int[] a : apuestas) {
			JSONObject o = new JSONObject();
			o.put("pequipo0", a[0]);
			o.put("pequipo1", a[1]);
			aps.add(o);
		}
		r.put("apuestas", aps);
		JSONArray recuento = new JSONArray();
		JSONObject o = new JSONObject();
		o.put("tipo", 0);
		o.put("res0", "");
		o.put("res1", "");
		recuento.add(o);
		for (int t = 1; t <= 7; t++) {
			o = new JSONObject();
			o.put("tipo", t);
			for (int e = 0; e < 2; e++) o.put("res" + e, "" + (t <= 5 ? tanteo[t - 1][e] : t == 6 ? puntos[e] : vacas[e]));
			recuento.add(o);
		}
		r.put("recuento", recuento);
	}
}
