/*
 * Hosts the main screen: a content area switched between three fragments by a RadioGroup, plus a
 * left sliding menu holding PersonalFragment. onCreate builds the tabs, then the fragments and
 * menu. If credentials are saved and the user has not logged out, it logs in again, and it runs a
 * Umeng update check when online. A successful login fills the shared UserBean.userBean and
 * updates static views of PersonalFragment and HomeNFragment. It then chains a profile fetch and a
 * counts refresh. Two back presses within two seconds end the app through ShowApp.
 */
package com.talnemex.showapp.client.activity;

import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.fragment.HomeNFragment;
import com.talnemex.showapp.client.fragment.PersonalFragment;
import com.talnemex.showapp.client.fragment.WxkFragment;
import com.talnemex.showapp.client.fragment.WyyyFragment;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.SharedPreUtil;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UpdateConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends SlidingFragmentActivity {
	private RadioGroup mHomeGroup;
	private RadioButton mHome, mServe, mHelp;
	private Fragment mFragment;
	private Fragment mFM_home, mFM_servepro, mFM_help;
	/**
	 * Static, so code outside this activity can reach the menu; it is assigned in initSlidingMenu.
	 */
	public static SlidingMenu slidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);
		MLog.e("imei = "+LecoUtils.getIMEI(getBaseContext()));
		MLog.e("SerialNumber = "+LecoUtils.getSerialNumber(getBaseContext()));
		// initUI must run first because initSlidingMenu reads the radio buttons' checked state.
		initUI();
		initSlidingMenu();
		// 自动登录：保存了用户名和密码，且用户没有退出登录
		if (!SharedPreUtil.isExit(getBaseContext()) && SharedPreUtil.getloginname(getBaseContext()) != null
				&& SharedPreUtil.getLoginPwd(getBaseContext()) != null) {
			login(SharedPreUtil.getloginname(getBaseContext()), SharedPreUtil.getLoginPwd(getBaseContext()));
		}
		// The update check runs only with a network, and setUpdateOnlyWifi(false) lets it use
		// mobile data too.
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			UmengUpdateAgent.setUpdateOnlyWifi(false);
			UmengUpdateAgent.update(this);
			UpdateConfig.setDebug(true);
		}
		ShowApp.getInstance().addActivity(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);
		// A non-empty uid marks a logged-in user, whose photo is reloaded into both static image
		// views, each with its own placeholder.
		if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
			Picasso.with(getBaseContext()).load(UrlConstant.IMG_URL + UserBean.userBean.getPhoto())
					.placeholder(R.drawable.head_df).into(PersonalFragment.mHead);
			Picasso.with(getBaseContext()).load(UrlConstant.IMG_URL + UserBean.userBean.getPhoto())
					.placeholder(R.drawable.user_default).into(HomeNFragment.mUser);
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}

	private void initUI() {
		mHomeGroup = (RadioGroup) findViewById(R.id.group_home);
		mHome = (RadioButton) findViewById(R.id.home);
		mServe = (RadioButton) findViewById(R.id.serve_product);
		mHelp = (RadioButton) findViewById(R.id.help);

		mHomeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Without a network the selection only shows a toast, and the displayed fragment
				// does not change.
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					if (checkedId == R.id.home) {
						switchContent(mFragment, mFM_home);
					}
					if (checkedId == R.id.serve_product) {
						switchContent(mFragment, mFM_servepro);
					}
					if (checkedId == R.id.help) {
						switchContent(mFragment, mFM_help);
					}
				} else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	private void initSlidingMenu() {
		mFM_home = new HomeNFragment();
		mFM_servepro = new WxkFragment();
		mFM_help = new WyyyFragment();
		// The first fragment follows whichever radio button the layout starts checked.
		if (mHome.isChecked()) {
			mFragment = mFM_home;
		}
		if (mServe.isChecked()) {
			mFragment = mFM_servepro;
		}

		// The content fragment is committed before the menu is set up, with PersonalFragment
		// placed in left_frame.
		getSupportFragmentManager().beginTransaction().add(R.id.content, mFragment).commit();
		setBehindContentView(R.layout.left_frame);
		FragmentTransaction leftfragmentTransaction = getSupportFragmentManager().beginTransaction();
		Fragment fragment_left = new PersonalFragment();
		leftfragmentTransaction.replace(R.id.left_frame, fragment_left);
		leftfragmentTransaction.commit();
		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.45f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBackgroundResource(R.drawable.left_bg);
		slidingMenu.setFadeEnabled(false);// 取消渐变
		slidingMenu.setBehindScrollScale(0.45f);
		// Shrinks the main content around its centre as the menu opens: scale is 1 - 0.1 *
		// percentOpen, so half open gives 0.95 and fully open 0.9.
		slidingMenu.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scal = (float) (1 - percentOpen * 0.1);
				canvas.scale(scal, scal, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});
	}

	private void switchContent(Fragment from, Fragment to) {
		// mFragment always records the visible fragment so the next switch knows what to hide.
		if (mFragment != to) {
			mFragment = to;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// Fragments are added once and afterwards only hidden and shown, so their instances and
		// state survive tab changes.
		if (!to.isAdded()) {
			transaction.hide(from).add(R.id.content, to).commit();
		} else {
			transaction.hide(from).show(to).commit();
		}
	}

	@Override
	public void onBackPressed() {

		// The first press shows a toast and stamps exitTime; a second press under 2000 ms later,
		// for example 1500 ms, ends the Umeng session and calls ShowApp exit().
		long currentTime = System.currentTimeMillis();

		if ((currentTime - exitTime) >= 2000l) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			exitTime = currentTime;
		} else {
			MobclickAgent.onKillProcess(getBaseContext());
			ShowApp.getInstance().exit();
		}

	}

	/**
	 * Starting at 0 makes the first press always take the toast branch, since the current time is
	 * far beyond 2000 ms.
	 */
	private long exitTime = 0l;

	/**
	 * Logs in with the given credentials. A non-zero code is ignored without any message.
	 */
	private void login(String username, String pwd) {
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
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// On success the credentials are saved and the logged-out flag is
							// cleared, so the next launch logs in automatically.
							if (code == 0) {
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
								// The static image and text views of HomeNFragment and
								// PersonalFragment are used directly, so they must be non-null
								// when this reply arrives.
								if (!TextUtils.isEmpty(UserBean.userBean.getPhoto())) {
									Picasso.with(getBaseContext())
											.load(UrlConstant.IMG_URL + UserBean.userBean.getPhoto())
											.placeholder(R.drawable.user_default).into(HomeNFragment.mUser);
								}
								if (!TextUtils.isEmpty(nickname)) {
									PersonalFragment.mUserName.setText(nickname);
								} else {
									PersonalFragment.mUserName.setText("未设置昵称");
								}
								if (!TextUtils.isEmpty(uid)) {
									if (!TextUtils.isEmpty(UserBean.userBean.getPhoto())) {
										Picasso.with(getBaseContext())
												.load(UrlConstant.IMG_URL + UserBean.userBean.getPhoto())
												.placeholder(R.drawable.head_df).into(PersonalFragment.mHead);
									}
									PersonalFragment.mExit.setVisibility(View.VISIBLE);
								} else {
									PersonalFragment.mExit.setVisibility(View.GONE);
								}
								// A usertype of "1" hides mPeisong; any other value shows it.
								if (UserBean.userBean.getUsertype().equals("1")) {
									PersonalFragment.mPeisong.setVisibility(View.GONE);
								} else {
									PersonalFragment.mPeisong.setVisibility(View.VISIBLE);
								}
								// The profile fetch uses the uid just stored, and the counts
								// refresh reaches the menu fragment through its container id.
								getUserinfo(UserBean.userBean.getUid());
								((PersonalFragment) getSupportFragmentManager().findFragmentById(R.id.left_frame)).getCounts();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Fetches the profile by id with a POST and empty parameters. On code 0 it overwrites nickname
	 * and usertype from the login reply and adds the remaining fields to UserBean.userBean without
	 * refreshing any view.
	 */
	private void getUserinfo(String id) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取我的信息url:" + UrlConstant.SERVER_URL + "v1/users/userinfo/" + id);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/userinfo/" + id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("获取我的信息result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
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
