/*
 * Fluent permission request. permission and onGranted set the inputs, then start either reports
 * right away or adds a retained headless RequestFragment. The fragment asks the system, removes
 * itself when the answer comes, and calls onResult, which checks again. The granted action runs
 * only when every permission is held; there is no callback on denial.
 */
package com.dradalio.duo.component.permission.request;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dradalio.duo.component.permission.Action;
import com.dradalio.duo.component.permission.ResultHandler;
import com.dradalio.duo.component.permission.source.Source;

import java.util.Arrays;
import java.util.List;

/**
 * Asks for permissions through a headless fragment of the source's FragmentActivity.
 */
public class Request implements ResultHandler {

    private final Source source;
    private String[] permissions;
    private Action<List<String>> granted;

    public Request(Source source) {
        this.source = source;
    }

    public Request permission(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public Request onGranted(Action<List<String>> granted) {
        this.granted = granted;
        return this;
    }

    /**
     * Calls back at once when every permission is held, otherwise asks for them and calls back
     * only if all are held after the answer.
     */
    public void start() {
        // check already ran the granted action when every permission is held.
        if (check()) {
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.handler = this;
        // Retained so that the handler field, which is not saved, survives a configuration change.
        fragment.setRetainInstance(true);
        ((FragmentActivity) source.getContext()).getSupportFragmentManager()
                .beginTransaction().add(fragment, null).commitNow();
        // Request code 1 is fixed; the result callback does not read it.
        fragment.requestPermissions(permissions, 1);
    }

    @Override
    public void onResult() {
        // A denial makes check return false, and nothing is called.
        check();
    }

    private boolean check() {
        // An empty permissions array skips the loop, so granted runs at once with an empty list.
        for (String permission : permissions) {
            if (!source.isGranted(permission)) {
                return false;
            }
        }
        granted.onAction(Arrays.asList(permissions));
        return true;
    }

    public static class RequestFragment extends Fragment {

        ResultHandler handler;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Removes itself before notifying. commitAllowingStateLoss lets this run even if the
            // activity's state has already been saved.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            handler.onResult();
        }

    }

}
