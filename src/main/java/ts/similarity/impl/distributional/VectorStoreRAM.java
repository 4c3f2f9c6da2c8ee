/*
 * Reads a text vector file into a hash map once in initFromFile, after which getVector and
 * prefetch answer lookups from memory alone.
 */
package ts.similarity.impl.distributional;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Keeps every vector of a text vector file in memory. The first line is
 * "-dimension N", then each line is "word|v1|v2|...|vN".
 */
public class VectorStoreRAM implements VectorStore {

    private Map<String, float[]> vectors = new HashMap<String, float[]>();

    public void initFromFile(String path) throws Exception {

        BufferedReader reader = new BufferedReader(new FileReader(path));
        // The header is split on whitespace and its second field is the dimension, so "-dimension
        // 300" gives 300.
        String[] header = reader.readLine().trim().split("\\s+");
        int vectorLength = Integer.parseInt(header[1]);

        // Shared with every other store, as VectorStoreTxtSparse does.
        ObjectVector.vecLength = vectorLength;

        String line;
        while ((line = reader.readLine()) != null) {
            String[] splits = line.split("\\|");
            // A line with any other field count is skipped without error, for instance a line cut
            // short or a word that itself holds a pipe.
            if (splits.length == vectorLength + 1) {
                float[] vector = new float[vectorLength];
                for (int i = 0; i < vectorLength; i++) {
                    vector[i] = Float.parseFloat(splits[i + 1]);
                }
                // A word that appears twice keeps the vector of its last line.
                vectors.put(splits[0], vector);
            }
        }
        reader.close();
    }

    @Override
    public float[] getVector(Object word) {
        // Looks up by toString, so any object whose text form is a stored word finds its vector.
        return vectors.get(word.toString());
    }

    @Override
    public Map<String, float[]> prefetch(Set<String> vocabulary) {
        Map<String, float[]> wordMap = new HashMap<String, float[]>();
        for (String word : vocabulary) {
            // Unknown words are left out of the result instead of being mapped to null.
            if (vectors.containsKey(word)) {
                wordMap.put(word, vectors.get(word));
            }
        }
        return wordMap;
    }
}
