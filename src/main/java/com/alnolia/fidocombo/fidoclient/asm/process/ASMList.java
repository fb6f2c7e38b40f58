/*
 * Runs a static flow that turns the authenticator groups from UAFProcessor.getSelected into
 * labelled choices and then acts on how many there are. With exactly one it sends requests at
 * once, with none it cancels the operation, and with several it opens ASMSelectorActivity so the
 * user can choose. The chosen keys are looked up in listDataChild, and each AuthenticatorInfo
 * found is sent through ASMRequester as a register or authenticate request, depending on uafType.
 * All state is static and shared, so init must run before startProcess. cancleOperation clears
 * ASMManager and UAFProcessor and finishes MainActivity.procAct with RESULT_CANCELED.
 */
package com.alnolia.fidocombo.fidoclient.asm.process;

import android.app.Activity;
import android.content.Intent;

import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fido.uaf.protocol.Operation;
import com.alnolia.fidocombo.fidoclient.ASMSelectorActivity;
import com.alnolia.fidocombo.fidoclient.MainActivity;
import com.alnolia.fidocombo.fidoclient.process.UAFProcessor;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ASMList {

	static final String HeaderPrefix = "Choice ";

	/**
	 * Header labels in the order they are added; their count is passed to the selector as "total".
	 */
	private static ArrayList<String> listDataHeader;
	// header title -> authenticators of that header
	private static HashMap<String, AuthenticatorInfo[]> listDataChild;
	/**
	 * Counts the headers added so far and numbers the "Choice n" keys, starting at 1.
	 */
	static int uiheaders;

	private static String UAFAppID = "";
	private static String uafType;
	private static Activity act;
	/**
	 * Round-robin index into multi-entry groups. It survives between init calls and is reset only
	 * by initListDataCnt or by the wrap in the default branch of prepareListData.
	 */
	private static int cnt = 0;
	// 0:pattern 1:finger 2:pin 3:etc
	private static int authType;

	public static void init(Activity context, String utype, String uappID,
			HashMap<String, String> uiParams) {
		act = context;

		uafType = utype;
		CustomLog.logTagged(ASMList.class, "uafType : " + uafType + " appID : " + uappID);
		UAFAppID = uappID;

		prepareListData();
		CustomLog.logTagged(ASMList.class, "listDataHeader.size() : " + listDataHeader.size());
		// Both sizes are checked because labels can repeat: two groups labelled "pattern" give two
		// headers but one map entry, so this path is skipped and the selector opens.
		if (listDataHeader.size() == 1 && listDataChild.size() == 1) {
			CustomLog.logTagged(ASMList.class, "One ASM");
			String[] groups = new String[1];
			groups[0] = HeaderPrefix + 1;

			// The label must equal the key prepareListData used for the only group: authType 1
			// gives "finger", and authType 3 gives "Choice 1", which matches because uiheaders was
			// 0 when that key was built.
			if (authType == 0)
				groups[0] = "pattern";
			else if (authType == 1)
				groups[0] = "finger";
			else if (authType == 2)
				groups[0] = "pin";
			else
				groups[0] = "Choice 1";

			startProcess(groups, uiParams);
		} else {
			if (listDataHeader.size() == 0) {
				CustomLog
						.logTagged(ASMList.class,
								"no authenticator matching policy..");
				cancleOperation((short) 5);
			} else {

				// Several choices: the selection is left to ASMSelectorActivity, and nothing is
				// sent to the ASM here.
				Intent intent = new Intent(act, ASMSelectorActivity.class);
				intent.putExtra("total", listDataHeader.size());
				intent.putExtra("uafType", uafType);
				act.startActivity(intent);
			}
		}

	}

	/**
	 * Sends through the activity stored by init. A null groups array cancels with code 3, and a
	 * UAFException cancels with code 255.
	 */
	public static void startProcess(
			String[] groups, HashMap<String, String> uiParams) {


		CustomLog.logSystem("FIDO", "groups : " + groups);


		if (groups == null) {
			CustomLog
					.logTagged(ASMList.class, "ASMListAdapter.getCheckedGroups(keys) is null");

			cancleOperation((short) 3);
		} else {

			try {
				sendIntentToASM(groups, null, uiParams);
			} catch (UAFException e) {
				cancleOperation((short) 255);
				e.printStackTrace();
			}

		}
	}

	/**
	 * Same as the other overload, but the requests are started from the given activity.
	 */
	public static void startProcess(String[] groups, Activity asmlistAct,
			HashMap<String, String> uiParams) {

		CustomLog.logSystem("FIDO", "groups : " + groups);

		if (groups == null) {
			CustomLog
					.logTagged(ASMList.class, "ASMListAdapter.getCheckedGroups(keys) is null");

			cancleOperation((short) 3);
		} else {
			try {
				sendIntentToASM(groups, asmlistAct, uiParams);
			} catch (UAFException e) {
				cancleOperation((short) 255);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends one request for each AuthenticatorInfo in each chosen group, so a group holding three
	 * authenticators produces three requests.
	 */
	private static void sendIntentToASM(String[] groups, Activity asmlistAct,
			HashMap<String, String> uiParams) throws UAFException {

		String utype = uafType;
		CustomLog.logTagged(ASMList.class, "uafType = " + utype);
		String uappid = UAFAppID;
		CustomLog.logTagged(ASMList.class, "getIntent().getExtras().getString(uiUAFAppID) = " + uappid);
		int size = groups.length;
		CustomLog.logTagged(ASMList.class, "groups size = " + size);
		if (uafType.equals(Operation.Reg.toString())) {
			CustomLog.logTagged(ASMList.class, "uafType.equals(\"Reg\")");
			CustomLog.logInfo(ASMList.class, "UAF Type : Reg");
			for (String group : groups) {
				CustomLog.logTagged(ASMList.class, "sendIntentToASM group = " + group);

				AuthenticatorInfo[] ainfos = listDataChild.get(group);
				// An unknown key returns without cancelling, and the groups after it are not
				// processed.
				if (ainfos == null) {
					CustomLog.logSystem("FIDO", "서버정책에 맞는 인증장치가 없음");
					return;
				}

				for (AuthenticatorInfo ainfo : ainfos) {
					CustomLog.logSystem("FIDO",
							"################ainfo size : " + listDataChild.size());


					CustomLog.logTagged(ASMList.class, "sendIntentToASM ainfo = " + ainfo.getAAID());
					// A null activity means the caller is the single-choice path, so the activity
					// saved by init is used.
					if (asmlistAct == null) {
						CustomLog.logInfo(ASMList.class, "asmlistAct is null");
						ASMRequester.sendRegisterInToASM(act, UAFAppID,
								ainfo, uiParams);

					} else {
						CustomLog.logInfo(ASMList.class, "asmlistAct...");
						ASMRequester.sendRegisterInToASM(asmlistAct,
								UAFAppID, ainfo, uiParams);
					}

				}

			}
		} else if (uafType.equals(Operation.Auth.toString())) {
			CustomLog.logInfo(ASMList.class, "UAF Type : Auth");
			for (String group : groups) {
				CustomLog.logTagged(ASMList.class, "sendIntentToASM group = " + group);

				AuthenticatorInfo[] ainfos = listDataChild.get(group);
				if (ainfos == null) {
					CustomLog.logSystem("FIDO", "등록된 인증장치가 없음");
					return;
				}
				for (AuthenticatorInfo ainfo : ainfos) {
					CustomLog.logTagged(ASMList.class, "sendIntentToASM ainfo = " + ainfo.getAAID());
					if (asmlistAct == null) {
						CustomLog.logInfo(ASMList.class, "asmlistAct is null");
						ASMRequester.sendAuthenticateInToASM(act,
								UAFAppID, ainfo, uiParams);
					} else {
						CustomLog.logInfo(ASMList.class, "asmlistAct...");

						ASMRequester.sendAuthenticateInToASM(asmlistAct,
								UAFAppID, ainfo, uiParams);
					}

				}

			}
		} else {
			// Any uafType other than Reg or Auth raises this, and startProcess turns it into
			// cancel code 255.
			throw new UAFException(255);
		}

	}

	/**
	 * Resets the access state and clears both processors before reporting, so the calling app
	 * receives the error only after the session state is gone.
	 */
	public static void cancleOperation(short errCode) {

		MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;
		CustomLog.logTagged(ASMList.class, "cancleOperation called");
		ASMManager.clear();
		UAFProcessor.clear();

		sendErrorStateToApp(errCode);

	}

	/**
	 * Returns errorCode as a short extra, together with procAct's flattened component name. The
	 * selector is finished first if it is open, and then procAct ends with RESULT_CANCELED.
	 * MainActivity.procAct must be set.
	 */
	private static void sendErrorStateToApp(short Errorcode) {

		MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

		Intent localIntent = new Intent();

		localIntent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
		localIntent.putExtra("componentName", MainActivity.procAct
				.getComponentName().flattenToString());
		localIntent.putExtra("errorCode", Errorcode);
		CustomLog.logSystem("FIDO", "sendErrorStateToApp : " + Errorcode);

		if (ASMSelectorActivity.asmlistAct != null)
			ASMSelectorActivity.asmlistAct.finish();

		MainActivity.procAct.setResult(Activity.RESULT_CANCELED, localIntent);
		MainActivity.procAct.finish();
	}

	/**
	 * Rebuilds both collections on each call, discarding earlier choices. The first AAID of each
	 * group picks its label: a multi-entry group with one of the listed AAIDs is stored whole
	 * under a fixed label, while any other multi-entry group contributes only ainfos[cnt] under
	 * "Choice n".
	 */
	private static void prepareListData() {
		listDataHeader = new ArrayList<String>();
		listDataChild = new HashMap<String, AuthenticatorInfo[]>();

		if (UAFProcessor.getSelected() != null) {

			uiheaders = 0;
			int i = UAFProcessor.getSelected().length;
			CustomLog.logTagged(ASMList.class, "UAFProcessor.getSelected().length = " + i);
			for (AuthenticatorInfo[] ainfos : UAFProcessor.getSelected()) {
				String key = HeaderPrefix + (uiheaders + 1);

				CustomLog.logSystem("FIDO", "ainfos : " + ainfos);
				CustomLog.logTagged(ASMList.class, "key = " + key);
				if (ainfos != null) {
					for (AuthenticatorInfo ainfo : ainfos) {
						CustomLog.logTagged(ASMList.class, "aaid = " + ainfo.getAAID());
					}
				} else {
					CustomLog.logTagged(ASMList.class, "ainfos is null");
				}

				// The AAID checked for the "pattern" label here differs from the one checked in
				// the single-entry branch below.
				if (ainfos.length > 1) {
					if (ainfos[0].getAAID().equals("secp256r1_der_key_der")) {
						int cnt_tmp = cnt;
						CustomLog.logTagged(ASMList.class, "cnt = " + cnt_tmp);
						AuthenticatorInfo ainfo = ainfos[cnt];
						listDataHeader.add("pattern");
						// A fixed key overwrites any earlier group stored under the same label,
						// while the header list gains a duplicate.
						listDataChild.put("pattern", ainfos);
						// Here cnt only grows; the wrap back to 0 exists only in the default
						// branch.
						cnt++;
						uiheaders++;
						authType = 0;
					} else if (ainfos[0].getAAID().equals("0043#0001")) {
						int cnt_tmp = cnt;
						CustomLog.logTagged(ASMList.class, "cnt = " + cnt_tmp);
						AuthenticatorInfo ainfo = ainfos[cnt];
						listDataHeader.add("finger");
						listDataChild.put("finger", ainfos);
						cnt++;
						uiheaders++;
						authType = 1;
					} else if (ainfos[0].getAAID().equals("0043#0002")) {

						int cnt_tmp = cnt;
						CustomLog.logTagged(ASMList.class, "cnt = " + cnt_tmp);
						AuthenticatorInfo ainfo = ainfos[cnt];
						listDataHeader.add("pin");
						listDataChild.put("pin", ainfos);
						cnt++;
						uiheaders++;
						authType = 2;
					} else {
						authType = 3;
						int cnt_tmp = cnt;
						CustomLog.logTagged(ASMList.class, "cnt = " + cnt_tmp);
						// Example: a group of three unlisted authenticators with cnt 0 yields
						// "Choice 1" holding ainfos[0], and cnt becomes 1, so the next init offers
						// ainfos[1]; after ainfos[2], cnt wraps to 0.
						AuthenticatorInfo[] temp = { ainfos[cnt] };
						listDataHeader.add(key);

						listDataChild.put(key, temp);
						if ((++cnt) == ainfos.length) {
							cnt = 0;
						}
						uiheaders++;
					}
				} else {
					// A single-entry group is always stored whole, and cnt is untouched.
					if (ainfos[0].getAAID().equals("0043#0004")) {
						listDataHeader.add("pattern");
						listDataChild.put("pattern", ainfos);

						uiheaders++;
						authType = 0;
					} else if (ainfos[0].getAAID().equals("0043#0001")) {
						listDataHeader.add("finger");
						listDataChild.put("finger", ainfos);

						uiheaders++;
						authType = 1;
					} else if (ainfos[0].getAAID().equals("0043#0002")) {
						listDataHeader.add("pin");
						listDataChild.put("pin", ainfos);
						uiheaders++;
						authType = 2;
					} else {
						authType = 3;
						listDataHeader.add(key);
						listDataChild.put(key, ainfos);

						uiheaders++;
					}

				}

			}
		} else {
			CustomLog
					.logTagged(ASMList.class, "no authenticator mateching policy..");
			// With no selection the operation is cancelled at once with code 5, and both lists
			// stay empty.
			ASMList.cancleOperation((short) 5);
		}

	}

	/**
	 * Returns the live static map that the selector reads; it is replaced on the next
	 * prepareListData.
	 */
	public static HashMap<String, AuthenticatorInfo[]> getListDataChild() {
		return listDataChild;
	}

	public static ArrayList<String> getListDataHeader() {
		return listDataHeader;
	}

	/**
	 * Makes the next prepareListData start multi-entry groups at ainfos[0].
	 */
	public static void initListDataCnt() {
		cnt = 0;
	}

}
