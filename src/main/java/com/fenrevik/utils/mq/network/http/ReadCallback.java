/*
 * Receives each chunk read from a socket as a string, and receives null once reading ends.
 */
package com.fenrevik.utils.mq.network.http;

public interface ReadCallback {
	public void dataReady(String str);
}
