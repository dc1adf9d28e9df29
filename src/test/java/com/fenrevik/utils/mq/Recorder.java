/*
 * Registers itself with the shared MQ under the given ID as soon as it is built. It keeps, in
 * arrival order, every event code, a copy of each received message's parsed fields, and the text
 * of each receiver response. Recording and counting lock the instance, so tests can count while MQ
 * threads are delivering events.
 */
package com.fenrevik.utils.mq;

import com.fenrevik.utils.mq.network.http.RFC2616MiniEngine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A listener that records the events it gets, and the fields of each message received. */
public class Recorder implements IListener
{
	private final String strID;
	private final ArrayList alInQueue = new ArrayList();
	private final ArrayList alBadQueue = new ArrayList();
	public final List<Integer> events = new ArrayList<Integer>();
	public final List<Map<String, String>> received = new ArrayList<Map<String, String>>();
	public final List<String> responses = new ArrayList<String>();

	public Recorder(String strID)
	{
		this.strID = strID;
		MQ.getInstance().addListener(this);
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

	public synchronized void OnMQEvents(int nEvent, Object objData)
	{
		events.add(nEvent);
		if (nEvent == MQ.EVENT_MESSAGE_RECEIVED)
		{
			Map<String, String> fields = ((RFC2616MiniEngine)objData).mapAttributes;
			// The fields are copied so later changes to the engine's map cannot alter what was
			// recorded. A message without fields is stored as null so positions still match
			// arrivals.
			received.add(fields == null ? null : new HashMap<String, String>(fields));
		}
		if (nEvent == MQ.EVENT_RECEIVER_RESPONSE)
			responses.add((String)objData);
	}

	public synchronized int count(int nEvent)
	{
		int n = 0;
		for (int e : events)
			if (e == nEvent)
				n++;
		return n;
	}

	/** Waits until the event has come n times, at most ten seconds. */
	public void await(int nEvent, int n) throws InterruptedException
	{
		// Polls every 100 ms, at most 100 times, and returns quietly on timeout, leaving the
		// caller's assertions to fail.
		for (int i = 0; i < 100 && count(nEvent) < n; i++)
			Thread.sleep(100);
	}
}
