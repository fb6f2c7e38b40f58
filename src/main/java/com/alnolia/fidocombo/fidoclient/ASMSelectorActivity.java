/*
 * Shows a screen where the user picks an authenticator kind and hands that choice to
 * ASMList.startProcess, with this activity receiving the results. onCreate reads a policy count
 * and uafType from the launching intent. It then walks that many headers of ASMList's shared lists
 * and reveals one button row for each AAID it recognises. Results of the ASM and UAF work return
 * through onActivityResult. There it either logs an open-settings response, forwards the result to
 * UAFProcessor, or clears ASMManager and UAFProcessor and ends both MainActivity.procAct and this
 * screen with a RESULT_CANCELED intent carrying an errorCode. The back key cancels the whole
 * operation through ASMList instead of simply closing the screen.
 */
package com.alnolia.fidocombo.fidoclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fidocombo.authenticator.common.ui.AuthDBListActivity;
import com.alnolia.fidocombo.authenticator.common.ui.LicenseActivity;
import com.alnolia.fidocombo.fidoclient.asm.message.ASMResponse;
import com.alnolia.fidocombo.fidoclient.asm.message.RequestCode;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMList;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMManager;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMRequester;
import com.alnolia.fidocombo.fidoclient.process.UAFProcessor;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;
import com.alnolia.fidocombo.fidoclient.util.ListData;

import java.util.ArrayList;

public class ASMSelectorActivity extends Activity{

	/**
	 * Set to this instance in onCreate; the button handlers pass it to ASMList.startProcess as the
	 * activity that receives the results.
	 */
	public static Activity asmlistAct;

	public static DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;

	private ListView mListView = null;

	private ListViewAdapter mAdapter = null;

	final static String HeaderPrefix = "Choice ";
	ImageView back;
	ImageView menu;
	TextView decTv;
	LinearLayout topBar;
	LinearLayout fingerLayout;
	LinearLayout pinLayout;
	LinearLayout voiceLayout;
	Button fingerImg;
	Button pinImg;
	Button voiceImg;
	private TextView msgTextView;
	private String uafType;
	/**
	 * Holds the authenticator array of the policy entry visited last by onCreate's loop; each
	 * iteration overwrites it.
	 */
	private AuthenticatorInfo[] authInfo = null;
	Bundle intentBundle = null;

	// tap count on the description text that opens the hidden authenticator DB list
	private int hiddenMenu = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and view ids are resolved by name at runtime through getIdentifier, which returns
		// 0 when a name is absent from the package.
		setContentView(getResources().getIdentifier("activity_selector", "layout", getPackageName()));
	        

		fingerImg = (Button) findViewById(getResources().getIdentifier("fingerBtn", "id", getPackageName()));
		voiceImg = (Button) findViewById(getResources().getIdentifier("voiceBtn", "id", getPackageName()));
		pinImg = (Button) findViewById(getResources().getIdentifier("pinBtn", "id", getPackageName()));

		back =  (ImageView)findViewById(getResources().getIdentifier("iv_top_native_back", "id", getPackageName()));
		menu = (ImageView)findViewById(getResources().getIdentifier("iv_top_native_menu", "id", getPackageName()));
		decTv = (TextView)findViewById(getResources().getIdentifier("desc", "id", getPackageName()));

		topBar = (LinearLayout)findViewById(getResources().getIdentifier("component_top_bar_3", "id", getPackageName()));

		fingerLayout = (LinearLayout)findViewById(getResources().getIdentifier("finger", "id", getPackageName()));
		pinLayout = (LinearLayout)findViewById(getResources().getIdentifier("pin", "id", getPackageName()));
		voiceLayout = (LinearLayout)findViewById(getResources().getIdentifier("voice", "id", getPackageName()));

		asmlistAct = this;

		intentBundle = getIntent().getExtras();

		// Defaults to 3 when the launcher omits "total"; ASMList.getListDataHeader() must hold at
		// least that many entries, or get(i) in the loop below throws IndexOutOfBoundsException.
		int total = getIntent().getIntExtra("total", 3);
		uafType = getIntent().getStringExtra("uafType");
		// Only the value "Reg" replaces the description and button labels; any other value keeps
		// the layout's texts. The extra must be present, because equals is called on it.
		if(uafType.equals("Reg")){
			// setText(int) treats the looked-up identifier as a string resource id.
			decTv.setText(getResources().getIdentifier("desc_authenticator_menu1", "string", getPackageName()));
			fingerImg.setText("지문 등록");
			pinImg.setText("PIN 등록");
			voiceImg.setText("지문/패턴 등록");
		}

