/*
 * Holds the signed-in member's session values in one shared instance. setLogin fills them by
 * splitting a tab-separated login record, and getLedger turns them back into a communication
 * ledger. Most lu_get methods pass a stored string through NewSeedKisa.decrypt, and the lu_set
 * methods with bodies pass their input through NewSeedKisa.encrypt, so callers see the plain
 * values. clear resets every member string and runs when setLogin receives null. The device MAC
 * and IP helpers read live system state, and the MAC lookup needs setContext to have been called
 * on the shared instance first.
 */
package com.elvafen.main;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import axis.common.AxisStream;
import axis.common.util.axMisc;
import axis.services.define.AxisLedger;
import axis.services.define.AxisLogin;
import axis.services.login.axLedger;
import axis.services.newseedkisa.NewSeedKisa;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * <h1>로그인 정보 저장 클래스</h1>
 * <p/>
 * 로그인 정보를 저장 역할.
 *
 */
public class DeriLogin extends AxisLogin {
    /**
     * Selector values for getLocalIpAddress(int): 1 picks the first non-loopback IPv4 address and
     * 2 the first IPv6 one; any other value makes it return null.
     */
    public static final int INET4ADDRESS = 1;
    public static final int INET6ADDRESS = 2;
    // 회원 아이디
    public String m_memberid    		 = null;
    // z키(CLnt No) (암호화)
    public String m_zClntNo              = null;
    // 개인 아이피 주소 (암호화)
    public String m_privateip            = null;
    // 공인 아이피 주소 (암호화)
    public String m_publicip             = null;
    // 채널번호 (암호화)
    public String m_channel              = "20";
    // 채널명 (암호화)
    public String m_channelname          = "ANDROID";
    // 화면명 (암호화)
    public String m_screenname           = null;
    // 맥어드레스 (암호화)
    public String m_macaddress           = null;
    /**
     * Filled from position 10 of the login record, or by lu_setuserbirth in encrypted form.
     */
    public String m_userbirth            = null;
    /**
     * Filled from position 8 of the login record.
     */
    public String m_membertp			 = null;
    /**
     * Filled from position 9 of the login record.
     */
    public String m_investortp     		 = null;
    //회원명
    public String m_memberName			 = null;
    /**
     * Filled from position 12 of the login record and read back decrypted through lu_gettoday.
     */
    public String m_today     		 = null;
    //휴대전화번호
    public String m_hpNumber             = null;
    //추가인증타입
    public String m_otpRegType           = null;
    //휴대전화번호 토큰 사용여부 <BR/> Y:사용, N:X
    public String m_mobileCertiUseYn     = null;
    //회원 닉네임 명
    public String m_memberNickname       = null;
    //로그인 일시
    public String m_loginDatetime        = null;
    //회원 등급
    public String m_memberPointGradeTp   = null;
    //최종 로그인 일시
    public String m_lastloginDttm        = null;
    //최초 거래 yn값
    public String m_firstYn              = null;
    //최종로그인 채널
    public String m_lastloginChannelTp   = null;
    //개인정보수집이용동의여부
    public String m_personalInfoCollectAgrmYn      = null;
    //개인정보 제 3자 제공동의 여부
    public String m_principalInfoPopYn             = null;
    //FATCA 정보유무
    public String m_fatcaInfoPopYn                 = null;
    //EDD 정보 처리
    public String m_eddInfoRegYn                   = null;
    // OS 구분
    public String m_osType                         = null;

    /**
     * Context that getMacAddress uses to reach the Wi-Fi service; only the copy on the shared
     * instance is ever read.
     */
    private Context m_context = null;
    /**
     * Instance returned by sharedService; each constructor call replaces it with the new object.
     */
    static private DeriLogin g_service = null;
    /**
     * <h1>로그인 정보 접근 인스턴스 생성</h1>
     * <p/>
     * 로그인 정보를 저장 클래스 얻는다.
     *
     * @return com.elvafen.main.DeriLogin 로그인 정보 저장 인스턴스
     */
    static public DeriLogin sharedService() {
        // Created lazily on the first call; because the constructor also stores itself here, an
        // instance built elsewhere with new becomes the one returned from then on.
        if (g_service == null) {
            g_service = new DeriLogin();
        }
        return g_service;
    }

    /**
     * Login 클래스 생성
     *
     */
    public DeriLogin() {
        super();
        g_service = this;
    }

