/*
 * Lets the user pick a gallery image or take a camera photo as the new avatar, shows it in the
 * round head view, and uploads it when they press save. Whichever way the image arrives,
 * onActivityResult decodes it to a thumbnail of at most 400x400, shows it, and writes that
 * thumbnail as a new PNG under the photo directory. strImgPath is the state shared across these
 * steps: the camera button sets it before capture, the result handler replaces it with the
 * re-encoded copy, and an empty value makes save refuse. Saving runs two requests in a chain:
 * upimg sends the file as multipart, and on success setphoto registers the returned fileId on the
 * user, updates the shared UserBean and closes the screen.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talnemex.showapp.client.LecoConstant;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.bean.UserBean;
import com.talnemex.showapp.client.http.AsyncHttpTask;
import com.talnemex.showapp.client.http.HttpMultipartEntity;
import com.talnemex.showapp.client.http.HttpNameValuePairParams;
import com.talnemex.showapp.client.util.LecoUtils;
import com.talnemex.showapp.client.util.MLog;
import com.talnemex.showapp.client.view.CircleImageView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改头像
 * 
 */
public class AlertHeadActivity extends Activity implements View.OnClickListener{

	/**
	 * Request codes let onActivityResult tell a gallery pick from a camera capture.
	 */
	private static final int REQUEST_CODE_PICK = 100;
	private static final int USER_PIC_SELECT_CODE = 101;
	
	private Button mBack;
	private Button mSave;
	private CircleImageView mHead;
	private Button mxiangce;
	private Button mpaizhao;
	
