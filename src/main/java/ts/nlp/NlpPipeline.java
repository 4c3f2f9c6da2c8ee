package ts.nlp;

import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.pipeline.Annotation;
import edu.stanford.nlp.pipeline.StanfordCoreNLP;
import edu.stanford.nlp.trees.semgraph.SemanticGraph;
import edu.stanford.nlp.trees.semgraph.SemanticGraphCoreAnnotations;
import edu.stanford.nlp.util.CoreMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.data.AnnotationPosition;
import ts.data.DataUtils;
import ts.data.TSDocument;
import ts.data.TSSentence;
import ts.data.TSToken;

/**
 * Creates annotated documents using the Stanford CoreNLP pipeline
 * 
 */
public class NlpPipeline {

    /**
     * Shared by all callers; the CoreNLP models are loaded once, in the constructor.
     */
    private static NlpPipeline instance;
    private StanfordCoreNLP pipeline;
    private boolean addDepKernel = false, normalizeToken = false;

    private NlpPipeline() {
        Properties props = new Properties();
        // Order matters: each annotator uses the output of those listed before it, e.g. lemma
        // needs pos and ner needs lemma. parse supplies the dependency graph read in annotate().
        props.put("annotators", "tokenize, ssplit, pos, lemma, ner, parse");
        this.pipeline = new StanfordCoreNLP(props);
    }

    /**
     * Get the pipeline instance (the singleton pattern)
     * 
     * @return pipeline instance
     */
    public static synchronized NlpPipeline getInstance() {
        if (instance == null) {
            instance = new NlpPipeline();
        }
        return instance;
    }
    
    /**
     * Get the pipeline instance and set the options
     * 
     * @param addDependencyKernel Flag to consider the dependency kernel
     * @param normalizeToken Flag to consider the token normalization
     * 
     * @return pipeline instance
     */
    public static synchronized NlpPipeline getInstance(boolean addDependencyKernel, boolean normalizeToken) {
        // Flags are applied only when the instance is first created. Later calls return the
        // existing instance with its current flags and ignore their arguments, so an earlier
        // getInstance() call leaves both flags false until the setters are used.
        if (instance == null) {
            Logger.getLogger(NlpPipeline.class.getName()).log(Level.INFO,
                    "Init using flags (depKen, norm) ({0}, {1})",
                    new Object[]{addDependencyKernel, normalizeToken});
            instance = new NlpPipeline();
            instance.setAddDepKernel(addDependencyKernel);
            instance.setNormalizeToken(normalizeToken);
        }
        return instance;
    }

    /**
     * Parse and annotate the text
     *
     * @param id Document Id
     * @param text Text to annotate
     * @return Annotated document
     */
    public TSDocument annotate(String id, String text) {

        TSDocument document = new TSDocument(id, text);

        //Core coreNLP annotation
        Annotation annotation = new Annotation(text);

        //Run all Annotators on this text
        this.pipeline.annotate(annotation);

        // A CoreMap is essentially a Map that uses class objects as keys and
        // has values with custom types
        List<CoreMap> sentences = annotation.get(CoreAnnotations.SentencesAnnotation.class);

        // Sentence ids are the 0-based sentence index as a string, e.g. "0", "1".
        int countSent = 0;
        boolean saveDependency = false;
        for (CoreMap sentence : sentences) {
            String docId = String.valueOf(countSent);
            TSSentence docSentence = new TSSentence(docId, sentence.get(CoreAnnotations.TextAnnotation.class));
            document.addSentence(docSentence);

            // Access the dependency graph for sentence
            SemanticGraph dependencyParse = sentence.get(SemanticGraphCoreAnnotations.BasicDependenciesAnnotation.class);

            // Traversing the words in the current sentence
            int countToken = 0;
            // Token indexes restart at 0 in each sentence. POS and LEM annotations each cover
            // exactly one token (start == end), so the n-th POS and the n-th LEM entry belong to
            // the n-th token.
            List<String> nerSentence = new ArrayList<>();
            for (CoreLabel token : sentence.get(CoreAnnotations.TokensAnnotation.class)) {


                String value = token.get(CoreAnnotations.TextAnnotation.class);
                if (this.normalizeToken) {
                    // Each run of non-alphanumeric characters becomes one underscore, e.g. "U.S."
                    // becomes "U_S_" and "can't" becomes "can_t". The offsets below still refer to
                    // the original text.
                    value = value.replaceAll("[^A-Za-z0-9]+", "_");
                }

                // Character offsets into the full input text, not into the sentence.
                Integer ini = token.get(CoreAnnotations.CharacterOffsetBeginAnnotation.class);
                Integer end = token.get(CoreAnnotations.CharacterOffsetEndAnnotation.class);
                docSentence.addToken(new TSToken(value, countToken, ini, end));

                // Get the Part Of Speech tag
                String posTag = token.get(CoreAnnotations.PartOfSpeechAnnotation.class);
                docSentence.addAnnotationPosition(new AnnotationPosition("POS", posTag, countToken, countToken));

                // Get the Lemma  
                String lemma = token.getString(CoreAnnotations.LemmaAnnotation.class);
                if (this.normalizeToken) {
                    lemma = lemma.replaceAll("[^A-Za-z0-9]+", "_");
                }
                docSentence.addAnnotationPosition(new AnnotationPosition("LEM", lemma, countToken, countToken));

                // Get the Name Entity Recognition annotation
                String ner = token.get(CoreAnnotations.NamedEntityTagAnnotation.class);
                // NER tags are collected per token and turned into annotations once the whole
                // sentence has been read.
                nerSentence.add(ner);
                countToken++;
            }

            DataUtils.addNerAnnotation(docSentence, nerSentence);
            DataUtils.addDependecyParserAnnotation(docSentence, dependencyParse);

            // Only the first sentence's dependency graph is kept on the document. Graphs of later
            // sentences go only into their sentence annotations.
            if (this.addDepKernel && !saveDependency) {
                document.setSemanticGraph(dependencyParse);
                saveDependency = true;
            }

            countSent++;
        }

        return document;
    }

    /**
     * Does it consider the dependency kernel?
     * 
     * @return Dependency kernel flag
     */
    public boolean isAddDepKernel() {
        return addDepKernel;
    }

    /**
     * Set the dependency kernel flag
     * 
     * @param addDepKernel Dependency kernel flag
     */
    public void setAddDepKernel(boolean addDepKernel) {
        this.addDepKernel = addDepKernel;
    }

    /**
     * Does it consider the normalize token?
     * 
     *  @return Normalize token flag
     */
    public boolean isNormalizeToken() {
        return normalizeToken;
    }

    /**
     * Set the normalize token flag
     * 
     * @param normalizeToken Normalize token flag
     */
    public void setNormalizeToken(boolean normalizeToken) {
        this.normalizeToken = normalizeToken;
    }
}
