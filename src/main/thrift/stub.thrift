// The three services of the Data Exchange server, served on one host and port under a
// TMultiplexedProcessor by their names: "SyncObjectStub", "SyncStrategyStub", "TaskManagerStub".
// Objects, policies, tasks and filters travel as JSON strings.
include "datatype.thrift"

namespace java com.ralvalor.dec.thrift.stub

typedef datatype.ResStr ResStr
typedef datatype.ResBool ResBool

// Sync objects: databases and shared files.
service SyncObjectStub {
    ResStr echo(1: i64 logIndex, 2: string caller, 3: string srcStr, 4: string ext),
    ResStr addDbSyncObj(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getDictData(1: i64 logIndex, 2: string caller, 3: string code, 4: string ext),
    ResBool checkDbConn(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr updateDbSyncObj(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getSyncObjList(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getDbSyncObj(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr delDbSyncObj(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResBool checkFileConn(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr addFileSyncObj(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr delFileSyncObj(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr updateFileSyncObj(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getFileSyncObj(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr getSyncObjName(1: i64 logIndex, 2: string caller, 3: i32 type, 4: string ext),
    ResStr getSyncObjStatus(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr checkSyncObjName(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string name, 5: string ext)
}

// Sync policies, and browsing the tables and files of a policy's sources.
service SyncStrategyStub {
    ResStr echoTest(1: i64 logIndex, 2: string caller, 3: string srcStr, 4: string ext),
    ResStr getSyncPolicyList(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getDbSyncPolicy(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr addDbSyncPolicy(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr delDbSyncPolicy(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr updateDbSyncPolicy(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr addFileSyncPolicy(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr delFileSyncPolicy(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr updateFileSyncPolicy(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getFileSyncPolicy(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr getDbTree(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr getContentByPath(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr checkRepeatPolicyName(1: i64 logIndex, 2: string caller, 3: string name, 4: string ext),
    ResStr checkDbPolicyStatus(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr queryUnusedPolicyList(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getDbTables(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getFileTree(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getColumnsByTableName(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext)
}

// Tasks, and the DataX jobs and their configuration files on the front machine.
service TaskManagerStub {
    ResStr addTask(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr delTask(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr updateTask(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getTask(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr getTaskList(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr checkTaskLog(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr getTaskLog(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr updateTaskStatus(1: i64 logIndex, 2: string caller, 3: string strJson, 4: string ext),
    ResStr getTaskStatus(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string ext),
    ResStr checkTaskName(1: i64 logIndex, 2: string caller, 3: i64 id, 4: string name, 5: string ext),
    ResStr startTask(1: i64 logIndex, 2: string caller, 3: i64 taskId, 4: i64 policyId, 5: string ext),
    ResStr stopTask(1: i64 logIndex, 2: string caller, 3: i64 policyId, 4: string ext),
    ResStr creatDataXConfRemote(1: i64 logIndex, 2: string caller, 3: string dataXConfStr, 4: i64 policyId, 5: string filePath, 6: string ext),
    ResStr createFilexConfByRemote(1: i64 logIndex, 2: string caller, 3: string dataXConfStr, 4: i64 policyId, 5: string filePath, 6: string ext),
    ResStr reStartTask(1: i64 logIndex, 2: string caller, 3: i64 taskId, 4: i64 policyId, 5: string ext),
    ResStr stopDataXbyRemote(1: i64 logIndex, 2: string caller, 3: i64 taskId, 4: string ext),
    ResStr stopBackendTaskByRemote(1: i64 logIndex, 2: string caller, 3: i64 taskId, 4: string ext),
    ResStr startBackendTaskByRemote(1: i64 logIndex, 2: string caller, 3: i64 taskId, 4: i64 policyId, 5: string filexConfStr, 6: string confFilePath, 7: string ext),
    ResStr startDataXbyRemote(1: i64 logIndex, 2: string caller, 3: i64 taskId, 4: i64 policyId, 5: string ext),
    ResStr cleanDstTables(1: i64 logIndex, 2: string caller, 3: string driver, 4: string url, 5: string user, 6: string pwd, 7: set<string> dstTableSet, 8: string ext),
    ResStr cleanRometeOldDataXcfg(1: i64 logIndex, 2: string caller, 3: i64 policyId, 4: string ext)
}
