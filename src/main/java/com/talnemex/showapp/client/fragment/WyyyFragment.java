/*
 * Shows a paged list of volunteers and volunteer teams offering service products. The user can
 * filter it by area and product type, reorder it with a spinner, and page through it by pulling
 * the scroll view. When the network is up, onCreateView either reuses the type list cached in
 * UserBean.proType or fetches it with get_pro_type, which then starts the first list load. A
 * filter or sort change resets page to 1, clears volunteer_Teams and calls getServeProList, while
 * pulling up only increments page so the reply is appended. The fields ord, page, areaBeanChoose
 * and typebean hold the current query, and a connectivity receiver repeats the initial load while
 * no list has arrived yet.
 */
package com.talnemex.showapp.client.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.PersonalDetailActivity;
import com.talnemex.showapp.client.activity.ServeProSearchActivity;
import com.talnemex.showapp.client.activity.TeamDetailActivity;
import com.talnemex.showapp.client.adapter.ServeProAdapter;
import com.talnemex.showapp.client.adapter.ServeProTypeAdapter;
import com.talnemex.showapp.client.adapter.SortAdapter;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.ProTypeBean;
import com.talnemex.showapp.client.bean.ServeProBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.bean.Volunteer_Team;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.PinyinComparator;
import com.talnemex.showapp.client.view.ExpandListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**  
 * @ClassName: WyyyFragment 我要预约_服务产品
 */
public class WyyyFragment extends  Fragment implements View.OnClickListener{
	/**
	 * Root view inflated in onCreateView; initUI looks up every widget from it, so it must be set
	 * first.
	 */
	private View mView;
	/**
	 * mHint carries the loading or no-network text; it is made visible before each filtered load
	 * and hidden as soon as a list reply arrives.
	 */
	private TextView mTitle,mHint;
    private LinearLayout mArea_item,mType_item;
    private TextView mArea,mType,mTotal;
	private Spinner mSort;
	private ImageView mSearch;
	private ExpandListView mListView;

	/**
	 * Both popups are created once in initUI and reused; each showing gets freshly inflated
	 * content, and onClick closes one before opening the other.
	 */
	private PopupWindow popupType,popupArea;
	/**
	 * Current product type filter; its id is sent as restype, and the catch-all entry appended by
	 * get_pro_type has an empty id, so choosing it sends no type filter.
	 */
	private ProTypeBean typebean;
	/**
	 * Flat list of all product types: the picker treats entries with an empty upid as top-level
	 * groups, and children carry their group's id in upid.
	 */
	private List<ProTypeBean> types = new ArrayList<ProTypeBean>();
	
	private PinyinComparator pinyinComparator=new PinyinComparator();

	/**
	 * 1-based sort order sent as the order parameter; the spinner maps its positions 0 to 2 onto 1
	 * to 3.
	 */
	private int ord = 1;
	/**
	 * Results accumulated across pages: cleared for page 1, appended to for later pages, and the
	 * list adapter is rebuilt from it after each successful reply.
	 */
	private List<Volunteer_Team> volunteer_Teams=new ArrayList<Volunteer_Team>();
	private ServeProAdapter adapter;
	private String[] sort = new String[] {"按服务次数排序","按评分排序","按点赞排序"};
	
	private PullToRefreshScrollView mRefreshScrollView;
	/**
	 * Page number of the latest request; reset to 1 by every new query and only incremented by
	 * pull-up.
	 */
	private int page=1;
	/**
	 * Selected area; an AreaBean with an empty id means no area filter.
	 */
	private AreaBean areaBeanChoose;
	
	/**
	 * Set true by the first reply with code 0; until then the connectivity receiver retries the
	 * initial load.
	 */
	private boolean hasData = false;
	
