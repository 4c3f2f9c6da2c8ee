/*
 * Static helpers that turn token arrays or Annotable texts into BagOfWord term counts, compare
 * bags through normalization and inner product, build per-token feature strings, and copy NER tag
 * sequences and a Stanford dependency graph into an Annotable as annotations. The methods share no
 * state and only read or write the objects passed in. Token positions are zero-based throughout,
 * so graph word indices are shifted down by one before being stored.
 */
package ts.data;

import edu.stanford.nlp.ling.IndexedWord;
import edu.stanford.nlp.trees.GrammaticalRelation;
import edu.stanford.nlp.trees.semgraph.SemanticGraph;
import edu.stanford.nlp.trees.semgraph.SemanticGraphEdge;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This calss has a set of utilities methods for data treatment.
 *
 */
public class DataUtils {

    /**
     * Normalize a feature vector.
     *
     * @param v Vector to normalize.
     */
    public static void normalizeBagOfWord(BagOfWord v) {

        // The norm is the square root of the sum of squared scores; for scores 3 and 4 the norm is
        // 5, and the scores become 0.6 and 0.8.
        double normValue = 0.0;
        List<Double> valList = v.getScores();

        //calculate the norm of the vector
        for (int i = 0; i < valList.size(); i++) {
            normValue += Math.pow(valList.get(i), 2.0);
        }
        normValue = Math.sqrt(normValue);

        //normalize vector
        Iterator<String> it = v.termIterator();
        // Replacing the value of a key that is already present is not a structural change to the
        // map, so updating scores while iterating its key set keeps the iterator valid.
        while (it.hasNext()) {
            String term = it.next();
            v.setScore(term, v.getScore(term) / normValue);
        }

    }

    /**
     * This method calculates the <em>inner product</em> between two
     * feature vectors.
     *
     * @param v1 First vector.
     * @param v2 Second vector.
     * @return The inner product.
     */
    public static double innerProduct(BagOfWord v1, BagOfWord v2) {

        double factorMultResult = 0.0;

        // Only the terms of v1 are visited, and a term absent from v2 adds nothing; for {a:2, b:1}
        // and {a:3, c:5} the result is 2*3 = 6.
        Iterator<String> it = v1.termIterator();
        while (it.hasNext()) {
            String term = it.next();
            if (v2.containsTerm(term))
                factorMultResult += v1.getScore(term) * v2.getScore(term);
        }

        return factorMultResult;
    }

    public static BagOfWord genereteNgramBag(String[] tokens,
            int n,
            boolean toLowerCase) {
        
        BagOfWord bow = new BagOfWord();
        
        // Each start index i joins the n tokens i..i+n-1 with underscores; for [A, B, C] and n = 2
        // the bag gets "A_B" and "B_C". If n is larger than the token count the loop never runs
        // and the bag is empty.
        for (int i = 0 ; i <= tokens.length - n ; i++) {
            
            StringBuilder ngramBuilder = new StringBuilder();
            int j = i;
            while (j < i + n) {
                ngramBuilder.append(tokens[j]);
                ngramBuilder.append("_");
                j++;
            }

            // The substring drops the trailing underscore appended after the last token of the
            // n-gram.
            if (toLowerCase) bow.putTerm(
                    ngramBuilder.substring(0, ngramBuilder.length() - 1).toLowerCase());
            else bow.putTerm(ngramBuilder.substring(0, ngramBuilder.length() - 1));
            
        }
        
        return bow;
    }
    
    public static BagOfWord genereteNgramBag(Annotable a,
            int n,
            boolean toLowerCase) {
        
        BagOfWord bow = new BagOfWord();
        
        // Same sliding window as the array version, but token values come from the Annotable and
        // the token list is fetched again on each use.
        for (int i = 0 ; i <= a.getAllTokens().size() - n ; i++) {
            
            StringBuilder ngramBuilder = new StringBuilder();
            int j = i;
            while (j < i + n) {
                ngramBuilder.append(a.getAllTokens().get(j).getValue());
                ngramBuilder.append("_");
                j++;
            }
            
            if (toLowerCase) {
                // The length check skips an empty builder, which happens when n is zero and would
                // otherwise make substring receive -1.
                if (ngramBuilder.length() > 0)
                    bow.putTerm(
                        ngramBuilder.substring(0, ngramBuilder.length() - 1).toLowerCase());
            }
            else 
                if (ngramBuilder.length() > 0)
                    bow.putTerm(ngramBuilder.substring(0, ngramBuilder.length() - 1));
            
        }
        
        return bow;
    }
    
    /**
     * Keys are annotation types, so when several annotations share a type the later one in the
     * list replaces the earlier.
     */
    public static Map<String, Annotation> mapAnnotationsListForType(List<Annotation> annotations) {
        
        Map<String, Annotation> map = new HashMap<String, Annotation>();
        
        for (int i = 0 ; i < annotations.size() ; i++)
            map.put(annotations.get(i).getType(), annotations.get(i));
        
        return map;
    }
    
