/*
 * Hands text-level scoring to a TextSimilarity instance built from the "textSimilarity.corpus" and
 * "textSimilarity.field" properties. Word-level scoring here uses stored vectors. init must run
 * before either text method, and the vector store must be set before two differing words are
 * compared.
 */
package ts.similarity.impl;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.TSGlobal;
import ts.data.Annotable;
import ts.similarity.Distributional;
import ts.similarity.Similarity;
import ts.similarity.TextSimilarity;
import ts.similarity.impl.distributional.VectorStore;
import ts.similarity.impl.distributional.VectorUtils;

public class DistributionalTextSimilarity extends Similarity implements Distributional {

    private VectorStore vectorStore;
    private String name;
    private TextSimilarity textSimilarity;

    public DistributionalTextSimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {

        // textSimilarity is assigned only here, so calling a text method before init dereferences
        // a null field.
        textSimilarity = TextSimilarity.getInstance(getProperties().getProperty("textSimilarity.corpus"), getProperties().getProperty("textSimilarity.field"));
        return true;
    }

    @Override
    public double similarity(Annotable element1, Annotable element2) throws Exception {
        // Passes this object along with the two texts; this two-argument form passes null as the
        // annotation type.
        return textSimilarity.textSimilarity(element1, element2, this, null, false);
    }

    @Override
    public double similarity(Annotable element1, Annotable element2, String calculationOnThisAnnotation) throws Exception {
        return textSimilarity.textSimilarity(element1, element2, this, calculationOnThisAnnotation, false);
    }

    @Override
    public double similarity(String word1, String word2) throws Exception {
        // Both words are lowercased, and equal words score 1 without any lookup.
        String w1 = word1.toLowerCase();
        String w2 = word2.toLowerCase();

        final double result;
        if (w1.equals(w2)) {
            result = 1;
        } else {
            float[] v1 = vectorStore.getVector(w1);
            float[] v2 = vectorStore.getVector(w2);
            // Stored vectors are compared with a plain scalar product; a word missing from the
            // store gives 0.
            if (v1 != null && v2 != null) {
                result = VectorUtils.scalarProduct(v1, v2);
            } else {
                result = 0;

            }
        }

        // Each word score is logged only when the global trace level is at least TRACE_LEVEL_2.
        if (TSGlobal.TRACE_LEVEL_2 <= TSGlobal.TRACE_LEVEL) {
            Logger.getLogger(DistributionalTextSimilarity.class.getName()).log(Level.INFO, "DSM word similarity " + w1 + "-" + w2 + ": " + result);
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
