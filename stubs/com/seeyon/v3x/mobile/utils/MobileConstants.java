// Stand-in for the host platform's MobileConstants: the SMS / WAP push gateway is the stand-in in
// stubs/gateway, a listener on this application's own MQ (one per JVM), so it is reached here.
package com.seeyon.v3x.mobile.utils;

import com.fenrevik.utils.mq.MQ;

public class MobileConstants
{
	public static final String SERVER_IP_MESSAGE = "127.0.0.1";
	public static final String SERVER_IP_WAPPUSH = "127.0.0.1";
	public static final int SMS_PORT = MQ.DEFAULT_PORT;
	public static final int WAPPUSH_PORT = MQ.DEFAULT_PORT;
	/** the gateway's listener IDs on the MQ */
	public static final String MARK_SMS = "/SMSGateway";
	public static final String MARK_WAPPUSH = "/WAPPushGateway";
	/** the address a WAP push links to */
	public static final String URL = "http://localhost:8080/";
	/** the length limit of a WAP push */
	public static final int CAT = 140;
}
