/*
 * Merges the data lines of several tab-separated files, each with a header line, and writes them
 * shuffled or in order under a single header taken from the first file. The command-line entry
 * splits the shuffled lines into training and testing files by a percentage. The other entries
 * write a file named all in the working directory. The pair variants also keep each data line
 * aligned with the same line of a gold file, written to allgold. readDataLines and
 * readDataGoldPairs read the inputs, and writeShuffledPairs and writePairsInOrder write the paired
 * outputs.
 */
package ts.dataset;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TakeAllRandomize {

    /**
     * Expects -files f1 f2 ... -output dir, optionally followed directly by -training N. The file
     * list stops at -output, and N is the training percentage, 80 if absent.
     */
    public static void main(String[] args) throws Exception {
        if (args[0].equals("-files")) {
            int i = 1;
            List<File> files = new ArrayList<>();
            while (i < args.length && !args[i].equals("-output")) {
                files.add(new File(args[i]));
                i++;
            }

            if (files.isEmpty()) {
                throw new Exception("Empty list of files");
            }

            File output;
            int ratio = 80;
            // If the arguments ran out before -output, no output directory is known and an
            // exception is thrown.
            if (i < args.length && args[i].equals("-output")) {
                i++;
                output = new File(args[i]);
                i++; 
                // -training is recognized only right after the output path; anything else there is
                // ignored.
                if (i < args.length && args[i].equals("-training")) {
                    ratio = Integer.parseInt(args[i + 1]);
                }
            } else {
                throw new Exception("Output dir not specified");
            }
            
            randomize(files, output, ratio);
           
            return;
        } else {
            throw new Exception("Invalid parameters, a set of file to be merged should always be put");
        }

    }

    /**
     * Writes three files into outputdir, each starting with the first input's header: all holds
     * every shuffled line, training holds the first part, and testing holds the rest.
     */
    public static void randomize(List<File> training, File outputdir, int percentage) throws IOException {
        List<File> files = new ArrayList<>();
        List<String> all = new ArrayList<>();
        for (File f : training) {
            all.addAll(readDataLines(f));
        }
        
        // Shuffling before the split lets training and testing draw lines from all inputs rather
        // than from whole files.
        Collections.shuffle(all);
        
        outputdir.mkdirs();
        
        File newfileall = new File(outputdir.getAbsolutePath() + File.separatorChar + "all");
        File newfiletrain = new File(outputdir.getAbsolutePath() + File.separatorChar + "training");
        File newfiletest = new File(outputdir.getAbsolutePath() + File.separatorChar + "testing");

        BufferedWriter bwall = new BufferedWriter(new FileWriter(newfileall));
        BufferedWriter bwtrain = new BufferedWriter(new FileWriter(newfiletrain));
        BufferedWriter bwtest = new BufferedWriter(new FileWriter(newfiletest));
        
        // Only the first file's header is written, so all inputs are expected to share the same
        // columns.
        BufferedReader br = new BufferedReader(new FileReader(training.get(0)));
        String header = br.readLine();
        br.close();

        bwall.write(header); bwall.newLine();
        bwtrain.write(header); bwtrain.newLine();
        bwtest.write(header); bwtest.newLine();
        
        // Integer division rounds down: 47 lines at 80 percent give 47 * 80 / 100 = 37 training
        // lines and 10 testing lines.
        int ntrain = all.size() * percentage / 100;
        
        for (int i = 0; i < ntrain; i++) {
            String ins = all.get(i);
            bwall.write(ins); bwall.newLine();
            bwtrain.write(ins); bwtrain.newLine();
        }
        
        for (int i = ntrain; i < all.size(); i++) {
            String ins = all.get(i);
            bwall.write(ins); bwall.newLine();
            bwtest.write(ins); bwtest.newLine();
        }
        
        bwall.close();
        bwtrain.close();
        bwtest.close();
    }

    /**
     * Writes all data lines of the inputs in random order to a file named all in the working
     * directory, overwriting it, and returns that file.
     */
    public static File randomize(List<File> torandomize) throws IOException {
        List<String> all = new ArrayList<>();
        for (File f : torandomize) {
            all.addAll(readDataLines(f));
        }
        
        Collections.shuffle(all);
        
        File newfile = new File("all");
        BufferedWriter bw = new BufferedWriter(new FileWriter(newfile));
        
        BufferedReader br = new BufferedReader(new FileReader(torandomize.get(0)));
        String header = br.readLine();
        br.close();

        bw.write(header);
        bw.newLine();
        
        for (int i = 0; i < all.size(); i++) {
            String inst = all.get(i);
            bw.write(inst);
            bw.newLine();
        }
        
        bw.close();
        
        return newfile;
    }

    /**
     * Same as randomize(List<File>) but keeps input order: the lines of the first file come first,
     * then those of the next.
     */
    public static File collect(List<File> torandomize) throws IOException {
        List<String> all = new ArrayList<>();
        for (File f : torandomize) {
            all.addAll(readDataLines(f));
        }
        
        File newfile = new File("all");
        BufferedWriter bw = new BufferedWriter(new FileWriter(newfile));
        
        BufferedReader br = new BufferedReader(new FileReader(torandomize.get(0)));
        String header = br.readLine();
        br.close();

        bw.write(header);
        bw.newLine();
        
        for (int i = 0; i < all.size(); i++) {
            String inst = all.get(i);
            bw.write(inst);
            bw.newLine();
        }
        
        bw.close();
        
        return newfile;
        
    }
    
    /**
     * Pairs line k of each training file (after its header) with line k of the matching gold file,
     * so both lists must be the same length and in the same order. The pairs are then shuffled
     * together and written to all and allgold.
     */
    public static File[] randomize(List<File> training, List<File> golds) throws IOException, Exception {
        List<DataGold> all = new ArrayList<>();
        
        if (training.size() != golds.size()) {
            throw new Exception("Training and gold standard files should be the same");
        }
        
        for (int i = 0; i < training.size(); i++) {
            all.addAll(readDataGoldPairs(training.get(i), golds.get(i)));
        }
        
        BufferedReader br = new BufferedReader(new FileReader(training.get(0)));
        String header = br.readLine();
        br.close();

        return writeShuffledPairs(all, header);
        
    }
    

    public static File[] collect(List<File> training, List<File> golds) throws IOException, Exception {
        List<DataGold> all = new ArrayList<>();
        
        if (training.size() != golds.size()) {
            throw new Exception("Training and gold standard files should be the same");
        }
        
        for (int i = 0; i < training.size(); i++) {
            all.addAll(readDataGoldPairs(training.get(i), golds.get(i)));
        }
        
        BufferedReader br = new BufferedReader(new FileReader(training.get(0)));
        String header = br.readLine();
        br.close();

        return writePairsInOrder(all, header);
    }

    /**
     * Single-file form of the paired shuffle.
     */
    public static File[] randomize(File training, File gold) throws IOException, Exception {
        List<DataGold> all = new ArrayList<>();
        all.addAll(readDataGoldPairs(training, gold));
        
        BufferedReader br = new BufferedReader(new FileReader(training));
        String header = br.readLine();
        br.close();

        return writeShuffledPairs(all, header);
       
        
    }

    /**
     * Shuffling DataGold pairs, rather than two separate lists, keeps each data line at the same
     * position as its gold line. Only all gets the header, so line n+1 of all matches line n of
     * allgold.
     */
    private static File[] writeShuffledPairs(List<DataGold> all, String header) throws IOException {
        Collections.shuffle(all);
        
        File returnedFiles[] = {new File("all"), new File("allgold")};
        
        File newfileall = new File("all");
        BufferedWriter bwall = new BufferedWriter(new FileWriter(newfileall));
        
        File newfileallgold = new File("allgold");
        BufferedWriter bwallgold = new BufferedWriter(new FileWriter(newfileallgold));

        bwall.write(header); bwall.newLine();
        for (int i = 0; i < all.size(); i++) {
            DataGold p = all.get(i);
            bwall.write(p.getData()); bwall.newLine();
            bwallgold.write(p.getGold()); bwallgold.newLine();
        }
        bwall.close();
        bwallgold.close();
        
        return returnedFiles;
    }

    /**
     * Writes the pairs as collected, in input order, with the same file layout as
     * writeShuffledPairs.
     */
    private static File[] writePairsInOrder(List<DataGold> all, String header) throws IOException {
        File returnedFiles[] = {new File("all"), new File("allgold")};
        
        File newfileall = new File("all");
        BufferedWriter bwall = new BufferedWriter(new FileWriter(newfileall));
        
        File newfileallgold = new File("allgold");
        BufferedWriter bwallgold = new BufferedWriter(new FileWriter(newfileallgold));

        bwall.write(header); bwall.newLine();
        for (int i = 0; i < all.size(); i++) {
            DataGold p = all.get(i);
            bwall.write(p.getData()); bwall.newLine();
            bwallgold.write(p.getGold()); bwallgold.newLine();
        }
        bwall.close();
        bwallgold.close();
        
        return returnedFiles;
    }
    
    /**
     * The first readLine discards the header, and the loop then collects every following line.
     */
    private static List<String> readDataLines(File f) throws IOException {
        List<String> data = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new FileReader(f));
        String line = reader.readLine();
        while (reader.ready()) {
            line = reader.readLine();
            data.add(line);
        }
        reader.close();
        return data;
    }

    /**
     * Only f1's first line is skipped as a header; f2 is read from its first line. Reading stops
     * once either file has no more ready input, so extra lines in the longer file are dropped.
     */
    private static List<DataGold> readDataGoldPairs(File f1, File f2) throws IOException {
        List<DataGold> data = new ArrayList<>();
        BufferedReader reader1 = new BufferedReader(new FileReader(f1));
        String line = reader1.readLine();
        BufferedReader reader2 = new BufferedReader(new FileReader(f2));
        String dat, gol;
        while (reader1.ready() && reader2.ready()) {
            dat = reader1.readLine();
            gol = reader2.readLine();
            DataGold pair = new DataGold(dat, gol);
            data.add(pair);
        }
        reader1.close();
        reader2.close();
        return data;
    }

}
