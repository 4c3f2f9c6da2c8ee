package ts.similarity.impl.distributional;

/**
 * Vector settings shared by the vector stores
 */
public class ObjectVector {

    /**
     * Length of the vectors of the store loaded last
     */
    public static int vecLength;
}
