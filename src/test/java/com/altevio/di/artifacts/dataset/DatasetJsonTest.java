/*
 * Tests the JSON form of datasets and sessions: JsonDataset and JsonSession write snake-case keys,
 * leave defaults and empty lists out, and read their own output back. A session holds either a
 * reference or inline content, and the record limit reads "All" and -1 as unlimited.
 */
package com.altevio.di.artifacts.dataset;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.altevio.di.artifacts.schema.Schema;
import com.altevio.di.artifacts.schema.SimpleType;
import com.altevio.di.artifacts.shared.Script;

class DatasetJsonTest {

    @Test
    void datasetWritesAndReadsItsSnakeCaseForm() throws Exception {
        // Every part of the dataset is set, so that one written text can be checked for each
        // snake-case key.
        Dataset ds = new Dataset();
        SessionInfo si = new SessionInfo();
        si.setType(SessionInfo.SessionType.source);
        si.setConnector("ASCII (Delimited)");
        si.addPart("file", "in.txt");
        ds.setSessionInfo(si);
        Schema schema = new Schema();
        // The default root, written later as {"name":"DocumentRoot"}, is the group read back under
        // Schema.DEFAULT_ROOT_GROUP.
        schema.addDefaultRoot();
        ds.setSchema(schema);
        ds.setSchemaReference("s.schema");
        FilterInfo fi = new FilterInfo();
        fi.setFilterRecordLimit(10);
        fi.addFilter(new Filter(new Script("a > 1")));
        ds.setFilterInfo(fi);
        SampleInfo sample = new SampleInfo();
        sample.setSampleSize(5);
        ds.setSampleInfo(sample);
        SortInfo sort = new SortInfo();
        // False has to show in the output below, so it differs from the default that NON_DEFAULT
        // leaves out.
        sort.setAllowDuplicates(false);
        sort.addKey(new SortKey(new Script("f1"), SimpleType.STRING));
        ds.setSortInfo(sort);

        String out = new JsonDataset(ds).marshallJson();
        // Each key is checked as a substring, so the test does not depend on the order of the
        // other keys.
        for (String key : new String[] {"{\"dataset\":{", "\"session_info\":{", "\"type\":\"source\"",
                                        "\"parts\":[{\"name\":\"file\",\"value\":\"in.txt\"}]",
                                        "\"schema_info\":{", "\"schema_rref\":\"s.schema\"", "\"root_defs\":[",
                                        "\"filter_record_limit\":10", "\"filters\":[{\"script\":\"a > 1\"}]",
                                        "\"sample_size\":5", "\"allow_duplicates\":false",
                                        "\"keys\":[{\"datatype\":\"string\",\"script\":\"f1\"}]"}) {
            assertTrue(out.contains(key), key + " in " + out);
        }
        // NON_DEFAULT: defaults and empty lists stay out.
        assertFalse(out.contains("properties"), out);
        assertFalse(out.contains("ascending"), out);

        // Reading back has to restore each value set above, not just give valid JSON.
        Dataset back = JsonDataset.unmarshallJson(new StringReader(out)).getDataset();
        assertEquals("in.txt", back.getSessionInfo().getPartValue("file"));
        assertEquals("s.schema", back.getSchemaReference());
        assertNotNull(back.getSchema().getRootDef(Schema.DEFAULT_ROOT_GROUP));
        assertEquals(new Script("a > 1"), back.getFilterInfo().getFilters().get(0).getScript());
        assertEquals(5, back.getSampleInfo().getSampleSize());
        assertEquals(SimpleType.STRING, back.getSortInfo().getKeys().get(0).getDatatype());
        // Resolving gives the root its (empty) sequence list, which is then written; the rest is unchanged.
        assertEquals(out.replace("{\"name\":\"DocumentRoot\"}", "{\"name\":\"DocumentRoot\",\"sequence\":[]}"),
                     new JsonDataset(back).marshallJson());
    }

    @Test
    void sessionWritesAndReadsUnderSessionInfo() throws Exception {
        SessionInfo si = new SessionInfo();
        si.setConnector("Oracle");
        si.addProperty("user", "u");
        String out = new JsonSession(si).marshallJson();
        // A lone session is written under its own session_info wrapper.
        assertTrue(out.startsWith("{\"session_info\":{"), out);
        assertTrue(out.contains("\"properties\":[{\"name\":\"user\",\"value\":\"u\"}]"), out);
        // The empty parts list is left out, like the empty properties of the dataset above.
        assertFalse(out.contains("parts"), out);
        SessionInfo back = JsonSession.unmarshallJson(new StringReader(out)).getSessionInfo();
        assertEquals("u", back.getPropertyValue("user"));
        assertEquals("Oracle", back.getConnector());

        // A session given only by reference reads back with an empty, non-null parts list.
        SessionInfo ref = JsonSession.unmarshallJson(new StringReader("{\"session_info\":{\"session_rref\":\"shared\"}}"))
                                     .getSessionInfo();
        assertEquals("shared", ref.getSessionReference());
        assertTrue(ref.getParts().isEmpty());
    }

    @Test
    void sessionReferenceAndInlineContentExcludeEachOther() {
        SessionInfo si = new SessionInfo();
        si.addPart("file", "a");
        // Setting a reference drops the inline parts.
        si.setSessionReference("shared");
        assertFalse(si.hasPart("file"));
        // Setting inline content, here the connector, drops the reference again.
        si.setConnector("c");
        assertNull(si.getSessionReference());
        si.addPart("file", "a");
        // A part added twice under one name replaces the value, leaving one part that holds "b".
        si.addPart("file", "b");
        assertEquals(1, si.getParts().size());
        assertEquals("b", si.getPartValue("file"));
    }

    @Test
    void recordLimitAllMeansUnlimited() throws Exception {
        // Long.MAX_VALUE stands for no limit and is not written at all.
        String unlimited = new JsonDataset(withLimit(Long.MAX_VALUE)).marshallJson();
        assertFalse(unlimited.contains("filter_record_limit"), unlimited);
        // "All" in either case and -1 all read as Long.MAX_VALUE.
        for (String in : new String[] {"\"All\"", "\"all\"", "-1"}) {
            Dataset d = JsonDataset.unmarshallJson(new StringReader(
                "{\"dataset\":{\"filter_info\":{\"filter_record_limit\":" + in + "}}}")).getDataset();
            assertEquals(Long.MAX_VALUE, d.getFilterInfo().getFilterRecordLimit(), in);
        }
        // A number given as text, "25", reads as 25, while text that is not a number fails with
        // JsonProcessingException.
        assertEquals(25, JsonDataset.unmarshallJson(new StringReader(
            "{\"dataset\":{\"filter_info\":{\"filter_record_limit\":\"25\"}}}")).getDataset().getFilterInfo().getFilterRecordLimit());
        assertThrows(com.fasterxml.jackson.core.JsonProcessingException.class, () -> JsonDataset.unmarshallJson(
            new StringReader("{\"dataset\":{\"filter_info\":{\"filter_record_limit\":\"ten\"}}}")));
    }

    /**
     * A dataset that holds only filter info with the given record limit.
     */
    private static Dataset withLimit(long limit) {
        Dataset ds = new Dataset();
        FilterInfo fi = new FilterInfo();
        fi.setFilterRecordLimit(limit);
        ds.setFilterInfo(fi);
        return ds;
    }
}
