/*
 * Shows a drop-down list as a translucent popup dialog anchored to a row rectangle inside a parent
 * view. Callers run the style setters first, then createDialog, which sizes and positions the
 * window and shows a ScrollView that hosts a custom-drawn list. A tap on a row stores the new
 * index and closes the popup, and the caller then reads getSelectedIndex and getSelectionChanged.
 * A local "rotateevent" broadcast calls free, which dismisses the popup and releases its
 * resources.
 */
package axis.form.objects.combo;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.form.util.ObjectUtils;

public class AxComboDialog extends Dialog {
	private final static float LINE_THICK = 1;
	private final static float OUTLINE_THICK = 2;
	
	private AxisImageManager m_Imanager = null;
	private View m_pParent = null;
	private axComboScroll m_svDialog = null;
	
	private int m_nWidth = 0;
	private int m_nHeight = 0;
	private Rect m_rect = null;
	private int m_nVisibleCount = 0;
	/**
	 * Row to highlight and scroll to; no range check is made against the text array.
	 */
	private int m_nSelectedIndex = 0;
	/**
	 * Becomes true only when a tap picks a different row than the current one; createDialog resets
	 * it to false.
	 */
	private boolean m_bSelectChanged = false;
	private String[] m_arrText = null;
	private Rect m_rectInsets = null;
	
	private float m_fLineThick = 0;
	private float m_fOutLineThick = 0;
	private Paint m_paintText = null;
	private Paint m_paintLine = null;
	private Paint m_paintSelect = null;
	private Paint m_paintOutLine = null;
	private int m_nBackColor = 0;
	private Drawable m_drawableBack = null;
	private Drawable m_drawableNormalItem = null;
	private Drawable m_drawableSelectItem = null;
	/**
	 * Gap between the anchor, the popup and the screen edges; it is converted along the height
	 * axis in landscape and along the width axis in portrait.
	 */
	private float m_fMargin = 0;
	private int m_nAlign = 1;
	private int m_nFontStyle = Typeface.NORMAL;

	/**
	 * Applied only when a color setter runs, so setAlpha must come before setBackgroundColor and
	 * setSelectedItemBackgroundColor to affect them.
	 */
	private int m_nAlpha = 100;
	
	/**
	 * The height of rect is the height of every row, and its width is the minimum popup width;
	 * count is the maximum number of rows shown without scrolling.
	 */
	public AxComboDialog(View parent, Rect rect, Rect rectInsets, int count, String arrString[]) {
		super(parent.getContext(), android.R.style.Theme_Translucent_NoTitleBar);
		setCanceledOnTouchOutside(true);
		
		m_pParent = parent;
		m_rectInsets = rectInsets;
		m_fLineThick = LINE_THICK;
		m_fOutLineThick = OUTLINE_THICK;
		
		m_nVisibleCount = count;
		m_arrText = arrString;
		m_rect = rect;
		
		m_nWidth = rect.width();
		m_nHeight = rect.height();
		
		m_paintText = new Paint();
		m_paintText.setAntiAlias(true);
		
		m_paintLine = new Paint();
		m_paintLine.setColor(0xff999999);
		m_paintLine.setStrokeWidth(m_fLineThick);
		
		m_paintSelect = new Paint();
		
		m_paintOutLine = new Paint();
		m_paintOutLine.setStrokeWidth(m_fOutLineThick);
		m_paintOutLine.setColor(0xff000000);
		
		if(m_Imanager == null)
			m_Imanager = new AxisImageManager();
		
		if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_fMargin = AxisLayout.sharedLayout().convertToHeight(AxisLayout.sharedLayout().getContentMargin(AxisLayout.AxClassType.axCombo));
		} else {
			m_fMargin = AxisLayout.sharedLayout().convertToWidth(AxisLayout.sharedLayout().getContentMargin(AxisLayout.AxClassType.axCombo));
		}
		
