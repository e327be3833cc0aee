/*
 * Lets the user pick a delivery area in two levels, then submits a request built from the intent's
 * id, name and tel. Top-level areas come from the static AreaBean.areas, sorted with
 * pinyinComparator. Choosing one calls getArea, which fetches that area's sub-areas, sorts them,
 * shows them in the second list and preselects the first. The chosen sub-area's id and name are
 * kept in areaid and areaname. Submit requires them before it builds the JSON request and posts it
 * through love; a zero code closes the screen. On open, the first list is preselected from the
 * user's area, chosen by user type.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.SortAdapter;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.CharacterParser;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.PinyinComparator;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendToActivity extends Activity implements View.OnClickListener {
	private Button mBack;
	private Button mSubmit;
	private ListView mAreas;
	private ListView mStreets;
	private SortAdapter adapter;
	private CharacterParser characterParser = new CharacterParser();
	private PinyinComparator pinyinComparator = new PinyinComparator();
	/**
	 * Sub-areas of the currently selected top-level area; each successful getArea replaces the
	 * contents, and mStreets positions index straight into it.
	 */
	List<AreaBean> beans = new ArrayList<AreaBean>();
	private String id;
	private String name;
	private String tel;
	private String content;
	/**
	 * Stays null or empty until a sub-area is chosen or getArea defaults it; submit refuses to
	 * send while it is empty.
	 */
	private String areaid;
	private String areaname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Missing extras stay null, and String.valueOf in onClick then sends them as the text
			// "null".
			name = intent.getStringExtra("name");
			id = intent.getStringExtra("id");
			tel = intent.getStringExtra("tel");
		}
		setContentView(R.layout.to_where);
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
		mSubmit = (Button) findViewById(R.id.submit);
		mAreas = (ListView) findViewById(R.id.areas);
		mStreets = (ListView) findViewById(R.id.streets);
		// Sorts the shared static list in place, so the new order persists for anything else
		// reading AreaBean.areas. The positions used by the listeners below refer to this sorted
		// order.
		Collections.sort(AreaBean.areas, pinyinComparator);
		final SortAdapter sortAdapter = new SortAdapter(getBaseContext(), AreaBean.areas);
		mAreas.setAdapter(sortAdapter);
		// Three cases pick the preselected area. Usertype "3" matches UserBean.userArea, usertype
		// "2" matches the user's admin area id, and a user with no uid matches UserBean.userArea.
		// A logged-in user of any other type, or no match, gets no preselection and no sub-area
		// fetch.
		if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
			if (UserBean.userBean.getUsertype().equals("3") && AreaBean.areas.size()>0) {
				for (int i = 0; i < AreaBean.areas.size(); i++) {
					if (AreaBean.areas.get(i).getId().equals(UserBean.userArea.getId())) {
						mAreas.setSelection(i);
						sortAdapter.changeSelected(i);
						getArea(AreaBean.areas.get(i).getId());
						break;
					}
				}
			}
			if (UserBean.userBean.getUsertype().equals("2") && AreaBean.areas.size()>0) {
				for (int i = 0; i < AreaBean.areas.size(); i++) {
					if (AreaBean.areas.get(i).getId().equals(UserBean.userBean.getAdminareaid())) {
						mAreas.setSelection(i);
						sortAdapter.changeSelected(i);
						getArea(AreaBean.areas.get(i).getId());
						break; 
					}
				}
			}
		}else {
			if (AreaBean.areas.size()>0) {
				for (int i = 0; i < AreaBean.areas.size(); i++) {
					if (AreaBean.areas.get(i).getId().equals(UserBean.userArea.getId())) {
						mAreas.setSelection(i);
						sortAdapter.changeSelected(i);
						getArea(AreaBean.areas.get(i).getId());
						break;
					}
				}
			}
		}
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mAreas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Taps and selection changes take the same path: highlight the row, then fetch
				// that area's sub-areas.
				sortAdapter.changeSelected(position);
				// 获取区域
				getArea(AreaBean.areas.get(position).getId());

			}
		});
		// Fires on selection changes rather than taps, so key navigation also loads sub-areas.
		mAreas.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				sortAdapter.changeSelected(position);
				// 获取区域
				getArea(AreaBean.areas.get(position).getId());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		mStreets.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// adapter is only created by getArea, which is also what fills this list, so a row
				// here implies adapter is set.
				adapter.changeSelected(position);
				areaid = beans.get(position).getId();
				areaname = beans.get(position).getName();

			}
		});
		mStreets.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				adapter.changeSelected(position);
				areaid = beans.get(position).getId();
				areaname = beans.get(position).getName();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			if (!TextUtils.isEmpty(areaid)) {
				try {
					// Field values are sent as strings; a user with no uid sends empty userId and
					// userName.
					JSONObject reqObject = new JSONObject();
					reqObject.put("adminAreaId", String.valueOf(areaid));
					reqObject.put("adminAreaName", String.valueOf(areaname));
					reqObject.put("itemId", String.valueOf(id));
					reqObject.put("linkman", String.valueOf(name));
					reqObject.put("phone", String.valueOf(tel));
					if (!TextUtils.isEmpty(UserBean.userBean.getUid())) {
						reqObject.put("userId", String.valueOf(UserBean.userBean.getUid()));
						reqObject.put("userName", String.valueOf(UserBean.userBean.getUsername()));
					}else {
						reqObject.put("userId", "");
						reqObject.put("userName", "");
					}
					content = reqObject.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					// The whole JSON text goes to the server as a single form field named "req".
					love(content);
					MLog.e("我想看content = "+content);
				}else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(getBaseContext(), "请先选择要配送的区域", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the request and on a zero code shows a toast and closes the screen; any other code
	 * toasts the server's msg and stays open.
	 */
	private void love(String req) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("req", req);

		MLog.e("添加喜欢此节目(提交需求)url:" + UrlConstant.SERVER_URL + "v1/users/love");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/love",
				httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(final String result) {
						MLog.e("添加喜欢此节目(提交需求)result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							if (code == 0) {
								Toast.makeText(getBaseContext(), "成功",
										Toast.LENGTH_SHORT).show();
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

	/**
	 * 获取区域
	 * 
	 * @param id
	 */
	private void getArea(String id) {
		// A GET with no form parameters; the area id travels in the URL path.
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();

		MLog.e("获取区域url:" + UrlConstant.SERVER_URL + "v1/org/area/"
				+ id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/org/area/"
				+ id, httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

			@Override
			public void onComplete(final String result) {
				MLog.e("获取区域result:" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int code = jsonObject.getInt("code");
					if (code == 0) {
						// Cleared only once a success code has arrived, so a failed fetch keeps
						// the previous sub-areas and selection.
						beans.clear();
						JSONArray array = jsonObject.getJSONArray("citys");
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String id = object.getString("id");
							int order = object.getInt("order");
							String name = object.getString("name");
							

							AreaBean bean = new AreaBean();
							bean.setId(id);
							bean.setOrder(order);
							bean.setName(name);
							
							// The first pinyin letter becomes the group letter. A name whose
							// pinyin starts with "b" is grouped under "B", and anything that is
							// not A–Z falls under "#".
							String pinyin = characterParser.getSelling(name);
							String sortString = pinyin.substring(0, 1).toUpperCase();

							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								bean.setSortLetters(sortString.toUpperCase());
							} else {
								bean.setSortLetters("#");
							}
							beans.add(bean);

						}
						Collections.sort(beans, pinyinComparator);
						mStreets.setVisibility(View.VISIBLE);
						adapter = new SortAdapter(getBaseContext(), beans);
						mStreets.setAdapter(adapter);
						// Highlights row 0 so it agrees with the default that areaid and areaname
						// take just below.
						mStreets.setSelection(0);
						adapter.changeSelected(0);
						adapter.notifyDataSetChanged();
						// An area with no sub-areas leaves nothing chosen.
						areaid = beans.isEmpty() ? "" : beans.get(0).getId();
						areaname = beans.isEmpty() ? "" : beans.get(0).getName();
					} else {
						// On a failure code, areaid and areaname keep whatever was chosen before.
						Toast.makeText(getBaseContext(), "获取区域失败",
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		});

	}
}
