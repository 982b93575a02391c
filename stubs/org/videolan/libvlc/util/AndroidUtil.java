/* Stand-in for the video player library (org.videolan.libvlc): its Android version check. */
package org.videolan.libvlc.util;

import android.os.Build;

public class AndroidUtil {

    public static boolean isHoneycombOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }
}
