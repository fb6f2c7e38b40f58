/*
 * Base for ASM request and response messages; each instance gets a Gson that converts the JSON
 * envelope together with its type-dependent payload. The datatype passed to the constructor is a
 * class simple name, and the adaptors look it up in fixed tables to choose the class for a
 * request's args or a response's responseData. Serializing writes the envelope fields by hand and
 * hands the payload and extensions to Gson. Deserializing builds a new ASMRequest or ASMResponse
 * with the same datatype and fills it field by field.
 */
package com.alnolia.fidocombo.fidoclient.asm.process;

import com.alnolia.fido.uaf.protocol.Extension;
import com.alnolia.fidocombo.authenticator.common.asm.command.Version;
import com.alnolia.fidocombo.fidoclient.asm.auth.AuthenticateIn;
import com.alnolia.fidocombo.fidoclient.asm.auth.AuthenticateOut;
import com.alnolia.fidocombo.fidoclient.asm.dereg.DeregisterIn;
import com.alnolia.fidocombo.fidoclient.asm.message.ASMRequest;
import com.alnolia.fidocombo.fidoclient.asm.message.ASMResponse;
import com.alnolia.fidocombo.fidoclient.asm.message.Request;
import com.alnolia.fidocombo.fidoclient.asm.reg.GetInfoOut;
import com.alnolia.fidocombo.fidoclient.asm.reg.GetRegistrationsOut;
import com.alnolia.fidocombo.fidoclient.asm.reg.RegisterIn;
import com.alnolia.fidocombo.fidoclient.asm.reg.RegisterOut;
import com.alnolia.fidocombo.fidoclient.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Hashtable;

/**
 * 
 * ASM Request and ASM Response Object Class
 *
 */
public abstract class ASMObject implements JsonUtil {
	public ASMObject(String datatype) {
		// Each object has its own Gson, whose adaptors convert the arguments by this object's datatype.
		gson = new GsonBuilder().registerTypeAdapter(ASMResponse.class, new ASMResponseAdaptor(datatype))
		.registerTypeAdapter(ASMRequest.class, new ASMRequestAdaptor(datatype) ).create();
	}

	/**
	 * Transient, so Gson skips this field by default when the object's own fields are serialized.
	 */
	protected transient Gson gson ;
	/**
	 * One adaptor exists per datatype, fixed at construction, so a Gson only converts payloads of
	 * that one kind.
	 */
	private static class ASMRequestAdaptor implements JsonSerializer<ASMRequest>, JsonDeserializer<ASMRequest> {
		private final String subDatatype ;
		ASMRequestAdaptor(String subDatatype) {
			this.subDatatype = subDatatype ;
		}
		/**
		 * Static and filled once; keys are simple names, so the datatype "AuthenticateIn" selects
		 * AuthenticateIn.class.
		 */
		private static Hashtable<String, Class> reqtable = new Hashtable<>();
		static {
			reqtable.put(RegisterIn.class.getSimpleName(), RegisterIn.class);
			reqtable.put(AuthenticateIn.class.getSimpleName(), AuthenticateIn.class);
			reqtable.put(DeregisterIn.class.getSimpleName(), DeregisterIn.class);
		}
		
