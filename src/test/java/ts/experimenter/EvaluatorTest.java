/*
 * Trains ZeroR through Evaluator.validateModel and checks that each test set gets its own file,
 * named system name, test name and ".out", in the result folder. Each file holds one line per test
 * row: the prediction clamped to the range 0 to 5, a tab, and 100.
 */
package ts.experimenter;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import weka.classifiers.rules.ZeroR;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class EvaluatorTest {

    /**
     * Builds a data set with a constant feature f = 1 and the class attribute "score" at index 1,
     * with one row per given score.
     */
    static Instances data(double... scores) {
        FastVector atts = new FastVector();
        atts.addElement(new Attribute("f"));
        atts.addElement(new Attribute("score"));
        Instances data = new Instances("d", atts, scores.length);
        for (double score : scores) {
            data.add(new Instance(1.0, new double[]{1, score}));
        }
        data.setClassIndex(1);
        return data;
    }

    @Test
    public void writesOneClampedPredictionFilePerTestRun() throws Exception {
        File result = new File(Files.createTempDirectory("evaluator").toFile(), "results");
        Instances[] testing = {data(1, 2), data(3)};

        // The names pair with the testing array by position: "a.tsv" for the two-row set and
        // "b.tsv" for the one-row set, hence two lines and one line.
        new Evaluator(data(9, 11), new String[]{"a.tsv", "b.tsv"}, result.getPath(), "sys")
                .validateModel(new ZeroR(), data(9, 11), testing);
        // ZeroR predicts the training mean, 10, which is clamped to 5
        assertEquals(Arrays.asList("5.0\t100", "5.0\t100"), Files.readAllLines(new File(result, "sys.a.tsv.out").toPath()));
        assertEquals(Arrays.asList("5.0\t100"), Files.readAllLines(new File(result, "sys.b.tsv.out").toPath()));

        // ZeroR predicts the mean of -3, which is clamped up to 0.
        new Evaluator(data(-3), new String[]{"a.tsv"}, result.getPath(), "low")
                .validateModel(new ZeroR(), data(-3), new Instances[]{data(1, 2)});
        assertEquals(Arrays.asList("0.0\t100", "0.0\t100"), Files.readAllLines(new File(result, "low.a.tsv.out").toPath()));
    }
}
