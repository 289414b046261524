package game12;

public final class UnitDef {

	/** @noinspection PublicField*/
	public int typeCode;

	/** @noinspection PublicField*/
	public String[][] frames;

	/** @noinspection PublicField*/
	public String displayName;

	/** @noinspection PublicField*/
	public int headPart;
	/** @noinspection PublicField*/
	public int torsoPart;
	/** @noinspection PublicField*/
	public int legPart;
}
