package syrafen;

import java.util.HashMap;

import util.Util;

/**
 * POSTs the request of V_Mesa as form fields (see Util.AsyncHttpPost) and hands the reply
 * to V_Mesa.respuestaPull on the UI thread.
 */
class P_PullMesa extends Util.AsyncHttpPost {
	private V_Mesa act;

	P_PullMesa(HashMap<String, String> data, V_Mesa p_act, int p_tipo) {
		new Util(p_act).super(data, p_tipo, null);
		act = p_act;
	}

	@Override
	protected void onPostExecute(String result) {
		act.respuestaPull(result, error, tipo);
	}
}
