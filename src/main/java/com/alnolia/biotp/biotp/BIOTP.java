package com.alnolia.biotp.biotp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alnolia.biotp.common.DeviceID;
import com.alnolia.biotp.common.data.DeviceIdentifier;
import com.alnolia.biotp.data.ReqIssueCode;
import com.alnolia.biotp.data.SendOTP;
import com.alnolia.biotp.fido.message.OTPConstants;
import com.alnolia.biotp.fido.message.RPClientHelper;
import com.alnolia.biotp.fido.message.RPResult;
import com.alnolia.biotp.fido.message.exception.RPException;
import com.alnolia.biotp.otp.KeyDownload;
import com.alnolia.biotp.otp.OTP;
import com.alnolia.biotp.otp.OTPAlias;
import com.alnolia.biotp.otp.OTPDBHelper;
import com.alnolia.biotp.otp.WrapKey;
import com.alnolia.biotp.otp.data.OTPResult;
import com.alnolia.biotp.otp.exception.OTPErrorException;
import com.alnolia.biotp.otp.exception.OTPKeyNullException;
import com.alnolia.biotp.util.HexConvert;
import com.alnolia.biotp.util.OTPUtil;
import com.alnolia.fido.uaf.application.GetUAFRequest;
import com.alnolia.fido.uaf.application.SendUAFResponse;
import com.alnolia.fido.uaf.application.UAFMessage;
import com.alnolia.fido.uaf.application.UAFReqContext;
import com.alnolia.fido.uaf.protocol.AuthenticationResponse;
import com.alnolia.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.alnolia.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.alnolia.fido.uaf.protocol.Extension;
import com.alnolia.fido.uaf.protocol.Operation;
import com.alnolia.fido.uaf.protocol.RegistrationResponse;

import java.security.KeyPair;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

/**
 * BIOTP를 처리하기 위한 클래스로 FIDO API와 BIOTP 관련 처리 API로 구성된다.
 *
 * @ingroup BIOTP
 */
public class BIOTP {

    /**
     * 등록용 인증코드(issue code) 요청을 위한 JSON형태의 요청메시지를 생성한다.
     * */
    public static String getIssueCodeMsg(String userName) {
        ReqIssueCode request = new ReqIssueCode();
        request.setUserName(userName);
        return request.toJSON();
    }

    /**
     * FIDO Server에 Reg Operation을 요청하기 위한 GetUAFRequest 메시지를 JSON형태로 생성한다.
     * 요청 context에는 사용자명, 패키지명, 단말 정보 및 단말 모델명이 포함된다.
     *
     * @param context
     *            App에서 받은 Context 객체
     * @param userName
     *            사용자명
     * @param issueCode
     *            등록용 인증코드
     * @throws Exception
     * */
    public static String getUAFRequest_Reg(Context context, String userName, String issueCode) throws Exception {
        return getUAFRequest_Reg(context, userName, issueCode, null, null);
    }

    /**
     * FIDO Server에 Reg Operation을 요청하기 위한 GetUAFRequest 메시지를 JSON형태로 생성한다.
     * 요청 context에는 사용자명, 패키지명, 단말 정보 및 단말 모델명이 포함된다.
     *
     * @param context
     *            App에서 받은 Context 객체
     * @param userName
     *            사용자명
     * @param issueCode
     *            등록용 인증코드
     * @param aaid
     *            등록하고자 하는 FIDO Authenticator의 AAID
     * @throws Exception
     * */
    public static String getUAFRequest_Reg(Context context, String userName, String issueCode, String aaid) throws Exception {
        return getUAFRequest_Reg(context, userName, issueCode, aaid, null);
    }

    /**
     *
     * FIDO Server에 Reg Operation을 요청하기 위한 GetUAFRequest 메시지를 JSON형태로 생성한다.
     * 요청 context에는 사용자명, 패키지명, 단말 정보 및 단말 모델명이 포함된다.
     *
     * @param context
     *            App에서 받은 Context 객체
     * @param userName
     *            사용자명
     * @param issueCode
     *            등록용 인증코드
     * @param userVerification
     *            사용자 인증 요구 정책을 설정하고자 하는 Bitfield
     * @throws Exception
     * */
    public static String getUAFRequest_Reg(Context context, String userName, String issueCode, Long userVerification) throws Exception {
        return getUAFRequest_Reg(context, userName, issueCode, null, userVerification);
    }

