/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 X.509 text, using PKCS#1 v1.5
 * padding over consecutive plaintext chunks. The ciphertext blocks are concatenated and Base64
 * encoded, and ParamsEncryptor uses this for request parameters. Failures yield null instead of an
 * exception.
 */
package app.network.util;

import android.util.Base64;

import app.util.LogUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;

/**
 * RSA加密工具类
 */
public class RsaUtils {
    public static final byte[] partSeparator = "#PART#".getBytes();

    /**
     * keySize 密钥长度
     */
    public static int keySize = 1024;
    public static HashMap<String, KeyPair> keyPairCache = new HashMap<>();

    public static String lastKey = "";

    /**
     * 根据传入的 bytes 和 public_key，用RSA加密
     *
     * @param bytes      明文
     * @param public_key Base64 编码的公钥
     * @return 返回加密后的 byte[]，失败时返回 null
     */
    public static byte[] encryptByPublicKey(byte[] bytes, String public_key) {

        X509EncodedKeySpec x509EncodedKeySpec;
        byte[] enBytes = null;

        // 公钥加密
        byte[] decode = Base64.decode(public_key.getBytes(), Base64.DEFAULT);
        x509EncodedKeySpec = new X509EncodedKeySpec(decode);

        try {
            KeyFactory factory = KeyFactory.getInstance("RSA");
            PublicKey publicKey = factory.generatePublic(x509EncodedKeySpec);

            // 【设置信息明文的最大长度】
            // 1024位公钥加密，明文最大长度（公钥长度/8-11）

            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            int blocks_cnt = 0;
            // 117 is 1024/8 - 11, the PKCS#1 v1.5 plaintext limit for a 1024-bit key; the value
            // stays fixed whatever the key's length.
            int block_size = 117;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Example: 250 bytes are split into 117, 117 and 16, giving three 128-byte ciphertext
            // blocks (384 bytes) for a 1024-bit key. Empty input skips the loop and returns an
            // empty array.
            while (bytes.length - block_size * blocks_cnt > 0) {
                // 剩余待加密字节大于块大小，则加密一个块大小；否则加密剩余所有。
                if (bytes.length - block_size * blocks_cnt > block_size) {
                    int offSet = block_size * blocks_cnt;
                    // 加密块大小
                    enBytes = cipher.doFinal(bytes, offSet, block_size);
                } else {
                    int offSet = block_size * blocks_cnt;    // 起始位置
                    int len_blockSize = bytes.length - offSet;   // 待加密字节数
                    enBytes = cipher.doFinal(bytes, offSet, len_blockSize);
                }

                baos.write(enBytes, 0, enBytes.length);

                blocks_cnt++;   // 下一组
            }

            enBytes = baos.toByteArray();
            baos.close();

        } catch (Exception ne) {
            ne.printStackTrace();
            return null;
        }

        return enBytes;
    }

    /**
     * RSA加密类方法。
     *
     * @param s     被加密字符串。
     * @param s_key 公钥key
     * @return 加密后的密文
     */
    public static String encryptString(String s, String s_key) {
        String result = null;
        LogUtils.log(s);

        try {
            // Base64.DEFAULT inserts line breaks into the output. Any exception in this step
            // leaves result null.
            result = Base64.encodeToString(encryptByPublicKey(s.getBytes(StandardCharsets.UTF_8), s_key), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("exception", e.getMessage());
        }

        return result;
    }

}
