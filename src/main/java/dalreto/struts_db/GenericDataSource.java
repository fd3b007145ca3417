package dalreto.struts_db;

import java.sql.SQLException;

import org.apache.commons.dbcp2.BasicDataSource;

/**
 * Pooled data source that DatabasePlugIn configures and opens. The pooling is dbcp2's; this class
 * gives its settings the names the plug-in uses.
 */
public class GenericDataSource extends BasicDataSource {
    public void setDriverClass(String driverClass) {
        setDriverClassName(driverClass);
    }

    public void setMinCount(int minCount) {
        setInitialSize(minCount);
        setMinIdle(minCount);
    }

    public void setMaxCount(int maxCount) {
        setMaxTotal(maxCount);
    }

    public void setAutoCommit(boolean autoCommit) {
        setDefaultAutoCommit(autoCommit);
    }

    public void setUser(String user) {
        setUsername(user);
    }

    /**
     * Creates the pool and its first connections; throws SQLException when the database can't be
     * reached.
     */
    public void open() throws SQLException {
        start();
    }
}
