package com.taldenor.data.report.tt.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：头条上报日志，调试模式下以边框格式逐行输出
 */
public class LoggerUtils {

    private static final int MAX_LINE_LENGTH = 3000;

    public boolean isDebug = true;

    public String tag = "TtAppLog";

    public String topBorder = "┌────────────────────────────────────────────────────────";

    public String leftBorder = "│";

    public String middleBorder = "├┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";

    public String bottomBorder = "└────────────────────────────────────────────────────────";

    public void logInfo(String methodName, Object message) {
        if (isDebug) {
            print(Log.INFO, methodName, String.valueOf(message));
        }
    }

    public void logError(Throwable e, String methodName) {
        print(Log.ERROR, methodName, Log.getStackTraceString(e));
    }

    public List<String> splitMessage(String message) {
        List<String> lines = new ArrayList<>();
        for (String line : String.valueOf(message).split("\n")) {
            for (int i = 0; i < line.length(); i += MAX_LINE_LENGTH) {
                lines.add(line.substring(i, Math.min(line.length(), i + MAX_LINE_LENGTH)));
            }
        }
        return lines;
    }

    private void print(int priority, String methodName, String message) {
        Log.println(priority, tag, topBorder);
        Log.println(priority, tag, leftBorder + "\u3000Method:" + methodName);
        Log.println(priority, tag, middleBorder);
        for (String line : splitMessage(message)) {
            Log.println(priority, tag, leftBorder + "\u3000" + line);
        }
        Log.println(priority, tag, bottomBorder);
    }
}
