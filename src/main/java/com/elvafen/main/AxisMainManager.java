/*
 * Exposes a set of lu_ instance methods that callers use to reach native features. Most forward
 * their arguments unchanged to the object returned by MainActivity.getMainInterface(). A few work
 * locally instead: they use the Context given to the constructor for intents, permission checks
 * and restarts, or call the static helpers further down. Those helpers turn JSON into nested
 * HashMap and ArrayList values, read text files from external storage with a fallback to the app
 * assets, and pack TR request data into an AxisEvents.evArgs message. They also slice byte buffers
 * into trimmed strings and measure text width in form units.
 */
package com.elvafen.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Patterns;

import androidx.core.app.ActivityCompat;

import axis.common.AxisEvents;
import axis.common.AxisFont;
import axis.common.AxisLayout;
import axis.common.util.axRepository;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;
import axis.services.login.axLogin;
import axis.services.newseedkisa.NewSeedKisa;

import com.onesignal.OneSignal;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own besides the Context, so any number of instances behave alike; every
 * forwarded call depends on MainActivity.getMainInterface() being ready when it runs.
 */
public class AxisMainManager
{
    /**
     * Used for the permission check, package name lookups and startActivity calls; an application
     * or non-Activity context is enough for the email intent because that one adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    private Context m_context = null;
    private String m_strSelectDlgKey = null;

    public AxisMainManager(Context context) {
        this.m_context = context;
    }

    public void lu_openEKYC(final String callbackKey)
    {
        MainActivity.getMainInterface().openEKYC(callbackKey);
    }

    public boolean lu_checkValidEmail(String inputStr)
    {
        // A blank or all-whitespace input is rejected before matching; the matcher itself runs on
        // the untrimmed string, so surrounding spaces make a non-blank address fail.
        if (inputStr.trim().isEmpty()) return false;
        else return Patterns.EMAIL_ADDRESS.matcher(inputStr).matches();
    }

    public void lu_sendTag(String key, String value)
    {
        MainActivity.getMainInterface().sendTag(key,value);
    }

    public String lu_convertTimeToGMT(String inputStr)
    {
        // Expects digits in HHmm form: the first two characters are the hour and everything after
        // them is kept as text, e.g. "0930" gives hour 9, plus 7 is 16, result "1630".
        String hhmm = inputStr.trim();
        if(hhmm.length() > 2)
        {
            String mm = hhmm.substring(2);
            hhmm = hhmm.substring(0,2);
            // A leading hour with non-digit characters throws NumberFormatException here, and a
            // single-digit result drops the leading zero, e.g. "0100" becomes "800".
            int nTime = Integer.valueOf(hhmm);
            nTime = nTime + 7;
            return Integer.toString(nTime) +mm;
        }

        // Inputs of two characters or fewer, such as "09", have no minute part and yield "-".
        return "-";
    }

    public void lu_callPhone(String inputStr)
    {
        MainActivity.getMainInterface().callPhone(inputStr);
    }

    public void lu_showDialog(String strTitleLabelKey, String strContentLabelKey, String strCancle, String strOK, String strControllerKey, String strScreenName, String strLanguage)
    {
        MainActivity.getMainInterface().showDialog(strTitleLabelKey, strContentLabelKey, strCancle, strOK, strControllerKey, strScreenName, strLanguage);
    }

    public void lu_showCustomDialog(String strFormName, String strLabelKey, String strControllerKey, String strLanguage, String strCustomerBtnKey, String strCancleBtnKey, String strOKBtnKey)
    {
        MainActivity.getMainInterface().showCustomDialog(strFormName, strLabelKey, strControllerKey, strLanguage, strCustomerBtnKey, strCancleBtnKey, strOKBtnKey);
    }

    public void lu_showCustomToast(String strIdx, String strMessage, String strKey, String strText)
    {
        MainActivity.getMainInterface().showCustomToast(strIdx, strMessage, strKey, strText);
    }

    public void lu_copyClipboard(String inputStr)
    {
        MainActivity.getMainInterface().copyClipboard(inputStr);
    }

    public void lu_shareLink(String inputStr)
    {
        MainActivity.getMainInterface().shareLink(inputStr);
    }

    public void lu_extendChart(String inputStr)
    {
        MainActivity.getMainInterface().extendChart(inputStr);
    }

    public void lu_makeCall(String inputStr)
    {
        MainActivity.getMainInterface().makeCall(inputStr);
    }

    public String lu_checkConnectMilatro()
    {
        return MainActivity.getMainInterface().checkConnectMilatro();
    }

    public void lu_disconnectMilatro()
    {
        MainActivity.getMainInterface().disconnectMilatro();
    }

    public void lu_connectMilatro(String inputStr)
    {
        MainActivity.getMainInterface().connectMilatro(inputStr);
    }

    public void lu_openPDFViewer(String inputStr)
    {
        MainActivity.getMainInterface().openPDFViewer(inputStr);
    }

    public void lu_changeMenu(String inputStr)
    {
        // The string must parse as an int, otherwise NumberFormatException is thrown before the
        // interface is called.
        MainActivity.getMainInterface().changeMenu(Integer.parseInt(inputStr));
    }

    public void lu_openScreen(String inputStr)
    {
        MainActivity.getMainInterface().openScreen(Integer.parseInt(inputStr));
    }

    public void lu_closeScreen()
    {
        MainActivity.getMainInterface().closeScreen();
    }

    public void lu_backPressed()
    {
        MainActivity.getMainInterface().backPressed();
    }

    public void lu_requestLogin(String strLoginType, String strMenuIdx, String strScreenIdx)
    {
        MainActivity.getMainInterface().requestLogin(strLoginType, strMenuIdx, strScreenIdx);
    }

    public void lu_getPlaylist(String strKey, String strTitle, int idx)
    {
        MainActivity.getMainInterface().getPlaylist(strKey, strTitle, idx);
    }

    public void lu_playMiniYoutube()
    {
        MainActivity.getMainInterface().playMiniYoutube();
    }

    public String lu_getMillisTime()
    {
        return this.getMillisTime();
    }

    public String lu_getStandardTime()
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE MMM dd yyyy HH:mm:ss z", Locale.getDefault());
        // Formats the current instant in GMT+7 whatever the device zone is, with day and month
        // names taken from the device's default locale.
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return dateFormat.format(new Date());
    }

    public void lu_showSelectDialog(String callbackMethod, String strArrItems, int nDefaultSelectIdx)
    {
        this.showSelectDialog(callbackMethod, strArrItems, nDefaultSelectIdx);
    }

    public void lu_logout()
    {
        // The stored login is cleared before the reconnect starts, so the reconnect runs without
        // the previous session.
        axLogin.sharedService().clear();
        MainActivity.getMainInterface().reconnect(MainActivity.RECONNECT_TYPE.LOGOUT);
    }

    public void lu_closeAllPopup() {
        MainActivity.getMainInterface().closePopup(-1);
    }

    public String lu_getAppVersion()
    {
        // The "s7" check runs first, so a package name containing both markers takes the first
        // branch; in both marked branches a fixed host string is appended on a second line after
        // the version.
        if(m_context.getPackageName().contains("s7") == true)
        {
            return String.format("%s\n%s", MainActivity.getMainInterface().getCurrAppVersion(), "trade.example");
        }
        else if(m_context.getPackageName().contains("s9") == true)
        {
            return String.format("%s\n%s", MainActivity.getMainInterface().getCurrAppVersion(), "203.0.113.10");
        }
        else
        {
            return MainActivity.getMainInterface().getCurrAppVersion();
        }
    }

    public String lu_getSystemVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public void lu_showActionSheet(String arrayTitle, String index, String color)
    {
        MainActivity.getMainInterface().showActionSheet(arrayTitle, index, color);
    }

    public String lu_getDeviceModel() {
        return Build.MODEL;
    }

    public String lu_getDeviceId()
    {
        int deviceIdType = 7;
        return MainActivity.getMainInterface().getDeviceInfo(deviceIdType);
    }

    public String lu_getCurrentTimeDate()
    {
        return MainActivity.getMainInterface().getCurrentTimeDate();
    }

    public int lu_getStringBoundWidth(String data, String typefaceName, int style, int size)
    {
        return this.getStringBoundWidth(data, typefaceName, style, size);
    }

    public void lu_dial(String phoneNum)
    {
        // Without CALL_PHONE permission the dialer is not opened; instead a Message with arg1 = 1
        // and a text reason goes to errorCheck.
        if (ActivityCompat.checkSelfPermission(this.m_context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
        {
            Message message = new Message();
            message.obj = "Call pemission is not granted.";
            message.arg1 = 1;
            MainActivity.getMainInterface().errorCheck(message);
        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
            this.m_context.startActivity(intent);
        }
    }

    public void lu_sendEmail(String strTo, String strCC, String strSubject, String strContents)
    {
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
        intent.putExtra(Intent.EXTRA_TEXT, strContents);

        //receiver
        intent.setData(Uri.parse("mailto:" + strTo));

        // Needed when m_context is not an Activity, since starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.m_context.startActivity(intent);
    }

    public String lu_getMatrixNumber()
    {
        // The number and the letter are drawn independently from seven choices each, giving 49
        // possible results such as "3,E"; the number comes first in the output.
        String[] strArrNum = {"1", "2", "3", "4", "5", "6", "7"};
        String[] strArrAlph = {"A", "B", "C", "D", "E", "F", "G"};
        SecureRandom random = new SecureRandom();
        int alpIdx = random.nextInt(strArrAlph.length);
        int numIdx = random.nextInt(strArrNum.length);
        return String.format("%s,%s", strArrNum[numIdx], strArrAlph[alpIdx]);
    }

    public void lu_restart()
    {
        // Timers are cancelled before relaunching so they do not keep firing across the restart.
        MainActivity.getMainInterface().cancelTimers();

        Context context = m_context.getApplicationContext();
        PackageManager packageManager =  context.getPackageManager();
        String packageName = context.getPackageName();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);

        // CLEAR_TOP makes the launch activity come back with the activities above it removed,
        // instead of stacking a new copy on them.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The push tag for language is sent before the relaunch: "ENG" maps to lang.en, "KOR" to
        // lang.kr, and any other value falls back to lang.vi.
        if(MainActivity.getLanguageType().equals("ENG"))
        {
            OneSignal.sendTag("lang","lang.en");
        }
        else if(MainActivity.getLanguageType().equals("KOR"))
        {
            OneSignal.sendTag("lang","lang.kr");
        }
        else
        {
            OneSignal.sendTag("lang","lang.vi");
        }

        m_context.startActivity(intent);
    }

    public String lu_enableToFingerprintLogin()
    {
        // Devices below API 23 report "0" without asking the interface; the result is a "1"/"0"
        // string rather than a boolean.
        if(Build.VERSION.SDK_INT < 23) return "0";
        if(MainActivity.getMainInterface().enableToFingerprintLogin() == true) return "1";
        else return "0";
    }

    public void lu_checkFingerprint()
    {
        MainActivity.getMainInterface().checkFingerprint();
    }

    public void lu_cancelFingerprint()
    {
        MainActivity.getMainInterface().cancelFingerprint();
    }

    public String lu_getLanguageType()
    {
        return this.getLanguageType();
    }

    public void lu_runBrowser(String strUrl)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
        this.m_context.startActivity(intent);
    }

    public void lu_restartSessionOutTimer()
    {
        MainActivity.getMainInterface().restartAutoLogoutTimer();
    }

    public String lu_encrypt(String str)
    {
        return NewSeedKisa.encrypt(str);
    }

    public String lu_decrypt(String str)
    {
        return NewSeedKisa.decrypt(str);
    }

    public String lu_getDisplayServerName()
    {
        String strServerName = MainActivity.getMainInterface().getDisplayServerName();
        // Splits on a literal dot and keeps the last segment, e.g. "a.b.c" gives "# c"; a name
        // without dots is returned whole after the "# " prefix.
        String[] strArrTemp = strServerName.split("[.]");
        return String.format("# %s", strArrTemp[strArrTemp.length - 1]);
    }

    public int lu_dateDiff(String strStartDate, String strEndDate)
    {
        return MainActivity.getMainInterface().dateDiff(strStartDate, strEndDate);
    }

    public void lu_deriLogin(String memberID, String memberName)
    {
        DeriLogin.sharedService().Login(memberID, memberName);

    }

    public String lu_getDeriUserName()
    {
        return DeriLogin.sharedService().getMemberName();
    }

    public String lu_getDeriUserID()
    {
        return DeriLogin.sharedService().lu_getmemberid();
    }

    public String lu_getJsonStringByKey(String key, String jsonString)
    {
        // Returns "" both when the key is absent and when jsonString does not parse, so callers
        // cannot tell those cases apart; getString converts non-string values such as numbers to
        // their text form.
        String strResult = "";
        try
        {
            JSONObject jObject = new JSONObject(jsonString);
            if(jObject.has(key) == true) strResult = jObject.getString(key);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return strResult;
    }

    public void lu_deriRetriveComet()
    {
        MainActivity.getMainInterface().deriRetriveComet();
    }

    public void lu_deriShowMatchPopup(int eventID, String body)
    {
        MainActivity.getMainInterface().deriShowMatchPopup(eventID, body);
    }

    public String lu_getStandardDateWithTimestamp(long lngTimestamp)
    {
        return MainActivity.getMainInterface().getStandardDateWithTimestamp(lngTimestamp);
    }

    public String lu_getMemberName()
    {
        return MainActivity.getMainInterface().getMemberName();
    }

    public String lu_getUAFRequest_Reg(String strID, String strTokenKey)
    {
        return  MainActivity.getMainInterface().getUAFRequest_Reg(strID, strTokenKey);
    }

    public void lu_returnUAFRequest_Reg(String strUAF)
    {
        MainActivity.getMainInterface().returnUAFRequest_Reg(strUAF);
    }

    public String lu_getSubAccount()
    {
        return MainActivity.getMainInterface().getSubAccount();
    }

    public void lu_trigger(int trKey,String trCode,String query)
    {
        MainActivity.getMainInterface().trigger(trKey,trCode, query);
    }

    public int lu_createPopup(String strFormID)
    {
        // Passes null as the second createPopup argument; the return value is whatever popup index
        // the interface reports.
        return MainActivity.getMainInterface().createPopup(strFormID, null);
    }

    public String lu_getTokenID()
    {
        return MainActivity.getMainInterface().getTokenID();
    }

    public String lu_testOTP2()
    {
        return MainActivity.getMainInterface().testOTP2();
    }

    public void lu_testOTP3(String strInputTokenID)
    {
        MainActivity.getMainInterface().testOTP3(strInputTokenID);
    }

    public String lu_verifyOTP(String strOTPValue, String strPidUAF)
    {
        return MainActivity.getMainInterface().verifyOTP(strOTPValue, strPidUAF);
    }

    public String lu_getUAFRequest_Dereg(String strID)
    {
        return MainActivity.getMainInterface().getUAFRequest_Dereg(strID);
    }

    public void lu_returnUAFRequest_Dereg(String strUAF)
    {
        MainActivity.getMainInterface().returnUAFRequest_Dereg(strUAF);
    }

    public String lu_getDeviceIdOTP()
    {
        return MainActivity.getMainInterface().getDeviceIdOTP();
    }

    public String lu_getAuthDataOTP(String strMCCVOTP)
    {
        return MainActivity.getMainInterface().getAuthDataOTP(strMCCVOTP);
    }

    public String lu_getUAFRequest_Auth(String strID)
    {
        return MainActivity.getMainInterface().getUAFRequest_Auth(strID);
    }

    public void lu_returnUAFRequest_Auth(String strUAF)
    {
        MainActivity.getMainInterface().returnUAFRequest_Auth(strUAF);
    }

    public void lu_displayByteArrayOTP(final String strData)
    {
        MainActivity.getMainInterface().displayByteArrayOTP(strData);
    }

    public void lu_settingsPin(String strID)
    {
        MainActivity.getMainInterface().settingsPin(strID);
    }

    public void lu_startTimer()
    {
        MainActivity.getMainInterface().startTimer();
    }

    public void lu_stopTimer()
    {
        MainActivity.getMainInterface().stopTimer();
    }

    public void lu_testFingerPrint()
    {
        // Shares the same interface method as lu_authFingerPrintOTP, differing only in passing an
        // empty PIN.
        MainActivity.getMainInterface().testFingerPrint("");
    }

    public void lu_authFingerPrintOTP(String strEasyPIN)
    {
        MainActivity.getMainInterface().testFingerPrint(strEasyPIN);
    }

    public void lu_setAuthenticate(int nAuthenticate)
    {
        MainActivity.getMainInterface().setAuthenticate(nAuthenticate);
    }

    public int lu_getAuthenticate()
    {
        return MainActivity.getMainInterface().getAuthenticate();
    }

    public String lu_getStringLoadData(String rgstKey, String defValue)
    {
        return MainActivity.getMainInterface().getStringLoadData(rgstKey, defValue);
    }

    public void lu_setStringSaveData(String rgstKey, String value)
    {
        MainActivity.getMainInterface().setStringSaveData(rgstKey, value);
    }

    public void lu_floatBtnInit(boolean isShow, int MenuIdx, boolean bCircleShow)
    {
        MainActivity.getMainInterface().floatBtnInit(isShow, MenuIdx, bCircleShow);
    }

    public void lu_authenticateOTPEasyCash(String strData)
    {
        MainActivity.getMainInterface().authenticateOTPEasyCash(strData);
    }

    public void lu_authenticateMatrixEasyCash(String strKey, String strData, String strEasyCashFuncName, String  strEasyCashMatrixData)
    {
        MainActivity.getMainInterface().authenticateMatrixEasyCash(strKey, strData, strEasyCashFuncName,strEasyCashMatrixData);
    }

    public void lu_changeServer(String strIP)
    {
        MainActivity.getMainInterface().changeServer(strIP);
    }

    public void lu_setTheme(String nThemeIdx)
    {
        // The theme value is saved under SAVE_KEY/APP_THEME first, and the app is restarted
        // afterwards.
        axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).setValue("SAVE_KEY", "", "APP_THEME", nThemeIdx);
        this.lu_restart();
    }

    public String lu_getMobileType()
    {
        return "ANDROID";
    }

    //static method
    public static String getAndroidVersion()
    {
        return Build.VERSION.RELEASE;
    }

    public static String getModelCode()
    {
        return Build.MODEL;
    }

    public static String getMacAddress()
    {
        return MainActivity.getMainInterface().getMacAddress();
    }

    public static String getMillisTime()
    {
        // getTimeInMillis is the epoch count, which is the same in every time zone, so the GMT+7
        // setting does not change the returned digits.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("GMT+7"));
        return String.valueOf(calendar.getTimeInMillis());
    }

    public static String getLanguageType()
    {
        // Both ENG and KOR map to "1" and every other language, including unknown values, maps to
        // "0".
        if(MainActivity.getLanguageType().equals("ENG"))
        {
            return "1";//ENG
        }
        else if(MainActivity.getLanguageType().equals("KOR"))
        {
            return "1";//KOR
        }
        else
        {
            return "0";//VIT
        }
    }

    public static int getFormType(String strFormID)
    {
        // The first two characters are read before the BLANK test, so an ID shorter than two
        // characters throws StringIndexOutOfBoundsException; IDs starting with "MV" or equal to
        // "BLANK" are type 1, all others type 2.
        if(strFormID.substring(0, 2).equals("MV") || strFormID.equals("BLANK"))
        {
            return 1;
        }
        else
        {
            return 2;
        }
    }

    public static void showSelectDialog(String callbackMethod, String strArrItems, int nDefaultSelectIdx)
    {
        // The callback name gets the suffix "_onSelectDialogResult", e.g. "foo" becomes
        // "foo_onSelectDialogResult"; all three values are stored under CommRgstKey keys before
        // the popup is created, so they are already in place when creation runs.
        MainActivity.getMainInterface().pushData(CommRgstKey.SELECT_POPUP_RETURN_MHD, callbackMethod + "_onSelectDialogResult");
        MainActivity.getMainInterface().pushData(CommRgstKey.SELECT_POPUP_ARRAY_DATA, strArrItems);
        MainActivity.getMainInterface().pushData(CommRgstKey.SELECT_POPUP_SELECTED_IDX, String.valueOf(nDefaultSelectIdx));
        MainActivity.getMainInterface().createPopup("MV990500", null);
    }

    /**Json 데이터를 hash map 으로 변환한다.
     *
     * @param Json
     * @return HashMap
     */
    public static HashMap<String, Object> convertJSONtoHash(JSONObject Json)
    {
        // Walks the keys recursively with convertJSONtoArray: nested objects become HashMaps,
        // arrays become ArrayLists, and other values, including JSONObject.NULL, are stored as
        // they are.
        HashMap<String, Object> map = new HashMap<>();
        for(Iterator iter = Json.keys(); iter.hasNext();)
        {
            String key = (String)iter.next();
            try
            {
                if(Json.get(key) instanceof JSONObject)
                {
                    map.put(key, convertJSONtoHash((JSONObject)Json.get(key)));
                }
                else if(Json.get(key) instanceof JSONArray)
                {
                    map.put(key, convertJSONtoArray((JSONArray)Json.get(key)));
                }
                else
                {
                    map.put(key, Json.get(key));
                }
            }
            catch(Exception e)
            {
                // A failing key is printed and left out of the map while the remaining keys are
                // still converted.
                e.printStackTrace();
            }
        }
        return map;
    }

