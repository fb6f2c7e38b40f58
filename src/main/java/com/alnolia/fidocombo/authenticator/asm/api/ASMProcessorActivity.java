/*
 * Serves as the Activity that takes an ASM request as JSON in the "message" extra and hands back a
 * JSON ASMResponse through setResult. On creation it opens the ASM and authenticator databases,
 * then runs a chain of three AsyncTasks; each one installs an authenticator record for one AAID on
 * a first run, and the last one re-wraps the stored key after an OS upgrade and then dispatches
 * the request. Dispatch builds one Handler for the request type and drives it with stage messages.
 * The dialogs, the confirmation screens and the result of the local verification activity all
 * report back to that same m_handler by sending it the next stage. The static ACCESS_AUTH_STATE is
 * shared by every instance and goes back to the accepted value whenever a response is returned.
 */
package com.alnolia.fidocombo.authenticator.asm.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.auth.api.UVConst;
import com.alnolia.fidocombo.authenticator.common.asm.authinfo.ASMInstallAuth;
import com.alnolia.fidocombo.authenticator.common.asm.command.ASMRequest;
import com.alnolia.fidocombo.authenticator.common.asm.command.ASMResponse;
import com.alnolia.fidocombo.authenticator.common.asm.command.StatusCode;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.command.UserNameKeyHandle;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.AndroidKeyStore;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.Authenticator;
import com.alnolia.fidocombo.authenticator.common.auth.utility.WrapKey;
import com.alnolia.fidocombo.authenticator.common.ui.UserLocalVerificationActivity;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;
import com.alnolia.fidocombo.fidoclient.util.MiraeConstants;
import com.alnolia.fidocombo.fidoclient.util.MiraeFingerPrint;

import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;

public class ASMProcessorActivity extends Activity {

	private static final String TAG = "ASMProcessorActivity";
	/**
	 * Kept so the anonymous click listeners can reach the activity, for example for its package
	 * name when they look up a view.
	 */
	Activity act = this;

	public static final int ACCESS_ACCEPTED_STATE = 0xA4;  // 164
	public static final int ACCESS_REJECTION_STATE = 0xA3; // 163
	
	/**
	 * Static, so its value outlives a single activity instance. returnErrorResponse,
	 * returnNormalResponse and onDestroy set it back to ACCESS_ACCEPTED_STATE.
	 */
	public static int ACCESS_AUTH_STATE = ACCESS_ACCEPTED_STATE; // acceptedState -> 164
	
	ASMDBHelper m_asmDbHelper;
	AuthDBHelper m_authDbHelper;
	
	/**
	 * Holds the handler for the request now in progress. onActivityResult and the dialog listeners
	 * cast it to the handler type they expect, so they must only run for the matching request
	 * type.
	 */
	Handler m_handler;
	String m_requestType;
	
	private ProgressDialog proDialog = null;

	public final static String BUN_UVTOKEN  = "uvToken";
	public final static String BUN_CMD_TLV  = "cmdTLV";

	/**
	 * Taken from the "fingerMsg" extra in onCreate and passed on unchanged to the local
	 * verification activity. It becomes null if the launching intent has no such extra.
	 */
	private HashMap<String, String> fingerMsgHmap = new HashMap<String, String>();
	

