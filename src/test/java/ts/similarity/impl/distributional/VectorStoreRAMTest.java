/*
 * Checks that VectorStoreRAM loads a text file whose first line sets the dimension and whose other
 * lines give a word and its components split by "|", then looks words up and multiplies their
 * vectors.
 */
package ts.similarity.impl.distributional;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class VectorStoreRAMTest {

    @Test
    public void readsWholeTextVectorFile() throws Exception {
        File file = File.createTempFile("vectors", ".txt");
        file.deleteOnExit();
        Files.write(file.toPath(), "-dimension 3\ndog|1|0|0\ncat|0.6|0.8|0\n".getBytes());

        VectorStoreRAM store = new VectorStoreRAM();
        store.initFromFile(file.getPath());

        assertEquals(3, ObjectVector.vecLength);
        assertArrayEquals(new float[]{0.6f, 0.8f, 0f}, store.getVector("cat"), 0f);
        assertNull(store.getVector("car"));
        // dog (1, 0, 0) times cat (0.6, 0.8, 0) gives 1·0.6 + 0·0.8 + 0·0 = 0.6.
        assertEquals(0.6f, VectorUtils.scalarProduct(store.getVector("dog"), store.getVector("cat")), 1e-6f);
    }
}
