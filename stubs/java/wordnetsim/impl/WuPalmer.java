/*
 * Stand-in for the wordnetsim library, which no package registry serves: the
 * WuPalmer measure of ws4j.
 */
package wordnetsim.impl;

import wordnetsim.RelatednessCalculator;
import wordnetsim.data.LexicalDatabase;

public class WuPalmer extends edu.cmu.lti.ws4j.impl.WuPalmer implements RelatednessCalculator {

    public WuPalmer(LexicalDatabase database) {
        super(database);
    }
}
