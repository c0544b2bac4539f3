/*
 * Wraps three pools of Thrift client connections to one server, one pool each for the sync-object,
 * sync-strategy and task-manager services, behind plain methods that return null on failure. A
 * constructor fixes host, port, timeout and pool settings; init must then build the three
 * factories and pools before any service call, and shutDown destroys them. Each service method
 * borrows a connection from its pool, makes one remote call tagged with the caller's log id, and
 * returns the connection on success or hands it back as broken on a TException. The server's
 * ResStr or ResBool result goes back to the caller unchanged, and a static counter shared by every
 * instance supplies the log ids that init and shutDown use.
 */
package com.ralvalor.dec.start;

import com.ralvalor.dec.rpcstubpool.RpcClientInfo;
import com.ralvalor.dec.rpcstubpool.RpcStubPool;
import com.ralvalor.dec.rpcstubpool.RpcStubPoolConfig;
import com.ralvalor.dec.rpcstubpool.RpcStubSyncObjectFactory;
import com.ralvalor.dec.rpcstubpool.RpcStubSyncStrategyFactory;
import com.ralvalor.dec.rpcstubpool.RpcStubTaskManagerFactory;
import com.ralvalor.dec.thrift.datatype.ResBool;
import com.ralvalor.dec.thrift.datatype.ResStr;
import com.ralvalor.dec.thrift.stub.SyncObjectStub;
import com.ralvalor.dec.thrift.stub.SyncStrategyStub;
import com.ralvalor.dec.thrift.stub.TaskManagerStub;

