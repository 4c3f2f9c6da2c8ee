package ts.annotator;

import java.util.Properties;

import ts.data.TSSentence;

/**
 * Abstract annotator
 */
public abstract class AbstractAnnotator {

    /**
     * List of properties
     */
    private Properties properties;

    /**
     * Constructor
     */
    public AbstractAnnotator(Properties properties) {
        // Subclasses read all their settings from this object in init(), so it must already hold
        // their keys before init() is called.
        this.properties = properties;
    }

    /**
     * Init annotator
     * @return true if success otherwise false
     */
    public abstract boolean init();

    /**
     * Destroy annotator
     * @return true if success otherwise false
     */
    public abstract boolean destroy();

    /**
     * Annotate sentence
     * @param sentence
     */
    public abstract void annotate(TSSentence sentence);

    /**
     * @return the properties
     */
    public Properties getProperties() {
        return properties;
    }
}
