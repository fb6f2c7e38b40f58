/*
 * Gathers the app-wide settings (server hosts and ports, form indices, transaction names and keys,
 * connection and message ids) and four callback interfaces through which screens, services and
 * connections reach the main activity. The non-final static fields are shared, mutable state that
 * any class can reassign at runtime. The final int constants are compile-time constants, so they
 * can serve as switch case labels. piAxisMain ties the interfaces to MainActivity through its
 * RECONNECT_TYPE parameter and getMainActivity return type.
 */
package com.elvafen.main;

import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

import axis.custom.define.AxisFormInterface;

import com.elvafen.code.CodeHistoryList;
import com.elvafen.code.CodeList;
import com.elvafen.menu.MenuInfo;
import com.elvafen.menu.MenuParser;

import java.util.ArrayList;

/**
 * ***** Main Activity Interface *****
 * Cac constant
 * Cac interface de callback truc tiep cho phep cac doi tuong goi toi main Activity
 * Cac interface ket noi service phuc vu xu ly tin hieu push
 *
 */
public class MainInterface {
    public static final boolean DEBUG_TR = true;
    public static final boolean DEBUG_RTS = false;

    public static final String MOBILE_TYPE = "ANDROID";
    /**
     * Only the main height is final; the root width, main width and bottom height below are plain
     * statics and can be changed while the app runs.
     */
    public static final int LAYOUT_MAIN_HEIGHT = 720;
    /**
     * Unlike the folder-name constants after it, this value is not final and can be reassigned.
     */
    public static String RESOURCE_FOLDER_NAME = "com.elvafen";
    public static final String FILE_NAME_PALETTE = "PALETTE.INI";
    public static final String RESOURCE_FOLDER_TAB = "tab";
    public static final String RESOURCE_FOLDER_TR = "trlayout";
    public static final String RESOURCE_FOLDER_FORM = "form";
    public static final String RESOURCE_FOLDER_IMAGES = "images";
    public static final String RESOURCE_FOLDER_CHART = "Chart";
    public static final String RESOURCE_FOLDER_INFORSC = "infoRSC";
    public static final String RESOURCE_FOLDER_USER = "user";
    public static final String DEFAULT_LANGUAGE = "VEI";
    public static final int FORCE_TIMEOUT = 5000;

    // Index Form of screen
    public static final int TRADING_FORM_INDEX = 1500;
    /**
     * Form indices are not contiguous or ordered, but all twenty values in this group are
     * distinct, so a switch over them has no clashing labels.
     */
    public static final int INTRO_FORM_INDEX = 0;
    public static final int ROOT_FORM_INDEX = 1;
    public static final int BOTTOM_FORM_INDEX = 4;
    public static final int LOGIN_FORM_INDEX = 3;
    public static final int DERILOGIN_FORM_INDEX = 23;
    public static final int HOME_FORM_INDEX = 100;
    public static final int MAS_VIDEO_FORM_INDEX = 105;
    public static final int RECENTLYE_VIEWED_INDEX = 200;
    public static final int WATCH_LIST_INDEX = 300;

    public static final int CHANGE_PSWD_INDEX = 400;
    public static final int ALARM_INDEX = 360;                  // Alarm list
    public static final int NOTIFY_INDEX = 380;                 // Notification alart
    public static final int MM_FORM_INDEX = 371;                // MM Overview

    public static final int RESEARCH_REPORT_INDEX = 1604;
    public static final int MASCHAM_FORM_INDEX = 6004;
    public static final int MAS_NEWS_INDEX = 702;
    public static final int CURRENT_PRICE_INDEX = 1000;         // Menu Current Price
    public static final int MAKET_FORM_INDEX = 808;
    public static final int EASY_CASH_FORM_INDEX = 5500;
    public static final String PUSH_SEARCH_KEY = "PUSH_SEARCH_KEY";

