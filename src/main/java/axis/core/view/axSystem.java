/*
 * Backs the Lua script's system object: each lu_ method forwards to the form view, the layout, the
 * file repository, axStorage, the code object, platform dialogs or text-to-speech. File values
 * live in three folders: the resource folder, the resource folder plus a user name, and its
 * default subfolder. Cloud values are kept in axStorage under keys scoped by the signed-on user
 * id. Besides the view it serves, its own state is the text-to-speech engine and its flags.
 */
package axis.core.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;
import android.widget.Toast;

import axis.common.AxisLanguage;
import axis.common.AxisLayout;
import axis.common.fmProperties.foLayoutProperties;
import axis.common.util.axFile;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.form.customs.AxCodeObj;
import axis.form.define.piAxisCode;
import axis.services.login.axLogin;
import axis.services.newseedkisa.NewSeedKisa;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

/**
 * The script's "system" object: windows, messages, values kept in files (per app, per user and
 * default), the code history, cloud values, orientation, speech and text services.
 */
public class axSystem {
	private static final String FOLDER_DEFAULT = "default";

	/**
	 * The form view whose script owns this object; windows, messages and pushed values go through
	 * it.
	 */
	private final axView m_view;
	private TextToSpeech m_tts = null;
	/**
	 * m_ttsReady turns true once the engine reports success; m_ttsFailed makes the next lu_runTTS
	 * discard that engine and build a new one; m_ttsPending holds text asked for before the engine
	 * was ready.
	 */
	private boolean m_ttsReady = false;
	private boolean m_ttsFailed = false;
	private String m_ttsPending = null;

	public axSystem(axView view) {
		m_view = view;
	}

	// windows and messages ======================================================================

	/** Opens formName in a new window over the main view: rect is x, y, width, height in form units. */
	public void lu_createWindow(String formName, long viewType, long position, long x, long y, long width,
			long height, long option) {
		// New windows hang off the view getParentView(true) returns, cast to axView, not off this
		// form's own view.
		axView main = (axView) m_view.getParentView(true);
		ViewGroup parent = (ViewGroup) main.getView().getParent();
		// When the main view is not attached to a parent, the window is added to the main view
		// itself.
		if (parent == null) {
			parent = (ViewGroup) main.getView();
		}
		AxisLayout layout = AxisLayout.sharedLayout();
		int w = (int) layout.convertToWidth(width);
		int h = (int) layout.convertToHeight(height);
		Rect rect;
		// Position -1 fills the parent, falling back to the layout's size while the parent is not
		// yet measured (width or height 0).
		if (position == -1) {
			rect = new Rect(0, 0, parent.getWidth() > 0 ? parent.getWidth() : layout.getWidth(),
					parent.getHeight() > 0 ? parent.getHeight() : layout.getHeight());
		} else if (position == -2) {
			// Position -2 places the window at the converted x and y with the converted width and
			// height.
			rect = new Rect((int) layout.convertToWidth(x), (int) layout.convertToHeight(y), 0, 0);
			rect.right = rect.left + w;
			rect.bottom = rect.top + h;
		} else {
			// Any other position starts centred and its bits move it: 1 left, 2 right (wins over
			// 1), 4 top, 8 bottom (wins over 4). Layout width 1080 and w 540 give left 270;
			// position 9 gives left 0.
			int left = (layout.getWidth() - w) / 2;
			int top = (layout.getHeight() - h) / 2;
			if ((position & 1) != 0) left = 0;
			if ((position & 2) != 0) left = layout.getWidth() - w;
			if ((position & 4) != 0) top = 0;
			if ((position & 8) != 0) top = layout.getHeight() - h;
			rect = new Rect(left, top, left + w, top + h);
		}
		new axView(m_view.getContext(), rect, parent, main).loadForm(formName);
	}

	public void lu_goPreviousForm() {
		MainActivity.getMainInterface().backPressed();
	}

	public void lu_push(String key, String value) {
		m_view.push(key, value);
	}

	public String lu_pop(String key) {
		return m_view.pop(key);
	}

	public void lu_pushObj(String key, Object value) {
		m_view.pushObj(key, value);
	}

	public Object lu_popObj(String key) {
		return m_view.popObj(key);
	}

