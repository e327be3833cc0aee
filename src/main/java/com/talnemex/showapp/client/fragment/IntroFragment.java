/*
 * Shows an introduction text and up to four labelled rows, all taken from the argument Bundle.
 * Callers create it with getInstance. onCreateView inflates the layout, binds the views in initUI
 * and then fills them in initData. A row whose value is missing or empty is hidden instead of
 * being left blank.
 */
package com.talnemex.showapp.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.showapp.client.R;

public class IntroFragment extends Fragment{

	private View mView;
	
	private TextView mText;
	
	private LinearLayout zhichen_item;
	private LinearLayout zhiye_item;
	private LinearLayout xueli_item;
	private LinearLayout jigou_item;
	
	private TextView zhichen;
	private TextView zhiye;
	private TextView xueli;
	private TextView jigou;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.intro_fm, null);
		// initUI must run before initData, because initData writes into the view fields that
		// initUI assigns.
		initUI();
		initData();
		return mView;
	}
	
	/**
	 * The Bundle should carry the keys "content", "zhichen", "zhiye", "xueli" and "mangername";
	 * initData reads it without a null check, so a null Bundle fails there.
	 */
	public static IntroFragment getInstance(Bundle arg){
		IntroFragment fragment = new IntroFragment();
		fragment.setArguments(arg);
		return fragment;
	}

	private void initUI() {
		mText = (TextView) mView.findViewById(R.id.intro);

		zhichen_item=(LinearLayout)mView.findViewById(R.id.zhichen_item);
		zhiye_item=(LinearLayout)mView.findViewById(R.id.zhiye_item);
		xueli_item=(LinearLayout)mView.findViewById(R.id.xueli_item);
		jigou_item=(LinearLayout)mView.findViewById(R.id.jigou_item);
		zhichen=(TextView)mView.findViewById(R.id.zhichen);
		zhiye=(TextView)mView.findViewById(R.id.zhiye);
		xueli=(TextView)mView.findViewById(R.id.xueli);
		jigou=(TextView)mView.findViewById(R.id.jigou);
	}
	
	private void initData(){
		Bundle mBundle = getArguments();
		// The "" default and the concatenation keep the text non-null when "content" is absent.
		mText.setText(""+mBundle.getString("content", ""));
		// TextUtils.isEmpty is true for both null and "", so an absent key and an empty value both
		// hide the whole row with GONE, which also frees its space.
		if(TextUtils.isEmpty(mBundle.getString("zhichen"))){
			zhichen_item.setVisibility(View.GONE);
		}else{
			zhichen.setText(mBundle.getString("zhichen"));
		}
		if(TextUtils.isEmpty(mBundle.getString("zhiye"))){
			zhiye_item.setVisibility(View.GONE);
		}else{
			zhiye.setText(mBundle.getString("zhiye"));
		}
		if(TextUtils.isEmpty(mBundle.getString("xueli"))){
			xueli_item.setVisibility(View.GONE);
		}else{
			xueli.setText(mBundle.getString("xueli"));
		}
		// The jigou row is filled from the "mangername" key, not from a key that matches its own
		// name.
		if(TextUtils.isEmpty(mBundle.getString("mangername"))){
			jigou_item.setVisibility(View.GONE);
		}else{
			jigou.setText(mBundle.getString("mangername"));
		}
	}

}
