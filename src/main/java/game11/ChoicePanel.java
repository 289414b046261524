/*
 * Shows a two-field input dialog: a wrapped message box above two labelled TextInputFields, with
 * action buttons on one row at the bottom. setTexts sets the labels, lays out both fields and sets
 * offsetX and labelWidth. show then clears and configures the fields, wraps the message using
 * offsetX and makes this panel GameCanvas.activeDialog, so setTexts is expected to run first. Each
 * frame, update moves focus by keys or touch, exposes the focused field's screenHandler and places
 * the buttons. onKey forwards keys to the focused field, and draw paints the message, labels and
 * fields before the inherited drawing.
 */
package game11;

public final class ChoicePanel
  extends Actor3
  implements EventListener
{
  /**
   * Text produced by decodeString and read only by initConstants to build the constants table.
   */
  private static String constantsData;
  public TextInputField bottomPane;
  public TextInputField topPane;
  /**
   * Focus index: 0 sends keys and updates to topPane, and any other value sends them to
   * bottomPane.
   */
  private int selected;
  private String[] lines;
  private int lineCount;
  /**
   * Left margin set by setTexts; show and draw apply it on both sides when sizing the message box.
   */
  private int offsetX;
  /**
   * Width of the wider of the two hint labels, so both fields start to the right of it and line
   * up.
   */
  private int labelWidth;
  private static int flag = 0;
  private static int[] constants;
  
  /**
   * initStatic must run before initConstants, which reads the string it stores.
   */
  static
  {
    initStatic();
    initConstants();
  }
  
  public ChoicePanel()
  {
    new Button("", constants[0], null);
    
    topPane = new TextInputField();
    bottomPane = new TextInputField();
  }
  
  private static void initStatic()
  {
	  if (flag != flag) {
		  int i = flag;
		}
    constantsData = decodeString(new byte[] { });
  }
  
  private static void initConstants()
  {
	  if (flag != flag) {
		  int i = flag;
		}
    String word = constantsData;
    // Each int is packed from four chars with the first char in the highest byte, so chars 0x01
    // 0x02 0x03 0x04 give 0x01020304; chars past the last full group of four are ignored.
    int len = word.length() / 4;
    constants = new int[len];
    for (int i = 0; i < len; i++) {
      constants[i] = (word.charAt(i * 4) << 24 | word.charAt(i * 4 + 1) << 16 | word.charAt(i * 4 + 2) << 8 | word.charAt(i * 4 + 3));
    }
  }
  
  public final void onEvent(int state, Object stateObj)
  {
	  if (flag != flag) {
		  int i = flag;
		}
  }
  
  // Decodes the packed constant table; returns "" when the checksum does not match.
  private static String decodeString(byte[] data)
  {
	  if (flag != flag) {
		  int i = flag;
		}
	  // The last two input bytes hold a big-endian 16-bit checksum, and only the bytes before them
	  // are decoded.
	  int len = data.length - 2;
	  byte[] result = new byte[len];
	  byte[] key = { };
	  for (int i = 0; i < len; i++) {
	    int a = data[i] & 0xFF;
	    // Each byte is XORed with the low byte of i*13 and with the key byte at (i*7+3)&15, then
	    // has key[i&15] subtracted, keeping the low 8 bits; at i = 2 the steps use 26, key[1] and
	    // key[2].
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
	    // Rolling hash over the decoded bytes, multiplied by 31 per byte and kept to 16 bits.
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
  
  public final void show(String message, Button secondAction, Button firstAction, int topMode, int bottomMode)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    topPane.setText("");
    topPane.setInputMode(topMode);
    bottomPane.setText("");
    bottomPane.setInputMode(bottomMode);
    // The field hints are not cleared here, so the labels from setTexts survive a new show.
    lines = BitmapFont.fontOutline.wrapToArray(message, GameCanvas.screenWidth - offsetX * constants[10]);
    // The line count comes from a second wrap at the same width and only drives the box height in
    // draw.
    lineCount = BitmapFont.fontOutline.wrapToVector(message, GameCanvas.screenWidth - offsetX * constants[10]).size();
    second = secondAction;
    first = firstAction;
    GameCanvas.activeDialog = this;
  }
  
  public final void draw(ScaledGraphics g)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    // The message box grows upward: each line adds constants[12] to its height and moves its top
    // up by the same amount, so its bottom edge stays fixed above the item row.
    GameCanvas.stats.drawTextList(
      g, 
      offsetX, GameCanvas.screenHeight - constants[11] - GameScreen.itemHeight - 
      lineCount * constants[12], 
      
      GameCanvas.screenWidth - (offsetX << constants[8]), constants[13] + lineCount * 
      constants[12], 
      
      lines, null);
    // Both panes share posX, so both labels start at the same x, offsetX + constants[4] -
    // constants[14], and end just before their field.
    BitmapFont.fontOutline.drawString(g, topPane.hint + ": ", topPane.posX - labelWidth - 
      constants[14], topPane.posY + constants[14], constants[2]);
    topPane.paint(g);
    // The bottom label and field are drawn under a full-screen clip, whatever clip topPane.paint
    // left behind.
    g.setClip(constants[2], constants[2], GameCanvas.screenWidth, GameCanvas.screenHeight);
    BitmapFont.fontOutline.drawString(g, bottomPane.hint + ": ", bottomPane.posX - labelWidth - 
      constants[14], bottomPane.posY + constants[14], constants[2]);
    bottomPane.paint(g);
    super.draw(g);
  }
  
  public final void onKey(int key)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    // Keys reach only the focused field before the inherited handling sees them.
    if (selected == 0) {
      topPane.handleKey(key);
    } else {
      bottomPane.handleKey(key);
    }
    super.onKey(key);
  }
  
  public final void update()
  {
	  if (flag != flag) {
		  int i = flag;
		}
    // Two keys pick the top or the bottom field; the touch check further down runs later and wins
    // within the same frame.
    if (GameCanvas.keyDown[constants[5]]) {
      selected = constants[2];
    }
    if (GameCanvas.keyDown[constants[15]]) {
      selected = constants[8];
    }
    if (selected == 0)
    {
      // The focused field is marked as editing and the other is not, and screenHandler follows the
      // focused field, so the button placed below acts on it.
      topPane.editing = (constants[8] != 0);
      bottomPane.editing = (constants[2] != 0);
      screenHandler = topPane.screenHandler;
      topPane.update();
    }
    else
    {
      topPane.editing = (constants[2] != 0);
      bottomPane.editing = (constants[8] != 0);
      screenHandler = bottomPane.screenHandler;
      bottomPane.update();
    }
    // A held, moving pointer inside a field's rectangle focuses it; the change takes effect on the
    // next update, since the panes were already updated above.
    if ((GameCanvas.touchEnabled) && (GameCanvas.pointerHeld) && (GameCanvas.moved))
    {
      if (GameCanvas.isPointerInRect(topPane.posX, topPane.posY, topPane.width, topPane.height)) {
        selected = constants[2];
      }
      if (GameCanvas.isPointerInRect(bottomPane.posX, bottomPane.posY, bottomPane.width, bottomPane.height)) {
        selected = constants[8];
      }
    }
    // Buttons are placed every frame on one row, constants[17] above the bottom and offset from
    // screenWidth / constants[5], so they follow screen size changes.
    if (second != null)
    {
      second.x = (GameCanvas.screenWidth / constants[5] - constants[16]);
      second.y = (GameCanvas.screenHeight - constants[17]);
    }
    if (first != null)
    {
      first.x = (GameCanvas.screenWidth / constants[5] - constants[18]);
      first.y = (GameCanvas.screenHeight - constants[17]);
    }
    if (screenHandler != null)
    {
      screenHandler.x = (GameCanvas.screenWidth / constants[5] + constants[19]);
      screenHandler.y = (GameCanvas.screenHeight - constants[17]);
    }
    super.update();
  }
  
  public final void setTexts(String topMessage, String bottomMessage)
  {
	  if (flag != flag) {
		  int i = flag;
		}
    // Example: hint widths of 40 and 55 give a labelWidth of 55.
    labelWidth = (
      BitmapFont.fontOutline.stringWidth(topMessage) > 
      BitmapFont.fontOutline.stringWidth(bottomMessage) ? BitmapFont.fontOutline.stringWidth(topMessage) : BitmapFont.fontOutline.stringWidth(bottomMessage));
    
    offsetX = constants[1];
    selected = constants[2];
    // Screens at most constants[3] wide get the other margin.
    if (GameCanvas.screenWidth <= constants[3]) {
      offsetX = constants[4];
    }
    topPane.posX = (offsetX + labelWidth + constants[4]);
    topPane.posY = (GameCanvas.screenHeight - constants[5] * GameScreen.baseX - constants[6]);
    // Each field runs from its posX to a right-hand margin, so a larger labelWidth narrows both
    // fields by the same amount.
    topPane.width = (GameCanvas.screenWidth - constants[5] * offsetX - labelWidth - constants[7]);
    topPane.height = (GameScreen.baseX + constants[5]);
    topPane.editing = (constants[8] != 0);
    topPane.hint = topMessage;
    
    bottomPane.posX = (offsetX + labelWidth + constants[4]);
    bottomPane.posY = (GameCanvas.screenHeight - GameScreen.baseX - constants[9]);
    bottomPane.width = (GameCanvas.screenWidth - constants[5] * offsetX - labelWidth - constants[7]);
    bottomPane.height = (GameScreen.baseX + constants[5]);
    bottomPane.hint = bottomMessage;
    // screenHandler starts as topPane's, matching topPane being the field marked as editing above.
    screenHandler = topPane.screenHandler;
  }
}
