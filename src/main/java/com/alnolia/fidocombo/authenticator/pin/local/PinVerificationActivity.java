/*
 * Runs a six-digit PIN screen that registers, verifies or changes a user's PIN, which PINDBHelper
 * stores in encrypted form. onCreate reads the user, key id and mode from the Intent. It wires six
 * masked one-character fields that move focus forward as digits arrive, and it clicks pinBtn once
 * the sixth field is filled. pinBtn's listener picks a path from the database state and the change
 * and changePin flags. It encrypts with AndroidKeyStore when hardware support is reported and with
 * WrapKey otherwise, and does its writes in AsyncTasks. The fields and button are static so the
 * static helpers initPin, enablePin, prevFocus and confirm can reach them, which ties them to the
 * most recently created instance.
 */
package com.alnolia.fidocombo.authenticator.pin.local;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnolia.fidocombo.authenticator.common.auth.crypto.AndroidKeyStore;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.WrapKey;
import com.alnolia.fidocombo.authenticator.common.ui.BaseActivity;
import com.alnolia.fidocombo.authenticator.common.ui.CustomAlertDialog;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

/**
 * Finishes with RESULT_OK after a matching PIN, with code 2 when the failure count reaches its
 * limit for auth or change, and with 0 when the user backs out.
 */
public class PinVerificationActivity extends BaseActivity {

	/**
	 * Failed submissions so far; a failure that arrives with the count already at 4 hits the
	 * limit, and the value is set to -1 just before an increment so that it lands on 0.
	 */
	private int pinCount = 0;
	/**
	 * Seconds left in the lock countdown run by mHandler; 30 means no countdown is running, and
	 * onKeyDown checks for that before it handles back.
	 */
	private int timer = 30;
	/**
	 * Number of keyHandler steps, 50 ms apart, before the numpad is laid out again.
	 */
	private int keyTimer = 3;
	/**
	 * Mode taken from the Intent's "reg" extra; the code compares it with "reg", "auth" and
	 * "change", and a missing extra becomes "change".
	 */
	private String opType = "reg";
	/**
	 * Last ciphertext written by encryptPin, cancelPin or checkOsUpgrade.
	 */
	private byte[] encPin = null;
	/**
	 * Plain PIN bytes decrypted from the database; null when decryption throws.
	 */
	private byte[] decPin = null;
	/**
	 * Plain old PIN, kept from the moment a new PIN is submitted during a change until its save
	 * succeeds, so back, prevBtn and the failure path can write it back through cancelPin.
	 */
	private byte[] decChangePin = null;
	/**
	 * Prefix of the keystore alias; the full alias is this plus the user name, so each user gets a
	 * separate key pair.
	 */
	private String aliasName = "pin";
	private String user = null;
	private String keyId = "keyid";
	/**
	 * Set once the registration branch of pinBtn runs; back and prevBtn then delete the user row
	 * before leaving.
	 */
	private boolean reg = false;
	/**
	 * True while the old PIN must be verified before a change can start.
	 */
	private boolean change = false;
	/**
	 * True once the old PIN has matched, so the next six digits are taken as the new PIN.
	 */
	private boolean changePin = false;

	private PINDBHelper m_pinDBHelper;
	private TextView pinMsg;
	private TextView pinUser;
	private TextView pinDesc;
	private TextView pinFail;

	private LinearLayout progress;

	private AsyncTask<Void, Void, Boolean> processSavePin;
	private AsyncTask<Void, Void, Boolean> processChangePin;
	private AsyncTask<Void, Void, Boolean> processCancelPin;

	/**
	 * Kept for the inner classes, which use it to look up resources by name.
	 */
	private Activity act = this;
	private CustomNumpadView cnv = null;

	/**
	 * Static so that the static helpers below can reach the fields without an instance.
	 */
	public static EditText pinInput1;
	public static EditText pinInput2;
	public static EditText pinInput3;
	public static EditText pinInput4;
	public static EditText pinInput5;
	public static EditText pinInput6;
	
	/**
	 * Index of the field that takes the next digit, 1 to 6, or 7 once all six hold a digit;
	 * initPin resets it to 1.
	 */
	public static int num = 1;

	public static Button pinBtn;
	public Button prevBtn;
	public Button menuBtn;
	/**
	 * Background captured before any digit is drawn; restoring it removes the dot image from a
	 * field.
	 */
	static Drawable originalDrawable;

	/**
	 * Holds the latest focus-move handler, so nextFocus can drop a pending message before posting
	 * a new one.
	 */
	private Handler handler = null;
	/**
	 * Name of the drawable shown in a field once it holds a digit.
	 */
	private String pinImg = "pin_dot";

