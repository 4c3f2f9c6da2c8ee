package ts.similarity.impl.corpus;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.WeakHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermEnum;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.PhraseQuery;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;

import ts.data.Annotable;
import ts.similarity.Similarity;
import ts.similarity.TextSimilarity;

/**
 * Scores a word pair by pointwise mutual information over document co-occurrence in a Lucene
 * index, divided by the log of the index's document count.
 */
public class PMICorpus extends Similarity {

    private IndexSearcher searcher;
    private IndexReader reader;
    private String fieldName;
    private TextSimilarity textSimilarity;
    // if < 0 the query is not a phrase query otherwise is a near query with slop near
    private int near = -1;
    private double dictionarySize = 0;
    private Map<String, Double> cache;
    /**
     * Set by init() to the log of this instance's index's maxDoc.
     */
    public double MAX_SIM = 1.0;

    /**
     * Create a PMICorpus similarity.<br/><br/> The following properties are util:
     * <ul>
     * <li><b>pmicorpus</b>: the path to the index (Lucene)</li>
     * <li><b>pmicorpus.field</b>: the document field to search</li>
     * <li><b>pmicorpus.near</b>: if < 0 the query is not a phrase query otherwise is a near query with slop near</li>
     * <li><b>textSimilarity.corpus</b>: the corpus path for textual similarity</li>
     * <li><b>textSimilarity.field</b>: the field of index to search for textual similarity</li>
     * </ul>
     * @param properties the properties
     */
    public PMICorpus(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        String corpus = getProperties().getProperty("pmicorpus");
        fieldName = getProperties().getProperty("pmicorpus.field");
        // The property must hold an integer, or parseInt throws and init fails.
        near = Integer.parseInt(getProperties().getProperty("pmicorpus.near"));
        FSDirectory directory = FSDirectory.getDirectory(new File(corpus));
        searcher = new IndexSearcher(IndexReader.open(directory));
        reader = searcher.getIndexReader();
        // Keys are "s1*s2", so (a, b) and (b, a) are cached separately.
        cache = new WeakHashMap<String, Double>(10000, 0.75f);

        this.textSimilarity = TextSimilarity.getInstance(getProperties().getProperty("textSimilarity.corpus"),
                getProperties().getProperty("textSimilarity.field"));
        Logger.getLogger(TextSimilarity.class.getName()).log(Level.INFO, "Counting dictionary...");
        // Walks every term of every field but counts only those in fieldName, so the time grows
        // with the whole term dictionary.
        TermEnum e = searcher.getIndexReader().terms();
        while (e.next()) {
            Term t = e.term();
            if (t.field().equals(fieldName)) {
                dictionarySize++;
            }
        }
        e.close();
        Logger.getLogger(TextSimilarity.class.getName()).log(Level.INFO, "Dictionary size: {0}", dictionarySize);
        // For example, 1,000,000 documents give about 13.8.
        MAX_SIM = Math.log(reader.maxDoc());
        return true;
    }

    @Override
    public double similarity(Annotable b1, Annotable b2) throws Exception {
        return textSimilarity.textSimilarity(b1, b2, this, null, false);
    }

    @Override
    public double similarity(Annotable b1, Annotable b2, String entity) throws Exception {
        return textSimilarity.textSimilarity(b1, b2, this, entity, false);
    }

    @Override
    public double similarity(String s1, String s2) throws Exception {
        Term t1, t2;
        Query q = null;

        Double obj = null;

        if ((obj = cache.get(s1 + "*" + s2)) != null) {
            return obj;
        }

        // Lowercased before lookup, so the score ignores case while the cache key does not.
        t1 = new Term(fieldName, s1.toLowerCase());
        t2 = new Term(fieldName, s2.toLowerCase());

        // A negative near only requires both words somewhere in the document; otherwise they must
        // fall within near positions of each other.
        if (near < 0) {
            BooleanQuery booleanQuery = new BooleanQuery();
            booleanQuery.add(new TermQuery(t1), BooleanClause.Occur.MUST);
            booleanQuery.add(new TermQuery(t2), BooleanClause.Occur.MUST);
            q = booleanQuery;
        } else {
            PhraseQuery phraseQuery = new PhraseQuery();
            phraseQuery.setSlop(near);
            phraseQuery.add(t1);
            phraseQuery.add(t2);
            q = phraseQuery;
        }

        // Only totalHits is read, so one result is enough.
        TopDocs docs = searcher.search(q, null, 1);
        // PMI = log(co * maxDoc / (df1 * df2)). For example, 10 joint hits, 1000 docs, df 100 and
        // 50 give log 2 ≈ 0.69, and 0.69 / log 1000 ≈ 0.10.
        double N = (double) docs.totalHits * reader.maxDoc();

        double x = reader.docFreq(t1);
        double y = reader.docFreq(t2);
        double PMI = 0.0;
        // Zero counts return 0 without caching, so they are queried again on every call.
        if (N != 0 && x != 0 && y != 0) {
            PMI = (Math.log(N / (x * y)));
        } else {
            return 0;
        }
        // Negative when the words co-occur less often than chance.
        obj = PMI / MAX_SIM;
        cache.put(s1 + "*" + s2, obj);
        return obj;
    }

    /**
     * @return the near
     */
    public int getNear() {
        return near;
    }

    /**
     * @param near the near to set
     */
    public void setNear(int near) {
        this.near = near;
    }
}
