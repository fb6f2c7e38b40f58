/*
 * Implements a push button: an outer object holds text, colours and image names, while an inner
 * view draws and handles touch. The view's setProperties resolves the text, the background and
 * icon image names with their derived pressed (`_dn`) and disabled (`_ds`) variants, and the
 * paints. onDraw then picks the disabled, pressed or normal drawables from the current state,
 * drawing the icon inside the inset padding and the text on top. Touch handling sets the pressed
 * flag, arms a long-tap timer and, on a normal release inside the bounds, fires event 101. After a
 * click, a click-delay timer can lock out further touches until it fires.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import axis.common.AxisColor;
import axis.common.AxisFont;
import axis.common.AxisImageManager;
import axis.common.AxisLayout;
import axis.common.fmProperties.foLayoutProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

/**
 * Every pixel rectangle used here comes from m_Rect and m_RectInsets, which the base object owns.
 */
public class axButton extends axBaseObject {
	/**
	 * Built-in nine-patch set, used when no background image loads; it is tinted with the
	 * background colour.
	 */
	private static final String DEFAULT_NORMAL = "default/btn_default.9.png";
	private static final String DEFAULT_HIGHLIGHT = "default/btn_default_dn.9.png";
	private static final String DEFAULT_DISABLE = "default/btn_default_ds.9.png";
	
	/**
	 * Loads every drawable for this button; free() releases it.
	 */
	private AxisImageManager m_Imanager = null;
	
	private String m_strText = null;
	private int m_nFontSize = 0;
	private long m_textColor = 0;
	
	private String m_strBackImage = null;
	private String m_strDownImage = null;
	private String m_strDisableImage = null;
	
	private String m_strIconBackImage = null;
	private String m_strIconDownImage = null;
	private String m_strIconDisableImage = null;
	
	/**
	 * Background drawables for each state; the pressed and disabled slots fall back to the normal
	 * drawable when their image fails to load.
	 */
	private Drawable m_drawableNormal = null;
	private Drawable m_drawableHighlight = null;
	private Drawable m_drawableDisable = null;
	
	private Drawable m_drawableIconNormal = null;
	private Drawable m_drawableIconHighlight = null;
	private Drawable m_drawableIconDisable = null;
	
	private Paint m_paintBack = null;
	private Paint m_paintText = null;
	
	/**
	 * Selects which drawable slot getDrawable fills and which fallback it applies.
	 */
	private enum ButtonType {
		DEFAULT,
		HIGHT,
		DISABLE,
		ICON_DEFAULT,
		ICON_HIGHT,
		ICON_DISABLE
	}
	
	/**
	 * True while the built-in set is shown, so a background colour change must re-tint it.
	 */
	private boolean m_bDefaultImage = false;
	/**
	 * Bounds for the icon: the view rectangle shrunk by the insets. For example, 100x40 with 5 on
	 * every side gives Rect(5, 5, 95, 35).
	 */
	private Rect m_rectPadding = null;
	
	private Context m_pContext = null;
	/**
	 * Passed to drawTextWithInset as its resize flag.
	 */
	private boolean m_bResize = true;
	
	/**
	 * The order matters: the context, image manager and padding must exist before subView is
	 * built, because its constructor runs setProperties, which translates text and loads images.
	 */
	public axButton(Context context, foLayoutProperties foProp, Rect rcLayout) {
		super(context, foProp, rcLayout);
		m_pContext = context;
		
		m_Imanager = new AxisImageManager();
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axButton);
		
