/*
 * Unit tests for NetForm's map of values: the typed getters, setString's filtering, and the
 * indexed get that fills the list on demand.
 */
package dalreto.struts_db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import java.util.List;

import org.junit.Test;

public class NetFormTest {
    @Test
    public void typedGettersFallBackToEmptyOrZero() {
        NetForm form = new NetForm();
        form.setString("word", "abc");
        form.setString("number", "42");
        assertEquals("", form.getString("missing"));
        // "abc" does not parse, so getInt and getDouble yield 0 instead of throwing.
        assertEquals(0, form.getInt("word"));
        assertEquals(42, form.getInt("number"));
        assertEquals(0L, form.getLong("missing").longValue());
        assertEquals(0.0, form.getDouble("word"), 0.0);
    }

    @Test
    public void setStringSkipsEmptyNameAndStoresEmptyForNull() {
        NetForm form = new NetForm();
        form.setString(null, "x");
        form.setString("", "x");
        form.setString("name", null);
        // Only "name" is stored: null and empty names are skipped, and its null value becomes an
        // empty string.
        assertEquals(1, form.getMap().size());
        assertEquals("", form.getMap().get("name"));
    }

    @Test
    public void indexedGetGrowsTheListWithNewBeans() {
        NetForm form = new NetForm();
        // Asking for index 2 of an absent list creates it with three non-null beans, and a repeat
        // call returns the same bean.
        Object third = form.get("rows", 2);
        List rows = (List) form.getMap().get("rows");
        assertEquals(3, rows.size());
        assertNotNull(rows.get(0));
        assertSame(third, rows.get(2));
        assertSame(third, form.get("rows", 2));
    }
}
