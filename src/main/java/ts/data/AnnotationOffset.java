package ts.data;

/**
 * The <code>AnnotationOffset</code> class represents an annotation in a certain
 * input. An <code>AnnotationOffset</code> object is uniquely defined by its
 * position offset (start and end characters) inside this input.
 *
 */
public class AnnotationOffset extends Annotation {

    /**
     *
     * @param type
     * @param value
     * @param startOffset
     * @param endOffset
     */
    public AnnotationOffset(String type, String value, int startOffset, int endOffset) {
        super(type, value, startOffset, endOffset);
    }

    /**
     * Here start and end are character offsets, not token numbers. The "OFF" prefix only tags the
     * class.
     */
    @Override
    public String toString() {
        return "OFF[" + getStart() + ":" + getEnd() + "] " + getType() + ":" + getValue();
    }
}
