/*
 * Reads and writes chart settings as JSON, turning org.json trees into plain HashMap/ArrayList
 * trees and back, and turning those trees into chart model objects (AxChartNode, ChartLine,
 * ChartFont, ChartRect, AxChartDataProperty, SavedFileInfo) and back. Loading tries the storage
 * output path first and falls back to the bundled asset folder, copying the asset into storage so
 * that later loads find it there. One shared instance holds the Context, so setContext must be
 * given an Activity before loading an object file or calling any converter that reads display
 * metrics, because those cast the context to Activity. The converters recurse in pairs: object/map
 * converters call array converters for nested arrays, and array converters call them back.
 */
package com.quarinex.axis.chartsolution.jsonparser;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quarinex.axis.chartsolution.chart.data.AxChartDataProperty;
import com.quarinex.axis.chartsolution.charttrparser.define.ChartInfoDefine;
import com.quarinex.axis.chartsolution.figure.ChartFont;
import com.quarinex.axis.chartsolution.figure.ChartLine;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.setting.SavedFileInfo;
import com.quarinex.axis.chartsolution.util.AxChartColorManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JsonParser 담당 클래스
 *
 */
public class AxChartJsonParser {

	/**
	 * Created lazily by getInstance, so the Context set on it is shared by every caller.
	 */
	private static AxChartJsonParser singleton = null;

	/**
	 * The same charset is used for reading and writing, so text that is saved and then reloaded
	 * comes back unchanged.
	 */
	private static final String STRING_ENCODING = "UTF-8";

	/**
	 * Used to open assets and, cast to Activity, to read display metrics in the JSON and font
	 * converters.
	 */
	private Context m_pContext;

	/**
	 * Returns the one shared parser and creates it on the first call.
	 */
	public static AxChartJsonParser getInstance() {
		if (singleton == null) {
			singleton = new AxChartJsonParser();
		}
		return singleton;
	}

	/**
	 * Context를 설정한다.
	 * */
	public void setContext(Context context) {
		m_pContext = context;
	}

	/**
	 * Json 파일을 HashMap 으로 변환하여 메모리로 읽어들인다.
	 * */
	public HashMap<String, Object> loadFileToHash(String fileName) {
		// First source is the storage copy; any exception here, whether a missing file or bad
		// JSON, sends control to the asset fallback below.
		try {
			InputStream is = new FileInputStream(
					ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + fileName);

			// The buffer is sized from available() and filled by a single read call before it is
			// decoded as UTF-8.
			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			String json;
			json = new String(buffer, STRING_ENCODING);
			JSONObject jObject = new JSONObject(json);
			return convertJSONtoHash(jObject);
		} catch (Exception e) {
			// Fallback reads the same file name from the asset folder inside the app package.
			try {
				if (m_pContext == null) {
					Log.d("chart", "context null");
				}
				AssetManager am = m_pContext.getResources().getAssets();
				InputStream is = am.open(
						ChartInfoDefine.STORAGE_ASSET_FOLDER_NAME + fileName);

				int size = is.available();

				byte[] buffer = new byte[size];

				is.read(buffer);

				is.close();

				String json;
				json = new String(buffer, STRING_ENCODING);
				JSONObject jObject = new JSONObject(json);
				HashMap<String, Object> _data = convertJSONtoHash(jObject);

				// Writes the parsed asset content to the storage path so the next load takes the
				// first branch; the map is returned whether or not that save succeeds.
				saveHashtoFilewithFileName(_data, fileName);
				return _data;
			} catch (Exception e1) {
				e1.printStackTrace();
				// Null is returned only when both the storage file and the asset fail to load or
				// parse.
				return null;
			}
		}

	}

