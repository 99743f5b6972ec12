/*
 * Static entry points that start a shared session and report user actions. logAction runs a fixed
 * chain of checks (initialization, permission, action type, parameters), and each check adds a
 * pass or fail event id to one shared list. The first failure reports that list with a reason
 * string and returns. When every check passes, the action is recorded and then either handed to
 * the session when cached or sent over HTTP, where the callback reports the list with timing and
 * server results.
 */
package com.qq.gdt.action;

import android.content.Context;

import com.qq.gdt.action.report.Dp3Reporter;
import com.qq.gdt.action.report.ReportSender;
import com.qq.gdt.action.util.ActionUtils;
import com.qq.gdt.action.util.HexEncoder;
import com.qq.gdt.action.util.Logger;
import com.qq.gdt.action.util.PermissionChecker;

import org.json.JSONArray;
import org.json.JSONObject;

public class GDTAction {

    /**
     * SDK初始化方法
     *
     * @param context 应用的Context
     * @param appId   appid
     * @param appKey  接入凭证
     */
    public static void init(Context context, String appId, String appKey) {

        init(context, appId, appKey, null);
    }

    /**
     * SDK初始化方法
     *
     * @param context  应用的Context
     * @param appId    appid
     * @param appKey   接入凭证
     * @param callback 初始化结果回调
     */
    public static void init(Context context, String appId, String appKey, InitCallback callback) {
        // All state lives in the singleton session; the callback may be null when called through
        // the three-argument overload.
        ActionSession.getInstance().init(context, appId, appKey, callback);
    }

    /**
     * 上报用户行为数据
     * 例：logAction("PURCHASE")
     *
     * @param actionType 用户动作类型
     */
    public static void logAction(String actionType) {
        logAction(actionType, null);

    }

    /**
     * 上报用户行为数据
     *
     * @param actionType  用户动作类型
     * @param actionParam 动作参数，可为null
     */
    public static void logAction(final String actionType, final JSONObject actionParam) {
        try {
            // Each passed or failed check appends its event id, reported together with the result
            final JSONArray events = new JSONArray();
            // Only the failure reports use this timestamp; for example, 12345 ms becomes 12
            // seconds.
            long timeStampSecond = System.currentTimeMillis() / 1000;
            if (!ActionSession.getInstance().isInitialized()) {
                Logger.debug("GDTAction未进行初始化，请先调用GDTAction的init方法成功初始化SDK后，再调用其他数据上报方法！");
                events.put(new JSONObject().putOpt("eventId", 1001));
                Dp3Reporter.reportDp3(events, actionType, actionParam, timeStampSecond, "check init err");
                return;
            }
            // Ids come in pairs, with the even id for a pass and the next odd id for a failure, so
            // a bad action type leaves the list as [1000, 1002, 1005].
            events.put(new JSONObject().putOpt("eventId", 1000));
            if (!PermissionChecker.checkPermission(ActionSession.getInstance().getContext(), false)) {
                events.put(new JSONObject().putOpt("eventId", 1003));
                Dp3Reporter.reportDp3(events, actionType, actionParam, timeStampSecond, "check permission err");
                return;
            }
            events.put(new JSONObject().putOpt("eventId", 1002));
            if (!ActionUtils.isValidActionType(actionType)) {
                events.put(new JSONObject().putOpt("eventId", 1005));
                Dp3Reporter.reportDp3(events, actionType, actionParam, timeStampSecond, "check actionType err");
                return;
            }
            events.put(new JSONObject().putOpt("eventId", 1004));
            if (!ActionUtils.isValidParams(actionParam)) {
                events.put(new JSONObject().putOpt("eventId", 1007));
                Dp3Reporter.reportDp3(events, actionType, actionParam, timeStampSecond, "check actionParam err");
                return;
            }
            events.put(new JSONObject().putOpt("eventId", 1006));
            // Recording happens before the cache check, so cached actions are counted too.
            ActionUtils.recordAction(actionType);
            if (ActionUtils.isCached(actionType)) {
                // No HTTP client is built on this path; the collected events go to the session
                // instead.
                ActionSession.getInstance().report(false, actionParam,events);
                return;
            }
            // The action type is hex-encoded for sending and for callback reports, while the
            // failure reports above receive it raw.
            final HttpClient client = new HttpClient(HexEncoder.encode(actionType), actionParam);
            // Captured just before sending so that the callbacks can report it together with the
            // client's elapsed time.
            final long startTime = System.currentTimeMillis();
            ReportSender.send(client, null, new ReportSender.ReportCallback() {
                @Override
                public final void onSuccess(String serverTimestamp, String serverTransactionId) {
                    Dp3Reporter.reportDp3(events, HexEncoder.encode(actionType), actionParam, client.getElapsed(), startTime,
                            serverTransactionId, serverTimestamp);
                }

                @Override
                public final void onFailure(int retCode, String exceptionStr, int httpStatus, String httpErrorString,
                        String serverTransactionId) {
                    Dp3Reporter.reportDp3(events, HexEncoder.encode(actionType), actionParam, client.getElapsed(), startTime,
                            retCode, exceptionStr, httpStatus, serverTransactionId, httpErrorString);
                }
            });
        } catch (Throwable e) {
            // Throwables from the checks, the reports and the send setup all stop here and are
            // only logged, so callers never receive an exception.
            Logger.error("exception", e);
        }

    }

    public interface InitCallback {
        void onSuccess();

        void onFailure(String message);
    }
}
