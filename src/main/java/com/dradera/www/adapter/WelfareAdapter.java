/*
 * Shows each MainBean as a single welfare image: Glide loads its image_url as a bitmap into
 * iv_welfare, and no text is bound.
 */
package com.dradera.www.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradera.www.R;
import com.dradera.www.bean.main.MainBean;

import java.util.List;

public class WelfareAdapter extends BaseQuickAdapter<MainBean, BaseViewHolder> {

    public WelfareAdapter(int layoutResId, List<MainBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, MainBean item) {
        // Caching everything on disk lets rows reload from cache when scrolled back, and
        // centerCrop fills iv_welfare without letterboxing. asBitmap makes an animated source show
        // a still frame.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
        ImageView ivWelfare = helper.getView(R.id.iv_welfare);
        Glide.with(mContext)
                .asBitmap()
                .load(item.getImage_url())
                .apply(options)
                .into(ivWelfare);
    }
}
