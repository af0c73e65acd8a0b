/*
 * Keeps a static reference to the application, set in onCreate, and offers static helpers built on
 * it. The helpers read and write, as string preferences through PrefUtils, the logged-in user's
 * profile, a current location and a second "spread" location. Every helper goes through mInstance,
 * so none of them works before onCreate has run. The class also builds one AMapLocationClient on
 * first request, and rebootApp restarts the UI at SplashActivity after clearing the HTTP client's
 * cookies.
 */
package com.an.youzhu;

import android.content.Context;
import android.content.Intent;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.amap.api.location.AMapLocationClient;
import com.an.youzhu.activity.SplashActivity;
import com.an.youzhu.bean.Register;
import com.an.youzhu.okhttp.OkHttpClientBuilder;
import com.an.youzhu.utils.PrefUtils;
import com.an.youzhu.utils.ToastUtils;

public class BFClassApp extends MultiDexApplication {

    private static BFClassApp mInstance;
    /**
     * Stays null until getClient or initMapSDK runs, and stays null if the constructor in
     * initMapSDK throws.
     */
    private static AMapLocationClient client = null;

    /**
     * Writes eight profile fields under fixed keys; getLoginUserId, getNickName, getToken and
     * getUserIcon read four of them back.
     */
    public static void saveUser(Register content){
        PrefUtils.putString(mInstance,"userId",content.getUserId());
        PrefUtils.putString(mInstance,"userStatus",content.getUserStatus());
        PrefUtils.putString(mInstance,"userType",content.getUserType());
        PrefUtils.putString(mInstance,"nickName",content.getNickName());
        PrefUtils.putString(mInstance,"userIcon",content.getUserIcon());
        PrefUtils.putString(mInstance,"authStatus",content.getAuthStatus());
        PrefUtils.putString(mInstance,"identity",content.getIdentity());
        PrefUtils.putString(mInstance,"token",content.getToken());
    }
    /**
     * Stores empty strings instead of removing the keys, so the getters below return "", the same
     * as their default when nothing was ever saved.
     */
    public static void resetUser(){
        PrefUtils.putString(mInstance,"userId","");
        PrefUtils.putString(mInstance,"userStatus","");
        PrefUtils.putString(mInstance,"userType","");
        PrefUtils.putString(mInstance,"nickName","");
        PrefUtils.putString(mInstance,"userIcon","");
        PrefUtils.putString(mInstance,"authStatus","");
        PrefUtils.putString(mInstance,"identity","");
        PrefUtils.putString(mInstance,"token","");
    }

    /**
     * Both are stored as strings. resetLocation writes "0" to both.
     */
    public static void saveLocation(double latitude,double longitude,String addr){
        PrefUtils.putString(mInstance,"latitude",String.valueOf(latitude));
        PrefUtils.putString(mInstance,"longitude",String.valueOf(longitude));
        PrefUtils.putString(mInstance,"address",addr);
    }
    /**
     * Same shape as saveLocation but under "spread"-prefixed keys, so this location and the
     * current one are stored and reset independently.
     */
    public static void saveAddress(double latitude,double longitude,String addr){
        PrefUtils.putString(mInstance,"spreadlatitude",String.valueOf(latitude));
        PrefUtils.putString(mInstance,"spreadlongitude",String.valueOf(longitude));
        PrefUtils.putString(mInstance,"spreadAddress",addr);
    }
    public static void resetLocation(){
        PrefUtils.putString(mInstance,"latitude","0");
        PrefUtils.putString(mInstance,"longitude","0");
        PrefUtils.putString(mInstance,"address","");
    }
    public static void resetAddress(){
        PrefUtils.putString(mInstance,"spreadlatitude","0");
        PrefUtils.putString(mInstance,"spreadlongitude","0");
        PrefUtils.putString(mInstance,"spreadAddress","");
    }

    /**
     * If construction failed earlier, each call retries initMapSDK and can still return null, so
     * callers must handle a null client.
     */
    public static AMapLocationClient getClient(){
        if(client == null){
            initMapSDK();
        }
        return client;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any static helper can use it; a helper called before this line passes a null
        // context to PrefUtils.
        mInstance = this;
        ToastUtils.init(this);
    }

    public static BFClassApp getInstance(){
        return mInstance;
    }
    public static String getLoginUserId(){
        return PrefUtils.getString(mInstance,"userId","");
    }
    public static String getNickName(){
        return PrefUtils.getString(mInstance,"nickName","");
    }
    public static String getToken(){
        return PrefUtils.getString(mInstance,"token","");
    }
    public static String getUserIcon(){
        return PrefUtils.getString(mInstance,"userIcon","");
    }

    public static void rebootApp(){
        clearCookies();
        Intent intent = new Intent(mInstance,SplashActivity.class);
        // NEW_TASK is needed because the start comes from the application context rather than an
        // activity; CLEAR_TASK removes the existing activities so the splash screen is the only
        // one left.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mInstance.startActivity(intent);
    }

    public static void clearCookies(){
        OkHttpClientBuilder.getInstance().clearCookie();
    }

    public static void initMapSDK(){
        // Both privacy flags are recorded before the client is constructed on the next lines.
        AMapLocationClient.updatePrivacyShow(mInstance,true,true);
        AMapLocationClient.updatePrivacyAgree(mInstance,true);
        try {
            client = new AMapLocationClient(mInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
