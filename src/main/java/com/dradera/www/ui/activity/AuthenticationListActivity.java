/*
 * Fetches a list of credit products from the server and shows them in a list, opening a product's
 * detail page when a child view in a row is clicked. onCreate binds the layout, and initView
 * starts the request through initData, so the list fills in asynchronously after the screen
 * appears. The product section is only revealed once a non-empty list arrives. Both request
 * subscriptions live in fields and are disposed in onDestroy.
 */
package com.dradera.www.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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
 * @description 授信产品列表
 */
public class AuthenticationListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Read from the launching intent under AuthenticationDetailActivity.AUTH_TYPE; it is null when
     * the extra is absent.
     */
    private String authType;
    private Disposable creditListDisposable;
    /**
     * Holds only the most recent detail request, because each item click overwrites it, so
     * onDestroy disposes only that last one.
     */
    private Disposable proDisposable;
    private LinearLayout llProduct;
    private RecyclerView rvProduct;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_list);
        initView();
        initListener();
    }

    private void initView() {
        authType = getIntent().getStringExtra(AuthenticationDetailActivity.AUTH_TYPE);
        llProduct = findViewById(R.id.ll_product);
        rvProduct = findViewById(R.id.rv_product);
        initData();
    }


    //获取该授信认证产品列表
    private void initData() {
        // A null bean, a null list or an empty list leaves the product section as the layout
        // defined it and shows no message; only a request error shows the toast.
        creditListDisposable = ApiRequestUtils.requestCreditProductList("2")
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    ProductList bean = LocalJsonResultUtils.JsonToObject(response, ProductList.class);
                    if (bean != null) {
                        List<ProductInfo> productList = bean.getData();
                        if (productList != null && productList.size() > 0) {
                            setProduct(productList);
                        }
                    }

                }, throwable -> {
                    ToastUtils.showToastMessage(this, "请求出错");
                });
    }

    //授信产品列表
    private void setProduct(List<ProductInfo> productList) {
        // This is the only place llProduct is made visible, so the section appears only when at
        // least one product came back.
        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        // Turning off nested scrolling keeps the RecyclerView from passing scroll events on to an
        // enclosing scrolling parent.
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(AuthenticationListActivity.this));

        ProductAdapter productAdapter = new ProductAdapter(R.layout.item_pro_info, productList);
        rvProduct.setAdapter(productAdapter);


        productAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // The clicked position indexes the same list that was handed to the adapter; a null
            // entry is ignored and opens nothing.
            ProductInfo proInfo = productList.get(position);
            if (proInfo != null) {

                proDisposable = ApiRequestUtils.goProDetail(AuthenticationListActivity.this, proInfo.getId());

            }
        });
    }


    private void initListener() {

        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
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
        // Disposing both subscriptions stops their callbacks from running against the destroyed
        // activity.
        SubscribeUtils.disposable(creditListDisposable, proDisposable);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_menu_close://返回

                finish();

                break;
            default:
                break;
        }
    }
}
