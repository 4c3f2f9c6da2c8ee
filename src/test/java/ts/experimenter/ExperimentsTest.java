/*
 * Runs each experiment program's main method on the sample settings and data under experiments/
 * and checks the files and standard output they produce. Settings are copied first so that every
 * run writes into its own temporary folder. Prediction files are checked for line count and for
 * each line being a score from 0 to 5 followed by "\t100". Several tests rerun a program on only
 * the first three test rows. The first three predictions must then be unchanged, showing that a
 * test row is processed the same way whatever rows come with it.
 */
package ts.experimenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ts.Samples.stdout;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import ts.dataset.CSVLoader;
import weka.core.Instances;

/**
 * The experiment programs on the sample settings of experiments/, with results in a temporary folder.
 */
public class ExperimentsTest {

    /**
     * The sample test file here has a header and six rows: six predictions per run, seven lines of
     * meta data.
     */
    static final String DATA = "experiments/data/";

    /**
     * A copy of a sample settings file whose results go to the returned folder.
     */
    static File[] settings(String name) throws Exception {
        // A new folder on each call, so one run's results never satisfy another test's existence
        // check.
        File results = Files.createTempDirectory("results").toFile();
        String xml = new String(Files.readAllBytes(new File("experiments/" + name).toPath()));
        File copy = new File(results, name);
        // Only the literal text "target/results" is replaced; every occurrence of it is redirected
        // to the new folder.
        Files.write(copy.toPath(), xml.replace("target/results", results.getPath()).getBytes());
        // Element 0 is the settings file to pass to main; element 1 is the folder where its
        // results appear.
        return new File[]{copy, results};
    }

    static void assertPredictions(File file, int rows) throws Exception {
        List<String> lines = Files.readAllLines(file.toPath());
        assertEquals(rows, lines.size());
        for (String line : lines) {
            // The score is the first tab-separated field; a line such as "5.0\t100" passes.
            double score = Double.parseDouble(line.split("\t")[0]);
            assertTrue(line, score >= 0 && score <= 5 && line.endsWith("\t100"));
        }
    }

    /**
     * The header and first three rows of the sample test file.
     */
    static File firstTestRows() throws Exception {
        File rows = File.createTempFile("test3", ".tsv");
        Files.write(rows.toPath(), Files.readAllLines(new File(DATA + "test.tsv").toPath()).subList(0, 4));
        return rows;
    }

    @Test
    public void semEvalExpRunsKFoldAndTest() throws Exception {
        // With a number as the second argument the program runs k-fold evaluation and prints a
        // summary; with three arguments (train, test, output) it writes predictions instead.
        String summary = stdout(() -> SemEvalExp.main(new String[]{DATA + "train1.tsv", "3"}));
        assertTrue(summary, summary.contains("3-folds evaluation results") && summary.contains("Correlation coefficient"));

        File out = File.createTempFile("semeval", ".out");
        SemEvalExp.main(new String[]{DATA + "train1.tsv", DATA + "test.tsv", out.getPath()});
        assertPredictions(out, 6);

        // a test row is standardized as the training data was, whatever rows come with it
        File out3 = File.createTempFile("semeval", ".out");
        SemEvalExp.main(new String[]{DATA + "train1.tsv", firstTestRows().getPath(), out3.getPath()});
        // The first three lines of the full run must equal the three-row run, so the
        // standardization cannot depend on the other test rows.
        assertEquals(Files.readAllLines(out.toPath()).subList(0, 3), Files.readAllLines(out3.toPath()));
    }

    @Test
    public void semEvalExpBatchWritesOneFilePerFeatureSubset() throws Exception {
        File out = new File(Files.createTempDirectory("batch").toFile(), "out");
        SemEvalExpBatch.main(new String[]{"experiments/sample/features.tsv", DATA + "test.tsv", out.getPath()});
        // Output files are the given path with ".C1" to ".C12" appended.
        for (int i = 1; i <= 12; i++) {
            assertPredictions(new File(out.getPath() + ".C" + i), 6);
        }
    }

    @Test
    public void simpleExperimenterKFoldAndTest() throws Exception {
        File[] kfold = settings("simple-kfold.xml");
        assertTrue(stdout(() -> SimpleExperimenter.main(new String[]{kfold[0].getPath()})).startsWith("Pearson correlation "));
        // The Pearson file is named from the settings file name, the data file and "gold".
        assertTrue(new File(kfold[1], "simple-kfold.train1.gold.pearson").exists());

        File[] test = settings("simple-test.xml");
        String out = stdout(() -> SimpleExperimenter.main(new String[]{test[0].getPath()}));
        assertTrue(out, out.startsWith("Pearson correlation "));
        assertPredictions(new File(test[1], "simple-test.test.gold.out"), 6);
        String pearson = new String(Files.readAllBytes(new File(test[1], "simple-test.test.gold.pearson").toPath()));
        // trim drops the trailing newline and substring drops the printed prefix, so the file must
        // end with the same value the program printed.
        assertTrue(pearson.endsWith("Pearson correlation: " + out.trim().substring("Pearson correlation ".length())));
    }

    @Test
    public void metaExperimenterBoostingBaggingStacking() throws Exception {
        for (String name : new String[]{"meta-boosting.xml", "meta-bagging.xml", "meta-stacking.xml"}) {
            File[] settings = settings(name);
            String out = stdout(() -> MetaExperimenter.main(new String[]{settings[0].getPath()}));
            // The pattern accepts an optional minus sign and digits, dots and "E-" for exponent
            // forms, then trailing whitespace.
            assertTrue(name + ": " + out, out.matches("Pearson correlation -?[0-9.E-]+\\s*"));
        }
    }

