/*
 * Shows a paged list of volunteers and teams from the volunteer search endpoint, which the user
 * can narrow by area, service type and sort order. Every fresh query, whether from the first load,
 * a filter change or a pull-down, sets page to 1, clears volunteer_Teams and calls getServeProList
 * with the current ord, area id and type id. A pull-up adds one to page and appends the next
 * batch. The response handler parses each entry into a Volunteer_Team, rebuilds the list adapter,
 * and keeps pull-up enabled only while a full 20 items per page have arrived. Service types come
 * from the static UserBean.proType when it is already filled; otherwise get_pro_type fetches them,
 * stores them there and then loads the first page. The fields page, ord, typebean and
 * areaBeanChoose hold the filter state that every request path reads.
 */
package com.talnemex.showapp.client.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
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
 * Acts as its own click listener for the search icon and the area and type headers. Anonymous
 * listeners handle list rows, the sort spinner, pull-to-refresh and the popups.
 */
public class ServeProFragment extends Fragment implements View.OnClickListener {

    /**
     * Rows are indexed straight into volunteer_Teams, and its adapter is replaced after each
     * successful response rather than notified.
     */
    private ExpandListView mListView;
    private ImageView mSearch;
    private TextView mArea, mType, mTotal;
    private Spinner mSort;
    private LinearLayout mArea_item, mType_item;
    /**
     * Currently chosen service type, whose id is sent as restype. An empty id sends no type
     * filter.
     */
    private ProTypeBean typebean;
    /**
     * Flat list of all service types. Top-level entries have an empty upid, and child entries
     * carry their parent's id in upid.
     */
    private List<ProTypeBean> types = new ArrayList<ProTypeBean>();
    /**
     * Both popups are created once in initUI and reused, and each show rebuilds their content view
     * from scratch.
     */
    private PopupWindow popupType, popupArea;
    // 实例化汉字转拼音类
    private PinyinComparator pinyinComparator = new PinyinComparator();
    /**
     * Current area filter, whose id is sent as adminareaId. initUI starts it as an empty-id bean
     * meaning all areas, and every request site falls back to an empty area id if it is null.
     */
    private AreaBean areaBeanChoose;
    /**
     * Sort order sent as "order", always the spinner position plus one. Picking the third label
     * (position 2) gives ord 3.
     */
    private int ord = 1;
    private View mView;
    /**
     * Results gathered across all loaded pages. Row clicks read it by list position, so it must
     * match what the adapter shows.
     */
    private List<Volunteer_Team> volunteer_Teams = new ArrayList<Volunteer_Team>();
    private ServeProAdapter adapter;
    private PullToRefreshScrollView mRefreshScrollView;
    /**
     * Spinner labels, whose index plus one becomes ord.
     */
    private String[] sort = { "按服务次数排序", "按评分排序", "按点赞排序" };
    /**
     * 1-based number of the last page requested. Fresh queries reset it to 1, and pull-up adds one
     * before requesting.
     */
    private int page = 1;
    /**
     * Loading hint, shown when a fresh query starts and hidden as soon as any list response
     * arrives.
     */
    private TextView mHint;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent and kept in mView, because initUI looks up every child view
        // through mView and must therefore run after this.
        mView = getActivity().getLayoutInflater().inflate(
                R.layout.serve_product_content_layout, null);
        initUI();
        // With cached types, page 1 loads at once with no area, type or keyword filter. Without
        // them only the type request runs here, and get_pro_type starts the first list load itself
        // once it succeeds.
        if (UserBean.proType.size() > 0) {
            types = UserBean.proType;
            // Takes the first cached entry as the default type and labels it as unlimited, which
            // matches the empty-id entry that get_pro_type puts at index 0.
            typebean = types.get(0);
            mType.setText("分类不限");

            if (LecoUtils.isNetworkAvailable(getActivity())) {
                page = 1;
                volunteer_Teams.clear();
                // Empty strings mean no area, type or keyword filter. The 20 is the page size that
                // the end-of-data check in the response also uses.
                getServeProList(ord, page, 20, "", "", "");
            } else {
                Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Until the types arrive, requests send no type filter.
            typebean = new ProTypeBean();
            // Empty id makes every later request send an empty restype until a type is picked from
            // the popup.
            typebean.setId("");
            if (LecoUtils.isNetworkAvailable(getActivity())) {
                // If this request returns a non-zero code or bad JSON, no list request is made and
                // the loading hint stays visible.
                get_pro_type();
            } else {
                Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT).show();
            }
        }
        // The refresh listener is attached after the first request is sent, but responses only
        // arrive later, asynchronously.
        initRefreshView();
        return mView;

    }

    /**
     * Binds the views, sets the default area and the sort spinner, and wires the list, header and
     * spinner listeners. It needs mView to be inflated already.
     */
    private void initUI() {
        popupType = new PopupWindow(getActivity());
        popupArea = new PopupWindow(getActivity());

        mHint = (TextView) mView.findViewById(R.id.hint);
        mArea_item = (LinearLayout) mView.findViewById(R.id.area_item);
        mType_item = (LinearLayout) mView.findViewById(R.id.type_item);
        mArea = (TextView) mView.findViewById(R.id.area);
        mType = (TextView) mView.findViewById(R.id.type);
        mTotal = (TextView) mView.findViewById(R.id.total);
        mSort = (Spinner) mView.findViewById(R.id.sort);
        mSearch = (ImageView) mView.findViewById(R.id.search);
        mListView = (ExpandListView) mView.findViewById(R.id.list);
        mRefreshScrollView = (PullToRefreshScrollView) mView
                .findViewById(R.id.refresh_view);

        // 根据a-z进行排序
        Collections.sort(AreaBean.areas, pinyinComparator);
        // Empty-id area means all areas, so requests made before any area is picked carry no area
        // filter.
        areaBeanChoose = new AreaBean();
        areaBeanChoose.setId("");
        mArea.setText("区域不限");
        // Spinner rows are the three sort labels, and their positions map to ord in the selection
        // listener.
        ArrayAdapter<String> adapter_sort = new ArrayAdapter<String>(
                getActivity(), R.layout.spinner_item, sort);
        mSort.setAdapter(adapter_sort);
        // The hint stays up until the first list response calls setVisibility(GONE).
        mHint.setVisibility(View.VISIBLE);

        mArea_item.setOnClickListener(this);
        mType_item.setOnClickListener(this);
        mSearch.setOnClickListener(this);
        // Opens a detail screen for the tapped entry and passes its id as the "id" extra.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // A vtype of "1" opens the personal detail screen and "2" opens the team detail
                // screen. Any other value leaves the tap with no effect.
                if (volunteer_Teams.get(position).getVtype()
                        .equals("1")) {// 个人
                    Intent intent = new Intent(getActivity(),
                            PersonalDetailActivity.class);
                    intent.putExtra("id", volunteer_Teams.get(position).getId());
                    startActivity(intent);
                }
                if (volunteer_Teams.get(position).getVtype()
                        .equals("2")) {// 团队
                    Intent intent = new Intent(getActivity(),
                            TeamDetailActivity.class);
                    intent.putExtra("id", volunteer_Teams.get(position).getId());
                    startActivity(intent);
                }

            }
        });

        // A new sort choice restarts from page 1 with the new ord and keeps the current area and
        // type filters. Without network it does nothing and shows no toast.
        mSort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                if (LecoUtils.isNetworkAvailable(getActivity())) {
                    ord = position + 1;
                    mHint.setVisibility(View.VISIBLE);
                    page = 1;
                    volunteer_Teams.clear();
                    // A null area falls back to an empty area id, meaning no area filter.
                    if (areaBeanChoose == null) {
                        getServeProList(ord, page, 20, "",
                                typebean.getId() + "", "");
                    } else {
                        getServeProList(ord, page, 20, areaBeanChoose.getId()
                                + "", typebean.getId() + "", "");
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Starts with pull-down and pull-up both enabled. The response handler later narrows this to
     * pull-down only once the data runs out.
     */
    private void initRefreshView() {
        mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        // Blocks scrolling while a refresh is running, so the list cannot move under the refresh
        // indicator.
        mRefreshScrollView.setScrollingWhileRefreshingEnabled(false);
        mRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                // Pull-down reloads page 1 with the current filters, replacing the whole list.
                if (LecoUtils.isNetworkAvailable(getActivity())) {
                    page = 1;
                    volunteer_Teams.clear();
                    if (areaBeanChoose != null) {
                        getServeProList(ord, page, 20,
                                areaBeanChoose.getId() + "", typebean.getId()
                                        + "", "");
                    } else {
                        getServeProList(ord, page, 20, "",
                                typebean.getId() + "", "");
                    }
                } else {
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT)
                            .show();
                }

            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ScrollView> refreshView) {
                if (LecoUtils.isNetworkAvailable(getActivity())) {
                    // Page advances before the request. The matching response sees page above 1,
                    // so it appends instead of clearing.
                    page++;
                    if (areaBeanChoose == null) {
                        getServeProList(ord, page, 20, "",
                                typebean.getId() + "", "");
                    } else {
                        getServeProList(ord, page, 20,
                                areaBeanChoose.getId() + "", typebean.getId()
                                        + "", "");
                    }
                } else {
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });
    }

    /**
     * The search icon opens the search screen. Each header toggles its own popup and first closes
     * the other one, so at most one popup is open at a time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.search:
            Intent intent = new Intent(getActivity(),
                    ServeProSearchActivity.class);
            startActivity(intent);
            break;
        case R.id.area_item:

            // Closes the type popup so it cannot overlap the area popup.
            if (popupType.isShowing()) {
                popupType.dismiss();
            }
            // A second tap on the same header closes the open popup instead of rebuilding it.
            if (popupArea.isShowing()) {
                popupArea.dismiss();
            } else {
                showAreaPoup();
            }
            break;
        case R.id.type_item:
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

    /**
     * Rebuilds the area picker on every show: a "no limit" header row followed by AreaBean.areas
     * in pinyin order. A pick updates areaBeanChoose and reloads page 1.
     */
    private void showAreaPoup() {
        // 需要设置一下此参数，点击外边可消失
        popupArea.setBackgroundDrawable(new BitmapDrawable());
        // Full width, height fitted to content, and focusable so the popup takes touches and the
        // back key while shown.
        popupArea.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupArea.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.serve_area_poup, null);
        popupArea.setContentView(view);
        popupArea.setFocusable(true);
        // Anchored directly under the area label.
        popupArea.showAsDropDown(mArea);
        // 根据a-z进行排序源数据
        Collections.sort(AreaBean.areas, pinyinComparator);
        // The list reads AreaBean.areas in the order that the sort above leaves it, so click
        // positions map onto that same order.
        ListView sortListView = (ListView) view
                .findViewById(R.id.country_lvcountry);
        final SortAdapter sortAdapter = new SortAdapter(getActivity(),
                AreaBean.areas);

        // 添加不限
        View near = LayoutInflater.from(getActivity()).inflate(
                R.layout.buxian_layout, null);

        // The header row takes position 0 and shifts every area down by one. Tapping position 3
        // selects AreaBean.areas.get(2).
        sortListView.addHeaderView(near, null, true);

        // The header is added before setAdapter, which older Android ListView versions require.
        sortListView.setAdapter(sortAdapter);
        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The header row resets the area filter to an empty id, meaning all areas.
                if (position == 0) {// 不限

                    areaBeanChoose = new AreaBean();
                    areaBeanChoose.setId("");
                    mArea.setText("不限");
                } else {
                    areaBeanChoose = AreaBean.areas.get(position - 1);
                    mArea.setText(areaBeanChoose.getName());
                }

                // Closes the popup before the reload so the list shows once the response arrives.
                if (popupArea.isShowing()) {
                    popupArea.dismiss();
                }
                if (LecoUtils.isNetworkAvailable(getActivity())) {
                    mHint.setVisibility(View.VISIBLE);
                    page = 1;
                    volunteer_Teams.clear();
                    if (areaBeanChoose == null) {
                        getServeProList(ord, page, 20, "",
                                typebean.getId() + "", "");
                    } else {
                        getServeProList(ord, page, 20,
                                areaBeanChoose.getId() + "", typebean.getId()
                                        + "", "");
                    }

                } else {
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

    }

    /**
     * Builds a two-column type picker: top-level types on the left and the children of the tapped
     * top-level type on the right. Only a final choice updates typebean and reloads page 1.
     */
    private void showTypePoupwindow() {

        // 需要设置一下此参数，点击外边可消失
        popupType.setBackgroundDrawable(new BitmapDrawable());
        popupType.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupType.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(getActivity()).inflate(
                R.layout.serve_type_poup, null);
        popupType.setContentView(view);
        popupType.setFocusable(true);
        popupType.showAsDropDown(mType);

        // Left column, fed only with top-level types.
        ListView glist = (ListView) view.findViewById(R.id.glist);
        final ListView clist = (ListView) view.findViewById(R.id.clist);

        // 适配器数据源
        final List<ProTypeBean> type_g = new ArrayList<ProTypeBean>();
        // Right-column source, rebuilt on each left-column tap. adapter2 holds this same list
        // object.
        final List<ProTypeBean> type_c = new ArrayList<ProTypeBean>();

        // 将一级分类筛选到数据源
        for (int i = 0; i < types.size(); i++) {
            // TextUtils.isEmpty treats both null and "" as empty, so a type with no upid counts as
            // top-level.
            if (TextUtils.isEmpty(types.get(i).getUpid())) {
                type_g.add(types.get(i));
            }
        }

        // adapter1 is told which row is selected through changeSelected, so it can mark the
        // current row.
        final ServeProTypeAdapter adapter1 = new ServeProTypeAdapter(
                getActivity(), type_g);
        final ServeProTypeAdapter adapter2 = new ServeProTypeAdapter(
                getActivity(), type_c);
        glist.setAdapter(adapter1);
        clist.setAdapter(adapter2);
        glist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                // Rebuilds the right column as the tapped parent itself followed by every type
                // whose upid equals its id. A parent with two children gives a list of three, with
                // the parent first, so the parent can still be chosen as a whole.
                type_c.clear();
                adapter1.changeSelected(position);
                type_c.add(type_g.get(position));
                for (int i = 0; i < types.size(); i++) {
                    // For the first left row the list is cleared on every pass, leaving it empty
                    // whenever types is not empty. That sends the tap down the immediate-choice
                    // path below.
                    if (position == 0) {
                        type_c.clear();
                    } else {
                        if (type_g.get(position).getId()
                                .equals(types.get(i).getUpid())) {
                            type_c.add(types.get(i));
                        }
                    }

                }
                // Setting the adapter again makes the right column re-read the rebuilt type_c.
                clist.setAdapter(adapter2);
                // Zero or one entry means the tapped type has no children. It becomes the chosen
                // type at once, the popup closes and page 1 reloads; otherwise the user must pick
                // in the right column.
                if (type_c.size() <= 1) {
                    typebean = type_g.get(position);
                    mType.setText(typebean.getTypename());
                    if (popupType.isShowing()) {
                        popupType.dismiss();
                    }
                    if (LecoUtils.isNetworkAvailable(getActivity())) {
                        mHint.setVisibility(View.VISIBLE);
                        page = 1;
                        volunteer_Teams.clear();

                        if (areaBeanChoose == null) {
                            getServeProList(ord, page, 20, "",
                                    typebean.getId() + "", "");
                        } else {
                            getServeProList(ord, page, 20,
                                    areaBeanChoose.getId() + "",
                                    typebean.getId() + "", "");
                        }

                    } else {
                        Toast.makeText(getActivity(), "网络不可用",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Keyboard or trackball selection repeats the child rebuild. In the no-children case it
        // closes the popup and reloads, but it keeps the current typebean and label.
        glist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                    int position, long id) {
                type_c.clear();
                adapter1.changeSelected(position);
                type_c.add(type_g.get(position));
                for (int i = 0; i < types.size(); i++) {
                    if (position == 0) {
                        type_c.clear();
                    } else {
                        if (type_g.get(position).getId()
                                .equals(types.get(i).getUpid())) {
                            type_c.add(types.get(i));
                        }
                    }

                }
                clist.setAdapter(adapter2);

                if (type_c.size() <= 1) {
                    if (popupType.isShowing()) {
                        popupType.dismiss();
                    }
                    if (LecoUtils.isNetworkAvailable(getActivity())) {
                        mHint.setVisibility(View.VISIBLE);
                        page = 1;
                        volunteer_Teams.clear();
                        if (areaBeanChoose == null) {
                            getServeProList(ord, page, 20, "",
                                    typebean.getId() + "", "");
                        } else {
                            getServeProList(ord, page, 20,
                                    areaBeanChoose.getId() + "",
                                    typebean.getId() + "", "");
                        }

                    } else {
                        Toast.makeText(getActivity(), "网络不可用",
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Index 0 of the right column is the parent itself and later rows are its children. The
        // tapped entry becomes typebean, and page 1 reloads with its id as restype.
        clist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                typebean = type_c.get(position);
                mType.setText(typebean.getTypename());
                if (popupType.isShowing()) {
                    popupType.dismiss();
                }

                // Restarts paging, since a different type filter makes the loaded pages invalid.
                if (LecoUtils.isNetworkAvailable(getActivity())) {
                    mHint.setVisibility(View.VISIBLE);
                    page = 1;
                    volunteer_Teams.clear();
                    if (areaBeanChoose == null) {
                        getServeProList(ord, page, 20, "", typebean.getId()
                                + "", "");
                    } else {
                        getServeProList(ord, page, 20,
                                areaBeanChoose.getId() + "", typebean.getId()
                                        + "", "");
                    }

                } else {
                    Toast.makeText(getActivity(), "网络不可用", Toast.LENGTH_SHORT)
                            .show();
                }

            }
        });

    }

    // 获取服务类型
    private void get_pro_type() {
        // Requests the full type list with an empty parameter set.
        AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
        HttpNameValuePairParams httpParms = new HttpNameValuePairParams();

        MLog.e("获取产品类型url:" + UrlConstant.SERVER_URL + "v1/res/all");

        mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/res/all",
                httpParms,
                new AsyncHttpTask.HttpGsonResponseListener() {

                    @Override
                    public void onComplete(String result) {
                        MLog.e("获取产品类型result:" + result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            // Only code 0 is handled. Any other code is ignored silently, which
                            // leaves types and the list empty.
                            if (code == 0) {
                                // Empties types before refilling it, so repeated calls do not
                                // duplicate entries.
                                types.clear();

                                // 添加不限分类选项
                                ProTypeBean typeBean = new ProTypeBean();
                                // Synthetic first entry with an empty id. Choosing it sends an
                                // empty restype, meaning all types, and onCreateView later takes
                                // index 0 as the default.
                                typeBean.setId("");
                                typeBean.setTypename("分类不限");
                                types.add(typeBean);

                                JSONArray res = jsonObject.getJSONArray("res");

                                for (int i = 0; i < res.length() - 1; i++) {
                                    // Each getString call throws JSONException if its key is
                                    // missing, which ends the parse at the catch below.
                                    JSONObject object = res.getJSONObject(i);
                                    String id = object.getString("id");
                                    // This local ord is a String that hides the field only inside
                                    // the loop. The list request after the loop uses the field's
                                    // int sort order.
                                    String ord = object.getString("ord");
                                    String providerType = object
                                            .getString("providerType");
                                    String typename = object
                                            .getString("typename");
                                    String upid = object.getString("upid");
                                    ProTypeBean bean = new ProTypeBean();
                                    bean.setId(id);
                                    bean.setOrd(Integer.parseInt(ord));
                                    bean.setProviderType(providerType);
                                    bean.setTypename(typename);
                                    bean.setUpid(upid);
                                    types.add(bean);

                                }

                                // Publishes the list to the static cache, so later instances of
                                // this fragment skip the type request and reuse it.
                                UserBean.proType = types;

                                // The first list load waits until the types are in. It sends no
                                // area or type filter and leaves typebean as the empty-id bean
                                // from onCreateView.
                                if (LecoUtils.isNetworkAvailable(getActivity())) {
                                    page = 1;
                                    volunteer_Teams.clear();
                                    getServeProList(ord, page,
                                            20, "", "", "");
                                } else {
                                    Toast.makeText(getActivity(), "网络不可用",
                                            Toast.LENGTH_SHORT).show();
                                }

                            }

                        } catch (JSONException e) {
                            // A parse failure is only printed, so no list request follows and the
                            // hint stays visible.
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 获取单个服务类型
    private void get_one_type(String id) {
        // Requests one type by id appended to the path. The callback only reads code, and nothing
        // is stored or shown.
        AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
        HttpNameValuePairParams httpParms = new HttpNameValuePairParams();

        MLog.e("获取单个产品类型url:" + UrlConstant.SERVER_URL + "v1/res/info/" + id);

        mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/res/info/" + id,
                httpParms, new AsyncHttpTask.HttpGsonResponseListener() {

            @Override
            public void onComplete(String result) {
                MLog.e("获取单个产品类型result:" + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getInt throws JSONException if code is missing or not a number, and the
                    // catch below handles that.
                    jsonObject.getInt("code");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取搜索产品，志愿者(团队)列表
    private void getServeProList(int order, final int page, int per_page,
            String adminareaId, String restype, String keyword) {
        // The parameter page hides the field of the same name. Because it is final, the callback
        // sees the page this request was made for, even if the field changes before the response
        // arrives.
        AsyncHttpTask mTask = new AsyncHttpTask(getActivity());
        HttpNameValuePairParams httpParms = new HttpNameValuePairParams();

        // All six parameters go out on every call, and empty strings are sent as they are to mean
        // no filter.
        httpParms.add("order", order);
        httpParms.add("page", page);
        httpParms.add("per_page", per_page);
        // 地区id，默认所有
        httpParms.add("adminareaId", adminareaId);
        // 产品类型，默认所有
        httpParms.add("restype", restype);
        // 关键词
        httpParms.add("keyword", keyword);

        MLog.e("获取搜索产品，志愿者(团队)url:" + UrlConstant.SERVER_URL
                + "v1/volunteer/volsearch"
                + " adminareaId=" + adminareaId + " restype=" + restype);

        mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + "v1/volunteer/volsearch",
                httpParms,
                new AsyncHttpTask.HttpGsonResponseListener() {

                    @Override
                    public void onComplete(String result) {
                        // Ends the refresh indicator and hides the hint before parsing, so failure
                        // codes and bad JSON also stop the loading state.
                        mRefreshScrollView.onRefreshComplete();
                        mHint.setVisibility(View.GONE);
                        MLog.e(page + "获取搜索产品，志愿者(团队)result:" + result);

                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                // A first-page response clears the list again, so it replaces
                                // whatever was added since the caller's clear instead of stacking
                                // on it.
                                if (page == 1) {
                                    volunteer_Teams.clear();
                                }
                                // Shows the server's total count in a colored span inside the
                                // heading text.
                                int totalcount = jsonObject.getInt("totalcount");
                                Spanned hint = Html
                                        .fromHtml("共有志愿者(团队)(<font color=#cc643f>"
                                                + totalcount + "</font>"
                                                + ")");
                                mTotal.setText(hint);
                                JSONArray vol = jsonObject.getJSONArray("vol");
                                // Each entry needs every listed key; praisenums and sendnums are
                                // parsed to int, and the rest are kept as strings.
                                for (int i = 0; i < vol.length(); i++) {
                                    Volunteer_Team bean = new Volunteer_Team();
                                    JSONObject object = vol.getJSONObject(i);
                                    String id = object.getString("id");
                                    String headimg = object.getString("headimg");
                                    String name = object.getString("name");
                                    String adminareaid = object
                                            .getString("adminareaid");
                                    String adminareaidname = object
                                            .getString("adminareaidname");
                                    String praisenums = object
                                            .getString("praisenums");
                                    String sendnums = object
                                            .getString("sendnums");
                                    String startnumber = object
                                            .getString("startnumber");
                                    String srestypename = object
                                            .getString("srestypename");
                                    String unit = object.getString("unit");
                                    String vtype = object.getString("vtype");
                                    // The entry's items become ServeProBean objects holding only
                                    // id and itemname.
                                    JSONArray item = object
                                            .getJSONArray("item");
                                    List<ServeProBean> proBeans = new ArrayList<ServeProBean>();
                                    for (int j = 0; j < item.length(); j++) {
                                        JSONObject object2 = item
                                                .getJSONObject(j);
                                        String idd = object2.getString("id");
                                        String itemname = object2
                                                .getString("itemname");
                                        ServeProBean proBean = new ServeProBean();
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
                                    bean.setPraisenums(Integer
                                            .parseInt(praisenums));
                                    bean.setSendnums(Integer
                                            .parseInt(sendnums));
                                    bean.setStartnumber(startnumber);
                                    bean.setSrestypename(srestypename);
                                    bean.setUnit(unit);
                                    bean.setVtype(vtype);
                                    volunteer_Teams.add(bean);
                                }
                                // Disables pull-up once fewer than page×20 entries have built up.
                                // On page 2, 35 entries (under 40) stop paging. Exactly 40 keeps
                                // it enabled, and an empty page 3 then gives 40 < 60 and stops it.
                                if (volunteer_Teams.size() < page
                                        * 20) {
                                    mRefreshScrollView
                                            .setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
                                } else {
                                    mRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                                }

                                // A new adapter is built over the same list on every response
                                // instead of notifying the old one.
                                adapter = new ServeProAdapter(getActivity(),
                                        volunteer_Teams);
                                mListView.setAdapter(adapter);

                            } else {
                                // A non-zero code shows the server's msg as a toast. The list
                                // stays as the caller left it, which is already cleared for page 1
                                // requests.
                                String msg = jsonObject.getString("msg");
                                Toast.makeText(getActivity(), msg + "",
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Bad JSON is only printed. The indicator and hint were already reset
                            // above, so the screen does not stay stuck in a loading state.
                            e.printStackTrace();
                        }
                    }
                });
    }
}
