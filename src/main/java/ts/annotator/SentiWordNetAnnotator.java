/*
 * Loads SentiWordNet tab-separated scores into a map, then adds SWN_N and SWN_P annotations with
 * the negative and positive score to tokens that already carry POS and LEM annotations. The map
 * key depends on synset mode: in synset mode it is the first two columns joined and is matched
 * against the token's SYN annotation; otherwise each term in the fifth column yields a key matched
 * against the WNS annotation. init must run before annotate, and destroy empties the map and sets
 * it to null.
 */
package ts.annotator;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.data.AnnotationPosition;
import ts.data.TSSentence;

/**
 * SentiWordNet annotator
 */
public class SentiWordNetAnnotator extends AbstractAnnotator {

    /**
     * Pair of positive and negative scores; subjectivity is their sum and objectivity its
     * complement, e.g. pos 0.25 and neg 0.125 give subjectivity 0.375 and objectivity 0.625.
     */
    public class SentiWordNetScore {

        private float pos, neg;

        public SentiWordNetScore(float pos, float neg) {
            this.pos = pos;
            this.neg = neg;
        }

        public float getObjectivity() {
            return 1f - getSubjectivity();
        }

        public float getSubjectivity() {
            return pos + neg;
        }

        /**
         * @return the pos
         */
        public float getPos() {
            return pos;
        }

        /**
         * @param pos the pos to set
         */
        public void setPos(float pos) {
            this.pos = pos;
        }

        /**
         * @return the neg
         */
        public float getNeg() {
            return neg;
        }

        /**
         * @param neg the neg to set
         */
        public void setNeg(float neg) {
            this.neg = neg;
        }
    }

    /**
     * Defaults to false, so word-sense keys are used unless sa.swnSynsetMode parses as true.
     */
    private boolean synsetMode = false;

    private Map<String, SentiWordNetScore> scores;

    public SentiWordNetAnnotator(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() {
        try {
            scores = new HashMap<String, SentiWordNetScore>();
            String fileName = getProperties().getProperty("sa.swnFilename");

            String swnSynsetMode;
            if ((swnSynsetMode = getProperties().getProperty("sa.swnSynsetMode")) != null) {
                synsetMode = Boolean.parseBoolean(swnSynsetMode);
            }
            
            BufferedReader reader = new BufferedReader(new FileReader(fileName));
            while (reader.ready()) {
                String line = reader.readLine();
                try {
                    // Lines starting with # are skipped; any other line that fails to split or
                    // parse stops the whole load and makes init return false.
                    if (!line.startsWith("#")) {
                        String[] tokens = line.split("\t");

                        if (synsetMode) {
                            // The key is the first column followed directly by the second, e.g.
                            // "n" and "00001740" give "n00001740", the same prefix-plus-offset
                            // shape that WNFirstSenseAnnotator writes to SYN.
                            String key = tokens[0] + tokens[1];
                            scores.put(key, new SentiWordNetScore(Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3])));
                        } else {
                            String[] terms = tokens[4].split(" ");

                            for (int i = 0; i < terms.length; i++) {
                                int index = terms[i].lastIndexOf("#");
                                // The first column is inserted before the last # of each term,
                                // e.g. term "good#2" with first column "a" gives "good#a#2", the
                                // lemma#prefix#sense shape that WNFirstSenseAnnotator writes to
                                // WNS; for a duplicate key, the last line's scores are kept.
                                String key = terms[i].substring(0, index) + "#" + tokens[0] + terms[i].substring(index);
                                scores.put(key, new SentiWordNetScore(Float.parseFloat(tokens[2]), Float.parseFloat(tokens[3])));
                            }
                        }
                    }
                } catch (Exception ex) {
                    Logger.getLogger(SentiWordNetAnnotator.class.getName()).log(Level.SEVERE, "Error to parse SentiWordNet, line: " + line, ex);
                    reader.close();
                    return false;
                }
            }
            reader.close();
            return true;
        } catch (Exception ex) {
            Logger.getLogger(SentiWordNetAnnotator.class.getName()).log(Level.SEVERE, "Error to init SentiWordNet", ex);
        }
        return false;
    }

    @Override
    public boolean destroy() {
        if (scores != null) {
            scores.clear();
        }
        scores = null;
        return true;
    }

    @Override
    public void annotate(TSSentence sentence) {
        for (int i = 0; i < sentence.getTokens().size(); i++) {
            List<AnnotationPosition> aposPOS = sentence.getAnnotationsPositionByType(i, i, "POS");
            List<AnnotationPosition> aposLEM = sentence.getAnnotationsPositionByType(i, i, "LEM");

            // Both POS and LEM must be present, even though only the SYN or WNS annotation is used
            // for the lookup.
            if (aposPOS.size() > 0 && aposLEM.size() > 0) {
                SentiWordNetScore score = null;
                
                List<AnnotationPosition> aposWS = null;
                if (synsetMode) {
                    aposWS = sentence.getAnnotationsPositionByType(i, i, "SYN");
                } else {
                    aposWS = sentence.getAnnotationsPositionByType(i, i, "WNS");
                }
                
                // Only the first SYN or WNS annotation at the position is looked up, and tokens
                // without a matching key get no score annotations.
                if (aposWS != null && aposWS.size()>0) {                     
                    score = scores.get(aposWS.get(0).getValue());
                }
                
                if (score != null) {
                    sentence.addAnnotationPosition(new AnnotationPosition("SWN_N", String.valueOf(score.getNeg()), i, i));
                    sentence.addAnnotationPosition(new AnnotationPosition("SWN_P", String.valueOf(score.getPos()), i, i));
                }
            }
        }
    }
}
