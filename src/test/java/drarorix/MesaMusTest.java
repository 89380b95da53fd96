/*
 * Robolectric tests of the Mus table screen V_Mesa, each opened from a salon for one seat through
 * mesa(salon(), seat). They press views with toca and read them back with texto and visto.
 * Anything that depends on the other players or on the server is waited for with espera or
 * esperaVer rather than asserted at once. One test fixes Servidor.azar so that the deal, and
 * therefore the result, is the same on every run.
 */
package drarorix;

import static drarorix.MusApp.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.ralrevo.club.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servidor;
import util.Util;

/** The Mus table (T1-T7, and S10 after leaving a game): state, moves, chat, avatars, options, end. */
@RunWith(RobolectricTestRunner.class)
public class MesaMusTest {

	/**
	 * Reads the four card slots in order 0 to 3, so an index in the returned list matches the card
	 * index passed to tocaCarta.
	 */
	static ArrayList<String> mano(V_Mesa m) {
		ArrayList<String> r = new ArrayList<String>();
		for (int i = 0; i < 4; i++) r.add(carta(m, i));
		return r;
	}

	@Test
	public void muestraManoDorsosTurnoYEquipos() {
		V_Mesa m = mesa(salon(), 0);
		assertEquals(4, mano(m).size());
		// The card backs have generated ids "atras" + i + j, with i from 0 to 2 and j from 0 to 3,
		// for example atras23. That makes 3 × 4 = 12 views, each looked up by name with
		// getIdentifier.
		for (int i = 0; i < 3; i++) for (int j = 0; j < 4; j++) {
			assertTrue(visto(m, m.getResources().getIdentifier("atras" + i + j, "id", m.getPackageName())));
		}
		// Seat 0 is the mano of the first hand: it is asked first.
		assertEquals("Habla", texto(m, R.id.tinfohabla));
		assertEquals("jug", texto(m, R.id.tnombrehabla));
		// The regex accepts 00:00 through 00:39, so the test passes whatever second the countdown
		// shows.
		assertTrue(texto(m, R.id.ttiempohabla).matches("00:[0-3][0-9]"));
		assertEquals("Mus?", texto(m, R.id.taccion));
		assertEquals("0", texto(m, R.id.tpuntose0));
		assertEquals("0", texto(m, R.id.tvacase1));
		assertTrue(visto(m, R.id.bjug1) && visto(m, R.id.ijug3));
		assertEquals("jug", texto(m, R.id.tjug));
	}

	@Test
	public void musDescarteEnvidoVeoYPaso() {
		V_Mesa m = mesa(salon(), 0);
		toca(m.findViewById(R.id.bmus));
		esperaVer(m, R.id.bdescartar);
		ArrayList<String> antes = mano(m);
		// Cards 1 and 3 are marked for discard. The checks after the deal expect exactly these two
		// to be replaced and cards 0 and 2 to stay.
		tocaCarta(m, 1);
		tocaCarta(m, 3);
		toca(m.findViewById(R.id.bdescartar));
		// The other three said Mus too and discard one card each; then Mus? comes back to seat 0.
		esperaVer(m, R.id.bcortar);
		ArrayList<String> despues = mano(m);
		assertFalse(despues.contains(antes.get(1)) || despues.contains(antes.get(3)));
		assertTrue(despues.containsAll(Arrays.asList(antes.get(0), antes.get(2))));
		toca(m.findViewById(R.id.bcortar));
		esperaVer(m, R.id.benvidar);
		assertEquals("Grande", texto(m, R.id.ttoca));
		assertEquals("Envido", texto(m, R.id.benvidar));
		toca(m.findViewById(R.id.benvidar));
		toca(dialogo().findViewById(R.id.bmas));
		assertEquals("3", texto(dialogo().getWindow().getDecorView(), R.id.tnum));
		toca(dialogo().findViewById(R.id.baceptar));
		// The rival answers the envite with "subo 2", the partner passes, and it is seat 0 again.
		esperaVer(m, R.id.bver);
		// The 3 we bet plus the rival's "subo 2" gives the 5 shown here.
		assertEquals("Envidan, van 5", texto(m, R.id.taccion));
		toca(m.findViewById(R.id.bver));
		// Chica comes only after the other seats answer, so the test waits until both the label
		// and the pass button have appeared.
		espera(() -> "Chica".equals(texto(m, R.id.ttoca)) && visto(m, R.id.bpasar));
		toca(m.findViewById(R.id.bpasar));
		// Passing moves the turn away from "jug", so the waited-for name is another player's name.
		espera(() -> !"jug".equals(texto(m, R.id.tnombrehabla)) && visto(m, R.id.tnombrehabla));
		assertFalse(visto(m, R.id.bpasar));
	}

