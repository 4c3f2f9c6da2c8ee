package ts.similarity;

import java.util.Properties;

import ts.data.Annotable;

/**
 * Interface to be implemented for a similarity method
 *
 */
public abstract class Similarity {

    /**
     * Held by reference, not copied, so changes made to the passed object elsewhere show through
     * getProperties().
     */
    private Properties properties;

    /**
     * Ctor of the similarity method 
     * 
     * @param props Properties loaded 
     */
    public Similarity(Properties props) {
        // Only stores the properties. No setting is read or checked here, and null is accepted.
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
    public abstract double similarity(Annotable ann1, Annotable ann2) throws Exception;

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
    public abstract double similarity(Annotable ann1, Annotable ann2, String annotationType) throws Exception;

    /**
     * Get the similarity between two single words
     * 
     * @param word1 First word
     * @param word2 Second word
     * @return Similarity value
     * @throws Exception
     */
    public abstract double similarity(String word1, String word2) throws Exception;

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
        // Only later getProperties() reads see the new value. init() is not rerun.
        this.properties = properties;
    }
}
