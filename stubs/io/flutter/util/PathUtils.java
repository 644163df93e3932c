/* Stand-in for Flutter's PathUtils: the app's files directory. */
package io.flutter.util;

import android.content.Context;

public final class PathUtils {
    private PathUtils() {
    }

    public static String getFilesDir(Context applicationContext) {
        return applicationContext.getFilesDir().getPath();
    }
}
