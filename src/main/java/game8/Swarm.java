/*
 * Moves and draws either one sprite that chases a Player or a group of sprites drifting upward
 * inside a horizontal band; mode, set by the constructor, selects which. The static block decodes
 * encodedString0 into constTable0, which supplies every step, limit and sprite index. update reads
 * Clock.ticks and, when the run ends, removes this object from World.swarms. draw picks one of two
 * frames from Clock.ticks, so the sprites alternate.
 */
package game8;

public final class Swarm
{ 

	private Player target;
	/**
	 * Per-member x positions; only the group constructor allocates this and the two arrays below.
	 */
	private int[] xPositions;
	private int[] yPositions;
	/**
	 * Holds constTable0[2] or constTable0[8], and update negates it when a member reaches a band
	 * edge.
	 */
	private int[] directions;
	/**
	 * In chase mode, separates the rising phase from the chasing phase.
	 */
	private int state;
	private int mode;
	/**
	 * Counted down only while chasing; its sign and its limit decide when the sprite snaps to the
	 * target and when it is removed.
	 */
	private int cooldown;
	private int posX;
	private int posY;
	private int baseX;
	private int baseY;
        
        private static String encodedString0;
        private static int[] constTable0;
        private static int opaqueFlag=0;
        
        /**
         * Same transform and 16-bit checksum as decodeString3 in HighScores, with "" as the result
         * of any failure.
         */
        private static String decodeString0(byte[] encodedBytes)
        {       
                if(opaqueFlag!=opaqueFlag) {return "";}
             
                        int b;
                        int length=encodedBytes.length;
                        byte[] encryptedChars=new byte[length-2];
                        byte[] thirdEye={ };
                        int i;
                        for(i=0;i<encryptedChars.length;i++)
                        {
                                encryptedChars[i]=(byte)((((encodedBytes[i]&0xFF)
                                	^((i*13)&0xFF)
                                	^(thirdEye[((i*7)+3)&0xF]&0xFF))
                                        -(thirdEye[i&0xF]&0xFF)
                                		)&0xFF);
                        }
                        
                        
                        i=0;
                        b=0;
                                
                        while(i<encryptedChars.length)
                        {
                                //hash of the decoded bytes
                                b=(encryptedChars[i]&0xFF)+(((b*31))&0xFFFF);
                                i++;
                        }
                        // The loop masks only the product, so this final mask limits b to 16 bits
                        // before the comparison.
                        b=b&0xFFFF;
                        
                        //the last two bytes hold the expected hash
                        int checksum=(((encodedBytes[length-2])&0xFF)<<8)|((encodedBytes[length-1]&0xFF));
                        if(checksum!=b)
                        {
                                return "";
                        }
                        
                try
                {
                  return new String(encryptedChars, 0, encryptedChars.length, "UTF-8");
                }
                catch (Exception e)
                {
                  return "";
                }
        }
        
        /**
         * Every entry of constTable0 comes from encodedString0, four chars per int with the first
         * char in the high byte.
         */
        static
        {
                encodedString0=decodeString0(new byte[]{});
               //every four chars form one int of the constant table
               int encodedLength=encodedString0.length();
               constTable0=new int[encodedLength/4];
               int i=0;
               while(i<constTable0.length)
               {
                   constTable0[i]=(encodedString0.charAt((i*4))<<24)|(encodedString0.charAt((i*4)+1)<<16)|(encodedString0.charAt((i*4)+2)<<8)|(encodedString0.charAt((i*4)+3));
                   i++;
               }
        }


	/**
	 * baseY is startY less a random value from nextRandom(constTable0[0]) plus constTable0[1];
	 * update keeps moving posY toward it until posY is no longer greater than baseY.
	 */
	public Swarm(int startX, int startY, Player targetPlayer)
	{
		posX = startX;
		posY = startY;
		baseX = startX;
		baseY = startY - (TrigTables.nextRandom(constTable0[0]) + constTable0[1]);
		state = constTable0[2];
		mode = constTable0[2];
		target = targetPlayer; 
	}

	/**
	 * Allocates constTable0[4] members, each at a random x within constTable0[1] of centerX and
	 * constTable0[7] less than centerY. Indexes that are multiples of constTable0[3] start with
	 * direction constTable0[2], the rest constTable0[8]. No target or posX/posY is set, because
	 * the group branch of update never reads them.
	 */
	public Swarm(int centerX, int centerY)
	{
		state = constTable0[2];
		mode = constTable0[3];
		baseX = centerX;  
		baseY = centerY;
		xPositions = new int[constTable0[4]];
		yPositions = new int[constTable0[4]];
		directions = new int[constTable0[4]];
		cooldown = constTable0[5];
		int i = constTable0[6];
		while(i<xPositions.length)
		{
			xPositions[i] = TrigTables.randomRange(centerX - constTable0[1], centerX + constTable0[1]);
			yPositions[i] = centerY - constTable0[7];
			directions[i] = i % constTable0[3] == 0 ? constTable0[2] : constTable0[8];
			i++;
		}
	}