	/**
	 * Builds the view and starts the first load only when the network is up. With a cached type
	 * list it goes straight to getServeProList; otherwise get_pro_type loads the types first and
	 * then the list. Offline, the filter controls are disabled, and only the receiver registered
	 * below enables them again.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = getActivity().getLayoutInflater().inflate(R.layout.serve_product_content_layout,null);
			
	    initUI();
		if (LecoUtils.isNetworkAvailable(getActivity())) {
			if (UserBean.proType.size()>0) {
				types=UserBean.proType;
				// Defaults to the last type, which is the catch-all entry when the list was built
				// by get_pro_type.
				typebean=types.get(types.size()-1);
				mType.setText("分类不限");
				page=1;
				volunteer_Teams.clear();
				// First page of 20 with no area, type or keyword filter.
				getServeProList(ord,page,20,"","","");
			}else {
				get_pro_type();
			}
		} else {
			mArea_item.setEnabled(false);
			mType_item.setEnabled(false);
			mSort.setEnabled(false);
			mSearch.setEnabled(false);
			Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
			mHint.setText("网络不可用");
		}
		
		initRefreshView();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered here and unregistered in onDestroy.
		getActivity().registerReceiver(myNetReceiver, mFilter);
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(myNetReceiver);
	}

	/**
	 * Binds the widgets and installs their listeners. It also sorts the shared AreaBean.areas list
	 * by pinyin and resets the area filter to none before any request is made.
	 */
	private void initUI() {
		popupType=new PopupWindow(getActivity());
		popupArea=new PopupWindow(getActivity());
		 
		mTitle=(TextView) mView.findViewById(R.id.title);
		mHint=(TextView) mView.findViewById(R.id.hint);
	    mArea_item=(LinearLayout) mView.findViewById(R.id.area_item);
		mType_item=(LinearLayout) mView.findViewById(R.id.type_item);
	    mArea=(TextView) mView.findViewById(R.id.area);
	    mType=(TextView) mView.findViewById(R.id.type);
	    mTotal=(TextView) mView.findViewById(R.id.total);
		mSort=(Spinner) mView.findViewById(R.id.sort);
		mSearch=(ImageView) mView.findViewById(R.id.search);
		mListView=(ExpandListView) mView.findViewById(R.id.list);
		mRefreshScrollView=(PullToRefreshScrollView) mView.findViewById(R.id.refresh_view);
		 
		mTitle.setText("我要预约-服务产品");
		
		Collections.sort(AreaBean.areas, pinyinComparator);
		// Empty id means no area filter; getId()+"" then sends an empty adminareaId.
		areaBeanChoose=new AreaBean();
		areaBeanChoose.setId("");
		mArea.setText("区域不限");
		
		ArrayAdapter<String> adapter_sort = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, sort);
		mSort.setAdapter(adapter_sort);
		mHint.setVisibility(View.VISIBLE);
		
