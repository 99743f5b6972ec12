/*
 * Wraps a business payload and an info object into one event, encrypts it with PayloadSigner and
 * signs the encrypted string. It then posts an envelope of version, action set id, ciphertext and
 * signature to the log endpoint. trackEvent uses biz_code 1000, the client's event name and data,
 * and PayloadSigner's base info; reportError uses biz_code 1001, a text stack trace, the given
 * logs and the caller's info. Both catch every exception, log it and return without reporting.
 */
package com.qq.gdt.action.report;

import com.qq.gdt.action.ActionSession;
import com.qq.gdt.action.HttpClient;
import com.qq.gdt.action.PayloadSigner;
import com.qq.gdt.action.net.HttpRequestBuilder;
import com.qq.gdt.action.net.http.HttpCallback;
import com.qq.gdt.action.net.http.HttpResponse;
import com.qq.gdt.action.util.LogFormatter;
import com.qq.gdt.action.util.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogReporter {
    
    /**
     * 加密、签名并上报一条 track 日志
     */
    public static void trackEvent(final HttpClient httpClient) {
        try {
            JSONObject info = PayloadSigner.getBaseInfo();
            JSONObject biz = new JSONObject();
            // 构造业务数据
            biz.put("biz_code", 1000);
            // put is used here rather than putOpt; with org.json, a null value removes the key
            // instead of failing.
            biz.put("a", httpClient.getEventName());
            biz.put("b", httpClient.getEventData());
            // 构造上报数据
            JSONObject event = new JSONObject();
            event.putOpt("info", info);
            event.putOpt("biz", biz);
            Logger.debug("LogService#track\n加密前：\n" + LogFormatter.format(event.toString()));
            String encryptData = PayloadSigner.encrypt(event);
            Logger.debug("加密后：\n" + encryptData);
           
            // Signing has to follow encryption because the signature covers encryptData, not the
            // plain event.
            String signature = PayloadSigner.sign(encryptData);// 对加密数据签名
            JSONObject body = new JSONObject();
            body.putOpt("v", "0.1");
            body.putOpt("id", ActionSession.getInstance().getActionSetId());
            body.putOpt("data", encryptData);
            body.putOpt("sign", signature);
            
            // 上报日志数据
            Logger.debug("正式请求：\n" + LogFormatter.format(body.toString()));
            HttpRequestBuilder.create().url("http://log.report.example/log").body(body.toString().getBytes()).build()
                    .enqueue(new HttpCallback() {
                        @Override
                        public final void onResponse(HttpResponse response) {
                            // The body is closed unread, since only delivery matters here.
                            response.getBody().close();
                        }

                        @Override
                        public final void onFailure(Throwable throwable) {
                            Logger.debug("LogService send track request encounter error", throwable);
                        }
                    });
        } catch (Exception e) {
            // The exception is concatenated through its toString, so the stack trace is not
            // logged.
            Logger.error("LogService proceed track request data encounter error" + e);
        }
    }
    
    public static void reportError(Throwable throwable, JSONObject info, JSONArray logs) {
    	try {
    		JSONObject biz = new JSONObject();
    		// 构造业务数据
    		biz.put("biz_code", 1001);
    		// A null throwable throws here and lands in the catch below, so nothing is sent.
    		biz.put("a", formatStackTrace(throwable.getStackTrace()));
    		biz.put("b", logs);
    		// 构造上报数据
    		JSONObject event = new JSONObject();
    		// putOpt leaves out a null info.
    		event.putOpt("info", info);
    		event.putOpt("biz", biz);
    		Logger.debug("加密前：\n" + LogFormatter.format(event.toString()));
    		String encryptData = PayloadSigner.encrypt(event);
    		Logger.debug("加密后：\n" + encryptData);

    		String signature = PayloadSigner.sign(encryptData);// 对加密数据签名
    		JSONObject body = new JSONObject();
    		body.putOpt("v", "0.1");
    		body.putOpt("id", ActionSession.getInstance().getActionSetId());
    		body.putOpt("data", encryptData);
    		body.putOpt("sign", signature);

    		// 上报日志数据
    		Logger.debug("正式请求：\n" + LogFormatter.format(body.toString()));
    		HttpRequestBuilder.create().url("http://log.report.example/log").body(body.toString().getBytes()).build()
    		.enqueue(new HttpCallback() {
    			@Override
    			public final void onResponse(HttpResponse response) {
    				response.getBody().close();
    			}

    			@Override
    			public final void onFailure(Throwable throwable) {
    				Logger.debug("LogService send error log request encounter error", throwable);
    			}
    		});
    	} catch (Exception e) {
    		Logger.error("LogService proceed error log request data encounter error" + e);
    	}
    	
    }
    
    /**
     * Joins the frames one per line, with a newline after every frame including the last; a null
     * or empty array gives an empty string.
     */
    private static String formatStackTrace(StackTraceElement[] stackTrace) {
        if (stackTrace == null) {
        	return "";
        }
        
    	StringBuilder stringBuilder = new StringBuilder();
    	for (StackTraceElement element : stackTrace) {
    		stringBuilder.append(element.toString()).append("\n");
    	}
    	return stringBuilder.toString();
    }
}
