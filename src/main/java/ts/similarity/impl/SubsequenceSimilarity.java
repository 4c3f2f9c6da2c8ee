package ts.similarity.impl;

import edu.stanford.nlp.util.StringUtils;

import java.util.Properties;

import ts.data.Annotable;
import ts.similarity.Similarity;

/**
 * Class to represent subsequence similarity ({@link StringUtils#longestCommonContiguousSubstring(String,String) }).
 */
public class SubsequenceSimilarity extends Similarity {

    public SubsequenceSimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        return true;
    }

    /**
     * Compute similarity between two Annotable objects.
     *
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
     *
     * @param a1             First input to compute similarity.
     * @param a2             Second input to compute similarity.
     * @param annotationType Annotation type, if specified just called similarity(a1, a2).
     * @return Similarity.
     */
    @Override
    public double similarity(Annotable a1, Annotable a2, String annotationType) throws Exception {
        return similarity(a1, a2);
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
        double minLen = w1.length();
        if (w1.length() > w2.length()) {
            minLen = w2.length();
        }
        double subLen = StringUtils.longestCommonContiguousSubstring(w1, w2);
        // The longest common contiguous substring is divided by the shorter length, so the value
        // lies in [0, 1]. "abcdef" and "xbcdy" share "bcd", giving 3 / 5 = 0.6. An empty string
        // gives NaN.
        return subLen / minLen;
    }
}