    @Test
    public void metaEvaluatorWritesPredictionsForEachTestRun() throws Exception {
        File[] settings = settings("meta-stacking.xml");
        MetaEvaluator.main(new String[]{settings[0].getPath()});
        assertPredictions(new File(settings[1], "meta-stacking.test.tsv.out"), 6);
    }

    @Test
    public void combyExperimenterKFoldAndTest() throws Exception {
        File[] kfold = settings("comby-kfold.xml");
        String out = stdout(() -> CombyExperimenter.main(new String[]{kfold[0].getPath()}));
        assertTrue(out, out.contains("Kfold pearson correlation for train1.tsv: ")
                && out.contains("Kfold pearson correlation for train2.tsv: "));

        File[] test = settings("comby-test.xml");
        out = stdout(() -> CombyExperimenter.main(new String[]{test[0].getPath()}));
        assertTrue(out, out.matches("Test pearson correlation for test.gold: -?[0-9.]+\\s*"));
        assertPredictions(new File(test[1], "comby-test.test.gold.out"), 6);
    }

    @Test
    public void combyLevelZeroModelPredictsOnDataFilteredAsItsTraining() throws Exception {
        CombyExperimenter comby = new CombyExperimenter(settings("comby-test.xml")[0].getPath());
        // getDeclaredMethod must be given the exact parameter types (List, Instances, List,
        // Instances[]) to find the private method.
        Method levelZero = CombyExperimenter.class.getDeclaredMethod("levelZeroClassifiers");
        Method levelOne = CombyExperimenter.class.getDeclaredMethod("levelOneData",
                List.class, Instances.class, List.class, Instances[].class);
        levelZero.setAccessible(true);
        levelOne.setAccessible(true);
        // model_1 (Normalize, then SMOreg) on the rows it was trained on
        Instances level1 = (Instances) levelOne.invoke(comby, levelZero.invoke(comby),
                CSVLoader.load(new File(DATA + "train2.tsv")), new ArrayList<Instances>(), new Instances[0]);
        for (int i = 0; i < level1.numInstances(); i++) {
            // A prediction within 1.0 of the gold score on the rows the model was trained on shows
            // the input was filtered as it was in training.
            assertEquals(level1.instance(i).classValue(), level1.instance(i).value(1), 1.0);
        }
    }

    @Test
    public void metaLearnerBuilderFeedsMetaLearnerTest() throws Exception {
        File dir = Files.createTempDirectory("metalearner").toFile();
        File meta = new File(dir, "meta.tsv");
        File out = new File(dir, "out");
        // Training files are joined with ":", and each becomes a column named after its file.
        String trains = DATA + "train1.tsv:" + DATA + "train2.tsv";
        MetaLearnerBuilder.main(new String[]{trains, DATA + "test.tsv", meta.getPath(), "true"});
        List<String> rows = Files.readAllLines(meta.toPath());
        assertEquals("id\ttrain1.tsv\ttrain2.tsv\tscore", rows.get(0));
        // The header plus one row per test row: 1 + 6 = 7.
        assertEquals(7, rows.size());
        // the score column keeps the gold scores when the features are standardized
        assertEquals("4.0", rows.get(1).split("\t")[3]);
        File meta3 = new File(dir, "meta3.tsv");
        MetaLearnerBuilder.main(new String[]{trains, firstTestRows().getPath(), meta3.getPath(), "true"});
        // The header and first three rows must match the full run exactly.
        assertEquals(rows.subList(0, 4), Files.readAllLines(meta3.toPath()));

        // Argument order: training files, meta file, test file, output file, standardize flag.
        MetaLearnerTest.main(new String[]{trains, meta.getPath(), DATA + "test.tsv", out.getPath(), "true"});
        assertPredictions(out, 6);
        File out3 = new File(dir, "out3");
        MetaLearnerTest.main(new String[]{trains, meta.getPath(), firstTestRows().getPath(), out3.getPath(), "true"});
        assertEquals(Files.readAllLines(out.toPath()).subList(0, 3), Files.readAllLines(out3.toPath()));
    }

    @Test
    public void metaLearnerReadsTheOnlyModelsPredictions() throws Exception {
        File dir = Files.createTempDirectory("metalearner").toFile();
        File meta = new File(dir, "meta.tsv");
        File out = new File(dir, "out");
        MetaLearnerBuilder.main(new String[]{DATA + "train1.tsv", DATA + "test.tsv", meta.getPath(), "true"});
        MetaLearnerTest.main(new String[]{DATA + "train1.tsv", meta.getPath(), DATA + "test.tsv", out.getPath(), "true"});
        // More than one distinct line shows the meta-learner's output varies across rows when only
        // one model feeds it.
        assertTrue(new HashSet<String>(Files.readAllLines(out.toPath())).size() > 1);
    }

    @Test
    public void twoStepsClassifierScoresEveryTestRow() throws Exception {
        File dir = Files.createTempDirectory("twosteps").toFile();
        String props = new String(Files.readAllBytes(new File("experiments/twosteps.properties").toPath()));
        File copy = new File(dir, "twosteps.properties");
        // Every occurrence of "target" in the properties is replaced by the temporary folder, so
        // both output files land there.
        Files.write(copy.toPath(), props.replace("target", dir.getPath()).getBytes());
        TwoStepsClassifier.main(new String[]{copy.getPath()});
        assertPredictions(new File(dir, "twosteps.out"), 6);
        assertPredictions(new File(dir, "test.tsv.out"), 6);
    }
}
