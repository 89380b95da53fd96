package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What a window shows on the phone: each view's size and place, and the controls and texts that
 * are 0 px, off the window, cut, covered, not reached by a touch or nearly the colour behind them;
 * a picture of it when the property fotos names a folder.
 */
public final class Pantalla {
	private Pantalla() {
	}

	/** The faults of the window under raiz, after printing each view; its picture if asked. */
	public static List<String> revisa(String nombre, View raiz) {
		App.pasa(100);
		Bitmap imagen = Bitmap.createBitmap(Math.max(1, raiz.getWidth()), Math.max(1, raiz.getHeight()), Bitmap.Config.ARGB_8888);
		raiz.draw(new Canvas(imagen));
		String fotos = System.getProperty("fotos");
		if (fotos != null) foto(new File(fotos, nombre + ".png"), imagen);
		System.out.println("== " + nombre + " " + raiz.getWidth() + "x" + raiz.getHeight());
		List<String> fallos = new ArrayList<>();
		revisa(raiz, raiz, rect(raiz), false, "", fallos);
		ilegibles(raiz, raiz, imagen, fallos);
		for (String f : fallos) System.out.println("  FALLO " + nombre + ": " + f);
		List<String> conNombre = new ArrayList<>();
		for (String f : fallos) conNombre.add(nombre + ": " + f);
		return conNombre;
	}

