package ts.clss;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import ts.evaluation.TSinstance;

public class ClssUtils {


    private final static Logger log = Logger.getLogger(ClssUtils.class.getName());

    /**
     * Load the instances in normal mode (without labeled similarity score)
     *
     * @param inputFile input file
     * @return List of TSinstance
     * @throws IOException I/O error occurred
     */
    public static List<TSinstance> loadFile(File inputFile) throws IOException {
        List<TSinstance> examples = new ArrayList<TSinstance>();

        String line;
        int i = 1;
        String[] split;
        BufferedReader reader = new BufferedReader(new FileReader(inputFile));

        while (reader.ready()) {
            line = reader.readLine();

            // Columns are text1, text2, id. split drops trailing empty fields, so a line with an
            // empty id has fewer than three parts and is skipped. i counts every physical line
            // from 1.
            if ((split = line.split("\t")).length == 3) {
                examples.add(new TSinstance(split[2], split[0], split[1]));
            } else {
                log.log(Level.WARNING, "Line {0} not valid {1}: ", new Object[]{i, line});
            }
            i++;
        }
        reader.close();

        return examples;
    }

    /**
     * Load the instances in training mode (with labeled similarity score)
     *
     * @param inputFile input file
     * @param fileGold file with one gold score per valid line
     * @return List of TSinstance
     * @throws IOException I/O error occurred
     */
    public static List<TSinstance> loadTrainingFile(File inputFile, File fileGold) throws IOException {
        List<TSinstance> examples = new ArrayList<TSinstance>();

        String line;
        int i = 1;
        String[] split;
        BufferedReader reader = new BufferedReader(new FileReader(inputFile));
        BufferedReader readerGold = new BufferedReader(new FileReader(fileGold));
        while (reader.ready()) {
            line = reader.readLine();

            // A gold line is read only for accepted input lines, so the gold file must hold one
            // score per valid input line, in the same order. If it runs out, readLine returns null
            // and Float.parseFloat throws NullPointerException. Non-numeric text throws
            // NumberFormatException.
            if ((split = line.split("\t")).length == 3) {
                examples.add(new TSinstance(split[2], split[0], split[1], Float.parseFloat(readerGold.readLine())));
            } else {
                log.log(Level.WARNING, "Line {0} not valid {1}: ", new Object[]{i, line});
            }
            i++;
        }
        reader.close();
        readerGold.close();

        return examples;
    }

    /**
     * Keys are the name up to the first dot, e.g. "phrase2word.gs.tsv" gives "phrase2word". Files
     * sharing a prefix overwrite each other in listFiles order. listFiles returns null for a path
     * that is not a readable directory.
     */
    public static Map<String, File> buildFileMap(File directory) throws IOException {
        Map<String, File> map = new HashMap<String, File>();
        int posdot;
        for (File file : directory.listFiles()) {
            if (file.getName().endsWith(".tsv")) {
                posdot = file.getName().indexOf(".");
                map.put(file.getName().substring(0, posdot), file);
            }
        }

        return map;
    }

}
