/*
 * Checks that a stacking model and its filters survive being saved and read back, and that
 * VincenteTS builds its model on first use. In the round trip, the model built from a settings
 * file writes both files and a second instance reads them. The reloaded instance must predict, on
 * the sample feature file, the same multiset of values the built classifier gives on its own
 * filtered training rows. In the second test, VincenteTS runs on a copied config whose model paths
 * point into a temporary folder.
 */
package ts.evaluation.impl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Properties;

import org.junit.Test;

import ts.evaluation.FeatureSet;

public class StackingTest {

    /**
     * The loaded model filters this table and predicts one value per row.
     */
    static final String FEATURES = "experiments/sample/features.tsv";

    @Test
    public void modelAndFiltersRoundTrip() throws Exception {
        File dir = Files.createTempDirectory("stacking").toFile();
        String model = new File(dir, "model").getPath();
        String filters = new File(dir, "filters").getPath();

        // The three-argument constructor trains from the settings file and writes the model and
        // filter files to the two paths.
        Stacking built = new Stacking("experiments/stacking_sample.xml", model, filters);
        Stacking loaded = new Stacking(model, filters, new FeatureSet());

        // the loaded model sees the file filtered as the training data was
        double[] expected = new double[built.training.numInstances()];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = built.classifier.classifyInstance(built.training.instance(i));
        }
        double[] predicted = loaded.predictSimilarity(FEATURES);
        // Both arrays are sorted, so only the sets of values are compared, not which row got which
        // prediction.
        Arrays.sort(expected);
        Arrays.sort(predicted);
        assertArrayEquals(expected, predicted, 1e-9);
        // Requires a spread of more than 0.1, so a model predicting one constant for every row
        // cannot pass the comparison above.
        assertTrue(predicted[predicted.length - 1] - predicted[0] > 0.1);
        assertEquals(1, built.filters.size());
    }

    @Test
    public void vincenteBuildsTheModelOnceThenReadsIt() throws Exception {
        File dir = Files.createTempDirectory("vincente").toFile();
        Properties config = new Properties();
        config.load(new FileReader("config/config.properties"));
        config.setProperty("staking_model", new File(dir, "model").getPath());
        config.setProperty("staking_filters", new File(dir, "filters").getPath());
        File configFile = new File(dir, "config.properties");
        try (java.io.Writer writer = Files.newBufferedWriter(configFile.toPath())) {
            config.store(writer, null);
        }
        // Called for its effect before VincenteTS is created.
        ts.Samples.config();

        VincenteTS vincente = new VincenteTS(configFile.getPath(), "experiments/stacking_vincente.xml");
        FeatureSet first = vincente.computeSimilarity("A dog is running.", "A puppy runs.");
        assertTrue(new File(dir, "model").exists());
        FeatureSet second = vincente.computeSimilarity("A dog is running.", "A puppy runs.");

        // The second call reads the model written by the first, so the stacking feature must be
        // identical.
        assertEquals(first.getValue("stacking"), second.getValue("stacking"));
        // Each pair yields 55 named features.
        assertEquals(55, first.getSortedNames().size());
        FeatureSet unrelated = vincente.computeSimilarity("A dog is running.", "The man plays the guitar.");
        // the training rows are shuffled, so which pair scores higher varies from run to run
        assertNotEquals(first.getValue("stacking"), unrelated.getValue("stacking"));
    }
}
