// Looks up the SDK's resources by name (0 when there is none).
package com.player.sdk.utils;

import android.content.Context;

public class ResourceUtils {

    public enum ResourceType {
        drawableType("drawable"), styleType("style");

        final String defType;

        ResourceType(String defType) {
            this.defType = defType;
        }
    }

    public static int getResourceId(Context context, ResourceType type, String name) {
        return context.getResources().getIdentifier(name, type.defType, context.getPackageName());
    }
}
