/*
 * Runs a two-level stacking experiment described by an XML file. Level 0 classifiers, each trained
 * on its own CSV file after its own filters, predict a value for every row of the level 1 data.
 * Those predictions, plus the true class, are written to tab-separated files and reloaded as new
 * data, on which the level 1 classifier is trained. The constructor loads data for either k-fold
 * or test mode, and runEvaluation then calls doCrossValidation or doTesting. Both modes score by
 * writing clamped predictions and gold values to files, running an external perl script through a
 * shell, and reading the second space-separated field of its first output line.
 */
package ts.experimenter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.OptionHandler;
import weka.core.Utils;
import weka.filters.Filter;

public class CombyExperimenter {

    /** the used level 1 classifier */
    private Classifier classifier;

    /** the level 1 training data */
    protected List<Instances> trainingL1;

    /** the level 1 test data */
    protected List<Instances> testingL1;

    /** the golden truth of level 1 test data */
    protected List<File> goldL1;

    /** the used filters in the level 1 classifiers */
    protected List<Filter> filtersL1;

    /** the used filers in the level 0 classfiers */
    protected List<List<Filter>> filtersL0;

    /** the name of the experiment/system */
    private String experimentSystem;

    /** the perl scoring script */
    private File perlFile;

    /** directory to save our results */
    private String resultDir;

    /** the level 0 models */
    protected List<ModelSpec> models;

    /** names of the training files */
    private List<String> trainingNames;

    /** execution mode: k-fold or test */
    protected String mode;

    /** output path prefix of the experiment */
    private String outputDir;

    /** file that receives the perl script output */
    private String perlOutputFile;

    /** number of k-fold folds */
    private int foldCount;

    /** the fold splits, one per training file */
    private List<FoldSplit> folds;

    /**
     * Builds the level 1 classifier on the level 0 predictions for the merged training set, then
     * scores its predictions for each test set against that set's gold file.
     */
    protected void doTesting() throws IOException, Exception {
        // Level 0 classifiers are trained once, on the models' own training files, whatever the
        // level 1 data is.
        List<Classifier> classifierList = levelZeroClassifiers();
        Instances[] testingData = new Instances[testingL1.size()];
        // In test mode trainingL1 holds exactly one merged set (see loadTesting), so index 0 is
        // all the training data. testingData is filled in place with one level 1 set per test
        // file, in the order of goldL1.
        Instances newData = levelOneData(classifierList, trainingL1.get(0), testingL1, testingData);
        // In test mode the configured classifier itself is trained; cross validation trains a copy
        // per fold instead.
        classifier.buildClassifier(newData);
        for (int i = 0; i < testingData.length; i++) {
            // The name is the outputDir prefix, a dot, the gold file's name and ".out". For
            // example, prefix results/sys and gold file gold.txt give results/sys.gold.txt.out.
            File predictions = new File(outputDir + "." + goldL1.get(i).getName() + ".out");
            BufferedWriter bw = new BufferedWriter(new FileWriter(predictions));
            for (int j = 0; j < testingData[i].numInstances(); j++) {
                // Each line holds the prediction clamped to 0..5, a tab and 100.
                bw.write(predictText(classifier, testingData[i].instance(j)));
            }
            // Closing flushes the writer, so the file is complete before the perl script reads it.
            bw.close();
            // execute always writes to the same perlOutputFile, so its first line is read at once,
            // before the next test set overwrites it.
            BufferedReader bufReader = new BufferedReader(new FileReader(execute(perlFile, goldL1.get(i), predictions)));
            String line = bufReader.readLine();
            bufReader.close();
            // Prints the second space-separated token, e.g. "Pearson: 0.81" gives 0.81.
            System.out.println("Test pearson correlation for " + goldL1.get(i).getName() + ": " + line.split(" ")[1]);
        }
    }

