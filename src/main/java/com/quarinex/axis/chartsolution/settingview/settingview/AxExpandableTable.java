/*
 * Provides an abstract vertically scrolling container whose single child, m_loRoot, is a vertical
 * LinearLayout that fills the width and wraps its height; since a ScrollView holds one direct
 * child, content goes into m_loRoot, with scroll bars and fading edges switched off.
 */
package com.quarinex.axis.chartsolution.settingview.settingview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public abstract class AxExpandableTable extends ScrollView
{
    public interface CreateCompleteListener
    {
        public void createComplete();
    }
    public LinearLayout m_loRoot;
    public CreateCompleteListener m_completeListener;
    
    public AxExpandableTable(Context context)
    {
        super(context);
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        
        // Wrapping the height lets the column grow taller than the view, which is what gives the
        // ScrollView something to scroll.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F);  
        
        m_loRoot = new LinearLayout(getContext());
        m_loRoot.setOrientation(LinearLayout.VERTICAL);
        
        m_loRoot.setLayoutParams(lp);
        
        addView(m_loRoot); 
        setFadingEdgeLength(0);
    }
}
