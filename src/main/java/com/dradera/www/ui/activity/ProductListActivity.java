/*
 * Shows the products of one category, taking the id and title from the CATEGORY_ID and
 * CATEGORY_TITLE intent extras. onCreate sets the title, starts the category request and wires the
 * close button. When a non-empty list arrives, the RecyclerView gets a layout manager and a
 * ProductAdapter, and clicking a child view in a row opens that product's detail through
 * goProDetail. Both subscriptions are disposed in onDestroy.
 */
package com.dradera.www.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dradera.www.R;
import com.dradera.www.adapter.ProductAdapter;
import com.dradera.www.base.BaseActivity;
import com.dradera.www.bean.ProductInfo;
import com.dradera.www.bean.ProductList;
import com.dradera.www.utils.ApiRequestUtils;
import com.dradera.www.utils.LocalJsonResultUtils;
import com.dradera.www.utils.SubscribeUtils;
import com.dradera.www.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * @description 产品列表
 */
public class ProductListActivity extends BaseActivity {

    /**
     * Intent extra keys that callers use to pass the category; both are read as strings.
     */
    public static final String CATEGORY_ID = "catId";
    public static final String CATEGORY_TITLE = "cat_title";

    private TextView tvTitle;
    private RecyclerView mRvProduct;
    private Disposable categoryDisposable;
    /**
     * Keeps only the latest detail request, so onDestroy disposes that one alone.
     */
    private Disposable goDetailDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);
        initView();
        initData();
        initListener();
    }

    private void initView() {
        tvTitle = findViewById(R.id.tv_title);
        mRvProduct = findViewById(R.id.rv_product);

        String title = getIntent().getStringExtra(CATEGORY_TITLE);
        // If the extra is missing, the title is null and TextView shows empty text.
        tvTitle.setText(title);
    }

    private void initData() {

        // The id goes to the request as-is and is null when the extra is missing.
        String id = getIntent().getStringExtra(CATEGORY_ID);
        // The layout manager and adapter are attached only when a non-empty list arrives.
        // Otherwise the RecyclerView stays empty; a failed request also shows 请求出错.
        categoryDisposable = ApiRequestUtils.requestCategoryData(id)
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {

                    ProductList bean = LocalJsonResultUtils.JsonToObject(response, ProductList.class);

                    List<ProductInfo> list = bean.getData();
                    if (list != null && list.size() > 0) {
                        mRvProduct.setLayoutManager(new LinearLayoutManager(this));
                        ProductAdapter productAdapter = new ProductAdapter(R.layout.item_pro_info, list);
                        mRvProduct.setAdapter(productAdapter);

                        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                            // The clicked position indexes the same list given to the adapter;
                            // null entries are ignored.
                            ProductInfo proInfo = list.get(position);
                            if (proInfo != null) {
                                goDetailDisposable = ApiRequestUtils.goProDetail(ProductListActivity.this, proInfo.getId());
                            }

                        });
                    }
                }, throwable -> {
                    ToastUtils.showToastMessage(this, "请求出错");
                });
    }

    private void initListener() {

        // The close control only finishes this activity, returning to whatever launched it.
        findViewById(R.id.ll_menu_close).setOnClickListener(view -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so analytics sees this page's visible time.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing both subscriptions stops late callbacks from touching views of the destroyed
        // activity.
        SubscribeUtils.disposable(categoryDisposable, goDetailDisposable);
    }
}
