package torrolia;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.ralrevo.club.R;

import galmezo.CinquilloJobs;
import util.Util;

/** Cinquillo C's salon and table jobs (see galmezo.CinquilloJobs). */
@RunWith(RobolectricTestRunner.class)
public class CinquilloCTest extends CinquilloJobs {
	public CinquilloCTest() {
		super(4, Util.SRV_CABRON, "Cinquillo C.", R.string.m_reglas_cabron, V_Mesa.class, 2L);
	}
}
