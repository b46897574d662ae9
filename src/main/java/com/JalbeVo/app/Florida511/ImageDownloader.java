/*
 * Hands each request to an ImageLoader and passes no placeholder image. The loader, with its
 * memory cache, lives as long as this object, and setCacheDir decides where it keeps its files.
 */
package com.JalbeVo.app.Florida511;

import android.widget.ImageView;

import java.io.File;

/**
 * Downloads the list rows' images into their ImageViews through an ImageLoader on the given cache
 * folder. A recycled row is cleared at once and then shows only the image last asked for it.
 */
public class ImageDownloader {
	public enum Mode { CORRECT }

	private Mode mode = Mode.CORRECT;
	private ImageLoader imageLoader;

	/**
	 * Must be called before download, because imageLoader stays null until then. A second call
	 * replaces the loader and starts a new, empty memory cache.
	 */
	public void setCacheDir(File cacheDir) {
		imageLoader = new ImageLoader(cacheDir);
	}

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * Resource id 0 is passed as the placeholder for every request.
	 */
	public void download(String url, ImageView imageView) {
		imageLoader.DisplayImage(url, 0, imageView);
	}
}
