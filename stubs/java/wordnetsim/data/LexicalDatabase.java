/*
 * Stand-in for the wordnetsim library, which no package registry serves: the
 * lexical database the ws4j measures read.
 */
package wordnetsim.data;

import edu.cmu.lti.lexical_db.ILexicalDatabase;

public interface LexicalDatabase extends ILexicalDatabase {
}
