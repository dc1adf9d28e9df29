// Stand-in for the host platform's MessageReciver: one receiver of a mobile message.
package com.seeyon.v3x.mobile.message.domain;

public class MessageReciver
{
	private Long reciverId;
	private String phoneNumber;

	public MessageReciver(Long reciverId, String phoneNumber)
	{
		this.reciverId = reciverId;
		this.phoneNumber = phoneNumber;
	}

	public String toString()
	{
		return "MessageReciver(" + reciverId + ", " + phoneNumber + ")";
	}
}
