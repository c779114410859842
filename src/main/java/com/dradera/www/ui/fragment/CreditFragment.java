/*
 * Builds the credit tab: a pull-to-refresh page with an image carousel, a vertical notice
 * carousel, a four-column category grid and two product lists. initData sends three requests:
 * notices, a product list, and page data that carries the carousel images, categories and
 * exclusives. Each parsed response feeds one set method, which creates an adapter on first use and
 * swaps in new data after that. Loading starts from lazyLoad, which runs on every resume once
 * onCreateView has set isPrepared, and from pull-to-refresh. Taps open a category list, a web
 * page, or product details through ApiRequestUtils.goProDetail, and onDestroy disposes those
 * subscriptions.
 */
package com.dradera.www.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dradera.www.R;
import com.dradera.www.adapter.AnnouncementAdapter;
import com.dradera.www.adapter.CategoryAdapter;
import com.dradera.www.adapter.CreditBannerAdapter;
import com.dradera.www.adapter.NewExclusiveAdapter;
import com.dradera.www.adapter.ProductAdapter;
import com.dradera.www.base.BaseLazyFragment;
import com.dradera.www.bean.AnnouncementList;
import com.dradera.www.bean.BannerBean;
import com.dradera.www.bean.CreditBean;
import com.dradera.www.bean.CreditFunctionBean;
import com.dradera.www.bean.NewExclusive;
import com.dradera.www.bean.ProductInfo;
import com.dradera.www.bean.ProductList;
import com.dradera.www.ui.activity.FileChooserWebActivity;
import com.dradera.www.ui.activity.ProductListActivity;
import com.dradera.www.utils.ApiRequestUtils;
import com.dradera.www.utils.JsonUtils;
import com.dradera.www.utils.LocalJsonResultUtils;
import com.dradera.www.utils.SPUtils;
import com.dradera.www.utils.SubscribeUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 类描述: 信用页面
 */
