package axis.services.define;

import axis.common.AxisStream;
import axis.common.util.axMisc;

public abstract class AxisLogin {
	public String m_user	;	// 사용자 ID
	public String m_name	;	// 사용자명
	public String m_term;	// 단말지역

	// Construct the login interface
	public AxisLogin(){
		clear();
	}
	
	// Clear members of the class
	public void clear()
	{
		m_user = new String("");
		m_name = new String("");
		m_term = new String("");
	}

	// Set ID and Name
	public void setLogin( AxisStream.axSign isigc )
	{
		if( isigc==null ){
			clear();
			return;
		}
		
		// Fixed widths: id 12 bytes, terminal 8, name 20, each cut at the first NUL. Only the id
		// is trimmed.
		String user_name = axMisc.getString( isigc.sign, 0, 12 );
		int finter = user_name.indexOf(0);
		if(finter!=-1)
			user_name = user_name.substring(0, finter);
		user_name = user_name.trim();
		m_user = user_name;
		
		String term_name = axMisc.getString( isigc.termN, 0, 8 );
		finter = term_name.indexOf(0);
		if(finter!=-1)
			term_name = term_name.substring(0, finter);
		m_term = term_name;
		
		
		user_name = axMisc.getString( isigc.name, 0, 20 );
		finter = user_name.indexOf(0);
		if(finter!=-1)
			user_name = user_name.substring(0, finter);
		m_name = user_name;		
		// Only an empty name becomes "Anonymous". An all-space name is kept as is.
		if( m_name==null || m_name.length()<=0 )
			m_name = new String( "Anonymous" );	
	}

	// Get ID  :  m_user is set in the setLogin method
	public String lu_getUserId(){	return m_user;	}
	
	// Get Name
	public String lu_getUserName(){ return m_name;	}
	
	// Get terminal
	public String lu_getTerm(){ return m_term;	}
	
	// this method must be implemented
	public abstract AxisLedger getLedger();
	public abstract void getLedgerData(byte[] ledger);
}
