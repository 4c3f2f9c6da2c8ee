/*
 * Reads an XML experiment description and builds from it a classifier through the subclass's
 * loadClassifier, a chain of Weka filters, one training set and zero or more test sets read from
 * CSV files, then hands them to Evaluator. The constructor does all the loading. doTesting then
 * passes training and every test set through the same filter objects and runs validation.
 * applyFilters and doTesting both depend on the fields the constructor fills.
 */
package ts.experimenter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.ConfigurationException;
import org.apache.commons.configuration.SubnodeConfiguration;
import org.apache.commons.configuration.XMLConfiguration;

import ts.dataset.CSVLoader;
import ts.dataset.TakeAllRandomize;

import weka.classifiers.Classifier;
import weka.core.Instances;
import weka.core.OptionHandler;
import weka.core.Utils;
import weka.filters.Filter;

/**
 * Abstract class for weka program but with evaluation module
 */
public abstract class WekaEvaluator {
    
    protected Classifier classifier;
    protected List<Filter> filters;
    protected String mode;
    protected String result;
    protected String system;
    protected Instances [] testing;
    protected String [] runs;
    protected Instances training;
    protected int kfold;
    
    
    /**
     * XML reader for all configuration files
     * @param xmlfile
     * @throws ConfigurationException
     * @throws Exception 
     */
    public WekaEvaluator(String xmlfile) throws ConfigurationException, Exception {
        // Loading runs inside the constructor, so a subclass's loadClassifier is called before
        // that subclass's own field initializers and constructor body have run; it can rely only
        // on the config passed in.
        this.loadConfiguration(xmlfile);
    }

    /**
     * Apply all filters
     * @throws Exception 
     */
    protected void applyFilters() throws Exception {
        
        if(!filters.isEmpty())
            for(int i=0; i<filters.size(); i++) {
                // Each filter takes its format from the current training set first, and the later
                // useFilter calls on the test sets reuse that state, so test data is transformed
                // the same way as training data; filters chain in list order.
                filters.get(i).setInputFormat(training);
                training = Filter.useFilter(training, filters.get(i));
                for(int j=0; j<testing.length; j++)
                    testing[j] = Filter.useFilter(testing[j], filters.get(i));
            }
    }
    
    /**
     * Do testing
     * @throws IOException
     * @throws Exception 
     */
    public void doTesting() throws IOException, Exception {
        
        Evaluator test;
        
        this.applyFilters();
        
        if(training != null) {
            Logger.getLogger(WekaEvaluator.class.getName()).log(Level.INFO, "Running testing...");
            test = new Evaluator(training, runs, result, system);
            test.validateModel(classifier, training, testing);
        } else throw new Exception("No training data");
    }    
    
    /**
     * Load the classifier
     * @param config
     * @throws Exception 
     */
    protected abstract Classifier loadClassifier(XMLConfiguration config) throws Exception;
    
    /**
     * Load the configuration into memory
     * @param xmlconf
     * @throws ConfigurationException
     * @throws Exception 
     */
    protected void loadConfiguration(String xmlconf) throws ConfigurationException, Exception {
        XMLConfiguration config;
        
        // The static default delimiter is changed before the file is read, so commas inside values
        // such as filter options are not split while '|' is; it also applies to every
        // configuration created later.
        AbstractConfiguration.setDefaultListDelimiter('|');
        config = new XMLConfiguration(xmlconf);
        config.setDelimiterParsingDisabled(true);
        classifier = loadClassifier(config);
        system = config.getString("experiment[@system]");
        // configurationAt needs exactly one filtering element; the resulting list may still be
        // empty, and then applyFilters does nothing.
        filters = loadFilters(config.configurationAt("filtering"));
        result = config.getString("result[@file]");
        this.loadTesting(config);
    }

    /**
     * Load filters
     * @param config
     * @throws InstantiationException
     * @throws Exception 
     */
    @SuppressWarnings("null")
    protected List<Filter> loadFilters(SubnodeConfiguration config) throws InstantiationException, Exception {
        
        List<Filter> filter = new ArrayList<>();
        String [] option;
        List<?> classes;
        
        // The filtering element's mode attribute turns filtering on; when it is false an empty
        // list is returned.
        if (config.getBoolean("[@mode]"))
            if ((classes = config.getList("filter.class")) instanceof Collection) {
                for (int i = 0; i < classes.size(); i++) {
                    // Each filter is created reflectively through its public no-argument
                    // constructor; one element is added per iteration, so filter.get(i) below is
                    // the filter just created.
                    filter.add((Filter) Class.forName(config.getString("filter(" + i + ").class.")).getConstructor().newInstance());
                    if (!config.getString("filter(" + i +").option").isEmpty()) {
                        // Utils.splitOptions tokenizes the option string, keeping quoted parts
                        // together; options are applied only to filters implementing
                        // OptionHandler, and an empty string keeps the defaults.
                        option = Utils.splitOptions(config.getString("filter(" + i +").option"));
                        if (filter.get(i) instanceof OptionHandler)
                            ((OptionHandler) filter.get(i)).setOptions(option);
                    }
                }
            }
                else {
                    filter.add((Filter) Class.forName(config.getString("filter.class]")).getConstructor().newInstance(null));
                    option = Utils.splitOptions(config.getString("filter().option]"));
                    if (filter.get(0) instanceof OptionHandler)
                        ((OptionHandler) filter.get(0)).setOptions(option);
                }

        return filter;
    }
    
    /**
     * Load testing
     * @param config
     * @throws IOException
     * @throws Exception 
     */
    protected void loadTesting(XMLConfiguration config) throws IOException, Exception {
        
        List<?> lfiletraining, lfiletesting;
        List<File> filetraining = new ArrayList<>();
        List<File> filetesting = new ArrayList<>();
        int i;
        
        // Training and testing paths are read in two independent loops, so an entry may name only
        // one of them; entries whose attribute is empty are skipped.
        lfiletraining = config.getList("test.testing[@filetraining]");
        lfiletesting = config.getList("test.testing[@filetesting]");
        
        for (i = 0; i < lfiletraining.size(); i++)
            if (!config.getString("test.testing(" + i + ")[@filetraining]").isEmpty())
                filetraining.add(new File(config.getString("test.testing(" + i + ")[@filetraining]")));
        for (i = 0; i < lfiletesting.size(); i++)
            if (!config.getString("test.testing(" + i + ")[@filetesting]").isEmpty())
                filetesting.add(new File(config.getString("test.testing(" + i + ")[@filetesting]")));
        // All training files are passed together to TakeAllRandomize.randomize, and the file it
        // returns is loaded as the single training set.
        training = CSVLoader.load(TakeAllRandomize.randomize(filetraining));
        runs = new String[filetesting.size()];
        testing = new Instances[filetesting.size()];
        // runs[i] is the bare file name of testing[i], keeping the two arrays index-aligned for
        // Evaluator.
        for (i = 0; i < filetesting.size(); i++) {
            testing[i] = CSVLoader.load(filetesting.get(i));
            runs[i] = filetesting.get(i).getName();
        }
    }
}
