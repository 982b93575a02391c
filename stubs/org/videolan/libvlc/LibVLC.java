/*
 * Stand-in for the video player library (org.videolan.libvlc): its served build carries native code for
 * Android devices only. This one decodes nothing; it keeps the options and the error handler it is given.
 */
package org.videolan.libvlc;

import java.util.ArrayList;

public class LibVLC {

    public interface HardwareAccelerationError {
        void eventHardwareAccelerationError();
    }

    private final ArrayList<String> _options;
    private HardwareAccelerationError _hardwareAccelerationError;

    public LibVLC(ArrayList<String> options) {
        _options = new ArrayList<>(options);
    }

    public void setOnHardwareAccelerationError(HardwareAccelerationError error) {
        _hardwareAccelerationError = error;
    }
}
