/*
 * Demonstrates the text-similarity measures on one fixed pair of paraphrased sentences. It builds
 * an NLP pipeline chosen by a command-line flag, loads ./config/config.properties, and annotates
 * every sentence of both documents with WordNet first-sense and stop-word annotations. Each
 * measure then scores the same two documents and prints its result to standard output. Any
 * exception stops the run and is logged at SEVERE level.
 */
package ts.test;

import java.io.FileReader;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.annotator.StopWordAnnotator;
import ts.annotator.WNFirstSenseAnnotator;
import ts.data.TSDocument;
import ts.evaluation.impl.Semeval;
import ts.nlp.NlpPipeline;
import ts.similarity.MultiValueSimilarity;
import ts.similarity.Similarity;
import ts.similarity.impl.DSMcompositionalitySUM;
import ts.similarity.impl.DistributionalTextSimilarity;
import ts.similarity.impl.JaccardSimilarity;
import ts.similarity.impl.LevenshteinSimilarity;
import ts.similarity.impl.MultiFeatureSimilarity;
import ts.similarity.impl.NgramSimilarity;
import ts.similarity.impl.ResnikTextSimilarity;
import ts.similarity.impl.SubsequenceSimilarity;
import ts.similarity.impl.WordNetSimilarity;
import ts.similarity.impl.corpus.PMICorpus;
import ts.similarity.impl.distributional.VectorStoreRAM;

