package ts.similarity.impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import ts.data.Annotable;
import ts.data.DataUtils;
import ts.data.TSToken;
import ts.similarity.MultiValueSimilarity;

/**
 * Class to represent Jaccard similarity using multiple features.
 */
public class MultiFeatureSimilarity extends MultiValueSimilarity {

    /**
     * Feature names passed to DataUtils.generateMultiFeaturesValue. Each array adds one feature to
     * the one before, giving three overlaps of increasing specificity.
     */
    private static final String[] posFeatures = new String[]{"POS"};
    private static final String[] posLemmaFeatures = new String[]{"POS", "LEM"};
    private static final String[] posLemmaEntFeatures = new String[]{"POS", "LEM", "ENT"};

    public MultiFeatureSimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        return true;
    }

    /**
     * Jaccard overlap of the sets of per-token feature values, shared over union. For example, 2
     * shared values out of 3 and 4 distinct ones give 2 / 5 = 0.4. Unlike JaccardSimilarity, two
     * inputs without tokens give 1.
     */
    private static double featureOverlap(Annotable str1, Annotable str2, String[] features) throws Exception {
        List<TSToken> sList1 = str1.getAllTokens();
        Set<String> features1 = new HashSet<String>();
        for (int i = 0; i < sList1.size(); i++) {
            features1.add(DataUtils.generateMultiFeaturesValue(str1, i, features, true));
        }
        sList1 = str2.getAllTokens();
        Set<String> features2 = new HashSet<String>();
        for (int i = 0; i < sList1.size(); i++) {
            features2.add(DataUtils.generateMultiFeaturesValue(str2, i, features, true));
        }

        double div = features1.size() + features2.size();
        if (div == 0) {
            return 1;
        }
        double num = 0;
        for (String s : features1) {
            if (features2.contains(s)) {
                num++;
            }
        }
        return num / (div - num);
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
        double posSim = featureOverlap(a1, a2, posFeatures);
        double posLemmaSim = featureOverlap(a1, a2, posLemmaFeatures);
        double posLemmaEntSim = featureOverlap(a1, a2, posLemmaEntFeatures);
        Map<String, Double> sim = new HashMap<String, Double>();
        // Result keys are mf1-pos, mf1-poslemma and mf1-poslemmaent, and callers read the scores
        // by these names.
        sim.put("mf1-pos", posSim);
        sim.put("mf1-poslemma", posLemmaSim);
        sim.put("mf1-poslemmaent", posLemmaEntSim);
        return sim;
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
    public Map<String, Double> similarity(Annotable a1, Annotable a2, String annotationType) throws Exception {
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
    public Map<String, Double> similarity(String w1, String w2) throws Exception {
        Map<String, Double> sim = new HashMap<String, Double>();
        // The word-level key is mf-wordsim, and it is 1.0 only on an exact case-sensitive match.
        if (w1.equals(w2)) {
            sim.put("mf-wordsim", 1.0);
        } else {
            sim.put("mf-wordsim", 0.0);
        }
        return sim;
    }
}
