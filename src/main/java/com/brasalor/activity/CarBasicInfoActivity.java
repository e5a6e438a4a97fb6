/*
 * Shows one car listing in two swipeable pages and drives the actions around it: favoriting with a
 * remark, phone calls, installment purchase and viewing appointments. onCreate builds the pages
 * from the car id in the launching intent and calls loadCarDetail. The parsed CarBaseInfo is
 * posted over EventBus, and together with three city lists fetched on worker threads it decides,
 * in updateSellerState, which footer sections and button labels appear. Worker threads never touch
 * views; they post numbered messages to messageHandler, which updates the UI on the main thread.
 * Button labels double as commands: setActionLabel writes a string resource into a label and
 * handleTextAction maps the clicked label's text back to an action, so the two must stay in step.
 */
package com.brasalor.activity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.event.EventType;
import app.network.ApiClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.example.umengsocial.ShareUtil;
import com.google.android.material.tabs.TabLayout;
import com.brasalor.R;
import com.brasalor.application.BaseApplication;
import com.brasalor.application.Car300Application;
import com.brasalor.component.LoadingDialog;
import com.brasalor.component.NetHintView;
import com.brasalor.data.AppointmentResultBean;
import com.brasalor.data.CarBaseInfo;
import com.brasalor.data.CityInfo;
import com.brasalor.data.Data;
import com.brasalor.data.DataLoader;
import com.brasalor.data.GetFavoriteResultBean;
import com.brasalor.data.RestResult;
import com.brasalor.fragment.CarBasicInfoFragment;
import com.brasalor.fragment.CarConfigFragment;
import com.brasalor.util.AnalyticsReporter;
import com.brasalor.util.CommonUtils;
import com.brasalor.util.HtmlCacheManager;
import com.brasalor.util.JsonUtils;
import com.brasalor.util.MessageDialogBuilder;
import com.brasalor.util.ThreadUtils;

import rx.Subscriber;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * loadingDialog, dataLoader and helpers such as isLoggedIn, requireLogin, showLongToast and
 * onClick's super handler are inherited from BaseActivity and used here without being declared.
 */
public class CarBasicInfoActivity extends BaseActivity
{

    /**
     * Created on the main thread while the activity is constructed, so handleMessage runs on the
     * main looper. Worker threads send it a message code plus an optional obj instead of touching
     * views themselves.
     */
    private Handler messageHandler = new Handler()
    {

        @Override
        public void handleMessage( Message msg )
        {
            // Messages can still arrive after the screen has started closing, when views and
            // dialogs should no longer change.
            if ( CarBasicInfoActivity.this.isFinishing() )
            {
                return;
            }
            // Every message code dismisses the loading dialog, including the city-list results, so
            // any worker reply ends the spinner that toggleFavorite started.
            loadingDialog.dismiss();
            switch ( msg.what )
            {
            // Code 0 carries a String in obj, either a server message or a fixed text, and shows
            // it as a long toast.
            case 0:
                String message = (String) msg.obj;
                showLongToast( message );
                break;
            // Codes 1 and 2 switch labels and icon to the favorited or not-favorited look;
            // checkFavorite sends them after a status query, FavoriteToggleTask after a change.
            case 1:
                updateFavoriteState( true );
                break;
            case 2:
                updateFavoriteState( false );
                // unfavoriting is set only by a successful delete in FavoriteToggleTask, so a code
                // 2 that comes from a plain status check leaves the count alone.
                if ( unfavoriting )
                {
                    carInfo.setFavorite_count( carInfo.getFavorite_count() - 1 );
                    // The stored count is decremented with no floor while the display is clamped:
                    // a count of 3 becomes 2 and shows "2", a count of 0 becomes -1 in carInfo but
                    // shows "0".
                    if ( carInfo.getFavorite_count() < 1 )
                    {
                        favoriteCountView.setText( "0" );
                    }
                    else
                    {
                        favoriteCountView.setText( String.valueOf( carInfo.getFavorite_count() ) );
                    }
                    // Cleared so that a later code 2 from checkFavorite does not decrement the
                    // count a second time.
                    unfavoriting = false;
                }
                break;
            case 4:
                // The saved flag defaults to "true", so the first successful appointment shows a
                // one-time dialog and then stores "false"; later ones show a toast and send
                // message 15 to this handler.
                Boolean mOrderSuccess = Boolean.parseBoolean( dataLoader.load( CarBasicInfoActivity.this, "show_ordercar_notice",
                        "true" ) );
                if ( mOrderSuccess == true )
                {
                    MessageDialogBuilder builder = new MessageDialogBuilder( CarBasicInfoActivity.this );
                    builder.setMessage( "您已成功提交买车预约，请等待客服致电。" );
                    builder.setTitle( "预约买车成功" );
                    builder.hideButtons();
                    builder.setPositiveText( "我知道了" );
                    builder.create().show();
                    dataLoader.save( CarBasicInfoActivity.this, "show_ordercar_notice", "false" );
                }
                else
                {
                    showLongToast( "卖车预约已提交" );
                    sendEmptyMessage( 15 );
                }
                break;
            // Code 5 follows a successful add in FavoriteToggleTask and arrives before code 1; it
            // opens the remark dialog and raises the shown count by one.
            case 5:
                showRemarkDialog();
                // 收藏+1
                carInfo.setFavorite_count( carInfo.getFavorite_count() + 1 );
                // 收藏数量显示
                favoriteCountView.setText( String.valueOf( carInfo.getFavorite_count() ) );
                break;
            case 7:
                toggleFavorite();
                break;
            // Codes 81, 82 and 99 each replace one city list with the worker's RestResult data and
            // re-run updateSellerState; a null result or null data keeps the previous list.
            case 81:
                RestResult result = (RestResult) msg.obj;
                if ( result != null && result.getData() != null )
                {
                    appointmentCities = (ArrayList<CityInfo>) result.getData();
                    updateSellerState();
                }
                break;
            case 82:
                RestResult instresult = (RestResult) msg.obj;
                if ( instresult != null && instresult.getData() != null )
                {
                    installmentCities = (ArrayList<CityInfo>) instresult.getData();
                    updateSellerState();
                }
                break;
            case 83:
                // Code 83 is the addComment result; a null result and an unsuccessful one both
                // show the failure text and leave the remark dialog open.
                RestResult addresult = (RestResult) msg.obj;
                if ( addresult == null || !addresult.isSuccess() )
                {
                    showLongToast( getResources().getString( R.string.addremark_faluser ) );
                }
                else
                {
                    if ( remarkDialog != null )
                    {
                        remarkDialog.dismiss();
                    }
                    showLongToast( getResources().getString( R.string.addremark_successuser ) );
                    // Builds a CarInfo holding only the car id and the remark text still in the
                    // dialog's edit field. The payload is set on the shared event constant before
                    // posting, so subscribers read whatever was set last.
                    com.brasalor.data.CarInfo remarked = new com.brasalor.data.CarInfo();
                    remarked.setCarID( carInfo.getId() );
                    remarked.setComments( ( (EditText) remarkDialog.findViewById( R.id.update_edit_text ) ).getText().toString() );
                    EventType.Event.FAVORITE_REMARK_REFRESH.setPayload( remarked );
                    EventBus.getDefault().post( EventType.Event.FAVORITE_REMARK_REFRESH );
                }
                break;
            // Code 99 comes from loadAppointmentCities and fills buyCities, while code 81 from
            // loadBuyCities fills appointmentCities; updateSellerState reads buyCities for its
            // dealer check.
            case 99:
                RestResult retainresult = (RestResult) msg.obj;
                if ( retainresult != null && retainresult.getData() != null )
                {
                    buyCities = (ArrayList<CityInfo>) retainresult.getData();
                    updateSellerState();
                }
                break;
            }
        }
    };

