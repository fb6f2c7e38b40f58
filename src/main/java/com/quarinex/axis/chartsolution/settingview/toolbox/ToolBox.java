/*
 * A collapsible drawing-tool strip for a chart. A toggle button shows or hides a panel with two
 * delete buttons and a scrolling column of tool buttons, and each press is reported through
 * OnToolBoxToggleListener. setToolBoxPositionwithRect places the strip: it sizes the whole view
 * from the given rect and the toggle image, then drawToggleButton splits that area into the toggle
 * strip and m_pRectToolBox, and drawToolBoxExtendButton lays the panel out in twelfths of its
 * height. m_nLastEstimateKey remembers the chosen tool so that toggling or deleting can switch it
 * off first. Call setOnToolBoxToggleListener before the first click, since every click handler
 * calls mListener directly.
 */
package com.quarinex.axis.chartsolution.settingview.toolbox;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quarinex.axis.chartsolution.define.ChartDefine;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.util.AxChartUnitManager;
import com.quarinex.axis.chartsolution.util.ChartGFunction;

import java.io.IOException;
import java.io.InputStream;

public class ToolBox extends FrameLayout {
	public static final int TOOLBOX_HORIZONTAL = 0;
	public static final int TOOLBOX_VERTICAL = 1;
	public static final int TOOLBOX_TOP = 2;
	public static final int TOOLBOX_RIGHT = 3;
	public static final int TOOLBOX_BOTTOM = 4;
	/**
	 * Shares the value 1 with TOOLBOX_VERTICAL, so a vertical position is handled as left. Odd
	 * positions dock at a side and change width; even ones dock top or bottom and change height.
	 */
	public static final int TOOLBOX_LEFT = 1;
	private int m_nToolBoxPosition = ToolBox.TOOLBOX_HORIZONTAL;
	private boolean m_bToggle = false;
	/**
	 * Estimate key of the tool last chosen in the panel, or -1 when none is pending.
	 */
	private int m_nLastEstimateKey = -1;
	
	private String m_strToggleImageName;
	private String m_strPackageName;

	/**
	 * m_pRectTotal is the whole view, set by setToolBoxPositionwithRect and reset to local (0,0)
	 * bounds in onLayout. m_pRectToolBox is what is left after the toggle strip, and stays null
	 * until drawToggleButton runs.
	 */
	private ChartRect m_pRectTotal;
	private ChartRect m_pRectToolBox;
	private ChartRect m_pRectToggleButton;

	OnToolBoxToggleListener mListener;
	private ToolBoxButton[] m_arrBtnToolBox;
	private ToolBoxButton m_btnDelLatest;
	private ToolBoxButton m_btnDelAll;

	private ScrollView m_svToolBox;
	private LinearLayout m_loToolBox;
	private FrameLayout m_fLayout;
	private FrameLayout m_btnToggle;

	private OnClickListener m_ListenerToolBoxButton;
	private Context m_pContext;
	/**
	 * Thickness of the toggle strip along the docked axis, overwritten from the toggle image size;
	 * 45 is kept only while no image has been decoded.
	 */
	private int BUTTON_SIZE = 45;
	private int FONT_SIZE = 9;
	
	private Typeface m_pTypeface = null;