	public static BitmapDrawable toBitmapDrawable(Resources res, byte[] png) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		
		// A sample size of 1 decodes the image at full resolution. BitmapFactory.decodeByteArray
		// returns null when the bytes cannot be decoded, and that null is then wrapped in the
		// drawable.
		options.inSampleSize = 1; // scale
		Bitmap bitmap = BitmapFactory.decodeByteArray(png, 0, png.length, options);
		return new BitmapDrawable(res, bitmap);	
	}

	private ImageView m_image_tc;
	private TextView m_txt_tc;
	/**
	 * Index into the username list of the last selection dialog. It starts at 0, the item checked
	 * by default, so pressing Yes without touching the list picks the first name.
	 */
	private int m_selected_UserName;

	/**
	 * Dispatches the ASM request message to the matching handler
	 */
	private void dispatchRequest() {
		
		Intent intent = getIntent();
		String msg = intent.getStringExtra("message");
		
		// Returns null when the JSON cannot be parsed or has no request, and that case falls into
		// the error response below.
		String requestType = getRequestType(msg);
		
		// Clears the first-run flag that installAuthenticatorIfNot checks. From now on, later
		// launches skip authenticator installation, even if this request turns out to be invalid.
		MiraeFingerPrint.setFirstRun(this, false);
		
		if (requestType == null) {
			returnErrorResponse();
			return;
		}
		if(FIDODebug.Debug) CustomLog.s("FIDO", "dispatchRequest() : " + requestType);

		// Request types are matched case-insensitively. Each branch builds its handler and starts
		// it by sending that handler's first stage; the rest of the flow moves forward through
		// further messages to m_handler.
		if (requestType.equalsIgnoreCase("GetInfo")) {
			if(FIDODebug.Debug) CustomLog.s("FIDO", "ASM GetInfo 요청 메시지: " + msg);
			m_handler = new ASMGetInfoHandler(this, msg, m_asmDbHelper);
			m_handler.sendEmptyMessage(ASMGetInfoHandler.Stage1_Start);
			
		}
		else if (requestType.equalsIgnoreCase("Register")) {
			if(FIDODebug.Debug) CustomLog.s("FIDO", "ASM Register 요청 메시지: " + msg);
			m_handler = new ASMRegisterHandler(this, msg, m_asmDbHelper, m_authDbHelper);
			m_handler.sendEmptyMessage(ASMRegisterHandler.Stage1_Start);
		} else if (requestType.equalsIgnoreCase("Authenticate")) {
			if(FIDODebug.Debug) CustomLog.s("FIDO", "ASM Authenticate 요청 메시지: " + msg);
			m_handler = new ASMAuthenticateHandler(this, msg, m_asmDbHelper, m_authDbHelper);
			m_handler.sendEmptyMessage(ASMAuthenticateHandler.Stage01_Start);
		} else if (requestType.equalsIgnoreCase("Deregister")) {
			if(FIDODebug.Debug) CustomLog.s("FIDO", "ASM Deregister 요청 메시지: " + msg);
			m_handler = new ASMDeregisterHandler(this, msg, m_asmDbHelper, m_authDbHelper);
			m_handler.sendEmptyMessage(ASMDeregisterHandler.Stage1_Start);
		} else if (requestType.equalsIgnoreCase("GetRegistrations")) {
			if(FIDODebug.Debug) CustomLog.s("FIDO", "ASM GetRegistrations 요청 메시지: " + msg);
			m_handler = new ASMGetRegistrationsHandler(this, msg, m_asmDbHelper);
			m_handler.sendEmptyMessage(ASMGetRegistrationsHandler.Stage1_Start);
		} else if (requestType.equalsIgnoreCase("OpenSettings")) {
			if(FIDODebug.Debug) CustomLog.s("FIDO", "ASM OpenSettings 요청 메시지: " + msg);
			m_handler = new ASMOpenSettingsHandler(this, msg, m_asmDbHelper);
			m_handler.sendEmptyMessage(ASMOpenSettingsHandler.Stage1_Start);
		}
		else {
			returnErrorResponse();
			return;
		}
	}

	/**
	 * getRequestType() : ASMRequest의 getRequestType() 호출.
	 * @param msg
	 * @return
	 */
	private String getRequestType(String msg) {
		String requestType;
		ASMRequest req;
		try {
			// Any exception thrown while parsing is swallowed and turned into a null request type.
			req = ASMRequest.fromJSON(msg);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if (req == null) {
			return null;
		}
		requestType = req.getRequestType();
		return requestType;
	}

	/**
	 * initASM() : ASM DB, Authenticator DB 초기화
	 */
	private void initASM() {
		CustomLog.s("FIDO", "asmProcessor : initASM ");
		// Both helpers come from getInstance, and the install tasks, dispatchRequest and DBInit
		// all use them afterwards. This must run before the install chain starts.
		m_asmDbHelper = ASMDBHelper.getInstance(this);
		m_authDbHelper = AuthDBHelper.getInstance(this);
	}

	/**
	 * installAuthenticatorIfNot() : Authenticator DB 생성.
	 * @param AAID
	 * @return
	 */
	private int installAuthenticatorIfNot(String AAID) {
		
		CustomLog.s("FIDO", "asmProcessor : installAuthenticatorIfNot ");
		// The parameter arrives as a key format name and is replaced here by its AAID. For
		// example, "secp256r1_raw_key_der" becomes "0043#0002".
		AAID = getAuthAAID(AAID);
		
		// Installation happens only while the first-run flag is set. dispatchRequest clears it
		// after the install chain finishes, so normally only the first launch writes authenticator
		// records.
		if(MiraeFingerPrint.getFirstRun(this) == true){
			// An authenticator that already exists for this AAID is left alone. This avoids
			// installing a second record when a first run is interrupted and restarted.
			if(m_authDbHelper.getAuthenticator(AAID.getBytes()) != null) {
				return 1;
			}
			
			ASMInstallAuth.installAuthenticatorInfo(this, AAID);
			
		 }
		
		// Every path returns 1, so each task in the install chain always goes on to the next one.
		return 1;
	}

	/**
	 * getAuthAAID() : 키 형식 이름에 해당하는 AAID를 보내준다.
	 * @param keyFormatName
	 * @return
	 */
	protected String getAuthAAID(String keyFormatName){
		String ret = null;
		// The key format name is compared case-insensitively, and any name not listed here gives
		// null.
		if(keyFormatName.equalsIgnoreCase("secp256r1_raw_key_raw")){
			ret = "0043#0001";			
		}else if(keyFormatName.equalsIgnoreCase("secp256r1_raw_key_der")){
			ret = "0043#0002";			
		}else if(keyFormatName.equalsIgnoreCase("secp256r1_der_key_raw")){
			ret = "0043#0003";			
		}else if(keyFormatName.equalsIgnoreCase("secp256r1_der_key_der")){
			ret = "0043#0004";			
		}else if(keyFormatName.equalsIgnoreCase("secp256k1_raw_key_raw")){
			ret = "0043#0005";			
		}else if(keyFormatName.equalsIgnoreCase("secp256k1_raw_key_der")){
			ret = "0043#0006";			
		}else if(keyFormatName.equalsIgnoreCase("secp256k1_der_key_raw")){
			ret = "0043#0007";			
		}else if(keyFormatName.equalsIgnoreCase("secp256k1_der_key_der")){
			ret = "0043#1001";			
		}else if(keyFormatName.equalsIgnoreCase("rsassa_raw_key_raw")){
			ret = "0043#0009";			
		}else if(keyFormatName.equalsIgnoreCase("rsassa_raw_key_der")){
			ret = "0043#0010";			
		}else if(keyFormatName.equalsIgnoreCase("rsassa_der_key_raw")){
			ret = "0043#0011";			
		}else if(keyFormatName.equalsIgnoreCase("rsassa_der_key_der")){
			ret = "0043#1001";			
		}
		return ret;
		
	}
	
	/**
	 * OnActivityResult() : 사용자 로컬 인증 Activity에서 intent 받아오는 부분.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CustomLog.s("FIDO", "ASM ProcessorActivity - onActivityResult resultcode: " + resultCode);

		// On success the bundle from the verification activity is forwarded to the waiting handler
		// as its next stage. The request code is the one given to startLocalVerificationActivity,
		// which is how authentication and registration are told apart.
		if (resultCode == Activity.RESULT_OK) {
			Bundle bun = data.getBundleExtra("bundle_uvresult");
			
			switch(requestCode){
			case UVConst.Caller_Authentication: // authenticate
				ASMAuthenticateHandler auth_handler = (ASMAuthenticateHandler) m_handler;
				Message amsg = auth_handler.obtainMessage();
				amsg.what = ASMAuthenticateHandler.Stage04_CheckUserVerification;
				amsg.setData(bun);
				
				auth_handler.sendMessage(amsg);
				break;

			case UVConst.Caller_Registration: // register
				ASMRegisterHandler reg_handler = (ASMRegisterHandler) m_handler;
				Message rmsg = reg_handler.obtainMessage();
				rmsg.what = ASMRegisterHandler.Stage4_CheckUserVerification;
				rmsg.setData(bun);
				
				reg_handler.sendMessage(rmsg);
				break;
				
			// A successful result with any other request code forwards nothing, and the activity
			// stays open.
			default :
				break;
			}
		}
		else if (resultCode == MiraeConstants.AUTH_FINGER_NOT_ENROLLED) {
			DBInit();
			Intent resIntent = new Intent();
			setResult(MiraeConstants.AUTH_FINGER_NOT_ENROLLED,resIntent);
			finish();
		}
		
		else if (resultCode == MiraeConstants.AUTH_FINGER_NOT_SUPPORTED) {
			DBInit();
			Intent resIntent = new Intent();
			setResult(MiraeConstants.AUTH_FINGER_NOT_SUPPORTED,resIntent);
			finish();
		}
		
		else if (resultCode == MiraeConstants.AUTH_EXPIRED_TIMEOUT) {
			DBInit();
			Intent resIntent = new Intent();
			setResult(MiraeConstants.AUTH_EXPIRED_TIMEOUT,resIntent);
			finish();

		} 
		else {
			DBInit();
			Intent resIntent = new Intent();
			resIntent.putExtra("finger", false);
			setResult(Activity.RESULT_CANCELED, resIntent);
			finish();
		}
	}

	/**
	 * onCreate() : initialize ASM and check authentication, then dispatch command
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The install chain is started before fingerMsgHmap is read. This still works because the
		// chain's onPostExecute callbacks run on the main thread only after onCreate returns, so
		// dispatchRequest always sees the map already assigned.
		initProcess();
		if(getIntent()!=null){
			fingerMsgHmap = (HashMap<String, String>) getIntent().getSerializableExtra("fingerMsg");
			CustomLog.s("FIDO", "fingerMsgHmap asmProcessor : " + fingerMsgHmap);
		}
	}

	/**
	 * First link of the install chain; initProcess starts it on the thread pool. Its onPostExecute
	 * starts processVoice, which in turn starts processFinger, so the three installs always run
	 * one after another.
	 */
	private AsyncTask<Void, Void, Integer> installAuthenticator = new AsyncTask<Void, Void, Integer>(){
		@Override
		protected Integer doInBackground(Void... arg0) {
			// Installs the AAID for "secp256r1_raw_key_der", which is "0043#0002".
			return installAuthenticatorIfNot("secp256r1_raw_key_der");
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1){
				processVoice.execute();
			}
		}
		
	};
	private AsyncTask<Void, Void, Integer> processVoice = new AsyncTask<Void, Void, Integer>(){
		@Override
		protected Integer doInBackground(Void... params) {
			// Installs "0043#0003", from "secp256r1_der_key_raw".
			return installAuthenticatorIfNot("secp256r1_der_key_raw");
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1){
				processFinger.execute();
			}
		}
	};	
	private AsyncTask<Void, Void, Integer> processFinger = new AsyncTask<Void, Void, Integer>(){
		@Override
		protected Integer doInBackground(Void... params) {
			CustomLog.s("FIDO", "asmProcessor : processFinger - doInBackground ");
			// Installs "0043#0001", from "secp256r1_raw_key_raw". This is the AAID whose wrap key
			// checkOsUpgrade re-encrypts.
			return installAuthenticatorIfNot("secp256r1_raw_key_raw");
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			
			if (result == 1){
				
				// The key re-wrap runs before dispatch, so a request handled right after an OS
				// upgrade already sees the updated wrap key.
				checkOsUpgrade();
				dispatchRequest();
			}
		}
	};
	private AsyncTask<Void, Void, Integer> processFingerPattern = new AsyncTask<Void, Void, Integer>(){
		@Override
		protected Integer doInBackground(Void... params) {
			return installAuthenticatorIfNot("secp256r1_der_key_der");
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1){
				processFingerPin.execute();
			}
		}
	};
	private AsyncTask<Void, Void, Integer> processFingerPin = new AsyncTask<Void, Void, Integer>(){
		
		@Override
		protected Integer doInBackground(Void... params) {
			return installAuthenticatorIfNot("secp256k1_raw_key_raw");
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			if (result == 1){
				checkOsUpgrade();
				dispatchRequest();
			}
		}
	};
	
	/**
	 * Lets the user pick one of several registered usernames. keyHandle must hold at least one
	 * entry, because item 0 is preselected.
	 */
	void openSelectUserNameDialog(UserNameKeyHandle keyHandle[]) {
		if(FIDODebug.Debug) CustomLog.s("FIDO", "openSelectUserNameDialog() : "
				+ keyHandle.length);

		String usernames[] = new String[keyHandle.length];
		for (int i = 0; i < keyHandle.length; i++) {
			usernames[i] = (new String(keyHandle[i].getUserName()));
		}

		m_selected_UserName = 0;
		AlertDialog.Builder usernameDialog = new AlertDialog.Builder(this);

		usernameDialog.setTitle("Select User Name");
		// The dialog cannot be dismissed, so the handler always gets a Stage11 message, either a
		// confirmation with an index or a cancel.
		usernameDialog.setCancelable(false);

		usernameDialog.setSingleChoiceItems(usernames, 0,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_selected_UserName = which;
					}
				});

		usernameDialog.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;
						Message msg = m_handler.obtainMessage();
						msg.what = ASMAuthenticateHandler.Stage11_CheckKeyHandleSelection;

						Bundle bundle = new Bundle();
						bundle.putBoolean("userconfirm", true);
						// Sends the index of the selected item. Because usernames was built in
						// keyHandle order, the handler can use it to index the same array.
						bundle.putInt("usernameindex", m_selected_UserName);

						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				});

		usernameDialog.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;
						Message msg = m_handler.obtainMessage();
						msg.what = ASMAuthenticateHandler.Stage11_CheckKeyHandleSelection;
						Bundle bundle = new Bundle();
						bundle.putBoolean("usercancel", true);
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				});

		AlertDialog alertDialog = usernameDialog.create();
		alertDialog.show();
	}

	void openTransactionContentConfirmDialog(String content) {

		if (FIDODebug.Debug) {
			CustomLog.s("FIDO", "openTransactionContentConfirmDialog() ");
		}

		// Replaces the activity's whole content view with the transaction layout. Layout, view and
		// string ids are resolved by name at runtime, so renaming those resources breaks the
		// lookup without any compile error.
		setContentView(this.getResources().getIdentifier(
				"dialog_asm_display_tc", "layout", this.getPackageName()));
		TextView txtTitle = (TextView) findViewById(this.getResources()
				.getIdentifier("txtTitle", "id", this.getPackageName()));
		txtTitle.setText(this.getResources().getIdentifier("title_transaction",
				"string", this.getPackageName()));

		m_txt_tc = (TextView) findViewById(this.getResources().getIdentifier(
				"txt_asm_dtc_content", "id", this.getPackageName()));
		m_txt_tc.setVisibility(View.VISIBLE);

		m_txt_tc.setText(content);

		Button btnConfirm = (Button) findViewById(this.getResources()
				.getIdentifier("btn_asm_dtc_confirm", "id",
						this.getPackageName()));
		// Both buttons send Stage06 to the authenticate handler; only the "userconfirm" flag
		// differs, true for confirm and false for cancel.
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;
				Message msg = m_handler.obtainMessage();
				msg.what = ASMAuthenticateHandler.Stage06_CheckUserConfirmTC;

				Bundle bundle = new Bundle();
				bundle.putBoolean("userconfirm", true);

				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});

		Button btnCancel = (Button) findViewById(this.getResources()
				.getIdentifier("btn_asm_dtc_cancel", "id",
						this.getPackageName()));
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;
				Message msg = m_handler.obtainMessage();
				msg.what = ASMAuthenticateHandler.Stage06_CheckUserConfirmTC;

				Bundle bundle = new Bundle();
				bundle.putBoolean("userconfirm", false);

				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}

	void openTransactionImageConfirmDialog(byte[] data) {

		if (FIDODebug.Debug) {
			CustomLog.s("FIDO", "openTransactionImageConfirmDialog() ");
		}

		setContentView(this.getResources().getIdentifier(
				"dialog_asm_display_tc", "layout", this.getPackageName()));
		TextView txtTitle = (TextView) findViewById(this.getResources()
				.getIdentifier("txtTitle", "id", this.getPackageName()));
		txtTitle.setText(this.getResources().getIdentifier("title_transaction",
				"string", this.getPackageName()));

		m_image_tc = (ImageView) findViewById(this.getResources().getIdentifier(
				"pngView", "id", this.getPackageName()));
		// The image is decoded from the raw bytes at full size by toBitmapDrawable and only then
		// made visible.
		m_image_tc.setImageDrawable(toBitmapDrawable(getResources(), data));
		m_image_tc.setVisibility(View.VISIBLE);

		Button btnConfirm = (Button) findViewById(this.getResources()
				.getIdentifier("btn_asm_dtc_confirm", "id",
						this.getPackageName()));
		btnConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;
				Message msg = m_handler.obtainMessage();
				msg.what = ASMAuthenticateHandler.Stage06_CheckUserConfirmTC;

				Bundle bundle = new Bundle();
				bundle.putBoolean("userconfirm", true);

				msg.setData(bundle);
				handler.sendMessage(msg);

				// After confirming, the image area is hidden, while the content view stays in
				// place for whatever the handler does next.
				RelativeLayout pngLayout = (RelativeLayout) findViewById(getResources().getIdentifier("asm_display_png_layout", "id", act.getPackageName()));
				pngLayout.setVisibility(View.GONE);
			}
		});

		Button btnCancel = (Button) findViewById(this.getResources()
				.getIdentifier("btn_asm_dtc_cancel", "id",
						this.getPackageName()));
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ASMAuthenticateHandler handler = (ASMAuthenticateHandler) m_handler;
				Message msg = m_handler.obtainMessage();
				msg.what = ASMAuthenticateHandler.Stage06_CheckUserConfirmTC;

				Bundle bundle = new Bundle();
				bundle.putBoolean("userconfirm", false);

				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * Offers only a Yes button and cannot be cancelled, so the open-settings handler's final stage
	 * runs only after the user confirms.
	 */
	void openConfirmDialog(String title) {
		 AlertDialog.Builder builder = new AlertDialog.Builder(
		 this);
		 builder.setTitle(title);
		 builder.setCancelable(false);

		 builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
		 {
		 @Override
		 public void onClick(DialogInterface dialog, int which) {
		 ASMOpenSettingsHandler handler = (ASMOpenSettingsHandler)m_handler;
		 Message msg = m_handler.obtainMessage();
		 msg.what = ASMOpenSettingsHandler.Stage5_ReturnOpenSettingsResponse;
		
		 Bundle bundle = new Bundle();
		 bundle.putBoolean("userconfirm", true);
		 // Passes along whatever index the last username dialog left in m_selected_UserName, which
		 // is 0 if that dialog was never shown.
		 bundle.putInt("usernameindex", m_selected_UserName);
		
		 msg.setData(bundle);
		 handler.sendMessage(msg);
		 }
		 });
		
		 AlertDialog alertDialog = builder.create();
		 alertDialog.show();
	}
	
	private void returnErrorResponse() {
		returnErrorResponse(StatusCode.UAF_ASM_Status_Error);
	}
	
	/**
	 * Errors are also returned with RESULT_OK. The failure is carried only in the status code
	 * inside the JSON message.
	 */
	private void returnErrorResponse(short err_code) {
		
		ACCESS_AUTH_STATE = ACCESS_ACCEPTED_STATE; //164;	// Init access state
		
		ASMResponse asmResponse = new ASMResponse();
		asmResponse.setStatusCode(err_code);
		
		String resMsg = asmResponse.toJSON();

		Intent resultIntent = new Intent();
		resultIntent.putExtra("message", resMsg);

		setResult(RESULT_OK, resultIntent);
		finish();
	}
	
	/**
	 * Public so that request handlers can finish the activity with a plain OK status and no
	 * further response fields.
	 */
	public void returnNormalResponse() {
	
		ACCESS_AUTH_STATE = ACCESS_ACCEPTED_STATE; //164;	// Init access state
	
		ASMResponse asmResponse = new ASMResponse();
		asmResponse.setStatusCode(StatusCode.UAF_ASM_Status_Ok);
		
		String resMsg = asmResponse.toJSON();

		Intent resultIntent = new Intent();
		resultIntent.putExtra("message", resMsg);

		setResult(RESULT_OK, resultIntent);
		finish();
	}

	/**
	 * startLocalVerificationActivity() : Authenticate, Register, Deregister에서 각각 호출된
	 * 요청을 처리하기 위해 사용자 로컬 인증 Activity를 시작한다.
	 * @param reqCode
	 * @param m_cmdTLV
	 * @param m_uvToken
	 * @param authnIndex
	 * @param keyId
	 */
	void startLocalVerificationActivity(int reqCode, byte[] m_cmdTLV, byte[] m_uvToken, short authnIndex, String keyId[]){
		
		Intent intent;
		intent = new Intent(ASMProcessorActivity.this, UserLocalVerificationActivity.class);

		Bundle bundle = new Bundle();
		// The verification activity receives the uvToken and the command TLV inside the nested
		// "reqBundle", not as top-level extras.
		bundle.putByteArray(BUN_UVTOKEN, m_uvToken);
		bundle.putByteArray(BUN_CMD_TLV, m_cmdTLV);
		// reqCode serves both as the operation type and as the request code, which is what lets
		// onActivityResult route the returned bundle to the right handler.
		intent.putExtra("opType", reqCode);
		CustomLog.s("FIDO", "authenticator authIndex startLocalVerificationActivity : " + authnIndex);
		intent.putExtra("authIndex", authnIndex);
		if(keyId != null){
			intent.putExtra("keyid", keyId);
		}
		intent.putExtra("reqBundle", bundle);
		intent.putExtra("fingerMsg", fingerMsgHmap);

		try {
			// Any failure to launch is only printed, so in that case no result ever comes back to
			// onActivityResult.
			startActivityForResult(intent, reqCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * onDestroy() : Destroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the rejection state is cleared here, so the next instance does not start out
		// rejected.
		if (ACCESS_AUTH_STATE == ACCESS_REJECTION_STATE) {
			CustomLog.s("FIDO", "Init all state");
			ACCESS_AUTH_STATE = ACCESS_ACCEPTED_STATE;
		}
	}

	private void checkOsUpgrade() {
		CustomLog.s("FIDO", "asmProcessor : processFinger - checkOsUpgrade ");
		// Before API 23, the first call records the current SDK level as both "ver" and "pinver"
		// and then clears "first". For example, on SDK 22 both values become 22.
		if(android.os.Build.VERSION.SDK_INT < 23)
		{
			SharedPreferences sf = getSharedPreferences("authenticator", 0);
			if(sf.getBoolean("first", true)){
			  //어플리케이션이 처음으로 구동된 경우
			  CustomLog.s("FIDO","first run");
			  int ver = sf.getInt("ver", android.os.Build.VERSION.SDK_INT);
			  SharedPreferences.Editor editor = sf.edit();

			  editor.putInt("ver", ver);
			  editor.putInt("pinver", ver);
			  editor.putBoolean("first", false);
			  editor.commit();
			}
		}

		//updated os check and wrapkey plain -> keystore encrypt
		int newVer = android.os.Build.VERSION.SDK_INT;
		// 저장된 값 읽어오기 read
		SharedPreferences sf = getSharedPreferences("authenticator", 0);
		// If nothing has been stored, the current SDK level is the default. On a fresh device at
		// API 23 or above, ver therefore equals newVer and no re-wrap happens.
		int ver = sf.getInt("ver", android.os.Build.VERSION.SDK_INT);
		CustomLog.s("FIDO","OSVersion :" + ver + "Curent version : " + newVer);
		// 버전 비교
		if(newVer != ver){
		   // 새 버전(newVer)을 저장한다.
		   SharedPreferences.Editor editor = sf.edit();
		   editor.putInt("ver", newVer);
		   editor.commit();
			if(newVer < 23){
			   CustomLog.s("FIDO","android 6.0 미만");
		   } else if(newVer >= 23){
			   //wrapkey를 하드웨어 암호화키로 암호화 하여 다시 저장한다.
			   CustomLog.s("FIDO","android 6.0 이상");
			   changeWrapkey("0043#0001");
		   }
		}
	}
	
	/**
	 * Decrypts the current wrap key, creates a key pair in the Android keystore under this AAID,
	 * encrypts the raw key with the public RSA key, and writes the result back as the
	 * authenticator's wrap key.
	 */
	private void changeWrapkey(String aaid){

		Authenticator auth = m_authDbHelper.getAuthenticator(aaid.getBytes());
		m_authDbHelper.beginTransaction();
		if(auth == null){
			return;
		}
		try {

			// 이전 wrapKey
			byte[] prevWk = WrapKey.decryptWithWrapkey(this, auth.getWrapKey());
			// keyStore 암호화키
			RSAPublicKey RSAKey = AndroidKeyStore.setHWAuthKeyPair(this, aaid);
			CustomLog.s("FIDO", "load wrapKey");

			// wrapKey(raw Key) -> keyStore
			byte[] keStorerEncryptedSymKey = AndroidKeyStore.encryptRawKey(RSAKey, prevWk);
			// keyStore wrapKey update 저장
			m_authDbHelper.updateAuthenticatorWrapKey(aaid.getBytes(), keStorerEncryptedSymKey);
			CustomLog.s("FIDO", "wrapKey 키스토어로 저장: " + WrapKey.toHex(keStorerEncryptedSymKey));

		} catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// Runs whether or not a step in the try block threw, so the transaction is always
			// committed; after an exception the stored wrap key keeps whatever state the update
			// left it in.
			m_authDbHelper.setTransactionSuccessful();
			m_authDbHelper.endTransaction();
		}
	}
	
	/**
	 * initProcess() : ASM 초기화 진행 및 지문 센서 처리 스레드 실행.
	 */
	private void initProcess(){
		
		CustomLog.s("FIDO", "asmProcessor : initProcess ");
		initASM();
		
		// installAuthenticator starts the chain that installs the PIN, voice and finger
		// authenticators in turn (installAuthenticator, processVoice, processFinger); the last one
		// runs checkOsUpgrade and then dispatches the request. The AsyncTask field instances can
		// each execute only once per activity instance.
		installAuthenticator.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
	}
	
	/**
	 * DBInit() : Authenticator DB와 ASM DB의 transaction을 성공 처리하고 종료한다.
	 */
	private void DBInit(){
		CustomLog.s("FIDO", "asmProcessor : DBInit ");
        
        // Both transactions are marked successful before either one ends. The authenticator helper
        // is handled first, then the ASM helper.
        m_authDbHelper.setTransactionSuccessful();
        m_asmDbHelper.setTransactionSuccessful();

                
        m_authDbHelper.endTransaction();
        m_asmDbHelper.endTransaction();
	}

}
