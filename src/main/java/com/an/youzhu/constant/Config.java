/*
 * Holds app-wide constants: string keys and flags, int result and permission request codes,
 * picture limits and page URLs built from URLConfig's base, plus one avatar directory that is
 * computed when the class is initialised.
 */
package com.an.youzhu.constant;

import com.an.youzhu.BFClassApp;
import com.an.youzhu.utils.BitmapUtil;

import java.io.File;

/**
 * 应用配置
 */
public class Config {

        public final static String BUGLY_APPID = "YOUR_BUGLY_APPID";// Bugly的APPID
        public static final String CURRENT_DATE = "2025-10-01";
        public static final boolean CHECK_DATE = false;
        /**
         * Same code as UNAUTHORIZED, but held as a String.
         */
        public static final String HTTP_RESULT_USER_ERROR = "401";

    public static final String USER_AGENT = "android";
    public static final String HTTP_RESULT_NOT_FOUND_CODE = "404";

    public static final int UNAUTHORIZED = 401;// 没有权限

    public static final String BUNDLE_ARG = "BUNDLE_ARG";// 跳转参数

    public static final String EVENT_FLAG = "EVENT_FLAG";// 事件参数

    public static final String FADE_ANIM_FLAG = "FADE_ANIM";// 透明渐变

    public static final String PAGE_ARG = "PAGE_ARG";

    public static final String ANIM_FLAG = "ANIM_FLAG";

    public static final String ENTER_ANIM_FLAG = "ENTER_ANIM_FLAG";

    public static final String PORTRAIT_FLAG = "PORTRAIT_FLAG";// 竖屏显示

    public static final String PRIVACY_AGREEN_KEY = "PRIVACY_AGREEN_KEY";// 隐私协议


    /**
     * Int result codes where OK is 1 rather than 0 and the unknown error is -1.
     */
    public static final int HTTP_RESULT_OK = 1;

    public static final int HTTP_UN_KOWN_ERROR = -1;

    public static final int HTTP_NO_REQUEST_CODE = 997;

    public static final int HTTP_EMPTY_DATA_CODE = 998;

    /**
     * Permission request codes 1 to 7 are all distinct, so each result can be matched to its
     * request; note that 5 is declared before 4.
     */
    public static final int PERMISSION_STORAGE = 1;// 读写本地存储和打开相机权限

    public static final int PERMISSION_PHONE = 2;// 读电话状态权限

    public static final int PERMISSION_CAMERA = 3;// 摄像机权限

    public static final int PERMISSION_CAMERA_STORAGE = 5;// 打开相机与开启红娘

    public static final int PERMISSION_MICROPHONE = 4;// 麦克风

    public static final int PERMISSION_GPS = 6;// 定位

    public static final int PERMISSION_RECORD_COURSE = 7;// 录屏

    public static final String PERMISSON_STORAGE_FLAG = "PERMISSON_STORAGE_FLAG";

    public static final String PERMISSON_CAMERA_FLAG = "PERMISSON_CAMERA_FLAG";

    public static final String PERMISSON_GPS_FLAG = "PERMISSON_GPS_FLAG";

    /**
     * The two picture-source codes differ (0 and 1), which lets a result tell album and camera
     * apart.
     */
    public static final int PHOTOZOOM = 0; // 相册/拍照

    public static final int PHOTOTAKE = 1; // 相册/拍照

    /**
     * This is not a compile-time constant, so the first read runs Config's static initialiser.
     * That initialiser fetches the app instance and asks BitmapUtil for a private path ending in
     * the BFAvatar folder plus the platform file separator. The field is also not final, so it can
     * be reassigned.
     */
    public static String MyAvatarDir = BitmapUtil.getPrivateFilePath(BFClassApp.getInstance(), "BFAvatar" + File.separator);

    public static final int MAX_PIC_COUNT = 6;// 最大图片个数

    /**
     * Both URL constants append a path to URLConfig.BASE_APP_URL, whose value ends with a slash,
     * so the paths start without one. Being compile-time constants, they are inlined into callers,
     * so a change to the base takes effect only once those callers are recompiled.
     */
    public static final String USER_URL = URLConfig.BASE_APP_URL + "user/view/userAgreement";

    public static final String PRIVACY_URL = URLConfig.BASE_APP_URL + "user/view/userPrivacy";

    public static final boolean HTTPS_VALID = true; // 是否https请求

    public static final String LOVE_HEART_CATEGORY = "8";
}
