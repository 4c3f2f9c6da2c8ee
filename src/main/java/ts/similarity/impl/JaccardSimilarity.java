package ts.similarity.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import ts.data.Annotable;
import ts.data.Annotation;
import ts.data.TSToken;
import ts.similarity.Similarity;

/**
 * Class to represent Jaccard similarity.
 */
public class JaccardSimilarity extends Similarity {

    public JaccardSimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        return true;
    }

    /**
     * Compute similarity between two word list.
     *
     * @param a1 First input.
     * @param a2 Second input.
     * @return Similarity.
     */
    @Override
    public double similarity(Annotable a1, Annotable a2) throws Exception {
        return similarity(a1, a2, null);
    }

    /**
     * Compute similarity between two word list, in this case, a list of Annotations or Tokens.
     *
     * @param a1             First input.
     * @param a2             Second input.
     * @param annotationType Annotation type, if specified uses the annotation of this type as the a1 and a2, otherwise
     *                       uses the tokens.
     * @return Similarity.
     */
    @Override
    public double similarity(Annotable a1, Annotable a2, String annotationType) throws Exception {
        // Sets drop repeated values, so each lowercased word counts once per input.
        Set<String> str1 = new HashSet<String>();
        Set<String> str2 = new HashSet<String>();

        if (annotationType != null) {
            List<Annotation> annotations = a1.getAnnotationsByType(annotationType);
            for (int i = 0; i < annotations.size(); i++) {
                str1.add(annotations.get(i).getValue().toLowerCase());
            }
            annotations = a2.getAnnotationsByType(annotationType);
            for (int i = 0; i < annotations.size(); i++) {
                str2.add(annotations.get(i).getValue().toLowerCase());
            }
        } else {
            List<TSToken> tokens = a1.getAllTokens();
            for (int i = 0; i < tokens.size(); i++) {
                str1.add(tokens.get(i).getValue().toLowerCase());
            }
            tokens = a2.getAllTokens();
            for (int i = 0; i < tokens.size(); i++) {
                str2.add(tokens.get(i).getValue().toLowerCase());
            }
        }

        double div = str1.size() + str2.size();
        // Two empty inputs give 0 instead of a division by zero.
        if (div == 0) {
            return 0;
        }
        double num = 0;
        for (String s : str1) {
            if (str2.contains(s)) {
                num++;
            }
        }
        // div minus the shared count is the size of the union, so this is intersection over union.
        // For example, {a, b, c} and {b, c, d} give 2 / (6 - 2) = 0.5.
        return num / (div - num);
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
        // Only an exact, case-sensitive match gives 1; anything else gives 0.
        if (w1.equals(w2)) {
            return 1;
        } else {
            return 0;
        }
    }
}
