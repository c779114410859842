/*
 * Covers the product lists reached from the credit tab and from the authentication detail screen,
 * the identity check on the authentication screen, and how the detail screen routes each icon by
 * its AUTH_TYPE extra and the list switch. Strings the app posts on the default EventBus are
 * collected by registering this test around a single click. The credit dialog is reached through
 * its fragment tag.
 */
package com.dradera.www;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dradalio.duo.JddWebActivity;
import com.dradera.www.ui.activity.AuthenticationDetailActivity;
import com.dradera.www.ui.activity.WebViewActivity;
import com.dradera.www.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

public class ProductsAndAuthTest extends AppHarness {

    /**
     * JUnit builds a new instance for each test, so this list starts empty and holds only events
     * posted while this instance is registered.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    /**
     * Shared by both list screens: the PRODUCTS reply is expected to give two rows, and applying
     * to the first row sends show_id=101 to show/detail and opens PAGE from its answer.
     */
    private void applyFirst(Activity list) throws Exception {
        RecyclerView products = list.findViewById(R.id.rv_product);
        assertEquals(2, products.getChildCount());
        click(products.getChildAt(0).findViewById(R.id.btn_apply));
        assertEquals("show_id=101", body(request("show/detail")));
        assertEquals(PAGE, started(WebViewActivity.class, "web_url"));
    }

    @Test
    public void productListsOpenTheProductPage() throws Exception {
        reply("list_/get_list", "{'code':1,'data':{'category':[{'id':'4','name':'新口子'}]}}");
        reply("list_/category_show", PRODUCTS);
        reply("show/GetProductList", PRODUCTS);
        reply("show/detail", "{'code':1,'data':{'url':'" + PAGE + "'}}");
        reply("show/listSwitch", "{'code':1,'data':'1'}");
        login();
        Activity main = launch();
        click(main, R.id.rb_credit);
        // Index 1 of the fragment list is taken to be the credit tab's fragment, as in TabsTest.
        RecyclerView categories = ((FragmentActivity) main).getSupportFragmentManager().getFragments().get(1)
                .getView().findViewById(R.id.rv_category);
        click(categories.getChildAt(0));
        Activity list = next();
        assertEquals("新口子", text(list, R.id.tv_title));
        // The category id 4 from get_list becomes the catid of the list request, and the category
        // name becomes the list's title.
        assertEquals("catid=4", body(request("list_/category_show")));
        applyFirst(list);

        // AUTH_TYPE 3 with listSwitch 1 makes the first icon open a product list that asks for
        // type=2 and shows its product block.
        Activity detail = start(new Intent(app, AuthenticationDetailActivity.class).putExtra("AUTH_TYPE", "3"));
        click(detail, R.id.iv_auth1);
        Activity authList = next();
        assertEquals("type=2", body(request("show/GetProductList")));
        assertEquals(View.VISIBLE, authList.findViewById(R.id.ll_product).getVisibility());
        applyFirst(authList);
    }

    @Test
    public void authenticationChecksTheIdentityAndOpensTheDetail() throws Exception {
        reply("list_/hmd_userinfo", "{'code':1,'data':{'hmd':'2'}}");
        reply("list_/baiRong", "{'code':-1,'msg':'身份证号码不正确'}");
        login();
        Activity main = launch();
        click(main, R.id.rb_loan);
        click(main, R.id.iv_apply);
        Activity auth = next();
        View nextButton = auth.findViewById(R.id.btn_next);
        assertFalse(nextButton.isEnabled());
        click(auth, R.id.cb_agree);
        click(nextButton);
        assertEquals("请输入姓名", toast());
        type(auth, R.id.et_name, "张三");
        click(nextButton);
        assertEquals("请输入身份证号码", toast());
        type(auth, R.id.et_num, "110101199003071233");
        click(nextButton);
        // The message in the code -1 answer is not shown; the screen toasts its own text, and the
        // id number is still sent as sfz.
        assertEquals("身份证不对！", toast());
        assertTrue(body(request("list_/baiRong")).contains("sfz=110101199003071233"));

        reply("list_/baiRong", "{'code':1,'data':{'hmd':'1','hmd_kg':'1'}}");
        // Registered only around the click, so the collected list holds just the events that click
        // posts.
        EventBus.getDefault().register(this);
        click(nextButton);
        EventBus.getDefault().unregister(this);
        assertEquals("[normalUser]", events.toString());
        // hmd 1 from baiRong leads to the detail screen with AUTH_TYPE 1, and the identity screen
        // finishes.
        assertEquals("1", started(AuthenticationDetailActivity.class, "AUTH_TYPE"));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void authenticationDetailRoutesBySwitchAndType() {
        reply("show/listSwitch", "{'code':1,'data':'0'}");
        login();
        // listSwitch 0 with AUTH_TYPE 1 sends both icons to the SDK web page, and the switch is
        // fetched once for the two clicks.
        Activity detail = start(new Intent(app, AuthenticationDetailActivity.class).putExtra("AUTH_TYPE", "1"));
        click(detail, R.id.iv_auth1);
        started(JddWebActivity.class, null);
        click(detail, R.id.iv_auth2);
        started(JddWebActivity.class, null);
        assertEquals(1, count("show/listSwitch"));

        detail = start(new Intent(app, AuthenticationDetailActivity.class).putExtra("AUTH_TYPE", "2"));
        click(detail, R.id.iv_auth1);
        // With AUTH_TYPE 2 the icon opens the credit dialog; its negative button closes it without
        // finishing the screen.
        dialog(detail).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(detail.isFinishing());
        // Once life_switch is 0, the positive button of the second icon's dialog posts show and
        // then cancel, and finishes the detail screen.
        SPUtils.putInt("life_switch", 0, app);
        click(detail, R.id.iv_auth2);
        EventBus.getDefault().register(this);
        dialog(detail).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        EventBus.getDefault().unregister(this);
        assertEquals("[show, cancel]", events.toString());
        assertTrue(detail.isFinishing());
    }

    /**
     * Reads the AlertDialog out of the fragment tagged CreditDialogFragment; if no such fragment
     * exists, the call ends in a NullPointerException.
     */
    private static AlertDialog dialog(Activity activity) {
        DialogFragment fragment = (DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager()
                .findFragmentByTag("CreditDialogFragment");
        return (AlertDialog) fragment.getDialog();
    }
}
