/*
 * Application subclass that, at process start, sets up the map SDK, the app's storage folders, the
 * image loader and the remote server-address settings, then restores saved search keywords into
 * static fields of UserBean. It keeps the activities and services passed to it so exit() can shut
 * them all down before ending the process. Server addresses live in static fields of UrlConstant,
 * which the online configuration can overwrite both at startup and whenever new data arrives.
 * Location results and the area list fetched from the server both feed the same match, which sets
 * UserBean.userArea to the first area whose name appears in the located address.
 */
package com.talnemex.showapp.client;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.talnemex.showapp.client.bean.AreaBean;
import com.talnemex.showapp.client.bean.ProTypeBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.CharacterParser;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.util.SharedPreUtil;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.OnlineConfigLog;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowApp extends Application
{
	/**
	 * Filled only through addActivity and walked by exit(), which finishes each entry.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	
	/**
	 * Filled through addService; exit() calls stopSelf on each service before the process ends.
	 */
	private final List<Service> serviceList = new LinkedList<Service>();
	
	/**
	 * Assigned in onCreate; getInstance() constructs a new object only while this is still null.
	 */
	static public ShowApp application;
	
	/**
	 * Used by getArea to turn each area name into pinyin for its sort letter.
	 */
	private CharacterParser characterParser; // 汉字转换成拼音的类
	
	private LocationClient mLocationClient; 
	
	public ShowApp(){
		// 初始化汉字转拼音类
		characterParser = new CharacterParser();
	}
	
	public static ShowApp getInstance()
	{
		if (application == null)
		{
			application = new ShowApp();
		}
		return application;
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Set first so that any getInstance() call made during the rest of initialisation returns
		// this running instance.
		application = this;
		SDKInitializer.initialize(getApplicationContext());
		// Folders are created before the image loader is configured, because its disc cache points
		// at SDCARD_cache.
		creatResPath();
		initImageLoader(this.getApplicationContext());
		initUmengOnline();
		// 读取保存的首页搜索记录
		Set<String> keywordhome = SharedPreUtil.getSearchKeywordhome(this);
		// A null result leaves UserBean's set as it is; otherwise copying into a LinkedHashSet
		// gives UserBean its own set and keeps the order in which the saved entries were returned.
		if (keywordhome != null) {
			UserBean.keywordhome = new LinkedHashSet<String>(keywordhome);
		}
		// 读取保存的服务产品搜索记录
		Set<String> keywordpro = SharedPreUtil.getSearchKeywordpro(this);
		if (keywordpro != null) {
			UserBean.keywordpro = new LinkedHashSet<String>(keywordpro);
		}
	}
	
	public void addService(Service service)
	{
		serviceList.add(service);
	}
	
	/**
	 * Services are stopped and activities finished first, then System.exit(0) ends the process.
	 */
	public void exit()
	{
		for (Service service : serviceList)
		{
			service.stopSelf();
		}
		for (Activity activity : activityList)
		{
			activity.finish();
		}
		System.exit(0);
	}
	
	public void addActivity(Activity activity)
	{
		activityList.add(activity);
	}
	
	private void creatResPath() {
		File file = new File(LecoConstant.SDCARD_PATH);
		if (!file.exists() || !file.isDirectory()) {
			file.mkdirs();
		}
		File file1 = new File(LecoConstant.SDCARD_PATH_SOURCE);
		if (!file1.exists() || !file1.isDirectory()) {
			file1.mkdirs();
		}
		File file2 = new File(LecoConstant.SDCARD_PATH_PHOTO);
		if (!file2.exists() || !file2.isDirectory()) {
			file2.mkdirs();
		}
		File file3 = new File(LecoConstant.SDCARD_cache);
		if (!file3.exists() || !file3.isDirectory()) {
			file3.mkdirs();
		}
	}
	
	/**
	 * 配置universal imageloader
	 */
	public static void initImageLoader(Context context) {
		// Three loader threads below normal priority, a 2 MB (2 * 1024 * 1024 = 2,097,152 bytes)
		// usage-limited memory cache, and a disc cache in SDCARD_cache with MD5 file names; LIFO
		// order loads the most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
				.threadPoolSize(3)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				.discCache(new UnlimitedDiscCache(new File(LecoConstant.SDCARD_cache)))
				.writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 友盟在线参数设置
	 */
	private void initUmengOnline() {
		// Values read here take effect at once; the listener registered at the end applies any set
		// delivered later.
		OnlineConfigAgent.getInstance().updateOnlineConfig(getBaseContext());
		OnlineConfigAgent.getInstance().setDebugMode(true);
		String cultureserver = OnlineConfigAgent.getInstance().getConfigParams(
				getBaseContext(), "cultureserver");
		String imgserver = OnlineConfigAgent.getInstance().getConfigParams(
				getBaseContext(), "imgserver");
		MLog.e("OnlineConfigAgent cultureserver = "+cultureserver + " imgserver = "+imgserver);
		// A null or empty value keeps the address already stored in UrlConstant.
		if (!TextUtils.isEmpty(cultureserver)) {
			UrlConstant.SERVER_URL = cultureserver;
		}
		if (!TextUtils.isEmpty(imgserver)) {
			UrlConstant.IMG_URL = imgserver;
		}
			MLog.e("OnlineConfigAgent UrlConstant.SERVER_URL = "+UrlConstant.SERVER_URL + " UrlConstant.IMG_URL = "+UrlConstant.IMG_URL);
		UmengOnlineConfigureListener configureListener = new UmengOnlineConfigureListener() {

			@Override
			public void onDataReceived(JSONObject json) {
				OnlineConfigLog.e("OnlineConfig", "json=" + json);
				try {
					// Both keys are read before any assignment, so if either is missing getString
					// throws and neither address changes.
					String cultureserver = json.getString("cultureserver");
					String imgserver = json.getString("imgserver");
					if (!TextUtils.isEmpty(cultureserver)) {
						UrlConstant.SERVER_URL = cultureserver;
					}
					if (!TextUtils.isEmpty(imgserver)) {
						UrlConstant.IMG_URL = imgserver;
					}
					MLog.e("OnlineConfigAgent cultureserver = "+cultureserver + " imgserver = "+imgserver);
					MLog.e("OnlineConfigAgent UrlConstant.SERVER_URL = "+UrlConstant.SERVER_URL + " UrlConstant.IMG_URL = "+UrlConstant.IMG_URL);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		OnlineConfigAgent.getInstance().setOnlineConfigListener(
				configureListener);
	}

	/**
	 * Asks for high-accuracy fixes in gcj02 coordinates with the address, description and POI
	 * list, and stores each fix into UserBean.
	 */
	private void initLocation(){
		mLocationClient = new LocationClient(getApplicationContext());
		//设置定位的相关配置
		LocationClientOption option =new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("gcj02");
		option.setIsNeedAddress(true);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		mLocationClient.setLocOption(option);
		//注册位置监听器
		mLocationClient.registerLocationListener(new BDLocationListener() {
			
			@Override
			public void onReceiveLocation(BDLocation location) {
				// The first area in AreaBean.areas whose name occurs in the address text wins; for
				// example, an address containing an area's name selects that area, and any later
				// match is ignored because of the break.
				if (location !=null) {
					//定位成功
					UserBean.longitude = location.getLongitude();
					UserBean.latitude = location.getLatitude();
					UserBean.addArea = location.getAddrStr();
					MLog.e("定位当前位置成功！经度="+location.getLongitude()+"  纬度"+location.getLatitude()+" "+UserBean.addArea);
					if (AreaBean.areas.size()>0 && !TextUtils.isEmpty(UserBean.addArea)) {
						for (int i = 0; i < AreaBean.areas.size(); i++) {
							if (UserBean.addArea.contains(AreaBean.areas.get(i).getName())) {
								UserBean.userArea = AreaBean.areas.get(i);
								MLog.e("定位的区域>> "+UserBean.userArea.getName());
								break;
							}
						}
					}
				}
			}
		});
		//启动定位
		mLocationClient.start();
	}
	
	//获取区域
		private void getArea(String id) {
			// Requests the area list with a GET to SERVER_URL + getArea + id; the response arrives
			// in onComplete.
			AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
			HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
			MLog.e("获取区域url:"+UrlConstant.SERVER_URL + UrlConstant.getArea +id);
			mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + UrlConstant.getArea+id ,
					httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
						
						@Override
						public void onComplete(String result) {
							MLog.e("获取区域result:" + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								// A code of 0 means success: the shared list is cleared and
								// rebuilt from "citys"; any other code only shows a toast.
								if (code ==0) {
									AreaBean.areas.clear();
									JSONArray citys = jsonObject.getJSONArray("citys");
									for (int i = 0; i < citys.length(); i++) {
										JSONObject object = citys.getJSONObject(i);
										String id = object.getString("id");
										int order = object.getInt("order");
										String name = object.getString("name");
										AreaBean bean =new AreaBean();
										bean.setId(id);
										bean.setOrder(order);
										bean.setName(name);
										//汉字转换成拼音
										String pinyin = characterParser.getSelling(name);
										// The sort letter is the upper-cased first pinyin
										// character; for a name whose pinyin starts with "b" it is
										// "B", and a first character outside A–Z becomes "#".
										String sortString = pinyin.substring(0, 1).toUpperCase();
										// 正则表达式，判断首字母是否是英文字母
										if (sortString.matches("[A-Z]")) {
											bean.setSortLetters(sortString.toUpperCase());
										} else {
											bean.setSortLetters("#");
										}
										AreaBean.areas.add(bean);
									}
									// The address match runs again against the refreshed list, so
									// whichever finishes last, the location fix or this response,
									// decides userArea.
									if (AreaBean.areas.size()>0 && !TextUtils.isEmpty(UserBean.addArea)) {
										for (int i = 0; i < AreaBean.areas.size(); i++) {
											if (UserBean.addArea.contains(AreaBean.areas.get(i).getName())) {
												UserBean.userArea = AreaBean.areas.get(i);
												MLog.e("定位的区域>> "+UserBean.userArea.getName());
												break;
											}
										}
									}
								}else {
									Toast.makeText(getBaseContext(), "获取区域失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		
		/**
		 * 获取产品类型
		 * 
		 * */
		private void get_pro_type(){
			// Requests every product type with a GET to SERVER_URL + get_pro_type + "all".
			AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
			HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
			MLog.e("获取产品类型url:"+UrlConstant.SERVER_URL + UrlConstant.get_pro_type +"all");
			mTask.asyncHttpGetTask(UrlConstant.SERVER_URL + UrlConstant.get_pro_type+"all" ,
					httpParms, new AsyncHttpTask.HttpGsonResponseListener() {
						
						@Override
						public void onComplete(String result) {
							MLog.e("获取产品类型result:" + result);
							try {
								JSONObject jsonObject = new JSONObject(result);
								int code = jsonObject.getInt("code");
								if (code ==0) {
									UserBean.proType.clear();
									// Index 0 always holds the "不限" entry with an empty id, ahead
									// of the server's types.
									ProTypeBean typeBean = new ProTypeBean();
									typeBean.setId("");
									typeBean.setTypename("不限");
									UserBean.proType.add(typeBean);
									JSONArray res = jsonObject.getJSONArray("res");
									for (int i = 0; i < res.length()-1; i++) {
										JSONObject object = res.getJSONObject(i);
										String id = object.getString("id");
										String ord = object.getString("ord");
										String providerType = object.getString("providerType");
										String typename = object.getString("typename");
										String upid = object.getString("upid");
										ProTypeBean bean = new ProTypeBean();
										bean.setId(id);
										bean.setOrd(Integer.parseInt(ord));
										bean.setProviderType(providerType);
										bean.setTypename(typename);
										bean.setUpid(upid);
										UserBean.proType.add(bean);
									}
								}else {
									// On a nonzero code the server's msg text is shown as a toast,
									// and UserBean.proType keeps its previous contents.
									String msg = jsonObject.getString("msg");
									Toast.makeText(getBaseContext(), msg, Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
}
