/*
 * Answers an authenticator GetInfo request. It first checks that the request is a GetInfo TLV,
 * then builds one AuthenticatorInfo per authenticator stored in the database and encodes them into
 * a response with API version 1 and status 0. getAuthInfofromDB drives the build: for each
 * Authenticator record it calls setAuthenticatorInfo to copy the descriptive fields and derive the
 * attestation types. It then calls setPNGnPallette to attach the PNG headers and their palettes,
 * looked up by the AAID already copied. A failure in request validation or response encoding
 * returns an encoded status-1 response instead.
 */
package com.alnolia.fidocombo.authenticator.auth.api;

import android.content.Context;

import com.alnolia.fido.uaf.auth.common.AuthConst;
import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.command.AuthenticatorInfo;
import com.alnolia.fidocombo.authenticator.common.auth.command.GetInfoCmd;
import com.alnolia.fidocombo.authenticator.common.auth.command.GetInfoCmdResp;
import com.alnolia.fidocombo.authenticator.common.auth.command.PNGInfo;
import com.alnolia.fidocombo.authenticator.common.auth.command.PalletteInfo;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.Authenticator;
import com.alnolia.fidocombo.authenticator.common.auth.db.PNG;
import com.alnolia.fidocombo.authenticator.common.auth.db.Pallette;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

/**
 * GetInfo 요청 메시지 처리기. 
 * 인증장치정보를 응답할때, DB에서 조회하여 생성한다. 
 *
 */
public class Auth_GetInfo {
    
    private static final String TAG = "Auth_GetInfo";

