// Stand-in for the ByteDance AppLog SDK's TeaConfig: what TeaConfigBuilder hands TeaAgent.init (no upload, so it holds nothing).
package com.ss.android.common.applog;

public class TeaConfig {
}
