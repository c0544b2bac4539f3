package com.ralvalor.dec.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.net.ServerSocket;

import org.junit.Test;

public class DataExchangeClientTest {

    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @Test
    public void initFailsAndCallsAnswerNullWhenNoServerListens() throws Exception {
        DataExchangeClient client = new DataExchangeClient("localhost", freePort(), 1000);
        assertFalse(client.init());
        assertNull(client.echo(1, "test", "hello"));
        client.shutDown();
    }
}