    /**
     * Returns null when the database reports no authenticators. Otherwise the result has the same
     * length and order as the array from getAllAuthenticators.
     */
    private static AuthenticatorInfo[] getAuthInfofromDB(Context context) {
        AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
        Authenticator[] authenticator = authDBHelper.getAllAuthenticators();

        if (authenticator == null) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "인증장치가 하나도 설치되어 있지 않음");
            return null;
        }

        AuthenticatorInfo[] rv = new AuthenticatorInfo[authenticator.length];
        for (int i = 0; i < authenticator.length; i++) {
            rv[i] = new AuthenticatorInfo();
            // setAuthenticatorInfo must run first, because setPNGnPallette reads the AAID from the
            // output object it fills.
            setAuthenticatorInfo(authenticator[i], rv[i]);
            setPNGnPallette(authDBHelper, rv[i]);
        }
        return rv;
    }

    /**
     * Returns null if even this status-only response fails to encode, and process passes that null
     * on as its own result.
     */
    private static byte[] getUnknownErrorTLV() {
        GetInfoCmdResp resp = new GetInfoCmdResp();
        resp.setStatusCode((short) 1);
        byte[] rv = null;
        try {
            rv = resp.encode();
        } catch (AuthException e) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "정보조회 에러 응답 객체 인코딩에 실패함");
        }
        return rv;
    }

    private static void setAuthenticatorInfo(Authenticator inAuthInfo,
            AuthenticatorInfo outAuthenticatorInfo) {
        outAuthenticatorInfo.setAuthenticatorIndex(inAuthInfo.getAuthenticatorIndex());
        outAuthenticatorInfo.setAAID(inAuthInfo.getAAID());
        outAuthenticatorInfo.setAuthenticatorType(inAuthInfo.getAuthenticatorType());
        outAuthenticatorInfo.setMaxKeyHandles(inAuthInfo.getMaxKeyHandles());
        outAuthenticatorInfo.setUserVerification(inAuthInfo.getUserVerification());
        outAuthenticatorInfo.setKeyProtection(inAuthInfo.getKeyProtection());
        outAuthenticatorInfo.setMatcherProtection(inAuthInfo.getMatcherProtection());
        outAuthenticatorInfo.setTCDisplay(inAuthInfo.getTCDisplay());
        outAuthenticatorInfo.setAuthenticationAlg(inAuthInfo.getAuthenticationAlg());
        outAuthenticatorInfo.setDisplayContentType(inAuthInfo.getContentType());

        // The assertion scheme is the same constant for every authenticator and is not read from
        // the database record.
        outAuthenticatorInfo.setAssertionScheme(AuthConst.Assertion_Scheme);

        boolean attestationFull = inAuthInfo.isAttestationFull();
        boolean attestationSurrogate = inAuthInfo.isAttestationSurrogate();

        // These two codes are the only values the attestation type list can ever hold.
        Short FULL_ATCHCODE = (short) 15879;
        Short SURROGATE_ATCHCODE = (short) 15880;

        // Both flags give a two-element list with the full code first, {15879, 15880}. One flag
        // gives a single-element list. With neither flag set, setAttestationType is not called and
        // the field keeps whatever AuthenticatorInfo starts with.
        if (attestationFull && attestationSurrogate) {
            Short[] attestType = {
                    FULL_ATCHCODE, SURROGATE_ATCHCODE
            };
            outAuthenticatorInfo.setAttestationType(attestType);
        } else if (attestationFull) {
            Short[] attestType = new Short[1];
            attestType[0] = FULL_ATCHCODE;
            outAuthenticatorInfo.setAttestationType(attestType);
        } else if (attestationSurrogate) {
            Short[] attestType = new Short[1];
            attestType[0] = SURROGATE_ATCHCODE;
            outAuthenticatorInfo.setAttestationType(attestType);
        }
    }

    private static void setPNGnPallette(AuthDBHelper dbHelper, AuthenticatorInfo authInfo) {

        byte[] AAID = authInfo.getAAID();

        // A query error is logged and treated like having no PNGs, so the method returns without
        // calling setPNGs.
        PNG[] pngs = null;
        try {
            pngs = dbHelper.getPNGs(AAID);
        } catch (AuthException e) {
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "PNG 조회 명령 실행 중 에러가 발생함");
        }
        if(pngs == null) {
        	return;
        }
        
        // Each output entry copies the header fields of the PNG record at the same position.
        PNGInfo[] rv = new PNGInfo[pngs.length];
        for (int i = 0; i < pngs.length; i++) {
            rv[i] = new PNGInfo();
            rv[i].setWidth(pngs[i].getWidth());
            rv[i].setHeight(pngs[i].getHeight());
            rv[i].setBitDepth(pngs[i].getBitDepth());
            rv[i].setColorType(pngs[i].getColorType());
            rv[i].setCompression(pngs[i].getCompression());
            rv[i].setFilter(pngs[i].getFilter());
            rv[i].setInterlace(pngs[i].getInterlace());

            Pallette[] pallettes = null;
            try {
                // Palettes are fetched by each PNG's own AAID and sequence number. On an error or
                // a null result the PNG entry is still kept, just without palettes.
                pallettes = dbHelper.getPallettes(pngs[i].getAAID(), pngs[i].getSeq());
            } catch (AuthException e) {
                if (FIDODebug.Debug)
                    CustomLog.e("FIDO", "Pallette 조회 명령 실행 중 에러가 발생함");
            }

            if (pallettes != null) {
                // One R, G, B entry per palette row, in the order getPallettes returns them.
                PalletteInfo[] pal_rv = new PalletteInfo[pallettes.length];
                for (int j = 0; j < pallettes.length; j++) {
                    pal_rv[j] = new PalletteInfo();
                    pal_rv[j].setR(pallettes[j].getR());
                    pal_rv[j].setG(pallettes[j].getG());
                    pal_rv[j].setB(pallettes[j].getB());
                }
                rv[i].setPallettes(pal_rv);
            }
        }
        authInfo.setPNGs(rv);
    }

    public byte[] process(Context ctxt, byte[] value) {
        if (FIDODebug.Debug)
            CustomLog.s("FIDO",
                    "Auth_GetInfo 요청 메시지: " + ByteHelper.byteArrayToHexString(value));

        CustomLog.s("FIDO", "AuthnrGetInfoReq:" + Base64URLHelper.encodeToPlainString(value));

        GetInfoCmdResp resp = new GetInfoCmdResp();
        
        
        // TLV 메시지 검증
        try {
			// The call serves only as a check: a thrown AuthException rejects the request, and
			// nothing from the request is used afterwards.
			GetInfoCmd.isGetInfoCmdTLV(value);
		} catch (AuthException e) {
			byte[] result = getUnknownErrorTLV();
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "Auth_GetInfo 요청 메시지(유효한 명령어가 아닙니다): "
                        + ByteHelper.byteArrayToHexString(result));
            return result;
		}

        resp.setAPIVersion((byte) 1);
        // With no stored authenticators this sets null, and the response is still encoded with
        // status 0.
        resp.setAuthenticatorInfo(getAuthInfofromDB(ctxt));
        resp.setStatusCode((short) 0);

        byte[] rv = null;
        try {
            rv = resp.encode();
        } catch (AuthException e) {
            byte[] result = getUnknownErrorTLV();
            if (FIDODebug.Debug)
                CustomLog.e("FIDO", "Auth_GetInfo 요청 메시지(정보조회 응답 객체 인코딩에 실패함): "
                        + ByteHelper.byteArrayToHexString(result));
            return result;
        }

        if (FIDODebug.Debug)
            CustomLog.s("FIDO", "Auth_GetInfo 응답 메시지(성공): "
                    + ByteHelper.byteArrayToHexString(rv));
        // Logged as Base64URL regardless of the debug flag, followed by an empty log line.
        CustomLog.s("FIDO", "AuthnrGetInfoResp:" + Base64URLHelper.encodeToPlainString(rv));
		CustomLog.s("FIDO", "");
		
        return rv;
    }

}
