/*
 * Gives a Context and answers, for each permission, whether it is held.
 */
package com.dradalio.duo.component.permission.source;

import android.content.Context;

public interface Source {

    Context getContext();

    boolean isGranted(String permission);

}
