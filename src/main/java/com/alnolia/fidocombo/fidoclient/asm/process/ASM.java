/*
 * Keeps per-session ASM state: the authenticators reported by the ASM, a parallel vector of
 * registration arrays that shares their indices, the authenticators chosen so far, and the ASM
 * intent. Callers must call setAuthenticatorInfos, then initAppRegistration, before
 * setAppRegistration, because Vector.set only accepts indices below the current size. Lookups
 * match AAIDs case-insensitively, and clear empties every list, so the same order is needed again
 * after it.
 */
package com.alnolia.fidocombo.fidoclient.asm.process;

import android.content.Intent;

import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fidocombo.fidoclient.asm.reg.AppRegistration;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.Vector;

/**
 * 이 클래스는 ASM 결과를 전달받을 수 있는 클래스입니다.
 */
public class ASM {
	public ASM(){
		this.authinfolist = new Vector<AuthenticatorInfo>();
		this.selectedlist = new Vector<AuthenticatorInfo>();
		reginfolist = new Vector<AppRegistration[]>();
	}
	
	/**
	 * Returns true if any authenticator with this AAID has at least one registration at the same
	 * index in reginfolist. The loop keeps scanning after a match and needs reginfolist to be at
	 * least as long as authinfolist.
	 */
	public boolean isLoadedAppRegistrations(String aaid) {

		boolean b_exist = false;

		for (int i = 0; i < authinfolist.size(); i++) {
			AuthenticatorInfo info = authinfolist.get(i);
			String aaid2 = info.getAAID();

			if (aaid2.equalsIgnoreCase(aaid)) {
				AppRegistration[] apps = reginfolist.get(i);
				if (apps.length > 0) {
					b_exist = true;
				}
			}
		}

		return b_exist;
	}
	

	
	/**
	 * Returns -1 when no AAID matches. The loop does not stop early, so with several matches the
	 * last one wins; for example, matches at positions 0 and 2 return the index of the
	 * authenticator at 2.
	 */
	public Short getAuthenticatorIndexByAAID(String aaid) {

		Short s = (short) -1;

		for (int i = 0; i < authinfolist.size(); i++) {
			AuthenticatorInfo info = authinfolist.get(i);
			String aaid2 = info.getAAID();

			if (aaid2.equalsIgnoreCase(aaid)) {
				s = info.getAuthenticatorIndex();
			}
		}

		return s;
	}
	
	private Intent asmIntent;
	public Intent getAsmIntent() {
		return asmIntent;
	}
	public void setAsmIntent(Intent asmIntent) {
		this.asmIntent = asmIntent;
	}

	private Vector<AuthenticatorInfo> authinfolist;
	/**
	 * Appends rather than replaces, so a second call adds duplicates, and the indices for
	 * reginfolist follow the combined order.
	 */
	public void setAuthenticatorInfos(AuthenticatorInfo[] infoarray) {
		for(AuthenticatorInfo info : infoarray){
			this.authinfolist.add(info);
		}
	}
	/**
	 * ASM에서 등록된 인증장치 중 aaid를 발견하면 true 아니면 false를 반환합니다.
	 * @param aaid : 인증장치의 aaid
	 * @return
	 */
	public boolean hasAAID(String aaid) {
		for(AuthenticatorInfo info : this.authinfolist){
			if(info.getAAID().equalsIgnoreCase(aaid)){
				return true;
			}
		}
			
		return false;
		
	}
	/**
	 * Returns the live Vector itself, so changes by callers affect this object.
	 */
	public Vector<AuthenticatorInfo> getAuthenticatorInfos() {
		return authinfolist;
	}
	/**
	 *  servicerequest를 처리하는 과정에서 읽어진 reginfo정보입니다. index는 authenticator의 index와 맞아야 합니다. 
	 */
	private Vector<AppRegistration[]> reginfolist;
	public Vector<AppRegistration[]> getAppRegistrations() {
		return reginfolist;
	}
	/**
	 * Vector.get throws ArrayIndexOutOfBoundsException when idx is not below the size set by
	 * initAppRegistration.
	 */
	public AppRegistration[] getAppRegistration(int idx){
		StringBuilder builder = new StringBuilder("");
		builder.append(this.toString());
		builder.append(" reginfolist.get : [").append(idx).append("] = ").append(reginfolist.get(idx));
		builder.append(" reginfolist instance is ").append(this.reginfolist.toString());
		CustomLog.logTagged(ASM.class, builder.toString());
		return reginfolist.get(idx);
	}
	/**
	 * AppRegistration 정보를 초기화합니다.
	 */
	public void initAppRegistration(){
		// setSize pads with nulls or truncates; with three authenticators, indices 0 to 2 hold
		// null until setAppRegistration fills them.
		reginfolist.setSize(authinfolist.size());
	}
	public void setAppRegistration(int idx, AppRegistration[] appRegistrations) {
		StringBuilder builder = new StringBuilder("");
		builder.append(this.toString());
		builder.append(" reginfolist.add : [").append(idx).append("] = ").append(appRegistrations);
		builder.append(" reginfolist instance is ").append(this.reginfolist.toString());
		CustomLog.logTagged(ASM.class, builder.toString());
		reginfolist.set(idx,appRegistrations);
	}

	private Vector<AuthenticatorInfo> selectedlist;
	public void addSelectedAuthenticator(AuthenticatorInfo info) {
		selectedlist.add(info);
	}

	/**
	 * After this all vectors have size 0, so initAppRegistration must run again once new
	 * authenticator infos are added.
	 */
	public void clear(){
		asmIntent = null;
		authinfolist.clear();
		selectedlist.clear();
		reginfolist.clear();
	}

	
}
