package axis.form.define;

/**
 * Stock-code services a form object offers to scripts: code look-ups and the code history.
 */
public interface piAxisCode
{
	void   addHistory(String strCode);
	void   addHistoryWithType(int nType, String strCode, int nOption);
	int    getCodeType(String strCode);
	String getCodeName(String strCode);
	String getFullCode(String strCode);
	void   delHistory(int nType, String strCode);
	void   clearHistory(int nType);
	String getHistory(int nType, boolean bLast);
}
