/*
 * Binds a list of ApplyListBean records to list rows that show the applying unit, status name,
 * product, organizing unit, appointment time and delivery time. Each row also has a button whose
 * label, and the activity it opens, depend on the record's status and on the user type held in the
 * static UserBean.userBean. The button and the whole row share one routing table. Statuses 0 and 6
 * open BackApplyActivity, 1 and 2 open ApplyActivity, and 3 and 4 open ServeCompleteActivity, with
 * a "look" extra that depends on the user type. UserBean.userBean must be set before any row is
 * drawn or clicked.
 */
package com.talnemex.showapp.client.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.talnemex.showapp.client.R;
import com.talnemex.showapp.client.activity.ApplyActivity;
import com.talnemex.showapp.client.activity.BackApplyActivity;
import com.talnemex.showapp.client.activity.ServeCompleteActivity;
import com.talnemex.showapp.client.bean.ApplyListBean;
import com.talnemex.showapp.client.bean.UserBean;

import java.util.List;

public class OrderPeisongAdapter extends BaseAdapter {
    /**
     * Used both to inflate rows and to start activities, so it may be a non-Activity context.
     */
    private Context mContext;
    /**
     * Held by reference, not copied, so every read in getView and in the click listeners sees the
     * caller's current list contents.
     */
    private List<ApplyListBean> mList;

