/*
 * Holds variables that a client sets before a specification is loaded and applies them once it is.
 * addVariable buffers by name while nothing is loaded and writes straight to the specification's
 * variables afterwards. setVariables merges the buffer into the loaded specification and then
 * empties it. getVariables reads whichever side is current. The caller passes specLoaded and the
 * IVariables on every call; this class keeps only the buffer.
 */
package com.altevio.di.client.sdk.embedded.shared.engineserver;

import DataJunction.ec.ECException;
import DataJunction.ec.IVariables;

import com.altevio.di.client.sdk.embedded.shared.escommon.ESException;
import com.altevio.di.client.sdk.embedded.shared.escommon.Variable;

import java.util.HashMap;
import java.util.Map;

class ECVariablesHelper {
    private Map<String, Variable> clientVars = null;
    private final EngineContext engineContext;

    public ECVariablesHelper(EngineContext engineContext) {
        this.engineContext = engineContext;
    }

    /**
     * Applies the variables collected before the specification was loaded to the specification's variables.
     * @param ivs the specification's variables.  May be null.
     * @throws ESException if a variable cannot be added or updated
     */
    void setVariables(IVariables ivs) throws ESException {
        // With no buffer the call does nothing; with a null ivs it returns before clearing, so the
        // buffer stays for a later call.
        if (clientVars == null) {
            return;
        }
        if (ivs == null) {
            return;
        }
        // The count is read once, so variables added in this loop are not searched again; the
        // buffer is keyed by name, so no name occurs twice.
        int cntInSpec = ivs.getCount();
        for (Variable cv : clientVars.values()) {
            String name1 = cv.getName();
            boolean toAdd = true;
            int idx = 0;

            for (idx = 0; idx < cntInSpec; idx++) {
                String name2 = ivs.getName(idx);
                if (name1.equals(name2)) {
                    toAdd = false;
                    break;
                }
            }

            try {
                if (toAdd) {
                    ivs.Add(name1, cv.getType(), cv.getDescription(), cv.getValue());
                } else {
                    // A matched variable keeps its type when the buffered one has none, but its
                    // description and value are always written from the buffer.
                    if (cv.getType() != null) {
                        ivs.setType(idx, cv.getType());
                    }
                    ivs.setDescription(idx, cv.getDescription());
                    ivs.setValue(idx, cv.getValue());
                }
            } catch (final ECException ece) {
                engineContext.throwESException(ece);
            }

        }
        // The buffer is dropped after a full pass, so a second call does nothing until addVariable
        // buffers again.
        clientVars = null;
    }

    void addVariable(boolean specLoaded, IVariables ivs, Variable v) throws ESException {
        if (v == null) {
            return;
        }
        if (v.getName() == null || v.getName().length() == 0) {
            throw new ESException("Variable name not set.");
        }
        if (!specLoaded) {
            if (clientVars == null) {
                clientVars = new HashMap<>();
            }
            // A later variable with the same name replaces the earlier one in the buffer.
            clientVars.put(v.getName(), v);
            return;
        }
        if (ivs != null) {
            String name = v.getName();
            try {
                // Any removal failure is ignored, so Add runs whether or not the name existed; the
                // variable is replaced whole, so a null type is passed on instead of the old type
                // being kept.
                ivs.Remove(name);
            } catch (Exception e) {
            }
            try {
                ivs.Add(name, v.getType(), v.getDescription(), v.getValue());
            } catch (ECException ece) {
                engineContext.throwESException(ece);
            }
        }

    }

    Variable[] getVariables(boolean specLoaded, IVariables ivs) {
        if (!specLoaded) {
            if (clientVars == null) {
                return null;
            }
            int cnt = clientVars.size();
            // An empty result is returned as null, not a zero-length array; buffered variables
            // come out in HashMap iteration order, which is unspecified.
            if (cnt <= 0) {
                return null;
            }
            int idx = 0;
            Variable[] rt = new Variable[cnt];
            for (Variable cv : clientVars.values()) {
                rt[idx] = cv;
                idx++;
            }
            return rt;
        }
        if (ivs == null) {
            return null;
        }
        int cnt = ivs.getCount();
        if (cnt <= 0) {
            return null;
        }
        Variable[] vs = new Variable[cnt];
        for (int i = 0; i < cnt; i++) {
            String n = ivs.getName(i);
            String t = ivs.getType(i);
            String d = ivs.getDescription(i);
            String v = ivs.getValue(i);
            vs[i] = new Variable(n, t, d, v);
        }
        return vs;
    }    
    
}
