package ixvazo;

import static testutil.SalonJobs.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevo.club.R;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;

import server.Servidor;
import util.Util;

/**
 * Table jobs shared by the Chinchón and Culo tables: joining from the salon on a seeded deal,
 * reading the hand, and leaving from the menu (T6). Each subclass plays its own moves.
 */
public abstract class MesaJobs {

	protected abstract int celda();

	protected abstract String ruta();

	@Before
	public void servidorNuevo() {
		servidor().stop();
		reiniciaServidor();
	}

	/**
	 * From the start: home, the salon, table 0 joined; three simulated players fill it on the next
	 * polls and the table opens. The seed fixes their names and the deal.
	 */
	protected Activity mesa(long semilla) {
		Activity s = abreSalon(entra(), celda());
		espera(() -> texto(s, R.id.tinfo).endsWith("online"));
		Servidor.azar = new Random(semilla);
		tocaFila(s, R.id.listaMesas, 0);
		toca(dialogo().findViewById(R.id.bsalir));
		Activity m = sigue(s);
		espera(() -> cartas(m) > 0);
		return m;
	}

	public static View vista(Activity m, String id) {
		return m.findViewById(m.getResources().getIdentifier(id, "id", m.getPackageName()));
	}

	public static boolean visible(Activity m, int id) {
		return m.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Own cards shown. */
	public static int cartas(Activity m) {
		int n = 0;
		for (int i = 0; i < 10; i++) if (vista(m, "mano" + i).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	/** Card code ("12b") an image shows. */
	public static String carta(Activity m, String id) {
		int res = shadowOf(((ImageView) vista(m, id)).getDrawable()).getCreatedFromResId();
		return m.getResources().getResourceEntryName(res).substring(6);
	}

	/** Backs shown for the opponent in slot k (0 right, 1 top, 2 left). */
	public static int atras(Activity m, int k) {
		int n = 0;
		for (int j = 0; j < 10; j++) if (vista(m, "atras" + k + j).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	/** A finger on the uncovered left edge of card i of the hand, as the table's onTouchEvent reads it. */
	public static void tocaCarta(Activity m, int i) {
		View c = vista(m, "mano" + i);
		m.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c.getLeft() + 2, c.getTop() + c.getHeight() / 2f, 0));
	}

	/** Waits until the answer to the move just chosen came back. */
	public static void respuesta(Activity m) {
		pasa(2000);
		espera(() -> !visible(m, R.id.progreso));
		pasa(100);
	}

	/** Polls on until fin holds, playing this person's turns with turno; fails after 60 s. */
	public static void juega(Activity m, BooleanSupplier fin, Runnable turno) {
		long limite = System.currentTimeMillis() + 60000;
		while (!fin.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < limite);
			if (visible(m, R.id.baccionCarta)) turno.run();
			pasa(500);
		}
	}

	@Test
	public void dejaLaMesaConPenalizacion() throws Exception {
		Activity m = mesa(3);
		toca(m.findViewById(R.id.bcerrar));
		Dialog menu = dialogo();
		assertEquals("Resumen partida", ((TextView) menu.findViewById(R.id.ttitulo)).getText().toString());
		toca(menu.findViewById(R.id.bsalir));
		// The simulated players count as real players: leaving a running game asks first.
		Dialog aviso = dialogo();
		assertNotNull(aviso.findViewById(R.id.tpenalizacion));
		toca(aviso.findViewById(R.id.bsalir));
		assertEquals(1, pref(m).getInt("penalizado", 0));
		espera(m::isFinishing);
		// desc_mesa took the seat away, so the salon does not open the table again.
		HttpURLConnection c = (HttpURLConnection) new URL(Util.DOMINIO + ruta()).openConnection();
		c.setDoOutput(true);
		try (OutputStream os = c.getOutputStream()) {
			os.write(("service=status_salon&id_salon=1&uuid=" + pref(m).getString("userID", "")).getBytes(StandardCharsets.UTF_8));
		}
		assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"estado\":-1"));
	}
}
