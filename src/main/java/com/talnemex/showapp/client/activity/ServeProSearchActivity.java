/*
 * Searches volunteers and teams by keyword, area, category and sort order, showing pages of 20
 * results in a pull-to-refresh list. Every trigger (a history keyword tap, the search button, an
 * area or category pick in a popup, the sort spinner, or a pull gesture) updates the shared filter
 * fields `keyword`, `ord`, `areaBeanChoose`, `typebean` and `page`, then calls getServeProList.
 * getServeProList sends a GET request, and its callback parses the JSON into `volunteer_Teams`,
 * updates the total, hint and refresh mode, and rebinds the list adapter. A fresh query resets
 * `page` to 1 and clears the list, while pull-up advances `page` so that new rows are appended.
 * The sort spinner only sends requests after one successful response has set `sort_count`.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.adapter.KeywordAdapter;
import com.talnemex.showapp.client.adapter.ServeProAdapter;
import com.talnemex.showapp.client.adapter.ServeProTypeAdapter;
import com.talnemex.showapp.client.adapter.SortAdapter;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.ProTypeBean;
import com.talnemex.showapp.client.bean.ServeProBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.bean.Volunteer_Team;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.AsyncHttpTask.HttpGsonResponseListener;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.PinyinComparator;
import com.talnemex.showapp.client.util.SharedPreUtil;
import com.talnemex.showapp.client.view.ExpandListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServeProSearchActivity extends Activity implements OnClickListener {
	private Button mBack;
	private ListView mKeywordlist;
	private EditText search_text;
	private Button mSearch;
	private TextView mHint;
	private TextView mTotal;
	private ImageView mHint_img;

	private LinearLayout mArea_item;
	private LinearLayout mType_item;
	private TextView mArea;
	private TextView mType;
	private Spinner mSort;
	private ExpandListView mListView;

	private PopupWindow popupType;
	private PopupWindow popupArea;
	private PullToRefreshScrollView mRefreshScrollView;

	private ServeProAdapter adapter;

	/**
	 * Sorts the shared AreaBean.areas in place, both in initUI and each time the area popup opens,
	 * so popup row positions match list indexes.
	 */
	private PinyinComparator pinyinComparator = new PinyinComparator();
	/**
	 * An empty keyword is sent as-is and means no keyword filter. Only a non-empty keyword is
	 * recorded in the search history, and only after a successful response.
	 */
	private String keyword = "";
	/**
	 * Sent as the "order" parameter. Spinner positions 0, 1 and 2 map to 1, 2 and 3.
	 */
	private int ord = 1; // 默认排序
	/**
	 * Stays null until an area is picked. The "unlimited" row sets a bean with an empty id, which
	 * sends the same empty adminareaId as the null case.
	 */
	private AreaBean areaBeanChoose;
	/**
	 * Set in initUI to the last entry of UserBean.proType, shown as "unlimited", and replaced by
	 * picks in the category popup.
	 */
	private ProTypeBean typebean;
	/**
	 * Accumulates rows across pages. Each list row position indexes into it directly, so it must
	 * stay in step with the adapter built on it.
	 */
	private List<Volunteer_Team> volunteer_Teams = new ArrayList<Volunteer_Team>();

	/**
	 * Labels for the sort spinner. The chosen index plus one is sent as the order.
	 */
	private String[] sort = { "按服务次数排序", "按评分排序", "按点赞排序" };
	/**
	 * Page numbers are 1-based. Pull-up increments it and every other trigger resets it to 1.
	 */
	private int page = 1;
	/**
	 * Is 0 until the first response with code 0 sets it to 1. The sort spinner ignores selections
	 * while it is 0.
	 */
	private int sort_count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serve_pro_search_layout);
		// initUI must run first because initRefreshView uses mRefreshScrollView, which initUI
		// looks up.
		initUI();
		initRefreshView();

		ShowApp.getInstance().addActivity(this);
	}

	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics library can track the time this screen is
		// visible.
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initUI() {
		// Both popups are created once here and reused. The show methods inflate new content for
		// them each time they open.
		popupType = new PopupWindow(getBaseContext());
		popupArea = new PopupWindow(getBaseContext());
		mBack = (Button) this.findViewById(R.id.back);
		mKeywordlist = (ListView) this.findViewById(R.id.keywordlist);
		search_text = (EditText) this.findViewById(R.id.search_text);
		mSearch = (Button) this.findViewById(R.id.search);
		mHint = (TextView) this.findViewById(R.id.hint);
		mHint_img = (ImageView) this.findViewById(R.id.hint_img);

		mArea_item = (LinearLayout) this.findViewById(R.id.area_item);
		mType_item = (LinearLayout) this.findViewById(R.id.type_item);
		mArea = (TextView) this.findViewById(R.id.area);
		mType = (TextView) this.findViewById(R.id.type);
		mTotal = (TextView) this.findViewById(R.id.total);
		mSort = (Spinner) this.findViewById(R.id.sort);
		mListView = (ExpandListView) this.findViewById(R.id.list);

		mRefreshScrollView = (PullToRefreshScrollView) this.findViewById(R.id.refresh_view);

		// The area list is sorted before any popup binds to it, so a tapped position maps to the
		// same entry in AreaBean.areas.
		Collections.sort(AreaBean.areas, pinyinComparator);

		// The default category is the last proType entry. It is skipped when the list is empty,
		// which leaves typebean null.
		if (UserBean.proType.size() > 0) {
			typebean = UserBean.proType.get(UserBean.proType.size() - 1);
			mType.setText("分类不限");
		}
		// Shows the saved keyword history if there is any, or else a "no history" hint in its
		// place.
		if (UserBean.keywordpro.size() > 0) {
			mHint.setVisibility(View.GONE);
			mKeywordlist.setAdapter(new KeywordAdapter(getBaseContext(), UserBean.keywordpro));
		} else {
			mHint.setVisibility(View.VISIBLE);
			mHint.setText("暂无历史搜索记录");
		}
		mKeywordlist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LecoUtils.hideInput(getBaseContext(), view);
				// The tapped history entry becomes the active keyword. The four branches below
				// pass an empty string for any unset area or category, for example area id 12 with
				// no category sends adminareaId "12" and restype "".
				keyword = parent.getAdapter().getItem(position).toString();
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					page = 1;
					volunteer_Teams.clear();
					if (areaBeanChoose == null) {
						if (typebean == null) {
							getServeProList(ord, page, 20, "", "", keyword);
						} else {
							// 选了分类
							getServeProList(ord, page, 20, "", "" + typebean.getId(), keyword);
						}
					} else {
						// 选了区域
						if (typebean == null) {
							// 没有选分类
							getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "", keyword);
						} else {
							getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "" + typebean.getId(), keyword);
						}
					}
				} else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
				// Hides the history list whether or not a request was sent.
				mKeywordlist.setVisibility(View.GONE);
			}
		});

		// This local adapter shadows the field of the same name. The field holds the results
		// adapter created in getServeProList.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), R.layout.spinner_item, sort);
		mSort.setAdapter(adapter);

		mArea_item.setOnClickListener(this);
		mType_item.setOnClickListener(this);
		mBack.setOnClickListener(this);
		mSearch.setOnClickListener(this);

		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// vtype "1" opens the personal detail screen and "2" opens the team detail screen.
				// Any other value opens nothing.
				if (volunteer_Teams.get(position).getVtype().equals("1")) {
					// 点开个人
					Intent intent = new Intent(getBaseContext(), PersonalDetailActivity.class);
					intent.putExtra("id", volunteer_Teams.get(position).getId());
					startActivity(intent);
				}
				if (volunteer_Teams.get(position).getVtype().equals("2")) {
					// 点开团队
					Intent intent = new Intent(getBaseContext(), TeamDetailActivity.class);
					intent.putExtra("id", volunteer_Teams.get(position).getId());
					startActivity(intent);

				}

			}
		});
		mSort.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// A Spinner reports its initial selection once it is laid out. Because sort_count
				// is still 0 at that point, that first callback sends no request.
				if (sort_count != 0) {
					if (LecoUtils.isNetworkAvailable(getBaseContext())) {
						mKeywordlist.setVisibility(View.GONE);
						// Maps spinner position 0..2 to order 1..3. When the network is
						// unavailable this does nothing, and no toast is shown.
						ord = position + 1;

						mHint.setVisibility(View.VISIBLE);
						page = 1;
						volunteer_Teams.clear();
						if (areaBeanChoose == null) {
							// 没有选区域
							getServeProList(ord, page, 20, "", "" + typebean.getId(), keyword);
						} else {
							// 选了区域
							getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "" + typebean.getId(),
									keyword);
						}
					}
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private void initRefreshView() {
		// Starts with both pull directions enabled. getServeProList switches to pull-down only
		// once a page comes back short.
		mRefreshScrollView.setMode(Mode.BOTH);
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down restarts from page 1 with the current filters and clears the rows
				// first.
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					page = 1;
					volunteer_Teams.clear();
					if (areaBeanChoose == null) {
						// 没有选区域
						if (typebean == null) {
							// 没有选分类
							getServeProList(ord, page, 20, "", "", keyword);
						} else {
							// 选了分类搜索
							getServeProList(ord, page, 20, "", "" + typebean.getId(), keyword);
						}
					} else {
						// 选了区域
						if (typebean == null) {
							// 没有选分类
							getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "", keyword);
						} else {
							getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "" + typebean.getId(), keyword);
						}
					}

				} else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					// Pull-up keeps the existing rows and requests the next page. The callback
					// appends the new rows because page is no longer 1.
					page++;
					if (areaBeanChoose == null) {
						// 没有选区域
						getServeProList(ord, page, 20, "", "" + typebean.getId(), keyword);

					} else {
						// 选了区域
						getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "" + typebean.getId(), keyword);
					}
				} else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	/**
	 * Every caller passes per_page 20. `page` here is the parameter, not the field, and the
	 * callback below reads this parameter.
	 */
	private void getServeProList(int order, int page, int per_page, String adminareaId, String restype, String keyword) {
		// Shows a loading message in place of the history list and the no-result image while the
		// request runs.
		mKeywordlist.setVisibility(View.GONE);
		mHint.setVisibility(View.VISIBLE);
		mHint.setText("数据加载中...\n请稍等...");
		mHint_img.setVisibility(View.GONE);

		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());

		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("order", order);
		httpParms.add("page", page);
		httpParms.add("per_page", per_page);
		httpParms.add("adminareaId", adminareaId);
		httpParms.add("restype", restype);
		httpParms.add("keyword", keyword);
		MLog.e("获取搜索产品，志愿者(团队)" + "url:" + UrlConstant.SERVER_URL + "v1/volunteer/volsearch");
		// Sends all six filters as query parameters to the volsearch endpoint. Empty strings stand
		// for "no area" and "no category".
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/volunteer/volsearch", httpParms,
				new HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						// Ends the refresh indicator before parsing, so the pull gesture finishes
						// even if parsing throws.
						mRefreshScrollView.onRefreshComplete();
						mHint.setVisibility(View.GONE);
						MLog.e("获取搜索产品，志愿者(团队)" + "result:" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							int code = jsonObject.getInt("code");
							// A code of 0 means success. Any other code shows the server's "msg"
							// text as a toast and leaves the list unchanged.
							if (code == 0) {
								// Clears the rows again for a first-page response, so only this
								// response's rows remain.
								if (page == 1) {
									volunteer_Teams.clear();
								}
								// Enables the sort spinner from this point on.
								sort_count = 1;
								if (!TextUtils.isEmpty(keyword)) {
									UserBean.keywordpro.add(keyword);
									// Persists the history as a LinkedHashSet, which drops
									// repeated keywords and keeps first-insertion order.
									SharedPreUtil.setSearchKeywordpro(getBaseContext(), new LinkedHashSet<String>(UserBean.keywordpro));
								}
								int totalcount = jsonObject.getInt("totalcount");
								// Shows the total with the number colored, for example a
								// totalcount of 57 renders the count 57 in the accent color inside
								// the label.
								Spanned spanned = Html.fromHtml("共有志愿者(团队)(" + "<font color=#cc643f>" + totalcount
										+ "</font>" + ")");
								mTotal.setText(spanned);
								JSONArray vol = jsonObject.getJSONArray("vol");
								// Each element of "vol" becomes a Volunteer_Team, and its nested
								// "item" array becomes a list of ServeProBean. A missing key
								// throws JSONException, which ends parsing at the catch below.
								for (int i = 0; i < vol.length(); i++) {
									Volunteer_Team bean = new Volunteer_Team();

									JSONObject object = vol.getJSONObject(i);
									String id = object.getString("id");
									String name = object.getString("name");
									String headimg = object.getString("headimg");
									String adminareaid = object.getString("adminareaid");
									String adminareaidname = object.getString("adminareaidname");
									String praisenums = object.getString("praisenums");
									String sendnums = object.getString("sendnums");
									String startnumber = object.getString("startnumber");
									String srestypename = object.getString("srestypename");
									String unit = object.getString("unit");
									String vtype = object.getString("vtype");
									JSONArray item = object.getJSONArray("item");
									List<ServeProBean> proBeans = new ArrayList<ServeProBean>();
									for (int j = 0; j < item.length(); j++) {
										JSONObject object2 = item.getJSONObject(j);
										String idd = object2.getString("id");
										String itemname = object2.getString("itemname");
										ServeProBean proBean = new ServeProBean();
										proBean.setId(idd);
										proBean.setItemname(itemname);
										proBeans.add(proBean);
									}
									bean.setProBeans(proBeans);
									bean.setId(id);
									bean.setName(name);
									bean.setHeadimg(headimg);
									bean.setAdminareaId(adminareaid);
									bean.setAdminareaIdname(adminareaidname);
									// The praise and send counts arrive as strings and are parsed
									// to int here.
									bean.setPraisenums(Integer.parseInt(praisenums));
									bean.setSendnums(Integer.parseInt(sendnums));
									bean.setStartnumber(startnumber);
									bean.setSrestypename(srestypename);
									bean.setUnit(unit);
									bean.setVtype(vtype);
									volunteer_Teams.add(bean);
								}
								// A short page means no more data. For example, on page 2 with 35
								// rows, 35 < 40, so only pull-down stays enabled, while 40 rows
								// keep pull-up available.
								if (volunteer_Teams.size() < page * 20) {
									mRefreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
								} else {
									mRefreshScrollView.setMode(Mode.BOTH);
								}
								// With no rows, shows the "hh" view together with the no-result
								// hint and image. Otherwise all three are hidden.
								if (volunteer_Teams.size() == 0) {
									findViewById(R.id.hh).setVisibility(View.VISIBLE);
									mHint.setVisibility(View.VISIBLE);
									mHint.setText("抱歉，没有找到符合条件的相关内容");
									mHint_img.setVisibility(View.VISIBLE);
								} else {
									findViewById(R.id.hh).setVisibility(View.GONE);
									mHint_img.setVisibility(View.GONE);
									mHint.setVisibility(View.GONE);
								}
								// A new adapter is bound on every response, wrapping the same
								// shared list that row clicks index into.
								adapter = new ServeProAdapter(ServeProSearchActivity.this, volunteer_Teams);
								mListView.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else {
								String msg = jsonObject.getString("msg");
								Toast.makeText(getBaseContext(), msg + "", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							// On a parse error the stack trace is only printed. The hint is
							// already hidden and the refresh indicator has already ended.
							e.printStackTrace();
						}
					}
				});
	}

	private void showAreaPoup() {
		// PopupWindow needs a background drawable before it can close on outside touches or the
		// back key.
		popupArea.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow 宽高
		popupArea.setWidth(LayoutParams.MATCH_PARENT);
		popupArea.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置PopupWindow 视图内容
		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.serve_area_poup, null);
		popupArea.setContentView(view);

		// 设置此PopupWindow可以获得焦点
		popupArea.setFocusable(true);

		// 显示PopupWindow，以mArea为锚点
		popupArea.showAsDropDown(mArea);

		// Sorts again on each open, because the area list is shared and the positions below rely
		// on its order.
		Collections.sort(AreaBean.areas, pinyinComparator);

		ListView sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		View buxian = LayoutInflater.from(getBaseContext()).inflate(R.layout.buxian_layout, null);
		// The "unlimited" header sits at position 0 and shifts every area row down by one.
		sortListView.addHeaderView(buxian, null, true);
		SortAdapter sortAdapter = new SortAdapter(getBaseContext(), AreaBean.areas);
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LecoUtils.hideInput(getBaseContext(), view);
				mKeywordlist.setVisibility(View.GONE);
				// Position 0 stores an area with an empty id, so later requests send an empty
				// adminareaId. Any other position maps to areas[position - 1].
				if (position == 0) {
					areaBeanChoose = new AreaBean();
					areaBeanChoose.setId("");
					mArea.setText("区域不限");
				} else {
					areaBeanChoose = AreaBean.areas.get(position - 1);
					mArea.setText(areaBeanChoose.getName());
				}

				if (popupArea.isShowing()) {
					popupArea.dismiss();
				}
				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					mHint.setVisibility(View.VISIBLE);
					page = 1;
					volunteer_Teams.clear();
					if (areaBeanChoose == null) {
						// 没有选区域
						getServeProList(ord, page, 20, "", "" + typebean.getId(), keyword);

					} else {
						// 选了区域
						getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "" + typebean.getId(), keyword);
					}

				} else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	private void showTypePoupwindow() {
		popupType.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow 宽高
		popupType.setWidth(LayoutParams.MATCH_PARENT);
		popupType.setHeight(LayoutParams.WRAP_CONTENT);

		// 设置PopupWindow 视图内容
		View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.serve_type_poup, null);
		popupType.setContentView(view);

		// 设置此PopupWindow可以获得焦点
		popupType.setFocusable(true);

		// 显示PopupWindow，以mType为锚点
		popupType.showAsDropDown(mType);

		// glist shows the top-level categories. clist shows the chosen parent followed by its
		// children.
		ListView glist = (ListView) view.findViewById(R.id.glist);
		ListView clist = (ListView) view.findViewById(R.id.clist);
		// These lists are final so the listeners can capture them. adapter2 wraps type_c, so
		// refilling type_c and notifying refreshes clist.
		final List<ProTypeBean> type_g = new ArrayList<ProTypeBean>();
		final List<ProTypeBean> type_c = new ArrayList<ProTypeBean>();
		for (int i = 0; i < UserBean.proType.size(); i++) {
			// An entry with an empty or null upid counts as a top-level category.
			if (TextUtils.isEmpty(UserBean.proType.get(i).getUpid())) {
				type_g.add(UserBean.proType.get(i));
			}
		}
		final ServeProTypeAdapter adapter1 = new ServeProTypeAdapter(getBaseContext(), type_g);
		final ServeProTypeAdapter adapter2 = new ServeProTypeAdapter(getBaseContext(), type_c);
		glist.setAdapter(adapter1);
		clist.setAdapter(adapter2);
		glist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rebuilds type_c to hold the tapped parent first and then every proType entry
				// whose upid equals the parent's id.
				type_c.clear();
				adapter1.changeSelected(position);

				type_c.add(type_g.get(position));

				for (int i = 0; i < UserBean.proType.size(); i++) {
					// For the last top-level entry, type_c ends up empty, so that entry is chosen
					// directly below.
					if (position != type_g.size() - 1) {
						if (type_g.get(position).getId().equals(UserBean.proType.get(i).getUpid())) {
							type_c.add(UserBean.proType.get(i));
						}
					} else {
						type_c.clear();
					}

				}

				adapter2.notifyDataSetChanged();
				clist.setAdapter(adapter2);
				// A size of 0 or 1 means the parent has no children, so it is chosen and the
				// search runs right away. For example, a parent with two children gives a size of
				// 3, and the popup stays open for a clist pick.
				if (type_c.size() <= 1) {
					// 单独点一个分类
					typebean = type_g.get(position);
					mType.setText(typebean.getTypename());
					if (popupType.isShowing()) {
						popupType.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getBaseContext())) {
						mHint.setVisibility(View.VISIBLE);
						page = 1;
						volunteer_Teams.clear();
						if (areaBeanChoose == null) {
							// 没有选区域
							getServeProList(ord, page, 20, "", "" + typebean.getId(), keyword);

						} else {
							// 选了区域
							getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "" + typebean.getId(), keyword);
						}

					} else {
						Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
					}
				}

			}
		});
		// Repeats the click logic for selection made without touch, such as the keyboard or a
		// trackball.
		glist.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				type_c.clear();
				adapter1.changeSelected(position);

				type_c.add(type_g.get(position));

				for (int i = 0; i < UserBean.proType.size(); i++) {
					if (position != type_g.size() - 1) {
						if (type_g.get(position).getId().equals(UserBean.proType.get(i).getUpid())) {
							type_c.add(UserBean.proType.get(i));
						}
					} else {
						type_c.clear();
					}

				}

				adapter2.notifyDataSetChanged();
				clist.setAdapter(adapter2);
				if (type_c.size() <= 1) {
					// 单独点一个分类
					typebean = type_g.get(position);
					mType.setText(typebean.getTypename());
					if (popupType.isShowing()) {
						popupType.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getBaseContext())) {
						mHint.setVisibility(View.VISIBLE);
						page = 1;
						volunteer_Teams.clear();
						if (areaBeanChoose == null) {
							// 没有选区域
							getServeProList(ord, page, 20, "", "" + typebean.getId(), keyword);

						} else {
							// 选了区域
							getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "" + typebean.getId(), keyword);
						}

					} else {
						Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		clist.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				LecoUtils.hideInput(getBaseContext(), view);
				mKeywordlist.setVisibility(View.GONE);
				// clist positions index type_c directly, so position 0 picks the parent as a
				// whole.
				typebean = type_c.get(position);
				mType.setText(typebean.getTypename());
				if (popupType.isShowing()) {
					popupType.dismiss();
				}

				if (LecoUtils.isNetworkAvailable(getBaseContext())) {
					mHint.setVisibility(View.VISIBLE);
					page = 1;
					volunteer_Teams.clear();
					if (areaBeanChoose == null) {
						// 没有选区域
						getServeProList(ord, page, 20, "", "" + typebean.getId(), keyword);

					} else {
						// 选了区域
						getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "" + typebean.getId(), keyword);
					}

				} else {
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Closes this screen.
			finish();
			break;
		case R.id.search:
			LecoUtils.hideInput(getBaseContext(), v);
			mKeywordlist.setVisibility(View.GONE);
			if (LecoUtils.isNetworkAvailable(getBaseContext())) {
				mHint.setVisibility(View.VISIBLE);
				// The keyword is read and trimmed on each search. An empty field searches without
				// a keyword.
				keyword = search_text.getText().toString().trim();
				page = 1;
				volunteer_Teams.clear();

				if (areaBeanChoose == null) {
					// 没有选区域
					getServeProList(ord, page, 20, "", "" + typebean.getId(), keyword);

				} else {
					// 选了区域

					getServeProList(ord, page, 20, "" + areaBeanChoose.getId(), "" + typebean.getId(), keyword);

				}

			} else {
				Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.area_item:
			// Only one popup is open at a time. Opening the area popup first closes the category
			// popup, and tapping the area button again closes the area popup instead of reopening
			// it.
			if (popupType.isShowing()) {
				popupType.dismiss();
			}
			if (popupArea.isShowing()) {
				popupArea.dismiss();
			} else {
				showAreaPoup();
			}
			break;
		case R.id.type_item:
			// Mirrors the area case: closes the area popup and toggles the category popup.
			if (popupArea.isShowing()) {
				popupArea.dismiss();
			}
			if (popupType.isShowing()) {
				popupType.dismiss();
			} else {
				showTypePoupwindow();
			}
			break;
		}

	}
}
