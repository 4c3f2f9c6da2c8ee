package ts.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The <code>BagOfWord</code> class represents a Bag Of Words with a score for
 * its terms.
 *
 */
public class BagOfWord {

    //Attributes
    private Map<String, Double> scores; //Score of each term in the vector

    /**
     * Scores are keyed by term in a HashMap, so terms and scores are iterated in no particular
     * order.
     */
    public BagOfWord() {
        this.scores = new HashMap<String, Double>();
    }

	/**
     * Generates a vector based on a sequences of terms
	 * @param terms 
	 */
    public BagOfWord(String[] terms, boolean toLowerCase) {

        this();
        Double d;
        for (String term : terms) {
            
            // Lowercasing happens before counting, so case variants are merged: "The", "the" gives
            // the:2.0. A null term throws here when toLowerCase is true.
            if (toLowerCase) term = term.toLowerCase();
            
            if ((d = this.scores.get(term)) == null) {
                this.scores.put(term, 1.0);
            }
            else {
                this.scores.put(term, 1.0 + d);
            }

        }
        
    }
    
    /**
     * Generates a vector based on a sequences of terms
     * @param terms
     */
    public BagOfWord(String[] terms) {    
        this(terms, false);
    }

    /**
     * Returns the score of a certain term in vector
     * @param term
     * @return The score of the term
     */
    public double getScore(String term) {
        // A missing term unboxes null and throws NullPointerException, so check containsTerm
        // first.
        return this.scores.get(term);
    }
    
    /**
     * Returns true if the bow contains term
     * @param term
     * 
     * @return true if the bow contains term,
     *         false otherwise
     */
    public boolean containsTerm(String term) {
        return this.scores.containsKey(term);
    }
    
    /**
     * While iterating, setScore on an existing term is allowed. Adding a new term changes the
     * map's structure and makes the iterator fail.
     */
    public Iterator<String> termIterator() {
        return this.scores.keySet().iterator();
    }

    /**
     * @return The list of the scores in this vector
     */
    public List<Double> getScores() {
        // This returns a copy, so changing the list does not change the bag.
        return new ArrayList<Double>(this.scores.values());
    }

    /**
     * Set the score fora certain term in this vector
     * @param term
     * 
     * @param score The new score
     */
    public void setScore(String term, double score) {
        this.scores.put(term, score);
    }

    public void putTerm(String term) {
	    Double d;
        if ((d = this.scores.get(term)) == null) {
            this.scores.put(term, 1.0);
        }
        else
            this.scores.put(term, 1.0 + d);
    }
    
    /**
     * An existing score is added to rather than replaced, unlike setScore.
     */
    public void putTermWithScore(String term, double score) {
	    Double d;
        if ((d = this.scores.get(term)) == null) {
            this.scores.put(term, score);
        }
        else
            this.scores.put(term, score + d);
    }

    /**
     * @return The size of the vector
     */
    public int getSize() {
        return this.scores.size();
    }
    
    @Override
    /**
     * Returns a string representation of the object. 
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        
        sb.append("{ ");
        
        for (String term : this.scores.keySet())  {
            sb.append(term).append(":").append(String.valueOf(this.scores.get(term)));
            sb.append(" ");
        }
        
        sb.append("}");
        
        return sb.toString();
    }
}
