// Stand-in for the host platform's messageManager bean: shows what it is handed and keeps it.
package com.seeyon.v3x.mobile.message.manager;

import com.seeyon.v3x.mobile.message.domain.MobileMessageObject;

import java.util.ArrayList;
import java.util.List;

public class ShowingMessageManager implements MessageManagerInterface
{
	public final List<MobileMessageObject> handed = new ArrayList<MobileMessageObject>();

	public void sendCommunictionMessageList(MobileMessageObject mmo)
	{
		System.out.println("messageManager: sid=" + mmo.getSid() + " content=" + mmo.getContent()
				+ " receivers=" + mmo.getRecievers());
		handed.add(mmo);
	}
}
