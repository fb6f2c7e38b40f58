package com.alnolia.biotp.fido.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.alnolia.biotp.fido.message.exception.RPException;

import java.util.HashMap;
import java.util.List;

/**
 * Sends UAF messages to a FIDO client app by intent. For choices 1 and 3, searchFIDOClient must
 * succeed first, because it stores the Context and the target component that sendIntentToFClient
 * uses.
 */
public class SendFidoClient {

	private Intent selectedClient = null;

	private Context mContext = null;
	private String mTargetPackage = null;
	private String mTargetName = null;

	/**
	 * Fido client의 디폴트 설정을 확인해서 method호출로 해당 정보를 return한다.
	 * 
	 * @param context
	 *            Context
	 * @param choice
	 *            int (1 : Mirae Fido Client, 3 : 현재 앱, 그 외 : 존재 여부만 확인)
	 * @return boolean
	 * @throws PackageManager.NameNotFoundException
	 */
	protected boolean searchFIDOClient(Context context, int choice)
			throws PackageManager.NameNotFoundException, RPException {
		boolean fidoClientExist = true;
		Intent fidoClient = getFidoClientIntent();

		// MORE정보를 확인하기 위해 PackageManager객체 생성
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> intentActivityInfoList = packageManager
				.queryIntentActivities(fidoClient, PackageManager.GET_META_DATA);

		// The first matching activity wins. Both fields are reset after each entry that does not
		// match, so they stay null when nothing matches.
		if (choice == OTPConstants.CALL_FIDO_BIOTP || choice == OTPConstants.CALL_FIDO_BIOTP_INAPP) {
			for (ResolveInfo ri : intentActivityInfoList) {
				mTargetPackage = ri.activityInfo.packageName;
				mTargetName = ri.activityInfo.name;

				if (choice == OTPConstants.CALL_FIDO_BIOTP && mTargetPackage
						.equalsIgnoreCase("com.alnolia.fido.fidoclient"))
					break;
				else if (choice == OTPConstants.CALL_FIDO_BIOTP_INAPP
						&& mTargetPackage.equalsIgnoreCase(context
								.getPackageName()))
					break;

				mTargetPackage = null;
				mTargetName = null;
			}

			if (mTargetPackage == null || mTargetName == null)
				fidoClientExist = false;
		} else {
			// For any other choice this only checks that at least one activity answers the intent.
			// No component is stored.
			if (intentActivityInfoList == null
					|| intentActivityInfoList.size() <= 0)
				fidoClientExist = false;
		}

		// The context is set only on success. A failed search leaves the previous context, or
		// null, in place.
		if (fidoClientExist)
			mContext = context;

		return fidoClientExist;
	}

	protected void sendIntentToFClient(String messageType, String message,
			String channelBinding, int requestCode, int choice,
			boolean isSilent, HashMap<String, String> fingerMsg)
			throws RPException {
		sendIntentToFClient(messageType, message, channelBinding, null, null,
				requestCode, choice, isSilent, fingerMsg);
	}

	/**
	 * FIDO Client와의 Intent 통신을 수행한다. Intent를 수신할 Fido Client를
	 * 선택하는 옵션을 지원함.
	 * 
	 * 1. Default Fido Client가 존재할 때 2. Default Fido Client가 없을 때 (설정된 값이 없을
	 * 경우에 대한 처리는 OS단에서 Client를 선택하도록 한다.
	 * 
	 * @param messageType
	 *            String
	 * @param message
	 *            String
	 * @param channelBinding
	 *            String
	 * @param origin
	 *            String
	 * @param responseCode
	 *            Short
	 * @param requestCode
	 *            int
	 * @param choice
	 *            int (0 : Default 설정, 1 : Mirae Fido Client, 2 : 사용자 선택,
	 *            3 : 현재 앱)
	 * @param isSilent
	 *            boolean
	 * @param fingerMsg
	 *            HashMap
	 * @throws RPException
	 */
	protected void sendIntentToFClient(String messageType, String message,
			String channelBinding, String origin, Short responseCode,
			int requestCode, int choice, boolean isSilent,
			HashMap<String, String> fingerMsg) throws RPException {
		final String extraMessage = "message";
		final String extraUAFIntentType = "UAFIntentType";
		final String extraChannelBindings = "channelBindings";

		// Which extras are added depends on messageType. An unrecognised type is still sent with
		// only UAFIntentType set.
		Intent fidoClient = getFidoClientIntent();
		fidoClient.putExtra(extraUAFIntentType, messageType);

		if (messageType.equals("CHECK_POLICY")) {
			if (message != null) {
				fidoClient.putExtra(extraMessage, message);
				if (origin != null) {
					fidoClient.putExtra("origin", origin);
				}
			} else {
				throw new RPException("message is requried attribute");
			}
		} else if (messageType.equals("UAF_OPERATION")) {
			if (message != null) {
				fidoClient.putExtra(extraMessage, message);
				if (origin != null) {
					fidoClient.putExtra("origin", origin);
				}
			} else {
				throw new RPException("message is requried attribute");
			}

			// UAF_OPERATION also requires channelBinding. isSilent and fingerMsg are only sent
			// together with it.
			if (channelBinding != null) {
				fidoClient.putExtra(extraChannelBindings, channelBinding);
				fidoClient.putExtra("isSilent", isSilent);
				if (fingerMsg != null) {
					fidoClient.putExtra("fingerMsg", fingerMsg);
				}
			} else {
				throw new RPException("channelbinding is requried attribute");
			}

		} else if (messageType
				.equals("UAF_OPERATION_COMPLETION_STATUS")) {
			if (message != null) {
				fidoClient.putExtra(extraMessage, message);
				// responseCode is put even when null. The shorter overload always passes null
				// here.
				fidoClient.putExtra("responseCode", responseCode);
			} else {
				throw new RPException("message is requried attribute");
			}
		}

		// mContext must be an Activity, or the cast fails. Choice 0 lets the OS pick the client, 1
		// and 3 go to the stored component, and 2 shows a chooser only if some activity resolves.
		// Any other value sends nothing.
		switch (choice) {
		case OTPConstants.CALL_FIDO_DEFAULT:
			((Activity) mContext).startActivityForResult(fidoClient,
					requestCode);
			break;
		case OTPConstants.CALL_FIDO_BIOTP:
		case OTPConstants.CALL_FIDO_BIOTP_INAPP:
			fidoClient.setClassName(mTargetPackage, mTargetName);
			((Activity) mContext).startActivityForResult(fidoClient,
					requestCode);
			break;
		case OTPConstants.CALL_FIDO_CHOOSE:
			String title = "Select FIDO Client";
			Intent list = Intent.createChooser(fidoClient, title);
			if (fidoClient.resolveActivity(mContext.getPackageManager()) != null)
				((Activity) mContext).startActivityForResult(list, requestCode);
			break;
		default:
			break;
		}
	}

	/**
	 * 안드로이드 기기에 존재하는 Fido 클라이언트를 찾기 위한 intent를 생성한다
	 */
	public Intent getFidoClientIntent() {
		// Searching and sending use this same action, category and type, so both see the same set
		// of client apps.
		Intent result = new Intent("org.fidoalliance.intent.FIDO_OPERATION");
		result.addCategory(Intent.CATEGORY_DEFAULT);
		result.setType("application/fido.uaf_client+json");

		return result;
	}

	protected Intent getFidoClientInfo() {
		return selectedClient;
	}

	protected void setFidoClientInfo(Intent intent) {
		selectedClient = intent;
	}
}
