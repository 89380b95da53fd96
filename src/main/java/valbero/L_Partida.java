package valbero;

public class L_Partida {
	/** Numero de jugador al que le toca/espera hablar */
	public int habla;
	/**
	 * Numero de jugador que en este momento debe recibir el siguiente mensaje
	 * principal (se inicializara con los cambios una vez recibido RESULTADO)
	 **/
	public int nuevoHabla;
	/** Numero de jugador que sale (el anterior al que reparte) */
	public int mano;
	/**
	 * Numero de jugador que ha ganado la mano (desde el que se comenzado a
	 * contar vueltas)
	 */
	public int gana;
	/** Numero de jugador desde el que se comenzaron a contar las vueltas */
	public int ultimoGana;
	/** Numero de jugadores que son validos en la mesa */
	public int listos[] = new int[4];
	/**
	 * Numero de jugadores que van a comenzar un nuevo juego despues de
	 * LIMPIAR/RESULTADO
	 */
	public int resultadoPartida[] = new int[4];
	/**
	 * Numero de jugadores con la posicion en que acabaron los jugadores que ya
	 * han pasado (0 el primero)
	 */
	public int posicionesPartida[] = new int[4];
	/** Nombres de los jugadores que hay en la partida */
	public String nombres[] = new String[4];
	/** puntos de los jugadores */
	public int puntos[] = new int[4];
	/** Puntos PRESTIGIO de los jugadores */
	public long prestigios[] = new long[4];
	/**
	 * Nombres de imagenes facebook que hay en la partida los conectados y
	 * "sombra" los desconectados
	 */
	public String imagenes[] = new String[4];
	/** Fase del campeonato */
	public int fase;
	/** Variable de que se ha recibido alguna de la mesa */
	public int pasan;

	/** Variable auxiliar de flag de mensaje de guerras */
	public boolean primeraRonda;

	/** Flag de mensaje de pasa al LIMPIAR */
	public int flag_pasa;
	/** Flag de mensaje de salto al LIMPIAR */
	public int flag_salto;

	/** Variable auxiliar de flag de mensaje de salto de guerras */
	public boolean salto;

	/** Velocidad de la mesa **/
	public int num_velocidad;

	/** Dice la posicion del jugador actual en el resultado de la ronda */
	public int id_jug;

	/**
	 * Puts quien in the first free (-1) slot, so slot order is finishing order. With no free slot
	 * nothing is stored, and a seat already present is stored again.
	 */
	public void insertaResultadoPartida(int quien) {
		int i = 0;
		boolean enc = false;
		while ((i < 4) && (!enc)) {
			if (resultadoPartida[i] == -1) {
				resultadoPartida[i] = quien;
				enc = true;
			}
			i++;
		}
	}

	/**
	 * Returns the last slot holding quien, or -1 when it is absent.
	 */
	public int posicionResultado(int quien) {
		int i;
		int res = -1;

		for (i = 0; i < 4; i++) {
			if (resultadoPartida[i] == quien)
				res = i;
		}
		return res;
	}

	public int posicionPartida(int quien) {
		int i;
		int res = -1;

		for (i = 0; i < 4; i++) {
			if (posicionesPartida[i] == quien)
				res = i;
		}
		return res;
	}

	/**
	 * Walks the seats after quien, wrapping from 3 to 0. It returns quien itself when it is the
	 * only one left, and -1 when all four have finished. The local habla hides the field, which
	 * stays unchanged.
	 */
	public int siguienteEnJuego(int quien) {
		int res = -1;
		int i = 0;
		int habla = quien;
		boolean enc = false;

		while (i < 4 && !enc) {
			habla = (habla + 1) % 4;
			if (!estaEnResultadoPartida(habla)) { // Los que ya han acabado no hablan
				res = habla;
				enc = true;
			}
			i++;
		}
		return res;
	}

	/**
	 * Slots start as 0 from the array default, so they must be set to -1 first or seat 0 reads as
	 * finished.
	 */
	public boolean estaEnResultadoPartida(int quien) {
		int i;
		boolean res = false;
		for (i = 0; i < 4; i++) {
			if (resultadoPartida[i] == quien)
				res = true;
		}
		return res;
	}

	public boolean soloQuedaUnoPartida() {
		int i, cont;
		boolean res = true;
		cont = 0;
		for (i = 0; i < 4; i++) {
			if (resultadoPartida[i] == -1)
				cont++;
		}
		if (cont != 1)
			res = false;
		return res;
	}

	/**
	 * Counts the finished seats skipped before the next seat still playing. For example, quien 1
	 * with seats 2 and 3 finished gives 2, and all finished gives 4.
	 */
	public int cuantosSiguientesEnEJuego(int quien) {
		int res = 0;
		int i = 0;
		int habla = quien;
		boolean enc = false;

		while (i < 4 && !enc) {
			habla = (habla + 1) % 4;
			if (!estaEnResultadoPartida(habla)) { // Los que ya han acabado no hablan
				enc = true;
			} else
				res++;
			i++;
		}
		return res;
	}

	/**
	 * Returns the highest seat still missing, or -1 if none is missing.
	 */
	public int quienFaltaResultado() {
		int res = -1;
		int i = 0;
		while (i < 4) {
			if (!estaEnResultadoPartida(i))
				res = i;
			i++;
		}
		return res;
	}

	/**
	 * Copies values one by one, so later changes to resultadoPartida leave posicionesPartida as it
	 * was.
	 */
	public void vuelcaResultadoPartida() {
		int i;

		for (i = 0; i < 4; i++)
			posicionesPartida[i] = resultadoPartida[i];
	}
}