	/**
	 * Binds views, reads the Intent, moves the stored PIN to the current key scheme if the OS
	 * level changed, and picks the opening message. Then it installs the touch, text and click
	 * listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layout and view ids are resolved by name at runtime through getIdentifier rather than
		// through generated R constants.
		setContentView(getResources().getIdentifier("activity_pin_verification", "layout", getPackageName()));
		
		m_pinDBHelper = PINDBHelper.getInstance(this);

		ImageView animView = (ImageView) findViewById(getResources().getIdentifier("animView", "id", getPackageName()));
		
		ImageView animView2 = (ImageView) findViewById(getResources().getIdentifier("animView2", "id", getPackageName()));
		
		pinBtn = (Button) findViewById(getResources().getIdentifier("pinbtn", "id", getPackageName()));
		
		prevBtn = (Button) findViewById(getResources().getIdentifier("titlebar_prevBtn", "id", getPackageName()));
		menuBtn = (Button) findViewById(getResources().getIdentifier("titlebar_menuBtn", "id", getPackageName()));
		menuBtn.setVisibility(View.INVISIBLE);

		pinInput1 = (EditText) findViewById(getResources().getIdentifier("pininput1", "id", getPackageName()));
		pinInput2 = (EditText) findViewById(getResources().getIdentifier("pininput2", "id", getPackageName()));
		pinInput3 = (EditText) findViewById(getResources().getIdentifier("pininput3", "id", getPackageName()));
		pinInput4 = (EditText) findViewById(getResources().getIdentifier("pininput4", "id", getPackageName()));
		pinInput5 = (EditText) findViewById(getResources().getIdentifier("pininput5", "id", getPackageName()));
		pinInput6 = (EditText) findViewById(getResources().getIdentifier("pininput6", "id", getPackageName()));

		pinMsg = (TextView) findViewById(getResources().getIdentifier("pintext", "id", getPackageName()));
		pinUser = (TextView) findViewById(getResources().getIdentifier("pinuser", "id", getPackageName()));
		pinDesc = (TextView) findViewById(getResources().getIdentifier("pindesc", "id", getPackageName()));
		pinFail = (TextView) findViewById(getResources().getIdentifier("pinfail", "id", getPackageName()));

		progress = (LinearLayout) findViewById(getResources().getIdentifier("progress", "id", getPackageName()));

		originalDrawable = pinInput1.getBackground(); //Drawable 백업
		
		// Each of the six fields gets the same password input type and transformation, so its
		// digit is masked.
		pinInput1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pinInput1.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinInput2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pinInput2.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinInput3.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pinInput3.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinInput4.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pinInput4.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinInput5.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pinInput5.setTransformationMethod(PasswordTransformationMethod.getInstance());
		pinInput6.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		pinInput6.setTransformationMethod(PasswordTransformationMethod.getInstance());
		

		// The numpad view is handed this activity, and its key preview is turned off here and
		// again when a lock countdown ends.
		cnv = (CustomNumpadView) findViewById(getResources().getIdentifier("numpadView", "id", getPackageName()));
		cnv.setActionListenerActivity(this);
		cnv.setPreviewEnabled(false);

		// Intent extras read here: the "user" and "keyid" strings, the "change" and "delete"
		// flags, and the "reg" string that sets opType.
		if (getIntent() != null) {
			if (getIntent().getBooleanExtra("delete", false)) {
				setMsg(pinMsg, "pin_msg_authentication");
			}

			user = getIntent().getStringExtra("user");
			keyId = getIntent().getStringExtra("keyid");
			change = getIntent().getBooleanExtra("change", false);

			opType = getIntent().getStringExtra("reg");

			if (opType == null) {
				opType = "change";
			}
			
			// A change needs an existing user; if there is none, the alert's button finishes the
			// activity.
			if(change){
				if (!m_pinDBHelper.checkUser(user)) {
					showAlertButtonDialog("등록된 사용자 없음", true);
				} else {
					CustomLog.s("FIDO", "pin_desc_change");
					setMsg(pinMsg, "pin_msg_input");
					setMsg(pinDesc, "pin_desc_change");
				}
			}

			// A missing keyid extra falls back to the same default as the field initializer.
			if (keyId == null)
				keyId = "keyid";
			CustomLog.s("FIDO", "Pin user : " + user + " Pin KeyID : " + keyId);
			pinUser.setText(user);
								
		}
		
		// Runs before any decryption, so a later decryptPin reads the value already migrated to
		// the current key scheme.
		checkOsUpgrade();

		// A missing PIN table or no row for this user means registration. Otherwise the screen
		// shows the auth description, unless change mode has already set its own.
		if (!checkPin_DB() || !m_pinDBHelper.checkUser(user)) {
			setMsg(pinMsg, "pin_msg_registration");

		} else {
			if (!change) {
				setMsg(pinDesc, "pin_desc_auth");
			}
		}

		// Each field consumes every touch, so tapping a field neither moves focus nor places a
		// cursor in it.
		pinInput1.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		pinInput2.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		pinInput3.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		pinInput4.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		pinInput5.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		pinInput6.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// Each watcher fires when its field gains a character: it moves focus to the next field,
		// records the next index in num and paints the dot. A field that becomes empty changes
		// nothing here.
		pinInput1.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (pinInput1.length() != 0) {
					nextFocus(pinInput2);
					num = 2;
					pinInput1.setBackgroundResource(getResources().getIdentifier(pinImg, "drawable",act.getPackageName()));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pinInput2.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (pinInput2.length() != 0) {
					nextFocus(pinInput3);
					num = 3;
					pinInput2.setBackgroundResource(getResources().getIdentifier(pinImg, "drawable",act.getPackageName()));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pinInput3.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (pinInput3.length() != 0){
					nextFocus(pinInput4);
					num = 4;
					pinInput3.setBackgroundResource(getResources().getIdentifier(pinImg, "drawable",act.getPackageName()));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pinInput4.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (pinInput4.length() != 0) {
					nextFocus(pinInput5);
					num = 5;
					pinInput4.setBackgroundResource(getResources().getIdentifier(pinImg, "drawable",act.getPackageName()));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		pinInput5.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (pinInput5.length() != 0) {
					nextFocus(pinInput6);
					num = 6;
					pinInput5.setBackgroundResource(getResources().getIdentifier(pinImg, "drawable",act.getPackageName()));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// The sixth field triggers submission instead of moving focus on.
		pinInput6.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Before any change, this field goes back to the plain background and num to 6, so
				// a cleared sixth digit shows as empty.
				num = 6;
				pinInput6.setBackground(originalDrawable); //Drawable 초기화
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (pinInput6.length() != 0) {
					num = 7;
					pinInput6.setBackgroundResource(getResources().getIdentifier(pinImg, "drawable",act.getPackageName()));
					
					// The click is posted 50 ms later, so pinBtn runs outside this text-change
					// callback and its initPin call, which clears this field, does not re-enter
					// the watcher in the middle of a change.
					new Handler().postDelayed(new Runnable() {
				        @Override
				        public void run() {
				            pinBtn.performClick();
				        }
				    }, 50);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// There are three paths: new-PIN entry during a change, verification of the stored PIN,
		// and registration when no PIN exists for the user. Each ends by scheduling the numpad
		// relayout through keyHandler, unless an early return skips it.
		pinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The branch is chosen again on every click, so once a registration has been
				// saved, later clicks go to verification.
				if (checkPin_DB() && m_pinDBHelper.checkUser(user)) {
					if (changePin) {
						CustomLog.s("FIDO", "changePin");
						pinFail.setVisibility(View.INVISIBLE);
						
						// An empty sixth field means fewer than six digits; the alert asks for
						// input and nothing is saved.
						if (pinInput6.getText().length() != 0) {
							decryptPin();
							try {
								// Weak PINs are refused before anything else; see
								// check3DigitSerialPassword.
								if (check3DigitSerialPassword(toBytes(pinInput1.getText(), pinInput2.getText(),
										pinInput3.getText(), pinInput4.getText(), pinInput5.getText(),
										pinInput6.getText()))) {
									initPin();
									showAlertButtonDialog(getString(getResources().getIdentifier("pin_msg_check",
											"string", getPackageName())), false);
									return;
								}
								
								// decPin was just refreshed by decryptPin, so this refuses a new
								// PIN equal to the current one.
								if (comparePin(toBytes(pinInput1.getText(), pinInput2.getText(), pinInput3.getText(),
										pinInput4.getText(), pinInput5.getText(), pinInput6.getText()),
										decPin)) {
									initPin();
									showAlertButtonDialog(getString(getResources().getIdentifier("pin_msg_reuse",
											"string", getPackageName())), false);
									return;
								}
								
								// The fields are disabled while the save runs; encryptPin in the
								// task still reads the digits they hold.
								progress.setVisibility(View.VISIBLE);
								enablePin(false);
								// The old PIN is decrypted again and kept in decChangePin before
								// the row is overwritten, so a later cancel can restore it.
								decryptPin();
								decChangePin = decPin;

								CustomLog.s("FIDO", "이전핀 대체 - decChangePin");

								// On success the screen leaves change mode. On failure the fields
								// are cleared and the user stays in new-PIN entry, with changePin
								// still true.
								processChangePin = new AsyncTask<Void, Void, Boolean>() {
									@Override
									protected Boolean doInBackground(Void... args) {
										byte[] pin = encryptPin();
										return pin != null && changePin_DB(pin, user);
									}

									@Override
									protected void onPostExecute(Boolean result) {
										super.onPostExecute(result);

										if (result) {
											setMsg(pinMsg, "pin_msg_change");
											initPin();

											change = false;
											changePin = false;
											// the new PIN stands: leaving the screen no longer restores the old one
											decChangePin = null;

											progress.setVisibility(View.GONE);
											enablePin(true);
										} else {
											initPin();
											progress.setVisibility(View.GONE);
											enablePin(true);
										}
									}
								};
								processChangePin.execute();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							showAlertButtonDialog(getString(getResources().getIdentifier("pin_msg_input", "string",
									getPackageName())), false);
						}
					} else {
						// Verification path: the stored ciphertext is decrypted into decPin before
						// the length check. A failed decryption leaves decPin null, which
						// comparePin treats as a mismatch.
						Intent intent = new Intent();
						
						decryptPin();

						if (pinInput6.getText().length() != 0) {					
							if (comparePin(toBytes(pinInput1.getText(), pinInput2.getText(), pinInput3.getText(),
									pinInput4.getText(), pinInput5.getText(), pinInput6.getText()), decPin)) {
								// In change mode a correct old PIN only unlocks new-PIN entry and
								// resets the failure count; in other modes the activity returns
								// RESULT_OK.
								if (change) {
									changePin = true;
									change = false;

									initPin();

									pinCount = 0;
									pinFail.setVisibility(View.INVISIBLE);
									setMsg(pinMsg, "pin_msg_newinput");
								} else {
									reg = false;
									setResult(RESULT_OK, intent);
									finish();
								}
							} else {
								CustomLog.s("FIDO", " change : " + change + " changepin : " + changePin
										+ " opType : " + opType);

								// Below the limit the attempt number is shown for auth and change;
								// for example, pinCount 0 shows "1" followed by the pin_desc_fail
								// text.
								if (pinCount != 4) {
									CustomLog.s("FIDO", "error pinCount : " + pinCount);

									if (opType.equals("auth")) {
										CustomLog.s("FIDO", "error pinCount auth : " + pinCount);
										pinFail.setText((pinCount + 1)
												+ getString(getResources().getIdentifier("pin_desc_fail", "string",
														act.getPackageName())));
										pinFail.setVisibility(View.VISIBLE);
									} else if (opType.equals("change")) {
										CustomLog.s("FIDO", "error pinCount auth : " + pinCount);
										pinFail.setText((pinCount + 1)
												+ getString(getResources().getIdentifier("pin_desc_fail", "string",
														act.getPackageName())));
										pinFail.setVisibility(View.VISIBLE);
									}

									// For registration, a miss on the first try deletes the user's
									// row, resets the flags and returns to the registration
									// prompt. Setting pinCount to -1 plus the increment below
									// yields 0.
									if (pinCount == 0) {
										if (opType.equals("reg")) {
											CustomLog.s("FIDO", "error pinCount reg : " + pinCount);
											if (m_pinDBHelper.checkUser(user)) {
												CustomLog.s("FIDO", " db delete USER : " + user);
												m_pinDBHelper.deleteUser(user);
											}
											pinFail.setVisibility(View.INVISIBLE);
											CustomLog.s("FIDO", "pin user cancel");

											change = false;
											changePin = false;
											pinCount = -1;
											setMsg(pinMsg, "pin_msg_registration");
										}else if (opType.equals("change")) {
											// In change mode, with an old PIN held and change
											// already false, the old PIN is written back in the
											// background and the screen returns to new-PIN entry.
											if(decChangePin != null) {
												CustomLog.s("FIDO", "error pinCount change : " + pinCount);
												
												if (!change) {
													if (decChangePin != null) {
														enablePin(false);
														pinFail.setVisibility(View.INVISIBLE);
														progress.setVisibility(View.VISIBLE);
														
														processCancelPin = new AsyncTask<Void, Void, Boolean>() {
															@Override
															protected Boolean doInBackground(Void... args) {
																return cancelPin();
															}

															@Override
															protected void onPostExecute(Boolean result) {
																super.onPostExecute(result);

																if (result) {
																	changePin = true;
																	change = false;

																	initPin();

																	pinCount = 0;
																	pinFail.setVisibility(View.INVISIBLE);
																	setMsg(pinMsg, "pin_msg_newinput");
																	progress.setVisibility(View.GONE);
																	enablePin(true);
																}
															}
														};
														processCancelPin.execute();
													}
												}
											}
										}
									}

									initPin();
								}

								initPin();

								// A failure that arrives with the count already at 4: the count is
								// reset to -1 so the increment below gives 0. Registration then
								// deletes the user and restores any held old PIN, while auth and
								// every other mode finish with result 2.
								if (pinCount == 4) {
									CustomLog.s("FIDO", "pinCount : " + pinCount);
									pinCount = -1;

									if (opType.equals("reg")) {
										if (m_pinDBHelper.checkUser(user)) {
											CustomLog.s("FIDO", " db delete USER : " + user);
											m_pinDBHelper.deleteUser(user);
										}

										if (decChangePin != null) {
											progress.setVisibility(View.VISIBLE);
											processCancelPin = new AsyncTask<Void, Void, Boolean>() {
												@Override
												protected Boolean doInBackground(Void... args) {
													return cancelPin();
												}

												@Override
												protected void onPostExecute(Boolean result) {
													super.onPostExecute(result);
													if (result) {
														CustomLog.s("FIDO", "pin user cancel");

														change = false;
														changePin = false;

														setMsg(pinMsg, "pin_msg_registration");
														progress.setVisibility(View.GONE);
													}
												}
											};
											processCancelPin.execute();
										}

									} else if (opType.equals("auth")) {
										Intent retIntent = new Intent();
										setResult(2, retIntent);
										finish();
									} else {
										Intent retIntent = new Intent();
										setResult(2, retIntent);
										finish();
									}
								}
								// Counts this failure; for example, a first wrong PIN for auth
								// moves 0 to 1, and the fifth wrong PIN arrives with 4.
								pinCount++;
							}
						} else {
							// A submit with an empty sixth field also counts as a failure and can
							// reach the same limit.
							if (pinCount == 4) {
								CustomLog.s("FIDO", "pinCount : " + pinCount);
								pinCount = -1;
								
								Intent retIntent = new Intent();
								setResult(2, retIntent);
								finish();
							}

							pinCount++;
						}
					}
				} else {
					// Registration path, taken whenever the PIN table is missing or the user has
					// no row.
					pinFail.setVisibility(View.INVISIBLE);
					CustomLog.s("FIDO", "reg");
					reg = true;

					if (pinInput6.getText().length() != 0) {
						try {
							if (check3DigitSerialPassword(toBytes(pinInput1.getText(), pinInput2.getText(),
									pinInput3.getText(), pinInput4.getText(), pinInput5.getText(),
									pinInput6.getText()))) {
								initPin();
								showAlertButtonDialog(getString(getResources().getIdentifier("pin_msg_check",
										"string", getPackageName())), false);
								return;
							}

							progress.setVisibility(View.VISIBLE);
							enablePin(false);

							// Encryption and insert run off the UI thread, and a null ciphertext
							// counts as failure without touching the database. After success the
							// message asks for the PIN again, and that entry goes through the
							// verification path above.
							processSavePin = new AsyncTask<Void, Void, Boolean>() {
								@Override
								protected Boolean doInBackground(Void... args) {
									byte[] pin = encryptPin();
									return pin != null && savePin_DB(pin, user);
								}

								@Override
								protected void onPostExecute(Boolean result) {
									super.onPostExecute(result);

									if (result) {
										setMsg(pinMsg, "pin_msg_authentication");
										initPin();
										progress.setVisibility(View.GONE);
										enablePin(true);
									} else {
										initPin();
										progress.setVisibility(View.GONE);
										enablePin(true);
									}
								}
							};
							processSavePin.execute();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						showAlertButtonDialog(getString(getResources().getIdentifier("pin_msg_input", "string",
								getPackageName())), false);
					}
				}
				// keyHandler counts keyTimer down in 50 ms steps and then lays out the numpad
				// again; from 3 that takes three delayed messages, about 150 ms, and then keyTimer
				// is set back to 3.
				keyHandler.sendEmptyMessage(0);
			}
		});

		// Back arrow: a registration in progress has its user row deleted, a held old PIN is
		// written back in a background task, and the activity finishes with result 0.
		prevBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (reg) {
					if (m_pinDBHelper.checkUser(user)) {
						CustomLog.s("FIDO", " db delete USER : " + user);
						m_pinDBHelper.deleteUser(user);
					}

					progress.setVisibility(View.GONE);

					Intent intent = new Intent();
					setResult(0, intent);
					finish();
				}

				if (decChangePin != null) {
					progress.setVisibility(View.VISIBLE);
					processCancelPin = new AsyncTask<Void, Void, Boolean>() {
						@Override
						protected Boolean doInBackground(Void... args) {
							return cancelPin();
						}

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if (result) {
								CustomLog.s("FIDO", "pin user cancel");

								change = false;
								changePin = false;

								progress.setVisibility(View.GONE);

								Intent intent = new Intent();
								setResult(0, intent);
								finish();
							}
						}
					};
					processCancelPin.execute();
				}

				Intent intent = new Intent();

				setResult(0, intent);
				finish();
			}
		});
	}
	
	/**
	 * Lets code with no instance at hand submit the current digits through the static pinBtn.
	 */
	public static void confirm() {
		//onclick event
		pinBtn.performClick();
	}
	
