/*
 * Carries the common header of a protocol message: version, operation, application ID, server data
 * and extensions. The constructor supplies a default Version. validate checks the fields in turn
 * with ObjectCheck and bounds appID and serverData by the two size constants. JSON goes through
 * Util's shared Gson.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.alnolia.fido.uaf.util.UAFArray;
import com.alnolia.fido.uaf.util.Util;
import com.alnolia.fidocombo.authenticator.common.asm.command.Version;

public class OperationHeader implements UAFObject {
	// ver, op, appID, serverData, exts
	private Version upv;
	private Operation op;
	private String appID;
	private Extension[] exts;
	private String serverData;
	
	// size definition
	private final int appIDSize = 512;
	private final int serverDataSize = 1536;

	public OperationHeader() {
		upv = new Version();
	}

	public Extension[] getExtensions() {
		return exts;
	}

	public void setExtensions(Extension[] ext) {
		this.exts = ext;
	}

	/**
	 * The first addition starts a one-element array; later ones go through UAFArray.addObject, and
	 * the returned array replaces the old one.
	 */
	public void addExtension(Extension ext) {
		if (exts == null) {
			exts = new Extension[1];
			exts[0] = ext;
		} else {
			exts = (Extension[])UAFArray.addObject(ext, exts);
		}
	}

	public String toJSON() {
		return Util.gson.toJson(this);
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getAppID() {
		return appID;
	}

	/**
	 * Parses into a separate instance and copies only version, operation, appID and serverData
	 * from it.
	 */
	public void fromJSON(String json) throws InvalidException {
		OperationHeader oh = Util.gson.fromJson(json, this.getClass());
		this.upv = oh.getVersion();
		this.op = oh.getOp();
		this.appID = oh.getAppID();
		this.serverData = oh.getServerData();
	}

	public Operation getOp() {
		return op;
	}

	public void setOp(Operation o) {
		op = o;
	}

	public String getServerData() {
		return serverData;
	}

	public void setServerData(String serverData) {
		this.serverData = serverData;
	}

	public Version getVersion() {
		return upv;
	}

	public void setVersion(Version upv) {
		this.upv = upv;
	}

	/**
	 * Version and operation are required and checked first. appID and serverData are optional and
	 * are size-checked only when present, against 512 and 1536.
	 */
	public void validate() throws InvalidException, UAFException {
		ObjectCheck oc = new ObjectCheck(this.getClass().getName());
		oc.setObject(upv);
		oc.nullCheck();
		oc.missingCheck();
		upv.validate();
		
		oc.setObject(op);
		oc.nullCheck();
		oc.emptyCheck();
		
		oc.setObject(appID);
		if (appID != null)
			oc.bufferMaxCheck(appIDSize);
		
		oc.setObject(serverData);
		if (serverData != null)
			oc.bufferMaxCheck(serverDataSize);
	}
}
