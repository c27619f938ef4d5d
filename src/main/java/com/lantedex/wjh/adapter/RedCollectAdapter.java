/*
 * Supplies an AdapterView with one row per RedInfo, inflating the same item_red_center layout and
 * view ids as the center list and reusing rows through a MenuViewHolder kept as the row's tag.
 * Every row is shown in the claimed state with grey text, and tapping its button area opens
 * RedCollectViewPagerActivity with the row's RedInfo as the "data" extra. The points, publish
 * time, title, joined content and image come straight from the record.
 */
package com.lantedex.wjh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.RedCollectViewPagerActivity;
import com.lantedex.wjh.bean.RedInfo;
import com.lantedex.wjh.util.LP;

import java.util.List;

public class RedCollectAdapter extends BaseAdapter {

    public Context context;
    /**
     * Public, so callers can change it without the notification setList sends.
     */
    public List<RedInfo> list;

    public RedCollectAdapter( Context context, List<RedInfo> list) {
        this.context=context;
        this.list=list;
    }

    public List<RedInfo> getList() {
        return list;
    }
    public void setList(List<RedInfo> list) {
        this.list = list;
        // Tells observers the data set is invalid right after the swap, so callers do not notify
        // separately.
        notifyDataSetInvalidated();
    }
    @Override
    public int getCount() {
        int i=0;
        // A null list is caught and counted as zero rows.
        try {
            i=list.size();
        } catch (Exception e) {
            i=0;
        }
        return i;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the record.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final RedInfo redInfo=list.get(position);
        MenuViewHolder holder = null;
        if (convertView == null) {
            holder = new MenuViewHolder();
            convertView = View.inflate(context, R.layout.item_red_center, null);

            holder.item_red_center_tv_lingqu=(TextView)convertView.findViewById(R.id.item_red_center_tv_lingqu);
            holder.item_red_center_tv_jifen=(TextView)convertView.findViewById(R.id.item_red_center_tv_jifen);
            holder.item_red_center_tv_riqi=(TextView)convertView.findViewById(R.id.item_red_center_tv_riqi);
            holder.item_red_center_tv_biaoti=(TextView)convertView.findViewById(R.id.item_red_center_tv_biaoti);
            holder.item_red_center_tv_neirong=(TextView)convertView.findViewById(R.id.item_red_center_tv_neirong);
            holder.item_red_center_iv_tupian=(ImageView)convertView.findViewById(R.id.item_red_center_iv_tupian);
            holder.item_red_center_tv_lingqu=(TextView)convertView.findViewById(R.id.item_red_center_tv_lingqu);
            holder.item_red_center_ll_lingqu=(LinearLayout)convertView.findViewById(R.id.item_red_center_ll_lingqu);
            convertView.setTag(holder);
        } else {
            holder = (MenuViewHolder) convertView.getTag();
        }
        // The listener is replaced on every bind so a recycled row opens its current RedInfo,
        // captured through the final local.
        holder.item_red_center_ll_lingqu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passing RedInfo through putExtra requires it to be Serializable or Parcelable.
                context.startActivity(new Intent(context, RedCollectViewPagerActivity.class).putExtra("data", redInfo));
            }
        });
        // No isrob check happens here, so the label reads 已领取 in grey 0xffbdbdbd for every record.
        holder.item_red_center_tv_lingqu.setText("已领取");
        holder.item_red_center_tv_lingqu.setTextColor(0xffbdbdbd);
        // Appending "" converts the value to text; a bare int would instead be read by setText as
        // a resource id.
        holder.item_red_center_tv_jifen.setText(redInfo.getIntegral() + "");
        holder.item_red_center_tv_riqi.setText(redInfo.getPublishtime());
        holder.item_red_center_tv_biaoti.setText(redInfo.getTitle());
        holder.item_red_center_tv_neirong.setText(redInfo.getContent1() + "," + redInfo.getContent2());
        LP.imageDisplay(holder.item_red_center_iv_tupian, "https://server.example/files/"+redInfo.getFile1());
        return convertView;
    }

    private class MenuViewHolder {
        public TextView item_red_center_tv_jifen;
        public TextView item_red_center_tv_riqi;
        public TextView item_red_center_tv_biaoti;
        public TextView item_red_center_tv_neirong;
        public ImageView item_red_center_iv_tupian;
        public TextView item_red_center_tv_lingqu;
        public LinearLayout item_red_center_ll_lingqu;
    }

}
