package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * An output field that shows raw data formatted by ObjectUtils.setOutput, with an optional sign, a
 * background image or color, and blink highlights.
 */
public class axOutput extends axBaseObject {
    private final static int PADDING = 5;
    private final static long BLINK_PERIOD = 250;
    private String m_strText = "";
    private AxisImageManager m_Imanager = null;
    private String m_strBackImage = null;
    private Drawable m_drawableImage = null;
    private int m_textColor = 0;
    private Paint m_paintText = null;
    private Paint m_paintBack = null;
    private float m_fontSize;
    private float m_nPadding = 0;
    private int m_eqColor = 0;
    private String m_strData = null;
    private float m_nTextWidth = 0;
    private float m_nSignWidth = 0;
    private Timer m_timerBlink = null;
    private long m_nBlinkColor = 0;
    private long m_nSaveBackColor = 0;
    private boolean m_bResize = false;
    private int m_nBlinkStyle = 0;
    private boolean m_bBlink = false;
    private Context m_pContext = null;
    //범주 : 초기화 함수
    //기능 : axOutput 생성자
    //파라미터 : m_pContext(Context 객체), properties(fmProperties에서 정의된 foLayoutProperties 구조체 포인터), rect(객체영역 사각형)
    public axOutput(Context m_pContext, fmProperties.foLayoutProperties properties, Rect rect) {
        super(m_pContext, properties, rect);
        this.m_pContext = m_pContext;
        // The layout insets are set before the view is built, because the view's setProperties
        // replaces them only when its own getRectInset() is non-null.
        m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axOutput);
        // Building the view runs setProperties, which creates both paints and the image manager;
        // the rest of this class expects them to exist from here on.
        m_pView = new subView(m_pContext, properties, rect);
    }
    //범주 : 데이터 관련
    //기능 : Output 필드에 출력할 텍스트의 길이(픽셀)를 구하여 내부 멤버 변수 m_nTextWidth에 저장
    //       Output 필드에 출력할 Sign의 길이(픽셀)를 구하여 내부 멤버 변수 m_nSignWidth에 저장
    //파라미터 : strText(출력할 텍스트), Sign(sign 텍스트)
    //return : void
    private void setTextWidth(String strText, String Sign) {
        // If either string is null, both widths keep their previous values.
        if (strText == null || Sign == null)
            return;
        m_nTextWidth = ObjectUtils.getTextWidth(strText, m_paintText);
        // The sign width is measured from the string passed as Sign, which callers give as the raw
        // data.
        m_nSignWidth = ObjectUtils.getSignWidth(m_pContext, Sign, m_fontSize, m_Prop.m_sdHome);
    }
    //범주 : 스크립트 관련
    //기능 : Output Object를 Enable 시키거나 Disable 시킵니다.
    //파라미터 : bEnable(true면 Enable 시킴, False면 Disable 시킴)
    //return : void
    public void lu_setenable(boolean bEnable) {
        setEnable(bEnable);
    }
    //범주 : 스크립트 관련
    //기능 : Output Object가 Enable되었는지 구한다.
    //파라미터 : void
    //return : Enable되었으면 true, 아니면 false를 되돌린다.
    public boolean lu_getenable() {
        return isEnable();
    }
    //범주 : 스크립트 관련
    //기능 : Output Object를 보여주거나 숨긴다.
    //파라미터 : bVisible(true면 보여주고, false면 숨긴다.)
    //return : void
    public void lu_setvisible(boolean bVisible) {
        setVisible(bVisible);
    }
    //범주 : 스크립트 관련
    //기능 : Output Object가 보여졌는지 아닌지 구한다.
    //파라미터 : void
    //return : 보여졌으면 true, 아니면 false를 되돌린다.
    public boolean lu_getvisible() {
        return isVisible();
    }
    //범주 : 스크립트 관련
    //기능 : Output Object의 데이터를 strData로 설정한다.
    //파라미터 : strData(설정하려는 output 데이터)
    //return : void
    public void lu_setdata(String strData) {
        setData(strData, true);
    }
    //범주 : 스크립트 관련
    //기능 : Object의 데이터를 구한다.
    //파라미터 : void
    //return : Object의 데이터 텍스트를 되돌린다.
    public String lu_getdata() {
        return getData();
    }
    //범주 : 스크립트 관련
    //기능 : 데이터가 포맷팅 된 텍스트를 구한다.
    //파라미터 : void
    //return : axOutput 객체의 데이터가 포맷팅 된 텍스트 되돌린다.
    public String lu_gettext() {
        // Returns the formatted, translated text; lu_getdata returns the raw data.
        return m_strText;
    }
    // A script's text is shown as data, formatted like any other.
    public void lu_settext(String strText) {
        lu_setdata(strText);
    }
    //범주 : 스크립트 관련
    //기능 : Output Object의 배경색을 설정한다.
    //파라미터 : nBkColor(ARGB 형태의 설정하려는 색깔 값)
    //return : void
    public void lu_setbackgroundColor(long nBkColor) {
        setBackColor(nBkColor);
    }
    //범주 : 스크립트 관련
    //기능 : Output Object의 배경색을 구한다.
    //파라미터 : void
    //return : Output Object의 배경색이 ARGB 형식으로 되돌아온다.
    public long lu_getbackgroundColor() {
        return getBackColor();
    }
    //범주 : 스크립트 관련
    //기능 : Output Object의 전경(폰트)색을 설정한다.
    //파라미터 : color(ARGB 형태의 설정하려는 전경색 값)
    //return : void
    public void lu_settextColor(long color) {
        setTextColor(color);
    }
    //범주 : 스크립트 관련
    //기능 : Output Object의 전경(폰트)색을 구한다.
    //파라미터 : void
    //return : Output Object의 전경색이 ARGB 형식으로 되돌아온다.
    public long lu_gettextColor() {
        return getTextColor();
    }
    //범주 : 스크립트 관련
    //기능 : Output Object의 데이터를 없앤다.
    //파라미터 : void
    //return : void
    public void lu_clear() {
        clear();
    }
    //범주 : 스크립트 관련
    //기능 : Output Object의 배경색이 nBlinkColor와 원래 배경색으로 번갈아 깜빡거리도록 한다.
    //파라미터 : bBlink(true면 깜빡거리도록 하고 false면 깜빡거림을 중지한다.), nBlinkColor(깜빡거릴때 사용되는 ARGB 색상)
    //return : void
    public void lu_blink(boolean bBlink, long nBlinkColor) {
        if (bBlink == true) {
            // A second start while blinking is ignored, so the saved back color is not overwritten
            // with the blink color.
            if (m_timerBlink != null)
                return;
            m_nBlinkColor = nBlinkColor;
            m_nSaveBackColor = m_pView.getBackColor();
            m_timerBlink = new java.util.Timer();
            // The first tick runs at once and shows the saved color; after that the two colors
            // swap every 250 ms, a full cycle of 500 ms. The task runs on the Timer's own thread.
            m_timerBlink.schedule(new TimerTaskBlink(), 0, BLINK_PERIOD);
        } else {
            synchronized (this) {
            if (m_timerBlink == null)
                return;
            m_timerBlink.cancel();
            m_timerBlink = null;
            // Stopping puts back the back color saved when blinking started.
            setBackColor(m_nSaveBackColor);
            }
        }
    }
    //범주 : 스크립트 관련
    //기능 : Output Object를 다시 그린다.
    //파라미터 : void
    //return : void
    public void lu_refresh() {
        refresh();
    }
    //범주 : 데이터 관련
    //기능 : 객체의 데이터를 없앤다.
    //파라미터 : void
    //return : void
    public void clear() {
        if (m_pView == null)
            return;
        // Cleared data becomes an empty string, so getData returns "" after clear.
        m_strData = null;
        m_strData = "";
        m_strText = null;
        m_strText = "";
        try {
            setTextColor(ObjectUtils.getOutputColor("", m_Prop, m_eqColor,
                    m_Prop.m_upColor, m_Prop.m_downColor,
                    m_Prop.m_upLimitColor, m_Prop.m_downLimitColor));
        } catch (NoSuchFieldError e) {
            setTextColor(ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor,
                    m_Prop.m_upColor, m_Prop.m_downColor,
                    m_Prop.m_upColor, m_Prop.m_downColor));
        }
        ((subView)m_pView).postInvalidate();
    }
    //범주 : 데이터 관련
    //기능 : 객체에 포맷팅 되지 않은 데이터를 얻는다.
    //파라미터 : void
    //return : 포맷팅 되지 않은 객체의 데이터를 되돌린다.
    public String getData() {
        return m_strData;
    }
    //범주 : 데이터 관련
    //기능 : 객체의 데이터를 세팅한다.
    //파라미터 : strData(설정하려는 객체의 데이터), bRefresh(true면 객체를 다시 그린다.)
    //return : void
    public void setData(String strData, boolean bRefresh) {
        if (m_pView == null)
            return;
        // Data longer than a positive m_length is cut; with m_length 5, "1234567" becomes "12345".
        // A zero or negative m_length means no limit.
        if (strData != null && strData.length() > m_Prop.m_length &&
                m_Prop.m_length > 0)
            strData = strData.substring(0, m_Prop.m_length);
        m_strData = null;
        m_strData = strData;
        m_strText = null;
        m_strText = ObjectUtils.setOutput(strData, m_Prop);
        // Translation follows formatting, so widths and drawing use the translated string.
        m_strText = getTranslate(m_pContext, m_strText);
        if (m_Prop == null) return;
        try {
            // The color is stored directly rather than through setTextColor, so m_eqColor keeps
            // its value here, unlike in clear and refresh, which replace it.
            m_textColor = (int)ObjectUtils.getOutputColor(m_strData, m_Prop,
                    m_eqColor, m_Prop.m_upColor, m_Prop.m_downColor,
                    m_Prop.m_upLimitColor, m_Prop.m_downLimitColor);
        } catch (NoSuchFieldError e) {
            // If the limit-color fields are absent at run time, the up and down colors are passed
            // in their place.
            m_textColor = (int)ObjectUtils.getOutputColor(m_strData, m_Prop,
                    m_eqColor, m_Prop.m_upColor, m_Prop.m_downColor,
                    m_Prop.m_upColor, m_Prop.m_downColor);
        }
        setTextWidth(m_strText, m_strData);
        if (m_pView == null)
            return;
        if (bRefresh == true)
            ((subView)m_pView).postInvalidate();
    }
    //범주 : 색상 관련
    //기능 : 전경색을 설정한다.
    //파라미터 : color(ARGB 형식의 설정하려는 색상 값)
    //return : void
    public void setTextColor(long color) {
        if (m_pView == null)
            return;
        m_textColor = (int)color;
        // m_eqColor is replaced too, so the color set here becomes the base color handed to later
        // getOutputColor calls.
        m_eqColor = (int)color;
        ((subView)m_pView).postInvalidate();
    }
    //범주 : 색상 관련
    //기능 : 전경색을 얻는다.
    //파라미터 : void
    //return : ARGB 형식의 전경색을 되돌린다.
    public long getTextColor() {
        return m_textColor;
    }
    //범주 : 데이터 관련
    //기능 : 데이터를 세팅하고 잠시 동안 깜빡임 표시를 한다.
    //파라미터 : strData(설정하려는 객체의 데이터)
    //return : void
    public void pushData(String strData) {
        setData(strData, true);
        m_bBlink = true;
        ((subView)m_pView).postInvalidate();
        // The handler ends the highlight after one BLINK_PERIOD, 250 ms, and restores the saved
        // back color.
        m_handlerBlink.sendEmptyMessageDelayed(0, BLINK_PERIOD);
    }
    //범주 : 초기화 함수
    //기능 : 객체가 소유했던 자원을 해제한다.
    //파라미터 : void
    //return : void
    public void free() {
        synchronized (this) {
            if (m_timerBlink != null) {
                m_timerBlink.cancel();
                m_timerBlink = null;
            }
        }
        super.free();
        m_paintText = null;
        m_paintBack = null;
        if (m_Imanager != null) {
            m_Imanager.release();
            m_Imanager = null;
        }
        m_strBackImage = null;
        m_strText = null;
        m_strData = null;
    }
    //범주 : 객체생성 관련
    //기능 : 설정된 데이터로 Object 안을 리페인트한다.
    //파라미터 : void
    //return : void
    public void refresh() {
        m_bPressed = false;
        m_bLongPressed = false;
        // A refresh drops any press in progress and any pending long-tap message.
        m_handlerLongTab.removeMessages(0);
        m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
        m_paintText.setTextSize(m_fontSize);
        if (m_pView == null)
            return;
        m_strText = null;
        m_strText = ObjectUtils.setOutput(m_strData, m_Prop);
        m_strText = getTranslate(m_pContext, m_strText);
        try {
            setTextColor(ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor, m_Prop.m_downColor,
                    m_Prop.m_upLimitColor, m_Prop.m_downLimitColor));
        } catch (NoSuchFieldError e) {
            setTextColor(ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor, m_Prop.m_downColor,
                    m_Prop.m_upColor, m_Prop.m_downColor));
        }
        ((subView)m_pView).postInvalidate();
    }

    private class TimerTaskBlink extends TimerTask {
        private boolean m_bBlinkOn = false;
        public void run() {
            synchronized (axOutput.this) {
            if (m_timerBlink == null)
                return;
            if (m_bBlinkOn == true) {
                m_bBlinkOn = false;
                setBackColor(m_nBlinkColor);
            } else {
                m_bBlinkOn = true;
                setBackColor(m_nSaveBackColor);
            }
            }
        }
    }

    /**
     * A Handler made with no Looper argument posts to the Looper of the thread that creates this
     * object.
     */
    private Handler m_handlerBlink = new Handler() {
        public void handleMessage(Message msg) {
            try {
                setBackColor(m_nSaveBackColor);
                m_bBlink = false;
            } catch (NullPointerException e) {}
        }
    };

    private class subView extends axBaseView {
        public subView(Context context, fmProperties.foLayoutProperties foLayoutProp, Rect frame) {
            super(context, foLayoutProp, frame);
            setProperties(foLayoutProp);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (m_strBackImage != null && isVisible() == true) {
                m_drawableImage = null;
                // The image is fetched from the manager on every draw and is used only while the
                // object is visible.
                m_drawableImage = m_Imanager.getImage(this.getContext(), m_Prop.m_sdHome, m_strBackImage);
                if (m_drawableImage != null) {
                    m_drawableImage.setBounds(0, 0, m_Rect.width(), m_Rect.height());
                    // m_alpha is scaled from 0–100 to the 0–255 range of setAlpha; 40 becomes 102.
                    m_drawableImage.setAlpha((int)(m_Prop.m_alpha * 2.55f));
                    m_drawableImage.draw(canvas);
                }
            } else {
                m_paintBack.setColor(getBackARGB());
                canvas.drawRect(0, 0, m_Rect.width(), m_Rect.height(), m_paintBack);
            }

            if(m_bBlink == true) {
                switch(m_nBlinkStyle) {
                    case 1:
                        // 글자색으로 inset 영역에 테두리를 그린다
                        m_paintBack.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));
                        float nLeft = m_RectInsets.left;
                        float nTop = m_RectInsets.top;
                        float nRight = m_Rect.width() - m_RectInsets.right;
                        float nBottom = m_Rect.height() - m_RectInsets.bottom - 1;
                        float nLineWidth =  AxisLayout.sharedLayout().convertToWidth(2);
                        m_paintBack.setStrokeWidth(nLineWidth);
                        m_paintBack.setStyle(Paint.Style.STROKE);
                        canvas.drawRect(nLeft, nTop, nRight, nBottom, m_paintBack);
                        // The stroke settings are reset so the next background fill with
                        // m_paintBack draws solid again.
                        m_paintBack.setStrokeWidth(0);
                        m_paintBack.setStyle(Paint.Style.FILL);
                        break;
                    case 0:
                        m_paintBack.setColor((int)AxisColor.getColor(m_nBlinkColor));
                        canvas.drawRect(0, 0, m_Rect.width(), m_Rect.height(), m_paintBack);
                        break;
                }
            }
            if (m_Prop.m_border == 5) {
                m_paintBack.setStrokeWidth(m_Prop.m_lineThick);
                m_paintBack.setColor((int)AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha));
                // The last pixel is at width - 1, so lines at nWidth and nHeight stay inside the
                // view.
                int nWidth = m_Rect.width() - 1;
                int nHeight = m_Rect.height() - 1;
                canvas.drawLine(0, 0, nWidth, 0, m_paintBack);
                canvas.drawLine(nWidth, 0, nWidth, nHeight, m_paintBack);
                canvas.drawLine(nWidth, nHeight, 0, nHeight, m_paintBack);
                canvas.drawLine(0, nHeight, 0, 0, m_paintBack);
            }

            m_paintText.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));
            Rect rect = new Rect(0, 0, m_Rect.width(), m_Rect.height());

            // Only bits 4 to 11 of m_subAttribute choose the style; 0x1045 gives 0x040, which is
            // 64.
            long nStyle = m_Prop.m_subAttribute & 0xff0L;
            if (nStyle == 64 || nStyle == 80) {
                // 정렬에 따라 부호(sign)와 텍스트를 나누어 그린다
                switch(m_Prop.m_dataAlignment) {
                    // Alignment 0 is center, 1 left and 2 right, the same mapping setProperties
                    // gives setTextAlign.
                    case 0:
                        ObjectUtils.drawSignWithInset(this.getContext(), canvas, m_strData, m_strText, true, m_paintText, rect, m_RectInsets, m_fontSize, m_Prop);
                        // The value passed is half of the width plus the sign, text and padding
                        // widths; width 200, sign 10, text 80 and padding 5 give 147.5.
                        ObjectUtils.drawText(canvas, m_paintText, m_strText, 0, 0, (getWidth() + m_nSignWidth + m_nTextWidth + m_nPadding) / 2.0f, getHeight(), 0, 2, m_Prop.m_fontStyle, m_bResize);
                        break;

                    case 1:
                        ObjectUtils.drawSignWithInset(this.getContext(), canvas, m_strData, m_strText, false, m_paintText, rect, m_RectInsets, m_fontSize, m_Prop);
                        // The text area starts after the sign and is narrowed by the sign width.
                        ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, m_nSignWidth, 0, getWidth() - m_nSignWidth, getHeight(), m_RectInsets, 2, m_Prop.m_fontStyle, m_bResize);
                        break;

                    case 2:
                        ObjectUtils.drawSignWithInset(this.getContext(), canvas, m_strData, m_strText, true, m_paintText, rect, m_RectInsets, m_fontSize, m_Prop);
                        // The sign width and both side insets are kept out of the text area.
                        ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, m_nSignWidth + m_RectInsets.left + m_RectInsets.right, 0, getWidth() - m_nSignWidth - m_RectInsets.left - m_RectInsets.right, getHeight(), m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, m_bResize);
                        break;
                }
            } else {
                // For style 112 the sign is drawn, and the text is still laid out over the full
                // width.
                if (nStyle == 112)
                    ObjectUtils.drawSignWithInset(this.getContext(), canvas, m_strData, m_strText, true, m_paintText, rect, m_RectInsets, m_fontSize, m_Prop);
                ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, 0, 0, getWidth(), getHeight(), m_RectInsets, m_Prop.m_dataAlignment, m_Prop.m_fontStyle, m_bResize);
            }
        }

        public boolean onTouchEvent(MotionEvent event) {
            if (isEnable() == false)
                return super.onTouchEvent(event);

            // For 300 ms after a click every touch is consumed and ignored, which blocks a
            // repeated click.
            if (m_bClickEventDisable)
                return true;

            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The long-tap timer starts once per press; a long tap is judged after 500 ms.
                    if (m_bPressed == false) {
                        m_bPressed = true;
                        // 롱탭 판정 대기
                        m_handlerLongTab.sendEmptyMessageDelayed(0, LONGTAB_DELAY);
                    }
                    // Returning true on ACTION_DOWN keeps the later events of this gesture coming
                    // to this view.
                    return true;
                case MotionEvent.ACTION_UP:
                    m_bPressed = false;
                    m_handlerLongTab.removeMessages(0);
                    // Releasing outside the view ends the press without a click.
                    if (event.getX() < 0 || event.getX() > getWidth() ||
                            event.getY() < 0 || event.getY() > getHeight()) {
                        break;
                    }
                    // A press already handled as a long tap gives no click; the flag is cleared
                    // for the next press.
                    if (m_bLongPressed) {
                        m_bLongPressed = false;
                    } else {
                        // 클릭 이벤트 호출 후 잠시 동안 중복 클릭을 막는다
                        ObjectUtils.eventCall(m_pSelf, 101);
                        m_bClickEventDisable = true;
                        m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging outside the view cancels the press and any pending long tap.
                    if (event.getX() < 0 || event.getX() > getWidth() ||
                            event.getY() < 0 || event.getY() > getHeight()) {
                        m_bPressed = false;
                        m_bLongPressed = false;
                        m_handlerLongTab.removeMessages(0);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:
                    m_bPressed = false;
                    m_bLongPressed = false;
                    m_handlerLongTab.removeMessages(0);
                    break;
            }

            return false;
        }

        public void setProperties(fmProperties.foLayoutProperties foLayoutProp) {
            super.setProperties(foLayoutProp);

            if(getRectInset() != null) {
                m_RectInsets = getRectInset();
            }

            // Paints and the image manager are created once and reused on later calls.
            if (m_paintText == null)
                m_paintText = new Paint();

            if (m_paintBack == null)
                m_paintBack = new Paint();

            if (m_Imanager == null)
                m_Imanager = new AxisImageManager();

            // PADDING is converted to layout width and truncated to whole pixels.
            m_nPadding = (int)AxisLayout.sharedLayout().convertToWidth(PADDING);
            m_strData = null;
            m_strData = foLayoutProp.m_data;
            m_strBackImage = null;
            m_strBackImage = foLayoutProp.m_backImage;

            // A blank image name becomes null, so onDraw fills the back color instead of loading
            // an image.
            if (m_strBackImage != null) {
                m_strBackImage = m_strBackImage.trim();
                if (m_strBackImage.length() < 1)
                    m_strBackImage = null;
            }

            m_eqColor = (int)foLayoutProp.m_textColor;
            m_textColor = m_eqColor;
            m_nBlinkColor = (int)AxisColor.getColor(foLayoutProp.m_bPaintColor);
            m_nBlinkStyle = foLayoutProp.m_blinkStyle;
            // This back color is what pushData and the blink timer restore.
            m_nSaveBackColor = getBackColor();
            // A font size of zero or less leaves m_fontSize as it was.
            if (foLayoutProp.m_fontSize > 0)
                m_fontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(foLayoutProp.m_fontSize);
            // Bit 0x800 of m_properties turns on m_bResize, which is passed to every text draw.
            m_bResize = (foLayoutProp.m_properties & 0x800L) > 0;
            Typeface tf = AxisFont.getInstance().getFont(foLayoutProp.m_fontName, foLayoutProp.m_fontStyle,
                    0);
            if (m_Prop.m_dataAlignment == 2)
                m_paintText.setTextAlign(Paint.Align.RIGHT);
            else if (m_Prop.m_dataAlignment == 1)
                m_paintText.setTextAlign(Paint.Align.LEFT);
            else
                m_paintText.setTextAlign(Paint.Align.CENTER);
            m_paintText.setTypeface(tf);
            // Typeface and size are set before setTextWidth below, since widths are measured with
            // m_paintText.
            m_paintText.setTextSize(m_fontSize);
            m_paintText.setAntiAlias(true);
            // With null data the previous formatted text and widths are kept.
            if (m_strData != null) {
                m_strText = null;
                m_strText = ObjectUtils.setOutput(m_strData, m_Prop);
                m_strText = getTranslate(m_pContext, m_strText);
                setTextWidth(m_strText, m_strData);
                try {
                    setTextColor(ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor, m_Prop.m_downColor,
                            m_Prop.m_upLimitColor, m_Prop.m_downLimitColor));
                } catch (NoSuchFieldError e) {
                    setTextColor(ObjectUtils.getOutputColor(m_strData, m_Prop, m_eqColor, m_Prop.m_upColor, m_Prop.m_downColor,
                            m_Prop.m_upColor, m_Prop.m_downColor));
                }
            }

            setRect(m_Rect);
        }
    }

}
