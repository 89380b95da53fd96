/*
 * Holds the state of one four-seat card match between two teams. For each betting round it works
 * out who speaks next and how many points a team takes. Seats 0 and 2 form team 0 and seats 1 and
 * 3 form team 1. The per-seat arrays are indexed by seat, and apuestas by team then round. Callers
 * set mano and apuestas before calling the round methods, and pass an L_Cartas whose results those
 * methods consult.
 */
package drarorix;

import java.util.ArrayList;

public class L_Partida {	
	public String[]			nombres = new String[4];
	public int[]			puntos = new int[4];
	public long[]			prestigios = new long[4];
	public String[]			imagenes = new String[4];
	public int[]			listos = new int[4];
	public int[]			puntosPartida = new int[2];
	public int[]			vacasPartida = new int[2];
	/**
	 * Bets per team (row 0 or 1) and per round (columns 0 to 4). A 0 means that team made no bet
	 * in that round, which is how cuantoSumaApuesta and apuestaAchanta tell their cases apart.
	 */
	public int[][]			apuestas = new int[2][5];
	public int 				toca;
	public int 				habla;
	public int 				id_jug;
	public int 				mano;
	public int 				ultimoGana;
	public int 				fase;
	public int 				decision;
	public int 				decision_fase;
	public int 				decision_toca;
	public int 				decision_quien;
	public int 				gana;
	public int 				num_velocidad;
	/**
	 * Assigned only by actualizaNext, so it stays null until the first call and is replaced by a
	 * new list on every call.
	 */
	public ArrayList<Integer> next;
	public DTOequipo[] equipos = new DTOequipo[2];
	public ArrayList<DTOrecuento> recuento;
	public ArrayList<String[]> finales;
	
	/**
	 * Maps a seat to its team: 0 and 2 give 0, and every other value, out-of-range ones included,
	 * gives 1.
	 */
	public int dameEquipo(int id_jug){
		return (id_jug==0 || id_jug==2)? 0:1;
	}
	
