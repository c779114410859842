/*
 * Layout id plus view and data setup steps for a fragment.
 */
package com.dradalio.duo.interfaces;

public interface JddFragmentInterface {
    int getLayoutId();

    void initView();

    void initData();
}
