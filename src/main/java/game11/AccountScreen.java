/*
 * Runs a login screen with two text fields (name, password), or four when hasExtraField is set
 * (adding confirm and email), drawn over a scrolling background with soft-key buttons. Each button
 * is created with this screen as its listener, and its presses come back as event codes in
 * onEvent. Static initialization decodes the screen's strings and then unpacks an int table from
 * one of them. Almost every coordinate, flag, index and button id below is read from that table,
 * so the table must exist before any instance is built. Per frame, reset advances animation and
 * fields, checkKeys and handleInput route input, and render draws. enter or resetForLevel prepare
 * the two-field or four-field layout, and joinGame hands the entered credentials to PacketSender.
 */
package game11;

import javax.microedition.lcdui.Image;

/**
 * Registers itself as the listener of every Button it creates, so soft-key and menu choices all
 * funnel into onEvent. The constructor also publishes itself through the static instance used by
 * getInstance.
 */
public final class AccountScreen extends GameScreen implements EventListener
{
   private static int guardValue;
   /**
    * Last constructed screen; getInstance returns null until the constructor has run once.
    */
   private static AccountScreen instance;
   
   public static boolean soundEnabled;
   
   /**
    * Selects the four-field layout. When true, reset, render, handleInput and the 2002 validation
    * also process confirmField and emailField. It is rewritten by the constructor, enter,
    * resetForLevel and events 1002 and 10021.
    */
   private boolean hasExtraField = numberTable2[1] != 0;
   
   /**
    * Flipped by event 2001 and by a touch on the settings area; reset uses it to choose the
    * settings button's caption.
    */
   private boolean toggleFlag = numberTable2[1] != 0;
   
   /**
    * Unpacked by initNumberTable from constantsData, four characters per entry. Field initializers
    * and the instance initializer read it, which is only possible because the static block fills
    * it first.
    */
   private static int[] numberTable2;
   /**
    * Decoded last in initStrings, because initNumberTable reads it straight afterwards.
    */
   private static String constantsData;
   private static String sessionKey;
   private static String defaultPrefix;
   private static String supportUrl;
   private static String emailLabel;
   private static String placeholderText;
   private static String menuTitle;
   private static String okLabel;
   private static String cancelLabel;
   private static String confirmMessage;
   private static String errorTitle;
   private static String storeUrl;
   private static String soundKey;
   private static String playCountKey;
   private static String appLink;
   /**
    * Public copy of the private appLink, taken in the static block after initStrings has set
    * appLink.
    */
   public static String appLink2;
   
   private String pendingName;
   /**
    * Y offset that currentOffset eases toward in reset; chosen in the constructor from the screen
    * height.
    */
   private int targetOffset;
   private int currentOffset;
   /**
    * Field width shared by all four fields, kept between two table bounds by the constructor.
    */
   private int boardWidth;
   /**
    * The constructor steps rowY down as it places each later field, so afterwards it holds the
    * email field's Y.
    */
   private int rowY;                // Base Y position for fields
   private int selectedIndex;      // Currently selected input field (0-3)
   /**
    * The four sway fields form a small oscillator stepped in reset. It only runs while swayPhase
    * stays non-negative.
    */
   private int swayPhase;
   private int swayCenter;
   private int swayDelta;
   private int animFrame;            // Index of the info text currently shown
   private int swaySpeed;
   
   // UI components
   private Button exitButton;
   private Button defaultButton;
   private Button mainButton;
   private Button settingsButton;
   private TextInputField nameField;
   private TextInputField passwordField;
   private TextInputField confirmField;
   private TextInputField emailField;
   
   // Logo image
   public static Image logoImage;
   
   // Info text
   private String[] frames;

   
   // Static initializers 
   static 
   {
      // Order matters: initNumberTable parses constantsData, which initStrings only sets as its
      // last step.
      initStrings();
      initNumberTable();
      appLink2 = appLink;
   }
   
   {
      // Runs after the field initializers and before the constructor body, so all of these sway
      // and rotation values come from the already-built table.
      swayPhase = numberTable2[1];
      swayCenter = numberTable2[7];
      swayDelta = numberTable2[4];
      swaySpeed = numberTable2[2];
      animFrame = numberTable2[6];
      // Starts empty so events 200421 and 200422 never see null if no name was submitted.
      pendingName = "";
   }
   