	/**
	 * Re-encrypts the stored PIN when the SDK level differs from the recorded one and is 23 or
	 * higher. The value is unwrapped with WrapKey, encrypted under this user's keystore key and
	 * saved. A missing "pinver" entry defaults to the current level, so it counts as unchanged.
	 * Exceptions are only printed, and the new level is recorded either way.
	 */
	private void checkOsUpgrade() {
		int newver = android.os.Build.VERSION.SDK_INT;
		
		SharedPreferences sp = null;
		
		sp = getSharedPreferences("authenticator", MODE_PRIVATE);
		int ver = sp.getInt("pinver", Build.VERSION.SDK_INT);

		CustomLog.s("FIDO", "pinver : " + ver + "curent version :" + newver);
		
		// Only inequality and the API 23 floor are checked; for example, a recorded 22 with
		// current 23 migrates, and so does a recorded 24 with current 23.
		if (newver != ver && newver >= 23) {
			CustomLog.s("FIDO", "pin changed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			byte[] encPinTmp = loadPin_DB(user, keyId);
			decPin = encPinTmp;
			try {
				decPin = WrapKey.decryptWithWrapkey(this, decPin);
				encPin = AndroidKeyStore.encryptRawKey(AndroidKeyStore.setHWAuthKeyPair(this, aliasName + user), decPin);
				savePin_DB(encPin, user);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SharedPreferences.Editor sEdit = sp.edit();
			sEdit.putInt("pinver", newver);
			sEdit.commit();
		}
	}


	/**
	 * Back is handled only while no lock countdown runs (timer at 30), in the same way as prevBtn.
	 * Returning false leaves every key, back included, to default handling as well.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && timer == 30) {
			if (reg) {
				if (m_pinDBHelper.checkUser(user)) {
					CustomLog.s("FIDO", " db delete USER : " + user);
					m_pinDBHelper.deleteUser(user);
				}

				progress.setVisibility(View.GONE);
				Intent intent = new Intent();
				setResult(0, intent);
				finish();
			}

			if (decChangePin != null) {
				progress.setVisibility(View.VISIBLE);
				processCancelPin = new AsyncTask<Void, Void, Boolean>() {
					@Override
					protected Boolean doInBackground(Void... args) {
						return cancelPin();
					}

					@Override
					protected void onPostExecute(Boolean result) {
						super.onPostExecute(result);
						if (result) {
							CustomLog.s("FIDO", "pin user cancel");

							change = false;
							changePin = false;

							progress.setVisibility(View.GONE);

							Intent intent = new Intent();
							setResult(0, intent);
							finish();
						}
					}
				};
				processCancelPin.execute();
			}
			
			Intent intent = new Intent();
			setResult(0, intent);
			finish();

		}
		return false;
	}

	/**
	 * Lock countdown: each message shows pin_msg_lock with the seconds left and posts itself again
	 * one second later. At 0 it re-enables the numpad and fields, restores the auth message and
	 * sets timer back to 30. Starting from 30, it shows 30 down to 1, about 30 seconds.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (timer == 0) {
				setMsg(pinMsg, "pin_msg_authentication");

				cnv.setEnabled(true);
				cnv.setPreviewEnabled(false);

				timer = 30;
				enablePin(true);
				pinInput1.requestFocus();
			} else {
				pinMsg.setText(String.format(
						getString(getResources().getIdentifier("pin_msg_lock", "string", act.getPackageName())), timer));

				timer = timer - 1;
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	/**
	 * Each message before the last only decrements keyTimer and reschedules itself; the last
	 * re-lays out the keys and hands the numpad this activity again.
	 */
	Handler keyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (keyTimer == 0) {
				keyTimer = 3;
				cnv.setKeyLayout();
				cnv.setKeyboardActivity(act);
			} else {
				keyTimer = keyTimer - 1;
				keyHandler.sendEmptyMessageDelayed(0, 50);
			}
		}
	};

