/*
 * A button that carries an estimate key and a chosen flag, and swaps its background between the
 * normal image and the "_dn" image from AxDrawableTable.
 */
package com.quarinex.axis.chartsolution.settingview.toolbox;

import android.content.Context;
import android.widget.Button;

import com.quarinex.axis.chartsolution.settingview.settingview.control.AxDrawableTable;

public class ToolBoxButton extends Button {
	private boolean m_bChosen = false;
	/**
	 * Stays -1 until setEstimateKey is called.
	 */
	private int m_nEstimateKey = -1;

	public ToolBoxButton(Context context) {
		super(context);
	}

	private String m_strImgName = null;
	private String m_strDnImgName = null;

	public void setChosen(boolean bChosen) {
		m_bChosen = bChosen;
		if (bChosen) {
			setBackgroundDrawable(AxDrawableTable.getInstance().getImage(
					"chart_toolbox_image/" + m_strDnImgName, false));
		} else {
			setBackgroundDrawable(AxDrawableTable.getInstance().getImage(
					"chart_toolbox_image/" + m_strImgName, false));
		}
	}

	public boolean getChosen() {
		return m_bChosen;
	}

	public void setEstimateKey(int key) {
		m_nEstimateKey = key;
	}

	public int getEstimateKey() {
		return m_nEstimateKey;
	}

	/**
	 * Call this before setChosen, since setChosen builds paths from these names. For example,
	 * "toolbar_05" gives "toolbar_05_dn" for the chosen state.
	 */
	public void setImgName(String name) {
		m_strImgName = name;
		m_strDnImgName = String.format("%s_dn", name);
		setBackgroundDrawable(AxDrawableTable.getInstance().getImage(
				"chart_toolbox_image/" + m_strImgName, false));
	}
}
