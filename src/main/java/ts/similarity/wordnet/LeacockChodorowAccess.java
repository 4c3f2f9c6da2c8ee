/*
 * Wraps a Leacock-Chodorow relatedness calculator over a WordNet database and turns its raw scores
 * into a ratio between two words. A caller first gets an instance through getInstance, which loads
 * the configuration file, and then calls computeSimilarity.
 */
package ts.similarity.wordnet;

import java.io.File;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;
import wordnetsim.data.impl.WordNet;
import wordnetsim.impl.LeacockChodorow;
import wordnetsim.util.WordNetSimConfiguration;

public class LeacockChodorowAccess {

    private LexicalDatabase database = new WordNet();
    private RelatednessCalculator calculator = new LeacockChodorow(database);

    private LeacockChodorowAccess() {
    }

    /**
     * Each call loads the configuration and then builds a new instance, so the database and
     * calculator fields are created only after init has run.
     */
    public static synchronized LeacockChodorowAccess getInstance(File wnsConfigFile) {
        WordNetSimConfiguration.init(wnsConfigFile);
        return new LeacockChodorowAccess();
    }

    public static synchronized LeacockChodorowAccess getInstance(String wnsConfigFilename) {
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
        return calculator.calcRelatednessOfWords(lower1, lower2) / score;
    }
}
