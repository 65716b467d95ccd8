// Stand-in for the transformation engine's design SDK (outside code, not on Maven Central):
// a global variable of a map or process.
package com.actian.di.designsdk;

public class UserVariable {

    public enum Datatype {
        Variant
    }

    private String name;
    private Datatype datatype = Datatype.Variant;
    private String description;
    private String initialValue;

    public UserVariable() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Datatype getDatatype() {
        return datatype;
    }

    public void setDatatype(Datatype datatype) {
        this.datatype = datatype;
    }

    public String getDescription() {
        return description;
    }

    public String getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(String initialValue) {
        this.initialValue = initialValue;
    }
}
