/*
 * Thread that reads a socket in chunks of up to 1024 bytes and passes each chunk to a ReadCallback
 * as a string, until it is stopped or a read fails.
 */
package com.fenrevik.utils.mq.network.http;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.Socket;

public class ReadThread extends Thread
{
	protected Socket	connectionSocket;
	protected DataInputStream inStream;
	/**
	 * Volatile so that a stop requested from another thread is seen by the run loop.
	 */
	protected volatile boolean toStop;
	protected ReadCallback readCallback;
	
	public ReadThread(ReadCallback callback, Socket connSock)
	throws IOException
	{
		connectionSocket = connSock;
		readCallback = callback;
		inStream = new DataInputStream(connSock.getInputStream());
	}
	/**
	 * Waits for run to return. A run blocked in read only returns when data arrives or the socket
	 * closes, which is why closeConnection closes the socket first.
	 */
	public void stopit()
	{
	toStop = true;
	try
	{
		join();
	} catch (InterruptedException e)
	{
		System.out.println("ReadThread join() failed");
	}
	}
	protected void closeConnection()
	{
		try
		{
			connectionSocket.close();
		}
		catch(Exception e) {}

		this.stopit();

	}
	public void run()
	{
		toStop = false;
		byte b[] = new byte[1024];
		while (!toStop) {
			try {
				int len = inStream.read(b, 0, 1024);
				// At end of stream read returns -1, and new String then throws, so the end of
				// input also takes the catch path.
				String str = new String(b, 0, len);
				readCallback.dataReady(str);
			}
			catch (Exception oops) {
				// Null tells the callback that reading has ended.
				readCallback.dataReady(null);
				toStop = true;
			}
		}
		
	
	}
}
