// Stand-in for the host platform's MobileMessageObject: a mobile message handed to the host.
package com.seeyon.v3x.mobile.message.domain;

import java.util.List;

public class MobileMessageObject
{
	private long sid;
	private String content;
	private List<MessageReciver> recievers;

	public long getSid()
	{
		return sid;
	}
	public void setSid(long sid)
	{
		this.sid = sid;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public List<MessageReciver> getRecievers()
	{
		return recievers;
	}
	public void setRecievers(List<MessageReciver> recievers)
	{
		this.recievers = recievers;
	}
}
