/*
 * Stand-in for the ESA (explicit semantic analysis) library, which no package
 * registry serves. The concepts are the documents of a Lucene index, such as
 * the one WackypediaBuilder writes (words in the field "text").
 */
package esa.reader;

import esa.ESAVector;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.lucene.index.IndexReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.index.TermDocs;
import org.apache.lucene.store.FSDirectory;

public class ESAReader {

    private static final String FIELD = "text";

    private final File index;
    private int n = 1000;
    private IndexReader reader;

    public ESAReader(File index) {
        this.index = index;
    }

    /**
     * Number of strongest concepts a vector keeps
     */
    public void setN(int n) {
        this.n = n;
    }

    public void open() throws IOException {
        reader = IndexReader.open(FSDirectory.getDirectory(index), true);
    }

    /**
     * Weights each concept by the tf-idf of the words of the text in it, keeps
     * the N strongest and normalizes the result; a vector whose norm is 0 (its
     * words occur in every concept) stays all zero.
     */
    public ESAVector getEsaVector(String text) throws IOException {
        Map<String, Integer> words = new HashMap<String, Integer>();
        for (String word : text.toLowerCase().trim().split("\\s+")) {
            if (!word.isEmpty()) {
                words.put(word, words.containsKey(word) ? words.get(word) + 1 : 1);
            }
        }

        Map<Integer, Double> weights = new HashMap<Integer, Double>();
        for (Map.Entry<String, Integer> word : words.entrySet()) {
            Term term = new Term(FIELD, word.getKey());
            int docFreq = reader.docFreq(term);
            if (docFreq == 0) {
                continue;
            }
            double idf = Math.log((double) reader.numDocs() / docFreq);
            TermDocs termDocs = reader.termDocs(term);
            while (termDocs.next()) {
                double weight = termDocs.freq() * idf * word.getValue();
                Double old = weights.get(termDocs.doc());
                weights.put(termDocs.doc(), old == null ? weight : old + weight);
            }
            termDocs.close();
        }

        List<Map.Entry<Integer, Double>> entries = new ArrayList<Map.Entry<Integer, Double>>(weights.entrySet());
        entries.sort((a, b) -> Double.compare(b.getValue(), a.getValue()));
        Map<Integer, Double> strongest = new HashMap<Integer, Double>();
        double norm = 0;
        for (Map.Entry<Integer, Double> entry : entries.subList(0, Math.min(n, entries.size()))) {
            strongest.put(entry.getKey(), entry.getValue());
            norm += entry.getValue() * entry.getValue();
        }
        norm = Math.sqrt(norm);
        if (norm > 0) {
            for (Map.Entry<Integer, Double> entry : strongest.entrySet()) {
                entry.setValue(entry.getValue() / norm);
            }
        }
        return new ESAVector(strongest);
    }
}
