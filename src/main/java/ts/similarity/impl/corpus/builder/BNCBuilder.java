/*
 * Walks a directory tree recursively and adds every regular file to a newly created Lucene index
 * as one document: the file's absolute path and name are stored untokenized, and its contents are
 * streamed through the StandardAnalyzer into a "text" field. The third command-line argument sets
 * how term vectors are kept for that field. main opens the writer, hands the root directory to
 * processFile, closes the writer so the documents are written, and prints the shared static
 * counter.
 */
package ts.similarity.impl.corpus.builder;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Calendar;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.store.FSDirectory;

/**
 * BNC file, unzipped, to Lucene index
 *
 */
public class BNCBuilder {

    /**
     * These three codes pick the term vector mode for the "text" field: none, term frequencies
     * only, or frequencies with positions.
     */
    public static final int VECTOR_NO = 20;
    public static final int VECTOR_FREQ = 21;
    public static final int VECTOR_POS = 22;
    /**
     * Static and never reset, so the count printed by main covers every processFile call made in
     * the same JVM, recursive calls included.
     */
    public static int counter = 0;

    public static void processFile(File file, IndexWriter indexWriter, int type) throws IOException {
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {

            if (files[i].isDirectory() == true) {
                processFile(files[i], indexWriter, type);
            } else {

                Document document = new Document();

                document.add(new Field("path", files[i].getAbsolutePath(), Field.Store.YES,
                        Field.Index.UN_TOKENIZED));
                document.add(new Field("name", files[i].getName(), Field.Store.YES, Field.Index.UN_TOKENIZED));

                // The FileReader is passed as a Reader value, so the contents are tokenized and
                // indexed but not stored; if type matches none of the three codes, the document
                // carries only path and name.
                if (type == VECTOR_NO) {
                    document.add(new Field("text", new FileReader(files[i]), Field.TermVector.NO));
                } else if (type == VECTOR_FREQ) {
                    document.add(new Field("text", new FileReader(files[i]), Field.TermVector.YES));
                } else if (type == VECTOR_POS) {
                    document.add(new Field("text", new FileReader(files[i]), Field.TermVector.WITH_POSITIONS));
                }

                indexWriter.addDocument(document);
                BNCBuilder.counter++;
            }
        }
    }

    public static void main(String[] args) {
        try {
            System.out.println("BNC corpus to Lucene Index - @2012 Jane Doe jane.doe@mail.example");
            System.out.println("Department of Computer Science - Example University - EXAMPLELAND");
            // Exactly three arguments are required; the third is compared ignoring case.
            if (args.length != 3) {
                System.out.println("Usege: BNC_directory index_directory (-no|-freq|-pos)?");
                return;
            }

            Calendar start = Calendar.getInstance();

            FSDirectory directory = FSDirectory.getDirectory(new File(args[1]));
            // The true flag creates a new index, replacing any index already in that directory.
            IndexWriter writer = new IndexWriter(directory, new StandardAnalyzer(), true);
            int type = -1;

            if (args[2].equalsIgnoreCase("-no")) {
                type = VECTOR_NO;
            } else if (args[2].equalsIgnoreCase("-freq")) {
                type = VECTOR_FREQ;
            } else if (args[2].equalsIgnoreCase("-pos")) {
                type = VECTOR_POS;
            }

            processFile(new File(args[0]), writer, type);
            writer.close();

            Calendar end = Calendar.getInstance();
            System.out.println("Start at: " + start.getTime().toString());
            System.out.println("End at: " + end.getTime().toString());
            System.out.println("Documents indexed: " + counter);

        } catch (IOException ex) {
            Logger.getLogger(BNCBuilder.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
