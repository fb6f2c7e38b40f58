/*
 * Keeps one process-wide, static registry of ASM entries that the FIDO client uses to find
 * authenticators. init starts a fresh list and has ASMRequester send GetInfo requests, and addASM
 * stores each reply at the slot its request code maps to. The lookups then flatten every ASM's
 * AuthenticatorInfo list or filter it by app ID, attaching the key IDs of matching app
 * registrations, and can pick the ASM that holds a given AAID as selectedASM. All state is static
 * and shared by every caller, and init must run before any method that walks asmlist, because the
 * list is null until then.
 */
package com.alnolia.fidocombo.fidoclient.asm.process;

import android.app.Activity;
import android.content.Intent;

import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fidocombo.fidoclient.asm.message.RequestCode;
import com.alnolia.fidocombo.fidoclient.asm.reg.AppRegistration;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.Vector;

public class ASMManager {
	/**
	 * These counters are package-visible, so other classes in this package can move them; in this
	 * class they are only compared by isInitialized and isGetAppRegistration and zeroed by clear.
	 */
	static int availableASMCount = 0 ;
	static int authenticatorCount = 0 ;
	static int currentASMCount = 0;
	static ASM selectedASM ;
	static int availableAppRegisterCount =0 ;
	static int currentAppRegisterCount =0 ;
	/**
	 * Set to true by init; clear does not reset it.
	 */
	public static boolean checkedASM ;
	
	/**
	 * Null until init; slots are filled by addASM in the order that request codes dictate.
	 */
	private static Vector<ASM> asmlist ;
	
	
	/**
	 * Returns the first ASM in list order whose hasAAID accepts the info's AAID, or null if none
	 * does.
	 */
	public static ASM  getASMByAuthenticatorInfo(AuthenticatorInfo info){
		for ( ASM itr : asmlist ){
			if ( itr.hasAAID(info.getAAID()) ){
				return itr ;
			}
		}
		return null  ;
	}
	
	public static ASM getASMByAAID(String aaid ){
		CustomLog.p(ASMManager.class, "getASMByAAID in..");
		for (  ASM itr : asmlist ){
			if ( itr.hasAAID(aaid)){
				CustomLog.p(ASMManager.class, "matching aaid : " + aaid);
				CustomLog.i(ASMManager.class, "matching aaid : " + aaid);
				return itr ;
			}
		}
		CustomLog.p(ASMManager.class, "not matched : " + aaid);
		CustomLog.i(ASMManager.class, "not matched : " + aaid);
		return null ;
	}
	
	public static boolean isInitialized(){
		CustomLog.p(ASMManager.class, "currentASMCount : " + currentASMCount + " , availableASMCount : " + availableASMCount);
		// True once the current count reaches the available count, so right after clear, with both
		// at zero, this already reports true.
		return ( currentASMCount >= availableASMCount );
	}
	
	public static boolean isGetAppRegistration(){
		CustomLog.p(ASMManager.class, "currentAppRegisterCount : " + currentAppRegisterCount + " , availableAppRegisterCount : " + availableAppRegisterCount);
		// Same comparison as isInitialized, for the app-registration counters.
		return ( currentAppRegisterCount >= availableAppRegisterCount );
	}
	
	public static boolean isempty(){
		return (asmlist.size() == 0);
	}
	
	public static void selectASM(int location){
		// An index of -1 or asmlist.size() is ignored and the previous selection stays as it was.
		if ( location >= 0 && location < asmlist.size() ){
			selectedASM = asmlist.get(location);
		}
	}
	
	public static Vector<ASM> getASMList(){
		return asmlist ;
	}
	
	public static void init(Activity activity){
		asmlist = new Vector<>();
		checkedASM = true ;
		ASMRequester.sendGetInfoToASM(activity);
	}
	
	/**
	 * Vector.add(index, e) requires 0 <= index <= size: a reply mapping to index 2 while the list
	 * holds one entry throws ArrayIndexOutOfBoundsException, and inserting at an occupied index
	 * shifts the later entries up by one.
	 */
	public static void addASM(int reqcode  , Intent intent){
		// request codes are offset by 0x8000000 from the list index
		int  index = reqcode - RequestCode.ASMGetInfoReqCode;
		
		ASM asm = new ASM();
		asm.setAsmIntent(intent);
		CustomLog.p(ASMManager.class, "addASM reqcode(index) = " + index );
		asmlist.add(index, asm);
	}
	
