package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.extensions.ToastKt;

import com.brasalor.R;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.DataLoader;
import com.brasalor.util.AppManager;

/**
 * Common base of the activities: the title bar (left button icon1, title, right button icon2),
 * toasts, the login helpers and a loading dialog. Clicks on icon1 close the screen.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /** Result of an activity started with {@link #startForResult}; called on RESULT_OK only. */
    public interface ActivityResultCallback {
        void onResult(Intent data);
    }

    /** Login state of the stored user, as {@link #getUserInfo()} answers it. */
    public static class UserState {
        private final String phone;

        UserState(String phone) {
            this.phone = phone;
        }

        public boolean isLogin() {
            return phone != null && phone.length() > 0;
        }

        public String getPhone() {
            return phone;
        }

        public String getTel() {
            return phone;
        }
    }

    protected DataLoader dataLoader;
    protected LoadingDialog loadingDialog;
    private final SparseArray<ActivityResultCallback> resultCallbacks = new SparseArray<ActivityResultCallback>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataLoader = DataLoader.getInstance(this);
        loadingDialog = new LoadingDialog(this);
        AppManager.addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // LoadingDialog.dismiss skips a finishing activity, so the dialog is closed directly.
        if (loadingDialog.isShowing()) {
            loadingDialog.dialog.dismiss();
        }
        AppManager.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.icon1) {
            finish();
        }
    }

    public BaseApplication getApp() {
        return (BaseApplication) getApplication();
    }

    // ---- title bar ----

    /**
     * Sets the title, the left button's icon and, when rightIcon is above 0, the right button's icon.
     */
    protected void setupTitleBarWithRight(String title, int leftIcon, int rightIcon) {
        setupTitleBar(title, leftIcon, rightIcon);
    }

    protected void setupTitleBarByRes(int titleRes, int leftIcon, int rightIcon) {
        setupTitleBar(getString(titleRes), leftIcon, rightIcon);
    }

    protected void setupTitleBar(String title, int leftIcon, int rightIcon) {
        // The title view itself: an overriding setTitleText (SimpleWebViewActivity's) reads views
        // its subclass finds only after setContentView.
        TextView titleView = findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
        View left = findViewById(R.id.icon1);
        if (left != null) {
            if (leftIcon > 0 && left instanceof ImageView) {
                ((ImageView) left).setImageResource(leftIcon);
            }
            left.setOnClickListener(this);
        }
        View right = findViewById(R.id.icon2);
        if (right != null && rightIcon > 0) {
            if (right instanceof ImageView) {
                ((ImageView) right).setImageResource(rightIcon);
            } else if (right instanceof TextView) {
                ((TextView) right).setCompoundDrawablesWithIntrinsicBounds(0, 0, rightIcon, 0);
            }
            right.setVisibility(View.VISIBLE);
            right.setOnClickListener(this);
        }
    }

    public void setTitleText(String title) {
        TextView titleView = findViewById(R.id.title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    protected void setTitleRes(int titleRes) {
        setTitleText(getString(titleRes));
    }

    // ---- toasts ----

    public void showLongToast(String msg) {
        ToastKt.showToast(this, msg, 3500);
    }

    public void showShortToast(String msg) {
        ToastKt.showToastShort(this, msg);
    }

    public void showMessage(String msg) {
        ToastKt.showToastShort(this, msg);
    }

    /** Shows msg for duration milliseconds. */
    public void showToast(String msg, long duration) {
        ToastKt.showToast(this, msg, (int) duration);
    }

    public void showToastRes(int msgRes) {
        ToastKt.showToastResource(this, msgRes);
    }

    // ---- loading ----

    public void showNetHint() {
        loadingDialog.show();
    }

    public void hideNetHint() {
        loadingDialog.dismiss();
    }

    public void showLoading() {
        showNetHint();
    }

    public void hideLoading() {
        hideNetHint();
    }

    protected void logError(String msg) {
        Log.e(getClass().getSimpleName(), msg);
    }

    // ---- login ----

    public boolean isLoggedIn() {
        return getApp().isLoggedIn();
    }

    public UserState getUserInfo() {
        return new UserState(isLoggedIn() ? getApp().getUsername() : null);
    }

    /** Opens the login page for a result with requestCode. */
    protected void startLogin(int requestCode) {
        startActivityForResult(new Intent(this, LoginActivity.class), requestCode);
    }

    /** Opens the login page for a result with requestCode unless the user is logged in. */
    protected void requireLogin(int requestCode) {
        if (!isLoggedIn()) {
            startLogin(requestCode);
        }
    }

    /** Opens the login page; its result comes back with request code 0. */
    protected void requestLogin() {
        startLogin(0);
    }

    /**
     * Opens the login page for a result with requestCode; callback runs when it returns RESULT_OK,
     * if the subclass's onActivityResult calls super.
     */
    public void startForResult(int requestCode, ActivityResultCallback callback) {
        resultCallbacks.put(requestCode, callback);
        startLogin(requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultCallback callback = resultCallbacks.get(requestCode);
        if (callback != null) {
            resultCallbacks.remove(requestCode);
            if (resultCode == RESULT_OK) {
                callback.onResult(data);
            }
        }
    }
}
