/*
 * Stand-in for the host platform's API: the rows of an entry, a list of records.
 */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
}
