/*
 * Builds every server URL from one base URL on the local machine at PORT, and holds the key used
 * to encrypt request parameters.
 */
package com.jalvonor.common_lib.common;

/**
 * 服务器地址：指向本机的替代服务器（stubs/server）
 */
public class UrlConfig {

    public static final int PORT = 8321;

    private static final String BASE_URL = "http://127.0.0.1:" + PORT + "/";

    /**
     * 服务器的 RSA 公钥（X.509，Base64），用于加密请求参数
     */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDUCRrRBrr0Iao2vC1Yu4sYgbF9rvZN5/Ckzq+EkqyB1u8stEoHDkLlS1vsaMG68vxtfmQSKjVaY2NTIZdZJa3sTFvHW0DRNf3fRBthobI2SimkH8FZT23wXeBUqGx4crQkFCxtDU8ZbfBvSHR71NRVGFpPH3455+S5XvZ0B3MnzQIDAQAB";

    public static String getBaseUrl() {
        return BASE_URL;
    }

    public static String getRequestUrl(String path) {
        return BASE_URL + path;
    }

    /**
     * Absolute URLs are kept; a path is joined to the base URL.
     */
    public static String getImageUrl(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // One leading slash is dropped so the join has a single slash: "/img/a.png" and
        // "img/a.png" both give the base URL followed by img/a.png.
        return BASE_URL + (url.startsWith("/") ? url.substring(1) : url);
    }

    /**
     * 用户协议
     */
    public static String getAccountUrl() {
        return BASE_URL + "h5/account.html";
    }

    /**
     * 隐私政策
     */
    public static String getPrivacyUrl() {
        return BASE_URL + "h5/privacy.html";
    }
}
