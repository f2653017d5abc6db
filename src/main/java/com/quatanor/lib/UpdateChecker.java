package com.quatanor.lib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.pelvirio.zoop.lockscreen.util.AppInfo;
import com.pelvirio.zoop.lockscreen.util.ServerConfig;
import com.quatanor.lib.dialog.UpdateDialog;
import com.quatanor.lib.store.Store;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the app's Google Play page, compares its "Current Version" with the installed versionName and
 * shows the update dialog when the store's is newer; the result goes to the {@link UpdateCheckerResult}.
 */
public class UpdateChecker {

	static final String PLAY_STORE_ROOT_WEB = "https://play.google.com/store/apps/details?id=";
	static final String VERSION_TAG = "itemprop=\"softwareVersion\">";
	static final String NOT_PUBLISHED = "We're sorry, the requested URL was not found on this server.";

	private final WeakReference<Activity> activityRef;
	private final UpdateCheckerResult result;
	private final Store store = Store.GOOGLE_PLAY;
	private int successfulChecksRequired = 5;

	public UpdateChecker(Activity activity, UpdateCheckerResult result) {
		this.activityRef = new WeakReference<Activity>(activity);
		this.result = result;
	}

	/** The dialog is shown on the first check that finds a version and then every n-th check. */
	public void setSuccessfulChecksRequired(int checksRequired) {
		successfulChecksRequired = checksRequired;
	}

	public void start() {
		Activity activity = activityRef.get();
		if (activity == null) return;
		final String url = ServerConfig.url(PLAY_STORE_ROOT_WEB + activity.getPackageName());
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String version = null;
				boolean unpublished = false, networkError = false;
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setConnectTimeout(4000);
					connection.setReadTimeout(5000);
					InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream();
					if (in == null) in = new ByteArrayInputStream(new byte[0]); // an error status without a body
					BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
					for (String line; (line = reader.readLine()) != null; ) {
						int at = line.lastIndexOf(VERSION_TAG);
						if (at >= 0) version = line.substring(at + VERSION_TAG.length()).split("</div>")[0].trim();
						else if (line.contains(NOT_PUBLISHED)) unpublished = true;
					}
					reader.close();
				} catch (IOException e) {
					networkError = true;
				} finally {
					if (connection != null) connection.disconnect();
				}
				final String found = version;
				final int outcome = networkError ? 1 : unpublished ? 2 : found == null ? 3 : found.matches(".*[0-9].*") ? 0 : 4;
				main.post(new Runnable() {
					@Override
					public void run() {
						deliver(outcome, found);
					}
				});
			}
		}).start();
	}

	void deliver(int outcome, String version) {
		Activity activity = activityRef.get();
		if (activity == null) return;
		switch (outcome) {
			case 1: result.networkError(); return;
			case 2: result.appUnpublished(); return;
			case 3: result.storeError(); return;
			case 4: result.multipleApksPublished(); return;
		}
		if (!isNewer(version, AppInfo.getVersionName(activity))) {
			result.upToDate();
			return;
		}
		// counts the checks of this version and honours "don't show again" (written by UpdateDialog)
		SharedPreferences prefs = activity.getSharedPreferences("updateChecker", Context.MODE_PRIVATE);
		int checks = prefs.getInt("nLaunches" + version, 0);
		prefs.edit().putInt("nLaunches" + version, checks + 1).apply();
		if (checks % successfulChecksRequired != 0 || prefs.getBoolean("dontShow" + version, false)) return;
		android.support.v7.app.AlertDialog.Builder dialog = UpdateDialog.createUpdateDialog(activity, store, version, 0);
		if (dialog != null) dialog.show();
		result.foundUpdateAndShowIt(version);
	}

	/** Compares dotted versions number by number: "2.10.0" is newer than "2.9". */
	static boolean isNewer(String downloadable, String installed) {
		String[] a = downloadable.split("\\."), b = String.valueOf(installed).split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? number(a[i]) : 0, y = i < b.length ? number(b[i]) : 0;
			if (x != y) return x > y;
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}
}
