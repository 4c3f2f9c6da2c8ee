/*
 * Scores how alike two annotated texts are by multiplying word vectors together. Each token value,
 * or each value of a chosen annotation type, is lowercased and looked up in the vector store. The
 * vectors that are found are multiplied element by element into one vector per text. The two
 * products are passed through getNormalizedVector and then scored with scalarProduct. Texts that
 * are equal after punctuation folding score 1 before any lookup happens. The vector store, set
 * through setVectorStore, is the only state the methods share, and it must be set before any
 * lookup runs.
 */
package ts.similarity.impl;

import java.util.Arrays;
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

public class DSMcompositionalityMUL extends Similarity implements Distributional {

    /**
     * Source of every word vector; it stays null until setVectorStore is called, and each lookup
     * below dereferences it.
     */
    private VectorStore vectorStore;
    private String name;

    public DSMcompositionalityMUL(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        return true;
    }

    /**
     * Lowercases the key before the lookup; callers treat a null result as an unknown word and
     * skip it.
     */
    private float[] getLowercaseVector(String token) {
        return vectorStore.getVector(token.toLowerCase());
    }

    @Override
    public double similarity(Annotable element1, Annotable element2) throws Exception {

        // Runs of non-alphanumeric characters become one space, the ends are trimmed, and the
        // texts are compared ignoring case. For example, "New-York!" becomes "New York", which
        // equals "new york", so the pair scores 1 without touching the vector store.
        if (element1.getText().replaceAll("[^A-Za-z0-9]+", " ").trim().equalsIgnoreCase(element2.getText().replaceAll("[^A-Za-z0-9]+", " ").trim())) {
            return 1;
        }

        // These stay null until the first known token is found, so a text with no known token can
        // be told apart from one whose product happens to be all ones.
        float[] v1 = null;
        float[] v2 = null;
        List<TSToken> tokens;
        float[] v;

        tokens = element1.getAllTokens();
        for (int i = 0; i < tokens.size(); i++) {
            // Token values are looked up lowercased, as the stored keys are.
            v = getLowercaseVector(tokens.get(i).getValue());
            if (v != null) {
                // The product starts from all ones, so the first vector is copied unchanged.
                // Example: token vectors [0.5, 2] and [4, 0.25] give [0.5, 2] and then [2, 0.5].
                if (v1 == null) {
                    v1 = new float[ObjectVector.vecLength];
                    Arrays.fill(v1, 1);
                }
                for (int j = 0; j < v.length; j++) {
                    v1[j] = v1[j] * v[j];
                }
            }
        }

        tokens = element2.getAllTokens();
        for (int i = 0; i < tokens.size(); i++) {
            v = getLowercaseVector(tokens.get(i).getValue());
            if (v != null) {
                if (v2 == null) {
                    v2 = new float[ObjectVector.vecLength];
                    Arrays.fill(v2, 1);
                }
                for (int j = 0; j < v.length; j++) {
                    v2[j] = v2[j] * v[j];
                }
            }
        }

        // A text with no known token, or a product that is a zero vector, scores 0 and is never
        // normalized.
        if (v1 != null && v2 != null && !VectorUtils.isZeroVector(v1) && !VectorUtils.isZeroVector(v2)) {
            return VectorUtils.scalarProduct(VectorUtils.getNormalizedVector(v1), VectorUtils.getNormalizedVector(v2));
        }
        return 0;
    }

    @Override
    public double similarity(Annotable element1, Annotable element2, String calculationOnThisAnnotation) throws Exception {

        if (element1.getText().replaceAll("[^A-Za-z0-9]+", " ").trim().equalsIgnoreCase(element2.getText().replaceAll("[^A-Za-z0-9]+", " ").trim())) {
            return 1;
        }

        float[] v1 = null;
        float[] v2 = null;

        int i = 0;

        List<Annotation> annotations;
        float[] v;

        // Same multiplicative composition as the token method, but over the values of annotations
        // of the given type.
        annotations = element1.getAnnotationsByType(calculationOnThisAnnotation);
        for (i = 0; i < annotations.size(); i++) {
            v = getLowercaseVector(annotations.get(i).getValue());
            if (v != null) {
                if (v1 == null) {
                    v1 = new float[ObjectVector.vecLength];
                    Arrays.fill(v1, 1);
                }
                for (int j = 0; j < v.length; j++) {
                    v1[j] = v1[j] * v[j];
                }
            }
        }

        annotations = element2.getAnnotationsByType(calculationOnThisAnnotation);
        for (i = 0; i < annotations.size(); i++) {
            v = getLowercaseVector(annotations.get(i).getValue());
            if (v != null) {
                if (v2 == null) {
                    v2 = new float[ObjectVector.vecLength];
                    Arrays.fill(v2, 1);
                }
                for (int j = 0; j < v.length; j++) {
                    v2[j] = v2[j] * v[j];
                }
            }
        }

        if (v1 != null && v2 != null && !VectorUtils.isZeroVector(v1) && !VectorUtils.isZeroVector(v2)) {
            return VectorUtils.scalarProduct(VectorUtils.getNormalizedVector(v1), VectorUtils.getNormalizedVector(v2));
        }
        return 0;

    }

    @Override
    public double similarity(String word1, String word2) throws Exception {
        // Both words are lowercased, so case alone never lowers the score. Identical words score 1
        // even when neither is in the store.
        String w1 = word1.toLowerCase();
        String w2 = word2.toLowerCase();

        final double result;
        if (w1.equals(w2)) {
            result = 1;
        } else {
            float[] v1 = vectorStore.getVector(w1);
            float[] v2 = vectorStore.getVector(w2);
            if (v1 != null && v2 != null) {
                // Stored vectors are used as they are, without the normalization the text-level
                // methods apply. A word missing from the store gives 0.
                result = VectorUtils.scalarProduct(v1, v2);
            } else {
                result = 0;
            }
        }

        // Each word score is logged only when the global trace level is at least TRACE_LEVEL_2.
        if (TSGlobal.TRACE_LEVEL_2 <= TSGlobal.TRACE_LEVEL) {
            Logger.getLogger(DSMcompositionalityMUL.class.getName()).log(Level.INFO, "DSM word similarity " + w1 + "-" + w2 + ": " + result);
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
