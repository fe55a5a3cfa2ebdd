/*
 * Runs HttpRequest.request for the constructor's URL off the main thread, ignoring execute
 * arguments, and hands the body to an optional callback on the main thread.
 */
package com.fendeto.hainan.utils;

import android.os.AsyncTask;

public class HttpTask extends AsyncTask<String,String,String>{
	private HttpRequestCall call;
	private String url;
	public HttpTask(HttpRequestCall call, String url){
		this.call = call;
		this.url = url;
	}
	@Override
	protected String doInBackground(String... args) {
		return HttpRequest.request(url);
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// With no callback the result, "" on failure, is dropped.
		if(call != null){
			call.result(result);
		}
	}
	public interface HttpRequestCall{
		void result(String result);
	}
}
