/*
 * Builds a notice popup entirely in code: a dimmed full-screen backdrop, a white rounded box, a
 * title, a grey divider, a scrollable message body and a confirm button, each placed by fixed
 * top-left margins. The constructor creates every child once. setData fills the two text views.
 * show attaches this view as its own window through the WindowManager. close runs from either the
 * backdrop or the button; it detaches the view and drops the child references, so setData only
 * works before close.
 */
package com.elvafen.push;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisLanguage;
import axis.common.AxisLayout;
import axis.common.util.axStorage;
import axis.custom.RoundedCornerLayout;

import com.elvafen.R;

/**
 * A FrameLayout, so each child's left and top margins act as absolute coordinates inside the
 * popup.
 */
public class AxisPushPopupView extends FrameLayout
{
    private Context m_context = null;

    // 외부배경 + 대화상자 사이즈
    private Button m_btnBackground = null ;

    // 하얀색 사각형
    private RoundedCornerLayout m_imgBox = null ;

    // 타이틀
    private TextView m_textTitle = null ;

    // 회색 라인
    private ImageView m_imgLine = null ;

    // 컨텐츠 정보 타이틀
    private TextView m_textContent = null ;

    // 확인버튼
    private Button m_btnOK = null ;

    // 폰트 색상
    private static int FONT_COLOR_TITLE =(int)AxisColor.getColor(4);
    private static int FONT_COLOR_CONTENT =(int)AxisColor.getColor(251);

    // 전체화면 배경
    private static int WIDTH_BACKGROUND = (int)AxisLayout.sharedLayout().convertToWidth(360) ;
    /**
     * These sizes are static, so they are converted once, when the class first initializes, and
     * keep that value afterwards; every position below is in the same units as this 360 by 720
     * backdrop.
     */
    private static int HEIGHT_BACKGROUND = (int)AxisLayout.sharedLayout().convertToHeight(720) ;

    // 하얀색 박스 가로, 세로크기, 상위,왼쪽끝점 위치
    private static int WIDTH_IMG_BOX =(int)AxisLayout.sharedLayout().convertToWidth(308);
    private static int HEIGHT_IMG_BOX =(int)AxisLayout.sharedLayout().convertToHeight(300);
    private static int TOP_IMG_BOX = (int)AxisLayout.sharedLayout().convertToHeight(178) ;
    /**
     * Left 26 plus width 308 ends at 334, which leaves 26 units on each side of the 360-wide
     * backdrop, so the box is centred horizontally; vertically it runs from 178 to 478.
     */
    private static int LEFT_IMG_BOX =(int)AxisLayout.sharedLayout().convertToWidth(26);


    // 타이틀 가로, 세로크기, 상위,왼쪽끝점 위치
    private static int WIDTH_TITLE =(int)AxisLayout.sharedLayout().convertToWidth(268);
    private static int HEIGHT_TITLE =(int)AxisLayout.sharedLayout().convertToHeight(30);
    private static int TOP_TITLE = (int)AxisLayout.sharedLayout().convertToHeight(188) ;
    /**
     * Title, line and content share left 46 and width 268, a 20-unit inset inside each side of the
     * box (26 + 20 = 46, 308 - 40 = 268).
     */
    private static int LEFT_TITLE =(int)AxisLayout.sharedLayout().convertToWidth(46);


    // 라인 가로, 세로크기, 상위,왼쪽끝점 위치
    private static int WIDTH_LINE =(int)AxisLayout.sharedLayout().convertToWidth(268);
    private static int HEIGHT_LINE =(int)AxisLayout.sharedLayout().convertToHeight(2);
    private static int TOP_LINE = (int)AxisLayout.sharedLayout().convertToHeight(217) ;
    /**
     * The 2-unit divider starts at 217, overlapping the last unit of the title, which spans 188 to
     * 218.
     */
    private static int LEFT_LINE =(int)AxisLayout.sharedLayout().convertToWidth(46);


