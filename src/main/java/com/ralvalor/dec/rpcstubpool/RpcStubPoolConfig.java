package com.ralvalor.dec.rpcstubpool;

import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * Settings of an RpcStubPool: those of commons-pool2's GenericObjectPool.
 */
@SuppressWarnings("rawtypes")
public class RpcStubPoolConfig extends GenericObjectPoolConfig {
}
