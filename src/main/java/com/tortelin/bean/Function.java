/*
 * Pairs a title with two drawable resource IDs, one for the normal image and one for the pressed
 * image; @DrawableRes marks both fields for lint.
 */
package com.tortelin.bean;

import android.support.annotation.DrawableRes;

/**
 * Title: Function
 */
public class Function {

    public String title = "";
    @DrawableRes
    public int imgRes;
    @DrawableRes
    public int imgPressedRes;

    public Function(String title, int imgRes, int imgPressedRes) {
        this.title = title;
        this.imgRes = imgRes;
        this.imgPressedRes = imgPressedRes;
    }

}