		@Override
		public JsonElement serialize(ASMRequest request, Type type, JsonSerializationContext context) {
			JsonObject object = new JsonObject();
			// requestType and authenticatorIndex are always written, while asmVersion, args and
			// exts are left out when null.
			object.add("requestType", context.serialize(request.getRequestType(), Request.class));
			Version asmVersion = request.getAsmVersion();
			if ( asmVersion != null ){ 
				object.add("asmVersion", context.serialize(asmVersion, Version.class )); 
			}
			object.addProperty("authenticatorIndex", request.getAuthenticatorIndex());
			Object args = request.getArgs();
			if ( args != null ){
				// The datatype picks the payload class; for example, "RegisterIn" writes args
				// using RegisterIn's fields.
				object.add("args", context.serialize(args,reqtable.get(subDatatype) ));
			}
			
			Extension[] exts = request.getExts();
			if ( exts != null ){
				object.add("exts", context.serialize(exts));
			}
			
			return object; 
		}
		@Override
		public ASMRequest deserialize(JsonElement element, Type type, JsonDeserializationContext context)
				throws JsonParseException {
			// The new request carries this adaptor's datatype, so a round trip keeps the same
			// payload type.
			ASMRequest req = new ASMRequest(subDatatype);
			
			// requestType is read without a presence check, unlike the optional fields below.
			Request request = context.deserialize(element.getAsJsonObject().get("requestType"), Request.class);
			req.setRequestType(request);
			
			
			JsonElement asmversionjson = element.getAsJsonObject().get("asmVersion");
			if ( asmversionjson != null ){
				Version asmVersion = context.deserialize(asmversionjson, Version.class);
				req.setAsmVersion(asmVersion);
			}
			 
			JsonElement authenticatorIndexjson = element.getAsJsonObject().get("authenticatorIndex");
			// When authenticatorIndex is absent, the request keeps whatever value it was
			// constructed with.
			if ( authenticatorIndexjson != null ){
				short authenticatorIndex = authenticatorIndexjson.getAsShort();
				req.setAuthenticatorIndex(authenticatorIndex);
			}
			
			Object subargs ;
			JsonElement subjsonobject = element.getAsJsonObject().get("args");
			if ( subjsonobject != null ){
				// A payload whose datatype is not among the three request classes raises
				// JsonParseException; without args, any datatype is accepted.
				if ( reqtable.get(subDatatype) == null ){
					throw new JsonParseException("Not defined type...");
				}
				subargs = context.deserialize(subjsonobject, reqtable.get(subDatatype) );
				req.setArgs(subargs);
			}
			
			Extension []exts ;
			subjsonobject = element.getAsJsonObject().get("exts");
			if ( subjsonobject != null ){
				exts = context.deserialize(subjsonobject, Extension[].class);
				req.setExts(exts);
			}
			return req;
		} 
	}
	
	private static class  ASMResponseAdaptor implements JsonSerializer<ASMResponse>, JsonDeserializer<ASMResponse> {
		private final String subDatatype ;
		ASMResponseAdaptor(String subDatatype) {
			this.subDatatype = subDatatype ;
		}
		/**
		 * Holds the four response payload classes, keyed by simple name as in the request table.
		 */
		private static Hashtable<String, Class> restable = new Hashtable<>();
		static {
			restable.put(GetInfoOut.class.getSimpleName(), GetInfoOut.class);
			restable.put(RegisterOut.class.getSimpleName(), RegisterOut.class);
			restable.put(AuthenticateOut.class.getSimpleName(), AuthenticateOut.class);
			restable.put(GetRegistrationsOut.class.getSimpleName(), GetRegistrationsOut.class);
		}
		@Override
		public JsonElement serialize(ASMResponse response, Type type, JsonSerializationContext context) {
			JsonObject object = new JsonObject();
			// statusCode is always written; responseData and exts only when non-null.
			object.addProperty("statusCode", response.getStatusCode());
			Object responseData = response.getResponseData();
			if ( responseData != null ){
				object.add("responseData", context.serialize(responseData, restable.get(subDatatype) ));
			}
			Extension []exts = response.getExts();
			if ( exts != null ){
				object.add("exts", context.serialize(exts));
			}
			return object; 
		}
		@Override
		public ASMResponse deserialize(JsonElement element, Type type, JsonDeserializationContext context)
				throws JsonParseException {
			ASMResponse res = new ASMResponse(subDatatype);
			// statusCode is treated as required and read as a short.
			short statuscode = element.getAsJsonObject().get("statusCode").getAsShort();
			res.setStatusCode(statuscode);
			Object subargs ;
			JsonElement subjsonobject = element.getAsJsonObject().get("responseData");
			if ( subjsonobject != null ){
				// This follows the same rule as requests: a responseData with an unlisted datatype
				// fails rather than being left unparsed.
				if ( restable.get(subDatatype) == null ){
					throw new JsonParseException("Not defined type...");
				}
				subargs = context.deserialize(subjsonobject, restable.get(subDatatype) );
				res.setResponseData(subargs);
			}
			Extension []exts ;
			subjsonobject = element.getAsJsonObject().get("exts");
			if ( subjsonobject != null ){
				exts = context.deserialize(subjsonobject, Extension[].class);
				res.setExts(exts);
			}
			return res ;
		} 
	}
}
