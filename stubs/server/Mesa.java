package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): one table of a salon, kept in memory. Four
 * seats, each free, a person, a bot ("bot", "AVATAR_BOT") or a simulated player the server
 * makes up; the admin's settings; the table chat; and, once the table is full, its Juego.
 */
public class Mesa {

	public static final int LIBRE = 0, PERSONA = 1, BOT = 2, SIMULADO = 3;

	static final String[] NOMBRES = {"Lucia", "Mario", "Carmen", "Paco", "Rosa", "Julian",
		"Marta", "Andres", "Elena", "Tomas", "Pilar", "Nacho", "Irene", "Ramon", "Sara", "Luis"};

	/** One seat. uuid is the id the client sent (persons) or one the server made ("sim-3"). */
	public static class Asiento {
		public int tipo = LIBRE;
		public String uuid = "", nombre = "-";
		public long puntos = -1;
		public int listo = 0;
	}

	public final int id;
	public final Asiento[] asientos = new Asiento[4];
	public int admin = -1;
	public int numBots = 0;
	/** Salon value: 0 normal, 1 fast. The table sends numVelocidad + 1 as its divisor. */
	public int numVelocidad = 0;
	/** Each game's own settings, reply key to value (e.g. "num_bazas" 5), see Servidor.AJUSTES. */
	public final LinkedHashMap<String, Integer> ajustes = new LinkedHashMap<String, Integer>();
	public final ArrayList<JSONObject> mensajes = new ArrayList<JSONObject>();
	public Juego juego;
	/** Epoch seconds of the last move, deal or end of game (the reply's "tiempo"). */
	public long tiempo;
	/** Address of this server as the last table request named it, for the "ima" a game writes. */
	public String base = "";
	boolean finVisto;
	private final String[][] ajustesJuego;
	private static int simulados = 0;

	public Mesa(int id, String[][] ajustesJuego) {
		this.id = id;
		this.ajustesJuego = ajustesJuego;
		limpia();
	}

	/** Empties the table: all seats free, no admin, default settings, no chat, no game. */
	public void limpia() {
		for (int i = 0; i < 4; i++) asientos[i] = new Asiento();
		admin = -1;
		numBots = 0;
		numVelocidad = 0;
		ajustes.clear();
		for (String[] a : ajustesJuego) ajustes.put(a[1], Integer.valueOf(a[2]));
		mensajes.clear();
		juego = null;
		finVisto = false;
	}

	public int num() {
		int n = 0;
		for (Asiento a : asientos) if (a.tipo != LIBRE) n++;
		return n;
	}

	public int cuantos(int tipo) {
		int n = 0;
		for (Asiento a : asientos) if (a.tipo == tipo) n++;
		return n;
	}

	/** Seat of the person with this id, or -1. */
	public int sentado(String uuid) {
		for (int i = 0; i < 4; i++) if (asientos[i].tipo == PERSONA && asientos[i].uuid.equals(uuid)) return i;
		return -1;
	}

	/** True for bots and simulated players: the server moves for them. */
	public boolean automatico(int asiento) {
		int t = asientos[asiento].tipo;
		return t == BOT || t == SIMULADO;
	}

	public String nombre(int asiento) {
		return asientos[asiento].nombre;
	}

	public int ajuste(String clave) {
		Integer v = ajustes.get(clave);
		return v == null ? 0 : v.intValue();
	}

	/** The table's num_velocidad: a divisor of the turn time, so at least 1. */
	public int velocidad() {
		return numVelocidad + 1;
	}

	public void sientaBot(int i) {
		Asiento a = new Asiento();
		a.tipo = BOT;
		a.nombre = "bot";
		a.uuid = "bot";
		asientos[i] = a;
	}

	/** Seats a made-up player whose name is not yet at the table. */
	public void sientaSimulado(int i) {
		ArrayList<String> libres = new ArrayList<String>();
		for (String n : NOMBRES) {
			boolean usado = false;
			for (Asiento a : asientos) if (a.nombre.equals(n)) usado = true;
			if (!usado) libres.add(n);
		}
		Asiento a = new Asiento();
		a.tipo = SIMULADO;
		a.nombre = libres.get(Servidor.azar.nextInt(libres.size()));
		a.uuid = "sim-" + (++simulados);
		a.puntos = Servidor.azar.nextInt(500);
		asientos[i] = a;
	}

	public int primeroLibre() {
		for (int i = 0; i < 4; i++) if (asientos[i].tipo == LIBRE) return i;
		return -1;
	}

	/** "ima" of a seat: "" for a free seat, "AVATAR_BOT" for a bot, else an image on this server. */
	public String ima(int asiento, String base) {
		Asiento a = asientos[asiento];
		if (a.tipo == LIBRE) return "";
		if (a.tipo == BOT) return "AVATAR_BOT";
		return Servidor.avatar(base, a.uuid);
	}

	/** The table as the salon's "mesas" entry: num, num_bots, num_velocidad, admin, jugadores and the game's settings. */
	@SuppressWarnings("unchecked")
	public JSONObject json(String base) {
		JSONObject o = new JSONObject();
		o.put("num", num());
		o.put("num_bots", numBots);
		o.put("num_velocidad", numVelocidad);
		o.put("admin", admin);
		for (String k : ajustes.keySet()) o.put(k, ajustes.get(k));
		JSONArray js = new JSONArray();
		for (int i = 0; i < 4; i++) {
			JSONObject j = new JSONObject();
			j.put("nombre", asientos[i].nombre);
			j.put("ima", ima(i, base));
			j.put("puntos", asientos[i].puntos);
			js.add(j);
		}
		o.put("jugadores", js);
		return o;
	}

	/** The table state's "jugadores": 4 x nombre, ima, puntos, listo. */
	@SuppressWarnings("unchecked")
	public JSONArray jugadores(String base) {
		JSONArray js = new JSONArray();
		for (int i = 0; i < 4; i++) {
			JSONObject j = new JSONObject();
			j.put("nombre", asientos[i].nombre);
			j.put("ima", ima(i, base));
			j.put("puntos", asientos[i].puntos);
			j.put("listo", asientos[i].listo);
			js.add(j);
		}
		return js;
	}
}
