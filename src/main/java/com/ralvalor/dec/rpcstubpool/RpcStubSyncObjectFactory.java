/*
 * Plugs the SyncObjectStub client into RpcStubFactory, which opens the framed socket and
 * multiplexed protocol, then calls newClient once per pooled connection.
 */
package com.ralvalor.dec.rpcstubpool;

import com.ralvalor.dec.thrift.stub.SyncObjectStub;

import org.apache.thrift.protocol.TProtocol;

/**
 * Opens connections to the SyncObjectStub service.
 */
public class RpcStubSyncObjectFactory extends RpcStubFactory<SyncObjectStub.Client> {

    public RpcStubSyncObjectFactory(String host, int port, int serverMode, int timeout) {
        // This name must equal the one the server registers the service under, or the server can't
        // route the calls.
        super("SyncObjectStub", host, port, timeout);
    }

    @Override
    protected SyncObjectStub.Client newClient(TProtocol protocol) {
        return new SyncObjectStub.Client(protocol);
    }
}
