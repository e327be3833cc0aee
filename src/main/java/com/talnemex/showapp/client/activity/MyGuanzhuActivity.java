/*
 * Shows the organizations the signed-in user follows, reloading them from the server each time the
 * screen resumes, and opens the show list for one when its row is tapped. onResume clears guanzhus
 * and calls my_guanzhu with the uid from UserBean.userBean. The response callback fills that same
 * list and binds a new GuanzhuAdapter to it. The click listener reads guanzhus by row position, so
 * the list and the adapter must stay in step. The hint view stays visible until the first response
 * arrives.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.GuanzhuAdapter;
import com.talnemex.showapp.client.bean.Guanzhu;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的关注
 */
public class MyGuanzhuActivity extends Activity{
	private Button mBack;
	private TextView mHint;
	private ListView mListView;
	private GuanzhuAdapter adapter;
	/**
	 * The request callback appends to this list, and the item click listener indexes it by row
	 * position; it is cleared before each reload.
	 */
	private List<Guanzhu> guanzhus = new ArrayList<Guanzhu>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.guanzhu_layout);
		initUI();
		ShowApp.getInstance().addActivity(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
    	MobclickAgent.onResume(this);
    	// Reloads on every resume, including the return from MyGuanzhuListActivity, so counts and
    	// read flags in the rows are refreshed; without a network nothing is requested and the
    	// current rows stay.
    	if(LecoUtils.isNetworkAvailable(getBaseContext())){
    		// Cleared before the request so the callback's appends start from an empty list rather
    		// than stacking on the previous load.
    		guanzhus.clear();
    		my_guanzhu(UserBean.userBean.getUid());
    	}else{
    		Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
    	}
	}
	
	private void initUI(){
		mBack = (Button) findViewById(R.id.back);
		mHint = (TextView) findViewById(R.id.hint);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getBaseContext(),MyGuanzhuListActivity.class);
				// The id of the tapped follow travels as the orgid extra, which
				// MyGuanzhuListActivity sends as its orgid request parameter.
				intent.putExtra("orgid", guanzhus.get(position).getId());
				MyGuanzhuActivity.this.startActivity(intent);
			}
		});
		
		mHint.setVisibility(View.VISIBLE);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/*
	 * 获取我的关注
	 */
	private void my_guanzhu(String id){
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext()) ;
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取我的关注url:" + UrlConstant.SERVER_URL + "v1/users/follows/" + id);
		// Posted with no parameters; the user id is the last path segment of the URL.
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/follows/" + id, httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				// Hidden on any response, including error codes and text that fails to parse.
				mHint.setVisibility(View.GONE);
				MLog.e("获取我的关注result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					// getInt and getJSONArray throw JSONException when a key is missing; the catch
					// only prints the trace and no list is bound.
					int code = jsonObject.getInt("code");
					if(code == 0){
						JSONArray follows = jsonObject.getJSONArray("follows");
						for(int i = 0;i < follows.length();i++){
							JSONObject object = follows.getJSONObject(i);
							// A missing key in any element ends the loop at that element; earlier
							// elements stay in guanzhus, but the adapter binding below is skipped.
							String id = object.getString("id");
							String orgname = object.getString("orgname");
							String count = object.getString("count");
							String isread = object.getString("isread");
							Guanzhu guanzhu = new Guanzhu();
							guanzhu.setId(id);
							guanzhu.setOrgname(orgname);
							guanzhu.setCount(count);
							guanzhu.setIsread(isread);
							guanzhus.add(guanzhu);
						}
						
						// A new adapter is built for every load instead of notifying the old one.
						adapter = new GuanzhuAdapter(getBaseContext(), guanzhus);
						mListView.setAdapter(adapter);
					}else{
						// For any nonzero code the server's msg is shown and the list stays empty
						// from the clear in onResume.
						String msg = jsonObject.getString("msg");
						Toast.makeText(getBaseContext(), msg + "", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

}
