package com.pelvirio.zoop.lockscreen.adapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ObservableListAdapter<T> extends com.nhaarman.listviewanimations.ArrayAdapter<T> {

	private static final String TAG = ObservableListAdapter.class.getSimpleName();
	
	/*
	 * T인스턴스가 내부에 존재하지 않을 때만 데이터를 추가한다.. 
	 * 중복 허용 안됨.
	 */
	@Override
	public final boolean add(T t) {
		
		boolean ret = false;

		if (t != null && !getItems().contains(t)) {
			ret = super.add(t);
		}

		return ret;
	}

	/*
	 * T인스턴스가 내부에 존재하지 않을 때만 데이터를 추가한다.. 
	 * 중복 허용 안됨.
	 */
	@Override
	public final void add(int index, T t) {
		if (index >= 0 && t != null && !getItems().contains(t)) {
			super.add(index, t);
		}
	}

	/*
	 * T인스턴스가 내부에 존재하지 않을 때만 데이터를 추가한다.. 
	 * 중복 허용 안됨.
	 */
	public final void addAll(ArrayList<T> t) {
		if (t != null && t.size() > 0) {
			
			List<T> list = getItems();
			
			for(int i = 0 ; i < t.size() ; i++) {
				T obj = t.get(i);
				if (obj != null) {
					if (!list.contains(obj)) {
						list.add(obj);
					}
				}
			}
			
			this.notifyDataSetChanged();
		}
	}
}
