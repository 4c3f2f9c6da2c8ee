/*
 * Builds a tab-separated table of similarity features for pairs of texts, from the command line.
 * main picks an NLP pipeline from the last argument, loads a config file, the annotators, the
 * dataset and every similarity module, and loads seven vector stores into memory once. Then, for
 * each dataset instance in order, it annotates both texts, computes length and similarity
 * features, attaches a gold score (from a file, or a fixed 5), and writes one row. The
 * distributional measures run once per vector store by swapping the store on a shared similarity
 * object, so each feature depends on the store set just before it. Any exception stops the run and
 * is logged.
 */
package ts.evaluation.impl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.TSUtils;
import ts.annotator.StopWordAnnotator;
import ts.annotator.WNFirstSenseAnnotator;
import ts.data.TSDocument;
import ts.data.TSSentence;
import ts.evaluation.TSdataset;
import ts.evaluation.TSinstance;
import ts.nlp.NlpPipeline;
import ts.paraphrase.Paraphrase;
import ts.similarity.MultiValueSimilarity;
import ts.similarity.Similarity;
import ts.similarity.impl.DSMcompositionalitySUM;
import ts.similarity.impl.DSMheadSimilarity;
import ts.similarity.impl.DistributionalTextSimilarity;
import ts.similarity.impl.ESASimilarity;
import ts.similarity.impl.GreedyLemmaAligning;
import ts.similarity.impl.JaccardSimilarity;
import ts.similarity.impl.LevenshteinSimilarity;
import ts.similarity.impl.MultiFeatureSimilarity;
import ts.similarity.impl.NgramSimilarity;
import ts.similarity.impl.ResnikTextSimilarity;
import ts.similarity.impl.SubsequenceSimilarity;
import ts.similarity.impl.WordNetSimilarity;
import ts.similarity.impl.corpus.PMICorpus;
import ts.similarity.impl.distributional.VectorStoreRAM;
import ts.test.TestSimilarity;

/**
 * Holds only the static entry point; every module and store is a local of main and is shared
 * across all instances of the loop.
 */
public class Semeval {

