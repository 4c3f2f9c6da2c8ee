/*
 * Runs the LIWC and SentiWordNet annotators over pipeline-annotated sample texts and compares the
 * position annotations they add, read back from the whole document.
 */
package ts.annotator;

import static org.junit.Assert.assertEquals;

import java.util.List;
import java.util.Properties;

import org.junit.Test;

import ts.Samples;
import ts.data.AnnotationPosition;
import ts.data.TSDocument;
import ts.data.TSSentence;

public class SentimentAnnotatorsTest {

    /**
     * Formats each annotation of the type as "start=value", separated by spaces; the starts are
     * document-wide because the document shifts each sentence's positions.
     */
    static String values(TSDocument doc, String type) {
        StringBuilder sb = new StringBuilder();
        List<AnnotationPosition> annotations = doc.getAnnotationsPositionByType(type);
        for (AnnotationPosition a : annotations) {
            sb.append(a.getStart()).append('=').append(a.getValue()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void liwcMarksExactPrefixAndLemmaEntries() throws Exception {
        LIWCAnnotator liwc = new LIWCAnnotator(Samples.config());
        assertEquals(true, liwc.init());
        // Tokens count across both sentences: It 0, rains 1, . 2, They 3, killed 4, him 5, and 6,
        // drank 7, milk 8.
        TSDocument doc = Samples.annotate("It rains. They killed him and drank milk.");
        for (TSSentence sentence : doc.getSentences()) {
            liwc.annotate(sentence);
        }
        // "They" exactly, "killed" by the prefix kill*, "him" by its lemma "he", "drank" by its
        // lemma "drink" (drink*), "milk" exactly
        assertEquals("3=pronoun 4=death 5=pronoun 7=ingest 8=ingest", values(doc, "LIWC"));
    }

    @Test
    public void sentiWordNetScoresFirstSensesByWordSenseOrSynset() throws Exception {
        // Tokens are The 0, dog 1, played 2, . 3, They 4, killed 5, him 6, . 7, so the expected
        // entries fall on dog, played and killed.
        TSDocument doc = Samples.annotate("The dog played. They killed him.");
        for (String synsetMode : new String[]{"false", "true"}) {
            Properties props = new Properties();
            props.putAll(Samples.config());
            // Set on a copy so the setting does not reach the shared config used by other tests.
            props.setProperty("sa.swnSynsetMode", synsetMode);
            SentiWordNetAnnotator swn = new SentiWordNetAnnotator(props);
            assertEquals(true, swn.init());
            // A fresh document for each mode keeps the first mode's annotations out of the
            // second's results.
            TSDocument copy = Samples.annotate(doc.getText());
            for (TSSentence sentence : copy.getSentences()) {
                swn.annotate(sentence);
            }
            // The mode is the assertion message, and both modes must give the same scores.
            assertEquals(synsetMode, "1=0.0 2=0.0 5=0.625", values(copy, "SWN_N"));
            assertEquals(synsetMode, "1=0.125 2=0.5 5=0.0", values(copy, "SWN_P"));
        }
    }
}