		m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, 
				m_Rect.width()-m_RectInsets.right, m_Rect.height()-m_RectInsets.bottom);
		
		// setProperties may overwrite the insets and padding set just above.
		m_pView = new subView(context, foProp, rcLayout);
	}
	
	private class subView extends axBaseView {
		public subView(Context context, foLayoutProperties foProp, Rect rcLayout) {
			super(context, foProp, rcLayout);
			setProperties(foProp);
		}
		
		/**
		 * Disabled buttons defer to the base view. While the click lockout is active, all events
		 * are consumed without effect.
		 */
		public boolean onTouchEvent(MotionEvent event) {
			if (!isEnable())
				return super.onTouchEvent(event);
			
			if (m_bClickEventDisable) 
				return true;
			
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Schedules the long-tap message only once per press, even if DOWN repeats.
				// Returning true keeps the later events of the gesture coming here.
				if (!m_bPressed) {
					m_bPressed = true;
					m_handlerLongTab.sendEmptyMessageDelayed(0, LONGTAB_DELAY);
				}
				invalidate();
				return true;
				
			// Dragging outside the view cancels the press and any pending long tap, so a later UP
			// won't click.
			case MotionEvent.ACTION_MOVE:
				if (event.getX() < 0 || event.getX() > getWidth() ||
						event.getY() < 0 || event.getY() > getHeight()) {
					m_bPressed = false;
					m_bLongPressed = false;
					m_handlerLongTab.removeMessages(0);
					invalidate();
				}
				break;
				
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				m_bPressed = false;
				m_bLongPressed = false;
				m_handlerLongTab.removeMessages(0);
				invalidate();
				break;
				
			// A release outside the bounds only clears the press. A release inside after a long
			// tap clears the flag but fires no click.
			case MotionEvent.ACTION_UP:
				m_bPressed = false;
				m_handlerLongTab.removeMessages(0);
				if (event.getX() < 0 || event.getX() > getWidth() ||
						event.getY() < 0 || event.getY() > getHeight()) {
				} else {
					invalidate();
					if (m_bLongPressed) {
						m_bLongPressed = false;
					} else {
						ObjectUtils.eventCall(m_pSelf, 101);
						// Unless press-no-delay is set, further touches are ignored until the
						// click-delay handler receives its message.
						if (!isPressNodelay()) {
							m_bClickEventDisable = true;
							m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);
						}
					}
				}
				break;
			}
			
			return false;
		}
		
		@Override
		protected void onDraw(Canvas canvas){
			// The disabled and pressed branches reload their drawables on every draw, so a changed
			// image name takes effect without extra bookkeeping. The normal branch loads its
			// images only when the slots are empty.
			if (!isEnable() && isVisible()) {
				getDrawable(ButtonType.DISABLE, m_strDisableImage);
				m_drawableDisable.setBounds(0, 0, m_Rect.width(), m_Rect.height());
				// Alpha scales by 2.55: 100 gives 255, and 50 gives 127 after the int cast
				// truncates 127.5.
				m_drawableDisable.setAlpha((int)(m_Prop.m_alpha*2.55f));
				m_drawableDisable.draw(canvas);
				
				getDrawable(ButtonType.ICON_DISABLE, m_strIconDisableImage);
				if (m_drawableIconDisable != null) {
					m_drawableIconDisable.setBounds(m_rectPadding);
					m_drawableIconDisable.setAlpha((int)(m_Prop.m_alpha*2.55f));
					m_drawableIconDisable.draw(canvas);
				}
			} else if (m_bPressed && isVisible()) {
				getDrawable(ButtonType.HIGHT, m_strDownImage);
				m_drawableHighlight.setBounds(0, 0, m_Rect.width(), m_Rect.height());
				m_drawableHighlight.setAlpha((int)(m_Prop.m_alpha*2.55f));
				m_drawableHighlight.draw(canvas);
				
				getDrawable(ButtonType.ICON_HIGHT, m_strIconDownImage);
				if (m_drawableIconHighlight != null) {
					m_drawableIconHighlight.setBounds(m_rectPadding);
					m_drawableIconHighlight.setAlpha((int)(m_Prop.m_alpha*2.55f));
					m_drawableIconHighlight.draw(canvas);
				}
			} else if (isVisible()) {
				if (m_drawableNormal == null) {
					getDrawable(ButtonType.DEFAULT, m_strBackImage);
				}
				
				if (m_drawableIconNormal == null) {
					getDrawable(ButtonType.ICON_DEFAULT, m_strIconBackImage);
				}
				m_drawableNormal.setBounds(0, 0, m_Rect.width(), m_Rect.height());
				m_drawableNormal.setAlpha((int)(m_Prop.m_alpha*2.55f));
				m_drawableNormal.draw(canvas);
				
				if (m_drawableIconNormal != null) {
					m_drawableIconNormal.setBounds(m_rectPadding);
					m_drawableIconNormal.setAlpha((int)(m_Prop.m_alpha*2.55f));
					m_drawableIconNormal.draw(canvas);
				}
			}
			
			// Border style 5 draws a one-pixel outline. Using width-1 and height-1 keeps the right
			// and bottom edges on the last visible pixel.
			if (m_Prop.m_border == 5) {
				int adjustW = m_Rect.width() - 1;
				int adjustH = m_Rect.height() - 1;
				
				m_paintBack.setColor((int) AxisColor.getColor(m_Prop.m_hPaintColor, m_Prop.m_alpha));
				canvas.drawLine(0, 0, adjustW, 0, m_paintBack);
				canvas.drawLine(adjustW, 0, adjustW, adjustH, m_paintBack);;
				canvas.drawLine(adjustW, adjustH, 0, adjustH, m_paintBack);;
				canvas.drawLine(0, adjustH, 0, 0, m_paintBack);;
			}
			
			// The pressed text colour is used only when one is set; a value of 0 keeps the normal
			// text colour.
			if (m_bPressed && m_Prop.m_hTextColor != 0) {
				m_paintText.setColor((int) AxisColor.getColor(m_Prop.m_hTextColor, m_Prop.m_alpha));
			} else {
				m_paintText.setColor((int) AxisColor.getColor(m_textColor, m_Prop.m_alpha));
			}
			
			ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, 0,
					0, m_Rect.width(), m_Rect.height(), m_RectInsets,
					m_Prop.m_dataAlignment, m_Prop.m_fontStyle, m_bResize);
		}
		
		/**
		 * Called from the constructor and whenever properties change. It rebuilds the image names,
		 * font and paints from foProp, then reapplies the rectangle.
		 */
		public void setProperties(foLayoutProperties foProp) {
			super.setProperties(foProp);
			
			m_strText = null;
			if (foProp.m_data != null) {
				m_strText = getTranslate(m_pContext, foProp.m_data);
			}
			
			// A background name is accepted only if it is longer than four characters after
			// trimming. Otherwise the previous names stay in place.
			if (foProp.m_backImage != null && foProp.m_backImage.trim().length() > 4) {
				m_strBackImage = foProp.m_backImage.trim();
				
				// Nine-patch names lose a suffix of EXTENSION9_LENGTH characters; other names lose
				// EXTENSION_LENGTH characters. The `_dn` or `_ds` marker then goes in before the
				// extension.
				if (m_strBackImage.contains(".9.png") && m_strBackImage.length() > 6) {
					m_strDownImage = m_strBackImage.substring(0, 
							m_strBackImage.length()-EXTENSION9_LENGTH) + "_dn.9.png";
					
					m_strDisableImage = m_strBackImage.substring(0, 
							m_strBackImage.length()-EXTENSION9_LENGTH) + "_ds.9.png";
				} else {
					m_strDownImage = m_strBackImage.substring(0, 
							m_strBackImage.length()-EXTENSION_LENGTH) + "_dn.png";
					m_strDisableImage = m_strBackImage.substring(0, 
							m_strBackImage.length()-EXTENSION_LENGTH) + "_ds.png";
				}
			}
			
			m_strIconBackImage = foProp.m_optionImage;
			if (m_strIconBackImage != null) {
				m_strIconBackImage = m_strIconBackImage.trim();
			}
			
			if (m_strIconBackImage != null && m_strIconBackImage.trim().length() > 4) {
				if (m_strIconBackImage.contains(".9.png") && m_strIconBackImage.length() > 6) {
					m_strIconDownImage = m_strIconBackImage.substring(0, 
								m_strIconBackImage.length()-EXTENSION9_LENGTH) + "_dn.9.png";
					m_strIconDisableImage = m_strIconBackImage.substring(0, 
								m_strIconBackImage.length()-EXTENSION9_LENGTH) + "_ds.9.png";
				} else {
					m_strIconDownImage = m_strIconBackImage.substring(0, 
								m_strIconBackImage.length()-EXTENSION_LENGTH) + "_dn.png";
					m_strIconDisableImage = m_strIconBackImage.substring(0, 
								m_strIconBackImage.length()-EXTENSION_LENGTH) + "_ds.png";
				}
			}
			
			// A size of zero or less keeps the previous pixel size.
			if (foProp.m_fontSize > 0)
				m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(foProp.m_fontSize);
			
			m_textColor = (int)foProp.m_textColor;
			
			Typeface font = AxisFont.getInstance().getFont(foProp.m_fontName, foProp.m_fontStyle, 0);
			
			if (m_paintText == null)
				m_paintText = new Paint();
			m_paintText.setTextSize(m_nFontSize);
			m_paintText.setAntiAlias(true);
			m_paintText.setTypeface(font);
			
			// The border paint exists only if some foProp had a border greater than zero.
			if (m_paintBack == null && foProp.m_border > 0)
				m_paintBack = new Paint();
			
			if (m_strBackImage != null)
				getDrawable(ButtonType.DEFAULT, m_strBackImage);
			
			// When no image loaded, or the built-in set is still in use, the built-in nine-patch
			// set is used and tinted by multiplying with the background colour.
			if (m_drawableNormal == null || (m_bDefaultImage && DEFAULT_NORMAL.equals(m_strBackImage))) {
				m_bDefaultImage = true;
				m_strBackImage = DEFAULT_NORMAL;
				m_strDownImage = DEFAULT_HIGHLIGHT;
				m_strDisableImage = DEFAULT_DISABLE;
				
				getDrawable(ButtonType.DEFAULT, m_strBackImage);
				m_drawableNormal.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);
				m_drawableNormal.setAlpha((int)(foProp.m_alpha*2.55f));
			} else {
				// A custom image loaded, so the name is taken afresh from foProp and the built-in
				// tint is no longer applied.
				m_strBackImage = foProp.m_backImage.trim();
				m_bDefaultImage = false;
			}
			
			if (m_strIconBackImage != null && m_strIconBackImage.length() > 0) {
				m_drawableIconNormal = null;
				getDrawable(ButtonType.ICON_DEFAULT, m_strIconBackImage);
			}
			
			// Insets from the properties, when present, replace the layout defaults, and the icon
			// padding is recomputed from them.
			if (getRectInset() != null) {
				m_RectInsets = getRectInset();
				m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, 
					m_Rect.width()-m_RectInsets.right, m_Rect.height()-m_RectInsets.bottom);
			}
			
			setRect(m_Rect);
		}
		
		/**
		 * Only the built-in set depends on the background colour. All three of its drawables are
		 * reloaded and multiplied by the new colour.
		 */
		public void setBackColor(long nColor) {
			super.setBackColor(nColor);
			
			if (m_bDefaultImage) {
				getDrawable(ButtonType.DEFAULT, m_strBackImage);
				getDrawable(ButtonType.HIGHT, m_strDownImage);
				getDrawable(ButtonType.DISABLE, m_strDisableImage);
				
				m_drawableNormal.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);
				m_drawableNormal.setAlpha((int)(m_Prop.m_alpha*2.55f));
				m_drawableHighlight.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);;
				m_drawableHighlight.setAlpha((int)(m_Prop.m_alpha*2.55f));
				m_drawableDisable.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);
				m_drawableDisable.setAlpha((int)(m_Prop.m_alpha*2.55f));
			}
		}
		
		/**
		 * The HIGHT and DISABLE fallbacks reuse the normal Drawable object itself. Tinting or
		 * setting the alpha on either one therefore also changes the normal image.
		 */
		private void getDrawable(ButtonType type, String strName) {
			if (type == ButtonType.DEFAULT) {
				m_drawableNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, strName);				
			} else if (type == ButtonType.HIGHT) {
				m_drawableHighlight = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, strName);
				
				if (m_drawableHighlight == null)
					m_drawableHighlight = m_drawableNormal;
				
				if (m_bDefaultImage) {
					m_drawableHighlight.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);;
					m_drawableHighlight.setAlpha((int)(m_Prop.m_alpha*2.55f));
				}
			} else if (type == ButtonType.DISABLE) {
				m_drawableDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, strName);
				
				if (m_drawableDisable == null)
					m_drawableDisable = m_drawableNormal;
				
				if (m_bDefaultImage) {
					m_drawableDisable.setColorFilter(getBackARGB(), PorterDuff.Mode.MULTIPLY);;
					m_drawableDisable.setAlpha((int)(m_Prop.m_alpha*2.55f));
				}
			} else if (type == ButtonType.ICON_DEFAULT) {
				// The normal icon loads only when its slot is empty, so callers null it first to
				// force a reload.
				if (m_drawableIconNormal == null) {
					m_drawableIconNormal = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, strName);	
				}
			} else if (type == ButtonType.ICON_HIGHT) {
				m_drawableIconHighlight = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, strName);
				
				if (m_drawableIconHighlight == null)
					m_drawableIconHighlight = m_drawableIconNormal;
			} else if (type == ButtonType.ICON_DISABLE) {
				m_drawableIconDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, strName);
				
				if (m_drawableIconDisable == null)
					m_drawableIconDisable = m_drawableIconNormal;
			}			
		}
	}
	
	/**
	 * Calls invalidate directly, unlike the lu_ setters, which use postInvalidate; Android allows
	 * postInvalidate from a non-UI thread.
	 */
	@Override
	public void setTextColor(long textColor) {
		m_textColor = textColor;
		((subView) m_pView).invalidate();
	}
	
	@Override
	public long getTextColor() {
		return m_textColor;
	}
	
	/**
	 * Drops the image manager and the drawables, so the button must not be drawn afterwards.
	 */
	@Override
	public void free() {
		super.free();
		
		if (m_Imanager != null) {
			m_Imanager.release();
			m_Imanager = null;
		}
		
		m_drawableNormal = null;
		m_drawableHighlight = null;
		m_drawableDisable = null;
		
		m_paintText = null;
		m_paintBack = null;
		
		m_strText = null;
		m_strBackImage = null;
		m_strDownImage = null;
		m_strDisableImage = null;
		
		m_strIconBackImage = null;
		m_strIconDownImage = null;
		m_strIconDisableImage = null;
	}
	
	/**
	 * Clears any press in progress and any pending long-tap or click-delay message. It then
	 * recomputes the text size from the stored point size before the base refresh.
	 */
	@Override
	public void refresh() {
		m_bPressed = false;
		m_bLongPressed = false;
		m_handlerLongTab.removeMessages(0);
		m_handlerClickDelay.removeMessages(0);
		
		// Unlike setProperties, this does not skip a point size of zero or less.
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		m_paintText.setTextSize(m_nFontSize);
		
		super.refresh();
	}
	
	/**
	 * Refreshes so that the next draw uses the new resize flag.
	 */
	public void setTextAutoResize(boolean bResize) {
		m_bResize = bResize;
		refresh();
	}
	
	public void lu_setenable(boolean b) {
		setEnable(b);
	}
	
	public boolean lu_getenable() {
		return isEnable();
	}
	
	public void lu_setvisible(boolean b) {
		setVisible(b);
	}
	
	public boolean lu_getvisible() {
		return isVisible();
	}
	
	/**
	 * The text passes through getTranslate, as in setProperties.
	 */
	public void lu_settext(String text) {
		m_strText = null;
		m_strText = getTranslate(m_pContext, text);
		((subView) m_pView).postInvalidate();
	}
	
	public String lu_gettext() {
		return m_strText;
	}
	
	public void lu_setbackgroundColor(long color) {
		setBackColor(color);
	}
	
	public long lu_getbackgroundColor() {
		return getBackColor();
	}
	
	public void lu_settextColor(long color) {
		setTextColor(color);
	}
	
	public long lu_gettextColor() {
		return getTextColor();
	}
	
	/**
	 * A null name is ignored. On success the new drawable becomes the normal image, and the
	 * pressed and disabled names are derived as in setProperties; onDraw loads those variants on
	 * demand.
	 */
	public void lu_setimage(String strName) {
		if (strName != null) {
			Drawable drawable = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, strName.trim());
			
			// An image that fails to load leaves the current drawable and names in place, and
			// m_bDefaultImage follows whether the built-in image is the one shown.
			if (drawable == null) {
				m_bDefaultImage = DEFAULT_NORMAL.equals(m_strBackImage);
			} else {
				m_bDefaultImage = false;
				m_drawableNormal = drawable;
				m_strBackImage = null;
				
				m_strBackImage = strName.trim();
				
				// Uses the same suffix rule as setProperties: `.9.png` names get `_dn.9.png` and
				// `_ds.9.png`, and others get `_dn.png` and `_ds.png`.
				if (m_strBackImage.contains(".9.png") && m_strBackImage.length() > 6) {
					m_strDownImage = m_strBackImage.substring(0, m_strBackImage.length()-EXTENSION9_LENGTH) + "_dn.9.png";
					m_strDisableImage = m_strBackImage.substring(0, m_strBackImage.length()-EXTENSION9_LENGTH) + "_ds.9.png";
				} else {
					m_strDownImage = m_strBackImage.substring(0, m_strBackImage.length()-EXTENSION_LENGTH) + "_dn.png";
					m_strDisableImage = m_strBackImage.substring(0, m_strBackImage.length()-EXTENSION_LENGTH) + "_ds.png";
				}
				
				((subView)m_pView).postInvalidate();
			}
		}
	}
	
	public String lu_getimage() {
		return m_strBackImage;
	}
	
	public void lu_refresh() {
		refresh();
	}
	
	/**
	 * The arguments come in top, left, bottom, right order but are packed into Rect(left, top,
	 * right, bottom). They go through the shared layout's convertToRect before the padding is
	 * rebuilt.
	 */
	public void lu_setInsets(int top, int left, int bottom, int right) {
		m_RectInsets = null;
		m_RectInsets = AxisLayout.sharedLayout().convertToRect(new Rect(left, top, right, bottom));
		
		m_rectPadding = new Rect(m_RectInsets.left, m_RectInsets.top, 
				m_Rect.width()-m_RectInsets.right, m_Rect.height()-m_RectInsets.bottom);
		
		((subView)m_pView).postInvalidate();
	}
}
