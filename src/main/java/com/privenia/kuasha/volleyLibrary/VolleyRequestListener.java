/*
 * Callbacks for request results, plus the context used to create the shared queue.
 */
package com.privenia.kuasha.volleyLibrary;

import android.content.Context;

import com.android.volley.VolleyError;

public interface VolleyRequestListener {
	void onRespond(String response, String requestID);
	void onError(VolleyError e);
	Context getContext();
}
