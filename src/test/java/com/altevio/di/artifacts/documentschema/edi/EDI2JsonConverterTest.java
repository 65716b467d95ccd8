/*
 * Checks that EDI2JsonConverter turns X12 and EDIFACT document schemas, a segment library and a
 * code library into JSON schema text, each read as a string from test resources under edi/. Each
 * test parses the output with Jackson and walks root_defs, type_defs and their entries through the
 * ConvertedSchema helpers. The document and library outputs are also read back through
 * JsonSchema.unmarshallJson to show they load as a Schema. One test runs two conversions in a row
 * to check that converting an EDIFACT message first does not change how a later segment library is
 * written.
 */
package com.altevio.di.artifacts.documentschema.edi;

import static com.altevio.di.artifacts.documentschema.ConvertedSchema.entries;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.names;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.schema;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.text;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altevio.di.artifacts.schema.JsonSchema;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

class EDI2JsonConverterTest {

    @Test
    void convertsX12Transaction() throws Exception {
        String json = EDI2JsonConverter.convert2JsonSchema(read("x12-850.ds.xml"));
        JsonNode schema = new ObjectMapper().readTree(json).get("schema");

        // The root def takes the transaction set id, and its sequence is the interchange envelope
        // with the function loop between ISA and IEA.
        assertEquals("850", schema.get("root_defs").get(0).get("name").asText());
        assertEquals(List.of("ISA", "Loop.Function", "IEA"), names(schema.get("root_defs").get(0).get("sequence")));
        assertEquals(List.of("GS", "Loop.Transaction", "GE"), names(entries(schema, "Loop.Function")));
        JsonNode body = entries(schema, "Loop.Transaction");
        // Body entry names carry a numeric suffix after the segment or loop id, so the same type
        // can appear under distinct entry names.
        assertEquals(List.of("ST.10", "REF.50", "Loop.N1.310", "SE.30"), names(body));
        // REF.50 is unbounded while the N1 loop stops at 200, so max_occurs is written as text in
        // both cases.
        assertEquals("unbounded", body.get(1).get("max_occurs").asText());
        assertEquals("200", body.get(2).get("max_occurs").asText());
        // A loop entry refers to a type def named like the entry itself, suffix included, while
        // the N3 entry inside it refers to the plain segment N3.
        assertEquals("Loop.N1.310", body.get(2).get("rec_type_ref").asText());
        JsonNode n3 = entries(schema, "Loop.N1.310").get(1);
        assertEquals("N3", n3.get("rec_type_ref").asText());
        assertEquals("2", n3.get("max_occurs").asText());

        // Each segment type def starts with a tag entry (ST.00) followed by element entries named
        // E.<element id>.<position>.
        JsonNode st = entries(schema, "ST");
        assertEquals("ST.00", st.get(0).get("name").asText());
        assertEquals("E.143.1", st.get(1).get("name").asText());
        assertEquals(3, st.get(1).get("length").asInt());
        assertEquals("ID", st.get(1).get("external").get("type").asText());
        assertEquals("2", entries(schema, "N1").get(1).get("max_occurs").asText());
        // A composite element is written with struct_type_ref instead of rec_type_ref, and its own
        // type def lists its elements the same way.
        assertEquals("C040", entries(schema, "REF").get(1).get("struct_type_ref").asText());
        assertEquals("E.128.1", entries(schema, "C040").get(0).get("name").asText());
        assertEquals("EDI X12 (eDoc)", schema.get("ui").get("session_info").get("connector").asText());

        assertEquals("850", JsonSchema.unmarshallJson(new StringReader(json)).getSchema().getRootDefs().get(0).getName());
    }

