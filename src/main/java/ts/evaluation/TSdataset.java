/*
 * A named collection of sentence-pair instances, filled by reading a tab-separated file line by
 * line. Datasets compare equal and hash by name alone, whatever instances they hold.
 */
package ts.evaluation;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TSdataset {
    private String name;
    private List<TSinstance> instances;
    
    public TSdataset(String name) {
        instances = new ArrayList<>();
        this.name = name;
    }
    
    /**
     * Uses only name, matching equals, so two datasets with the same name hash alike and compare
     * equal.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 29 * hash + (this.name != null ? this.name.hashCode() : 0);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final TSdataset other = (TSdataset) obj;
        if ((this.name == null) ? (other.name != null) : !this.name.equals(other.name)) {
            return false;
        }
        return true;
    }

    
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void load(String filename) throws IOException {
        load(new File(filename));
    }
    
    /**
     * Loads a file with pair of sentences, one per line.
     * Sentence pairs are supposed to be separated by a tab (\t)
     */
    public void load(File inputFile) throws IOException {
        // Appends to the current list rather than replacing it. Empty lines are logged and skipped
        // without advancing counter, so ids number the non-empty lines: in dataset train, the
        // third non-empty line "A\tB" becomes instance train-3 with t1 A and t2 B. Lines with
        // fewer than two fields are logged and skipped but still advance counter, and fields after
        // the second are ignored.
        BufferedReader br = new BufferedReader(new FileReader(inputFile));
        int counter = 1;
        while(br.ready()) {
            String l = br.readLine();
            if (l.length() > 0) {
                String parts[] = l.split("\t");
                
                if (parts.length < 2) {
                    Logger.getLogger(TSdataset.class.getName()).log(Level.WARNING, "Line {0} is not valid: {1}", new Object[]{counter, l});
                } else {
                    TSinstance instance = new TSinstance(getName() + "-" + String.valueOf(counter), parts[0], parts[1]);
                    getInstances().add(instance);
                }
                counter++;
            } else {
                Logger.getLogger(TSdataset.class.getName()).log(Level.WARNING, "Line {0} is empty: {1}", new Object[]{counter, l});
            }
        }
        br.close();
    }

    public List<TSinstance> getInstances() {
        return instances;
    }

    /**
     * Replaces the list, and later loads append to the list given here.
     */
    public void setInstances(List<TSinstance> instances) {
        this.instances = instances;
    }
    
    
}
