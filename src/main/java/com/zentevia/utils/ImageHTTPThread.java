/*
 * Downloads one image from a URL into a local file on a worker thread, then reports the local path
 * to a handler. run() rebuilds the URL, form-encoding only its last path segment unless it is
 * already encoded and turning each '+' into "%20". It then reads https through the Apache HTTP
 * client and other protocols through URL.openStream, copying the stream into the local path.
 * Errors are logged rather than thrown, and finish() runs after success or failure. The handler
 * sits behind a SoftReference, so onDequeue sends nothing once it has been cleared.
 */
package com.zentevia.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageHTTPThread extends HTTPThread {

  private final String _local;
  private String _url;  
  /**
   * Held softly so a queued download does not keep the handler alive, and both getters return null
   * once it has been cleared.
   */
  private SoftReference<Handler> _remoteImageHandler;
  private final boolean _error = false;  
  private final boolean _isThumbnail;
  private final Exception _exception  = null;
  private boolean _isEncoded = false;    

  /**
   * When isEncoded is true, the last path segment of url is used as given.
   */
  public ImageHTTPThread(final String url, final String local,
      final Handler handler, final boolean isThumbnail, boolean isEncoded) {
    super();
    _url = url;
    _local = local;    
    _remoteImageHandler = new SoftReference<Handler>(handler);  
    _isThumbnail = isThumbnail;
    _isEncoded = isEncoded;    
  }

  public Handler getRemoteImageHandler() {
    return (_remoteImageHandler != null) ? _remoteImageHandler
        .get() : null;
  }

  public String getLocalUrl() {
    return _local;
  }

  public void run() {    
    try {   
      // The query is kept as it is. The base keeps everything before the last '/', and only the
      // final segment is encoded. A URL with no '/' throws here, and the outer catch logs it.
      int queryIdx = _url.indexOf('?');
      String urlQuery = (queryIdx != -1) ? _url.substring(queryIdx) : "";
      String address = (queryIdx != -1) ? _url.substring(0, queryIdx) : _url;
      String urlBase  = address.substring(0, (address.lastIndexOf('/')));
      String urlPath = address.substring((address.lastIndexOf('/')+1), (address.length()));
      
      if (!_isEncoded) {
        // Form encoding turns a space into '+', so "a b.png" becomes "a+b.png" here and
        // "a%20b.png" after the loop below.
        urlPath = URLEncoder .encode(urlPath);
      }      
      _url = urlBase + "/" + urlPath + urlQuery;     
      
      // Replace each '+' (form-encoded space) with "%20"
      int plusIdx = _url.indexOf('+');
      // Each pass replaces the first remaining '+', including any in the base or the query, and
      // the loop stops when none are left.
      while (plusIdx != -1) {
        String firstStr = _url.substring(0, plusIdx);
        String lastString = _url.substring((plusIdx+1), _url.length());
        _url = firstStr + "%20" + lastString;
        plusIdx = _url.indexOf('+');
      }
      
      final URL url = new URL(_url);
      InputStream is = null;        
      DefaultHttpClient client = null;
      if (url.getProtocol().equals("https")) {
        client = new DefaultHttpClient();
        final HttpGet request = new HttpGet(url.toURI());
        is = client.execute(request).getEntity().getContent();
      } else {
        is = url.openStream();
      }
      
      final File file = new File(_local);
      if (!file.exists()) {
        file.createNewFile();
      }        
      // Opening the stream truncates any earlier content, so an old copy is overwritten.
      final FileOutputStream fos = new FileOutputStream(_local);
      try {
        int l = -1;
        final byte[] buffer = new byte[4096];
        // Only l bytes are written, because the last read may fill just part of the buffer.
        while ((l = is.read(buffer)) != -1) {
          fos.write(buffer, 0, l);
        }
      } catch (final IOException e) {
        Log.e(getClass().getName(), "" + e);
        // A partial file is dropped, so a later load fetches the image again.
        file.delete();
      } finally {
        if (client != null) {
          client.getConnectionManager().shutdown();
        }          
        is.close();   
        fos.flush();
        fos.close();          
      }
    } catch (final Exception e) {
      Log.e(getClass().getSimpleName(), "Error on run()", e);
    }
    finish();
  }

  private void getThumbnail() {
    
  }

  public boolean hasError() {
    return _error;
  }

  public Exception getException() {
    return _exception;
  }

  public void setHandler(final Handler hdlr) {
    _remoteImageHandler = new SoftReference<Handler>(hdlr);
  }

  public Handler getHandler() {
    return (_remoteImageHandler != null) ? _remoteImageHandler
        .get() : null;
  }

  @Override
  public long getId() {
    // Derived from the URL's hash, and run() replaces _url with the rewritten form, so the id can
    // change once a download has run.
    return _url.hashCode();
  }

  @Override
  public void onDequeue() {
    final Handler hdlr = getRemoteImageHandler();
    if (hdlr != null) {
      final String url = getLocalUrl();
      final Message msg = new Message();
      msg.obj = url;
      // obj carries the local file path and what carries the status inherited from HTTPThread.
      msg.what = _Status;
      hdlr.sendMessage(msg);
    }
  }
}
