/*
 * Activity started for a result that runs local user verification for the authenticator chosen by
 * the authIndex extra and returns the outcome in a "bundle_uvresult" bundle. onCreate reads the
 * intent extras, looks up the user for each key id in the PIN or pattern database according to the
 * authenticator's AAID, and prepares the command TLV through setUILocalVerifyFIDO. It then starts
 * PIN verification (request 1300) when the stored verification value is 4; otherwise it finishes
 * at once in silent mode or starts fingerprint verification (request 1200). onActivityResult
 * routes each outcome: for AAIDs "0043#0004" and "0043#0005" a fingerprint result can lead on to
 * pattern or PIN verification, while other cases finish with error flags or pass the result code
 * through. Successful paths end in setUVToken, which updates the token, builds the response TLV
 * and finishes.
 */
package com.alnolia.fidocombo.authenticator.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fidocombo.authenticator.auth.api.Auth_Register;
import com.alnolia.fidocombo.authenticator.auth.api.Auth_Sign;
import com.alnolia.fidocombo.authenticator.auth.api.Auth_TokenUpdater;
import com.alnolia.fidocombo.authenticator.auth.api.UVConst;
import com.alnolia.fidocombo.authenticator.common.asm.authinfo.ASMInstallAuth;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMAuthenticator;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.command.RegisterCmd;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.AndroidKeyStore;
import com.alnolia.fidocombo.authenticator.finger.local.FingerProcessActivity;
import com.alnolia.fidocombo.authenticator.pattern.local.PatternDBHelper;
import com.alnolia.fidocombo.authenticator.pattern.local.PatternVerificationActivity;
import com.alnolia.fidocombo.authenticator.pin.local.PINDBHelper;
import com.alnolia.fidocombo.authenticator.pin.local.PinVerificationActivity;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;
import com.alnolia.fidocombo.fidoclient.util.MiraeConstants;
import com.alnolia.fidocombo.fidoclient.util.MiraeFingerPrint;

import java.util.HashMap;

public class UserLocalVerificationActivity extends Activity{

    private static final String TAG = "UserLocalVerificationActivity";

    /**
     * Read from the "opType" extra, defaulting to Caller_Authentication; it chooses Auth_Register
     * over Auth_Sign and sets the "reg" extra sent to the PIN and pattern screens.
     */
    private int opType = 0;

    /**
     * Matched against each ASM authenticator's index in getAaid and getUserVerification.
     */
    private short authIndex = 0;
    /**
     * Filled by the database lookup in onCreate, then overwritten by the registration command's
     * user name when preProcess succeeds; passed on to the PIN and pattern screens.
     */
    private String user = null;

    private String[] keyIds = null;
    /**
     * After the onCreate loop this holds the last entry of keyIds, or stays null when no "keyid"
     * extra is given.
     */
    private String keyId = null;

    /**
     * Taken from the request bundle and passed to Auth_TokenUpdater.update in setUVToken.
     */
    private byte[] m_uvToken = null;


    /**
     * Replaced in onCreate by the "fingerMsg" extra, which can be null, and forwarded unchanged to
     * the fingerprint screen.
     */
    private HashMap<String, String> fingerMsgHmap = new HashMap<String, String>();

    /**
     * Non-null only after a successful preProcess during registration; createResponseTLV passes it
     * to Auth_Register.process.
     */
    private RegisterCmd m_regCMD = null;
    private byte[] m_cmdTLV = null;

    /**
     * These two flags are copied into every error bundle as "usercancel" and "internalerror".
     */
    private boolean mUserCancel = false;
    private boolean mInternalError = false;

    /**
     * onCreate dereferences this straight away, so the "reqBundle" extra has to be present.
     */
    private Bundle m_reqBundle = null;

