/*
 * Loads an RSA public key from a PEM-style stream and encrypts or decrypts byte arrays with it in
 * fixed-size blocks under RSA/ECB/PKCS1Padding. readKey drops marker and blank lines,
 * loadPublicKey Base64-decodes the rest into an X.509 key, and the cipher methods run that key
 * over the data chunk by chunk, concatenating the outputs. Failures are logged and returned as
 * null rather than thrown, so callers must check every result for null.
 */
package com.player.sdk.utils;

import android.util.Base64;

import com.player.sdk.manager.core.SdkManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    /**
     * Private, so instances come only from getInstance.
     */
    private RsaUtils() {

    }

    private static RsaUtils instance = null;

    public static synchronized RsaUtils getInstance() {
        if (instance == null) {
            instance = new RsaUtils();
        }
        return instance;
    }

    private final String ALGORITHM = "RSA";
    private final String ECB_PKCS1_PADDING = "RSA/ECB/PKCS1Padding";

    // 加密块长度117
    private int ENCRYPT_LENGTH = 117;
    // 解密块长度128
    private int DECRYPT_LENGTH = 128;

    /**
     * A null stream raises NullPointerException inside the reader, which is caught and logged.
     * Every failure path returns null.
     */
    public PublicKey loadPublicKey(InputStream inputStream) {
        try {
            return loadPublicKey(readKey(inputStream));
        } catch (IOException e) {
            error(e, "公钥数据流读取错误");
        } catch (NullPointerException e) {
            error(e, "公钥输入流为空");
        }
        return null;
    }

    /**
     * Returns null after logging when the RSA algorithm is unavailable, the decoded bytes are not
     * a valid X.509 key, or the key string is null.
     */
    private PublicKey loadPublicKey(String publicKeyStr) {
        try {
            byte[] buffer = Base64.decode(publicKeyStr, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(buffer);
            return keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            error(e, "无此算法");
        } catch (InvalidKeySpecException e) {
            error(e, "公钥非法");
        } catch (NullPointerException e) {
            error(e, "公钥数据为空");
        }
        return null;
    }

    /**
     * Keeps every line that is non-empty and does not start with '-', so BEGIN/END marker lines
     * drop out. Each kept line is followed by '\r'. The stream is read to its end but is not
     * closed here.
     */
    private String readKey(InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String readLine;
        StringBuilder sb = new StringBuilder();
        while ((readLine = br.readLine()) != null) {
            if (readLine.isEmpty() || readLine.charAt(0) == '-') {
                continue;
            } else {
                sb.append(readLine);
                sb.append('\r');
            }
        }

        return sb.toString();
    }

    /**
     * 公钥加密
     *
     * @param data 待加密数据
     * @param key  公钥
     */
    public byte[] encryptByPublicKey(byte[] data, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // Empty data skips the loop and returns an empty array. Null data throws inside the
            // try, so null is returned.
            int inputLen = data.length;

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            // offSet is recomputed as i * ENCRYPT_LENGTH. For example, 250 input bytes go through
            // doFinal as chunks of 117, 117 and 16, and each output block is appended to out in
            // order.
            int i = 0;
            // 对数据分段加密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > ENCRYPT_LENGTH) {
                    cache = cipher.doFinal(data, offSet, ENCRYPT_LENGTH);
                } else {
                    cache = cipher.doFinal(data, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * ENCRYPT_LENGTH;
            }
            byte[] encryptedData = out.toByteArray();
            out.close();
            return encryptedData;
        } catch (Exception e) {
            error(e, "encryptByPublicKey");
            return null;
        }
    }

    /**
     * 公钥解密
     *
     * @param data 待解密数据
     * @param key  公钥
     */
    public byte[] decryptByPublicKey(byte[] data, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance(ECB_PKCS1_PADDING);
            cipher.init(Cipher.DECRYPT_MODE, key);
            // Input must be Base64 text and is decoded first. Raw output from encryptByPublicKey
            // would need Base64 encoding before it could be passed here.
            byte[] dataBytes = Base64.decode(data, Base64.DEFAULT);
            int inputLen = dataBytes.length;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            // Decoded bytes go in chunks of DECRYPT_LENGTH: 256 bytes take two doFinal calls, and
            // a shorter tail is passed as it is.
            int i = 0;
            // 对数据分段解密
            while (inputLen - offSet > 0) {
                if (inputLen - offSet > DECRYPT_LENGTH) {
                    cache = cipher.doFinal(dataBytes, offSet, DECRYPT_LENGTH);
                } else {
                    cache = cipher.doFinal(dataBytes, offSet, inputLen - offSet);
                }
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * DECRYPT_LENGTH;
            }
            byte[] decryptedData = out.toByteArray();
            out.close();
            return decryptedData;
        } catch (Exception e) {
            error(e, "decryptByPublicKey");
            return null;
        }
    }

    public static void log(String tag, Object message) {
        SdkManager.getInstance().getLogger().logInfo(tag, message);
    }

    public static void warn(String tag, String message) {
        SdkManager.getInstance().getLogger().logInfo(tag, message);
    }

    public static void error(Throwable throwable, String tag) {
        SdkManager.getInstance().getLogger().logError(throwable, tag);
    }
}
