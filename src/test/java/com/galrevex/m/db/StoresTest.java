/*
 * Tests two SQLite-backed stores, run under Robolectric's application context: the service
 * catalogue is checked for order, filtering by leibie, a full-field round trip, counts and
 * clearing, and the cart is checked for adding, replacing and deleting rows by key. Helpers build
 * each entry with every field set, so what is read back can be compared value by value.
 */
package com.galrevex.m.db;

import static org.junit.Assert.assertEquals;

import com.galrevex.m.model.YFCatList;
import com.galrevex.m.model.YFService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The service catalogue and the cart, in the app's SQLite database. */
@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    private static YFService service(int id, String leibie, int ordernumber) {
        YFService s = new YFService();
        s.setID(id);
        s.setName("服务" + id);
        s.setSize("L");
        s.setColor("红");
        s.setPrice(9.5f);
        s.setLeibie(leibie);
        s.setInsured_rate(0.25f);
        s.setOrdernumber(ordernumber);
        s.setImages("img/" + id + ".png");
        s.setJumpurl("http://127.0.0.1/" + id);
        return s;
    }

    private static List<Integer> ids(List<YFService> list) {
        List<Integer> ids = new ArrayList<Integer>();
        for (YFService s : list) {
            ids.add(s.getID());
        }
        return ids;
    }

    @Test
    public void serviceCatalogueQueriesHighestOrderFirst() throws Exception {
        // The ordernumbers 1, 3 and 2 for ids 11, 12 and 13 mean a descending sort gives 12, 13,
        // 11. Filtering on "x" keeps 13 (order 2) and then 11 (order 1).
        DBManagerYFService store = new DBManagerYFService(RuntimeEnvironment.getApplication());
        store.add(service(11, "x", 1));
        store.add(service(12, "y", 3));
        store.add(service(13, "x", 2));
        assertEquals(List.of(12, 13, 11), ids(store.query()));
        assertEquals(List.of(13, 11), ids(store.query("x")));
        YFService back = store.query(12).get(0);
        // All nine stored fields are compared in one list, so a column that is dropped or swapped
        // fails with the whole row shown.
        assertEquals(List.of("服务12", "L", "红", 9.5f, "y", 0.25f, 3, "img/12.png", "http://127.0.0.1/12"),
                List.of(back.getName(), back.getSize(), back.getColor(), back.getPrice(), back.getLeibie(),
                        back.getInsured_rate(), back.getOrdernumber(), back.getImages(), back.getJumpurl()));
        assertEquals(3, store.getCount());
        assertEquals(2, store.getCount("x"));
        store.DeleteTable();
        // After DeleteTable, both the count and a full query are expected to be empty.
        assertEquals(0, store.getCount());
        assertEquals(0, store.query().size());
    }

    private static YFCatList entry(String key, String value) {
        YFCatList e = new YFCatList();
        e.setKey(key);
        e.setValue(value);
        return e;
    }

    @Test
    public void cartAddsModifiesAndDeletesByKey() throws Exception {
        DBManagerYFCartList cart = new DBManagerYFCartList(RuntimeEnvironment.getApplication());
        cart.add(entry("b", "1-10"));
        cart.add(entry("a", "2-20"));
        // Key "b" is added twice with plain add, and both rows are kept: the count for "b" is
        // later expected to be 2.
        cart.add(entry("b", "1-10"));
        // The test expects "a" to come first even though it was added after the first "b".
        assertEquals("a", cart.query().get(0).getKey());
        // For key "b", addOrmodify is expected to rewrite every existing row to "3-30" without
        // adding one. For the absent key "c", it is expected to insert a new row.
        cart.addOrmodify(entry("b", "3-30"));
        cart.addOrmodify(entry("c", "1-5"));
        assertEquals(2, cart.getCount("b"));
        for (YFCatList e : cart.query("b")) {
            assertEquals("3-30", e.getValue());
        }
        assertEquals("1-5", cart.query("c").get(0).getValue());
        // A value of "0-0" is expected to remove every "b" row, which leaves "a" and "c", for a
        // total of 2.
        cart.addOrmodify(entry("b", "0-0"));
        assertEquals(0, cart.getCount("b"));
        assertEquals(2, cart.getCount());
        cart.DeleteTable();
        assertEquals(0, cart.getCount());
        cart.add(entry("d", "1-1"));
        // After DeleteTable, the next row's ID is expected to be 1, so clearing also restarts the
        // id numbering.
        assertEquals(1, cart.query("d").get(0).getID());
    }
}