    /**Json 데이터를 list 로 변환한다.
     *
     * @param jsonArray
     * @return List
     */
    public static ArrayList<Object> convertJSONtoArray(JSONArray jsonArray)
    {
        // Keeps element order; an element that throws is printed and skipped, so the list can be
        // shorter than the source array.
        ArrayList<Object> list = new ArrayList<>();
        for(int idx = 0; idx < jsonArray.length(); idx++)
        {
            try
            {
                if(jsonArray.get(idx) instanceof JSONObject)
                {
                    list.add(convertJSONtoHash((JSONObject)jsonArray.get(idx)));
                }
                else if(jsonArray.get(idx) instanceof JSONArray)
                {
                    list.add((convertJSONtoArray((JSONArray)jsonArray.get(idx))));
                }
                else
                {
                    list.add(jsonArray.get(idx));
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }

        return list;
    }

    public static BufferedReader readFile(Context context, String strRootPath, String strSubPath, String strFileName, String strEncode)
    {
        try
        {
            // Looks first for root/sub/file under external storage; only a FileNotFoundException
            // triggers the fallback, which opens sub/file from assets without the root segment.
            String strExternalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            FileInputStream fis = new FileInputStream(strExternalRoot + "/" + strRootPath + "/" + strSubPath + "/" + strFileName);
            return new BufferedReader(new InputStreamReader(fis, strEncode));
        }
        catch (FileNotFoundException e)
        {
            try
            {
                InputStream ais = context.getAssets().open(strSubPath+"/" + strFileName);
                return new BufferedReader(new InputStreamReader(ais, strEncode));
            }
            catch (IOException ee)
            {
                ee.printStackTrace();
            }
        }
        catch (IOException e)
        {
            // Other IO failures, including an unsupported encoding name on the external path,
            // return null with no assets fallback; the caller owns closing any reader returned.
            e.printStackTrace();
        }
        return null;
    }

    public static void requestTR(AxisFormInterface mAxisFormInterface, final int nKey, final String strTR, final byte[] data, final int nStat)
    {
        Message message = new Message();
        // Slots 1 to 5 carry key, TR code, payload, payload length and status; a null data array
        // throws NullPointerException when its length is read.
        message.what = 134;
        AxisEvents.evArgs arg = new AxisEvents.evArgs();
        arg.m_countObj = 6;// slot 0 is left unset
        arg.m_obj = new Object[arg.m_countObj];
        arg.m_obj[1] = nKey;
        arg.m_obj[2] = strTR;
        arg.m_obj[3] = data;    // byte[] - TR Data
        arg.m_obj[4] = data.length; //int - TR Size
        arg.m_obj[5] = nStat;
        message.obj = arg;
        mAxisFormInterface.m_FormInterface.OnMessage(message);
    }

    public static void requestTR(AxisForm mAxisForm, final int nKey, final String strTR, final byte[] data, final int nStat)
    {
        Message message = new Message();
        message.what = 134;
        AxisEvents.evArgs arg = new AxisEvents.evArgs();
        arg.m_countObj = 6;
        arg.m_obj = new Object[arg.m_countObj];
        arg.m_obj[1] = nKey;
        arg.m_obj[2] = strTR;
        arg.m_obj[3] = data;
        arg.m_obj[4] = data.length;
        arg.m_obj[5] = nStat;
        message.obj = arg;
        // Same packing as the overload above, but delivered through the form's OnObjectEvent with
        // the form as both receiver and source instead of through m_FormInterface.
        mAxisForm.OnObjectEvent(message, mAxisForm);
    }

    public static String getSubByteToString(byte[] data, int nOffset, int nLen)
    {
        int nSize = data.length;
        // Returns null for a non-positive length or when the slice would run past the end, e.g. a
        // 10-byte buffer with offset 4 accepts length 6 but rejects 7.
        if ((nLen < 1) || (nSize < (nOffset + nLen)))
        {
            return null;
        }

        byte[] nArr = new byte[nLen];
        for(int i = nOffset; i < (nOffset + nLen); i++)
        {
            nArr[i-nOffset] = data[i];
        }
        // Decoded as UTF-8 and trimmed, so padding spaces and control characters at both ends are
        // dropped from fixed-width fields.
        try { return new String(nArr, "UTF-8").trim(); }
        catch (UnsupportedEncodingException e) { e.printStackTrace(); }
        return null;
    }

    public static int getStringBoundWidth(String data, String fontFileName, int fontStyle, int fontSize)
    {
        Paint paint = new Paint();
        // An empty font name falls back to "Noto Sans"; size is given in points and converted to
        // pixels for the Paint.
        if(fontFileName.equals("")) fontFileName = "Noto Sans";
        paint.setTypeface(AxisFont.getInstance().getFont(fontFileName, fontStyle, fontSize));
        paint.setTextSize(AxisFont.getInstance().getFontSizePixelsFromPoints(fontSize));
        Rect bounds = new Rect();
        paint.getTextBounds(data, 0, data.length(), bounds);
        // The width comes from measureText in pixels, is converted to form units and rounded up,
        // so any fractional width counts as one more unit.
        return (int)(Math.ceil(AxisLayout.sharedLayout().convertToFormWidth(paint.measureText(data))));
    }
}