    /**
     * Application object cast to Car300Application in onCreate; showPhoneDialog reads the login
     * state and username from it.
     */
    private BaseApplication session;
    /**
     * Mirror of the server's favorite state for this car, written by worker threads in
     * checkFavorite and FavoriteToggleTask and read by FavoriteToggleTask to choose between add
     * and delete.
     */
    private boolean favorited = false;
    /**
     * Car id from the launching intent's "id" extra; it forms the detail URL and is passed to both
     * fragments as "LineID".
     */
    private String carId;
    /**
     * Parsed detail from loadCarDetail; it stays null until the first successful reply, which is
     * why the click paths check it.
     */
    CarBaseInfo carInfo;
    /**
     * Set as soon as any favorite toggle starts; back navigation then returns RESULT_OK to the
     * caller.
     */
    private boolean submitting = false;

    /**
     * True from a successful delete until the handler processes the code 2 that follows it.
     */
    boolean unfavoriting = false;
    ViewPager viewPager;
    TabLayout tabLayout;
    FragmentPagerAdapter pagerAdapter;
    FragmentManager fragmentManager;
    /**
     * Index into pageTitles of the visible page, kept by switchPage for the page start and end log
     * lines.
     */
    private int currentPage = 0;

    private LinearLayout priceLayout, tipLayout, priceInfoLayout, footerLayout, installmentLayout, contentLayout;
    private TextView contactView, appointmentView, orderView, bookView;
    private ImageView favoriteIcon, callIcon;
    private ImageButton shareButton;
    private NetHintView netHintView;

    private TextView favoriteCountView;

    /**
     * Chooses the call dialog: true dials the number from DataLoader.getTel(), false dials the
     * car's own tel. Only updateSellerState changes it.
     */
    private Boolean callMode = false;

    /**
     * Each list starts empty rather than null, so updateSellerState can run before any fetch
     * returns and then treats every city as absent.
     */
    private ArrayList<CityInfo> buyCities = new ArrayList<CityInfo>();
    private ArrayList<CityInfo> appointmentCities = new ArrayList<CityInfo>();
    private ArrayList<CityInfo> installmentCities = new ArrayList<CityInfo>();

    /**
     * City name read from the detail JSON; empty or null makes updateSellerState return without
     * touching the layout.
     */
    private String cityName = null;

    /**
     * Value of the "fromNotify" extra, stored only when it has a value.
     */
    private String notifyFrom;

    /**
     * Parallel lists indexed by page: fragments[i] is shown under pageTitles[i], with 0 the basic
     * info page and 1 the configuration page.
     */
    List<Fragment> fragments = new ArrayList<Fragment>();
    List<String> pageTitles = new ArrayList<String>();

    /**
     * Opens TipActivity for the loaded car and does nothing before carInfo exists. Reached
     * directly when logged in, or from onActivityResult after login request 11 succeeds.
     */
    private void openTip()
    {
        if ( carInfo == null )
        {
            return;
        }
        Intent intent = new Intent( this, TipActivity.class );
        intent.putExtra( "carId", carInfo.getId() );
        startActivity( intent );
    }

    /**
     * Phone number accepted by showPhoneDialog and sent by sendRequest; a retry from the result
     * dialog reuses it unchanged.
     */
    private String contactTel;

    /**
     * Kept as fields so listeners and the handler can dismiss them; each show call replaces the
     * previous reference.
     */
    AlertDialog remarkDialog;
    AlertDialog phoneDialog;
    AlertDialog resultDialog;

    /**
     * Posts the viewing appointment with the entered phone, the car's city code and id. The
     * request runs on an io scheduler and the callbacks on the main thread, so they may show
     * dialogs directly.
     */
    private void sendRequest()
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put( "contact_tel", contactTel );
        params.put( "city", carInfo.getCity() );
        params.put( "car_id", carInfo.getId() );

