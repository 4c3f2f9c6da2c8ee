/*
 * Checks getPhrase on inclusive token ranges of a document and of one sentence.
 */
package ts.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ts.nlp.NlpPipeline;

public class DataUtilsTest {

    @Test
    public void phraseJoinsDocumentTokensAcrossSentences() {
        TSDocument doc = NlpPipeline.getInstance().annotate("1", "The dog barks. A cat sleeps.");
        // Tokens are The 0, dog 1, barks 2, . 3, A 4, cat 5, sleeps 6, . 7.
        assertEquals("A cat sleeps", DataUtils.getPhrase(doc, 4, 6));
        assertEquals("cat", DataUtils.getPhrase(doc.getSentences().get(1), 1, 1));
        // A start past the end gives an empty phrase, while a range outside the eight tokens gives
        // null.
        assertEquals("", DataUtils.getPhrase(doc, 3, 2));
        assertNull(DataUtils.getPhrase(doc, 5, 8));
        assertNull(DataUtils.getPhrase(doc, -1, 2));
    }
}
