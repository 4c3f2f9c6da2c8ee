package ts.data;

import java.util.List;

/**
 * The methods of this interface allow to store or retreive any annotation
 * information on a text.
 *
 */
public interface Annotable {

    /**
     * Returns the list of all offset annotations
     *
     * @return
     */
    public List<AnnotationOffset> getAllAnnotationsOffset();

    /**
     * Returns the list of all position annotations
     *
     * @return
     */
    public List<AnnotationPosition> getAllAnnotationsPosition();

    /**
     * Returns the list of all dependencies annotations
     *
     * @return
     */
    public List<AnnotationDependency> getAllAnnotationsDependency();

    /**
     * Returns all annotations in the UDT
     */
    public List<Annotation> getAllAnnotations();

    /**
     * Returns all annotations in the UDT of a specific type.
     *
     * @param type The type of annotations to return.
     * @return A list with all annotations of the type specified.
     */
    public List<Annotation> getAnnotationsByType(String type);
    
    /**
     * Returns all annotations in the UDT of specific types.
     *
     * @param types The types of annotations to return.
     * @return A list with all annotations of the types specified.
     */
    public List<Annotation> getAnnotationsByTypes(String[] types);

    /**
     * Returns all annotations in the UDT of a specific type for a spcific token
     * in the UDT.
     *
     * @param type The type of annotations to return.
     * @param token The number of token int the UDT.
     * @return A list with all annotations of the type specified.
     */
    public List<Annotation> getAnnotationsByType(String type, int token);

    /**
     * Returns all annotations in the UDT of specific types for a spcific token
     * in the UDT.
     *
     * @param types The types of annotations to return.
     * @param token The number of token int the UDT.
     * @return A list with all annotations of the type specified.
     */
    public List<Annotation> getAnnotationsByTypes(String[] types, int token);

    /**
     * Returns the list of specific offset annotations.
     *
     * @param type Type of the annotations to return.
     * @return
     */
    public List<AnnotationOffset> getAnnotationsOffsetByType(String type);

    /**
     * Returns the list of specific position annotations.
     *
     * @param type Type of the annotations to return.
     * @return
     */
    public List<AnnotationPosition> getAnnotationsPositionByType(String type);

    /**
     * Returns the list of specific dependency annotations.
     *
     * @param type Type of the annotations to return.
     * @return
     */
    public List<AnnotationDependency> getAnnotationsDependecyByType(String type);

    /**
     * Adds a new offset annotation to the annotation list in the UDT.
     *
     * @param annotation The AnnotationOffset to add.
     */
    public void addAnnotationOffset(AnnotationOffset annotation);

    /**
     * Adds a new position annotation to the annotation list in the UDT.
     *
     * @param annotation The AnnotationPosition to add.
     */
    public void addAnnotationPosition(AnnotationPosition annotation);

    /**
     * Adds a new dependency annotation to the annotation list in the UDT.
     *
     * @param annotation The AnnotationDependency to add.
     */
    public void addAnnotationDependency(AnnotationDependency annotation);

    /**
     * Returns the list of position annotations that are between start and end.
     *
     * @param start Number of the first token in the UDT.
     * @param end Number of the last token in the UDT.
     */
    public List<AnnotationPosition> getAnnotationsPosition(int start, int end);

    /**
     * Returns the list of position annotations that are after start.
     *
     * @param start Number of the first token in the UDT.
     */
    public List<AnnotationPosition> getAnnotationsPositionFrom(int start);

    /**
     * Returns the list of position annotations that are before end.
     *
     * @param end Number of the last token in the UDT.
     */
    public List<AnnotationPosition> getAnnotationsPositionTo(int end);

    /**
     * Returns the list of offset annotations that are between start and end.
     *
     * @param start Number of the first character in the UDT.
     * @param end Number of the last character in the UDT.
     */
    public List<AnnotationOffset> getAnnotationsOffset(int start, int end);

    /**
     * Returns the list of offset annotations that are after start.
     *
     * @param start Number of the first character in the UDT.
     */
    public List<AnnotationOffset> getAnnotationsOffsetFrom(int start);