    public CombyExperimenter(String xmlconfig) throws ConfigurationException, IOException, InstantiationException, Exception {
        // The default list delimiter is static and affects configurations created after this call,
        // so it is set before the XMLConfiguration is built. Using '|' in place of the default
        // comma keeps option strings with commas as single values.
        AbstractConfiguration.setDefaultListDelimiter('|');
        XMLConfiguration config = new XMLConfiguration(xmlconfig);
        config.setDelimiterParsingDisabled(true);
        perlFile = new File(config.getString("perl[@file]"));
        resultDir = config.getString("result[@file]");
        experimentSystem = config.getString("experiment[@system]");
        // Each model's training CSV is loaded here, before any level 1 data.
        models = loadModels(config.configurationAt("level_0"));
        // outputDir is a path prefix, not only a directory: result files are named by appending
        // suffixes to it, such as ".perl.out". mkdirs also creates a directory with the prefix's
        // own name.
        outputDir = resultDir + File.separatorChar + experimentSystem;
        perlOutputFile = outputDir + ".perl.out";
        new File(outputDir).mkdirs();
        this.mode = config.getString("experiment[@mode]");
        // Only the exact value "k-fold" loads k-fold data; any other value loads test data. A
        // missing mode attribute leaves mode null, and the equals call then throws.
        if (mode.equals("k-fold")) {
            loadKFold(config.configurationAt("level_1"));
        } else {
            loadTesting(config.configurationAt("level_1"));
        }
        // The level 1 classifier and filters are loaded last. filtersL1 is reused across folds and
        // is re-initialised on each levelOneData call.
        this.classifier = loadClassifier(config.configurationAt("level_1.classifier"));
        this.filtersL1 = loadFilters(config.configurationAt("level_1.filtering"));
    }

    private List<ModelSpec> loadModels(SubnodeConfiguration configuration) throws IOException, InstantiationException, Exception {

        List<ModelSpec> modelspec = new ArrayList<ModelSpec>();

        // The list holds one class value per model element, so its size is the model count.
        // model(i) picks the elements in document order. With no model elements the list is empty
        // and so is the result.
        Object num = configuration.getList("model.classifier.class");

        if (num instanceof Collection) {

            Collection<?> items = (Collection<?>) num;

            for (int i = 0; i < items.size(); i++) {
                SubnodeConfiguration model = configuration.configurationAt("model(" + i + ")");
                // ModelSpec loads the training file immediately, so a bad data path fails here,
                // during construction.
                modelspec.add(new ModelSpec(new File(model.getString("dataset[@filetraining]")), loadFilters(model.configurationAt("filtering")), loadClassifier(model.configurationAt("classifier"))));
            }
        }
        return modelspec;
    }

    protected List<Filter> loadFilters(SubnodeConfiguration config) throws InstantiationException, Exception {

        List<Filter> filterList = new ArrayList<Filter>();

        if (config.getBoolean("[@mode]")) {

            // The size of this list gives the number of filter elements read below.
            Object filters = config.getList("filter.class");

            if (filters instanceof Collection) {

                for (int i = 0; i < ((Collection<?>) filters).size(); i++) {
                    // Each filter is created by reflection through its public no-argument
                    // constructor, so the class must have one.
                    Class<?> filterClass = Class.forName(config.getString("filter(" + i + ").class"));
                    filterList.add((Filter) filterClass.getConstructor().newInstance());

                    // epeidi ola de xoyn epithetoys option prepei na elegxo
                    // an ta options einai akoma keno tote, den tou trexo tin setOptions
                    if (!config.getString("filter(" + i + ").option").isEmpty()) {
                        // splitOptions breaks the string into command-line tokens, e.g. "-R 1,2"
                        // gives -R and 1,2. Exactly one filter is added per iteration, so get(i)
                        // is the filter just created.
                        String[] options = Utils.splitOptions(config.getString("filter(" + i + ").option"));
                        // Filters that do not implement OptionHandler keep their defaults and
                        // ignore the options.
                        if (filterList.get(i) instanceof OptionHandler) {
                            ((OptionHandler) filterList.get(i)).setOptions(options);
                        }
                    }
                }
            } else {
                Class<?> filterClass = Class.forName(config.getString("filter.class]"));
                filterList.add((Filter) filterClass.getConstructor().newInstance((Object[]) null));
                String[] options = Utils.splitOptions(config.getString("filter().option]"));
                if (filterList.get(0) instanceof OptionHandler) {
                    ((OptionHandler) filterList.get(0)).setOptions(options);
                }
            }
        }
        return filterList;
    }

