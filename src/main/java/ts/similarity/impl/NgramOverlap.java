package ts.similarity.impl;

import java.util.Iterator;
import java.util.Properties;

import ts.data.Annotable;
import ts.data.BagOfWord;
import ts.data.DataUtils;
import ts.similarity.Similarity;

/**
 * Class to represent N-gram overlap similarity.
 */
public class NgramOverlap extends Similarity {

    /**
     * Stays 0 until setN is called; init does not read it from the properties.
     */
    private int n;

    public NgramOverlap(Properties properties) {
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
        int minTokens = Math.min(a1.getAllTokens().size(), a2.getAllTokens().size());
        int localN = getN();
        // Caps the n-gram length at the shorter token count of the two inputs.
        if(minTokens < getN()) {
            localN = minTokens;
        }
        BagOfWord bag1 = DataUtils.genereteNgramBag(a1, localN, true);
        BagOfWord bag2 = DataUtils.genereteNgramBag(a2, localN, true);
        double count = 0;
        Iterator<String> it = bag1.termIterator();
        while (it.hasNext()) {
            if (bag2.containsTerm(it.next())) {
                count++;
            }
        }
        // This reduces to 2 * count / (size1 + size2), so sizes 4 and 6 with 3 shared terms give
        // 6 / 10 = 0.6. When the bags are non-empty but share no terms, the quotients are
        // infinite and the result is 0.
        double sim = (bag1.getSize()/count) + (bag2.getSize()/count);
        sim = 2*Math.pow(sim, -1);
        return sim;
    }

    /**
     * Compute similarity between two Tips, in this case just calls the method similarity(a1, a2).
     * @param a1 First Annotable object to compute similarity.
     * @param a2 Second Annotable object to compute similarity.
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
        if (w1.equals(w2)) {
            return 1;
        } else {
            return 0;
        }
    }

    public int getN() {
        return n;
    }

    public void setN(int n) {
        this.n = n;
    }
}
