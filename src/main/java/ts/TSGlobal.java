/*
 * Holds trace level constants spaced by 100 and a mutable global TRACE_LEVEL that starts at level
 * 0.
 */
package ts;

/**
 * Global variables
 */
public class TSGlobal {

    public static final int TRACE_LEVEL_0 = 0;
    public static final int TRACE_LEVEL_1 = 100;
    public static final int TRACE_LEVEL_2 = 200;
    public static final int TRACE_LEVEL_3 = 300;
    public static int TRACE_LEVEL = TRACE_LEVEL_0;
}