		// A failed registration is ignored, so the popup then simply does not react to rotation.
		try {
			LocalBroadcastManager.getInstance(getContext()).registerReceiver(m_msgReceiver, new IntentFilter("rotateevent"));
		} catch (Exception e) {
			
		}
	}
	
	public void setAlpha(int alpha) {
		m_nAlpha = alpha;
	}
	
	public void setBackgroundColor(long color) {
		m_nBackColor = (int) AxisColor.getColor(color, m_nAlpha);
	}
	
	public void setSelectedItemBackgroundColor(long color) {
		m_paintSelect.setColor((int) AxisColor.getColor(color, m_nAlpha));
	}
	
	public void setTextColor(int color) {
		m_paintText.setColor(color);
	}
	
	public void setLineColor(int color) {
		m_paintLine.setColor(color);
	}
	
	public void setBackgroundImage(String strImageName) {
		m_drawableBack = null;
		m_drawableBack = m_Imanager.getImage(getContext(), AxisEnvironments.sdHomePath, strImageName);
	}
	
	public void setItemBackgroundImage(String strImageName) {
		m_drawableNormalItem = null;
		m_drawableNormalItem = m_Imanager.getImage(getContext(), AxisEnvironments.sdHomePath, strImageName);
		
		String strSelect = null;
		
		// Derives the pressed-image name, e.g. "item.9.png" becomes "item_dn.9.png" and "item.png"
		// becomes "item_dn.png"; a name of four characters or fewer leaves strSelect null.
		if (strImageName.contains(".9.png") && strImageName.length() > 6) {
			strSelect = strImageName.substring(0, strImageName.length()-6) + "_dn.9.png";
		} else if (strImageName.length() > 4) {
			strSelect = strImageName.substring(0, strImageName.length()-4) + "_dn.png";
		}
		
		m_drawableSelectItem = null;
		m_drawableSelectItem = m_Imanager.getImage(getContext(), AxisEnvironments.sdHomePath, strSelect);
		
		// Falls back to the normal image so the selected row still gets a background.
		if (m_drawableSelectItem == null) {
			m_drawableSelectItem = m_drawableNormalItem;
		}
	}
	
	public void setSelectedItemBackgroundImage(String strImageName) {
		m_drawableSelectItem = null;
		m_drawableSelectItem = m_Imanager.getImage(getContext(), AxisEnvironments.sdHomePath, strImageName);
	}
	
	public void setFont(String strFontName, int style, int nAlign) {
		m_nAlign = nAlign;
		m_nFontStyle = style;
		
		Typeface font = AxisFont.getInstance().getFont(strFontName, style, 0);
		m_paintText.setTypeface(font);
	}
	
	public void setFontSize(float size) {
		m_paintText.setTextSize(size);
	}
	
	public void setSelectedIndex(int nIndex) {
		m_nSelectedIndex = nIndex;
	}
	
	public int getSelectedIndex() {
		return m_nSelectedIndex;
	}
	
	public boolean getSelectionChanged() {
		return m_bSelectChanged;
	}
	
	/**
	 * Nulls the paints, rect and texts, so createDialog must not be called again after free.
	 */
	public void free() {
		dismiss();
		
		m_arrText = null;
		m_paintLine = null;
		m_paintOutLine = null;
		m_paintSelect = null;
		m_paintText = null;
		m_rect = null;
		m_svDialog = null;
		m_pParent = null;
		
		m_Imanager.release();
		
		try {
			LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(m_msgReceiver);
		} catch (Exception e) {
			
		}
	}
	
	public void createDialog() {
		m_svDialog = new axComboScroll(getContext());

		// Example with 40 px rows and 5 visible: 3 texts give a height of 120, 10 texts give 200.
		if (m_arrText.length < m_nVisibleCount)
			m_nHeight = m_rect.height() * m_arrText.length;
		else
			m_nHeight = m_rect.height() * m_nVisibleCount;
		
		int nScreenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
		int nScreenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
		int statusBarRId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
		final int nStatusBarHeight = getContext().getResources().getDimensionPixelSize(statusBarRId);
		
		// Caps the height at the screen height minus the status bar and the two margins; rows
		// beyond this are reached by scrolling.
		if (m_nHeight > nScreenHeight - nStatusBarHeight - m_fMargin * 2)
			m_nHeight = (int) (nScreenHeight - nStatusBarHeight - m_fMargin * 2);
		
		float fTextWidth = 0;
		// Widens the popup to the widest text plus the side insets, capped at the screen width,
		// and never narrows it below the anchor width. Example: a 180 px text with insets of 10
		// and 10 turns a width of 150 into 200.
		for (int i = 0; i < m_arrText.length; i++) {
			if (m_arrText[i] == null)
				continue;
			fTextWidth = m_paintText.measureText(m_arrText[i]) + m_rectInsets.left + m_rectInsets.right;
			if (fTextWidth > m_nWidth) {
				if (fTextWidth > nScreenWidth)
					m_nWidth = nScreenWidth;
				else
					m_nWidth = (int) fTextWidth;
			}
		}

		axComboContent svContent = new axComboContent(getContext());
		
		m_svDialog.addView(svContent);
		// Posted so that scrolling happens after the ScrollView has laid out its child.
		m_svDialog.post(new Runnable() {
			@Override
			public void run() {
				try{
					// scroll so the selected item is the last visible row when the list opens upward, else the first
					int[] nParentPos = new int[2];
					m_pParent.getLocationOnScreen(nParentPos);
					if (nParentPos[1] + m_rect.top + m_rect.height() + m_nHeight > nScreenHeight - nStatusBarHeight) {
						// Example: selected 7, visible 5, rows of 40 gives a scroll of 120, so
						// rows 3 to 7 show. ScrollView clamps negative or oversized values to the
						// content range.
						m_svDialog.scrollTo(0,  m_rect.height() * (m_nSelectedIndex - m_nVisibleCount + 1));
					} else {
						m_svDialog.scrollTo(0, m_rect.height() * m_nSelectedIndex);
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
		});
		
		setContentView(m_svDialog);

		WindowManager.LayoutParams param = getWindow().getAttributes();
		
		param.width = m_nWidth;
		param.height = m_nHeight;
		param.gravity = Gravity.TOP | Gravity.LEFT;
		
		int[] nPos = new int[2];
		m_pParent.getLocationOnScreen(nPos);
		
		// Keeps a 10 px gap at the right edge. Example: screen 1080, anchor x 900, width 200 gives
		// 1110 > 1080, so x becomes 870.
		if (nPos[0] + m_rect.left + m_nWidth + 10 > nScreenWidth)
			param.x = nScreenWidth - m_nWidth - 10;
		else
			param.x = nPos[0] + m_rect.left;
		
		// Order of choices: a full-height list sits just under the status bar; otherwise the list
		// goes below the anchor if it fits, else above it, else it is pinned to the top when above
		// would cross the margin.
		if (m_nHeight >= nScreenHeight - nStatusBarHeight - m_fMargin * 2) {
			param.y = (int) (nStatusBarHeight + m_fMargin);
		} else if (nPos[1] + m_rect.bottom + m_nHeight <= nScreenHeight - nStatusBarHeight) {
			param.y = (int) (nPos[1] + m_rect.bottom + m_fMargin);
		} else if (nPos[1] - m_nHeight - m_fMargin < m_fMargin) {
			param.y = (int) (nStatusBarHeight + m_fMargin);
		} else {
			param.y = (int) (nPos[1] - m_nHeight - m_fMargin);
		}
		
		// Reset so that getSelectionChanged reports only what happened during this showing.
		m_bSelectChanged = false;
		getWindow().setAttributes(param);
		
		show();
	}
	
	/**
	 * A rotation event closes and frees the popup, because the window position was computed for
	 * the old orientation.
	 */
	private BroadcastReceiver m_msgReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			free();
		}
	};
	
	/**
	 * Draws every row in one view whose height is set by axComboScroll.onLayout to the row height
	 * times the item count.
	 */
	private class axComboContent extends View {
		private int m_nClickedIndex = -1;

		public axComboContent(Context context) {
			super(context);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			int nHeight = m_rect.height();
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Touch y is in content coordinates, so the scroll offset is already included.
					// Example with 40 px rows: y 85 gives row 2.
					m_nClickedIndex = (int) event.getY() / nHeight;
					this.invalidate();
					return true;
				case MotionEvent.ACTION_UP:
					// The selection changes only if the finger lifts in the same row it went down
					// in; in every case the popup then closes.
					if (m_nClickedIndex == ((int) event.getY()) / nHeight) {
						if (m_nClickedIndex != m_nSelectedIndex) {
							m_nSelectedIndex = m_nClickedIndex;
							m_bSelectChanged = true;
						}
					}
					m_nClickedIndex = -1;
					dismiss();
					try {
			            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(m_msgReceiver);
		            } catch (Exception e) {
			            
		            }
					break;
				case MotionEvent.ACTION_CANCEL:
					// The ScrollView cancels the child when it takes over a drag. A pressed row
					// that is in range keeps the popup open for scrolling, while an index outside
					// the list (a touch below the last row, or none) closes it.
					boolean bDismiss = m_nClickedIndex < 0 || m_nClickedIndex >= m_arrText.length;
					m_nClickedIndex = -1;
					if (bDismiss) {
						dismiss();
					try {
			            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(m_msgReceiver);
		            } catch (Exception e) {
			            
		            }
					}
					this.invalidate();
					break;
			}
			// Every branch except ACTION_DOWN returns false.
			return false;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {
			float nScrollY = 0; 
			float fwidth = m_nWidth;
			float fheight = m_nHeight;

			if (m_svDialog != null)
				nScrollY = m_svDialog.getScrollY();
			
			// The background is placed at the scroll offset so it stays fixed over the visible
			// area while the rows scroll.
			if (m_drawableBack == null)	// draw solid color background
				canvas.drawColor(m_nBackColor);
			else {
				m_drawableBack.setBounds(0, (int) nScrollY, m_nWidth, (int) (nScrollY + m_nHeight));
				m_drawableBack.draw(canvas);
			}

			int nHeight = m_rect.height();
			float fOffset = 0;
			for (int i = 0; i < m_arrText.length; i++) {
				// Both the row being pressed and the stored selection get the highlight.
				if (i == m_nClickedIndex || i == m_nSelectedIndex) {
					if (m_drawableSelectItem == null) // draw solid color select rect
						canvas.drawRect(0, m_fLineThick/2 + fOffset, m_nWidth, fOffset + nHeight, m_paintSelect);
					else {
						m_drawableSelectItem.setBounds(0, (int) fOffset, m_nWidth, (int) (fOffset + nHeight));
						m_drawableSelectItem.draw(canvas);
					}
				} else {
					if (m_drawableNormalItem != null) {
						m_drawableNormalItem.setBounds(0, (int) fOffset, m_nWidth, (int) (fOffset + nHeight));
						m_drawableNormalItem.draw(canvas);
					}
				}

				ObjectUtils.drawTextWithInset(canvas, m_paintText, m_arrText[i], 0, fOffset, m_nWidth, nHeight, m_rectInsets, m_nAlign, m_nFontStyle, false);
				// Separators are drawn only between rows, never above the first one.
				if (i > 0) {
					canvas.drawLine(0, fOffset, m_nWidth, fOffset, m_paintLine);
				}
				fOffset += nHeight;
			}
			
			// The frame follows the scroll offset so it outlines the visible window; the
			// half-thickness inset keeps each 2 px stroke inside the bounds.
			if (m_drawableBack == null) {	// draw solid border frame
				canvas.drawLine(0, nScrollY + m_fOutLineThick/2, fwidth, nScrollY + m_fOutLineThick/2, m_paintOutLine);
				canvas.drawLine(0, nScrollY + fheight - m_fOutLineThick/2, fwidth, nScrollY + fheight - m_fOutLineThick/2, m_paintOutLine);
				canvas.drawLine(m_fOutLineThick/2, nScrollY, m_fOutLineThick/2, nScrollY + fheight, m_paintOutLine);
				canvas.drawLine(fwidth - m_fOutLineThick/2, nScrollY, fwidth - m_fOutLineThick/2, nScrollY + fheight, m_paintOutLine);
			}
		}
	}
	
	private class axComboScroll extends ScrollView {
		
		public axComboScroll(Context context) {
			super(context);
			// Over-scroll mode exists only from API 9, hence the version check.
			if (Build.VERSION.SDK_INT >= 9)
				setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
			setVerticalFadingEdgeEnabled(false);
		}
		
		@Override
		protected void onScrollChanged(int l, int t, int oldl, int oldt) {
			getChildAt(0).invalidate();
		}
		
		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			super.onLayout(changed, l, t, r, b);
			
			if (getChildCount() > 0) {
				View child = getChildAt(0);
				
				if (m_rect != null && m_arrText != null) {
					child.layout(0, 0, m_nWidth, m_rect.height() * m_arrText.length);
				}
			}
		}
	}
}