	/**
	 * Makes two passes, first summing the list sizes and then copying, so ASMs holding 2 and 1
	 * infos give an array of 3 in list order.
	 */
	public static AuthenticatorInfo[] getAuthenticatorInfos() {
		int cnt = 0 ;
		for ( ASM asm : asmlist ){
			cnt += asm.getAuthenticatorInfos().size();
			CustomLog.p(ASMManager.class, "auth info size : " + asm.getAuthenticatorInfos().size());
		}
		AuthenticatorInfo[] infos = new AuthenticatorInfo[cnt];
		cnt = 0 ;
		for ( ASM asm : asmlist ){
			for ( AuthenticatorInfo info : asm.getAuthenticatorInfos() ){
				infos[cnt] = info ;
				++cnt ;
			}
		}
		for ( int i = 0 ; i < cnt ; ++i ){
			String aaid = infos[i].getAAID();
			CustomLog.p(ASMManager.class, "authinfo's AAID := " + aaid);
		}
		return infos;
	}
	
	/**
	 * Returns every info, not just matches; only infos with a registration whose app ID equals
	 * appID, ignoring case, get key IDs attached.
	 */
	public static AuthenticatorInfo[] getAuthenticatorInfosReg(String appID) {

		int cnt = 0 ;
		for ( ASM asm : asmlist ){
			cnt += asm.getAuthenticatorInfos().size();
			CustomLog.p(ASMManager.class, "auth info size : " + asm.getAuthenticatorInfos().size());
		}
		AuthenticatorInfo[] infos = new AuthenticatorInfo[cnt];
		cnt = 0 ;
		int cnt2 = 0;
		int i = 0 ;
		for ( ASM asm : asmlist ){
			i = 0;
			cnt2=0;
			for ( AuthenticatorInfo info : asm.getAuthenticatorInfos() ){
				infos[cnt] = info ;
				String aaid = infos[cnt].getAAID();
				CustomLog.p(ASMManager.class, "i [Line 135] := " + (cnt + 1 ) + " AAID : " + aaid);

				// i counts within this ASM's own info list, so registrations are looked up by
				// per-ASM position: a second ASM's first info uses getAppRegistration(0) even
				// though it sits at infos[2]. If several registrations match, the last one's key
				// IDs win.
				if( asm.getAppRegistration(i) != null ) {
					for ( AppRegistration appReg : asm.getAppRegistration(i) ) {
		                if ( appReg.getAppID().equalsIgnoreCase(appID) ) {
		                	CustomLog.p(ASMManager.class, "match point...");
		                	infos[cnt].setKeyID(appReg.getKeyIDs());
		                	CustomLog.p(ASMManager.class, "m [Line 142] := " + cnt + (cnt+1));
		                }
					}
					cnt2 ++;
				}
				i++;
				cnt ++ ;
			}
		}
		
		// Only logs the result and does not change it.
		for ( int idx = 0 ; idx < cnt ; ++idx ){
			AuthenticatorInfo info = infos[idx];
			CustomLog.p(ASMManager.class, "authinfo's length[Line 153] := " + cnt);
			String aaid = info.getAAID();
			CustomLog.p(ASMManager.class, "authinfo's AAID [Line 154]:= " + aaid);
			if(info.getKeyID() != null) {
				int keyIDlength = info.getKeyID().length;
				CustomLog.p(ASMManager.class, "authinfo's getKeyID length [Line 156] := " + keyIDlength);
			}
		}        		
		return infos;
	}
	
