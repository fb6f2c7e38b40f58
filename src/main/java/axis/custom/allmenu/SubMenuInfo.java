/*
 * Holds one sub-menu entry (menu index, type, group, flags) and its on/off switch, which is
 * persisted in the repository under a per-entry save key; the constructor reads the stored value
 * to set m_bSwitchOn, and setSaveData writes changes back.
 */
package axis.custom.allmenu;

import axis.common.util.axRepository;

import com.elvafen.main.MainInterface;

public class SubMenuInfo {
	public String m_strMenuIdx;
	public String m_type;
	public int m_groupIdx;
	public boolean m_first = false;
	public boolean m_focus = false;
	public String m_strSaveKey;
	
	public boolean m_bSwitchOn = false;

	public SubMenuInfo(String strIdx, String type, int nIdx, String strSaveKey){
		m_strMenuIdx = strIdx;
		m_type = type;
		m_groupIdx = nIdx;
		m_strSaveKey = strSaveKey;
		
		// With an empty save key the repository is not read and the switch stays off; otherwise
		// any stored value above zero turns it on.
		if(m_strSaveKey.length() > 0 && Integer.parseInt(getSaveData()) > 0) {
			m_bSwitchOn = true;
		}
	}

	public void setSaveData(String strValue) {
		axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).setValue("SAVE_KEY", "PUSH", m_strSaveKey, strValue);
	}
	
	public String getSaveData() {
		String strSaveData = axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).getValue("SAVE_KEY", "PUSH", m_strSaveKey);
		
		// A missing value, or one of two or more characters, is reset to "1" and stored, so a key
		// never saved before starts switched on.
		if(strSaveData==null || strSaveData.length() > 1)
		{
			setSaveData("1");

			strSaveData = "1";
		}

		return strSaveData;
	}
}
