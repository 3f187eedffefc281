package ro.cyneto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every resource that res/ ships has the id that the committed R classes give it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    @Test
    public void shippedResourcesKeepTheCommittedIds() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int shipped = 0;
        for (Class<?> r : new Class<?>[] {R.class, androidx.cardview.R.class}) {
            for (Class<?> type : r.getDeclaredClasses()) {
                if (type.getSimpleName().equals("styleable")) {
                    continue;
                }
                for (Field field : type.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers()) || field.getType() != int.class) {
                        continue;
                    }
                    int committed = field.getInt(null);
                    String name = field.getName();
                    String kind = type.getSimpleName();
                    // a style field with '_' may name a style with '.'
                    for (String linkedName : new String[] {name, name.replace('_', '.')}) {
                        int linked = res.getIdentifier(linkedName, kind, "ro.cyneto");
                        if (linked != 0) {
                            assertEquals(kind + "/" + linkedName, committed, linked);
                            shipped++;
                        }
                    }
                }
            }
        }
        assertTrue("shipped: " + shipped, shipped > 50);
    }
}
