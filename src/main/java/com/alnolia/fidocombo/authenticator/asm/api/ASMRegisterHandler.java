/*
 * Runs a UAF registration as a chain of handler stages that share state through instance fields.
 * Stage1 opens transactions on both databases, parses the JSON request and loads the
 * authenticator. Stage2 makes a temporary user-verification token, and Stage5 builds the register
 * command TLV. Stage3 hands that TLV to a local verification activity, Stage4 reads the
 * verification result bundle, Stage7 decodes the authenticator reply and Stage8 builds the
 * RegisterOut. Stage9 stores the registration record, commits only on success, ends both
 * transactions and returns the JSON response as the activity result.
 */
package com.alnolia.fidocombo.authenticator.asm.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.auth.api.UVConst;
import com.alnolia.fidocombo.authenticator.common.asm.command.RegisterIn;
import com.alnolia.fidocombo.authenticator.common.asm.command.RegisterOut;
import com.alnolia.fidocombo.authenticator.common.asm.command.RegisterRequest;
import com.alnolia.fidocombo.authenticator.common.asm.command.RegisterResponse;
import com.alnolia.fidocombo.authenticator.common.asm.command.StatusCode;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMAuthenticator;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMRegisterInfo;
import com.alnolia.fidocombo.authenticator.common.asm.utility.ASMUtility;
import com.alnolia.fidocombo.authenticator.common.auth.command.RegisterCmd;
import com.alnolia.fidocombo.authenticator.common.auth.command.RegisterCmdResp;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.pattern.local.PatternDBHelper;
import com.alnolia.fidocombo.authenticator.pin.local.PINDBHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class ASMRegisterHandler extends Handler
{


    private static final String TAG = "ASMRegisterHandler";

    /**
     * Stages do not run in numeric order: Stage2 posts Stage5, which posts Stage3, so the command
     * TLV exists before verification starts. Stage4 is never posted by this class; it must arrive
     * as a message whose Bundle carries the verification result.
     */
    public static final int Stage1_Start = 1;
    public static final int Stage2_createTempUVToken = 2;
    public static final int Stage3_VerifyUser = 3;
    public static final int Stage4_CheckUserVerification = 4;
    public static final int Stage5_GenerateRegisterCmd = 5;
    public static final int Stage7_CheckRegisterCmdResp = 7;
    public static final int Stage8_GenerateRegisterOut = 8;
    public static final int Stage9_ReturnRegisterResponse = 9;


    int m_currentStage;

    /**
     * Copied from the request's authenticator index in Stage1 and passed to the verification
     * activity in Stage3.
     */
    private short authIndex = 0;

    private ASMProcessorActivity m_activity;

    private String m_strRequest;
    RegisterRequest m_request;
    RegisterIn m_registerIn;
    private short m_statusCode;
    /**
     * Generated in Stage2 and embedded in the register command; Stage4 compares it with the token
     * returned in the bundle before saving it through updateUVToken.
     */
    byte[] m_tmpUVToken;
    byte[] m_registerCmdTLV;
    byte[] m_registerRespTLV;
    RegisterCmdResp m_registerResp;
    private RegisterOut m_registerOut;
    ASMAuthenticator m_authenticator;

    /**
     * Both are filled by createKHAccessToken in Stage5 and read again by createASMRegisterInfo in
     * Stage9, so that stage depends on Stage5 having run.
     */
    byte[] m_personaId;
    byte[] m_callerId;

    ASMDBHelper m_asmDbHelper;
    AuthDBHelper m_authDbHelper;

    ASMRegisterHandler(ASMProcessorActivity activity, String strRequest, ASMDBHelper db,
                       AuthDBHelper db1)
    {
        m_activity = activity;
        m_strRequest = strRequest;
        m_asmDbHelper = db;
        m_authDbHelper = db1;
    }

    /**
     * Any parsing exception becomes null, which Stage1 reports as Error.
     */
    private RegisterRequest createRegisterRequest()
    {
        RegisterRequest request;
        try
        {
            request = RegisterRequest.fromJSON(m_strRequest);

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return null;
        }
        return request;
    }

    /**
     * Encodes the challenge string as UTF-8 and hashes it with SHA-256, giving a 32-byte digest;
     * either failure returns null so that Stage5 stops with Error.
     */
    private byte[] hashFinalChallenge(String finalChallenge)
    {
        byte[] hashResult;
        byte[] bytefinalChallenge;
        try
        {
            bytefinalChallenge = finalChallenge.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return null;
        }
        try
        {
            hashResult = CryptoHelper.hashWithSHA256(bytefinalChallenge);
        }
        catch (AuthException e)
        {
            return null;
        }
        return hashResult;
    }

    /**
     * Combines the app ID bytes, the ASM token from the database, the persona ID and the caller ID
     * into the key-handle access token; as a side effect the persona and caller IDs are kept in
     * fields for later stages.
     */
    private byte[] createKHAccessToken()
    {
        byte[] kHAccessToken;
        byte[] appId = m_registerIn.getAppID().getBytes();
        byte[] asmToken = m_asmDbHelper.getASMToken();
        m_personaId = ASMUtility.getPersonaId(m_activity);
        m_callerId = ASMUtility.getCallerID(m_activity);
        kHAccessToken = ASMUtility.generateKHAccessToken(appId, asmToken, m_personaId, m_callerId);

        return kHAccessToken;
    }

    /**
     * Fills the command from the parsed request and m_tmpUVToken, which must already exist from
     * Stage2; the index is narrowed to a byte, so 1 stays 1 but 300 would wrap to 44, and an
     * encoding AuthException returns null.
     */
    private byte[] createRegisterCmdTLV(byte[] finalChalenge, byte[] kHAccessToken)
    {
        RegisterCmd cmd = new RegisterCmd();
        byte[] encodingResult;

        cmd.setAuthenticatorIndex((byte) m_request.getAuthenticatorIndex().shortValue());
        cmd.setAppId(m_registerIn.getAppID().getBytes());
        cmd.setAttestationType(m_registerIn.getAttestationType());
        cmd.setFinalChallenge(finalChalenge);
        cmd.setKHAccessToken(kHAccessToken);
        cmd.setUserName(m_registerIn.getUsername().getBytes());
        cmd.setUserVerifyToken(m_tmpUVToken);

        try
        {
            m_request.getExts();
            encodingResult = cmd.encode();
        }
        catch (AuthException e)
        {
            e.printStackTrace();
            return null;
        }

        return encodingResult;
    }

    /*
     * 인증기로부터 받은 RegisterCmdResp를 가지고 ASMRegisterInfo 객체를 생성
     */
    private ASMRegisterInfo createASMRegisterInfo()
    {
        // Builds the record that Stage9 stores from m_authenticator, m_registerIn, the IDs saved
        // by createKHAccessToken and the decoded m_registerResp, so it is only valid after Stage7
        // succeeded. Byte values are stored Base64URL-encoded, and the timestamp is taken when the
        // record is built.
        ASMRegisterInfo info = new ASMRegisterInfo();
        info.setAAID(m_authenticator.getAAID());
        info.setAppId(m_registerIn.getAppID());

        byte[] callerId = m_callerId;

        info.setCallerId(Base64URLHelper.encodeToString(callerId));
        info.setCurrentTimeStamp(System.currentTimeMillis());
        info.setKeyHandle(Base64URLHelper.encodeToString(m_registerResp.getKeyHandle()));

        /*
         * 등록시 authenticator 가 생성한 keypair 의 unique identifier 를 setting.
         */
        byte[] keyId = m_registerResp.getRegAssertion().getKeyId();
        info.setKeyId(Base64URLHelper.encodeToString(keyId));


        // For these two AAIDs the new key ID is also written against the user name through
        // PINDBHelper; for 0043#0004 it goes through PatternDBHelper, and any other AAID skips
        // both.
        if (m_authenticator.getAAID().equals("0043#0002") || m_authenticator.getAAID().equals("0043#0005")) {
            PINDBHelper pinDb;
            pinDb = PINDBHelper.getInstance(m_activity);
            CustomLog.s("FIDO", " pin db update? : " + Base64URLHelper.encodeToString(keyId));
            pinDb.updateKeyID(m_registerIn.getUsername(), Base64URLHelper.encodeToString(keyId));
        }
        else if (m_authenticator.getAAID().equals("0043#0004")) {
            PatternDBHelper pinDb;
            pinDb = PatternDBHelper.getInstance(m_activity);
            CustomLog.s("FIDO", " pattern db update? : " + Base64URLHelper.encodeToString(keyId));
            pinDb.updateKeyID(m_registerIn.getUsername(), Base64URLHelper.encodeToString(keyId));
        }
        info.setPersonaId(Base64URLHelper.encodeToString(m_personaId));

        return info;
    }

    // maps an authenticator status code to an ASM status code
    private short getASMErrorCode(Short AuthErrorCode)
    {
        // Status 2 stays 2, status 5 becomes 3, and any other nonzero value becomes 1; for
        // example, a reply with status 5 ends the flow with ASM status 3.
        if (AuthErrorCode.shortValue() == 2)
        {
            return 2;
        }
        else if (AuthErrorCode.shortValue() == 5)
        {
            return 3;
        }
        else
        {
            return 1;
        }
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case Stage1_Start:
                CustomLog.e("FIDO", "handleMessage : Stage1_Start");
                m_currentStage = Stage1_Start;

                // Both transactions begin before anything can fail, so every path that reaches
                // Stage9 ends them there.
                m_authDbHelper.beginTransaction();
                m_asmDbHelper.beginTransaction();
                m_request = createRegisterRequest();
                if (m_request == null)
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }
                m_registerIn = m_request.getArgs();

                // An index with no stored authenticator gives null and ends the flow with Error.
                short asmAuthIndex = m_request.getAuthenticatorIndex();
                m_authenticator = m_asmDbHelper.getASMAuthenticator(asmAuthIndex);
                authIndex = asmAuthIndex;

                if (m_authenticator == null)
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }
                this.sendEmptyMessage(Stage2_createTempUVToken);
                break;
            case Stage2_createTempUVToken:
                CustomLog.e("FIDO", "handleMessage : Stage2_createTempUVToken");
                m_currentStage = Stage2_createTempUVToken;
                try
                {
                    // A failure here is logged only in debug builds and still ends the flow with
                    // Error.
                    m_tmpUVToken = CryptoHelper.generateUserVerificationToken();
                }
                catch (AuthException e)
                {
                    if (FIDODebug.Debug)
                    {
                        e.printStackTrace();
                        CustomLog.e("FIDO", "사용자 검증 토큰 생성에 실패함");
                    }

                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }

                // 인증처리를 진행하기 위해 일단 register 명령을 먼저 만들고 보내자.
                // 인증부 컨텍스트가 관리되는 상황이 아니므로,
                // 이 때 만들어 된 tmpuvtoken 으로 나중에 인증부 컨텍스트를 찾을 수 있어야 함..

                this.sendEmptyMessage(Stage5_GenerateRegisterCmd);
                break;
            case Stage5_GenerateRegisterCmd:
                CustomLog.e("FIDO", "handleMessage : Stage5_GenerateRegisterCmd");
                m_currentStage = Stage5_GenerateRegisterCmd;

                byte[] khAccessToken;
                // Must run before Stage9, because it stores the persona and caller IDs used in the
                // registration record.
                khAccessToken = createKHAccessToken();
                if (khAccessToken == null)
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }

                byte[] finalChallengehash;
                // The authenticator receives the SHA-256 hash of the final challenge, not the
                // challenge string itself.
                finalChallengehash = hashFinalChallenge(m_registerIn.getFinalChallenge());
                if (finalChallengehash == null)
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }
                m_registerCmdTLV = createRegisterCmdTLV(finalChallengehash, khAccessToken);

                if (m_registerCmdTLV == null)
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }
                this.sendEmptyMessage(Stage3_VerifyUser);
                break;
            case Stage3_VerifyUser:
                CustomLog.e("FIDO", "handleMessage : Stage3_VerifyUser");
                m_currentStage = Stage3_VerifyUser;
                CustomLog.s("FIDO", "authenticator authIndex startLocalVerificationActivity전 : " + authIndex);
                // Hands the prepared command TLV and the temporary token to the verification
                // activity and ends this dispatch; the flow resumes only when a Stage4 message is
                // delivered.
                m_activity.startLocalVerificationActivity(UVConst.Caller_Registration, m_registerCmdTLV, m_tmpUVToken,
                        this.authIndex, null);
                break;
            case Stage4_CheckUserVerification:
                CustomLog.e("FIDO", "handleMessage : Stage4_CheckUserVerification");
                m_currentStage = Stage4_CheckUserVerification;

                // Checks run in order: cancel, internal error, failed verification, token
                // mismatch, token save. Bundle.getBoolean returns false for a missing key, so a
                // bundle without "userverification" ends with Access_Denied.
                Bundle data = msg.getData();
                /*
                 * 사용자가 인증을 취소했을 경우
                 */
                if (data.getBoolean("usercancel"))
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_User_Cancelled;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }

                /*
                 * 내부적으로 오류가 난 경우
                 */
                if (data.getBoolean("internalerror"))
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }

                /*
                 * 사용자 검증에 실패한 경우
                 */
                if (data.getBoolean("userverification") == false)
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_Access_Denied;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }

                /*
                 * 인증성공했을 경우
                 */
                byte[] uvtoken;
                uvtoken = data.getByteArray("uvtoken");

                // Arrays.equals also counts a null returned token as a mismatch, so the reply is
                // rejected unless it carries the same token generated in Stage2.
                if (!Arrays.equals(m_tmpUVToken, uvtoken))
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }

                if (m_asmDbHelper.updateUVToken(m_tmpUVToken) == false)
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }

                // The authenticator's response TLV arrives in the bundle and is only decoded in
                // Stage7.
                m_registerRespTLV = data.getByteArray("bundle_respTLV");

                this.sendEmptyMessage(Stage7_CheckRegisterCmdResp);
                break;
            case Stage7_CheckRegisterCmdResp:
                CustomLog.e("FIDO", "handleMessage : Stage7_CheckRegisterCmdResp");
                m_currentStage = Stage7_CheckRegisterCmdResp;

                try
                {
                    // A TLV that fails to decode ends with Error rather than with a mapped
                    // authenticator status.
                    m_registerResp = RegisterCmdResp.decode(m_registerRespTLV);
                }
                catch (AuthException e)
                {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }

                if (m_registerResp.getStatusCode().shortValue() != 0)
                {
                    m_statusCode = getASMErrorCode(m_registerResp.getStatusCode());
                    this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                    break;
                }
                this.sendEmptyMessage(Stage8_GenerateRegisterOut);
                break;
            case Stage8_GenerateRegisterOut:
                CustomLog.e("FIDO", "handleMessage : Stage7_CheckRegisterCmdResp");
                m_currentStage = Stage8_GenerateRegisterOut;

                m_registerOut = new RegisterOut();
                m_registerOut.setAssertionScheme(m_authenticator.getAssertionscheme());
                // The full registration assertion TLV is returned Base64URL-encoded, together with
                // the assertion scheme stored for the authenticator.
                byte[] assertionTLV = m_registerResp.getRegAssertionTLV();
                m_registerOut.setAssertion(Base64URLHelper.encodeToString(assertionTLV));

                m_statusCode = StatusCode.UAF_ASM_Status_Ok;
                this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                break;
            case Stage9_ReturnRegisterResponse:
                CustomLog.e("FIDO", "handleMessage : Stage9_ReturnRegisterResponse");
                m_currentStage = Stage9_ReturnRegisterResponse;
                RegisterResponse response = new RegisterResponse();
                response.setStatusCode(m_statusCode);

                // Only an Ok status attaches the RegisterOut, stores the record and marks both
                // transactions successful; any other status ends them uncommitted.
                if (m_statusCode == StatusCode.UAF_ASM_Status_Ok)
                {
                    response.setResponseData(m_registerOut);

                    ASMRegisterInfo info = createASMRegisterInfo();

                    // If storing fails, the status becomes Error and Stage9 is queued again
                    // without ending the transactions or finishing here; the second pass skips
                    // this branch, ends both transactions uncommitted and sends a response without
                    // data.
                    if (!m_asmDbHelper.insertRegisterInfo(info))
                    {
                        m_statusCode = StatusCode.UAF_ASM_Status_Error;
                        this.sendEmptyMessage(Stage9_ReturnRegisterResponse);
                        break;
                    }
                    m_authDbHelper.setTransactionSuccessful();
                    m_asmDbHelper.setTransactionSuccessful();

                }
                // endTransaction runs on every completed pass through this stage and commits only
                // when setTransactionSuccessful was called above.
                m_authDbHelper.endTransaction();
                m_asmDbHelper.endTransaction();

                String respString = response.toJSON();

                if (FIDODebug.Debug)
                {
                    CustomLog.s("FIDO", "ASM Register 응답 메시지: " + respString);
                }

                // The static access state is set, and the JSON is returned under the "message"
                // extra with RESULT_OK whatever the status inside it.
                ASMProcessorActivity.ACCESS_AUTH_STATE = ASMProcessorActivity.ACCESS_ACCEPTED_STATE;
                Intent resultIntent = new Intent();
                resultIntent.putExtra("message", respString);
                m_activity.setResult(Activity.RESULT_OK, resultIntent);

                m_activity.finish();

                break;
        }
    }

}
