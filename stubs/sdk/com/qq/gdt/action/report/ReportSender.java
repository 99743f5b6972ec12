// Stand-in for the GDT user-action SDK's ReportSender: sends the action as a track log (LogReporter) and answers with the send time and a new transaction id.
package com.qq.gdt.action.report;

import com.qq.gdt.action.HttpClient;

import java.util.UUID;

public class ReportSender {
    public static void send(HttpClient client, Object options, ReportCallback callback) {
        LogReporter.trackEvent(client);
        if (callback != null) {
            callback.onSuccess(String.valueOf(System.currentTimeMillis() / 1000), UUID.randomUUID().toString());
        }
    }

    public interface ReportCallback {
        void onSuccess(String serverTimestamp, String serverTransactionId);

        void onFailure(int retCode, String exceptionStr, int httpStatus, String httpErrorString, String serverTransactionId);
    }
}
