package galmezo;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralrevo.club.R;

import util.Util;

/** Cinquillo's salon and table jobs (see CinquilloJobs). */
@RunWith(RobolectricTestRunner.class)
public class CinquilloTest extends CinquilloJobs {
	public CinquilloTest() {
		super(0, Util.SRV_CINQ, "Cinquillo", R.string.m_reglas_cinq, V_Mesa.class, 20L);
	}
}
