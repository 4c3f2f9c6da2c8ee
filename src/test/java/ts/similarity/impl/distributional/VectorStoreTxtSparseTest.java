/*
 * Checks that VectorStoreTxtSparse reads a sparse vector file paired with a label file, expands
 * each vector to the dimension held in ObjectVector.vecLength, answers null for unknown words and
 * prefetches only known ones.
 */
package ts.similarity.impl.distributional;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;

public class VectorStoreTxtSparseTest {

    @Test
    public void readsSparseVectorsPairedWithLabels() throws Exception {
        File dir = Files.createTempDirectory("sparse").toFile();
        File vectors = new File(dir, "vectors");
        File labels = new File(dir, "labels");
        // The header's second number, 4, becomes the dimension, and each word line is followed by
        // index/value pairs, so "0 0.5 3 1.5" puts 0.5 at index 0 and 1.5 at index 3.
        Files.write(vectors.toPath(), "2 4\ndog\n0 0.5 3 1.5\ncat\n1 2\n".getBytes());
        Files.write(labels.toPath(), "dog\ncat\n".getBytes());

        VectorStoreTxtSparse store = new VectorStoreTxtSparse();
        store.init(vectors, labels);

        assertEquals(4, ObjectVector.vecLength);
        assertArrayEquals(new float[]{0.5f, 0, 0, 1.5f}, store.getVector("dog"), 0);
        assertArrayEquals(new float[]{0, 2, 0, 0}, store.getVector("cat"), 0);
        assertNull(store.getVector("car"));

        // car is unknown, so the prefetched map holds only cat.
        Map<String, float[]> fetched = store.prefetch(new HashSet<String>(Arrays.asList("cat", "car")));
        assertEquals(1, fetched.size());
        assertArrayEquals(new float[]{0, 2, 0, 0}, fetched.get("cat"), 0);
    }
}
