/*
 * Builds a multipart form body that HttpUtils.postHttpMiltipartTool sends as it is: text values
 * become UTF-8 string parts and paths become file parts.
 */
package com.talnemex.showapp.client.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class HttpMultipartEntity {
	
	public MultipartEntity pairs = null;
	public HttpMultipartEntity(){
		pairs = new MultipartEntity();
	}
	public void add(String key,Object value){
		try {
			// value.toString() throws NullPointerException for a null value; an encoding exception
			// is only printed and that part is not added.
			pairs.addPart(key, new StringBody(value.toString(),Charset.forName("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public void addFile(String key,String file_path){
		// The path is not checked here; the file is read when the request body is written.
		pairs.addPart(key, new FileBody(new File(file_path)));
	}
}
