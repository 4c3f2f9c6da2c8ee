/*
 * Checks how each per-measure Access singleton rescales the raw score that WordNetAccess gives for
 * "dog" and "cat", using the score of each word with itself, and that equal words score 1 and
 * unknown words 0.
 */
package ts.similarity.wordnet;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;

public class AccessNormalisationTest {

    static final String CONFIG = "config/wns.properties";

    @Test
    public void pairScoreIsDividedByTheLargerSelfRelatedness() {
        WordNetAccess all = WordNetAccess.getInstance(CONFIG);
        Map<String, Double> pair = all.computeSimilarity("dog", "cat");
        Map<String, Double> dog = all.computeSimilarity("dog", "dog");
        Map<String, Double> cat = all.computeSimilarity("cat", "cat");

        String lesk = "wordnetsim.impl.Lesk";
        // Lesk and LeacockChodorow divide by the larger self-score, so a pair score of 3 with
        // self-scores 6 and 10 gives 3 / 10 = 0.3.
        assertEquals(pair.get(lesk) / Math.max(dog.get(lesk), cat.get(lesk)),
                LeskAccess.getInstance(CONFIG).computeSimilarity("dog", "cat"), 1e-9);
        String lch = "wordnetsim.impl.LeacockChodorow";
        assertEquals(pair.get(lch) / Math.max(dog.get(lch), cat.get(lch)),
                LeacockChodorowAccess.getInstance(CONFIG).computeSimilarity("dog", "cat"), 1e-9);
        // Lin is expected unchanged, while Resnik is divided by the first word's self-score only.
        assertEquals(pair.get("wordnetsim.impl.Lin"), LinAccess.getInstance(CONFIG).computeSimilarity("dog", "cat"), 1e-9);
        assertEquals(pair.get("wordnetsim.impl.Resnik") / dog.get("wordnetsim.impl.Resnik"),
                ResnikAccess.getInstance(CONFIG).computeSimilarity("dog", "cat"), 1e-9);
    }

    @Test
    public void equalWordsScoreOneAndUnknownWordsZero() {
        // The words differ only in case, so the score of 1.0 shows that case is ignored when
        // checking for equal words.
        assertEquals(1.0, WuPalmerAccess.getInstance(CONFIG).computeSimilarity("Dog", "dog"), 0);
        assertEquals(0.0, LinAccess.getInstance(CONFIG).computeSimilarity("qzxv", "wqzy"), 0);
    }
}