    /**
     * Setup happens once, before the per-instance loop: the pipeline, the config, the annotators,
     * the dataset, the optional score reader, the writer, the similarity modules and the vector
     * stores. With no arguments, the read of the last argument throws, and the outer catch logs
     * it.
     */
    public static void main(String[] args) {
        try {

            // The last argument is always read here, whatever the count, but it only picks a
            // pipeline when it starts with "-". For example "-nk" gives getInstance(true, true),
            // "-x" logs a warning and uses the default, and a path such as "out.tsv" silently
            // gives the default.
            String pipelineFlags = args[args.length - 1];

            // pipeline flags: "-k", "-n", "-kn"/"-nk"

            NlpPipeline pipeline = null;
            if (pipelineFlags.startsWith("-")) {
                if (pipelineFlags.equals("-k")) {
                    pipeline = NlpPipeline.getInstance(true, false);
                } else if (pipelineFlags.equals("-n")) {
                    pipeline = NlpPipeline.getInstance(false, true);
                } else if (pipelineFlags.equals("-kn") || pipelineFlags.equals("-nk")) {
                    pipeline = NlpPipeline.getInstance(true, true);
                } else {
                    Logger.getLogger(Semeval.class.getName()).log(Level.WARNING, "NLP pipeline flags not valid, init standart pipeline...");
                    pipeline = NlpPipeline.getInstance();
                }
            } else {
                pipeline = NlpPipeline.getInstance();
            }


            //load config and annotators
            Properties config = new Properties();
            // The path is relative to the working directory. Try-with-resources closes the reader
            // after loading. A missing file throws, and the outer catch ends the run before any
            // dataset work.
            try (FileReader configReader = new FileReader("./config/config.properties")) {
                config.load(configReader);
            }

            WNFirstSenseAnnotator wnAnn = new WNFirstSenseAnnotator(config);
            StopWordAnnotator stopAnn = new StopWordAnnotator(config);

            // Both annotators must be initialised before the annotate calls in the loop. They are
            // destroyed only after the loop finishes normally.
            wnAnn.init();
            stopAnn.init();

            Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Loading dataset...");
            // The dataset is built from the first argument and filled from the second. Its
            // instance list drives the loop, and its order fixes the row order.
            TSdataset dataset = new TSdataset(args[0]);
            dataset.load(args[1]);

            BufferedReader reader = null;
            // A score file is opened only with five or more arguments. One line is read per
            // instance, in loop order, so line k of the file becomes the score of the k-th
            // instance.
            if (args.length >= 5) {
                reader = new BufferedReader(new FileReader(args[2]));
            }

            BufferedWriter writer = null;
            // The output path moves with the argument count: args[3] when a score file is given,
            // otherwise args[2] when there are exactly four arguments. With fewer, the rows go to
            // standard output.
            if (args.length >= 5) {
                writer = new BufferedWriter(new FileWriter(args[3]));
            } else if (args.length >= 4) {
                writer = new BufferedWriter(new FileWriter(args[2]));
            } else {
                writer = new BufferedWriter(new OutputStreamWriter(System.out));
            }

            Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Init similarity modules ...");
            // These three lexical measures get a null config and no init call. They are used
            // directly through the Similarity interface.
            Similarity levenshtein = new LevenshteinSimilarity(null);
            Similarity subsequence = new SubsequenceSimilarity(null);
            Similarity jaccard = new JaccardSimilarity(null);

            // This module is built and initialised, but no feature in the loop reads from it.
            WordNetSimilarity WNsim = new WordNetSimilarity(config);
            WNsim.init();

            MultiValueSimilarity multiFeature = new MultiFeatureSimilarity(null);
            multiFeature.init();

            NgramSimilarity ngramSim2 = new NgramSimilarity(null);
            // Each n-gram module keeps its own n, set once here. That is why three instances exist
            // instead of one shared object.
            ngramSim2.setN(2);
            NgramSimilarity ngramSim3 = new NgramSimilarity(null);
            ngramSim3.setN(3);
            NgramSimilarity ngramSim4 = new NgramSimilarity(null);
            ngramSim4.setN(4);

            PMICorpus corpusSim = new PMICorpus(config);
            corpusSim.init();

            // The corpus and field names come straight from config. A missing key passes null
            // through to getInstance.
            GreedyLemmaAligning greedy = GreedyLemmaAligning.getInstance(config.getProperty("textSimilarity.corpus"), config.getProperty("textSimilarity.field"));

            // A single head-dependency module is reused for all seven stores. Its store is
            // reassigned before every similarity call in the loop.
            DSMheadSimilarity headSim = new DSMheadSimilarity(null);

            Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Init DSMs modules ...");
            // Each of the seven stores is read fully into RAM from the path under its config key,
            // once for the whole run. All measures below share these objects, not copies.
            VectorStoreRAM lsavs = new VectorStoreRAM();
            lsavs.initFromFile(config.getProperty("distributional.lsa.store"));
            VectorStoreRAM risvs = new VectorStoreRAM();
            risvs.initFromFile(config.getProperty("distributional.ri.store"));
            VectorStoreRAM lsarivs = new VectorStoreRAM();
            lsarivs.initFromFile(config.getProperty("distributional.lsari.store"));
            VectorStoreRAM permvs = new VectorStoreRAM();
            permvs.initFromFile(config.getProperty("distributional.perm.store"));
            VectorStoreRAM lsapermvs = new VectorStoreRAM();
            lsapermvs.initFromFile(config.getProperty("distributional.lsaperm.store"));
            VectorStoreRAM convvs = new VectorStoreRAM();
            convvs.initFromFile(config.getProperty("distributional.conv.store"));
            VectorStoreRAM lsaconvvs = new VectorStoreRAM();
            lsaconvvs.initFromFile(config.getProperty("distributional.lsaconv.store"));

            // init is not called here. It runs inside the loop, after the first store is set, once
            // per instance.
            DistributionalTextSimilarity DSMsim = new DistributionalTextSimilarity(config);

            // This object serves two sections: as the word-level measure handed to greedy
            // aligning, and later for its own compositional feature. Both sections rely on
            // setVectorStore changing its state.
            DSMcompositionalitySUM DSMcompsumSim = new DSMcompositionalitySUM(config);

            ResnikTextSimilarity resnikSim = new ResnikTextSimilarity(config);
            resnikSim.init();

            Paraphrase paraphrase = Paraphrase.getInstance(config);

            ESASimilarity esa = new ESASimilarity(config);
            esa.init();


            // The index i is kept, not a for-each loop, because i == 0 decides when the header row
            // is written.
            List<TSinstance> examples = dataset.getInstances();
            for (int i = 0; i < examples.size(); i++) {
                long start = System.currentTimeMillis();
                TSinstance ex = examples.get(i);

                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Annotating example: {0}", ex.getId());
                // Each text is annotated as its own document, with id "1" or "2". Then every
                // sentence gets the WordNet annotation followed by the stop-word annotation.
                TSDocument t1 = pipeline.annotate("1", ex.getT1());
                for (int s = 0; s < t1.getSentences().size(); s++) {
                    wnAnn.annotate(t1.getSentences().get(s));
                    stopAnn.annotate(t1.getSentences().get(s));
                }

                TSDocument t2 = pipeline.annotate("2", ex.getT2());
                for (int s = 0; s < t2.getSentences().size(); s++) {
                    wnAnn.annotate(t2.getSentences().get(s));
                    stopAnn.annotate(t2.getSentences().get(s));
                }
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Annotation done in {0}", TSUtils.getTimeString(start, System.currentTimeMillis()));


                // Token counts are taken across all sentences of each annotated document, not from
                // the raw strings.
                int length1 = t1.getAllTokens().size();
                int length2 = t2.getAllTokens().size();

                ex.getFeatureSet().setFeatures("wordLength1", length1);
                ex.getFeatureSet().setFeatures("wordLength2", length2);
                ex.getFeatureSet().setFeatures("wordLength-diff", Math.abs(length1 - length2));
                // The absolute difference is divided by the longer count. For example, 6 and 4
                // tokens give 2 / 6 ≈ 0.333. Because the cast makes it a double division, two
                // empty token lists give 0.0 / 0 = NaN rather than an exception.
                ex.getFeatureSet().setFeatures("wordLength-diff-norm", (double) Math.abs(length1 - length2) / Math.max(length1, length2));
                // Text lengths are character counts of the raw input strings, so spaces and
                // punctuation count. The normalised form at 185 behaves the same as 181, for
                // example 40 and 50 characters give 10 / 50 = 0.2.
                ex.getFeatureSet().setFeatures("textLength1", ex.getT1().length());
                ex.getFeatureSet().setFeatures("textLength2", ex.getT2().length());
                ex.getFeatureSet().setFeatures("textLength-diff", Math.abs(ex.getT1().length() - ex.getT2().length()));
                ex.getFeatureSet().setFeatures("textLength-diff-norm", (double) Math.abs(ex.getT1().length() - ex.getT2().length()) / Math.max(ex.getT1().length(), ex.getT2().length()));

                //lexical similarity
                long start1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Lexical similarity...");

                ex.getFeatureSet().setFeatures("lev", levenshtein.similarity(t1, t2));
                ex.getFeatureSet().setFeatures("subSeq", subsequence.similarity(t1, t2));

                ex.getFeatureSet().setFeatures("jac", jaccard.similarity(t1, t2));
                // The same Jaccard module is called with different string keys, one per feature.
                // The feature name suffix mirrors the key passed.
                ex.getFeatureSet().setFeatures("jacPOS", jaccard.similarity(t1, t2, "POS"));
                ex.getFeatureSet().setFeatures("jacLEM", jaccard.similarity(t1, t2, "LEM"));
                ex.getFeatureSet().setFeatures("jacENT", jaccard.similarity(t1, t2, "ENT"));
                ex.getFeatureSet().setFeatures("jacSYN", jaccard.similarity(t1, t2, "SYN"));
                ex.getFeatureSet().setFeatures("jacSST", jaccard.similarity(t1, t2, "SST"));

                // Greedy lemma aligning takes the compositional module as its measure. Whichever
                // store was set last is the one it uses, so each setVectorStore must stay directly
                // before its call, and its feature suffix must name that store.
                DSMcompsumSim.setVectorStore(permvs); //set the store
                ex.getFeatureSet().setFeatures("greedyLemma-perm", greedy.textSimilarity(t1, t2, DSMcompsumSim, "LEM"));
                
                DSMcompsumSim.setVectorStore(convvs); //set the store
                ex.getFeatureSet().setFeatures("greedyLemma-conv", greedy.textSimilarity(t1, t2, DSMcompsumSim, "LEM"));
                
                DSMcompsumSim.setVectorStore(lsapermvs); //set the store
                ex.getFeatureSet().setFeatures("greedyLemma-lsaperm", greedy.textSimilarity(t1, t2, DSMcompsumSim, "LEM"));
                
                DSMcompsumSim.setVectorStore(lsaconvvs); //set the store
                ex.getFeatureSet().setFeatures("greedyLemma-lsaconv", greedy.textSimilarity(t1, t2, DSMcompsumSim, "LEM"));
                
                DSMcompsumSim.setVectorStore(lsavs); //set the store
                ex.getFeatureSet().setFeatures("greedyLemma-lsa", greedy.textSimilarity(t1, t2, DSMcompsumSim, "LEM"));
                
                DSMcompsumSim.setVectorStore(risvs); //set the store
                ex.getFeatureSet().setFeatures("greedyLemma-ri", greedy.textSimilarity(t1, t2, DSMcompsumSim, "LEM"));
                
                DSMcompsumSim.setVectorStore(lsarivs); //set the store
                ex.getFeatureSet().setFeatures("greedyLemma-lsari", greedy.textSimilarity(t1, t2, DSMcompsumSim, "LEM"));
                long stop1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Lexical similarity done in {0}", TSUtils.getTimeString(start1, stop1));

                //head similarity
                start1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Dependency similarity...");
                // Same store-swapping pattern as above: set the store, then call similarity.
                // Reordering these pairs would silently store a score under the wrong feature
                // name.
                headSim.setVectorStore(permvs);
                ex.getFeatureSet().setFeatures("headDep-perm", headSim.similarity(t1, t2));
                headSim.setVectorStore(convvs);
                ex.getFeatureSet().setFeatures("headDep-conv", headSim.similarity(t1, t2));
                headSim.setVectorStore(lsapermvs);
                ex.getFeatureSet().setFeatures("headDep-lsaperm", headSim.similarity(t1, t2));
                headSim.setVectorStore(lsaconvvs);
                ex.getFeatureSet().setFeatures("headDep-lsaconv", headSim.similarity(t1, t2));
                headSim.setVectorStore(lsavs);
                ex.getFeatureSet().setFeatures("headDep-lsa", headSim.similarity(t1, t2));
                headSim.setVectorStore(risvs);
                ex.getFeatureSet().setFeatures("headDep-ri", headSim.similarity(t1, t2));
                headSim.setVectorStore(lsarivs);
                ex.getFeatureSet().setFeatures("headDep-lsari", headSim.similarity(t1, t2));
                stop1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Dependency similarity done in {0}", TSUtils.getTimeString(start1, stop1));

                //multi-feature similarity
                start1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Multi-features similarity...");
                // The number and names of these features come from the returned map, and each is
                // prefixed "mf-". The header is built from the first instance's names, so the
                // columns line up only while every instance yields the same key set.
                Map<String, Double> multiMap = multiFeature.similarity(t1, t2);
                for (String key : multiMap.keySet()) {
                    ex.getFeatureSet().setFeatures("mf-" + key, multiMap.get(key));
                }
                stop1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Multi-features similarity done in {0}", TSUtils.getTimeString(start1, stop1));

                //ngram similarity
                start1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Ngram similarity...");
                // The three n-gram features differ only in the n fixed at setup.
                ex.getFeatureSet().setFeatures("ngram-2", ngramSim2.similarity(t1, t2));
                ex.getFeatureSet().setFeatures("ngram-3", ngramSim3.similarity(t1, t2));
                ex.getFeatureSet().setFeatures("ngram-4", ngramSim4.similarity(t1, t2));
                stop1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Ngram similarity done in {0}", TSUtils.getTimeString(start1, stop1));

                //corpus similarity
                start1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Corpus similarity...");
                // This is a single PMI-based feature from the corpus module initialised at setup.
                ex.getFeatureSet().setFeatures("corpus-pmi", corpusSim.similarity(t1, t2));
                stop1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Corpus similarity done in {0}", TSUtils.getTimeString(start1, stop1));

                //DSM text similarity
                start1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "DSM text similarity...");
                // The store is set before init, so init sees the first store on every instance.
                // The calls below only swap the store and reuse that initialised object.
                DSMsim.setVectorStore(lsavs); //set the store
                DSMsim.init();
                ex.getFeatureSet().setFeatures("dsmText-lsa", DSMsim.similarity(t1, t2, "LEM"));

                DSMsim.setVectorStore(risvs); //set the store
                ex.getFeatureSet().setFeatures("dsmText-ri", DSMsim.similarity(t1, t2, "LEM"));

                DSMsim.setVectorStore(lsarivs); //set the store
                ex.getFeatureSet().setFeatures("dsmText-lsari", DSMsim.similarity(t1, t2, "LEM"));
                
                DSMsim.setVectorStore(permvs); //set the store
                ex.getFeatureSet().setFeatures("dsmText-perm", DSMsim.similarity(t1, t2, "LEM"));

                DSMsim.setVectorStore(convvs); //set the store
                ex.getFeatureSet().setFeatures("dsmText-conv", DSMsim.similarity(t1, t2, "LEM"));

                DSMsim.setVectorStore(lsapermvs); //set the store
                ex.getFeatureSet().setFeatures("dsmText-lsaperm", DSMsim.similarity(t1, t2, "LEM"));
                
                DSMsim.setVectorStore(lsaconvvs); //set the store
                ex.getFeatureSet().setFeatures("dsmText-lsaconv", DSMsim.similarity(t1, t2, "LEM"));

                stop1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "DSM text similarity done in {0}", TSUtils.getTimeString(start1, stop1));

                //DSM compositional similarity (SUM)
                start1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "DSM compositional similarity (SUM)...");
                // This is the same object used by greedy aligning earlier. Its store is reset
                // here, so the leftover store from that section does not leak into these features.
                DSMcompsumSim.setVectorStore(lsavs); //set the store
                ex.getFeatureSet().setFeatures("dsmCompSUM-lsa", DSMcompsumSim.similarity(t1, t2, "LEM"));