		mArea_item.setOnClickListener(this);
		mType_item.setOnClickListener(this);
		mSearch.setOnClickListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Opens the personal detail screen for vtype 1 or the team detail screen for vtype 2,
			// passing the id and the type extra 预约. Any other vtype does nothing. Positions index
			// volunteer_Teams directly because the adapter is built over that same list.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//1.志愿个人 2. 志愿团体
		       if (volunteer_Teams.get(position).getVtype().equals("1")) {
				   Intent intent=new Intent(getActivity(),PersonalDetailActivity.class);
	               intent.putExtra("id", volunteer_Teams.get(position).getId());
	               intent.putExtra("type", "预约");
			       startActivity(intent);
		          }
		        if (volunteer_Teams.get(position).getVtype().equals("2")) {
		      	   Intent intent=new Intent(getActivity(),TeamDetailActivity.class);
		               intent.putExtra("id", volunteer_Teams.get(position).getId());	
		               intent.putExtra("type", "预约");
			       startActivity(intent);
		         }
			}
		});
		
		mSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			// Changing the sort restarts from page 1 with the current area and type filters; for
			// example, position 1 (by rating) sends order 2.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					ord=position+1;				
					mHint.setVisibility(View.VISIBLE);
					page=1;
					volunteer_Teams.clear();
					if (areaBeanChoose==null) {
						getServeProList(ord,page,20,"",typebean.getId()+"","");
					}else if (typebean!=null) {
						getServeProList(ord,page,20,areaBeanChoose.getId()+"",typebean.getId()+"","");
					}else {
						getServeProList(ord,page,20,areaBeanChoose.getId()+"","","");
					}
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	//下拉刷新配置	
	private void initRefreshView() {
		// BOTH allows pull-down to reload page 1 and pull-up for the next page; getServeProList
		// narrows this to pull-down only once a short page shows the end was reached.
		mRefreshScrollView .setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
		mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			// Reloads from page 1 with the current filters; the list is cleared here, and
			// getServeProList clears it again when the page-1 reply arrives.
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					page=1;
					volunteer_Teams.clear();
					if (areaBeanChoose!=null) {
						if (typebean!=null) {
							getServeProList(ord,page,20,areaBeanChoose.getId()+"",typebean.getId()+"","");
						}else{
							getServeProList(ord,page,20,areaBeanChoose.getId()+"","","");
						}
					}else {
						getServeProList(ord,page,20,"",typebean.getId()+"","");
					}
					
				} else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}

			// Requests the next page without clearing, so the reply is appended; after a full
			// first page of 20, page becomes 2 and the new items start at position 20.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					page++;	
					if (areaBeanChoose==null) {
						if (typebean!=null) {
							getServeProList(ord,page,20,"",typebean.getId()+"","");
						}else{
							getServeProList(ord,page,20,"","","");
						}
					}else {
						if (typebean!=null) {
							getServeProList(ord,page,20,areaBeanChoose.getId()+"",typebean.getId()+"","");
						}else {
							getServeProList(ord,page,20,areaBeanChoose.getId()+"","","");
						}
					}
				} else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}	
	/**
	 * Drops an area picker below the area label, listing AreaBean.areas sorted by pinyin under a
	 * no-limit header row. Picking a row updates areaBeanChoose and the label, closes the popup
	 * and reloads page 1 with the current type filter.
	 */
	private void showAreaPoup() {
		// A background drawable together with setFocusable(true) lets a touch outside the window
		// or the back key dismiss it.
		popupArea.setBackgroundDrawable(new BitmapDrawable());
		popupArea.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupArea.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.serve_area_poup, null);
		popupArea.setContentView(view);
		popupArea.setFocusable(true);
		popupArea.showAsDropDown(mArea);
		
		// Sorted again right before building the adapter, so row positions match the order
		// SortAdapter shows.
		Collections.sort(AreaBean.areas, pinyinComparator);
		ListView sortListView = (ListView) view.findViewById(R.id.country_lvcountry);
		SortAdapter sortAdapter = new SortAdapter(getActivity(),AreaBean.areas);
		View near = LayoutInflater.from(getActivity()).inflate(R.layout.buxian_layout, null);
        // The header takes position 0 and shifts every area down by one; the click handler
        // subtracts 1 to index AreaBean.areas.
        sortListView.addHeaderView(near, null, true);
        
        
		sortListView.setAdapter(sortAdapter);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: position 3 selects AreaBean.areas.get(2), while position 0 resets to a
				// fresh empty-id area, meaning no filter.
				if (position==0) {
					areaBeanChoose=new AreaBean();
					areaBeanChoose.setId("");
					mArea.setText("区域不限");
				}else{
					areaBeanChoose = AreaBean.areas.get(position-1);
					mArea.setText(areaBeanChoose.getName());
				}
				
				if (popupArea.isShowing()) {
					popupArea.dismiss();
				}
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					mHint.setVisibility(View.VISIBLE);
					page=1;
					volunteer_Teams.clear();
					if (areaBeanChoose==null) {
						if (typebean==null) {
							getServeProList(ord,page,20,"","","");
						}else{
							getServeProList(ord,page,20,"",typebean.getId()+"","");
						}
						
					}else {
						if (typebean==null) {
							getServeProList(ord,page,20,areaBeanChoose.getId()+"","","");
						}else {
							getServeProList(ord,page,20,areaBeanChoose.getId()+"",typebean.getId()+"","");
						}
						
					}
				} else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Shows a two-column type picker. The left list holds top-level types; the right list holds
	 * the chosen group followed by its children. A group with no children, or the last left entry,
	 * is applied at once; otherwise the user picks from the right list, whose first row is the
	 * group itself.
	 */
	private void showTypePoupwindow() {
		popupType.setBackgroundDrawable(new BitmapDrawable());
		popupType.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupType.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.serve_type_poup, null);
		popupType.setContentView(view);
		popupType.setFocusable(true);
		popupType.showAsDropDown(mType);
		
		final ListView glist= (ListView) view.findViewById(R.id.glist);
		final ListView clist= (ListView) view.findViewById(R.id.clist);
		final List<ProTypeBean> type_g = new ArrayList<ProTypeBean>();
		final List<ProTypeBean> type_c = new ArrayList<ProTypeBean>();
		
		for (int i = 0; i < types.size(); i++) {
			if (TextUtils.isEmpty(types.get(i).getUpid())) {
				type_g.add(types.get(i));
			}
		}
		
		final ServeProTypeAdapter adapter1 = new ServeProTypeAdapter(getActivity(), type_g);
		final ServeProTypeAdapter adapter2 = new ServeProTypeAdapter(getActivity(), type_c);
		glist.setAdapter(adapter1);
		clist.setAdapter(adapter2);
		
		glist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rebuilds the right list: the clicked group first, then every type whose upid
				// equals the group's id.
				type_c.clear();
				adapter1.changeSelected(position);
				type_c.add(type_g.get(position));
				for (int i = 0; i < types.size(); i++) {
					// The last left entry empties the right list, so it is applied directly as a
					// catch-all.
					if (position==type_g.size()-1) {
						type_c.clear();
					}else{
						if (type_g.get(position).getId().equals(types.get(i).getUpid())) {
							type_c.add(types.get(i));
						}
					}
				}
				
				// Setting the same adapter again makes clist redraw with the refilled type_c.
				clist.setAdapter(adapter2);
				// Size 0 (last entry) or 1 (group with no children) leaves nothing to pick on the
				// right, so the group becomes the filter and page 1 is reloaded; a group with two
				// children gives size 3 and keeps the popup open.
				if (type_c.size()<=1) {
					typebean=type_g.get(position);
					mType.setText(typebean.getTypename());
					if (popupType.isShowing()) {
						popupType.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getActivity())) {
						mHint.setVisibility(View.VISIBLE);
						page=1;
						volunteer_Teams.clear();
						if (areaBeanChoose==null) {
							getServeProList(ord,page,20,"",typebean.getId()+"","");
						}else{
							getServeProList(ord,page,20,areaBeanChoose.getId()+"",typebean.getId()+"","");
						}
					} else {
						Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		// Performs the same rebuild for keyboard or trackball selection. When nothing is left to
		// pick, it closes the popup and reloads page 1 with the typebean already set, without
		// changing it or the label.
		glist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				type_c.clear();
				adapter1.changeSelected(position);
				type_c.add(type_g.get(position));
				for (int i = 0; i < types.size(); i++) {
					if (position==type_g.size()-1) {
						type_c.clear();
					}else{
						if (type_g.get(position).getId().equals(types.get(i).getUpid())) {
							type_c.add(types.get(i));
						}
					}
				}
				
				clist.setAdapter(adapter2);
				if (type_c.size()<=1) {
					if (popupType.isShowing()) {
						popupType.dismiss();
					}
					if (LecoUtils.isNetworkAvailable(getActivity())) {
						mHint.setVisibility(View.VISIBLE);
						page=1;
						volunteer_Teams.clear();
						if (areaBeanChoose==null) {
							getServeProList(ord,page,20,"",typebean.getId()+"","");
						}else{
							getServeProList(ord,page,20,areaBeanChoose.getId()+"",typebean.getId()+"","");
						}
					} else {
						Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
					}
				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		// Any right-hand row becomes the type filter, including the group itself at position 0,
		// and page 1 is reloaded.
		clist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				typebean=type_c.get(position);
				mType.setText(typebean.getTypename());
				if (popupType.isShowing()) {
					popupType.dismiss();
				}
				if (LecoUtils.isNetworkAvailable(getActivity())) {
					mHint.setVisibility(View.VISIBLE);
					page=1;
					volunteer_Teams.clear();
					if (areaBeanChoose==null) {
						getServeProList(ord,page,20,"",typebean.getId()+"","");
					}else{
						getServeProList(ord,page,20,areaBeanChoose.getId()+"",typebean.getId()+"","");
					}
				} else {
					Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	/**
	 * Fetches the product types from v1/res/all and rebuilds types from the res array. It then
	 * appends a catch-all entry with an empty id, publishes the list through UserBean.proType for
	 * later onCreateView calls, and loads the first unfiltered page.
	 */
	private void get_pro_type() {
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取产品类型url:"+UrlConstant.SERVER_URL+"v1/res/all");
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL+"v1/res/all", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						
						MLog.e("获取产品类型result:"+result);
						try {
							JSONObject jsonObject=new JSONObject(result);
							int code=jsonObject.getInt("code");
							if (code==0) {
								// Cleared only on code 0, so a failed reply leaves earlier types
								// in place.
								types.clear();
								JSONArray res=jsonObject.getJSONArray("res");
								for (int i = 0; i < res.length()-1; i++) {
									JSONObject object=res.getJSONObject(i);
									String id=object.getString("id");
									String ord=object.getString("ord");
									String providerType=object.getString("providerType");
									String typename=object.getString("typename");
									String upid=object.getString("upid");
									
									ProTypeBean bean=new ProTypeBean();
									bean.setId(id);
									bean.setOrd(Integer.parseInt(ord));
									bean.setProviderType(providerType);
									bean.setTypename(typename);
									bean.setUpid(upid);
									types.add(bean);
								}
							
								// Appended last so callers can take the final element as the
								// default no-type filter.
								ProTypeBean typeBean=new ProTypeBean();
								typeBean.setId("");
								typeBean.setTypename("分类不限");
								types.add(typeBean);
								
								// Assigns the same list object, so later changes to types are also
								// seen through UserBean.proType.
								UserBean.proType=types;
								typebean=types.get(types.size()-1);
								 
								if (LecoUtils.isNetworkAvailable(getActivity())) {
							        page=1;
							        volunteer_Teams.clear();
								    // Here ord is the fragment's sort field, because the String
								    // ord declared inside the loop is out of scope.
								    getServeProList(ord,page,20,"","","");
							    } else {
								    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
							    }
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
						
					}
				});
	}
	/**
	 * Requests one type's details from v1/res/info/ plus the id and logs the reply; only the code
	 * field is read.
	 */
	private void get_one_type(String id) {
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("获取单个产品类型url:"+UrlConstant.SERVER_URL+"v1/res/info/"+id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL+"v1/res/info/"+id, httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						
						MLog.e("获取单个产品类型result:"+result);
						try {
							JSONObject jsonObject=new JSONObject(result);
							jsonObject.getInt("code");
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
						
					}
				});
	}
	
	
	/**
	 * Sends one search request and, on a code 0 reply, fills volunteer_Teams and rebuilds the list
	 * adapter. Empty adminareaId, restype or keyword strings mean no filter on that field. The
	 * page parameter shadows the field and is final, so the callback checks the page this request
	 * asked for rather than a later value.
	 */
	private void getServeProList(int order,final int page,int per_page,String adminareaId,String restype,String keyword) {
		mHint.setText("数据加载中...\n请稍等...");
		AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("order", order);
		httpParms.add("page", page);
		httpParms.add("per_page", per_page);
		httpParms.add("adminareaId", adminareaId);
		httpParms.add("restype", restype);
		httpParms.add("keyword", keyword);
		MLog.e("获取搜索产品，志愿者(团队)url:"+UrlConstant.SERVER_URL+"v1/volunteer/volsearch"+" adminareaId="+adminareaId+" restype="+restype);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL+"v1/volunteer/volsearch", httpParms,
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						// Done before parsing, so error codes and unparsable replies still end the
						// refresh and hide the hint.
						mRefreshScrollView.onRefreshComplete();
						mHint.setVisibility(View.GONE);
						MLog.e(page+"获取搜索产品，志愿者(团队)result:"+result);
						try {
							JSONObject jsonObject=new JSONObject(result);
							int code=jsonObject.getInt("code");
							if (code==0) {
								hasData=true;
								// Clears again on page 1, so a first-page reply replaces the list
								// even if items were added after the caller cleared it.
								if (page==1) {
									volunteer_Teams.clear();
								}
								
								int totalcount=jsonObject.getInt("totalcount");
								// Shows the server's total count, with the number coloured by an
								// HTML font tag.
								Spanned spanned = Html.fromHtml("共有志愿者(团队)(<font color=#cc643f>"+totalcount+"</font>"+")");
								mTotal.setText(spanned);
								
								
								JSONArray vol=jsonObject.getJSONArray("vol");
								for (int i = 0; i < vol.length(); i++) {
									Volunteer_Team bean=new Volunteer_Team();
									
									JSONObject object=vol.getJSONObject(i);
									String id=object.getString("id");
									String headimg=object.getString("headimg");
									String name=object.getString("name");
									String adminareaid=object.getString("adminareaid");
									String adminareaidname=object.getString("adminareaidname");
									String praisenums=object.getString("praisenums");
									String sendnums=object.getString("sendnums");
									String startnumber=object.getString("startnumber");
									String srestypename=object.getString("srestypename");
									String unit=object.getString("unit");
									String vtype=object.getString("vtype");
									
									// Each volunteer carries a nested item array of service
									// products, kept as ServeProBean id and name pairs.
									JSONArray item=object.getJSONArray("item");
									List<ServeProBean> proBeans=new ArrayList<ServeProBean>();
									for (int j = 0; j < item.length(); j++) {
										JSONObject object2=item.getJSONObject(j);
										String idd=object2.getString("id");
										String itemname=object2.getString("itemname");
										
										ServeProBean proBean=new ServeProBean();
										proBean.setId(idd);
										proBean.setItemname(itemname);
										proBeans.add(proBean);
									}
									bean.setProBeans(proBeans);
									bean.setId(id);
									bean.setHeadimg(headimg);
									bean.setName(name);
									bean.setAdminareaId(adminareaid);
									bean.setAdminareaIdname(adminareaidname);
									bean.setPraisenums(Integer.parseInt(praisenums));
									bean.setSendnums(Integer.parseInt(sendnums));
									bean.setStartnumber(startnumber);
									bean.setSrestypename(srestypename);
									bean.setUnit(unit);
									bean.setVtype(vtype);
									
									volunteer_Teams.add(bean);
								}
								
								// Fewer items than page*20 means the server sent a short page, so
								// pull-up is turned off. For example, page 2 with 35 items gives
								// 35 < 40; exactly 40 keeps both modes, and a further pull may
								// return nothing.
								if (volunteer_Teams.size()<page*20) {
									mRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
								}else {
									mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
								}
								// A new adapter is built over the whole accumulated list after
								// every successful reply.
								adapter = new ServeProAdapter(getActivity(), volunteer_Teams);
								mListView.setAdapter(adapter);
							}else {
								// On a non-zero code the server's msg is shown as a toast, and
								// volunteer_Teams is left untouched here.
								String msg=jsonObject.getString("msg");
								Toast.makeText(getActivity(),msg+"", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
							
						
					}
				});
	}

	/**
	 * Search opens the search screen. The area and type rows first close the other popup, then
	 * toggle their own, so tapping the row of an open popup just closes it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			Intent intent=new Intent(getActivity(),ServeProSearchActivity.class);
			startActivity(intent);
			break;
		case R.id.area_item:
			if (popupType.isShowing()) {
				popupType.dismiss();
			}
			if (popupArea.isShowing()) {
				popupArea.dismiss();
			}else{
				showAreaPoup();
			}
			break;
		case R.id.type_item:
			if (popupArea.isShowing()) {
				popupArea.dismiss();
			}
			if (popupType.isShowing()) {
		        popupType.dismiss();
			}else{
				showTypePoupwindow();
			}
			break;
		
		default:
			break;
		}
	}
	
	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;
	/**
	 * Acts on connectivity broadcasts only while hasData is false. When a network becomes
	 * available, it re-enables the controls disabled in onCreateView and repeats the same initial
	 * load path; once a list has loaded, later broadcasts change nothing.
	 */
	private BroadcastReceiver myNetReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					ConnectivityManager.CONNECTIVITY_ACTION)) {
				mConnectivityManager = (ConnectivityManager) getActivity()
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				netInfo = mConnectivityManager.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isAvailable()) {
					if (!hasData) {
						if (LecoUtils.isNetworkAvailable(getActivity())) {
							mArea_item.setEnabled(true);
							mType_item.setEnabled(true);
							mSort.setEnabled(true);
							mSearch.setEnabled(true);
							if (UserBean.proType.size()>0) {
								types=UserBean.proType;
								typebean=types.get(types.size()-1);
								mType.setText("分类不限");
								page=1;
								volunteer_Teams.clear();
								getServeProList(ord,page,20,"","","");
							}else {
								get_pro_type();
							}
						} else {
							Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
							mHint.setText("网络不可用");
						}
					}
				}

			}
		}

	};
}
