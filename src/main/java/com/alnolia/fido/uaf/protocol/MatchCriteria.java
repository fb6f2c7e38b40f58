/*
 * Holds the filters a server can place on authenticators and tests candidate authenticator
 * properties against them. List filters such as AAIDs, vendor IDs, key IDs, algorithms, assertion
 * schemes and attestation types are filled by setters that append to lists created on first use.
 * Bit-flag and version filters are single boxed values. Each matches method compares one property
 * with one field and expects that field to be set first. toJSON and fromJSON move the whole object
 * through the shared Gson instance in Util.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.util.Util;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;

public class MatchCriteria implements UAFObject {
	private ArrayList<String> aaid;
	private ArrayList<String> assertionSchemes;
	private ArrayList<Short> attestationTypes;
	private Short keyProtection;
	private ArrayList<String> keyIDs;
	private Long userVerification;
	private Short matcherProtection;
	private Long attachmentHint;
	private Short tcDisplay;
	private ArrayList<String> vendorID;
	private ArrayList<Short> authenticationAlgorithms;
	
	private Extension[] exts;
	private Short authenticatorVersion;

	/**
	 * Reports only whether an AAID list exists; the other fields play no part, and an empty list
	 * still counts.
	 */
	public boolean validCheck() {
		if (aaid != null )
			return true;
		else
			return false;
	}

	/**
	 * Case-insensitive linear search over the stored AAIDs; the list must already be set, which
	 * validCheck reports.
	 */
	public boolean matchesAAID(String aaid) {
		for (int i=0; i<this.aaid.size(); i++) {
			if (this.aaid.get(i).equalsIgnoreCase(aaid)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Only the first four characters of the argument are compared, case-insensitively, with the
	 * stored entries, which setVendorID also cuts to four characters, so the argument needs at
	 * least four; e.g. a stored "AB12" matches "ab12-XYZ".
	 */
	public boolean matchesVendorID(String vendorID) {
		String vendorIDPrefix = vendorID.substring(0, 4);
		for (int i=0; i<this.vendorID.size(); i++) {
			if (this.vendorID.get(i).equalsIgnoreCase(vendorIDPrefix)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the given key IDs that also appear in the stored list, in stored-list order, so a
	 * value passed twice comes back twice. Null input and no overlap both give null, never an
	 * empty array; the stored list must be set.
	 */
	public String[] matchesKeyIDs(String[] keyIDs) {
		if (keyIDs == null) {
			return null;
		} else {
			ArrayList<String> ret = new ArrayList<String>();
			for (int i=0, n=this.keyIDs.size(); i<n; i++) {
				for (int j=0, m=keyIDs.length; j<m; j++) {
					if (this.keyIDs.get(i).equals(keyIDs[j])) {
						ret.add(keyIDs[j]);
					}
				}
			}
			if (ret.size() == 0) {
				return null;
			} else {
				return ret.toArray(new String[ret.size()]);
			}
		}
	}

	/**
	 * Equal values always match. Otherwise, if either side has bit 0x400, the result is false;
	 * without it any shared flag is enough, e.g. 0x2 against a stored 0x6 gives 0x2 and matches.
	 * The stored value is unboxed, so it must be set.
	 */
	public boolean matchesUserVerification(long uv) {
		if (userVerification == uv) {
			return true;
		} else if (!((uv & 0x400L) == 0) || !((userVerification & 0x400L) == 0)) {
			// 0x400 (match all) only matches an identical value
			return false;
		} else {
			return !((uv & userVerification) == 0);
		}
	}
	
	/**
	 * Matches only when the AND of the two masks leaves exactly one of the bits 1 to 16: stored
	 * 0x6 with 0x2 gives 2 and matches, but stored 0x6 with 0x6 gives 6 and does not. The stored
	 * value must be set.
	 */
	public boolean matchesKeyProtection(long kp) {
		int res = (int) (kp & keyProtection);
		
		if (res == 1 ||
			res == 2 ||
		    res == 4 ||
		    res == 8 ||
		    res == 16) {
			return true;
		}
		return false;
	}

	/**
	 * Same single-bit rule as matchesKeyProtection, limited to bits 1, 2 and 4.
	 */
	public boolean matchesMatcherProtection(long mp) {
		int res = (int) (mp & matcherProtection);
		
		if (res == 1 ||
			res == 2 ||
			res == 4)
			return true;
		else
			return false;
	}

	/**
	 * Same single-bit rule over bits 1 through 256; the long AND is cast to int before the test.
	 */
	public boolean matchesAttachmentHint(long ah) {
		int res = (int) (ah & attachmentHint);
		
		if (res == 1 ||
			res == 2 ||
			res == 4 ||
			res == 8 ||
			res == 16 ||
			res == 32 ||
			res == 64 ||
			res == 128 ||
			res == 256
         )
			return true;
		else
			return false;
	}

	/**
	 * Same single-bit rule over bits 1 through 16; both short operands are widened to int before
	 * the AND.
	 */
	public boolean matchesTCDisplay(short td) {
		int res = td & tcDisplay;
		
		if (res == 1 ||
			res == 2 ||
			res == 4 ||
			res == 8 ||
			res == 16)
			return true;
		else
			return false;
	}

	/**
	 * Each stored Short is unboxed before ==, so values are compared rather than object
	 * references.
	 */
	public boolean matchesAuththencationAlgorithms(short alg) {
		for (int i=0; i<authenticationAlgorithms.size(); i++) {
			if (authenticationAlgorithms.get(i) == alg) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Exact, case-sensitive search; the list must be set.
	 */
	public boolean matchesAssertionSchemes(String as) {
		for (int i=0; i<assertionSchemes.size(); i++) {
			if (assertionSchemes.get(i).equals(as)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True when any one of the given types passes matchesAttestationType; an empty array gives
	 * false.
	 */
	public boolean matchesAttestationTypes(Short[] attestationTypes) {
		for (int i=0; i<attestationTypes.length; i++) {
			if (matchesAttestationType(attestationTypes[i]))
				return true;
		}
		return false;
	}

	/**
	 * Works on an array copy of the stored list, and a missing list gives false. Each stored type
	 * is ANDed with the argument and must equal one of the two codes: 0x3E07 & 0x3E07 matches,
	 * while 0x3E07 & 0x3E08 gives 0x3E00 and does not.
	 */
	public boolean matchesAttestationType(short at) {
		Short[] realAt = getAttestationTypes();
		if (realAt == null) return false;
		for (int i=0; i<realAt.length; i++) {
			int res = realAt[i] & at;
			// basic full (0x3E07) or basic surrogate (0x3E08)
			if (res == 15879 ||
				res == 15880 )
			return true;
		}
		return false;
	}

	/**
	 * Matches when the stored version is at most av, so a stored 2 accepts 2 or 3 but not 1; the
	 * stored value must be set.
	 */
	public boolean matchesAuthenticatorVersion(short av) {
		if (authenticatorVersion <= av)
			return true;
		else
			return false;
	}

	/**
	 * Appends to any AAIDs already present rather than replacing them.
	 */
	public void setAAIDs(String[] aaid) {
		if (this.aaid == null)
			this.aaid = new ArrayList<String>();
		for (int i=0; i<aaid.length; i++) {
			this.aaid.add(aaid[i]);
		}
	}

	public void addAAID(String aaid) {
		if (this.aaid == null)
			this.aaid = new ArrayList<String>();
		this.aaid.add(aaid);
	}

	/**
	 * Returns a new array copy, or null without a list; getAAIDList hands out the live list.
	 */
	public String[] getAAIDs() {
		if (aaid != null)
			return aaid.toArray(new String[aaid.size()]);
		else 
			return null;
	}
	
	public ArrayList<String> getAAIDList() {
		return aaid;
	}
	
	public String[] getVendorID() {
		if (vendorID != null)
			return vendorID.toArray(new String[vendorID.size()]);
		else
			return null;
	}
	
	public ArrayList<String> getVendorIDList() {
		return vendorID;
	}

	/**
	 * Keeps only the first four characters, and each call adds another entry.
	 */
	public void setVendorID(String vendorID) {
		if (this.vendorID == null) {
			this.vendorID = new ArrayList<String>();			
		} 		
		String vendorIDPrefix = vendorID.substring(0, 4);
		this.vendorID.add(vendorIDPrefix);
	}
	
	public void setExtension(Extension[] exts) {
		this.exts = exts;
	}
	
	public Short getKeyProtection() {
		return keyProtection;
	}
	
	public Extension[] getExtensions() {
		return exts;
	}

	public String[] getKeyIDs() {
		if (keyIDs != null) {
			return keyIDs.toArray(new String[keyIDs.size()]);
		} else {
			return null;
		}
	}

	public ArrayList<String> getKeyIDList() {
		return keyIDs;
	}

	public void addKeyID(String keyID) {
		if (keyIDs == null) {
			keyIDs = new ArrayList<String>();
		}
		keyIDs.add(keyID);
	}

	/**
	 * Null input is ignored. The list is created only for a non-empty array, and values are
	 * appended to any existing entries.
	 */
	public void setKeyIDs(String[] keyIDs) {
		if (keyIDs == null) {
			return;
		} 
		
		if (this.keyIDs == null && keyIDs.length >0) {
			this.keyIDs = new ArrayList<String>();
		}
		
		for (int i=0; i<keyIDs.length; i++) {
			this.keyIDs.add(keyIDs[i]);
		}
	}
	
	public Long getUserVerification() {
		return userVerification;
	}

	public void setUserVerification(long userVerification) {
		this.userVerification = userVerification;
	}

	public Short getMatcherProtection() {
		return matcherProtection;
	}

	public void setMatcherProtection(short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}

	public Long getAttachmentHint() {
		return attachmentHint;
	}

	public void setAttachmentHint(long attachmentHint) {
		this.attachmentHint = attachmentHint;
	}

	public Short getTcDisplay() {
		return tcDisplay;
	}

	public void setTcDisplay(short tcDisplay) {
		this.tcDisplay = tcDisplay;
	}

	public Short[] getAuthenticationAlgorithms() {
		if (authenticationAlgorithms != null)
			return authenticationAlgorithms.toArray(new Short[authenticationAlgorithms.size()]);
		else
			return null;
	}

	public ArrayList<Short> getAuthenticationAlgorithmList() {
		return authenticationAlgorithms;
	}
	
	/**
	 * Appends like setAAIDs; the assertion scheme and attestation type setters follow the same
	 * pattern.
	 */
	public void setAuthenticationAlgorithms(Short[] authenticationAlgorithms) {
		if (this.authenticationAlgorithms == null) {
			this.authenticationAlgorithms = new ArrayList<Short>();
		}
		for (int i=0; i<authenticationAlgorithms.length; i++) {
			this.authenticationAlgorithms.add(authenticationAlgorithms[i]);
		}
	}

	public String[] getAssertionSchemes() {
		if (assertionSchemes != null)
			return assertionSchemes.toArray(new String[assertionSchemes.size()]);
		else 
			return null;
	}
	
	public ArrayList<String> getAssertionSchemeList() {
		return assertionSchemes;
	}

	public void setAssertionSchemes(String[] assertionSchemes) {
		if (this.assertionSchemes == null)
			this.assertionSchemes = new ArrayList<String>();
		for (int i=0; i<assertionSchemes.length; i++) {
			this.assertionSchemes.add(assertionSchemes[i]);
		}
	}

	public Short[] getAttestationTypes() {
		if (attestationTypes != null)
			return attestationTypes.toArray(new Short[attestationTypes.size()]);
		else 
			return null;
	}
	
	public ArrayList<Short> getAttestationTypeList() {
		return attestationTypes;
	}

	public void setAttestationTypes(Short[] attestationTypes) {
		if (this.attestationTypes == null) 
			this.attestationTypes = new ArrayList<Short>();
		for (int i=0; i<attestationTypes.length; i++) {
			this.attestationTypes.add(attestationTypes[i]);
		}
	}
	
	public Short getAuthenticatorVersion() {
		return authenticatorVersion;
	}

	public void setAuthenticatorVersion(short authenticatorVersion) {
		this.authenticatorVersion = authenticatorVersion;
	}

	public void setKeyProtection(short keyProtection) {
		this.keyProtection = keyProtection;
	}
	
	@Override
	public String toJSON() {
		return Util.gson.toJson(this);
	}

	/**
	 * Parses into a separate instance and takes over its lists and fields by reference; malformed
	 * JSON becomes InvalidException(-13).
	 */
	@Override
	public void fromJSON(String json) throws InvalidException {
		MatchCriteria mc;
		try {
			mc = Util.gson.fromJson(json, MatchCriteria.class);
		} catch (JsonSyntaxException e) {
			throw new InvalidException(-13);
		}
		this.aaid = mc.getAAIDList();
		this.vendorID = mc.getVendorIDList();
		this.keyIDs = mc.getKeyIDList();
		this.userVerification = mc.getUserVerification();
		this.keyProtection = mc.getKeyProtection();
		this.matcherProtection = mc.getMatcherProtection();
		this.attachmentHint = mc.getAttachmentHint();
		this.tcDisplay = mc.getTcDisplay();
		this.authenticationAlgorithms = mc.getAuthenticationAlgorithmList();
		this.assertionSchemes = mc.getAssertionSchemeList();
		this.attestationTypes = mc.getAttestationTypeList();
		this.authenticatorVersion = mc.getAuthenticatorVersion();
		this.exts = mc.getExtensions();
	}

	@Override
	public void validate() throws InvalidException {
	}

}
