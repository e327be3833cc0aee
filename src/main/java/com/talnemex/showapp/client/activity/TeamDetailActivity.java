/*
 * Shows a team's detail screen. onCreate reads the id and type extras and binds the header views,
 * then, if the network is up, fetches the team from the server once. The reply fills the header
 * fields and four lists kept in fields: service items, picture URLs, members, and the intro text.
 * Each list goes in its own Bundle to one tab fragment. The product tab is installed first, and
 * later RadioGroup taps go through switchContent, which hides the fragment held in mFragment and
 * adds or shows the chosen one. Until the reply arrives the four fragment fields are null, so tab
 * taps only move the radio check.
 */
package com.talnemex.showapp.client.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.MemberBean;
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.bean.ShowList;
import com.talnemex.showapp.client.fragment.AlbumsFragment;
import com.talnemex.showapp.client.fragment.IntroFragment;
import com.talnemex.showapp.client.fragment.MemberFragment;
import com.talnemex.showapp.client.fragment.TeamProductFragment;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.view.CircleImageView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: TeamDetailActivity
 * @Description: 队信息详情
 * 
 */
public class TeamDetailActivity extends FragmentActivity implements View.OnClickListener {
	
	private Button mBack;
	private CircleImageView mImage;
	private TextView mName;
	private TextView mTel, mArea;
	private Button mWanto_to;
	private RadioGroup mGroup;
	/**
	 * These stay null until a successful reply builds them, and the tab listener checks each for
	 * null before switching.
	 */
	private Fragment mFM_pro, mFM_album, mFM_member, mFM_intro;

