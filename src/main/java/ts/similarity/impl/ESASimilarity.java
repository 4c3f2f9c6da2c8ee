package ts.similarity.impl;

import esa.ESAVector;
import esa.reader.ESAReader;

import java.io.File;
import java.util.List;
import java.util.Properties;

import ts.data.Annotable;
import ts.data.Annotation;
import ts.data.TSToken;
import ts.similarity.Similarity;

/**
 * Class to represent ESA similarity between two words or text.
 */
public class ESASimilarity extends Similarity {

    private ESAReader esaReader;

    public ESASimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        // Reads the index location from the esa.index property and configures the reader with setN
        // before opening it. init must run before any similarity call, or esaReader is still null.
        esaReader = new ESAReader(new File(getProperties().getProperty("esa.index")));
        esaReader.setN(10000);
        esaReader.open();
        return true;
    }

    /**
     * Compute similarity between two Annotable objects.
     * @param a1 First input to compute similarity.
     * @param a2 Second input to compute similarity.
     * @return Similarity.
     */
    @Override
    public double similarity(Annotable a1, Annotable a2) throws Exception {
        return similarity(a1, a2, null);
    }

    /**
     * Compute similarity between two Tips.
     *
     * @param a1             First input to compute similarity.
     * @param a2             Second input to compute similarity.
     * @param annotationType Annotation type, if specified uses the annotation as the input for similarity, otherwise
     *                       uses the tokens.
     * @return Similarity.
     */
    @Override
    public double similarity(Annotable a1, Annotable a2, String annotationType) throws Exception {
        // Texts that match after turning each run of non-alphanumeric characters into one space,
        // trimming and ignoring case score 1.0 with no ESA lookup. For example, "Hello, world!"
        // and "hello world" match.
        if (a1.getText().replaceAll("[^A-Za-z0-9]+", " ").trim().equalsIgnoreCase(a2.getText().replaceAll("[^A-Za-z0-9]+",
                " ").trim())) {
            return 1.0;
        }
        StringBuilder s1 = new StringBuilder();
        StringBuilder s2 = new StringBuilder();
        // Token values are lowercased, but annotation values are used as they are. Every value is
        // followed by a space, so both strings end with one.
        if (annotationType == null) {
            List<TSToken> tokens = a1.getAllTokens();
            for (int i = 0; i < tokens.size(); i++) {
                s1.append(tokens.get(i).getValue().toLowerCase()).append(" ");
            }
            tokens = a2.getAllTokens();
            for (int i = 0; i < tokens.size(); i++) {
                s2.append(tokens.get(i).getValue().toLowerCase()).append(" ");
            }
        } else {
            List<Annotation> annotations = a1.getAnnotationsByType(annotationType);
            for (int i = 0; i < annotations.size(); i++) {
                s1.append(annotations.get(i).getValue()).append(" ");
            }
            annotations = a2.getAnnotationsByType(annotationType);
            for (int i = 0; i < annotations.size(); i++) {
                s2.append(annotations.get(i).getValue()).append(" ");
            }
        }
        return similarity(s1.toString(), s2.toString());
    }

    /**
     * Compute similarity between two words.
     * @param w1 First word.
     * @param w2 Second word.
     * @return Similarity.
     */
    @Override
    public double similarity(String w1, String w2) throws Exception {
        // The score is the scalar product of the ESA vectors the reader builds for each string.
        ESAVector v1 = esaReader.getEsaVector(w1);
        ESAVector v2 = esaReader.getEsaVector(w2);
        return ESAVector.scalarProduct(v1, v2);
    }
}
