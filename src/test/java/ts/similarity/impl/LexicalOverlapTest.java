package ts.similarity.impl;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ts.Samples;
import ts.data.TSDocument;

public class LexicalOverlapTest {

    @Test
    public void jaccardIsIntersectionOverUnionOfTokensOrAnnotations() throws Exception {
        TSDocument barks = Samples.annotate("The dog barks.");
        TSDocument sleeps = Samples.annotate("The Dog sleeps.");
        JaccardSimilarity jaccard = new JaccardSimilarity(null);

        // {the, dog, barks, .} and {the, dog, sleeps, .}
        assertEquals(3.0 / 5, jaccard.similarity(barks, sleeps), 1e-9);
        // POS tags DT NN VBZ . on both sides
        assertEquals(1.0, jaccard.similarity(barks, sleeps, "POS"), 1e-9);
        assertEquals(0.0, jaccard.similarity(barks, sleeps, "ENT"), 1e-9);
    }

    @Test
    public void ngramIsCosineOfNgramBagsCappedAtTheShorterText() throws Exception {
        TSDocument barks = Samples.annotate("The dog barks.");
        TSDocument sleeps = Samples.annotate("The dog sleeps.");
        NgramSimilarity bigram = new NgramSimilarity(null);
        bigram.setN(2);
        // {the_dog, dog_barks, barks_.} and {the_dog, dog_sleeps, sleeps_.}
        assertEquals(1.0 / 3, bigram.similarity(barks, sleeps), 1e-9);

        NgramSimilarity fourgram = new NgramSimilarity(null);
        fourgram.setN(4);
        // n drops to the 3 tokens of "Dogs bark.", whose one trigram is one of the other's four
        assertEquals(0.5, fourgram.similarity(Samples.annotate("Dogs bark."),
                Samples.annotate("Dogs bark. Cats sleep.")), 1e-9);
    }
}
