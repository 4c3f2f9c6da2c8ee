package ts.similarity.impl;

/**
 * Class to represent a pair words and the similarity between them. Used by {@link GreedyLemmaAligning}.
 */
public class WordPair implements Comparable<WordPair> {

    private String l1;
    private String l2;
    private double score;

    public WordPair(String l1, String l2, double score) {
        this.l1 = l1;
        this.l2 = l2;
        this.score = score;
    }

    /**
     * Method to order two WordPair objects. The criteria used be the scores of the object, in descending order.
     * @param other Another WordPair.
     * @return -1, 1 or 0, depending on the scores of this pair and the other one.
     * @see Comparable#compareTo
     */
    @Override
    public int compareTo(WordPair other) {
        // The arguments are reversed so that sorting gives descending score, and NaN counts as the
        // largest and sorts first. Changing a score with setScore after sorting leaves the list
        // out of order.
        return Double.compare(other.getScore(), getScore());
    }

    public String getL1() {
        return l1;
    }

    public void setL1(String l1) {
        this.l1 = l1;
    }

    public String getL2() {
        return l2;
    }

    public void setL2(String l2) {
        this.l2 = l2;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }
}
