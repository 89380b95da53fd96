package net;

import java.util.HashMap;

import ui.V_Home;
import util.Util;

/**
 * POSTs the request of V_Home as form fields (see Util.AsyncHttpPost) and hands the reply
 * to V_Home.respuestaVersion on the UI thread.
 */
public class Net_Version extends Util.AsyncHttpPost {
	private V_Home home;

	public Net_Version(HashMap<String, String> data, V_Home p_home) {
		new Util(p_home).super(data, 0, null);
		home = p_home;
	}

	@Override
	protected void onPostExecute(String result) {
		home.respuestaVersion(result, error);
	}
}