    /**
     * Generate a string with the features of the TSToken in a certain position
     * of a annotable object.
     * 
     * @param a Annotable object
     * @param tokenPosition Token position in the annotable in which features will
     * be searched.
     * @param types Type of features to be includeds in the vector
     * @return A string in the format "t:v1:v2:...:vn". On this string, 't' is the
     * token in the tokenPosition (if 'includeTokenValue' is equals to true). The other
     * values 'vi' are the features represented by the types givven in the 'types' list.
     * Features of treated types not founds in the token 'tokenPosition' are
     * represented by the string "NULL".  
     */
    public static String generateMultiFeaturesValue(Annotable a, int tokenPosition,
            String[] types, boolean includeTokenValue) {
        
        // An out-of-range position yields null instead of a feature string.
        if (tokenPosition < 0 || tokenPosition >= a.getAllTokens().size())
            return null;
        
        
        // Keying the annotations by type leaves at most one value per requested type, the last one
        // found at that token.
        List<Annotation> annotations = a.getAnnotationsByTypes(types, tokenPosition);
        Map<String, Annotation> annotationsMap = mapAnnotationsListForType(annotations);

        Annotation annotation;
        StringBuilder sb = new StringBuilder();
        
        // For token "Dogs", types [POS, LEM] and only a POS annotation with value NNS, the result
        // is "dogs:NNS:NULL"; the colon after the token is only added when some type follows.
        if (includeTokenValue) {
            sb.append(a.getAllTokens().get(tokenPosition).getValue().toLowerCase());
            if (types.length > 0)
                sb.append(":");
        }
        
        for (int i = 0 ; i < types.length ; i++) {
            
            if ((annotation = annotationsMap.get(types[i])) != null) 
                sb.append(annotation.getValue());
            else 
                sb.append("NULL");
            
            if (i < types.length - 1)
                sb.append(":");
            
        }
            
        return sb.toString();
    }

    /**
     * Consecutive equal tags other than "O" are merged into one ENT position annotation spanning
     * their first to last index; [O, PER, PER, LOC, O] gives PER over 1..2 and LOC over 3..3.
     */
    public static void addNerAnnotation(
            Annotable a,
            List<String> ner_tags) {
        
        String last_ner = null;
        int start = 0, end = 0;
        
        for (int i = 0 ; i < ner_tags.size() ; i++) {
            
            if (ner_tags.get(i).equals("O") == false) {
                
                if (last_ner != null) {

					// A different tag closes the open span and starts a new one at the current
					// index; an equal tag extends the span by one.
					if (ner_tags.get(i).equals(last_ner) == false) {
						a.addAnnotationPosition(
							new AnnotationPosition("ENT", last_ner, start, end));
						start = end = i;
						last_ner = ner_tags.get(i);
					}
					else
						end++;

				}
				else {
                    start = end = i;
                    last_ner = ner_tags.get(i);
                }

            }
            else {
                // An "O" tag closes any open span.
                if (last_ner != null) {
                    a.addAnnotationPosition(
                        new AnnotationPosition("ENT", last_ner, start, end));
                    last_ner = null;
                }
            }
            
        }
        // A span that runs to the final tag has not been closed inside the loop, so it is added
        // here.
        if (last_ner != null) {
            a.addAnnotationPosition(
                new AnnotationPosition("ENT", last_ner, start, end));
        }
    }

    public static void addDependecyParserAnnotation(
            Annotable a,
            SemanticGraph sg) {
        
        //try to add root dependecy
        try {
            // Each root gets a dependency whose start and end are both the root token, with
            // DEPENDENCY_ROOT as its value. A failure here is only logged, and the edges below are
            // still added.
            Collection<IndexedWord> root = sg.getRoots();
            for (IndexedWord rootToken : root) {
                a.addAnnotationDependency(
                        new AnnotationDependency("DEP",
                        Annotation.DEPENDENCY_ROOT,
                        rootToken.index() - 1,
                        rootToken.index() - 1));
            }
        }
        catch (Exception e) {
            Logger.getLogger(DataUtils.class.getName()).log(Level.WARNING,
                    "No roots in this dependency graph");
        }
        
        List<SemanticGraphEdge> semListedges = sg.edgeListSorted();
        IndexedWord governor;
        IndexedWord dependent;
        GrammaticalRelation gr;
        SemanticGraphEdge e;
        int startDep;
        int endDep;
        
        for (int i = 0 ; i < semListedges.size() ; i++) {
            
            e = semListedges.get(i);
            dependent = e.getDependent();
            governor = e.getGovernor();
            gr = e.getRelation();

            // The dependent becomes the start and the governor the end, so the four-argument
            // constructor sets endStart and startEnd to the same two positions.
            startDep = dependent.index() - 1;
            endDep = governor.index() - 1;
            
            a.addAnnotationDependency(
                    new AnnotationDependency("DEP", gr.getShortName(), startDep, endDep));
        }
        
    }
    
    public static String getPhrase(Annotable a, int start, int end) {
        
        // The range is inclusive and tokens are joined by single spaces; for tokens [the, big,
        // dog] with start 1 and end 2 the result is "big dog". When start exceeds end the loop
        // does not run and an empty string is returned.
        if (start < 0|| end >= a.getAllTokens().size())
            return null;
        
        StringBuilder sb = new StringBuilder();
        
        for (int i = start ; i <= end ; i ++)
            sb.append(a.getAllTokens().get(i).getValue()).append(" ");
        
        return sb.toString().trim();
    }
    
}