    /**
     * Returns the list of offset annotations that are before end.
     *
     * @param end Number of the last character in the UDT.
     */
    public List<AnnotationOffset> getAnnotationsOffsetTo(int end);

    /**
     * Returns the list of dependency annotations that are between start and
     * end.
     *
     * @param start Number of the first token in the UDT.
     * @param end Number of the last token in the UDT.
     */
    public List<AnnotationDependency> getAnnotationsDependency(int start, int end);

    /**
     * Returns the list of dependency annotations that are after start.
     *
     * @param start Number of the first token in the UDT.
     */
    public List<AnnotationDependency> getAnnotationsDependencyFrom(int start);

    /**
     * Returns the list of dependency annotations that are before end.
     *
     * @param end Number of the last token in the UDT.
     */
    public List<AnnotationDependency> getAnnotationsDependencyTo(int end);

    /**
     * Returns the list of position annotations that are between start and end
     * and the type is "type".
     *
     * @param start Number of the first token in the UDT.
     * @param end Number of the last token in the UDT.
     * @param type Type of the annotations to return.
     */
    public List<AnnotationPosition> getAnnotationsPositionByType(int start, int end, String type);

    /**
     * Returns the list of position annotations that are after start and the
     * type is "type".
     *
     * @param start Number of the first token in the UDT.
     * @param type Type of the annotations to return.
     */
    public List<AnnotationPosition> getAnnotationsPositionByTypeFrom(int start, String type);

    /**
     * Returns the list of position annotations that are before end and the type
     * is "type".
     *
     * @param end Number of the last token in the UDT.
     * @param type Type of the annotations to return.
     */
    public List<AnnotationPosition> getAnnotationsPositionByTypeTo(int end, String type);

    /**
     * Returns the list of offset annotations that are between start and end and
     * the type is "type".
     *
     * @param start Number of the first character in the UDT.
     * @param end Number of the last character in the UDT.
     * @param type Type of the annotations to return.
     */
    public List<AnnotationOffset> getAnnotationsOffsetByType(int start, int end, String type);

    /**
     * Returns the list of offset annotations that are after start and the type
     * is "type".
     *
     * @param start Number of the first character in the UDT.
     * @param type Type of the annotations to return.
     */
    public List<AnnotationOffset> getAnnotationsOffsetByTypeFrom(int start, String type);

    /**
     * Returns the list of offset annotations that are before end and the type
     * is "type".
     *
     * @param end Number of the last character in the UDT.
     * @param type Type of the annotations to return.
     */
    public List<AnnotationOffset> getAnnotationsOffsetByTypeTo(int end, String type);

    /**
     * Returns the list of dependency annotations that are between start and end
     * and the type is "type".
     *
     * @param start Number of the first token in the UDT.
     * @param end Number of the last token in the UDT.
     * @param type Type of the annotations to return.
     */
    public List<AnnotationDependency> getAnnotationsDependencyByType(int start, int end, String type);

    /**
     * Returns the list of dependency annotations that are after start and the
     * type is "type".
     *
     * @param start Number of the first token in the UDT.
     * @param type Type of the annotations to return.
     */
    public List<AnnotationDependency> getAnnotationsDependencyByTypeFrom(int start, String type);

    /**
     * Returns the list of dependency annotations that are before end and the
     * type is "type".
     *
     * @param end Number of the last token in the UDT.
     * @param type Type of the annotations to return.
     */
    public List<AnnotationDependency> getAnnotationsDependencyByTypeTo(int end, String type);

    /**
     * Returns a TSToken. This token has the position "number" in the UDT.
     *
     * @param number The position of the TSToken in the UDT.
     */
    public TSToken getToken(int number);

    /**
     * Returns a list of TSToken. The list contains every tokens
     * that are between start and end.
     *
     * @param start The position of the first TSToken in the UDT.
     * @param end The position of the last TSToken in the UDT.
     */
    public List<TSToken> getTokens(int start, int end);
    
    /**
     * Returns all the TSToken contains in the UDT.
     */
    public List<TSToken> getAllTokens();

    /**
     * Returns the text in the UDT.
     */
    public String getText();
}
