/*
 * Holds a sentence's tokens and annotations in two package-visible lists and answers every query
 * by scanning the lists of view(), which is the sentence itself here and a merged, shifted copy in
 * TSDocument. Range queries go through select, which filters by annotation class, an optional list
 * of types and a closed window on start and end; token queries go through covering, which keeps
 * annotations whose span includes one token. The add methods only append, so every result comes
 * back in the order the annotations were added.
 */
package ts.data;

import java.util.ArrayList;
import java.util.List;

/**
 * A sentence of a document: its tokens and annotations. Token numbers and
 * annotation positions count from 0 inside the sentence.
 *
 */
public class TSSentence implements Annotable {

    private String id;
    private String text;
    /**
     * Package-visible so that TSDocument.view can read the raw tokens and annotations of each
     * sentence and fill its merged view from them.
     */
    List<TSToken> tokens = new ArrayList<TSToken>();
    /**
     * Every annotation in the order it was added.
     */
    List<Annotation> annotations = new ArrayList<Annotation>();

    /**
     * Constructor
     *
     * @param id Sentence id
     * @param text Sentence text
     */
    public TSSentence(String id, String text) {
        this.id = id;
        this.text = text;
    }

    /**
     * Adds a token at the end of the sentence
     *
     * @param token The token to add
     */
    public void addToken(TSToken token) {
        tokens.add(token);
    }

    /**
     * @return Returns the tokens of this sentence
     */
    public List<TSToken> getTokens() {
        // Returns the live list of the view rather than a copy, unlike getTokens(start, end).
        return view().tokens;
    }

    /**
     * @return Returns the id of this sentence
     */
    public String getId() {
        return id;
    }

    /**
     * The sentence whose tokens and annotations the queries read: this one.
     */
    protected TSSentence view() {
        // Every query below reads tokens and annotations through this method, so a subclass that
        // overrides it decides what all of them see without touching the stored lists.
        return this;
    }

    /**
     * Keeps the annotations of class kind whose type is one of types (any type
     * when null), with start >= start and end <= end.
     */
    private <T extends Annotation> List<T> select(Class<T> kind, String[] types, int start, int end) {
        // Both bounds are inclusive and apply to the annotation's own start and end: with start 2
        // and end 5, an annotation spanning 2..5 is kept, while one spanning 2..6 or 1..3 is not;
        // Integer.MIN_VALUE and Integer.MAX_VALUE stand for an open side.
        List<T> result = new ArrayList<T>();
        for (Annotation a : view().annotations) {
            // isInstance also accepts subclasses of kind, so passing Annotation.class keeps
            // annotations of every class.
            if (kind.isInstance(a) && (types == null || contains(types, a.getType()))
                    && a.getStart() >= start && a.getEnd() <= end) {
                result.add(kind.cast(a));
            }
        }
        return result;
    }

    /**
     * Keeps the annotations of one of types that cover the token.
     */
    private List<Annotation> covering(String[] types, int token) {
        List<Annotation> result = new ArrayList<Annotation>();
        for (Annotation a : view().annotations) {
            // Closed span: an annotation from 4 to 6 is returned for tokens 4, 5 and 6; unlike
            // select there is no any-type case, since types is iterated directly.
            if (contains(types, a.getType()) && a.getStart() <= token && a.getEnd() >= token) {
                result.add(a);
            }
        }
        return result;
    }

    private static boolean contains(String[] types, String type) {
        for (String t : types) {
            if (t.equals(type)) {
                return true;
            }
        }
        return false;
    }

    private static String[] typeArray(String type) {
        // A null type stays null, which select reads as any type, so the by-type queries with a
        // null type behave like the untyped ones.
        return type == null ? null : new String[]{type};
    }