    private static Classifier loadClassifier(SubnodeConfiguration config) throws Exception {
        Class<?> classifierClass = Class.forName(config.getString("class"));
        Classifier classifier = (Classifier) classifierClass.getConstructor().newInstance();
        // An empty option string yields no options, so the classifier keeps its defaults.
        String[] cOptions = Utils.splitOptions(config.getString("option"));
        classifier.setOptions(cOptions);
        return classifier;
    }

    /**
     * Loads all samples in k-fold mode.
     * @param config
     * @throws IOException
     * @throws Exception
     */
    protected void loadKFold(SubnodeConfiguration config) throws IOException, Exception {

        // The number of training elements is taken from the list of their filetraining attributes.
        List<?> num = config.getList("k-fold.training[@filetraining]");

        this.folds = new ArrayList<FoldSplit>();

        this.trainingL1 = new ArrayList<Instances>();
        this.goldL1 = new ArrayList<File>();
        this.trainingNames = new ArrayList<String>();

        for (int i=0; i<num.size(); i++) {
            File gold = new File(config.getString("k-fold.training(" + i + ")[@filegold]"));
            File training = new File(config.getString("k-fold.training(" + i + ")[@filetraining]"));
            trainingNames.add(training.getName());
            // creates a single .csv file for the k-fold
            File[] csvPhrases = TakeAllRandomize.randomize(training, gold);
            // Element 0 of the randomized pair is loaded as the level 1 instances; element 1 is
            // kept as the gold file for the same entry.
            Instances randomInstances = CSVLoader.load(csvPhrases[0]);
            this.trainingL1.add(randomInstances);
            this.goldL1.add(csvPhrases[1]);
            // The fold count is re-read on every iteration, but it is the same configuration value
            // each time.
            this.foldCount=Integer.parseInt(config.getString("k-fold[@folders]"));
            // Each training file gets its own independent random split of its own size, so fold j
            // of one file is chosen separately from fold j of another.
            folds.add(new FoldSplit(randomInstances.numInstances(), foldCount));
        }
    }

    /**
     * Loads all samples in testing mode.
     * @param config
     * @throws IOException
     * @throws Exception
     */
    protected void loadTesting(SubnodeConfiguration config) throws IOException, Exception {
        List<?> num = config.getList("test.testing[@filetraining]");
        List<File> fileMounteloTraining = new ArrayList<File>();
        List<File> fileMounteloTesting = new ArrayList<File>();
        List<File> fileMounteloGold = new ArrayList<File>();
        trainingL1 = new ArrayList<Instances>();
        testingL1 = new ArrayList<Instances>();
        goldL1 = new ArrayList<File>();

        for (int i = 0; i < num.size(); i++) {
            // An entry with an empty filetraining adds no training file.
            if (!config.getString("test.testing(" + i + ")[@filetraining]").isEmpty()) {
                fileMounteloTraining.add(new File(config.getString("test.testing(" + i + ")[@filetraining]")));
            }
            // An empty filetesting adds neither a test set nor a gold file, which keeps those two
            // lists aligned by position.
            if (!config.getString("test.testing(" + i + ")[@filetesting]").isEmpty()) {
                fileMounteloTesting.add(new File(config.getString("test.testing(" + i + ")[@filetesting]")));
                fileMounteloGold.add(new File(config.getString("test.testing(" + i + ")[@filegold]")));
            }
        }
        // randomize the training files
        File randomTraining = TakeAllRandomize.randomize(fileMounteloTraining);
        // All training files are merged into one randomized file, so in this mode trainingL1 holds
        // exactly one set.
        this.trainingL1.add(CSVLoader.load(randomTraining));
        for(int i =0; i<fileMounteloTesting.size();i++) {
            // Entry i of testingL1 and entry i of goldL1 come from the same configuration element.
            this.testingL1.add(CSVLoader.load(fileMounteloTesting.get(i)));
            this.goldL1.add(fileMounteloGold.get(i));
        }
    }

