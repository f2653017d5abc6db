/*
 * Plain bean holding a string list and an int through getters and setters, with no checks between
 * them.
 */
package com.pelvirio.zoop.lockscreen.model;

import java.util.ArrayList;

public class TagList {
    private ArrayList<String> tl;
    private int ct;

    public ArrayList<String> getTl() {
        return tl;
    }

    public void setTl(ArrayList<String> tl) {
        this.tl = tl;
    }

    public int getCt() {
        return ct;
    }

    public void setCt(int ct) {
        this.ct = ct;
    }
}
