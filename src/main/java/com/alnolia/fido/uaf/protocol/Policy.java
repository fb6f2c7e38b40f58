/*
 * Holds an authenticator policy and selects which authenticators it allows. The policy is a list
 * of accepted rows of MatchCriteria plus an optional disallowed list. findMatches first drops
 * every authenticator that any disallowed entry fully matches through isDisallowed. It then checks
 * each accepted row in order with findmatch, which tests criteria through matches. The fields
 * matchedMulti and selectedTemp carry state between those calls, and findMatches resets both
 * before each run.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.util.Util;

import java.util.ArrayList;

public class Policy implements UAFObject{
	
	/**
	 * Appends one whole row of criteria as a new accepted alternative.
	 */
	public void addAcceptedPolicy(ArrayList<MatchCriteria> m){
		accepted.add(m);
	}
	public void removeAcceptedPolicy(AuthCriteria ac){
		
		accepted.remove(ac);
	}
	/**
	 * Out-of-range idx throws IndexOutOfBoundsException from the ArrayList.
	 */
	public ArrayList<MatchCriteria> getAcceptedPolicy(int idx){
		
		return (ArrayList<MatchCriteria>) accepted.get(idx);
	}
	public void addDisallowedCriteria(MatchCriteria m){
		// A null disallowed list means nothing is disallowed, so the list is only created on the
		// first add.
		if(disallowed == null){disallowed = new ArrayList<MatchCriteria>();}
		
		disallowed.add(m);
		}
	
	public ArrayList<MatchCriteria> getDisallowed()
	{
		return this.disallowed;
	}
	/**
	 * Replaces all accepted rows, unlike the array overload, which appends.
	 */
	public void setAccepted(ArrayList<ArrayList<MatchCriteria>> accepted){
		this.accepted = accepted;
	}
	public void setDisallowed(ArrayList<MatchCriteria> disallowed)
	{
		this.disallowed= disallowed;
	}
	
	/**
	 * Appends each inner array as a new row after any rows already present, so calling it twice
	 * accumulates rows.
	 */
	public void setAccepted(MatchCriteria[][] matchCriteriaAccepted) {
		
		for(int i =0;i<matchCriteriaAccepted.length;i++){
			ArrayList<MatchCriteria> list = new ArrayList<MatchCriteria>();
			for(int j=0;j<matchCriteriaAccepted[i].length;j++){
				list.add(matchCriteriaAccepted[i][j]);
			}
			accepted.add(list);
		}
		
	}
	
	/**
	 * Appends to any existing disallowed entries rather than replacing them.
	 */
	public void setDisallowed(MatchCriteria[] matchCriteriaDisallowed) {
		if(disallowed == null){disallowed = new ArrayList<MatchCriteria>();}
		for(int i =0;i<matchCriteriaDisallowed.length;i++){
			disallowed.add(matchCriteriaDisallowed[i]);
		}
	}
	
	/**
	 * Only accepted is checked, so a policy with disallowed entries but no accepted rows still
	 * counts as empty.
	 */
	public boolean isEmpty(){
		if(accepted.isEmpty()){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Returns authInfo when every field present in mc matches it, else null. eleCnt counts the
	 * fields tested, and ret ANDs their results. Example: mc with algorithms, assertion schemes
	 * and keyProtection but no AAIDs gives eleCnt 2, and a match needs all three checks true.
	 */
	public AuthenticatorInfo matches(MatchCriteria mc, AuthenticatorInfo authInfo, String type){


		boolean ret = true;
		String[] aaidlist = mc.getAAIDs();
		int eleCnt = 0;

		boolean isAAID = false;
		if(aaidlist != null){
			ret &= mc.matchesAAID (authInfo.getAAID());
			eleCnt++;
			isAAID = true;
		}
		else{
			// Algorithms and schemes count as a single field and are only tested when both are
			// set.
			if(mc.getAuthenticationAlgorithms() != null && mc.getAssertionSchemes() != null){
				ret &= mc.matchesAuththencationAlgorithms(authInfo.getAuthenticationAlgorithm());
				ret &= mc.matchesAssertionSchemes(authInfo.getAssertionScheme());
				eleCnt++;
			}
		}
		
		
		// type must be non-null. Only "Auth" enables key ID matching, and a match overwrites
		// authInfo's key IDs with the selected subset, changing the caller's object.
		if(type.equals("Auth")){
			if(mc.getKeyIDs() != null){
				eleCnt++;
				String[] selected_ids = mc.matchesKeyIDs(authInfo.getKeyID());
				if(selected_ids == null){
					ret &=false;
				}else {
					ret &= true;
					authInfo.setKeyID(selected_ids);
				}
			}
		}
		
		

		if(mc.getUserVerification() != null){
			// These fields are only allowed alongside algorithms and schemes without an AAID list,
			// so any other combination rejects the whole criteria, even if other fields would
			// match.
			if(isAAID == true || mc.getAuthenticationAlgorithms() == null || mc.getAssertionSchemes() == null){
				return null;
			}
			eleCnt++;
			ret &= mc.matchesUserVerification(authInfo.getUserVerification());
		}
		
		if(mc.getKeyProtection() != null){
			if(isAAID == true || mc.getAuthenticationAlgorithms() == null || mc.getAssertionSchemes() == null){
				return null;
			}
			eleCnt++;
			ret &= mc.matchesKeyProtection(authInfo.getKeyProtection());
		}
		
		if(mc.getMatcherProtection() != null){
			if(isAAID == true || mc.getAuthenticationAlgorithms() == null || mc.getAssertionSchemes() == null){
				return null;
			}
			eleCnt++;
			ret &= mc.matchesMatcherProtection(authInfo.getMatcherProtection());
		}
		
		// Unlike the neighbouring fields, the attachment hint may be combined with an AAID list.
		if(mc.getAttachmentHint() != null){
			eleCnt++;
			ret &= mc.matchesAttachmentHint(authInfo.getAttachmentHint());
		}
		if(mc.getTcDisplay() != null){
			if(isAAID == true || mc.getAuthenticationAlgorithms() == null || mc.getAssertionSchemes() == null){
				return null;
			}
			eleCnt++;
			ret &= mc.matchesTCDisplay(authInfo.getTcDisplay());
		}
		
		if(mc.getAttestationTypes() != null){
			if(isAAID == true||  mc.getAuthenticationAlgorithms() == null || mc.getAssertionSchemes() == null){
				return null;
			}
			eleCnt++;
			ret &= mc.matchesAttestationTypes(authInfo.getAttestationTypes());
		}
		
		
		// A criteria with no testable field matches nothing, for example one with algorithms set
		// but no assertion schemes.
		if(eleCnt == 0){
			ret = false;
		}
		
		if(ret == true){
			return authInfo;
		}


		return null;
	}
	/**
	 * Keeps the input order of the authenticators that are not disallowed.
	 */
	ArrayList<AuthenticatorInfo> removeDisallowed(AuthenticatorInfo[] authenticatorInfos){
		int authenticatorSize = authenticatorInfos.length;
		ArrayList<AuthenticatorInfo> withoutDisallow = new ArrayList<AuthenticatorInfo>();
		AuthenticatorInfo authenticatorInfo;
		for(int i=0; i<authenticatorSize; i++){
			authenticatorInfo = authenticatorInfos[i];
			if(isDisallowed(authenticatorInfo)) continue;
			withoutDisallow.add(authenticatorInfo);
		}
		
		return withoutDisallow;
	}
	/**
	 * An authenticator is disallowed when some entry has at least one tested field and all of its
	 * tested fields match.
	 */
	public boolean isDisallowed(AuthenticatorInfo authenticatorInfo){

		
		if(disallowed == null){
			return false;
		}
		int disallowed_size = disallowed.size();
		for(int i=0; i<disallowed_size; i++){
			boolean ret = true;
			int eleCnt = 0;
			
			
			//aaid compare
			if(disallowed.get(i).getAAIDs() != null){

				boolean find = false;

				String[] aaid_list = disallowed.get(i).getAAIDs();
				for(int j=0; j < aaid_list.length; j++){
					if(authenticatorInfo.getAAID().equalsIgnoreCase(aaid_list[j])){
						find = true;
						break;
					}
				}

				// The AAID field only counts when the authenticator's AAID appears in the list,
				// compared ignoring case. When it is absent, the entry does not disallow it.
				ret &= find;
				if(find){
					eleCnt++;
					ret &= disallowed.get(i).matchesAAID (authenticatorInfo.getAAID());
				}
			}
			
			//keyid compare
			if(disallowed.get(i).getKeyIDs() != null){

				
				// A missing or unmatched key ID sets ret false without raising eleCnt.
				if(authenticatorInfo.getKeyID() == null || disallowed.get(i).matchesKeyIDs(authenticatorInfo.getKeyID()) == null){
					ret &=false;
				}else {
					eleCnt++;
					ret &= true;
				}
			}
			if(disallowed.get(i).getUserVerification() != null){
				eleCnt++;
				ret &= disallowed.get(i).matchesUserVerification(authenticatorInfo.getUserVerification());
			}
			if(disallowed.get(i).getKeyProtection() != null){
				eleCnt++;
				ret &= disallowed.get(i).matchesKeyProtection(authenticatorInfo.getKeyProtection());
			}
			if(disallowed.get(i).getMatcherProtection() != null){
				eleCnt++;
				ret &= disallowed.get(i).matchesMatcherProtection(authenticatorInfo.getMatcherProtection());
			}
			if(disallowed.get(i).getAttachmentHint() != null){
				eleCnt++;
				ret &= disallowed.get(i).matchesAttachmentHint(authenticatorInfo.getAttachmentHint());
			}
			if(disallowed.get(i).getTcDisplay() != null){
				eleCnt++;
				ret &= disallowed.get(i).matchesTCDisplay(authenticatorInfo.getTcDisplay());
			}
			if(disallowed.get(i).getAttestationTypes() != null){
				eleCnt++;
				ret &= disallowed.get(i).matchesAttestationTypes(authenticatorInfo.getAttestationTypes());
			}
			if(disallowed.get(i).getAuthenticationAlgorithms() != null){
				eleCnt++;
				ret &= disallowed.get(i).matchesAuththencationAlgorithms(authenticatorInfo.getAuthenticationAlgorithm());
			}

			if(disallowed.get(i).getAssertionSchemes() != null){
				eleCnt++;
				ret &= disallowed.get(i).matchesAssertionSchemes(authenticatorInfo.getAssertionScheme());
			}
			



			// Example: an entry listing only key IDs, checked against an authenticator without key
			// IDs, leaves eleCnt 0, so that entry does not disallow it.
			if(eleCnt > 0){
				if(ret == true){
					return true;
				}
			}

		}
		return false;
	}

	/**
	 * Returns the first criteria, in row then column order, whose AAID list contains aaid ignoring
	 * case, or null.
	 */
	public MatchCriteria findAAID(String aaid){
		MatchCriteria ret = null;
		int accepted_size = accepted.size();

		if (accepted_size==0) return null;
		for(int i=0; i<accepted_size; i++){
			int accepted_i_size = accepted.get(i).size();
			for(int j=0 ; j<accepted_i_size;j++){
				MatchCriteria cur = null;
				cur = accepted.get(i).get(j);
				String[] aaid_list = cur.getAAIDs();
				for(int k=0; k< aaid_list.length;k++){
					if(aaid_list[k].equalsIgnoreCase(aaid)){
						ret = cur;
						return ret;
					}
				}

			}
		}
		return ret;
	}
	/**
	 * Gathers the AAIDs of every accepted criteria through AAIDList; returns null when there are
	 * no accepted rows.
	 */
	public String[] getAAIDs(){
		AAIDList aaids = new AAIDList();
		String[] ret = null;
		int accepted_size = accepted.size();

		if (accepted_size==0) return null;
		for(int i=0; i<accepted_size; i++){
			int accepted_i_size = accepted.get(i).size();
			for(int j=0 ; j<accepted_i_size;j++){
				MatchCriteria cur = null;
				cur = accepted.get(i).get(j);
				aaids.addAAIDs(cur.getAAIDs());
			}
		}
		ret = aaids.toArray();
		
		return ret;
	}

	/**
	 * Shared across findmatch calls and returned by each one; findMatches clears it before use.
	 */
	ArrayList<ArrayList<AuthenticatorInfo>> matchedMulti = new ArrayList<ArrayList<AuthenticatorInfo>>();
	/**
	 * Rows are accepted entries and columns are authenticator indexes; each cell holds the
	 * authenticator matched there, if any.
	 */
	AuthenticatorInfo[][] selectedTemp = null;
	/**
	 * acceptCnt is the row index in selectedTemp for this accepted entry. Matches from later rows
	 * are compared by reference against all earlier rows.
	 */
	private ArrayList<ArrayList<AuthenticatorInfo>> findmatch(ArrayList<MatchCriteria> accept_list, ArrayList<AuthenticatorInfo> authenticatorInfos, int acceptCnt, String type){
		ArrayList<AuthenticatorInfo> matched = new ArrayList<AuthenticatorInfo>();
		// overlap is reset for each match before the earlier rows are checked.
		boolean overlap = false;
		for(int k=0; k< accept_list.size();k++){
			MatchCriteria mc = accept_list.get(k);

			
			for(int i=0; i< authenticatorInfos.size();i++){
				AuthenticatorInfo authInfo = null;
				authInfo = matches(mc, authenticatorInfos.get(i), type);

				if(authInfo != null){
					// The cell is recorded before the overlap test, so later rows see this match
					// even when it is not added here.
					selectedTemp[acceptCnt][i] = authInfo;
					if(acceptCnt>0){// check overlap
						overlap = false;
						for(int pre_accept=0; pre_accept<acceptCnt;pre_accept++){
							for(int pre_auth=0; pre_auth<authenticatorInfos.size();pre_auth++){
								if(selectedTemp[pre_accept][pre_auth] == authInfo){
									overlap = true;
									break;
								}
							}
						}
						if(overlap == false){
							matched.add(authInfo);
							matchedMulti.add(matched);
						}
					}else
					{
					matched.add(authInfo);
					matchedMulti.add(matched);
					}

				}
			}
		
		}
		return matchedMulti;
	}
	/**
	 * Collects every authenticator that matches any criteria in the row. The result is returned
	 * only when that count equals the number of criteria, e.g. 2 criteria and 2 matches; otherwise
	 * null is returned.
	 */
	private ArrayList<AuthenticatorInfo> findAccepted(ArrayList<MatchCriteria> accept_list, ArrayList<AuthenticatorInfo> authenticatorInfos, String type){
		ArrayList<AuthenticatorInfo> matched = new ArrayList<AuthenticatorInfo>();
		for(int k=0; k< accept_list.size();k++){
			MatchCriteria mc = accept_list.get(k);

			for(int i=0; i< authenticatorInfos.size();i++){
				AuthenticatorInfo authInfo = null;
				if((authInfo = matches(mc, authenticatorInfos.get(i), type)) != null){

					matched.add(authInfo);
				}
			}
		}


		if(accept_list.size() == matched.size()){
			return matched;
		}else{
			return null;
		}
	}
	/**
	 * @param authInfo_list available authenticators
	 * @param type operation type ("Auth" enables key ID matching)
	 * @return AuthenticatorInfo[][] the matched authenticators, grouped by the Accepted field of this Policy.<br>
	 * One authenticator is not listed again once it was selected for an earlier accepted entry.
	 * @throws UAFException if authInfo_list is null
	 */
	public AuthenticatorInfo[][] findMatches(AuthenticatorInfo[] authInfo_list, String type) throws UAFException
	{
		// The empty check comes first, so an empty policy returns null even when authInfo_list is
		// null.
		if(isEmpty()){
			return null;
		}//empty policy

		ArrayList<ArrayList<AuthenticatorInfo>> authInfo_array = new ArrayList<ArrayList<AuthenticatorInfo>>();
		
		if(authInfo_list == null){
			throw new UAFException(5);
		}
		ArrayList<AuthenticatorInfo> allowedInfos = removeDisallowed(authInfo_list);

		if(allowedInfos.size() == 0){
			return null;
		}
		// Sized to the allowed authenticators, so the column indexes used in findmatch refer to
		// allowedInfos.
		selectedTemp =  new AuthenticatorInfo[accepted.size()][allowedInfos.size()];
		matchedMulti.clear();

		int acceptCnt =0;
		for(int j=0; j< accepted.size();j++){
			// Each call returns the shared matchedMulti, so after the loop authInfo_array holds
			// everything collected across all rows.
			authInfo_array = findmatch(accepted.get(j), allowedInfos, acceptCnt, type);//for sub-array :ArrayList<MatchCriteria>
			acceptCnt++;
		}
		
		if(authInfo_array.size()==0){
			return null;
		}
		AuthenticatorInfo[][] authInfo_array_arr = new AuthenticatorInfo[authInfo_array.size()][];

		for(int i=0;i<authInfo_array.size();i++){
			authInfo_array_arr[i] = authInfo_array.get(i).toArray(new AuthenticatorInfo[authInfo_array.get(i).size()]);
		}

		return authInfo_array_arr;
	}
	@Override
	public String toJSON() {
		return Util.gson.toJson(this);
	}
	@Override
	public void fromJSON(String json) throws InvalidException {
		Policy policy;
		// Parses into a temporary Policy and copies only accepted and disallowed into this
		// instance.
		policy = Util.gson.fromJson(json,this.getClass());
		this.accepted = policy.getAccepted();
		this.disallowed = policy.getDisallowed();
	}

	@Override
	public void validate() throws InvalidException {

		// Code -9 is thrown for a missing or empty accepted list.
		if(accepted == null || accepted.size() == 0) throw new InvalidException(-9,this.getClass().getName());
		
		if(isEmpty()){
			throw new InvalidException(-8, this.getClass().getName());
		}
	}

	
	public ArrayList<ArrayList<MatchCriteria>> getAccepted() {
		return accepted;
	}
	/**
	 * Each element of array is ANDed.
	 * Each sub-array is ORed.
	 */
	private ArrayList<ArrayList<MatchCriteria>> accepted = new ArrayList<ArrayList<MatchCriteria>>();
	private ArrayList<MatchCriteria> disallowed;
}
