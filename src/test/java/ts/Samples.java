/*
 * Test helper shared by every test: config loads the settings once, builds the index they name
 * when it is absent and initializes the sense and stop-word annotators; annotate runs the NLP
 * pipeline and then those two annotators on each sentence; stdout captures what a program prints.
 * The static fields are shared by all tests in the JVM, and the methods are synchronized or call
 * config first so the annotators exist before annotate uses them.
 */
package ts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

import ts.annotator.StopWordAnnotator;
import ts.annotator.WNFirstSenseAnnotator;
import ts.data.TSDocument;
import ts.data.TSSentence;
import ts.nlp.NlpPipeline;
import ts.similarity.impl.corpus.builder.WackypediaBuilder;

/**
 * The repository's settings and sample index, and documents annotated as the programs annotate them.
 */
public class Samples {

    private static Properties config;
    private static WNFirstSenseAnnotator senses;
    private static StopWordAnnotator stopWords;

    /**
     * config/config.properties, after building the index it names from corpus/ as the README's first step does.
     */
    public static synchronized Properties config() throws IOException {
        // Loaded once per JVM; later calls return the same Properties object, so a test that needs
        // other settings should copy it rather than change it.
        if (config == null) {
            config = new Properties();
            config.load(new FileReader("config/config.properties"));
            // The index is built only when its path is missing, so later runs reuse it.
            if (!new File(config.getProperty("pmicorpus")).exists()) {
                WackypediaBuilder.performIndexing("corpus", config.getProperty("pmicorpus"),
                        WackypediaBuilder.TYPE_KEYWORD, WackypediaBuilder.VECTOR_FREQ);
            }
            senses = new WNFirstSenseAnnotator(config);
            senses.init();
            stopWords = new StopWordAnnotator(config);
            stopWords.init();
        }
        return config;
    }

    public static TSDocument annotate(String text) throws IOException {
        config();
        // A null dictionary instance means JWNL was shut down, so the sense annotator is
        // initialized again before it is used.
        if (net.didion.jwnl.dictionary.Dictionary.getInstance() == null) {
            // the programs shut JWNL down when they end
            senses.init();
        }
        // Every sample document gets the id "1".
        TSDocument doc = NlpPipeline.getInstance().annotate("1", text);
        for (TSSentence sentence : doc.getSentences()) {
            senses.annotate(sentence);
            stopWords.annotate(sentence);
        }
        return doc;
    }

    public interface Main {
        void run() throws Exception;
    }

    /**
     * What a program prints to standard output.
     */
    public static String stdout(Main main) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush makes everything the program prints reach the buffer before it is read.
        System.setOut(new PrintStream(out, true));
        try {
            main.run();
        } finally {
            // Restored in finally so a failing program does not leave standard output redirected
            // for later tests.
            System.setOut(stdout);
        }
        return out.toString();
    }
}
