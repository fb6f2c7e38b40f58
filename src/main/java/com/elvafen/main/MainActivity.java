package com.elvafen.main;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import axis.agent.define.AxisAgent;
import axis.agent.define.piAxisAgent;
import axis.common.AxisColor;
import axis.common.AxisEnvironments;
import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.AxisLanguage;
import axis.common.AxisLayout;
import axis.common.util.axMisc;
import axis.common.util.axRepository;
import axis.common.util.axStorage;
import axis.core.view.axView;
import axis.form.customs.AxCodeObj;
import axis.form.customs.PDFViewActivity;
import axis.custom.AxRootView;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;
import axis.services.login.axLogin;

import com.alnolia.biotp.biotp.BIOTP;
import com.alnolia.biotp.common.DeviceID;
import com.alnolia.biotp.data.RespIssueCode;
import com.alnolia.biotp.data.RespReturnCode;
import com.alnolia.biotp.fido.message.RPClientHelper;
import com.alnolia.biotp.fido.message.RPResult;
import com.alnolia.biotp.otp.OTP;
import com.alnolia.biotp.otp.OTPAlias;
import com.alnolia.biotp.otp.OTPDBHelper;
import com.alnolia.biotp.otp.data.OTPResult;
import com.alnolia.biotp.util.EndPoints;
import com.alnolia.fidocombo.fidoclient.util.MiraeFingerPrint;
import com.elvafen.BuildConfig;
import com.elvafen.code.CodeHistoryList;
import com.elvafen.code.CodeList;
import com.elvafen.connect.Connect;
import com.elvafen.connect.ConnectStatus;
import com.elvafen.external.ActionSheetDialog;
import com.elvafen.external.CustomDialog;
import com.elvafen.external.External;
import com.elvafen.finger.FingerPrintMessage;
import com.elvafen.menu.MenuInfo;
import com.elvafen.menu.MenuParser;
import com.elvafen.push.AxisAnyTime;
import com.elvafen.push.AxisPushPopupMatchingOrderView;
import com.elvafen.push.AxisPushPopupView;
import com.elvafen.push.anytime.AxisAnyTimeDefine;
import com.elvafen.push.service.AnyTimeService;
import com.elvafen.screen.Screen;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.milatro.MilatroClient;
import com.milatro.video.MilatroVideo;
import com.milatro.video.MilatroVideoTrack;
import com.milatro.video.WebRtcFactory;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.SurfaceViewRenderer;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import vng.com.vn.trueid.TrueID;
import vng.com.vn.trueid.TrueIDListener;
import vng.com.vn.trueid.models.ConfigInfo;
import vng.com.vn.trueid.models.VerificationResult;

/**
 * The start of the app. It builds the engine (layout, agent, main manager), then Screen and
 * Connect: the agent's events drive Connect through the GLB, TR, version and ASSET steps, and at
 * the end the code lists, the menus and the ROOT, BOTTOM and HOME forms are loaded. Every object
 * reaches it through getMainInterface().
 */
public class MainActivity extends AppCompatActivity implements MainInterface.piAxisMain, AxisAnyTime.OnAnyTimeEventListener, piAxisAgent.OnAgentEventListener {

    public enum RECONNECT_TYPE {
        LOGOUT
    }

    private static MainInterface.piAxisMain s_mainInterface = null;

    // true while the app is in the foreground (push is shown in the app instead of the notification bar)
    public static boolean m_bAppOnTop = false;

    // the minimised YouTube player kept over the screens
    public static ViewGroup g_youtubeView = null;
    public static YouTubePlayerView g_youtubePlayerView = null;
    public static YouTubePlayer g_youtubePlayer = null;

    private static final int AUTO_LOGOUT_TIME = 10 * 60 * 1000;
    private static final int SESSION_TIMER_TIME = 60 * 1000;

    private AxisAgent m_agent = null;
    private AxisMainManager m_mainManager = null;
    private External m_external = null;
    private Screen m_screen = null;
    private Connect m_connect = null;

    private MenuParser m_menuParser = null;
    private HashMap<String, MenuInfo> m_menuList = new HashMap<String, MenuInfo>();
    private HashMap<String, MenuInfo> m_menuFormList = new HashMap<String, MenuInfo>();
    private ArrayList<MenuParser.MenuCategory> m_menuCategories = new ArrayList<MenuParser.MenuCategory>();
    private CodeList m_codeList = null;
    private CodeHistoryList m_codeHistoryList = null;

    private AxisFormInterface m_rootInterface = null;
    private axView m_rootView = null;
    private FrameLayout m_layoutContent = null;
    private FrameLayout m_layoutPopup = null;
    private final ArrayList<Integer> m_popupKeys = new ArrayList<Integer>();
    private int m_nAllMenusKey = -1;

    private boolean m_bConnected = false;
    private boolean m_bNetworkDown = false;
    private boolean m_bLogin = false;
    private boolean m_bLoginRequested = false;
    private int m_nAuthenticate = 0;
    private MilatroClient m_milatroClient = null;
    private MilatroVideoTrack m_milatroTrack = null;
    private SurfaceViewRenderer m_milatroView = null;
    private int m_nMilatroFormKey = -1;
    private MilatroVideoTrack.MediaState m_milatroState = MilatroVideoTrack.MediaState.DISCONNECTED;
    private String m_strUAFUser = "";
    // the FIDO operation under way (Reg, Auth, Dereg) and the OTP it gave last
    private String m_strUAFOp = "";
    private OTPResult m_otpResult = null;
    // the deregistration request handed to the FIDO client last: the OTP keys of the authenticators it names go too
    private String m_strUAFDeregRequest = "";
    private String m_strLoginType = "";
    private String m_strLoginId = "";
    private String m_strLoginPassword = "";

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private Runnable m_autoLogoutTask = null;
    private Runnable m_sessionTask = null;
    private AlertDialog m_progressDialog = null;

    public static MainInterface.piAxisMain getMainInterface() {
        return s_mainInterface;
    }

