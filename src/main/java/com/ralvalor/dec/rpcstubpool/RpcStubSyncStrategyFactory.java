/*
 * Plugs the SyncStrategyStub client into RpcStubFactory; each connection the pool creates gets a
 * new client over its own multiplexed binary protocol.
 */
package com.ralvalor.dec.rpcstubpool;

import com.ralvalor.dec.thrift.stub.SyncStrategyStub;

import org.apache.thrift.protocol.TProtocol;

/**
 * Opens connections to the SyncStrategyStub service.
 */
public class RpcStubSyncStrategyFactory extends RpcStubFactory<SyncStrategyStub.Client> {

    public RpcStubSyncStrategyFactory(String host, int port, int serverMode, int timeout) {
        // The server dispatches multiplexed calls by this name, so it has to match the name the
        // service is registered under.
        super("SyncStrategyStub", host, port, timeout);
    }

    @Override
    protected SyncStrategyStub.Client newClient(TProtocol protocol) {
        return new SyncStrategyStub.Client(protocol);
    }
}