    /**
     * The public Reg overloads share this method. A null aaid or userVerification leaves that
     * field out, and only Reg requests carry the device model.
     */
    private static String getUAFRequest_Reg(Context context, String userName, String issueCode, String aaid, Long userVerification) throws Exception {
        if (userName == null || (userName != null && userName.isEmpty()))
            throw new Exception("[BIOTP] 사용자명 null 또는 Empty");

        UAFReqContext reqContext = getReqContext(context, userName);
        reqContext.setModel(Build.MODEL);

        // An empty issue code or AAID is treated like null and not sent.
        if (issueCode != null && !issueCode.isEmpty())
            reqContext.setIssueCode(issueCode);

        if (aaid != null && !aaid.isEmpty())
            reqContext.setAAID(aaid);

        if (userVerification != null)
            reqContext.setUserVerification(userVerification);

        String uafReqStr = getUafRequest(Operation.Reg.toString(), reqContext);
        // OTPAlias is reset before a new flow; the response step sets the key name and user name
        // again.
        OTPAlias.clear();

        return uafReqStr;
    }

    /**
     * FIDO Server로부터 받은 Reg용 UAF 요청 메시지를 FIDO Client로 전달한다.
     *
     * @param context
     *            App에서 받은 Context 객체
     * @param uafRequestData
     *            FIDO Server로부터 받은 UAF 요청 메시지
     * @param isDereg
     *            FIDO Client 요청에 함께 전달되는 플래그
     * @param settings
     *            {@link HashMap} 타입 객체로 FIDO Client로 전달할 추가 정보
     * @throws Exception
     * */
    public static int returnUAFRequest_Reg(Context context, String uafRequestData, boolean isDereg, HashMap<String, String> settings) throws Exception {
        // sendUAFResponse_Reg reads the client result with the same request code.
        return sendToFidoClient(context, uafRequestData, OTPConstants.REG_REQUEST_CODE, isDereg, settings);
    }

