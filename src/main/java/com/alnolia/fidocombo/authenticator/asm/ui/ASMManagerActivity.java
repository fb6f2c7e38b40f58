/*
 * Provides a screen that chooses between a voice-mode and a PIN-mode authenticator, registers,
 * deregisters, installs or uninstalls it, and exports, imports or deletes the ASM and
 * authenticator databases. onCreate reads the launching intent's type extra to pick a mode, sets
 * the button images, and wires the register, deregister, menu and hidden buttons. The mode is kept
 * in choiceMenu together with m_authName and m_authAAID, and the install and uninstall handlers
 * read those fields, so a mode has to be chosen before they are used. PIN deletion goes through
 * PinVerificationActivity and completes in onActivityResult under request code 1300. Every outcome
 * is reported through dialogs that share m_dlg_result.
 */
package com.alnolia.fidocombo.authenticator.asm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.asm.authinfo.ASMInstallAuth;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.AndroidFileHelper;
import com.alnolia.fidocombo.authenticator.common.ui.AuthDBListActivity;
import com.alnolia.fidocombo.authenticator.common.ui.LicenseActivity;
import com.alnolia.fidocombo.authenticator.common.ui.ProgressDlg;
import com.alnolia.fidocombo.authenticator.pin.local.PinVerificationActivity;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.io.File;

public class ASMManagerActivity extends Activity {
	
	private static final ASMManagerActivity instance = new ASMManagerActivity();
	
	public static ASMManagerActivity getInstance() {
		return instance;
	}
	
	/**
	 * Name of the selected authenticator, with its AAID below derived by getAuthAAID. Both are set
	 * only when voice or PIN mode is chosen and stay null until then.
	 */
	private String m_authName;
	private String m_authAAID;
	
	private ASMDBHelper m_asmDbHelper;
	private AuthDBHelper m_authDbHelper;
	
	private Dialog m_dlg_change_authenticator_index;
	private Dialog m_dlg_change_token_validity;
	private EditText m_etxt_new_authenticator_index;
	private TextView m_etxt_old_authenticator_index;
	private EditText m_etxt_token_validity;
	
	/**
	 * Current mode: 0 means no mode chosen yet, 1 is voice (secp256r1_der_key_raw) and 2 is PIN.
	 * The register and deregister handlers branch on this value.
	 */
	private int choiceMenu=0;
	/**
	 * Counts taps on the hidden button; it only ranges from 0 to 4.
	 */
	private int hiddenMenu=0;
	private Handler mHandler = new Handler();
	Activity act = this;
	ImageView btnImg1,btnImg2;
	
	/**
	 * Maps an authenticator name to its AAID by case-insensitive comparison, so
	 * secp256r1_der_key_raw gives 0043#0003. An unknown name yields null, and authName must be
	 * non-null because equalsIgnoreCase is called on it.
	 */
	protected String getAuthAAID(String authName) {
		String aaid = null;
		
		if(authName.equalsIgnoreCase("secp256r1_raw_key_raw")) {
			aaid = "0043#0001";
		} else if(authName.equalsIgnoreCase("secp256r1_raw_key_der")) {
			aaid = "0043#0002";
		} else if(authName.equalsIgnoreCase("secp256r1_der_key_raw")) {
			aaid = "0043#0003";
		} else if(authName.equalsIgnoreCase("secp256r1_der_key_der")) {
			aaid = "0043#0004";
		} else if(authName.equalsIgnoreCase("secp256k1_raw_key_raw")) {
			aaid = "0043#0005";
		} else if(authName.equalsIgnoreCase("secp256k1_raw_key_der")) {
			aaid = "0043#0006";
		} else if(authName.equalsIgnoreCase("secp256k1_der_key_raw")) {
			aaid = "0043#0007";
		} else if(authName.equalsIgnoreCase("secp256k1_der_key_der")) {
			aaid = "0043#1001";
		} else if(authName.equalsIgnoreCase("rsassa_raw_key_raw")) {
			aaid = "0043#0009";
		} else if(authName.equalsIgnoreCase("rsassa_raw_key_der")) {
			aaid = "0043#0010";
		} else if(authName.equalsIgnoreCase("rsassa_der_key_raw")) {
			aaid = "0043#0011";
		} else if(authName.equalsIgnoreCase("rsassa_der_key_der")) {
			aaid = "0043#1001";
		}
		
		return aaid;
	}
	
