/*
 * Takes a photo with the camera into a new file under LecoConstant.SDCARD_PATH_PHOTO, then loads
 * that file scaled down, shows it and looks for a QR code in it with ZXing. The recognised text,
 * or a not-found message, is written below the photo. takePhoto stores the target path in
 * strImgPath and onActivityResult reads it back, so each result belongs to the latest request.
 * Loading and decoding both run inside onActivityResult on the UI thread.
 */
package com.talnemex.showapp.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.talnemex.showapp.client.LecoConstant;
import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.ShowApp;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫：用相机拍一张照片，识别其中的二维码并显示它的内容。
 */
public class ScanActivity extends Activity implements View.OnClickListener {

	/**
	 * Request code that matches the camera result in onActivityResult to the request made by
	 * takePhoto.
	 */
	private static final int USER_PIC_SELECT_CODE = 101;
	/** Longer side of the bitmap that is decoded; larger photos are sampled down to it. */
	private static final int MAX_SIDE = 1600;

	private Button mBack;
	private Button mpaizhao;
	private ImageView mPhoto;
	private TextView mResult;

	/**
	 * Path the camera was told to write to. It is set before each capture and read when the result
	 * arrives.
	 */
	private String strImgPath = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan_layout);
		mBack = (Button) findViewById(R.id.back);
		mpaizhao = (Button) findViewById(R.id.paizhao);
		mPhoto = (ImageView) findViewById(R.id.photo);
		mResult = (TextView) findViewById(R.id.result);
		mBack.setOnClickListener(this);
		mpaizhao.setOnClickListener(this);
		ShowApp.getInstance().addActivity(this);
		// The camera opens by itself only on a fresh start, not when the activity is recreated
		// from saved state.
		if (savedInstanceState == null) {
			takePhoto();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.paizhao:
			takePhoto();
			break;
		}
	}

	private void takePhoto() {
		// The current time in milliseconds is part of the name, so a new capture does not reuse an
		// older file name.
		strImgPath = LecoConstant.SDCARD_PATH_PHOTO + "scan_" + System.currentTimeMillis() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// With EXTRA_OUTPUT the camera writes the full-size picture to this file, which is why the
		// result is read from strImgPath rather than from the returned intent.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(strImgPath)));
		startActivityForResult(intent, USER_PIC_SELECT_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled capture, or any other request code, leaves the photo and the result text as
		// they were.
		if (requestCode == USER_PIC_SELECT_CODE && resultCode == Activity.RESULT_OK) {
			Bitmap bitmap = loadBitmap(strImgPath);
			mPhoto.setImageBitmap(bitmap);
			// A missing or unreadable file gives a null bitmap, which skips decoding and shows the
			// not-found text.
			String text = bitmap != null ? decode(bitmap) : null;
			mResult.setText(text != null ? text : "未识别到二维码");
		}
	}

	private static Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the image size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		// Doubles the sample size until the longer side fits MAX_SIDE. A 4000x3000 photo gives
		// 4000 > 1600, then 2000 > 1600, then 1000, so it loads at 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
			options.inSampleSize *= 2;
		}
		// The second pass decodes the pixels at the chosen sample size.
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 识别图片中的二维码，返回其中的文字；没有可识别的二维码时返回 null。
	 */
	static String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Holds every pixel as an ARGB int in row order, the form RGBLuminanceSource takes.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		BinaryBitmap binaryBitmap = new BinaryBitmap(
				new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER makes the reader search the image more thoroughly at the cost of time.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		try {
			return new QRCodeReader().decode(binaryBitmap, hints).getText();
		} catch (ReaderException e) {
			// ReaderException covers a missing code as well as checksum and format failures, and
			// all of them become null.
			return null;
		}
	}
}
