/*
 * Base dialog that sets its layout and calls the subclass's view setup inside the constructor.
 */
package com.dradalio.duo.base;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog 基类：构造时即设置布局并初始化控件，首次 show 之前控件已可用
 */
public abstract class JddBaseDialog extends Dialog {
    protected Context jzContext;

    public JddBaseDialog(Context context, int layoutId, int themeResId) {
        super(context, themeResId);
        jzContext = context;
        setContentView(layoutId);
        // Runs before the subclass constructor body and its field initializers, so those fields
        // are still unset inside initViewAfterOnCreate.
        initViewAfterOnCreate();
    }

    public abstract void initViewAfterOnCreate();

    /**
     * Unchecked cast; a wrong target type fails with ClassCastException where the result is used.
     */
    @SuppressWarnings("unchecked")
    protected <T> T $(int id) {
        return (T) findViewById(id);
    }
}