    // 컨텐츠 가로, 세로크기, 상위,왼쪽끝점 위치
    private static int WIDTH_CONTENT =(int)AxisLayout.sharedLayout().convertToWidth(268);
    private static int HEIGHT_CONTENT =(int)AxisLayout.sharedLayout().convertToHeight(182);
    private static int TOP_CONTENT = (int)AxisLayout.sharedLayout().convertToHeight(237) ;
    /**
     * Content spans 237 to 419, so it ends above the confirm button at 430.
     */
    private static int LEFT_CONTENT =(int)AxisLayout.sharedLayout().convertToWidth(46);

    // 확인 버튼 가로, 세로크기, 상위,왼쪽끝점 위치
    private static int WIDTH_BTN_OK =(int)AxisLayout.sharedLayout().convertToWidth(133);
    private static int HEIGHT_BTN_OK =(int)AxisLayout.sharedLayout().convertToHeight(39);
    private static int TOP_BTN_OK = (int)AxisLayout.sharedLayout().convertToHeight(430) ;
    /**
     * The button spans 113 to 246 across, centred near 180, the box's middle (26 + 154); it ends
     * at 469, inside the box bottom at 478.
     */
    private static int LEFT_BTN_OK =(int)AxisLayout.sharedLayout().convertToWidth(113);

    // 윈도우
    private WindowManager m_winManager;

    // 기본레이아웃 파라메타
    private WindowManager.LayoutParams m_param;

    // 생성자
    public AxisPushPopupView(Context context)
    {

        super(context);

        // 컨텍스트
        m_context = context;

        // 파라매터
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT) ;
        setLayoutParams(param);

