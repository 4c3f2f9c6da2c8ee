package ts.similarity.impl.distributional;

import java.util.Map;
import java.util.Set;

/**
 * A store of word vectors
 */
public interface VectorStore {

    /**
     * Get the vector of a word
     *
     * @param word The word
     * @return The vector, or null for an unknown word
     */
    float[] getVector(Object word);

    /**
     * Load the vectors of the words of a vocabulary
     *
     * @param vocabulary The words
     * @return The vector of each known word
     */
    Map<String, float[]> prefetch(Set<String> vocabulary);
}
