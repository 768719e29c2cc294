package app.review2;

import core.ContentSource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class PlatformVersions {

  private static final Set platforms =
      new HashSet<>(
          Arrays.asList("native", "unity"));

  private static final Map versions = new HashMap<>();

  private static final ContentSource contentSource = new ContentSource("PlayCoreVersion");

  /**
   * Returns the same shared map every time after putting "java" back into it. Changes made by
   * callers persist between calls.
   */
  public static synchronized Map getVersions() {
    versions.put("java", 20002);
    return versions;
  }
}
