/*
 * Shows a one-field input dialog: a message box, one TextInputField and a row of buttons. The
 * constructor lays the field out from the screen size at creation time. show clears and configures
 * the field, wraps the message, creates a cancel button as the second action, places the buttons
 * once and makes the menu GameCanvas.activeDialog. update and onKey pass work to the field and
 * then to the inherited handling, and draw paints the wrapped lines above the field.
 */
package game11;

public final class SingleChoiceMenu
  extends Actor3
{
  private static String constantsData;
  private String[] lines;
  private int offsetX;
  public TextInputField pane;
  
  private static int flag = 0;
  private static int[] constants;
  
  static
  {
    initConstantsData();
    initConstants();
  }
  
  public SingleChoiceMenu()
  {
    // Screens at most constants[1] wide use the other margin; this layout is fixed at construction
    // and is not redone if the screen size changes later.
    offsetX = constants[0];
    if (GameCanvas.screenWidth <= constants[1]) {
      offsetX = constants[2];
    }
    pane = new TextInputField();
    pane.posX = (offsetX + constants[2]);
    pane.posY = (GameCanvas.screenHeight - GameScreen.baseX - constants[3]);
    pane.width = (GameCanvas.screenWidth - constants[4] * (offsetX + constants[2]));
    pane.height = (GameScreen.baseX + constants[4]);
    pane.editing = (constants[5] != 0);
    // The exposed screenHandler is the field's own, so show places it on the row with the other
    // buttons.
    screenHandler = pane.screenHandler;
  }
  
  private static void initConstantsData()
  {
	  if (flag != flag) {
		  int i = flag;
		}
    // Must run before initConstants, which splits this string into the int table.
    constantsData = decodeString(new byte[] { });
  }
  
  private static void initConstants()
  {
	  if (flag != flag) {
		  int i = flag;
		}
    String word = constantsData;
    int len = word.length() / 4;
    constants = new int[len];
    for (int i = 0; i < len; i++) {
      constants[i] = (word.charAt(i * 4) << 24 | word.charAt(i * 4 + 1) << 16 | word.charAt(i * 4 + 2) << 8 | word.charAt(i * 4 + 3));
    }
  }
  
  // Decodes the packed constant table; returns "" when the checksum does not match.
  private static String decodeString(byte[] data)
  {
	  if (flag != flag) {
		  int i = flag;
		}
	  int len = data.length - 2;
	  byte[] result = new byte[len];
	  byte[] key = { };
	  // Per byte: XOR with the low byte of i*13, XOR with key[(i*7+3)&15], subtract key[i&15], and
	  // keep 8 bits; the hash below is then checked against the two trailing bytes.
	  for (int i = 0; i < len; i++) {
	    int a = data[i] & 0xFF;
	    a ^= (i * 13 & 0xFF);
	    int k = i * 7 + 3 & 0xF;
	    a ^= key[k] & 0xFF;
	    int b = key[(i & 0xF)] & 0xFF;
	    a -= b;
	    result[i] = (byte)(a & 0xFF);
	  }
	  int check = 0;
	  for (int i = 0; i < len; i++)
	  {
	    int b = result[i] & 0xFF;
	    check = (check * 31 + b) & 0xFFFF;
	  }
	  int expected = (data[len] & 0xFF) << 8 | data[(len + 1)] & 0xFF;
	  if (check != expected) {
	    return "";
	  }
	  try
	  {
	    return new String(result, 0, len, "UTF-8");
	  }
	  catch (Exception ex) {}return "";
	  
	  
  }
  
  public final void draw(ScaledGraphics g)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    // Unlike the two-field panel, this message box has a fixed height of constants[12], whatever
    // the number of wrapped lines.
    GameCanvas.stats.drawTextList(
      g, 
      offsetX, GameCanvas.screenHeight - constants[11] - GameScreen.itemHeight, 
      
      GameCanvas.screenWidth - (offsetX << constants[5]), constants[12], 
      lines, null);
    pane.paint(g);
    super.draw(g);
  }
  
  public final void onKey(int key)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    pane.handleKey(key);
    super.onKey(key);
  }
  
  public final void update()
  {
	  if (flag != flag) {
		  int i = flag;
		}
    pane.update();
    super.update();
  }
  
  public final void show(String message, Button positiveAction, int mode)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    // Any exception in these steps is swallowed, and if it comes before the last step the menu
    // does not become activeDialog.
    try
    {
      pane.setText("");
      pane.setInputMode(mode);
      // The wrap width matches the box width used in draw, so each wrapped line fits the box.
      lines = BitmapFont.fontOutline.wrapToArray(message, GameCanvas.screenWidth - (offsetX << constants[5]));
      // A new cancel button is created on every show, replacing any earlier second action.
      second = new Button(StringTable.cancelText, GameCanvas.getInstance(), constants[6], null);
      first = positiveAction;
      // Buttons are placed only here, not in update, so they keep these positions while the menu
      // is shown.
      if (second != null)
      {
        second.x = (GameCanvas.screenWidth / constants[4] - constants[7]);
        second.y = (GameCanvas.screenHeight - constants[8]);
      }
      if (first != null)
      {
        first.x = (GameCanvas.screenWidth / constants[4] - constants[9]);
        first.y = (GameCanvas.screenHeight - constants[8]);
      }
      if (screenHandler != null)
      {
        screenHandler.x = (GameCanvas.screenWidth / constants[4] + constants[10]);
        screenHandler.y = (GameCanvas.screenHeight - constants[8]);
      }
      GameCanvas.activeDialog = this;
return;
    }
    catch (Exception e) {}
  }
}