    public void runEvaluation() throws Exception {
        // Only the exact value "k-fold" runs cross validation; every other mode runs testing, as
        // every other mode loads test-mode data.
        if (!mode.equals("k-fold")) {
            doTesting();
        } else {
            doCrossValidation();
        }
    }

    protected void applyFilters() throws Exception {
    }

    protected void doCrossValidation() throws Exception {
        // The level 0 classifiers are trained once, on the models' own files, and reused for every
        // fold.
        List<Classifier> classifierList = levelZeroClassifiers();
        // results
        double[] results = new double[trainingL1.size()];
        // k-fold stage
        for (int foldIndex = 0; foldIndex < foldCount; foldIndex++) {

            // training data
            List<Integer> mountTr = folds.get(0).trainingIndices(foldIndex);
            // For each fold, level 1 training data is the union of the non-test folds of every
            // training file: file 0 here, the others appended below. new Instances copies the
            // subset, so later adds do not touch it.
            Instances training = new Instances(subsetInstances("trL10", trainingL1.get(0), mountTr));
            for (int mounteloIndex = 1; mounteloIndex < trainingL1.size(); mounteloIndex++) {
                mountTr = folds.get(mounteloIndex).trainingIndices(foldIndex);
                // Rows are appended by position with no header check, so every training file needs
                // the same attribute layout as file 0.
                Instances trainingFold = subsetInstances("trL1" + foldIndex, trainingL1.get(mounteloIndex), mountTr);
                for (int indexInstance = 0; indexInstance < trainingFold.numInstances(); indexInstance++) {
                    training.add(trainingFold.instance(indexInstance));
                }
            }
            // test data
            List<Instances> tsmount = new ArrayList<Instances>();
            // Fold foldIndex of each file is kept as a separate test set, so each file gets its
            // own score.
            for (int t = 0; t < trainingL1.size(); t++) {
                List<Integer> tsmt = folds.get(t).testIndices(foldIndex);
                tsmount.add(subsetInstances("tsL1" + t + "ds" + foldIndex, trainingL1.get(t), tsmt));
            }
            Instances[] testingData = new Instances[tsmount.size()];
            // levelOneData fills testingData in the same order as tsmount, which matches the order
            // of trainingL1 and results.
            Instances newData = levelOneData(classifierList, training, tsmount, testingData);
            // makeCopy gives a fresh copy for each fold, so folds share no trained state and the
            // configured classifier is never trained here.
            Classifier crossValidationClassifier = Classifier.makeCopy(classifier);
            crossValidationClassifier.buildClassifier(newData);
            for (int i=0; i<testingData.length; i++) {
                // Each file's fold score is added to a running sum; the sum is divided by
                // foldCount below.
                results[i] += foldValidation(crossValidationClassifier, testingData[i]);
            }
        }
        for (int i=0; i<results.length; i++) {
            // The reported value is the mean of the per-fold scores. For example, 10 folds whose
            // scores sum to 8.1 give 0.81.
            results[i] /= foldCount;
            System.out.print("Kfold pearson correlation for " + trainingNames.get(i) + ": ");
            System.out.println(results[i]);
        }
    }

