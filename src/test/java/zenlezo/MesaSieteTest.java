package zenlezo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrevo.club.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmap;
import org.robolectric.shadows.ShadowDialog;

import server.Servidor;
import util.Util;

/** The Siete y Media table (zenlezo.V_Mesa), reached from the app's start through the salon. */
@RunWith(RobolectricTestRunner.class)
public class MesaSieteTest {

	/**
	 * Deals of the stand-in with these seeds (the person at seat 0, three simulated players):
	 * 14: banca seat 2, my card the 7 of oros; a card asked for is the 12 of copas (7.5), and standing wins.
	 * 2: I am the banca, so my turn comes last.
	 */
	static final long GANO = 14, SOY_BANCA = 2;

	private static V_Salon salon;

	@Before
	public void servidorNuevo() {
		servidor().stop();
		reiniciaServidor();
	}

	/** Start, sign in, Siete y Media, join table 0: the table once its first state is drawn. */
	static V_Mesa sientate(long semilla) {
		Servidor.azar = new Random(semilla);
		salon = abreSalon(entra(), 5);
		shadowOf((ListView) salon.findViewById(R.id.listaMesas)).performItemClick(0);
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		V_Mesa mesa = sigue(salon);
		espera(() -> mesa.findViewById(R.id.carta0).getVisibility() == View.VISIBLE);
		return mesa;
	}