    /**
     * The values skip 3, so code must compare against these names rather than assume a 1 to 4
     * range.
     */
    public static final int IDX_CEILING = 1;
    public static final int IDX_UP = 2;
    public static final int IDX_FLOOR = 4;
    public static final int IDX_DOWN = 5;

    /**
     * The host strings are non-final and meant to be set at runtime; SERVER_TR_PORT is the only
     * mutable port and starts equal to SERVER_GLB_PORT, while the GLB, asset and push ports stay
     * fixed.
     */
    public static String SERVER_GLB_IP = "";
    public static String SERVER_TR_IP = "";
    public static int SERVER_TR_PORT = 15217;
    public static String SERVER_ASSET_IP = "";
    public static String SERVER_PUSH_IP = "";
    public static final int SERVER_GLB_PORT = 15217;
    public static final int SERVER_ASSET_PORT = 15701;
    public static final int SERVER_PUSH_PORT = 15801;
    public static final String SERVER_GLB_IP_DEV7 = "glb-server.example";
    public static final String SERVER_GLB_IP_DEV9 = "203.0.113.10";
    // The system property elvafen.server.host (e.g. 127.0.0.1 for the server stand-in in stubs/server) replaces the GLB hosts.
    public static final String[] SERVER_GLB_IP_REAL = new String[] {System.getProperty("elvafen.server.host", "glb-server.example"), System.getProperty("elvafen.server.host", "glb-server.example")};
    public static final String SENDER_ID = "YOUR_FCM_SENDER_ID";
    public static int LAYOUT_ROOT_WIDTH = 720;
    public static int LAYOUT_MAIN_WIDTH = 360;
    public static int LAYOUT_BOTTOM_HEIGHT = 50;
    /**
     * These strings fit the trName argument of sendPacket, and the distinct TRKEY values below fit
     * its trKey argument.
     */
    public static final String TRNAME_TTL = "pibottls";
    public static final String TRNAME_GLB = "PIIOGLBX";
    public static final String TRNAME_GLB_NEW = "PIIOGLBZ";
    public static final String TRNAME_COMET = "PIBOCOMT";
    public static final String TRNAME_CHKVERSION = "PIBOMVER";   // Mobile Check version
    public static final String TRNAME_CHKMATRIXSAVE = "PIBOCAUD";
    public static final String TRNAME_SAVE_ERROR = "PIBOSREE";
    public static final String TRNAME_INFOR_LOGIN = "PIIOGLBY";
    public static final String TRNAME_REST = "piborest";

    static public final int TRKEY_CHK_SESSION = 48;
    public static final int TRKEY_CHECKCOMET = 104;
    static public final int TRKEY_INITCOMET = 102;
    static public final int TRKEY_REGISTERCOMET = 103;
    public static final int TRKEY_GLB = 112;
    public static final int TRKEY_CHKVERSION = 113;
    public static final int TRKEY_CHKMATRIXSAVE = 114;
    public static final int TRKEY_REST = 115;
    public static final int TRKEY_SAVE_ERROR = 116;
    public static final int TRKEY_INFOR_LOGIN = 117;
    /**
     * Held as the string "0" rather than a boolean and not final, so readers must compare it by
     * content with equals, not with ==.
     */
    public static String IS_SKIP_CONNECT_STEP_3 = "0";
    // Connection Type
    public static final int ci_CONNECT = 1;
    public static final int ci_RECONNECT = 2;
    // MessageID
    public static final int mi_LOGINGLB = 1;
    public static final int mi_LOGINAXIS = 2;
    public static final int mi_CLOSEAXIS = 3;
    public static final int mi_LOGIN = 5;
    public static final int mi_DEVICE_ID = 7;
    public static final int mi_LOGINASSET = 8;
    public static final int mi_CLOSEASSET = 9;
    public static final int mi_CHECK_VERSION = 16;
    public static final int mi_ANYTIME_PUSH = 17;
    public static final int mi_GLB_IP = 18;
    public static final int mi_COMPLETE = 19;

