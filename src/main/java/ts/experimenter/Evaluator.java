package ts.experimenter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;

import weka.classifiers.Classifier;
import weka.core.Instances;

/**
 * Writes the predictions of a classifier for each test set, without scoring
 * them: one line per instance in TrainingAndTesting's prediction format.
 */
public class Evaluator {

    private String[] runs;
    private String resultDir;
    private String systemName;

    /**
     * Constructor
     *
     * @param train training set
     * @param runs name of each test set, parallel to the test sets
     * @param result result directory, created if missing
     * @param system system name
     */
    public Evaluator(Instances train, String[] runs, String result, String system) {
        this.runs = runs;
        this.resultDir = result;
        this.systemName = system;
        (new File(result)).mkdirs();
    }

    /**
     * Builds the classifier once on the training set, then writes the
     * predictions of testSet[i] to result/system.runs[i].out
     */
    public void validateModel(Classifier classifier, Instances trainSet, Instances[] testSet) throws Exception {
        classifier.buildClassifier(trainSet);
        for (int i = 0; i < testSet.length; i++) {
            BufferedWriter wPred = new BufferedWriter(new FileWriter(resultDir + File.separatorChar + systemName + "." + runs[i] + ".out"));
            for (int j = 0; j < testSet[i].numInstances(); j++) {
                wPred.write(TrainingAndTesting.predictionText(classifier, testSet[i].instance(j), j));
            }
            wPred.close();
        }
    }
}
