/*
 * Runs DataExchangeClient end to end against a DataExchangeServer that startServer launches in
 * this JVM on a free loopback port; stopServer shuts it down after all tests. All tests share one
 * static client and one server, so sync objects, policies and tasks pile up across tests and ids
 * keep counting up. Names differ from test to test, so name filters and name checks never match
 * another test's objects. The helpers ok, json and id first assert status 0, then unwrap a ResStr.
 */
package com.ralvalor.dec.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.ralvalor.dec.standin.DataExchangeServer;
import com.ralvalor.dec.thrift.datatype.ResStr;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.thrift.server.TServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** DataExchangeClient against the stand-in Data Exchange server of stubs/, on a free loopback port. */
public class DataExchangeClientTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps this in-memory H2 database alive until the JVM ends. Without it the
     * database would vanish when its last connection closes, and tables made by sql() would be
     * gone before the server's own connections look for them.
     */
    static final String H2 = "jdbc:h2:mem:dex;DB_CLOSE_DELAY=-1";
    static TServer server;
    static DataExchangeClient client;

    /**
     * Each test gets a fresh folder that is deleted afterwards. It serves as a shared-file root
     * and as the front machine's configuration directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Binding port 0 lets the OS pick a free port. The socket is closed on return, so the number
     * comes back with nothing listening on it.
     */
    static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        int port = freePort();
        server = DataExchangeServer.create(port);
        // serve() blocks, so it runs on its own thread. The loop then waits at most 500 × 10 ms =
        // 5 s for isServing, so init does not connect before the server is bound; if it never
        // binds, the init assertion fails.
        new Thread(server::serve).start();
        for (int i = 0; i < 500 && !server.isServing(); i++) {
            Thread.sleep(10);
        }
        client = new DataExchangeClient("localhost", port);
        assertTrue(client.init());
    }

    @AfterClass
    public static void stopServer() {
        client.shutDown();
        server.stop();
    }

    /**
     * On failure the server puts e.toString() into the value, so passing the value as the
     * assertion message shows the server's reason, e.g. "java.lang.IllegalArgumentException: no
     * task with id 7".
     */
    static String ok(ResStr res) {
        assertEquals(res.getValue(), 0, res.getStatus());
        return res.getValue();
    }

    static JsonElement json(ResStr res) {
        return JsonParser.parseString(ok(res));
    }

    /**
     * The add methods answer the new id as JSON text, e.g. "3", which parses to 3.
     */
    static long id(ResStr res) {
        return Long.parseLong(ok(res));
    }

    /**
     * The url is spliced into the JSON unescaped, so it must contain no quote.
     */
    static String db(String name, String url) {
        return "{\"name\":\"" + name + "\",\"driver\":\"org.h2.Driver\",\"url\":\"" + url + "\",\"user\":\"sa\",\"password\":\"\"}";
    }

    /**
     * Works on the shared H2 database directly, not through the client; the server later sees
     * these tables through its own connections.
     */
    static void sql(String... statements) throws Exception {
        try (Connection c = DriverManager.getConnection(H2, "sa", ""); Statement st = c.createStatement()) {
            for (String s : statements) {
                st.execute(s);
            }
        }
    }

    @Test
    public void initFailsAndCallsAnswerNullWhenNoServerListens() throws Exception {
        // freePort has just released this port, so nothing listens on it. init must answer false,
        // and calls made afterwards answer null instead of throwing.
        DataExchangeClient offline = new DataExchangeClient("localhost", freePort(), 1000);
        assertFalse(offline.init());
        assertNull(offline.echo(1, "test", "hello"));
        offline.shutDown();
    }

    @Test
    public void echoes() {
        assertEquals("hello", ok(client.echo(1, "test", "hello")));
        // echoTest belongs to the policy service, so this checks the second multiplexed service,
        // not just the sync-object one.
        assertEquals("again", ok(client.echoTest(1, "test", "again")));
    }

    @Test
    public void databaseSyncObjects() {
        long id = id(client.addDbSyncObj(1, "test", db("crm", H2)));
        assertEquals("crm", json(client.getDbSyncObj(1, "test", id)).getAsJsonObject().get("name").getAsString());
        // The update gives only id and name. The server replaces just the fields given, which is
        // why the url is still H2 afterwards.
        ok(client.updateDbSyncObj(1, "test", "{\"id\":" + id + ",\"name\":\"crm2\"}"));
        JsonObject stored = json(client.getDbSyncObj(1, "test", id)).getAsJsonObject();
        assertEquals("crm2", stored.get("name").getAsString());
        assertEquals(H2, stored.get("url").getAsString());
        assertTrue(client.checkDbConn(1, "test", db("crm", H2)).isValue());
        // The H2 driver class loads, but no driver accepts jdbc:nosuchdb. The SQLException this
        // raises is caught and answered as false with status 0, not as an error status.
        assertFalse(client.checkDbConn(1, "test", db("bad", "jdbc:nosuchdb:x")).isValue());
        ok(client.delDbSyncObj(1, "test", id));
        assertNotEquals(0, client.getDbSyncObj(1, "test", id).getStatus());
    }

    @Test
    public void sharedFileSyncObjects() throws Exception {
        String path = tmp.getRoot().getPath();
        long id = id(client.addFileSyncObj(1, "test", "{\"name\":\"share\",\"path\":\"" + path + "\"}"));
        ok(client.updateFileSyncObj(1, "test", "{\"id\":" + id + ",\"name\":\"share2\"}"));
        assertEquals("share2", json(client.getFileSyncObj(1, "test", id)).getAsJsonObject().get("name").getAsString());
        // The id exists but names a shared-file object (type 2), and getDbSyncObj only finds type
        // 1, so it fails.
        assertNotEquals("a shared file is no database", 0, client.getDbSyncObj(1, "test", id).getStatus());
        assertTrue(client.checkFileConn(1, "test", "{\"path\":\"" + path + "\"}").isValue());
        // A path that is not a readable directory answers false.
        assertFalse(client.checkFileConn(1, "test", "{\"path\":\"" + path + "/missing\"}").isValue());
        ok(client.delFileSyncObj(1, "test", id));
        // A second delete of the same id fails because the object is already gone.
        assertNotEquals(0, client.delFileSyncObj(1, "test", id).getStatus());
    }

    @Test
    public void syncObjectQueries() {
        long src = id(client.addDbSyncObj(1, "test", db("querySrc", H2)));
        long dst = id(client.addFileSyncObj(1, "test", "{\"name\":\"queryDst\",\"path\":\"/\"}"));
        JsonArray found = json(client.getSyncObjList(1, "test", "{\"name\":\"querySrc\"}")).getAsJsonArray();
        assertEquals(1, found.size());
        assertEquals(src, found.get(0).getAsJsonObject().get("id").getAsLong());
        // Type 1 is the database type, so queryDst, a shared-file object of type 2, is not listed.
        JsonArray dbNames = json(client.getSyncObjName(1, "test", 1)).getAsJsonArray();
        assertTrue(dbNames.toString(), dbNames.contains(new JsonPrimitive("querySrc")));
        assertFalse(dbNames.contains(new JsonPrimitive("queryDst")));
        // An object counts as used only once some policy names it as srcId or dstId;
        // addFileSyncPolicy below does that for dst.
        assertEquals("unused", ok(client.getSyncObjStatus(1, "test", dst)));
        ok(client.addFileSyncPolicy(1, "test", "{\"name\":\"queryPolicy\",\"srcId\":" + src + ",\"dstId\":" + dst + "}"));
        assertEquals("used", ok(client.getSyncObjStatus(1, "test", dst)));
        // The name querySrc is held by another object (src), so the check for dst answers true.
        // For src itself the only holder is excluded by id, so it answers false.
        assertEquals("true", ok(client.checkSyncObjName(1, "test", dst, "querySrc")));
        assertEquals("false", ok(client.checkSyncObjName(1, "test", src, "querySrc")));
        assertEquals("database", json(client.getDictData(1, "test", "syncObjType")).getAsJsonArray().get(0).getAsJsonObject().get("name").getAsString());
        // An unknown dictionary code gives an error status rather than an empty list.
        assertNotEquals(0, client.getDictData(1, "test", "noSuchCode").getStatus());
    }

    @Test
    public void policies() {
        // srcId and dstId are stored as given; the server does not check that these objects exist.
        long dbPolicy = id(client.addDbSyncPolicy(1, "test", "{\"name\":\"dbPolicy\",\"srcId\":1,\"dstId\":2,\"tables\":[\"T\"]}"));
        ok(client.updateDbSyncPolicy(1, "test", "{\"id\":" + dbPolicy + ",\"dstId\":3}"));
        assertEquals(3, json(client.getDbSyncPolicy(1, "test", dbPolicy)).getAsJsonObject().get("dstId").getAsLong());
        long filePolicy = id(client.addFileSyncPolicy(1, "test", "{\"name\":\"filePolicy\",\"srcId\":1,\"dstId\":2}"));
        ok(client.updateFileSyncPolicy(1, "test", "{\"id\":" + filePolicy + ",\"name\":\"filePolicy2\"}"));
        assertEquals("filePolicy2", json(client.getFileSyncPolicy(1, "test", filePolicy)).getAsJsonObject().get("name").getAsString());
        assertEquals(1, json(client.getSyncPolicyList(1, "test", "{\"name\":\"filePolicy2\"}")).getAsJsonArray().size());
        // Since ids start at 1, passing no id excludes no policy. dbPolicy still exists, so the
        // answer is true. filePolicy was renamed to filePolicy2, so its check answers false.
        assertEquals("true", ok(client.checkRepeatPolicyName(1, "test", "dbPolicy", null)));
        assertEquals("false", ok(client.checkRepeatPolicyName(1, "test", "filePolicy", null)));
        ok(client.delDbSyncPolicy(1, "test", dbPolicy));
        ok(client.delFileSyncPolicy(1, "test", filePolicy));
        assertNotEquals(0, client.getDbSyncPolicy(1, "test", dbPolicy).getStatus());
        // The filter matched one policy before the delete and none after it.
        assertEquals(0, json(client.getSyncPolicyList(1, "test", "{\"name\":\"filePolicy2\"}")).getAsJsonArray().size());
    }

    @Test
    public void policyUse() {
        long policy = id(client.addDbSyncPolicy(1, "test", "{\"name\":\"usePolicy\",\"srcId\":1,\"dstId\":2}"));
        String filter = "{\"name\":\"usePolicy\"}";
        // A policy is unused while no task refers to it, whatever that task's status. Adding
        // useTask below drops the count from 1 to 0.
        assertEquals(1, json(client.queryUnusedPolicyList(1, "test", filter, null)).getAsJsonArray().size());
        long task = id(client.addTask(1, "test", "{\"name\":\"useTask\",\"policyId\":" + policy + "}", null));
        assertEquals(0, json(client.queryUnusedPolicyList(1, "test", filter, null)).getAsJsonArray().size());
        // The task exists but new tasks start stopped; only a running task makes the policy
        // running.
        assertEquals("stopped", ok(client.checkDbPolicyStatus(1, "test", policy, null)));
        ok(client.startTask(1, "test", task, policy));
        assertEquals("running", ok(client.checkDbPolicyStatus(1, "test", policy, null)));
    }

    @Test
    public void databaseBrowsing() throws Exception {
        sql("CREATE TABLE BROWSE(ID INT, NAME VARCHAR(20))", "INSERT INTO BROWSE VALUES (1, 'ann')");
        long id = id(client.addDbSyncObj(1, "test", db("browse", H2)));
        String table = "{\"id\":" + id + ",\"table\":\"BROWSE\",\"path\":\"BROWSE\"}";
        // Other tests may already have left tables such as DST1 in the same schema, so the tree is
        // only searched for BROWSE, not compared whole.
        JsonArray tree = json(client.getDbTree(1, "test", id, null)).getAsJsonArray();
        assertTrue(tree.toString(), tree.toString().contains("{\"table\":\"BROWSE\",\"columns\":[{\"name\":\"ID\",\"type\":\"INTEGER\"}"));
        assertTrue(json(client.getDbTables(1, "test", table, null)).getAsJsonArray().contains(new JsonPrimitive("BROWSE")));
        assertEquals("[{\"name\":\"ID\",\"type\":\"INTEGER\"},{\"name\":\"NAME\",\"type\":\"CHARACTER VARYING\"}]",
                ok(client.getColumnsByTableName(1, "test", table, null)));
        // Every value is read with getString, so the INT 1 comes back as the string "1".
        assertEquals("[{\"ID\":\"1\",\"NAME\":\"ann\"}]", ok(client.getContentByPath(1, "test", table)));
        // Adding the object does not check its url; the failure only appears when getDbTables
        // tries to connect.
        long bad = id(client.addDbSyncObj(1, "test", db("badUrl", "jdbc:nosuchdb:x")));
        assertNotEquals(0, client.getDbTables(1, "test", "{\"id\":" + bad + "}", null).getStatus());
    }

    @Test
    public void fileTree() throws Exception {
        tmp.newFolder("sub");
        tmp.newFile("sub/b.txt");
        tmp.newFile("a.txt");
        long id = id(client.addFileSyncObj(1, "test", "{\"name\":\"tree\",\"path\":\"" + tmp.getRoot().getPath() + "\"}"));
        JsonObject tree = json(client.getFileTree(1, "test", "{\"id\":" + id + "}", null)).getAsJsonObject();
        // The root's name is that of the random temporary folder, so only its children are
        // compared. Files are sorted, so a.txt comes before sub, and plain files carry no children
        // key.
        assertEquals("[{\"name\":\"a.txt\"},{\"name\":\"sub\",\"children\":[{\"name\":\"b.txt\"}]}]", tree.get("children").toString());
    }

    @Test
    public void tasks() {
        // Policy 99 need not exist: addTask does not check it.
        long id = id(client.addTask(1, "test", "{\"name\":\"task\",\"policyId\":99}", null));
        assertEquals("stopped", ok(client.getTaskStatus(1, "test", id, null)));
        ok(client.updateTask(1, "test", "{\"id\":" + id + ",\"name\":\"task2\"}", null));
        assertEquals("task2", json(client.getTask(1, "test", id, null)).getAsJsonObject().get("name").getAsString());
        assertEquals(1, json(client.getTaskList(1, "test", "{\"name\":\"task2\"}", null)).getAsJsonArray().size());
        // The only task named task2 is the one being checked, so there is no clash. Id 0 excludes
        // no task, so the same name then counts as taken.
        assertEquals("false", ok(client.checkTaskName(1, "test", id, "task2", null)));
        assertEquals("true", ok(client.checkTaskName(1, "test", 0, "task2", null)));
        // Any status string is stored; paused is not limited to running or stopped.
        ok(client.updateTaskStatus(1, "test", "{\"id\":" + id + ",\"status\":\"paused\"}", null));
        assertEquals("paused", ok(client.getTaskStatus(1, "test", id, null)));
        ok(client.delTask(1, "test", id, null));
        assertNotEquals(0, client.getTask(1, "test", id, null).getStatus());
    }

    @Test
    public void runningTasksAndTheirLogs() throws Exception {
        long policy = id(client.addDbSyncPolicy(1, "test", "{\"name\":\"runPolicy\"}"));
        long task = id(client.addTask(1, "test", "{\"name\":\"runTask\"}", null));
        // A new task has an empty log until some status change is recorded.
        assertEquals("false", ok(client.checkTaskLog(1, "test", task, null)));
        // Policy 12345 does not exist, so the start fails before the status changes and before
        // anything is logged.
        assertNotEquals(0, client.startTask(1, "test", task, 12345).getStatus());
        assertEquals("running", ok(client.startTask(1, "test", task, policy)));
        // stopTask answers how many running tasks of that policy it stopped: here 1.
        assertEquals("1", ok(client.stopTask(1, "test", policy)));
        assertEquals("stopped", ok(client.getTaskStatus(1, "test", task, null)));
        assertEquals("running", ok(client.reStartTask(1, "test", task, policy)));
        assertEquals("true", ok(client.checkTaskLog(1, "test", task, null)));
        // The log has four entries: started, stopped with the policy, stopped for a restart, and
        // restarted. The failed start at the top added none.
        assertEquals(4, json(client.getTaskLog(1, "test", "{\"id\":" + task + "}", null)).getAsJsonArray().size());
        // a server that takes connections and never answers: the call times out, and the task manager's
        // connection, the third that init opens, must then be closed, not pooled again
        try (ServerSocket mute = new ServerSocket(0)) {
            // The listen backlog completes TCP connects without accept(), so init succeeds even
            // though nothing is ever read or written. Every call then times out after 200 ms.
            DataExchangeClient timesOut = new DataExchangeClient("localhost", mute.getLocalPort(), 200);
            assertTrue(timesOut.init());
            assertNull(timesOut.startTask(1, "test", task, policy));
            mute.accept();
            mute.accept();
            Socket taskConnection = mute.accept();
            // read() returns -1 only once the client closes the connection. If the connection were
            // kept open, read would block and, after 2000 ms, throw SocketTimeoutException,
            // failing the test.
            taskConnection.setSoTimeout(2000);
            while (taskConnection.getInputStream().read() >= 0) {
            }
            timesOut.shutDown();
        }
    }

    @Test
    public void frontMachine() throws Exception {
        long policy = id(client.addFileSyncPolicy(1, "test", "{\"name\":\"frontPolicy\"}"));
        long task = id(client.addTask(1, "test", "{\"name\":\"frontTask\"}", null));
        File dataX = new File(tmp.getRoot(), "conf/datax.json");
        File filex = new File(tmp.getRoot(), "conf/filex.json");
        File backend = new File(tmp.getRoot(), "backend.json");
        // The answer is the path as given. Missing parent folders (conf/) are created before the
        // file is written.
        assertEquals(dataX.getPath(), ok(client.creatDataXConfRemote(1, "test", "{\"job\":1}", policy, dataX.getPath())));
        assertEquals("{\"job\":1}", new String(Files.readAllBytes(dataX.toPath()), "UTF-8"));
        ok(client.createFilexConfByRemote(1, "test", "{\"job\":2}", policy, filex.getPath()));
        assertEquals("running", ok(client.startDataXbyRemote(1, "test", task, policy)));
        assertEquals("stopped", ok(client.stopDataXbyRemote(1, "test", task)));
        // The backend configuration file is written before the task starts, and it is recorded
        // under the same policy as the two files above.
        assertEquals("running", ok(client.startBackendTaskByRemote(1, "test", task, policy, "{\"job\":3}", backend.getPath())));
        assertTrue(backend.exists());
        assertEquals("stopped", ok(client.stopBackendTaskByRemote(1, "test", task)));
        // Three files were recorded under this policy (dataX, filex and backend), and all three
        // are deleted, so the answer is 3.
        assertEquals("3", ok(client.cleanRometeOldDataXcfg(1, "test", policy)));
        assertFalse(dataX.exists() || filex.exists() || backend.exists());
    }

    @Test
    public void cleanDstTables() throws Exception {
        sql("CREATE TABLE DST1(ID INT)", "CREATE TABLE DST2(ID INT)", "INSERT INTO DST1 VALUES (1)", "INSERT INTO DST2 VALUES (2)");
        // The answer is the number of tables named (2), not the number of rows deleted.
        assertEquals("2", ok(client.cleanDstTables(1, "test", "org.h2.Driver", H2, "sa", "", new HashSet<>(Arrays.asList("DST1", "DST2")))));
        try (Connection c = DriverManager.getConnection(H2, "sa", "");
             ResultSet rs = c.createStatement().executeQuery("SELECT (SELECT COUNT(*) FROM DST1) + (SELECT COUNT(*) FROM DST2)")) {
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
        // A DELETE on a table that does not exist raises an SQLException, which comes back as a
        // nonzero status.
        assertNotEquals(0, client.cleanDstTables(1, "test", "org.h2.Driver", H2, "sa", "", new HashSet<>(Arrays.asList("NO_SUCH_TABLE"))).getStatus());
    }
}
