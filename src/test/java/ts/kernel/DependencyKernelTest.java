/*
 * Annotates three texts with the shared NLP pipeline and compares their semantic graphs with the
 * convolution dependency kernel. The kernel must be positive between a text and one made of its
 * first sentence, and larger there than against an unrelated sentence.
 */
package ts.kernel;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import edu.stanford.nlp.trees.semgraph.SemanticGraph;

import org.junit.Test;

import ts.nlp.NlpPipeline;

public class DependencyKernelTest {

    @Test
    public void sentenceScoresHigherAgainstItselfThanAgainstAnUnrelatedOne() {
        NlpPipeline pipeline = NlpPipeline.getInstance(true, false);
        // the instance is shared, and an earlier caller may have made it without the kernel flag
        pipeline.setAddDepKernel(true);
        // Each annotation gets its own id; this first text has two sentences, while the text it is
        // matched against has only the first.
        SemanticGraph man = pipeline.annotate("1", "The old man plays the guitar in the park. It rains.").getSemanticGraph();
        SemanticGraph again = pipeline.annotate("2", "The old man plays the guitar in the park.").getSemanticGraph();
        SemanticGraph car = pipeline.annotate("3", "A red car stopped near the station.").getSemanticGraph();
        assertNotNull(man);

        double same = DependencyKernel.convolutionDependencyKernel(man, again);
        assertTrue(same > 0);
        assertTrue(same > DependencyKernel.convolutionDependencyKernel(man, car));
    }
}
