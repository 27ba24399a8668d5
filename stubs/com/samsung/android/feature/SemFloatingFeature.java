// Stand-in for the phone maker's framework: SemFloatingFeature, the device's feature table. It answers
// from floating_feature.properties, a resource beside this class; a key the table lacks gives "".
package com.samsung.android.feature;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SemFloatingFeature {
  private static SemFloatingFeature sInstance;
  private final Properties mFeatures = new Properties();

  private SemFloatingFeature() {
    try (InputStream in = SemFloatingFeature.class.getResourceAsStream("floating_feature.properties")) {
      if (in != null) {
        mFeatures.load(in);
      }
    } catch (IOException e) {
      // no table: every key answers ""
    }
  }

  public static synchronized SemFloatingFeature getInstance() {
    if (sInstance == null) {
      sInstance = new SemFloatingFeature();
    }
    return sInstance;
  }

  public String getString(String aKey) {
    return mFeatures.getProperty(aKey, "");
  }
}