    /**
     * Trains a copy of each level 0 classifier on its own training data, passed through its
     * model's filters as the data it predicts on in levelOneData is.
     */
    private List<Classifier> levelZeroClassifiers() throws Exception {
        // train the classifiers on the whole training corpus
        // so we can use the data for the kfold and the test
        // classifier from the mounteloi
        List<Classifier> classifierList = new ArrayList<Classifier>();
        for (int index = 0; index < models.size(); index++) {
            // The trained copy is what is returned; the classifier held in ModelSpec stays
            // untrained.
            Classifier cs = Classifier.makeCopy(models.get(index).classifier);
            Instances data = models.get(index).data;
            for (Filter filter : models.get(index).filters) {
                // Each filter is initialised on the output of the previous one, so the chain is
                // applied in list order.
                filter.setInputFormat(data);
                data = Filter.useFilter(data, filter);
            }
            cs.buildClassifier(data);
            classifierList.add(cs);
        }
        return classifierList;
    }

    /**
     * Level 1 data: the predictions of each level 0 classifier, through its model's filters, on
     * the training set and on each test set, with the level 1 filters applied. Returns the
     * training data and fills testingData, one entry per test set.
     */
    private Instances levelOneData(List<Classifier> classifierList, Instances training, List<Instances> tsmount,
            Instances[] testingData) throws Exception {
        // The sizes are taken before filtering, and rows are later matched by position i. Filters
        // must therefore keep the number and order of instances.
        int trainingSize = training.numInstances();
        int[] tsmountsize = new int[tsmount.size()];
        for (int i=0; i<tsmountsize.length; i++) {
            tsmountsize[i] = tsmount.get(i).numInstances();
        }
        List<Instances> result = new ArrayList<Instances>();
        List<List<Instances>> tsmountresult = new ArrayList<List<Instances>>();
        // transform data for each classifier
        for (int index = 0; index < classifierList.size(); index++) {
            // Each model works on its own copies, so one model's filters never change the data
            // seen by another.
            Instances trainingtmp = new Instances(training);
            List<Instances> tsmounttmp = new ArrayList<Instances>();
            for (int t=0; t<tsmount.size(); t++) {
                tsmounttmp.add(new Instances(tsmount.get(t)));
            }
            List<Filter> fs = models.get(index).filters;
            for (int k = 0; k < fs.size(); k++) {
                // The filter is re-initialised on this training copy and then applied, with that
                // same state, to every test copy. All sets for a model therefore go through one
                // transform.
                fs.get(k).setInputFormat(trainingtmp);
                trainingtmp = Filter.useFilter(trainingtmp, fs.get(k));
                for (int tsIndex = 0; tsIndex < tsmount.size(); tsIndex++) {
                    tsmounttmp.set(tsIndex, Filter.useFilter(tsmounttmp.get(tsIndex), fs.get(k)));
                }
            }
            result.add(trainingtmp);
            tsmountresult.add(tsmounttmp);
        }
        // test the models
        File outFile = new File("L0tr");
        // There is one output file per test set. With no level 0 models, tsmountresult is empty
        // and get(0) throws.
        File[] out = new File[tsmountresult.get(0).size()];
        BufferedWriter[] myOut = new BufferedWriter[tsmountresult.get(0).size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = new File("l0ts_" + i);
            myOut[i] = new BufferedWriter(new FileWriter(out[i]));
        }
        BufferedWriter out0 = new BufferedWriter(new FileWriter(outFile));
        String idLine = "id\t";
        for (int i = 0; i < classifierList.size(); i++) {
            // For two models the header becomes "id\tmodel_0\tmodel_1\tclass".
            idLine =  idLine + "model_" + i + "\t";
        }
        String newIdLine = idLine + "class";
        out0.write(newIdLine);
        out0.newLine();
        for (int i = 0; i < trainingSize; i++) {
            idLine = i + "\t";
            for (int k = 0; k < classifierList.size(); k++) {
                // Row i holds its index, each model's prediction on its own filtered copy of row
                // i, and then the class. For example, with two models: "3\t2.4\t2.9\t3.0".
                idLine = idLine + predictValue(classifierList.get(k), result.get(k).instance(i)) + "\t";
            }
            // The true class is read from model 0's filtered copy. It is the original value only
            // if those filters leave the class attribute as it is.
            idLine = idLine + result.get(0).instance(i).value(result.get(0).classIndex());
            out0.write(idLine);
            out0.newLine();
        }
        out0.close();
        // The file is reloaded only after out0 is closed, so every row has been flushed.
        Instances newData = CSVLoader.load(outFile);
        for (int k = 0; k < out.length; k++) {
            idLine = "id\t";
            for (int i = 0; i < classifierList.size(); i++) {
                idLine = idLine + "model_" + i + "\t";
            }
            idLine = idLine + "class";
            myOut[k].write(idLine);
            myOut[k].newLine();
            for (int i = 0; i < tsmountsize[k]; i++) {
                idLine = i + "\t";
                for (int a = 0; a < classifierList.size(); a++) {
                    // k picks the test set and a picks the model; the row layout matches the
                    // training file.
                    idLine = idLine + predictValue(classifierList.get(a), tsmountresult.get(a).get(k).instance(i)) + "\t";
                }
                idLine = idLine + tsmountresult.get(0).get(k).instance(i).value(tsmountresult.get(0).get(k).classIndex());
                myOut[k].write(idLine);
                myOut[k].newLine();
            }
            myOut[k].close();
        }
        for (int i=0; i<out.length; i++) {
            // Each test file is read back only after its writer was closed in the loop above.
            testingData[i] = CSVLoader.load(out[i]);
        }
        // apply the filters
        for (int k = 0; k < filtersL1.size(); k++) {
            // Each level 1 filter is initialised on the level 1 training data only. The test sets
            // then pass through with that state; a standardizing filter, for example, would scale
            // test predictions by the training mean and deviation.
            filtersL1.get(k).setInputFormat(newData);
            newData = Filter.useFilter(newData, filtersL1.get(k));
            for (int i=0; i<testingData.length; i++) {
                testingData[i] = Filter.useFilter(testingData[i], filtersL1.get(k));
            }
        }
        return newData;
    }

