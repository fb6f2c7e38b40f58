/*
 * Feeds a ViewPager with one AxViewPagerItem per form name, creating every page up front at the
 * page size and tagging each with its index. instantiateItem and destroyItem only add and remove
 * these stored views, so pages outlive their visibility. attachFormToPage loads the chosen page's
 * form, keeps up to m_numberCachePage nearby pages attached and blanks the rest. setForms reuses
 * the existing pages for a new list of names, creating or closing pages to match the new count.
 * freeForms closes every page's view.
 */
package axis.form.customs.pager;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class AxViewPagerAdapter extends PagerAdapter {
    private ChangeTextTitleListener m_iterface;
    private ArrayList<String> m_formNames = null;
    private Rect m_pageRect;
    private Context m_context;
    private boolean m_preAttach;
    /**
     * This is how many neighbour pages attachFormToPage keeps attached. At 0, only the current
     * page keeps its form.
     */
    public int m_numberCachePage = 0;
    public final ArrayList<AxViewPagerItem> m_items;

    public AxViewPagerAdapter(Context context, ArrayList<String> formNamesList, Rect rect, Rect pageRect, boolean lazyLoad) {
        m_preAttach = true;
        m_formNames = new ArrayList<>(formNamesList);
        m_items = new ArrayList<>();

        m_context = context;
        m_pageRect = pageRect;

        for (int i = 0; i < m_formNames.size(); i++) {
            AxViewPagerItem item = new AxViewPagerItem(context, pageRect.width(), pageRect.height(), m_formNames.get(i), lazyLoad);
            item.setTag(i);
            m_items.add(item);
        }
    }

    @Override
    public int getCount() {
        return (m_items == null) ? 0 : m_items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so the key object and the view are the
        // same instance.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(m_items.get(position));
        return m_items.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((AxViewPagerItem) object);
    }

    /**
     * This resizes the existing pages by editing their layout params in place. Pages created later
     * by setForms use the stored m_pageRect.
     */
    public void setPageRect(Rect pageRect) {
        m_pageRect = pageRect;
        for (int i = 0; i < m_items.size(); i++) {
            m_items.get(i).getLayoutParams().height = pageRect.height();
            m_items.get(i).getLayoutParams().width = pageRect.width();
        }
    }

    /**
     * Existing pages are blanked and reused with the new form names. Only the difference in count
     * is created lazily or closed and removed.
     */
    public void setForms(ArrayList<String> forms) {
        // set blank all forms
        for (int i = 0; i < m_items.size(); i++) {
            // Each page is marked not loaded, so attachForm() will not reattach it until
            // attachFormToPage marks it loaded again. Only indexes inside the new list get a new
            // name; the extra pages are removed below.
            m_items.get(i).m_isLoaded = false;
            m_items.get(i).attachForm("BLANK");
            if (i < forms.size()) m_items.get(i).m_formName = forms.get(i);
        }

        m_formNames.clear();
        m_formNames = new ArrayList<>(forms);

        if (m_items.size() < m_formNames.size()) {
            for (int i = m_items.size(); i < m_formNames.size(); i++) {
                // Added pages are always lazy and stay blank until attachFormToPage reaches them.
                AxViewPagerItem item = new AxViewPagerItem(m_context, m_pageRect.width(), m_pageRect.height(), m_formNames.get(i), true);
                item.setTag(i);
                m_items.add(item);
            }
        } else if (m_items.size() > m_formNames.size()) {
            // Pages are removed from the end backwards so the remaining indexes stay valid. Each
            // page's view is closed before the page is dropped from the list.
            for (int i = m_items.size() - 1; i > m_formNames.size() - 1; i--) {
                m_items.get(i).onRemoved();
                m_items.remove(i);
            }
        }

        notifyDataSetChanged();
    }

    public void triggerToPage(int position, String func, String data) {
        // Positions at or beyond the page count are ignored.
        if (position < m_items.size())
            m_items.get(position).trigger(func, data);
    }

    /**
     * page must be a valid index. The left neighbour is tried before the right at each distance,
     * and a slot counts only if attachForm() returns true. Example with 5 pages, page 2 and a
     * cache of 1: page 1 attaches, count 1; page 3 is blanked; pages 0 and 4 are blanked; at
     * distance 3 both sides are out of range, so the loop stops.
     */
    public void attachFormToPage(int page) {

        m_items.get(page).m_isLoaded = true;
        m_items.get(page).attachForm();

        int flagFormIsNull = 0;
        int flagNumberForm = 0;

        // walk outwards from the page, keeping up to m_numberCachePage neighbours attached and blanking the rest
        for (int i = 1; i < m_items.size(); i++) {

            if (page - i >= 0) {
                if (flagNumberForm < m_numberCachePage) {
                    if (m_items.get(page - i).attachForm()) {
                        flagNumberForm++;
                    }
                } else {
                    m_items.get(page - i).attachForm("BLANK");
                }
            } else
                flagFormIsNull += 1;


            if (page + i < m_items.size()) {
                if (flagNumberForm < m_numberCachePage) {
                    if (m_items.get(page + i).attachForm()) {
                        flagNumberForm++;
                    }
                } else {
                    m_items.get(page + i).attachForm("BLANK");
                }
            } else
                flagFormIsNull += 1;

            // The walk stops once both directions have run past the ends of the list.
            if (page - i < 0 && page + i >= m_items.size())
                break;
        }
    }

    public void freeForms() {
        for (int i = 0; i < m_items.size(); i++)
            m_items.get(i).onRemoved();
    }

    public void setChangeTextTitleListener(ChangeTextTitleListener listener) {
        m_iterface = listener;
    }

    public interface ChangeTextTitleListener {
        void onChange(String text);
    }
}
