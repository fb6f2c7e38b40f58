/*
 * A list row that shows a sub-menu label and, for entries of type "1", a clickable switch image.
 * setData binds a SubMenuInfo to the row, choosing the label text, colour and switch visibility.
 * Tapping the switch flips the entry's m_bSwitchOn, persists "1" or "0" through setSaveData,
 * redraws the image and then calls AxisPush's onAgreement. setSwitchImage picks one of three asset
 * images from the login state and the switch state.
 */
package axis.custom.allmenu;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.services.login.axLogin;

import com.elvafen.main.MainActivity;
import com.elvafen.push.push.AxisPush;

import java.io.IOException;
import java.io.InputStream;

public class SubMenuRow extends FrameLayout{
	
	private static final String IMAGE_FILENAME_SWITCH = "switches";
	
	/**
	 * Sizes are converted once, when the class loads, through the shared AxisLayout scaling.
	 */
	private static final int HEIGHT_SUBMENU_ROW = (int) AxisLayout.sharedLayout().convertToHeight(32);
	private static final int LEFT_MARGIN_SUBMENU_TEXT = (int) AxisLayout.sharedLayout().convertToHeight(20);
	private static final int FONT_SIZE_SUBMENU_TEXT = AxisFont.getInstance().getFontSizePixelsFromPoints(15);
	private static final int FONT_COLOR_SUBMENU_TEXT = (int)AxisColor.getColor(71);
	
	private static final int LEFT_MARGIN_SWITCH = (int) AxisLayout.sharedLayout().convertToWidth(157);
	private static final int WIDTH_SWITCH = (int) AxisLayout.sharedLayout().convertToWidth(35);
	private static final int HEIGHT_SWITCH = (int) AxisLayout.sharedLayout().convertToHeight(22);
	
	private static final Typeface TYPEFACE_TEXT = AxisFont.getInstance().getFont("Noto Sans", Typeface.NORMAL, 0);
			

	private Context m_context = null;
	private SubMenuInfo m_info = null;
	private TextView m_textView = null;
	private ImageView m_imgSwitch = null;
	
	private View.OnClickListener m_onClickListener = null;

	public SubMenuRow(Context context) {
		super(context);

		m_context = context;

		initialize();
	}

	private void initialize() {

		m_textView = new TextView(m_context);

		LayoutParams lppText = new LayoutParams(
				LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		lppText.setMargins(LEFT_MARGIN_SUBMENU_TEXT, 0, 0, 0);
		m_textView.setMinHeight(HEIGHT_SUBMENU_ROW);
		m_textView.setLayoutParams(lppText);
		m_textView.setTypeface(TYPEFACE_TEXT);
		m_textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_SUBMENU_TEXT);
		m_textView.setGravity(Gravity.CENTER_VERTICAL);
		
		// The listener reads m_info, which setData assigns; the switch it is attached to starts
		// hidden and becomes visible only through setData.
		m_onClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(m_info.m_bSwitchOn) {
					m_info.m_bSwitchOn = false;
					m_info.setSaveData("0");
				} else {
					m_info.m_bSwitchOn = true;
					m_info.setSaveData("1");
				}
				
				// The image is redrawn after the flag changes, so it shows the new state before
				// onAgreement runs.
				setSwitchImage();
				AxisPush.sharedAxisPush().onAgreement();
			}
		};
		
		m_imgSwitch = new ImageView(m_context);

		LayoutParams lppSwitch = new LayoutParams(WIDTH_SWITCH, HEIGHT_SWITCH);
		lppSwitch.leftMargin = LEFT_MARGIN_SWITCH;
		// Centers the switch within the minimum row height; for example, a 32 px row and a 22 px
		// switch give a 5 px top margin.
		lppSwitch.topMargin = (HEIGHT_SUBMENU_ROW-HEIGHT_SWITCH)/2;
		m_imgSwitch.setLayoutParams(lppSwitch);
		m_imgSwitch.setVisibility(View.GONE);
		m_imgSwitch.setOnClickListener(m_onClickListener);
		m_imgSwitch.setScaleType(ImageView.ScaleType.FIT_XY);
		// The switch is added before the text view, so the text view is drawn above it.
		addView(m_imgSwitch);
		addView(m_textView);
	}

	public void setData(SubMenuInfo info) {

		m_info = info;
		// A separator or empty index is shown as-is and aligned to the bottom; any other index
		// must be a decimal integer, because it is parsed before the menu name is looked up.
		if (info.m_strMenuIdx.equals("─") || info.m_strMenuIdx.equals("")) {
			m_textView.setText(info.m_strMenuIdx);
			m_textView.setGravity(Gravity.BOTTOM);
		} else {
			String strName = MainActivity.getMainInterface().getMenuName(
					Integer.parseInt(info.m_strMenuIdx), true);
			m_textView.setText(strName);
			m_textView.setGravity(Gravity.CENTER_VERTICAL);
		}

		if (info.m_focus) {
			m_textView.setTextColor(Color.WHITE);
		} else {
			m_textView.setTextColor(FONT_COLOR_SUBMENU_TEXT);
		}
		
		// The switch is hidden explicitly for other types because the adapter reuses rows across
		// different entries.
		if(info.m_type.equals("1")) {
			m_imgSwitch.setVisibility(View.VISIBLE);
			
			setSwitchImage();
		} else {
			m_imgSwitch.setVisibility(View.GONE);
		}
	}
	
	public void setSwitchImage() {
		AssetManager am;

		try {
			am = m_context.getAssets();
			
			// With a non-empty member id, the switch state picks the "_dn" image (on) or the plain
			// image (off); with no member id, the "_ds" image is shown whatever the state.
			if(axLogin.sharedService().lu_getmemberid().length() > 0) {
				if(m_info.m_bSwitchOn) {
					InputStream is = am.open("images/"+IMAGE_FILENAME_SWITCH+"_dn.png");
					Drawable icon = Drawable.createFromStream(is, null);
					is.close();
					m_imgSwitch.setImageDrawable(icon);
				} else {
					InputStream is = am.open("images/"+IMAGE_FILENAME_SWITCH+".png");
					Drawable icon = Drawable.createFromStream(is, null);
					is.close();
					m_imgSwitch.setImageDrawable(icon);
				}
			} else {
				InputStream is = am.open("images/"+IMAGE_FILENAME_SWITCH+"_ds.png");
				Drawable icon = Drawable.createFromStream(is, null);
				is.close();
				m_imgSwitch.setImageDrawable(icon);
			}
		}catch(IOException e){
			e.printStackTrace();
		}
	}

	/**
	 * Reports m_first of the bound entry, so setData must have been called first.
	 */
	public boolean isTopOfMenu() {
		return m_info.m_first;
	}
}
