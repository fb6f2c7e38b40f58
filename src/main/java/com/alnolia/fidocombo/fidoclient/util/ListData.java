/*
 * Bare data holder for an icon bitmap, a title and a date, kept in public fields.
 */
package com.alnolia.fidocombo.fidoclient.util;

import android.graphics.Bitmap;

public class ListData
{
    public Bitmap mIcon;
    public String mTitle;
    public String mDate;
}