	/**
	 * Reverse lookup from AAID to name, also case-insensitive and returning null for an unknown
	 * AAID; for example, 0043#0002 gives secp256r1_raw_key_der.
	 */
	private String getAuthName(String aaid) {
		if(aaid.equalsIgnoreCase("0043#0001")) {
			return "secp256r1_raw_key_raw";
		} else if(aaid.equalsIgnoreCase("0043#0003")) {
			return "secp256r1_der_key_raw";
		} else if(aaid.equalsIgnoreCase("0043#0009")) {
			return "rsassa_raw_key_raw";
		} else if(aaid.equalsIgnoreCase("0043#0011")) {
			return "rsassa_der_key_raw";
		} else if(aaid.equalsIgnoreCase("0043#0005")) {
			return "secp256k1_raw_key_raw";
		} else if(aaid.equalsIgnoreCase("0043#0007")) {
			return "secp256k1_der_key_raw";
		} else if(aaid.equalsIgnoreCase("0043#0002")) {
			return "secp256r1_raw_key_der";
		} else if(aaid.equalsIgnoreCase("0043#0004")) {
			return "secp256r1_der_key_der";
		} else if(aaid.equalsIgnoreCase("0043#0010")) {
			return "rsassa_raw_key_der";
		} else if(aaid.equalsIgnoreCase("0043#1001")) {
			return "rsassa_der_key_der";
		} else if(aaid.equalsIgnoreCase("0043#0006")) {
			return "secp256k1_raw_key_der";
		} else if(aaid.equalsIgnoreCase("0043#1001")) {
			return "secp256k1_der_key_der";

		}
		
		return null;
	}

	public void onClickBtnCreation(View view) {
		openResultDialog("현재 사용하지 않는 기능입니다.");
	}
	
	
	/**
	 * Copies both database files out of the app's database directory under new file names through
	 * AndroidFileHelper.
	 */
	public void onClickBtnExport(View view) {
		File authDB = getDatabasePath(AuthDBHelper.getDBName());
		File asmDB = getDatabasePath(ASMDBHelper.getDBName());
		// Both copies share one timestamp, so an export pair can be matched by name:
		// auth_<time>.db and asm_<time>.db.
		String time = FIDODebug.getDateTimeString();
		String authDBName = "auth_" + time + ".db";
		String asmDBName = "asm_" +time+ ".db";
		
		// The authenticator DB is exported first. If it fails, the ASM DB is never attempted and
		// only the first failure's message is shown.
		if(!AndroidFileHelper.exportDB(authDB, authDBName)) {
			openResultDialog("인증장치 DB export에 실패했습니다.");
			return;
		}
		
		if(!AndroidFileHelper.exportDB(asmDB, asmDBName)) {
			openResultDialog("ASM DB export에 실패했습니다.");
			return;
		}
		
		openResultDialog("ASM, 인증장치 DB export에 성공했습니다.");
	}
	
	
	/**
	 * Restores each database from a file named after its DB name into the path the app opens it
	 * from. Import stops at the first failure, so a failed ASM import leaves the authenticator DB
	 * already replaced.
	 */
	public void onClickBtnImport(View view) {
		File authDBPath = getDatabasePath(AuthDBHelper.getDBName());
		File asmDBPath = getDatabasePath(ASMDBHelper.getDBName());
		
		if(!AndroidFileHelper.importDB(AuthDBHelper.getDBName(), authDBPath)) {
			openResultDialog("인증장치 DB import에 실패했습니다.");
			return;
		}
		
		if(!AndroidFileHelper.importDB(ASMDBHelper.getDBName(), asmDBPath)) {
			openResultDialog("ASM DB import에 실패했습니다.");
			return;
		}
		
		openResultDialog("ASM, 인증장치 DB import에 성공했습니다.");
	}
	
	
	
