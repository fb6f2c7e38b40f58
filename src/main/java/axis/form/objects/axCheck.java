/*
 * Draws and drives a two-state check control, or a radio control when built with isRadio, inside a
 * form layout. The outer object holds the state: the checked flag, text, colors, insets, and the
 * background and icon Drawables. The inner subView reads that state in onDraw and changes it in
 * onTouchEvent. Construction runs initialize, which builds subView; its constructor calls
 * setProperties, which decodes the layout properties, derives image names, loads Drawables and
 * fills gaps with default or platform images through setSubProperties and getDrawable. The lu_
 * methods are script-facing setters and getters that update the shared fields and request a
 * redraw.
 */
package axis.form.objects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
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
import axis.common.fmProperties;
import axis.form.objects.base.axBaseObject;
import axis.form.objects.base.axBaseView;
import axis.form.util.ObjectUtils;

/**
 * 체크박스 객체.
 *
 */
public class axCheck extends axBaseObject {

	/**
	 * 체크 확인 이미지 타입.
	 */
	private enum ChkType
	{
		/** 체크 상태 */
		CHK,
		/** 체크 풀렸을 때 */
		UNCHK,
		/** 동작불가 상태 */
		DISABLE,
		/** 아이콘 체크 풀렸을 때 */
		ICON_UNCHK,
		/** 아이콘 체크 상태*/
		ICON_CHK,
		/** 아이콘 동작불가 상태 */
		ICON_DISABLE
	}
	
	/** 기본 이미지 정보. 풀렷을 때 */
	protected static final String DEFAULT_NORMAL = "default/btn_default.9.png";
	/** 기본 이미지 정보. 눌렸을 때 */
	protected static final String DEFAULT_HIGHRIGHT = "default/btn_default_dn.9.png";
	/** 기본 이미지 정보. 동작불가 */
	protected static final String DEFAULT_DISABLE   = "default/btn_default_ds.9.png";
	
	/** 이미지 관리 객체 */
	protected AxisImageManager m_Imanager = null;
	/** 컨텍스트(Context) 정보 */
	private Context m_pContext = null;
	
	/** 선택되었는지 아닌지 여부 */
	protected boolean m_bCheck = false;
	/** 배경위에 이미지를 그리는지 여부 */
	protected boolean m_bOverlay = false;
	
	/** 폰트 사이즈 */
	protected int m_nFontSize = 0;
	
	/** 이미지가 기본 이미지인지 아닌지 정보. */
	protected boolean m_bDefaultImage = false;
	/** 이미지 높이 */
	protected int m_nImageHeight = 0;
	/** 이미지 넓이 */
	protected int m_nImageWidth = 0;
	
	/** 체크 풀렸을 때 배경이미지 Drawable 객체 */
	protected Drawable m_drawableUnCheck = null;
	/** 체크 되었을 때 배경이미지 Drawable 객체 */
	protected Drawable m_drawableChecked = null;
	/** 동작 불가능일 때 배경이미지 Drawable 객체 */
	protected Drawable m_drawableDisable = null;
	
	/** 아이콘 풀렸을 때 Drawable 객체*/
	protected Drawable m_drawableIconUnCheck = null;
	/** 아이콘 체크 되었을 때 Drawable 객체 */
	protected Drawable m_drawableIconChecked = null;
	/** 아이콘 동작 불가능일 때 Drawable 객체 */
	protected Drawable m_drawableIconDisable = null;
	/** 배경이미지 정보 */
	private String m_strBackImage = null;
	
	/** 아이콘 이미지 사용중인지 정보 */
	protected boolean m_bUseIconImage = false;
	
	/** 이미지 리소스 사용 중인지 정보 */
	private boolean m_bUseResourceImage = false;
	
	/** 현재 라디오 객체인지 아닌지 정보 */
	protected boolean m_bIsRadioObj = false;
	/** 텍스트 */
	private String m_strText = null;
	/** 글자색 */
	private long m_textColor = 0;
	/** 글자색 (계산값) */
	private int m_nTextColor = Color.BLACK;
	/** 정렬 */
	private int	m_nAlignment = 0;
	
	/** 패딩 값 */
	protected Rect m_rectPadding = null;
	/** 이미지와 글자간 사이 마진 값 */
	protected float m_fContentMargin = 0f;
	
	/** 아이콘 높이 설정 여부 정보. */
	protected boolean m_bIconHeightWithMargin = false;
	
	/** 배경색 페인트 그리기 객체 */
	private Paint m_paintBack = null;
	/** 텍스트 페인트 그리기 객체 */
	private Paint m_paintText = null;
	
