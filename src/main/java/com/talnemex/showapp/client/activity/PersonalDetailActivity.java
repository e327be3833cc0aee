/*
 * Shows a provider's profile: a header with name, phone, area and avatar, plus tabs for products,
 * album and introduction. onCreate reads "id" and "type" from the intent and requests the provider
 * once. A reply with code 0 fills the header, gathers the products and picture URLs, builds the
 * three tab fragments, and shows the product fragment. Tab changes go through switchContent, which
 * hides the current fragment and then adds or shows the chosen one, so fragments that were already
 * added keep their state. A non-zero code shows the server's message and closes the screen.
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
import com.talnemex.showapp.client.bean.ShowBean;
import com.talnemex.showapp.client.fragment.AlbumsFragment;
import com.talnemex.showapp.client.fragment.IntroFragment;
import com.talnemex.showapp.client.fragment.PersonalProductFragment;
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

public class PersonalDetailActivity extends FragmentActivity implements
		View.OnClickListener {

	private Button mBack;
	private Button mWanto_to;
	private RadioGroup mGroup;
	private CircleImageView mImage;
	private TextView mName;
	private TextView mTel;
	private TextView mArea;

	private Fragment mFM_pro;
	private Fragment mFM_intro;
	private Fragment mFM_album;
	/**
	 * Holds the fragment currently shown. It is null until the reply arrives, and switchContent
	 * passes it to hide().
	 */
	private Fragment mFragment;

	private String id;
	/**
	 * This field is static, so every instance writes to the same value. It holds the "type" extra
	 * of the most recently created screen.
	 */
	public static String type;
	/**
	 * Both lists are only appended to, by the single getProvider reply this instance handles.
	 */
	private List<ShowBean> showlist = new ArrayList<ShowBean>();
	private ArrayList<String> piclist = new ArrayList<String>();
	/** Set in onDestroy: a reply that comes later belongs to no screen. */
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			id = intent.getStringExtra("id");
			type = intent.getStringExtra("type");
			MLog.e("PersonalDetailActivity  id = " + id);
		}
		setContentView(R.layout.personal_detail_layout);
		initUI();
		if (LecoUtils.isNetworkAvailable(getBaseContext())) {
			getProvider(id);
		} else {
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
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

	@Override
	protected void onDestroy() {
		// The flag is set before super.onDestroy so that a reply arriving afterwards already sees
		// it.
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

		mWanto_to.setVisibility(View.GONE); // 隐藏想去看看
		mBack.setOnClickListener(this);
		mWanto_to.setOnClickListener(this);

		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Until the reply has built the fragments they are null, so checks made before
				// then switch nothing.
				if (checkedId == R.id.product) {
					if (mFM_pro != null)
						switchContent(mFragment, mFM_pro);
				}
				if (checkedId == R.id.album) {
					if (mFM_album != null)
						switchContent(mFragment, mFM_album);

				}
				if (checkedId == R.id.intro) {
					if (mFM_intro != null)
						switchContent(mFragment, mFM_intro);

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
		default:
			break;
		}
	}

	/**
	 * Example: the first move from products to album finds album not yet added, so products is
	 * hidden and album is added. Moving back finds products already added, so album is hidden and
	 * products is shown.
	 */
	private void switchContent(Fragment from, Fragment to) {
		if (mFragment != to) {
			mFragment = to;
		}

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!to.isAdded()) {
			transaction.hide(from).add(R.id.content, to).commit();
		} else {
			transaction.hide(from).show(to).commit();
		}
	}

	/**
	 * Sends a GET request to volunteer/<id> with empty params. The reply is parsed on the callback
	 * below, and a missing key in any field throws a JSONException.
	 */
	private void getProvider(String id) {
		final ProgressDialog dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取提供方url:" + UrlConstant.SERVER_URL + "v1/volunteer/" + id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/volunteer/" + id,
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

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
							int status = jsonObject.getInt("code");
							if (status == 0) {
								JSONObject vol = jsonObject.getJSONObject("vol");
								String ID = vol.getString("id");// 提供方ID
								String name = vol.getString("name");// 提供方名称
								String adminareaid = vol.getString("adminareaid");// 提供方注册区域ID
								String adminareaidname = vol.getString("adminareaidname");// 提供方注册区域名称
								String content = vol.getString("content");// 内容
								String headImg = vol.getString("headImg");// 提供方图像
								String telphone = vol.getString("telphone");// 联系电话
								String typename = vol.getString("typename");// 分类名称
								String JobTitle = vol.getString("JobTitle");//职称
								String education = vol.getString("education");//学历
								String position = vol.getString("position");//职业
								
								JSONArray itemlist = vol.getJSONArray("itemlist");// 产品列表
								// Each product becomes a ShowBean that also carries the provider's
								// phone and name, so the product tab needs no other source for
								// them.
								if(itemlist.length()>0){
									for (int i = 0; i < itemlist.length(); i++) {
										JSONObject object = itemlist.getJSONObject(i);
										String idd = object.getString("id");// 产品ID
										String itemcontent = object.getString("itemcontent");
										String itemmin = object.getString("itemmin");
										String itemname = object.getString("itemname");
										String serverType = object.getString("serverType");// 服务类型
										String restype = object.getString("restype");
										String restypename = object.getString("restypename");
										String startnumber = object.getString("startnumber");
										
										ShowBean bean=new ShowBean();
										bean.setId(idd);
										bean.setItemcontent(itemcontent);
										bean.setItemmin(itemmin);
										bean.setItemname(itemname);
										bean.setServerType(serverType);
										bean.setStartnumber(startnumber);
										bean.setRestype(restype);
										bean.setRestypename(restypename);
										bean.setTelphone(telphone);
										bean.setMangername(name);
										showlist.add(bean);
									}
								}
								// Only the "url" of each picture is kept, in server order, for the
								// album tab.
								JSONArray picture = vol.getJSONArray("picture");// 相册
								if(picture.length()>0){
									for (int i = 0; i < picture.length(); i++) {
										JSONObject object = picture.getJSONObject(i);
										String url = object.getString("url");// 图片地址
										piclist.add(url);
									}
								}
								
								MLog.e("相册piclist = " + piclist.size());

								//赋值
								mName.setText(name);
								mTel.setText("联系电话: " + telphone);
								mArea.setText("注册区域: " + adminareaidname);
								
								 // The avatar URL is IMG_URL joined with headImg. head_df shows
								 // until the image loads, and fit() scales the image to the view's
								 // size.
								 Picasso
									.with(getBaseContext())
									.load(UrlConstant.IMG_URL
											+ headImg)
									.placeholder(R.drawable.head_df).fit()
									.into(mImage);
								
								 Bundle bundle_pro = new Bundle();// pro -product
								 // The cast holds because showlist is an ArrayList, which is
								 // Serializable.
								 bundle_pro.putSerializable("prolist", (Serializable) showlist);
								 Bundle bundle_intro = new Bundle();
								 bundle_intro.putString("content", content);
									bundle_intro.putString("zhichen", JobTitle);
									bundle_intro.putString("zhiye", position);
									bundle_intro.putString("xueli", education);
								 Bundle bundle_album = new Bundle();// 相册 
								 bundle_album.putStringArrayList("album", piclist);
							
								 //提供方详情 产品，相册，描述
								 mFM_pro = PersonalProductFragment.getInstance(bundle_pro);
								 mFM_album = AlbumsFragment.getInstance(bundle_album);
								 mFM_intro = IntroFragment.getInstance(bundle_intro);
								 // Only the product fragment is added here, in place of the tabs
								 // restored after a re-creation. Setting mFragment to it lets the
								 // first tab switch hide it.
								 mFragment = mFM_pro;
								 // The reply can arrive after the activity's state has been saved.
								 // At that point commit() would throw IllegalStateException,
								 // whereas commitAllowingStateLoss lets the change through without
								 // recording it in the saved state.
								 getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.content,
											mFragment)
												.commitAllowingStateLoss();
								
								
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), msg + "",
										Toast.LENGTH_SHORT).show();
								// Closing the screen here means no header or tabs are left
								// half-built when the server reports an error.
								PersonalDetailActivity.this.finish();
							}
						} catch (JSONException e) {
							// When parsing fails the dialog has already been dismissed, and the
							// screen stays open with an empty header and no tab fragments.
							e.printStackTrace();
						}
					}
				});
	}

}
