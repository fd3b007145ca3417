/*
 * Declares the form, servlet and request accessors of an event class; the controller calls
 * setRequest through this interface and the other accessors by reflective name lookup.
 */
package dalreto.struts_db;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionServlet;

/**
 * 网络业务事务接口 NetActionEventInterface接口
 *
 * 本类是业务事件中的各类所需使用方法的定义，是网络类事件类所必须实现的。
*  本类隶属于必须实现的事件接口,接口中定义了事件类中从各个模块所要使用到的方法接口
 *
 * 本类路径: dalreto/struts_db/NetActionEventInterface.java
 */
public interface NetActionEventInterface {
    public NetForm getNetForm();
    public void setNetForm(NetForm netForm);
    public ActionServlet getServlet();
    public void setServlet(ActionServlet servlet);
    public HttpServletRequest getRequest();
    public void setRequest(HttpServletRequest request);
}