                DSMcompsumSim.setVectorStore(risvs); //set the store
                ex.getFeatureSet().setFeatures("dsmCompSUM-ri", DSMcompsumSim.similarity(t1, t2, "LEM"));

                DSMcompsumSim.setVectorStore(lsarivs); //set the store
                ex.getFeatureSet().setFeatures("dsmCompSUM-lsari", DSMcompsumSim.similarity(t1, t2, "LEM"));
                
                DSMcompsumSim.setVectorStore(permvs); //set the store
                ex.getFeatureSet().setFeatures("dsmCompSUM-perm", DSMcompsumSim.similarity(t1, t2, "LEM"));
                
                DSMcompsumSim.setVectorStore(lsapermvs); //set the store
                ex.getFeatureSet().setFeatures("dsmCompSUM-lsaperm", DSMcompsumSim.similarity(t1, t2, "LEM"));
                
                DSMcompsumSim.setVectorStore(convvs); //set the store
                ex.getFeatureSet().setFeatures("dsmCompSUM-conv", DSMcompsumSim.similarity(t1, t2, "LEM"));
                
                DSMcompsumSim.setVectorStore(lsaconvvs); //set the store
                ex.getFeatureSet().setFeatures("dsmCompSUM-lsaconv", DSMcompsumSim.similarity(t1, t2, "LEM"));

