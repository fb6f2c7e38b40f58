/*
 * Draws a button as a title TextView under a transparent Button that takes clicks, while the
 * layout's own background shows a normal or chosen image. setImgName gives a base name looked up
 * in AxDrawableTable, with the chosen variant being that name plus "_dn". setImgsName loads two
 * drawables once from an "images/" folder. setChosen picks the branch by whether the stored name
 * contains ".png", so one of the two setters must run before it.
 */
package com.quarinex.axis.chartsolution.settingview.settingview.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

public class AxChartButton extends FrameLayout
{
    public Button m_btSelf;
    public TextView m_tvTitle;

    private boolean m_bChosen = false;
    private String m_strImgName = null;
    private String m_strDnImgName = null;
    private Drawable m_drwImg = null;
    private Drawable m_drwDnImg = null;

    private Context m_pContext;

    public AxChartButton(Context context)
    {
        super(context);

        m_pContext = context;

        m_tvTitle = new TextView(getContext());
        m_tvTitle.setTypeface(AxChartUnitManager.tfNormal);
        addView(m_tvTitle);

        m_btSelf = new Button(getContext());
        m_btSelf.setVisibility(VISIBLE);
        // Colour 0 is fully transparent so the layout background shows through; added after the
        // title, the Button lies on top and receives the touches.
        m_btSelf.setBackgroundColor(0);
        addView(m_btSelf);

        // Both orientation branches apply the same layout, and any other orientation value skips
        // these calls.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            ChartGFunction.setFLayoutAuto(m_tvTitle, 0, 0, 50, 50);
            ChartGFunction.setFLayoutAuto(m_btSelf, 0, 0, 50, 50);
        }
        else if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            ChartGFunction.setFLayoutAuto(m_tvTitle, 0, 0, 50, 50);
            ChartGFunction.setFLayoutAuto(m_btSelf, 0, 0, 50, 50);
        }
    }

    public void setChosen(boolean bChosen)
    {
        m_bChosen = bChosen;

        // Names containing ".png" use the cached drawables from setImgsName and also switch the
        // title to bold when chosen; other names are looked up by key and leave the typeface
        // alone.
        if(!m_strImgName.contains(".png"))
        {
            if(m_bChosen)
                setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strDnImgName));
            else
                setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strImgName));
        }
        else
        {
            if(m_bChosen)
            {
                m_tvTitle.setTypeface(AxChartUnitManager.tfBold);
                setBackgroundDrawable(m_drwDnImg);
            }
            else
            {
                m_tvTitle.setTypeface(AxChartUnitManager.tfNormal);
                setBackgroundDrawable(m_drwImg);
            }
        }
    }

    public boolean getChosen()
    {
        return m_bChosen;
    }

    public void setImgName(String strImgName)
    {
        m_strImgName = strImgName;
        // For example "tab" gives the chosen image key "tab_dn".
        m_strDnImgName = String.format("%s_dn", strImgName);

        setBackgroundDrawable(AxDrawableTable.getInstance().getImage(m_strImgName));
    }

    public void setImgsName(String strImgName, String strDnImgName)
    {
        // Each drawable is loaded only on the first call; later calls with other names change
        // neither the names nor the images.
        if(m_drwImg == null)
        {
            m_strImgName = strImgName;
            m_drwImg = AxDrawableTable.getInstance().getImage(m_pContext, "images/", m_strImgName);
        }

        if(m_drwDnImg == null)
        {
            m_strDnImgName = strDnImgName;
            m_drwDnImg = AxDrawableTable.getInstance().getImage(m_pContext, "images/", m_strDnImgName);
        }

        // Shows the normal image without touching m_bChosen, so the stored state and the look can
        // differ until setChosen runs.
        setBackgroundDrawable(m_drwImg);
    }

    public void setTitleText(String strText) { m_tvTitle.setText(strText); }
    public void setTitleTextSize(int nSize) { m_tvTitle.setTextSize(nSize); }
    public void setTitleGravity(int nGravity) { m_tvTitle.setGravity(nGravity); }
    public void setTitleTypeface(Typeface typeface) { m_tvTitle.setTypeface(typeface); }
    public void setTitleTextColor(int nColor) { m_tvTitle.setTextColor(nColor); }

    public void setClickListener(View.OnClickListener listener)
    {
        m_btSelf.setOnClickListener(listener);
    }
    /**
     * Runs the click listener set through setClickListener as if the Button had been tapped.
     */
    public void forceClick()
    {
        m_btSelf.performClick();
    }
}
