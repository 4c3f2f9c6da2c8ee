/*
 * Checks four document-level measures on annotated sentences. DepMatchSimilarity counts shared
 * dependencies over their union, with each dependency matched at most once. NgramOverlap is twice
 * the shared n-gram count over the two bag sizes. DistributionalWordSimilarity summarizes per-word
 * vector scores under its name. DSMcompositionalityMUL takes the cosine of multiplied word
 * vectors. The last two read word vectors from the LSA store named in the config.
 */
package ts.similarity.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Test;

import ts.Samples;
import ts.data.TSDocument;
import ts.similarity.impl.distributional.VectorStoreRAM;

public class DocumentMeasuresTest {

    /**
     * Loads a fresh in-memory store from the file named by distributional.lsa.store.
     */
    static VectorStoreRAM vectors() throws Exception {
        VectorStoreRAM store = new VectorStoreRAM();
        store.initFromFile(Samples.config().getProperty("distributional.lsa.store"));
        return store;
    }

    @Test
    public void depMatchCountsSharedDependenciesOverTheirUnion() throws Exception {
        // the second sentence of each document: its tokens are found at document-wide positions
        TSDocument dog = Samples.annotate("It rains. The dog barks.");
        TSDocument cat = Samples.annotate("The dog barks. The cat sleeps.");
        DepMatchSimilarity depMatch = new DepMatchSimilarity(null);

        assertEquals(1.0, depMatch.similarity(dog, dog), 1e-9);
        // root, det and nsubj of "The dog barks." are shared, "It rains." and "The cat sleeps." are not
        int all = dog.getAllAnnotationsDependency().size() + cat.getAllAnnotationsDependency().size();
        // Shared dependencies over the union, where the union is the total minus the shared ones:
        // with 6 and 6 dependencies, 3 / (12 - 3) = 1/3.
        assertEquals(3.0 / (all - 3), depMatch.similarity(dog, cat), 1e-9);
        // Without an annotation type the measure gives the same value as with "DEP".
        assertEquals(depMatch.similarity(dog, cat), depMatch.similarity(dog, cat, "DEP"), 0);
        // a dependency of the second element matches one of the first, not both of a repeated pair
        TSDocument twice = Samples.annotate("The dog barks. The dog barks.");
        TSDocument once = Samples.annotate("The dog barks.");
        // If one sentence has n dependencies, twice has 2n and once has n. All n of once match, so
        // the score is n / (2n + n - n) = 0.5.
        assertEquals(0.5, depMatch.similarity(twice, once), 1e-9);
        assertEquals(0.5, depMatch.similarity(twice, once, "DEP"), 1e-9);
    }

    @Test
    public void ngramOverlapIsTwiceTheSharedCountOverTheBagSizes() throws Exception {
        NgramOverlap overlap = new NgramOverlap(null);
        overlap.setN(2);
        assertEquals(1, overlap.similarity(Samples.annotate("The dog barks."), Samples.annotate("The dog barks.")), 1e-9);
        // {the_dog, dog_barks, barks_.} and {the_dog, dog_sleeps, sleeps_.} share one bigram
        assertEquals(2.0 / 6, overlap.similarity(Samples.annotate("The dog barks."), Samples.annotate("The dog sleeps.")), 1e-9);
        assertEquals(0, overlap.similarity(Samples.annotate("The dog barks."), Samples.annotate("A cat sleeps.")), 1e-9);
    }

    @Test
    public void distributionalWordScoresAreSummarisedUnderTheName() throws Exception {
        DistributionalWordSimilarity words = new DistributionalWordSimilarity(null);
        words.setName("lsa");
        words.setVectorStore(vectors());

        // The map holds three entries, two of them the max and mean keys checked below, all
        // prefixed with the name set above.
        Map<String, Double> scores = words.similarity(Samples.annotate("dog"), Samples.annotate("puppy cat"), "LEM");
        assertEquals(3, scores.size());
        double puppy = words.similarity("dog", "puppy").get("distr-lsa");
        double cat = words.similarity("dog", "cat").get("distr-lsa");
        assertEquals(Math.max(puppy, cat), scores.get("distr-lsa-max"), 1e-9);
        assertEquals((puppy + cat) / 2, scores.get("distr-lsa-mean"), 1e-9);
        // Word case is ignored, so a word against itself scores exactly 1.
        assertEquals(1.0, words.similarity("Dog", "dog").get("distr-lsa"), 0);
    }

    @Test
    public void multiplicativeCompositionComparesProductVectors() throws Exception {
        DSMcompositionalityMUL mul = new DSMcompositionalityMUL(null);
        mul.setVectorStore(vectors());
        TSDocument dog = Samples.annotate("dog barks");
        double puppy = mul.similarity(dog, Samples.annotate("puppy barks"));
        double guitar = mul.similarity(dog, Samples.annotate("guitar plays"));
        assertTrue(puppy > guitar);
        // A cosine cannot exceed 1 apart from floating-point rounding, hence the 1e-6 margin.
        assertTrue(puppy <= 1 + 1e-6);
        // Case and punctuation are dropped, leaving the same words and a score of exactly 1.
        assertEquals(1, mul.similarity(dog, Samples.annotate("Dog, barks!")), 0);
        // A word with no vector leaves nothing to compare and scores 0.
        assertEquals(0, mul.similarity(dog, Samples.annotate("qzx")), 0);
        // a capitalised word finds its lowercase vector
        assertEquals(puppy, mul.similarity(Samples.annotate("Dog barks"), Samples.annotate("puppy barks")), 1e-6);
        // on annotations, too, the products are compared by their cosine
        TSDocument theDog = Samples.annotate("the dog");
        TSDocument thePuppy = Samples.annotate("the puppy");
        assertEquals(mul.similarity(theDog, thePuppy), mul.similarity(theDog, thePuppy, "LEM"), 1e-6);
    }
}
