package valbero;

import java.util.HashMap;

import util.Util;

/**
 * POSTs the request of V_Salon as form fields (see Util.AsyncHttpPost) and hands the reply
 * to V_Salon.respuestaPull on the UI thread.
 */
class P_PullSalon extends Util.AsyncHttpPost {
	private V_Salon act;

	P_PullSalon(HashMap<String, String> data, V_Salon p_act, int p_tipo) {
		new Util(p_act).super(data, p_tipo, null);
		act = p_act;
	}

	@Override
	protected void onPostExecute(String result) {
		act.respuestaPull(result, error, tipo);
	}
}
