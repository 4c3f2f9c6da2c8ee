/*
 * Measures how many dependency relations two annotated texts share. A dependency of the first text
 * matches one of the second when three things are equal, ignoring case: the token at the start
 * position, the token at the end position, and the relation value. Matches are taken greedily, and
 * each dependency of the second text can be used only once. The score divides the number of
 * matches by the size of the union, so identical sets give 1 and disjoint ones give 0.
 */
package ts.similarity.impl;

import java.util.List;
import java.util.Properties;

import ts.data.Annotable;
import ts.data.AnnotationDependency;
import ts.similarity.Similarity;

public class DepMatchSimilarity extends Similarity {

    public DepMatchSimilarity(Properties properties) {
        super(properties);
    }

    @Override
    public boolean init() throws Exception {
        return true;
    }

    @Override
    public double similarity(Annotable element1, Annotable element2) throws Exception {
        List<AnnotationDependency> list1 = element1.getAllAnnotationsDependency();
        List<AnnotationDependency> list2 = element2.getAllAnnotationsDependency();
        // Starts as the combined size of both lists and drops by one for each match, so it ends as
        // the size of the union. Example: 3 and 2 dependencies with 2 matches give 2 / (5 - 2) =
        // 0.667.
        int max = list1.size() + list2.size();
        // Two texts without any dependencies count as identical.
        if (max == 0) {
            return 1;
        }
        int count = 0;
        // Each dependency of the second element matches at most one of the first.
        boolean[] matched = new boolean[list2.size()];

        for (int i = 0; i < list1.size(); i++) {

            // The first equal, still unmatched dependency is taken and the search stops, so a
            // dependency of the first text never counts twice.
            for (int j = 0; j < list2.size(); j++) {

                boolean stSame = element1.getToken(list1.get(i).getStart()).getValue().equalsIgnoreCase(element2.getToken(list2.get(j).getStart()).getValue());
                boolean enSame = element1.getToken(list1.get(i).getEnd()).getValue().equalsIgnoreCase(element2.getToken(list2.get(j).getEnd()).getValue());
                boolean phSame = list1.get(i).getValue().equalsIgnoreCase(list2.get(j).getValue());

                if (!matched[j] && stSame && enSame && phSame) {
                    matched[j] = true;
                    count++;
                    max--;
                    break;
                }
            }
        }

        // The divisor cannot reach 0 here. Matches never exceed the shorter list, so it stays at
        // least the length of the longer list.
        return (double) count / max;
    }

    @Override
    public double similarity(Annotable element1, Annotable element2, String calculationOnThisAnnotation) throws Exception {

        // Same matching, restricted to dependencies of the given type.
        List<AnnotationDependency> list1 = element1.getAnnotationsDependecyByType(calculationOnThisAnnotation);
        List<AnnotationDependency> list2 = element2.getAnnotationsDependecyByType(calculationOnThisAnnotation);
        int max = list1.size() + list2.size();
        if (max == 0) {
            return 1;
        }
        int count = 0;
        // Each dependency of the second element matches at most one of the first.
        boolean[] matched = new boolean[list2.size()];

        for (int i = 0; i < list1.size(); i++) {

            for (int j = 0; j < list2.size(); j++) {

                boolean stSame = element1.getToken(list1.get(i).getStart()).getValue().equalsIgnoreCase(element2.getToken(list2.get(j).getStart()).getValue());
                boolean enSame = element1.getToken(list1.get(i).getEnd()).getValue().equalsIgnoreCase(element2.getToken(list2.get(j).getEnd()).getValue());
                boolean phSame = list1.get(i).getValue().equalsIgnoreCase(list2.get(j).getValue());

                if (!matched[j] && stSame && enSame && phSame) {
                    matched[j] = true;
                    count++;
                    max--;
                    break;
                }
            }
        }

        return (double) count / max;
    }

    @Override
    public double similarity(String token1, String token2) throws Exception {
        // Exact, case-sensitive string equality, scoring either 1 or 0.
        if (token1.equals(token2)) {
            return 1;
        }

        return 0;
    }
}
