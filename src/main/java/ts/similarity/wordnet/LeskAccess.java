/*
 * Gives a normalised Lesk relatedness between two words, using a calculator built on a WordNet
 * database. getInstance loads the configuration file before each new instance is created, and
 * computeSimilarity does the scoring.
 */
package ts.similarity.wordnet;

import java.io.File;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;
import wordnetsim.data.impl.WordNet;
import wordnetsim.impl.Lesk;
import wordnetsim.util.WordNetSimConfiguration;

public class LeskAccess {

    private LexicalDatabase database = new WordNet();
    private RelatednessCalculator calculator = new Lesk(database);

    private LeskAccess() {
    }

    public static synchronized LeskAccess getInstance(File wnsConfigFile) {
        WordNetSimConfiguration.init(wnsConfigFile);
        return new LeskAccess();
    }

    public static synchronized LeskAccess getInstance(String wnsConfigFilename) {
        return getInstance(new File(wnsConfigFilename));
    }

    public double computeSimilarity(String word1, String word2) {
        String lower1 = word1.toLowerCase();
        String lower2 = word2.toLowerCase();
        // Words are compared after lower-casing with the default locale, so 'Bank' and 'bank'
        // score 1.0 without consulting the calculator; a null word throws NullPointerException at
        // toLowerCase.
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
