/*
 * Round-trips a fully populated Map through JsonMap and checks its snake_case JSON form. map()
 * builds one map that touches execution options, a script library, a variable, an event rule, a
 * source whose schema names a recognition rule, and a target with a data link, an aggregating
 * expression and an upsert multimode operation. The first test checks exact key fragments, the
 * absence of camelCase names and stray nulls, and the read-back values. It also checks that
 * rewriting the read-back map reproduces the same text. The second test covers how execution
 * option entries are matched when read.
 */
package com.altevio.di.artifacts.map;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.altevio.di.artifacts.schema.JsonSchema;
import com.altevio.di.artifacts.schema.Schema;
import com.altevio.di.artifacts.shared.ActionName;
import com.altevio.di.artifacts.shared.AggregateFunction;
import com.altevio.di.artifacts.shared.DataLink;
import com.altevio.di.artifacts.shared.ECARule;
import com.altevio.di.artifacts.shared.Event;
import com.altevio.di.artifacts.shared.EventName;
import com.altevio.di.artifacts.shared.RecordOperation;
import com.altevio.di.artifacts.shared.RuleAction;
import com.altevio.di.artifacts.shared.Script;
import com.altevio.di.artifacts.shared.ScriptLibrary;
import com.altevio.di.artifacts.shared.SchemaMismatchOption;
import com.altevio.di.artifacts.shared.TransformOptions;
import com.altevio.di.artifacts.shared.WarnLevel;
import com.altevio.di.client.sdk.shared.Variable;

class MapJsonTest {

    /**
     * Builds a new map on each call. The read-back test calls it a second time to compare
     * transformation rules, so that comparison relies on value equality of the rules and not on
     * identity.
     */
    private static Map map() throws Exception {
        Map m = new Map();
        TransformOptions to = new TransformOptions();
        to.setNullOption(WarnLevel.ERROR);
        to.setKeyMismatchOption(WarnLevel.WARN);
        m.setExecutionOptions(to);
        m.addScriptLibrary(new ScriptLibrary("lib.rifl"));
        m.addVariable(new Variable("count", "int", "rows", "0"));

        ECARule rule = new ECARule(new Event(new EventName("AfterEveryRecord")));
        rule.setCondition(new Script("count > 0"));
        RuleAction put = new RuleAction(new ActionName("ClearMapPut"));
        put.setParameter("target", "T");
        rule.addIfAction(put);
        m.addTransformationRule(rule);

        SourceNode src = new SourceNode("S");
        // A node schema whose root refers to a recognition rule by name.
        src.setSchema(JsonSchema.unmarshallJson(new StringReader(
            "{\"schema\":{\"root_defs\":[{\"name\":\"r\",\"recognition_rule_ref\":\"rr\"}],"
            + "\"rule_defs\":{\"recognition_rule\":[{\"name\":\"rr\"}]}}}")).getSchema());
        m.addSource(src);

        TargetNode trg = new TargetNode("T");
        trg.setSchemaMismatch(SchemaMismatchOption.error);
        trg.addDataLink(new DataLink("S/R/a", "T/R/a"));
        TargetExpression te = new TargetExpression("T/R/total");
        te.setAggregating(true);
        te.setFunction(AggregateFunction.SUM);
        te.setExpression(new Script("S.R.a"));
        trg.addExpression(te);
        MultimodeTargetOperation op = new MultimodeTargetOperation("T/R");
        op.setOperation(RecordOperation.UPSERT);
        trg.addMultimodeTargetOperation(op);
        m.addTarget(trg);
        return m;
    }

