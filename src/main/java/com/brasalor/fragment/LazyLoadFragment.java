package com.brasalor.fragment;

import a.k.a.b_2;

import android.os.Bundle;

import com.brasalor.component.LoadingDialog;
import com.brasalor.data.DataLoader;

public class LazyLoadFragment extends b_2 {
   protected DataLoader dataLoader;
    protected LoadingDialog loadingDialog;
    private boolean isVisibleToUser = false;
    private boolean pendingLoad = false;

    protected void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);
        dataLoader = DataLoader.getInstance(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
    }

    protected void k() {
        super.k();
        if (this.isVisibleToUser) {
            this.pendingLoad = true;
        }
    }

    protected void l() {
        super.l();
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
