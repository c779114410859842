/*
 * Binds each ProductInfo to a product row. Title, edufanwei, lilu and a loan-count sentence become
 * text, and a type badge is picked at random from the bundled icons. Glide loads the thumb with
 * rounded corners, and btn_apply is registered for child clicks.
 */
package com.dradera.www.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chaychan.library.UIUtils;
import com.dradera.www.R;
import com.dradera.www.bean.ProductInfo;

import java.util.List;

public class ProductAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

    /**
     * Pool of icons for the type badge. The pick below scales by the array's length, so icons can
     * be added or removed without other changes.
     */
    private int[] drawableList = {
            R.mipmap.icon_credit_one,
            R.mipmap.icon_credit_two,
            R.mipmap.icon_credit_three,
            R.mipmap.icon_credit_four,
            R.mipmap.icon_credit_five,
            R.mipmap.icon_credit_six,
            R.mipmap.icon_credit_seven,
            R.mipmap.icon_credit_eight,
    };
    public ProductAdapter(int layoutResId, List<ProductInfo> data) {
        super(layoutResId, data);
    }
    @Override
    protected void convert(BaseViewHolder helper, ProductInfo item) {
        helper.setText(R.id.tv_product_name, item.getTitle());
        helper.setText(R.id.tv_edu_price, item.getEdufanwei());
        helper.setText(R.id.tv_interest_rate, item.getLilu());
        helper.setText(R.id.tv_num, "已有"+item.getDqfksl()+"人放款");
        //random type icon
        double random = Math.random();
        // Math.random is in [0, 1), so with eight icons the index stays in 0..7; for example 0.99
        // × 8 = 7.92 truncates to 7. A new pick is made on every bind, so a row's badge can change
        // when it scrolls back into view.
        int i = (int) (random * drawableList.length);
        int drawableId = drawableList[i];
        helper.setImageDrawable(R.id.iv_type, mContext.getDrawable(drawableId));
        ImageView ivProduct = helper.getView(R.id.iv_product);
        // dip2Px converts 5dp to pixels for the screen's density before RoundedCorners uses it as
        // the corner radius.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(UIUtils.dip2Px(mContext, 5)));
        Glide.with(mContext)
                .load(item.getThumb())
                .apply(options)
                .into(ivProduct);
        helper.addOnClickListener(R.id.btn_apply);
    }
}
