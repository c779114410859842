/*
 * Shows one of two FAQ sections, chosen by the int extra QUE_TYPE, and closes when the menu close
 * control is tapped.
 */
package com.dradera.www.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.dradera.www.R;
import com.dradera.www.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * @description 常见问题
 */
public class QuestionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key the caller sets to an int to choose which section is visible.
     */
    public static final String QUE_TYPE = "que_type";
    private LinearLayout llQue1;
    private LinearLayout llQue2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        initView();
        initListener();
    }

    private void initView() {
        llQue1 = findViewById(R.id.ll_quest1);
        llQue2 = findViewById(R.id.ll_quest2);
        // Defaults to 1 when the extra is absent, so the first section shows. Any other value, for
        // example 2 or 0, hides it and shows the second section instead.
        int type = getIntent().getIntExtra(QUE_TYPE,1);
        if(type == 1){
            llQue1.setVisibility(View.VISIBLE);
            llQue2.setVisibility(View.GONE);
        }else{
            llQue1.setVisibility(View.GONE);
            llQue2.setVisibility(View.VISIBLE);

        }
    }

    private void initListener() {

        findViewById(R.id.ll_menu_close).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so analytics records this page's visible time.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close control only finishes this activity and returns to the caller.
            case R.id.ll_menu_close:
                finish();
                break;
            default:
                break;
        }
    }
}
