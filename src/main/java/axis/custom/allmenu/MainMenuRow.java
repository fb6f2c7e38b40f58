/*
 * Draws one main-menu entry as a fixed-height frame holding white text and a small dot image,
 * which appears only for a focused entry. Sizes and the font are computed once when the class
 * loads. The constructor builds the views, and setData fills them for each entry the adapter
 * binds.
 */
package axis.custom.allmenu;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import axis.common.AxisFont;
import axis.common.AxisLayout;

import java.io.IOException;
import java.io.InputStream;

public class MainMenuRow extends FrameLayout
{
	//	상수
	//
	private final static int HEIGHT_MAINMENU_ROW         = ( int )AxisLayout.sharedLayout().convertToHeight( 40 ) ;

	private final static int LEFT_MARGIN_MAINMENU_TEXT   = ( int )AxisLayout.sharedLayout().convertToHeight( 20 ) ;
	private final static int FONT_SIZE_MAINMENU_TEXT     = AxisFont.getInstance().getFontSizePixelsFromPoints( 13 ) ;
	private final static Typeface TYPEFACE_TEXT          = AxisFont.getInstance().getFont( "Noto Sans", 0, 0 ) ;

	private final static int HEIGHT_MAINMENU_DOT         = ( int )AxisLayout.sharedLayout().convertToHeight( 4 ) ;
	private final static int LEFT_MARGIN_MAINMENU_DOT    = ( int )AxisLayout.sharedLayout().convertToHeight( 10 ) ;
	private final static  String IMAGE_FILE_NAME_DOT     = "icon_dot.png" ;

	//	멤버 변수
	//
	private Context     m_context   = null ;
	private MainMenuInfo m_info      = null ;

	private TextView    m_textView  = null ;
	private ImageView   m_imgDot    = null ;


	//	멤버 함수 : 외부 인터페이스
	//
	public MainMenuRow( Context context )
	{
		super( context ) ;
		m_context = context ;
		initialize() ;
	}
	
	
	//	HELP : 객체를 초기화한다.
	//
	private void initialize()
	{
		//	텍스트 뷰
		//
		m_textView = new TextView( m_context ) ;
		FrameLayout.LayoutParams textViewLayout = new FrameLayout.LayoutParams( LayoutParams.MATCH_PARENT
                                                                              , HEIGHT_MAINMENU_ROW ) ;
		textViewLayout.setMargins( LEFT_MARGIN_MAINMENU_TEXT, 0, 0, 0 ) ;
        m_textView.setLayoutParams( textViewLayout ) ;
        m_textView.setGravity( Gravity.CENTER_VERTICAL ) ;
        m_textView.setTypeface( TYPEFACE_TEXT ) ;
        m_textView.setTextSize( TypedValue.COMPLEX_UNIT_PX, FONT_SIZE_MAINMENU_TEXT ) ;
        m_textView.setTextColor( Color.WHITE ) ;

        //  이미지 뷰
        //
        m_imgDot = new ImageView( m_context ) ;
        FrameLayout.LayoutParams imgLayout = new FrameLayout.LayoutParams( HEIGHT_MAINMENU_DOT, HEIGHT_MAINMENU_DOT ) ;
        // The top margin centres the dot vertically: if the conversions give 80 and 8 pixels, the
        // margin is (80 - 8) / 2 = 36.
        imgLayout.setMargins( LEFT_MARGIN_MAINMENU_DOT, ( HEIGHT_MAINMENU_ROW - HEIGHT_MAINMENU_DOT ) / 2, 0, 0 ) ;
        m_imgDot.setLayoutParams( imgLayout ) ;
        // The dot stays hidden until setData receives a focused entry.
        m_imgDot.setVisibility( View.GONE ) ;

        AssetManager assetMgr = m_context.getAssets() ;
        // try-with-resources closes the asset stream. If the asset can't be opened, the stack
        // trace is printed and the row is still built, only without a dot image.
        try( InputStream dotStream = assetMgr.open( "images/" + IMAGE_FILE_NAME_DOT ) )
        {
        	Drawable drawable = Drawable.createFromStream( dotStream, null ) ;
        	m_imgDot.setImageDrawable( drawable ) ;
        }
        catch( IOException e )
		{	    	
			e.printStackTrace() ;
		}

        addView( m_textView ) ;
        addView( m_imgDot ) ;
	}


    //  HELP : 데이터를 설정한다.
    //
	public void setData( MainMenuInfo info )
	{
		m_info = info ;

	    //  텍스트 이름 설정
        //
    	m_textView.setText( info.m_name ) ;
    	
    	//	선택/비선택 상태 설정
    	//
    	if( info.m_focus )
    	{
    	    m_imgDot.setVisibility( View.VISIBLE ) ;
    	}
    	else
    	{
    	    m_imgDot.setVisibility( View.GONE ) ;
    	}
	}
}
