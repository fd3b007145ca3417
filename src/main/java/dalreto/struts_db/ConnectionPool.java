package dalreto.struts_db;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Hands out connections from the data source that DatabasePlugIn opened when the module started.
 */
public final class ConnectionPool {
    private static DataSource dataSource;

    public static void init(DataSource ds) {
        dataSource = ds;
    }

    public static Connection getConnection() throws SQLException {
        return dataSource.getConnection();
    }
}
