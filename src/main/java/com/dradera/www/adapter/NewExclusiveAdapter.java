/*
 * Binds each NewExclusive row. The title and edufanwei text go to their TextViews, Glide loads the
 * thumb as a circle into a CircleImageView, and btn_exclusive is registered for child clicks.
 */
package com.dradera.www.adapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dradera.www.R;
import com.dradera.www.bean.NewExclusive;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NewExclusiveAdapter extends BaseQuickAdapter<NewExclusive, BaseViewHolder> {

    public NewExclusiveAdapter(int layoutResId, List<NewExclusive> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, NewExclusive item) {
        helper.setText(R.id.tv_new_exclusive, item.getTitle());
        helper.setText(R.id.tv_edu_price, item.getEdufanwei());
        CircleImageView ivNewExclusive = helper.getView(R.id.iv_new_exclusive);
        RequestOptions options = RequestOptions.circleCropTransform();
        Glide.with(mContext)
                .load(item.getThumb())
                .apply(options)
                .into(ivNewExclusive);
        // Registering the id sends taps on btn_exclusive, with the row position, to any
        // OnItemChildClickListener set on this adapter.
        helper.addOnClickListener(R.id.btn_exclusive);
    }
}