   public AccountScreen()
   {
      // Published before anything else, so static callers reach this screen even while its fields
      // are still being built.
      instance = this;
      
      this.hasExtraField = (numberTable2[1] != 0);
      
      // Pick a random level
      LevelInfo.levelIndex = (byte)(System.currentTimeMillis() % 9);
      // System.currentTimeMillis() is positive, so the remainder picks a level from 0 to 8. Two
      // table-listed levels are excluded and replaced by a third table value.
      if (LevelInfo.levelIndex == numberTable2[8] || LevelInfo.levelIndex == numberTable2[9]) 
         LevelInfo.levelIndex = (byte)numberTable2[10];
      
      // Activates the game world with a flag derived from a table entry; the background keeps
      // scrolling behind the form.
      GameWorld.setActive((numberTable2[4] != 0));
      
      // Set initial offset for scrolling
      GameWorld.scrollX = numberTable2[11];
      
      // Offset depends on the screen height
      if (ScreenManager.screenHeight > numberTable2[12])
      {
         // Taller screens use a different subtraction from halfHeight for the target offset.
         targetOffset = ScreenManager.halfHeight - numberTable2[13];
      }
      else
      {
         targetOffset = ScreenManager.halfHeight - numberTable2[14];
      }
      
      this.currentOffset = numberTable2[0];
      // Width is screen width minus a margin, then clamped to a minimum and a maximum on the next
      // two lines.
      this.boardWidth = ScreenManager.screenWidth - numberTable2[15];
      if (this.boardWidth < numberTable2[16]) this.boardWidth = numberTable2[16];
      if (this.boardWidth > numberTable2[17]) this.boardWidth = numberTable2[17];
      
      // First field row is placed relative to the vertical centre and the base font height.
      // Screens at or below a table height use a fixed row instead.
      this.rowY = ScreenManager.halfHeight - GameScreen.baseX - numberTable2[8];
      if (ScreenManager.screenHeight <= numberTable2[18])
      {
         this.rowY = numberTable2[19];
      }
      
      // Name input field
      this.nameField = new TextInputField();
      this.nameField.label = StringTable.nameLabel;
      // Every field uses this same X, so the four fields line up in one column.
      this.nameField.posX = ScreenManager.halfWidth - numberTable2[19] - numberTable2[20];
      this.nameField.posY = this.rowY;
      this.nameField.width = this.boardWidth;
      // Field height is the base text height plus a small table padding, and it is the same for
      // all fields.
      this.nameField.height = GameScreen.baseX + numberTable2[2];
      // Only the name field may start in editing mode; the other three get their flags from a
      // different table entry.
      this.nameField.editing = (numberTable2[4] != 0);
      this.nameField.setInputMode(numberTable2[21]);
      
      // These statics are shared by every TextInputField, so setting them once here serves all
      // four fields.
      TextInputField.midlet = GameMidlet.instance;
      TextInputField.mainScreen = PlayCanvas.instance;
      
      // Password input field
      this.passwordField = new TextInputField();
      this.passwordField.label = StringTable.passwordLabel;
      this.passwordField.posX = ScreenManager.halfWidth - numberTable2[19] - numberTable2[20];
      // The compound assignment advances rowY and uses the new value as this field's Y. If rowY
      // were 40 and the step 30, password would sit at 70, confirm at 100 and email at 130.
      this.passwordField.posY = this.rowY += numberTable2[22];
      this.passwordField.width = this.boardWidth;
      this.passwordField.height = GameScreen.baseX + numberTable2[2];
      this.passwordField.editing = (numberTable2[1] != 0);
      this.passwordField.setInputMode(numberTable2[2]);
      
      // Confirm password field (sign-up only)
      this.confirmField = new TextInputField();
      this.confirmField.label = StringTable.confirmLabel;
      this.confirmField.posX = ScreenManager.halfWidth - numberTable2[19] - numberTable2[20];
      this.confirmField.posY = this.rowY += numberTable2[22];
      this.confirmField.width = this.boardWidth;
      this.confirmField.height = GameScreen.baseX + numberTable2[2];
      this.confirmField.editing = (numberTable2[1] != 0);
      this.confirmField.setInputMode(numberTable2[2]);
      
      // Email field (sign-up only)
      this.emailField = new TextInputField();
      this.emailField.label = emailLabel;
      this.emailField.posX = ScreenManager.halfWidth - numberTable2[19] - numberTable2[20];
      this.emailField.posY = this.rowY += numberTable2[22];
      this.emailField.width = this.boardWidth;
      this.emailField.height = GameScreen.baseX + numberTable2[2];
      this.emailField.editing = (numberTable2[1] != 0);
      this.emailField.setInputMode(numberTable2[21]);
      
      // Overrides the initializer value so the settings toggle starts from its own table-derived
      // state.
      this.toggleFlag = (numberTable2[4] != 0);
      
      // Load saved player name
      if (ChapterMenu.savedPlayerName != null)
      {
         // A saved name that starts with defaultPrefix leaves both fields blank; any other saved
         // name fills name and password from ChapterMenu. With no saved name, the fields keep what
         // setInputMode left.
         if (ChapterMenu.savedPlayerName.startsWith(defaultPrefix))
         {
            this.nameField.setText("");
            this.passwordField.setText("");
         }
         else
         {
            this.nameField.setText(ChapterMenu.savedPlayerName);
            this.passwordField.setText(ChapterMenu.savedPlayerCode);
         }
      }
      
      // selectedIndex starts on a table entry. Up/down navigation later wraps it between zero and
      // the entry used as the last index.
      this.selectedIndex = numberTable2[1];
      
      // Create buttons based on screen type
      this.mainButton = new Button(StringTable.acceptText, this, numberTable2[23], null);
      this.settingsButton = new Button(StringTable.toggleOffText, this, numberTable2[24], null);
      this.exitButton = new Button(StringTable.backText, this, numberTable2[25], null);
      new Button(StringTable.menuText, this, numberTable2[26], null);
      
      // The centre button depends on the mode: menuText in two-field mode, signUpMenuText in
      // four-field mode, each with its own event id.
      if (!this.hasExtraField)
      {
         // Sign-in mode buttons
         this.defaultButton = new Button(StringTable.menuText, this, numberTable2[3], null);
         super.centerItem = this.defaultButton;
      }
      else
      {
         // Sign-up mode buttons  
         this.defaultButton = new Button(StringTable.signUpMenuText, this, numberTable2[5], null);
         super.centerItem = this.defaultButton;
      }
      
      // Set initial left/right items based on screen type
      if (ScreenManager.touchEnabled && ScreenManager.screenWidth >= numberTable2[27])
      {
         // Wide touch screens carry only the main button on the left. Elsewhere the main button
         // goes right and the left slot takes the name field's own input handler.
         super.rightItem = null;
         super.leftItem = this.mainButton;
      }
      else
      {
         rightItem = this.mainButton;
         super.leftItem = this.nameField.screenHandler;
      }
   }
   
   //==========================================================================
   // Update method
   //==========================================================================
   
