/*
 * Runs one business event per request: it loads the event class named by the mapping, creates a
 * fresh instance and drives it by reflection through a fixed order of calls. The order is init,
 * setNetForm, setServlet, setRequest, the method named by parameter, getNetForm, getServlet and
 * then destroy. For each step the event class's own declared methods are searched first. Only if
 * none matches are the direct superclass's declared methods checked, and the public method is then
 * looked up on the class. The String returned by the event method names the ActionForward, and
 * exceptions thrown inside invoked methods are unwrapped.
 */
package dalreto.struts_db;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;

/**
 * 网络类事件应用总控制器 ActionEV 类.
 *
 * 本类继承于NetAction。主要进行应用程序总控制. 本控制器里主要是解析业务事件类，利用java反射机制，结合了Struts的控制原理，
 * 对Web应用中的请求、响应和数据管理进行集中控制。 本类属于Struts架构中的Controller, 提供了Struts架构的控制机制，是应用的核心和起点。
 * 本Web架构中的servlete都在本控制器里实现。
 *
 * 本类路径: dalreto/struts_db/NetActionEV.java
 */

public final class NetActionEV extends NetAction {
    // --------------------------------------------------------- Methods
    /**
     * 重写的控制器分派方法，映射并处理程序中的业务事件，
     *
     */
    @Override
    protected ActionForward dispatchMethod(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response, String parameter) throws Exception {

        // A null parameter goes to unspecified before any event class is loaded or created.
        if (parameter == null) {   //通过struts-config.xml文件中事件映射配置，对预留未定义的请求的跳转
            return (unspecified(mapping, form, request, response));
        }
        // loop is 1 while no declared method of the event class has matched the current step; it
        // is reset before each step so the superclass fallback runs only for unmatched steps.
        int loop = 1;
        // Stays "success" when no event method matches, or when the matched method takes
        // parameters other than none or a single HttpServletRequest.
        String ret = "success";
        // The mapping must be a NetActionMapping; a failure here is outside the try, so the catch
        // blocks below do not log it.
        Class clazz = Class.forName(((NetActionMapping) mapping).getEvent());  // 将要处理的ActionEV名
        Class parentClazz = clazz.getSuperclass();  //获得类的父类
        // Needs an accessible no-argument constructor; a new instance per request means event
        // objects carry no state between requests.
        Object obj = clazz.newInstance();  // 构建子类对象实例

        try {
            // getDeclaredMethods returns only methods declared in that class, so ancestors above
            // the direct superclass are never searched by name.
            Method[] mtd = clazz.getDeclaredMethods(); //获取类的方法对象数组
            Method[] parentMtd = parentClazz.getDeclaredMethods(); //取得父类方法对象数组
            for (int i = 0; i < mtd.length; i++) {
                if ("init".equals(mtd[i].getName())) {   //查找init方法
                    mtd[i].invoke(obj);   // 调用执行init方法
                    loop = 0;
                }
            }
            // The fallback uses getMethod, which finds only public methods but includes inherited
            // ones.
            if (loop == 1) {   //未查找到init方法，查询执行父类的init方法
                for (int i = 0; i < parentMtd.length; i++) {
                    if ("init".equals(parentMtd[i].getName())) {
                        Method meth = clazz.getMethod("init");
                        meth.invoke(obj);
                    }
                }
            }

            loop = 1;
            for (int i = 0; i < mtd.length; i++) {
                if ("setNetForm".equals(mtd[i].getName())) {
                    // A form that is not a NetForm raises ClassCastException, which is logged
                    // below with the dispatch.return message.
                    NetForm finalForm = (NetForm) form;
                    mtd[i].invoke(obj, finalForm);
                    loop = 0;
                }
            }
            if (loop == 1) {
                for (int i = 0; i < parentMtd.length; i++) {
                    if ("setNetForm".equals(parentMtd[i].getName())) {
                        NetForm finalForm = (NetForm) form;
                        Method meth = clazz.getMethod("setNetForm", NetForm.class);
                        meth.invoke(obj, finalForm);
                    }
                }
            }
            loop = 1;
            for (int i = 0; i < mtd.length; i++) {
                if ("setServlet".equals(mtd[i].getName())) {
                    mtd[i].invoke(obj, getServlet());
                    loop = 0;
                }
            }
            if (loop == 1) {
                for (int i = 0; i < parentMtd.length; i++) {
                    if ("setServlet".equals(parentMtd[i].getName())) {
                        Method meth = clazz.getMethod("setServlet", ActionServlet.class);
                        meth.invoke(obj, getServlet());
                    }
                }
            }
            // The request is passed only through the interface, so an event class that does not
            // implement it never receives it.
            if (obj instanceof NetActionEventInterface) {   //事件接口的setRequest方法，传入当前请求
                ((NetActionEventInterface) obj).setRequest(request);
            }

            loop = 1;
            for (int i = 0; i < mtd.length; i++) {
                // Parameter type names are joined, so doSave(HttpServletRequest) gives
                // "javax.servlet.http.HttpServletRequest" and a no-argument method gives "". A
                // method taking (String, int) gives "java.lang.Stringint" and is not invoked, but
                // loop still drops to 0, so the superclass is not searched.
                if (parameter.equals(mtd[i].getName())) {
                    Class[] argsClass = mtd[i].getParameterTypes();
                    String className = "";
                    for (int k = 0; k < argsClass.length; k++) {
                        System.out.println(argsClass[k].getName());
                        className = className + argsClass[k].getName();
                    }
                    if ("javax.servlet.http.HttpServletRequest".equals(className)) {
                        // A non-String return value raises ClassCastException, which is handled
                        // below.
                        ret = (String) mtd[i].invoke(obj, request);
                    } else if ("".equals(className)) {
                        ret = (String) mtd[i].invoke(obj);
                    }

                    loop = 0;
                }
            }
            if (loop == 1) {
                for (int i = 0; i < parentMtd.length; i++) {
                    if (parameter.equals(parentMtd[i].getName())) {
                        // Only a public no-argument method is looked up here;
                        // NoSuchMethodException is not caught and propagates through the throws
                        // clause.
                        Method meth = clazz.getMethod(parameter);
                        ret = (String) meth.invoke(obj);
                    }
                }
            }

            loop = 1;
            for (int i = 0; i < mtd.length; i++) {
                if ("getNetForm".equals(mtd[i].getName())) {
                    NetForm eventForm = (NetForm) mtd[i].invoke(obj);
                    // Stores the event's form under the mapping's name so the view reads what the
                    // event produced.
                    request.setAttribute(mapping.getName(), eventForm);
                    loop = 0;
                }
            }
            if (loop == 1) {
                for (int i = 0; i < parentMtd.length; i++) {
                    if ("getNetForm".equals(parentMtd[i].getName())) {
                        NetForm eventForm = (NetForm) clazz.getMethod("getNetForm").invoke(obj);
                        request.setAttribute(mapping.getName(), eventForm);
                    }
                }
            }

            loop = 1;
            for (int i = 0; i < mtd.length; i++) {
                if ("getServlet".equals(mtd[i].getName())) {
                    // Replaces the controller's servlet field with whatever the event object
                    // returns.
                    servlet = (ActionServlet) mtd[i].invoke(obj);
                    loop = 0;
                }
            }
            if (loop == 1) {
                for (int i = 0; i < parentMtd.length; i++) {
                    if ("getServlet".equals(parentMtd[i].getName())) {
                        servlet = (ActionServlet) clazz.getMethod("getServlet").invoke(obj);
                    }
                }
            }

            loop = 1;
            for (int i = 0; i < mtd.length; i++) {
                // destroy runs only if every earlier step completed, because any exception leaves
                // the try first.
                if ("destroy".equals(mtd[i].getName())) {
                    mtd[i].invoke(obj);
                    loop = 0;
                }
            }
            if (loop == 1) {
                for (int i = 0; i < parentMtd.length; i++) {
                    if ("destroy".equals(parentMtd[i].getName())) {
                        Method meth = clazz.getMethod("destroy");
                        meth.invoke(obj);
                    }
                }
            }

        } catch (ClassCastException e) {
            String message = messages.getMessage("dispatch.return", mapping.getPath(), parameter);
            log.error(message, e);
            throw e;
        } catch (IllegalAccessException e) {
            String message = messages.getMessage("dispatch.error", mapping.getPath(), parameter);
            log.error(message, e);
            throw e;
        } catch (InvocationTargetException e) {
            // Rethrow the target exception if possible so that the
            // exception handling machinery can deal with it
            Throwable t = e.getTargetException();
            // Exceptions are rethrown unchanged so Struts exception handling sees the event's own
            // exception; Errors are wrapped in a ServletException.
            if (t instanceof Exception) {
                throw ((Exception) t);
            } else {
                String message = messages.getMessage("dispatch.error", mapping.getPath(), parameter);
                log.error(message, e);
                throw new ServletException(t);
            }
        }

        // Return the returned ActionForward instance
        return (mapping.findForward(ret));
    }
}
