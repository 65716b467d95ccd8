package com.altevio.di.artifacts.shared;

import java.util.ArrayList;
import java.util.List;

/**
 * The constants of a map, held in one object whose "constant" list is created on first use.
 */
public class Constants {
    private List<Constant> constant=null;

    /**
     * Get the constants
     * 
     * @return the constants
     */
    public List<Constant> getConstant() {
        // The list is created on the first call, so this getter never returns null and callers may
        // add to the result directly.
        if (constant==null) {
            constant=new ArrayList<Constant>();
        }
        return constant;
    }

    /**
     * Add a constant
     * 
     * @param c the constant to add
     */
    public void addConstant(Constant c) {
        getConstant().add(c);
    }
}
