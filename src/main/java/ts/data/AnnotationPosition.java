package ts.data;

/**
 * The <code>AnnotationPosition</code> class represents an annotation in a certain
 * input. An <code>AnnotationPosition</code> object is uniquely defined by its
 * position (word number) inside this input.
 *
 */
public class AnnotationPosition extends Annotation {

    /**
     *
     * @param type
     * @param value
     * @param start
     * @param end
     */
    public AnnotationPosition(String type, String value, int start, int end) {
        super(type, value, start, end);
    }

    /**
     * Here start and end are token numbers. The "POS" prefix tags the class and has nothing to do
     * with Annotation.POS_TYPE.
     */
    @Override
    public String toString() {
        return "POS[" + getStart() + ":" + getEnd() + "] " + getType() + ":" + getValue();
    }
}
