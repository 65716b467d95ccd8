/*
 * Checks JSON reading and writing for runtime and dataset configurations. config() fills a
 * RuntimeConfig with macros, variables, names, a negative profile mask, execution options, a
 * transform option and artifact metadata. The first test checks the bare output's keys, reads it
 * back, then writes it wrapped under "runtimeConfig" and reads that too. The second test reads
 * dataset configs whose datasets embed a schema. It checks that schema references are resolved and
 * that the written form reads back. It also checks that an unknown rule reference fails with
 * ResolutionException.
 */
package com.altevio.di.artifacts.runtimeconfig;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;

import org.junit.jupiter.api.Test;

import com.altevio.di.artifacts.schema.Group;
import com.altevio.di.artifacts.schema.ResolutionException;
import com.altevio.di.artifacts.shared.ArtifactMetadata;
import com.altevio.di.artifacts.shared.SchemaMismatchOption;
import com.altevio.di.artifacts.shared.WarnLevel;

class RuntimeConfigJsonTest {

    private static RuntimeConfig config() {
        RuntimeConfig rtc = new RuntimeConfig();
        rtc.setName("run1");
        rtc.setEntryPoint("m.map");
        rtc.setLogLevel(LogLevel.DEBUG);
        rtc.addMacroDefinition("DIR", "/tmp");
        rtc.addVariableInitialValue("v", "1");
        rtc.addMacroSetName("set1");
        rtc.addOutMessageName("out");
        // -1 checks that a negative mask is written as a plain number and read back unchanged.
        rtc.setProfileMask(-1);
        ExecutionOptions eo = new ExecutionOptions();
        eo.setJarClasspath("a.jar");
        eo.addClasspathEntry("lib");
        rtc.setExecutionOptions(eo);
        rtc.addArtifactsDirPathEntry("arts");
        // No TransformOptions is ever set here, so a new RuntimeConfig must already return a
        // non-null one for this call not to fail.
        rtc.getTransformOptions().setTruncationOption(WarnLevel.WARN);
        ArtifactMetadata md = new ArtifactMetadata();
        md.setProperty("author", "x");
        // Set on purpose: the output is later expected not to contain it.
        rtc.setArtifactMetadata(md);
        return rtc;
    }

    @Test
    void runtimeConfigWritesAndReadsBareAndWrapped() throws Exception {
        JsonRuntimeConfig j = new JsonRuntimeConfig();
        j.setRuntimeConfig(config());
        String bare = j.marshallJson();
        assertTrue(bare.startsWith("{\"name\":\"run1\""), bare);
        // The bare form mixes snake_case keys (profile_mask, jar_classpath) with camelCase ones
        // (logLevel, truncationOption). Enum values are written as their uppercase constant names.
        for (String key : new String[] {"\"profile_mask\":-1", "\"execution_options\":{", "\"jar_classpath\":\"a.jar\"",
                                        "\"classpath_list\":[\"lib\"]", "\"artifacts_dir_path_list\":[\"arts\"]",
                                        "\"logLevel\":\"DEBUG\"", "\"truncationOption\":\"WARN\""}) {
            assertTrue(bare.contains(key), key + " in " + bare);
        }
        // Left out: unset values, and the artifact metadata that the ignore list names.
        assertFalse(bare.contains("null"), bare);
        assertFalse(bare.contains("artifact_metadata"), bare);

        RuntimeConfig back = JsonRuntimeConfig.unmarshallJson(new StringReader(bare)).getRuntimeConfig();
        assertEquals(LogLevel.DEBUG, back.getLogLevel());
        assertEquals("/tmp", back.getMacroDefinitions().get(0).getValue());
        assertEquals(-1, back.getProfileMask());
        assertEquals("a.jar", back.getExecutionOptions().getJarClasspath());
        assertEquals(WarnLevel.WARN, back.getTransformOptions().getTruncationOption());

        j.setWrapped(true);
        String wrapped = j.marshallJson();
        assertTrue(wrapped.startsWith("{\"runtimeConfig\":{\"name\":\"run1\""), wrapped);
        assertEquals("set1", JsonRuntimeConfig.unmarshallWrappedJson(new StringReader(wrapped))
                                              .getRuntimeConfig().getMacroSetNames().get(0));
        // Input that still carries artifact_metadata reads, and the key is skipped.
        assertNull(JsonRuntimeConfig.unmarshallJson(new StringReader("{\"artifact_metadata\":{\"a\":1}}"))
                                    .getRuntimeConfig().getArtifactMetadata());
    }

    /**
     * One root "r" that names recognition rule "rr", with that rule defined under rule_defs, so
     * the reference can be resolved on read.
     */
    private static final String SCHEMA =
        "{\"root_defs\":[{\"name\":\"r\",\"recognition_rule_ref\":\"rr\"}],"
        + "\"rule_defs\":{\"recognition_rule\":[{\"name\":\"rr\"}]}}";

    @Test
    void datasetConfigsResolveTheirNamedDatasets() throws Exception {
        // The outer keys (datasetConfigs, namedDatasets, schemaMismatch, sessionInfo) are
        // camelCase, while the keys inside the dataset and session info (schema_info,
        // session_rref) are snake_case. session_rref comes back through getSessionReference.
        DatasetConfigs dc = JsonDatasetConfigs.unmarshallJson(new StringReader(
            "{\"datasetConfigs\":{\"namedDatasets\":[{\"name\":\"in\",\"schemaMismatch\":\"error\","
            + "\"dataset\":{\"schema_info\":{\"schema\":" + SCHEMA + "}}}],"
            + "\"namedSessions\":[{\"name\":\"s\",\"sessionInfo\":{\"session_rref\":\"shared\"}}]}}")).getDatasetConfigs();
        NamedDataset nd = dc.getNamedDatasets().get(0);
        assertEquals(SchemaMismatchOption.error, nd.getSchemaMismatch());
        Group root = nd.getDataset().getSchema().getRootDef("r");
        assertEquals("rr", root.getRecognitionRule().getName());
        assertEquals("shared", dc.getNamedSessions().get(0).getSessionInfo().getSessionReference());

        // The bare form reads too, and what marshallJson writes reads back.
        String out = new JsonDatasetConfigs(dc).marshallJson();
        assertTrue(out.startsWith("{\"datasetConfigs\":"), out);
        // The substring strips the leading {"datasetConfigs": and the final closing brace. For
        // {"datasetConfigs":{...}} it leaves {...}, which is the bare form passed back in.
        DatasetConfigs back = JsonDatasetConfigs.unmarshallJson(
            new StringReader(out.substring("{\"datasetConfigs\":".length(), out.length() - 1))).getDatasetConfigs();
        assertNotNull(back.getNamedDatasets().get(0).getDataset().getSchema().getRootDef("r").getRecognitionRule());

        // After the swap, rule "rr" is still defined but nothing is named "zz". The unresolvable
        // reference therefore fails during reading.
        assertThrows(ResolutionException.class, () -> JsonDatasetConfigs.unmarshallJson(
            new StringReader(out.replace("\"recognition_rule_ref\":\"rr\"", "\"recognition_rule_ref\":\"zz\""))));
    }
}