	@Test
	public void chatDeLaMesa() {
		// Team 1: seat 1 speaks after the mano, so the chat opens once it has answered.
		V_Mesa m = mesa(salon(), 1);
		esperaVer(m, R.id.bmus);
		// The chat stays disabled until this seat has answered Mus.
		assertFalse(m.findViewById(R.id.bchat).isEnabled());
		toca(m.findViewById(R.id.bmus));
		espera(() -> m.findViewById(R.id.bchat).isEnabled());
		toca(m.findViewById(R.id.bchat));
		((EditText) dialogo().findViewById(R.id.mensaje)).setText("Buenas, pareja");
		toca(dialogo().findViewById(R.id.baceptar));
		ListView chat = (ListView) m.findViewById(R.id.listaChat);
		// Waits until the adapter exists and holds exactly one row, the message just sent.
		espera(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
		assertEquals("Buenas, pareja", texto(chat.getAdapter().getView(0, null, chat), R.id.tmensaje));
	}

	@Test
	public void mantenerElBotonDeUnRivalMuestraSuFicha() {
		V_Mesa m = mesa(salon(), 0);
		View b = m.findViewById(R.id.bjug1);
		// Only the action differs between this event and the later ACTION_UP. The player's card is
		// shown while the button is held and hidden on release.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertTrue(dialogo().isShowing());
		// bjug1 is the seat on the right: seat 1, a rival.
		String nombre = texto(dialogo().getWindow().getDecorView(), R.id.tnombreavatar);
		assertFalse(nombre.isEmpty() || nombre.equals("jug"));
		// The trailing space is part of the displayed text.
		assertEquals("0 ", texto(dialogo().getWindow().getDecorView(), R.id.tpuntosavatar));
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(dialogo().isShowing());
	}

	@Test
	public void opcionesColorDeMesaYReglas() {
		V_Mesa m = mesa(salon(), 0);
		toca(m.findViewById(R.id.bajustes));
		toca(dialogo().findViewById(R.id.bcolor));
		toca(dialogo().findViewById(R.id.bazul));
		// Choosing blue stores 1 under color_mesa. shadowOf then reports the resource the table
		// drawable was created from.
		assertEquals(1, pref(m).getInt("color_mesa", 0));
		assertEquals(R.drawable.mesa_azul, shadowOf(((ImageView) m.findViewById(R.id.mesa)).getDrawable()).getCreatedFromResId());
		toca(m.findViewById(R.id.bajustes));
		toca(dialogo().findViewById(R.id.breglas));
		assertEquals(m.getString(R.string.m_reglas_mus), texto(dialogo().getWindow().getDecorView(), R.id.treglas));
	}

	@Test
	public void dejarLaPartidaPenalizaYElSalonAvisa() {
		V_Salon s = salon();
		V_Mesa m = mesa(s, 0);
		toca(m.findViewById(R.id.bcerrar));
		assertEquals("Resumen partida", texto(dialogo().getWindow().getDecorView(), R.id.ttitulo));
		assertEquals(2, ((ListView) dialogo().findViewById(R.id.listaMenu)).getAdapter().getCount());
		// The others are simulated players, not bots: leaving a running game asks first.
		toca(dialogo().findViewById(R.id.bsalir));
		assertNotNull(dialogo().findViewById(R.id.tpenalizacion));
		toca(dialogo().findViewById(R.id.bsalir));
		espera(m::isFinishing);
		tocaCelda(s, mesaLibre(s));
		// The regex accepts a wait of either 4 or 5 minutes.
		assertTrue(toast().matches("Penalizado, espera [45] minutos"));
	}

	/**
	 * A fixed seed makes the deal repeatable. Changing it can change who wins the Grande and break
	 * the checks in finDePartidaConOrdagoYOtraPartida.
	 */
	static final long SEMILLA = 1;

	@Test
	public void finDePartidaConOrdagoYOtraPartida() {
		V_Salon s = salon();
		// The deal follows this seed: seat 0's team wins the Grande.
		Servidor.azar = new Random(SEMILLA);
		V_Mesa m = mesa(s, 0);
		esperaVer(m, R.id.bcortar);
		toca(m.findViewById(R.id.bcortar));
		esperaVer(m, R.id.bordago);
		toca(m.findViewById(R.id.bordago));
		// Seat 1 sees the órdago: the Grande decides the vaca.
		esperaVer(m, R.id.bseguir);
		ListView r = (ListView) m.findViewById(R.id.listaRecuento);
		// The recount has 8 rows. Row 0 holds the player names, row 1 shows 30 for seat 0's team,
		// and row 7 shows the vaca count of 1.
		assertEquals(8, r.getAdapter().getCount());
		assertEquals("jug", texto(r.getAdapter().getView(0, null, r), R.id.tjug0));
		assertEquals("vacas", texto(r.getAdapter().getView(7, null, r), R.id.ttipo));
		assertEquals("1", texto(r.getAdapter().getView(7, null, r), R.id.tres0));
		assertEquals("30", texto(r.getAdapter().getView(1, null, r), R.id.tres0));
		assertTrue(visto(m, R.id.final00) && visto(m, R.id.final23));
		assertEquals("1", texto(m, R.id.tvacase0));
		assertEquals(Util.puntosPretty(1L), texto(m, R.id.tpunt));
		String uid = pref(m).getString("userID", "");
		// Polls until a top_puntos request to /punt_txl_club carries this user's id in its JSON.
		espera(() -> envia("/punt_txl_club", "service", "top_puntos").contains("\"user_id\":\"" + uid + "\""));
		toca(m.findViewById(R.id.bseguir));
		// After bseguir a new game begins: either Mus is offered or another seat is speaking with
		// the recount hidden. The team score is reset to 0 either way.
		espera(() -> visto(m, R.id.bmus) || visto(m, R.id.tnombrehabla) && !visto(m, R.id.listaRecuento));
		assertFalse(visto(m, R.id.bseguir));
		assertEquals("0", texto(m, R.id.tpuntose0));
	}
}
