/*
 * Mutable holder for one menu entry; MenuParser fills every field, setting category only in
 * getMenuList.
 */
package com.elvafen.menu;

import java.util.ArrayList;

public class MenuInfo
{
	public String 		index;
	public String 		name;
	public String 		shortName;
	public String 		formName;
	public String		entryData;
	public int			authority;
	public String		category;	// 메뉴 카테고리 명
	public ArrayList<Integer>	keywordsList;
}