    /**
     * FIDO Client로부터 받은 결과를 Registration Response 메시지
     * 형태로 변환한다. 변환 과정에서 BIOTP를 생성하기 위해 필요한 정보를 FIDO 메시지 상에 추가 한다.
     *
     * @param context
     *            App. Activity 실행 context
     * @param userName
     *            FIDO 등록시 입력한 사용자 ID
     * @param intent
     *            FIDO Client로부터 전달된 결과 Intent
     * @throws Exception
     * */
    public static String sendUAFResponse_Reg(Context context, String userName, Intent intent) throws Exception {
        RPClientHelper rpClientHelper = RPClientHelper.getInstance();
        String sendUAFResponseData = null;
        try {
            // Errors are printed and become a null, which the check below reports with the
            // helper's error code.
            sendUAFResponseData = rpClientHelper.getSendUAFResponseData(context, OTPConstants.REG_REQUEST_CODE, Activity.RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sendUAFResponseData == null)
            throw new Exception("[BIOTP] SendUAFResponse 메시지 생성 실패 (" + rpClientHelper.getRPResult().getErrorCode() + ")");
        // This may return null if the response cannot be parsed or extended. That null is handed
        // to the caller unchecked.
        return getRepMsgAppendOtpKey(context, userName, sendUAFResponseData);
    }

    /**
     * FIDO Server로부터 받은 Response를 FIDO Client로 전달하고 BIOTP를 생성한다.
     *
     * @param context
     *            App.  Activity 실행 Context
     * @param resOfSendUAFResponse
     *            FIDO Server로부터 받은 Response 메시지
     * @throws OTPKeyNullException
     * @throws RPException
     * @throws OTPErrorException
     * */
    public static OTPResult serverResponse_Reg(Context context, String resOfSendUAFResponse) throws OTPKeyNullException, RPException, OTPErrorException {
        // Unlike serverResponse_Auth, OTPErrorException propagates here.
        return generateBiotp(context, Operation.Reg.toString(), resOfSendUAFResponse);
    }

    /**
     * FIDO Server에 Auth Operation을 요청하기 위한 GetUAFRequest 메시지를 JSON형태로 생성한다.
     * 요청 context에는 사용자명, 패키지명, 단말 정보가 포함된다.
     *
     * @param context
     *            App에서 받은 Context 객체
     * @param userName
     *            사용자명
     * @param data
     *            트랜잭션 정보로 hex 문자열로 변환되어 설정되는 데이터
     * @throws Exception
     * */
    public static String getUAFRequest_Auth(Context context, String userName, byte[] data) throws Exception {
        if (userName == null || (userName != null && userName.isEmpty()))
            throw new Exception("[BIOTP] 사용자명 null 또는 Empty");

        UAFReqContext reqContext = getReqContext(context, userName);
        // Transaction data is optional and is sent as hex.
        if (data != null)
            reqContext.setTranInfo(HexConvert.asHex(data));

        String uafReqStr = getUafRequest(Operation.Auth.toString(), reqContext);
        OTPAlias.clear();

        return uafReqStr;
    }

    /**
     * FIDO Server로부터 받은 Auth용 UAF 요청 메시지를 FIDO Client로 전달한다.
     *
     * @param context
     *            App에서 받은 Context 객체
     * @param uafRequestData
     *            FIDO Server로부터 받은 UAF 요청 메시지
     * @param isDereg
     *            FIDO Client 요청에 함께 전달되는 플래그
     * @param settings
     *            {@link HashMap} 타입 객체로 FIDO Client로 전달할 추가 정보
     * @throws Exception
     * */
    public static int returnUAFRequest_Auth(Context context, String uafRequestData, boolean isDereg, HashMap<String, String> settings) throws Exception {
        // The request code must match the one in sendUAFResponse_Auth.
        return sendToFidoClient(context, uafRequestData, OTPConstants.AUTH_REQUEST_CODE, isDereg, settings);
    }

    /**
     * FIDO Client로부터 받은 결과를 Auth Response 메시지 형태로 변환한다. 변환 과정에서 OTP 생성에 필요한 정보를 FIDO
     * Response 메시지에 추가한다.
     *
     * @param context
     *            App.  Activity 실행 context
     * @param userName
     *            FIDO 등록 시 사용한 사용자 ID
     * @param intent
     *            FIDO Client로부터 전달된 결과 Intent
     * */
    public static String sendUAFResponse_Auth(Context context, String userName, Intent intent) throws Exception {
        RPClientHelper rpClientHelper = RPClientHelper.getInstance();
        String sendUAFResponseData = null;
        try {
            sendUAFResponseData = rpClientHelper.getSendUAFResponseData(context, OTPConstants.AUTH_REQUEST_CODE, Activity.RESULT_OK, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sendUAFResponseData == null)
            throw new Exception("[BIOTP] SendUAFResponse 메시지 생성 실패 (" + rpClientHelper.getRPResult().getErrorCode() + ")");
        // If the extension cannot be added, the client's message is returned unchanged.
        return getRepMsgAppendAuthKey(context, userName, sendUAFResponseData);
    }

    /**
     * FIDO Server로부터 받은 Response를 FIDO Client로 전달하고 BIOTP를 생성한다.
     * OTP 생성 오류 시 null을 리턴한다.
     *
     * @param context
     *            App. Activity 실행 context
     * @param resOfSendUAFResponse
     *            FIDO Server로부터 받은 Response 메시지
     * @throws OTPKeyNullException
     * @throws RPException
     * */
    public static OTPResult serverResponse_Auth(Context context, String resOfSendUAFResponse) throws OTPKeyNullException, RPException {
        // OTPErrorException is swallowed, so callers see null; RP and key-null errors still
        // propagate.
        OTPResult otpResult = null;
        try {
            otpResult = generateBiotp(context, Operation.Auth.toString(), resOfSendUAFResponse);
        } catch (OTPErrorException e) {
            e.printStackTrace();
        }
        return otpResult;
    }

    /**
     * FIDO Server에 Dereg Operation을 요청하기 위한 GetUAFRequest 메시지를 JSON형태로 생성한다.
     * 요청 context에는 사용자명, 패키지명, 단말 정보가 포함된다.
     *
     * @param context
     *            App에서 받은 Context 객체
     * @param userName
     *            사용자명
     * @throws Exception
     * */
    public static String getUAFRequest_Dereg(Context context, String userName) throws Exception {
        if (userName == null || (userName != null && userName.isEmpty()))
            throw new Exception("[BIOTP] 사용자명 null 또는 Empty");

        UAFReqContext reqContext = getReqContext(context, userName);
        // Unlike Reg and Auth, Dereg does not reset OTPAlias.
        return getUafRequest(Operation.Dereg.toString(), reqContext);
    }

    /**
     * FIDO Server로부터 받은 Dereg용 UAF 요청 메시지를 FIDO Client로 전달한다.
     *
     * @param context
     *            App에서 받은 Context 객체
     * @param uafRequestData
     *            FIDO Server로부터 받은 UAF 요청 메시지
     * @throws Exception
     * */
    public static int returnUAFRequest_Dereg(Context context, String uafRequestData) throws Exception {
        // isDereg is always false and no settings are passed.
        return sendToFidoClient(context, uafRequestData, OTPConstants.DEREG_REQUEST_CODE, false, null);
    }

    /**
     * FIDO Server에 전달할 UAF Operation의 요청 메시지를 생성한다.
     *
     * @param operation
     *            FIDO용 operation 정보
     * @param reqContext
     *            UAF 요청을 생성하기 위해 필요한 FIDO 용 정보
     * @return
     *            JSON형태의 GetUAFRequest 메시지
     * */
    private static String getUafRequest(String operation, UAFReqContext reqContext) {
        GetUAFRequest getUAFRequest = new GetUAFRequest();
        // The request context is embedded as a JSON string.
        getUAFRequest.setContext(reqContext.toJSON());
        getUAFRequest.setOp(operation);

        return getUAFRequest.toJSON();
    }

    /**
     * FIDO Server로부터 받은 UAF 요청 메시지를 FIDO Client로 전달한다.
     * */
    private static int sendToFidoClient(Context context, String uafRequestData, int requestCode, boolean isDereg, HashMap<String, String> settings) throws Exception {
        // Null or empty messages are rejected before the FIDO client is touched. A failing client
        // call is rethrown with a fixed message after its stack trace is printed.
        if (uafRequestData == null || (uafRequestData != null && uafRequestData.isEmpty()))
            throw new Exception("[BIOTP] 응답메시지 null 또는 Empty");

        try {
            RPClientHelper rpClientHelper = RPClientHelper.getInstance();
            return rpClientHelper.requestOperation(context, uafRequestData, requestCode, OTPConstants.CALL_FIDO_BIOTP_INAPP, isDereg, settings);
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("[BIOTP] 응답메시지 FIDO Client로 전달 실패");
        }
    }

    private static OTPResult generateBiotp(Context context, String operation, String fidoMsg) throws OTPKeyNullException, RPException, OTPErrorException {
        RPClientHelper rpClientHelper = RPClientHelper.getInstance();
        // The preset value is not SUCCESS, so an exception from the call still ends in RPException.
        int rpResult = RPResult.ERROR_UNKONW;
        try {
            rpResult = rpClientHelper.requestOperationComplete(context, fidoMsg, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a result of SUCCESS lets OTP processing run.
        if (rpResult != RPResult.SUCCESS)
            throw new RPException("FIDO Client로 OperationComplete 전달 실패 : " + rpResult);

        return OTP.processBIOTP(context, operation, fidoMsg);
    }

    /**
     * DB에 저장된 OTP 토큰을 조회한다.
     *
     * @param context
     *            App. Activity 실행 context
     * @param servername
     *            조회 대상 이름
     * @return
     *                String: DB에 저장된 OTP 토큰
     * */
    public static String getToken(Context context, String servername) {
        OTPDBHelper otpDBHelper = OTPDBHelper.getInstance(context);
        return otpDBHelper.getOtpToken(servername);
    }

    private static UAFReqContext getReqContext(Context context, String userName) {
        DeviceIdentifier deviceIdentifier = DeviceID.getDeviceIdentifier(context);
        UAFReqContext reqContext = new UAFReqContext();
        reqContext.setUserName(userName);
        reqContext.setPkgName(context.getPackageName());
        // The device ID is sent as hex text.
        reqContext.setDeviceId(HexConvert.asHex(deviceIdentifier.getDeviceId()));
        reqContext.setDeviceType(deviceIdentifier.getDeviceCode());

        return reqContext;
    }

    /**
     * DB에 등록된 OTP 키 이름이 있는지 확인한다.
     *
     * @param context
     *            App. Activity 실행 context
     * @return
     *                키 이름이 하나 이상 있을경우 true, 없을경우 false
     * */
    private static boolean checkRegOTP(Context context) {
        OTPDBHelper otpDBHelper = OTPDBHelper.getInstance(context);

        String[] servername = otpDBHelper.getKeyname();
        if (servername == null || (servername != null && servername.length<=0))
            return false;

        return true;
    }

    /**
     * OTP 값 전송을 위한 JSON 형태의 데이터를 생성한다.
     *
     * @param userName
     *            FIDO 등록 시 사용한 사용자 ID
     * @param otpResult
     *            OTP, TID 등 OTP 생성 결과값
     * @param isEncOtpNEssOnly
     *            암호화된 OTP를 전송하는 경우 true, 6자리 OTP 숫자를 전송하는 경우 false
     * */
    public static String getSendOtpData(String userName, OTPResult otpResult, boolean isEncOtpNEssOnly) throws Exception {
        SendOTP sendOTP = new SendOTP();
        sendOTP.setTid(otpResult.getTid());

        if (userName == null)
            throw new Exception("[SendOTP] UserName is null");
        else
            sendOTP.setUserName(userName);

        if (isEncOtpNEssOnly)
            sendOTP.setOtp(otpResult.getEncOtp());
        else {
            // This splits the OTP into six ASCII digits with leading zeros, e.g. 42 gives
            // "000042". It holds only for 0 to 999999; outside that range, Character.forDigit
            // yields '\0' for an out-of-range digit.
            int iOTP = otpResult.getOtp();
            byte[] bOTP = new byte[6];
            bOTP[0] = (byte)Character.forDigit(iOTP / 100000, 10);
            bOTP[1] = (byte)Character.forDigit((iOTP / 10000) % 10, 10);
            bOTP[2] = (byte)Character.forDigit((iOTP / 1000) % 10, 10);
            bOTP[3] = (byte)Character.forDigit((iOTP / 100) % 10, 10);
            bOTP[4] = (byte)Character.forDigit((iOTP / 10) % 10, 10);
            bOTP[5] = (byte)Character.forDigit(iOTP % 10, 10);
            sendOTP.setOtp(bOTP);
            // The local digit buffer is wiped once it has been handed to sendOTP.
            OTPUtil.resetByteArray(new byte[][]{bOTP});
        }

        return sendOTP.toJSON();
    }

    /**
     * 저장된 OTP 키정보를 삭제처리한다.
     * 삭제 처리 :
     * - DB에 등록된 키 이름별 Keystore 항목
     * - OTP DB 데이터
     *
     * @param context
     *            App. Activity 실행 context
     * @return
     *            DB 삭제 결과, 오류 시 -1
     * */
    public static int deleteOTPData(Context context) {
        int result = -1;
        try {
            OTPDBHelper otpDBHelper = OTPDBHelper.getInstance(context);
            // Keystore entries are removed first because their names are read from the DB rows
            // that delete() then clears. An exception leaves the result at -1, even if some
            // entries were already removed.
            String[] keyName = otpDBHelper.getKeyname();
            if (keyName != null) {
                for (String aKeyName : keyName) {
                    KeyDownload.deleteKeystoreEntry(aKeyName);
                }
            }
            result = otpDBHelper.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Registration Response 헤더에 OTP 생성용 확장 데이터를 추가한다. 실패 시 null을 리턴한다.
     * */
    private static String getRepMsgAppendOtpKey(Context context, String userName, String sendUafResp) {
        String regResponse = null;
        try {
            SendUAFResponse sendUAFResponse = SendUAFResponse.fromJSON(sendUafResp);
            UAFMessage uafMsg = UAFMessage.fromJSON(sendUAFResponse.getUafResponse());
            RegistrationResponse response = new RegistrationResponse();
            // The message is parsed twice. signedResponse is only read for the assertion, while
            // response gets the new extensions and is serialized back.
            RegistrationResponse signedResponse = new RegistrationResponse();
            response.fromJSON(uafMsg.getUafProtocolMessage());
            signedResponse.fromJSON(uafMsg.getUafProtocolMessage());
            AuthenticatorRegistrationAssertion[] als = signedResponse.getAssertions();
            AuthenticatorRegistrationAssertion al;
            // Exactly one assertion is required. Otherwise, or if TLV parsing fails or the AAID or
            // KeyID is missing, null is returned.
            if (als == null || (als != null && als.length != 1))
                return null;
            else
                al = als[0];
            if (!al.parseTLV())
                return null;
            String aaid = al.getAAID();
            String keyid = al.getKeyID();
            if (aaid == null || keyid == null)
                return null;
            // The key name is built from the AAID and KeyID of the single assertion.
            Extension[] exts = getRegExtsData(context, OTP.getBiotpKeyName(aaid, keyid));
            if (exts == null)
                return null;
            response.getHeader().setExtensions(exts);
            uafMsg.setUafProtocolMessage(response.toJSON());
            sendUAFResponse.setUafResponse(uafMsg.toJSON());
            regResponse = sendUAFResponse.toJSON();
            // OTPAlias is set only after the message has been rebuilt, so a parse failure leaves
            // it untouched.
            OTPAlias otpAlias = OTPAlias.getInstance();
            otpAlias.setKeyName(OTP.getBiotpKeyName(aaid, keyid));
            otpAlias.setUserName(userName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return regResponse;
    }

    /**
     * Authentication Response 헤더에 랜덤 챌린지 확장 데이터를 추가한다. 변환하지 못하면 원래 메시지를 리턴한다.
     * */
    private static String getRepMsgAppendAuthKey(Context context, String userName, String sendUafResp) {
        // This starts as the input, so any failure returns the unmodified response.
        String authResponse = sendUafResp;
        try {
            SendUAFResponse sendUAFResponse = SendUAFResponse.fromJSON(sendUafResp);
            UAFMessage uafMsg = UAFMessage.fromJSON(sendUAFResponse.getUafResponse());
            AuthenticationResponse response = new AuthenticationResponse();
            // signedResponse is only read; response is the copy that is serialized back.
            AuthenticationResponse signedResponse = new AuthenticationResponse();
            response.fromJSON(uafMsg.getUafProtocolMessage());
            signedResponse.fromJSON(uafMsg.getUafProtocolMessage());
            AuthenticatorSignAssertion[] als = signedResponse.getAssertions();
            AuthenticatorSignAssertion al;
            // Anything other than exactly one assertion, or a failed TLV parse, returns the
            // response unchanged.
            if (als == null || (als != null && als.length != 1))
                return authResponse;
            else
                al = als[0];
            if (!al.parseTLV())
                return authResponse;
            String aaid = al.getAAID();
            String keyid = al.getKeyID();
            String keyName = OTP.getBiotpKeyName(aaid, keyid);
            // The key name and user name are stored even when the AAID or KeyID is null. The
            // challenge below needs both, plus an encrypted private key in the DB.
            OTPAlias otpAlias = OTPAlias.getInstance();
            otpAlias.setKeyName(OTP.getBiotpKeyName(aaid, keyid));
            otpAlias.setUserName(userName);
            Extension[] exts = null;

            if (aaid != null && keyid != null && KeyDownload.isEncPrivKeyInDatabase(context, keyName)) {
                byte[] rnd_challenge = new byte[32];
                SecureRandom rndGenerator = null;
                // The 32 random bytes are both sent as an extension and kept in OTPAlias.
                rndGenerator = SecureRandom.getInstance("SHA1PRNG");
                rndGenerator.nextBytes(rnd_challenge);
                exts = new Extension[1];
                exts[0] = new Extension();
                exts[0].setId("RND_CHALLENGE");
                exts[0].setData(rnd_challenge);
                exts[0].setFail_if_unknown(false);
                otpAlias.setRandChallenge(rnd_challenge);
            }

            // Without a challenge, the header extensions are left as parsed.
            if (exts != null) {
                response.getHeader().setExtensions(exts);
            }

            uafMsg.setUafProtocolMessage(response.toJSON());
            sendUAFResponse.setUafResponse(uafMsg.toJSON());

            authResponse = sendUAFResponse.toJSON();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return authResponse;
    }

    /**
     * 등록 응답에 추가할 OTP 공개키 확장 데이터를 생성하고 wrapping key를 DB에 저장한다.
     * Keystore 버전이 아니면 랜덤 시드 키와 랜덤 챌린지 확장 데이터도 추가한다.
     * */
    private static Extension[] getRegExtsData(Context context, String keyName) {
        Extension[] exts = null;
        try {
            KeyPair kp = new KeyDownload(context).getKeyPair(keyName);
            RSAPublicKey rsaPublicKey = (RSAPublicKey) kp.getPublic();

            // For both versions, the wrap key is encrypted under the RSA public key and stored
            // before any extension is built.
            byte[] wKey = WrapKey.generateWrapKey();
            byte[] encWrapKey = WrapKey.encryptRawKey(rsaPublicKey, wKey);
            OTPDBHelper otpDBHelper = OTPDBHelper.getInstance(context);
            otpDBHelper.insertWrapKey(keyName, encWrapKey);

            // The non-keystore version also sends a random 32-byte seed key encrypted with the key
            // pair, plus a random challenge. It stores the private key encrypted with that seed
            // key.
            if (!OTP.isKeystoreVersion()) {
                exts = new Extension[3];
                byte[] rnd_seed_key = new byte[32];
                byte[] rnd_challenge = new byte[32];
                SecureRandom rndGenerator = SecureRandom.getInstance("SHA1PRNG");
                rndGenerator.nextBytes(rnd_seed_key);
                rndGenerator.nextBytes(rnd_challenge);

                byte[] encSeedKey = OTP.encRndSeedKey(kp, rnd_seed_key);
                exts[1] = new Extension();
                exts[1].setId("RND_SEED_KEY");
                exts[1].setData(encSeedKey);
                exts[1].setFail_if_unknown(false);

                exts[2] = new Extension();
                exts[2].setId("RND_CHALLENGE");
                exts[2].setData(rnd_challenge);
                exts[2].setFail_if_unknown(false);

                // The same challenge bytes are kept in OTPAlias as well as sent in slot 2.
                OTPAlias.getInstance().setRandChallenge(rnd_challenge);

                byte[] encPrivateKey = OTP.encPrivateKey(context, kp, rnd_seed_key);
                otpDBHelper.insertOtpRSAKey(keyName, encPrivateKey);
            } else
                exts = new Extension[1];


            // Slot 0 always holds the public key in its X.509 encoding; slots 1 and 2 exist only
            // in the non-keystore version.
            exts[0] = new Extension();
            exts[0].setId("OTP_PUB_KEY");
            exts[0].setData(rsaPublicKey.getEncoded());
            exts[0].setFail_if_unknown(false);

        } catch (Exception e) {
            e.printStackTrace();
            exts = null;
        }

        return exts;
    }

}
