/*
 * Builds display strings for a numbered entry in a chapter by putting the entry's index into the
 * chapter's label wherever a '#' appears. The constructor binds the entry to a chapter from
 * Game.chapters, and both describe methods read that chapter's kind and numbering. describeRange
 * adds a bracketed start-to-index span whose width depends on which group the kind falls in.
 * describeIndex gives only the substituted label. Every threshold comes from packedInts, which the
 * static initializers fill by decoding packedStrings first.
 */
package game22;

public final class ChapterLabel {
	public Chapter chapter;
	public int index;
	public byte flags;

	/**
	 * Leaves chapter null, so chapter must be set before either describe method runs, because both
	 * read fields of it.
	 */
	public ChapterLabel() {
	}

	public ChapterLabel(int chapterIndex, int index) {
		this.index = index;
		chapter = Game.chapters[chapterIndex];
	}

	/**
	 * Each branch only picks the offset subtracted from index; the text is always the substituted
	 * label followed by " (start-index)". A kind that matches no group falls through to the same
	 * output as describeIndex.
	 */
	public final String describeRange() {
		String s;
		int start;
		if (chapter.kind == 0 || chapter.kind == packedInts[3] || chapter.kind == packedInts[4]
				|| chapter.kind == packedInts[5] || chapter.kind == packedInts[6] || chapter.kind == packedInts[7]
				|| chapter.kind == packedInts[8] || chapter.kind == packedInts[9]) {
			start = index - packedInts[27] + packedInts[3];
			s = Util.replaceAll(this.chapter.label, "#", String.valueOf(this.index)) + " (" + start + "-" + this.index
					+ ")";
		} else if (chapter.kind == packedInts[10] || chapter.kind == packedInts[11] || chapter.kind == packedInts[12]
				|| chapter.kind == packedInts[0]
				|| chapter.kind == packedInts[13]) {
			start = index - packedInts[2] + packedInts[3];
			s = Util.replaceAll(this.chapter.label, "#", String.valueOf(this.index)) + " (" + start + "-" + this.index
					+ ")";
		} else if (chapter.kind == packedInts[14] || chapter.kind == packedInts[15]
				|| chapter.kind == packedInts[16] || chapter.kind == packedInts[17]
				|| chapter.kind == packedInts[2] || chapter.kind == packedInts[18]
				|| chapter.kind == packedInts[19] || chapter.kind == packedInts[20]
				|| chapter.kind == packedInts[21] || chapter.kind == packedInts[22]
				|| chapter.kind == packedInts[23] || chapter.kind == packedInts[24]
				|| chapter.kind == packedInts[25]) {
			start = index - packedInts[17] + packedInts[3];
			s = Util.replaceAll(this.chapter.label, "#", String.valueOf(this.index)) + " (" + start + "-" + this.index
					+ ")";
		} else if (chapter.kind == packedInts[26]) {
			start = index - packedInts[15] + packedInts[3];
			s = Util.replaceAll(this.chapter.label, "#", String.valueOf(this.index)) + " (" + start + "-" + this.index
					+ ")";
		} else {
			String levelText;
			// A numbering equal to packedInts[0] shows the index as a dotted level instead of a
			// plain integer.
			if (chapter.numbering == packedInts[0]) {
				levelText = formatLevel(index);
				s = Util.replaceAll(this.chapter.label, "#", levelText);
			} else {
				s = Util.replaceAll(this.chapter.label, "#", String.valueOf(this.index));
			}
		}

		return s;
	}

	public final String describeIndex() {
		if (chapter.numbering == packedInts[0]) {
			String s = formatLevel(index);
			return Util.replaceAll(this.chapter.label, "#", s);
		} else {
			return Util.replaceAll(this.chapter.label, "#", String.valueOf(this.index));
		}
	}

	/**
	 * The whole part is i / packedInts[1]. A nonzero remainder goes after a dot, divided by
	 * packedInts[2] when it is a multiple of it. Otherwise the remainder modulo packedInts[2] is
	 * appended as further text with no padding.
	 */
	private static String formatLevel(int i) {
		if (i % packedInts[1] == 0) {
			return String.valueOf(i / packedInts[1]);
		} else if (i % packedInts[2] == 0) {
			return i / packedInts[1] + "." + i % packedInts[1] / packedInts[2];
		} else {
			return i / packedInts[1] + "." + i % packedInts[1] / packedInts[2] + i % packedInts[2];
		}
	}

	// Decodes the packed constant data; the last two bytes hold a checksum of the result.
	private static String decodeString(byte[] encoded) {
		int i = encoded.length - 2;
		byte[] decoded = new byte[i];
		byte[] mask = new byte[]{};
		for (int idx = 0; idx < i; idx++) {
			int xored = ((encoded[idx] & 255) ^ ((idx * 13) & 255)) ^ (mask[((idx * 7) + 3) & 15] & 255);
			decoded[idx] = (byte) ((xored - (mask[idx & 15] & 255)) & 255);
		}

		int checksum = 0;
		for (int idx = 0; idx < i; idx++) {
			checksum = ((checksum * 31) + (decoded[idx] & 255)) & 65535;
		}

		// On a checksum mismatch or a decoding failure the result is the empty string, not null.
		if (checksum != ((((encoded[i] & 255) << 8) | (encoded[i + 1] & 255)))) {
			return "";
		}

		try {
			return new String(decoded, 0, i, "UTF-8");
		} catch (Exception ex) {
			return "";
		}
	}

	private static String packedStrings = decodeString(
			new byte[]{}
	);

	// Every four chars of packedStrings form one int constant.
	private static int[] packedInts;static{int count=((packedStrings)).length()/(4);packedInts=new int[count];for(int i=(0);i<count;i++)packedInts[i]=((((((packedStrings)).charAt(i*(4)))<<(24))|((((packedStrings)).charAt((i*(4))+((1))))<<(16))|((((packedStrings)).charAt((i*(4))+((2))))<<(8))|((((packedStrings)).charAt((i*(4))+((3)))))));}
}
