/*
 * Lets the user change their password: the form is checked on the device, the old password is
 * compared with the one cached in UserBean, and the change is posted to the set-password endpoint.
 * On a response code of 0, the new password replaces the old one in saved login info and in
 * UserBean, and the screen closes. The onResume and onPause overrides pair the MobclickAgent calls
 * for each visit.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.SharedPreUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 * 
 */
public class AlterPwdActivity extends Activity implements View.OnClickListener{
	
	private Button mBack;
	private Button mComplete;
	private EditText mOldpwd;
	private EditText mNewpwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_pwd_layout);
		initUI();
		ShowApp.getInstance().addActivity(this);
	}
	
	private void initUI(){
		mBack = (Button)findViewById(R.id.back); 
		mOldpwd = (EditText)findViewById(R.id.old_password); 
		mNewpwd = (EditText)findViewById(R.id.new_password); 
		mComplete = (Button)findViewById(R.id.complete);
		mBack.setOnClickListener(this);
		mComplete.setOnClickListener(this);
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
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.complete:
			// These checks return without any message: both fields must be non-empty after
			// trimming, and the new password must be at least 6 characters, so "abc12" (5) is
			// ignored.
			if(TextUtils.isEmpty(mOldpwd.getText().toString().trim()))return;
			if(TextUtils.isEmpty(mNewpwd.getText().toString().trim()))return;
			if(mNewpwd.getText().toString().trim().length() < 6)return;
			if(LecoUtils.isNetworkAvailable(getBaseContext())){
				// The old password is checked against the cached UserBean value before any request
				// is made, so a mismatch never reaches the server.
				if(mOldpwd.getText().toString().trim().equals(UserBean.userBean.getPwd())){
					setpwd(UserBean.userBean.getUid(),mOldpwd.getText().toString().trim(),mNewpwd.getText().toString().trim());
				}else {
					Toast.makeText(getBaseContext(), "旧密码不正确", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	private void setpwd(String id,String oldpwd,final String newpwd){
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());

		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("id", id);
		httpParms.add("oldpwd", oldpwd);
		httpParms.add("newpwd", newpwd);
		
		MLog.e("修改密码url:"+UrlConstant.SERVER_URL + "v1/users/setpwd");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/setpwd", httpParms, 
			new AsyncHttpTask.HttpGsonResponseListener() {
				@Override
				public void onComplete(String result) {
					MLog.e("修改密码result:"+result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						if (code == 0) {
							SharedPreUtil.setLongininfo(getBaseContext(), UserBean.userBean.getUsername(), newpwd);
							UserBean.userBean.setPwd(newpwd);
							Toast.makeText(getBaseContext(), "修改密码成功", Toast.LENGTH_SHORT).show();
							finish();
						}else {
							// Any nonzero code shows the server's "msg" and keeps the form open.
							String msg = jsonObject.getString("msg");
							Toast.makeText(getBaseContext(), ""+msg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

		});
	}
}
