/*
 * Static UI helpers shared by activities: dialogs, keyboard control, status bar styling, margin
 * and dp-to-pixel helpers, popups, and management of the car RecyclerView. Dialog results go back
 * through listeners or a ConfirmCallback, while popups and the list switch report to the caller
 * through Handler messages. switchListMode reads the "isCardView" preference, installs either a
 * one-column list or a two-column grid adapter, saves the opposite mode, and sends the cars from
 * the old adapter to the handler so the caller can refill the new one. Popup helpers dim the
 * activity window or size the popup to the visible screen area.
 */
package com.brasalor.util;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brasalor.R;
import com.brasalor.adapter.CarListAdapter;
import com.brasalor.adapter.CarListAdapter3;
import com.brasalor.adapter.CarListSource;
import com.brasalor.adapter.TVAdapter;
import com.brasalor.data.CarInfo;
import com.brasalor.data.DataLoader;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UiUtils {
    public static void showCallDialog(Activity activity) {
        // Skipped for a finishing activity, because showing a dialog on a window that is going
        // away can throw.
        if (!activity.isFinishing()) {
            MessageDialogBuilder builder = new MessageDialogBuilder(activity);
            String tel = DataLoader.getTel();
            String msg = MessageFormat.format("确定拨打:{0}吗？\n(在拨号界面直接拨号即可)", tel);
            builder.setMessage(msg);
            builder.setTitle("联系我们");
            builder.setPositiveListener(v -> {
                // The number is read again at click time rather than reused from the message.
                // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                // placed here.
                Intent expIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + DataLoader.getTel()));
                try {
                    activity.startActivity(expIntent);
                } catch (Exception e) {
                    Toast.makeText(activity, "未找到系统拨号页面", Toast.LENGTH_SHORT).show();
                }
            });
            builder.create().show();
        }
    }

    public static void setTopMargin(View view, int margin) {
        // Does nothing when the layout params are not MarginLayoutParams, including when they are
        // null. requestLayout is needed because changing the params in place does not trigger a
        // new layout. setLeftMargin and setRightMargin work the same way.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).topMargin = margin;
            view.requestLayout();
        }
    }

    /**
     * Takes back what was just typed into a field whose text broke its pattern: the count characters at start go and the
     * cursor stays where they were, e.g. "12.345" typed at the end becomes "12.34" with the cursor at 5. With no count
     * known (0), the last character goes and the cursor is put at the end. Setting the text runs the field's watcher
     * again with the shortened value.
     */
    public static void dropTyped(EditText field, String text, int start, int count) {
        // With count 0 the text must not be empty, otherwise substring(0, -1) throws; with count
        // above 0, start + count must not exceed the text length.
        String kept = count > 0 ? text.substring(0, start) + text.substring(start + count) : text.substring(0, text.length() - 1);
        field.setText(kept);
        field.setSelection(count > 0 ? start : kept.length());
    }

    public static void shake(View view) {
        // Plays the shake animation for one second on the given view.
        YoYo.AnimationComposer animatorResId = YoYo.with(Techniques.Shake);
        animatorResId.duration(1000L);
        animatorResId.playOn(view);
    }

    public static void showKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 获取指定位置的view，如果已加载则直接获取，防止重复加载
     */
    public static View getListItemView(int position, ListView listView) {
        // The visible range runs from the first visible position through the attached child count;
        // for example, first 10 with 5 children covers 10 to 14, so position 12 maps to child 2.
        int firstListItemPosition = listView.getFirstVisiblePosition();
        int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            // Outside the visible range, the adapter builds a new view with no convertView; that
            // view is not attached to the list.
            return listView.getAdapter().getView(position, null, listView);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    public static void hideKeyboard(View view) {
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Uses the view's window token, so the view should be attached to the window whose
            // keyboard is to close.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void openUrl(Activity activity, String str) {
        // Does nothing unless CommonUtils.hasValue accepts the URL; a missing browser produces a
        // toast rather than an exception.
        if (CommonUtils.hasValue(str)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(str));
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                Toast.makeText(activity, "未找到系统浏览器", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public static void setTransparentStatusBar(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        // 状态栏透明化
        int sdkInt = Build.VERSION.SDK_INT;
        // On Lollipop and later, content is laid out behind the status bar and the bar is made
        // transparent. KitKat only gets the translucent flag, and older versions are left
        // unchanged.
        if (sdkInt >= Build.VERSION_CODES.LOLLIPOP) {
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void setLightStatusBar(Activity activity, Boolean on) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // 只有安卓6之后才支持
            return;
        }
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        int originVisibility = decorView.getSystemUiVisibility();
        // on is a Boolean, so unboxing a null throws here. OR-ing or masking out the single flag
        // keeps every other visibility flag as it was.
        if (on) {
            decorView.setSystemUiVisibility(originVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decorView.setSystemUiVisibility(originVisibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR));
        }
    }

    private static void setWindowAlpha(Activity activity, float alpha) {
        // Changes the alpha of the whole activity window; showPopupList uses this to dim the
        // screen behind its popup and to restore it.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 显示弹出列表
     */
    public static PopupWindow showPopupList(Activity activity, List<Object> listData, Handler handler) {
        LayoutInflater mLayoutInflater = LayoutInflater.from(activity);
        View layout = mLayoutInflater.inflate(R.layout.popup_list, null);
        // Full screen width and content height. The window is dimmed to 0.6 now, and the dismiss
        // listener puts it back to 1.0.
        final PopupWindow popupWindow = new PopupWindow(layout, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);
        //背景透明
        setWindowAlpha(activity, 0.6f);
        //监听透明度
        popupWindow.setOnDismissListener(() -> setWindowAlpha(activity, 1.0f));
        // The close button sends message 16 with no object to the caller's handler, then dismisses
        // the popup, which in turn restores the window alpha.
        layout.findViewById(R.id.iv_close_save_delete_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = handler.obtainMessage(16, null);
                msg.sendToTarget();
                popupWindow.dismiss();
            }
        });

        // Outside-touch dismissal is paired with a background drawable so that a touch outside the
        // popup closes it.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        ListView list = (ListView) layout.findViewById(R.id.tv_list);
        // The adapter receives the same handler, so list items can also report back through it.
        ListAdapter listAdapter = new TVAdapter(activity, listData, handler);
        list.setAdapter(listAdapter);
        popupWindow.setAnimationStyle(R.style.bottom_popup_pull_anim_style);
        // Anchored to the bottom of the decor view, with the slide style set just above.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    public static void setListBackground(View viewToUpdate) {
        viewToUpdate.setBackgroundResource(R.drawable.bg_new);
    }

    public static void setCardBackground(View view) {
        view.setBackgroundResource(R.drawable.card_corner_bg);
    }

    private static void setupListLayout(Context context, ImageView buttonToUpdate, RecyclerView listView) {
        // The button shows the card icon while the list layout is active, and the grid layout puts
        // the list icon back. A new CarListAdapter3 replaces the old adapter, so any cars must be
        // handed over separately.
        buttonToUpdate.setImageDrawable(context.getResources().getDrawable(R.drawable.card_icon));
        listView.setLayoutManager(new LinearLayoutManager(context));
        CarListAdapter3 adapter3 = new CarListAdapter3(context);
        listView.setAdapter(adapter3);
        listView.setPadding(0,0,0,0);
    }

    public static void setupGridLayout(Activity activity, ImageView buttonToUpdate1, RecyclerView listView) {
        // Two columns with a new CarListAdapter. The left padding is 15 dp in pixels, truncated,
        // so density 2.0 gives 30 px.
        Context context = activity;
        Resources res = context.getResources();
        Drawable listIcon = res.getDrawable(R.drawable.list_icon);
        buttonToUpdate1.setImageDrawable(listIcon);

        GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        listView.setLayoutManager(layoutManager);
        CarListAdapter carListAdapter = new CarListAdapter(activity);
        listView.setAdapter(carListAdapter);
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        listView.setPadding((int) (15 * metrics.density), 0, 0, 0);
    }

    public static void switchListMode(Activity activity, DataLoader dataLoader, ImageView
            imageView, RecyclerView recyclerView, Handler handler) {
        // Fades the list out over 200 ms; the swap below is posted with the same 200 ms delay so
        // it runs once the fade ends.
        YoYo.AnimationComposer animatorResId = YoYo.with(Techniques.FadeOutLeft);
        animatorResId.duration(200L);
        animatorResId.playOn(recyclerView);

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // The cars are taken from the current adapter before it is replaced, so they can
                // be passed on to the new one. The adapter must implement CarListSource, otherwise
                // the cast throws.
                CarListSource carListSource = (CarListSource) recyclerView.getAdapter();
                List<CarInfo> cars = carListSource.getCars();
                String isCardView = dataLoader.load(activity, "isCardView", "cardView");
                // "cardView", the default, switches to the list layout and stores "listView";
                // "listView" switches to the grid and stores "cardView". Any other stored value
                // changes nothing, but the message and the fade-in still happen.
                switch (isCardView) {
                    case "cardView": {
                        setupListLayout(activity, imageView, recyclerView);
                        dataLoader.save(activity, "isCardView", "listView");
                        break;
                    }
                    case "listView": {
                        setupGridLayout(activity, imageView, recyclerView);
                        dataLoader.save(activity, "isCardView", "cardView");
                        break;
                    }
                }
                // Message 26 carries the old adapter's cars to the caller, whose handler is
                // expected to load them into the new adapter.
                handler.obtainMessage(26, cars).sendToTarget();
                YoYo.AnimationComposer animatorResId = YoYo.with(Techniques.FadeInLeft);
                animatorResId.duration(200L);
                animatorResId.playOn(recyclerView);
            }
        };
        // The runnable runs on the handler's thread, which must be the UI thread because it
        // changes views.
        handler.postDelayed(runnable, 200);
    }

    public static void appendNewCars(RecyclerView listView, List<CarInfo> cars) {
        // Null or empty input does nothing. Otherwise this mutates the caller's list, so it must
        // support removal: each car the adapter already holds, found with contains and therefore
        // equals, is removed and only the rest are appended. For example, adapter [A, B] with
        // input [A, C] appends C and leaves the caller's list as [C].
        if (cars != null && cars.size() != 0) {
            CarListSource carListAdapter = (CarListSource) listView.getAdapter();

            for (Iterator<CarInfo> iterator = cars.iterator(); iterator.hasNext(); ) {
                CarInfo carInfo = iterator.next();
                if (carListAdapter.getCars().contains(carInfo)) {
                    // Removal goes through the iterator, which is what lets the list shrink during
                    // the loop without a ConcurrentModificationException.
                    iterator.remove();
                }
            }
            carListAdapter.appendCars(cars);
        }
    }

    public static void clearAdapter(RecyclerView recyclerView) {
        // The adapter must implement CarListSource, otherwise the cast throws.
        CarListSource carListSource = (CarListSource) recyclerView.getAdapter();
        carListSource.clear();
    }

    public static void showSortLabel(Map<String, String> param, TextView labelToUpdate, ImageView sortToUpdate) {
        // Only the first key with a value decides the label, checked in this order: post date,
        // price, mileage, registration date, reduce rate, value sort, then default.
        String vprSort = param.get("vprSort");
        String postDateSort = param.get("postDateSort");
        String priceSort = param.get("priceSort");
        String mileSort = param.get("mileSort");
        String regDateSort = param.get("regDateSort");
        String reduceRate = param.get("reduceRate");

        // Color and icon are set in every case, including the default label.
        labelToUpdate.setTextColor(0xFFFF6600);
        sortToUpdate.setImageResource(R.drawable.sorticon);
        if (CommonUtils.hasValue(postDateSort)) {
            // 最新发布
            labelToUpdate.setText("最新发布");
        } else if (CommonUtils.hasValue(priceSort)) {
            // Only "desc" picks the highest-price label; any other value, such as "asc", picks the
            // lowest.
            if (priceSort.equals("desc")) {
                labelToUpdate.setText("价格最高");
            } else {
                labelToUpdate.setText("价格最低");
            }
        } else if (CommonUtils.hasValue(mileSort)) {
            // 里程最短
            labelToUpdate.setText("里程最短");
        } else if (CommonUtils.hasValue(regDateSort)) {
            // 车龄最短
            labelToUpdate.setText("车龄最短");
        } else if (CommonUtils.hasValue(reduceRate)) {
            labelToUpdate.setText("降幅最高");
        } else if (CommonUtils.hasValue(vprSort)) {
            labelToUpdate.setText("性价比高");
        } else {
            labelToUpdate.setText("默认排序");
        }
    }

    /**
     * Both buttons call the same listener and then dismiss, so the listener tells them apart by
     * the clicked view. With showConfirm false, only the cancel button is shown. Touching outside
     * closes the dialog without calling the listener.
     */
    public static void showConfirmDialog(Context context, boolean showConfirm, final View.OnClickListener listener) {
        final Dialog dialog = new Dialog(context, R.style.Dialogstyle);
        dialog.setContentView(R.layout.pub_dialog);
        TextView btConfirm = (TextView) dialog.findViewById(R.id.bt_delete_confirm);
        TextView btCancel = (TextView) dialog.findViewById(R.id.bt_delete_cancel);

        btConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        if (!showConfirm) {
            btConfirm.setVisibility(View.GONE);
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    public static DisplayMetrics getScreenMetrics(Context context) {
        // get the screen metrics
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Reads the metrics of the default display through the window service.
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int dipToPx(Context context, float dip) {
        DisplayMetrics metrics = getScreenMetrics(context);
        // Adding 0.5 before the cast rounds positive values to the nearest pixel; for example, 15
        // dp at density 1.5 gives 22.5 + 0.5, which becomes 23.
        return (int) (dip * metrics.density + 0.5f);
    }

    public static float dipToPxFloat(Context context, float dip) {
        DisplayMetrics metrics = getScreenMetrics(context);
        // The same conversion without rounding, for callers that need fractional pixels.
        return dip * metrics.density;
    }

    public static void setLeftMargin(View view, int leftMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).leftMargin = leftMargin;
            view.requestLayout();
        }
    }

    public static void setRightMargin(View view, int rightMargin) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin = rightMargin;
            view.requestLayout();
        }
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        // Taken as the top edge of the decor view's visible display frame.
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    public static void focusAndShowKeyboard(EditText editText) {
        // Focuses the field and forces the keyboard open, then moves the cursor to the end of the
        // existing text.
        editText.setFocusable(true);
        editText.requestFocus();
        InputMethodManager m = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        m.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        editText.setSelection(editText.getText().length());
    }

    /**
     * 显示自定义view
     * @param customizedView 自定义view
     */
    public static void showToastView(Context context, View customizedView) {
        // A short, centered toast that shows the caller's view in place of the default text
        // layout.
        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(customizedView);
        toast.show();
    }

    public static SpannableString buildStyledText(String text, int textColor, int textSize) {
        // The color spans the whole text. The size is applied only when textSize is above 0 and is
        // read as dp because the span's dip flag is true, so 14 means 14 dp.
        SpannableString spanText = new SpannableString(text);
        spanText.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (textSize > 0)
            spanText.setSpan(new AbsoluteSizeSpan(textSize, true), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    public static void showPopupBelow(PopupWindow popupWin, View refView) {
        int version = Build.VERSION.SDK_INT;
        // Below API 24, the popup drops down from the anchor's bottom-left corner.
        if (version < Build.VERSION_CODES.N) {
            /**兼容7.0以下*/
            popupWin.showAsDropDown(refView);
        } else {
            // On API 24 exactly, the popup is placed at screen x 0, just under the anchor's bottom
            // edge, using screen coordinates.
            if (Build.VERSION.SDK_INT == 24) {
                int[] location = new int[2];
                refView.getLocationOnScreen(location);
                int x = 0 + location[0];
                popupWin.showAtLocation(refView, Gravity.NO_GRAVITY,
                        0, location[1] + refView.getHeight());

            } else {
                // On API 25 and later, the popup is also given an explicit height that fills the
                // space from below the anchor to the bottom of the visible frame.
                int[] location = new int[2];
                refView.getLocationOnScreen(location);
                int x = 0 + location[0];
                int y = location[1] + refView.getHeight();
                Rect rect = new Rect();
                // 获得Rect(左, 上, 右, 下)
                refView.getRootView().getWindowVisibleDisplayFrame(rect);
                int statusHeight = getStatusBarHeight((Activity) refView.getContext());
                // For example, a frame with top 63 and bottom 1920, a status bar height of 63 and
                // y 400 gives 1920 - 63 + 63 - 400 = 1520.
                int popHeight = rect.bottom - rect.top + statusHeight - y;
                popupWin.setHeight(popHeight);
                popupWin.showAtLocation(refView, Gravity.NO_GRAVITY,
                        0, y);
                // Recomputes the height on every layout pass, for example when the keyboard
                // shrinks the visible frame, so the popup keeps filling the space below the
                // anchor.
                refView.getRootView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (!popupWin.isShowing()) {
                            // The listener removes itself on the first layout pass after the popup
                            // is gone.
                            refView.getRootView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            return;
                        }
                        Rect rect = new Rect();
                        // 获得Rect(左, 上, 右, 下)
                        refView.getRootView().getWindowVisibleDisplayFrame(rect);
                        int statusHeight = getStatusBarHeight((Activity) refView.getContext());//状态栏的高度
                        int popHeight = rect.bottom - rect.top + statusHeight - y;
                        popupWin.setHeight(popHeight);
                        popupWin.update(0, y, rect.right - rect.left, popHeight);
                    }
                });
            }
        }
    }


    /**
     * 弹出提示框
     *
     * @param title           标题
     * @param content         内容
     * @param hideNegative    是否隐藏取消按钮
     * @param negativeButtom  取消按钮的标题
     * @param positiveButtom  确认按钮的标题
     * @param confirmCallback 用户点击按钮的回调
     */
    public static void showAlert(String title, String content, boolean hideNegative, String negativeButtom, String positiveButtom,
                                 Context activity, final ConfirmCallback confirmCallback) {
        // The same as showAlertDialog with noCancel false, so back and outside touches can still
        // close the dialog.
        showAlertDialog(title, false, content, hideNegative, negativeButtom, positiveButtom, activity, confirmCallback);
    }

    /**
     * 弹出提示框
     *
     * @param title           标题
     * @param noCancel        是否禁止取消对话框
     * @param content         内容
     * @param hideNegative    是否隐藏取消按钮
     * @param negativeButtom  取消按钮的标题
     * @param positiveButtom  确认按钮的标题
     * @param confirmCallback 用户点击按钮的回调
     */
    public static void showAlertDialog(String title, boolean noCancel, String content, boolean hideNegative, String negativeButtom, String positiveButtom,
                                       Context activity, final ConfirmCallback confirmCallback) {
        // Texts replace the layout's defaults only when the arguments have a value; otherwise the
        // defaults from the layout stay.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyDialogStyle);
        final View layout = LayoutInflater.from(activity).inflate(R.layout.mydialog, null);

        TextView titleView = ((TextView) layout.findViewById(R.id.tv_dialog_title));
        if (CommonUtils.hasValue(title))
            titleView.setText(title);
        TextView contentView = (TextView) layout.findViewById(R.id.tv_dialog_content);
        if (CommonUtils.hasValue(content))
            contentView.setText(content);

        TextView resolve = ((TextView) layout.findViewById(R.id.tv_dialog_resolve));
        if (!CommonUtils.isEmptyString(positiveButtom))
            resolve.setText(positiveButtom);

        if (!CommonUtils.isEmptyString(negativeButtom))
            ((TextView) layout.findViewById(R.id.tv_dialog_reject)).setText(negativeButtom);

        if(hideNegative)
            layout.findViewById(R.id.tv_dialog_reject).setVisibility(View.GONE);


        builder.setView(layout);
        AlertDialog dialog = builder.create();
        // noCancel blocks dismissal by back press and outside touch, which leaves the buttons as
        // the only way out.
        if (noCancel) {
            dialog.setCancelable(false);
        }
        dialog.show();
        // Listeners are attached after show; this works because the views already exist in the
        // inflated layout.
        resolve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback may open
                // another dialog.
                dialog.dismiss();
                confirmCallback.onConfirm();
            }
        });
        layout.findViewById(R.id.tv_dialog_reject).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmCallback.onCancel();
            }
        });
    }


    /**
     * Each button click calls exactly one of these two methods; closing the dialog by back press
     * or an outside touch calls neither.
     */
    public interface ConfirmCallback {
        void onConfirm();
        void onCancel();
    }
}
