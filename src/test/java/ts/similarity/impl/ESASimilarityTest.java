/*
 * Writes a three-text corpus in the Wackypedia layout, indexes it with WackypediaBuilder, opens
 * ESASimilarity on that index, and checks the word similarities that follow from which texts share
 * which words. Each text acts as one concept.
 */
package ts.similarity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import ts.similarity.impl.corpus.builder.WackypediaBuilder;

public class ESASimilarityTest {

    /**
     * One text with a single sentence, each word on its own line written twice, separated by a
     * tab.
     */
    static String text(String id, String... words) {
        StringBuilder sb = new StringBuilder("<text id=\"" + id + "\">\n<s>\n");
        for (String w : words) {
            sb.append(w).append("\t").append(w).append("\n");
        }
        return sb.append("</s>\n</text>\n").toString();
    }

    /**
     * ESA over three concepts; "the" occurs in every one of them.
     */
    static ESASimilarity esa() throws Exception {
        File corpus = Files.createTempDirectory("corpus").toFile();
        File index = new File(Files.createTempDirectory("index").toFile(), "esa");
        Files.write(new File(corpus, "part.xml").toPath(), ("<corpus>\n"
                + text("Pet", "the", "dog", "cat", "pet", "dog")
                + text("Car", "the", "car", "engine", "road")
                + text("Walk", "the", "dog", "leash", "walk", "road")
                + "</corpus>\n").getBytes());
        // The index is built from the temporary corpus folder into a new folder, using the
        // builder's keyword type and no-vector option.
        WackypediaBuilder.performIndexing(corpus.getPath(), index.getPath(),
                WackypediaBuilder.TYPE_KEYWORD, WackypediaBuilder.VECTOR_NO);

        Properties props = new Properties();
        props.setProperty("esa.index", index.getPath());
        ESASimilarity esa = new ESASimilarity(props);
        // init must run after construction and before any similarity call.
        esa.init();
        return esa;
    }

    @Test
    public void conceptVectorsOfWackypediaIndex() throws Exception {
        ESASimilarity esa = esa();
        assertEquals(1.0, esa.similarity("dog", "dog"), 1e-9);
        // "cat" occurs only in Pet and "engine" only in Car, so the two share no concept.
        assertEquals(0.0, esa.similarity("cat", "engine"), 1e-9);
        double dogCat = esa.similarity("dog", "cat");
        assertTrue(dogCat > 0 && dogCat < 1);
        // "dog" occurs in Pet and Walk, and "leash" only in Walk, while "road" also occurs in Car,
        // where "dog" is absent.
        assertTrue(esa.similarity("dog", "leash") > esa.similarity("dog", "road"));
    }

    @Test
    public void wordsInEveryConceptScoreZero() throws Exception {
        // The score is 0 even though the second text also contains "the".
        assertEquals(0.0, esa().similarity("the", "the unindexed"), 0);
    }
}
