package com.dradalio.duo.component.permission;

/**
 * Result handler.
 */
public interface ResultHandler {

    /**
     * On result.
     */
    void onResult();

    /**
     * Finish callback.
     */
    interface Finisher {

        /**
         * Takes no arguments, so finishing carries no result data.
         */
        void onFinish();

    }

}
