/*
 * Binds each CreditFunctionBean to a BaseQuickAdapter row: its name goes to tv_title, and Glide
 * loads its thumb image into iv_category.
 */
package com.dradera.www.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradera.www.R;
import com.dradera.www.bean.CreditFunctionBean;

import java.util.List;

public class CategoryAdapter extends BaseQuickAdapter<CreditFunctionBean, BaseViewHolder> {

    public CategoryAdapter(int layoutResId, List<CreditFunctionBean> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, CreditFunctionBean item) {
        helper.setText(R.id.tv_title, item.getName());
        // DiskCacheStrategy.ALL keeps both the fetched and the decoded image on disk, so a row
        // scrolled back into view reloads from cache. centerCrop fills the view and trims the
        // overflow.
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop();
        ImageView ivCategory = helper.getView(R.id.iv_category);
        Glide.with(mContext)
                .asBitmap()
                .load(item.getThumb())
                .apply(options)
                .into(ivCategory);
    }
}
