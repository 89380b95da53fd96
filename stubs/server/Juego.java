package server;

import org.json.simple.JSONObject;

/**
 * Stand-in for the game server (not the real one): the rules and the state of one game at one
 * table. One class per game, registered by service path in Servidor.JUEGOS, for example
 * JUEGOS.put("/cc_escoba", Escoba::new). The core creates one instance when a table fills (num 4)
 * and keeps it while the table lives; each new game at that table calls nuevaPartida again.
 *
 * What the core does, so a game class does not:
 * - quien_habla, decision_jug, mens_mesa and termina_partida replies carry exito, mensajes,
 *   jugadores (4 x nombre, ima, puntos, listo), tiempo, tserver (epoch seconds), id_jugador and
 *   num_velocidad (table divisor, at least 1); escribeEstado adds everything else
 *   (jugadores is already in r when it runs).
 * - tiempo is reset after every move, deal and end of game.
 * - Moves of bots and simulated players: on each quien_habla poll the core makes at most one
 *   automatic move. If turno() is a seat that Mesa.automatico says is not a person, it calls
 *   mueveSolo for it; a person whose turn has lasted longer than 30/num_velocidad seconds (plus
 *   a 2 second margin) is moved by mueveSolo too. When turno() is -1 and the game is not over it
 *   calls avanza instead (a pause such as a finished trick shown for one poll).
 * - End of game: once terminada() is true, the core sets listo of the automatic seats, and deals
 *   again (nuevaPartida) when every person at the table sent termina_partida, or when one did
 *   and 45/num_velocidad seconds have passed.
 *
 * Seats are absolute, 0..3. Mesa gives names, whether a seat is automatic and the table settings
 * (Mesa.ajuste, e.g. "num_bazas", "punt_vaca", "cortar_con", "limite_puntos", "tipo_reglas").
 * All calls come from one thread, so no locking is needed.
 */
public interface Juego {

	/** Shuffles and deals a new game at the table, and sets the first seat to move. */
	void nuevaPartida(Mesa mesa);

	/** Seat that must move now, or -1 when nobody does (game over, or a pause). */
	int turno();

	/** True once the game is over, i.e. while the client shows its end screen. */
	boolean terminada();

	/**
	 * Applies the move that seat asiento sent with decision_jug: the "decision" field and the
	 * "num" field (null when the client sends none, as Cinquillo and Pocha do). Returns false,
	 * leaving the state as it was, when it is not that seat's turn or the move is not allowed.
	 */
	boolean decision(Mesa mesa, int asiento, String decision, String num);

	/**
	 * Makes the move of seat asiento by the simplest rule the client's own checks accept (for
	 * instance the first playable card, else pass). Called only when turno() == asiento.
	 */
	void mueveSolo(Mesa mesa, int asiento);

	/**
	 * Writes this game's keys of the table state as seen by seat asiento: habla, gana, and the
	 * game's own snapshot (mano, manos, juego, puntos...), with the types and array lengths the
	 * client's V_Mesa reads.
	 */
	void escribeEstado(JSONObject r, Mesa mesa, int asiento);

	/**
	 * Called on a poll when turno() is -1 and the game is not over. Returns true if the state
	 * moved on. Games without pauses keep this default.
	 */
	default boolean avanza(Mesa mesa) {
		return false;
	}
}
