package ts.similarity;

import java.util.Map;
import java.util.Properties;

import ts.data.Annotable;

/**
 * Interface to be implemented for a similarity method that returns multiple values
 *
 */
public abstract class MultiValueSimilarity {

    /**
     * Kept by reference, not copied, so changes made to this Properties object elsewhere are seen
     * through getProperties().
     */
    private Properties properties;

    /**
     * Ctor of the similarity method 
     * 
     * @param props Properties loaded 
     */
    public MultiValueSimilarity(Properties props) {
        // Only stores the properties. Nothing is read or validated here, so a null argument is
        // accepted.
        this.properties = props;
    }

    /**
     * Init the textual similarity method
     * 
     * @return Success or some error
     * @throws Exception
     */
    public abstract boolean init() throws Exception;

    /**
     * Get the similarity between two texts
     * 
     * @param ann1 First text
     * @param ann2 Second text
     * @return Similarity value
     * @throws Exception
     */
    public abstract Map<String, Double> similarity(Annotable ann1, Annotable ann2) throws Exception;

    /**
     * Get the similarity between two texts just for a annotation type
     * 
     * @param ann1 First text
     * @param ann2 Second text
     * @param annotationType Type of annotation to calculate the similarity
     *
     * @return Similarity value
     * @throws Exception
     */
    public abstract Map<String, Double> similarity(Annotable ann1, Annotable ann2, String annotationType) throws Exception;

    /**
     * Get the similarity between two single words
     * 
     * @param word1 First word
     * @param word2 Second word
     * @return Similarity value
     * @throws Exception
     */
    public abstract Map<String, Double> similarity(String word1, String word2) throws Exception;

    /**
     * Get the properties
     * 
     * @return the properties
     */
    public Properties getProperties() {
        return properties;
    }

    /**
     * Set the properties
     * 
     * @param properties the properties
     */
    public void setProperties(Properties properties) {
        // Affects later reads through getProperties() only. init() is not called again.
        this.properties = properties;
    }
}
