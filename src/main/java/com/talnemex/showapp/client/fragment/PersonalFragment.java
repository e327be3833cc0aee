/*
 * Shows the user's profile page with name, avatar and three counts, and sends taps on its rows to
 * other screens. Login state is read from the shared UserBean.userBean, where an empty uid means
 * no one is signed in. onResume re-reads it on every return, so the page reflects logins or
 * logouts done on other screens. When signed in, getCounts starts three asynchronous POSTs; each
 * callback writes only its own label, so they may fill in any order. Several views are public
 * static, and onResume also loads an image into HomeNFragment.mUser, so this page drives a view on
 * another fragment too.
 */
package com.talnemex.showapp.client.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.AlertHeadActivity;
import com.talnemex.showapp.client.activity.AlterPwdActivity;
import com.talnemex.showapp.client.activity.HelpActivity;
import com.talnemex.showapp.client.activity.LoginActivity;
import com.talnemex.showapp.client.activity.MyDianzanActivity;
import com.talnemex.showapp.client.activity.MyGuanzhuActivity;
import com.talnemex.showapp.client.activity.MyInfoActivity;
import com.talnemex.showapp.client.activity.MyOrderPeisongActivity;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.SharedPreUtil;
import com.talnemex.showapp.client.view.CircleImageView;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalFragment extends Fragment implements View.OnClickListener {

	/**
	 * Root view inflated in onCreateView; initUI looks up every child from it, so initUI must run
	 * after inflation.
	 */
	private View							mView;
	// 配送
	public static RelativeLayout			mPeisong;
	// 我的点赞
	private RelativeLayout					mDianzan;
	// 我的关注
	private RelativeLayout					mGuanzhu;
	// 我的评论
	private RelativeLayout					mPinglun;
	// 修改密码
	private RelativeLayout					mModifyPassword;
	// 帮助
	private RelativeLayout					mHelp;
	// 退出
	public static Button						mExit;

	private TextView							mdianzanCount;
	private TextView							mguanzhuCount;
	private TextView							mpeisong_num;
	/**
	 * Public static so other classes can reach the avatar and name views; each new onCreateView
	 * replaces them with the latest instance's views.
	 */
	public static CircleImageView			mHead;
	public static TextView					mUserName;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.personal_layout, null);
		initUI();
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// TextUtils.isEmpty treats both null and "" as signed out, and every branch below keys off
		// this one check.
		if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
			if (!TextUtils.isEmpty(UserBean.userBean.getNickname())) {
				mUserName.setText(UserBean.userBean.getNickname() + "");
			} else {
				mUserName.setText("未设置昵称");
			}
			// A usertype of "1" hides the delivery row and any other value shows it; equals is
			// called on the value, so usertype must be non-null whenever uid is set.
			if (UserBean.userBean.getUsertype().equals("1")){
				mPeisong.setVisibility(View.GONE);
			}else{
				mPeisong.setVisibility(View.VISIBLE);
			}
			mExit.setVisibility(View.VISIBLE);
			// Counts are fetched again on every resume, so coming back from the like or follow
			// screens asks the server for fresh totals.
			getCounts();

			// With no photo set, both image views keep whatever they last showed; only the
			// signed-out branch resets them to the default drawables.
			if (!TextUtils.isEmpty(UserBean.userBean.getPhoto())) {
				// The same photo URL is loaded twice: into this page's avatar with head_df as
				// placeholder, and into the home fragment's avatar with user_default.
				Picasso.with(getActivity())
						.load(UrlConstant.IMG_URL + UserBean.userBean.getPhoto())
						.placeholder(R.drawable.head_df).into(mHead);
				Picasso.with(getActivity())
				.load(UrlConstant.IMG_URL + UserBean.userBean.getPhoto())
				.placeholder(R.drawable.user_default).into(HomeNFragment.mUser);
			}
		} else {
			// Signed-out state: blank all three counts so a previous user's numbers do not remain
			// after logout, and put local default images in both avatars.
			mExit.setVisibility(View.GONE);
			mUserName.setText("点击登录");
			mdianzanCount.setText("");
			mguanzhuCount.setText("");
			mpeisong_num.setText("");
			Picasso.with(getActivity()).load(R.drawable.head_df).into(mHead);
			Picasso.with(getActivity()).load(R.drawable.user_default).into(HomeNFragment.mUser);
		}
	}

	/**
	 * 初始化UI
	 */
	private void initUI() {
		mPeisong = (RelativeLayout) mView.findViewById(R.id.peisong);
		mDianzan = (RelativeLayout) mView.findViewById(R.id.dianzan);
		mGuanzhu = (RelativeLayout) mView.findViewById(R.id.guanzhu);
		mPinglun = (RelativeLayout) mView.findViewById(R.id.pinglun);
		mModifyPassword = (RelativeLayout) mView.findViewById(R.id.modify_password);
		mHelp = (RelativeLayout) mView.findViewById(R.id.help);
		mExit = (Button) mView.findViewById(R.id.exit);
		mdianzanCount = (TextView) mView.findViewById(R.id.dianzan_num);
		mguanzhuCount = (TextView) mView.findViewById(R.id.guanzhu_num);
		mpeisong_num = (TextView) mView.findViewById(R.id.peisong_num);
		mHead = (CircleImageView) mView.findViewById(R.id.icon_head);
		mUserName = (TextView) mView.findViewById(R.id.user_name);
		mPinglun.setVisibility(View.GONE);
		mPeisong.setOnClickListener(this);
		mDianzan.setOnClickListener(this);
		mGuanzhu.setOnClickListener(this);
		mPinglun.setOnClickListener(this);
		mModifyPassword.setOnClickListener(this);
		mHelp.setOnClickListener(this);
		mExit.setOnClickListener(this);
		mHead.setOnClickListener(this);
		mUserName.setOnClickListener(this);

	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dianzan:
			if(!TextUtils.isEmpty(UserBean.userBean.getUid())){
				Intent intent = new Intent(getActivity(), MyDianzanActivity.class);
				// The like and follow screens share request code 1; their counts are refreshed by
				// onResume when the user comes back.
				startActivityForResult(intent, 1);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.guanzhu:
			if(!TextUtils.isEmpty(UserBean.userBean.getUid())){
				Intent intent = new Intent(getActivity(), MyGuanzhuActivity.class);
				startActivityForResult(intent, 1);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.exit:
			if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
				AlertDialog.Builder bexit = new AlertDialog.Builder(getActivity());
				bexit.setTitle("退出登录");
				bexit.setMessage("确定退出登录?");
				bexit.setNegativeButton("取消", null);
				bexit.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Logout order: save the exit flag, swap in an empty UserBean so every uid
						// check now sees signed out, then open login. A fresh instance rather than
						// null keeps later UserBean.userBean.getUid() calls working.
						SharedPreUtil.setIsExit(getActivity(), true);
						UserBean.userBean = null;
						UserBean.userBean = new UserBean();
						
						Intent intent = new Intent(getActivity(), LoginActivity.class);
						startActivity(intent);
					}
				});
				bexit.show();
			} else {
				Toast.makeText(getActivity(), "您还没有登录", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.peisong:
			if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
			Intent intent_p = new Intent(getActivity(), MyOrderPeisongActivity.class);
			startActivity(intent_p);

			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.help:
			Intent intent_help = new Intent(getActivity(), HelpActivity.class);
			startActivity(intent_help);
			break;
		case R.id.modify_password:
			if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {

				Intent intent_modify_password = new Intent(getActivity(), AlterPwdActivity.class);
				startActivity(intent_modify_password);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.pinglun:
			// When signed in, tapping the comment row does nothing.
			if (TextUtils.isEmpty(UserBean.userBean.getUid())) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.icon_head:
			if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
				Intent intent_head = new Intent(getActivity(), AlertHeadActivity.class);
				startActivity(intent_head);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.user_name:
			if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
				Intent intent = new Intent(getActivity(), MyInfoActivity.class);
				startActivity(intent);
			}else{
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 获取我的点赞、关注和预约配送总数
	 */
	public void getCounts() {
		// Expects a non-empty uid, which onResume checks before calling. The three requests do not
		// wait for one another, and a failure in one leaves the other two labels unaffected.
		my_dianzan_count(UserBean.userBean.getUid());
		my_guanzhu_count(UserBean.userBean.getUid());
		applycount(UserBean.userBean.getUid());
	}

	/**
	 * 获取我的关注总数
	 * @param id
	 */
	private void my_guanzhu_count(String id) {
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		
		MLog.e("获取我的关注总数url:" + UrlConstant.SERVER_URL + "v1/users/followscount/" + id);

		// The parameter set is empty; the uid travels only in the URL path. On code 0 the
		// top-level count is shown; any other code leaves the label as it was, and malformed JSON
		// or a missing field is only logged.
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/followscount/" + id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("获取我的关注总数result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								int count = jsonObject.getInt("count");
								mguanzhuCount.setText(count + "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取我的点赞总数
	 * @param id
	 */
	private void my_dianzan_count(String id) {
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		
		MLog.e("获取我的点赞总数url:" + UrlConstant.SERVER_URL + "v1/users/praisecount/" + id);
		
		// Same flow as the follow count, against the praise endpoint, and it writes the likes
		// label.
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/praisecount/" + id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
					
					@Override
					public void onComplete(String result) {
						MLog.e("获取我的点赞总数result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								int count = jsonObject.getInt("count");
								mdianzanCount.setText(count + "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取我的预约配送总数
	 * @param id
	 */
	private void applycount(String id) {
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		
		MLog.e("获取我的预约配送总数url:" + UrlConstant.SERVER_URL + "v1/apply/applycount/" + id);
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/apply/applycount/" + id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {
					
					@Override
					public void onComplete(String result) {
						MLog.e("获取我的预约配送总数result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								// The result is an array of rows, one per type; the label shows
								// the sum of their count fields, e.g. rows with counts 2 and 3
								// show 5, and an empty array shows 0. A missing field in any row
								// throws, which drops the whole sum and leaves the label
								// unchanged.
								JSONArray res = jsonObject.getJSONArray("result");
								int total = 0;
								for (int i = 0; i < res.length(); i++) {
									JSONObject object = res.getJSONObject(i);
									int count = object.getInt("count");
									int ord = object.getInt("ord");
									int typdid = object.getInt("typdid");
									String typename = object.getString("typename");
									total += count;
								}
								mpeisong_num.setText(total+"");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
	
	/**
	 * 修改头像
	 *
	 * @param photo
	 * @param userid
	 */
	private void setphoto(String photo, String userid) {
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("photo", photo);
		httpParms.add("userid", userid);

		MLog.e("修改头像url:" + UrlConstant.SERVER_URL + "v1/users/setphoto");

		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/setphoto", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("修改头像result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							jsonObject.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

}
