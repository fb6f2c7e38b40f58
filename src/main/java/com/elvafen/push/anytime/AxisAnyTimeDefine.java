/*
 * Shared constants for the push feature: four byte codes naming message kinds, key names for
 * registration, device, server and message fields, and one-letter kind codes.
 */
package com.elvafen.push.anytime;

public class AxisAnyTimeDefine
{
    /**
     * The four codes are distinct, 1 to 4, so a receiver can switch on them.
     */
    public static final byte whatPushInit = 1 ;
    public static final byte whatPushStart = 2 ;
    public static final byte whatPushDetail = 3 ;
    public static final byte whatError = 4 ;

    public static final String jsonRegistrationID = "registrationID" ;
    public static final String jsonSenderID = "senderID" ;

    public static final String jsonUserID = "userID" ;
    public static final String jsonOsGubn = "osGubn" ;
    public static final String jsonDeviceGubn = "deviceGubn" ;

    public static final String jsonReceive = "receive" ;
    public static final String jsonReceiveGubn = "receiveGubn" ;

    /**
     * AxisBootReceiver uses the ip, port and userID keys as Intent extra names when starting
     * AnyTimeService.
     */
    public static final String jsonIp = "ip" ;
    public static final String jsonPort = "port" ;
    public static final String jsonPackageName = "packageName" ;
    public static final String jsonClassName = "className" ;

    // Push 기본데이터 MessageData
    public static final String jsonPushData = "PushData" ;

    // Push 기본데이터 Kind
    public static final String jsonMsgKind = "msgKind" ;
    /**
     * Kind codes R, A and Q. The error codes below reuse the same letters, so a kind equals its
     * error counterpart and only the field it was read from tells them apart.
     */
    public static final String PUSH_GUBN_START = "R";
    public static final String PUSH_GUBN_AGREEMENT = "A";
    public static final String PUSH_GUBN_MESSAGE = "Q";
    public static final String PUSH_ERROR_GUBN_START = "R";
    public static final String PUSH_ERROR_GUBN_AGREEMENT = "A";
    public static final String PUSH_ERROR_GUBN_MESSAGE = "Q";

    // 메시지 Message 정보
    public static final String jsonQKey = "QKey" ;
    public static final String jsonQTime = "QTime" ;
    public static final String jsonSearchKey = "searchKey" ;
    public static final String jsonRegistrationInit = "registrationInit" ;
    public static final String jsonRegistrationInGubn = "registrationInGubn" ;
    public static final String jsonRegistrationOutGubn = "registrationOutGubn" ;
    public static final String jsonRcvTime = "rcvTime" ;
    public static final String jsonTitle = "title" ;
    public static final String jsonErrorGubn = "errorGubn" ;
}
