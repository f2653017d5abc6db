/*
 * Holder for a list of Faq entries under the field qna.
 */
package com.pelvirio.zoop.lockscreen.model;

import java.util.ArrayList;

public class FaqList {
	private ArrayList<Faq> qna;

	public ArrayList<Faq> getQna() {
		return qna;
	}

	public void setQna(ArrayList<Faq> qna) {
		this.qna = qna;
	}

   
}
