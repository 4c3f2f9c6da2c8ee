/*
 * Checks how Thesaurus parses two line layouts of a synonym file into per-part-of-speech lists,
 * and checks the Paraphrase score on annotated texts. The part-of-speech tag may come before a
 * bracketed head word or after a plain one. The Paraphrase checks show the score is directional
 * and is 0 when the first text is empty.
 */
package ts.paraphrase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

import ts.Samples;

public class ParaphraseTest {

    @Test
    public void thesaurusReadsBothLineFormats() throws Exception {
        // Deleted when the JVM exits.
        File file = File.createTempFile("thesaurus", ".txt");
        file.deleteOnExit();
        // an empty piece between or after separators is no synonym
        Files.write(file.toPath(), ("[N] (Car): auto, , automobile. car {x}, \n"
                + "car [V]: drive, ride, \n"
                + "no tag here: a, b\n").getBytes());
        Thesaurus thesaurus = new Thesaurus();
        thesaurus.load(file);

        // The head was written "Car" but is found under "car".
        assertEquals(Arrays.asList("auto", "automobile"), thesaurus.getList("car", Thesaurus.POS_NOUN));
        assertEquals(Arrays.asList("drive", "ride"), thesaurus.getList("car", Thesaurus.POS_VERB));
        // A head with no list for the asked tag gives null, not an empty list.
        assertNull(thesaurus.getList("car", Thesaurus.POS_ADJ));
        assertNull(thesaurus.getList("no tag here", Thesaurus.POS_NOUN));
    }

    @Test
    public void scoreIsShareOfLemmasWithASynonymInTheOtherText() throws Exception {
        Paraphrase paraphrase = Paraphrase.getInstance(Samples.config());
        // "surrender" [V] has "yield"; the other five lemmas have no synonym there
        assertEquals(1.0 / 6, paraphrase.scoreParaphrase(Samples.annotate("The leader surrendered in June."),
                Samples.annotate("The leader chose to yield in June.")), 1e-9);
        // Swapping the texts gives 0, so the score is not symmetric.
        assertEquals(0, paraphrase.scoreParaphrase(Samples.annotate("The leader chose to yield in June."),
                Samples.annotate("The leader surrendered in June.")), 1e-9);
        // An empty first text scores exactly 0 rather than a division by zero.
        assertEquals(0, paraphrase.scoreParaphrase(Samples.annotate(""), Samples.annotate("The leader surrendered.")), 0);
    }
}
