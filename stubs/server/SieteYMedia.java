package server;

import java.util.ArrayList;
import java.util.Collections;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): Siete y Media (/cc_siete). The banca deals one
 * card to each seat from the 40-card deck; that first card is the seat's centre card ("juego").
 * The seats after the banca speak in turn, then the banca: decision "1" takes another card, "0"
 * stands. Cards 1..7 count their number, 10, 11 and 12 half a point. A seat over seven and a half
 * is bust: its hand is shown ("finales") and the turn goes on. Once the banca has spoken the game
 * ends (habla -1, every hand shown) and gana is the seat closest to seven and a half without
 * going over, the banca winning ties and otherwise the seat that spoke first; 4 when every seat
 * is bust. The winner's "puntos" pjug counts the games won at the table. Bots and simulated
 * players ask while under five and a half. The next game moves the banca one seat on. The "num"
 * field of decision_jug is not read.
 */
public class SieteYMedia implements Juego {

	static final int[] NUMEROS = {1, 2, 3, 4, 5, 6, 7, 10, 11, 12};
	static final String PALOS = "eobc";
	/** Seven and a half and five and a half, counted in half points. */
	static final int SIETE_Y_MEDIA = 15, CINCO_Y_MEDIA = 11;

	private final ArrayList<String> baraja = new ArrayList<String>();
	private final ArrayList<ArrayList<String>> manos = new ArrayList<ArrayList<String>>();
	private final boolean[] vistas = new boolean[4];
	private final int[] tanteo = new int[4];
	private int banca = -1, habla = -1, gana = -1;

	/** Value of a hand in half points. */
	static int valor(ArrayList<String> mano) {
		int v = 0;
		for (String carta : mano) {
			int n = Integer.parseInt(carta.substring(0, carta.length() - 1));
			v += n <= 7 ? 2 * n : 1;
		}
		return v;
	}

	@Override
	public void nuevaPartida(Mesa mesa) {
		baraja.clear();
		for (int p = 0; p < 4; p++) for (int n : NUMEROS) baraja.add(n + "" + PALOS.charAt(p));
		Collections.shuffle(baraja, Servidor.azar);
		banca = banca == -1 ? Servidor.azar.nextInt(4) : (banca + 1) % 4;
		manos.clear();
		for (int s = 0; s < 4; s++) {
			ArrayList<String> mano = new ArrayList<String>();
			mano.add(baraja.remove(baraja.size() - 1));
			manos.add(mano);
			vistas[s] = false;
		}
		habla = (banca + 1) % 4;
		gana = -1;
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
		if (decision.equals("1")) {
			// The client draws at most 10 cards a seat.
			if (mano.size() == 10) return false;
			mano.add(baraja.remove(baraja.size() - 1));
			if (valor(mano) > SIETE_Y_MEDIA) {
				vistas[asiento] = true;
				siguiente();
			}
			return true;
		}
		if (decision.equals("0")) {
			siguiente();
			return true;
		}
		return false;
	}

	/** Passes the turn on; after the banca the game ends. */
	private void siguiente() {
		if (habla != banca) {
			habla = (habla + 1) % 4;
			return;
		}
		habla = -1;
		gana = 4;
		int mejor = -1;
		for (int k = 0; k < 4; k++) {
			int s = (banca + k) % 4;
			int v = valor(manos.get(s));
			if (v <= SIETE_Y_MEDIA && v > mejor) {
				mejor = v;
				gana = s;
			}
		}
		if (gana != 4) tanteo[gana]++;
		for (int s = 0; s < 4; s++) vistas[s] = true;
	}

	@Override
	public void mueveSolo(Mesa mesa, int asiento) {
		decision(mesa, asiento, valor(manos.get(asiento)) < CINCO_Y_MEDIA ? "1" : "0", null);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void escribeEstado(JSONObject r, Mesa mesa, int asiento) {
		JSONArray juego = new JSONArray(), mano = new JSONArray(), cuantas = new JSONArray();
		JSONArray finales = new JSONArray(), puntos = new JSONArray();
		for (int s = 0; s < 4; s++) {
			JSONObject o = new JSONObject();
			o.put("sjuego", manos.get(s).get(0));
			juego.add(o);
			JSONObject c = new JSONObject();
			c.put("num", manos.get(s).size());
			cuantas.add(c);
			JSONArray fila = new JSONArray();
			if (vistas[s]) {
				for (String carta : manos.get(s)) {
					JSONObject f = new JSONObject();
					f.put("carta", carta);
					fila.add(f);
				}
			}
			finales.add(fila);
			JSONObject q = new JSONObject();
			q.put("pjug", tanteo[s]);
			puntos.add(q);
		}
		ArrayList<String> propia = manos.get(asiento);
		for (int i = 0; i < 11; i++) {
			JSONObject o = new JSONObject();
			o.put("carta", i < propia.size() ? propia.get(i) : "-");
			mano.add(o);
		}
		r.put("juego", juego);
		r.put("mano", mano);
		r.put("manos", cuantas);
		r.put("finales", finales);
		r.put("puntos", puntos);
		r.put("banca", banca);
		r.put("habla", habla);
		r.put("gana", gana);
		r.put("fase", habla == -1 ? 1 : 0);
	}
}
