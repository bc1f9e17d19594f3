/*
 * Tests UtilityClass's fetches against the local BackendServer, which serves a temporary folder,
 * and then its offline parsing and format checks. Each fetch is tried on a file that exists and on
 * one that does not, and the missing one is expected to give "" or null rather than an exception.
 */
package com.galrevex.m.utility;

import static com.galrevex.m.TestSupport.serve;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

/** UtilityClass's fetches, parsing and checks. */
@RunWith(RobolectricTestRunner.class)
public class UtilityClassTest {
    private static final String URL = "http://127.0.0.1:" + BackendServer.PORT + "/";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final UtilityClass utility = new UtilityClass();

    @Test
    public void fetchesWhatTheServerHoldsAndNothingElse() throws Exception {
        File root = folder.getRoot();
        // The trailing newline is expected to be absent from what GetJsonData returns.
        serve(root, "data.json", "{\"a\":1}\n");
        serve(root, "list.xml", "<list><item>R&D</item></list>");
        // The empty key is never checked, because no request goes to /warning. The server binds a
        // fixed port, so it is stopped in finally to let later tests bind it again.
        BackendServer server = new BackendServer(root, "");
        try {
            assertEquals("{\"a\":1}", utility.GetJsonData(URL + "data.json", ""));
            // The served "&" is expected back as "&amp;" in the string, while the parsed
            // document's text content gives "R&D".
            assertEquals("<list><item>R&amp;D</item></list>", utility.GetXmlString(URL + "list.xml", "utf-8"));
            assertEquals("R&D", utility.GetDocumentXml(URL + "list.xml").getDocumentElement().getTextContent());
            assertTrue(utility.isHaveThisFile(URL + "data.json"));

            assertEquals("", utility.GetJsonData(URL + "none.json", ""));
            assertEquals("", utility.GetXmlString(URL + "none.xml", "utf-8"));
            assertNull(utility.GetDocumentXml(URL + "none.xml"));
            assertFalse(utility.isHaveThisFile(URL + "none.json"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void parsesAndChecksText() throws Exception {
        assertEquals("b", utility.getDocFromStr("<a><b/></a>").getDocumentElement().getFirstChild().getNodeName());
        // The unclosed element is expected to give null instead of throwing.
        assertNull(utility.getDocFromStr("<a>"));
        assertTrue(utility.isMobileNO("13800138000"));
        // "12800138000" has 2 as its second digit and "1380013" has only 7 digits, and both are
        // rejected.
        assertFalse(utility.isMobileNO("12800138000"));
        assertFalse(utility.isMobileNO("1380013"));
        assertTrue(utility.isNumber("2021"));
        assertFalse(utility.isNumber("20a1"));
        // The UTF-8 bytes of "中文" read as ISO-8859-1 give garbled text, and getutf8 is expected to
        // restore the original.
        assertEquals("中文", utility.getutf8(new String("中文".getBytes("utf-8"), "iso8859-1")));
        // The expected value is the standard MD5 digest of "abc", in lowercase hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", UtilityClass.getMd5Value("abc"));
    }
}
