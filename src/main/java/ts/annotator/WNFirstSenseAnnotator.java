/*
 * Uses the JWNL WordNet library to attach the first sense of each token's lemma. For tokens with
 * both POS and LEM annotations, the POS tag's prefix selects noun, verb, adjective or adverb. The
 * first synset of that lemma then yields SYN (letter plus offset), WNS (lemma#letter#1) and SST
 * (lexicographer file name) annotations. init must run before annotate, because it initialises
 * JWNL and fetches the dictionary instance; destroy shuts JWNL down.
 */
package ts.annotator;

import java.io.FileInputStream;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.didion.jwnl.JWNL;
import net.didion.jwnl.data.IndexWord;
import net.didion.jwnl.data.POS;
import net.didion.jwnl.data.Synset;
import net.didion.jwnl.dictionary.Dictionary;

import ts.data.AnnotationPosition;
import ts.data.TSSentence;

/**
 * WNFirstSenseAnnotator
 */
public class WNFirstSenseAnnotator extends AbstractAnnotator {

    private Dictionary dictionary;

    /**
     * POS filters
     */
    private String[] posPrefixes;

    /**
     * Single-letter WordNet part-of-speech codes, index-aligned with posPrefixes.
     */
    public static final String[] preTag = {"n", "v", "a", "r"};

    public WNFirstSenseAnnotator(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() {
        try {
            String configFile = getProperties().getProperty("wn.configFile");
            posPrefixes = getProperties().getProperty("wn.pos").split(":");
            try (FileInputStream configStream = new FileInputStream(configFile)) {
                JWNL.initialize(configStream);
            }
            dictionary = Dictionary.getInstance();
            return true;
        } catch (Exception ex) {
            Logger.getLogger(WNFirstSenseAnnotator.class.getName()).log(Level.SEVERE, "Error to init WordNet", ex);
        }
        return false;
    }

    @Override
    public boolean destroy() {
        try {            
            JWNL.shutdown();
            return true;
        } catch (Exception ex) {
            Logger.getLogger(WNFirstSenseAnnotator.class.getName()).log(Level.SEVERE, "Error to destroy WordNet", ex);
        }
        return false;
    }

    @Override
    public void annotate(TSSentence sentence) {
        for (int i = 0; i < sentence.getTokens().size(); i++) {
            List<AnnotationPosition> aposPOS = sentence.getAnnotationsPositionByType(i, i, "POS");
            List<AnnotationPosition> aposLEM = sentence.getAnnotationsPositionByType(i, i, "LEM");

            if (aposPOS.size() > 0 && aposLEM.size() > 0) {
                String posTag = aposPOS.get(0).getValue();
                String synsetId = null, synsetType = null, wordSense = null;
                try {
                    IndexWord iw = null;
                    String prefix = null;
                    // The checks run in order, so if a tag starts with two configured prefixes,
                    // the earlier category wins; e.g. with wn.pos "NN:VB:JJ:RB", tag "VBD" fails
                    // the noun check and maps to verb.
                    if (posTag.startsWith(posPrefixes[0])) {
                        iw = dictionary.getIndexWord(POS.NOUN, aposLEM.get(0).getValue());
                        prefix = preTag[0];
                    } else if (posTag.startsWith(posPrefixes[1])) {
                        iw = dictionary.getIndexWord(POS.VERB, aposLEM.get(0).getValue());
                        prefix = preTag[1];
                    } else if (posTag.startsWith(posPrefixes[2])) {
                        iw = dictionary.getIndexWord(POS.ADJECTIVE, aposLEM.get(0).getValue());
                        prefix = preTag[2];
                    } else if (posTag.startsWith(posPrefixes[3])) {
                        iw = dictionary.getIndexWord(POS.ADVERB, aposLEM.get(0).getValue());
                        prefix = preTag[3];
                    }

                    if (iw != null) {
                        // Index 0 is taken as the first sense, which is why the WNS value below
                        // hardcodes sense number 1.
                        Synset synset = iw.getSenses()[0];
                        synsetId = prefix + String.valueOf(synset.getOffset());
                        synsetType = synset.getLexFileName();

                        // E.g. lemma "run" found as a verb gives "run#v#1".
                        wordSense = aposLEM.get(0).getValue() + "#" + prefix + "#1";
                    }
                } catch (Exception ex) {
                    Logger.getLogger(WNFirstSenseAnnotator.class.getName()).log(Level.SEVERE, "Error to retrieve synset", ex);
                } finally {
                    // Because this runs in finally, the three annotations are added whenever
                    // synsetId was set, even if a later step threw; in that case wordSense or
                    // synsetType may be null.
                    if (synsetId != null) {
                        sentence.addAnnotationPosition(new AnnotationPosition("SYN", synsetId, i, i));
                        sentence.addAnnotationPosition(new AnnotationPosition("WNS", wordSense, i, i));
                        sentence.addAnnotationPosition(new AnnotationPosition("SST", synsetType, i, i));
                    }
                }
            }
        }
    }
}
