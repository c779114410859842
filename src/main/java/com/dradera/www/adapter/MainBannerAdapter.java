/*
 * Renders MainBean items as banner pages. Each page is a match_parent ImageView built in code with
 * a btn_main_banner background, and Glide loads the item's image_url over it.
 */
package com.dradera.www.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradera.www.R;
import com.dradera.www.bean.main.MainBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class MainBannerAdapter extends BannerAdapter<MainBean, MainBannerAdapter.BannerViewHolder> {

    private Context mContext;

    public MainBannerAdapter(List<MainBean> mDatas, Context context) {
        super(mDatas);
        this.mContext = context;
    }

    @Override
    public MainBannerAdapter.BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        // Banner pages have to fill the ViewPager2 in both directions, or it rejects them.
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // No scale type is set, so the default FIT_CENTER applies. The background shows in any
        // letterbox margins and while the image is still loading.
        imageView.setBackground(mContext.getDrawable(R.drawable.btn_main_banner));
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(MainBannerAdapter.BannerViewHolder holder, MainBean data, int position, int size) {
        Glide.with(mContext).load(data.getImage_url()).into(holder.imageView);
    }

    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