   @Override
   public final void reset()
   {
// Per-frame update: wraps the background scroll, updates the visible fields, eases the offset,
// reassigns soft keys, steps the sway oscillator and rotates the info text. It must run before
// render so the soft-key captions and wrapped lines are current.
if(guardValue != (int)guardValue) {int v=guardValue;}    
      // Animate background scroll
      GameWorld.scrollX += numberTable2[4];
      // When scrollX passes a multiple of the screen width plus the start value, it jumps back to
      // the start, so the background repeats endlessly.
      if (GameWorld.scrollX > ScreenManager.screenWidth * numberTable2[21] + numberTable2[11])
      {
         GameWorld.scrollX = numberTable2[11];
      }
      
      // Update text fields
      this.nameField.update();
      this.passwordField.update();
      // Confirm and email are updated only in four-field mode; their state is frozen while hidden.
      if (this.hasExtraField)
      {
         this.confirmField.update();
         this.emailField.update();
      }
      
      // Smooth offset animation
      if (this.targetOffset != this.currentOffset)
      {
         // Moves a fraction of the remaining distance each frame by right-shifting the difference.
         // With a shift of 1, a gap of 40 closes as 20, 10, 5 and so on.
         this.currentOffset += (this.targetOffset - this.currentOffset) >> numberTable2[4];
      }
      
      // Update buttons based on screen type
      if (ScreenManager.touchEnabled)
      {
         // On touch devices the right slot is always empty, and the left slot shows exit in
         // four-field mode and the main button otherwise.
         super.rightItem = null;
         if (this.hasExtraField)
            super.leftItem = this.exitButton;
         else
            super.leftItem = this.mainButton;
      }
      else if (this.hasExtraField)
      {
         // On key devices in four-field mode the right soft key is always exit, whatever field is
         // selected.
         rightItem = this.exitButton;
      }
      else if (this.selectedIndex == numberTable2[2])
      {
         // Update settings button text based on toggle state
         rightItem = this.settingsButton;
         // The settings button replaces the main button only while that table index is selected,
         // and its caption mirrors toggleFlag.
         if (this.toggleFlag)
            rightItem.text = StringTable.toggleOnText;
         else
            rightItem.text = StringTable.toggleOffText;
      }
      else
      {
         rightItem = this.mainButton;
      }
      
      // Oscillation animation
      if (this.swayPhase >= 0)
      {
         // The centre drifts by delta × phase and the phase grows by delta × speed. Delta reverses
         // when the phase falls to zero, or when the centre goes positive, which also pulls the
         // phase back one step.
         this.swayCenter += this.swayDelta * this.swayPhase;
         this.swayPhase += this.swayDelta * this.swaySpeed;
         if (this.swayPhase <= 0)
            this.swayDelta = -this.swayDelta;
         if (this.swayCenter > 0)
         {
            this.swayDelta = -this.swayDelta;
            this.swayPhase -= numberTable2[2] * this.swaySpeed;
         }
      }
      
      // Cycle through info texts
      if (this.animFrame >= 0)
      {
         // The rotation runs only on frames where the shared frame counter is a multiple of a
         // table period, not on every call.
         if (ScreenManager.frameCounter % numberTable2[11] == 0)
         {
            this.animFrame += numberTable2[4];
            // The index wraps back to a table start once it passes the end of infoTexts, so the
            // rotation loops forever.
            if (this.animFrame >= StringTable.infoTexts.length)
               this.animFrame = numberTable2[1];
            // Wrapping is done here, once per rotation, rather than in render, so render only
            // loops over the prepared lines.
            frames = BitmapFont.fontSmall.wrapToArray(StringTable.infoTexts[this.animFrame], ScreenManager.screenWidth - numberTable2[28]);
         }
      }
   }
   
   //==========================================================================
   // Render method
   //==========================================================================
   @Override
   public final void render(ScaledGraphics g)
   {
// Clears the screen, then draws either the form (box, logo, fields, placeholders) or, while a
// dialog is open, the wrapped info text. super.render runs last so the soft-key items appear on
// top.
if(guardValue != (int)guardValue) {int v=guardValue;}    
      int stripAlpha;
      int logoY;
      
      // Clear the screen
      g.setColor(numberTable2[1]);
      g.fillRect(numberTable2[1], numberTable2[1], ScreenManager.screenWidth, ScreenManager.screenHeight);

      // Despite its name, stripAlpha is used only as the logo's Y anchor, taken a fixed distance
      // above the name field.
      stripAlpha = this.nameField.posY - numberTable2[29];

      // Short screens push the logo 5 pixels lower.
      if (ScreenManager.screenHeight <= numberTable2[30])
      {
         stripAlpha += 5;
      }
      
      // With a dialog open, the form is skipped and the info text is drawn in its place.
      if (ScreenManager.activeDialog == null)
      {
         // The highlight box uses two different heights so it wraps either two or four fields.
         if (this.hasExtraField)
         {
            MenuRenderer.drawSelectedBox(ScreenManager.halfWidth - numberTable2[31], this.nameField.posY - numberTable2[32], numberTable2[33], numberTable2[34], g);
         }
         else
         {
            MenuRenderer.drawSelectedBox(ScreenManager.halfWidth - numberTable2[31], this.nameField.posY - numberTable2[32], numberTable2[33], numberTable2[35], g);
         }
         
         // The logo is skipped on short screens and whenever logoImage has not been loaded.
         if (ScreenManager.screenHeight > numberTable2[18] && logoImage != null)
         {
            g.drawImage(logoImage, ScreenManager.halfWidth, stripAlpha - numberTable2[2], numberTable2[21]);
         }
         
         // Fields paint themselves first; the placeholder labels below are then drawn over empty
         // fields.
         this.nameField.paint(g);
         this.passwordField.paint(g);
         
         if (this.hasExtraField)
         {
            this.confirmField.paint(g);
            this.emailField.paint(g);
         }
         
         // Clip to the whole screen
         g.setClip(numberTable2[1], numberTable2[1], ScreenManager.screenWidth, ScreenManager.screenHeight);
         
         // Draw field labels
         if (ScreenManager.screenWidth > numberTable2[12])
         {
            // Name label
            if (this.nameField.getText().equals(""))
            {
               // A placeholder appears only while its field is empty. The font depends on the
               // field's editing flag: fontMono when editing, fontFooter otherwise.
               if (!this.nameField.editing)
               {
                  BitmapFont.fontFooter.drawString(g, StringTable.nameLabel, this.nameField.posX + numberTable2[8], this.nameField.posY + numberTable2[36], numberTable2[1]);
               }
               else
               {
                  BitmapFont.fontMono.drawString(g, StringTable.nameLabel, this.nameField.posX + numberTable2[8], this.nameField.posY + numberTable2[36], numberTable2[1]);
               }
            }
            
            // Password label
            if (this.passwordField.getText().equals(""))
            {
               if (!this.passwordField.editing)
               {
                  BitmapFont.fontFooter.drawString(g, StringTable.passwordLabel, this.passwordField.posX + numberTable2[8], this.passwordField.posY + numberTable2[36], numberTable2[1]);
               }
               else
               {
                  BitmapFont.fontMono.drawString(g, StringTable.passwordLabel, this.passwordField.posX + numberTable2[8], this.passwordField.posY + numberTable2[36], numberTable2[1]);
               }
            }
            
            // Confirm password label (if has extra field)
            if (this.hasExtraField)
            {
               if (this.confirmField.getText().equals(""))
               {
                  if (!this.confirmField.editing)
                  {
                     // The confirm placeholder is made of two strings, confirmPrefix and
                     // passwordLabel, with the second at a larger X offset.
                     BitmapFont.fontFooter.drawString(g, StringTable.confirmPrefix, this.confirmField.posX + numberTable2[8], this.confirmField.posY + numberTable2[36], numberTable2[1]);
                     BitmapFont.fontFooter.drawString(g, StringTable.passwordLabel, this.confirmField.posX + numberTable2[37], this.confirmField.posY + numberTable2[36], numberTable2[1]);
                  }
                  else
                  {
                     BitmapFont.fontMono.drawString(g, StringTable.confirmPrefix, this.confirmField.posX + numberTable2[8], this.confirmField.posY + numberTable2[36], numberTable2[1]);
                     BitmapFont.fontMono.drawString(g, StringTable.passwordLabel, this.confirmField.posX + numberTable2[37], this.confirmField.posY + numberTable2[36], numberTable2[1]);
                  }
               }
               
               // Email label
               if (this.emailField.getText().equals(""))
               {
                  if (!this.emailField.editing)
                  {
                     // The email placeholder is drawn with a different Y offset from the other
                     // placeholders.
                     BitmapFont.fontFooter.drawString(g, placeholderText, this.emailField.posX + numberTable2[8], this.emailField.posY + numberTable2[8], numberTable2[1]);
                  }
                  else
                  {
                     BitmapFont.fontMono.drawString(g, placeholderText, this.emailField.posX + numberTable2[8], this.emailField.posY + numberTable2[8], numberTable2[1]);
                  }
               }
            }
         }
         else
         {
            // Small screen labels
            if (this.nameField.getText().equals(""))
            {
               // Narrow screens show the short labels to the left of the field, at posX minus the
               // row step.
               BitmapFont.fontFooter.drawString(g, StringTable.nameLabelShort, this.nameField.posX - numberTable2[22], this.nameField.posY + numberTable2[36], numberTable2[1]);
            }
            // On narrow screens the name and password short labels are still hidden once their
            // fields hold text.
            if (this.passwordField.getText().equals(""))
            {
               BitmapFont.fontFooter.drawString(g, StringTable.passwordLabelShort, this.passwordField.posX - numberTable2[22], this.passwordField.posY + numberTable2[36], numberTable2[1]);
            }
            if (this.hasExtraField)
            {
               // On narrow screens, the confirm and email short labels are drawn in four-field
               // mode whether or not those fields are empty.
               BitmapFont.fontFooter.drawString(g, StringTable.confirmLabelShort, this.confirmField.posX - numberTable2[22], this.confirmField.posY - numberTable2[4], numberTable2[1]);
               BitmapFont.fontFooter.drawString(g, StringTable.passwordLabelShort, this.confirmField.posX - numberTable2[22], this.confirmField.posY + numberTable2[38], numberTable2[1]);
               BitmapFont.fontFooter.drawString(g, placeholderText, this.emailField.posX - numberTable2[22], this.emailField.posY + numberTable2[8], numberTable2[1]);
            }
         }
      }
      else
      {
         // Draw info text frames
         if (this.frames != null)
         {
            // logoY is reused here as the line index into frames.
            logoY = numberTable2[1];
            while (logoY < this.frames.length)
            {
               // Each wrapped line is drawn centred, using the screen width divided by a table
               // value, and stacked from the top of the box at a fixed line pitch.
               BitmapFont.fontSmall.drawStringOutlined(g, this.frames[logoY], ScreenManager.screenWidth / numberTable2[2], this.nameField.posY - numberTable2[32] + logoY * numberTable2[39], numberTable2[2], BitmapFont.fontMono);
               ++logoY;
            }
         }
      }
      
      // Called after the screen's own drawing, so the base class's soft-key items are painted
      // last.
      super.render(g);
   }
   