public class TestSimilarity {

    
    public static void main(String[] args) {
        
        try{
            
            //init NLP pipeline
            NlpPipeline pipeline = null;
            
            // The pipeline flag is read from the second argument. -k gives getInstance(true,
            // false), -n gives (false, true), and -dn or -nd gives (true, true). Anything else,
            // or fewer than two arguments, falls back to the default pipeline.
            if(args.length>1){
                if(args[1].equals("-k")){
                    pipeline = NlpPipeline.getInstance(true, false);
                }else if(args[1].equals("-n")){
                    pipeline = NlpPipeline.getInstance(false, true);
                }else if(args[1].equals("-dn") || args[1].equals("-nd")){
                    pipeline = NlpPipeline.getInstance(true, true);
                }else{
                    Logger.getLogger(Semeval.class.getName()).log(Level.WARNING, "NLP pipeline flags not valid, init standart pipeline...");
                    pipeline = NlpPipeline.getInstance();
                }
            }else{
                pipeline = NlpPipeline.getInstance();
            }
            
            // The path is relative to the working directory; a missing file makes FileReader throw
            // and ends the run in the catch block. The try-with-resources closes the reader once
            // loading finishes.
            Properties prop = new Properties();
                try (FileReader configReader = new FileReader("./config/config.properties")) {
                    prop.load(configReader);
                }

            // Both annotators take their settings from the loaded properties and are initialised
            // here, before the first annotate call.
            WNFirstSenseAnnotator wnAnnotator = new WNFirstSenseAnnotator(prop);
            StopWordAnnotator swAnn = new StopWordAnnotator(prop);
            
            wnAnnotator.init();
            swAnn.init();
                    
                    
            //produce annotated data structure
            TSDocument doc1 = pipeline.annotate("1", "Their leader, Abu Bakr al-Azdi, turned himself in in June; his deputy was killed in a recent shootout with Saudi forces.");
            // Each sentence gets the WordNet first-sense annotation and then the stop-word
            // annotation; doc1 and doc2 are annotated the same way so the measures below compare
            // like with like.
            for(int i=0; i<doc1.getSentences().size(); i++){
                wnAnnotator.annotate(doc1.getSentences().get(i));
                swAnn.annotate(doc1.getSentences().get(i));
            }
            System.out.println(doc1);
            TSDocument doc2 = pipeline.annotate("2", "Their leader, Abu Bakr al-Azdi, surrendered in June; his deputy was killed in a shoot-out with Saudi forces recently.");
            for(int i=0; i<doc2.getSentences().size(); i++){
                wnAnnotator.annotate(doc2.getSentences().get(i));
                swAnn.annotate(doc2.getSentences().get(i));
            }
            
            System.out.println(doc2);
            
            
            //test textual similarity measures
            Similarity sim = new LevenshteinSimilarity(null);
            System.out.println("LevenshteinSimilarity: "+sim.similarity(doc1, doc2));
            
            sim = new SubsequenceSimilarity(null);
            System.out.println("SubsequenceSimilarity: "+sim.similarity(doc1, doc2));
            
            sim = new JaccardSimilarity(null);
            double sim1 = sim.similarity(doc1, doc2);
            System.out.println("Jaccard similarity (token): "+sim1);
            
            // The third argument picks which annotation layer is compared, as the printed labels
            // show: part-of-speech tag, lemma, entity, synset and super-sense, against plain
            // tokens for the two-argument call.
            double sim2 = sim.similarity(doc1, doc2, "POS");
            System.out.println("Jaccard similarity (pos-tag): "+sim2);
            
            double sim3 = sim.similarity(doc1, doc2, "LEM");
            System.out.println("Jaccard similarity (lemma): "+sim3);
            
            double sim4 = sim.similarity(doc1, doc2, "ENT");
            System.out.println("Jaccard similarity (entity): "+sim4);
            
            double sim5 = sim.similarity(doc1, doc2, "SYN");
            System.out.println("Jaccard similarity (synset): "+sim5);
            
            double sim6 = sim.similarity(doc1, doc2, "SST");
            System.out.println("Jaccard similarity (super-sense): "+sim6);
            
           
            // A multi-value measure returns a map from sub-measure name to score, and each entry
            // is printed on its own line; init is called before the first similarity call.
            MultiValueSimilarity msim = new WordNetSimilarity(prop);
                    msim.init();
            Map<String,Double> similarities = msim.similarity(doc1, doc2);
            for(String name : similarities.keySet())
                System.out.println("WordNet similarity ("+name+") "+similarities.get(name));
            
            msim = new MultiFeatureSimilarity(null);
                    msim.init();
            similarities = msim.similarity(doc1, doc2);
            for(String name : similarities.keySet())
                System.out.println("Multi-features similarity ("+name+") "+similarities.get(name));
            
            
            // A separate NgramSimilarity is built for each n, with setN called before similarity,
            // giving bigram and then trigram scores.
            NgramSimilarity ngram = new NgramSimilarity(null);
                    ngram.setN(2);
            sim1 = ngram.similarity(doc1, doc2);
            System.out.println("Ngram-2: "+sim1);
            ngram = new NgramSimilarity(null);
            ngram.setN(3);
            sim2 = ngram.similarity(doc1, doc2);
            System.out.println("Ngram-3: "+sim2);
            
            // The PMI corpus measure is configured from the properties and initialised before
            // scoring.
            PMICorpus corpus = new PMICorpus(prop);
            corpus.init();
            sim1 = corpus.similarity(doc1, doc2);
            System.out.println("Corpus sim (PMI): "+sim1);
            
            // Three vector stores are loaded from the paths under the distributional.*.store keys;
            // getProperty returns null for a missing key.
            VectorStoreRAM vs1 = new VectorStoreRAM();
            vs1.initFromFile(prop.getProperty("distributional.lsa.store"));
            
            VectorStoreRAM vs2 = new VectorStoreRAM();
            vs2.initFromFile(prop.getProperty("distributional.ri.store"));
            
            VectorStoreRAM vs3 = new VectorStoreRAM();
            vs3.initFromFile(prop.getProperty("distributional.lsari.store"));
            
            
            // One DistributionalTextSimilarity instance is reused for all three stores: init runs
            // once, and for each later run only the name and vector store are swapped before
            // similarity is called.
            DistributionalTextSimilarity dtsim = new DistributionalTextSimilarity(prop);
            dtsim.setName("lsa");
            dtsim.setVectorStore(vs1);
            dtsim.init();
            sim1 = dtsim.similarity(doc1, doc2);
            System.out.println("DSM text sim (LSA): "+sim1);
            
            dtsim.setName("ri");
            dtsim.setVectorStore(vs2);
            sim1 = dtsim.similarity(doc1, doc2);
            System.out.println("DSM text sim (RI): "+sim1);
            
            dtsim.setName("lsari");
            dtsim.setVectorStore(vs3);
                    
            sim1 = dtsim.similarity(doc1, doc2);
            System.out.println("DSM text sim (LSARI): "+sim1);
            
            
            // The compositional SUM measure reuses the three loaded stores, swapping name and
            // store between runs as above.
            DSMcompositionalitySUM dsmts = new DSMcompositionalitySUM(prop);
            dsmts.setName("lsa");
            dsmts.setVectorStore(vs1);
            sim1 = dsmts.similarity(doc1, doc2);
            System.out.println("DSM compos. SUM (LSA): "+sim1);
            
            dsmts.setName("ri");
            dsmts.setVectorStore(vs2);
            sim1 = dsmts.similarity(doc1, doc2);
            System.out.println("DSM compos. SUM (RI): "+sim1);
            
            dsmts.setName("lsari");
            dsmts.setVectorStore(vs3);
            sim1 = dsmts.similarity(doc1, doc2);
            System.out.println("DSM compos. SUM (LSARI): "+sim1);
            
            
            
            // The Resnik text measure is initialised and then compared on the lemma layer only.
            ResnikTextSimilarity rtsim = new ResnikTextSimilarity(prop);
            rtsim.init();
            sim1 = rtsim.similarity(doc1, doc2, "LEM");
            System.out.println("Resnik textual similarity"+sim1);
            
            //destroy annotators
            wnAnnotator.destroy();
            swAnn.destroy();
            
            
        }catch(Exception e){
            // Logging with a null message records the exception and its stack trace; main then
            // returns normally.
            Logger.getLogger(TestSimilarity.class.getName()).log(Level.SEVERE, null, e);
        }
        
    }
    
}
