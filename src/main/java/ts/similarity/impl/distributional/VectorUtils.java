package ts.similarity.impl.distributional;

/**
 * Vector operations
 */
public class VectorUtils {

    /**
     * Scalar product of two vectors
     */
    public static float scalarProduct(float[] v1, float[] v2) {
        float result = 0;
        for (int i = 0; i < v1.length; i++) {
            result += v1[i] * v2[i];
        }
        return result;
    }

    /**
     * Is every entry of the vector zero?
     */
    public static boolean isZeroVector(float[] v) {
        for (int i = 0; i < v.length; i++) {
            if (v[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * A copy of the vector scaled to length 1
     */
    public static float[] getNormalizedVector(float[] v) {
        float norm = (float) Math.sqrt(scalarProduct(v, v));
        float[] result = new float[v.length];
        for (int i = 0; i < v.length; i++) {
            result[i] = v[i] / norm;
        }
        return result;
    }

    /**
     * A vector of zeros
     */
    public static float[] getZeroVectorFloat(int length) {
        return new float[length];
    }
}