	static String texto(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View vista(V_Mesa m, String nombre) {
		return m.findViewById(m.getResources().getIdentifier(nombre, "id", m.getPackageName()));
	}

	/** Name of the drawable an ImageView shows (set as a resource or as a rotated bitmap of one). */
	static String imagen(ImageView v) {
		Drawable d = v.getDrawable();
		ShadowBitmap b = shadowOf(((BitmapDrawable) d).getBitmap());
		int id = b.getCreatedFromBitmap() != null ? shadowOf(b.getCreatedFromBitmap()).getCreatedFromResId() : shadowOf(d).getCreatedFromResId();
		return v.getResources().getResourceEntryName(id);
	}

	/** A form POST to the stand-in server, as another client would send it; the reply's text. */
	static String pide(String ruta, String... campos) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMINIO + ruta).openConnection();
			c.setDoOutput(true);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < campos.length; i += 2) sb.append(i == 0 ? "" : "&").append(campos[i]).append('=').append(URLEncoder.encode(campos[i + 1], "UTF-8"));
			try (OutputStream o = c.getOutputStream()) {
				o.write(sb.toString().getBytes("UTF-8"));
			}
			return new String(c.getInputStream().readAllBytes(), "UTF-8");
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
	}

	static boolean miTurno(V_Mesa m) {
		return m.findViewById(R.id.baccionCarta).getVisibility() == View.VISIBLE;
	}

	static int cartasEnAbanico(V_Mesa m) {
		int n = 0;
		for (int i = 0; i < 10; i++) if (vista(m, "mano" + i).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	@Test
	public void muestraLaMesa() {
		V_Mesa m = sientate(GANO);
		assertEquals("jug", texto(m, R.id.tjug));
		assertEquals(Util.puntosPretty(0L), texto(m, R.id.tpunt));
		// My first card in the centre; the three others' centre cards, the banca's face down.
		assertEquals("carta_7o", imagen((ImageView) vista(m, "carta0")));
		assertEquals("atras_0", imagen((ImageView) vista(m, "carta2")));
		for (int i = 1; i < 4; i++) assertEquals(View.VISIBLE, vista(m, "carta" + i).getVisibility());
		// The banca's deck marker (seat 2, in front of me), plain while it does not speak.
		assertEquals(View.VISIBLE, vista(m, "mazo2").getVisibility());
		assertEquals("mazo_0", imagen((ImageView) vista(m, "mazo2")));
		// Seat 3 (on my left) speaks first: its name, the timer and its highlighted backs.
		assertEquals("Habla", texto(m, R.id.tinfohabla));
		assertFalse(texto(m, R.id.tnombrehabla).isEmpty());
		assertTrue(texto(m, R.id.ttiempohabla).matches("00:[0-3][0-9]"));
		assertEquals(View.VISIBLE, m.findViewById(R.id.ijug1).getVisibility());
		assertFalse(miTurno(m));
	}

	@Test
	public void marcaDeLaBancaDesdeOtroAsiento() {
		// Three other persons sit first, so the app takes seat 3 and the table fills at once.
		for (String u : new String[] {"p1", "p2", "p3"}) pide(Util.SRV_SIETE, "service", "con_mesa", "uuid", u, "id_salon", "1", "id_mesa", "0");
		V_Mesa m = sientate(GANO);
		// Seat banca+1 speaks (a person, not moved by the server): the banca's marker stays plain.
		int visibles = 0;
		for (int i = 0; i < 4; i++) {
			ImageView mazo = (ImageView) vista(m, "mazo" + i);
			if (mazo.getVisibility() == View.VISIBLE) {
				visibles++;
				assertEquals("mazo_0", imagen(mazo));
			}
		}
		assertEquals(1, visibles);
	}

	@Test
	public void cartaPideYMePlantoSePlanta() {
		V_Mesa m = sientate(GANO);
		espera(() -> miTurno(m));
		assertEquals("¿Quieres carta?", texto(m, R.id.tinfo));
		assertEquals("Carta", texto(m, R.id.baccionCarta));
		assertEquals(0, cartasEnAbanico(m));
		toca(m.findViewById(R.id.baccionCarta));
		// decision_jug "1": the 12 of copas joins my hand and the turn stays mine (7.5).
		espera(() -> cartasEnAbanico(m) == 1 && miTurno(m));
		assertEquals("carta_12c", imagen((ImageView) vista(m, "mano0")));
		assertEquals("Me planto", texto(m, R.id.baccionPlanto));
		toca(m.findViewById(R.id.baccionPlanto));
		// decision_jug "0": the turn passes to seat 1, on my right.
		espera(() -> !miTurno(m) && m.findViewById(R.id.progreso).getVisibility() == View.GONE);
		assertNotEquals("jug", texto(m, R.id.tnombrehabla));
		assertEquals(1, cartasEnAbanico(m));
	}

	@Test
	public void chatDeMesa() {
		V_Mesa m = sientate(SOY_BANCA);
		toca(m.findViewById(R.id.bchat));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.mensaje)).setText("hola mesa");
		toca(d.findViewById(R.id.baceptar));
		ListView chat = (ListView) m.findViewById(R.id.listaChat);
		espera(() -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
		View fila = chat.getAdapter().getView(0, null, chat);
		assertEquals("hola mesa", ((TextView) fila.findViewById(R.id.tmensaje)).getText().toString());
	}

	@Test
	public void avatarDeUnRivalMientrasSePulsa() {
		V_Mesa m = sientate(SOY_BANCA);
		View b = m.findViewById(R.id.bjug2);
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		String nombre = ((TextView) d.findViewById(R.id.tnombreavatar)).getText().toString();
		assertFalse(nombre.isEmpty() || nombre.equals("jug") || nombre.equals("-"));
		assertEquals("0", ((TextView) d.findViewById(R.id.tpuntosavatar)).getText().toString());
		b.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		assertFalse(d.isShowing());
	}

	@Test
	public void coloresYReglas() {
		V_Mesa m = sientate(SOY_BANCA);
		toca(m.findViewById(R.id.bajustes));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bcolor));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bazul));
		assertEquals(R.drawable.mesa_azul, shadowOf(((ImageView) m.findViewById(R.id.mesa)).getDrawable()).getCreatedFromResId());
		toca(m.findViewById(R.id.bajustes));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.breglas));
		TextView reglas = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.treglas);
		assertEquals(m.getString(R.string.m_reglas_siete), reglas.getText().toString());
	}

	@Test
	public void salirConPartidaEnCursoPenalizaYElSalonLoAvisa() {
		V_Mesa m = sientate(SOY_BANCA);
		SharedPreferences pref = m.getSharedPreferences(m.getString(R.string.pref_id), Context.MODE_PRIVATE);
		pref.edit().putLong("puntos", 10).commit();
		toca(m.findViewById(R.id.bcerrar));
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.bsalir));
		// Three simulated players and a game going on: the penalty warning first.
		Dialog aviso = ShadowDialog.getLatestDialog();
		assertTrue(aviso.isShowing());
		toca(aviso.findViewById(R.id.bsalir));
		espera(() -> m.isFinishing());
		assertEquals(1, pref.getInt("penalizado", 0));
		assertEquals(9L, pref.getLong("puntos", 0));
		// Back in the salon, a table tap only shows the penalty.
		shadowOf((ListView) salon.findViewById(R.id.listaMesas)).performItemClick(1);
		assertTrue(toast(), toast().matches("Penalizado, espera [45] minutos"));
	}

	@Test
	public void finDePartidaYOtra() {
		V_Mesa m = sientate(GANO);
		espera(() -> miTurno(m));
		toca(m.findViewById(R.id.baccionPlanto));
		// The banca plays and busts: I win with the 7 and my hand turns green.
		espera(() -> m.findViewById(R.id.reltermina).getVisibility() == View.VISIBLE);
		assertEquals("¿Quieres seguir jugando?", texto(m, R.id.tespera));
		ListView ranking = (ListView) m.findViewById(R.id.listaJugs);
		View primero = ranking.getAdapter().getView(0, null, ranking);
		assertEquals("jug", ((TextView) primero.findViewById(R.id.tjug)).getText().toString());
		assertEquals(Util.puntosPretty(1L), texto(m, R.id.tpunt));
		espera(() -> pide("/punt_txl_club", "service", "top_puntos").contains("\"puntos\":1,"));
		toca(m.findViewById(R.id.bsi));
		espera(() -> m.findViewById(R.id.reltermina).getVisibility() == View.GONE && m.findViewById(R.id.carta0).getVisibility() == View.VISIBLE);
		// The next game: the banca moves on to seat 3 and deals again.
		assertEquals(View.VISIBLE, vista(m, "mazo3").getVisibility());
		assertEquals("Habla", texto(m, R.id.tinfohabla));
	}
}
