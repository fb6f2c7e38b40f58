/*
 * Holds a group's code, name and count as strings, stored exactly as passed with no trimming or
 * null checks.
 */
package axis.custom.watchlist;

public class GroupInfo {

    public String m_sGroupCode = null;
    public String m_sGroupName = null;
    public String m_sCnt         = null;

    public GroupInfo( String sGroupCode, String sGroupName, String sCnt){

        m_sGroupCode    = sGroupCode;
        m_sGroupName    = sGroupName;
        m_sCnt          = sCnt;
    }
}
