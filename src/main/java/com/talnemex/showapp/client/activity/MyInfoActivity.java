/*
 * Shows the signed-in user's nickname, real name and address, and lets users whose usertype is "1"
 * edit and save them. initUI fills the fields from the cached UserBean.userBean, and getUserinfo
 * overwrites them with the server's reply when a network is available. The single edit_save button
 * toggles isenable: the first press unlocks the fields, and the second press locks them, builds a
 * JSON string and posts it through saveUserInfo. If the server rejects the save, the fields are
 * unlocked again so the user can retry.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.os.Bundle;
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
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的信息
 */
public class MyInfoActivity extends Activity implements View.OnClickListener{
	private Button mBack;
	private Button mEdit_Save;
	private EditText mNickname;
	private EditText mTruename;
	private EditText mAddress;
	
	/**
	 * True while the fields are editable; it also decides whether edit_save reads 保存 or 编辑.
	 */
	private boolean isenable = false;
	
	/**
	 * Nickname captured at save time so the success callback can copy it into UserBean.userBean
	 * only after the server accepts the change.
	 */
	private String nick;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_layout);
		initUI();
		// Loaded once in onCreate, not on resume; when offline, the cached values set in initUI
		// remain.
		if(LecoUtils.isNetworkAvailable(getBaseContext())){
			getUserinfo(UserBean.userBean.getUid());
		}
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
	
	private void initUI(){
		mBack = (Button) findViewById(R.id.back);
		mEdit_Save = (Button) findViewById(R.id.edit_save);
		mNickname = (EditText) findViewById(R.id.nickname);
		mTruename = (EditText) findViewById(R.id.truename);
		mAddress = (EditText) findViewById(R.id.address);
		
		// Starts locked, with the button reading 编辑.
		changeenable(isenable);
		
		// Filled from the cached user so the screen has values before the server reply arrives.
		mNickname.setText(UserBean.userBean.getNickname());
		mTruename.setText(UserBean.userBean.getRealname());
		mAddress.setText(UserBean.userBean.getAddress());
		
		// 处理编辑按钮显示
		if(UserBean.userBean.getUsertype().equals("1")){
			// Only usertype "1" gets the edit button; getUserinfo repeats this check with the
			// server's usertype.
			mEdit_Save.setVisibility(View.VISIBLE);
		}else{
			mEdit_Save.setVisibility(View.GONE);
		}
		
		mBack.setOnClickListener(this);
		mEdit_Save.setOnClickListener(this);
	}
	
	private void changeenable(boolean b){
		mNickname.setEnabled(b);
		mTruename.setEnabled(b);
		mAddress.setEnabled(b);
		
		// Touch focus is toggled with enabled so a locked field cannot take focus from a tap.
		mNickname.setFocusableInTouchMode(b);
		mTruename.setFocusableInTouchMode(b);
		mAddress.setFocusableInTouchMode(b);
		
		if(b){
			mEdit_Save.setText("保存");
		}else{
			mEdit_Save.setText("编辑");
			// Clearing focus on lock leaves no field looking active.
			mNickname.clearFocus();
			mTruename.clearFocus();
			mAddress.clearFocus();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.edit_save:
			// Second press: lock and save. The fields are locked before the reply, and
			// saveUserInfo unlocks them again on a nonzero code.
			if(isenable){
				isenable = false;
				changeenable(isenable);
				nick = mNickname.getText().toString().trim();
				// 字段值经过转义，避免输入中的引号破坏JSON
				String str = "{\"mobile\":"+JSONObject.quote(UserBean.userBean.getUsername())+",\"realName\":"+JSONObject.quote(mTruename.getText().toString().trim())+","
+"\"id\":"+JSONObject.quote(UserBean.userBean.getUid())+",\"addr\":"+JSONObject.quote(mAddress.getText().toString().trim())+","
+"\"nickName\":"+JSONObject.quote(nick)+"}"; 
				// The whole JSON goes as one string parameter named userinfo; mobile and id come
				// from the cached user, and the other values come from the fields.
				MLog.e("str = " + str);
				saveUserInfo(str);
			}else{
				isenable = true;
				changeenable(isenable);
			}
			break;

		default:
			break;
		}
	}
	
	/*
	 * 获取我的信息
	 */
	private void getUserinfo(String id){
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext()) ;
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取我的信息url:" + UrlConstant.SERVER_URL + "v1/users/userinfo/" + id);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/userinfo/" + id, httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				MLog.e("获取我的信息result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					// Nonzero codes are ignored, leaving the cached values on screen.
					if(code == 0){
						String nickname = jsonObject.getString("nickname");
						String realname = jsonObject.getString("realname");
						String usertype = jsonObject.getString("usertype");
						String address = jsonObject.getString("addr");
						// getString throws if orgid or adminareaid is absent, so a reply lacking
						// either skips the field updates below.
						jsonObject.getString("orgid");
						jsonObject.getString("adminareaid");
						mNickname.setText(nickname);
						mTruename.setText(realname);
						mAddress.setText(address);
						
						// 处理编辑按钮显示
						if(usertype.equals("1")){
							mEdit_Save.setVisibility(View.VISIBLE);
						}else{
							mEdit_Save.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}
	
	/*
	 * 保存用户信息
	 */
	private void saveUserInfo(String userinfo){
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext()) ;
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("userinfo", userinfo);
		MLog.e("保存用户信息url:" + UrlConstant.SERVER_URL + "v1/users/eduser");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/eduser", httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(String result) {
				MLog.e("保存用户信息result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if(code == 0){
						// Only the nickname is written back to the cached user; real name and
						// address stay as cached until the next successful getUserinfo.
						UserBean.userBean.setNickname(nick);
						Toast.makeText(getBaseContext(), "保存成功", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(getBaseContext(), "保存失败", Toast.LENGTH_SHORT).show();
						// Unlocks the fields so the user can correct them and press save again.
						isenable=true;
						changeenable(isenable);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		});
	}

}
