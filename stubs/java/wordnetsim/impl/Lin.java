/*
 * Stand-in for the wordnetsim library, which no package registry serves: the
 * Lin measure of ws4j.
 */
package wordnetsim.impl;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;

public class Lin extends edu.cmu.lti.ws4j.impl.Lin implements RelatednessCalculator {

    public Lin(LexicalDatabase database) {
        super(database);
    }
}
