/*
 * On launch, checks for a stored token and goes to the login screen when it is missing. Otherwise
 * it builds the tab bar, where each radio button's position among its siblings picks a fragment
 * slot. Fragments are created on first selection and then hidden or shown instead of replaced, so
 * each one keeps its state. String events from EventBus are received on the main thread between
 * onCreate and onDestroy.
 */
package com.dradera.www;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.dradera.www.base.BaseActivity;
import com.dradera.www.ui.activity.AboutActivity;
import com.dradera.www.ui.activity.LoginAndRegisterActivity;
import com.dradera.www.ui.fragment.CreditFragment;
import com.dradera.www.ui.fragment.MainFragment;
import com.dradera.www.ui.fragment.MallFragment;
import com.dradera.www.ui.fragment.NewMainFragment;
import com.dradera.www.utils.SPUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: the login screen until a token is stored, then the tabs 首页, 借款, 信用 and 商城 (while
 * mall_switch is 1) and the entry to AboutActivity. "show" switches to 信用.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Slots 0 to 3 match the radio buttons' child order in the RadioGroup.
     */
    private final Fragment[] fragments = new Fragment[4];
    private RadioGroup rgTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing and returning before setContentView and the EventBus registration means none
        // of the tab setup runs without a token.
        if (TextUtils.isEmpty(SPUtils.getString("token", "", this))) {
            startActivity(new Intent(this, LoginAndRegisterActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        rgTabs = findViewById(R.id.rg_tabs);
        // A missing "mall_switch" value defaults to 1, which shows the mall tab.
        findViewById(R.id.rb_mall).setVisibility(SPUtils.getInt("mall_switch", 1, this) == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.tv_about).setOnClickListener(v -> startActivity(new Intent(this, AboutActivity.class)));
        rgTabs.setOnCheckedChangeListener(this);
        // Checking the home tab after setting the listener fires onCheckedChanged, which creates
        // and shows the first fragment.
        rgTabs.check(R.id.rb_home);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The index is the checked button's child position. For example, rb_credit as the third
        // child gives index 2 and a CreditFragment.
        int index = group.indexOfChild(group.findViewById(checkedId));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Hiding every existing fragment first leaves only the selected one visible after the
        // commit.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
            }
        }
        if (fragments[index] == null) {
            fragments[index] = index == 0 ? new NewMainFragment() : index == 1 ? new MainFragment()
                    : index == 2 ? new CreditFragment() : new MallFragment();
            transaction.add(R.id.fl_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // commit() is applied asynchronously on the main thread, not immediately.
        transaction.commit();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Any other string event is ignored.
        if ("show".equals(event)) {
            rgTabs.check(R.id.rb_credit);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
