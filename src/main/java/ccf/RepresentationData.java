/*
 * One piece of representation data, readable as a string.
 */
package ccf;

public interface RepresentationData {
	public String getString();
}
