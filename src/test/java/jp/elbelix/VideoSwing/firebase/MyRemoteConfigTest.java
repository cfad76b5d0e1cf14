/*
 * Checks that MyRemoteConfig, built with the application context, returns a value from the
 * properties file named by the system property firebase.remoteconfig.file, and returns an empty
 * string for a key the file lacks.
 */
package jp.elbelix.VideoSwing.firebase;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyRemoteConfigTest {
    // The remote-config stand-in reads the file this system property names.
    private static final String CONFIG_FILE_PROPERTY = "firebase.remoteconfig.file";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void clearConfigFile() {
        // Clearing the property after each test keeps this file's path out of later tests.
        System.clearProperty(CONFIG_FILE_PROPERTY);
    }

    @Test
    public void valuesOfTheConfigFileReachTheCallerAndMissingKeysAnswerEmpty() throws Exception {
        // TemporaryFolder removes the file once the test ends.
        File file = folder.newFile("remote_config.properties");
        Files.write(file.toPath(), "info_dialog_message=Maintenance tonight\n".getBytes(StandardCharsets.UTF_8));
        System.setProperty(CONFIG_FILE_PROPERTY, file.getPath());

        // Building it fetches and activates, as at app start.
        MyRemoteConfig config = new MyRemoteConfig(RuntimeEnvironment.getApplication());

        // The value is returned exactly as written after the key in the file.
        assertEquals("Maintenance tonight", config.getString("info_dialog_message"));
        assertEquals("", config.getString("info_dialog_id"));
    }
}