    private static Instances subsetInstances(String names, Instances data, List<Integer> indices) throws IOException {
        FastVector atts = new FastVector();
        int i = 0;
        // The post-increment makes i - 1 run from 0 to numAttributes - 1, so every attribute is
        // copied in order.
        while (i++ < data.numAttributes()) {
            atts.addElement(data.attribute(i - 1));
        }
        // names is used only as the relation name; the capacity equals the number of selected
        // rows.
        Instances tmpIns = new Instances(names, atts, indices.size());
        for (int index : indices) {
            // Rows are copied in the order of indices, and new Instance copies the values, so the
            // subset rows are separate from the source rows.
            tmpIns.add(new Instance(data.instance(index)));
        }
        // The class is always set to the last attribute, whatever the source's class index was.
        tmpIns.setClassIndex(tmpIns.numAttributes() - 1);
        return tmpIns;
    }

    /**
     * Predict value for perl script.
     * @param classifier
     * @param instance
     * @return
     * @throws Exception
     */
    protected static String predictText(Classifier classifier, Instance instance) throws Exception {
        double score = CombyExperimenter.predictValue(classifier, instance);
        StringBuffer newBuffer = new StringBuffer();
        // Predictions are clamped to 0..5: -0.3 becomes 0.0 and 5.7 becomes 5.0. NaN passes
        // unchanged, because both comparisons are false.
        if (score < 0) {
            score = 0.0;
        }
        if (score > 5.0) {
            score = 5.0;
        }
        // The second column is always the constant 100.
        newBuffer.append(String.valueOf(score)).append("\t").append("100").append("\n");
        return newBuffer.toString();
    }

    /**
     *
     * @param classifier
     * @param instance
     * @return a predicted class value for instance
     * @throws Exception
     */
    protected static double predictValue(Classifier classifier, Instance instance) throws Exception {
        Instance copy = (Instance) instance.copy();
        // The copy is attached to the original's dataset so that classIndex on the next line
        // resolves.
        copy.setDataset(instance.dataset());
        // The copy's class is set to missing so the classifier cannot read the true value; the
        // original instance is left unchanged.
        copy.setMissing(copy.classIndex());
        return classifier.classifyInstance(copy);
    }

