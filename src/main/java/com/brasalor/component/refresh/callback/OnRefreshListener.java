/*
 * Single-method callback interface, so a lambda can supply onRefresh.
 */
package com.brasalor.component.refresh.callback;

@FunctionalInterface
public interface OnRefreshListener {

    void onRefresh();
}