	/** 이미지 unCheck */
	private String m_strUnCheckImage = null;
	/** 이미지 Check */
	private String m_strCheckImage = null;
	/** 이미지 Disable */
	private String m_strDisableImage = null;
	
	/** icon 이미지 unCheck */
	private String m_strIconBackImage = null;
	/** icon 이미지 Check */
	private String m_strIconDownImage = null;
	/** icon 이미지 Disable */
	private String m_strIconDisableImage = null;
	
	/** 배경색 */
	private int m_nBGColor = 0xFFFFFFFF;
	
	/**
	 * Ratio of icon height to font pixel size, used when no object-specific insets exist: a 20 px
	 * font gives a 30 px tall icon.
	 */
	protected final static float IMAGERATIO = 1.5f;
	
	/**
	 * 생성자
	 * @param context 컨텍스트(Context) 정보
	 * @param prop 레이아웃 속성 정보
	 * @param grprect 항목이페이지인경우 그룹의 Rect정보
	 */
	public axCheck(Context context, fmProperties.foLayoutProperties prop, Rect grprect) {
		super(context, prop, grprect);
		// The radio flag stays false here, so when no icon image is given the platform checkbox
		// drawables are used.
		initialize(context, prop, grprect);
	}

	/**
	 * 생성자
	 * @param context 컨텍스트(Context) 정보
	 * @param prop 레이아웃 속성 정보
	 * @param grprect 항목이페이지인경우 그룹의 Rect정보
	 * @param isRadio 라디오 객체 여부
	 */
	public axCheck(Context context, fmProperties.foLayoutProperties prop, Rect grprect, boolean isRadio)
	{
		super(context, prop, grprect);
		// Must be set before initialize, because initialize builds subView, whose setProperties
		// ends in getDrawable, and getDrawable uses this flag to choose radio-button or checkbox
		// platform drawables.
		m_bIsRadioObj = isRadio;
		initialize(context, prop, grprect);
	}
	
	/**
	 * 객체의 초기화 함수
	 * @param context 컨텍스트(Context) 정보
	 * @param prop 레이아웃 속성 정보
	 * @param grprect 항목이페이지인경우 그룹의 Rect정보
	 */
	private void initialize(Context context, fmProperties.foLayoutProperties prop, Rect grprect) {
		// Stored first because getDrawable and getTranslate, reached from subView's constructor,
		// read m_pContext.
		m_pContext = context;
		if(m_Imanager == null)
			m_Imanager = new AxisImageManager();
		
		// Class-default insets from the shared layout; setProperties replaces them when the object
		// has its own insets.
		m_RectInsets = AxisLayout.sharedLayout().getInsetsOfObject(AxisLayout.AxClassType.axCheck);
		
		// Padding is kept as a rectangle inside the object's bounds, not as four margins: width
		// 200, height 60 and insets of 5 give Rect(5, 5, 195, 55). In overlay mode with an icon
		// image, the icon is drawn into it.
		m_rectPadding = new Rect(m_RectInsets.left,
				m_RectInsets.top,
				m_Rect.width() - m_RectInsets.right,
				m_Rect.height() - m_RectInsets.bottom);
		
		// Gap between icon and text, converted to width units; onDraw adds it to the icon width to
		// find where the text starts.
		m_fContentMargin = AxisLayout.sharedLayout().convertToWidth(AxisLayout.sharedLayout().getContentMargin(AxisLayout.AxClassType.axCheck));
		
		// Built last, since its constructor runs setProperties, which reads every field set above.
		m_pView = new subView(m_pContext, prop, grprect);
	}
	
