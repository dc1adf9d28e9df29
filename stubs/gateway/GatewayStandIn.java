// Stand-in for the SMS / WAP push gateway: a listener on the application's own MQ under the ID that
// its mark (MobileConstants.MARK_SMS or MARK_WAPPUSH) names. It shows each message it delivers;
// the MQ's own 200 reply echoes the fields, so the sender's receipt carries its <messageID>.
package gateway;

import com.fenrevik.utils.mq.IListener;
import com.fenrevik.utils.mq.MQ;
import com.fenrevik.utils.mq.network.http.RFC2616MiniEngine;

import java.util.ArrayList;

public class GatewayStandIn implements IListener
{
	private String strID;
	private ArrayList alInQueue = new ArrayList();
	private ArrayList alBadQueue = new ArrayList();

	public GatewayStandIn(String strMark)
	{
		strID = strMark.substring(1);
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

	public void OnMQEvents(int nEvent, Object objData)
	{
		if (nEvent != MQ.EVENT_MESSAGE_RECEIVED)
			return;
		RFC2616MiniEngine rme = (RFC2616MiniEngine)objData;
		if (rme.mapAttributes != null)
			System.out.println("gateway " + strID + " delivers to " + rme.mapAttributes.get("destCellPhoneNumber")
					+ ": " + rme.mapAttributes.get("Content") + " url=" + rme.mapAttributes.get("url"));
	}
}
