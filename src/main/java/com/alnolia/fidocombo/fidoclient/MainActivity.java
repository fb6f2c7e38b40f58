/*
 * Runs one FIDO UAF client request per launch. onCreate stores the intent's silent flag and
 * message map, opens the static clientstate gate, and resets and re-initializes ASMManager and
 * UAFProcessor. onResume sends the intent to UAFProcessor.ProcessRequest once, closing the gate
 * first. Results from activities it launches come back through onActivityResult, which passes
 * successful results to UAFProcessor.ProcessResponse. Every failure clears the managers and
 * finishes with an intent that carries "UAF_OPERATION_RESULT", this component's flattened name and
 * a short errorCode (255 for non-UAF failures).
 */
package com.alnolia.fidocombo.fidoclient;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMList;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMManager;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMRequester;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMResponder;
import com.alnolia.fidocombo.fidoclient.process.UAFProcessor;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;
import com.alnolia.fidocombo.fidoclient.util.MiraeConstants;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity extends Activity {
	/**
	 * Every error exit in this class resets ACCESS_FIDOClient_STATE to ACCESS_ACCEPTED_STATE, and
	 * nothing here sets it to the rejection value.
	 */
	public static final int	ACCESS_ACCEPTED_STATE = 0xa4;	// 164
	public static final int	ACCESS_REJECTION_STATE = 0xa3;	// 163
	public static int		ACCESS_FIDOClient_STATE = ACCESS_ACCEPTED_STATE;
	/**
	 * Points at the most recently created instance. appIdRegInfo uses it as its context, and
	 * onResume passes it to ProcessRequest.
	 */
	public static Activity	procAct;
	/**
	 * Gate shared by all instances: turnOnClient opens it in onCreate, and onResume closes it
	 * before processing.
	 */
	private static boolean	clientstate = false;

	private final int MY_PERMISSION_REQUEST = 100;
	private String appId = null;
	public static int actColor = 0;

	private String uafType;

	/**
	 * FidoSilentAuthenticator 유저 메서지 셋 받아주는 몸통
	 * */
	private HashMap<String, String> fingerMsgHmap = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		procAct = this;

		// The permission request is asynchronous, so onCreate carries on without waiting for the
		// user's answer.
		checkPermission();

		if (getIntent() != null) {
			CustomLog.logSystem("FIDO", "FIDO Client Silent Authenticator: " + getIntent().getBooleanExtra("isSilent", false));
			boolean isSilent = getIntent().getBooleanExtra("isSilent", false);

			fingerMsgHmap = (HashMap<String, String>) getIntent().getSerializableExtra("fingerMsg");
			CustomLog.logSystem("FIDO", "fingerMsgHmap main : " + fingerMsgHmap);

			// Published through a static field so that code outside this activity can read the
			// silent flag for this request.
			MiraeConstants.isSilent = isSilent;
			CustomLog.logSystem("FIDO", "isSilent : " + MiraeConstants.isSilent);
		}

		// The banner is written only while the stored "bulkcnt" is 0. This class reads the counter
		// but never changes it.
		if (CustomLog.bulkTestLogEnabled) {
			SharedPreferences bulkpref = getSharedPreferences("bulk", 0);
			int bulkcnt = bulkpref.getInt("bulkcnt", 0);

			if (bulkcnt == 0) {
				CustomLog.logBulkTest(ASMRequester.class, "========================bulk test mode=======================");
				CustomLog.logBulkTest(ASMRequester.class, "reg ---> auth ---> auth ---> transaction ---> dereg ---> reg ---> opensettings");
				CustomLog.logBulkTest(ASMRequester.class, "bulk mode : " + bulkcnt);
			}
			CustomLog.logBulkTest(ASMRequester.class, "");
		}
		
		// Must run before onResume so that the first resume passes the isEnableClient check.
		turnOnClient();

		// Clearing comes before init so that state left by an earlier request does not carry into
		// this one.
		ASMManager.clear();
		UAFProcessor.clear();
		ASMManager.init(this);

		CustomLog.logTagged(MainActivity.class, "FIDO Client onCreate");
		CustomLog.logInfo(MainActivity.class, "FIDO Client onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		ASMList.initListDataCnt();
		// Cleared only if it still refers to this instance, so destroying an older instance keeps
		// a newer instance's reference.
		if (procAct == this) {
			procAct = null;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		CustomLog.logTagged(MainActivity.class, "FIDO Client onStart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Stored only for logging in this class.
		uafType = getIntent().getExtras().getString("UAFIntentType");
		CustomLog.logTagged(MainActivity.class, "FIDO Client onResume uafType : " + uafType);
		CustomLog.logInfo(MainActivity.class, "FIDO Client onResume uafType : " + uafType);

		try {
			// Returns without finishing, so the activity stays open until a later resume finds the
			// ASM check done.
			if (!ASMManager.checkedASM)
			{
				return;
			}

			if (!isEnableClient())
			{
				CustomLog.logTagged(MainActivity.class, "clientstate is UAFClientDisable");
				return;
			}

			// Closing the gate before ProcessRequest means a later onResume, for example when a
			// launched activity returns, does not send the request a second time.
			if (ASMManager.isInitialized() && ASMManager.isGetAppRegistration()) {
				turnOffClient();

				CustomLog.logTagged(MainActivity.class, "UAFProcessor.ProcessRequest(this, getIntent()) called");
				UAFProcessor.ProcessRequest(procAct, getIntent(), fingerMsgHmap);
			}
		} catch (UAFException ue) {
			ue.printStackTrace();
			ASMManager.clear();
			UAFProcessor.clear();
			Intent data = new Intent();
			MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

			data.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			data.putExtra("componentName", this.getComponentName().flattenToString());
			data.putExtra("errorCode", (short) ue.getStatusCode());

			this.setResult(Activity.RESULT_CANCELED, data);

			this.finish();
		} catch (Exception e) {
			e.printStackTrace();
			ASMManager.clear();
			UAFProcessor.clear();
			Intent data = new Intent();
			MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

			data.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			data.putExtra("componentName", this.getComponentName().flattenToString());
			data.putExtra("errorCode", (short) 255);

			this.setResult(Activity.RESULT_CANCELED, data);
			this.finish();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CustomLog.logTagged(MainActivity.class, "onActivityResult in...");
		CustomLog.logTagged(MainActivity.class, "resultCode = " + resultCode);
		if (resultCode == RESULT_OK) {
			try {
				UAFProcessor.ProcessResponse(this, requestCode, resultCode, data);
			}
			catch (UAFException ue) {
				ASMManager.clear();
				UAFProcessor.clear();
				// Used only for the log line; the result extra reads the status code again.
				int errorCode = ue.getStatusCode();
				CustomLog.logInfo(ASMResponder.class, "MainActivity - onActivityResult - UAFException :  "+errorCode);
				MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

				Intent i = new Intent();
				i.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
				i.putExtra("componentName", this.getComponentName().flattenToString());
				i.putExtra("errorCode", (short) ue.getStatusCode());
				this.setResult(Activity.RESULT_CANCELED, i);

				this.finish();
				ue.printStackTrace();
			}
			catch (Exception e) {
				e.printStackTrace();
				ASMManager.clear();
				UAFProcessor.clear();
				MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

				Intent i = new Intent();
				i.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
				i.putExtra("componentName", this.getComponentName().flattenToString());
				i.putExtra("errorCode", (short) 255);

				this.setResult(Activity.RESULT_CANCELED, i);

				this.finish();
			}
		} else if (resultCode == MiraeConstants.AUTH_FINGER_NOT_ENROLLED) {
			turnOffClient();
			ASMManager.clear();
			UAFProcessor.clear();
			MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

			Intent i = new Intent();
			i.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			i.putExtra("componentName", this.getComponentName().flattenToString());
			i.putExtra("errorCode", (short) 255);

			this.setResult(resultCode, i);
			this.finish();
		} else if (resultCode == MiraeConstants.AUTH_FINGER_NOT_SUPPORTED) {
			turnOffClient();
			ASMManager.clear();
			UAFProcessor.clear();
			MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

			Intent i = new Intent();
			i.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			i.putExtra("componentName", this.getComponentName().flattenToString());
			i.putExtra("errorCode", (short) 255);

			this.setResult(resultCode, i);
			this.finish();
		} else if (resultCode == MiraeConstants.AUTH_EXPIRED_TIMEOUT) {
			turnOffClient();
			ASMManager.clear();
			UAFProcessor.clear();
			MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

			Intent i = new Intent();
			i.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			i.putExtra("componentName", this.getComponentName().flattenToString());
			i.putExtra("errorCode", (short) 255);

			this.setResult(resultCode, i);
			this.finish();
		} else {
			turnOffClient();
			ASMManager.clear();
			UAFProcessor.clear();
			MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

			Intent i = new Intent();
			i.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			i.putExtra("componentName", this.getComponentName().flattenToString());
			i.putExtra("errorCode", (data != null && data.getExtras() != null) ? data.getExtras().getShort("errorCode")
					: (short) 255);
			this.setResult(Activity.RESULT_CANCELED, i);

			this.finish();
		}
	}

	/**
	 * Static methods, so the gate state is shared by every instance of this activity.
	 */
	public static boolean isEnableClient() {
		CustomLog.logTagged(MainActivity.class, "isEnableClient called client : " + clientstate);
		return clientstate;
	}

	public static void turnOnClient() {
		clientstate = true;
		CustomLog.logTagged(MainActivity.class, "turnOnClient called client : " + clientstate);
	}

	public static void turnOffClient() {
		clientstate = false;
		CustomLog.logTagged(MainActivity.class, "turnOffClient called client : " + clientstate);
	}

	/**
	 * Depends on procAct as its context, so it needs a live instance of this activity. The boolean
	 * comes straight from ASMDBHelper.getAppIdInfo.
	 */
	public static boolean appIdRegInfo(String appId, ArrayList<String> entryUUID) {
		boolean result = ASMDBHelper.getInstance(procAct).getAppIdInfo(appId, entryUUID);
		CustomLog.logSystem("FIDO", "appIdRegInfo : " + result);

		return result;
	}

	/**
	 * Ends the activity with RESULT_OK and only the "isRegData" flag, without the error-result
	 * extras.
	 */
	private void returnRegId(boolean isReg) {
		Intent intent = new Intent();

		intent.putExtra("isRegData", isReg);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void checkPermission() {
		// Runtime permission checks apply only from Android M onward; below that, the permission
		// is granted at install.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, MY_PERMISSION_REQUEST);
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The result is only logged, so a denial does not stop the request flow.
		switch (requestCode) {
			case MY_PERMISSION_REQUEST:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					CustomLog.logSystem("FIDO", "Permission");
				} else {
					CustomLog.logSystem("FIDO", "Permission always deny");
				}
				break;
		}
	}
}
