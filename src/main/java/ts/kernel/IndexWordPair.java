/*
 * Mutable holder for two IndexedWord values; DependencyKernel fills a list of these with matching
 * child pairs from two graphs and recurses on each pair.
 */
package ts.kernel;

import edu.stanford.nlp.ling.IndexedWord;

/**
 * Class to store words from subtrees
 */
public class IndexWordPair {
    
    private IndexedWord w1, w2;

    public IndexWordPair(IndexedWord w1, IndexedWord w2) {
        this.w1 = w1;
        this.w2 = w2;
    }

    public IndexedWord getW1() {
        return w1;
    }

    public void setW1(IndexedWord w1) {
        this.w1 = w1;
    }

    public IndexedWord getW2() {
        return w2;
    }

    public void setW2(IndexedWord w2) {
        this.w2 = w2;
    }
}
