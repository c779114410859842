/*
 * Exercises the home, credit, loan and mall tabs of the main screen after login. It covers the
 * home content and its links, and the routes the credit image and the loan apply button take for
 * each hmd value. It also covers the credit tab's lists, refresh and expired-login handling, the
 * mall page, and the about and help screens. tabs() logs in and launches, keeping the main screen
 * in main for the test to click. Replies registered after tabs() change what the next click or
 * refresh receives.
 */
package com.dradera.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradalio.duo.JddManager;
import com.dradalio.duo.JddWebActivity;
import com.dradalio.duo.view.JddWebView;
import com.dradera.www.ui.activity.AuthenticationActivity;
import com.dradera.www.ui.activity.AuthenticationDetailActivity;
import com.dradera.www.ui.activity.FileChooserWebActivity;
import com.dradera.www.ui.activity.LoginAndRegisterActivity;
import com.dradera.www.ui.activity.ProductListActivity;
import com.dradera.www.ui.activity.QuestionActivity;
import com.dradera.www.ui.activity.WebViewActivity;
import com.dradera.www.ui.fragment.CreditFragment;
import com.dradera.www.utils.SPUtils;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TabsTest extends AppHarness {

    /**
     * Home answer: sybn and jdd each carry one image url, jkfl holds three entries with ids 3 to
     * 5, and bnlist holds two with ids 7 and 8.
     */
    private static final String HOME = "{'code':1,'data':{'sybn':{'id':'1','image_url':'http://www.app.example/img/top.png'},"
            + "'jdd':{'id':'2','image_url':'http://www.app.example/img/jdd.png'},'jkfl':[{'id':'3'},{'id':'4'},{'id':'5'}],"
            + "'bnlist':[{'id':'7'},{'id':'8'}]}}";
    /**
     * Template for list_/hmd_userinfo: the first argument fills code and the second fills hmd, so
     * String.format(HMD, 1, 2) gives code 1 with hmd 2; hmd_kg is always 1.
     */
    private static final String HMD = "{'code':%s,'data':{'hmd':'%s','hmd_kg':'1'}}";

    /**
     * Set only by tabs(), so every test that uses it calls tabs() first.
     */
    private Activity main;

    private Activity tabs() {
        login();
        return main = launch();
    }

    @Test
    public void homeTabShowsItsContentAndOpensIt() throws Exception {
        reply("home/HomeContent", HOME);
        reply("show/BannerHitDetail", "{'code':1,'data':{'url':'" + PAGE + "'}}");
        tabs();
        // Both image urls from the home answer are expected to be fetched.
        request("/img/top.png");
        request("/img/jdd.png");
        assertEquals(2, ((Banner) main.findViewById(R.id.banner)).getRealCount());
        RecyclerView welfare = main.findViewById(R.id.rv_welfare);
        // The welfare list shows one row per jkfl entry, three here. Its second row sends id=4
        // with the token header tk1.
        assertEquals(3, welfare.getChildCount());
        click(welfare.getChildAt(1));
        assertEquals("tk1", request("show/BannerHitDetail").getHeader("token"));
        assertEquals("id=4", body(request("show/BannerHitDetail")));
        assertEquals(PAGE, started(WebViewActivity.class, "web_url"));

        // Row 0 (id 3) switches to the credit tab instead of opening a page. Once life_switch is
        // 0, the same click sends nothing, so the count stays at 2: one request for id 4 and one
        // for id 3.
        click(welfare.getChildAt(0));
        assertEquals("id=3", body(request("show/BannerHitDetail")));
        assertTrue(((RadioButton) main.findViewById(R.id.rb_credit)).isChecked());
        SPUtils.putInt("life_switch", 0, app);
        click(welfare.getChildAt(0));
        assertEquals(2, count("show/BannerHitDetail"));
    }

    @Test
    public void homeCreditImageRoutesByUserState() throws Exception {
        tabs();
        // Each click asks hmd_userinfo with the stored phone and routes by hmd: 1 goes to the
        // detail screen with AUTH_TYPE 2, 2 to the authentication screen, and 3 to the detail
        // screen with AUTH_TYPE 1.
        reply("list_/hmd_userinfo", String.format(HMD, 1, 1));
        click(main, R.id.iv_jdd_credit);
        assertEquals("phone=13800138000", body(request("list_/hmd_userinfo")));
        assertEquals("2", started(AuthenticationDetailActivity.class, "AUTH_TYPE"));
        reply("list_/hmd_userinfo", String.format(HMD, 1, 2));
        click(main, R.id.iv_jdd_credit);
        started(AuthenticationActivity.class, null);
        reply("list_/hmd_userinfo", String.format(HMD, 1, 3));
        click(main, R.id.iv_jdd_credit);
        assertEquals("1", started(AuthenticationDetailActivity.class, "AUTH_TYPE"));
    }

    @Test
    public void loanTabApplyRoutesByUserState() throws Exception {
        tabs();
        click(main, R.id.rb_loan);
        // The loan tab's apply button routes the same answers differently: hmd 3 opens the SDK web
        // page, 2 the authentication screen, and 1 the credit dialog.
        reply("list_/hmd_userinfo", String.format(HMD, 1, 3));
        click(main, R.id.iv_apply);
        started(JddWebActivity.class, null);
        reply("list_/hmd_userinfo", String.format(HMD, 1, 2));
        click(main, R.id.iv_apply);
        started(AuthenticationActivity.class, null);
        reply("list_/hmd_userinfo", String.format(HMD, 1, 1));
        click(main, R.id.iv_apply);
        assertNotNull(((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("CreditDialogFragment"));
        reply("list_/hmd_userinfo", String.format(HMD, 0, ""));
        // code 0 with an empty hmd yields the error toast; resetting the toast shadow first keeps
        // an earlier toast from being read here.
        ShadowToast.reset();
        click(main, R.id.iv_apply);
        assertEquals("请求出错", toast());
    }

    @Test
    public void creditTabListsProductsAndOpensThem() throws Exception {
        reply("list_/get_list", "{'code':1,'data':{'lunbotu':[{'showId':'101'},{'showId':'103'}],"
                + "'category':[{'id':'1','name':'小额速贷'},{'id':'2','name':'大额分期'}],'xrzs':[{'id':'101','title':'闪电借'}]}}");
        reply("cat/officialAnnouncement", "{'code':1,'data':[{'description':'谨防诈骗'},{'description':'官方渠道'}]}");
        reply("show/GetProductList", PRODUCTS);
        reply("show/detail", "{'code':1,'data':{'url':'" + PAGE + "'}}");
        tabs();
        click(main, R.id.rb_credit);
        // Opening the credit tab asks for the product list with type=1.
        assertEquals("type=1", body(request("show/GetProductList")));
        Fragment credit = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(1);
        View view = credit.getView();
        // The two lunbotu entries, the two categories, the one xrzs entry and the two PRODUCTS
        // rows are expected in the banner, category, new-exclusive and product lists, and the
        // non-empty announcement list makes its block visible.
        assertEquals(2, ((Banner) view.findViewById(R.id.banner)).getRealCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.ll_announcement).getVisibility());
        RecyclerView categories = view.findViewById(R.id.rv_category);
        RecyclerView products = view.findViewById(R.id.rv_product);
        assertEquals(2, categories.getChildCount());
        assertEquals(1, ((RecyclerView) view.findViewById(R.id.rv_new_exclusive)).getChildCount());
        assertEquals(2, products.getChildCount());

        SwipeRefreshLayout refresh = view.findViewById(R.id.swipeLayout);
        // The spinner is turned on by hand before onRefresh is called directly. The check below
        // therefore shows that the refresh turned it off, after asking get_list a second time.
        refresh.setRefreshing(true);
        ((CreditFragment) credit).onRefresh();
        idle();
        assertEquals(2, count("list_/get_list"));
        assertTrue(!refresh.isRefreshing());

        click(categories.getChildAt(1));
        // Category row 1 carries id 2, which is passed on as catId.
        assertEquals("2", started(ProductListActivity.class, "catId"));
        click(products.getChildAt(0).findViewById(R.id.btn_apply));
        assertEquals("show_id=101", body(request("show/detail")));
        assertEquals(PAGE, started(WebViewActivity.class, "web_url"));
        // An answer saying the login has expired clears the stored token and starts the login
        // screen.
        reply("show/detail", "{'code':0,'msg':'登录已失效'}");
        click(products.getChildAt(0).findViewById(R.id.btn_apply));
        assertEquals("", SPUtils.getString("token", "", app));
        started(LoginAndRegisterActivity.class, null);

        // The notice banner's item opens a file-chooser web page whose url carries the phone as
        // clientId.
        click(((Banner) view.findViewById(R.id.banner_notice)).getAdapter().getViewHolder().itemView);
        assertTrue(started(FileChooserWebActivity.class, "file_web_url").contains("clientId=13800138000"));
    }

    @Test
    public void creditTabRefreshOpensTheNewListsAndEndsTheSpinner() throws Exception {
        reply("list_/get_list", "{'code':1,'data':{'category':[{'id':'1'}],'xrzs':[{'id':'101'}]}}");
        reply("show/GetProductList", PRODUCTS);
        reply("show/detail", "{'code':1,'data':{'url':'" + PAGE + "'}}");
        tabs();
        click(main, R.id.rb_credit);
        CreditFragment credit = (CreditFragment) ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(1);
        View view = credit.getView();
        // New answers before onRefresh replace the lists: category row 1 now has id 3, the first
        // exclusive entry id 102, and product row 1 id 105, so a list still showing the old data
        // would fail these checks.
        reply("list_/get_list", "{'code':1,'data':{'category':[{'id':'2'},{'id':'3'}],'xrzs':[{'id':'102'}]}}");
        reply("show/GetProductList", "{'code':1,'data':[{'id':'104'},{'id':'105'}]}");
        credit.onRefresh();
        idle();
        click(((RecyclerView) view.findViewById(R.id.rv_category)).getChildAt(1));
        assertEquals("3", started(ProductListActivity.class, "catId"));
        click(((RecyclerView) view.findViewById(R.id.rv_new_exclusive)).getChildAt(0).findViewById(R.id.btn_exclusive));
        assertEquals("show_id=102", body(request("show/detail")));
        click(((RecyclerView) view.findViewById(R.id.rv_product)).getChildAt(1).findViewById(R.id.btn_apply));
        assertEquals("show_id=105", body(request("show/detail")));

        SwipeRefreshLayout refresh = view.findViewById(R.id.swipeLayout);
        // Both a code 0 answer and, once the entry is removed from replies, no registered answer
        // must still end the spinner.
        reply("list_/get_list", "{'code':0}");
        refresh.setRefreshing(true);
        credit.onRefresh();
        idle();
        assertTrue(!refresh.isRefreshing());
        replies.remove("list_/get_list");
        refresh.setRefreshing(true);
        credit.onRefresh();
        idle();
        assertTrue(!refresh.isRefreshing());
    }

    @Test
    public void mallTabShowsTheSdkPageWhileSwitchedOn() {
        tabs();
        click(main, R.id.rb_mall);
        JddWebView page = main.findViewById(R.id.jdd_web_view);
        // The mall tab's web view is the one the SDK manager holds, and it loads the SDK's main
        // page.
        assertSame(page, JddManager.getInstance().getWebView());
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/webapp/main/index.html"));
        SPUtils.putInt("mall_switch", 0, app);
        // A freshly launched main screen hides the mall tab once mall_switch is 0.
        assertEquals(View.GONE, launch().findViewById(R.id.rb_mall).getVisibility());
    }

    @Test
    public void aboutShowsTheVersionAndHelp() {
        tabs();
        click(main, R.id.tv_about);
        Activity about = next();
        assertEquals("1.0.0版本", text(about, R.id.tv_version));
        // Both help entries are clicked on the about screen: fl_modify_phone opens the question
        // screen with ll_quest1 visible and ll_quest2 gone, and fl_sms_code opens it the other way
        // round.
        click(about, R.id.fl_modify_phone);
        Activity question = next();
        assertEquals(View.VISIBLE, question.findViewById(R.id.ll_quest1).getVisibility());
        assertEquals(View.GONE, question.findViewById(R.id.ll_quest2).getVisibility());
        click(about, R.id.fl_sms_code);
        question = next();
        assertEquals(View.GONE, question.findViewById(R.id.ll_quest1).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.ll_quest2).getVisibility());
    }
}
