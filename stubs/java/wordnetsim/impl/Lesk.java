/*
 * Stand-in for the wordnetsim library, which no package registry serves: the
 * Lesk measure of ws4j.
 */
package wordnetsim.impl;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;

public class Lesk extends edu.cmu.lti.ws4j.impl.Lesk implements RelatednessCalculator {

    public Lesk(LexicalDatabase database) {
        super(database);
    }
}
