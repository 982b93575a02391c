/*
 * Stand-in for the video player library (org.videolan.libvlc): a player that holds the media it was given
 * and its state. It decodes nothing: play, pause and stop change isPlaying and send Playing, Paused and
 * Stopped to the event listener; the position is kept as set.
 */
package org.videolan.libvlc;

import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.List;

public class MediaPlayer {

    public static class Event {
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;

        public final int type;

        Event(int type) {
            this.type = type;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /** An audio or subtitle track of the media. */
    public static class TrackDescription {
    }

    private final VLCVout _vout = new VLCVout();
    private EventListener _listener;
    private Media _media;
    private boolean _playing;
    private float _position;

    public MediaPlayer(LibVLC libVLC) {
    }

    public void setEventListener(EventListener listener) {
        _listener = listener;
    }

    public IVLCVout getVLCVout() {
        return _vout;
    }

    public void setMedia(Media media) {
        _media = media;
        _position = 0;
    }

    public Media getMedia() {
        return _media;
    }

    public void play() {
        if (_media != null) {
            _playing = true;
            send(Event.Playing);
        }
    }

    public void pause() {
        if (_playing) {
            _playing = false;
            send(Event.Paused);
        }
    }

    public void stop() {
        if (_media != null) {
            _playing = false;
            _position = 0;
            send(Event.Stopped);
        }
    }

    /** Stops and lets go of the media; the player is not used again. */
    public void release() {
        stop();
        _media = null;
    }

    public boolean isPlaying() {
        return _playing;
    }

    public float getPosition() {
        return _position;
    }

    public void setPosition(float position) {
        _position = position;
    }

    /** A media without decoding has no tracks to choose between, so any index is taken. */
    public boolean setAudioTrack(int index) {
        return true;
    }

    public boolean setSpuTrack(int index) {
        return true;
    }

    private void send(int type) {
        if (_listener != null) {
            _listener.onEvent(new Event(type));
        }
    }

    private static class VLCVout implements IVLCVout {
        private final List<Callback> _callbacks = new ArrayList<>();
        private SurfaceView _videoView;
        private boolean _attached;

        public void setVideoView(SurfaceView videoSurface) {
            _videoView = videoSurface;
        }

        public void addCallback(Callback callback) {
            if (!_callbacks.contains(callback)) {
                _callbacks.add(callback);
            }
        }

        public void removeCallback(Callback callback) {
            _callbacks.remove(callback);
        }

        public void attachViews() {
            if (_videoView != null && !_attached) {
                _attached = true;
                for (Callback callback : new ArrayList<>(_callbacks)) {
                    callback.onSurfacesCreated(this);
                }
            }
        }

        public void detachViews() {
            if (_attached) {
                _attached = false;
                for (Callback callback : new ArrayList<>(_callbacks)) {
                    callback.onSurfacesDestroyed(this);
                }
            }
        }

        public boolean areViewsAttached() {
            return _attached;
        }

        public void setWindowSize(int width, int height) {
        }
    }
}