	/**
	 * Installs the authenticator held in m_authAAID and names m_authName in the result message, so
	 * both fields must already be set by a mode choice.
	 */
	public void onClickBtnInstall(View view) {	
		if(ASMInstallAuth.installAuthenticatorInfo(view.getContext(), m_authAAID)) {
			openResultDialog(m_authName+" 인증장치 설치에 성공하였습니다.");
		} else {
			openResultDialog(m_authName+" 인증장치 설치에 실패했습니다.");
		}
	}
	
	/**
	 * Same flow as install, but removes the selected authenticator's info.
	 */
	public void onClickBtnUninstall(View view) {
		if(ASMInstallAuth.uninstallAuthenticatorInfo(view.getContext(), m_authAAID)) {
			openResultDialog(m_authName+" 인증장치 삭제에 성공했습니다.");
		} else {
			openResultDialog(m_authName+" 인증장치 삭제에 실패했습니다.");
		}
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(getResources().getIdentifier("activity_voice_verification_main", "layout",
				this.getPackageName()));
		
		
		// The helpers are fetched once here and reused later by deregistration and the install
		// check.
		m_asmDbHelper = ASMDBHelper.getInstance(this);
		m_authDbHelper = AuthDBHelper.getInstance(this);
		
		btnImg1=(ImageView)findViewById(getResources().getIdentifier("btnRegisterImg", "id", getPackageName()));
		btnImg2=(ImageView)findViewById(getResources().getIdentifier("btnDeregisterImg", "id", getPackageName()));
		btnImg1.setImageResource(getResources().getIdentifier("voice", "drawable",getPackageName()));
		btnImg2.setImageResource(getResources().getIdentifier("pin", "drawable",getPackageName()));
		getResources().getConfiguration().locale.getLanguage();
		
		if(getIntent()!=null){
			// In PIN mode this screen does no work of its own: it opens PIN verification with the
			// user name and change set to true, then finishes itself.
			if (getIntent().getStringExtra("type").equals("pin")) {
				btnImg1.setImageResource(getResources().getIdentifier("pin_reg", "drawable",getPackageName()));
				btnImg2.setImageResource(getResources().getIdentifier("pin_deregister", "drawable",getPackageName()));
				choiceMenu=2;
				Intent intent = new Intent(ASMManagerActivity.this, PinVerificationActivity.class);
				intent.putExtra("user", getIntent().getStringExtra("username"));
				intent.putExtra("change", true);
				startActivity(intent);
				finish();
				
			} else if (getIntent().getStringExtra("type").equals("voice")) {
				btnImg1.setImageResource(getResources().getIdentifier("pv_voice_reg", "drawable",getPackageName()));
				btnImg2.setImageResource(getResources().getIdentifier("pv_deregister", "drawable",getPackageName()));
				choiceMenu=1;
				m_authName = "secp256r1_der_key_raw";
				m_authAAID = getAuthAAID(m_authName);
			}
			
		}
		
		// Tapping the hidden button five times opens the authenticator DB list
		((ImageView)findViewById(getResources().getIdentifier("btnHidden", "id", getPackageName()))).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps one to four only raise the counter to 4. The fifth tap opens the list and
				// resets the counter to 0, so the count starts over.
				if(hiddenMenu<4){
					hiddenMenu++;
				}else{
					Intent intent = new Intent(ASMManagerActivity.this, AuthDBListActivity.class);
					startActivity(intent);
					hiddenMenu=0;
				}
			}
		});
		((LinearLayout)findViewById(getResources().getIdentifier("btnRegister", "id", getPackageName()))).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no mode chosen, this button selects voice mode instead of registering and
				// makes the settings row visible.
				if(choiceMenu==0){
					
					btnImg1.setImageResource(getResources().getIdentifier("pv_voice_reg", "drawable",act.getPackageName()));
					btnImg2.setImageResource(getResources().getIdentifier("pv_deregister", "drawable",act.getPackageName()));
					choiceMenu=1;
					m_authName = "secp256r1_der_key_raw";
					m_authAAID = getAuthAAID(m_authName);
					LinearLayout layout = (LinearLayout)findViewById(getResources().getIdentifier("btnSetting", "id", act.getPackageName()));
					layout.setVisibility(View.VISIBLE);
					
				}else if(choiceMenu==1){
					
					SharedPreferences pref = getSharedPreferences("Reg", MODE_PRIVATE);
					boolean isReg = pref.getBoolean("isReg", false);
					
				}else if(choiceMenu==2){
					
					// In PIN mode, registration starts only when no pincode.bin exists in the
					// app's files directory; if a PIN is already stored, the tap does nothing.
					if(!getBaseContext().getFileStreamPath("pincode.bin").exists()){
						Intent intent = new Intent(ASMManagerActivity.this, PinVerificationActivity.class);
						startActivity(intent);
					}
					
				}
			}
		});
		((LinearLayout)findViewById(getResources().getIdentifier("btnDeregister", "id", getPackageName()))).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no mode chosen, this button selects PIN mode (secp256r1_raw_key_der) rather
				// than deregistering.
				if(choiceMenu==0){
					
					btnImg1.setImageResource(getResources().getIdentifier("pin_reg", "drawable",act.getPackageName()));
					btnImg2.setImageResource(getResources().getIdentifier("pin_deregister", "drawable",act.getPackageName()));
					choiceMenu=2;
					m_authName = "secp256r1_raw_key_der";
					m_authAAID = getAuthAAID(m_authName);
					
				}else if(choiceMenu==1){
					
					SharedPreferences pref = getSharedPreferences("Reg", MODE_PRIVATE);
					boolean isReg = pref.getBoolean("isReg", false);
					// Voice deregistration runs only when the Reg preference flag isReg is true.
					// It starts a ProgressDlg and removes the ASM registration for the voice AAID,
					// showing a toast if the DB reports failure.
					if(isReg){
						final ProgressDlg dlg = new ProgressDlg(ASMManagerActivity.this,"삭제중");
						dlg.execute(100);
					if(!m_asmDbHelper.deleteASMRegisterInfo(getAuthAAID("secp256r1_der_key_raw"))) {
						Toast.makeText(ASMManagerActivity.this, "DB삭제 실패", Toast.LENGTH_SHORT).show();
					}
					}
					
				}else if(choiceMenu==2){
					
					// PIN deletion first re-verifies the PIN: the verification screen opens with
					// delete set to true under request code 1300, and the actual removal happens
					// in onActivityResult.
					if(getBaseContext().getFileStreamPath("pincode.bin").exists()){
						Intent intent = new Intent(ASMManagerActivity.this, PinVerificationActivity.class);
						intent.putExtra("delete", true);
						startActivityForResult(intent, 1300);
					}
					
				}
			}
		});
		((LinearLayout)findViewById(getResources().getIdentifier("btnMenu", "id", getPackageName()))).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				openOptionsMenu();
			}
		});
	}
	
	
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) { 
      super.onCreateOptionsMenu(menu); 
      // Adds a single license entry with item id 1, which onOptionsItemSelected matches.
      MenuItem item = menu.add(0, 1, 0, "라이센스 정보");
      return true; 
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
        // Any id other than 1 returns false, leaving the selection to other handlers.
        switch(item.getItemId()){
        case 1:
      	  
      	  Intent intent = new Intent(this, LicenseActivity.class); 
      	  startActivity(intent);

      	  return true;
        }
        return false;
    }
    
    
	/**
	 * Installs the named authenticator only when the authenticator DB has no entry for its AAID
	 * bytes; if one exists, it returns at once with no dialog. It returns 1 on every path, so the
	 * outcome shows only in the dialog, and authName must map to a known AAID because getBytes is
	 * called on the result.
	 */
	private int installAuthenticatorIfNot(String authName) {
		String aaid = getAuthAAID(authName);
		
		if(m_authDbHelper.getAuthenticator(aaid.getBytes()) != null) {
			return 1;
		}
		
		if(!ASMInstallAuth.installAuthenticatorInfo(this, aaid)) {
			openResultDialog(authName+" 인증장치 설치에 실패했습니다.");
		} else {
			// Three AAIDs get fixed success messages naming voice, fingerprint and PIN; any other
			// AAID puts authName in the message.
			if(aaid.equals("0043#0003")) {
				openResultDialog("음성 인증장치 설치에 성공하였습니다.");
			} else if(aaid.equals("0043#0004")) {
				openResultDialog("지문 인증장치 설치에 성공하였습니다.");
			} else if(aaid.equals("0043#0002")) {
				openResultDialog("PIN 인증장치 설치에 성공하였습니다.");
			} else {
				openResultDialog(authName+" 인증장치 설치에 성공하였습니다.");
			}
		}
		
		return 1;
	}
	
	protected void onPause() {
		super.onPause();
	}
	
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Asks for confirmation before removing both databases. Confirming deletes the authenticator
	 * DB, then the ASM DB, and opens the finish dialog, whose button closes the activity;
	 * cancelling only dismisses.
	 */
	public void openDeleteDatabaseDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						deleteDatabase(AuthDBHelper.getDBName());
						deleteDatabase(ASMDBHelper.getDBName());
						
						openFinishDialog("DB 삭제에 성공했습니다.");
						dialog.dismiss();
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		m_dlg_result = builder.create();
		m_dlg_result.setTitle("데이타베이스 삭제");
		m_dlg_result.show();
	}
	
	/**
	 * Holds the most recently created dialog. Each of the three dialog methods overwrites it, so
	 * only the last one can be reached through this field.
	 */
	private AlertDialog m_dlg_result = null;
	/**
	 * Result dialog whose only button dismisses it and then finishes the activity.
	 */
	public void openFinishDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("종료", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						finish();
					}
				});
		m_dlg_result = builder.create();
		m_dlg_result.setTitle("처리 결과");
		m_dlg_result.show();
	}
	
	/**
	 * Non-cancelable notice with one confirm button that only dismisses it; every success and
	 * failure report above goes through it.
	 */
	public void openResultDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
		m_dlg_result = builder.create();
		m_dlg_result.setTitle("알림");
		m_dlg_result.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity directly instead of using the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return false;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CustomLog.s("FIDO", "onActivityResult : " + resultCode + " requestCode : " + requestCode);
		// Handles only the PIN-deletion round trip started by the deregister button, which is
		// request 1300 with RESULT_OK; every other result is ignored.
		if(requestCode==1300 && resultCode==RESULT_OK){
			CustomLog.s("FIDO", "onActivityResult");
			// The stored PIN file is deleted first, and the ASM record is touched only if that
			// delete succeeds.
			if(getBaseContext().getFileStreamPath("pincode.bin").delete()){
				if(getIntent()!=null){
					// When launched in PIN mode, the method returns after removing the PIN file
					// and leaves the ASM registration in place.
					if (getIntent().getStringExtra("type").equals("pin")) {
						return;
					}
				}
				// Otherwise it removes the ASM registration for the PIN AAID
				// (secp256r1_raw_key_der) and shows a toast if the DB delete reports failure.
				if(!m_asmDbHelper.deleteASMRegisterInfo(getAuthAAID("secp256r1_raw_key_der"))) {
					Toast.makeText(this, "DB삭제 실패", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
