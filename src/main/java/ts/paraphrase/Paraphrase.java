package ts.paraphrase;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.data.Annotable;
import ts.data.Annotation;

/**
 * Implements a paraphrase method to score [0,1] between a pair of text.
 */
public class Paraphrase {

    private static Paraphrase instance;
    private Thesaurus thesaurus;

    private Paraphrase(File ppdbFile) {
        try {
            this.thesaurus = new Thesaurus();
            this.thesaurus.load(ppdbFile);
        } catch (Exception ex) {
            // A load failure is only logged, and the instance is still created with whatever
            // entries were read.
            Logger.getLogger(Paraphrase.class.getName()).log(Level.SEVERE,
                    "Error to load thesaurus" + ppdbFile.getName(), ex);
        }

    }

    /**
     * Get the instance (singleton pattern)
     * 
     * @param props To get the thesaurus properties
     * @return Paraphrase instance
     */
    public static synchronized Paraphrase getInstance(Properties props) {
        // The thesaurus file is read from props only on the first call. Later calls return the
        // same instance and ignore props.
        if (instance != null) {
            return instance;
        }
        instance = new Paraphrase(new File(props.getProperty("thesaurus.file")));
        return instance;
    }

    /**
     * Calculates a paraphrase score between two text
     *
     * @param ann1 origin text
     * @param ann2 destination text for paraphrase
     *
     * @return Coverage value
     */
    public double scoreParaphrase(Annotable ann1, Annotable ann2) {

        double score = 0;

        List<Annotation> listAux = ann1.getAnnotationsByType("POS");
        // Indexed by token position, so the POS and LEM annotations must have the same count and
        // token order.
        char[] origen_pos = new char[listAux.size()];
        for (int i = 0; i < listAux.size(); i++) {
            origen_pos[i] = listAux.get(i).getValue().charAt(0);
        }

        listAux = ann1.getAnnotationsByType("LEM");
        for (int i = 0; i < listAux.size(); i++) {

            String lemma = listAux.get(i).getValue().toLowerCase();

            List<String> list = null;
            // Only the first letter of the tag is checked, so NN, NNS, VBD, JJR, RB and similar
            // tags map to the four thesaurus sections. Lemmas with any other tag never score.
            if (origen_pos[i] == 'N') {
                list = this.thesaurus.getList(lemma, Thesaurus.POS_NOUN);
            } else if (origen_pos[i] == 'V') {
                list = this.thesaurus.getList(lemma, Thesaurus.POS_VERB);
            } else if (origen_pos[i] == 'J') {
                list = this.thesaurus.getList(lemma, Thesaurus.POS_ADJ);
            } else if (origen_pos[i] == 'R') {
                list = this.thesaurus.getList(lemma, Thesaurus.POS_ADV);
            }

            if (list != null) {
                String dest = ann2.getText().toLowerCase();
                boolean find = false;

                for (int j = 0; !find && j < list.size(); j++) {
                    // Plain substring test on the lowercased text. A lemma counts at most once,
                    // and "cat" also matches inside "category".
                    if (dest.indexOf(list.get(j)) >= 0) {
                        score++;
                        find = true;
                    }
                }
            }
        }

        // Fraction of ann1 lemmas that have a synonym in ann2, e.g. 2 of 8 lemmas gives 0.25. With
        // no lemmas, none is paraphrased.
        return listAux.isEmpty() ? 0 : score / (listAux.size());
    }
}
