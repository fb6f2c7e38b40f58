/*
 * Connects a form's script calls to a JSON request and reply exchange. On a run-method event it
 * picks the static TrJsonConverter.TR_NAME and reads a layout file into the request template. It
 * copies values from in_ objects into that template, then converts and sends it. On the reply it
 * walks the JSON into out_ objects and gr_ grids. It then calls a form script through m_handler.
 * List and grid adapters are built or refreshed on the UI thread, and the order is always send,
 * fetchData, convertJsonTR, request, then the reply arriving in onRecv case 1.
 */
package axis.custom;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;

import axis.common.AxisEvents;
import axis.custom.common.JsonLayoutParser;
import axis.custom.common.TrJsonConverter;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.customs.AxGridView;
import axis.form.customs.AxListView;
import axis.form.customs.gridview.GridViewAdapter;
import axis.form.customs.listview.ListViewAdapter;
import axis.form.objects.axCheck;
import axis.form.objects.axEdit;
import axis.form.objects.axGrid;
import axis.form.objects.axGridEx;
import axis.form.objects.axOutput;

import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AxRichJsonManager implements piAxisFormListener {
    /**
     * Compared against the first run-method argument in onRecv: the send variants choose a TR name
     * and then send, while the set variants only build or refresh adapters.
     */
    public static final String MTD_NAME_SEND = "send";
    public static final String MTD_NAME_SEND_DERI = "sendDeri";
    public static final String MTD_NAME_SEND_LISTVIEW = "sendListView"; // 스톡리스트
    public static final String MTD_NAME_SEND_YOUTUBE = "sendYoutube";
    public static final String MTD_NAME_SET_LISTVIEW = "setListView"; // 스톡리스트
    public static final String MTD_NAME_SET_GRIDVIEW = "setGridView";

    public static final String MTD_NAME_SET_NEW_GRIDVIEW = "setNewGridView";
    /**
     * Script functions run by m_handler, each given m_strFile (the last layout file sent) as its
     * argument.
     */
    public static final String MTD_NAME_RECEIVE = "dec_onRecv";
    public static final String MTD_NAME_PARSE_ERROR = "dec_onParseError";

    /**
     * Message codes for m_handler; pending MESSAGE_ON_RECV messages are also removed on unload.
     */
    public static final int MESSAGE_ON_RECV = 1;
    public static final int MESSAGE_ON_PARSE_ERROR = 2;

    public static final String MTD_NAME_SEND_ORDER = "sendOrder";

    protected Context m_context = null;
    protected AxisFormInterface m_formInterface = null;

    public static final int TRKEY_RICH_JSON = 1;

    /**
     * Filled by send from the layout file; m_jsonIN starts as the request template and is
     * overwritten in place with form values by fetchData.
     */
    private String m_wasUrl = null;
    private JSONObject m_jsonIN = null;
    private boolean m_isEncrypted = false;

    /**
     * Set only after the layout parser is built, so a failed send keeps the previous name for the
     * receive and parse-error scripts.
     */
    protected String m_strFile = null;

    /**
     * Created once on the UI thread, then only refreshed, and freed on unload.
     */
    protected ListViewAdapter m_adapter; // 스톡리스트
    protected GridViewAdapter m_gridAdapter;

    protected AxListView m_listView = null;
    /**
     * Raised by sendListView so that the next setData builds or refreshes the list adapter once
     * the reply has been mapped; setData clears it.
     */
    private boolean m_isSendListView = false;

    protected AxGridView m_gridView = null;

    /**
     * Registering in the constructor means form events reach onRecv as soon as the object exists.
     */
    public AxRichJsonManager(Context context, AxisFormInterface pInterface) {
        m_context = context;
        m_formInterface = pInterface;

        setFormListeners();
    }

    /**
     * The form then routes its event, push, run-method and stream notifications to onRecv, which
     * switches on msgId.
     */
    protected void setFormListeners() {
        m_formInterface.m_Listener = this;
        m_formInterface.setListener("FMEVENT_LISTENER");
        m_formInterface.setListener("PUSH_LISTENER");
        m_formInterface.setListener("RUNMETHOD_LISTENER");
        m_formInterface.setListener("STREAM_LISTENER");
    }

    /**
     * Dispatches on msgId: 1 is a reply, 4 runs a named method, 3 runs a script and 5 unloads.
     */
    @Override
    public void onRecv(int msgId, Message msg) {
        switch (msgId) {
            case 1: // received data
                // Only messages with arg2 equal to 1 are parsed as replies by this manager.
                if (msg.arg2 == 1) {
                    setData((byte[]) msg.obj);
                }
                break;
            case 4: // run method
                AxisEvents.evArgs evArgs = (AxisEvents.evArgs) msg.obj;
                String method = (String) evArgs.m_obj[0];
                String jsonfile = (String) evArgs.m_obj[1];
                // The second argument is split on '|' with limit -1, so trailing empty fields
                // stay: "stock.json|lvStock" gives array[0] as the layout file and array[1] as the
                // list view, and "gvMain|-1" gives a grid view name and a position.
                final String array[] = jsonfile.split("\\|", -1);

                if (method.equals(MTD_NAME_SEND)) {
                    // TR_NAME is static and shared; request reads it later, so it must be set here
                    // before send.
                    TrJsonConverter.TR_NAME = "pibottls";
                } else if (method.equals(MTD_NAME_SEND_DERI)) {
                    TrJsonConverter.TR_NAME = "piboderi";
                } else if (method.equals(MTD_NAME_SEND_ORDER)) {
                    TrJsonConverter.TR_NAME = "piborder";
                } else if (method.equals(MTD_NAME_SEND_LISTVIEW)) {   // tr call
                    // Read by setData after the reply, which attaches the list adapter only then.
                    m_isSendListView = true;
                    TrJsonConverter.TR_NAME = "pibottls";

                    // Needs a second field naming the list view; a method argument without '|' has
                    // only array[0].
                    m_listView = (AxListView) m_formInterface.m_FormInterface.getObject(array[1]);
                    m_listView.setDividerHeight(0);
                } else if (method.equals(MTD_NAME_SEND_YOUTUBE)) {
                    TrJsonConverter.TR_NAME = "gyoutube";
                } else if (method.equals(MTD_NAME_SET_LISTVIEW)) {
                    // For setListView, array[0] is the view name and not a layout file; a null
                    // lookup skips all adapter work.
                    m_listView = (AxListView) m_formInterface.m_FormInterface.getObject(array[0]);
                    if (m_listView != null) {
                        m_listView.setDividerHeight(0);
                        ((MainActivity) m_context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() { // 한번만 생성
                                // The first call creates and attaches the adapter; later calls
                                // keep it and only reload its data.
                                if (m_adapter == null) {
                                    m_adapter = new ListViewAdapter(
                                            m_context,
                                            0,
                                            m_formInterface,
                                            m_listView.m_formViewName,
                                            m_listView.m_formViewWidth,
                                            m_listView.m_formViewHeight,
                                            m_listView.m_gridName
                                    );

                                    m_listView.lu_setAdapter(m_adapter);
                                } else {
                                    m_adapter.updateData();
                                }
                            }
                        });

                    }
                    // Returning here skips send, so setListView never issues a request.
                    return;
                } else if (method.equals(MTD_NAME_SET_GRIDVIEW)) {
                    m_gridView = (AxGridView) m_formInterface.m_FormInterface.getObject(array[0]);

                    if (m_gridView != null) {
                        ((MainActivity) m_context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() { // 한번만 생성

                                // A missing or non-numeric array[1] throws inside the try and
                                // leaves pos at 0; "-1" frees an existing adapter so the block
                                // below builds a new one.
                                int pos = 0;
                                try {
                                    pos = Integer.parseInt(array[1]);
                                    // -1 recreates the adapter
                                    if (pos == -1) {
                                        if (m_gridAdapter != null) {
                                            m_gridAdapter.free();
                                            m_gridAdapter = null;
                                            pos = 0;
                                        }
                                    }


                                } catch (Exception e) {

                                }
                                // A new adapter is attached whole, so pos is only used when an
                                // adapter already exists.
                                if(m_gridAdapter == null) {
                                    m_gridAdapter = new GridViewAdapter(
                                            m_context,
                                            m_formInterface,
                                            m_gridView.m_formViewName,
                                            m_gridView.m_formViewWidth,
                                            m_gridView.m_formViewHeight,
                                            m_gridView.m_gridName
                                    );



                                    m_gridView.lu_setAdapter(m_gridAdapter);
                                } else {
                                    // Refreshes only an item index below the item count: with 10
                                    // items, pos 3 updates item 3 and pos 12 is ignored.
                                    if (pos < m_gridAdapter.getItemCount()) {
                                        m_gridAdapter.updateDataSet(pos);
                                    }
                                }




                            }
                        });

                    }
                    return;
                }


                // Every other method name, including unknown ones, sends array[0] as the layout
                // file; an unknown name keeps whatever TR_NAME was set before.
                this.send(array[0]);
                break;
            case 3: // run script
                AxisEvents.evArgs evArgs1 = (AxisEvents.evArgs) msg.obj;
                String script = (String) evArgs1.m_obj[0];
                break;
            case 5: // unload
            	// Dropping queued receive messages stops dec_onRecv from running on an unloaded
            	// form; both adapters are then freed.
            	m_handler.removeMessages(MESSAGE_ON_RECV);
            	
            	if(m_adapter != null) {
            	    m_adapter.free();
                }
                if(m_gridAdapter != null) {
                    m_gridAdapter.free();
                }
                break;
            default:
                break;
        }
    }

    private void initialize() {

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so the
     * script callbacks run there rather than on the reply thread.
     */
    private Handler m_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_ON_RECV) {
                // 데이터가 생성 되었다 메시지
                m_formInterface.m_FormInterface.runScript(MTD_NAME_RECEIVE, m_strFile);

            } else if (msg.what == MESSAGE_ON_PARSE_ERROR) {
                m_formInterface.m_FormInterface.runScript(MTD_NAME_PARSE_ERROR, m_strFile);

            }
        }
    };

    /**
     * Parses a reply, sends session markers to MainActivity and maps everything else into form
     * objects, then posts one script callback.
     */
    private void setData(byte[] result) {
        String s_mvResult_2 = "";
        JSONObject jsonObject = null;
        String strResult = new String(result);

        try {
            // The bytes are decoded with the platform default charset, while requests are encoded
            // as UTF-8.
            jsonObject = new JSONObject(strResult);
            // A reply with no "data" object throws here and ends in the parse-error callback.
            JSONObject jsonData = jsonObject.getJSONObject("data");

            if (jsonData.toString().equals("")) {
                m_handler.sendEmptyMessage(MESSAGE_ON_PARSE_ERROR);
            } else {
                // mvResult_2 is optional; without it the string stays empty and the reply is
                // mapped normally.
                if(jsonData.has("mvResult_2"))
                    s_mvResult_2 = jsonData.getString("mvResult_2");

                // For either session marker, the raw reply goes to dispatchCheckSession and not to
                // the form, yet dec_onRecv is still posted below.
                if ((s_mvResult_2.contentEquals("MULTI_USERS_LOGIN") || s_mvResult_2.contentEquals("SYSTEM_MAINTENANCE"))
                        && m_context instanceof MainActivity) {
                    ((MainActivity) m_context).dispatchCheckSession(result);
                } else {
                    // Passing a null name walks the whole reply from the top level, so keys beside
                    // "data" are mapped too.
                    putData(null, jsonObject);
                }

                // Posted after putData, so the script sees the filled objects.
                m_handler.sendEmptyMessage(MESSAGE_ON_RECV);
            }
        } catch (JSONException e) {
            m_handler.sendEmptyMessage(MESSAGE_ON_PARSE_ERROR);
            e.printStackTrace();
        }

        // This runs even after a parse error, so a pending sendListView still gets its adapter
        // built or refreshed.
        if(m_listView != null && m_isSendListView == true) {
            m_isSendListView = false;
            ((MainActivity) m_context).runOnUiThread(new Runnable() {// listview called by sendListView
                @Override
                public void run() {
                    if (m_adapter == null) {
                        m_adapter = new ListViewAdapter(
                                m_context,
                                0,
                                m_formInterface,
                                m_listView.m_formViewName,
                                m_listView.m_formViewWidth,
                                m_listView.m_formViewHeight,
                                m_listView.m_gridName
                        );

                        m_listView.lu_setAdapter(m_adapter);
                    } else {
                        m_adapter.updateData();
                    }
                }
            });
        }

    }

    /**
     * Create the object by converting a JSON.
     *
     * @param name the name of JSON Object
     * @param value the value of JSON Object
     * @see #putArrayData(String name, JSONArray value)
     */
    protected void putData(String name, Object value) {
        // Recurses by key without prefixing parent names: {"data":{"price":5,"rows":[...]}} sets
        // out_price to "5" and fills gr_rows.
        try {
            if (value instanceof JSONObject) {
                JSONObject json = (JSONObject) value;

                for (Iterator<?> iter = json.keys(); iter.hasNext(); ) {
                    name = iter.next().toString();
                    value = json.get(name);
                    putData(name, value);
                }
            } else if (value instanceof JSONArray) {
                putArrayData(name, (JSONArray) value);
            } else {
                // A JSON null reaches here as JSONObject.NULL, whose text is "null".
                setObjData(name, value.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fill the axGrid or axGridEx object by converting a array type JSON.
     * <p/>
     * The grid object is looked up by the <i>'gr_'</i> header as <b>gr_[name]</b>.
     *
     * @param name the name of axGrid or axGridEx
     * @param jsonArr the array type JSON value
     */
    protected void putArrayData(String name, JSONArray jsonArr) {
        // If gr_name is neither an axGrid nor an axGridEx, the array is read but nothing is
        // inserted.
        Object gGrid = m_formInterface.m_FormInterface.getObject("gr_" + name);
        SparseArray<HashMap<String, String>> hGridData = new SparseArray<HashMap<String, String>>();
        try {

            // Object elements are collected and inserted after the loop, while scalar elements are
            // inserted at once as one-row text; for [1,{"a":2}] the row "1" lands before the row
            // built from {"a":2}.
            for (int i = 0; i < jsonArr.length(); i++) {
                Object obj = jsonArr.get(i);
                if (obj instanceof JSONObject) {
                    JSONObject json = (JSONObject) obj;
                    Iterator<?> iter = json.keys();
                    HashMap<String, String> hData = new HashMap<String, String>();
                    String gridName = "";
                    while (iter.hasNext()) {
                        gridName = iter.next().toString();
                        hData.put(gridName, String.valueOf(json.get(gridName)));
                    }
                    // Keyed by array index; SparseArray keeps keys in ascending order, so valueAt
                    // walks rows in array order.
                    hGridData.put(i, hData);
                } else if (gGrid instanceof axGrid) {
                    ((axGrid) gGrid).lu_insertRow(-1, obj.toString());
                } else if (gGrid instanceof axGridEx) {
                    ((axGridEx) gGrid).lu_insertRow(-1, obj.toString());
                }
            }

            if (gGrid instanceof axGrid) {
                insertGridData((axGrid) gGrid, hGridData);
            } else if (gGrid instanceof axGridEx) {
                insertGridExData((axGridEx) gGrid, hGridData);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Insert data in row that converted from a JSON in the grid.
     *
     * @param grid the grid
     * @param hGridData data converted from a JSON
     * @see #insertGridExData(axGridEx gridEx, SparseArray hGridData)
     * */
    protected void insertGridData(axGrid grid, SparseArray<HashMap<String, String>> hGridData) {
        // Builds one tab-separated row per item in grid column order; column names are 1-based.
        // With columns code and name, {"name":"A"} gives "\tA\t", so every column adds a trailing
        // tab and missing keys leave empty cells.
        int iColSize = grid.getColCount();
        for (int i = 0; i < hGridData.size(); i++) {
            HashMap<String, String> item = hGridData.valueAt(i);
            String szRowData = "";
            for (int m = 0; m < iColSize; m++) {
                String szColName = grid.lu_getColumnName(m + 1);
                if (item.get(szColName) == null) {
                    szRowData += "\t";
                } else {
                    szRowData += item.get(szColName) + "\t";
                }
            }
            grid.lu_insertRow(-1, szRowData);
        }
    }

    /**
     * Insert data in row converted from the JSON in the gridEx.
     *
     * @param gridEx the gridEx
     * @param hGridData data converted from a JSON
     * @see #insertGridData(axGrid grid, SparseArray hGridData)
     * */
    protected void insertGridExData(axGridEx gridEx, SparseArray<HashMap<String, String>> hGridData) {
        int iColSize = gridEx.getColCount();
        for (int i = 0; i < hGridData.size(); i++) {
            HashMap<String, String> item = hGridData.valueAt(i);
            String szRowData = "";
            for (int m = 0; m < iColSize; m++) {
                String szColName = gridEx.lu_getColumnName(m + 1);
                if (item.get(szColName) == null) {
                    szRowData += "\t";
                } else {
                    // Unlike insertGridData, the text "null" (String.valueOf of a JSON null)
                    // becomes an empty cell here.
                    if (item.get(szColName).contentEquals("null")) {
                        szRowData += "\t";
                    } else {
                        szRowData += item.get(szColName) + "\t";
                    }
                }
            }
            gridEx.lu_insertRow(-1, szRowData);
        }
    }

    /**
     * Set value by converting a JSON to the axOutput, axEdit or axGrid object.
     *
     * @param name the name of axOutput, axEdit or axGrid
     * @param value the contents
     */
    protected void setObjData(String name, String value) {
        // Scalar values go to the object named out_ plus the key; names with no such object, or of
        // another type, are dropped.
        Object object = m_formInterface.m_FormInterface.getObject("out_" + name);

        if (object instanceof axOutput) {
            axOutput out = (axOutput) object;
            out.lu_setdata(value);
        } else if (object instanceof axEdit) {
            axEdit edit = (axEdit) object;
            edit.lu_setdata(value);
        } else if (object instanceof axGrid) {
            axGrid grid = (axGrid) object;

            grid.lu_setdata(value);
        }
    }

    /**
     * Send JSON object by request to the server.
     *
     * @param trFileName the file name
     */
    protected void send(String trFileName) {
        JsonLayoutParser jsonParser;
        try {
            // The parser reads the layout file through the context; getJsonInput yields the
            // request template whose keys decide which in_ objects are read.
            jsonParser = new JsonLayoutParser(m_context, trFileName);
            m_strFile = trFileName;
            m_wasUrl = jsonParser.getWasUrl();
            m_jsonIN = new JSONObject(jsonParser.getJsonInput());
            m_isEncrypted = jsonParser.isEncrypted();

            // Form values must be copied into m_jsonIN before it is converted and sent. If the
            // layout file or its input fails to parse, nothing is sent and m_strFile keeps its
            // previous value. Nothing is sent either when a numeric field's edit holds no number.
            fetchData();
            // convertJsonTR calls request itself, so this line ends the send.
            convertJsonTR();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    /**
     * Send JSON object by request to the server.
     *
     * using <i>TR_NAME</i>
     *
     * @param strJson String JSON
     */
    protected void request(String strJson) {
        byte[] sd = null;
        try {
            // The converted string is sent as UTF-8 bytes under the current static TR_NAME.
            sd = strJson.getBytes("UTF-8");
            AxisMainManager.requestTR(m_formInterface, 1,
                    TrJsonConverter.TR_NAME, sd, 0);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Send JSON object by request to the server.
     * <p/>
     * Convert JSON string.
     *
     * @see #request(String strJson)
     */
    protected void convertJsonTR() {
        TrJsonConverter trJSON = new TrJsonConverter();
        String returnStr = null;

        try {
            // The template is converted with the server URL; if conversion fails, no request is
            // made.
            trJSON.setObjData(m_jsonIN);
            trJSON.setJSONurl(m_wasUrl);
            returnStr = trJSON.getResultString();

        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        request(returnStr);
    }

    /**
     * Fetch data from the object.
     * <p/>
     * Whether it is grid or edit object, input object confirm <\b>in_[name]<\b> <i>'in_'</i> header as.
     */
    protected void fetchData() {
        // getObjData only replaces values of keys already present, so the key set being walked
        // does not change.
        Iterator<?> iter = m_jsonIN.keys();
        while (iter.hasNext()) {
            getObjData(iter.next().toString());
        }
    }

    /**
     * Fetch array data from axGridEx object method.
     *
     * @param json the array type JSON
     * @param grid the axGridEx object
     * @return The set data in the gridEx to JSONArray object
     */
    protected JSONArray fetchArrayData(JSONArray json, axGridEx grid) {
        JSONArray jArray = new JSONArray();
        try {
            String key;
            JSONObject jsonObject = null;
            // The first template element sets the shape: if it is an object, each valid grid row
            // becomes an object holding the template keys that match column names; if the template
            // is empty, each row gives its column-1 value. A non-object first element throws and
            // the empty array is returned.
            if (json.length() > 0) {
                jsonObject = json.getJSONObject(0);
                // Grid rows and columns are 1-based, so loop index i reads row i + 1.
                for (int i = 0; i < grid.getValidRowCount(); i++) {
                    Iterator<?> iter = jsonObject.keys();
                    JSONObject obj = new JSONObject();

                    while (iter.hasNext()) {
                        key = iter.next().toString();
                        for (int m = 0; m < grid.getColCount(); m++) {
                            // Template keys with no matching column are left out of that row's
                            // object.
                            if (grid.lu_getColumnName(m + 1).equals(key)) {
                                obj.put(key, grid.lu_getGridData(i + 1, m + 1));
                                break;
                            }
                        }
                    }
                    jArray.put(i, obj);
                }
            } else {
                for (int i = 0; i < grid.getValidRowCount(); i++) {
                    jArray.put(grid.lu_getGridData(i + 1, 1));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jArray;
    }
    
    /**
     * Fetch data from axGridEx object method.
     *
     * @param json the object type JSON
     * @param grid the axGridEx object
     * @return The set data in the gridEx to JSONObject object
     */
    protected JSONObject fetchObjectData(JSONObject json, axGridEx grid) {
        JSONArray jArray = new JSONArray();

        JSONObject objData = null;
        try {
            Iterator<?> iter = json.keys();
            String key;
            objData = new JSONObject();
            while (iter.hasNext()) {
                key = iter.next().toString();
                for (int m = 0; m < grid.getColCount(); m++) {
                    if (grid.lu_getColumnName(m + 1).equals(key)) {
                        // Only grid row 1 is read, filling the template keys that match column
                        // names.
                        objData.put(key, grid.lu_getGridData(1, m + 1));
                        break;
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return objData;
    }

    /**
     * Fetch data from the edit, check or grid object.
     * @param name the object name
     */
    protected void getObjData(String name) {
        // Input objects are found under in_ plus the key; with no match, the template value is
        // sent unchanged.
        Object data = m_formInterface.m_FormInterface.getObject("in_" + name);

        try {
            if (data instanceof axEdit) {
                // An Integer in the template marks a numeric field: edit text "123" is stored as
                // the number 123, parsed as long so values past int range fit.
                if (m_jsonIN.get(name) instanceof Integer) {
                    m_jsonIN.put(name, Long.parseLong(((axEdit) data).lu_getdata()));
                } else {
                    m_jsonIN.put(name, ((axEdit) data).lu_getdata());
                }
            } else if (data instanceof axCheck) {
                // A check box contributes its checked state in place of the template value.
                m_jsonIN.put(name, ((axCheck) data).lu_getchecked());
            } else if (data instanceof axGridEx) {

                // For a grid, the template shape picks a single object from row 1 or an array over
                // all valid rows; any other template type is left as is.
                Object fetchedValue = m_jsonIN.get(name);
                if (fetchedValue instanceof JSONObject) {
                    JSONObject fetchedJSONValue = m_jsonIN.getJSONObject(name);
                    m_jsonIN.put(name, fetchObjectData(fetchedJSONValue, (axGridEx) data));
                } else if (fetchedValue instanceof JSONArray) {
                    JSONArray fetchedValueArray = m_jsonIN.getJSONArray(name);
                    m_jsonIN.put(name, fetchArrayData(fetchedValueArray, (axGridEx) data));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * column name and index
     */
    protected class ColumnSet {
        public String m_colName = "";
        public int m_colIdx = 0;

        public ColumnSet(String szColName, int iColIdx) {
            m_colName = szColName;
            m_colIdx = iColIdx;
        }
    }
}
