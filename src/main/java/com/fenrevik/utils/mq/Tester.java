/*
 * Console harness that sends to itself. It registers as listener "Tester", starts MQ on the
 * default port, and posts a form-encoded message to /Tester on localhost, so one process both
 * sends and receives. OnMQEvents prints each event as it arrives, and the main thread waits on
 * standard input for quit or exit.
 */
package com.fenrevik.utils.mq;

import com.fenrevik.utils.mq.network.http.PostData;
import com.fenrevik.utils.mq.network.http.RFC2616MiniEngine;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Tester implements IListener
{
	private String strID = null;
	/**
	 * Raw lists, null until main fills them. They must exist before addListener, because MQ and
	 * the engine lock and append to them.
	 */
	private ArrayList alInQueue = null;
	private ArrayList alBadQueue = null;
	
	public Tester()
	{
	}
	
	public String getID()
	{
		return strID;
	}

	public ArrayList getInQueue()
	{
		return alInQueue;
	}

	public ArrayList getBadQueue()
	{
		return alBadQueue;
	}

	public void OnMQEvents(int nEvent, Object objData)
	{
		switch (nEvent)
		{
		case MQ.EVENT_ADD_IN_QUEUE:
			System.out.println("--OnMQEvents: EVENT_ADD_IN_QUEUE");
			break;
		case MQ.EVENT_RECEIVER_RESPONSE:
			System.out.println("--OnMQEvents: EVENT_RECEIVER_RESPONSE");
			// For this event the data is the response string from the send. It is null when the
			// send threw.
			String s = (String)objData;
			System.out.println("!!!!!!!!!!!" + s);
			break;
		case MQ.EVENT_SEND_TIMEOUT:
			System.out.println("--OnMQEvents: EVENT_SEND_TIMEOUT");
			break;
		case MQ.EVENT_BEFORE_SEND:
			System.out.println("--OnMQEvents: EVENT_BEFORE_SEND");
			break;
		case MQ.EVENT_SEND_SUCCESS:
			System.out.println("--OnMQEvents: EVENT_SEND_SUCCESS");
			break;
		case MQ.EVENT_SEND_FAILED:
			System.out.println("--OnMQEvents: EVENT_SEND_FAILED");
			break;
		case MQ.EVENT_MESSAGE_RECEIVED:
			System.out.println("--OnMQEvents: EVENT_MESSAGE_RECEIVED");
			// For this event the data is the engine that parsed the request, holding the sender ID
			// header and the decoded form fields.
			RFC2616MiniEngine rme = (RFC2616MiniEngine)objData;
			System.out.println("\trme.strSenderAppURI=" + rme.strSenderAppURI);
			if (rme.mapAttributes != null)
			{
				System.out.println("\tI got some fields:" + rme.mapAttributes.size());
			}
			break;
		}
	}
	
	public static void main(String [] args)
	throws Exception
	{
		Tester t = new Tester();
		MQ m = MQ.getInstance ();
		// The ID must be set before addListener: it is the map key and also the
		// Sender-ApplicationID header value.
		t.strID = "Tester";
		t.alInQueue = new ArrayList();
		t.alBadQueue = new ArrayList();
		m.addListener (t);
		PostData pd = new PostData();
		pd.addField("destCellPhoneNumber", "13800000000");
		pd.addField("wapPush", "true");
		pd.addField("caption", "WapOATestSite");
		pd.addField("url", "testsite.example");
		// The URI /Tester routes to listener "Tester", because the engine takes the word after the
		// slash as the ID.
		m.sendMessage ("localhost", MQ.DEFAULT_PORT, "/Tester", 
				pd.toString(), t);

		BufferedReader reader   = 
			new BufferedReader (new InputStreamReader (System.in));
		String sIn;
		do
		{
		System.out.print("输入quit或exit退出测试程序\n");

		sIn = reader.readLine();
		if (sIn == null) // 输入已结束
			break;
		sIn = sIn.trim();
		}while (!("quit".equalsIgnoreCase(sIn)
				|| "exit".equalsIgnoreCase(sIn)));
		System.out.println("正在退出......");
	
	}
}
