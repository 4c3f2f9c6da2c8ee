/*
 * Runs the Semeval program three ways on a two-pair file and checks the tab-separated rows it
 * writes. The three runs are: with a scores file and an output file, with only an output file, and
 * with neither, in which case standard output is captured. Each result holds a header plus one row
 * per pair, and the run without an output file must print exactly what the run with only an output
 * file wrote.
 */
package ts.evaluation.impl;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import ts.Samples;

public class SemevalTest {

    @Test
    public void writesHeaderAndOneNumericRowPerPair() throws Exception {
        // Called only for its effect before Semeval runs; the returned properties are not used
        // here.
        Samples.config();
        File dir = Files.createTempDirectory("semeval").toFile();
        File pairs = new File(dir, "pairs.txt");
        Files.write(pairs.toPath(), "A dog is running.\tA puppy runs.\nThe man plays the guitar.\tA woman eats bread.\n".getBytes());
        File scores = new File(dir, "scores.txt");
        Files.write(scores.toPath(), "4.5\n0.5\n".getBytes());
        File scored = new File(dir, "scored.tsv");
        File unscored = new File(dir, "unscored.tsv");

        // The first argument is the row-id prefix: pair one becomes "test-1".
        Semeval.main(new String[]{"test", pairs.getPath(), scores.getPath(), scored.getPath(), "-n"});
        // With only one path after the pairs, that path is taken as the output file rather than a
        // scores file, which is why unscored.tsv gets written.
        Semeval.main(new String[]{"test", pairs.getPath(), unscored.getPath(), "-n"});
        String printed = Samples.stdout(() -> Semeval.main(new String[]{"test", pairs.getPath(), "-n"}));

        List<String> rows = Files.readAllLines(scored.toPath());
        assertEquals(3, rows.size());
        String[] header = rows.get(0).split("\t");
        // Column 0 holds the row id and column 55 the score, leaving 54 columns between them.
        assertEquals(56, header.length);
        assertEquals("score", header[55]);
        for (String row : rows.subList(1, 3)) {
            String[] cells = row.split("\t");
            assertEquals(header.length, cells.length);
            // Starts at 1 because cell 0 is the id, such as "test-1", which would not parse as a
            // number.
            for (int i = 1; i < cells.length; i++) {
                assertEquals(row, false, Double.isNaN(Double.parseDouble(cells[i])));
            }
        }
        assertEquals("test-1", rows.get(1).split("\t")[0]);
        // The second pair takes the second line of the scores file, so scores are matched to pairs
        // by line order.
        assertEquals("0.5", rows.get(2).split("\t")[55]);

        List<String> unscoredRows = Files.readAllLines(unscored.toPath());
        assertEquals(3, unscoredRows.size());
        assertEquals("5.0", unscoredRows.get(2).split("\t")[55]);
        // without an output file the same rows go to standard output
        assertEquals(unscoredRows, Arrays.asList(printed.split("\n")));
    }
}
