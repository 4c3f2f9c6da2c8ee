/*
 * Trains a two-step predictor from tab-separated training files and writes clipped scores for
 * tab-separated test files. A first-step classifier learns which training file a row resembles,
 * using a nominal class whose values are the training file names. One second-step classifier per
 * training file learns that file's numeric last column. At test time each row is routed by its
 * first-step label to the matching second-step classifier. Settings come from a properties file
 * read in main, and initFilters must run before runExperiment because both share the static filter
 * fields, where null means standardization is off.
 */
package ts.experimenter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.dataset.CSVLoader;

import weka.classifiers.Classifier;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;
import weka.core.Utils;
import weka.core.converters.ConverterUtils;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Standardize;

public class TwoStepsClassifier {

    public static final String VERSION = "1.00";
    /**
     * Set by main and read by initFilters and runExperiment; keys used include working.dir,
     * colon-separated training.files and testing.files, out.files, first.classifier and
     * second.classifier with their .options, and first.standardize and second.standardize.
     */
    private static Properties properties;
    /**
     * One Standardize per training file, indexed like the training files and the second-step
     * classifiers, or null when first.standardize is not true; each learns its statistics from
     * that file's set and reuses them on the test rows routed to it.
     */
    private static Standardize firstStepFilters[];
    /**
     * Standardizes the first-step set (the last element returned by load) and later each
     * first-step test set, or null when second.standardize is not true.
     */
    private static Standardize secondStepFilter;

