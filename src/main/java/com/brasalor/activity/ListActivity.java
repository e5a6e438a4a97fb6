/*
 * Shows a paged list of articles or recommended apps, picked by the "type" extra, and loads
 * further pages as the user scrolls down to the footer. onCreate builds the optional header and
 * the footer, then setupByType picks the title, adapter and click handling and starts the first
 * fetch. Each fetch runs on a worker thread that reads the page and type fields and posts its
 * result to handler15. On the main thread, handler15 appends to items, refreshes the adapter and
 * clears the loading flag. When the screen is opened from home, the first article received is
 * taken out of the list and shown in the header instead.
 */
package com.brasalor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasalor.activity.webview.SimpleWebViewActivity;
import com.brasalor.adapter.AppListAdapter;
import com.brasalor.adapter.ArticleListAdapter;
import com.brasalor.component.LoadingDialog;
import com.brasalor.data.AppInfo;
import com.brasalor.data.Article;
import com.brasalor.data.RestResult;
import com.brasalor.util.CommonUtils;

import java.util.ArrayList;

/**
 * 文章或者应用列表，可用于后续文章类型列表等
 */
public class ListActivity extends BaseActivity  {

    private ListView listView;
    /**
     * Assigned only by setupByType, and only for a recognised value; the scroll listener and
     * loadArticles both branch on it.
     */
    private String type;

    private ImageView loadMoreIcon;
    private TextView loadMoreText;

    //是否第一次加载( 新闻才用)
    private boolean firstLoad = true;

    //当前已加载的项
    private ArrayList items = new ArrayList();
    //当前已加载的页数
    private int page = 1;
    /**
     * Cleared once a page comes back empty, which stops the scroll listener from asking for
     * further pages.
     */
    private boolean hasMore = true;
    //是否正在加载更多
    private boolean loading = false;
    //单独的数据加载框
    private LoadingDialog loadingDialog3;
    /**
     * Assigned only when the screen is opened from home, and used only under that same check in
     * the handler.
     */
    private TextView headerTitle;

    /**
     * Taken from the first item of the first non-empty article page when opened from home; it
     * stays null until then, which onClick checks before opening it.
     */
    private Article headerArticle;

    /**
     * Runs on the main thread and receives worker results: what 0 carries an error message, 1 a
     * page of articles and 2 a page of apps. Unless the activity is finishing, every path ends by
     * clearing loading and dismissing the dialog, so another page can be requested.
     */
    Handler handler15 =new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Once the activity is finishing, the result is dropped without touching any view.
            if (isFinishing()){
                return true;
            }

