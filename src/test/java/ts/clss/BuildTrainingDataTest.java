/*
 * Runs BuildTrainingData.main on temporary input and gold directories holding one file per level
 * and checks the table it writes.
 */
package ts.clss;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import ts.Samples;

public class BuildTrainingDataTest {

    @Test
    public void writesRowsForTheThreeLevels() throws Exception {
        // Called first so the shared settings and annotators are ready before main runs.
        Samples.config();
        File dir = Files.createTempDirectory("clss").toFile();
        File input = new File(dir, "input");
        File gold = new File(dir, "gold");
        input.mkdir();
        gold.mkdir();
        String[] levels = {"paragraph2sentence", "phrase2word", "sentence2phrase"};
        for (String level : levels) {
            // Each input line is text one, text two and an id such as "phrase2word-1", separated
            // by tabs; the matching gold file holds the score 3.5.
            Files.write(new File(input, level + ".input.tsv").toPath(), ("A dog runs in the park.\ta dog\t" + level + "-1\n").getBytes());
            Files.write(new File(gold, level + ".gs.tsv").toPath(), "3.5\n".getBytes());
        }
        File out = new File(dir, "out.tsv");

        BuildTrainingData.main(new String[]{input.getPath(), gold.getPath(), out.getPath()});

        List<String> rows = Files.readAllLines(out.toPath());
        // One header line and one row per level.
        assertEquals(4, rows.size());
        // The first 18 characters are the three leading column names: 2 + 1 + 7 + 1 + 7 = 18.
        assertEquals("id\tdataset\tsimType", rows.get(0).substring(0, 18));
        Set<String> seen = new HashSet<String>();
        for (String row : rows.subList(1, 4)) {
            String[] cells = row.split("\t");
            assertEquals(rows.get(0).split("\t").length, cells.length);
            // The dataset cell is the id up to its first dash, so "phrase2word-1" gives
            // "phrase2word", and the simType cell repeats it.
            assertEquals(cells[1], cells[0].substring(0, cells[0].indexOf("-")));
            assertEquals(cells[1], cells[2]);
            // The gold score is the last column of each row.
            assertEquals("3.5", cells[cells.length - 1]);
            seen.add(cells[2]);
        }
        // Three distinct simType values show that each level wrote its own row.
        assertEquals(3, seen.size());
    }

    @Test
    public void keepsTheRowsWrittenBeforeAFailure() throws Exception {
        Samples.config();
        File dir = Files.createTempDirectory("clss").toFile();
        File input = new File(dir, "input");
        File gold = new File(dir, "gold");
        input.mkdir();
        gold.mkdir();
        for (String level : new String[]{"paragraph2sentence", "phrase2word", "sentence2phrase"}) {
            // an id without a dash has no dataset, so the run stops at the first row
            Files.write(new File(input, level + ".input.tsv").toPath(), "a dog\ta cat\tnodash\n".getBytes());
            Files.write(new File(gold, level + ".gs.tsv").toPath(), "3.5\n".getBytes());
        }
        File out = new File(dir, "out.tsv");

        BuildTrainingData.main(new String[]{input.getPath(), gold.getPath(), out.getPath()});

        List<String> rows = Files.readAllLines(out.toPath());
        // Only the header is asserted, and main must return rather than throw for the test to
        // reach this line.
        assertEquals("id\tdataset\tsimType", rows.get(0).substring(0, 18));
    }
}
