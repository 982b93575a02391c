/*
 * Stand-in for the video player library (org.videolan.libvlc): its served build carries native code for
 * Android devices only. This one decodes nothing.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class LibVLC {

    public interface HardwareAccelerationError {
        void eventHardwareAccelerationError();
    }

    /** Nothing is decoded, so the options change nothing. */
    public LibVLC(ArrayList<String> options) {
    }

    /** Nothing is decoded, so there is nothing to free. */
    public void release() {
    }

    /** Nothing is decoded, so no hardware error is ever reported to the handler. */
    public void setOnHardwareAccelerationError(HardwareAccelerationError error) {
    }
}
