/*
 * Holds named numeric features in a hash map, which keeps no order, so sorted names give a stable
 * textual form.
 */
package ts.evaluation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FeatureSet {

    private Map<String, Double> features;

    public FeatureSet() {
        features = new HashMap<>();
    }

    /**
     * Sets a feature and its value
     * 
     * @param name The name uniquely identifying this feature
     * @param value The value associated to the feature
     */
    public void setFeatures(String name, double value) {
        // A second call with the same name replaces the earlier value.
        features.put(name, value);
    }

    /**
     * Returns null for a name that was never set.
     */
    public Double getValue(String name) {
        return features.get(name);
    }

    public Iterator<String> getNamesIterator() {
        return features.keySet().iterator();
    }

    public List<String> getSortedNames() {
        List<String> list = new ArrayList<>(features.keySet());
        Collections.sort(list);
        return list;
    }

    /**
     * Prints name:value pairs sorted by name and separated by spaces, e.g. {b=2.5, a=1.0} gives
     * "a:1.0 b:2.5"; an empty set gives an empty string.
     */
    @Override
    public String toString() {
        List<String> names = getSortedNames();
        String line = "";

        for (String feat : names) {
            line += feat + ":" + getValue(feat) + " ";
        }

        line = line.trim();
        return line;
    }
}
