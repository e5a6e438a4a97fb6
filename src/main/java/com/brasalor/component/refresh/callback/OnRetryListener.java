/*
 * Single-method callback interface, so a lambda can supply onRetry.
 */
package com.brasalor.component.refresh.callback;

/**
 * 点击重试
 */
@FunctionalInterface
public interface OnRetryListener {

    void onRetry();
}