    @Override
    public List<AnnotationOffset> getAllAnnotationsOffset() {
        // The extreme int bounds make the window unbounded, so only the class filter applies.
        return select(AnnotationOffset.class, null, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public List<AnnotationPosition> getAllAnnotationsPosition() {
        return select(AnnotationPosition.class, null, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public List<AnnotationDependency> getAllAnnotationsDependency() {
        return select(AnnotationDependency.class, null, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public List<Annotation> getAllAnnotations() {
        // Copied so that callers who change the result do not change the list the view holds.
        return new ArrayList<Annotation>(view().annotations);
    }

    @Override
    public List<Annotation> getAnnotationsByType(String type) {
        return select(Annotation.class, typeArray(type), Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public List<Annotation> getAnnotationsByTypes(String[] types) {
        return select(Annotation.class, types, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public List<Annotation> getAnnotationsByType(String type, int token) {
        // Wraps the single type so both token queries share covering.
        return covering(new String[]{type}, token);
    }

    @Override
    public List<Annotation> getAnnotationsByTypes(String[] types, int token) {
        return covering(types, token);
    }

    @Override
    public List<AnnotationOffset> getAnnotationsOffsetByType(String type) {
        return select(AnnotationOffset.class, typeArray(type), Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public List<AnnotationPosition> getAnnotationsPositionByType(String type) {
        return select(AnnotationPosition.class, typeArray(type), Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public List<AnnotationDependency> getAnnotationsDependecyByType(String type) {
        return select(AnnotationDependency.class, typeArray(type), Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    @Override
    public void addAnnotationOffset(AnnotationOffset annotation) {
        // Appends to this object's own list, not to view(); on a TSDocument this adds a
        // document-level annotation, which the merged view appends unshifted after the sentences'
        // annotations.
        annotations.add(annotation);
    }

    @Override
    public void addAnnotationPosition(AnnotationPosition annotation) {
        annotations.add(annotation);
    }

    @Override
    public void addAnnotationDependency(AnnotationDependency annotation) {
        annotations.add(annotation);
    }

    @Override
    public List<AnnotationPosition> getAnnotationsPosition(int start, int end) {
        // For example, a window of 3..7 keeps an annotation spanning 4..6 but not one spanning
        // 2..4 that only overlaps it.
        return select(AnnotationPosition.class, null, start, end);
    }

    @Override
    public List<AnnotationPosition> getAnnotationsPositionFrom(int start) {
        // Keeps annotations starting at or after start, with no limit on where they end.
        return select(AnnotationPosition.class, null, start, Integer.MAX_VALUE);
    }

    @Override
    public List<AnnotationPosition> getAnnotationsPositionTo(int end) {
        // Keeps annotations ending at or before end, with no limit on where they start.
        return select(AnnotationPosition.class, null, Integer.MIN_VALUE, end);
    }

    @Override
    public List<AnnotationOffset> getAnnotationsOffset(int start, int end) {
        return select(AnnotationOffset.class, null, start, end);
    }

    @Override
    public List<AnnotationOffset> getAnnotationsOffsetFrom(int start) {
        return select(AnnotationOffset.class, null, start, Integer.MAX_VALUE);
    }

    @Override
    public List<AnnotationOffset> getAnnotationsOffsetTo(int end) {
        return select(AnnotationOffset.class, null, Integer.MIN_VALUE, end);
    }

    @Override
    public List<AnnotationDependency> getAnnotationsDependency(int start, int end) {
        return select(AnnotationDependency.class, null, start, end);
    }

    @Override
    public List<AnnotationDependency> getAnnotationsDependencyFrom(int start) {
        return select(AnnotationDependency.class, null, start, Integer.MAX_VALUE);
    }

    @Override
    public List<AnnotationDependency> getAnnotationsDependencyTo(int end) {
        return select(AnnotationDependency.class, null, Integer.MIN_VALUE, end);
    }

    @Override
    public List<AnnotationPosition> getAnnotationsPositionByType(int start, int end, String type) {
        return select(AnnotationPosition.class, typeArray(type), start, end);
    }

    @Override
    public List<AnnotationPosition> getAnnotationsPositionByTypeFrom(int start, String type) {
        return select(AnnotationPosition.class, typeArray(type), start, Integer.MAX_VALUE);
    }

    @Override
    public List<AnnotationPosition> getAnnotationsPositionByTypeTo(int end, String type) {
        return select(AnnotationPosition.class, typeArray(type), Integer.MIN_VALUE, end);
    }

    @Override
    public List<AnnotationOffset> getAnnotationsOffsetByType(int start, int end, String type) {
        return select(AnnotationOffset.class, typeArray(type), start, end);
    }

    @Override
    public List<AnnotationOffset> getAnnotationsOffsetByTypeFrom(int start, String type) {
        return select(AnnotationOffset.class, typeArray(type), start, Integer.MAX_VALUE);
    }

    @Override
    public List<AnnotationOffset> getAnnotationsOffsetByTypeTo(int end, String type) {
        return select(AnnotationOffset.class, typeArray(type), Integer.MIN_VALUE, end);
    }

    @Override
    public List<AnnotationDependency> getAnnotationsDependencyByType(int start, int end, String type) {
        return select(AnnotationDependency.class, typeArray(type), start, end);
    }

    @Override
    public List<AnnotationDependency> getAnnotationsDependencyByTypeFrom(int start, String type) {
        return select(AnnotationDependency.class, typeArray(type), start, Integer.MAX_VALUE);
    }

    @Override
    public List<AnnotationDependency> getAnnotationsDependencyByTypeTo(int end, String type) {
        return select(AnnotationDependency.class, typeArray(type), Integer.MIN_VALUE, end);
    }

    @Override
    public TSToken getToken(int number) {
        // Indexes the view's list directly, so a number outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return view().tokens.get(number);
    }

    @Override
    public List<TSToken> getTokens(int start, int end) {
        // The end is inclusive, hence end + 1: getTokens(1, 2) returns tokens 1 and 2; the sublist
        // is copied so the result does not depend on the view's list.
        return new ArrayList<TSToken>(view().tokens.subList(start, end + 1));
    }

    @Override
    public List<TSToken> getAllTokens() {
        return view().tokens;
    }

    @Override
    public String getText() {
        // Read from the stored field rather than the view, so a document returns the text it was
        // built with.
        return text;
    }

    @Override
    public String toString() {
        // Prints the view's tokens and annotations, so a document shows its merged, shifted
        // contents.
        return getClass().getSimpleName() + "{" + "id=" + id + ", text=" + text + ", tokens=" + view().tokens + ", annotations=" + view().annotations + '}';
    }
}
