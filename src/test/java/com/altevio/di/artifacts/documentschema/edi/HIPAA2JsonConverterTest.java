/*
 * Checks HIPAA2JsonConverter on an 837 implementation guide, with and without a code set, and on
 * the code set converted by itself. The guide test follows how alternative loops and alternative
 * segments become Choice.* type defs whose groups name recognition rules. It also checks how
 * segments specialised inside a loop get loop-prefixed type defs such as 2000A.HL. The code-set
 * tests check that code-set values replace enumerations and pictures in the schema, and that a
 * bare code set yields code_defs keyed by slash-separated paths.
 */
package com.altevio.di.artifacts.documentschema.edi;

import static com.altevio.di.artifacts.documentschema.ConvertedSchema.entries;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.names;
import static com.altevio.di.artifacts.documentschema.ConvertedSchema.typeDef;
import static com.altevio.di.artifacts.documentschema.edi.EDI2JsonConverterTest.read;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.altevio.di.artifacts.schema.JsonSchema;
import com.altevio.di.artifacts.schema.Schema;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class HIPAA2JsonConverterTest {

    // REF stands twice at the top level; it used to get two type_defs.
    @Test
    void convertsImplementationGuide() throws Exception {
        String json = HIPAA2JsonConverter.convert2JsonSchema(read("hipaa-837.ds.xml"));
        JsonNode schema = new ObjectMapper().readTree(json).get("schema");

        assertEquals("837", schema.get("root_defs").get(0).get("name").asText());
        // Entries are numbered by position, and Choice.2000 stands where the 2000 loop
        // alternatives would be.
        assertEquals(List.of("ST.1", "BHT.2", "REF.3", "REF.4", "Choice.2000", "SE.6"), names(entries(schema, "Loop.Message")));
        assertEquals(1, names(schema.get("type_defs")).stream().filter("REF"::equals).count());

        // The choice type def holds its alternatives in groups; the first group names a
        // recognition rule that shares the loop id 2000.
        JsonNode loopChoice = typeDef(schema, "Choice.2000").get("groups").get(0);
        assertEquals("2000", loopChoice.get("recognition_rule_ref").asText());
        // The discriminator is a path: the HL entry, then its element E.735.3.
        assertEquals("HL.1/E.735.3", loopChoice.get("discriminator_field").asText());
        assertEquals(List.of("Loop.2000A.5", "Loop.2000B.5"), names(loopChoice.get("choice")));
        JsonNode billing = entries(schema, "Loop.2000A");
        assertEquals(List.of("HL.1", "Choice.Loop.2000A.NM1", "Loop.2300.3"), names(billing));
        // Within loop 2000A, HL refers to the loop-specific type def 2000A.HL and not to a plain
        // HL.
        assertEquals("2000A.HL", billing.get(0).get("rec_type_ref").asText());
        assertEquals("100", billing.get(2).get("max_occurs").asText());
        // Alternative NM1 segments inside one loop get a segment-level choice named after the loop
        // and segment.
        JsonNode segChoice = typeDef(schema, "Choice.Loop.2000A.NM1").get("groups").get(0);
        assertEquals("2000A.NM1", segChoice.get("recognition_rule_ref").asText());
        assertEquals("2000A.NM1_87", segChoice.get("choice").get(1).get("rec_type_ref").asText());
        // The tag entry of a specialised segment defaults to the plain segment tag, NM1 here.
        assertEquals("NM1", entries(schema, "2000A.NM1_87").get(0).get("external").get("default_value").asText());
        // Composite type defs are prefixed with loop and segment, 2300.CLM, then composite id and
        // position.
        assertEquals("2300.CLM.C023.5", entries(schema, "2300.CLM").get(1).get("struct_type_ref").asText());
        JsonNode cas = entries(schema, "2300.CAS").get(1);
        // Without a code set, CAS keeps the enumeration and picture from the guide itself: OA and
        // XX.
        assertEquals("OA", cas.get("enumeration").get(0).get("value").asText());
        assertEquals("XX", cas.get("external").get("picture").asText());

        JsonNode rules = schema.get("rule_defs").get("recognition_rule");
        assertEquals(List.of("2000", "2000A.NM1"), names(rules));
        // The second rule of 2000 maps low_value 22 on the discriminator to Loop.2000B.
        assertEquals("Loop.2000B", rules.get(0).get("rules").get(1).get("rec_type").asText());
        assertEquals("22", rules.get(0).get("rules").get(1).get("low_value").asText());

        Schema back = JsonSchema.unmarshallJson(new StringReader(json)).getSchema();
        assertEquals("2000", back.getRecognitionRules().get(0).getName());
    }

    // Values from the code set replace the document's; rule elements keep their own.
    @Test
    void convertsImplementationGuideWithCodeSet() throws Exception {
        // The two-argument overload takes the code set as the second string.
        String json = HIPAA2JsonConverter.convert2JsonSchema(read("hipaa-837.ds.xml"), read("hipaa-837.codeset.xml"));
        JsonNode schema = new ObjectMapper().readTree(json).get("schema");

        assertEquals(List.of("00"), values(entries(schema, "BHT").get(1).get("enumeration")));
        JsonNode cas = entries(schema, "2300.CAS").get(1);
        // The code-set values CO and PR and picture AA replace the OA and XX written from the
        // guide alone.
        assertEquals(List.of("CO", "PR"), values(cas.get("enumeration")));
        assertEquals("AA", cas.get("external").get("picture").asText());
        assertEquals(List.of("11"), values(entries(schema, "2300.CLM.C023.5").get(0).get("enumeration")));
        // 22 is also the low_value of the 2000B recognition rule.
        assertEquals(List.of("22"), values(entries(schema, "2000B.HL").get(1).get("enumeration")));

        assertEquals("837", JsonSchema.unmarshallJson(new StringReader(json)).getSchema().getRootDefs().get(0).getName());
    }

    // The HL and CAS paths used to come out as "Loop.2000A/HLoop/E.735.3" and "…/CA E.1033.1".
    @Test
    void convertsCodeSetAlone() throws Exception {
        // convert2JsonSchemaCode yields only code_defs, without root or type defs.
        JsonNode defs = new ObjectMapper().readTree(HIPAA2JsonConverter.convert2JsonSchemaCode(read("hipaa-837.codeset.xml")))
            .get("schema").get("code_defs");

        // Keyed by name so the checks ignore order; if any name were duplicated, the map would
        // hold fewer than the four entries asserted below.
        Map<String, JsonNode> byName = new HashMap<>();
        for (JsonNode each : defs)
            byName.put(each.get("name").asText(), each);
        assertEquals(4, byName.size());
        assertEquals("Original", byName.get("BHT/E.353.2").get("description").asText());
        assertEquals("20", byName.get("Loop.2000A/HL/E.735.3").get("value").asText());
        assertEquals("11", byName.get("Loop.2000A/Loop.2300/CLM/C023.5/E.1331.1").get("value").asText());
        JsonNode cas = byName.get("Loop.2000A/Loop.2300/CAS/E.1033.1");
        // Several allowed codes are joined with "|" into one value, which is written together with
        // the operator and datamask from the code set.
        assertEquals("CO|PR", cas.get("value").asText());
        assertEquals("NotEqual", cas.get("operator").asText());
        assertEquals("AA", cas.get("datamask").asText());
    }

    /**
     * findValuesAsText collects every "value" field anywhere under the node, in document order.
     */
    private static List<String> values(JsonNode enumeration) {
        return enumeration.findValuesAsText("value");
    }
}
