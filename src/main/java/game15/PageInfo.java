/*
 * Plain holder of a label template with a "#" placeholder, plus a level and a kind that PageRef
 * reads.
 */
package game15;

public final class PageInfo {
	public String prefix;
	public int level;
	public int kind;

	public PageInfo(){

	}
}
