/*
 * Stand-in for the wordnetsim library, which no package registry serves. Its
 * measures are handed on to ws4j (package edu.cmu.lti.ws4j).
 */
package wordnetsim;

/**
 * A WordNet relatedness measure between two words
 */
public interface RelatednessCalculator {

    /**
     * Relatedness of the best pair of senses of the two words; Double.MAX_VALUE
     * when the words are identical.
     */
    double calcRelatednessOfWords(String word1, String word2);
}
