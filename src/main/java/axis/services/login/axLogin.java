/*
 * Holds the signed-in customer's session profile as a process-wide singleton built on AxisLogin.
 * setLogin splits the tab-separated common-information block of a sign response into twenty-six
 * string fields by position; most lu_get accessors pass the stored value through
 * NewSeedKisa.decrypt, and a few lu_set accessors store an encrypted value. getLedger and
 * getLedgerData pass the base user, term and name values plus the private IP on to axLedger. The
 * Wi-Fi MAC lookup reads the system service through the context, so setContext must run before it.
 */
package axis.services.login;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import axis.common.AxisStream;
import axis.common.util.axMisc;
import axis.services.define.AxisLedger;
import axis.services.define.AxisLogin;
import axis.services.newseedkisa.NewSeedKisa;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class axLogin extends AxisLogin {

	// 	공통정보 'I'

	public String 	m_memberid;	/// 개인고객아이디
	/**
	 * Unlike m_memberid, each field from here to m_eddInfoRegYn is returned by its lu_get accessor
	 * through NewSeedKisa.decrypt, while setLogin stores the text exactly as received.
	 */
	public String 	m_zClntNo ;	/// 고객번호
	public String 	m_privateip;	/// 개인아이피
	public String 	m_publicip;	/// 랜카드아이피
	public String 	m_channel;	/// 채널
	public String 	m_channelname;	/// 채널명
	public String 	m_screenname;	/// 화면명
	public String 	m_macaddress; /// 맥어드레스
	public String 	m_userbirth;	/// 고객생년월일
	public String 	m_membertp;	/// 고객회원구분
	public String   m_investortp; /// 투자자유형
	public String 	m_memberName;	/// 고객명
	public String 	m_today;	/// 당일
	public String 	m_hpNumber;	/// 고객휴대폰번호
	public String 	m_otpRegType;	/// 고객OTP발급여부
	public String 	m_mobileCertiUseYn;	/// 고객본인인증E/U여부
	public String 	m_memberNickname;	/// 고객닉네임
	public String 	m_loginDatetime;	/// 로그인일자
	public String 	m_memberPointGradeTp;	/// 고객등급유형
	public String 	m_lastloginDttm;	/// 마지막로그인일시
	public String 	m_firstYn;	/// 최초등록여부
	public String 	m_lastloginChannelTp;	/// 최종접속채널구분코드
	public String 	m_personalInfoCollectAgrmYn;	/// 개인정보수집이용동의여부
	public String 	m_principalInfoPopYn;	/// 제공동의팝업여부
	public String 	m_fatcaInfoPopYn;	/// 조세정보동의팝업여부
	public String 	m_eddInfoRegYn;	/// 강화된고객확인정보등록여부

	// OS 구분
	public String m_osType;

	/**
	 * Selector values for getLocalIpAddress(int); any other value matches no case, so that method
	 * scans every address and returns null.
	 */
	public final static int INET4ADDRESS = 1;
	public final static int INET6ADDRESS = 2;

	/**
	 * Both sharedService and the constructor write this, so the most recently constructed axLogin
	 * becomes the shared one.
	 */
	private static axLogin g_service = null;
	/**
	 * Creates the instance on the first call and returns the same one until another axLogin is
	 * constructed.
	 */
	public static axLogin sharedService() {
		if (g_service == null) {
			g_service = new axLogin();
		}

		return g_service;
	}
	public axLogin() {
		super();
		g_service = this;
		// Channel defaults to "20" named "ANDROID"; setLogin replaces m_channel from the sixth
		// field and m_channelname from the seventh when the block has that many.
		m_channel = new String("20");	// 기본값은 안드로이드
		m_channelname = new String("ANDROID");
	}

	// Context
	private Context m_context = null;
	public void setContext(Context context) {
		// The null check reads this instance's field but the write goes to the shared instance;
		// when both are the same object the first context set is kept and later calls do nothing.
		if(m_context == null) {g_service.m_context = context;}
	}
	public Context getContext() {
		// Reads from the shared instance, so every axLogin returns the same context.
		return g_service.m_context;
	}

	/* clear */
	public void clear()         {
		// Base state is reset first; then every profile field becomes empty except channel "20",
		// channel name "Android" (the constructor uses "ANDROID") and OS type "A".
		super.clear();
		m_memberid = new String("");
		m_zClntNo = new String("");
		m_privateip = new String("");
		m_publicip = new String("");
		m_channel = new String("20");
		m_channelname = new String("Android");
		m_screenname = new String("");
		m_macaddress = new String("");
		m_userbirth = new String("");
		m_membertp = new String("");
		m_investortp = new String("");
		m_memberName = new String("");
		m_today = new String("");
		m_hpNumber = new String("");
		m_otpRegType = new String("");
		m_mobileCertiUseYn = new String("");
		m_memberNickname = new String("");
		m_loginDatetime = new String("");
		m_memberPointGradeTp = new String("");
		m_lastloginDttm = new String("");
		m_firstYn = new String("");
		m_lastloginChannelTp = new String("");
		m_personalInfoCollectAgrmYn = new String("");
		m_principalInfoPopYn = new String("");
		m_fatcaInfoPopYn = new String("");
		m_eddInfoRegYn = new String("");
		m_osType = new String("A");
	}


	/////// axLogin public methods ///////

	public void    setLogin(AxisStream.axSign sign) {
		// The base class takes the sign first; a null sign then resets every field through clear
		// instead of parsing.
		super.setLogin(sign);
		if (sign == null)   { clear(); return; }

		// 공통정보 'I' (탭으로 구분된 항목)
		int index = 0;
		// The block is taken from infox at offset 0 with length 192; trim also strips tabs at
		// either end, so empty leading fields are dropped and later values move to earlier slots.
		String string = axMisc.getString(sign.infox, index, 192);
		string = string.trim();

		int count = 0;
		// Each pass peels off one tab-delimited field; the loop stops once the remainder is empty,
		// so an empty field at the end is never assigned, while an empty field between two tabs is
		// assigned "".
		while (string.length() > 0) {
			int position = string.indexOf('\t');
			String sub, rest;
			// No tab left means the remainder is the last field. Example: "id\t123" gives sub "id"
			// and rest "123", then sub "123" and rest "", ending the loop after two fields.
			if (position == -1) {
				sub = string;
				rest = new String("");
			} else {
				sub = string.substring(0, position);
				rest = string.substring(position + 1);
			}
			string = rest;

			// Fields are matched by position alone; a count of 26 or more matches no case and that
			// field is discarded.
			switch (count++) {
			case 0:
				m_memberid = sub;
				break;
			case 1:
				m_zClntNo = sub;
				break;
			case 2:
				m_privateip = sub;
				break;
			case 3:
				m_publicip = sub;
				break;
			case 4:
				m_macaddress = sub;
				break;
			case 5:
				m_channel = sub;
				break;
			case 6:
				m_channelname = sub;
				break;
			case 7:
				m_screenname = sub;
				break;
			case 8:
				m_membertp = sub;
				break;
			case 9:
				m_investortp = sub;
				break;
			case 10:
				m_userbirth = sub;
				break;
			case 11:
				m_memberName = sub;
				break;
			case 12:
				m_today = sub;
				break;
			case 13:
				m_hpNumber = sub;
				break;
			case 14:
				m_otpRegType = sub;
				break;
			case 15:
				m_mobileCertiUseYn = sub;
				break;
			case 16:
				m_memberNickname = sub;
				break;
			case 17:
				m_loginDatetime = sub;
				break;
			case 18:
				m_memberPointGradeTp = sub;
				break;
			case 19:
				m_lastloginDttm = sub;
				break;
			case 20:
				m_firstYn = sub;
				break;
			case 21:
				m_lastloginChannelTp = sub;
				break;
			case 22:
				m_personalInfoCollectAgrmYn = sub;
				break;
			case 23:
				m_principalInfoPopYn = sub;
				break;
			case 24:
				m_fatcaInfoPopYn = sub;
				break;
			case 25:
				m_eddInfoRegYn = sub;
				break;
			}
		}
	}

	public AxisLedger	getLedger() {
		// A new axLedger on each call, filled with the base user, term and name plus the private
		// IP exactly as stored by setLogin, then the member id and OS type.
		axLedger ledger = new axLedger();
		ledger.setDefault(m_user, m_privateip, m_term, m_name);
		ledger.lu_setmemberId(lu_getmemberid());
		ledger.lu_setOsFlag(m_osType);

		return ledger;
	}
	public void		getLedgerData(byte [] data) {
		// Writes the same four values used by getLedger into the caller-supplied array through the
		// static helper instead of building a ledger object.
		axLedger.getLedgerData(data, m_user, m_privateip, m_term, m_name);
	}

	/**
	 * The only profile getter that returns its field without decrypting.
	 */
	public String lu_getmemberid()	{ return m_memberid;   }
	public void lu_setmemberid(String data) {	}

	/**
	 * Decrypts on every call; callers get the decrypted text while the field keeps what setLogin
	 * stored.
	 */
	public String lu_getzClntNo()	{ return NewSeedKisa.decrypt(m_zClntNo);   }
	public void lu_setzClntNo(String data) {	}

	public String lu_getprivateip()	{ return NewSeedKisa.decrypt(m_privateip);   }
	public void lu_setprivateip(String data) {	}

	public String lu_getpublicip()	{ return NewSeedKisa.decrypt(m_publicip);   }
	public void lu_setpublicip(String data) {	}

	public String lu_getchannel()	{ return NewSeedKisa.decrypt(m_channel);   }
	public void lu_setchannel(String data) {	}

	public String lu_getchannelname()	{ return NewSeedKisa.decrypt(m_channelname);   }
	public void lu_setchannelname(String data) {	}

	public String lu_getscreenname()	{ return NewSeedKisa.decrypt(m_screenname);   }
	public void lu_setscreenname(String data) {	}

	public String lu_getmacaddress()	{ return NewSeedKisa.decrypt(m_macaddress);   }
	public void lu_setmacaddress(String data) {	}

	public String lu_getuserbirth()	{ return NewSeedKisa.decrypt(m_userbirth);   }
	public void lu_setuserbirth(String data) {
		// Encrypts on write so that lu_getuserbirth, which decrypts, hands back the value that was
		// set; the same pattern holds for the other setters that call encrypt.
		m_userbirth= NewSeedKisa.encrypt(data);
	}

	public String lu_getmembertp()	{ return NewSeedKisa.decrypt(m_membertp);   }
	public void lu_setmembertp(String data) {	}

	public String lu_getinvestortp()	{ return NewSeedKisa.decrypt(m_investortp);   }

	public void lu_setinvestortp(String data) {	}

	public String lu_getmemberName()	{ return NewSeedKisa.decrypt(m_memberName);   }
	public void lu_setmemberName(String data) {
		m_memberName= NewSeedKisa.encrypt(data);
	}

	public String lu_gettoday()	{ return NewSeedKisa.decrypt(m_today);   }
	public void lu_settoday(String data) {	}

	public String lu_gethpNumber()	{ return NewSeedKisa.decrypt(m_hpNumber);   }
	public void lu_sethpNumber(String data) {
		m_hpNumber= NewSeedKisa.encrypt(data);
	}

	public String lu_getotpRegType()	{ return NewSeedKisa.decrypt(m_otpRegType);   }
	public void lu_setotpRegType(String data) {
	}

	public String lu_getmobileCertiUseYn()	{ return NewSeedKisa.decrypt(m_mobileCertiUseYn);   }
	public void lu_setmobileCertiUseYn(String data) {
	}

	public String lu_getmemberNickname()	{ return NewSeedKisa.decrypt(m_memberNickname);   }
	public void lu_setmemberNickname(String data) {
		m_memberNickname= NewSeedKisa.encrypt(data);
	}

	public String lu_getloginDatetime()	{ return NewSeedKisa.decrypt(m_loginDatetime);   }
	public void lu_setloginDatetime(String data) {	}

	public String lu_getmemberPointGradeTp()	{ return NewSeedKisa.decrypt(m_memberPointGradeTp);   }
	public void lu_setmemberPointGradeTp(String data) {	}

	public String lu_getlastloginDttm()	{ return NewSeedKisa.decrypt(m_lastloginDttm);   }
	public void lu_setlastloginDttm(String data) {	}

	public String lu_getfirstYn()	{ return NewSeedKisa.decrypt(m_firstYn);   }
	public void lu_setfirstYn(String data) { m_firstYn = NewSeedKisa.encrypt(data);	}

	public String lu_getlastloginChannelTp()	{ return NewSeedKisa.decrypt(m_lastloginChannelTp);   }
	public void lu_setlastloginChannelTp(String data) {	}

	public String lu_getpersonalInfoCollectAgrmYn()	{ return NewSeedKisa.decrypt(m_personalInfoCollectAgrmYn);   }
	public void lu_setpersonalInfoCollectAgrmYn(String data) {
		m_personalInfoCollectAgrmYn = NewSeedKisa.encrypt(data);
	}

	public String lu_getprincipalInfoPopYn()	{ return NewSeedKisa.decrypt(m_principalInfoPopYn);   }
	public void lu_setprincipalInfoPopYn(String data) { m_principalInfoPopYn = NewSeedKisa.encrypt(data);	}

	public String lu_getfatcaInfoPopYn()	{ return NewSeedKisa.decrypt(m_fatcaInfoPopYn);   }

	public String lu_geteddInfoRegYn()	{ return NewSeedKisa.decrypt(m_eddInfoRegYn);   }

    /*
        맥어드레스 / ip 주소
     */
    public String lu_getMacAddress() {
        // Reads the live Wi-Fi MAC address rather than m_macaddress from the sign block.
        return getMacAddress();
    }

    public void lu_setMacAddress(String macAddress) {
    }

    public String lu_getIpAddress() {
        // Reads the live IPv4 address from the network interfaces rather than the stored
        // m_privateip.
        return getLocalIpAddress();
    }

    public void lu_setIpAddress(String ipAddress) {
    }

    private String getLocalIpAddress() {
        try {
            // Walks every interface and its addresses in enumeration order and returns the first
            // non-loopback IPv4 address; the result is null when there is none or the interfaces
            // cannot be read.
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        String ipAddress = inetAddress.getHostAddress().toString();
                        return ipAddress.replaceAll(":", "");
                    }
                }
            }
        } catch (SocketException ex) {
        }
        return null;
    }

    private String getMacAddress(){
        // Requires a context on the shared instance via setContext; with none this dereferences
        // null.
        WifiManager wifiMan = (WifiManager) axLogin.sharedService().getContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo wifiInf = wifiMan.getConnectionInfo();
        String macAddress = wifiInf.getMacAddress();
        // A null or blank MAC yields an empty string, so callers never get null here.
        if(macAddress== null|| macAddress.trim().length() <=0) {
            return "";
        }

        // Strips colons, for example "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff".
        return macAddress.replace(":","");
    }
    /**
     * Chooses the address family by inetFlag: INET4ADDRESS returns the first non-loopback IPv4
     * address and INET6ADDRESS the first non-loopback IPv6 address, in interface order; any other
     * flag, no match or a SocketException gives null.
     */
    public String getLocalIpAddress(int inetFlag) {
        try {
            for (Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = (NetworkInterface) en.nextElement();
                for (Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = (InetAddress) enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        switch (inetFlag){
                            case INET4ADDRESS:
                                if (inetAddress instanceof Inet4Address) {
                                    return inetAddress.getHostAddress().toString();
                                }
                                // This break leaves only the switch, so the scan goes on with the
                                // next address.
                                break;
                            case INET6ADDRESS:
                                if (inetAddress instanceof Inet6Address) {
                                    // IPv6 text keeps its colons and may end in a %scope suffix
                                    // from getHostAddress.
                                    return inetAddress.getHostAddress().toString();
                                }
                                break;
                        }
                    }
                }
            }
        } catch (SocketException ex) {

        }
        return null;
    }

}
