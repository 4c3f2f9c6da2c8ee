/*
 * Checks that a TSDocument reports its sentences' tokens and annotations in document-wide
 * positions and sees annotations added to a sentence after the document was built.
 */
package ts.data;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import ts.nlp.NlpPipeline;

public class TSDocumentTest {

    @Test
    public void documentReportsSentencesInDocumentWidePositions() {
        TSDocument doc = NlpPipeline.getInstance().annotate("1", "The dog barks. A cat sleeps.");

        assertEquals(2, doc.getSentences().size());
        // Each sentence has four tokens counting its period.
        assertEquals(8, doc.getAllTokens().size());
        assertEquals("cat", doc.getToken(5).getValue());
        assertEquals(5, doc.getToken(5).getPosition());
        // offsets point into the whole text and are not shifted
        assertEquals(17, doc.getToken(5).getStartOffset());
        assertEquals("cat", doc.getAnnotationsByType("LEM", 5).get(0).getValue());
        // Tokens 4 to 7 each carry one POS annotation, so the window 4..7 finds four.
        assertEquals(4, doc.getAnnotationsPositionByType(4, 7, "POS").size());

        // the n-th POS belongs to the n-th token
        List<Annotation> pos = doc.getAnnotationsByType("POS");
        assertEquals(8, pos.size());
        assertEquals("NN", pos.get(5).getValue());
        assertEquals(5, pos.get(5).getStart());

        // dependencies of the second sentence are shifted by the four tokens before it
        List<AnnotationDependency> second = doc.getSentences().get(1).getAllAnnotationsDependency();
        List<AnnotationDependency> all = doc.getAllAnnotationsDependency();
        assertEquals(doc.getSentences().get(0).getAllAnnotationsDependency().size() + second.size(), all.size());
        AnnotationDependency last = all.get(all.size() - 1);
        // The shift is 4, the number of tokens in the first sentence.
        assertEquals(second.get(second.size() - 1).getStart() + 4, last.getStart());
        assertEquals(second.get(second.size() - 1).getEnd() + 4, last.getEnd());
    }

    @Test
    public void annotationAddedToSentenceLaterIsSeenByDocument() {
        TSDocument doc = NlpPipeline.getInstance().annotate("1", "The dog barks. A cat sleeps.");
        // The pipeline alone adds no SW annotations.
        assertEquals(0, doc.getAnnotationsPositionByType("SW").size());

        // Position 0 of the second sentence; the document notices the larger annotation count on
        // its next query and rebuilds its view.
        doc.getSentences().get(1).addAnnotationPosition(new AnnotationPosition("SW", "Y", 0, 0));

        List<AnnotationPosition> sw = doc.getAnnotationsPositionByType("SW");
        assertEquals(1, sw.size());
        // Shifted by the first sentence's four tokens.
        assertEquals(4, sw.get(0).getStart());
        assertEquals(1, doc.getAnnotationsByType("SW", 4).size());
        // Token 0 lies in the first sentence, which has no SW annotation.
        assertEquals(0, doc.getAnnotationsByType("SW", 0).size());
    }
}