	/**
	 * Android view that renders the control and turns touches into check toggles; it reads and
	 * writes the enclosing axCheck's fields directly.
	 */
	private class subView extends axBaseView
	{
		public subView(Context context, fmProperties.foLayoutProperties prop, Rect rect)
		{
			super(context, prop, rect);
			// Applies the properties at once, so images, paints and sizes exist before the first
			// draw.
			setProperties(prop);
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			// A disabled control leaves touches to the base view and never toggles.
			if (isEnable() == false)
				return super.onTouchEvent(event);
			
			// m_bClickEventDisable is raised after each toggle; while it is up, every touch is
			// consumed with no effect, so quick repeated taps within CLICK_DELAY toggle only once.
			if (m_bClickEventDisable == true)
				return true;

			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				// Only the first down schedules the long-tap message, so repeated downs do not
				// stack messages.
				if (m_bPressed == false) {
					m_bPressed = true;
					m_handlerLongTab.sendEmptyMessageDelayed(0, LONGTAB_DELAY);
				}
				return true;

			case MotionEvent.ACTION_UP:
				m_bPressed = false;
				// Removing the pending long-tap message means a release before LONGTAB_DELAY never
				// counts as a long press.
				m_handlerLongTab.removeMessages(0);

				// A release outside the view cancels the tap: the view repaints to drop the
				// pressed look and the checked state is kept.
				if (event.getX() < 0 || event.getX() > getWidth()
						|| event.getY() < 0 || event.getY() > getHeight()) {
					invalidate();
					return false;
				}

				// A release after a long press only clears the flag; it is not taken as a click.
				if (m_bLongPressed == true) {
					m_bLongPressed = false;
				} else {
					// Toggles first so the handler fired with code 101 sees the new state, then
					// blocks further clicks until the delayed message on m_handlerClickDelay runs.
					changeCheckState();
					// Click EventCall
					ObjectUtils.eventCall(m_pSelf, 101);

					m_bClickEventDisable = true;
					m_handlerClickDelay.sendEmptyMessageDelayed(0, CLICK_DELAY);
				}
				invalidate();
				return false;

			case MotionEvent.ACTION_MOVE:
				// Dragging out of bounds drops the press and the long-tap timer.
				if (event.getX() < 0 || event.getX() > getWidth() 
						|| event.getY() < 0 || event.getY() > getHeight())	{
					m_bPressed = false;
					m_bLongPressed = false;
					m_handlerLongTab.removeMessages(0);
					invalidate();
				}
				return false;

			// Cancel and outside events clear all press state the same way.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				m_bPressed = false;
				m_bLongPressed = false;
				m_handlerLongTab.removeMessages(0);
				invalidate();
				return false;
			}

			return false;
		}
		
		@Override
		protected void onDraw(Canvas canvas) {

			Drawable background = null;
			Drawable icon = null;
               
			// Background is chosen by priority: disabled, then checked, then unchecked; a hidden
			// view gets none. Each branch calls getDrawable first so the Drawable is loaded on
			// first use and cached after.
			if (isEnable() == false && isVisible() == true) {
				getDrawable(ChkType.DISABLE,m_strDisableImage,m_nBGColor);  
				background = m_drawableDisable;
		
			} else if(m_bCheck == true && isVisible() == true){
				getDrawable(ChkType.CHK,m_strCheckImage,m_nBGColor);   
				background = m_drawableChecked;
		
			} else if(isVisible() == true){
				getDrawable(ChkType.UNCHK,m_strUnCheckImage,m_nBGColor); 
				background =  m_drawableUnCheck;
			} 
			
			if ( background != null )
			{
				// m_alpha is scaled by 2.55 for Drawable alpha, so 100 becomes 255 and 50 becomes
				// 127.
				background.setAlpha((int)(m_Prop.m_alpha * 2.55f));
			}

			// An icon is drawn only when an unchecked icon exists; it also stands in for a missing
			// checked or disabled icon.
			if (m_drawableIconUnCheck != null)
			{				
				// Platform resource icons have no disabled variant here, so with
				// m_bUseResourceImage a disabled control keeps its checked or unchecked icon.
				if (isEnable() == false && m_bUseResourceImage == false){
					getDrawable(ChkType.ICON_DISABLE,m_strIconDisableImage,m_nBGColor); 
					icon = m_drawableIconDisable;
							
				} else if(m_bCheck == true){
					getDrawable(ChkType.ICON_CHK,m_strIconDownImage,m_nBGColor); 
					icon = m_drawableIconChecked;
							
				} else {
					getDrawable(ChkType.ICON_UNCHK,m_strIconBackImage,m_nBGColor); 
					icon = m_drawableIconUnCheck;
				}
						
				
				if ( icon != null )
					icon.setAlpha((int)(m_Prop.m_alpha * 2.55f));
			}
			
			// In overlay mode with an icon image, the background fills the bounds and the icon
			// fills the padding rectangle; without an icon image, the icon alone stretches over
			// the whole view.
			if (m_bOverlay) {
				if (m_bUseIconImage) {
					background.setBounds(0, 0, m_Rect.width(),
							m_Rect.height());
					background.draw(canvas);
					if (icon != null) {
						icon.setBounds(m_rectPadding);
						icon.draw(canvas);
					}
				} else {
					if (icon != null) {
						icon.setBounds(0, 0, m_Rect.width(),
								m_Rect.height());
						icon.draw(canvas);
					}
				}
			} else {
				// Without a background image, a plain rectangle in the back color is painted.
				if ( background != null )
				{
					background.setBounds(0, 0, getWidth(), getHeight());
					background.draw(canvas);
				} else {
					m_paintBack.setColor(getBackARGB());					
					canvas.drawRect(0, 0, getWidth(), getHeight(), m_paintBack);
				}

				if (icon != null) {
					// With object insets, the icon sits at the top-left inset; otherwise it is
					// centered vertically: height 60 and icon height 30 give top 15 and bottom 45.
					if (m_bIconHeightWithMargin) {
						icon.setBounds(m_RectInsets.left,m_RectInsets.top,
								m_nImageWidth + m_RectInsets.left,
								m_RectInsets.top + m_nImageHeight);
					} else {
						icon.setBounds(m_RectInsets.left, (m_Rect.height() - m_nImageHeight) / 2,
										m_nImageWidth+ m_RectInsets.left,
										(m_Rect.height() + m_nImageHeight) / 2);
					}
					icon.draw(canvas);
				}
			}

			// Text starts after the icon plus the content margin: a 30 px icon and an 8 px margin
			// start text at 38, and the remaining width is passed on.
			float left = m_nImageWidth + m_fContentMargin;

			if (m_bOverlay)
			{
				left = 0.0f;
			}
			
			// check 되었을 경우 confirm 항목의 글자색을 사용.
			if (m_bCheck == true && m_Prop.m_hTextColor > 0)
			{
				// While checked, a positive m_hTextColor replaces the normal text color; either is
				// combined with the current alpha through AxisColor.getColor each frame.
				m_paintText.setColor((int)AxisColor.getColor(m_Prop.m_hTextColor, m_Prop.m_alpha));
			}
			else
				m_paintText.setColor((int)AxisColor.getColor(m_textColor, m_Prop.m_alpha));
			
			// Alignment is 1 normally and 0 in overlay mode, as setProperties sets it.
			ObjectUtils.drawTextWithInset(canvas, m_paintText, m_strText, 
					left, 0,
					m_Rect.width() - left, m_Rect.height(), m_RectInsets, 
					m_nAlignment ,
					m_Prop.m_fontStyle, true);
		}
		
