/*
 * Holds one constant, so any receiver that switches on this type handles a single case.
 */
package com.dradalio.duo.updatetype;

/**
 * EventBus 事件类型
 */
public enum UpdateType {
    SPEED_AUTH_TAB_CHANGE
}