	/**
	 * Path of the image that save will upload; the empty string means nothing usable has been
	 * chosen yet.
	 */
	private String strImgPath = "";
	private File mPhotoFile = null;
	/**
	 * Set to IMG_URL plus the returned fileId after a successful upload.
	 */
	private String head = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_head_layout);
		initUI();
		ShowApp.getInstance().addActivity(this);
	}
	
	private void initUI(){
		mBack = (Button)findViewById(R.id.back); 
		mSave = (Button)findViewById(R.id.save); 
		mHead = (CircleImageView)findViewById(R.id.head);
		mxiangce = (Button)findViewById(R.id.xiangce);
		mpaizhao = (Button)findViewById(R.id.paizhao);
		
		mBack.setOnClickListener(this);
		mSave.setOnClickListener(this);
		mxiangce.setOnClickListener(this);
		mpaizhao.setOnClickListener(this);
		
		// The current avatar loads from IMG_URL plus the stored photo name; with no stored name
		// the default drawable is shown.
		if(!TextUtils.isEmpty(UserBean.userBean.getPhoto())){
			Picasso.with(getBaseContext()).load(UrlConstant.IMG_URL + UserBean.userBean.getPhoto())
			.placeholder(R.drawable.head_df).into(mHead);
		}else{
			Picasso.with(getBaseContext()).load(R.drawable.head_df).into(mHead);
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.save:
			// Save needs a chosen image first and then an available network, and shows a toast for
			// whichever check fails.
			if(TextUtils.isEmpty(strImgPath)){
				Toast.makeText(getBaseContext(), "请先选择头像", Toast.LENGTH_SHORT).show();
			}else if(LecoUtils.isNetworkAvailable(getBaseContext())){
				upimg(strImgPath);
			}else{
				Toast.makeText(getBaseContext(), "网络不可用", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.xiangce:
			Intent pickIntent = new Intent(Intent.ACTION_PICK);
			pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(pickIntent, REQUEST_CODE_PICK);
			break;
		case R.id.paizhao:
			// The target path is set before the camera starts so the result handler knows which
			// file the camera wrote; the millisecond timestamp keeps names unique, as in leco_
			// followed by the current time in milliseconds and .png.
			strImgPath = LecoConstant.SDCARD_PATH_PHOTO + "leco_"+System.currentTimeMillis()+".png";
			mPhotoFile = new File(strImgPath); 
			Intent captureIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mPhotoFile));
			startActivityForResult(captureIntent, USER_PIC_SELECT_CODE);
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult( requestCode, resultCode, data ) ;
		if ( resultCode == Activity.RESULT_OK ) {
			Bitmap bitmap = null;
			switch ( requestCode ) {
				case REQUEST_CODE_PICK:
					if ( data != null ) {
						Uri imageuri = data.getData(); 
						Cursor cursor = null ;
						if (imageuri != null && imageuri.getScheme().compareTo("file") == 0) {
							strImgPath = imageuri.toString().replace(
									"file://", "");
						} else if (imageuri != null) {
							String[] proj = { MediaStore.Images.Media.DATA };
							cursor = getContentResolver().query(imageuri, proj, null,
									null, null);
							int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							if (cursor.moveToFirst()) {
								strImgPath = cursor.getString(column_index);
							}
						}
						
						// The decoded image is bounded to 400x400; null means the file could not
						// be read, so the path is cleared and save will refuse.
						bitmap = LecoUtils.getImageThumbnail(strImgPath, 400, 400);
						if (bitmap == null) {// 无法读取的图片
							strImgPath = "";
							if (null != cursor) {
								cursor.close();
							}
							break;
						}
						mHead.setImageBitmap(bitmap);
						
						// The thumbnail goes to a fresh PNG so that the upload sends this
						// downscaled copy and not the original file.
						strImgPath = LecoConstant.SDCARD_PATH_PHOTO + "leco_"+System.currentTimeMillis()+".png";
						
						mPhotoFile = new File(strImgPath); 
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(mPhotoFile);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							// The stream is flushed and closed, and the cursor closed, whether or
							// not the file could be opened.
							try {
								if (out != null) {
									out.flush();
									out.close();
								}
								if(null != cursor){
									cursor.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				// For a capture, the file the camera wrote at the path set on click is decoded,
				// shown, and then re-encoded to a new path, just as for a gallery pick.
				case USER_PIC_SELECT_CODE:
					if("" != strImgPath){
						bitmap = LecoUtils.getImageThumbnail(strImgPath, 400, 400);
						mHead.setImageBitmap(bitmap);
						strImgPath = LecoConstant.SDCARD_PATH_PHOTO + "leco_"+System.currentTimeMillis()+".png";
						System.err.println("strImgPath = "+strImgPath);
						mPhotoFile = new File(strImgPath); 
						FileOutputStream out = null;
						try {
							out = new FileOutputStream(mPhotoFile);
							bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} finally {
							try {
								if (out != null) {
									out.flush();
									out.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					break;
			}
		} 
	}
	
	/**
	 * The first request of the save chain sends the image under the multipart field "file"; only a
	 * successful reply moves on to setphoto.
	 */
	private void upimg(String file){
		AsyncHttpTask mTask= new AsyncHttpTask(getBaseContext());
		HttpMultipartEntity httpParms = new HttpMultipartEntity();
		httpParms.addFile("file", file);
		
		MLog.e("上传图片  url:"+UrlConstant.SERVER_URL+"test/file2m");
		mTask.asyncHttpPostMultipartTask(UrlConstant.SERVER_URL+"test/file2m", httpParms, 
				new AsyncHttpTask.HttpGsonResponseListener() {

					@Override
					public void onComplete(String result) {
						MLog.e("上传图片 result:"+result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// The reply's boolean "ok" decides success, and its "fileId" is the
							// name that setphoto stores for the user.
							boolean code = jsonObject.getBoolean("ok");
							if (code) {
								String fileId = jsonObject.getString("fileId");
								jsonObject.getString("fileName");
								head = UrlConstant.IMG_URL+fileId;
								MLog.e("head = "+head);
								setphoto(fileId, UserBean.userBean.getUid());
							}else{
								Toast.makeText(getBaseContext(), "上传头像失败", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
		});
	}
	
	/**
	 * Registers the uploaded fileId as the user's photo; a response code of 0 means success.
	 */
	private void setphoto(final String photo,final String userid){
		AsyncHttpTask mTask = new AsyncHttpTask(getBaseContext());

		HttpNameValuePairParams httpParms = new HttpNameValuePairParams();
		httpParms.add("photo", photo);
		httpParms.add("userid", userid);
		
		MLog.e("修改头像url:"+UrlConstant.SERVER_URL + "v1/users/setphoto");
		mTask.asyncHttpPostTask(UrlConstant.SERVER_URL + "v1/users/setphoto", httpParms, 
			new AsyncHttpTask.HttpGsonResponseListener() {
				@Override
				public void onComplete(String result) {
					MLog.e("修改头像result:"+result);
					try {
						JSONObject jsonObject = new JSONObject(result);
						int code = jsonObject.getInt("code");
						if (code == 0) {
							// Storing the fileId in UserBean lets later screens build the avatar
							// URL as IMG_URL plus this name, as initUI does.
							UserBean.userBean.setPhoto(photo);
							Toast.makeText(getBaseContext(), "修改头像成功", Toast.LENGTH_SHORT).show();
							finish();
						}else {
							// On any other code the server's "msg" text is shown and the screen
							// stays open.
							String msg = jsonObject.getString("msg");
							Toast.makeText(getBaseContext(), ""+msg, Toast.LENGTH_SHORT).show();
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

		});
	}
}
