package com.pelvirio.zoop.lockscreen.model;

public class AppHeader {
	private String header;

	public String getHeader() {
		return header;
	}

	public static boolean isValid(AppHeader params) {
		return params != null && params.header != null && !params.header.isEmpty();
	}
}
