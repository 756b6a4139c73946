package app.network.util;

import app.util.LogUtils;

import java.util.Map;

public class ParamsEncryptor {

    public static String encryptParams(Map<String, Object> params) {
        // The map is serialised twice, once for the log and once for encryption.
        LogUtils.verbose("params", GsonUtils.toJson(params));
        // The literal is the Base64 public key that RsaUtils decodes as X.509. The result is null
        // if encryption fails.
        String encryptedParams = RsaUtils.encryptString(
                GsonUtils.toJson(params),
                "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCTjFALEDjmjD2/0HVoWtHuAmEptQrVUy1bZxoSoDrpiyllHI9UtVMkt7fGcaX5eifaIpkF/cmvD4LUlv7ioPyUiSQ9SpRqZEsIWfvYOyXgFF0REo2cULp49PK6glN00NEUAi6VW1CCHBetQJau/HeDojzPWacSq7UlG2/enEDTlQIDAQAB"
        );
        return encryptedParams;
    }

}