		@Override
		public void setProperties(fmProperties.foLayoutProperties prop)	
		{
			// The base runs first so m_Rect and m_Prop reflect the new properties before they are
			// used below.
			super.setProperties(prop);

			
			// Object-specific insets replace the class defaults and make the icon fill the height
			// between the top and bottom insets.
			if(getRectInset() != null)
			{
				m_RectInsets = getRectInset();
				m_rectPadding = new Rect(m_RectInsets.left,
								m_RectInsets.top,
								m_Rect.width() - m_RectInsets.right,
								m_Rect.height() - m_RectInsets.bottom);
				m_bIconHeightWithMargin = true;
			}

			// Bit 0x4 of m_properties gives the initial checked state; bit 0x800 turns on overlay
			// mode.
			m_bCheck = ((prop.m_properties & 4L) > 0);
			m_bOverlay = (prop.m_properties & 0x800L) > 0;

			// A fresh image manager is created on every property load.
			m_Imanager = new AxisImageManager();
			// With an option image, the back image is the background and the option image is the
			// icon; otherwise the back image itself is used as the icon.
			m_bUseIconImage = (prop.m_optionImage != null && prop.m_optionImage.trim().length() > 0);
			
			// The checked and disabled background names come from the unchecked one by cutting its
			// extension and adding _dn or _ds, keeping the .9.png ending for nine-patch names.
			if(m_bUseIconImage && prop.m_backImage != null && prop.m_backImage.length() > 4) {
				m_strUnCheckImage = prop.m_backImage.trim();
				if(m_strUnCheckImage.contains(".9.png") && m_strUnCheckImage.length() > 6){
					m_strCheckImage = m_strUnCheckImage.substring(0, m_strUnCheckImage.length() - EXTENSION9_LENGTH) + "_dn.9.png";
					m_strDisableImage = m_strUnCheckImage.substring(0, m_strUnCheckImage.length() - EXTENSION9_LENGTH) + "_ds.9.png";
					
				} else {
					m_strCheckImage = m_strUnCheckImage.substring(0, m_strUnCheckImage.length() - EXTENSION_LENGTH) + "_dn.png";
					m_strDisableImage = m_strUnCheckImage.substring(0, m_strUnCheckImage.length() - EXTENSION_LENGTH) + "_ds.png";
				}
			}
			
			m_strIconBackImage = m_bUseIconImage ? prop.m_optionImage : prop.m_backImage ;
			if(m_strIconBackImage != null)	
				m_strIconBackImage = m_strIconBackImage.trim();
						
			// The same derivation builds the checked and disabled icon names.
			if(m_strIconBackImage != null && m_strIconBackImage.trim().length() > 4) {
				if(m_strIconBackImage.contains(".9.png") && m_strIconBackImage.length() > 6){
					m_strIconDownImage = m_strIconBackImage.substring(0, m_strIconBackImage.length() - EXTENSION9_LENGTH) + "_dn.9.png";
					m_strIconDisableImage = m_strIconBackImage.substring(0, m_strIconBackImage.length() - EXTENSION9_LENGTH) + "_ds.9.png";
				} else {
					m_strIconDownImage = m_strIconBackImage.substring(0, m_strIconBackImage.length() - EXTENSION_LENGTH) + "_dn.png";
					m_strIconDisableImage = m_strIconBackImage.substring(0, m_strIconBackImage.length() - EXTENSION_LENGTH) + "_ds.png";
				}
			}
			// Text is replaced only when the property carries data, and it passes through
			// getTranslate.
			if ( prop.m_data != null )
			{
				m_strText = null;
				m_strText = getTranslate(m_pContext, prop.m_data);
			}
			
			m_nAlignment = 1;
			
			if(m_bOverlay) m_nAlignment = 0;
			
			m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(prop.m_fontSize);
			
			m_textColor = prop.m_textColor;
			m_nTextColor = (int)AxisColor.getColor(prop.m_textColor, prop.m_alpha);
			
			// Paints are created once and reused on later property loads.
			if ( m_paintBack == null )
				m_paintBack = new Paint();
			
			m_paintBack.setColor(getBackARGB());
		
			Typeface typeFace = AxisFont.getInstance().getFont(prop.m_fontName, prop.m_fontStyle, 0);	
			
			if ( m_paintText	 == null )
				m_paintText = new Paint();
			
			m_paintText.setTextSize(m_nFontSize);
			m_paintText.setColor(m_nTextColor);
			m_paintText.setTypeface(typeFace);
			m_paintText.setAntiAlias(true);
			
			m_strBackImage = m_strUnCheckImage;
			if ( m_strUnCheckImage != null)
			{		
				// A missing checked or disabled image falls back to the unchecked one, so only the
				// unchecked name needs to load.
				m_drawableUnCheck = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strUnCheckImage);
				m_drawableChecked = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strCheckImage);
				if(m_drawableChecked == null)
					m_drawableChecked = m_drawableUnCheck;
				
