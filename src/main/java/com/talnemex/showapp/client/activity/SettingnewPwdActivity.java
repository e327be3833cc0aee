/*
 * Lets the user set a new password for the phone number passed in the launching intent under
 * "valphone", by POSTing both values to the server's setforgetpwd endpoint. onCreate reads the
 * extra, builds the UI and registers the activity with ShowApp. The Complete button checks the
 * input and the network, then calls setnewpwd. A response code of 0 shows a success toast and
 * closes the screen. Any other code shows a failure toast, and unparseable JSON is only logged.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingnewPwdActivity extends Activity implements View.OnClickListener {
	
	private Button mBack;
	private EditText mNewpwd;
	private Button mComplete;
	/**
	 * Starts as "" but is overwritten in onCreate by getStringExtra, which returns null when the
	 * extra is absent, so the posted phone may be null.
	 */
	private String valphone = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extra is read before the layout is set, so valphone is ready before any click can
		// reach setnewpwd.
		Intent i=getIntent();
		if(i!=null){
			valphone=i.getStringExtra("valphone");
		}
		setContentView(R.layout.setting_new_pwd_layout);
		initUI();
		ShowApp.getInstance().addActivity(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	private void initUI() {
		mBack = (Button) findViewById(R.id.back);
		mNewpwd = (EditText) findViewById(R.id.new_password);
		mComplete = (Button) findViewById(R.id.complete);
		mBack.setOnClickListener(this);
		mComplete.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.complete:
			// The trimmed text must be at least 6 characters long; for example "  abc12  " trims
			// to 5 and the click does nothing, with no message.
			if (!TextUtils.isEmpty(mNewpwd.getText().toString().trim()) && mNewpwd.getText().toString().trim().length()>=6) {
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					// The trimmed value is what gets sent, so leading and trailing spaces never
					// reach the server.
					setnewpwd(mNewpwd.getText().toString().trim(), valphone);
				} else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		default:
			break;
		}
	}
	private void setnewpwd(String newpwd, String phone) {

		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("newpwd", newpwd);
		httpParms.add("phone", phone);

		MLog.e("设置新密码url:" + UrlConstant.SERVER_URL + "v1/users/setforgetpwd");
		
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/setforgetpwd",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("设置新密码result:" + result);
						try {

							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// Only a code of 0 closes the screen; a failure keeps it open so the
							// user can try again.
							if (code == 0) {
								Toast.makeText(getBaseContext(), "设置新密码成功",
										Toast.LENGTH_SHORT).show();
								finish();
							} else {
								Toast.makeText(getBaseContext(), "设置新密码失败",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}
	
	
}
