package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): one salon of one game, kept in memory. It
 * answers the salon services (status_salon, mens_salon, con_mesa, desc_mesa, desc_salon) and the
 * common part of the table services (quien_habla, decision_jug, mens_mesa, termina_partida); the
 * game's own state and moves are in its Juego.
 *
 * Filling a table: the person who joins an empty table becomes its admin, and the admin's
 * settings sent with each status_salon (bots, velocidad and the game's own) are kept while the
 * table waits. "bots" seats that many bots. Each status_salon of a person seated at a waiting
 * table seats one simulated player in a free seat, so one person reaches a full table (num 4)
 * after a few polls; then the table's Juego deals and the salon opens V_Mesa. A game with no
 * Juego registered keeps its tables below 4.
 */
public class Salon {

	/** A person who sent a request to this salon: id, name, points, last settings sent. */
	static class Jugador {
		String uuid, nombre = "jug";
		long puntos = 0, ultima;
		Map<String, String> campos = new HashMap<String, String>();
	}

	/** A person silent for this long (ms) leaves the salon and its table. */
	static long CADUCA = 60000;
	static final int MESAS = 10, MENSAJES = 30;

	public final int id;
	public final String nombre;
	final Mesa[] mesas = new Mesa[MESAS];
	final ArrayList<JSONObject> mensajes = new ArrayList<JSONObject>();
	final LinkedHashMap<String, Jugador> conectados = new LinkedHashMap<String, Jugador>();
	private final Supplier<Juego> fabrica;
	private final String[][] ajustes;

	public Salon(int id, String nombre, Supplier<Juego> fabrica, String[][] ajustes) {
		this.id = id;
		this.nombre = nombre;
		this.fabrica = fabrica;
		this.ajustes = ajustes;
		for (int i = 0; i < MESAS; i++) mesas[i] = new Mesa(i, ajustes);
	}

	/** Persons and simulated players in the salon (the "num_con" of the salon list). */
	public int numConectados() {
		int n = conectados.size();
		for (Mesa m : mesas) n += m.cuantos(Mesa.SIMULADO);
		return n;
	}

	static long ahora() {
		return System.currentTimeMillis() / 1000;
	}

	/** Registers or refreshes the person who sent uuid, with nombre and puntos when sent. */
	Jugador entra(Map<String, String> c) {
		String uuid = c.getOrDefault("uuid", "");
		Jugador j = conectados.get(uuid);
		if (j == null) {
			j = new Jugador();
			j.uuid = uuid;
			conectados.put(uuid, j);
		}
		if (c.get("nombre") != null) j.nombre = c.get("nombre");
		try {
			if (c.get("puntos") != null) j.puntos = Long.parseLong(c.get("puntos"));
		} catch (NumberFormatException e) {
		}
		j.ultima = System.currentTimeMillis();
		return j;
	}

	/** Drops the persons that sent nothing for CADUCA ms, and their seats. */
	private void caduca() {
		long t = System.currentTimeMillis();
		Iterator<Jugador> it = conectados.values().iterator();
		while (it.hasNext()) {
			Jugador j = it.next();
			if (t - j.ultima > CADUCA) {
				it.remove();
				sale(j.uuid);
			}
		}
	}

	private int mesaDe(String uuid) {
		for (int i = 0; i < MESAS; i++) if (mesas[i].sentado(uuid) != -1) return i;
		return -1;
	}

	private static int entero(String s, int defecto) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return defecto;
		}
	}

	/** Answers one salon or table service; null for a service this salon does not know. */
	public JSONObject atiende(String servicio, Map<String, String> c, String base) {
		caduca();
		switch (servicio) {
		case "status_salon": return status(c, base);
		case "mens_salon": return mensSalon(c, base);
		case "con_mesa": return conMesa(c, base);
		case "desc_mesa": return descMesa(c, base);
		case "desc_salon": return descSalon(c);
		case "quien_habla":
		case "decision_jug":
		case "mens_mesa":
		case "termina_partida": return servicioMesa(servicio, c, base);
		}
		return null;
	}

	// SALON

	@SuppressWarnings("unchecked")
	private JSONObject status(Map<String, String> c, String base) {
		Jugador j = entra(c);
		j.campos = c;
		int m = mesaDe(j.uuid);
		if (m != -1 && mesas[m].juego == null) {
			Mesa mesa = mesas[m];
			if (mesa.admin == mesa.sentado(j.uuid)) aplicaAjustes(mesa, c);
			llena(mesa, true);
		}
		JSONObject r = respuesta(j.uuid, base);
		r.put("mensajes", mensajesSalon());
		r.put("conectados", conectados(base));
		return r;
	}

	/** exito, error, mesas, estado (index of the caller's table or -1) and id_jug (its seat). */
	@SuppressWarnings("unchecked")
	private JSONObject respuesta(String uuid, String base) {
		JSONObject r = new JSONObject();
		r.put("exito", true);
		r.put("error", 0);
		JSONArray ms = new JSONArray();
		for (Mesa mesa : mesas) ms.add(mesa.json(base));
		r.put("mesas", ms);
		int m = mesaDe(uuid);
		r.put("estado", m);
		r.put("id_jug", m == -1 ? -1 : mesas[m].sentado(uuid));
		return r;
	}

	@SuppressWarnings("unchecked")
	private JSONArray mensajesSalon() {
		JSONArray a = new JSONArray();
		a.addAll(mensajes);
		return a;
	}

	@SuppressWarnings("unchecked")
	private JSONArray conectados(String base) {
		JSONArray a = new JSONArray();
		for (Jugador j : conectados.values()) {
			JSONObject o = new JSONObject();
			o.put("nombre", j.nombre);
			o.put("ima", Servidor.avatar(base, j.uuid));
			o.put("user_id", j.uuid);
			a.add(o);
		}
		for (Mesa mesa : mesas) {
			for (int i = 0; i < 4; i++) {
				if (mesa.asientos[i].tipo == Mesa.SIMULADO) {
					JSONObject o = new JSONObject();
					o.put("nombre", mesa.nombre(i));
					o.put("ima", mesa.ima(i, base));
					o.put("user_id", mesa.asientos[i].uuid);
					a.add(o);
				}
			}
		}
		return a;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject mensaje(String nombre, String ima, String texto, String uuid) {
		JSONObject o = new JSONObject();
		o.put("nombre", nombre);
		o.put("ima", ima);
		o.put("mensaje", texto);
		o.put("user_id", uuid);
		return o;
	}

	private static void anade(ArrayList<JSONObject> lista, JSONObject o) {
		lista.add(o);
		if (lista.size() > MENSAJES) lista.remove(0);
	}

	@SuppressWarnings("unchecked")
	private JSONObject mensSalon(Map<String, String> c, String base) {
		Jugador j = entra(c);
		String texto = c.getOrDefault("mensaje", "").trim();
		if (!texto.isEmpty()) anade(mensajes, mensaje(j.nombre, Servidor.avatar(base, j.uuid), texto, j.uuid));
		JSONObject r = new JSONObject();
		r.put("exito", true);
		r.put("error", 0);
		r.put("mensajes", mensajesSalon());
		return r;
	}

	/**
	 * Seats the caller at table id_mesa: the first free seat, or with id_equipo (Mus) the first
	 * free seat of that team (team 0 = seats 0 and 2, team 1 = seats 1 and 3). A refused join
	 * answers exito true, error 1, and estado -1 (or the table the caller already sits at).
	 */
	@SuppressWarnings("unchecked")
	private JSONObject conMesa(Map<String, String> c, String base) {
		Jugador j = entra(c);
		int m = entero(c.getOrDefault("id_mesa", ""), -1);
		int error = 1;
		if (m >= 0 && m < MESAS && mesaDe(j.uuid) == -1 && mesas[m].juego == null) {
			Mesa mesa = mesas[m];
			int equipo = entero(c.getOrDefault("id_equipo", ""), -1);
			int asiento = -1;
			for (int i = 0; i < 4 && asiento == -1; i++) {
				if (mesa.asientos[i].tipo == Mesa.LIBRE && (equipo == -1 || i % 2 == equipo)) asiento = i;
			}
			if (asiento != -1 && (fabrica != null || mesa.num() < 3)) {
				Mesa.Asiento a = new Mesa.Asiento();
				a.tipo = Mesa.PERSONA;
				a.uuid = j.uuid;
				a.nombre = j.nombre;
				a.puntos = j.puntos;
				mesa.asientos[asiento] = a;
				if (mesa.admin == -1) {
					mesa.admin = asiento;
					aplicaAjustes(mesa, j.campos);
				}
				llena(mesa, false);
				error = 0;
			}
		}
		JSONObject r = respuesta(j.uuid, base);
		r.put("error", error);
		r.put("mensajes", mensajesSalon());
		r.put("conectados", conectados(base));
		return r;
	}

	/** Leaves the table (salon and table both send it); the reply carries the salon's mesas. */
	private JSONObject descMesa(Map<String, String> c, String base) {
		Jugador j = entra(c);
		sale(j.uuid);
		return respuesta(j.uuid, base);
	}

	@SuppressWarnings("unchecked")
	private JSONObject descSalon(Map<String, String> c) {
		String uuid = c.getOrDefault("uuid", "");
		sale(uuid);
		conectados.remove(uuid);
		JSONObject r = new JSONObject();
		r.put("exito", true);
		r.put("error", 0);
		return r;
	}

	/**
	 * Takes the person off its table. During a game a simulated player takes the seat so the
	 * game goes on; a table left with no person is emptied. The admin passes to another person.
	 */
	void sale(String uuid) {
		int m = mesaDe(uuid);
		if (m == -1) return;
		Mesa mesa = mesas[m];
		int s = mesa.sentado(uuid);
		if (mesa.cuantos(Mesa.PERSONA) == 1) {
			mesa.limpia();
			return;
		}
		if (mesa.juego != null) mesa.sientaSimulado(s);
		else mesa.asientos[s] = new Mesa.Asiento();
		if (mesa.admin == s) {
			mesa.admin = -1;
			for (int i = 0; i < 4 && mesa.admin == -1; i++) if (mesa.asientos[i].tipo == Mesa.PERSONA) mesa.admin = i;
		}
	}

	/** Keeps the admin's bots (0..3), velocidad (0/1) and the game's own settings (Servidor.AJUSTES). */
	private void aplicaAjustes(Mesa mesa, Map<String, String> c) {
		mesa.numBots = Math.max(0, Math.min(3, entero(c.getOrDefault("bots", ""), mesa.numBots)));
		mesa.numVelocidad = Math.max(0, Math.min(1, entero(c.getOrDefault("velocidad", ""), mesa.numVelocidad)));
		for (String[] a : ajustes) {
			mesa.ajustes.put(a[1], entero(c.getOrDefault(a[0], ""), mesa.ajuste(a[1])));
		}
	}

	/**
	 * Seats as many bots as the setting asks (in free seats, else in place of simulated
	 * players), then, if unSimulado, one simulated player in a free seat. A full table starts.
	 */
	private void llena(Mesa mesa, boolean unSimulado) {
		int personas = mesa.cuantos(Mesa.PERSONA);
		int objetivo = Math.min(mesa.numBots, 4 - personas - (fabrica == null ? 1 : 0));
		while (mesa.cuantos(Mesa.BOT) > objetivo) {
			for (int i = 3; i >= 0; i--) {
				if (mesa.asientos[i].tipo == Mesa.BOT) {
					mesa.asientos[i] = new Mesa.Asiento();
					break;
				}
			}
		}
		while (mesa.cuantos(Mesa.BOT) < objetivo) {
			int i = mesa.primeroLibre();
			for (int k = 0; k < 4 && i == -1; k++) if (mesa.asientos[k].tipo == Mesa.SIMULADO) i = k;
			mesa.sientaBot(i);
		}
		if (fabrica == null) return;
		int libre = mesa.primeroLibre();
		if (unSimulado && libre != -1) mesa.sientaSimulado(libre);
		if (mesa.num() == 4) {
			mesa.juego = fabrica.get();
			nueva(mesa);
		}
	}

	// TABLE

	private void nueva(Mesa mesa) {
		for (Mesa.Asiento a : mesa.asientos) a.listo = 0;
		mesa.finVisto = false;
		mesa.juego.nuevaPartida(mesa);
		mesa.tiempo = ahora();
	}

	/** After a move: restarts the turn clock and marks the automatic seats ready at the end. */
	private void movido(Mesa mesa) {
		mesa.tiempo = ahora();
		if (mesa.juego.terminada() && !mesa.finVisto) {
			mesa.finVisto = true;
			for (int i = 0; i < 4; i++) mesa.asientos[i].listo = mesa.automatico(i) ? 1 : 0;
		}
	}

	/** At most one automatic move, or a new deal once the persons want to play again. */
	private void avanza(Mesa mesa) {
		Juego juego = mesa.juego;
		long pasado = ahora() - mesa.tiempo;
		if (juego.terminada()) {
			boolean todos = true, alguno = false;
			for (Mesa.Asiento a : mesa.asientos) {
				if (a.tipo == Mesa.PERSONA) {
					if (a.listo == 1) alguno = true;
					else todos = false;
				}
			}
			if (todos || (alguno && pasado >= 45 / mesa.velocidad())) nueva(mesa);
			return;
		}
		int t = juego.turno();
		if (t >= 0) {
			if (mesa.automatico(t) || pasado > 30 / mesa.velocidad() + 2) {
				juego.mueveSolo(mesa, t);
				movido(mesa);
			}
		} else if (juego.avanza(mesa)) {
			movido(mesa);
		}
	}

	@SuppressWarnings("unchecked")
	private JSONObject servicioMesa(String servicio, Map<String, String> c, String base) {
		Jugador j = entra(c);
		int m = entero(c.getOrDefault("id_mesa", ""), -1);
		Mesa mesa = m >= 0 && m < MESAS ? mesas[m] : null;
		int s = mesa == null ? -1 : mesa.sentado(j.uuid);
		if (s == -1 || mesa.juego == null) {
			JSONObject r = new JSONObject();
			r.put("exito", false);
			r.put("error", 1);
			return r;
		}
		Juego juego = mesa.juego;
		mesa.base = base;
		if (servicio.equals("quien_habla")) {
			avanza(mesa);
		} else if (servicio.equals("decision_jug")) {
			if (!juego.terminada() && juego.decision(mesa, s, c.getOrDefault("decision", ""), c.get("num"))) movido(mesa);
		} else if (servicio.equals("mens_mesa")) {
			String texto = c.getOrDefault("mensaje", "").trim();
			if (!texto.isEmpty()) anade(mesa.mensajes, mensaje(j.nombre, mesa.ima(s, base), texto, j.uuid));
		} else if (servicio.equals("termina_partida")) {
			if (juego.terminada()) {
				mesa.asientos[s].listo = 1;
				avanza(mesa);
			}
		}
		JSONObject r = new JSONObject();
		r.put("jugadores", mesa.jugadores(base));
		mesa.juego.escribeEstado(r, mesa, s);
		r.put("exito", true);
		JSONArray ms = new JSONArray();
		ms.addAll(mesa.mensajes);
		r.put("mensajes", ms);
		r.put("tiempo", mesa.tiempo);
		r.put("tserver", ahora());
		r.put("id_jugador", s);
		r.put("num_velocidad", mesa.velocidad());
		return r;
	}
}
