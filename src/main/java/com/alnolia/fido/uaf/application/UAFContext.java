/*
 * Wraps an RP context and a FIDO context, each stored in JSON as a nested JSON string. Callers
 * work with the transient rpc and fidoc objects. toJSON re-encodes those objects into the string
 * fields, and fromJSON decodes the strings back into them.
 */
package com.alnolia.fido.uaf.application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class UAFContext {
	private String rpContext;
	private String fidoContext;
	/**
	 * transient keeps Gson from writing these objects directly, so only their string forms appear
	 * in the output.
	 */
	private transient RpContext rpc = new RpContext();
	private transient FidoContext fidoc = new FidoContext();

	public void fromJSON(String json) throws Exception {
		// The parse goes into a separate instance, and only this instance's rpc and fidoc are
		// replaced. Its own string fields keep their earlier values until toJSON runs.
		Gson gson = new GsonBuilder().setPrettyPrinting().create();
		UAFContext uafc;
		try {
			uafc = gson.fromJson(json, UAFContext.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
		if (uafc == null) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
		if (uafc.getRpContextEncoded() != null) {
			try {
				rpc = RpContext.fromJSON(uafc.getRpContextEncoded());
			} catch (Exception e) {
				// A bad nested string is printed and skipped, leaving the earlier object
				// unchanged.
				e.printStackTrace();
			}
		}
		if (uafc.getFidoContextEncoded() != null) {
			try {
				fidoc = FidoContext.fromJSON(uafc.getFidoContextEncoded());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public String toJSON() {
		// A null or empty object leaves the previous string value as it was.
		if ((rpc != null) && (!rpc.isEmpty())) {
			rpContext = rpc.toJSON();
		}

		if ((fidoc != null) && (!fidoc.isEmpty())) {
			fidoContext = fidoc.toJSON();
		}

		return GJson.gson.toJson(this);
	}

	public String getRpContextEncoded() {
		return rpContext;
	}

	public RpContext getRpContext() {
		return rpc;
	}

	public void setRpContext(RpContext rpc) {
		this.rpc = rpc;
	}

	public String getFidoContextEncoded() {
		return fidoContext;
	}

	public FidoContext getFidoContext() {
		return fidoc;
	}

	public void setFidoContext(FidoContext fidoc) {
		this.fidoc = fidoc;
	}
}
