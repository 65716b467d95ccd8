/*
 * Round-trips a Process through JsonProcess in both bare and wrapped form. The first test fills
 * sessions, step types, component types, component options and palette data, then checks some
 * written fragments. It reads the bare text back with unmarshallJson, switches the same
 * JsonProcess to wrapped output, and reads that with unmarshallWrappedJson. The second test checks
 * that Boolean option flags left null stay null.
 */
package com.altevio.di.artifacts.process;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

class ProcessJsonTest {

    @Test
    void processWritesAndReadsBareAndWrapped() throws Exception {
        Process p = new Process();
        Session s = new Session("src");
        s.setConnector("ASCII");
        s.addProperty("file", "in.txt");
        s.addPart("dir", "/data");
        p.setSessions(List.of(s));
        p.setStepTypes(List.of(StepType.Start, StepType.AlternateTransformation, StepType.Stop));
        p.setComponentTypes(List.of(ComponentType.Invoker));
        // The third and fifth arguments are the Boolean flags; the second test passes null in
        // those positions.
        p.setComponentOptions(List.of(new ComponentOption("timeout", "30", false, "Timeout", true, "30 s", "seconds")));
        p.setPaletteData(new PaletteData(1, 2, 3));

        JsonProcess jp = new JsonProcess(p);
        String bare = jp.marshallJson();
        assertTrue(bare.contains("\"properties\":[{\"name\":\"file\",\"value\":\"in.txt\"}]"), bare);
        // Step types are written under the camelCase key stepTypes, using their constant names as
        // they stand.
        assertTrue(bare.contains("\"stepTypes\":[\"Start\",\"AlternateTransformation\",\"Stop\"]"), bare);
        Process back = JsonProcess.unmarshallJson(new StringReader(bare)).getProcess();
        assertEquals("in.txt", back.getSessions().get(0).getProperties().get(0).getValue());
        assertEquals(StepType.AlternateTransformation, back.getStepTypes().get(1));
        assertEquals(ComponentType.Invoker, back.getComponentTypes().get(0));
        assertEquals("30", back.getComponentOptions().get(0).getValue());
        assertEquals(3, back.getPaletteData().getDividerY());

        // Only the output form of this JsonProcess changes; the same Process is then written again
        // inside a "process" object.
        jp.setWrapped(true);
        String wrapped = jp.marshallJson();
        assertTrue(wrapped.startsWith("{\"process\":{"), wrapped);
        JsonProcess w = JsonProcess.unmarshallWrappedJson(new StringReader(wrapped));
        assertEquals("/data", w.getProcess().getSessions().get(0).getParts().get(0).getValue());
        // Rewriting the wrapped read's process in bare form reproduces the first bare text, so the
        // wrapped round trip loses nothing.
        assertEquals(bare, new JsonProcess(w.getProcess()).marshallJson());
    }

    @Test
    void optionFlagsNotGivenStayNotGiven() throws Exception {
        Process p = new Process();
        // With null passed instead of false, the flags must come back null, not be filled with a
        // default.
        p.setComponentOptions(List.of(new ComponentOption("timeout", "30", null, "Timeout", null, "30 s", "seconds")));
        String json = new JsonProcess(p).marshallJson();
        ComponentOption back = JsonProcess.unmarshallJson(new StringReader(json)).getProcess().getComponentOptions().get(0);
        assertNull(back.getHidden(), json);
        assertNull(back.getEditable(), json);
    }
}
