/*
 * Holds a trusted facet list, a version plus facet IDs, parsed from JSON with Gson. verifyFacetID
 * accepts a facet ID only if it exactly equals one listed ID.
 */
package com.alnolia.fido.uaf.protocol;

import java.util.Arrays;

import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.util.Util;
import com.alnolia.fidocombo.authenticator.common.asm.command.Version;

public class TrustedFacet {
	/**
	 * Returns a new parsed instance and leaves this object unchanged, so callers must use the
	 * return value.
	 */
	public TrustedFacet fromJSON(String json) throws UAFException{
		TrustedFacet trustedFacet;
		trustedFacet = Util.gson.fromJson(json, TrustedFacet.class);
		
		return trustedFacet;
	}
	public String[] getIds() {
		return ids;
	}
	public Version getVersion() {
		return version;
	}
	
	public void setIds(String[] ids) {
		this.ids = ids;
	}
	public void setVersion(Version version) {
		this.version = version;
	}
	
	public String toJSON() {
		return Util.gson.toJson(this);
	}

	@Override
	public String toString() {
		return "TrustedFacets [version=" + version + ", ids=" + Arrays.toString(ids) + "]";
	}
	
	
	/**
	 * Comparison is case-sensitive and stops at the first equal entry.
	 */
	public boolean verifyFacetID(String facetID_in_message){
		boolean found = false;

		for(int i =0; i < ids.length; i++){
			if(ids[i].equals(facetID_in_message)) {
				found = true;
				break;
			}
		}
		return found;
	}
	private Version version;
	private String[] ids;
}
