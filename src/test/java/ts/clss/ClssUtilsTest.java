/*
 * Checks that loadFile keeps only tab-separated lines with three fields and reads them as text
 * one, text two and id.
 */
package ts.clss;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import ts.evaluation.TSinstance;

public class ClssUtilsTest {

    @Test
    public void loadFileKeepsLinesWithTextsAndId() throws Exception {
        File file = File.createTempFile("clss", ".tsv");
        file.deleteOnExit();
        Files.write(file.toPath(), "a dog\ta puppy\tp2w-1\nno id here\tonly two\nthe cat\tfeline\tp2w-3\n".getBytes());

        // The middle line has two fields and is dropped, so the third line ends up at index 1.
        List<TSinstance> instances = ClssUtils.loadFile(file);

        assertEquals(2, instances.size());
        assertEquals("p2w-3", instances.get(1).getId());
        assertEquals("the cat", instances.get(1).getT1());
        assertEquals("feline", instances.get(1).getT2());
    }
}
