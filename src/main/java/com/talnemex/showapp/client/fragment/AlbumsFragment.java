/*
 * Shows a grid of pictures whose paths come from the "album" string list in the fragment
 * arguments. Each path is loaded relative to UrlConstant.IMG_URL, and the empty view appears when
 * the grid has no items. getInstance is the way to build the fragment, because initData reads
 * those arguments.
 */
package com.talnemex.showapp.client.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 相册：把 "album" 里的图片路径（相对 IMG_URL）排成网格，没有图片时显示“暂无图片”。
 */
public class AlbumsFragment extends Fragment {

	private View mView;
	private GridView mGridView;

	public static AlbumsFragment getInstance(Bundle arg) {
		AlbumsFragment fragment = new AlbumsFragment();
		// The caller's bundle must carry the "album" list that initData reads.
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.albums_fm, null);
		mGridView = (GridView) mView.findViewById(R.id.albums);
		// The empty view is attached before the adapter, so it appears as soon as the adapter
		// reports no items.
		mGridView.setEmptyView(mView.findViewById(R.id.empty));
		initData();
		return mView;
	}

	private void initData() {
		// getArguments must be non-null here, which getInstance ensures when it is given a bundle.
		List<String> album = getArguments().getStringArrayList("album");
		mGridView.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.album_item, album) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// album_item's root is the ImageView.
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.album_item, parent, false);
				}
				// getItem returns the relative path string, which is appended to IMG_URL. pic_df
				// shows while loading and on failure, and fit with centerCrop fills the cell.
				Picasso.with(getContext()).load(UrlConstant.IMG_URL + getItem(position))
						.placeholder(R.drawable.pic_df).error(R.drawable.pic_df).fit().centerCrop()
						.into((ImageView) convertView);
				return convertView;
			}
		});
	}
}
