/*
 * Turns Lin relatedness scores from a WordNet-backed calculator into a ratio for a word pair. A
 * caller gets an instance through getInstance, which loads the configuration file, and can then
 * call computeSimilarity any number of times.
 */
package ts.similarity.wordnet;

import java.io.File;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;
import wordnetsim.data.impl.WordNet;
import wordnetsim.impl.Lin;
import wordnetsim.util.WordNetSimConfiguration;

public class LinAccess {

    private LexicalDatabase database = new WordNet();
    private RelatednessCalculator calculator = new Lin(database);

    private LinAccess() {
    }

    public static synchronized LinAccess getInstance(File wnsConfigFile) {
        WordNetSimConfiguration.init(wnsConfigFile);
        return new LinAccess();
    }

    public static synchronized LinAccess getInstance(String wnsConfigFilename) {
        return getInstance(new File(wnsConfigFilename));
    }

    public double computeSimilarity(String word1, String word2) {
        String lower1 = word1.toLowerCase();
        String lower2 = word2.toLowerCase();
        if (lower1.equals(lower2)) {
            return 1.0;
        }
        // normalise by the larger self-relatedness of the two words
        double score = Math.max(calculator.calcRelatednessOfWords(lower1, lower1), calculator.calcRelatednessOfWords(lower2, lower2));
        // When the larger self-relatedness is exactly 0, the pair scores 0.0 rather than the NaN
        // or infinity that dividing by zero would give.
        if (score == 0) {
            return 0.0;
        }
        return calculator.calcRelatednessOfWords(lower1, lower2) / score;
    }
}
