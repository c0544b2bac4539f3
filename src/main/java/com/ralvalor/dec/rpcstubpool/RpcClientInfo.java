package com.ralvalor.dec.rpcstubpool;

import org.apache.thrift.transport.TTransport;

/**
 * One pooled connection: a Thrift client and the transport it speaks over.
 * @param <T> the Thrift client class
 */
public class RpcClientInfo<T> {

    private final T client;
    private final TTransport transport;

    public RpcClientInfo(T client, TTransport transport) {
        this.client = client;
        this.transport = transport;
    }

    public T getClient() {
        return client;
    }

    public TTransport getTransport() {
        return transport;
    }
}
