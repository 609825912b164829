/*
 * Stand-in for the host platform's API: keeps the records it is handed to save, in memory, in
 * place of the platform's store.
 */
package kd.bos.servicehelper.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {

    private static final List<DynamicObject> SAVED = new ArrayList<>();

    public static void update(DynamicObject[] dataEntities) {
        SAVED.addAll(Arrays.asList(dataEntities));
    }

    public static List<DynamicObject> getSaved() {
        return SAVED;
    }
}
