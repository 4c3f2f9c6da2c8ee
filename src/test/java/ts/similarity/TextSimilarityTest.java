/*
 * Checks TextSimilarity and GreedyLemmaAligning, which weight word matches by how rare words are
 * in the corpus named in the config, with Jaccard similarity as the per-word measure. They cover
 * matches on plain tokens and on lemmas, the part-of-speech option, and empty or fully unmatched
 * texts.
 */
package ts.similarity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Test;

import ts.Samples;
import ts.data.TSDocument;
import ts.similarity.impl.GreedyLemmaAligning;
import ts.similarity.impl.JaccardSimilarity;

public class TextSimilarityTest {

    /**
     * Takes the corpus and field from the config properties textSimilarity.corpus and
     * textSimilarity.field.
     */
    static TextSimilarity textSimilarity() throws Exception {
        Properties config = Samples.config();
        return TextSimilarity.getInstance(config.getProperty("textSimilarity.corpus"), config.getProperty("textSimilarity.field"));
    }

    @Test
    public void rareWordsWeighMoreThanFrequentOnes() throws Exception {
        // exact word matches: "the" matches, the rarer "dog" and "cat" do not
        double sim = textSimilarity().textSimilarity(Samples.annotate("the dog"), Samples.annotate("the cat"),
                new JaccardSimilarity(null), null, false);
        assertTrue(sim > 0 && sim < 0.5);
        // Case and punctuation are ignored, so "Hello, world!" and "hello world" match fully.
        assertEquals(1.0, textSimilarity().textSimilarity(Samples.annotate("Hello, world!"), Samples.annotate("hello world"),
                new JaccardSimilarity(null), null, false), 0);
        // a text without tokens shares no word
        assertEquals(0, textSimilarity().textSimilarity(Samples.annotate("the dog"), Samples.annotate(""),
                new JaccardSimilarity(null), null, false), 0);
    }

    @Test
    public void wordWithoutWordOfItsPosTagScoresZero() throws Exception {
        TSDocument dog = Samples.annotate("Dogs bark loudly.");
        TSDocument recently = Samples.annotate("Dogs bark.");
        // Lemmas are compared with the flag set; "loudly" has no word of its own tag in the other
        // text, which keeps the score below 1.
        double sim = textSimilarity().textSimilarity(dog, recently, new JaccardSimilarity(null), "LEM", true);
        assertTrue(sim > 0 && sim < 1);
    }

    @Test
    public void greedyAlignmentWeighsBestPairsByIdf() throws Exception {
        Properties config = Samples.config();
        GreedyLemmaAligning greedy = GreedyLemmaAligning.getInstance(config.getProperty("textSimilarity.corpus"),
                config.getProperty("textSimilarity.field"));
        JaccardSimilarity exact = new JaccardSimilarity(null);

        // Under "LEM", "dogs" and "runs" reduce to the same lemmas as "dog" and "runs", so every
        // word aligns.
        assertEquals(1.0, greedy.textSimilarity(Samples.annotate("The dogs run."), Samples.annotate("The dog runs."), exact, "LEM"), 1e-9);
        // the pair (the, the) and two unmatched pairs, weighted by the larger idf of each
        double sim = greedy.textSimilarity(Samples.annotate("the dog"), Samples.annotate("the cat"), exact, null);
        // With equal weights one matched pair out of three would give exactly 1/3; the low weight
        // of the frequent "the" pulls the score under that.
        assertTrue(sim > 0 && sim < 1.0 / 3);
        assertEquals(0, greedy.textSimilarity(Samples.annotate("dog"), Samples.annotate("cat"), exact, null), 0);
    }
}
