/*
 * Struts plug-in that builds a GenericDataSource from string properties when the module starts,
 * hands it to ConnectionPool, and closes it at shutdown. Struts calls the setters from the
 * plug-in's configured properties before init, so init reads every field as already set. destroy
 * relies on the ds that init assigned.
 */
package dalreto.struts_db;

import java.sql.SQLException;

import javax.servlet.ServletException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.PlugIn;
import org.apache.struts.config.ModuleConfig;

public final class DatabasePlugIn 
    implements PlugIn {
    private Log log = LogFactory.getLog(this.getClass());
    private GenericDataSource ds;

    private String driverClass;
    public void setDriverClass(String driverClass){
      this.driverClass = driverClass;
    }
    public String getDriverClass(){
      return driverClass;
    }

    private String jdbcURL;
    public void setJdbcURL(String jdbcURL){
      this.jdbcURL = jdbcURL;
    }
    public String getJdbcURL(){
      return jdbcURL;
    }

    /**
     * Kept as text and parsed to int only in init. A null or non-numeric value makes
     * Integer.parseInt throw NumberFormatException, which init does not catch, so it leaves init
     * without going through the ServletException path.
     */
    private String minCount;
    public void setMinCount(String minCount){
      this.minCount = minCount;
    }
    public String getMinCount(){
      return minCount;
    }

    private String maxCount;
    public void setMaxCount(String maxCount){
      this.maxCount = maxCount;
    }
    public String getMaxCount(){
      return maxCount;
    }

    private String user;
    public void setUser(String user){
      this.user = user;
    }
    public String getUser(){
      return user;
    }

    private String password;
    public void setPassword(String password){
      this.password = password;
    }
    public String getPassword(){
      return password;
    }

    public void destroy() {
        log.info("Finalizing memory database plug in");

       // An SQLException on close is printed and swallowed, so shutdown carries on.
       try {
         ds.close();
       }
       catch (SQLException e) {
         e.printStackTrace();
       }
    }

    public void init(ActionServlet servlet, ModuleConfig config)
        throws ServletException {
        log.info("Initializing memory database plug in from ");

       try {
         ds = new GenericDataSource();  //  create your source
         ds.setDriverClass(driverClass);
         ds.setUrl(jdbcURL);

         ds.setMinCount(Integer.parseInt(minCount));
         ds.setMaxCount(Integer.parseInt(maxCount));
         ds.setAutoCommit(false);
         ds.setUser(user);
         ds.setPassword(password);
         // open() runs after every setter, so the source opens with its full configuration.
         // ConnectionPool.init receives it only once open has returned without an SQLException.
         ds.open();

         ConnectionPool.init(ds);
       }
       catch (SQLException e) {
         e.printStackTrace();
         // The stack trace goes to stderr and only a fixed message is wrapped, so the servlet sees
         // init fail without the original cause attached.
         throw new ServletException("Unable to open datasource.");
       }

    }
}