                stop1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "DSM compositional similarity (SUM) done in {0}", TSUtils.getTimeString(start1, stop1));

                //resnik text similarity
                start1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Resnik text similarity...");
                // The Resnik text measure runs over the "LEM" key, like the distributional
                // features.
                ex.getFeatureSet().setFeatures("resnik-sim", resnikSim.similarity(t1, t2, "LEM"));
                stop1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Resnik text similarity done in {0}", TSUtils.getTimeString(start1, stop1));

                //paraphrase similarity
                start1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Paraphrasing...");
                // The paraphrase score is computed in both directions and averaged, which makes
                // the feature symmetric. For example, 0.6 and 0.8 give 0.7.
                double sim1 = paraphrase.scoreParaphrase(t1, t2);
                double sim2 = paraphrase.scoreParaphrase(t2, t1);
                double similarity = (sim1 + sim2) / 2;
                ex.getFeatureSet().setFeatures("paraphrasing", similarity);
                stop1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "Paraphrasing done in {0}", TSUtils.getTimeString(start1, stop1));

                //ESA similarity
                start1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "ESA similarity...");
                // ESA is the only measure called with a null key argument.
                double score = esa.similarity(t1, t2, null);
                ex.getFeatureSet().setFeatures("esa-sim", score);
                stop1 = System.currentTimeMillis();
                Logger.getLogger(Semeval.class.getName()).log(Level.INFO, "ESA similarity done in {0}", TSUtils.getTimeString(start1, stop1));

                // With a score file, each instance takes the next line as a float. Running out of
                // lines gives readLine() == null, and parseFloat then throws, which ends the run.
                // Without a file, every instance gets the constant 5.
                if (reader != null) {
                    String line = reader.readLine();
                    ex.setScore(Float.parseFloat(line));
                } else {
                    ex.setScore(5);
                }

                // Sorted names fix the column order. Rows are written in this order, so the header
                // from instance 0 matches later rows only if their names are the same.
                List<String> colNames = ex.getFeatureSet().getSortedNames();
                if (i == 0) {
                    // The header is "id", then each feature name followed by a tab, then "score".
                    // Each name carries its own trailing tab, so no extra separator is needed
                    // before "score".
                    writer.append("id\t");
                    for (int c = 0; c < colNames.size(); c++) {
                        writer.append(colNames.get(c));
                        writer.append("\t");
                    }
                    writer.append("score");
                    writer.newLine();
                }

                // Unlike the header, each value is preceded by a tab. A feature name with no value
                // is written as "?", so the row keeps the same column count.
                writer.append(ex.getId());
                for (int c = 0; c < colNames.size(); c++) {
                    writer.append("\t");
                    Double value = ex.getFeatureSet().getValue(colNames.get(c));
                    if (value != null) {
                        writer.append(value.toString());
                    } else {
                        writer.append("?");
                    }
                }
                writer.append("\t");
                writer.append(String.valueOf(ex.getScore()));
                writer.newLine();

                // Flushing after every row keeps completed rows on disk or stdout even if a later
                // instance throws.
                writer.flush();

            }

            // The annotators are released and the streams closed only after the loop completes. An
            // exception jumps to the catch and skips all of these calls.
            wnAnn.destroy();
            stopAnn.destroy();

            // When no output path was given, closing the writer also closes System.out.
            writer.close();
            if (reader != null) {
                reader.close();
            }


        } catch (Exception ex) {
            // Every checked or runtime exception from setup or any instance lands here. It is
            // logged under the TestSimilarity logger name at SEVERE, and main then returns.
            Logger.getLogger(TestSimilarity.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
