/*
 * Stand-in for the wordnetsim library, which no package registry serves: the
 * Resnik measure of ws4j.
 */
package wordnetsim.impl;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;

public class Resnik extends edu.cmu.lti.ws4j.impl.Resnik implements RelatednessCalculator {

    public Resnik(LexicalDatabase database) {
        super(database);
    }

    @Override
    public double calcRelatednessOfWords(String word1, String word2) {
        return word1.equals(word2) ? RelatednessCalculator.selfRelatedness(this, word1) : super.calcRelatednessOfWords(word1, word2);
    }
}
