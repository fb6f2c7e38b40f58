/*
 * Loads menu definitions from menuInfo.json and the grouped menu layout from menuList.json. Each
 * file is read from a copy under the resource path when one exists, and otherwise from the app's
 * bundled assets under tab/. getMenus must run first: it builds the keyword tables and the index
 * map that getMenuList, getKeywordID and getMenuListByKeyword read, and getMenuList returns at
 * once while that map is empty. The caller's maps, the index map, each keyword entry and each
 * category all hold the same MenuInfo instances, so a change made through one is seen through all.
 * Parse and I/O errors are printed and leave in place whatever was filled before the failure.
 */
package com.elvafen.menu;

import android.content.Context;
import android.content.res.AssetManager;

import axis.common.util.axFile;

import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 메뉴 파서
public class MenuParser 
{ 
//	각 column 위치 인덱스
	public static String	menuGubnStr = "\t";
	public static String	menuLineGubnStr = ";";
	
	/**
	 * Positions within each row array of menuInfo.json's "menus": for example, the row [idx, name,
	 * short, form, entry, auth, [3,7]] gives keywordsList [3,7].
	 */
	public static int	MENU_INDEX		= 0;
	public static int	MENU_NAME		= 1;
	public static int	MENU_SHORTNAME	= 2;
	public static int	MENU_FORMNAME	= 3;
	public static int	MENU_ENTRY_DATA	= 4;
	public static int	MENU_AUTHORITY	= 5;
	public static int	MENU_KEYWORD	= 6;
	
	/**
	 * Positions within each item array of a group's "menus" in menuList.json; only the index
	 * position is read here.
	 */
	public static int 	MENU_LIST_INDEX 		= 0;

	public static int	MENU_LIST_TYPE			= 1;
	public static int	MENU_LIST_PUSH_KEY		= 2;
	public static int	MENU_LIST_ICON			= 3;

	private String 		FILENAME_MENUINFO 	= "menuInfo.json";
	private String 		FILENAME_MENULIST 	= "menuList.json";
	private String 		ENCODING		 	= "UTF-8"; 
	private String		pathTAB				= "tab";
	
	private Context 	m_Context = null;
	
	/**
	 * Filled by getMenus and read by getMenuList to resolve group items; an empty map also serves
	 * as the sign that getMenus has not run.
	 */
	HashMap<String, MenuInfo> 	m_menuByIndex;		// <index, MenuInfo>
	/**
	 * One entry per key string; a key listed under two ids keeps the id read later.
	 */
	HashMap<String, Integer>	m_keyWords;			// <keyword, keywordID>
	HashMap<Integer, MenuKeywords> m_menuKeyWords;	// <keywordID, MenuKeywords>
	
	/**
	 * One keyword group from menuInfo.json: its id, its key strings, and the menus whose keyword
	 * list names that id.
	 */
	public class MenuKeywords
	{
		public int					id;
		public ArrayList<String>	keywords;
		public ArrayList<MenuInfo>  menus;
	}
	
	/**
	 * One group from menuList.json, with its resolved menus in file order.
	 */
	public class MenuCategory	
	{
		public 	String				name;
		public 	ArrayList<MenuInfo>	menus;
	}

	/**
	 * The maps start empty; nothing is read until getMenus is called.
	 */
	public MenuParser(Context context)
	{
		m_Context = context;
		m_menuByIndex = new HashMap<String, MenuInfo>();
		m_keyWords = new HashMap<String, Integer>();
		m_menuKeyWords = new HashMap<Integer, MenuParser.MenuKeywords>();
	}
	
