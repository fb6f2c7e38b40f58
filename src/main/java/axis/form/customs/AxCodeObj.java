/*
 * Gives form code access to the main interface's code list and code history list through one
 * shared instance. The instance is created by the first three-argument getInstance call, and later
 * calls hand back the same object. The constructor takes the main interface from MainActivity, and
 * setMainInterface can replace it. Each lookup or history method forwards to that interface. When
 * the interface is null, the methods do nothing or return a default: -1 for the market type and an
 * empty string for names and history.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.define.piAxisCode;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;

/**
 * Implements piAxisCode so that callers can reach code lookups and history through that interface,
 * while also being an AxisForm.
 */
public class AxCodeObj extends AxisForm implements piAxisCode{

    // 전역 객채
    private static AxCodeObj singleton = null;
    // 메인인터페이스 , 멤버변수
    private MainInterface.piAxisMain m_mainInterface = null;

    public AxCodeObj(Context context, fmProperties.foLayoutProperties prop, Rect rect){
        // The base form is built before the interface is read, so AxisForm setup does not depend
        // on m_mainInterface.
        super(context, prop, rect);
        // This can be null if MainActivity has no interface yet, which is why every forwarding
        // method below checks it first.
        m_mainInterface = MainActivity.getMainInterface();
    }
    public static AxCodeObj getInstance(final Context context, fmProperties.foLayoutProperties prop, Rect rect){
        // Only the first call uses context, prop and rect. Every later call returns the existing
        // object and ignores its arguments.
        if(null == singleton){
            singleton = new AxCodeObj(context, prop, rect);
        }
        return singleton;
    }
    public static AxCodeObj getInstance(){
        // Returns null until the three-argument overload has created the instance.
        return singleton;
    }
    // 메인 인터페이스 Setter
    public void setMainInterface(MainInterface.piAxisMain mainInterface){
        // Passing null here turns every lookup into its default result instead of failing.
        m_mainInterface = mainInterface;
    }
    // 기록 추가
    public  void addHistory(String strCode){
        // With no interface the code is silently not recorded.
        if (m_mainInterface != null)     m_mainInterface.getCodeHistoryList().addHistory(strCode);
    }
    // 종목정보
    public int getCodeType(String strCode){
        // -1 means there was no interface to ask. Otherwise the value is whatever the code list's
        // market type lookup returns.
        if (m_mainInterface != null)     return m_mainInterface.getCodeList().getMarketType(strCode);
        return -1;
    }
    // 기록 삭제
    public void clearHistory(int nType){
        // nType is passed through, so the history list decides which entries a type clears.
        if (m_mainInterface != null)     m_mainInterface.getCodeHistoryList().clearHistory(nType);
    }
    // 특정기록 삭제
    public void delHistory(int nType, String strCode){
        // Only strCode reaches the history list here.
        if (m_mainInterface != null)     m_mainInterface.getCodeHistoryList().delHistory(strCode);
    }
    // 종목명
    public String getCodeName(String strCode){
        // An empty string stands for the no-interface case, so callers cannot tell it apart from a
        // code list that returned an empty name.
        if (m_mainInterface != null)
            return m_mainInterface.getCodeList().getCodeName(strCode);
        return "";
    }
    public String getFullCode(String strCode){      return "";      }
    // 기록 불러오기
    public String getHistory(int nType, boolean bLast){
        // bLast is forwarded unchanged to choose which history entry comes back, and an empty
        // string is returned when there is no interface.
        if (m_mainInterface != null) return m_mainInterface.getCodeHistoryList().getHistory(nType, bLast);
        return "";
    }


    @Override
    public void addHistoryWithType(int nType, String strCode, int nOption) {

    }

    @Override
    public void free() {

    }

    @Override
    public Rect getRect(boolean absoluteFlag) {
        return null;
    }

    @Override
    public void setRect(Rect rect) {

    }

    @Override
    public void setLayout(Rect rect, boolean bCallJs) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean b) {

    }

    @Override
    public void setEnable(boolean b) {

    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setTextColor(long l) {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long l) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public void clear() {

    }

    @Override
    public void setGridHeader(String s) {

    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public String getGridHeader() {
        return null;
    }

    @Override
    public void setData(String s, boolean b) {

    }

    @Override
    public void setData(byte[] bytes, int length, int key) {

    }

    @Override
    public void pushData(String s) {

    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public void setItemData(String data, int row, int col, boolean bChange) {

    }

    @Override
    public void pushItemData(String data, int row, int col) {

    }

    @Override
    public String getItemData(int row, int col) {
        return null;
    }

    @Override
    public void insert(int i, String s) {

    }

    @Override
    public void remove(int i) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void pushObject(String s, ArrayList<AxisPush> arrayList, AxisPush axisPush) {

    }

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setAllData(String s) {

    }

    @Override
    public void timeout(int i) {

    }

    @Override
    public void setDomino() {

    }
}
