/*
 * Receives the supplementary device IDs from TtAppLogManager.OnSupport as a JSON string.
 */
package com.taldenor.data.report.tt.impl;

public interface ISupportListener {
    void result(String idStr);
}
