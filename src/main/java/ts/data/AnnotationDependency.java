package ts.data;

/**
 * The <code>AnnotationDependency</code> class represents a dependency between
 * two elements in a certain input.An <code>AnnotationDependency</code> object
 * is uniquely defined by the positions of the both elements in this input.
 *
 */
public class AnnotationDependency extends Annotation {

    //Annotation data
    private int endStart;
    private int startEnd;

    /**
     * This constructor sets endStart to start and startEnd to end, so each side covers one
     * position. For example, (2, 5) prints as DEP[2-2:5-5].
     */
    public AnnotationDependency(String type, String value, int start, int end) {
        super(type, value, start, end);
        this.endStart = start;
        this.startEnd = end;
    }

    public AnnotationDependency(String type, String value, int start, int endStart, int startEnd, int end) {
        super(type, value, start, end);
        this.endStart = endStart;
        this.startEnd = startEnd;
    }

    /**
     *@return Return the start position in the relation of the source element 
     * of this annotation
     */
    public int getEndStart() {
        return endStart;
    }

    /** Set the start position in the relation of the source element 
     * of this annotation
     * @param endStart start position of the source element
     */
    public void setEndStart(int endStart) {
        this.endStart = endStart;
    }

    /**
     * @return Return the end position in the relation of the root element 
     * of this annotation
     */
    public int getStartEnd() {
        return startEnd;
    }

    /**Set the end position in the relation of the root element 
     * of this annotation
     *  @param startEnd
     */
    public void setStartEnd(int startEnd) {
        this.startEnd = startEnd;
    }

    /**
     * The format is start-endStart:startEnd-end, so the source span comes before the colon and the
     * target span after it.
     */
    @Override
    public String toString() {
        return "DEP[" + getStart() + "-" + getEndStart() + ":" + getStartEnd() + "-" + getEnd() + "] " + getType() + ":" + getValue();
    }
}
