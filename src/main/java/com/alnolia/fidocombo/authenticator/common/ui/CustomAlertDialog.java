/*
 * Shows a message dialog with one button, built from the dialog_layout resource. The constructor
 * removes the title and clears the window background before inflating the layout, and BaseDialog
 * then applies its font. Callers fill the message and button text through one of the set
 * overloads. The button runs any given callback and then always dismisses the dialog, and setColor
 * can restyle it.
 */
package com.alnolia.fidocombo.authenticator.common.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elvafen.R;

public class CustomAlertDialog extends BaseDialog {
	/**
	 * Runs when the button is pressed, before the dialog closes.
	 */
	public interface Callback {
		public void onClick();
	}

	private Context context;
	private TextView txtMsg;
	private Button btn;

	public CustomAlertDialog(Context context) {
		// Theme 0 makes the dialog use the context's default dialog theme.
		super(context, 0);
		this.context = context;
		// 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
		requestWindowFeature(1);
		// ColorDrawable(0) is fully transparent, so only the layout's own background shows.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));

		int dialog = context.getResources().getIdentifier("dialog_layout", "layout", context.getPackageName());

		setContentView(dialog);
		setCanceledOnTouchOutside(false);

		int txt_dialog = context.getResources().getIdentifier("txt_dialog", "id", context.getPackageName());
		txtMsg = ((TextView)findViewById(txt_dialog));

		int btn_dialog = context.getResources().getIdentifier("btn_dialog", "id", context.getPackageName());
		btn = ((Button)findViewById(btn_dialog));
	}

	/**
	 * Uses the platform OK text for the button, which only dismisses the dialog.
	 */
	public void set(String msg) {
		setButtonText(context.getResources().getText(android.R.string.ok).toString());
		setMessage(msg);
		setOnClickListener(null);
	}

	public void set(String msg, Callback callback) {
		setButtonText(context.getResources().getText(android.R.string.ok).toString());
		setMessage(msg);
		setOnClickListener(callback);
	}

	public void set(String msg, String btn_text, Callback callback) {
		setMessage(msg);
		setButtonText(btn_text);
		setOnClickListener(callback);
	}

	/**
	 * Only true changes the colors. Passing false leaves the button as it is, so a highlighted
	 * button stays highlighted.
	 */
	public void setColor (boolean highlight)
	{
		if(highlight == true) {
			btn.setBackgroundColor(context.getResources().getColor(R.color.abc_tint_btn_checkable));
			btn.setTextColor(context.getResources().getColor(R.color.abc_tint_default));
		}
	}

	private void setMessage(String msg) {
		txtMsg.setText(msg);
	}

	/**
	 * Each call replaces the button's previous listener. A null callback means the button just
	 * dismisses the dialog.
	 */
	private void setOnClickListener(final Callback callback) {
		View.OnClickListener listener = new View.OnClickListener() {
			public void onClick(View v) {
				if (callback != null)
					callback.onClick();
				CustomAlertDialog.this.dismiss();
			}
		};
		btn.setOnClickListener(listener);
	}

	private void setButtonText(String text) {
		btn.setText(text);
	}
}
