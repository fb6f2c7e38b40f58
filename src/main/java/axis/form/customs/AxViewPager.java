/*
 * Builds a paged form widget: a vertical LinearLayout holding a ViewPager whose pages come from a
 * comma-separated list of form names, plus a row of indicator images below it. The constructor
 * parses colon-separated name=value properties first, then builds the pager and indicator bar, so
 * every size and flag must be set before initialize runs. Each page selection pushes the settled
 * index, raises event 103 through OnObjectEvent, redraws the indicators and, for user-driven
 * changes, restarts an auto-paging Timer whose task posts a message to a Handler that steps to the
 * next page, wrapping to 0. The lu_ methods let callers replace forms, resize pages, trigger page
 * functions and navigate, and free stops the timer and releases the adapter's forms.
 */
package axis.form.customs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.customs.pager.AxViewPagerAdapter;
import axis.form.define.AxisForm;

import com.elvafen.main.MainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class AxViewPager extends AxisForm {

    /**
     * Message code the timer task posts and the Handler checks before advancing a page.
     */
    public final static int MESSAGE_START_AUTO_PAGING = 19;

    private Context m_context;
    /**
     * Push key under which onPageScrolled publishes the index of the page the pager has settled
     * on.
     */
    private final String PUSH_KEY_CURRENT_INDEX = "VIEW_PAGER_CURRENT_INDEX_ON_CHANGE";
    /**
     * Keys accepted in the name=value pairs of the layout data; any other key is ignored by
     * setProperties.
     */
    private final String PROP_NAME_PAGE_WIDTH = "PageWidth";
    private final String PROP_NAME_PAGE_HEIGHT = "PageHeight";
    private final String PROP_NAME_PAGE_FORM_NAMES = "FormNames";
    private final String PROP_NAME_INDICATOR_HEIGHT = "IndicatorHeight";
    private final String PROP_NAME_INDICATOR_IMAGE = "IndicatorImage";
    private final String PROP_NAME_INDICATOR_GAP= "IndicatorImageGap";
    private final String PROP_NAME_AUTO_PAGING= "AutoPaging";
    private final String PROP_NAME_AUTO_DURATION= "AutoDuration";
    private final String PROP_NAME_SHOW_PREVIEW= "ShowPreview";
    private final String PROP_NAME_PREVIEW_WIDTH= "PreviewWidth";
    private final String PROP_NAME_LAZY_LOAD= "LazyLoad";
    private final String PROP_NAME_NUMBER_CACHE_PAGE = "NumberCachePage";

    /**
     * Already converted through AxisLayout when parsed, so it is used as a pixel size directly.
     */
    private int m_pageWidth = 0;
    private int m_pageHeight = 0;
    /**
     * Filled from FormNames and handed to the adapter; lu_setForms clears and refills it and
     * passes it again through setForms.
     */
    private ArrayList<String> m_pageNames = null;
    /**
     * Raw FormNames text, kept so lazy loading can re-run lu_setForms with the same list at
     * startup.
     */
    private String m_forms = null;
    private int m_indiHeight = 0;
    private String m_indiImage = null;
    private int m_indiGap = 0;
    private boolean m_autoPaging = false;
    /**
     * AutoDuration is read in seconds and multiplied here, e.g. AutoDuration=3 gives 3000 ms for
     * both the first delay and the period.
     */
    private int m_autoDuration = 1000; // ms, (default is 1 s)
    /**
     * Set by the Handler just before it changes page, so onPageSelected can tell an automatic step
     * from a user swipe; it is cleared on the next selection.
     */
    private boolean m_autoSelectPage = false;
    /**
     * Nonzero turns on horizontal padding of m_preview_width so parts of neighbouring pages show
     * at the sides.
     */
    private int m_showPreview = 0;
    private int m_preview_width = 0;
    private boolean m_lazyLoad = false;
    private int m_numberCachePage = 0;

    private Rect m_rect = null;
    private LinearLayout m_layout = null;
    private ViewPager m_viewPager = null;
    private LinearLayout m_indiBar = null;
    private AxViewPagerAdapter m_adapter = null;

    /**
     * At most one timer and task pair is kept; both are cancelled and cleared before a new pair is
     * made.
     */
    private Timer m_timer = null;
    private TimerTask m_timerTask = null;

    public AxViewPager(Context context, fmProperties.foLayoutProperties props, Rect rect) {
        super(context, props, rect);

        m_context = context;

        // Field initializers have run by now, so the list is created here before setProperties
        // appends FormNames to it.
        if (m_pageNames == null) {
            m_pageNames = new ArrayList<>();
        }

        // setProperties must come first because initialize reads m_rect, the page size, the
        // indicator settings and the flags it fills in.
        setProperties(props);
        initialize();
    }

    private void initialize() {
        m_layout = new LinearLayout(m_context);
        // The outer size comes from the layout rect converted through AxisLayout, so m_rect must
        // be set from the properties before this point.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) AxisLayout.sharedLayout().convertToWidth(m_rect.width()), (int) AxisLayout.sharedLayout().convertToHeight(m_rect.height()));
        m_layout.setLayoutParams(layoutParams);
        m_layout.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        m_layout.setVerticalGravity(Gravity.CENTER_VERTICAL);
        m_layout.setOrientation(LinearLayout.VERTICAL);
        m_layout.setBackgroundColor(Color.TRANSPARENT);

        createViewPager();
        createIndicationBar();
    }

    private void createIndicationBar() {
        m_indiBar = new LinearLayout(m_context);
        FrameLayout.LayoutParams container = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        m_indiBar.setLayoutParams(container);
        m_indiBar.setHorizontalGravity(Gravity.CENTER_HORIZONTAL);
        m_indiBar.setOrientation(LinearLayout.HORIZONTAL);
        m_indiBar.setBackgroundColor(Color.TRANSPARENT);

        // One ImageView per page name; with no names the bar stays empty and setIndicatorPosition
        // draws nothing.
        for (int i = 0; i < m_pageNames.size(); i++) {
            ImageView image = new ImageView(m_context);
            final FrameLayout.LayoutParams params;

            // Every slot but the last is widened by the gap and padded on its right; e.g. height
            // 10 and gap 4 give 28-pixel slots with 4 pixels of padding, and a 20-pixel last slot.
            if (i == m_pageNames.size() - 1) {
                params = new FrameLayout.LayoutParams(m_indiHeight * 2, m_indiHeight);
                image.setPadding(0, 0, 0, 0);
            } else {
                params = new FrameLayout.LayoutParams((m_indiHeight + m_indiGap) * 2, m_indiHeight);
                image.setPadding(0, 0, m_indiGap, 0);
            }

            image.setLayoutParams(params);
            image.setBackgroundColor(Color.TRANSPARENT);
            m_indiBar.addView(image);
        }

        m_layout.addView(m_indiBar);
        // Marks the first page as selected, matching the pager's starting item.
        setIndicatorPosition(0);
    }

    /**
     * Appends a red ImageView, 35 converted units wide and one page high, after the children
     * already in m_layout.
     */
    private void createNavigateButton() {
        ImageView btn = new ImageView(m_context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) AxisLayout.sharedLayout().convertToWidth(35), m_pageHeight);
        btn.setLayoutParams(params);
        btn.setBackgroundColor(Color.RED);
        m_layout.addView(btn);
    }

    /**
     * Runs on the thread whose Looper was current when this object was built, so timer ticks from
     * the Timer thread reach the ViewPager through this queue.
     */
    @SuppressLint("HandlerLeak")
    private final Handler m_pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == AxViewPager.MESSAGE_START_AUTO_PAGING) {
                // Must be set before setCurrentItem, which calls onPageSelected, so that callback
                // keeps the running timer instead of restarting it.
                AxViewPager.this.m_autoSelectPage = true;

                // Wraps past the last page; e.g. with 3 pages, item 2 goes to 0 and item 1 goes to
                // 2.
                int page = (AxViewPager.this.m_viewPager.getCurrentItem() == AxViewPager.this.m_viewPager.getAdapter().getCount() - 1) ? 0 : AxViewPager.this.m_viewPager.getCurrentItem() + 1;

                final ViewPager view = AxViewPager.this.m_viewPager;
                view.setCurrentItem(page, true);
            }
        }
    };

    private void createViewPager() {
        // Width follows the layout rect while height uses the already converted PageHeight.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) AxisLayout.sharedLayout().convertToWidth(m_rect.width()), m_pageHeight, Gravity.CENTER);
        m_viewPager = new ViewPager(m_context);
        m_viewPager.setLayoutParams(params);
        m_viewPager.setBackgroundColor(Color.TRANSPARENT);
        // With clipping off, pages are drawn inside the preview padding instead of being cut at
        // it.
        m_viewPager.setClipToPadding(false);

        if (m_showPreview != 0) {
            m_viewPager.setPadding(m_preview_width, 0, m_preview_width, 0);
        }

        m_layout.addView(m_viewPager);

        // The adapter gets the outer rect and a page-sized rect; the lazy flag decides whether
        // forms are attached up front or on selection.
        m_adapter = new AxViewPagerAdapter(m_context, m_pageNames, m_rect, new Rect(0, 0, m_pageWidth, m_pageHeight), m_lazyLoad);
        // Cache count is copied onto the adapter field after construction rather than passed in.
        m_adapter.m_numberCachePage = m_numberCachePage;
        // A title change reported by the adapter re-raises the same change event as a page
        // selection.
        m_adapter.setChangeTextTitleListener(new AxViewPagerAdapter.ChangeTextTitleListener() {
            @Override
            public void onChange(String text) {
                sendChangeEvent();
            }
        });
        m_viewPager.setAdapter(m_adapter);
        m_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A zero pixel offset means the pager rests exactly on this position, so the index
                // is pushed only when scrolling settles.
                if (positionOffsetPixels == 0) {
                    MainActivity.getMainInterface().pushData(PUSH_KEY_CURRENT_INDEX, String.valueOf(position));
                }
            }

            @Override
            public void onPageSelected(int position) {
                // In lazy mode a page's form is attached only when that page is first selected.
                if (m_lazyLoad) {
                    m_adapter.attachFormToPage(position);
                }

                sendChangeEvent();

                setIndicatorPosition(position);

                // An automatic step just clears the flag; any other selection restarts the timer
                // so a full interval passes after the user's change.
                if (m_autoSelectPage) {
                    m_autoSelectPage = false;
                } else {
                    if (m_timerTask != null) {
                        m_timerTask.cancel();
                        m_timerTask = null;
                    }

                    if (m_timer != null) {
                        m_timer.cancel();
                        m_timer.purge();
                        m_timer = null;
                    }

                    if (m_autoPaging && m_autoDuration > 0) {
                        m_timer = new Timer();
                        m_timerTask = new TimerTask() {
                            @Override
                            public void run() {
                                m_pHandler.sendEmptyMessage(AxViewPager.MESSAGE_START_AUTO_PAGING);
                            }
                        };
                        // Timer.schedule throws when the period is 0 or less, so no timer is
                        // started then; without AutoDuration the period stays at
                        // the 1 s default.
                        m_timer.schedule(m_timerTask, m_autoDuration, m_autoDuration);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Selecting item 0 on a new pager does not produce onPageSelected, so the lazy branch
        // below attaches the first page itself.
        m_viewPager.setCurrentItem(0);

        // Reloads the same names and attaches page 0; since the current item is already 0,
        // lu_setForms sends the change event directly.
        if (m_pageNames.size() > 0 && m_lazyLoad) {
            lu_setForms(m_forms, 0);
        }

        // Initial auto-paging timer; the first step comes one interval after construction.
        if (m_autoPaging && m_autoDuration > 0) {
            m_timer = new Timer();
            m_timerTask = new TimerTask() {
                @Override
                public void run() {
                    AxViewPager.this.m_pHandler.sendEmptyMessage(AxViewPager.MESSAGE_START_AUTO_PAGING);
                }
            };

            m_timer.schedule(m_timerTask, m_autoDuration, m_autoDuration);
        }
    }

    /**
     * Draws every indicator with the base image and the selected one with a _dn variant, e.g.
     * dot.png becomes dot_dn.png.
     */
    private void setIndicatorPosition(int pos) {
        // No IndicatorImage means the indicator slots stay blank.
        if (m_indiImage == null || m_indiImage.equals("")) {
            return;
        }

        for (int i = 0; i < m_indiBar.getChildCount(); i++) {
            String indicator = m_indiImage;
            if (i == pos) {
                // The name must contain a dot; otherwise names[1] does not exist and an index
                // exception is thrown.
                String[] names = indicator.split("\\.", -1);
                indicator = names[0] + "_dn" + "." + names[1];
            }

            ImageView view = (ImageView) m_indiBar.getChildAt(i);

            final AssetManager manager = m_context.getAssets();
            // Images are read from the images folder of the app assets; the stream is closed by
            // try-with-resources, and a missing file leaves that slot's image as it was.
            try (InputStream stream = manager.open("images/" + indicator)) {
                view.setImageDrawable(Drawable.createFromStream(stream, null));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Raises event code 103 through the form event path with this widget as the source.
     */
    private void sendChangeEvent() {
        Message msg = new Message();
        msg.what = 103;
        this.OnObjectEvent(msg, this);
    }

    /**
     * Parses data such as PageWidth=320:PageHeight=200:FormNames=a,b; pairs without a value are
     * skipped, and sizes are converted to pixels as they are read.
     */
    private void setProperties(fmProperties.foLayoutProperties prop) {
        m_rect = prop.m_rect;

        if (prop.m_data != null && prop.m_data.length() > 0) {
            try {
                final String props[] = prop.m_data.split(":");
                for (String pro : props) {
                    final String name[] = pro.split("=");
                    if (name.length > 1) {
                        // This catch skips only the pair with a bad number, so later pairs are
                        // still applied.
                        try {
                        switch (name[0]) {
                            case PROP_NAME_PAGE_WIDTH:
                                m_pageWidth = (int) AxisLayout.sharedLayout().convertToWidth(Integer.parseInt(name[1]));
                                break;

                            case PROP_NAME_PAGE_HEIGHT:
                                m_pageHeight = (int) AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(name[1]));
                                break;

                            // Names are appended, so a repeated FormNames key adds pages instead
                            // of replacing them, while m_forms keeps only the last list.
                            case PROP_NAME_PAGE_FORM_NAMES:
                                if (m_pageNames == null) {
                                    m_pageNames = new ArrayList<>();
                                }

                                m_forms = name[1];
                                String names[] = name[1].split(",");
                                Collections.addAll(m_pageNames, names);
                                break;

                            case PROP_NAME_INDICATOR_HEIGHT:
                                m_indiHeight = (int) AxisLayout.sharedLayout().convertToHeight(Integer.parseInt(name[1]));
                                break;

                            case PROP_NAME_INDICATOR_IMAGE:
                                m_indiImage = name[1];
                                break;

                            case PROP_NAME_INDICATOR_GAP:
                                m_indiGap = (int) AxisLayout.sharedLayout().convertToWidth(Integer.parseInt(name[1]));
                                break;

                            case PROP_NAME_AUTO_PAGING:
                                // Any nonzero value enables auto paging.
                                m_autoPaging = (Integer.parseInt(name[1]) != 0);
                                break;

                            case PROP_NAME_AUTO_DURATION:
                                m_autoDuration = Integer.parseInt(name[1]) * 1000; // ms
                                break;

                            case PROP_NAME_SHOW_PREVIEW:
                                m_showPreview = Integer.parseInt(name[1]);
                                break;

                            case PROP_NAME_PREVIEW_WIDTH:
                                m_preview_width = (int) AxisLayout.sharedLayout().convertToWidth(Integer.parseInt(name[1]));
                                break;

                            case PROP_NAME_LAZY_LOAD:
                                // Only the value 1 enables lazy loading; other values leave it
                                // off.
                                m_lazyLoad = (Integer.parseInt(name[1])) == 1;
                                break;

                            case PROP_NAME_NUMBER_CACHE_PAGE:
                                m_numberCachePage = Integer.parseInt(name[1]);
                                break;
                        }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The outer layout holding pager and indicators is what the host adds to its view tree.
     */
    @Override
    public View getView() {
        return m_layout;
    }

    /**
     * Ignores the new rect; the pager is sized only at construction and by lu_setPagerRect.
     */
    @Override
    public void setRect(Rect rect) {

    }

    @Override
    public void setLayout(Rect parent, boolean autoRect) {

    }

    @Override
    public Rect getRect(boolean rc) {
        return m_rect;
    }

    @Override
    public void setFocus() {

    }

    /**
     * Always reports not visible, whatever the real view state.
     */
    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setData(String data, boolean raise) {

    }

    @Override
    public void setAllData(String data) {

    }

    @Override
    public void setData(byte[] data, int length, int key) {

    }

    @Override
    public void insert(int size, String data) {

    }

    @Override
    public void clear() {

    }

    @Override
    public void remove(int size) {

    }

    @Override
    public String getGridHeader() {
        return null;
    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public void pushData(String param) {

    }

    @Override
    public void pushObject(String param, ArrayList<AxisPush> sets, AxisPush default_value) {

    }

    @Override
    public void pushItemData(String param, int row, int column) {

    }

    @Override
    public String getItemData(int row, int column) {
        return null;
    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long backColor) {

    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setTextColor(long textColor) {

    }

    @Override
    public void reload() {

    }

    @Override
    public void timeout(int code) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void setDomino() {

    }

    @Override
    public void setItemData(String value, int row, int column, boolean raise) {

    }

    /**
     * Cancels the task and then the timer and purges it, so no further auto-paging messages are
     * posted, then frees the adapter's forms.
     */
    @Override
    public void free() {
        if (m_timerTask != null) {
            m_timerTask.cancel();
            m_timerTask = null;
        }

        if (m_timer != null) {
            m_timer.cancel();
            m_timer.purge();
            m_timer = null;
        }

        m_adapter.freeForms();
    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }

    /**
     * Replaces the page list, attaches the form at idx, and moves there; when the pager is already
     * on idx, no selection callback fires, so the change event is sent here instead.
     */
    public void lu_setForms(final String forms, int idx) {
        final String names[] = forms.split(",");
        m_pageNames.clear();
        Collections.addAll(m_pageNames, names);

        // Without an adapter only the name list changes.
        if (m_adapter != null) {
            m_adapter.setForms(m_pageNames);
            m_adapter.attachFormToPage(idx);

            if (m_viewPager.getCurrentItem() != idx) {
                m_viewPager.setCurrentItem(idx);
            } else {
                sendChangeEvent();
            }
        }
    }

    /**
     * Hands the function name and arguments to the page at that position through the adapter.
     */
    public void lu_trigger(int position, String function, String arguments) {
        m_adapter.triggerToPage(position, function, arguments);
    }

    /**
     * Converts the requested size, resizes the pager's layout params and relayouts it, then gives
     * the adapter the new page rect.
     */
    public void lu_setPagerRect(int width, int height) {
        int tmp_width = (int) AxisLayout.sharedLayout().convertToWidth(width);
        int tmp_height = (int) AxisLayout.sharedLayout().convertToHeight(height);
        m_viewPager.getLayoutParams().width = tmp_width;
        m_viewPager.getLayoutParams().height = tmp_height;
        m_viewPager.requestLayout();

        m_adapter.setPageRect(new Rect(0, 0, tmp_width, tmp_height));
    }

    public int lu_getSize() {
        return m_viewPager.getAdapter().getCount();
    }

    public int lu_getCurr() {
        return m_viewPager.getCurrentItem();
    }

    /**
     * Looks up the adapter item at the current index and returns its view key.
     */
    public int lu_getCurrViewKey() {
        return m_adapter.m_items.get(m_viewPager.getCurrentItem()).m_viewKey;
    }

    /**
     * True when current plus delta stays within 0 to count minus 1; e.g. with 3 pages on item 2,
     * delta 1 gives false and delta -2 gives true.
     */
    public boolean lu_checkNavigate(int delta) {
        return !(m_viewPager.getCurrentItem() + delta < 0 || m_viewPager.getCurrentItem() + delta >= m_viewPager.getAdapter().getCount());
    }

    /**
     * Uses the same range check, then scrolls smoothly; the flag is not set here, so
     * onPageSelected restarts the auto-paging timer.
     */
    public boolean lu_navigate(int delta) {
        if (m_viewPager.getCurrentItem() + delta < 0 || m_viewPager.getCurrentItem() + delta >= m_viewPager.getAdapter().getCount()) {
            return false;
        }


        m_viewPager.setCurrentItem(m_viewPager.getCurrentItem() + delta, true);
        return true;
    }
}