	/**
	 * Counts matches first, then fills an array of exactly that size; it returns null when nothing
	 * matches. An info appears once per matching registration, so it can repeat in the result.
	 */
	public static AuthenticatorInfo[] getAuthenticatorInfos(String appId) {
		CustomLog.p(ASMManager.class,"appid : " + appId);
		int cnt = 0 ;
		for ( ASM asm : asmlist ){
			if ( asm == null ) {
				continue ;
			}
			Vector<AuthenticatorInfo> infos = asm.getAuthenticatorInfos();
			int sz = infos.size();
			CustomLog.p(ASMManager.class, "authinfos.size() = " + sz);
			for ( int i = 0 ; i < infos.size() ; ++i ){
				CustomLog.p(ASMManager.class, "asm.getAppRegistration("+i+")= " + asm.getAppRegistration(i));
				if ( asm.getAppRegistration(i) == null ) continue ; 
				for ( AppRegistration appReg : asm.getAppRegistration(i) ){
					CustomLog.p(ASMManager.class, "appReg.getAppID : " + appReg.getAppID() );
					if ( appReg.getAppID().equalsIgnoreCase(appId)){
						CustomLog.p(ASMManager.class, "match point...");
						++cnt ;
					}
				}
			}
		}
		AuthenticatorInfo[] infos= null ;
		if ( cnt > 0 ){
			infos = new AuthenticatorInfo[cnt] ;
			int idx = 0 ;
			for ( ASM asm : asmlist ){
				if ( asm == null ) continue ;
				Vector<AuthenticatorInfo> authinfos = asm.getAuthenticatorInfos();
				for ( int i = 0 ; i < authinfos.size() ; ++i ){
					if ( asm.getAppRegistration(i) == null ) continue ;
					for ( AppRegistration appReg : asm.getAppRegistration(i) ){
						
						if ( appReg.getAppID().equalsIgnoreCase( appId  )){
							CustomLog.p(ASMManager.class,"authinfo assign.. : " + authinfos.get(i).getAAID() + " " + appReg.getKeyIDs());
							
							// The key IDs are set on the object held in the ASM's vector, and that
							// same object is placed in the result.
							authinfos.get(i).setKeyID(appReg.getKeyIDs());
							
							infos[idx] = authinfos.get(i);
							++idx ;
						}
					}
				}
			}
			return  infos  ;
		}
		return infos ;
	}

	/**
	 * Uses the same filter as getAuthenticatorInfos(String) but gathers into a Vector, so no match
	 * yields an empty array rather than null.
	 */
	public static AuthenticatorInfo[] selectAuthenticatorInfos(String appId) {
		CustomLog.p(ASMManager.class,"appid : " + appId);
		Vector<AuthenticatorInfo> authList = new Vector<AuthenticatorInfo>();
		
		for ( ASM asm : asmlist ){
			if ( asm == null ) {
				continue ;
			}
			Vector<AuthenticatorInfo> infos = asm.getAuthenticatorInfos();
			
			for ( int i = 0 ; i < infos.size() ; ++i ){
				CustomLog.p(ASMManager.class, "selected authenticator  : " + i);
				if ( asm.getAppRegistration(i) == null ) continue ; 
				for ( AppRegistration appReg : asm.getAppRegistration(i) ){
					CustomLog.p(ASMManager.class, "Compare AppID : " + appReg.getAppID() );
					if ( appReg.getAppID().equalsIgnoreCase(appId)){
						CustomLog.p(ASMManager.class, "=======authinfo assign..========");
						
						CustomLog.p(ASMManager.class, "KeyID length : " + appReg.getKeyIDs().length);
						for(int j =0;j<appReg.getKeyIDs().length;j++) {
							CustomLog.p(ASMManager.class, "KeyID Value [" + j + "] : " + appReg.getKeyIDs()[j]);
						}
						
						infos.get(i).setKeyID(appReg.getKeyIDs());
						authList.add(infos.get(i));
						CustomLog.p(ASMManager.class, "=============================");
					}else {
						CustomLog.p(ASMManager.class, "Rest KeyID Value : " + appReg.getKeyIDs()[0]);
					}
				}
			}
		}
		AuthenticatorInfo[] authinfoArray = new AuthenticatorInfo[authList.size()];
		return authList.toArray(authinfoArray) ;
	}

	/**
	 * selectedASM is overwritten even with null when no ASM holds the info's AAID.
	 */
	public static ASM selectASMByAuthenticatorInfo(AuthenticatorInfo info){
		ASM asm = getASMByAuthenticatorInfo(info);
		selectedASM = asm ;
		return  selectedASM ;
	}
	
	
	public static void clear(){
		CustomLog.p(ASMManager.class, "clear called...");
		availableAppRegisterCount = 0 ;
		availableASMCount = 0 ;
		authenticatorCount = 0 ;
		currentAppRegisterCount  = 0;
		currentASMCount = 0 ;
		
		selectedASM = null ;
		
		// The null check lets clear run before init; the entries stay in the list, and each one is
		// only cleared.
		if ( asmlist != null ){
			for ( ASM itr : asmlist){
				itr.clear();
			}
		}
		ASMRequester.clear();
		ASMResponder.clear();
	}
	
}
