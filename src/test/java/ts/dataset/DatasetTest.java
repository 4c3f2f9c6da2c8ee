/*
 * Checks CSVLoader's column handling and standardization, and TakeAllRandomize's shuffling,
 * concatenation and training/testing split on small temporary files.
 */
package ts.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import weka.core.Instances;

public class DatasetTest {

    /**
     * Writes text to a new file in dir and returns it.
     */
    static File write(File dir, String name, String text) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    @Test
    public void csvLoaderSkipsIdsAndStandardizesAllButListedColumns() throws Exception {
        File dir = Files.createTempDirectory("csv").toFile();
        // The id column is skipped, leaving a, b and score, with score as the class at index 2.
        File file = write(dir, "f.tsv", "id\ta\tb\tscore\nx\t1\t10\t2\ny\t2\t20\t4\nz\t3\t30\t3\n");

        Instances plain = CSVLoader.load(file);
        assertEquals(3, plain.numAttributes());
        assertEquals(2, plain.classIndex());
        // Row y's value of b.
        assertEquals(20, plain.instance(1).value(1), 0);

        // column 2 ("b") and the class (3) are left as read; "a" becomes -1, 0, 1
        Instances standard = CSVLoader.load(file, "2,3");
        // Column a holds 1, 2 and 3, mean 2; results of -1, 0 and 1 match a standard deviation of
        // 1 from the n - 1 formula.
        assertEquals(-1, standard.instance(0).value(0), 1e-9);
        assertEquals(1, standard.instance(2).value(0), 1e-9);
        assertEquals(30, standard.instance(2).value(1), 0);
        assertEquals(3, standard.instance(2).classValue(), 0);
    }

    @Test
    public void dataLinesKeepTheirGoldLinesAndSplitsFollowThePercentage() throws Exception {
        File dir = Files.createTempDirectory("randomize").toFile();
        File data1 = write(dir, "d1", "id\tf\tscore\na\t1\t1\nb\t2\t2\nc\t3\t3\n");
        File data2 = write(dir, "d2", "id\tf\tscore\nd\t4\t4\ne\t5\t5\n");
        File gold1 = write(dir, "g1", "1\n2\n3\n");
        File gold2 = write(dir, "g2", "4\n5\n");

        // Returns the merged data file and the merged gold file, shuffled together.
        File[] shuffled = TakeAllRandomize.randomize(Arrays.asList(data1, data2), Arrays.asList(gold1, gold2));
        List<String> data = Files.readAllLines(shuffled[0].toPath());
        List<String> gold = Files.readAllLines(shuffled[1].toPath());
        assertEquals("id\tf\tscore", data.get(0));
        assertEquals(5, gold.size());
        for (int i = 0; i < gold.size(); i++) {
            // In each data row the score equals its gold value, so a row ending in its own gold
            // line proves the two files were shuffled in step.
            assertTrue(data.get(i + 1).endsWith("\t" + gold.get(i)));
        }
        // Shuffling loses and duplicates no gold line.
        assertEquals(new HashSet<>(Arrays.asList("1", "2", "3", "4", "5")), new HashSet<>(gold));

        File[] ordered = TakeAllRandomize.collect(Arrays.asList(data1, data2), Arrays.asList(gold1, gold2));
        // collect keeps the files' order.
        assertEquals(Arrays.asList("1", "2", "3", "4", "5"), Files.readAllLines(ordered[1].toPath()));
        // Collecting data files alone writes the header once and then every row.
        assertEquals(Arrays.asList("id\tf\tscore", "a\t1\t1", "b\t2\t2", "c\t3\t3", "d\t4\t4", "e\t5\t5"),
                Files.readAllLines(TakeAllRandomize.collect(Arrays.asList(data1, data2)).toPath()));

        File out = new File(dir, "out");
        // 60 percent of five rows is three for training and two for testing; each output file
        // starts with the header.
        TakeAllRandomize.main(new String[]{"-files", data1.getPath(), data2.getPath(), "-output", out.getPath(), "-training", "60"});
        assertEquals(1 + 3, Files.readAllLines(new File(out, "training").toPath()).size());
        assertEquals(1 + 2, Files.readAllLines(new File(out, "testing").toPath()).size());
        // The all file holds every row.
        assertEquals(1 + 5, Files.readAllLines(new File(out, "all").toPath()).size());
    }
}
