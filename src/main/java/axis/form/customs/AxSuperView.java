/*
 * AxSuperView is a form control that stacks several sub-forms vertically inside a touch-aware
 * frame. The constructor parses a colon-separated key=value property string, builds the root frame
 * with a vertical LinearLayout inside it, and then fires a change event. lu_setSubForms closes any
 * views it created before. For each named form it then makes a FrameLayout host, registers the
 * host with the main interface to get a view key, attaches the form and appends the host to the
 * stack; lu_trigger and free later work through those keys. The inner subView frame decides
 * whether a drag is horizontal or vertical and leaves it to a scrollable descendant when one can
 * move; when its own drag ends it triggers dec_triggerOnScroll with the parent form name.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.core.view.axParser;
import axis.form.customs.pager.AxViewPagerAdapter;
import axis.form.define.AxisForm;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

public class AxSuperView extends AxisForm {
    /**
     * The handler compares msg.what with this value and, on a match, advances the pager by one
     * page.
     */
    public static final int MESSAGE_START_AUTO_PAGING = 19;
    private long m_backColor;
    private final String PUSH_KEY_CURRENT_INDEX = "VIEW_PAGER_CURRENT_INDEX_ON_CHANGE";
    /**
     * Keys recognised in prop.m_data by setProperties; the switch matches the whole key text
     * exactly, so case and spacing must agree.
     */
    private final String PROP_NAME_PAGE_WIDTH = "PageWidth";
    private final String PROP_NAME_PAGE_HEIGHT = "PageHeight";
    private final String PROP_NAME_PAGE_FORM_NAMES = "FormNames";
    private final String PROP_NAME_INDICATOR_HEIGHT = "IndicatorHeight";
    private final String PROP_NAME_INDICATOR_IMAGE = "IndicatorImage";
    private final String PROP_NAME_INDICATOR_GAP = "IndicatorImageGap";
    private final String PROP_NAME_AUTO_PAGING = "AutoPaging";
    private final String PROP_NAME_AUTO_DURATION = "AutoDuration";
    private final String PROP_NAME_SHOW_PREVIEW = "ShowPreview";
    private final String PROP_NAME_PREVIEW_WIDTH = "PreviewWidth";
    private final String PROP_NAME_PARENT_FORM_NAME = "ParentFormName";

    /**
     * Page and indicator sizes are kept in pixels, already converted from form units through
     * AxisLayout when parsed.
     */
    private int m_pageWidth = 0;
    private int m_pageHeight = 0;
    private ArrayList<String> m_pageNames = null;

    private int m_indiHeight = 0;
    private String m_indiImage = null;
    private int m_indiGap = 0;

    private boolean m_autoPaging = false;
    /**
     * Stays 1 unless AutoDuration is given, which stores seconds times 1000, so "AutoDuration=3"
     * yields 3000.
     */
    private int m_autoDuration = 1;
    private boolean m_autoSelectPage = false;

    /**
     * Raw integer from ShowPreview, stored without conversion, unlike PreviewWidth.
     */
    private int m_showPreview = 0;
    private int m_preview_width = 0; //pixel

    private ViewPager m_viewPager;
    private LinearLayout m_indiBar;
    private AxViewPagerAdapter m_adapter;

    private Timer m_timer = null;
    private TimerTask m_timerTask = null;

    // Moves the pager to the next page, wrapping around to the first one after the last.
    private final Handler m_pHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == MESSAGE_START_AUTO_PAGING)
            {
                // Set before the page change so the flag is already true while the pager reacts to
                // setCurrentItem.
                m_autoSelectPage = true;
                // Wraps around: with 4 pages and current item 3 the next index is 0, otherwise
                // current plus 1; m_viewPager and its adapter must exist before this message is
                // handled.
                int _nextIdx = m_viewPager.getCurrentItem() == m_viewPager.getAdapter().getCount() - 1 ? 0 : m_viewPager.getCurrentItem() + 1;
                m_viewPager.setCurrentItem(_nextIdx, true);
            }
        }
    };

    private Context m_context;

    /**
     * Root view returned by getView; it holds m_mainView, which in turn holds one host frame per
     * sub-form.
     */
    private subView m_layout;
    private int m_nLeft;
    private int m_nTop;
    private float m_nWidth;
    private float m_nHeight;
    private Rect m_rect;
    /**
     * -1 means no key, until lu_setSubForms creates the sub views and keeps the last one's key
     * here. The scroll trigger on release is sent only when this is not -1.
     */
    private int m_viewKey = -1;
    private String m_parentFormName = null;


    private LinearLayout m_mainView;
    private ArrayList<String> m_formsName;
    /**
     * Kept parallel to m_formsName and to the children of m_mainView, so index i in each refers to
     * the same sub-form; it stays null until lu_setSubForms runs.
     */
    private ArrayList<Integer> m_viewKeys;

    /**
     * Order matters here: the rect fields must be filled before initialize(), and setProperties
     * must run before it too.
     */
    public AxSuperView(Context context, fmProperties.foLayoutProperties prop, Rect rect)
    {
        super(context, prop, rect);

        m_viewPager = null;
        m_indiBar = null;
        m_adapter = null;
        m_context = context;
        m_rect = rect;
        // subView's constructor sizes itself from m_nWidth and m_nHeight, so these must be set
        // before initialize() builds it.
        m_nLeft = rect.left;
        m_nTop = m_rect.top;
        m_nWidth = m_rect.width();
        m_nHeight = m_rect.height();
        m_formsName = new ArrayList<String>();

        // Must precede initialize(), which paints the root background from the m_backColor stored
        // here.
        setProperties(prop);
//-----------------------------------------------------
        initialize();
//-----------------------------------------------------
        sendChangeEvent();
    }

    /**
     * Builds the root frame with the form's background colour and puts into it a full-width,
     * content-height vertical stack; the stack stays empty until lu_setSubForms fills it.
     */
    private void initialize()
    {
        m_layout = new subView(m_context);
        m_layout.setBackgroundColor((int)AxisColor.getColor(m_backColor));
        m_mainView = new LinearLayout( m_context );
        FrameLayout.LayoutParams _param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        m_mainView.setOrientation(LinearLayout.VERTICAL);
        m_mainView.setLayoutParams(_param);
        // Transparent so the root frame's background shows through the gaps between sub-forms.
        m_mainView.setBackgroundColor(Color.TRANSPARENT);

//-----------------------------------------------------
        m_layout.addView(m_mainView);
    }

