/*
 * Stand-in for a licensed feature of the outside licensing library (not on Maven Central),
 * written from its caller embedded.LicenseManagement. The License stand-in never yields one.
 */
package com.altevio.licensing;

public interface FeatureCode {

    double getNumberValue();
}
