/*
 * Gives tests three helpers: a loopback HTTP server that answers every path with the app icon and
 * counts requests per path, a wait that drives the main looper until a condition holds, and a
 * recursive search for TextViews by exact text. A server runs from its constructor until stop(),
 * so each test that makes one must stop it.
 */
package com.JalbeVo.app.Florida511;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;

/** Helpers shared by the tests: an image server on this machine, waiting, and finding views. */
class TestSupport {
	/** Serves the same PNG for every path and counts the requests per path. */
	static class ImageServer {
		final Map<String, Integer> hits = new ConcurrentHashMap<String, Integer>();
		final HttpServer server;

		ImageServer() throws IOException {
			// Read once, from a path relative to the working directory; a missing file makes the
			// constructor throw IOException.
			final byte[] png = Files.readAllBytes(Paths.get("res/drawable/icon.png"));
			// Port 0 lets the system pick a free port, which url() reads back.
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					// The handler runs on the server's thread while tests read on theirs, hence
					// the concurrent map; merge counts 1, 2, 3 for each path.
					hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
					exchange.sendResponseHeaders(200, png.length);
					OutputStream os = exchange.getResponseBody();
					os.write(png);
					os.close();
				}
			});
			server.start();
		}

		String url(String path) {
			return "http://127.0.0.1:" + server.getAddress().getPort() + path;
		}

		int hits(String path) {
			return hits.getOrDefault(path, 0);
		}

		void stop() {
			server.stop(0);
		}
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	static void idleUntil(Callable<Boolean> condition) throws Exception {
		// 200 rounds with 50 ms sleeps make the ten seconds; idling the looper before each check
		// delivers whatever background work has posted.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The views under root whose text is exactly text. */
	static List<View> withText(View root, String text) {
		List<View> found = new ArrayList<View>();
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			found.add(root);
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				found.addAll(withText(((ViewGroup) root).getChildAt(i), text));
		return found;
	}

	static ArrayList<String> list(String... items) {
		return new ArrayList<String>(Arrays.asList(items));
	}
}
