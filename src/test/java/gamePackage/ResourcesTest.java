/*
 * Scans GameScreen's source for resource loads that take a literal argument, turns each into the
 * classpath path its loader reads, and asserts that every one opens.
 */
package gamePackage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class ResourcesTest {
    /** Each image and tune the code names as a literal ships under the path its loader reads. */
    @Test
    public void everyLiteralResourceShips() throws Exception {
        // The path is relative to the working directory, so the test has to run from the project
        // root.
        String code = new String(Files.readAllBytes(new File("src/main/java/gamePackage/GameScreen.java").toPath()),
            StandardCharsets.UTF_8);
        // Each row pairs a regex that captures the literal with a format for the path; for
        // example, playTrack(3) gives /s3.mid and loadImage("bg") gives /bg.png.
        String[][] loaders = {
            {"loadImage\\(\"([^\"]+)\"\\)", "/%s.png"},
            {"loadImageByPath\\(\"([^\"]+)\"\\)", "%s"},
            {"Image\\.createImage\\(\"([^\"]+)\"\\)", "%s"},
            {"playTrack\\((\\d+)\\)", "/s%s.mid"},
            {"playSong\\(\"([^\"]+)\"", "/%s.mid"},
        };
        int count = 0;
        for (int i = 0; i < loaders.length; i++) {
            Matcher m = Pattern.compile(loaders[i][0]).matcher(code);
            while (m.find()) {
                String path = String.format(loaders[i][1], m.group(1));
                assertNotNull(path, GameScreen.class.getResourceAsStream(path));
                count++;
            }
        }
        // Requiring more than 50 matches keeps the test from passing with nothing checked if the
        // patterns stop matching.
        assertTrue("literal loads found: " + count, count > 50);
    }
}
