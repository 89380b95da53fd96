package ui;

import static org.junit.Assert.assertEquals;
import static testutil.App.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.ralrevo.club.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import testutil.Pantalla;
import testutil.SalonJobs;

/**
 * The screens on a phone of 360 by 740 dp, drawn with native graphics and walked by touch from the
 * start: sign-in, home, its name dialog and top scores, then each game's salon, its settings and
 * menu, a table's dialog, the loading dialog and the table. Every control and text that shows has
 * a size, lies in its window uncut, uncovered and readable, and a control takes a touch.
 * Pictures: -Dfotos=target/pantallas
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xhdpi")
public class RecorridoTest {
	private final List<String> fallos = new ArrayList<>();

	/**
	 * Native graphics give this test a sandbox of its own, whose app and stand-in server are new:
	 * they meet on another loopback address, as the other sandbox's server holds the port.
	 */
	@Test
	public void cadaPantallaSeVeYSeTocaDesdeElArranque() {
		String ip = System.getProperty("club.ip");
		System.setProperty("club.ip", "127.0.0.3");
		try {
			recorre();
		} finally {
			if (ip == null) System.clearProperty("club.ip");
			else System.setProperty("club.ip", ip);
		}
	}

	private void recorre() {
		if (AccessToken.getCurrentAccessToken() != null) AccessToken.signOut();
		V_Splash splash = arranca();
		mira("splash", splash);
		Pantalla.toca(splash.findViewById(R.id.login_button));
		V_Home home = sigue(splash);
		espera(() -> ((TextView) home.findViewById(R.id.tnovedades)).getText().length() > 0);
		mira("home", home);
		Pantalla.toca(home.findViewById(R.id.vcuadro));
		Dialog nombre = dialogo("home_nombre");
		((TextView) nombre.findViewById(R.id.nombre)).setText("Lucía");
		Pantalla.toca(nombre.findViewById(R.id.bcerrar));
		new util.Util(home).actualizaPuntuacionActual(SalonJobs.pref(home), 5L);
		Pantalla.toca(home.findViewById(R.id.btop));
		Activity puntos = sigue(home);
		ListView top = (ListView) puntos.findViewById(R.id.listaJugs);
		espera(() -> top.getAdapter() != null && top.getAdapter().getCount() > 0);
		mira("puntos", puntos);
		puntos.finish();
		for (int celda = 0; celda < 9; celda++) {
			GridView grid = (GridView) home.findViewById(R.id.grid);
			grid.setSelection(celda);
			pasa(100);
			Pantalla.toca(grid.getChildAt(celda - grid.getFirstVisiblePosition()));
			Activity salon = sigue(home);
			espera(() -> ((TextView) salon.findViewById(R.id.tinfo)).getText().toString().endsWith("online"));
			mira("salon" + celda, salon);
			Pantalla.toca(salon.findViewById(R.id.bajustes));
			dialogo("salon" + celda + "_ajustes").dismiss();
			Pantalla.toca(salon.findViewById(R.id.bcerrar));
			dialogo("salon" + celda + "_menu").dismiss();
			Pantalla.toca(((android.view.ViewGroup) salon.findViewById(R.id.listaMesas)).getChildAt(0));
			Dialog mesa = dialogo("salon" + celda + "_mesa");
			List<Runnable> enCola = new ArrayList<>();
			ShadowPausedAsyncTask.overrideExecutor(enCola::add);
			Pantalla.toca(mesa.findViewById(R.id.bsalir));
			Dialog cargando = dialogo("salon" + celda + "_cargando");
			ShadowPausedAsyncTask.overrideExecutor(null);
			for (Runnable r : enCola) new Thread(r).start();
			espera(() -> !cargando.isShowing());
			Activity partida = sigue(salon);
			pasa(3000);
			mira("mesa" + celda, partida);
			partida.finish();
			salon.finish();
			pasa(100);
		}
		assertEquals("", String.join("\n", fallos));
	}

	private void mira(String nombre, Activity a) {
		fallos.addAll(Pantalla.revisa(nombre, a.getWindow().getDecorView()));
	}

	private Dialog dialogo(String nombre) {
		Dialog d = ShadowDialog.getLatestDialog();
		fallos.addAll(Pantalla.revisa(nombre, d.getWindow().getDecorView()));
		return d;
	}
}
