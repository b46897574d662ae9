/*
 * Keeps images at two levels: a synchronized map of decoded bitmaps, and one file per URL in the
 * cache folder. Misses are fetched on a pool of three threads. DisplayImage records which URL each
 * view wants, then either sets a bitmap from memory or sets the placeholder and submits an
 * ImageFetcher. The fetcher reads the file or downloads it, stores the bitmap in memory and posts
 * it to the main thread. There it is applied only if the view still wants that URL.
 */
package com.JalbeVo.app.Florida511;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs into ImageViews off the UI thread. Each image is kept in memory and
 * as a file in the cache folder. A view shows the image of the URL last asked for it, so a late
 * download never replaces a newer request.
 */
public class ImageLoader {
	private static final String TAG = "ImageLoader";
	private final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Weak keys let views that are thrown away be collected. Each value is the URL last requested
	 * for that view, checked both before a fetch starts and before its image is set.
	 */
	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final ExecutorService executorService = Executors.newFixedThreadPool(3);
	/**
	 * Results are posted to the main looper because views may only be changed on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		this(context.getCacheDir());
	}

	ImageLoader(File cacheDir) {
		this.cacheDir = cacheDir;
	}

	public void DisplayImage(String url, int loader, ImageView imageView) {
		DisplayImage(url, loader, imageView, false);
	}

	/**
	 * Shows the cached image, or the loader image until the download arrives. With refresh true the
	 * image is fetched anew instead of taken from either cache.
	 */
	public void DisplayImage(String url, int loader, ImageView imageView, boolean refresh) {
		// Recorded first, even when the image is in memory, so a fetch still pending for an
		// earlier URL sees the mismatch and leaves this image alone.
		imageViews.put(imageView, url);
		Bitmap bitmap = refresh ? null : memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(loader);
		// A null URL keeps the placeholder and starts no fetch.
		if (url != null)
			executorService.submit(new ImageFetcher(url, imageView, refresh));
	}

	private Bitmap getBitmap(String url, boolean refresh) {
		// The file is named by the decimal hashCode of the URL, so the same URL finds the same
		// file again in a later run.
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		// A file that exists but does not decode falls through to a new download, which overwrites
		// it.
		if (!refresh && file.exists()) {
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			if (bitmap != null)
				return bitmap;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Connecting and reading may each take up to 30 seconds before an exception ends the
			// attempt.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			InputStream is = conn.getInputStream();
			OutputStream os = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			for (int n; (n = is.read(buffer)) != -1;)
				os.write(buffer, 0, n);
			os.close();
			is.close();
			conn.disconnect();
			return BitmapFactory.decodeFile(file.getPath());
		} catch (Exception e) {
			Log.e(TAG, "Could not load " + url, e);
			return null;
		}
	}

	private class ImageFetcher implements Runnable {
		final String url;
		final ImageView imageView;
		final boolean refresh;

		ImageFetcher(String url, ImageView imageView, boolean refresh) {
			this.url = url;
			this.imageView = imageView;
			this.refresh = refresh;
		}

		public void run() {
			// Skips the download if the view was bound to another URL while this task waited in
			// the queue.
			if (!url.equals(imageViews.get(imageView)))
				return;
			final Bitmap bitmap = getBitmap(url, refresh);
			if (bitmap == null)
				return;
			// Cached even when the view no longer wants it, so a later request for this URL is
			// served from memory.
			memoryCache.put(url, bitmap);
			handler.post(new Runnable() {
				public void run() {
					// Checked again on the UI thread, since the view may have been bound to
					// another URL during the download.
					if (url.equals(imageViews.get(imageView)))
						imageView.setImageBitmap(bitmap);
				}
			});
		}
	}
}
