/*
 * Reads a schema in the shape the converters produce, checks that every name reference was turned
 * into the referenced object, then writes it and runs the same checks on the reread copy.
 * assertResolved is shared by both reads. Other tests cover the errors for unknown references,
 * switching a group's type while keeping its fields, and how occurs bounds map to and from JSON.
 */
package com.altevio.di.artifacts.schema;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

class SchemaJsonTest {

    // The shape the document-schema converters write: root groups referring to type
    // definitions and recognition rules by name.
    static final String SCHEMA = """
        {"schema":{
         "root_defs":[
           {"name":"Doc","sequence":[{"name":"Hdr","rec_type_ref":"HDR"},
                                     {"name":"Lines","max_occurs":"unbounded","struct_type_ref":"LINE"}]},
           {"name":"Alt","max_occurs":"unbounded","recognition_rule_ref":"isHdr","discriminator_field":"HDR.0",
            "choice":[{"name":"x","type":"string","length":3}]}],
         "type_defs":[
           {"name":"HDR","description":"header","groups":[{"name":"HDR_group","sequence":[
             {"name":"HDR.0","type":"string","length":3,"external":{"type":"text","default_value":"HDR"}},
             {"name":"HDR.1","min_occurs":"0","type":"string","length":"10","enumeration":[{"value":"A"}],
              "external":{"type":"c","min_length":0,"variable_length":true}}]}]},
           {"name":"LINE","groups":[{"name":"LINE_group","sequence":[{"name":"LINE.0","type":"STRING","length":4}]}]}],
         "rule_defs":{"recognition_rule":[{"name":"isHdr","rules":[
           {"name":"r1","rec_type":"HDR","operator":"Equal","low_value":"HDR"}]}]},
         "ui":{"session_info":{"type":"source","connector":"X (eDoc)","parts":[],"properties":[]}}}}
        """;

    @Test
    void convertedSchemaReadsResolvesAndRoundTrips() throws Exception {
        Schema schema = JsonSchema.unmarshallJson(new StringReader(SCHEMA)).getSchema();
        assertResolved(schema);

        String out = new JsonSchema(schema).marshallJson();
        assertTrue(out.contains("\"max_occurs\":\"unbounded\""), out);
        assertTrue(out.contains("\"rec_type_ref\":\"HDR\""), out);
        assertTrue(out.contains("\"type\":\"string\""), out);
        assertTrue(out.contains("\"low_value\":\"HDR\""), out);
        // None of the fields that left min_occurs unset may come out with a written min_occurs of
        // 1.
        assertFalse(out.contains("\"min_occurs\":1"), out);
        assertResolved(JsonSchema.unmarshallJson(new StringReader(out)).getSchema());
    }

    private static void assertResolved(Schema schema) {
        Group doc = schema.getRootDef("Doc");
        // Hdr's rec_type_ref "HDR" resolves to the type definition named HDR. Lines'
        // struct_type_ref resolves to the very LINE definition object.
        assertEquals("HDR", doc.getField("Hdr").getRecordType().getName());
        assertSame(schema.getTypeDef("LINE"), doc.getField("Lines").getStructType());
        Group alt = schema.getRootDef("Alt");
        assertSame(schema.getRecognitionRule("isHdr"), alt.getRecognitionRule());
        // Alt carries a choice list, so its group type is CHOICE; its "unbounded" max_occurs reads
        // back as a null max.
        assertEquals(Group.GroupType.CHOICE, alt.getGroupType());
        assertNull(alt.getMaxOccurs());
        assertEquals(RecordRule.Operator.Equal,
                     schema.getRecognitionRule("isHdr").getRules().get(0).getOperator());
        assertEquals("X (eDoc)", schema.getUI().getSessionInfo().getConnector());
    }

    @Test
    void unknownReferencesFailWithResolutionException() {
        ResolutionException rule = assertThrows(ResolutionException.class, () ->
            JsonSchema.unmarshallJson(new StringReader(SCHEMA.replace("\"recognition_rule_ref\":\"isHdr\"",
                                                                      "\"recognition_rule_ref\":\"nope\""))));
        // The message quotes the missing rule name exactly as it was given.
        assertEquals("Unable to locate referenced rule 'nope'", rule.getMessage());
        // A struct type reference to "NONE" matches no type_defs entry, so it fails the same way a
        // rule reference does.
        assertThrows(ResolutionException.class, () ->
            JsonSchema.unmarshallJson(new StringReader(SCHEMA.replace("\"struct_type_ref\":\"LINE\"",
                                                                      "\"struct_type_ref\":\"NONE\""))));
    }

    @Test
    void groupTypeFollowsItsFieldListAndMovesWithIt() {
        // A new group starts as SEQUENCE. The field added then stays in getFields after switching
        // to ALL and to INHERITED, so one field list is kept across type changes.
        Group g = new Group("g");
        assertEquals(Group.GroupType.SEQUENCE, g.getGroupType());
        g.getFields().add(new Field());
        g.setGroupType(Group.GroupType.ALL);
        assertEquals(Group.GroupType.ALL, g.getGroupType());
        assertEquals(1, g.getFields().size());
        g.setGroupType(Group.GroupType.INHERITED);
        assertEquals(Group.GroupType.INHERITED, g.getGroupType());
        assertEquals(1, g.getFields().size());
    }

    @Test
    void occursBoundsMapToAndFromJson() throws Exception {
        Schema schema = new Schema();
        schema.addDefaultRoot();
        Group root = schema.getRootDef(Schema.DEFAULT_ROOT_GROUP);
        // A negative max of -5 is written as "unbounded". A negative min of -3 is raised to 0
        // right away and written as the number 0.
        root.setMaxOccurs(-5L);
        root.setMinOccurs(-3);
        assertEquals(0, root.getMinOccurs());
        String out = new JsonSchema(schema).marshallJson();
        assertTrue(out.contains("\"max_occurs\":\"unbounded\""), out);
        assertTrue(out.contains("\"min_occurs\":0"), out);

        // A positive max round-trips as a number: 7 is written and read back as 7L.
        root.setMaxOccurs(7L);
        Group back = JsonSchema.unmarshallJson(new StringReader(new JsonSchema(schema).marshallJson()))
                               .getSchema().getRootDef(Schema.DEFAULT_ROOT_GROUP);
        assertEquals(7L, back.getMaxOccurs());
        // A max_occurs string other than "unbounded", such as "many", makes reading fail instead
        // of being ignored.
        assertThrows(com.fasterxml.jackson.core.JsonProcessingException.class, () ->
            JsonSchema.unmarshallJson(new StringReader("{\"schema\":{\"root_defs\":[{\"name\":\"r\",\"max_occurs\":\"many\"}]}}")));
    }
}
