/*
 * Hosts a three-tab screen (home, square, mine) and a transparent web view laid over it for a page
 * loaded with the user's token. At start it reads stored update values and may show an update
 * dialog that cannot be cancelled. Only when no update is pending does it show the new-user dialog
 * or load the overlay page. Tab taps swap fragments inside fl_fragment through currentFragment,
 * and the page's JavaScript calls and the close icon both go through mHandler. EventBus counts and
 * stored counters drive the notice badge, and two back presses within two seconds report the stay
 * time and end the process.
 */
package com.welrebex.ajimiyou.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrebex.ajimiyou.R;
import com.welrebex.ajimiyou.base.BaseActivity;
import com.welrebex.ajimiyou.base.BaseApplication;
import com.welrebex.ajimiyou.base.TitleWebActivity;
import com.welrebex.ajimiyou.broadcast_service.MsgService;
import com.welrebex.ajimiyou.dialog.NewUserDialog;
import com.welrebex.ajimiyou.dialog.UpDateApp_Dialog;
import com.welrebex.ajimiyou.dialog.UpDateApp_Dialog_2;
import com.welrebex.ajimiyou.mine.MineFragment;
import com.welrebex.ajimiyou.modle.MessageEvent;
import com.welrebex.ajimiyou.net.JSONRequest;
import com.welrebex.ajimiyou.square.SquareFragment;
import com.welrebex.ajimiyou.uitls.DownloadUtils;
import com.welrebex.ajimiyou.uitls.LogUtil;
import com.welrebex.ajimiyou.uitls.PermissionUtils;
import com.welrebex.ajimiyou.uitls.SensorsUtils;
import com.welrebex.ajimiyou.uitls.SpUtil;
import com.welrebex.ajimiyou.uitls.ToastUtil;
import com.welrebex.ajimiyou.widget.ProgressWebview;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.WebSettings;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_home,iv_close;
    private TextView tv_home;
    private ImageView iv_square;
    private TextView tv_square;
    private ImageView iv_mine;
    private TextView tv_mine;
    private LinearLayout ll_home;
    private LinearLayout ll_square;
    private LinearLayout ll_mine;
    /**
     * The fragment now visible in fl_fragment. switchContent reads it to skip a switch to the same
     * tab, and each setXxxFragment method seeds it before the first transaction.
     */
    private Fragment currentFragment;
    private HomeFragment homeFragment;
    private SquareFragment squareFragment;
    private MineFragment mineFragment;
    private Context mContext;
    /**
     * The download address read from storage in initData and handed to the update dialog.
     */
    private String downLoad;
    /**
     * Becomes true in initData when a newer version is known and downloadable. While true, both
     * the new-user dialog and the overlay page are held back; install sets it back to false.
     */
    private boolean isUpdate;
    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always counts as more than 2000 ms ago.
     */
    long mExitTime;
    private Gson gson;
    private Json json;
    /**
     * Set when the content view is made; onKeyDown subtracts it to report how long the screen
     * stayed open.
     */
    private long timeStart;
    private TextView tv_notice_sum;
    private ProgressWebview wv_main;
    /**
     * Newest version code kept under "versionnet", compared with the installed and "versionlocal"
     * codes in initData.
     */
    private int version_net;


    @Override
    public void setContentView() {
        // The views that initView looks up, and that initData uses, exist only once this layout is
        // set, so it must come first.
        setContentView(R.layout.activity_main);
        mContext = this;
        timeStart = System.currentTimeMillis();
        // Registration here is paired with the isRegistered-guarded unregister in onDestroy, so
        // onMessageEventMain receives events for the activity's whole life.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {
        iv_home = findViewById(R.id.iv_home);
        iv_close= findViewById(R.id.iv_close);
        tv_home = findViewById(R.id.tv_home);
        iv_square = findViewById(R.id.iv_square);
        tv_square = findViewById(R.id.tv_square);
        iv_mine = findViewById(R.id.iv_mine);
        tv_mine = findViewById(R.id.tv_mine);
        tv_notice_sum = findViewById(R.id.tv_notice_sum);
        ll_home = findViewById(R.id.ll_home);
        ll_square = findViewById(R.id.ll_square);
        ll_mine = findViewById(R.id.ll_mine);
        ll_home.setOnClickListener(this);
        ll_square.setOnClickListener(this);
        ll_mine.setOnClickListener(this);
        iv_close.setOnClickListener(this);
        wv_main= findViewById(R.id.wv_main);
        // A zero color plus a zero background alpha lets the fragment underneath show through any
        // part of the page that is not painted.
        wv_main.setBackgroundColor(0); // 设置背景色
        wv_main.getBackground().setAlpha(0); // 设置填充透明度 范围：0-255
        WebSettings settings=wv_main.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setBuiltInZoomControls(true);
       settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(false);

        settings.setJavaScriptEnabled(true); //启用js功能

        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        settings.setAppCacheEnabled(false);//关闭APPcach
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Adds a platform tag and the installed versionName to the default agent, so the page can
        // tell it runs inside this app.
        String ua=settings.getUserAgentString();
        try {
            // If getPackageInfo throws, the compound assignment never finishes and
            // setUserAgentString is skipped, so the agent stays at its default.
            settings.setUserAgentString(ua+=" /platform: android;/appversion/DODA/" + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0) .versionName +"/");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
       // Exposes openWebView and close to the page's scripts under this global name; both only
       // post messages to mHandler.
       wv_main.addJavascriptInterface(new JavaScriptObject(),"__DoDa__");
        // Remote debugging of the page is on only when the build is marked debuggable.
        wv_main.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

    }

    @Override
    public void initData() {

        gson = new Gson();
        Intent intent=getIntent();
        // A caller can open the activity on the square or mine tab through these extras; if both
        // are set, square wins because it is tested first.
        boolean isSquare=intent.getBooleanExtra("isSquare",false);
        boolean isMine = intent.getBooleanExtra("isMine",false);
        version_net=SpUtil.getInt(mContext,"versionnet",0);
        int version_local=SpUtil.getInt(mContext,"versionlocal",0);
        boolean force=SpUtil.getBoolean(mContext,"force",false);
        String updateMsg=SpUtil.getString(mContext,"appdes","");
        String version_name=SpUtil.getString(mContext,"versionname","");
        downLoad = SpUtil.getString(mContext,"downurl","");
        try {
            String packageName=mContext.getPackageName();
            // An update is offered only if the installed code, and also the stored "versionlocal",
            // are below the server code, and a download URL exists. For example, installed 10,
            // versionlocal 11 and versionnet 12 shows the dialog, while versionlocal 12 suppresses
            // it.
            if(mContext.getPackageManager().getPackageInfo(packageName, 0).versionCode<version_net&&
                    version_local<version_net
                    && !TextUtils.isEmpty(SpUtil.getString(mContext,"downurl",""))){
                isUpdate=true;
                // Shows a dialog that cannot be dismissed, and isUpdate is already true, so the
                // default home fragment receives that flag below.
                downloadApp_out(downLoad,force,version_name,updateMsg);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(isSquare) {
            setSquareFragment();
        }else if(isMine) {
            setMineFragment();
        }
        else {
            setDefaultFragment();
        }
        // With an update pending, no other dialog or page is stacked on top of the update dialog.
        if(!isUpdate){
            if(!BaseApplication.isLogin()) {
                NewUserDialog newUserDialog = new NewUserDialog(mContext);
                newUserDialog.show();
            }else if (!SpUtil.getBoolean(mContext,"isSigninr",false)
                    &&BaseApplication.isLogin()&&!isMine){
                // The close icon shows with the page; tapping it posts message 0, which tears the
                // web view down.
                iv_close.setVisibility(View.VISIBLE);

                wv_main.loadUrl("https://m.sample-host.example/app/signIn.html?token="+SpUtil.getString(mContext,"token",""));
                wv_main.setVisibility(View.VISIBLE);

            }
        }



        // Starts MsgService only for a logged-in user.
        if(BaseApplication.isLogin()) {
            Intent intent1 = new Intent(mContext, MsgService.class);
            mContext.startService(intent1);
        }


        // The badge shows if either stored count is positive; later counts from EventBus can hide
        // it again.
        if(SpUtil.getInt(mContext,"user_msg",0)>0||SpUtil.getInt(mContext,"notice_msg",0)>0) {
            tv_notice_sum.setVisibility(View.VISIBLE);
        }
        // The device id is read only once, while nothing is stored under "imei".
        if(TextUtils.isEmpty(SpUtil.getString(mContext,"imei",""))){
            // Before Android M the phone-state permission is granted at install, so the id is read
            // at once. From M on it waits for runtime permission request code 2, which
            // mPermissionGrant maps back to getIMEI.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getIMEI();
            } else {
                PermissionUtils.requestPermission(this,2,mPermissionGrant);
            }
        }

}

    /**
     * Builds the update dialog from the stored values; cancellation is turned off both by outside
     * touch and by the back key.
     */
    private void downloadApp_out(String downLoad, boolean force, String version_name, String updateMsg) {
        UpDateApp_Dialog_2 upDateApp_dialog = new UpDateApp_Dialog_2(mContext,force,updateMsg,version_name,downLoad);
        upDateApp_dialog.setCanceledOnTouchOutside(false);
        upDateApp_dialog.setCancelable(false);
        upDateApp_dialog.show();
    }

    /**
     * Only request code 2 does anything here, matching the request made in initData.
     */
    private PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
        @Override
        public void onPermissionGranted(int requestCode) {
            switch (requestCode) {
                case 2:
                    getIMEI();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stores the id returned by TelephonyManager under "imei", which stops later launches from
     * asking again.
     */
    private void getIMEI() {
        TelephonyManager mTm =(TelephonyManager) mContext.getSystemService(TELEPHONY_SERVICE);
        String imei = mTm.getDeviceId();
        LogUtil.e("唯一:"+imei);
        SpUtil.putString(mContext,"imei",imei);
    }

    /**
     * Delivered on the main thread, so it can touch the badge directly; a count of zero or below
     * hides it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(MessageEvent messageEvent){
        if(messageEvent.getMsgCount()>0) {
            tv_notice_sum.setVisibility(View.VISIBLE);
        }else{
            tv_notice_sum.setVisibility(View.GONE);
        }
        LogUtil.e("推送"+messageEvent.getMsgCount());
    }

    /**
     * Downloads only if the installed code is below appversion and no download of that version was
     * recorded under "downversion". For example, installed 10, appversion 12 and downversion 12
     * skips it. Any exception while checking or starting is caught and dropped.
     */
    private void downloadApp(String androidDownUrl, final int appversion) {
        try {
            String packageName=mContext.getPackageName();
            if(mContext.getPackageManager().getPackageInfo(packageName, 0) .versionCode<appversion
                    && SpUtil.getInt(mContext,"downversion",0)<appversion){
                DownloadUtils.get().download(androidDownUrl, "ajimiyou/download", new DownloadUtils.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(final File file) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                               // Takes the text after the last slash of the saved path, that is,
                               // the bare file name.
                               String downloadApp = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/")+1);
                               // Drops ".apk" and the first five characters, so the name must be
                               // five characters followed by a version number. For example,
                               // "abcde12.apk" becomes "12". Integer.valueOf below throws on
                               // anything else.
                               String down_version = downloadApp.replace(".apk","").substring(5);
                                LogUtil.e("down_version"+down_version);
                                // Recording the version is what makes downloadApp skip the same
                                // version next time.
                                SpUtil.putInt(mContext,"downversion", Integer.valueOf(down_version));
                                SpUtil.putString(mContext,"downpath",downloadApp);
                            }
                        });
                    }

                    @Override
                    public void onDownloading(int progress) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {


                            }
                        });
                    }

                    @Override
                    public void onDownloadFailed() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }

                });

            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the install dialog without allowing it to be cancelled, then clears isUpdate.
     */
    private void install(boolean force, String downLoad, String updateMsg,String version) {
        UpDateApp_Dialog upDateApp_dialog = new UpDateApp_Dialog(mContext,force,updateMsg,version);
        upDateApp_dialog.setCanceledOnTouchOutside(false);
        upDateApp_dialog.setCancelable(false);
        upDateApp_dialog.show();
        isUpdate=false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // The first press, or any press more than 2000 ms after the last toast, only warns and
            // restarts the window. A second press inside it exits.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                ToastUtil.showToast(getApplicationContext(), "再次返回退出哆哒星");
                mExitTime = System.currentTimeMillis();

            } else {
                // Reports the time since timeStart, for example 90000 after a minute and a half,
                // and then kills the process.
                new JSONRequest(mContext).getBehavior("","doda","stay","","&stayTime="+(System.currentTimeMillis()-timeStart));
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
                finish();
             }
        result = true;
    }
        else {
        result = super.onKeyDown(keyCode, event);
    }
        return result;
}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:

                // The tapped tab gets its highlighted icon and the 0xFFFF5F5F text color, and the
                // other two get their off icons and 0xFF9B9B9B. The same pattern repeats in each
                // case and in setSquareFragment and setMineFragment.
                iv_home.setImageResource(R.mipmap.icon_home);
                tv_home.setTextColor(0xFFFF5F5F);
                iv_square.setImageResource(R.mipmap.icon_square_off);
                tv_square.setTextColor(0xFF9B9B9B);
                iv_mine.setImageResource(R.mipmap.icon_user_off);
                tv_mine.setTextColor(0xFF9B9B9B);
                switchContent(currentFragment, homeFragment);
                break;
            case R.id.ll_square:
                iv_home.setImageResource(R.mipmap.icon_home_off);
                tv_home.setTextColor(0xFF9B9B9B);
                iv_square.setImageResource(R.mipmap.icon_square);
                tv_square.setTextColor(0xFFFF5F5F);
                iv_mine.setImageResource(R.mipmap.icon_user_off);
                tv_mine.setTextColor(0xFF9B9B9B);
                switchContent(currentFragment, squareFragment);
                SensorsUtils.buttonClick("广场");
                break;
            case R.id.ll_mine:
                iv_home.setImageResource(R.mipmap.icon_home_off);
                tv_home.setTextColor(0xFF9B9B9B);
                iv_square.setImageResource(R.mipmap.icon_square_off);
                tv_square.setTextColor(0xFF9B9B9B);
                iv_mine.setImageResource(R.mipmap.icon_user);
                tv_mine.setTextColor(0xFFFF5F5F);
                // Opening the mine tab clears the notice badge until the next positive count
                // arrives.
                tv_notice_sum.setVisibility(View.GONE);
                switchContent(currentFragment, mineFragment);
                SensorsUtils.buttonClick("我的");
                break;
            case R.id.iv_close:




                // Message 0 goes through the same teardown path as the page's close call.
                mHandler.sendEmptyMessage(0);

        }
    }

    /**
     * All three fragments are created up front, but only home is added. The others are added
     * lazily by switchContent on their first tap.
     */
    private void setDefaultFragment() {
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        squareFragment = new SquareFragment();
        currentFragment = homeFragment;
        // Only the home fragment receives the update flag, so it must be set before the fragment
        // is added.
        homeFragment.isUpdate=isUpdate;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment, homeFragment, "home");
        fragmentTransaction.commit();
    }
    private void setSquareFragment() {
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        squareFragment = new SquareFragment();
        currentFragment = squareFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment, squareFragment, "square");
        fragmentTransaction.commit();

        iv_home.setImageResource(R.mipmap.icon_home_off);
        tv_home.setTextColor(0xFF9B9B9B);
        iv_square.setImageResource(R.mipmap.icon_square);
        tv_square.setTextColor(0xFFFF5F5F);
        iv_mine.setImageResource(R.mipmap.icon_user_off);
        tv_mine.setTextColor(0xFF9B9B9B);
        // currentFragment already equals squareFragment here, so this call returns without a
        // transaction; the fragment was added just above.
        switchContent(currentFragment, squareFragment);
    }
    private void setMineFragment() {
        homeFragment = new HomeFragment();
        mineFragment = new MineFragment();
        squareFragment = new SquareFragment();
        currentFragment = mineFragment;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fl_fragment, mineFragment, "mine");
        fragmentTransaction.commit();
        iv_home.setImageResource(R.mipmap.icon_home_off);
        tv_home.setTextColor(0xFF9B9B9B);
        iv_square.setImageResource(R.mipmap.icon_square_off);
        tv_square.setTextColor(0xFF9B9B9B);
        iv_mine.setImageResource(R.mipmap.icon_user);
        tv_mine.setTextColor(0xFFFF5F5F);
        // As in setSquareFragment, this call finds currentFragment already equal to mineFragment
        // and does nothing.
        switchContent(currentFragment, mineFragment);
    }

    /**
     * Hides from and then either adds to to fl_fragment on its first use or shows it again, so
     * each fragment is added at most once and keeps its state while hidden. A switch to the
     * current fragment does nothing.
     */
    private void switchContent(Fragment from, Fragment to) {
        if (currentFragment != to) {
            currentFragment = to;
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (!to.isAdded()) {    // 先判断是否被add过
                transaction.hide(from).add(R.id.fl_fragment, to).commit(); // 隐藏当前的fragment，add下一个到Activity中
            } else {
                transaction.hide(from).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Methods callable from the page's scripts. They do no view work themselves; they pass the
     * argument to mHandler, so the view changes happen on the thread that handles its messages.
     */
    public class JavaScriptObject {
        @JavascriptInterface
        public void openWebView( String msg) {
            Message message = mHandler.obtainMessage(1);
            message.obj = msg;
            message.sendToTarget();
        }
        @JavascriptInterface
        public void close( String msg){
            Message message = mHandler.obtainMessage(0);
            message.obj = msg;
            message.sendToTarget();
        }
    }
    /**
     * Made with no looper argument while the activity is being built, so it handles messages on
     * that thread's looper, the same one the views belong to. Message 0 closes the overlay and
     * message 1 opens the rules page.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Hides the close icon, then destroys the web view. After destroy, wv_main
                    // cannot load again for the rest of this activity.
                    iv_close.setVisibility(View.GONE);
                    wv_main.reload();
                    wv_main.removeAllViews();
                    wv_main.destroy();
                    wv_main.setVisibility(View.GONE);

                    break;
                case 1:
                    // msg.obj is the page's argument, which may be null; the log then shows "null".
                    LogUtil.e("加载数据" + msg.obj);
                    // Ignores the page's argument and always opens the fixed rules address with
                    // its title in TitleWebActivity.
                    Intent intent = new Intent(mContext, TitleWebActivity.class);
                    intent.putExtra("url","https://m.sample-host.example/app/signrule.html");
                    intent.putExtra("title","签到规则");
                     mContext.startActivity(intent);
                    break;

            }
        }
    };
    /**
     * A holder for a type string and a nested data object that carries a url, each reached through
     * plain getters and setters.
     */
    class Json{

        private String type;
        private DataBean data;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public class DataBean {

            private String url;

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
