/*
 * Shows a modal dialog that runs one fingerprint scan and reports an outcome code to the
 * IdentifyListener given at construction. onCreate looks up view ids by name in the host app's
 * resources, fills the hint text, wires the back button and starts an overall expiry timer.
 * onStart begins the scan and onStop cancels it and drops the timer. Scan events arrive in the
 * AuthenticationCallback, which shows texts from the caller's message map or else from the app's
 * string resources, and ends the dialog on an error or a success. Each of these endings, and the
 * back and expiry paths, also sends an event to Android_Finger.fListener when it is set.
 */
package com.alnolia.fidocombo.lib_fingerauth;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

import com.alnolia.fidocombo.fidoclient.util.CustomLog;
import com.alnolia.fidocombo.fidoclient.util.MiraeConstants;

import java.util.HashMap;

public class Android_FingerprintDialog extends Dialog implements TextView.OnEditorActionListener {

	/**
	 * Error codes; 1-5 and 7 are matched against errMsgId in onAuthenticationError, and
	 * FINGERPRINT_ERROR_TIMEOUT is also passed to onFinished when the dialog's own expiry timer
	 * fires.
	 */
	public static final int FINGERPRINT_ERROR_HW_UNAVAILABLE = 1;
	public static final int FINGERPRINT_ERROR_UNABLE_TO_PROCESS = 2;
	public static final int FINGERPRINT_ERROR_TIMEOUT = 3;
	public static final int FINGERPRINT_ERROR_NO_SPACE = 4;
	public static final int FINGERPRINT_ERROR_CANCELED = 5;
	public static final int FINGERPRINT_ERROR_LOCKOUT = 7;
	/**
	 * Help codes matched against helpMsgId in onAuthenticationHelp; FINGERPRINT_ACQUIRED_GOOD has
	 * no case there and falls to the default branch.
	 */
	public static final int FINGERPRINT_ACQUIRED_GOOD = 0;
	public static final int FINGERPRINT_ACQUIRED_PARTIAL = 1;
	public static final int FINGERPRINT_ACQUIRED_INSUFFICIENT = 2;
	public static final int FINGERPRINT_ACQUIRED_IMAGER_DIRTY = 3;
	public static final int FINGERPRINT_ACQUIRED_TOO_SLOW = 4;
	public static final int FINGERPRINT_ACQUIRED_TOO_FAST = 5;
    /**
     * Outcome codes passed to IdentifyListener.onFinished; they start at 1001, so they stay apart
     * from the small error codes above, which only the timeout path passes instead.
     */
    public static final int FINGERPRINT_AUTHENTICATION_FAILED = 1001;
	public static final int FINGERPRINT_AUTHENTICATION_SUCCESS = 1002;
	public static final int FINGERPRINT_AUTHENTICATION_USERCANCELED = 1003;

	/**
	 * An error or help text stays 1600 ms before mResetErrorTextRunnable restores the hint, and
	 * each new text restarts this window.
	 */
	private static final long ERROR_TIMEOUT_MILLIS = 1600;
	/**
	 * Even at 0 the success report is posted to the icon view's queue, so it runs after the
	 * callback returns rather than inside it.
	 */
	private static final long SUCCESS_DELAY_MILLIS = 0;
	/**
	 * Gives an authentication error 200 ms on screen before failure is reported and the dialog
	 * closes.
	 */
	private static final long FAIL_TIMEOUT_MILLIS = 200;
	private Context mContext;
	/**
	 * Caller's operation type; it is forwarded with each Android_Finger.fListener event and
	 * checked when the description is shown.
	 */
	private int mOpType = 0;
	
	private FingerprintManagerCompat mFingerprintManager = null;
	private ImageView mIcon = null;
	private TextView mErrorTextView;
	private TextView mDescTextView = null;
	private Button mBackButton = null;
    
	private CancellationSignal mCancellationSignal = null;
	private FingerprintManagerCompat.CryptoObject mCryptoObject;
	/**
	 * Set just before our own cancel(), so the error callback caused by that cancellation is
	 * ignored instead of being shown and reported as a failure.
	 */
	private boolean mSelfCancelled;
	/**
	 * View ids looked up by name at runtime in resourceLoader; an id stays 0 when it was not
	 * found.
	 */
	private int mFingerIconResId;
	private int mFingerStatusResId;
	private int mFingerDescResId;
	private int mBackBtnResId;
	private IdentifyListener mListener;
	/**
	 * Runs the overall dialog expiry; it is set to null once cancelled, so every later use checks
	 * for null first.
	 */
	private Handler expiredTimeHandler = new Handler();
	/**
	 * Caller-supplied display texts keyed by message name; in the callbacks a missing key falls
	 * back to the app's string resource with the same name in lower case.
	 */
	private HashMap<String, String> mFingerMsgHmap = new HashMap<>();