   //==========================================================================
   // Key input handling
   //==========================================================================
   @Override
   public final void checkKeys()
   {
// Changes selectedIndex from the two navigation keys and sets the chosen field to editing, or
// takes the selection from a touched rectangle. It then hands off to the base class and consumes
// all key states for this frame.
if(guardValue != (int)guardValue) {int v=guardValue;}    
      
      // Navigate between fields
      if (ScreenManager.keyDown[numberTable2[2]])
      {
         // Stepping below zero wraps to the last index, so navigation cycles instead of stopping.
         this.selectedIndex -= numberTable2[4];
         if (this.selectedIndex < 0)
         {
            this.selectedIndex = numberTable2[21];
         }
      }
      else if (ScreenManager.keyDown[numberTable2[40]])
      {
         // Stepping past the last index wraps back to the first.
         this.selectedIndex += numberTable2[4];
         if (this.selectedIndex > numberTable2[21])
         {
            this.selectedIndex = numberTable2[1];
         }
      }
      
      // Activate selected field
      if (ScreenManager.keyDown[numberTable2[2]] || ScreenManager.keyDown[numberTable2[40]])
      {
         // Key states are cleared as soon as a navigation key is seen, so one press moves the
         // selection by only one field.
         ScreenManager.clearKeyStates();
         // Exactly one field ends up editing, and the left soft key is given that field's handler
         // so text entry goes to the right field.
         if (this.selectedIndex == numberTable2[4])
         {
            this.nameField.editing = (numberTable2[1] != 0);
            this.passwordField.editing = (numberTable2[4] != 0);
            this.confirmField.editing = (numberTable2[1] != 0);
            this.emailField.editing = (numberTable2[1] != 0);
            super.leftItem = this.passwordField.screenHandler;
         }
         else if (this.selectedIndex == 0)
         {
            this.nameField.editing = (numberTable2[4] != 0);
            this.passwordField.editing = (numberTable2[1] != 0);
            this.confirmField.editing = (numberTable2[1] != 0);
            this.emailField.editing = (numberTable2[1] != 0);
            super.leftItem = this.nameField.screenHandler;
         }
         else
         {
            // Any other index turns off name and password editing. In two-field mode confirm and
            // email keep their current flags.
            this.nameField.editing = (numberTable2[1] != 0);
            this.passwordField.editing = (numberTable2[1] != 0);
            
            // The confirm and email indices take effect only in four-field mode.
            if (this.hasExtraField)
            {
               if (this.selectedIndex == numberTable2[2])
               {
                  this.confirmField.editing = (numberTable2[4] != 0);
                  this.emailField.editing = (numberTable2[1] != 0);
                  super.leftItem = this.confirmField.screenHandler;
               }
               else if (this.selectedIndex == numberTable2[21])
               {
                  this.emailField.editing = (numberTable2[4] != 0);
                  this.confirmField.editing = (numberTable2[1] != 0);
                  super.leftItem = this.emailField.screenHandler;
               }
            }
         }
      }
      
      // Touch input - click on fields
      if (ScreenManager.pointerHeld)
      {
         // Rectangles are tested in field order and the first hit wins. A touch sets only
         // selectedIndex here; editing flags change on the next navigation key.
         if (ScreenManager.isPointerInRect(this.nameField.posX, this.nameField.posY, this.nameField.width, this.nameField.height))
         {
            this.selectedIndex = numberTable2[1];
         }
         else if (ScreenManager.isPointerInRect(this.passwordField.posX, this.passwordField.posY, this.passwordField.width, this.passwordField.height))
         {
            this.selectedIndex = numberTable2[4];
         }
         else
         {
            if (this.hasExtraField)
            {
               if (ScreenManager.isPointerInRect(this.confirmField.posX, this.confirmField.posY, this.confirmField.width, this.confirmField.height))
               {
                  this.selectedIndex = numberTable2[2];
               }
               else if (ScreenManager.isPointerInRect(this.emailField.posX, this.emailField.posY, this.emailField.width, this.emailField.height))
               {
                  this.selectedIndex = numberTable2[21];
               }
            }
            else
            {
               // Sign-in mode: check for settings button touch
               int settingsButtonX = this.nameField.posX - numberTable2[19];
               // In two-field mode a fixed rectangle below the screen centre acts as the settings
               // toggle.
               int settingsButtonY = ScreenManager.halfHeight + numberTable2[28];
               if (ScreenManager.isPointerInRect(settingsButtonX, settingsButtonY, numberTable2[13], numberTable2[19]))
               {
                  // Flips toggleFlag by taking the low bit of one of two table entries, and moves
                  // the selection to the settings index so reset shows the settings button.
                  this.toggleFlag = !this.toggleFlag ? ((numberTable2[4] & 1) != 0) : ((numberTable2[1] & 1) != 0);
                  this.selectedIndex = numberTable2[2];
               }
            }
         }
      }
      
      // The base class handles input first, and only then are key states wiped, so nothing carries
      // over into the next frame.
      super.checkKeys();
      ScreenManager.clearKeyStates();
   }
   