//-----------------------------------------------------

    private void sendChangeEvent()
    {
        // Runs at the end of the constructor, after properties are parsed and the view tree
        // exists.
        Message msg = new Message();
        msg.what = 103;
        OnObjectEvent(msg, this);
    }


//-----------------------------------------------------
    private void setProperties(fmProperties.foLayoutProperties prop)
    {
        // The background colour is taken even when m_data is empty.
        m_backColor = prop.m_paintColor;

        // A null or empty m_data leaves every field at its default.
        if(prop.m_data != null && prop.m_data.length()>0)
        {
            try
            {
                // Expected form is "Key=Value:Key=Value", for example
                // "PageWidth=300:AutoPaging=1:FormNames=A,B"; unknown keys are ignored.
                String[] _propStrs = prop.m_data.split(":");

                String[] _tmpStrs = null;
                for( String _s : _propStrs)
                {
                    _tmpStrs = _s.split("=");
                    // Skips entries with no '=', and also "Key=" with an empty value, since split
                    // drops trailing empty strings and leaves one element.
                    if(_tmpStrs.length <=1)		continue;

                    switch(_tmpStrs[0])
                    {
                        case PROP_NAME_PAGE_WIDTH:
                            // Numeric sizes are read as form units and scaled to pixels through
                            // the shared AxisLayout.
                            m_pageWidth = (int)AxisLayout.sharedLayout().convertToWidth( Integer.parseInt(_tmpStrs[1]) );
                            break;
                        case PROP_NAME_PAGE_HEIGHT:
                            m_pageHeight = (int)AxisLayout.sharedLayout().convertToHeight( Integer.parseInt(_tmpStrs[1]) );
                            break;
                        case PROP_NAME_PAGE_FORM_NAMES:
                            // FormNames appends rather than replaces, so a repeated key or
                            // repeated names add more entries, duplicates included.
                            if(m_pageNames == null)		m_pageNames = new ArrayList<String>();
                            String[] _formArrs = _tmpStrs[1].split(",");
                            Collections.addAll(m_pageNames, _formArrs);
                            break;
                        case PROP_NAME_INDICATOR_HEIGHT:
                            m_indiHeight = (int)AxisLayout.sharedLayout().convertToHeight( Integer.parseInt(_tmpStrs[1]) );
                            break;
                        case PROP_NAME_INDICATOR_IMAGE:
                            m_indiImage = _tmpStrs[1];
                            break;
                        case PROP_NAME_INDICATOR_GAP:
                            m_indiGap = (int)AxisLayout.sharedLayout().convertToWidth( Integer.parseInt(_tmpStrs[1]) );
                            break;
                        case PROP_NAME_AUTO_PAGING:
                            // Any non-zero integer turns auto paging on; "AutoPaging=0" turns it
                            // off.
                            m_autoPaging = (Integer.parseInt(_tmpStrs[1]) != 0);
                            break;
                        case PROP_NAME_AUTO_DURATION:
                            m_autoDuration = Integer.parseInt(_tmpStrs[1]) * 1000;
                            break;
                        case PROP_NAME_SHOW_PREVIEW:
                            m_showPreview = Integer.parseInt(_tmpStrs[1]);
                            break;
                        case PROP_NAME_PREVIEW_WIDTH:
                            m_preview_width = (int)AxisLayout.sharedLayout().convertToWidth( Integer.parseInt(_tmpStrs[1]) );

                            break;
                        case PROP_NAME_PARENT_FORM_NAME:
                            m_parentFormName = _tmpStrs[1];

                            break;
                    }
                }
            }catch(NumberFormatException e2){
                // A bad number ends parsing at that entry: keys before it keep their values and
                // later keys keep their defaults.
                e2.printStackTrace();
            }
        }
    }








    @Override
    public View getView()
    {
        // Hosts embed this root frame, so its touch handling applies to every sub-form inside it.
        return m_layout;
    }

    @Override
    public Rect getRect(boolean isAbsolute)
    {
        // Returns the construction rect whatever isAbsolute is.
        return m_rect;
    }

    @Override
    public void setVisible(boolean bVisible)
    {
        // INVISIBLE hides the frame but keeps its space in the parent layout.
        if(bVisible)		m_layout.setVisibility(View.VISIBLE);
        else				m_layout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void free()
    {
        // Before any lu_setSubForms there are no keys; after it, this closes each view created by
        // the last call.
        if(m_viewKeys == null)	return;
        int _listNo = 0;
        for(_listNo = 0; _listNo < m_viewKeys.size(); _listNo++)
        {
            MainActivity.getMainInterface().closeView(m_viewKeys.get(_listNo));
        }
    }

    /**
     * idx is the position in the stack, in lu_setSubForms order; width and height are form units
     * converted to pixels. The existing LayoutParams object is edited and set again so the child
     * relayouts. An out-of-range idx gives a null child from getChildAt and fails on
     * getLayoutParams.
     */
    private void lu_changeSubViewSize(int idx, int width, int height)
    {
        ViewGroup _child = (ViewGroup)m_mainView.getChildAt(idx);
        ViewGroup.LayoutParams _param = _child.getLayoutParams();
        _param.width = (int)AxisLayout.sharedLayout().convertToWidth(width);
        _param.height = (int)AxisLayout.sharedLayout().convertToHeight(height);
        _child.setLayoutParams(_param);
    }

    // Returns the sub view's height before the change, in form units.
    private int lu_setVisibilitySubView(int idx, boolean visible)
    {
        ViewGroup _child = (ViewGroup)m_mainView.getChildAt(idx);
        // Height is read before the change, so hiding returns the height the child had while
        // shown, which lets a caller resize or restore around it.
        int _height = _child.getHeight();
        if(visible)		_child.setVisibility(View.VISIBLE);
        else			_child.setVisibility(View.GONE);
        return (int)AxisLayout.sharedLayout().convertToFormHeight(_height);
    }

    // forms: entries separated by '|', each "formName" or "formName<TAB>height".
    public void lu_setSubForms(String forms)
    {
        // Example: "A|B\t120" loads A at the size in its resource map and B at 360 wide by 120
        // high in form units.
        axParser _parser = new axParser(m_context);
        String[] _formStrs = forms.split("\\|");
        // Always non-null after the constructor; it is cleared so names from an earlier call don't
        // mix with the new list.
        if(m_formsName == null)		m_formsName = new ArrayList<String>();
        else						m_formsName.clear();

        if(m_viewKeys == null)
        {
            m_viewKeys = new ArrayList<Integer>();
        }
        else
        {
            // Previously created views are closed before their keys are dropped, and the stack is
            // emptied next, so old hosts don't remain attached or registered.
            for(int _listNo = 0; _listNo < m_viewKeys.size(); _listNo++)
            {
                MainActivity.getMainInterface().closeView(m_viewKeys.get(_listNo));
            }
            m_viewKeys.clear();
        }
        m_mainView.removeAllViews();

        for(int _i = 0; _i < _formStrs.length; _i++)
        {
            // Entries are split on a tab; with no tab, reading index 1 throws, the empty catch
            // swallows it, and _heightStr stays "".
            String[] _tmpStrs = _formStrs[_i].split("\\t");
            String _formName = _tmpStrs[0];
            m_formsName.add(_formName);
            String _heightStr = "";
            try
            {
                _heightStr = _tmpStrs[1];
            }catch(Exception e){}

            // Default size is 360 form units wide; only the height comes from the entry.
            Rect _rect = new Rect(0, 0, 360, 0);
            if(_heightStr.equals(""))
            {
                // With no height given, the whole rect, width included, comes from the form's map
                // definition read by axParser from the resource folder.
                _rect = _parser.readMap(MainInterface.RESOURCE_FOLDER_NAME, _formName).m_rect;
            }
            else
            {
                // A non-numeric height throws NumberFormatException out of the method, leaving the
                // earlier entries created and attached.
                _rect.bottom = Integer.parseInt(_heightStr);
            }

            ViewGroup _group = new FrameLayout(m_context);
            FrameLayout.LayoutParams _param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
            new ViewGroup.LayoutParams((int)AxisLayout.sharedLayout().convertToWidth(_rect.width()), (int)AxisLayout.sharedLayout().convertToHeight(_rect.height()));
            // Pixel rect handed to createView; the host frame itself keeps wrap_content params.
            Rect _viewRect = new Rect(0, 0, (int)AxisLayout.sharedLayout().convertToWidth(_rect.width()), (int)AxisLayout.sharedLayout().convertToHeight(_rect.height()));
            // A form named BLANK, surrounding spaces ignored, gets a fixed 360 by 222 form-unit
            // area instead of the computed one.
            if(_formName.trim().equals("BLANK"))
            {
                _viewRect = new Rect(0, 0, (int)AxisLayout.sharedLayout().convertToWidth(360.0f), (int)AxisLayout.sharedLayout().convertToHeight(222.0f));
                new ViewGroup.LayoutParams((int)AxisLayout.sharedLayout().convertToWidth(360.0f), (int)AxisLayout.sharedLayout().convertToHeight(222.0f));
            }
            _group.setLayoutParams(_param);
            // Keys are stored in entry order; m_viewKey ends up holding the last one, and the
            // touch release trigger only checks that it is not -1.
            int _viewKey = MainActivity.getMainInterface().createView(_viewRect, _group);
            m_viewKeys.add(_viewKey);
            m_viewKey = _viewKey;
            // The form is attached to the key only after createView has registered the host, and
            // the host is added to the stack afterwards.
            MainActivity.getMainInterface().attachForm(_viewKey, _formName);
            m_mainView.addView(_group);
        }
        System.out.println("KKKKKKKKKKKKKKKKKKK setSubForms finish " + _formStrs.length);
    }

    /**
     * formIdx follows lu_setSubForms order, so with "A|B" index 1 targets B; an out-of-range index
     * throws IndexOutOfBoundsException, and calling before lu_setSubForms hits a null list.
     */
    public void lu_trigger(int formIdx, String function, String args)
    {
        MainActivity.getMainInterface().trigger(m_viewKeys.get(formIdx), function, args);
    }

    /**
     * The AxisForm data, grid and state methods from here down do nothing or return fixed defaults
     * such as 0, null or false.
     */
    @Override
    public void clear() {}

    @Override
    public long getBackColor()
    {
        return 0L;
    }

    @Override
    public int getColCount()
    {
        return 0;
    }

    @Override
    public String getData()
    {
        return null;
    }

    @Override
    public String getGridHeader()
    {
        return null;
    }

    @Override
    public int getGridHeaderLength()
    {
        return 0;
    }

    @Override
    public String getItemData(int row, int col)
    {
        return null;
    }

    @Override
    public int getRowCount()
    {
        return 0;
    }

    @Override
    public long getTextColor()
    {
        return 0L;
    }

    @Override
    public int getValidRowCount()
    {
        return 0;
    }

    @Override
    public void insert(int index, String data) {}

    @Override
    public boolean isEnable()
    {
        return false;
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    public void pushData(String data) {}

    @Override
    public void pushItemData(String data, int row, int col) {}

    @Override
    public void pushObject(String data, ArrayList<AxisPush> pushList, AxisPush push) {}

    @Override
    public void refresh() {}

    @Override
    public void reload() {}

    @Override
    public void remove(int index) {}

    @Override
    public void setAllData(String data) {}

    @Override
    public void setBackColor(long color) {}

    @Override
    public void setData(String data, boolean flag) {}

    @Override
    public void setData(byte[] bytes, int length, int key) {}

    @Override
    public void setDomino() {}

    @Override
    public void setEnable(boolean enable) {}

    @Override
    public void setFocus() {}

    @Override
    public void setGridHeader(String header) {}

    @Override
    public void setItemData(String data, int row, int col, boolean flag) {}

    @Override
    public void setLayout(Rect rect, boolean flag) {}

    @Override
    public void setRect(Rect rect) {}

    @Override
    public void setTextColor(long color) {}

    @Override
    public void timeout(int id) {}

    /**
     * Root frame that watches drags over the sub-forms: it intercepts a drag only after it passes
     * the touch slop in one dominant direction and no descendant under the finger can scroll that
     * way.
     */
    private class subView extends FrameLayout
    {
        private boolean m_bPressed = false;

        /**
         * ID of the active pointer. This is used to retain consistency during drags/flings if multiple pointers are used.
         */
        private int mActivePointerId = INVALID_POINTER;

        private float mLastMotionX;
        private float mLastMotionY;
        private float mInitialMotionX;
        private float mInitialMotionY;

        /**
         * mIsUnableToDrag is set when a descendant can scroll and holds for the rest of the
         * gesture; every flag is reset on the next ACTION_DOWN.
         */
        private boolean mIsUnableToDrag;
        private boolean mIsScrolling;
        private boolean mIsBeingDragged;
        /**
         * True when the drag started mainly vertical; read at ACTION_UP to pick the release
         * branch.
         */
        private boolean mIsBeingVDragged;

        private int mGutterSize;
        private int mTouchSlop;

        private static final int INVALID_POINTER = -1;
        private int mDefaultGutterSize;

        public subView(Context context)
        {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams((int)m_nWidth , (int)m_nHeight));
            final ViewConfiguration configuration = ViewConfiguration.get(context);
            //수평 드래그 시작하기 위해 손가락이 움직여야 하는 픽셀 거리
            mTouchSlop = configuration.getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event)
        {
            // Masking strips the pointer index bits so multi-touch actions compare equal to the
            // plain constants.
            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            // Always take care of the touch gesture being complete.
            if(action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)
            {
                // Ends interception for this gesture; mIsBeingDragged itself is only cleared on
                // the next ACTION_DOWN.
                mIsScrolling = false;
                return false;
            }

            // Once a decision has been made for this gesture it is reused without measuring again.
            if(action != MotionEvent.ACTION_DOWN)
            {
                if(mIsBeingDragged)
                {
                    return true;
                }
                else if(mIsUnableToDrag)
                {
                    return false;
                }
            }

            switch(action)
            {
                case MotionEvent.ACTION_MOVE:
                {
                    /*
                     * mIsBeingDragged == false, otherwise the shortcut would have caught it. Check whether the user has moved far enough from his original down touch.
                     */

                    final int activePointerId = mActivePointerId;
                    if(activePointerId == INVALID_POINTER)
                    {
                        // If we don't have a valid id, the touch down wasn't on
                        // content.
                        break;
                    }

                    final int pointerIndex = event.findPointerIndex(activePointerId);
                    final float x = event.getX(pointerIndex);
                    final float dx = x - mLastMotionX;
                    final float xDiff = Math.abs(dx);
                    final float y = event.getY(pointerIndex);
                    final float yDiff = y - mLastMotionY;
                    final float hDiff = Math.abs(yDiff);

                    // Only children are tested here (checkV false); if one under the touch can
                    // scroll along dx, the whole gesture is left to it.
                    if(dx != 0 && canHScroll(this, false, (int)dx, (int)x, (int)y))
                    {
                        // Nested view has scrollable area under this point. Let it be handled there.
                        mLastMotionX = x;
                        mLastMotionY = y;
                        mIsUnableToDrag = true;
                        return false;
                    }
                    if(yDiff != 0 && canVScroll(this, false, (int)yDiff, (int)x, (int)y))
                    {
                        // Nested view has scrollable area under this point. Let it be handled there.
                        mLastMotionX = x;
                        mLastMotionY = y;
                        mIsUnableToDrag = true;
                        return false;
                    }
                    // Horizontal wins only past the slop and at more than twice the vertical
                    // distance: with slop 8, dx 20 and dy 9, 20 > 8 and 10 > 9 start a drag, while
                    // dy 11 starts nothing and the next move is measured again.
                    if(xDiff > (float)mTouchSlop && xDiff * 0.5f > hDiff)
                    {
                        mIsBeingDragged = true;
                        mIsBeingVDragged = false;
                        requestParentDisallowInterceptTouchEvent(true);
                        // The last X is pinned to the slop boundary so later deltas start from
                        // there: initial X 100 and slop 8 moving right gives 108.
                        mLastMotionX = dx > 0 ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
                        mLastMotionY = y;
                    } else if(hDiff > (float)mTouchSlop && hDiff * 0.5f > xDiff)
                    {
                        // Mirror of the horizontal rule with the axes swapped; the last Y is
                        // pinned at the slop boundary in the direction of travel.
                        mIsBeingDragged = true;
                        mIsBeingVDragged = true;
                        requestParentDisallowInterceptTouchEvent(true);
                        mLastMotionX = x;
                        mLastMotionY = yDiff > 0 ? mInitialMotionY + mTouchSlop : mInitialMotionY - mTouchSlop;
                    }
                }
                break;

                case MotionEvent.ACTION_DOWN:
                {
                    /*
                     * Remember location of down touch. ACTION_DOWN always refers to pointer index 0.
                     */
                    mLastMotionX = mInitialMotionX = event.getX();
                    mLastMotionY = mInitialMotionY = event.getY();
                    mActivePointerId = event.getPointerId(0);
                    mIsUnableToDrag = false;
                    mIsBeingDragged = false;

                }
                break;

                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(event);
                    break;
            }
            // Returning true once a drag starts makes the framework send ACTION_CANCEL to the
            // touched child and route the rest of the gesture to onTouchEvent.
            return mIsBeingDragged;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            final int action = event.getAction();

            // Edge touches are refused at DOWN so a descendant can claim them.
            if((action == MotionEvent.ACTION_DOWN) && (event.getEdgeFlags() != 0))
            {
                // Don't handle edge touches immediately -- they may actually belong to one of our
                // descendants.
                return false;
            }

            switch(action & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                {
                    mLastMotionX = mInitialMotionX = event.getX();
                    mLastMotionY = mInitialMotionY = event.getY();
                    mActivePointerId = event.getPointerId(0);
                }
                break;

                case MotionEvent.ACTION_MOVE:
                {
                    // Reached when this frame handles the gesture itself; here only a horizontal
                    // start is detected, using the simpler rule that xDiff exceeds both the slop
                    // and yDiff.
                    if(mIsBeingDragged == false)
                    {
                        final int pointerIndex = event.findPointerIndex(mActivePointerId);
                        // findPointerIndex returns -1 once the active pointer is gone; the pointer
                        // is cleared and the event is still consumed.
                        if(pointerIndex == INVALID_POINTER)
                        {
                            resetTouch();
                            return true;
                        }
                        final float x = event.getX(pointerIndex);
                        final float xDiff = Math.abs(x - mLastMotionX);
                        final float y = event.getY(pointerIndex);
                        final float yDiff = Math.abs(y - mLastMotionY);

                        if(xDiff > (float)mTouchSlop && xDiff > yDiff)
                        {
                            mIsBeingDragged = true;
                            requestParentDisallowInterceptTouchEvent(true);
                            // Same slop pinning as in the intercept path, measured from the
                            // initial X.
                            mLastMotionX = ((x - mInitialMotionX) > 0) ? mInitialMotionX + mTouchSlop : mInitialMotionX - mTouchSlop;
                            mLastMotionY = y;
                            ViewParent parent = getParent();
                            if(parent != null)
                            {
                                parent.requestDisallowInterceptTouchEvent(true);
                            }
                        }

                    }
                    // Not else! Note that mIsBeingDragged can be set above.
                    if(mIsBeingDragged)
                    {
                        final int activePointerIndex = event.findPointerIndex(mActivePointerId);
                        event.getX(activePointerIndex);
                    }
                }
                break;

                case MotionEvent.ACTION_UP:
                {
                    // Either drag direction sends the same dec_triggerOnScroll call with the
                    // parent form name, and only once sub-forms have been created so that
                    // m_viewKey is set.
                    if(mIsBeingDragged)
                    {
                        if(!mIsBeingVDragged)
                        {
                            if(m_viewKey != -1)
                            {
                                int _idx = MainActivity.getMainInterface().getViewKey(1);
                                MainActivity.getMainInterface().trigger(_idx, "dec_triggerOnScroll", m_parentFormName);
                            }

                        } else
                        {
                            if(m_viewKey != -1)
                            {
                                int _idx = MainActivity.getMainInterface().getViewKey(1);
                                MainActivity.getMainInterface().trigger(_idx, "dec_triggerOnScroll", m_parentFormName);
                            }

                        }
                    }
                }
                break;

                case MotionEvent.ACTION_CANCEL:
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                {
                    onSecondaryPointerUp(event);
                    // After a possible handover, X is read again from whichever pointer is now
                    // active.
                    mLastMotionX = event.getX(event.findPointerIndex(mActivePointerId));
                }
                break;
                case MotionEvent.ACTION_POINTER_DOWN:
                {
                    // A new finger becomes the active pointer, and tracking continues from its X.
                    final int index = event.getActionIndex();
                    final float x = event.getX(index);
                    mLastMotionX = x;
                    mActivePointerId = event.getPointerId(index);
                }
                break;
                default:
                    break;
            }

            // Always consuming keeps the rest of the gesture flowing to this frame after it takes
            // a DOWN.
            return true;
        }

        /**
         * With the active pointer cleared, later MOVE events in onInterceptTouchEvent break out
         * early until the next ACTION_DOWN resets it.
         */
        private boolean resetTouch()
        {
            mActivePointerId = INVALID_POINTER;
            return false;
        }

        /**
         * The replacement choice covers two pointers: lifting index 0 hands over to index 1, and
         * lifting any other index hands over to 0.
         */
        private void onSecondaryPointerUp(MotionEvent ev)
        {
            final int pointerIndex = ev.getActionIndex();
            if(ev.getPointerId(pointerIndex) == mActivePointerId)
            {
                // The lifted pointer was the active one; another remaining pointer takes over.
                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                mLastMotionX = ev.getX(newPointerIndex);
                mLastMotionY = ev.getY(newPointerIndex);
                mActivePointerId = ev.getPointerId(newPointerIndex);
            }
        }

        private void requestParentDisallowInterceptTouchEvent(boolean disallowIntercept)
        {
            final ViewParent parent = getParent();
            if(parent != null)
            {
                parent.requestDisallowInterceptTouchEvent(disallowIntercept);
            }
        }

        /**
         * Tests scrollability within child views of v given a delta of dx.
         *
         * @param v      View to test for horizontal scrollability
         * @param checkV Whether the view v passed should itself be checked for scrollability (true), or just its children (false).
         * @param dx     Delta scrolled in pixels
         * @param x      X coordinate of the active touch point
         * @param y      Y coordinate of the active touch point
         * @return true if child views of v can be scrolled by delta of dx.
         */
        protected boolean canHScroll(View v, boolean checkV, int dx, int x, int y)
        {
            // Walks down the hit path to find any child that could scroll; the touch point is
            // shifted into each child's space by adding the parent's scroll and subtracting the
            // child's left and top.
            if(v instanceof ViewGroup)
            {
                final ViewGroup group = (ViewGroup)v;
                final int scrollX = v.getScrollX();
                final int scrollY = v.getScrollY();
                final int count = group.getChildCount();
                // Count backwards - let topmost views consume scroll distance first.
                for(int i = count - 1; i >= 0; i--)
                {
                    final View child = group.getChildAt(i);
                    if((x + scrollX) >= child.getLeft() && (x + scrollX) < child.getRight() && (y + scrollY) >= child.getTop() && (y + scrollY) < child.getBottom())
                    {
                        // Example: x 50 with scrollX 0 over a child whose left is 30 is passed as
                        // x 20, so the child's own children are hit-tested in its coordinates.
                        if(canHScroll(child, true, dx, x + scrollX - child.getLeft(), y + scrollY - child.getTop()))
                        {
                            return true;
                        }
                    }
                }
            }
            // A finger moving right (dx > 0) pulls content toward the start, so the view is asked
            // about scrolling in the negative direction.
            return checkV && v.canScrollHorizontally(-dx);
        }

        /**
         * Tests scrollability within child views of v given a delta of dy.
         *
         * @param v      View to test for vertical scrollability
         * @param checkV Whether the view v passed should itself be checked for scrollability (true), or just its children (false).
         * @param dy     Delta scrolled in pixels
         * @param x      X coordinate of the active touch point
         * @param y      Y coordinate of the active touch point
         * @return true if child views of v can be scrolled by delta of dy.
         */
        protected boolean canVScroll(View v, boolean checkV, int dy, int x, int y)
        {
            // Same walk as canHScroll, for a vertical delta.
            if(v instanceof ViewGroup)
            {
                final ViewGroup group = (ViewGroup)v;
                final int scrollX = v.getScrollX();
                final int scrollY = v.getScrollY();
                final int count = group.getChildCount();
                // Count backwards - let topmost views consume scroll distance first.
                for(int i = count - 1; i >= 0; i--)
                {
                    final View child = group.getChildAt(i);
                    if((x + scrollX) >= child.getLeft() && (x + scrollX) < child.getRight() && (y + scrollY) >= child.getTop() && (y + scrollY) < child.getBottom())
                    {
                        if(canVScroll(child, true, dy, x + scrollX - child.getLeft(), y + scrollY - child.getTop()))
                        {
                            return true;
                        }
                    }
                }
            }

            // As in canHScroll, the sign is flipped: a finger moving down asks whether content can
            // scroll upward.
            return checkV && v.canScrollVertically(-dy);
        }

        private boolean isGutterDrag(float x, float dx)
        {
            // True when the touch lies within mGutterSize of the left edge and moves right, or
            // within it of the right edge and moves left.
            return (x < mGutterSize && dx > 0) || (x > getWidth() - mGutterSize && dx < 0);
        }
    }

}
