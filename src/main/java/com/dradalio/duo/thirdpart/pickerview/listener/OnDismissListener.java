/*
 * A one-method callback that receives a single untyped Object when something is dismissed.
 */
package com.dradalio.duo.thirdpart.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