    @Test
    void convertsEdifactMessage() throws Exception {
        String json = EDI2JsonConverter.convert2JsonSchema(read("edifact-orders.ds.xml"));
        JsonNode schema = new ObjectMapper().readTree(json).get("schema");

        // Unlike X12, the EDIFACT envelope places UNA before UNB and names its loops Group.*
        // rather than Loop.*.
        assertEquals(List.of("UNA", "UNB", "Group.Function", "UNZ"), names(schema.get("root_defs").get(0).get("sequence")));
        assertEquals(List.of("UNG", "Group.Message", "UNE"), names(entries(schema, "Group.Function")));
        JsonNode body = entries(schema, "Group.Message");
        assertEquals(List.of("UNH.10", "SG2.20", "UNT.30"), names(body));
        assertEquals("SG2", body.get(1).get("rec_type_ref").asText());
        // The SG2 group entry carries its repeat limit of 99 and refers to a type def named SG2
        // with no suffix.
        assertEquals("99", body.get(1).get("max_occurs").asText());
        assertEquals("NAD", entries(schema, "SG2").get(0).get("rec_type_ref").asText());
        JsonNode unh = entries(schema, "UNH");
        // EDIFACT tag entries use a three-digit suffix and external type "a", where the X12 case
        // above gives ST.00 and ID.
        assertEquals("UNH.000", unh.get(0).get("name").asText());
        assertEquals("a", unh.get(0).get("external").get("type").asText());
        assertEquals(14, unh.get(1).get("length").asInt());
        assertEquals("EDIFACT (eDoc)", schema.get("ui").get("session_info").get("connector").asText());

        // The root name read back is the message type ORDERS, taken from the schema and not from
        // any envelope segment.
        assertEquals("ORDERS", JsonSchema.unmarshallJson(new StringReader(json)).getSchema().getRootDefs().get(0).getName());
    }

    // The library holds a Loop as well: it used to be cast to Segment, which threw and cut the
    // JSON short. The loop's segments are not library entries; its composites are.
    @Test
    void convertsSegmentLibraryHoldingALoop() throws Exception {
        String json = EDI2JsonConverter.convert2JsonSchemaLib(read("segments.dsl.xml"));
        JsonNode schema = new ObjectMapper().readTree(json).get("schema");

        JsonNode root = schema.get("root_defs").get(0);
        assertEquals("Segment Library", root.get("name").asText());
        // A library root uses choice rather than sequence, with one entry per library segment.
        assertEquals(List.of("N1", "REF"), names(root.get("choice")));
        assertEquals("REF", root.get("choice").get(1).get("rec_type_ref").asText());
        // The expected list also fixes the order: library segments first, then the composites they
        // use.
        assertEquals(List.of("N1", "REF", "C040"), names(schema.get("type_defs")));
        assertEquals("C040", entries(schema, "REF").get(1).get("struct_type_ref").asText());

        assertEquals("Segment Library", JsonSchema.unmarshallJson(new StringReader(json)).getSchema().getRootDefs().get(0).getName());
    }

    @Test
    void segmentLibraryKeepsItsOwnStandardAfterAnEdifactMessage() throws Exception {
        // The returned JSON is discarded; the call only has to run before the library conversion.
        EDI2JsonConverter.convert2JsonSchema(read("edifact-orders.ds.xml"));
        JsonNode n1 = entries(schema(EDI2JsonConverter.convert2JsonSchemaLib(read("segments.dsl.xml"))), "N1");
        // N1 keeps the X12 form of the tag entry (two digits, type ID) even though an EDIFACT
        // conversion ran just before.
        assertEquals("N1.00", n1.get(0).get("name").asText());
        assertEquals("ID", n1.get(0).get("external").get("type").asText());
    }

    @Test
    void convertsCodeLibrary() throws Exception {
        // A code library has no root_defs; name and choice sit directly under schema.
        JsonNode schema = new ObjectMapper().readTree(EDI2JsonConverter.convert2JsonSchemaCodeLib(read("codes.xml"))).get("schema");

        assertEquals("Code Library", schema.get("name").asText());
        // Each choice entry is named by element id and holds code entries named by description,
        // with the code itself in value.
        assertEquals(List.of("98", "353"), names(schema.get("choice")));
        JsonNode codes = schema.get("choice").get(0).get("code");
        assertEquals(List.of("Buying Party", "Ship To"), names(codes));
        assertEquals("ST", codes.get(1).get("value").asText());
    }

    /**
     * Shared with HIPAA2JsonConverterTest, which imports it statically.
     */
    static String read(String name) throws Exception {
        return text("edi/" + name);
    }
}
