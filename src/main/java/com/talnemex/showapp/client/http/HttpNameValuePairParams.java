/*
 * Keeps an ordered list of name/value pairs, each value stored through toString(). HttpUtils sends
 * it as a form body for POST or as a query string for GET.
 */
package com.talnemex.showapp.client.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class HttpNameValuePairParams{
	public List<BasicNameValuePair> pairs = null;
	public HttpNameValuePairParams(){
		pairs = new ArrayList<BasicNameValuePair>();
	}
	public void add(String key,Object value){
		// Duplicate keys are kept in order; a null value throws NullPointerException.
		pairs.add(new BasicNameValuePair(key, value.toString()));
	}
}
