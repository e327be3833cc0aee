/*
 * Runs the forgotten-password flow by SMS verification. The user enters a phone number and taps to
 * request a code, then types the code and confirms it. On the request tap, the phone number is
 * checked and the button is locked while a 60-second countdown runs, driven by the Handler posting
 * delayed messages to itself. In parallel, forgetpwd posts the number to the server. The confirm
 * tap sends the code and phone to valshortmsg, which opens SettingnewPwdActivity on success. Every
 * server reply is JSON whose integer "code" is 0 on success; otherwise its "msg" is shown as a
 * toast.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetpwdActivity extends Activity implements View.OnClickListener {

	private Button mBack, mGetcode, mComplete;
	private EditText mPhone, mCode;
	/**
	 * Set to true by the forgetpwd and regist callbacks when the server answers with code 0.
	 */
	private boolean isgetcode = false;
	/**
	 * Seconds elapsed in the resend countdown, from 0 up to 60; it is reset to 0 when the
	 * countdown ends, so the next request starts fresh.
	 */
	private int TIME = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd_layout);
		initUI();
		// Registers this activity with the app-wide ShowApp instance, the same object whose exit()
		// HomeActivity calls on a double back press.
		ShowApp.getInstance().addActivity(this);
	}

	private void initUI() {
		mBack = (Button) findViewById(R.id.back);
		mPhone = (EditText) findViewById(R.id.phone);
		mCode = (EditText) findViewById(R.id.code);
		mGetcode = (Button) findViewById(R.id.getcode);
		mComplete = (Button) findViewById(R.id.complete);

		mBack.setOnClickListener(this);
		mGetcode.setOnClickListener(this);
		mComplete.setOnClickListener(this);

	}

	public void onResume() {
		super.onResume();

		// Umeng analytics session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);

	}

	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);

	}

	// Extracts a standalone six-digit code from the given text
	private String patternCode(String patternContent) {
		// Null or empty text returns null before any regex work.
		if (TextUtils.isEmpty(patternContent)) {
			return null;
		}
		// The lookbehind and lookahead reject digits touching the run, so "code 482913." yields
		// "482913" while "1234567" yields null; only the first match is returned.
		String patternCoder = "(?<!\\d)\\d{6}(?!\\d)";
		Pattern p = Pattern.compile(patternCoder);
		Matcher matcher = p.matcher(patternContent);
		if (matcher.find()) {
			return matcher.group();
		}
		return null;
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, the main
	 * thread, so handleMessage may update views directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Message 1 carries the code under the bundle key "code"; the cursor is moved to the
			// end so further typing appends.
			case 1:
				Bundle data = msg.getData();
				String code = data.getString("code");
				mCode.setText(code);
				mCode.setSelection(mCode.getText().toString().length());
				break;
			// One tick per second: TIME 0 shows "60秒", TIME 59 shows "1秒", and the tick at TIME 60
			// re-enables the button with the retry label instead of rescheduling.
			case 2:
				if (TIME >= 60) {
					mGetcode.setEnabled(true);
					mGetcode.setText("重新获取");
					TIME = 0;
					handler.removeMessages(2);
				}else {
					mGetcode.setText(60-TIME+"秒");
					TIME++;
					handler.sendEmptyMessageDelayed(2, 1000);
				}
				
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.getcode:
			// An empty number and a number rejected by StringUtil.isMobileNO each get their own
			// toast, and no request is sent.
			if (!TextUtils.isEmpty(mPhone.getText().toString().trim())) {
				if (StringUtil.isMobileNO(mPhone.getText().toString().trim())) {
					// The button is disabled before the first tick so repeated taps cannot start a
					// second countdown chain. The countdown runs whatever the server replies, so
					// after a failed request the button stays locked until 60 seconds pass.
					mGetcode.setEnabled(false);
					handler.sendEmptyMessage(2);
					forgetpwd(mPhone.getText().toString().trim());
				} else {
					Toast.makeText(getBaseContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getBaseContext(), "请输入手机号", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.complete:
			// Only the code is checked for emptiness; the phone field is sent as it stands.
			if (!TextUtils.isEmpty(mCode.getText().toString().trim())) {
				valshortmsg(mCode.getText().toString().trim(), mPhone.getText().toString().trim());
			} else {
				Toast.makeText(getBaseContext(), "请填写验证码", Toast.LENGTH_SHORT).show();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the username to v1/users/regist and handles the reply like forgetpwd: code 0 sets
	 * isgetcode, otherwise the server message is toasted.
	 */
	private void regist(String username) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("username", username);
		MLog.e("获取验证码url:" + UrlConstant.SERVER_URL + "v1/users/regist" + "  username = " + username);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/regist", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("获取验证码result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								isgetcode = true;
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), "" + msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Asks the server to send a code to this phone. A reply that is not valid JSON, or that lacks
	 * "code" or "msg", is only printed as a stack trace.
	 */
	private void forgetpwd(String phone) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("phone", phone);
		MLog.e("忘记密码url:" + UrlConstant.SERVER_URL + "v1/users/forgetpwd/");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/forgetpwd/", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("忘记密码result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								isgetcode = true;
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), "" + msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Checks the entered code against the phone on the server.
	 */
	private void valshortmsg(String valcode, String valphone) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("valcode", valcode);
		httpParms.add("valphone", valphone);
		MLog.e("验证短信验证码url:" + UrlConstant.SERVER_URL + "v1/users/valshortmsg" + " valphone = " + valphone);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/valshortmsg", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("验证短信验证码result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// On success, the phone goes on as the "valphone" extra, and
								// finish() removes this screen so Back from the new-password
								// screen skips it.
								Intent intent = new Intent(getBaseContext(), SettingnewPwdActivity.class);
								intent.putExtra("valphone", valphone);
								startActivity(intent);
								finish();
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), "" + msg, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