    /**
     * A null list is accepted and shows as zero rows.
     */
    public OrderPeisongAdapter(Context context,List<ApplyListBean> data) {
        mContext = context;
        mList = data;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list means getView is never asked for a row, so the unguarded
        // mList reads there are not reached.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply the position, not the record's own id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is, so every text, label and listener below must be set
        // again on each call.
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.order_peisong_item, null);
        }
        // Views are looked up on every call; there is no holder cached on the row.
        TextView apply_org = (TextView) convertView.findViewById(R.id.apply_org);
        TextView apply_status = (TextView) convertView.findViewById(R.id.apply_status);
        TextView pro_name = (TextView) convertView.findViewById(R.id.pro_name);
        TextView pro_type = (TextView) convertView.findViewById(R.id.pro_type);
        TextView order_time = (TextView) convertView.findViewById(R.id.order_time);
        TextView peisong_time = (TextView) convertView.findViewById(R.id.peisong_time);
        Button banli = (Button) convertView.findViewById(R.id.banli);

        // Each field is a fixed Chinese label plus the getter's value, and string concatenation
        // turns a null value into the text "null".
        apply_org.setText("申请单位："+mList.get(position).getApplyunit());
        apply_status.setText(mList.get(position).getStatusname());
        pro_name.setText("产品："+mList.get(position).getItemname());
        pro_type.setText("承办单位："+mList.get(position).getShowunit());
        order_time.setText("预约时间："+mList.get(position).getApplydate());
        peisong_time.setText("配送时间："+mList.get(position).getShowtime());

        // For user type "2", statuses 0, 6, 3 and 4 get the "view" label (查看) and every other
        // status gets "handle" (办理). This matches the look flags below, where 1 and 2 open
        // ApplyActivity with look=false. getStatus() must not be null here or equals throws.
        if(UserBean.userBean.getUsertype().equals("2")){
            if(mList.get(position).getStatus().equals("0")||
                    mList.get(position).getStatus().equals("6")||
                    mList.get(position).getStatus().equals("3")||
                    mList.get(position).getStatus().equals("4")){
                banli.setText("查看");
            }else {
                banli.setText("办理");
            }
        }
        // For user type "3", statuses other than 1, 2 and 4 get "handle", so 0, 3 and 6 read 办理,
        // which are exactly the cases launched with look=false below. For any other user type the
        // button text is not set and keeps whatever the layout or the previously bound record
        // left.
        if(UserBean.userBean.getUsertype().equals("3")){
            if(!mList.get(position).getStatus().equals("1")&&
                    !mList.get(position).getStatus().equals("2")&&
                    !mList.get(position).getStatus().equals("4")){
                banli.setText("办理");
            }else {
                banli.setText("查看");
            }
        }

        // A new listener is installed on each bind, replacing the old one, so a recycled button
        // always routes using the position captured here.
        banli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty list is skipped; otherwise the record at the captured position is
                // read at click time.
                if(mList.size()>0){
                    // The status checks are mutually exclusive string comparisons, so at most one
                    // activity starts per click. A status outside 0 to 6, or 5, starts nothing.
                    if(UserBean.userBean.getUsertype().equals("2")){
                        if(mList.get(position).getStatus().equals("0")||mList.get(position).getStatus().equals("6")){
                            Intent intent = new Intent(mContext, BackApplyActivity.class);
                            intent.putExtra("id",mList.get(position).getId());
                            intent.putExtra("look",true);
                            // Starting an activity from a context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        // Only this branch passes "status", so ApplyActivity can tell status 1
                        // from 2.
                        if(mList.get(position).getStatus().equals("1")||mList.get(position).getStatus().equals("2")){
                            Intent intent = new Intent(mContext, ApplyActivity.class);
                            intent.putExtra("id",mList.get(position).getId());
                            intent.putExtra("status",mList.get(position).getStatus());
                            intent.putExtra("look",false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        // For user type "2", statuses 3 and 4 both open ServeCompleteActivity
                        // read-only (look=true).
                        if(mList.get(position).getStatus().equals("3")||mList.get(position).getStatus().equals("4")){
                            Intent intent = new Intent(mContext, ServeCompleteActivity.class);
                            intent.putExtra("id",mList.get(position).getId());
                            intent.putExtra("look",true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                    // User type "3" inverts the look flags compared with type "2". Statuses 0 and
                    // 6 give look=false, 1 and 2 give look=true, 3 gives false and 4 gives true.
                    // For example, a status "1" record opens ApplyActivity with status="1" and
                    // look=true.
                    if(UserBean.userBean.getUsertype().equals("3")){
                        if(mList.get(position).getStatus().equals("0")||mList.get(position).getStatus().equals("6")){
                            Intent intent = new Intent(mContext, BackApplyActivity.class);
                            intent.putExtra("id",mList.get(position).getId());
                            intent.putExtra("look",false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        if(mList.get(position).getStatus().equals("1")||mList.get(position).getStatus().equals("2")){
                            Intent intent = new Intent(mContext, ApplyActivity.class);
                            intent.putExtra("id",mList.get(position).getId());
                            intent.putExtra("status",mList.get(position).getStatus());
                            intent.putExtra("look",true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        // Statuses 3 and 4 are split here because they differ only in the look
                        // flag.
                        if(mList.get(position).getStatus().equals("3")){
                            Intent intent = new Intent(mContext, ServeCompleteActivity.class);
                            intent.putExtra("id",mList.get(position).getId());
                            intent.putExtra("look",false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        if(mList.get(position).getStatus().equals("4")){
                            Intent intent = new Intent(mContext, ServeCompleteActivity.class);
                            intent.putExtra("id",mList.get(position).getId());
                            intent.putExtra("look",true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });

        //条目点击
        convertView.setOnClickListener(new View.OnClickListener() {
            // The row click repeats the button's routing case for case, so tapping anywhere on the
            // row has the same effect as tapping the button.
            @Override
            public void onClick(View v) {
                // Same guard as the button: only an empty list is skipped.
                if(mList.size()>0) {
                    // User type "2" routing, identical to the button's.
                    if (UserBean.userBean.getUsertype().equals("2")) {
                        if (mList.get(position).getStatus().equals("0") || mList.get(position).getStatus().equals("6")) {
                            Intent intent = new Intent(mContext, BackApplyActivity.class);
                            intent.putExtra("id", mList.get(position).getId());
                            intent.putExtra("look", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        if (mList.get(position).getStatus().equals("1") || mList.get(position).getStatus().equals("2")) {
                            Intent intent = new Intent(mContext, ApplyActivity.class);
                            intent.putExtra("id", mList.get(position).getId());
                            intent.putExtra("status", mList.get(position).getStatus());
                            intent.putExtra("look", false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        if (mList.get(position).getStatus().equals("3") || mList.get(position).getStatus().equals("4")) {
                            Intent intent = new Intent(mContext, ServeCompleteActivity.class);
                            intent.putExtra("id", mList.get(position).getId());
                            intent.putExtra("look", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                    // User type "3" routing, identical to the button's.
                    if (UserBean.userBean.getUsertype().equals("3")) {
                        if (mList.get(position).getStatus().equals("0") || mList.get(position).getStatus().equals("6")) {
                            Intent intent = new Intent(mContext, BackApplyActivity.class);
                            intent.putExtra("id", mList.get(position).getId());
                            intent.putExtra("look", false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        if (mList.get(position).getStatus().equals("1") || mList.get(position).getStatus().equals("2")) {
                            Intent intent = new Intent(mContext, ApplyActivity.class);
                            intent.putExtra("id", mList.get(position).getId());
                            intent.putExtra("status", mList.get(position).getStatus());
                            intent.putExtra("look", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        // Status 3 opens ServeCompleteActivity with look=false, matching the
                        // "handle" label.
                        if (mList.get(position).getStatus().equals("3")) {
                            Intent intent = new Intent(mContext, ServeCompleteActivity.class);
                            intent.putExtra("id", mList.get(position).getId());
                            intent.putExtra("look", false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                        // Status 4 opens it with look=true, matching the "view" label.
                        if (mList.get(position).getStatus().equals("4")) {
                            Intent intent = new Intent(mContext, ServeCompleteActivity.class);
                            intent.putExtra("id", mList.get(position).getId());
                            intent.putExtra("look", true);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                }
            }
        });

        // The same view object, inflated or recycled, is handed back to the list for display.
        return convertView;
    }
}