public class CreditFragment extends BaseLazyFragment implements OnBannerListener<BannerBean>, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Inflated once and kept across view re-creations, so onCreateView hands the same view tree
     * back each time.
     */
    private View rootView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private Banner banner, bannerNotice;
    private RecyclerView rvCategory, rvExclusive, rvProduct;
    private LinearLayout llAnnouncement, llNewExclusive, llProduct;
    private CategoryAdapter categoryAdapter;
    private NewExclusiveAdapter newExclusiveAdapter;
    private ProductAdapter productAdapter;
    /**
     * The lists the adapters show now; the click listeners, created once, read these so a refresh's
     * new data is the one opened.
     */
    private List<CreditFunctionBean> categoryList;
    private List<NewExclusive> exclusiveList;
    private List<ProductInfo> proData;
    /**
     * Each field keeps only the latest subscription of its kind; a new data or notice request first
     * disposes the one it replaces, and onDestroy disposes whatever each field holds at that time.
     */
    private Disposable creditDisposable, proDisposable, creditListDisposable, exclusiveDisposable, goDetailDisposable, announcementDisposable;
    /**
     * Set once in onCreateView and never cleared in this class.
     */
    private boolean isPrepared;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reusing the inflated layout keeps the view tree, and the adapters already set on its
        // lists, when the fragment's view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_credit, container, false);
        }

        // A view can have only one parent, so the kept root is detached from its previous
        // container before it is returned. Adding a view that still has a parent throws
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        initView();
        initRefreshLayout();
        isPrepared = true;

        return rootView;
    }

    private void initView() {
        banner = rootView.findViewById(R.id.banner);
        bannerNotice = rootView.findViewById(R.id.banner_notice);
        mSwipeRefreshLayout = rootView.findViewById(R.id.swipeLayout);

        rvCategory = rootView.findViewById(R.id.rv_category);
        rvExclusive = rootView.findViewById(R.id.rv_new_exclusive);
        rvProduct = rootView.findViewById(R.id.rv_product);

        llAnnouncement = rootView.findViewById(R.id.ll_announcement);
        llNewExclusive = rootView.findViewById(R.id.ll_new_exclusive);
        llProduct = rootView.findViewById(R.id.ll_product);
    }

    private void initRefreshLayout() {
        mSwipeRefreshLayout.setColorSchemeResources(R.color.text_color_51);
        // The pull distance is in pixels. The listener is this fragment, whose onRefresh reruns
        // initData.
        mSwipeRefreshLayout.setDistanceToTriggerSync(100);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * 开启轮播
     */
    @Override
    public void onStart() {
        super.onStart();
        if (banner != null) banner.start();
        if (bannerNotice != null) bannerNotice.start();
    }

    /**
     * 结束轮播
     */
    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) banner.stop();
        if (bannerNotice != null) bannerNotice.stop();
    }

    /**
     * Reloads every section: the notices first, then the product list and the page data. A section
     * is redrawn only when its list is non-null and non-empty, so an empty or failed response
     * leaves the earlier content on screen.
     */
    private void initData() {
        initNoticeData();
        SubscribeUtils.disposable(creditListDisposable, creditDisposable);
        creditListDisposable = ApiRequestUtils.requestCreditProductList("1")
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe((String result) -> {
                    // A failed request ends in the empty error consumer below. This keeps the
                    // error away from RxJava's global handler and leaves the product section
                    // unchanged.
                    ProductList productList = LocalJsonResultUtils.JsonToObject(result, ProductList.class);
                    if (null != productList) {
                        // This local shadows the proData field; setProduct copies it into the
                        // field for the click listener.
                        List<ProductInfo> proData = productList.getData();
                        if (null != proData && proData.size() > 0) {
                            setProduct(proData);
                        }
                    }
                }, (Throwable throwable) -> {

                });

        // Three sections come in one body: getLunbotu feeds the carousel, getCategory the grid and
        // getXrzs the exclusive list. Each is checked on its own, so one empty section does not
        // stop the others from updating.
        creditDisposable = ApiRequestUtils.requestCreditData().compose(SubscribeUtils.switchSchedulers())
                .subscribe((String result) -> {
                    CreditBean creditBean = LocalJsonResultUtils.JsonToObject(result, CreditBean.class);
                    if (null != creditBean) {
                        CreditBean.CreditDetailBean detailBean = creditBean.getData();
                        if (null != detailBean) {
                            List<BannerBean> bannerList = detailBean.getLunbotu();
                            if (null != bannerList && bannerList.size() > 0) {
                                setBanner(bannerList);
                            }

                            List<CreditFunctionBean> categoryList = detailBean.getCategory();
                            if (null != categoryList && categoryList.size() > 0) {
                                setCategory(categoryList);
                            }

                            List<NewExclusive> exclusiveList = detailBean.getXrzs();
                            if (null != exclusiveList && exclusiveList.size() > 0) {
                                setNewExclusive(exclusiveList);
                            }
                        }
                    }
                    // The refresh spinner is cleared by this response, whatever it holds, or by its
                    // failure; the product and notice responses never touch it.
                    if (null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }

                }, (Throwable throwable) -> {
                    // Without this, a failed request would leave the spinner running until a later
                    // page response arrives.
                    if (null != mSwipeRefreshLayout && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Every non-empty response installs a new notice adapter and click handler. llAnnouncement is
     * made visible only here and is never hidden again, so an empty response leaves the earlier
     * state in place.
     */
    private void initNoticeData() {
        SubscribeUtils.disposable(announcementDisposable);
        announcementDisposable = ApiRequestUtils.requestNotice()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe((String result) -> {
                    AnnouncementList list = LocalJsonResultUtils.JsonToObject(result, AnnouncementList.class);
                    if (null != list) {
                        List<AnnouncementList.AnnouncementBean> announcementList = list.getData();
                        if (null != announcementList && announcementList.size() > 0) {
                            bannerNotice.setOrientation(Banner.VERTICAL);
                            bannerNotice.setAdapter(new AnnouncementAdapter(announcementList, getActivity()));
                            // Every notice opens the same web page. The tapped item and its
                            // position are ignored, and the address is built from the stored phone
                            // value.
                            bannerNotice.setOnBannerListener((data, position) -> {
                                        String apiHead = "https://ykf-webchat.7moor.com/wapchat.html?accessId=YOUR_ACCESS_ID";
                                        // Falls back to an empty string when no phone has been
                                        // saved, and that value then fills every placeholder
                                        // below.
                                        String clientId = SPUtils.getString("phone", "", getActivity());
                                        String otherParams = "nickName";
                                        String generationJSon = JsonUtils.generationJSon(otherParams, clientId);
                                        String fromUrl = "&fromUrl=%s&urlTitle=新呗安卓&clientId=%s&language=ZHCN&otherParams=" + generationJSon;
                                        // String.replace swaps every "%s", not just the first, so
                                        // both fromUrl and clientId receive the client id. With
                                        // clientId "abc", the suffix starts
                                        // "&fromUrl=abc&urlTitle=" and carries "&clientId=abc".
                                        // The JSON was appended before this step, so it is part of
                                        // the replaced text too.
                                        fromUrl = fromUrl.replace("%s", clientId);

                                        String webUrl = apiHead + fromUrl;

                                        Intent intent = new Intent(getActivity(), FileChooserWebActivity.class);
                                        intent.putExtra("file_web_url", webUrl);
                                        getActivity().startActivity(intent);
                                    }

                            );
                            llAnnouncement.setVisibility(View.VISIBLE);
                        }
                    }
                }, (Throwable throwable) -> {

                });
    }

    /**
     * Runs on every page response that has images, so each refresh installs a new adapter and
     * indicator. The indicator dots are 5dp wide and high and spaced 10dp apart, converted to
     * pixels. Clicks reach OnBannerClick through this fragment.
     */
    private void setBanner(List<BannerBean> bannerList) {
        banner.setAdapter(new CreditBannerAdapter(bannerList, getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.white_50);
        banner.setIndicatorNormalColorRes(R.color.white);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.setIndicatorSpace((int) BannerUtils.dp2px(10));
        banner.setIndicatorWidth((int) BannerUtils.dp2px(5), (int) BannerUtils.dp2px(5));
        banner.setOnBannerListener(this);
    }

    /**
     * Unlike the other two lists, the category grid has no container whose visibility is switched.
     * The layout manager is replaced on every call and is four columns wide, so eight categories
     * fill two rows.
     */
    private void setCategory(List<CreditFunctionBean> categoryList) {
        this.categoryList = categoryList;
        rvCategory.setHasFixedSize(true);
        rvCategory.setNestedScrollingEnabled(false);
        rvCategory.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // The adapter and its click listener are created once; later refreshes only swap the data
        // through setNewData, and the listener reads the latest list from the field.
        if (null == categoryAdapter) {
            categoryAdapter = new CategoryAdapter(R.layout.item_category, categoryList);
            categoryAdapter.setOnItemClickListener((adapter, view, position) -> {
                // The position indexes the list passed in last, which is also the list the adapter
                // was last given.
                CreditFunctionBean bean = this.categoryList.get(position);

                Intent intent = new Intent(getActivity(), ProductListActivity.class);
                intent.putExtra(ProductListActivity.CATEGORY_ID, bean.getId());
                intent.putExtra(ProductListActivity.CATEGORY_TITLE, bean.getName());
                startActivity(intent);
            });
            rvCategory.setAdapter(categoryAdapter);
        } else {
            categoryAdapter.setNewData(categoryList);
        }
    }

    /**
     * Shows the exclusive section the first time data arrives. An empty list never reaches this
     * method, so the section is not hidden again.
     */
    private void setNewExclusive(List<NewExclusive> exclusiveList) {
        this.exclusiveList = exclusiveList;
        llNewExclusive.setVisibility(View.VISIBLE);
        rvExclusive.setHasFixedSize(true);
        rvExclusive.setNestedScrollingEnabled(false);
        rvExclusive.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (null == newExclusiveAdapter) {
            newExclusiveAdapter = new NewExclusiveAdapter(R.layout.item_new_exclusive, exclusiveList);
            // A child click fires only for views inside the row that the adapter registers for
            // clicks, not for a tap on the row as a whole.
            newExclusiveAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
                NewExclusive newExclusive = this.exclusiveList.get(position);
                if (null != newExclusive) {
                    String proId = newExclusive.getId();
                    exclusiveDisposable = ApiRequestUtils.goProDetail(getActivity(), proId);
                }
            });
            rvExclusive.setAdapter(newExclusiveAdapter);
        } else {
            newExclusiveAdapter.setNewData(exclusiveList);
        }
    }

    /**
     * The product request is the only caller, and it calls only with a non-empty list. So
     * llProduct is shown once and stays shown, and a later empty response leaves the old products
     * on screen.
     */
    private void setProduct(List<ProductInfo> proData) {
        this.proData = proData;
        llProduct.setVisibility(View.VISIBLE);
        rvProduct.setHasFixedSize(true);
        rvProduct.setNestedScrollingEnabled(false);
        rvProduct.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (null == productAdapter) {
            productAdapter = new ProductAdapter(R.layout.item_pro_info, proData);
            productAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view, int position) -> {
                ProductInfo product = this.proData.get(position);
                if (null != product) {
                    String proId = product.getId();
                    proDisposable = ApiRequestUtils.goProDetail(getActivity(), proId);
                }
            });
            rvProduct.setAdapter(productAdapter);
        } else {
            productAdapter.setNewData(proData);
        }
    }

    /**
     * 点击Item 图片轮播
     */
    @Override
    public void OnBannerClick(BannerBean data, int position) {
        // TextUtils.isEmpty covers both null and "", so only entries with a non-empty id start a
        // detail request.
        if (null != data && !TextUtils.isEmpty(data.getShowId())) {
            goDetailDisposable = ApiRequestUtils.goProDetail(getActivity(), data.getShowId());
        }
    }

    /**
     * Pull-to-refresh reloads all sections, the notices included.
     */
    @Override
    public void onRefresh() {
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen reloads all sections, not just the
        // first time.
        lazyLoad();
    }

    @Override
    protected void lazyLoad() {
        // Both conditions must hold: isPrepared means the views are bound, and isVisible is
        // inherited from BaseLazyFragment. Otherwise the call returns without loading.
        if (!isPrepared || !isVisible) {
            return;
        }

        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All six fields are passed here, including the detail requests started by taps on the
        // carousel, the exclusives and the products.
        SubscribeUtils.disposable(creditDisposable, proDisposable, exclusiveDisposable, goDetailDisposable, creditListDisposable, announcementDisposable);
    }
}
