// Stand-in for the MSA device-id SDK's JLibrary: the real one loads its native library; this stand-in has none to load and keeps the context it was given.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {
    public static volatile Context entered;

    public static void InitEntry(Context context) {
        entered = context;
    }
}
