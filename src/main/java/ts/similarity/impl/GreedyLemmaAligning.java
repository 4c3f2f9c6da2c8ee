package ts.similarity.impl;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.store.FSDirectory;

import ts.TSGlobal;
import ts.data.Annotable;
import ts.data.Annotation;
import ts.data.TSToken;
import ts.similarity.Similarity;
import ts.similarity.TextSimilarity;

/**
 * Class to compute textSimilarity by greedily aligning the best scoring word pairs, weighted by IDF.
 */
public final class GreedyLemmaAligning {

    private IndexSearcher searcher;
    private String fieldName;
    private static GreedyLemmaAligning instance;
    private double dictionarySize = 0;
    /**
     * Caches inverse document frequency per term. Weak keys let entries vanish once nothing else
     * references the term, and the value is then recomputed from the index.
     */
    private Map<String, Double> dfCache = new WeakHashMap<String, Double>(10000, 0.75f);

    private GreedyLemmaAligning(String luceneDirectory, String field) {
        this(new File(luceneDirectory), field);
    }

    /**
     * Opens the index and counts the distinct terms stored in the given field; the IDF formula
     * adds that count to maxDoc. An IOException is logged and thrown, so no instance without a
     * searcher is cached.
     */
    private GreedyLemmaAligning(File luceneDirectory, String field) {
        try {
            FSDirectory fsd = FSDirectory.getDirectory(luceneDirectory);
            searcher = new IndexSearcher(IndexReader.open(fsd));
            fieldName = field;
            Logger.getLogger(TextSimilarity.class.getName()).log(Level.INFO, "Counting dictionary...");
            TermEnum terms = searcher.getIndexReader().terms();
            while (terms.next()) {
                if (terms.term().field().equals(fieldName)) {
                    dictionarySize++;
                }
            }
            terms.close();
            Logger.getLogger(TextSimilarity.class.getName()).log(Level.INFO, "Dictionary size: {0}", dictionarySize);
        } catch (IOException e) {
            Logger.getLogger(TextSimilarity.class.getName()).log(Level.SEVERE, "Error to load index", e);
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Logs at INFO only when level is at most TSGlobal.TRACE_LEVEL.
     */
    private static void logTrace(String message, int level) {
        if (level <= TSGlobal.TRACE_LEVEL) {
            Logger.getLogger(GreedyLemmaAligning.class.getName()).log(Level.INFO, message);
        }
    }

    /**
     * Return an instance of this class.
     *
     * @param luceneDirectory Lucene's index directory.
     * @param field           Index's field.
     * @return Instance of this class.
     */
    public static GreedyLemmaAligning getInstance(String luceneDirectory, String field) {
        // The first call fixes the index and field. Later calls of either overload return that
        // instance, whatever arguments they pass.
        if (instance == null) {
            instance = new GreedyLemmaAligning(luceneDirectory, field);
        }
        return instance;
    }

    /**
     * Return an instance of this class.
     *
     * @param luceneDirectory Lucene's index directory.
     * @param field           Index's field.
     * @return Instance of this class.
     */
    public static GreedyLemmaAligning getInstance(File luceneDirectory, String field) {
        if (instance == null) {
            instance = new GreedyLemmaAligning(luceneDirectory, field);
        }
        return instance;
    }

    /**
     * Compute similarity between two Tips.
     *
     * @param t1             First Tip.
     * @param t2             Second Tip.
     * @param wordSim        Words' Similarity.
     * @param annotationType Annotation type, if specified uses the annotation as the input for similarity, otherwise
     *                       uses the tokens.
     * @return Textual similarity.
     */
    public final double textSimilarity(Annotable t1, Annotable t2, Similarity wordSim, String annotationType) throws Exception {
        List<String> l1 = new ArrayList<String>();
        List<String> l2 = new ArrayList<String>();
        if (annotationType != null) {
            List<Annotation> annotations = t1.getAnnotationsByType(annotationType);
            for (int i = 0; i < annotations.size(); i++) {
                l1.add(annotations.get(i).getValue().toLowerCase());
            }
            annotations = t2.getAnnotationsByType(annotationType);
            for (int i = 0; i < annotations.size(); i++) {
                l2.add(annotations.get(i).getValue().toLowerCase());
            }
        } else {
            List<TSToken> tokens = t1.getAllTokens();
            for (int i = 0; i < tokens.size(); i++) {
                l1.add(tokens.get(i).getValue().toLowerCase());
            }
            tokens = t2.getAllTokens();
            for (int i = 0; i < tokens.size(); i++) {
                l2.add(tokens.get(i).getValue().toLowerCase());
            }
        }

        List<WordPair> sims = new ArrayList<WordPair>();

        for (int i = 0; i < l1.size(); i++) {
            for (int j = 0; j < l2.size(); j++) {
                double sim = wordSim.similarity(l1.get(i), l2.get(j));
                sims.add(new WordPair(l1.get(i), l2.get(j), sim));
            }
        }
        // WordPair orders by descending score and the sort is stable, so pairs with equal scores
        // keep the order in which they were built.
        Collections.sort(sims);
        double sim = 0;
        double simPairs = 0;
        boolean bothEmpty = false;
        // Each pair adds its score weighted by the larger IDF of its two words. Pairs are taken in
        // score order until both word lists are used up, and a pair whose words were already
        // removed still counts.
        for (int i = 0; i < sims.size() && !bothEmpty; i++) {
            if (l1.size() > 0) {
                l1.remove(sims.get(i).getL1());
                if (l2.size() > 0) {
                    l2.remove(sims.get(i).getL2());
                }
                double idfW = Math.max(inverseDocumentFrequency(sims.get(i).getL1()), inverseDocumentFrequency(sims.get(i).getL2()));
                sim += idfW * sims.get(i).getScore();
                simPairs += idfW;
            } else if (l2.size() > 0) {
                l2.remove(sims.get(i).getL2());
                if (l1.size() > 0) {
                    l1.remove(sims.get(i).getL1());
                }
                double idfW = Math.max(inverseDocumentFrequency(sims.get(i).getL1()), inverseDocumentFrequency(sims.get(i).getL2()));
                sim += idfW * sims.get(i).getScore();
                simPairs += idfW;
            } else {
                bothEmpty = true;
            }
        }
        // There are no pairs when either input is empty, and that gives 0. Otherwise the result is
        // the weighted mean: weights 2 and 1 with scores 1.0 and 0.4 give 2.4 / 3 = 0.8.
        if (simPairs == 0) {
            return 0;
        }
        return sim / simPairs;
    }

    private double inverseDocumentFrequency(String term) throws IOException {
        Double df;
        if ((df =dfCache.get(term)) != null) {
            logTrace("GreedyLemmaAligning DF " + term + " " +  df, TSGlobal.TRACE_LEVEL_2);
            return df;
        }
        // Adding one stops terms absent from the field from dividing by zero. With maxDoc 1000,
        // dictionary size 9000 and document frequency 99, the value is ln(10000 / 100) ≈ 4.61.
        double ndf = searcher.docFreq(new Term(fieldName, term))+1;
        df = Math.log((searcher.maxDoc() + dictionarySize) / ndf);
        dfCache.put(term, df);
        logTrace("GreedyLemmaAligning DF " + term + " " +  df, TSGlobal.TRACE_LEVEL_2);
        return df;
    }
}
