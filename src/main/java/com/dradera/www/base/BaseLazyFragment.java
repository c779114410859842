package com.dradera.www.base;

/**
 * A tab whose data loads when it is shown: isVisible follows the tab being the shown one, and becoming shown
 * calls lazyLoad().
 */
public abstract class BaseLazyFragment extends BaseFragment {

    protected boolean isVisible;

    @Override
    public void onResume() {
        isVisible = !isHidden();
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (isVisible) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