	/**
	 * Fills next with the seats of the team other than equipo, in turn order from mano: mano
	 * itself if it sits on that team, otherwise mano+1 then mano+3 modulo 4. For example, equipo 0
	 * with mano 2 gives [3, 1], and with mano 1 gives [1, 3]. For toca 2 or 3 a seat is kept only
	 * if carts reports pares or juego for it, so the list may hold one seat or none.
	 */
	public void actualizaNext(int equipo, int toca, L_Cartas carts){
		next = new ArrayList<Integer>();
		if ((toca != 2) && (toca != 3)){
			if(equipo==0){
				if ((mano==1) || (mano==3)){
					next.add(mano);
					next.add((mano + 2) % 4);
				} else {
					next.add((mano+1) % 4);
					next.add((mano+3) % 4);
				}
			}else{
				if ((mano==0) || (mano==2)){
					next.add(mano);
					next.add((mano + 2) % 4);
				} else {
					next.add((mano+1) % 4);
					next.add((mano+3) % 4);
				}
			}
		} else {
			if(toca==2){
				if(equipo==0){
					if ((mano==1) || (mano==3)){
							if(carts.tienePares(mano)){next.add(mano);}
							if(carts.tienePares((mano + 2) % 4)){next.add((mano + 2) % 4);}
					} else {
						if(carts.tienePares((mano+1) % 4)){next.add((mano+1) % 4);}
						if(carts.tienePares((mano+3) % 4)){next.add((mano+3) % 4);}
					}
				}else{
					if ((mano==0) || (mano==2)){
						if(carts.tienePares(mano)){next.add(mano);}
						if(carts.tienePares((mano + 2) % 4)){next.add((mano + 2) % 4);}
					} else {
						if(carts.tienePares((mano+1) % 4)){next.add((mano+1) % 4);}
						if(carts.tienePares((mano+3) % 4)){next.add((mano+3) % 4);}
					}
				}
			}else if(toca==3){
				if(equipo==0){
					if ((mano==1) || (mano==3)){
						if(carts.tieneJuego(mano)){next.add(mano);}
						if(carts.tieneJuego((mano + 2) % 4)){next.add((mano + 2) % 4);}
					} else {
						if(carts.tieneJuego((mano+1) % 4)){next.add((mano+1) % 4);}
						if(carts.tieneJuego((mano+3) % 4)){next.add((mano+3) % 4);}
					}
				}else{
					if ((mano==0) || (mano==2)){
						if(carts.tieneJuego(mano)){next.add(mano);}
						if(carts.tieneJuego((mano + 2) % 4)){next.add((mano + 2) % 4);}
					} else {
						if(carts.tieneJuego((mano+1) % 4)){next.add((mano+1) % 4);}
						if(carts.tieneJuego((mano+3) % 4)){next.add((mano+3) % 4);}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the points equipo adds in round toca. With no bets, 1 goes to the team the round's
	 * equipoGana call picks, reading 0 as team 0 and anything else as team 1. With one bet, the
	 * betting team gets 1. With unequal bets, only the higher bidder scores the rival's bet: 5
	 * against 2 gives 2, and 2 against 5 gives 0. With equal bets, the round winner gets that
	 * amount.
	 */
	public int cuantoSumaApuesta(int equipo, int toca, L_Cartas carts){
		int ret = 0;
		int apuesta = apuestas[equipo][toca];
		int apuestacont = apuestas[(equipo+1)%2][toca];
		if ((apuesta==0) && (apuestacont==0)){
			// Las apuestas están vacías, se tiene en cuenta quién gana ese lance
			if(toca==0){
				if(carts.equipoGanaGrande(mano)==0){
					if(equipo==0){
						ret = 1;
					}
				}else{if(equipo==1){ret = 1;}}
			} else if(toca==1){
				if(carts.equipoGanaChica(mano)==0){
					if(equipo==0){
						ret = 1;
					}
				}else{if(equipo==1){ret = 1;}}
			} else if(toca==2){
				if(carts.equipoGanaPares(mano)==0){
					if(equipo==0){
						ret = 1;
					}
				}else{if(equipo==1){ret = 1;}}
			} else if(toca==3){
				if(carts.equipoGanaJuego(mano)==0){
					if(equipo==0){
						ret = 1;
					}
				}else{if(equipo==1){ret = 1;}}
			}  else if(toca==4){
				if(carts.equipoGanaPunto(mano)==0){
					if(equipo==0){
						ret = 1;
					}
				}else{if(equipo==1){ret = 1;}}
			}
		} else if((apuesta!=0) && (apuestacont!=0)){
			// Los dos equipos han apostado
			if (apuesta != apuestacont){
				// Como las apuestas no son iguales, se suma la apuesta más baja
				if(apuesta>apuestacont){
					ret = apuestacont;
				}
			} else if(apuesta==apuestacont){
				// Las apuestas son iguales y se tiene en cuenta quién gana ese lance
				if(toca==0){
					if(carts.equipoGanaGrande(mano)==0){
						if(equipo==0){
							ret = apuestacont;
						}
					}else{if(equipo==1){ret = apuesta;}}
				} else if(toca==1){
					if(carts.equipoGanaChica(mano)==0){
						if(equipo==0){
							ret = apuesta;
						}
					}else{if(equipo==1){ret = apuesta;}}
				} else if(toca==2){
					if(carts.equipoGanaPares(mano)==0){
						if(equipo==0){
							ret = apuesta;
						}
					}else{if(equipo==1){ret = apuesta;}}
				} else if(toca==3){
					if(carts.equipoGanaJuego(mano)==0){
						if(equipo==0){
							ret = apuesta;
						}
					}else{if(equipo==1){ret = apuesta;}}
				}  else if(toca==4){
					if(carts.equipoGanaPunto(mano)==0){
						if(equipo==0){
							ret = apuesta;
						}
					}else{if(equipo==1){ret = apuesta;}}
				}
			}
		} else {
			// Solo uno de los equipos ha apostado
			if(apuesta!=0){
				ret = 1;
			}
		}
		return ret;
	}
	
	/**
	 * True when exactly one team bet in round toca or the two bets differ; false when neither team
	 * bet or both bets are equal.
	 */
	public boolean apuestaAchanta(int equipo, int toca, L_Cartas carts){
		boolean ret = false;
		int apuesta = apuestas[equipo][toca];
		int apuestacont = apuestas[(equipo+1)%2][toca];
		if ((apuesta==0) && (apuestacont==0)){
			ret = false;
		} else if((apuesta!=0) && (apuestacont!=0)){
			// Los dos equipos han apostado
			if (apuesta != apuestacont){
				// Las apuestas no son iguales, alguien se ha achantado
				ret = true;
			} else if(apuesta==apuestacont){
				// Las apuestas son iguales, no se achantan
				ret = false;
			}
		} else {
			// Only one team bet, so the other backed down.
			ret = true;
		}
		return ret;
	}
}
