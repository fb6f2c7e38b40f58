/*
 * Shows either the stored key registrations or the stored PIN records in a single list, behind a
 * numeric code prompt. onCreate only sets the layout and opens the prompt. The code entered
 * decides which loader fills listView1 and the title, and only the registration branch wires the
 * two delete buttons. Both adapters bind AuthDBListItem rows and raise or lower the shared
 * checkedNum as boxes are ticked. The delete handlers read that count and regNum, then rebuild the
 * adapter and the title from the rows that remain. Layouts and views are found by name through
 * getIdentifier.
 */
package com.alnolia.fidocombo.authenticator.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMAuthenticator;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.pin.local.PINDBHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;

public class AuthDBListActivity extends Activity{
	TextView titleTv;
	MyCustomAdapter dataAdapter = null;
	MyCustomAdapter2 dataAdapter2 = null;
	/**
	 * Number of rows currently ticked. The selected-delete handler uses it to size its index
	 * array, so it has to follow every checkbox change and goes back to zero after each delete.
	 */
	int checkedNum = 0;
	/**
	 * Count of key IDs shown in the title. It grows per authenticator while loading and is lowered
	 * or reset by the delete handlers.
	 */
	int regNum = 0;
	/**
	 * Kept so the inner listeners and adapters can call getPackageName() for their getIdentifier
	 * lookups.
	 */
	Activity act = AuthDBListActivity.this;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout = getResources().getIdentifier("activity_auth_dblist", "layout",getPackageName());
		this.setContentView(layout);

