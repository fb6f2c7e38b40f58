/*
 * A FrameLayout page that owns one view created through MainActivity's main interface and tracks
 * which form that view shows. m_isBlank records whether a real form is attached. m_isLoaded gates
 * attachForm(), so only pages marked as loaded get their named form. Triggers reach the view only
 * while it holds a form, and onRemoved closes the view.
 */
package axis.form.customs.pager;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.elvafen.main.MainActivity;

public class AxViewPagerItem extends FrameLayout {
    public int m_viewKey = 0;

    public String m_formName = "";
    private boolean m_isBlank = true;

    public boolean m_isLoaded = false;

    public AxViewPagerItem(Context context, int width, int height, String formName, boolean lazyLoad) {
        super(context);

        FrameLayout.LayoutParams lparams = new LayoutParams(width, height);
        lparams.gravity = Gravity.CENTER_HORIZONTAL;
        this.setLayoutParams(lparams);

        // create view
        m_viewKey = MainActivity.getMainInterface().createView(new Rect(0, 0, width, height), this);
        m_formName = formName;

        // A non-lazy page attaches its form at once and is marked loaded. A lazy page stays blank
        // until an adapter marks it loaded and calls attachForm().
        if (!lazyLoad) {
            MainActivity.getMainInterface().attachForm(m_viewKey, formName);
            m_isBlank = false;
            m_isLoaded = true;
        }
    }

    /**
     * This returns true when a form is present. A page that already holds its form returns true
     * without attaching again, and a page that is not loaded stays blank.
     */
    public boolean attachForm() {
        if (m_isLoaded && m_isBlank)
            m_isBlank = !MainActivity.getMainInterface().attachForm(m_viewKey, m_formName);
        return !m_isBlank;
    }

    /**
     * This attaches the given name regardless of m_isLoaded. "BLANK" always leaves the page blank,
     * even when the attach call succeeds.
     */
    public void attachForm(String formName) {
        // Any other name clears m_isBlank once it is attached.
        boolean attached = MainActivity.getMainInterface().attachForm(m_viewKey, formName);
        m_isBlank = formName.equals("BLANK") || !attached;
    }

    public void onRemoved() {
        MainActivity.getMainInterface().closeView(m_viewKey);
    }

    public void trigger(String func, String data) {
        // Triggers sent to a blank page are dropped.
        if (!m_isBlank) {
            System.out.println("KKKKKKKKKKKKKKKKKKK trigger "+func + " " + data+ " " + m_viewKey);
            MainActivity.getMainInterface().trigger(m_viewKey, func, data);
        }
    }
}
