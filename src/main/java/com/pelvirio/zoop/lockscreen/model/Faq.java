package com.pelvirio.zoop.lockscreen.model;

public class Faq {
	private String qu;
	private String an;

	public String getQu() {
		return qu;
	}

	public String getAn() {
		return an;
	}
}