    /**
     * Passed to both response builders and returned in the success bundle as "biokey".
     */
    private byte[] mBioSeretKey = null;
    /**
     * setUILocalVerifyFIDO runs before any branch that can reach setUVToken, because
     * createResponseTLV needs m_cmdTLV and, for registration, m_regCMD.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        opType = getIntent().getIntExtra("opType", UVConst.Caller_Authentication);
        authIndex = getIntent().getShortExtra("authIndex", (short)0x00);
        keyIds = getIntent().getStringArrayExtra("keyid");

        fingerMsgHmap = (HashMap<String,String>) getIntent().getSerializableExtra("fingerMsg");

        CustomLog.s("FIDO", "fingerMsgHmap userLocalVerification : " + fingerMsgHmap);

        if (keyIds != null) {

            // Each pass overwrites keyId and user, so with several key ids the last one wins; an
            // AAID outside the listed values leaves user as it was.
            for (String keyID : keyIds) {

                CustomLog.s("FIDO", " db update?");
                CustomLog.s("FIDO", "authenticator authIndex : " + authIndex + "KeyID : " + keyID);

                keyId = keyID;

                String aaid = getAaid(authIndex);

                // AAIDs "0043#0005" and "0043#0002" read the user from the PIN database and
                // "0043#0004" from the pattern database; the literal comes first, so a null aaid
                // is simply no match.
                if ("0043#0005".equals(aaid) || "0043#0002".equals(aaid)) {

                    user = PINDBHelper.getInstance(this).getUser(keyID);
                }

                else if ("0043#0004".equals(aaid)) {

                    user = PatternDBHelper.getInstance(this).getUser(keyID);
                }

                CustomLog.s("FIDO", "DBUtil.getUser username :  " + user);
            }
        }

        m_reqBundle = getIntent().getBundleExtra("reqBundle");
        m_uvToken = m_reqBundle.getByteArray("uvToken");
        setUILocalVerifyFIDO();

        CustomLog.s("FIDO", "getUserVerification : " + getUserVerification(authIndex) );
        CustomLog.s("FIDO", "authenticator opType : " +  opType);

        // getUserVerification returns 0 when the database gives no authenticators and -1 when no
        // index matches; every value except 4 takes the fingerprint/silent branch.
        int  verfncode = getUserVerification(authIndex);
        if (verfncode == 4) {

            startPinRequest();

        }
        else {

            // In silent mode no verification screen is shown, and setUVToken builds the result and
            // finishes directly.
            if(MiraeConstants.isSilent) {

                CustomLog.s("FIDO", "examplebank app");
                Intent resultIntent = new Intent();
                setUVToken();
                setResult(RESULT_OK, resultIntent);
                finish();
            }
            else {

                // Fingerprint is tried only on supported OS versions; otherwise the activity ends
                // with AUTH_FINGER_NOT_SUPPORTED and no result bundle.
                boolean isSupportedOS = MiraeFingerPrint.isSupportedFingerOSVersion();
                if (isSupportedOS) {
                    startFingerRequest();
                }

                else {
                    CustomLog.s("FIDO", "미지원!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    Intent resultIntent = new Intent();
                    setResult(MiraeConstants.AUTH_FINGER_NOT_SUPPORTED, resultIntent);
                    finish();
                }

            }
        }

    }

    /**
     * Only registration needs preprocessing; for authentication the raw cmdTLV is kept and signed
     * later.
     */
    private void setUILocalVerifyFIDO() {

        m_cmdTLV = m_reqBundle.getByteArray("cmdTLV");

        if (opType == UVConst.Caller_Registration) {
            m_regCMD = new Auth_Register().preProcess(this, m_cmdTLV);
            // A null command means preProcess could not handle the TLV; the authenticator info is
            // then removed in the background, but only when a hardware keystore exists and holds
            // no key for this AAID.
            if(m_regCMD != null) {
                user = new String(m_regCMD.getUserName());
                CustomLog.s("FIDO", "m_regCMD username : " + user);
                CustomLog.s("FIDO", "m_regCMD appID : " + new String(m_regCMD.getAppId()));
            }else{
                if(AndroidKeyStore.isHWSupported()){
                    String aaid = getAaid(authIndex);
                    if(!AndroidKeyStore.isContainsKeyStore(aaid)){
                        clear(aaid);
                    }
                }
            }
        }
    }
    /**
     * Registration builds its response from the parsed command, and anything else is signed from
     * the raw TLV. Exceptions are caught by setUVToken.
     */
    private byte[] createResponseTLV() throws Exception {

        if (opType == UVConst.Caller_Registration) {
            return new Auth_Register().process(this, m_regCMD, mBioSeretKey);
        }
        else {
            return new Auth_Sign().process(this, m_cmdTLV, true, mBioSeretKey);
        }
    }
    /**
     * Runs once verification has succeeded. A null updated token, or any exception while building
     * the response TLV, produces a bundle with only internalerror=true. Otherwise the bundle also
     * carries userverification, uvtoken, biokey and bundle_respTLV. The activity finishes here.
     */
    public void setUVToken() {
        // 사용자 검증 값을 모두 얻는 경우
        byte[] UVToken = Auth_TokenUpdater.update(this, m_uvToken);
        byte[] respTLV = null;
        try {
            respTLV = createResponseTLV();
        }catch (Exception e) {
            e.printStackTrace();
            // Clearing the token sends a response-building failure down the same internal-error
            // branch as a failed token update, even if the update itself succeeded.
            UVToken = null;
        }

        Intent resultIntent = new Intent();
        Bundle bundle = new Bundle();

        if( UVToken == null ) {
            bundle.putBoolean("usercancel", false);
            bundle.putBoolean("internalerror", true);
        } else {
            bundle.putBoolean("usercancel", false);
            bundle.putBoolean("internalerror", false);
            bundle.putBoolean("userverification", true);
            bundle.putByteArray("uvtoken", UVToken);
            bundle.putByteArray("biokey", mBioSeretKey);
            bundle.putByteArray("bundle_respTLV", respTLV);
        }
        resultIntent.putExtra("bundle_uvresult", bundle);

        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Results come back in onActivityResult under request code 1200.
     */
    public void startFingerRequest() {

        Intent intent = new Intent(UserLocalVerificationActivity.this, FingerProcessActivity.class);

        intent.putExtra("opType", opType);

        intent.putExtra("fingerMsg", fingerMsgHmap);

        CustomLog.s("FIDO", "startFingerRequest");

        startActivityForResult(intent, 1200);
    }


    /**
     * Results come back under 1300. An opType that is neither registration nor authentication
     * sends no "reg" extra.
     */
    public void startPinRequest() {

        Intent intent = new Intent(UserLocalVerificationActivity.this,PinVerificationActivity.class);

        intent.putExtra("user", user);
        intent.putExtra("keyid", keyId);

        if(opType == UVConst.Caller_Registration) {
            intent.putExtra("reg", "reg");
        }
        else if (opType == UVConst.Caller_Authentication) {
            intent.putExtra("reg", "auth");
        }

        startActivityForResult(intent, 1300);
    }


    // pattern results are delivered with the same request code as PIN results
    public void startPatternRequest() {

        // Takes the same extras as startPinRequest, so the 1300 handler cannot tell which of the
        // two screens answered.
        Intent intent = new Intent(UserLocalVerificationActivity.this, PatternVerificationActivity.class);

        intent.putExtra("user", user);
        intent.putExtra("keyid", keyId);

        if(opType == UVConst.Caller_Registration) {
            intent.putExtra("reg", "reg");
        }
        else if (opType == UVConst.Caller_Authentication) {
            intent.putExtra("reg", "auth");
        }

        startActivityForResult(intent, 1300);
    }


    /**
     * Scans every installed authenticator and returns the verification value of the first entry
     * whose index matches and whose value is 2, 8, 4 or 1024; a matching entry with any other
     * value is skipped. Example: index 3 stored with value 4 returns 4, and onCreate then starts
     * PIN verification.
     */
    private int getUserVerification(int authIdx) {

        ASMAuthenticator[] asmInstAuth = ASMDBHelper.getInstance(this).getAllAuthenticators();

        if (asmInstAuth == null) {
            return 0;
        }
        AuthenticatorInfo[] asmTempInstAuth = new AuthenticatorInfo[asmInstAuth.length];

        for (int i = 0; i < asmInstAuth.length; i++) {
            asmTempInstAuth[i] = new AuthenticatorInfo();
            CustomLog.s("FIDO", "##getUserVerification  :" + asmInstAuth[i].getUserVerification() + " " + authIdx);
            if (authIdx == asmInstAuth[i].getAuthenticatorIndex()) {
                if (2 == asmInstAuth[i].getUserVerification()) {
                    CustomLog.s("FIDO", "##getUserVerification  : finger");
                    return 2;
                }
                if (8 == asmInstAuth[i].getUserVerification()) {
                    CustomLog.s("FIDO", "##getUserVerification  : voice");
                    return 8;
                }
                if (4 == asmInstAuth[i].getUserVerification()) {
                    CustomLog.s("FIDO", "##getUserVerification  : pin");
                    return 4;
                }

                // 0x00000400
                if (1024 == asmInstAuth[i].getUserVerification()) {
                    CustomLog.s("FIDO", "##getUserVerification  : finger/pattern");
                    return 1024;
                }
            }
        }
        return -1;
    }

    /**
     * Returns one of five AAID literals for the first matching index whose AAID equals one of
     * them; matching entries with other AAIDs are skipped, and null means none was found or the
     * database returned nothing.
     */
    private String getAaid(int authIdx) {

        ASMAuthenticator[] asmInstAuth = ASMDBHelper.getInstance(this).getAllAuthenticators();

        if (asmInstAuth == null) {
            return null;
        }
        AuthenticatorInfo[] asmTempInstAuth = new AuthenticatorInfo[asmInstAuth.length];

        for (int i = 0; i < asmInstAuth.length; i++) {

            asmTempInstAuth[i] = new AuthenticatorInfo();

            CustomLog.s("FIDO", "##getAAID  :" + asmInstAuth[i].getAAID() + " " + authIdx);
            if (authIdx == asmInstAuth[i].getAuthenticatorIndex()) {
                if ("0043#0001".equals(asmInstAuth[i].getAAID())) {
                    CustomLog.s("FIDO", "##getAAID  : finger");
                    return "0043#0001";
                }
                if ("0043#0002".equals(asmInstAuth[i].getAAID())) {
                    CustomLog.s("FIDO", "##getAAID  : pin");
                    return "0043#0002";
                }
                if ("0043#0003".equals(asmInstAuth[i].getAAID())) {
                    CustomLog.s("FIDO", "##getAAID  : voice");
                    return "0043#0003";
                }
                if ("0043#0004".equals(asmInstAuth[i].getAAID())) {
                    CustomLog.s("FIDO", "##getAAID  : finger/pattern");
                    return "0043#0004";
                }

                if ("0043#0005".equals(asmInstAuth[i].getAAID())) {
                    CustomLog.s("FIDO", "##getAAID  : finger/pin");
                    return "0043#0005";
                }
            }
        }
        return null;
    }

    /**
     * Request 1200 carries fingerprint results, 1300 carries PIN or pattern results, and any other
     * request code is treated as a user cancel. The AAID is looked up again on every call.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {

        CustomLog.s("FIDO", "UserLocalVerification onActivityResult" + " - resultCode : " + resultCode + "requestCode : " + requestCode);
        String aaid = getAaid(authIndex);

        if(requestCode == 1200) {
            if (resultCode == Activity.RESULT_OK) {

                CustomLog.s("FIDO", "finger onActivityResult");

                // During registration, AAIDs "0043#0004" and "0043#0005" need a second step after
                // a successful fingerprint, so pattern or PIN is started and its result returns
                // under 1300.
                if(opType == UVConst.Caller_Registration) {

                    CustomLog.s("FIDO", "등록 인증장치 AAID : " + aaid);
                    if ("0043#0004".equals(aaid)) {
                        startPatternRequest();
                    }
                    else if ("0043#0005".equals(aaid)) {
                        startPinRequest();
                    }
                    else {
                        Intent resultIntent = new Intent();
                        setUVToken();
                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                }
                else {
                    // Authentication, and registration with any other AAID, finish on the
                    // fingerprint alone.
                    Intent resultIntent = new Intent();
                    setUVToken();
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

            } 
            
            //지문 검증 실패
            else if (resultCode == MiraeConstants.AUTH_FAILED) {

                // A failed fingerprint ends registration with internalerror=true; for
                // authentication with the two dual AAIDs it falls back to pattern or PIN.
                CustomLog.s("FIDO", "userverification - 안드로이드 지문 인증 실패");

                if ("0043#0004".equals(aaid)) {
                    if (opType == UVConst.Caller_Registration) {
                        mInternalError = true;
                        Intent resultIntent = new Intent();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("usercancel", mUserCancel);
                        bundle.putBoolean("internalerror", mInternalError);
                        resultIntent.putExtra("bundle_uvresult", bundle);

                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                    else {
                        startPatternRequest();
                    }
                } 
                
                else if ("0043#0005".equals(aaid)) {
                    if (opType == UVConst.Caller_Registration) {
                        mInternalError = true;
                        Intent resultIntent = new Intent();

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("usercancel", mUserCancel);
                        bundle.putBoolean("internalerror", mInternalError);
                        resultIntent.putExtra("bundle_uvresult", bundle);

                        setResult(RESULT_OK, resultIntent);
                        finish();
                    }
                    else {
                        startPinRequest();
                    }
                } 
                else {

                    mInternalError = true;
                    Intent resultIntent = new Intent();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("usercancel", mUserCancel);
                    bundle.putBoolean("internalerror", mInternalError);
                    resultIntent.putExtra("bundle_uvresult", bundle);

                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
            } 
            
            //사용자 취소
            else if (resultCode == MiraeConstants.AUTH_USER_CANCEL) {

                // A cancel falls back to pattern or PIN for the two dual AAIDs whatever the
                // opType; mUserCancel is set only when there is no fallback.
                CustomLog.s("FIDO", "userverification - 안드로이드 지문 사용자 취소");

                if ("0043#0004".equals(aaid)) {

                    startPatternRequest();
                }
                
                else if ("0043#0005".equals(aaid)) {

                    startPinRequest();
                }
                else {

                    mUserCancel = true;

                    Intent resultIntent = new Intent();

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("usercancel", mUserCancel);
                    bundle.putBoolean("internalerror", mInternalError);
                    resultIntent.putExtra("bundle_uvresult", bundle);

                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

            } 
            
            //미지원
            else if (resultCode == MiraeConstants.AUTH_FINGER_NOT_SUPPORTED) {
                // Here and in the not-enrolled and timeout branches below, the dual AAIDs fall
                // back to pattern or PIN, and other AAIDs return the fingerprint result code
                // itself with an empty intent and no bundle.
                CustomLog.s("FIDO", "userverification - 안드로이드 지문 미지원");

                if ("0043#0004".equals(aaid)) {

                    startPatternRequest();
                }
                else if ("0043#0005".equals(aaid)) {

                    startPinRequest();
                }
                else {
                    setResult(MiraeConstants.AUTH_FINGER_NOT_SUPPORTED, new Intent());
                    finish();
                }

            } 
            
            //미등록
            else if (resultCode == MiraeConstants.AUTH_FINGER_NOT_ENROLLED) {

                CustomLog.s("FIDO", "userverification - 안드로이드 지문 미등록");

                if ("0043#0004".equals(aaid)) {

                    startPatternRequest();
                }
                else if ("0043#0005".equals(aaid)) {

                    startPinRequest();
                }
                else {
                    setResult(MiraeConstants.AUTH_FINGER_NOT_ENROLLED, new Intent());
                    finish();
                }

            } 
            
            //지문 시간 초과
            else if(resultCode == MiraeConstants.AUTH_EXPIRED_TIMEOUT){
                CustomLog.s("FIDO", "userverification - 안드로이드 지문 입력 시간 초과");

                if ("0043#0004".equals(aaid)) {

                    startPatternRequest();
                }
                
                else if ("0043#0005".equals(aaid)) {

                    startPinRequest();
                }
                else {
                    setResult(MiraeConstants.AUTH_EXPIRED_TIMEOUT, new Intent());
                    finish();
                }
            }
        }

        else if(requestCode == 1300) {
            // RESULT_OK completes verification; code 2 is reported as an internal error and code 0
            // as a user cancel. Any other code reaches no setResult or finish, so the activity
            // stays open.
            if (resultCode == Activity.RESULT_OK) {
                CustomLog.s("FIDO", "pin onActivityResult");
                Intent resultIntent = new Intent();
                setUVToken();
                setResult(RESULT_OK, resultIntent);
                finish();
            } else if (resultCode == 2) {

                mInternalError = true;
                Intent resultIntent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putBoolean("usercancel", mUserCancel);
                bundle.putBoolean("internalerror", mInternalError);
                resultIntent.putExtra("bundle_uvresult", bundle);

                setResult(RESULT_OK, resultIntent);
                finish();
            }
            else if (resultCode == 0) {
                CustomLog.s("FIDO", "pin usercancel - userverification onactivityresult");
                mUserCancel = true;

                Intent resultIntent = new Intent();

                Bundle bundle = new Bundle();
                bundle.putBoolean("usercancel", mUserCancel);
                bundle.putBoolean("internalerror", mInternalError);
                resultIntent.putExtra("bundle_uvresult", bundle);

                setResult(RESULT_OK, resultIntent);
                finish();
            }
        }

        else {
            // An unknown request code is reported the same way as a user cancel.
            mUserCancel = true;
            Intent resultIntent = new Intent();

            Bundle bundle = new Bundle();
            bundle.putBoolean("usercancel", mUserCancel);
            bundle.putBoolean("internalerror", mInternalError);
            resultIntent.putExtra("bundle_uvresult", bundle);

            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }



    /**
     * Removes the authenticator info for the given AAID on a background thread and, on success,
     * sets the first-run flag back on the UI thread.
     */
    private void clear(final String id)
    {
        android.os.AsyncTask<String, Void, Boolean> aTask = new android.os.AsyncTask<String, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(String... strings) {

                // getAaid can return null, and in that case nothing is uninstalled and the task
                // reports false.
                if(strings[0] != null){
                    return ASMInstallAuth.uninstallAuthenticatorInfo(UserLocalVerificationActivity.this,strings[0]);
                }
                else
                    return false;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);

                if(aBoolean){
                    MiraeFingerPrint.setFirstRun(UserLocalVerificationActivity.this,true);
                }

            }
        };

        aTask.execute(id);
    }


}
