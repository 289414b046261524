/*
 * Empty public base class that CustomLayer extends; it declares no members.
 */
package game8;

public class LayerBase {
}
