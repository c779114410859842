/*
 * Pages NoticeBean items through a youth banner, inflating each page from item_notice_banner with
 * a tip line and a price line. The holder looks up both TextViews once, and onBindView fills them
 * from the item.
 */
package com.dradera.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dradera.www.R;
import com.dradera.www.bean.NoticeBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class NoticeBannerAdapter extends BannerAdapter<NoticeBean, NoticeBannerAdapter.BannerViewHolder> {

    private Context mContext;

    public NoticeBannerAdapter(List<NoticeBean> mDatas, Context context) {
        super(mDatas);
        this.mContext = context;
    }

    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner attaches the page itself, while parent still
        // supplies the layout params.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_notice_banner, parent, false);
        return new BannerViewHolder(inflate);
    }

    @Override
    public void onBindView(BannerViewHolder holder, NoticeBean data, int position, int size) {
        // Both fields are set on every bind, so a recycled page shows only the current item's tip
        // and price.
        holder.tvTip.setText(data.getTip());
        holder.tvPrice.setText(data.getPrice());
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        TextView tvTip, tvPrice;

        public BannerViewHolder(View itemView) {
            super(itemView);
            tvTip = itemView.findViewById(R.id.tv_tip);
            tvPrice = itemView.findViewById(R.id.tv_price);
        }
    }
}
