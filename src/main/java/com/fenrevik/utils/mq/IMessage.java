/*
 * Holds one message: destination address, port and URI, content text, the owning listener, and the
 * sender's own address and port. The ports read 0 until they are set.
 */
package com.fenrevik.utils.mq;

public class IMessage
{
	private String strDestIP;
	private int nDestPort;
	private String strURI;
	private String strContent;
	/**
	 * Listener that gets send events. When it is null, no callbacks are made and a message that
	 * fails for good is dropped instead of going to a bad queue.
	 */
	private IListener listener;
	private String strSendIp;
	private int nSendPort;
	
	public IListener getListener()
	{
		return listener;
	}
	public void setListener(IListener listener)
	{
		this.listener = listener;
	}
	public int getNDestPort()
	{
		return nDestPort;
	}
	public void setNDestPort(int destPort)
	{
		nDestPort = destPort;
	}
	public int getNSendPort()
	{
		return nSendPort;
	}
	public void setNSendPort(int sendPort)
	{
		nSendPort = sendPort;
	}
	public String getStrContent()
	{
		return strContent;
	}
	public void setStrContent(String strContent)
	{
		this.strContent = strContent;
	}
	public String getStrDestIP()
	{
		return strDestIP;
	}
	public void setStrDestIP(String strDestIP)
	{
		this.strDestIP = strDestIP;
	}
	public String getStrSendIp()
	{
		return strSendIp;
	}
	public void setStrSendIp(String strSendIp)
	{
		this.strSendIp = strSendIp;
	}
	public String getStrURI()
	{
		return strURI;
	}
	public void setStrURI(String strURI)
	{
		this.strURI = strURI;
	}
	
	
}