	/**
	 * Focus moves through a message on a fresh Handler rather than directly, after any message
	 * still pending on the previous handler is removed, so fast digits leave only the latest
	 * request.
	 */
	public void nextFocus(final EditText et) {
		if (handler != null)
			handler.removeMessages(0);

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						et.requestFocus();
					}
				});

				handler.removeMessages(0);
			}
		};
		handler.sendEmptyMessage(0);
	}

	/**
	 * Moves focus one field back from the given index and restores the plain background from that
	 * field through the sixth. For example, 4 (three digits entered) focuses field 3 and clears
	 * the dots on 3 to 6. Indexes 1 and 2 both land on field 1, and other values do nothing.
	 */
	public static void prevFocus(int pinNum) {
		if (pinNum == 1) {
			pinInput1.requestFocus();
			pinInput1.setBackground(originalDrawable);
			pinInput2.setBackground(originalDrawable);
			pinInput3.setBackground(originalDrawable);
			pinInput4.setBackground(originalDrawable);
			pinInput5.setBackground(originalDrawable);
			pinInput6.setBackground(originalDrawable);
		} else if (pinNum == 2) {
			pinInput1.requestFocus();
			pinInput1.setBackground(originalDrawable);
			pinInput2.setBackground(originalDrawable);
			pinInput3.setBackground(originalDrawable);
			pinInput4.setBackground(originalDrawable);
			pinInput5.setBackground(originalDrawable);
			pinInput6.setBackground(originalDrawable);
		} else if (pinNum == 3) {
			pinInput2.requestFocus();
			pinInput2.setBackground(originalDrawable);
			pinInput3.setBackground(originalDrawable);
			pinInput4.setBackground(originalDrawable);
			pinInput5.setBackground(originalDrawable);
			pinInput6.setBackground(originalDrawable);
		} else if (pinNum == 4) {
			pinInput3.requestFocus();
			pinInput3.setBackground(originalDrawable);
			pinInput4.setBackground(originalDrawable);
			pinInput5.setBackground(originalDrawable);
			pinInput6.setBackground(originalDrawable);
		} else if (pinNum == 5) {
			pinInput4.requestFocus();
			pinInput4.setBackground(originalDrawable);
			pinInput5.setBackground(originalDrawable);
			pinInput6.setBackground(originalDrawable);
		} else if (pinNum == 6) {
			pinInput5.requestFocus();
			pinInput5.setBackground(originalDrawable);
			pinInput6.setBackground(originalDrawable);
		}
	}

	/**
	 * Clearing the text fires the watchers, which skip empty fields, except the sixth's
	 * beforeTextChanged, which sets num to 6 before num is set to 1 at the end.
	 */
	public static void initPin() {
		pinInput1.setText("");
		pinInput2.setText("");
		pinInput3.setText("");
		pinInput4.setText("");
		pinInput5.setText("");
		pinInput6.setText("");

		pinInput1.requestFocus();

		pinInput1.setBackground(originalDrawable);
		pinInput2.setBackground(originalDrawable);
		pinInput3.setBackground(originalDrawable);
		pinInput4.setBackground(originalDrawable);
		pinInput5.setBackground(originalDrawable);
		pinInput6.setBackground(originalDrawable);
		
		num = 1;
	}

	/**
	 * Turns editing and focusability of all six fields on or off together; enabling also puts
	 * focus on the first field.
	 */
	public static void enablePin(boolean enabled) {
		pinInput1.setEnabled(enabled);
		pinInput2.setEnabled(enabled);
		pinInput3.setEnabled(enabled);
		pinInput4.setEnabled(enabled);
		pinInput5.setEnabled(enabled);
		pinInput6.setEnabled(enabled);

		pinInput1.setFocusableInTouchMode(enabled);
		pinInput2.setFocusableInTouchMode(enabled);
		pinInput3.setFocusableInTouchMode(enabled);
		pinInput4.setFocusableInTouchMode(enabled);
		pinInput5.setFocusableInTouchMode(enabled);
		pinInput6.setFocusableInTouchMode(enabled);

		pinInput1.setFocusable(enabled);
		pinInput2.setFocusable(enabled);
		pinInput3.setFocusable(enabled);
		pinInput4.setFocusable(enabled);
		pinInput5.setFocusable(enabled);
		pinInput6.setFocusable(enabled);

		if (enabled)
			pinInput1.requestFocus();
	}

	/**
	 * Stores the hex form of the ciphertext under the key id "keyid" whatever the keyId field
	 * holds; loadPin_DB reads with keyId, which defaults to that same value.
	 */
	private boolean savePin_DB(byte[] pin, String userName) {
		return m_pinDBHelper.insertDB(userName, "keyid", ByteHelper.byteArrayToHexString(pin));
	}

	/**
	 * Reverse of savePin_DB: fetches the hex string for this user and key id and turns it back
	 * into bytes.
	 */
	private byte[] loadPin_DB(String userName, String keyId) {
		return ByteHelper.hexToByteArray(m_pinDBHelper.getValue(userName, keyId));
	}

	private boolean checkPin_DB() {
		return m_pinDBHelper.checkDB();
	}

	/**
	 * Packs one character from each field into six bytes, each at its field's index. Each char is
	 * cast to byte, so digits '0' to '9' become 0x30 to 0x39, and an empty field copies nothing
	 * and leaves its slot at 0.
	 */
	private byte[] toBytes(Editable pin1, Editable pin2, Editable pin3, Editable pin4, Editable pin5, Editable pin6) {
		byte[] ret = new byte[6];
		char[] pinTmp = new char[6];

		pin1.getChars(0, pin1.length(), pinTmp, 0);
		pin2.getChars(0, pin2.length(), pinTmp, 1);
		pin3.getChars(0, pin3.length(), pinTmp, 2);
		pin4.getChars(0, pin4.length(), pinTmp, 3);
		pin5.getChars(0, pin5.length(), pinTmp, 4);
		pin6.getChars(0, pin6.length(), pinTmp, 5);

		for (int a = 0; a < 6; a++) {
			ret[a] = (byte) pinTmp[a];
		}
		return ret;
	}

	/**
	 * True only when the stored PIN is present and matches new_pin byte by byte over new_pin's
	 * length; a null stored PIN always fails.
	 */
	private boolean comparePin(byte[] new_pin, byte[] pin) {
		CustomLog.s("FIDO", "byte compare length : " + new_pin.length);

		if (pin == null) {
			return false;
		}

		for (int a = 0; a < new_pin.length; a++) {
			if (new_pin[a] != pin[a]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Replaces the user's stored value with the hex form of pin.
	 */
	private boolean changePin_DB(byte[] pin, String userName) {
		return m_pinDBHelper.updateDB(userName, ByteHelper.byteArrayToHexString(pin));
	}

	/**
	 * Builds the plain PIN from the fields and returns its ciphertext: keystore encryption under
	 * aliasName plus the user when hardware support is reported, WrapKey otherwise. Any exception
	 * yields null, which both save tasks treat as failure.
	 */
	private byte[] encryptPin() {
		encPin = toBytes(pinInput1.getText(), pinInput2.getText(), pinInput3.getText(), pinInput4.getText(),
				pinInput5.getText(), pinInput6.getText());
		
		try {

			if (AndroidKeyStore.isHWSupported()){
				encPin = AndroidKeyStore.encryptRawKey(AndroidKeyStore.setHWAuthKeyPair(this, aliasName + user),
						toBytes(pinInput1.getText(), pinInput2.getText(), pinInput3.getText(), pinInput4.getText(),
								pinInput5.getText(), pinInput6.getText()));
				CustomLog.s("FIDO", "Android Key Store에 키 저장");
			} else {
				encPin = WrapKey.encryptWithWrapkey(this, encPin);
				CustomLog.s("FIDO", "Wrap Key로 저장");
			}
		} catch (Exception e) {
			e.printStackTrace();
			encPin = null;
		}
		return encPin;
	}

	/**
	 * Loads the user's stored value and decrypts it with the same scheme encryptPin would choose,
	 * leaving the result in decPin, or null on any exception.
	 */
	private void decryptPin() {
		try {
			if (AndroidKeyStore.isHWSupported()) {
				decPin = AndroidKeyStore.decryptEncryptedKeyData(
						AndroidKeyStore.getHWAuthKeyPair(aliasName + user),
						loadPin_DB(user, keyId));
				CustomLog.s("FIDO", "Android Key Store에 키 로드");
			} else {
				decPin = WrapKey.decryptWithWrapkey(this, loadPin_DB(user, keyId));
				CustomLog.s("FIDO", "Wrap Key로 로드");
			}
		} catch (Exception e) {
			e.printStackTrace();
			decPin = null;
		}
	}

	/**
	 * Writes the held old PIN back: encrypts decChangePin with the scheme encryptPin would pick
	 * and updates the row. Returns false on an exception or when the update fails.
	 */
	private boolean cancelPin() {
		try {

			if (AndroidKeyStore.isHWSupported())
				encPin = AndroidKeyStore.encryptRawKey(AndroidKeyStore.setHWAuthKeyPair(this, aliasName + user),
						decChangePin);
			else
				encPin = WrapKey.encryptWithWrapkey(this, decChangePin);

			return changePin_DB(encPin, user);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sets a TextView from a string resource named by title, resolved at runtime.
	 */
	private void setMsg(TextView obj, String title){
		obj.setText(getResources().getIdentifier(title, "string", act.getPackageName()));
	}


	/**
	 * Flags a PIN with three equal bytes in a row or three rising by one. With six bytes, cnt runs
	 * from 0 to 3. For example, 7 7 7 matches on equality and 1 2 3 matches as a run, while 1 1 2
	 * 2 3 3 passes because no window of three is all equal or a +1 run.
	 */
	private boolean check3DigitSerialPassword(byte[] inPin) {
		CustomLog.s("FIDO", "check3DigitSerialPassword");
		
		for (int cnt = 0; cnt < inPin.length - 2; cnt ++) {
			if (inPin[cnt] == inPin[cnt+1] && inPin[cnt] == inPin[cnt+2]) {
				return true;
			}
			
			// Works on the character codes, so '1' + 1 equals '2' and rising digit characters
			// count as consecutive.
			if (inPin[cnt] + 1 == inPin[cnt+1] && inPin[cnt+1] + 1 == inPin[cnt+2]) {
				return true;
			}
		}
		
		return false;
	}

	
	/**
	 * Shows a one-button dialog; pressing the button dismisses it and, when exeFinish is true,
	 * also finishes the activity.
	 */
	public void showAlertButtonDialog(final String alertMsg, final boolean exeFinish) {
		CustomLog.s("FIDO", "showAlertButtonDialog : " + alertMsg);

		final CustomAlertDialog dialog = new CustomAlertDialog(this);
		
		dialog.set(alertMsg, "확인", new CustomAlertDialog.Callback() {	
			@Override
			public void onClick() {
				CustomLog.s("FIDO", "btn");
				dialog.dismiss();
				if(exeFinish){
					finish();
				}
			}
		});
		
		dialog.show();		
	}

}