    /**
     * Load test set for the two steps classifier construction. Each test
     * instance has a dummy value as class. The first step classifier works
     * on such instances.
     * @param testFile
     * @return
     * @throws IOException
     */
    public static Instances loadTestForFirstStep(File testFile, File[] trainingFiles) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(testFile));
        // Column 0 and the last column of the header are skipped, so features are columns 1 to
        // length-2, the same layout load uses for the first-step set.
        String[] headerLine = reader.readLine().split("\t");
        //Create the attributes, class and text
        FastVector fvFeatures = new FastVector();
        for (int i = 1; i < headerLine.length - 1; i++) {
            fvFeatures.addElement(new Attribute(headerLine[i]));
        }

        FastVector fvClassVal = new FastVector();
        // Class values are the training file names in array order, so value index k means
        // trainingFiles[k].
        for (int i = 0; i < trainingFiles.length; i++) {
            fvClassVal.addElement(trainingFiles[i].getName());
        }
        fvFeatures.addElement(new Attribute("class", fvClassVal));

        // This first pass only counts data rows to size the dataset; the file is then reopened and
        // read again from the top.
        int numValues = 0;
        while (reader.ready()) {
            reader.readLine();
            numValues++;
        }
        reader.close();

        Instances test = new Instances(testFile.getName(), fvFeatures, numValues);

        reader = new BufferedReader(new FileReader(testFile));
        reader.readLine();
        int numReadInstances = 0;
        while (reader.ready()) {
            String line = reader.readLine();
            String[] values = line.split("\t");
            // One slot fewer than the row: features fill slots 0 to length-3 and the class takes
            // the last slot, and the row's last column is not read; for a row of 5 columns, slots
            // 0-2 hold columns 1-3 and slot 3 holds the class.
            double[] instanceValue = new double[values.length - 1];
            for (int j = 1; j < values.length - 1; j++) {
                instanceValue[j - 1] = Double.parseDouble(values[j]);
            }
            // Every test row gets index 0, the first training file, as a placeholder class, since
            // only the predicted label is used later.
            instanceValue[values.length - 2] = test.attribute("class").indexOfValue(trainingFiles[0].getName());
            Instance i = new Instance(1.0, instanceValue);
            test.add(i);
            numReadInstances++;
        }
        reader.close();
        test.setClassIndex(test.numAttributes() - 1);
        Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Loaded {0} instances.", numReadInstances);
        return test;

    }

    /**
     * Load specified training examples. The last instances list is the first
     * step set, whose class is the name of the training file each instance
     * comes from. The others hold the instances of the corresponding
     * training file.
     * @param trainingFiles
     * @return
     * @throws IOException
     */
    public static Instances[] load(File[] trainingFiles) throws IOException {
        // Slots 0 to n-1 hold each training file's own set and slot n holds the first-step set
        // built from the rows of all files.
        Instances[] instances = new Instances[trainingFiles.length + 1];
        FastVector attInfoFirstStep = new FastVector();
        boolean isFirst = true;
        for (int i = 0; i < trainingFiles.length; i++) {
            //Load the file


            BufferedReader reader = new BufferedReader(new FileReader(trainingFiles[i]));
            String[] headerLine = reader.readLine().split("\t");
            //Create the attributes, class and text
            FastVector fvFeatures = new FastVector();
            // Per-file sets keep every column after column 0, so the last column becomes the
            // numeric class set below.
            for (int j = 1; j < headerLine.length; j++) {
                fvFeatures.addElement(new Attribute(headerLine[j]));
            }
            // The first-step header is built from the first file only, so every later file is
            // expected to share its column layout.
            if (isFirst) {
                for (int j = 1; j < headerLine.length - 1; j++) {
                    attInfoFirstStep.addElement(new Attribute(headerLine[j]));
                }

                FastVector fvClassVal = new FastVector();
                for (int j = 0; j < trainingFiles.length; j++) {
                    fvClassVal.addElement(trainingFiles[j].getName());
                }

                attInfoFirstStep.addElement(new Attribute("class", fvClassVal));
                instances[trainingFiles.length] = new Instances("first-step", attInfoFirstStep, 0);
                instances[trainingFiles.length].setClassIndex(instances[trainingFiles.length].numAttributes() - 1);
                isFirst = false;
            }

            int numValues = 0;
            while (reader.ready()) {
                reader.readLine();
                numValues++;
            }
            reader.close();

            Instances data = new Instances(trainingFiles[i].getName(), fvFeatures, numValues);

            reader = new BufferedReader(new FileReader(trainingFiles[i]));
            reader.readLine();
            int numReadInstances = 0;
            while (reader.ready()) {
                String line = reader.readLine();
                String[] values = line.split("\t");
                double[] instanceValue = new double[values.length - 1];
                // Same length as instanceValue; its last slot gets this file's class index instead
                // of the numeric last column. Example: header id,f1,f2,score and row a,1,2,3 give
                // [1,2,3] for the file set and [1,2,i] for the first-step set.
                double[] instanceValueFirstStep = new double[values.length - 1];
                for (int j = 1; j < values.length; j++) {
                    instanceValue[j - 1] = Double.parseDouble(values[j]);
                    if (j < values.length - 1) {
                        instanceValueFirstStep[j - 1] = Double.parseDouble(values[j]);
                    }
                }
                // Because class values follow file order, this index equals i, which later lets
                // the predicted label pick secondClassifiers[i].
                instanceValueFirstStep[values.length - 2] = instances[trainingFiles.length].attribute("class").indexOfValue(trainingFiles[i].getName());
                Instance d = new Instance(1.0, instanceValue);
                Instance fs = new Instance(1.0, instanceValueFirstStep);
                data.add(d);
                instances[trainingFiles.length].add(fs);
                numReadInstances++;
            }
            reader.close();

            data.setClassIndex(data.numAttributes() - 1);
            instances[i] = data;
            Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Loaded {0} instances from {1}.",
                    new Object[]{numReadInstances, trainingFiles[i].getName()});
        }

        Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Loaded {0} instances for the first step classifier",
                instances[trainingFiles.length].numInstances());

        return instances;

    }

    public static void usage() {
        System.out.println("TwoStepsClassifier - Ver " + TwoStepsClassifier.VERSION);
        System.out.println("Arguments: TwoStepsClassifier <properties file>");
    }

    public static void main(String[] args) {

        // Exactly one argument, the properties file, is accepted; otherwise usage is printed and
        // the process exits with status 1.
        if (args.length == 1) {
            try {
                properties = new Properties();
                try (FileReader propertiesReader = new FileReader(args[0])) {
                    properties.load(propertiesReader);
                }
                initFilters();
                runExperiment();
            } catch (IOException ex) {
                // Only failures while reading the properties reach here; exceptions during the
                // experiment are caught and logged inside runExperiment, so main returns normally
                // either way.
                Logger.getLogger(TwoStepsClassifier.class.getName()).log(Level.SEVERE, null, ex);
            }
        } else {
            System.err.println("Arguments not valid");
            usage();
            System.exit(1);
        }
    }

    /**
     * Initialize filters according to properties. If "first.standardize" is
     * true, one filter is created for each training file; if
     * "second.standardize" is true, a single further filter is created.
     */
    private static void initFilters() {
        // Boolean.parseBoolean yields false for a missing key, so an absent setting disables the
        // filter.
        if (Boolean.parseBoolean(properties.getProperty("first.standardize"))) {
            String[] trainingPropFiles = properties.getProperty("training.files").split(":");
            // Sized from the same training.files split that runExperiment uses, so filter i lines
            // up with training set i.
            firstStepFilters = new Standardize[trainingPropFiles.length];
            for (int i = 0; i < firstStepFilters.length; i++) {
                firstStepFilters[i] = new Standardize();
            }
        } else {
            firstStepFilters = null;
        }
        if (Boolean.parseBoolean(properties.getProperty("second.standardize"))) {
            secondStepFilter = new Standardize();
        } else {
            secondStepFilter = null;
        }
    }

    private static void runExperiment() {
        try {
            String outdir = properties.getProperty("working.dir");
            String[] trainingPropFiles = properties.getProperty("training.files").split(":");
            File[] trainingFiles = new File[trainingPropFiles.length];
            for (int i = 0; i < trainingPropFiles.length; i++) {
                trainingFiles[i] = new File(trainingPropFiles[i]);
            }

            Instances[] trainingCollection = load(trainingFiles);
            //Apply filter to main train set
            if (secondStepFilter != null) {
                // Calling setInputFormat and then useFilter on the training set makes Standardize
                // learn mean and deviation there; later useFilter calls on test data apply those
                // same statistics.
                secondStepFilter.setInputFormat(trainingCollection[trainingCollection.length - 1]);
                trainingCollection[trainingCollection.length - 1] = Filter.useFilter(
                        trainingCollection[trainingCollection.length - 1], secondStepFilter);
            }
            //Apply filter to each train set - for each class
            if (firstStepFilters != null) {
                for (int i = 0; i < trainingCollection.length - 1; i++) {
                    firstStepFilters[i].setInputFormat(trainingCollection[i]);
                    trainingCollection[i] = Filter.useFilter(trainingCollection[i], firstStepFilters[i]);
                    // Each standardized per-file set is also saved as ARFF in working.dir, named
                    // after its training file.
                    ConverterUtils.DataSink.write(outdir + "/" + trainingFiles[i].getName() + "_firsStep.arff", trainingCollection[i]);
                }
            }

            Classifier[] secondClassifiers = new Classifier[trainingFiles.length];
            for (int i = 0; i < trainingCollection.length - 1; i++) {
                // The classifier class is loaded by name and needs a public no-argument
                // constructor; a fresh instance is made for each training file, and the option
                // string is split with Weka's quoting rules.
                secondClassifiers[i] = (Classifier) TwoStepsClassifier.class.getClassLoader().loadClass(properties.getProperty("second.classifier")).newInstance();
                secondClassifiers[i].setOptions(Utils.splitOptions(properties.getProperty("second.classifier.options")));
                Logger.getLogger(TwoStepsClassifier.class.getName()).log(Level.INFO, "Build classifier for: {0}", trainingFiles[i].getName());
                secondClassifiers[i].buildClassifier(trainingCollection[i]);
            }

            ConverterUtils.DataSink.write(outdir + "/" + "main_firstStep.arff", trainingCollection[trainingCollection.length - 1]);
            Logger.getLogger(TwoStepsClassifier.class.getName()).log(Level.INFO, "Building fist step classifier...");
            // Trained on the first-step set, so its predictions are indices into the training file
            // names.
            Classifier firstStepClassifier = (Classifier) TwoStepsClassifier.class.getClassLoader().loadClass(properties.getProperty("first.classifier")).newInstance();
            firstStepClassifier.setOptions(Utils.splitOptions(properties.getProperty("first.classifier.options")));
            firstStepClassifier.buildClassifier(trainingCollection[trainingCollection.length - 1]);

            String[] testingPropFile = properties.getProperty("testing.files").split(":");
            // out.files receives the scores of every test file in sequence, while each test file
            // also gets its own .out file in working.dir.
            BufferedWriter resultMasterFile = new BufferedWriter(new FileWriter(properties.getProperty("out.files")));
            for (int i = 0; i < testingPropFile.length; i++) {
                File testingFile = new File(testingPropFile[i]);

                Logger.getLogger(TwoStepsClassifier.class.getName()).log(Level.INFO, "Testing files: {0}", testingFile.getName());
                BufferedWriter resultFileValidation = new BufferedWriter(new FileWriter(outdir + "/" + testingFile.getName() + ".out"));
                //Load testing instances
                Instances testFirstStep = loadTestForFirstStep(testingFile, trainingFiles);
                //Apply main filter
                if (secondStepFilter != null) {
                    // Applies the statistics learned from the first-step training set;
                    // setInputFormat is not called again, so the filter keeps that training
                    // format.
                    testFirstStep = Filter.useFilter(testFirstStep, secondStepFilter);
                }
                // Row j here and row j of testFirstStep are paired by position, so both loaders
                // must yield the same rows in the same order.
                Instances testingInstances = CSVLoader.load(testingFile);                
                FastVector fv = null;
                if (firstStepFilters != null) {
                    // The attribute list is copied once per test file so each row can be wrapped
                    // in a one-row dataset of the same format for the per-class filter.
                    fv = new FastVector();
                    for (int j = 0; j < testingInstances.numAttributes(); j++) {
                        fv.addElement(testingInstances.attribute(j));
                    }
                }
                int classLabel;
                for (int j = 0; j < testFirstStep.numInstances(); j++) {

                    // The predicted nominal index k selects both firstStepFilters[k] and
                    // secondClassifiers[k], the pair built from trainingFiles[k].
                    classLabel = (int) firstStepClassifier.classifyInstance(testFirstStep.instance(j));

                    //Filter on the test instance
                    double score;
                    if (firstStepFilters != null) {
                        Instances curInstance = new Instances("test", fv, 1);
                        // The class is the last attribute, matching the per-file training sets the
                        // filter was fitted on.
                        curInstance.setClassIndex(curInstance.numAttributes() - 1);
                        curInstance.add(testingInstances.instance(j));
                        curInstance = Filter.useFilter(curInstance, firstStepFilters[classLabel]);

                        score = secondClassifiers[classLabel].classifyInstance(curInstance.instance(0));
                    } else {
                        score = secondClassifiers[classLabel].classifyInstance(testingInstances.instance(j));
                    }
                    // Scores are clipped to [0, 5] with a warning; for example 5.7 is written as 5
                    // and -0.2 as 0.
                    if (score < 0) {
                        Logger.getLogger(TwoStepsClassifier.class.getName()).log(Level.WARNING,
                                "Score {0} < 0, instance {1} from {2}", new Object[]{score, j, testingFile.getName()});
                        score = 0;
                    }
                    if (score > 5) {
                        Logger.getLogger(TwoStepsClassifier.class.getName()).log(Level.WARNING,
                                "Score {0} > 5, instance {1} from {2}", new Object[]{score, j, testingFile.getName()});
                        score = 5;
                    }


                    // Each output line is the score, a tab and the fixed value 100.
                    resultMasterFile.write(String.valueOf(score));
                    resultMasterFile.write("\t");
                    resultMasterFile.write("100");
                    resultMasterFile.newLine();

                    resultFileValidation.write(String.valueOf(score));
                    resultFileValidation.write("\t");
                    resultFileValidation.write(String.valueOf(100));
                    resultFileValidation.newLine();

                }

                // Flushed after each test file so its results reach disk before the next file is
                // processed.
                resultMasterFile.flush();
                resultFileValidation.close();
            }
            resultMasterFile.close();
        } catch (Exception ex) {
            // Any failure, such as a missing property whose null value is split or an unknown
            // classifier class name, ends the whole run here with a logged error.
            Logger.getLogger(TwoStepsClassifier.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
