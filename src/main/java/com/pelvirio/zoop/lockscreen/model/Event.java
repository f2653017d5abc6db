package com.pelvirio.zoop.lockscreen.model;

public class Event {
	private String et;
	private String eu;
	private String eb;
	private String ebtu;
	private String ebu;

	public String getEt() {
		return et;
	}

	public String getEu() {
		return eu;
	}

	public String getEb() {
		return eb;
	}

	public String getEbtu() {
		return ebtu;
	}

	public String getEbu() {
		return ebu;
	}
}
