// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the global variables of a map.
package com.actian.di.designsdk.map;

import com.actian.di.designsdk.UserVariable;

import java.util.ArrayList;
import java.util.List;

public class UserVariables {

    private final List<UserVariable> vars = new ArrayList<>();

    public UserVariables() {
    }

    /**
     * @return the variable of that name, or null when there is none.
     */
    public UserVariable find(String name) {
        for (UserVariable v : vars) {
            if (name != null && name.equals(v.getName())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Adds a new variable without a name; the caller names it.
     */
    public UserVariable addVariable() {
        UserVariable v = new UserVariable();
        vars.add(v);
        return v;
    }

    public Iterable<UserVariable> getVars() {
        return new ArrayList<>(vars);
    }
}
