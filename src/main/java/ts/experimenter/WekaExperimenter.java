/*
 * Runs a Weka experiment from an XML file in one of two modes chosen by experiment[@mode]: k-fold
 * cross-validation over one training set, or training on the training files and testing on
 * separate test sets, each paired with a gold file. The constructor loads the classifier, filters,
 * paths and data. runEvaluation then calls doCrossValidation or doTesting, which filter the data
 * and pass it with gold, perl, result and system to TrainingAndTesting, then print the correlation
 * that comes back. The mode field decides which loader ran and which data applyFilters touches.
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
 * Abstract class for WEKA experiment
 * all subclasses shall load classifier (override of loadClassifier)
 */
public abstract class WekaExperimenter {
    
    protected Classifier classifier;
    protected List<Filter> filters;
    protected File [] gold;
    protected String mode;
    protected File perl;
    protected String result, system;
    protected Instances [] testing;
    protected Instances training;
    protected int kfold;
    
    /**
     * Constructor
     * @param xmlfile
     * @throws ConfigurationException
     * @throws Exception 
     */
    public WekaExperimenter(String xmlfile) throws ConfigurationException, Exception {
        // Loading happens in the constructor, so a subclass's loadClassifier runs before that
        // subclass's own fields are initialized.
        this.loadConfiguration(xmlfile);
    }

    /**
     * Apply all filters into instances
     * @throws Exception 
     */
    protected void applyFilters() throws Exception {
        if(!filters.isEmpty())
            for(int i=0; i<filters.size(); i++) {
                // The training set fixes each filter's format before any data is filtered. In
                // k-fold mode loadKFold never assigns testing, so the test-set loop is skipped and
                // only training is filtered.
                filters.get(i).setInputFormat(training);
                training = Filter.useFilter(training, filters.get(i));
                if(!mode.equals("k-fold"))
                    for(int j=0; j<testing.length; j++)
                        testing[j] = Filter.useFilter(testing[j], filters.get(i));
            }
    }
    
    /**
     * Perform k-fold cross validation
     * @throws Exception 
     */
    protected void doCrossValidation() throws Exception {
        
        double correlation;
        TrainingAndTesting test;
        
        // Only training is filtered here; crossValidateModel receives it along with the fold count
        // read from k-fold[@folders].
        this.applyFilters();
        if(training != null) {
            Logger.getLogger(WekaExperimenter.class.getName()).log(Level.INFO, "Running k-fold...");
            test = new TrainingAndTesting(training, perl, gold, result, system);
            correlation = test.crossValidateModel(classifier, training, kfold);
            System.out.println("Pearson correlation " + correlation);
        } else throw new Exception("No training data");
    }
    
    /**
     * Perform testing
     * @throws IOException
     * @throws Exception 
     */
    protected void doTesting() throws IOException, Exception {
        
        double correlation;
        TrainingAndTesting test;
        
        this.applyFilters();
        
        if(training != null) {
            Logger.getLogger(WekaExperimenter.class.getName()).log(Level.INFO, "Running testing...");
            test = new TrainingAndTesting(training, perl, gold, result, system);
            // Test sets arrive in configured order, which matches the order of gold.
            correlation = test.validateModel(classifier, training, testing);
            System.out.println("Pearson correlation " + correlation);
        } else throw new Exception("No training data");
    }    
    
    /**
     * Create classifier and load all required classifier variables
     * @param config
     * @throws Exception 
     */
    protected abstract Classifier loadClassifier(XMLConfiguration config) throws Exception;
    
    /**
     * Load configuration values
     * @param xmlconf
     * @throws ConfigurationException
     * @throws Exception 
     */
    protected void loadConfiguration(String xmlconf) throws ConfigurationException, Exception {
        XMLConfiguration config;
        
        // The static default delimiter becomes '|' before the file is parsed, so commas in values
        // such as filter options are not split; the change applies to every configuration created
        // afterwards.
        AbstractConfiguration.setDefaultListDelimiter('|');
        config = new XMLConfiguration(xmlconf);
        config.setDelimiterParsingDisabled(true);
        this.classifier = this.loadClassifier(config);
        this.system = config.getString("experiment[@system]");
        this.filters = this.loadFilters(config.configurationAt("filtering"));
        this.result = config.getString("result[@file]");
        // mode must be present, since it is compared with equals here, in applyFilters and in
        // runEvaluation; any value other than "k-fold" selects loadTesting.
        this.mode = config.getString("experiment[@mode]");
        this.perl = new File(config.getString("perl[@file]"));
        if(mode.equals("k-fold")) {
            this.loadKFold(config);
            // loadKFold put the randomized gold file in gold but deleted it before returning, so
            // gold is replaced with the configured path; getString returns the first filegold when
            // several entries exist.
            gold = new File[1];
            gold[0] = new File(config.getString("k-fold.training[@filegold]"));
        } else
            this.loadTesting(config);
    }