	private static void revisa(View raiz, View v, Rect ventana, boolean enLista, String sangria, List<String> fallos) {
		if (v.getVisibility() != View.VISIBLE) return;
		Rect r = rect(v);
		String nombre = nombre(v);
		System.out.println(sangria + nombre + " " + r.toShortString() + (control(v) ? " control" : ""));
		if (muestra(v) || control(v)) {
			if (r.width() <= 0 || r.height() <= 0) fallos.add(nombre + " mide 0 px");
			else if (!enLista && !ventana.contains(r)) fallos.add(nombre + " sale de la ventana " + r.toShortString());
			else if (cortado(v)) fallos.add(nombre + " no cabe en " + r.toShortString());
			else if (!enLista && tapa(raiz, v) != null) fallos.add(nombre + " lo tapa " + nombre(tapa(raiz, v)));
			else if (!enLista && control(v) && v.isEnabled() && !alcanzable(raiz, v, r)) {
				fallos.add(nombre + " no lo alcanza un toque (" + nombre(alcanza(raiz, r.centerX(), r.centerY())) + ")");
			}
		}
		if (v instanceof ViewGroup) {
			boolean lista = enLista || v instanceof AdapterView || v instanceof ScrollView;
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) revisa(raiz, g.getChildAt(i), ventana, lista, sangria + " ", fallos);
		}
	}

	/** Whether a touch at the centre or at one of the four quarter points of r reaches v. */
	private static boolean alcanzable(View raiz, View v, Rect r) {
		for (float[] f : new float[][] {{0.5f, 0.5f}, {0.25f, 0.25f}, {0.75f, 0.25f}, {0.25f, 0.75f}, {0.75f, 0.75f}}) {
			if (dentro(v, alcanza(raiz, (int) (r.left + r.width() * f[0]), (int) (r.top + r.height() * f[1])))) return true;
		}
		return false;
	}

	/** A finger down and up on the centre of v, through its window as the screen sends it. */
	public static void toca(View v) {
		Rect r = rect(v);
		View raiz = v.getRootView();
		View alcanzado = alcanza(raiz, r.centerX(), r.centerY());
		if (r.isEmpty() || !dentro(v, alcanzado) && !(alcanzado instanceof AdapterView && v.getParent() == alcanzado)) {
			throw new AssertionError(nombre(v) + " " + r.toShortString() + " no lo alcanza un toque (" + nombre(alcanzado) + ")");
		}
		int[] o = new int[2];
		raiz.getLocationOnScreen(o);
		long t = android.os.SystemClock.uptimeMillis();
		raiz.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX() - o[0], r.centerY() - o[1], 0));
		App.pasa(50);
		raiz.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX() - o[0], r.centerY() - o[1], 0));
		App.pasa(500);
	}

	/** A text whose lines are wider or taller than the room its view gives them. */
	private static boolean cortado(View v) {
		if (!(v instanceof TextView) || ((TextView) v).getLayout() == null) return false;
		TextView t = (TextView) v;
		android.text.Layout l = t.getLayout();
		int ancho = t.getWidth() - t.getCompoundPaddingLeft() - t.getCompoundPaddingRight();
		for (int i = 0; i < l.getLineCount(); i++) if (l.getLineWidth(i) > ancho + 1) return true;
		int arriba = t.getTotalPaddingTop() + l.getLineBaseline(0) - (int) (t.getTextSize() * 0.7f);
		return arriba < 0 || t.getTotalPaddingTop() + l.getLineBaseline(l.getLineCount() - 1) > t.getHeight();
	}

	/**
	 * The control or text drawn over a plain text at the start, middle or end of its first line, or
	 * null. Panels and cards that the code shows over the table are pictures and may cover it.
	 */
	private static View tapa(View raiz, View v) {
		if (!(v instanceof TextView) || v instanceof android.widget.Button || v instanceof android.widget.EditText) return null;
		TextView t = (TextView) v;
		if (t.getLayout() == null) return null;
		Rect r = rect(v);
		int y = r.top + t.getTotalPaddingTop() + t.getLayout().getLineBaseline(0) - (int) (t.getTextSize() / 3);
		float izquierda = r.left + t.getTotalPaddingLeft() + t.getLayout().getLineLeft(0);
		float ancho = Math.min(t.getLayout().getLineRight(0), r.width()) - t.getLayout().getLineLeft(0);
		for (float f : new float[] {0.1f, 0.5f, 0.9f}) {
			View[] arriba = new View[1];
			encima(raiz, (int) (izquierda + ancho * f), y, arriba);
			if (arriba[0] != null && !dentro(arriba[0], v) && (control(arriba[0]) || arriba[0] instanceof TextView)) return arriba[0];
		}
		return null;
	}

	/** The last view drawn at x, y: children after their parent, by Z and then by order. */
	private static void encima(View v, int x, int y, View[] arriba) {
		if (v.getVisibility() != View.VISIBLE || !rect(v).contains(x, y)) return;
		if (v.getBackground() != null || muestra(v) && (!(v instanceof TextView) || enSuTexto((TextView) v, x, y))) arriba[0] = v;
		if (v instanceof ViewGroup) for (View h : enOrdenDeDibujo((ViewGroup) v)) encima(h, x, y, arriba);
	}

	/** Whether x, y falls on the letters of a line of t, not only inside its view or line spacing. */
	private static boolean enSuTexto(TextView t, int x, int y) {
		android.text.Layout l = t.getLayout();
		if (l == null) return true;
		Rect r = rect(t);
		int yl = y - r.top - t.getTotalPaddingTop();
		if (yl < 0 || yl >= l.getHeight()) return false;
		int linea = l.getLineForVertical(yl);
		float xl = x - r.left - t.getTotalPaddingLeft();
		int base = l.getLineBaseline(linea);
		return xl >= l.getLineLeft(linea) && xl <= l.getLineRight(linea)
				&& yl >= base - t.getTextSize() * 0.75f && yl <= base + t.getTextSize() * 0.25f;
	}

	private static boolean muestra(View v) {
		if (v instanceof TextView) return ((TextView) v).getText().length() > 0;
		if (v instanceof ImageView) return ((ImageView) v).getDrawable() != null;
		return v.getBackground() != null && !(v instanceof ViewGroup);
	}

	private static boolean control(View v) {
		return v.isClickable() || shadowOf(v).getOnTouchListener() != null;
	}

	/** The view that takes a touch at x, y: the top one by Z and drawing order that consumes it. */
	static View alcanza(View v, int x, int y) {
		if (v.getVisibility() != View.VISIBLE || !rect(v).contains(x, y)) return null;
		if (v instanceof ViewGroup) {
			List<View> hijos = enOrdenDeDibujo((ViewGroup) v);
			for (int i = hijos.size() - 1; i >= 0; i--) {
				View a = alcanza(hijos.get(i), x, y);
				if (a != null) return a;
			}
		}
		return control(v) ? v : null;
	}

	/** The children of g as they are drawn: by Z, and by their order where Z is the same. */
	private static List<View> enOrdenDeDibujo(ViewGroup g) {
		List<View> hijos = new ArrayList<>();
		for (int i = 0; i < g.getChildCount(); i++) hijos.add(g.getChildAt(i));
		hijos.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
		return hijos;
	}

	private static boolean dentro(View padre, View v) {
		for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) if (p == padre) return true;
		return false;
	}

	static Rect rect(View v) {
		int[] p = new int[2];
		v.getLocationOnScreen(p);
		return new Rect(p[0], p[1], p[0] + v.getWidth(), p[1] + v.getHeight());
	}

	static String nombre(View v) {
		if (v == null) return "nada";
		String id = "";
		if (v.getId() > 0) {
			try {
				id = v.getResources().getResourceEntryName(v.getId());
			} catch (RuntimeException e) {
				id = "#" + v.getId();
			}
		}
		String texto = v instanceof TextView && ((TextView) v).getText().length() > 0 ? " '" + ((TextView) v).getText() + "'" : "";
		return v.getClass().getSimpleName() + (id.isEmpty() ? "" : " " + id) + texto;
	}

	/** Texts whose colour hardly differs from the colour most seen behind their first line. */
	private static void ilegibles(View raiz, View v, Bitmap imagen, List<String> fallos) {
		if (v.getVisibility() != View.VISIBLE || v instanceof AdapterView) return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0 && ((TextView) v).getLayout() != null) {
			TextView t = (TextView) v;
			Rect r = rect(v);
			int[] o = new int[2];
			raiz.getLocationOnScreen(o);
			int y0 = r.top - o[1] + t.getTotalPaddingTop() + t.getLayout().getLineTop(0);
			int y1 = r.top - o[1] + t.getTotalPaddingTop() + t.getLayout().getLineBottom(0);
			int x0 = r.left - o[0] + t.getTotalPaddingLeft() + (int) t.getLayout().getLineLeft(0);
			int x1 = r.left - o[0] + t.getTotalPaddingLeft() + (int) t.getLayout().getLineRight(0);
			java.util.Map<Integer, Integer> veces = new java.util.HashMap<>();
			for (int y = Math.max(0, y0); y < Math.min(imagen.getHeight(), y1); y += 2) {
				for (int x = Math.max(0, x0); x < Math.min(imagen.getWidth(), x1); x += 2) veces.merge(imagen.getPixel(x, y), 1, Integer::sum);
			}
			if (!veces.isEmpty()) {
				int fondo = java.util.Collections.max(veces.entrySet(), java.util.Map.Entry.comparingByValue()).getKey();
				double a = luz(t.getCurrentTextColor()), b = luz(fondo);
				if ((Math.max(a, b) + 0.05) / (Math.min(a, b) + 0.05) < 1.5) {
					fallos.add(nombre(v) + " no se lee: texto #" + Integer.toHexString(t.getCurrentTextColor()) + " sobre #" + Integer.toHexString(fondo));
				}
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) ilegibles(raiz, ((ViewGroup) v).getChildAt(i), imagen, fallos);
		}
	}

	/** Relative luminance of an sRGB colour. */
	private static double luz(int color) {
		double[] c = {(color >> 16 & 0xff) / 255.0, (color >> 8 & 0xff) / 255.0, (color & 0xff) / 255.0};
		for (int i = 0; i < 3; i++) c[i] = c[i] <= 0.03928 ? c[i] / 12.92 : Math.pow((c[i] + 0.055) / 1.055, 2.4);
		return 0.2126 * c[0] + 0.7152 * c[1] + 0.0722 * c[2];
	}

	private static void foto(File f, Bitmap b) {
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
