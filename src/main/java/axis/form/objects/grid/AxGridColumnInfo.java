/*
 * Holds the layout, style and behaviour settings of one grid column. These include the layout
 * property object, header text and images, horizontal position and width, fonts and paints, domino
 * links, header merge data, chart settings, and the reflective constructor used to build a custom
 * cell item. The constructor only sets defaults. Most references start null, the domino links,
 * last-day column and merge bounds start at -1, and the multi-line merge count starts at 1.
 */
package axis.form.objects.grid;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import axis.common.fmProperties;

import java.lang.reflect.Constructor;

class AxGridColumnInfo {
    /**
     * Starts null. AxGridCellInfo(AxGridColumnInfo) reads prop.m_cellKind, m_data and
     * m_properties, so prop must be set before cells are built from this column.
     */
    public fmProperties.foLayoutProperties prop;
    public String             strHead;
    public String             strHeadImage;
    public Drawable           drawableHeadImage;
    public Drawable           drawableHeadIconImage;
    public float              fHeadIconLeft;
    /**
     * Horizontal position and width of the column in pixels as floats. Both start at 0 until
     * layout code assigns them.
     */
    public float              fLeft;
    public float              fWidth;
    public boolean            bVisible;
    public boolean            bResize; // Column Size Changed Resize Grid
    // (Up/Down) Flag
    public float              fFontSize;
    public int                nHeadBackColor;
    public int                nHeadTextColor;
    /**
     * Both domino links start at -1 rather than 0, which is outside the range of column indexes.
     */
    public int                nDominoTo;
    public int                nDominoFrom;

    public boolean            bHorizontalScroll;

    public Rect               rectInset;
    public Paint              paintDataText;
    public Paint              paintHeadText;
    /**
     * Hold Typeface style constants, and both start at Typeface.NORMAL.
     */
    public int                nDataFontStyle;
    public int                nHeadFontStyle;
    public boolean            bBlinkOn;
    public Drawable           drawableNormal;
    public Drawable           drawableDown;
    public Drawable           drawableDisable;
    public boolean            bCheck;

    /**
     * Starts null until chart settings are assigned. nLastDayCol likewise starts at -1.
     */
    public int[]              arrChartData;
    public boolean            bUseLastDay;
    public boolean            bUseLimitPrice;
    public int                nLastDayCol;
    public String[]           arrMergeHeadText;
    public boolean[]          arrMergeHeadVMerge; // 열이 두줄 이상인경우 상하로 Merge 하기 위함
    public boolean[]          arrMergeHeadHMerge; // 열이 두줄 이상인경우 좌우로 Merge 하기 위함
    /**
     * Starts at 0, while nMultiLineMergeCount starts at 1, so a header that is not merged still
     * counts as one line.
     */
    public int                nTopCount;
    public int                nMultiLineMergeCount; // 열이 두줄 이상인경우 상하로 Merge한 갯수
    public int                nMergeUpperColumn; // 좌우로 Merge 열중 시작점
    public int                nMergeBelowColumn; // 좌우로 Merge 열중 끝점

    /**
     * Vertical offsets and heights of the header and cell areas for this column. All four start at
     * 0.
     */
    public float              fHeadTop;
    public float              fCellTop;
    public float              fHeadHeight;
    public float              fCellHeight;

    /**
     * Null until a custom item class is configured for the column.
     */
    public Constructor<?>     customObjectConstructor;  // 커스텀 그리드 아이템의 Constructor 이다.

    public AxGridColumnInfo() {
        prop = null;
        strHead = null;
        strHeadImage = null;
        drawableHeadImage = null;
        drawableHeadIconImage = null;
        fHeadIconLeft = 0f;
        fLeft = 0f;
        fWidth = 0f;
        bVisible = true;
        bResize = false;
        fFontSize = 0f;
        nHeadBackColor = 0;
        nHeadTextColor = 0;
        nDominoTo = -1;
        nDominoFrom = -1;
        bHorizontalScroll = false;
        rectInset = null;
        paintDataText = null;
        paintHeadText = null;
        nDataFontStyle = Typeface.NORMAL;
        nHeadFontStyle = Typeface.NORMAL;
        bBlinkOn = false;
        drawableNormal = null;
        drawableDown = null;
        drawableDisable = null;
        bCheck = false;
        arrChartData = null;
        bUseLastDay = false;
        bUseLimitPrice = false;
        nLastDayCol = -1;

        arrMergeHeadText = null;
        arrMergeHeadVMerge = null;
        arrMergeHeadHMerge = null;
        nTopCount = 0;
        nMultiLineMergeCount = 1;

        nMergeUpperColumn = -1;
        nMergeBelowColumn = -1;

        fHeadTop = 0f;
        fCellTop = 0f;
        fHeadHeight = 0f;
        fCellHeight = 0f;

        customObjectConstructor = null;
    }
}
