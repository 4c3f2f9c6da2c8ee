package ts.similarity;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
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

/**
 * TextSimilarity Provides a method that computes the general similarity between
 * two texts using higher order similarity the by applying a similarity metric
 * with an IDF measure
 *
 */
public final class TextSimilarity {

    private IndexSearcher indexSearcher;
    private String fieldName;
    /**
     * Single shared instance. The index and field of the first getInstance call are used, and
     * later arguments are ignored.
     */
    private static TextSimilarity instance;
    private double dictionarySize = 0;
    /**
     * Weak keys: an entry may be dropped once its term string is no longer referenced elsewhere,
     * and the idf is then recomputed.
     */
    private Map<String, Double> idfCache = new WeakHashMap<>(10000, 0.75f);

    private TextSimilarity(String indexPath, String field) {
        this(new File(indexPath), field);
    }

    private TextSimilarity(File indexDir, String field) {
        try {
            FSDirectory directory = FSDirectory.getDirectory(indexDir);
            this.indexSearcher = new IndexSearcher(IndexReader.open(directory));
            this.fieldName = field;

            Logger.getLogger(TextSimilarity.class.getName()).log(Level.INFO, "Counting dictionary...");
            // Scans every index term once at construction. dictionarySize counts only terms of the
            // chosen field and is added to the numerator in idf().
            TermEnum terms = this.indexSearcher.getIndexReader().terms();
            while (terms.next()) {
                if (terms.term().field().equals(this.fieldName)) {
                    this.dictionarySize++;
                }
            }
            terms.close();
            Logger.getLogger(TextSimilarity.class.getName()).log(Level.INFO, "Dictionary size: {0}", this.dictionarySize);

        } catch (IOException ex) {
            // On failure no instance is created or cached: the error goes to the caller.
            Logger.getLogger(TextSimilarity.class.getName()).log(Level.SEVERE, "Error to load index", ex);
            throw new UncheckedIOException(ex);
        }
    }

    /**
     * Get an instance of TextSimilarity
     * 
     * @param indexPath Path of Lucene index
     * @param field Field to use
     * @return TextSimilarity instance
     */
    public static TextSimilarity getInstance(String indexPath, String field) {
        if (instance == null) {
            instance = new TextSimilarity(indexPath, field);
        }
        return instance;
    }

    /**
     * Get an instance of TextSimilarity
     * @param indexDir Lucene Index
     * @param field Field to use
     * @return TextSimilarity instance
     */
    public static TextSimilarity getInstance(File indexDir, String field) {
        if (instance == null) {
            instance = new TextSimilarity(indexDir, field);
        }
        return instance;
    }

    private double idf(String term) throws IOException {

        Double value = this.idfCache.get(term);
        if (value != null) {
            return value;
        }

        // The +1 keeps the divisor positive for terms that are not in the index.
        double probability = this.indexSearcher.docFreq(new Term(this.fieldName, term)) + 1;

        // idf = ln((maxDoc + dictionarySize) / (docFreq + 1)). Example: 1000 docs, 9000 terms and
        // docFreq 9 give ln(10000 / 10) ≈ 6.91. An unseen term gives ln(10000) ≈ 9.21.
        value = Math.log((this.indexSearcher.maxDoc() + this.dictionarySize) / probability);
        this.idfCache.put(term, value);

        return value;
    }

    /**
     * Prints the input message in the console
     *
     * @param msg The given Message to be printed
     * @param traceLevel The trace level of the message
     */
    private static void traceLog(String msg, int traceLevel) {
        // Lower levels are logged more readily. 100 is used for per-call messages and 200 for
        // per-word details.
        if (traceLevel <= TSGlobal.TRACE_LEVEL) {
            Logger.getLogger(TextSimilarity.class.getName()).log(Level.INFO, msg);
        }
    }

