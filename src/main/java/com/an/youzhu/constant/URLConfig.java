package com.an.youzhu.constant;

/**
 * 接口配置类
 */

public class URLConfig {
// 测试接口
    public static final String BASE_APP_URL = "https://test.app.example/autumn/";

}
