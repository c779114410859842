/*
 * Shows the home screen: one request fills a header image, a tappable credit image, a two-column
 * grid and a banner carousel, and taps on these start more requests that open detail pages or an
 * authentication screen. onCreateView inflates once, then binds views and loads data on every
 * call. getMainData stores the credit entry in jdd, which onClick later reads. Each RxJava
 * subscription is kept in a field so a reload can replace it and onDestroy can dispose them
 * together, and the banner plays only between onStart and onStop.
 */
package com.dradera.www.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalvano.auth.idcardlib.util.CommonUtils;
import com.dradera.www.R;
import com.dradera.www.adapter.MainBannerAdapter;
import com.dradera.www.adapter.WelfareAdapter;
import com.dradera.www.base.BaseFragment;
import com.dradera.www.bean.main.MainBean;
import com.dradera.www.bean.main.MainData;
import com.dradera.www.bean.main.MainResult;
import com.dradera.www.ui.activity.AuthenticationActivity;
import com.dradera.www.ui.activity.AuthenticationDetailActivity;
import com.dradera.www.utils.ApiRequestUtils;
import com.dradera.www.utils.JsonUtils;
import com.dradera.www.utils.LocalJsonResultUtils;
import com.dradera.www.utils.SPUtils;
import com.dradera.www.utils.SubscribeUtils;
import com.dradera.www.utils.ToastUtils;
import com.youth.banner.Banner;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.util.BannerUtils;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class NewMainFragment extends BaseFragment implements View.OnClickListener, OnBannerListener<MainBean> {

    /**
     * Inflated once and kept across view recreation, so every onCreateView call returns the same
     * view tree.
     */
    private View rootView;
    private ImageView ivMain;
    private ImageView ivJddCredit;
    private RecyclerView rvWelfare;
    private Banner banner;
    /**
     * Credit entry from the last successful home response; while it is null, a tap on ivJddCredit
     * skips the counting request.
     */
    private MainBean jdd;
    /**
     * Home-content request; getMainData disposes it before starting a new one.
     */
    private Disposable mainDispose;
    private Disposable jddDispose;
    /**
     * Requests started by taps. Each field holds only the most recent one, and onDestroy disposes
     * all of them.
     */
    private Disposable goDetailDisposable;
    private Disposable goJddDetailDisposable;
    private Disposable goBannerDetailDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_new_main, container, false);
        }
        // A view can have only one parent, so a cached rootView still attached to an earlier
        // container is detached before it is returned.
        ViewGroup rootViewParent = (ViewGroup) rootView.getParent();
        if (rootViewParent != null) {
            rootViewParent.removeView(rootView);
        }
        // Runs on every view creation, so the views are bound again and the home data is requested
        // again each time.
        initView();
        initListener();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Auto-play runs only while the fragment is started; the null check covers a view that was
        // never created.
        if (banner != null) {
            banner.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (banner != null) {
            banner.stop();
        }
    }

    private void initView() {
        ivMain = rootView.findViewById(R.id.iv_main);
        ivJddCredit = rootView.findViewById(R.id.iv_jdd_credit);
        rvWelfare = rootView.findViewById(R.id.rv_welfare);
        banner = rootView.findViewById(R.id.banner);
        // Loading starts only after the four views are bound, because the response handler writes
        // into them.
        getMainData();
    }

    private void initListener() {
        ivJddCredit.setOnClickListener(this);
    }

    private void getMainData() {
        // Cancels any earlier home request, so two responses never both fill the same views.
        SubscribeUtils.disposable(mainDispose);
        mainDispose = ApiRequestUtils.requestMain()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // An empty body is ignored without a message. Only code 1 counts as success;
                    // any other code also leaves the screen unchanged.
                    if (TextUtils.isEmpty(response)) return;
                    MainResult result = LocalJsonResultUtils.JsonToObject(response, MainResult.class);
                    if (result != null) {
                        if (result.getCode() == 1) {
                            MainData data = result.getData();
                            if (data != null) {
                                MainBean sybn = data.getSybn();
                                // Each section is filled only if it is present and non-empty, so a
                                // partial response updates only the parts it carries.
                                if (sybn != null && !TextUtils.isEmpty(sybn.getImage_url())) {
                                    Glide.with(getActivity())
                                            .load(sybn.getImage_url())
                                            .into(ivMain);
                                }
                                // Stored even when it is null or has no image, because onClick
                                // needs its id.
                                jdd = data.getJdd();
                                if (jdd != null && !TextUtils.isEmpty(jdd.getImage_url())) {
                                    Glide.with(getActivity())
                                            .load(jdd.getImage_url())
                                            .into(ivJddCredit);
                                }
                                List<MainBean> jkfl = data.getJkfl();
                                if (jkfl != null && jkfl.size() > 0) {
                                    setWelfare(jkfl);
                                }
                                List<MainBean> bnlist = data.getBnlist();
                                if (bnlist != null && bnlist.size() > 0) {
                                    setBanner(bnlist);
                                }
                            }
                        }
                    }
                }, throwable -> {
                    // Network failures land here, and so do exceptions thrown inside the success
                    // handler; both show the same generic error toast.
                    ToastUtils.showToastMessage(getActivity(), "请求出错");
                });
    }

    private void setWelfare(List<MainBean> list) {
        // Nested scrolling is turned off so the parent scroll container does the scrolling. A
        // fixed size tells the RecyclerView that its bounds don't change with its contents.
        rvWelfare.setHasFixedSize(true);
        rvWelfare.setNestedScrollingEnabled(false);
        rvWelfare.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        WelfareAdapter welfareAdapter = new WelfareAdapter(R.layout.item_welfare, list);
        rvWelfare.setAdapter(welfareAdapter);
        welfareAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Unlike the other cells, the first one opens no detail page here: it posts a "show"
            // string event and sends only the counting request. If life_switch was never stored,
            // the default 1 applies.
            if (position == 0) {
                // the first item only reacts while the "life_switch" setting is 1
                int lifeSwitch = SPUtils.getInt("life_switch", 1, getActivity());
                if (lifeSwitch == 1) {
                    EventBus.getDefault().post("show");
                    MainBean data = list.get(0);
                    if (data != null) {
                        goJddDetailDisposable = ApiRequestUtils.countCreditDetail(getActivity(), data.getId());
                    }
                }
            } else {
                // Other cells need a non-empty id. goMainProDetail then opens the returned URL or
                // sends the user to the login screen.
                MainBean data = list.get(position);
                if (data != null && !TextUtils.isEmpty(data.getId())) {
                    goDetailDisposable = ApiRequestUtils.goMainProDetail(getActivity(), data.getId());
                }
            }
        });
    }

    private void setBanner(List<MainBean> bnlist) {
        // Called only with a non-empty list; the fragment itself receives banner taps through
        // OnBannerClick.
        banner.setAdapter(new MainBannerAdapter(bnlist, getActivity()));
        banner.setIndicator(new CircleIndicator(getActivity()));
        banner.setIndicatorSelectedColorRes(R.color.text_color_66);
        banner.setIndicatorNormalColorRes(R.color.tab_line_color);
        banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        banner.setIndicatorSpace((int) BannerUtils.dp2px(10f));
        banner.setIndicatorWidth((int) BannerUtils.dp2px(5f), (int) BannerUtils.dp2px(5f));
        banner.setIndicatorMargins(new IndicatorConfig.Margins(0, CommonUtils.dp2px(getActivity(), 20f), 0, 0));
        banner.setOnBannerListener(this);
    }

    @Override
    public void onClick(View v) {
        // initListener wires only the credit image to this listener.
        switch (v.getId()) {
            case R.id.iv_jdd_credit:
                // The counting request needs the stored jdd, but goJdd runs either way, since the
                // status lookup sends the phone number from preferences, not jdd.
                if (jdd != null) {
                    goJddDetailDisposable = ApiRequestUtils.countCreditDetail(getActivity(), jdd.getId());
                }
                goJdd();
                break;
        }
    }

    private void goJdd() {
        // Replaces any pending status lookup, so repeated taps act only on the latest response.
        SubscribeUtils.disposable(jddDispose);
        jddDispose = ApiRequestUtils.requestUserStatus()
                .compose(SubscribeUtils.switchSchedulers())
                .subscribe(response -> {
                    // A body that isn't valid JSON throws here. RxJava passes that to the error
                    // consumer, which shows the toast.
                    JSONObject jsonObject = new JSONObject(response);
                    int code = JsonUtils.parseResultCode(response);
                    if (code == 1) {
                        JSONObject data = JsonUtils.parseJsonObject(jsonObject, "data");
                        // the "hmd" status decides which authentication screen is opened
                        String hmd = JsonUtils.parseJsonString(data, "hmd");
                        // Example: hmd "1" with hmd_kg "1" opens the detail screen with auth type
                        // "2" and posts "blacklistUser1". Any hmd other than "1", "2" or "3" opens
                        // nothing.
                        if ("1".equals(hmd)) {
                            Intent intent = new Intent(getActivity(), AuthenticationDetailActivity.class);
                            intent.putExtra(AuthenticationDetailActivity.AUTH_TYPE, "2");
                            startActivity(intent);
                            String hmdKg = JsonUtils.parseJsonString(data, "hmd_kg");
                            if ("1".equals(hmdKg)) {
                                EventBus.getDefault().post("blacklistUser1");
                            } else {
                                EventBus.getDefault().post("blacklistUser2");
                            }
                        } else if ("2".equals(hmd)) {
                            Intent intent = new Intent(getActivity(), AuthenticationActivity.class);
                            startActivity(intent);
                        } else if ("3".equals(hmd)) {
                            Intent intent = new Intent(getActivity(), AuthenticationDetailActivity.class);
                            intent.putExtra(AuthenticationDetailActivity.AUTH_TYPE, "1");
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToastMessage(getActivity(), "请求出错");
                    }
                }, throwable -> {
                    ToastUtils.showToastMessage(getActivity(), "请求出错");
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the pending subscribers, so no response callback reaches this fragment
        // after it is destroyed.
        SubscribeUtils.disposable(mainDispose, jddDispose, goDetailDisposable, goJddDetailDisposable, goBannerDetailDisposable);
    }

    @Override
    public void OnBannerClick(MainBean data, int position) {
        if (data != null && !TextUtils.isEmpty(data.getId())) {
            goBannerDetailDisposable = ApiRequestUtils.goMainProDetail(getActivity(), data.getId());
        }
    }
}
