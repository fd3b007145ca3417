/*
 * Checks DatabasePlugIn against H2: a successful init publishes the opened pool through
 * ConnectionPool, and a database that cannot be opened surfaces as a ServletException.
 */
package dalreto.struts_db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;

import javax.servlet.ServletException;

import org.junit.Test;

public class DatabasePlugInTest {
    private static DatabasePlugIn plugIn(String jdbcURL) {
        DatabasePlugIn plugIn = new DatabasePlugIn();
        plugIn.setDriverClass("org.h2.Driver");
        plugIn.setJdbcURL(jdbcURL);
        plugIn.setMinCount("1");
        plugIn.setMaxCount("2");
        plugIn.setUser("sa");
        plugIn.setPassword("");
        return plugIn;
    }

    @Test
    public void initHandsTheOpenedSourceToConnectionPool() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes.
        plugIn("jdbc:h2:mem:plugin_test;DB_CLOSE_DELAY=-1").init(null, null);
        try (Connection conn = ConnectionPool.getConnection();
             ResultSet rs = conn.createStatement().executeQuery("SELECT 1")) {
            // The plug-in opens connections with auto-commit off, which is why ItemEvent commits
            // explicitly.
            assertFalse(conn.getAutoCommit());
            assertTrue(rs.next());
            assertEquals(1, rs.getInt(1));
        }
    }

    @Test
    public void unreachableDatabaseFailsInit() {
        try {
            // IFEXISTS=TRUE stops H2 from creating the missing file, so opening the pool fails.
            plugIn("jdbc:h2:./target/missing;IFEXISTS=TRUE").init(null, null);
            fail("init opened a database that does not exist");
        } catch (ServletException e) {
            assertEquals("Unable to open datasource.", e.getMessage());
        }
    }
}
