package com.welrebex.ajimiyou.base;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.welrebex.ajimiyou.uitls.SpUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.umeng.socialize.UMShareAPI;

public class BaseApplication extends Application {
    /**
     * 设备型号与系统版本，随每个请求上报
     */
    public static String device = Build.MODEL;
    public static String sdk = Build.VERSION.RELEASE;
    public static UMShareAPI mUMshareAPI;
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        mUMshareAPI = UMShareAPI.get(this);
        SensorsDataAPI.sharedInstance(this);
    }

    public static Context getContext() {
        return context;
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(SpUtil.getString(context, "token", ""));
    }

    public static String getUID() {
        return SpUtil.getString(context, "uid", "");
    }

    public static String getIMEI() {
        return SpUtil.getString(context, "imei", "");
    }

    public static String getMac() {
        return "";
    }
}
