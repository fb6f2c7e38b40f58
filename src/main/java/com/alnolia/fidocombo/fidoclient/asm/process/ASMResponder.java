/*
 * Handles the JSON replies that ASMs return for GetInfo, GetRegistrations, Register, Authenticate
 * and Deregister requests. Each receive method parses the reply into an ASMResponse whose type
 * name decides the kind of response data, and passes any non-OK status to throwASMException, which
 * turns it into a UAFException. GetInfo and GetRegistrations replies update counters and per-ASM
 * data in ASMManager. Register and Authenticate replies are collected in static lists until the
 * number received equals the number ASMRequester reports as sent. The last of them then builds the
 * UAF response, returns it through an intent on MainActivity.procAct and clears the shared state
 * here and in ASMRequester. Because all state is static, it persists across operations until
 * clear() runs.
 */
package com.alnolia.fidocombo.fidoclient.asm.process;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alnolia.fido.uaf.application.UAFMessage;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.protocol.AuthenticationResponse;
import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.alnolia.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.alnolia.fido.uaf.protocol.RegistrationResponse;
import com.alnolia.fidocombo.fidoclient.ASMSelectorActivity;
import com.alnolia.fidocombo.fidoclient.MainActivity;
import com.alnolia.fidocombo.fidoclient.asm.auth.AuthenticateOut;
import com.alnolia.fidocombo.fidoclient.asm.message.ASMResponse;
import com.alnolia.fidocombo.fidoclient.asm.message.RequestCode;
import com.alnolia.fidocombo.fidoclient.asm.message.StatusCode;
import com.alnolia.fidocombo.fidoclient.asm.reg.GetInfoOut;
import com.alnolia.fidocombo.fidoclient.asm.reg.GetRegistrationsOut;
import com.alnolia.fidocombo.fidoclient.asm.reg.RegisterOut;
import com.alnolia.fidocombo.fidoclient.process.UAFProcessor;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;

public class ASMResponder {
    /**
     * Registration assertions collected across receiveRegisterOut calls, in arrival order, which
     * is also their order in the final RegistrationResponse. clear() empties the list.
     */
    private static ArrayList<AuthenticatorRegistrationAssertion> regAssertion = new ArrayList<AuthenticatorRegistrationAssertion>();
    /**
     * Sign assertions collected across receiveAuthenticateOut calls, in arrival order, and emptied
     * by clear() once the AuthenticationResponse is built.
     */
    private static ArrayList<AuthenticatorSignAssertion> authAssertion = new ArrayList<AuthenticatorSignAssertion>();
    /**
     * Counts Register replies with OK status. The response is built when this equals
     * ASMRequester.getRegSendCount(), and clear() resets it to 0.
     */
    private static int regRecvCount;
    /**
     * Counts Authenticate replies with OK status, compared with ASMRequester.getAuthSendCount() in
     * the same way.
     */
    private static int authRecvCount;
    /**
     * Set only by receiveDeregistrationOut, just before it passes status 1 on. throwASMException
     * reads it and resets it to false.
     */
    private static boolean isDereg = false;

