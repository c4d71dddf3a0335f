/*
 * Declares an empty class with no fields or methods.
 */
package ccf.backend.plugin.files;

public class Config
{
}
