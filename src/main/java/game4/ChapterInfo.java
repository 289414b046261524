/*
 * Holds a chapter's kind, mode and '#'-templated title.
 */
package game4;

public final class ChapterInfo {

	public int kind;

	public int mode;

	public String title;

	public ChapterInfo() {
	}

}
