/*
 * Runs TestSimilarity.main with a single "-n" argument and checks its printed output: two document
 * lines, then one line per measure ending in a finite number, 36 measure lines in all, the last
 * one for Resnik.
 */
package ts.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import ts.Samples;

public class TestSimilarityTest {

    @Test
    public void printsBothDocumentsAndANumberForEveryMeasure() throws Exception {
        Samples.config();
        // a single argument names no flag, so the default pipeline runs
        String[] lines = Samples.stdout(() -> TestSimilarity.main(new String[]{"-n"})).split("\n");

        assertTrue(lines[0].startsWith("TSDocument{id=1"));
        assertTrue(lines[1].startsWith("TSDocument{id=2"));
        int measures = 0;
        for (int i = 2; i < lines.length; i++) {
            // NaN and Infinity are matched on purpose, so a line ending in one of them fails the
            // finiteness check below as a bad score instead of failing here as an unreadable line.
            Matcher value = Pattern.compile("(NaN|-?Infinity|-?[0-9][0-9.]*(E-?[0-9]+)?)$").matcher(lines[i]);
            assertTrue(lines[i], value.find());
            double score = Double.parseDouble(value.group(1));
            assertFalse(lines[i], Double.isNaN(score) || Double.isInfinite(score));
            measures++;
        }
        // 8 lexical, 15 WordNet, 3 multi-feature, 2 n-gram, PMI, 6 distributional and Resnik
        assertEquals(36, measures);
        assertTrue(lines[lines.length - 1].startsWith("Resnik textual similarity"));
    }
}
