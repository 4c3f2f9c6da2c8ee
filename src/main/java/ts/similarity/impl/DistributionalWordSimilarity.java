/*
 * Produces several word-vector scores for a pair of annotated texts instead of a single number.
 * Every word of the first text is scored against every word of the second. The words are tokens
 * or, when an annotation type is given, that type's annotation values. Each pair yields a map of
 * named scores, and the scores under each name are reduced to their maximum, mean and variance. A
 * word score is the scalar product of stored vectors: 1 for equal lowercased words and 0 when
 * either vector is missing.
 */
package ts.similarity.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.math.stat.StatUtils;

import ts.data.Annotable;
import ts.data.Annotation;
import ts.similarity.Distributional;
import ts.similarity.MultiValueSimilarity;
import ts.similarity.impl.distributional.VectorStore;
import ts.similarity.impl.distributional.VectorUtils;

public class DistributionalWordSimilarity extends MultiValueSimilarity implements Distributional {

    private VectorStore vectorStore;
    private String name;

    public DistributionalWordSimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        return true;
    }

    @Override
    public Map<String, Double> similarity(Annotable element1, Annotable element2) throws Exception {
        // A null annotation type selects plain tokens in the method below.
        return similarity(element1, element2, null);
    }

    @Override
    public Map<String, Double> similarity(Annotable element1, Annotable element2, String calculationOnThisAnnotation) throws Exception {
        List<Annotation> annotations1 = null;
        List<Annotation> annotations2 = null;

        if (calculationOnThisAnnotation != null) {
            annotations1 = element1.getAnnotationsByType(calculationOnThisAnnotation);
            annotations2 = element2.getAnnotationsByType(calculationOnThisAnnotation);
        }
        Map<String, List<Double>> keyScoresTemp = new HashMap<String, List<Double>>();
        List<Double> scores;
        Map<String, Double> wordScores;

        // The loop bounds come from the same source as the lookups inside the loop: token counts,
        // or annotation counts when a type is given.
        int risize = element1.getAllTokens().size();
        if (calculationOnThisAnnotation != null) {
            risize = annotations1.size();
        }
        int dosize = element2.getAllTokens().size();
        if (calculationOnThisAnnotation != null) {
            dosize = annotations2.size();
        }

        String w1;
        String w2;

        for (int ri = 0; ri < risize; ri++) {
            for (int dok = 0; dok < dosize; dok++) {
                if (calculationOnThisAnnotation != null) {
                    w1 = annotations1.get(ri).getValue().toLowerCase();
                } else {
                    w1 = element1.getToken(ri).getValue().toLowerCase();
                }
                if (calculationOnThisAnnotation != null) {
                    w2 = annotations2.get(dok).getValue();
                } else {
                    w2 = element2.getToken(dok).getValue().toLowerCase();
                }
                // Each pair's map is merged into per-key lists, so a key gathers one score per
                // word pair. With 2 words against 3, it holds 6 scores.
                wordScores = similarity(w1, w2);
                for (String key : wordScores.keySet()) {
                    scores = keyScoresTemp.get(key);
                    if (scores == null) {
                        scores = new ArrayList<Double>();
                        keyScoresTemp.put(key, scores);
                    }
                    scores.add(wordScores.get(key));
                }
            }
        }
        double arrays[] = null;
        double max, mean, var;
        Map<String, Double> keyScore = new HashMap<String, Double>();
        // Each key yields three entries, suffixed -max, -mean and -var, where the variance is the
        // bias-corrected sample variance about the mean. Example: scores 1, 0.2 and 0.6 give max
        // 1, mean 0.6 and variance 0.16. A single score gives variance 0, and if either text has
        // no words the result is an empty map.
        for (String key : keyScoresTemp.keySet()) {
            scores = keyScoresTemp.get(key);
            arrays = new double[scores.size()];
            for (int k = 0; k < scores.size(); k++) {
                arrays[k] = scores.get(k);
            }
            max = StatUtils.max(arrays);
            mean = StatUtils.mean(arrays);
            var = StatUtils.variance(arrays, mean);
            keyScore.put(key + "-max", max);
            keyScore.put(key + "-mean", mean);
            keyScore.put(key + "-var", var);
        }


        return keyScore;
    }

    @Override
    public Map<String, Double> similarity(String word1, String word2) throws Exception {
        Map<String, Double> keyScore = new HashMap<String, Double>();

        String w1 = word1.toLowerCase();
        String w2 = word2.toLowerCase();

        final double result;
        if (w1.equals(w2)) {
            result = 1;
        } else {
            float[] v1 = vectorStore.getVector(w1);
            float[] v2 = vectorStore.getVector(w2);
            if (v1 != null && v2 != null) {
                result = VectorUtils.scalarProduct(v1, v2);
            } else {
                result = 0;
            }
        }
        // The key includes the name set through setName; before setName is called it reads
        // "distr-null".
        keyScore.put("distr-" + getName(), result);
        return keyScore;
    }

    @Override
    public VectorStore getVectorStore() {
        return vectorStore;
    }

    @Override
    public void setVectorStore(VectorStore vectorStore) {
        this.vectorStore = vectorStore;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
