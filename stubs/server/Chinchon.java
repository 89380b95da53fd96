package server;

import java.util.ArrayList;
import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): Chinchón (/cc_chinchon). 40 cards; each hand
 * deals 7 to every seat still in (points not above limite_puntos) and turns one up on the discard
 * pile; the first to move passes round the table from hand to hand. A turn: fase 0 draws ("mazo"
 * or "descarte"), fase 1 discards a card (num 1) or closes with it (num 2). A close is accepted
 * when the other seven cards are all in melds (cortar_con 1) or all but one (cortar_con 0); a meld
 * is 3 or 4 of one number, or 3 or more of one suit in a row (1-7, 10, 11, 12). After a close each
 * seat of the hand adds the value (its number) of its cards outside melds, as few as it can; the
 * closer adds its loose card, or -10 with all seven in melds. The hands are shown (finales, habla
 * -1, corta) for two polls, then the next hand is dealt. When at most one seat is left under the
 * limit the game is over and that seat wins (gana, -1 if none). An empty draw pile takes the
 * discards but the top one, shuffled.
 */
public class Chinchon implements Juego {

	private final ArrayList<ArrayList<String>> manos = new ArrayList<ArrayList<String>>();
	private final ArrayList<ArrayList<String>> finales = new ArrayList<ArrayList<String>>();
	private final ArrayList<String> mazo = new ArrayList<String>(), descartes = new ArrayList<String>();
	private final int[] puntos = new int[4];
	private int habla = -1, fase, corta = -1, gana = -1, sale, pausa, limite;
	private boolean terminada;

	static int numero(String carta) {
		return Cinquillo.numero(carta);
	}

	@Override
	public void nuevaPartida(Mesa mesa) {
		limite = mesa.ajuste("limite_puntos");
		for (int s = 0; s < 4; s++) puntos[s] = 0;
		gana = -1;
		terminada = false;
		sale = Servidor.azar.nextInt(4);
		reparte();
	}

	private boolean sigue(int asiento) {
		return puntos[asiento] <= limite;
	}

	private int siguiente(int asiento) {
		for (int i = 1; i <= 4; i++) if (sigue((asiento + i) % 4)) return (asiento + i) % 4;
		return -1;
	}

	private void reparte() {
		ArrayList<String> baraja = new ArrayList<String>();
		for (int p = 0; p < 4; p++) for (int n : Cinquillo.NUMEROS) baraja.add(n + "" + Cinquillo.PALOS.charAt(p));
		Collections.shuffle(baraja, Servidor.azar);
		manos.clear();
		finales.clear();
		for (int s = 0; s < 4; s++) {
			ArrayList<String> mano = new ArrayList<String>();
			if (sigue(s)) for (int i = 0; i < 7; i++) mano.add(baraja.remove(baraja.size() - 1));
			manos.add(mano);
			finales.add(new ArrayList<String>());
		}
		descartes.clear();
		descartes.add(baraja.remove(baraja.size() - 1));
		mazo.clear();
		mazo.addAll(baraja);
		if (!sigue(sale)) sale = siguiente(sale);
		habla = sale;
		sale = siguiente(sale);
		fase = 0;
		corta = -1;
	}

	/** A meld: 3 or 4 of one number, or 3 or more of one suit with no gap (7 is followed by 10). */
	static boolean combinacion(ArrayList<String> cartas) {
		if (cartas.size() < 3) return false;
		boolean grupo = true, escalera = true;
		ArrayList<Integer> huecos = new ArrayList<Integer>();
		for (String c : cartas) {
			if (numero(c) != numero(cartas.get(0))) grupo = false;
			if (Cinquillo.palo(c) != Cinquillo.palo(cartas.get(0))) escalera = false;
			huecos.add(Cinquillo.hueco(numero(c)));
		}
		Collections.sort(huecos);
		for (int i = 1; i < huecos.size(); i++) if (huecos.get(i) != huecos.get(i - 1) + 1) escalera = false;
		return grupo || escalera;
	}

	private static int valor(ArrayList<String> cartas) {
		int v = 0;
		for (String c : cartas) v += numero(c);
		return v;
	}

	/**
	 * The cards left outside melds in the best arrangement: the fewest (porCuenta), then the
	 * lowest value; or just the lowest value. The first card is loose or in a meld with others.
	 */
	static ArrayList<String> libres(ArrayList<String> cartas, boolean porCuenta) {
		if (cartas.isEmpty()) return new ArrayList<String>();
		String primera = cartas.get(0);
		ArrayList<String> resto = new ArrayList<String>(cartas.subList(1, cartas.size()));
		ArrayList<String> mejor = libres(resto, porCuenta);
		mejor.add(0, primera);
		for (int m = 3; m < (1 << resto.size()); m++) {
			ArrayList<String> junta = new ArrayList<String>(), quedan = new ArrayList<String>();
			junta.add(primera);
			for (int i = 0; i < resto.size(); i++) ((m & (1 << i)) != 0 ? junta : quedan).add(resto.get(i));
			if (combinacion(junta)) {
				ArrayList<String> v = libres(quedan, porCuenta);
				int antes = porCuenta ? mejor.size() * 1000 + valor(mejor) : valor(mejor);
				if ((porCuenta ? v.size() * 1000 + valor(v) : valor(v)) < antes) mejor = v;
			}
		}
		return mejor;
	}

