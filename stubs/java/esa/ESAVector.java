/*
 * Stand-in for the ESA (explicit semantic analysis) library, which no package
 * registry serves: a text as a weighted, normalized vector of concepts.
 */
package esa;

import java.util.HashMap;
import java.util.Map;

public class ESAVector {

    /**
     * Weight of each concept, keyed by its document number in the index
     */
    private final Map<Integer, Double> weights;

    public ESAVector(Map<Integer, Double> weights) {
        this.weights = weights;
    }

    /**
     * The vectors are normalized, so this is their cosine.
     */
    public static double scalarProduct(ESAVector v1, ESAVector v2) {
        double result = 0;
        for (Map.Entry<Integer, Double> entry : v1.weights.entrySet()) {
            Double other = v2.weights.get(entry.getKey());
            if (other != null) {
                result += entry.getValue() * other;
            }
        }
        return result;
    }
}
