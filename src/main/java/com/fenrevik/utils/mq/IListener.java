/*
 * Contract for a receiving application: an ID used as its routing key, an inbound queue, a queue
 * for messages that failed to send, and an event callback.
 */
package com.fenrevik.utils.mq;

import java.util.ArrayList;

public interface IListener
{
	public abstract String getID();
	public abstract ArrayList getInQueue();
	public abstract ArrayList getBadQueue();

	public abstract void OnMQEvents(int nEvent, Object objData);
	
}
