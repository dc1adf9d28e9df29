// Stand-in for the host platform's MessageManagerInterface: what the host does with a received SMS.
package com.seeyon.v3x.mobile.message.manager;

import com.seeyon.v3x.mobile.message.domain.MobileMessageObject;

public interface MessageManagerInterface
{
	public void sendCommunictionMessageList(MobileMessageObject mmo);
}
