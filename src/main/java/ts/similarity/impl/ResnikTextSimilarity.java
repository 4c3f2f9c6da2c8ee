package ts.similarity.impl;

import java.util.Properties;

import ts.data.Annotable;
import ts.similarity.Similarity;
import ts.similarity.TextSimilarity;
import ts.similarity.wordnet.ResnikAccess;

/**
 * Class to represent Resnik's textSimilarity.
 */
public class ResnikTextSimilarity extends Similarity {

    private ResnikAccess resnikAccess;
    private TextSimilarity textSimilarity;

    public ResnikTextSimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        // Both accessors are shared instances built from the wns_config.file,
        // textSimilarity.corpus and textSimilarity.field properties. init must run before any
        // similarity call.
        resnikAccess = ResnikAccess.getInstance(getProperties().getProperty("wns_config.file"));
        textSimilarity = TextSimilarity.getInstance(getProperties().getProperty("textSimilarity.corpus"), getProperties().getProperty("textSimilarity.field"));
        return true;
    }

    /**
     * Compute similarity between two Tips, using textSimilarity.
     *
     * @param a1 First input to compute similarity.
     * @param a2 Second input to compute similarity.
     * @return Similarity.
     */
    @Override
    public double similarity(Annotable a1, Annotable a2) throws Exception {
        // Passes this object as the word measure, so TextSimilarity calls back into
        // similarity(String, String) for each word pair.
        return textSimilarity.textSimilarity(a1, a2, this, null, true);
    }

    /**
     * Compute similarity between two Tips, using textSimilarity.
     *
     * @param a1             First input to compute similarity.
     * @param a2             Second input to compute similarity.
     * @param annotationType Annotation type, if specified uses the annotation of this type as the a1 and a2, otherwise
     *                       uses the tokens.
     * @return Similarity.
     */
    @Override
    public double similarity(Annotable a1, Annotable a2, String annotationType) throws Exception {
        return textSimilarity.textSimilarity(a1, a2, this, annotationType, true);
    }

    /**
     * Compute similarity between two words.
     *
     * @param w1 First word.
     * @param w2 Second word.
     * @return Similarity.
     */
    @Override
    public double similarity(String w1, String w2) throws Exception {
        return resnikAccess.computeSimilarity(w1, w2);
    }
}
