/*
 * Message subtype with its own public message fields. These sit apart from the private fields of
 * IMessage and do not set them.
 */
package com.fenrevik.utils.mq;

public class BytesMessage extends IMessage
{
	public String strDestIP = null;
	public int nDestPort = -1;
	public String strURI = null;
	public String strContent = null;
	public IListener listener = null;
	public String strIp = null;
	public int nPort = -1;
	
	public byte[] getBytes()
	{
		// Encodes with the platform default charset; null content gives null.
		return strContent == null ? null : strContent.getBytes();
	}
	
}
