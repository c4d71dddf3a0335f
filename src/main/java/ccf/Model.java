/*
 * Member-less type; CCF_Resource only stores and returns it.
 */
package ccf;

public interface Model {

}
