/*
 * Checks the app from the launcher to home and back: signing in on the splash, what home shows,
 * renaming, top scores, which salon each grid cell opens, the checks made before a salon opens,
 * and the outside link buttons. Most tests start with App.entra, which signs out, starts the
 * splash, taps its login button and waits for home's news. The tests share the server of
 * App.servidor and the static Util.VERSION_CODE. @After puts back the property, version code and
 * banned list that some tests change.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testutil.App.*;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ralrevo.club.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import util.Util;

/** Start, sign in and out, home, name, top scores, choosing a game, outside links. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * These values are static and outlive each test in the same JVM, so without this reset a test
	 * that fails midway would change the tests after it.
	 */
	@After
	public void limpia() {
		System.clearProperty("facebook.name");
		Util.VERSION_CODE = 1;
		servidor().baneados.clear();
	}

	private static String texto(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void arrancaConSplashYEntraConElBoton() {
		// Signing out first makes the splash show its login button instead of going straight to
		// home.
		if (AccessToken.getCurrentAccessToken() != null) AccessToken.signOut();
		V_Splash splash = arranca();
		assertEquals("Bienvenido!", texto(splash, R.id.tinicial));
		assertNotNull(texto(splash, R.id.ttitulo));
		assertEquals(android.view.View.VISIBLE, splash.findViewById(R.id.login_button).getVisibility());
		assertNotNull(((android.widget.ImageView) splash.findViewById(R.id.palo3)).getDrawable());

		splash.findViewById(R.id.login_button).performClick();
		V_Home home = sigue(splash);
		// After signing in, the app stores the current token's user id under "userID".
		String userID = home.getSharedPreferences(home.getString(R.string.pref_id), Context.MODE_PRIVATE).getString("userID", "");
		assertEquals(AccessToken.getCurrentAccessToken().getUserId(), userID);

		// With a token already current, the splash goes straight on.
		V_Splash otra = arranca();
		assertTrue(otra.isFinishing());
		assertEquals(V_Home.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void homeMuestraNombrePuntosYNovedades() {
		System.setProperty("facebook.name", "Ñandú Álvarez Pérez");
		// The expected texts pin what home makes of the facebook.name value, a shortened and
		// partly recased name, and the 0-point score formatted by Util.puntosPretty.
		V_Home home = entra();
		assertEquals("ñandú Alvare", texto(home, R.id.texto));
		assertEquals(Util.puntosPretty(0L), texto(home, R.id.texto2));
		assertEquals(servidor().novedades, texto(home, R.id.tnovedades));
	}

	@Test
	public void cambiaElNombreSoloConMasDeDosLetras() {
		// bcerrar confirms the name dialog. "ab" is refused and the name stays "jug"; "Marta" is
		// shown and saved under "nombre".
		V_Home home = entra();
		toca(home.findViewById(R.id.vcuadro));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.nombre)).setText("ab");
		toca(d.findViewById(R.id.bcerrar));
		assertEquals("jug", texto(home, R.id.texto));

		toca(home.findViewById(R.id.vcuadro));
		d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.nombre)).setText("Marta");
		toca(d.findViewById(R.id.bcerrar));
		assertEquals("Marta", texto(home, R.id.texto));
		assertEquals("Marta", home.getSharedPreferences(home.getString(R.string.pref_id), Context.MODE_PRIVATE).getString("nombre", ""));
	}

	@Test
	public void topPuntosListaLosGuardadosYSinRedAvisa() {
		V_Home home = entra();
		toca(home.findViewById(R.id.vcuadro));
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.nombre)).setText("Lucía");
		toca(d.findViewById(R.id.bcerrar));
		// Stores 5 points for Lucía, so the top list should include her row once it loads.
		new Util(home).actualizaPuntuacionActual(home.getSharedPreferences(home.getString(R.string.pref_id), Context.MODE_PRIVATE), 5L);

		toca(home.findViewById(R.id.btop));
		V_Puntos puntos = sigue(home);
		ListView lista = (ListView) puntos.findViewById(R.id.listaJugs);
		espera(() -> lista.getAdapter() != null && buscaFila(lista, "Lucía") >= 0);

		ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the btop tap gives a toast and starts no activity.
		shadowOf(cm).setActiveNetworkInfo(null);
		toca(home.findViewById(R.id.btop));
		assertEquals(home.getString(R.string.m_conexion), toast());
		assertNull(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Builds each row fresh and compares the trimmed lnombre text. Returns -1 when no row matches.
	 */
	private static int buscaFila(ListView lista, String nombre) {
		for (int i = 0; i < lista.getAdapter().getCount(); i++) {
			android.view.View fila = lista.getAdapter().getView(i, null, lista);
			if (((TextView) fila.findViewById(R.id.lnombre)).getText().toString().trim().equals(nombre)) return i;
		}
		return -1;
	}

	@Test
	public void md5DaLosDosDigitosDeCadaByte() {
		// md5 must give lowercase hex with two digits for each digest byte, as the 32-character
		// expected value shows.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", new Util(null).md5(""));
	}

	@Test
	public void salirVuelveAlSplash() {
		V_Home home = entra();
		// On home, the login button signs out, finishes home and starts the splash again.
		home.findViewById(R.id.login_button).performClick();
		assertNull(AccessToken.getCurrentAccessToken());
		V_Splash splash = sigue(home);
		assertTrue(home.isFinishing());
		assertEquals(android.view.View.VISIBLE, splash.findViewById(R.id.login_button).getVisibility());
	}

	@Test
	public void cadaCeldaAbreSuSalon() {
		// Entry i is the package of the salon that cell i must open. Each salon is finished before
		// the next tap, and sigue takes each started intent off the queue, so one loop does not
		// see another's.
		String[] salones = {"galmezo", "ixvazo", "rallavel", "drarorix", "torrolia", "zenlezo", "valbero", "syrafen", "melvelia"};
		V_Home home = entra();
		for (int celda = 0; celda < salones.length; celda++) {
			android.app.Activity salon = abreSalon(home, celda);
			assertEquals(salones[celda] + ".V_Salon", salon.getClass().getName());
			salon.finish();
		}
	}

	@Test
	public void versionBaneoYServidorCaido() {
		V_Home home = entra();
		// With VERSION_CODE 2, a cell tap shows the m_version dialog, and its baceptar opens
		// app_url. The value goes back to 1 before the ban case.
		Util.VERSION_CODE = 2;
		tocaCelda(home, 0);
		espera(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.baceptar) != null);
		assertEquals(home.getString(R.string.m_version), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tinfo)).getText().toString());
		toca(ShadowDialog.getLatestDialog().findViewById(R.id.baceptar));
		assertEquals(home.getString(R.string.app_url), shadowOf(home).getNextStartedActivity().getDataString());
		Util.VERSION_CODE = 1;

		// Bans this user's stored id on the server and removes "ultimo_check" before the tap. The
		// wait then expects m_baneado, and no salon may start.
		servidor().baneados.add(home.getSharedPreferences(home.getString(R.string.pref_id), Context.MODE_PRIVATE).getString("userID", ""));
		home.getSharedPreferences(home.getString(R.string.pref_id), Context.MODE_PRIVATE).edit().remove("ultimo_check").commit();
		tocaCelda(home, 0);
		espera(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tinfo) != null
				&& home.getString(R.string.m_baneado).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tinfo)).getText().toString()));
		assertNull(shadowOf(home).getNextStartedActivity());

		// The server is stopped so the tap gets m_servidor_off. The finally block starts a new
		// server even when the wait fails, so later tests still have one.
		servidor().stop();
		try {
			tocaCelda(home, 0);
			espera(() -> home.getString(R.string.m_servidor_off).equals(toast()));
		} finally {
			reiniciaServidor();
		}
	}

	/**
	 * Unlike App.abreSalon, this waits for no activity, since these cases may start none. It
	 * passes celda as the item id.
	 */
	private static void tocaCelda(V_Home home, int celda) {
		android.widget.GridView grid = (android.widget.GridView) home.findViewById(R.id.grid);
		grid.performItemClick(grid.getAdapter().getView(celda, null, grid), celda, celda);
	}

	@Test
	public void botonesDeFueraAbrenSuEnlace() {
		V_Home home = entra();
		int[] botones = {R.id.bmas, R.id.bfb, R.id.btw};
		for (int b : botones) {
			toca(home.findViewById(b));
			// Each read takes that button's intent off the queue, so each pass checks only its own
			// ACTION_VIEW intent and its data.
			Intent i = shadowOf(home).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, i.getAction());
			assertNotNull(i.getData());
		}
	}
}
