package com.altevio.di.artifacts.documentschema.hl7;

/**
 * One entry of a CodeTable. Nothing sets or reads values on it, so it holds none; CodeTable.clone
 * copies it.
 */
public class Code {

    /**
     * With no fields to copy, a new instance is a full copy.
     */
    public Object clone() {
      return new Code();
    }
}
