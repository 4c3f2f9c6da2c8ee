/*
 * Scores how alike two annotated texts are by adding word vectors together. Each token value, or
 * each value of a chosen annotation type, is lowercased and looked up in the vector store. The
 * vectors that are found are summed element by element into one vector per text. The two sums go
 * through getNormalizedVector and scalarProduct. Texts that are equal after punctuation folding
 * score 1 first. The vector store set through setVectorStore must be present before any lookup.
 */
package ts.similarity.impl;

import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.TSGlobal;
import ts.data.Annotable;
import ts.data.Annotation;
import ts.data.TSToken;
import ts.similarity.Distributional;
import ts.similarity.Similarity;
import ts.similarity.impl.distributional.ObjectVector;
import ts.similarity.impl.distributional.VectorStore;
import ts.similarity.impl.distributional.VectorUtils;

public class DSMcompositionalitySUM extends Similarity implements Distributional {

    private VectorStore vectorStore;
    private String name;

    public DSMcompositionalitySUM(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        return true;
    }

    /**
     * Lowercases the key before the lookup; callers skip a null result as an unknown word.
     */
    private float[] getLowercaseVector(String token) {
        return vectorStore.getVector(token.toLowerCase());
    }

    @Override
    public double similarity(Annotable element1, Annotable element2) throws Exception {

        // Runs of non-alphanumeric characters become one space, the ends are trimmed, and the
        // texts are compared ignoring case. "a, b" and "A B" therefore score 1 before any vector
        // is read.
        if (element1.getText().replaceAll("[^A-Za-z0-9]+", " ").trim().equalsIgnoreCase(element2.getText().replaceAll("[^A-Za-z0-9]+", " ").trim())) {
            return 1;
        }

        // Sums start as zero vectors, so an unknown token adds nothing and no null check is
        // needed. Example: [0.5, 2] plus [4, 0.25] gives [4.5, 2.25].
        float[] v1 = new float[ObjectVector.vecLength];
        float[] v2 = new float[ObjectVector.vecLength];
        List<TSToken> tokens;
        float[] v;

        tokens = element1.getAllTokens();
        for (int i = 0; i < tokens.size(); i++) {
            v = getLowercaseVector(tokens.get(i).getValue());
            if (v != null) {
                for (int j = 0; j < v.length; j++) {
                    v1[j] = v1[j] + v[j];
                }
            }
        }

        tokens = element2.getAllTokens();
        for (int i = 0; i < tokens.size(); i++) {
            v = getLowercaseVector(tokens.get(i).getValue());
            if (v != null) {
                for (int j = 0; j < v.length; j++) {
                    v2[j] = v2[j] + v[j];
                }
            }
        }

        // A text with no known token keeps a zero sum, as does one whose vectors cancel out;
        // either case scores 0.
        if (!VectorUtils.isZeroVector(v1) && !VectorUtils.isZeroVector(v2)) {
            return VectorUtils.scalarProduct(VectorUtils.getNormalizedVector(v1), VectorUtils.getNormalizedVector(v2));
        }

        return 0;
    }

    @Override
    public double similarity(Annotable element1, Annotable element2, String calculationOnThisAnnotation) throws Exception {

        if (element1.getText().replaceAll("[^A-Za-z0-9]+", " ").trim().equalsIgnoreCase(element2.getText().replaceAll("[^A-Za-z0-9]+", " ").trim())) {
            return 1;
        }

        float[] v1 = new float[ObjectVector.vecLength];
        float[] v2 = new float[ObjectVector.vecLength];

        int i = 0;

        List<Annotation> annotations;
        float[] v;

        // Same additive composition as the token method, but over the values of annotations of the
        // given type.
        annotations = element1.getAnnotationsByType(calculationOnThisAnnotation);
        for (i = 0; i < annotations.size(); i++) {
            v = getLowercaseVector(annotations.get(i).getValue());
            if (v != null) {
                for (int j = 0; j < v.length; j++) {
                    v1[j] = v1[j] + v[j];
                }
            }
        }

        annotations = element2.getAnnotationsByType(calculationOnThisAnnotation);
        for (i = 0; i < annotations.size(); i++) {
            v = getLowercaseVector(annotations.get(i).getValue());
            if (v != null) {
                for (int j = 0; j < v.length; j++) {
                    v2[j] = v2[j] + v[j];
                }
            }
        }

        if (!VectorUtils.isZeroVector(v1) && !VectorUtils.isZeroVector(v2)) {
            return VectorUtils.scalarProduct(VectorUtils.getNormalizedVector(v1), VectorUtils.getNormalizedVector(v2));
        }

        return 0;

    }

    @Override
    public double similarity(String word1, String word2) throws Exception {
        // Both words are lowercased, and equal words score 1 even when they are absent from the
        // store.
        String w1 = word1.toLowerCase();
        String w2 = word2.toLowerCase();

        final double result;
        if (w1.equals(w2)) {
            result = 1;
        } else {
            float[] v1 = vectorStore.getVector(w1);
            float[] v2 = vectorStore.getVector(w2);
            if (v1 != null && v2 != null) {
                // Raw stored vectors are compared with no normalization; a word missing from the
                // store gives 0.
                result = VectorUtils.scalarProduct(v1, v2);
            } else {
                result = 0;
            }
        }

        // Each word score is logged only when the global trace level is at least TRACE_LEVEL_2.
        if (TSGlobal.TRACE_LEVEL_2 <= TSGlobal.TRACE_LEVEL) {
            Logger.getLogger(DSMcompositionalitySUM.class.getName()).log(Level.INFO, "DSM word similarity " + w1 + "-" + w2 + ": " + result);
        }

        return result;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public VectorStore getVectorStore() {
        return vectorStore;
    }

    @Override
    public void setVectorStore(VectorStore vectorStore) {
        this.vectorStore = vectorStore;
    }
}
