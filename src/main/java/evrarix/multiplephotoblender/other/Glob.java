/*
 * Holds one shared, mutable static folder-name string for the app.
 */
package evrarix.multiplephotoblender.other;

public class Glob {

    public static String Edit_Folder_name = "Multiple Photo Blender";
}
