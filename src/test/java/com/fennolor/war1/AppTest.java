/*
 * Packages the app into an APK with aapt once before any test runs, then checks that the packaged
 * manifest matches BuildConfig and that every field of R appears in the symbol file aapt wrote.
 * Both tests read files under target that only this packaging step creates.
 */
package com.fennolor.war1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.BeforeClass;
import org.junit.Test;

public class AppTest {
  @BeforeClass
  public static void packageApp() throws Exception {
    // A nonzero aapt exit fails the whole class. The --output-text-symbols option writes
    // target/R.txt for the resource test.
    assertEquals(0, new ProcessBuilder("aapt", "package", "-f", "-M", "src/main/AndroidManifest.xml",
        "-S", "src/main/res", "-I", "/usr/share/android-framework-res/framework-res.apk",
        "-F", "target/war1.apk", "-J", "target", "--output-text-symbols", "target")
        .inheritIO().start().waitFor());
  }

  @Test
  public void manifestDeclaresBuildConfig() throws Exception {
    String out = new String(new ProcessBuilder("aapt", "dump", "badging", "target/war1.apk")
        .start().getInputStream().readAllBytes());
    assertTrue(out, out.startsWith("package: name='" + BuildConfig.APPLICATION_ID + "' versionCode='"
        + BuildConfig.VERSION_CODE + "' versionName='" + BuildConfig.VERSION_NAME + "'"));
  }

  @Test
  public void appHoldsEveryResourceOfR() throws Exception {
    // The leading newline lets the first line of R.txt match the newline-prefixed pattern.
    String symbols = "\n" + Files.readString(Path.of("target/R.txt"));
    for (Class<?> type : R.class.getDeclaredClasses()) {
      for (Field field : type.getDeclaredFields()) {
        // The trailing space stops a prefix match, so a field named icon cannot match a line for
        // icon_large.
        String line = "\nint " + type.getSimpleName() + " " + field.getName() + " ";
        assertTrue(line, symbols.contains(line));
      }
    }
  }
}
