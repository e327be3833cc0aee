/*
 * Shows one provider's avatar, name and phone from its arguments and opens that provider's detail
 * page when tapped. getInstance stores the Bundle; onCreateView binds the three views, then
 * initData reads the "img", "name", "tel", "volid" and "voltype" strings. A voltype of "0" opens
 * PersonalDetailActivity and any other value opens TeamDetailActivity; both get volid as the "id"
 * extra.
 */
package com.talnemex.showapp.client.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.UrlConstant;
import com.talnemex.showapp.client.activity.PersonalDetailActivity;
import com.talnemex.showapp.client.activity.TeamDetailActivity;
import com.talnemex.showapp.client.view.CircleImageView;
import com.squareup.picasso.Picasso;

public class ProProviderFragment extends Fragment {

    private CircleImageView imageView;
    private View mView;
    private TextView mtel;
    private TextView mname;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.pro_provider_item, null);
        imageView = (CircleImageView) mView.findViewById(R.id.img);
        mtel = (TextView) mView.findViewById(R.id.pro_tel);
        mname = (TextView) mView.findViewById(R.id.pro_name);
        initData();

        return mView;
    }

    public static ProProviderFragment getInstance(Bundle bundle) {
        ProProviderFragment fragment = new ProProviderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initData() {
        Bundle bundle = getArguments();
        String img = bundle.getString("img");
        String name = bundle.getString("name");
        String tel = bundle.getString("tel");
        // Declared final so the click listener below can capture them after initData returns.
        final String volid = bundle.getString("volid");
        final String voltype = bundle.getString("voltype");
        // Concatenating with "" turns a missing tel or name into the text "null" rather than
        // throwing.
        mtel.setText(tel + "");
        mname.setText(name + "");
        // img is appended to the image base URL; fit() scales to the view's measured size, and
        // head_df shows until loading finishes.
        Picasso.with(getActivity()).load(UrlConstant.IMG_URL + img)
                .placeholder(R.drawable.head_df).fit().into(imageView);

        mView.findViewById(R.id.provider_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voltype must be non-null here, since equals is called on it.
                if (voltype.equals("0")) {
                    Intent intent = new Intent(getActivity(), PersonalDetailActivity.class);
                    intent.putExtra("id", volid);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), TeamDetailActivity.class);
                    intent.putExtra("id", volid);
                    startActivity(intent);
                }
            }
        });

    }

}