   //==========================================================================
   // Handle keyboard/text input for active field
   //==========================================================================
   @Override
   public final void handleInput(int key)
   {
      // Routes a key to the first field in this order whose editing flag is set. Confirm and email
      // can receive keys only in four-field mode, and the base class always receives the key
      // afterwards.
      if(guardValue != (int)guardValue) {int v=guardValue;}
      
      if (this.nameField.editing)
      {
         this.nameField.handleKey(key);
      }
      else if (this.passwordField.editing)
      {
         this.passwordField.handleKey(key);
      }
      else if (this.hasExtraField && this.confirmField.editing)
      {
         this.confirmField.handleKey(key);
      }
      else if (this.hasExtraField && this.emailField.editing)
      {
         this.emailField.handleKey(key);
      }
      
      super.handleInput(key);
   }
   
   //==========================================================================
   // Event listener
   //==========================================================================
   @Override
   public final void onEvent(int event, Object data)
   {
      // Dispatches button and dialog events by code. Each case either changes the layout, opens a
      // menu or dialog, stores a setting, or starts a network request.
      if(guardValue != (int)guardValue) {int v=guardValue;}
      
      switch (event)
      {
         // Switches to four-field mode with only the name field editing, and replaces the centre
         // button with the sign-up button.
         case 1002: // Switch to sign-up mode
            this.hasExtraField = (numberTable2[4] != 0);
            this.confirmField.editing = (numberTable2[1] != 0);
            this.emailField.editing = (numberTable2[1] != 0);
            this.passwordField.editing = (numberTable2[1] != 0);
            this.nameField.editing = (numberTable2[4] != 0);
            super.leftItem = this.nameField.screenHandler;
            super.centerItem = new Button(StringTable.signUpMenuText, this, numberTable2[41], null);
            break;
         
         case 1003: // Open URL
            try
            {
               // platformRequest on the MIDlet can throw if the platform cannot handle the URL;
               // the exception is swallowed, so the press does nothing.
               GameMidlet.instance.platformRequest(storeUrl);
            }
            catch (Exception e) {}
            break;
         
         case 1004: // Show options menu
         {
            // Builds the option list shown through listMenu.setItems.
            SyncVector menuItems = new SyncVector();
            int playCount = RMS.getInt(playCountKey);
            
            // Key devices get one switch button whose caption and id depend on the int stored
            // under playCountKey. Touch devices get no switch button.
            if (!ScreenManager.touchEnabled)
            {
               if (playCount == numberTable2[4])
               {
                  menuItems.addElement(new Button(StringTable.switchOffText, this, numberTable2[42], null));
               }
               else
               {
                  menuItems.addElement(new Button(StringTable.switchOnText, this, numberTable2[43], null));
               }
            }
            
            menuItems.addElement(new Button(StringTable.optionsText, this, numberTable2[44], null));
            
            // The close entry appears only while this screen is the current one.
            if (ScreenManager.currentScreen == this)
            {
               menuItems.addElement(new Button(StringTable.closeText, this, numberTable2[45], null));
            }
            
            ScreenManager.listMenu.setItems(menuItems);
            break;
         }
         
         case 1005: // Show confirmation
            ScreenManager.showChoice(StringTable.confirmTitle,
               new Button(okLabel, this, numberTable2[46], null),
               new Button(cancelLabel, this, numberTable2[47], null));
            break;
         
         case 1006: // Show choice
            ScreenManager.showChoice(StringTable.exitQuestion,
               new Button(StringTable.yesText, this, numberTable2[48], null),
               new Button(StringTable.cancelText, ScreenManager.getInstance(), numberTable2[49], null));
            break;
         
         case 1009:
            RMS.clear();
            break;
         
         // The name and password become pending only when both are non-empty. The save manager
         // starts in every case.
         case 2000: // Store entered credentials and continue
            if (!this.nameField.getText().equals("") && !this.passwordField.getText().equals(""))
            {
               ChapterMenu.pendingPlayerName = this.nameField.getText();
               ChapterMenu.pendingPlayerCode = this.passwordField.getText();
            }
            ScreenManager.saveManager.start();
            break;
         
         case 2001: // Toggle option
            if (this.toggleFlag)
            {
               this.toggleFlag = (numberTable2[1] != 0);
            }
            else
            {
               this.toggleFlag = (numberTable2[4] != 0);
            }
            break;
         
         // Checks run in order: empty name, any character rejected by TextInputField.isInputChar,
         // empty password, empty confirmation, a name shorter than the table minimum, and a
         // password mismatch. The first failure shows its message and returns.
         case 2002: // Validate sign-up input
         {
            if (this.nameField.getText().equals(""))
            {
               ScreenManager.showDialogText(StringTable.emptyNameError);
               return;
            }
            
            char[] nameChars = this.nameField.getText().toCharArray();
            for (int i = numberTable2[1]; i < nameChars.length; ++i)
            {
               if (!TextInputField.isInputChar(nameChars[i]))
               {
                  ScreenManager.showDialogText(StringTable.invalidNameError);
                  return;
               }
            }
            
            if (this.passwordField.getText().equals(""))
            {
               ScreenManager.showDialogText(StringTable.emptyPasswordError);
               return;
            }
            
            if (this.confirmField.getText().equals(""))
            {
               ScreenManager.showDialogText(StringTable.emptyConfirmError);
               return;
            }
            
            this.confirmField.getText().equals("");
            if (this.nameField.getText().length() < numberTable2[8])
            {
               ScreenManager.showDialogText(StringTable.shortNameError);
               return;
            }
            
            if (!this.passwordField.getText().equals(this.confirmField.getText()))
            {
               ScreenManager.showDialogText(StringTable.passwordMismatchError);
               return;
            }
            
            // With an email entered, a yes/cancel dialog is shown that puts the name between two
            // greeting parts, and it is made the active dialog. Without an email, a
            // continue/cancel choice shows confirmMessage.
            if (!this.emailField.getText().equals(""))
            {
               // Show dialog addressed to the entered name
               ScreenManager.dialogs.show(
                  StringTable.greetingParts[numberTable2[1]] + " " + this.nameField.getText() + ", " + StringTable.greetingParts[numberTable2[4]],
                  new Button(StringTable.yesText, this, numberTable2[50], null), null,
                  new Button(StringTable.cancelText, ScreenManager.instance, numberTable2[49], null));
               ScreenManager.activeDialog = ScreenManager.dialogs;
            }
            else
            {
               ScreenManager.showChoice(confirmMessage,
                  new Button(StringTable.continueText, this, numberTable2[51], null),
                  new Button(StringTable.cancelText, ScreenManager.instance, numberTable2[49], null));
            }
            break;
         }
         
         case 2003: // Open link
            GameMidlet.openLink(supportUrl);
            break;
         
         case 2004: // Show input form
            // Opens the shared input form whose text field event 20041 later reads.
            ScreenManager.inputForm.show(StringTable.inputTitle,
               new Button(StringTable.acceptText, this, numberTable2[52], null),
               numberTable2[1]);
            break;
         
         case 2005: // Show choice
            ScreenManager.showChoice(errorTitle,
               new Button(StringTable.acceptText, this, numberTable2[53], null),
               new Button(StringTable.cancelText, ScreenManager.instance, numberTable2[49], null));
            break;
         
         // Events 3000 and 3001 store opposite table-derived flags through setSoundEnabled and
         // then close any overlays.
         case 3000:
            setSoundEnabled(numberTable2[1] != 0);
            ScreenManager.clearOverlays();
            break;
         
         case 3001:
            setSoundEnabled(numberTable2[4] != 0);
            ScreenManager.clearOverlays();
            break;
         
         // Events 4000 and 4001 both send the current name field through joinGame.
         case 4000: // Main join action
            this.joinGame(this.nameField.getText());
            break;
         
         case 4001: // Secondary join action
            this.joinGame(this.nameField.getText());
            break;
         
         // Returns to two-field mode with the name field editing and the default button back in
         // the centre.
         case 10021: // Switch back to sign-in mode
            this.hasExtraField = (numberTable2[1] != 0);
            this.confirmField.editing = (numberTable2[1] != 0);
            this.passwordField.editing = (numberTable2[1] != 0);
            this.nameField.editing = (numberTable2[4] != 0);
            super.leftItem = this.nameField.screenHandler;
            super.centerItem = this.defaultButton;
            break;
         
         case 10041: // Store setting and show message
            // Events 10041 and 10042 store different table values under playCountKey, which
            // decides the switch caption in event 1004.
            RMS.putInt(playCountKey, numberTable2[1]);
            ScreenManager.showTimedDialog(StringTable.savedMessage, numberTable2[54], null);
            break;
         
         case 10042: // Store setting and show message
            RMS.putInt(playCountKey, numberTable2[4]);
            ScreenManager.showTimedDialog(StringTable.savedMessage, numberTable2[54], null);
            break;
         
         // Saves a setting, then ends the MIDlet through notifyDestroyed, so nothing may follow on
         // this path.
         case 10061: // Save setting and quit
            ScreenManager.clearOverlays();
            MenuScreen2.saveSetting(numberTable2[6]);
            GameMidlet.instance.notifyDestroyed();
            break;
         
         case 20041: // Handle submitted name
            // Takes the input form's text, closes the overlay and rejects an empty name before
            // asking for confirmation.
            this.pendingName = ScreenManager.inputForm.textField.getText().toString();
            ScreenManager.clearOverlays();
            
            if (this.pendingName.equals(""))
            {
               ScreenManager.showDialogText(StringTable.emptyNameError);
               return;
            }
            
            ScreenManager.showChoice(StringTable.confirmNameQuestion,
               new Button(StringTable.sendText, this, numberTable2[55], null),
               new Button(StringTable.cancelText, this, numberTable2[56], null));
            break;
         
         case 20051:
            GameWorld.getInstance().start();
            break;
         
         case 20052: // Open link
            GameMidlet.openLink(supportUrl);
            break;
         
         // Sends the name stored by event 20041, not the form's current text, after showing the
         // connecting and waiting messages.
         case 200421: // Send entered name
         {
            ScreenManager.clearOverlays();
            String playerName = this.pendingName;
            GameMidlet.emptyText = GameMidlet.linkUrls[numberTable2[1]];
            ScreenManager.showInfoDialog(StringTable.connectingText);
            ScreenManager.logKeyEvent(numberTable2[4]);
            ScreenManager.showInfoDialog(StringTable.waitingText);
            PacketSender.getInstance().sendName(playerName);
            break;
         }
         
         // Shows the stored name formatted with StringTable.nameFormat.
         case 200422:
            ScreenManager.showDialogText(StringTable.join(StringTable.nameFormat, this.pendingName));
            break;
      }
   }
   