        // createViews
        createObjects();
    }

    /**
     * Each create method assigns the field that addView reads below, so all of them must run
     * first; addView rejects a null child.
     */
    private void createObjects()
    {

        // 배경  Button Custom //
        createBlackBackground();

        // 하얀색 박스 //
        createWhiteBox();

        // 다이얼로그 타이틀 //
        createTitleView();

        // 다이얼로그 회색선 //
        createLine();

        // 다이얼로그 설명 //
        createContentView();

        // 확인 버튼 //
        createButtonOK();

        // Add order sets drawing order: the backdrop first so it stays underneath, then the box so
        // the line, texts and button draw over its white fill.
        addView(m_btnBackground);
        addView(m_imgBox);
        addView(m_imgLine);
        addView(m_textTitle) ;
        addView(m_textContent) ;
        addView(m_btnOK) ;
    }

    private void createButtonOK()
    {
        // 확인 버튼 //
        m_btnOK = new Button(m_context);
        m_btnOK.setText(AxisLanguage.translate("Confirm"));
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(WIDTH_BTN_OK, HEIGHT_BTN_OK) ;
        param.setMargins(LEFT_BTN_OK, TOP_BTN_OK, 0, 0) ;
        m_btnOK.setLayoutParams(param);

        m_btnOK.setTypeface(AxisFont.getInstance().getFont("Noto Sans", 0, 0));
        m_btnOK.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(16));

        m_btnOK.setTextColor(Color.WHITE);
        Drawable draw1= ContextCompat.getDrawable(axStorage.getActivity(), R.drawable.ok_noti_btn);
        m_btnOK.setBackground(draw1);

        // Confirm closes the popup the same way as tapping the backdrop.
        m_btnOK.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
    }

    private void createContentView()
    {
        // 다이얼로그 설명 //
        m_textContent = new TextView(m_context) ;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(WIDTH_CONTENT, HEIGHT_CONTENT) ;
        param.setMargins(LEFT_CONTENT, TOP_CONTENT,0, 0) ;
        m_textContent.setLayoutParams(param);
        m_textContent.setBackgroundColor(Color.TRANSPARENT) ;
        m_textContent.setTypeface(AxisFont.getInstance().getFont("Noto Sans", 0, 0));
        m_textContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(14));
        // The body keeps its fixed 182-unit height; with up to 200 lines and
        // ScrollingMovementMethod, longer text scrolls inside the view.
        m_textContent.setMaxLines(200);
        m_textContent.setVerticalScrollBarEnabled(true);
        m_textContent.setMovementMethod(new ScrollingMovementMethod());
        m_textContent.setTextColor(Color.parseColor("#18191A"));
    }

    private void createTitleView()
    {
        // 다이얼로그 타이틀 //
        m_textTitle = new TextView(m_context) ;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(WIDTH_TITLE, HEIGHT_TITLE) ;
        param.setMargins(LEFT_TITLE, TOP_TITLE, 0, 0) ;
        m_textTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        m_textTitle.setLayoutParams(param);
        m_textTitle.setBackgroundColor(Color.TRANSPARENT) ;
        m_textTitle.setTypeface(AxisFont.getInstance().getFont("Noto Sans", 1, 0)); //bold
        m_textTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, AxisFont.getInstance().getFontSizePixelsFromPoints(20));
        m_textTitle.setTextColor(Color.parseColor("#1E1B1B"));
    }

    private void createWhiteBox()
    {
        // 하얀색 박스 //
        m_imgBox = new RoundedCornerLayout(m_context);
        m_imgBox.CORNER_RADIUS = 10.0F;
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(WIDTH_IMG_BOX, HEIGHT_IMG_BOX) ;
        param.setMargins(LEFT_IMG_BOX, TOP_IMG_BOX, 0, 0) ;
        m_imgBox.setLayoutParams(param);
        m_imgBox.setBackgroundColor(Color.argb(255, 255, 255, 255)) ;
    }

    private void createLine()
    {
        // 다이얼로그 회색선 //
        m_imgLine = new ImageView(m_context);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(WIDTH_LINE, HEIGHT_LINE) ;
        param.setMargins(LEFT_LINE, TOP_LINE, 0, 0) ;
        m_imgLine.setLayoutParams(param);
        m_imgLine.setBackgroundColor((int)AxisColor.getColor(98)) ;
    }

    private void createBlackBackground()
    {
        // 배경  Button Custom //
        m_btnBackground = new Button(m_context);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(WIDTH_BACKGROUND, HEIGHT_BACKGROUND) ;
        param.setMargins(0, 0, 0, 0) ;
        m_btnBackground.setLayoutParams(param);
        // Alpha 70 of 255 gives a translucent black dim over whatever lies behind the window.
        m_btnBackground.setBackgroundColor(Color.argb(70, 0, 0, 0)) ;

        // The backdrop is a clickable Button spanning the whole popup, so taps that reach it close
        // the popup.
        m_btnBackground.setOnClickListener(new Button.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                close();
            }
        });
    }

    /**
     * Works any time after construction and before close; after close the text views are null and
     * this throws.
     */
    public void setData(String title, String content)
    {
        m_textTitle.setText(title);
        m_textContent.setText(content);
    }

    /**
     * FLAG_NOT_FOCUSABLE leaves key focus with the window underneath. TRANSLUCENT lets the dimmed
     * backdrop show what lies below.
     */
    public void show()
    {
        // 윈도우 파라매터
        m_param = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT
        );
        // TOP|LEFT anchors the window at the top-left corner, so children's margins line up from
        // that corner.
        m_param.gravity = Gravity.TOP | Gravity.LEFT ;

        m_winManager = (WindowManager) m_context.getSystemService(Context.WINDOW_SERVICE);
        m_winManager.addView(this, m_param) ;
    }

    public void close()
    {
        // m_winManager is only set in show, so closing a popup that was never shown does nothing.
        if( m_winManager == null)
            return ;

        removeAllViews();
        m_btnBackground = null;
        m_imgBox = null;
        m_textTitle = null;
        m_imgLine = null;
        m_textContent = null;
        m_btnOK = null;

        m_winManager.removeView(this);
    }
}
