package axis.form.objects.grid;

class AxGridValue {
	//Values 
	//property values Enum constant
	public static enum InsertType {
		CLEAR, TOP, BOTTOM
	}
	;
	/**
	 * Values stored in m_nHitPos to tell the event handler what triggered event 101 and similar
	 * events.
	 */
	public static final int HP_NONE			= 0;
	public static final int HP_SCROLL_UP	= 1;
	public static final int HP_SCROLL_DOWN	= 2;
	public static final int HP_ITEM			= 3;
	public static final int HP_HEAD			= 4;
	public static final int HP_DRAGROW		= 5;
	public static final int HP_DRAGCOLUMN	= 6;
	public static final int HP_SETTING		= 8;
	public static final int HP_PULL_UP		= 11;
	public static final int HP_PULL_DOWN	= 12;

	// Grid Type
	public static enum GridType {
		Grid, GridEx
	};

	// Data Type
	public static enum DataType {
		/**
		 * VERTICAL rows carry the fixed columns and HORIZONTAL rows carry the horizontally
		 * scrolled columns.
		 */
		VERTICAL, 
		HORIZONTAL }
	;
    // Horizontal Scroll Type
    public static enum HorScrollType {
        DATA, HEAD }
    ;
	// Setting Bar Position
	public static enum SettingPos {
		LEFT, RIGHT
	};
	// 그리드 스타일
	public static enum GridStyle {
		COMBINE, DATA
	};

	// 그리드쪽 Constants
	public static final int LINE_END_TIMEDELAY		= 300; 
	public static final int MAX_ROW_COUNT			= 9999;
	public static final int MAX_VISIBLE_ROW_COUNT	= 99;
	public static final int DEFAULT_ROW_COUNT 		= 10;
	public static final int VERTICAL_LINE_ALL		= 0;

	// PushButton
	public static final String BUTTON_DEFAULT_NORMAL 		= "default/btn_default.9.png";
	public static final String BUTTON_DEFAULT_HIGHLIGHT 	= "default/btn_default_dn.9.png";
	public static final String BUTTON_DEFAULT_DISABLE 		= "default/btn_default_ds.9.png";
	
	// CUSTOM CONTROL PREFIX
	public static final String CUSTOM_CLASS_NAME = "axis.form.customs.";
	
	//3가지 경우 
	public static final byte statPREV = 1;
	public static final byte statNEXT = 2;
	public static final byte statXLOCAL_SORT = 4; 
	
	// Blink Type
	public static final int BLINK_TIME = 500; 
	public static final int BLINK_ROW = 1;
	public static final int BLINK_CELL = 2;
	
	// Drawing 관련 Constants
	public static final int DRAW_COUNT = 50;
	/**
	 * Not final, so the redraw margin can be changed at runtime. It is the number of rows from the
	 * draw window's edge at which drawRows is triggered.
	 */
	public static int REDRAW_OFFSET_ROWCOUNT = 5;
	
	// Selection Type
	public static final int SELECTION_BAR = 1; 	// 행 전체 선택
	public static final int SELECTION_BOX = 2; 	// 드래그에 의한 다중 선택	
	
	// Arrow Align
	public static int GRIDEX_ARROW_WIDTH;				// Grid Setting에서 화살표의 넓이
	public static int GRIDEX_ARROW_HEIGHT;				// Grid Setting에서 화살표의 높이
	public static int GRIDEX_ARROW_PADDING = 8;				// Grid Setting에서 화살표와 헤더와의 패딩 값
	public static String GRIDEX_ARROW_LEFT = "default/default_arrow_left.png";	
	public static String GRIDEX_ARROW_RIGHT = "default/default_arrow_right.png";	
	public static int GRID_ARROW_WIDTH;					// Sort Setting에서 화살표의 넓이
	public static int GRID_ARROW_HEIGHT;				// Sort Setting에서 화살표의 높이
	public static int GRID_ARROW_PADDING = 8;				// Sort Setting에서 화살표와 헤더와의 패딩 값
	public static String GRID_ARROW_LEFT = "default/default_arrow_left.png";	
	public static String GRID_ARROW_RIGHT = "default/default_arrow_right.png";	
	
	// Separators
	public static final String SEPERATOR_COLON = ":"; 
	public static final String SEPERATOR_COMMA = ","; 
	
	// Scrolling
	public static final int SCROLL_DELAY_UNIT = 100; // 점차적으로 스크롤 되기 위한 timer unit(ms)
	public static final int SCROLL_DELAY_MAXCOUNT = 10; // 점차적으로 스크롤 되기 위한 wait cycle 횟수 max 값
	public static final int AUTOSCROLL_START_ROWCOUNT = 3;	// 자동으로 스크롤 되기 위함
	public static final int AUTOSCROLL_FAST_START_ROWCOUNT = 1;	// 1 부터 자동으로 스크롤 되기 위함 - 빨리
	public static final float AUTOSCROLL_UNIT = 2;			// 한 번 터치 이벤트 발생마다 해당 분수값만큼 자동 스크롤
	public static final float AUTOSCROLL_FAST_UNIT = 5;		// 한 번 터치 이벤트 발생마다 해당 분수값만큼 자동 스크롤
	public static final int AUTOSCROLL_TIMER_UNIT = 25;  // scroll event call interval(ms)
	
	
	//Draw Color Alpha 값
	public static final int ALPHA_OPAQUE = 255;
	public static final int ALPHA_SEMI = 100;

	// Chart
	public static final int CHART_HORIZONTAL_PADDING = 4;

    // Sort Direction
    public static final String SORT_ASCEND = "";
    public static final String SORT_DESCEND = "";

    // Header Info
    public static final int HEADER_DIR_LENGTH = 1;
    public static final int HEADER_KEY_LENGTH = 1;
    public static final int HEADER_XPOS_LENGTH = 1;
    public static final int HEADER_PAGE_LENGTH = 4;
    public static final int HEADER_SAVE_LENGTH = 80;
    public static final int HEADER_XPOS_POSITION = 18;
    public static final int HEADER_SCOL_LENGTH = 16;
    public static final int HEADER_SDIR_LENGTH = 1;
    public static final int HEADER_KEY_SORT = 6;

    public static final String HEADER_PAGE_DEFAULT = "0000";
    public static final int HEADER_DIR_TOP = 1;
    public static final int HEADER_DIR_BOTTOM = 2;
    /**
     * Written to m_nHeaderKey when scrolling to the top or bottom edge requests more data.
     */
    public static final int HEADER_KEY_SCRUP = 3;
    public static final int HEADER_KEY_SCRDN = 4;
    public static final int HEADER_KEY_ENTER = 0;

	// Grid Orderinfo
	public static final String ORDERINFO_FILENAME = "GRID";
	public static final String ORDERINFO_INIT_KEY = "INIT";

	
}