		// Only the first AuthenticatorInfo of each policy entry decides which row appears. Rows
		// are only ever made visible here, so two policies with the same AAID still show a single
		// row.
		for(int i=0; i<total; i++){
			authInfo = ASMList.getListDataChild().get(ASMList.getListDataHeader().get(i));

			CustomLog.logSystem("FIDO", "authInfo.length : " + authInfo.length + " policy index : " + i + " authInfo AAID : " + authInfo[0].getAAID());
			if(authInfo[0].getAAID().equals("0043#0001")){
				fingerLayout.setVisibility(View.VISIBLE);
			}
			if(authInfo[0].getAAID().equals("0043#0002")){
				pinLayout.setVisibility(View.VISIBLE);
			}
			if(authInfo[0].getAAID().equals("0043#0004")){
				voiceLayout.setVisibility(View.VISIBLE);
			}
		}


		// Taps one to four only raise hiddenMenu to 4. The fifth tap opens AuthDBListActivity and
		// resets the count to 0, so every fifth tap after that opens it again.
		decTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(hiddenMenu<4){
					hiddenMenu++;
				}else{
					Intent listInfo = new Intent(ASMSelectorActivity.this, AuthDBListActivity.class);
					startActivity(listInfo);
					hiddenMenu=0;
				}

			}
		});

		// The three button handlers differ only in the name they send: "finger" for the finger
		// button, "pattern" for the voice button and "pin" for the pin button. Each sends it as a
		// one-element array.
		fingerImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> getAsm = new ArrayList<String>();
				getAsm.add("finger");

				String[] retarray =  new String[getAsm.size()];
				getAsm.toArray(retarray);
				CustomLog.logSystem("FIDO", "###########retarray : " + getAsm.size() + " "+ retarray[0]);
				// The third argument is always null here, and the results come back to this
				// activity's onActivityResult.
				ASMList.startProcess(retarray, asmlistAct, null);
			}
		});

		voiceImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ArrayList<String> getAsm = new ArrayList<String>();
				getAsm.add("pattern");

				String[] retarray =  new String[getAsm.size()];
				getAsm.toArray(retarray);
				CustomLog.logSystem("FIDO", "###########retarray : " + getAsm.size() + " "+ retarray[0]);
				ASMList.startProcess(retarray, asmlistAct, null);
			}
		});

		pinImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> getAsm = new ArrayList<String>();
				getAsm.add("pin");

				String[] retarray =  new String[getAsm.size()];
				getAsm.toArray(retarray);
				CustomLog.logSystem("FIDO", "###########retarray : " + getAsm.size() + " "+ retarray[0]);
				ASMList.startProcess(retarray, asmlistAct, null);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds a menu item with id 1 (group 0, order 0); onOptionsItemSelected matches on that
		// same id.
		menu.add(0 , 1 , 0 , getResources().getIdentifier("title_license_inforamation" , "string", getPackageName()));   
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true only for item 1, after starting LicenseActivity; any other id returns false
		// so the framework can handle it.
		switch(item.getItemId()) {

		case 1:
			Intent intent = new Intent(this , LicenseActivity.class);
			startActivity(intent);
			break;
		default :
			return false;
		}
		return true;
	}

	/**
	 * just for setting view
	 * @param authInfo
	 * @param authIndex
	 */
	private void setAuth(AuthenticatorInfo authInfo, int authIndex){
		// Builds one list row. With an icon, the row shows the decoded bitmap and the title only.
		// Without one, it shows the title plus the verification label, with AAID, description and
		// authenticator index on the second line.
		String authTitle = authInfo.getTitle();
		String authDesc = authInfo.getDescription();
		String UserVerifyDesc = getUserVerifyDesc(authInfo.getUserVerification());
		String authAAID = authInfo.getAAID();
		short authIndexASM = authInfo.getAuthenticatorIndex();
		String authIcon = authInfo.getIcon();
		CustomLog.logSystem("FIDO", "authIcon : " + authIcon);
		if(authIcon!=null){
			// skip the data URI prefix before the Base64 payload
			String subStr = authIcon.substring(22, authIcon.length());
			CustomLog.logSystem("FIDO", "authIcon substr : " + subStr);
			// If the decoded bytes are not an image, decodeByteArray returns null, and getView
			// then hides the icon for this row.
			byte[] decodedString= Base64.decode(subStr.getBytes(), Base64.DEFAULT);
			Bitmap image = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			mAdapter.addItem(image,  authTitle, null);

		}else{

			mAdapter.addItem(null,  authTitle + " - " +UserVerifyDesc, "(" + authAAID + ") " + authDesc + ", AuthIndex : " + authIndexASM);

		}

	}
	/**
	 * Maps a single user-verification flag to a label. Combined flags match no case: for example,
	 * 6 keeps the default "UserVerification [6]". For flags 2, 4 and 8, locales other than ko and
	 * en also keep the default text.
	 */
	private String getUserVerifyDesc(int iVerify){
		String sVerify = "UserVerification" + " [" + iVerify + "]";
		String strLanguage = getResources().getConfiguration().locale.getLanguage();

		switch(iVerify){
		case 0x00000001:
			sVerify = "Presence";
			break;
		case 0x00000002:
			if(strLanguage.equals("ko"))
				sVerify = "지문";
			else if(strLanguage.equals("en"))
				sVerify = "Finger";
			break;
		case 0x00000004:
			if(strLanguage.equals("ko"))
				sVerify = "패스워드";
			else if(strLanguage.equals("en"))
				sVerify = "Password";
			break;
		case 0x00000008:
			if(strLanguage.equals("ko"))
				sVerify = "음성";
			else if(strLanguage.equals("en"))
				sVerify = "Voice";
			break;
		case 0x00000010:
			sVerify = "얼굴";
			break;
		case 0x00000020:
			sVerify = "Location";
			break;
		case 0x00000040:
			sVerify = "홍채";
			break;
		case 0x00000080:
			sVerify = "패턴";
			break;
		case 0x00000100:
			sVerify = "Handprint";
			break;
		case 0x00000200:
			sVerify = "None";
			break;
		case 0x00000400:
			sVerify = "All";
			break;
		}

		return sVerify;
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		CustomLog.logTagged(ASMSelectorActivity.class, "onDestroy");
		CustomLog.logInfo(ASMSelectorActivity.class, "onDestroy");
		// Resets the shared MainActivity.actColor to 0 whenever this screen is destroyed.
		MainActivity.actColor = 0;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed and does not finish this activity here; ASMList is asked to
		// cancel with code 3.
		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK :
			ASMList.cancleOperation((short)3);
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		CustomLog.logTagged(ASMSelectorActivity.class,"onActivityResult... requestCode : "+requestCode + " resultCode : " + resultCode);
		CustomLog.logInfo(ASMSelectorActivity.class,"ASMSelector onActivityResult... requestCode : "+requestCode + " resultCode : " + resultCode);

		if(resultCode==RESULT_OK){
			try {
				// open settings response
				if(requestCode == RequestCode.ASMOpenSettingReqCode){
					
					// Requires a non-null result intent whose extras hold the JSON response under
					// "message".
					Bundle b = intent.getExtras();
					String authResponse = b.getString("message");
					
					ASMResponse asmResponse = new ASMResponse(null);
					asmResponse.fromJSON(authResponse);
					
					CustomLog.logInfo(ASMSelectorActivity.class, "OpenSettings Response : " + authResponse);
					String msg = String.valueOf(asmResponse.getStatusCode());
					CustomLog.logTagged(ASMSelectorActivity.class, "Opensetting response is " + msg);
					CustomLog.logInfo(ASMSelectorActivity.class, "Opensetting response is " + msg);

					// In bulk-test mode, the response is logged only when the stored counter is
					// exactly 14, and the counter is then reset to 0; other counts leave it
					// untouched.
					if(CustomLog.bulkTestLogEnabled) {
						SharedPreferences prefs = getSharedPreferences("bulk", Activity.MODE_PRIVATE);
						int bulkTestCnt = prefs.getInt("bulkcnt", 0);
						if(bulkTestCnt == 14) {
							CustomLog.logBulkTest(ASMRequester.class, "AsmOpenSettingReq:" + authResponse);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putInt("bulkcnt", 0);
							editor.commit();
						}
					}

				}else{
					CustomLog.logTagged(ASMSelectorActivity.class,"Register and Authenticate from ASM");
					CustomLog.logInfo(ASMSelectorActivity.class,"Register and Authenticate from ASM");
					// Every other request code, such as a register or authenticate result, goes to
					// UAFProcessor.ProcessResponse.
					UAFProcessor.ProcessResponse(this, requestCode, resultCode, intent);
				}
			} catch (UAFException uafEx) {
				uafEx.printStackTrace();

				//ASM를 통한 UAF 등록 및 인증 중 예외 발생
				ASMManager.clear();
				UAFProcessor.clear();

				// The client access state is reset before the caller is finished, so a later
				// request can be accepted.
				MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

				Intent result = new Intent();
				result.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
				result.putExtra("componentName", getComponentName().flattenToString());
				result.putExtra("errorCode", (short)uafEx.getStatusCode());

				// The result goes to MainActivity.procAct, which finishes along with this screen,
				// ending the whole operation.
				MainActivity.procAct.setResult(RESULT_CANCELED, result);
				MainActivity.procAct.finish();
				finish();

			}catch (Exception e) {
				e.printStackTrace();

				//ASM를 통한 UAF 등록 및 인증 중 예외 발생
				ASMManager.clear();
				UAFProcessor.clear();

				MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

				Intent result = new Intent();
				result.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
				result.putExtra("componentName", getComponentName().flattenToString());
				result.putExtra("errorCode", (short)255);

				MainActivity.procAct.setResult(RESULT_CANCELED, result);
				MainActivity.procAct.finish();
				finish();

			}
		}else{
			// A non-OK result carrying "finger" set to false only clears ASMRequester and keeps
			// this screen open for another choice. A missing extra defaults to true, so it falls
			// through to the full cancel below.
			if(intent != null && !intent.getBooleanExtra("finger", true)){
				ASMRequester.clear();
				return;
			}

			ASMManager.clear();
			UAFProcessor.clear();
			MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

			Intent result = new Intent();
			result.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			result.putExtra("componentName", getComponentName().flattenToString());

			// Reports 0xFF when no intent came back; otherwise it reads the short errorCode from
			// the extras, which must then be non-null.
			result.putExtra("errorCode", ((intent == null) ? 0xFF : intent.getExtras().getShort("errorCode")));

			MainActivity.procAct.setResult(RESULT_CANCELED, result);
			MainActivity.procAct.finish();
			finish();
		}
	}

	/**
	 * Caches a row's views in the row's tag, so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		public ImageView mIcon;
		public TextView mText;
		public TextView mDate;
	}

	/**
	 * Backs the rows with ListData entries: addItem only appends, while remove also refreshes
	 * through dataChange.
	 */
	private class ListViewAdapter extends BaseAdapter{
		private Context mContext = null;
		private ArrayList<ListData> mListData = new ArrayList<ListData>();

		public ListViewAdapter(Context mContext){
			super();
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return mListData.size();
		}

		@Override
		public Object getItem(int position) {
			return mListData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder();
				LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// The layout and view ids here are compiled-in numbers rather than name lookups,
				// so they must match the built resources.
				convertView = inflater.inflate(2130903053, null);

				holder.mIcon = (ImageView)convertView.findViewById(2131558458);
				holder.mText = (TextView)convertView.findViewById(2131558459);
				holder.mDate = (TextView) convertView.findViewById(2131558460);

				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}

			ListData mData = mListData.get(position);

			// A recycled row may still show an earlier icon, so visibility is set on both paths;
			// INVISIBLE keeps the icon's space, which keeps the text aligned across rows.
			if(mData.mIcon != null){
				holder.mIcon.setVisibility(View.VISIBLE);
				holder.mIcon.setImageBitmap(mData.mIcon);
			}else{
				holder.mIcon.setVisibility(View.INVISIBLE);
			}
			holder.mText.setText(mData.mTitle);
			holder.mDate.setText(mData.mDate);

			return convertView;
		}

		/**
		 * Appends without notifying the list, so callers must trigger notifyDataSetChanged before
		 * new rows appear.
		 */
		public void addItem(Bitmap icon, String title, String date){
			ListData addInfo = new ListData();
			addInfo.mIcon = icon;
			CustomLog.logSystem("FIDO", "addInfo.mIcon : " + addInfo.mIcon);
			addInfo.mTitle = title;
			addInfo.mDate = date;

			mListData.add(addInfo);
		}

		public void sort(){

		}

		public void remove(int position){
			mListData.remove(position);
			dataChange();
		}

		public void dataChange(){
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Flag 0 is Base64.DEFAULT. The input must be raw Base64 with no prefix, unlike setAuth, which
	 * strips one. Malformed Base64 makes Base64.decode throw IllegalArgumentException, and
	 * non-image bytes give a null bitmap.
	 */
	public static Bitmap decodeBase64(String input) {
		byte[] decodedByte = Base64.decode(input, 0);
		return BitmapFactory.decodeByteArray(decodedByte, 0, decodedByte.length);
	}

	/**
	 * set header and button color
	 */
	public void setColor(int actColorSelectNum, int f_btn_n, int v_btn_n) {
		// The three parameters are the red, green and blue components (0-255) for the top bar and
		// all three buttons; for example, setColor(0, 122, 255) paints them all in a single blue.
		// Each button background must be a GradientDrawable, or the cast throws
		// ClassCastException.
		topBar.setBackgroundColor(Color.rgb(actColorSelectNum, f_btn_n, v_btn_n));

		GradientDrawable pinBtnShape =  (GradientDrawable) pinImg.getBackground();
		pinBtnShape.setColor(Color.rgb(actColorSelectNum, f_btn_n, v_btn_n));

		GradientDrawable fingerBtnShape =  (GradientDrawable) fingerImg.getBackground();
		fingerBtnShape.setColor(Color.rgb(actColorSelectNum, f_btn_n, v_btn_n));

		GradientDrawable voiceBtnShape =  (GradientDrawable) voiceImg.getBackground();
		voiceBtnShape.setColor(Color.rgb(actColorSelectNum, f_btn_n, v_btn_n));

	}

}
