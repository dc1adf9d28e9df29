package com.fenrevik.utils.mq.network.http;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

/**
 * <p> The server side of one connection: reads the request through a ReadThread,
 * asks the server for the answer after each chunk, writes it back and closes.
 */
public class ServerConn implements ReadCallback {
    protected SimpleServer server;
    protected Socket sock;
    protected ReadThread reader;
    public StringBuffer strBufRequest = new StringBuffer();
    public RFC2616MiniEngine httpEngine = new RFC2616MiniEngine();

    public ServerConn( SimpleServer server, Socket sock ) throws IOException {
        this.server = server;
        this.sock = sock;
        reader = new ReadThread( this, sock );
        reader.start();
    } // ServerConn()

    /**
     * <p> Called by the reader with each chunk, or with null when the read failed.
     * The reader ends by itself once the socket is closed, so it is not joined here.
     */
    public void dataReady( String str ) {
        if( str != null ) {
            strBufRequest.append( str );
            String strResp = server.processString( str, this );
            if( strResp == null )
                return;
            try {
                OutputStream out = sock.getOutputStream();
                out.write( strResp.getBytes( "utf-8" ) );
                out.flush();
            } catch( IOException badWrite ) {
                badWrite.printStackTrace();
            } // try
        } // if
        try {
            sock.close();
        } catch( IOException e ) {
        } // try
    } // dataReady()

} // class ServerConn