	/** Points of the closer with this card: -1 when cortar_con does not let it close. */
	private int cierre(Mesa mesa, ArrayList<String> mano, String carta) {
		ArrayList<String> resto = new ArrayList<String>(mano);
		resto.remove(carta);
		ArrayList<String> sueltas = libres(resto, true);
		if (sueltas.size() > (mesa.ajuste("cortar_con") == 1 ? 0 : 1)) return -1;
		return sueltas.isEmpty() ? -10 : valor(sueltas);
	}

	@Override
	public int turno() {
		return habla;
	}

	@Override
	public boolean terminada() {
		return terminada;
	}

	@Override
	public boolean decision(Mesa mesa, int asiento, String decision, String num) {
		if (asiento != habla) return false;
		ArrayList<String> mano = manos.get(asiento);
		if (fase == 0) {
			if (decision.equals("mazo")) {
				if (mazo.isEmpty()) {
					String arriba = descartes.remove(descartes.size() - 1);
					mazo.addAll(descartes);
					Collections.shuffle(mazo, Servidor.azar);
					descartes.clear();
					descartes.add(arriba);
				}
				if (mazo.isEmpty()) return false;
				mano.add(mazo.remove(mazo.size() - 1));
			} else if (decision.equals("descarte") && !descartes.isEmpty()) {
				mano.add(descartes.remove(descartes.size() - 1));
			} else {
				return false;
			}
			fase = 1;
			return true;
		}
		if (!mano.contains(decision)) return false;
		if ("2".equals(num)) {
			int propios = cierre(mesa, mano, decision);
			if (propios == -1) return false;
			mano.remove(decision);
			for (int s = 0; s < 4; s++) {
				if (!manos.get(s).isEmpty()) {
					puntos[s] += s == asiento ? propios : valor(libres(manos.get(s), false));
					finales.get(s).addAll(manos.get(s));
				}
			}
			corta = asiento;
			habla = -1;
			pausa = 2;
			int quedan = 0, ultimo = -1;
			for (int s = 0; s < 4; s++) {
				if (sigue(s)) {
					quedan++;
					ultimo = s;
				}
			}
			if (quedan <= 1) {
				gana = ultimo;
				terminada = true;
			}
			return true;
		}
		if (!"1".equals(num)) return false;
		mano.remove(decision);
		descartes.add(decision);
		fase = 0;
		habla = siguiente(asiento);
		return true;
	}

	@Override
	public boolean avanza(Mesa mesa) {
		if (--pausa > 0) return false;
		reparte();
		return true;
	}

	/**
	 * Takes the discard when it leaves no more loose cards, else draws from the pile; closes when it
	 * can, else drops the loose card with the fewest near cards (same number, or same suit within two).
	 */
	@Override
	public void mueveSolo(Mesa mesa, int asiento) {
		ArrayList<String> mano = manos.get(asiento);
		if (fase == 0) {
			ArrayList<String> con = new ArrayList<String>(mano);
			if (!descartes.isEmpty()) con.add(descartes.get(descartes.size() - 1));
			boolean toma = con.size() > mano.size() && libres(con, true).size() < libres(mano, true).size();
			if (toma || !decision(mesa, asiento, "mazo", "0")) decision(mesa, asiento, "descarte", "0");
			return;
		}
		for (String carta : mano) {
			if (cierre(mesa, mano, carta) != -1) {
				decision(mesa, asiento, carta, "2");
				return;
			}
		}
		String tira = mano.get(0);
		int menos = 99;
		for (String carta : libres(mano, true)) {
			int cerca = 0;
			for (String otra : mano) {
				if (otra.equals(carta)) continue;
				if (numero(otra) == numero(carta) || (Cinquillo.palo(otra) == Cinquillo.palo(carta)
						&& Math.abs(Cinquillo.hueco(numero(otra)) - Cinquillo.hueco(numero(carta))) <= 2)) cerca++;
			}
			if (cerca * 100 - numero(carta) < menos) {
				menos = cerca * 100 - numero(carta);
				tira = carta;
			}
		}
		decision(mesa, asiento, tira, "1");
	}

	@Override
	@SuppressWarnings("unchecked")
	public void escribeEstado(JSONObject r, Mesa mesa, int asiento) {
		JSONArray mano = new JSONArray(), cuantas = new JSONArray(), juego = new JSONArray(), tanteo = new JSONArray(), vistas = new JSONArray();
		ArrayList<String> propia = manos.get(asiento);
		for (int i = 0; i < 8; i++) {
			JSONObject o = new JSONObject();
			o.put("carta", i < propia.size() ? propia.get(i) : "-");
			mano.add(o);
		}
		for (int s = 0; s < 4; s++) {
			JSONObject c = new JSONObject();
			c.put("num", manos.get(s).size());
			cuantas.add(c);
			JSONObject q = new JSONObject();
			q.put("pjug", puntos[s]);
			tanteo.add(q);
			JSONArray f = new JSONArray();
			if (habla == -1) {
				for (String carta : finales.get(s)) {
					JSONObject o = new JSONObject();
					o.put("carta", carta);
					f.add(o);
				}
			}
			vistas.add(f);
		}
		JSONObject arriba = new JSONObject();
		arriba.put("sjuego", descartes.isEmpty() ? "-" : descartes.get(descartes.size() - 1));
		juego.add(arriba);
		r.put("habla", habla);
		r.put("gana", gana);
		r.put("fase", fase);
		r.put("corta", corta);
		r.put("num_mazo", mazo.size());
		r.put("mano", mano);
		r.put("manos", cuantas);
		r.put("juego", juego);
		r.put("puntos", tanteo);
		r.put("finales", vistas);
	}
}
