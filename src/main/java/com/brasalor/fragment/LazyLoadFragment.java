package com.brasalor.fragment;

import com.shizhefei.fragment.LazyFragment;

import android.os.Bundle;

import com.brasalor.component.LoadingDialog;
import com.brasalor.data.DataLoader;

public class LazyLoadFragment extends LazyFragment {
   protected DataLoader dataLoader;
    protected LoadingDialog loadingDialog;
    private boolean isVisibleToUser = false;
    private boolean pendingLoad = false;

    protected void onCreateViewLazy(Bundle savedInstanceState) {
        dataLoader = DataLoader.getInstance(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        super.onCreateViewLazy(savedInstanceState);   // last: the content it makes may start loads that use dataLoader
    }

    protected void onResumeLazy() {
        super.onResumeLazy();
        if (this.isVisibleToUser) {
            this.pendingLoad = true;
        }
    }

    protected void onPauseLazy() {
        super.onPauseLazy();
        if (this.pendingLoad) {
            this.pendingLoad = false;
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
    }

    public void onMessage(String message) {
    }

}
