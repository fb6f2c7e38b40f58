/*
 * A Dialog base class that applies one app-wide font to every text view once its content is set.
 * The font file name comes from a string resource and is loaded from the assets' fonts folder into
 * a static field shared by all instances. A failed load leaves that field null, so views keep
 * their own fonts and the next setContentView tries again.
 */
package com.alnolia.fidocombo.lib_fingerauth;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class BaseActivity extends Dialog {

    /**
     * Shared by every instance, so once loaded the font asset is not read again.
     */
    private static Typeface typeface;
    Context mContext = null;


    public BaseActivity(Context mContext, int themeResId) {
        super(mContext, themeResId);
        this.mContext = mContext;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        //글로벌 폰트 변경 시작
        if (typeface == null) {
            try {
                AssetManager assets = mContext.getAssets();
                typeface = Typeface.createFromAsset(assets, "fonts/" + mContext.getString(mContext.getResources().getIdentifier("font_name", "string", mContext.getPackageName())));
            } catch(Exception e ) {
                typeface = null;
            }
        }
        setGlobalFont(getWindow().getDecorView());

    }

    /**
     * Recurses through each ViewGroup child and sets the cached typeface on every TextView, which
     * covers Button and EditText too; with no typeface nothing changes.
     */
    private void setGlobalFont(View view) {
        if (view != null && view instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) view;
            int vgCnt = vg.getChildCount();
            for (int i = 0; i < vgCnt; i++) {
                View v= vg.getChildAt (i);
                if (v instanceof TextView) { if ((TextView) v != null && typeface != null) ((TextView) v).setTypeface(typeface); }
                if (v instanceof Button) { if ((Button) v != null && typeface != null) ((Button) v).setTypeface(typeface); }
                if (v instanceof EditText) { if ((EditText) v != null && typeface != null) ((EditText) v).setTypeface(typeface); }
                setGlobalFont(v);
            }
        }
    }
}
