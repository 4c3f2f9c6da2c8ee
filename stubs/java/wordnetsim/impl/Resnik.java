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
}
