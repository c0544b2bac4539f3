package com.ralvalor.dec.rpcstubpool;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.protocol.TMultiplexedProtocol;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.transport.TSocket;
import org.apache.thrift.transport.TTransport;
import org.apache.thrift.transport.layered.TFramedTransport;

/**
 * Opens the connections of one service of the Data Exchange server for an RpcStubPool.
 * The server is a non-blocking Thrift server (serverMode 3, the only mode DataExchangeClient uses):
 * framed transport and binary protocol. The services share one host and port, so each client speaks a
 * TMultiplexedProtocol under its service's name.
 * @param <T> the Thrift client class of the service
 */
public abstract class RpcStubFactory<T> extends BasePooledObjectFactory<RpcClientInfo<T>> {

    private final String serviceName;
    private final String host;
    private final int port;
    private final int timeout;

    protected RpcStubFactory(String serviceName, String host, int port, int timeout) {
        this.serviceName = serviceName;
        this.host = host;
        this.port = port;
        this.timeout = timeout;
    }

    protected abstract T newClient(TProtocol protocol);

    @Override
    public RpcClientInfo<T> create() throws Exception {
        TTransport transport = new TFramedTransport(new TSocket(host, port, timeout));
        transport.open();
        TProtocol protocol = new TMultiplexedProtocol(new TBinaryProtocol(transport), serviceName);
        return new RpcClientInfo<T>(newClient(protocol), transport);
    }

    @Override
    public PooledObject<RpcClientInfo<T>> wrap(RpcClientInfo<T> info) {
        return new DefaultPooledObject<RpcClientInfo<T>>(info);
    }

    @Override
    public void destroyObject(PooledObject<RpcClientInfo<T>> p) {
        p.getObject().getTransport().close();
    }

    @Override
    public boolean validateObject(PooledObject<RpcClientInfo<T>> p) {
        return p.getObject().getTransport().isOpen();
    }
}
