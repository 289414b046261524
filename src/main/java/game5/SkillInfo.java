/*
 * Skill type code, value-format selector and "#"-placeholder label text.
 */
package game5;

public final class SkillInfo {

   public int type;
   public int valueFormat;
   public String text;

}
