package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game server (not the real one): a plain HTTP server on 127.0.0.1 that
 * answers the form POSTs of the app with JSON, keeping everything in memory.
 *
 * - /txl_club and /txl_club/: version_code, novedades, denunciar_user.
 * - /punt_txl_club: guarda_puntos, top_puntos.
 * - /cc_cinquillo ... /cc_mus: version_code (salones), con_id_salon, then the salon and table
 *   services of Salon, with each table's game in a Juego (see Juego for how to add one).
 * - /avatar/<id>.png: a small plain-colour image, the "ima" of every person and simulated player.
 *
 * Start: java -cp <classes>:json-simple-1.1.1.jar server.Servidor [port] (8080 by default).
 * Tests: Servidor s = Servidor.start(8080); ... s.stop();
 */
public class Servidor {

	/** The app's Util.VERSION_CODE; another value makes the app ask for an update. */
	static final int VERSION_CODE = 1;

	/** Game of each service path. A path with no entry keeps its tables waiting (num < 4). */
	static final Map<String, Supplier<Juego>> JUEGOS = new HashMap<String, Supplier<Juego>>();
	/** Each game's own table settings: {field sent with status_salon, key in mesas, default}. */
	static final Map<String, String[][]> AJUSTES = new LinkedHashMap<String, String[][]>();
	static {
		AJUSTES.put("/cc_cinquillo", new String[][] {});
		AJUSTES.put("/cc_chinchon", new String[][] {{"cortar_con", "cortar_con", "0"}, {"limite_puntos", "limite_puntos", "50"}});
		AJUSTES.put("/cc_cabron", new String[][] {});
		AJUSTES.put("/cc_escoba", new String[][] {});
		AJUSTES.put("/cc_siete", new String[][] {});
		AJUSTES.put("/cc_brisca", new String[][] {});
		AJUSTES.put("/cc_pocha", new String[][] {{"bazas", "num_bazas", "5"}});
		AJUSTES.put("/cc_culo", new String[][] {{"reglas", "tipo_reglas", "0"}});
		AJUSTES.put("/cc_mus", new String[][] {{"punt_vaca", "punt_vaca", "30"}});

		// One line per game; each game's class is added here, e.g. JUEGOS.put("/cc_escoba", Escoba::new).
		JUEGOS.put("/cc_cinquillo", () -> new Cinquillo(false));
		JUEGOS.put("/cc_cabron", () -> new Cinquillo(true));
		JUEGOS.put("/cc_escoba", Escoba::new);
		JUEGOS.put("/cc_siete", SieteYMedia::new);
		JUEGOS.put("/cc_mus", Mus::new);
		JUEGOS.put("/cc_brisca", Brisca::new);
		JUEGOS.put("/cc_pocha", Pocha::new);
		JUEGOS.put("/cc_chinchon", Chinchon::new);
		JUEGOS.put("/cc_culo", Culo::new);
	}

	static final String[] NOMBRES_SALON = {"Norte", "Sur"};

	/** Shuffles, made-up names and points; a test may set new Random(seed) before playing. */
	public static Random azar = new Random();

	private HttpServer http;
	private final Map<String, Salon[]> salones = new HashMap<String, Salon[]>();
	/** user_id to {nombre, puntos} as saved by guarda_puntos. */
	private final Map<String, Object[]> puntuaciones = new HashMap<String, Object[]>();
	final ArrayList<String[]> denuncias = new ArrayList<String[]>();
	/** user_id of the users this server bans (version_code answers banned 1 to them). */
	public final java.util.Set<String> baneados = new java.util.HashSet<String>();
	public String novedades = "Bienvenido al club: nueve juegos y mesas abiertas todo el día.";
	int frecuenciaAds = 4;
	boolean traza = false;

