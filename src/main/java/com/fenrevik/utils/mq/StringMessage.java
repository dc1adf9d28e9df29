/*
 * IMessage with constructors that fill the fields through the setters. The seven-argument form
 * also records the sender's address and port, which SendingThread passes to the HTTP client.
 */
package com.fenrevik.utils.mq;

public class StringMessage extends IMessage
{
	public StringMessage()
	{
		
	}
	

	/**
	 * Leaves the sender address null and the sender port 0.
	 */
	public StringMessage(String strDestIP, int nDestPort, 
			String strURI, String strContent, IListener listener)
	{
		setListener(listener);
		setNDestPort(nDestPort);
		setStrDestIP(strDestIP);
		setStrURI(strURI);
		setStrContent(strContent);
	}
	public StringMessage(String strDestIP, int nDestPort, 
			String strURI, String strContent, IListener listener,
			String strIp, int nPort)
	{
		setListener(listener);
		setNDestPort(nDestPort);
		setStrDestIP(strDestIP);
		setStrURI(strURI);
		setStrContent(strContent);
		setStrSendIp(strIp);
		setNSendPort(nPort);
	}

	/**
	 * Encodes with the platform default charset; null content gives null.
	 */
	public byte[] getBytes()
	{
		return getStrContent() == null ? null : getStrContent().getBytes();
	}
	
}
