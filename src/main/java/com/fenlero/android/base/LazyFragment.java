/*
 * Turns fragment lifecycle and hidden-state changes into two nested pairs of callbacks for
 * subclasses: onIn and onOut when the fragment becomes visible to the user or stops being so, and
 * onShow and onHide when it is both visible and resumed. Every visibility change goes through
 * setUserVisibleHint, which acts only once isPrepare is true. in and out keep isVisiable, and show
 * and hide keep isShow, so repeated calls never fire a callback twice.
 */
package com.fenlero.android.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class LazyFragment extends BaseFragment {
    protected boolean isPrepare = false;
    protected boolean isShow = false;
    protected boolean isVisiable = false;
    /**
     * True until the first onResume, which reports the fragment as visible through
     * setUserVisibleHint instead of calling show directly.
     */
    protected boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);

    }


    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
            setUserVisibleHint(true);
        } else {
            // Later resumes restore onShow only if the fragment was still marked visible when it
            // paused.
            if (isVisiable)
                show();
        }
    }

    @Override
    final public void onPause() {
        super.onPause();
        if (isVisiable)
            hide();

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        setUserVisibleHint(!hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isPrepare) {
            super.setUserVisibleHint(isVisibleToUser);
            if (getUserVisibleHint())
                in();
            else
                out();
        }
    }

    private void in() {
        if (!isVisiable) {
            isVisiable = true;
            onIn();
            show();
        }
    }

    private void out() {
        if (isVisiable) {
            isVisiable = false;
            onOut();
            hide();
        }
    }


    protected abstract void onIn();

    protected abstract void onOut();

    private void show() {
        if (!isShow) {
            isShow = true;
            onShow();
        }
    }

    private void hide() {
        if (isShow) {
            isShow = false;
            onHide();
        }
    }

    protected abstract void onShow();

    protected abstract void onHide();
}
