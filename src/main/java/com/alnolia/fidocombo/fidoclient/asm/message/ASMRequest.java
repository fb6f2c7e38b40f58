/*
 * Carries one ASM request (its type, ASM version, authenticator index, extensions and free-form
 * arguments) and converts it to and from JSON with the gson instance inherited from ASMObject.
 * fromJSON fills an existing object in place instead of returning a new one.
 */
package com.alnolia.fidocombo.fidoclient.asm.message;

import com.alnolia.fido.uaf.protocol.Extension;
import com.alnolia.fidocombo.authenticator.common.asm.command.Version;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMObject;
import com.google.gson.JsonSyntaxException;

public class ASMRequest extends ASMObject {

	private Request requestType;
	private Version asmVersion;
	private Short authenticatorIndex;
	private Extension[] exts;
	/**
	 * Declared as Object, so after fromJSON this holds Gson's generic values (maps, lists,
	 * strings, numbers or booleans) rather than a typed argument class, and callers must convert
	 * it themselves.
	 */
	private Object args;
	
	public ASMRequest(String json) {
		super(json);
	}

	public Request getRequestType() {
		return requestType;
	}

	public void setRequestType(Request requestType) {
		this.requestType = requestType;
	}

	public Version getAsmVersion() {
		return asmVersion;
	}

	public void setAsmVersion(Version asmVersion) {
		this.asmVersion = asmVersion;
	}

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public void setAuthenticatorIndex(Short authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	public Object getArgs() {
		return args;
	}

	public void setArgs(Object args) {
		this.args = args;
	}

	public Extension[] getExts() {
		return exts;
	}

	public void setExts(Extension[] exts) {
		this.exts = exts;
	}

	@Override
	public String toJSON() {
		return gson.toJson(this);
	}

	@Override
	public void fromJSON(String json) throws JsonSyntaxException {
		// Parses into a temporary instance of the runtime class and copies all five fields, so any
		// key absent from the JSON becomes null here; null or empty input makes Gson return null,
		// and the first getter call then throws NullPointerException.
		ASMRequest o = gson.fromJson(json, this.getClass());
		
		requestType = o.getRequestType();
		asmVersion = o.getAsmVersion();
		authenticatorIndex = o.getAuthenticatorIndex();
		args = o.getArgs();
		exts = o.getExts();
	}
}
