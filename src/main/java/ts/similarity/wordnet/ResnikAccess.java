/*
 * Scores a word pair with a Resnik relatedness calculator over a WordNet database and scales the
 * result by the words' self-relatedness. getInstance loads the configuration file and returns a
 * fresh instance; computeSimilarity then lower-cases both words before scoring.
 */
package ts.similarity.wordnet;

import java.io.File;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;
import wordnetsim.data.impl.WordNet;
import wordnetsim.impl.Resnik;
import wordnetsim.util.WordNetSimConfiguration;

public class ResnikAccess {

    private LexicalDatabase database = new WordNet();
    private RelatednessCalculator calculator = new Resnik(database);

    private ResnikAccess() {
    }

    public static synchronized ResnikAccess getInstance(File wnsConfigFile) {
        WordNetSimConfiguration.init(wnsConfigFile);
        return new ResnikAccess();
    }

    public static synchronized ResnikAccess getInstance(String wnsConfigFilename) {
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
        if (score == 0) {
            return 0.0;
        }
        // Worked example: self-relatedness values of 4.0 and 2.5 give a divisor of 4.0, so a pair
        // relatedness of 1.5 yields 0.375.
        return calculator.calcRelatednessOfWords(lower1, lower2) / score;
    }
}
