/*
 * Gives dialogs the same font handling that BaseActivity gives activities. On each setContentView
 * it loads the asset font named by font_name once into a static Typeface shared by all dialogs. It
 * then applies that font to every TextView-derived view under the window's decor view. Resources
 * and assets come from the constructor's context, kept in mContext, and a failed load leaves the
 * font null to be tried again on the next call.
 */
package com.alnolia.fidocombo.authenticator.common.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class BaseDialog extends Dialog {

	private static Typeface typeface = null;
	Context mContext = null;
	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		if(typeface == null) {
			try {
				typeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/"+mContext.getString(mContext.getResources().getIdentifier("font_name", "string", mContext.getPackageName()))); 
			} catch (Exception e) {
				typeface = null;
			}
		}
		setGlobalFont(getWindow().getDecorView());
	}

	private void setGlobalFont(View view) {
		if (view != null) {
			if( view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup)view;
				int count = group.getChildCount();
				for(int i = 0; i < count; i++) {
					View v = group.getChildAt(i);
					if( v instanceof TextView) {
						if( typeface != null ) ((TextView)v).setTypeface(typeface);
					}
					if( v instanceof Button ) {
						if( typeface != null ) ((Button)v).setTypeface(typeface);
					}
					if( v instanceof EditText ) {
						if( typeface != null ) ((EditText)v).setTypeface(typeface);
					}

					setGlobalFont(v);
				}
			}
		}
	}
}
