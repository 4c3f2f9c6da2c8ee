/*
 * Computes a normalised Wu-Palmer relatedness for two words from a calculator built on a WordNet
 * database. getInstance loads the configuration file before creating each instance, and
 * computeSimilarity compares the lower-cased forms.
 */
package ts.similarity.wordnet;

import java.io.File;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;
import wordnetsim.data.impl.WordNet;
import wordnetsim.impl.WuPalmer;
import wordnetsim.util.WordNetSimConfiguration;

public class WuPalmerAccess {

    private LexicalDatabase database = new WordNet();
    private RelatednessCalculator calculator = new WuPalmer(database);

    private WuPalmerAccess() {
    }

    public static synchronized WuPalmerAccess getInstance(File wnsConfigFile) {
        WordNetSimConfiguration.init(wnsConfigFile);
        return new WuPalmerAccess();
    }

    public static synchronized WuPalmerAccess getInstance(String wnsConfigFilename) {
        return getInstance(new File(wnsConfigFilename));
    }

    /**
     * Makes up to three calculator calls: the two self-relatedness values and, when the larger one
     * is not 0, the pair relatedness divided by it; identical lower-cased words return 1.0 with no
     * calls at all.
     */
    public double computeSimilarity(String word1, String word2) {
        String lower1 = word1.toLowerCase();
        String lower2 = word2.toLowerCase();
        if (lower1.equals(lower2)) {
            return 1.0;
        }
        // normalise by the larger self-relatedness of the two words
        double score = Math.max(calculator.calcRelatednessOfWords(lower1, lower1), calculator.calcRelatednessOfWords(lower2, lower2));
        if (score == 0) {
            return 0.0;
        }
        return calculator.calcRelatednessOfWords(lower1, lower2) / score;
    }
}