		// Nothing loads until the prompt is answered, and cancelling it finishes the activity, so
		// no list is ever shown without a code.
		pwDialog();
	}

	/**
	 * Builds one row per key ID. Every authenticator from ASMDBHelper that has key IDs gives each
	 * of them a row carrying its AAID and its app ID. For example, two AAIDs with 2 and 3 key IDs
	 * give 5 rows and a title count of 5.
	 */
	private void displayListView()
	{
		ASMDBHelper Dbhelper = ASMDBHelper.getInstance(this);
		ASMAuthenticator[] authenFromDb = Dbhelper.getAllAuthenticators();
		// With no authenticators the method returns before any adapter exists, so dataAdapter
		// stays null and the title keeps its layout text.
		if(authenFromDb == null)
			return;

		int cnt = authenFromDb.length;
		CustomLog.s("FIDO","cnt : " + cnt);
		AuthenticatorInfo[] info = new AuthenticatorInfo[cnt];

		ArrayList<AuthDBListItem> arrList = new ArrayList<AuthDBListItem>();

		for(int i = 0; i < cnt ; i++)
		{
			CustomLog.s("FIDO","getKeyID[" + authenFromDb[i].getAAID() + "]= " + Dbhelper.getKeyIdsWithAAID(authenFromDb[i].getAAID()) + " appID : " + Dbhelper.getAppIDWithAAID(authenFromDb[i].getAAID()));
			// An authenticator with no key IDs adds no rows and adds nothing to regNum.
			if(Dbhelper.getKeyIdsWithAAID(authenFromDb[i].getAAID()) == null)
				continue;

			int regCnt = Dbhelper.getKeyIdsWithAAID(authenFromDb[i].getAAID()).length;

			for (int j = 0; j < regCnt; j++)
			{
				arrList.add(new AuthDBListItem(authenFromDb[i].getAAID(),Dbhelper.getKeyIdsWithAAID(authenFromDb[i].getAAID())[j],Dbhelper.getAppIDWithAAID(authenFromDb[i].getAAID()), false));
				CustomLog.s("FIDO","getKeyID[" + authenFromDb[i].getAAID() + "]= " + Dbhelper.getKeyIdsWithAAID(authenFromDb[i].getAAID())[j] + " appID : " + Dbhelper.getAppIDWithAAID(authenFromDb[i].getAAID()));
			}
			CustomLog.s("FIDO","regCnt : " + regCnt);

			// regNum is added to here, not set, so its value depends on starting from zero.
			regNum = regNum + regCnt;
		}

		int layout = getResources().getIdentifier("auth_db_list_item", "layout",getPackageName());

		// The adapter copies arrList into its own itemList, which is the list the delete handlers
		// later read.
		dataAdapter = new MyCustomAdapter(
				this, layout, arrList);

		int listview1 = getResources().getIdentifier("listView1", "id",getPackageName());

		ListView listView = (ListView) findViewById(listview1);

		listView.setAdapter(dataAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				AuthDBListItem item = (AuthDBListItem) parent.getItemAtPosition(position);
			}
		});

		int title = getResources().getIdentifier("title", "id",getPackageName());

		titleTv = (TextView) findViewById(title);
		// The title shows regNum, the total number of key ID rows.
		titleTv.setText("등록된 Key ID : "+regNum);

	}

	/**
	 * Lists stored PIN entries. getDBUser, getDBKeyID and getDBValue are read as parallel arrays,
	 * so row i takes the user, key ID and value at index i and the arrays are expected to be the
	 * same length. The user goes in the AAID slot and the value in the app ID slot, which
	 * MyCustomAdapter2 labels as Value.
	 */
	private void displayListView2()
	{
		PINDBHelper Dbhelper = PINDBHelper.getInstance(this);
		// With no users the method returns without an adapter and without a title change.
		if(Dbhelper.getDBUser() == null)
			return;
		CustomLog.s("FIDO","getDBUser : " + Dbhelper.getDBUser()[0] + " " + Dbhelper.getDBUser().length);
		ArrayList<AuthDBListItem> arrList = new ArrayList<AuthDBListItem>();

		for(int i = 0; i < Dbhelper.getDBUser().length ; i++)
		{
			arrList.add(new AuthDBListItem(Dbhelper.getDBUser()[i],Dbhelper.getDBKeyID()[i],Dbhelper.getDBValue()[i], false));
		}

		int layout = getResources().getIdentifier("auth_db_list_item", "layout",getPackageName());

		dataAdapter2 = new MyCustomAdapter2(
				this, layout, arrList);

		int listview1 = getResources().getIdentifier("listView1", "id",getPackageName());

		ListView listView = (ListView) findViewById(listview1);

		listView.setAdapter(dataAdapter2);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				AuthDBListItem item = (AuthDBListItem) parent.getItemAtPosition(position);
			}
		});

		int title = getResources().getIdentifier("title", "id",getPackageName());

		titleTv = (TextView) findViewById(title);
		// This count comes straight from the user array length. regNum is not touched, and no
		// delete buttons are wired for this list.
		titleTv.setText("등록된 PIN : "+ Dbhelper.getDBUser().length);

	}

	/**
	 * Attaches handlers to the two delete buttons. displayListView has to have set dataAdapter
	 * first, because both handlers read its itemList.
	 */
	private void checkButtonClick(){
		int allDeletedButton = getResources().getIdentifier("allDeleted", "id",getPackageName());
		Button allDeleted = (Button)findViewById(allDeletedButton);

		allDeleted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ASMDBHelper Dbhelper = ASMDBHelper.getInstance(AuthDBListActivity.this);
				// Tries to delete every row's registration by app ID and key ID. Each row that
				// fails is unticked and kept so it stays visible.
				ArrayList<AuthDBListItem> arrList = dataAdapter.itemList;
				int arrListLength = arrList.size();
				ArrayList<AuthDBListItem> failedList = new ArrayList<AuthDBListItem>();
				for(int i = 0; i<arrListLength; i++){
					AuthDBListItem item = arrList.get(i);
					if(Dbhelper.deleteASMRegisterInfo(item.getAppID(),item.getKeyID())==false){
						Toast.makeText(getApplicationContext(),"삭제오류",Toast.LENGTH_SHORT).show();
						item.setSelected(false);
						failedList.add(item);
					}
				}

				// Removing index 0 arrListLength times empties the list, and then only the
				// failures are added back. For example, 5 rows with 2 failures leave 2 rows and a
				// title count of 2.
				for(int i =0; i<arrListLength; i++)
					arrList.remove(0);
				arrList.addAll(failedList);

				// A fresh adapter is built because each adapter holds its own copy of the rows.
				dataAdapter = new MyCustomAdapter(getApplicationContext(),getResources().getIdentifier("auth_db_list_item", "layout", act.getPackageName()),arrList);

				ListView listview = (ListView)findViewById(getResources().getIdentifier("listView1", "id", act.getPackageName()));
				listview.setAdapter(dataAdapter);

				titleTv = (TextView)findViewById(getResources().getIdentifier("title", "id", act.getPackageName()));
				regNum = arrList.size();
				// Every kept row was unticked above, so the tick count starts again at zero.
				checkedNum = 0;
				titleTv.setText("등록된 Key ID : "+regNum);

			}
		});

		int findDeletedButton = getResources().getIdentifier("findDeleted", "id",getPackageName());
		Button findDeleted = (Button)findViewById(findDeletedButton);

		findDeleted.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ASMDBHelper Dbhelper = ASMDBHelper.getInstance(AuthDBListActivity.this);
				// Deletes only ticked rows. The indices of successful deletions go into arr in
				// ascending order, and arr has room for checkedNum of them.
				ArrayList<AuthDBListItem> arrList = dataAdapter.itemList;
				int arrListLength = arrList.size();
				int arr[] = new int[checkedNum];
				int arrExist = 0;
				for(int i = 0; i<arrListLength; i++){
					AuthDBListItem item = arrList.get(i);
					if(item.isSelected())
					{
						if(Dbhelper.deleteASMRegisterInfo(item.getAppID(),item.getKeyID())){
							arr[arrExist] = i;
							arrExist++;
						}
					}

				}

				// Removes from the highest stored index down so earlier removals do not shift
				// later ones. If rows 1 and 3 of five were deleted, row 3 goes first and then row
				// 1, leaving the former rows 0, 2 and 4.
				for(int i =0;i<arrExist;i++){
					arrList.remove(arr[arrExist-i-1]);
				}

				dataAdapter = new MyCustomAdapter(getApplicationContext(),getResources().getIdentifier("auth_db_list_item", "layout", act.getPackageName()),arrList);

				ListView listview = (ListView)findViewById(getResources().getIdentifier("listView1", "id", act.getPackageName()));
				listview.setAdapter(dataAdapter);

				// Only successful deletions lower the count. Rows whose deletion failed stay in
				// the list.
				regNum = regNum - arrExist;
				titleTv = (TextView)findViewById(getResources().getIdentifier("title", "id", act.getPackageName()));
				titleTv.setText("등록된 Key ID : " + regNum);
				checkedNum = 0;
			}
		});

	}

	/**
	 * Opens a numeric code prompt whose answer selects the view. One fixed code loads the
	 * registrations and wires the delete buttons, and another fixed code loads the PIN list. Empty
	 * or other input shows a toast and opens a new prompt. The negative button finishes the
	 * activity.
	 */
	private void pwDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("비밀번호를 입력하세요");
		final EditText password = new EditText(this);
		// 2 is InputType.TYPE_CLASS_NUMBER, and the length filter stops input at four characters.
		password.setInputType(2);
		password.setFilters(new InputFilter[] {new InputFilter.LengthFilter(4)});
		password.setFocusable(true);
		password.requestFocus();

		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// 2 is InputMethodManager.SHOW_FORCED, which asks for the soft keyboard to open along with
		// the prompt.
		imm.showSoftInput(password, 2);

		builder.setView(password);
		// Back presses and outside touches do not close the prompt, so only its two buttons end
		// it.
		builder.setCancelable(false);

		builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String input = password.getText().toString();
				if(input.equals("1234")){
					//suaf db 정보 보기
					AuthDBListActivity.this.displayListView();
					AuthDBListActivity.this.checkButtonClick();
				}
				else if(input.equals("1111")){
					//pin db 정보 보기
					AuthDBListActivity.this.displayListView2();
				}
				else if(input.length() == 0){
					Toast.makeText(AuthDBListActivity.this, "비밀번호를 입력하세요", Toast.LENGTH_SHORT).show();
					// Each retry builds a new dialog because the pressed button has already closed
					// the old one.
					pwDialog();
				}

				else{
					Toast.makeText(AuthDBListActivity.this, "비밀번호가 틀립니다", Toast.LENGTH_SHORT).show();
					pwDialog();
				}
			}
		});
		builder.setNegativeButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				AuthDBListActivity.this.finish();
			}
		});


		builder.show();
	}

	/**
	 * Binds registration rows to auth_db_list_item views. getView takes each row from the
	 * adapter's own copy of the list.
	 */
	private class MyCustomAdapter extends ArrayAdapter<AuthDBListItem> {

		/**
		 * Copy of the rows given at construction. getView and the delete handlers read this list.
		 */
		private ArrayList<AuthDBListItem> itemList;

		public MyCustomAdapter(Context context, int textViewResourceId,
							   ArrayList<AuthDBListItem> countryList) {
			super(context, textViewResourceId, countryList);
			this.itemList = new ArrayList<AuthDBListItem>();
			this.itemList.addAll(countryList);
		}

		/**
		 * Caches a row's three child views on the row view's tag so recycled rows skip the
		 * lookups. code shows the key ID, aaid shows the app ID and the name checkbox's label
		 * shows the AAID.
		 */
		private class ViewHolder {
			TextView code;
			CheckBox name;
			TextView aaid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));

			// Only newly inflated rows do the lookups and get the checkbox listener. Recycled rows
			// take their holder back from the tag.
			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				int item = getResources().getIdentifier("auth_db_list_item", "layout", act.getPackageName());

				convertView = vi.inflate(item, null);

				holder = new ViewHolder();

				int code = getResources().getIdentifier("code", "id", act.getPackageName());
				holder.code = (TextView) convertView.findViewById(code);

				int aaid = getResources().getIdentifier("aaid", "id", act.getPackageName());
				holder.aaid = (TextView) convertView.findViewById(aaid);

				int componentId = getResources().getIdentifier("checkBox1", "id", act.getPackageName());
				holder.name = (CheckBox) convertView.findViewById(componentId);
				convertView.setTag(holder);

				// The listener is attached once per inflated view, so it reaches the row's current
				// item through the checkbox tag, which is set on every bind below. It keeps the
				// item's ticked state and checkedNum in step with the box.
				holder.name.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						AuthDBListItem item = (AuthDBListItem) cb.getTag();
						item.setSelected(cb.isChecked());
						if(cb.isChecked()){
							checkedNum++;
						}
						else{
							checkedNum--;
						}
						CustomLog.s("FIDO",
								"item : " + item.getKeyID() + "checked : "+ checkedNum);
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AuthDBListItem authListItem = itemList.get(position);
			holder.code.setText("Key ID : \n" + authListItem.getKeyID());
			holder.aaid.setText("App ID : \n" + authListItem.getAppID());
			holder.name.setText(authListItem.getAAID());
			// Restoring the tick from the item stops a recycled view from showing another row's
			// state. setChecked does not fire the click listener, so checkedNum does not change.
			holder.name.setChecked(authListItem.isSelected());
			holder.name.setTag(authListItem);

			return convertView;

		}

	}

