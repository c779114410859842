/*
 * Activity that hosts a single JddV4AppFragment in abs_base_frame_layout.
 */
package com.dradalio.duo;

import com.dradalio.duo.base.JddBaseActivity;
import com.dradalio.duo.fragments.JddV4AppFragment;

/**
 * SDK 页面（JddManager.getUrl()）的承载页
 */
public class JddWebActivity extends JddBaseActivity {

    @Override
    protected int getLayoutID() {
        return 0;
    }

    @Override
    protected void initView() {
        // When the activity is recreated, the fragment manager restores the earlier fragment, so
        // one is added only when none is there.
        if (getSupportFragmentManager().findFragmentById(R.id.abs_base_frame_layout) == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.abs_base_frame_layout, new JddV4AppFragment())
                    .commit();
        }
    }

    @Override
    protected void initData() {
    }
}
