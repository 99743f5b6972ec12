// Stand-in for the MSA device-id SDK's MdidSdkHelper: reads the ids from the device and hands them to the listener at once.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

public class MdidSdkHelper {
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        listener.OnSupport(true, new IdSupplier(context));
        return 0;
    }
}
