/*
 * Uses reflection to reach the private fold splits that a CombyExperimenter builds from the
 * comby-kfold sample settings. For each of the three folds it checks that the test and training
 * indices of the first split together cover rows 0 to 5 once each. It then checks that the test
 * indices of all three folds together cover every row exactly once.
 */
package ts.experimenter;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class CombyFoldSplitTest {

    @Test
    @SuppressWarnings("unchecked")
    public void everyRowIsInExactlyOneTestFold() throws Exception {
        // settings() returns the rewritten settings file and its results folder; only the file is
        // needed here.
        CombyExperimenter comby = new CombyExperimenter(ExperimentsTest.settings("comby-kfold.xml")[0].getPath());
        Field field = CombyExperimenter.class.getDeclaredField("folds");
        field.setAccessible(true);
        // Only the first split in the list is checked.
        Object split = ((List<?>) field.get(comby)).get(0);
        Method test = split.getClass().getMethod("testIndices", int.class);
        Method training = split.getClass().getMethod("trainingIndices", int.class);
        test.setAccessible(true);
        training.setAccessible(true);

        // 6 rows in 3 folds of ceil(6 / 3) = 2
        List<Integer> all = new ArrayList<Integer>();
        for (int fold = 0; fold < 3; fold++) {
            List<Integer> testRows = (List<Integer>) test.invoke(split, fold);
            List<Integer> trainingRows = (List<Integer>) training.invoke(split, fold);
            assertEquals(2, testRows.size());
            assertEquals(4, trainingRows.size());
            List<Integer> both = new ArrayList<Integer>(testRows);
            both.addAll(trainingRows);
            Collections.sort(both);
            assertEquals(List.of(0, 1, 2, 3, 4, 5), both);
            all.addAll(testRows);
        }
        // Six test rows collected over three folds that sort to exactly 0 to 5 means no row was
        // tested in two folds.
        Collections.sort(all);
        assertEquals(List.of(0, 1, 2, 3, 4, 5), all);
    }
}
