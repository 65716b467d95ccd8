package com.altevio.di.artifacts.macro;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The xlink type attribute of the macro elements; XML carries the lower-case xlink value.
 */
@XmlType(name = "typeType", namespace = "http://www.w3.org/1999/xlink")
@XmlEnum
public enum TypeType {

    /**
     * SIMPLE is the only constant, written in XML as "simple".
     */
    @XmlEnumValue("simple")
    SIMPLE

}