    @Test
    void mapWritesAndReadsItsSnakeCaseForm() throws Exception {
        String out = new JsonMap(map()).marshallJson();
        // Each fragment pins one write rule. Execution options become a name/value list with
        // lowercase names ("nulls", "keymismatch") and lowercase values. The action parameter is
        // flattened next to the action name. A data link writes its unset ui_generated as null.
        // The aggregate is written "Sum" and the record operation "upsert".
        for (String key : new String[] {
                "{\"map\":{", "\"execution_options\":[{\"name\":\"nulls\",\"value\":\"error\"},{\"name\":\"keymismatch\",\"value\":\"warn\"}]",
                "\"script_libraries\":[\"lib.rifl\"]", "\"transformation_rules\":[{",
                "\"if_actions\":[{\"name\":\"ClearMapPut\",\"target\":\"T\"}]", "\"condition\":\"count > 0\"",
                "\"map_event\":{\"name\":\"AfterEveryRecord\"}", "\"root_defs\":[{\"name\":\"r\",\"recognition_rule_ref\":\"rr\"",
                "\"rule_defs\":{\"recognition_rule\":[{\"name\":\"rr\"}]}",
                "\"properties\":[{\"name\":\"schema_mismatch\",\"value\":\"error\"}]",
                "\"map_rules\":{", "\"data_links\":[{\"src_path\":\"S/R/a\",\"trg_path\":\"T/R/a\",\"ui_generated\":null}]",
                "\"trg_path\":\"T/R/total\"", "\"expression\":\"S.R.a\"", "\"aggregate_function\":\"Sum\"",
                "\"multimode_targets\":[{\"operation\":\"upsert\",\"trg_path\":\"T/R\"}]"}) {
            assertTrue(out.contains(key), key + " in " + out);
        }
        // "null," cannot match the data link's "ui_generated":null, because that null is followed
        // by "}". Any null written before another key would fail this check.
        for (String camel : new String[] {"ifActions", "sourcePath", "rootDefs", "eventName", "keyMismatch", "null,"}) {
            assertFalse(out.contains(camel), camel + " in " + out);
        }

        Map back = JsonMap.unmarshallJson(new StringReader(out)).getMap();
        assertEquals(WarnLevel.WARN, back.getExecutionOptions().getKeyMismatchOption());
        assertEquals(WarnLevel.ERROR, back.getExecutionOptions().getNullOption());
        assertEquals(map().getTransformationRules(), back.getTransformationRules());
        assertEquals("count", back.getVariables().get(0).getName());
        // The node schema comes back with its rule reference resolved.
        Schema schema = back.getSources().get(0).getSchema();
        // assertSame proves the root's reference was resolved to the very rule object held by the
        // schema, not to a copy with the same name.
        assertSame(schema.getRecognitionRule("rr"), schema.getRootDef("r").getRecognitionRule());
        TargetNode t = back.getTargets().get(0);
        assertEquals(SchemaMismatchOption.error, t.getSchemaMismatch());
        assertEquals("T/R/a", t.getMapRules().getDataLinks().get(0).getTargetPath());
        assertEquals(AggregateFunction.SUM, t.getMapRules().getExpressions().get(0).getFunction());
        assertEquals(RecordOperation.UPSERT, t.getMultimodeTargets().get(0).getOperation());
        // Writing the read-back map must give byte-identical text, so both key order and content
        // survive a full round trip.
        assertEquals(out, new JsonMap(back).marshallJson());
    }

    @Test
    void executionOptionsRejectUnknownNamesAndReadAnyCase() throws Exception {
        // The name "KeyMismatch" and the value "Ignore" are in mixed case, yet they read as the
        // keymismatch option set to IGNORE. An unknown name such as "speed" makes unmarshallJson
        // throw instead of being skipped.
        TransformOptions to = JsonMap.unmarshallJson(new StringReader(
            "{\"map\":{\"execution_options\":[{\"name\":\"KeyMismatch\",\"value\":\"Ignore\"}]}}"))
            .getMap().getExecutionOptions();
        assertEquals(WarnLevel.IGNORE, to.getKeyMismatchOption());
        assertThrows(com.fasterxml.jackson.core.JsonProcessingException.class, () -> JsonMap.unmarshallJson(
            new StringReader("{\"map\":{\"execution_options\":[{\"name\":\"speed\",\"value\":\"warn\"}]}}")));
    }
}