            switch (msg.what) {
                case 0:
                    // Undoes the increment made by the scroll listener, so the next scroll to the
                    // bottom asks for the same page again. For example, if page 2 fails, page goes
                    // back to 1, and the retry increments it to 2.
                    page--;
                    showLongToast((String) msg.obj);
                    break;
                case 1:
                    ArrayList<Article> articles = (ArrayList<Article>) msg.obj;
                    // An empty page is taken as the end of the data: the spinner is stopped and
                    // hidden and the footer says that everything is loaded.
                    if (articles.size() == 0){
                        hasMore = false;
                        loadMoreIcon.clearAnimation();
                        loadMoreIcon.setVisibility(View.GONE);
                        loadMoreText.setText( "全部文章已加载");
                    } else {
                        items.addAll(articles);

                        //第一次进来加载
                        if (isFromHome()){
                            // firstLoad makes sure that only the very first item ever received
                            // becomes the header; later pages are appended whole. The title is set
                            // again on every page, but it only changes the first time.
                            if (firstLoad){
                                headerArticle = (Article) items.get(0);
                                items.remove(0);
                                firstLoad = false;
                            }
                            headerTitle.setText(headerArticle.getTitle());
                        }

                        // Because a footer view, and possibly a header, was added, ListView wraps
                        // the adapter set in setupByType in a HeaderViewListAdapter. The real
                        // adapter, which was built with items, must be unwrapped before it can be
                        // notified.
                        BaseAdapter adapter = (BaseAdapter)
                                ((HeaderViewListAdapter)listView.getAdapter())
                                        .getWrappedAdapter();

                        adapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    ArrayList<AppInfo> apps = (ArrayList<AppInfo>) msg.obj;
                    if (apps.size() == 0){
                        hasMore = false;
                        loadMoreIcon.clearAnimation();
                        loadMoreIcon.setVisibility(View.GONE);
                        loadMoreText.setText( "全部应用已加载");
                    } else {
                        items.addAll(apps);
                        BaseAdapter adapter1 = (BaseAdapter)
                                ((HeaderViewListAdapter)listView.getAdapter())
                                        .getWrappedAdapter();

                        adapter1.notifyDataSetChanged();
                    }
                    break;
            }

            // Reset here rather than in each case, so a failure, an empty page and a filled page
            // all re-enable the scroll listener.
            loading = false;
            loadingDialog3.dismiss();
            return false;
        }
    });



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list);

        listView = (ListView) findViewById(R.id.list);

        //头部
        initHeader();

        //底部
        View view1 = getLayoutInflater().inflate(R.layout.item_foot, null);
        loadMoreIcon = (ImageView) view1.findViewById(R.id.loadMoreIcon);
        loadMoreText = (TextView) view1.findViewById(R.id.loadMoreText);
        // The footer is added before setupByType sets the adapter, which is what makes the list
        // wrap it in the HeaderViewListAdapter the handler expects.
        listView.addFooterView(view1);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //如果停止滚动，并且是最后一条，则加载更多
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1) && hasMore && !loading){
                    loading = true;
                    // The page is bumped before the worker starts, and the worker reads the field,
                    // so the request asks for the next page. With page 1 already shown, the first
                    // scroll fetches page 2.
                    page++;
                    switch (type) {
                        case "car_friend":
                        case "inspect":
                            loadArticles();
                            break;
                        case "apps":
                            loadAppList();
                            break;
                    }

                    // The spinner and loading text are restored only when the icon is gone, which
                    // is how the handler leaves it after an empty page.
                    if (loadMoreIcon.getVisibility() == View.GONE){
                        loadMoreIcon.setVisibility(View.VISIBLE);

                        Animation animation = AnimationUtils.loadAnimation(ListActivity.this, R.anim.loading);
                        loadMoreIcon.startAnimation(animation);
                        loadMoreText.setText( "拼命加载中...");
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        // Must follow initHeader and the footer setup, since it sets the adapter and starts the
        // first load that the handler routes into these views.
        setupByType();

        findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Adds the header only when opened from home, so headerTitle and the header image's click
     * listener exist only in that case, matching the isFromHome check in the handler.
     */
    private void initHeader(){
        View headerView = View.inflate(this,
                R.layout.item_list_advertisement,null);
        ImageButton backButton = (ImageButton) findViewById(R.id.back);
        if (isFromHome()){
            listView.addHeaderView(headerView);

            TextView enterButton = (TextView) headerView.findViewById(R.id.text_button);
            headerTitle = ((TextView) headerView.findViewById(R.id.textview));

            headerView.findViewById(R.id.imageview).setOnClickListener(this);
        }
    }

    /**
     * Configures the title, adapter, item clicks and footer text for articles (car_friend,
     * inspect) or apps. A missing type shows an empty-list title and a toast; an unrecognised type
     * configures nothing.
     */
    private void setupByType() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        loadingDialog3 = new LoadingDialog(this);
        if (type != null){
            switch (type) {
                case "car_friend":
                    this.type = type;
                    // The fetch starts before the adapter is set, but its result is handled only
                    // after this main-thread call returns, so the adapter is in place by then.
                    loadArticles();

                    loadingDialog3.show();
                    setupTitleBarWithRight("车友驿站", R.drawable.share, 0);
                    listView.setAdapter(new ArticleListAdapter(this, items));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // getItemAtPosition goes through the wrapping adapter; header and
                            // footer rows added without data yield null and are ignored here.
                            Article article = (Article) parent.getItemAtPosition(position);
                            if (article == null){
                                return;
                            }

                            // Items without a URL do nothing when tapped.
                            if (CommonUtils.hasValue(article.getUrl())){
                                Intent intent = new Intent(ListActivity.this, SimpleWebViewActivity.class);
                                intent.putExtra("title", article.getTitle());
                                intent.putExtra("url", article.getUrl());
                                startActivity(intent);
                            }
                        }
                    });
                    loadMoreText.setText( "全部文章已加载");
                    break;
                case "inspect":
                    this.type = type;
                    loadArticles();

                    loadingDialog3.show();
                    setupTitleBarWithRight("图说故事", R.drawable.share, 0);
                    listView.setAdapter(new ArticleListAdapter(this, items));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Article article = (Article) parent.getItemAtPosition(position);
                            if (article == null){
                                return;
                            }

                            if (CommonUtils.hasValue(article.getUrl())){
                                Intent intent = new Intent(ListActivity.this, SimpleWebViewActivity.class);
                                intent.putExtra("title", article.getTitle());
                                intent.putExtra("url", article.getUrl());
                                startActivity(intent);
                            }
                        }
                    });
                    loadMoreText.setText( "全部文章已加载");
                    break;
                case "apps":
                    this.type = type;
                    loadAppList();

                    loadingDialog3.show();
                    setupTitleBarWithRight("应用推荐", R.drawable.share, 0);
                    listView.setAdapter(new AppListAdapter(this, items));
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            AppInfo app = (AppInfo) parent.getItemAtPosition(position);
                            if (app == null){
                                return;
                            }

                            if (CommonUtils.hasValue(app.getUrl())){
                                Intent intent = new Intent(ListActivity.this, SimpleWebViewActivity.class);
                                intent.putExtra("title", app.getName());
                                intent.putExtra("url", app.getUrl());
                                startActivity(intent);
                            }
                        }
                    });
                    loadMoreText.setText( "全部应用已加载");
                    break;
            }
        } else {
            setupTitleBarWithRight("无列表", R.drawable.share, 0);
            showLongToast("无列表数据");
        }

    }

    /**
     * True only when the "come" extra is exactly "home"; the empty check also covers a missing
     * extra.
     */
    private boolean isFromHome() {
        Intent intent = getIntent();
        return !TextUtils.isEmpty(intent.getStringExtra("come"))
                && intent.getStringExtra("come").equals("home");
    }

    /**
     * Fetches the current page of apps on a worker thread and posts it as what 2, or posts the
     * error message as what 0.
     */
    private void loadAppList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result = dataLoader.getAppList(page);
                if (result.isSuccess()){
                    handler15.obtainMessage(2, result.getData()).sendToTarget();
                } else {
                    handler15.obtainMessage(0, result.getMessage()).sendToTarget();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.icon1:
            case R.id.back:
                finish();
                break;
            // The header article exists only after the first article page has arrived on a screen
            // opened from home.
            case R.id.imageview:
                if (headerArticle != null && CommonUtils.hasValue(headerArticle.getUrl())){
                    Intent intent = new Intent(this, SimpleWebViewActivity.class);
                    intent.putExtra("title", headerArticle.getTitle());
                    intent.putExtra("url", headerArticle.getUrl());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Both article types share this loader: "inspect" requests category 2 and any other type
     * category 1. The page is read when the worker runs.
     */
    private void loadArticles() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RestResult result;
                if ("inspect".equals(type)){
                    result = dataLoader.getArticle(page, 2);
                } else {
                    result = dataLoader.getArticle(page, 1);
                }
                if (result.isSuccess()){
                    handler15.obtainMessage(1, result.getData()).sendToTarget();
                } else {
                    handler15.obtainMessage(0, result.getMessage()).sendToTarget();
                }
            }
        }).start();
    }
}
