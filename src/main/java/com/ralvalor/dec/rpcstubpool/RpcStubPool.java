package com.ralvalor.dec.rpcstubpool;

import org.apache.commons.pool2.PooledObjectFactory;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A pool of connections to one service of the Data Exchange server.
 * @param <T> the pooled connection, an RpcClientInfo
 */
public class RpcStubPool<T> {

    private static Logger logger = LoggerFactory.getLogger(RpcStubPool.class);

    private GenericObjectPool<T> pool = null;

    private String getClassName(){
        return "RpcStubPool";
    }

    /**
     * Builds the pool and opens a first connection to check that the server answers.
     * @return false when the server can't be reached
     */
    @SuppressWarnings("unchecked")
    public boolean init(long logIndex, RpcStubPoolConfig config, PooledObjectFactory<T> factory) {
        final String logFlag = getClassName()+".init";
        pool = new GenericObjectPool<T>(factory, config);
        try {
            pool.returnObject(pool.borrowObject());
            return true;
        } catch (Exception e) {
            logger.warn("[lid:{}][{}] cannot connect to server! detail:\n{}", logIndex, logFlag, e.toString());
            pool.close();
            return false;
        }
    }

    public T getResource(long logIndex) throws Exception {
        return pool.borrowObject();
    }

    public void returnResource(long logIndex, T resource) {
        pool.returnObject(resource);
    }

    /**
     * Drops a connection that failed; null, from a borrowing that failed, is passed over.
     */
    public void returnBrokenResource(long logIndex, T resource) {
        final String logFlag = getClassName()+".returnBrokenResource";
        if (resource == null) {
            return;
        }
        try {
            pool.invalidateObject(resource);
        } catch (Exception e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
        }
    }

    public void destroy(long logIndex) {
        if (pool != null) {
            pool.close();
        }
    }
}