	// 메뉴 목록 가져오기
	// HashMap 값 참조 복사본 사용
	// menuList : (index, MenuInfo)
	// menuFormList : (formName, MenuInfo)
	public void getMenus(HashMap<String, MenuInfo> menuList, HashMap<String, MenuInfo> menuFormList)
	{
		try
		{
			byte [] 	buffer;
			// A copy under the resource path takes priority over the bundled asset of the same
			// name.
			if (new File(MainActivity.getFullResourcePath(m_Context) + pathTAB + "/" + FILENAME_MENUINFO).exists())
			{
				buffer = axFile.readFile(m_Context, MainInterface.RESOURCE_FOLDER_NAME, pathTAB, FILENAME_MENUINFO);
			}
			else
			{
				AssetManager assetManager = this.m_Context.getAssets();
				InputStream input = assetManager.open(pathTAB + "/" + FILENAME_MENUINFO);
		    	
				int nSize = input.available();
		        buffer = new byte[nSize];    
		        input.read(buffer);
		        input.close();
			}

	        String strMenuList = new String(buffer, ENCODING);
	        JSONObject jsonObject = new JSONObject(strMenuList);

	        HashMap<String, Object> menuInfoHash = AxisMainManager.convertJSONtoHash(jsonObject);
	        
	        // 1. get keywords
	        JSONArray jsonKeywords = (JSONArray)jsonObject.get("keywords");
	        // Keywords are loaded before menus so that each menu can attach itself to a keyword
	        // entry that already exists. For example, {"id":3,"keys":["loan","credit"]} maps both
	        // keys to 3 and maps id 3 to a new entry with no menus yet.
	        for (int i=0; i<jsonKeywords.length(); i++)
	        {
	        	JSONObject jsonKeywordItem = (JSONObject)jsonKeywords.get(i);
	        	MenuKeywords	keywordItem = new MenuKeywords();
	        	
	        	keywordItem.id = (int)jsonKeywordItem.get("id");
	        	keywordItem.keywords = new ArrayList<String>();
	        	keywordItem.menus = new ArrayList<MenuInfo>();
	        	JSONArray jsonKeys = (JSONArray)jsonKeywordItem.get("keys");
	        	for (int j=0; j<jsonKeys.length(); j++)
	        	{
	        		String key = (String)jsonKeys.get(j);
	        		keywordItem.keywords.add(key);
	        		
	        		m_keyWords.put(key, keywordItem.id);
	        	}
	        	
	        	m_menuKeyWords.put(keywordItem.id, keywordItem);
	        }

	        // 2. get menu list
	        ArrayList<Object> arrMenusList = (ArrayList<Object>)menuInfoHash.get("menus");
	        // Rows are read by position using the MENU_* constants; a duplicate index replaces the
	        // earlier menu in both index-keyed maps.
	        for (int i=0; i<arrMenusList.size(); i++)
	        {
	        	MenuInfo menuItem = new MenuInfo(); 
	        	
	        	ArrayList<Object> menuInfo = (ArrayList<Object>)arrMenusList.get(i);

	        	menuItem.index = (String)menuInfo.get(MENU_INDEX);
	        	menuItem.name = (String)menuInfo.get(MENU_NAME);
	        	menuItem.shortName = (String)menuInfo.get(MENU_SHORTNAME);
	        	menuItem.formName = (String)menuInfo.get(MENU_FORMNAME);
	        	menuItem.entryData = (String)menuInfo.get(MENU_ENTRY_DATA);
	        	menuItem.authority = (int)menuInfo.get(MENU_AUTHORITY);
	        	menuItem.keywordsList = (ArrayList<Integer>)menuInfo.get(MENU_KEYWORD);
	        	
	        	// make category keywords
	        	for (int j=0; j<menuItem.keywordsList.size(); j++)
	        	{
	        		// Ids with no keyword entry are skipped: for keywordsList [3,7] with only id 3
	        		// defined, the menu joins entry 3 alone. An id repeated in the list adds the
	        		// menu twice.
	        		if (m_menuKeyWords.get(menuItem.keywordsList.get(j)) != null)
	        		{
	        			m_menuKeyWords.get(menuItem.keywordsList.get(j)).menus.add(menuItem);
	        		}
	        	}
	        	
	        	m_menuByIndex.put(menuItem.index, menuItem);

	        	// Only form names longer than one character are registered: "AB" is kept, while ""
	        	// and "A" are not.
	        	if (menuItem.formName.length() > 1)
	        	{
	        		menuFormList.put(menuItem.formName, menuItem);
	        	}
	        	
	        	// key is index
	        	menuList.put(menuItem.index, menuItem);
	        }
		}
		catch (JSONException e) 
		{
			// The error is only printed; menus and keywords stored before the failing point stay
			// in all the maps.
			e.printStackTrace();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}

	// 메뉴 목록 가져오기
	public void getMenuList(ArrayList<MenuCategory> menuList)
	{
		// check getmenu called
		if (m_menuByIndex == null || m_menuByIndex.size() <= 0)
		{
			return;
		}
		
		try
		{
			byte [] 	buffer;
			if (new File(MainActivity.getFullResourcePath(m_Context) + pathTAB + "/" + FILENAME_MENULIST).exists())
			{
				buffer = axFile.readFile(m_Context, MainInterface.RESOURCE_FOLDER_NAME, pathTAB, FILENAME_MENULIST);
			}
			else
			{
				AssetManager assetManager = this.m_Context.getAssets();
				InputStream input = assetManager.open(pathTAB + "/" + FILENAME_MENULIST);
		    	
				int nSize = input.available();
		        buffer = new byte[nSize];    
		        input.read(buffer);
		        input.close();
			}

	        String jsonMenuList = new String(buffer, ENCODING);
	        JSONObject jsonObject = new JSONObject(jsonMenuList);

	        // get category list
	        JSONArray jsonCategoryList = (JSONArray)jsonObject.get("groups");
	        // Groups are appended to the caller's list in file order; the list is not cleared, so
	        // a second call appends the groups again.
	        for (int i=0; i<jsonCategoryList.length(); ++i)
	        {
	        	JSONObject jsonCategory = (JSONObject)jsonCategoryList.get(i);
	        	
	        	MenuCategory	category = new MenuCategory();
	        	// get category name
	        	category.name = (String)jsonCategory.get("name");
	        	
	        	// get category menu list
	        	JSONArray jsonMenuItems = (JSONArray)jsonCategory.get("menus");
	        	category.menus = new ArrayList<MenuInfo>();
	        	
	        	for (int j=0; j<jsonMenuItems.length(); ++j)
	        	{
	        		MenuInfo 	menuItem = new MenuInfo();

	        		JSONArray jsonCategoryMenuItem = (JSONArray)jsonMenuItems.get(j);
		        	
	        		// category menu index
	        		String index = (String)jsonCategoryMenuItem.get(MENU_LIST_INDEX);

	        		// get menuInfo
	        		menuItem = m_menuByIndex.get(index);
	        		// Indexes not loaded by getMenus are dropped silently; a group whose items are
	        		// all unknown is still added, with an empty menu list.
	        		if (menuItem == null)
	        		{
	        			continue;
	        		}
	        		// This writes to the shared instance, so a menu listed in two groups ends up
	        		// with the later group's name as its category.
	        		menuItem.category = category.name;
	        		category.menus.add(menuItem);
	        	}
	        	// add category
	        	menuList.add(category);
	        }
		}
		catch (JSONException e) 
		{
			e.printStackTrace();
		} 
		catch (UnsupportedEncodingException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	// get keyword index
	public int getKeywordID(String keyword)
	{
		// An unknown keyword returns 0, the same value returned for a keyword whose id is 0.
		return ((m_keyWords.get(keyword) != null) ? m_keyWords.get(keyword) : 0);
	}

	/**
	 * Returns the menus tagged with keywordID, in the order getMenus attached them, or an empty
	 * list for an unknown id.
	 */
	public ArrayList<MenuInfo> getMenuListByKeyword(int keywordID)
	{
		ArrayList<MenuInfo>	menuList = new ArrayList<MenuInfo>();
		
		MenuKeywords item = null;
		if ((item = m_menuKeyWords.get(keywordID)) != null)
		{
			// ArrayList.clone is shallow: the caller may add or remove items without touching the
			// stored list, but the MenuInfo objects are the shared ones.
			menuList = (ArrayList<MenuInfo>)item.menus.clone();
		}
		
		return menuList;
	}
}
