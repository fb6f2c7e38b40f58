/*
 * Holds the state of one grid cell: its data and text, check state, combo lists, images and
 * drawables, colours, chart values and positions, blink flag and an optional custom item. The
 * no-argument constructor sets neutral defaults. The second constructor starts from those defaults
 * and copies column settings chosen by the column's cell kind. free() drops the combo arrays,
 * strings and drawables so the cell can be discarded or reused.
 */
package axis.form.objects.grid;

import android.graphics.drawable.Drawable;

class AxGridCellInfo {
    /**
     * Delimiter used to split a column's combo text and combo data strings into array entries.
     */
    private final static String SEPERATOR_COMMA = ",";

    public String   strData;
    public String   strText;
    public boolean  bCheck;
    public boolean  bVisible;
    public boolean  bEnable;
    public String   strImage;
    public String   strDownImage;
    public String   strDisableImage;
    public Drawable drawableNormal;
    public Drawable drawableDown;
    public Drawable drawableDisable;
    public boolean  bDragEnable;
    public int      nSelIndex;
    public int      nComboDataCount;
    /**
     * Filled only for cell kind 2. Both arrays stay null when the column's source string is null.
     */
    public String   arrComboData[];
    public String   arrComboText[];

    public int  nBackColor;
    public int  nTextColor;
    public int  nSaveBackColor;
    public long lBackColor;
    public long lTextColor;

    public boolean bChartVisible;
    public boolean bLastDayBarVisible;
    public boolean bHorizontalChart;

    /**
     * Every chart value and chart position below starts at -1f, not 0. Code that reads them sees
     * -1 until a real value is stored.
     */
    public float fChartInitData;
    public float fChartHighData;
    public float fChartLowData;
    public float fChartCloseData;
    public float fChartLastDayData;
    public float fChartUpperData;
    public float fChartLowerData;

    public int   nChartSign;
    public float fChartHighPosition;
    public float fChartLowPosition;
    public float fChartRectTopPosition;
    public float fChartRectBottomPosition;
    public float fChartRectLeftPosition;
    public float fChartRectRightPosition;

    public boolean           bBlink;

    /**
     * Both flags start false in the constructor.
     */
    public boolean           bSetColorBeforeCreated;
    public boolean           bSetTextColorBeforeCreated;
    public AxCustomGridItem  customGridItem;            //커스텀 그리드 아이템을 관리한다.

    public AxGridCellInfo() {
        strData = null;
        strText = null;
        bCheck = false;
        bVisible = true;
        bEnable = true;
        strImage = null;
        strDownImage = null;
        strDisableImage = null;
        drawableNormal = null;
        drawableDown = null;
        drawableDisable = null;
        bDragEnable = false;
        nSelIndex = 0;
        nComboDataCount = 0;
        arrComboData = null;
        arrComboText = null;
        bChartVisible = false;
        bLastDayBarVisible = false;
        bHorizontalChart = false;

        fChartInitData = -1f;
        fChartHighData = -1f;
        fChartLowData = -1f;
        fChartCloseData = -1f;
        fChartLastDayData = -1f;
        fChartUpperData = -1f;      // 상한가
        fChartLowerData = -1f;      // 하한가

        fChartHighPosition = -1f;
        fChartLowPosition = -1f;
        fChartRectTopPosition = -1f;
        fChartRectBottomPosition = -1f;
        fChartRectLeftPosition = -1f;
        fChartRectRightPosition = -1f;

        bSetColorBeforeCreated = false;
        bSetTextColorBeforeCreated = false;
        bBlink = false;
        customGridItem = null;
    }

    public AxGridCellInfo(AxGridColumnInfo info) {
        this();
        bCheck = info.bCheck;
        // Only kinds 1, 2 and 3 copy anything. Kinds 1 and 3 take the column's data string as the
        // cell text, and any other kind keeps the defaults set by this().
        switch (info.prop.m_cellKind) {
        case 1:
            strText = info.prop.m_data;
            break;
        case 2:
            if (info.prop.m_gridComboText != null)
                arrComboText = info.prop.m_gridComboText.split(SEPERATOR_COMMA);
            if (info.prop.m_data != null)
                arrComboData = info.prop.m_data.split(SEPERATOR_COMMA);
            // The count follows the text array, not the data array. If the combo text is null the
            // count is 0, even when combo data is present.
            nComboDataCount = arrComboText != null ? arrComboText.length : 0;
            break;
        case 3:
            strText = info.prop.m_data;
            break;
        }
        // 0x400: 드래그 가능 속성
        if ((info.prop.m_properties & 0x400L) > 0) {
            bDragEnable = true;
        }
    }

    /**
     * Clears each combo entry, then the arrays, images and strings. strDownImage, strDisableImage,
     * the colours, the chart fields and customGridItem are left as they are.
     */
    public void free() {
        if (arrComboData != null) {
            for (int i = 0; i < arrComboData.length; i++) {
                arrComboData[i] = null;
            }
            arrComboData = null;
        }
        if (arrComboText != null) {
            for (int i = 0; i < arrComboText.length; i++) {
                arrComboText[i] = null;
            }
            arrComboText = null;
        }
        strImage = null;
        drawableNormal = null;
        drawableDown = null;
        drawableDisable = null;
        strData = null;
        strText = null;
    }
}
