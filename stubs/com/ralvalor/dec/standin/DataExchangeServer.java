/*
 * A STAND-IN for the Data Exchange server, which is not part of this product. It serves the three
 * Thrift services that DataExchangeClient calls, so that every call runs on this machine: sync
 * objects, policies and tasks are kept in memory, databases are reached through plain JDBC with
 * whatever driver is on the classpath, and the front machine is this machine. DataX, the outside
 * engine that the real server drives, is not run: starting a job only marks its task running.
 * Start it with: mvn -B test-compile exec:java -Dexec.classpathScope=test
 *     -Dexec.mainClass=com.ralvalor.dec.standin.DataExchangeServer -Dexec.args=PORT
 */
package com.ralvalor.dec.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralvalor.dec.thrift.datatype.ResBool;
import com.ralvalor.dec.thrift.datatype.ResStr;
import com.ralvalor.dec.thrift.stub.SyncObjectStub;
import com.ralvalor.dec.thrift.stub.SyncStrategyStub;
import com.ralvalor.dec.thrift.stub.TaskManagerStub;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.thrift.TMultiplexedProcessor;
import org.apache.thrift.server.TNonblockingServer;
import org.apache.thrift.server.TServer;
import org.apache.thrift.transport.TNonblockingServerSocket;
import org.apache.thrift.transport.TTransportException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataExchangeServer implements SyncObjectStub.Iface, SyncStrategyStub.Iface, TaskManagerStub.Iface {

    private static Logger logger = LoggerFactory.getLogger(DataExchangeServer.class);
    private static final Gson GSON = new Gson();
    private static final int DB = 1;
    private static final int FILE = 2;
    private static final String RUNNING = "running";
    private static final String STOPPED = "stopped";

    private final Store syncObjs = new Store("sync object");
    private final Store policies = new Store("policy");
    private final Store tasks = new Store("task");
    private final Map<Long, List<String>> taskLogs = new HashMap<>();
    private final Map<Long, List<String>> confFiles = new HashMap<>();
    private final JsonObject dict;

    public DataExchangeServer() throws Exception {
        try (Reader in = new InputStreamReader(getClass().getResourceAsStream("/dict-data.json"), StandardCharsets.UTF_8)) {
            dict = JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("dictionaries");
        }
    }

    /** A non-blocking server (framed transport, binary protocol) of the three services on port. */
    public static TServer create(int port) throws Exception {
        DataExchangeServer handler = new DataExchangeServer();
        TMultiplexedProcessor processor = new TMultiplexedProcessor();
        processor.registerProcessor("SyncObjectStub", new SyncObjectStub.Processor<>(handler));
        processor.registerProcessor("SyncStrategyStub", new SyncStrategyStub.Processor<>(handler));
        processor.registerProcessor("TaskManagerStub", new TaskManagerStub.Processor<>(handler));
        return new TNonblockingServer(new TNonblockingServer.Args(new TNonblockingServerSocket(port)).processor(processor));
    }

    public static void main(String[] args) throws Exception {
        final String logFlag = "DataExchangeServer.main";
        int port = Integer.parseInt(args[0]);
        logger.info("[lid:{}][{}] stand-in Data Exchange server listening on port {}", 0, logFlag, port);
        create(port).serve();
    }

    private String getClassName(){
        return "DataExchangeServer";
    }

    interface Job {
        Object run() throws Exception;
    }

    /** Status 0 with the job's result, a string as it is and anything else as JSON; status 1 with the reason when it fails. */
    private ResStr answer(long logIndex, String method, Job job) {
        final String logFlag = getClassName()+"."+method;
        try {
            Object value = job.run();
            return new ResStr(0, value instanceof String ? (String) value : GSON.toJson(value));
        } catch (Exception e) {
            logger.warn("[lid:{}][{}] failed: {}", logIndex, logFlag, e.toString());
            return new ResStr(1, e.toString());
        }
    }

    private static ResBool toBool(ResStr res) {
        return new ResBool(res.getStatus(), "true".equals(res.getValue()));
    }

    static JsonObject parse(String strJson) {
        if (strJson == null || strJson.trim().isEmpty()) {
            return new JsonObject();
        }
        return JsonParser.parseString(strJson).getAsJsonObject();
    }

    static JsonElement field(JsonObject o, String name) {
        JsonElement e = o.get(name);
        if (e == null || e.isJsonNull()) {
            throw new IllegalArgumentException("missing field " + name);
        }
        return e;
    }

    private static String str(JsonObject o, String name) {
        return field(o, name).getAsString();
    }

    private static long idOf(String strJson) {
        return field(parse(strJson), "id").getAsLong();
    }

    private static boolean is(JsonObject o, String name, long id) {
        JsonElement e = o.get(name);
        return e != null && e.getAsLong() == id;
    }

    /** Objects of one kind, in memory, under the ids that it hands out. */
    static class Store {
        private final String kind;
        private final Map<Long, JsonObject> items = new LinkedHashMap<>();
        private long lastId = 0;

        Store(String kind) {
            this.kind = kind;
        }

        JsonObject add(String strJson, int type) {
            JsonObject o = parse(strJson);
            field(o, "name");
            o.addProperty("id", ++lastId);
            if (type > 0) {
                o.addProperty("type", type);
            }
            items.put(lastId, o);
            return o;
        }

        /** The object of that id, and of that type unless type is 0. */
        JsonObject get(long id, int type) {
            JsonObject o = items.get(id);
            if (o == null || type > 0 && !is(o, "type", type)) {
                throw new IllegalArgumentException("no " + kind + " with id " + id);
            }
            return o;
        }

        /** Replaces the fields that strJson gives in the object that its "id" names. */
        JsonObject update(String strJson, int type) {
            JsonObject given = parse(strJson);
            JsonObject o = get(field(given, "id").getAsLong(), type);
            for (Map.Entry<String, JsonElement> e : given.entrySet()) {
                if (!e.getKey().equals("type")) {
                    o.add(e.getKey(), e.getValue());
                }
            }
            return o;
        }

        long del(long id, int type) {
            get(id, type);
            items.remove(id);
            return id;
        }

        /** The objects whose fields equal every field of strJson. */
        List<JsonObject> find(String strJson) {
            JsonObject filter = parse(strJson);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject o : items.values()) {
                boolean match = true;
                for (Map.Entry<String, JsonElement> e : filter.entrySet()) {
                    match &= e.getValue().equals(o.get(e.getKey()));
                }
                if (match) {
                    found.add(o);
                }
            }
            return found;
        }

        boolean nameTaken(long id, String name) {
            for (JsonObject o : items.values()) {
                if (!is(o, "id", id) && name.equals(o.get("name").getAsString())) {
                    return true;
                }
            }
            return false;
        }
    }

    // ---- SyncObjectStub: sync objects, databases {"name","driver","url","user","password"} and shared files {"name","path"}

    @Override
    public ResStr echo(long logIndex, String caller, String srcStr, String ext) {
        return answer(logIndex, "echo", () -> srcStr);
    }

    @Override
    public ResStr addDbSyncObj(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "addDbSyncObj", () -> syncObjs.add(strJson, DB).get("id"));
    }

    @Override
    public ResStr updateDbSyncObj(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "updateDbSyncObj", () -> syncObjs.update(strJson, DB));
    }

    @Override
    public ResStr getDbSyncObj(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "getDbSyncObj", () -> syncObjs.get(id, DB));
    }

    @Override
    public ResStr delDbSyncObj(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "delDbSyncObj", () -> syncObjs.del(id, DB));
    }

    @Override
    public ResStr addFileSyncObj(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "addFileSyncObj", () -> syncObjs.add(strJson, FILE).get("id"));
    }

    @Override
    public ResStr updateFileSyncObj(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "updateFileSyncObj", () -> syncObjs.update(strJson, FILE));
    }

    @Override
    public ResStr getFileSyncObj(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "getFileSyncObj", () -> syncObjs.get(id, FILE));
    }

    @Override
    public ResStr delFileSyncObj(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "delFileSyncObj", () -> syncObjs.del(id, FILE));
    }

    private static Connection connect(String driver, String url, String user, String password) throws Exception {
        Class.forName(driver);
        return DriverManager.getConnection(url, user, password);
    }

    private static Connection connect(JsonObject db) throws Exception {
        return connect(str(db, "driver"), str(db, "url"), str(db, "user"), str(db, "password"));
    }

    @Override
    public ResBool checkDbConn(long logIndex, String caller, String strJson, String ext) {
        return toBool(answer(logIndex, "checkDbConn", () -> {
            JsonObject db = parse(strJson);
            try (Connection c = connect(db)) {
                return true;
            } catch (SQLException | ClassNotFoundException e) {
                return false;
            }
        }));
    }

    @Override
    public ResBool checkFileConn(long logIndex, String caller, String strJson, String ext) {
        return toBool(answer(logIndex, "checkFileConn", () -> {
            File folder = new File(str(parse(strJson), "path"));
            return folder.isDirectory() && folder.canRead();
        }));
    }

    @Override
    public ResStr getSyncObjList(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "getSyncObjList", () -> syncObjs.find(strJson));
    }

    @Override
    public ResStr getSyncObjName(long logIndex, String caller, int type, String ext) {
        return answer(logIndex, "getSyncObjName", () -> {
            JsonArray names = new JsonArray();
            for (JsonObject o : syncObjs.find("{\"type\":" + type + "}")) {
                names.add(o.get("name"));
            }
            return names;
        });
    }

    @Override
    public ResStr getSyncObjStatus(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "getSyncObjStatus", () -> {
            syncObjs.get(id, 0);
            for (JsonObject p : policies.items.values()) {
                if (is(p, "srcId", id) || is(p, "dstId", id)) {
                    return "used";
                }
            }
            return "unused";
        });
    }

    @Override
    public ResStr checkSyncObjName(long logIndex, String caller, long id, String name, String ext) {
        return answer(logIndex, "checkSyncObjName", () -> syncObjs.nameTaken(id, name));
    }

    @Override
    public ResStr getDictData(long logIndex, String caller, String code, String ext) {
        return answer(logIndex, "getDictData", () -> {
            JsonElement entries = code == null ? null : dict.get(code);
            if (entries == null) {
                throw new IllegalArgumentException("no dictionary " + code);
            }
            return entries;
        });
    }

    // ---- SyncStrategyStub: policies, database {"name","srcId","dstId","tables":[...]} and file {"name","srcId","dstId"}

    @Override
    public ResStr echoTest(long logIndex, String caller, String srcStr, String ext) {
        return answer(logIndex, "echoTest", () -> srcStr);
    }

    @Override
    public ResStr addDbSyncPolicy(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "addDbSyncPolicy", () -> policies.add(strJson, DB).get("id"));
    }

    @Override
    public ResStr updateDbSyncPolicy(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "updateDbSyncPolicy", () -> policies.update(strJson, DB));
    }

    @Override
    public ResStr getDbSyncPolicy(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "getDbSyncPolicy", () -> policies.get(id, DB));
    }

    @Override
    public ResStr delDbSyncPolicy(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "delDbSyncPolicy", () -> policies.del(id, DB));
    }

    @Override
    public ResStr addFileSyncPolicy(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "addFileSyncPolicy", () -> policies.add(strJson, FILE).get("id"));
    }

    @Override
    public ResStr updateFileSyncPolicy(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "updateFileSyncPolicy", () -> policies.update(strJson, FILE));
    }

    @Override
    public ResStr getFileSyncPolicy(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "getFileSyncPolicy", () -> policies.get(id, FILE));
    }

    @Override
    public ResStr delFileSyncPolicy(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "delFileSyncPolicy", () -> policies.del(id, FILE));
    }

    @Override
    public ResStr getSyncPolicyList(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "getSyncPolicyList", () -> policies.find(strJson));
    }

    @Override
    public ResStr checkRepeatPolicyName(long logIndex, String caller, String name, String ext) {
        return answer(logIndex, "checkRepeatPolicyName", () -> policies.nameTaken(0, name));
    }

    private boolean usedByTask(long policyId, String status) {
        for (JsonObject t : tasks.items.values()) {
            if (is(t, "policyId", policyId) && (status == null || status.equals(t.get("status").getAsString()))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public ResStr checkDbPolicyStatus(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "checkDbPolicyStatus", () -> {
            policies.get(id, DB);
            return usedByTask(id, RUNNING) ? RUNNING : STOPPED;
        });
    }

    @Override
    public ResStr queryUnusedPolicyList(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "queryUnusedPolicyList", () -> {
            List<JsonObject> unused = new ArrayList<>();
            for (JsonObject p : policies.find(strJson)) {
                if (!usedByTask(p.get("id").getAsLong(), null)) {
                    unused.add(p);
                }
            }
            return unused;
        });
    }

    private static List<String> tables(Connection c) throws SQLException {
        List<String> names = new ArrayList<>();
        try (ResultSet rs = c.getMetaData().getTables(null, c.getSchema(), "%", null)) {
            while (rs.next()) {
                names.add(rs.getString("TABLE_NAME"));
            }
        }
        return names;
    }

    private static JsonArray columns(Connection c, String table) throws SQLException {
        JsonArray columns = new JsonArray();
        try (ResultSet rs = c.getMetaData().getColumns(null, c.getSchema(), table, "%")) {
            while (rs.next()) {
                JsonObject column = new JsonObject();
                column.addProperty("name", rs.getString("COLUMN_NAME"));
                column.addProperty("type", rs.getString("TYPE_NAME"));
                columns.add(column);
            }
        }
        if (columns.size() == 0) {
            throw new IllegalArgumentException("no table " + table);
        }
        return columns;
    }

    @Override
    public ResStr getDbTree(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "getDbTree", () -> {
            try (Connection c = connect(syncObjs.get(id, DB))) {
                JsonArray tree = new JsonArray();
                for (String table : tables(c)) {
                    JsonObject node = new JsonObject();
                    node.addProperty("table", table);
                    node.add("columns", columns(c, table));
                    tree.add(node);
                }
                return tree;
            }
        });
    }

    @Override
    public ResStr getDbTables(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "getDbTables", () -> {
            try (Connection c = connect(syncObjs.get(idOf(strJson), DB))) {
                return tables(c);
            }
        });
    }

    @Override
    public ResStr getColumnsByTableName(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "getColumnsByTableName", () -> {
            try (Connection c = connect(syncObjs.get(idOf(strJson), DB))) {
                return columns(c, str(parse(strJson), "table"));
            }
        });
    }

    @Override
    public ResStr getContentByPath(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "getContentByPath", () -> {
            try (Connection c = connect(syncObjs.get(idOf(strJson), DB));
                 Statement st = c.createStatement();
                 ResultSet rs = st.executeQuery("SELECT * FROM " + str(parse(strJson), "path"))) {
                ResultSetMetaData meta = rs.getMetaData();
                JsonArray rows = new JsonArray();
                while (rs.next()) {
                    JsonObject row = new JsonObject();
                    for (int i = 1; i <= meta.getColumnCount(); i++) {
                        row.addProperty(meta.getColumnLabel(i), rs.getString(i));
                    }
                    rows.add(row);
                }
                return rows;
            }
        });
    }

    private static JsonObject fileTree(File f) {
        JsonObject node = new JsonObject();
        node.addProperty("name", f.getName());
        File[] children = f.listFiles();
        if (children != null) {
            Arrays.sort(children);
            JsonArray nodes = new JsonArray();
            for (File child : children) {
                nodes.add(fileTree(child));
            }
            node.add("children", nodes);
        }
        return node;
    }

    @Override
    public ResStr getFileTree(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "getFileTree", () -> {
            File folder = new File(str(syncObjs.get(idOf(strJson), FILE), "path"));
            if (!folder.isDirectory()) {
                throw new IllegalArgumentException("not a folder: " + folder);
            }
            return fileTree(folder);
        });
    }

    // ---- TaskManagerStub: tasks {"name","policyId"}, each with a status and a log; DataX jobs on the front machine

    private List<String> log(long taskId) {
        return taskLogs.computeIfAbsent(taskId, k -> new ArrayList<>());
    }

    /** Sets the task's status and logs what was done; answers the status. */
    private String setStatus(long taskId, String status, String what) {
        tasks.get(taskId, 0).addProperty("status", status);
        log(taskId).add(what);
        return status;
    }

    /** The task runs the policy. */
    private String start(long taskId, long policyId, String what) {
        policies.get(policyId, 0);
        tasks.get(taskId, 0).addProperty("policyId", policyId);
        return setStatus(taskId, RUNNING, what + " with policy " + policyId);
    }

    @Override
    public ResStr addTask(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "addTask", () -> {
            JsonObject task = tasks.add(strJson, 0);
            task.addProperty("status", STOPPED);
            return task.get("id");
        });
    }

    @Override
    public ResStr updateTask(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "updateTask", () -> tasks.update(strJson, 0));
    }

    @Override
    public ResStr getTask(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "getTask", () -> tasks.get(id, 0));
    }

    @Override
    public ResStr delTask(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "delTask", () -> {
            taskLogs.remove(id);
            return tasks.del(id, 0);
        });
    }

    @Override
    public ResStr getTaskList(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "getTaskList", () -> tasks.find(strJson));
    }

    @Override
    public ResStr checkTaskName(long logIndex, String caller, long id, String name, String ext) {
        return answer(logIndex, "checkTaskName", () -> tasks.nameTaken(id, name));
    }

    @Override
    public ResStr updateTaskStatus(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "updateTaskStatus", () -> {
            String status = str(parse(strJson), "status");
            return setStatus(idOf(strJson), status, "status set to " + status);
        });
    }

    @Override
    public ResStr getTaskStatus(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "getTaskStatus", () -> str(tasks.get(id, 0), "status"));
    }

    @Override
    public ResStr startTask(long logIndex, String caller, long taskId, long policyId, String ext) {
        return answer(logIndex, "startTask", () -> start(taskId, policyId, "started"));
    }

    @Override
    public ResStr stopTask(long logIndex, String caller, long policyId, String ext) {
        return answer(logIndex, "stopTask", () -> {
            int stopped = 0;
            for (JsonObject t : tasks.find("{\"policyId\":" + policyId + ",\"status\":\"" + RUNNING + "\"}")) {
                setStatus(t.get("id").getAsLong(), STOPPED, "stopped with policy " + policyId);
                stopped++;
            }
            return stopped;
        });
    }

    @Override
    public ResStr reStartTask(long logIndex, String caller, long taskId, long policyId, String ext) {
        return answer(logIndex, "reStartTask", () -> {
            setStatus(taskId, STOPPED, "stopped for a restart");
            return start(taskId, policyId, "restarted");
        });
    }

    @Override
    public ResStr checkTaskLog(long logIndex, String caller, long id, String ext) {
        return answer(logIndex, "checkTaskLog", () -> {
            tasks.get(id, 0);
            return !log(id).isEmpty();
        });
    }

    @Override
    public ResStr getTaskLog(long logIndex, String caller, String strJson, String ext) {
        return answer(logIndex, "getTaskLog", () -> {
            long id = idOf(strJson);
            tasks.get(id, 0);
            return log(id);
        });
    }

    /** Writes a job's configuration file on the front machine, remembered under its policy. */
    private String writeConf(long policyId, String conf, String filePath) throws Exception {
        Path path = Paths.get(filePath).toAbsolutePath();
        Files.createDirectories(path.getParent());
        Files.write(path, conf.getBytes(StandardCharsets.UTF_8));
        confFiles.computeIfAbsent(policyId, k -> new ArrayList<>()).add(filePath);
        return filePath;
    }

    @Override
    public ResStr creatDataXConfRemote(long logIndex, String caller, String dataXConfStr, long policyId, String filePath, String ext) {
        return answer(logIndex, "creatDataXConfRemote", () -> writeConf(policyId, dataXConfStr, filePath));
    }

    @Override
    public ResStr createFilexConfByRemote(long logIndex, String caller, String dataXConfStr, long policyId, String filePath, String ext) {
        return answer(logIndex, "createFilexConfByRemote", () -> writeConf(policyId, dataXConfStr, filePath));
    }

    @Override
    public ResStr cleanRometeOldDataXcfg(long logIndex, String caller, long policyId, String ext) {
        return answer(logIndex, "cleanRometeOldDataXcfg", () -> {
            int deleted = 0;
            List<String> files = confFiles.remove(policyId);
            for (String f : files == null ? new ArrayList<String>() : files) {
                deleted += Files.deleteIfExists(Paths.get(f)) ? 1 : 0;
            }
            return deleted;
        });
    }

    @Override
    public ResStr startDataXbyRemote(long logIndex, String caller, long taskId, long policyId, String ext) {
        return answer(logIndex, "startDataXbyRemote", () -> start(taskId, policyId, "DataX job started on the front machine"));
    }

    @Override
    public ResStr stopDataXbyRemote(long logIndex, String caller, long taskId, String ext) {
        return answer(logIndex, "stopDataXbyRemote", () -> setStatus(taskId, STOPPED, "DataX job stopped on the front machine"));
    }

    @Override
    public ResStr startBackendTaskByRemote(long logIndex, String caller, long taskId, long policyId, String filexConfStr, String confFilePath, String ext) {
        return answer(logIndex, "startBackendTaskByRemote", () -> {
            writeConf(policyId, filexConfStr, confFilePath);
            return start(taskId, policyId, "backend task started on the front machine");
        });
    }

    @Override
    public ResStr stopBackendTaskByRemote(long logIndex, String caller, long taskId, String ext) {
        return answer(logIndex, "stopBackendTaskByRemote", () -> setStatus(taskId, STOPPED, "backend task stopped on the front machine"));
    }

    @Override
    public ResStr cleanDstTables(long logIndex, String caller, String driver, String url, String user, String pwd, Set<String> dstTableSet, String ext) {
        return answer(logIndex, "cleanDstTables", () -> {
            try (Connection c = connect(driver, url, user, pwd); Statement st = c.createStatement()) {
                for (String table : dstTableSet) {
                    st.executeUpdate("DELETE FROM " + table);
                }
                return dstTableSet.size();
            }
        });
    }
}