	/**
	 * Json 파일을 ArrayList 형태로 변환하여 메모리로 읽어들인다.
	 * */
	public ArrayList<Object> loadFileToArray(String fileName) {
		// Same two-source lookup as loadFileToHash, except the top-level JSON must be an array; a
		// storage file holding an object throws here and falls through to the asset.
		try {
			InputStream is = new FileInputStream(
					ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + fileName);

			int size = is.available();

			byte[] buffer = new byte[size];

			is.read(buffer);

			is.close();

			String json;
			json = new String(buffer, STRING_ENCODING);
			JSONArray jArray = new JSONArray(json);
			ArrayList<Object> _data = convertJSONtoArray(jArray);
						
			return _data;
		} catch (Exception e) {

			try {
				AssetManager am = m_pContext.getResources().getAssets();
				InputStream is = am.open(
						ChartInfoDefine.STORAGE_ASSET_FOLDER_NAME + fileName);

				int size = is.available();

				byte[] buffer = new byte[size];

				is.read(buffer);

				is.close();

				String json;
				json = new String(buffer, STRING_ENCODING);
				JSONArray jArray = new JSONArray(json);
				ArrayList<Object> _data = convertJSONtoArray(jArray);

				saveArraytoFilewithFileName(_data, fileName);
				return _data;
			} catch (Exception e1) {
				e1.printStackTrace();
				return null;
			}

		}
	}

	/**
	 * 파일을 삭제한다.
	 * */
	public void deleteFile(String fileName) {
		// Removes only the storage copy; the asset stays, so a later load of the same name falls
		// back to the asset and writes a fresh copy to storage.
		File _file = new File(ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + fileName);
		if (_file.exists() == true) {
			_file.delete();
		}
	}

	/**
	 * JSONObject를 Hash로 변환한다. (재귀함수이다.)
	 * */
	public HashMap<String, Object> convertJSONtoHash(JSONObject jsonObject) {
		// Nested objects become HashMaps, nested arrays become ArrayLists through
		// convertJSONtoArray, and any other value is stored exactly as get returns it, which
		// includes the JSONObject.NULL sentinel. A key whose conversion throws is skipped
		// silently.
		HashMap<String, Object> hash = new HashMap<String, Object>();
		// 기기 밀도표시
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) m_pContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		
		// Key order follows the JSONObject's iterator, and the resulting HashMap keeps no order
		// anyway.
		Iterator<String> _iterator = jsonObject.keys();

		while (_iterator.hasNext()) {
			String _key = _iterator.next();
			try {
				if (jsonObject.get(_key) instanceof JSONObject) {

					JSONObject _next_object = (JSONObject) jsonObject.get(_key);
					
					hash.put(_key, convertJSONtoHash(_next_object));
				} else if (jsonObject.get(_key) instanceof JSONArray) {
					JSONArray _next_object = (JSONArray) jsonObject.get(_key);
					
					hash.put(_key, convertJSONtoArray(_next_object));
				} else {
					hash.put(_key, jsonObject.get(_key));
				}
			} catch (Exception e) {
			}
		}