    /**
     * Context 설정.
     * @param context Context
     */
    public void setContext(Context context) {
        // The guard checks this object's own context, but the value is written to the shared
        // instance, so on the shared instance a second call keeps the first context.
        if (m_context == null) {
            g_service.m_context = context;
        }
    }
    /**
     * Context 얻기.
     * @return Context Context
     */
    public Context getContext() {
        // Reads from the shared instance rather than this object, so it returns null until
        // setContext has stored a context there.
        return g_service.m_context;
    }

    /**
     * <h1>멤버변수 초기화</h1>
     * <p/>
     * 멤버변수를 초기화 한다.
     */
    @Override
    public void clear() {
        // Base-class state is reset first.
        super.clear();
        m_memberid = new String("");
        m_zClntNo = new String("");
        m_privateip = new String("");
        m_publicip = new String("");
        // Channel values return to "20" and "Android", in a different case from the "ANDROID"
        // field initializer, and m_osType becomes "A", so these three members are not empty after
        // a clear.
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
        m_memberNickname = new String("");				//닉네임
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

    /**
     * UserId로 로그인 저장한다.
     *
     * @param strUserId 아이디
     */
    public void Login(String strUserId, String strMemberName) {
        // Stores both values as given, without encryption, unlike lu_setmemberName.
        m_memberid  = strUserId;
        m_memberName  = strMemberName;
    }

    /**
     * Returns the stored name as is, while lu_getmemberName returns it passed through decrypt.
     */
    public String getMemberName() {
        return m_memberName;
    }

    /**
     * <h1>로그인 데이터를 저장</h1>
     * <p/>
     * 로그인 데이터를 저장한다.
     *
     * @param sign 통신 로그인 데이터
     */
    public void setLogin(AxisStream.axSign sign) {
        // The base class sees the record first; a null record then wipes all members through
        // clear.
        super.setLogin(sign);
        if (sign == null) {
            clear();
        } else {
              // Reads a 192-long span of sign.infox from offset 0 and trims it, which also drops
              // leading and trailing tabs and spaces.
              String strData = axMisc.getString(sign.infox, 0, 192);
              strData = strData.trim();
          	int count = 0;
          	while(strData.length() > 0) {
          		String token;

          		int pos = strData.indexOf('\t');
          		if(pos == -1) {
          			token = strData;
          			strData = "";
          		} else {
          			token = strData.substring(0, pos);
          			strData = strData.substring(pos + 1);
          		}
          		// The token's position picks the target member. Positions above 25 match no case
          		// and are dropped, though the loop keeps reading them, and two adjacent tabs give
          		// an empty string for that position.
          		switch(count) {
	            	case 0 :  m_memberid 		= token; break;
	            	case 1 :  m_zClntNo 		= token; break;
	            	case 2 :  m_privateip 		= token; break;
	            	case 3 :  m_publicip 		= token; break;
	            	case 4 :  m_macaddress 		= token; break;
	            	case 5 :  m_channel 		= token; break;
	            	case 6 :  m_channelname 	= token; break;
	            	case 7 :  m_screenname 		= token; break;
	            	case 8 :  m_membertp 		= token; break;
	            	case 9 :  m_investortp 		= token; break;
	            	case 10:  m_userbirth 		= token; break;
	            	case 11:  m_memberName 		= token; break;
	            	case 12:  m_today 			= token; break;
	            	case 13:  m_hpNumber 		= token; break;
	            	case 14:  m_otpRegType 		= token; break;
	            	case 15:  m_mobileCertiUseYn= token; break;
	                case 16:  m_memberNickname 	= token; break;
	                case 17:  m_loginDatetime 	= token; break;
	                case 18:  m_memberPointGradeTp = token; break;
	                case 19:  m_lastloginDttm 	= token; break;
	                case 20:  m_firstYn 		= token; break;
	                case 21:  m_lastloginChannelTp = token; break;
	                case 22:  m_personalInfoCollectAgrmYn = token; break;
	                case 23:  m_principalInfoPopYn = token; break;
	                case 24:  m_fatcaInfoPopYn = token; break;
	                case 25:  m_eddInfoRegYn = token; break;
	               }
	          	   count++;
          	}
        }
    }

    /**
     * <h1>통신 Ledger 데이터를 얻는다.</h1>
     * <p/>
     * 로그인 데이터를 통신 Ledger 데이터로 변환한다.
     *
     * @return AxisLedger 통신 Ledger 데이터
     */
    public AxisLedger getLedger() {
        // m_user, m_term and m_name are not declared here, so they come from AxisLogin; the ledger
        // gets m_privateip as stored, not decrypted.
        axLedger ledger = new axLedger();
        ledger.setDefault(m_user, m_privateip, m_term, m_name);
        // The member id goes in undecrypted through lu_getmemberid, and the OS flag is "A" after
        // clear.
        ledger.lu_setmemberId(lu_getmemberid());
        ledger.lu_setOsFlag(m_osType);
        return ledger;
    }

    public void getLedgerData(byte[] bytes) {
        // Passes the same four values as getLedger to the static axLedger helper, which works on
        // the caller's byte array.
        axLedger.getLedgerData(bytes, m_user, m_privateip, m_term, m_name);
    }

    public void lu_setmemberid(String memberid) {
    }
    /**
     * Unlike the other getters, returns the stored id without decryption.
     */
    public String lu_getmemberid() {
        return m_memberid;
    }

    public void lu_setzClntNo(String zClntNo) {
    }
    public String lu_getzClntNo() {
        // Each lu_get below passes its stored member through NewSeedKisa.decrypt, so that member
        // is expected to hold output of the same cipher.
        return NewSeedKisa.decrypt(m_zClntNo);
    }

    public void lu_setprivateip(String privateip) {
    }
    public String lu_getprivateip() {
        return NewSeedKisa.decrypt(m_privateip);
    }

    public void lu_setpublicip(String publicip) {
    }
    public String lu_getpublicip() {
        return NewSeedKisa.decrypt(m_publicip);
    }

    public void lu_setchannel(String channel) {
    }

    public String lu_getchannel() {
        return NewSeedKisa.decrypt(m_channel);
    }

    public void lu_setchannelname (String channelname) {
    }

    public String lu_getchannelname() {
        return NewSeedKisa.decrypt(m_channelname);
    }

    public void lu_setscreenname(String screenname) {
    }

    public String lu_getscreenname() {
        return NewSeedKisa.decrypt(m_screenname);
    }

    public void lu_setmacaddress(String macaddress) {
    }

    public String lu_getmacaddress() {
        return NewSeedKisa.decrypt(m_macaddress);
    }

    public String lu_getuserbirth() {
        return NewSeedKisa.decrypt(m_userbirth);
    }

    public void lu_setuserbirth(String userbirth) {
        // Encrypts before storing, so lu_getuserbirth hands back the original input.
        m_userbirth = NewSeedKisa.encrypt(userbirth);
    }
    public void lu_setmembertp(String membertp) {
    }

    public String lu_getmembertp() {
        return NewSeedKisa.decrypt(m_membertp);
    }

    public void lu_setinvestortp(String investortp) {
    }

    public String lu_getinvestortp() {
        return NewSeedKisa.decrypt(m_investortp);
    }

    public String lu_getmemberName() {
        return NewSeedKisa.decrypt(m_memberName);
    }

    public void lu_setmemberName(String memberName) {
        m_memberName = NewSeedKisa.encrypt(memberName);
    }

    public void lu_settoday(String today) {
    }

    public String lu_gettoday() {
        return NewSeedKisa.decrypt(m_today);
    }

    public void lu_sethpNumber(String strHpNumber) {
        m_hpNumber = NewSeedKisa.encrypt(strHpNumber);
    }

    public String lu_gethpNumber() {
        return NewSeedKisa.decrypt(m_hpNumber);
    }

    public void lu_setotpRegType(String otpRegType) {
    }

    public String lu_getotpRegType() {
        return NewSeedKisa.decrypt(m_otpRegType);
    }

    public void lu_setmobileCertiUseYn(String mobileCertiUseYn) {
    }
    public String lu_getmobileCertiUseYn() {
        return NewSeedKisa.decrypt(m_mobileCertiUseYn);
    }

    public void lu_setmemberNickname(String memberNickname) {
        m_memberNickname = NewSeedKisa.encrypt(memberNickname);
    }

    public String lu_getmemberNickname() {
        return NewSeedKisa.decrypt(m_memberNickname);
    }

    public void lu_setloginDatetime(String strDate) {
    }

    public String lu_getloginDatetime() {
        return NewSeedKisa.decrypt(m_loginDatetime);
    }

    public void lu_setmemberPointGradeTp(String strDate) {
    }

    public String lu_getmemberPointGradeTp() {
        return NewSeedKisa.decrypt(m_memberPointGradeTp);
    }
    public void lu_setlastloginDttm(String strDate) {
    }

    public String lu_getlastloginDttm() {
        return NewSeedKisa.decrypt(m_lastloginDttm);
    }

    public void lu_setfirstYn(String strFirstYn) {
        m_firstYn = NewSeedKisa.encrypt(strFirstYn);
    }
    public String lu_getfirstYn() {
        return NewSeedKisa.decrypt(m_firstYn);
    }

    public void lu_setlastloginChannelTp(String strDate) {
    }
    public String lu_getlastloginChannelTp() {
        return NewSeedKisa.decrypt(m_lastloginChannelTp);
    }

    public void lu_setpersonalInfoCollectAgrmYn(String strYn) {
        m_personalInfoCollectAgrmYn = NewSeedKisa.encrypt(strYn);
    }
    public String lu_getpersonalInfoCollectAgrmYn() {
        return NewSeedKisa.decrypt(m_personalInfoCollectAgrmYn);
    }

    public void lu_setprincipalInfoPopYn(String strYn) {
        m_principalInfoPopYn = NewSeedKisa.encrypt(strYn);
    }
    public String lu_getprincipalInfoPopYn() {
        return NewSeedKisa.decrypt(m_principalInfoPopYn);
    }

    public String lu_getfatcaInfoPopYn() {
        return NewSeedKisa.decrypt(m_fatcaInfoPopYn);
    }

    public String lu_geteddInfoRegYn() {
        return NewSeedKisa.decrypt(m_eddInfoRegYn);
    }

	public void lu_setMacAddress(String macAddress) {
	}

	/**
	 * MAC주소 Get
	 * @return 스트링형태의 macAddress
	 */
	public String lu_getMacAddress() {
		// Runs a live Wi-Fi lookup; m_macaddress is not consulted.
		return getMacAddress();
    }

	public void lu_setIpAddress(String ipAddress) {
	}

	/**
	 * IP주소 Get
	 * @return 스트링형태의 ipAddress
	 */
	public String lu_getIpAddress() {
		// Reads the current network interfaces; m_privateip is not consulted.
		return getLocalIpAddress();
    }

	/**
	 * 루프백이 아닌 첫 IPv4 주소를 ':' 없이 돌려준다.
	 *
	 * @return IPv4 주소, 없으면 null
	 */
	private String getLocalIpAddress() {
		try {
			// Walks the interfaces and their addresses in enumeration order and returns at the
			// first non-loopback IPv4 address, so on a device with several interfaces the first
			// one listed wins.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						boolean isIPv4 = inetAddress instanceof Inet4Address;
						if (isIPv4)
							return inetAddress.getHostAddress().toString().replaceAll(":", "");
					}
				}
			}
		} catch (SocketException ex) {
		}
		// Reached when no interface has a non-loopback IPv4 address or the enumeration threw a
		// SocketException.
		return null;
	}

	/**
	 * Wi-Fi MAC 주소를 ':' 없이 돌려준다.
	 *
	 * @return MAC 주소, 없으면 빈 문자열
	 */
	private String getMacAddress() {

		String result = "";
		// Uses the shared instance's context; if setContext was never called, getContext returns
		// null and this call throws.
		WifiManager wifiMan = (WifiManager) sharedService().getContext().getSystemService(
				Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiMan.getConnectionInfo();

		result = wifiInfo.getMacAddress();

		// Null or blank answers become empty; otherwise colons are removed, so aa:bb:cc:dd:ee:ff
		// becomes aabbccddeeff.
		if (result != null && result.trim().length() > 0) {
			result = result.replace(":", "");
		} else {
			result = "";
		}

		return result;
	}


	public String getLocalIpAddress(int ipStrType) {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
					.hasMoreElements(); ) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						// Unlike the private overload, colons are kept, so IPv6 text keeps its
						// usual form; an unknown ipStrType matches no case, and every address is
						// skipped.
						switch (ipStrType) {
							case INET4ADDRESS:
								if (inetAddress instanceof Inet4Address) {
									return inetAddress.getHostAddress().toString();
								}
								break;
							case INET6ADDRESS:
								if (inetAddress instanceof Inet6Address) {
									return inetAddress.getHostAddress().toString();
								}
								break;
						}
					}
				}
			}
		} catch (SocketException ex) {
		}
		// No match, an unknown selector or a SocketException all end here.
		return null;
	}



}

/* End of file */
