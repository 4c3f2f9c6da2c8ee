package ts.experimenter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.dataset.CSVLoader;

import weka.classifiers.Evaluation;
import weka.classifiers.functions.GaussianProcesses;
import weka.classifiers.functions.LinearRegression;
import weka.classifiers.functions.supportVector.Puk;
import weka.core.Instances;
import weka.filters.Filter;
import weka.filters.unsupervised.attribute.Remove;
import weka.filters.unsupervised.attribute.Standardize;

/**
 * Experimenter for text-similarity.
 *
 * Used for the kfold and testing data.
 *
 * Performs k-fold cross validation and prints
 * the evaluation summary.
 *
 * It can classify a text from our testing file.
 */
public class Experimenter {

    /**
     * Training data. Used to train the classifier.
     */
    private Instances training;

    /**
     * Testing data. Used for classification.
     */
    private Instances testing;

    /**
     * Provides an API for loading training data.
     *
     * @param trainingFile the path of the csv file.
     * @throws IOException
     */
    public void loadTraining(File trainingFile) throws IOException {
        this.training = CSVLoader.load(trainingFile);
    }

    /**
     * Provides an API for loading testing data.
     *
     * @param testingFile the path of the csv file.
     * @throws IOException
     */
    public void loadTesting(File testingFile) throws IOException {
        this.testing = CSVLoader.load(testingFile);
    }

    /**
     * Normalize the initial data. The filter keeps its statistics for the data passed through it
     * later.
     *
     * @param data
     * @param filter the filter that takes its statistics from data.
     * @return normalized data.
     * @throws Exception
     */
    private static Instances normalize(Instances data, Standardize filter) throws Exception {
        // Returns null when the filter's output format is not immediately available; callers treat
        // null as missing data.
        Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Normalizing data...");

        if (filter.setInputFormat(data)) { // initializing filter
            return Filter.useFilter(data, filter); // returning normalized data
        }
        return null;
    }

    /**
     * Provides API for k-fold evaluation over a training set.
     *
     * @param folds the number of folders.
     * @param norm true to perform a normalization of the data.
     * @throws Exception
     */
    public void kfold(int folds, boolean norm) throws Exception {

        Instances data;
        // checking for normalization flag
        if (norm) {
            // With normalization, cross validation runs on standardized data.
            data = normalize(training, new Standardize());
        } else {
            data = training;
        }

        if (data != null) {
            Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Running k-fold...");
            // run evaluation.
            Evaluation eval = new Evaluation(data);

            GaussianProcesses gp = new GaussianProcesses();
            gp.setKernel(new Puk());

            // Seeded by the clock, so fold assignment differs between runs.
            eval.crossValidateModel(gp, data, folds, new Random(System.currentTimeMillis()), new Object[]{});
            System.out.println(eval.toSummaryString(folds + "-folds evaluation results:\n\n", true));
        } else {
            throw new Exception("No training data");
        }
    }

    /**
     * Provides API for classification over testing set.
     *
     * @param output the path of the output file.
     * @param norm true to perform a normalization of the data.
     * @param rem the attribute range to remove, or null.
     * @throws Exception
     */
    public void test(File output, boolean norm, String rem) throws Exception {
        Instances trainingWorkingSet;
        Instances testingWorkingSet;

        // checking for normalization flag
        if (norm) {
            // Testing is standardized with the training statistics.
            Standardize filter = new Standardize();
            trainingWorkingSet = normalize(training, filter);
            testingWorkingSet = Filter.useFilter(testing, filter);
        } else {
            trainingWorkingSet = training;
            testingWorkingSet = testing;
        }


        // Removing unwanted features
        if (rem != null) {
            Remove removeFeatures = new Remove();
            String[] options = new String[2];
            options[0] = "-R";
            options[1] = rem;
            removeFeatures.setOptions(options);

            // trying to filter training data
            removeFeatures.setInputFormat(trainingWorkingSet);
            trainingWorkingSet = Filter.useFilter(trainingWorkingSet, removeFeatures);

            // trying to filter testing data
            testingWorkingSet = Filter.useFilter(testingWorkingSet, removeFeatures);

            Logger logger = Logger.getLogger(Experimenter.class.getName());
            logger.log(Level.INFO, "Selected attributes:");
            Enumeration attrs = trainingWorkingSet.enumerateAttributes();
            while (attrs.hasMoreElements()) {
                logger.log(Level.INFO, "Attributes: {0}", attrs.nextElement());
            }
        }

        // check if we have both training and testing data
        if ((trainingWorkingSet != null) && (testingWorkingSet != null)) {
            // The output file is only created once both datasets are present.
            BufferedWriter bw = new BufferedWriter(new FileWriter(output));
            // build the classifier
            Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Building classifier...");

            LinearRegression linearRegression = new LinearRegression();
            linearRegression.buildClassifier(trainingWorkingSet);
            double value;
            Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Running classification...");
            for (int i=0; i<testingWorkingSet.numInstances(); i++) {
                value = linearRegression.classifyInstance(testingWorkingSet.instance(i));
                // Predictions are clamped to [0, 5] and written as "value\t100", one line per test
                // instance in order.
                if (value<0)
                    value=0.0;
                if (value >5)
                    value=5.0;
                bw.append(String.valueOf(value)).append("\t100");
                bw.newLine();
            }
            bw.close();
            Logger.getLogger(Experimenter.class.getName()).log(Level.INFO, "Test done!");
        } else {
            throw new Exception("No training or testing data");
        }
    }
}