        ApiClient.postForm( true, ApiClient.TYPE_NEWCAR, "buy_car/order", params )
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe( new Subscriber<JsonObject>()
                {

                    @Override
                    public void onNext( JsonObject response )
                    {
                        Gson gson = new Gson();
                        // Only the status flag of the reply is used: true shows the success
                        // layout, false the layout for a repeated application.
                        AppointmentResultBean resultBean = gson.fromJson( response.toString(),
                                AppointmentResultBean.class );
                        if ( resultBean.isStatus() )
                        {
                            AnalyticsReporter.getInstance().bookCarViewing( "预约成功" );
                            showResultDialog( R.layout.fragment_success_pay_off_layout );
                        }
                        else if ( !resultBean.isStatus() )
                        {
                            AnalyticsReporter.getInstance().bookCarViewing( "重复申请" );
                            showResultDialog( R.layout.fragment_faild_pay_off_layout );
                        }
                    }

                    // A failed request shows the error layout instead of either result.
                    @Override
                    public void onError( Throwable e )
                    {

                        showResultDialog( R.layout.fragment_err_pay_off_layout );
                    }

                    @Override
                    public void onCompleted()
                    {

                    }
                } );
    }

    /**
     * Looks up the price, footer and favorite views; it must run after setContentView and before
     * bindClickListeners, which dereferences these fields.
     */
    private void bindViews()
    {
        priceLayout = (LinearLayout) findViewById( R.id.price_layout );
        contactView = (TextView) findViewById( R.id.contact_text );
        appointmentView = (TextView) findViewById( R.id.appointment_text );
        tipLayout = (LinearLayout) findViewById( R.id.tip_layout );
        orderView = (TextView) findViewById( R.id.order_text );
        TextView priceHintView = (TextView) findViewById( R.id.price_hint_text );
        priceInfoLayout = (LinearLayout) findViewById( R.id.price_info_hint_layout );
        footerLayout = (LinearLayout) findViewById( R.id.footer_layout );
        bookView = (TextView) findViewById( R.id.book_text );
        installmentLayout = (LinearLayout) findViewById( R.id.installment_layout );

        LinearLayout favoriteLayout = (LinearLayout) findViewById( R.id.lay_favorite );
        favoriteIcon = (ImageView) findViewById( R.id.btn_favorite );

        LinearLayout callLayout = (LinearLayout) findViewById( R.id.lay_call );
        callIcon = (ImageView) findViewById( R.id.btn_call );

        favoriteCountView = (TextView) findViewById( R.id.favorite_count );

        contentLayout = (LinearLayout) findViewById( R.id.content_layout );

    }

    /**
     * Registers this activity as click listener. Order, book and share are then made unclickable,
     * because setOnClickListener turns clickable back on, and enableButtons re-enables them once
     * the detail has loaded. shareButton must already be found in onCreate before this runs.
     */
    private void bindClickListeners()
    {
        shareButton.setOnClickListener( this );
        contactView.setOnClickListener( this );
        orderView.setOnClickListener( this );
        bookView.setOnClickListener( this );
        favoriteIcon.setOnClickListener( this );
        callIcon.setOnClickListener( this );
        orderView.setClickable( false );
        bookView.setClickable( false );
        shareButton.setClickable( false );
        findViewById( R.id.tip_button ).setOnClickListener( this );
    }

    /**
     * Runs on a ThreadUtils worker and flips the server favorite state according to favorited. Add
     * success sends 5 then 1, so the remark dialog opens and the labels switch; delete success
     * marks unfavoriting and sends a toast then 2, which lowers the count. Any failure sends code
     * 0 with the server message.
     */
    private class FavoriteToggleTask implements Runnable
    {

        @Override
        public void run()
        {
            if ( !favorited )
            {
                // Reports the favoriting before the request, with price in 万 from formatMegabytes
                // and the tel with commas shown as 转, so the event is sent even when the add
                // fails.
                AnalyticsReporter.getInstance().collectCar( carInfo.getBrand_name(),
                        CommonUtils.findCarLevelMain( carInfo.getModelInfo().getLevel() ), carInfo.getSeries_name(),
                                   HtmlCacheManager.formatMegabytes( (float) carInfo.getPrice() ) + "万", carInfo.getCityName(), carInfo.getId(),
                        carInfo.getSource_name(), carInfo.getTel() == null ? "" : carInfo.getTel().replace( ",", "转" ), getCityId() );
                RestResult result = dataLoader.addFavorite( carInfo.getId(), carInfo.getTel() );
                if ( result.isSuccess() )
                {
                    favorited = true;
                    messageHandler.obtainMessage( 5 ).sendToTarget();
                    messageHandler.obtainMessage( 1 ).sendToTarget();
                }
                else
                {
                    messageHandler.obtainMessage( 0, result.getMessage() ).sendToTarget();
                }
            }
            else if ( favorited )
            {
                RestResult result = dataLoader.deleteFavorite( carInfo.getId() );
                if ( result.isSuccess() )
                {
                    favorited = false;
                    unfavoriting = true;
                    messageHandler.obtainMessage( 0, "取消收藏" ).sendToTarget();
                    messageHandler.obtainMessage( 2 ).sendToTarget();
                }
                else
                {
                    messageHandler.obtainMessage( 0, result.getMessage() ).sendToTarget();
                }
            }

        }
    }

    /**
     * Shows the loading dialog, which the first handler message dismisses, and starts the toggle
     * off the main thread. Callers must have checked login and that carInfo is loaded.
     */
    private void toggleFavorite()
    {
        submitting = true;
        loadingDialog.setMessage( "提交中" );
        loadingDialog.show();
        ThreadUtils.execute( new FavoriteToggleTask() );
    }

    /**
     * Opens BookCarActivity with type 0; no car data is passed along.
     */
    private void openBookCar()
    {
        Intent intent = new Intent( this, BookCarActivity.class );
        intent.putExtra( "bookCarActivityType", 0 );
        intent.putExtra( "last_class_name", "CarBasicInfoActivity" );

        startActivity( intent );
    }

    /* 对结果进行处理 */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        // Every fragment gets the result first, whatever the codes, so requests the fragments
        // started still complete even when this activity ignores the result.
        for ( int i = 0; i<fragments.size(); i++ )
        {
            pagerAdapter.getItem( i ).onActivityResult( requestCode, resultCode, data );
        }
        if ( resultCode != RESULT_OK )
        {
            return;
        }
        switch ( requestCode )
        {
        // login requested before favoriting
        case 10:
            // After login the favorite state is queried with auto-toggle on: if the car is not yet
            // favorited, checkFavorite sends code 7 and the favorite the user asked for is made.
            if ( carInfo != null )
            {
                checkFavorite( carInfo.getId(), true );
            }
            EventType.Event event = EventType.Event.NOTIFY_REMIND_BASIC_FRAGMENT;
            EventBus.getDefault().post( event );
            break;
        // login requested before opening the tip page
        case 11:
            openTip();
            break;
        }
    }

    /**
     * Matches the back icons in onClick: RESULT_OK is returned only after a favorite toggle, so
     * the caller can tell that favorites may have changed.
     */
    @Override
    public void onBackPressed()
    {
        if ( submitting )
        {
            setResult( Activity.RESULT_OK );
        }
        finish();
    }

    @Override
    public void onClick( View v )
    {
        // Ids not listed fall to the default and, like every case except the back icons, continue
        // to super.onClick.
        switch ( v.getId() )
        {
        case R.id.btn_favorite:
            onFavoriteClick();
            break;
        case R.id.btn_call:
            showCallDialog( callMode );
            break;
        // The back icons return before super.onClick, so the base handler never sees them after
        // finish.
        case R.id.icon1:
        case R.id.back_iv:
            if ( submitting )
            {
                setResult( Activity.RESULT_OK );
            }
            finish();
            return;
        case R.id.share_button:
            if ( carInfo == null )
            {
                return;
            }
            String shareTitle = carInfo.getModel_name();
            String sharedContent = "我刚刚在易选二手车看到一款 " + carInfo.getModel_name();
            ShareUtil.showShareWindow( this, carInfo.getShared_url(), shareTitle, carInfo.getPic_url(),
                    sharedContent );
            break;
        // The three footer labels carry no fixed action; handleTextAction picks one from the text
        // setActionLabel last wrote into them.
        case R.id.contact_text:
            handleTextAction( contactView.getText().toString() );
            break;
        case R.id.order_text:
            handleTextAction( orderView.getText().toString() );
            break;
        case R.id.book_text:
            handleTextAction( bookView.getText().toString() );
            break;
        // Retry from the network hint view re-runs the detail request.
        case R.id.reload:
        case R.id.failed_icon:
            loadCarDetail();
            break;
        case R.id.tip_button:
            if ( isLoggedIn() )
            {
                openTip();
            }
            else
            {
                // Request code 11 is handled in onActivityResult, which opens the tip page after a
                // successful login.
                requireLogin( 11 );
            }
            break;
        default:
            break;
        }
        super.onClick( v );
    }

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_carinfo );
        session = (Car300Application) getApplication();
        // The dialog must exist before any handler message arrives, since every message dismisses
        // it.
        loadingDialog = new LoadingDialog( this );
        setupTitleBarWithRight( "车源详情", R.drawable.backbtn, R.drawable.overflow );
        findViewById( R.id.back_iv ).setOnClickListener( this );
        shareButton = (ImageButton) findViewById( R.id.share_button );
        netHintView = (NetHintView) findViewById( R.id.netHintView );
        netHintView.setBadReloadClick( this );
        Intent intent = getIntent();
        // Only a non-empty fromNotify is kept; onDestroy compares it with "notify".
        if(CommonUtils.hasValue(intent.getStringExtra("fromNotify"))){
            notifyFrom = intent.getStringExtra("fromNotify");
        }
        carId = intent.getStringExtra( "id" );
        judgeFlag = intent.getStringExtra("Judge");

        subFlag = intent.getStringExtra("subFlag");
        bindViews();
        bindClickListeners();
        tabLayout = (TabLayout) findViewById( R.id.tablayout );
        viewPager = (ViewPager) findViewById( R.id.view_pager );
        // FragmentPagerAdapter builds its fragment tags from the pager's view id, so the id is
        // fixed here before the adapter is attached.
        viewPager.setId( R.id.simple_fragment );
        // A limit of 4 exceeds the two pages, so both fragments stay alive while the user swipes.
        viewPager.setOffscreenPageLimit( 4 );
        tabLayout.setTabsFromPagerAdapter( pagerAdapter );
        tabLayout.setBackgroundColor( getResources().getColor( R.color.background_gray ) );
        viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled( int position, float positionOffset, int positionOffsetPixels )
            {
            }

            @Override
            public void onPageScrollStateChanged( int state )
            {
            }

            // switchPage logs the change first; pages 0 and 1 then each send their own tab
            // analytics event.
            @Override
            public void onPageSelected( int position )
            {
                switchPage( position );
                if ( position == 0 )
                {
                    AnalyticsReporter.getInstance().carSourceDetailTabDimension("基本信息tab");
                }
                else if ( position == 1 )
                {
                    AnalyticsReporter.getInstance().carSourceDetailTabDimension("车辆配置tab");
                }
            }
        } );
        fragmentManager = getSupportFragmentManager();
        // The adapter reads fragments and pageTitles live, so both lists must be filled before
        // setAdapter below and kept the same length.
        pagerAdapter = new FragmentPagerAdapter( fragmentManager )
        {
            @Override
            public int getCount()
            {
                return fragments.size();
            }

            @Override
            public Fragment getItem( int position )
            {
                return fragments.get( position );
            }

            @Override
            public CharSequence getPageTitle( int position )
            {
                return pageTitles.get( position );
            }
        };
        pageTitles.add( "基本信息" );
        pageTitles.add( "车辆配置" );
        // Both fragments receive the same car id under "LineID" in their arguments.
        Fragment basicInfoFragment = new CarBasicInfoFragment();
        Bundle arguments = new Bundle();
        arguments.putString( "LineID", carId );
        basicInfoFragment.setArguments( arguments );
        fragments.add( basicInfoFragment );
        Fragment configFragment = new CarConfigFragment();
        Bundle carconfArguments = new Bundle();
        carconfArguments.putString( "LineID", carId );
        configFragment.setArguments( carconfArguments );
        fragments.add( configFragment );
        viewPager.setAdapter( pagerAdapter );
        tabLayout.setupWithViewPager( viewPager );

        // Guarded because EventBus throws when the same subscriber registers twice.
        if(!EventBus.getDefault().isRegistered( this )){
            EventBus.getDefault().register( this );
        }

        // Started last because its callback touches the views bound above and posts BASE_CAR_INFO
        // to the registered subscribers.
        loadCarDetail();


    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A screen opened with fromNotify set to "notify" opens NaviActivity when it is
        // destroyed; a rotation's recreation closes nothing.
        if("notify".equals(notifyFrom) && !isChangingConfigurations()){
            startActivity(new Intent(this,NaviActivity.class));
        }
        EventBus.getDefault().unregister( this );
    }

    /**
     * Runs on the posting thread, EventBus's default mode. SWITCH_PAGE_VIEW must carry an Integer
     * page index, 0 or 1; NOTIFY_FAVORITE_BASIC_ACTIVITY re-reads the favorite state for a
     * logged-in user without the auto-toggle.
     */
    @Subscribe
    public void onEvent( EventType.Event event )
    {
        if ( EventType.Event.SWITCH_PAGE_VIEW == event )
        {
            viewPager.setCurrentItem( (Integer) event.getPayload() );
        }
        if ( EventType.Event.NOTIFY_FAVORITE_BASIC_ACTIVITY == event )
        {
            if ( isLoggedIn() )
            {
                if ( carInfo != null )
                {
                    if ( carInfo.getId() != null )
                    {
                        checkFavorite( carInfo.getId(), false );
                    }
                }
            }
        }
    }
    @Override
    protected void onPause()
    {
        super.onPause();
        // currentPage must be a valid index into pageTitles for these log lines.
        Log.e( "pager", "end" + pageTitles.get( currentPage ) );
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Log.e( "pager", "start" + pageTitles.get( currentPage ) );

    }
    /**
     * Compares the label text, ignoring case, with each string resource setActionLabel writes:
     * check_phone opens the phone dialog, installment_buy the installment page, collect and
     * cancel_collect toggle the favorite, call opens the call dialog, and book_car reports
     * analytics then opens booking. Empty or unmatched text does nothing.
     */
    private void handleTextAction( String text )
    {
        if ( CommonUtils.isEmptyString( text ) )
        {
            return;
        }
        else if ( text.equalsIgnoreCase( getResources().getString( R.string.check_phone ) ) )
        {
            showPhoneDialog();
        }
        else if ( text.equalsIgnoreCase( getResources().getString( R.string.installment_buy ) ) )
        {
            openInstallment();
        }
        else if ( text.equalsIgnoreCase( getResources().getString( R.string.collect_text ) )
                || text.equalsIgnoreCase( getResources().getString( R.string.cancel_collect_text ) ) )
        {
            onFavoriteClick();
        }
        else if ( text.equalsIgnoreCase( getResources().getString( R.string.call ) ) )
        {
            showCallDialog( callMode );
        }
        else if ( text.equalsIgnoreCase( getResources().getString( R.string.book_car ) ) )
        {
            AnalyticsReporter.getInstance().enterBuyHelpService(carInfo.getCityName(), carInfo.getBrand_name(),
                    CommonUtils.findCarLevelMain(carInfo.getModelInfo().getLevel()), HtmlCacheManager.formatMegabytes((float) carInfo.getPrice())+"万",
                    carInfo.getSeries_name(), "车源详情底部按钮");
            openBookCar();
        }
    }

    /**
     * A logged-out user is sent to login with code 10; onActivityResult then re-checks the state
     * and completes the favorite.
     */
    private void onFavoriteClick()
    {
        if ( carInfo == null )
        {
            return;
        }
        if ( isLoggedIn() )
        {
            toggleFavorite();
        }
        else
        {
            requireLogin( 10 );
            AnalyticsReporter.getInstance().userLogin("车源详情收藏车辆时登录");
        }
    }

    /**
     * carInfo.getCity() is parsed as an int city code to look up the city name, so it must be
     * numeric text or parseInt throws.
     */
    private void openInstallment()
    {
        Intent intent = new Intent( this, InstallmentBuyActivity.class );
        intent.putExtra( "source", "android_basic_info" );
        intent.putExtra( "carName", carInfo.getModel_name() );
        intent.putExtra( "price", carInfo.getPrice() );
        intent.putExtra( "city", Data.getCityName( Integer.parseInt( carInfo.getCity() ) ) );
        intent.putExtra( "carId", carInfo.getId() );
        intent.putExtra("brandName", carInfo.getBrand_name());
        intent.putExtra("carSeries",carInfo.getSeries_name());
        intent.putExtra("carLevel", CommonUtils.findCarLevelMain(carInfo.getModelInfo().getLevel()));
        intent.putExtra("carPrice", HtmlCacheManager.formatMegabytes((float) carInfo.getPrice()) + "万");
        intent.putExtra("flag", "carBasicInfoActivity");
        intent.putExtra("last_class_name", "CarBasicInfoActivity");
        startActivity( intent );
    }

    /**
     * Called once the detail has loaded; it undoes the setClickable(false) calls in
     * bindClickListeners.
     */
    private void enableButtons()
    {
        orderView.setClickable( true );
        bookView.setClickable( true );
        shareButton.setClickable( true );
    }

    /**
     * Fetches on a plain thread and hands the RestResult to the handler as code 81, which stores
     * it in appointmentCities.
     */
    private void loadBuyCities()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                RestResult result = dataLoader.getBuyEnabledCityList();
                messageHandler.obtainMessage( 81, result ).sendToTarget();
            }
        } ).start();
    }

    /**
     * Result goes to code 99, which stores it in buyCities.
     */
    private void loadAppointmentCities()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                RestResult result = dataLoader.getAppointmentEnabledCityList();
                messageHandler.obtainMessage( 99, result ).sendToTarget();
            }
        } ).start();
    }

    /**
     * Chooses the footer layout from two flags. buyCity is true when cityName matches, ignoring
     * case, a city in buyCities and the seller type text is 商家; bookCity is true when cityName
     * matches a city in installmentCities. The outcome is one of three layouts, none, one or both
     * flags set.
     */
    private void updateSellerState()
    {
        // Evaluated before the guards, so carInfo must already be loaded when this runs.
        String source = CommonUtils.sellerTypeText( carInfo.getSeller_type() );
        // The lists start empty rather than null, so this guard mostly stops on a missing
        // cityName; the method runs again as each list arrives.
        if ( buyCities == null || CommonUtils.isEmptyString( cityName ) || installmentCities == null
                     || appointmentCities == null )
        {
            return;
        }
        boolean buyCity = false;
        boolean bookCity = false;
        for ( int i = 0; i<buyCities.size(); i++ )
        {
            if ( buyCities.get( i ).getCityName().equalsIgnoreCase( cityName ) )
            {
                if ( source.equals( "商家" ) )
                {
                    buyCity = true;
                    break;
                }
            }
        }
        for ( int i = 0; i<installmentCities.size(); i++ )
        {
            if ( installmentCities.get( i ).getCityName().equalsIgnoreCase( cityName ) )
            {
                bookCity = true;
                break;
            }
        }
        // Neither flag: the price area and appointment text are hidden, order is labeled collect
        // and book is labeled call.
        if ( !bookCity && !buyCity )
        {
            priceLayout.setVisibility( View.GONE );
            tipLayout.setVisibility( View.VISIBLE );
            priceInfoLayout.setVisibility( View.VISIBLE );
            appointmentView.setVisibility( View.GONE );
            footerLayout.setVisibility( View.VISIBLE );
            installmentLayout.setVisibility( View.GONE );
            setActionLabel( orderView, 4 );
            setActionLabel( bookView, 3 );

        }
        else if ( ( bookCity && !buyCity ) || ( !bookCity && buyCity ) )
        {
            priceLayout.setVisibility( View.VISIBLE );
            tipLayout.setVisibility( View.VISIBLE );
            priceInfoLayout.setVisibility( View.VISIBLE );
            appointmentView.setVisibility( View.VISIBLE );
            footerLayout.setVisibility( View.VISIBLE );
            installmentLayout.setVisibility( View.GONE );
            if ( !bookCity && buyCity )
            {
                setActionLabel( contactView, 1 );
                callMode = true;
            }
            else if ( bookCity && !buyCity )
            {
                setActionLabel( contactView, 2 );
                callMode = false;
            }
            setActionLabel( orderView, 4 );
            setActionLabel( bookView, 3 );
        }
        else if ( bookCity && buyCity )
        {
            priceLayout.setVisibility( View.VISIBLE );
            tipLayout.setVisibility( View.VISIBLE );
            priceInfoLayout.setVisibility( View.VISIBLE );
            appointmentView.setVisibility( View.VISIBLE );
            // Both flags: the footer holding order and book is hidden, so only contact and order
            // are relabeled, and the installment section is shown.
            footerLayout.setVisibility( View.GONE );
            installmentLayout.setVisibility( View.VISIBLE );
            callMode = true;
            setActionLabel( contactView, 1 );
            setActionLabel( orderView, 2 );
        }

    }

    /**
     * Result arrives as code 82 and fills installmentCities.
     */
    private void loadInstallmentCities()
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                RestResult result = dataLoader.loadInstlmentCity();
                messageHandler.obtainMessage( 82, result ).sendToTarget();
            }
        } ).start();
    }

    /**
     * Logs the end of the old page and the start of the new one before updating currentPage, so
     * the pairs line up with the pause and resume lines.
     */
    void switchPage( int position )
    {
        Log.e( "pager", "end" + pageTitles.get( currentPage ) );
        Log.e( "pager", "start" + pageTitles.get( position ) );
        currentPage = position;
    }

    /**
     * Returns the logged-in username, or "0" when logged out; the analytics calls pass it as their
     * last argument.
     */
    public String getCityId()
    {
        if ( isLoggedIn() )
        {
            return getApp().getUsername();
        }
        else
        {
            return "0";
        }
    }
    /**
     * Shows the loading hint and fetches the detail for carId, with callbacks on the main thread.
     * A failure shows the hint view's content and hides the detail area; a reply is parsed,
     * broadcast, and used to start the city fetches and the favorite check.
     */
    void loadCarDetail()
    {
        netHintView.showHint( "加载中" );
        HashMap<String, String> params = new HashMap<>();
        ApiClient.getForm( false, ApiClient.TYPE_NEWCAR, "app/CarDetail/getInfo/" + carId, params ).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError( Throwable e ) {
                netHintView.showContent();
                contentLayout.setVisibility( View.GONE );
            }

            @Override
            public void onNext( JsonObject apiResponse ) {
                try {
                    // The detail object is the "success" member of the reply; its JSON text is
                    // parsed into CarBaseInfo and read again below for cityName.
                    String str = apiResponse.get( "success" ).toString();
                    carInfo = (CarBaseInfo) JsonUtils.parseObject( str, CarBaseInfo.class );
                    // 发送订阅统计反馈
                    if (subFlag != null && subFlag.equals("fromSub")) {
                        if (carInfo != null) {
                            AnalyticsReporter.getInstance().trackUserSubscription(carInfo.getBrand_name(), carInfo.getSeries_name());
                        }
                    }
                    EventType.Event event = EventType.Event.BASE_CAR_INFO;
                    event.setPayload( carInfo );
                    EventBus.getDefault().post( event );
                    // A missing cityName or a parse failure sets it to "", which keeps
                    // updateSellerState from changing the layout.
                    try {
                        JSONObject object = new JSONObject( str );
                        cityName = object.getString( "cityName" );
                    } catch ( Exception e ) {
                        cityName = "";
                    }
                    contentLayout.setVisibility( View.GONE );
                    // Each list is fetched only while it is empty, so a reload after a successful
                    // fetch reuses it. The updateSellerState call below usually sees empty lists,
                    // and the handler calls it again as results come in.
                    if (buyCities == null || buyCities.size() == 0) {
                        loadAppointmentCities();
                    }
                    if (appointmentCities == null || appointmentCities.size() == 0) {
                        loadBuyCities();
                    }
                    if (installmentCities == null || installmentCities.size() == 0) {
                        loadInstallmentCities();
                    }
                    updateSellerState();
                    if ( carInfo != null ) {
                        AnalyticsReporter.getInstance().trackUserBrowseHistory( carInfo.getSeries_name() );
                        dataLoader.saveCity( "CarBasicInfoActivityCity", carInfo.getCityName() );
                        // 获取收藏数量
                        if ( carInfo.getFavorite_count() > 0 ) {
                            favoriteCountView.setText( String.valueOf(carInfo.getFavorite_count()) );
                        } else {
                            favoriteCountView.setText( "0" );
                        }
                        enableButtons();
                        // Off the main thread: records the browsing history, waits in 100 ms steps
                        // until carId has a value, then asks for the favorite state without
                        // auto-toggle.
                        new Thread( new Runnable() {
                            @Override
                            public void run() {
                                dataLoader.addBrowseHistory( carInfo );
                                while ( !CommonUtils.hasValue( carId ) ) {
                                    try {
                                        Thread.sleep( 100 );
                                    } catch ( InterruptedException e ) {
                                    }
                                }
                                if ( isLoggedIn() ) {
                                    checkFavorite( carId, false );
                                }
                            }
                        } ).start();
                        // Both calls send the same fields except the new-car price, which is
                        // formatted in 万 when the listing has one and sent as an empty string
                        // otherwise.
                        if ( carInfo.getNewCarPriceBean().getPrice() != null ) {
                            AnalyticsReporter.getInstance().trackCarSourceDetailEntry( carInfo.getCityName(),
                                      carInfo.getBrand_name(),
                                    CommonUtils.findCarLevelMain( carInfo.getModelInfo().getLevel()),
                                    carInfo.getSeries_name(),
                                      HtmlCacheManager.formatMegabytes( (float) carInfo.getPrice() ) + "万",
                                      HtmlCacheManager.formatMegabytes( Float.parseFloat( carInfo.getNewCarPriceBean().getPrice() ) ) + "万",
                                    CommonUtils.buildCarSourceNames( carInfo.getCar_source() ),
                                    CommonUtils.sellerTypeText( carInfo.getSeller_type() ), judgeFlag,
                                       carInfo.getTel().replace( ",", "转" ), carInfo.getId(), getCityId());
                        }else{
                            AnalyticsReporter.getInstance().trackCarSourceDetailEntry( carInfo.getCityName(),
                                    carInfo.getBrand_name(),
                                    CommonUtils.findCarLevelMain( carInfo.getModelInfo().getLevel()),
                                    carInfo.getSeries_name(),
                                    HtmlCacheManager.formatMegabytes( (float) carInfo.getPrice() ) + "万",
                                    "",
                                    CommonUtils.buildCarSourceNames( carInfo.getCar_source() ),
                                    CommonUtils.sellerTypeText( carInfo.getSeller_type() ), judgeFlag,
                                    carInfo.getTel().replace( ",", "转" ), carInfo.getId(), getCityId());
                        }
                    }

                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                netHintView.setVisibility( View.GONE );
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                contentLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Opens the remark dialog for the just-favorited car. The confirm text is grey and unclickable
     * while the field is empty; confirming a non-empty remark calls addComment, whose code 83
     * result closes the dialog on success.
     */
    public void showRemarkDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate( R.layout.add_remark_layout, null );
        final TextView countText = (TextView) view.findViewById( R.id.count_tv );
        final TextView deleteButton = (TextView) view.findViewById( R.id.delete_button );
        final TextView lineText = (TextView) view.findViewById( R.id.update_button );
        final EditText updateEditText = (EditText) view.findViewById( R.id.update_edit_text );
        builder.setView( view );
        updateEditText.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
            }

            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                // The counter shows the current character count, so typing 12 characters shows
                // "12".
                countText.setText( s.length() + "" );
                if ( s.length() == 0 )
                {
                    lineText.setClickable( false );
                    lineText.setTextColor( getResources().getColor( R.color.btn_gray_color ) ); // 按钮不可用
                }
                else if ( s.length() > 0 )
                {
                    lineText.setClickable( true );
                    lineText.setTextColor( getResources().getColor( R.color.maincolor ) ); // 按钮可用
                }

            }
        } );
        remarkDialog = builder.create();
        remarkDialog.show();
        lineText.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                String text = updateEditText.getText().toString();
                if ( CommonUtils.isEmptyString( text ) )
                {
                    showLongToast( "备注不能为空" );
                }
                else
                {
                    if ( carInfo != null )
                    {
                        if ( !CommonUtils.isEmptyString( carInfo.getId() ) )
                        {
                            addComment( carInfo.getId(), text );
                        }
                    }
                }
            }
        } );
        // Set after setOnClickListener because that call makes the view clickable again; the text
        // watcher runs only on edits, so this starts the button disabled.
        lineText.setClickable( false );
        deleteButton.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                remarkDialog.dismiss();
            }
        } );
    }

    /**
     * Collects a phone number for a viewing appointment, prefilled with a logged-in user's
     * username. Empty or badly formatted input shows a hint and keeps the dialog open; a valid
     * number is stored in contactTel and sent by sendRequest.
     */
    public void showPhoneDialog()
    {
        AlertDialog.Builder phonebuilder = new AlertDialog.Builder( this );
        LayoutInflater inflater = getLayoutInflater();
        View myView = inflater.inflate( R.layout.input_phone_number_dialog, null );
        final TextView cancelTv = (TextView) myView.findViewById( R.id.delete_button );
        final TextView confirmTv = (TextView) myView.findViewById( R.id.update_button );
        final EditText phoneNumberEdt = (EditText) myView.findViewById( R.id.update_edit_text );
        final TextView inputHintTv = (TextView) myView.findViewById( R.id.input_hint_text );
        final ImageView delePhoneImg = (ImageView) myView.findViewById( R.id.delete_phonenumber_img );
        phonebuilder.setView( myView );
        if ( session.isLoggedIn() )
        {
            phoneNumberEdt.setText( session.getUsername() );
            delePhoneImg.setVisibility( View.VISIBLE );
        }
        phoneDialog = phonebuilder.create();
        phoneDialog.show();
        phoneNumberEdt.addTextChangedListener( new TextWatcher()
        {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after )
            {
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
            }

            @Override
            public void afterTextChanged( Editable s )
            {
                inputHintTv.setVisibility( View.GONE );
                if ( s.length() > 0 )
                {
                    delePhoneImg.setVisibility( View.VISIBLE );
                }
                else if ( s.length() == 0 )
                {
                    delePhoneImg.setVisibility( View.GONE );
                }
            }
        } );
        delePhoneImg.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                phoneNumberEdt.setText( "" );
            }
        } );
        confirmTv.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                String phone = phoneNumberEdt.getText().toString().trim();
                if ( CommonUtils.isEmptyString( phone ) )
                {
                    inputHintTv.setVisibility( View.VISIBLE );
                    inputHintTv.setText( "手机号不能为空" );
                }
                else if ( CommonUtils.isPhoneNumber( phone ) == false )
                {
                    inputHintTv.setVisibility( View.VISIBLE );
                    inputHintTv.setText( "手机号格式不正确" );
                }
                else if ( CommonUtils.isPhoneNumber( phone ) == true )
                {
                    contactTel = phone;
                    phoneDialog.dismiss();
                    sendRequest();
                }
            }
        } );
        // The hint starts hidden, and the text watcher hides it again on the next edit after a
        // validation message.
        inputHintTv.setVisibility( View.GONE );
        cancelTv.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {
                AnalyticsReporter.getInstance().bookCarViewing("取消预约");
                phoneDialog.dismiss();
            }
        } );
    }

    /**
     * Only labels currently showing the opposite favorite text are switched, so labels showing
     * call, phone or installment actions stay as they are; the favorite icon is always updated.
     * The parameter shadows the field of the same name and does not change it.
     */
    private void updateFavoriteState( boolean favorited )
    {
        String collect = getResources().getString( R.string.collect_text );
        String cancelcollect = getResources().getString( R.string.cancel_collect_text );
        if ( favorited )
        {
            if ( ( contactView.getText().toString().equalsIgnoreCase( collect ) ) )
            {
                setActionLabel( contactView, 5 );
            }
            if ( ( orderView.getText().toString().equalsIgnoreCase( collect ) ) )
            {
                setActionLabel( orderView, 5 );
            }
            if ( ( bookView.getText().toString().equalsIgnoreCase( collect ) ) )
            {
                setActionLabel( bookView, 5 );
            }
            favoriteIcon.setImageDrawable( getResources().getDrawable( R.drawable.collect ) );
        }
        else
        {
            if ( ( contactView.getText().toString().equalsIgnoreCase( cancelcollect ) ) )
            {
                setActionLabel( contactView, 4 );
            }
            if ( ( orderView.getText().toString().equalsIgnoreCase( cancelcollect ) ) )
            {
                setActionLabel( orderView, 4 );
            }
            if ( ( bookView.getText().toString().equalsIgnoreCase( cancelcollect ) ) )
            {
                setActionLabel( bookView, 4 );
            }
            favoriteIcon.setImageDrawable( getResources().getDrawable( R.drawable.collect_off ) );
        }
    }

    /**
     * Value of the "Judge" extra, passed unchanged to the detail-entry analytics.
     */
    private String judgeFlag;

    /**
     * Reports a call to the car's number without waiting on it; the reply text goes to logError
     * and failures are only printed.
     */
    private void logCall( String tel )
    {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put( "car_id", carInfo.getId() );
        params.put( "car_tel", tel );
        ApiClient.postForm( false, ApiClient.TYPE_NEWCAR, "api/lib/util/car/log_call", params ).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe( new Subscriber<JsonObject>()
                {
                    @Override
                    public void onCompleted()
                    {

                    }

                    @Override
                    public void onError( Throwable e )
                    {

                        e.printStackTrace();
                    }

                    @Override
                    public void onNext( JsonObject apiResponse )
                    {

                        logError( apiResponse.toString() );
                    }
                } );
    }
    /**
     * Value of the "subFlag" extra; "fromSub" makes loadCarDetail report a subscription for the
     * car's brand and series.
     */
    private String subFlag;
    /**
     * Queries the server on a new thread, stores the answer in favorited, then sends code 1 or 2.
     * With tryFavoriteIfNotFavorited it also sends code 7 when the car is not favorited, and the
     * handler then runs toggleFavorite. An unsuccessful query sends nothing, so the labels keep
     * their previous state.
     */
    private void checkFavorite( final String carId, final boolean tryFavoriteIfNotFavorited )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                GetFavoriteResultBean list = dataLoader.is_collected( carId );
                if ( list.isSuccess() )
                {
                    if ( list.getExist().equalsIgnoreCase( "true" ) )
                    {
                        favorited = true;
                        messageHandler.obtainMessage( 1 ).sendToTarget();

                    }
                    else
                    {
                        favorited = false;
                        messageHandler.obtainMessage( 2 ).sendToTarget();
                        if ( tryFavoriteIfNotFavorited )
                        {
                            messageHandler.obtainMessage( 7 ).sendToTarget();
                        }
                    }
                }
            }
        } ).start();
    }

    /**
     * callMode false asks before dialing the car's own tel, shown with commas replaced, so "a,b"
     * appears as "a转b"; confirming logs the call, opens the dialer and reports success, cancelling
     * reports failure. callMode true dials the number from DataLoader.getTel() with no logging.
     * The DIAL intent only fills in the dialer and places no call.
     */
    private void showCallDialog( Boolean callMode )
    {
        if ( carInfo == null )
        {
            return;
        }
        if ( !callMode )
        {
            // Stays null when the car has no tel, and MessageFormat then prints the text "null" in
            // the message.
            String replace = null;

            if ( CommonUtils.hasValue( carInfo.getTel()) )
            {
                replace = carInfo.getTel().replace( ",", "转" );
            }
            MessageDialogBuilder builder = new MessageDialogBuilder( CarBasicInfoActivity.this );
            builder.setMessage( MessageFormat.format( "确定拨打:{0}吗？\n(在拨号界面直接拨号即可)", replace ) );
            builder.setTitle( "联系卖家" );
            builder.setPositiveListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    logCall( carInfo.getTel() );
                    Intent intent = new Intent( "android.intent.action.DIAL", Uri.parse( "tel:" + carInfo.getTel() ) );
                    // startActivity throws when no app handles DIAL; a toast is shown instead, and
                    // the success event below is still reported.
                    try
                    {
                        startActivity( intent );
                    }
                    catch ( Exception e )
                    {
                        Toast.makeText( CarBasicInfoActivity.this, "未找到系统拨号页面", Toast.LENGTH_SHORT ).show();
                    }
                    AnalyticsReporter.getInstance().trackCarSourceDetailTelephone( "联系成功", carInfo.getSource_name(),
                            carInfo.getId(), carInfo.getTel().replace( ",", "转" ), getCityId() );
                }
            } );
            builder.setNegativeListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    AnalyticsReporter.getInstance().trackCarSourceDetailTelephone( "联系失败", carInfo.getSource_name(),
                            carInfo.getId(), carInfo.getTel().replace( ",", "转" ), getCityId() );
                }
            } );
            builder.create().show();
        }
        else
        {
            MessageDialogBuilder builder = new MessageDialogBuilder( CarBasicInfoActivity.this );
            builder.setMessage( MessageFormat.format( "确定拨打:{0}吗？\n(在拨号界面直接拨号即可)", DataLoader.getTel() ) );
            builder.setTitle( "联系我们" );
            builder.setPositiveListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                    Intent intent = new Intent( "android.intent.action.DIAL",
                            Uri.parse( "tel:" + DataLoader.getTel() ) );
                    try
                    {
                        startActivity( intent );
                    }
                    catch ( Exception e )
                    {
                        Toast.makeText( CarBasicInfoActivity.this, "未找到系统拨号页面", Toast.LENGTH_SHORT ).show();
                    }
                }
            } );
            builder.create().show();
        }
    }

    /**
     * Inflates the given result layout, which must contain try_again_button. The button closes the
     * dialog and, only when its text is exactly 点击重试, resends the appointment with the stored
     * contactTel.
     */
    public void showResultDialog( int resId )
    {

        AlertDialog.Builder resultbuilder = new AlertDialog.Builder( this );

        LayoutInflater inflater = getLayoutInflater();

        View resultview = inflater.inflate( resId, null );
        final TextView tryagainTv = (TextView) resultview.findViewById( R.id.try_again_button );
        resultbuilder.setView( resultview );
        resultDialog = resultbuilder.create();
        resultDialog.show();
        tryagainTv.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                resultDialog.dismiss();
                if ( tryagainTv.getText().equals( "点击重试" ) )
                {
                    sendRequest();
                }
            }
        } );
    }

    /**
     * Saves the remark on a new thread and sends the RestResult to the handler as code 83.
     */
    private void addComment( final String carId, final String remark )
    {
        new Thread( new Runnable()
        {
            @Override
            public void run()
            {
                RestResult result = dataLoader.addFavoriteComments( carId, remark );
                messageHandler.obtainMessage( 83, result ).sendToTarget();
            }
        } ).start();
    }

    /**
     * Writes one of six label texts with its left icon: 1 check_phone and contact, 2
     * installment_buy and floor, 3 call and tel, 4 collect and collect_off, 5 cancel_collect and
     * collect, 6 book_car and book. Any other number leaves the label unchanged. handleTextAction
     * reads these texts back, so a new type needs a matching branch there.
     */
    private void setActionLabel( TextView label, int showType )
    {
        if ( showType == 1 )
        {
            label.setText( getResources().getString( R.string.check_phone ) );
            Drawable drawable = getResources().getDrawable( R.drawable.contact );
            label.setCompoundDrawablesWithIntrinsicBounds( drawable, null, null, null );
        }
        else if ( showType == 2 )
        {
            label.setText( getResources().getString( R.string.installment_buy ) );
            Drawable drawable = getResources().getDrawable( R.drawable.floor );
            label.setCompoundDrawablesWithIntrinsicBounds( drawable, null, null, null );
        }
        else if ( showType == 3 )
        {
            label.setText( getResources().getString( R.string.call ) );
            Drawable drawable = getResources().getDrawable( R.drawable.tel );
            label.setCompoundDrawablesWithIntrinsicBounds( drawable, null, null, null );
        }
        else if ( showType == 4 )
        {
            label.setText( getResources().getString( R.string.collect_text ) );
            Drawable drawable = getResources().getDrawable( R.drawable.collect_off );
            label.setCompoundDrawablesWithIntrinsicBounds( drawable, null, null, null );
        }
        else if ( showType == 5 )
        {
            label.setText( getResources().getString( R.string.cancel_collect_text ) );
            Drawable drawable = getResources().getDrawable( R.drawable.collect );
            label.setCompoundDrawablesWithIntrinsicBounds( drawable, null, null, null );
        }
        else if ( showType == 6 )
        {
            label.setText( getResources().getString( R.string.book_car ) );
            Drawable drawable = getResources().getDrawable( R.drawable.book );
            label.setCompoundDrawablesWithIntrinsicBounds( drawable, null, null, null );
        }
    }
}