	/**
	 * Receives the dialog's outcome: one of the FINGERPRINT_AUTHENTICATION_* codes or
	 * FINGERPRINT_ERROR_TIMEOUT.
	 */
	public interface IdentifyListener {
		public void onFinished(int resCode);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		return false;
	}

	/**
	 * The theme is looked up by the style name FingerDialog in the context's package; if it is
	 * absent getIdentifier gives 0 and Dialog falls back to the default theme.
	 */
	public Android_FingerprintDialog(FingerprintManagerCompat fpm, Context context, IdentifyListener listener, int opType, HashMap<String, String> fingerMsgHmap) {
		super(context, context.getResources().getIdentifier("FingerDialog", "style", context.getPackageName()));
		mContext = context;
		mListener = listener;
		mOpType = opType;
		mFingerprintManager = fpm;
		mFingerMsgHmap = fingerMsgHmap;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		CustomLog.logFinger("FIDO", "Android finger onCreate");

		// requestWindowFeature has to run before setContentView, so it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCanceledOnTouchOutside(false);
		// A fresh LayoutParams replaces the window's attributes, dimming the background behind the
		// dialog to 80%.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.dimAmount = 0.8f;
		getWindow().setAttributes(lp);

		setContentView( mContext.getResources().getIdentifier("dialog_android_fingerprint", "layout", mContext.getPackageName()));
        // If an id is missing the exception is only printed, so that id and any looked up after it
        // stay 0 and findViewById with them returns null.
        try {
			resourceLoader();
		} catch (FingerException e) {
			e.printStackTrace();
		}
		changeStatusBarColor();

		CustomLog.logFinger("FIDO", "finger dialog fingerMsgHmap: " + mFingerMsgHmap);

        mIcon = (ImageView)findViewById(mFingerIconResId);
        mErrorTextView = (TextView)findViewById(mFingerStatusResId);

        // Here the hint is set only from the map; without that key the layout's own text stays.
        if (mFingerMsgHmap.get("MIRAE_HELP_TXT_TAP_FINGERPRINT")!=null) {
			mErrorTextView.setText(mFingerMsgHmap.get("MIRAE_HELP_TXT_TAP_FINGERPRINT"));
		}

        mBackButton = (Button) findViewById(mBackBtnResId);

		// The description id is 0 only if resourceLoader stopped before reaching it; the text is
		// underlined by wrapping it in an HTML <u> tag.
		if (mFingerDescResId != 0) {
			mDescTextView = (TextView) findViewById(mFingerDescResId);
			mDescTextView.setText(Html.fromHtml("<u>" + mDescTextView.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_description", "string", mContext.getPackageName())) + "</u>"));
			if (mOpType == 0) {
				mDescTextView.setVisibility(View.VISIBLE);
			} else {
				mDescTextView.setVisibility(View.VISIBLE);
			}
		}

		// The on-screen back button and the system back key both end the dialog through
		// onBackKeyPressed.
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackKeyPressed();
			}
		});

