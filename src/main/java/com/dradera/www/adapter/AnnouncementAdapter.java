/*
 * Feeds announcement items to a youth banner: onCreateHolder inflates one item_announcement_banner
 * page and keeps its tv_tip view in a holder, and onBindView writes each item's description into
 * that view as the banner pages through the list given to the constructor.
 */
package com.dradera.www.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradera.www.R;
import com.dradera.www.bean.AnnouncementList;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class AnnouncementAdapter extends BannerAdapter<AnnouncementList.AnnouncementBean, AnnouncementAdapter.BannerViewHolder> {

    private Context mContext;

    public AnnouncementAdapter(List<AnnouncementList.AnnouncementBean> mDatas, Context context) {
        super(mDatas);
        this.mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the layout's own size params but leaves
        // attaching the page to the banner.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_announcement_banner, parent, false);
        return new BannerViewHolder(inflate);
    }

    @Override
    public void onBindView(BannerViewHolder holder, AnnouncementList.AnnouncementBean data, int position, int size) {
        // A null item or an empty description clears tvTip, so a recycled page keeps no old text.
        if (data == null || TextUtils.isEmpty(data.getDescription())) {
            holder.tvTip.setText("");
            return;
        }
        holder.tvTip.setText(data.getDescription());
    }

    /**
     * Looks up tv_tip once per page, so each rebind skips findViewById.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {

        TextView tvTip;

        public BannerViewHolder(View itemView) {
            super(itemView);
            tvTip = itemView.findViewById(R.id.tv_tip);
        }
    }
}
