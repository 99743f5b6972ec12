package com.qq.gdt.action.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.math.BigInteger;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

public class AesEncryptorTest {

    @Test
    public void outputIsHexOfTheIvThenTheCiphertext() throws Exception {
        SecretKey key = AesEncryptor.generateKey("gdt-secret");
        byte[] data = "twenty bytes of data".getBytes("UTF-8");
        String out = AesEncryptor.encryptToString(key, data);

        assertEquals(32, key.getEncoded().length);
        assertTrue(out, out.matches("[0-9a-f]{96}"));
        byte[] bytes = new BigInteger("01" + out, 16).toByteArray();
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(Arrays.copyOfRange(bytes, 1, 17)));
        assertArrayEquals(data, cipher.doFinal(Arrays.copyOfRange(bytes, 17, bytes.length)));

        assertNotEquals(out, AesEncryptor.encryptToString(key, data));
    }
}
