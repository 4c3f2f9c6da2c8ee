/*
 * Stand-in for the wordnetsim library, which no package registry serves: the
 * LeacockChodorow measure of ws4j.
 */
package wordnetsim.impl;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;

public class LeacockChodorow extends edu.cmu.lti.ws4j.impl.LeacockChodorow implements RelatednessCalculator {

    public LeacockChodorow(LexicalDatabase database) {
        super(database);
    }
}
