/*
 * Runs one HTTP request off the main thread with Android's AsyncTask. One of the three public
 * methods stores its parameters and listener in fields, marks the object as used and starts an
 * inner task. That task's doInBackground calls the matching HttpUtils method, and its
 * onPostExecute passes the response string to the listener on the UI thread. Each instance serves
 * one request only; create a new one for every call.
 */
package com.talnemex.showapp.client.http;

import android.content.Context;
import android.os.AsyncTask;

public class AsyncHttpTask {
	
	private Context mContext;
	public AsyncHttpTask(Context _context){
		this.mContext = _context;
	}

	private HttpNameValuePairParams mHttpParms ;
	private HttpGsonResponseListener mResponser ;
	private HttpMultipartEntity mMultipartFileParms;

	/**
	 * Set before the task starts and never reset, so a second call to any of the three request
	 * methods on the same instance throws a RuntimeException.
	 */
	private boolean mHasRuned = false;
	
	public void asyncHttpGetTask(String url ,HttpNameValuePairParams _params, HttpGsonResponseListener _response){
		if(mHasRuned){throw new RuntimeException("该Task已经执行了，不能执行第二次");}else{
			// Parameters and listener are stored before execute() because the inner task reads
			// them from the outer instance and not from its execute arguments.
			mHttpParms = _params;
			mResponser = _response;
			mHasRuned = true;
			new GetTask().execute(url);
		}
	}
	
	public void asyncHttpPostTask(String url ,HttpNameValuePairParams _httpParms, HttpGsonResponseListener _response){
		if(mHasRuned){throw new RuntimeException("该Task已经执行了，不能执行第二次");}else{
			mHttpParms = _httpParms;
			mResponser = _response;
			mHasRuned = true;
			new PostTask().execute(url);
		}
	}
	
	public void asyncHttpPostMultipartTask(String url ,HttpMultipartEntity _httpParms, HttpGsonResponseListener _response){
		if(mHasRuned){
			throw new RuntimeException("该Task已经执行了，不能执行第二次");
		}else{
			mMultipartFileParms = _httpParms;
			mResponser = _response;
			mHasRuned = true;
			new PostMiultiparTask().execute(url);
		}
	}
	
	
	class GetTask extends AsyncTask<String, Void, String>{

		@Override
		protected String doInBackground(String... params) {
			// Runs on the background thread with the pairs stored by asyncHttpGetTask. HttpUtils
			// turns non-200 replies and caught exceptions into an error JSON string instead of
			// throwing.
			return HttpUtils.getHttpTool(params[0], AsyncHttpTask.this.mHttpParms);
		}
				
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A null listener is allowed; the response is then dropped.
			if(mResponser!=null){
				mResponser.onComplete(result);
			}
		}
		
	}
	
	class PostMiultiparTask extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
				
		@Override
		protected String doInBackground(String... params) {
			// Sends the multipart body stored by asyncHttpPostMultipartTask.
			return HttpUtils.postHttpMiltipartTool(params[0], AsyncHttpTask.this.mMultipartFileParms);
		}
				
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mResponser!=null){
				mResponser.onComplete(result);
			}
		}
	}
	
	class PostTask extends AsyncTask<String, Void, String>{
		String url;
		@Override
		protected String doInBackground(String... params) {
			url = params[0];
			// Uses the pairs stored by asyncHttpPostTask as a form-encoded body.
			return HttpUtils.postHttpTool(params[0], AsyncHttpTask.this.mHttpParms);
		}
				
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if(mResponser!=null){
				mResponser.onComplete(result);
			}
		}
	}
	
	/**
	 * Receives either the server's body or one of HttpUtils' JSON strings with code -1, so check
	 * the code before using the data.
	 */
	public interface HttpGsonResponseListener{
		public void onComplete(String response);
	}
}
