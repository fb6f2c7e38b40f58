/*
 * Builds a UAF authenticator record from a metadata statement and caller-supplied values, then
 * stores it in the ASM database under the next free authenticator index. install is the entry
 * point: it calls createAuthenticatorInfo, reads the index counter from ASMDBHelper, inserts the
 * record and only then advances the counter. uninstall deletes a record by AAID. Each method
 * returns false at the first database call that reports failure.
 */
package com.alnolia.fidocombo.authenticator.common.asm.utility;

import android.content.Context;

import com.alnolia.fido.uaf.metadata.MetadataStatement;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMAuthenticator;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.asm.command.Version;
import com.google.gson.Gson;

public class ASMInstaller {

	/**
	 * Fields not taken from the statement are fixed here: one ASM version built from (1, 0), an
	 * enrolled user, no settings, the UAFV1TLV assertion scheme, not second-factor-only, not
	 * roaming and no extensions. List-valued fields are stored as Gson JSON strings.
	 */
	static ASMAuthenticator createAuthenticatorInfo(MetadataStatement mStatement, int UserVerification, String title, String description) {
		ASMAuthenticator ai = new ASMAuthenticator();

		ai.setAAID(mStatement.getAaid());

		Version[] arrVersion = new Version[1];
		arrVersion[0] = new Version((short)1, (short)0);
		Gson gson = new Gson();
		ai.setAsmVersions(gson.toJson(arrVersion));
		ai.setUserEnrolled(true);
		ai.setHasSettings(false);
		ai.setAssertionscheme("UAFV1TLV");
		ai.setAuthenticationAlg(mStatement.getAuthenticationAlgorithm());
		ai.setAttestationTypes(gson.toJson(mStatement.getAttestationTypes()));
		ai.setUserVerification(UserVerification);
		ai.setKeyProtection(mStatement.getKeyProtection());
		ai.setMatcherProtection(mStatement.getMatcherProtection());
		ai.setAttachmentHint(mStatement.getAttachmentHint());
		ai.setSecondFactorOnly(false);
		ai.setRoamingAuthenticator(false);
		ai.setSupportedExtensionIds("[]");
		ai.setTCDisplay(mStatement.getTcDisplay());
		ai.setTCContentType(mStatement.getTcDisplayContentType());
		ai.setTCPNGs(gson.toJson(mStatement.getTcDisplayPNGCharacteristics()));
		ai.setTitle(title);
		ai.setDescription(description);
		ai.setIcon(mStatement.getIcon());
		
		return ai;
	}
	
	public static boolean install(Context context, MetadataStatement mStatement, int UserVerification, String title, String description) {

		ASMAuthenticator ai = createAuthenticatorInfo(mStatement, UserVerification, title, description);
		if(ai == null) {
			return false;
		}

		ASMDBHelper dbHelper = ASMDBHelper.getInstance(context);
		short nextAuthIndex = dbHelper.getAuthIndex();
		ai.setAuthenticatorIndex(nextAuthIndex);
		
		// The record is inserted before the counter is advanced, so a failed insert leaves the
		// index free for the next install; as a short, 32767 plus one wraps to -32768.
		if(dbHelper.insertASMAuthenticator(ai) == false) {
			return false;
		}

		//Update next_auth_index
		if(dbHelper.updateNextAuthIndex((short)(nextAuthIndex+1)) == false) {
			return false;
		}
		
		return true;
	}
	
	public static boolean uninstall(Context context, String aaid) {
		ASMDBHelper dbHelper = ASMDBHelper.getInstance(context);
		if(dbHelper.deleteAuthenticator(aaid) == false) {
			return false;
		}
		
		return true;
	}
}
