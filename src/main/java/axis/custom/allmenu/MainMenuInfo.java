/*
 * Holds one main-menu group: display name, original name, first and last indexes, and the focus
 * flag MainMenuRow uses to show its dot. m_lastIndex stays 0 until it is assigned.
 */
package axis.custom.allmenu;

public class MainMenuInfo
{
    //  멤버 변수들
    //
    public String m_name        = "" ;
    public String m_oriName     = "" ;
    public int m_firstIndex     = 0 ;
    public int m_lastIndex      = 0 ;
    public boolean m_focus      = false ;

    //  멤버 함수들 : 외부 인터페이스
    //
    public MainMenuInfo( String sName, int iFirstIndex, String sOriName )
    {
        m_name = sName ;
        m_firstIndex = iFirstIndex ;
        m_oriName = sOriName ;
    }
}