    /**
     * Load all filters
     * @param config
     * @throws InstantiationException
     * @throws Exception 
     */
    @SuppressWarnings("null")
    protected List<Filter> loadFilters(SubnodeConfiguration config) throws InstantiationException, Exception {
        
        List<Filter> filter = new ArrayList<>();
        String [] option;
        List<?> classes;
        
        // Filtering is on only when the filtering element's mode attribute is true; otherwise an
        // empty list is returned.
        if (config.getBoolean("[@mode]"))
            if ((classes = config.getList("filter.class")) instanceof Collection) {
                for (int i = 0; i < classes.size(); i++) {
                    // Each filter is built reflectively via its no-argument constructor; one
                    // element is added per iteration, so filter.get(i) is the filter just created.
                    filter.add((Filter) Class.forName(config.getString("filter(" + i + ").class.")).getConstructor().newInstance());
                    if (!config.getString("filter(" + i +").option").isEmpty()) {
                        // Options are tokenized by Utils.splitOptions and applied only when the
                        // filter implements OptionHandler; an empty option string keeps the
                        // defaults.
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
     * load k-fold configuration
     * @param config
     * @throws IOException
     * @throws Exception 
     */
    protected void loadKFold(XMLConfiguration config) throws IOException, Exception {
        
        List<?> lfiletraining;
        List<File> trainset, goldset;
        File [] temp;
        
        lfiletraining = config.getList("k-fold.training[@filetraining]");
        trainset = new ArrayList<>();
        goldset = new ArrayList<>();
        
        // Training and gold files are taken pairwise by entry index, so the i-th gold file belongs
        // to the i-th training file when both go to randomize.
        for (int i = 0; i < lfiletraining.size(); i++) {
            trainset.add(new File(config.getString("k-fold.training("+ i +")[@filetraining]")));
            goldset.add(new File(config.getString("k-fold.training("+ i +")[@filegold]")));
        }
        // The first returned file is loaded as training and the second is kept as gold.
        temp = TakeAllRandomize.randomize(trainset, goldset);
        this.training = CSVLoader.load(temp[0]);
        this.gold = new File[1];
        this.gold[0] = temp[1];
        this.kfold = Integer.parseInt(config.getString("k-fold[@folders]"));
        // Every file returned by randomize is deleted once training is in memory, which is why
        // loadConfiguration replaces gold afterwards.
        for(File item : temp)
            item.delete();
    }
    
    /**
     * load testing
     * @param config
     * @throws IOException
     * @throws Exception 
     */
    protected void loadTesting(XMLConfiguration config) throws IOException, Exception {
        
        List<?> lfiletraining, lfiletesting;
        List<File> filetraining = new ArrayList<>();
        List<File> filetesting = new ArrayList<>();
        List<File> goldtesting = new ArrayList<>();
        List<?> listCombo;
        int i;
        
        lfiletraining = config.getList("test.testing[@filetraining]");
        lfiletesting = config.getList("test.testing[@filetesting]");
        // A single loop up to the longer attribute list reads each entry's training and testing
        // paths at the same index; entries (train a, test empty) and (train empty, test b, gold g)
        // give filetraining [a], filetesting [b] and goldtesting [g].
        listCombo = lfiletraining.size() > lfiletesting.size() ? lfiletraining : lfiletesting;
        
        for (i = 0; i < listCombo.size(); i++) {
            if (!config.getString("test.testing(" + i + ")[@filetraining]").isEmpty())
                filetraining.add(new File(config.getString("test.testing(" + i + ")[@filetraining]")));
            if (!config.getString("test.testing(" + i + ")[@filetesting]").isEmpty()) {
                // A test file and its gold file are always added together, keeping testing[i] and
                // gold[i] aligned.
                filetesting.add(new File(config.getString("test.testing(" + i + ")[@filetesting]")));
                goldtesting.add(new File(config.getString("test.testing(" + i + ")[@filegold]")));
            }
        }
        // All training files go to randomize together, and the one file it returns is loaded as
        // the single training set.
        training = CSVLoader.load(TakeAllRandomize.randomize(filetraining));
        testing = new Instances[filetesting.size()];
        gold = new File[goldtesting.size()];
        for (i = 0; i < filetesting.size(); i++) {
            testing[i] = CSVLoader.load(filetesting.get(i));
            gold[i] = goldtesting.get(i);
        }
    }
    
    /**
     * initialize all evaluation processes
     * @throws Exception 
     */
    public void runEvaluation() throws Exception {
        // Any mode other than k-fold runs testing, as it loads test-mode data.
        if(!mode.equals("k-fold"))
            this.doTesting();
        else
            this.doCrossValidation();
    }
}
