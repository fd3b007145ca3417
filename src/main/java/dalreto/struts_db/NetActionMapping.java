package dalreto.struts_db;

import org.apache.struts.action.ActionMapping;

/**
 * Action mapping that names the event class NetActionEV runs, set in struts-config.xml with
 * set-property property="event".
 */
public class NetActionMapping extends ActionMapping {
    private String event;

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
