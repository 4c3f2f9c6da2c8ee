package ts.similarity.impl;

import edu.stanford.nlp.util.StringUtils;

import java.util.Properties;

import ts.data.Annotable;
import ts.similarity.Similarity;

/**
 * Class to represent Levenshtein Similarity ({@link StringUtils#editDistance(String, String)}).
 */
public class LevenshteinSimilarity extends Similarity {

    public LevenshteinSimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        return true;
    }

    /**
     * Compute similarity between two Annotable objects.
     * @param a1 First input to compute similarity.
     * @param a2 Second input to compute similarity.
     * @return Similarity.
     */
    @Override
    public double similarity(Annotable a1, Annotable a2) throws Exception {
        // Compares the full texts, not tokens or annotations.
        return similarity(a1.getText(), a2.getText());
    }

       /**
     * Compute similarity between two Tips, in this case just calls the method similarity(a1, a2).
     * @param a1 First input to compute similarity.
     * @param a2 Second input to compute similarity.
     * @param annotationType Annotation type, if specified just called similarity(a1, a2).
     * @return Similarity.
     */
    @Override
    public double similarity(Annotable a1, Annotable a2, String annotationType) throws Exception {
        return similarity(a1, a2);
    }

    /**
     * Compute similarity between two words.
     * @param w1 First word.
     * @param w2 Second word.
     * @return Similarity.
     */
    @Override
    public double similarity(String w1, String w2) throws Exception {
        double maxLen = w1.length();
        if (w1.length() < w2.length()) {
            maxLen = w2.length();
        }
        // Edit distance is scaled by the longer length. "kitten" and "sitting" differ by 3 edits
        // over 7 characters, which gives 1 - 3/7 ≈ 0.57. Two empty strings give NaN.
        return 1 - (StringUtils.editDistance(w1, w2) / (maxLen));
    }
}
