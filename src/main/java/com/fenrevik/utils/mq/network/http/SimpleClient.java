/*
 * Demo socket client. The constructor connects and starts a ReadThread that prints replies. start
 * launches a loop that sends a greeting every two seconds until stop is called or a write fails.
 */
package com.fenrevik.utils.mq.network.http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public class SimpleClient implements Runnable,ReadCallback
{
	protected Socket serverSock;
	protected DataOutputStream outStream;
	protected Thread clientThread;
	protected ReadThread reader;
	protected boolean toStop;

	public SimpleClient(String ip, int nPort)
	throws IOException 
	{
		// The socket is held only by the reader; the serverSock field is not set here.
		Socket serverSock = new Socket(ip, nPort);
		this.outStream = new DataOutputStream(serverSock.getOutputStream());
		reader = new ReadThread(this, serverSock);
		reader.start();
	}

	public void start() {
		clientThread = new Thread(this);
		clientThread.start();
	}

	/**
	 * Waits for the send loop to end, then closes the connection through the reader.
	 */
	public void stop() {
		toStop = true;
		try {
			clientThread.join();
		}
		catch (InterruptedException e) {
			System.out.println("SimpleClient join() failed");
		}
		disconnect();
	}

	public synchronized void sendString(String str)
	throws IOException {
		System.out.println("Sending string (from client): "+str);
		// writeUTF adds a two-byte length prefix and uses modified UTF-8, so the peer needs
		// readUTF to decode it.
		outStream.writeUTF(str);
	}

	public void run()
	{
		toStop = false;

		while (!toStop) {
			try {
				sendString("HelloThere!");
				Thread.sleep(2000);
			}
			catch (Exception oops) {
			    oops.printStackTrace();
			    // A send failure closes the connection and ends the loop.
			    disconnect();
			    toStop = true;
			}
		}
		clientThread = null;
	}
	public void disconnect() {
		try
		{
			// closeConnection closes the socket and then waits for the reader thread to finish.
			reader.closeConnection();
		}
		catch(Exception e) {}
	}

	public synchronized void dataReady(String str) {
		System.out.println( "Got incoming string (back from serever): "+str);
	}


	/**
	 * Connects to port 4321, the port MiniWebServer.main serves.
	 */
	public static void main(String[] args)
	{
		try
		{
		SimpleClient client = new SimpleClient("localhost",4321);
		client.start();
		}
		catch(Exception cantStart) {
			System.out.println("Got error ");
			cantStart.printStackTrace();
		}
	}

	
}
