/*
 * Holds only an empty public class with nothing to construct beyond defaults.
 */
package unnamed;

public class PlaceholderBeta {
}
