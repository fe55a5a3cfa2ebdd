/*
 * Writes the shipped APK settings src/main/apk/META-INF/calberio_config (payment core) and META-INF/config (login
 * centre), encrypted as their readers expect by the project's own Secret classes and keys. The plain settings are
 * below. Run after a build, from the project folder:
 *   java -cp target/classes:$HOME/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar scripts/EncryptApkConfig.java
 */
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class EncryptApkConfig {

    /**
     * Plain JSON that is encrypted into calberio_config; the quotes are escaped for Java, and the
     * decrypted text must remain valid JSON for the payment core to read it.
     */
    static final String CALBERIO_CONFIG = "{\"payServerDomain\":\"http://pay.vendor.example/\","
            + "\"userServerDomain\":\"http://user.vendor.example:86/\",\"dataServerDomain\":\"http://data.vendor.example/\","
            + "\"payChannel\":\"calberio\",\"brand\":\"calberio\","
            + "\"gameInfo\":{\"currency\":\"RMB\",\"isDebug\":true,\"isCycleGame\":false,\"tryPlayTime\":10}}";

    /**
     * Plain JSON that is encrypted into config for the login centre; installType here is 3, the
     * same value CalberioAdapterService falls back to.
     */
    static final String CONFIG = "{\"brand\":\"calberio\",\"wsUrl\":\"http://update.vendor.example/update/check\","
            + "\"installType\":3,\"isInvisibleDialog\":false,\"isShowQrcodeDialog\":false}";

    /**
     * Needs the project's compiled classes on the class path, because both Secret classes and
     * their keys come from there; createDirectories does nothing when the folder already exists.
     */
    public static void main(String[] args) throws Exception {
        Path dir = Path.of("src/main/apk/META-INF");
        Files.createDirectories(dir);
        // Each file is encrypted with the Secret class and key of the package that reads it;
        // writeString replaces an existing file, so a rerun regenerates both files.
        Files.writeString(dir.resolve("calberio_config"), com.calberio.pay.util.Secret.DESEncrypt(CALBERIO_CONFIG,
                com.calberio.pay.util.Secret.createKey()), StandardCharsets.UTF_8);
        Files.writeString(dir.resolve("config"), com.calberio.lusersdk.apkconfig.Secret.DESEncrypt(CONFIG,
                com.calberio.lusersdk.apkconfig.Secret.createKey()), StandardCharsets.UTF_8);
    }
}
