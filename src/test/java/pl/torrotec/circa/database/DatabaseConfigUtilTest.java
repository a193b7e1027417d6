/*
 * Regenerates the OrmLite table config for DatabaseConfigUtil.MODELS in memory and compares it
 * with the shipped raw resource, so a model change without regenerating that file fails.
 */
package pl.torrotec.circa.database;

import static org.junit.Assert.assertEquals;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

public class DatabaseConfigUtilTest {

    static String withoutDate(String config) {
        // Blanks the generated-on timestamp line, which differs on every run.
        return config.replaceAll("# generated on .*", "");
    }

    @Test
    public void shippedConfigIsWhatTheUtilWritesForTheModels() throws Exception {
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        OrmLiteConfigUtil.writeConfigFile(written, DatabaseConfigUtil.MODELS);
        String shipped = new String(Files.readAllBytes(Paths.get("src/main/res/raw/ormlite_config.txt")));
        assertEquals(withoutDate(written.toString()), withoutDate(shipped));
    }
}
