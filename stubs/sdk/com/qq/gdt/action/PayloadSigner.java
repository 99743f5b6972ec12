// Stand-in for the GDT user-action SDK's PayloadSigner: base info, AES encryption (AesEncryptor, key from the app key) and sign = md5(data + appKey).
package com.qq.gdt.action;

import android.os.Build;

import com.qq.gdt.action.util.AesEncryptor;
import com.qq.gdt.action.util.DeviceUtil;
import com.qq.gdt.action.util.HashUtil;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadSigner {
    public static JSONObject getBaseInfo() throws JSONException {
        return new JSONObject().put("appPackageName", DeviceUtil.getPackageName()).put("sdkVersion", SdkInfo.getVersion())
                .put("osVersion", Build.VERSION.SDK_INT).put("sessionId", ActionSession.getInstance().getSessionId());
    }

    public static String encrypt(JSONObject event) throws GeneralSecurityException {
        return AesEncryptor.encryptToString(AesEncryptor.generateKey(ActionSession.getInstance().getAppKey()),
                event.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static String sign(String data) throws GeneralSecurityException {
        return HashUtil.hash(data + ActionSession.getInstance().getAppKey());
    }
}
