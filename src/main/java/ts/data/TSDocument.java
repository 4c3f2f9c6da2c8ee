package ts.data;

import edu.stanford.nlp.trees.semgraph.SemanticGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * An annotated document made of sentences. Every query is answered from the
 * sentences as they are when it is asked, in document-wide token numbers: the
 * positions of a sentence are shifted by the number of tokens in the sentences
 * before it. Offset annotations already hold offsets into the whole text and
 * are not shifted.
 *
 */
public class TSDocument extends TSSentence {

    private List<TSSentence> sentences = new ArrayList<TSSentence>();
    private SemanticGraph semanticGraph;

    /**
     * The merged view and the size of the sentences it was built from.
     */
    private TSSentence merged;
    private int mergedSize = -1;

    /**
     * Constructor
     *
     * @param id Document id
     * @param text Document text
     */
    public TSDocument(String id, String text) {
        super(id, text);
    }

    /**
     * Adds a sentence at the end of the document
     *
     * @param sentence The sentence to add
     */
    public void addSentence(TSSentence sentence) {
        sentences.add(sentence);
    }

    /**
     * @return Returns the sentences of this document
     */
    public List<TSSentence> getSentences() {
        return sentences;
    }

    /**
     * @return Returns the dependency graph kept for the dependency kernel
     */
    public SemanticGraph getSemanticGraph() {
        return semanticGraph;
    }

    /**
     * Keeps a dependency graph for the dependency kernel
     *
     * @param semanticGraph The dependency graph
     */
    public void setSemanticGraph(SemanticGraph semanticGraph) {
        this.semanticGraph = semanticGraph;
    }

    /**
     * Annotations are only ever added, so the view is rebuilt only when the
     * sentences or this document hold more than when it was last built.
     */
    @Override
    protected TSSentence view() {
        int size = annotations.size() + sentences.size();
        for (TSSentence s : sentences) {
            size += s.tokens.size() + s.annotations.size();
        }
        if (merged == null || size != mergedSize) {
            merged = new TSSentence(getId(), getText());
            int shift = 0;
            for (TSSentence s : sentences) {
                for (TSToken t : s.tokens) {
                    merged.tokens.add(new TSToken(t.getValue(), t.getPosition() + shift, t.getStartOffset(), t.getEndOffset()));
                }
                for (Annotation a : s.annotations) {
                    if (a instanceof AnnotationDependency) {
                        AnnotationDependency d = (AnnotationDependency) a;
                        a = new AnnotationDependency(d.getType(), d.getValue(), d.getStart() + shift,
                                d.getEndStart() + shift, d.getStartEnd() + shift, d.getEnd() + shift);
                    } else if (a instanceof AnnotationPosition) {
                        a = new AnnotationPosition(a.getType(), a.getValue(), a.getStart() + shift, a.getEnd() + shift);
                    }
                    merged.annotations.add(a);
                }
                shift += s.tokens.size();
            }
            merged.annotations.addAll(annotations);
            mergedSize = size;
        }
        return merged;
    }
}