   //==========================================================================
   // Send login request
   //==========================================================================
   private void joinGame(String name)
   {
// Shows progress messages, sends the login info packet, and then sends name, password and email as
// three strings. The email field is sent even in two-field mode.
if(guardValue != (int)guardValue) {int v=guardValue;}    
      // Points GameMidlet.emptyText at the first link URL before the request is sent.
      GameMidlet.emptyText = GameMidlet.linkUrls[numberTable2[1]];
      ScreenManager.showInfoDialog(StringTable.connectingText);
      ScreenManager.logKeyEvent(numberTable2[21]);
      ScreenManager.showInfoDialog(StringTable.loginText);
      // The login info packet is sent before the credentials.
      PacketSender.getInstance().sendLoginInfo();
      PacketSender.getInstance().sendThreeStrings(name, this.passwordField.getText(), this.emailField.getText());
   }
   
   //==========================================================================
   // Screen enter
   //==========================================================================
   @Override
   public final void enter()
   {
      // Prepares the screen in two-field mode: creates the session seed if missing, resets the
      // layout and level, clears world state and restores the default centre button.
      if(guardValue != (int)guardValue) {int v=guardValue;}
      
      // Store a generated seed if none exists yet
      if (RMS.get(sessionKey) == null)
      {
         // The seed is generated only when sessionKey has no entry, so later entries keep the
         // first stored seed.
         RMS.put(sessionKey, ChapterMenu.generateSeed());
      }
      
      // The offset restarts from the table start, so reset eases it toward targetOffset again.
      this.currentOffset = numberTable2[0];
      this.hasExtraField = (numberTable2[1] != 0);
      GameWorld.viewHeight = ScreenManager.screenHeight;
      
      // When the current level id equals a table value, level 0 is loaded; otherwise the level
      // chosen at random in the constructor is used.
      if (ScreenManager.levelId == numberTable2[2])
      {
         ScreenManager.setLevel(numberTable2[1]);
      }
      else
      {
         ScreenManager.setLevel(LevelInfo.levelIndex);
      }
      
      // The base enter runs after the level is set and before this screen clears the target and
      // the menu.
      super.enter();
      if (GameWorld.target != null)
         GameWorld.target = null;
      
      // The list menu is replaced with a fresh ScrollMenu only when one already exists.
      if (ScreenManager.listMenu != null)
         ScreenManager.listMenu = new ScrollMenu();
      
      ScreenManager.simpleMode = (numberTable2[1] != 0);
      // A fresh default button replaces any sign-up button left in the centre slot by event 1002.
      this.defaultButton = new Button(StringTable.menuText, this, numberTable2[3], null);
      super.centerItem = this.defaultButton;
      // The world's entity list is emptied each time the screen is entered.
      GameWorld.entities.removeAllElements();
   }
   
