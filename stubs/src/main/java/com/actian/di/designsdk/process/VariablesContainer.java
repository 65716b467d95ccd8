// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// the global variables of a process.
package com.actian.di.designsdk.process;

import com.actian.di.designsdk.UserVariable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VariablesContainer implements Iterable<UserVariable> {

    private final List<UserVariable> vars = new ArrayList<>();

    public VariablesContainer() {
    }

    /**
     * @return the variable of that name, or null when there is none.
     */
    public UserVariable get(String name) {
        for (UserVariable v : vars) {
            if (name != null && name.equals(v.getName())) {
                return v;
            }
        }
        return null;
    }

    public UserVariable add(String name) {
        UserVariable v = new UserVariable();
        v.setName(name);
        vars.add(v);
        return v;
    }

    @Override
    public Iterator<UserVariable> iterator() {
        return new ArrayList<>(vars).iterator();
    }
}
