package com.fenrevik.utils.mq.network.http;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * <p> This class SimpleServer that starts a simple threaded server
 */
public class SimpleServer {
    protected ServerSocket listenSock;
    protected SimpleClient clientSock;
    private volatile boolean bStop = false;
    
    public SimpleServer( int listenPort ) throws IOException {
	this.listenSock = new ServerSocket( listenPort );
    }
    
    /**
     * Stops the server at once: closes the listening socket, which frees the port and ends a
     * blocked accept.
     */
    public void quit() {
        bStop = true;
        try {
            listenSock.close();
        } catch( IOException e ) {
        } // try
    }
    
    /**
     * Loops until quit() is called. A failed accept is printed and listening goes on.
     */
    public void waitForClients() {
        while( !bStop ) {
            try {
              Socket newClient = listenSock.accept();
              new ServerConn( this, newClient );
            } catch( Exception badAccept ) {
              if( !bStop )
                badAccept.printStackTrace();
            } // try
        } // while
    } // waitForClients()
    
    /**
     * <p> Returns the response once the buffered request of the connection
     * is complete, otherwise null.
     */
    public synchronized String processString( String inStr, ServerConn sc ) {
        // Runs under the server lock, so requests from all connections are checked and processed
        // one at a time.
        String str = sc.strBufRequest.toString();
        boolean bDone = sc.httpEngine.requestDone( str );
        if( bDone ) {
           return sc.httpEngine.processRequest( str );
        } // if
        return null;
    } // processString()

    public static void main( String[] args ) {
        SimpleServer s;
        
        try {
            s = new SimpleServer( 4321 );
            s.waitForClients();
        } catch( Exception oops ) {
            System.out.println( "Got error " );
            oops.printStackTrace();
        } // try
    } // main()

} // class SimpleServer
