/*
 * Completes a registration. The phone number arrives as the "valphone" extra, and the user enters
 * a nickname and the password twice. check() must pass before regist posts the nickname, the
 * password and the phone number, sent as username. On a zero code the username and password are
 * stored through SharedPreUtil and the screen closes; otherwise the server's msg is shown.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.SharedPreUtil;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingNickActivity extends Activity implements View.OnClickListener {
	/**
	 * Sent to the server as the username; it becomes null if the intent carries no "valphone"
	 * extra.
	 */
	private String valphone = "";
	private Button mBack;
	private EditText mNick;
	private EditText mPwd;
	private EditText mRepwd;
	private Button mcomplete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			valphone = intent.getStringExtra("valphone");
		}
		setContentView(R.layout.setting_nick_layout);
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
		mNick = (EditText) findViewById(R.id.nick);
		mPwd = (EditText) findViewById(R.id.password);
		mRepwd = (EditText) findViewById(R.id.repassword);
		mcomplete = (Button) findViewById(R.id.complete);
		mBack.setOnClickListener(this);
		mcomplete.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.complete:
			// Only the passwords are validated; the nickname is sent trimmed, even if empty.
			if (check()) {
				// 注册
				regist(mNick.getText().toString().trim(), mPwd.getText()
						.toString().trim(), valphone);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The length test runs first, so "abc" against "abd" reports too short rather than a mismatch.
	 * Both fields are trimmed, so " 123456 " passes and equals "123456".
	 */
	private boolean check() {
		boolean checking = false;
		if (mPwd.getText().toString().trim().length() < 6) {
			Toast.makeText(getBaseContext(), "密码不能低于6位", Toast.LENGTH_SHORT)
					.show();
		} else if (!mRepwd.getText().toString().trim()
				.equals(mPwd.getText().toString().trim())) {
			Toast.makeText(getBaseContext(), "两次输入的密码不一致",
					Toast.LENGTH_SHORT).show();
		} else {
			checking = true;
		}
		return checking;
	}

	/**
	 * 注册
	 * 
	 * @param nickname
	 * @param pwd
	 * @param username
	 */
	private void regist(String nickname, final String pwd, final String username) {
		// pwd and username are final because the callback captures them to store the login after
		// success.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("nickname", nickname);
		httpParms.add("pwd", pwd);
		httpParms.add("username", username);

		MLog.e("注册url:" + UrlConstant.SERVER_URL + "v1/users/regist");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/regist",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(final String result) {
						MLog.e("注册result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// Credentials are stored only after a zero code, so a rejected
								// registration leaves any saved login untouched.
								SharedPreUtil.setLongininfo(getBaseContext(),
										username, pwd);
								finish();
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), "" + msg,
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}
}
