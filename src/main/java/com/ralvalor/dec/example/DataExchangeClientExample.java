package com.ralvalor.dec.example;

import com.ralvalor.dec.start.DataExchangeClient;
import com.ralvalor.dec.thrift.datatype.ResStr;

/**
 * Example: connects to a Data Exchange server at host and port, adds a database sync object (H2 in
 * memory, in the server's JVM), reads it back and checks its connection.
 * Usage: DataExchangeClientExample HOST PORT
 */
public class DataExchangeClientExample {

    public static void main(String[] args) {
        DataExchangeClient client = new DataExchangeClient(args[0], Integer.parseInt(args[1]));
        if (!client.init()) {
            System.out.println("init: cannot reach the server at " + args[0] + ":" + args[1]);
            client.shutDown();
            System.exit(1);
        }
        System.out.println("init: true");
        System.out.println("echo: " + client.echo(1, "example", "hello"));
        String db = "{\"name\":\"example\",\"driver\":\"org.h2.Driver\",\"url\":\"jdbc:h2:mem:example\",\"user\":\"sa\",\"password\":\"\"}";
        ResStr added = client.addDbSyncObj(2, "example", db);
        System.out.println("addDbSyncObj: " + added);
        System.out.println("getDbSyncObj: " + client.getDbSyncObj(3, "example", Long.parseLong(added.getValue())));
        System.out.println("checkDbConn: " + client.checkDbConn(4, "example", db));
        client.shutDown();
        System.out.println("shutDown: done");
    }
}
