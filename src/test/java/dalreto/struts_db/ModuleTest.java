/*
 * Drives whole requests through one ActionServlet initialised once for the class, then reads what
 * the handlers left on the request and response. Each test builds a POST with an "action"
 * parameter and a locale, services it, and checks the forwarded JSP plus attributes such as
 * "calls", "handled" or the form's "rows". The nested classes serve as handlers: BaseEvent and
 * ChildEvent record the event lifecycle, and the two action subclasses mark which method a label
 * reached. Servlet and database state carry over between tests.
 */
package dalreto.struts_db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.beanutils.DynaBean;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Requests through the real ActionServlet over src/main/webapp/WEB-INF, with the tests' own
 * mappings from struts-test-config.xml beside it.
 */
public class ModuleTest {
    private static MockServletContext context;
    private static ActionServlet servlet;

    @BeforeClass
    public static void startModule() throws Exception {
        context = new MockServletContext("src/main/webapp", new FileSystemResourceLoader());
        MockServletConfig config = new MockServletConfig(context, "action");
        // Struts loads each comma-separated file into the same module, so the test mappings sit
        // beside the application's.
        config.addInitParameter("config", "/WEB-INF/struts-config.xml,struts-test-config.xml");
        servlet = new ActionServlet();
        servlet.init(config);
    }

    private static MockHttpServletRequest request(String path, String action, Locale locale) {
        MockHttpServletRequest request = new MockHttpServletRequest(context, "POST", path + ".do");
        // The mock does not derive the servlet path from the URI, and Struts picks the mapping
        // from it, so it is set explicitly.
        request.setServletPath(path + ".do");
        request.addPreferredLocale(locale);
        request.setParameter("action", action);
        return request;
    }

    private static MockHttpServletResponse service(MockHttpServletRequest request) throws Exception {
        MockHttpServletResponse response = new MockHttpServletResponse();
        servlet.service(request, response);
        return response;
    }

    private static List names(MockHttpServletRequest request) {
        List names = new ArrayList();
        // Reads the list straight from the form's map under the request attribute "netForm", and
        // fails if no rows were written.
        List rows = (List) ((NetForm) request.getAttribute("netForm")).getMap().get("rows");
        for (Iterator it = rows.iterator(); it.hasNext();) {
            names.add(((DynaBean) it.next()).get("name"));
        }
        return names;
    }

    @Test
    public void itemEventRunsForLabelMethodNameAndKey() throws Exception {
        // The same event is reached three ways: by the US label "Add", by the method name
        // "insert", and by the message key "button.find".
        MockHttpServletRequest request = request("/item", "Add", Locale.US);
        request.setParameter("name", "apple");
        assertEquals("/item.jsp", service(request).getForwardedUrl());
        assertTrue(names(request).contains("apple"));

        request = request("/item", "insert", Locale.US);
        request.setParameter("name", "pear");
        service(request);
        assertTrue(names(request).contains("pear"));

        request = request("/item", "button.find", Locale.US);
        assertEquals("/item.jsp", service(request).getForwardedUrl());
        // The check uses containsAll rather than equality because rows from earlier requests and
        // tests remain in the shared database.
        assertTrue(names(request).containsAll(Arrays.asList("apple", "pear")));
    }

    @Test
    public void inheritedLifecycleAndRequestHandlerOnNetFormSubclass() throws Exception {
        MockHttpServletRequest request = request("/branch", "Find", Locale.US);
        assertEquals("/branch.jsp", service(request).getForwardedUrl());
        // The trace fixes the order: init first, then the three setters, then the handler, and
        // destroy last.
        assertEquals("init,setNetForm,setServlet,setRequest,find,destroy", request.getAttribute("calls"));
        // The event receives the very form object stored as "subForm", so a NetForm subclass
        // passes through unchanged.
        assertSame(request.getAttribute("handledForm"), request.getAttribute("subForm"));
    }