	public void lu_messageBox(String msg, String title) {
		new AlertDialog.Builder(m_view.getContext()).setTitle(title).setMessage(msg)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/** Runs func("arg") in every form named formName. */
	public void lu_trigger(String formName, String func, String arg) {
		m_view.triggerAndRun(3, formName, func, arg, "");
	}

	/** The form's width (1) or height (2) in form units. */
	public int lu_getMetrics(int type) {
		return type == 2 ? AxisLayout.sharedLayout().getFormHeight() : AxisLayout.sharedLayout().getFormWidth();
	}

	public void lu_toast(String msg) {
		Toast.makeText(m_view.getContext(), msg, Toast.LENGTH_SHORT).show();
	}

	/** The signed-on user's account (client) number. */
	public String lu_getAccount(String type) {
		// The client number kept by the login service is decrypted with NewSeedKisa before it is
		// returned.
		return NewSeedKisa.decrypt(axLogin.sharedService().m_zClntNo);
	}

	// values in files ===========================================================================

	private static String defaultFolder() {
		// The default folder is the default subfolder of the resource folder, not tied to any
		// user.
		return MainInterface.RESOURCE_FOLDER_NAME + "/" + FOLDER_DEFAULT;
	}

	private static String getValue(String folder, String file, String group, String key) {
		// A missing file, group or key yields empty text, so scripts never receive null.
		String value = axRepository.getInstance(folder).getValue(file, group, key);
		return value == null ? "" : value;
	}

	/** Drops key (or, for a null key, the whole group) from folder/user/file.ini. */
	private static void delete(String folder, String file, String group, String key) {
		File f = axFile.getFile(folder, axRepository.FOLDER_USER, file + ".ini");
		if (!f.isFile()) {
			return;
		}
		Properties properties = new Properties();
		try (FileInputStream in = new FileInputStream(f)) {
			properties.load(in);
		} catch (IOException e) {
			// An unreadable file is left untouched.
			return;
		}
		for (String name : properties.stringPropertyNames()) {
			// A group delete removes every name starting with the group plus a dot: group CHART
			// drops CHART.type and CHART.period but keeps CHARTX.type.
			if (key != null ? name.equals(group + "." + key) : name.startsWith(group + ".")) {
				properties.remove(name);
			}
		}
		try (FileOutputStream out = new FileOutputStream(f)) {
			properties.store(out, null);
		} catch (IOException e) {
			// kept as it was
		}
	}

	private static void deleteFile(String folder, String file) {
		axFile.getFile(folder, axRepository.FOLDER_USER, file + ".ini").delete();
	}

	public void lu_setValue(String file, String group, String key, String value) {
		// App-wide values live in the resource folder itself, per-user ones in a subfolder named
		// after the user, defaults in its default subfolder.
		axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).setValue(file, group, key, value);
	}

	public String lu_getValue(String file, String group, String key) {
		return getValue(MainInterface.RESOURCE_FOLDER_NAME, file, group, key);
	}

	public void lu_deleteValue(String file, String group, String key) {
		delete(MainInterface.RESOURCE_FOLDER_NAME, file, group, key);
	}

	public void lu_deleteGroup(String file, String group) {
		delete(MainInterface.RESOURCE_FOLDER_NAME, file, group, null);
	}

	public void lu_deleteFile(String file) {
		deleteFile(MainInterface.RESOURCE_FOLDER_NAME, file);
	}