    /**
     * Scores the classifier on the test data with the perl script.
     * @param classifier
     * @param testData
     * @return the second field of the first line of the perl output
     * @throws Exception
     */
    public double foldValidation(Classifier classifier, Instances testData) throws Exception {
        // Temporary files are named by appending to the outputDir prefix. They are deleted below
        // after use, along with the shared perl output file.
        File temp_file = new File(outputDir + ".tmpout");
        BufferedWriter bw = new BufferedWriter(new FileWriter(temp_file));
        File temp_gold = new File(outputDir + ".tmpgold");
        BufferedWriter bw_gold = new BufferedWriter(new FileWriter(temp_gold));
        // Writes one prediction line and one gold line per instance, in the same order.
        evaluateModel(classifier, testData, bw, bw_gold);
        bw.close();
        bw_gold.close();
        File per_res = execute(perlFile, temp_gold, temp_file);
        BufferedReader bufReader = new BufferedReader(new FileReader(per_res));
        String line = bufReader.readLine();
        bufReader.close();
        temp_gold.delete();
        temp_file.delete();
        per_res.delete();
        // If the script wrote nothing, readLine returned null and this split throws.
        String[] splited = line.split(" ");
        return Double.parseDouble(splited[1]);
    }

    /**
     * Evaluates the testData set and creates data for perl script.
     * @param classifier
     * @param testData
     * @param bw
     * @param bw_gold
     * @throws Exception
     */
    public void evaluateModel(Classifier classifier, Instances testData, BufferedWriter bw, BufferedWriter bw_gold) throws Exception {
        for (int i = 0; i < testData.numInstances(); i++) {
            bw.write(predictText(classifier, testData.instance(i)));
            // The gold value is the instance's class column. In cross validation this is the true
            // value carried through from the level 0 rows.
            bw_gold.write(String.valueOf(testData.instance(i).value(testData.instance(i).classIndex())));
            bw_gold.newLine();
        }
    }

    public static void main(String[] args) {
        // args[0] is the XML configuration path. With no arguments this line throws before the try
        // block is reached.
        String systemName = args[0];
        try {
            CombyExperimenter experimenter = new CombyExperimenter(systemName);
            experimenter.runEvaluation();
        } catch (ConfigurationException ex) {
            // Each failure is logged with its message only, without a stack trace, and main then
            // returns normally.
            Logger.getLogger(WekaExperimenter.class.getName()).log(Level.SEVERE, ex.getMessage());
        } catch (IOException ex) {
            Logger.getLogger(WekaExperimenter.class.getName()).log(Level.SEVERE, ex.getMessage());
        } catch (InstantiationException ex) {
            Logger.getLogger(WekaExperimenter.class.getName()).log(Level.SEVERE, ex.getMessage());
        } catch (Exception ex) {
            Logger.getLogger(WekaExperimenter.class.getName()).log(Level.SEVERE, ex.getMessage());
        }
    }

