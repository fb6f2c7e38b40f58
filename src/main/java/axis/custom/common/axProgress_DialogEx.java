/*
 * A full-screen, translucent, title-less dialog that centers a small ProgressBar over an optional
 * progress.png image loaded from assets. It cannot be cancelled, and window animations are turned
 * off.
 */
package axis.custom.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;

public class axProgress_DialogEx extends Dialog {

	public axProgress_DialogEx(Context context)
	{
		super(context, android.R.style.Theme_Translucent);
		
		this.setCancelable(false);		// wheel 표시 중에 백버튼 막기.
		// requestWindowFeature must run before setContentView, which is called last.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		FrameLayout frameLayout = new FrameLayout(getContext());
		FrameLayout.LayoutParams lppPgMain = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT,
				Gravity.TOP | Gravity.LEFT);
		
		ProgressBar pgBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);

		FrameLayout.LayoutParams lppPgWheel = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.LEFT);

		// Replaces the TOP|LEFT gravity given above, so both the image and the wheel, which share
		// these params, are centered.
		lppPgWheel.gravity = Gravity.CENTER;

		pgBar.setLayoutParams(lppPgWheel);
		
		try {
			InputStream open = context.getResources().getAssets().open("images/progress.png");
			// AssetManager.open throws on a missing asset, so in that case the dialog shows only
			// the wheel and the exception is logged.
			if(open != null)
			{
				Drawable imgWheel  = Drawable.createFromStream(open, "progress.png");		    
	
				ImageView bgWheel = new ImageView(getContext());   		
				bgWheel.setBackgroundDrawable(imgWheel);
				
				// The image is added before the wheel, so the wheel is drawn on top of it.
				frameLayout.addView(bgWheel, lppPgWheel);		    
				open.close();
			}
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	    
	    pgBar.setIndeterminate(false);
	    
	    // An animation resource id of 0 means the window appears and disappears without animation.
	    this.getWindow().setWindowAnimations(0);
	    
		frameLayout.setLayoutParams(lppPgMain);
		
		frameLayout.addView(pgBar);
		setContentView(frameLayout);
	}
}
