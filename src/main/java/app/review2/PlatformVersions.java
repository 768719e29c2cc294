/*
 * Keeps one static version map that getVersions fills and hands out.
 */
package app.review2;

import com.google.android.play.core.review.internal.zzi;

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

  private static final zzi contentSource = new zzi("PlayCoreVersion");

  /**
   * Synchronized, yet it returns the shared map itself. Each call puts java → 20002 again,
   * overwriting any change a caller made to that key.
   */
  public static synchronized Map getVersions() {
    versions.put("java", 20002);
    return versions;
  }
}
