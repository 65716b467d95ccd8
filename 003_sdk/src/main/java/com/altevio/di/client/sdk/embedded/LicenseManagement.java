package com.altevio.di.client.sdk.embedded;

import com.altevio.di.client.sdk.SDKException;
import com.altevio.licensing.FeatureCode;
import com.altevio.licensing.License;
import com.altevio.licensing.LicenseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.InputSource;

/**
 * Process-wide count of licensed engine instances, summed over every distinct license file loaded.
 */
public class LicenseManagement {

  /**
   * Counters are static, shared by every caller through the singleton.
   */
  private static int engineInstanceCount = 0;
  private static int maxEngineInstanceCount = 0;
  private static final List<String> licenseFiles = new ArrayList<String>();
  private static final Logger logger
        = Logger.getLogger(LicenseManagement.class.getName());
  private static final LicenseManagement instance = new LicenseManagement();
  private static final String ENGINE_POOL_SIZE_FC = "MAXPOOLSIZE";

  /**
   * Get the singleton instance.
   *
   * @return instance
   */
  public static LicenseManagement instance() {
    return instance;
  }

  /**
   * private constructor to make it a true singleton (i.e.,
   * inaccessable by clients)
   */
  private LicenseManagement() {
  }

  /**
   * Reserve a licensed engine instance if one is still available.
   *
   * @return true if an instance was reserved
   */
  public synchronized boolean addLicensedInstance() {
    boolean b = false;

    // With no license loaded the maximum is 0, so every reservation fails.
    if (engineInstanceCount < maxEngineInstanceCount) {
      engineInstanceCount++;
      b = true;
    }

    return b;
  }

  public synchronized void removeLicensedInstance() {
    // Never goes below zero, so an unmatched remove has no effect.
    if (engineInstanceCount > 0) {
      --engineInstanceCount;
    }
  }

  /**
   * Not synchronized, so a reader may not see an update made under the lock.
   */
  public int getMaxEngineInstanceCount() {
    return maxEngineInstanceCount;
  }

  /**
   * Update the licensed instances for the specified ini file.
   *
   * @param iniFilePath
   */
  public synchronized void updateLicensedInstances(String iniFilePath)
          throws SDKException {

    if (iniFilePath == null || iniFilePath.isEmpty()) {
      throw new SDKException("Ini file path not specified");
    }

    String licFilePath = "";
    BufferedReader reader;
    try {
      reader = new BufferedReader(new FileReader(iniFilePath));
      String text;
      while ((text = reader.readLine()) != null) {
        String prop = "";
        try {
          // Takes the first 11 characters, the length of "LicenseFile", compared
          // case-insensitively; whitespace before the key or a longer key with that prefix also
          // matches.
          prop = text.substring(0, 11);
        } catch (StringIndexOutOfBoundsException ex) {
          // Line is too short to hold the key; skip it.
          continue;
        }

        if (prop.equalsIgnoreCase("LicenseFile")) {
          // Everything after the first '=' is the path; with no '=', indexOf returns -1 and the
          // whole line is used.
          licFilePath = text.substring(text.indexOf('=') + 1);
          break;
        }
      }
      // Not reached when readLine throws, so the reader is then left open.
      reader.close();
    } catch (IOException ex) {
      throw new SDKException("Error reading ini file at "
          + iniFilePath + ": " + ex.getMessage());
    }

    if (licFilePath.isEmpty()) {
      throw new SDKException("Couldn't find LicenseFile specified in ini file: "
          + iniFilePath);
    }

    // Trimmed after the empty check, so a value of only spaces passes it and fails later.
    licFilePath = licFilePath.trim();

    File licFile = new File(licFilePath);
    try {
      // Canonical form lets the same file reached by different paths be counted only once.
      licFilePath = licFile.getCanonicalPath();
    } catch (IOException ex) {
      throw new SDKException("Couldn't get absolute path to license file"
          + " in ini file: " + iniFilePath);
    }

    // A file already loaded is ignored, so re-reading an ini does not raise the limit twice.
    if (licenseFiles.contains(licFilePath)) {
      return;
    }

    License license = getLicense(licFilePath);
    // Pool sizes add up: licenses with 4 and 6 give a maximum of 10 instances.
    maxEngineInstanceCount = maxEngineInstanceCount
            + getEnginePoolSize(license);
    // Recorded only after the license loaded successfully, so a failed file can be tried again.
    licenseFiles.add(licFilePath);
  }

  private int getEnginePoolSize(License license) throws LicenseException {
    int licMaxVal = 0;
    FeatureCode licMaxPool = license.getFeatureCode(ENGINE_POOL_SIZE_FC);

    if (licMaxPool != null) {
      // The number value is cast to int, discarding any fraction; a missing feature counts as 0.
      licMaxVal = (int) licMaxPool.getNumberValue();
    }

    return licMaxVal;
  }

  /**
   * Wrapper for accessing the license.
   *
   * @param licensePath path to the license file.
   * @return the loaded license
   * @throws SDKException if the license cannot be read
   */
  private License getLicense(String licensePath) throws SDKException {
    License license = null;
    try {
      File licFile = new File(licensePath);
      if (!licFile.exists()) {
        // Code 0 matches LICENSE_NOT_FOUND in getLicenseErrorString.
        throw new LicenseException((short) 0, "License not found.");
      }

      // The input stream is never closed here.
      InputSource is = new InputSource(new FileInputStream(licFile));
      license = new License(is);
    } catch (LicenseException lex) {
      String errorCode = getLicenseErrorString(lex.getCode());
      String errorMsg = lex.getLocalizedMessage();
      errorMsg = ((errorMsg != null) ? errorMsg : errorCode);
      logger.warning(errorMsg);

      throw new SDKException("Error reading license file: " + lex.getMessage());
    } catch (Exception ex) {
      logger.log(Level.WARNING, "Error " + ex.getClass().getName() + " thrown"
          + " while attempting to load license", ex);
      throw new SDKException(ex.getLocalizedMessage(), ex);
    }
    return license;
  }

  /**
   * Given an error code from LicenseException.getCode(), return
   * the static string associated with that code. This is useful for
   * including the code in a log message, for example.
   *
   * @param code Error code for which to retrieve the string representation.
   * @return String or null if there is no code associated with the number.
   */
  private String getLicenseErrorString(short code) {
    String codeString = null;

    // Codes outside 0 to 4 give null.
    switch(code) {
      case 0:
        codeString = "LICENSE_NOT_FOUND";
        break;
      case 1:
        codeString = "LICENSE_PARSE_ERROR";
        break;
      case 2:
        codeString = "LICENSE_SIGNATURE_INVALID";
        break;
      case 3:
        codeString = "NULL_LICENSE_SOURCE";
        break;
      case 4:
        codeString = "LICENSE_ERROR_OTHER";
        break;
    }
    return codeString;
  }
}
