/*
 * Shows the signed-in user's sell-car history as a list, or an empty or sign-in prompt in its
 * place. loadSellCarList checks sign-in, then fetches the records on a worker thread through
 * SellCarListTask, which posts the outcome to a Handler that fills the list, shows the empty state
 * or shows the network hint. Coming back from sign-in with request code 1000, and tapping reload
 * or retry, all call loadSellCarList again.
 */
package com.brasalor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brasalor.R;
import com.brasalor.activity.BaseActivity;
import com.brasalor.adapter.SellCarHistoryAdapter;
import com.brasalor.application.BaseApplication;
import com.brasalor.component.NetHintView;
import com.brasalor.data.RestResult;
import com.brasalor.util.ThreadUtils;

import java.text.MessageFormat;
import java.util.List;

public class SellCarRecordFragment extends BaseListFragment {

    private LinearLayout contentLayout2;

    private TextView emptyTextView;
    private TextView footerTextView;
    private View footerView;

    @Override
    public void hideLoadingPlaceholder() {
        // INVISIBLE keeps the placeholder's space in the layout, while showContent uses GONE to
        // remove it.
        tipView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showContent() {
        super.showContent();
        tipView.setVisibility(View.GONE);
    }

    @Override
    protected void showEmptyState() {
        super.showEmptyState();
        // emptyTextView is first looked up here, which is why loadSellCarList calls showEmptyState
        // before setting its own text.
        emptyTextView = (TextView) findView(R.id.empty_view);
        emptyTextView.setText("您还没有卖车记录哟");
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case 1000:
                loadSellCarList();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reload:
            case R.id.tv_retry:
                loadSellCarList();
                break;
            case R.id.tv_goto_login:
                // The sign-in result comes back to onActivityResult with code 1000, which reloads
                // the list.
                requireLogin(1000);
                break;
        }
    }

    public void loadSellCarList() {

        // Assumes the host activity is a BaseActivity; a signed-out user gets a sign-in prompt
        // instead of a request.
        BaseApplication application = (BaseApplication) ((BaseActivity) getActivity()).getApplication();
        // 已登录
        if (application.isLoggedIn()) {
            netHintView.showLoading();
            ThreadUtils.execute(new SellCarListTask());
        } else {
            showEmptyState();
            emptyTextView.setText("您需要登录后才能查看卖车历史哦~");
            TextView gotoLogin = (TextView) findView(R.id.tv_goto_login);
            gotoLogin.setText("立即登录");
            gotoLogin.setOnClickListener(this);
            gotoLogin.setVisibility(View.VISIBLE);
        }
    }

    class SellCarListTask implements Runnable {

        @Override
        public void run() {
            // Message 1 carries the record list, message 0 the server's error text.
            RestResult res = dataLoader.getSellCarListByTel();

            if (res.isSuccess()) {
                handler.obtainMessage(1, res.getData()).sendToTarget();
            } else {
                handler.obtainMessage(0, res.getMessage()).sendToTarget();
            }
        }
    }

    @Override
    public void onPositionSelected(int position) {
        // The value is used as a record count: 0 shows the empty state, and 3 fills the footer
        // saying these are the 3 recent sell records.
        if (position == 0)
            showEmptyState();
        else
            footerTextView.setText(MessageFormat.format("以上是您近期的{0}条卖车记录", String.valueOf(position)));
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message m) {
            FragmentActivity context = getActivity();
            if (context == null)
                return;

            // The network hint is hidden before every message, then case 0 may show it again.
            netHintView.setVisibility(View.GONE);

            switch (m.what) {
                case 0:
                    String msg = (String) m.obj;
                    // Only this exact network error text shows the retry hint; any other error
                    // text appears as a toast.
                    if ("网络开小差了，请检查网络！".equals(msg)) {
                        netHintView.showContent();
                    } else {
                        showToast(msg);
                    }
                    break;

                case 1:
                    List sellCarInfos = (List) m.obj;
                    int count = sellCarInfos.size();
                    if (count == 0) {
                        showEmptyState();
                        emptyTextView.setText("您还没有卖车记录哟");
                    } else {
                        showContent();

                        SellCarHistoryAdapter adapter = new SellCarHistoryAdapter(context, sellCarInfos);
                        listView.setAdapter(adapter);
                        onPositionSelected(count);

                        // The footer is added only once, so repeated loads do not stack extra
                        // footers.
                        if (listView.getFooterViewsCount() == 0)
                            listView.addFooterView(footerView, null, false);
                    }

                default:
                    break;
            }
        }
    };

    private NetHintView netHintView;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        super.initContent(savedInstanceState);
        setContentLayout(2131427801);

        findContentViews();
        contentLayout2 = (LinearLayout) findView(R.id.layout_list);
        contentLayout2.setVisibility(View.GONE);

        footerView = LayoutInflater.from(getActivity()).inflate(
                R.layout.layout_load_listview_footer, null);
        footerTextView = (TextView) footerView
                .findViewById(R.id.tv_loadmore_state);
        netHintView = (NetHintView) findView(R.id.net_hint_view);
        netHintView.setBadReloadClick(this);


        // The loading tip is looked up in the host activity, not in this fragment's views.
        tipView = (TextView) getActivity().findViewById(
                R.id.tv_loading_data);
        listView = (ListView) findView(R.id.loadmore_list);

        // The list loads as soon as the views are set up.
        loadSellCarList();
    }
}