	/** RadioGroup Fragment切換 **/
	private Fragment mFragment;	
	/**
	 * Team id from the "id" extra, appended to the request path.
	 */
	private String id;
	/**从Intent传入的type**/
	public static String type;
	/**
	 *  服务 
	 **/
	private List<ShowBean> showlist = new ArrayList<ShowBean>();
	/**
	 * 图片集合
	 **/
	private ArrayList<String> piclist = new ArrayList<String>();
	/**
	 * 成员
	 **/
	private List<MemberBean> memberBeans = new ArrayList<MemberBean>();
	/** Set in onDestroy: a reply that comes later belongs to no screen. */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
			// type is static, so every instance shares one value, and the value outlives this
			// screen; getStringExtra gives null when the extra is absent.
			type = intent.getStringExtra("type");
			MLog.e("TeamDetailActivity id  = " + id);
		}
		setContentView(R.layout.team_detail_layout);

		initUI();

		// Without a network no request is made and nothing in this class retries, so the header
		// stays empty and no tab has content.
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			getProvider(id);
		} else {
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
		// Registers this screen with the application-wide ShowApp instance.
		ShowApp.getInstance().addActivity(this);
	}
	
	@Override
	 public void onResume()
	 {
	 	super.onResume();
	 	// Umeng analytics needs onResume and onPause paired on each screen to time the page
	 	// session.
	 	MobclickAgent.onResume(this);
	 }
	 public void onPause()
	 {
	 	super.onPause();
	 	MobclickAgent.onPause(this);
	 }

	@Override
	protected void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}
	
	private void initUI() {
		mBack = (Button) findViewById(R.id.back);

		mImage = (CircleImageView) findViewById(R.id.image);
		mName = (TextView) findViewById(R.id.name);
		mTel = (TextView) findViewById(R.id.tel);
		mArea = (TextView) findViewById(R.id.area);
		mWanto_to = (Button) findViewById(R.id.want_to_look);
		mGroup = (RadioGroup) findViewById(R.id.p_group);
		// The button is hidden and its click case does nothing, so back is the only working
		// button.
		mWanto_to.setVisibility(View.GONE);

		mBack.setOnClickListener(this);
		mWanto_to.setOnClickListener(this);

		// 监听切换栏目
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each branch needs its fragment built first; for example, tapping album before
				// the reply leaves mFM_album null, so nothing is switched.
				if (checkedId == R.id.product && mFM_pro != null) {
					switchContent(mFragment, mFM_pro);
				}

				if (checkedId == R.id.album && mFM_album != null) {
					switchContent(mFragment, mFM_album);
				}

				if (checkedId == R.id.member && mFM_member != null) {
					switchContent(mFragment, mFM_member);
				}
				if (checkedId == R.id.intro && mFM_intro != null) {
					switchContent(mFragment, mFM_intro);
				}
			}
		});

	}

	@SuppressWarnings("deprecation")
	private void getProvider(String id) {

		// The dialog is dismissed only in onComplete, after the destroyed check.
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();

		// The parameter set is empty because the id travels in the path; id 42 gives SERVER_URL +
		// "v1/volunteer/42".
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();

		MLog.e("获取提供方url:" + UrlConstant.SERVER_URL + "v1/volunteer/" + id);

		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/volunteer/" + id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						// A screen closed or re-created meanwhile has lost its dialog window and
						// its fragments; the new one asks again.
						if (destroyed) {
							return;
						}
						dialog.dismiss();
						MLog.e("获取提供方result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// A code of 0 means success; any other value shows the server's msg
							// and closes the screen.
							int code = jsonObject.getInt("code");
							if (code == 0) {
								JSONObject vol = jsonObject.getJSONObject("vol");
								// The returned value is dropped, but getString still throws
								// JSONException when the key is missing, which ends parsing before
								// any view is filled.
								vol.getString("id");
								String name = vol.getString("name");
								vol.getString("adminareaid");
								String adminareaidname = vol.getString("adminareaidname");
								String content = vol.getString("content");
								String headImg = vol.getString("headImg");
								String telphone = vol.getString("telphone");
								vol.getString("typename");
								// isNull is true for a missing key or a JSON null, so mangername
								// falls back to an empty string instead of throwing.
								String mangername = "";
								if (!vol.isNull("mangername")) {
									mangername = vol.getString("mangername");
								}
								// These lists are only appended to, and getProvider runs once per
								// instance from onCreate, so entries are not doubled.
								JSONArray member = vol.getJSONArray("member");
								for (int i = 0; i < member.length(); i++) {
									JSONObject object = member.getJSONObject(i);
									String namem = object.getString("name");
									String imgurl = object.getString("imgurl");
									MemberBean bean = new MemberBean();
									bean.setName(namem);
									bean.setImgurl(imgurl);
									memberBeans.add(bean);
								}
								JSONArray itemlist = vol.getJSONArray("itemlist");
								for (int i = 0; i < itemlist.length(); i++) {
									JSONObject object = itemlist.getJSONObject(i);
									String idd = object.getString("id");
									String itemcontent = object.getString("itemcontent");
									String itemmin = object.getString("itemmin");
									String itemname = object.getString("itemname");
									String serverType = object.getString("serverType");
									String restype = object.getString("restype");
									String restypename = object.getString("restypename");
									String startnumber = object.getString("startnumber");
									// listchild is required on every item; an empty array gives
									// the bean an empty child list.
									JSONArray listchild = object.getJSONArray("listchild");
									List<ShowList> child = new ArrayList<ShowList>();
									if (listchild.length() > 0) {
										for (int j = 0; j < listchild.length(); j++) {
											JSONObject object2 = listchild.getJSONObject(j);
											String contentc = object2.getString("content");
											String itemName = object2.getString("itemName");
											String people = object2.getString("people");
											ShowList list = new ShowList();
											list.setContent(contentc);
											list.setItemName(itemName);
											list.setPeople(people);
											child.add(list);
										}
									}
									// Optional dates default to empty strings, as mangername does.
									String SevStartDate = "";
									String SevEndDate = "";
									if (!object.isNull("SevStartDate")) {
										SevStartDate = object.getString("SevStartDate");
									}
									if (!object.isNull("SevEndDate")) {
										SevEndDate = object.getString("SevEndDate");
									}
									ShowBean bean = new ShowBean();
									bean.setId(idd);
									bean.setItemcontent(itemcontent);
									bean.setItemmin(itemmin);
									bean.setItemname(itemname);
									bean.setServerType(serverType);
									bean.setStartnumber(startnumber);
									bean.setRestype(restype);
									bean.setRestypename(restypename);
									bean.setSevStartDate(SevStartDate);
									bean.setSevEndDate(SevEndDate);
									// The team-level phone and manager name are copied into every
									// item bean.
									bean.setTelphone(telphone);
									bean.setMangername(mangername);
									bean.setChild(child);
									showlist.add(bean);
								}

								JSONArray picture = vol.getJSONArray("picture");
								for (int i = 0; i < picture.length(); i++) {
									JSONObject object = picture.getJSONObject(i);
									String url = object.getString("url");
									piclist.add(url);
								}
								// Views are filled only after the member, item and picture arrays
								// all parse, so a malformed reply leaves the header blank.
								mName.setText(name);
								mTel.setText("联系电话: " + telphone);
								mArea.setText("注册区域: " + adminareaidname);
								Picasso.with(getBaseContext())
										.load(UrlConstant.IMG_URL + headImg)
										.placeholder(R.drawable.head_df).fit().into(mImage);

								// 服务项目
								Bundle bundle_pro = new Bundle();
								// The Serializable casts hold because showlist and memberBeans are
								// created as ArrayList.
								bundle_pro.putSerializable("prolist",
										(Serializable) showlist);
								// 简介
								Bundle bundle_intro = new Bundle();
								bundle_intro.putString("content", content);
								bundle_intro.putString("mangername", mangername);
								// 相册
								Bundle bundle_album = new Bundle();
								bundle_album.putStringArrayList("album", piclist);

								// 成员
								Bundle bundle_member = new Bundle();
								bundle_member.putSerializable("member",
										(Serializable) memberBeans);

								// Once these are built, the tab listener's null checks pass and
								// tab taps start switching content.
								mFM_pro = TeamProductFragment.getInstance(bundle_pro);
								mFM_album = AlbumsFragment.getInstance(bundle_album);
								mFM_member = MemberFragment.getInstance(bundle_member);
								mFM_intro = IntroFragment.getInstance(bundle_intro);

								// The product tab is shown first. mFragment must always reference
								// the visible fragment, because switchContent hides it. It replaces
								// the tabs restored after a re-creation, and the state may already
								// be saved when the screen was left before the reply.
								mFragment = mFM_pro;
								getSupportFragmentManager()
										.beginTransaction()
										.replace(R.id.content,
												mFragment).commitAllowingStateLoss();

							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), msg + "",
										Toast.LENGTH_SHORT).show();
								// Closing the screen is the only handling of a failure code.
								finish();
							}

						} catch (JSONException e) {
							// On a parse error the dialog is already gone and the fragments stay
							// null, so the screen stays with an empty body.
							e.printStackTrace();
						}
					}

				});

	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.want_to_look:
			break;
		}
	}

	

	/**
	 * 切換fragment
	 * 
	 * @param from
	 * @param to
	 */
	private void switchContent(Fragment from, Fragment to) {
		// The caller evaluates from before this reassignment, so it still names the fragment shown
		// before the tap, while mFragment now names the new one.
		if (mFragment != to) {
			mFragment = to;
		}
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The product tab enters through replace in getProvider, and other tabs are added on first
		// use and then only hidden or shown, keeping their state. For example, product to album
		// adds album, and album back to product hides album and shows product.
		if (!to.isAdded()) { // 先判断是否被add过
			transaction.hide(from).add(R.id.content, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
		} else {
			transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
		}
	}
}