	public Servidor() {
		for (String ruta : AJUSTES.keySet()) {
			Salon[] s = new Salon[NOMBRES_SALON.length];
			for (int i = 0; i < s.length; i++) s[i] = new Salon(i + 1, NOMBRES_SALON[i], JUEGOS.get(ruta), AJUSTES.get(ruta));
			salones.put(ruta, s);
		}
	}

	/** Starts a server on port of the system property club.ip (127.0.0.1 by default) and returns it running. */
	public static Servidor start(int port) throws IOException {
		Servidor s = new Servidor();
		s.http = HttpServer.create(new InetSocketAddress(System.getProperty("club.ip", "127.0.0.1"), port), 0);
		s.http.createContext("/", s::maneja);
		s.http.start();
		return s;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Servidor s = start(port);
		s.traza = true;
		System.out.println("Servidor de prueba en http://" + System.getProperty("club.ip", "127.0.0.1") + ":" + port);
	}

	/** "ima" of a person or simulated player: an image this server serves. */
	static String avatar(String base, String uuid) {
		return base + "/avatar/" + URLEncoder.encode(uuid, StandardCharsets.UTF_8) + ".png";
	}

	private synchronized void maneja(HttpExchange ex) throws IOException {
		try {
			String ruta = ex.getRequestURI().getPath();
			if (ruta.startsWith("/avatar/")) {
				envia(ex, 200, "image/png", png(ruta));
				return;
			}
			if (ruta.length() > 1 && ruta.endsWith("/")) ruta = ruta.substring(0, ruta.length() - 1);
			Map<String, String> c = campos(ex);
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
			JSONObject r = atiende(ruta, c.getOrDefault("service", ""), c, base);
			int codigo = 200;
			if (r == null) {
				r = fallo();
				codigo = 404;
			}
			if (traza) System.out.println(ruta + " " + c + " -> " + r.toJSONString());
			envia(ex, codigo, "application/json; charset=UTF-8", r.toJSONString().getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void envia(HttpExchange ex, int codigo, String tipo, byte[] cuerpo) throws IOException {
		ex.getResponseHeaders().set("Content-Type", tipo);
		ex.sendResponseHeaders(codigo, cuerpo.length);
		OutputStream os = ex.getResponseBody();
		os.write(cuerpo);
		os.close();
	}

	/** Form fields of the body (UTF-8, urlencoded) and of the query string. */
	private static Map<String, String> campos(HttpExchange ex) throws IOException {
		Map<String, String> c = new HashMap<String, String>();
		InputStream in = ex.getRequestBody();
		String cuerpo = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String texto : new String[] {query, cuerpo}) {
			if (texto == null || texto.isEmpty()) continue;
			for (String par : texto.split("&")) {
				int i = par.indexOf('=');
				if (i <= 0) continue;
				c.put(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return c;
	}

	@SuppressWarnings("unchecked")
	static JSONObject fallo() {
		JSONObject r = new JSONObject();
		r.put("exito", false);
		r.put("error", 1);
		return r;
	}

	@SuppressWarnings("unchecked")
	private static JSONObject exito() {
		JSONObject r = new JSONObject();
		r.put("exito", true);
		r.put("error", 0);
		return r;
	}

	/** Reply to one request, or null for an unknown path or service. */
	@SuppressWarnings("unchecked")
	JSONObject atiende(String ruta, String servicio, Map<String, String> c, String base) {
		if (ruta.equals("/txl_club")) {
			if (servicio.equals("version_code")) {
				Object[] p = puntuaciones.get(c.getOrDefault("user_id", ""));
				JSONObject r = exito();
				r.put("version_code", VERSION_CODE);
				r.put("banned", baneados.contains(c.get("user_id")) ? 1 : 0);
				r.put("frecuencia_ads", frecuenciaAds);
				r.put("puntos", p == null ? 0L : p[1]);
				return r;
			} else if (servicio.equals("novedades")) {
				JSONObject r = exito();
				r.put("novedades", novedades);
				return r;
			} else if (servicio.equals("denunciar_user")) {
				denuncias.add(new String[] {c.getOrDefault("user_id", ""), c.getOrDefault("reported_user_id", ""), c.getOrDefault("motivo", "")});
				return exito();
			}
			return null;
		}
		if (ruta.equals("/punt_txl_club")) {
			if (servicio.equals("guarda_puntos")) {
				try {
					long puntos = Long.parseLong(c.getOrDefault("puntos", "").trim());
					puntuaciones.put(c.getOrDefault("user_id", ""), new Object[] {c.getOrDefault("nombre", "jug"), puntos});
					return exito();
				} catch (NumberFormatException e) {
					return fallo();
				}
			} else if (servicio.equals("top_puntos")) {
				ArrayList<Map.Entry<String, Object[]>> lista = new ArrayList<Map.Entry<String, Object[]>>(puntuaciones.entrySet());
				lista.sort((a, b) -> Long.compare((Long) b.getValue()[1], (Long) a.getValue()[1]));
				JSONArray js = new JSONArray();
				for (int i = 0; i < lista.size() && i < 100; i++) {
					JSONObject o = new JSONObject();
					o.put("nombre", lista.get(i).getValue()[0]);
					o.put("user_id", lista.get(i).getKey());
					o.put("puntos", lista.get(i).getValue()[1]);
					js.add(o);
				}
				JSONObject r = exito();
				r.put("jugadores", js);
				return r;
			}
			return null;
		}
		Salon[] lista = salones.get(ruta);
		if (lista == null) return null;
		if (servicio.equals("version_code")) {
			JSONArray js = new JSONArray();
			for (Salon s : lista) {
				JSONObject o = new JSONObject();
				o.put("nombre", s.nombre);
				o.put("id_salon", s.id);
				o.put("num_con", s.numConectados());
				js.add(o);
			}
			JSONObject r = exito();
			r.put("version_code", VERSION_CODE);
			r.put("salones", js);
			return r;
		}
		Salon salon = null;
		for (Salon s : lista) if (String.valueOf(s.id).equals(c.getOrDefault("id_salon", "").trim())) salon = s;
		if (salon == null) return servicio.isEmpty() ? null : fallo();
		if (servicio.equals("con_id_salon")) {
			salon.entra(c);
			JSONObject r = exito();
			r.put("uuid", c.getOrDefault("uuid", ""));
			r.put("id_salon", salon.id);
			return r;
		}
		return salon.atiende(servicio, c, base);
	}

	/** A 32x32 PNG of one colour taken from the name in the path. */
	private static byte[] png(String ruta) throws IOException {
		int h = ruta.hashCode();
		byte[] filas = new byte[32 * (1 + 32 * 3)];
		for (int y = 0; y < 32; y++) {
			for (int x = 0; x < 32; x++) {
				int p = y * (1 + 32 * 3) + 1 + x * 3;
				filas[p] = (byte) (64 + (h & 127));
				filas[p + 1] = (byte) (64 + ((h >> 8) & 127));
				filas[p + 2] = (byte) (64 + ((h >> 16) & 127));
			}
		}
		Deflater d = new Deflater();
		d.setInput(filas);
		d.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) z.write(buf, 0, d.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		trozo(out, "IHDR", new byte[] {0, 0, 0, 32, 0, 0, 0, 32, 8, 2, 0, 0, 0});
		trozo(out, "IDAT", z.toByteArray());
		trozo(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void trozo(ByteArrayOutputStream out, String tipo, byte[] datos) throws IOException {
		byte[] t = tipo.getBytes(StandardCharsets.US_ASCII);
		out.write(new byte[] {(byte) (datos.length >> 24), (byte) (datos.length >> 16), (byte) (datos.length >> 8), (byte) datos.length});
		out.write(t);
		out.write(datos);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(datos);
		long v = crc.getValue();
		out.write(new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
	}
}
