/*
 * Builds one JSON log record from the caller's action array plus package, SDK, OS, network and
 * session fields, and posts it to the log endpoint through HttpRequestBuilder. The two shorter
 * overloads only fill in defaults and delegate to the ten-argument one: the first records a
 * success, and the second passes error code -1 so no outcome entry is added. Build errors are
 * logged and swallowed, and the send result reaches only the callback, so callers never learn
 * whether the report went out.
 */
package com.qq.gdt.action.report;

import android.os.Build;

import com.qq.gdt.action.ActionSession;
import com.qq.gdt.action.SdkInfo;
import com.qq.gdt.action.net.HttpRequestBuilder;
import com.qq.gdt.action.net.http.HttpCallback;
import com.qq.gdt.action.net.http.HttpResponse;
import com.qq.gdt.action.util.DeviceUtil;
import com.qq.gdt.action.util.HashUtil;
import com.qq.gdt.action.util.LogFormatter;
import com.qq.gdt.action.util.Logger;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dp3Reporter {

    /**
     * 上报一条 Dp3 日志
     *
     * @param actionData
     *            业务数据
     * @param actionType
     *            业务类型
     * @param extraData
     *            附加数据
     * @param actionTimeStamp
     *            行为数据上报时间戳
     * @param requestStartTimeStamp
     *            请求开始时间戳
     * @param hashImei
     *            设备 imei 的 hash 值
     * @param requestCgi
     *            业务请求 cgi 标识
     */
    public static void reportDp3(final JSONArray actionData, final String actionType, final JSONObject extraData,
            final long actionTimeStamp, final long requestStartTimeStamp, final String hashImei,
            final String requestCgi) {
        // Error code 0 makes the full method append an outcome entry with eventId 1008, httpStatus
        // 200 and a duration measured from requestStartTimeStamp; putOpt leaves out the null error
        // message.
        reportDp3(actionData, actionType, extraData, actionTimeStamp, requestStartTimeStamp, 0, null, 200, hashImei,
                requestCgi);
    }

    /**
     * 上报一条 Dp3 日志，不附加行为记录
     *
     * @param actionData
     *            业务数据
     * @param actionType
     *            业务类型
     * @param extraData
     *            附加数据
     * @param actionTimeStamp
     *            行为数据上报时间戳
     * @param errMsg
     *            错误信息
     */
    public static void reportDp3(final JSONArray actionData, final String actionType, final JSONObject extraData,
            final long actionTimeStamp, final String errMsg) {
        // Error code -1 skips the outcome entry, so the start timestamp and the -1 status are
        // never read, and putOpt omits the null hashImei and requestCgi.
        reportDp3(actionData, actionType, extraData, actionTimeStamp, actionTimeStamp, -1, errMsg, -1, null, null);
    }

    /**
     * 上报一条包含基础业务信息的 Dp3 日志
     *
     * @param actionData
     *            业务数据
     * @param actionType
     *            业务类型
     * @param extraData
     *            附加数据
     * @param actionTimeStamp
     *            行为数据上报时间戳
     * @param startTimeStamp
     *            代码开始执行的时间戳
     * @param errCode
     *            错误码，-1 表示不附加行为记录
     * @param errMsg
     *            错误信息
     * @param httpStatus
     *            http status
     * @param hashImei
     *            设备 imei 的 hash 值
     * @param requestCgi
     *            业务请求 cgi 标识
     */
    public static void reportDp3(final JSONArray actionData, final String actionType, final JSONObject extraData,
            final long actionTimeStamp, long startTimeStamp, int errCode, String errMsg, int httpStatus,
            String hashImei, String requestCgi) {
        // 无报表数据不上报
        if (actionData == null) {
            // A null array sends nothing and logs nothing.
            return;
        }
        try {
            // 构造请求 body
            JSONObject body = new JSONObject();
            body.putOpt("bid", 10021014);
            body.putOpt("actionType", actionType);
            // putOpt skips null values, so these keys are absent when the caller passes null.
            body.putOpt("hashImei", hashImei);
            body.putOpt("requestCgi", requestCgi);
            body.putOpt("actionTime", actionTimeStamp);// 行为数据上报时间
            body.putOpt("appPackageName", DeviceUtil.getPackageName());
            body.putOpt("sdkVersion", SdkInfo.getVersion());
            body.putOpt("osVersion", Build.VERSION.SDK_INT);
            body.putOpt("netType", DeviceUtil.getNetworkType());
            body.putOpt("osType", 2);
            body.putOpt("actionSetId", ActionSession.getInstance().getActionSetId());
            body.putOpt("sessionId", ActionSession.getInstance().getSessionId());
            // The random UUID, with its dashes stripped, makes the id differ even for two calls
            // with identical arguments; extraData is used only here, appended through its string
            // form, and a null one appends the text null.
            body.putOpt("uniqActionId", HashUtil.hash(new StringBuffer().append(ActionSession.getInstance().getActionSetId()).append(actionType)
                    .append(extraData).append(actionTimeStamp).append(UUID.randomUUID().toString().replaceAll("-", ""))
                    .toString()));
            if (errCode != -1) {
                JSONObject action = new JSONObject();
                // This is the time elapsed since the caller's start stamp; for example, a start of
                // 1000 read at 1250 gives 250.
                action.putOpt("duration", System.currentTimeMillis() - startTimeStamp);
                action.putOpt("httpStatus", httpStatus);
                action.putOpt("eventId", 1009);
                action.putOpt("errorCode", errCode);
                action.putOpt("errorMsg", errMsg);
                // putOpt replaces an existing key, so this is the eventId that is sent: 1008 when
                // errCode is 0 and 1009 for any other code.
                action.putOpt("eventId", errCode == 0 ? 1008 : 1009);// 1008 表示成功，1009 表示失败
                // The entry goes into the caller's own array, so the caller sees it afterwards,
                // and reusing the array adds one more entry per call.
                actionData.put(action);
            }
            body.putOpt("body", actionData);

            Logger.debug("Dp3Service#report：\n" + LogFormatter.format(body.toString()));
            HttpRequestBuilder.create().url("http://dp3.report.example/stdlog").body(body.toString().getBytes()).build()
                    .enqueue(new HttpCallback() {
                        @Override
                        public final void onResponse(HttpResponse response) {
                            // The response content is not read, and the body is only closed.
                            response.getBody().close();
                        }

                        @Override
                        public final void onFailure(Throwable throwable) {
                            Logger.debug("上报Dp3时发生错误：" + throwable.getMessage());
                        }
                    });
        } catch (Exception e) {
            // Failures while building the body are only logged and never reach the caller.
            Logger.debug("处理Dp3请求时发生错误：" + e.getMessage());
        }
    }
}
