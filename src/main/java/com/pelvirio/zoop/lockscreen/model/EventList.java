/*
 * Holds an event list and an int, and can record the first event's title in LockPreferences while
 * clearing the "isEventUpdated" preference.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.content.Context;

import com.pelvirio.zoop.lockscreen.util.LockPreferences;

import java.util.ArrayList;

public class EventList {
	private int ebl;
	private ArrayList<Event> ev;

	public ArrayList<Event> getEv() {
		return ev;
	}

	public void setEv(ArrayList<Event> ev) {
		this.ev = ev;
	}

	public int getEbl() {
		return ebl;
	}

	public void setEbl(int ebl) {
		this.ebl = ebl;
	}

	public void saveLastEventTitle(Context context){
		try{
		if(context != null && ev != null){
			// Only the first event's title is stored; a null or empty list leaves preferences
			// unchanged.
			if(ev.size() > 0){
				Event event = ev.get(0);
				LockPreferences lockPreferences = new LockPreferences(context);
				lockPreferences.getLastEventTitle().put(event.getEt());
				lockPreferences.booleanField("isEventUpdated", false).put(false);
			}
		}
		}catch(Exception e){
			
		}
	}
}
