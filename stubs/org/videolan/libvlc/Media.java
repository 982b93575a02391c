/* Stand-in for the video player library (org.videolan.libvlc): a media's URI, its options and hardware-decoder flags. */
package org.videolan.libvlc;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class Media {

    private final Uri _uri;
    private final List<String> _options = new ArrayList<>();
    private boolean _hwDecoderEnabled;
    private boolean _hwDecoderForced;

    public Media(LibVLC libVLC, Uri uri) {
        _uri = uri;
    }

    public Uri getUri() {
        return _uri;
    }

    /**
     * Only records the flags; the library's Media turns them into codec options instead.
     */
    public void setHWDecoderEnabled(boolean enabled, boolean force) {
        _hwDecoderEnabled = enabled;
        _hwDecoderForced = force;
    }

    public boolean isHWDecoderEnabled() {
        return _hwDecoderEnabled;
    }

    public boolean isHWDecoderForced() {
        return _hwDecoderForced;
    }

    public void addOption(String option) {
        _options.add(option);
    }

    public List<String> getOptions() {
        return _options;
    }
}
