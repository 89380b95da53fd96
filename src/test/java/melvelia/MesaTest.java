/*
 * Plays the Brisca table screen end to end: each test restarts the server, enters the salon from
 * home, sits alone and follows into V_Mesa, then sends touches through the window and polls views
 * until the server's next state shows. mesa() comes first in every test, since it fills the salon
 * field and waits for the first dealt card; a seed put into Servidor.azar before it fixes the
 * deal. dedo taps, tira raises a card and presses the action button, and esperaTurno waits for the
 * local turn or the end view.
 */
package melvelia;

import static testutil.SalonJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevo.club.R;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Servidor;

/** The Brisca table, reached from home through the salon, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MesaTest {
	/**
	 * Set by mesa(); the avatar test compares the rival's name with this salon's row for table 0.
	 */
	private V_Salon salon;

	@Before
	public void servidorNuevo() {
		servidor().stop();
		reiniciaServidor();
	}

	/** Joins table 0 alone: the stand-in's players fill it, and the first hand is the local seat's. */
	private V_Mesa mesa() {
		salon = salon(entra(), 8);
		sienta(salon, "Brisca");
		V_Mesa m = sigue(salon);
		// A drawable in mano0 is the sign that the first table state has arrived.
		espera(() -> ((ImageView) m.findViewById(R.id.mano0)).getDrawable() != null);
		return m;
	}

	private static View vista(V_Mesa m, String nombre) {
		return m.findViewById(m.getResources().getIdentifier(nombre, "id", m.getPackageName()));
	}

	private static String carta(View v) {
		// Gives the resource entry name of the image's drawable, such as a carta_ name for a card
		// or a suit name for the trump.
		return v.getResources().getResourceEntryName(shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId());
	}

	private static int enMano(V_Mesa m) {
		int n = 0;
		for (int i = 0; i < 3; i++) if (vista(m, "mano" + i).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	/** A finger down and up at the middle of v, through the window as the screen delivers it. */
	private static void dedo(V_Mesa m, View v) {
		dedo(m, v, 0.5f);
	}

	/** The same at a fraction fx of v's width. */
	private static void dedo(V_Mesa m, View v, float fx) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		// x is measured from the view's place in the window: a view at 100 with width 80 gives 140
		// at fx 0.5 and 176 at fx 0.95; y is always the vertical middle.
		float x = xy[0] + v.getWidth() * fx, y = xy[1] + v.getHeight() / 2f;
		m.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		m.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		pasa(10);
	}

	/** On the local turn: raises hand card i (a tap on it) and presses "Tirar"; true if it went out. */
	private static boolean tira(V_Mesa m, int i) {
		dedo(m, vista(m, "mano" + i));
		dedo(m, m.findViewById(R.id.baccion));
		// A visible progress view means a request left; false means the table refused the move,
		// which callers use to go on to the next slot.
		return m.findViewById(R.id.progreso).getVisibility() == View.VISIBLE;
	}

	/** Until the local turn or the end view, in steps of half a poll (a whole game has some sixty polls). */
	private static void esperaTurno(V_Mesa m) {
		long fin = System.currentTimeMillis() + 15000;
		while (m.findViewById(R.id.baccion).getVisibility() != View.VISIBLE && m.findViewById(R.id.reltermina).getVisibility() != View.VISIBLE) {
			assertTrue("timed out", System.currentTimeMillis() < fin);
			pasa(1000);
		}
	}

	@Test
	public void muestraElEstadoDeLaMesa() {
		V_Mesa m = mesa();
		assertEquals(3, enMano(m));
		assertTrue(carta(vista(m, "mano0")).startsWith("carta_"));
		// Every rival slot (0 to 2) shows three backs, and the four table slots are still empty.
		for (int i = 0; i < 3; i++) for (int j = 0; j < 3; j++) assertEquals(View.VISIBLE, vista(m, "atras" + i + j).getVisibility());
		for (int i = 0; i < 4; i++) assertEquals(View.INVISIBLE, vista(m, "carta" + i).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.itriunfo).getVisibility());
		assertTrue(carta(m.findViewById(R.id.itriunfo)).matches("espadas|oros|bastos|copas"));
		assertEquals(View.INVISIBLE, m.findViewById(R.id.iinicial).getVisibility());
		assertEquals("Habla", texto(m, R.id.tinfohabla));
		assertEquals("jug", texto(m, R.id.tnombrehabla));
		assertTrue(texto(m, R.id.ttiempohabla).matches("00:[0-3][0-9]"));
		assertEquals("Tirar", texto(m, R.id.baccion));
		assertEquals("jug", cabecera(m).getText().toString());
		assertEquals("0", texto(m, R.id.tpunt));
	}

	@Test
	public void tiraUnaCartaYLaBazaSeCierra() {
		V_Mesa m = mesa();
		String jugada = carta(vista(m, "mano0"));
		assertTrue(tira(m, 0));
		espera(() -> m.findViewById(R.id.progreso).getVisibility() != View.VISIBLE);
		assertEquals(View.VISIBLE, vista(m, "carta0").getVisibility());
		assertEquals(jugada, carta(vista(m, "carta0")));
		assertEquals(2, enMano(m));
		// Once the local card is led, iinicial shows it and the action button goes away.
		assertEquals(View.VISIBLE, m.findViewById(R.id.iinicial).getVisibility());
		assertEquals(View.GONE, m.findViewById(R.id.baccion).getVisibility());
		// The other three play; the trick is taken and every seat draws again.
		espera(() -> enMano(m) == 3 && vista(m, "carta0").getVisibility() != View.VISIBLE);
		for (int i = 0; i < 3; i++) assertEquals(View.VISIBLE, vista(m, "atras" + i + "1").getVisibility());
	}

	@Test
	public void chatDeLaMesa() {
		V_Mesa m = mesa();
		assertTrue(tira(m, 0));
		espera(() -> m.findViewById(R.id.bchat).isEnabled());
		toca(m.findViewById(R.id.bchat));
		Dialog d = dialogo();
		EditText mensaje = (EditText) d.findViewById(R.id.mensaje);
		// The keyboard's action key brings no key event.
		mensaje.onEditorAction(EditorInfo.IME_ACTION_DONE);
		mensaje.setText("suerte a todos");
		toca(d.findViewById(R.id.baceptar));
		// Accepting a valid message closes the dialog at once; the chat list fills later, so it is
		// waited for.
		assertFalse(d.isShowing());
		ListView chat = (ListView) m.findViewById(R.id.listaChat);
		espera(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
		assertEquals("suerte a todos", texto(fila(m, R.id.listaChat, 0), R.id.tmensaje));
		toca(m.findViewById(R.id.bchat));
		((EditText) dialogo().findViewById(R.id.mensaje)).setText("a");
		toca(dialogo().findViewById(R.id.baceptar));
		assertEquals(m.getString(R.string.m_mensaje_invalido), toast());
	}

	@Test
	public void mantenerElBotonDeUnRivalMuestraSuAvatar() {
		V_Mesa m = mesa();
		View b = m.findViewById(R.id.bjug2);
		// Holding the rival's button down opens the avatar dialog and lifting the finger closes
		// it; the name must match tjug2 in the salon's row and the points read 0.
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog d = dialogo();
		assertTrue(d.isShowing());
		assertEquals(texto(fila(salon, R.id.listaMesas, 0), R.id.tjug2), ((TextView) d.findViewById(R.id.tnombreavatar)).getText().toString());
		assertEquals("0", ((TextView) d.findViewById(R.id.tpuntosavatar)).getText().toString());
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(d.isShowing());
	}

	@Test
	public void colorDeLaMesaYReglas() {
		V_Mesa m = mesa();
		toca(m.findViewById(R.id.bajustes));
		toca(dialogo().findViewById(R.id.bcolor));
		toca(dialogo().findViewById(R.id.bazul));
		assertEquals("mesa_azul", carta(m.findViewById(R.id.mesa)));
		toca(m.findViewById(R.id.bajustes));
		toca(dialogo().findViewById(R.id.breglas));
		assertEquals(m.getString(R.string.m_reglas_brisca), ((TextView) dialogo().findViewById(R.id.treglas)).getText().toString());
	}

	@Test
	public void dejarLaPartidaConOtrosJugadoresPenaliza() {
		V_Mesa m = mesa();
		toca(m.findViewById(R.id.bcerrar));
		// The menu has four entries; its bsalir opens the penalty warning, whose bsalir leaves and
		// stores penalizado as 1.
		assertEquals(4, ((ListView) dialogo().findViewById(R.id.listaMenu)).getAdapter().getCount());
		toca(dialogo().findViewById(R.id.bsalir));
		Dialog penalizacion = dialogo();
		assertNotNull(penalizacion.findViewById(R.id.tpenalizacion));
		toca(penalizacion.findViewById(R.id.bsalir));
		espera(m::isFinishing);
		assertEquals(1, pref(m).getInt("penalizado", 0));
	}

	@Test
	public void enArrastreSoloSirveElPaloQueSale() {
		// With this seed the local seat, once the deck is out, holds the led suit and another one.
		Servidor.azar = new Random(1);
		V_Mesa m = mesa();
		while (true) {
			esperaTurno(m);
			assertEquals(View.GONE, m.findViewById(R.id.reltermina).getVisibility());
			View ini = m.findViewById(R.id.iinicial);
			// The led suit's letter is the first letter of iinicial's drawable name (oros gives o,
			// which hand names such as carta_1o end with); with nothing led, "-" matches no card.
			String palo = ini.getVisibility() == View.VISIBLE ? carta(ini).substring(0, 1) : "-";
			int de = -1, otro = -1;
			// de keeps the last visible slot holding the led suit and otro the last holding
			// another suit, each -1 if there is none.
			for (int i = 0; i < 3; i++) {
				if (vista(m, "mano" + i).getVisibility() != View.VISIBLE) continue;
				if (carta(vista(m, "mano" + i)).endsWith(palo)) de = i;
				else otro = i;
			}
			// The refusal is checked only during arrastre, announced by the Arrastre! toast, and
			// only with both kinds of card in hand; otherwise the turn is just played.
			if ("Arrastre!".equals(toast()) && de != -1 && otro != -1) {
				View mala = vista(m, "mano" + otro);
				// Taps the off-suit card until its top rises above the resting top of the led-suit
				// card.
				int abajo = vista(m, "mano" + de).getTop();
				while (mala.getTop() >= abajo) dedo(m, mala);
				// Tirar with the off-suit card raised sends nothing and the card sinks back to the
				// resting top; then the led-suit card goes out.
				dedo(m, m.findViewById(R.id.baccion));
				assertEquals(View.GONE, m.findViewById(R.id.progreso).getVisibility());
				assertEquals(abajo, mala.getTop());
				assertTrue(tira(m, de));
				return;
			}
			// Tries slots 0, 1 and 2 in turn until one play is accepted; the loop has no body.
			for (int i = 0; i < 3 && !tira(m, i); i++);
			espera(() -> m.findViewById(R.id.progreso).getVisibility() != View.VISIBLE);
		}
	}

	@Test
	public void finDePartidaGanadaYOtraPartida() throws Exception {
		// With this seed the deal makes the local seat, playing its first allowed card, the winner.
		Servidor.azar = new Random(0);
		V_Mesa m = mesa();
		while (m.findViewById(R.id.reltermina).getVisibility() != View.VISIBLE) {
			esperaTurno(m);
			// With two cards left, a tap where only the hidden third lies, then "Tirar", plays nothing.
			if (enMano(m) == 2 && m.findViewById(R.id.baccion).getVisibility() == View.VISIBLE) {
				dedo(m, vista(m, "mano2"), 0.95f);
				dedo(m, m.findViewById(R.id.baccion));
				assertEquals(View.GONE, m.findViewById(R.id.progreso).getVisibility());
			}
			for (int i = 0; i < 3 && m.findViewById(R.id.baccion).getVisibility() == View.VISIBLE && !tira(m, i); i++);
			espera(() -> m.findViewById(R.id.progreso).getVisibility() != View.VISIBLE);
		}
		assertEquals("¿Quieres seguir jugando?", texto(m, R.id.tespera));
		// The end view lists all four seats with the local one first and a point total of 1.
		assertEquals(4, ((ListView) m.findViewById(R.id.listaJugs)).getAdapter().getCount());
		assertEquals("jug", texto(fila(m, R.id.listaJugs, 0), R.id.tjug));
		assertEquals("1", texto(m, R.id.tpunt));
		espera(() -> {
			try {
				// The id followed by a quote ends a JSON string, so a longer id that starts the
				// same does not match; the checked exception is rethrown unchecked because the
				// lambda cannot throw it.
				return post(util.Util.SRV_PUNT_TXL, "service", "top_puntos").contains(pref(m).getString("userID", "") + "\"");
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		// Asking for another game shows the waiting text, then hides the end view and deals a new
		// trump and three cards.
		toca(m.findViewById(R.id.bsi));
		espera(() -> texto(m, R.id.tespera).equals("Esperando jugadores.."));
		espera(() -> m.findViewById(R.id.reltermina).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, m.findViewById(R.id.itriunfo).getVisibility());
		espera(() -> enMano(m) == 3);
	}
}
