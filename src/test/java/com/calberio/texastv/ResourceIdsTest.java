/*
 * Walks every nested class of the app's R by reflection and compares each field's number with the
 * id the packaged resources give for the same type and name, so a renumbered resource fails with a
 * message naming its type and field.
 */
package com.calberio.texastv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The committed app R keeps its numbers: each of its resources that res/ holds has that id in aapt's table. */
@RunWith(TvTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void everyResourceInResHasTheIdOfTheCommittedR() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int present = 0;
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                int id = res.getIdentifier(f.getName(), type.getSimpleName(), pkg);
                // An id of 0 means res/ has no such resource, so those fields of R are skipped
                // rather than failed.
                if (id == 0) {
                    continue;
                }
                present++;
                String name = type.getSimpleName() + "/" + f.getName();
                assertEquals(name, f.getInt(null), id);
                // Entry names containing dots appear with underscores in R, so the dots are
                // replaced before comparing.
                assertEquals(name, f.getName(), res.getResourceEntryName(id).replace('.', '_'));
            }
        }
        // Requiring at least one match keeps the test from passing when no lookup finds anything.
        assertTrue("no resource of R.java found in res/", present > 0);
    }
}
