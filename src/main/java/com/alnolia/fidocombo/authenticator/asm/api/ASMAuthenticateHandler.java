/*
 * Runs one ASM authenticate request as a chain of Handler messages, where each stage does its work
 * and posts the next stage code with sendEmptyMessage. Early stages parse the JSON request, open
 * database transactions on both helpers and pick a transaction content for the user to confirm.
 * Later stages build a SignCmd TLV from the hashed final challenge, key-handle access token and
 * stored key handles, then decode the sign response. Stages 04, 06 and 11 are not posted here;
 * they arrive with Bundle results from the activity's screens. Every path ends at Stage13, which
 * returns the JSON response.
 */
package com.alnolia.fidocombo.authenticator.asm.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.auth.api.Auth_Sign;
import com.alnolia.fidocombo.authenticator.auth.api.UVConst;
import com.alnolia.fidocombo.authenticator.common.asm.command.AuthenticateIn;
import com.alnolia.fidocombo.authenticator.common.asm.command.AuthenticateRequest;
import com.alnolia.fidocombo.authenticator.common.asm.command.AuthenticateResponse;
import com.alnolia.fidocombo.authenticator.common.asm.command.Transaction;
import com.alnolia.fidocombo.authenticator.common.asm.command.StatusCode;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMAuthenticator;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.asm.utility.ASMUtility;
import com.alnolia.fidocombo.authenticator.common.auth.command.SignCmd;
import com.alnolia.fidocombo.authenticator.common.auth.command.SignCmdResp;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.fidoclient.asm.auth.AuthenticateOut;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * ASM 인증 요청에 대한 처리 핸들러
 *
 */
public class ASMAuthenticateHandler extends Handler {

    /**
     * Message codes for the stages. The numbers only label the cases, because control jumps
     * between them: 07 goes to 03, 04 may go to 08 or 09, and 11 returns to 08 after narrowing the
     * key handles.
     */
    public static final int Stage01_Start = 1;
    public static final int Stage02_CreateTempUVToken = 2;
    public static final int Stage03_VerifyUser = 3;
    public static final int Stage04_CheckUserVerification = 4;
    public static final int Stage05_CheckTransactionContent = 5;
    public static final int Stage06_CheckUserConfirmTC = 6;
    public static final int Stage07_GenerateSignCmd = 7;
    public static final int Stage08_CallAuthSign = 8;
    public static final int Stage09_CheckSignCmdResp = 9;
    public static final int Stage10_SelectOneKeyHandle = 10;
    public static final int Stage11_CheckKeyHandleSelection = 11;
    public static final int Stage12_GenerateAuthenticateOut = 12;
    public static final int Stage13_ReturnAuthenticateResponse = 13;

    private ASMProcessorActivity m_activity;
    /**
     * Both helpers share one transaction window, opened in Stage01 and ended in Stage13 on every
     * path.
     */
    ASMDBHelper m_asmDbHelper;
    AuthDBHelper m_authDbHelper;

    private String m_strRequest;

    int m_currentStage;
    /**
     * Candidate key handles for the SignCmd, filled in Stage07 and cut down to the single handle
     * the user picked in Stage11.
     */
    byte[][] m_keyHandles;
    /**
     * User verification token sent in the SignCmd. It is read from the ASM database or generated
     * in Stage02 when none is stored, then replaced by the token returned after verification.
     */
    byte[] m_tmpUVToken;
    /**
     * Encoded SignCmd handed to the verification activity and to Auth_Sign; re-encoded in Stage11
     * after the key handle choice.
     */
    byte[] m_signCmdTLV;
    byte[] m_tmpBiokey;
    /**
     * Kept so Stage11 can swap in the chosen key handle and encode again without rebuilding the
     * other fields.
     */
    SignCmd m_signCmd;
    ASMAuthenticator m_authenticator;
    SignCmdResp m_signResp;
    private AuthenticateOut m_authenticateOut;
    /**
     * Raw sign response bytes, taken from the verification Bundle or produced by Auth_Sign, and
     * decoded in Stage09.
     */
    byte[] m_signRespTLV;