    /**
     * Compute the similarity between two given texts
     *
     * @param ann1 given text
     * @param ann2 given text
     * @param sim the word-word similarity method
     * @param annotationType The annotation type which will be used, null to use
     * tokens
     * @param posTagMode Compare only words with the same POS tag
     * @return the similarity value between 0 to 1
     * @throws Exception
     */
    public final double textSimilarity(Annotable ann1, Annotable ann2, Similarity sim, String annotationType, boolean posTagMode) throws Exception {

        // Texts that are equal after turning each run of non-alphanumerics into a space, ignoring
        // case, score 1.0 without comparing words, e.g. "Hello, world!" and "hello world".
        if (ann1.getText().replaceAll("[^A-Za-z0-9]+", " ").trim().equalsIgnoreCase(ann2.getText().replaceAll("[^A-Za-z0-9]+", " ").trim())) {
            return 1.0;
        }

        traceLog("Text similarity pos-tag mode: " + posTagMode, TSGlobal.TRACE_LEVEL_1);

        List<String> v1 = new ArrayList<>();
        List<String> v2 = new ArrayList<>();

        // Values are lowercased in both modes, so idf() looks up lowercase index terms.
        if (annotationType != null) { //using annotation type

            List<Annotation> listAux = ann1.getAnnotationsByType(annotationType);
            for (int i = 0; i < listAux.size(); i++) {
                v1.add(listAux.get(i).getValue().toLowerCase());
            }

            listAux = ann2.getAnnotationsByType(annotationType);
            for (int i = 0; i < listAux.size(); i++) {
                v2.add(listAux.get(i).getValue().toLowerCase());
            }

            traceLog("Text similarity using annotation type: " + annotationType, TSGlobal.TRACE_LEVEL_1);

        } else { //using token data

            List<TSToken> listTokens = ann1.getAllTokens();
            for (int i = 0; i < listTokens.size(); i++) {
                v1.add(listTokens.get(i).getValue().toLowerCase());
            }

            listTokens = ann2.getAllTokens();
            for (int i = 0; i < listTokens.size(); i++) {
                v2.add(listTokens.get(i).getValue().toLowerCase());
            }

            traceLog("Text similarity using token", TSGlobal.TRACE_LEVEL_1);
        }

        char pos1[] = null;
        char pos2[] = null;

        // pos1 and pos2 are indexed like v1 and v2, so in this mode the compared values must have
        // one entry per POS annotation, in the same order.
        if (posTagMode) {

            List<Annotation> listAux = ann1.getAnnotationsByType("POS");
            pos1 = new char[listAux.size()];
            for (int i = 0; i < listAux.size(); i++) {
                pos1[i] = listAux.get(i).getValue().charAt(0);
            }

            listAux = ann2.getAnnotationsByType("POS");
            pos2 = new char[listAux.size()];
            for (int i = 0; i < listAux.size(); i++) {
                pos2[i] = listAux.get(i).getValue().charAt(0);
            }
        }

        String word = null, other = null;

        double numero = 0, denominador = 0;
        double v1_v2 = 0;
        // Direction ann1 -> ann2: each word takes its best similarity over the allowed ann2 words,
        // or 0 when no word is allowed, weighted by its idf. Example: idf 2 with best 1.0 and
        // idf 1 with best 0.4 give (2 + 0.4) / 3 = 0.8.
        for (int i = 0; i < v1.size(); i++) {
            double max = -Integer.MAX_VALUE;
            word = v1.get(i);
            double idfy = this.idf(word);
            other = null;
            for (int j = 0; j < v2.size(); j++) {
                if (!posTagMode
                        || posTagMode && pos1[i] == pos2[j]) {
                    double sim2 = sim.similarity(v1.get(i), v2.get(j));
                    if (sim2 > max) {
                        max = sim2;
                        other = v2.get(j);
                    }
                }
            }
            if (max == -Integer.MAX_VALUE) { // no word of the same POS tag
                max = 0;
            }
            traceLog("Max word-word similarity: " + word + "-" + other + " " + max, TSGlobal.TRACE_LEVEL_2);
            numero += max * idfy;
            denominador += idfy;
        }
        v1_v2 = denominador > 0 ? numero / denominador : 0;

        double v2_v1 = 0;
        numero = 0;
        denominador = 0;
        other = null;
        // The same in the other direction. Returning the mean of both makes the result unchanged
        // when ann1 and ann2 are swapped.
        for (int i = 0; i < v2.size(); i++) {
            word = v2.get(i);
            double idfy = this.idf(word);
            double max = -Integer.MAX_VALUE;
            other = null;
            for (int j = 0; j < v1.size(); j++) {
                if (!posTagMode
                        || posTagMode && pos2[i] == pos1[j]) {

                    double sim2 = sim.similarity(v2.get(i), v1.get(j));
                    if (sim2 > max) {
                        max = sim2;
                        other = v1.get(j);
                    }
                }
            }
            if (max == -Integer.MAX_VALUE) { // no word of the same POS tag
                max = 0;
            }
            traceLog("Max word-word similarity: " + word + "-" + other + " " + max, TSGlobal.TRACE_LEVEL_2);
            numero += max * idfy;
            denominador += idfy;
        }
        v2_v1 = denominador > 0 ? numero / denominador : 0;

        traceLog("Text similarity T1-T2 " + v1_v2 + "-" + v2_v1, TSGlobal.TRACE_LEVEL_1);
        return (v1_v2 + v2_v1) / 2;
    }
}