   //==========================================================================
   // Release
   //==========================================================================
   @Override
   public final void release()
   {
if(guardValue != (int)guardValue) {int v=guardValue;}    
      super.release();
   }
   
   //==========================================================================
   // Simple accessor for singleton
   //==========================================================================
   public static AccountScreen getInstance()
   {
// Returns the last constructed screen, or null if none has been built.
if(guardValue != (int)guardValue) {int v=guardValue;}    
      return instance;
   }
   
   //==========================================================================
   // Mode flag control
   //==========================================================================
   private static void setSoundEnabled(boolean enabled)
   {
// Writes the flag to ScreenManager.simpleMode and stores one of two table values under soundKey,
// chosen by the flag.
if(guardValue != (int)guardValue) {int v=guardValue;}    
      ScreenManager.simpleMode = enabled;
      RMS.putInt(soundKey, enabled ? numberTable2[4] : numberTable2[2]);
   }
   
   //==========================================================================
   // Reset the screen into sign-up mode
   //==========================================================================
   public final void resetForLevel(boolean portrait)
   {
// Same preparation as enter but in four-field mode, with a menuTitle centre button. It does not
// create a seed or clear entities.
if(guardValue != (int)guardValue) {int v=guardValue;}    
      this.hasExtraField = (numberTable2[4] != 0);
      this.currentOffset = numberTable2[0];
      GameWorld.viewHeight = ScreenManager.screenHeight;
      
      if (ScreenManager.levelId == numberTable2[2])
      {
         ScreenManager.setLevel(numberTable2[1]);
      }
      else
      {
         ScreenManager.setLevel(LevelInfo.levelIndex);
      }
      
      super.enter();
      if (GameWorld.target != null)
         GameWorld.target = null;
      
      if (ScreenManager.listMenu != null)
         ScreenManager.listMenu = new ScrollMenu();
      
      ScreenManager.simpleMode = (numberTable2[1] != 0);
      this.defaultButton = new Button(menuTitle, this, numberTable2[5], null);
      super.centerItem = this.defaultButton;
   }
   
