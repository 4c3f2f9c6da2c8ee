/*
 * Stand-in for the wordnetsim library, which no package registry serves. Its
 * measures are handed on to ws4j (package edu.cmu.lti.ws4j).
 */
package wordnetsim;

import edu.cmu.lti.jawjaw.pobj.POS;
import edu.cmu.lti.lexical_db.data.Concept;

/**
 * A WordNet relatedness measure between two words
 */
public interface RelatednessCalculator {

    /**
     * Relatedness of the best pair of senses of the two words
     */
    double calcRelatednessOfWords(String word1, String word2);

    /**
     * Relatedness of a word with itself: the best relatedness of one of its
     * senses with itself. ws4j answers Double.MAX_VALUE for identical words,
     * while the callers divide by a word's self-relatedness.
     */
    static double selfRelatedness(edu.cmu.lti.ws4j.RelatednessCalculator calculator, String word) {
        double best = 0;
        for (POS[] pair : calculator.getPOSPairs()) {
            if (pair[0] == pair[1]) {
                for (Concept concept : calculator.getDB().getAllConcepts(word, pair[0].toString())) {
                    best = Math.max(best, calculator.calcRelatednessOfSynset(concept, concept).getScore());
                }
            }
        }
        return best;
    }
}
