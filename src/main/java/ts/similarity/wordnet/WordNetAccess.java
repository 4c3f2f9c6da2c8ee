/*
 * Runs five WordNet relatedness calculators, all sharing one database, over the same word pair.
 * getInstance loads the configuration file and builds a new instance, after which printSimilarity
 * writes each score to the console and computeSimilarity collects the scores in a map. Words reach
 * the calculators exactly as given, without lower-casing or normalisation.
 */
package ts.similarity.wordnet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;
import wordnetsim.data.impl.WordNet;
import wordnetsim.impl.LeacockChodorow;
import wordnetsim.impl.Lesk;
import wordnetsim.impl.Lin;
import wordnetsim.impl.Resnik;
import wordnetsim.impl.WuPalmer;
import wordnetsim.util.WordNetSimConfiguration;

public class WordNetAccess {

    private final LexicalDatabase database = new WordNet();
    /**
     * Array order is the order in which printSimilarity prints its lines.
     */
    private final RelatednessCalculator[] calculators = new RelatednessCalculator[]{
        new LeacockChodorow(database),
        new Lesk(database),
        new WuPalmer(database),
        new Resnik(database),
        new Lin(database)};

    private WordNetAccess() {
    }

    public static synchronized WordNetAccess getInstance(File wnsConfigFile) {
        WordNetSimConfiguration.init(wnsConfigFile);
        return new WordNetAccess();
    }

    public static synchronized WordNetAccess getInstance(String wnsConfigFilename) {
        return getInstance(new File(wnsConfigFilename));
    }

    public void printSimilarity(String word1, String word2) {
        for (RelatednessCalculator calculator : this.calculators) {
            double score = calculator.calcRelatednessOfWords(word1, word2);
            // A raw score of Double.MAX_VALUE is reported on standard error as equal words instead
            // of being printed as a number.
            if (score == Double.MAX_VALUE) {
                System.err.println(calculator.getClass().getName() + "\tWords are equal");
            } else {
                System.out.println(calculator.getClass().getName() + "\t" + score);
            }
        }
    }

    public Map<String, Double> computeSimilarity(String word1, String word2) {
        return computeSimilarity(word1, word2, true);
    }

    public Map<String, Double> computeSimilarity(String word1, String word2, boolean mfs) {
        Map<String, Double> simMap = new HashMap<>();
        for (RelatednessCalculator calculator : this.calculators) {
            // Keys are fully qualified class names, so the map ends with five entries, one per
            // calculator.
            simMap.put(calculator.getClass().getName(), calculator.calcRelatednessOfWords(word1, word2));
        }
        return simMap;
    }
}
