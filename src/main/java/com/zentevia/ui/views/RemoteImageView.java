package com.zentevia.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.zentevia.utils.HTTPQueue;
import com.zentevia.utils.ImageHTTPThread;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Shows an image fetched from an http URL through HTTPQueue. The file is cached on disk, and the
 * decoded bitmap goes in a memory cache keyed by the URL's hashCode.
 */
public class RemoteImageView extends ImageView {

	private Drawable _default;
	private String _local;
	private String _remote;
	private ImageHTTPThread _thread = null;
	private ProgressBar _progressBar = null;
	private int _defaultImageRes = -1;

	private boolean _isThumbnail = true;
	private boolean _isEncoded = false;

	/**
	 * Shared by all instances. Soft references let the GC free bitmaps, so an entry may come back
	 * with no bitmap.
	 */
	public static HashMap<Integer, SoftReference<Bitmap>> _cache = new HashMap<Integer, SoftReference<Bitmap>>(
			20, 0.75f);
	/**
	 * stubbed handler to get from thread to UI thread
	 */
	private final Handler _handler = new Handler() {
		// Runs on the thread that created the view once the download finishes.
		public void handleMessage(Message msg) {
			setFromLocal();
		}
	};
	protected boolean _isDefault = false;

	public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public RemoteImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * @param resId
	 *            android resource for a default image to display by this imageview
	 *            while the image is loading
	 */
	public void setImageResource(int resId) {
		// A non-positive id clears the image instead of setting a default.
		if (resId > 0) {
			setDefualImageRes(resId);
		} else {
			setImageBitmap(null);
		}
	}

	public void setLocalURI(String local) {
		this._local = local;
	}

	/**
	 * @param defaultImageRes
	 *            android resource for a default image to display by this imageview
	 *            while the image is loading
	 */
	public void setDefualImageRes(int defaultImageRes) {
		_defaultImageRes = defaultImageRes;
		_default = getResources().getDrawable(defaultImageRes);
		setImageDrawable(_default);
		_isDefault = true;
	}

	/**
	 * set the remote uri which is an image url; only http(s) urls are accepted
	 */
	public void setRemoteURI(String uri) {
		// Any other value leaves _remote unchanged, keeping an earlier URL; a null uri throws.
		if (uri.startsWith("http")) {
			_remote = uri;
		}
	}

	/**
	 * LOAD THE IMAGE! Send the http request to the thread to fetch the image as
	 * soon as possible
	 */
	public void loadImage() {
		if (_remote != null) {
			// The file name is the hash, e.g. hashCode -12345 gives MHCache/-12345.aii; URLs with
			// equal hashes share a file.
			_local = getContext().getCacheDir() + "/MHCache/" + _remote.hashCode() + ".aii";

			boolean loaded = false;
			// first check if we have already downloaded it, if so, just set it
			File local = new File(_local);
			if (local.exists()) {
				loaded = setFromLocal();
			}

			// if we have nothing then send request
			if (!loaded) {
				// The placeholder is shown only if one was set and is not already showing.
				if (_defaultImageRes > 0 && !_isDefault) {
					setImageDrawable(_default);
					_isDefault = true;
					invalidate();
				}

				if (_progressBar != null)
					_progressBar.setVisibility(View.VISIBLE);

				// The folder must exist before the download writes into it.
				local.getParentFile().mkdirs();
				queue();
			}
		}
	}

	/**
	 * Use this to dequeue the HTTP request if the View no longer needs it
	 */
	@Override
	public void finalize() {
		if (_thread != null) {
			HTTPQueue queue = HTTPQueue.getInstance();
			queue.dequeue(_thread);
		}
	}

	private void queue() {
		// At most one request per view is queued; setFromLocal clears _thread so a later load can
		// queue again.
		if (_thread == null) {
			_thread = new ImageHTTPThread(_remote, _local, _handler, _isThumbnail, _isEncoded);

			HTTPQueue queue = HTTPQueue.getInstance();
			queue.enqueue(_thread, 0);

		}
	}

	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {
			b = BitmapFactory.decodeFile(f.getPath());
		} catch (Exception e) {
			// just use the default image
		}
		return b;
	}

	private boolean setFromLocal() {
		boolean retVal = false;

		if (_progressBar != null)
			_progressBar.setVisibility(View.INVISIBLE);

		_thread = null;

		try {

			// The memory cache is checked first to avoid decoding the file again.
			SoftReference<Bitmap> ref = getFromCache(_remote.hashCode());
			if (ref != null) {
				Bitmap b = ref.get();
				if (b != null) {
					setImageBitmap(b);
					invalidate();
					_isDefault = false;
					return true;
				}
			}

			final Bitmap d = decodeFile(new File(_local));
			if (d != null) {
				// True is returned once decoding succeeds; the bitmap is shown and cached only
				// when the posted runnable runs.
				_handler.post(new Runnable() {
					public void run() {
						setImageBitmap(d);
						_isDefault = false;
						invalidate();
						RemoteImageView.putToCache(_remote.hashCode(), new SoftReference<Bitmap>(d));
					}
				});

				retVal = true;
			}
		} catch (Exception ex) {
			Log.e(this.getClass().getName(), "Loacl path = " + _local + ", " + ex);
		}

		return retVal;
	}

	public void setProgressBar(ProgressBar progressBar) {
		_progressBar = progressBar;
	}

	public ProgressBar getProgressBar() {
		return _progressBar;
	}

	public void setThumbnail(boolean isThumbnail) {
		_isThumbnail = isThumbnail;
	}

	public boolean isThumbnail() {
		return _isThumbnail;
	}

	public void setEncoded(boolean bool) {
		_isEncoded = bool;
	}

	public String getRemoteUrl() {
		return _remote;
	}

	public static void putToCache(final Integer hashCode, final SoftReference<Bitmap> bitmap) {
		// Every cache access locks the shared map.
		synchronized (_cache) {
			// check the cache object
			if (_cache != null) {
				_cache.put(hashCode, bitmap);
			}
		}
	}

	public static SoftReference<Bitmap> getFromCache(final Integer hashCode) {
		synchronized (_cache) {
			SoftReference<Bitmap> returnMap = null;
			// check the cache object
			if (_cache != null) {
				returnMap = _cache.get(hashCode);

			}
			return returnMap;
		}
	}

}
