/*
 * Builds indexes with WackypediaBuilder and BNCBuilder and opens each through PMICorpus, checking
 * the normalized PMI scores that follow from document counts. The Wackypedia index is built from
 * the repository's corpus folder with lemmas. The BNC index is built from two files in nested
 * folders, and each file becomes one document.
 */
package ts.similarity.impl.corpus.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Test;

import ts.Samples;
import ts.similarity.impl.corpus.PMICorpus;

public class BuildersTest {

    /**
     * Copies the shared config and points pmicorpus at the new index; init must run before any
     * similarity call.
     */
    static PMICorpus open(File index) throws Exception {
        Properties props = new Properties();
        props.putAll(Samples.config());
        props.setProperty("pmicorpus", index.getPath());
        PMICorpus pmi = new PMICorpus(props);
        pmi.init();
        return pmi;
    }

    @Test
    public void wackypediaIndexHasOneDocumentPerTextAndOpensInPMICorpus() throws Exception {
        File index = new File(Files.createTempDirectory("wacky").toFile(), "index");
        // Reads the "corpus" folder in the working directory.
        WackypediaBuilder.main(new String[]{"corpus", index.getPath(), "-lemma", "-pos"});

        PMICorpus pmi = open(index);
        // Nine texts give a maximum PMI of log(9).
        assertEquals(Math.log(9), pmi.MAX_SIM, 1e-9);
        // lemmas are indexed: "barks" is found as "bark", next to "dog" in one text
        assertEquals(1.0, pmi.similarity("dog", "bark"), 1e-9);
        // Only lemmas are indexed, so the surface form "barks" is not found and scores 0.
        assertEquals(0, pmi.similarity("dog", "barks"), 0);
        // "man" is in 4 of the 9 texts, one of them with "dog": log(1 * 9 / (4 * 1)) / log(9)
        assertEquals(Math.log(9.0 / 4) / Math.log(9), pmi.similarity("man", "dog"), 1e-9);
    }

    @Test
    public void bncIndexHasOneDocumentPerFileAndOpensInPMICorpus() throws Exception {
        File dir = Files.createTempDirectory("bnc").toFile();
        File sub = new File(dir, "a");
        sub.mkdir();
        Files.write(new File(dir, "one.txt").toPath(), "The dog barks at the cat.".getBytes());
        Files.write(new File(sub, "two.txt").toPath(), "The car drives on the road.".getBytes());
        File index = new File(Files.createTempDirectory("bncindex").toFile(), "index");
        // The file in the subfolder is indexed too, so the index holds two documents.
        BNCBuilder.main(new String[]{dir.getPath(), index.getPath(), "-freq"});

        PMICorpus pmi = open(index);
        assertEquals(Math.log(2), pmi.MAX_SIM, 1e-9);
        // "dog" and "car" never share a document, so their score is 0.
        assertEquals(0, pmi.similarity("dog", "car"), 0);
        // "dog" and "cat" occur together in one.txt only, which gives a positive score.
        assertTrue(pmi.similarity("dog", "cat") > 0);
    }
}
