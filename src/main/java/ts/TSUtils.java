package ts;

/**
 * Util functions
 */
public class TSUtils {

    /**
     * Get time string
     * @param start
     * @param end
     * @return time
     */
    public static String getTimeString(long start, long end) {
        // Inputs are in milliseconds, e.g. start 0 and end 1500 give "1.5 sec.".
        return String.valueOf((end - start) / 1000f) + " sec.";
    }
}
