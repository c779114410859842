/*
 * Shows a BannerBean list as a banner of full-size images. onCreateHolder builds each page as a
 * bare ImageView in code, with no layout file, and onBindView has Glide load the item's thumb into
 * it.
 */
package com.dradera.www.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dradera.www.bean.BannerBean;
import com.youth.banner.adapter.BannerAdapter;

import java.util.List;

public class CreditBannerAdapter extends BannerAdapter<BannerBean, CreditBannerAdapter.BannerViewHolder> {

    private Context mContext;
     public CreditBannerAdapter(List<BannerBean> mDatas,Context context) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(mDatas);
        this.mContext = context;
    }


    //创建ViewHolder，可以用viewType这个字段来区分不同的ViewHolder
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(parent.getContext());
        //注意，必须设置为match_parent，这个是viewpager2强制要求的
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // CENTER_CROP scales the image to cover the whole page and trims what spills over, so
        // pictures with another aspect ratio leave no gaps.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new BannerViewHolder(imageView);
    }

    @Override
    public void onBindView(BannerViewHolder holder, BannerBean data, int position, int size) {
        // Glide clears any earlier request on the recycled ImageView before starting this one, so
        // a reused page does not end up showing the previous item's image.
        Glide.with(mContext).load(data.getThumb()).into(holder.imageView);
    }

    /**
     * Holds the page's ImageView directly, since the page view is that ImageView.
     */
    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        public BannerViewHolder(ImageView view) {
            super(view);
            this.imageView = view;
        }
    }
}