    /**
     * Members written without public, such as initBottomView or attachForm, are still public
     * because every interface method is implicitly public.
     */
    public interface piAxisMain
    {
        public void connect(int token, String glbip, int port );
        public void reconnect(MainActivity.RECONNECT_TYPE TYPE);
        public void close(int idType, String servip, int port);
        public void reLogin();
        public void openScreen(int mode);
        public void refreshOnRestart();
        public void trigger(int cmdKey, String jobCode, String trPageNo);
        public void triggerByKey(int cmdkey, String triggerkey, String jobCode);

        public int getViewKey(int screenKey);
        public void closeView(int index);
        public void setStringSaveData(String _key, String _value);
        public String getStringLoadData(String _key, String _defautValue);

        public int createView(Rect r, ViewGroup parent);
        public int createViewKey(int screenindex, ViewGroup parent);
        public int createPopup(String KeyCode, Rect r);
        public void closePopup(int item);
        public void openEKYC(String url);
        public void openPDFViewer(String url);
        public void playMiniYoutube();
        /**
         * The byte count travels beside the array instead of being taken from data.length, so size
         * and data must be kept consistent by the caller.
         */
        public void login(int token, byte[] data, int size);
        public void sendPacket(String trName, int trKey, byte[] data, int size, int option1, int option2);
        public void connectMilatro(String token);
        public void disconnectMilatro();
        public void extendChart(String CmdChart);
        public String checkConnectMilatro();
        public void changeServer(String _ip);
        public void cancelFingerprint();
        public void startTimer();
        public void stopTimer();
        public void closeAllMenu();
        /**
         * The Integer and Boolean parameters are boxed, so callers may pass null; an
         * implementation that unboxes them would then throw NullPointerException.
         */
        public void floatBtnInit(boolean floatActivate, Integer bgCol, Boolean fuction);
        /**
         * This overload takes two strings, while piAxisExternal declares onAnyTimeSend with a
         * single Object, so a class implementing both interfaces must provide both methods.
         */
        public void onAnyTimeSend(int msgid, String tcp, String dat);

        public void showProgressDialog();
        public void hideProgressDialog();
        public AxisFormInterface getRootInterface();
        public MainActivity getMainActivity();

        void initBottomView();
        public int getAuthenticate();
        public void setAuthenticate(int _value);


        /**
         * Data is stored and fetched by the same tag id string, so pushData and popData must agree
         * on the key.
         */
        public void pushData(String _tagID, String _data);
        public String popData(String _tagID);

        public void showDialog(String dialogMsg, String fCodeStr, String acceptTxt, String cancelTxt, String shortCodeHeader, String shortCodeBody, String formKey);
        public void checkFingerprint();
        public void onFingerprintSucess();
        public void testFingerPrint(String value);
        public boolean enableToFingerprintLogin();
        public String getMenuEntryData(int _formID);

        boolean attachForm(int controlIndex, String mapName);

        public void onMMManagerRollBottom(String result);
        public void closeScreen();
        public void backPressed();
        public void setRootInterface(AxisFormInterface _intf1);
        public void copyClipboard(String _data);
        public void shareLink(String _data);
        public void createAlertDialog(String title, int type, String fCode, String _LinkCode);

        public void onClickActionSheetItem(String strLink);

        public void showActionSheet(String title, String fCode, String menuCode);

        public void errorCheck(Message msg);

        public void requestLogin(String userId, String passWord, String screen);

        public void cancelTimers();

        // OTP
        public String testOTP2();
        public String verifyOTP(String otp1, String otp2);

        public void clearFocus();

        public void onAnyTime(Message msg);

        public void displayByteArrayOTP(String tag);
        public void testOTP3(String qrcode);
        public void settingsPin(String userId);

        public void closeAutoLogoutTimer();
        public void restartAutoLogoutTimer();