    @Test
    public void handlerNameMatchesWhole() throws Exception {
        // "findAll" must run findAll rather than find, which shows a handler name is matched in
        // full, not as a prefix.
        MockHttpServletRequest request = request("/branch", "findAll", Locale.US);
        service(request);
        assertEquals("init,setNetForm,setServlet,setRequest,findAll,destroy", request.getAttribute("calls"));
    }

    @Test
    public void emptyActionDoesNotDispatchToExecute() throws Exception {
        // An empty action still forwards on /item, while /db and /mysql throw a ServletException
        // whose message names the path.
        assertEquals("/item.jsp", service(request("/item", "", Locale.US)).getForwardedUrl());
        for (String path : new String[] {"/db", "/mysql"}) {
            try {
                service(request(path, "", Locale.US));
                fail(path);
            } catch (ServletException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(path));
            }
        }
    }

    @Test
    public void dbActionDispatchesLabel() throws Exception {
        MockHttpServletRequest request = request("/db", "Delete", Locale.US);
        assertEquals("/db.jsp", service(request).getForwardedUrl());
        assertEquals("remove", request.getAttribute("handled"));
    }

    @Test
    public void dbMySQLActionMatchesChineseLabelDecodedAsIso88591() throws Exception {
        // Builds the string a container produces when it decodes the label's UTF-8 bytes as
        // ISO-8859-1; the request must still reach update.
        String save = new String("\u4fdd\u5b58".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1);
        MockHttpServletRequest request = request("/mysql", save, Locale.SIMPLIFIED_CHINESE);
        assertEquals("/mysql.jsp", service(request).getForwardedUrl());
        assertEquals("update", request.getAttribute("handled"));
    }

    /** Lifecycle methods that ChildEvent inherits; each call is recorded once the request is here. */
    public static class BaseEvent implements NetActionEventInterface {
        private NetForm netForm;
        private ActionServlet servlet;
        private HttpServletRequest request;
        /**
         * Protected so ChildEvent's handlers can append to the same trace.
         */
        protected String calls;

        /**
         * init assigns rather than appends, so any calls recorded before init would be dropped
         * from the trace.
         */
        public void init() {
            calls = "init";
        }

        public NetForm getNetForm() {
            return netForm;
        }

        public void setNetForm(NetForm netForm) {
            this.netForm = netForm;
            calls += ",setNetForm";
        }

        public ActionServlet getServlet() {
            return servlet;
        }

        public void setServlet(ActionServlet servlet) {
            this.servlet = servlet;
            calls += ",setServlet";
        }

        public HttpServletRequest getRequest() {
            return request;
        }

        public void setRequest(HttpServletRequest request) {
            this.request = request;
            calls += ",setRequest";
        }

        public void destroy() {
            // Publishes the finished trace and relies on setRequest having run, since request is
            // read here.
            request.setAttribute("calls", calls + ",destroy");
        }
    }

    public static class ChildEvent extends BaseEvent {
        /**
         * Takes the request as a parameter and stores the form it sees, which the test compares
         * with "subForm".
         */
        public String find(HttpServletRequest request) {
            calls += ",find";
            request.setAttribute("handledForm", getNetForm());
            return "success";
        }

        public String findAll(HttpServletRequest request) {
            calls += ",findAll";
            return "success";
        }
    }

    /**
     * Adds nothing, so passing tests show that NetForm's behaviour carries over to subclasses.
     */
    public static class SubForm extends NetForm {
    }

    public static class ItemDbAction extends DbAction {
        public ActionForward remove(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {
            // Reached from the label "Delete", showing that a label can resolve to a method whose
            // name differs from it.
            request.setAttribute("handled", "remove");
            return mapping.findForward("success");
        }
    }

    public static class ItemMySQLAction extends DbMySQLAction {
        public ActionForward update(ActionMapping mapping, ActionForm form,
            HttpServletRequest request, HttpServletResponse response) {
            // Reached from the Chinese label under the Chinese locale.
            request.setAttribute("handled", "update");
            return mapping.findForward("success");
        }
    }
}
