package com.altevio.di.artifacts.documentschema.edi;

import java.util.Vector;

/**
 * Reads an EDI segment library: the same Segment, Composite, Element and Loop markup as a
 * document schema, under any root, with the library's Standard as a top-level leaf.
 */
public class SegLibParser extends EdiParser {

    /**
     * All reading is left to EdiParser; this class only exposes the parsed document's segment list
     * and standard.
     */
    public SegLibParser(String input) {
        super(input);
    }

    /**
     * The library entries in file order: Segments, and Loops if the library holds any.
     */
    public Vector getSegList() { return getDoc().getSegList(); }

    public String getStandard() { return getDoc().getStandard(); }
}
