// Stand-in for the ByteDance SDK's IccIdProvider: the interface SimIccIdCache implements.
package com.ss.android.common.sim.cache;

public interface IccIdProvider {
    String[] getIccIds();
}
