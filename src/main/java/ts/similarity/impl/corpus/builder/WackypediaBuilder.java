/*
 * Turns Wackypedia dump files into a Lucene index with one document per text element.
 * performIndexing reads each file accepted by XMLFilter line by line and treats each line either
 * as markup or as a token row whose columns are split on tabs or spaces. Token rows add either the
 * first column (keyword mode) or the second (lemma mode), lowercased, to a buffer. A closing text
 * tag writes that buffer, with the title as "id", into a document. main checks the four arguments
 * and maps the flags to the int constants that performIndexing branches on.
 */
package ts.similarity.impl.corpus.builder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.StringReader;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.WhitespaceAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;

public class WackypediaBuilder {

    /**
     * TYPE constants choose which column of a token row is indexed; VECTOR constants choose the
     * term vector mode of the "text" field.
     */
    public static final int TYPE_KEYWORD = 10;
    public static final int TYPE_LEMMA = 11;
    public static final int VECTOR_NO = 20;
    public static final int VECTOR_FREQ = 21;
    public static final int VECTOR_POS = 22;

    public static void performIndexing(String corpusDirectory, String indexDirectory, int wordsType,
            int tvtType) {

        Calendar indexingStart = Calendar.getInstance();

        File wackyContainer = new File(corpusDirectory);

        if (!wackyContainer.isDirectory()) {
            System.out.println("Corpus directory is not a directory!");
            return;
        }

        // Only files accepted by XMLFilter are read, in whatever order listFiles returns them.
        File[] wackyDumps = wackyContainer.listFiles(new XMLFilter());

        try {
            FSDirectory directory = FSDirectory.getDirectory(new File(indexDirectory));
            IndexWriter indexWriter = new IndexWriter(directory, new WhitespaceAnalyzer(), true);
            // docTitle and the sentence buffer live outside the per-file loop, so a text element
            // left open at the end of one file keeps collecting tokens from the next file.
            String docTitle = null;
            StringBuilder sentence = new StringBuilder();
            long counter = 0;
            for (int i = 0; i < wackyDumps.length; i++) {
                BufferedReader wackyReader = new BufferedReader(new FileReader(wackyDumps[i]));

                Logger.getLogger(WackypediaBuilder.class.getName()).log(Level.INFO, "Indexing file: " + wackyDumps[i].getName());

                while (wackyReader.ready()) {
                    String line = wackyReader.readLine();
                    if (line.length() > 0) {
                        // The title is whatever lies between the first and last double quote, so
                        // the line `<text id="A B">` yields "A B"; with fewer than two quotes it
                        // becomes the empty string.
                        if (line.startsWith("<text")) {
                            int start = line.indexOf("\"");
                            int end = line.lastIndexOf("\"");
                            if (start >= 0 && end > start) {
                                docTitle = line.substring(start + 1, end);
                            } else {
                                docTitle = "";
                            }
                        } else if (line.startsWith("<s>")) {
                            // Each sentence start adds a newline, which the WhitespaceAnalyzer
                            // treats as just another separator.
                            sentence.append("\n");
                        } else if (line.startsWith("</s>") || line.startsWith("<corpus>") || line.startsWith("</corpus>")) {
                            continue;
                        } else if (line.startsWith("</text>")) {
                            counter++;
                            Document doc = new Document();
                            // The title is stored untokenized, so a document can be found by its
                            // exact title.
                            doc.add(new Field("id", docTitle, Field.Store.YES, Field.Index.UN_TOKENIZED));

                            if (tvtType == VECTOR_NO) {
                                doc.add(new Field("text", new StringReader(sentence.toString()), Field.TermVector.NO));
                            } else if (tvtType == VECTOR_FREQ) {
                                doc.add(new Field("text", new StringReader(sentence.toString()), Field.TermVector.YES));
                            } else if (tvtType == VECTOR_POS) {
                                doc.add(new Field("text", new StringReader(sentence.toString()), Field.TermVector.WITH_POSITIONS));
                            }

                            indexWriter.addDocument(doc);
                            // A fresh buffer keeps one text's tokens out of the next document.
                            sentence = new StringBuilder();
                        } else {
                            // For the row "Ran run", keyword mode appends "ran" and lemma mode
                            // appends "run"; when the second column is "@card@", lemma mode keeps
                            // the first column.
                            String[] token = line.split("[\t ]+");
                            if (wordsType == TYPE_KEYWORD) {
                                sentence.append(token[0].toLowerCase());
                            } else if (wordsType == TYPE_LEMMA) {
                                if (token[1].equals("@card@")) {
                                    sentence.append(token[0].toLowerCase());
                                } else {
                                    sentence.append(token[1].toLowerCase());
                                }
                            }
                            // The trailing space keeps consecutive tokens apart for the whitespace
                            // tokenizer.
                            sentence.append(" ");
                        }
                    }
                }
                wackyReader.close();
                System.out.println("\tDocuments indexed: " + counter);
            }

            // Closing the writer commits all added documents; the counter printed afterwards
            // counts closing text tags seen.
            indexWriter.close();

            Calendar indexingEnd = Calendar.getInstance();
            System.out.println("Start at: " + indexingStart.getTime().toString());
            System.out.println("End at: " + indexingEnd.getTime().toString());
            System.out.println("Documents indexed: " + counter);
        } catch (Exception e) {
            Logger.getLogger(WackypediaBuilder.class.getName()).log(Level.SEVERE, "Error to write file", e);
        }
    }

    public static void main(String[] args) {
        System.out.println("Wackypedia corpus to Lucene Index - @2012 Jane Doe jane.doe@mail.example");
        System.out.println("Department of Computer Science - Example University - EXAMPLELAND");

        // Exactly four arguments are accepted, with the word flag and the vector flag each checked
        // case-insensitively against their allowed values.
        if (args.length != 4 || (!(args[2].equalsIgnoreCase("-key")
                || args[2].equalsIgnoreCase("-lemma")))
                || (!(args[3].equalsIgnoreCase("-no") || args[3].equalsIgnoreCase("-freq")
                || args[3].equalsIgnoreCase("-pos")))) {
            System.out.println("Usage: wackpedia_directory index_directory (-key|-lemma) (-no|-freq|-pos)");
            return;
        }

        // Keyword mode is the default unless -lemma was given; likewise VECTOR_NO is the default
        // unless -freq or -pos was given.
        int wordsType = TYPE_KEYWORD;
        if (args[2].equalsIgnoreCase("-lemma")) {
            wordsType = TYPE_LEMMA;
        }

        int tvtType = VECTOR_NO;
        if (args[3].equalsIgnoreCase("-freq")) {
            tvtType = VECTOR_FREQ;
        } else if (args[3].equalsIgnoreCase("-pos")) {
            tvtType = VECTOR_POS;
        }

        performIndexing(args[0], args[1], wordsType, tvtType);
    }
}
