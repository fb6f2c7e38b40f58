/*
 * Defines the string keys used to store and read shared values by name, such as login state,
 * network reconnect, card matrix data, select-popup arguments, market depth price and the chosen
 * watch-list group. AxisMainManager.showSelectDialog stores its three arguments under the
 * SELECT_POPUP keys before opening the selection popup.
 */
package com.elvafen.main;

public class CommRgstKey
{
    public final static String LOGIN_REQUESTED 						    = "LOGIN_REQUESTED";
    public final static String LOGIN_REQUESTED_MENU 				    = "LOGIN_REQUESTED_MENU";
    public final static String LOGIN_REQUESTED_SCREEN 			        = "LOGIN_REQUESTED_SCREEN";
    public final static String LOGIN_SUCCESS 					        = "LOGIN_SUCCESS";
    public final static String LOGIN_LEVEL 					            = "LOGIN_LEVEL";
    public final static String LOGIN_TYPE 						        = "LOGIN_TYPE";
    public final static String NETWORK_RECONNECT                        = "NETWORK_RECONNECT";
    public final static String CARDMATRIX_SAVE                          = "CARDMATRIX_SAVE";
    public final static String SELECT_POPUP_ARRAY_DATA                  = "SELECT_POPUP_ARRAY_DATA";
    public final static String SELECT_POPUP_SELECTED_IDX                = "SELECT_POPUP_SELECTED_IDX";
    /**
     * The constant name is shortened but its stored value is the full
     * "SELECT_POPUP_RETURN_METHOD"; any code matching on the raw string must use that value.
     */
    public final static String SELECT_POPUP_RETURN_MHD                  = "SELECT_POPUP_RETURN_METHOD";
    public final static String MARKET_DEPTH_PRICE                       = "MARKET_DEPTH_PRICE";
    public final static String SELECTED_WATCH_LIST_GROUP_NAME	        = "SELECTED_WATCH_LIST_GROUP_NAME";
    public final static String SELECTED_WATCH_LIST_GROUP_CODE 		    = "SELECTED_WATCH_LIST_GROUP_CODE";

    /**
     * The only value here that starts with an underscore and differs from its constant name.
     */
    public static final String ENTRY_DATA                   =   "_ENTRY_DATA";
}
