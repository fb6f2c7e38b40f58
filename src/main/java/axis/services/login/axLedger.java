/*
 * Exposes the ledger bytes and the member-id, OS-flag, result-code and result-message fields
 * inherited from AxisLedger through lu_ accessors.
 */
package axis.services.login;

import axis.services.define.AxisLedger;

public class axLedger extends AxisLedger {

	/**
	 * Returns the inherited array itself, not a copy, so writes by the caller change this ledger.
	 */
	public byte[] getLedgerByteArr()
	{
		return m_ledger;
	}
	public String lu_getmemberId()				{ return memberId; 				}
	public void lu_setmemberId(String value)	{ memberId = value;				}
	public String lu_getOsFlag()				{ return osFlag;				}
	public void lu_setOsFlag(String value)		{ osFlag = value;				}
	public String lu_getresultCode()			{ return resultCode;			}
	public void lu_setresultCode(String value)	{ }
	public String lu_getresultMessage()			{ return resultMessage;			}
	public void lu_setresultMessage(String value){ }
}
