/*
 * Stand-in for the host platform's API: gives back the text it is handed, as there are no
 * translations here.
 */
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String key, String project) {
        return text;
    }
}