    AuthenticateRequest m_request;
    AuthenticateIn m_authenticateIn;
    /**
     * Transaction chosen in Stage05. It stays null when the request carries none, and then no
     * transaction content goes into the SignCmd.
     */
    Transaction m_transaction;

    /**
     * Outcome reported at Stage13: set on each failure path, and set to Ok only in Stage12.
     */
    private short m_statusCode;
    /**
     * Copy of the request's authenticator index, passed to the local verification activity.
     */
    private short authIndex = 0;

    private static final String TAG = "ASMAuthenticateHandler";

    /**
     * Only stores the request string and helpers; nothing runs until a Stage01 message is handled.
     */
    ASMAuthenticateHandler(ASMProcessorActivity activity, String message,
                           ASMDBHelper asmDbHelper, AuthDBHelper authDBHelper) {

        m_activity = activity;

        m_strRequest = message;
        m_asmDbHelper = asmDbHelper;
        m_authDbHelper = authDBHelper;

    }

    @Override
    public void handleMessage(Message msg) {
        // Each case posts at most one next stage and then returns or breaks, so the stages run
        // strictly one after another.
        switch (msg.what) {

            case Stage01_Start: {
                CustomLog.e("FIDO", "handleMessage : Stage01_Start");
                m_currentStage = Stage01_Start;

                // Transactions are opened before anything can fail. Every exit, including a
                // request that fails to parse, goes through Stage13, which ends both and marks
                // them successful only when the status is Ok.
                m_authDbHelper.beginTransaction();
                m_asmDbHelper.beginTransaction();

                m_request = createAuthenticateRequest();
                if (m_request == null) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                m_authenticateIn = m_request.getArgs();

                // The index is looked up in the ASM database; an unknown index yields a null
                // authenticator and an error response.
                short index = m_request.getAuthenticatorIndex();
                m_authenticator = m_asmDbHelper.getASMAuthenticator(index);
                authIndex = index;

                if (m_authenticator == null) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    break;
                }

                // 저장된 UVToken 조회, 없으면 임시 토큰 생성
                m_tmpUVToken = m_asmDbHelper.getUVToken();

                // Either way the flow continues at Stage05; only a failed generation in Stage02
                // ends the request early.
                if (m_tmpUVToken == null) {
                    sendEmptyMessage(Stage02_CreateTempUVToken);
                    return;

                } else {
                    sendEmptyMessage(Stage05_CheckTransactionContent);
                }
                break;
            }

            case Stage02_CreateTempUVToken: {
                CustomLog.e("FIDO", "handleMessage : Stage02_CreateTempUVToken");
                m_currentStage = Stage02_CreateTempUVToken;
                try {
                    // A generation failure ends the request with the generic error status.
                    m_tmpUVToken = CryptoHelper.generateUserVerificationToken();

                } catch (AuthException e) {

                    if (FIDODebug.Debug) {
                        e.printStackTrace();
                        CustomLog.e("FIDO", "사용자 검증 토큰 생성에 실패함");
                    }

                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                sendEmptyMessage(Stage05_CheckTransactionContent);
                break;
            }

            case Stage03_VerifyUser: {
                CustomLog.e("FIDO", "handleMessage : Stage03_VerifyUser");
                m_currentStage = Stage03_VerifyUser;
                // Hands the encoded SignCmd and UV token to the verification screen. No next stage
                // is posted here; the flow resumes when a Stage04 message with the result Bundle
                // arrives.
                m_activity.startLocalVerificationActivity(UVConst.Caller_Authentication, m_signCmdTLV, m_tmpUVToken, authIndex, m_authenticateIn.getKeyIDs());
                break;

            }

            case Stage04_CheckUserVerification: {
                CustomLog.e("FIDO", "handleMessage : Stage04_CheckUserVerification");
                m_currentStage = Stage04_CheckUserVerification;

                // The Bundle flags are checked in a fixed order: cancel, then internal error, then
                // verification. A cancelled screen therefore reports User_Cancelled even if other
                // flags are set.
                Bundle bundle = msg.getData();
                boolean isUserCancel = bundle.getBoolean(ASMConst.Key_UserCancel);
                if (isUserCancel) {
                    m_statusCode = StatusCode.UAF_ASM_Status_User_Cancelled;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }
                boolean internalError = bundle.getBoolean(ASMConst.Key_InternalError);
                if (internalError) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }
                boolean isVerified = bundle.getBoolean(ASMConst.Key_UserVerification);
                if (!isVerified) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Access_Denied;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                // 새로운 UVToken 저장
                m_tmpUVToken = bundle.getByteArray(ASMConst.Key_UVToken);
                // A failed store ends the request, because Stage01 of later requests reads this
                // token back from the database.
                boolean isUpdate = m_asmDbHelper.updateUVToken(m_tmpUVToken);
                if (!isUpdate) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                m_signRespTLV = bundle.getByteArray(ASMConst.key_respTLV);
                if (m_signRespTLV == null) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                // Exactly the two bytes 0x10, 0x04 send the flow to Stage08, which runs Auth_Sign
                // on the stored SignCmd. Any other content, of any length, is decoded directly in
                // Stage09.
                byte[] checkTLV = new byte[]{0x10, 0x4};
                if (m_signRespTLV.length == 2 && m_signRespTLV[0] == checkTLV[0] && m_signRespTLV[1] == checkTLV[1]) {
                    sendEmptyMessage(Stage08_CallAuthSign);
                } else {
                    sendEmptyMessage(Stage09_CheckSignCmdResp);
                }

                break;
            }

            case Stage05_CheckTransactionContent: {
                CustomLog.e("FIDO", "handleMessage : Stage05_CheckTransactionContent");
                m_currentStage = Stage05_CheckTransactionContent;

                // A request without transactions skips confirmation and goes straight to building
                // the SignCmd.
                Transaction[] trs = m_authenticateIn.getTransaction();
                if (trs == null) {
                    sendEmptyMessage(Stage07_GenerateSignCmd);
                    return;
                }

                // Transactions were given but none suits this authenticator's stored content type
                // or PNG size, so the request fails.
                m_transaction = selectTransaction(trs);
                if (m_transaction == null) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                // The content type is compared ignoring case here. Text is base64url-decoded into
                // a String for the dialog, while PNG data is passed as raw bytes; the user's
                // answer is expected back as a Stage06 message.
                if (m_transaction.getContentType().equalsIgnoreCase(ASMConst.TC_Text)) {
                    String strTC = new String(Base64URLHelper.decode(m_transaction.getContent()));
                    if (FIDODebug.Debug) {
                        CustomLog.s("FIDO", "트랜잭션 텍스트 : " + strTC);
                    }
                    m_activity.openTransactionContentConfirmDialog(strTC);
                } else if (m_transaction.getContentType().equalsIgnoreCase(ASMConst.TC_PNG)) {
                    byte[] img = Base64URLHelper.decode(m_transaction.getContent());

                    m_activity.openTransactionImageConfirmDialog(img);

                } else {
                    // Any other content type is an error.
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                }
                break;
            }

            case Stage06_CheckUserConfirmTC: {
                CustomLog.e("FIDO", "handleMessage : Stage06_CheckUserConfirmTC");
                m_currentStage = Stage06_CheckUserConfirmTC;
                Bundle bundle = msg.getData();
                // A missing confirm flag reads as false and is handled as a cancel.
                boolean userConfirm = bundle.getBoolean(ASMConst.Key_UserConfirm);
                if (userConfirm) {
                    sendEmptyMessage(Stage07_GenerateSignCmd);
                } else {
                    m_statusCode = StatusCode.UAF_ASM_Status_User_Cancelled;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                }
                break;
            }

            case Stage07_GenerateSignCmd: {
                CustomLog.e("FIDO", "handleMessage : Stage07_GenerateSignCmd");
                m_currentStage = Stage07_GenerateSignCmd;

                // The token is built from the app ID, the stored ASM token, and the persona and
                // caller IDs; a null result is an error.
                byte[] khAccessToken = createKHAccessToken();

                if (khAccessToken == null) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                // FinalChallenge는 HASH한다
                byte[] finalChallenge = hashFinalChallenge(m_authenticateIn.getFinalChallenge());

                // Null here means either the UTF-8 encoding or the SHA-256 hashing failed.
                if (finalChallenge == null) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                // When no usable key handle is found for this AAID, app, caller and persona, or
                // none of the requested key IDs is stored, the result is Access_Denied rather than
                // a generic error.
                m_keyHandles = getKeyHandles(m_authenticator.getAAID());
                if (m_keyHandles == null) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Access_Denied;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                // SignCmd 생성
                m_signCmdTLV = createSignCmdTLV(finalChallenge, khAccessToken);
                // createSignCmdTLV reads m_keyHandles, m_transaction and m_tmpUVToken, so it must
                // run after the lines above and after Stage05.
                if (m_signCmdTLV == null) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                // User verification comes after the command is built, because the encoded SignCmd
                // travels with the verification request.
                sendEmptyMessage(Stage03_VerifyUser);
                break;
            }

            case Stage08_CallAuthSign: {
                CustomLog.e("FIDO", "handleMessage : Stage08_CallAuthSign");

                m_currentStage = Stage08_CallAuthSign;

                // Runs the sign step on the current m_signCmdTLV, which after Stage11 holds only
                // the chosen key handle. Any exception becomes the generic error.
                Auth_Sign authSign = new Auth_Sign();

                try {

                    m_signRespTLV = authSign.process(m_activity, m_signCmdTLV, false, m_tmpBiokey);

                } catch (Exception e) {
                    e.printStackTrace();
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                sendEmptyMessage(Stage09_CheckSignCmdResp);

                break;

            }

            case Stage09_CheckSignCmdResp: {
                CustomLog.e("FIDO", "handleMessage : Stage09_CheckSignCmdResp");

                m_currentStage = Stage09_CheckSignCmdResp;

                try {
                    m_signResp = SignCmdResp.decode(m_signRespTLV);
                } catch (AuthException e) {
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                // A non-zero authenticator status is translated into an ASM status; for example,
                // authenticator status 5 becomes 3.
                if (m_signResp.getStatusCode() != 0) {
                    m_statusCode = getASMErrorCode(m_signResp.getStatusCode());
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);

                } else {
                    // A non-null list of username key handles leads to a selection dialog.
                    // Otherwise the assertion is taken from this response in Stage12.
                    if (m_signResp.getUserNameKeyHandles() != null) {
                        sendEmptyMessage(Stage10_SelectOneKeyHandle);

                    } else {
                        sendEmptyMessage(Stage12_GenerateAuthenticateOut);
                    }
                }
                break;
            }

            case Stage10_SelectOneKeyHandle:
                CustomLog.e("FIDO", "handleMessage : Stage10_SelectOneKeyHandle");

                m_currentStage = Stage10_SelectOneKeyHandle;

                // The dialog result comes back as a Stage11 message, so no stage is posted here.
                m_activity.openSelectUserNameDialog(m_signResp.getUserNameKeyHandles());
                break;

            case Stage11_CheckKeyHandleSelection: {
                CustomLog.e("FIDO", "handleMessage : Stage11_CheckKeyHandleSelection");

                m_currentStage = Stage11_CheckKeyHandleSelection;
                Bundle bundle = msg.getData();
                boolean isCancelled = bundle.getBoolean(ASMConst.Key_UserCancel);
                if (isCancelled) {
                    m_statusCode = StatusCode.UAF_ASM_Status_User_Cancelled;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }
                // The chosen index goes straight into m_keyHandles, so the dialog's list order
                // must match that array and the index must be in range, or an
                // ArrayIndexOutOfBoundsException is thrown. With three handles and index 1, the
                // array becomes just the former second handle, and the SignCmd is re-encoded
                // before signing again.
                int index = bundle.getInt(ASMConst.Key_UserNameIndex);
                byte[][] newKHs = new byte[1][];
                newKHs[0] = m_keyHandles[index];
                m_keyHandles = newKHs;
                m_signCmd.setKeyHandles(m_keyHandles);

                try {
                    m_signCmdTLV = m_signCmd.encode();
                } catch (AuthException e) {
                    e.printStackTrace();
                    m_statusCode = StatusCode.UAF_ASM_Status_Error;
                    sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                    return;
                }

                sendEmptyMessage(Stage08_CallAuthSign);

                break;
            }

            case Stage12_GenerateAuthenticateOut: {
                CustomLog.e("FIDO", "handleMessage : Stage12_GenerateAuthenticateOut");

                m_currentStage = Stage12_GenerateAuthenticateOut;
                m_authenticateOut = new AuthenticateOut();
                // The assertion is the raw authenticator TLV, base64url-encoded for the JSON
                // response.
                m_authenticateOut.setAssertionScheme(m_authenticator.getAssertionscheme());
                byte[] authAssertionTLV = m_signResp.getAuthAssertionTLV();
                String encodedAssertion = Base64URLHelper.encodeToString(authAssertionTLV);
                m_authenticateOut.setAssertion(encodedAssertion);

                m_statusCode = StatusCode.UAF_ASM_Status_Ok;


                sendEmptyMessage(Stage13_ReturnAuthenticateResponse);
                break;
            }

            case Stage13_ReturnAuthenticateResponse: {
                CustomLog.e("FIDO", "handleMessage : Stage13_ReturnAuthenticateResponse");

                m_currentStage = Stage13_ReturnAuthenticateResponse;

                AuthenticateResponse response = new AuthenticateResponse();
                response.setStatusCode(m_statusCode);

                // Only an Ok response carries data and marks the database transactions successful;
                // both transactions are ended whatever the status.
                if (m_statusCode == StatusCode.UAF_ASM_Status_Ok) {
                    response.setResponseData(m_authenticateOut);
                    m_authDbHelper.setTransactionSuccessful();
                    m_asmDbHelper.setTransactionSuccessful();
                }

                m_authDbHelper.endTransaction();
                m_asmDbHelper.endTransaction();

                String strResponse = response.toJSON();
                if (FIDODebug.Debug) {
                    CustomLog.s("FIDO", "ASM Authenticate 응답 메시지: " + strResponse);
                }

                // The access state is set to accepted whatever the status code.
                ASMProcessorActivity.ACCESS_AUTH_STATE = ASMProcessorActivity.ACCESS_ACCEPTED_STATE;

                Intent intent = new Intent();
                intent.putExtra(ASMConst.Intent_Message_Name, strResponse);

                // RESULT_OK is used for errors too; the outcome travels only as the status code
                // inside the JSON message.
                m_activity.setResult(Activity.RESULT_OK, intent);
                m_activity.finish();

                break;
            }

        }
    }

