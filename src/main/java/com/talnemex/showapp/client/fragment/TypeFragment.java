/*
 * Builds one page of category tiles from the top-level entries of UserBean.proType, laid out as up
 * to two rows of four. onCreateView inflates the layout, initUI finds the two rows, sets image
 * options and filters the categories, and initData then picks the slice for the "page" argument
 * and fills the rows. Page p covers list indices p*8 to p*8+7: the first four go to type1 and the
 * rest to type2. The last category in the whole list gets the type_buxian drawable instead of a
 * loaded icon. Tapping a tile opens HomeSearchActivity with that tile's ProTypeBean as the "type"
 * extra.
 */
package com.talnemex.showapp.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.HomeSearchActivity;
import com.talnemex.showapp.client.bean.ProTypeBean;
import com.talnemex.showapp.client.bean.UserBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TypeFragment extends Fragment implements OnClickListener {
	private View mView;
	/**
	 * The upper and lower tile rows from the layout; initData adds tiles to them.
	 */
	private LinearLayout type1, type2;
	/**
	 * Shared loader instance; each tile icon is fetched through it with the options built in
	 * initUI.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Top-level categories for every page, kept in source order so that a list index maps straight
	 * to a tile position.
	 */
	private List<ProTypeBean> beans = new ArrayList<ProTypeBean>();

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// initUI must run before initData, because initData reads the rows and the filtered list
		// that initUI sets up.
		mView = inflater.inflate(R.layout.home_type, null);
		initUI();
		initData();
		return mView;
	}

	private void initUI() {
		type1 = (LinearLayout) mView.findViewById(R.id.type1);
		type2 = (LinearLayout) mView.findViewById(R.id.type2);
		// Caches downloaded icons on disc and decodes them at an integer subsample size in
		// RGB_565, which takes two bytes per pixel. The target view is reset before each load so a
		// tile never shows a stale bitmap.
		options = new DisplayImageOptions.Builder().cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true).build();
		// The fragment object and this list outlive its view, so onCreateView can run again on the
		// same list; clearing it first stops categories being added twice.
		beans.clear();
		for (int i = 0; i < UserBean.proType.size(); i++) {
			// Keeps only categories whose upid is null or empty, so child categories never get a
			// tile.
			if (TextUtils.isEmpty(UserBean.proType.get(i).getUpid()))
				beans.add(UserBean.proType.get(i));
		}
	}

	/**
	 * Chooses which beans go on this page and builds one tile per bean. Each tile is a vertical
	 * LinearLayout holding an icon above a single-line label.
	 */
	private void initData() {
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Tile sizes come from the full display width rather than the container width.
		int width = wm.getDefaultDisplay().getWidth();
		// Bundle.getInt returns 0 when "page" is absent, so a bundle without the key shows the
		// first page.
		final int page = getArguments().getInt("page");
		// Page 0 starts at index 0 and has its own branches; the else branch repeats the same
		// layout with an offset of page*8.
		if (page == 0) {
			// With more than four categories the top row is full and the rest of the page spills
			// into type2.
			if (beans.size() > 4) {
				for (int i = 0; i < 4; i++) {
					// Four tiles fill a row: on a 1080-pixel-wide display each tile is 270 wide
					// and its square icon is 135.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4, LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(width / 8, width / 8);
					LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					LinearLayout layout = new LinearLayout(getActivity());
					layout.setLayoutParams(lp);
					// The view id is the bean's index in beans, which keeps ids distinct within a
					// page.
					layout.setId(i);
					layout.setGravity(Gravity.CENTER);
					layout.setPadding(0, 20, 0, 10);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setBackgroundResource(R.drawable.normal_selector);
					ImageView type_icon = new ImageView(getActivity());
					type_icon.setLayoutParams(imgLP);
					TextView type_name = new TextView(getActivity());
					type_name.setGravity(Gravity.CENTER_HORIZONTAL);
					type_name.setLayoutParams(txtLP);
					type_name.setSingleLine();
					type_name.setTextColor(Color.parseColor("#666666"));
					type_name.setTextSize(13);
					layout.addView(type_icon);
					layout.addView(type_name);
					// The bean's image path is appended to the server base URL. Loading is
					// asynchronous, so the icon appears after the tile is added.
					imageLoader.displayImage(
							UrlConstant.SERVER_URL + beans.get(i).getImgUrl(), type_icon,
							options);
					// Appending "" turns a null name into the text "null" rather than passing null
					// to setText.
					type_name.setText(beans.get(i).getTypename() + "");
					type1.addView(layout);
					// A final copy of the index for the listener, which reads beans only when the
					// tile is tapped.
					final int m = i;
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
							intent.putExtra("type", beans.get(m));
							startActivity(intent);
						}
					});
				}
				// Eight or fewer categories fit on page 0. For example, with 6 the lower row gets
				// 6-4 = 2 tiles, for indices 4 and 5.
				if (beans.size() <= 8) {
					for (int i = 0; i < beans.size() - 4; i++) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4,
								LayoutParams.WRAP_CONTENT);
						LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(width / 8, width / 8);
						LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						LinearLayout layout = new LinearLayout(getActivity());
						layout.setLayoutParams(lp);
						layout.setId(i + 4);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(0, 20, 0, 10);
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.setBackgroundResource(R.drawable.normal_selector);
						ImageView type_icon = new ImageView(getActivity());
						type_icon.setLayoutParams(imgLP);
						TextView type_name = new TextView(getActivity());
						type_name.setGravity(Gravity.CENTER_HORIZONTAL);
						type_name.setLayoutParams(txtLP);
						type_name.setSingleLine();
						type_name.setTextSize(13);
						type_name.setTextColor(Color.parseColor("#666666"));
						layout.addView(type_icon);
						layout.addView(type_name);
						// The last category overall gets the type_buxian drawable as its
						// background instead of a downloaded icon, but its label is still its own
						// name.
						if (i + 4 == beans.size() - 1) {
							type_icon.setBackgroundResource(R.drawable.type_buxian);
						} else {
							imageLoader.displayImage(
									UrlConstant.SERVER_URL + beans.get(i + 4).getImgUrl(), type_icon,
									options);
						}
						type_name.setText(beans.get(i + 4).getTypename() + "");
						type2.addView(layout);
						final int m = i + 4;
						layout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
								intent.putExtra("type", beans.get(m));
								startActivity(intent);
							}
						});
					}
				} else {
					// More than eight categories: page 0 shows only indices 4 to 7 in the lower
					// row, and index 8 onward belongs to later pages.
					for (int i = 0; i < 4; i++) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4,
								LayoutParams.WRAP_CONTENT);
						LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(width / 8, width / 8);
						LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						LinearLayout layout = new LinearLayout(getActivity());
						layout.setLayoutParams(lp);
						layout.setId(i + 4);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(0, 20, 0, 10);
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.setBackgroundResource(R.drawable.normal_selector);
						ImageView type_icon = new ImageView(getActivity());
						type_icon.setLayoutParams(imgLP);
						TextView type_name = new TextView(getActivity());
						type_name.setGravity(Gravity.CENTER_HORIZONTAL);
						type_name.setLayoutParams(txtLP);
						type_name.setSingleLine();
						type_name.setTextSize(13);
						type_name.setTextColor(Color.parseColor("#666666"));
						layout.addView(type_icon);
						layout.addView(type_name);
						imageLoader.displayImage(
								UrlConstant.SERVER_URL + beans.get(i + 4).getImgUrl(), type_icon,
								options);
						type_name.setText(beans.get(i + 4).getTypename() + "");
						type2.addView(layout);
						final int m = i + 4;
						layout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
								intent.putExtra("type", beans.get(m));
								startActivity(intent);
							}
						});
					}
				}
			} else {
				// Four or fewer categories fit in the top row alone, and type2 stays empty.
				for (int i = 0; i < beans.size(); i++) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4, LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(width / 8, width / 8);
					LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					LinearLayout layout = new LinearLayout(getActivity());
					layout.setLayoutParams(lp);
					layout.setId(i);
					layout.setGravity(Gravity.CENTER);
					layout.setPadding(0, 20, 0, 10);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setBackgroundResource(R.drawable.normal_selector);
					ImageView type_icon = new ImageView(getActivity());
					type_icon.setLayoutParams(imgLP);
					TextView type_name = new TextView(getActivity());
					type_name.setGravity(Gravity.CENTER_HORIZONTAL);
					type_name.setLayoutParams(txtLP);
					type_name.setSingleLine();
					type_name.setTextColor(Color.parseColor("#666666"));
					type_name.setTextSize(13);
					layout.addView(type_icon);
					layout.addView(type_name);
					// Only in this page-0 branch does the last tile show a fixed label in place of
					// its category name.
					if (i == beans.size() - 1) {
						type_icon.setBackgroundResource(R.drawable.type_buxian);
						type_name.setText("分类不限");
					} else {
						imageLoader.displayImage(
								UrlConstant.SERVER_URL + beans.get(i).getImgUrl(), type_icon,
								options);
						type_name.setText(beans.get(i).getTypename() + "");
					}
					type1.addView(layout);
					final int m = i;
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
							intent.putExtra("type", beans.get(m));
							startActivity(intent);
						}
					});
				}
			}
		} else {
			// The top row of page p is full when more than p*8+4 categories exist. For example,
			// with 15 categories page 1 needs more than 12, so it fills the top row with indices 8
			// to 11.
			if (beans.size() > page * 8 + 4) {
				for (int i = 0; i < 4; i++) {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4, LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(width / 8, width / 8);
					LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					LinearLayout layout = new LinearLayout(getActivity());
					layout.setLayoutParams(lp);
					// Ids continue from the page offset, so on page 1 they run from 8.
					layout.setId(page * 8 + i);
					layout.setGravity(Gravity.CENTER);
					layout.setPadding(0, 20, 0, 10);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setBackgroundResource(R.drawable.normal_selector);
					ImageView type_icon = new ImageView(getActivity());
					type_icon.setLayoutParams(imgLP);
					TextView type_name = new TextView(getActivity());
					type_name.setGravity(Gravity.CENTER_HORIZONTAL);
					type_name.setLayoutParams(txtLP);
					type_name.setSingleLine();
					type_name.setTextSize(13);
					type_name.setTextColor(Color.parseColor("#666666"));
					layout.addView(type_icon);
					layout.addView(type_name);
					imageLoader.displayImage(
							UrlConstant.SERVER_URL + beans.get(page * 8 + i).getImgUrl(), type_icon,
							options);
					type_name.setText(beans.get(i + page * 8).getTypename() + "");
					type1.addView(layout);
					final int m = i + page * 8;
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
							intent.putExtra("type", beans.get(m));
							startActivity(intent);
						}
					});
				}
				// The rest of the page fits in type2 when the list ends by index p*8+7. With 15
				// categories on page 1, that is 15 <= 16.
				if (beans.size() <= page * 8 + 8) {
					// Tile count is size-(p*8+4). With 15 categories on page 1 this is 3 tiles,
					// for indices 12, 13 and 14.
					for (int i = 0; i < beans.size() - (page * 8 + 4); i++) {// 8代表某一页有8条分类
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4,
								LayoutParams.WRAP_CONTENT);
						LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(width / 8, width / 8);
						LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						LinearLayout layout = new LinearLayout(getActivity());
						layout.setLayoutParams(lp);
						layout.setId(page * 8 + i + 4);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(0, 20, 0, 10);
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.setBackgroundResource(R.drawable.normal_selector);
						ImageView type_icon = new ImageView(getActivity());
						type_icon.setLayoutParams(imgLP);
						TextView type_name = new TextView(getActivity());
						type_name.setGravity(Gravity.CENTER_HORIZONTAL);
						type_name.setLayoutParams(txtLP);
						type_name.setSingleLine();
						type_name.setTextSize(13);
						type_name.setTextColor(Color.parseColor("#666666"));
						layout.addView(type_icon);
						layout.addView(type_name);
						// Index size-1 is the final category, so only the page that holds the end
						// of the list shows the type_buxian drawable.
						if (page * 8 + i + 4 == beans.size() - 1) {
							type_icon.setBackgroundResource(R.drawable.type_buxian);
						} else {
							imageLoader.displayImage(
									UrlConstant.SERVER_URL + beans.get(page * 8 + i + 4).getImgUrl(),
									type_icon, options);
						}
						type_name.setText(beans.get(page * 8 + i + 4).getTypename() + "");
						type2.addView(layout);
						final int m = page * 8 + i + 4;
						layout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
								intent.putExtra("type", beans.get(m));
								startActivity(intent);
							}
						});
					}
				} else {
					// A page always shows at most eight tiles here. Anything past index p*8+7 is
					// left to page p+1.
					for (int i = 0; i < 4; i++) {
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4,
								LayoutParams.WRAP_CONTENT);
						LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(width / 8, width / 8);
						LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
								LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
						LinearLayout layout = new LinearLayout(getActivity());
						layout.setLayoutParams(lp);
						layout.setId(page * 8 + i + 4);
						layout.setGravity(Gravity.CENTER);
						layout.setPadding(0, 20, 0, 10);
						layout.setOrientation(LinearLayout.VERTICAL);
						layout.setBackgroundResource(R.drawable.normal_selector);
						ImageView type_icon = new ImageView(getActivity());
						type_icon.setLayoutParams(imgLP);
						TextView type_name = new TextView(getActivity());
						type_name.setGravity(Gravity.CENTER_HORIZONTAL);
						type_name.setLayoutParams(txtLP);
						type_name.setSingleLine();
						type_name.setTextSize(13);
						type_name.setTextColor(Color.parseColor("#666666"));
						layout.addView(type_icon);
						layout.addView(type_name);
						imageLoader.displayImage(
								UrlConstant.SERVER_URL + beans.get(page * 8 + i + 4).getImgUrl(),
								type_icon, options);
						type_name.setText(beans.get(page * 8 + i + 4).getTypename() + "");
						type2.addView(layout);
						final int m = page * 8 + i + 4;
						layout.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
								intent.putExtra("type", beans.get(m));
								startActivity(intent);
							}
						});
					}
				}
			} else {
				// Short last page: all remaining categories go in the top row. With 11 categories
				// on page 1, the loop runs 11-8 = 3 times, for indices 8, 9 and 10.
				for (int i = 0; i < beans.size() - page * 8; i++) {// 8代表某一页有8条分类
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width / 4, LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams imgLP = new LinearLayout.LayoutParams(width / 8, width / 8);
					LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					LinearLayout layout = new LinearLayout(getActivity());
					layout.setLayoutParams(lp);
					layout.setId(page * 8 + i);
					layout.setGravity(Gravity.CENTER);
					layout.setPadding(0, 20, 0, 10);
					layout.setOrientation(LinearLayout.VERTICAL);
					layout.setBackgroundResource(R.drawable.normal_selector);
					ImageView type_icon = new ImageView(getActivity());
					type_icon.setLayoutParams(imgLP);
					TextView type_name = new TextView(getActivity());
					type_name.setGravity(Gravity.CENTER_HORIZONTAL);
					type_name.setLayoutParams(txtLP);
					type_name.setSingleLine();
					type_name.setTextSize(13);
					type_name.setTextColor(Color.parseColor("#666666"));
					layout.addView(type_icon);
					layout.addView(type_name);
					// On these pages the final tile swaps only its icon for type_buxian, and the
					// label stays the category name set below.
					if (page * 8 + i == beans.size() - 1) {
						type_icon.setBackgroundResource(R.drawable.type_buxian);
					} else {
						imageLoader.displayImage(
								UrlConstant.SERVER_URL + beans.get(page * 8 + i).getImgUrl(),
								type_icon, options);
					}
					type_name.setText(beans.get(page * 8 + i).getTypename() + "");
					type1.addView(layout);
					final int m = i + page * 8;
					layout.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), HomeSearchActivity.class);
							intent.putExtra("type", beans.get(m));
							startActivity(intent);
						}
					});
				}
			}
		}

	}

	/**
	 * Builds the fragment with the given bundle as its arguments; the bundle is expected to carry
	 * the int "page" that initData reads.
	 */
	public static TypeFragment getInstance(Bundle bundle) {
		TypeFragment fragment = new TypeFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}

}
