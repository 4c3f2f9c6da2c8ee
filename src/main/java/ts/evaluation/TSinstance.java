/*
 * Holds one text pair, its id and a float score, plus a FeatureSet that each constructor creates
 * empty and that callers fill through getFeatureSet. Identity rests on the id alone: equals and
 * hashCode ignore the texts, the score and the features.
 */
package ts.evaluation;

public class TSinstance {
    private String id;
    private String t1;
    private String t2;
    private float score;
    private FeatureSet featureSet;
    
    /**
     * Leaves t1 and t2 null and score 0.
     */
    public TSinstance(String id) {
        featureSet = new FeatureSet();
        this.id = id;
    }
    
    /**
     * Score stays 0 until setScore is called.
     */
    public TSinstance(String id, String t1, String t2) {
        featureSet = new FeatureSet();
        this.id = id;
        this.t1 = t1;
        this.t2 = t2;
    }

    public TSinstance(String id, String t1, String t2, float score) {
        featureSet = new FeatureSet();
        this.id = id;
        this.t1 = t1;
        this.t2 = t2;
        this.score = score;
    }
    
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getT1() {
        return t1;
    }

    public void setT1(String t1) {
        this.t1 = t1;
    }

    public String getT2() {
        return t2;
    }

    public void setT2(String t2) {
        this.t2 = t2;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }
    
    @Override
    public int hashCode() {
        int hash = 5;
        hash = 97 * hash + (this.id != null ? this.id.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TSinstance other = (TSinstance) obj;
        if ((this.id == null) ? (other.id != null) : !this.id.equals(other.id)) {
            return false;
        }
        return true;
    }

    /**
     * Returns the field itself, and there is no setter, so features are added directly to this
     * instance's set.
     */
    public FeatureSet getFeatureSet() {
        return featureSet;
    }
    
    
}