    /**
     * Hashes the UTF-8 bytes of the final challenge string with SHA-256, giving 32 bytes. Either
     * failure returns null, which Stage07 turns into an error.
     */
    private byte[] hashFinalChallenge(String strFC) {
        byte[] finalChallengeSrc;

        try {
            finalChallengeSrc = strFC.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        try {
            return CryptoHelper.hashWithSHA256(finalChallengeSrc);
        } catch (AuthException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Tries the transactions in order and returns the first one getMetadata accepts, or null when
     * none matches. A transaction with PNG characteristics is matched as an image, and one without
     * as text. cnt grows by one per transaction, so it equals the loop position: with three
     * transactions where only the second matches, getMetadata returns 1 and transactions[1] is
     * chosen.
     */
    private Transaction selectTransaction(Transaction[] transactions) {

        int cnt = 0;
        for (Transaction tr : transactions) {
            tr.getContent();
            int selectedindex;
            CustomLog.s("FIDO", "###################### getAuthenticatorIndex : " + m_request.getAuthenticatorIndex());
            CustomLog.s("FIDO", "###################### tr.getContent();" + tr.getContentType());
            if (tr.getTcDisplayPNGCharacteristics() != null) {
                CustomLog.s("FIDO", "###################### tr.getWidth();" + tr.getTcDisplayPNGCharacteristics().getWidth());
                CustomLog.s("FIDO", "###################### tr.getHeight();" + tr.getTcDisplayPNGCharacteristics().getHeight());
                CustomLog.s("FIDO", "###################### tr.getBitDepth();" + tr.getTcDisplayPNGCharacteristics().getBitDepth());
                CustomLog.s("FIDO", "###################### tr.getColorType();" + tr.getTcDisplayPNGCharacteristics().getColorType());
                CustomLog.s("FIDO", "###################### tr.getCompression();" + tr.getTcDisplayPNGCharacteristics().getCompression());
                CustomLog.s("FIDO", "###################### tr.getFilter();" + tr.getTcDisplayPNGCharacteristics().getFilter());
                CustomLog.s("FIDO", "###################### tr.getInterlace();" + tr.getTcDisplayPNGCharacteristics().getInterlace());

                selectedindex = getMetadata(m_request.getAuthenticatorIndex(), tr, cnt, "image");
                cnt++;
                if (selectedindex != -1) {
                    return transactions[selectedindex];
                }
            } else {
                selectedindex = getMetadata(m_request.getAuthenticatorIndex(), tr, cnt, "text");
                cnt++;
                if (selectedindex != -1) {
                    return transactions[selectedindex];
                }
            }

            CustomLog.s("FIDO", "selected index : " + selectedindex);
        }
        return null;
    }

    /**
     * Checks one transaction against each stored authenticator whose index equals authindex,
     * returning cnt on a match and -1 otherwise. Text needs only an exact, case-sensitive match of
     * the content type with the authenticator's TC content type. An image also needs, when the
     * authenticator stores PNG descriptors, the first descriptor's height and width to equal the
     * transaction's.
     */
    private int getMetadata(short authindex, Transaction transaction, int cnt, String ttype) {

        ASMAuthenticator[] authenticators = m_asmDbHelper.getAllAuthenticators();

        // With no authenticator list at all, 0 is returned, which selectTransaction reads as the
        // position of its first transaction.
        if (authenticators == null) {
            return 0;
        }

        int length = authenticators.length;

        AuthenticatorInfo[] authenticatorInfos = new AuthenticatorInfo[length];
        Gson gson = new Gson();

        for (int k = 0; k < authenticatorInfos.length; k++) {
            authenticatorInfos[k] = new AuthenticatorInfo();

            CustomLog.s("FIDO", "####################### AAID :" + (authenticators[k].getAAID()));
            CustomLog.s("FIDO", "####################### AAID index :" + (authenticators[k].getAuthenticatorIndex()));

            if (authindex == authenticators[k].getAuthenticatorIndex()) {
                CustomLog.s("FIDO", "####################### getTcDisplayContentType : " + k + " " + (authenticators[k].getTCContentType()));

                // The stored PNG descriptors are a JSON array; only the first entry takes part in
                // the comparison below.
                DisplayPNGCharacteristicsDescriptor[] pNGs = gson.fromJson(authenticators[k].getTCPNGs(), DisplayPNGCharacteristicsDescriptor[].class);

                if (pNGs != null) {
                    CustomLog.s("FIDO", "####################### pNGs[0].getHeight() : " + k + " " + (pNGs[0].getHeight()));
                    CustomLog.s("FIDO", "####################### pNGs[0].getWidth() : " + k + " " + (pNGs[0].getWidth()));
                    CustomLog.s("FIDO", "####################### pNGs[0].getBitDepth() : " + k + " " + (pNGs[0].getBitDepth()));
                    CustomLog.s("FIDO", "####################### pNGs[0].getColorType() : " + k + " " + (pNGs[0].getColorType()));
                    CustomLog.s("FIDO", "####################### pNGs[0].getCompression() : " + k + " " + (pNGs[0].getCompression()));
                    CustomLog.s("FIDO", "####################### pNGs[0].getInterlace() : " + k + " " + (pNGs[0].getInterlace()));

                }

                if (ttype.equals("text")) {
                    if (authenticators[k].getTCContentType().equals(transaction.getContentType())) {
                        return cnt;
                    } else {
                        continue;
                    }
                } else {
                    if (authenticators[k].getTCContentType().equals(transaction.getContentType())) {
                        if (pNGs != null) {
                            // Both outcomes of this bit-depth, colour-type, compression and
                            // interlace test lead to the same height and width check. So a 320 by
                            // 240 descriptor matches a 320 by 240 transaction image even when
                            // their colour types differ.
                            if (pNGs[0].getBitDepth() == transaction.getTcDisplayPNGCharacteristics().getBitDepth() &&
                                    pNGs[0].getColorType() == transaction.getTcDisplayPNGCharacteristics().getColorType() &&
                                    pNGs[0].getCompression() == transaction.getTcDisplayPNGCharacteristics().getCompression() &&
                                    pNGs[0].getInterlace() == transaction.getTcDisplayPNGCharacteristics().getInterlace()) {

                                if (pNGs[0].getHeight() == transaction.getTcDisplayPNGCharacteristics().getHeight() &&
                                        pNGs[0].getWidth() == transaction.getTcDisplayPNGCharacteristics().getWidth()) {
                                    return cnt;
                                }
                                continue;

                            } else {
                                if (pNGs[0].getHeight() == transaction.getTcDisplayPNGCharacteristics().getHeight() &&
                                        pNGs[0].getWidth() == transaction.getTcDisplayPNGCharacteristics().getWidth()) {
                                    return cnt;
                                }
                                continue;
                            }
                        }
                        // Without stored PNG descriptors, a matching content type alone accepts
                        // the image.
                        return cnt;
                    } else {
                        continue;
                    }
                }
            }
        }

        return -1;
    }

    /**
     * Finds the key handles stored for the authenticator's AAID, the request's app ID and the
     * base64url-encoded caller and persona IDs, and decodes them to raw bytes. Without key IDs,
     * every stored handle for that combination is taken. With key IDs, each one is looked up and
     * missing ones are skipped, so three key IDs with one stored give a one-element array. Null is
     * returned when nothing is found.
     */
    private byte[][] getKeyHandles(String strAAID) {

        String appID = m_authenticateIn.getAppID();
        String[] keyIDs = m_authenticateIn.getKeyIDs();
        String encodedCallerID = Base64URLHelper.encodeToString(ASMUtility.getCallerID(m_activity));
        String encodedPersonaID = Base64URLHelper.encodeToString(ASMUtility.getPersonaId(m_activity));

        if (keyIDs == null) {
            String[] strKHs = m_asmDbHelper.getKeyHandles(strAAID, appID, encodedCallerID, encodedPersonaID);
            if (strKHs == null) {
                return null;
            }

            m_keyHandles = base64urlDecoder(strKHs);
            return m_keyHandles;
        }


        int cnt = 0;
        ArrayList<byte[]> keyHandlevectors = new ArrayList<byte[]>();
        for (int i = 0; i < keyIDs.length; i++) {
            String keyhandle = m_asmDbHelper.getKeyHandle(strAAID, appID, encodedCallerID, encodedPersonaID, keyIDs[i]);
            if (keyhandle == null) continue;
            keyHandlevectors.add(Base64URLHelper.decode(keyhandle));
            cnt++;
        }

        // The array is sized to the number of handles found; zero found returns null, not an empty
        // array.
        byte[][] newKHs = new byte[cnt][];
        keyHandlevectors.toArray(newKHs);

        if (cnt == 0) {
            return null;
        }
        return newKHs;
    }

    /**
     * Decodes each string in order. An empty input gives null rather than an empty array, which
     * Stage07 treats as no key handles.
     */
    private byte[][] base64urlDecoder(String[] strKHs) {
        int size = strKHs.length;
        byte[][] out = null;

        if (size == 0) {
            return out;
        }

        out = new byte[size][];
        for (int i = 0; i < size; i++) {
            out[i] = Base64URLHelper.decode(strKHs[i]);
        }
        return out;
    }

    /**
     * Builds the SignCmd from the request and from state set by earlier stages, keeps it in
     * m_signCmd for Stage11, and returns its encoding, or null if encoding fails.
     */
    private byte[] createSignCmdTLV(byte[] finalChallenge, byte[] khAccessToken) {
        m_signCmd = new SignCmd();

        //AuthenticatorIdx
        short shortIndex = m_request.getAuthenticatorIndex();
        // The cast keeps only the low 8 bits of the index, so an index of 300 would become 44.
        m_signCmd.setAuthenticatorIndex((byte) shortIndex);

        //AppID
        String strAppID = m_authenticateIn.getAppID();
        m_signCmd.setAppId(strAppID.getBytes());

        //TransactionContent
        if (m_transaction != null) {
            // The content is base64url-decoded, as it was for the confirmation dialog in Stage05.
            String strTC = m_transaction.getContent();
            byte[] tc = Base64URLHelper.decode(strTC);
            m_signCmd.setTransactionContent(tc);
        }

        //UserVerifyToken
        m_signCmd.setUserVerifyToken(m_tmpUVToken);

        //FinalChallenge
        m_signCmd.setFinalChallenge(finalChallenge);

        //KeyHandleAccessToken
        m_signCmd.setKHAccessToken(khAccessToken);

        //KeyHandles -- 인증장치 메타데이터에 저장된 AAID와 일치하는 KeyHandle 정보들
        m_signCmd.setKeyHandles(m_keyHandles);

        // Exts
        byte[] lastTLV = null;
        m_request.getExts();
        try {
            lastTLV = m_signCmd.encode();
        } catch (AuthException e) {
            e.printStackTrace();
        }

        return lastTLV;
    }

    /**
     * Maps an authenticator status to an ASM status: 2 stays 2, 5 becomes 3, and every other
     * non-zero value becomes 1.
     */
    private short getASMErrorCode(Short errorCode) {
        if (errorCode == 2) {
            return 2;

        } else if (errorCode == 5) {
            return 3;

        } else {
            return 1;
        }
    }

    /**
     * Gathers the request's app ID, the activity's caller and persona IDs and the stored ASM
     * token. It passes them in app ID, ASM token, persona, caller order to
     * ASMUtility.generateKHAccessToken.
     */
    private byte[] createKHAccessToken() {
        String strAppID = m_authenticateIn.getAppID();

        byte[] callerId = ASMUtility.getCallerID(m_activity);
        byte[] personaId = ASMUtility.getPersonaId(m_activity);

        // Key Handle Access Token
        byte[] asmToken = m_asmDbHelper.getASMToken();
        return ASMUtility.generateKHAccessToken(strAppID.getBytes(), asmToken, personaId, callerId);
    }

    /**
     * Parses the stored JSON string; any exception during parsing yields null, which Stage01
     * reports as an error.
     */
    private AuthenticateRequest createAuthenticateRequest() {

        AuthenticateRequest request = null;
        try {
            request = AuthenticateRequest.fromJSON(m_strRequest);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return request;
    }
}
