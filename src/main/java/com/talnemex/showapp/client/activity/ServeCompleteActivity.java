/*
 * Collects the completion report for one performance application and submits it to the server.
 * onCreate reads the application id and the view-only flag from the launching intent, then loads
 * the application details; that callback starts a second request for the item's contact details.
 * The user picks whether delivery happened and may attach one photo and one video, which
 * onActivityResult records as file paths. Submit chains the steps: image upload, then video
 * upload, then the confirmation post. Each upload callback stores its JSON result in the upimgs or
 * upvideos field for serve_complete to send, and a successful confirmation closes the screen.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnemex.showapp.client.LecoConstant;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.BaseBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpMultipartEntity;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务完成
 */
public class ServeCompleteActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Application id from the "id" extra; sent as "id" when loading details and as "applyid" in
	 * the confirmation. Stays null if the activity is started without that extra.
	 */
	private String huodongid;
	/**
	 * When true the screen is view-only: initUI hides submit and disables every input, so no
	 * upload or confirmation can start.
	 */
	private boolean look=false;
	
	/**
	 * The extras must be read before initUI, because initUI uses look to enable or disable the
	 * inputs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i=this.getIntent();
		if(i!=null){
			 huodongid=i.getStringExtra("id");
			 look=i.getBooleanExtra("look", false);
			MLog.e("ServeCompleteActivity huodongid = "+huodongid);
		}
		setContentView(R.layout.serve_complete_layout);
		initUI();
		// Details load only when a network is available; otherwise the form stays empty and only a
		// toast is shown.
		if(LecoUtils.isNetworkAvailable(getBaseContext())){
			getapply(huodongid,UserBean.userBean.getUid());
		}else{
			Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
		}
		ShowApp.getInstance().addActivity(this);
	}

	@Override
	public void onResume(){
		super.onResume();
		// Paired with MobclickAgent.onPause so the analytics library can measure the time spent on
		// this screen.
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Holds the peisong_y and peisong_n radio buttons; its listener in initUI decides ispeisong
	 * and which of the peisong and yuanyin sections is visible.
	 */
	private RadioGroup group_tiaopei;
	
	private TextView mOrder_id;//预约编号order_id
	private TextView mOrder_time;//预约时间 order_time
	private TextView mApply_org;//申请单位apply_org
	/**
	 * Filled from the "hasupdate" field of the application details.
	 */
	private TextView istiaopei;//是否服从调配
	
	private TextView mAddress;//活动地点address
	private TextView mContatcs;//联系人contatcs
	private TextView mPhone;//手机号phone
	
	private TextView mCultural_product;//文艺产品cultural_product
	private TextView mvoltype;//资源类型
	private TextView mvolname;//volname
	
	private TextView mvolren;//联系人
	private TextView mvoltel;//联系电话
	private TextView mServe_type;//服务类型serve_type
	
	private TextView mNum;//参演人数num
	private TextView mDispatch_time;//时间time
	private TextView mOrganizer;//主办方
	
	private TextView mDescription;//活动描述description
	
	/**
	 * Sent as "isdelivery". It is 2 while peisong_y is checked (the default) and 1 after peisong_n
	 * is checked. It decides which fields serve_complete sends and which submit branch runs.
	 */
	private int ispeisong=2;
	/**
	 * Section shown for delivery (value 2), holding the photo, video and rating inputs, and hidden
	 * for value 1.
	 */
	private LinearLayout peisong;
	/**
	 * Section shown only for non-delivery (value 1), holding the reason input.
	 */
	private LinearLayout yuanyin;
	private EditText mReason;//拒绝原因reason
	
	private LinearLayout mPhotos;//照片photos
	private LinearLayout mVideos;//视频videos
	private RatingBar mScore;//评分score
	
	private Button mBack;
	private Button mSubmit;
	
	private ImageView mAddpic;
	private ImageView mAddvideo;
	/**
	 * Binds all views and applies the look flag, so it must run after setContentView and after
	 * look has been read.
	 */
	private void initUI() {
		mBack = (Button) findViewById(R.id.back);
		mSubmit = (Button) findViewById(R.id.submit);
		
		group_tiaopei = (RadioGroup) findViewById(R.id.group_tiaopei);
		mOrder_id = (TextView) findViewById(R.id.order_id);
		mOrder_time = (TextView) findViewById(R.id.order_time);
		mApply_org = (TextView) findViewById(R.id.apply_org);
		
		mAddress= (TextView) findViewById(R.id.address);
		mContatcs= (TextView) findViewById(R.id.contatcs);
		mPhone= (TextView) findViewById(R.id.phone);
		
		mCultural_product= (TextView) findViewById(R.id.cultural_product);
		mvoltype=(TextView) findViewById(R.id.res_type);
		mvolname=(TextView) findViewById(R.id.vol_name);
		mvolren=(TextView) findViewById(R.id.vol_ren);
		mvoltel=(TextView) findViewById(R.id.vol_tel);
		
		mServe_type= (TextView) findViewById(R.id.serve_type);
		
		mNum= (TextView) findViewById(R.id.num);
		mDispatch_time= (TextView) findViewById(R.id.dispatch_time);
		mOrganizer= (TextView) findViewById(R.id.organizer);
		
		mDescription= (TextView) findViewById(R.id.description);
		istiaopei=(TextView) findViewById(R.id.is_tiaopei);
		peisong = (LinearLayout) findViewById(R.id.peisong);
		yuanyin = (LinearLayout) findViewById(R.id.yuanyin);
		mReason= (EditText) findViewById(R.id.reason);
		
		mPhotos= (LinearLayout) findViewById(R.id.photos);
		mVideos= (LinearLayout) findViewById(R.id.videos);
		mScore= (RatingBar) findViewById(R.id.score);
		
		mAddpic=(ImageView) findViewById(R.id.add_pic);
		mAddvideo=(ImageView) findViewById(R.id.add_video);
		
		if(look){
			mSubmit.setVisibility(View.GONE);
		}else{
			mSubmit.setVisibility(View.VISIBLE);
		}
		// Disabling a ViewGroup does not disable its children, so both radio buttons are disabled
		// separately after the group.
		mScore.setEnabled(!look);
		mAddpic.setEnabled(!look);
		mAddvideo.setEnabled(!look);
		group_tiaopei.setEnabled(!look);
		findViewById(R.id.peisong_y).setEnabled(!look);
		findViewById(R.id.peisong_n).setEnabled(!look);
		mReason.setEnabled(!look);
		
		mBack.setOnClickListener(this);
		mSubmit.setOnClickListener(this);
		mAddpic.setOnClickListener(this);
		mAddvideo.setOnClickListener(this);
		
		// Only the two known button ids change state; any other id leaves ispeisong and both
		// sections as they are.
		group_tiaopei.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId==R.id.peisong_y){
					peisong.setVisibility(View.VISIBLE);
					yuanyin.setVisibility(View.GONE);
					ispeisong=2;
				}
				if(checkedId==R.id.peisong_n){
					peisong.setVisibility(View.GONE);
					yuanyin.setVisibility(View.VISIBLE);
					ispeisong=1;
				}
			}
		});
	}

	//获取活动情况
	private void getapply(String id, String userid) {//活动申请
		final ProgressDialog dialog=new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.show();
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("id", id);
		httpParms.add("userid", userid);
		MLog.e("获取活动申请url:" + UrlConstant.SERVER_URL+"v1/apply/");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL+"v1/apply/", httpParms,
			new AsyncHttpTask.HttpGsonResponseListener() {

				@Override
				public void onComplete(String result) {
					dialog.dismiss();
					MLog.e("获取活动申请result:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						if(code ==0){
							JSONObject object=jsonObject.getJSONObject("apply");
							// These reads are discarded, but each still throws if its key is
							// missing, so they also act as presence checks.
							object.getString("id");
							String Telphone=object.getString("Telphone");
							object.getString("adminAreaId");
							String applydate=object.getString("applydate");
							String applyno=object.getString("applyno");
							String applyUnit=object.getString("applyUnit");
							object.getString("applyUnitId");
							String content=object.getString("content");
							// Kept for upload, which sends it as the video's remark.
							videoContent=content;
							String itemname=object.getString("itemname");
							String itemoid=object.getString("itemOid");
							String linkman=object.getString("linkMan");
							String pcount=object.getString("pcount");
							object.getString("resTypeId");
							String serverType=object.getString("serverType");
							String showTime=object.getString("showTime");
							String showUnit=object.getString("showUnit");
							object.getString("venueCity");
							String venueCounty=object.getString("venueCounty");
							object.getString("venueLatitude");
							object.getString("venueLongitude");
							object.getString("venueProvince");
							object.getString("venueSpecific");
							String venueStreet=object.getString("venueStreet");
							String hasupdate=object.getString("hasupdate");//1是服从调配，0是不服从调配
							
							mOrder_id.setText(applyno);
							mOrder_time.setText(applydate);
							mApply_org.setText(applyUnit);
							// Only "0" and "1" are mapped; any other value leaves the view's
							// layout text in place.
							if(hasupdate.equals("0")){
								istiaopei.setText("不服从调配");
							}
							if(hasupdate.equals("1")){
								istiaopei.setText("服从调配"); 
							}
							
							// Runs on its own async request; its callback fills the four vol*
							// views, whatever the rest of this method does.
							get_lianxiren(itemoid);
							
							mOrder_id.setText(applyno);
							mOrder_time.setText(applydate);
							mApply_org.setText(applyUnit);
							// Address is built from a fixed city prefix, the county and the
							// street, with no separators.
							mAddress.setText("重庆市"+venueCounty+venueStreet);
							mContatcs.setText(linkman);
							mPhone.setText(Telphone);
							mCultural_product.setText(itemname);
							String str="";
							// "1" and "2" map to the two service types; any other value shows an
							// empty string.
							if(serverType.equals("1")){
								str="志愿服务";
							}if(serverType.equals("2")){
								str="政府购买";
							}
							mServe_type.setText(str);
							mNum.setText(pcount);
							mDispatch_time.setText(showTime);
							mOrganizer.setText(showUnit);
							mDescription.setText(content);
							
						}else{
							// A nonzero code shows the server's message and closes the screen, so
							// a failed lookup never leaves an empty form open.
							String msg=jsonObject.getString("msg");
							Toast.makeText(getBaseContext(),msg+"", Toast.LENGTH_SHORT).show();
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	//获取剧目联系人
	private void get_lianxiren(String id) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("预约选择作品后获取作品联系人 url:" + UrlConstant.SERVER_URL+"v1/apply/iteminfo/"+id);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL+"v1/apply/iteminfo/"+id, httpParms,
			new AsyncHttpTask.HttpGsonResponseListener() {

				@Override
				public void onComplete(String result) {
					MLog.e("预约选择作品后获取作品联系人 result:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						if(code ==0){
							JSONArray jsonArray=jsonObject.getJSONArray("item");
							for (int j = 0; j < jsonArray.length(); j++) {
								JSONObject objj=jsonArray.getJSONObject(0);
								objj.getString("ItemType");
								objj.getString("serverType");
								String typename=objj.getString("typename");
								String vollinkman=objj.getString("vollinkman");
								String volname=objj.getString("volname");
								String voltel=objj.getString("voltel");
								
								mvoltype.setText(typename);
								mvolname.setText(volname);
								mvolren.setText(vollinkman);
								mvoltel.setText(voltel);
							}
						}else{
							Toast.makeText(getBaseContext(), "获取失败",Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	//服务完成确认serve_complete
	private void serve_complete(String applyid,String escremark,String imgs,int isdelivery,int starsnumber,String userid,String videos) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("applyid",applyid);
		httpParms.add("isdelivery",""+isdelivery);
		httpParms.add("userid",""+userid);
		// Non-delivery sends the reason and forces the rating to 0. For example ispeisong 1 with a
		// 4-star rating sends starsnumber 0 and no imgs or videos.
		if(isdelivery==1){
			starsnumber=0;
			httpParms.add("escremark",escremark);
		}
		// Delivery sends the two media JSON arrays and leaves out escremark, so the reason text is
		// dropped.
		if(isdelivery==2){
			httpParms.add("imgs",imgs);
			httpParms.add("videos",videos);
		}
		// Added after the override above so that the zeroed value is the one sent.
		httpParms.add("starsnumber",starsnumber);
		
		MLog.e("isdelivery = "+isdelivery);
		MLog.e("starsnumber = "+starsnumber);
		MLog.e("imgs = "+imgs);
		MLog.e("videos = "+videos);
		MLog.e("userid = "+userid);
		MLog.e("applyid = "+applyid);
		
		
		MLog.e("服务完成确认  url:" + UrlConstant.SERVER_URL+"v1/apply/shure");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL+"v1/apply/shure", httpParms,
			new AsyncHttpTask.HttpGsonResponseListener() {

				@Override
				public void onComplete(String result) {
					MLog.e("服务完成确认  result:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						// Only success closes the screen; on failure the form stays filled so the
						// user can submit again.
						if(code ==0){
							Toast.makeText(getBaseContext(), "成功",Toast.LENGTH_SHORT).show();
							finish();
						}else{
							String msg=jsonObject.getString("msg");
							Toast.makeText(getBaseContext(), ""+msg,Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	/**
	 * Uploads the chosen image as multipart field "file". This endpoint reports success with a
	 * boolean "ok", unlike the video endpoint's integer. On success it continues the submit chain
	 * rather than returning.
	 */
	private void upimg(String file) {
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpMultipartEntity httpParms = new HttpMultipartEntity();
		httpParms.addFile("file", file);
		MLog.e("上传图片  url:" + UrlConstant.SERVER_URL+"test/file2m");
		mTask.asyncHttpPostMultipartTask(UrlConstant.SERVER_URL+"test/file2m", httpParms,
			new AsyncHttpTask.HttpGsonResponseListener() {

				@Override
				public void onComplete(String result) {
					MLog.e("上传图片 result:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						boolean ok=jsonObject.getBoolean("ok");
						if(ok){
							String fileId=jsonObject.getString("fileId");
							String fileName=jsonObject.getString("fileName");
							// One-element array with the original name, the size in KB and the
							// server file id. For example fileName "a.png", imgsize 12 and fileId
							// "f1" give [{"beforeName":"a.png","mem":12,"url":"f1"}].
							upimgs="[{\"beforeName\":\""+fileName+"\",\"mem\":"+imgsize+",\"url\":\""+fileId+"\"}]";
							
							// With a video attached, the confirmation waits for the video upload
							// callback; otherwise it is sent from here.
							if(!TextUtils.isEmpty(strVideoPath)){
								// Takes the text after the last slash, e.g. "/sdcard/v/leco_1.mp4"
								// gives "leco_1.mp4". With no slash, lastIndexOf gives -1 and the
								// whole path is kept.
								String filename=strVideoPath.substring(strVideoPath.lastIndexOf("/")+1,strVideoPath.length());
								// The id is the device serial number followed by the 14-digit,
								// second-resolution timestamp from mFormatter.
								upload(strVideoPath,""+filename,LecoUtils.getSerialNumber(getBaseContext())+(mFormatter.format(new Date())),""+UserBean.userBean.getUid());
								
							}else{
								if(LecoUtils.isNetworkAvailable(getBaseContext())){
									serve_complete(huodongid, ""+mReason.getText().toString(),""+upimgs,ispeisong,(int)mScore.getRating(),UserBean.userBean.getUid(),""+upvideos);
								}else{
									Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
								}
							}
							
						}else{
							Toast.makeText(getBaseContext(), "上传图片失败",Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	/**
	 * Uploads the video as multipart field "Filedata" with its file name, operator id and
	 * generated id. The progress dialog cannot be dismissed by an outside touch and closes when
	 * the callback arrives.
	 */
	private void upload(String Filedata,String FiledataFileName,String id,String operatorID) {
		final ProgressDialog dialog=new ProgressDialog(this);
		dialog.setMessage("上传视频中...");
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpMultipartEntity httpParms = new HttpMultipartEntity();
		httpParms.addFile("Filedata", Filedata);
		httpParms.add("FiledataFileName", FiledataFileName);
		httpParms.add("operatorID",operatorID);
		httpParms.add("id",id);
		MLog.e("上传视频  url:" + UrlConstant.SERVER_URL+"upload/appupload");
		mTask.asyncHttpPostMultipartTask(UrlConstant.SERVER_URL+"upload/appupload", httpParms,
			new AsyncHttpTask.HttpGsonResponseListener() {

				@Override
				public void onComplete(String result) {
					dialog.dismiss();
					MLog.e("上传视频 result:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int ok=jsonObject.getInt("ok");
						// Here an integer ok of 0 means success; any other value shows a failure
						// toast and stops the chain before the confirmation.
						if(ok ==0){
							jsonObject.getString("fileId");
							String fileName=jsonObject.getString("fileName");
							// Builds the videos payload. Its id is the serial number plus a
							// second-resolution timestamp, and its remark is the activity content
							// saved in videoContent by getapply, quoted as a JSON string.
							upvideos="[{\"beforeName\":\""+fileName+"\",\"id\":\""+LecoUtils.getSerialNumber(getBaseContext())+(mFormatter.format(new Date()))+"\",\"remark\":"+JSONObject.quote(videoContent)+"}]";
							// By this point upimgs holds either upimg's result or the "[{}]"
							// placeholder set by onClick when no image was chosen.
							if(LecoUtils.isNetworkAvailable(getBaseContext())){
								serve_complete(huodongid, ""+mReason.getText().toString(),""+upimgs,ispeisong,(int)mScore.getRating(),UserBean.userBean.getUid(),""+upvideos);
							}else{
								Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(getBaseContext(), "上传视频失败",Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
	
	/**
	 * Handles back, submit and the two add-media buttons. Submit picks the upload chain from
	 * ispeisong and from which media paths are non-empty.
	 */
	@Override
	public void onClick(View v) { 
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.submit:
			// ispeisong is only ever 2 or 1, so exactly one of this block and the one below runs.
			if(ispeisong==2){
				
				if(LecoUtils.isNetworkAvailable(getBaseContext())){
					// With no media, any still-empty JSON field gets the placeholder and the
					// confirmation is sent straight away.
					if(TextUtils.isEmpty(strImgPath) && TextUtils.isEmpty(strVideoPath)){//没图片没视频
						if(LecoUtils.isNetworkAvailable(getBaseContext())){
							if(TextUtils.isEmpty(upvideos)){
								// "[{}]" is the placeholder for no media: an array holding one
								// empty object.
								upvideos="[{}]";
							}
							if(TextUtils.isEmpty(upimgs)){
								upimgs="[{}]";
							}
							serve_complete(huodongid, ""+mReason.getText().toString(),""+upimgs,ispeisong,(int)mScore.getRating(),UserBean.userBean.getUid(),""+upvideos);
						}else{
							Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
						}
					}else{
						// With an image present, upimg runs first and its callback decides whether
						// the video upload follows.
						if(!TextUtils.isEmpty(strImgPath)){
							upimg(strImgPath);
						}else{//没图片
							// With only a video, the image field gets the placeholder before the
							// video upload, because upload's callback sends upimgs as it stands.
							upimgs="[{}]";
							if(!TextUtils.isEmpty(strVideoPath)){
								String filename=strVideoPath.substring(strVideoPath.lastIndexOf("/")+1,strVideoPath.length());
								upload(strVideoPath,""+filename,LecoUtils.getSerialNumber(getBaseContext())+(mFormatter.format(new Date())),""+UserBean.userBean.getUid());
							}
						}
					}
				}else{
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
				
			}if(ispeisong==1){
				
				if(LecoUtils.isNetworkAvailable(getBaseContext())){
					// In non-delivery mode serve_complete omits imgs and videos, so any attached
					// media is neither uploaded nor sent.
					serve_complete(huodongid, ""+mReason.getText().toString(),""+upimgs,ispeisong,(int)mScore.getRating(),UserBean.userBean.getUid(),""+upvideos);
				}else{
					Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
				}
			}
			
			break;
		case R.id.add_pic:
			AlertDialog.Builder builder=new AlertDialog.Builder(ServeCompleteActivity.this);
			// Index 0 opens the camera and index 1 opens the gallery; the indexes follow the order
			// of the item array.
			builder.setItems(new String[]{"拍照","相册"}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						// The target path is stored before the camera starts, because the
						// USER_PIC_SELECT_CODE result branch reads strImgPath rather than the
						// result intent.
						strImgPath = LecoConstant.SDCARD_PATH_PHOTO+"leco_" + System.currentTimeMillis() +".png";
						mPhotoFile = new File(strImgPath);
						Intent intt = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intt.addCategory(Intent.CATEGORY_DEFAULT);
						intt.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(mPhotoFile));
						startActivityForResult(intt, USER_PIC_SELECT_CODE);
						break;
					case 1:
						Intent pickIntent = new Intent(Intent.ACTION_PICK);
						pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
						startActivityForResult(pickIntent, REQUEST_CODE_PICK);
						break;

					default:
						break;
					}
				}
			});
			builder.show();
			break;
		case R.id.add_video:
			AlertDialog.Builder builder2=new AlertDialog.Builder(ServeCompleteActivity.this);
			// Index 0 picks an existing video through a chooser; index 1 records a new one to a
			// timestamped .mp4 path.
			builder2.setItems(new String[]{"视频库","拍摄视频"}, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);  
						innerIntent.setType("video/*");  
						Intent wrapperIntent = Intent.createChooser(innerIntent, null);  
						startActivityForResult(wrapperIntent, REQUEST_CODE_VIDEO);
						break;
					case 1:
						// As with photos, the path is set before recording, because the
						// PAISHE_CODE_VIDEO branch reads strVideoPath.
						strVideoPath = LecoConstant.SDCARD_PATH_SOURCE+"leco_" + System.currentTimeMillis() +".mp4";
						mVideoFile = new File(strVideoPath);
						Intent intt = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
						intt.addCategory(Intent.CATEGORY_DEFAULT);
						intt.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,Uri.fromFile(mVideoFile));
						startActivityForResult(intt, PAISHE_CODE_VIDEO);
						break;

					default:
						break;
					}
				}
			});
			builder2.show();
			break;
		}
	}
	
	private File mPhotoFile = null;
	/**
	 * Number of shown thumbnails; while it is 1 or more the add button is hidden, which limits the
	 * form to one photo.
	 */
	private int photoSize=0;
	/**
	 * Same rule for videos, limiting the form to one video.
	 */
	private int videoSize=0;
	/**
	 * Size in KB of the re-encoded PNG, sent as "mem" in the image JSON.
	 */
	private long imgsize=0;
	private final static int USER_PIC_SELECT_CODE = 101;
	private final static int REQUEST_CODE_PICK = 100;//选择相册
	private final static int REQUEST_CODE_VIDEO = 102;//选择相册视频
	private final static int PAISHE_CODE_VIDEO = 103;//拍摄视频
	/**
	 * An empty string means no image; submit and upimg rely on this.
	 */
	private String strImgPath = "";
	private String strVideoPath = "";
	private File mVideoFile = null;
	/**
	 * Filled by getapply from the application's content field; sent as the video remark after JSON
	 * quoting.
	 */
	private String videoContent="";
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PICK:
				if(data != null)
				{
					Uri imageuri = data.getData();
					if (imageuri != null && imageuri.getScheme().compareTo("file") == 0)
					{
						strImgPath = imageuri.toString().replace("file://","");
					}
					else if (imageuri != null)
					{
						String[] proj = {MediaStore.Images.Media.DATA};
						Cursor cursor = getContentResolver().query(imageuri, proj, null, null, null);
						if (cursor != null)
						{
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.moveToFirst())
							{
								strImgPath = cursor.getString(column_index);
							}
							cursor.close();
						}
					}
					// Decodes a thumbnail bounded by 500x500 from the resolved path; that bitmap
					// is both shown and written out below.
					Bitmap bitmap = LecoUtils.getImageThumbnail(strImgPath, 500, 500);
					final ImageView imageView=new ImageView(getBaseContext());
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(60, 60);
					imageView.setLayoutParams(params);
					imageView.setPadding(5, 5, 5, 5);
					imageView.setImageBitmap(bitmap);
					mPhotos.addView(imageView);
					photoSize++;
					if(photoSize >= 1)
					{
						mAddpic.setVisibility(View.GONE);
					}else{
						mAddpic.setVisibility(View.VISIBLE);
					}
					// Tapping the thumbnail clears strImgPath, so a later submit skips the image
					// upload, and shows the add button again.
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mPhotos.removeView(imageView);
							strImgPath = "";
							photoSize--;
							if(photoSize >= 1)
							{
								mAddpic.setVisibility(View.GONE);
							}else{
								mAddpic.setVisibility(View.VISIBLE);
							}
							
						}
					});
					// The path is replaced by a new PNG file written from the thumbnail, so the
					// upload sends this 500x500-bounded copy, not the picked file.
					strImgPath = LecoConstant.SDCARD_PATH_PHOTO+"leco_" + System.currentTimeMillis() +".png";
					System.err.println("相册strImgPath = "+strImgPath);
					mPhotoFile = new File(strImgPath);
					FileOutputStream out = null;
					try
					{
						out = new FileOutputStream(mPhotoFile);
						if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
							// Integer division by 1024, e.g. a size of 153600 from getFileSize
							// gives 150.
							imgsize=LecoUtils.getFileSize(mPhotoFile)/1024;
						}
						MLog.e("图片大小 = "+imgsize);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						// The stream is flushed and closed on every path, including after a failed
						// compress.
						try
						{
							if (out != null) {
								out.flush();
								out.close();
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				break;
			
			// strImgPath was set when the camera was launched; the comparison checks that it is
			// not the same object as the "" literal.
			case USER_PIC_SELECT_CODE:
				if ("" != strImgPath) 
				{
					Bitmap bitmap = LecoUtils.getImageThumbnail(strImgPath, 500, 500);
					final ImageView imageView=new ImageView(getBaseContext());
					LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(60, 60);
					imageView.setLayoutParams(params);
					imageView.setPadding(5, 5, 5, 5);
					imageView.setImageBitmap(bitmap);
					mPhotos.addView(imageView);
					photoSize++;
					if(photoSize >= 1)
					{
						mAddpic.setVisibility(View.GONE);
					}else{
						mAddpic.setVisibility(View.VISIBLE);
					}
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mPhotos.removeView(imageView);
							strImgPath = "";
							photoSize--;
							if(photoSize >= 1)
							{
								mAddpic.setVisibility(View.GONE);
							}else{
								mAddpic.setVisibility(View.VISIBLE);
							}
						}
					});
					// Re-encodes the captured photo into its own new PNG file, the same way as the
					// gallery branch.
					strImgPath = LecoConstant.SDCARD_PATH_PHOTO+"leco_" + System.currentTimeMillis() +".png";
					System.err.println("拍照strImgPath = "+strImgPath);
					mPhotoFile = new File(strImgPath);
					FileOutputStream out = null;
					try
					{
						out = new FileOutputStream(mPhotoFile);
						if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
							imgsize=LecoUtils.getFileSize(mPhotoFile)/1024;
						}
						MLog.e("图片大小 = "+imgsize);
					}
					catch (FileNotFoundException e)
					{
						e.printStackTrace();
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
					finally
					{
						try
						{
							if (out != null) {
								out.flush();
								out.close();
							}
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}
					}
				}
				break;
			// Queries the path and _ID of the picked video. The path feeds strVideoPath, and the
			// id is needed for MediaStore's micro thumbnail.
			case REQUEST_CODE_VIDEO:
				if(data != null)
				{
					Uri selectedImage=data.getData();
					  ContentResolver cr=getBaseContext().getContentResolver();
					  String[] filePathColumn={MediaStore.MediaColumns.DATA,MediaStore.MediaColumns._ID};
					  Cursor cursor=cr.query(selectedImage, filePathColumn, null, null, null);
					  if(cursor != null) {
						  cursor.moveToFirst();
						  int columnIndex=cursor.getColumnIndex(filePathColumn[0]);
						  String path=cursor.getString(columnIndex);
						  int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));   //选择Video的ID;
						  cursor.close();
						  String pathVideo = path;            //选择Video的文件路径
						  strVideoPath = ""+pathVideo;                                //给全局变量赋值
						  MLog.e("视频路径 = "+strVideoPath);
						  
						 Bitmap  bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, id, MediaStore.Video.Thumbnails.MICRO_KIND, null);//获取视频缩略图 
						 final ImageView imageView2=new ImageView(getBaseContext());
							LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(60, 60);
							imageView2.setLayoutParams(params2);
							imageView2.setPadding(5, 5, 5, 5);
							imageView2.setImageBitmap(bitmap);
							mVideos.addView(imageView2);
							videoSize++;
							if(videoSize >= 1)
							{
								mAddvideo.setVisibility(View.GONE);
							}else{
								mAddvideo.setVisibility(View.VISIBLE);
							}
							imageView2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mVideos.removeView(imageView2);
									// Clearing the path makes submit skip the video upload.
									strVideoPath = "";
									videoSize--;
									if(videoSize >= 1)
									{
										mAddvideo.setVisibility(View.GONE);
									}else{
										mAddvideo.setVisibility(View.VISIBLE);
									}
								}
							});
					  }
				}
				
				break;
			// strVideoPath was set when recording started; the thumbnail is built from that file.
			case PAISHE_CODE_VIDEO:
					if (!TextUtils.isEmpty(strVideoPath)) {
						MLog.e("strVideoPath = "+strVideoPath);
						Bitmap  bitmap = LecoUtils.getVideoThumbnail(strVideoPath,
		                        50,50,MediaStore.Video.Thumbnails.MICRO_KIND);//获取视频缩略图
						 final ImageView imageView2=new ImageView(getBaseContext());
							LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(60, 60);
							imageView2.setLayoutParams(params2);
							imageView2.setPadding(5, 5, 5, 5);
							imageView2.setImageBitmap(bitmap);
							mVideos.addView(imageView2);
							videoSize++;
							if(videoSize >= 1)
							{
								mAddvideo.setVisibility(View.GONE);
							}else{
								mAddvideo.setVisibility(View.VISIBLE);
							}
							imageView2.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									mVideos.removeView(imageView2);
									strVideoPath = "";
									videoSize--;
									if(videoSize >= 1)
									{
										mAddvideo.setVisibility(View.GONE);
									}else{
										mAddvideo.setVisibility(View.VISIBLE);
									}
								}
							});
					}
				
				break;
				
			default:
				break;
			}
		}
	}
	/**
	 * JSON array strings sent as "imgs" and "videos". They stay empty until an upload callback or
	 * the submit placeholders fill them.
	 */
	private String upimgs="";
	private String upvideos="";
	/**
	 * Gives 14 digits at second resolution, appended to the serial number to form video ids.
	 */
	private SimpleDateFormat mFormatter = new SimpleDateFormat("yyyyMMddHHmmss");
	
	/**
	 * GETs v1/base/{typeid} and turns each "baselist" entry's codename and codevalue into a
	 * BaseBean. A missing key stops parsing and only prints a stack trace.
	 */
	private void getbase(String typeid){
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());
		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		MLog.e("帮助列表url:" + UrlConstant.SERVER_URL+"v1/base/"+typeid);
		mTask.asyncHttpGetTask(UrlConstant.SERVER_URL+"v1/base/"+typeid, httpParms,
			new AsyncHttpTask.HttpGsonResponseListener() {

				@Override
				public void onComplete(String result) {
					MLog.e("帮助列表result:" + result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						JSONArray jsonArray=jsonObject.getJSONArray("baselist");
						List<BaseBean> base_list=new ArrayList<BaseBean>();
						for(int i=0;i<jsonArray.length();i++){
							JSONObject object=jsonArray.getJSONObject(i);
							String codename=object.getString("codename");
							String codevalue=object.getString("codevalue");
							BaseBean base=new BaseBean();
							base.setName(codename);
							base.setValue(codevalue);
							base_list.add(base);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
	}
}