        public void showCustomDialog(String title, String message, String leftText, String leftFormCode, String rightText, String rightFormCode, String actionUrl);
        public void showCustomToast(String message, String formCode, String positionRatio, String durationSec);

        // REST
        public String getUAFRequest_Reg(String nonce, String username);
        public void returnUAFRequest_Reg(String finalChallenge);

        public String getUAFRequest_Auth(String nonce);
        public void returnUAFRequest_Auth(String finalChallenge);
        public String getUAFRequest_Dereg(String nonce);
        public void returnUAFRequest_Dereg(String finalChallenge);

        public void createAutoLogoutTimer();
        public void sendTag(String tagID, String data);


        public void deriShowMatchPopup(int _formID, String _idOrder);
        public void deriRetriveComet();

        public String getTokenID();
        public String getMacAddress();

        public String getCurrAppVersion();


        // EasyCash
        public boolean isLoginNecessary(int formIndex);
        public void authenticateMatrixEasyCash(String _customerID, String _numberA, String _numberB, String _verifyHash);
        public void authenticateOTPEasyCash(String _numberOTP);

        // ShowMore
        public void onClickPacketItem(String _formIndex);

        public void getPlaylist(String _url, String formID, int orderItem);

        public void changeMenu(int _index);

        int dateDiff(String startData, String endDate);

        public ArrayList<MenuParser.MenuCategory> getMenus();

        public CodeList getCodeList();

        public ArrayList<MenuInfo> getMenusByKeyWords(int kw);
        public String getDisplayServerName();

        public String getMemberName();

        public String getSubAccount();

        public String getStandardDateWithTimestamp(long timestamp);

        public String getCurrentTimeDate();


        public int getKeyWordsID(String s);

        void initCodeInformation();

        public CodeHistoryList getCodeHistoryList();

        public int getStatusBarHeight();

        /**
         * The Boolean flag is boxed, so a null argument is possible and fails only if an
         * implementation unboxes it.
         */
        void callBackButtonDialog(Boolean value, String fCode, String action, String interactiveID);

        void callPhone(String phoneNumber);

        void makeCall(String phoneNumber);

        String getDeviceIdOTP();

        String getAuthDataOTP(String otpStr);

        String getDeviceInfo(int deviceInfo);

        public String getFormName(int formIndex);

        public String getMenuName(int formNo, boolean isEscapeParent);
    }


    /**
     * Fingerprint checking here has a start, pause, restart and cancel step, and OnRecv returns an
     * int, unlike the other OnRecv methods in this class.
     */
    public interface piAxisExternal
    {
        public void onAnyTimeSend(int msgid, Object obj);
        public int OnRecv(int msgid, Object data);
        void startFingerprintChecking();
        public boolean canUseFingerprint();
        void cancelFingerprintChecking();

        void restartFingerprintChecking();

        void startServiceBind();

        void pauseFingerprintChecking();

        void initUserPush();
    }

    /**
     * OnRecv here takes two ints and returns Object; piAxisConnect declares OnRecv with the same
     * parameters but a void result, so no single class can implement both interfaces.
     */
    public interface piAxisScreen
    {
        public int getCurrentFormIndex();
        public Object OnRecv(int msgID, int data);
        /**
         * The view keys passed here look like the int values returned by createView and
         * createViewKey in piAxisMain.
         */
        public void setScreenViewKey(int key);
        public void setMainViewKey(int key);
        public void setBottomViewKey(int key);
    }

    public interface piAxisConnect
    {
        public int getCurrentStatus();
        public void OnRecv(int msgID, int data);
        public void requestLogin(String userId, String passWord, String screen);
        /**
         * The three-argument overload has the same signature as requestLogin in piAxisMain, so a
         * class implementing both interfaces satisfies both with one method; the four-argument
         * form adds a type string.
         */
        public void requestLogin(String userId, String passWord, String screen, String type);
    }
}
