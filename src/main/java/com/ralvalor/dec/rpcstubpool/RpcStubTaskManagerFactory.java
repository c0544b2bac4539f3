/*
 * Plugs the TaskManagerStub client into RpcStubFactory, which opens the socket, adds framing and
 * multiplexing, and hands the protocol to newClient.
 */
package com.ralvalor.dec.rpcstubpool;

import com.ralvalor.dec.thrift.stub.TaskManagerStub;

import org.apache.thrift.protocol.TProtocol;

/**
 * Opens connections to the TaskManagerStub service.
 */
public class RpcStubTaskManagerFactory extends RpcStubFactory<TaskManagerStub.Client> {

    public RpcStubTaskManagerFactory(String host, int port, int serverMode, int timeout) {
        // The multiplexed protocol prefixes each call with this name, so it must match the
        // server's registered service name.
        super("TaskManagerStub", host, port, timeout);
    }

    @Override
    protected TaskManagerStub.Client newClient(TProtocol protocol) {
        return new TaskManagerStub.Client(protocol);
    }
}