		return hash;
	}

	/**
	 * JSONArray를 ArrayList로 변환한다. (재귀함수이다.)
	 * */
	public ArrayList<Object> convertJSONtoArray(JSONArray jsonArray) {
		// Elements are added in index order, so positions are kept; an element whose conversion
		// throws is left out, which moves every later element down one index.
		ArrayList<Object> array = new ArrayList<Object>();
		for (int i = 0; i < jsonArray.length(); i++) {
			try {
				if (jsonArray.get(i) instanceof JSONObject) {

					JSONObject _next_object = (JSONObject) jsonArray.get(i);
					
					array.add(convertJSONtoHash(_next_object));
				} else if (jsonArray.get(i) instanceof JSONArray) {
					JSONArray _next_object = (JSONArray) jsonArray.get(i);
					
					array.add(convertJSONtoArray(_next_object));
				} else {
					array.add(jsonArray.get(i));
				}
			} catch (Exception e) {
			}
		}

		return array;
	}

	/**
	 * Hash를 json 파일로 저장한다.
	 * */
	public boolean saveHashtoFilewithFileName(HashMap<String, Object> hashMap,
			String fileName) {
		// The map is first rebuilt as a JSONObject so that nested maps and lists are serialized as
		// JSON objects and arrays.
		try {
			JSONObject json = convertHashtoJSON(hashMap);
			String jsonString = json.toString();
			// Creates the output folder when it is missing so that opening the file below does not
			// fail for lack of a parent directory.
			File dir = new File(ChartInfoDefine.STORAGE_OUT_PATH,
					ChartInfoDefine.STORAGE_OUT_FOLDER_NAME);

			if (!dir.exists()) {
				dir.mkdirs();
			}

			// Opening with FileOutputStream replaces any existing file of that name.
			FileOutputStream out = new FileOutputStream(
					ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + fileName);

			try {
				OutputStreamWriter osw = new OutputStreamWriter(out, STRING_ENCODING);
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write(jsonString);
				// Flushing and closing the writer pushes the buffered text through the encoder
				// into the stream before the file is closed.
				bw.flush();

				bw.close();
				osw.close();
			} finally {
				// The finally block closes the underlying file stream even when writing throws.
				out.close();
			}
			// True is returned only after the write completes; any exception along the way is
			// caught below and gives false.
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * ArrayList 형태의 값을 json 파일로 저장한다.
	 * */
	public boolean saveArraytoFilewithFileName(ArrayList<Object> arrayList,
			String fileName) {
		try {
			// Same steps as saveHashtoFilewithFileName, but the top level is written as a JSON
			// array.
			JSONArray jArray = convertArraytoJSON(arrayList);
			String jsonString = jArray.toString();
			File dir = new File(ChartInfoDefine.STORAGE_OUT_PATH,
					ChartInfoDefine.STORAGE_OUT_FOLDER_NAME);

			if (!dir.exists()) {
				dir.mkdirs();
			}

			FileOutputStream out = new FileOutputStream(
					ChartInfoDefine.STORAGE_OUT_PATH_TOTAL + fileName);

			try {
				OutputStreamWriter osw = new OutputStreamWriter(out, STRING_ENCODING);
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write(jsonString);
				bw.flush();

				bw.close();
				osw.close();
			} finally {
				out.close();
			}

			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * HashMap을 JSONObject로 변환한다. (재귀 함수이다.)
	 */
	public JSONObject convertHashtoJSON(HashMap<String, Object> hashMap) {
		// Mirror of convertJSONtoHash: HashMap values recurse here, ArrayList values go through
		// convertArraytoJSON, and anything else is put as is. A key whose put throws is skipped.
		JSONObject jObject = new JSONObject();
		// 기기 밀도표시
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) m_pContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		for (String _key : hashMap.keySet()) {
			try {
				if (hashMap.get(_key) instanceof HashMap) {
					jObject.put(_key,
							convertHashtoJSON((HashMap) hashMap.get(_key)));
				} else if (hashMap.get(_key) instanceof ArrayList) {
					jObject.put(_key,
							convertArraytoJSON((ArrayList) hashMap.get(_key)));
				} else {
					// JSONObject.put with a null value removes the key, so map entries holding
					// null do not appear in the output.
					jObject.put(_key, hashMap.get(_key));
				}
			} catch (Exception e) {
			}
		}

		return jObject;
	}

	/**
	 * ArrayList를 JSONArray로 변환한다.(재귀함수이다.)
	 */
	public JSONArray convertArraytoJSON(ArrayList<Object> array) {
		// Element order is kept; maps and lists recurse, and every other value is appended
		// unchanged.
		JSONArray jArray = new JSONArray();
		for (int i = 0; i < array.size(); i++) {
			if (array.get(i) instanceof HashMap) {
				jArray.put(convertHashtoJSON((HashMap) array.get(i)));
			} else if (array.get(i) instanceof ArrayList) {
				jArray.put(convertArraytoJSON((ArrayList) array.get(i)));
			} else {
				jArray.put(array.get(i));
			}
		}
		return jArray;
	}

	/**
	 * AxChartNode클래스를 HashMap 형태로 변환한다. (재귀함수이다.)
	 * */
	public HashMap<String, Object> convertChartNodeToHash(AxChartNode chartNode) {
		// Copies every attribute into the result and chooses the key for the children from
		// engine_object_kind: 0, 10, 20, 30, 31, 41 and 51 each map to one array name, while 40 or
		// any other value leaves the key empty.
		HashMap<String, Object> _result = new HashMap<String, Object>();
		String _child_str = "";

		HashMap<String, Object> _attribute = chartNode.getAttributes();
		for (String _key : _attribute.keySet()) {
			_result.put(_key, _attribute.get(_key));
			if (_key.equals("engine_object_kind")) {
				// The kind value must be a Number, or the cast throws. For example, kind 20 gives
				// "chart_region_array", so this node's children are stored under that key.
				if (((Number) (_attribute.get(_key))).intValue() == 0) {
					// 차트 화면
					_child_str = "chartview_array";
				} else if (((Number) (_attribute.get(_key))).intValue() == 10) {
					// 화면 생성,배치관리자
					_child_str = "view_manager_array";
				} else if (((Number) (_attribute.get(_key))).intValue() == 20) {
					// 화면내 그래프 공간
					_child_str = "chart_region_array";
				} else if (((Number) (_attribute.get(_key))).intValue() == 30) {
					// 보조지표 그려질 캔버스
					_child_str = "indicator_array";
				} else if (((Number) (_attribute.get(_key))).intValue() == 31) {
					// 보조지표 리스트
					_child_str = "indicator_list_array";
				} else if (((Number) (_attribute.get(_key))).intValue() == 40) {
					// 차트에 예측이 그려질 캔버스
				} else if (((Number) (_attribute.get(_key))).intValue() == 41) {
					// 예측 리스트
					_child_str = "estimate_list_array";
				} else if (((Number) (_attribute.get(_key))).intValue() == 51) {
					// 보조 리스트
					_child_str = "assistance_list_array";
				}

			}
		}
		// Children are written only when the node has some and its kind selected a key; otherwise
		// the result holds only the attributes.
		if (chartNode.hasChildNodes() == true) {
			if (!_child_str.equals("")) {
				_result.put(_child_str,
						convertChartNodeArrayToArray(chartNode.getChildNodes()));
			}
		}
		return _result;
	}

	/**
	 * ArrayList<AxChartNode> 클래스를 ArrayList 형태로 변환한다. ( 재귀 함수이다.)
	 * */
	public ArrayList<Object> convertChartNodeArrayToArray(
			ArrayList<AxChartNode> chartNodes) {
		// Each child is converted recursively in order, so the list positions match the node list.
		ArrayList<Object> _result = new ArrayList<Object>();

		for (int i = 0; i < chartNodes.size(); i++) {
			@SuppressWarnings({ "unchecked", "rawtypes" })
			HashMap<String, Object> _attribute = (HashMap) convertChartNodeToHash(chartNodes
					.get(i));
			_result.add(_attribute);
		}
		return _result;
	}

	/**
	 * 인자로 넘어온 흐름도를 다중 챠트 노드를 가지게 변환 및 추가
	 */
	public AxChartNode convertHashtoMultiChartNodewithCurrentChartNode(
			AxChartNode tempChartNode, AxChartNode currentChartNode) {

		// The default template file is loaded first; its first child is the attribute base for
		// every chart child built below.
		HashMap<String, Object> _hash = loadFileToHash(String.format("%s.%s",
				ChartInfoDefine.DEFAULT_CHARTNODE,
				ChartInfoDefine.FILE_EXTENSION));
		AxChartNode defaultNode = convertHashtoChartNode(_hash); // 디폴트노드로 생성

		// 변환할 노드 ==> 멀티 챠트노드
		AxChartNode resultNode = new AxChartNode();
		// Attribute precedence is default, then current, then temp: a key present in all three
		// ends with temp's value, and a key found only in default and current ends with current's
		// value.
		resultNode.setAttributes(defaultNode.getAttributes()); // 초기에는 디폴트에
																// 값을 셋한다.
		resultNode.putAttributes(currentChartNode.getAttributes()); // 값 덮어쓰기
		resultNode.putAttributes(tempChartNode.getAttributes()); // 값 덮어쓰기

		// One chart child is built for each child of tempChartNode, so temp decides how many
		// charts the result holds.
		for (int i = 0; i < tempChartNode.getChildCount(); i++) { // tempChartNode
																	// count
																	// = 윈도우
																	// 보여줘야
																	// 하는 수

			AxChartNode chartChartNode = new AxChartNode();

			// 디폴트 차트노드에 차트수만큼 append
			if (i < currentChartNode.getChildCount()) {
				// When current already has a chart at this index, the attributes merge as
				// default's first child, then current's child, then temp's child, and current's
				// grandchildren are carried over in a new list.
				chartChartNode.setAttributes(new HashMap<String, Object>(defaultNode.getChildNode(0).getAttributes()));
				chartChartNode.putAttributes(new HashMap<String, Object>(currentChartNode.getChildNode(i).getAttributes()));
				chartChartNode.putAttributes(new HashMap<String, Object>(tempChartNode.getChildNode(i).getAttributes()));
				chartChartNode.setChildNodes(new ArrayList<AxChartNode>(currentChartNode.getChildNode(i).getChildNodes()));
				
			} else {
				// When current has no chart at this index, only default's first child and temp's
				// child supply attributes.
				chartChartNode.setAttributes(new HashMap<String, Object>(defaultNode.getChildNode(0).getAttributes()));
				chartChartNode.putAttributes(new HashMap<String, Object>(tempChartNode.getChildNode(i).getAttributes()));
				// Round-tripping the default hash through JSON builds new maps, so each added
				// chart gets its own grandchild nodes rather than sharing them with defaultNode or
				// with other added charts.
				chartChartNode.setChildNodes(new ArrayList<AxChartNode>(convertHashtoChartNode(convertJSONtoHash(convertHashtoJSON(_hash))).getChildNode(0).getChildNodes()));
			}

			resultNode.addChildNode(chartChartNode);
		}
		
		return resultNode;
	}

	/**
	 * HashMap 형태에서 AxChartNode 클래스로 변환한다. (재귀함수이다.)
	 */
	public AxChartNode convertHashtoChartNode(HashMap<String, Object> hashMap) {
		// The six child-array keys become child nodes only when their value is an ArrayList; every
		// other key, including those six holding a non-list value, is stored as an attribute.
		AxChartNode chartNode = new AxChartNode();

		for (String _key : hashMap.keySet()) {
			// 하위 노드 배열 키이고 값이 ArrayList 이면 자식 노드로 변환
			if ((_key.equals("chartview_array")
					|| _key.equals("view_manager_array")
					|| _key.equals("chart_region_array")
					|| _key.equals("indicator_list_array")
					|| _key.equals("estimate_list_array")
					|| _key.equals("assistance_list_array"))
					&& hashMap.get(_key) instanceof ArrayList) {
				chartNode
						.setChildNodes(convertArraytoChartNodeArray((ArrayList<Object>) hashMap
								.get(_key)));
			} else {
				chartNode.putAttributewithData(_key, hashMap.get(_key));
			}
		}

		return chartNode;
	}

	/**
	 * ArrayList 형태에서 ArrayList<AxChartNode> 형태로 변환한다. (재귀 함수이다.)
	 * */
	public ArrayList<AxChartNode> convertArraytoChartNodeArray(
			ArrayList<Object> array) {
		ArrayList<AxChartNode> chartNodes = new ArrayList<AxChartNode>();
		for (int i = 0; i < array.size(); i++) {
			// Each element must be a HashMap, or the cast throws ClassCastException.
			AxChartNode node = convertHashtoChartNode((HashMap<String, Object>) array
					.get(i));
			chartNodes.add(node);
		}
		return chartNodes;
	}

	/**
	 * HashMap->ChartLine
	 * */
	public ChartLine convertHashtoChartLine(HashMap<String, Object> object) {
		// A null map gives a null line, so callers can pass an optional entry straight in.
		if (object == null) {
			return null;
		}
		ChartLine _line = new ChartLine();

		_line.color = AxChartColorManager.sharedChartColorManager()
				.getIntColor((String) object.get("color"), "");
		// width must be present and numeric; the color string is resolved through the shared color
		// manager with an empty second argument.
		_line.width = ((Number) object.get("width")).floatValue();
		ArrayList<Object> _array = (ArrayList<Object>) object
				.get("dashOption");
		if (_array != null) {
			float[] _dash = new float[_array.size()];
			for (int i = 0; i < _array.size(); i++) {
				// Dash lengths are stored doubled, so [3, 1] in the map becomes {6, 2} on the
				// line; convertChartLinetoHash halves them back.
				_dash[i] = ((Number) _array.get(i)).floatValue() * 2;
			}
			_line.dashOption = _dash;
		}
		return _line;
	}

	/**
	 * ChartLine->HashMap
	 * */
	public HashMap<String, Object> convertChartLinetoHash(ChartLine line) {
		HashMap<String, Object> _result = new HashMap<String, Object>();

		// The color is written as lowercase hex with no prefix; for example, an int whose bits are
		// 0xFF0000FF becomes "ff0000ff".
		_result.put("color", String.format("%x", line.color));
		_result.put("width", line.width);
		if (line.dashOption != null) {
			ArrayList<Object> _option = new ArrayList<Object>();

			for (int i = 0; i < line.dashOption.length; i++) {
				// Halving undoes the doubling done on load, so {6, 2} is saved as [3.0, 1.0].
				_option.add(line.dashOption[i] / 2);
			}
			_result.put("dashOption", _option);
		}
		return _result;
	}

	/**
	 * HashMap->ChartFont
	 * */
	public ChartFont convertHashtoChartFont(HashMap<String, Object> object) {
		if (object == null) {
			return null;

		}
		ChartFont _font = new ChartFont();
		// fontSize must be present and numeric; it is stored density-independent and scaled to
		// pixels below.
		Number _size = (Number) object.get("fontSize");
		// 기기 밀도표시
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) m_pContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		
		// Multiplying by display density means a stored 12 becomes 24.0 on a density-2.0 screen.
		_font.fontSize = _size.doubleValue()*metrics.density;
		_font.fontColor = AxChartColorManager.sharedChartColorManager()
				.getIntColor((String) object.get("fontColor"), "");
		return _font;
	}

	/**
	 * ChartFont-> HashMap
	 * */
	public HashMap<String, Object> convertChartFonttoHash(ChartFont font) {
		HashMap<String, Object> _result = new HashMap<String, Object>();
		// 기기 밀도표시
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) m_pContext).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		
		// Dividing by the same density reverses the load step, so 24.0 is saved as 12.0.
		_result.put("fontSize", font.fontSize/metrics.density);
		_result.put("fontColor", String.format("%x", font.fontColor));
		return _result;
	}

	/**
	 * HashMap -> ChartRect
	 * */
	public ChartRect convertHashtoChartRect(HashMap<String, Object> object) {
		// All four keys must be present and numeric, because each is unboxed through doubleValue
		// with no null check.
		Number _left = (Number) (object.get("left"));
		Number _top = (Number) (object.get("top"));
		Number _width = (Number) (object.get("width"));
		Number _height = (Number) (object.get("height"));

		ChartRect _rect = new ChartRect(_left.doubleValue(),
				_top.doubleValue(), _width.doubleValue(), _height.doubleValue());

		return _rect;
	}

	/**
	 * ChartRect -> HashMap
	 * */
	public HashMap<String, Object> convertChartRecttoHash(ChartRect rect) {
		HashMap<String, Object> _result = new HashMap<String, Object>();

		_result.put("left", rect.left);
		_result.put("top", rect.top);
		_result.put("width", rect.width);
		_result.put("height", rect.height);

		return _result;
	}

	/**
	 * ChartData Property -> Hash
	 * */
	public HashMap<String, Object> convertChartDataPropertytoHash(
			AxChartDataProperty pProperty) {
		HashMap<String, Object> _result = new HashMap<String, Object>();

		// These four keys match exactly what convertHashtoChartDataProperty reads back.
		_result.put("code", pProperty.code);
		_result.put("codeName", pProperty.codeName);
		_result.put("realTimePeriod", pProperty.realTimePeriod);
		_result.put("chartKind", pProperty.chartKind);

		return _result;
	}

	/**
	 * Hash -> ChartDataProperty
	 * */
	public AxChartDataProperty convertHashtoChartDataProperty(
			HashMap<String, Object> hashMap) {
		AxChartDataProperty _property = new AxChartDataProperty();

		_property.code = (String) hashMap.get("code");
		_property.codeName = (String) hashMap.get("codeName");
		// Reading through Number accepts Integer, Long or Double from parsed JSON; intValue
		// truncates fractions, so 5.9 becomes 5.
		_property.realTimePeriod = ((Number) hashMap.get("realTimePeriod"))
				.intValue();
		_property.chartKind = ((Number) hashMap.get("chartKind")).intValue();

		return _property;
	}

	/**
	 * ArrayList<ArrayList<AxChartDataProperty>> -> ArrayList
	 * */
	public ArrayList<Object> convertChartDataPropertyDoubleArraytoArray(
			ArrayList<ArrayList<AxChartDataProperty>> pArray) {
		// The two-level nesting is kept: groups [[a, b], [c]] become [[mapA, mapB], [mapC]].
		ArrayList<Object> _result = new ArrayList<Object>();

		for (int i = 0; i < pArray.size(); i++) {
			ArrayList<AxChartDataProperty> _array = pArray.get(i);
			ArrayList<Object> _data = new ArrayList<Object>();
			for (int j = 0; j < _array.size(); j++) {
				HashMap<String, Object> _item = convertChartDataPropertytoHash(_array
						.get(j));
				_data.add(_item);
			}
			_result.add(_data);
		}
		return _result;
	}

	/**
	 * ArrayList -> ArrayList<ArrayList<AxChartDataProperty>>
	 * */
	public ArrayList<ArrayList<AxChartDataProperty>> convertArraytoChartDataPropertyDoubleArray(
			ArrayList<Object> array) {
		ArrayList<ArrayList<AxChartDataProperty>> pArray = new ArrayList<ArrayList<AxChartDataProperty>>();

		// Each outer element must be an ArrayList of HashMaps, the shape produced by
		// convertChartDataPropertyDoubleArraytoArray.
		for (int i = 0; i < array.size(); i++) {
			ArrayList<AxChartDataProperty> _data = new ArrayList<AxChartDataProperty>();
			ArrayList<Object> _array = (ArrayList<Object>) (array.get(i));

			for (int j = 0; j < _array.size(); j++) {
				AxChartDataProperty _property = convertHashtoChartDataProperty((HashMap<String, Object>) _array
						.get(j));
				_data.add(_property);
			}
			pArray.add(_data);
		}

		return pArray;
	}

	/**
	 * SavedFileInfo -> Hash
	 * */
	public HashMap<String, Object> convertSavedFileInfotoHash(
			SavedFileInfo fileInfo) {
		// savedDate is stored as the string it already is, with no date formatting.
		HashMap<String, Object> _result = new HashMap<String, Object>();

		_result.put("fileName", fileInfo.fileName);
		_result.put("fileDescription", fileInfo.fileDescription);
		_result.put("savedDate", fileInfo.savedDate);

		_result.put("pArray",
				convertChartDataPropertyDoubleArraytoArray(fileInfo.pArray));

		return _result;
	}

	/**
	 * Hash -> SavedFileInfo
	 * */
	@SuppressWarnings("unchecked")
	public SavedFileInfo convertHashtoSavedFileInfo(
			HashMap<String, Object> hashMap) {
		SavedFileInfo _result = new SavedFileInfo();

		_result.fileName = (String) hashMap.get("fileName");
		_result.fileDescription = (String) hashMap.get("fileDescription");
		_result.savedDate = (String) hashMap.get("savedDate");

		// A missing pArray key passes null into the converter, which calls size() on it.
		_result.pArray = convertArraytoChartDataPropertyDoubleArray((ArrayList<Object>) hashMap
				.get("pArray"));

		return _result;
	}

	/**
	 * ArrayList<SavedFileInfo> -> ArrayList
	 * */
	public ArrayList<Object> convertSavedFileInfoArraytoArray(
			ArrayList<SavedFileInfo> array) {
		// Order is kept, so index i of the result describes array element i.
		ArrayList<Object> _result = new ArrayList<Object>();

		for (int i = 0; i < array.size(); i++) {
			SavedFileInfo _item_file_info = array.get(i);
			HashMap<String, Object> _hash = convertSavedFileInfotoHash(_item_file_info);
			_result.add(_hash);
		}
		return _result;
	}

	/**
	 * ArrayList -> ArrayList<SavedFileInfo>
	 * */
	public ArrayList<SavedFileInfo> convertArraytoSavedFileInfoArray(
			ArrayList<Object> arrayList) {
		// Each element must be a HashMap in the shape written by convertSavedFileInfotoHash.
		ArrayList<SavedFileInfo> _result = new ArrayList<SavedFileInfo>();

		for (int i = 0; i < arrayList.size(); i++) {
			SavedFileInfo _file_info = convertHashtoSavedFileInfo((HashMap<String, Object>) arrayList
					.get(i));
			_result.add(_file_info);
		}
		return _result;
	}
}
