/*
 * Sends HTTP GET requests through one Volley queue shared by every instance and passes each
 * response body, tagged with the caller's request ID, or each error to the listener. The plain
 * execute leaves Volley's retry policy alone. The overload that takes the main activity shows a
 * wait view first, allows one 8-second attempt, and hides the view after a successful reply.
 */
package com.privenia.kuasha.volleyLibrary;

import android.app.ProgressDialog;
import android.util.Log;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.privenia.kuasha.MainActivity;
import com.privenia.kuasha.R;

public  class VolleyRequestLibrary {
	private static RequestQueue requestQueue;
	private VolleyRequestListener mActivity;
	private String url, requestId;
	/**
	 * Timeout in milliseconds, applied only by the overload that takes an activity.
	 */
	private final int request_time_out=8000;
	private ProgressDialog prgressDialog;
	public VolleyRequestLibrary(VolleyRequestListener activity, String url, String requestID){
		// All instances share one request queue, built once from the application context.
		if (requestQueue == null) requestQueue= Volley.newRequestQueue(activity.getContext().getApplicationContext());
		// The listener receives every callback; its context is needed only to build the queue the
		// first time.
		this.mActivity=activity;
		this.url=url;
		this.requestId=requestID;
	}

	public void execute(){
		StringRequest stringRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The stored request ID lets one listener tell apart replies from several
				// instances.
				mActivity.onRespond(response, requestId);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i("tanvy", error.toString());
				mActivity.onError(error);
			}
		});
		requestQueue.add(stringRequest);
	}

	// Shows the activity's wait indicator until a response arrives
	public void execute(final MainActivity activity){
		activity.findViewById(R.id.wait).setVisibility(View.VISIBLE);
			StringRequest stringRequest = new StringRequest(Request.Method.GET,url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					mActivity.onRespond(response, requestId);
					// The view is hidden only after the listener has handled the response.
					activity.findViewById(R.id.wait).setVisibility(View.INVISIBLE);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					Log.i("tanvy", error.toString());
					mActivity.onError(error);
				}
			});
			// Zero retries means one attempt that waits up to 8000 ms, so the backoff multiplier
			// has no effect.
			stringRequest.setRetryPolicy(new DefaultRetryPolicy(request_time_out, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			requestQueue.add(stringRequest);

	}
}