				m_drawableDisable = m_Imanager.getImage(getContext(), m_Prop.m_sdHome, m_strDisableImage);
				if(m_drawableDisable == null)
					m_drawableDisable = m_drawableUnCheck;	
			}
			
			if(m_strIconBackImage != null)
			{
				m_drawableIconUnCheck = m_Imanager.getImage(getContext(), prop.m_sdHome, m_strIconBackImage);
				m_drawableIconChecked = m_Imanager.getImage(getContext(), prop.m_sdHome, m_strIconDownImage);
				if(m_drawableIconChecked == null)
					m_drawableIconChecked = m_drawableIconUnCheck;
				
				m_drawableIconDisable = m_Imanager.getImage(getContext(), prop.m_sdHome, m_strIconDisableImage);	
				if(m_drawableIconDisable == null)
					m_drawableIconDisable = m_drawableIconUnCheck;
			
			}
			
			// Runs after loading, so it only supplies defaults for Drawables that are still null.
			setSubProperties(getContext(), prop,getBackARGB());

			// Icon size is fixed only for non-overlay mode. Height is the space between the
			// insets, or font size times IMAGERATIO. Width keeps the image's aspect ratio, so a 30
			// px height on a 32×16 image gives 60.
			if (!m_bOverlay) {
				if (m_bIconHeightWithMargin) {
					m_nImageHeight = m_Rect.height()
							- (m_RectInsets.top + m_RectInsets.bottom);
				} else
					m_nImageHeight = (int)(m_nFontSize * IMAGERATIO);

				m_nImageWidth = m_nImageHeight * m_drawableIconUnCheck.getMinimumWidth()/ m_drawableIconUnCheck.getMinimumHeight();
			}
			
			// 투명 배경
			setBackgroundColor(0);
			// Called last, once every size is known.
			setRect(m_Rect);
		}
		
		@Override
		public void setBackColor(long color)
		{
			// When default images are in use they are retinted with the new back color.
			// getDrawable loads only those still null, so setColorFilter is applied again to all
			// three.
			super.setBackColor(color);
		   
			if(m_bDefaultImage) {
				m_nBGColor = getBackARGB();
		
				m_strUnCheckImage = DEFAULT_NORMAL;
				m_strCheckImage = DEFAULT_HIGHRIGHT;
				m_strDisableImage = DEFAULT_DISABLE;
				
				getDrawable(ChkType.UNCHK,m_strUnCheckImage,m_nBGColor);
				getDrawable(ChkType.CHK,m_strCheckImage,m_nBGColor);
				getDrawable(ChkType.DISABLE,m_strDisableImage,m_nBGColor);
				setColorFilter(m_nBGColor,m_drawableUnCheck);
				setColorFilter(m_nBGColor,m_drawableChecked);
				setColorFilter(m_nBGColor,m_drawableDisable);
		
			}
			// postInvalidate lets the redraw be requested from any thread.
			postInvalidate();
		}
	}
	
	/**
	 * 글자 색을 설정한다.
	 * @param color 글자 색
	 */
	@Override
	public void setTextColor(long color)
	{
		// The raw color is what onDraw and getTextColor use; the alpha-applied value goes to the
		// paint at once.
		m_textColor = color;
		m_nTextColor = (int)AxisColor.getColor(color, m_Prop.m_alpha);
		
		m_paintText.setColor(m_nTextColor);
		 ((subView)m_pView).invalidate();
	}
	
	/**
	 * 글자 색을 가져온다.
	 * @return 글자색
	 */
	@Override
	public long getTextColor()
	{
		return m_textColor;
	}

	/**
	 * 새로고침한다.
	 */
	@Override
	public void refresh()
	{
		// Press state and any pending long-tap message are cleared, so a refresh mid-press leaves
		// no stale long press.
		m_bPressed 		= false;
		m_bLongPressed 	= false;
		m_handlerLongTab.removeMessages(0);
		
		// Font size is recomputed from points in case m_Prop.m_fontSize changed.
		m_nFontSize = AxisFont.getInstance().getFontSizePixelsFromPoints(m_Prop.m_fontSize);
		m_paintText.setTextSize(m_nFontSize);
		
		super.refresh();
	}

	@Override
	public void clear() {
		// Empties the text, then refreshes; the checked state and images are kept.
		m_strText = null;
		m_strText = "";
		refresh();
	}
	
	/**
	 * 객체를 해제한다.
	 */
	@Override
	public void free() {
		super.free();
		
		// Releases the image manager, then drops paints and Drawables, so drawing or setters that
		// use them are not to be called after free.
		if(m_Imanager != null)
		{
			m_Imanager.release();
			m_Imanager = null;
		}
		
		m_paintBack = null;
		m_paintText = null;

		m_drawableUnCheck = null;
		m_drawableChecked = null;
		m_drawableDisable = null;
		m_drawableIconUnCheck = null;
		m_drawableIconChecked = null;
		m_drawableIconDisable = null;

		m_strText = null;
	}

	/**
	 * 객체를 활성화/비활성화 한다.
	 * @param enable 활성화/비활성화 여부
	 */
	public void lu_setenable(boolean enable)			
	{ 
		setEnable(enable);
	}

	/**
	 * 객체의 활성, 비활성 상태정보를 가져온다.
	 * @return 객체의 활성/비활성 상태 정보
	 */
	public boolean lu_getenable(){
		return isEnable();
	}
	
	/**
	 * 객체를 표시한다.
	 * @param visible 표시 여부
	 */
	public void lu_setvisible(boolean visible)
	{ 
		setVisible(visible); 
	}
	
	/**
	 * 객체의 보이기/안보이기상태 정보를 가져온다.
	 * @return 객체의 보이기/안보이기상태 정보
	 */
	public boolean lu_getvisible(){
		return isVisible();
	}
	
	/**
	 * 객체에 텍스트를 설정한다.
	 * @param text 텍스트
	 */
	public void lu_settext(String text){
		m_strText = null;
		// Text passes through getTranslate like property text, then the view is repainted.
		m_strText = getTranslate(m_pContext, text);
		((subView)m_pView).postInvalidate();
	}

	/**
	 * 객체에 텍스트를 가져온다.
	 * @return 텍스트
	 */
	public String lu_gettext(){
		return m_strText;
	}
	
	/**
	 * 객체의 배경화면 색을 설정한다.
	 * @param color 배경화면 색
	 */
	public void lu_setbackgroundColor(long color){
		setBackColor(color);
	}

	/**
	 * 객체의 배경화면 색을 가져온다.
	 * @return 배경화면 색
	 */
	public long lu_getbackgroundColor(){
		return getBackColor();
	}
	
	/**
	 * 객체의 글자색을 설정한다.
	 * @param color 글자색
	 */
	public void lu_settextColor(long color){
		setTextColor(color);
	}

	/**
	 * 객체의 글자색을 가져온다.
	 * @return 글자색
	 */
	public long lu_gettextColor(){
		return getTextColor();
	}
	
	/**
	 * 체크 유무를 설정한다.
	 * @param check 체크 유무
	 */
	public void lu_setchecked(boolean check){
		// Only the flag changes; unlike a tap, no click event fires.
		m_bCheck = check;
		((subView)m_pView).postInvalidate();
	}
	
	/**
	 * 체크 유무를 가져온다.
	 * @return 체크 유무
	 */
	public boolean lu_getchecked(){
		return m_bCheck;
	}
	
	/**
	 * 객체에 이미지 설정한다.
	 * @param img 이미지
	 */
	public void lu_setimage(String img)				
	{ 
		if (img != null) {
			// An image that cannot be loaded leaves the current images untouched.
			Drawable drawable = m_Imanager.getImage(
					((subView) m_pView).getContext(), m_Prop.m_sdHome,
					img.trim());

			if (drawable == null)
				return;

			// Only the background set is replaced; its checked and disabled names are derived as
			// in setProperties and fall back to the new unchecked image.
			m_drawableUnCheck = drawable;
			m_strBackImage = null;
			m_strBackImage = img.trim();

			// 기본이미지.9.png
			if (m_strBackImage.contains(".9.png") && m_strBackImage.length() > 6) {
				m_strCheckImage = m_strBackImage.substring(0, m_strBackImage.length() - EXTENSION9_LENGTH) + "_dn.9.png";
				m_strDisableImage = m_strBackImage.substring(0, m_strBackImage.length() - EXTENSION9_LENGTH) + "_ds.9.png";
			} else {
				m_strCheckImage = m_strBackImage.substring(0, m_strBackImage.length() - EXTENSION_LENGTH) + "_dn.png";
				m_strDisableImage = m_strBackImage.substring(0, m_strBackImage.length() - EXTENSION_LENGTH) + "_ds.png";
			}

			m_drawableChecked = m_Imanager.getImage(
					((subView) m_pView).getContext(), m_Prop.m_sdHome,
					m_strCheckImage);

			if (m_drawableChecked == null)
				m_drawableChecked = m_drawableUnCheck;

			m_drawableDisable = m_Imanager.getImage(
					((subView) m_pView).getContext(), m_Prop.m_sdHome,
					m_strDisableImage);

			if (m_drawableDisable == null)
				m_drawableDisable = m_drawableUnCheck;

			((subView) m_pView).postInvalidate();
		}
	}

	/**
	 * 객체에 설정된 이미지를 가져온다.
	 * @return 이미지
	 */
	public String lu_getimage(){
		return m_strBackImage;
	}
	
	/**
	 * 새로고침한다.
	 */
	public void lu_refresh(){
		refresh();
	}
	
	/**
	 * 객체의 인셋을 설정한다.
	 * 
	 * @param top
	 *            윗쪽 인셋
	 * @param left
	 *            왼쪽 인셋
	 * @param bottom
	 *            아래쪽 인셋
	 * @param right
	 *            오른쪽 인셋
	 */
 	public void 	lu_setInsets(int top, int left, int bottom, int right)
	{
		m_RectInsets = null;
 		// Arguments arrive as top, left, bottom, right but Rect takes left, top, right, bottom, so
 		// they are reordered before conversion to screen units; the padding rectangle is rebuilt
 		// from the result.
 		m_RectInsets = AxisLayout.sharedLayout().convertToRect(new Rect(left, top, right, bottom));
		m_rectPadding = new Rect(m_RectInsets.left,
				m_RectInsets.top,
				m_Rect.width() - m_RectInsets.right,
				m_Rect.height() - m_RectInsets.bottom);
		
		((subView)m_pView).postInvalidate();
	}
	
 	/**
 	 * 체크 상태를 변경한다.
 	 */
	protected void changeCheckState() {
		if (m_bCheck) {
			m_bCheck = false;
		} else {
			m_bCheck = true;
		}
	}
	
	/**
	 * 이미지 설정한다.
	 * @param context 컨텍스트(Context) 정보
	 * @param prop 레이아웃 속성 값
	 * @param col 적용될 색상값
	 */
	protected void setSubProperties(Context context, fmProperties.foLayoutProperties prop, int col) {
		// Reset here and raised only when a default image is chosen; setBackColor uses it to
		// decide whether to retint.
		m_bDefaultImage = false;
		
		// 기본이미지를 사용하는 체크,라디오객체를 구분한다.
		if(m_drawableUnCheck == null&& m_bUseIconImage && m_bOverlay) {
			m_strUnCheckImage = DEFAULT_NORMAL;
			m_strCheckImage = DEFAULT_HIGHRIGHT;
			m_strDisableImage = DEFAULT_DISABLE;
			m_bDefaultImage = true;
			m_nBGColor = col;	
			getDrawable(ChkType.UNCHK,m_strUnCheckImage,m_nBGColor);
		}
		
		// Without an icon, overlay mode uses the default button images as the icon. Normal mode
		// switches to the platform checkbox or radio drawables, and the empty path is unused
		// because getDrawable takes the resource branch.
		if (m_drawableIconUnCheck == null) {
			if(m_bOverlay) {
				m_strIconBackImage = DEFAULT_NORMAL;
				m_strIconDownImage = DEFAULT_HIGHRIGHT;
				m_strIconDisableImage = DEFAULT_DISABLE;
				m_bDefaultImage = true;
				getDrawable(ChkType.ICON_UNCHK,m_strIconBackImage,col);  
			} else {	
				m_bUseResourceImage = true;//시스템 기본 resource 이미지를 사용한다. default.9.png image 사용하지않음.
				getDrawable(ChkType.ICON_UNCHK,"",col); 
			}
		}
	}
	
	/**
	 * 이미지를 불러오고 색을 설정한다.
	 * type : CHK, UNCHK, DISABLE, ICON_UNCHK, ICON_CHK, ICON_DISABLE 구분
	 * imagePath : 경로
 	 */
	private void getDrawable(ChkType type,String imagePath,int bgColor) {
				
		// Each type loads only while its field is null, so repeated calls from onDraw reuse the
		// cached Drawable; loaded images are tinted with bgColor.
		if(type == ChkType.UNCHK) {
			if(m_drawableUnCheck == null) {
				m_drawableUnCheck = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, imagePath); 
				setColorFilter(bgColor,m_drawableUnCheck);
			}
			
		} else if (type == ChkType.CHK) {
			if(m_drawableChecked == null) {
				m_drawableChecked = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome , imagePath);	
				if(m_drawableChecked == null)
					m_drawableChecked = m_drawableUnCheck;
				setColorFilter(bgColor,m_drawableChecked);
			}
	
		} else if(type == ChkType.DISABLE) {
			if(m_drawableDisable == null) {
				m_drawableDisable = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, imagePath);	
				if(m_drawableDisable == null)
					m_drawableDisable = m_drawableUnCheck;
				setColorFilter(bgColor,m_drawableDisable);
			}
		} else if(type == ChkType.ICON_UNCHK) {
			// Resource icons come from platform drawables chosen by m_bIsRadioObj and get alpha
			// only, no tint.
			if(m_bUseResourceImage == true) {
				if(m_drawableIconUnCheck == null) {
					if(m_bIsRadioObj == false) m_drawableIconUnCheck = m_pContext.getResources().getDrawable(android.R.drawable.checkbox_off_background);
					else m_drawableIconUnCheck = m_pContext.getResources().getDrawable(android.R.drawable.radiobutton_off_background);
					m_drawableIconUnCheck.setAlpha((int)(m_Prop.m_alpha*2.55f));
				}
				
			} else {
				if(m_drawableIconUnCheck == null) {
					m_drawableIconUnCheck = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, imagePath); 
					setColorFilter(bgColor,m_drawableIconUnCheck);
				}
			}
		} else if(type == ChkType.ICON_CHK) {
			if(m_bUseResourceImage == true) {
				if(m_drawableIconChecked == null) {
					if(m_bIsRadioObj == false) m_drawableIconChecked = m_pContext.getResources().getDrawable(android.R.drawable.checkbox_on_background);
					else m_drawableIconChecked = m_pContext.getResources().getDrawable(android.R.drawable.radiobutton_on_background);
					m_drawableIconChecked.setAlpha((int)(m_Prop.m_alpha*2.55f));
				}
				
			} else {
				if(m_drawableIconChecked == null) {
					m_drawableIconChecked = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, imagePath);
					if(m_drawableIconChecked == null)
						m_drawableIconChecked = m_drawableIconUnCheck;
						setColorFilter(bgColor,m_drawableIconChecked);
				}
			}
	 	} else if(type == ChkType.ICON_DISABLE) {
			// A missing disabled icon falls back to the unchecked icon before tinting.
			if(m_drawableIconDisable == null) {
				m_drawableIconDisable = m_Imanager.getImage(m_pContext, m_Prop.m_sdHome, imagePath);	
				if(m_drawableIconDisable == null)
					m_drawableIconDisable = m_drawableIconUnCheck;
				
				setColorFilter(bgColor,m_drawableIconDisable);
			}
		}
	}

	private void setColorFilter(int bgColor,Drawable drawble) {
			
			if ( drawble != null ) {
				// MULTIPLY blends the image with bgColor, so white areas take that color and black
				// stays black; alpha is then set directly from m_alpha.
				drawble.setColorFilter(bgColor, PorterDuff.Mode.MULTIPLY);
				drawble.setAlpha((int)(m_Prop.m_alpha * 1.0f));
			}
	}	
}