	public ToolBox(Context context, View view) {
		super(context);
		m_pContext = context;
		if (m_pTypeface == null) {
			m_pTypeface = Typeface.createFromAsset(m_pContext.getAssets(),"font/NotoSans-Regular.ttf");
		}
		
		m_btnToggle = new FrameLayout(m_pContext);
		m_btnToggle.setVisibility(VISIBLE);
		// The toggle is the first child and the panel is added after it, so the panel draws on top
		// of the toggle where they overlap.
		this.addView(m_btnToggle);
		m_btnToggle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 토글토글
				m_bToggle = !m_bToggle;
				// The new state is reported first. A tool that is still chosen then loses its
				// highlight and is sent mode 0, so flipping the toolbox never leaves a drawing
				// tool active.
				mListener.onToolBoxToggle(m_bToggle);
				if (m_nLastEstimateKey != -1) {
					setToolBoxButtonUnPressed();
					mListener.onSetEstimatewithID(0, m_nLastEstimateKey);
					m_nLastEstimateKey = -1;
				}
			}
		});
		
		this.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false does not consume the event, so the view's default touch handling
				// still runs.
				return false;
			}
		});
		

		createToolBoxButton();
	}

	/**
	 * Builds the panel once from the constructor. The two delete buttons and the scroll view are
	 * added straight to m_fLayout, and the tool buttons go into the vertical LinearLayout inside
	 * the scroll view. Calling it again would add a second panel.
	 */
	public void createToolBoxButton() {
		m_fLayout = new FrameLayout(getContext());
		this.addView(m_fLayout);
		try {
			AssetManager am = m_pContext.getAssets();
			InputStream is;

			// open the file
			is = am.open("chart_toolbox_image/toolbar_bg.png");

			Bitmap bm = BitmapFactory.decodeStream(is);
			is.close();

			BitmapDrawable bd = new BitmapDrawable(this.getResources(), bm);
			m_fLayout.setBackgroundDrawable(bd);

		} catch (Exception e) {
			// Plain grey background when the panel image cannot be opened.
			m_fLayout.setBackgroundColor(0xFF545454);
		}
		m_svToolBox = new ScrollView(getContext());
		m_svToolBox.setFillViewport(true);
		m_svToolBox.setVerticalScrollBarEnabled(false);

		m_loToolBox = new LinearLayout(getContext());
		m_loToolBox.setOrientation(LinearLayout.VERTICAL);

		// Pressing the chosen button deselects it and sends mode 0 for its key. Pressing any other
		// button clears every highlight, selects it, records its key and sends mode 1, so at most
		// one tool is highlighted.
		m_ListenerToolBoxButton = new OnClickListener() {
			@Override
			public void onClick(View v) {
				ToolBoxButton ptar = (ToolBoxButton) v;
				if (ptar.getChosen()) {
					ptar.setChosen(false);
					mListener.onSetEstimatewithID(0, ptar.getEstimateKey());
				} else {
					setToolBoxButtonUnPressed();
					ptar.setChosen(true);
					m_nLastEstimateKey = ptar.getEstimateKey();
					mListener.onSetEstimatewithID(1, ptar.getEstimateKey());
				}
			}
		};

		// del1
		m_btnDelLatest = new ToolBoxButton(getContext());
		m_btnDelLatest.setImgName("toolbar_01");
		m_btnDelLatest.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The latest line is removed only after the highlights are cleared and any chosen
				// tool is switched off.
				setToolBoxButtonUnPressed();
				if (m_nLastEstimateKey != -1) {
					mListener.onSetEstimatewithID(0, m_nLastEstimateKey);
				}
				mListener.onRemoveEstimateLinewithMode(ChartDefine.CHART_CURRENT_SELECT, ChartDefine.ESTIMATE_LINE_LATEST);

			}
		});

		// delall
		m_btnDelAll = new ToolBoxButton(getContext());
		m_btnDelAll.setImgName("toolbar_02");
		m_btnDelAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setToolBoxButtonUnPressed();
				if (m_nLastEstimateKey != -1) {
					mListener.onSetEstimatewithID(0, m_nLastEstimateKey);
				}
				mListener.onRemoveEstimateLinewithMode(ChartDefine.CHART_CURRENT_SELECT, ChartDefine.ESTIMATE_LINE_ALL);
			}
		});
		// imgName and key are parallel arrays, 32 entries each: button i gets image i and key i.
		// For example, index 3 pairs toolbar_06 with key 21. The loop is sized by key.length, so
		// imgName must be at least as long.
		String[] imgName = { "toolbar_03",
				"toolbar_04", "toolbar_05",
				"toolbar_06",
				"toolbar_08",
				"toolbar_11",
				"toolbar_10",
				"toolbar_09",
				"toolbar_12", "toolbar_13", "toolbar_14", "toolbar_15",
				"toolbar_16", "toolbar_17", "toolbar_18", "toolbar_19",
				"toolbar_20", "toolbar_21", "toolbar_22", "toolbar_23",
				"toolbar_24",
				"toolbar_25", "toolbar_26", "toolbar_27",
				"toolbar_28",
				"toolbar_29", "toolbar_30", "toolbar_31",
				"toolbar_33", "toolbar_34",
				"toolbar_35",
				"toolbar_36",
		};
		int[] key = { 10, 11,
				20, 21, 22, 32, 31, 30, 40, 41, 43, 42,

				50, 51,

				60, 61, 62, 63, 64, 70, 71, 72, 80, 81, 82, 83, 84, 90, 100,
				110, 111, 73 };

		m_arrBtnToolBox = new ToolBoxButton[key.length];
		for (int i = 0; i < m_arrBtnToolBox.length; i++) {
			m_arrBtnToolBox[i] = new ToolBoxButton(getContext());
			m_arrBtnToolBox[i].setImgName(imgName[i]);
			m_arrBtnToolBox[i].setEstimateKey(key[i]);

			m_arrBtnToolBox[i].setOnClickListener(m_ListenerToolBoxButton);
			m_loToolBox.addView(m_arrBtnToolBox[i]);
		}

		m_svToolBox.addView(m_loToolBox);

		m_fLayout.addView(m_btnDelLatest);
		m_fLayout.addView(m_btnDelAll);
		// These three children overlap in the FrameLayout until drawToolBoxExtendButton offsets
		// them by one and two twelfths of the height.
		m_fLayout.addView(m_svToolBox);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		// Each layout pass replaces the rect with the view's own size at origin (0,0).
		m_pRectTotal = new ChartRect(new Rect(0, 0, r - l, b - t));
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * Needs m_pRectToolBox from drawToggleButton. The height is cut into twelfths: delete-latest
	 * in row 0, delete-all in row 1, and the scroll view over rows 2 to 11. Each tool button is
	 * one twelfth tall. For a 600 px toolbox, rows are 50 px and the scroll view is 500 px tall at
	 * offset 100.
	 */
	private void drawToolBoxExtendButton() {
		FrameLayout.LayoutParams btn = new FrameLayout.LayoutParams(
				(int) m_pRectToolBox.width, (int) m_pRectToolBox.height,
				Gravity.TOP);
		// Only top or bottom positions take a top margin; side positions start at y=0.
		btn.setMargins((int) m_pRectToolBox.left,
				m_nToolBoxPosition % 2 == 0 ? (int) m_pRectToolBox.top : 0, 0, 0
				);
		m_fLayout.setLayoutParams(btn);

		btn = new FrameLayout.LayoutParams((int) m_pRectToolBox.width,
				(int) (m_pRectToolBox.height * (10.0 / 12.0)), Gravity.TOP);
		btn.setMargins(0, (int) (m_pRectToolBox.height * (2.0 / 12.0)), 0, 0);
		m_svToolBox.setLayoutParams(btn);

		m_loToolBox.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btn = new FrameLayout.LayoutParams((int) (m_pRectToolBox.width),
				(int) m_pRectToolBox.height / 12, Gravity.TOP);
		m_btnDelLatest.setLayoutParams(btn);
		btn = new FrameLayout.LayoutParams((int) (m_pRectToolBox.width),
				(int) m_pRectToolBox.height / 12, Gravity.TOP);
		btn.setMargins(0, (int) (m_pRectToolBox.height / 12.0), 0, 0);
		m_btnDelAll.setLayoutParams(btn);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (m_pRectToolBox.width),
				(int) (m_pRectToolBox.height / 12.0), 48);
		lp.setMargins(0, 0, 0, 0
				);
		for (int i = 0; i < m_arrBtnToolBox.length; i++) {
			// The same params object is shared by every tool button.
			m_arrBtnToolBox[i].setLayoutParams(lp);
		}

		// The toggle click itself changes only m_bToggle, so the panel shows or hides only when
		// this method runs again.
		if (m_bToggle)
			m_fLayout.setVisibility(VISIBLE);
		else
			m_fLayout.setVisibility(GONE);

	}

	/**
	 * Both branches share the same geometry. The first sizes a named drawable by screen density
	 * and unit ratio. The second uses the raw pixel size of a bundled asset for the current toggle
	 * state, keeping BUTTON_SIZE if the asset fails to open.
	 */
	private void drawToggleButton() {
		if (m_strToggleImageName != null) {
			int width;
			int height;
			// getIdentifier expects the resource name without its file extension.
			m_strToggleImageName = m_strToggleImageName.replace(".png", "");
			Resources pr = m_pContext.getResources();
			int id = pr.getIdentifier(m_strToggleImageName, "drawable",
					m_strPackageName);
			m_btnToggle.setBackgroundResource(id);

			BitmapFactory.Options options = new BitmapFactory.Options();
			BitmapFactory.decodeResource(pr, id, options);
			width = options.outWidth;
			height = options.outHeight;
			
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) m_pContext.getSystemService(m_pContext.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			
			// Scale relative to the 160 dpi baseline. At 480 dpi this is 3.0, so a 20 px image
			// becomes 60 px before the unit ratio is applied.
			float density = metrics.densityDpi / 160.0f;
			
			width = (int) (width * density * AxChartUnitManager.sharedChartUnitManager().widthRatio);
			height = (int) (height * density * AxChartUnitManager.sharedChartUnitManager().heightRatio);

			double rectL = m_pRectTotal.left, rectT = m_pRectTotal.top, rectW = m_pRectTotal.width, rectH = m_pRectTotal.height;
			double toggleL = m_pRectTotal.left, toggleT = m_pRectTotal.top, toggleW = m_pRectTotal.width, toggleH = m_pRectTotal.height;

			// Side-docked layout. For TOOLBOX_LEFT the toggle sits at the right edge and the panel
			// starts at x=0; otherwise the toggle is at x=0 and the panel is shifted right by
			// BUTTON_SIZE. The toggle is centred vertically: with top 0, bottom 400 and height 80,
			// toggleT is 200 - 40 = 160.
			if (m_nToolBoxPosition % 2 == 1) {
				BUTTON_SIZE = width;
				if (m_nToolBoxPosition == TOOLBOX_LEFT) {
					toggleL = m_pRectTotal.right - BUTTON_SIZE
							- m_pRectTotal.left;
					rectW -= BUTTON_SIZE;
					rectL = 0;
				} else {
					rectL = BUTTON_SIZE;
					rectW -= BUTTON_SIZE;
					toggleL = 0;
				}

				toggleW = BUTTON_SIZE;
				toggleT = (m_pRectTotal.bottom + m_pRectTotal.top) / 2.0
						- height / 2;
				toggleH = height;
			} else {
				// Top or bottom layout. For TOOLBOX_TOP the toggle sits at the bottom edge and the
				// panel starts at y=0; otherwise the toggle is at y=0 and the panel starts below
				// it. The toggle is centred horizontally.
				BUTTON_SIZE = height;
				if (m_nToolBoxPosition == TOOLBOX_TOP) {
					toggleT = m_pRectTotal.bottom - BUTTON_SIZE
							- m_pRectTotal.top;
					rectH -= BUTTON_SIZE;
					rectT = 0;
				} else {
					rectT = BUTTON_SIZE;
					rectH -= BUTTON_SIZE;
					toggleT = 0;
				}

				toggleW = width;
				toggleH = BUTTON_SIZE;
				toggleL = ((m_pRectTotal.right + m_pRectTotal.left) / 2.0)
						- width / 2;
			}

			m_pRectToggleButton = new ChartRect(toggleL, toggleT, toggleW,
					toggleH);

			LayoutParams btn = new LayoutParams(width, height, Gravity.TOP);
			btn.setMargins((int) m_pRectToggleButton.left,
					(int) m_pRectToggleButton.top, 0, 0
					);
			// Measuring and laying out at once places the toggle without waiting for the next
			// layout pass. The margins set below keep it there on later passes.
			m_btnToggle.measure(width, height);
			m_btnToggle.layout((int) m_pRectToggleButton.left,
					(int) m_pRectToggleButton.top,
					(int) m_pRectToggleButton.right,
					(int) m_pRectToggleButton.bottom);
			m_btnToggle.setLayoutParams(btn);
			m_pRectToolBox = new ChartRect(rectL, rectT, rectW, rectH);

		} else {
			// keeps the previous button size when the image can't be opened
			int width = BUTTON_SIZE;
			int height = BUTTON_SIZE;
			try {
				Bitmap bitmap;
				AssetManager am = m_pContext.getAssets();
				InputStream is;

				// open the file
				if (!m_bToggle) {
					is = am.open("chart_toolbox_image/btn_toolbar.png");
				} else {
					is = am.open("chart_toolbox_image/btn_toolbar01.png");
				}

				bitmap = BitmapFactory.decodeStream(is);
				is.close();

				width = bitmap.getWidth();
				height = bitmap.getHeight();

			} catch (IOException e) {
				e.printStackTrace();
			}

			double rectL = m_pRectTotal.left, rectT = m_pRectTotal.top, rectW = m_pRectTotal.width, rectH = m_pRectTotal.height;
			double toggleL = m_pRectTotal.left, toggleT = m_pRectTotal.top, toggleW = m_pRectTotal.width, toggleH = m_pRectTotal.height;

			if (m_nToolBoxPosition % 2 == 1) {
				BUTTON_SIZE = width;
				if (m_nToolBoxPosition == TOOLBOX_LEFT) {
					toggleL = m_pRectTotal.right - BUTTON_SIZE
							- m_pRectTotal.left;
					rectW -= BUTTON_SIZE;
					rectL = 0;
				} else {
					rectL = BUTTON_SIZE;
					rectW -= BUTTON_SIZE;
					toggleL = 0;
				}

				toggleW = BUTTON_SIZE;
				toggleT = (m_pRectTotal.bottom + m_pRectTotal.top) / 2.0
						- height / 2;
				toggleH = height;
			} else {
				BUTTON_SIZE = height;
				if (m_nToolBoxPosition == TOOLBOX_TOP) {
					toggleT = m_pRectTotal.bottom - BUTTON_SIZE
							- m_pRectTotal.top;
					rectH -= BUTTON_SIZE;
					rectT = 0;
				} else {
					rectT = BUTTON_SIZE;
					rectH -= BUTTON_SIZE;
					toggleT = 0;
				}

				toggleW = width;
				toggleH = BUTTON_SIZE;
				toggleL = ((m_pRectTotal.right + m_pRectTotal.left) / 2.0)
						- width / 2;
			}

			m_pRectToggleButton = new ChartRect(toggleL, toggleT, toggleW,
					toggleH);

			LayoutParams btn = new LayoutParams(width, height, Gravity.TOP);
			btn.setMargins((int) m_pRectToggleButton.left,
					(int) m_pRectToggleButton.top, 0, 0
					);
			m_btnToggle.measure(width, height);

			m_btnToggle.layout((int) m_pRectToggleButton.left,
					(int) m_pRectToggleButton.top,
					(int) m_pRectToggleButton.right,
					(int) m_pRectToggleButton.bottom);
			m_btnToggle.setLayoutParams(btn);

			m_pRectToolBox = new ChartRect(rectL, rectT, rectW, rectH);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize;
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize;

		switch (heightMode) {
		case MeasureSpec.UNSPECIFIED:
			heightSize = heightMeasureSpec;
			break;
		case MeasureSpec.AT_MOST:
			heightSize = MeasureSpec.getSize(heightMeasureSpec);
			break;
		case MeasureSpec.EXACTLY:
			heightSize = MeasureSpec.getSize(heightMeasureSpec);
			break;
		default:
			heightSize = 0;
		}

		switch (widthMode) {
		case MeasureSpec.UNSPECIFIED:
			widthSize = widthMeasureSpec;
			break;
		case MeasureSpec.AT_MOST:
			widthSize = MeasureSpec.getSize(widthMeasureSpec);
			break;
		case MeasureSpec.EXACTLY:
			widthSize = MeasureSpec.getSize(widthMeasureSpec);
			break;
		default:
			widthSize = 0;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		super.setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (m_pRectToolBox == null) {
			m_btnToggle.setVisibility(GONE);
			return;
		}
		m_btnToggle.setVisibility(VISIBLE);
	}

	/**
	 * The rect is the expanded panel area. When collapsed, the view is only BUTTON_SIZE thick;
	 * when expanded, it is the rect's thickness plus BUTTON_SIZE. Left and top positions anchor to
	 * the rect's left and top edges, the others to its right and bottom. Example for a right dock
	 * with left 100, width 200, right 300 and BUTTON_SIZE 40: expanded gives width 240 at x=60,
	 * collapsed gives width 40 at x=260.
	 */
	public void setToolBoxPositionwithRect(int position, ChartRect rect) {
		m_nToolBoxPosition = position;

		int rectW = (int) rect.width, rectH = (int) rect.height;
		double rectL = rect.left, rectT = rect.top;
		if (m_strToggleImageName != null) {
			int width;
			int height;
			m_strToggleImageName = m_strToggleImageName.replace(".png", "");
			Resources res = m_pContext.getResources();
			int id = res.getIdentifier(m_strToggleImageName, "drawable",
					m_strPackageName);
			m_btnToggle.setBackgroundResource(id);

			BitmapFactory.Options options = new BitmapFactory.Options();
			BitmapFactory.decodeResource(res, id, options);
			
			// px scaled by density and unit ratio
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager) m_pContext.getSystemService(m_pContext.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
			float density = metrics.densityDpi / 160.0f;
			
			// This BUTTON_SIZE only sizes m_pRectTotal. drawToggleButton then recomputes it from
			// the same image with the same scaling.
			width = (int) (options.outWidth * density * AxChartUnitManager.sharedChartUnitManager().widthRatio);
			height = (int) (options.outHeight * density * AxChartUnitManager.sharedChartUnitManager().heightRatio);
			
			if (m_nToolBoxPosition % 2 == 1) {
				BUTTON_SIZE = width;
			} else {
				BUTTON_SIZE = height;
			}

		} else {
			// btn_toolbar is used while collapsed and btn_toolbar01 while expanded. In this branch
			// only this method sets the toggle background, so the image changes only when the
			// method is called again.
			try {
				Bitmap bitmap;
				AssetManager am = m_pContext.getAssets();
				InputStream is;

				// open the file
				if (!m_bToggle) {
					is = am.open("chart_toolbox_image/btn_toolbar.png");
				} else {
					is = am.open("chart_toolbox_image/btn_toolbar01.png");
				}
				bitmap = BitmapFactory.decodeStream(is);
				is.close();

				BitmapDrawable bd = new BitmapDrawable(this.getResources(),
						bitmap);
				m_btnToggle.setBackgroundDrawable(bd);

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();
				if (m_nToolBoxPosition % 2 == 1) {
					BUTTON_SIZE = width;
				} else {
					BUTTON_SIZE = height;
				}
			} catch (IOException e) {
				// On failure BUTTON_SIZE keeps its previous value.
				e.printStackTrace();
			}
		}
		if (!m_bToggle) {
			if (m_nToolBoxPosition % 2 == 1) {
				rectW = 0;
			} else {
				rectH = 0;
			}
		}
		if (m_nToolBoxPosition % 2 == 1) {
			rectW += BUTTON_SIZE;
			if (m_nToolBoxPosition == TOOLBOX_LEFT) {
				rectL = rect.left;
			} else {
				rectL = rect.right - rectW;
			}
		} else {
			rectH += BUTTON_SIZE;
			if (m_nToolBoxPosition == TOOLBOX_TOP) {
				rectT = rect.top;
			} else {
				rectT = rect.bottom - rectH;
			}
		}

		// The order matters: drawToggleButton sets m_pRectToolBox, which drawToolBoxExtendButton
		// reads.
		m_pRectTotal = new ChartRect(rectL, rectT, rectW, rectH);
		ChartGFunction.setRect(this, m_pRectTotal);
		drawToggleButton();
		drawToolBoxExtendButton();

	}

	public ChartRect getRectTotal() {
		return m_pRectTotal;
	}

	public boolean isToggleOn() {
		return m_bToggle;
	}

	public void setPackageName(String name) {
		m_strPackageName = name;
	}

	public void setToggleButtonName(String name) {
		m_strToggleImageName = name;
	}

	/**
	 * The click handlers pass nMode 1 to activate a tool and 0 to deactivate it. Removals send
	 * CHART_CURRENT_SELECT first and an ESTIMATE_LINE_* mode second.
	 */
	public interface OnToolBoxToggleListener {
		public void onRemoveEstimateLinewithMode(int nEstimatekey, int nMode);

		public void onSetEstimatewithID(int nMode, int nEstimateID);

		public void onToolBoxToggle(boolean isOn);
	}

	public void setOnToolBoxToggleListener(
			OnToolBoxToggleListener onToolBoxToggleListener) {
		mListener = onToolBoxToggleListener;
	}

	/**
	 * Resets only the tool buttons, not the delete buttons. m_nLastEstimateKey is not changed and
	 * the listener is not called.
	 */
	public void setToolBoxButtonUnPressed() {
		for (int i = 0; i < m_arrBtnToolBox.length; i++) {
			m_arrBtnToolBox[i].setChosen(false);
		}
	}
}
