/*
 * Defines an empty public class; it carries no state or logic.
 */
package unnamed;

public class PlaceholderGamma {
}
