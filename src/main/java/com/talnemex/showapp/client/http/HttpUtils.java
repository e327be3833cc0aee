/*
 * Blocking HTTP helpers; AsyncHttpTask calls them on background threads. Each method builds a new
 * client with 20-second connect and read timeouts, sends one request and returns the UTF-8 body
 * when the status is 200. An empty body, any other status or any exception caught inside the try
 * becomes a JSON string with code -1 and a message. Callers therefore get a string back rather
 * than an exception for those cases.
 */
package com.talnemex.showapp.client.http;

import android.net.Uri;

import com.talnemex.showapp.client.bean.MessageJson;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.StringUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpUtils {
	/**
	 * Milliseconds: 20 * 1000 = 20000, the connection timeout; SO_TIMEOUT below bounds the wait
	 * for data.
	 */
	private static final int REQUEST_TIMEOUT = 20 * 1000;//设置请求超时20秒钟
	private static final int SO_TIMEOUT = 20 * 1000; //设置等待数据超时20秒钟
	
	/**
	 * A fresh DefaultHttpClient per call, so no connections or cookies are shared between
	 * requests.
	 */
	private static HttpClient getHttpClient(){
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				REQUEST_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		HttpClient httpClient = new DefaultHttpClient(httpParams);
		
		return httpClient;
	}

	public static String postHttpTool(String urlString,
			HttpNameValuePairParams httpparams) {

		new MessageJson();
		HttpResponse httpResponse = null;
		String response = "";

		HttpClient httpClient = getHttpClient();

		HttpPost httpRequest = new HttpPost(urlString);

		try {

			// With null params the POST is sent with no body.
			if (httpparams != null && httpparams.pairs != null) {
				StringEntity se = new UrlEncodedFormEntity(httpparams.pairs, "utf-8");
				se.setContentType("application/x-www-form-urlencoded");
				httpRequest.setEntity(se);
			} 

			httpResponse = httpClient.execute(httpRequest);
			
			// Only 200 counts as success; a 500 reply, for example, yields a message ending in
			// "code = 500".
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 使用getEntity方法获得返回结果
				response = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);

				// An empty 200 body is replaced by the error JSON so callers never get an empty
				// string.
				if (StringUtil.isEmpty(response)) {
					response = "{\"code\":-1,\"msg\":\"无法返回数据，请检查网络连接\"}";
				}else{
					MLog.d(response);
				}
			} else {
				response = "{\"code\":-1,\"msg\":\"请检查服务器是否开启！code = "+httpResponse.getStatusLine().getStatusCode()+"\"}";
			}
		} catch (Exception e) {
			// Any failure, such as a timeout or an unknown host, collapses into the same generic
			// error JSON.
			e.printStackTrace();
			response = "{\"code\":-1,\"msg\":\"网络错误\"}";
		}
		
		return response;
	}
	
	public static String getHttpTool(String urlString,
			HttpNameValuePairParams httpparams) {

		new MessageJson();
		HttpResponse httpResponse = null;
		String response = "";

		HttpClient httpClient = getHttpClient();
		
		String realurl = urlString;

		// httpparams must be non-null here because it is read outside the try, so a null would
		// throw instead of returning error JSON.
		if(httpparams.pairs.size() > 0){
			String middle = "";
			// Joins the pairs with "&", encoding only the values, e.g. (a,"1 2"),(b,"x") gives
			// "a=1%202&b=x".
			for(int i=0;i< httpparams.pairs.size();i++){
				if(i == 0){
					middle = middle + httpparams.pairs.get(i).getName() +"="+Uri.encode(httpparams.pairs.get(i).getValue());
				}else{
					middle = middle+ "&"+httpparams.pairs.get(i).getName() +"="+Uri.encode(httpparams.pairs.get(i).getValue());
				}
				
			}
			
			if(urlString.endsWith("/")){
				realurl = realurl + middle;
			}else{
				realurl = realurl + "?"  + middle;
			}
		}
		
		MLog.i("http get请求 realurl = "+realurl);
		HttpGet httpRequest = new HttpGet(realurl);

		try {
			
			httpResponse = httpClient.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 使用getEntity方法获得返回结果
				response = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);

				if (StringUtil.isEmpty(response)) {
					response = "{\"code\":-1,\"msg\":\"无法返回数据，请检查网络连接\"}";
				}
			} else {
				response = "{\"code\":-1,\"msg\":\"请检查服务器是否开启！code = "+httpResponse.getStatusLine().getStatusCode()+"\"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = "{\"code\":-1,\"msg\":\"网络错误\"}";
		}
		
		return response;
	}
	
	public static String postHttpMiltipartTool(String urlString,
			HttpMultipartEntity httpparams) {

		new MessageJson();
		HttpResponse httpResponse = null;
		String response = "";

		HttpClient httpClient = getHttpClient();
		
		// The multipart request explicitly sets HTTP/1.1 on the client's parameters before
		// sending.
		httpClient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
		HttpPost httpRequest = new HttpPost(urlString);

		try {
			
			// The MultipartEntity is sent as built, with its own multipart content type.
			if (httpparams != null && httpparams.pairs != null) {
				httpRequest.setEntity(httpparams.pairs);

			} 
			
			httpResponse = httpClient.execute(httpRequest);
			
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 使用getEntity方法获得返回结果
				response = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);

				if (StringUtil.isEmpty(response)) {
					response = "{\"code\":-1,\"msg\":\"无法返回数据，请检查网络连接\"}";
				}
			} else {
				response = "{\"code\":-1,\"msg\":\"请检查服务器是否开启！code = "+httpResponse.getStatusLine().getStatusCode()+"\"}";
			}
		} catch (Exception e) {
			e.printStackTrace();
			response = "{\"code\":-1,\"msg\":\"网络错误\"}";
		}
		
		return response;
	}
}