import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.thrift.TException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataExchangeClient {

    /**
     * One logger for the class, shared by every instance. Each message carries a [lid:...] id and
     * a [Class.method] flag so the lines written during one call can be matched up.
     */
    private static Logger logger = LoggerFactory.getLogger(DataExchangeClient.class);

    /**
     * The three factories are built by init from host, port, serverMode and timeout, and stay null
     * until then; the pools below are what actually hand out connections.
     */
    private RpcStubSyncObjectFactory  rpcSyncObjectFactory = null;
    private RpcStubSyncStrategyFactory rpcSyncStrategyFactory = null;
    private RpcStubTaskManagerFactory rpcTaskManagerFactory = null;
    /**
     * One pool per remote service; each service method borrows only from the pool whose stub type
     * it needs. All three fields stay null until init and are set back to null by shutDown.
     */
    private RpcStubPool<RpcClientInfo<SyncObjectStub.Client>> rpcSyncObjectStubPool = null;
    private RpcStubPool<RpcClientInfo<SyncStrategyStub.Client>> rpcSyncStrategyStubPool = null;
    private RpcStubPool<RpcClientInfo<TaskManagerStub.Client>> rpcTaskManagerStubPool = null;
    /**
     * Created per instance and filled in by either constructor; init hands this same object to all
     * three pools, so they share one set of limits.
     */
    private RpcStubPoolConfig config = new RpcStubPoolConfig();
	/**
	 * Default timeout given to the factories when the two-argument constructor is used; the
	 * three-argument constructor replaces it. It is read only in init, so changing it afterwards
	 * has no effect on pools already built.
	 */
	private int timeout = 30000;
    /**
     * Passed unchanged to every factory in init; nothing in this class changes it.
     */
    private int serverMode = 3;	
    /**
     * Placeholders until a constructor stores the real server address; init reads these two fields
     * when it builds the factories.
     */
    private String sHost = "";
    private int        sPort = -1;
    /**
     * Static, so one counter serves every instance in the process. init and shutDown take ids from
     * it with getAndDecrement, so it counts down from 0: 0, -1, -2 and so on. The service methods
     * never touch it, because their own logIndex parameter shadows this field inside their bodies.
     */
    public static AtomicLong logIndex = new AtomicLong(0);

    
    /**
     * Stores the server address and fills in the pool settings; it opens no connection, so init
     * must follow before any service call.
     */
    public DataExchangeClient(String serverHost, int serverPort) {
        this.sHost = serverHost;
        this.sPort = serverPort;
        // Each pool may hold up to 500 connections, and all 500 may sit idle at once.
        config.setMaxTotal(500);
        config.setMaxIdle(500);
        // A borrower waits up to 3000 for a free connection, and idle entries are not tested in
        // the background.
        config.setMaxWaitMillis(3000);
        config.setTestWhileIdle(false);
        // 3600000 is one hour if read in milliseconds, as the setter's name suggests.
        config.setMinEvictableIdleTimeMillis(3600000);
        // Borrowed connections are tested as they leave the pool but not when they are handed
        // back.
        config.setTestOnBorrow(true);
        config.setTestOnReturn(false);
    }
    /**
     * Same as the two-argument constructor but also overrides the timeout given to the factories.
     * The pool settings below repeat the first constructor's list, so a change to one list must be
     * copied to the other.
     */
    public DataExchangeClient(String serverHost, int serverPort, int timeout) {
        this.sHost = serverHost;
        this.sPort = serverPort;
        this.timeout = timeout;
        config.setMaxTotal(500);
        config.setMaxIdle(500);
        config.setMaxWaitMillis(3000);
        config.setTestWhileIdle(false);
        config.setMinEvictableIdleTimeMillis(3600000);
        config.setTestOnBorrow(true);
        config.setTestOnReturn(false);
    }
    
    
    /**
     * Gives the prefix of every logFlag in the class, for example "DataExchangeClient.init".
     */
    private String getClassName(){
    	return "DataExchangeClient";
    }

  

    /**
     * Builds the factories and pools from the stored settings, then initialises the pools in a
     * fixed order: sync object, sync strategy, task manager. Returns true only if all three
     * succeed. On the first failure it logs a warning and returns false at once, so the pools
     * after the failing one are constructed but not initialised.
     */
    public boolean init() {
        final String logFlag  = getClassName()+".init";
        // getAndDecrement logs the counter's current value and lowers it by one: with the counter
        // at 0 this line logs lid 0 and leaves the counter at -1.
        logger.info("[lid:{}][{}] serverHost:{} serverPort:{} serverMode:{}", logIndex.getAndDecrement(), logFlag,
                    sHost, sPort, serverMode);
        // Every factory gets the same host, port, serverMode and timeout, read at this moment, so
        // they must already be set by a constructor.
        rpcSyncObjectFactory = new RpcStubSyncObjectFactory(sHost, sPort, serverMode, timeout);
        rpcSyncStrategyFactory = new RpcStubSyncStrategyFactory(sHost, sPort, serverMode, timeout);
        rpcTaskManagerFactory = new RpcStubTaskManagerFactory(sHost, sPort, serverMode, timeout);
        // Created with raw types; the field declarations give them their element types.
        rpcSyncObjectStubPool = new RpcStubPool();
        rpcSyncStrategyStubPool = new RpcStubPool();
        rpcTaskManagerStubPool = new RpcStubPool();
    	
        boolean ret = false;
        // logIndex.get() reads the value left by the decrement above without changing it, so in
        // the example each of the three pool inits receives -1, unless another thread moves the
        // counter in between.
        ret = rpcSyncObjectStubPool.init(logIndex.get(), config, rpcSyncObjectFactory);
        if (!ret) {
            // The AtomicLong itself is the argument here, so the log shows its current value
            // through its string form.
            logger.warn("[lid:{}][{}] sync object rpcpool init failed!", logIndex, logFlag);
            return false;
        }
        // Reached only when the sync-object pool initialised; that pool is not torn down if this
        // one fails.
        ret = rpcSyncStrategyStubPool.init(logIndex.get(), config, rpcSyncStrategyFactory);
        if (!ret) {
            logger.warn("[lid:{}][{}] sync strategy rpcpool init failed!", logIndex, logFlag);
            return false;
        }
        // Reached only when both earlier pools initialised; a false here still leaves those two
        // pools initialised and assigned.
        ret = rpcTaskManagerStubPool.init(logIndex.get(), config, rpcTaskManagerFactory);
        if (!ret) {
            logger.warn("[lid:{}][{}] task manager rpcpool init failed!", logIndex, logFlag);
            return false;
        }
        return true;
    }

    /**
     * Borrows one sync-object connection from its pool under the caller's log id; the parameter
     * shadows the static counter. Any exception from the pool is logged, passed to
     * returnBrokenResource and turned into a null result, which each sync-object service method
     * checks before using the connection.
     */
    public RpcClientInfo<SyncObjectStub.Client> getSyncObjectServiceClient(final long logIndex) {
        final String logFlag = getClassName()+".getSyncObjectServiceClient";
        RpcClientInfo<SyncObjectStub.Client> rpcconnect = null;
        try {
            rpcconnect = rpcSyncObjectStubPool.getResource(logIndex);
            // The caller now holds the connection and must give it back through returnResource or
            // returnBrokenResource on the same pool.
            return rpcconnect;
        } catch (Exception e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, rpcconnect);
            return null;
        }

    }
    
    /**
     * Same borrowing pattern as getSyncObjectServiceClient, but against the sync-strategy pool; a
     * null result means no connection could be borrowed.
     */
    public RpcClientInfo<SyncStrategyStub.Client> getSyncStrategyServiceClient(final long logIndex) {
        final String logFlag = getClassName()+".getSyncStrategyServiceClient";
        RpcClientInfo<SyncStrategyStub.Client> rpcconnect = null;
        try {
            // The sync-strategy pool is separate, so running out of sync-object connections does
            // not block this borrow.
            rpcconnect = rpcSyncStrategyStubPool.getResource(logIndex);
            return rpcconnect;
        } catch (Exception e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, rpcconnect);
            return null;
        }

    }
    
    /**
     * Task-manager counterpart of the two borrowing methods above; returns null when the pool
     * throws.
     */
    public RpcClientInfo<TaskManagerStub.Client> getTaskManagerServiceClient(final long logIndex) {
        final String logFlag = getClassName()+".getTaskManagerServiceClient";
        RpcClientInfo<TaskManagerStub.Client> rpcconnect = null;
        try {
            // Uses the task-manager pool, whose limits come from the same shared config as the
            // other two.
            rpcconnect = rpcTaskManagerStubPool.getResource(logIndex);
            return rpcconnect;
        } catch (Exception e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, rpcconnect);
            return null;
        }

    }

    /**
     * Destroys the three pools in the order they were initialised, nulling each field right after
     * its destroy call. Nothing happens unless all three pools are non-null, so a call before
     * init, or a second call after a complete shutdown, returns without work.
     */
    public void shutDown() {
        final String logFlag = getClassName()+".shutDown";
        if (rpcSyncObjectStubPool == null) return;
        if (rpcSyncStrategyStubPool == null) return;
        if (rpcTaskManagerStubPool == null) return;
        try {
            // Each destroy takes its own id from the shared counter: with the counter at -1, the
            // three calls get -1, -2 and -3.
            rpcSyncObjectStubPool.destroy(logIndex.getAndDecrement());
            // The sync-object field is cleared first, so if a later destroy throws, any further
            // shutDown call stops at the first null check.
            rpcSyncObjectStubPool = null;
            rpcSyncStrategyStubPool.destroy(logIndex.getAndDecrement());
            rpcSyncStrategyStubPool = null;
            rpcTaskManagerStubPool.destroy(logIndex.getAndDecrement());
            rpcTaskManagerStubPool = null;
        } catch (Exception ex) {
            // Only the message and the counter's current value are logged; the caught exception is
            // not passed to the logger, and the method returns normally.
            logger.error("[lid:{}][{}] exception happened while shutting down rpcstubpool...", logIndex.get(), logFlag);
        }
    }

    /**
     * 测试服务连通性
     * @param logIndex
     * @param caller
     * @param srcStr
     * @return
     */
    public ResStr echo(final long logIndex, String caller, String srcStr) {
        // Round-trips srcStr through the sync-object service. The shape here is shared by every
        // service method below: borrow a connection, make one call, give the connection back, and
        // answer null when no connection can be had or the call throws a TException.
        final String logFlag = getClassName()+".echo";
        logger.debug("[lid:{}][{}] srcStr:{}", logIndex, logFlag, srcStr);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            // The caller's logIndex is both the borrow id and the first argument of the remote
            // call, so client and server log lines can carry the same id.
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                // res is still null here, so the caller cannot tell a missing connection from a
                // failed call except through the log.
                return res;
            }
            // The trailing null fills the stub's last argument slot.
            res = ci.getClient().echo(logIndex, caller, srcStr, null);
            // Reached only when the call returned normally; the connection goes back for reuse.
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            // After a TException the connection goes back through returnBrokenResource instead of
            // returnResource, and res stays null because the assignment never completed.
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 创建DB同步对象
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr addDbSyncObj(final long logIndex, String caller, String strJson) {
        // Sends the JSON description of a new DB sync object to the sync-object service and
        // returns its reply unchanged; this class neither parses nor checks the JSON.
        final String logFlag = getClassName()+".addDbSyncObj";
        // The whole JSON is written at debug level, so debug logs hold every field the caller
        // sends.
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // strJson is forwarded as given, so a null or empty string reaches the server rather
            // than being rejected here.
            res = ci.getClient().addDbSyncObj(logIndex, caller, strJson, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 获取数据字典
     * @param logIndex
     * @param caller
     * @param code
     * @return
     */
    public ResStr getDictData(final long logIndex, String caller, String code) {
        // Asks the sync-object service for dictionary data by code; code is sent as given, with no
        // null or empty check.
        final String logFlag = getClassName()+".getDictData";
        logger.debug("[lid:{}][{}] code:{}", logIndex, logFlag, code);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The reply's content is whatever the server puts in the ResStr; nothing here inspects
            // it.
            res = ci.getClient().getDictData(logIndex, caller, code, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 检查DB连接状态
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResBool checkDbConn(final long logIndex, String caller, String strJson) {
        // Returns a ResBool rather than a ResStr. A null result means the check could not be made
        // at all, which callers must not read as false.
        final String logFlag = getClassName()+".checkDbConn";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResBool res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Only the answer from the server carries the connection status; a TException here
            // concerns the link to that server.
            res = ci.getClient().checkDbConn(logIndex, caller, strJson, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 修改DB同步对象
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr updateDbSyncObj(final long logIndex, String caller, String strJson) {
        // Sends updated DB sync-object JSON to the sync-object service; like addDbSyncObj it logs
        // the whole payload at debug level.
        final String logFlag = getClassName()+".updateDbSyncObj";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Which object is changed is decided by the server from the JSON; no id is passed
            // separately.
            res = ci.getClient().updateDbSyncObj(logIndex, caller, strJson, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 获取同步对象列表
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr getSyncObjList(final long logIndex, String caller, String strJson) {
        // Requests the list of sync objects, with strJson carrying the query; the reply is
        // returned as the server built it.
        final String logFlag = getClassName()+".getSyncObjList";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // A failure here returns null, not an empty list, so callers must test for null before
            // reading a result.
            res = ci.getClient().getSyncObjList(logIndex, caller, strJson, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 获取指定id的DB同步对象
     * @param logIndex
     * @param caller
     * @param id
     * @return
     */
    public ResStr getDbSyncObj(final long logIndex, String caller, long id) {
        // Fetches one DB sync object by id. The id is a long sent unchanged, with no range check,
        // so zero or negative values reach the server.
        final String logFlag = getClassName()+".getDbSyncObj";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The id travels in the third slot, after the log id and caller.
            res = ci.getClient().getDbSyncObj(logIndex, caller, id, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 删除指定id的DB同步对象
     * @param logIndex
     * @param caller
     * @param id
     * @return
     */
    public ResStr delDbSyncObj(final long logIndex, String caller, long id) {
        // Deletes a DB sync object by id on the sync-object service; the outcome is reported only
        // through the returned ResStr.
        final String logFlag = getClassName()+".delDbSyncObj";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // A null result may follow a TException raised after the server already acted, so a
            // retry could repeat the delete.
            res = ci.getClient().delDbSyncObj(logIndex, caller, id, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 检测共享文件连通性
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResBool checkFileConn(final long logIndex, String caller, String strJson) {
        // File counterpart of checkDbConn: returns a ResBool, and null means no answer was
        // obtained, not a negative one.
        final String logFlag = getClassName()+".checkFileConn";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResBool res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // strJson carries the file share's details; this method sends it without checks.
            res = ci.getClient().checkFileConn(logIndex, caller, strJson, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 添加共享文件
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr addFileSyncObj(final long logIndex, String caller, String strJson) {
        // Sends the JSON for a new shared-file sync object to the sync-object service and returns
        // its ResStr reply unchanged.
        final String logFlag = getClassName()+".addFileSyncObj";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Uses the same sync-object pool as the DB operations, so file and DB calls compete
            // for the same connections.
            res = ci.getClient().addFileSyncObj(logIndex, caller, strJson, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 删除指定id的文件
     * @param logIndex
     * @param caller
     * @param id
     * @return
     */
    public ResStr delFileSyncObj(final long logIndex, String caller, long id) {
        // Deletes a file sync object by id; as with delDbSyncObj, the id is not checked before it
        // is sent.
        final String logFlag = getClassName()+".delFileSyncObj";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The reply string is the only report of whether the delete took place.
            res = ci.getClient().delFileSyncObj(logIndex, caller, id, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 更新文件
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr updateFileSyncObj(final long logIndex, String caller, String strJson) {
        // Sends changed file sync-object JSON; the target is identified inside the JSON, not by a
        // separate argument.
        final String logFlag = getClassName()+".updateFileSyncObj";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The whole payload was already written at debug level above.
            res = ci.getClient().updateFileSyncObj(logIndex, caller, strJson, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 获取指定id共享文件
     * @param logIndex
     * @param caller
     * @param id
     * @return
     */
    public ResStr getFileSyncObj(final long logIndex, String caller, long id) {
        // Fetches one shared-file sync object by id from the sync-object service.
        final String logFlag = getClassName()+".getFileSyncObj";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // A null result covers both a failed borrow and a failed call.
            res = ci.getClient().getFileSyncObj(logIndex, caller, id, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 获取同步对象名称
     * @param logIndex
     * @param caller
     * @param type
     * @return
     */
    public ResStr getSyncObjName(final long logIndex, String caller, int type) {
        // Asks for sync-object names of a given type. type is an int code forwarded unchanged;
        // this class gives it no meaning and checks no range.
        final String logFlag = getClassName()+".getSyncObjName";
        logger.debug("[lid:{}][{}] type:{}", logIndex, logFlag, type);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // type goes in the slot where the id-based calls send their long id.
            res = ci.getClient().getSyncObjName(logIndex, caller, type, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 获取同步对象状态
     * @param logIndex
     * @param caller
     * @param id
     * @return
     */
    public ResStr getSyncObjStatus(final long logIndex, String caller, long id) {
        // Asks the sync-object service for the status of the object with this id.
        final String logFlag = getClassName()+".getSyncObjStatus";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The status comes back inside the ResStr in whatever form the server chooses.
            res = ci.getClient().getSyncObjStatus(logIndex, caller, id, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 检查同步对象名是否重复
     * @param logIndex
     * @param caller
     * @param id
     * @param name
     * @return
     */
    public ResStr checkSyncObjName(final long logIndex, String caller, long id,  String name) {
        // Asks whether name is already taken, sending id with it; the debug line records both
        // values.
        final String logFlag = getClassName()+".checkSyncObjName";
        logger.debug("[lid:{}][{}] id:{}, name:{}", logIndex, logFlag, id, name);
        RpcClientInfo<SyncObjectStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncObjectServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // id precedes name in the call, matching the parameter order of this method.
            res = ci.getClient().checkSyncObjName(logIndex, caller, id, name, null);
            rpcSyncObjectStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncObjectStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }


    /**
     * 测试服务连通性
     * @param logIndex
     * @param caller
     * @param srcStr
     * @return
     */
    public ResStr echoTest(final long logIndex,  String caller, String srcStr) {
        // Round trip like echo but through the sync-strategy pool, so it tests a separate set of
        // connections from echo.
        final String logFlag = getClassName()+".echoTest";
        logger.debug("[lid:{}][{}] srcStr:{}", logIndex, logFlag, srcStr);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // From here on the service methods use getSyncStrategyServiceClient and the
            // sync-strategy pool for both borrow and return.
            res = ci.getClient().echoTest(logIndex, caller, srcStr, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    
    /**
     * 获取同步策略列表
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr getSyncPolicyList(final long logIndex,  String caller, String strJson) {
        // Requests the list of sync policies, with strJson as the query; a null reply means the
        // call did not complete.
        final String logFlag = getClassName()+".getSyncPolicyList";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Returning through rpcSyncStrategyStubPool matters: the connection was borrowed from
            // that pool, and the return must go to the same one.
            res = ci.getClient().getSyncPolicyList(logIndex, caller, strJson, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    
    /**
     * 获取指定id的DB同步策略
     * @param logIndex
     * @param caller
     * @param id
     * @return
     */
    public ResStr getDbSyncPolicy(final long logIndex,  String caller, long id) {
        // Fetches one DB sync policy by id from the sync-strategy service.
        final String logFlag = getClassName()+".getDbSyncPolicy";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The id is forwarded unchanged, with no range check.
            res = ci.getClient().getDbSyncPolicy(logIndex, caller, id, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /**
     * 添加数据同步策略
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr addDbSyncPolicy(final long logIndex,  String caller, String strJson) {
        // Sends the JSON for a new data sync policy and returns the server's reply; the payload is
        // logged whole at debug level.
        final String logFlag = getClassName()+".addDbSyncPolicy";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Any validation of the policy JSON happens on the server, not here.
            res = ci.getClient().addDbSyncPolicy(logIndex, caller, strJson, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 删除DB同步策略
     * @param logIndex
     * @param caller
     * @param id
     * @return
     */
    public ResStr delDbSyncPolicy(final long logIndex,  String caller, long id) {
        // Deletes a DB sync policy by id on the sync-strategy service.
        final String logFlag = getClassName()+".delDbSyncPolicy";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // As with the other deletes, a TException after the server acted still yields null
            // here.
            res = ci.getClient().delDbSyncPolicy(logIndex, caller, id, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    /**
     * 修改数据同步策略
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr updateDbSyncPolicy(final long logIndex,  String caller, String strJson) {
        // Sends changed data sync-policy JSON; which policy is changed is decided from the JSON.
        final String logFlag = getClassName()+".updateDbSyncPolicy";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Only a TException is caught, so the connection is returned as broken just on that
            // path.
            res = ci.getClient().updateDbSyncPolicy(logIndex, caller, strJson, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    
    /**
     * 添加文件同步策略
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr addFileSyncPolicy(final long logIndex,  String caller, String strJson) {
        // Sends the JSON for a new file sync policy to the sync-strategy service.
        final String logFlag = getClassName()+".addFileSyncPolicy";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // File and DB policies go through the same stub and pool; only the remote method
            // differs.
            res = ci.getClient().addFileSyncPolicy(logIndex, caller, strJson, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
  
    
    /**
     * 删除文件同步策略
     * @param logIndex
     * @param caller
     * @param id
     * @return
     */
    public ResStr delFileSyncPolicy(final long logIndex,  String caller, long id) {
        // Deletes a file sync policy by id.
        final String logFlag = getClassName()+".delFileSyncPolicy";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The id is sent as given; zero and negative values are not filtered.
            res = ci.getClient().delFileSyncPolicy(logIndex, caller, id, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 修改文件同步策略
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr updateFileSyncPolicy(final long logIndex,  String caller, String strJson) {
        // Sends changed file sync-policy JSON and returns the reply unchanged.
        final String logFlag = getClassName()+".updateFileSyncPolicy";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The payload was written whole to the debug log above.
            res = ci.getClient().updateFileSyncPolicy(logIndex, caller, strJson, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /**
     * 获取指定id的文件同步策略
     * @param logIndex
     * @param caller
     * @param id
     * @return
     */
    public ResStr getFileSyncPolicy(final long logIndex,  String caller, long id) {
        // Fetches one file sync policy by id from the sync-strategy service.
        final String logFlag = getClassName()+".getFileSyncPolicy";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Same argument layout as getDbSyncPolicy: log id, caller, id, then null.
            res = ci.getClient().getFileSyncPolicy(logIndex, caller, id, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /**
     * 获取数据库树
     * @param logIndex
     * @param caller
     * @param id
     * @param ext
     * @return
     */
    public ResStr getDbTree(final long logIndex,  String caller, long id, String ext) {
        // Requests the database tree for the object with this id. Only id is logged; ext is not
        // written to the log.
        final String logFlag = getClassName()+".getDbTree";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Here the caller's ext is passed through as the stub's last argument instead of null.
            res = ci.getClient().getDbTree(logIndex, caller, id, ext);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /**
     * 根据路径获取数据表内容
     * @param logIndex
     * @param caller
     * @param strJson
     * @return
     */
    public ResStr getContentByPath(final long logIndex,  String caller, String strJson) {
        // Requests table content for a path given inside strJson; the path format is left to the
        // server.
        final String logFlag = getClassName()+".getContentByPath";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The content comes back inside a ResStr, so large results travel as one string.
            res = ci.getClient().getContentByPath(logIndex, caller, strJson, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /**
     * 检查策略名是否重复
     * @param logIndex
     * @param caller
     * @param name
     * @param ext
     * @return
     */
    public ResStr checkRepeatPolicyName(final long logIndex,  String caller, String name, String ext) {
        // Asks whether a policy name is already in use. Only name is logged.
        final String logFlag = getClassName()+".checkRepeatPolicyName";
        logger.debug("[lid:{}][{}] name:{}", logIndex, logFlag, name);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The remote call's last argument is null; the ext parameter is not part of what is
            // sent.
            res = ci.getClient().checkRepeatPolicyName(logIndex, caller, name, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    
    /**
     * 检查数据同步策略状态
     * @param logIndex
     * @param caller
     * @param id
     * @param ext
     * @return
     */
    public ResStr checkDbPolicyStatus(final long logIndex,  String caller, long id, String ext) {
        // Asks the sync-strategy service for the status of the data sync policy with this id.
        final String logFlag = getClassName()+".checkDbPolicyStatus";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The remote call's last argument is null, so only the log id, caller and id reach the
            // server.
            res = ci.getClient().checkDbPolicyStatus(logIndex, caller, id, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /**
     * 查询未使用的同步策略
     * @param logIndex
     * @param caller
     * @param strJson
     * @param ext
     * @return
     */
    public  ResStr queryUnusedPolicyList(final long logIndex, String caller, String strJson, String ext) {
        // Requests the sync policies not yet in use, with strJson as the query.
        final String logFlag = getClassName()+".queryUnusedPolicyList";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The remote call's last argument is null here as well.
            res = ci.getClient().queryUnusedPolicyList(logIndex, caller, strJson, null);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /**
     * 获取数据库数据表集
     * @param logIndex
     * @param caller
     * @param strJson
     * @param ext
     * @return
     */
    public  ResStr getDbTables(final long logIndex, String caller, String strJson, String ext) {
        // Requests the table set of a database described by strJson.
        final String logFlag = getClassName()+".getDbTables";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // ext is passed through to the server as the last argument.
            res = ci.getClient().getDbTables(logIndex, caller, strJson, ext);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /**
     * 获取共享文件树
     * @param logIndex
     * @param caller
     * @param strJson
     * @param ext
     * @return
     */
    public  ResStr getFileTree(final long logIndex, String caller, String strJson, String ext) {
        // Requests the tree of a shared file location described by strJson.
        final String logFlag = getClassName()+".getFileTree";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // ext is passed through to the server as the last argument.
            res = ci.getClient().getFileTree(logIndex, caller, strJson, ext);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /**
     * 根据表名获取列属性
     * @param logIndex
     * @param caller
     * @param strJson
     * @param ext
     * @return
     */
    public ResStr getColumnsByTableName(final long logIndex,  String caller, String strJson, String ext) {
        // Requests the column attributes of a table named inside strJson.
        final String logFlag = getClassName()+".getColumnsByTableName";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<SyncStrategyStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getSyncStrategyServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // ext goes through as the last argument, like the other tree and table lookups.
            res = ci.getClient().getColumnsByTableName(logIndex, caller, strJson, ext);
            rpcSyncStrategyStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcSyncStrategyStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 添加任务
     * @param logIndex
     * @param caller
     * @param strJson
     * @param ext
     * @return
     */
    public  ResStr addTask(final long logIndex, String caller, String strJson, String ext) {
        // Sends the JSON of a new task to the task-manager service. From here on every method
        // borrows from and returns to the task-manager pool.
        final String logFlag = getClassName()+".addTask";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The remote call's last argument is null.
            res = ci.getClient().addTask(logIndex, caller, strJson, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 删除任务
     * @param logIndex
     * @param caller
     * @param id
     * @param ext
     * @return
     */
    public  ResStr delTask(final long logIndex, String caller, long id, String ext) {
        // Deletes a task by id on the task-manager service.
        final String logFlag = getClassName()+".delTask";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The id is forwarded unchanged, with no range check.
            res = ci.getClient().delTask(logIndex, caller, id, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 更新任务
     * @param logIndex
     * @param caller
     * @param strJson
     * @param ext
     * @return
     */
    public  ResStr updateTask(final long logIndex, String caller, String strJson, String ext) {
        // Sends changed task JSON; the task is identified inside the JSON.
        final String logFlag = getClassName()+".updateTask";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The reply comes back unchanged to the caller.
            res = ci.getClient().updateTask(logIndex, caller, strJson, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 根据ID获取任务
     * @param logIndex
     * @param caller
     * @param id
     * @param ext
     * @return
     */
    public  ResStr getTask(final long logIndex, String caller, long id, String ext) {
        // Fetches one task by id from the task-manager service.
        final String logFlag = getClassName()+".getTask";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // A null result covers both a failed borrow and a failed call.
            res = ci.getClient().getTask(logIndex, caller, id, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 获取任务列表
     * @param logIndex
     * @param caller
     * @param strJson
     * @param ext
     * @return
     */
    public  ResStr getTaskList(final long logIndex, String caller, String strJson, String ext) {
        // Requests the task list, with strJson as the query.
        final String logFlag = getClassName()+".getTaskList";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // A failed call gives null, not an empty list.
            res = ci.getClient().getTaskList(logIndex, caller, strJson, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 检查任务的日志
     * @param logIndex
     * @param caller
     * @param id
     * @param ext
     * @return
     */
    public  ResStr checkTaskLog(final long logIndex, String caller, long id, String ext) {
        // Asks the task-manager service about the log of the task with this id.
        final String logFlag = getClassName()+".checkTaskLog";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The id goes in the third slot, after log id and caller.
            res = ci.getClient().checkTaskLog(logIndex, caller, id, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 获取任务日志列表
     * @param logIndex
     * @param caller
     * @param strJson
     * @param ext
     * @return
     */
    public  ResStr getTaskLog(final long logIndex, String caller, String strJson, String ext) {
        // Requests a list of task log entries, with strJson as the query.
        final String logFlag = getClassName()+".getTaskLog";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The list comes back inside a single ResStr.
            res = ci.getClient().getTaskLog(logIndex, caller, strJson, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /**
     * 更新任务状态
     * @param logIndex
     * @param caller
     * @param strJson
     * @param ext
     * @return
     */
    public  ResStr updateTaskStatus(final long logIndex, String caller, String strJson, String ext) {
        // Sends a task status change described in strJson.
        final String logFlag = getClassName()+".updateTaskStatus";
        logger.debug("[lid:{}][{}] strJson:{}", logIndex, logFlag, strJson);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The new status is taken from the JSON by the server.
            res = ci.getClient().updateTaskStatus(logIndex, caller, strJson, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 根据ID获取任务的状态
     * @param logIndex
     * @param caller
     * @param id
     * @param ext
     * @return
     */
    public  ResStr getTaskStatus(final long logIndex, String caller, long id, String ext) {
        // Asks for the current status of the task with this id.
        final String logFlag = getClassName()+".getTaskStatus";
        logger.debug("[lid:{}][{}] id:{}", logIndex, logFlag, id);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The status is carried in the returned ResStr.
            res = ci.getClient().getTaskStatus(logIndex, caller, id, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 检查任务名字是否重复
     * @param logIndex
     * @param caller
     * @param id
     * @param name
     * @param ext
     * @return
     */
    public  ResStr checkTaskName(final long logIndex, String caller, long id, String name, String ext) {
        // Asks whether a task name is taken, sending id with it; the debug line writes name before
        // id, while the call sends id first.
        final String logFlag = getClassName()+".checkTaskName";
        logger.debug("[lid:{}][{}] name:{} id:{}", logIndex, logFlag, name, id);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Argument order matters here: id precedes name in the remote call.
            res = ci.getClient().checkTaskName(logIndex, caller, id, name, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 启动同步任务
     * @param logIndex
     * @param caller
     * @param taskId
     * @param policyId
     * @return
     */
    public  ResStr startTask(final long logIndex, String caller, long taskId, long policyId) {
        // Starts the sync task taskId under policy policyId on the task-manager service; both ids
        // are logged at debug level.
        final String logFlag = getClassName()+".startTask";
        logger.debug("[lid:{}][{}] taskId:{} policyId:{}", logIndex, logFlag, taskId, policyId);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // taskId comes before policyId in the call, matching the parameter order.
            res = ci.getClient().startTask(logIndex, caller, taskId, policyId, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            // The stack trace goes to standard error as well as to the warn log below.
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    /** 
     * 关闭同步任务
     * @param logIndex
     * @param caller
     * @param policyId
     * @return
     */
    public  ResStr stopTask(final long logIndex, String caller, long policyId) {
        // Stops sync work for the given policyId; no task id is sent.
        final String logFlag = getClassName()+".stopTask";
        logger.debug("[lid:{}][{}] policyId:{}", logIndex, logFlag, policyId);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Only policyId identifies what is stopped.
            res = ci.getClient().stopTask(logIndex, caller, policyId, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            // The trace is printed to standard error before the warning is logged.
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    /** 创建配置文件
     * @param logIndex
     * @param caller
     * @param dataXConfStr
     * @param policyId
     * @param filePath
     * @return
     */
    public  ResStr  creatDataXConfRemote(final long logIndex, String caller, String dataXConfStr,long policyId,String filePath) {
        // Sends a configuration string together with policyId and a target filePath to the
        // task-manager service.
        final String logFlag = getClassName()+".creatDataXConfRemote";
        logger.debug("[lid:{}][{}] name:{} id:{}", logIndex, logFlag);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The configuration string, id and path go in that order, followed by null.
            res = ci.getClient().creatDataXConfRemote(logIndex, caller, dataXConfStr,policyId, filePath, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    /** 创建配置文件
     * @param logIndex
     * @param caller
     * @param dataXConfStr
     * @param policyId
     * @param filePath
     * @return
     */
    public  ResStr  createFilexConfByRemote(final long logIndex, String caller, String dataXConfStr,long policyId,String filePath) {
        // Sends a configuration string with policyId and filePath, calling a different remote
        // method from creatDataXConfRemote with the same argument layout.
        final String logFlag = getClassName()+".createFilexConfByRemote";
        logger.debug("[lid:{}][{}] name:{} id:{}", logIndex, logFlag);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The reply is returned as the server built it.
            res = ci.getClient().createFilexConfByRemote(logIndex, caller, dataXConfStr,policyId, filePath, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

    /** 
     * 重新启动
     * @param logIndex
     * @param caller
     * @param taskId
     * @param policyId
     * @return
     */
    public  ResStr reStartTask(final long logIndex, String caller, long taskId, long policyId) {
        // Asks the task-manager service to restart taskId under policyId.
        final String logFlag = getClassName()+".reStartTask";
        logger.debug("[lid:{}][{}] name:{} id:{}", logIndex, logFlag);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Same argument layout as startTask: taskId, then policyId, then null.
            res = ci.getClient().reStartTask(logIndex, caller, taskId, policyId, null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
       
    /** 关闭前置机任务
     * @param logIndex
     * @param caller
     * @param taskId
     * @return
     */
    public  ResStr stopDataXbyRemote(final long logIndex, String caller, long taskId) {
        // Asks the task-manager service to stop remote work for taskId.
        final String logFlag = getClassName()+".stopDataXbyRemote";
        logger.debug("[lid:{}][{}] name:{} id:{}", logIndex, logFlag);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Only taskId identifies the work to stop.
            res = ci.getClient().stopDataXbyRemote(logIndex, caller, taskId,null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    /** 关闭前置机后台任务
     * @param logIndex
     * @param caller
     * @param taskId
     * @return
     */
    public  ResStr stopBackendTaskByRemote(final long logIndex, String caller, long taskId) {
        // Asks the task-manager service to stop a background task for taskId.
        final String logFlag = getClassName()+".stopBackendTaskByRemote";
        logger.debug("[lid:{}][{}] name:{} id:{}", logIndex, logFlag);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The call differs from stopDataXbyRemote only in the remote method used.
            res = ci.getClient().stopBackendTaskByRemote(logIndex, caller, taskId,null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 启动前置机后台任务
     * @param logIndex
     * @param caller
     * @param taskId
     * @param policyId
     * @param filexConfStr
     * @param confFilePath
     * @return
     */
    public  ResStr startBackendTaskByRemote(final long logIndex, String caller, long taskId,long policyId,String filexConfStr, String  confFilePath ) {
        // Starts a background task remotely, sending taskId, policyId, a configuration string and
        // the path of its configuration file.
        final String logFlag = getClassName()+".startBackendTaskByRemote";
        logger.debug("[lid:{}][{}] name:{} id:{}", logIndex, logFlag);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // Argument order is taskId, policyId, configuration string, file path, then null.
            res = ci.getClient().startBackendTaskByRemote(logIndex, caller, taskId,policyId , filexConfStr,confFilePath,  null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    /** 启动前置机任务
     * @param logIndex
     * @param caller
     * @param taskId
     * @param policyId
     * @return
     */
    public  ResStr startDataXbyRemote(final long logIndex, String caller, long taskId,long policyId) {
        // Starts remote work for taskId under policyId on the task-manager service.
        final String logFlag = getClassName()+".startDataXbyRemote";
        logger.debug("[lid:{}][{}] name:{} id:{}", logIndex, logFlag);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // taskId precedes policyId in the call.
            res = ci.getClient().startDataXbyRemote(logIndex, caller,  taskId, policyId,null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 清理目标数据库表
     * @param logIndex
     * @param caller
     * @param driver
     * @param url
     * @param user
     * @param pwd
     * @param dstTableSet
     * @return
     */
    public  ResStr cleanDstTables(final long logIndex, String caller,String driver,String url,String user,String pwd,Set<String> dstTableSet) {
        // Sends database driver, url, user and password together with the set of target table
        // names to the task-manager service; none of these values is written to the log by this
        // method.
        final String logFlag = getClassName()+".cleanDstTables";
        logger.debug("[lid:{}][{}] name:{} id:{}", logIndex, logFlag);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // dstTableSet goes to the stub as given; an empty or null set is not treated specially
            // here.
            res = ci.getClient().cleanDstTables(logIndex, caller, driver,url,user,pwd,dstTableSet,null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }
    
    /** 
     * 删除前置机历史的配置文件
     * @param logIndex
     * @param caller
     * @param policyId
     * @return
     */
    public  ResStr cleanRometeOldDataXcfg(final long logIndex, String caller, long policyId) {
        // Asks the task-manager service to remove old remote configuration files for policyId.
        final String logFlag = getClassName()+".cleanRometeOldDataXcfg";
        logger.debug("[lid:{}][{}] name:{} id:{}", logIndex, logFlag);
        RpcClientInfo<TaskManagerStub.Client> ci = null;
        ResStr res = null;
        try {
            ci = getTaskManagerServiceClient(logIndex);
            if (ci == null) {
                logger.warn("[lid:{}][{}] cannot get dataExchange Client", logIndex, logFlag);
                return res;
            }
            // The reply reports the outcome; a null result means the request did not complete, not
            // that nothing was removed.
            res = ci.getClient().cleanRometeOldDataXcfg(logIndex, caller, policyId,null);
            rpcTaskManagerStubPool.returnResource(logIndex, ci);
        } catch (TException e) {
            e.printStackTrace();
            logger.warn("[lid:{}][{}] exception happened! detail:\n{}", logIndex, logFlag, e);
            rpcTaskManagerStubPool.returnBrokenResource(logIndex, ci);
        }
        return res;
    }

}
