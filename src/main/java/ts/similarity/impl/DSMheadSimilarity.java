/*
 * Scores two annotated texts by their syntactic heads. For each DEP annotation whose value is
 * "*ROOT*", the LEM annotation values inside its span are collected. The result is the best word
 * score over every pairing of collected lemmas from the two texts. A word score is the scalar
 * product of the stored vectors, and equal lowercased words score 1. The vector store set through
 * setVectorStore must be present before two differing lemmas are compared.
 */
package ts.similarity.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.data.Annotable;
import ts.data.Annotation;
import ts.data.AnnotationPosition;
import ts.similarity.Distributional;
import ts.similarity.Similarity;
import ts.similarity.impl.distributional.VectorStore;
import ts.similarity.impl.distributional.VectorUtils;

public class DSMheadSimilarity extends Similarity implements Distributional {

    private VectorStore vectorStore;
    private String name;

    public DSMheadSimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        return true;
    }

    @Override
    public double similarity(Annotable element1, Annotable element2) throws Exception {

        // Only DEP annotations whose value is exactly "*ROOT*" contribute; all other values are
        // ignored.
        List<Annotation> reductions1 = element1.getAnnotationsByType("DEP");
        List<Annotation> reductions2 = element2.getAnnotationsByType("DEP");

        List<String> lemmas1 = new ArrayList<String>();
        List<String> lemmas2 = new ArrayList<String>();
        List<AnnotationPosition> lemmas;
        int i, j;

        for (i = 0; i < reductions1.size(); i++) {
            if (reductions1.get(i).getValue().equals("*ROOT*") == true) {
                // Collects the LEM annotations positioned between the root's start and end, so one
                // text can yield several lemmas.
                lemmas = element1.getAnnotationsPositionByType(reductions1.get(i).getStart(), reductions1.get(i).getEnd(), "LEM");
                for (j = 0; j < lemmas.size(); j++) {
                    lemmas1.add(lemmas.get(j).getValue());
                }
            }
        }
        for (i = 0; i < reductions2.size(); i++) {
            if (reductions2.get(i).getValue().equals("*ROOT*") == true) {
                lemmas = element2.getAnnotationsPositionByType(reductions2.get(i).getStart(), reductions2.get(i).getEnd(), "LEM");
                for (j = 0; j < lemmas.size(); j++) {
                    lemmas2.add(lemmas.get(j).getValue());
                }
            }
        }

        // Because the maximum starts at 0, a text with no lemmas, or pairs that score only
        // negative, gives 0. Example: pair scores -0.3 and 0.4 give 0.4, while -0.3 alone gives 0.
        double maxScore = 0;
        for (i = 0; i < lemmas1.size(); i++) {
            String w1 = lemmas1.get(i);
            for (j = 0; j < lemmas2.size(); j++) {
                String w2 = lemmas2.get(j);
                double score = similarity(w1, w2);
                if (score > maxScore) {
                    maxScore = score;
                }
            }
        }
        return maxScore;
    }

    @Override
    public double similarity(Annotable element1, Annotable element2, String calculationOnThisAnnotation) throws Exception {
        // The annotation type is ignored: a warning is logged on every call and the DEP/LEM-based
        // score is returned.
        Logger.getLogger(DSMheadSimilarity.class.getName()).log(Level.WARNING, "DSMhead does not support annotation type");
        return similarity(element1, element2);
    }

    @Override
    public double similarity(String word1, String word2) throws Exception {
        String w1 = word1.toLowerCase();
        String w2 = word2.toLowerCase();

        // Missing vectors leave the default of 0. Unlike the other distributional measures, this
        // method does no trace logging.
        double result = 0;
        if (w1.equals(w2)) {
            result = 1;
        } else {
            float[] v1 = vectorStore.getVector(w1);
            float[] v2 = vectorStore.getVector(w2);
            if (v1 != null && v2 != null) {
                result = VectorUtils.scalarProduct(v1, v2);
            }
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
