package com.dradalio.duo.component.permission;

/**
 * Notify the action.
 */
public interface Action<T> {

    /**
     * Action.
     *
     * @param data the action data.
     */
    void onAction(T data);

}
