/*
 * Plain holder for an app's name, package name, icon URL and market URL, with a check that all
 * four are present and a multi-line dump of them for logging. A value counts as present only when
 * it is non-null and non-empty.
 */
package com.pelvirio.zoop.lockscreen.model;

public class App {
	private String appName;
	private String packageName;
	private String iconUrl;
	private String marketUrl;
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getMarketUrl() {
		return marketUrl;
	}
	public void setMarketUrl(String marketUrl) {
		this.marketUrl = marketUrl;
	}
	
	/**
	 * Null-safe entry point: a null App is invalid rather than causing an exception.
	 */
	public static boolean isValid(App params) {
		return params == null ? false : params.isValid();
	}

	public boolean isValid() {
		// All four fields must pass; one empty string, such as an empty iconUrl, makes the whole
		// App invalid.
		return (isValid(appName) && isValid(packageName) && isValid(iconUrl) && isValid(marketUrl));
	}

	private boolean isValid(String s) {
		return s != null && !s.isEmpty();
	}
	@Override
	public String toString() {
		// 500 is only the initial capacity; longer values still append, since the builder grows.
		StringBuilder builder = new StringBuilder(500);
		builder.append("\n appName : ").append(appName);
		builder.append("\n packageName : ").append(packageName);
		builder.append("\n iconUrl : ").append(iconUrl);
		builder.append("\n marketUrl : ").append(marketUrl);
		return builder.toString();
	}
}
