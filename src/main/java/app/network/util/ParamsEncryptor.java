package app.network.util;

import app.util.LogUtils;

import com.jalvonor.common_lib.common.UrlConfig;

import java.util.Map;

public class ParamsEncryptor {

    public static String encryptParams(Map<String, Object> params) {
        // The map is serialised twice, once for the log and once for encryption.
        LogUtils.verbose("params", GsonUtils.toJson(params));
        // UrlConfig's Base64 public key, which RsaUtils decodes as X.509. The result is null if
        // encryption fails.
        return RsaUtils.encryptString(
                GsonUtils.toJson(params),
                UrlConfig.PUBLIC_KEY
        );
    }

}
