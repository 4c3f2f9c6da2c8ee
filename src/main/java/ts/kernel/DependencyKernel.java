package ts.kernel;

import edu.stanford.nlp.ling.IndexedWord;
import edu.stanford.nlp.trees.GrammaticalRelation;
import edu.stanford.nlp.trees.semgraph.SemanticGraph;
import edu.stanford.nlp.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Dependency Convolutional Kernel
 */
public class DependencyKernel {

    /**
     * Compute the subtree kernel
     * @param g1
     * @param g2
     * @param w1
     * @param w2
     */
    private static double subtreeKernel(SemanticGraph g1, SemanticGraph g2, IndexedWord w1, IndexedWord w2) {
        double total = 0.0;
        
        /* check if the word itself is the same */
        if(w1.lemma().equals(w2.lemma())) {
            /* our base case, use when the word is the leaf */
            if(!g1.hasChildren(w1)||!g2.hasChildren(w2))
                return 0;
            total = 1.0;
            List<IndexWordPair> ip = new ArrayList<>();
            List<Pair<GrammaticalRelation, IndexedWord>> l1 = g1.childPairs(w1);
            List<Pair<GrammaticalRelation, IndexedWord>> l2 = g2.childPairs(w2);
            
            // Children match only on both lemma and grammatical relation. Every matching
            // combination is kept, so repeated children multiply the result.
            for(int i=0; i<l1.size(); i++)
                for(int j=0; j<l2.size(); j++)
                    if(l1.get(i).second().lemma().equals(l2.get(j).second().lemma()))
                        if(l1.get(i).first().equals(l2.get(j).first()))
                            ip.add(new IndexWordPair(l1.get(i).second(), l2.get(j).second()));
            
            // The result is the product of (child kernel + 2) over matched children, minus 1. For
            // example, two matched leaf children give 1*2*2-1 = 3, one child scoring 1 gives 1*3-1
            // = 2, and no matches give 0.
            for(int i=0; i<ip.size(); i++)
                total *= subtreeKernel(g1, g2, ip.get(i).getW1(), ip.get(i).getW2()) + 2.0;
            total = total - 1.0;
        }
        
        return total;
    }
    
    /**
     * Convolution Dependency Kernel<p>
     * Variations depend on the semantic similarity between two nodes<br>
     * When two nodes are equals the similarity score is equal to 1<br>
     * Otherwise the similarity score is equal to 0
     * @param g1
     * @param g2
     */
    public static double convolutionDependencyKernel(SemanticGraph g1, SemanticGraph g2) {
        // Every vertex of g1 is compared with every vertex of g2, and each comparison recurses
        // down the matched children.
        List<IndexedWord> l1 = g1.vertexListSorted(), l2 = g2.vertexListSorted();
        double total = 0.0;
        
        for(int i=0; i<l1.size(); i++)
            for(int j=0; j<l2.size(); j++)
                total += subtreeKernel(g1, g2, l1.get(i), l2.get(j));
        
        return total;
    }    
}