//Adapter for only PIN List

	private class MyCustomAdapter2 extends ArrayAdapter<AuthDBListItem> {

		/**
		 * Binds rows the same way as MyCustomAdapter and shares checkedNum with it. The app ID
		 * slot holds the PIN value here.
		 */
		private ArrayList<AuthDBListItem> itemList;

		public MyCustomAdapter2(Context context, int textViewResourceId,
								ArrayList<AuthDBListItem> countryList) {
			super(context, textViewResourceId, countryList);
			this.itemList = new ArrayList<AuthDBListItem>();
			this.itemList.addAll(countryList);
		}

		private class ViewHolder {
			TextView code;
			CheckBox name;
			TextView aaid;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			Log.v("ConvertView", String.valueOf(position));

			if (convertView == null) {
				LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				int item = getResources().getIdentifier("auth_db_list_item", "layout", act.getPackageName());

				convertView = vi.inflate(item, null);

				holder = new ViewHolder();

				int code = getResources().getIdentifier("code", "id", act.getPackageName());
				holder.code = (TextView) convertView.findViewById(code);

				int aaid = getResources().getIdentifier("aaid", "id", act.getPackageName());
				holder.aaid = (TextView) convertView.findViewById(aaid);

				int componentId = getResources().getIdentifier("checkBox1", "id", act.getPackageName());
				holder.name = (CheckBox) convertView.findViewById(componentId);
				convertView.setTag(holder);

				holder.name.setOnClickListener( new View.OnClickListener() {
					public void onClick(View v) {
						CheckBox cb = (CheckBox) v;
						AuthDBListItem item = (AuthDBListItem) cb.getTag();
						item.setSelected(cb.isChecked());
						if(cb.isChecked()){
							checkedNum++;
						}
						else{
							checkedNum--;
						}
						CustomLog.s("FIDO",
									"item : " + item.getKeyID() + "checked : "+ checkedNum);
					}
				});
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			AuthDBListItem authListItem = itemList.get(position);
			holder.code.setText("Key ID : \n" + authListItem.getKeyID());
			// For PIN rows this slot carries the stored value from getDBValue.
			holder.aaid.setText("Value : \n" + authListItem.getAppID());
			holder.name.setText(authListItem.getAAID());
			holder.name.setChecked(authListItem.isSelected());
			holder.name.setTag(authListItem);

			return convertView;

		}

	}

}
