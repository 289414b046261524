/*
 * Plain holder for a chapter's label template, kind and numbering mode.
 */
package game22;

public final class Chapter {
	public String label;
	public int kind;
	public int numbering;

}
