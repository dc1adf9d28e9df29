/*
 * Checks that both ends of a connection stop. Stopping the mini web server must end its thread and
 * free its port. A client whose server goes away must see its reader and client thread finish.
 */
package com.fenrevik.utils.mq.network.http;

import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;

public class ConnectionEndTest
{
	@Test(timeout = 10000)
	public void stopServerThreadStopsListeningAndReturns() throws Exception
	{
		ServerSocket probe = new ServerSocket(0);
		int nPort = probe.getLocalPort();
		probe.close();
		MiniWebServer server = new MiniWebServer(nPort);
		server.startServerThread();

		server.stopServerThread();

		assertFalse(server.wst.isAlive());
		// Binding the same port again only succeeds once the server has let go of it.
		new ServerSocket(nPort).close();
	}

	@Test(timeout = 20000)
	public void clientEndsWhenServerGoesAway() throws Exception
	{
		ServerSocket ss = new ServerSocket(0);
		SimpleClient client = new SimpleClient("127.0.0.1", ss.getLocalPort());
		Socket accepted = ss.accept();
		client.start();
		Thread clientThread = client.clientThread;
		accepted.close();
		ss.close();

		client.reader.join(5000);
		assertFalse(client.reader.isAlive());
		clientThread.join(10000);
		assertFalse(clientThread.isAlive());
	}
}
