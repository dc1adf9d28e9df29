/*
 * SimpleServer subclass that serves clients on a WebServerThread. startServerThread must run
 * before stopServerThread, which stops both the server and that thread.
 */
package com.fenrevik.utils.mq.network.http;

import java.io.IOException;

public class MiniWebServer extends SimpleServer
{
	WebServerThread wst = null;
	public MiniWebServer(int listenPort)
	throws IOException {
		super(listenPort);
	}

	public void startServerThread()
	throws IOException 
	{
		wst = new WebServerThread(this);
		wst.start();
	}
	public void stopServerThread()
	{
		quit();
		wst.quit();
	}

	/**
	 * Standalone run on port 4321, using the inherited waitForClients instead of the server
	 * thread.
	 */
	public static void main(String[] args)
	{
		try {
			MiniWebServer server = new MiniWebServer(4321);
			server.waitForClients();
		}
		catch(Exception oops) {
			System.out.println("Got error ");
			oops.printStackTrace();
		}
	}
}