    /**
     * Executes the perl script and creates a results file.
     * @param perl
     * @param gold
     * @param output
     * @throws IOException
     * @throws InterruptedException
     * @return
     */
    public File execute(File perl, File gold, File output) throws IOException, InterruptedException {
        Process process;
        String cmd = null;
        // The result is always the same perlOutputFile, overwritten by each call. It is returned
        // even when no branch ran.
        File perlResult = new File(perlOutputFile);
        // os.name must equal "linux" or "mac os x" ignoring case, or start with "windows". On any
        // other system nothing runs and the path is returned unchanged.
        if (System.getProperty("os.name").equalsIgnoreCase("linux")) {
            cmd = "perl " + perl + " " + gold + " " + output + " > " + perlOutputFile;
            // The ">" redirection needs a shell, so the command string is passed to sh -c as a
            // single argument.
            String[] cmdArray = {"sh", "-c", cmd};
            process = Runtime.getRuntime().exec(cmdArray);
            // waitFor blocks until the script ends, so the output file is complete when execute
            // returns.
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                BufferedReader buff = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                // ready() stops at the first moment no data is buffered, so only stderr lines
                // already available are printed.
                while (buff.ready()) {
                    System.out.println("\t\t" + buff.readLine());
                }
            }
        } else if (System.getProperty("os.name").toLowerCase().startsWith("windows")) {
            cmd = "cmd " +  "/C" + "perl " + perl + " " + gold + " " + output + " > " + perlOutputFile;
            // cmd /C runs the command string, redirection included, in the Windows shell.
            process = Runtime.getRuntime().exec(cmd);
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                BufferedReader buf = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                while (buf.ready()) {
                    System.out.println("\t\t" + buf.readLine());
                }
            }
        } else if (System.getProperty("os.name").equalsIgnoreCase("mac os x")) {
            cmd = "perl " + perl + " " + gold + " " + output + " > " + perlOutputFile;
            String[] cmdArray = {"sh", "-c", cmd};
            process = Runtime.getRuntime().exec(cmdArray);
            int exitCode = process.waitFor();
            if (exitCode != 0) {
                BufferedReader buf = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                while (buf.ready()) {
                    System.out.println("\t\t" + buf.readLine());
                }
            }
        }
        return perlResult;
    }

    /**
     * Contains the model data.
     */
    private final class ModelSpec {

        /** the training data */
        Instances data = null;

        /** the data filters */
        List<Filter> filters = null;

        /** the used classifier */
        Classifier classifier = null;

        /**
         * constructor attributes
         * @param trainingFile
         * @param fs
         * @param cs
         * @throws IOException
         * @throws Exception
         */
        public ModelSpec(File trainingFile, List<Filter> fs, Classifier cs) throws IOException, Exception {
            // The training file is read here, so a data error surfaces while the configuration is
            // loaded.
            this.data = CSVLoader.load(trainingFile);
            this.filters = fs;
            this.classifier = cs;
        }
    }

    private final class FoldSplit {

        /** k-pliton sinolo oloklirwn */
        private List<List<Integer>> folds;

        /**
         * Shuffles the indices 0..size-1 and cuts them into folders consecutive chunks of
         * ceil(size / folders). For example, size 10 and 4 folders gives chunks of 3 and folds of
         * 3, 3, 3 and 1. Size 10 and 6 folders gives chunks of 2 and folds of 2, 2, 2, 2, 2 and 0,
         * so the last fold is empty.
         */
        public FoldSplit(int size, int folders) {
            List<Integer> training = new ArrayList<Integer>();
            for (int indexTraining = 0; indexTraining < size; indexTraining++) {
                training.add(indexTraining);
            }
            // The shuffle uses default randomness, so each run splits differently.
            Collections.shuffle(training);
            int allPartitions = size;
            int partitions = (int) Math.ceil(((double) allPartitions / folders));
            int lastindex = 0;
            folds = new ArrayList<List<Integer>>();
            for (int indexFolds = 0; indexFolds < folders; indexFolds++) {
                List<Integer> secFold = new ArrayList<Integer>();
                for (int secondIndex = 0; (secondIndex < partitions) && (lastindex < allPartitions); secondIndex++, lastindex++) {
                    secFold.add(training.get(lastindex));
                }
                folds.add(secFold);
            }
        }

        /**
         *
         * @param fold
         * @return the training indeces.
         */
        public final List<Integer> trainingIndices(int fold) {
            // The training indices are every fold except the given one, concatenated. Together
            // with testIndices they cover each index exactly once.
            List<Integer> toReturn = new ArrayList<Integer>();
            for (int i = 0; i < folds.size(); i++) {
                if (i != fold) {
                    toReturn.addAll(folds.get(i));
                }
            }
            return toReturn;
        }

        /**
         *
         * @param fold
         * @return the testing indices.
         */
        public final List<Integer> testIndices(int fold) {
            // This returns the internal list itself; subsetInstances only reads it.
            return (folds.get(fold));
        }
    }
}
