/*
 * Converts sizes between a design coordinate space (content size, 360x615 by default) and the
 * actual screen (root size) through one shared instance, and loads two asset typefaces.
 * initChartUnitManager must run before any other static call, since each of them forwards to the
 * shared instance. changeUnit scales a value by root/content on one axis and changeInverseUnit
 * undoes it. changeFontSize also adds a fixed size and applies a density factor.
 * reInitChartUnitManager sets the root to the device size and recomputes the public ratios against
 * a fixed 360x615.
 */
package com.quarinex.axis.chartsolution.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.WindowManager;

/*
 * @category 단위 관련 코드를 별도로 관리합니다.
 */


public class AxChartUnitManager {
    private Context m_context = null;
    /**
     * Added after the width scaling and before the density factor in pchangeFont.
     */
    private float m_fAddFontSize = 0;
    private float m_fAddFontRatio;
    
    /**
     * Root starts equal to content, so conversions leave values unchanged until setRootRect is
     * called.
     */
    private float ROOT_WIDTH = 360;
    private float ROOT_HEIGHT = 615;
    
    private float CONTENT_WIDTH = 360;
    private float CONTENT_HEIGHT = 615;
    /**
     * These public ratios are computed separately and are not used by the conversion methods
     * below.
     */
    public double widthRatio;
    public double heightRatio;
    /**
     * 0.6 divided by the display density; e.g. density 3.0 gives 0.2. Font sizing uses
     * getDensityRation's 0.9 factor instead.
     */
    public double density;
    private static AxChartUnitManager g_unitManager;

    // about font property
    public static Typeface tfNormal; // 기본 폰트
    public static Typeface tfBold;   // 굵은 폰트
    public static AxChartUnitManager sharedChartUnitManager(){
        return g_unitManager;
    }
    public static void initChartUnitManager(Context context)  // 최초 콘텍스트로 생성
    {
        // The instance is created before the typefaces, so unit conversions do not depend on the
        // fonts loading.
        g_unitManager = new AxChartUnitManager(context);
        tfNormal = Typeface.createFromAsset(context.getAssets(), "font/NotoSans-Regular.ttf"); // 기준 폰트
        tfBold = Typeface.createFromAsset(context.getAssets(), "font/NotoSans-Bold.ttf"); // 굵은 폰트
    }
    public static void reInitChartUnitManager(Context context)  // 기기 화면 크기로 다시 설정
    {
        // The device width and height become the root size; the ratios below use the literal 360
        // and 615, so setContentRect does not change them.
        setRootRect(ChartGFunction.getDeviceSize(context,true,true,true),ChartGFunction.getDeviceSize(context,true,true,false));
        g_unitManager.density = 0.6/ context.getResources().getDisplayMetrics().density;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        g_unitManager.heightRatio = display.getHeight() / 615.0F;
        g_unitManager.widthRatio = display.getWidth() / 360.0F;
    }

    /**
     * Example: root width 1080, content width 360 and fSize 10 with bWidth true gives 30.
     */
    public static float changeUnit(float fSize, boolean bWidth)         // 디자인에 기반해서 실제 폰 사이즈 계산하는 단위  플래그 , 가로 : 세로
    {
        return g_unitManager.pchangeUnit(fSize, bWidth);
    }

    public static float getDensityRation(Context context)         // 화면 밀도에 따른 폰트 배율
    {
        // Example: density 2.0 gives 0.45.
        return (float)(0.9/ context.getResources().getDisplayMetrics().density);
    }

    public static float changeInverseUnit(float fSize, boolean bWidth)  // 실제 화면에서 푼 사이즈값 기반으로 디자인의 사이즈 확인하는 메소드 플래그, 가로 : 세로
    {
        return g_unitManager.pchangeInverseUnit(fSize, bWidth);
    }

    public static int changeFontSize(float fSize)
    {
        return g_unitManager.pchangeFont(fSize);
    }

    public static void setRootRect(float fW, float fH)    // 실제 화면 사이즈 셋팅
    {
        g_unitManager.pchangeRootRect(fW, fH);
    }

    public static void setContentRect(float fW, float fH)  // 디자인 사이즈 셋팅
    {
        g_unitManager.pchangeContentRect(fW, fH);
    }

    public static void setAddFontSize(float fAddSize)  // 상대적인 폰트 사이즈 조정
    {
        g_unitManager.psetAddFontSize(fAddSize);
    }

    public static void setAddFontSize(float fAddSize, float fAddRatio)  // 상대적인 폰트 사이즈 및 비율 조정
    {
        g_unitManager.psetAddFontSize(fAddSize);
        g_unitManager.psetAddFontRatio(fAddRatio);
    }

    public static void setContext(Context context)        // 컨텍스트 셋팅
    {
        g_unitManager.psetContext(context);
    }

    /**
     * Reached only through initChartUnitManager; at this point CONTENT is still 360x615, so the
     * ratios match those set by reInitChartUnitManager.
     */
    private AxChartUnitManager(Context context)
    {
        m_context = context;
        density = 0.6/ context.getResources().getDisplayMetrics().density;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        heightRatio = display.getHeight() / CONTENT_HEIGHT;
        widthRatio = display.getWidth() / CONTENT_WIDTH;
    }

    private void psetContext(Context context)
    {
        m_context = context;
    }

    private void pchangeRootRect(float fW, float fH)
    {
        ROOT_WIDTH = fW;
        ROOT_HEIGHT = fH;
    }

    private void pchangeContentRect(float fW, float fH)
    {
        CONTENT_WIDTH = fW;
        CONTENT_HEIGHT = fH;
    }

    private void psetAddFontSize(float fSize)
    {
        m_fAddFontSize = fSize;
    }

    private void psetAddFontRatio(float fRatio)
    {
        m_fAddFontRatio = fRatio;
    }


    private int pchangeFont(float fSize)
    {
        // Example: fSize 12, root 1080, content 360, added size 2 and density 3.0 give (36 + 2) *
        // 0.3 = 11.4, truncated to 11.
        return (int)((( (fSize * (ROOT_WIDTH / CONTENT_WIDTH) ) + m_fAddFontSize) * getDensityRation(m_context)) );

    }

    private float pchangeUnit(float fSize, boolean bWidth)
    {
        // -1 is returned only after setContext(null), because the constructor always stores a
        // context.
        if(m_context == null)
        {
            return -1;
        }
        float fRet = 0;
        if(bWidth)
        {
            fRet = (ROOT_WIDTH*fSize)/ CONTENT_WIDTH;
        }
        else
        {
            fRet = (ROOT_HEIGHT*fSize)/ CONTENT_HEIGHT;
        }
        return fRet;
    }

    private float pchangeInverseUnit(float fSize, boolean bWidth)
    {
        if(m_context == null)
        {
            return -1;
        }
        float fRet = 0;
        if(bWidth)
        {
            // Inverse of pchangeUnit: with root width 1080 and content width 360, 30 maps back to
            // 10.
            fRet = (CONTENT_WIDTH*fSize)/ ROOT_WIDTH;
        }
        else
        {
            fRet = (CONTENT_HEIGHT*fSize)/ ROOT_HEIGHT;
        }
        return fRet;
    }
}