    /**
     * The language saved by the user: "ENG", "KOR" or, by default, "VEI".
     */
    public static String getLanguageType() {
        String lang = axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).getValue(SaveKey.FILE_NAME_SAVE_KEY, SaveKey.GROUP_LANGUAGE, SaveKey.KEY_LANGUAGE_CURRENT);
        if (lang == null || lang.length() < 1) {
            return MainInterface.DEFAULT_LANGUAGE;
        }
        return lang;
    }

    /**
     * The folder the ASSET server's files are downloaded into, ending in "/".
     */
    public static String getFullResourcePath(Context context) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getResourcePath(context) + "/";
    }

    /**
     * The root given to axFile.readFile for the downloaded files.
     */
    public static String getResourcePath(Context context) {
        return MainInterface.RESOURCE_FOLDER_NAME;
    }

    //===========================================
    //region Life cycle
    //
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        s_mainInterface = this;
        if (AxCodeObj.getInstance() != null) {
            AxCodeObj.getInstance().setMainInterface(this); // the code object outlives an earlier MainActivity
        }

        m_layoutContent = new FrameLayout(this);
        setContentView(m_layoutContent);
        g_youtubeView = new FrameLayout(this);
        g_youtubeView.setVisibility(View.GONE);

        AxisLayout.initializeLayout(this, MainInterface.LAYOUT_MAIN_WIDTH, MainInterface.LAYOUT_MAIN_HEIGHT);
        AxisEnvironments.sdHomePath = getFullResourcePath(this);
        new File(AxisEnvironments.sdHomePath).mkdirs();
        axStorage.setActivity(this);
        loadResources();

        DeriLogin.sharedService().setContext(this);

        m_agent = new AxisAgent(this);
        m_agent.setOnAgentEventListener(this);
        m_agent.createAgent();
        m_agent.navigateAgent(piAxisAgent.wi_WIZARD, piAxisAgent.setROOT, AxisEnvironments.sdHomePath, 0, 0);
        m_agent.navigateAgent(piAxisAgent.wi_WIZARD, piAxisAgent.setDevID, getDeviceInfo(MainInterface.mi_DEVICE_ID), 0, 0);

        m_mainManager = new AxisMainManager(this);
        m_agent.navigateAgent(piAxisAgent.wi_WIZARD, piAxisAgent.setMain, m_mainManager, 0, 0);
        m_external = new External(this, this);

        m_screen = new Screen(this, this);

        m_layoutPopup = new FrameLayout(this);
        m_layoutContent.addView(m_layoutPopup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        m_layoutContent.addView(g_youtubeView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));

        m_connect = new Connect(this, this, 0);
        m_connect.OnRecv(MainInterface.ci_CONNECT, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_bAppOnTop = true;
        if (m_external != null) {
            m_external.restartFingerprintChecking();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        m_bAppOnTop = false;
        if (m_external != null) {
            m_external.pauseFingerprintChecking();
        }
    }

    @Override
    protected void onDestroy() {
        cancelTimers();
        disconnectMilatro();
        if (m_agent != null) {
            m_agent.deleteAgent();
        }
        if (s_mainInterface == this) {
            s_mainInterface = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        backPressed();
    }
    //
    //endregion Life cycle
    //===========================================

    //===========================================
    //region Connection
    //
    @Override
    public void connect(int token, String ip, int port) {
        switch (token) {
            case MainInterface.mi_LOGINGLB:
            case MainInterface.mi_LOGINAXIS:
                m_bConnected = false;
                m_agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginAXIS, ip, port, 0);
                break;
            case MainInterface.mi_GLB_IP: {
                // the GLB server answers the TR, ASSET and push servers for this app
                byte[] data = axMisc.getBytes(MainInterface.MOBILE_TYPE);
                sendPacket(MainInterface.TRNAME_GLB, MainInterface.TRKEY_GLB, data, data.length, 0, 0);
                break;
            }
            case MainInterface.mi_CHECK_VERSION: {
                byte[] data = axMisc.getBytes(String.format("%-10s", getCurrAppVersion()));
                sendPacket(MainInterface.TRNAME_CHKVERSION, MainInterface.TRKEY_CHKVERSION, data, data.length, 0, 0);
                break;
            }
            case MainInterface.mi_LOGINASSET:
                m_agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginASSET, ip, port, 0);
                break;
            case MainInterface.mi_ANYTIME_PUSH:
                onAnyTimeSend(1, ip, "Y");
                break;
            case MainInterface.mi_COMPLETE:
                completeConnection();
                break;
            default:
                break;
        }
    }

    @Override
    public void close(int idType, String servip, int port) {
        if (idType == MainInterface.mi_CLOSEAXIS) {
            m_agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.closeAXIS, servip, port, 0);
        } else if (idType == MainInterface.mi_CLOSEASSET) {
            m_agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.closeASSET, servip, port, 0);
        }
    }

    @Override
    public void reconnect(RECONNECT_TYPE type) {
        cancelTimers();
        m_bLogin = false;
        m_bConnected = false;
        m_connect.OnRecv(MainInterface.ci_RECONNECT, type.ordinal());
    }

    @Override
    public void reLogin() {
        createPopup(getFormName(MainInterface.LOGIN_FORM_INDEX), null);
    }

    @Override
    public void login(int token, byte[] data, int size) {
        m_agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginUSER, data, size, 0);
    }

    @Override
    public void sendPacket(String trName, int trKey, byte[] data, int size, int option1, int option2) {
        m_agent.sendPacket(trName, trKey, data, size, option1, option2);
    }

    /**
     * The login type ("1" id and password, "2" fingerprint), the id and the password.
     */
    @Override
    public void requestLogin(String userId, String passWord, String screen) {
        m_bLoginRequested = true;
        m_strLoginType = userId;
        m_strLoginId = passWord;
        m_strLoginPassword = screen;
        pushData(CommRgstKey.LOGIN_TYPE, userId);
        m_connect.requestLogin(userId, passWord, screen);
    }

    /**
     * The last step of the sequence: code lists are in, so the TR server's session is opened again
     * (the ASSET download used the session), and the menus, the ROOT form and the home menu are
     * loaded.
     */
    private void completeConnection() {
        m_bConnected = true;
        m_agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginAXIS, MainInterface.SERVER_TR_IP, MainInterface.SERVER_TR_PORT, 0);

        m_menuParser = new MenuParser(this);
        m_menuList.clear();
        m_menuFormList.clear();
        m_menuCategories.clear();
        m_menuParser.getMenus(m_menuList, m_menuFormList);
        m_menuParser.getMenuList(m_menuCategories);

        m_screen.OnRecv(1, MainInterface.ROOT_FORM_INDEX);
        // after the ROOT form has put up the BOTTOM form
        m_handler.post(new Runnable() {
            @Override
            public void run() {
                changeMenu(MainInterface.HOME_FORM_INDEX);
                // a tapped push notification started the app: its message is shown now
                openPushMessage(getIntent());
            }
        });
    }

    /**
     * A tapped push notification while the app runs (singleTask): its message is shown.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (m_bConnected) {
            openPushMessage(intent);
        }
    }

    /**
     * The push message a notification names (PUSH_SEARCH_KEY) is asked from the push server as
     * the push client does for a push that arrives while the app is on top; the reply shows its
     * popup (onAnyTime).
     */
    private void openPushMessage(Intent intent) {
        String searchKey = intent.getStringExtra(MainInterface.PUSH_SEARCH_KEY);
        com.elvafen.push.push.AxisPush push = com.elvafen.push.push.AxisPush.sharedAxisPush();
        if (searchKey == null || push == null) {
            return;
        }
        intent.removeExtra(MainInterface.PUSH_SEARCH_KEY);
        push.setPushServerIPwithPort(MainInterface.SERVER_PUSH_IP, MainInterface.SERVER_PUSH_PORT);
        HashMap<String, String> message = new HashMap<String, String>();
        message.put(com.elvafen.push.push.AxisPush.PUSHMSG_MSGSKEY, searchKey);
        push.onReceivePush("", message);
    }

    /**
     * The palette and the language table, read again once the ASSET files are downloaded.
     */
    private void loadResources() {
        AxisColor.loadPalette(this);
        AxisLanguage.reload(this);
        AxisLanguage.getInstance(this).setLanguage(getLanguageType());
    }

    @Override
    public void initCodeInformation() {
        loadResources();
        m_codeList = new CodeList(this);
        m_codeHistoryList = new CodeHistoryList(this);
        m_codeHistoryList.loadHistory();
    }

    @Override
    public void OnAgent(Message msg) {
        switch (msg.what) {
            case piAxisAgent.OnAgentEventListener.whatOPEN:
                m_connect.OnRecv(MainInterface.ci_CONNECT, msg.what);
                break;
            case piAxisAgent.OnAgentEventListener.whatRUN:
                // the ASSET files are downloaded
                if (m_connect.getCurrentStatus() == ConnectStatus.ConnectStatusStepASSETDownload) {
                    m_connect.OnRecv(MainInterface.ci_CONNECT, msg.what);
                }
                break;
            case piAxisAgent.OnAgentEventListener.whatAXIS:
                if (m_bLoginRequested) {
                    m_bLoginRequested = false;
                    onLoginSuccess();
                }
                break;
            case piAxisAgent.OnAgentEventListener.whatTRX:
                onReceiveTR(msg);
                break;
            case piAxisAgent.OnAgentEventListener.whatERROR:
                // arg1 1: the login was refused (at its sign-on or at the certificate step after it):
                // the login service is cleared, as a logout does
                if (msg.arg1 == 1 && m_bLoginRequested) {
                    m_bLoginRequested = false;
                    axLogin.sharedService().clear();
                }
                errorCheck(msg);
                // a server not reached during the start sequence: Connect starts it again, on the
                // other GLB server
                if (!m_bConnected && !m_bNetworkDown && msg.arg1 != 1) {
                    m_connect.OnRecv(MainInterface.ci_RECONNECT, 0);
                }
                break;
            case piAxisAgent.OnAgentEventListener.whatCLOSE:
                // closes asked for by the sequence itself are not a drop
                if (m_bConnected) {
                    onNetworkDown();
                }
                break;
            case piAxisAgent.OnAgentEventListener.whatNETDOWN:
                // no network: wait for it to come back
                if (!m_bNetworkDown) {
                    m_bNetworkDown = true;
                    m_bConnected = false;
                    Toast.makeText(this, AxisLanguage.translate("Network disconnected"), Toast.LENGTH_SHORT).show();
                }
                break;
            case piAxisAgent.OnAgentEventListener.whatNETUP:
                if (m_bNetworkDown) {
                    m_bNetworkDown = false;
                    pushData(CommRgstKey.NETWORK_RECONNECT, "1");
                    reconnectNetwork();
                }
                break;
            case piAxisAgent.OnAgentEventListener.whatNOTICE:
            case piAxisAgent.OnAgentEventListener.whatARM:
            case piAxisAgent.OnAgentEventListener.whatDLG:
                if (msg.obj != null) {
                    createAlertDialog((String) msg.obj, 1, AxisLanguage.translate("OK"), null);
                }
                dispatchToForms(msg);
                break;
            case piAxisAgent.OnAgentEventListener.whatRTS:
                dispatchToForms(msg);
                break;
            default:
                break;
        }
    }

    private void onReceiveTR(Message msg) {
        byte[] data = (byte[]) msg.obj;
        int size = msg.arg1;
        switch (msg.arg2) {
            case MainInterface.TRKEY_GLB:
                // TR ip(15) port(5), ASSET ip(15) port(5), push ip(15) port(5)
                MainInterface.SERVER_TR_IP = AxisMainManager.getSubByteToString(data, 0, 15);
                MainInterface.SERVER_TR_PORT = Integer.parseInt(AxisMainManager.getSubByteToString(data, 15, 5));
                MainInterface.SERVER_ASSET_IP = AxisMainManager.getSubByteToString(data, 20, 15);
                MainInterface.SERVER_PUSH_IP = AxisMainManager.getSubByteToString(data, 40, 15);
                m_connect.OnRecv(MainInterface.ci_CONNECT, msg.what);
                break;
            case MainInterface.TRKEY_CHKVERSION:
                // latest version(10), update flag(1)
                if ("1".equals(AxisMainManager.getSubByteToString(data, 10, 1))) {
                    Toast.makeText(this, AxisLanguage.translate("A new version is available") + " " + AxisMainManager.getSubByteToString(data, 0, 10), Toast.LENGTH_LONG).show();
                }
                m_connect.OnRecv(MainInterface.ci_CONNECT, msg.what);
                break;
            case MainInterface.TRKEY_INITCOMET:
            case MainInterface.TRKEY_REGISTERCOMET:
            case MainInterface.TRKEY_CHECKCOMET:
                trigger(getViewKey(2), "dec_onComet", new String(data, 0, size).trim());
                break;
            case MainInterface.TRKEY_CHKMATRIXSAVE:
                pushData(CommRgstKey.CARDMATRIX_SAVE, new String(data, 0, size).trim());
                trigger(getViewKey(2), "dec_onEasyCash", new String(data, 0, size).trim());
                break;
            default:
                dispatchToForms(msg);
                break;
        }
    }

    private void onLoginSuccess() {
        m_bLogin = true;
        // the account a password login used is the one the fingerprint logs in with later
        if ("1".equals(m_strLoginType) && m_external.canUseFingerprint()) {
            setStringSaveData(SaveKey.SAVE_KEY_SAVE_FINGERPRINT_ACNT, m_strLoginId);
            setStringSaveData(SaveKey.SAVE_KEY_SAVE_FINGERPRINT_PSWD, m_strLoginPassword);
        }
        pushData(CommRgstKey.LOGIN_SUCCESS, "1");
        closePopup(-1);
        restartAutoLogoutTimer();

        // push for this member
        startPushService();
        m_external.initUserPush();
        connect(MainInterface.mi_ANYTIME_PUSH, MainInterface.SERVER_PUSH_IP, MainInterface.SERVER_PUSH_PORT);

        // ROOT reloaded (BOTTOM with it, now offering Logout); then what asked for the login opens
        m_screen.OnRecv(1, MainInterface.ROOT_FORM_INDEX);
        String requested = popData(CommRgstKey.LOGIN_REQUESTED);
        if ("0".equals(requested)) {
            changeMenu(Integer.parseInt(popData(CommRgstKey.LOGIN_REQUESTED_MENU)));
        } else if ("1".equals(requested)) {
            openScreen(Integer.parseInt(popData(CommRgstKey.LOGIN_REQUESTED_SCREEN)));
        } else {
            changeMenu(m_screen.getCurrentFormIndex());
        }
    }

    /**
     * The push service with the push server and the member (AnyTimeService holds the channel the
     * push server sends its notices on).
     */
    private void startPushService() {
        Intent service = new Intent(this, AnyTimeService.class);
        service.putExtra(AxisAnyTimeDefine.jsonIp, MainInterface.SERVER_PUSH_IP);
        service.putExtra(AxisAnyTimeDefine.jsonPort, MainInterface.SERVER_PUSH_PORT);
        service.putExtra(AxisAnyTimeDefine.jsonUserID, axLogin.sharedService().lu_getmemberid());
        startService(service);
    }

    // the server closed the connection: the sequence starts again (on the other GLB server)
    private void onNetworkDown() {
        m_bConnected = false;
        pushData(CommRgstKey.NETWORK_RECONNECT, "1");
        reconnectNetwork();
    }

    private void reconnectNetwork() {
        m_bLogin = false;
        m_connect.OnRecv(MainInterface.ci_RECONNECT, 0);
    }

    /**
     * Called by the JSON TR manager when the server says the session is gone (another login, or
     * maintenance): the message is shown and the app logs out.
     */
    public void dispatchCheckSession(byte[] json) {
        String message = "";
        try {
            JSONObject data = new JSONObject(new String(json, "UTF-8")).getJSONObject("data");
            message = data.optString("mvResult_3", data.optString("mvResult_2"));
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        createAlertDialog(message, 1, AxisLanguage.translate("OK"), null);
        axLogin.sharedService().clear();
        reconnect(RECONNECT_TYPE.LOGOUT);
    }
    //
    //endregion Connection
    //===========================================

    //===========================================
    //region Screens and menus
    //
    @Override
    public void openScreen(int mode) {
        m_screen.OnRecv(6, mode);
    }

    @Override
    public void closeScreen() {
        m_screen.OnRecv(7, 0);
    }

    @Override
    public void changeMenu(int _index) {
        m_screen.OnRecv(2, _index);
    }

    @Override
    public void backPressed() {
        if (m_popupKeys.size() > 0) {
            closePopup(m_popupKeys.get(m_popupKeys.size() - 1));
            return;
        }
        // the open all menus close first: they cover the screen and hide ROOT's Menu button
        if (m_rootInterface != null && m_rootInterface.m_Listener instanceof AxRootView
                && ((AxRootView) m_rootInterface.m_Listener).isAllMenusOpen()) {
            closeAllMenu();
            return;
        }
        m_screen.OnRecv(3, 0);
    }

    @Override
    public int getViewKey(int screenKey) {
        return (Integer) m_screen.OnRecv(4, screenKey);
    }

    @Override
    public void initBottomView() {
        m_screen.OnRecv(5, 0);
    }

    @Override
    public void closeAllMenu() {
        trigger(getViewKey(1), "closeAllMenus", "");
    }

    @Override
    public AxisFormInterface getRootInterface() {
        return m_rootInterface;
    }

    @Override
    public void setRootInterface(AxisFormInterface _intf1) {
        m_rootInterface = _intf1;
        attachAllMenus();
    }

    /**
     * The all-menus side of the ROOT form: the ALLMENU form in its box boxAllMenus, which slides in
     * with AxRootView's panel; a reloaded ROOT form gets the same ALLMENU view moved into it.
     */
    private void attachAllMenus() {
        AxisForm box = (AxisForm) m_rootInterface.m_FormInterface.getObject("boxAllMenus");
        if (box == null) {
            return;
        }
        ViewGroup parent = (ViewGroup) box.getView().getParent();
        axView allMenus = axView.getView(m_nAllMenusKey);
        if (allMenus == null) {
            m_nAllMenusKey = createView(box.getRect(false), parent);
            attachForm(m_nAllMenusKey, "ALLMENU");
        } else {
            if (allMenus.getView().getParent() != null) {
                ((ViewGroup) allMenus.getView().getParent()).removeView(allMenus.getView());
            }
            parent.addView(allMenus.getView());
        }
    }

    @Override
    public String getFormName(int formIndex) {
        switch (formIndex) {
            case MainInterface.INTRO_FORM_INDEX:
                return "INTRO";
            case MainInterface.ROOT_FORM_INDEX:
                return "ROOT";
            case MainInterface.LOGIN_FORM_INDEX:
                return "LOGIN";
            case MainInterface.BOTTOM_FORM_INDEX:
                return "BOTTOM";
            default:
                MenuInfo menu = m_menuList.get(String.format("%04d", formIndex));
                return menu == null ? null : menu.formName;
        }
    }

    @Override
    public String getMenuEntryData(int _formID) {
        MenuInfo menu = m_menuList.get(String.format("%04d", _formID));
        return menu == null ? "" : menu.entryData;
    }

    @Override
    public String getMenuName(int formNo, boolean isEscapeParent) {
        MenuInfo menu = m_menuList.get(String.format("%04d", formNo));
        if (menu == null) {
            return "";
        }
        // the parent part of a name is what comes before its last '>'
        if (isEscapeParent && menu.name.contains(">")) {
            return menu.name.substring(menu.name.lastIndexOf('>') + 1).trim();
        }
        return menu.name;
    }

    /**
     * A menu with authority above 0 needs a login.
     */
    @Override
    public boolean isLoginNecessary(int formIndex) {
        MenuInfo menu = m_menuList.get(String.format("%04d", formIndex));
        return menu != null && menu.authority > 0 && !m_bLogin;
    }

    @Override
    public ArrayList<MenuParser.MenuCategory> getMenus() {
        return m_menuCategories;
    }

    @Override
    public ArrayList<MenuInfo> getMenusByKeyWords(int kw) {
        return m_menuParser.getMenuListByKeyword(kw);
    }

    @Override
    public int getKeyWordsID(String s) {
        return m_menuParser.getKeywordID(s);
    }

    @Override
    public CodeList getCodeList() {
        return m_codeList;
    }

    @Override
    public CodeHistoryList getCodeHistoryList() {
        return m_codeHistoryList;
    }
    //
    //endregion Screens and menus
    //===========================================

    //===========================================
    //region Data
    //
    /**
     * The values forms pass to each other (form:push / form:pop).
     */
    @Override
    public void pushData(String _tagID, String _data) {
        m_rootView.push(_tagID, _data);
    }

    @Override
    public String popData(String _tagID) {
        return m_rootView.pop(_tagID);
    }

    @Override
    public void setStringSaveData(String _key, String _value) {
        axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).setValue(SaveKey.FILE_NAME_SAVE_KEY, "", _key, _value);
    }

    @Override
    public String getStringLoadData(String _key, String _defautValue) {
        String value = axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).getValue(SaveKey.FILE_NAME_SAVE_KEY, "", _key);
        return value == null ? _defautValue : value;
    }

    @Override
    public int getAuthenticate() {
        return m_nAuthenticate;
    }

    @Override
    public void setAuthenticate(int _value) {
        m_nAuthenticate = _value;
    }
    //
    //endregion Data
    //===========================================

    //===========================================
    //region Dialogs
    //
    @Override
    public void showProgressDialog() {
        if (m_progressDialog == null) {
            m_progressDialog = new AlertDialog.Builder(this).setMessage(AxisLanguage.translate("Loading...")).setCancelable(false).create();
        }
        m_progressDialog.show();
    }

    @Override
    public void hideProgressDialog() {
        if (m_progressDialog != null) {
            m_progressDialog.dismiss();
        }
    }

    @Override
    public void showDialog(String dialogMsg, String fCodeStr, String acceptTxt, String cancelTxt, String shortCodeHeader, String shortCodeBody, String formKey) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(AxisLanguage.translate(dialogMsg));
        builder.setPositiveButton(AxisLanguage.translate(acceptTxt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callBackButtonDialog(false, fCodeStr, formKey, "1");
            }
        });
        if (cancelTxt != null && cancelTxt.length() > 0) {
            builder.setNegativeButton(AxisLanguage.translate(cancelTxt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callBackButtonDialog(false, fCodeStr, formKey, "0");
                }
            });
        }
        builder.show();
    }

    @Override
    public void showCustomDialog(String title, String message, String leftText, String leftFormCode, String rightText, String rightFormCode, String actionUrl) {
        new CustomDialog(this, title, message, leftText, leftFormCode, rightText, rightFormCode, actionUrl).show();
    }

    /**
     * The text is the second argument; the third is the vertical position as a fraction of the
     * screen and the fourth the duration in seconds.
     */
    @Override
    public void showCustomToast(String message, String formCode, String positionRatio, String durationSec) {
        int duration = Toast.LENGTH_SHORT;
        if (durationSec != null && durationSec.length() > 0 && Float.parseFloat(durationSec) > 2) {
            duration = Toast.LENGTH_LONG;
        }
        Toast toast = Toast.makeText(this, formCode, duration);
        if (positionRatio != null && positionRatio.length() > 0) {
            toast.setGravity(Gravity.TOP, 0, (int) (getResources().getDisplayMetrics().heightPixels * Float.parseFloat(positionRatio)));
        }
        toast.show();
    }

    @Override
    public void createAlertDialog(String title, int type, String fCode, String _LinkCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setPositiveButton(fCode, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // a link opens that menu
                if (_LinkCode != null && _LinkCode.length() > 0) {
                    changeMenu(Integer.parseInt(_LinkCode));
                }
            }
        });
        builder.show();
    }

    @Override
    public void showActionSheet(String title, String fCode, String menuCode) {
        new ActionSheetDialog(this, title, fCode, menuCode).show();
    }

    @Override
    public void onClickActionSheetItem(String strLink) {
        trigger(getViewKey(2), "onClickActionSheetItem", strLink);
    }

    /**
     * A dialog's button goes back to the form as alertID("1") for OK or alertID("0") for cancel:
     * to the current main form, or to the form named formID.
     */
    @Override
    public void callBackButtonDialog(Boolean value, String fCode, String action, String interactiveID) {
        if ((value == null || !value) && fCode != null && fCode.length() > 0 && m_rootView != null) {
            m_rootView.triggerAndRun(3, fCode, action, interactiveID, null);
        } else {
            trigger(getViewKey(2), action, interactiveID);
        }
    }

    @Override
    public void errorCheck(Message msg) {
        String text = msg.obj == null ? "" : msg.obj.toString().trim();
        if (text.length() < 1) {
            return;
        }
        if (msg.arg1 == 1) {
            createAlertDialog(text, 1, AxisLanguage.translate("OK"), null);
        } else {
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void deriShowMatchPopup(int _formID, String _idOrder) {
        AxisPushPopupMatchingOrderView popup = new AxisPushPopupMatchingOrderView(this);
        popup.setData(_formID, _idOrder);
        popup.show();
    }

    /**
     * Push results: 1 init done, 3 a message (JSON with title and PushData), 4 other replies.
     */
    @Override
    public void onAnyTime(Message msg) {
        if (msg.what != 3 || msg.obj == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject((String) msg.obj);
            AxisPushPopupView popup = new AxisPushPopupView(this);
            popup.setData(json.optString(AxisAnyTimeDefine.jsonTitle), json.optString(AxisAnyTimeDefine.jsonPushData));
            popup.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAnyTimeSend(int msgid, String tcp, String dat) {
        try {
            JSONObject json = new JSONObject();
            json.put("ip", tcp);
            json.put("port", MainInterface.SERVER_PUSH_PORT);
            json.put("registrationInGubn", "R");
            json.put("userID", axLogin.sharedService().lu_getmemberid());
            json.put("receive", dat);
            // the push server registers this device (registrationID) for the member
            json.put("registrationInit", "N");
            json.put("registrationID", getDeviceIdOTP());
            m_external.onAnyTimeSend(msgid, json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sendTag(String tagID, String data) {
        OneSignal.sendTag(tagID, data);
    }
    //
    //endregion Dialogs
    //===========================================

    //===========================================
    //region Timers
    //
    @Override
    public void createAutoLogoutTimer() {
        // one task for the app's life: a reloaded ROOT form keeps it, so a restart moves the posted one
        if (m_autoLogoutTask != null) {
            return;
        }
        m_autoLogoutTask = new Runnable() {
            @Override
            public void run() {
                if (m_bLogin) {
                    axLogin.sharedService().clear();
                    reconnect(RECONNECT_TYPE.LOGOUT);
                }
            }
        };
    }

    @Override
    public void restartAutoLogoutTimer() {
        if (m_autoLogoutTask == null) {
            return;
        }
        m_handler.removeCallbacks(m_autoLogoutTask);
        m_handler.postDelayed(m_autoLogoutTask, AUTO_LOGOUT_TIME);
    }

    @Override
    public void closeAutoLogoutTimer() {
        if (m_autoLogoutTask != null) {
            m_handler.removeCallbacks(m_autoLogoutTask);
        }
    }

    /**
     * While it runs, the current main form is told every minute (dec_onTimer).
     */
    @Override
    public void startTimer() {
        stopTimer();
        m_sessionTask = new Runnable() {
            @Override
            public void run() {
                trigger(getViewKey(2), "dec_onTimer", "");
                m_handler.postDelayed(this, SESSION_TIMER_TIME);
            }
        };
        m_handler.postDelayed(m_sessionTask, SESSION_TIMER_TIME);
    }

    @Override
    public void stopTimer() {
        if (m_sessionTask != null) {
            m_handler.removeCallbacks(m_sessionTask);
            m_sessionTask = null;
        }
    }

    @Override
    public void cancelTimers() {
        stopTimer();
        closeAutoLogoutTimer();
    }
    //
    //endregion Timers
    //===========================================

    //===========================================
    //region Device
    //
    @Override
    public MainActivity getMainActivity() {
        return this;
    }

    @Override
    public void clearFocus() {
        View focus = getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
            focus.clearFocus();
        }
    }

    @Override
    public int getStatusBarHeight() {
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 7 (mi_DEVICE_ID) is the device id.
     */
    @Override
    public String getDeviceInfo(int deviceInfo) {
        if (deviceInfo == MainInterface.mi_DEVICE_ID) {
            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        }
        return "";
    }

    @Override
    public String getMacAddress() {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    @Override
    public String getCurrAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Override
    public String getDisplayServerName() {
        return MainInterface.SERVER_TR_IP;
    }

    @Override
    public void changeServer(String _ip) {
        MainInterface.SERVER_TR_IP = _ip;
        MainInterface.IS_SKIP_CONNECT_STEP_3 = "0";
        reconnect(RECONNECT_TYPE.LOGOUT);
    }

    @Override
    public String getMemberName() {
        return axLogin.sharedService().m_memberName;
    }

    @Override
    public String getSubAccount() {
        return axLogin.sharedService().m_zClntNo;
    }

    @Override
    public void copyClipboard(String _data) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", _data));
    }

    @Override
    public void shareLink(String _data) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, _data);
        startActivity(Intent.createChooser(intent, null));
    }

    @Override
    public void callPhone(String phoneNumber) {
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    @Override
    public void makeCall(String phoneNumber) {
        try {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
        } catch (SecurityException | ActivityNotFoundException e) {
            callPhone(phoneNumber);
        }
    }

    /**
     * Days from startData to endDate, both yyyyMMdd.
     */
    @Override
    public int dateDiff(String startData, String endDate) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        try {
            long diff = format.parse(endDate).getTime() - format.parse(startData).getTime();
            return (int) (diff / (24L * 60 * 60 * 1000));
        } catch (ParseException e) {
            return 0;
        }
    }

    @Override
    public String getStandardDateWithTimestamp(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return format.format(new Date(timestamp));
    }

    @Override
    public String getCurrentTimeDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return format.format(new Date());
    }
    //
    //endregion Device
    //===========================================

    //===========================================
    //region Media
    //
    @Override
    public void extendChart(String CmdChart) {
        Intent intent = new Intent(this, ExtendChartActivity.class);
        intent.putExtra(ExtendChartActivity.EXTEND_CHAR_CODE, CmdChart);
        startActivity(intent);
    }

    @Override
    public void getPlaylist(String _url, String formID, int orderItem) {
        Intent intent = new Intent(this, NewYoutubeActivity.class);
        intent.putExtra(NewYoutubeActivity.NEW_YOUTUBE_LINK, _url);
        startActivity(intent);
    }

    /**
     * The player a form minimized (AxYoutubeView.lu_minimize hands it over) in the mini player at
     * the right, over the screens and above BOTTOM (form y 670 to 720).
     */
    @Override
    public void playMiniYoutube() {
        if (g_youtubePlayerView != null) {
            if (g_youtubePlayerView.getParent() != g_youtubeView) {
                if (g_youtubePlayerView.getParent() != null) {
                    ((ViewGroup) g_youtubePlayerView.getParent()).removeView(g_youtubePlayerView);
                }
                Rect rect = AxisLayout.sharedLayout().convertToRect(new Rect(0, 0, 180, 101));
                g_youtubeView.addView(g_youtubePlayerView, new FrameLayout.LayoutParams(rect.width(), rect.height()));
            }
            int bottomTop = MainInterface.LAYOUT_MAIN_HEIGHT - MainInterface.LAYOUT_BOTTOM_HEIGHT;
            Rect place = AxisLayout.sharedLayout().convertToRect(new Rect(MainInterface.LAYOUT_MAIN_WIDTH - 180, bottomTop - 101,
                    MainInterface.LAYOUT_MAIN_WIDTH, bottomTop));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(place.width(), place.height());
            params.leftMargin = place.left;
            params.topMargin = place.top;
            g_youtubeView.setLayoutParams(params);
            g_youtubeView.setVisibility(View.VISIBLE);
            g_youtubeView.bringToFront();
        }
    }

    @Override
    public void floatBtnInit(boolean floatActivate, Integer bgCol, Boolean fuction) {
    }
    //
    //endregion Media
    //===========================================

    //===========================================
    //region Fingerprint
    //
    @Override
    public boolean enableToFingerprintLogin() {
        return m_external.canUseFingerprint() && getStringLoadData(SaveKey.SAVE_KEY_SAVE_FINGERPRINT_ACNT, "").length() > 0;
    }

    @Override
    public void checkFingerprint() {
        m_external.startFingerprintChecking();
    }

    @Override
    public void cancelFingerprint() {
        m_external.cancelFingerprintChecking();
    }

    /**
     * The fingerprint matched: log in with the account saved for fingerprint login.
     */
    @Override
    public void onFingerprintSucess() {
        String id = getStringLoadData(SaveKey.SAVE_KEY_SAVE_FINGERPRINT_ACNT, "");
        String pw = getStringLoadData(SaveKey.SAVE_KEY_SAVE_FINGERPRINT_PSWD, "");
        requestLogin("2", id, pw);
    }
    //
    //endregion Fingerprint
    //===========================================

    //===========================================
    //region Forms
    //
    /**
     * A form container in parent (the activity's content for null) filling it; 2, 3 and 4 are
     * the main, screen and bottom views of the ROOT form.
     */
    @Override
    public int createViewKey(int screenindex, ViewGroup parent) {
        Rect rect;
        if (parent == null) {
            // the root holds the all-menus side (left) and the main screen (right)
            parent = m_layoutContent;
            rect = AxisLayout.sharedLayout().convertToRect(new Rect(0, 0, MainInterface.LAYOUT_ROOT_WIDTH, MainInterface.LAYOUT_MAIN_HEIGHT));
        } else {
            ViewGroup.LayoutParams lp = parent.getLayoutParams();
            rect = new Rect(0, 0, lp.width, lp.height);
            // a reloaded ROOT form (login, logout, reconnect) makes new containers: the screens keep
            // their view (Screen holds the first key) and move into the new container
            axView kept = screenindex > 1 ? axView.getView(getViewKey(screenindex)) : null;
            if (kept != null) {
                if (kept.getView().getParent() != null) {
                    ((ViewGroup) kept.getView().getParent()).removeView(kept.getView());
                }
                parent.addView(kept.getView());
                return kept.getKey();
            }
        }
        int key = createView(rect, parent);
        switch (screenindex) {
            case 1:
                m_rootView = axView.getView(key);
                break;
            case 2:
                m_screen.setMainViewKey(key);
                break;
            case 3:
                m_screen.setScreenViewKey(key);
                break;
            case 4:
                m_screen.setBottomViewKey(key);
                break;
        }
        return key;
    }

    @Override
    public int createView(Rect r, ViewGroup parent) {
        return new axView(this, r, parent, null).getKey();
    }

    @Override
    public boolean attachForm(int controlIndex, String mapName) {
        axView view = axView.getView(controlIndex);
        return view != null && mapName != null && view.loadForm(mapName);
    }

    @Override
    public void closeView(int index) {
        axView view = axView.getView(index);
        if (view != null) {
            view.close();
        }
    }

    /**
     * Opens the form over the screens (the whole screen for a null rect) and returns its view key,
     * or -1 when there is no such form.
     */
    @Override
    public int createPopup(String KeyCode, Rect r) {
        if (r == null) {
            r = AxisLayout.sharedLayout().convertToRect(new Rect(0, 0, MainInterface.LAYOUT_MAIN_WIDTH, MainInterface.LAYOUT_MAIN_HEIGHT));
        }
        int key = createView(r, m_layoutPopup);
        if (!attachForm(key, KeyCode)) {
            closeView(key);
            return -1;
        }
        m_popupKeys.add(key);
        return key;
    }

    /**
     * -1 closes every popup.
     */
    @Override
    public void closePopup(int item) {
        for (int i = m_popupKeys.size() - 1; i >= 0; i--) {
            int key = m_popupKeys.get(i);
            if (item == -1 || item == key) {
                m_popupKeys.remove(i);
                closeView(key);
            }
        }
    }

    @Override
    public void refreshOnRestart() {
        if (m_rootView != null) {
            m_rootView.loadForm(m_rootView.getFormName());
        }
    }

    /**
     * Runs jobCode("trPageNo") in the form at cmdKey: its controller's method and its script's
     * function of that name.
     */
    @Override
    public void trigger(int cmdKey, String jobCode, String trPageNo) {
        axView view = axView.getView(cmdKey);
        if (view == null || jobCode == null) {
            return;
        }
        String arg = trPageNo == null ? "" : trPageNo;
        view.formInterface.runMethod(jobCode, arg);
        view.runScript("if " + jobCode + " then " + jobCode + "([==[" + arg + "]==]) end");
    }

    /**
     * Runs jobCode("triggerkey") in every form named by the menu number cmdkey.
     */
    @Override
    public void triggerByKey(int cmdkey, String triggerkey, String jobCode) {
        if (m_rootView != null) {
            m_rootView.triggerAndRun(3, getFormName(cmdkey), jobCode, triggerkey, null);
        }
    }

    private void dispatchToForms(Message msg) {
        if (msg.what == piAxisAgent.OnAgentEventListener.whatTRX) {
            axView.dispatchTR((byte[]) msg.obj, msg.arg1, msg.arg2);
        } else if (msg.what == piAxisAgent.OnAgentEventListener.whatRTS) {
            AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
            axView.dispatchPush((String) args.m_obj[0], (ArrayList<AxisPush>) args.m_obj[1], (AxisPush) args.m_obj[2]);
        }
    }

    @Override
    public void onMMManagerRollBottom(String result) {
        trigger(getViewKey(2), "dec_onRollBottom", result);
    }

    /**
     * "button@row" of a packet list item goes to the main form.
     */
    @Override
    public void onClickPacketItem(String _formIndex) {
        trigger(getViewKey(2), "dec_onClickPacketItem", _formIndex);
    }
    //
    //endregion Forms
    //===========================================

    //===========================================
    //region Services
    //
    @Override
    public void openPDFViewer(String url) {
        Intent intent = new Intent(this, PDFViewActivity.class);
        intent.putExtra(PDFViewActivity.URL_PATH_PDF, url);
        startActivity(intent);
    }

    /**
     * Identity verification: its result goes to the script function callbackKey of the main form
     * (the card's data as JSON, or the error). The system properties elvafen.ekyc.domain (e.g.
     * http://127.0.0.1:PORT for the server stand-in in stubs/ekyc-server), elvafen.ekyc.appId and
     * elvafen.ekyc.appSecret set the eKYC server; elvafen.ekyc.zoomLicenseKey, zoomPublicKey,
     * zoomServerBaseURL, zoomKeyURL and zoomClient the FaceTec liveness step's; elvafen.ekyc.uiConfig
     * the flow's steps and look (default {"allowEditOcr":true}).
     */
    @Override
    public void openEKYC(String callbackKey) {
        String domain = System.getProperty("elvafen.ekyc.domain", "");
        TrueID.configure(this, new ConfigInfo(domain, "", domain, "", System.getProperty("elvafen.ekyc.appId", ""),
                System.getProperty("elvafen.ekyc.appSecret", ""), System.getProperty("elvafen.ekyc.zoomLicenseKey", ""),
                System.getProperty("elvafen.ekyc.zoomPublicKey", ""), System.getProperty("elvafen.ekyc.zoomServerBaseURL", ""),
                System.getProperty("elvafen.ekyc.zoomKeyURL", ""), System.getProperty("elvafen.ekyc.zoomClient", "")),
                System.getProperty("elvafen.ekyc.uiConfig", "{\"allowEditOcr\":true}"));
        TrueID.start(this, new TrueIDListener() {
            @Override
            public void completion(VerificationResult cardInfo) {
                trigger(getViewKey(2), callbackKey, cardInfo.toJson().toString());
            }
        });
    }

    /**
     * Joins the call room token names; the form in the main view that asked hears each state
     * (dec_onMilatroState("CONNECTED" / "DISCONNECTED")) and the remote video is shown over the
     * screens while the call lasts.
     */
    @Override
    public void connectMilatro(String token) {
        disconnectMilatro();
        m_nMilatroFormKey = getViewKey(2);
        m_milatroClient = new MilatroClient(this);
        m_milatroTrack = m_milatroClient.connect(token, new MilatroVideoTrack.Listener() {
            @Override
            public void onMediaStateChange(MilatroVideoTrack.MediaState state) {
                setMilatroState(state);
            }

            @Override
            public void onMediaAvailable() {
                showMilatroVideo();
            }
        });
    }

    private void setMilatroState(MilatroVideoTrack.MediaState state) {
        m_milatroState = state;
        trigger(m_nMilatroFormKey, "dec_onMilatroState", state.name());
    }

    // the remote track in a renderer over the upper part of the screens
    private void showMilatroVideo() {
        if (m_milatroTrack == null || m_milatroTrack.mediaStream == null || m_milatroTrack.mediaStream.videoTracks.isEmpty()) {
            return;
        }
        m_milatroView = new SurfaceViewRenderer(this);
        Rect rect = AxisLayout.sharedLayout().convertToRect(new Rect(0, 0, MainInterface.LAYOUT_MAIN_WIDTH, 360));
        m_layoutContent.addView(m_milatroView, new FrameLayout.LayoutParams(rect.width(), rect.height(), Gravity.TOP));
        WebRtcFactory.getInstance(this).renderToSurfaceView(m_milatroTrack.mediaStream.videoTracks.get(0), m_milatroView, true, MilatroVideo.ScalingType.SCALE_ASPECT_FIT);
    }

    @Override
    public void disconnectMilatro() {
        if (m_milatroView != null) {
            m_milatroView.release();
            m_layoutContent.removeView(m_milatroView);
            m_milatroView = null;
        }
        if (m_milatroClient != null) {
            m_milatroClient.disconnect();
            m_milatroClient = null;
            m_milatroTrack = null;
            setMilatroState(MilatroVideoTrack.MediaState.DISCONNECTED);
        }
    }

    /**
     * "CONNECTED" or "DISCONNECTED".
     */
    @Override
    public String checkConnectMilatro() {
        return m_milatroState.name();
    }

    /**
     * The OTP authentication of the FIDO user (lu_authFingerPrintOTP): with the authenticator the user registered,
     * the fingerprint or the PIN; the outcome comes to dec_onUAFResponse.
     */
    @Override
    public void testFingerPrint(String value) {
        returnUAFRequest_Auth(getUAFRequest_Auth(""));
    }

    // the texts the FIDO client's fingerprint dialog shows
    private HashMap<String, String> getFingerprintMessages() {
        HashMap<String, String> messages = new HashMap<String, String>();
        messages.put(FingerPrintMessage.KEY_MIRAE_HELP_TXT_TAP_FINGERPRINT, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_HELP_TXT_TAP_FINGERPRINT));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ERROR_TIMEOUT, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ERROR_TIMEOUT));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ERROR_NO_SPACE, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ERROR_NO_SPACE));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ERROR_LOCKOUT, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ERROR_LOCKOUT));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ERROR_HW_UNAVAILABLE, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ERROR_HW_UNAVAILABLE));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ERROR_UNABLE_TO_PROCESS, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ERROR_UNABLE_TO_PROCESS));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ERROR_CANCELED, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ERROR_CANCELED));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ACQUIRED_TOO_SLOW, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ACQUIRED_TOO_SLOW));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ACQUIRED_TOO_FAST, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ACQUIRED_TOO_FAST));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ACQUIRED_PARTIAL, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ACQUIRED_PARTIAL));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ACQUIRED_INSUFFICIENT, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ACQUIRED_INSUFFICIENT));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_ACQUIRED_IMAGER_DIRTY, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_ACQUIRED_IMAGER_DIRTY));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_STATUS_AUTHENTIFICATION_FAILED, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_STATUS_AUTHENTIFICATION_FAILED));
        messages.put(FingerPrintMessage.KEY_MIRAE_FG_STATUS_SUCCESS, AxisLanguage.translate(FingerPrintMessage.VALUE_MIRAE_FG_STATUS_SUCCESS));
        return messages;
    }

    // the FIDO user: the one registered last, else the logged-in member
    private String getUAFUser() {
        return m_strUAFUser.length() > 0 ? m_strUAFUser : axLogin.sharedService().lu_getmemberid();
    }

    /**
     * One exchange with the FIDO/bio-OTP RP server (elvafen.rp.url, e.g. http://127.0.0.1:PORT): the JSON body is
     * posted to the url, on a worker thread, and its reply returned; "" when the RP is not configured or not reached.
     */
    private String exchangeRP(final String url, final String body) {
        if (rpBase().isEmpty() || body == null) {
            return "";
        }
        java.util.concurrent.FutureTask<String> task = new java.util.concurrent.FutureTask<String>(new java.util.concurrent.Callable<String>() {
            @Override
            public String call() throws Exception {
                java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(30000);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try {
                    connection.getOutputStream().write(body.getBytes("UTF-8"));
                    java.io.InputStream in = connection.getInputStream();
                    java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                    in.close();
                    return out.toString("UTF-8");
                } finally {
                    connection.disconnect();
                }
            }
        });
        new Thread(task).start();
        try {
            return task.get(60, java.util.concurrent.TimeUnit.SECONDS);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private String rpBase() {
        return System.getProperty("elvafen.rp.url", "");
    }

    // an outcome the RP or the FIDO client ended with (statusCode 1200 a success), for dec_onUAFResponse
    private static String getUAFOutcome(int statusCode, String description) {
        JSONObject failure = new JSONObject();
        try {
            failure.put("statusCode", statusCode);
            failure.put("description", description);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return failure.toString();
    }

    private void onUAFResponse(String response) {
        trigger(getViewKey(2), "dec_onUAFResponse", response);
    }

    /**
     * The FIDO registration request of userId with the issue code (asked of the RP when empty) goes to the RP;
     * returns the RP's reply, the UAF request for returnUAFRequest_Reg.
     */
    @Override
    public String getUAFRequest_Reg(String userId, String issueCode) {
        m_strUAFUser = userId;
        m_strUAFOp = "Reg";
        try {
            if (issueCode == null || issueCode.isEmpty()) {
                String reply = exchangeRP(EndPoints.getBiotpIssueCode(rpBase()), BIOTP.getIssueCodeMsg(userId));
                issueCode = reply.isEmpty() ? "" : RespIssueCode.fromJSON(reply).getIssueCode();
            }
            return exchangeRP(EndPoints.getBiotpUAFRequest(rpBase()), BIOTP.getUAFRequest_Reg(this, userId, issueCode));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hands the RP's UAF request to the FIDO client; its answer comes back in onActivityResult (176 registration,
     * 177 authentication, 178 deregistration). A request the RP or the client refuses goes to dec_onUAFResponse.
     */
    @Override
    public void returnUAFRequest_Reg(String finalChallenge) {
        int result;
        try {
            result = BIOTP.returnUAFRequest_Reg(this, finalChallenge, false, getFingerprintMessages());
        } catch (Exception e) {
            e.printStackTrace();
            result = RPResult.ERROR_INVAILD_PARAMETER;
        }
        onUAFRequestResult(result);
    }

    private void onUAFRequestResult(int result) {
        if (result != RPResult.SUCCESS) {
            RPResult detail = RPClientHelper.getInstance().getRPResult();
            onUAFResponse(getUAFOutcome(result, detail == null ? "" : String.valueOf(detail.getDescription())));
        }
    }

    /**
     * The authentication request of the user userId (the FIDO user when empty) goes to the RP; returns its reply.
     */
    @Override
    public String getUAFRequest_Auth(String userId) {
        if (userId != null && userId.length() > 0) {
            m_strUAFUser = userId;
        }
        m_strUAFOp = "Auth";
        try {
            return exchangeRP(EndPoints.getBiotpUAFRequest(rpBase()), BIOTP.getUAFRequest_Auth(this, getUAFUser(), null));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void returnUAFRequest_Auth(String finalChallenge) {
        int result;
        try {
            result = BIOTP.returnUAFRequest_Auth(this, finalChallenge, false, getFingerprintMessages());
        } catch (Exception e) {
            e.printStackTrace();
            result = RPResult.ERROR_INVAILD_PARAMETER;
        }
        onUAFRequestResult(result);
    }

    /**
     * The deregistration request of the user userId (the FIDO user when empty) goes to the RP; returns its reply.
     */
    @Override
    public String getUAFRequest_Dereg(String userId) {
        if (userId != null && userId.length() > 0) {
            m_strUAFUser = userId;
        }
        m_strUAFOp = "Dereg";
        try {
            return exchangeRP(EndPoints.getBiotpUAFRequest(rpBase()), BIOTP.getUAFRequest_Dereg(this, getUAFUser()));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void returnUAFRequest_Dereg(String finalChallenge) {
        int result;
        m_strUAFDeregRequest = finalChallenge;
        try {
            result = BIOTP.returnUAFRequest_Dereg(this, finalChallenge);
        } catch (Exception e) {
            e.printStackTrace();
            result = RPResult.ERROR_INVAILD_PARAMETER;
        }
        onUAFRequestResult(result);
    }

    /**
     * The FIDO client's answer goes to the main form (dec_onUAFResponse): after a registration or authentication
     * the RP's reply to the client's response (for displayByteArrayOTP), after a deregistration (the OTP data of the
     * authenticators it named then deleted too) statusCode 1200; else the failure with the client's error code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode < 176 || requestCode > 178) {
            return;
        }
        String response;
        if (resultCode != RESULT_OK) {
            short errorCode = data == null ? 0 : data.getShortExtra("errorCode", (short) 0);
            response = getUAFOutcome(errorCode, "FIDO client result " + resultCode);
        } else if (requestCode == 178) {
            OTPDBHelper.getInstance(this).deleteOtpDB(m_strUAFDeregRequest);
            response = getUAFOutcome(1200, "deregistered");
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String reply;
                    try {
                        if (requestCode == 176) {
                            reply = exchangeRP(EndPoints.getBiotpRegResponse(rpBase()), BIOTP.sendUAFResponse_Reg(MainActivity.this, getUAFUser(), data));
                        } else {
                            reply = exchangeRP(EndPoints.getBiotpAuthResponse(rpBase()), BIOTP.sendUAFResponse_Auth(MainActivity.this, getUAFUser(), data));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        RPResult detail = RPClientHelper.getInstance().getRPResult();
                        reply = getUAFOutcome(detail == null ? RPResult.ERROR_STATUSCODE : detail.getErrorCode(), String.valueOf(e.getMessage()));
                    }
                    final String outcome = reply;
                    m_handler.post(new Runnable() {
                        @Override
                        public void run() {
                            onUAFResponse(outcome);
                        }
                    });
                }
            }).start();
            return;
        }
        onUAFResponse(response);
    }

    @Override
    public String testOTP2() {
        return "";
    }

    /**
     * Sends the OTP data (getAuthDataOTP) to the RP to be verified; returns the RP's return code ("0000" accepted).
     * With no OTP data to send (before an OTP, or a registration's OTP, which has no TID) or no return code in the
     * RP's reply, returns the failure as dec_onUAFResponse gets one (statusCode, description).
     */
    @Override
    public String verifyOTP(String otpData, String pidUAF) {
        if (otpData == null || otpData.isEmpty()) {
            return getUAFOutcome(RPResult.ERROR_INVAILD_PARAMETER, "no OTP data to verify (an authentication's OTP has it)");
        }
        String reply = exchangeRP(EndPoints.getVerifyOtpURL(rpBase()), otpData);
        try {
            String code = reply.isEmpty() ? null : RespReturnCode.fromJSON(reply).getReturnCode();
            if (code != null) {
                return code;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getUAFOutcome(RPResult.ERROR_STATUSCODE, "no return code from the RP");
    }

    @Override
    public void testOTP3(String qrcode) {
    }

    /**
     * The PIN authenticator's PIN change for the user userId (the FIDO user when empty).
     */
    @Override
    public void settingsPin(String userId) {
        MiraeFingerPrint.settingsPin(this, userId != null && userId.length() > 0 ? userId : getUAFUser());
    }

    /**
     * The OTP token kept for the current OTP key; "" before any.
     */
    @Override
    public String getTokenID() {
        String keyName = OTPAlias.getInstance().getKeyName();
        String token = keyName == null ? null : BIOTP.getToken(this, keyName);
        return token == null ? "" : token;
    }

    /**
     * This device's id as the RP server knows it, in hex.
     */
    @Override
    public String getDeviceIdOTP() {
        StringBuilder hex = new StringBuilder();
        for (byte b : DeviceID.getDeviceIdentifier(this).getDeviceId()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * The OTP data for the server (user, TID and the six digits of the OTP shown, otpStr); "" before any OTP.
     */
    @Override
    public String getAuthDataOTP(String otpStr) {
        try {
            return m_otpResult == null ? "" : BIOTP.getSendOtpData(getUAFUser(), m_otpResult, false);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The RP's reply to a registration or authentication (strData) finishes the OTP key (registration) and makes the
     * OTP; its six digits go to the main form (dec_onOTP), a failure to dec_onUAFResponse.
     */
    @Override
    public void displayByteArrayOTP(String strData) {
        try {
            OTPResult result = "Reg".equals(m_strUAFOp) ? BIOTP.serverResponse_Reg(this, strData) : BIOTP.serverResponse_Auth(this, strData);
            if (result == null) {
                onUAFResponse(getUAFOutcome(RPResult.ERROR_STATUSCODE, "no OTP"));
                return;
            }
            m_otpResult = result;
            trigger(getViewKey(2), "dec_onOTP", new String(OTP.displayByteArrayOTP(result.getOtp()), "US-ASCII"));
        } catch (Exception e) {
            e.printStackTrace();
            onUAFResponse(getUAFOutcome(RPResult.ERROR_STATUSCODE, String.valueOf(e.getMessage())));
        }
    }

    /**
     * EasyCash checks the two matrix card numbers the server asked for (reply to the main form,
     * dec_onEasyCash).
     */
    @Override
    public void authenticateMatrixEasyCash(String _customerID, String _numberA, String _numberB, String _verifyHash) {
        byte[] data = axMisc.getBytes(_customerID + "\t" + _numberA + "\t" + _numberB + "\t" + _verifyHash);
        sendPacket(MainInterface.TRNAME_CHKMATRIXSAVE, MainInterface.TRKEY_CHKMATRIXSAVE, data, data.length, 0, 0);
    }

    @Override
    public void authenticateOTPEasyCash(String _numberOTP) {
        byte[] data = axMisc.getBytes(axLogin.sharedService().lu_getmemberid() + "\t" + _numberOTP);
        sendPacket(MainInterface.TRNAME_CHKMATRIXSAVE, MainInterface.TRKEY_CHKMATRIXSAVE, data, data.length, 0, 0);
    }

    /**
     * The derivatives account's COMET state (reply to the main form, dec_onComet).
     */
    @Override
    public void deriRetriveComet() {
        byte[] data = axMisc.getBytes(DeriLogin.sharedService().lu_getmemberid());
        sendPacket(MainInterface.TRNAME_COMET, MainInterface.TRKEY_INITCOMET, data, data.length, 0, 0);
    }
    //
    //endregion Services
    //===========================================
}