    /**
     * Handles one ASM's GetInfo reply. It checks the status, stores the reported authenticators on
     * that ASM and counts it in ASMManager.currentASMCount. A missing or empty reply is handled
     * according to how many ASMs are still counted as available.
     */
    public static void receiveGetInfoOut(Activity act, int asmhandle, String result) throws UAFException {
        CustomLog.logTagged(ASMResponder.class, "receiveGetInfoOut in===================================");

        CustomLog.logInfo(ASMResponder.class, "========================GetInfo Response========================");

        // The handle is the request code plus the ASM's position in ASMManager's list. For
        // example, a handle of ASMGetInfoReqCode + 2 selects the third ASM, so the offset must lie
        // inside the list.
        ASM resASM = ASMManager.getASMList().elementAt(asmhandle - RequestCode.ASMGetInfoReqCode);
        ASMResponse resp = new ASMResponse("GetInfoOut");
        // The type name "GetInfoOut" given to ASMResponse decides the class of getResponseData(),
        // which is cast below.
        resp.fromJSON(result);

        int jsonReslength = result.length();
        CustomLog.logInfo(UAFProcessor.class, "GetInfo Response length : " + jsonReslength);

        // The four length bands meet with no gap, so exactly one branch runs. Replies of up to
        // 5000 chars are logged whole, those of 5001 to 9999 in halves, 10000 to 19999 in fifths
        // and 20000 or more in tenths.
        if (result.length() < 5001) {
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + result);
        } else if (result.length() > 5000 && result.length() < 10000) {
            // Integer division leaves any odd char in the second half. For example, a length of
            // 7001 gives pieces of 3500 and 3501.
            String piece1 = result.substring(0, result.length() / 2);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece1);
            String piece2 = result.substring(result.length() / 2, result.length());
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece2);
        } else if (result.length() > 9999 && result.length() < 20000) {
            // The last piece runs to result.length(), so it also takes the remainder of the
            // division. For example, length 12347 gives 12347 / 5 = 2469, four pieces of 2469 and
            // a last one from 9876 to 12347, that is 2471 chars.
            String piece1 = result.substring(0, result.length() / 5);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece1);
            String piece2 = result.substring(result.length() / 5, result.length() / 5 * 2);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece2);
            String piece3 = result.substring(result.length() / 5 * 2, result.length() / 5 * 3);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece3);
            String piece4 = result.substring(result.length() / 5 * 3, result.length() / 5 * 4);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece4);
            String piece5 = result.substring(result.length() / 5 * 4, result.length());
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece5);
        } else if (result.length() > 19999) {
            // Tenths have no upper band, so pieces grow with the reply. For example, 30000 chars
            // give ten pieces of 3000, but 100000 chars give pieces of 10000.
            String piece1 = result.substring(0, result.length() / 10);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece1);
            String piece2 = result.substring(result.length() / 10, result.length() / 10 * 2);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece2);
            String piece3 = result.substring(result.length() / 10 * 2, result.length() / 10 * 3);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece3);
            String piece4 = result.substring(result.length() / 10 * 3, result.length() / 10 * 4);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece4);
            String piece5 = result.substring(result.length() / 10 * 4, result.length() / 10 * 5);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece5);
            String piece6 = result.substring(result.length() / 10 * 5, result.length() / 10 * 6);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece6);
            String piece7 = result.substring(result.length() / 10 * 6, result.length() / 10 * 7);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece7);
            String piece8 = result.substring(result.length() / 10 * 7, result.length() / 10 * 8);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece8);
            String piece9 = result.substring(result.length() / 10 * 8, result.length() / 10 * 9);
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece9);
            String piece10 = result.substring(result.length() / 10 * 9, result.length());
            CustomLog.logInfo(UAFProcessor.class, "GetInfo Response : " + piece10);
        }

        // bulk test logging
        if (CustomLog.bulkTestLogEnabled) {
            // The "bulk" preferences hold a stage counter. This reply is written to the bulk-test
            // log only at stage 1, and the counter then moves to 2, so a later GetInfo reply is
            // not logged again.
            SharedPreferences sharedPreferences = act.getSharedPreferences("bulk", Activity.MODE_PRIVATE);
            int bulkcnt = sharedPreferences.getInt("bulkcnt", 0);
            if (bulkcnt == 1) {
                if (result.length() < 5001) {
                    CustomLog.logBulkTest(UAFProcessor.class, "AsmGetInfoResp:" + result);
                } else if (result.length() > 5000 && result.length() < 10000) {
                    String piece1 = result.substring(0, result.length() / 2);
                    // Only the first piece carries the "AsmGetInfoResp:" prefix. The other pieces
                    // are logged bare, as continuations of it.
                    CustomLog.logBulkTest(UAFProcessor.class, "AsmGetInfoResp:" + piece1);
                    String piece2 = result.substring(result.length() / 2, result.length());
                    CustomLog.logBulkTest(UAFProcessor.class, piece2);
                } else if (result.length() > 9999 && result.length() < 20000) {
                    String piece1 = result.substring(0, result.length() / 5);
                    CustomLog.logBulkTest(UAFProcessor.class, "AsmGetInfoResp:" + piece1);
                    String piece2 = result.substring(result.length() / 5, result.length() / 5 * 2);
                    CustomLog.logBulkTest(UAFProcessor.class, piece2);
                    String piece3 = result.substring(result.length() / 5 * 2, result.length() / 5 * 3);
                    CustomLog.logBulkTest(UAFProcessor.class, piece3);
                    String piece4 = result.substring(result.length() / 5 * 3, result.length() / 5 * 4);
                    CustomLog.logBulkTest(UAFProcessor.class, piece4);
                    String piece5 = result.substring(result.length() / 5 * 4, result.length());
                    CustomLog.logBulkTest(UAFProcessor.class, piece5);
                } else if (result.length() > 19999) {
                    String piece1 = result.substring(0, result.length() / 10);
                    CustomLog.logBulkTest(UAFProcessor.class, "AsmGetInfoResp:" + piece1);
                    String piece2 = result.substring(result.length() / 10, result.length() / 10 * 2);
                    CustomLog.logBulkTest(UAFProcessor.class, piece2);
                    String piece3 = result.substring(result.length() / 10 * 2, result.length() / 10 * 3);
                    CustomLog.logBulkTest(UAFProcessor.class, piece3);
                    String piece4 = result.substring(result.length() / 10 * 3, result.length() / 10 * 4);
                    CustomLog.logBulkTest(UAFProcessor.class, piece4);
                    String piece5 = result.substring(result.length() / 10 * 4, result.length() / 10 * 5);
                    CustomLog.logBulkTest(UAFProcessor.class, piece5);
                    String piece6 = result.substring(result.length() / 10 * 5, result.length() / 10 * 6);
                    CustomLog.logBulkTest(UAFProcessor.class, piece6);
                    String piece7 = result.substring(result.length() / 10 * 6, result.length() / 10 * 7);
                    CustomLog.logBulkTest(UAFProcessor.class, piece7);
                    String piece8 = result.substring(result.length() / 10 * 7, result.length() / 10 * 8);
                    CustomLog.logBulkTest(UAFProcessor.class, piece8);
                    String piece9 = result.substring(result.length() / 10 * 8, result.length() / 10 * 9);
                    CustomLog.logBulkTest(UAFProcessor.class, piece9);
                    String piece10 = result.substring(result.length() / 10 * 9, result.length());
                    CustomLog.logBulkTest(UAFProcessor.class, piece10);
                }

                CustomLog.logBulkTest(ASMRequester.class, "");
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("bulkcnt", 2);
                // commit() writes the new stage synchronously, so the next bulk-test check that
                // reads "bulkcnt" already sees 2.
                editor.commit();
            }
        }

        int resCode = resp.getStatusCode();
        // The status aborts the flow only when this is the sole available ASM. With several ASMs,
        // a failing reply goes on and is judged by its response data below.
        if ((ASMManager.availableASMCount == 1) && (resCode != StatusCode.UAF_ASM_STATUS_OK)) {
            throwASMException(resCode);
        }
        GetInfoOut gInfos = (GetInfoOut) resp.getResponseData();

        // no response data: this ASM is not counted as available
        if (gInfos == null) {
            // The count is shared, so this changes how later replies are judged. For example, with
            // 2 available ASMs, an empty first reply drops the count to 1, and an error status in
            // the second reply then throws.
            ASMManager.availableASMCount--;
            return;
        }

        AuthenticatorInfo[] authInfos = gInfos.getAuthenticators();

        // A reply without authenticators throws UAFException(5) when it is the only available ASM.
        // With more than one, it returns without storing anything and without changing either
        // counter.
        if (authInfos == null || authInfos.length == 0) {
            if (ASMManager.availableASMCount == 1) {
                CustomLog.logTagged(ASMResponder.class, "Authenticators is required field");
                throw new UAFException(5);
            }

            if (ASMManager.availableASMCount > 1) {
                return;
            }
        }

        // The authenticator infos are stored on the ASM before currentASMCount is raised, so
        // whenever the count includes this ASM, its infos are already set.
        resASM.setAuthenticatorInfos(authInfos);
        ASMManager.currentASMCount++;

        CustomLog.logTagged(ASMResponder.class, "receiveGetInfoOut end [currentASMCount] = " + ASMManager.currentASMCount);
    }


    /**
     * Handles one GetRegistrations reply. It stores the app registrations on the authenticator
     * that asmNum identifies and counts the reply in ASMManager.currentAppRegisterCount, whether
     * or not registrations came back.
     */
    public static void receiveGetRegistrationsOut(Activity act, int asmNum, String result) throws UAFException {
        CustomLog.logTagged(ASMResponder.class, "receiveGetRegistrationsOut in===================================");
        CustomLog.logInfo(ASMResponder.class, "========================GetRegistrations Response========================");

        // bits 16-23 hold the ASM index, the low 16 bits the authenticator index offset by 32768
        int ASMindex = (asmNum >>> 16) & 0xff;
        CustomLog.logTagged(ASMResponse.class, "***asmindex = " + ASMindex);

        int AuthenticatorIndex = (asmNum & 0xffff);
        AuthenticatorIndex = AuthenticatorIndex - RequestCode.ASMGetRegistrationReqCode;

        CustomLog.logTagged(ASMResponse.class, "***authindex = " + AuthenticatorIndex);

        CustomLog.logTagged(ASMResponse.class, "receiveGetRegistrationsOut = " + result);
        CustomLog.logInfo(ASMResponse.class, "GetRegistrations Response : " + result);

        // bulk test logging
        if (CustomLog.bulkTestLogEnabled) {
            SharedPreferences sharedPreferences = act.getSharedPreferences("bulk", Activity.MODE_PRIVATE);
            int bulkcnt = sharedPreferences.getInt("bulkcnt", 0);
            // Bulk-test stage 12 logs this reply and moves the counter to 13, so only the first
            // GetRegistrations reply at that stage is logged.
            if (bulkcnt == 12) {
                CustomLog.logBulkTest(ASMRequester.class, "AsmGetRegsResp:" + result);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("bulkcnt", 13);
                editor.commit();
            }
        }

        ASMResponse resp = new ASMResponse("GetRegistrationsOut");
        resp.fromJSON(result);
        int resCode = resp.getStatusCode();
        // Unlike GetInfo, any non-OK status throws here, whatever the number of ASMs. The reply is
        // then not counted.
        if (resCode != StatusCode.UAF_ASM_STATUS_OK) {
            throwASMException(resCode);
        }

        GetRegistrationsOut gInfos = (GetRegistrationsOut) resp.getResponseData();

        // Null response data or null app registrations leave that authenticator's registrations
        // unset. Both cases still fall through to the counter below.
        if (gInfos != null) {
            if (gInfos.getAppRegs() != null) {
                String s_asmregs = String.valueOf(gInfos.getAppRegs());
                CustomLog.logTagged(ASMResponder.class, "gInfos.getAppRegs() : " + s_asmregs);

                CustomLog.logTagged(ASMResponder.class, "AppRegistration is seted..");

                // get(ASMindex) indexes the list directly, so the decoded ASM index must be a
                // valid position in ASMManager's list.
                ASMManager.getASMList().get(ASMindex).setAppRegistration(AuthenticatorIndex, gInfos.getAppRegs());
            }
        }
        // Raised once for every reply that passes the status check, including replies that carried
        // no registrations.
        ASMManager.currentAppRegisterCount++;

        CustomLog.logTagged(ASMResponder.class, "receiveGetRegistrationsOut out");
    }


    /**
     * Handles one Register reply. A non-OK status throws before anything is stored, so only
     * successful replies add an assertion and raise regRecvCount.
     */
    public static void receiveRegisterOut(Activity act, String result) throws UAFException {
        CustomLog.logTagged(ASMResponder.class, "receiveRegisterOut in===================================");
        CustomLog.logTagged(ASMResponse.class, "receiveRegisterOut = " + result);
        CustomLog.logInfo(ASMResponder.class, "========================Register Response========================");
        CustomLog.logInfo(ASMResponder.class, "Register Response : " + result);


        ASMResponse resp = new ASMResponse("RegisterOut");
        resp.fromJSON(result);


        short resCode = resp.getStatusCode();
        if (resCode != StatusCode.UAF_ASM_STATUS_OK) {
            throwASMException(resCode);
        }

        // The cast depends on the "RegisterOut" type name passed to ASMResponse above.
        RegisterOut rOut = (RegisterOut) resp.getResponseData();

        AuthenticatorRegistrationAssertion rAssertion = new AuthenticatorRegistrationAssertion();
        rAssertion.setAssertionScheme(rOut.getAssertionScheme());
        rAssertion.setAssertion(rOut.getAssertion());
        // Every assertion in a batch takes the same TC display characteristics, the value held at
        // that moment in ASMSelectorActivity's static field.
        rAssertion.setTcDisplayPNGCharacteristics(ASMSelectorActivity.tcDisplayPNGCharacteristics);

        regAssertion.add(rAssertion);
        regRecvCount++;
        int regSend = ASMRequester.getRegSendCount();
        CustomLog.logTagged(ASMResponder.class, "ASMRequester.getRegSendCount()" + regSend);
        CustomLog.logTagged(ASMResponder.class, "regRecvCount " + regRecvCount);
        // The response is built only on the reply that makes the counts equal. For example, with 2
        // requests sent, the first reply is only stored, and the second builds a response holding
        // both assertions.
        if (ASMRequester.getRegSendCount() == regRecvCount) {

            RegistrationResponse regRes = new RegistrationResponse();
            // The header comes from the original registration request held by UAFProcessor, and
            // the final challenge is taken from UAFProcessor as well.
            regRes.setHeader(UAFProcessor.getRegReq().getHeader());
            regRes.setFCParams(UAFProcessor.getFinalChallenge());
            for (int i = 0; i < regAssertion.size(); i++) {
                regRes.addAssertion(regAssertion.get(i));
            }

            // The protocol JSON is wrapped in a UAFMessage, and uafres.toJSON() is the string
            // returned to the caller in the intent's "message" extra.
            UAFMessage uafres = new UAFMessage();
            String regResJson = regRes.toJSON();
            uafres.setUafProtocolMessage(regResJson);
            CustomLog.logTagged(ASMResponder.class, "RegistrationResponse : " + regResJson);
            CustomLog.logTagged(ASMResponder.class, "uafres.toJSON() : " + uafres.toJSON());


            if (CustomLog.bulkTestLogEnabled) {
                SharedPreferences sharedPreferences = act.getSharedPreferences("bulk", Activity.MODE_PRIVATE);
                int bulkcnt = sharedPreferences.getInt("bulkcnt", 0);
                // Bulk-test stage 3 logs the reply that completed the batch, not earlier ones, and
                // moves the counter to 4.
                if (bulkcnt == 3) {
                    CustomLog.logBulkTest(ASMRequester.class, "AsmRegResp:" + result);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("bulkcnt", 4);
                    editor.commit();
                }
            }

            // UAF Response

            if (uafres.toJSON().length() < 3001) {
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + uafres.toJSON());
            } else if (uafres.toJSON().length() > 3000 && uafres.toJSON().length() < 5001) {
                String piece1 = uafres.toJSON().substring(0, 3000);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece1);
                String piece2 = uafres.toJSON().substring(3000, uafres.toJSON().length());
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece2);
            } else if (uafres.toJSON().length() > 5000 && uafres.toJSON().length() < 10000) {
                String piece1 = uafres.toJSON().substring(0, uafres.toJSON().length() / 2);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece1);
                String piece2 = uafres.toJSON().substring(uafres.toJSON().length() / 2, uafres.toJSON().length());
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece2);
            } else if (uafres.toJSON().length() > 9999) {
                String piece1 = uafres.toJSON().substring(0, uafres.toJSON().length() / 5);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece1);
                String piece2 = uafres.toJSON().substring(uafres.toJSON().length() / 5, uafres.toJSON().length() / 5 * 2);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece2);
                String piece3 = uafres.toJSON().substring(uafres.toJSON().length() / 5 * 2, uafres.toJSON().length() / 5 * 3);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece3);
                String piece4 = uafres.toJSON().substring(uafres.toJSON().length() / 5 * 3, uafres.toJSON().length() / 5 * 4);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece4);
                String piece5 = uafres.toJSON().substring(uafres.toJSON().length() / 5 * 4, uafres.toJSON().length());
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece5);
            }

            // The client state is set to accepted before the result intent is built and the
            // activity is finished.
            MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

            // These four extras form the operation result handed back through procAct. errorCode 0
            // goes with RESULT_OK.
            Intent intent = new Intent();
            intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
            intent.putExtra("componentName", MainActivity.procAct.getComponentName().flattenToString());
            intent.putExtra("message", uafres.toJSON());
            intent.putExtra("errorCode", (short) 0);

            // Both sides' counters and lists are reset before finishing. Without this, the next
            // operation would start with stale assertions and a receive count that no longer
            // matches its send count.
            ASMRequester.clear();
            clear();

            // The ASM selector activity is finished only if one was opened and is still
            // referenced.
            if (ASMSelectorActivity.asmlistAct != null)
                ASMSelectorActivity.asmlistAct.finish();

            CustomLog.logTagged(ASMResponder.class, "all received regAssertions.. from ASM...");

            // setResult is called before finish() so that the intent is the result delivered to
            // the calling activity.
            MainActivity.procAct.setResult(Activity.RESULT_OK, intent);
            MainActivity.procAct.finish();
        }
    }

    /**
     * Handles one Authenticate reply in the same way receiveRegisterOut handles Register replies.
     * Assertions are stored and counted until authRecvCount equals
     * ASMRequester.getAuthSendCount(), and the last reply builds the AuthenticationResponse.
     */
    public static void receiveAuthenticateOut(Activity act, String result) throws UAFException {
        CustomLog.logTagged(ASMResponder.class, "receiveAuthenticateOut in===================================");
        CustomLog.logTagged(ASMResponse.class, "receiveAuthenticateOut = " + result);
        CustomLog.logInfo(ASMResponder.class, "========================Authenticate Response========================");
        CustomLog.logInfo(ASMResponder.class, "Authenticate Response : " + result);

        if (CustomLog.bulkTestLogEnabled) {
            SharedPreferences sharedPreferences = act.getSharedPreferences("bulk", Activity.MODE_PRIVATE);
            int bulkcnt = sharedPreferences.getInt("bulkcnt", 0);
            // The three bulk-test blocks match stages 5, 7 and 9, and each moves the counter one
            // step, to 6, 8 or 10. No block matches the value the one before it writes, so one
            // call advances the stage at most once.
            if (bulkcnt == 5) {
                CustomLog.logBulkTest(ASMRequester.class, "AsmAuthResp:" + result);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("bulkcnt", 6);
                editor.commit();
            }
        }
        // bulk test logging
        if (CustomLog.bulkTestLogEnabled) {
            SharedPreferences sharedPreferences = act.getSharedPreferences("bulk", Activity.MODE_PRIVATE);
            int bulkcnt = sharedPreferences.getInt("bulkcnt", 0);
            if (bulkcnt == 7) {
                CustomLog.logBulkTest(ASMRequester.class, "AsmAuthResp:" + result);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("bulkcnt", 8);
                editor.commit();
            }
        }

        if (CustomLog.bulkTestLogEnabled) {
            SharedPreferences sharedPreferences = act.getSharedPreferences("bulk", Activity.MODE_PRIVATE);
            int bulkcnt = sharedPreferences.getInt("bulkcnt", 0);
            if (bulkcnt == 9) {
                CustomLog.logBulkTest(ASMRequester.class, "AsmAuthResp:" + result);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("bulkcnt", 10);
                editor.commit();
            }
        }

        ASMResponse resp = new ASMResponse("AuthenticateOut");
        resp.fromJSON(result);

        short resCode = resp.getStatusCode();
        if (resCode != StatusCode.UAF_ASM_STATUS_OK) {
            throwASMException(resCode);
        }

        AuthenticateOut aOut = (AuthenticateOut) resp.getResponseData();

        // Unlike registration assertions, these carry no TC display characteristics, only the
        // assertion scheme and the assertion.
        AuthenticatorSignAssertion authAssertioninfo = new AuthenticatorSignAssertion();
        authAssertioninfo.setAssertionScheme(aOut.getAssertionScheme());
        authAssertioninfo.setAssertion(aOut.getAssertion());

        authAssertion.add(authAssertioninfo);
        authRecvCount++;
        CustomLog.logTagged(ASMResponder.class, "authRecvCount " + authRecvCount);
        int authSendcount = ASMRequester.getAuthSendCount();
        CustomLog.logTagged(ASMResponder.class, "ASMRequester.getAuthSendCount() :  " + authSendcount);

        // This uses the same exact-equality rule as registration. For example, with 3 requests
        // sent, the response is built on the third successful reply.
        if (ASMRequester.getAuthSendCount() == authRecvCount) {

            AuthenticationResponse authRes = new AuthenticationResponse();
            // The header is taken from the authentication request held by UAFProcessor.
            authRes.setHeader(UAFProcessor.getAuthReq().getHeader());
            authRes.setFcParams(UAFProcessor.getFinalChallenge());

            for (int i = 0; i < authAssertion.size(); i++) {
                authRes.addAssertion(authAssertion.get(i));
            }

            UAFMessage uafres = new UAFMessage();

            String authResJson = authRes.toJSON();
            uafres.setUafProtocolMessage(authResJson);
            CustomLog.logTagged(ASMResponder.class, "AuthenticateResponse : " + authResJson);

            // UAF Response
            if (uafres.toJSON().length() < 3001) {
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + uafres.toJSON());
            } else if (uafres.toJSON().length() > 3000 && uafres.toJSON().length() < 5001) {
                String piece1 = uafres.toJSON().substring(0, 3000);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece1);
                String piece2 = uafres.toJSON().substring(3000, uafres.toJSON().length());
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece2);
            } else if (uafres.toJSON().length() > 5000 && uafres.toJSON().length() < 10000) {
                String piece1 = uafres.toJSON().substring(0, uafres.toJSON().length() / 2);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece1);
                String piece2 = uafres.toJSON().substring(uafres.toJSON().length() / 2, uafres.toJSON().length());
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece2);
            } else if (uafres.toJSON().length() > 9999) {
                String piece1 = uafres.toJSON().substring(0, uafres.toJSON().length() / 5);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece1);
                String piece2 = uafres.toJSON().substring(uafres.toJSON().length() / 5, uafres.toJSON().length() / 5 * 2);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece2);
                String piece3 = uafres.toJSON().substring(uafres.toJSON().length() / 5 * 2, uafres.toJSON().length() / 5 * 3);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece3);
                String piece4 = uafres.toJSON().substring(uafres.toJSON().length() / 5 * 3, uafres.toJSON().length() / 5 * 4);
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece4);
                String piece5 = uafres.toJSON().substring(uafres.toJSON().length() / 5 * 4, uafres.toJSON().length());
                CustomLog.logInfo(UAFProcessor.class, "UAF Response Message : " + piece5);
            }

            MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

            Intent intent = new Intent();
            intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
            intent.putExtra("componentName", MainActivity.procAct.getComponentName().flattenToString());
            intent.putExtra("message", uafres.toJSON());
            intent.putExtra("errorCode", (short) 0);

            // The shared lists and counters are reset here as well, before procAct finishes, so
            // the next operation starts from zero.
            ASMRequester.clear();
            clear();

            if (ASMSelectorActivity.asmlistAct != null)
                ASMSelectorActivity.asmlistAct.finish();

            CustomLog.logTagged(ASMResponder.class, "all received authAssertion..from ASM...");
            MainActivity.procAct.setResult(Activity.RESULT_OK, intent);
            MainActivity.procAct.finish();
        }
    }

    /**
     * Handles a Deregister reply. Only the status is read, since the null type name requests no
     * typed response data. The status can fail the operation only when a single deregistration was
     * sent.
     */
    public static void receiveDeregistrationOut(Activity act, String result) throws UAFException {
        CustomLog.logTagged(ASMResponder.class, "receiveDeregistrationOut in===================================");
        CustomLog.logTagged(ASMResponse.class, "receiveDeregistrationOut = " + result);
        CustomLog.logInfo(ASMResponder.class, "========================Deregister Response========================");
        CustomLog.logInfo(ASMResponder.class, "Deregister Response : " + result);
        ASMResponse resp = new ASMResponse(null);
        resp.fromJSON(result);

        short resCode = resp.getStatusCode();

        // With more than one deregistration request sent, any status, even an error, continues to
        // the success result below.
        if (ASMRequester.getDeRegSendCount() == 1) {
            if (resCode != StatusCode.UAF_ASM_STATUS_OK) {
                // Set right before throwing so that status 1 maps to 255 instead of 8. It is set
                // only for status 1, and the status-1 branch clears it again.
                isDereg = (resCode == StatusCode.UAF_ASM_STATUS_ERROR);
                throwASMException(resCode);
            }
        }

        MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

        CustomLog.logInfo(ASMResponder.class, "Deregister end : " + resCode);
        Intent intent = new Intent();
        intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
        // Here the component name and the result come from act, while the activity finished at the
        // end is MainActivity.procAct.
        intent.putExtra("componentName", act.getComponentName().flattenToString());
        intent.putExtra("errorCode", (short) 0);

        act.setResult(Activity.RESULT_OK, intent);

        // Only ASMRequester is cleared, since deregistration adds nothing to this class's
        // assertion lists or receive counters.
        ASMRequester.clear();

        if (ASMSelectorActivity.asmlistAct != null)
            ASMSelectorActivity.asmlistAct.finish();
        MainActivity.procAct.finish();
    }

    /**
     * Turns an ASM status code into a UAFException: 1 becomes 255 if a deregistration set isDereg,
     * otherwise 8; 2 becomes 8; 3 stays 3. Any other nonzero code becomes 255. Only 0 returns
     * normally, so the caller goes on to use the reply.
     */
    public static void throwASMException(int resCode) throws UAFException {
        if (resCode == StatusCode.UAF_ASM_STATUS_ERROR) {
            // isDereg is reset before throwing, so a later status-1 reply from another operation
            // maps to 8 unless a deregistration sets the flag again.
            if (isDereg) {
                isDereg = false;
                throw new UAFException(255);
            } else {
                throw new UAFException(8);
            }
        } else if (resCode == StatusCode.UAF_ASM_STATUS_ACCESS_DENIED) {
            throw new UAFException(8);
        } else if (resCode == StatusCode.UAF_ASM_STATUS_USER_CANCELLED) {
            throw new UAFException(3);
        } else if (resCode != StatusCode.UAF_ASM_STATUS_OK) {
            throw new UAFException(255);
        }
    }

    /**
     * Empties both assertion lists and zeroes both receive counters. It leaves isDereg and
     * ASMManager's counters unchanged, and ASMRequester must be cleared separately, as the
     * completion paths do.
     */
    public static void clear() {
        regAssertion.clear();
        authAssertion.clear();
        authRecvCount = 0;
        regRecvCount = 0;
    }
}
