/*
 * Struts DispatchAction base that resolves one request parameter into a handler method name and
 * dispatches to it. The value is tried as a localized label, via a label-to-key map each locale
 * gets once from all configured message bundles. It is then tried as a key or bare word in
 * getKeyMethodMap's table, and finally taken as the method name as is. The per-locale cache and
 * the key table are fields shared by every request on the instance.
 */
package dalreto.struts_db;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.Globals;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.config.MessageResourcesConfig;
import org.apache.struts.config.ModuleConfig;
import org.apache.struts.util.MessageResources;

public abstract class NetAction extends DispatchAction {
    /**
     * Locale to label-text-to-key map, with each entry built only on the first request in that
     * locale.
     */
    protected Map localeMap = new HashMap();
    /**
     * Replaced by a new getKeyMethodMap() result each time a locale is seen for the first time. It
     * is null until then.
     */
    protected Map keyMethodMap = null;

    public ActionForward execute(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response)
        throws Exception {
        String parameter = mapping.getParameter();

        // When the mapping names no parameter, the request field "action" is used.
        if ((parameter == null) || (parameter.length() == 0)) {
            parameter = "action";
        }

        if (parameter == null) {
            String message = messages.getMessage("dispatch.handler",
                    mapping.getPath());

            throw new ServletException(message);
        }

        String name = request.getParameter(parameter);

        // With no submitted value, the name is "execute": NetActionEV looks for that method on its
        // event class, and dispatchMethod below sends it to unspecified.
        if ((name == null) || (name.length() == 0)) {
            name = "execute";
        }

        if (name == null) {
            String message = messages.getMessage("dispatch.parameter",
                    mapping.getPath(), parameter);

            throw new ServletException(message);
        }

        Map labelKeyMap = null;
        Locale locale = getLocale(request);
        // Becomes true only in the thread that stores the locale's empty map, making it the one to
        // fill it.
        boolean isFirst = false;

        synchronized (localeMap) {
            labelKeyMap = (Map) localeMap.get(locale);

            if (labelKeyMap == null) {
                isFirst = true;
                labelKeyMap = new HashMap();
                localeMap.put(locale, labelKeyMap);
            }
        }

        // Entered by every request, so a thread whose locale map is still being built blocks here
        // until the labels are added.
        synchronized (labelKeyMap) {
            if (isFirst) {
                keyMethodMap = getKeyMethodMap();

                ModuleConfig mc = (ModuleConfig) request.getAttribute(Globals.MODULE_KEY);
                MessageResourcesConfig[] mrcs = mc.findMessageResourcesConfigs();

                // map each localized button label back to its resource key
                for (int i = 0; i < mrcs.length; i++) {
                    MessageResources mr = getResources(request, mrcs[i].getKey());

                    for (Iterator iter = keyMethodMap.keySet().iterator();
                            iter.hasNext();) {
                        String key = (String) iter.next();
                        String findmess = mr.getMessage(locale, key);

                        // A label already present keeps its first key, so earlier bundles take
                        // precedence and same-label keys follow HashMap iteration order. Null
                        // messages are ignored.
                        if ((findmess != null) &&
                                !labelKeyMap.containsKey(findmess)) {
                            labelKeyMap.put(findmess, key);
                        }
                    }
                }
            }
        }

        // Example: the locale's label for button.remove gives key "button.remove" and method
        // "remove". A value that is no label gives a null key, for which get returns null.
        String messageKey = (String) labelKeyMap.get(name);

        String methodName = (String) keyMethodMap.get(messageKey);

        if ((methodName == null) || (methodName.length() == 0)) {
            // Then tried as a bare word, so action=link gives "find".
            methodName = (String) keyMethodMap.get(name);
        }

        if ((methodName == null) || (methodName.length() == 0)) {
            // As a last step the raw value is used, so action=print calls print.
            methodName = name;
        }

        return dispatchMethod(mapping, form, request, response, methodName);
    }

    /**
     * DispatchAction would find "execute" as this class's own execute and call it again without
     * end, so that name goes to unspecified.
     */
    protected ActionForward dispatchMethod(ActionMapping mapping, ActionForm form,
        HttpServletRequest request, HttpServletResponse response, String name)
        throws Exception {
        return super.dispatchMethod(mapping, form, request, response,
            "execute".equals(name) ? null : name);
    }

    /**
     * Converts the chars to ISO8859-1 bytes and rebuilds the string from them with the platform
     * default charset. Null is returned unchanged, and so is the input when the conversion throws,
     * after a note to stderr.
     */
    public String toChinese( String sSource ) {
        if(sSource != null){
            try {
                byte buffer[] = sSource.getBytes("ISO8859-1");
                sSource = new String(buffer);
            }
            catch(Exception exception) {
                System.err.println("toChinese exception:"+exception.getMessage());
                System.err.println("The String is:"+sSource);
            }
        }
        return sSource;
    }

    /**
     * Each button.* key has a bare-word twin with the same target. remove, update and insert keep
     * their own names, while the other six words and keys all go to find.
     */
    public Map getKeyMethodMap() {
        Map map = new HashMap();

        map.put("button.remove", "remove");
        map.put("button.update", "update");
        map.put("button.insert", "insert");

        map.put("button.search", "find");
        map.put("button.link", "find");
        map.put("button.edit", "find");
        map.put("button.find", "find");

        map.put("button.showall", "find");
        map.put("button.cancel", "find");

        map.put("remove", "remove");
        map.put("update", "update");
        map.put("insert", "insert");

        map.put("search", "find");
        map.put("link", "find");
        map.put("edit", "find");
        map.put("find", "find");

        map.put("showall", "find");
        map.put("cancel", "find");

        return map;
    }
}
