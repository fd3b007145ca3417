/*
 * Runs as the event for the /item mapping. insert stores the form's "name" value as a new item
 * row, commits, and then hands off to find. find copies every name in the table into successive
 * beans of the form's indexed "rows" property and returns the "success" forward. Both handlers
 * read netForm, so setNetForm must run before either is called. Each method takes its own
 * connection from ConnectionPool and closes it with try-with-resources.
 */
package dalreto.struts_db.example;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.beanutils.DynaBean;
import org.apache.struts.action.ActionServlet;

import dalreto.struts_db.ConnectionPool;
import dalreto.struts_db.NetActionEventInterface;
import dalreto.struts_db.NetForm;

/**
 * Example event class, named on the /item mapping: adds the form's name to the item table and
 * lists the table's rows in the form's indexed property "rows".
 */
public class ItemEvent implements NetActionEventInterface {
    private NetForm netForm;
    private ActionServlet servlet;
    private HttpServletRequest request;

    public NetForm getNetForm() {
        return netForm;
    }

    public void setNetForm(NetForm netForm) {
        this.netForm = netForm;
    }

    public ActionServlet getServlet() {
        return servlet;
    }

    public void setServlet(ActionServlet servlet) {
        this.servlet = servlet;
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    public String insert() throws SQLException {
        try (Connection conn = ConnectionPool.getConnection();
             PreparedStatement ps = conn.prepareStatement("INSERT INTO item(name) VALUES (?)")) {
            ps.setString(1, netForm.getString("name"));
            ps.executeUpdate();
            // Pool connections start with auto-commit off, so without this commit the inserted row
            // is not made durable.
            conn.commit();
        }
        return find();
    }

    public String find() throws SQLException {
        try (Connection conn = ConnectionPool.getConnection();
             PreparedStatement ps = conn.prepareStatement("SELECT name FROM item");
             ResultSet rs = ps.executeQuery()) {
            // i numbers the result rows, and netForm.get grows "rows" as needed, so the third name
            // lands in a new bean at index 2.
            for (int i = 0; rs.next(); i++) {
                DynaBean row = (DynaBean) netForm.get("rows", i);
                row.set("name", rs.getString(1));
            }
        }
        return "success";
    }
}