   //==========================================================================
   // String initialization (encoded byte arrays)
   //==========================================================================
   private static void initStrings()
   {
// Decodes each string through decodeString. constantsData is decoded last because initNumberTable
// needs it.
if(guardValue != (int)guardValue) {int v=guardValue;}
      sessionKey = decodeString(new byte[]{});
      menuTitle = decodeString(new byte[]{});
      emailLabel = decodeString(new byte[]{});
      defaultPrefix = decodeString(new byte[]{});
      soundKey = decodeString(new byte[]{});
      placeholderText = decodeString(new byte[]{});
      storeUrl = decodeString(new byte[]{});
      byte[] playCountKeyData = {
         117, -99, 14, 119, -30, 70, -74, 105, -30, -65, 0, -12
      };
      playCountKey = decodeString(playCountKeyData);
      okLabel = decodeString(new byte[]{});
      cancelLabel = decodeString(new byte[]{});
      byte[] confirmMessageData = {
         47, 47, 65, -47, -34, -123, -69, 105, -127, 104,
         18, 100, -34, -29, 23, 7, 100, 78, 23, -91,
         -17, 22, -19, 29, 120, -97, 66, 81, 11, 123,
         -92, 38, 97, 106, -56, -15, -51, -82, 16, -56,
         79, -104, 86, 115, 107, 0, 108, 44, 14, 95,
         -46, 113, 0, -79, 77, 65, 55, -39, -30, -15,
         19, 77, 1, 77, 74, -25, 26, -72, -96, 69,
         100, 86, 93, -71, 95, 36, -112, 40, 126, -14,
         104, 126, 3, 1, 90, 22, -83, -31, -2, -55,
         123, -125, -24, -69, -3, 101, 96, 48, -112, -123,
         -80, 56, -34, 14, 27, -107, 114, 110, 119, -41,
         -8, 42, 48, 96, -92, 82, 64, -24, 14, -58,
         -19, 33, -106, -66, -108
      };
      confirmMessage = decodeString(confirmMessageData);
      supportUrl = decodeString(new byte[]{});
      errorTitle = decodeString(new byte[]{});
      appLink = decodeString(new byte[]{});
      byte[] constantsBytes = {
         -82, -51, 90, -1, 53, -28, -37, 67, 91, -40,
         -79, 68, 108, 75, -8, -33, 49, -34, 110, 35,
         55, -11, 86, -127, 10, -24, 97, -30, -55, -42,
         9, 64, 2, 105, -26, 19, -47, 64, 103, 20,
         -8, 127, -48, 25, 36, -85, 24, 125, -100, 126,
         23, -114, -26, 85, -10, 97, -9, 72, -63, 52,
         88, -5, 104, 45, -18, -58, -57, 126, 48, -75,
         -58, 49, -101, 89, -15, 4, 44, -19, -72, 29,
         -15, -40, 46, 46, 0, -75, -44, 108, 75, 40,
         -95, -106, -68, 91, -120, -51, 61, -18, 103, 30,
         -117, -59, 102, -111, 100, -8, 81, -92, -23, 107,
         -40, -76, 30, 78, 87, -50, -87, 80, 37, -95,
         43, -125, -60, 70, -68, -69, 33, -96, -35, -114,
         7, -79, 48, 37, -122, 113, -93, 88, 49, -60,
         -97, -53, 120, 93, -2, -94, -9, 110, -64, -94,
         -42, 1, -117, 123, -31, 20, 28, 89, -2, 13,
         -63, 46, 121, -92, 16, -123, 38, 63, -69, 56,
         -111, 93, 76, 43, -104, -81, 17, -2, -105, 125,
         96, -43, 118, -33, 107, -56, 65, -116, 124, 123,
         -63, -62, 33, -50, 62, -71, -80, -27, 63, 127,
         27, -104, 116, 121, 94, -117, 56, -112, 62, 79,
         55, -82, -115, 119, 94, 65, -53, -89, -29, 31,
         -36, -37, 33, -6, -127, 110, -103, 80, -126, 69,
         -26, 32, 37, -40, -47, 36, 29, -87, -9, 61,
         -47, -116, -128, 78, 32, 75, -102, 33, -85, 46,
         67, -69, 60, 54, -70, 32, 76, 14, -102, 76,
         53, 3, 123, 96
      };
      // Stored for initNumberTable, which the static block calls next.
      constantsData = decodeString(constantsBytes);
   }
   
   //==========================================================================
   // Decode string method (XOR decryption)
   //==========================================================================
   private static String decodeString(byte[] data)
   {
      // Input layout: the payload bytes followed by a two-byte big-endian checksum. Returns ""
      // when the checksum does not match or the bytes are not valid UTF-8.
      if(guardValue != (int)guardValue) {int v=guardValue;}
      // The last two bytes are the checksum, so the payload length is two less than the array
      // length.
      int dataLen = data.length - 2;
      byte[] decoded = new byte[dataLen];
      byte[] keyData = {};
      
      // Decrypt each byte
      for (int i = 0; i < dataLen; ++i)
      {
         // Each byte is XORed with the low 8 bits of i × 13 and with a key byte at index (i × 7 +
         // 3) & 15. A second key byte at index i & 15 is then subtracted, with the result masked
         // to 8 bits.
         decoded[i] = (byte)((((data[i] & 0xFF) ^ (i * 13 & 0xFF) ^ (keyData[i * 7 + 3 & 0xF] & 0xFF))
                             - (keyData[i & 0xF] & 0xFF)) & 0xFF);
      }
      
      // Calculate checksum
      int checksum = 0;
      for (int i = 0; i < dataLen; ++i)
      {
         // Rolling hash over the decoded bytes: multiply by 31, add the byte, keep 16 bits. For
         // bytes 1 and 2 this gives 1, then 33.
         checksum = checksum * 31 + (decoded[i] & 0xFF) & 0xFFFF;
      }
      
      // Verify checksum
      int expectedChecksum = ((data[dataLen] & 0xFF) << 8) | (data[dataLen + 1] & 0xFF);
      // A mismatch means the key or data does not match, and the caller receives an empty string.
      if (checksum != expectedChecksum)
      {
         return "";
      }
      
      try
      {
         // The decoded payload is read as UTF-8; an encoding failure also yields "".
         return new String(decoded, 0, dataLen, "UTF-8");
      }
      catch (Exception e)
      {
         return "";
      }
   }
   
   //==========================================================================
   // Initialize packed number table
   //==========================================================================
   private static void initNumberTable()
   {
// Turns constantsData into numberTable2 by packing each group of four characters into one int.
if(guardValue != (int)guardValue) {int v=guardValue;}
      // Get the packed string (contains all numbers as 4-char chunks)
      String str = constantsData;
      
      // Characters left over after the last full group of four are ignored, so 10 characters give
      // 2 entries.
      int numberCount = str.length() / 4;
      numberTable2 = new int[numberCount];
      
      // Decode each number from the string
      for (int i = 0; i < numberCount; ++i)
      {
         // The first character is shifted by 24, the second by 16, the third by 8 and the fourth
         // by 0, and the results are ORed. Characters 0, 0, 1 and 44 give 256 + 44 = 300.
         numberTable2[i] = (str.charAt(i * 4) << 24) |
                           (str.charAt(i * 4 + 1) << 16) |
                           (str.charAt(i * 4 + 2) << 8) |
                           str.charAt(i * 4 + 3);
      }
   }

}
