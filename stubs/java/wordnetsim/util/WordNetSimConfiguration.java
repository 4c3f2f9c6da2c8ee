/*
 * Stand-in for the wordnetsim library, which no package registry serves: its
 * settings file is a properties file whose key wordnet.dir names the folder of
 * the WordNet 3.0 dictionary files.
 */
package wordnetsim.util;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.Properties;

public class WordNetSimConfiguration {

    private static String wordNetDirectory;

    public static void init(File configFile) {
        Properties properties = new Properties();
        try (Reader reader = new FileReader(configFile)) {
            properties.load(reader);
        } catch (IOException ex) {
            throw new IllegalStateException("Cannot read " + configFile, ex);
        }
        wordNetDirectory = properties.getProperty("wordnet.dir");
    }

    public static String getWordNetDirectory() {
        return wordNetDirectory;
    }
}