        // Starts the overall timeout; stopListening, or a success or error callback, cancels it.
        expiredFingerDialog();
    }

	/**
	 * From API 21 the window draws its own system bar background, so translucent status is cleared
	 * and the status bar gets a fixed colour of RGB 59, 82, 126.
	 */
	private void changeStatusBarColor () {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(Color.rgb(59, 82, 126));
		}
	}

	@Override
	protected void onStart() {
		CustomLog.logFinger("FIDO", "Android finger onStart");
		// Listening starts each time the dialog becomes visible, using whatever CryptoObject
		// setCryptoObject stored, so that call has to come before show() to have any effect.
		startListening(mCryptoObject);
		super.onStart();
	}

	@Override
	protected void onStop() {
		CustomLog.logFinger("FIDO", "Android finger onStop");
		stopListening();
		super.onStop();
	}


    public void setCryptoObject(FingerprintManagerCompat.CryptoObject object) {
        mCryptoObject = object;
    }

	/**
	 * True only when the device reports fingerprint hardware and at least one enrolled finger.
	 */
	public boolean isFingerprintAuthAvailable() {
        return mFingerprintManager.isHardwareDetected() && mFingerprintManager.hasEnrolledFingerprints();
    }

	/**
	 * Without hardware or an enrolled finger this returns silently: no scan starts, and the dialog
	 * can then end only by back or by the expiry timer.
	 */
	public void startListening(FingerprintManagerCompat.CryptoObject cryptoObject) {
        if (!isFingerprintAuthAvailable()) {
            return;
        }
        // A new CancellationSignal per scan lets stopListening cancel exactly this request;
        // mSelfCancelled is cleared so errors from this scan are reported.
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        mFingerprintManager.authenticate(cryptoObject, 0 /* flags */, mCancellationSignal, callback, null /* handler */);
        mIcon.setImageResource(mContext.getResources().getIdentifier("hp", "drawable", mContext.getPackageName()));

		if (Android_Finger.fListener != null) {
			Android_Finger.fListener.onFingerAuthStart(mOpType);
		}
    }

    /**
     * Marks the cancel as our own before cancelling, so the error callback it causes is ignored,
     * then drops the expiry timer.
     */
    public void stopListening() {
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }

		if (expiredTimeHandler != null) {
			expiredTimeHandler.removeMessages(0);
			expiredTimeHandler = null;
		}
    }

    /**
     * Help events and unrecognised fingers only show a text while the scan keeps running; an error
     * or a success ends the dialog.
     */
    FingerprintManagerCompat.AuthenticationCallback callback = new FingerprintManagerCompat.AuthenticationCallback() {

		@Override
		public void onAuthenticationError(int errMsgId, final CharSequence errString) {
			CustomLog.logFinger("FIDO","OnAuthenticationError errMsgId : " + errMsgId + " errString : " + errString );
			// Errors caused by our own cancel in stopListening are skipped entirely.
			if (!mSelfCancelled) {
				// Each known code shows the map's text if present, else the app's string resource;
				// unknown codes show the system's errString.
				switch (errMsgId) {
					case FINGERPRINT_ERROR_HW_UNAVAILABLE:
						if (mFingerMsgHmap.get("MIRAE_FG_ERROR_HW_UNAVAILABLE")!=null) {
							showError(mFingerMsgHmap.get(("MIRAE_FG_ERROR_HW_UNAVAILABLE")));
						} else {
							showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_error_hw_unavailable", "string", mContext.getPackageName())));
						}
						break;
					case FINGERPRINT_ERROR_UNABLE_TO_PROCESS:
						if (mFingerMsgHmap.get("MIRAE_FG_ERROR_UNABLE_TO_PROCESS")!=null) {
							showError(mFingerMsgHmap.get(("MIRAE_FG_ERROR_UNABLE_TO_PROCESS")));
						} else {
							showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_error_unable_to_process", "string", mContext.getPackageName())));
						}
						break;
					case FINGERPRINT_ERROR_TIMEOUT:
						if (mFingerMsgHmap.get("MIRAE_FG_ERROR_TIMEOUT")!=null) {
							showError(mFingerMsgHmap.get(("MIRAE_FG_ERROR_TIMEOUT")));
						} else {
							showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_error_timeout", "string", mContext.getPackageName())));
						}
						break;
					case FINGERPRINT_ERROR_NO_SPACE:
						if (mFingerMsgHmap.get("MIRAE_FG_ERROR_NO_SPACE")!=null) {
							showError(mFingerMsgHmap.get("MIRAE_FG_ERROR_NO_SPACE"));
						} else {
							showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_error_no_space", "string", mContext.getPackageName())));
						}
						break;
					case FINGERPRINT_ERROR_CANCELED:
						if (mFingerMsgHmap.get("MIRAE_FG_ERROR_CANCELED")!=null) {
							showError(mFingerMsgHmap.get("MIRAE_FG_ERROR_CANCELED"));
						} else {
							showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_error_canceled", "string", mContext.getPackageName())));
						}
						break;
					case FINGERPRINT_ERROR_LOCKOUT:
						if (mFingerMsgHmap.get("MIRAE_FG_ERROR_LOCKOUT")!=null) {
							showError(mFingerMsgHmap.get("MIRAE_FG_ERROR_LOCKOUT"));
						} else {
							showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_error_lockout", "string", mContext.getPackageName())));
						}
						break;
					default:
						showError(errString);
						break;
				}
				if (Android_Finger.fListener != null) {
					Android_Finger.fListener.onFingerAuthError(errMsgId, errString, mOpType);
				}
				// Dropping the expiry timer keeps it from reporting a second outcome after this
				// failure.
				if (expiredTimeHandler != null) {
					expiredTimeHandler.removeMessages(0);
					expiredTimeHandler = null;
				}
				final Runnable ListenRunnable = new Runnable() {
					@Override
					public void run() {
						mListener.onFinished(FINGERPRINT_AUTHENTICATION_FAILED);
						dismiss();
					}
				};
				// The outcome is FINGERPRINT_AUTHENTICATION_FAILED whatever errMsgId was; a
				// lockout (7), for example, still reports 1001 after the 200 ms delay.
				mIcon.postDelayed(ListenRunnable, FAIL_TIMEOUT_MILLIS);
			}
		}

		@Override
		public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        	CustomLog.logFinger("FIDO","onAuthenticationHelp helpMsgId : " + helpMsgId + " helpString : " + helpString );
        	// Help events are not fatal: each shows a hint through showError while the scan keeps
        	// running.
        	switch (helpMsgId) {
				case FINGERPRINT_ACQUIRED_IMAGER_DIRTY:
					if (mFingerMsgHmap.get("MIRAE_FG_ACQUIRED_IMAGER_DIRTY")!=null) {
						showError(mFingerMsgHmap.get(("MIRAE_FG_ACQUIRED_IMAGER_DIRTY")));
					} else {
						showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_acquired_imager_dirty", "string", mContext.getPackageName())));
					}
					break;
				case FINGERPRINT_ACQUIRED_INSUFFICIENT:
					if (mFingerMsgHmap.get("MIRAE_FG_ACQUIRED_INSUFFICIENT")!=null) {
						showError(mFingerMsgHmap.get(("MIRAE_FG_ACQUIRED_INSUFFICIENT")));
					} else {
						showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_acquired_insufficient", "string", mContext.getPackageName())));
					}
					break;
				case FINGERPRINT_ACQUIRED_PARTIAL:
					if (mFingerMsgHmap.get("MIRAE_FG_ACQUIRED_PARTIAL")!=null) {
						showError(mFingerMsgHmap.get(("MIRAE_FG_ACQUIRED_PARTIAL")));
					} else {
						showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_acquired_partial", "string", mContext.getPackageName())));
					}
					break;
				case FINGERPRINT_ACQUIRED_TOO_FAST:
					if (mFingerMsgHmap.get("MIRAE_FG_ACQUIRED_TOO_FAST")!=null) {
						showError(mFingerMsgHmap.get(("MIRAE_FG_ACQUIRED_TOO_FAST")));
					} else {
						showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_acquired_too_fast", "string", mContext.getPackageName())));
					}
					break;
				case FINGERPRINT_ACQUIRED_TOO_SLOW:
					if (mFingerMsgHmap.get("MIRAE_FG_ACQUIRED_TOO_SLOW")!=null) {
						showError(mFingerMsgHmap.get(("MIRAE_FG_ACQUIRED_TOO_SLOW")));
					} else {
						showError(mContext.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_acquired_too_slow", "string", mContext.getPackageName())));
					}
					break;
				default:
					showError(helpString);
					break;
			}
			if (Android_Finger.fListener != null) {
				Android_Finger.fListener.onFingerAuthHelp(helpMsgId, helpString, mOpType);
			}
		}

        // A finger was read but not recognised; the scan stays active, so the user can try again
        // once the text is shown.
        @Override
        public void onAuthenticationFailed() {
			CustomLog.logFinger("FIDO","onAuthenticationFailed");
			if (mFingerMsgHmap.get("MIRAE_FG_STATUS_AUTHENTIFICATION_FAILED")!=null) {
				showError(mFingerMsgHmap.get(("MIRAE_FG_STATUS_AUTHENTIFICATION_FAILED")));
			} else {
				showError(mIcon.getResources().getString(mContext.getResources().getIdentifier("mirae_fg_status_authentification_failed", "string", mContext.getPackageName())));
			}

			if (Android_Finger.fListener != null) {
				Android_Finger.fListener.onFingerAuthFailed(mOpType);
			}

        }

        @Override
        public void onAuthenticationSucceeded(final FingerprintManagerCompat.AuthenticationResult result) {
			CustomLog.logFinger("FIDO","onAuthenticationSucceeded : " + result);

        	// Cancels a pending hint reset so the back button and hint don't come back during the
        	// success hand-off.
        	mErrorTextView.removeCallbacks(mResetErrorTextRunnable);

			if (expiredTimeHandler != null) {
				expiredTimeHandler.removeMessages(0);
				expiredTimeHandler = null;
			}
			final Runnable ListenRunnable = new Runnable() {
				@Override
				public void run() {
					if (Android_Finger.fListener != null) {
						Android_Finger.fListener.onFingerAuthSucceeded(mOpType);
					}
					mListener.onFinished(FINGERPRINT_AUTHENTICATION_SUCCESS);
					dismiss();
				}
			};
			// The fListener success event runs before onFinished, then the dialog closes.
			mIcon.postDelayed(ListenRunnable, SUCCESS_DELAY_MILLIS);
        }

        // Hides the back button and shows the text in the warning colour; any earlier reset is
        // cancelled, so each text gets the full ERROR_TIMEOUT_MILLIS before
        // mResetErrorTextRunnable restores the idle state.
        private void showError(CharSequence error) {
			mBackButton.setVisibility(View.GONE);
			mErrorTextView.setText(error);
			mErrorTextView.setTextColor(mErrorTextView.getResources().getColor(mContext.getResources().getIdentifier("warning_color", "color", mContext.getPackageName())));
        	mErrorTextView.removeCallbacks(mResetErrorTextRunnable);
			mErrorTextView.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);
        }
    };

	/**
	 * Restores the idle state after a text: back button visible, hint colour, the tap-fingerprint
	 * hint from the map or string resource, and the default icon.
	 */
	private Runnable mResetErrorTextRunnable = new Runnable() {
		@Override
		public void run() {
			mBackButton.setVisibility(View.VISIBLE);
			mErrorTextView.setTextColor(mErrorTextView.getResources().getColor(mContext.getResources().getIdentifier("hint_color", "color", mContext.getPackageName())));
			if (mFingerMsgHmap.get("MIRAE_HELP_TXT_TAP_FINGERPRINT")!=null) {
				mErrorTextView.setText(mFingerMsgHmap.get(("MIRAE_HELP_TXT_TAP_FINGERPRINT")));
			} else {
				mErrorTextView.setText(mErrorTextView.getResources().getString(mContext.getResources().getIdentifier("mirae_help_txt_tap_fingerprint", "string", mContext.getPackageName())));
			}
			mIcon.setImageResource(mContext.getResources().getIdentifier("hp", "drawable", mContext.getPackageName()));
		}
	};

	/**
	 * System back counts as a user cancel rather than a plain dismissal, so the listener hears
	 * about it.
	 */
	@Override
	public void onBackPressed() {
		onBackKeyPressed();
	}

	/**
	 * Sends fListener a cancel error with the map's text, which is null when the key is absent,
	 * then reports USERCANCELED and closes.
	 */
	private void onBackKeyPressed() {
		if (Android_Finger.fListener != null) {
			Android_Finger.fListener.onFingerAuthError(FINGERPRINT_ERROR_CANCELED, mFingerMsgHmap.get("MIRAE_FG_ERROR_CANCELED"), mOpType);
		}
		mListener.onFinished(FINGERPRINT_AUTHENTICATION_USERCANCELED);
		dismiss();
	}

    /**
     * Fires after the shared expiry setting in seconds times 1000, so a setting of 30 gives 30000
     * ms, then reports FINGERPRINT_ERROR_TIMEOUT and closes the dialog.
     */
    private void expiredFingerDialog () {
        expiredTimeHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
				if (Android_Finger.fListener != null) {
					Android_Finger.fListener.onFingerAuthError(FINGERPRINT_ERROR_TIMEOUT, mFingerMsgHmap.get("MIRAE_FG_ERROR_TIMEOUT"), mOpType);
				}
				mListener.onFinished(FINGERPRINT_ERROR_TIMEOUT);
                dismiss();
            }
        }, (MiraeConstants.expiredFingerDialogTime * 1000));
    }

    /**
     * Looks up four view ids by name and throws FingerException with 1, 2, 4 or 3 at the first one
     * missing; ids found before that are kept.
     */
    private void resourceLoader () throws FingerException {
    	int id;
    	id = mContext.getResources().getIdentifier("fingerprint_icon", "id", mContext.getPackageName());
    	if (id == 0)
    		throw new FingerException(1);
    	else
    		mFingerIconResId = id;
    	id = mContext.getResources().getIdentifier("fingerprint_status", "id", mContext.getPackageName());
    	if (id == 0)
    		throw new FingerException(2);
    	else
    		mFingerStatusResId = id;
		id = mContext.getResources().getIdentifier("btn_back", "id", mContext.getPackageName());
		if (id == 0)
			throw new FingerException(4);
		else
			mBackBtnResId = id;
		id = mContext.getResources().getIdentifier("fingerprint_desc", "id", mContext.getPackageName());
		if (id == 0)
			throw new FingerException(3);
		else
			mFingerDescResId = id;
	}
    
}
