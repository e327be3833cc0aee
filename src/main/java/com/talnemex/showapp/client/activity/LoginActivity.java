/*
 * Collects a username and password, posts them as form fields to the login endpoint, and on a zero
 * result code stores the credentials through SharedPreUtil and copies the returned identity fields
 * into the static UserBean.userBean. A successful login sets RESULT_OK and finishes the screen,
 * then sends a second request for the profile, whose reply fills more fields of the same
 * UserBean.userBean. The register, forgotten-password and close buttons open other screens or
 * finish this one. Both requests reply through AsyncHttpTask listeners, so the profile fields can
 * arrive after the screen has closed.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.SharedPreUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText mUserName, mUserPwd;
	private Button mRegister, mForgetpwd, mLogin;
	private ImageView mClose;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		initUI();
		ShowApp.getInstance().addActivity(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, not only on create, so a name stored since the last visit refills
		// the field; an empty stored name leaves the field as it was.
		if(!TextUtils.isEmpty(SharedPreUtil.getloginname(getBaseContext()))){
			mUserName.setText(SharedPreUtil.getloginname(getBaseContext()));
		}
		// The analytics calls are paired, with onResume here and onPause in onPause, each after
		// the super call.
		MobclickAgent.onResume(this);
	}
	
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Must run after setContentView, or findViewById finds no views; all four clickable views
	 * share this activity's onClick.
	 */
	private void initUI() {
		mClose = (ImageView) findViewById(R.id.close);
		mUserName = (EditText) findViewById(R.id.username);
		mUserPwd = (EditText) findViewById(R.id.user_pwd);
		mRegister = (Button) findViewById(R.id.register);
		mForgetpwd = (Button) findViewById(R.id.forget_pwd);
		mLogin = (Button) findViewById(R.id.login);

		mLogin.setOnClickListener(this);
		mClose.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		mForgetpwd.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; an id not listed falls through with no action.
		switch (v.getId()) {
		case R.id.register:
			Intent intent_r = new Intent(getBaseContext(), RegisterActivity.class);
			startActivity(intent_r);
			break;

		case R.id.forget_pwd:
			Intent intent_f = new Intent(getBaseContext(), ForgetpwdActivity.class);
			startActivity(intent_f);
			break;
		case R.id.login:
			// Both fields are trimmed before the emptiness check and before sending, so input of
			// only spaces, e.g. "   ", becomes "" and shows the empty-field toast instead of
			// sending a request, while " bob " is sent as "bob".
			if (!TextUtils.isEmpty(mUserName.getText().toString().trim()) && !TextUtils.isEmpty(mUserPwd.getText().toString().trim())) {
				login(mUserName.getText().toString().trim(), mUserPwd.getText().toString().trim());
			} else {
				Toast.makeText(getBaseContext(), "用户名或密码为空", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.close:
			finish();
			break;
		}
	}

	// 登录
	private void login(final String username, final String pwd) {
		// Sends username and pwd as POST form fields to SERVER_URL plus v1/users/login; the reply
		// is handled in onComplete, not here.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("username", username);
		httpParms.add("pwd", pwd);
		MLog.e("登录url:" + UrlConstant.SERVER_URL + "v1/users/login");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/login", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						MLog.e("登录result:" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							// getInt throws JSONException when code is absent, and a reply that is
							// not JSON fails in the constructor; both end in the catch below with
							// no message to the user.
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// Credentials are stored before the identity fields are read, so
								// if uid, roleid, photo, nickname or usertype is missing, the
								// stored login remains, UserBean.userBean is not updated and the
								// screen stays open.
								SharedPreUtil.setLongininfo(getBaseContext(), username, pwd);
								SharedPreUtil.setIsExit(getBaseContext(), false);
								String uid = jsonObject.getString("uid");
								String roleid = jsonObject.getString("roleid");
								String photo = jsonObject.getString("photo");
								String nickname = jsonObject.getString("nickname");
								String usertype = jsonObject.getString("usertype");
								
								UserBean.userBean.setUsername(username);
								UserBean.userBean.setPwd(pwd);
								UserBean.userBean.setUid(uid);
								UserBean.userBean.setRoleid(roleid);
								UserBean.userBean.setPhoto(photo);
								UserBean.userBean.setNickname(nickname);
								UserBean.userBean.setUsertype(usertype);

								// RESULT_OK reports success to a caller that used
								// startActivityForResult; the profile request is started after
								// finish, using the uid just set.
								setResult(RESULT_OK);
								finish();
								getUserinfo(UserBean.userBean.getUid());
								
							} else {
								// Any nonzero code shows the server's msg as a toast; a missing
								// msg throws and is caught.
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), msg + "", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	//获取个人信息
	private void getUserinfo(String id){
		// The id goes in the URL path and the POST carries an empty parameter set.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取我的信息url:" + UrlConstant.SERVER_URL + "v1/users/userinfo/" + id);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/userinfo/" + id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
					@Override
					public void onComplete(String result) {
						MLog.e("获取我的信息result:" + result);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// Only on code 0 do the six fields overwrite UserBean.userBean,
							// replacing the nickname and usertype set at login; other codes are
							// ignored without a message.
							if (code == 0) {
								String nickname = jsonObject.getString("nickname");
								String realname = jsonObject.getString("realname");
								String usertype = jsonObject.getString("usertype");
								String addr = jsonObject.getString("addr");
								String orgid = jsonObject.getString("orgid");
								String adminareaid = jsonObject.getString("adminareaid");
								
								UserBean.userBean.setNickname(nickname);
								UserBean.userBean.setRealname(realname);
								UserBean.userBean.setUsertype(usertype);
								UserBean.userBean.setAddress(addr);
								UserBean.userBean.setOrgid(orgid);
								UserBean.userBean.setAdminareaid(adminareaid);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