	public final void update()
	{
	
		if(mode == constTable0[2]) 
		{
			// A chasing swarm with no target removes itself at once.
			if(target == null)
			{
				World.swarms.removeElement(this);
				return;
			}
			if(state == constTable0[2])
			{	
				// Each tick posY drops by constTable0[3] while it is greater than baseY, and posX
				// wobbles by constTable0[2] minus ticks mod constTable0[9]. cooldown is reset
				// every tick, so the countdown starts only when chasing begins.
				if(posY > baseY)
				{
					posY -= constTable0[3];
					posX += constTable0[2] - Clock.ticks % constTable0[9];
				} 
				else 
				{
					state = constTable0[3];
				}
				cooldown = constTable0[10];
			} 
			else
			{
				cooldown -= constTable0[2];
				// When the gap is at least constTable0[11] on both axes, the step is the gap over
				// constTable0[7]; otherwise it is the gap over constTable0[12]. Integer division
				// truncates, so a gap of 10 with a divisor of 4 moves 2 this tick.
				if(TrigTables.abs(target.posX - posX) >= constTable0[11] && TrigTables.abs(target.posY - posY) >= constTable0[11])
				{
					posX += (target.posX - posX) / constTable0[7];
					posY += (target.posY - posY) / constTable0[7];
				} 
				else
				{
					posX += (target.posX - posX) / constTable0[12];
					posY += (target.posY - posY) / constTable0[12];
				}
				// Once cooldown goes negative the sprite sits on the target, offset by
				// groupId/constTable0[3], and it is removed below constTable0[13]. Before that it
				// is removed as soon as it is within constTable0[7] of the target on both axes.
				if(cooldown < 0) 
				{
					posX = target.posX;
					posY = target.posY - target.groupId / constTable0[3];
					if(cooldown < constTable0[13])
					{
						World.swarms.removeElement(this); 
					}
				} else if(TrigTables.abs(target.posX - posX) < constTable0[7] && TrigTables.abs(target.posY - posY) < constTable0[7])
				{
					World.swarms.removeElement(this);
				}
			}
		}
		else if(mode == constTable0[3])
		{
			int i = constTable0[6];
			while(i<xPositions.length)
			{
				// The rise per tick is ticks mod constTable0[4], so the speed cycles with the
				// clock.
				yPositions[i] -= Clock.ticks % constTable0[4];
				if(directions[i] == constTable0[8])
				{
					xPositions[i] -= constTable0[2];
				} 
				else
				{
					xPositions[i] += constTable0[2];
				}
				// Reversing at baseX plus or minus constTable0[1] keeps each member inside the
				// band it was spawned in.
				if(xPositions[i] <= baseX - constTable0[1] || xPositions[i] >= baseX + constTable0[1])
				{
			
					directions[i] = -directions[i];
				}
				// One member with y below 0 removes the whole swarm; the loop still finishes
				// moving the other members this tick.
				if(yPositions[i] < 0)
				{
					World.swarms.removeElement(this);
				}
				i++;
			}
		} 
	}

	/**
	 * Frame constTable0[14] is drawn when ticks mod constTable0[4] exceeds constTable0[3], else
	 * constTable0[15]. Any mode other than constTable0[2] is drawn as a group.
	 */
	public final void draw(ScaledCanvas g)
	{
	
		if(mode == constTable0[2])
		{
			if(Clock.ticks % constTable0[4] > constTable0[3])
			{
				SpriteFrame.drawFrame(g, constTable0[14], posX, posY, constTable0[6], constTable0[9]);
			} 
			else 
			{
				SpriteFrame.drawFrame(g, constTable0[15], posX, posY, constTable0[6], constTable0[9]);
			}
		} 
		else 
		{
			int i = constTable0[6];
			while(i<xPositions.length)
			{
				if(Clock.ticks % constTable0[4] > constTable0[3])
				{
					SpriteFrame.drawFrame(g, constTable0[14], xPositions[i], yPositions[i], constTable0[6], constTable0[9]);
				} 
				else
				{
					SpriteFrame.drawFrame(g, constTable0[15], xPositions[i], yPositions[i], constTable0[6], constTable0[9]);
				}
				i++;
			}
		}
	}
}
