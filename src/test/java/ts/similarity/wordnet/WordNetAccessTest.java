/*
 * Checks that WordNetAccess, built from the properties file, returns five scores keyed by measure
 * class name, scores dog–cat above dog–car on each of them, and that printSimilarity writes one
 * name-tab-score line per measure.
 */
package ts.similarity.wordnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import ts.Samples;

public class WordNetAccessTest {

    @Test
    public void computesEveryMeasureOnWordNetWords() {
        WordNetAccess access = WordNetAccess.getInstance("config/wns.properties");

        Map<String, Double> cat = access.computeSimilarity("dog", "cat");
        Map<String, Double> car = access.computeSimilarity("dog", "car");

        assertEquals(5, cat.size());
        assertEquals(0.886, cat.get("wordnetsim.impl.Lin"), 0.01);
        assertEquals(0.186, car.get("wordnetsim.impl.Lin"), 0.01);
        // Each measure must rank cat nearer to dog than car, and the measure name is given as the
        // failure message so a failing measure is named.
        for (String measure : cat.keySet()) {
            assertTrue(measure, cat.get(measure) > car.get(measure));
        }
        // a word with itself gives its best sense with itself
        assertEquals(1.0, access.computeSimilarity("dog", "dog").get("wordnetsim.impl.Lin"), 1e-9);
    }

    @Test
    public void printsOneLinePerMeasure() throws Exception {
        WordNetAccess access = WordNetAccess.getInstance("config/wns.properties");
        // Samples.stdout is used here to get the text the lambda prints, so its lines can be
        // counted and matched.
        String printed = Samples.stdout(() -> access.printSimilarity("dog", "cat"));
        assertEquals(5, printed.split("\n").length);
        assertTrue(printed, printed.contains("wordnetsim.impl.Lin\t" + access.computeSimilarity("dog", "cat").get("wordnetsim.impl.Lin")));
    }
}
