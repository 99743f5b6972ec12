/*
 * Derives an AES key from a password and encrypts bytes under it in CBC mode, returning the output
 * through HexEncoder. Each encryption draws a fresh random IV and prepends it to the ciphertext,
 * so one string carries both. generateKey draws a new random salt on every call and does not
 * return it, so the same password yields a different key each time.
 */
package com.qq.gdt.action.util;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class AesEncryptor {
    /**
     * 加密数据并返回编码后的字符串
     *
     * @param key
     *            加密key
     * @param data
     *            加密所需的data数据
     * @return 返回加密后的字符串
     */
    public static String encryptToString(SecretKey key, byte[] data) {
        return HexEncoder.encode(encryptBytes(key, data));
    }

    /**
     * 由口令和随机盐生成 AES 密钥
     *
     * @param password
     *            口令
     * @return 返回创建的key
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static SecretKey generateKey(String password) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] salt = new byte[32];
        new SecureRandom().nextBytes(salt);
        // 1000 PBKDF2-HMAC-SHA1 iterations produce 256 bits, which is a 32-byte AES key; a null
        // password fails at toCharArray.
        PBEKeySpec keySpec = new PBEKeySpec(password.toCharArray(), salt, 1000, 256);
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        return new SecretKeySpec(secretKeyFactory.generateSecret(keySpec).getEncoded(), "AES");
    }

    private static byte[] encryptBytes(SecretKey secretKey, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            byte[] iv = new byte[cipher.getBlockSize()];
            new SecureRandom().nextBytes(iv);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data);
            // The output is the IV followed by the ciphertext; for 20 input bytes, PKCS5 padding
            // gives 32 ciphertext bytes, so the result is 16 + 32 = 48 bytes before encoding.
            byte[] result = new byte[iv.length + encrypted.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(encrypted, 0, result, iv.length, encrypted.length);
            return result;
        } catch (Throwable e) {
            // Checked exceptions, such as an invalid key, leave undeclared through sneakyThrow;
            // the throw is there only for the compiler, since sneakyThrow never returns.
            throw AesEncryptor.<RuntimeException>sneakyThrow(e);
        }
    }

    // 不经包装地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The cast to T is erased at runtime, so the original exception is rethrown unchanged.
        throw (T) throwable;
    }
}
