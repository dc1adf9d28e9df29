package com.fenrevik.utils.mq.network.http;

import java.io.IOException;

/**
 * Thread to start the web server
 *
 */
public class WebServerThread extends Thread {
    private SimpleServer simpleServer;
    
    /**
     * Constructor for WebServerThread
     *
     * @param simpleServer the server whose clients this thread waits for
     * @exception IOException
     */
    public WebServerThread(SimpleServer simpleServer) throws IOException {
        this.simpleServer = simpleServer;
        // Daemon, so this thread alone does not keep the JVM running.
        setDaemon(true);
    }
    
    /**
     * Waits for the thread to finish
     *
     */
    public void quit() {
        try {
            // Only waits and does not stop the server. It returns once waitForClients() ends; on
            // interrupt it prints and returns without waiting.
            join();
        } catch (InterruptedException ie) {
            System.out.println("WebServerThread join() failed");
        }
    }
    
    /**
     * @see Runnable#run()
     */
    @Override
    public void run() {
        try {
            simpleServer.waitForClients();
        } catch (Exception e) {
        }
    }
}
