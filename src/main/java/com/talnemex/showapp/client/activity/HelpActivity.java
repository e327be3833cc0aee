/*
 * Shows a help screen whose list is filled from the server. onCreate builds the views, then
 * fetches entry set "101" from v1/base/. The callback turns the "baselist" array into BaseBean
 * name/value pairs and puts them into the ExpandListView through a ShowBaseAdapter. The back
 * button closes the screen.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.ShowBaseAdapter;
import com.talnemex.showapp.client.bean.BaseBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.view.ExpandListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpActivity extends Activity implements View.OnClickListener {
	private Button mBack;
	private ExpandListView mlistView;
	private RelativeLayout line, chuanzhen;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_fm_layout);
		initUI();
	    // The id becomes the last path segment, giving v1/base/101.
	    getbase("101");
	    ShowApp.getInstance().addActivity(this);
	}

	private void initUI() {
		mBack = (Button) findViewById(R.id.back);
		mlistView = (ExpandListView) findViewById(R.id.list);
		line = (RelativeLayout) findViewById(R.id.line);
		chuanzhen = (RelativeLayout) findViewById(R.id.chuanzhen);

		mBack.setOnClickListener(this);
		line.setOnClickListener(this);
		chuanzhen.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The list view stays without an adapter until this asynchronous GET answers, and also when
	 * parsing fails.
	 */
	private void getbase(String id){
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("帮助列表url:"+UrlConstant.SERVER_URL + "v1/base/"+id);
		// No query parameters are sent; the id lives in the URL.
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/base/"+id, httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
			
			@Override
			public void onComplete(String result) {
				MLog.e("帮助列表result:"+result);
				try {
					JSONObject json = new JSONObject(result);
					JSONArray baselist = json.getJSONArray("baselist");
					List<BaseBean> beans = new ArrayList<BaseBean>();
					// Each entry needs both "codename" and "codevalue"; getString throws on a
					// missing key, which skips the whole list, not just that entry.
					for (int i = 0;i<baselist.length();i++) {
						JSONObject object = baselist.getJSONObject(i);
						String name = object.getString("codename");
						String value = object.getString("codevalue");
						BaseBean bean = new BaseBean();
						bean.setName(name);
						bean.setValue(value);
						beans.add(bean);
					}
					// A new adapter is built on every call and replaces any earlier one.
					ShowBaseAdapter adapter = new ShowBaseAdapter(getBaseContext(), beans);
					mlistView.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
