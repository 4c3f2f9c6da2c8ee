/*
 * Loads word vectors from a sparse text file that has a companion label file. init reads the
 * header line (a count, then the dimension) and publishes the dimension, and it must run before
 * any lookup. getVector and prefetch both read the label file and vector file in lockstep: label n
 * pairs with the second of the two vector lines that follow the header for that label. Errors are
 * logged instead of thrown.
 */
package ts.similarity.impl.distributional;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class VectorStoreTxtSparse implements VectorStore {

    /**
     * Dimension taken from the header in init; every vector returned is allocated at this length.
     */
    private int vectorLength = 0;
    private File vectorFile;
    private File labelFile;

    public void init(File vectorFile, File labelsFile) throws Exception {

        this.vectorFile = vectorFile;
        this.labelFile = labelsFile;

        BufferedReader reader = new BufferedReader(new FileReader(vectorFile));
        String[] line = reader.readLine().split("[ \t]+");

        int vecNum = Integer.parseInt(line[0]);
        vectorLength = Integer.parseInt(line[1]);

        // Publishes the dimension through a static field of ObjectVector, so it is shared rather
        // than held per store.
        ObjectVector.vecLength = vectorLength;

        reader.close();
    }

    @Override
    public float[] getVector(Object word) {

        try {

            BufferedReader labelReader = new BufferedReader(new FileReader(labelFile));
            BufferedReader vectorReader = new BufferedReader(new FileReader(vectorFile));

            // skip first vector file line
            vectorReader.readLine();

            String label = null;

            String vectorLine = null;
            // Stops at the first label equal to word.toString() or at the end of the label file,
            // so each call rescans both files from the start.
            while (labelReader.ready() && label == null) {

                String tmpLabel = labelReader.readLine();

                // each label has two vector file lines; the second holds the sparse vector
                vectorReader.readLine();
                vectorLine = vectorReader.readLine();

                if (tmpLabel.equals(word.toString())) {
                    label = tmpLabel;
                }
            }

            labelReader.close();
            vectorReader.close();

            // A word with no matching label yields null rather than a zero vector.
            if (label == null) {
                return null;
            }

            float[] vector = VectorUtils.getZeroVectorFloat(vectorLength);

            String[] splits = vectorLine.split("[\t ]+");
            // The line holds dimension/weight pairs, so "3 0.5 7 1.25" sets vector[3]=0.5 and
            // vector[7]=1.25 and leaves the rest at zero; each dimension must be below
            // vectorLength.
            for (int i = 0; i < splits.length; i += 2) {
                int dimension = Integer.parseInt(splits[i]);
                float weight = Float.parseFloat(splits[i + 1]);

                vector[dimension] = weight;
            }

            return vector;

        } catch (Exception ex) {
            // Any read or parse failure is logged and the method falls through to return null.
            Logger.getLogger(VectorStoreTxtSparse.class.getName()).log(Level.SEVERE, null, ex);
        }

        return null;
    }

    @Override
    public Map<String, float[]> prefetch(Set<String> vocabulary) {

        Logger.getLogger(VectorStoreTxtSparse.class.getName()).log(Level.INFO, "[PreFetch] Loading (" + vocabulary.size() + ") vectors...");

        Map<String, float[]> wordMap = new HashMap<>();

        try {

            BufferedReader labelReader = new BufferedReader(new FileReader(labelFile));
            BufferedReader vectorReader = new BufferedReader(new FileReader(vectorFile));

            // skip first vector file line
            vectorReader.readLine();

            // A single pass collects every requested word; words with no label are simply absent
            // from the map.
            while (labelReader.ready()) {

                String tmpLabel = labelReader.readLine();

                // each label has two vector file lines; the second holds the sparse vector
                vectorReader.readLine();
                String vectorLine = vectorReader.readLine();

                if (vocabulary.contains(tmpLabel)) {

                    float[] vector = VectorUtils.getZeroVectorFloat(vectorLength);

                    String[] splits = vectorLine.split("[\t ]+");
                    for (int i = 0; i < splits.length; i += 2) {
                        int dimension = Integer.parseInt(splits[i]);
                        float weight = Float.parseFloat(splits[i + 1]);

                        vector[dimension] = weight;
                    }

                    // If a label appears twice, the later vector replaces the earlier one.
                    wordMap.put(tmpLabel, vector);
                }
            }

            labelReader.close();
            vectorReader.close();

        } catch (Exception ex) {
            // After a failure the map still holds the vectors read before it and is returned as
            // is.
            Logger.getLogger(VectorStoreTxtSparse.class.getName()).log(Level.SEVERE, null, ex);
        }

        Logger.getLogger(VectorStoreTxtSparse.class.getName()).log(Level.INFO, "[PreFetch] Loaded (" + wordMap.size() + ") vectors...");

        return wordMap;

    }

}
