package ts.similarity.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.math.stat.StatUtils;

import ts.data.Annotable;
import ts.data.Annotation;
import ts.data.TSToken;
import ts.similarity.MultiValueSimilarity;
import ts.similarity.wordnet.WordNetAccess;

/**
 * Class to compute similarity between two words using WordNet and maximum, mean and variance for all values of
 * unsupervised similarity set.
 */
public class WordNetSimilarity extends MultiValueSimilarity {

    private WordNetAccess wordNetAccess;

    public WordNetSimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        // Shared WordNetAccess built from the wns_config.file property; init must run before any
        // similarity call.
        wordNetAccess = WordNetAccess.getInstance(getProperties().getProperty("wns_config.file"));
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
    public Map<String, Double> similarity(Annotable a1, Annotable a2) throws Exception {
        // Scores every pair of lowercased tokens and groups the scores by the measure names
        // computeSimilarity returns. A measure missing for some pairs gets statistics over fewer
        // values. No tokens on either side gives an empty map.
        List<TSToken> str1 = a1.getAllTokens();
        List<TSToken> str2 = a2.getAllTokens();
        Map<String, List<Double>> sims = new HashMap<String, List<Double>>();
        for (int i = 0; i < str1.size(); i++) {
            for (int j = 0; j < str2.size(); j++) {
                String w1 = str1.get(i).getValue().toLowerCase();
                String w2 = str2.get(j).getValue().toLowerCase();
                Map<String, Double> s = wordNetAccess.computeSimilarity(w1, w2);
                for (String k : s.keySet()) {
                    List<Double> v = sims.get(k);
                    // A list is created only with its first value, so no list is empty when
                    // statistics are taken.
                    if (v == null) {
                        v = new ArrayList<Double>();
                        sims.put(k, v);
                    }
                    v.add(s.get(k));
                }
            }
        }
        Map<String, Double> ss = new HashMap<String, Double>();
        for (String k : sims.keySet()) {
            List<Double> l = sims.get(k);
            double[] tmp = new double[l.size()];
            for (int i = 0; i < l.size(); i++) {
                tmp[i] = l.get(i);
            }
            double max = StatUtils.max(tmp);
            double mean = StatUtils.mean(tmp);
            // StatUtils.variance with the mean gives the bias-corrected sample variance. Scores
            // 0.2 and 0.6 give max 0.6, mean 0.4 and var 0.08, and a single score gives var 0.
            double var = StatUtils.variance(tmp, mean);
            // Each measure k yields three keys: k-max, k-mean and k-var.
            ss.put(k + "-max", max);
            ss.put(k + "-mean", mean);
            ss.put(k + "-var", var);
        }
        return ss;
    }

    /**
     * Compute similarity between two Tips, like {@link #similarity(ts.data.Annotable, ts.data.Annotable)} but over
     * the annotations of the given type.
     *
     * @param a1             First input to compute similarity.
     * @param a2             Second input to compute similarity.
     * @param annotationType Annotation type whose annotations are used as the input for similarity.
     * @return Similarity.
     */
    @Override
    public Map<String, Double> similarity(Annotable a1, Annotable a2, String annotationType) throws Exception {
        // Computes the same statistics over annotations of the given type. These values are not
        // lowercased, unlike those on the token path.
        List<Annotation> str1 = a1.getAnnotationsByType(annotationType);
        List<Annotation> str2 = a2.getAnnotationsByType(annotationType);
        Map<String, List<Double>> sims = new HashMap<String, List<Double>>();
        for (int i = 0; i < str1.size(); i++) {
            for (int j = 0; j < str2.size(); j++) {
                String w1 = str1.get(i).getValue();
                String w2 = str2.get(j).getValue();
                Map<String, Double> s = wordNetAccess.computeSimilarity(w1, w2);
                for (String k : s.keySet()) {
                    List<Double> v = sims.get(k);
                    if (v == null) {
                        v = new ArrayList<Double>();
                        sims.put(k, v);
                    }
                    v.add(s.get(k));
                }
            }
        }
        Map<String, Double> ss = new HashMap<String, Double>();
        for (String k : sims.keySet()) {
            List<Double> l = sims.get(k);
            double[] tmp = new double[l.size()];
            for (int i = 0; i < l.size(); i++) {
                tmp[i] = l.get(i);
            }
            double max = StatUtils.max(tmp);
            double mean = StatUtils.mean(tmp);
            double var = StatUtils.variance(tmp, mean);
            ss.put(k + "-max", max);
            ss.put(k + "-mean", mean);
            ss.put(k + "-var", var);
        }
        return ss;
    }

    /**
     * Compute similarity between two words.
     *
     * @param w1 First word.
     * @param w2 Second word.
     * @return Similarity.
     */
    @Override
    public Map<String, Double> similarity(String w1, String w2) throws Exception {
        return wordNetAccess.computeSimilarity(w1, w2);
    }
}
