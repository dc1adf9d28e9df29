/*
 * Process-wide message queue. One instance holds an outbound list and a map from listener ID to
 * listener. A SendingThread drains the list, and the HTTP engine uses the map to route incoming
 * requests. init builds the instance, opens an HTTP listener if asked, and starts the sender
 * thread; getInstance calls init lazily. A failing outbound message stays at the head until it has
 * failed DEFAULT_RETRY_TIMES times, and then it moves to its listener's bad queue.
 */
package com.fenrevik.utils.mq;

import com.fenrevik.utils.mq.network.http.MiniWebServer;
import com.fenrevik.utils.mq.network.http.SendingThread;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.WeakHashMap;

public class MQ
{
	public final static int DEFAULT_RETRY_TIMES = 3;
	public final static long DEFAULT_OUT_QUEUE_TTL = 300;
	public final static long DEFAULT_IN_QUEUE_TTL = 300;
	/**
	 * Counts failures for the current head of outQueue only. It resets whenever the head is
	 * removed.
	 */
	private int nMessageRetriedTimes = 0;
	
	public final static int DEFAULT_PORT = 16080;
	
	public final static int PROTOCOL_HTTP = 0x10000001;
	public final static int PROTOCOL_UDP = 0x10000002;
	public final static int PROTOCOL_TCP = 0x10000004;
	
	public final static int EVENT_ADD_IN_QUEUE 			= 0x20000001;
	public final static int EVENT_RECEIVER_RESPONSE		= 0x20000002;
	public final static int EVENT_SEND_TIMEOUT			= 0x20000004;
	public final static int EVENT_BEFORE_SEND			= 0x20000008;
	public final static int EVENT_SEND_SUCCESS			= 0x20000010;
	public final static int EVENT_SEND_FAILED			= 0x20000020;
	public final static int EVENT_MESSAGE_RECEIVED		= 0x20000040;
	
	private static MQ mq = null;
	private static MiniWebServer miniWebServer = null;
	/**
	 * Static, but the constructor creates it, so each init call replaces it and any queued
	 * messages are lost.
	 */
	private static ArrayList<IMessage> outQueue = null;
	private static SendingThread sendingThread = null;
	private static int nListenPort = DEFAULT_PORT;
	
	/**
	 * WeakHashMap holds its keys, the ID strings, weakly. An entry can disappear once nothing else
	 * references its key.
	 */
	private WeakHashMap<String, IListener> listeners = null;
	
	
	private MQ()
	{
		outQueue = new ArrayList<IMessage>();
		listeners = new WeakHashMap<String, IListener>();
	}

	/**
	 * Returns true only when the HTTP server started. For any other protocol no listener is opened
	 * and the result is false, but the sender thread still starts. Each call builds a new MQ.
	 */
	public static boolean init(int nPort, int nProtocol)
	{
		boolean bRet = false;
		mq = new MQ();
		nListenPort = nPort;
		switch (nProtocol)
		{
		case PROTOCOL_HTTP:
			try
			{
				miniWebServer = new MiniWebServer(nPort);
				miniWebServer.startServerThread();
				bRet = true;
			} catch (Exception ee)
			{
				ee.printStackTrace();
			}
			break;
		default:
			break;

		}
		try
		{
			sendingThread = new SendingThread(mq);
			sendingThread.start();
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		return bRet;
	}
	public static boolean init(int nPort)
	{
		return init(nPort, PROTOCOL_HTTP);
	}
	public static boolean init()
	{
		return init(DEFAULT_PORT, PROTOCOL_HTTP);
	}
	public static MQ getInstance()
	{
		if (mq == null)
			init();
		return mq;
	}
	public static MQ getInstance(int port)
	{
		if (mq == null)
			init(port);
		return mq;
	}

	public boolean addListener(IListener listener)
	{
		// A second listener with the same ID replaces the first.
		listeners.put(listener.getID(), listener);
		return true;
	}
	
	/**
	 * Synchronized on the MQ instance, the same lock the sending thread's queue accessors use.
	 */
	synchronized public boolean sendMessage(IMessage msg)
	{
		return outQueue.add(msg);
	}
	
	public boolean sendMessage(String strDestIP, int nDestPort, 
			String strURI, String strContent, IListener listener)
	{
		String strIp = ""; 
		try
		{
		// The sender address stays the empty string when the local host cannot be resolved.
		strIp = InetAddress.getLocalHost().getHostAddress();
		}catch (Exception e)
		{}
		StringMessage sm = new StringMessage(strDestIP, nDestPort, 
				strURI, strContent, listener, 
				strIp, nListenPort);
		return sendMessage (sm);		
	}

	/**
	 * Pops the oldest inbound message, or returns null when there is none. It locks the listener's
	 * queue, the same lock RFC2616MiniEngine takes when it adds.
	 */
	public IMessage getNewMessage(IListener listener)
	{
		synchronized (listener.getInQueue())
		{
			if (listener.getInQueue().isEmpty())
				return null;
			return (IMessage)listener.getInQueue().remove(0);
		}
	}
	public IListener getListener(String strID)
	{
		return listeners.get(strID);
	}

	synchronized public boolean hasNewMessageToSend()
	{
		return (!outQueue.isEmpty());		
	}
	/**
	 * Peeks without removing and throws on an empty queue, so callers check hasNewMessageToSend
	 * first. The head stays in place until it is cleared, which is what lets a failed send be
	 * retried.
	 */
	synchronized public IMessage getNewMessageToSend()
	{
		return outQueue.get(0);
	}
	synchronized public void clearFirstMessageToSend()
	{
		nMessageRetriedTimes = 0;
		if (outQueue.size() > 0)
			outQueue.remove(0);
	}
	/**
	 * With DEFAULT_RETRY_TIMES at 3, the first and second failures return early. The third removes
	 * the message, resets the count and adds the message to its listener's bad queue.
	 */
	synchronized public void firstMessageSendFailed()
	{
		if (++nMessageRetriedTimes < DEFAULT_RETRY_TIMES)
			return;
		IMessage msg = outQueue.get(0);
		clearFirstMessageToSend();
		if (msg.getListener() != null)
			msg.getListener().getBadQueue().add(msg);
	}
	
	

	
}
