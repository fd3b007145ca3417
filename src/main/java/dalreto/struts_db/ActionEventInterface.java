/*
 * Declares accessors for a NetForm and a Struts ActionServlet, each as a getter and setter pair.
 */
package dalreto.struts_db;

import org.apache.struts.action.ActionServlet;

public interface ActionEventInterface {
    public NetForm getNetForm();
    public void setNetForm(NetForm netForm);

    public ActionServlet getServlet();
    public void setServlet(ActionServlet servlet);
}
