/*
 * Keeps two flags, a frequency and a list of integer positions, and stores them as one JSON string
 * in the preference returned by getMezzoTest. save serialises the whole object with Gson, and load
 * reads that string back into a new instance. Both methods swallow every Throwable, so callers see
 * a failure only as false or null.
 */
package com.pelvirio.zoop.lockscreen.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelvirio.zoop.lockscreen.util.LockPreferences;

import java.util.ArrayList;

public class TestMezzo {
    /**
     * TAG is static, so Gson leaves it out of the JSON.
     */
    private static final String TAG = TestMezzo.class.getSimpleName();

    private boolean isMezzoNeed;

    private boolean isLockSwipe;

    private int frequency;

    private ArrayList<Integer> positionList;

    public boolean isMezzoNeed() {
        return isMezzoNeed;
    }

    public void setMezzoNeed(boolean mezzoNeed) {
        isMezzoNeed = mezzoNeed;
    }

    public boolean isLockSwipe() {
        return isLockSwipe;
    }

    public void setLockSwipe(boolean lockSwipe) {
        isLockSwipe = lockSwipe;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public ArrayList<Integer> getPositionList() {
        return positionList;
    }

    public void setPositionList(ArrayList<Integer> positionList) {
        this.positionList = positionList;
    }


    public boolean save(LockPreferences pref){
        // Returns false when pref is null or when serialising or storing throws. Otherwise it
        // returns true.
        boolean status = true;

        try {
            if(pref == null){
                status = false;
            }else{
                // Overwrites any earlier stored value with the full current state.
                pref.getMezzoTest().put(new Gson().toJson(this));
            }
        }catch (Throwable ex){
            status = false;
        }

        return status;
    }

    public static TestMezzo load(LockPreferences pref){
        // Stays null when pref is null, when the stored string is null or empty, or when parsing
        // throws.
        TestMezzo tm = null;

        try {
            if(pref == null){
            }else{
                String s = pref.getMezzoTest().get();

                if(TextUtils.isEmpty(s)){
                }else{
                    // Fields missing from the JSON keep Gson's defaults, so positionList can come
                    // back null.
                    tm = new Gson().fromJson(s, TestMezzo.class);
                }

            }
        }catch (Throwable ex){
        }

        return tm;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(200);

        // Produces the class name followed by one indented line for each field.
        sb.append(TAG).append("::");

        sb.append("\n     isMezzoNeed : ").append(isMezzoNeed);
        sb.append("\n     isLockSwipe : ").append(isLockSwipe);
        sb.append("\n     frequency : ").append(frequency);
        sb.append("\n     positionList : ").append(positionList);

        return sb.toString();
    }
}
