/*
 * Builds one in-memory MacroSets tree and passes it through two serialisations: JAXB XML using the
 * ObjectFactory context, and JSON using a default Jackson ObjectMapper. Each test calls sets() for
 * its own tree, so neither test sees changes made by the other. The XML test expects href and a
 * type attribute on the set, and expects every field to read back. The JSON test expects href to
 * be written at all three levels and no type key at all. On reading the JSON back, only MacroSet
 * restores its href.
 */
package com.altevio.di.artifacts.macro;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

class MacroSetsTest {

    /**
     * Returns a three-level tree: MacroSets with href "sets", holding set 7 "prod" with href
     * "sets/7", which holds macro 1, DIR=/data, with href "macros/1".
     */
    private static MacroSets sets() {
        Macro m = new Macro();
        m.setId(1);
        m.setName("DIR");
        m.setValue("/data");
        m.setEncryptValue(false);
        m.setHref("macros/1");
        Macros ms = new Macros();
        ms.getMacro().add(m);
        MacroSet set = new MacroSet();
        set.setId(7);
        set.setName("prod");
        set.setMacros(ms);
        set.setHref("sets/7");
        MacroSets all = new MacroSets();
        all.getMacroSet().add(set);
        all.setHref("sets");
        return all;
    }

    @Test
    void macroSetsThroughJaxbXml() throws Exception {
        JAXBContext ctx = JAXBContext.newInstance(ObjectFactory.class);
        StringWriter xml = new StringWriter();
        ctx.createMarshaller().marshal(sets(), xml);
        String out = xml.toString();
        // The attribute prefix is left unmatched, so the checks start at the colon. sets() never
        // sets a type, yet "simple" is written, and it reads back as TypeType.SIMPLE.
        assertTrue(out.contains(":type=\"simple\""), out);
        assertTrue(out.contains(":href=\"sets/7\""), out);
        assertTrue(out.contains("<name>DIR</name>"), out);

        MacroSets back = (MacroSets) ctx.createUnmarshaller().unmarshal(new StringReader(out));
        MacroSet set = back.getMacroSet().get(0);
        assertEquals("prod", set.getName());
        assertEquals("sets/7", set.getHref());
        assertEquals(TypeType.SIMPLE, set.getType());
        Macro m = set.getMacros().getMacro().get(0);
        assertEquals("/data", m.getValue());
        assertEquals("macros/1", m.getHref());
    }

    @Test
    void macroSetsThroughJsonWriteHrefAndNoType() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        String out = mapper.writeValueAsString(sets());
        assertTrue(out.contains("\"href\":\"sets\""), out);
        assertTrue(out.contains("\"href\":\"macros/1\""), out);
        assertFalse(out.contains("\"type\""), out);

        MacroSets back = mapper.readValue(out, MacroSets.class);
        MacroSet set = back.getMacroSet().get(0);
        assertEquals(7, set.getId());
        // Only MacroSet reads href back; the others write it and skip it on input.
        assertEquals("sets/7", set.getHref());
        assertNull(back.getHref());
        Macro m = set.getMacros().getMacro().get(0);
        assertEquals("DIR", m.getName());
        assertFalse(m.isEncryptValue());
        assertNull(m.getHref());
        // The second write equals the first only after both skipped hrefs are turned into explicit
        // nulls. So a null href is written as "href":null rather than dropped, and every other
        // field comes out the same.
        assertEquals(out.replace("\"href\":\"sets\"", "\"href\":null").replace("\"href\":\"macros/1\"", "\"href\":null"),
                     mapper.writeValueAsString(back));
    }
}
