/*
 * Mutable list entry with a title, an id, a row of boolean flags and a color resource that
 * defaults to R.color.dark_grey.
 */
package com.sylato.bean;

import com.velbevo.ysee.R;

public class ListItem {
    public String title;
    public int id;

    /**
     * All flags start false and have no setters; callers write the public fields directly.
     */
    public boolean flagN;
    public boolean flagM;
    public boolean flagL;
    public boolean flagK;
    public boolean flagJ;
    public boolean flagI;
    public boolean flagH;
    public boolean flagG;
    public boolean flagF;
    public boolean flagE;
    public boolean flagD;
    public boolean flagC;
    /** The kind of function a live view's button stands for (flagE marks sound, flagK music); flagC is its on state. */
    public boolean isTalk, isPlayback, isRecord, isSnapshot, isLight, isPtz, isPreset, isFlow, isLive, isHidden;

    /**
     * Holds a resource id, not a color value, so it has to be resolved through the app's resources
     * before drawing.
     */
    public int    colorRes = R.color.dark_grey;

    public void setId(int id) {
        this.id = id;
    }

    public int getColorRes() {
        return colorRes;
    }

    public void setColorRes(int colorRes) {
        this.colorRes = colorRes;
    }

    public ListItem() {

    }

    /**
     * Leaves every flag false and colorRes at its default.
     */
    public ListItem(String title, int id) {
        this.title = title;
        this.id = id;

    }

    public void setTitle(String title) {
        this.title = title;
    }
}