	public void lu_setValueForUser(String user, String file, String group, String key, String value) {
		axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME + "/" + user).setValue(file, group, key, value);
	}

	public String lu_getValueForUser(String user, String file, String group, String key) {
		return getValue(MainInterface.RESOURCE_FOLDER_NAME + "/" + user, file, group, key);
	}

	public void lu_deleteValueForUser(String user, String file, String group, String key) {
		delete(MainInterface.RESOURCE_FOLDER_NAME + "/" + user, file, group, key);
	}

	public void lu_deleteGroupForUser(String user, String file, String group) {
		delete(MainInterface.RESOURCE_FOLDER_NAME + "/" + user, file, group, null);
	}

	public void lu_deleteFileForUser(String user, String file) {
		deleteFile(MainInterface.RESOURCE_FOLDER_NAME + "/" + user, file);
	}

	public void lu_setValueDefault(String file, String group, String key, String value) {
		axRepository.getInstance(defaultFolder()).setValue(file, group, key, value);
	}

	public String lu_getValueDefault(String file, String group, String key) {
		return getValue(defaultFolder(), file, group, key);
	}

	public void lu_deleteValueDefault(String file, String group, String key) {
		delete(defaultFolder(), file, group, key);
	}

	public void lu_deleteGroupDefault(String file, String group) {
		delete(defaultFolder(), file, group, null);
	}

	public void lu_deleteFileDefault(String file) {
		deleteFile(defaultFolder(), file);
	}

	// codes =====================================================================================

	private piAxisCode code() {
		// Each call asks AxCodeObj.getInstance again with empty properties and an empty rect; all
		// history and code lookups go through what it returns.
		return AxCodeObj.getInstance(m_view.getContext(), new foLayoutProperties(), new Rect());
	}

	public void lu_addHistory(String code) {
		code().addHistory(code);
	}

	public void lu_addHistoryWithType(int type, String code, int option) {
		code().addHistoryWithType(type, code, option);
	}

	public void lu_delHistory(int type, String code) {
		code().delHistory(type, code);
	}

	public void lu_clearHistory(int type) {
		code().clearHistory(type);
	}

	public String lu_getHistory(int type, boolean last) {
		return code().getHistory(type, last);
	}

	public int lu_getCodeType(String code) {
		return code().getCodeType(code);
	}

	public String lu_getCodeName(String code) {
		return code().getCodeName(code);
	}

	public String lu_getFullCode(String code) {
		return code().getFullCode(code);
	}

	// cloud values (kept in the app's storage for the signed-on user) ==========================

	private static String cloudKey(String key) {
		// Keys are scoped by user id: key ALERT for user u1 is stored as cloud.u1.ALERT.
		return "cloud." + axLogin.sharedService().lu_getUserId() + "." + key;
	}

	private static Object loadCloud(String key, Object def) {
		return axStorage.getValue(cloudKey(key), def);
	}

	public void lu_saveCloudString(String key, String value) {
		// Saving passes true, so axStorage writes all its values to the shared preferences on
		// every cloud save.
		axStorage.setValue(cloudKey(key), value, true);
	}

	public void lu_saveCloudData(String key, String value, String type) {
		axStorage.setValue(cloudKey(key), value, true);
	}

	public void lu_saveCloudFloat(String key, float value) {
		axStorage.setValue(cloudKey(key), value, true);
	}

	public void lu_saveCloudBool(String key, boolean value) {
		axStorage.setValue(cloudKey(key), value, true);
	}

	public void lu_saveCloudInt(String key, int value) {
		axStorage.setValue(cloudKey(key), value, true);
	}

	public String lu_loadCloudString(String key, String def) {
		// String.valueOf turns a stored number or boolean into its text, and a null def with no
		// stored value into the text "null".
		return String.valueOf(loadCloud(key, def));
	}

	public String lu_loadCloudData(String key) {
		return String.valueOf(loadCloud(key, ""));
	}

	public float lu_loadCloudFloat(String key, float def) {
		// The stored value must be a Number; any Number converts, so an int saved under key reads
		// back as a float.
		return ((Number) loadCloud(key, def)).floatValue();
	}

	public boolean lu_loadCloudBool(String key, boolean def) {
		return (Boolean) loadCloud(key, def);
	}

	public int lu_loadCloudInt(String key, int def) {
		return ((Number) loadCloud(key, def)).intValue();
	}

	// device and text ===========================================================================

	/** PORTRAIT 0, LANDSCAPE 1 */
	public void lu_setOrientation(int orientation) {
		Activity activity = axStorage.getActivity();
		if (activity != null) {
			// Any value other than 1 requests portrait; with no activity set in axStorage the call
			// does nothing.
			activity.setRequestedOrientation(orientation == 1 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
					: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void lu_runTTS(final String text) {
		// An engine whose start failed is shut down and dropped, so this call builds a fresh one.
		if (m_tts != null && m_ttsFailed) {
			m_tts.shutdown();
			m_tts = null;
			m_ttsFailed = false;
		}
		if (m_tts != null) {
			if (m_ttsReady) {
				m_tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
			} else {
				// While the engine starts, only the latest text is kept; earlier pending texts are
				// replaced.
				m_ttsPending = text;
			}
			return;
		}
		// The text is set as pending before the engine is created so onInit can speak it.
		m_ttsPending = text;
		m_tts = new TextToSpeech(m_view.getContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS) {
					m_tts.setLanguage(Locale.getDefault());
					m_ttsReady = true;
					if (m_ttsPending != null) {
						m_tts.speak(m_ttsPending, TextToSpeech.QUEUE_FLUSH, null, null);
					}
				} else {
					m_ttsFailed = true;
				}
				// Pending text is cleared on success and on failure, so text asked for during a
				// failed start is dropped.
				m_ttsPending = null;
			}
		});
	}

	public String lu_encString(String text) {
		return NewSeedKisa.encrypt(text);
	}

	public String lu_decString(String text) {
		return NewSeedKisa.decrypt(text);
	}

	/** The text for key in the app's language; def when there is none. */
	public String lu_translate(String key, String def) {
		String text = AxisLanguage.translate(key);
		// The conditional binds after ||: def is returned when key is null, or when the table
		// lacks key and def is non-empty. With key OK missing and def Okay, the result is Okay;
		// with def empty it is OK.
		return text == null || text.equals(key) && def != null && def.length() > 0 ? def : text;
	}
}
